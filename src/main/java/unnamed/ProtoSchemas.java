/*
 * Protobuf schema helpers: a static block looks up optional classes by reflection so a missing
 * class leaves null rather than failing, and mergeUnknownFields combines the unknown-field sets of
 * two messages into the first. The full and lite schemas are built with constructor argument false
 * and true.
 */
package unnamed;

import java.util.Arrays;
import java.util.List;

public abstract class ProtoSchemas {
    public static final com.google.protobuf.e FULL_SCHEMA;
    public static final com.google.protobuf.e LITE_SCHEMA;
    public static final UnknownFieldSetLiteSchema LITE_UNKNOWN_SCHEMA;
    public static final Class<?> GENERATED_MESSAGE_CLASS;

    public static com.google.protobuf.e createUnknownFieldSetSchema(boolean lite) {
        Class<?> schemaClass = null;
        try {
            schemaClass = Class.forName("com.google.protobuf.UnknownFieldSetSchema");
        } catch (Throwable ignored) {
        }
        if (schemaClass != null) {
            try {
                return (com.google.protobuf.e)schemaClass.getConstructor(boolean.class).newInstance(lite);
            } catch (Throwable ignored) {
                return null;
            }
        }
        return null;
    }

    public static void mergeUnknownFields(com.google.protobuf.e schema, Object message, Object other) {
        LiteMessage target = (LiteMessage)message;
        com.google.protobuf.f first = target.unknownFields;
        com.google.protobuf.f second = ((LiteMessage)other).unknownFields;
        com.google.protobuf.f empty = com.google.protobuf.f.e;
        // When other's set equals empty, first is stored back unchanged.
        if (!empty.equals(second)) {
            // Builds a new set from copies of both arrays instead of writing into first.
            if (empty.equals(first)) {
                int count = first.a + second.a;
                int[] tags = Arrays.copyOf(first.b, count);
                System.arraycopy(second.b, 0, tags, first.a, second.a);
                Object[] objects = Arrays.copyOf(first.c, count);
                System.arraycopy(second.c, 0, objects, first.a, second.a);
                first = new com.google.protobuf.f(count, tags, objects, true);
            } else {
                if (!second.equals(empty)) {
                    // Merging into an immutable field set is not allowed
                    if (!first.d) {
                        // Nothing is stored into target on this path.
                        SupportFunctions.throwUnsupported();
                        return;
                    }
                    // With first.a 2 and second.a 3, count is 5 and other's entries land at
                    // indices 2 to 4.
                    int count = first.a + second.a;
                    first.a(count);
                    System.arraycopy(second.b, 0, first.b, first.a, second.a);
                    System.arraycopy(second.c, 0, first.c, first.a, second.a);
                    // Set only after both copies, because they use the old first.a as the offset.
                    first.a = count;
                }
            }
        }
        target.unknownFields = first;
    }

    static {
        Class<?> messageClass = null;
        try {
            messageClass = Class.forName("com.google.protobuf.GeneratedMessageV3");
        } catch (Throwable ignored) {
        }
        GENERATED_MESSAGE_CLASS = messageClass;
        FULL_SCHEMA = createUnknownFieldSetSchema(false);
        LITE_SCHEMA = createUnknownFieldSetSchema(true);
        LITE_UNKNOWN_SCHEMA = new UnknownFieldSetLiteSchema();
    }

    public static boolean objectsEqual(Object first, Object second) {
        // Null-safe equality: two nulls are equal, and null never equals a non-null value.
        return first == second || first != null && first.equals(second);
    }

    public static Object passThroughUnknown(Object message, int number, List values, Object unknownFields, com.google.protobuf.e schema) {
        // Returns its unknownFields argument as is.
        return unknownFields;
    }
}
