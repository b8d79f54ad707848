/*
 * Holds an owner reference, a mutable next index and two arrays of equal length: values and
 * SlotEntry holders.
 */
package unnamed;

public final class SlotTable {
    public int nextIndex;
    public final OwnerRef owner;
    public final Object[] values;
    public final SlotEntry[] holders;

    public SlotTable(int size, OwnerRef owner) {
        this.owner = owner;
        this.values = new Object[size];
        this.holders = new SlotEntry[size];
    }
}
