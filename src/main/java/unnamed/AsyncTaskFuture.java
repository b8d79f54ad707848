/*
 * Runs a WorkerTask as a FutureTask and, once it finishes, reports the outcome to the tg task
 * given at construction. done reads the result through get and checks that task's AtomicBoolean e
 * before passing anything on, so a set flag stops delivery. Failures are never rethrown: an
 * interruption is logged under the AsyncTask tag, and execution errors go to sx3.l with their
 * underlying cause.
 */
package unnamed;

import android.util.Log;

import java.util.concurrent.CancellationException;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.FutureTask;
import java.util.concurrent.atomic.AtomicBoolean;

public final class AsyncTaskFuture extends FutureTask {
    public final tg task;

    public AsyncTaskFuture(tg asyncTask, WorkerTask workerTask) {
        super(workerTask);
        this.task = asyncTask;
    }

    @Override // java.util.concurrent.FutureTask
    public final void done() {
        tg asyncTask = this.task;
        AtomicBoolean cancelled = asyncTask.e;
        try {
            Object obj = get();
            // The result goes to the task's a method only while the flag still reads false at this
            // moment.
            if (!cancelled.get()) {
                asyncTask.a(obj);
            }
        } catch (InterruptedException e) {
            Log.w("AsyncTask", e);
        } catch (CancellationException unused) {
            if (!cancelled.get()) {
                asyncTask.a(null);
            }
        } catch (ExecutionException e2) {
            sx3.l("An error occurred while executing doInBackground()", e2.getCause());
        } catch (Throwable th) {
            sx3.l("An error occurred while executing doInBackground()", th);
        }
    }
}
