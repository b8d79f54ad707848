/*
 * Looks the number up through get on the result of w1.a() and returns any non-null result.
 * Otherwise it throws an Exception whose message names the class and the number.
 */
package unnamed;

public final class EnumFromNumber {
    public static dramerex.w1 fromNumber(int number) {
        StringBuilder builder;
        try {
            dramerex.w1 value = (dramerex.w1) dramerex.w1.a().get(number);
            if (value != null) {
                return value;
            }
            builder = new StringBuilder("Invalid value for enum ");
            builder.append(dramerex.w1.class.getName());
            builder.append(": ");
            builder.append(number);
            throw new Exception(builder.toString());
        } catch (Throwable th) {
            // Any Throwable, including the checked Exception built above, leaves through rethrow
            // without being wrapped.
            throw rethrow(th);
        }
    }

    // Rethrows a checked exception without declaring it
    private static <T extends Throwable> RuntimeException rethrow(Throwable e) throws T{
        throw (T) e;
    }
}
