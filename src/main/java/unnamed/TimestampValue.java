/*
 * Represents a date cell: its text is dateValue.toString(), its type is DATE_STATE, and getData
 * emits a 14-byte record.
 */
package unnamed;

import java.util.Date;

public final class TimestampValue extends RecordValue implements DateValue {

    public double doubleValue;
    public Date dateValue;

    @Override
    public final String getContents() {
        // dateValue must be set first; otherwise this throws NullPointerException.
        return dateValue.toString();
    }

    @Override
    public final CellType getType() {
        return CellType.DATE_STATE;
    }

    @Override
    public final byte[] getData()
    {
        byte[] rawTemp = super.getData();
        int rn_size;

        rn_size = 14;

        // keep the first 6 header bytes and append the value as a double
        byte[] raw = new byte[rn_size];
        // super.getData() must return at least 6 bytes, or arraycopy throws.
        System.arraycopy(rawTemp, 0, raw, 0,  6);
        // The 8-byte double fills offsets 6 to 13.
        ByteWriter.writeDouble(doubleValue, raw, 6);
        return raw;
    }


    public TimestampValue(final NetworkConfig networkConfig, final int classId, int classType,
                          final ValueContext dataIn)
    {
        super(networkConfig, classId, classType, dataIn);
    }


    public static final ValueDescriptor DESCRIPTOR;
    static {
        RecordSupport.initialize();
        DESCRIPTOR = new ValueDescriptor(DescriptorDefaults.DEFAULT);
    }
}
