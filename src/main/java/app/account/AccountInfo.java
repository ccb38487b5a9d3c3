/*
 * Plain holder of the signed-in account. Strings start empty, and loginType and platform start at
 * "None" and "none" before sign-in. setAndroidCredentials stores a token and an id and marks the
 * platform as android.
 */
package app.account;

/**
 * サインイン中 の アカウント
 */
public final class AccountInfo {
    public String userId = "";
    public String userToken = "";
    public String mailAddress = "";
    public String password = "";
    public String loginType = "None";
    public String platform = "none";
    public String terminalId = "";

    public String getUserId() {
        return userId;
    }

    public void setAndroidCredentials(String token, String id) {
        userToken = token;
        userId = id;
        platform = "android";
    }
}
