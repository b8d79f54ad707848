/*
 * Takes the result of a task that yields an EnrollmentState and sends the flow one of three ways.
 * Verified or not-enrolled users go straight to UserAuthenticationFragment.onUserSignedIn with the
 * fragment's activity, both modes, the stored e-mail and a TimeoutTask of kind 4. An unverified
 * enrollment closes the progress view and pushes a TwoFactorAuthFragment carrying the same mode
 * pair. A failed task, or any other state, closes progress and reports the task's exception.
 */
package unnamed;

import android.os.Bundle;

import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.valrotor.easybudget.MainActivity;
import com.valrotor.easybudget.userAndSync.UserActivity.TwoFactorAuthFragment;
import com.valrotor.easybudget.userAndSync.UserActivity.UserAuthenticationFragment;

/**
 * Two-factor state of a user added beside the current one (mode 4, MultiTaskCallback.onResult):
 * verified or not enrolled goes on to switch to that user, found by its e-mail; enrolled but
 * unverified opens the two-factor screen; anything else is an error.
 */
public final class SecondaryUserEnrollmentListener implements OnCompleteListener {
    public final UserAuthenticationFragment fragment;
    public final String email;

    public SecondaryUserEnrollmentListener(UserAuthenticationFragment fragment, String email) {
        this.fragment = fragment;
        this.email = email;
    }

    @Override
    public void onComplete(Task task) {
        if (task.isSuccessful()) {
            // A null result matches none of the branches below and ends in the error path.
            EnrollmentState result = (EnrollmentState) task.getResult();
            if (result == EnrollmentState.ENROLLED_AND_VERIFIED || result == EnrollmentState.NOT_ENROLLED) {
                // Progress is not dismissed on this path, unlike the other two.
                UserAuthenticationFragment.onUserSignedIn(fragment.activity, fragment.mode, fragment.secondaryMode, email, new TimeoutTask(fragment, 4));
                return;
            }
            if (result == EnrollmentState.ENROLLED_BUT_UNVERIFIED) {
                fragment.dismissProgress(true);
                TwoFactorAuthFragment twoFactorFragment = new TwoFactorAuthFragment();
                Bundle arguments = new Bundle();
                // The two-factor screen gets the same mode and secondaryMode, under keys
                // VARIABLE_1 and VARIABLE_2.
                arguments.putInt("com.valrotor.easybudget.VARIABLE_1", fragment.mode);
                arguments.putInt("com.valrotor.easybudget.VARIABLE_2", fragment.secondaryMode);
                twoFactorFragment.setArguments(arguments);
                MainActivity.showFragment(fragment.activity, 5, twoFactorFragment, null, true, null, false);
                return;
            }
        }
        // Reached by failed tasks and by successful tasks with an unhandled state; for the latter,
        // getException() returns null.
        fragment.dismissProgress(true);
        fragment.onFetchFailed(task.getException());
    }
}
