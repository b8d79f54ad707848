package unnamed;

import android.content.ActivityNotFoundException;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;

import com.valrotor.easybudget.AccountsFragment;
import com.valrotor.easybudget.DebtsMenuProvider;
import com.valrotor.easybudget.userAndSync.UserActivity;

/**
 * Positive buttons of several dialogs; kind picks the action and the type of target.
 * 0: AccountsFragment, sign in to use bank sync. 12: DebtsMenuProvider, open the debts FAQ.
 * 6: BudgetsFragment, open the new-budget page of the picked type. 7: BudgetMenuListener, budgets FAQ.
 * 17: Fragment_Tools, PDF report type. 13: OverviewFragment, user screen. 24: drawer FAQ.
 * Any other kind (callers pass 8, 15 and 16) only dismisses the dialog.
 */
public final class ItemClickListener implements DialogInterface.OnClickListener {
    public final Object target;
    public final int kind;

    public ItemClickListener(Object target, int kind) {
        this.target = target;
        this.kind = kind;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        switch (kind) {
            case 0: {
                AccountsFragment fragment = (AccountsFragment) target;
                dialog.dismiss();
                fragment.activity.startActivity(new Intent(fragment.activity, UserActivity.class));
                return;
            }
            case 12: {
                DebtsMenuProvider provider = (DebtsMenuProvider) target;
                dialog.dismiss();
                try {
                    provider.fragment.hostActivity.startActivity(new Intent(Intent.ACTION_VIEW,
                            Uri.parse("https://moneyapp.example/faq/answer/faq-debts")));
                } catch (ActivityNotFoundException ignored) {
                    // no browser on this device
                }
                return;
            }
            case 6: {
                // New-budget type picked (0 single category, 1 multi category, 2 all categories).
                com.valrotor.easybudget.BudgetsFragment fragment = (com.valrotor.easybudget.BudgetsFragment) target;
                androidx.fragment.app.Fragment newBudget = new com.valrotor.easybudget.BudgetsFragment.NewBudgetFragment();
                newBudget.setArguments(BundleUtils.createBundle(which, "com.valrotor.easybudget.VARIABLE_1"));
                com.valrotor.easybudget.MainActivity.showFragment(fragment.activity, 5, newBudget, "fragment_budget_new", true, null, false);
                return;
            }
            case 7: {
                // Budgets FAQ: opens the answer on the developer's site.
                try {
                    ((com.valrotor.easybudget.BudgetMenuListener) target).owner.activity.startActivity(new Intent(Intent.ACTION_VIEW,
                            Uri.parse("https://app.example/faq/answer/budgets/faq-budgets-guide")));
                } catch (ActivityNotFoundException ignored) {
                    // no browser on this device
                }
                return;
            }
            case 17: {
                // PDF report type picked (0 report, 1 transactions, 2 future transactions): premium
                // opens its settings; otherwise the paywall, whose free try opens them (code 40).
                com.valrotor.easybudget.Fragment_Tools tools = (com.valrotor.easybudget.Fragment_Tools) target;
                if (tools.showReportPaywall(which)) {
                    tools.openReportsFragment(which, false);
                }
                return;
            }
            case 13: {
                // Overview sync notice: opens the user screen.
                android.app.Activity activity = ((com.valrotor.easybudget.OverviewFragment) target).activity;
                activity.startActivity(new Intent(activity, UserActivity.class));
                return;
            }
            case 24: {
                // Drawer FAQ dialog: opens the FAQ on the developer's site.
                android.content.Context context = (android.content.Context) ((MultiTypeHolder) target).primary;
                try {
                    context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://help.example/faq/faq-main")));
                } catch (ActivityNotFoundException ignored) {
                    // no browser on this device
                }
                return;
            }
            default:
                dialog.dismiss();
        }
    }
}
