package unnamed;

/**
 * Callback pair: whether an item may be selected, and notice of selection changes.
 */
public interface SelectionListener 
{
    void onSelectionChanged(SelectableItem item, boolean isSelected);

    boolean canSelect(SelectableItem item);
}
