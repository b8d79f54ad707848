/*
 * Walks a SortedArrayMap's parallel keys and values arrays from a given start index, stepping up
 * or down. Each pair is yielded as a new immutable entry, and removal is rejected.
 */
package unnamed;

import java.util.AbstractMap;
import java.util.Iterator;

public final class ReversibleEntryIterator implements Iterator {
    public final boolean descending;
    public final SortedArrayMap map;
    public int index;

    public ReversibleEntryIterator(SortedArrayMap sortedArrayMap, int i, boolean z) {
        this.map = sortedArrayMap;
        this.descending = z;
        this.index = i;
    }

    @Override // java.util.Iterator
    public final boolean hasNext() {
        int i = this.index;
        // Descending iteration stops once the index drops below 0, and ascending once it reaches
        // keys.length. For example, three keys starting at index 2 descending yield indexes 2, 1,
        // 0.
        return this.descending ? i >= 0 : i < this.map.keys.length;
    }

    @Override // java.util.Iterator
    public final Object next() {
        SortedArrayMap sortedArrayMap = this.map;
        Object[] keys = sortedArrayMap.keys;
        int i = this.index;
        Object key = keys[i];
        Object value = sortedArrayMap.values[i];
        this.index = this.descending ? i - 1 : i + 1;
        return new AbstractMap.SimpleImmutableEntry(key, value);
    }

    @Override // java.util.Iterator
    public final void remove() {
        throw new UnsupportedOperationException("Can't remove elements from ImmutableSortedMap");
    }
}
