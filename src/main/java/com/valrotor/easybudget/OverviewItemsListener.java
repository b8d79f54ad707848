/*
 * Sets how many of the overview item rows in the overview settings are visible, following the
 * count chosen in a spinner. Two fall-through switches run in turn: the first hides every row
 * above the count, and the second shows the rows from the count down to row 3. Row 2 is then shown
 * after the switch. The spinner items are unboxed to int, so they must be Integer values.
 */
package com.valrotor.easybudget;

import android.view.View;
import android.widget.AdapterView;
import android.widget.TextView;

public final class OverviewItemsListener implements AdapterView.OnItemSelectedListener
{
    public final OverviewSettingsFragment fragment;

    public OverviewItemsListener (OverviewSettingsFragment fragment)
    {
        this.fragment = fragment;
    }

    @Override
    public final void onItemSelected (AdapterView<?> parent, View view, int pos, long id)
    {
        if (view != null)
            ((TextView)view).setTextAppearance(R.style.TextAppearance_FastBudget);
        // A spinner item that is not an Integer makes this cast throw.
        int value = (int)(parent.getItemAtPosition(pos));
        OverviewSettingsFragment fragment = this.fragment;
        // Einträge oberhalb der gewählten Anzahl ausblenden
        switch (value)
        {
            // The cases have no break, so each one hides its own row and every higher row. For
            // example, value 3 hides rows 4 to 9, while value 9 reaches default and hides nothing.
            case 1:
                fragment.rootView.findViewById(R.id.layout_pref_overview_item_2).setVisibility(View.GONE);
            case 2:
                fragment.rootView.findViewById(R.id.layout_pref_overview_item_3).setVisibility(View.GONE);
            case 3:
                fragment.rootView.findViewById(R.id.layout_pref_overview_item_4).setVisibility(View.GONE);
            case 4:
                fragment.rootView.findViewById(R.id.layout_pref_overview_item_5).setVisibility(View.GONE);
            case 5:
                fragment.rootView.findViewById(R.id.layout_pref_overview_item_6).setVisibility(View.GONE);
            case 6:
                fragment.rootView.findViewById(R.id.layout_pref_overview_item_7).setVisibility(View.GONE);
            case 7:
                fragment.rootView.findViewById(R.id.layout_pref_overview_item_8).setVisibility(View.GONE);
            case 8:
                fragment.rootView.findViewById(R.id.layout_pref_overview_item_9).setVisibility(View.GONE);
                break;
            default:
                break;
        }

        // Einträge bis zur gewählten Anzahl einblenden
        switch ((int)(parent.getItemAtPosition(pos)))
        {
            // Value 2 only needs row 2, which is shown after the switch. Value 1 and any value
            // outside 1 to 9 return at default, so row 2 stays hidden for 1. For values outside 1
            // to 9, neither switch changes anything.
            case 2:
                break;
            // Example: value 5 enters at case 5 and falls through to show rows 5, 4 and 3, then
            // row 2 below. Rows 6 to 9 were already hidden by the first switch.
            case 9:
                fragment.rootView.findViewById(R.id.layout_pref_overview_item_9).setVisibility(View.VISIBLE);
            case 8:
                fragment.rootView.findViewById(R.id.layout_pref_overview_item_8).setVisibility(View.VISIBLE);
            case 7:
                fragment.rootView.findViewById(R.id.layout_pref_overview_item_7).setVisibility(View.VISIBLE);
            case 6:
                fragment.rootView.findViewById(R.id.layout_pref_overview_item_6).setVisibility(View.VISIBLE);
            case 5:
                fragment.rootView.findViewById(R.id.layout_pref_overview_item_5).setVisibility(View.VISIBLE);
            case 4:
                fragment.rootView.findViewById(R.id.layout_pref_overview_item_4).setVisibility(View.VISIBLE);
            case 3:
                fragment.rootView.findViewById(R.id.layout_pref_overview_item_3).setVisibility(View.VISIBLE);
                break;
            default:
                return;
        }
        // Row 2 is shown for every count from 2 to 9. Neither switch refers to row 1, so its
        // visibility is left as it is.
        fragment.rootView.findViewById(R.id.layout_pref_overview_item_2).setVisibility(View.VISIBLE);
    }

    @Override
    public final void onNothingSelected (AdapterView<?> parent)
    {
    }
}
