package unnamed;

import android.text.TextUtils;
import android.widget.LinearLayout;
import android.widget.ProgressBar;

import com.valrotor.easybudget.R;

import java.util.concurrent.Callable;

public final class ChartLoaderTask implements Callable {
    public final ChartsCategoriesFragment.ChartShowFragment builder;
    public final ChartDataBuilder chartBuilder;

    public ChartLoaderTask(ChartsCategoriesFragment.ChartShowFragment b) {
        this.builder = b;
        this.chartBuilder = new ChartDataBuilder(
                b.activity,
                b.chartType,
                b.dateRange.start,
                b.dateRange.end,
                b.account
        );
    }

    public final void addProgressBar() {
        ChartsCategoriesFragment.ChartShowFragment builder = this.builder;
        ProgressBar progressBar = new ProgressBar(builder.activity, null, android.R.attr.progressBarStyleLarge);
        progressBar.setIndeterminate(true);
        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(100, 100);
        LinearLayout container = builder.rootView.findViewById(R.id.linearlayout_charts_container);
        container.addView(progressBar, lp);
    }

    @Override
    public final Object call() {
        ChartsCategoriesFragment.ChartShowFragment builder = this.builder;
        boolean noCategory = TextUtils.isEmpty(builder.category);
        ChartDataBuilder chartBuilder = this.chartBuilder;
        if (noCategory) {
            chartBuilder.loadAccountData(builder.categoryOrder, 0);
            return chartBuilder;
        }
        chartBuilder.loadFilteredData(builder.categoryOrder, 0, builder.category);
        return chartBuilder;
    }
}
