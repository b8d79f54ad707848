/*
 * Loading this class first runs LoggerFactory.initialize; instances only hold fields.
 */
package unnamed;

import java.util.ArrayList;

public final class ItemCollection {
  static {
    LoggerFactory.initialize();
  }

  public AppUtils2[] entries;

  public ArrayList items;

  public boolean enabled;
}
