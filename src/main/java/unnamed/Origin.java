/*
 * Value object for a host, a secure flag and a path, with equality and hashing over all three and
 * a scheme-plus-host string.
 */
package unnamed;

public final class Origin {
    public String host;
    public boolean secure;
    public String path;

    @Override // java.lang.Object
    public final boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (obj != null && Origin.class == obj.getClass()) {
            Origin origin = (Origin) obj;
            if (this.secure != origin.secure || !this.host.equals(origin.host) || !this.path.equals(origin.path)) {
                return false;
            }
            return true;
        }
        return false;
    }

    @Override // java.lang.Object
    public final int hashCode() {
        // Hashes as ((host*31)+secure)*31+path over the same three fields equals compares, so
        // equal origins share a hash.
        return this.path.hashCode() + (((this.host.hashCode() * 31) + (this.secure ? 1 : 0)) * 31);
    }

    @Override // java.lang.Object
    public final String toString() {
        StringBuilder sb = new StringBuilder();
        sb.append("http");
        sb.append(this.secure ? "s" : "");
        sb.append("://");
        sb.append(this.host);
        return sb.toString();
    }
}
