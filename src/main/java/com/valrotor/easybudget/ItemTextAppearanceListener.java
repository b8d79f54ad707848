/*
 * Applies the app's spinner text appearance to whichever item view becomes selected; nothing else
 * happens on selection.
 */
package com.valrotor.easybudget;

import android.view.View;
import android.widget.AdapterView;
import android.widget.TextView;

public final class ItemTextAppearanceListener implements AdapterView.OnItemSelectedListener {
    @Override
    public final void onNothingSelected(AdapterView<?> adapterView) {}

    @Override
    public final void onItemSelected(AdapterView<?> adapterView, View selectedItemView, int position, long id) {
        // The selected view can be null, so the cast and style are skipped then.
        if (selectedItemView != null) {
            ((TextView) selectedItemView).setTextAppearance(R.style.TextAppearance_FastBudget);
        }
    }
}
