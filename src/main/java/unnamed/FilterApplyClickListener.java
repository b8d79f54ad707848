/*
 * Handles the cancel and apply buttons of the transactions filter screen. Action 0 goes back
 * through the activity's back-press dispatcher; any other action turns the chip and spinner
 * selections into status, type, period and sort values, saves them to shared preferences and
 * closes the filter. An empty status or type selection is refused: a red error snackbar is built,
 * both chips of that group are checked again with red text, and ResetChipTextsTask is posted for
 * them after 750 ms. Keys are chosen by TransactionsFragment.transactionType, and the host
 * activity is notified through ValueCallback once the back stack is popped.
 */
package unnamed;

import com.google.android.material.snackbar.Snackbar;
import android.content.SharedPreferences;
import android.os.SystemClock;
import android.view.View;
import android.widget.Spinner;

import com.valrotor.easybudget.AppContext;
import com.valrotor.easybudget.MainActivity;
import com.valrotor.easybudget.R;
import com.valrotor.easybudget.TransactionsFragment;
import com.google.android.material.chip.Chip;

public final class FilterApplyClickListener implements View.OnClickListener {

    public final int action;
    public final TransactionsFragment.TransactionsFilterFragment fragment;

    public FilterApplyClickListener(TransactionsFragment.TransactionsFilterFragment fragment, int action) {
        this.action = action;
        this.fragment = fragment;
    }

    @Override
    public final void onClick(View view)
    {
        switch (action){
            // Cancel saves nothing and leaves the filter through the normal back path.
            case 0:
                // Cancel
                fragment.requireActivity().getOnBackPressedDispatcher().onBackPressed();
                break;
            default:
                //Apply
                int checkedState;
                int sortValue;

                // Shares TransactionsFragment.lastClickTime as a debounce: an apply 299 ms after
                // the previous one returns at once, one at 300 ms or later goes through.
                if ((SystemClock.elapsedRealtime() - TransactionsFragment.lastClickTime < 300L)) return;
                TransactionsFragment.lastClickTime = SystemClock.elapsedRealtime();
                // Current values are read from one instance and changes are staged in a separate
                // editor; nothing is stored until apply near the end, so every early return leaves
                // the preferences as they were.
                SharedPreferences oldPrefs = AppContext.appPrefs.getSharedPreferences(fragment.hostActivity);
                SharedPreferences.Editor newPrefs = AppContext.appPrefs.getSharedPreferences(fragment.hostActivity).edit();

                final boolean checkedFlag = ((Chip) fragment.rootView.findViewById(R.id.chip_transaction_filter_checked)).isChecked();
                final boolean uncheckedFlag = ((Chip) fragment.rootView.findViewById(R.id.chip_transaction_filter_unchecked)).isChecked();

                // 0 shows both, 1 only checked, 2 only unchecked
                if (oldPrefs.getInt("pref_tr_def_status", 0) < 2 && (!checkedFlag || !uncheckedFlag)) {
                    // Only reached when the stored pref_tr_def_status is below 2 and at most one
                    // status chip is on; if that status is 2 or more, or both chips are on,
                    // checkedState is 0.
                    if (!checkedFlag && !uncheckedFlag) {
                        // The message is the error label, a colon, then the checked and unchecked
                        // labels joined by a slash, with duration 0, the LENGTH_LONG constant.
                        final Snackbar snackbar = Snackbar.make(fragment.rootView,
                                StringUtils.join5(fragment.hostActivity.getString(R.string.error), ": ",
                                fragment.hostActivity.getString(R.string.checked), "/", fragment.hostActivity.getString(R.string.unchecked)),
                                0
                        );
                        snackbar.setBackgroundTint(fragment.hostActivity.getColor(R.color.red_primary_color_300));
                        TextFormatter.styleSnackbar(fragment.hostActivity, R.color.black, snackbar);

                        final Chip chip1 = (Chip) fragment.rootView.findViewById(R.id.chip_transaction_filter_checked);
                        final Chip chip2 = (Chip) fragment.rootView.findViewById(R.id.chip_transaction_filter_unchecked);
                        chip1.setTextColor(fragment.hostActivity.getColor(R.color.red_text_color));
                        chip2.setTextColor(fragment.hostActivity.getColor(R.color.red_text_color));
                        chip1.setChecked(true);
                        chip2.setChecked(true);

                        fragment.rootView.postDelayed(new ResetChipTextsTask(fragment, chip1, chip2, 0), 750);
                        return;
                    }
                    // Exactly one chip is on here, so checked alone gives 1 and unchecked alone
                    // gives 2.
                    if (checkedFlag) checkedState = 1;
                    else checkedState = 2;
                }
                else checkedState = 0;

                final boolean expensesFlag = ((Chip) fragment.rootView.findViewById(R.id.chip_transaction_filter_expenses)).isChecked();
                final boolean incomesFlag = ((Chip) fragment.rootView.findViewById(R.id.chip_transaction_filter_incomes)).isChecked();
                final boolean warranteeFlag = ((Chip) fragment.rootView.findViewById(R.id.chip_transaction_filter_account_special)).isChecked();
                int typeState;
                
                // Expenses and incomes give 2, incomes alone 1, expenses alone 0; with neither,
                // the special chip alone gives 3 and no chip at all is refused like the empty
                // status case.
                if (expensesFlag && incomesFlag) typeState = 2;
                else if (incomesFlag) typeState = 1;
                else if (expensesFlag) typeState = 0;
                else {
                    if (!warranteeFlag) {
                        final Snackbar snackbar = TextFormatter.makeSnackbar(fragment.hostActivity.getString(R.string.error), ": ",
                                fragment.hostActivity.getString(R.string.type).replace(":", ""),
                                fragment.rootView, 0);
                        snackbar.setBackgroundTint(fragment.hostActivity.getColor(R.color.red_primary_color_300));
                        TextFormatter.styleSnackbar(fragment.hostActivity, R.color.black, snackbar);

                        final Chip chip1 = (Chip) fragment.rootView.findViewById(R.id.chip_transaction_filter_expenses);
                        final Chip chip2 = (Chip) fragment.rootView.findViewById(R.id.chip_transaction_filter_incomes);
                        chip1.setTextColor(fragment.hostActivity.getColor(R.color.red_text_color));
                        chip2.setTextColor(fragment.hostActivity.getColor(R.color.red_text_color));
                        chip1.setChecked(true);
                        chip2.setChecked(true);

                        fragment.rootView.postDelayed(new ResetChipTextsTask(fragment, chip1, chip2, 1), 750);
                        return;
                    }
                    // A special-only filter switches the category search preference off when it
                    // was on.
                    if (oldPrefs.getBoolean("pref_transactions_search_use_category", false))
                        newPrefs.putBoolean("pref_transactions_search_use_category", false);
                    typeState = 3;
                }

                // The spinner position goes to the static periodShown and to the preference; any
                // change from the stored value, default 2, resets dateOffset to 0, so picking 3
                // over a stored 2 resets it and reselecting 2 keeps it.
                TransactionsFragment.periodShown = ((Spinner) fragment.rootView.findViewById(R.id.spinner_transaction_filter_period_shown)).getSelectedItemPosition();
                final int oldValue = oldPrefs.getInt("transactions_page_period_shown", 2);
                final int newValue = TransactionsFragment.periodShown;
                int hasInitialValueChanged = oldValue != newValue ? 1 : 0;
                newPrefs.putInt("transactions_page_period_shown", newValue);
                if (hasInitialValueChanged != 0) {
                    TransactionsFragment.dateOffset = 0;
                }

                final Spinner sortField = (Spinner) fragment.rootView.findViewById(R.id.spinner_transaction_filter_order_by);
                int state = sortField.getSelectedItemPosition();

                // Type 0 writes the transactions_page keys and any other type the account_tr keys,
                // so each keeps its own sort, status, type and special flag; the special flag is
                // saved for every type value, not only 3.
                if (TransactionsFragment.transactionType == 0) {
                    sortValue = state;
                    newPrefs.putInt("transactions_page_filter_order_by", sortValue);
                    newPrefs.putInt("transactions_page_filter_checked_state", checkedState);
                    newPrefs.putInt("transactions_page_filter_by_type", typeState);
                    newPrefs.putBoolean("transactions_page_filter_type_show_special", warranteeFlag);
                } else {
                    sortValue = state;
                    newPrefs.putInt("account_tr_filter_order_by", sortValue);
                    newPrefs.putInt("account_tr_filter_checked_state", checkedState);
                    newPrefs.putInt("account_tr_filter_by_type", typeState);
                    newPrefs.putBoolean("account_tr_filter_type_show_special", warranteeFlag);
                }
                // Writes all staged values in one asynchronous batch.
                newPrefs.apply();
                // Only the main transactions page turns the drawer indicator back on.
                if (TransactionsFragment.transactionType == 0) {
                    MainActivity.drawerController.setDrawerIndicatorEnabled(true);
                }

                // The host activity must implement ValueCallback, or the cast that follows throws
                // ClassCastException after the back stack has already been popped.
                fragment.hostActivity.getSupportFragmentManager().popBackStack();
                ((ValueCallback) fragment.hostActivity).onValueChanged(2, new DateRange(1, 0L), 0);
                break;
        }

    }
}
