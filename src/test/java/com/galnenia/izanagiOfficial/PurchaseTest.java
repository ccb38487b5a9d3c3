package com.galnenia.izanagiOfficial;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;

import com.android.billingclient.api.BillingClient.BillingResponseCode;
import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.s_2;

import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import app.billing.BillingManager;
import app.billing.PurchaseState;
import app.billing.ReceiptItem;
import auth.LoginStatusStore;
import model.LoginInfo;
import standin.ShopServer;
import standin.StandInEngine;

/** Purchases from the shop page, their receipts and the coins that reach the engine. */
@RunWith(RobolectricTestRunner.class)
public class PurchaseTest {
    private static final String STONE100 = "com.galnenia.izanagiofficial_stone100";
    private static final String SUB300 = "com.galnenia.izanagiofficial_normal300_1";
    private static final String SUB500 = "com.galnenia.izanagiofficial_normal500_1";

    /** Signed in as the sign-in hands on (onAuth), billing set up by initialize(); Play is unavailable here. */
    private static UE3JavaApp signedIn(String id) throws Exception {
        UE3JavaApp app = Host.start();
        LoginStatusStore.loginInfo = new LoginInfo(id, "token-" + id, null, 0);
        app.onAuth();
        // PurchaseState is one instance for the whole run, so the wait checks that it points at
        // this app rather than one an earlier test started, and that setup has finished.
        Host.runUntil(() -> PurchaseState.getInstance().activity == app && PurchaseState.getInstance().ready);
        return app;
    }

    private static Purchase purchase(String orderId, String product, String account, String signature) throws Exception {
        return new Purchase("{\"orderId\":\"" + orderId + "\",\"packageName\":\"com.galnenia.izanagiOfficial\",\"productId\":\""
                + product + "\",\"purchaseTime\":1,\"purchaseState\":0,\"purchaseToken\":\"pt-" + orderId
                + "\",\"obfuscatedAccountId\":\"" + account + "\"}", signature);
    }

    /** The shop page's buy link, then Play's answer (the test's own call); returns the coin value the engine got. */
    private static String buy(UE3JavaApp app, String url, BillingResult result, Purchase purchase) throws Exception {
        // Cleared first so the UpdateCoin found below belongs to this purchase, not an earlier
        // one.
        StandInEngine.calls.clear();
        app.onPurchase(url);
        // Play is unavailable, so its answer goes straight to the listener. A null list is what a
        // cancelled purchase brings.
        PurchaseState.getInstance().base.billing.onPurchasesUpdated(result, purchase == null ? null : List.of(purchase));
        Host.runUntil(() -> StandInEngine.calls.stream().anyMatch(c -> c.startsWith("UpdateCoin(")));
        return StandInEngine.calls.stream().filter(c -> c.startsWith("UpdateCoin(")).findFirst().get();
    }

    private static BillingResult result(int code) {
        // The debug message carries the code, so a failing assertion shows which answer was given.
        return BillingResult.newBuilder().setResponseCode(code).setDebugMessage("code " + code).build();
    }

    @Test
    public void purchase() throws Exception {
        UE3JavaApp app = signedIn("buyer");
        String coin = buy(app, "asobimopayment://" + STONE100 + ":normal_payment", result(BillingResponseCode.OK),
                purchase("GPA.order-1", STONE100, "buyer", "c2ln+bmF0dXJl/="));
        assertEquals("UpdateCoin(100)", coin);
        assertTrue(ShopServer.receipts.containsKey("GPA.order-1"));
        assertTrue(app.JavaCallback_IsRetryPurchaseSucceed());
    }

    @Test
    public void receiptVerdicts() throws Exception {
        UE3JavaApp app = signedIn("rules-buyer");
        String buy100 = "asobimopayment://" + STONE100 + ":normal_payment";
        Purchase first = purchase("GPA.order-2", STONE100, "rules-buyer", "sig");
        assertEquals("UpdateCoin(100)", buy(app, buy100, result(BillingResponseCode.OK), first));
        // the same receipt again: the server knows it, it is finished without a second credit
        assertEquals("UpdateCoin(100)", buy(app, buy100, result(BillingResponseCode.OK), first));
        // a purchase made for another account is not sent
        assertEquals("UpdateCoin(100)", buy(app, buy100, result(BillingResponseCode.OK), purchase("GPA.order-3", STONE100, "someone", "sig")));
        assertFalse(ShopServer.receipts.containsKey("GPA.order-3"));
        // the player cancels in Play: nothing is registered, the coins are read back
        assertEquals("UpdateCoin(100)", buy(app, buy100, result(BillingResponseCode.USER_CANCELED), null));
        // a subscription the server registers is kept on the device
        Purchase sub = purchase("GPA.order-4", SUB300, "rules-buyer", "sig");
        buy(app, "asobimopayment://" + SUB300 + ":subscription_payment", result(BillingResponseCode.OK), sub);
        // Mode 0 is MODE_PRIVATE. A kept subscription is stored under its product id as Play's
        // original JSON.
        assertEquals(sub.getOriginalJson(), app.getSharedPreferences("billing2020sou", 0).getString(SUB300, null));
        // one the server refuses (no signature) is not
        buy(app, "asobimopayment://" + SUB500 + ":subscription_payment", result(BillingResponseCode.OK), purchase("GPA.order-5", SUB500, "rules-buyer", ""));
        assertFalse(ShopServer.receipts.containsKey("GPA.order-5"));
        assertNull(app.getSharedPreferences("billing2020sou", 0).getString(SUB500, null));
        // Of all the purchases above, only the first receipt was credited: 100 coins.
        assertEquals(Integer.valueOf(100), ShopServer.coins.get("rules-buyer"));
    }

    @Test
    public void receiptResultCodes() {
        // item results 1, 7-12 and 14 deliver (1), 2-3 are errors (4), 4-6 ask for a retry (2), 13 asks the player (3), an unknown code is an error (4)
        int[] deals = {0, 1, 4, 4, 2, 2, 2, 1, 1, 1, 1, 1, 1, 3, 1};
        ReceiptItem item = new ReceiptItem();
        for (int n = 1; n <= 14; n++) {
            item.resultCode = String.valueOf(s_2.b(n));
            assertEquals("item result " + n, deals[n], BillingManager.convertResultCode(item));
        }
        // An unknown number, a non-number and null all fall to error (4).
        item.resultCode = "99999";
        assertEquals(4, BillingManager.convertResultCode(item));
        item.resultCode = "OK";
        assertEquals(4, BillingManager.convertResultCode(item));
        item.resultCode = null;
        assertEquals(4, BillingManager.convertResultCode(item));
    }

    @Test
    public void billingNotSupported() throws Exception {
        UE3JavaApp app = signedIn("unsupported-buyer");
        PurchaseState state = PurchaseState.getInstance();
        try {
            // Play answers the app's connection with FEATURE_NOT_SUPPORTED
            new LoginInfo(state.base.billing, state.productIds, state.subscriptionIds, 6)
                    .onBillingSetupFinished(result(BillingResponseCode.FEATURE_NOT_SUPPORTED));
            // With setup refused, the buy link shows Billing_Not_Support instead of starting a
            // purchase.
            app.onPurchase("asobimopayment://" + STONE100 + ":normal_payment");
            String text = app.getString(R.string.Billing_Not_Support);
            Host.runUntil(() -> ShadowDialog.getShownDialogs().stream().anyMatch(d -> d instanceof AlertDialog
                    && d.isShowing() && text.equals(String.valueOf(shadowOf((AlertDialog) d).getMessage()))));
        } finally {
            // PurchaseState outlives this test, so the waiting flag is cleared even if the wait
            // above fails.
            state.waiting = false;
        }
    }
}
