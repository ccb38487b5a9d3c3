package app.reflect;

/** One font file of a family: its weight and slant, the id of its resource, and its file name. */
public final class FontFile {
    public final int weight;
    public final boolean italic;
    public final int ttcIndex;
    public final String fileName;

    public FontFile(String fileName, int weight, boolean italic, int ttcIndex) {
        this.fileName = fileName;
        this.weight = weight;
        this.italic = italic;
        this.ttcIndex = ttcIndex;
    }
}
