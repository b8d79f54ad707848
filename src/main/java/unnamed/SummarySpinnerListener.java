/*
 * Reacts to the summary's two spinners. Kind 0 changes fragment.categoryListType and reloads only
 * on an actual change. Kind 1 sets both dates from a preset period and then reloads.
 */
package unnamed;

import android.view.View;
import android.widget.AdapterView;

/**
 * Spinners of the summary category values: kind 0 income/expense (position 0 income, 1 expense),
 * kind 1 the fast range (position 0 keeps the dates as set).
 */
public final class SummarySpinnerListener implements AdapterView.OnItemSelectedListener {
    public final SummaryFragment fragment;
    public final int kind;

    public SummarySpinnerListener(SummaryFragment fragment, int kind) {
        this.fragment = fragment;
        this.kind = kind;
    }

    @Override
    public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
        if (kind == 0) {
            // Position 0 maps to type 1; any other position maps to type 0.
            int type = position == 0 ? 1 : 0;
            if (fragment.categoryListType != type) {
                fragment.categoryListType = type;
                fragment.loadCategories();
            }
            return;
        }
        // Position 0, and any position past SPINNER_PERIODS, leaves the dates as they are, so only
        // presets compute bounds.
        if (position <= 0 || position >= PeriodBoundsCalculator.SPINNER_PERIODS.length) {
            return;
        }
        long[] bounds = new PeriodBoundsCalculator(19, false).getBounds(PeriodBoundsCalculator.SPINNER_PERIODS[position]);
        // The bounds give the start at index 0 and the end at index 1. Both dates are set first
        // and the categories are loaded once afterwards.
        fragment.setDate(0, bounds[0], false);
        fragment.setDate(1, bounds[1], false);
        fragment.loadCategories();
    }

    @Override
    public void onNothingSelected(AdapterView<?> parent) {
    }
}
