package app.reflect;

import androidx.activity.result.i_2;

public final class RegistryRunnable implements Runnable {
    public final i_2 registry;

    public RegistryRunnable(i_2 registry) {
        this.registry = registry;
    }

    @Override
    public final void run() {
        // The only effect is a null check on the registry, throwing if it is null.
        this.registry.getClass();
    }
}
