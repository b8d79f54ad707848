package unnamed;

import androidx.work.impl.WorkDatabase;

import java.util.List;

public abstract class WorkScheduler2 {
    /**
     * Log tag.
     */
    public static final String TAG = oe0.i("Schedulers");

    // Marks the given work as scheduled now.
    public static void markScheduled(e74 db, r01 scheduler,
                                     List<a74> scheduled) {
        if (scheduled.size() > 0) {
            long millis = System.currentTimeMillis();
            for (a74 workSpec : scheduled) {
                db.g(millis, workSpec.a);
            }
        }
    }


    /**
     * Hands eligible and unfinished work to the given {@link ResponseListener}s.
     *
     * @param config       The {@link SchedulingConfig} holding the scheduling limit.
     * @param workDatabase The {@link WorkDatabase}
     * @param schedulers   The list of {@link ResponseListener}s
     */
    public static void scheduleEligible(SchedulingConfig config, WorkDatabase workDatabase,
                                        List<ResponseListener> schedulers) {
        if ((schedulers == null) || (schedulers.size() == 0)) {
            return;
        }

        e74 workSpecDao = workDatabase.x();
        List<a74> eligibleWorkSpecs;
        List<a74> allUnfinishedWork;

        workDatabase.b();
        try {
            x43 appDb = workSpecDao.a;

            List<a74> cancellable = (List<a74>) ze0.U(appDb, true, false, new WorkQuery(13));
            WorkScheduler2.markScheduled(workSpecDao, (r01) config.scheduler, cancellable);

            int maxLimit = config.limit;
            eligibleWorkSpecs = (List<a74>) ze0.U(appDb, true, false, new EligibleWorkQuery(maxLimit));
            WorkScheduler2.markScheduled(workSpecDao, (r01) config.scheduler, eligibleWorkSpecs);

            eligibleWorkSpecs.addAll(cancellable);
            allUnfinishedWork = (List<a74>) ze0.U(appDb, true, false, new WorkQuery(16));

            workDatabase.q();
        } finally {
            workDatabase.m();
        }

        if ((eligibleWorkSpecs.size() > 0)) {
            a74[] workSpecs = (eligibleWorkSpecs).toArray(new a74[(eligibleWorkSpecs).size()]);

            // Enqueue eligible work for scheduling.
            for (ResponseListener scheduler : schedulers) {
                if (scheduler.isReady()) {
                    scheduler.onUpdate(workSpecs);
                }
            }
        }

        if ((allUnfinishedWork.size() > 0)) {
            a74[] workSpecs = (allUnfinishedWork).toArray(new a74[(allUnfinishedWork).size()]);

            // Hand all unfinished work to the other schedulers.
            for (ResponseListener scheduler : schedulers) {
                if (!scheduler.isReady()) {
                    scheduler.onUpdate(workSpecs);
                }
            }
        }
    }

}
