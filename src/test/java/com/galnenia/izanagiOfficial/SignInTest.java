package com.galnenia.izanagiOfficial;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import app.account.ExitTrap;
import app.auth.ui.AgreementDialog;
import app.auth.ui.LoginDialog;
import standin.SignInServer;

@RunWith(RobolectricTestRunner.class)
public class SignInTest {

    /**
     * Terms agreed and the device's Google account picked: the engine gets the sign-in server's id for the
     * account's token, then the game starts on the GL surface with splash and reloader.
     */
    @Test
    public void signInToGameStart() throws Exception {
        UE3JavaApp app = Taps.startToAgreement();
        Taps.signInWithGoogle(app);
        Host.runUntil(() -> Taps.engineGot("Initialize("));
        // The id is the one the sign-in server keeps for the device's token, not the token itself.
        assertEquals(SignInServer.tokens.get("device-google-token"), Taps.lastArg("SetGalneniaID"));
        assertEquals("device-google-token", Taps.lastArg("SetGalneniaToken"));
        assertTrue(Taps.engineGot("LanguageSet(ja)"));
        assertTrue(Taps.engineGot("PostInitUpdate(1920, 1080)"));
        // The third value varies, so only its form is checked.
        assertTrue(Taps.lastArg("Initialize").matches("1920, 1080, [0-9.]+, false"));
        assertNotNull(app.splashLayout.getParent());
        assertNotNull(app.reloaderView.getParent());
        // The picked account and the time of agreement are saved so the next start can sign in
        // directly.
        assertEquals("player@gmail.com", Taps.account().getString("ACCOUNT_KEY", ""));
        assertFalse(Taps.account().getString("AGREETIME_KEY", "").isEmpty());
    }

    /** Refusing the terms asks again and saves nothing; a cancelled account chooser ends the sign-in with NoConnection. */
    @Test
    public void termsRefusedThenChooserCancelled() throws Exception {
        UE3JavaApp app = Taps.startToAgreement();
        Dialog first = Taps.dialogs().dialog;
        Taps.tap(first, "同意しない");
        assertFalse(first.isShowing());
        // Refusing brings up a new agreement dialog rather than ending the flow.
        assertTrue(Taps.dialogs().dialog instanceof AgreementDialog && Taps.dialogs().dialog.isShowing());
        assertEquals("", Taps.account().getString("AGREETIME_KEY", ""));
        // No account chooser is started while the terms are refused.
        assertNull(shadowOf(app).getNextStartedActivityForResult());

        Taps.tap(Taps.dialogs().dialog, "同意する");
        Intent chooser = shadowOf(app).getNextStartedActivityForResult().intent;
        // Cancelling the chooser must not end the app; it shows NoConnection instead.
        assertFalse(ExitTrap.exits(() -> shadowOf(app).receiveResult(chooser, Activity.RESULT_CANCELED, null)));
        Taps.awaitAlert(app.getString(R.string.NoConnection));
        assertFalse(Taps.engineGot("SetGalneniaID"));
    }

    /** A player who agreed and picked the account before signs in at start with no dialog and no chooser. */
    @Test
    public void returningGooglePlayerSignsInDirectly() throws Exception {
        // Saved before the start, as a previous session would leave them.
        Taps.account().edit().putString("AGREETIME_KEY", "2024-01-01 10:00:00").putString("ACCOUNT_KEY", "player@gmail.com").commit();
        UE3JavaApp app = Taps.runToSignIn(Host.start());
        Host.runUntil(() -> Taps.engineGot("SetGalneniaToken("));
        assertEquals("device-google-token", Taps.lastArg("SetGalneniaToken"));
        assertNull(shadowOf(app).getNextStartedActivityForResult());
        // No dialog owned by this app may be showing.
        assertNotSame(app, Taps.dialogs().dialog == null ? null : Taps.dialogs().dialog.getOwnerActivity());
    }

    /** A saved mail address and password hash sign in at start: the engine gets the account's id and a token the server issued. */
    @Test
    public void savedMailSignsIn() throws Exception {
        // nanoTime keeps the mail and id unique, since the sign-in server's accounts stay for the
        // whole run.
        String mail = "saved" + System.nanoTime() + "@mail.example";
        String id = "M" + System.nanoTime();
        Taps.savedMailAccount(mail, id, true);
        Taps.runToSignIn(Host.start());
        Host.runUntil(() -> Taps.engineGot("SetGalneniaToken("));
        assertEquals(id, Taps.lastArg("SetGalneniaID"));
        assertEquals(id, SignInServer.tokens.get(Taps.lastArg("SetGalneniaToken")));
    }

    /**
     * A saved password the server refuses: MSG_ERROR_007, and OK opens the login form (type 7) where the player signs in
     * without saving the password, so the refused one is not kept either.
     */
    @Test
    public void refusedSavedPasswordAsksToLogIn() throws Exception {
        String mail = "stale" + System.nanoTime() + "@mail.example";
        String id = "M" + System.nanoTime();
        Taps.savedMailAccount(mail, id, false);
        Taps.runToSignIn(Host.start());
        Taps.awaitAlert("メールアドレスまたはパスワードが正しくないため、自動ログインできませんでした。");
        assertFalse(Taps.engineGot("SetGalneniaID"));
        // OK on the refusal alert leads to the login form.
        Taps.tapAlert(DialogInterface.BUTTON_POSITIVE);
        assertEquals(7, Taps.dialogs().dialogType);
        LoginDialog form = (LoginDialog) Taps.dialogs().dialog;
        form.accountField.setText(mail);
        form.passwordField.requestFocus();
        form.passwordField.setText(Taps.PASSWORD);
        // Unchecked, so the password is not saved and PASSWORD_KEY stays empty below.
        form.saveCheckBox.setChecked(false);
        Taps.tap(form, "ログイン");
        Taps.awaitAlert("ログインしました。");
        Taps.tapAlert(DialogInterface.BUTTON_POSITIVE);
        Host.runUntil(() -> Taps.engineGot("SetGalneniaID(" + id + ")"));
        assertEquals("", Taps.account().getString("PASSWORD_KEY", ""));
    }

    /** Contact on that refusal opens the contact page over the login form, which is there when the page closes. */
    @Test
    public void contactAfterRefusedSignInKeepsTheLoginForm() throws Exception {
        Taps.savedMailAccount("stale" + System.nanoTime() + "@mail.example", "M" + System.nanoTime(), false);
        Taps.runToSignIn(Host.start());
        Taps.awaitAlert("メールアドレスまたはパスワードが正しくないため、自動ログインできませんでした。");
        // The neutral button is Contact.
        Taps.tapAlert(DialogInterface.BUTTON_NEUTRAL);
        assertNotNull(Taps.dialogs().webView);
        // The login form stays type 7 under the contact page.
        assertEquals(7, Taps.dialogs().dialogType);
        assertTrue(Taps.dialogs().dialog.isShowing());
    }
}
