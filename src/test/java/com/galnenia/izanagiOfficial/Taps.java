package com.galnenia.izanagiOfficial;

import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.util.UUID;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

import app.account.GameAccountManager;
import app.auth.ui.AgreementDialog;
import app.auth.ui.LoginDialogController;
import standin.SignInServer;
import standin.StandInEngine;

/** Test support: the player's taps on the app's dialogs and alerts, sign-in as the player does it, an exit trap. */
final class Taps {
    static final String PASSWORD = "abc123";

    private Taps() {
    }

    static LoginDialogController dialogs() {
        return GameAccountManager.getInstance().dialogController;
    }

    static SharedPreferences account() {
        // Mode 0 is Context.MODE_PRIVATE. The helpers below write and read the sign-in keys in
        // this file.
        return RuntimeEnvironment.getApplication().getSharedPreferences("GALNENIA_ACCOUNT", 0);
    }

    /** Starts the app and runs it until its terms dialog waits for the player. */
    static UE3JavaApp startToAgreement() throws Exception {
        UE3JavaApp app = runToSignIn(Host.start());
        // The dialog must also be owned by this app, since the controller comes from a shared
        // instance that can still hold a dialog of an earlier activity.
        Host.runUntil(() -> dialogs().dialog instanceof AgreementDialog && dialogs().dialog.getOwnerActivity() == app);
        return app;
    }

    /** Runs the start-up chain until the sign-in starts, in two waits. */
    static UE3JavaApp runToSignIn(UE3JavaApp app) throws InterruptedException {
        // The first wait ends once textureFormat has left -1. The second ends once the login store
        // exists.
        Host.runUntil(() -> app.textureFormat != -1);
        Host.runUntil(() -> app.loginStatusStore != null);
        return app;
    }

    /** Agrees to the terms and picks the device's Google account in the chooser; returns once the engine has the id. */
    static void signInWithGoogle(UE3JavaApp app) throws Exception {
        tap(dialogs().dialog, "同意する");
        // The account chooser is answered by hand. The picked name goes under "authAccount", the
        // key AccountManager uses for an account name.
        Intent chooser = shadowOf(app).getNextStartedActivityForResult().intent;
        shadowOf(app).receiveResult(chooser, Activity.RESULT_OK, new Intent().putExtra("authAccount", "player@gmail.com"));
        Host.runUntil(() -> engineGot("SetGalneniaID("));
    }

    /** A new Google token on the device, so the sign-in server gives this test a galnenia id of its own. */
    static String freshGoogleToken(UE3JavaApp app) {
        String token = "token-" + UUID.randomUUID();
        // The token is set for the same account name the chooser returns, so the sign-in fetches
        // this new token.
        AccountManager.get(app).setAuthToken(new Account("player@gmail.com", "com.google"), "ah", token);
        return token;
    }

    /** A mail account on the sign-in server (password {@link #PASSWORD}) saved on the device as a returning player's. */
    static void savedMailAccount(String mail, String id, boolean rightHash) {
        // The app's own hash is used, so the server entry matches what the device would send. With
        // rightHash false, the saved hash no longer matches.
        String hash = GameAccountManager.hashPassword(mail, PASSWORD);
        SignInServer.accounts.put(mail, new String[] {hash, id});
        account().edit().putString("AGREETIME_KEY", "2024-01-01 10:00:00").putString("MAILADDRESS_KEY", mail)
                .putString("PASSWORD_KEY", rightHash ? hash : "stale-hash").commit();
    }

    static boolean engineGot(String call) {
        // This is a substring match over all calls. Callers add "(" so a name is not matched
        // inside a longer one.
        return StandInEngine.calls.toString().contains(call);
    }

    /** The argument of the engine's last call of that name. */
    static String lastArg(String name) {
        String arg = null;
        for (Object call : StandInEngine.calls.toArray()) {
            if (call.toString().startsWith(name + "(")) {
                // This strips "name(" and the closing ")", so "UpdateCoin(120)" gives "120". Later
                // matches overwrite earlier ones, and no match gives null.
                arg = call.toString().substring(name.length() + 1, call.toString().length() - 1);
            }
        }
        return arg;
    }

    static void tap(Dialog dialog, String label) {
        // Only a Button whose text equals the label counts, not a plain label.
        View button = find(dialog.getWindow().getDecorView(), label, true);
        assertNotNull("button " + label, button);
        button.performClick();
        // Runs the main-looper tasks the click posted before the caller checks the result.
        idle();
    }

    /** Whether the dialog shows the text (as a label or a button). */
    static boolean shows(Dialog dialog, String text) {
        return find(dialog.getWindow().getDecorView(), text, false) != null;
    }

    private static View find(View view, String text, boolean button) {
        if (view instanceof TextView && text.equals(((TextView) view).getText().toString())
                && (!button || view instanceof android.widget.Button)) {
            return view;
        }
        // The search is depth-first and the first match wins.
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            View found = find(((ViewGroup) view).getChildAt(i), text, button);
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The message of the alert on screen, or null. */
    static String alert() {
        AlertDialog alert = ShadowAlertDialog.getLatestAlertDialog();
        // Only the latest alert is looked at. Once it has been dismissed, this gives null even if
        // an older alert is still showing.
        return alert == null || !alert.isShowing() ? null : String.valueOf(shadowOf(alert).getMessage());
    }

    static void awaitAlert(String message) throws InterruptedException {
        Host.runUntil(() -> message.equals(alert()));
    }

    static void tapAlert(int which) {
        // The argument is a DialogInterface.BUTTON_* constant. There must be an alert, or this
        // throws.
        ShadowAlertDialog.getLatestAlertDialog().getButton(which).performClick();
        idle();
    }
}
