/*
 * Writes a FileEntry's filename and contents as two named object fields through a ValueWriter
 * context, filename first, using one shared encoder instance.
 */
package unnamed;

import java.io.IOException;

/** Encodes the name and contents of a file entry. */
public final class FileEncoder implements ObjectEncoder {
  public static final FileEncoder instance = new FileEncoder();

  public static final FieldDescriptor FILENAME_KEY = FieldDescriptor.of("filename");
  public static final FieldDescriptor CONTENTS_KEY = FieldDescriptor.of("contents");

  @Override
  public void encode(Object value, Object context) throws IOException {
    // Throws ClassCastException if the context is not a ValueWriter.
    ValueWriter out = (ValueWriter) context;
    out.writeObject(FILENAME_KEY, ((FileEntry) value).filename);
    out.writeObject(CONTENTS_KEY, ((FileEntry) value).contents);
  }
}
