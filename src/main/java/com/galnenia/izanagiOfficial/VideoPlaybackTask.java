/*
 * Prepares a MediaPlayer for a video shown on a SurfaceView. run attaches a prepared listener and
 * a size listener, then calls prepare(). Both listeners read the player, surface, app and
 * descriptor range back from this task. Any exception during setup is logged and reported through
 * app.MovieError().
 */
package com.galnenia.izanagiOfficial;

import android.media.MediaPlayer;
import android.view.SurfaceView;

import java.io.FileDescriptor;

import common.AppLogger;

public final class VideoPlaybackTask implements Runnable {
    public final MediaPlayer player;
    public final UE3JavaApp app;
    public final SurfaceView surface;
    public final FileDescriptor fileDescriptor;
    /**
     * startOffset and length are only read by VideoPreparedListener, for MediaMetadataRetriever;
     * run never sets a data source on the player.
     */
    public final long startOffset;
    public final long length;

    public VideoPlaybackTask(MediaPlayer player, UE3JavaApp app, SurfaceView surface, FileDescriptor fileDescriptor, long startOffset, long length) {
        this.player = player;
        this.app = app;
        this.surface = surface;
        this.fileDescriptor = fileDescriptor;
        this.startOffset = startOffset;
        this.length = length;
    }

    @Override
    public final void run() {
        try {
            // The listeners are registered before prepare() so they are in place when preparation
            // completes.
            this.player.setOnPreparedListener(new VideoPreparedListener(this));
            this.player.setOnVideoSizeChangedListener(new VideoSizeListener(this));
            this.player.prepare();
        } catch (Exception t) {
            AppLogger.log("EXCEPTION - Couldn't start video!!!");
            this.app.MovieError();
        }
    }
}
