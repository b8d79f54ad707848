package unnamed;

public final class ByteArraySlice extends ArrayBackedBytes
{
    public final int offset;
    public final int length;

    public ByteArraySlice(final byte[] array, final int offset, final int length) {
        super(array);
        // The range is checked before any field is set, so an out-of-range slice never exists.
        ArrayBackedBytes.checkRange(offset, offset + length, array.length);
        this.offset = offset;
        this.length = length;
    }

    @Override
    public final byte byteAt(final int n) {
        final int length = this.length;
        // One test covers both bounds: the OR is negative when n < 0 or n >= length. With
        // length 4, n 4 gives -1|4 < 0, and n 3 gives 0|3.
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
    public final void copyTo(int size, byte[] array) {
        // Copies the first `size` bytes of the slice, starting at its offset, to the start of
        // `array`.
        System.arraycopy(this.bytes, this.offset, array, 0, size);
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
