/*
 * Wraps one FontRequest fetch as a Callable so it can run on another thread. The constructor
 * captures the name, context, request and version, and call() passes them unchanged to
 * RequestWorker.fetch and returns its FetchResult. Both branches of each switch on kind make the
 * same call, so kind does not change what call() returns.
 */
package app.game;

import android.content.Context;

import java.util.concurrent.Callable;

import androidx.core.provider.FontRequest;

public final class BackendCallable implements Callable {

    public final String name;
    public final Context context;
    public final FontRequest factory;
    public final int version;
    public final int kind;

    public BackendCallable(String name, Context context, FontRequest factory, int version, int kind) {
        super();
        this.kind = kind;
        this.name = name;
        this.context = context;
        this.factory = factory;
        this.version = version;
    }

    public final FetchResult createBackend() {
        switch(kind) {
            case 0:
                return RequestWorker.fetch(name, context, factory, version);
            default:
                return RequestWorker.fetch(name, context, factory, version);
        }
    }

    @Override
    public final Object call() {
        switch(this.kind) {
            case 0:
                return this.createBackend();
            default:
                return this.createBackend();
        }
    }
}
