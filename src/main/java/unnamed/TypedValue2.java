/*
 * Pairs an int kind with an optional payload. equals requires equal kinds and compares payloads
 * only when BundleUtils.kindIndex gives 5. hashCode mixes the kind's name with the payload, and
 * toString is delegated to ReflectionStringer.
 */
package unnamed;

import java.util.Arrays;

public final class TypedValue2 {
    public int kind; public PayloadValue payload;

    public static final TypedValue2 KIND_ONE = TypedValue2.of(1);
    public static final TypedValue2 KIND_TWO = TypedValue2.of(2);
    public static final TypedValue2 KIND_THREE = TypedValue2.of(3);
    public static final TypedValue2 KIND_FOUR = TypedValue2.of(4);
    public static final TypedValue2 KIND_FIVE = TypedValue2.of(5);
    public static final TypedValue2 KIND_SEVEN = TypedValue2.of(7);
    public static final TypedValue2 KIND_EIGHT
            = TypedValue2.of(8);

    /**
     * Sets only the kind; the payload stays null, as in every constant above.
     */
    public static TypedValue2 of(int kind) {
        TypedValue2 value = new TypedValue2();
        value.kind = kind;
        return value;
    }

    @Override
    public final boolean equals(Object o) {
        if (o == this)
            return true;

        if (o == null)
            return false;

        if (!(o instanceof TypedValue2))
            return false;


        TypedValue2 x = (TypedValue2) o;

        if (this.kind != x.kind)
            return false;

        Object a;
        Object b;

        // only kind index 5 carries a payload that has to match
        switch (BundleUtils.kindIndex(this.kind)) {
            case 5:
            {
                a = this.payload;
                b = x.payload;
                // Null-safe: two null payloads match, while one null and one non-null do not.
                if (a != b && (a == null || !a.equals(b)))
                    return false;
                break;
            }
            case 0:
            case 1:
            case 2:
            case 3:
            case 4:
            case 6:
            case 7:
                break;
            // An index outside 0 to 7 makes any two distinct objects unequal, even with the same
            // kind; only the identity check above matches them.
            default:
                return false;
        }

        return true;
    }

    @Override
    public final int hashCode() {
        Object[] objects = new Object[2];
        objects[0] = BundleUtils.kindName(this.kind);
        objects[1] = this.payload;

        // Arrays.hashCode combines both entries, and a null payload hashes as 0.
        return Arrays.hashCode(objects);
    }
    @Override
    public final String toString() {
        return ReflectionStringer.DEFAULT.stringify((Object) this, false);
    }
}
