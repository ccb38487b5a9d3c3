package app.transport;

import android.content.Context;

import timing.TimeSource;

/**
 * Bundles the application context with the wall and monotonic clocks handed to backend factories.
 */
public final class CreationContext {
    public final Context applicationContext;
    public final TimeSource wallClock;
    public final TimeSource monotonicClock;

    public CreationContext(Context context, TimeSource wallClock, TimeSource monotonicClock) {
        super();
        this.applicationContext = context;
        this.wallClock = wallClock;
        this.monotonicClock = monotonicClock;
    }
}
