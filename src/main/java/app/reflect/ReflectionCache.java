package app.reflect;

import java.lang.reflect.Method;

// Shared holder for a reflectively looked-up method, guarded by a lock.
public abstract class ReflectionCache {
    /**
     * Reads and writes of these fields are expected to hold lock.
     */
    public static boolean initialized;
    public static Method method;
    public static final Object lock = new Object();
}
