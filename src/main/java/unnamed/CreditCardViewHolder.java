package unnamed;

import android.view.View;
import android.widget.TextView;

import com.valrotor.easybudget.R;

/**
 * Holder of a monthly credit card row: the revolving card row plus the dates of the current period.
 */
public final class CreditCardViewHolder extends RevolvingCreditCardViewHolder {
    public final TextView dateFrom;
    public final TextView dateTo;

    public CreditCardViewHolder(View view) {
        super(view);
        dateFrom = view.findViewById(R.id.textview_item_credit_card_date_from);
        dateTo = view.findViewById(R.id.textview_item_credit_card_date_to);
    }
}
