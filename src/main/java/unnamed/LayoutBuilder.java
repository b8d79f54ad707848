package unnamed;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;

import java.util.ArrayList;

/**
 * Builds the rows of a card: one view per item, inflated from a row layout and filled by a
 * binder. delayed tells whether the rows come from a refresh (shown when they are ready).
 */
public final class LayoutBuilder {
    public final boolean delayed;

    public LayoutBuilder(boolean delayed) {
        this.delayed = delayed;
    }

    /** Fills the container like populate; keyOf names the rows (the view order follows items). */
    public void populateWith(LinearLayout container, ArrayList items, int rowLayout, ItemViewBinder binder, Object keyOf) {
        populate(container, items, rowLayout, binder);
    }

    public static void populate(LinearLayout container, ArrayList items, int rowLayout, ItemViewBinder binder) {
        container.removeAllViews();
        LayoutInflater inflater = LayoutInflater.from(container.getContext());
        for (int i = 0; i < items.size(); i++) {
            View row = inflater.inflate(rowLayout, container, false);
            binder.bindItem(i, row, items.get(i));
            container.addView(row);
        }
    }
}
