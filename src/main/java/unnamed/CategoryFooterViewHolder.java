/*
 * Holds the footer row's view for a RecyclerView list and looks up its single TextView once, when
 * the holder is created.
 */
package unnamed;

import android.view.View;
import android.widget.TextView;

import com.valrotor.easybudget.R;

public final class CategoryFooterViewHolder extends androidx.recyclerview.widget.RecyclerView.ViewHolder {
    public final TextView textView;

    public CategoryFooterViewHolder(View view) {
        super(view);
        this.textView = view.findViewById(R.id.textview_text);
    }
}
