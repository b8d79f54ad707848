/*
 * Shows or hides the rows of overview item settings to match the count chosen in a spinner, and
 * restyles the selected spinner text. Row 1 is never touched by either switch, so it stays as the
 * layout set it.
 */
package com.valrotor.easybudget;

import android.view.View;
import android.widget.AdapterView;
import android.widget.TextView;

public final class OverviewItemVisibilityListener2 implements AdapterView.OnItemSelectedListener {
    public final PreferencesFragments.OverviewSettingsFragment overviewFragment;
	
	public OverviewItemVisibilityListener2(PreferencesFragments.OverviewSettingsFragment overviewFragment) {
		this.overviewFragment = overviewFragment;
    }
	
	@Override
    public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
		// The item view can be null, so restyling is guarded, and it must be a TextView for the
		// cast.
		if(null != view) ((TextView) view).setTextAppearance(R.style.TextAppearance_FastBudget);
		
		//Hide every item after the selected count (cases fall through)
		switch((int)parent.getItemAtPosition(position))  {
			// Spinner items must be Integers for the unboxing cast. With 3 selected, entry at case
			// 3 hides rows 4 through 9. With 9 nothing is hidden, and values outside 1 to 9 change
			// nothing here.
			case 1:		this.overviewFragment.rootView.findViewById(R.id.layout_pref_overview_item_2).setVisibility(View.GONE);
			case 2:		this.overviewFragment.rootView.findViewById(R.id.layout_pref_overview_item_3).setVisibility(View.GONE);
			case 3:		this.overviewFragment.rootView.findViewById(R.id.layout_pref_overview_item_4).setVisibility(View.GONE);
			case 4:		this.overviewFragment.rootView.findViewById(R.id.layout_pref_overview_item_5).setVisibility(View.GONE);
			case 5:		this.overviewFragment.rootView.findViewById(R.id.layout_pref_overview_item_6).setVisibility(View.GONE);
			case 6:		this.overviewFragment.rootView.findViewById(R.id.layout_pref_overview_item_7).setVisibility(View.GONE);
			case 7:		this.overviewFragment.rootView.findViewById(R.id.layout_pref_overview_item_8).setVisibility(View.GONE);
			case 8:		this.overviewFragment.rootView.findViewById(R.id.layout_pref_overview_item_9).setVisibility(View.GONE);
		}
		
		//Show every item up to the selected count (cases fall through)
		switch((int)parent.getItemAtPosition(position))  {
			// With 3 selected, entry at case 3 shows rows 3 and then 2. With 1 the default branch
			// shows nothing, leaving only row 1 visible after the first switch.
			case 9:		this.overviewFragment.rootView.findViewById(R.id.layout_pref_overview_item_9).setVisibility(View.VISIBLE);
			case 8:		this.overviewFragment.rootView.findViewById(R.id.layout_pref_overview_item_8).setVisibility(View.VISIBLE);
			case 7:		this.overviewFragment.rootView.findViewById(R.id.layout_pref_overview_item_7).setVisibility(View.VISIBLE);
			case 6:		this.overviewFragment.rootView.findViewById(R.id.layout_pref_overview_item_6).setVisibility(View.VISIBLE);
			case 5:		this.overviewFragment.rootView.findViewById(R.id.layout_pref_overview_item_5).setVisibility(View.VISIBLE);
			case 4:		this.overviewFragment.rootView.findViewById(R.id.layout_pref_overview_item_4).setVisibility(View.VISIBLE);
			case 3:		this.overviewFragment.rootView.findViewById(R.id.layout_pref_overview_item_3).setVisibility(View.VISIBLE);
			case 2:		this.overviewFragment.rootView.findViewById(R.id.layout_pref_overview_item_2).setVisibility(View.VISIBLE);
			break;
			default:	break;
		}
	}
	
	@Override
	public void onNothingSelected(AdapterView<?> parent) {
	}
}
