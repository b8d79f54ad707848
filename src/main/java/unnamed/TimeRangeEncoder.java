/*
 * Encodes a time window as two long fields through one shared encoder instance: startMs under tag
 * 1 and endMs under tag 2. Both field descriptors are built once, in the static block.
 */
package unnamed;

import java.io.IOException;
import java.util.Collections;
import java.util.HashMap;

public final class TimeRangeEncoder implements ObjectEncoder {
    public static final TimeRangeEncoder instance = new TimeRangeEncoder();
    public static final FieldDescriptor startMsKey;
    public static final FieldDescriptor endMsKey;

    static {
        IntegerValue startTag = new IntegerValue(1);
        HashMap startProperties = new HashMap<>();
        startProperties.put(ProtoField.class, startTag);
        // The property map is copied and wrapped as unmodifiable, so the descriptor's properties
        // cannot change after it is built.
        startMsKey = new FieldDescriptor(Collections.unmodifiableMap(new HashMap<>(startProperties)), "startMs");
        IntegerValue endTag = new IntegerValue(2);
        HashMap endProperties = new HashMap<>();
        endProperties.put(ProtoField.class, endTag);
        endMsKey = new FieldDescriptor(Collections.unmodifiableMap(new HashMap<>(endProperties)), "endMs");
    }

    @Override
    public final void encode(Object value, Object context) throws IOException {
        TimeWindow timeWindow = (TimeWindow) value;
        ValueWriter ctx = (ValueWriter) context;
        // startMs is written before endMs, matching their tag order.
        ctx.writeLong(startMsKey, timeWindow.startMs);
        ctx.writeLong(endMsKey, timeWindow.endMs);
    }
}
