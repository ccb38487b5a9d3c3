/*
 * Sets up Google Play billing by filling the PurchaseState singleton and a new BillingManager with
 * the product ids, subscription ids and user credentials. It then builds a BillingClient and
 * starts its connection, passing a LoginInfo listener that receives both id lists. The client is
 * only built while the manager is not already loading. promptRestore is called at the end in every
 * case.
 */
package com.galnenia.izanagiOfficial;

import com.android.billingclient.api.BillingClient;

import app.billing.BillingListener;
import app.billing.BillingManager;
import app.billing.PurchaseBase;
import app.billing.PurchaseState;
import app.session.ApiClient;
import model.LoginInfo;

public final class BillingInitTask implements Runnable {
    public final UE3JavaApp app;
    /**
     * Both arrays are iterated with for-each, so neither may be null.
     */
    public final String[] skus;
    public final String[] subscriptionSkus;
    public final String userId;
    public final String userKey;

    public BillingInitTask(UE3JavaApp app, String[] skus, String[] subscriptionSkus, String userId, String userKey) {
        this.app = app;
        this.skus = skus;
        this.subscriptionSkus = subscriptionSkus;
        this.userId = userId;
        this.userKey = userKey;
    }

    @Override
    public final void run() {
        PurchaseState ps = PurchaseState.getInstance();
        // This activity is stored as ps.activity and passed to the BillingManager constructor.
        UE3JavaApp app = this.app.activity;
        ApiClient pb = new ApiClient(this, 16);
        // Readiness, pending slots and confirmation are reset before configuration, so state from
        // an earlier run is not kept.
        ps.ready = false;
        ps.pendingSlots = null;
        ps.productIds = this.skus;
        ps.subscriptionIds = this.subscriptionSkus;
        ps.activity = app;
        ps.base = new BillingManager(app);
        ps.base.debugLogging = false;
        // userId goes into publicKey and userKey into token.
        ps.base.publicKey = this.userId;
        ps.base.token = this.userKey;
        ps.base.errorCode = "android";
        PurchaseBase pb2 = ps.base;
        pb2.sku = "googleplay";
        pb2.state = ps;
        ps.confirmed = false;
        ps.callback = pb;
        String[] skus = ps.productIds;
        String[] subscriptionSkus = ps.subscriptionIds;
        ps.base.log("[AndroidGooglePurchase] Initialize() start");
        // The listener is created once and reused on later runs.
        if (ps.base.billing == null) {
            ps.base.billing = new BillingListener(ps.base, ps.base.activity);
        }
        // Once a connection has started, loading is true, so repeat runs skip building a second
        // client.
        if (!ps.base.loading && ps.base.billing != null) {
            ps.base.pendingResult = "https://shop.example/purchase_register/googleplay_in_app_billing/purchase_register/googleplay_in_app_billing/";
            ps.base.initialized = false;
            for (String s : skus) {
                ps.base.log("LOG PurchaseBase: Initialize sku = " + s);
                // Each product id is registered as a key with a null value.
                ps.base.inAppProducts.put(s, null);
            }
            for (String s2 : subscriptionSkus) {
                ps.base.subscriptionProducts.put(s2, null);
            }
            ps.base.pendingPurchases.clear();
            ps.base.billing.logEnabled = ps.base.debugLogging;
            ps.base.billing.log("init");
            // The billing listener serves both as the purchase listener and as the owner of the
            // client.
            ps.base.billing.billingClient = BillingClient.newBuilder(ps.base.billing.activity).enablePendingPurchases().setListener(ps.base.billing).build();
            ps.base.billing.billingClient.startConnection(new LoginInfo(ps.base.billing, skus, subscriptionSkus, 6));
            // loading is set only after startConnection has been called.
            ps.base.loading = true;
        }
        ps.base.log("[AndroidGooglePurchase] Initialize() end");
        ps.promptRestore();
    }
}
