/*
 * One constant per outcome of sending the reset mail; the constants carry no fields, so callers
 * compare them directly.
 */
package app.account;

/**
 * パスワード再設定メール の 結果
 */
public enum MailSendResult {
    SUCCESS,
    ERROR_MAIL,
    NETWORK_ERROR,
    ERROR_MAILSERVERTIMEOUT_20001,
    ERROR_NOACCOUNT_20002,
    ERROR_MAIL_COUNT_40003
}
