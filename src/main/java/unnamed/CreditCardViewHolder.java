package unnamed;

import android.view.View;
import android.widget.TextView;

import com.valrotor.easybudget.R;

/**
 * Adds the date-range text views to what the parent holder looks up from the same root.
 */
public final class CreditCardViewHolder extends CreditCardViewHolder2 {

    public final TextView dateFrom;
    public final TextView dateTo;

    public CreditCardViewHolder(final View root) {
        super(root);

        dateFrom = root.findViewById(R.id.textview_item_credit_card_date_from);
        dateTo = root.findViewById(R.id.textview_item_credit_card_date_to);
    }
}
