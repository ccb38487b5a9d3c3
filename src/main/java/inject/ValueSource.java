package inject;

/** Hands out a value on each get(). */
public interface ValueSource {
    /**
     * Subtypes such as ValueFactory decide whether each call builds a new object.
     */
    Object get();
}
