/*
 * Singleton behind sign-in. checkAgreementAndShow reads the server base URL and posts an
 * AccountTask to the UI thread. login checks the address and password, hashes the password, calls
 * the server and resolves the user id through /getLegacyAuth, then fills accountInfo and the saved
 * preferences. The static helpers get device-account tokens from AccountManager, and notifyFinish
 * reports the outcome to listener. activity and listener must be set before use, because prefs,
 * Servers.prepare and the notify methods read through them.
 */
package app.account;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.accounts.AuthenticatorException;
import android.accounts.OperationCanceledException;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.util.Patterns;

import com.galnenia.izanagiOfficial.R;

import java.io.IOException;
import java.security.MessageDigest;

import org.json.JSONException;
import org.json.JSONObject;

import app.auth.ui.LoginDialogController;
import app.session.ApiClient;
import auth.AuthListener;
import auth.AuthResponse;
import common.AppLogger;

/**
 * アカウント管理 (シングルトン): 同意確認、メールアドレス ログイン、Google アカウント の トークン、結果 の 通知
 */
public final class GameAccountManager {
    /**
     * Created eagerly when the class loads, so getInstance never returns null and every caller
     * shares these fields.
     */
    private static final GameAccountManager instance = new GameAccountManager();
    // Google アカウント の トークン種別
    private static final String TOKEN_TYPE = "ah";

    /**
     * Must be set before checkAgreementAndShow, login or the getSaved methods, since prefs and
     * Servers.prepare dereference it.
     */
    public Activity activity;
    /**
     * Receives onLoggedIn, onAuthFailed and onCloseMenu; it must be set before notifyFinish,
     * onError or closeMenu run.
     */
    public AuthListener listener;
    public String language;
    public final LoginDialogController dialogController = new LoginDialogController();
    public boolean autoLogin;
    public String topPageUrl;
    public boolean initAuthGui;
    /**
     * Passed to startActivityForResult by tryIntentAccess, so the activity's result handler can
     * tell when the permission screen returns.
     */
    public int intentRequestCode;
    /**
     * When false, tryIntentAccess skips the token-intent check and returns false at once.
     */
    public boolean enableAvoidLolipopBug;
    /**
     * The device account used by tryIntentAccess and fetchAcsid; both also need accountManager
     * set.
     */
    public Account account;
    public Account[] accounts;
    public AccountManager accountManager;
    public boolean debugEnabled;
    public final AccountInfo accountInfo = new AccountInfo();
    public final Servers servers = new Servers();

    /** サインイン API の 接続先 (設定 signin_api_url) */
    public final class Servers {
        public String baseUrl;

        public void prepare() {
            // The regex strips one trailing slash, so "x/api/" becomes "x/api". Paths such as
            // "/getLegacyAuth" then append without doubling the slash.
            baseUrl = activity.getString(R.string.signin_api_url).replaceAll("/$", "");
        }
    }

    public static GameAccountManager getInstance() {
        return instance;
    }

    public void log(String msg) {
        AppLogger.log("GameAccount:" + msg);
    }

    private SharedPreferences prefs() {
        // Every saved key lives in this one private preferences file, reopened by name on each
        // call.
        return activity.getSharedPreferences("GALNENIA_ACCOUNT", Context.MODE_PRIVATE);
    }

    // 規約に同意済みならサインイン、未同意なら規約ダイアログ
    public void checkAgreementAndShow() {
        // prepare must run first, because the posted task and later login calls build their URLs
        // from baseUrl.
        servers.prepare();
        // A missing or empty AGREETIME_KEY means the terms were never accepted and gives mode 1;
        // any stored value gives mode 2.
        activity.runOnUiThread(new AccountTask(this, prefs().getString("AGREETIME_KEY", "").length() == 0 ? 1 : 2));
    }

    public String getSavedMailAddress() {
        return prefs().getString("MAILADDRESS_KEY", "");
    }

    public String getSavedPassword() {
        return prefs().getString("PASSWORD_KEY", "");
    }

    /**
     * plain: password is as typed (it is hashed here); otherwise it is the saved hash.
     */
    public LoginResult login(String mailAddress, String password, boolean plain) {
        // Validation happens before any network call; a bad address returns ERROR_MAIL even when
        // the password is also empty.
        if (!isValidMail(mailAddress)) {
            return LoginResult.ERROR_MAIL;
        }
        if (password.length() == 0) {
            return LoginResult.ERROR_PASS;
        }
        // Typed input is hashed here, while the saved-hash path passes the stored value unchanged,
        // so both paths send the same form of password.
        String hashed = plain ? hashPassword(mailAddress, password) : password;
        AuthResponse response;
        try {
            response = new ApiClient(14).loginMailAccount(mailAddress, hashed, plain);
        } catch (JSONException e) {
            // A JSON failure becomes ERROR_NETWORK, which the switch below sends to its default
            // case.
            response = new AuthResponse(AuthResult.ERROR_NETWORK, 4);
        }
        log("login result=" + response.result);
        switch (response.result) {
            case SUCCESS:
                break;
            case ERROR_NOACCOUNT:
                return LoginResult.ERROR_ACCOUNT;
            case ERROR_BAN:
                return LoginResult.INVALID_USER;
            case ERROR_NOTOKEN_TIME:
                return LoginResult.ERROR_PASS_OVER;
            case ERROR_CANNOT_OTHERLOGIN:
                return LoginResult.ERROR_PASS_OVER_COUNT;
            // ERROR_NETWORK lands here, so a network failure is reported as ERROR_MAIL.
            default:
                return LoginResult.ERROR_MAIL;
        }
        // The token alone is not enough: a second call resolves the user id, and an empty id, from
        // no reply or no id field, fails the login.
        String userId = getUserIdByToken(response.platformToken, response.platform);
        if (userId.length() == 0) {
            return LoginResult.ERROR_MAIL;
        }
        // accountInfo changes only after both calls succeed, so a failed login leaves the previous
        // account values in place.
        accountInfo.userId = userId;
        accountInfo.userToken = response.platformToken;
        accountInfo.platform = response.platform;
        accountInfo.mailAddress = mailAddress;
        accountInfo.password = hashed;
        accountInfo.loginType = "GalneniaAccount";
        SharedPreferences.Editor editor = prefs().edit();
        editor.putString("MAILADDRESS_KEY", mailAddress);
        editor.putString("SELECTED_PLATFORM_KEY", response.platform);
        // SAVE_KEY defaults to true when it was never written, so the hash is kept unless saving
        // was turned off.
        if (prefs().getBoolean("SAVE_KEY", true)) {
            editor.putString("PASSWORD_KEY", hashed);
            // The length is stored only for typed passwords. A re-login from the saved hash leaves
            // the earlier count untouched, since the hash length says nothing about the typed one.
            if (plain) {
                editor.putInt("PASSWORDNUM_KEY", password.length());
            }
        } else {
            // Turning saving off removes both keys, so getSavedPassword then returns "".
            editor.remove("PASSWORD_KEY");
            editor.remove("PASSWORDNUM_KEY");
        }
        // apply writes to disk asynchronously, but the in-memory preferences update at once, so a
        // following getSavedPassword sees the new value.
        editor.apply();
        return LoginResult.SUCCESS;
    }

    // ID の 取得 (/getLegacyAuth)、取得できない場合は空文字
    public String getUserIdByToken(String token, String platform) {
        // Uri.encode escapes the token and platform, so characters such as & or = cannot split the
        // form fields.
        JSONObject object = AppLogger.postForm(servers.baseUrl + "/getLegacyAuth", "token=" + Uri.encode(token) + "&platform_code=" + Uri.encode(platform));
        // A null reply and an absent key (optString gives "") both reach the caller as an empty
        // id.
        return object == null ? "" : object.optString("galnenia_id");
    }

    public static boolean isValidMail(String mailAddress) {
        return Patterns.EMAIL_ADDRESS.matcher(mailAddress).matches();
    }

    // メールアドレスをキーにしたパスワードのハッシュ (SHA-256)
    public static String hashPassword(String mailAddress, String password) {
        try {
            StringBuilder hex = new StringBuilder();
            // The password and address are joined before hashing, so the same password under two
            // addresses gives different hashes. Each of the 32 digest bytes becomes two lowercase
            // hex digits, 64 characters in all.
            for (byte b : MessageDigest.getInstance("SHA-256").digest((password + mailAddress).getBytes("UTF-8"))) {
                hex.append(String.format("%02x", b));
            }
            return hex.toString();
        } catch (Exception e) {
            // Checked exceptions from the digest or the charset lookup are rethrown unchecked, so
            // callers need no throws clause.
            throw new IllegalStateException(e);
        }
    }

    public static boolean checkAuthToken(GameAccountManager manager, String token) throws JSONException {
        // True only when checkLegacyAuth returns 1 for the token under platform "android".
        return ApiClient.checkLegacyAuth(token, "android") == 1;
    }

    // アカウントへのアクセス許可が必要なら許可画面を出して true
    public static boolean tryIntentAccess(GameAccountManager manager) throws OperationCanceledException, AuthenticatorException, IOException {
        if (!manager.enableAvoidLolipopBug) {
            return false;
        }
        // getResult blocks until the account framework answers, so this must run off the main
        // thread. A KEY_INTENT in the result means the user must grant access first.
        Intent intent = manager.accountManager.getAuthToken(manager.account, TOKEN_TYPE, null, false, null, null).getResult().getParcelable(AccountManager.KEY_INTENT);
        if (intent == null) {
            return false;
        }
        // After this returns true, the caller waits for the activity result carrying
        // intentRequestCode before asking for the token again.
        manager.activity.startActivityForResult(intent, manager.intentRequestCode);
        return true;
    }

    // Google アカウント の トークン; "reAuth" は古いトークンを破棄して取り直す
    public static String fetchAcsid(GameAccountManager manager, String mode) throws OperationCanceledException, AuthenticatorException, IOException {
        if (mode.equals("reAuth")) {
            // peekAuthToken returns the cached token without a request; invalidating it forces the
            // call below to fetch a fresh one.
            manager.accountManager.invalidateAuthToken(manager.account.type, manager.accountManager.peekAuthToken(manager.account, TOKEN_TYPE));
        }
        // Blocks the calling thread. The true flag makes the framework post a notification, rather
        // than show a prompt, when the user has to act.
        return manager.accountManager.blockingGetAuthToken(manager.account, TOKEN_TYPE, true);
    }

    public void notifyFinish(AuthCallbackResult result) {
        log("notifyFinish:" + result);
        // INTENT_ACCESS_PERMISSION is neither success nor error: the permission screen is still
        // open, so nothing is reported yet.
        if (result == AuthCallbackResult.SUCCESS) {
            listener.onLoggedIn(accountInfo.getUserId(), accountInfo.userToken);
        } else if (result != AuthCallbackResult.INTENT_ACCESS_PERMISSION) {
            onError(result);
        }
    }

    public void onError(AuthCallbackResult result) {
        // The result is passed through unchanged; listener must be non-null.
        listener.onAuthFailed(result);
    }

    public void onLoggedOut() {
        log("onLoggedOut");
    }

    public void closeMenu() {
        log("closeMenu");
        // CloseClickListener in mode 1 calls this after dismissing the dialog.
        listener.onCloseMenu();
    }
}
