/*
 * Immutable pair of library name and version text, with equality, hash and string form built from
 * both fields. The constructor rejects a null version through Checks.fail, while the name is
 * stored without a check.
 */
package unnamed;

public final class LibraryVersion {
    public final String libraryName;
    public final String version;

    public LibraryVersion(String str, String str2) {
        this.libraryName = str;
        // A null version never reaches the field: Checks.fail runs before the assignment.
        if (str2 == null) {
            Checks.fail("Null version");
            throw null;
        }
        this.version = str2;
    }

    public final boolean equals(Object obj) {
        if (obj != this) {
            if (obj instanceof LibraryVersion) {
                LibraryVersion libraryVersion = (LibraryVersion) obj;
                if (this.libraryName.equals(libraryVersion.libraryName) && this.version.equals(libraryVersion.version)) {
                    return true;
                }
            }
            return false;
        }
        return true;
    }

    public final int hashCode() {
        // Mixes both hashes in the same pair equals compares: name hash XOR 1000003, times
        // 1000003, then XOR the version hash.
        return ((this.libraryName.hashCode() ^ 1000003) * 1000003) ^ this.version.hashCode();
    }

    public final String toString() {
        String str = this.libraryName;
        String str2 = this.version;
        // Presizes the builder from both lengths plus room for the fixed text; StringUtils.finish
        // receives the version, the closing brace and the builder to complete the string.
        StringBuilder sb = new StringBuilder(str.length() + 39 + str2.length());
        sb.append("LibraryVersion{libraryName=");
        sb.append(str);
        sb.append(", version=");
        return StringUtils.finish(str2, "}", sb);
    }
}
