package unnamed;

import java.util.TimerTask;

/** Ends a sync that has not finished in time (30 s, or 180 s for a first download). */
public final class SyncTimeoutTask extends TimerTask {
    public final SyncWorker worker;

    public SyncTimeoutTask(SyncWorker worker) {
        this.worker = worker;
    }

    @Override
    public void run() {
        if (worker.finished || worker.errorOccurred) return;
        // -24 is the database's network error: the user is told there was no connection.
        worker.showSyncError(-24, "Sync timeout", "-");
    }
}
