/*
 * Validates the address typed in the forgot-password dialog and asks the signed-in user session to
 * send a reset e-mail. Errors are shown on the text field so the user can correct them in place.
 * Only a successful send closes the dialog and shows a confirmation message.
 */
package unnamed;

import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;

import androidx.appcompat.app.AlertDialog;

import com.google.android.material.textfield.TextInputLayout;
import com.google.firebase.auth.FirebaseAuthInvalidCredentialsException;
import com.google.firebase.auth.FirebaseAuthInvalidUserException;
import com.valrotor.easybudget.AppContext;
import com.valrotor.easybudget.R;
import com.valrotor.easybudget.userAndSync.UserActivity;

/**
 * "Reset password" of the forgot-password dialog: checks the typed address, asks for the reset
 * e-mail and reports the result in the dialog's field or in a message.
 */
public final class ResetClickListener implements View.OnClickListener {
    public final UserActivity.UserAuthenticationFragment fragment;
    public final EditText editText;
    public final TextInputLayout textInputLayout;
    public final AlertDialog dialog;
    public final int kind;

    public ResetClickListener(UserActivity.UserAuthenticationFragment fragment, EditText editText, TextInputLayout textInputLayout,
                              AlertDialog dialog, int kind) {
        this.fragment = fragment;
        this.editText = editText;
        this.textInputLayout = textInputLayout;
        this.dialog = dialog;
        this.kind = kind;
    }

    @Override
    public void onClick(View v) {
        // Trimmed and lowercased with Locale.ROOT so the result does not depend on the device
        // language.
        String email = editText.getText().toString().trim().toLowerCase(java.util.Locale.ROOT);
        // An empty address stops here with a required-field error and sends no request.
        if (TextUtils.isEmpty(email)) {
            textInputLayout.setError(fragment.activity.getString(R.string.error_field_required));
            return;
        }
        // This is a loose shape check: the address needs an @ and a dot and no inner space, since
        // outer spaces were already trimmed.
        if (!email.contains("@") || !email.contains(".") || email.contains(" ")) {
            textInputLayout.setError(fragment.activity.getString(R.string.error_invalid_email));
            return;
        }
        // Clears any earlier error before the request, so a stale message does not stay while the
        // answer is pending.
        textInputLayout.setError(null);
        ((AnimationHolder) AppContext.appPrefs.userSession).getUserSession(fragment.activity).sendPasswordResetEmail(email)
                .addOnCompleteListener(fragment.activity, task -> {
                    // The listener is tied to the activity, so Tasks drops it if the activity
                    // stops before the answer arrives.
                    if (task.isSuccessful()) {
                        dialog.dismiss();
                        UserActivity.showMessage(fragment.activity, fragment.activity.getString(R.string.reset_password),
                                fragment.activity.getString(R.string.email_sent_long));
                    } else if (task.getException() instanceof FirebaseAuthInvalidUserException) {
                        textInputLayout.setError(fragment.activity.getString(R.string.user_not_found));
                    } else if (task.getException() instanceof FirebaseAuthInvalidCredentialsException) {
                        textInputLayout.setError(fragment.activity.getString(R.string.error_invalid_email));
                    } else {
                        // Any other failure, such as a network error, shows the generic error
                        // text.
                        textInputLayout.setError(fragment.activity.getString(R.string.error));
                    }
                });
    }
}
