package app.search;

/** Resource id shared by the compat wrappers. */
public final class ResourceIds {
    /**
     * Static and mutable; 0 until assigned, and every wrapper reads this one field.
     */
    public static int defaultId;
}
