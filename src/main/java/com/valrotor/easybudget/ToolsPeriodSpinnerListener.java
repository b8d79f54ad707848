/*
 * Maps the period spinner on the file export screen to a date range: positions 1 to 7 pick a range
 * code for TextFormatter.getPeriodRange, whose start and end become the fragment's from and to
 * dates and are passed to setDate.
 */
package com.valrotor.easybudget;

import android.view.View;
import android.widget.AdapterView;
import android.widget.TextView;

import unnamed.TextFormatter;

public final class ToolsPeriodSpinnerListener implements AdapterView.OnItemSelectedListener {

    public final Fragment_Tools.FileExportFragment mFragment;

    public ToolsPeriodSpinnerListener(Fragment_Tools.FileExportFragment fragment) {
        mFragment = fragment;
    }

    @Override
    public final void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
        // With no row view nothing is restyled and no dates change.
        if (view == null) {
            return;
        }

        ((TextView)view).setTextAppearance(R.style.TextAppearance_FastBudget);

        final long[] arr;
        // Position and code differ from 4 on: 4 uses 7, 5 uses 5, 6 uses 8 and 7 uses 6; positions
        // 0 and 8 leave the dates alone.
        switch (position) {
            case 1:
                arr = TextFormatter.getPeriodRange(2);
                break;

            case 2:
                arr = TextFormatter.getPeriodRange(3);
                break;

            case 3:
                arr = TextFormatter.getPeriodRange(4);
                break;

            case 4:
                arr = TextFormatter.getPeriodRange(7);
                break;

            case 5:
                arr = TextFormatter.getPeriodRange(5);
                break;

            case 6:
                arr = TextFormatter.getPeriodRange(8);
                break;

            case 7:
                arr = TextFormatter.getPeriodRange(6);
                break;

            case 0:
            case 8:
            default:
                // nothing to do
                return;
        }

        // Both fields are set before either setDate call, with index 0 for the start and 1 for the
        // end.
        mFragment.fromDateMs = arr[0];
        mFragment.toDateMs = arr[1];

        mFragment.setDate(0, mFragment.fromDateMs, false);
        mFragment.setDate(1, mFragment.toDateMs, false);
    }

    @Override
    public final void onNothingSelected(AdapterView<?> parent) {
        // nothing to do
    }
}
