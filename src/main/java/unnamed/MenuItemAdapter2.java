/*
 * Feeds a menu's entries to a list while hiding the menu's expanded item. The constructor and each
 * notifyDataSetChanged recompute that item's index among nonActionItems into newSelectedItemCoord.
 * getCount then reports one fewer entry, and getItem shifts every position at or past that index
 * by one. getView reuses or inflates a row, turns on a group divider where an entry's groupId
 * differs from the row above, and binds the entry.
 */
package unnamed;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import androidx.appcompat.view.menu.ListMenuItemView;

import java.util.ArrayList;

public final class MenuItemAdapter2 extends BaseAdapter {
    public final LayoutInflater inflater;
    public final boolean useNonActionItems;
    public final int itemLayoutRes;
    public boolean newSelectedItem;
    /**
     * -1 when there is no expanded item or it is not among nonActionItems; otherwise its index in
     * that list.
     */
    public int newSelectedItemCoord;
    public final SelectableItem newSelectedItemHandleCoord;

    public MenuItemAdapter2(SelectableItem menuBuilder, LayoutInflater layoutInflater, boolean useNonActionItems, int itemLayoutRes) {
        this.newSelectedItemCoord = -1;
        this.useNonActionItems = useNonActionItems;
        this.inflater = layoutInflater;
        this.newSelectedItemHandleCoord = menuBuilder;
        this.itemLayoutRes = itemLayoutRes;
        updateSelectedItemCoord();
    }

    /**
     * Example: an expanded item at index 2 of five non-action items stores 2; no expanded item
     * stores -1.
     */
    public final void updateSelectedItemCoord() {
        SelectableItem newHandle = this.newSelectedItemHandleCoord;
        MenuEntry expandedItem = newHandle.expandedItem;
        if (expandedItem != null) {
            newHandle.refreshItems();
            ArrayList currentMenuItemsList = newHandle.nonActionItems;
            int menuItemsListCurrentSize = currentMenuItemsList.size();
            for (int index = 0; index < menuItemsListCurrentSize; index++) {
                MenuEntry f = (MenuEntry) currentMenuItemsList.get(index);
                if (f == expandedItem) {
                    this.newSelectedItemCoord = index;
                    return;
                }
            }
        }
        this.newSelectedItemCoord = -1;
    }

    @Override // android.widget.Adapter
    public final MenuEntry getItem(int position) {
        boolean nonActionOnly = this.useNonActionItems;
        SelectableItem menu = this.newSelectedItemHandleCoord;
        ArrayList menuList;
        if (nonActionOnly) {
            menu.refreshItems();
            menuList = menu.nonActionItems;
        } else {
            menuList = menu.getVisibleItems();
        }
        // Skip over the expanded item, which is not listed
        if (this.newSelectedItemCoord >= 0 && position >= this.newSelectedItemCoord) {
            // Example: with hidden index 2, positions 0 and 1 read list indices 0 and 1, and
            // position 2 reads index 3.
            position++;
        }
        return (MenuEntry) menuList.get(position);
    }

    @Override // android.widget.Adapter
    public final int getCount() {
        boolean nonActionOnly = this.useNonActionItems;
        SelectableItem menu = this.newSelectedItemHandleCoord;
        ArrayList menuList;
        if (nonActionOnly) {
            menu.refreshItems();
            menuList = menu.nonActionItems;
        } else {
            menuList = menu.getVisibleItems();
        }
        // Example: five entries with one of them hidden report a count of 4.
        return this.newSelectedItemCoord < 0 ? menuList.size() : menuList.size() - 1;
    }

    @Override // android.widget.Adapter
    public final long getItemId(int position) {
        return position;
    }

    @Override // android.widget.Adapter
    public final View getView(int position, View view, ViewGroup viewGroup) {
        boolean dividerEnabled = false;
        if (view == null) {
            // A recycled row is reused as is; a new one is inflated without attaching it to the
            // parent.
            view = this.inflater.inflate(this.itemLayoutRes, viewGroup, false);
        }
        MenuEntry item = getItem(position);
        int groupId = item.groupId;
        int previous = position - 1;
        // Row 0 compares with itself, so it never gets a divider.
        int groupId2 = previous >= 0 ? getItem(previous).groupId : groupId;
        ListMenuItemView itemView = (ListMenuItemView) view;
        if (this.newSelectedItemHandleCoord.isGroupDividerEnabled() && groupId != groupId2) {
            dividerEnabled = true;
        }
        itemView.setGroupDividerEnabled(dividerEnabled);
        MenuEntryView menuItemView = (MenuEntryView) view;
        // Only ever turns icons on; this adapter never sets them back to false.
        if (this.newSelectedItem) {
            itemView.setForceShowIcon(true);
        }
        menuItemView.bind(getItem(position));
        return view;
    }

    @Override // android.widget.BaseAdapter
    public final void notifyDataSetChanged() {
        // Recomputed before notifying, so the list's count and item lookups see the new hidden
        // index.
        updateSelectedItemCoord();
        super.notifyDataSetChanged();
    }
}
