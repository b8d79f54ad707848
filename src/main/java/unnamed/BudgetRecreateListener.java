package unnamed;

import android.view.View;
import android.widget.CompoundButton;

import androidx.fragment.app.Fragment;

import com.valrotor.easybudget.R;

/**
 * The "recreate" switch of a custom-period budget (code 3 new, 2 edit): the stop-days field is
 * shown only while the budget repeats.
 */
public final class BudgetRecreateListener implements CompoundButton.OnCheckedChangeListener {
    public final Fragment fragment;
    public final int code;

    public BudgetRecreateListener(Fragment fragment, int code) {
        this.fragment = fragment;
        this.code = code;
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        View root = fragment.getView();
        if (root == null) {
            return;
        }
        View stopDays = root.findViewById(R.id.linearlayout_budget_new_other_stop_days);
        if (stopDays != null) {
            stopDays.setVisibility(isChecked ? View.VISIBLE : View.GONE);
        }
    }
}
