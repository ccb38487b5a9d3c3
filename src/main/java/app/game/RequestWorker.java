/*
 * fetch runs synchronously: it queries the provider, maps a failed status to a callback failure
 * code and builds the typeface for the requested style. The provider query blocks, so callers run
 * it on a background thread.
 */
package app.game;

import android.content.Context;
import android.content.pm.PackageManager;
import android.graphics.Typeface;

import androidx.collection.ArrayMap;
import androidx.core.graphics.TypefaceCompat;
import androidx.core.provider.FontRequest;
import androidx.core.provider.FontsContractCompat;

/**
 * Fetches a font from its provider; pendingRequests holds, under lock, the callbacks waiting on
 * each request id.
 */
public final class RequestWorker {
    public static final Object lock = new Object();
    public static final ArrayMap pendingRequests = new ArrayMap();

    // Failure codes: -1 provider not found, -2 wrong certificates, -3 no usable font.
    public static FetchResult fetch(String id, Context context, FontRequest request, int style) {
        FontsContractCompat.FontFamilyResult family;
        try {
            // With a null cancellation signal, the query cannot be cancelled once it has started.
            family = FontsContractCompat.fetchFonts(context, null, request);
        } catch (PackageManager.NameNotFoundException e) {
            return new FetchResult(null, FontsContractCompat.FontRequestCallback.FAIL_REASON_PROVIDER_NOT_FOUND);
        }
        if (family.getStatusCode() != FontsContractCompat.FontFamilyResult.STATUS_OK) {
            // Only wrong certificates keep their own code. Any other non-OK status, such as an
            // unexpected provider reply, is reported as a load error (-3).
            return new FetchResult(null, family.getStatusCode() == FontsContractCompat.FontFamilyResult.STATUS_WRONG_CERTIFICATES ? FontsContractCompat.FontRequestCallback.FAIL_REASON_WRONG_CERTIFICATES : FontsContractCompat.FontRequestCallback.FAIL_REASON_FONT_LOAD_ERROR);
        }
        Typeface typeface = TypefaceCompat.createFromFontInfo(context, null, family.getFonts(), style);
        // createFromFontInfo picks the font closest to style. A null typeface also maps to the
        // load-error code, so typeface is null exactly when result is non-zero.
        return new FetchResult(typeface, typeface != null ? FontsContractCompat.FontRequestCallback.RESULT_OK : FontsContractCompat.FontRequestCallback.FAIL_REASON_FONT_LOAD_ERROR);
    }
}
