/*
 * Holds the billing state shared by the purchase flow: the per-product maps, pending purchases,
 * flags, and the last sku and token.
 */
package app.billing;

import android.util.Log;

import java.util.HashMap;

public abstract class PurchaseBase {
    public String publicKey;
    public String errorCode;
    public boolean debugLogging;
    public final boolean enabled;
    public boolean initialized;
    public final boolean verbose;
    public boolean loading;
    public String pendingResult;
    public final HashMap inAppProducts;
    public final HashMap subscriptionProducts;
    public PurchaseState state;
    /**
     * Maps a product id to a status string; entries whose value is "50001" make
     * PurchaseState.promptRestore ask the user.
     */
    public final HashMap pendingPurchases;

    public String sku;
    public String token;

    public PurchaseBase() {
        enabled = true;
        verbose = true;
        // With debugLogging off, log writes nothing until the flag is switched on.
        debugLogging = false;
        loading = false;
        pendingResult = "";
        HashMap inApp = new HashMap();
        inAppProducts = inApp;
        HashMap subscriptions = new HashMap();
        subscriptionProducts = subscriptions;
        state = null;
        HashMap pending = new HashMap();
        pendingPurchases = pending;
    }

    public final void log(String message) {
        if (debugLogging) {
            Log.d("PurchaseBase", message);
        }

    }
}
