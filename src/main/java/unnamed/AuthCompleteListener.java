package unnamed;

import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.TaskCompletionSource;
import com.google.firebase.auth.AuthResult;
import com.google.firebase.auth.FirebaseAuth;
import com.valrotor.easybudget.userAndSync.UserActivity;

/**
 * E-mail/password sign-in result: on success the ID token's 2FA claims decide (TaskCallback kind 3)
 * whether the sign-in goes on (UserTaskCompleteListener) or asks for the 2FA code; a failure is
 * shown on the form. Kind 1 is the first-run flow.
 */
public final class AuthCompleteListener implements OnCompleteListener {
    public final UserActivity.UserAuthenticationFragment fragment;
    public final FirebaseAuth auth;
    public final int kind;
    /** Kind 2: the edit fragment, its progress dialog, the user, transaction id, connection id, bank transaction id. */
    public final Object[] duplicate;

    public AuthCompleteListener(UserActivity.UserAuthenticationFragment fragment, FirebaseAuth auth, int kind) {
        this.fragment = fragment;
        this.auth = auth;
        this.kind = kind;
        this.duplicate = null;
    }

    public AuthCompleteListener(Object fragment, Object dialog, Object user, Object txId, Object connectionId, Object bankTxId, int kind) {
        this.fragment = null;
        this.auth = null;
        this.kind = kind;
        this.duplicate = new Object[]{fragment, dialog, user, txId, connectionId, bankTxId};
    }

    @Override
    public void onComplete(Task task) {
        if (kind == 2) {
            markDuplicated(task);
            return;
        }
        if (!task.isSuccessful() || ((AuthResult) task.getResult()).getUser() == null) {
            fragment.dismissProgress(true);
            fragment.onFetchFailed(task.getException());
            return;
        }
        TaskCompletionSource<EnrollmentState> enrollment = new TaskCompletionSource<>();
        ((AuthResult) task.getResult()).getUser().getIdToken(true).addOnCompleteListener(new TaskCallback(enrollment, 3));
        enrollment.getTask().addOnCompleteListener(fragment.activity, new UserTaskCompleteListener(fragment, kind == 1 ? 2 : 0));
    }

    /**
     * Kind 2: with the ID token, the bank-sync backend marks the transaction as a duplicate;
     * TransactionCallback then deletes the local copy, or shows the error (BSC09).
     */
    private void markDuplicated(Task task) {
        TransactionEditFragment editFragment = (TransactionEditFragment) duplicate[0];
        android.app.Dialog progress = (android.app.Dialog) duplicate[1];
        if (!task.isSuccessful()) {
            new TransactionCallback(editFragment, progress, null, -1, (String) duplicate[3], (String) duplicate[4], (String) duplicate[5]).onFailure(500, null, null, null);
            return;
        }
        String uid = ((com.google.firebase.auth.FirebaseUser) duplicate[2]).getUid();
        String token = ((com.google.firebase.auth.GetTokenResult) task.getResult()).getToken();
        com.valrotor.easybudget.userAndSync.bankSync.BankSyncApi.loadCustomer(editFragment.hostActivity, uid, ids ->
                new SeConnectionRequest(editFragment.hostActivity, uid, token, (Integer) ids.first, (String) ids.second)
                        .markDuplicated((String) duplicate[3], (String) duplicate[4], (String) duplicate[5],
                                new TransactionCallback(editFragment, progress, (String) ids.second, (Integer) ids.first, (String) duplicate[3], (String) duplicate[4], (String) duplicate[5])));
    }
}
