/*
 * A value type that pairs a kind with an optional CacheKey3; whether two of them are equal depends
 * on the ordinal that BundleUtils.toOrdinal gives for the kind.
 */
package unnamed;

import java.util.Arrays;

public final class Selection {
    public int kind;
    public CacheKey3 value;

    @Override
	public final boolean equals(Object obj) {
        if (obj == this) {
            return true;
        } else {
            if (obj != null && obj instanceof Selection) {
                Selection selection = (Selection) obj;

                if (kind == selection.kind) {
                    // Ordinal 0 ignores the value, ordinal 1 compares values null-safely, and any
                    // other ordinal is equal only to the same instance.
                    switch (BundleUtils.toOrdinal(kind)) {
                    case 0:
                        return true;

                    case 1:
                        if (value == selection.value || (value != null && value.equals(selection.value))) {
                            return true;
                        }
                        break;

                    default:
                        break;
                    }
                }
            }

            return false;
        }
    }

	@Override
	public final int hashCode() {
        // The hash uses hashKey(kind) and, except for ordinal 0, value; a null value hashes without error.
        return Arrays.hashCode(new Object[]{
            BundleUtils.hashKey(this.kind),
            BundleUtils.toOrdinal(this.kind) == 0 ? null : this.value
        });
    }

    @Override
    public final String toString() {
        // The text comes from the shared ReflectionStringer instance, called with false.
        return ReflectionStringer.instance.format(this, false);
    }

    /**
     * Kind 1 with a null value.
     */
    public static final Selection DEFAULT;
    static {
        Selection selection = new Selection();
        selection.kind = 1;
        DEFAULT = selection;
    }
}
