/*
 * Immutable value holding the performance and crashlytics collection states plus a session
 * sampling rate. It has field-wise equals and hashCode and a readable toString.
 */
package unnamed;

public final class DataCollectionStatus {

    public final DataCollectionState performance;
    public final DataCollectionState crashlytics;
    public final double sessionSamplingRate;

    public DataCollectionStatus(DataCollectionState performance, DataCollectionState crashlytics, double sessionSamplingRate) {
        this.performance = performance;
        this.crashlytics = crashlytics;
        this.sessionSamplingRate = sessionSamplingRate;
    }

    @Override
    public final boolean equals(Object obj) {
        if (this != obj) {
            if (obj instanceof DataCollectionStatus) {
                DataCollectionStatus other = (DataCollectionStatus) obj;
                // The states are compared by reference. The rate uses Double.compare, so NaN
                // equals NaN and 0.0 differs from -0.0.
                if (this.performance == other.performance && this.crashlytics == other.crashlytics
                        && Double.compare(this.sessionSamplingRate, other.sessionSamplingRate) == 0) {
                    return true;
                }
            }
            return false;
        }
        return true;
    }

    @Override
    public final int hashCode() {
        // Combines the fields with the usual 31 multiplier; it throws NullPointerException if
        // either state is null.
        return (((this.performance.hashCode() * 31) + this.crashlytics.hashCode()) * 31) + Double.hashCode(this.sessionSamplingRate);
    }

    @Override
    public final String toString() {
        return "DataCollectionStatus(performance=" + this.performance + ", crashlytics=" + this.crashlytics + ", sessionSamplingRate=" + this.sessionSamplingRate + ')';
    }
}
