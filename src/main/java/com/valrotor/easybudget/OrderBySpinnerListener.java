/*
 * Any pick other than the first option is undone at once and replaced by a ConfirmationFragment
 * shown through MainActivity.showFragment. The order by and value strings are joined under
 * VARIABLE_3, and the only pro user string goes under VARIABLE_4.
 */
package com.valrotor.easybudget;

import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;

import unnamed.BundleUtils;
import unnamed.ConfirmationFragment;

public final class OrderBySpinnerListener implements AdapterView.OnItemSelectedListener {

    public final TransactionsFragment.TransactionsFilterFragment owner;

    public OrderBySpinnerListener(TransactionsFragment.TransactionsFilterFragment dlg) {
        this.owner = dlg;
    }

    @Override
    public final void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
        // Resetting to position 0 below may fire this callback again, and such a call stops here.
        if (position <= 0) return;

        // free users can not change the order by criteria
        parent.setSelection(0);

        final ConfirmationFragment dlg = new ConfirmationFragment();
        // The remaining arguments are added to the bundle that BundleUtils.createBundle returns.
        final Bundle args = BundleUtils.createBundle("com.valrotor.easybudget.VARIABLE_1",
                100, 1, "com.valrotor.easybudget.VARIABLE_2");
        args.putString("com.valrotor.easybudget.VARIABLE_3", owner.hostActivity.getString(R.string.order_by) +" "+ owner.hostActivity.getString(R.string.value));
        args.putString("com.valrotor.easybudget.VARIABLE_4", owner.hostActivity.getString(R.string.only_pro_user));
        args.putInt("com.valrotor.easybudget.VARIABLE_5", 6);
        dlg.setArguments(args);

        // show the dialog
        MainActivity.showFragment(owner.hostActivity, 5, dlg, null, true, null, false);

    }

    @Override public final void onNothingSelected(AdapterView<?> parent) { }

}
