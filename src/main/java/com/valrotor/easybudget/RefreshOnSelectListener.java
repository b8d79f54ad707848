/*
 * Calls updateExample(false) on the currency fragment for every spinner selection, and does
 * nothing when the selection is cleared.
 */
package com.valrotor.easybudget;

import android.view.View;
import android.widget.AdapterView;

public final class RefreshOnSelectListener implements AdapterView.OnItemSelectedListener {
	public final SettingsFragment.CurrencyFragment fragment;

	public RefreshOnSelectListener(SettingsFragment.CurrencyFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public void onItemSelected(AdapterView adapter, View view, int position, long id) {
		this.fragment.updateExample(false);
	}

	@Override
	public void onNothingSelected(AdapterView adapter) {
	}
}
