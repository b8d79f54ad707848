/*
 * Abstract base that joins Collection with CollectionMarker, adding no members.
 */
package unnamed;

import java.util.Collection;

public abstract class SimpleCollection implements Collection, CollectionMarker
{}
