/*
 * Opens the subcategory chart for the label at the fragment's selected index. A 300 ms double-tap
 * guard applies, and it shares its timestamp with the fragment through lastClickTime.
 */
package unnamed;

import android.os.SystemClock;
import android.view.View;

/**
 * Opens the subcategories chart of the selected slice (0, pie) or bar (1).
 */
public final class SubcategoryClickListener implements View.OnClickListener {
    public final ChartsCategoriesFragment.ChartShowFragment fragment;
    public final View chartButton;
    public final int mode;

    public SubcategoryClickListener(ChartsCategoriesFragment.ChartShowFragment fragment, View chartButton, int mode) {
        this.fragment = fragment;
        this.chartButton = chartButton;
        this.mode = mode;
    }

    @Override
    public void onClick(View view) {
        // A tap within 300 ms of the last accepted one is dropped. elapsedRealtime counts from
        // boot, so changing the wall clock does not affect the guard.
        if (SystemClock.elapsedRealtime() - fragment.lastClickTime < 300L) {
            return;
        }
        fragment.lastClickTime = SystemClock.elapsedRealtime();
        int index = fragment.dateRange.selectedIndex;
        ChartDataBuilder data = fragment.chartHelper;
        // Nothing opens when there is no chart helper or the index is below 0 or at or past
        // labels.size(), so labels.get cannot go out of range.
        if (data == null || index < 0 || index >= data.labels.size()) {
            return;
        }
        fragment.openSubcategories(String.valueOf(data.labels.get(index)));
    }
}
