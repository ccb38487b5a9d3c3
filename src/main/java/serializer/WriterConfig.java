package serializer;

import com.google.firebase.encoders.ObjectEncoder;
import com.google.firebase.encoders.ValueEncoder;

import java.util.HashMap;
import java.util.Map;

/**
 * The encoders of a JSON document writer: per class an object encoder (fields) or a value encoder
 * (a single value), a fallback for other classes, and whether null values are left out.
 */
public final class WriterConfig {
    public final Map<Class<?>, ObjectEncoder<?>> objectEncoders = new HashMap<>();
    public final Map<Class<?>, ValueEncoder<?>> valueEncoders = new HashMap<>();
    /**
     * Null leaves DocumentWriter without a fallback, so an unregistered class fails to encode.
     */
    public ObjectEncoder<Object> fallbackEncoder;
    /**
     * False by default, so nulls are written.
     */
    public boolean ignoreNullValues;
}
