/*
 * Immutable closed range of longs with value equality. A range whose start is greater than its end
 * counts as empty, and all empty ranges are equal.
 */
package unnamed;

import java.util.Iterator;

public final class LongRange implements Iterable, CollectionMarker {
    public final long endInclusive;
    public final long start;

    public LongRange(long start, long endInclusive) {
        this.start = start;
        // With a step of 1 every remainder is 0, so offset is 0 and the end is kept: LongRange(3,
        // 7) stays 3..7.
        if (start < endInclusive) {
            // Aligns the end to a step of 1.
            long endRemainder = endInclusive % 1;
            if (endRemainder < 0) {
                endRemainder += 1;
            }
            long startRemainder = start % 1;
            if (startRemainder < 0) {
                startRemainder += 1;
            }
            long offset = (endRemainder - startRemainder) % 1;
            if (offset < 0) {
                offset += 1;
            }
            endInclusive -= offset;
        }
        this.endInclusive = endInclusive;
    }

    public final boolean equals(Object obj) {
        if (obj instanceof LongRange) {
            if (isEmpty() && ((LongRange) obj).isEmpty()) {
                return true;
            }
            LongRange longRange = (LongRange) obj;
            if (this.start == longRange.start && this.endInclusive == longRange.endInclusive) {
                return true;
            }
        }
        return false;
    }

    /**
     * All empty ranges hash to -1, which matches equals treating them as equal whatever their
     * bounds.
     */
    public final int hashCode() {
        if (isEmpty()) {
            return -1;
        }
        return Long.hashCode(this.endInclusive) + (Long.hashCode(this.start) * 31);
    }

    public final boolean isEmpty() {
        return this.start > this.endInclusive;
    }

    @Override // java.lang.Iterable
    public final Iterator iterator() {
        // Iteration is delegated to LongRangeIterator with the same bounds.
        return new LongRangeIterator(this.start, this.endInclusive);
    }

    public final String toString() {
        // Prints for example 3..7, or 5..2 for an empty range.
        return this.start + ".." + this.endInclusive;
    }
}
