/*
 * Fits the video surface again whenever the player reports a new video size. It uses the same
 * aspect-fit rule as VideoPreparedListener.
 */
package com.galnenia.izanagiOfficial;

import android.media.MediaPlayer;
import android.view.ViewGroup;

import common.AppLogger;

public final class VideoSizeListener implements MediaPlayer.OnVideoSizeChangedListener {
    public final VideoPlaybackTask videoTask;

    public VideoSizeListener(VideoPlaybackTask videoTask) {
        this.videoTask = videoTask;
    }

    @Override
    public final void onVideoSizeChanged(MediaPlayer mp, int width, int height) {
        AppLogger.log("MediaPlayer.onVideoSizeChanged called width: " + width + " height: " + height);
        // A zero width or height leaves the current layout unchanged.
        if (width != 0 && height != 0) {
            int screenWidth = videoTask.app.getWindowManager().getDefaultDisplay().getWidth();
            int screenHeight = videoTask.app.getWindowManager().getDefaultDisplay().getHeight();
            float screenRatio = (float) screenWidth / screenHeight;
            float videoRatio = (float) width / height;
            ViewGroup.LayoutParams layoutParams = videoTask.surface.getLayoutParams();
            // A 1280x720 video on a 1080x1920 portrait screen: the screen ratio of 0.5625 is not
            // above 1.78, so the width becomes 1080 and the height 720/1280*1080 = 607.5, cut to
            // 607.
            if (screenRatio > videoRatio) {
                layoutParams.width = (int) (videoRatio * screenHeight);
                layoutParams.height = screenHeight;
            } else {
                layoutParams.width = screenWidth;
                layoutParams.height = (int) ((float) height / width * screenWidth);
            }
            videoTask.surface.setLayoutParams(layoutParams);
        }
    }
}
