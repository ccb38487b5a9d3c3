package serializer;

import com.google.firebase.encoders.DataEncoder;
import com.google.firebase.encoders.ObjectEncoder;
import com.google.firebase.encoders.ValueEncoder;
import com.google.firebase.encoders.json.JsonDataEncoderBuilder;

import java.io.IOException;
import java.io.Writer;
import java.util.Map;

import model.Document;

/** Writes documents as JSON to out with the given encoders. */
public final class DocumentWriter {
    public final Writer out;
    private final DataEncoder encoder;

    public DocumentWriter(Writer out, Map<Class<?>, ObjectEncoder<?>> objectEncoders, Map<Class<?>, ValueEncoder<?>> valueEncoders, ObjectEncoder<Object> fallbackEncoder, boolean ignoreNullValues) {
        this.out = out;
        // When true, null fields are left out of the JSON instead of being written as null.
        JsonDataEncoderBuilder builder = new JsonDataEncoderBuilder().ignoreNullValues(ignoreNullValues);
        for (Map.Entry<Class<?>, ObjectEncoder<?>> entry : objectEncoders.entrySet()) {
            // The raw casts let wildcard-typed entries reach the typed registerEncoder overloads.
            builder.registerEncoder((Class) entry.getKey(), (ObjectEncoder) entry.getValue());
        }
        for (Map.Entry<Class<?>, ValueEncoder<?>> entry : valueEncoders.entrySet()) {
            builder.registerEncoder((Class) entry.getKey(), (ValueEncoder) entry.getValue());
        }
        // Without a fallback, a class with no encoder fails with EncodingException.
        if (fallbackEncoder != null) {
            builder.registerFallbackEncoder(fallbackEncoder);
        }
        // Entries were copied into the builder above, so later changes to the passed maps do not
        // reach this writer.
        this.encoder = builder.build();
    }

    public void write(Document document) throws IOException {
        // Each call encodes one document straight to out.
        encoder.encode(document, out);
    }

    // write already closes every object it opened, so nothing is left to end here.
    public void finish() throws IOException {
    }
}
