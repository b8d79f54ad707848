package unnamed;

import com.valrotor.easybudget.OverviewFragment;

/**
 * Called on the main thread when an Overview load ends: kinds 2 (refresh) and 4 (start) after
 * success, 3 and 5 after a failure. Either way the loader is done, so the next refresh may start
 * a new one.
 */
public final class OverviewCallback implements DataLoadCallback {
    public final OverviewFragment fragment;
    public final int kind;

    public OverviewCallback(OverviewFragment fragment, int kind) {
        this.fragment = fragment;
        this.kind = kind;
    }

    @Override
    public final void onDataLoaded(Object result) {
        if (fragment.loadTask != null) {
            fragment.loadTask.stopped = true;
        }
    }
}
