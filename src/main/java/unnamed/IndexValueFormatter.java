package unnamed;

import com.github.mikephil.charting.components.AxisBase;
import com.github.mikephil.charting.formatter.ValueFormatter;

/**
 * X-axis labels of the recurring-payments chart (kind 1): bar i is labelled with the month name
 * SubscriptionsSummaryTask computed for it.
 */
public final class IndexValueFormatter extends ValueFormatter {
    public final SubscriptionsSummaryTask task;
    public final int kind;

    public IndexValueFormatter(SubscriptionsSummaryTask task, int kind) {
        this.task = task;
        this.kind = kind;
    }

    @Override
    public String getAxisLabel(float value, AxisBase axis) {
        int index = Math.round(value);
        return index >= 0 && index < task.monthLabels.length ? task.monthLabels[index] : "";
    }
}
