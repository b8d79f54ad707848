/*
 * Wraps a coroutine dispatcher under a fixed display name, passing all dispatch calls straight to
 * it. Delay calls go to the wrapped dispatcher when it also implements Delay, and otherwise to the
 * main dispatcher chosen in the constructor.
 */
package unnamed;

public final class DispatcherWrapper extends CoroutineDispatcher implements Delay {
    public final Delay delayedDispatcher;
    public final String name;
    public final CoroutineDispatcher dispatcher;

    public DispatcherWrapper(CoroutineDispatcher dispatcher, String name) {
        // The delay target is fixed once at construction: the dispatcher itself if it is a Delay,
        // else MainDispatchers.MAIN_DISPATCHER.
        Delay delay;
        if (dispatcher instanceof Delay) {
            delay = (Delay) dispatcher;
        } else {
            delay = null;
        }
        if (delay == null) {
            delay = MainDispatchers.MAIN_DISPATCHER;
        }
        this.delayedDispatcher = delay;
        this.dispatcher = dispatcher;
        this.name = name;
    }

    /**
     * Timeouts and delayed resumes use delayedDispatcher, which may differ from the dispatcher
     * that runs the work.
     */
    @Override
    public final DisposableHandle invokeOnTimeout(long timeMillis, Runnable runnable, CoroutineContext context) {
        return this.delayedDispatcher.invokeOnTimeout(timeMillis, runnable, context);
    }

    @Override
    public final void scheduleResumeAfterDelay(long timeMillis, CancellableContinuation continuation) {
        this.delayedDispatcher.scheduleResumeAfterDelay(timeMillis, continuation);
    }

    /**
     * The given name is returned as the string form in place of the wrapped dispatcher's own.
     */
    @Override
    public final String toString() {
        return this.name;
    }

    /**
     * Dispatch, yield and the dispatch-needed check all go to the wrapped dispatcher unchanged.
     */
    @Override
    public final void dispatch(CoroutineContext context, Runnable runnable) {
        this.dispatcher.dispatch(context, runnable);
    }

    @Override
    public final void dispatchYield(CoroutineContext context, Runnable runnable) {
        this.dispatcher.dispatchYield(context, runnable);
    }

    @Override
    public final boolean isDispatchNeeded(CoroutineContext context) {
        return this.dispatcher.isDispatchNeeded(context);
    }
}
