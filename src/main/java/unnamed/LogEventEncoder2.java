/*
 * Encodes a TimestampedEntry through a ValueWriter as two numbered fields. Its timestamp goes out
 * as a long under eventsDroppedCount (field 1), and its entry goes out as an object under reason
 * (field 3). The descriptors are built once in the static block and shared by the single instance.
 */
package unnamed;

import java.io.IOException;
import java.util.Collections;
import java.util.HashMap;

public final class LogEventEncoder2 implements ObjectEncoder {
  public static final LogEventEncoder2 INSTANCE = new LogEventEncoder2();
  public static final FieldDescriptor eventsDroppedCountField;
  public static final FieldDescriptor reasonField;

  // Each descriptor carries its field number under FieldNumber.class.
  static {
    FieldNumberValue eventsDroppedCountNumber = new FieldNumberValue(1);
    HashMap eventsDroppedCountProperties = new HashMap<>();
    eventsDroppedCountProperties.put(FieldNumber.class, eventsDroppedCountNumber);
    // The property map is copied and wrapped unmodifiable, so later changes to the local map
    // cannot reach the descriptor.
    eventsDroppedCountField =
        new FieldDescriptor(
            Collections.unmodifiableMap(new HashMap<>(eventsDroppedCountProperties)),
            "eventsDroppedCount");
    FieldNumberValue reasonNumber = new FieldNumberValue(3);
    HashMap reasonProperties = new HashMap<>();
    reasonProperties.put(FieldNumber.class, reasonNumber);
    reasonField =
        new FieldDescriptor(Collections.unmodifiableMap(new HashMap<>(reasonProperties)), "reason");
  }

  @Override
  public final void encode(Object obj, Object objectEncoderContext) throws IOException {
    TimestampedEntry logEventDropped = (TimestampedEntry) obj;
    ValueWriter context = (ValueWriter) objectEncoderContext;
    // The timestamp is written with writeLong rather than writeObject, so it goes out as a
    // primitive number.
    context.writeLong(eventsDroppedCountField, ((TimestampedEntry) logEventDropped).timestamp);
    context.writeObject(reasonField, ((TimestampedEntry) logEventDropped).entry);
  }
}
