/*
 * Runnable that does one of two measurement jobs on an AnalyticsComponent, chosen by kind. Kind 0
 * writes the timestamp into the session-timeout preference and logs it. Other kinds reset
 * analytics state: they restart the session timer, reset ids, clear stored preferences and
 * counters, wipe the local data store, queue a reset request over the remote connection and
 * request a new id. The timestamp field is the timeout value for kind 0 and the reset time for the
 * others.
 */
package unnamed;

import android.os.SystemClock;
import android.text.TextUtils;

import java.util.Objects;
import java.util.concurrent.atomic.AtomicReference;

public final class DelayedTask3 implements Runnable {
    // 0 = store the session timeout, any other value = reset analytics data
    public final int kind;
    public final long timestamp;
    public final AnalyticsComponent target;

    /**
     * Only kind 1 skips the null check; every other kind throws NullPointerException at
     * construction when target is null.
     */
    public DelayedTask3(AnalyticsComponent target, long timestamp, int kind) {
        this.kind = kind;
        switch (kind) {
            case 1: {
                this.timestamp = timestamp;
                this.target = target;
                return;
            }
            default: {
                this.timestamp = timestamp;
                Objects.requireNonNull(target);
                this.target = target;
            }
        }
    }

    @Override
    public final void run() {
        switch (this.kind) {
            case 0: {
                MeasurementService service = (MeasurementService) this.target.service;
                MeasurementPrefs store = service.prefs;
                MeasurementService.checkPrefs(store);
                store.sessionTimeoutPref.set(this.timestamp);
                MeasurementLog logger = service.log;
                MeasurementService.checkLog(logger);
                String msg = "Session timeout duration set";
                logger.verbose.logValue(this.timestamp, msg);
                break;
            }
            default: {
                AnalyticsComponent base = this.target;
                long upTime = this.timestamp;
                // The thread and initialization checks come before any state is touched.
                base.checkOnWorkerThread();
                base.checkInitialized();
                MeasurementService service = (MeasurementService) base.service;
                MeasurementLog logger = service.log;
                MeasurementService.checkLog(logger);
                logger.verbose.log("Resetting analytics data (FE)");
                SessionTracker helper = service.sessionTracker;
                MeasurementService.checkComponent(helper);
                helper.checkOnWorkerThread();
                SessionTimer timeHolder = helper.timer;
                // The pending timer is cancelled, and both start and last times take the same
                // elapsedRealtime reading, so the session timer restarts from the moment of the
                // reset.
                timeHolder.pending.cancel();
                MeasurementService trackerService = (MeasurementService) timeHolder.tracker.service;
                trackerService.clock.getClass();
                timeHolder.lastTime = SystemClock.elapsedRealtime();
                timeHolder.startTime = timeHolder.lastTime;
                service.idStore().resetIds();
                // Read before the preferences are cleared; it feeds storeFlag unless settings are
                // overridden, and it is copied to wasDisabled at the end.
                boolean disabled = !service.isEnabled();
                MeasurementPrefs prefsStore = service.prefs;
                MeasurementService.checkPrefs(prefsStore);
                prefsStore.resetTimePref.set(upTime);
                MeasurementService prefsOwner = (MeasurementService) prefsStore.service;
                MeasurementPrefs ownerPrefs = prefsOwner.prefs;
                MeasurementService.checkPrefs(ownerPrefs);
                // TextUtils.isEmpty treats null and empty alike, so savedString is written only
                // when the owner's copy holds text.
                if (!TextUtils.isEmpty(ownerPrefs.savedString.get())) {
                    prefsStore.savedString.set(null);
                }
                prefsStore.startCount.set(0L);
                prefsStore.endCount.set(0L);
                if (!prefsOwner.settings.isOverridden()) {
                    prefsStore.storeFlag(disabled);
                }
                prefsStore.cachedString.set(null);
                prefsStore.lastTimestamp.set(0L);
                prefsStore.extraValue.set(null);
                RemoteService storageService = service.remoteService();
                storageService.checkOnWorkerThread();
                storageService.checkInitialized();
                // The request info is created before markPending and the data-store wipe, then
                // travels in a ResetRunnable handed to runOnConnection.
                RequestInfo requestInfo = storageService.createRequest(false);
                storageService.markPending();
                ((MeasurementService) storageService.service).dataStore().resetData();
                ResetRunnable msg = new ResetRunnable(storageService, requestInfo, 0);
                storageService.runOnConnection(msg);
                MeasurementService.checkComponent(helper);
                // The session tracker's scheduler is cancelled only after the reset request has
                // been queued.
                helper.scheduler.cancel();
                base.wasDisabled = disabled;
                RemoteService remote = service.remoteService();
                remote.requestId(new AtomicReference<>());
                return;
            }
        }
    }
}
