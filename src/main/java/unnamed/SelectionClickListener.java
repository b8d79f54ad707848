/*
 * Toggles the selection of a category row when it is clicked, keeping the fragment's set of
 * selected names and the row's selected look in step. Both modes hide the keyboard first. Mode 0
 * toggles only the name. Any other mode also adds the category id to the fragment's collapsed set
 * on selection. On deselection it removes the id only when no category loaded for that id is still
 * selected.
 */
package unnamed;

import android.view.View;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.Iterator;

public final class SelectionClickListener implements View.OnClickListener {

    public final int mode;
    public final com.valrotor.easybudget.CategoryListAdapter host;
    public final CategoryListViewHolder holder;
    public final Category item;

    public SelectionClickListener(com.valrotor.easybudget.CategoryListAdapter host, CategoryListViewHolder holder, Category item, int mode) {
        this.mode = mode;
        this.host = host;
        this.holder = holder;
        this.item = item;
    }

    private void toggleSelection(View v) {
        ItemListFragment fragment = this.host.host;
        ItemListFragment.hideKeyboard(fragment.hostActivity);
        HashSet selected = fragment.selectedItems;
        String name = this.item.name;
        // Selection is keyed by name, so categories with the same name share one entry in the set.
        if (!selected.contains(name)) {
            this.holder.categoryLayout.setSelected(true);
            selected.add(name);
        } else {
            this.holder.categoryLayout.setSelected(false);
            selected.remove(name);
        }

    }

    private void toggleSelectionWithParent(View v) {
        ItemListFragment fragment = this.host.host;
        var activity = fragment.hostActivity;
        HashSet collapsed = fragment.collapsedItems;
        ItemListFragment.hideKeyboard(activity);
        HashSet selected = fragment.selectedItems;
        String name = this.item.name;
        int id = this.item.id;
        if (selected.contains(name)) {
            this.holder.categoryLayout.setSelected(false);
            selected.remove(name);
            // The database is opened only on deselection, to load the categories stored under this
            // id. It is closed once the scan finishes, including when the loop breaks early.
            BudgetDatabase database = new BudgetDatabase(fragment.hostActivity);
            database.openWritableDatabase();
            ArrayList categories = database.getCategories(id);
            Iterator iterator = categories.iterator();
            boolean anySelected = false;

            // Keep the parent marked while any of its categories is still selected
            while (iterator.hasNext()) {
                if (selected.contains(((Category) iterator.next()).name)) {
                    anySelected = true;
                    break;
                }
            }

            database.close();

            // For example, deselecting A while B under the same id is still selected keeps the id;
            // deselecting the last selected one removes it.
            if (!anySelected) {
                // The int id is boxed to Integer, matching how it is added in the selection
                // branch.
                collapsed.remove(id);
            }
        } else {
            this.holder.categoryLayout.setSelected(true);
            selected.add(name);
            // Selecting always adds the id; if it is already present, the set keeps a single copy.
            collapsed.add(id);
        }

    }

    @Override
    public final void onClick(View view) {
        int mode = this.mode;

        switch (mode) {
            case 0:
                this.toggleSelection(view);
                break;

            default:
                this.toggleSelectionWithParent(view);
        }
    }
}
