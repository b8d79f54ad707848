/*
 * Reacts to WorkInfo updates of a sync job on behalf of a SyncFragment. On CANCELLED or FAILED it
 * reports the error and closes the progress dialog. On SUCCEEDED it closes the dialog, marks sync
 * as done, returns RESULT_OK to the host activity and starts follow-up work. A null update and
 * every other state are ignored.
 */
package unnamed;

import androidx.lifecycle.Observer;
import androidx.work.Data;
import androidx.work.WorkInfo;
import androidx.appcompat.app.AlertDialog;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.text.TextUtils;

import com.valrotor.easybudget.R;
import com.valrotor.easybudget.userAndSync.UserActivity;

public final class SyncWorkObserver implements Observer {
    public final SyncFragment activity;
    public final Handler handler;
    public final Runnable dismissRunnable;
    public final AlertDialog progressDialog;
    /**
     * Passed unchanged to the BackgroundJob started after success.
     */
    public final long sessionId;

    public SyncWorkObserver(SyncFragment fragment, long sessionId, Handler handler, Runnable dismissRunnable, AlertDialog progressDialog) {
        this.activity = fragment;
        this.sessionId = sessionId;
        this.handler = handler;
        this.dismissRunnable = dismissRunnable;
        this.progressDialog = progressDialog;
    }

    @Override
    public final void onChanged(Object value) {
        WorkInfo status = (WorkInfo) value;
        if (status != null) {
            WorkInfo.State state = status.getState();
            WorkInfo.State cancelled = WorkInfo.State.CANCELLED;
            SyncFragment fragment = this.activity;
            Handler handler = this.handler;
            Runnable dismissRunnable = this.dismissRunnable;
            AlertDialog progressDialog = this.progressDialog;
            if (state == cancelled || state == WorkInfo.State.FAILED) {
                Data output = status.getOutputData();
                // A message is shown only when the output has entries. It uses the text under
                // VARIABLE_1, or, when that is missing or empty, the synchronization and error
                // strings joined by " - ".
                if (output != null && !output.getKeyValueMap().isEmpty()) {
                    String text = output.getString("com.valrotor.easybudget.VARIABLE_1");
                    if (TextUtils.isEmpty(text)) {
                        text = ComputeUtils.concat3(fragment.activity.getString(R.string.synchronization), " - ", fragment.activity.getString(R.string.error));
                    }
                    Context context = fragment.activity;
                    String string = context.getString(R.string.synchronization);
                    UserActivity.showMessage(context, string, text);
                }
                // Removing the pending dismissRunnable keeps it from firing later; the dialog is
                // dismissed only if it is still showing.
                handler.removeCallbacks(dismissRunnable);
                if (progressDialog.isShowing()) {
                    progressDialog.dismiss();
                }
            } else if (state == WorkInfo.State.SUCCEEDED) {
                handler.removeCallbacks(dismissRunnable);
                if (progressDialog.isShowing()) {
                    progressDialog.dismiss();
                }
                AppFlags.syncDone = true;
                Intent intent = new Intent();
                intent.putExtra("com.valrotor.easybudget.VARIABLE_1", 1);
                // The intent carries 1 under VARIABLE_1.
                fragment.requireActivity().setResult(Activity.RESULT_OK, intent);
                // refreshDevices runs on this thread before BackgroundJob with mode 1 starts on a
                // new thread.
                fragment.refreshDevices();
                Thread thread = new Thread(new BackgroundJob(fragment, this.sessionId, 1));
                thread.start();
            }
        }
    }
}
