package unnamed;

import android.widget.Toast;

import com.google.firebase.database.DataSnapshot;

/**
 * Work posted to a thread, chosen by kind. Kind 2: restores a list's saved scroll state; 3: sets a
 * title text (TransactionListLoader); 17: the sync's upload step on the sync executor, once the
 * downloads and the bank-sync balances are applied;
 * 19: the device-id check of a sync (MultiTypeCallback 14, only the deviceId leaf was read);
 * 28: the result message of an XLS export on the main thread.
 */
public final class MainThreadRunnable implements Runnable {

    public final int kind;
    public final Object target;
    public final Object payload;

    public MainThreadRunnable(int kind, Object target, Object payload) {
        this.kind = kind;
        this.target = target;
        this.payload = payload;
    }

    @Override
    public void run() {
        switch (kind) {
            case 2:
                ((androidx.recyclerview.widget.RecyclerView) target).getLayoutManager().onRestoreInstanceState((android.os.Parcelable) payload);
                break;
            case 3:
                ((android.widget.TextView) target).setText((String) payload);
                break;
            case 17:
                ((SyncWorker) target).uploadChanges((OnlineSyncDao) payload);
                break;
            case 19:
                ((SyncWorker) ((MultiTypeCallback) target).target).verifyDevice((DataSnapshot) payload, false);
                break;
            case 28:
                Toast.makeText(((ExportXlsTask) target).context, (String) payload, Toast.LENGTH_LONG).show();
                break;
            default:
                break;
        }
    }
}
