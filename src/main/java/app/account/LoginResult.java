package app.account;

/**
 * メールアドレス ログイン の 結果
 */
public enum LoginResult {
    SUCCESS,
    ERROR_MAIL,
    ERROR_PASS,
    ERROR_ACCOUNT,
    ERROR_PASS_OVER,
    ERROR_PASS_OVER_COUNT,
    INVALID_USER
}
