/*
 * Shows only as many overview item rows as the selected count, which the adapter must hold as
 * integers; the first row is never touched. Two fall-through switches do the work. The first makes
 * every row above the count INVISIBLE, so those rows keep their space in the layout. The second
 * shows every row from the count down to row 2.
 */
package com.valrotor.easybudget;

import android.view.View;
import android.widget.AdapterView;
import android.widget.TextView;

public final class OverviewItemVisibilityListener3 implements AdapterView.OnItemSelectedListener {

    public final PreferencesFragments.OverviewSettingsFragment host;

    public OverviewItemVisibilityListener3(PreferencesFragments.OverviewSettingsFragment host) { this.host = host; }

    @Override
    public final void onItemSelected (AdapterView<?> parent, View view, int position, long id) {
        // add theme
        if (view != null)
            ((TextView)view).setTextAppearance(R.style.TextAppearance_FastBudget);

        // hide the items after the selected count
        switch ((int)parent.getItemAtPosition(position)) {
            // The cases have no break. Picking 3 enters at case 3 and hides rows 4, 5 and 6.
            // Picking 1 hides rows 2 to 6, and picking 6 matches nothing here.
            case 1:
                host.rootView.findViewById(R.id.layout_pref_overview_item_2).setVisibility(View.INVISIBLE);
            case 2:
                host.rootView.findViewById(R.id.layout_pref_overview_item_3).setVisibility(View.INVISIBLE);
            case 3:
                host.rootView.findViewById(R.id.layout_pref_overview_item_4).setVisibility(View.INVISIBLE);
            case 4:
                host.rootView.findViewById(R.id.layout_pref_overview_item_5).setVisibility(View.INVISIBLE);
            case 5:
                host.rootView.findViewById(R.id.layout_pref_overview_item_6).setVisibility(View.INVISIBLE);
        }

        // show the items up to the selected count
        switch ((int)parent.getItemAtPosition(position)) {
            // Picking 3 enters at case 3 and shows rows 3 and 2. A count of 1 matches no case
            // here, so rows 2 to 6 stay hidden.
            case 6:
                host.rootView.findViewById(R.id.layout_pref_overview_item_6).setVisibility(View.VISIBLE);
            case 5:
                host.rootView.findViewById(R.id.layout_pref_overview_item_5).setVisibility(View.VISIBLE);
            case 4:
                host.rootView.findViewById(R.id.layout_pref_overview_item_4).setVisibility(View.VISIBLE);
            case 3:
                host.rootView.findViewById(R.id.layout_pref_overview_item_3).setVisibility(View.VISIBLE);
            case 2:
                host.rootView.findViewById(R.id.layout_pref_overview_item_2).setVisibility(View.VISIBLE);
        }
    }

    @Override
    public final void onNothingSelected(AdapterView<?> parent) { }
}
