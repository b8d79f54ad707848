/*
 * Marks the owning menu's items stale and asks the menu to rebuild them whenever the action
 * provider's visibility changes.
 */
package unnamed;

import android.view.ActionProvider;

public final class ActionVisibilityListener
implements ActionProvider.VisibilityListener {
    /**
     * Assigned from outside; while it is null, visibility changes are ignored.
     */
    public MultiTypeCallback owner;
    public final ActionProvider provider;

    public ActionVisibilityListener(WrappedMenuItem menuItem, ActionProvider actionProvider) {
        this.provider = actionProvider;
    }

    @Override
    public final void onActionProviderVisibilityChanged(boolean visible) {
        MultiTypeCallback multiTypeCallback = this.owner;
        if (multiTypeCallback != null) {
            SelectableItem selectableItem = ((MenuItemEntry)multiTypeCallback.target).menu;
            selectableItem.itemsStale = true;
            selectableItem.onItemsChanged(true);
        }
    }
}
