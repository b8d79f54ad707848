package unnamed;

import java.util.RandomAccess;

/**
 * A {@link ListBase} that supports random access.
 */
public abstract class AbstractRandomAccessList extends ListBase implements
		RandomAccess, ListMarker {
}
