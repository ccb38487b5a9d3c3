/*
 * Passes account-manager outcomes on. A login stores the ID and token in the static login info and
 * starts the auth thread. A failure goes to the result listener, and a menu close goes to the
 * native callback.
 */
package auth;

import app.account.AuthCallbackResult;
import model.LoginInfo;

/**
 * GameAccountManager の 結果 を ゲーム に 渡す: 成功で ID・トークン を保存して開始、失敗はエラー、メニュー を 閉じた こと
 */
public final class AuthListener {
    public final LoginStatusStore store;

    public AuthListener(LoginStatusStore store) {
        this.store = store;
    }

    public void onLoggedIn(String id, String token) {
        LoginStatusStore.loginInfo = new LoginInfo(id, token, null, 0);
        store.resultListener.startAuthThread();
    }

    public void onAuthFailed(AuthCallbackResult result) {
        store.resultListener.onAuthFailed(result);
    }

    public void onCloseMenu() {
        store.app.NativeCallback_GalneniaAccountOnCloseMenu();
    }
}
