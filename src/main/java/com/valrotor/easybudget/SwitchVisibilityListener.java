/*
 * Restyles the selected spinner row and sets a switch's visibility from the selected position on
 * every selection.
 */
package com.valrotor.easybudget;

import android.view.View;
import android.widget.AdapterView;
import android.widget.TextView;

import com.google.android.material.switchmaterial.SwitchMaterial;

public final class SwitchVisibilityListener implements AdapterView.OnItemSelectedListener {
	public final SwitchMaterial visibilitySwitch;
	
	public SwitchVisibilityListener(SwitchMaterial visibilitySwitch) {
		this.visibilitySwitch = visibilitySwitch;
    }
	
	@Override
    public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
		//Change spinner item text appearance
		if(null != view) ((TextView) view).setTextAppearance(R.style.TextAppearance_FastBudget);
		//The switch is shown only from the third option on
		final int visibility = (position < 2) ? SwitchMaterial.INVISIBLE : SwitchMaterial.VISIBLE;
		this.visibilitySwitch.setVisibility(visibility);
	}
	
	@Override
	public void onNothingSelected(AdapterView<?> parent) {
	}
}
