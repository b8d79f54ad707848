/*
 * Pairs a cache entry with a timestamp; both are set once, in the constructor.
 */
package unnamed;

public final class TimestampedEntry {

    public final long timestamp;
    public final CacheEntry entry;

    public TimestampedEntry(long timestamp, CacheEntry entry) {
        this.timestamp = timestamp;
        this.entry = entry;
    }
}
