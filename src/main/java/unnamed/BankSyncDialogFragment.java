/*
 * Confirmation screen for one bank connection job, read from its arguments. Confirming calls
 * proceed, which shows a progress dialog kept in a static field. It then needs the signed-in
 * Firebase user and its ID token, and for deletion the Salt Edge customer ids first. The token
 * callbacks and the ConnectionListener methods end in finishConnection or handleError. Both of
 * these dismiss that dialog. finishConnection then opens any consent page and reloads the
 * connection list; handleError shows an error dialog that may offer to reconnect.
 */
package unnamed;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;

import com.google.firebase.auth.FirebaseUser;
import com.valrotor.easybudget.AppContext;
import com.valrotor.easybudget.R;
import com.valrotor.easybudget.userAndSync.bankSync.BankSyncApi;

/**
 * Confirms and runs one bank connection job (argument VARIABLE_1): 0 new connection (and the
 * Salt Edge customer when there is none), 1 reconnect, 2 refresh, 3 delete the connection ID.
 * New and reconnect end at the bank's consent page (redirect_url).
 */
public class BankSyncDialogFragment extends Fragment implements ConnectionListener {
    // The progress dialog of the running job, dismissed by its callbacks.
    public static Dialog progressDialog;

    /**
     * Set in onAttach, so the fragment must be attached before any click or callback uses it.
     */
    public AppCompatActivity activity;
    public Context context;
    public View rootView;
    /**
     * Read from the arguments; onResume sets it to -1 once a skipped refresh has run.
     */
    public int mode;
    /**
     * The ID argument; it is null when absent, as for a new connection.
     */
    public String connectionId;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        this.activity = (AppCompatActivity) context;
        this.context = context;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        Bundle args = getArguments();
        // Without arguments the screen behaves as a new-connection request.
        mode = args != null ? args.getInt("com.valrotor.easybudget.VARIABLE_1", 0) : 0;
        connectionId = args != null ? args.getString("com.valrotor.easybudget.ID") : null;
        rootView = inflater.inflate(R.layout.fragment_confirmation, container, false);
        TextView message = (TextView) rootView.findViewById(R.id.textview_confirmation_description);
        CheckBox skipCheckBox = (CheckBox) rootView.findViewById(R.id.checkbox_confirmation_message);
        TextView confirm = (TextView) rootView.findViewById(R.id.button_confirmation_positive_button);
        ((TextView) rootView.findViewById(R.id.textview_confirmation_title)).setText(R.string.bank_sync);
        ((TextView) rootView.findViewById(R.id.button_confirmation_negative_button)).setText(R.string.cancel);
        confirm.setText(R.string.ok);
        skipCheckBox.setText(R.string.bank_sync_dont_ask_again);
        switch (mode) {
            case 0:
                message.setText(R.string.bank_sync_new_connection_message);
                // The screen is popped before the job starts, so the outcome appears over the
                // previous page.
                confirm.setOnClickListener(v -> {
                    activity.getSupportFragmentManager().popBackStack();
                    proceed(0, null);
                });
                break;
            case 1:
                message.setText(R.string.bank_sync_reconnect_message);
                confirm.setOnClickListener(new ClickDispatcher2(7, this, connectionId));
                break;
            case 2:
                message.setText(R.string.bank_sync_refresh_message);
                // Only the refresh confirmation offers the checkbox.
                skipCheckBox.setVisibility(View.VISIBLE);
                confirm.setOnClickListener(new ClickHandler3(this, skipCheckBox, connectionId, 0));
                break;
            // Mode 3 and any unmatched value show the delete confirmation.
            default:
                message.setText(R.string.bank_sync_delete_message);
                // The screen stays open to show the outcome (CallbackHolder); going back reloads the list.
                confirm.setOnClickListener(v -> proceed(3, connectionId));
                break;
        }
        // Cancel only leaves the screen and starts no job.
        rootView.findViewById(R.id.button_confirmation_negative_button).setOnClickListener(v -> activity.getSupportFragmentManager().popBackStack());
        return rootView;
    }

    @Override
    public void onResume() {
        super.onResume();
        SharedPreferences prefs = AppContext.appPrefs.getSharedPreferences(activity);
        // A refresh confirmed once with "don't ask again" runs at once.
        if (mode == 2 && prefs.getBoolean("skip_bs_refresh_confirmation", false)) {
            // Changing the mode first stops a later onResume from running the refresh a second
            // time.
            mode = -1;
            activity.getSupportFragmentManager().popBackStack();
            proceed(2, connectionId);
        }
    }

    /** Runs job mode for connectionId once confirmed; the screen is already closed. */
    public void proceed(int mode, String connectionId) {
        // Overwrites any earlier dialog reference; only the latest one is dismissed by the
        // callbacks.
        progressDialog = new AlertDialog.Builder(activity).setView(R.layout.dialog_progress).setCancelable(false).show();
        FirebaseUser user = AppContext.appPrefs.getFirebaseUser(activity);
        if (user == null) {
            // A missing user is reported locally as status 401; handleError also closes the
            // progress dialog just shown.
            handleError(401, connectionId, "error", activity.getString(R.string.user_not_found), null, false);
            return;
        }
        if (mode == 3) {
            // Deletion first needs the customer ids and only then fetches the token; other jobs
            // fetch the token directly. getIdToken(false) returns the cached token unless it has
            // expired.
            BankSyncApi.loadCustomer(activity, user.getUid(), ids -> user.getIdToken(false).addOnCompleteListener(
                    new ConnectionRemovalListener(this, (AlertDialog) progressDialog, user, (Integer) ids.first, (String) ids.second, connectionId)));
            return;
        }
        user.getIdToken(false).addOnCompleteListener(new BankSyncCallback(this, user, mode, connectionId));
    }

    /** Reconnects connectionId of customer seCid. */
    public void startSync(int apiType, String uid, String token, String seCid, String connectionId) {
        // apiType and seCid select the customer on whose behalf connectionId is reconnected; the
        // holder receives the result.
        new SeConnectionRequest(activity, uid, token, apiType, seCid).connect(connectionId, 0L, new TaggedHolder(21, connectionId, this));
    }

    /** The job is done: the bank's consent page opens when there is one, and the list reloads. */
    public void finishConnection(AppCompatActivity activity, String redirectUrl) {
        // The dialog may already be gone or may never have been shown, so it is dismissed only
        // while it is showing.
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
        // Only a non-empty redirect opens a browser view; deletions and refreshes without one just
        // close the dialog.
        if (!TextUtils.isEmpty(redirectUrl)) {
            activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(redirectUrl)));
        }
        Fragment fragment = activity.getSupportFragmentManager().findFragmentByTag("fragment_bank_sync");
        // instanceof is false for null, so nothing is reloaded when the list page is not in the
        // fragment manager.
        if (fragment instanceof BankSyncFragment) {
            ((BankSyncFragment) fragment).setSyncEnabled(true);
        }
    }

    /** Shows a failed job; with reconnectRequired the user may reconnect at once. */
    public void handleError(int statusCode, String connectionId, String error, String description, String errorClass, boolean reconnectRequired) {
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
        // The description is preferred over the error code. Example: error "invalid", an empty
        // description, class "NotFound" and status 404 give the error string followed by ":
        // invalid (NotFound) [404]".
        String message = activity.getString(R.string.error) + ": "
                + (TextUtils.isEmpty(description) ? error : description)
                + (TextUtils.isEmpty(errorClass) ? "" : " (" + errorClass + ")") + " [" + statusCode + "]";
        AlertDialog.Builder builder = new AlertDialog.Builder(activity);
        builder.setTitle(R.string.bank_sync);
        builder.setMessage(message);
        builder.setPositiveButton(R.string.ok, null);
        // The reconnect button appears only when asked for and when there is a connection to
        // reconnect. It starts a fresh reconnect job.
        if (reconnectRequired && !TextUtils.isEmpty(connectionId)) {
            builder.setNegativeButton(R.string.reconnect, (dialog, which) -> proceed(1, connectionId));
        }
        builder.show();
    }

    /**
     * The customer id is not used; only the redirect matters here.
     */
    @Override
    public void onSuccess(String seCid, String redirectUrl) {
        finishConnection(activity, redirectUrl);
    }

    @Override
    public void onFailure(int statusCode, String error, String errorDescription, String errorClass) {
        // Failures reported through the listener use this screen's connection and never offer
        // reconnecting.
        handleError(statusCode, connectionId, error, errorDescription, errorClass, false);
    }
}
