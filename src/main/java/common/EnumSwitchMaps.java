/*
 * Maps each LoginResult and RegisterCheckResult constant, by ordinal, to a case number from 1 up
 * for switch statements. Constants left unlisted keep 0, so a switch on them reaches its default.
 */
package common;

import app.account.LoginResult;
import app.account.RegisterCheckResult;

/**
 * switch 文用の対応表
 */
public final class EnumSwitchMaps {
    /**
     * Sized by values().length, so every ordinal has a slot; for example, SUCCESS's slot holds 7.
     */
    public static final int[] LOGIN_RESULT = new int[LoginResult.values().length];
    public static final int[] REGISTER_CHECK_RESULT = new int[RegisterCheckResult.values().length];

    static {
        LOGIN_RESULT[LoginResult.ERROR_MAIL.ordinal()] = 1;
        LOGIN_RESULT[LoginResult.ERROR_PASS.ordinal()] = 2;
        LOGIN_RESULT[LoginResult.ERROR_ACCOUNT.ordinal()] = 3;
        LOGIN_RESULT[LoginResult.ERROR_PASS_OVER.ordinal()] = 4;
        LOGIN_RESULT[LoginResult.ERROR_PASS_OVER_COUNT.ordinal()] = 5;
        LOGIN_RESULT[LoginResult.INVALID_USER.ordinal()] = 6;
        LOGIN_RESULT[LoginResult.SUCCESS.ordinal()] = 7;

        // The nine register-check constants get 1 to 9 in the order listed; a new enum constant
        // needs a line here only if a switch must tell it apart.
        REGISTER_CHECK_RESULT[RegisterCheckResult.ERROR_CHECKMAILERROR.ordinal()] = 1;
        REGISTER_CHECK_RESULT[RegisterCheckResult.ERROR_PASSWORD_NOSAME.ordinal()] = 2;
        REGISTER_CHECK_RESULT[RegisterCheckResult.ERROR_PASSWORD_CHARCOUNT.ordinal()] = 3;
        REGISTER_CHECK_RESULT[RegisterCheckResult.NETWORK_ERROR.ordinal()] = 4;
        REGISTER_CHECK_RESULT[RegisterCheckResult.ERROR_PARAM_10001.ordinal()] = 5;
        REGISTER_CHECK_RESULT[RegisterCheckResult.ERROR_REGISTERED_40001.ordinal()] = 6;
        REGISTER_CHECK_RESULT[RegisterCheckResult.ERROR_SAME_ID_40002.ordinal()] = 7;
        REGISTER_CHECK_RESULT[RegisterCheckResult.ERROR_MAIL_40003.ordinal()] = 8;
        REGISTER_CHECK_RESULT[RegisterCheckResult.ERROR_PASSWORD_CHARS.ordinal()] = 9;
    }
}
