package standin;

import android.content.Context;
import android.opengl.GLSurfaceView;

import javax.microedition.khronos.egl.EGL10;
import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.egl.EGLContext;
import javax.microedition.khronos.egl.EGLDisplay;
import javax.microedition.khronos.egl.EGLSurface;
import javax.microedition.khronos.opengles.GL10;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;

/**
 * Stand-in for the device's GL thread of a GLSurfaceView, not a shipping part. GLSurfaceView's own
 * GL thread cannot run under Robolectric (its EglHelper.createGL, once instrumented, loads a second
 * copy of javax.microedition.khronos.opengles.GL into the sandbox and then fails the JVM's loader
 * check). So the view starts no GL thread of its own (its constructor body, setRenderer, onPause
 * and onResume are replaced), and once the display stand-in gives the view its surface, a GL thread
 * here does what a device's does: it sets up EGL through the GPU stand-in and calls the renderer's
 * onSurfaceCreated, onSurfaceChanged(width, height) and one onDrawFrame with its swap.
 */
@Implements(GLSurfaceView.class)
public class StandInGLSurfaceView extends StandInSurfaceView {
    @RealObject private GLSurfaceView glView;
    private GLSurfaceView.Renderer renderer;

    @Implementation
    protected void __constructor__(Context context) {
    }

    @Implementation
    protected void setRenderer(GLSurfaceView.Renderer renderer) {
        this.renderer = renderer;
    }

    /**
     * Empty, whereas the real onPause pauses the GL thread.
     */
    @Implementation
    protected void onPause() {
    }

    @Implementation
    protected void onResume() {
    }

    @Override
    void surfaceShown(int width, int height) {
        if (renderer == null) {
            return;
        }
        new Thread(() -> {
            EGL10 egl = (EGL10) EGLContext.getEGL();
            EGLDisplay display = egl.eglGetDisplay(EGL10.EGL_DEFAULT_DISPLAY);
            egl.eglInitialize(display, new int[2]);
            EGLConfig[] config = new EGLConfig[1];
            egl.eglChooseConfig(display, new int[] {EGL10.EGL_NONE}, config, 1, new int[1]);
            EGLContext context = egl.eglCreateContext(display, config[0], EGL10.EGL_NO_CONTEXT, null);
            EGLSurface surface = egl.eglCreateWindowSurface(display, config[0], glView.getHolder(), null);
            egl.eglMakeCurrent(display, surface, surface, context);
            GL10 gl = (GL10) context.getGL();
            renderer.onSurfaceCreated(gl, config[0]);
            renderer.onSurfaceChanged(gl, width, height);
            // Draws a single frame; a real GLSurfaceView in its default continuous render mode
            // keeps calling onDrawFrame.
            renderer.onDrawFrame(gl);
            egl.eglSwapBuffers(display, surface);
        }, "GLThread " + glView.hashCode()).start();
    }
}
