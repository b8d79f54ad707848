package unnamed;

import android.view.View;

import com.google.android.material.snackbar.Snackbar;
import com.valrotor.easybudget.R;
import com.valrotor.easybudget.userAndSync.UserActivity;

/**
 * Kind 0: the 30 s wait of the authentication form ran out (closes the progress and says so).
 * Kind 1: after an error, the form's button can be used again.
 * Kinds 2 and 4 (UserTaskCompleteListener): the sign-in ended; progress closes, the button is usable.
 */
public final class TimeoutTask implements Runnable {
    public final UserActivity.UserAuthenticationFragment fragment;
    public final int kind;

    public TimeoutTask(UserActivity.UserAuthenticationFragment fragment, int kind) {
        this.fragment = fragment;
        this.kind = kind;
    }

    @Override
    public void run() {
        if (kind == 0) {
            fragment.dismissProgress(true);
            if (fragment.rootView != null && fragment.rootView.isAttachedToWindow()) {
                Snackbar.make(fragment.rootView, fragment.activity.getString(R.string.error) + ": " + fragment.activity.getString(R.string.no_internet_access), Snackbar.LENGTH_LONG).show();
            }
            return;
        }
        // Kinds 2 and 4: the sign-in flow ended (through or refused); the progress closes too.
        if (kind == 2 || kind == 4) fragment.dismissProgress(false);
        if (fragment.rootView != null) {
            View button = fragment.rootView.findViewById(R.id.button_user_authentication_execute);
            if (button != null) button.setEnabled(true);
        }
    }
}
