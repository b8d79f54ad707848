/*
 * Narrows executor submissions to return Guava ListenableFuture, and makes the service closeable.
 */
package unnamed;

import com.google.common.util.concurrent.ListenableFuture;

import java.util.concurrent.Callable;
import java.util.concurrent.ExecutorService;

public interface ListeningExecutorService extends ExecutorService, AutoCloseable {
    ListenableFuture submit(Runnable r);

    ListenableFuture submit(Callable callable);
}
