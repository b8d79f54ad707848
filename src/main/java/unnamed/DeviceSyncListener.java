package unnamed;

import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.DatabaseReference;

import android.content.SharedPreferences;
import android.view.View;

import com.valrotor.easybudget.AppContext;
import com.valrotor.easybudget.userAndSync.UserActivity;
import com.valrotor.easybudget.userAndSync.onlineDataModels.Device;
import com.valrotor.easybudget.userAndSync.onlineDataModels.NewDevice;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;

import java.io.PrintWriter;
import java.io.StringWriter;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

/**
 * <p>Custom {@code OnCompleteListener}, the listener is triggered as soon as the device registration is
 *    complete, whether this was successful or not.</p>
 *
 * <p>The aim is to handle the sync result inside this class and then update the UI
 *    inside the sync {@link SyncFragment}.</p>
 */
public final class DeviceSyncListener implements OnCompleteListener {
    // holds the fragment whose UI is updated by this listener
    public final BackgroundTask fragmentHolder;

    // reference to the node related to this device, its key is stored in SharedPreferences
    public final DatabaseReference nodeRef;

    // whether the user devices number has to be incremented
    public final boolean incrementDeviceCount;
    // root reference used to increment user devices number
    public final DatabaseReference rootRef;
    // useful to increment user devices number
    public final String userId;
    // just to store in SharedPreferences
    public final NewDevice device;
    // user devices number before device registration
    public final int devicesNumber;

    /**
     * devicesNumberManager becomes incrementDeviceCount. devicesNumber is the count before
     * registration: for example, 2 is stored as 3 when incrementing, otherwise as 2.
     */
    public DeviceSyncListener(
        BackgroundTask fragmentHolder,
        DatabaseReference nodeRef,
        boolean devicesNumberManager,
        DatabaseReference rootRef,
        String userId,
        NewDevice device,
        int devicesNumber)
    {
        this.fragmentHolder = fragmentHolder;
        this.nodeRef = nodeRef;
        this.incrementDeviceCount = devicesNumberManager;
        this.rootRef = rootRef;
        this.userId = userId;
        this.device = device;
        this.devicesNumber = devicesNumber;
    }


    /**
    * Called when user device has successfully been registered with the database or whenever an
    * Exception is generated while trying to do so.
    *
    * @param task the Task that is about to be completed.
    */
    @Override
    public void onComplete(Task task) {

        // The cast expects the holder to contain a SyncFragment; any other fragment throws
        // ClassCastException.
        SyncFragment fragment = (SyncFragment) fragmentHolder.target;

        /* Task ERROR */

        if(!task.isSuccessful()){
            // create a custom DatabaseError with the stack trace and pass it to the error handler method
            StringWriter stackTrace = new StringWriter();
            // The stack trace is appended to the message registered for code -11, and the error
            // shown carries that same code.
            task.getException().printStackTrace(new PrintWriter(stackTrace));
            UserActivity.handleDatabaseError(fragment.activity, DatabaseError.fromException(task.getException()));

            // dismiss progress bar
            if(fragment.progressBar != null && fragment.progressBar.isShown())
                fragment.progressBar.setVisibility(View.GONE);

            // reset user session and return
            UserActivity.resetUserSession(fragment.activity);
            // Returning here leaves the preferences, the device list and the database counter
            // untouched after a failed registration.
            return;
        }


        /* Task SUCCESSFUL */

        // this is the reference to the new device node
        String deviceNodeKey = nodeRef.getKey();

        // Increment user number of devices on the database
        if(incrementDeviceCount) {
            DatabaseReference userInfoNode = rootRef
                    .child("users/usersInformation")
                    .child(userId)
                    .child("info/numberOfDevices");

            // server value telling the database to increment the node's current value by 1
            Map<String, Object> incrementOperation = new HashMap<>();
            // This builds the server value {".sv": {"increment": 1}}, so the database adds 1 to
            // the stored count itself instead of receiving a locally computed total.
            incrementOperation.put("increment", 1L);
            Map<String, Object> increment = new HashMap<>();
            increment.put(".sv", Collections.unmodifiableMap(incrementOperation));

            // The write is not awaited, so the local count below is stored whatever its outcome.
            userInfoNode.setValue(Collections.unmodifiableMap(increment));
        }


        // store info about the device and user session
        SharedPreferences.Editor sharedPreferences = AppContext.appPrefs.getSharedPreferences(fragment.activity).edit();

        // just to store in the SharedPreferences
        sharedPreferences.putString("firebase_device_id", device.getDeviceId()); // to be kept locally
        sharedPreferences.putString("firebase_device_name", device.getDeviceName()); // to be kept locally
        sharedPreferences.putString("firebase_device_node_key", deviceNodeKey);  // to be kept locally

        // previous devices number, plus one if it was incremented on the database
        sharedPreferences.putInt("firebase_user_devices_number", devicesNumber + (incrementDeviceCount ? 1 : 0));
        sharedPreferences.putBoolean("firebase_device_synchronized", true);

        // the user has synced with the database and now has registered a device node on it
        sharedPreferences.putBoolean("firebase_database_synchronized_first_time", false);

        // apply() writes all these keys together in one asynchronous commit.
        sharedPreferences.apply();

        // dismiss progress bar
        if(fragment.progressBar != null)
            fragment.progressBar.setVisibility(View.GONE);

        /* prepare app UI for dialog display */

        device.setDeviceNodeKey(deviceNodeKey);

        // The shared static list is created on first use. Each call appends the device, so a
        // repeated completion adds it again.
        ArrayList<Device> devices = SyncFragment.devices;
        if(devices == null)
            SyncFragment.devices = devices = new ArrayList<>();
        devices.add(device);

        // Display the devices dialog
        fragment.openDeviceDialog(devicesNumber, true);
    }
}
