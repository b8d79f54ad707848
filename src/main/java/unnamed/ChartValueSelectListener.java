/*
 * Forwards a tap on a chart value to the owning ChartDataLoader so it can show that entry's
 * details, and does nothing when the selection is cleared.
 */
package unnamed;

import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.highlight.Highlight;
import com.github.mikephil.charting.listener.OnChartValueSelectedListener;

public final class ChartValueSelectListener implements OnChartValueSelectedListener {
    public final ChartDataLoader chartOwner;

    public ChartValueSelectListener(ChartDataLoader chartFragment) {
        this.chartOwner = chartFragment;
    }

    @Override
    public final void onNothingSelected() {
    }

    @Override
    public final void onValueSelected(Entry entry, Highlight highlight) {
        // Only the entry reaches showValueDetails; the highlight is not passed on.
        this.chartOwner.showValueDetails(entry);
    }
}
