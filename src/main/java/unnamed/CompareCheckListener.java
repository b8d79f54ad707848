package unnamed;

import android.widget.CheckBox;
import android.widget.CompoundButton;

/**
 * "Compare with the previous period" of the summary category values (kind 3). Comparing is a
 * premium feature (or the trial): without it the box goes back to unchecked.
 */
public final class CompareCheckListener implements CompoundButton.OnCheckedChangeListener {
    public final SummaryFragment fragment;
    public final CheckBox checkBox;
    public final int kind;

    public CompareCheckListener(SummaryFragment fragment, CheckBox checkBox, int kind) {
        this.fragment = fragment;
        this.checkBox = checkBox;
        this.kind = kind;
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        if (isChecked && !(AppFlags.isPremium || com.valrotor.easybudget.AppContext.isTrialMode)) {
            checkBox.setChecked(false);
            return;
        }
        if (fragment.compareEnabled != isChecked) {
            fragment.compareEnabled = isChecked;
            fragment.loadCategories();
        }
    }
}
