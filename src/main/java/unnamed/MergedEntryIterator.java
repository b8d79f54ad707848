/*
 * Walks a SortedArrayMap's entries list by index, then its overflow map through a lazily created
 * entry-set iterator, and supports removal from either part.
 */
package unnamed;

import java.util.Iterator;
import java.util.Map;

/** Iterates over the map's entries: first the array entries, then the overflow entries. */
public final class MergedEntryIterator implements Iterator {

  public boolean canRemove;
  public Iterator mapIterator;
  public final SortedArrayMap owner;
  public int index;

  public MergedEntryIterator(SortedArrayMap owner) {
    this.owner = owner;
    // index starts at -1 so the first call to next() reads position 0.
    this.index = -1;
  }

  /** Lazily creates the iterator over the overflow entries. */
  public final Iterator getMapIterator() {
    if (mapIterator == null) {
      mapIterator = owner.overflow.entrySet().iterator();
    }
    return mapIterator;
  }

  @Override
  public final boolean hasNext() {
    // The overflow map is consulted only after the list is exhausted, and its iterator is not
    // created while the map is empty.
    return (index + 1 < this.owner.entries.size())
        || (!this.owner.overflow.isEmpty() && getMapIterator().hasNext());
  }

  @Override
  public final Object next() {
    canRemove = true;
    index++;
    // Once index passes the list size it keeps growing, which keeps remove() routing to the
    // overflow iterator.
    return (index < owner.entries.size())
        ? (Map.Entry) owner.entries.get(index) : (Map.Entry) getMapIterator().next();
  }

  @Override
  public final void remove() {
    // Only one removal per next() is allowed; a repeat call goes to failState.
    if (!canRemove) {
      Checks.failState("remove() was called before next()");
      return;
    }
    canRemove = false;
    owner.checkMutable();

    if (index < owner.entries.size()) {
      // The post-decrement removes the current entry, then steps back so the next next() reaches
      // the entry that shifted into this slot.
      owner.removeEntryAt(index--);
    } else {
      getMapIterator().remove();
    }
  }
}
