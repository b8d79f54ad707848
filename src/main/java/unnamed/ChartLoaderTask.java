/*
 * Callable that loads chart data for a chart fragment in the background and returns the filled
 * ChartDataBuilder. The builder is made in the constructor from the fragment's activity, chart
 * type, date range and account. Later, call() loads either all account data or only one category's
 * data. addProgressBar is separate and touches views, so it belongs on the UI thread while call()
 * runs elsewhere.
 */
package unnamed;

import android.text.TextUtils;
import android.widget.LinearLayout;
import android.widget.ProgressBar;

import com.valrotor.easybudget.R;

import java.util.concurrent.Callable;

public final class ChartLoaderTask implements Callable {
    public final ChartsCategoriesFragment.ChartShowFragment fragment;
    public final ChartDataBuilder chartBuilder;

    public ChartLoaderTask(ChartsCategoriesFragment.ChartShowFragment fragment) {
        this.fragment = fragment;
        // The date range and account are read once here; changes on the fragment after
        // construction do not reach this task.
        this.chartBuilder = new ChartDataBuilder(
                fragment.activity,
                fragment.chartType,
                fragment.dateRange.start,
                fragment.dateRange.end,
                fragment.account
        );
    }

    /**
     * Adds a 100 by 100 indeterminate large spinner to the charts container of the fragment's root
     * view.
     */
    public final void addProgressBar() {
        ProgressBar progressBar = new ProgressBar(fragment.activity, null, android.R.attr.progressBarStyleLarge);
        progressBar.setIndeterminate(true);
        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(100, 100);
        LinearLayout container = fragment.rootView.findViewById(R.id.linearlayout_charts_container);
        container.addView(progressBar, lp);
    }

    @Override
    public final Object call() {
        // A null or empty category means no filter, so the load covers the whole account;
        // otherwise only that category is loaded.
        boolean noCategory = TextUtils.isEmpty(fragment.category);
        if (noCategory) {
            chartBuilder.loadAccountData(fragment.categoryOrder, 0);
            return chartBuilder;
        }
        chartBuilder.loadFilteredData(fragment.categoryOrder, 0, fragment.category);
        return chartBuilder;
    }
}
