package androidx.lifecycle;

/**
 * kind の番号で 役を 選ぶ 値 (ApiClient.findClosestFont: 0 = FontEntry を読む、1 = FontFile を読む)
 */
public final class FontAccessor {
    public final int kind;

    /**
     * kind is fixed once the object is built.
     */
    public FontAccessor(int kind) {
        this.kind = kind;
    }
}
