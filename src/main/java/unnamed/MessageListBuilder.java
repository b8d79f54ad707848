package unnamed;

import java.util.Collections;
import java.util.List;

/**
 * Builder for a message with a repeated item field and a timestamp.
 */
public final class MessageListBuilder extends dramerex.xs0 {
    public MessageListBuilder(dramerex.zs0 parent) {
        super(parent);
    }


    /**
     * Replaces the item at the given index.
     *
     * @param index The index to set the value at.
     * @param value The value to set.
     */
    public final void setItem(int index, dramerex.z5 value) {
        b();
        dramerex.e6 message = (dramerex.e6) this.b;
        RepeatedList items = dramerex.e6.p(message);
        // When the flag read from the list is false, a copy from ListCopies.mutableCopy replaces
        // it before writing.
        if (!((dramerex.j) items).a) {
            dramerex.e6.s(message, ListCopies.mutableCopy(items));
        }
        // The list is read again so the write lands on the replacement when one was made.
        dramerex.e6.p(message).set(index, value);
    }

    /**
     * Sets the timestamp and marks it as present.
     *
     * @param timestamp The value to set.
     */
    public final void setTimestamp(long timestamp) {
        b();
        dramerex.e6 message = (dramerex.e6) this.b;
        // ORs in bit 1 before storing the timestamp; other bits keep their state.
        dramerex.e6.q(message, dramerex.e6.o(message) | 1);
        dramerex.e6.r(message, timestamp);
    }

    /**
     * Adds all values to the items.
     *
     * @param values The values to add.
     */
    public final void addAllItems(List values) {
        b();
        dramerex.e6 message = (dramerex.e6) this.b;
        RepeatedList items = dramerex.e6.p(message);
        if (!((dramerex.j) items).a) {
            dramerex.e6.s(message, ListCopies.mutableCopy(items));
        }
        ListAppender.appendAll(values, dramerex.e6.p(message));
    }

    /**
     * Clears the items.
     */
    public final void clearItems() {
        b();
        dramerex.e6 message = (dramerex.e6) this.b;
        // Replaces the list rather than emptying it, so earlier views keep the old items.
        dramerex.e6.s(message, dramerex.ti2.e);
    }

    /**
     * Returns an unmodifiable view of the items.
     *
     * @return An unmodifiable list view of the items
     */
    public final List getItems() {
        // A read-only view of the list held now. A later replacement is not seen through it.
        return Collections.unmodifiableList(
                dramerex.e6.p((dramerex.e6) this.b));
    }


}
