/*
 * Runs one remote call against a connected client and reports its outcome through a
 * TaskCompletionSource. doExecute hands the client and the completion source to the method's
 * registered call. A remote failure becomes a Status that the ExceptionMapper turns into an
 * exception, and a runtime error fails the task directly. handleCallback records the completion
 * source in the tracker's pending map and attaches a TaskCleanupListener for when the task
 * completes.
 */
package unnamed;

import android.os.DeadObjectException;
import android.os.RemoteException;

import com.google.android.gms.common.api.Status;
import com.google.android.gms.tasks.TaskCompletionSource;

import java.util.Map;

public final class TaskApiCall extends ApiCall {
    public final ExceptionMapper listener;
    public final TaskMethod method;
    public final TaskCompletionSource completionSource;

    public TaskApiCall(
            int featureCount,
            TaskMethod method,
            TaskCompletionSource completionSource,
            ExceptionMapper listener) {
        super(featureCount);
        this.completionSource = completionSource;
        this.method = method;
        this.listener = listener;
        // A featureCount of 2 cannot be combined with a method that auto-resolves missing
        // features, so such a construction is rejected.
        if (featureCount == 2 && method.autoResolveMissingFeatures) {
            LogUtils.invalidArgument("Best-effort write calls cannot pass methods that should auto-resolve missing features.");
            throw null;
        }
    }

    @Override
    public final void failWithStatus(Status status) {
        Exception exception = this.listener.getException(status);
        // trySetException leaves an already completed task unchanged, so a late failure does not
        // overwrite an earlier result.
        this.completionSource.trySetException(exception);
    }

    @Override
    public final void failWithException(Exception exception) {
        completionSource.trySetException(exception);
    }

    @Override
    public final void handleCallback(CallTracker tracker, boolean value) {
        Boolean result = value;
        Map pendingTasks = tracker.pendingTasks;
        TaskCompletionSource taskCompletionSource = this.completionSource;
        // The pending map pairs each completion source with the boolean passed in, until the
        // cleanup listener runs.
        pendingTasks.put(taskCompletionSource, result);
        taskCompletionSource.getTask().addOnCompleteListener(new TaskCleanupListener(tracker, taskCompletionSource));
    }

    @Override
    public final void doExecute(ClientHolder exchange) {
        try {
            TaskCompletionSource taskCompletionSource = this.completionSource;
            try {
                if (false) {
                    throw (DeadObjectException) null;
                }
                ListenerMethod listenerMethod = (ListenerMethod) this.method;
                RemoteClient client = exchange.client;
                // The method is cast to ListenerMethod, so any other TaskMethod type would throw
                // ClassCastException here.
                listenerMethod.registration.call.accept(client, taskCompletionSource);
                return;
            } catch (DeadObjectException exception) {
                throw exception;
            } catch (RemoteException exception) {
                this.failWithStatus(RemoteOperation.statusFromRemoteException(exception));
                return;
            } catch (RuntimeException exception) {
                taskCompletionSource.trySetException(exception);
                return;
            }
        } catch (Throwable err) {
            // Any other throwable is passed to the caller unchanged through rethrow.
            throw rethrow(err);
        }
    }

    @Override
    public final ApiFeature[] getFeatures(ClientHolder exchange) {
        return this.method.features;
    }

    @Override
    public final boolean shouldAutoResolve(ClientHolder exchange) {
        return this.method.autoResolveMissingFeatures;
    }

    @Override
    public final int getFeatureCount(ClientHolder exchange) {
        return this.method.methodKey;
    }

    // Rethrows a checked exception without declaring it.
    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
