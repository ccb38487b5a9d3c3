package recreate;

import android.os.IBinder;

import java.lang.reflect.Method;

/**
 * The framework's ActivityThread.performStopActivity, with and without the reason string; null
 * where the platform has no such method.
 */
public final class Recreator {
    /**
     * Looked up once at class load. Either may be null, so check before invoking.
     */
    public static final Method stopWithReason = find(IBinder.class, boolean.class, String.class);
    public static final Method stopWithoutReason = find(IBinder.class, boolean.class);

    private static Method find(Class<?>... types) {
        try {
            Method method = Class.forName("android.app.ActivityThread").getDeclaredMethod("performStopActivity", types);
            method.setAccessible(true);
            return method;
        } catch (Throwable t) {
            return null;
        }
    }
}
