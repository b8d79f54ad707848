/*
 * Resumes a continuation with a result object. A DispatchedContinuation goes through its
 * dispatcher or the thread's event loop, and any other continuation is resumed directly. When the
 * dispatcher needs dispatch, or the loop's use count is at or above 4294967296, the result and
 * resume mode 1 are stored on the continuation before it is queued. Otherwise the continuation
 * runs inline while the use count is raised, with thread context switched around the call, and
 * then queued unconfined events are drained.
 */
package unnamed;

public abstract class ResumeDispatch {
    public static final StateMarker UNDEFINED_STATE = new StateMarker("UNDEFINED", 7);
    public static final StateMarker REUSABLE_CLAIMED_STATE = new StateMarker("REUSABLE_CLAIMED", 7);

    public static final void dispatchResume(Continuation2 continuation2, Object obj) {
        if (continuation2 instanceof DispatchedContinuation) {
            DispatchedContinuation dispatchedContinuation = (DispatchedContinuation) continuation2;
            CoroutineDispatcher coroutineDispatcher = dispatchedContinuation.dispatcher;
            Continuation2 continuation = dispatchedContinuation.continuation;
            Throwable failure = Results.getFailure(obj);
            // A failed result is wrapped as FailedOutcome(false, failure), and a success is stored
            // unchanged.
            Object resumeState = failure == null ? obj : new FailedOutcome(false, failure);
            if (coroutineDispatcher.isDispatchNeeded(continuation.getContext())) {
                dispatchedContinuation.result = resumeState;
                dispatchedContinuation.resumeMode = 1;
                coroutineDispatcher.dispatch(continuation.getContext(), dispatchedContinuation);
                return;
            }
            EventLoop eventLoop = EventLoopHolder.getEventLoop();
            if (eventLoop.useCount >= 4294967296L) {
                dispatchedContinuation.result = resumeState;
                dispatchedContinuation.resumeMode = 1;
                eventLoop.dispatch(dispatchedContinuation);
                return;
            }
            eventLoop.incrementUseCount(true);
            try {
                Job job = (Job) continuation.getContext().get(LegacyApiHelper.JOB_KEY);
                // An inactive job turns the resume into a failure carrying its cancellation
                // exception, and the original result is dropped.
                if (job != null && !job.isActive()) {
                    dispatchedContinuation.resumeWith(JsonUtils.createFailure(job.getCancellationException()));
                } else {
                    Object countOrElement = dispatchedContinuation.countOrElement;
                    ExecutionContext continuationContext = continuation.getContext();
                    Object threadContextHelper = ThreadContextHelper.updateThreadContext(continuationContext, countOrElement);
                    ScopedContext scopedContext = threadContextHelper != ThreadContextHelper.UNDEFINED_STATE ? AppUtils.resumeCallerFrame(continuation, continuationContext, threadContextHelper) : null;
                    try {
                        continuation.resumeWith(obj);
                    } finally {
                        // The context is restored when there is no ScopedContext or when it
                        // reports needsRestore.
                        if (scopedContext == null || scopedContext.needsRestore()) {
                            ThreadContextHelper.restoreThreadContext(continuationContext, threadContextHelper);
                        }
                    }
                }
                // Runs queued unconfined events until processUnconfinedEvent returns false.
                do {
                } while (eventLoop.processUnconfinedEvent());
            } catch (Throwable e) {
                // A throwable from resuming or draining is passed back as an exception, and if
                // that also throws, the count is decremented before rethrowing.
                try {
                    dispatchedContinuation.resumeWithException(e);
                } catch (Throwable th) {
                    eventLoop.decrementUseCount(true);
                    throw th;
                }
            }
            eventLoop.decrementUseCount(true);
        } else {
            continuation2.resumeWith(obj);
        }
    }
}
