/*
 * Runs when a worker's execution ends with a throwable: it records a stop reason and closes the
 * worker's async trace section. The stop reason is written only while it still holds -256, so the
 * first recorded reason is kept. The trace section is keyed by the hash of the work descriptor's
 * id. On API 29 and above the end call goes through a helper; on older versions the Trace method
 * is looked up by reflection once and cached in a static field on Callback.
 */
package unnamed;

import android.os.Build;
import android.os.Trace;

import androidx.work.impl.WorkerStoppedException;

import java.lang.reflect.Method;

public final class TraceEndAction implements CachePolicy {
    public final StoppableWorker worker;
    public final boolean tracingEnabled;
    public final String traceLabel;
    public final WorkDescriptor workDescriptor;

    public TraceEndAction(StoppableWorker worker, boolean tracingEnabled, String traceLabel, WorkDescriptor workDescriptor) {
        this.worker = worker;
        this.tracingEnabled = tracingEnabled;
        this.traceLabel = traceLabel;
        this.workDescriptor = workDescriptor;
    }

    @Override
    public final Object invoke(Object obj) {
        Throwable th = (Throwable) obj;
        if (th instanceof WorkerStoppedException) {
            // compareAndSet makes the first stop win: with stopReason at -256 and a reason of 3,
            // it becomes 3, and a later reason of 5 leaves it at 3.
            worker.stopReason.compareAndSet(-256, ((WorkerStoppedException) th).a);
        }
        if (tracingEnabled && traceLabel != null) {
            // The id's hash is the cookie that names the async section, so this section can be
            // ended separately from other work running at the same time.
            int hashCode = workDescriptor.id.hashCode();
            if (Build.VERSION.SDK_INT >= 29) {
                TraceApi29Helper.endAsyncSection(hashCode, Callback.truncateLabel(traceLabel));
            } else {
                String label = Callback.truncateLabel(traceLabel);
                // before API 29 the hidden Trace.asyncTraceEnd is reached through reflection
                try {
                    Method method = Callback.asyncTraceEndMethod;
                    // The lookup runs only while the cached Method is null, so after one
                    // successful lookup later calls reuse it.
                    if (method == null) {
                        Class[] parameterTypes = {long.class, String.class, int.class};
                        method = Trace.class.getMethod("asyncTraceEnd", parameterTypes);
                        Callback.asyncTraceEndMethod = method;
                    }
                    method.invoke(null, Callback.traceTag, label, hashCode);
                } catch (Exception e) {
                    // Any reflection failure, such as the method missing on this device, goes to
                    // the shared error handler instead of being thrown to the caller.
                    Callback.handleReflectionError("asyncTraceEnd", e);
                }
            }
        }
        return dv3.a;
    }
}
