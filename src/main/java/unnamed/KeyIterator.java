/*
 * Fail-fast iterator over a CompactSet's elements array, visiting indices 0 to size minus 1. Both
 * next and remove compare the set's modCount with a snapshot taken at construction and throw
 * ConcurrentModificationException on a mismatch. remove deletes through the set itself and then
 * adjusts the snapshot and the cursor.
 */
package unnamed;

import java.util.ConcurrentModificationException;
import java.util.Iterator;

public final class KeyIterator implements Iterator {
    public int expectedModCount;
    public int nextIndex;
    public int lastIndex;
    public final CompactSet owner;

    public KeyIterator(CompactSet owner) {
        this.owner = owner;
        this.expectedModCount = owner.modCount;
        // -1 means exhausted, so an empty set starts out finished.
        this.nextIndex = owner.isEmpty() ? -1 : 0;
        this.lastIndex = -1;
    }

    @Override
    public final boolean hasNext() {
        return this.nextIndex >= 0;
    }

    @Override
    public final Object next() {
        CompactSet definition = this.owner;
        if (definition.modCount != this.expectedModCount) {
            throw new ConcurrentModificationException();
        }
        if (!this.hasNext()) {
            IterationErrors.failNoElement();
            return null;
        }
        int index = this.lastIndex = this.nextIndex;
        Object element = definition.elements()[index];
        // With size 3, reading index 2 moves nextIndex to 3, which is then replaced by -1.
        this.nextIndex = ++this.nextIndex >= definition.size ? -1 : this.nextIndex;
        return element;
    }

    @Override
    public final void remove() {
        CompactSet definition = this.owner;
        if (definition.modCount != this.expectedModCount) {
            throw new ConcurrentModificationException();
        }
        String message = "no calls to next() since the last call to remove()";
        boolean hasLast = this.lastIndex >= 0;
        Checks.checkState(message, hasLast);
        // The snapshot is raised by 32 before removing, so it matches the set's count afterwards
        // only if the set's remove raises modCount by exactly 32.
        this.expectedModCount = this.expectedModCount + 32;
        int index = this.lastIndex;
        Object key = definition.elements()[index];
        definition.remove(key);
        // If nextIndex was already -1 it becomes -2, which hasNext still reads as finished.
        this.nextIndex = this.nextIndex - 1;
        this.lastIndex = -1;
    }
}
