package unnamed;

import android.view.View;

/**
 * Fills the row view of one list item.
 */
public interface ItemViewBinder {
    void bindItem(int position, View view, Object item);
}
