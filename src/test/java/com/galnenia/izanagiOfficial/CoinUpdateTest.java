package com.galnenia.izanagiOfficial;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.json.JSONArray;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import auth.LoginStatusStore;
import model.LoginInfo;
import standin.ShopServer;
import standin.StandInEngine;

/** The engine asks for the coins again (retry purchase); the shop's coin value reaches it. */
@RunWith(RobolectricTestRunner.class)
public class CoinUpdateTest {

    @Test
    public void coinUpdateRetryPurchase() throws Exception {
        UE3JavaApp app = Host.start();
        // Coins are kept per player id; the id must match the sign-in below.
        ShopServer.coins.put("coin-player", 250);
        // Sets the sign-in directly, without the dialogs.
        LoginStatusStore.loginInfo = new LoginInfo("coin-player", "coin-token", null, 0);
        app.JavaCallback_RetryPurchase();
        // The coin value reaches the engine through an UpdateCoin call.
        Host.runUntil(() -> StandInEngine.calls.contains("UpdateCoin(250)"));
        assertTrue(app.JavaCallback_IsRetryPurchaseSucceed());
        assertTrue(app.JavaCallback_IsRetryPurchaseFinished());
        assertFalse(app.coinUpdateFailed);
        // after a verified purchase the game service is asked the same way
        ShopServer.coins.put("coin-player", 300);
        // An empty purchase list still triggers a coin refresh.
        app.onPurchaseFinished(new JSONArray());
        Host.runUntil(() -> StandInEngine.calls.contains("UpdateCoin(300)"));
    }

    @Test
    public void coinUpdateFailure() throws Exception {
        UE3JavaApp app = Host.start();
        // signed in without an id: the coin server answers with an error instead of coins
        LoginStatusStore.loginInfo = new LoginInfo("", "coin-token", null, 0);
        app.JavaCallback_RetryPurchase();
        Host.runUntil(() -> app.coinUpdateFailed);
        assertFalse(app.JavaCallback_IsRetryPurchaseSucceed());
        assertTrue(app.JavaCallback_IsRetryPurchaseFinished());
        // Although the retry counts as finished, a failed refresh never sends UpdateCoin.
        assertFalse(StandInEngine.calls.stream().anyMatch(c -> c.startsWith("UpdateCoin(")));
    }
}
