/*
 * Views a window of a shared array: index n maps to bytes[offset + n]. byteAt checks n against
 * length before reading, while unsafeByteAt reads without any check.
 */
package unnamed;

public final class ByteArraySlice extends ArrayBackedBytes
{
    public final int offset;
    public final int length;

    public ByteArraySlice(final byte[] array, final int offset, final int length) {
        super(array);
        ArrayBackedBytes.checkRange(offset, offset + length, array.length);
        this.offset = offset;
        this.length = length;
    }

    @Override
    public final byte byteAt(final int n) {
        final int length = this.length;
        // One test covers both bounds: a negative n, or n >= length (which makes length - (n + 1)
        // negative), sets the sign bit of the OR. E.g. length 4 and n 4 gives -1 | 4 < 0.
        if ((length - (n + 1) | n) < 0) {
            if (n < 0) {
                throw new ArrayIndexOutOfBoundsException(StringUtils.withNumber(n, "Index < 0: "));
            }
            throw new ArrayIndexOutOfBoundsException(StringUtils.withTwoNumbers("Index > length: ", n, length, ", "));
        }
        else {
            return this.bytes[this.offset + n];
        }
    }

    @Override
    public final int getOffset() {
        return this.offset;
    }

    @Override
    public final byte unsafeByteAt(final int n) {
        return this.bytes[this.offset + n];
    }

    @Override
    public final int size() {
        return this.length;
    }
}
