package platform;

import android.opengl.GLSurfaceView;

import com.galnenia.izanagiOfficial.UE3JavaApp;

// Small GLSurfaceView whose renderer detects the supported texture compression.
public final class GlView extends GLSurfaceView {

    /**
     * The renderer writes its results into host, so host must outlive this view.
     */
    public GlView(GlSurfaceHost host, UE3JavaApp app) {
        super(app);
        setRenderer(new RendererHolder(host));
    }
}
