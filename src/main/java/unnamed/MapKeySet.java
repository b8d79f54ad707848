/*
 * Exposes the keys of an IdMap as a Set whose reads and removals go straight through to that map,
 * so a change made through either one is visible in the other. Bulk operations first require a
 * non-null collection and a mutable map, then fall back to the SetBase implementations. remove
 * looks up the key's index and removes that entry.
 */
package unnamed;

import java.io.Serializable;
import java.util.Collection;
import java.util.Iterator;

/**
 * Keyset that is backed by a {@link #backingMap}.
 */
public final class MapKeySet extends SetBase
    implements Serializable {
  public static final MapKeySet EMPTY = new MapKeySet(IdMap.EMPTY_MAP);

  /**
   * Creates a keyset.
   *
   * @param backingMap the map that backs this keyset
   */
  public MapKeySet(IdMap backingMap) {
    super(0);
    // getClass() throws NullPointerException for a null map, so construction fails at once rather
    // than on first use.
    backingMap.getClass();
    this.backingMap = backingMap;
  }

  /**
   * Creates a keyset backed by a new empty map.
   */
  public MapKeySet() {
    super(0);
    this.backingMap = new IdMap();
  }

    /** The backing map. */
    public final IdMap backingMap;

    @Override
  public final int getSize() {
    return backingMap.size;
  }

  @Override
  public final boolean add(Object o) {
    // A change is reported only when insert returns a non-negative result.
    return backingMap.insert(o) >= 0;
  }

  @Override
  public final boolean addAll(Collection collection) {
    collection.getClass();
    backingMap.checkMutable();
    return super.addAll(collection);
  }

  @Override
  public final void clear() {
    backingMap.clear();
  }

  @Override
  public final boolean contains(Object obj) {
    return backingMap.containsKey(obj);
  }

  @Override
  public final boolean isEmpty() {
    return backingMap.isEmpty();
  }

  @Override
  public final Iterator iterator() {
    return new ContainerIterator(backingMap, 1);
  }

  @Override
  public final boolean remove(Object obj) {
      backingMap.checkMutable();
      // A negative index means the key is absent, so nothing is removed and false is returned.
      int idx = backingMap.indexOfKey(obj);
      if (idx < 0) {
          return false;
      }
      backingMap.removeAt(idx);
      return true;
  }

  @Override
  public final boolean removeAll(Collection c) {
      c.getClass();
      backingMap.checkMutable();
      return super.removeAll(c);
  }

  @Override
  public final boolean retainAll(Collection c) {
      c.getClass();
      backingMap.checkMutable();
      return super.retainAll(c);
  }

}
