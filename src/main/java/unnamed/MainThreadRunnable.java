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
            case 0: {
                // Too many devices for the plan (BackgroundTask.saveDeviceData): the limit message,
                // the count set to the limit and the registered devices, none marked as this one.
                SyncFragment fragment = (SyncFragment) ((BackgroundTask) target).target;
                new ResetChipsRunnable(null, AppFlags.subsMaxDevices, new DeviceSyncUpdate(fragment, fragment.activity, (java.util.List) payload, -1), 5).run();
                String message = fragment.activity.getString(com.valrotor.easybudget.R.string.max_devices_reached);
                ((android.widget.TextView) fragment.rootView.findViewById(com.valrotor.easybudget.R.id.textview_user_remaining_devices)).setText(message);
                ((android.widget.TextView) fragment.rootView.findViewById(com.valrotor.easybudget.R.id.textview_user_devices_count)).setText(Integer.toString(AppFlags.subsMaxDevices));
                com.google.android.material.snackbar.Snackbar snackbar = com.google.android.material.snackbar.Snackbar.make(fragment.rootView, message, -2);
                snackbar.setBackgroundTint(fragment.activity.getColor(com.valrotor.easybudget.R.color.red_primary_color));
                snackbar.show();
                fragment.rootView.postDelayed(new ActionRunner(snackbar, 4), 5000);
                break;
            }
            case 2:
                ((androidx.recyclerview.widget.RecyclerView) target).getLayoutManager().onRestoreInstanceState((android.os.Parcelable) payload);
                break;
            case 3:
                ((android.widget.TextView) target).setText((String) payload);
                break;
            case 6:
                // A plan near its end (StartupTask): the store's purchases are read again, then the
                // plan is checked online, forced, so a plan renewed in the store is seen at start.
                ((ResultMapper) target).refresh((code, purchases) -> new AppFlags((android.content.Context) payload).prepare(true, null));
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
