/*
 * Lists the host menu's items but leaves out the currently selected entry, shifting later
 * positions up by one. The constructor and notifyDataSetChanged recompute checkedIndex, so callers
 * must notify after changing the selection.
 */
package unnamed;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.valrotor.easybudget.R;

import java.util.ArrayList;

public final class MenuItemAdapter extends BaseAdapter {

	public final MenuHost host;
	// Position of the selected entry, which is left out of the list; -1 when none
	public int checkedIndex = -1;

	public MenuItemAdapter(MenuHost host) {
		this.host = host;
		syncCheckedIndex();
	}

	/**
	 * Finds the selection by identity in the menu's items; -1 if nothing is selected or it is not
	 * in the list.
	 */
	public final void syncCheckedIndex() {
		SelectableItem sel = host.menu;
		MenuEntry selected = sel.selectedItem;
		if (selected != null) {
			sel.ensureItems();
			ArrayList list = sel.items;
			int i = 0;
			int listSize = list.size();
			while (i < listSize) {
				MenuEntry entry = (MenuEntry)list.get(i);
				if (entry == selected) {
					checkedIndex = i;
					return;
				}
				i++;
			}
		}
		checkedIndex = -1;
	}


	@Override
	public final MenuEntry getItem(int pos) {
		SelectableItem sel = host.menu;
		sel.ensureItems();
		ArrayList list = sel.items;
		int checked = checkedIndex;
		// Positions at or past the hidden entry skip it. With 4 items and checkedIndex 1,
		// positions 0, 1 and 2 read items 0, 2 and 3.
		return (MenuEntry)list.get((checked >= 0 && pos >= checked)? (pos + 1) : pos);
	}

	@Override
	public final int getCount() {
		SelectableItem sel = host.menu;
		sel.ensureItems();
		int total = sel.items.size();
		// One fewer than the menu size when an entry is hidden.
		return (checkedIndex < 0) ? total : (total - 1);
	}

	@Override
	public final long getItemId(int position) {
		return position;
	}

	@Override
	public final View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			LayoutInflater inflater = host.inflater;
			ViewGroup root = parent;
			// Inflated views must be MenuItemView, since the bind call below casts to it.
			convertView = inflater.inflate(R.layout.abc_list_menu_item_layout, root, false);
		}
		((MenuItemView)convertView).bind(getItem(position));
		return convertView;
	}

	@Override
	public final void notifyDataSetChanged() {
		syncCheckedIndex();
		super.notifyDataSetChanged();
	}
}
