package app.reflect;

/**
 * One font file of a family: its weight and slant, its index in a collection, its file name and the
 * id of its resource.
 */
public final class FontFile {
    public final int weight;
    public final boolean italic;
    /**
     * This index picks the font inside a collection file.
     */
    public final int ttcIndex;
    public final String fileName;
    public final int resourceId;

    /**
     * The parameter order differs from the field order: fileName comes first and resourceId last.
     */
    public FontFile(String fileName, int weight, boolean italic, int ttcIndex, int resourceId) {
        this.fileName = fileName;
        this.weight = weight;
        this.italic = italic;
        this.ttcIndex = ttcIndex;
        this.resourceId = resourceId;
    }
}
