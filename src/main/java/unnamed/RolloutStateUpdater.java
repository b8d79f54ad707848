/*
 * Turns a rollout snapshot's assignments into records, cutting each value to 256 characters, and
 * replaces the stored list with them. Only when the store reports a change is a snapshot of its
 * contents handed to the background worker. A debug log line is written afterwards.
 */
package unnamed;

import android.util.Log;

import java.util.ArrayList;
import java.util.List;

public final class RolloutStateUpdater {
    public final RolloutMetadata holder;

    public RolloutStateUpdater(RolloutMetadata holder) {
        this.holder = holder;
    }

    public final void updateRolloutState(RolloutStateSnapshot state) {
        Iterable assignments = state.assignments;
        // Initial capacity comes from CollectionUtils.sizeOrDefault, with 10 as the fallback.
        ArrayList list = new ArrayList<>(CollectionUtils.sizeOrDefault(assignments, 10));
        for (RolloutItem item : (Iterable<RolloutItem>) assignments) {
            RolloutItemData data = (RolloutItemData) item;
            String rolloutId = data.rolloutId;
            String parameterKey = data.parameterKey;
            String parameterValue = data.parameterValue;
            String variantId = data.variantId;
            long templateVersion = data.templateVersion;
            DataEncoder encoder = RolloutItemCodec.encoder;
            // A 300-character value keeps only its first 256 characters. Shorter values are stored
            // unchanged.
            if (parameterValue.length() > 256) {
                parameterValue = parameterValue.substring(0, 256);
            }
            list.add(new RolloutRecord(rolloutId, parameterKey, parameterValue, variantId, templateVersion));
        }
        RolloutAssignmentList store = (RolloutAssignmentList) this.holder.rolloutStore;
        // Holding the store's lock makes the replace and the snapshot one step, so the snapshot
        // submitted is the list just written.
        synchronized (store) {
            if (((RolloutAssignmentList) this.holder.rolloutStore).replaceAll(list)) {
                List snapshot = ((RolloutAssignmentList) this.holder.rolloutStore).snapshot();
                ((SerialWorker) ((WorkerSet) this.holder.workers).backgroundWorker)
                        .submit(new DispatchRunnable(25, this.holder, snapshot));
            }
        }
        // Level 3 is Log.DEBUG, so the message appears only when debug logging is enabled for that
        // tag.
        if (Log.isLoggable("FirebaseCrashlytics", 3)) {
            Log.d("FirebaseCrashlytics", "Updated Crashlytics Rollout State", null);
        }
    }
}
