/*
 * Request whose body is the byte array held in the public body field.
 */
package unnamed;

public final class ByteArrayBody extends BaseRequest {

    @Override
    public final byte[] getBody() {
        return body;
    }

    public byte[] body;

    public ByteArrayBody(NetworkConfig config) {
        super(config);
    }
}
