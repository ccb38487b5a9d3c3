package common;

import app.account.LoginResult;
import app.account.RegisterCheckResult;

/**
 * switch 文用の対応表
 */
public final class EnumSwitchMaps {
    public static final int[] $SwitchMap$app$account$LoginResult = new int[LoginResult.values().length];
    public static final int[] $SwitchMap$app$account$RegisterCheckResult = new int[RegisterCheckResult.values().length];

    static {
        $SwitchMap$app$account$LoginResult[LoginResult.ERROR_MAIL.ordinal()] = 1;
        $SwitchMap$app$account$LoginResult[LoginResult.ERROR_PASS.ordinal()] = 2;
        $SwitchMap$app$account$LoginResult[LoginResult.ERROR_ACCOUNT.ordinal()] = 3;
        $SwitchMap$app$account$LoginResult[LoginResult.ERROR_PASS_OVER.ordinal()] = 4;
        $SwitchMap$app$account$LoginResult[LoginResult.ERROR_PASS_OVER_COUNT.ordinal()] = 5;
        $SwitchMap$app$account$LoginResult[LoginResult.INVALID_USER.ordinal()] = 6;
        $SwitchMap$app$account$LoginResult[LoginResult.SUCCESS.ordinal()] = 7;

        $SwitchMap$app$account$RegisterCheckResult[RegisterCheckResult.ERROR_CHECKMAILERROR.ordinal()] = 1;
        $SwitchMap$app$account$RegisterCheckResult[RegisterCheckResult.ERROR_PASSWORD_NOSAME.ordinal()] = 2;
        $SwitchMap$app$account$RegisterCheckResult[RegisterCheckResult.ERROR_PASSWORD_CHARCOUNT.ordinal()] = 3;
        $SwitchMap$app$account$RegisterCheckResult[RegisterCheckResult.NETWORK_ERROR.ordinal()] = 4;
        $SwitchMap$app$account$RegisterCheckResult[RegisterCheckResult.ERROR_PARAM_10001.ordinal()] = 5;
        $SwitchMap$app$account$RegisterCheckResult[RegisterCheckResult.ERROR_REGISTERED_40001.ordinal()] = 6;
        $SwitchMap$app$account$RegisterCheckResult[RegisterCheckResult.ERROR_SAME_ID_40002.ordinal()] = 7;
        $SwitchMap$app$account$RegisterCheckResult[RegisterCheckResult.ERROR_MAIL_40003.ordinal()] = 8;
        $SwitchMap$app$account$RegisterCheckResult[RegisterCheckResult.ERROR_PASSWORD_CHARS.ordinal()] = 9;
    }
}
