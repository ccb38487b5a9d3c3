package factory;

import inject.ValueSource;

/** A ValueSource that builds a new product on each get(). */
public interface ValueFactory extends ValueSource {
}
