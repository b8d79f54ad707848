package unnamed;

import android.os.Bundle;
import android.os.SystemClock;
import android.view.View;

import com.valrotor.easybudget.R;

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
                if (SystemClock.elapsedRealtime() - UserRulesFragment.refreshInterval >= 300L) {
                    UserRulesFragment.refreshInterval = SystemClock.elapsedRealtime();
                    holder.host.getFragmentManager().executePendingTransactions();

                    BaseFragment fragment = new UserRulesFragment.RuleNewFragment();
                    Bundle args = BundleUtils.newBundle(selectedRule, "com.valrotor.easybudget.ID");
                    args.putInt("com.valrotor.easybudget.VARIABLE_5", holder.mode);
                    fragment.setArguments(args);

                    FragmentManagerHost fmMainSAttachment = holder.host.getFragmentManager();
                    FragmentTransactionBuilder ftA = new FragmentTransactionBuilder(fmMainSAttachment);
                    ftA.add(R.id.fragment_container_internal, fragment, "fragment_rule_new", 1);
                    ftA.addToBackStack("keep_back_btn");
                    ftA.setReorderingAllowed(false);
                }
            }

            default -> {
                if (SystemClock.elapsedRealtime() - UserRulesFragment.refreshInterval >= 300L) {
                    UserRulesFragment.refreshInterval = SystemClock.elapsedRealtime();

                    BaseFragment fragment = new UserRulesFragment.ConfirmationFragment();
                    Bundle args = BundleUtils.newBundleWithArgs("com.valrotor.easybudget.VARIABLE_1", 1, selectedRule, "com.valrotor.easybudget.ID");
                    args.putInt("com.valrotor.easybudget.VARIABLE_5", holder.mode);
                    fragment.setArguments(args);

                    FragmentManagerHost fmMainSAttachment = holder.host.getFragmentManager();
                    FragmentTransactionBuilder ftA = new FragmentTransactionBuilder(fmMainSAttachment);
                    ftA.add(R.id.fragment_container_internal, fragment, null, 1);
                    ftA.addToBackStack("keep_back_btn");
                    ftA.setReorderingAllowed(false);
                }
            }
        }
    }
}
