/*
 * Shows the signed-in user's synchronized devices and registers the current phone against the
 * user's Firebase Realtime Database account. When the view is created, it fills the header from
 * counts cached in shared preferences. If the phone is online and a Firebase user exists, it then
 * runs AsyncPopLvDevices, which reads the subscription node and, when the subscription is active,
 * the user's devices node. That second read either registers this phone (as the first device, in a
 * free slot, or by a known id) or finds it as the current device, then fills the list through
 * DevicesLvAdapter. The adapter's edit and delete rows open a rename dialog or a confirmation
 * fragment. The preferences file, the static click timestamp and the syncInProgress flag are
 * shared across these steps, and syncDevice starts SynchronizationService behind a timed wait
 * dialog.
 */
package com.valrotor.easybudget.usersAndSynchronization;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.SystemClock;
import android.support.design.widget.Snackbar;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.text.InputType;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.valrotor.easybudget.Database;
import com.valrotor.easybudget.Fragment_Confirmation;
import com.valrotor.easybudget.MainActivity;
import com.valrotor.easybudget.R;
import com.valrotor.easybudget.earningAndTracking.AnalyticsTracker;
import com.valrotor.easybudget.earningAndTracking.PurchasesValidation;
import com.valrotor.easybudget.usersAndSynchronization.onlineDataModels.Device;
import com.valrotor.easybudget.usersAndSynchronization.onlineDataModels.NewDevice;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.auth.FirebaseUser;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.ValueEventListener;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Relies on its host for several things: UserActivity's static toolbar and userLogout, a support
 * action bar, and an R.id.fragment_container_internal container into which Fragment_Confirmation
 * screens are added with the back-stack tag F_C.
 */
public class Fragment_Synchronization extends Fragment {

    /**
     * Set to true before the service starts, and nothing in this class sets it back to false, so
     * it stays true for the life of this instance. While it is true, retrieveDevicesInformation
     * skips the first-time warning confirmation.
     */
    private boolean syncInProgress = false;      // This flag is updated when a synchronization process is running
    /**
     * Static, so one 500 ms debounce window is shared by the menu, the offline Retry action and
     * the edit row, across every instance. For example, a menu tap at 10000 ms causes a Retry tap
     * at 10300 ms to be ignored.
     */
    private static long mLastClickTime = 0;

    /**
     * Root reference, built once when the class loads. Every read and write below goes through
     * child paths under users/usersInformation/<uid> or users/usersDevices/<uid>.
     */
    private static final DatabaseReference sFirebaseRef = FirebaseDatabase.getInstance()
            .getReferenceFromUrl(MainActivity.FIREBASE_DATABASE_ROOT_URL);

    /**
     * Holds the activity from getActivity(). The code also casts it to AppCompatActivity,
     * FragmentActivity and Activity, so the host must be an AppCompatActivity.
     */
    private Context ctx;
    /**
     * Root view assigned in onViewCreated. The setters, snackbars and Firebase callbacks all look
     * up widgets through it, so they must run after that assignment.
     */
    private View view;

    /**
     * Only captures ctx and inflates the layout. Widget setup waits for onViewCreated, which needs
     * both ctx and the inflated view.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        setHasOptionsMenu(true); // Enable onPrepareOptionsMenu callback

        ctx = getActivity();

        AnalyticsTracker.BuildTracker_And_SendScreenName(AnalyticsTracker.TrackerName.APP_TRACKER, this.ctx, "Fragment Synchronization");

        return inflater.inflate(R.layout.fragment_user_sync, container, false);

    }

    /**
     * Shows cached values first, so the screen has numbers before any network reply. It starts the
     * live device load only when a connection exists and a Firebase user is signed in.
     */
    @Override
    public void onViewCreated(View v, Bundle savedInstanceState) {
        super.onViewCreated(v, savedInstanceState);

        view = v;

        // Same private preferences file that the async callbacks read and write. Keys starting
        // with firebase_ hold this phone's cached account and device identity.
        final SharedPreferences sharedPref = this.ctx.getSharedPreferences("com.valrotor.easybudget.SHAREDPREFERENCE_FILE", Context.MODE_PRIVATE);

        // Remove action bar elevation
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.LOLLIPOP) {
            ((AppCompatActivity) ctx).getSupportActionBar().setElevation(0);
        }

        // UserActivity.toolbar is static, so the host must have set it before this view is
        // created.
        UserActivity.toolbar.setTitle(this.ctx.getString(R.string.synchronization));

        ((TextView) view.findViewById(R.id.textview_user_email)).setText(String.format("%s: %s", this.ctx.getString(R.string.email),
                sharedPref.getString("firebase_email", "")));

        // Defaults to 1 device when no count has been cached yet.
        final int numberDevices = sharedPref.getInt("firebase_user_devices_number", 1);
        int activeSubs = sharedPref.getInt("active_subscription", 1);

        // The cached subscription level picks the device cap: values above 2 give 5, values 1 and
        // 2 give 2, and 0 or below shows 0 of 0. For example, level 3 with 1 cached device shows 1
        // used and 4 remaining, and the default level 1 gives a cap of 2.
        if (activeSubs > 2) {
            setTextViewsDevicesUsage(numberDevices, 5);
        } else if (activeSubs > 0) {
            setTextViewsDevicesUsage(numberDevices, 2);
        } else { // No active subscription
            setTextViewsDevicesUsage(0, 0);
        }

        final FirebaseUser firebaseUser = FirebaseAuth.getInstance().getCurrentUser();

        // When offline, checkInternetConnection has already posted its own Retry snackbar, so the
        // else branch only hides the spinner and shows the no-internet label.
        if (checkInternetConnection()) {
            if (firebaseUser == null) { // Authentication error
                // Online but with no signed-in user, the code logs out instead of loading devices.
                UserActivity.userLogout(this.ctx);
            } else {
                // The uid is the only parameter the task reads. An empty uid also leads to logout
                // inside doInBackground.
                new AsyncPopLvDevices().execute(firebaseUser.getUid());
                (view.findViewById(R.id.textview_user_no_internet_access)).setVisibility(View.GONE);
            }
        } else {
            (view.findViewById(R.id.progressbar_user_devices_loading)).setVisibility(View.GONE);
            (view.findViewById(R.id.textview_user_no_internet_access)).setVisibility(View.VISIBLE);
        }
    }

    /**
     * Adds this screen's menu items. The refresh item, whichever menu supplies it, is hidden in
     * onPrepareOptionsMenu.
     */
    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        inflater.inflate(R.menu.menu_synchronization, menu);
        super.onCreateOptionsMenu(menu, inflater);

    }

    @Override
    public void onPrepareOptionsMenu(Menu menu) {
        super.onPrepareOptionsMenu(menu);

        // findItem returns null when no inflated menu holds the refresh id, hence the null check
        // before hiding it.
        MenuItem itemRefreshDevices = menu.findItem(R.id.action_user_refresh);
        if (itemRefreshDevices != null) {
            itemRefreshDevices.setVisible(false);
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Protect against potential double clicks
        if (SystemClock.elapsedRealtime() - mLastClickTime < 500) {
            // Returning true reports the repeated tap as handled, so nothing else acts on it.
            return true;
        }
        mLastClickTime = SystemClock.elapsedRealtime();

        switch (item.getItemId()) {
            case R.id.action_synchronization_help:
                // The help action opens Fragment_Confirmation with arguments 1 and 5, the same
                // pair added after the first device is registered. What those values select is up
                // to Fragment_Confirmation.
                Fragment fragment = new Fragment_Confirmation();

                Bundle args = new Bundle();
                args.putInt("com.valrotor.easybudget.VARIABLE_1", 1);
                args.putInt("com.valrotor.easybudget.VARIABLE_2", 5);
                fragment.setArguments(args);
                ((FragmentActivity) ctx).getSupportFragmentManager().beginTransaction().add(R.id.fragment_container_internal, fragment).addToBackStack("F_C").commit();
                break;
            default:
                // Any other item falls through to the default handling and its result.
                return super.onOptionsItemSelected(item);
        }
        return true;
    }

    /**
     * Starts a fresh AsyncPopLvDevices for the current Firebase user. Each call repeats both the
     * subscription read and the devices read. It is called after a rename, after a registration
     * and from the offline Retry action.
     */
    protected void refreshDevicesList() {

        final FirebaseAuth authData = FirebaseAuth.getInstance();
        final FirebaseUser userData = FirebaseAuth.getInstance().getCurrentUser();

        // Check for authentication
        if (authData == null || userData == null) {
            UserActivity.userLogout(this.ctx);
        } else {
            new AsyncPopLvDevices().execute(userData.getUid());
        }
    }

    /**
     *  Start a synchronization using SynchronizationService with the given operation
     *  (1 = sync device).
     */
    protected void syncDevice(int Operation) {

        // Set before the service starts, so the first-time warning in retrieveDevicesInformation
        // stays suppressed while this sync runs.
        syncInProgress = true;

        int cancelTime = 0;

        // Operation 1 sizes the wait from the local transaction count. Any other value uses a
        // fixed 8 seconds and sets the activity result to 1 for the activity's caller.
        if (Operation == 1) {
            Database db = new Database(this.ctx);

            db.open();

            // Cancel dialog after one second per 100 transactions in db
            Cursor cursor = db.fetchTransactions();
            // Integer division by 100, then clamped to 4–15 seconds. For example, 250 rows give 2,
            // which is raised to 4; 900 rows give 9; and 3000 rows give 30, which is capped at 15.
            cancelTime = cursor.getCount() / 100;

            if (cancelTime < 4) {
                cancelTime = 4;
            } else if (cancelTime > 15) {
                cancelTime = 15;
            }

            // Only the row count is needed, so the cursor and database are closed at once.
            cursor.close();
            db.close();
        } else {
            cancelTime = 8;
            getActivity().setResult(1);
        }

        final ProgressDialog dialog = new ProgressDialog(this.ctx);
        dialog.setMessage(this.ctx.getString(R.string.wait) + "...");
        // Not cancelable, so only the delayed runnable below closes the dialog. Its closing is
        // timed and not tied to the service finishing.
        dialog.setCancelable(false);
        try {
            // show() can throw once the activity window is gone. The exception is swallowed, so
            // the service below still starts.
            dialog.show();
        } catch (Exception e) {
            // The 'wait' message is not essential
        }

        // Start the synchronization service
        final Intent serviceIntent = new Intent(this.ctx, SynchronizationService.class);
        // The operation code goes to the service under the VARIABLE_1 extra key.
        serviceIntent.putExtra("com.valrotor.easybudget.VARIABLE_1", Operation);
        this.ctx.startService(serviceIntent);

        // Cancel dialog after 'X' seconds
        Handler handler = new Handler();
        // The no-argument Handler binds to the calling thread's looper. cancelTime is copied into
        // a final local so the anonymous runnable can capture it.
        final int finalCancelTime = cancelTime;
        Runnable dismissDialogAfter = new Runnable() {
            @Override
            public void run() {
                // isShowing covers a dialog whose show() failed or that was already closed.
                if (dialog != null && dialog.isShowing()) {
                    dialog.dismiss();
                }
            }
        };

        // Seconds become milliseconds: a cancelTime of 9 posts the dismissal 9000 ms later.
        handler.postDelayed(dismissDialogAfter, finalCancelTime * 1000);
    }

    private void setTextViewsDevicesUsage(int numberDevices, int maxDevices) {
        // A negative remainder, for example 6 devices with a cap of 5, shows the max-reached text.
        // Zero or more uses the plural string, including 0 for the 0-of-0 no-subscription case.
        final int remainingDevices = maxDevices - numberDevices;

        if (remainingDevices < 0) {
            ((TextView) view.findViewById(R.id.textview_user_remaining_devices)).setText(this.ctx.getString(R.string.max_devices_reached));
        } else {
            // The count is passed twice: once to pick the plural form, once as its format
            // argument.
            String remainingSpace = this.ctx.getResources().getQuantityString(R.plurals.plurals_remaining_devices,
                    remainingDevices, remainingDevices);
            ((TextView) view.findViewById(R.id.textview_user_remaining_devices)).setText(remainingSpace);
        }
        ((TextView) view.findViewById(R.id.textview_user_devices_count)).setText(Integer.toString(numberDevices));
    }

    /**
     * Returns true when the active network reports it is connected. On false it also posts an
     * indefinite snackbar with a Retry action, so every caller that gets false already has user
     * feedback.
     */
    private boolean checkInternetConnection() {
        ConnectivityManager connMgr = (ConnectivityManager) this.ctx.getSystemService(Context.CONNECTIVITY_SERVICE);
        // getActiveNetworkInfo returns null when no network is active, and that counts as offline.
        NetworkInfo networkInfo = connMgr.getActiveNetworkInfo();

        if (networkInfo != null && networkInfo.isConnected()) {
            return true;
        } else {
            // No internet connection available
            final Snackbar snackbar = Snackbar.make(view, this.ctx.getString(R.string.no_internet_access), Snackbar.LENGTH_INDEFINITE);
            snackbar.setAction(this.ctx.getString(R.string.retry), new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Retry uses the same static timestamp as the menu, so taps closer than 500 ms
                    // apart do nothing.
                    if (SystemClock.elapsedRealtime() - mLastClickTime >= 500) {
                        mLastClickTime = SystemClock.elapsedRealtime();

                        // If still offline, this call posts another Retry snackbar instead of
                        // reloading.
                        if (checkInternetConnection()) {

                            refreshDevicesList();

                            // findViewById can return null, so the label is hidden only when it is
                            // found.
                            View textView = view.findViewById(R.id.textview_user_no_internet_access);
                            if (textView != null) {
                                textView.setVisibility(View.GONE);
                            }
                        }
                    }
                }
            });

            snackbar.setActionTextColor(ContextCompat.getColor(this.ctx, R.color.red_primary_color));
            // The message TextView is found through the design library's snackbar_text id and
            // recolored to white.
            TextView tv = (TextView) snackbar.getView().findViewById(R.id.snackbar_text);
            tv.setTextColor(ContextCompat.getColor(this.ctx, R.color.white));
            snackbar.show();

            // Dismiss snackbar after 4 seconds
            Handler handler = new Handler();
            Runnable dismissSnackbarAfter = new Runnable() {
                @Override
                public void run() {
                    snackbar.dismiss();
                }
            };

            // LENGTH_INDEFINITE never hides by itself, so this posted runnable is what removes the
            // snackbar.
            handler.postDelayed(dismissSnackbarAfter, 4000);

            return false;
        }

    }

    /**
     * Loads the device list for one uid. doInBackground only registers single-value Firebase
     * listeners and returns. The work happens later in their callbacks, which Firebase delivers on
     * the main thread: first the subscription read, then the device read, registration or lookup,
     * and attaching deviceAdapter. Each load or refresh uses a new task instance.
     */
    private class AsyncPopLvDevices extends AsyncTask<String, Void, Boolean> {

        /**
         * Built in the device callback and attached to the ListView in a UI-thread runnable.
         */
        DevicesLvAdapter deviceAdapter;

        @Override
        protected void onPreExecute() {
            // The spinner shown here is hidden when a list is attached, or when a rename fails.
            view.findViewById(R.id.progressbar_user_devices_loading).setVisibility(View.VISIBLE);
        }

        @Override
        protected Boolean doInBackground(final String... params) {

            // Only the first parameter is used.
            final String userId = params[0];

            if (TextUtils.isEmpty(userId)) {
                UserActivity.userLogout(ctx);
                return false;
            } else {
                // goOnline reconnects in case an earlier expired-subscription result called
                // goOffline.
                DatabaseReference.goOnline();
                // Check subscription status
                sFirebaseRef.child("users").child("usersInformation").child(userId).addListenerForSingleValueEvent(new ValueEventListener() {
                    @Override
                    public void onDataChange(DataSnapshot snapshot) {

                        // A user-information node with no children is treated as an authentication
                        // failure: an error snackbar, then logout.
                        if (!snapshot.hasChildren()) {
                            final String errorAuthentication = ctx.getString(R.string.error_authentication);
                            Snackbar snackbar = Snackbar.make(view, errorAuthentication, Snackbar.LENGTH_LONG);

                            TextView tv = (TextView) snackbar.getView().findViewById(R.id.snackbar_text);
                            tv.setTextColor(ContextCompat.getColor(ctx, R.color.red_accent_color_custom_text));
                            snackbar.show();

                            UserActivity.userLogout(ctx);
                        } else {

                            // Firebase returns whole numbers as Long, so maxDevices is unboxed to
                            // long before narrowing to int.
                            boolean subscriptionActive = (boolean) snapshot.child("subsActive").getValue();
                            int maxDevices = (int) (long) snapshot.child("maxDevices").getValue();

                            // Caps below 2 are raised to 2, so a stored 0 or 1 behaves like the
                            // two-device plan.
                            if (maxDevices < 2) {
                                maxDevices = 2;
                            }

                            // For an active subscription, devices load with this cap. The global
                            // subscriber state is updated only for caps 2 and 5; a cap such as 3
                            // leaves it unchanged.
                            if (subscriptionActive) {
                                // Refresh devices list
                                retrieveDevicesInformation(userId, maxDevices);

                                if (maxDevices == 2) {
                                    PurchasesValidation.subscriberState = PurchasesValidation.SubscriberState.SUBS_ACTIVE_2_DEVICES;
                                } else if (maxDevices == 5) {
                                    PurchasesValidation.subscriberState = PurchasesValidation.SubscriberState.SUBS_ACTIVE_5_DEVICES;
                                }
                            } else {
                                // Subscription expired
                                if (!subscriptionActive) {
                                    // On expiry, the code disconnects from Firebase, pops the top
                                    // back-stack entry and shows an error dialog that only
                                    // dismisses itself.
                                    DatabaseReference.goOffline();
                                    (((FragmentActivity) ctx).getSupportFragmentManager()).popBackStack();

                                    AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(ctx);

                                    dialogBuilder.setTitle(ctx.getString(R.string.error));
                                    dialogBuilder.setMessage(ctx.getString(R.string.subscription_expired));
                                    dialogBuilder.setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {
                                        @Override
                                        public void onClick(DialogInterface dialog, int id) {
                                            dialog.dismiss();
                                        }
                                    });
                                    dialogBuilder.show();
                                }
                            }
                        }
                    }

                    @Override
                    public void onCancelled(DatabaseError databaseError) {
                        // Cancelled reads go to handleFirebaseErrors, which picks the message from
                        // the error code.
                        handleFirebaseErrors(databaseError);
                    }
                });
            }

            // Returns as soon as the read is requested, before any data has arrived.
            return true;
        }

        /**
         * Reads every child of users/usersDevices/<uid> once and splits them: allDevicesList keeps
         * every entry in node order, and usedDevicesList keeps the used ones. Then it makes sure
         * this phone is registered, finds its index, caches counts and attaches the adapter. An
         * index in allDevicesList is taken as slot number minus one.
         */
        private void retrieveDevicesInformation(final String userId, final int maxDevices) {

            final ArrayList<Device> usedDevicesList = new ArrayList<>();
            final ArrayList<Device> allDevicesList = new ArrayList<>();

            final DatabaseReference ref = sFirebaseRef.child("users").child("usersDevices").child(userId);
            ref.addListenerForSingleValueEvent(new ValueEventListener() {
                @Override
                public void onDataChange(DataSnapshot snapshot) {

                    final SharedPreferences sharedPref = ctx.getSharedPreferences("com.valrotor.easybudget.SHAREDPREFERENCE_FILE", Context.MODE_PRIVATE);
                    // The editor writes to the same file as sharedPref. apply updates the
                    // in-memory values at once, so later reads through sharedPref see the puts.
                    final SharedPreferences.Editor editor = ctx.getSharedPreferences("com.valrotor.easybudget.SHAREDPREFERENCE_FILE", Context.MODE_PRIVATE).edit();

                    // Stays -1 when this phone is not found among the used devices.
                    int currentDevice = -1;

                    if (snapshot.hasChildren()) {
                        for (DataSnapshot deviceSnapshot : snapshot.getChildren()) {
                            // Each child is mapped onto Device. Used entries go into both lists,
                            // unused entries only into allDevicesList.
                            Device deviceToDisplay = deviceSnapshot.getValue(Device.class);

                            if (deviceToDisplay.getUsed()) {
                                usedDevicesList.add(deviceToDisplay);
                            }

                            allDevicesList.add(deviceToDisplay);
                        }
                    }

                    // No used device yet: register this one as the first device
                    if (usedDevicesList.size() == 0) {
                        // Sets the account's device count to 1, then stores this phone at the
                        // device1 node.
                        sFirebaseRef.child("users").child("usersInformation").child(userId).child("numberDevices").setValue(1);

                        // Save new Device created in firebase database
                        final NewDevice newDevice = new NewDevice(ctx);
                        newDevice.setDeviceNumber(1);
                        ref.child("device1").setValue(newDevice);

                        editor.putString("firebase_device_name", newDevice.getDeviceName());
                        editor.putString("firebase_device_id", newDevice.getDeviceId());
                        editor.putInt("firebase_user_devices_number", 1);
                        // Starts a full device sync behind the wait dialog. syncInProgress is then
                        // set again, keeping the first-time warning below suppressed.
                        syncDevice(1);
                        syncInProgress = true;
                        // This apply also commits the name, id and count put above, so the lookup
                        // below finds the new device.
                        editor.putBoolean("firebase_database_synchronized_first_time", true).apply();

                        // A local Device mirrors what was just written, so this pass can match and
                        // list it without a second read.
                        Device deviceCreated = new Device(true, 0, newDevice.getDeviceNumber(), newDevice.getDeviceName(),
                                newDevice.getDeviceId());

                        usedDevicesList.add(deviceCreated);
                        allDevicesList.add(deviceCreated);

                        // Shows the same confirmation (1, 5) as the help menu item.
                        Fragment fragment = new Fragment_Confirmation();
                        Bundle args = new Bundle();
                        args.putInt("com.valrotor.easybudget.VARIABLE_1", 1);
                        args.putInt("com.valrotor.easybudget.VARIABLE_2", 5);
                        fragment.setArguments(args);
                        ((FragmentActivity) ctx).getSupportFragmentManager().beginTransaction().add(R.id.fragment_container_internal, fragment).addToBackStack("F_C").commit();
                    }

                    // Find the used device with same parameters stored in Shared preferences
                    final String currentDeviceName = sharedPref.getString("firebase_device_name", null);
                    final String currentDeviceId = sharedPref.getString("firebase_device_id", null);

                    // Both cached values must be non-empty. A match needs a used device with the
                    // same name and the same id.
                    if (!TextUtils.isEmpty(currentDeviceName) && !TextUtils.isEmpty(currentDeviceId)) {
                        for (Device device : allDevicesList) {
                            if (device.getUsed() && currentDeviceName.equals(device.getDeviceName()) && currentDeviceId.equals(device.getDeviceId())) {
                                // This is an index into allDevicesList, not usedDevicesList; the
                                // adapter later converts it.
                                currentDevice = allDevicesList.indexOf(device);
                                break;
                            }
                        }
                    }

                    // If device not found in database, try to create it
                    if (currentDevice < 0) {

                        // saveNewDevice returns 1 when it registers the phone or finds its id not
                        // yet synced locally, 0 when the id is known and synced, -1 when the cap
                        // is reached, and -2 when offline.
                        int deviceStatus = saveNewDevice(userId, maxDevices, allDevicesList);

                        // Only results 1, 0 and -1 change the screen here. After a successful
                        // registration, or when the device is already registered, the list is
                        // loaded again, so the device is shown on the next pass.
                        if (deviceStatus == 1) {
                            // Clearing the first-time flag lets the warning branch run on the next
                            // pass. That branch skips adding a second confirmation while the one
                            // added here is on top.
                            editor.putBoolean("firebase_database_synchronized_first_time", false);

                            // Also save in shared preferences the fact user bought Pro
                            editor.putBoolean("pro_version_purchased", true).apply();

                            // Also set in memory for code that reads PurchasesValidation directly.
                            PurchasesValidation.isProUser = true;

                            Fragment fragment = new Fragment_Confirmation();
                            Bundle args = new Bundle();
                            args.putInt("com.valrotor.easybudget.VARIABLE_1", 1);
                            args.putInt("com.valrotor.easybudget.VARIABLE_2", 1);
                            fragment.setArguments(args);
                            ((FragmentActivity) ctx).getSupportFragmentManager().beginTransaction().add(R.id.fragment_container_internal, fragment).addToBackStack("F_C").commit();

                            // Reloads, so the saved device is found as current on the next pass.
                            refreshDevicesList();

                        } else if (deviceStatus == 0) { // Already registered
                            refreshDevicesList();

                        } else if (deviceStatus == -1) { // Device not saved

                            // Cap reached: the code warns, shows the cap as the used count, and
                            // lists the used devices. currentDevice is still -1 here, so no row is
                            // marked current and every row offers delete.
                            final Snackbar snackbar = Snackbar.make(view, ctx.getString(R.string.max_devices_reached), Snackbar.LENGTH_INDEFINITE);
                            TextView tv = (TextView) snackbar.getView().findViewById(R.id.snackbar_text);
                            tv.setTextColor(ContextCompat.getColor(ctx, R.color.red_accent_color_custom_text));
                            snackbar.show();

                            // Dismiss snackbar after 5 seconds
                            Handler handler = new Handler();
                            Runnable dismissSnackbarAfter = new Runnable() {
                                @Override
                                public void run() {
                                    snackbar.dismiss();
                                }
                            };
                            // The indefinite snackbar is removed after 5000 ms by this posted
                            // runnable.
                            handler.postDelayed(dismissSnackbarAfter, 5000);

                            ((TextView) view.findViewById(R.id.textview_user_remaining_devices)).setText(ctx.getString(R.string.max_devices_reached));
                            ((TextView) view.findViewById(R.id.textview_user_devices_count)).setText(Integer.toString(maxDevices));

                            deviceAdapter = new DevicesLvAdapter(ctx, usedDevicesList, currentDevice);

                            final ListView listView = (ListView) view.findViewById(R.id.listview_user_devices);
                            if (listView != null) {
                                // Execute the following inside the uiThread
                                ((Activity) ctx).runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        view.findViewById(R.id.progressbar_user_devices_loading).setVisibility(View.GONE);
                                        listView.setAdapter(deviceAdapter);
                                    }
                                });
                            }
                        }
                    } else {

                        // Warn user if no previous synchronization has been done on this device and if the saved name and id already exist in database
                        if (!syncInProgress && !sharedPref.getBoolean("firebase_database_synchronized_first_time", false)) {

                            // Adds the warning confirmation only if the top back-stack entry is
                            // not already tagged F_C, so two are never stacked.
                            FragmentManager fm = ((FragmentActivity) ctx).getSupportFragmentManager();
                            int count = fm.getBackStackEntryCount();
                            String previousTag = "noFragment";

                            // With an empty back stack, count is 0 and the placeholder tag stays.
                            if (count - 1 >= 0) {
                                previousTag = fm.getBackStackEntryAt(count - 1).getName();
                            }

                            if (!"F_C".equals(previousTag)) {
                                Fragment fragment = new Fragment_Confirmation();

                                Bundle args = new Bundle();
                                args.putInt("com.valrotor.easybudget.VARIABLE_1", 1);
                                args.putInt("com.valrotor.easybudget.VARIABLE_2", 1);
                                fragment.setArguments(args);
                                fm.beginTransaction().add(R.id.fragment_container_internal, fragment).addToBackStack("F_C").commit();
                            }
                        }

                        // Converts the allDevicesList index into the position of the same device
                        // in usedDevicesList, which is what the rows use. For example, with [A
                        // unused, B used], B has index 1 in the full list but position 0 in the
                        // used list.
                        deviceAdapter = new DevicesLvAdapter(ctx, usedDevicesList, usedDevicesList.indexOf(allDevicesList.get(currentDevice)));

                        // Caches the used count that onViewCreated shows before the next load
                        // finishes.
                        editor.putInt("firebase_user_devices_number", usedDevicesList.size());

                        // Stored as a 1-based slot: index 0 becomes 1.
                        editor.putInt("firebase_current_device_number", currentDevice + 1).apply();

                        final ListView listView = (ListView) view.findViewById(R.id.listview_user_devices);
                        if (listView != null) {
                            // Execute the following in the UIThread
                            ((Activity) ctx).runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    // The header uses the fresh used count and the server cap, not
                                    // the cached subscription level.
                                    setTextViewsDevicesUsage(usedDevicesList.size(), maxDevices);
                                    view.findViewById(R.id.progressbar_user_devices_loading).setVisibility(View.GONE);
                                    listView.setAdapter(deviceAdapter);
                                }
                            });
                        }
                    }
                }

                @Override
                public void onCancelled(DatabaseError databaseError) {
                    handleFirebaseErrors(databaseError);
                }
            });
        }

        /**
         * Tries to register this phone in one of the user's slots and returns an outcome code. The
         * Firebase writes use setValue without completion listeners, so a return of 1 means only
         * that the writes were requested.
         */
        private int saveNewDevice(final String userId, final int maxDevices, final ArrayList<Device> allDevicesList) {

            final SharedPreferences.Editor editor = ctx.getSharedPreferences("com.valrotor.easybudget.SHAREDPREFERENCE_FILE", Context.MODE_PRIVATE).edit();

            // Create new Device
            final NewDevice newDevice = new NewDevice(ctx);

            // Check if device already exists and it's assigned
            for (Device device : allDevicesList) {
                // Matches on id alone among used devices. The name and slot stored in the database
                // then replace the cached ones.
                if (device.getUsed() && device.getDeviceId().equals(newDevice.getDeviceId())) {

                    editor.putBoolean("firebase_device_synchronized", true);
                    editor.putString("firebase_device_name", device.getDeviceName());
                    editor.putString("firebase_device_id", device.getDeviceId());
                    editor.putInt("firebase_current_device_number", device.getDeviceNumber());
                    editor.apply();

                    DbFirebaseMethods db = new DbFirebaseMethods(ctx);
                    db.open();

                    // The result depends on the local database: if it has not completed a first
                    // sync, the result is 1 and the caller handles it like a new registration; if
                    // it has, the result is 0.
                    if (!device.getUsed() || !db.isDatabaseSynchronizedOneTime()) {
                        db.close();
                        return 1;
                    } else {
                        db.close();
                        return 0; // Already synchronized
                    }
                }
            }

            int numberDevices = 0;
            // Walks the slots in order until the first unused one, counting only the used devices
            // before it. For example, [used, used, unused, used] gives slot 3 with a count of 2.
            int firstAvailableSlot = -1;

            // Find the first unused device slot
            for (Device device : allDevicesList) {
                if (!device.getUsed()) {
                    // Slots are 1-based: index 2 becomes slot 3, stored under device3.
                    firstAvailableSlot = allDevicesList.indexOf(device) + 1;
                    break;
                } else {
                    // Count already assigned devices
                    numberDevices++;
                }
            }

            // If it's -1, a new device is added to the list
            if (firstAvailableSlot < 0) {
                // When every entry is used, the new slot goes after the last one; for example, 2
                // devices give slot 3.
                firstAvailableSlot = allDevicesList.size() + 1;
            }

            // Allow this available slot to be replaced if user remaining devices are enough
            if (numberDevices >= maxDevices) {
                return -1;
            }

            // -2 is returned after checkInternetConnection has shown its own snackbar. The caller
            // shows nothing more for this value.
            if (!checkInternetConnection()) {
                return -2;
            }

            newDevice.setDeviceNumber(firstAvailableSlot);

            // Save the new device created in database
            final String newDevicePosition = "device" + Integer.toString(firstAvailableSlot);
            // Writes the device under device<slot>, replacing whatever an unused entry held there.
            sFirebaseRef.child("users").child("usersDevices").child(userId).child(newDevicePosition).setValue(newDevice);

            numberDevices++;

            // The account's numberDevices gets the counter after adding this device.
            sFirebaseRef.child("users").child("usersInformation").child(userId).child("numberDevices").setValue(numberDevices);

            // Store necessary variables
            editor.putBoolean("firebase_device_synchronized", true);
            editor.putString("firebase_device_name", newDevice.getDeviceName());
            editor.putString("firebase_device_id", newDevice.getDeviceId());
            editor.putInt("firebase_current_device_number", firstAvailableSlot);
            editor.putInt("firebase_user_devices_number", numberDevices);
            editor.apply();

            return 1;
        }

        /**
         * Opens a rename dialog for the row at position. The OK button's listener is set after
         * show(), so a failed check keeps the dialog open. A valid name is written to that slot's
         * deviceName, and then the list reloads.
         */
        private void editDevice(final int position, final List<Device> listDevices) {

            // Protect against potential double clicks
            if (SystemClock.elapsedRealtime() - mLastClickTime < 500) {
                return;
            }
            // Shares the static 500 ms debounce with the menu and the Retry action.
            mLastClickTime = SystemClock.elapsedRealtime();

            // The old name is kept so the completion callback can tell whether the cached
            // own-device name must change.
            final String currentDeviceName = listDevices.get(position).getDeviceName();

            // Edit dialog
            final AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(ctx);

            dialogBuilder.setTitle(ctx.getString(R.string.edit_device));
            dialogBuilder.setMessage(ctx.getString(R.string.name));

            // A 10 dp margin converted to pixels. The view padding becomes 20 dp on the sides, 5
            // dp on top and 10 dp at the bottom.
            int margin = MainActivity.convertDpToPx(10, (ctx.getResources().getDisplayMetrics()));

            final EditText edittext = (EditText) (((AppCompatActivity) ctx).getLayoutInflater()).inflate(R.layout.item_edittext, null);
            edittext.setInputType(InputType.TYPE_TEXT_FLAG_CAP_SENTENCES);
            edittext.setText(currentDeviceName);
            // Puts the cursor at the end of the current name.
            edittext.setSelection(currentDeviceName.length());

            dialogBuilder.setView(edittext, margin * 2, margin / 2, margin * 2, margin);

            // A null listener only creates the OK button; its handler is attached after show().
            dialogBuilder.setPositiveButton(ctx.getString(R.string.ok), null);

            dialogBuilder.setNegativeButton(ctx.getString(R.string.cancel), new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int whichButton) {
                    // Do nothing here
                }
            });

            final AlertDialog alertDialog = dialogBuilder.create();
            alertDialog.show();

            // Manipulate positive button to avoid action performing dismiss dialog
            Button theButton = alertDialog.getButton(DialogInterface.BUTTON_POSITIVE);
            // getButton returns the button only once the dialog is shown, which is why this comes
            // after show().
            theButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    // The name must be non-empty, 3 to 200 characters long, and different from
                    // every name in the list, including the row's own. For example, pressing OK
                    // without editing fails as already used.
                    final String newDeviceName = edittext.getText().toString();

                    // Validate the new name
                    if (TextUtils.isEmpty(newDeviceName)) {
                        edittext.setError(ctx.getString(R.string.error_field_required));
                        return;
                    } else if (newDeviceName.length() < 3) {
                        edittext.setError(String.format(ctx.getString(R.string.error_short_value), "3"));
                        return;
                    } else if (newDeviceName.length() > 200) {
                        edittext.setError(ctx.getString(R.string.error));
                        return;
                    }

                    // Check if new name not already used in the list of devices
                    for (Device device : listDevices) {
                        if (newDeviceName.equals(device.getDeviceName())) {
                            edittext.setError(ctx.getString(R.string.error_name_already_used));
                            return;
                        }
                    }

                    // Clears an earlier error before the network step.
                    edittext.setError(null);

                    // When offline, the dialog stays open and checkInternetConnection shows its
                    // snackbar.
                    if (checkInternetConnection()) {

                        // Get from preferences current user
                        String mFirebaseUserId = ctx.getSharedPreferences("com.valrotor.easybudget.SHAREDPREFERENCE_FILE", Context.MODE_PRIVATE)
                                .getString("firebase_user_id", null);

                        // The uid comes from the cached firebase_user_id key, not from
                        // FirebaseAuth. An empty value shows login failed and logs out.
                        if (TextUtils.isEmpty(mFirebaseUserId)) {
                            Snackbar snackbar = Snackbar.make(view, ctx.getString(R.string.login_failed), Snackbar.LENGTH_LONG);

                            TextView tv = (TextView) snackbar.getView().findViewById(R.id.snackbar_text);
                            tv.setTextColor(ContextCompat.getColor(ctx, R.color.red_primary_color));
                            snackbar.show();
                            UserActivity.userLogout(ctx);
                            return;
                        }

                        // Get a reference to the device's name to edit from database
                        final String deviceToEditNumber = "device" + Integer.toString(listDevices.get(position).getDeviceNumber());
                        // The path uses the device's stored slot number; for example, slot 3
                        // targets usersDevices/<uid>/device3.
                        DatabaseReference.goOnline();
                        final DatabaseReference ref = sFirebaseRef.child("users").child("usersDevices").child(mFirebaseUserId).child(deviceToEditNumber);

                        // The dialog closes and the spinner shows only after the validation and
                        // connection checks pass.
                        alertDialog.dismiss();
                        view.findViewById(R.id.progressbar_user_devices_loading).setVisibility(View.VISIBLE);

                        Map<String, Object> mapDeviceName = new HashMap<>();
                        mapDeviceName.put("deviceName", newDeviceName);
                        // updateChildren changes only deviceName and leaves the device's other
                        // fields in place.
                        ref.updateChildren(mapDeviceName, new DatabaseReference.CompletionListener() {
                            @Override
                            public void onComplete(DatabaseError firebaseError, DatabaseReference firebase) {

                                if (firebaseError == null) {
                                    SharedPreferences sharedPref = ctx.getSharedPreferences("com.valrotor.easybudget.SHAREDPREFERENCE_FILE", Context.MODE_PRIVATE);

                                    // The cached name is updated only when the renamed device is
                                    // this phone's cached one, so the name-and-id lookup keeps
                                    // matching.
                                    if (currentDeviceName.equals(sharedPref.getString("firebase_device_name", null))) {
                                        SharedPreferences.Editor editor = ctx.getSharedPreferences("com.valrotor.easybudget.SHAREDPREFERENCE_FILE", Context.MODE_PRIVATE).edit();
                                        editor.putString("firebase_device_name", newDeviceName).apply();
                                    }

                                    // The reload hides the spinner once the new list is attached.
                                    refreshDevicesList();

                                    Snackbar snackbar = Snackbar.make(view, ctx.getString(R.string.success), Snackbar.LENGTH_LONG);

                                    TextView tv = (TextView) snackbar.getView().findViewById(R.id.snackbar_text);
                                    tv.setTextColor(ContextCompat.getColor(ctx, R.color.white));
                                    snackbar.show();
                                } else {
                                    // With no reload after a failure, the spinner is hidden here.
                                    view.findViewById(R.id.progressbar_user_devices_loading).setVisibility(View.GONE);

                                    Snackbar snackbar = Snackbar.make(view, ctx.getString(R.string.error), Snackbar.LENGTH_LONG);

                                    TextView tv = (TextView) snackbar.getView().findViewById(R.id.snackbar_text);
                                    tv.setTextColor(ContextCompat.getColor(ctx, R.color.red_primary_color));
                                    snackbar.show();
                                }
                            }
                        });
                    }

                }
            });
        }

        /**
         * Deletes nothing itself. It opens Fragment_Confirmation with arguments 1 and 0 plus the
         * device's name and id, and leaves the action to that fragment.
         */
        private void deleteDevice(final String deviceName, final String deviceID) {

            Fragment fragment = new Fragment_Confirmation();

            Bundle args = new Bundle();
            args.putInt("com.valrotor.easybudget.VARIABLE_1", 1);
            args.putInt("com.valrotor.easybudget.VARIABLE_2", 0);
            args.putString("com.valrotor.easybudget.VALUE", deviceName);
            args.putString("com.valrotor.easybudget.ID", deviceID);
            fragment.setArguments(args);

            ((FragmentActivity) ctx).getSupportFragmentManager().beginTransaction().add(R.id.fragment_container_internal, fragment).addToBackStack("F_C").commit();
        }

        /**
         * Maps a DatabaseError code to a message. One group of codes offers Retry, one asks the
         * user to retry later, one logs out with login failed, and any other code shows a generic
         * error.
         */
        private void handleFirebaseErrors(DatabaseError databaseError) {

            boolean giveUserRetry = false;
            String errorToShow;
            switch (databaseError.getCode()) {
                case -24:
                case -4:
                    errorToShow = ctx.getString(R.string.no_internet_access);
                    giveUserRetry = true;
                    break;
                case -10:
                    errorToShow = ctx.getString(R.string.error_try_again_in_minutes);
                    break;
                case -7:
                case -6:
                case -3:
                    errorToShow = ctx.getString(R.string.login_failed);
                    // Logout runs before the message is built and shown.
                    UserActivity.userLogout(ctx);
                    break;
                default:
                    errorToShow = ctx.getString(R.string.error);
            }

            // The snackbar is shown only while the fragment still has ctx and view. A
            // NullPointerException while building it is swallowed.
            if (ctx != null && view != null) {
                try {
                    final Snackbar snackbar = Snackbar.make(view, errorToShow, Snackbar.LENGTH_LONG);
                    if (giveUserRetry) {
                        snackbar.setAction(ctx.getString(R.string.retry), new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                // Retry starts a new task for the current user, or logs out if
                                // there is none.
                                final FirebaseUser userData = FirebaseAuth.getInstance().getCurrentUser();
                                if (userData == null) {
                                    UserActivity.userLogout(ctx);
                                } else {
                                    new AsyncPopLvDevices().execute(userData.getUid());
                                }
                            }
                        });

                        snackbar.setActionTextColor(ContextCompat.getColor(ctx, R.color.red_primary_color));
                    }

                    TextView tv = (TextView) snackbar.getView().findViewById(R.id.snackbar_text);
                    tv.setTextColor(ContextCompat.getColor(ctx, R.color.white));
                    snackbar.show();
                } catch (NullPointerException ignored) {
                    // The message is not essential
                }
            }
        }

        /**
         * List adapter over the used devices. currentDevice is a position in that list: the
         * matching row keeps the currently-used label and hides delete, and other rows hide the
         * label and offer delete. A value of -1 matches no row.
         */
        private class DevicesLvAdapter extends BaseAdapter {

            /**
             * Shadows the fragment's ctx; every construction shown passes the fragment's own ctx.
             */
            private final Context ctx;
            private final List<Device> listDevices;
            private final int currentDevice;

            public DevicesLvAdapter(final Context context, final List<Device> listDevices, final int currentDevice) {
                this.ctx = context;
                this.listDevices = listDevices;
                this.currentDevice = currentDevice;
            }

            @Override
            public int getCount() {
                return this.listDevices.size();
            }

            @Override
            public Object getItem(int position) {
                return this.listDevices.get(position);
            }

            @Override
            public long getItemId(int position) {
                // The row id comes from the item's hashCode.
                return getItem(position).hashCode();
            }

            @SuppressLint("InflateParams")
            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                // Inflates a row only when no recycled view is given. Inflating with a null parent
                // is why InflateParams is suppressed.
                if (convertView == null) {
                    convertView = LayoutInflater.from(this.ctx).inflate(R.layout.item_device, null);
                }

                final Device device = (Device) getItem(position);

                // Context.getDrawable(int) exists from Lollipop on; older versions go through
                // ContextCompat.
                if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.LOLLIPOP) {
                    ((ImageView) convertView.findViewById(R.id.imageview_item_device_type)).setImageDrawable(this.ctx.getDrawable(R.drawable.ic_android_logo));
                } else {
                    ((ImageView) convertView.findViewById(R.id.imageview_item_device_type)).setImageDrawable(ContextCompat.getDrawable(this.ctx, R.drawable.ic_android_logo));
                }
                ((TextView) convertView.findViewById(R.id.textview_item_device_name)).setText(device.getDeviceName());

                // Manage edit item line and click behavior
                View editLayout = convertView.findViewById(R.id.linearlayout_item_device_edit);
                // The row position is stored in the tag, and the click handler reads it back to
                // pick the device to rename.
                editLayout.setTag(position);
                editLayout.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        int pos = (int) v.getTag();
                        editDevice(pos, listDevices);
                    }
                });

                // The current device cannot be deleted from this list.
                if (this.currentDevice == position) {
                    convertView.findViewById(R.id.linearlayout_item_device_delete).setVisibility(View.GONE);
                } else {
                    // Hide the "currently used" label
                    convertView.findViewById(R.id.textview_item_device_currently_used).setVisibility(View.INVISIBLE);
                    // Manage delete item line and click behavior
                    View deleteLayout = convertView.findViewById(R.id.linearlayout_item_device_delete);
                    // Delete reads the position from the tag and passes the clicked device's name
                    // and id to deleteDevice.
                    deleteLayout.setTag(position);
                    deleteLayout.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            int pos = (int) v.getTag();
                            Device clickedDevice = (Device) getItem(pos);
                            deleteDevice(clickedDevice.getDeviceName(), clickedDevice.getDeviceId());
                        }
                    });
                }
                return convertView;
            }
        }
    }
}
