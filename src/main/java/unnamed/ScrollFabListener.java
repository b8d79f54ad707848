/*
 * Hides the new-rule floating button as the app bar scrolls away and shows it again when the bar
 * comes back, using two limits so small movements do not toggle it. fabVisible remembers the last
 * state, so each hide or show happens once per crossing.
 */
package unnamed;

import com.google.android.material.appbar.AppBarLayout;
import com.valrotor.easybudget.R;
import com.google.android.material.floatingactionbutton.FloatingActionButton;

public final class ScrollFabListener implements AppBarLayout.OnOffsetChangedListener {
    public final UserRulesFragment this$0;
    public boolean fabVisible = true;
    /**
     * Read once at construction, so later changes to AppUtils.scrollThreshold do not affect this
     * listener.
     */
    public final int threshold;

    public ScrollFabListener(UserRulesFragment userRulesFragment) {
        this.this$0 = userRulesFragment;
        this.threshold = AppUtils.scrollThreshold;
    }

    @Override
    public void onOffsetChanged(AppBarLayout appBarLayout, int dy) {
        // Example with threshold 50: an offset of -120 gives 120, above 100, so the button hides.
        // Between 50 and 100 the button keeps its state.
        int dyAbs = -dy;
        // Hide the button past twice the threshold and show it again below the threshold
        if (this.fabVisible && dyAbs > this.threshold * 2) {
            ((FloatingActionButton) this.this$0.rootView.findViewById(R.id.fab_user_rules_new)).hide();
            this.fabVisible = false;
        } else if (!this.fabVisible && dyAbs < this.threshold) {
            ((FloatingActionButton) this.this$0.rootView.findViewById(R.id.fab_user_rules_new)).show();
            this.fabVisible = true;
        }
    }
}
