package unnamed;

import android.os.Handler;
import android.os.Looper;

import androidx.annotation.NonNull;

import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.ValueEventListener;
import com.valrotor.easybudget.AppContext;

/**
 * Read of usersSettings/<uid> for ConnectionOwner.fetchUserSettings: kind 1 got the whole node and
 * applies it (TaskRunnable2 case 23); kind 0 got only its ts and decides between upload and
 * download (case 22). The work runs on the app executor.
 */
public final class SettingsValueListener implements ValueEventListener {
    public final ConnectionOwner settingsHolder;
    public final UserSettingsCallback callback;
    public final int kind;

    public SettingsValueListener(ConnectionOwner settingsHolder, UserSettingsCallback callback, int kind) {
        this.settingsHolder = settingsHolder;
        this.callback = callback;
        this.kind = kind;
    }

    @Override
    public void onDataChange(@NonNull DataSnapshot snapshot) {
        AppContext.executor.execute(new TaskRunnable2(this, (Object) snapshot, callback, kind == 1 ? 23 : 22));
    }

    @Override
    public void onCancelled(@NonNull DatabaseError error) {
        if (callback != null) {
            new Handler(Looper.getMainLooper()).post(new UserSettingsResultRunnable(callback, 1));
        }
    }
}
