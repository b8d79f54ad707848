/*
 * Encodes a key-value pair as two object fields, "key" then "value", taken from the fields of
 * SimpleKeyValuePair.
 */
package unnamed;

import java.io.IOException;

public final class KeyValuePairEncoder implements ObjectEncoder {
  public static final KeyValuePairEncoder INSTANCE = new KeyValuePairEncoder();
  public static final FieldDescriptor keyField =
      FieldDescriptor.of("key");
  public static final FieldDescriptor valueField =
      FieldDescriptor.of("value");

  @Override
  public final void encode(Object obj, Object objectEncoderContext) throws IOException {
    KeyValuePair keyValue = (KeyValuePair) obj;
    ValueWriter context = (ValueWriter) objectEncoderContext;
    // Any KeyValuePair that is not a SimpleKeyValuePair fails here with a ClassCastException.
    context.writeObject(keyField, ((SimpleKeyValuePair) keyValue).key);
    context.writeObject(valueField, ((SimpleKeyValuePair) keyValue).value);
  }
}
