/*
 * Adapts an Android OutcomeReceiver to a Continuation so that the first result or error resumes
 * it. The inherited AtomicBoolean records whether an outcome has already arrived.
 */
package unnamed;

import android.os.OutcomeReceiver;

import java.util.concurrent.atomic.AtomicBoolean;

public final class ContinuationOutcomeReceiver extends AtomicBoolean implements OutcomeReceiver {
    public final Continuation continuation;

    public ContinuationOutcomeReceiver(Continuation continuation) {
        super(false);
        this.continuation = continuation;
    }

    public final void onError(Throwable error) {
        // getClass() throws a NullPointerException on a null error before any state changes.
        error.getClass();
        // compareAndSet lets only the first outcome through; any later onError or onResult is
        // ignored, so the continuation is resumed at most once.
        if (this.compareAndSet(false, true)) {
            Continuation cont = this.continuation;
            // Errors are wrapped in a ResultFailure so they travel through the same resumeWith
            // call as results.
            ResultFailure result = new ResultFailure(error);
            cont.resumeWith(result);
        }
    }

    public final void onResult(Object result) {
        if (this.compareAndSet(false, true)) {
            this.continuation.resumeWith(result);
        }
    }

    @Override // java.util.concurrent.atomic.AtomicBoolean
    public final String toString() {
        return "ContinuationOutcomeReceiver(outcomeReceived = " + this.get() + ")";
    }
}
