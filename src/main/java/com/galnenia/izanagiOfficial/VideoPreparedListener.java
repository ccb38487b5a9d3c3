/*
 * Once the player is prepared, finds the video's size, fits the surface to the screen while
 * keeping the aspect ratio, hides the splash and starts playback. The size comes from the player,
 * then from the first frame read through MediaMetadataRetriever over the task's descriptor range,
 * and finally from the screen.
 */
package com.galnenia.izanagiOfficial;

import android.graphics.Bitmap;
import android.media.MediaMetadataRetriever;
import android.media.MediaPlayer;
import android.view.ViewGroup;

import java.io.IOException;

public final class VideoPreparedListener implements MediaPlayer.OnPreparedListener {
    public final VideoPlaybackTask videoTask;

    public VideoPreparedListener(VideoPlaybackTask videoTask) {
        this.videoTask = videoTask;
    }

    @Override
    public final void onPrepared(MediaPlayer player) {
        int videoWidth = videoTask.player.getVideoWidth();
        int videoHeight = videoTask.player.getVideoHeight();
        // Fall back to the first frame's size, then to the screen size
        if (videoWidth == 0 || videoHeight == 0) {
            MediaMetadataRetriever mr = new MediaMetadataRetriever();
            // The retriever reads the same descriptor range stored on the task.
            mr.setDataSource(videoTask.fileDescriptor, videoTask.startOffset, videoTask.length);
            Bitmap bmp = mr.getFrameAtTime(0L);
            try {
                mr.release();
            } catch (IOException ignored) {
                // the frame is already read, and nothing rests on the release
            }
            if (bmp != null) {
                videoWidth = bmp.getWidth();
                videoHeight = bmp.getHeight();
                bmp.recycle();
            }
        }
        // Falling back to the screen size makes the two ratios equal, so the surface simply fills
        // the screen.
        if (videoWidth == 0 || videoHeight == 0) {
            videoWidth = videoTask.app.getWindowManager().getDefaultDisplay().getWidth();
            videoHeight = videoTask.app.getWindowManager().getDefaultDisplay().getHeight();
        }
        int screenWidth = videoTask.app.getWindowManager().getDefaultDisplay().getWidth();
        int screenHeight = videoTask.app.getWindowManager().getDefaultDisplay().getHeight();
        // For a 1920x1080 screen (ratio 1.78): a 1440x1080 video (ratio 1.33) takes the first
        // branch, giving 1440x1080 with bars at the sides; a 2560x1080 video (ratio 2.37) takes
        // the else branch, giving width 1920 and height 1080/2560*1920 = 810.
        float screenRatio = (float) screenWidth / screenHeight;
        float videoRatio = (float) videoWidth / videoHeight;
        ViewGroup.LayoutParams layoutParams = videoTask.surface.getLayoutParams();
        if (screenRatio > videoRatio) {
            layoutParams.width = (int) (videoRatio * screenHeight);
            layoutParams.height = screenHeight;
        } else {
            layoutParams.width = screenWidth;
            layoutParams.height = (int) ((float) videoHeight / videoWidth * screenWidth);
        }
        videoTask.surface.setLayoutParams(layoutParams);
        videoTask.app.HideSplash();
        // Playback starts only after the layout is applied and the splash is hidden.
        player.start();
    }
}
