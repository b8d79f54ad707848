package com.valrotor.easybudget;

import android.view.View;
import android.widget.AdapterView;
import android.widget.TextView;

/**
 * Restyles the chosen view on every selection change.
 */
public final class FastBudgetSpinnerListener implements AdapterView.OnItemSelectedListener {
    /**
     * itemView can be null, so the cast is guarded.
     */
    @Override
    public void onItemSelected(AdapterView<?> parent, View itemView, int position, long id) {
        // Apply the app's text appearance to the selected item.
        if (itemView != null) {
            ((TextView) itemView).setTextAppearance(R.style.TextAppearance_FastBudget);
        }
    }

    @Override
    public void onNothingSelected(AdapterView<?> parent) {
        // No selection changes need to be handled.
    }
}
