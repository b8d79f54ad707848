package unnamed;

import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.valrotor.easybudget.R;

/** A period's header row in the transactions list: the period label, "Total:" and the total. */
public final class TotalViewHolder extends RecyclerView.ViewHolder {
    public final TextView labelView;
    public final TextView totalLabelView;
    public final TextView valueText;

    public TotalViewHolder(View itemView) {
        super(itemView);
        labelView = itemView.findViewById(R.id.textview_transaction_list_divider_label);
        totalLabelView = itemView.findViewById(R.id.textview_transaction_list_divider_total_label);
        valueText = itemView.findViewById(R.id.textview_transaction_list_divider_value);
    }
}
