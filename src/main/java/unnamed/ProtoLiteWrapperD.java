/*
 * Wraps a shaded protobuf lite message; clone uses copy() and getDefaultInstance hands back the
 * inherited default instance.
 */
package unnamed;

public final class ProtoLiteWrapperD extends ProtoMessageBase implements ProtoSerializable {
    @Override
    public final com.google.crypto.tink.shaded.protobuf.d getDefaultInstance() {
        return defaultInstance;
    }

    @Override
    public final Object clone() {
        return copy();
    }

    public ProtoLiteWrapperD(com.google.crypto.tink.shaded.protobuf.d lite) {super(lite); }
}
