/*
 * Wraps a byte string in the shared wrapper base: toByteString returns the stored message
 * unchanged, and clone delegates to copy.
 */
package unnamed;

public final class ProtoKeyWrapper extends ProtoWrapperBase implements ProtoSerializable {

    public ProtoKeyWrapper(final com.google.crypto.tink.shaded.protobuf.d byteString) {
        super(byteString);
    }

    @Override
    public final com.google.crypto.tink.shaded.protobuf.d toByteString() {
        return message;
    }

    @Override
    public final Object clone() {
        return copy();
    }
}
