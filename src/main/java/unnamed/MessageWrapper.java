/*
 * Wraps a GeneratedMessageLite in the ProtoMessageBase class. toByteString returns the wrapped
 * instance field and clone delegates to copy().
 */
package unnamed;

import com.google.crypto.tink.shaded.protobuf.GeneratedMessageLite;

public final class MessageWrapper extends ProtoMessageBase implements ProtoSerializable {
    @Override
    public final GeneratedMessageLite toByteString() {
        return this.instance;
    }

    @Override
    public final Object clone() {
        return copy();
    }

    public MessageWrapper(GeneratedMessageLite message) {
        super(message);
    }
}
