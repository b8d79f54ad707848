/*
 * Caches the views of one item template row for a RecyclerView adapter. Each view is looked up
 * once by id when the holder is created, so binding does not repeat the findViewById calls.
 */
package unnamed;

import androidx.recyclerview.widget.RecyclerView;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.valrotor.easybudget.R;

public final class ItemTemplateViewHolder extends RecyclerView.ViewHolder {

    public final LinearLayout rootLayout;
    public final FrameLayout iconsContainer;
    public final ImageView iconView;
    public final TextView nameView;
    public final TextView valueView;

    public ItemTemplateViewHolder(View view) {
        super(view);

        // Each lookup yields null if the inflated layout has no view with that id.
        this.rootLayout = view.findViewById(R.id.linearlayout_item_template);
        this.iconsContainer = view.findViewById(R.id.framelayout_item_template_icons_container);
        this.iconView = view.findViewById(R.id.imageview_item_template_icon);
        this.nameView = view.findViewById(R.id.textview_item_template_name);
        this.valueView = view.findViewById(R.id.textview_item_template_value);
    }
}
