/*
 * Decorates a ScheduledExecutorService: each schedule method wraps the task in CallableTask or
 * RunnableTask and schedules that wrapper on the delegate with unchanged timing. It returns a
 * ScheduledFutureWrapper that pairs the wrapper with the delegate's future.
 */
package unnamed;

import java.util.concurrent.Callable;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.TimeUnit;

public final class WrappedScheduledExecutor extends ExecutorServiceDecorator implements ScheduledTaskService {
    /**
     * The same service handed to the superclass, kept with its scheduled type for the scheduling
     * calls.
     */
    public final ScheduledExecutorService mExecutorService;

    public WrappedScheduledExecutor(ScheduledExecutorService scheduledExecutorService) {
        super(scheduledExecutorService);
        this.mExecutorService = scheduledExecutorService;
    }

    @Override
    public ScheduledFuture schedule(Callable callable, long j, TimeUnit timeUnit) {
        CallableTask callableTask = new CallableTask(callable);
        return new ScheduledFutureWrapper(callableTask, this.mExecutorService.schedule(callableTask, j, timeUnit));
    }

    @Override
    public ScheduledFuture schedule(Runnable runnable, long j, TimeUnit timeUnit) {
        // Executors.callable turns the Runnable into a Callable that returns null, so it shares
        // the CallableTask path.
        CallableTask callableTask = new CallableTask(Executors.callable(runnable, null));
        return new ScheduledFutureWrapper(callableTask, this.mExecutorService.schedule(callableTask, j, timeUnit));
    }

    @Override
    public ScheduledFuture scheduleAtFixedRate(Runnable runnable, long j, long j2, TimeUnit timeUnit) {
        // Periodic tasks use RunnableTask. j is the initial delay and j2 the period between
        // starts, while scheduleWithFixedDelay uses j2 as the gap after each run ends.
        RunnableTask runnableTask = new RunnableTask(runnable);
        return new ScheduledFutureWrapper(runnableTask, this.mExecutorService.scheduleAtFixedRate(runnableTask, j, j2, timeUnit));
    }

    @Override
    public ScheduledFuture scheduleWithFixedDelay(Runnable runnable, long j, long j2, TimeUnit timeUnit) {
        RunnableTask runnableTask = new RunnableTask(runnable);
        return new ScheduledFutureWrapper(runnableTask, this.mExecutorService.scheduleWithFixedDelay(runnableTask, j, j2, timeUnit));
    }
}
