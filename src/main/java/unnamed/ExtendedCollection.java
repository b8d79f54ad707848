package unnamed;

import java.util.Collection;
import java.util.Set;

/**
 * A collection that can also be viewed as a {@link Set}.
 */
public interface ExtendedCollection extends Collection {

  /**
   * Returns this collection as a Set, which holds no duplicates.
   */
  Set asSet();
}
