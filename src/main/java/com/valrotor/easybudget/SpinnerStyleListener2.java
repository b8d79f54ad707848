/*
 * Restyles the selected spinner row with the app's text appearance on every selection, skipping it
 * when no item view is supplied. A nothing-selected event is ignored.
 */
package com.valrotor.easybudget;

import android.view.View;
import android.widget.AdapterView;
import android.widget.TextView;

public final class SpinnerStyleListener2 implements AdapterView.OnItemSelectedListener {
	@Override
    public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
		if(null != view) ((TextView) view).setTextAppearance(R.style.TextAppearance_FastBudget);
	}
	
	@Override
	public void onNothingSelected(AdapterView<?> parent) {
	}
}
