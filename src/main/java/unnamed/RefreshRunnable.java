package unnamed;

import com.valrotor.easybudget.userAndSync.UserSettingsFragment;

/** Refreshes the user page after a permission was granted (kind 2: its synchronization part). */
public final class RefreshRunnable implements Runnable {
    public final UserSettingsFragment fragment;
    public final int kind;

    public RefreshRunnable(UserSettingsFragment fragment, int kind) {
        this.fragment = fragment;
        this.kind = kind;
    }

    @Override
    public void run() {
        if (!fragment.isAdded()) return;
        fragment.prepareRefresh();
        if (kind == 2) fragment.refreshSync(false);
        else fragment.refreshAccount(false);
    }
}
