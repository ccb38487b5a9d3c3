/*
 * Stand-in for the device's GPU driver (EGL), not a shipping part. EGLContext.getEGL() hands out
 * the framework's com.google.android.gles_jni.EGLImpl, whose methods are native calls into the
 * device's EGL library. Under Robolectric the javax.microedition.khronos classes are loaded by the
 * JVM's own class loader, never by Robolectric's sandbox (it never takes javax.*), so no Robolectric
 * shadow can reach EGLImpl there. This class therefore takes the framework class's name on the test
 * class path (stubs/ is a test source root and comes before android-all), so only test runs see
 * it. It answers as one plain GPU does: one display, one config (RGB 888, no alpha, depth 24,
 * stencil 8, samples 0, ES 1 and 2), contexts (EGLContextImpl, which holds the GL side), window
 * surfaces for any window given, make-current, and a swap that takes one 60 Hz frame. A call that
 * fails sets the error that eglGetError then reports once. With the system property
 * standin.gpu.contextLost=true the GPU has been reset: make-current and swap fail with
 * EGL_CONTEXT_LOST. The system property standin.gpu.configs lists other configs instead, as
 * "red green blue alpha depth stencil sampleBuffers samples" separated by ";".
 */
package com.google.android.gles_jni;

import java.util.Map;
import java.util.concurrent.atomic.AtomicLong;

import javax.microedition.khronos.egl.EGL10;
import javax.microedition.khronos.egl.EGL11;
import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.egl.EGLContext;
import javax.microedition.khronos.egl.EGLDisplay;
import javax.microedition.khronos.egl.EGLSurface;

public class EGLImpl implements EGL10 {
    private static final Map<Integer, Integer> CONFIG = Map.of(
            EGL_RED_SIZE, 8, EGL_GREEN_SIZE, 8, EGL_BLUE_SIZE, 8, EGL_ALPHA_SIZE, 0,
            EGL_DEPTH_SIZE, 24, EGL_STENCIL_SIZE, 8, EGL_SAMPLE_BUFFERS, 0, EGL_SAMPLES, 0,
            EGL_RENDERABLE_TYPE, 1 | 4, EGL_CONFIG_CAVEAT, EGL_NONE);
    private static final ThreadLocal<int[]> error = ThreadLocal.withInitial(() -> new int[] {EGL_SUCCESS});
    private static final ThreadLocal<Object[]> current = ThreadLocal.withInitial(() -> new Object[3]);
    private static final AtomicLong handles = new AtomicLong(1);
    private final EGLDisplay display = new EGLDisplayImpl(1);
    private final EGLConfig config = new EGLConfigImpl(1);

    /** The configs offered, each as its attributes in the order of standin.gpu.configs. */
    private static int[][] configs() {
        String[] list = System.getProperty("standin.gpu.configs", "8 8 8 0 24 8 0 0").split(";");
        int[][] configs = new int[list.length][];
        for (int i = 0; i < list.length; i++) {
            configs[i] = java.util.Arrays.stream(list[i].trim().split(" +")).mapToInt(Integer::parseInt).toArray();
        }
        return configs;
    }

    /** A GPU reset: set the system property standin.gpu.contextLost=true. */
    private static boolean contextLost() {
        return Boolean.getBoolean("standin.gpu.contextLost");
    }

    private static boolean fail(int code) {
        error.get()[0] = code;
        return false;
    }

    public EGLDisplay eglGetDisplay(Object nativeDisplay) { return display; }
    public boolean eglInitialize(EGLDisplay d, int[] version) {
        if (version != null) { version[0] = 1; version[1] = 4; }
        return d == display || fail(EGL_BAD_DISPLAY);
    }
    /**
     * The attribute list is ignored and every config is returned. Real EGL returns only configs
     * matching the list, best first.
     */
    public boolean eglChooseConfig(EGLDisplay d, int[] attribs, EGLConfig[] configs, int size, int[] num) {
        return eglGetConfigs(d, configs, size, num);
    }
    public boolean eglGetConfigs(EGLDisplay d, EGLConfig[] configs, int size, int[] num) {
        int count = configs().length;
        for (int i = 0; configs != null && i < Math.min(size, count); i++) configs[i] = i == 0 ? config : new EGLConfigImpl(i + 1);
        num[0] = configs == null ? count : Math.min(size, count);
        return true;
    }
    public boolean eglGetConfigAttrib(EGLDisplay d, EGLConfig c, int attribute, int[] value) {
        Integer v = CONFIG.get(attribute);
        if (v == null) return fail(EGL_BAD_ATTRIBUTE);
        int at = java.util.List.of(EGL_RED_SIZE, EGL_GREEN_SIZE, EGL_BLUE_SIZE, EGL_ALPHA_SIZE, EGL_DEPTH_SIZE,
                EGL_STENCIL_SIZE, EGL_SAMPLE_BUFFERS, EGL_SAMPLES).indexOf(attribute);
        value[0] = at < 0 ? v : configs()[(int) ((EGLConfigImpl) c).get() - 1][at];
        return true;
    }
    public int eglGetError() {
        int e = error.get()[0];
        error.get()[0] = EGL_SUCCESS;
        return e;
    }
    public EGLContext eglCreateContext(EGLDisplay d, EGLConfig c, EGLContext share, int[] attribs) { return new EGLContextImpl(handles.incrementAndGet()); }
    public EGLSurface eglCreateWindowSurface(EGLDisplay d, EGLConfig c, Object window, int[] attribs) {
        if (window == null) { fail(EGL_BAD_NATIVE_WINDOW); return EGL_NO_SURFACE; }
        return new EGLSurfaceImpl(handles.incrementAndGet());
    }
    public EGLSurface eglCreatePbufferSurface(EGLDisplay d, EGLConfig c, int[] attribs) { return new EGLSurfaceImpl(handles.incrementAndGet()); }
    public EGLSurface eglCreatePixmapSurface(EGLDisplay d, EGLConfig c, Object pixmap, int[] attribs) { return new EGLSurfaceImpl(handles.incrementAndGet()); }
    /**
     * The read surface is ignored, and eglGetCurrentSurface gives the draw surface for either
     * argument. Real EGL keeps both.
     */
    public boolean eglMakeCurrent(EGLDisplay d, EGLSurface draw, EGLSurface read, EGLContext c) {
        if (contextLost() && !EGL_NO_CONTEXT.equals(c)) return fail(EGL11.EGL_CONTEXT_LOST);
        Object[] now = current.get();
        now[0] = d; now[1] = draw; now[2] = c;
        return true;
    }
    public EGLContext eglGetCurrentContext() { return (EGLContext) current.get()[2]; }
    public EGLDisplay eglGetCurrentDisplay() { return (EGLDisplay) current.get()[0]; }
    public EGLSurface eglGetCurrentSurface(int readDraw) { return (EGLSurface) current.get()[1]; }
    public boolean eglSwapBuffers(EGLDisplay d, EGLSurface s) {
        if (s == null) return fail(EGL_BAD_SURFACE);
        if (contextLost()) return fail(EGL11.EGL_CONTEXT_LOST);
        try {
            Thread.sleep(16);
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
        return true;
    }
    public boolean eglDestroyContext(EGLDisplay d, EGLContext c) { return true; }
    public boolean eglDestroySurface(EGLDisplay d, EGLSurface s) { return true; }
    public boolean eglTerminate(EGLDisplay d) { return true; }
    public boolean eglQueryContext(EGLDisplay d, EGLContext c, int attribute, int[] value) { return fail(EGL_BAD_ATTRIBUTE); }
    /**
     * This always fails here. Real EGL answers surface attributes such as EGL_WIDTH and
     * EGL_HEIGHT.
     */
    public boolean eglQuerySurface(EGLDisplay d, EGLSurface s, int attribute, int[] value) { return fail(EGL_BAD_ATTRIBUTE); }
    public String eglQueryString(EGLDisplay d, int name) { return name == EGL_VERSION ? "1.4 stand-in" : name == EGL_VENDOR ? "stand-in" : ""; }
    public boolean eglReleaseThread() { return true; }
    public boolean eglWaitGL() { return true; }
    public boolean eglWaitNative(int engine, Object bindTarget) { return true; }
    public boolean eglCopyBuffers(EGLDisplay d, EGLSurface s, Object pixmap) { return true; }
}
