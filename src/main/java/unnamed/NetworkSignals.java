/*
 * Two nullable network facts, the active network's state and whether it is metered, stored under
 * the JsonName keys shown. Equality compares both fields with null as a value of its own, and the
 * hash agrees with that.
 */
package unnamed;

public final class NetworkSignals {
    @JsonName("active_network_state")
    public Integer activeNetworkState;
    @JsonName("active_network_metered")
    public Boolean activeNetworkMetered;

    public NetworkSignals() {
        this.activeNetworkState = null;
        this.activeNetworkMetered = null;
    }

    /**
     * Leaves both fields null, the same result as the no-argument constructor.
     */
    public NetworkSignals(int flags) {
    }

    @Override
    public final boolean equals(Object o) {
        if (this == o) return true;
        if (!(o instanceof NetworkSignals)) return false;

        NetworkSignals that = (NetworkSignals) o;

        if (!ObjectsHelper.areEqual(this.activeNetworkState, that.activeNetworkState)) return false;
        if (!ObjectsHelper.areEqual(this.activeNetworkMetered, that.activeNetworkMetered)) return false;
        return true;
    }

    @Override
    public final int hashCode() {
        int result = 0;
        // A null field adds 0; for example, state 1 with metered null gives (31*0+1)*31+0 = 31.
        result = 31 * result + (this.activeNetworkState == null ? 0 : this.activeNetworkState.hashCode());
        result = 31 * result + (this.activeNetworkMetered == null ? 0 : this.activeNetworkMetered.hashCode());
        return result;
    }

    @Override
    public final String toString() {
        // The metered field is printed as isActiveNetworkMetered.
        return "NetworkSignals(activeNetworkState=" + this.activeNetworkState + ", isActiveNetworkMetered=" + this.activeNetworkMetered + ')';
    }
}
