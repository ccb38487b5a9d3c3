/*
 * Builds a map from backend name to factory class name the first time findFactory runs, and reuses
 * it on later calls. Each lookup then creates a new factory instance by reflection from the class
 * name. The same object also passes a fetched typeface on to a stored font callback.
 */
package support;

import android.content.ComponentName;
import android.content.Context;
import android.content.pm.PackageManager;
import android.content.pm.ServiceInfo;
import android.os.Bundle;
import android.util.Log;

import com.google.android.datatransport.cct.CctBackendFactory;
import com.google.android.datatransport.runtime.backends.TransportBackendDiscovery;

import java.util.HashMap;

import androidx.activity.result.TypefaceCallback;
import androidx.core.provider.FontsContractCompat;
import app.game.FetchResult;

/**
 * Finds backend factories by name from the meta-data of the TransportBackendDiscovery service:
 * each "backend:<factory class>" entry lists the names (comma separated) that class serves.
 */
public final class FactoryLookup {

    public final Context context;
    /**
     * Stays null until the first findFactory call fills it; afterwards it is never rebuilt.
     */
    public HashMap<String, String> factoryClasses;
    /**
     * Used without a null check, so it has to be set before deliverResult receives a successful
     * result.
     */
    public TypefaceCallback fontCallback;

    public FactoryLookup(Context context) {
        this.context = context;
    }

    // Null when no factory is registered for the name or it cannot be created.
    public final CctBackendFactory findFactory(String name) {
        // If the service info cannot be found, the map is still left empty rather than null. Later
        // calls then skip the package lookup and return null.
        if (factoryClasses == null) {
            factoryClasses = new HashMap<>();
            try {
                ServiceInfo info = context.getPackageManager().getServiceInfo(
                        new ComponentName(context, TransportBackendDiscovery.class), PackageManager.GET_META_DATA);
                Bundle metaData = info.metaData;
                if (metaData != null) {
                    for (String key : metaData.keySet()) {
                        Object value = metaData.get(key);
                        if (value instanceof String && key.startsWith("backend:")) {
                            // The limit of -1 keeps empty pieces, which the trim check then drops.
                            // For example, "cct, ,x" maps cct and x to the same class.
                            for (String backend : ((String) value).split(",", -1)) {
                                if (!backend.trim().isEmpty()) {
                                    // substring(8) removes the eight-character "backend:" prefix.
                                    // A name listed under two keys ends up with whichever key is
                                    // seen last.
                                    factoryClasses.put(backend.trim(), key.substring(8));
                                }
                            }
                        }
                    }
                }
            } catch (PackageManager.NameNotFoundException e) {
                Log.w("BackendRegistry", "Application info not found.");
            }
        }
        String className = factoryClasses.get(name);
        if (className == null) {
            return null;
        }
        try {
            // A new instance is made on every call; factories are not cached. The class needs a
            // no-argument constructor.
            return (CctBackendFactory) Class.forName(className).getDeclaredConstructor().newInstance();
        } catch (ReflectiveOperationException | ClassCastException e) {
            Log.w("BackendRegistry", "Could not instantiate " + className, e);
            return null;
        }
    }

    // A found font goes to the waiting callback; a failed request hands it nothing.
    public final void deliverResult(FetchResult result) {
        if (result.result == FontsContractCompat.FontRequestCallback.RESULT_OK) {
            fontCallback.onTypeface(result.typeface);
        }
    }
}
