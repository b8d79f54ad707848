/*
 * Handles the two buttons of a debt options fragment. Kind 0 opens a DebtNewFragment, and any
 * other kind opens a DebtDeleteFragment. Both paths share a 300 ms debounce on
 * DebtsFragment.lastClickTime. Both pop the back stack before showing the next fragment through
 * MainActivity.showFragment, and both pass the debt id and the record's type.
 */
package unnamed;

import android.os.Bundle;
import android.os.SystemClock;
import android.view.View;

import com.valrotor.easybudget.DebtsFragment;
import com.valrotor.easybudget.DebtsFragment.DebtDeleteFragment;
import com.valrotor.easybudget.DebtsFragment.DebtNewFragment;
import com.valrotor.easybudget.DebtsFragment.DebtOptionsFragment;
import com.valrotor.easybudget.MainActivity;

public final class DebtClickListener implements View.OnClickListener {
    public final int kind;
    public final DebtOptionsFragment fragmentHost;
    public final DebtRecord item;

    public DebtClickListener(DebtOptionsFragment debtOptionsFragment, DebtRecord itemCopy, int kind) {
        this.kind = kind;
        this.fragmentHost = debtOptionsFragment;
        this.item = itemCopy;
    }

    @Override // android.view.View.OnClickListener
    public final void onClick(View v) {
        switch (this.kind) {
            case 0:
                // A click within 300 ms of the previous accepted click is dropped, and the
                // timestamp advances only when a click is accepted.
                if (SystemClock.elapsedRealtime() - DebtsFragment.lastClickTime >= 300) {
                    DebtsFragment.lastClickTime = SystemClock.elapsedRealtime();
                    // Pops the back-stack entry before the next fragment is shown.
                    this.fragmentHost.hostActivity.getSupportFragmentManager().popBackStack();
                    DebtNewFragment debtNewFragment = new DebtNewFragment();
                    // The bundle comes from BundleUtils.createBundle with VARIABLE_1 and 1. Here
                    // the record type goes under the EI key, whereas the delete path stores it
                    // under VARIABLE_1.
                    Bundle b = BundleUtils.createBundle(1, "com.valrotor.easybudget.VARIABLE_1");
                    b.putInt("com.valrotor.easybudget.ID", this.fragmentHost.debtId);
                    b.putInt("com.valrotor.easybudget.EI", this.item.type);
                    debtNewFragment.setArguments(b);
                    // Shown with the tag "fragment_debts_new" and 3 as the second argument; the
                    // delete path passes 5 and no tag.
                    MainActivity.showFragment(this.fragmentHost.hostActivity, 3, debtNewFragment, "fragment_debts_new", true, null, false);
                    return;
                }
                return;
            default:
                if (SystemClock.elapsedRealtime() - DebtsFragment.lastClickTime >= 300) {
                    DebtsFragment.lastClickTime = SystemClock.elapsedRealtime();
                    this.fragmentHost.hostActivity.getSupportFragmentManager().popBackStack();
                    DebtDeleteFragment debtDeleteFragment = new DebtDeleteFragment();
                    Bundle bundle = new Bundle();
                    bundle.putInt("com.valrotor.easybudget.ID", this.fragmentHost.debtId);
                    bundle.putInt("com.valrotor.easybudget.VARIABLE_1", this.item.type);
                    // Only the delete path also forwards the options fragment's theme color.
                    bundle.putInt("com.valrotor.easybudget.VARIABLE_5", this.fragmentHost.themeColor);
                    debtDeleteFragment.setArguments(bundle);
                    MainActivity.showFragment(this.fragmentHost.hostActivity, 5, debtDeleteFragment, null, true, null, false);
                    return;
                }
                return;
        }
    }
}
