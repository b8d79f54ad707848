/*
 * Gives the selected spinner row the FastBudget text appearance, the same as
 * FastBudgetTextStyleListener does, and skips a null view. An empty selection is ignored.
 */
package com.valrotor.easybudget;

import android.view.View;
import android.widget.AdapterView;
import android.widget.TextView;

public final class ImportDateFormatSpinnerListener implements AdapterView.OnItemSelectedListener {

    @Override
    public final void onItemSelected (AdapterView<?> parent, View view, int position, long id) {
        // add theme
        if (view != null)
            ((TextView)view).setTextAppearance(R.style.TextAppearance_FastBudget);
    }

    @Override
    public final void onNothingSelected(AdapterView<?> parent) { }

}
