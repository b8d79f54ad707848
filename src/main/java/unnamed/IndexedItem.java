/*
 * Pairs an item with its index, passing n on to IndexBase.
 */
package unnamed;

public final class IndexedItem extends IndexBase {
    public final Object item;
    public final int index;

    public IndexedItem(final Object item, final int index, final int n) {
        super(n);
        this.item = item;
        this.index = index;
    }
}
