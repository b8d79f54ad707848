/*
 * Creates threads in one of two styles, chosen by mode. Mode 0 makes a named daemon worker with
 * its own uncaught-exception handler. Other modes wrap the runnable and number each thread from a
 * shared counter.
 */
package unnamed;

import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.atomic.AtomicLong;

public final class NamedThreadFactory2 implements ThreadFactory {
    public final Object counter;
    public final int mode;

    public NamedThreadFactory2(Object objectRef, int mode) {
        this.mode = mode;
        this.counter = objectRef;
    }

    @Override
    public final Thread newThread(Runnable runnable) {
        switch (this.mode) {
            case 0:
                // The daemon flag lets the process exit while these workers still run. The handler
                // receives this factory.
                Thread newThread = Executors.defaultThreadFactory().newThread(runnable);
                newThread.setName("FirebaseDatabaseWorker");
                newThread.setDaemon(true);
                newThread.setUncaughtExceptionHandler(new WorkerExceptionHandler(this));
                return newThread;
            default:
                Thread continuationThread = Executors.defaultThreadFactory().newThread(new WrappedRunnable(runnable, 0));
                // In modes other than 0 the counter object must be an AtomicLong. getAndIncrement
                // gives suffixes 0, 1, 2 in creation order, with no repeats across threads.
                continuationThread.setName("awaitEvenIfOnMainThread task continuation executor" + ((AtomicLong) this.counter).getAndIncrement());
                return continuationThread;
        }
    }
}
