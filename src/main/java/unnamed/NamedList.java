/*
 * A marker interface combining List with CollectionMarker; it adds no methods.
 */
package unnamed;

import java.util.List;

public interface NamedList extends List, CollectionMarker
{
}
