package app.game;

import android.net.Uri;

/** A font offered by a font provider: where to read it, its weight and slant. */
public final class FontEntry {
    public final Uri uri;
    public final int weight;
    public final boolean italic;

    /**
     * Values are stored as given. Nothing is checked here.
     */
    public FontEntry(Uri uri, int weight, boolean italic) {
        this.uri = uri;
        this.weight = weight;
        this.italic = italic;
    }
}
