/*
 * Encodes a list of cell ranges as a RANGE_LIST request body. It writes a 16-bit count, then for
 * each range its start row, end row, start column and end column, each as a 16-bit value through
 * FragmentBase.putShort.
 */
package unnamed;

import java.util.ArrayList;

public final class PairListPayload extends BaseRequest {
    public final ArrayList ranges;

    public PairListPayload(ArrayList ranges) {
        super(RequestType.RANGE_LIST);
        this.ranges = ranges;
    }

    @Override
    public final byte[] encodePayload() {
        ArrayList ranges = this.ranges;
        // A 16-bit count, then four 16-bit values per range
        byte[] bytes = new byte[((ranges.size() * 8) + 2)];
        // Range data starts right after the 2-byte count at offset 0.
        int offset = 2;
        FragmentBase.putShort(bytes, ranges.size(), 0);
        for (int index = 0; index < ranges.size(); index++) {
            CellCursor range = (CellCursor) ranges.get(index);
            CellPosition start = range.getStart();
            CellPosition end = range.getEnd();
            // Rows come before columns within each 8-byte range record.
            FragmentBase.putShort(bytes, start.getRow(), offset);
            FragmentBase.putShort(bytes, end.getRow(), offset + 2);
            FragmentBase.putShort(bytes, start.getColumn(), offset + 4);
            FragmentBase.putShort(bytes, end.getColumn(), offset + 6);
            offset += 8;
        }
        return bytes;
    }
}
