/*
 * Wraps a shaded protobuf d value through ProtoMessageBase. toByteString returns the inherited
 * message field, and clone delegates to cloneBuilder.
 */
package unnamed;

public final class ProtoKeyWrapper2 extends ProtoMessageBase implements ProtoSerializable {
    public ProtoKeyWrapper2(com.google.crypto.tink.shaded.protobuf.d protoByteString) {
        super(protoByteString);
    }

    @Override
    public final Object clone() {
        return cloneBuilder();
    }

    @Override
    public final com.google.crypto.tink.shaded.protobuf.d toByteString() {
        return this.message;
    }
}
