package androidx.lifecycle;

/**
 * b の番号で 役を 選ぶ 値 (ApiClient.findClosestFont: 0 = FontEntry を読む、1 = FontFile を読む)
 */
public final class f0_2 {
    public final int b;

    public f0_2(int b) {
        this.b = b;
    }
}
