package compat;

import android.content.ClipData;
import android.net.Uri;
import android.os.Bundle;

/**
 * Content handed to a view (clip, source such as 2 = input method, link URI, extras); the copy
 * constructor builds the final info from a filled-in builder.
 */
public final class ContentInfo {
    public final ClipData clip;
    public final int source;
    /**
     * Left mutable so a builder can fill them after construction.
     */
    public Uri linkUri;
    public Bundle extras;

    public ContentInfo(ClipData clip, int source) {
        this.clip = clip;
        this.source = source;
    }

    /**
     * The Uri and Bundle are shared with the builder by reference, not copied.
     */
    public ContentInfo(ContentInfo builder) {
        this(builder.clip, builder.source);
        this.linkUri = builder.linkUri;
        this.extras = builder.extras;
    }
}
