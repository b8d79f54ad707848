/*
 * Request whose body is whatever byte array is set in the public data field.
 */
package unnamed;

public final class ByteArrayPayload extends BaseRequest {
    public byte[] data;

    public ByteArrayPayload(NetworkConfig networkConfig) {
        super(networkConfig);
    }

    @Override
    public final byte[] getBody() {
        return data;
    }
}
