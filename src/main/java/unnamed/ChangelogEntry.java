/*
 * Holds a labelled payload string with its timestamp in milliseconds; the constructor takes the
 * timestamp first.
 */
package unnamed;

public final class ChangelogEntry {

    public final String label;
    public final long timestampMs;
    public final String payload;

    public ChangelogEntry(long timestampMs, String label, String payload) {
        this.label = label;
        this.timestampMs = timestampMs;
        this.payload = payload;
    }
}
