/*
 * Passes the given map to the superclass constructor and adds no behaviour of its own.
 */
package unnamed;

import java.util.Map;

public final class MapBackedCollection extends dramerex.vh1 {
    public MapBackedCollection(Map map) {
        super(map);
    }
}
