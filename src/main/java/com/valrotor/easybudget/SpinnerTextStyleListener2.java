/*
 * Restyles the selected spinner item with the FastBudget text appearance on each selection; null
 * views are ignored, and the view is cast to TextView.
 */
package com.valrotor.easybudget;

import android.view.View;
import android.widget.AdapterView;
import android.widget.TextView;

public final class SpinnerTextStyleListener2 implements AdapterView.OnItemSelectedListener {
	@Override
	public final void onItemSelected(AdapterView adapterView, View view, int i, long j) {
		if (view != null) {
			((TextView) view).setTextAppearance(R.style.TextAppearance_FastBudget);
		}
	}

	@Override
	public final void onNothingSelected(AdapterView adapterView) {
	}
}
