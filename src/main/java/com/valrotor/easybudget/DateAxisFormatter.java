/*
 * Turns an x-axis value into a date label by truncating it to an index into the chart task's bar
 * entries, reading the epoch-millisecond timestamp stored as that entry's data and formatting it
 * in the device's time zone.
 */
package com.valrotor.easybudget;

import com.github.mikephil.charting.data.BarEntry;
import com.github.mikephil.charting.formatter.ValueFormatter;

import java.time.Instant;
import java.time.ZoneId;
import java.time.ZonedDateTime;

public final class DateAxisFormatter extends ValueFormatter {

    public final BudgetChartTask chartTask;

    public DateAxisFormatter(BudgetChartTask chartTask) {
        this.chartTask = chartTask;
    }

    @Override
    public final String getFormattedValue(final float value) {
        try {
            final int pos = (int)value;
            final Long timestamp = (Long)((BarEntry)chartTask.barEntries.get(pos)).getData();
            if (timestamp != null) {
                return chartTask.dateFormatter.format(ZonedDateTime.ofInstant(
                        Instant.ofEpochMilli(timestamp), ZoneId.systemDefault()));
            }
        } catch (Exception e) {
            // no label
        }
        // Out-of-range indices, data that is not a Long, and null data all end here with an empty
        // label.
        return "";
    }
}
