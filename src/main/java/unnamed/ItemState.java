/*
 * Mutable record tied to one owner ConstraintWidget: size and vertical are fixed at construction,
 * while index, four flags, six widget slots, count, weight (starting at 0) and the children list
 * can change.
 */
package unnamed;

import java.util.ArrayList;

public final class ItemState
{
    public final ConstraintWidget owner;
    public int index;
    public boolean enabled, dirty, visible, selected;
    public ConstraintWidget startSlot, endSlot, topSlot, bottomSlot, leftSlot, rightSlot;
    public final int size;
    public final boolean vertical;
    public int count;
    public float weight = 0;
    public ArrayList children;

    public ItemState(ConstraintWidget owner, int size, boolean vertical)
    {
        this.owner = owner;
        this.size = size;
        this.vertical = vertical;
    }
}
