/*
 * Walks an IdMap slot by slot and, depending on kind, yields an EntryRef for the slot (0), the key
 * from keysArray (1) or the value from valuesArray (any other value). The constructor starts at
 * position 0 and snapshots the map's modCount. Each next call first checks that snapshot, then
 * advances position, records lastIndex and calls skipRemoved, so the following call starts
 * wherever skipRemoved leaves the cursor.
 */
package unnamed;

import java.util.Iterator;

public final class ContainerIterator extends TagIterator implements Iterator, MutableIteratorMarker {
    public final int kind;

    public ContainerIterator(IdMap container, int kind) {
        super(0);
        this.kind = kind;
        this.container = container;
        // -1 means no element has been returned yet.
        lastIndex = -1;
        // Later changes to the map's modCount are detected against this snapshot by
        // checkForComodification at the start of each next call.
        expectedModCount = container.modCount;
        // Called here as well as after each step, so the first next call starts at the position it
        // leaves rather than blindly at slot 0.
        skipRemoved();
    }

    @Override
    public final Object next() {
        switch (this.kind) {
            case 0:
                checkForComodification();
                int indexKey = this.position;
                IdMap container = (IdMap) this.container;
                // Once position reaches the map's length there are no slots left, so
                // Preconditions.noSuchElement is called instead of reading the arrays.
                if (indexKey < container.length) {
                    this.position = indexKey + 1;
                    // lastIndex is set to the slot just returned, before skipRemoved moves
                    // position on again.
                    this.lastIndex = indexKey;
                    // The entry is built from the map and slot index rather than from the key and
                    // value read at this moment.
                    EntryRef entry = new EntryRef(container, indexKey);
                    skipRemoved();
                    return entry; // Return Entry
                } else {
                    Preconditions.noSuchElement();
                    return null;
                }
            
            case 1:
                checkForComodification();
                int indexEl = this.position;
                IdMap containerEl = (IdMap) this.container;
                if (indexEl < containerEl.length) {
                    this.position = indexEl + 1;
                    this.lastIndex = indexEl;
                    Object elementVal = containerEl.keysArray[indexEl];
                    skipRemoved();
                    return elementVal; // Return Key
                } else {
                    Preconditions.noSuchElement();
                    return null;
                }
            
            default:
                checkForComodification();
                int indexVal = this.position;
                IdMap containerVal = (IdMap) this.container;
                if (indexVal < containerVal.length) {
                    this.position = indexVal + 1;
                    this.lastIndex = indexVal;
                    Object[] valuesArray = containerVal.valuesArray;
                    Object valValue = valuesArray[this.lastIndex];
                    skipRemoved();
                    return valValue; // Return Value
                } else {
                    Preconditions.noSuchElement();
                    return null;
                }
        }
    }
}
