/*
 * Serializes a LogEvent by writing its window, logSourceMetrics, globalMetrics and appNamespace
 * values through a ValueWriter, each under its own FieldKey. The static block builds the keys
 * once. Each key carries its name and a ProtobufTag numbered 1 to 4 in that field order, and the
 * single INSTANCE shares them.
 */
package unnamed;

import java.io.IOException;
import java.util.Collections;
import java.util.HashMap;

public final class LogEventEncoder implements ValueEncoder {
    /**
     * Holds no state, so one shared instance serves all calls; it is created before the static
     * block runs, which works because the keys are read only inside encode.
     */
    public static final LogEventEncoder INSTANCE = new LogEventEncoder();
    public static final FieldKey windowKey;
    public static final FieldKey logSourceMetricsKey;
    public static final FieldKey globalMetricsKey;
    public static final FieldKey appNamespaceKey;

    @Override
    public final void encode(Object logEvent, Object valueWriter) throws IOException {
        // Both arguments are cast, so anything other than a LogEvent and a ValueWriter throws
        // ClassCastException.
        LogEvent event = (LogEvent) logEvent;
        ValueWriter writer = (ValueWriter) valueWriter;
        writer.writeObject(windowKey, event.window);
        writer.writeObject(logSourceMetricsKey, event.logSourceMetrics);
        writer.writeObject(globalMetricsKey, event.globalMetrics);
        writer.writeObject(appNamespaceKey, event.appNamespace);
    }

    static {
        // Each key's property map is copied into an unmodifiable map, so the tag stored in a
        // FieldKey cannot change after this block; for example, windowKey holds the name window
        // and tag number 1.
        ProtobufTag windowTag = new ProtobufTag(1);
        HashMap windowProperties = new HashMap<>();
        windowProperties.put(ProtobufAnnotation.class, windowTag);
        windowKey = new FieldKey(Collections.unmodifiableMap(new HashMap<>(windowProperties)), "window");
        ProtobufTag logSourceMetricsTag = new ProtobufTag(2);
        HashMap logSourceMetricsProperties = new HashMap<>();
        logSourceMetricsProperties.put(ProtobufAnnotation.class, logSourceMetricsTag);
        logSourceMetricsKey = new FieldKey(Collections.unmodifiableMap(new HashMap<>(logSourceMetricsProperties)), "logSourceMetrics");
        ProtobufTag globalMetricsTag = new ProtobufTag(3);
        HashMap globalMetricsProperties = new HashMap<>();
        globalMetricsProperties.put(ProtobufAnnotation.class, globalMetricsTag);
        globalMetricsKey = new FieldKey(Collections.unmodifiableMap(new HashMap<>(globalMetricsProperties)), "globalMetrics");
        ProtobufTag appNamespaceTag = new ProtobufTag(4);
        HashMap appNamespaceProperties = new HashMap<>();
        appNamespaceProperties.put(ProtobufAnnotation.class, appNamespaceTag);
        appNamespaceKey = new FieldKey(Collections.unmodifiableMap(new HashMap<>(appNamespaceProperties)), "appNamespace");
    }
}
