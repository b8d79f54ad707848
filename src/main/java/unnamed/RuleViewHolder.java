/*
 * Caches the views of one rule row when the holder is created, so binding does not search the view
 * tree again. findViewById returns null for an id the inflated layout lacks, so each field can be
 * null if the holder is built on another layout.
 */
package unnamed;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.valrotor.easybudget.R;

/** One row of the bank-sync rules list (item_rule): title, matched texts, and the category with its icon. */
public final class RuleViewHolder extends RecyclerView.ViewHolder {
    public final View rowView;
    public final TextView titleView;
    public final TextView notesView;
    public final TextView labelView;
    public final ImageView iconView;

    public RuleViewHolder(View itemView) {
        super(itemView);
        // The whole row view is kept besides the children, for use by code that binds the entire
        // item.
        rowView = itemView;
        titleView = itemView.findViewById(R.id.textview_item_rule_title);
        notesView = itemView.findViewById(R.id.textview_item_rule_notes);
        labelView = itemView.findViewById(R.id.textview_item_rule_category);
        iconView = itemView.findViewById(R.id.imageview_item_rule_icon);
    }
}
