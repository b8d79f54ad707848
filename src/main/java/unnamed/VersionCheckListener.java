package unnamed;

import android.content.pm.PackageInfo;

import com.google.android.gms.tasks.TaskCompletionSource;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.ValueEventListener;

/**
 * Version checks before a sync. Kind 0 reads appVersion/versionCodeA21_Sync, the lowest app
 * version that may sync; kind 1 reads usersDatabase/<uid>/dbVersion/v, which must be 3 once set.
 * The source gets 1 when the check passes, 0 when it does not and -1 when the read fails.
 */
public final class VersionCheckListener implements ValueEventListener {
    public static final int DB_VERSION = 3;

    public final SyncWorker worker;
    public final TaskCompletionSource<Integer> source;
    public final int kind;

    public VersionCheckListener(SyncWorker worker, TaskCompletionSource<Integer> source, int kind) {
        this.worker = worker;
        this.source = source;
        this.kind = kind;
    }

    @Override
    public void onDataChange(DataSnapshot snapshot) {
        Long required = snapshot.getValue(Long.class);
        if (required == null) {
            source.trySetResult(1);
            return;
        }
        if (kind == 1) {
            source.trySetResult(required == DB_VERSION ? 1 : 0);
            return;
        }
        long versionCode;
        try {
            PackageInfo info = worker.context.getPackageManager().getPackageInfo(worker.context.getPackageName(), 0);
            versionCode = info.getLongVersionCode();
        } catch (Exception e) {
            versionCode = 0L;
        }
        source.trySetResult(versionCode >= required ? 1 : 0);
    }

    @Override
    public void onCancelled(DatabaseError error) {
        source.trySetResult(-1);
    }
}
