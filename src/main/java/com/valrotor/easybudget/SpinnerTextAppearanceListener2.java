/*
 * Applies the app's spinner text appearance to the newly selected item view and ignores everything
 * else.
 */
package com.valrotor.easybudget;

import android.view.View;
import android.widget.AdapterView;
import android.widget.TextView;

public final class SpinnerTextAppearanceListener2 implements AdapterView.OnItemSelectedListener {
    @Override
    public final void onNothingSelected(AdapterView<?> adapterView) {
    }

    @Override
    public final void onItemSelected(AdapterView<?> adapterView, View selectedItemView, int position, long id) {
        // The selected view can be null, so nothing is styled then.
        if (selectedItemView != null) {
            ((TextView) selectedItemView).setTextAppearance(R.style.TextAppearance_FastBudget);
        }
    }
}
