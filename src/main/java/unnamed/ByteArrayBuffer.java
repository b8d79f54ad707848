/*
 * A request whose getBytes hands back the publicly assigned bytes field, the same array reference.
 */
package unnamed;

public final class ByteArrayBuffer extends BaseRequest
{
    public byte[] bytes;

    @Override
    public final byte[] getBytes() {
        return this.bytes;
    }

    public ByteArrayBuffer(final NetworkConfig networkConfig) {
        super(networkConfig);
    }
}
