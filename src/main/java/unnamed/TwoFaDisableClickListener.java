/*
 * Handles the verify tap inside the two-factor dialog's view: it checks that a code was typed,
 * then, with a signed-in user, locks the button, shows the progress bar and asks for a
 * force-refreshed ID token. AuthCompletionListener handles the token's completion, given the code,
 * view and dialog.
 */
package unnamed;

import android.view.View;
import android.widget.EditText;

import androidx.appcompat.app.AlertDialog;

import com.google.android.material.textfield.TextInputLayout;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.auth.FirebaseUser;
import com.valrotor.easybudget.R;
import com.valrotor.easybudget.userAndSync.UserSettingsFragment;

/**
 * Disable button of the two-factor dialog (TwoFactorClickListener): the typed code goes with a
 * fresh ID token to the 2FA backend through AuthCompletionListener kind 1.
 */
public final class TwoFaDisableClickListener implements View.OnClickListener {
    public final UserSettingsFragment.TwoFaFragment fragment;
    public final View view;
    public final FirebaseAuth auth;
    public final AlertDialog dialog;
    public final int kind;

    public TwoFaDisableClickListener(UserSettingsFragment.TwoFaFragment fragment, View view, FirebaseAuth auth, AlertDialog dialog, int kind) {
        this.fragment = fragment;
        this.view = view;
        this.auth = auth;
        this.dialog = dialog;
        this.kind = kind;
    }

    @Override
    public void onClick(View v) {
        TextInputLayout codeLayout = view.findViewById(R.id.textinputlayout_user_two_fa_code);
        String code = ((EditText) view.findViewById(R.id.edittext_user_two_fa_code)).getText().toString().trim();
        FirebaseUser user = auth.getCurrentUser();
        // The empty code is flagged before the user is checked, so the error shows even when
        // nobody is signed in.
        if (code.isEmpty()) {
            codeLayout.setError(fragment.context.getString(R.string.error_field_required));
            return;
        }
        codeLayout.setError(null);
        // With no signed-in user the dialog just closes, without a message.
        if (user == null) {
            dialog.dismiss();
            return;
        }
        // Disabling the button keeps a second tap from starting another token request while one
        // runs.
        view.findViewById(R.id.button_user_two_fa_verify).setEnabled(false);
        view.findViewById(R.id.progressbar_user_two_fa_horizontal_loading).setVisibility(View.VISIBLE);
        // Passing true makes the token refresh rather than reuse a cached one.
        user.getIdToken(true).addOnCompleteListener(new AuthCompletionListener(fragment, view, code, auth, dialog));
    }
}
