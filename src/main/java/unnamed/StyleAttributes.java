package unnamed;

import androidx.annotation.NonNull;

import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.ValueEventListener;
import com.valrotor.easybudget.AppContext;

/**
 * Single-value read listener of the sync and settings jobs; kind picks what the snapshot is for.
 * 19: usersSettings/<uid>/ts before a settings upload (target ConnectionOwner, first the
 * UserSettingsCallback, second the settings map) -> SyncTask 7. 20: accountValues of bank-synced accounts
 * (target SyncWorker, first the OnlineSyncDao, second the accounts) -> SyncTask 23. 21: the
 * devices of a new user's first sync (target SyncWorker).
 */
public final class StyleAttributes implements ValueEventListener {
    public final Object target;
    public final Object first;
    public final Object second;
    public final int kind;
    public final boolean flag;

    public StyleAttributes(Object target, Object first, Object second, int kind, boolean flag) {
        this.target = target;
        this.first = first;
        this.second = second;
        this.kind = kind;
        this.flag = flag;
    }

    @Override
    public void onDataChange(@NonNull DataSnapshot snapshot) {
        switch (kind) {
            case 19:
                AppContext.executor.execute(new SyncTask(this, snapshot, first, second, 7));
                return;
            case 20:
                AppContext.executor.execute(new SyncTask(this, snapshot, first, second, 23));
                return;
            default:
                return;
        }
    }

    @Override
    public void onCancelled(@NonNull DatabaseError error) {
        switch (kind) {
            case 19:
                if (first != null) {
                    new android.os.Handler(android.os.Looper.getMainLooper()).post(new UserSettingsResultRunnable((UserSettingsCallback) first, 1));
                }
                return;
            case 20:
            case 21:
                ((SyncWorker) target).onSyncError(error.getCode(), error.getMessage(), error.getDetails());
                return;
            default:
                return;
        }
    }
}
