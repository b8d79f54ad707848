/*
 * Encodes a NamedItemList by writing its label under the logSource field and its items under
 * logEventDropped through a ValueWriter. Each field descriptor is built once at class load with a
 * FieldTag property holding tag 1 or 2, wrapped in an unmodifiable copy of its map.
 */
package unnamed;

import java.io.IOException;
import java.util.Collections;
import java.util.HashMap;

/**
 * Encodes the log source and the dropped-event count.
 */
public final class UserLogEventEncoder implements ValueEncoder {
  public static final UserLogEventEncoder INSTANCE = new UserLogEventEncoder();
  public static final EncodedField LOG_SOURCE_DESCRIPTOR;

  public static final EncodedField LOG_DROPPED_DESCRIPTOR;

  static {
    FieldTagValue logSourceTag = new FieldTagValue(1);
    HashMap logSourceProperties = new HashMap<>();
    logSourceProperties.put(FieldTag.class, logSourceTag);
    // The map is copied before wrapping, so changes to the local HashMap cannot reach the
    // descriptor.
    LOG_SOURCE_DESCRIPTOR = new EncodedField(Collections.unmodifiableMap(new HashMap<>(logSourceProperties)), "logSource");

    FieldTagValue logEventDroppedTag = new FieldTagValue(2);
    HashMap logEventDroppedProperties = new HashMap<>();
    logEventDroppedProperties.put(FieldTag.class, logEventDroppedTag);
    LOG_DROPPED_DESCRIPTOR = new EncodedField(Collections.unmodifiableMap(new HashMap<>(logEventDroppedProperties)), "logEventDropped");
  }

  @Override
  public final void encode(Object obj, Object obj2) throws IOException {
    // Both arguments are cast without checks, so any other types throw ClassCastException.
    NamedItemList itemList = (NamedItemList) obj;
    ValueWriter writer = (ValueWriter) obj2;
    writer.writeObject(LOG_SOURCE_DESCRIPTOR, itemList.label);
    writer.writeObject(LOG_DROPPED_DESCRIPTOR, itemList.items);
  }
}
