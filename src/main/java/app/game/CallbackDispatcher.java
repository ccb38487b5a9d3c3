/*
 * Delivers a FetchResult to whatever waits for it, chosen by kind. With kind 0 the target is a
 * FactoryLookup that receives the result directly. With any other kind the target is a key into
 * RequestWorker.pendingRequests: the dispatcher takes that key's list of CallbackDispatchers out
 * of the map under RequestWorker.lock, then calls each of them outside the lock.
 */
package app.game;

import java.util.ArrayList;

import callback.ResultCallback;
import androidx.collection.ArrayMap;
import support.FactoryLookup;

public final class CallbackDispatcher implements ResultCallback {

    /**
     * Holds either a FactoryLookup or a pending-request key, depending on kind; the constructor
     * does not check which.
     */
    public final Object listeners;
    public final int kind;

    public CallbackDispatcher(Object target, int kind) {
        super();
        this.kind = kind;
        this.listeners = target;
    }

    @Override
    public final void onResult(Object result) {
        switch (this.kind) {
            case 0: {
                // The result must be a FetchResult or this cast throws ClassCastException; null
                // passes the cast.
                this.dispatch((FetchResult) result);
                return;
            }
            default: {
                this.dispatch((FetchResult) result);
                return;
            }
        }
    }

    public final void dispatch(FetchResult result) {
        switch (this.kind) {
            case 0: {
                ((FactoryLookup) this.listeners).deliverResult(result);
                return;
            }
            default: {
                // Takes the callbacks waiting on this key and hands each the result.
                ArrayList pending;
                int i;
                synchronized (RequestWorker.lock) {
                    ArrayMap pendingRequests = RequestWorker.pendingRequests;
                    pending = (ArrayList) pendingRequests.getOrDefault(this.listeners, null);
                    if (pending == null) {
                        return;
                    }
                    // Removing the list while still holding the lock means a later dispatch for
                    // the same key cannot reach these callbacks again.
                    pendingRequests.remove(this.listeners);
                    i = 0;
                }
                // Looping outside the lock lets the callbacks take RequestWorker.lock themselves
                // without blocking; once removed, the list is no longer reachable through the map.
                for (; i < pending.size(); i++) {
                    ((CallbackDispatcher) pending.get(i)).onResult(result);
                }
                return;
            }
        }
    }
}
