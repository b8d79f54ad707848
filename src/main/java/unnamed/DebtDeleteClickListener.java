/*
 * Both buttons close the confirmation by re-enabling the drawer indicator and popping the back
 * stack. Kind 1 first deletes the debt, renumbers the remaining debts and requests an auto sync,
 * and afterwards tells the host to refresh (code 9).
 */
package unnamed;

import android.os.SystemClock;
import android.view.View;

import com.valrotor.easybudget.DebtsFragment;
import com.valrotor.easybudget.MainActivity;

/**
 * Buttons of the delete-debt confirmation: 0 goes back, 1 deletes the debt (its transactions
 * stay) and refreshes the debts list.
 */
public final class DebtDeleteClickListener implements View.OnClickListener {
    public final DebtsFragment.DebtDeleteFragment fragment;
    public final int kind;

    public DebtDeleteClickListener(DebtsFragment.DebtDeleteFragment fragment, int kind) {
        this.fragment = fragment;
        this.kind = kind;
    }

    @Override
    public void onClick(View view) {
        if (kind == 1) {
            // A second delete tap within 300 ms of the last debt-screen tap does nothing, not even
            // closing the screen.
            if (SystemClock.elapsedRealtime() - DebtsFragment.lastClickTime < 300L) {
                return;
            }
            DebtsFragment.lastClickTime = SystemClock.elapsedRealtime();
            BudgetDatabase budgetDatabase = new BudgetDatabase(fragment.hostActivity);
            budgetDatabase.openWritableDatabase();
            DebtRecord debt = budgetDatabase.getDebtById(fragment.debtId);
            // If no debt has this id, the delete is skipped but the screen still closes and
            // refreshes.
            if (debt != null) {
                budgetDatabase.deleteDebt(debt.id, debt.onlineId);
                budgetDatabase.reorderDebts();
            }
            budgetDatabase.close();
            SyncHelpers.requestAutoSync(fragment.hostActivity, false, null, null);
        }
        MainActivity.drawerController.setDrawerIndicatorEnabled(true);
        fragment.hostActivity.getSupportFragmentManager().popBackStack();
        // Only a deletion notifies the host; going back changes nothing.
        if (kind == 1) {
            ((ValueCallback) fragment.hostActivity).onValueChanged(9, "", 0);
        }
    }
}
