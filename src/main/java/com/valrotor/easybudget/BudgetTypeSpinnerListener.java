package com.valrotor.easybudget;

import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.TextView;

import android.transition.Fade;
import android.transition.TransitionManager;

// Shows the custom fields only when the fourth budget type is selected.
public final class BudgetTypeSpinnerListener implements AdapterView.OnItemSelectedListener {
    public final BudgetsFragment.NewBudgetFragment host;
    public final ViewGroup container;

    // Creates this class instance
    public BudgetTypeSpinnerListener(BudgetsFragment.NewBudgetFragment host, ViewGroup container) {
        this.host = host;
        this.container = container;
    }

    // Triggered when spinner item is selected
    @Override
    public void onItemSelected(AdapterView<?> parent, View itemView, int position, long id) {
        // A null view returns before errors are cleared or the custom fields change.
        if (itemView == null) {
            return;
        }

        // View appearance
        ((TextView) itemView).setTextAppearance(R.style.TextAppearance_FastBudget);

        // Clears alerts
        host.clearErrors();

        // Fade Transition
        Fade fade = new Fade();
        // Begins the fade before the visibility change, so that change falls within the
        // transition.
        TransitionManager.beginDelayedTransition(container, fade);

        // Custom fields
        if (position == 3) {
            // Only position 3 shows the custom fields. Every other type hides them.
            host.rootView.findViewById(R.id.linearlayout_budget_new_custom_fields_container).setVisibility(View.VISIBLE);
        } else {
            host.rootView.findViewById(R.id.linearlayout_budget_new_custom_fields_container).setVisibility(View.GONE);
        }
    }

    // Nothing is selected
    @Override
    public void onNothingSelected(AdapterView<?> parent) {
        // Selection changes do not require additional work.
    }
}
