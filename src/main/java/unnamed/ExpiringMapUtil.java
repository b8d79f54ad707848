/*
 * Stores an entry in a LinkedHashMap under a string key, wrapped with qaVar and a timeout
 * converted from milliseconds to a duration; an existing key is overwritten.
 */
package unnamed;

import java.util.LinkedHashMap;

public final class ExpiringMapUtil {
    public static void putWithTimeout(LinkedHashMap linkedHashMap, String str, AdEntry adEntry, dramerex.qa qaVar, long j) {
        DurationFactory companion = Durations.companion;
        long duration = AdMediaSource.toDuration(j, TimeScale.MILLISECONDS);
        linkedHashMap.put(str, new dramerex.ga(qaVar, adEntry, duration));
    }
}
