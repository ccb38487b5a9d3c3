package app.reflect;

/** A font family from resources: its font files. */
public final class FontFamily {
    public final FontFile[] entries;

    public FontFamily(FontFile[] entries) {
        // The array is kept as given, not copied.
        this.entries = entries;
    }
}
