/*
 * Checks three pieces of the transport code under Robolectric: a registry that builds a backend by
 * name and caches it, a service factory whose final int argument picks what `get()` produces, and
 * a response value type's string form, equality and hash. The factory's kind 0 result is cast to a
 * `CreationContext` and passed to the registry.
 */
package app.transport;

import static org.junit.Assert.*;

import android.content.Context;

import com.google.android.datatransport.runtime.backends.TransportBackend;
import com.google.android.datatransport.runtime.time.Clock;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import store.SchemaHelper;

@RunWith(RobolectricTestRunner.class)
public class BackendRegistryTest {
    final Context ctx = RuntimeEnvironment.getApplication();
    /**
     * A fixed clock reporting 1000 ms, passed as both clock suppliers of the kind 0 factory.
     */
    final Clock clock = () -> 1000L;

    @Test
    public void registryCreatesTheNamedBackendOnceAndForgetsUnknownNames() {
        // With 0 as the final argument the factory reads its suppliers as a context and two
        // clocks, and the cast fails if anything but a `CreationContext` comes out.
        CreationContext cc = (CreationContext) new ServiceFactory(() -> ctx, () -> clock, () -> clock, 0).get();
        BackendRegistry r = new BackendRegistry(ctx, cc);
        TransportBackend cct = r.getBackend("cct");
        assertEquals("CctTransportBackend", cct.getClass().getSimpleName());
        // The second lookup must return the cached instance, not a freshly built backend.
        assertSame(cct, r.getBackend("cct"));
        assertNull(r.getBackend("nope"));
        // An unknown name yields null and leaves no entry in `backendCache`, so a null result is
        // never cached.
        assertFalse(r.backendCache.containsKey("nope"));
    }

    @Test
    public void serviceFactoryKind1OpensTheNamedDatabaseAtItsVersion() {
        // With kind 1 the same three suppliers are read as context, database file name and schema
        // version.
        SchemaHelper db = (SchemaHelper) new ServiceFactory(() -> ctx, () -> "events.db", () -> 3, 1).get();
        assertEquals(3, db.getReadableDatabase().getVersion());
        assertTrue(ctx.getDatabasePath("events.db").exists());
    }

    @Test
    public void responsesCompareByStatusAndWait() {
        BackendResponse r = new BackendResponse(2, 100);
        assertEquals("BackendResponse{status=TRANSIENT_ERROR, nextRequestWaitMillis=100}", r.toString());
        assertEquals(r, new BackendResponse(2, 100));
        assertEquals(r.hashCode(), new BackendResponse(2, 100).hashCode());
        assertNotEquals(r, new BackendResponse(3, 100));
        assertNotEquals(r, new BackendResponse(2, 101));
        // Status 0 makes the constructor throw, while status 2 prints as `TRANSIENT_ERROR`.
        assertThrows(NullPointerException.class, () -> new BackendResponse(0, 100));
    }
}
