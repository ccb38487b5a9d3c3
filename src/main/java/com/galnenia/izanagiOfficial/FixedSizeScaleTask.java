/*
 * Scales the GL surface's buffer to a fraction of the view's current size. For example, a scale of
 * 0.5 on a 1920x1080 view gives a 960x540 buffer, with fractions cut off by the int cast. It then
 * detaches the view and sets it as the activity's only content.
 */
package com.galnenia.izanagiOfficial;

import android.view.SurfaceHolder;
import android.view.ViewGroup;

import common.AppLogger;

public final class FixedSizeScaleTask implements Runnable {
    public final UE3JavaApp app;
    public final float scale;

    public FixedSizeScaleTask(UE3JavaApp app, float scale) {
        this.app = app;
        this.scale = scale;
    }

    @Override
    public final void run() {
        SurfaceHolder holder = this.app.glSurfaceView.getHolder();
        AppLogger.log("JavaCallback_SetFixedSizeScale " + ((int) (this.app.glSurfaceView.getWidth() * this.scale)) + "x" + ((int) (this.app.glSurfaceView.getHeight() * this.scale)));
        holder.setFixedSize((int) (this.app.glSurfaceView.getWidth() * this.scale), (int) (this.app.glSurfaceView.getHeight() * this.scale));
        ((ViewGroup) this.app.glSurfaceView.getParent()).removeView(this.app.glSurfaceView);
        this.app.setContentView(this.app.glSurfaceView);
    }
}
