/*
 * A byte string whose bytes are spread over several arrays, each contributing one slice described
 * by segmentOffsets. Hashing, digesting, comparing and writing walk the segments in order,
 * tracking a logical position against the cumulative ends. toHex, toBase64Url, toString and
 * asByteArray first join the slices through toByteArray. With segments a and b and segmentOffsets
 * {3, 7, 2, 0}, the string is a[2..5) followed by b[0..4), seven bytes long.
 */
package unnamed;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.Objects;

public final class SegmentedByteString extends ByteString {
    public final transient byte[][] segments;

    /**
     * The first {@code segments.length} entries hold the cumulative end position of each segment; the following
     * entries hold the start offset of each segment within its own array.
     */
    public final transient int[] segmentOffsets;

    public SegmentedByteString(final byte[][] segments, final int[] segmentOffsets) {
        super(ByteString.Companion.EMPTY);
        this.segments = segments;
        this.segmentOffsets = segmentOffsets;
    }

    @Override
    public String toBase64() {
        throw new NullPointerException();
    }

    @Override
    public ByteString digest(final String algorithm) throws NoSuchAlgorithmException {
        final MessageDigest digest = MessageDigest.getInstance(algorithm);
        int prevSegmentOffset = 0;

        for (int s = 0, length = segments.length; s < length; ++s) {
            int segmentOffset = segmentOffsets[length + s];
            int segmentEnd = segmentOffsets[s];
            // Each segment adds its slice from its own start offset, with a length equal to its
            // cumulative end minus the previous one.
            digest.update(segments[s], segmentOffset, segmentEnd - prevSegmentOffset);
            prevSegmentOffset = segmentEnd;
        }
        return new ByteString(Objects.requireNonNull(digest.digest()));
    }

    @Override
    public int size() {
        // The last cumulative end is the total length; at least one segment is required, since an
        // empty array would index -1.
        return segmentOffsets[segments.length - 1];
    }

    @Override
    public String toHex() {
        // Builds a full new array on every call before converting.
        return new ByteString(toByteArray()).toHex();
    }

    @Override
    public boolean equals(Object o) {
        if (o == this) return true;
        else if (o instanceof ByteString) {
            var other = (ByteString) o;
            // Any ByteString of the same length is compared byte by byte, so content decides
            // equality whatever the other's layout.
            return other.size() == size() && rangeEquals(other, size());
        } else return false;
    }

    @Override
    public byte[] asByteArray() {
        return toByteArray();
    }

    @Override
    public byte getByte(int pos) {
        // Bounds are checked against the total size before any segment lookup.
        ErrorReporter.checkOffsetAndCount(segmentOffsets[segments.length - 1], pos, 1L);
        int segment = AnimationListenerBase.segmentIndex(this, pos);
        int segmentPos = segment == 0 ? 0 : segmentOffsets[segment - 1];
        int[] directory = segmentOffsets;
        // In the overview's example, position 5 lies in segment 1 (positions 3 to 6), so
        // segmentPos is 3 and the byte read is b[5 - 3 + 0] = b[2].
        return segments[segment][pos - segmentPos + directory[segments.length + segment]];
    }

    @Override
    public boolean arrayRangeEquals(int pos, byte[] other, int otherPos, int length) {
        // Out-of-range positions or lengths return false instead of throwing.
        if (pos >= 0 && pos <= size() - length && otherPos >= 0 && otherPos <= other.length - length) {
            var toSegmentPos = length + pos;

            for (var segment = AnimationListenerBase.segmentIndex(this, pos); pos < toSegmentPos; ++segment) {
                var segmentPos = segment == 0 ? 0 : segmentOffsets[segment - 1];
                var segmentSize = segmentOffsets[segment] - segmentPos;
                var segmentOffset = segmentOffsets[segments.length + segment];
                // Each pass compares at most the rest of the current segment, then pos and
                // otherPos advance together into the next one.
                var count = Math.min(toSegmentPos, segmentPos + segmentSize) - pos;
                var offset = pos - segmentPos + segmentOffset;
                final byte[] localSegment = segments[segment];

                for (int i = 0; i < count; ++i) {
                    if (localSegment[offset + i] != other[otherPos + i]) return false;
                }
                otherPos += count;
                pos += count;
            }
            return true;
        }
        return false;
    }

    @Override
    public int hashCode() {
        // The result is cached in the inherited hashCode field, where 0 means not yet computed, so
        // content that hashes to 0 is recomputed on every call.
        if (hashCode != 0) return hashCode;
        int result = 1;
        int prevSegmentOffset = 0;
        for (int s = 0, length = segments.length; s < length; ++s) {
            int segmentOffset = segmentOffsets[length + s];
            int segmentEnd = segmentOffsets[s];
            byte[] segment = segments[s];
            int end = segmentOffset + segmentEnd - prevSegmentOffset;

            for (int i = segmentOffset; i < end; ++i) {
                // This is the same 31·h + b formula from 1 as Arrays.hashCode over the joined
                // bytes, so the value does not depend on how the bytes are split.
                result = 31 * result + segment[i];
            }
            prevSegmentOffset = segmentEnd;
        }
        hashCode = result;
        return result;
    }

    @Override
    public boolean rangeEquals(final ByteString other, final int length) {
        // Compares this string's first length bytes with other's first length bytes; a length
        // beyond this size gives false, and 0 gives true without any comparison.
        if (size() - length < 0) return false;
        else {
            int prevSegmentOffset = 0;

            for (int segment = AnimationListenerBase.segmentIndex(this, 0), totalBytes = 0; prevSegmentOffset < length; ++segment) {
                var segmentIndex = segment == 0 ? 0 : segmentOffsets[segment - 1];
                var segmentSize = segmentOffsets[segment] - segmentIndex;
                var segmentOffset = segmentOffsets[segments.length + segment];
                var count = Math.min(length, segmentIndex + segmentSize) - prevSegmentOffset;
                // The check is handed to other's arrayRangeEquals, so other's bounds rules decide
                // the out-of-range cases.
                if (!other.arrayRangeEquals(totalBytes, segments[segment],
                        segmentOffset + (prevSegmentOffset - segmentIndex), count)) {
                    return false;
                }
                totalBytes += count;
                prevSegmentOffset += count;
            }

            return true;
        }
    }

    @Override
    public ByteString toBase64Url() {
        return new ByteString(toByteArray()).toBase64Url();
    }

    @Override
    public void writeTo(final Buffer buffer, final int byteCount) {
        var pos = 0;

        // Writes the first byteCount bytes, and each segment slice becomes one BufferSegment given
        // its own array and range.
        for (var segment = AnimationListenerBase.segmentIndex(this, 0); pos < byteCount; ++segment) {
            var segmentPos = segment == 0 ? 0 : segmentOffsets[segment - 1];
            var segmentSize = segmentOffsets[segment] - segmentPos;
            var segmentOffset = segmentOffsets[segments.length + segment];
            var count = Math.min(byteCount, segmentPos + segmentSize) - pos;
            var offset = segmentOffset + (pos - segmentPos);
            byte[] segmentBytes = segments[segment];
            var bufferSegment = new BufferSegment(segmentBytes, offset, offset + count, true, false);

            if (buffer.head == null) {
                // An empty buffer gets a one-element ring whose prev and next point to itself;
                // later segments are passed to push on the tail at head.prev.
                bufferSegment.prev = bufferSegment;
                bufferSegment.next = bufferSegment;
                buffer.head = bufferSegment;
            } else {
                BufferSegment tail = buffer.head.prev;
                tail.push(bufferSegment);
            }

            pos += count;
        }

        // size grows once, by byteCount, after all segments are linked.
        buffer.size += byteCount;
    }

    public byte[] toByteArray() {
        byte[] dataArray = new byte[size()];
        int pos = 0;
        int prevSegmentOffset = 0;

        for (int s = 0, segmentCount = segments.length; s < segmentCount; ++s) {
            int segmentOffset = segmentOffsets[segmentCount + s];
            int segmentEnd = segmentOffsets[s];
            byte[] segment = segments[s];
            int length = segmentEnd - prevSegmentOffset;
            // Each slice lands at the running position pos, so slices follow each other in segment
            // order.
            ArrayUtils2.copyBytes(segment, pos, dataArray, segmentOffset, segmentOffset + length);
            pos += length;
            prevSegmentOffset = segmentEnd;
        }

        return dataArray;
    }

    @Override
    public String toString() {
        return new ByteString(toByteArray()).toString();
    }
}
