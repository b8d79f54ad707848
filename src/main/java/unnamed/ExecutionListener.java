/*
 * On each completed unit of work, builds a SyncTask from the schedulers, the work generation id,
 * the processor and the database, and runs it on the executor. The needsReschedule flag is not
 * passed to the task.
 */
package unnamed;

import androidx.work.impl.WorkDatabase;

import java.util.List;
import java.util.concurrent.Executor;

/**
 * The callback to notify upon completion of a particular {@link WorkGenerationId}.
 */
public final class ExecutionListener implements ExecutionCallback {

    public final Executor executor;
    public final List schedulers;
    public final Processor processor;
    public final WorkDatabase workDatabase;

    public ExecutionListener(Executor executor, List schedulers, Processor processor, WorkDatabase workDatabase) {
        this.executor = executor;
        this.schedulers = schedulers;
        this.processor = processor;
        this.workDatabase = workDatabase;
    }

    @Override
    public final void onExecuted(WorkGenerationId workGenerationId, boolean needsReschedule) {
        SyncTask task = new SyncTask(schedulers, workGenerationId, processor, workDatabase, 5);
        executor.execute(task);
    }
}
