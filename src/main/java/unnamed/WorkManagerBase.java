/*
 * Turns single work requests into lists and passes them, with this manager, to
 * WorkContinuationImpl to enqueue, either plainly or as named unique work with a policy for
 * existing work.
 */
package unnamed;

import android.content.Context;

import java.util.List;

public abstract class WorkManagerBase {
    public static WorkManagerImpl getInstance(Context context) {
        return WorkManagerImpl.getInstance(context);
    }

    public final void enqueue(WorkInfoBase workRequest) {
        List<WorkInfoBase> list = ErrorReporter.listOf(workRequest);
        // Both enqueue methods cast this to WorkManagerImpl, so any other subclass fails with a
        // ClassCastException.
        WorkManagerImpl manager = (WorkManagerImpl) this;
        // An empty list is logged as an error and nothing is enqueued.
        if (!list.isEmpty()) {
            new WorkContinuationImpl(manager, list).enqueue();
        } else {
            LogUtils.error("enqueue needs at least one WorkRequest.");
        }
    }

    public final void enqueueUniqueWork(String name, ExistingWorkPolicy existingWorkPolicy, WorkInfoRecord workRequest) {
        // Unlike enqueue, there is no empty-list check here.
        List<WorkInfoBase> requests = ErrorReporter.listOf(workRequest);
        WorkManagerImpl manager = (WorkManagerImpl) this;
        WorkContinuationImpl runnable = new WorkContinuationImpl(manager, name, existingWorkPolicy, requests, null);
        runnable.enqueue();
    }
}
