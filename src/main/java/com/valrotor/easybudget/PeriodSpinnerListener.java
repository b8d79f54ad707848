/*
 * Maps the period spinner on the debts search dialog to a date range: each preset position from 1
 * to 7 becomes a range code for TextFormatter.getPeriodRange, whose two-element result becomes the
 * dialog's from and to dates and is applied to both date fields.
 */
package com.valrotor.easybudget;

import android.view.View;
import android.widget.AdapterView;
import android.widget.TextView;

import unnamed.TextFormatter;

public final class PeriodSpinnerListener implements AdapterView.OnItemSelectedListener {
    public final DebtsFragment.DebtsSearchFragment dialog;

    public PeriodSpinnerListener(DebtsFragment.DebtsSearchFragment fragment) {
        dialog = fragment;
    }

    @Override
    public final void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
        // A null row view returns before any range is set, so the dates stay unchanged.
        if (view == null) {
            return;
        }

        ((TextView)view).setTextAppearance(R.style.TextAppearance_FastBudget);

        final long[] arr;
        // Positions do not map to codes in order, e.g. position 4 uses code 7 and position 5 uses
        // code 5.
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

        // arr[0] is the start and arr[1] the end; both are stored on the dialog before
        // applyDateSelection is called for indexes 0 and 1.
        dialog.fromDate = arr[0];
        dialog.toDate = arr[1];

        dialog.applyDateSelection(0, dialog.fromDate, false);
        dialog.applyDateSelection(1, dialog.toDate, false);
    }

    @Override
    public final void onNothingSelected(AdapterView<?> parent) {
        // nothing to do
    }
}
