/*
 * Value type that holds a single identifier string, with equals, hashCode and toString based on it
 * alone.
 */
package unnamed;

public final class UserIdentity extends User {
    public final String identifier;

    public UserIdentity(String str) {
        this.identifier = str;
    }

    @Override
    public final boolean equals(Object obj) {
        boolean z;
        if (obj == this) {
            z = true;
        } else {
            z = false;
        }
        if (z) {
            return true;
        }
        if (obj instanceof User) {
            // identifier must be non-null, since it is dereferenced here and in hashCode.
            if (this.identifier.equals(((UserIdentity) ((User) obj)).identifier)) {
                return true;
            }
        }
        return false;
    }

    @Override
    public final int hashCode() {
        int hashCode;
        hashCode = this.identifier.hashCode();
        // The XOR with 1000003 matches the first step of the multi-field hash used by Session.
        return hashCode ^ 1000003;
    }

    @Override
    public final String toString() {
        StringBuilder sb = new StringBuilder("User{identifier=");
        return StringHelpers.appendAndBuild(this.identifier, "}", sb);
    }
}
