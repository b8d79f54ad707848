/*
 * Names a hash algorithm by a string. Three shared constants cover SHA256, SHA384 and SHA512.
 * toString returns the name, and equality is by identity because equals is not overridden.
 */
package unnamed;

public final class HashAlgorithm {
    public static final HashAlgorithm SHA256 = new HashAlgorithm("SHA256");
    public static final HashAlgorithm SHA384 = new HashAlgorithm("SHA384");
    public static final HashAlgorithm SHA512 = new HashAlgorithm("SHA512");
    public final String algorithmName;

    public HashAlgorithm(String str) {
        this.algorithmName = str;
    }

    @Override
    public final String toString() {
        return this.algorithmName;
    }
}
