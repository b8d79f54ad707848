/*
 * Views size bytes of a shared array, starting at offset. The class offers a bounds-checked read,
 * an unchecked read and a copy, each counted from that offset.
 */
package unnamed;

public final class ByteArraySlice
        extends LiteralBytes {
    public final int length;
    public final int offset;

    public ByteArraySlice(byte[] array, int offset, int size) {
        super(array);
        // The end passed is offset + size, so offset 4 and size 3 check the range 4 to 7 against
        // the array's length before any field is set.
        LiteralBytes.checkRange(offset, offset + size, array.length);
        this.offset = offset;
        this.length = size;
    }

    @Override
    public final byte byteAt(int index) {
        int size = this.length;
        // The OR is negative when either operand is negative, so one test catches both index < 0
        // and index >= size. With size 5, index 5 gives 5 - 6 = -1.
        if (((size - (index + 1)) | index) < 0) {
            if (index < 0) {
                throw new ArrayIndexOutOfBoundsException(StringUtils.withPrefix(index, "Index < 0: "));
            }
            throw new ArrayIndexOutOfBoundsException(StringUtils.joinInts("Index > length: ", index, size, ", "));
        }
        byte result = bytes[this.offset + index];
        return result;
    }

    /**
     * Copies size bytes, starting at this slice's offset, to position 0 of the target array.
     */
    @Override
    public final void copyTo(int size, byte[] array) {
        System.arraycopy(this.bytes, this.offset, array, 0, size);
    }

    @Override
    public final int getOffset() {
        return this.offset;
    }

    /**
     * Skips the checks of byteAt and adds index to offset directly.
     */
    @Override
    public final byte unsafeByteAt(int index) {
        int size = this.offset + index;
        return this.bytes[size];
    }

    @Override
    public final int size() {
        return this.length;
    }
}
