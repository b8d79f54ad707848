package unnamed;

import android.content.SharedPreferences;
import android.view.View;

import com.google.android.material.chip.Chip;
import com.valrotor.easybudget.AppContext;
import com.valrotor.easybudget.TransactionsFragment;

/**
 * A chip of the transactions list that shows a filter in force; a tap drops that filter and
 * reloads the list: 0 the saved search, 1 the type, 2 shown transfers (hidden again), 3 hidden
 * transfers (shown again), 4 the checked state, 5 the order by value. The transactions page keeps
 * its filters under "transactions_page_filter_", an account's list under "account_tr_filter_".
 */
public final class FilterChipClickListener implements View.OnClickListener {
    public final TransactionListLoader loader;
    public final Chip chip;
    public final int index;

    public FilterChipClickListener(TransactionListLoader loader, Chip chip, int index) {
        this.loader = loader;
        this.chip = chip;
        this.index = index;
    }

    @Override
    public void onClick(View view) {
        boolean accountPage = TransactionsFragment.transactionType == 2;
        String prefix = accountPage ? "account_tr_filter_" : "transactions_page_filter_";
        SharedPreferences.Editor editor = AppContext.appPrefs.getSharedPreferences(loader.context).edit();
        switch (index) {
            case 0:
                editor.putLong(accountPage ? "pref_account_transactions_use_search_time" : "pref_transactions_use_search_time", 0L);
                break;
            case 1:
                editor.putInt(prefix + "by_type", 2);
                break;
            case 2:
                editor.putBoolean(prefix + "type_show_special", false);
                break;
            case 3:
                editor.putBoolean(prefix + "type_show_special", true);
                break;
            case 4:
                editor.putInt(prefix + "checked_state", 0);
                break;
            default:
                editor.putInt(prefix + "order_by", 0);
                break;
        }
        editor.apply();
        chip.setVisibility(View.GONE);
        loader.fragment.updatePeriod(0, true, true);
    }
}
