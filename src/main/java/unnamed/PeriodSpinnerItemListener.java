/*
 * Stores the chosen repetition period's spinner position in the add-transaction fragment.
 */
package unnamed;

import android.view.View;
import android.widget.AdapterView;

import com.valrotor.easybudget.AddTransactionFragment;

/**
 * The repetition period of a scheduled transaction (0 days, 1 weeks, 2 months, 3 years).
 */
public final class PeriodSpinnerItemListener implements AdapterView.OnItemSelectedListener {
    public final AddTransactionFragment fragment;
    public final int kind;

    public PeriodSpinnerItemListener(AddTransactionFragment fragment, int kind) {
        this.fragment = fragment;
        this.kind = kind;
    }

    @Override
    public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
        // The position is stored as is, so the spinner entries must stay in the order days, weeks,
        // months, years. With no selection, periodIndex keeps its previous value.
        fragment.periodIndex = position;
    }

    @Override
    public void onNothingSelected(AdapterView<?> parent) {
    }
}
