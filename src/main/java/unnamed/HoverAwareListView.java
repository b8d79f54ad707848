/*
 * Popup list of menu items that tracks which item the pointer hovers over and supports arrow-key
 * submenu navigation. onHoverEvent maps the pointer to an adapter position past any header rows.
 * It notifies the hover listener with exit then enter, only when the hovered item changes.
 * onKeyDown opens a selected item's submenu with the forward arrow and closes the menu with the
 * back arrow; the two are swapped in right-to-left layouts. The adapter must be a
 * MenuItemAdapter2, used directly or wrapped in a HeaderViewListAdapter.
 */
package unnamed;

import android.content.Context;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.HeaderViewListAdapter;
import android.widget.ListAdapter;

import androidx.appcompat.view.menu.ListMenuItemView;

public final class HoverAwareListView extends PopupListView {
    public HoverListener hoverListener;
    public MenuItemData hoveredItem;
    public final int submenuKey;
    public final int backKey;


    public HoverAwareListView(Context context, boolean hoverEnabled) {
        super(context, hoverEnabled);
        // Decided once at construction: in RTL, left opens a submenu and right goes back;
        // otherwise the reverse.
        boolean rtlEnabled = context.getResources().getConfiguration().getLayoutDirection() == View.LAYOUT_DIRECTION_RTL;
        submenuKey = rtlEnabled ? KeyEvent.KEYCODE_DPAD_LEFT : KeyEvent.KEYCODE_DPAD_RIGHT;
        backKey = rtlEnabled ? KeyEvent.KEYCODE_DPAD_RIGHT : KeyEvent.KEYCODE_DPAD_LEFT;
    }

    @Override
    public boolean onHoverEvent(MotionEvent event) {
        // Without a listener, hover tracking is skipped entirely and hoveredItem is left as it
        // was.
        if (hoverListener != null) {
            ListAdapter adapter = getAdapter();
            int headersCount;
            MenuItemAdapter2 wrappedAdapter;
            if (adapter instanceof HeaderViewListAdapter) {
                HeaderViewListAdapter headerAdapter = (HeaderViewListAdapter) adapter;
                headersCount = headerAdapter.getHeadersCount();
                wrappedAdapter = (MenuItemAdapter2) headerAdapter.getWrappedAdapter();
            } else {
                wrappedAdapter = (MenuItemAdapter2) adapter;
                headersCount = 0;
            }
            MenuItemData menuItem = null;
            // A hover exit leaves menuItem null, so the previously hovered item gets an exit
            // callback.
            if (event.getAction() != MotionEvent.ACTION_HOVER_EXIT) {
                int position = pointToPosition((int) event.getX(), (int) event.getY());
                if (position != -1) {
                    // List positions include headers, so with one header, position 3 is adapter
                    // item 2, and hovering the header gives -1 and no item.
                    int itemPosition = position - headersCount;
                    if (itemPosition >= 0 && itemPosition < wrappedAdapter.getCount()) {
                        menuItem = wrappedAdapter.getItem(itemPosition);
                    }
                }
            }
            MenuItemData oldItem = hoveredItem;
            // Compared by reference, so moving within the same item fires no callbacks.
            if (oldItem != menuItem) {
                SelectableItem menuBuilder = wrappedAdapter.menuBuilder;
                // The old item's exit is reported before the new item's enter.
                if (oldItem != null) {
                    hoverListener.onItemHoverExit(menuBuilder, oldItem);
                }
                hoveredItem = menuItem;
                if (menuItem != null) {
                    hoverListener.onItemHoverEnter(menuBuilder, menuItem);
                }
            }
        }
        // The event always goes on to the superclass, whose result is returned.
        return super.onHoverEvent(event);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        ListMenuItemView selectedView = (ListMenuItemView) getSelectedView();
        if (selectedView != null && keyCode == submenuKey) {
            if (selectedView.isEnabled() && selectedView.getItemData().hasSubMenu()) {
                performItemClick(selectedView, getSelectedItemPosition(), getSelectedItemId());
            }
            // The key is consumed even when the item is disabled or has no submenu, so it never
            // reaches the default list navigation.
            return true;
        }
        if (selectedView != null && keyCode == backKey) {
            // Clears the selection before closing the menu through the adapter's menu builder.
            setSelection(-1);
            ListAdapter adapter = getAdapter();
            MenuItemAdapter2 wrappedAdapter;
            if (adapter instanceof HeaderViewListAdapter) {
                wrappedAdapter = (MenuItemAdapter2) ((HeaderViewListAdapter) adapter).getWrappedAdapter();
            } else {
                wrappedAdapter = (MenuItemAdapter2) adapter;
            }
            wrappedAdapter.menuBuilder.close(false);
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    public void setHoverListener(HoverListener hoverListener) {
        this.hoverListener = hoverListener;
    }
}
