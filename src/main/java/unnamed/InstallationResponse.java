/*
 * Immutable value for the result of an installation request: uri, fid, refresh token, auth token
 * and an int response code. equals and hashCode treat a code of 0 as absent and hand non-zero
 * codes to CommonUtils helpers. toString prints code 1 as OK, 2 as BAD_CONFIG and anything else as
 * null. The string and token fields may be null, and every method checks for null before
 * dereferencing them.
 */
package unnamed;

public final class InstallationResponse {
    public final InstallationAuthToken authToken;
    public final String fid;
    public final String refreshToken;
    public final int responseCode;
    public final String uri;

    public InstallationResponse(String uri, String fid, String refreshToken, InstallationAuthToken authToken, int responseCode) {
        this.uri = uri;
        this.fid = fid;
        this.refreshToken = refreshToken;
        this.authToken = authToken;
        this.responseCode = responseCode;
    }

    public final boolean equals(Object obj) {
        if (obj == this) {
            return true;
        }
        if (obj instanceof InstallationResponse) {
            InstallationResponse other = (InstallationResponse) obj;
            if ((this.uri == null ? other.uri == null : this.uri.equals(other.uri))
                    && (this.fid == null ? other.fid == null : this.fid.equals(other.fid))
                    && (this.refreshToken == null ? other.refreshToken == null : this.refreshToken.equals(other.refreshToken))
                    && (this.authToken == null ? other.authToken == null : this.authToken.equals(other.authToken))) {
                // A zero code matches only another zero; non-zero codes are compared through
                // CommonUtils.ordinalEquals rather than with ==.
                if (this.responseCode == 0 ? other.responseCode == 0 : CommonUtils.ordinalEquals(this.responseCode, other.responseCode)) {
                    return true;
                }
            }
        }
        return false;
    }

    public final int hashCode() {
        String str = this.uri;
        // Each field's hash, or 0 when the field is null, is XORed into the running value, which
        // is then multiplied by 1000003; the uri step starts by XORing its hash with 1000003.
        int hashCode = ((str == null ? 0 : str.hashCode()) ^ 1000003) * 1000003;
        str = this.fid;
        hashCode = (hashCode ^ (str == null ? 0 : str.hashCode())) * 1000003;
        str = this.refreshToken;
        hashCode = (hashCode ^ (str == null ? 0 : str.hashCode())) * 1000003;
        InstallationAuthToken installationAuthToken = this.authToken;
        hashCode = (hashCode ^ (installationAuthToken == null ? 0 : installationAuthToken.hashCode())) * 1000003;
        int code = this.responseCode;
        // The code is XORed in last, with no further multiply, and a zero code adds 0, which keeps
        // the hash consistent with equals.
        return hashCode ^ (code != 0 ? CommonUtils.ordinalHash(code) : 0);
    }

    public final String toString() {
        StringBuilder sb = new StringBuilder("InstallationResponse{uri=");
        sb.append(this.uri);
        sb.append(", fid=");
        sb.append(this.fid);
        sb.append(", refreshToken=");
        sb.append(this.refreshToken);
        sb.append(", authToken=");
        sb.append(this.authToken);
        sb.append(", responseCode=");
        int i = this.responseCode;
        // Every code other than 1 and 2, including 0, prints as the text null.
        String str = i != 1 ? i != 2 ? "null" : "BAD_CONFIG" : "OK";
        sb.append(str);
        sb.append("}");
        return sb.toString();
    }
}
