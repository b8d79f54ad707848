/*
 * Immutable pair of a required user agent and a list of used dates, compared and hashed by both
 * fields.
 */
package unnamed;

import java.util.ArrayList;

public final class HeartBeatResult {
    public final String userAgent;
    public final ArrayList usedDates;

    public HeartBeatResult(String userAgent, ArrayList usedDates) {
        // Only userAgent is checked; usedDates is stored as given, but equals and hashCode call
        // methods on it, so it must be non-null for them.
        if (userAgent == null) {
            Checks.failNull("Null userAgent");
            throw null;
        }
        this.userAgent = userAgent;
        this.usedDates = usedDates;
    }

    @Override
    public final boolean equals(Object obj) {
        if (obj != this) {
            if (obj instanceof HeartBeatResult) {
                HeartBeatResult other = (HeartBeatResult) obj;
                if (this.userAgent.equals(other.userAgent) && this.usedDates.equals(other.usedDates)) {
                    return true;
                }
            }

            return false;
        } else {
            return true;
        }
    }

    @Override
    public final int hashCode() {
        // An empty usedDates list hashes to 1, which flips only the lowest bit.
        int hash = (this.userAgent.hashCode() ^ 1000003) * 1000003;

        return this.usedDates.hashCode() ^ hash;
    }

    @Override
    public final String toString() {
        return "HeartBeatResult{userAgent=" + this.userAgent + ", usedDates=" + this.usedDates + "}";
    }
}
