/*
 * Keeps a Comparable-keyed map as a sorted ArrayList of at most 16 EntryNode entries plus a
 * TreeMap for the rest. Keys are placed by binary search on the list. A key whose insertion point
 * is 16 or more goes to the overflow map, as does the entry pushed off a full list. Removing from
 * the list pulls the smallest overflow entry back in, so the list holds the smallest keys. clear,
 * put and remove first call checkMutable, which hands off to ImmutableGuard.reject once immutable
 * is set.
 */
package unnamed;

import java.util.AbstractMap;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.SortedMap;
import java.util.TreeMap;

public final class CompactSortedMap extends AbstractMap {

    public List entries;
    public Map overflow;
    public boolean immutable;
    public volatile MapEntrySetView entrySetView;
    public static final int UNSET_MARKER = 0;
    /**
     * Descending view of overflow, replaced together with it in getOverflowMap.
     */
    public Map descendingOverflow;

    /**
     * Builds an instance backed by the shared empty collections; putEntry and getOverflowMap swap
     * in an ArrayList and a TreeMap on first insert, so an empty map allocates nothing.
     */
    public static CompactSortedMap emptyMap() {
        CompactSortedMap compactSortedMap;
        compactSortedMap = new CompactSortedMap();
        compactSortedMap.entries = Collections.EMPTY_LIST;
        compactSortedMap.descendingOverflow = compactSortedMap.overflow = Collections.EMPTY_MAP;
        return compactSortedMap;
    }

    // Binary search in the sorted entry list; returns -(insertionPoint + 1) when absent
    public final int findIndex(Comparable key) {
        // Compares with the last entry first, so keys added in ascending order skip the search.
        // Example: keys [2, 5, 9] and key 7: 7 is below 9; mid 1 (5) moves minIndex to 2; mid 2
        // (9) moves maxIndex to 1; the result is -(2 + 1) = -3.
        int entrySize = entries.size();
        int maxIndex = entrySize - 1;
        if (maxIndex < 0) return -(0 + 1);

        int comparison = key.compareTo(((EntryNode) entries.get(maxIndex)).key);
        if (comparison > 0) return -(entrySize + 1);
        if (comparison == 0) return maxIndex;

        int minIndex = 0;
        while (minIndex <= maxIndex) {
            int midIndex = (minIndex + maxIndex) / 2;
            comparison = key.compareTo(((EntryNode) entries.get(midIndex)).key);
            if (comparison < 0) {
                maxIndex = midIndex - 1;
            } else if (comparison > 0) {
                minIndex = midIndex + 1;
            } else {
                return midIndex;
            }
        }
        return -(minIndex + 1);
    }

    public final void checkMutable() {
        if(!immutable)  return;
        ImmutableGuard.reject();
    }

    public final Map.Entry getEntryAt(int index) {
        return (Map.Entry) entries.get(index);
    }

    @Override
    public final void clear() {
        checkMutable();
        if (!entries.isEmpty()) entries.clear();
        if (!overflow.isEmpty()) overflow.clear();
    }

    @Override
    public final boolean containsKey(Object key) {
        Comparable comparable = (Comparable) key;
        // The cast means a key of another type throws ClassCastException rather than returning
        // false; the overflow map is consulted only when the binary search misses.
        return findIndex(comparable) >= 0 || overflow.containsKey(comparable);
    }

    @Override
    public final Set entrySet() {
        // Created on first call and cached in the volatile field, so later calls return the same
        // view.
        if (entrySetView == null) entrySetView = new MapEntrySetView(1, this);
        return entrySetView;
    }

    @Override
    public final boolean equals(Object obj) {
        if (this == obj) return true;
        // For any other map type, AbstractMap's entry-by-entry comparison decides.
        if (!(obj instanceof CompactSortedMap)) return super.equals(obj);
        CompactSortedMap compactSortedMap = (CompactSortedMap) obj;
        int size = size();
        if (size != compactSortedMap.size()) return false;

        int entrySize = entries.size();
        // When the two lists hold different counts, positions do not line up, so the full entry
        // sets are compared instead.
        if (entrySize != compactSortedMap.entries.size())
            return entrySet().equals(compactSortedMap.entrySet());

        for (int i = 0; i < entrySize; i++) {
            if (!getEntryAt(i).equals(compactSortedMap.getEntryAt(i))) return false;
        }
        // Equal total sizes and equal list sizes mean equal overflow counts, so the overflow maps
        // are compared only when this map has overflow entries.
        if (entrySize != size) return overflow.equals(compactSortedMap.overflow);
        return true;
    }

    public final Object putEntry(Comparable key, Object value) {
        int comparisonResult;
        checkMutable();
        comparisonResult = findIndex(key);
        if (comparisonResult >= 0)
            return ((EntryNode) entries.get(comparisonResult)).setValue(value);

        checkMutable();
        if (entries.isEmpty() && !(entries instanceof ArrayList))
            entries = new ArrayList(16);

        // Turns the negative search result into the insertion point: -3 becomes 2. With 16 entries
        // and a key above all of them, findIndex gives -17 and this gives 16, so the key goes
        // straight to the overflow map, whose put also replaces an existing overflow value.
        comparisonResult = -(comparisonResult + 1);
        if (comparisonResult >= 16)
            return getOverflowMap().put(key, value);

        // The entry list holds at most 16 entries; the last one moves to the overflow map
        if (entries.size() == 16) {
            // Index 15 holds the largest listed key, which still sorts below every overflow key,
            // so moving it keeps the order.
            EntryNode entryNode = (EntryNode) entries.remove(15);
            getOverflowMap().put(entryNode.key, entryNode.value);
        }
        entries.add(comparisonResult, new EntryNode(this, key, value));
        return null;
    }

    @Override
    public final Object get(Object key) {
        Comparable comparable = (Comparable) key;
        int findResult = findIndex(comparable);
        if (findResult >= 0)  return ((EntryNode) entries.get(findResult)).value;
        return overflow.get(comparable);
    }

    public final Object removeEntryAt(int i) {
        checkMutable();
        // The first overflow entry is the TreeMap's smallest key, so appending it keeps the list
        // sorted and full while overflow has entries.
        Object obj = ((EntryNode) entries.remove(i)).value;
        if (!overflow.isEmpty()) {
            Iterator it = getOverflowMap().entrySet().iterator();
            Map.Entry next = (Map.Entry) it.next();
            entries.add(new EntryNode(this, (Comparable) next.getKey(), next.getValue()));
            it.remove();
        }
        return obj;
    }

    @Override
    public final int hashCode() {
        int size = entries.size();
        int sizeHash = 0;
        // Sums entry hash codes, the same sum form that Map.hashCode specifies, so the split
        // between list and overflow does not change the result.
        for (int i = 0; i < size; i++)  sizeHash += ((EntryNode) entries.get(i)).hashCode();
        if (overflow.size() > 0)  sizeHash += overflow.hashCode();
        return sizeHash;
    }

    @Override
    public final Object put(Object key, Object value) {
        return putEntry((Comparable) key, value);
    }

    @Override
    public final Object remove(Object key) {
        checkMutable();
        Comparable comparable = (Comparable) key;
        int findIndex = findIndex(comparable);
        if (findIndex >= 0) return removeEntryAt(findIndex);
        if (overflow.isEmpty()) return null;
        return overflow.remove(comparable);
    }

    @Override
    public final int size() {
        return entries.size() + overflow.size();
    }

    public final SortedMap getOverflowMap() {
        checkMutable();
        // The shared empty sentinel is replaced by a TreeMap only once; descendingOverflow is
        // refreshed at the same time so that it views the new map.
        if (overflow.isEmpty() && !(overflow instanceof TreeMap)) {
            overflow = new TreeMap();
            descendingOverflow = ((TreeMap) overflow).descendingMap();
        }
        return (SortedMap) overflow;
    }

    public final Set overflowEntrySet() {
        if (overflow.isEmpty()) return Collections.EMPTY_SET;
        return overflow.entrySet();
    }
}
