/*
 * Immutable holder of the application context, a wall clock and a monotonic clock. BackendRegistry
 * copies these, with a backend name, into the library's own CreationContext.
 */
package app.transport;

import android.content.Context;

import com.google.android.datatransport.runtime.time.Clock;

public final class CreationContext {
    public final Context applicationContext;
    public final Clock wallClock;
    public final Clock monotonicClock;

    public CreationContext(Context context, Clock wallClock, Clock monotonicClock) {
        super();
        this.applicationContext = context;
        this.wallClock = wallClock;
        this.monotonicClock = monotonicClock;
    }
}
