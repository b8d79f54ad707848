/*
 * Watches the WorkInfo of one sync work request and acts only once that work reaches a terminal
 * state. It then stops the pending timeout, closes the progress dialog and clears the fragment's
 * in-progress flag. On success it sets the activity result and refreshes the device list. On
 * failure or cancellation it shows the worker's output message.
 */
package unnamed;

import android.app.Activity;
import android.content.Intent;
import android.os.Handler;
import android.text.TextUtils;

import androidx.appcompat.app.AlertDialog;
import androidx.lifecycle.Observer;
import androidx.work.Data;
import androidx.work.WorkInfo;

import com.valrotor.easybudget.R;
import com.valrotor.easybudget.userAndSync.UserActivity;

/**
 * Follows the first sync of a new user (SyncFragment.startSync(true)): on its end it cancels the
 * timeout, closes the progress dialog and shows the error, or refreshes the app and the devices.
 */
public final class SyncCompletionHandler implements Observer<WorkInfo> {
    public final SyncFragment fragment;
    public final Handler handler;
    public final Runnable timeoutRunnable;
    public final AlertDialog progressDialog;
    public final int kind;

    public SyncCompletionHandler(SyncFragment fragment, Handler handler, Runnable timeoutRunnable, AlertDialog progressDialog, int kind) {
        this.fragment = fragment;
        this.handler = handler;
        this.timeoutRunnable = timeoutRunnable;
        this.progressDialog = progressDialog;
        this.kind = kind;
    }

    @Override
    public void onChanged(WorkInfo status) {
        // A null status or a running, enqueued or blocked state returns early, so the teardown
        // below runs only after the work has ended.
        if (status == null || !status.getState().isFinished()) return;
        // The timeout is removed first so it cannot fire after the result has been handled here.
        handler.removeCallbacks(timeoutRunnable);
        if (progressDialog.isShowing()) progressDialog.dismiss();
        // The flag is cleared before branching, so both the success and the failure path let the
        // fragment start another sync.
        fragment.syncInProgress = false;
        if (status.getState() == WorkInfo.State.SUCCEEDED) {
            AppFlags.syncDone = true;
            Intent intent = new Intent();
            intent.putExtra("com.valrotor.easybudget.VARIABLE_1", 1);
            fragment.requireActivity().setResult(Activity.RESULT_OK, intent);
            fragment.refreshDevices();
            return;
        }
        // Reaching this line means FAILED or CANCELLED; when the output has no text, the
        // synchronization and error strings are joined with " - ".
        Data output = status.getOutputData();
        String text = output.getString("com.valrotor.easybudget.VARIABLE_1");
        if (TextUtils.isEmpty(text)) {
            text = fragment.activity.getString(R.string.synchronization) + " - " + fragment.activity.getString(R.string.error);
        }
        UserActivity.showMessage(fragment.activity, fragment.activity.getString(R.string.synchronization), text);
    }
}
