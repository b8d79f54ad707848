/*
 * Click listener for one rule entry. Mode 0 opens the new-rule fragment for the stored position,
 * and any other mode opens a confirmation fragment. Both arguments bundles carry the position and
 * the holder's mode. Both paths share the static timestamp UserRulesFragment.refreshInterval as a
 * debounce across every such listener, so one accepted click blocks all of them for 300 ms.
 */
package unnamed;

import androidx.fragment.app.Fragment;

import android.os.Bundle;
import android.os.SystemClock;
import android.view.View;

import com.valrotor.easybudget.MainActivity;

public final class RuleOpenListener implements View.OnClickListener
{
    public final int mode;

    public final UserRulesFragment.RuleOptionsFragment holder;

    public final int position;

    public RuleOpenListener(final UserRulesFragment.RuleOptionsFragment holder, final int position, final int mode)
    {
        this.mode = mode;

        this.holder = holder;
        this.position = position;
    }

    @Override
    public final void onClick(final View v)
    {
        final int selectedRule = this.position;
        final UserRulesFragment.RuleOptionsFragment holder = this.holder;

        switch (this.mode) {
            case 0 -> {
                // A click within 300 ms of the last accepted one does nothing and leaves the
                // timestamp alone; with the last accept at 10000 ms, a click at 10250 is ignored
                // and one at 10300 is accepted.
                if (SystemClock.elapsedRealtime() - UserRulesFragment.refreshInterval >= 300L) {
                    UserRulesFragment.refreshInterval = SystemClock.elapsedRealtime();
                    // Flushes pending transactions first, so the fragment manager is up to date
                    // before the new fragment is shown.
                    holder.host.getSupportFragmentManager().executePendingTransactions();

                    Fragment fragment = new UserRulesFragment.RuleNewFragment();
                    Bundle args = BundleUtils.createBundle(selectedRule, "com.valrotor.easybudget.ID");
                    args.putInt("com.valrotor.easybudget.VARIABLE_5", holder.mode);
                    fragment.setArguments(args);

                    MainActivity.showFragment(holder.host, 5, fragment, "fragment_rule_new", "keep_back_btn");
                }
            }

            // Arrow cases do not fall through, so mode 0 never reaches this arm. This path is
            // tagged null instead of "fragment_rule_new", and its bundle also holds the value 1
            // under the VARIABLE_1 key.
            default -> {
                if (SystemClock.elapsedRealtime() - UserRulesFragment.refreshInterval >= 300L) {
                    UserRulesFragment.refreshInterval = SystemClock.elapsedRealtime();

                    Fragment fragment = new UserRulesFragment.ConfirmationFragment();
                    Bundle args = BundleUtils.createBundle("com.valrotor.easybudget.VARIABLE_1", 1, selectedRule, "com.valrotor.easybudget.ID");
                    args.putInt("com.valrotor.easybudget.VARIABLE_5", holder.mode);
                    fragment.setArguments(args);

                    MainActivity.showFragment(holder.host, 5, fragment, null, "keep_back_btn");
                }
            }
        }
    }
}
