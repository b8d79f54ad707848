package unnamed;

import com.valrotor.easybudget.MainActivity;
import com.valrotor.easybudget.userAndSync.UserActivity;

/** A permission asked on the user page was refused: its state is checked again after a short wait. */
public final class PermissionRetryRunnable implements Runnable {
    public final UserActivity activity;
    public final int kind;

    public PermissionRetryRunnable(UserActivity activity, int kind) {
        this.activity = activity;
        this.kind = kind;
    }

    @Override
    public void run() {
        if (activity.isFinishing()) return;
        MainActivity.refreshPermissions(activity);
    }
}
