/*
 * Stand-in for the device's GPU driver (the GL side), not a shipping part; EGLImpl tells why it
 * takes the framework's class name on the test class path. A context's GL answers glGetString as
 * one plain GPU does; every other GL call does nothing and returns 0/false/null. The renderer and
 * the extension list can be changed with the system properties standin.gpu.renderer and
 * standin.gpu.extensions (system properties, since the sandbox and this class loader share no
 * static fields).
 */
package com.google.android.gles_jni;

import java.lang.reflect.Proxy;

import javax.microedition.khronos.egl.EGLContext;
import javax.microedition.khronos.opengles.GL;
import javax.microedition.khronos.opengles.GL10;
import javax.microedition.khronos.opengles.GL11;

public class EGLContextImpl extends EGLContext {
    final long mEGLContext;

    private final GL gl = (GL) Proxy.newProxyInstance(GL11.class.getClassLoader(), new Class<?>[] {GL11.class},
            (proxy, method, args) -> {
                switch (method.getName()) {
                    case "glGetString":
                        switch ((Integer) args[0]) {
                            case GL10.GL_VENDOR: return "stand-in";
                            case GL10.GL_RENDERER: return System.getProperty("standin.gpu.renderer", "Stand-in GPU");
                            case GL10.GL_VERSION: return "OpenGL ES 2.0 stand-in";
                            case GL10.GL_EXTENSIONS: return System.getProperty("standin.gpu.extensions",
                                    "GL_OES_compressed_ETC1_RGB8_texture GL_OES_depth24 GL_OES_packed_depth_stencil");
                            default: return null;
                        }
                    case "hashCode": return System.identityHashCode(proxy);
                    case "equals": return proxy == args[0];
                    case "toString": return "stand-in GL";
                    // Every other GL call draws nothing and returns 0, false or null. glGen* calls
                    // leave their arrays unfilled, unlike a real driver.
                    default:
                        Class<?> type = method.getReturnType();
                        return type == boolean.class ? Boolean.FALSE : type == float.class ? 0f
                                : type.isPrimitive() && type != void.class ? 0 : null;
                }
            });

    public EGLContextImpl(long ctx) {
        mEGLContext = ctx;
    }

    @Override
    public GL getGL() {
        return gl;
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof EGLContextImpl && ((EGLContextImpl) o).mEGLContext == mEGLContext;
    }

    @Override
    public int hashCode() {
        return Long.hashCode(mEGLContext);
    }
}
