/*
 * Adapts a DefaultCallbacks to a SuspendingTask whose run awaits the callbacks' result. The
 * suspension marker is passed through, and any other result is replaced by Unit.
 */
package dramerex;

import unnamed.Continuation2;
import unnamed.DefaultCallbacks;
import unnamed.SuspendState;
import unnamed.SuspendingTask;
import unnamed.Unit;

public final class SuspendingActionRunner implements SuspendingTask {

    public final DefaultCallbacks action;

    public SuspendingActionRunner(DefaultCallbacks callbacks) {
        // A null callbacks object throws NullPointerException at construction.
        callbacks.getClass();
        this.action = callbacks;
    }

    @Override
    public final Object run(Continuation2 continuation) {
        Object result = this.action.awaitResult(continuation);
        // Returning the marker lets the caller suspend; a completed result is discarded.
        if (result == SuspendState.COROUTINE_SUSPENDED) {
            return result;
        }
        return Unit.INSTANCE;
    }
}
