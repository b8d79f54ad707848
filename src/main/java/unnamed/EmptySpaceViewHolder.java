/*
 * RecyclerView holder that looks up the view_empty_item_space child once when built; emptySpace is
 * null if the item layout lacks that id.
 */
package unnamed;

import androidx.recyclerview.widget.RecyclerView;
import android.view.View;

import com.valrotor.easybudget.R;

public final class EmptySpaceViewHolder extends RecyclerView.ViewHolder {
    public final View emptySpace;

    public EmptySpaceViewHolder(View view) {
        super(view);
        this.emptySpace = view.findViewById(R.id.view_empty_item_space);
    }
}
