/*
 * Request whose body is the byte array in the public mBody field, null until set.
 */
package unnamed;

public final class ByteArrayBody2 extends BaseRequest {
    public byte[] mBody;

    @Override
    public final byte[] getBody() {
        return mBody;
    }

    public ByteArrayBody2(NetworkConfig config) {
        super(config);
    }
}
