/*
 * Routes each tap on the authentication form to the fragment by the kind fixed at construction.
 * The listener keeps no state of its own: it only reads the e-mail field, calls a fragment action
 * or starts an activity.
 */
package unnamed;

import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.widget.EditText;

import com.valrotor.easybudget.R;
import com.valrotor.easybudget.userAndSync.UserActivity;

/**
 * Clicks of the authentication form: 0 forgot password, 1 and 2 log in, 3 privacy policy, 4 terms
 * of service, 5 register, 6 change e-mail, 7 change password.
 */
public final class AuthClickListener implements View.OnClickListener {
    public final UserActivity.UserAuthenticationFragment fragment;
    /**
     * Kinds 0 to 6 are matched one by one; 7 and any other value, negatives included, fall to the
     * default branch.
     */
    public final int kind;

    public AuthClickListener(UserActivity.UserAuthenticationFragment fragment, int kind) {
        this.fragment = fragment;
        this.kind = kind;
    }

    @Override
    public void onClick(View v) {
        switch (kind) {
            case 0:
                String typed = ((EditText) fragment.rootView.findViewById(R.id.edittext_user_authentication_email)).getText().toString().trim();
                fragment.showForgotPasswordDialog(typed.isEmpty() ? null : typed);
                return;
            case 1:
            case 2:
                fragment.submitCredentials();
                return;
            case 3:
                SyncHelpers.openPolicyPage(fragment.activity);
                return;
            case 4:
                // Opens the terms address from the string resource with ACTION_VIEW, so whichever
                // app handles that address shows it.
                fragment.activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(fragment.activity.getString(R.string.terms_of_service_url))));
                return;
            case 5:
                fragment.validateAndSignUp();
                return;
            case 6:
                fragment.submitLogin();
                return;
            // Any kind not matched above ends here.
            default:
                fragment.reauthenticate();
        }
    }
}
