/*
 * Checks that RegistryRunnable.run works with any registry and throws NullPointerException without
 * one.
 */
package app.reflect;

import static org.junit.Assert.*;

import org.junit.Test;

public class RegistryRunnableTest {
    @Test
    public void runNeedsARegistry() {
        new RegistryRunnable(typeface -> {}).run();
        assertThrows(NullPointerException.class, new RegistryRunnable(null)::run);
    }
}
