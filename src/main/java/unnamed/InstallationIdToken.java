/*
 * Immutable pair of an installation ID and its auth token, with value equality and a hash that
 * treats null fields as 0.
 */
package unnamed;

public final class InstallationIdToken {

    public final String fid;
    public final String authToken;

    public InstallationIdToken(String str, String str2) {
        fid = str;
        authToken = str2;
    }

    @Override // java.lang.Object
    public final boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (!(obj instanceof InstallationIdToken)) {
            return false;
        }
        InstallationIdToken installationIdToken = (InstallationIdToken) obj;
        // Two tokens are equal only when both the fid and the authToken match.
        if (!ObjectsHelper.areEqual(this.fid, installationIdToken.fid)) {
            return false;
        }
        if (!ObjectsHelper.areEqual(this.authToken, installationIdToken.authToken)) {
            return false;
        }
        return true;
    }

    @Override // java.lang.Object
    public final int hashCode() {
        int hashCode;
        String str = this.fid;
        int i = 0;
        if (str == null) {
            hashCode = 0;
        } else {
            hashCode = str.hashCode();
        }
        // The hash is 31 times the fid's hash plus the token's hash; for example, a null fid with
        // token "a" gives 0 * 31 + 97 = 97.
        int i2 = hashCode * 31;
        String str2 = this.authToken;
        if (str2 != null) {
            i = str2.hashCode();
        }
        return i2 + i;
    }

    @Override // java.lang.Object
    public final String toString() {
        return "FirebaseInstallationId(fid=" + this.fid + ", authToken=" + this.authToken + ")";
    }
}
