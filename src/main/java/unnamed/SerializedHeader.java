/*
 * Serializes version and flags into a 4-byte array, two bytes each, at offsets 0 and 2.
 */
package unnamed;

public final class SerializedHeader extends BaseRequest {

    public int version;
    public int flags;

    @Override
    public final byte[] toBytes() {
        byte[] bytes = new byte[4];
        FragmentBase.writeShort(bytes, this.version, 0);
        FragmentBase.writeShort(bytes, this.flags, 2);
        return bytes;
    }

    public SerializedHeader(NetworkConfig callback) {
        super(callback);
    }
}
