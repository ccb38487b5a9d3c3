package standin;

import android.graphics.PixelFormat;
import android.util.DisplayMetrics;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.shadows.ShadowSurfaceView;

/**
 * Stand-in for the device's display, not a shipping part: Robolectric gives a SurfaceView no
 * surface, so no SurfaceHolder callback ever fires. Here, as on a device, a SurfaceView in a window
 * gets its surface right after it is attached (surfaceCreated, then surfaceChanged with the
 * display's size, landscape on this device) and loses it when it leaves the window
 * (surfaceDestroyed). Callbacks run on the main thread, as on a device.
 */
@Implements(SurfaceView.class)
public class StandInSurfaceView extends ShadowSurfaceView {
    @RealObject private SurfaceView view;
    private boolean watching;
    private boolean hasSurface;

    @Implementation
    protected void onAttachedToWindow() {
        if (!watching) {
            watching = true;
            view.addOnAttachStateChangeListener(new View.OnAttachStateChangeListener() {
                @Override public void onViewAttachedToWindow(View v) { }
                @Override public void onViewDetachedFromWindow(View v) { surfaceGone(); }
            });
        }
        view.post(this::surfaceReady);
    }

    private SurfaceHolder.Callback[] callbacks() {
        return getFakeSurfaceHolder().getCallbacks().toArray(new SurfaceHolder.Callback[0]);
    }

    private void surfaceReady() {
        if (hasSurface || !view.isAttachedToWindow()) {
            return;
        }
        hasSurface = true;
        DisplayMetrics size = view.getResources().getDisplayMetrics();
        for (SurfaceHolder.Callback c : callbacks()) {
            c.surfaceCreated(view.getHolder());
        }
        for (SurfaceHolder.Callback c : callbacks()) {
            // Passes the whole display's size; a real SurfaceView reports its own surface size,
            // which follows the view's size or setFixedSize.
            c.surfaceChanged(view.getHolder(), PixelFormat.RGBX_8888, size.widthPixels, size.heightPixels);
        }
        surfaceShown(size.widthPixels, size.heightPixels);
    }

    private void surfaceGone() {
        if (!hasSurface) {
            return;
        }
        hasSurface = false;
        for (SurfaceHolder.Callback c : callbacks()) {
            c.surfaceDestroyed(view.getHolder());
        }
    }

    /** For views that draw through the GPU stand-in themselves. */
    void surfaceShown(int width, int height) {
    }
}
