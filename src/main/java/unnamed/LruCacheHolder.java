/*
 * Wraps an access-ordered LinkedHashMap: reads move an entry to its end.
 */
package unnamed;

import java.util.LinkedHashMap;

public final class LruCacheHolder {
    public final LinkedHashMap map = new LinkedHashMap(0, 0.75f, true);
}
