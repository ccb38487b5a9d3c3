/*
 * Handles surface lifecycle events for two surfaces chosen by mode. For mode 0, creation builds
 * the EGL context if it is absent and binds a surface when not paused. A change reports a rounded
 * landscape size to native code, and destruction tears EGL down unless paused. For any other mode,
 * creation builds a MediaPlayer on the movie surface and hands it to a separate thread, while
 * change and destroy only log.
 */
package com.galnenia.izanagiOfficial;

import android.media.AudioManager;
import android.media.MediaPlayer;
import android.view.SurfaceHolder;

import common.AppLogger;

/**
 * GLコンテキスト(SurfaceView) ライフサイクル (mode 0) とムービー再生用サーフェス (mode 1)
 * surfaceCreated / surfaceChanged / surfaceDestroyed
 */
public final class SurfaceCallback implements SurfaceHolder.Callback {
    public final int mode;
    /**
     * Must be a UE3JavaApp for mode 0 and a MovieSetupTask for other modes; the casts below throw
     * otherwise.
     */
    public final Object target;
    public SurfaceCallback(Object target, int mode) {
        this.mode = mode;
        this.target = target;
    }

    @Override
    public final void surfaceChanged(SurfaceHolder surfaceHolder, int format, int width, int height) {
        switch (mode) {
            case 0:
                {
                    UE3JavaApp surfaceApp = (UE3JavaApp) target;

                    AppLogger.log("Surface changed to " + width + "x" + height);
                    // The larger side becomes the width, so the reported size is landscape
                    // whatever the device orientation.
                    surfaceApp.surfaceWidth = (width > height) ? width : height;
                    surfaceApp.surfaceHeight = (width > height) ? height : width;

                    // Rounds each side up to a multiple of 8: a 1080x2340 surface becomes
                    // 2344x1080.
                    surfaceApp.surfaceWidth = (surfaceApp.surfaceWidth + 8 - 1) / 8 * 8;
                    surfaceApp.surfaceHeight = (surfaceApp.surfaceHeight + 8 - 1) / 8 * 8;

                    AppLogger.log("Surface adjusted to " + surfaceApp.surfaceWidth + "x" + surfaceApp.surfaceHeight);

                    surfaceApp.NativeCallback_PostInitUpdate(surfaceApp.surfaceWidth, surfaceApp.surfaceHeight);

                    break;
                }

            default:
                AppLogger.log("StartVideo.surfaceChanged called");
                break;
        }
    }

    @Override
    public final void surfaceCreated(SurfaceHolder surfaceHolder) {
        switch (mode) {
            case 0:
                {
                    UE3JavaApp surfaceApp = (UE3JavaApp) target;

                    AppLogger.log("surfaceCreated in");

                    surfaceApp.needReloader = true;

                    surfaceHolder.setType(SurfaceHolder.SURFACE_TYPE_GPU);

                    // サーフェス作成結果
                    boolean surfaceCreateFlag = true;

                    // GLコンテキストができていなければ
                    if (surfaceApp.eglContext == null) {
                        // コンテキスト初期化
                        AppLogger.log("calling initEGLCallback");
                        // The return value decides whether a surface is bound and, on the first
                        // creation, whether startup proceeds.
                        surfaceCreateFlag = surfaceApp.NativeCallback_InitEGLCallback();
                        AppLogger.log("initEGLCallback returned");

                        // 既に起動済みなら
                        if (surfaceApp.firstSurfaceCreated) {
                            // EGLコンテキスト再生性化ハンドラ呼び出し
                            surfaceApp.NativeCallback_EGLContextRecreated();
                        }
                    }

                    // 作成済みEGLコンテキストと紐づけ
                    if ((surfaceApp.isPaused == false) && (surfaceCreateFlag == true)) {
                        // While paused, no surface is bound and surfaceCreateFlag keeps the
                        // context result.
                        surfaceCreateFlag = surfaceApp.createEGLSurface(surfaceHolder);
                    }

                    // On later creations, after a surface loss, shows the reloader and clears the
                    // interruption that surfaceDestroyed set.
                    if (surfaceApp.firstSurfaceCreated) {
                        surfaceApp.ShowReloader();
                        surfaceApp.SetInterruption(false);
                    }

                    // firstSurfaceCreatedがtrueの時だけ起動処理済み
                    if (!surfaceApp.firstSurfaceCreated) {
                        // Set before the outcome is checked, so later creations never take this
                        // first-start path again, even after a failure.
                        surfaceApp.firstSurfaceCreated = true;

                        if (surfaceCreateFlag) {
                            // Posts a mode-8 task targeting this callback to the handler instead
                            // of running the next step here.
                            surfaceApp.handler.post(new androidx.activity.TargetRunnable(this, 8));
                        } else {
                            // コンテキスト作れなかったら起動しない
                            AppLogger.showErrorDialog(R.string.obb_failed, false, surfaceApp.handler, surfaceApp.activity);
                        }
                    }

                    AppLogger.log("surfaceCreated out");

                    break;
                }

            default:
                {
                    AppLogger.log("StartVideo.surfaceCreated called");
                    MovieSetupTask movieTask = (MovieSetupTask) target;

                    // Builds a player only when the movie surface exists and no player is active
                    // yet; events for any other holder are ignored.
                    if ((movieTask.app.movieSurface != null) && (movieTask.app.moviePlayer == null)) {
                        if (surfaceHolder == movieTask.app.movieSurface.getHolder()) {
                            try {
                                // Create a media player
                                movieTask.app.moviePlayer = new MediaPlayer();
                                movieTask.app.moviePlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
                                movieTask.app.moviePlayer.reset();
                                movieTask.app.moviePlayer.setDataSource(movieTask.descriptor, movieTask.startOffset, movieTask.length);
                                movieTask.app.moviePlayer.setDisplay(surfaceHolder);

                                // Setup the listeners
                                movieTask.app.moviePlayer.setOnCompletionListener(new MovieCompletionListener(this));
                                movieTask.app.moviePlayer.setLooping(movieTask.looping);

                                // Hands the player and the data source to a VideoPlaybackTask on a
                                // new thread, which is kept in app.movieThread.
                                movieTask.app.movieThread = new Thread(
                                        new VideoPlaybackTask(movieTask.app.moviePlayer, movieTask.app.activity, movieTask.app.movieSurface, movieTask.descriptor,
                                                movieTask.startOffset, movieTask.length), "MoviePrepareThread");
                                movieTask.app.movieThread.start();
                            } catch (Exception e) {
                                // Any failure during player setup is reported to the app as a
                                // movie error instead of being propagated.
                                movieTask.app.MovieError();
                                AppLogger.log("EXCEPTION - Couldn't start video");
                            }
                        }
                    }
                }
        }
    }

    @Override
    public final void surfaceDestroyed(SurfaceHolder surfaceHolder) {
        switch (mode) {
            case 0:
                {
                    UE3JavaApp surfaceApp = (UE3JavaApp) target;
                    AppLogger.log("Surface surfaceDestroyed");

                    // 一時停止中は何もしない
                    if (surfaceApp.isPaused == false) {
                        // 中断状態にしてEGLを後始末
                        surfaceApp.SetInterruption(true);
                        // Runs only when not paused; the next surfaceCreated clears this
                        // interruption again and shows the reloader.
                        surfaceApp.cleanupEGL(true);
                    }

                    break;
                }

            default:
                AppLogger.log("StartVideo.surfaceDestroyed called");
                break;
        }
    }
}
