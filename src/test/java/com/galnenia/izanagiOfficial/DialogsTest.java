/*
 * Walks through the activity's alert dialogs in one run: the exit question, billing-not-supported
 * (posted as `ActionRunnable` code 6 on the activity's handler) and the not-supported-device
 * warning. Each alert's text is compared with its string resource, and `ExitTrap.exits` reports
 * whether the wrapped OK tap ends the app.
 */
package com.galnenia.izanagiOfficial;

import static android.content.DialogInterface.BUTTON_NEGATIVE;
import static android.content.DialogInterface.BUTTON_POSITIVE;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

import app.account.ExitTrap;

@RunWith(RobolectricTestRunner.class)
public class DialogsTest {

    /**
     * The exit question (Cancel keeps the game, OK ends it), billing-not-supported (OK closes the web view, the
     * game goes on) and not-supported (OK opens the game's site and ends the app), each with its string.
     */
    @Test
    public void dialogs() throws Exception {
        UE3JavaApp app = Host.start();
        app.JavaCallback_ShowExitDialog();
        Taps.idle();
        assertEquals(app.getString(R.string.ConfirmExit), Taps.alert());
        Taps.tapAlert(BUTTON_NEGATIVE);
        assertNull(Taps.alert());
        assertFalse(app.isFinishing());

        // A web view is opened first, so the billing alert's OK can be seen to detach `webLayout`.
        app.JavaCallback_ShowWebView("https://shop.example/", 0, 0, 800, 600, false);
        Taps.idle();
        View web = app.webLayout;
        assertNotNull(web.getParent());
        app.handler.post(new ActionRunnable(app, 6));
        Taps.idle();
        assertEquals(app.getString(R.string.Billing_Not_Support), Taps.alert());
        Taps.tapAlert(BUTTON_POSITIVE);
        assertNull(web.getParent());
        assertFalse(app.isFinishing());

        app.JavaCallback_ShowExitDialog();
        Taps.idle();
        // The exit question is shown again so that OK, not Cancel, is checked this time.
        assertTrue(ExitTrap.exits(() -> Taps.tapAlert(BUTTON_POSITIVE)));

        app.ShowDialog_NotSupportDevice();
        Taps.idle();
        assertEquals(app.getString(R.string.noncompatible_warning), Taps.alert());
        // The not-supported dialog shows no negative button, so OK is its only way out.
        assertFalse(ShadowAlertDialog.getLatestAlertDialog().getButton(BUTTON_NEGATIVE).isShown());
        assertTrue(ExitTrap.exits(() -> Taps.tapAlert(BUTTON_POSITIVE)));
        // Besides ending the app, OK starts an activity for result whose intent data is the game's
        // site.
        assertEquals("http://game-site.example", shadowOf(app).getNextStartedActivityForResult().intent.getDataString());
    }
}
