/*
 * Receives the result of a device-name write. The progress bar is hidden either way, and an error
 * shows a long snackbar and keeps the edit page open. On success it updates the cached device name
 * only when the written node is this device's own. It then pops the edit page and asks the
 * synchronization list fragment, if present, to reload its devices.
 */
package unnamed;

import android.content.SharedPreferences;
import android.view.View;
import android.widget.ProgressBar;

import androidx.fragment.app.Fragment;

import com.google.android.material.snackbar.Snackbar;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.DatabaseReference;
import com.valrotor.easybudget.AppContext;
import com.valrotor.easybudget.R;

/**
 * Result of saving a device's names (users/usersDevices/<uid>/<key>): keeps this device's name in
 * the preferences, closes the edit page and reloads the device list; an error is shown on the page.
 */
public final class DeviceUpdateListener implements DatabaseReference.CompletionListener {
    public final SyncFragment.DeviceEditFragment owner;
    public final ProgressBar progressBar;
    public final String userId;
    public final String originalDeviceName;
    public final String deviceName;
    public final String userName;

    public DeviceUpdateListener(SyncFragment.DeviceEditFragment owner, ProgressBar progressBar, String userId,
                                String originalDeviceName, String deviceName, String userName) {
        this.owner = owner;
        this.progressBar = progressBar;
        this.userId = userId;
        this.originalDeviceName = originalDeviceName;
        this.deviceName = deviceName;
        this.userName = userName;
    }

    @Override
    public void onComplete(DatabaseError error, DatabaseReference ref) {
        progressBar.setVisibility(View.GONE);
        if (error != null) {
            Snackbar.make(owner.rootView, owner.activity.getString(R.string.error) + ": " + error.getMessage(), Snackbar.LENGTH_LONG).show();
            return;
        }
        SharedPreferences prefs = AppContext.appPrefs.getSharedPreferences(owner.activity);
        // A null key, as on the root reference, or no stored node key skips the update, since
        // getString falls back to null and equals(null) is false.
        if (ref.getKey() != null && ref.getKey().equals(prefs.getString("firebase_device_node_key", null))) {
            // apply writes the preference asynchronously.
            prefs.edit().putString("firebase_device_name", deviceName).apply();
        }
        owner.activity.getSupportFragmentManager().popBackStack();
        Fragment list = owner.activity.getSupportFragmentManager().findFragmentByTag("fragment_synchronization");
        // The instanceof check also covers a missing fragment, for which findFragmentByTag returns
        // null.
        if (list instanceof SyncFragment) ((SyncFragment) list).refreshDevices();
    }
}
