/*
 * When a movie finishes, tells native code that the movie ended and then stops the video. It
 * reaches the app through the MovieSetupTask stored as the surface callback's target.
 */
package com.galnenia.izanagiOfficial;

import android.media.MediaPlayer;

import common.AppLogger;

public final class MovieCompletionListener implements MediaPlayer.OnCompletionListener {
    public final SurfaceCallback surfaceCallback;

    public MovieCompletionListener(SurfaceCallback surfaceCallback) {
        this.surfaceCallback = surfaceCallback;
    }

    @Override
    public final void onCompletion(MediaPlayer player) {
        AppLogger.log("onCompletion called");
        ((MovieSetupTask) surfaceCallback.target).app.NativeCallback_MovieFinished();
        ((MovieSetupTask) surfaceCallback.target).app.StopVideo();
    }
}
