/*
 * Runnable that rebuilds the overview accounts container from an already prepared list. It removes
 * the existing rows and then inflates one row per AccountItem, filling the name, a last-used or
 * creation-date line, and the balance colored by sign. Each row also gets a click that opens the
 * accounts or credit cards section depending on the item's type. lastTransactions maps an account
 * name to a timestamp.
 */
package unnamed;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.valrotor.easybudget.AccountsFragment;
import com.valrotor.easybudget.CreditCardsFragment;
import com.valrotor.easybudget.MainActivity;
import com.valrotor.easybudget.R;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * Fills the Overview accounts card on the UI thread: one row per account or credit card with its
 * balance and the date of its last transaction (or its creation date). A row opens its section.
 */
public final class AccountsRenderer implements Runnable {
    public final OverviewLoader loader;
    public final LinearLayout container;
    public final ArrayList<AccountItem> items;
    public final HashMap lastTransactions;
    public final Context context;
    public final HashMap cardMap;

    public AccountsRenderer(OverviewLoader loader, LinearLayout container, ArrayList<AccountItem> items, HashMap lastTransactions, Context context, HashMap cardMap) {
        this.loader = loader;
        this.container = container;
        this.items = items;
        this.lastTransactions = lastTransactions;
        this.context = context;
        this.cardMap = cardMap;
    }

    @Override
    public final void run() {
        // Clearing first means a repeated run replaces the rows instead of appending duplicates.
        container.removeAllViews();
        for (int i = 0; i < items.size(); i++) {
            AccountItem item = items.get(i);
            View row = LayoutInflater.from(context).inflate(R.layout.item_account_overview, container, false);
            // Only the last row hides its divider, so no line is drawn below the final entry.
            if (i == items.size() - 1) {
                row.findViewById(R.id.linearlayout_item_account_divider).setVisibility(View.GONE);
            }
            ((TextView) row.findViewById(R.id.textview_item_account_name)).setText(item.name);
            // The lookup is by name. A missing entry, e.g. an account with no transaction yet,
            // falls back to the item's creation time.
            Long lastDate = (Long) lastTransactions.get(item.name);
            String lastUsed = lastDate != null
                    ? context.getString(R.string.last_used) + " " + DateFormatHelper.formatDate(context, lastDate)
                    : context.getString(R.string.creation_date) + " " + DateFormatHelper.formatDate(context, item.creationTimeMs);
            ((TextView) row.findViewById(R.id.textview_item_account_last_used)).setText(lastUsed);
            TextView valueView = row.findViewById(R.id.textview_item_account_value);
            valueView.setText(CurrencyFormatter.formatForCurrency(context, item.currency, item.value));
            // A zero balance keeps the layout's default color; only a negative (red) or positive
            // (green) balance changes it.
            if (item.value < 0) {
                valueView.setTextColor(context.getColor(R.color.red_primary_color));
            } else if (item.value > 0) {
                valueView.setTextColor(context.getColor(R.color.green_primary_color));
            }
            row.setOnClickListener(v -> {
                // Type 0 opens the accounts section (6); any other type opens credit cards (7).
                // Each lambda captures its own item from that iteration.
                if (item.type == 0) {
                    MainActivity.setCurrentSection(6);
                    MainActivity.showFragment(context, 1, new AccountsFragment(), "fragment_accounts", true, "secondary_root", false);
                } else {
                    MainActivity.setCurrentSection(7);
                    MainActivity.showFragment(context, 1, new CreditCardsFragment(), "fragment_credit_cards", true, "secondary_root", false);
                }
            });
            container.addView(row);
        }
    }
}
