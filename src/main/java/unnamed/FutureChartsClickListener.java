package unnamed;

import android.view.View;

import com.valrotor.easybudget.FutureChartsFragment;

/**
 * Buttons of the future charts setup: 0, 1 and 2 save the choices and show the charts (trial
 * mode, premium or running trial, trial just started), 3 opens the category chooser, 4 and 5
 * open the upgrade page without or with the offer to start the one-hour trial.
 */
public final class FutureChartsClickListener implements View.OnClickListener {
    public final FutureChartsFragment fragment;
    public final int action;

    public FutureChartsClickListener(FutureChartsFragment fragment, int action) {
        this.fragment = fragment;
        this.action = action;
    }

    @Override
    public void onClick(View view) {
        switch (action) {
            case 0:
            case 1:
            case 2:
                fragment.saveAndShowCharts();
                return;
            case 3:
                fragment.openCategoryChooser(false);
                return;
            default:
                fragment.openChartPicker(action == 5);
        }
    }
}
