package unnamed;

import java.util.ListIterator;

/**
 * Iterator for a reversed view of a list that drives a normal ListIterator backwards. next and
 * previous swap with the delegate's previous and next, and indices are mapped through the owning
 * ReversedList. lastMoved records whether the last call moved the cursor, which remove and set
 * require.
 */
public final class ReversedListIterator implements ListIterator {
    public final ListIterator delegate;
    /**
     * True only right after next or previous; add and remove clear it.
     */
    public boolean lastMoved;
    public final ReversedList owner;

    public ReversedListIterator(ReversedList c, ListIterator b) {
        this.owner = c;
        this.delegate = b;
    }

    @Override
    public final void add(Object o) {
        ListIterator listIterator = this.delegate;
        listIterator.add(o);
        // The delegate puts the new item before its cursor, so its own next() (our previous())
        // would skip it. Stepping back once leaves the item on our previous() side and out of our
        // next(), which the ListIterator contract for add requires.
        listIterator.previous();
        this.lastMoved = false;
    }

    @Override
    public final boolean hasNext() {
        return this.delegate.hasPrevious();
    }

    @Override
    public final boolean hasPrevious() {
        return this.delegate.hasNext();
    }

    @Override
    public final Object next() {
        ListIterator listIterator = this.delegate;
        if (listIterator.hasPrevious()) {
            this.lastMoved = true;
            return listIterator.previous();
        } else {
            Preconditions.throwNoSuchElement();
            return null;
        }
    }

    @Override
    public final int nextIndex() {
        // The delegate's index is converted to the reversed view's index by the owner.
        return this.owner.reverseIndex(this.delegate.nextIndex());
    }

    @Override
    public final Object previous() {
        ListIterator listIterator = this.delegate;
        if (listIterator.hasNext()) {
            this.lastMoved = true;
            return listIterator.next();
        } else {
            Preconditions.throwNoSuchElement();
            return null;
        }
    }

    @Override
    public final int previousIndex() {
        // Always one below nextIndex in the reversed view, which keeps the contract that
        // previousIndex is nextIndex minus one.
        return this.nextIndex() - 1;
    }

    @Override
    public final void remove() {
        // remove needs a preceding next or previous with no add or remove since.
        Analytics.require("no calls to next() since the last call to remove()", this.lastMoved);
        this.delegate.remove();
        this.lastMoved = false;
    }

    @Override
    public final void set(Object o) {
        // set also needs a fresh move; right after add or remove it throws IllegalStateException
        // via Preconditions.
        if (this.lastMoved) {
            this.delegate.set(o);
        } else {
            Preconditions.throwIllegalState();
        }
    }
}
