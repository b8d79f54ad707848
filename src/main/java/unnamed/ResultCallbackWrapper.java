/*
 * Hands one page result to its sink at most once. The lock guards the delivered flag, so a second
 * call throws IllegalStateException. The result then goes either through the executor, wrapped in
 * a DispatchRunnable, or straight to sink.onPageResult with the stored index.
 */
package unnamed;

import java.util.concurrent.Executor;

public final class ResultCallbackWrapper {
    public final AnimationListenerBase sink;
    public final ServiceController owner;
    public final Object lock = new Object();
    public boolean delivered = false;
    public final int index;
    public Executor executor = null;

    public ResultCallbackWrapper(PositionalDataSource positionalDataSource, int i, ExecutorAdapter executorAdapter, AnimationListenerBase animationListenerBase) {
        this.owner = positionalDataSource;
        this.index = i;
        this.executor = executorAdapter;
        this.sink = animationListenerBase;
    }

    public final void deliverResult(PageResult result) {
        Executor executor;
        synchronized (this.lock) {
            if (this.delivered) {
                throw new IllegalStateException("callback.onResult already called, cannot call again.");
            }
            this.delivered = true;
            executor = this.executor;
        }
        // Dispatch happens after the lock is released, using the executor read under it. With no
        // executor, the sink runs on the caller's thread.
        if (executor != null) {
            executor.execute(new DispatchRunnable(10, this, result, false));
        } else {
            this.sink.onPageResult(this.index, result);
        }
    }
}
