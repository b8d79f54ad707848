/*
 * Passes a Map straight to its superclass constructor and adds nothing else.
 */
package unnamed;

import java.util.Map;

public final class MapNode extends dramerex.vh1 {

  public MapNode(Map map) {
    super(map);
  }
}
