/*
 * Tagged value whose kind decides which field equality compares. Kinds mapped by
 * BundleUtils.ordinal to 0 compare data, those mapped to 1 compare value, and 2 to 9 are equal on
 * kind alone. Other ordinals are equal only to the same instance. Shared constants exist for kinds
 * 3 through 10.
 */
package unnamed;

import java.util.Arrays;

public final class TypedValue3 {
    public int kind;
    public String data;
    public Payload value;

    /**
     * Shared constants with only kind set, built through create.
     */
    public static final TypedValue3 KIND_3 = create(3);
    public static final TypedValue3 KIND_4 = create(4);
    public static final TypedValue3 KIND_5 = create(5);
    public static final TypedValue3 KIND_6 = create(6);
    public static final TypedValue3 KIND_7 = create(7);
    public static final TypedValue3 KIND_8 = create(8);
    public static final TypedValue3 KIND_9 = create(9);
    public static final TypedValue3 KIND_10 = create(10);

    /**
     * Sets only kind and leaves data and value null.
     */
    public static TypedValue3 create(int kind) {
        TypedValue3 typedValue = new TypedValue3();
        typedValue.kind = kind;
        return typedValue;
    }

    @Override
    public final boolean equals(Object other) {
        // The same instance is always equal. Otherwise the other object must be a TypedValue3 of
        // the same kind, and the ordinal of that kind then picks the comparison.
        if (other != this) {
            if (other == null || !(other instanceof TypedValue3)) return false;
            TypedValue3 otherTypedValue = (TypedValue3) other;
            if (this.kind == otherTypedValue.kind) {
                switch (BundleUtils.ordinal(this.kind)) {
                    case 0: {
                        String obj1 = this.data;
                        String obj2 = otherTypedValue.data;
                        // Null-safe equality: two nulls match, while null against non-null does
                        // not.
                        return obj1 == obj2 || (obj1 != null && obj1.equals(obj2));
                    }

                    case 1: {
                        Payload value1 = this.value;
                        Payload value2 = otherTypedValue.value;
                        return value1 == value2 || (value1 != null && value1.equals(value2));
                    }

                    case 2:
                    case 3:
                    case 4:
                    case 5:
                    case 6:
                    case 7:
                    case 8:
                    case 9:
                        return true;

                    default:
                        return false;
                }
            }
            return false;
        }
        return true;
    }

    @Override
    public final int hashCode() {
        // The hash combines the kind's name with both fields.
        Object[] objArr = new Object[3];
        objArr[0] = BundleUtils.nameOf(this.kind);
        objArr[1] = this.data;
        objArr[2] = this.value;
        return Arrays.hashCode(objArr);
    }

    @Override
    public final String toString() {
        return ReflectionStringer.DEFAULT.stringify(this, false);
    }
}
