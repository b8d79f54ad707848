/*
 * Immutable value holding a token string with its expiration and creation timestamps; equality,
 * hashing and text are all built from those three fields.
 */
package unnamed;

public final class InstallationToken {
    public final String token;
    public final long tokenExpirationTimestamp;

    public final long tokenCreationTimestamp;

    /**
     * The parameters come in a different order from the fields: expiration, then creation, then
     * the token.
     */
    public InstallationToken(final long tokenExpirationTimestamp, final long tokenCreationTimestamp, final String token) {
        this.token = token;
        this.tokenExpirationTimestamp = tokenExpirationTimestamp;
        this.tokenCreationTimestamp = tokenCreationTimestamp;
    }

    @Override
    public final boolean equals(Object o) {
        if (o == this) return true;
        else if (o instanceof InstallationToken) {
            final InstallationToken installationToken = (InstallationToken) o;
            // The token must be non-null here and in hashCode, or a NullPointerException is
            // thrown.
            return (this.token.equals(installationToken.token) && this.tokenExpirationTimestamp == installationToken.tokenExpirationTimestamp
                    && this.tokenCreationTimestamp == installationToken.tokenCreationTimestamp);
        } else {
            return false;
        }
    }

    @Override
    public final int hashCode() {
        int hashCode = 1000003;
        // Each step XORs one field's hash into the running value and multiplies by 1000003; the
        // last field is XORed without a final multiply.
        int hashCode2 = (hashCode ^ this.token.hashCode()) * 1000003;
        final long tokenExpirationTimestamp = this.tokenExpirationTimestamp;
        // A long is folded to an int by XORing its high 32 bits into its low bits; for example
        // 0x100000002 gives 2 ^ 1 = 3.
        int n = (hashCode2 ^ (int) (tokenExpirationTimestamp ^ tokenExpirationTimestamp >>> 32)) * 1000003;
        final long tokenCreationTimestamp = this.tokenCreationTimestamp;
        hashCode = (n ^ (int) (tokenCreationTimestamp ^ tokenCreationTimestamp >>> 32));
        return hashCode;
    }

    @Override
    public final String toString() {
        // The printed label reads InstallationTokenResult, not the class name.
        return "InstallationTokenResult{token=" + this.token + ", tokenExpirationTimestamp=" + this.tokenExpirationTimestamp + ", tokenCreationTimestamp=" + this.tokenCreationTimestamp + "}";
    }
}
