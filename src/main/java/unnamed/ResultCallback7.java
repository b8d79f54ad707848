/*
 * Connects a Play services FIDO callback to a Task: when zzb receives a status and a pending
 * intent, TaskResultHelper completes the held TaskCompletionSource with both.
 */
package unnamed;

import android.app.PendingIntent;

import com.google.android.gms.common.api.Status;
import com.google.android.gms.internal.fido.zzq;
import com.google.android.gms.tasks.TaskCompletionSource;

public final class ResultCallback7 extends zzq {
    public final TaskCompletionSource completionSource;

    public ResultCallback7(TaskCompletionSource taskCompletionSource) {
        this.completionSource = taskCompletionSource;
    }

    @Override
    public final void zzb(Status status, PendingIntent pendingIntent) {
        TaskResultHelper.completeWithPendingIntent(status, pendingIntent, this.completionSource);
    }
}
