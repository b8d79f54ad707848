/*
 * Set view over a backing map, with the behaviour chosen by mode. Mode 0 casts the map to eg and
 * overrides only iteration and size, leaving add, remove, contains and clear to the AbstractSet
 * defaults. Mode 1 casts it to lf3 and routes add, remove, contains and clear to that map. Any
 * non-zero mode uses the lf3 iterator and size.
 */
package unnamed;

import java.util.AbstractSet;
import java.util.Iterator;
import java.util.Map;

public class MapEntrySetView extends AbstractSet {
    public final int mode;
    public final Map backing;

    public MapEntrySetView(int mode, Map backing) {
        this.mode = mode;
        this.backing = backing;
    }

    @Override
    public boolean add(Object obj) {
        switch (this.mode) {
            case 1:
                Map.Entry entry = (Map.Entry) obj;
                // An entry whose key already maps to an equal value is a duplicate, so false is
                // returned and the map is left unchanged.
                if (contains(entry)) {
                    return false;
                }
                lf3 sortedMap = (lf3) this.backing;
                Object key = entry.getKey();
                Object value = entry.getValue();
                // The key is cast to Comparable, so a key that is not comparable throws
                // ClassCastException.
                sortedMap.g((Comparable) key, value);
                return true;
            default:
                return super.add(obj);
        }
    }

    @Override
    public void clear() {
        switch (this.mode) {
            case 1:
                ((lf3) this.backing).clear();
                return;
            default:
                super.clear();
                return;
        }
    }

    @Override
    public boolean contains(Object obj) {
        switch (this.mode) {
            case 1:
                Map.Entry entry = (Map.Entry) obj;
                Object current = ((lf3) this.backing).get(entry.getKey());
                Object value = entry.getValue();
                // Null-aware equality: when get yields null and the entry's value is null, the
                // entry counts as contained.
                return current == value || (current != null && current.equals(value));
            default:
                return super.contains(obj);
        }
    }

    @Override
    public Iterator iterator() {
        switch (this.mode) {
            case 0:
                return new cg((eg) this.backing);
            default:
                return new nf3((lf3) this.backing);
        }
    }

    @Override
    public boolean remove(Object obj) {
        switch (this.mode) {
            case 1:
                Map.Entry entry = (Map.Entry) obj;
                // Only removes when the key currently maps to an equal value; an entry carrying a
                // different value leaves the map unchanged and returns false.
                if (!contains(entry)) {
                    return false;
                }
                ((lf3) this.backing).remove(entry.getKey());
                return true;
            default:
                return super.remove(obj);
        }
    }

    @Override
    public final int size() {
        switch (this.mode) {
            case 0:
                // In mode 0 the size is read straight from field c of the backing eg.
                return ((eg) this.backing).c;
            default:
                return ((lf3) this.backing).size();
        }
    }
}
