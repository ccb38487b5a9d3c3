/*
 * Builds one of two objects from three ValueSource providers, chosen by kind, and reads the
 * providers again on every get(). Kind 0 reads a Context and two Clocks and returns a
 * CreationContext. Any other kind reads a Context, a String and an Integer and returns a
 * SchemaHelper. The providers are untyped, so a mismatch shows up as ClassCastException in get.
 */
package app.transport;

import android.content.Context;

import com.google.android.datatransport.runtime.time.Clock;

import factory.ValueFactory;
import inject.ValueSource;
import store.SchemaHelper;

public final class ServiceFactory implements ValueFactory {

    public final int kind;

    public final ValueSource contextProvider;
    public final ValueSource nameProvider;
    public final ValueSource idProvider;

    public ServiceFactory(ValueSource contextProvider, ValueSource nameProvider, ValueSource idProvider, int kind) {
        this.kind = kind;
        this.contextProvider = contextProvider;
        this.nameProvider = nameProvider;
        this.idProvider = idProvider;
    }

    @Override
    public final Object get() {
        switch (kind) {
            case 0: {
                Context context = ((Context) contextProvider.get());
                // For kind 0 the name and id providers supply the wall and monotonic clocks, in
                // that order.
                Clock wallClock = ((Clock) nameProvider.get());
                Clock monotonicClock = ((Clock) idProvider.get());
                return new CreationContext(context, wallClock, monotonicClock);
            }
            default: {
                Context context = ((Context) contextProvider.get());
                String name = (String) nameProvider.get();
                // Unboxing a null Integer throws NullPointerException; the SchemaHelper
                // constructor takes version before name.
                int version = ((Integer) idProvider.get());
                return new SchemaHelper(context, version, name);
            }
        }
    }
}
