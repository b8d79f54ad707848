package unnamed;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

/**
 * Abstract base that only passes the item view on to RecyclerView.ViewHolder.
 */
public abstract class BaseViewHolder extends RecyclerView.ViewHolder {

    public BaseViewHolder(View view) {
        super(view);
    }
}
