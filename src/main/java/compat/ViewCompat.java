package compat;

import android.view.View;

import androidx.core.view.ContentInfoCompat;

public final class ViewCompat {
    /** Returns the part of the content the view did not take, or null when it took all of it. */
    public static ContentInfoCompat performReceiveContent(View view, ContentInfo info) {
        // The clip, source, link URI and extras carry over unchanged into the ContentInfoCompat.
        return androidx.core.view.ViewCompat.performReceiveContent(view,
                new ContentInfoCompat.Builder(info.clip, info.source).setLinkUri(info.linkUri).setExtras(info.extras).build());
    }
}
