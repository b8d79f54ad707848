/*
 * Maps tab selection to SummaryFragment.selectTab: position 1 selects 1 and every other position
 * selects 0, while unselect and reselect are ignored.
 */
package unnamed;

import com.google.android.material.tabs.TabLayout;

public final class ToggleCallback implements TabLayout.OnTabSelectedListener {

    public final SummaryFragment target;

    public ToggleCallback(SummaryFragment summaryFragment) {
        this.target = summaryFragment;
    }

    @Override
    public final void onTabSelected(TabLayout.Tab selection) {
        // With three or more tabs, position 2 would also call selectTab(0).
        if (selection.getPosition() == 1) {
            this.target.selectTab(1);
        } else {
            this.target.selectTab(0);
        }
    }

    @Override
    public final void onTabUnselected(TabLayout.Tab tab) {
    }

    @Override
    public final void onTabReselected(TabLayout.Tab tab) {
    }
}
