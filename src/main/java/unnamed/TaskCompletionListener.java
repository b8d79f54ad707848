package unnamed;

import com.google.android.material.snackbar.Snackbar;
import com.google.firebase.FirebaseApp;
import com.google.firebase.auth.FirebaseUser;
import com.google.firebase.auth.GetTokenResult;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;

import com.valrotor.easybudget.R;
import com.valrotor.easybudget.AddTransactionFragment;
import com.valrotor.easybudget.userAndSync.UserActivity;
import com.valrotor.easybudget.userAndSync.bankSync.BankSyncApi;
import com.google.android.gms.tasks.CancellationTokenSource;
import com.google.android.gms.tasks.Continuation;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.RuntimeExecutionException;
import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.TaskCompletionSource;
import com.google.android.material.textfield.TextInputLayout;
import com.google.firebase.auth.FirebaseAuth;

/**
 * Handles four unrelated task completions. The type field picks how first to fourth are cast, so a
 * mismatch throws ClassCastException only when the task completes.
 */
public final class TaskCompletionListener implements OnCompleteListener {

    // Selects which branch onComplete runs.
    public final int type;

    public final Object first;

    public final Object second;

    public final Object third;

    public final Object fourth;

    public TaskCompletionListener(Object first, Object second, Object third, Object fourth, int type) {
        this.type = type;
        this.first = first;
        this.second = second;
        this.third = third;
        this.fourth = fourth;
    }

    @Override
    public final void onComplete(Task task) {
        int type = this.type;
        Object fourth = this.fourth;
        Object third = this.third;
        Object second = this.second;
        Object first = this.first;
        switch (type) {
            // This branch never fails resultSource. Success sets TRUE, and any failure is reported
            // and then sets FALSE.
            case 0:
                String reportName = (String) third;
                Context context = (Context) second;
                String previousName = (String) fourth;
                TaskCompletionSource resultSource = (TaskCompletionSource) first;
                if (task.isSuccessful()) {
                    resultSource.setResult(Boolean.TRUE);
                    return;
                }
                ErrorReport report = ErrorReporter.create(context, reportName);
                // The cause attribute is added only when previousName is non-empty.
                if (!TextUtils.isEmpty(previousName)) {
                    report.putString("type", "During account transformation");
                    report.putString("cause", task.getException().getMessage());
                }
                report.record(new Exception("Rename bank sync account name"));
                resultSource.setResult(Boolean.FALSE);
                return;
            // A failed task is ignored here, and neither callback is invoked.
            case 1:
                AddTransactionFragment fragment = (AddTransactionFragment) first;
                FirebaseUser user = (FirebaseUser) second;
                TransactionData firstCallback = (TransactionData) third;
                TransactionData secondCallback = (TransactionData) fourth;
                if (task.isSuccessful()) {
                    String uid = user.getUid();
                    String token = ((GetTokenResult) task.getResult()).getToken();
                    BankSyncApi.loadCustomer(fragment.activity, uid, new TaskContinuationHandler(fragment, uid, token, firstCallback, secondCallback, 2));
                }
                return;
            /* Left out: Play services Tasks continueWithTask internals (the served library does this itself); no app path builds type 2.
            // Runs the continuation on the finished task and mirrors its outcome onto
            // completionSource.
            case 2:
                DownloadRequest previousTask = (DownloadRequest) second;
                Continuation continuation = (Continuation) third;
                TaskCompletionSource completionSource = (TaskCompletionSource) first;
                CancellationTokenSource cancellationTokenSource = (CancellationTokenSource) fourth;
                Task continuationTask;
                try {
                    continuationTask = (Task) continuation.then(previousTask);
                } catch (RuntimeExecutionException e) {
                    // Unwraps the cause when it is an Exception. Otherwise the wrapper itself is
                    // stored.
                    if (e.getCause() instanceof Exception) {
                        completionSource.setException((Exception) e.getCause());
                    } else {
                        completionSource.setException(e);
                    }
                    return;
                } catch (Exception e2) {
                    completionSource.setException(e2);
                    return;
                }
                // Skips wiring when the source is already complete, because the Tasks API rejects
                // setting a second result.
                if (!completionSource.getTask().isComplete()) {
                    // A null continuation result fails the source instead of leaving it pending
                    // forever.
                    if (continuationTask == null) {
                        completionSource.setException(new NullPointerException("Continuation returned null"));
                        return;
                    }
                    continuationTask.addOnSuccessListener(new SuccessListener(completionSource, 5));
                    continuationTask.addOnFailureListener(new FailureListener(completionSource, 2));
                    // Cancelling the returned task cancels the token source, not completionSource
                    // directly.
                    continuationTask.addOnCanceledListener(() -> cancellationTokenSource.cancel());
                }
                return;
            */
            // Any type other than 0 to 2 lands here.
            default:
                UserActivity.UserAuthenticationFragment authFragment = (UserActivity.UserAuthenticationFragment) first;
                FirebaseUser authUser = (FirebaseUser) second;
                String loginValue = (String) third;
                String loginExtra = (String) fourth;
                if (!task.isSuccessful()) {
                    // The error is shown only when state is not saved and the view is attached.
                    // Otherwise the failure is dropped silently.
                    if (!authFragment.activity.getSupportFragmentManager().isStateSaved()) {
                        View view = authFragment.rootView;
                        if (view != null && view.isAttachedToWindow()) {
                            authFragment.dismissProgress(true);
                            ((TextInputLayout) authFragment.rootView.findViewById(R.id.textinputlayout_user_authentication_email)).setError(authFragment.activity.getString(R.string.error_authentication));
                            Snackbar make = Snackbar.make(authFragment.rootView, authFragment.activity.getString(R.string.error_authentication), Snackbar.LENGTH_SHORT);
                            make.setTextColor(authFragment.activity.getColor(R.color.red_primary_color_300));
                            TextFormatter.styleSnackbar(authFragment.activity, R.color.black, make);
                        }
                    }
                    return;
                }
                // A fresh ID token of the signed-in user, then the e-mail change (FileUploader 13).
                ((Task) authUser.getIdToken(false)).continueWithTask(new FileUploader(13, authUser, loginValue, false)).addOnCompleteListener(new TaskCompletionHandler(authFragment, loginValue, loginExtra, 9));
                return;
        }
    }

    /**
     * Always builds a type 2 listener, storing each argument in the field that branch reads.
     */
    /* Left out with case 2 (Play services Tasks internals).
    public TaskCompletionListener(DownloadRequest previousTask, Continuation continuation, TaskCompletionSource completionSource, CancellationTokenSource cancellationTokenSource) {
        this.type = 2;
        this.second = previousTask;
        this.third = continuation;
        this.first = completionSource;
        this.fourth = cancellationTokenSource;
    }
    */
}
