/*
 * Set view over the keys of an IndexedHashMap, with no storage of its own. Lookups, removals, size
 * and iteration go straight to the backing map, so a change on either side shows on the other.
 * Keys are reached by index through keyAt and removeAt, with count as the size. Adding through the
 * view always throws.
 */
package unnamed;

import java.lang.reflect.Array;
import java.util.Collection;
import java.util.Iterator;
import java.util.Set;

public final class MapKeySet2 implements Set {
    public final IndexedHashMap map;

    public MapKeySet2(IndexedHashMap map2) {
        this.map = map2;
    }

    public void clear() {
        this.map.clear();
    }

    public boolean contains(Object obj) {
        return this.map.containsKey(obj);
    }

    public boolean containsAll(Collection collection) {
        return this.map.containsAll(collection);
    }

    @Override
    public boolean equals(Object obj) {
        IndexedHashMap map = this.map;
        // The sets are equal when the other Set has the same size and every element is a key. A
        // NullPointerException or ClassCastException from a lookup yields false instead of
        // propagating.
        if (this != obj) {
            if (obj instanceof Set) {
                Set set = (Set) obj;
                try {
                    if (map.count == set.size() && map.containsAll(set)) {
                        return true;
                    }
                } catch (NullPointerException | ClassCastException e) {
                    // incomparable keys count as unequal
                }
            }
            return false;
        }
        return true;
    }

    public boolean isEmpty() {
        return this.map.isEmpty();
    }

    public Iterator iterator() {
        return new KeyIterator(this.map, 0);
    }

    public boolean remove(Object obj) {
        IndexedMap map = this.map;
        // A negative index means the key is absent, so nothing is removed.
        int index = map.indexOfKey(obj);
        if (index < 0) {
            return false;
        }
        map.removeAt(index);
        return true;
    }

    public boolean removeAll(Collection collection) {
        return this.map.removeAll(collection);
    }

    public boolean retainAll(Collection collection) {
        IndexedMap map = this.map;
        boolean changed = false;
        // Walking from the last index down keeps every lower index valid even if removeAt moves
        // later entries.
        for (int i = map.count - 1; i >= 0; i--) {
            if (!collection.contains(map.keyAt(i))) {
                map.removeAt(i);
                changed = true;
            }
        }
        return changed;
    }

    public int size() {
        return this.map.count;
    }

    public Object[] toArray() {
        IndexedMap map = this.map;
        int size = map.count;
        Object[] result = new Object[size];
        for (int i = 0; i < size; i++) {
            result[i] = map.keyAt(i);
        }
        return result;
    }

    public Object[] toArray(Object[] array) {
        IndexedMap map = this.map;
        int size = map.count;
        // Follows the Collection.toArray contract: an array that is too small is replaced by a new
        // one of the same component type. A larger array gets null just after the last key.
        if (array.length < size) {
            array = (Object[]) Array.newInstance(array.getClass().getComponentType(), size);
        }
        for (int i = 0; i < size; i++) {
            array[i] = map.keyAt(i);
        }
        if (array.length > size) {
            array[size] = null;
        }
        return array;
    }

    public int hashCode() {
        IndexedMap map = this.map;
        // Sums key hashes from the last index down, counting null as 0, which matches the Set
        // hashCode rule; an empty map gives 0.
        int remaining = map.count;
        int hash = 0;
        while (true) {
            int index = remaining - 1;
            if (index < 0) {
                return hash;
            }
            Object key = map.keyAt(index);
            hash += key == null ? 0 : key.hashCode();
            remaining = index;
        }
    }

    public boolean add(Object obj) {
        throw new UnsupportedOperationException();
    }

    public boolean addAll(Collection collection) {
        throw new UnsupportedOperationException();
    }
}
