/*
 * Reports a navigation menu to accessibility services as a one-column list whose row count leaves
 * out rows of other view types.
 */
package unnamed;

import android.view.View;
import android.view.accessibility.AccessibilityNodeInfo;

import com.google.android.material.internal.NavigationMenuView;

public final class NavigationMenuAccessibilityDelegate extends RecyclerAccessibilityDelegate {
    public final NavigationMenuController outer;

    public NavigationMenuAccessibilityDelegate(NavigationMenuController controller, NavigationMenuView menuView) {
        super(menuView);
        this.outer = controller;
    }

    @Override
    public final void onInitializeAccessibilityNodeInfo(View host, NodeInfoCompat info) {
        super.onInitializeAccessibilityNodeInfo(host, info);
        // The count is read through the adapter's own controller, not directly from outer.
        NavigationMenuController controller = this.outer.adapter.controller;
        int rowCount = 0;

        // Item types [0, 1, 2, 0] give rowCount 3.
        for (int position = 0; position < controller.adapter.items.size(); position++) {
            int viewType = controller.adapter.getItemViewType(position);
            // Only rows of view type 0 or 1 count as collection items
            if (viewType == 0 || viewType == 1) {
                rowCount++;
            }
        }

        // Rows equal the counted items, with one column, and false marks the list as not
        // hierarchical.
        AccessibilityNodeInfo.CollectionInfo collectionInfo = AccessibilityNodeInfo.CollectionInfo.obtain(rowCount, 1, false);
        info.info.setCollectionInfo(collectionInfo);
    }

}
