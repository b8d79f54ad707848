/*
 * Formats the value labels of a stacked bar chart in the chart task's currency so that each bar
 * shows at most one positive and one negative total instead of one label per segment. The
 * formatter remembers which x positions already got a label and forgets them when more than 300 ms
 * pass between calls, taking that gap as the start of a new drawing pass.
 */
package com.valrotor.easybudget;

import android.content.Context;

import com.github.mikephil.charting.data.BarEntry;
import com.github.mikephil.charting.formatter.ValueFormatter;

import java.util.ArrayList;

import unnamed.CurrencyFormatter;

public final class BarStackedLabelFormatter extends ValueFormatter {

    /**
     * Time of the previous label request, compared with the current time to detect a new drawing
     * pass.
     */
    public long lastCallTime = System.currentTimeMillis();
    /**
     * x values of bars whose positive total was already labelled in this pass; later positive
     * segments of the same bar get an empty label.
     */
    public final ArrayList shownPositiveValues = new ArrayList();
    public final ArrayList shownNegativeValues = new ArrayList();
    public final BudgetChartTask chartTask;

    public BarStackedLabelFormatter(BudgetChartTask chartTask) {
        this.chartTask = chartTask;
    }

    @Override
    public final String getBarStackedLabel(final float value, final BarEntry barEntry) {
        final Context context = chartTask.context;
        final long delta = System.currentTimeMillis() - lastCallTime;
        if (delta > 300) {
            // new values
            shownPositiveValues.clear();
            shownNegativeValues.clear();
        }
        lastCallTime = System.currentTimeMillis();

        double val;
        String valueText;
        if (value > 0.0f) {
            // positive
            if (!shownPositiveValues.contains(barEntry.getX())) {
                shownPositiveValues.add(barEntry.getX());
                // The label carries the positive sum of the whole stack, not this segment, e.g.
                // segments of 20 and 30 give one label of 50.
                val = barEntry.getPositiveSum();
                valueText = CurrencyFormatter.formatForCurrency(context, chartTask.currencyCode, val);
            } else {
                valueText = "";
            }
        } else if (value < 0.0f) {
            // negative
            if (!shownNegativeValues.contains(barEntry.getX())) {
                shownNegativeValues.add(barEntry.getX());
                // The negated negative sum is formatted once per bar, e.g. segments of -20 and -10
                // give one label of -30.
                val = -barEntry.getNegativeSum();
                valueText = CurrencyFormatter.formatForCurrency(context, chartTask.currencyCode, val);
            } else {
                valueText = "";
            }
        } else {
            valueText = "";
        }

        return valueText;
    }

    @Override
    public final String getFormattedValue(final float value) {
        // Zero values get no label; any other value is formatted as currency directly.
        if (value == 0.0f) return "";
        return CurrencyFormatter.formatForCurrency(
                chartTask.context, chartTask.currencyCode, value);
    }
}
