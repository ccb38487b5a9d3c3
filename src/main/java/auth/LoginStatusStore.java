package auth;

import com.galnenia.izanagiOfficial.UE3JavaApp;

import listener.ResultListener;
import model.LoginInfo;
import platform.StringCallback;

/**
 * サインイン の 状態: 結果 の 通知先 と サインイン中 の ID・トークン
 */
public final class LoginStatusStore {
    /**
     * Static, so one login is shared by every store; the two listeners start null.
     */
    public static LoginInfo loginInfo;

    public final UE3JavaApp app;
    public StringCallback listener;
    public ResultListener resultListener;

    public LoginStatusStore(UE3JavaApp app) {
        this.app = app;
    }
}
