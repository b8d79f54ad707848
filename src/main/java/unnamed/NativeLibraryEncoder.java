/*
 * Writes a native library record as three fields, arch, libraryName and buildId, in that order,
 * each under a FieldKey created from its name.
 */
package unnamed;

import java.io.IOException;

public final class NativeLibraryEncoder implements ValueEncoder {
    public static final NativeLibraryEncoder INSTANCE = new NativeLibraryEncoder();
    public static final FieldKey archKey = FieldKey.of("arch");
    public static final FieldKey libraryNameKey = FieldKey.of("libraryName");
    public static final FieldKey buildIdKey = FieldKey.of("buildId");

    @Override
    public final void encode(Object nativeLibraryModel, Object valueWriter) throws IOException {
        NativeLibraryData data = (NativeLibraryData) nativeLibraryModel;
        ValueWriter writer = (ValueWriter) valueWriter;
        // The model is cast to NativeLibraryData and then to NativeLibraryEntry, so anything that
        // is not an entry throws ClassCastException.
        NativeLibraryEntry entry = (NativeLibraryEntry) data;
        writer.writeObject(archKey, entry.arch);
        writer.writeObject(libraryNameKey, entry.libraryName);
        writer.writeObject(buildIdKey, entry.buildId);
    }
}
