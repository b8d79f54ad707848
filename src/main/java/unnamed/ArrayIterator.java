/*
 * Iterates over the bytes of one of three byte containers, boxing each into a Byte. The
 * constructor that is used fixes mode (0 for ByteSequence, 1 for ByteSlice, 2 for ByteRope) and
 * reads the size once. next then reads through the matching accessor by index, while hasNext
 * compares that index with the stored size. Removal is not supported.
 */
package unnamed;

import java.util.Iterator;

public final class ArrayIterator implements Iterator {
    /**
     * Selects which type next casts source to and which accessor it calls; each constructor sets
     * it once.
     */
    public final int mode;
    public final Object source;
    public int index;
    /**
     * Size is read at construction, so a later change in the source's size is not seen by this
     * iterator.
     */
    public final int size;

    public ArrayIterator(ByteSequence source) {
        this.mode = 0;
        this.source = source;
        this.index = 0;
        this.size = source.size();
    }

    public ArrayIterator(ByteSlice source) {
        this.mode = 1;
        this.source = source;
        this.index = 0;
        this.size = source.size();
    }

    public ArrayIterator(ByteRope source) {
        this.mode = 2;
        this.source = source;
        this.index = 0;
        this.size = source.size();
    }

    @Override
    public final boolean hasNext() {
        boolean hasMore = false;
        switch (this.mode) {
            case 0:
                // All three modes run the same check. next only advances index after passing a
                // test against size, so index never goes past size.
                if (this.index < this.size) {
                    hasMore = true;
                }

                return hasMore;
            case 1:
                if (this.index < this.size) {
                    hasMore = true;
                }

                return hasMore;
            default:
                if (this.index < this.size) {
                    hasMore = true;
                }

                return hasMore;
        }
    }

    @Override
    public final Object next() {
        int mode = this.mode;
        Byte value = null;
        Object source = this.source;
        int size = this.size;
        int current;
        switch (mode) {
            case 0:
                current = this.index;
                // The index is advanced before the read, so afterwards it points at the next
                // unread byte. Example: with size 3, calls read bytes 0, 1 and 2, and a fourth
                // call goes to Preconditions.noSuchElement instead of the accessor.
                if (current < size) {
                    this.index = current + 1;
                    value = ((ByteSequence) source).byteAt(current);
                } else {
                    Preconditions.noSuchElement();
                }

                return value;
            case 1:
                current = this.index;
                if (current < size) {
                    this.index = current + 1;
                    value = ((ByteSlice) source).getByte(current);
                } else {
                    Preconditions.noSuchElement();
                }

                return value;
            default:
                current = this.index;
                if (current < size) {
                    this.index = current + 1;
                    value = ((ByteRope) source).readByte(current);
                } else {
                    Preconditions.noSuchElement();
                }

                return value;
        }
    }

    @Override
    public final void remove() {
        // Cases 0 and 1 fall through to default, so remove throws UnsupportedOperationException in
        // every mode.
        switch (this.mode) {
            case 0:
                ;
            case 1:
                ;
            default:
                throw new UnsupportedOperationException();
        }
    }
}
