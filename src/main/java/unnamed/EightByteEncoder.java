/*
 * Message carrying two ints as an 8-byte payload. The first constructor sets the kind to
 * EIGHT_BYTE_PAIR, the header format to 2 and the header code from a CodedValue. encode writes
 * firstValue at offset 0 and secondValue at offset 4, then wraps the bytes.
 */
package unnamed;

public final class EightByteEncoder extends MessageBase {
    static {
        ClassInitializer.ensureInitialized();
    }

    // Two 4-byte values
    public byte[] buffer; //8 bytes
    public int firstValue;
    public int secondValue;

    public EightByteEncoder(CodedValue codedValue, int first, int second) {
        super(MessageKind.EIGHT_BYTE_PAIR);
        MessageHeader header = this.header;
        header.format = 2;
        int value = codedValue.value;
        firstValue = first;
        secondValue = second;
        header.code = value;
    }

    public EightByteEncoder(MessageHeader messageHeader) {
        super(messageHeader);
    }

    @Override
    public final byte[] encode() {
        byte[] bArr = new byte[8];
        // buffer holds the latest payload and is replaced on every encode.
        buffer = bArr;
        FragmentBase.putInt(bArr, firstValue, 0);
        FragmentBase.putInt(buffer, secondValue, 4);
        return wrap(buffer);
    }
}
