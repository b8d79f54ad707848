/*
 * Reapplies the app's spinner text appearance to the selected row view each time the selection
 * changes, and ignores clearing of the selection.
 */
package com.valrotor.easybudget;

import android.view.View;
import android.widget.AdapterView;
import android.widget.TextView;

public final class TextAppearanceSpinnerListener implements AdapterView.OnItemSelectedListener {
    // Blank listener to update Spinner text appearance on item selected
    @Override
    public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
        // The selected view can be null, so it is checked before the cast.
        if(view != null)
            ((TextView) view).setTextAppearance(R.style.TextAppearance_FastBudget);
    }

    @Override
    public void onNothingSelected(AdapterView<?> parent) { }
}
