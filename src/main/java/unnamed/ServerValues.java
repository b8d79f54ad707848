/*
 * Builds a single read-only map once, at class load, mapping ".sv" to "timestamp".
 */
package unnamed;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

public abstract class ServerValues {
  public static final Map serverValues;
    /**
     * Map holding the server-side timestamp placeholder.
     */

    static {
        Map m = new HashMap<>();

        m.put(".sv", "timestamp");
        // Any later put on this map throws UnsupportedOperationException.
        serverValues = Collections.unmodifiableMap(m);
    }
}
