/*
 * Runs one of several unrelated actions, chosen by kind, on a target object and an int value given
 * at construction. Kind 0 deletes an account by id from the budget database, clears the income and
 * expense preference entries that name it, hands any credit card linked to it to a UI-thread task
 * and reselects accounts in the fragment. Kind 1 hides one calendar cell's image and total, and
 * kind 2 makes the transactions list rebind one row. Any other kind does nothing, and the target
 * must have the type its kind casts to or run() throws ClassCastException.
 */
package unnamed;

import android.content.SharedPreferences;
import android.view.View;

import com.valrotor.easybudget.AccountsFragment;
import com.valrotor.easybudget.AppContext;
import com.valrotor.easybudget.TransactionsFragment;
import com.google.android.material.button.MaterialButton;
import com.google.android.material.sidesheet.SideSheetBehavior;

import java.lang.ref.Reference;
import java.util.Iterator;

public final class DispatchRunnable2 implements Runnable {
    // Selects which of the merged actions run() performs.
    public final int kind;
    /**
     * Cast in run() to the type the kind expects: an AccountsFragment, a CalendarMonthTotalsThread
     * or a RecyclerSwipeCallback.
     */
    public final Object target;
    /**
     * Read as an account id for kind 0, a calendar cell index for kind 1 and an adapter position
     * for kind 2.
     */
    public final int value;

    public DispatchRunnable2(Object target, int value, int kind) {
        this.kind = kind;
        this.target = target;
        this.value = value;
    }

    @Override
    public final void run() {
        Object found;
        int id = this.kind;
        int value = this.value;
        Object target = this.target;
        switch (id) {
            case 0:
                AccountsFragment accountsFragment = (AccountsFragment) target;
                int viewId = AccountsFragment.generatedViewId;
                BudgetDatabase budgetDatabase = new BudgetDatabase(accountsFragment.activity);
                // The database is opened before the lookup and closed on both the found and the
                // not-found path.
                budgetDatabase.openWritableDatabase();
                // Null when no account has this id, in which case only the database is closed.
                AccountData accountById = budgetDatabase.getAccountById(value);
                if (accountById != null) {
                    // The name is kept because every later step, from preferences to credit cards
                    // to reselection, matches accounts by name rather than id.
                    String accountName = accountById.name;
                    budgetDatabase.deleteAccount(accountById.id, accountById.onlineId, true);
                    // Runs after the delete, so it works on the accounts that remain.
                    budgetDatabase.reorderAccounts(true);
                    SharedPreferences preferences = AppContext.appPrefs.getSharedPreferences(accountsFragment.activity);
                    SharedPreferences.Editor edit = AppContext.appPrefs.getSharedPreferences(accountsFragment.activity).edit();
                    // The two preferences store account names, so a deleted account's name is
                    // cleared, and putString with null removes the entry; apply() then saves both
                    // edits together.
                    if (accountName.equals(preferences.getString("pref_account_for_income", null))) {
                        edit.putString("pref_account_for_income", null);
                    }
                    if (accountName.equals(preferences.getString("pref_account_for_expense", null))) {
                        edit.putString("pref_account_for_expense", null);
                    }
                    edit.apply();
                    // Linear search for the first credit card whose associatedAccount equals the
                    // deleted name; found stays null when none matches.
                    Iterator it = budgetDatabase.getCreditCards(false).iterator();
                    while (true) {
                        if (!it.hasNext()) {
                            found = null;
                            break;
                        } else {
                            found = it.next();
                            if (accountName.equals(((CreditCard) found).associatedAccount)) {
                                break;
                            }
                        }
                    }
                    CreditCard creditCard = (CreditCard) found;
                    // Closed before the UI-thread post and the reselection, which do not use this
                    // database instance.
                    budgetDatabase.close();
                    if (creditCard != null) {
                        // The matching card is handed to a task that runs on the UI thread.
                        accountsFragment.activity.runOnUiThread(new DispatchRunnable3(20, accountsFragment, creditCard));
                    }
                    accountsFragment.reselectAccount(accountName);
                    return;
                }
                budgetDatabase.close();
                return;
            case 1:
                CalendarMonthTotalsThread totalsThread = (CalendarMonthTotalsThread) target;
                CalendarFragment calendarFragment = totalsThread.fragment;
                // The value is a cell index in rows of seven, so value 16 gives row 16 / 7 = 2 and
                // column 16 % 7 = 2; INVISIBLE keeps the cell's space in the layout.
                calendarFragment.rootView.findViewById(CalendarFragment.calendarImgContainerIds[value / 7][value % 7]).setVisibility(View.INVISIBLE);
                calendarFragment.rootView.findViewById(CalendarFragment.calendarDayTotalIds[value / 7][value % 7]).setVisibility(View.INVISIBLE);
                return;
            case 2:
                TransactionsFragment transactionsFragment = (TransactionsFragment) ((RecyclerSwipeCallback) target).host;
                // Announcing a removal and then an insertion at the same position makes the
                // adapter redraw the row there.
                transactionsFragment.pagedAdapter.notifyItemRemoved(value);
                transactionsFragment.pagedAdapter.notifyItemInserted(value);
                return;
            /* Left out: Material button/side-sheet and other library internals (no app path posts these kinds).
            case 3:
                ((StatusListener) target).onStatus(value);
                return;
            case 4:
                MaterialButton materialButton = (MaterialButton) target;
                int[] stateSet = MaterialButton.N;
                materialButton.setIconSize(value);
                return;
            case 5:
                ((Callback) target).call(value);
                return;
            case 6:
                View childView = null;
                SideSheetBehavior sideSheetBehavior = (SideSheetBehavior) target;
                Reference viewRef = sideSheetBehavior.p;
                if (viewRef != null) {
                    childView = (View) viewRef.get();
                }
                if (childView != null) {
                    sideSheetBehavior.z(childView, value, false);
                    return;
                }
                return;
            default:
                ((dramerex.sh3) target).a(value);
                return;
            */
            default:
                // Kinds with no case above are ignored.
                return;
        }
    }
}
