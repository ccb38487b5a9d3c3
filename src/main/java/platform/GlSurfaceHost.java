/*
 * Probes which GPU texture compression is supported. A 1x1-pixel GlView is added to the app so
 * that its renderer's onSurfaceCreated runs and writes compressionFormat and status back into this
 * host. status starts at HOST_BOOTING, and a TargetRunnable is posted 100 ms after construction.
 */
package platform;

import android.os.Handler;
import android.view.ViewGroup;

import com.galnenia.izanagiOfficial.UE3JavaApp;

public final class GlSurfaceHost {

    public static final int HOST_BOOTING     = 1; // host initialized, waiting
    public static final int HOST_READY       = 2; // GL context ready, compression format known
    public static final int HOST_ERROR       = 3; // no supported texture compression found

    /**
     * TEXCOMP_DXT1 and HOST_ERROR share the value 3 but belong to different fields:
     * compressionFormat and status.
     */
    public static final int TEXCOMP_DXT1   = 3; // GL_EXT_texture_compression_dxt1
    public static final int TEXCOMP_ATITC  = 2; // GL_AMD_compressed_ATC_texture
    public static final int TEXCOMP_ETC1   = 1; // GL_OES_compressed_ETC1_RGB8_texture
    public static final int TEXCOMP_PVRTC  = 4; // GL_IMG_texture_compression_pvrtc

    public final Handler handler;

    public int status;
    public final GlView glView;
    /**
     * Stays 0 until the renderer picks a format, and is left unchanged when status becomes
     * HOST_ERROR.
     */
    public int compressionFormat;

    public GlSurfaceHost(UE3JavaApp app, Handler handler) {
        this.glView = new GlView(this, app);
        app.addContentView(this.glView, new ViewGroup.LayoutParams(1, 1));
        this.status = HOST_BOOTING;
        this.handler = handler;
        handler.postDelayed(new androidx.activity.TargetRunnable(this, 11), 100L);
    }
}
