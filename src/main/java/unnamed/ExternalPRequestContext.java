/*
 * Value holder for one nullable product id; equals, hashCode and toString all derive from that id
 * alone.
 */
package unnamed;

public final class ExternalPRequestContext extends ow0 {
    public final Integer originAssociatedProductId;

    public ExternalPRequestContext(Integer originAssociatedProductId) {
        this.originAssociatedProductId = originAssociatedProductId;
    }

    @Override
    public final boolean equals(Object object) {
        if (object == this) {
            return true;
        }
        if (object instanceof ow0) {
            ow0 other = (ow0)object;
            Integer n = this.originAssociatedProductId;
            // A null id matches only another null id; otherwise Integer.equals compares the
            // numeric values.
            if (n == null ? ((ExternalPRequestContext)other).originAssociatedProductId == null : n.equals((Object)((ExternalPRequestContext)other).originAssociatedProductId)) {
                return true;
            }
        }
        return false;
    }

    @Override
    public final int hashCode() {
        Integer n = this.originAssociatedProductId;
        // A null id hashes to 0, so the result is the bare constant 0xF4243. An id of 5 gives 5 ^
        // 0xF4243, since an Integer's hash is its value.
        return (n == null ? 0 : n.hashCode()) ^ 0xF4243;
    }

    @Override
    public final String toString() {
        return "ExternalPRequestContext{originAssociatedProductId=" + this.originAssociatedProductId + "}";
    }
}
