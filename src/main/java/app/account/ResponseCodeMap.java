/*
 * Builds a static table, sized to the count of values s_2._values$1() returns, that maps five
 * positions to case numbers 1 to 5; every other position stays 0.
 */
package app.account;

import com.android.billingclient.api.s_2;

/**
 * switch 文用の対応表
 */
public abstract class ResponseCodeMap {
    public static final int[] responseCodes = new int[ s_2._values$1().length];

    static {
        try {
            responseCodes[4] = 1;
        } catch (NoSuchFieldError ignored) {
        }

        try {
            responseCodes[0] = 2;
        } catch (NoSuchFieldError ignored) {
        }

        try {
            // Index 7 requires the table to hold at least eight entries.
            responseCodes[7] = 3;
        } catch (NoSuchFieldError ignored) {
        }

        try {
            responseCodes[6] = 4;
        } catch (NoSuchFieldError ignored) {
        }

        try {
            responseCodes[1] = 5;
        } catch (NoSuchFieldError ignored) {
        }

    }
}
