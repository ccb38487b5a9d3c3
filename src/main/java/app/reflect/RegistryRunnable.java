/*
 * A Runnable holding a callback; running it calls only getClass on the callback, which throws
 * NullPointerException when the callback is null.
 */
package app.reflect;

import androidx.activity.result.TypefaceCallback;

public final class RegistryRunnable implements Runnable {
    public final TypefaceCallback registry;

    public RegistryRunnable(TypefaceCallback registry) {
        this.registry = registry;
    }

    @Override
    public final void run() {
        this.registry.getClass();
    }
}
