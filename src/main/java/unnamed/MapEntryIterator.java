/*
 * Walks an EntryStore by index, and next returns the iterator itself, so each returned Map.Entry
 * is a live view of the current slot. getKey, getValue, setValue, equals and hashCode read or
 * write the store at that index. canRemove is set by next and cleared by remove; while it is false
 * the entry methods report an illegal state and return null, false or 0. remove deletes the
 * current slot and moves both index and end back by one so the following element is not skipped.
 */
package unnamed;

import java.util.Iterator;
import java.util.Map;

/**
 * Map.Entry implementation that allow mutate items by setValue call.
 */
public final class MapEntryIterator implements Iterator, Map.Entry {
    public final EntryStore collection;
    /**
     * Last valid index, fixed at size - 1 at construction and lowered only by this iterator's
     * remove.
     */
    public int end;
    /**
     * Starts at -1 so the first call to next moves to slot 0.
     */
    public int index;
    public boolean canRemove;

    public MapEntryIterator(EntryStore collection) {
        this.collection = collection;
        this.end = collection.size - 1;
        this.index = -1;
    }

    @Override
    public final boolean equals(Object object) {
        if (canRemove) {
            if (object instanceof Map.Entry) {
                Map.Entry<?, ?> entry = (Map.Entry<?, ?>) object;
                EntryAccessor collection = this.collection;

                return ArrayUtils.areEqual(entry.getKey(), collection.keyAt(index)) && ArrayUtils.areEqual(entry.getValue(), collection.valueAt(index));
            }

            return false;
        }
        else {
            LogUtils.reportIllegalState("This container does not support retaining Map.Entry objects");
            return false;
        }
    }

    @Override
    public final Object getKey() {
        if (canRemove) return collection.keyAt(index);

        LogUtils.reportIllegalState("This container does not support retaining Map.Entry objects");
        return null;
    }

    @Override
    public final Object getValue() {
        if (canRemove) return collection.valueAt(index);

        LogUtils.reportIllegalState("This container does not support retaining Map.Entry objects");
        return null;
    }

    @Override
    public final boolean hasNext() {
        // Example: a size of 3 gives end 2, so next is allowed while index is -1, 0 or 1.
        return index < end;
    }

    @Override
    public final int hashCode() {
        if (canRemove) {
            EntryAccessor collection = this.collection;

            Object key = collection.keyAt(index);
            int hash = 0;
            int keyHash;

            if (key != null) keyHash = key.hashCode();
            else keyHash = 0;

            Object value = collection.valueAt(index);

            if (value != null) hash = value.hashCode();

            // Key hash XOR value hash, with null counting as 0, the same formula Map.Entry
            // specifies.
            return keyHash ^ hash;
        }

        LogUtils.reportIllegalState("This container does not support retaining Map.Entry objects");
        return 0;
    }

    @Override
    public final Object next() {
        Object result;

        if (hasNext()) {
            ++index;
            result = this;
            canRemove = true;
        }
        else {
            Preconditions.noSuchElement();
            result = null;
        }

        return result;
    }

    @Override
    public final void remove() {
        if (canRemove) {
            collection.removeAt(index);
            // Example: removing slot 1 of 3 sets index to 0 and end to 1, so the next call to next
            // returns the entry that shifted into slot 1.
            --index;
            --end;
            // A second remove without an intervening next fails through
            // Preconditions.illegalState.
            canRemove = false;
        }
        else {
            Preconditions.illegalState();
        }
    }

    @Override
    public final Object setValue(Object value) {
        if (canRemove) {
            return collection.setValueAt(index, value);
        }

        LogUtils.reportIllegalState("This container does not support retaining Map.Entry objects");
        return null;
    }

    @Override
    public final String toString() {
        // Without a current slot, both getters report an illegal state and the result is
        // "null=null".
        return getKey() + "=" + getValue();
    }
}
