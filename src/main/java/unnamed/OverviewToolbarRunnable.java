package unnamed;

import android.view.Menu;

import com.valrotor.easybudget.OverviewPageMenuProvider;

/**
 * Runs when the purchase state changes: the Overview toolbar is built again, since the sync item
 * depends on that state.
 */
public final class OverviewToolbarRunnable implements Runnable {
    public final OverviewPageMenuProvider provider;
    public final Menu menu;
    public final int itemsCount;
    public final int tabIndex;

    public OverviewToolbarRunnable(OverviewPageMenuProvider provider, Menu menu, int itemsCount, int tabIndex) {
        this.provider = provider;
        this.menu = menu;
        this.itemsCount = itemsCount;
        this.tabIndex = tabIndex;
    }

    @Override
    public final void run() {
        if (provider.overviewFragment.activity != null && provider.overviewFragment.isAdded()) {
            provider.overviewFragment.activity.invalidateOptionsMenu();
        }
    }
}
