/*
 * A click listener tied to a TransactionDetailsFragment and an action code. Every code, including
 * any value outside 0 to 2, runs the same Q().l().b() call chain on that fragment, so the code
 * never changes the effect.
 */
package unnamed;

import android.view.View;

import com.valrotor.easybudget.TransactionDetailsFragment;

public final class ActionClickListener4 implements View.OnClickListener {
    public final int action;
    public final TransactionDetailsFragment host;

    public ActionClickListener4(TransactionDetailsFragment transactionDetailsFragment, int i) {
        this.action = i;
        this.host = transactionDetailsFragment;
    }

    @Override // android.view.View.OnClickListener
    public final void onClick(View view) {
        int i = this.action;
        // The fragment is used here through its BaseFragment type, which the assignment requires
        // TransactionDetailsFragment to extend.
        BaseFragment baseFragment = this.host;
        switch (i) {
            case 0:
                baseFragment.Q().l().b();
                return;
            case 1:
                baseFragment.Q().l().b();
                return;
            case 2:
                baseFragment.Q().l().b();
                return;
            default:
                baseFragment.Q().l().b();
                return;
        }
    }
}
