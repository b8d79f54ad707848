package unnamed;

import com.valrotor.easybudget.MainActivity;

/**
 * Refreshes the drawer header of MainActivity when the sign-in or sync state changes.
 */
public final class DrawerHeaderTask implements Runnable {
    public final MainActivity activity;
    public final int kind;

    public DrawerHeaderTask(MainActivity activity, int kind) {
        this.activity = activity;
        this.kind = kind;
    }

    @Override
    public final void run() {
        if (activity.isFinishing() || activity.isDestroyed()) {
            return;
        }
        activity.runOnUiThread(() -> activity.updateNavigationHeader(activity.navigationHeader));
    }
}
