/*
 * Creates its instance from a caller-supplied Map, handed unchanged to the superclass constructor.
 */
package unnamed;

import java.util.Map;

public final class MapBackedCache extends dramerex.vh1 {

  public MapBackedCache(Map cacheMap) {
    super(cacheMap);
  }
}
