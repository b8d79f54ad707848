/*
 * A value pair of a Uri and a flag, equal only to another UriFlagPair with an equal uri and the
 * same flag. The uri must be non-null, or equals and hashCode throw.
 */
package unnamed;

import android.net.Uri;

public final class UriFlagPair {
    public final Uri uri;
    public final boolean enabled;

    public UriFlagPair(Uri uri, boolean enabled) {
        this.uri = uri;
        this.enabled = enabled;
    }

    @Override
    public final boolean equals(Object obj) {
        if (this != obj) {
            Class<?> cls = obj != null ? obj.getClass() : null;
            if (!UriFlagPair.class.equals(cls)) {
                return false;
            }
            UriFlagPair other = (UriFlagPair) obj;
            return this.uri.equals(other.uri) && this.enabled == other.enabled;
        }
        return true;
    }

    @Override
    public final int hashCode() {
        // Combines as uri hash times 31 plus the flag hash, where Boolean.hashCode gives 1231 for
        // true and 1237 for false: a uri hash of 2 with enabled true gives 62 + 1231 = 1293.
        return Boolean.hashCode(this.enabled) + (this.uri.hashCode() * 31);
    }
}
