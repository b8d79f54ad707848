/*
 * Click handler on the overview screen that opens a transactions list. It depends only on kind,
 * and both action branches run the same steps. Kind 3 or 4 marks section 4 in MainActivity and
 * shows a ScheduledTransactionsFragment tagged "fragment_scheduled_tr". Any other kind marks
 * section 2 and shows a TransactionsFragment tagged "fragment_transactions", with EXTRA_TYPE set
 * to 0.
 */
package unnamed;

import android.os.Bundle;
import android.view.View;

import com.valrotor.easybudget.MainActivity;
import com.valrotor.easybudget.OverviewFragment;
import com.valrotor.easybudget.ScheduledTransactionsFragment;
import com.valrotor.easybudget.TransactionsFragment;

public final class OverviewTransactionsClickListener implements View.OnClickListener {
    public final OverviewFragment host;
    public final int kind;
    /**
     * Stored and switched on, but action 0 and every other value lead to identical navigation.
     */
    public final int action;

    public OverviewTransactionsClickListener(OverviewFragment host, int kind, int action) {
        this.action = action;
        this.host = host;
        this.kind = kind;
    }

    @Override
    public final void onClick(View v) {
        switch (this.action) {
            case 0:
                // Casting getActivity() to MainActivity requires the overview fragment to be
                // attached to a MainActivity. A detached fragment returns null here and the call
                // throws.
                if (kind != 3 && kind != 4) {
                    ((MainActivity) host.getActivity()).setCurrentSection(2);
                    TransactionsFragment targetFragment = new TransactionsFragment();
                    Bundle args = new Bundle();
                    // The new list fragment reads this type from its arguments, so they must be
                    // set before it is shown.
                    args.putInt("com.valrotor.easybudget.EXTRA_TYPE", 0);
                    targetFragment.setArguments(args);
                    MainActivity.showFragment(host.activity, 0, targetFragment, "fragment_transactions", true, "secondary_root", false);
                } else {
                    ((MainActivity) host.getActivity()).setCurrentSection(4);
                    ScheduledTransactionsFragment targetFragment = new ScheduledTransactionsFragment();
                    MainActivity.showFragment(host.activity, 0, targetFragment, "fragment_scheduled_tr", true, "secondary_root", false);
                }
                break;
            default:
                // Same selection as the action-0 branch: only kinds 3 and 4 go to the scheduled
                // list.
                if (kind != 3 && kind != 4) {
                    ((MainActivity) host.getActivity()).setCurrentSection(2);
                    TransactionsFragment targetFragment = new TransactionsFragment();
                    Bundle args = new Bundle();
                    args.putInt("com.valrotor.easybudget.EXTRA_TYPE", 0);
                    targetFragment.setArguments(args);
                    MainActivity.showFragment(host.activity, 0, targetFragment, "fragment_transactions", true, "secondary_root", false);
                } else {
                    ((MainActivity) host.getActivity()).setCurrentSection(4);
                    ScheduledTransactionsFragment targetFragment = new ScheduledTransactionsFragment();
                    MainActivity.showFragment(host.activity, 0, targetFragment, "fragment_scheduled_tr", true, "secondary_root", false);
                }
                break;
        }
    }
}
