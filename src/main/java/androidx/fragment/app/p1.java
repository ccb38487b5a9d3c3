package androidx.fragment.app;

/**
 * R8 の enum unboxing の ヘルパー: enum の値は ordinal + 1、null は 0
 */
public final class p1 {

    /** ordinal() */
    public static int f(int e) {
        // The value 0 stands for null, so asking for its ordinal throws, as a null enum would.
        if (e == 0) {
            throw new NullPointerException();
        }
        return e - 1;
    }

    /** values() of an enum with n values */
    public static int[] i(int n) {
        int[] values = new int[n];
        for (int k = 0; k < n; k++) {
            // For example, n = 3 gives {1, 2, 3}, the encoded values in ordinal order.
            values[k] = k + 1;
        }
        return values;
    }

    /** equals() */
    public static boolean d(int a, int b) {
        // Only a is checked for null. A b of 0 compares unequal to every encoded value.
        if (a == 0) {
            throw new NullPointerException();
        }
        return a == b;
    }
}
