package unnamed;

import android.view.View;

import com.valrotor.easybudget.R;

/**
 * Clicks inside the Overview cards; kind 21 is the dismiss button of the trial-data warning.
 */
public final class OverviewClickListener implements View.OnClickListener {
    public final OverviewLoader loader;
    public final int kind;

    public OverviewClickListener(OverviewLoader loader, int kind) {
        this.loader = loader;
        this.kind = kind;
    }

    @Override
    public final void onClick(View v) {
        View fragmentView = (View) loader.viewRef.get();
        if (kind == 21 && fragmentView != null) {
            fragmentView.findViewById(R.id.cardview_overview_trial_warning).setVisibility(View.GONE);
        }
    }
}
