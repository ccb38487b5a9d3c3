/*
 * Drives the app's web-view callbacks and the WebViewClient it installs, as a signed-in player
 * would. Each show is followed by Host.run so that the posted layout work happens before the
 * checks. ShadowActivity records every started activity, and StandInEngine.calls records what
 * reached the engine. Together they show where each link scheme ends up: the engine, the store, an
 * external browser or the payment flow.
 */
package com.galnenia.izanagiOfficial;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.LinearLayout;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;

import standin.ShopServer;
import standin.StandInEngine;

@RunWith(RobolectricTestRunner.class)
public class WebViewTest {

    /** The web view is laid out where the engine asks, its links reach the coin update or the engine, and it closes. */
    @Test
    public void webView() throws Exception {
        UE3JavaApp app = RunningGame.signedIn("player-web").app;
        // The arguments are the URL, then x 40, y 30, width 800 and height 500.
        app.JavaCallback_ShowWebView("https://game.example/notice/", 40, 30, 800, 500, false);
        Host.run(50);
        LinearLayout layout = app.webLayout;
        WebView web = app.webView;
        assertTrue(layout.isAttachedToWindow());
        // The width of 840 equals the 800 asked for plus the 40 left padding that places the view.
        assertEquals(840, layout.getLayoutParams().width);
        assertEquals(524, layout.getLayoutParams().height);
        assertEquals(40, layout.getPaddingLeft());
        assertEquals(30, layout.getPaddingTop());
        assertEquals("https://game.example/notice/", shadowOf(web).getLastLoadedUrl());

        WebViewClient client = shadowOf(web).getWebViewClient();
        // The coin update asks the shop server for this player's balance, and that balance is what
        // reaches the engine.
        ShopServer.coins.put("player-web", 120);
        // A true result means the client consumed the link itself, so the web view does not
        // navigate.
        assertTrue(client.shouldOverrideUrlLoading(web, "asobimocoin://update"));
        // UpdateCoin arrives asynchronously, so the test polls for it rather than asserting at
        // once.
        Host.runUntil(() -> StandInEngine.calls.contains("UpdateCoin(120)"));
        // An ordinary link returns false, so the web view loads it, but the engine is still told
        // through HookURLRequest.
        assertFalse(client.shouldOverrideUrlLoading(web, "https://game.example/event/7"));
        assertTrue(StandInEngine.calls.contains("HookURLRequest(https://game.example/event/7)"));

        app.JavaCallback_CloseWebView();
        Host.run(50);
        // Closing clears the webLayout field and detaches the view, which shows the layout was
        // removed from the window.
        assertNull(app.webLayout);
        assertFalse(web.isAttachedToWindow());
    }

    /** A second show reuses the view and loads HTML content; payment, browser and cancel links; ShowWebPage and OpenReview open other apps. */
    @Test
    public void contentLinksAndPages() throws Exception {
        UE3JavaApp app = RunningGame.signedIn("player-web-2").app;
        ShadowActivity activity = shadowOf(app);
        app.JavaCallback_ShowWebView("https://game.example/shop/", 0, 0, 600, 400, false);
        Host.run(50);
        LinearLayout layout = app.webLayout;
        // The content is HTML and the last flag is true, and the size arguments are not applied to
        // the existing layout: its width stays 600.
        app.JavaCallback_ShowWebView("<p>Maintenance</p>", 10, 10, 100, 100, true);
        Host.run(50);
        assertSame(layout, app.webLayout);
        assertEquals(600, layout.getLayoutParams().width);
        // The HTML reaches the view through loadData, not as a URL.
        assertEquals("<p>Maintenance</p>", shadowOf(app.webView).getLastLoadData().data);

        WebViewClient client = shadowOf(app.webView).getWebViewClient();
        // A nonzero value is set first, so that the reset to 0 proves the payment link reached the
        // purchase code.
        UE3JavaApp.purchaseStatus = 60;
        assertTrue(client.shouldOverrideUrlLoading(app.webView, "asobimopayment://com.galnenia.izanagiofficial_stone100:payment"));
        assertEquals(0, UE3JavaApp.purchaseStatus); // onPurchase started its finish check
        // The target URL is percent-encoded after the scheme and must be decoded before the
        // browser intent is built.
        assertTrue(client.shouldOverrideUrlLoading(app.webView, "asobimobrowser://https%3A%2F%2Fgame.example%2Fhelp%2F"));
        assertEquals("https://game.example/help/", activity.getNextStartedActivity().getDataString());
        assertTrue(client.shouldOverrideUrlLoading(app.webView, "subscriptioncancel://"));
        // com.android.vending is the Google Play Store package, which handles the subscription
        // cancel link.
        assertEquals("com.android.vending", activity.getNextStartedActivity().getComponent().getPackageName());
        // None of the custom-scheme links is reported to the engine, unlike plain links.
        assertFalse(RunningGame.engineCalls().stream().anyMatch(c -> c.startsWith("HookURLRequest")));

        app.JavaCallback_ShowWebPage("https://game.example/news/");
        Host.run(50);
        Intent page = activity.getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, page.getAction());
        assertEquals("https://game.example/news/", page.getDataString());
        app.JavaCallback_OpenReview();
        Host.run(50);
        // OpenReview opens the store listing for the app's own package id.
        assertEquals("market://details?id=com.galnenia.izanagiOfficial", activity.getNextStartedActivity().getDataString());
    }
}
