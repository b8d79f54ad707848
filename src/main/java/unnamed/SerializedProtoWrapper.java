/*
 * Holds a byte string given to its mo1 superclass; a() returns the inherited field a, and clone
 * delegates to d_4().
 */
package unnamed;

public final class SerializedProtoWrapper extends mo1 implements ig2 {
    public SerializedProtoWrapper(com.google.crypto.tink.shaded.protobuf.d byteString) {
        super(byteString);
    }

    @Override
    public final com.google.crypto.tink.shaded.protobuf.d a() {
        return a;
    }

    @Override
    public final Object clone() {
        return d_4();
    }
}
