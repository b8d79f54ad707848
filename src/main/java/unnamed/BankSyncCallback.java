package unnamed;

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

/**
 * Token-task completion listener shared by three screens. The constructor sets mode, and the types
 * stored in payload and extra depend on it, so each branch casts them back to what its constructor
 * put in.
 */
public final class BankSyncCallback implements OnCompleteListener {
    // Selects which screen this callback serves: 0 accounts, 1 bank sync dialog, other bank sync screen
    public final int mode;
    public final BaseFragment owner;
    public final Object payload;
    public final Object extra;
    public final int code;
    /**
     * Mode 2 is handled by the default branch. Here payload is the uid and extra is the customer
     * id.
     */
    public BankSyncCallback(BankSyncFragment owner, int code, String uid, String customerId) {
        mode = 2;
        this.owner = owner;
        this.code = code;
        this.payload = uid;
        this.extra = customerId;
    }
    /**
     * Mode 0: payload is the progress dialog and extra is the user.
     */
    public BankSyncCallback(AccountsFragment owner, ProgressDialog progressDialog, AccountUser accountUser, int code) {
        mode = 0;
        this.owner = owner;
        this.payload = progressDialog;
        this.extra = accountUser;
        this.code = code;
    }
    /**
     * Mode 1: payload is the uid and extra is the user. The dialog fragment is the owner.
     */
    public BankSyncCallback(BankSyncDialogFragment owner, AccountUser accountUser, int code, String uid) {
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
                ProgressDialog progressDialog = (ProgressDialog) payload;
                AccountUser accountUser = (AccountUser) extra;
                // On failure only the progress dialog is closed. No sync starts and no message is
                // shown.
                if (!task.isSuccessful()) {
                    if (progressDialog.isShowing()) {
                        progressDialog.dismiss();
                    }
                } else {
                    String userId = ((AccountUserImpl) accountUser).info.uid;
                    String token = ((TokenResult) task.getResult()).token;
                    // The sync work is handed to the shared executor rather than run inside this
                    // callback.
                    AppContext.executor.execute(new AccountSyncTask(accountsFragment, code, progressDialog, userId, token));
                }
                return;
            }
            case 1: {
                BankSyncDialogFragment bsDialog = (BankSyncDialogFragment) owner;
                AccountUser user = (AccountUser) extra;
                String userUid = (String) payload;
                if (!task.isSuccessful()) {
                    // The static dialog can be null when none was opened, hence the null check
                    // before isShowing.
                    Dialog dialog = BankSyncDialogFragment.progressDialog;
                    if (dialog != null && dialog.isShowing()) {
                        BankSyncDialogFragment.progressDialog.dismiss();
                    }
                    bsDialog.activity.fragmentManager().popBackStack();
                    DialogBuilder builder = new DialogBuilder(bsDialog.activity);
                    builder.setTitle(R.string.bank_sync);
                    String message = bsDialog.activity.getString(R.string.error);
                    ((DialogParams) builder.params).message = message;
                    builder.setPositiveButton(R.string.ok, new DialogClickListener(19));
                    builder.show();
                } else {
                    UserInfo info = ((AccountUserImpl) user).info;
                    String userId = info.uid;
                    String email = info.email;
                    String token = ((TokenResult) task.getResult()).token;
                    BankSyncApi.request(bsDialog.activity, userId, new BankSyncAuthCallback(code, bsDialog, userId, token, email, userUid));
                }
                return;
            }
            default: {
                BankSyncFragment bsFragment = (BankSyncFragment) owner;
                String uid = (String) payload;
                String customerId = (String) extra;
                if (!task.isSuccessful()) {
                    View view = bsFragment.progressView;
                    if (view != null && view.isShown()) {
                        // 8 is View.GONE. The progress view is only hidden if it is currently
                        // shown.
                        bsFragment.progressView.setVisibility(8);
                    }
                    TextView messageView = (TextView) bsFragment.rootView.findViewById(R.id.textview_user_bs_message);
                    messageView.setText(bsFragment.context.getString(R.string.error));
                    // 0 is View.VISIBLE. The error text is revealed only on failure.
                    messageView.setVisibility(0);
                } else {
                    // Only code 1 reveals the dashboard row and its divider. Other codes leave
                    // their visibility unchanged.
                    if (code == 1) {
                        bsFragment.rootView.findViewById(R.id.linearlayout_user_launch_saltedge_dashboard).setVisibility(0);
                        bsFragment.rootView.findViewById(R.id.view_user_launch_saltedge_dashboard_divider).setVisibility(0);
                    }
                    String token = ((TokenResult) task.getResult()).token;
                    BankSyncRequest request = new BankSyncRequest(bsFragment.context, uid, token, code, customerId);
                    ConnectionListCallback callback = new ConnectionListCallback(bsFragment);
                    JSONObject object = new JSONObject();
                    try {
                        object.put("uid", request.uid);
                        object.put("token", request.token);
                        object.put("api_type", request.apiType);
                        object.put("se_cid", request.customerId);
                        object.put("caller", "Android");
                        object.put("version", "7.0.7");
                    } catch (JSONException e) {
                        callback.onResult(null, false);
                        return;
                    }
                    JsonRequest jsonRequest = new JsonRequest(1, "https://bank-sync.example/api/se/v6/connection/list",
                            object, new ConnectionListResponseHandler(request, callback),
                            new RequestErrorListener(3, request, callback));
                    jsonRequest.retryPolicy = new RetryPolicy(10000, 0);
                    ((RequestQueue) request.requestQueue).add(jsonRequest);
                }
                return;
            }
        }
    }
}
