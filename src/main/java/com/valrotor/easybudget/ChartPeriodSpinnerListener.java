/*
 * Maps quick-range spinner positions to a start and end time from TextFormatter.getPeriodRange. It
 * writes them into either the transactions search fragment or the charts fragment and then
 * refreshes both date fields through setDate. Each instance serves one target: the search
 * constructor leaves fragment null, and the charts constructor never sets searchFragment.
 */
package com.valrotor.easybudget;

import android.view.View;
import android.widget.AdapterView;
import android.widget.TextView;

import unnamed.ChartsCategoriesFragment;
import unnamed.TextFormatter;

public final class ChartPeriodSpinnerListener implements AdapterView.OnItemSelectedListener {
    public final ChartsCategoriesFragment fragment;
    /**
     * Not final and checked first in onItemSelected; when non-null it takes priority over
     * fragment.
     */
    public TransactionsFragment.TransactionsSearchFragment searchFragment;

    public ChartPeriodSpinnerListener(ChartsCategoriesFragment fragment) {
        this.fragment = fragment;
    }

    /** The same quick ranges for the transactions search page. */
    public ChartPeriodSpinnerListener(TransactionsFragment.TransactionsSearchFragment searchFragment) {
        this.fragment = null;
        this.searchFragment = searchFragment;
    }

    @Override
    public final void onNothingSelected(AdapterView<?> adapterView) {
    }

    @Override
    public final void onItemSelected(AdapterView<?> adapterView, View selectedItemView, int position, long id) {
        // The view can be null, for example when nothing is shown yet; then neither the style nor
        // the dates change.
        if (selectedItemView != null) {
            ((TextView) selectedItemView).setTextAppearance(R.style.TextAppearance_FastBudget);
            long[] period;
            // Position 0 and any position above 7 return without touching dates. The codes passed
            // to getPeriodRange do not follow position order (4→7, 5→5, 6→8, 7→6), so reordering
            // the spinner entries requires changing this table as well.
            switch (position) {
                case 1:
                    period = TextFormatter.getPeriodRange(2);
                    break;
                case 2:
                    period = TextFormatter.getPeriodRange(3);
                    break;
                case 3:
                    period = TextFormatter.getPeriodRange(4);
                    break;
                case 4:
                    period = TextFormatter.getPeriodRange(7);
                    break;
                case 5:
                    period = TextFormatter.getPeriodRange(5);
                    break;
                case 6:
                    period = TextFormatter.getPeriodRange(8);
                    break;
                case 7:
                    period = TextFormatter.getPeriodRange(6);
                    break;
                default:
                    return;
            }
            if (searchFragment != null) {
                // period[0] becomes the start and period[1] the end. setDate is called with index
                // 0 for the start and 1 for the end, in that order.
                searchFragment.dateFrom = period[0];
                searchFragment.dateTo = period[1];
                searchFragment.setDate(0, searchFragment.dateFrom, false);
                searchFragment.setDate(1, searchFragment.dateTo, false);
                // This return matters: without it the code would reach the charts branch, where
                // fragment is null for this constructor.
                return;
            }
            ChartsCategoriesFragment c = fragment;
            c.dateFrom = period[0];
            c.dateTo = period[1];
            c.setDate(0, c.dateFrom, false);
            c.setDate(1, c.dateTo, false);
        }
    }
}
