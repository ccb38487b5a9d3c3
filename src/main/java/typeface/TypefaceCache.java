package typeface;

import android.content.res.Resources;
import android.graphics.Typeface;
import android.util.LruCache;

import app.session.ApiClient;

/** The typeface maker and the cache of typefaces made from font resources, keyed by cacheKey. */
public final class TypefaceCache {
    public static final ApiClient impl = new ApiClient(0);
    /**
     * Holds at most 16 typefaces and evicts the least recently used first.
     */
    public static final LruCache<String, Typeface> cache = new LruCache<>(16);

    public static String cacheKey(Resources resources, int id, int style) {
        // Example: package "app", id 42, style 1 gives "app-42-1".
        return resources.getResourcePackageName(id) + '-' + id + '-' + style;
    }
}
