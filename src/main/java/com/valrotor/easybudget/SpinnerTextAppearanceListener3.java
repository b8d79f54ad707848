/*
 * Gives the selected spinner text the app's TextAppearance_FastBudget style and does nothing else.
 * A call with a null view is skipped.
 */
package com.valrotor.easybudget;

import android.view.View;
import android.widget.AdapterView;
import android.widget.TextView;

public final class SpinnerTextAppearanceListener3 implements AdapterView.OnItemSelectedListener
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
