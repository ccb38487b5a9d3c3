/*
 * Outcome codes of the sign-in server call; GameAccountManager.login turns each into a
 * LoginResult, and ERROR_NETWORK falls through to ERROR_MAIL.
 */
package app.account;

/**
 * /getIntegrationAuth の 結果
 */
public enum AuthResult {
    SUCCESS,
    ERROR_NETWORK,
    ERROR_NOACCOUNT,
    ERROR_BAN,
    ERROR_CANNOT_OTHERLOGIN,
    ERROR_NOTOKEN_TIME
}
