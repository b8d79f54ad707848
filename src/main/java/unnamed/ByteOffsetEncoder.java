/*
 * Serializes a list of integers into a byte array. A four-byte header holds endOffset minus
 * startOffset, and two bytes per value follow. Each value is written relative to the one before
 * it, with baseValue standing in before the first.
 */
package unnamed;

import java.util.ArrayList;
import java.util.Iterator;

public final class ByteOffsetEncoder extends ByteRecord {
    public int startOffset;
    public int baseValue;
    public int endOffset;
    public ArrayList values;

    @Override
    public final byte[] toBytes() {
        ArrayList list = this.values;
        // With three values the array is 3 * 2 + 4 = 10 bytes, and an empty list yields only the
        // header. For example, baseValue 10 and values 12, 15 store the deltas 2 then 3.
        byte[] bytes = new byte[(list.size() * 2) + 4];
        int length = this.endOffset - this.startOffset;
        ByteArrays.putInt(bytes, length, 0);
        int offset = 4;
        int previous = this.baseValue;
        Iterator it = list.iterator();
        while (it.hasNext()) {
            int intValue = ((Integer) it.next()).intValue();
            // Each value is stored as a two-byte delta from the previous one.
            ByteArrays.putShort(bytes, intValue - previous, offset);
            offset += 2;
            previous = intValue;
        }
        return bytes;
    }

    public ByteOffsetEncoder(RecordSource source) {
        super(source);
    }
}
