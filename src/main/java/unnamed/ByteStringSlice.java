/*
 * Exposes a window of a byte array, `length` bytes starting at `offset`, as a byte string; each
 * read adds `offset` to the caller's index before indexing the inherited `bytes` array.
 */
package unnamed;

public final class ByteStringSlice extends wu {
    public final int offset;
    public final int length;

    public ByteStringSlice(byte[] someByteArray, int i, int j) {
        super(someByteArray);
        Bounds.checkRange(i, i+j, someByteArray.length);
        this.offset = i;
        this.length = j;
    }

    @Override
    public final int getOffset() {
        return this.offset;
    }

    @Override
    public final int size() {
        return this.length;
    }

    @Override
    public final byte byteAtUnchecked(int i) {
        return this.bytes[i + this.offset];
    }

    @Override
    public final byte byteAt(int i) {
        int i2 = this.length;
        // One sign test catches both bad cases, because the OR is negative exactly when i < 0 or i
        // >= length. Example: length 4, i 4 gives 4 - 5 = -1, so it throws.
        if (((i2 - (i + 1)) | i) < 0) {
            if (i < 0) {
                throw new ArrayIndexOutOfBoundsException(StringUtils.appendInt(i, "Index < 0: "));
            }
            throw new ArrayIndexOutOfBoundsException(StringUtils.appendInts("Index > length: ", i, i2, ", "));
        }
        return this.bytes[i + this.offset];
    }

    @Override
    public final void copyTo(int i, byte[] bArr) {
        System.arraycopy(this.bytes, this.offset, bArr, 0, i);
    }
}
