package unnamed;

import android.os.Handler;
import android.os.Looper;

import com.valrotor.easybudget.AppContext;
import com.valrotor.easybudget.MainActivity;
import com.valrotor.easybudget.userAndSync.UserActivity;
import com.valrotor.easybudget.userAndSync.UserSettingsFragment;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;

/**
 * type selects the action: 0 opens bank sync, 1 opens rules, 2 handles enrollment state, and any
 * other value opens synchronization.
 */
public final class SyncCompleteListener
        implements OnCompleteListener {
    public final int type;
    public final UserSettingsFragment fragment;

    public SyncCompleteListener(UserSettingsFragment fragment, int type) {
        this.type = type;
        this.fragment = fragment;
    }

    @Override
    public final void onComplete(Task task) {
        UserSettingsFragment userSettingsFragment = this.fragment;
        switch(this.type) {
            case 0 -> {
                // Cases 0, 1 and the default read the result without checking success. A failed
                // task or a null result throws instead of navigating.
                if ((Boolean) task.getResult()) {
                    BankSyncFragment nextFragment = new BankSyncFragment();

                    MainActivity.showFragment(userSettingsFragment.hostActivity, 0, nextFragment,
                            "fragment_bank_sync",
                            true,
                            null,
                            false);
                }
            }
            case 1 -> {
                if ((Boolean) task.getResult()) {
                    UserRulesFragment nextFragment = new UserRulesFragment();

                    MainActivity.showFragment(userSettingsFragment.hostActivity, 0, nextFragment,
                            "fragment_rules",
                            true,
                            null,
                            false);
                }
            }
            /* Left out: no caller passes type 2 (UserSettingsFragment maps 2 to 3); VerificationPrompt, SettingsPromptCallback, SettingsUiAction are not in the tree.
            case 2 -> {
                if (task.isSuccessful()) {
                    EnrollmentState enrollmentState = (EnrollmentState) task.getResult();
                    // Only NOT_ENROLLED and ENROLLED_AND_VERIFIED show a prompt and return. Any
                    // other state, or a failed task, goes on to reset the session.
                    if (enrollmentState != EnrollmentState.NOT_ENROLLED && enrollmentState != EnrollmentState.ENROLLED_AND_VERIFIED) {
                        int state = MainActivity.state;
                    } else {
                        // The pref picks the primary or the secondary prompt; the callback gets 0
                        // or 1 to match.
                        if (AppContext.appPrefs.isPrimaryPromptEnabled()) {
                            new VerificationPrompt(userSettingsFragment.hostActivity).showPrimary(false, new SettingsPromptCallback(userSettingsFragment, 0));
                        } else {
                            new VerificationPrompt(userSettingsFragment.hostActivity).showSecondary(false, new SettingsPromptCallback(userSettingsFragment, 1));
                        }

                        return;
                    }
                } else {
                    int state = MainActivity.state;
                }

                (new Handler(Looper.getMainLooper())).post(
                        new SettingsUiAction(userSettingsFragment, 1)
                );
                // Runs at once on this thread, before the UI action posted just above gets its
                // turn on the main looper.
                UserActivity.resetUserSession(userSettingsFragment.hostActivity);
            }
            */
            default -> {
                if ((Boolean) task.getResult()) {
                    SyncFragment nextFragment = new SyncFragment();
                    MainActivity.showFragment(userSettingsFragment.hostActivity, 0, nextFragment,
                            "fragment_synchronization",
                            true,
                            null,
                            false);
                }
            }
        }
    }
}
