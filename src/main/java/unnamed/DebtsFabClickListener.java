package unnamed;

import android.view.View;

import com.valrotor.easybudget.DebtsFragment;

/**
 * FAB menu of the debts list: 0 opens a new debt (borrowed), 1 a new credit (lent).
 */
public final class DebtsFabClickListener implements View.OnClickListener {
    public final DebtsFragment fragment;
    public final int debtsType;

    public DebtsFabClickListener(DebtsFragment fragment, int debtsType) {
        this.fragment = fragment;
        this.debtsType = debtsType;
    }

    @Override
    public void onClick(View view) {
        if (fragment.fabMenuController != null) {
            fragment.fabMenuController.collapse();
        }
        fragment.openNewDebt(debtsType);
    }
}
