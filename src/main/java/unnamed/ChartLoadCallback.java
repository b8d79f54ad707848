package unnamed;

/**
 * Main-thread result of a category chart load (ChartLoaderTask gives its ChartDataBuilder):
 * draws the chart with the categories, pie entries and bar entries it built.
 */
public final class ChartLoadCallback implements DataLoadCallback {
    public final ChartsCategoriesFragment.ChartShowFragment fragment;
    public final int kind;

    public ChartLoadCallback(ChartsCategoriesFragment.ChartShowFragment fragment, int kind) {
        this.fragment = fragment;
        this.kind = kind;
    }

    @Override
    public void onDataLoaded(Object result) {
        ChartDataBuilder builder = (ChartDataBuilder) result;
        fragment.chartHelper = builder;
        fragment.drawChart(builder.labels, builder.pieEntries, builder.barEntries);
    }
}
