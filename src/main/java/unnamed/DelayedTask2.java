/*
 * A small task object whose five fields serve two roles, chosen by the constructor. With kind 2 it
 * holds an event uploader, event ids, an event context and a delay, and runRetryUpdate bumps
 * attempt counts in SQLite and stores the next time. With other kinds it holds a scheduler, a
 * task, a delay and a TimeUnit, and schedule hands the wrapped task to that scheduler's executor
 * together with the completer.
 */
package unnamed;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import java.util.concurrent.Callable;
import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.TimeUnit;

public final class DelayedTask2 implements Schedulable, Executable2 {
    /**
     * Kind 0 makes schedule treat the task as a Runnable; any other value makes it a Callable.
     */
    public final int kind;
    public final Object owner;
    public final Object items;
    public final Object unit;
    public final long delay;

    public DelayedTask2(EventUploader taskState, Iterable items, EventContext retryPolicy, long retryDelay) {
        this.kind = 2;
        this.owner = taskState;
        this.items = items;
        this.unit = retryPolicy;
        this.delay = retryDelay;
    }

    public DelayedTask2(DelegatingScheduler scheduler, Object task, long delay, TimeUnit unit, int kind) {
        this.kind = kind;
        this.owner = scheduler;
        this.items = task;
        this.delay = delay;
        this.unit = unit;
    }

    // Bumps the attempt count of the given events, drops those over the retry limit and stores the next time.
    @Override
    public Object runRetryUpdate() {
        EventUploader storeRef = (EventUploader) this.owner;
        Iterable events = (Iterable) this.items;
        EventContext retryPolicy = (EventContext) this.unit;
        EventStore eventStore = (EventStore) storeRef.eventStore;
        // An empty iterable skips all SQL, but the timestamp below is still saved.
        if (events.iterator().hasNext()) {
            String sqlList = EventStore.toInClause(events);
            String sql = "UPDATE events SET num_attempts = num_attempts + 1 WHERE _id in ".concat(sqlList);
            SQLiteDatabase db = eventStore.getDb();
            // Increment, count and delete share one transaction; if any step throws,
            // endTransaction runs without setTransactionSuccessful and every change rolls back.
            db.beginTransaction();
            try {
                db.compileStatement(sql).execute();
                // Counts are taken per transport before the delete, so the drop records cover
                // exactly the rows removed next; the limit 16 must stay the same in both queries.
                String dropQuery = "SELECT COUNT(*), transport_name FROM events WHERE num_attempts >= 16 GROUP BY transport_name";
                Cursor cursor = db.rawQuery(dropQuery, null);
                try {
                    while (cursor.moveToNext()) {
                        int count = cursor.getInt(0);
                        String transportName = cursor.getString(1);
                        eventStore.recordDropped(count, DropReason.MAX_RETRIES_REACHED, transportName);
                    }
                } finally {
                    cursor.close();
                }
                String deleteQuery = "DELETE FROM events WHERE num_attempts >= 16";
                db.compileStatement(deleteQuery).execute();
                db.setTransactionSuccessful();
            } finally {
                db.endTransaction();
            }
        }
        // The next time is the clock's now plus the stored delay; for example, now 1000 and delay
        // 500 give 1500.
        long now = ((TimeSource) storeRef.clock).now() + this.delay;
        ContextTimestamp stateRecord = new ContextTimestamp(now, retryPolicy);
        eventStore.saveTimestamp(stateRecord);
        return null;
    }

    @Override
    public ScheduledFuture schedule(FutureCompleter completer) {
        int kind = this.kind;
        switch (kind) {
            case 0: {
                DelegatingScheduler scheduler = (DelegatingScheduler) this.owner;
                Runnable task = (Runnable) this.items;
                TimeUnit unit = (TimeUnit) this.unit;
                long delay = this.delay;
                RunnableCompletion runnable = new RunnableCompletion(scheduler, task, completer, 1);
                ScheduledFuture future = scheduler.scheduledExecutor.schedule(runnable, delay, unit);
                return future;
            }
            default: {
                DelegatingScheduler scheduler2 = (DelegatingScheduler) this.owner;
                Callable task2 = (Callable) this.items;
                TimeUnit unit2 = (TimeUnit) this.unit;
                long delay2 = this.delay;
                CallableCompletion task2a = new CallableCompletion(scheduler2, task2, completer, 0);
                ScheduledFuture future2 = scheduler2.scheduledExecutor.schedule(task2a, delay2, unit2);
                return future2;
            }
        }
    }
}
