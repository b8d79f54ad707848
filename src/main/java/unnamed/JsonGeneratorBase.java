/*
 * Abstract JSON writer contract: subclasses supply the primitive write operations, and this base
 * builds writeStringField by calling writeFieldName and then writeString. Errors are raised as
 * JsonGenerationException through _throw, which uses rethrow to throw that checked exception
 * without a throws clause.
 */
package unnamed;

import com.fasterxml.jackson.core.JsonGenerationException;

import java.io.Closeable;
import java.io.Flushable;

public abstract class JsonGeneratorBase implements Closeable, Flushable {

    public WriteContext writeContext;

    static {
        FeatureSets.fromDefaults(JsonGeneratorFeature.values());
        JsonGeneratorFeature.CAN_WRITE_FORMATTED_NUMBERS.getMask();
        JsonGeneratorFeature.CAN_WRITE_BINARY_NATIVELY.getMask();
    }

    /**
     * Writes the name before the value, because a value inside an object needs its field name
     * first.
     */
    public final void writeStringField(String str, String str2) {
        writeFieldName(str);
        writeString(str2);
    }

    /**
     * Always throws and never returns normally.
     */
    public static void _throw(String str) {
        try {
            throw new JsonGenerationException(str, null, null);
        } catch (Throwable thrown) {
            // The throw in front of rethrow lets the compiler treat this path as ending; rethrow
            // itself throws, so no RuntimeException is ever returned.
            throw rethrow(thrown);
        }
    }

    public abstract void writeEndArray();

    public abstract void writeEndObject();

    public abstract void writeString(String str);

    public abstract void writeFieldName(String str);

    public abstract void writeBoolean(boolean z);

    public abstract void writeStartArray();

    public abstract void writeStartObject();

    public abstract void writeNull();

    public abstract void writeNumber(double d);

    public abstract void writeNumber(long j);

    public abstract void writeRaw(char c);

    public abstract void writeSerialized(SerializableText text);

    public abstract void writeRawValue(String str);

    public abstract void writeRaw(char[] cArr, int i);

    // Rethrows a checked exception without declaring it.
    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        // At the call site T is inferred as RuntimeException, so the cast is unchecked and the
        // original JsonGenerationException propagates unchanged.
        throw (T) thrown;
    }
}
