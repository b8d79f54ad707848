/*
 * Reports a task rejected by a ThreadPoolExecutor to Crashlytics, storing the pool size and queue
 * size as a custom key and recording a non-fatal exception. It then throws
 * RejectedExecutionException, as the executor's default abort policy would, so the submitter still
 * sees the failure.
 */
package unnamed;

import java.util.concurrent.RejectedExecutionException;
import java.util.concurrent.RejectedExecutionHandler;
import java.util.concurrent.ThreadPoolExecutor;

public final class TaskRejectionHandler implements RejectedExecutionHandler {

    @Override
    public final void rejectedExecution(Runnable runnable, ThreadPoolExecutor threadPoolExecutor) {
        com.google.firebase.crashlytics.FirebaseCrashlytics report = com.google.firebase.crashlytics.FirebaseCrashlytics.getInstance();
        StringBuilder sb = new StringBuilder();
        sb.append("Task rejected! Pool size: ");
        sb.append(threadPoolExecutor.getPoolSize());
        sb.append(". Queue size: ");
        sb.append(threadPoolExecutor.getQueue().size());
        // The "error" key is rewritten on each rejection, so only the latest sizes are kept.
        report.setCustomKey("error", sb.toString());
        report.recordException(new Exception("Task rejected"));
        throw new RejectedExecutionException("Task rejected from mainExecutorService");
    }
}
