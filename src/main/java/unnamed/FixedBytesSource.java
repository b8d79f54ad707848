/*
 * Request body that returns the byte array set in payload as it is, null if none was ever set.
 */
package unnamed;

public final class FixedBytesSource extends BaseRequest {
    public byte[] payload;

    public FixedBytesSource(NetworkConfig networkParameters) {
        super(networkParameters);
    }

    @Override
    public final byte[] toBytes() {
        return payload;
    }
}
