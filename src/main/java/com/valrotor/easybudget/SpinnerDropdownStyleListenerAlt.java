/*
 * Restyles the selected item's view with the app's text appearance on each selection. A null view
 * is ignored, and nothing happens when the selection is cleared.
 */
package com.valrotor.easybudget;

import android.view.View;
import android.widget.AdapterView;
import android.widget.TextView;

public final class SpinnerDropdownStyleListenerAlt implements AdapterView.OnItemSelectedListener {
    @Override
    public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
        if (view != null) {
            ((TextView) view).setTextAppearance(R.style.TextAppearance_FastBudget);
        }
    }

    @Override
    public void onNothingSelected(AdapterView<?> parent) {}
}
