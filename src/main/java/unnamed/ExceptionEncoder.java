/*
 * Writes an exception record into a tm2 output through one shared instance, using field keys built
 * once when the class loads.
 */
package unnamed;

import java.io.IOException;

public final class ExceptionEncoder implements sm2 {
    public static final ExceptionEncoder instance;
    public static final ay0 typeKey;
    public static final ay0 reasonKey;
    public static final ay0 framesKey;
    public static final ay0 causedByKey;
    public static final ay0 overflowCountKey;

    static {
        instance = new ExceptionEncoder();
        typeKey = ay0.a("type");
        reasonKey = ay0.a("reason");
        framesKey = ay0.a("frames");
        causedByKey = ay0.a("causedBy");
        overflowCountKey = ay0.a("overflowCount");
    }

    @Override
    public final void a(Object value, Object output) throws IOException {
        // The value is cast to qa0 and then read as bl, so it must be both. type, reason, frames
        // and causedBy go through context.a, while overflowCount goes through context.e.
        qa0 exception = (qa0) value;
        tm2 context = (tm2) output;
        context.a(typeKey, ((bl) exception).a);
        context.a(reasonKey, ((bl) exception).b);
        context.a(framesKey, ((bl) exception).c);
        context.a(causedByKey, ((bl) exception).d);
        context.e(overflowCountKey, ((bl) exception).e);
    }
}
