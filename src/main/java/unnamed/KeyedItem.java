/*
 * Bases equals, hashCode and toString on key(), so items of any subclass are equal when their keys
 * are equal; subclasses cannot override these.
 */
package unnamed;

public abstract class KeyedItem {
    public KeyedItem() {}

    public abstract Key key();

    @Override
    public final boolean equals(Object obj) {
        if (obj == this) {
            return true;
        }
        if (obj instanceof KeyedItem) {
            return key().equals(((KeyedItem) obj).key());
        }
        return false;
    }

    @Override
    public final int hashCode() {
        return key().hashCode();
    }

    @Override
    public final String toString() {
        return key().toString();
    }

    public KeyedItem(int ignored) {}
}
