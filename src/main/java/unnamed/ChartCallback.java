package unnamed;

import android.widget.LinearLayout;

/**
 * End of a chart load on the main thread. Kind 22: the balance chart of a debt replaces the
 * progress wheel in its container, or the container hides when the load gave nothing to draw.
 */
public final class ChartCallback implements DataLoadCallback {
    public final int kind;
    public final BalanceChartLoader loader;
    public final LinearLayout container;

    public ChartCallback(int kind, BalanceChartLoader loader, LinearLayout container) {
        this.kind = kind;
        this.loader = loader;
        this.container = container;
    }

    @Override
    public void onDataLoaded(Object result) {
        loader.showChart(container, Boolean.TRUE.equals(result), true);
    }
}
