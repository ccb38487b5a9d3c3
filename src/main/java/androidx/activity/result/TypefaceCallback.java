package androidx.activity.result;

import android.graphics.Typeface;

/**
 * 読み込んだ フォント を 受け取る callback
 */
public interface TypefaceCallback {
    /**
     * Called with the typeface that was loaded.
     */
    void onTypeface(Typeface typeface);
}
