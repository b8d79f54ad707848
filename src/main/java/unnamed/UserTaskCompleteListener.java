/*
 * Reacts to a finished auth task on behalf of a UserAuthenticationFragment. For the
 * enrollment-check actions, a successful result of ENROLLED_AND_VERIFIED or NOT_ENROLLED signs the
 * user in through onUserSignedIn. A successful ENROLLED_BUT_UNVERIFIED result opens a
 * TwoFactorAuthFragment carrying the fragment's mode and secondaryMode. A failure or any other
 * result dismisses progress and reports the task's exception. Action 1 acts only while the
 * fragment manager has not saved state, showing a success message and popping the back stack on
 * success.
 */
package unnamed;

import androidx.fragment.app.Fragment;

import android.os.Bundle;
import android.view.View;

import com.valrotor.easybudget.MainActivity;
import com.valrotor.easybudget.R;
import com.valrotor.easybudget.userAndSync.UserActivity.TwoFactorAuthFragment;
import com.valrotor.easybudget.userAndSync.UserActivity.UserAuthenticationFragment;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;

/**
 * Completion callback for an auth task. action 0 and any value other than 0 or 1 run the same
 * enrollment check and differ only in the TimeoutTask code (2 vs 4). action 1 handles plain
 * success or failure.
 */
public final class UserTaskCompleteListener implements OnCompleteListener {
   public final int action;
   public final UserAuthenticationFragment fragment;

   public UserTaskCompleteListener(UserAuthenticationFragment fragment, int action) {
      this.action = action;
      this.fragment = fragment;
   }

   @Override
   public final void onComplete(Task task) {
      int action = this.action;
      EnrollmentState unverified = EnrollmentState.ENROLLED_BUT_UNVERIFIED;
      EnrollmentState notEnrolled = EnrollmentState.NOT_ENROLLED;
      EnrollmentState verified = EnrollmentState.ENROLLED_AND_VERIFIED;
      UserAuthenticationFragment fragment = this.fragment;
      Fragment twoFactorFragment;
      Bundle arguments;
      EnrollmentState result;
      switch(action) {
      case 0:
         if (task.isSuccessful()) {
            result = (EnrollmentState)task.getResult();
            // A result matching none of the three states, null included, falls through to the
            // failure path below.
            if (result == verified || result == notEnrolled) {
               UserAuthenticationFragment.onUserSignedIn(fragment.activity, fragment.mode, fragment.secondaryMode, null, new TimeoutTask(fragment, 2));
               return;
            }

            if (result == unverified) {
               fragment.dismissProgress(true);
               twoFactorFragment = new TwoFactorAuthFragment();
               arguments = new Bundle();
               arguments.putInt("com.valrotor.easybudget.VARIABLE_1", fragment.mode);
               arguments.putInt("com.valrotor.easybudget.VARIABLE_2", fragment.secondaryMode);
               twoFactorFragment.setArguments(arguments);
               MainActivity.showFragment(fragment.activity, 5, twoFactorFragment, null, true, null, false);
               return;
            }
         }

         // Reached on a failed task, or on a successful one whose result was unhandled, where
         // getException gives null.
         fragment.dismissProgress(true);
         fragment.onFetchFailed(task.getException());
         break;
      case 1:
         // Once state is saved nothing runs, since popping the back stack then throws
         // IllegalStateException; the task's outcome is dropped without any screen change.
         if (!fragment.activity.getSupportFragmentManager().isStateSaved()) {
            if (task.isSuccessful()) {
               // The success path passes false to dismissProgress, while every failure path passes
               // true.
               fragment.dismissProgress(false);
               View view = fragment.rootView;
               BundleUtils.showMessage(fragment.activity, R.string.success, view, 0);
               fragment.activity.getSupportFragmentManager().popBackStack();
               return;
            }

            fragment.dismissProgress(true);
            fragment.onFetchFailed(task.getException());
            return;
         }
         break;
      default:
         if (task.isSuccessful()) {
            result = (EnrollmentState)task.getResult();
            if (result == verified || result == notEnrolled) {
               UserAuthenticationFragment.onUserSignedIn(fragment.activity, fragment.mode, fragment.secondaryMode, null, new TimeoutTask(fragment, 4));
               return;
            }

            if (result == unverified) {
               fragment.dismissProgress(true);
               twoFactorFragment = new TwoFactorAuthFragment();
               arguments = new Bundle();
               arguments.putInt("com.valrotor.easybudget.VARIABLE_1", fragment.mode);
               arguments.putInt("com.valrotor.easybudget.VARIABLE_2", fragment.secondaryMode);
               twoFactorFragment.setArguments(arguments);
               MainActivity.showFragment(fragment.activity, 5, twoFactorFragment, null, true, null, false);
               return;
            }
         }

         fragment.dismissProgress(true);
         fragment.onFetchFailed(task.getException());
      }

   }
}
