/*
 * Request whose encode passes data, length and 2 to FragmentBase.prepareBytes, then returns that
 * same array.
 */
package unnamed;

public final class ByteArrayPayload2 extends BaseRequest {
    public byte[] data;
    public int length;

    public ByteArrayPayload2(NetworkConfig config) {
        super(config);
    }

    @Override
    public final byte[] encode()
    {
        byte[] bytes = this.data;
        FragmentBase.prepareBytes(bytes, this.length, 2);
        return bytes;
    }
}
