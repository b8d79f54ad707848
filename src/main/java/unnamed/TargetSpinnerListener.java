package unnamed;

import android.view.View;
import android.widget.AdapterView;
import android.widget.Spinner;

import com.valrotor.easybudget.AccountsFragment;

import java.util.ArrayList;

/**
 * Target account spinner of the transfer screen: a pick loads the target's currency, balance and
 * rate into the form.
 */
public final class TargetSpinnerListener implements AdapterView.OnItemSelectedListener {
    public final AccountsFragment.AccountTransferFragment fragment;
    public final Spinner spinner;
    public final ArrayList<String> targetAccounts;

    public TargetSpinnerListener(AccountsFragment.AccountTransferFragment fragment, Spinner spinner, ArrayList<String> targetAccounts) {
        this.fragment = fragment;
        this.spinner = spinner;
        this.targetAccounts = targetAccounts;
    }

    @Override
    public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
        Object item = parent.getItemAtPosition(position);
        if (item != null) {
            fragment.populateTargetAccounts(item.toString(), targetAccounts, false);
        }
    }

    @Override
    public void onNothingSelected(AdapterView<?> parent) {
    }
}
