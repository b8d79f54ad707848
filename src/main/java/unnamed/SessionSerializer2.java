/*
 * DataStore serializer that stores SessionData as UTF-8 JSON. readFrom reads the whole stream and
 * decodes it; any failure is rethrown as CorruptionException, which DataStore passes to its
 * corruption handler when one is configured. writeTo encodes the value and writes the bytes
 * straight to the file stream inside the output. The output must be a FileBackedOutputStream
 * holding a FileOutputStream, or the casts throw.
 */
package unnamed;

import androidx.datastore.core.CorruptionException;

import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public final class SessionSerializer2 implements Serializer2 {
    public final EventFactory factory;

    public SessionSerializer2(EventFactory factory1) {
        this.factory = factory1;
    }

    @Override
    public final Object getDefaultValue() {
        // Used when no stored data exists: an event built from null, with both other fields null.
        return new SessionData(this.factory.buildEvent(null), null, null);
    }

    @Override
    public final Object readFrom(final InputStream input, final CoroutineCallback continuation) throws CorruptionException {
        try {
            String jsonString = new String(ErrorReporter.readAll(input), TextEncodings.UTF_8);
            JsonFormat kotlinJson = JsonFormat.DEFAULT;
            return (SessionData) kotlinJson.decodeFromString(SessionData.Companion.serializer(), jsonString);
        } catch (Exception e) {
            throw new CorruptionException("Cannot parse session data", e);
        }
    }

    @Override
    public final Object writeTo(final Object schema, final OutputStream output, final CoroutineCallback cont) throws IOException {
        JsonFormat kotlinJson = JsonFormat.DEFAULT;
        String jsonBackToString = kotlinJson.encodeToString(SessionData.Companion.serializer(), (SessionData) schema);
        byte[] jsonByteArray = jsonBackToString.getBytes(TextEncodings.UTF_8);
        ((FileOutputStream) ((FileBackedOutputStream) output).fileStream).write(jsonByteArray);
        // Returns a completion marker instead of suspending.
        return VoidResult.INSTANCE;
    }
}
