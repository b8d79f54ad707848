/*
 * Handles every button and switch of the two search pages with one class. The constructor used
 * decides which page is set, and the code given with it picks the action. Switches forward their
 * checked state to the page's setFilterEnabled, and cancel pops the back stack. Search copies the
 * page's views into shared preferences, pops the page and then notifies the host activity through
 * ValueCallback.
 */
package unnamed;

import android.content.SharedPreferences;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.google.android.material.chip.Chip;
import com.valrotor.easybudget.AppContext;
import com.valrotor.easybudget.MainActivity;
import com.valrotor.easybudget.R;
import com.valrotor.easybudget.ScheduledTransactionsFragment;
import com.valrotor.easybudget.TransactionsFragment;
import com.valrotor.easybudget.util.customKeyboardAndEditText.CurrencyFormattedEditText;

/**
 * The controls of the two search pages.
 * Scheduled list (ScheduledTransactionsFragment.TransactionSearchFragment): 0 category list, 1-3
 * the category, from/to and notes switches, 4 cancel, 5 search (stored in the
 * pref_scheduled_tr_search_* preferences, honoured for one hour, and the type chips).
 * Transactions (TransactionsFragment.TransactionsSearchFragment): 0 category list, 5/6 start and
 * end date, 7 category, 8 period, 9 from/to, 1 notes and 2 value switches, 3 cancel, 4 search.
 */
public final class SearchClickListener implements View.OnClickListener {
    /**
     * Each constructor sets the other page field to null; onClick takes the scheduled page
     * whenever scheduledSearch is non-null.
     */
    public final ScheduledTransactionsFragment.TransactionSearchFragment scheduledSearch;
    public final TransactionsFragment.TransactionsSearchFragment search;
    /**
     * The same number means different controls on the two pages; for example, 4 is cancel on the
     * scheduled page but search on the transactions page.
     */
    public final int code;

    public SearchClickListener(ScheduledTransactionsFragment.TransactionSearchFragment scheduledSearch, int code) {
        this.scheduledSearch = scheduledSearch;
        this.search = null;
        this.code = code;
    }

    public SearchClickListener(TransactionsFragment.TransactionsSearchFragment search, int code) {
        this.scheduledSearch = null;
        this.search = search;
        this.code = code;
    }

    @Override
    public void onClick(View view) {
        if (scheduledSearch != null) {
            onScheduledClick(view);
        } else {
            onSearchClick(view);
        }
    }

    private void onScheduledClick(View view) {
        ScheduledTransactionsFragment.TransactionSearchFragment fragment = scheduledSearch;
        switch (code) {
            case 0:
                openCategoryList(fragment.activity);
                break;
            case 1:
                // Switch codes 1, 2 and 3 become filter indexes 0, 2 and 3, so this page never
                // sends index 1. The clicked view must be a CompoundButton, or the cast throws.
                fragment.setFilterEnabled(0, ((CompoundButton) view).isChecked());
                break;
            case 2:
            case 3:
                fragment.setFilterEnabled(code, ((CompoundButton) view).isChecked());
                break;
            case 4:
                // Cancel leaves the stored preferences untouched.
                fragment.activity.getSupportFragmentManager().popBackStack();
                break;
            case 5: {
                View root = fragment.rootView;
                // The chosen categories live in the tag of the category text view; a null tag is
                // saved as an empty string.
                Object categories = root.findViewById(R.id.textview_transaction_search_category).getTag();
                SharedPreferences.Editor editor = AppContext.appPrefs.getSharedPreferences(fragment.activity).edit();
                editor.putLong("pref_scheduled_tr_use_search_time", System.currentTimeMillis());
                editor.putBoolean("pref_scheduled_tr_search_use_category", ((CompoundButton) root.findViewById(R.id.checkbox_transaction_search_category)).isChecked());
                editor.putString("pref_scheduled_tr_search_category", categories == null ? "" : categories.toString());
                editor.putBoolean("pref_scheduled_tr_search_use_from_to", ((CompoundButton) root.findViewById(R.id.checkbox_transaction_search_from_to)).isChecked());
                // Texts are trimmed, so a field holding only spaces is saved as empty.
                editor.putString("pref_scheduled_tr_search_from_to", ((EditText) root.findViewById(R.id.autocompletetextview_transaction_search_from_to)).getText().toString().trim());
                editor.putBoolean("pref_scheduled_tr_search_use_notes", ((CompoundButton) root.findViewById(R.id.checkbox_transaction_search_notes)).isChecked());
                editor.putString("pref_scheduled_tr_search_notes", ((EditText) root.findViewById(R.id.autocompletetextview_transaction_search_notes)).getText().toString().trim());
                editor.putBoolean("scheduled_tr_page_filter_incomes", ((Chip) root.findViewById(R.id.chip_transaction_filter_incomes)).isChecked());
                editor.putBoolean("scheduled_tr_page_filter_expenses", ((Chip) root.findViewById(R.id.chip_transaction_filter_expenses)).isChecked());
                editor.putBoolean("scheduled_tr_page_filter_transfers", ((Chip) root.findViewById(R.id.chip_transaction_filter_transfers)).isChecked());
                editor.putBoolean("scheduled_tr_page_filter_debts", ((Chip) root.findViewById(R.id.chip_transaction_filter_debts)).isChecked());
                // apply() updates the in-memory preferences at once and writes to disk later, so
                // the callback that follows already reads the new values.
                editor.apply();
                // The page is popped before the host is notified, and fragment.activity must
                // implement ValueCallback, or the cast on the next statement throws.
                fragment.activity.getSupportFragmentManager().popBackStack();
                ((ValueCallback) fragment.activity).onValueChanged(MainActivity.selectedSection, null, 0);
                break;
            }
        }
    }

    private void onSearchClick(View view) {
        TransactionsFragment.TransactionsSearchFragment fragment = search;
        switch (code) {
            case 0: {
                // The category list, with the categories already chosen marked (1).
                fragment.hideKeyboard();
                Object chosen = fragment.rootView.findViewById(R.id.textview_transaction_search_category).getTag();
                // A tag whose text is non-empty passes 1; a null or empty tag passes 0.
                fragment.applySearch(2, chosen != null && !TextUtils.isEmpty(chosen.toString()) ? 1 : 0);
                break;
            }
            case 5:
                fragment.openDatePicker(0);
                break;
            case 6:
                fragment.openDatePicker(1);
                break;
            case 7:
                // Codes 7, 8, 9, 1 and 2 map in that order to filter indexes 0 to 4, so the cases
                // here follow the index, not the code.
                fragment.setFilterEnabled(0, ((CompoundButton) view).isChecked());
                break;
            case 8:
                fragment.setFilterEnabled(1, ((CompoundButton) view).isChecked());
                break;
            case 9:
                fragment.setFilterEnabled(2, ((CompoundButton) view).isChecked());
                break;
            case 1:
                fragment.setFilterEnabled(3, ((CompoundButton) view).isChecked());
                break;
            case 2:
                fragment.setFilterEnabled(4, ((CompoundButton) view).isChecked());
                break;
            case 3:
                // Cancel hides the keyboard first and saves nothing.
                fragment.hideKeyboard();
                fragment.hostActivity.getSupportFragmentManager().popBackStack();
                break;
            case 4: {
                // Saves the search (used for an hour) and goes back to the list, which reads it:
                // the transactions page under "pref_transactions_search_", an account's list under
                // "pref_account_transactions_search_". The value range is stored as "min#max".
                fragment.hideKeyboard();
                View root = fragment.rootView;
                // The prefix follows the static transactionType of TransactionsFragment. With 2
                // the notes key is pref_account_transactions_search_notes; with any other value it
                // is pref_transactions_search_notes.
                String prefix = TransactionsFragment.transactionType == 2 ? "pref_account_transactions_" : "pref_transactions_";
                Object categories = root.findViewById(R.id.textview_transaction_search_category).getTag();
                // Both bounds are read even when the value switch is off; the switch state is
                // stored on its own under search_use_value.
                double min = ((CurrencyFormattedEditText) root.findViewById(R.id.customedittext_transaction_search_value_from)).getValue();
                double max = ((CurrencyFormattedEditText) root.findViewById(R.id.customedittext_transaction_search_value_to)).getValue();
                SharedPreferences.Editor editor = AppContext.appPrefs.getSharedPreferences(fragment.hostActivity).edit();
                editor.putLong(prefix + "use_search_time", System.currentTimeMillis());
                editor.putBoolean(prefix + "search_use_category", ((CompoundButton) root.findViewById(R.id.checkbox_transaction_search_category)).isChecked());
                editor.putString(prefix + "search_category", categories == null ? "" : categories.toString());
                editor.putBoolean(prefix + "search_use_period", ((CompoundButton) root.findViewById(R.id.checkbox_transaction_search_date_period)).isChecked());
                // The dates are saved whatever the period switch shows, and the switch state is
                // stored beside them.
                editor.putLong(prefix + "search_period_date_from", fragment.dateFrom);
                editor.putLong(prefix + "search_period_date_to", fragment.dateTo);
                editor.putBoolean(prefix + "search_use_from_to", ((CompoundButton) root.findViewById(R.id.checkbox_transaction_search_from_to)).isChecked());
                editor.putString(prefix + "search_from_to", ((EditText) root.findViewById(R.id.autocompletetextview_transaction_search_from_to)).getText().toString().trim());
                editor.putBoolean(prefix + "search_use_notes", ((CompoundButton) root.findViewById(R.id.checkbox_transaction_search_notes)).isChecked());
                editor.putString(prefix + "search_notes", ((EditText) root.findViewById(R.id.autocompletetextview_transaction_search_notes)).getText().toString().trim());
                editor.putBoolean(prefix + "search_use_value", ((CompoundButton) root.findViewById(R.id.checkbox_transaction_search_value_range)).isChecked());
                // Java's text form of a double is used, so bounds 10 and 250.5 are stored as
                // 10.0#250.5.
                editor.putString(prefix + "search_value", min + "#" + max);
                editor.apply();
                // Popping comes before the ValueCallback call, and hostActivity must implement
                // ValueCallback, or that cast throws.
                fragment.hostActivity.getSupportFragmentManager().popBackStack();
                ((ValueCallback) fragment.hostActivity).onValueChanged(MainActivity.selectedSection, null, 0);
                break;
            }
        }
    }

    /** The category list in multi-selection mode; the choice comes back as onValueChanged(503). */
    private static void openCategoryList(androidx.fragment.app.FragmentActivity activity) {
        // Only code 0 of the scheduled page calls this; the transactions page opens its list
        // through applySearch instead.
        Fragment list = new ItemListFragment();
        Bundle args = new Bundle();
        args.putInt("com.valrotor.easybudget.VARIABLE_1", 2);
        args.putInt("com.valrotor.easybudget.VARIABLE_2", 4);
        list.setArguments(args);
        MainActivity.showFragment(activity, 6, list, "f_lists", true, "keep_back_btn", false);
    }
}
