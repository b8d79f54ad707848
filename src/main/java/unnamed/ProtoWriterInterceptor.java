/*
 * Overrides a to pass three values into the message held by a MessageBuilder. It first passes the
 * fixed values "E", 0L and "D", then the three elements returned by invoking the given reflected
 * method. All message access happens under the builder's lock, and ensureMutable is called before
 * each read of builder.message.
 */
package unnamed;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

public final class ProtoWriterInterceptor extends dramerex.i43 {
    public ProtoWriterInterceptor(String className, String methodName, MessageBuilder builder, TaskCache cache, dramerex.qc3 config) {
        super(className, methodName, builder, cache, config);
    }

    @Override
    public final void a(Method method, MessageBuilder builder) throws IllegalAccessException, InvocationTargetException {
        // If invoke throws, the fixed values written here are the ones left in the message.
        synchronized (builder) {
            builder.ensureMutable();
            dramerex.id message = (dramerex.id) builder.message;
            message.getClass();
            // Each value is paired with a single-bit flag (1, 32 and 1024), which is ORed into the
            // current value.
            dramerex.id.D(message, dramerex.id.o(message) | 1);
            dramerex.id.Z(message, "E");
            builder.ensureMutable();
            dramerex.id message2 = (dramerex.id) builder.message;
            dramerex.id.E(message2, dramerex.id.p(message2) | 32);
            dramerex.id.L(message2, 0L);
            builder.ensureMutable();
            dramerex.id message3 = (dramerex.id) builder.message;
            message3.getClass();
            dramerex.id.F(message3, dramerex.id.q(message3) | 1024);
            dramerex.id.N(message3, "D");
        }
        // The method must return an Object[] of String, Long, String. The getClass() calls throw
        // NullPointerException on a null array or string, and other element types throw
        // ClassCastException.
        Object[] results = (Object[]) method.invoke("", null);
        results.getClass();
        synchronized (builder) {
            String value = (String) results[0];
            builder.ensureMutable();
            dramerex.id message = (dramerex.id) builder.message;
            message.getClass();
            value.getClass();
            dramerex.id.D(message, dramerex.id.o(message) | 1);
            dramerex.id.Z(message, value);
            long longValue = ((Long) results[1]).longValue();
            builder.ensureMutable();
            dramerex.id message2 = (dramerex.id) builder.message;
            dramerex.id.E(message2, dramerex.id.p(message2) | 32);
            dramerex.id.L(message2, longValue);
            String value2 = (String) results[2];
            builder.ensureMutable();
            dramerex.id message3 = (dramerex.id) builder.message;
            message3.getClass();
            value2.getClass();
            dramerex.id.F(message3, dramerex.id.q(message3) | 1024);
            dramerex.id.N(message3, value2);
        }
    }
}
