/*
 * Handles a bank connection row's icons. It opens the connection page to refresh or reconnect, or
 * it shows the bank sync dialog that deletes the connection behind a click debounce shared with
 * the bank sync page.
 */
package unnamed;

import android.os.Bundle;
import android.os.SystemClock;
import android.view.View;

import androidx.fragment.app.Fragment;

import com.valrotor.easybudget.MainActivity;
import com.valrotor.easybudget.userAndSync.bankSync.ConnectionData;
import com.valrotor.easybudget.userAndSync.bankSync.ConnectionListAdapter;

/**
 * Icons of a bank connection row: kind 0 refreshes an older working connection, kind 1
 * reconnects a failing one, kind 2 deletes it.
 */
public final class ConnectionClickListener implements View.OnClickListener {
    public final ConnectionListAdapter adapter;
    public final ConnectionData connectionData;
    public final int kind;

    public ConnectionClickListener(ConnectionListAdapter adapter, ConnectionData connectionData, int kind) {
        this.adapter = adapter;
        this.connectionData = connectionData;
        this.kind = kind;
    }

    @Override
    public void onClick(View v) {
        switch (kind) {
            case 0:
                // The second argument is false for a refresh and true for a reconnect; otherwise
                // the two cases are the same call.
                adapter.openConnectionFragment(connectionData, false);
                return;
            case 1:
                adapter.openConnectionFragment(connectionData, true);
                return;
            default: {
                // Any kind other than 0 and 1 lands here. A click within 300 ms of the last
                // accepted one is dropped; the time is a static on BankSyncFragment, so all these
                // listeners share it.
                if (SystemClock.elapsedRealtime() - BankSyncFragment.lastClickMs < 300) {
                    return;
                }
                BankSyncFragment.lastClickMs = SystemClock.elapsedRealtime();
                Fragment dialogFragment = new BankSyncDialogFragment();
                Bundle args = new Bundle();
                args.putInt("com.valrotor.easybudget.VARIABLE_1", 3);
                args.putInt("com.valrotor.easybudget.VARIABLE_2", 10);
                // Besides its two fixed numbers, the dialog gets the connection's id and the sync
                // page's current view mode.
                args.putString("com.valrotor.easybudget.ID", connectionData.getId());
                args.putInt("com.valrotor.easybudget.VARIABLE_5", BankSyncFragment.viewMode);
                dialogFragment.setArguments(args);
                MainActivity.showFragment(adapter.context, 5, dialogFragment, null, true, null, false);
            }
        }
    }
}
