package unnamed;

import com.valrotor.easybudget.AppContext;
import com.valrotor.easybudget.BudgetsFragment;

/**
 * Starts the load of a budget card a little after the first ones, so the first cards show sooner.
 * Code 0 and 2 load the card at position 3, code 1 the card at position 2.
 */
public final class DelayedRefreshTask implements Runnable {
    public final BudgetsFragment fragment;
    public final int code;

    public DelayedRefreshTask(BudgetsFragment fragment, int code) {
        this.fragment = fragment;
        this.code = code;
    }

    @Override
    public void run() {
        if (fragment.activity == null || fragment.rootView == null || !fragment.isAdded()) {
            return;
        }
        int position = code == 1 ? 2 : 3;
        BudgetLoadTask task = new BudgetLoadTask(fragment, fragment.budgetTypesOrder[position], fragment.loadLock);
        AppContext.executor.execute(new TaskRunnable2(task, new ChartRunnable2(task, 20), null, 28));
    }
}
