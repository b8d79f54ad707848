/*
 * Holds a task executor, a scheduler and a DAO taken from a WorkManager WorkDatabase, each passed
 * in or fetched once at construction.
 */
package unnamed;

import androidx.work.impl.WorkDatabase;

public final class ForegroundWorkUpdater {
    public final TaskExecutor taskExecutor;
    public final Scheduler workScheduler;
    public final WorkSpecDao workSpecDao;

    static {
        Logger3.tagWithPrefix("WMFgUpdater");
    }

    public ForegroundWorkUpdater(WorkDatabase workDatabase, TaskExecutor taskExecutor, Scheduler scheduler) {
        this.taskExecutor = taskExecutor;
        this.workScheduler = scheduler;
        this.workSpecDao = workDatabase.x();
    }
}
