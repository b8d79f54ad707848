/*
 * Holds the views of a period header row in an account list: the period label, and a caption and
 * value for both the total and the closing balance. All lookups happen once, when the holder is
 * built.
 */
package unnamed;

import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.valrotor.easybudget.R;

/** A period's header row of an account list: the label, the total and the balance at the period's end. */
public final class ExtendedTotalViewHolder extends RecyclerView.ViewHolder {
    public final TextView labelView;
    public final TextView totalLabelView;
    public final TextView amountView;
    public final TextView balanceLabelView;
    public final TextView secondaryAmountView;

    public ExtendedTotalViewHolder(View itemView) {
        super(itemView);
        // Each findViewById returns null if the inflated layout lacks that id, so the row layout
        // must define all five views.
        labelView = itemView.findViewById(R.id.textview_transaction_list_divider_label);
        totalLabelView = itemView.findViewById(R.id.textview_transaction_list_divider_total_label);
        amountView = itemView.findViewById(R.id.textview_transaction_list_divider_value);
        balanceLabelView = itemView.findViewById(R.id.textview_transaction_list_divider_balance_label);
        secondaryAmountView = itemView.findViewById(R.id.textview_transaction_list_divider_balance_value);
    }
}
