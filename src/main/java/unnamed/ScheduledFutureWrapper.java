/*
 * Joins a BaseEntity future and a ScheduledFuture into one object serving both interfaces.
 * Results, completion, cancel state and listeners come from the delegate. Delay and ordering come
 * from the scheduled future. Cancelling reaches the delegate first and touches the scheduled
 * future only when the delegate reports success.
 */
package unnamed;

import com.google.common.util.concurrent.ListenableFuture;

import java.util.concurrent.Delayed;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.Executor;
import java.util.concurrent.Future;
import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.TimeoutException;

public final class ScheduledFutureWrapper extends ForwardingFutureBase implements ScheduledFuture, ListenableFuture, Future {
    public final BaseEntity delegate;
    public final ScheduledFuture scheduled;

    public ScheduledFutureWrapper(BaseEntity baseEntity, ScheduledFuture scheduledFuture) {
        this.delegate = baseEntity;
        this.scheduled = scheduledFuture;
    }

    /**
     * Public hook that cancel goes through; returns exactly what the delegate's cancel reports.
     */
    public final boolean cancelDelegate(boolean z) {
        return this.delegate.cancel(z);
    }

    @Override // com.google.common.util.concurrent.ListenableFuture
    public final void addListener(Runnable runnable, Executor executor) {
        this.delegate.addListener(runnable, executor);
    }

    @Override // java.util.concurrent.Future
    public final boolean cancel(boolean z) {
        boolean cancel = cancelDelegate(z);
        // When the delegate reports false, the scheduled future is left alone and false is
        // returned. On true, it is cancelled with the same interrupt flag.
        if (cancel) {
            this.scheduled.cancel(z);
        }
        return cancel;
    }

    @Override // java.lang.Comparable
    public final int compareTo(Object obj) {
        // Ordering follows the scheduled future's delay; an argument that is not Delayed throws
        // ClassCastException.
        return this.scheduled.compareTo((Delayed) obj);
    }

    @Override // java.util.concurrent.Future
    public final Object get() throws InterruptedException, ExecutionException {
        // Blocking reads wait on the delegate, not on the scheduled future.
        return this.delegate.get();
    }

    @Override // java.util.concurrent.Future
    public final Object get(long j, TimeUnit timeUnit) throws InterruptedException, ExecutionException, TimeoutException {
        return this.delegate.get(j, timeUnit);
    }

    @Override // java.util.concurrent.Delayed
    public final long getDelay(TimeUnit timeUnit) {
        return this.scheduled.getDelay(timeUnit);
    }

    @Override // java.util.concurrent.Future
    public final boolean isCancelled() {
        return this.delegate.isCancelled();
    }

    @Override // java.util.concurrent.Future
    public final boolean isDone() {
        return this.delegate.isDone();
    }
}
