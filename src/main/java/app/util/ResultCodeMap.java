package app.util;

/** Node of a NodeList, linked both ways. */
public class ResultCodeMap {
    /**
     * Null at either end of the list; next and previous must stay mirrored.
     */
    public ResultCodeMap next;
    public ResultCodeMap previous;
}
