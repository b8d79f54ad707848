/*
 * Handles clicks for buttons on the two-factor settings page. The fixed action picks one of six
 * behaviours. Every branch first passes the same 300 ms gate on the static lastClickTime, then
 * opens a fragment through MainActivity.showFragment with slot 5 or builds and shows an
 * AlertDialog. Because the timestamp is static, an accepted click on any of these buttons blocks
 * the others for 300 ms.
 */
package unnamed;

import androidx.appcompat.app.AlertDialog;

import android.os.SystemClock;
import android.view.View;

import com.valrotor.easybudget.MainActivity;
import com.valrotor.easybudget.R;
import com.valrotor.easybudget.userAndSync.UserActivity;
import com.valrotor.easybudget.userAndSync.UserSettingsFragment;

/**
 * One listener class serves several buttons, and action picks the behaviour.
 */
public final class UserSettingsClickListener implements View.OnClickListener {
    /**
     * Supplies the activity that hosts the opened fragments and dialogs.
     */
    public final UserSettingsFragment.TwoFaFragment host;
    /**
     * Set once in the constructor, so each button needs its own listener instance.
     */
    public final int action;

    public UserSettingsClickListener(UserSettingsFragment.TwoFaFragment twoFaFragment, int action) {
        this.action = action;
        this.host = twoFaFragment;
    }

    /**
     * Each case returns on its own, so no action falls through into the next one.
     */
    public final void onClick(View view) {
        int action = this.action;
        UserSettingsFragment.TwoFaFragment twoFaFragment = this.host;
        switch (action) {
            case 0:
                // Debounce: lastClickTime is static and shared by every action. A click less than
                // 300 ms after the last accepted click is ignored and does not move the timestamp.
                // For example, with clicks accepted at 1000, a click at 1200 is ignored and one at
                // 1300 is accepted.
                if (SystemClock.elapsedRealtime() - UserSettingsFragment.lastClickTime >= 300) {
                    // elapsedRealtime is read a second time here, so the stored time can be
                    // slightly later than the one just compared.
                    UserSettingsFragment.lastClickTime = SystemClock.elapsedRealtime();
                    // The settings page is opened with no tag, unlike the authentication pages
                    // below.
                    MainActivity.showFragment(twoFaFragment.activity, 5, new UserSettingsFragment.SettingsPageFragment(), null, true, null, false);
                }
                return;
            case 1:
                if (SystemClock.elapsedRealtime() - UserSettingsFragment.lastClickTime >= 300) {
                    UserSettingsFragment.lastClickTime = SystemClock.elapsedRealtime();
                    // Modes 2 and 3 open the same authentication fragment under the same tag,
                    // "fragment_authentication".
                    MainActivity.showFragment(twoFaFragment.activity, 5, UserActivity.UserAuthenticationFragment.newInstance(2, 0), "fragment_authentication", true, null, false);
                }
                return;
            case 2:
                if (SystemClock.elapsedRealtime() - UserSettingsFragment.lastClickTime >= 300) {
                    UserSettingsFragment.lastClickTime = SystemClock.elapsedRealtime();
                    MainActivity.showFragment(twoFaFragment.activity, 5, UserActivity.UserAuthenticationFragment.newInstance(3, 0), "fragment_authentication", true, null, false);
                }
                return;
            case 3:
                if (SystemClock.elapsedRealtime() - UserSettingsFragment.lastClickTime >= 300) {
                    UserSettingsFragment.lastClickTime = SystemClock.elapsedRealtime();
                    // The FAQ dialog only offers a choice; nothing runs until a button is pressed.
                    AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(twoFaFragment.activity);
                    alertDialogBuilder.setTitle(R.string.faq);
                    alertDialogBuilder.setMessage(R.string.resource_on_developer_site);
                    // Confirming continues through AccountDialogClickListener action 2. The
                    // sign-out dialog below uses action 0.
                    alertDialogBuilder.setPositiveButton(R.string.ok, new AccountDialogClickListener(twoFaFragment, 2));
                    // Cancel uses ClickListener code 14, while the sign-out dialog's cancel uses
                    // code 12.
                    alertDialogBuilder.setNegativeButton(R.string.cancel, new ClickListener(14));
                    alertDialogBuilder.show();
                }
                return;
            case 4:
                if (SystemClock.elapsedRealtime() - UserSettingsFragment.lastClickTime >= 300) {
                    UserSettingsFragment.lastClickTime = SystemClock.elapsedRealtime();
                    AlertDialog.Builder signOutDialogBuilder = new AlertDialog.Builder(twoFaFragment.activity);
                    signOutDialogBuilder.setTitle(R.string.sign_out);
                    // The message joins log_out_user, a full stop with a line break, and
                    // are_you_sure. For example "Log out user" and "Are you sure?" become two
                    // lines.
                    signOutDialogBuilder.setMessage(ComputeUtils.concat3(twoFaFragment.activity.getString(R.string.log_out_user), ".\n", twoFaFragment.activity.getString(R.string.are_you_sure)));
                    signOutDialogBuilder.setNegativeButton(R.string.cancel, new ClickListener(12));
                    signOutDialogBuilder.setPositiveButton(R.string.sign_out, new AccountDialogClickListener(twoFaFragment, 0));
                    signOutDialogBuilder.show();
                }
                return;
            // Any action other than 0 to 4 opens the delete-data page.
            default:
                if (SystemClock.elapsedRealtime() - UserSettingsFragment.lastClickTime >= 300) {
                    UserSettingsFragment.lastClickTime = SystemClock.elapsedRealtime();
                    // The delete-data page is opened with no tag, like the settings page in action
                    // 0.
                    MainActivity.showFragment(twoFaFragment.activity, 5, new DeleteDataHelper.DeleteDataFragment(), null, true, null, false);
                }
                return;
        }
    }
}
