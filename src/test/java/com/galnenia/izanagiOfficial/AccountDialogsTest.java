package com.galnenia.izanagiOfficial;

import static android.content.DialogInterface.BUTTON_POSITIVE;
import static org.junit.Assert.*;

import android.view.KeyEvent;
import android.view.ViewGroup;

import java.util.Collections;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import app.account.GameAccountManager;
import app.auth.ui.AccountDialog;
import app.auth.ui.EmailInputDialog;
import app.auth.ui.LoginDialog;
import app.auth.ui.NoticeDialog;
import app.auth.ui.RegisterDialog;
import app.auth.ui.StartMenuDialog;
import standin.SignInServer;
import standin.StandInEngine;

@RunWith(RobolectricTestRunner.class)
public class AccountDialogsTest {

    /** Signed in with Google, the game running: the engine opens the account menu. */
    private static UE3JavaApp menuAfterGoogleSignIn() throws Exception {
        UE3JavaApp app = Taps.startToAgreement();
        Taps.freshGoogleToken(app);
        Taps.signInWithGoogle(app);
        // The menu is opened only after the engine has received its `Initialize` call.
        Host.runUntil(() -> Taps.engineGot("Initialize("));
        app.JavaCallback_GalneniaAccountShowMainMenu();
        assertTrue(Taps.dialogs().dialog instanceof StartMenuDialog);
        return app;
    }

    private static void logIn(LoginDialog form, String mail, String password) {
        form.accountField.setText(mail);
        form.passwordField.requestFocus();
        form.passwordField.setText(password);
        Taps.tap(form, "ログイン");
    }

    /**
     * From the engine's account menu the player registers a mail address (the server binds it to the signed-in
     * id), then logs in with it: "ログインしました。", and OK hands the server's new token to the engine.
     */
    @Test
    public void accountDialogs() throws Exception {
        UE3JavaApp app = menuAfterGoogleSignIn();
        // The signed-in id the engine was given, which registration must bind to the new mail
        // address.
        String id = Taps.lastArg("SetGalneniaID");
        String mail = "new+" + System.nanoTime() + "@mail.example"; // a '+' reaches the server as typed
        Taps.tap(Taps.dialogs().dialog, "新規登録");
        RegisterDialog register = (RegisterDialog) Taps.dialogs().dialog;
        register.mailField.setText(mail);
        register.passwordField.setText(Taps.PASSWORD);
        register.confirmField.setText(Taps.PASSWORD);
        Taps.tap(register, "新規登録");
        Host.runUntil(() -> Taps.dialogs().dialog instanceof NoticeDialog);
        assertTrue(Taps.shows(Taps.dialogs().dialog, mail + " に登録確認メールを送信しました。"));
        // Index 1 of an account entry holds the bound id; index 0 holds the password hash, as the
        // last test shows.
        assertEquals(id, SignInServer.accounts.get(mail)[1]);

        Taps.tap(Taps.dialogs().dialog, "OK");
        logIn((LoginDialog) Taps.dialogs().dialog, mail, Taps.PASSWORD);
        Taps.awaitAlert("ログインしました。");
        // The Google token is recorded before OK, so the wait below can tell when the engine
        // receives a different token.
        String googleToken = Taps.lastArg("SetGalneniaToken");
        Taps.tapAlert(BUTTON_POSITIVE);
        Host.runUntil(() -> !googleToken.equals(Taps.lastArg("SetGalneniaToken")));
        // The new token maps on the server to the same id the Google sign-in had.
        assertEquals(id, SignInServer.tokens.get(Taps.lastArg("SetGalneniaToken")));
        assertEquals(mail, Taps.account().getString("MAILADDRESS_KEY", ""));
    }

    /** The player closes the engine's account menu with its × button, then with Back: each close reaches the engine. */
    @Test
    public void closingTheMenuTellsTheEngine() throws Exception {
        UE3JavaApp app = menuAfterGoogleSignIn();
        // Calls accumulate across tests, so only the increase over this starting count is checked.
        int before = Collections.frequency(StandInEngine.calls, "GalneniaAccountOnCloseMenu()");
        // The × button is taken as the last child of the first view in the dialog's content frame;
        // reordering that layout would break this lookup.
        ViewGroup root = (ViewGroup) ((ViewGroup) Taps.dialogs().dialog.findViewById(android.R.id.content)).getChildAt(0);
        root.getChildAt(root.getChildCount() - 1).performClick();
        Taps.idle();
        assertNull(Taps.dialogs().dialog);
        assertEquals(before + 1, Collections.frequency(StandInEngine.calls, "GalneniaAccountOnCloseMenu()"));

        app.JavaCallback_GalneniaAccountShowMainMenu();
        // Back is delivered with a null event, so the dialog must act on the key code alone.
        Taps.dialogs().dialog.onKeyUp(KeyEvent.KEYCODE_BACK, null);
        Taps.idle();
        assertNull(Taps.dialogs().dialog);
        assertEquals(before + 2, Collections.frequency(StandInEngine.calls, "GalneniaAccountOnCloseMenu()"));
    }

    /**
     * The forms refuse bad input with their messages: registering checks the confirmation, the mail format, letters
     * and digits, the length, then the server's "already registered"; logging in refuses an empty mail address, an
     * empty password and a wrong one; the password reset needs a mail login.
     */
    @Test
    public void formsRefuseBadInput() throws Exception {
        UE3JavaApp app = menuAfterGoogleSignIn();
        String taken = "taken" + System.nanoTime() + "@mail.example";
        // Seeded with another hash and id, so registering it gets the server's "already
        // registered" answer and logging in with abc123 is a wrong password.
        SignInServer.accounts.put(taken, new String[] {"other-hash", "G-other"});
        Taps.tap(Taps.dialogs().dialog, "新規登録");
        RegisterDialog register = (RegisterDialog) Taps.dialogs().dialog;
        // Rows are mail, password, confirmation and expected alert; each row breaks exactly one
        // rule, so the alert shows which check ran: abc124 mismatches, the address lacks '@',
        // abcdef has no digit, ab1 is 3 characters against the 4–32 range, and the last row passes
        // every local check and reaches the server.
        String[][] refused = {
            {"p@mail.example", "abc123", "abc124", "パスワードと確認用パスワードが一致しません。"},
            {"p.mail.example", "abc123", "abc123", "メールアドレスの形式が正しくありません。"},
            {"p@mail.example", "abcdef", "abcdef", "パスワードは半角英字と数字を両方使って入力してください。"},
            {"p@mail.example", "ab1", "ab1", "パスワードは4～32文字で入力してください。"},
            {taken, "abc123", "abc123", "このメールアドレスは既に登録されています。"}};
        for (String[] form : refused) {
            register.mailField.setText(form[0]);
            register.passwordField.setText(form[1]);
            register.confirmField.setText(form[2]);
            Taps.tap(register, "新規登録");
            Taps.awaitAlert(form[3]);
            // Dismissing the alert leaves the register dialog open for the next row.
            Taps.tapAlert(BUTTON_POSITIVE);
        }

        app.JavaCallback_GalneniaAccountShowMainMenu();
        Taps.tap(Taps.dialogs().dialog, "ログイン");
        LoginDialog login = (LoginDialog) Taps.dialogs().dialog;
        // An empty mail address gets the combined "wrong address or communication failed" message.
        Taps.tap(login, "ログイン");
        Taps.awaitAlert("メールアドレスが正しくないか、通信に失敗しました。");
        Taps.tapAlert(BUTTON_POSITIVE);
        logIn(login, taken, "");
        Taps.awaitAlert("パスワードを入力してください。");
        Taps.tapAlert(BUTTON_POSITIVE);
        logIn(login, taken, "abc123");
        Taps.awaitAlert("メールアドレスまたはパスワードが正しくありません。");
        Taps.tapAlert(BUTTON_POSITIVE);
        // Failed logins must leave no mail address saved.
        assertEquals("", Taps.account().getString("MAILADDRESS_KEY", ""));

        Taps.tap(login, "メニュー");
        Taps.tap(Taps.dialogs().dialog, "パスワード再設定");
        // The session is still a Google one, so the reset is refused before any address form
        // opens.
        Taps.awaitAlert("メールアドレスでログインしていません。");
    }

    /**
     * Signed in by mail, the player reads help (Back returns to the form), changes the mail address (a wrong password
     * is refused first), asks for a password reset (an unknown address is refused first) and logs out.
     */
    @Test
    public void changeMailResetPasswordAndLogOut() throws Exception {
        String mail = "old" + System.nanoTime() + "@mail.example";
        String moved = "moved" + System.nanoTime() + "@mail.example";
        Taps.savedMailAccount(mail, "M" + System.nanoTime(), true);
        // Starting with a saved mail login, the menu opens straight to the login form instead of
        // the start menu.
        UE3JavaApp app = Taps.runToSignIn(Host.start());
        Host.runUntil(() -> Taps.engineGot("SetGalneniaID("));
        Host.runUntil(() -> Taps.engineGot("Initialize("));
        app.JavaCallback_GalneniaAccountShowMainMenu();
        LoginDialog form = (LoginDialog) Taps.dialogs().dialog;
        Taps.tap(form, "ヘルプ");
        // Back on the help web view removes it, leaves the form showing and clears the dialog
        // lock.
        Taps.dialogs().webView.onKeyUp(KeyEvent.KEYCODE_BACK, null);
        assertNull(Taps.dialogs().webView);
        assertTrue(form.isShowing());
        assertFalse(Taps.dialogs().locked);

        Taps.tap(form, "メニュー");
        Taps.tap(Taps.dialogs().dialog, "メールアドレス変更");
        AccountDialog change = (AccountDialog) Taps.dialogs().dialog;
        change.accountField.setText(moved);
        change.passwordField.setText("wrong1");
        Taps.tap(change, "送信");
        Taps.awaitAlert("パスワードが正しくありません。");
        Taps.tapAlert(BUTTON_POSITIVE);
        change.passwordField.setText(Taps.PASSWORD);
        Taps.tap(change, "送信");
        Taps.awaitAlert("メールアドレスを変更しました。新しいメールアドレスでログインしてください。");
        Taps.tapAlert(BUTTON_POSITIVE);
        assertFalse(SignInServer.accounts.containsKey(mail));
        // The stored hash is recomputed from the new address and the password, so it differs from
        // the hash stored under the old address.
        assertEquals(GameAccountManager.hashPassword(moved, Taps.PASSWORD), SignInServer.accounts.get(moved)[0]);

        Taps.tap(Taps.dialogs().dialog, "メニュー");
        Taps.tap(Taps.dialogs().dialog, "パスワード再設定");
        EmailInputDialog reset = (EmailInputDialog) Taps.dialogs().dialog;
        reset.emailField.setText(mail);
        Taps.tap(reset, "送信");
        Taps.awaitAlert("このメールアドレスのアカウントはありません。");
        Taps.tapAlert(BUTTON_POSITIVE);
        reset.emailField.setText(moved);
        Taps.tap(reset, "送信");
        Taps.awaitAlert(moved + " にパスワード再設定メールを送信しました。");
        Taps.tapAlert(BUTTON_POSITIVE);
        // Exactly one reset mail was requested for the new address; the refused unknown address
        // adds none.
        assertEquals(1, (int) SignInServer.resets.get(moved));

        Taps.tap(Taps.dialogs().dialog, "ログアウト");
        // Logout is finished only when no dialog is open and the lock is released.
        Host.runUntil(() -> Taps.dialogs().dialog == null && !Taps.dialogs().locked);
        assertEquals("None", GameAccountManager.getInstance().accountInfo.loginType);
        assertEquals("", Taps.account().getString("MAILADDRESS_KEY", ""));
        assertEquals("", Taps.account().getString("PASSWORD_KEY", ""));
    }
}
