package com.valrotor.easybudget;

import android.view.View;
import android.widget.AdapterView;
import android.widget.TextView;

/**
 * Shows the transfer and payments switch in the file export form only while the all accounts entry
 * is selected.
 */
public final class AccountSpinnerListener implements AdapterView.OnItemSelectedListener {
    public final Fragment_Tools.FileExportFragment mFragment;

    public AccountSpinnerListener(Fragment_Tools.FileExportFragment fragment) {
        mFragment = fragment;
    }

    @Override
    public final void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
        // Without a row view there is nothing to restyle.
        if (view != null) {
            ((TextView) view).setTextAppearance(R.style.TextAppearance_FastBudget);
        }
        // The entry is identified by its text. The all accounts label must match the localised
        // string exactly.
        String item = parent.getSelectedItem().toString();

        if (mFragment.activity.getString(R.string.all_accounts).equals(item)) {
            // all accounts was selected, we have to show the switch to decide
            // if the user wants to include the transfer datas in his export
            mFragment.rootView.findViewById(R.id.switch_include_transfer_and_payments)
                    .setVisibility(View.VISIBLE);
        } else {
            // hide switch for "transfer"
            mFragment.rootView.findViewById(R.id.switch_include_transfer_and_payments)
                    .setVisibility(View.GONE);
        }
    }

    @Override
    public final void onNothingSelected(AdapterView<?> parent) {
        // nothing to do
    }
}
