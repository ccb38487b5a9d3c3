package com.android.billingclient.api;

/**
 * R8 が まとめた enum の ヘルパー
 */
public final class s_2 {

    /** values() of the enum that app.account.ResponseCodeMap maps */
    public static int[] _values$1() {
        return androidx.fragment.app.p1.i(8);
    }

    // The receipt server's codes. An item result is 1..14: 1, 7-12 and 14 deliver, 2-3 are errors,
    // 4-6 ask for a retry, 13 asks the user. A receipt answer is of type 1..3: 1 weighs each item,
    // 2 takes the last item, 3 delivers.
    private static final int[] ITEM_CODES = {0, 10001, 10002, 20001, 20002, 20003, 30001, 30002, 30003, 40001, 40002, 40003, 50001, 60001};
    private static final int[] RECEIPT_CODES = {0, 1, 2};
    private static final String[] DEALS = {"DELIVER", "RETRY", "CONFIRM", "ERROR"};

    /** values() of the receipt item results */
    public static int[] _values() {
        // Sized from ITEM_CODES, so the count follows the table.
        return androidx.fragment.app.p1.i(ITEM_CODES.length);
    }

    /** server code of a receipt item result */
    public static int b(int item) {
        // Results are 1-based: item 1 reads index 0; anything outside 1 to 14 throws
        // ArrayIndexOutOfBoundsException.
        return ITEM_CODES[item - 1];
    }

    /** server code of a receipt answer type */
    public static int a(int type) {
        // Type 1 to 3 maps to index 0 to 2, e.g. type 2 gives 1; other values throw.
        return RECEIPT_CODES[type - 1];
    }

    /** name() of a receipt deal */
    public static String j(int deal) {
        // Deal 1 to 4, e.g. deal 2 gives "RETRY"; other values throw.
        return DEALS[deal - 1];
    }

    /** name() of a billing failure */
    public static String k(int code) {
        switch (code) {
            case 3: return "INIT_FAILED";
            case 4: return "REFRESH_FAILED";
            case 5: return "REQUEST_FAILED";
            case 6: return "PURCHASE_FAILED";
            case 8: return "BAD_RESPONSE";
            case 9: return "NO_RECEIPT_URL";
            case 12: return "UNKNOWN_DEAL";
            case 14: return "USER_CANCELED";
            case 15: return "ACCOUNT_MISMATCH";
            case 16: return "PENDING";
            // Codes with no name fall back to their decimal text, e.g. 7 gives "7".
            default: return String.valueOf(code);
        }
    }

    private static final String[] BACKEND_STATUSES = {"OK", "TRANSIENT_ERROR", "FATAL_ERROR", "INVALID_PAYLOAD"};

    /** name() of a transport backend response status */
    public static String l(int status) {
        // Status 1 to 4; other values throw.
        return BACKEND_STATUSES[status - 1];
    }
}
