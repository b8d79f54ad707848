package unnamed;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.valrotor.easybudget.R;

/**
 * Looks up the account row views once, so binding does not repeat findViewById.
 */
public final class AccountViewHolder extends ViewHolderBase {
    public final TextView currencyView;
    public final View dividerView;
    public final LinearLayout container;
    public final TextView nameView;
    public final TextView valueView;

    public AccountViewHolder(View view) {
        super(view);
        this.container = (LinearLayout) view.findViewById(R.id.linearlayout_item_account_list);
        this.nameView = (TextView) view.findViewById(R.id.textview_item_account_list_name);
        this.currencyView = (TextView) view.findViewById(R.id.textview_item_account_list_currency);
        this.valueView = (TextView) view.findViewById(R.id.textview_item_account_list_value);
        // The divider is a plain View, not a TextView.
        this.dividerView = view.findViewById(R.id.view_item_account_list_divider);
    }
}
