/*
 * Toggle listener for clock period buttons. When a button becomes checked, it passes 1 for the PM
 * button and 0 for any other to picker.b.f; unchecking is ignored.
 */
package unnamed;

import com.valrotor.easybudget.R;

public final class PeriodToggleListener implements OnToggleListener {
    public final com.google.android.material.timepicker.h picker;

    public PeriodToggleListener(com.google.android.material.timepicker.h picker) {
        this.picker = picker;
    }

    @Override
    public final void onToggle(int checkedId, boolean isChecked) {
        if (!isChecked) {
            return;
        }
        int period = checkedId == R.id.material_clock_period_pm_button ? 1 : 0;
        picker.b.f(period);
    }
}
