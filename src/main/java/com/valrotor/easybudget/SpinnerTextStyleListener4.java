/*
 * On each selection, applies TextAppearance_FastBudget to the selected item's text, skipping calls
 * that have no view. It has no other effect.
 */
package com.valrotor.easybudget;

import android.view.View;
import android.widget.AdapterView;
import android.widget.TextView;

public final class SpinnerTextStyleListener4 implements AdapterView.OnItemSelectedListener
{
    @Override
    public final void onItemSelected (AdapterView<?> parent, View view, int pos, long id)
    {
        if (view != null)
            ((TextView)view).setTextAppearance(R.style.TextAppearance_FastBudget);
    }

    @Override
    public final void onNothingSelected (AdapterView<?> parent)
    {
    }
}
