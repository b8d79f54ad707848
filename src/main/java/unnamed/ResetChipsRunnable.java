package unnamed;

import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.chip.Chip;
import com.valrotor.easybudget.R;

/**
 * Delayed UI steps, chosen by kind: 3 gives the two debt-search chips back their theme text
 * color after the error tint; 5 shows the loaded devices of the synchronization page; 6 retries binding a native ad row with the next attempt number.
 */
public final class ResetChipsRunnable implements Runnable {
    public final Object first;
    public final Object second;
    public final int value;
    public final int kind;

    /** Kind 3: (first chip, text color, second chip). */
    public ResetChipsRunnable(Object first, int value, Object second, int kind) {
        this.first = first;
        this.value = value;
        this.second = second;
        this.kind = kind;
    }

    /** Kind 6: (adapter, view holder, attempt). */
    public ResetChipsRunnable(Object first, Object second, int value, int kind) {
        this.first = first;
        this.second = second;
        this.value = value;
        this.kind = kind;
    }

    @Override
    public void run() {
        switch (kind) {
            case 3:
                ((Chip) first).setTextColor(value);
                ((Chip) second).setTextColor(value);
                return;
            case 5: {
                // The devices of the synchronization page were read: rows, counts (value is the
                // device limit) and the loader.
                DeviceListAdapter adapter = (DeviceListAdapter) second;
                SyncFragment fragment = adapter.fragment;
                if (fragment.rootView == null) return;
                android.widget.LinearLayout list = fragment.rootView.findViewById(R.id.linearlayout_user_devices);
                list.removeAllViews();
                for (int i = 0; i < adapter.getCount(); i++) list.addView(adapter.getView(i, null, list));
                fragment.rootView.findViewById(R.id.progressbar_user_devices_loading).setVisibility(android.view.View.GONE);
                fragment.updateDeviceCounts(adapter.getCount(), value);
                return;
            }
            case 6:
                ((TransactionListAdapter) first).bindNativeAd((RecyclerView.ViewHolder) second, value + 1);
                return;
            default:
        }
    }
}
