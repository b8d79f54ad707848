/*
 * Wraps a long as a LeafValue of kind 3 tied to a Child; values order numerically, are equal only
 * when both number and child match, and withContext copies the number onto another child.
 */
package unnamed;

public final class LongValue extends LeafValue {
    public final long value;

    public LongValue(Long l, Child child) {
        super(child);
        this.value = l;
    }

    @Override
    public final int compareTo(LeafValue other) {
        // The cast means comparing with a LeafValue of another kind throws ClassCastException.
        LongValue longValue = (LongValue) other;
        return Long.compare(this.value, longValue.value);
    }

    @Override
    public final int getKind() {
        return 3;
    }

    @Override
    public final boolean equals(Object obj) {
        if (!(obj instanceof LongValue)) {
            return false;
        }
        LongValue longValue = (LongValue) obj;
        return this.value == longValue.value && this.child.equals(longValue.child);
    }

    @Override
    public final Object getValue() {
        return Long.valueOf(this.value);
    }

    @Override
    public final int hashCode() {
        long j = this.value;
        // Adds the child's hash to the long folded to 32 bits by XOR of its two halves, the same
        // fold Long.hashCode uses.
        return this.child.hashCode() + ((int) (j ^ (j >>> 32)));
    }

    @Override
    public final Child withContext(Child child) {
        return new LongValue(Long.valueOf(this.value), child);
    }

    @Override
    public final String describe(int i) {
        return prefix(i).concat("number:").concat(Analytics.toNumberString(this.value));
    }
}
