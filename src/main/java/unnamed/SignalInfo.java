/*
 * Immutable value made of a name, a code and a long address, all three of which take part in
 * equals, hashCode and toString. name and code are dereferenced without null checks, so both must
 * be non-null.
 */
package unnamed;

public final class SignalInfo extends KeyedValue {
    public final long address;
    public final String code;
    public final String name;

    public SignalInfo(long address, String name, String code) {
        this.name = name;
        this.code = code;
        this.address = address;
    }

    public final boolean equals(Object obj) {
        if (obj == this) {
            return true;
        }
        if (obj instanceof KeyedValue) {
            SignalInfo other = (SignalInfo) (KeyedValue) obj;
            if (this.name.equals(other.name) && this.code.equals(other.code) && this.address == other.address) {
                return true;
            }
        }
        return false;
    }

    public final int hashCode() {
        int hashCode = this.name.hashCode();
        int codeHash = this.code.hashCode();
        long address = this.address;
        // The address is folded to an int by XORing its high and low 32 bits, then combined with
        // the string hashes through XOR and multiplication by 1000003; the final * 1 leaves the
        // value unchanged.
        return (((((hashCode ^ 1000003) * 1000003) ^ codeHash) * 1000003) ^ ((int) ((address >>> 32) ^ address))) * 1;
    }

    public final String toString() {
        StringBuilder builder = new StringBuilder("Signal{name=");
        builder.append(this.name);
        builder.append(", code=");
        builder.append(this.code);
        builder.append(", address=");
        return ComputeUtils.appendLongAndString(builder, this.address, "}");
    }
}
