/*
 * Wraps a protobuf value held by the parent class; toByteString returns that stored value, and
 * clone delegates to copyMessage.
 */
package unnamed;

public final class ProtoByteStringWrapper extends ProtoMessageBase implements ProtoSerializable {

    @Override
    public final com.google.crypto.tink.shaded.protobuf.d toByteString() {
        return this.message;
    }

    @Override
    public final Object clone() {
        return this.copyMessage();
    }

    public ProtoByteStringWrapper(com.google.crypto.tink.shaded.protobuf.d message) {
        super(message);
    }
}
