/*
 * On each spinner selection, sets the chosen row's text to the app's appearance, guarding against
 * a null row view. The nothing-selected callback is left empty.
 */
package com.valrotor.easybudget;

import android.view.View;
import android.widget.AdapterView;
import android.widget.TextView;

public final class SpinnerTextStyleListener implements AdapterView.OnItemSelectedListener  {
	@Override
    public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
		//Change spinner item text appearance
		if(null != view) ((TextView) view).setTextAppearance(R.style.TextAppearance_FastBudget);
	}
	
	@Override
	public void onNothingSelected(AdapterView<?> parent) {
	}
}
