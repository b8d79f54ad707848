/*
 * Builds a fixed-layout binary request body: two shorts, then one six-byte record for each entry
 * of types, then a closing short.
 */
package unnamed;

public final class BinaryEncodedMessage extends BaseRequest {
    public int firstField;
    public int lastField;
    public int secondField;
    public int[] types;
    public int[] values;

    @Override // unnamed.BaseRequest
    public final byte[] buildBody() {
        int[] types = this.types;
        // The size is 4 header bytes, 6 per entry and 2 trailing bytes, so three types give
        // 4+18+2=24 bytes; values must be at least as long as types or indexing fails.
        byte[] bArr = new byte[(6 + (types.length * 6))];
        FragmentBase.writeShort(bArr, this.firstField, 0);
        FragmentBase.writeShort(bArr, this.secondField, 2);
        int offset = 4;
        for (int index = 0; index < types.length; index++) {
            FragmentBase.writeShort(bArr, this.values[index], offset);
            // Each type is shifted left two bits and its low bits are set to 2, so type 5 is
            // written as 22.
            FragmentBase.writeInt(bArr, (types[index] << 2) | 2, offset + 2);
            offset += 6;
        }
        FragmentBase.writeShort(bArr, this.lastField, offset);
        return bArr;
    }

    public BinaryEncodedMessage(NetworkConfig config) {
        super(config);
    }
}
