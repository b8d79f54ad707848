/*
 * Writes a crash event's five parts as named fields through an encoder context. The single
 * INSTANCE and the static field descriptors are shared by every call.
 */
package unnamed;

import java.io.IOException;
import java.util.List;

public final class CrashEventEncoder implements ObjectEncoder {
    public static final CrashEventEncoder INSTANCE = new CrashEventEncoder();
    public static final FieldDescriptor THREADS = FieldDescriptor.of("threads");
    public static final FieldDescriptor EXCEPTION = FieldDescriptor.of("exception");
    public static final FieldDescriptor APP_EXIT_INFO = FieldDescriptor.of("appExitInfo");
    public static final FieldDescriptor SIGNAL = FieldDescriptor.of("signal");
    public static final FieldDescriptor BINARIES = FieldDescriptor.of("binaries");

    @Override
    public final void encode(Object obj, Object output) throws IOException {
        // The object must also be an EventData, because every field is read through that cast; any
        // other type throws ClassCastException.
        CrashEvent crashEvent = (CrashEvent) obj;
        ObjectEncoderContext context = (ObjectEncoderContext) output;
        List threads = ((EventData) crashEvent).threads;
        // Fields are added in a fixed order: threads, exception, appExitInfo, signal, binaries.
        // Each value is passed as read, including null.
        context.add(THREADS, threads);
        EventData eventData = (EventData) crashEvent;
        ExceptionInfo exception = eventData.exception;
        context.add(EXCEPTION, exception);
        context.add(APP_EXIT_INFO, eventData.appExitInfo);
        context.add(SIGNAL, eventData.signal);
        context.add(BINARIES, eventData.binaries);
    }
}
