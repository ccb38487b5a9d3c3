/*
 * Renderer for the probe GlView. Only onSurfaceCreated does any work: it reads GL_EXTENSIONS and
 * writes the chosen format and status into the host. Resizing and drawing do nothing.
 */
package platform;

import android.opengl.GLSurfaceView;

import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.opengles.GL10;

public final class RendererHolder implements GLSurfaceView.Renderer {
    public final GlSurfaceHost host;

    public RendererHolder(GlSurfaceHost host) {
        this.host = host;
    }

    // Picks the first supported compressed texture format from the GL extension list.
    @Override
    public void onSurfaceCreated(GL10 gl, EGLConfig config) {
        String ext;

        // A null gl returns early and leaves status at HOST_BOOTING.
        if (gl == null) {
            return;
        }
        ext = gl.glGetString(GL10.GL_EXTENSIONS);

        // Priority order is PVRTC, then DXT1 or S3TC sRGB, then ATC, then ETC1. For example, a
        // list with both ATC and ETC1 gives TEXCOMP_ATITC.
        if (ext.contains("GL_IMG_texture_compression_pvrtc")) {
            host.compressionFormat = GlSurfaceHost.TEXCOMP_PVRTC;
        } else {
            // Either the DXT1 or the S3TC sRGB extension selects TEXCOMP_DXT1.
            if (!ext.contains("GL_EXT_texture_compression_dxt1") &&
                    !ext.contains("GL_EXT_texture_compression_s3tc_srgb")) {
                if (ext.contains("GL_AMD_compressed_ATC_texture")) {
                    host.compressionFormat = GlSurfaceHost.TEXCOMP_ATITC;
                } else {
                    if (!ext.contains("GL_OES_compressed_ETC1_RGB8_texture")) {
                        // None of the known extensions is present: status becomes HOST_ERROR and
                        // compressionFormat is not changed.
                        host.status = GlSurfaceHost.HOST_ERROR;
                        return;
                    }
                    host.compressionFormat = GlSurfaceHost.TEXCOMP_ETC1;
                }
            } else {
                host.compressionFormat = GlSurfaceHost.TEXCOMP_DXT1;
            }
        }
        host.status = GlSurfaceHost.HOST_READY;
    }

    @Override
    public void onSurfaceChanged(GL10 gl, int width, int height) {
    }

    @Override
    public void onDrawFrame(GL10 gl) {
    }
}
