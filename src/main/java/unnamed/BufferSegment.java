/*
 * Fixed 8192-byte chunk in a circular doubly linked list of segments, whose readable bytes lie
 * between pos and limit. push links a segment right after this one, pop unlinks this one and
 * returns its successor, sharedCopy hands out a non-owning view over the same array, and writeTo
 * moves bytes into another segment, compacting it first when the tail lacks room. Only a sink with
 * owner set accepts writes; shared marks an array seen by more than one segment, which blocks
 * compaction.
 */
package unnamed;

public final class BufferSegment {
    public final byte[] data;
    public final boolean owner;
    public BufferSegment prev;
    public BufferSegment next;
    public int pos;
    public int limit;
    public boolean shared;

    public BufferSegment() {
        this.data = new byte[8192];
        this.owner = true;
        this.shared = false;
    }

    public BufferSegment(byte[] data, int pos, int limit, boolean shared, boolean owner) {
        data.getClass();
        this.data = data;
        this.pos = pos;
        this.limit = limit;
        this.shared = shared;
        this.owner = owner;
    }

    /**
     * Returns null when this was the only segment, since its next points back to itself; prev and
     * next must be non-null, so the segment must be linked.
     */
    public final BufferSegment pop() {
        BufferSegment bufferSegment = this.next;
        if (bufferSegment == this) {
            bufferSegment = null;
        }
        BufferSegment bufferSegment2 = this.prev;
        bufferSegment2.getClass();
        bufferSegment2.next = this.next;
        BufferSegment bufferSegment3 = this.next;
        bufferSegment3.getClass();
        bufferSegment3.prev = this.prev;
        this.next = null;
        this.prev = null;
        return bufferSegment;
    }

    /**
     * This segment must already be in a ring (a one-member ring has next and prev pointing at
     * itself), because this.next is dereferenced.
     */
    public final void push(BufferSegment segment) {
        segment.getClass();
        segment.prev = this;
        segment.next = this.next;
        BufferSegment bufferSegment = this.next;
        bufferSegment.getClass();
        bufferSegment.prev = segment;
        this.next = segment;
    }

    public final BufferSegment sharedCopy() {
        // Marking this segment shared stops writeTo from compacting its array later while the copy
        // still reads it.
        this.shared = true;
        return new BufferSegment(this.data, this.pos, this.limit, true, false);
    }

    public final void writeTo(BufferSegment sink, int byteCount) {
        sink.getClass();
        byte[] sinkData = sink.data;
        if (sink.owner) {
            int sinkLimit = sink.limit;
            // Example: limit 8000 plus 300 bytes gives 8300 > 8192, so the unread bytes are moved
            // to the front if pos frees enough room, e.g. pos 200 leaves 8300 - 200 = 8100 ≤ 8192.
            if (sinkLimit + byteCount > 8192) {
                if (sink.shared) {
                    ErrorReporter.fail();
                    return;
                }
                int sinkPos = sink.pos;
                if ((sinkLimit + byteCount) - sinkPos > 8192) {
                    ErrorReporter.fail();
                    return;
                }
                // Slides the unread range [pos, limit) to index 0; limit then becomes the unread
                // count and pos 0.
                ArrayUtils2.copyBytes(sinkData, 0, sinkData, sinkPos, sinkLimit);
                int limit = sink.limit;
                int pos = sink.pos;
                sink.limit = limit - pos;
                sink.pos = 0;
            }
            int writeOffset = sink.limit;
            int readPos = this.pos;
            // Appends byteCount bytes taken from this segment's pos onto the sink's limit;
            // this.pos advances by the same count, so the bytes are consumed here.
            ArrayUtils2.copyBytes(this.data, writeOffset, sinkData, readPos, readPos + byteCount);
            sink.limit += byteCount;
            this.pos += byteCount;
            return;
        }
        LogUtils.reportError("only owner can write");
    }
}
