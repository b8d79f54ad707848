package com.valrotor.easybudget;

import android.view.View;
import android.widget.AdapterView;

/**
 * Recalculates the conversion on every spinner selection, but only once both the source and target
 * views exist.
 */
public final class ItemSelectionRefresher implements AdapterView.OnItemSelectedListener {
	public final ConversionScreens.ConversionForm form;

	public ItemSelectionRefresher(ConversionScreens.ConversionForm form) {
		this.form = form;
	}

	@Override
	public final void onItemSelected(AdapterView adapterView, View view, int i, long j) {
		ConversionScreens.ConversionForm conversionForm = this.form;
		if (conversionForm.sourceView != null && conversionForm.targetView != null)
			conversionForm.recalculate();
	}

	@Override
	public final void onNothingSelected(AdapterView adapterView) {
	}
}
