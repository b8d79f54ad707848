/*
 * Debounces clicks per fragment, using the fragment's own lastClickTime and a 300 ms window.
 * Actions 2 and 3 move the period back or forward, clear the chart container and start a reload on
 * the app executor. Both loaders are wrapped in TaskRunnable2 kind 28. Any other action opens the
 * transactions for the selected label.
 */
package unnamed;

import android.os.SystemClock;
import android.view.View;

/**
 * Buttons of the category chart: 0 and 1 show the transactions of the selected slice (pie) or
 * bar, 2 and 3 move to the previous or next period.
 */
public final class ShowChartClickListener implements View.OnClickListener {
    public final ChartsCategoriesFragment.ChartShowFragment fragment;
    public final int action;

    public ShowChartClickListener(ChartsCategoriesFragment.ChartShowFragment fragment, int action) {
        this.fragment = fragment;
        this.action = action;
    }

    @Override
    public void onClick(View view) {
        // For example, a click at 1250 after one at 1000 gives 250 < 300 and is ignored.
        if (SystemClock.elapsedRealtime() - fragment.lastClickTime < 300L) {
            return;
        }
        fragment.lastClickTime = SystemClock.elapsedRealtime();
        if (action == 2 || action == 3) {
            fragment.shiftPeriod(action == 2 ? -1 : 1);
            ((android.widget.LinearLayout) fragment.rootView.findViewById(com.valrotor.easybudget.R.id.linearlayout_charts_container)).removeAllViews();
            // Chart types 0 and 1 use ChartLoaderTask; types 2 and above use
            // IncomeExpenseChartTask with ChartRunnable2 kind 25.
            if (fragment.chartType < 2) {
                ChartLoaderTask task = new ChartLoaderTask(fragment);
                task.addProgressBar();
                com.valrotor.easybudget.AppContext.executor.execute(new TaskRunnable2(task, new ChartLoadCallback(fragment, 0), null, 28));
            } else {
                IncomeExpenseChartTask task = new IncomeExpenseChartTask(fragment);
                task.addProgressBar();
                com.valrotor.easybudget.AppContext.executor.execute(new TaskRunnable2(task, new ChartRunnable2(task, 25), null, 28));
            }
            return;
        }
        int index = fragment.dateRange.selectedIndex;
        java.util.ArrayList labels = fragment.chartLabels;
        // Nothing happens with no selection (index -1) or an index beyond the current labels.
        if (labels == null || index < 0 || index >= labels.size()) {
            return;
        }
        // The second argument is true when the fragment has a category set.
        fragment.openTransactions(String.valueOf(labels.get(index)), !android.text.TextUtils.isEmpty(fragment.category));
    }
}
