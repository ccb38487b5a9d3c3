/*
 * Creates transport backends by name on demand and caches them. On a cache miss, getBackend asks
 * FactoryLookup for a CctBackendFactory. It builds the library's CreationContext from the context
 * and both clocks held here plus the name, then stores the new backend. The method is
 * synchronized, so concurrent callers asking for one name get a single backend.
 */
package app.transport;

import android.content.Context;

import com.google.android.datatransport.cct.CctBackendFactory;
import com.google.android.datatransport.runtime.backends.TransportBackend;

import java.util.HashMap;

import support.FactoryLookup;

public final class BackendRegistry {

    public final CreationContext creationContext;

    /**
     * Maps backend name to the TransportBackend created for it; it is guarded by this instance's
     * monitor through getBackend.
     */
    public final HashMap backendCache;

    public final FactoryLookup factoryLookup;

    public BackendRegistry(Context context, CreationContext creationContext) {
        super();
        this.backendCache = new HashMap();
        this.factoryLookup = new FactoryLookup(context);
        this.creationContext = creationContext;
    }

    // Returns the cached backend for the name, creating it on first use.
    public final synchronized TransportBackend getBackend(String name) {
        if (this.backendCache.containsKey(name)) {
            return (TransportBackend) this.backendCache.get(name);
        }
        CctBackendFactory factory = this.factoryLookup.findFactory(name);

        // A name with no factory returns null and is not cached, so each later call repeats the
        // factory lookup.
        if (factory == null) {
            return null;
        }
        CreationContext creationContext = this.creationContext;
        TransportBackend backend = factory.create(com.google.android.datatransport.runtime.backends.CreationContext.create(creationContext.applicationContext, creationContext.wallClock, creationContext.monotonicClock, name));
        this.backendCache.put(name, backend);
        return backend;
    }
}
