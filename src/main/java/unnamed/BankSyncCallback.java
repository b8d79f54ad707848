/*
 * Handles completion of a Firebase ID-token task for one of three screens. The constructor used
 * sets mode, and the same three Object fields carry different things per mode. onComplete casts
 * them back according to mode. On failure each mode tears down its progress UI, and the bank sync
 * modes also show an error. On success the task result is cast to GetTokenResult, so only token
 * tasks may be passed in. Mode 1 then loads the customer through BankSyncApi. The bank sync screen
 * mode posts a connection-list request through Volley.
 */
package unnamed;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.toolbox.JsonObjectRequest;

import androidx.appcompat.app.AlertDialog;

import androidx.fragment.app.Fragment;
import com.android.volley.RequestQueue;
import com.google.firebase.auth.FirebaseUser;
import com.google.firebase.auth.GetTokenResult;

import android.app.Dialog;
import android.view.View;
import android.widget.TextView;

import com.valrotor.easybudget.AppContext;
import com.valrotor.easybudget.AccountsFragment;
import com.valrotor.easybudget.R;
import com.valrotor.easybudget.userAndSync.backendRequests.ConnectionListResponseHandler;
import com.valrotor.easybudget.userAndSync.bankSync.BankSyncApi;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;

import org.json.JSONException;
import org.json.JSONObject;

public final class BankSyncCallback implements OnCompleteListener {
    // Selects which screen this callback serves: 0 accounts, 1 bank sync dialog, other bank sync screen
    public final int mode;
    /**
     * Screen that built the callback; onComplete casts it to AccountsFragment,
     * BankSyncDialogFragment or BankSyncFragment to match mode.
     */
    public final Fragment owner;
    /**
     * Mode 0 puts the progress AlertDialog here; modes 1 and 2 put the uid string here.
     */
    public final Object payload;
    /**
     * Modes 0 and 1 put the signed-in FirebaseUser here; mode 2 puts the customer id string here.
     */
    public final Object extra;
    /**
     * Passed through to the follow-up request or handler; in mode 2 the value 1 also reveals the
     * dashboard row.
     */
    public final int code;
    public BankSyncCallback(BankSyncFragment owner, int code, String uid, String customerId) {
        mode = 2;
        this.owner = owner;
        this.code = code;
        this.payload = uid;
        this.extra = customerId;
    }
    public BankSyncCallback(AccountsFragment owner, AlertDialog progressDialog, FirebaseUser accountUser, int code) {
        mode = 0;
        this.owner = owner;
        this.payload = progressDialog;
        this.extra = accountUser;
        this.code = code;
    }
    public BankSyncCallback(BankSyncDialogFragment owner, FirebaseUser accountUser, int code, String uid) {
        mode = 1;
        this.owner = owner;
        this.extra = accountUser;
        this.code = code;
        this.payload = uid;
    }

    @Override
    public final void onComplete(Task task) {
        switch (mode) {
            case 0: {
                AccountsFragment accountsFragment = (AccountsFragment) owner;
                AlertDialog progressDialog = (AlertDialog) payload;
                FirebaseUser accountUser = (FirebaseUser) extra;
                // Mode 0 only reacts to failure, by dismissing the progress dialog if it is still
                // visible.
                if (!task.isSuccessful()) {
                    if (progressDialog.isShowing()) {
                        progressDialog.dismiss();
                    }
                } else {
                    String userId = accountUser.getUid();
                    String token = ((GetTokenResult) task.getResult()).getToken();
                    /* Left out: nothing calls AccountsFragment.refreshBankAccounts, the only maker of mode 0; needs AccountSyncTask, the account refresh against the bank-sync backend (open work)
                    AppContext.executor.execute(new AccountSyncTask(accountsFragment, code, progressDialog, userId, token));
                    */
                }
                return;
            }
            case 1: {
                BankSyncDialogFragment bsDialog = (BankSyncDialogFragment) owner;
                FirebaseUser user = (FirebaseUser) extra;
                String userUid = (String) payload;
                if (!task.isSuccessful()) {
                    // The progress dialog is a static field on BankSyncDialogFragment and may not
                    // exist yet, hence the null check.
                    Dialog dialog = BankSyncDialogFragment.progressDialog;
                    if (dialog != null && dialog.isShowing()) {
                        BankSyncDialogFragment.progressDialog.dismiss();
                    }
                    // Leaves the bank sync screen first, so the error dialog appears over the
                    // previous screen.
                    bsDialog.activity.getSupportFragmentManager().popBackStack();
                    AlertDialog.Builder builder = new AlertDialog.Builder(bsDialog.activity);
                    builder.setTitle(R.string.bank_sync);
                    String message = bsDialog.activity.getString(R.string.error);
                    builder.setMessage(message);
                    builder.setPositiveButton(R.string.ok, null);
                    builder.show();
                } else {
                    String userId = user.getUid();
                    String email = user.getEmail();
                    String token = ((GetTokenResult) task.getResult()).getToken();
                    // The handler gets the token, email and uid, so the customer lookup can
                    // continue without asking for them again.
                    BankSyncApi.loadCustomer(bsDialog.activity, userId, new SaltEdgeConnectionHandler(code, bsDialog, userId, token, email, userUid));
                }
                return;
            }
            default: {
                BankSyncFragment bsFragment = (BankSyncFragment) owner;
                String uid = (String) payload;
                String customerId = (String) extra;
                if (!task.isSuccessful()) {
                    // progressView may be null if the fragment never created it.
                    View view = bsFragment.progressView;
                    if (view != null && view.isShown()) {
                        // The progress view is only hidden if it is currently shown.
                        bsFragment.progressView.setVisibility(View.GONE);
                    }
                    TextView messageView = (TextView) bsFragment.rootView.findViewById(R.id.textview_user_bs_message);
                    messageView.setText(bsFragment.context.getString(R.string.error));
                    // The error text is revealed only on failure.
                    messageView.setVisibility(View.VISIBLE);
                } else {
                    // With code 1 the dashboard row and its divider are shown before the request
                    // is sent.
                    if (code == 1) {
                        bsFragment.rootView.findViewById(R.id.linearlayout_user_launch_saltedge_dashboard).setVisibility(View.VISIBLE);
                        bsFragment.rootView.findViewById(R.id.view_user_launch_saltedge_dashboard_divider).setVisibility(View.VISIBLE);
                    }
                    String token = ((GetTokenResult) task.getResult()).getToken();
                    SeConnectionRequest request = new SeConnectionRequest(bsFragment.context, uid, token, code, customerId);
                    ConnectionListCallback callback = new ConnectionListCallback(bsFragment);
                    // The request body carries uid, token, api type and customer id from
                    // SeConnectionRequest, plus a fixed caller name and app version.
                    JSONObject object = new JSONObject();
                    try {
                        object.put("uid", request.uid);
                        object.put("token", request.token);
                        object.put("api_type", request.apiType);
                        object.put("se_cid", request.seCid);
                        object.put("caller", "Android");
                        object.put("version", "7.0.7");
                    } catch (JSONException e) {
                        // A body that cannot be built is reported to the callback as a failed,
                        // empty result, and no request is queued.
                        callback.onResult(null, false);
                        return;
                    }
                    // Success goes to ConnectionListResponseHandler and errors go to MultiCallback
                    // kind 3; both report to the same ConnectionListCallback.
                    JsonObjectRequest jsonRequest = new JsonObjectRequest(Request.Method.POST, SyncHelpers.backendUrl(bsFragment.context, R.string.bank_sync_backend_url) + "/api/se/v6/connection/list",
                            object, new ConnectionListResponseHandler(request, callback),
                            new MultiCallback(3, request, callback));
                    // Volley waits 10 seconds per attempt, with zero retries and a backoff
                    // multiplier of 1, so a timeout fails at once.
                    jsonRequest.setRetryPolicy(new DefaultRetryPolicy(10000, 0, 1f));
                    ((RequestQueue) request.requestQueue).add(jsonRequest);
                }
                return;
            }
        }
    }
}
