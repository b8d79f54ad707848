/*
 * A callback pair taking a SelectableItem: onItemSelected also gets the MenuItem and returns a
 * boolean, and onMenuUpdated gets only the item.
 */
package unnamed;

import android.view.MenuItem;

public interface MenuActionListener {
    boolean onItemSelected(SelectableItem item, MenuItem menuItem);

    void onMenuUpdated(SelectableItem item);
}
