package unnamed;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.toolbox.JsonObjectRequest;
import com.google.android.material.textfield.TextInputLayout;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.auth.FirebaseUser;
import com.valrotor.easybudget.AppContext;
import com.valrotor.easybudget.R;
import com.valrotor.easybudget.userAndSync.UserActivity;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Turns two-factor authentication on (tag fragment_two_fa_setup, opened from the user page): the
 * backend's new key is shown (/api/user/2fa/enroll/start), and the code from the authenticator app
 * is confirmed with the backend (AuthCompletionListener kind 2, /api/user/2fa/enroll/confirm), whose
 * custom token signs the user in again (ConnectionOwner kind 13).
 */
public final class TwoFaSetupFragment extends Fragment {
    public AppCompatActivity activity;
    public AppCompatActivity hostActivity;
    public Context context;
    public View rootView;
    /** The enrollment answer of the backend (TaggedHolder.onJsonResult). */
    public String otpUri;
    public String manualKey;
    public String backupCodes;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        activity = (AppCompatActivity) getActivity();
        hostActivity = activity;
        context = activity;
        return inflater.inflate(R.layout.fragment_two_fa_setup, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        rootView = view;
        view.findViewById(R.id.button_two_fa_setup_confirm).setOnClickListener(this::confirm);
        FirebaseUser user = ((AnimationHolder) AppContext.appPrefs.userSession).getUserSession(activity).getCurrentUser();
        if (user == null) return;
        // The backend makes the key for the authenticator app and the backup codes; TaggedHolder shows them.
        TaggedHolder answer = new TaggedHolder(0, user, this);
        user.getIdToken(true).addOnSuccessListener(activity, token -> {
            JSONObject body = new JSONObject();
            try {
                body.put("idToken", token.getToken());
            } catch (JSONException ignored) {
            }
            JsonObjectRequest request = new JsonObjectRequest(1, SyncHelpers.backendUrl(activity, R.string.user_backend_url) + "/api/user/2fa/enroll/start", body,
                    answer::onJsonResult, e -> answer.onFailure(e.networkResponse != null ? e.networkResponse.statusCode : 500, String.valueOf(e.getMessage())));
            request.setRetryPolicy(new DefaultRetryPolicy(15000, 1, 1f));
            AppContext.getSettings(activity.getApplicationContext()).add(request);
        });
    }

    /** The code must be six digits; the ID token is fetched fresh for the backend call. */
    public void confirm(View button) {
        TextInputLayout codeLayout = rootView.findViewById(R.id.textinputlayout_two_fa_setup_code);
        String code = ((EditText) rootView.findViewById(R.id.edittext_two_fa_setup_code)).getText().toString().trim();
        codeLayout.setError(null);
        if (TextUtils.isEmpty(code)) {
            codeLayout.setError(getString(R.string.error_field_required));
            return;
        }
        if (code.length() != 6 || !TextUtils.isDigitsOnly(code)) {
            codeLayout.setError(getString(R.string.error_invalid_code));
            return;
        }
        FirebaseAuth auth = ((AnimationHolder) AppContext.appPrefs.userSession).getUserSession(activity);
        FirebaseUser user = auth.getCurrentUser();
        if (user == null) {
            UserActivity.resetUserSession(activity);
            return;
        }
        button.setEnabled(false);
        AlertDialog dialog = new AlertDialog.Builder(activity).setView(R.layout.dialog_progress).setCancelable(false).show();
        user.getIdToken(true).addOnCompleteListener(new AuthCompletionListener(this, dialog, button, code, user, 2));
    }
}
