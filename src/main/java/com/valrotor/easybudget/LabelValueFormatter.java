/*
 * Maps a chart axis value to the first field of a DateRange, indexing one of two lists picked in
 * the constructor.
 */
package com.valrotor.easybudget;

import com.github.mikephil.charting.formatter.ValueFormatter;

import java.util.ArrayList;

import unnamed.DateRange;

public final class LabelValueFormatter extends ValueFormatter {

    public final boolean useFirstLabels;
    public final ArrayList<DateRange> firstLabels, secondLabels;

    public LabelValueFormatter(boolean useFirstSet, ArrayList<DateRange> firstSet, ArrayList<DateRange> secondSet) {
        useFirstLabels = useFirstSet;
        firstLabels = firstSet;
        secondLabels = secondSet;
    }

    @Override
    public final String getFormattedValue(float val) {
        // The float is truncated, so 2.7 reads index 2, and an index outside the list throws from
        // ArrayList.get.
        if (useFirstLabels)
            return (String) firstLabels.get((int)val).first;
        return (String) secondLabels.get((int)val).first;
    }
}
