package com.android.billingclient.api;

/**
 * R8 が まとめた enum の ヘルパー と 文字列連結
 */
public final class s_2 {

    public static String e(String a, String b, String c) {
        return a + b + c;
    }
}
