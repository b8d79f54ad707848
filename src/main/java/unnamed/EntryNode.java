/*
 * Map entry belonging to a SortedArrayMap. It orders itself by key so entries can be sorted, and
 * it follows the Map.Entry rules for equality and hashing. Changes made through setValue pass the
 * owner's mutability check first.
 */
package unnamed;

import java.util.Map;

public final class EntryNode
        implements Map.Entry, Comparable {
    public final Comparable key;
    public final SortedArrayMap owner;
    public Object value;

    public EntryNode(SortedArrayMap owner, Comparable key, Object value) {
        this.owner = owner;
        this.key = key;
        this.value = value;
    }

    @Override
    public final int compareTo(Object other) {
        // Casts other to EntryNode and dereferences this.key, so only non-null keys of mutually
        // comparable types can be ordered.
        return this.key.compareTo(((EntryNode) other).key);
    }

    @Override
    public final boolean equals(Object other) {
        if (other == this) {
            return true;
        } else if (other instanceof Map.Entry) {
            Map.Entry thisEntry = (Map.Entry) other;
            Object key = thisEntry.getKey();
            if ((this.key == null ? key == null : this.key.equals(key))) {
                Object thisValue = this.value;
                return thisValue == null ? thisEntry.getValue() == null : thisValue.equals(thisEntry.getValue());
            }
        }

        return false;
    }

    @Override
    public final Object getKey() {
        return this.key;
    }

    @Override
    public final Object getValue() {
        return this.value;
    }

    /**
     * Key hash XOR value hash, with 0 for null, so a null key with a null value hashes to 0.
     */
    @Override
    public final int hashCode() {
        Object thisKey = this.key;
        int key = thisKey == null ? 0 : thisKey.hashCode();
        Object thisVal = this.value;
        int val = thisVal == null ? 0 : thisVal.hashCode();
        return key ^ val;
    }

    @Override
    public final Object setValue(Object value) {
        // The check runs before the write, so if it throws the stored value stays unchanged.
        this.owner.checkMutable();
        Object oldValue = this.value;
        this.value = value;
        return oldValue;
    }

    @Override
    public final String toString() {
        return this.key + "=" + this.value;
    }
}
