package unnamed;

import androidx.annotation.NonNull;

import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.ValueEventListener;

/**
 * Read of usersDatabase/<uid>/otherData/fTd (SyncWorker.updateLastSyncTimestamp): the stored date
 * of the oldest modified transaction only moves back, so minValue is written when nothing is
 * stored or the stored date is later.
 */
public final class TimestampCallback implements ValueEventListener {
    public final long minValue;
    public final DatabaseReference ref;

    public TimestampCallback(long minValue, DatabaseReference ref) {
        this.minValue = minValue;
        this.ref = ref;
    }

    @Override
    public void onDataChange(@NonNull DataSnapshot snapshot) {
        Long stored = snapshot.exists() ? snapshot.getValue(Long.class) : null;
        if (stored == null || stored > minValue) {
            ref.setValue(minValue);
        }
    }

    @Override
    public void onCancelled(@NonNull DatabaseError error) {
    }
}
