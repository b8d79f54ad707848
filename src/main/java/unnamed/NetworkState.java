/*
 * Value object for five network flags: connected, validated, metered, not roaming and blocked.
 * Equality compares every flag, and hashCode and toString use all five in declaration order, so
 * two states with the same flags are interchangeable.
 */
package unnamed;

public final class NetworkState {
    public final boolean isConnected;
    public final boolean isValidated;
    public final boolean isMetered;
    public final boolean isNotRoaming;
    public final boolean isBlocked;

    public NetworkState(boolean isConnected, boolean isValidated, boolean isMetered, boolean isNotRoaming, boolean isBlocked) {
        this.isConnected = isConnected;
        this.isValidated = isValidated;
        this.isMetered = isMetered;
        this.isNotRoaming = isNotRoaming;
        this.isBlocked = isBlocked;
    }

    public final boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (!(obj instanceof NetworkState)) {
            return false;
        }
        NetworkState networkState = (NetworkState) obj;
        // Any single differing flag makes the states unequal.
        if (this.isConnected != networkState.isConnected || this.isValidated != networkState.isValidated || this.isMetered != networkState.isMetered || this.isNotRoaming != networkState.isNotRoaming || this.isBlocked != networkState.isBlocked) {
            return false;
        }
        return true;
    }

    public final int hashCode() {
        // 31-based polynomial over the flags in field order, ((((c*31 + v)*31 + m)*31 + n)*31 +
        // b), where each term is Boolean.hashCode: 1231 for true and 1237 for false.
        return Boolean.hashCode(this.isBlocked) + ((Boolean.hashCode(this.isNotRoaming) + ((Boolean.hashCode(this.isMetered) + ((Boolean.hashCode(this.isValidated) + (Boolean.hashCode(this.isConnected) * 31)) * 31)) * 31)) * 31);
    }

    public final String toString() {
        return "NetworkState(isConnected=" + this.isConnected + ", isValidated=" + this.isValidated + ", isMetered=" + this.isMetered + ", isNotRoaming=" + this.isNotRoaming + ", isBlocked=" + this.isBlocked + ")";
    }
}
