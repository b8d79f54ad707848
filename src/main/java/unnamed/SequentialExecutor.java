/*
 * Runs submitted tasks one at a time on a delegate executor. execute queues each task under the
 * queue lock and, unless state is 3 or 4, wraps it, sets state 2 and submits the single
 * workerRunnable to the delegate. runCount and state are shared with workerRunnable and always
 * changed under the queue lock here.
 */
package unnamed;

import java.util.ArrayDeque;
import java.util.concurrent.Executor;
import java.util.concurrent.RejectedExecutionException;
import java.util.logging.Logger;

public final class SequentialExecutor implements Executor {
    public long runCount = 0;
    public final ArrayDeque queue = new ArrayDeque();
    public int state = 1;
    public final DispatchRunnable workerRunnable = new DispatchRunnable(this, 22);
    public static final Logger logger = Logger.getLogger(SequentialExecutor.class.getName());
    public final Executor delegate;

    public SequentialExecutor(Executor executor) {
        executor.getClass();
        this.delegate = executor;
    }

    @Override
    public final void execute(Runnable runnable) {
        long runCountSnapshot;
        RunnableWrapper task;
        runnable.getClass();
        synchronized (this.queue) {
            int i = this.state;
            // States 3 and 4 skip submitting: the task is only added, unwrapped, to the queue.
            if (i == 4 || i == 3) {
                this.queue.add(runnable);
                return;
            }
            // runCount is snapshotted so the later check can tell whether it changed while the
            // worker was being submitted.
            runCountSnapshot = this.runCount;
            task = new RunnableWrapper(runnable, 3);
            this.queue.add(task);
            this.state = 2;
        }
        try {
            this.delegate.execute(this.workerRunnable);
        } catch (RuntimeException | Error e) {
            synchronized (this.queue) {
                int i2 = this.state;
                // On failure the wrapped task is taken back if still queued in state 1 or 2; a
                // RejectedExecutionException whose task was already gone is swallowed, and every
                // other case rethrows.
                boolean removed = (i2 == 1 || i2 == 2) && this.queue.removeLastOccurrence(task);
                if (!(e instanceof RejectedExecutionException) || removed) {
                    throw e;
                }
                return;
            }
        }
        // The unlocked read is a fast exit; the locked recheck moves 2 to 3 only if runCount is
        // unchanged.
        if (this.state != 2) {
            return;
        }
        synchronized (this.queue) {
            if (this.runCount == runCountSnapshot && this.state == 2) {
                this.state = 3;
            }
        }
    }

    @Override
    public final String toString() {
        return "SequentialExecutor@" + System.identityHashCode(this) + "{" + this.delegate + "}";
    }
}
