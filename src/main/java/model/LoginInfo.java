package model;

import android.content.ClipDescription;
import android.net.Uri;

import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingClientStateListener;
import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.QueryProductDetailsParams;
import com.galnenia.izanagiOfficial.GameCallbacks;
import com.galnenia.izanagiOfficial.UE3JavaApp;

import java.io.IOException;
import java.util.ArrayList;

import app.billing.BillingListener;
import app.billing.InappDetailsListener;
import app.billing.PurchaseState;
import app.input.InputContentSource;
import app.update.DownloadTask;
import app.update.ProgressListener;

/**
 * One class in several roles, picked by kind: 0 holds the signed-in user's id and token, 4 is the
 * committed keyboard content on SDK < 25, 6 listens to the billing connection (a = BillingListener,
 * b = in-app ids, c = subscription ids), 7 listens to the OBB download (a = UE3JavaApp, b = the
 * error step, c = the next step). The one-argument form holds a parsed receipt answer.
 */
public final class LoginInfo implements InputContentSource, BillingClientStateListener, ProgressListener {
    /**
     * kind picks the role; each getter and callback below assumes that role's field types.
     */
    public final int kind;
    public final Object a;
    public final Object b;
    public final Object c;
    public Object id;
    public Object token;
    public Object resultCode;
    public Object results;

    /**
     * Kind -1 matches no role, so id and token stay null here.
     */
    public LoginInfo(Object owner) {
        this(owner, null, null, -1);
    }

    public LoginInfo(Object a, Object b, Object c, int kind) {
        this.kind = kind;
        this.a = a;
        this.b = b;
        this.c = c;
        // Only kind 0 copies a and b into id and token.
        if (kind == 0) {
            this.id = a;
            this.token = b;
        }
    }

    public LoginInfo(Object a, Object b, Object c, int kind, int unused) {
        this(a, b, c, kind);
    }

    /**
     * For kind 4 only: a, b and c hold the content URI, description and link URI. On other kinds
     * these casts throw ClassCastException.
     */
    @Override
    public final Uri getContentUri() {
        return (Uri) this.a;
    }

    @Override
    public final ClipDescription getDescription() {
        return (ClipDescription) this.b;
    }

    @Override
    public final Uri getLinkUri() {
        return (Uri) this.c;
    }

    @Override
    public final Object getInfo() {
        return null;
    }

    @Override
    public final void requestPermission() {
    }

    // On success the in-app details are queried; InappDetailsListener goes on with the subscriptions.
    @Override
    public final void onBillingSetupFinished(BillingResult billingResult) {
        BillingListener billing = (BillingListener) this.a;
        billing.log("onBillingSetupFinished ResponseCode = " + billingResult.getResponseCode());
        // Response code 0 is BillingClient OK.
        if (billingResult.getResponseCode() == 0) {
            ArrayList<QueryProductDetailsParams.Product> products = new ArrayList<>();
            // b must be a String[] of in-app product ids.
            for (String sku : (String[]) this.b) {
                products.add(QueryProductDetailsParams.Product.newBuilder().setProductId(sku).setProductType(BillingClient.ProductType.INAPP).build());
            }
            // c, the subscription ids, is handed on so InappDetailsListener can query them next.
            billing.billingClient.queryProductDetailsAsync(QueryProductDetailsParams.newBuilder().setProductList(products).build(), new InappDetailsListener(billing, (String[]) this.c));
        } else {
            // -2 is FEATURE_NOT_SUPPORTED. It sets the shared waiting flag before the failure
            // event is sent.
            if (billingResult.getResponseCode() == -2) {
                PurchaseState.getInstance().waiting = true;
            }
            billing.handleEvent("onInitFailure", billingResult.getDebugMessage());
        }
    }

    @Override
    public final void onBillingServiceDisconnected() {
        ((BillingListener) this.a).log("onBillingServiceDisconnected");
    }

    // Called on the download thread; the steps go on on the UI thread.
    @Override
    public final void onDone() {
        ((UE3JavaApp) this.a).handler.post(((GameCallbacks) this.c)::startNextStep);
    }

    /**
     * On error the b step runs instead of c, also posted to the UI thread.
     */
    @Override
    public final void onError(IOException e) {
        ((UE3JavaApp) this.a).handler.post(((GameCallbacks) this.b)::startNextStep);
    }

    @Override
    public final int onProgress(int fileIndex, int fileCount, long bytesDownloaded, long contentLength) {
        UE3JavaApp app = (UE3JavaApp) this.a;
        // Percent as a whole number. Example: 512 of 2048 bytes gives 25. A length of 0 or less
        // shows 0 instead of dividing by zero.
        app.progressBar.setProgress(contentLength > 0 ? (int) (bytesDownloaded * 100 / contentLength) : 0);
        app.progressFraction.setText(fileIndex + " / " + fileCount + " : " + DownloadTask.formatPercent(bytesDownloaded, contentLength));
        return 0;
    }
}
