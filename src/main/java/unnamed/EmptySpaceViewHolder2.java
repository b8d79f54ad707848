/*
 * Holds a list row view and caches its empty-space child, found once when the holder is created.
 */
package unnamed;

import android.view.View;

import com.valrotor.easybudget.R;

public final class EmptySpaceViewHolder2 extends androidx.recyclerview.widget.RecyclerView.ViewHolder {

    public final View emptySpace;

    public EmptySpaceViewHolder2(View view) {
        super(view);
        this.emptySpace = view.findViewById(R.id.view_empty_item_space);
    }
}
