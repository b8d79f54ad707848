/*
 * Implements the ow2 annotation interface directly for one protobuf field tag, with the integer
 * encoding fixed at mw2.DEFAULT. Instances equal any ow2 with the same tag and a DEFAULT encoding,
 * and toString prints them in annotation form.
 */
package unnamed;

public final class ProtobufTag implements ow2 {
    public final int tag;

    public ProtobufTag(int i) {
        this.tag = i;
    }

    @Override // unnamed.ow2
    public final Class annotationType() {
        return ow2.class;
    }

    @Override // unnamed.ow2
    public final boolean equals(Object obj) {
        if (this != obj) {
            if (!(obj instanceof ow2)) {
                return false;
            }
            ow2 other = (ow2) obj;
            // Both must match: another ow2 with the same tag but a non-DEFAULT encoding compares
            // unequal.
            if (this.tag != other.tag() || !mw2.DEFAULT.equals(other.intEncoding())) {
                return false;
            }
        }
        return true;
    }

    @Override // unnamed.ow2
    public final int hashCode() {
        // Only the tag varies here, so equal instances always hash alike.
        return (this.tag ^ 14552422) + (mw2.DEFAULT.hashCode() ^ 2041407134);
    }

    @Override // unnamed.ow2
    public final mw2 intEncoding() {
        return mw2.DEFAULT;
    }

    @Override // unnamed.ow2
    public final int tag() {
        return this.tag;
    }

    @Override
    public final String toString() {
        return "@com.google.firebase.encoders.proto.Protobuf(tag=" + this.tag + "intEncoding=" + mw2.DEFAULT + ")";
    }
}
