/*
 * Reacts to the credit card type spinner. Position 0 shows the monthly values block and the
 * paid-each-month explanation. Any other position hides that block, shows the carried-over
 * explanation and unchecks the monthly switch. Changes fade through a delayed transition on
 * container.
 */
package com.valrotor.easybudget;

import androidx.transition.Fade;
import androidx.transition.TransitionManager;

import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.TextView;

import com.google.android.material.switchmaterial.SwitchMaterial;


public final class CreditCardTypeListener implements AdapterView.OnItemSelectedListener {
    public final CreditCardsFragment.NewCreditCardFragment panel;
    public final ViewGroup container;
    public final SwitchMaterial monthlySwitch;

	public CreditCardTypeListener(CreditCardsFragment.NewCreditCardFragment panel, ViewGroup container, SwitchMaterial monthlySwitch) {
        this.panel = panel;
        this.container = container;
        this.monthlySwitch = monthlySwitch;
    }

    @Override
	public void onItemSelected(AdapterView parent, View view, int position, long id) {
		// With no view there is nothing to restyle, so the whole update is skipped, including the
		// switch reset.
		if (view == null) {
			return;
		}
		((TextView) view).setTextAppearance(R.style.TextAppearance_FastBudget);
		CreditCardsFragment.NewCreditCardFragment fragment = this.panel;
		fragment.hideKeyboard();
		// The transition has to begin before the visibility and text changes so that those changes
		// fade.
		TransitionManager.beginDelayedTransition(this.container, new Fade());
		if (position == 0) {
			fragment.rootView.findViewById(R.id.linearlayout_credit_card_monthly_values).setVisibility(View.VISIBLE);
			TextView explanation = fragment.rootView.findViewById(R.id.textview_credit_card_type_explanation);
			explanation.setText(fragment.host.getString(R.string.card_debt_paid_each_month));
		} else {
			fragment.rootView.findViewById(R.id.linearlayout_credit_card_monthly_values).setVisibility(View.GONE);
			TextView explanation = fragment.rootView.findViewById(R.id.textview_credit_card_type_explanation);
			explanation.setText(fragment.host.getString(R.string.card_debt_carried_over));
			// Turning off the monthly switch is tied only to leaving position 0, and selecting 0
			// again does not turn it back on.
			this.monthlySwitch.setChecked(false);
		}
	}

	@Override
	public void onNothingSelected(AdapterView parent) {
	}

}
