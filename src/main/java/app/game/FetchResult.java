package app.game;

import android.graphics.Typeface;

/**
 * A font request's outcome: the typeface, or null with a failure code in result (0 = found).
 */
public final class FetchResult {
    public final Typeface typeface;
    public final int result;

    /**
     * typeface is null whenever result is not 0.
     */
    public FetchResult(Typeface typeface, int result) {
        this.typeface = typeface;
        this.result = result;
    }
}
