/*
 * Click handler for the privacy and terms acceptance screen, where the action value picks the
 * behavior. Action 0 opens the policy page, 1 opens the user page, and any other value handles the
 * accept checkbox. All three actions read and write the fragment's shared lastUpdated timestamp. A
 * click on one therefore also debounces the others. Acceptance first forces the box into a
 * checked, red state, and consent is recorded only on a click made while the box is already
 * checked.
 */
package unnamed;

import android.content.SharedPreferences;
import android.os.SystemClock;
import android.view.View;
import android.widget.CheckBox;

import com.valrotor.easybudget.AppContext;
import com.valrotor.easybudget.R;
import com.valrotor.easybudget.userAndSync.UserActivity;

public final class PrivacyTosClickListener implements View.OnClickListener {
    public final int action;
    public final PrivacyTosAcceptanceFragment fragment;

    public PrivacyTosClickListener(PrivacyTosAcceptanceFragment fragment, int action) {
        this.action = action;
        this.fragment = fragment;
    }

    @Override
    public final void onClick(View view) {
        PrivacyTosAcceptanceFragment privacyTosAcceptanceFragment = this.fragment;
        // Each action ignores clicks that come within 300 ms of the previous one
        switch (this.action) {
            case 0:
                // Example: a policy click at 1000 ms elapsed time blocks an accept click at 1200
                // ms, since the timestamp is shared across actions.
                if (SystemClock.elapsedRealtime() - privacyTosAcceptanceFragment.lastUpdated >= 300) {
                    privacyTosAcceptanceFragment.lastUpdated = SystemClock.elapsedRealtime();
                    SyncHelpers.openPolicyPage(privacyTosAcceptanceFragment.activity);
                    return;
                }
                return;
            case 1:
                if (SystemClock.elapsedRealtime() - privacyTosAcceptanceFragment.lastUpdated >= 300) {
                    privacyTosAcceptanceFragment.lastUpdated = SystemClock.elapsedRealtime();
                    SyncHelpers.directToUserPage(privacyTosAcceptanceFragment.activity);
                    return;
                }
                return;
            default:
                if (SystemClock.elapsedRealtime() - privacyTosAcceptanceFragment.lastUpdated < 300) {
                    return;
                }
                privacyTosAcceptanceFragment.lastUpdated = SystemClock.elapsedRealtime();
                CheckBox checkBox = privacyTosAcceptanceFragment.rootView.findViewById(R.id.checkbox_pp_tos_acceptance);
                // An unchecked box is turned red and checked, and an UncheckRunnable is posted 300
                // ms later; no consent is stored on this click.
                if (!checkBox.isChecked()) {
                    checkBox.setTextColor(privacyTosAcceptanceFragment.activity.getColor(R.color.red_text_color));
                    checkBox.setChecked(true);
                    checkBox.postDelayed(new UncheckRunnable(checkBox, 1), 300L);
                    return;
                }
                String accountId = AppContext.appPrefs.getFirebaseUserId(privacyTosAcceptanceFragment.activity);
                UserActivity.uploadUserConsent(privacyTosAcceptanceFragment.activity, accountId, true, false);
                SharedPreferences.Editor edit = AppContext.appPrefs.getSharedPreferences(privacyTosAcceptanceFragment.activity).edit();
                // The skip counter restarts at 0 and the check time is stored as wall-clock
                // milliseconds, unlike the monotonic clock used for debouncing; apply writes
                // asynchronously.
                edit.putInt("pp_tos_skip_number", 0);
                edit.putLong("pp_tos_latest_check_ms", System.currentTimeMillis());
                edit.apply();
                // Popping the back stack closes this screen once consent is saved.
                privacyTosAcceptanceFragment.activity.getSupportFragmentManager().popBackStack();
                return;
        }
    }
}
