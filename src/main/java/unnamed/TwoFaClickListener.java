package unnamed;

import android.view.View;
import android.widget.EditText;

import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.auth.FirebaseUser;
import com.valrotor.easybudget.R;
import com.valrotor.easybudget.userAndSync.UserActivity;

/**
 * Buttons of the 2FA step of the sign-in: 0 back (signs out and leaves), 1 verify (the typed code
 * goes with the ID token to the 2FA backend through TaskCompletionHandler).
 */
public final class TwoFaClickListener implements View.OnClickListener {
    public final UserActivity.TwoFactorAuthFragment fragment;
    public final FirebaseAuth auth;
    public final int kind;

    public TwoFaClickListener(UserActivity.TwoFactorAuthFragment fragment, FirebaseAuth auth, int kind) {
        this.fragment = fragment;
        this.auth = auth;
        this.kind = kind;
    }

    @Override
    public void onClick(View v) {
        if (kind == 0) {
            auth.signOut();
            fragment.activity.getSupportFragmentManager().popBackStack();
            return;
        }
        String code = ((EditText) fragment.rootView.findViewById(R.id.edittext_user_two_fa_code)).getText().toString().trim();
        FirebaseUser user = auth.getCurrentUser();
        if (code.isEmpty() || user == null) {
            fragment.onVerificationFailed(true);
            return;
        }
        user.getIdToken(false).addOnCompleteListener(new TaskCompletionHandler(fragment, code, auth, 99));
    }
}
