/*
 * Handles the taps on one debt or credit row's quick actions and opens the matching screen. The
 * action code fixed at construction picks the branch: 0 opens a chooser between a payment and a
 * scheduled payment, 1 opens the record's details, 2 opens its options screen, and any other value
 * opens its transaction list. Every branch first checks a click time stored statically on
 * DebtsFragment, so rapid taps across all rows and actions open only one screen.
 */
package unnamed;

import com.google.android.material.dialog.MaterialAlertDialogBuilder;

import android.os.Bundle;
import android.os.SystemClock;
import android.view.View;

import com.valrotor.easybudget.DebtsAdapter;
import com.valrotor.easybudget.DebtsFragment;
import com.valrotor.easybudget.MainActivity;
import com.valrotor.easybudget.R;
import com.valrotor.easybudget.TransactionsFragment;

/**
 * Listens to quick actions clicks
 */
public final class ActionClickListener implements View.OnClickListener {

    /**
     * Values other than 0, 1 and 2 all fall to the transaction-list branch.
     */
    public final int action;
    public final DebtsAdapter adapter;
    /**
     * Its id and type are read when the click happens, not when the listener is built.
     */
    public final DebtRecord item;

    public ActionClickListener(final DebtsAdapter adapterRef, final DebtRecord item, final int action) {
        this.action = action;
        adapter = adapterRef;
        this.item = item;
    }

    @Override
    public void onClick(final View view) {
        switch (action) {
            case 0: // pay
                final int recordId = item.id, recordType = item.type;
                final DebtsFragment debtsFragment = adapter.host;
                // The window runs from the last accepted click, since the time is written only
                // when a click passes: after an accepted click at 10000 ms, a pay tap at 10150 ms
                // is dropped and one at 10200 ms goes through. The pay chooser waits 200 ms, the
                // other branches 300 ms.
                if ((SystemClock.elapsedRealtime() - DebtsFragment.lastClickTime) >= 200L) {
                    DebtsFragment.lastClickTime = SystemClock.elapsedRealtime();
                    final CharSequence[] items = new CharSequence[]{
                            debtsFragment.hostActivity.getString(R.string.payment),
                            debtsFragment.hostActivity.getString(R.string.scheduled_payment)
                    };
                    final MaterialAlertDialogBuilder builder = new MaterialAlertDialogBuilder(
                            ThemeHelper.createThemedContext(debtsFragment.hostActivity, debtsFragment.pageThemeColor)
                    );
                    // Type 0 titles the dialog as a debt; every other type as a credit.
                    final String title = debtsFragment.hostActivity.getString(recordType == 0 ? R.string.debt : R.string.credit);
                    builder.setTitle(title);
                    // setItems reports the tapped index, 0 for payment and 1 for scheduled
                    // payment, to TransactionTypeDialogListener along with the record's type and
                    // id.
                    builder.setItems(items, new TransactionTypeDialogListener(adapter, recordType, recordId));
                    builder.show();
                }
                break;
            case 1: // item details
                if ((SystemClock.elapsedRealtime() - DebtsFragment.lastClickTime) >= 300L) {
                    DebtsFragment.lastClickTime = SystemClock.elapsedRealtime();
                    adapter.host.openDebtDetails(item);
                }
                break;
            case 2: // options
                if ((SystemClock.elapsedRealtime() - DebtsFragment.lastClickTime) >= 300L) {
                    DebtsFragment.lastClickTime = SystemClock.elapsedRealtime();
                    final DebtsFragment.DebtOptionsFragment debtOptionsFragment = new DebtsFragment.DebtOptionsFragment();
                    final Bundle arguments = new Bundle();
                    // The record's id goes under the ID key and its type under the EI key, the
                    // same keys the transaction-list branch uses.
                    arguments.putInt("com.valrotor.easybudget.ID", item.id);
                    arguments.putInt("com.valrotor.easybudget.EI", item.type);
                    debtOptionsFragment.setArguments(arguments);
                    MainActivity.showFragment(adapter.host.hostActivity, 5,
                            debtOptionsFragment, null, true, null, false);
                }
                break;
            default: // the whole record info
                // Display transactions list
                if ((SystemClock.elapsedRealtime() - DebtsFragment.lastClickTime) >= 300L) {
                    DebtsFragment.lastClickTime = SystemClock.elapsedRealtime();
                    final TransactionsFragment transactionsFragment = new TransactionsFragment();
                    final Bundle newParams = BundleUtils.createBundle(10, "com.valrotor.easybudget.EXTRA_TYPE");
                    // - Account
                    newParams.putInt("com.valrotor.easybudget.ID", item.id);
                    // - Debt Or Credit
                    newParams.putInt("com.valrotor.easybudget.EI", item.type);
                    transactionsFragment.setArguments(newParams);
                    // Shown with the tag fragment_transactions, while the options screen gets a
                    // null tag.
                    MainActivity.showFragment(adapter.host.hostActivity, 0,
                            transactionsFragment, "fragment_transactions", true, null, false);
                }
                break;
        }
    }
}
