/*
 * Encodes a double by writing value into the encoded array at offset 0 via Analytics.putDouble;
 * that same array is returned on each call, so it must be set first.
 */
package unnamed;

public final class DoubleSerializer extends BaseRequest {
    public byte[] encoded;
    public double value;

    @Override
    public final byte[] encode() {
        double d = this.value;
        byte[] bArr = this.encoded;
        Analytics.putDouble(d, bArr, 0);
        return bArr;
    }

    public DoubleSerializer(NetworkConfig networkConfig) {
        super(networkConfig);
    }
}
