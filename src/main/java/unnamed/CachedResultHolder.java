/*
 * Holds a BackingMap and flag bits as a KeyedItem whose key is that map. All three fields are
 * transient, so Java serialization writes none of them.
 */
package unnamed;

import java.io.Serializable;

public class CachedResultHolder extends KeyedItem implements Serializable {
    public transient CachedEntries cache;
    public final transient BackingMap source;
    public final transient int flags;

    public CachedResultHolder(BackingMap source, int flags) {
        super(0);
        this.source = source;
        this.flags = flags;
        int initialSize = EntrySet.initialSize;
        Object[] emptyEntries = RegularMap.emptyArray;
    }

    @Override
    public Key key() {
        // key() and getSource both return the stored source, so the BackingMap serves as this
        // item's Key.
        return this.getSource();
    }

    public Key getSource() {
        return this.source;
    }
}
