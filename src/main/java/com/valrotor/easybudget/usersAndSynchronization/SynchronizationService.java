/*
 * Runs a background two-way sync between the app's local database and a per-user tree in the
 * Firebase Realtime Database. onStartCommand turns an integer extra into a SyncType and starts one
 * syncThread. run() checks sign-in and the minimum app version, and startSyncProcess checks the
 * subscription and device registration. It then hands off to newUser, newDevice, or the staged
 * path: push deletions, download unseen objects in two phases, upload unsynced rows. Every stage
 * shares two counters, objectsToBeSynchronized and objectsSynchronized, and each async callback
 * bumps them and calls finalSyncStep4 once they meet. finalSyncStep4 runs once, recalculates and
 * reorders local data, stores sync flags and stops the service.
 */
package com.valrotor.easybudget.usersAndSynchronization;

import android.app.NotificationManager;
import android.app.Service;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.net.Uri;
import android.os.Environment;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.support.annotation.Nullable;
import android.support.v7.app.AlertDialog;
import android.text.TextUtils;
import android.util.Log;
import android.widget.Toast;

import com.valrotor.easybudget.Database;
import com.valrotor.easybudget.MainActivity;
import com.valrotor.easybudget.R;
import com.valrotor.easybudget.alarmsAndNotifications.AppNotificationManager;
import com.valrotor.easybudget.usersAndSynchronization.onlineDataModels.AccountOnlineData;
import com.valrotor.easybudget.usersAndSynchronization.onlineDataModels.AccountOnlineDataUpload;
import com.valrotor.easybudget.usersAndSynchronization.onlineDataModels.BudgetOnlineData;
import com.valrotor.easybudget.usersAndSynchronization.onlineDataModels.BudgetOnlineDataUpload;
import com.valrotor.easybudget.usersAndSynchronization.onlineDataModels.CategoryOnlineData;
import com.valrotor.easybudget.usersAndSynchronization.onlineDataModels.CategoryOnlineDataUpload;
import com.valrotor.easybudget.usersAndSynchronization.onlineDataModels.CreditCardOnlineData;
import com.valrotor.easybudget.usersAndSynchronization.onlineDataModels.CreditCardOnlineDataUpload;
import com.valrotor.easybudget.usersAndSynchronization.onlineDataModels.ScheduledTransactionOnlineData;
import com.valrotor.easybudget.usersAndSynchronization.onlineDataModels.ScheduledTransactionOnlineDataUpload;
import com.valrotor.easybudget.usersAndSynchronization.onlineDataModels.TransactionOnlineData;
import com.valrotor.easybudget.usersAndSynchronization.onlineDataModels.TransactionOnlineDataUpload;
import com.valrotor.easybudget.usersAndSynchronization.onlineDataModels.TransactionTemplateOnlineData;
import com.valrotor.easybudget.usersAndSynchronization.onlineDataModels.TransactionTemplateOnlineDataUpload;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.auth.FirebaseUser;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.Query;
import com.google.firebase.database.ValueEventListener;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.nio.channels.FileChannel;
import java.text.DecimalFormat;
import java.text.NumberFormat;
import java.util.Calendar;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;
import java.util.Timer;
import java.util.TimerTask;

/**
 * Started service with no binding. All work happens on a syncThread, so onStartCommand returns at
 * once. The thread ends the service itself through the outer stopSelf when the sync completes or
 * hits an error path.
 */
public class SynchronizationService extends Service {
    public SynchronizationService() {
    }

    @Override
    public void onCreate() {

    }

    /**
     * Called for each start intent; the intent decides which kind of sync runs, and the method
     * returns before any network work starts.
     */
    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        Context ctx = getApplicationContext();
        // The sync mode arrives as an int extra, with -1 as the default when the extra is absent.
        // Any negative value, including that default, shows the error toast and starts no thread.
        int syncTypeRequired = intent.getExtras().getInt("com.valrotor.easybudget.VARIABLE_1",-1);
        if(syncTypeRequired<0) {
            Toast.makeText(ctx, ctx.getString(R.string.error), Toast.LENGTH_LONG).show();
        }else {
            // A fresh thread for each accepted start command. The service itself is passed as the
            // Context, so the thread's inner calls to stopSelf and getSharedPreferences resolve to
            // this service.
            syncThread t = new syncThread(this,syncTypeRequired);
            t.start();
        }
        // START_NOT_STICKY: if the process is killed mid-sync, the system does not recreate the
        // service. An interrupted sync only runs again when something sends a new start intent.
        return START_NOT_STICKY;
    }

    @Override
    public IBinder onBind(Intent intent) {
        // Binding is not offered; callers talk to the service only through start intents and the
        // int extra.
        return null;
    }

    @Override
    public void onDestroy() {
        // Notification id 100 is the single progress and error notification posted by
        // showNotification. Cancelling it here removes it when the service is destroyed, whichever
        // path called stopSelf.
        NotificationManager notificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
        notificationManager.cancel(100);
    }

    /**
     * Sync modes. The integers callers send are mapped in the syncThread constructor, and that
     * mapping does not follow declaration order: 1 is NEW_USER, 2 NEW_DEVICE, 3 ONLY_UPLOAD, 4
     * ONLY_DELETED, 5 AUTOMATIC.
     */
    private enum SyncType {
        NORMAL,
        AUTOMATIC,
        NEW_USER,
        NEW_DEVICE,
        ONLY_UPLOAD,
        ONLY_DELETED
    }

    /**
     * One sync run. Its fields are shared between this thread and the database callbacks. Counter
     * updates go through the synchronized modify methods, and finalSyncStep4 is synchronized and
     * guarded by finalStepExecuted, so it acts only once however many callbacks reach it.
     */
    public class syncThread extends Thread {
        private final Context ctx;
        private final String userId;
        /**
         * Points at usersDatabase/<userId>. Every object collection this class reads or writes
         * (transactions, accounts, credit cards, scheduled transactions, categories, budgets,
         * templates) is a child of this node.
         */
        private final DatabaseReference userDatabaseRoot;
        private final SyncType syncType;
        /**
         * Slot of this install in the account, read from preferences. It is -1 when unset, which
         * startSyncProcess and newDevice reject as a login failure. It selects which
         * device1..device5 flag on remote objects belongs to this install.
         */
        private final int deviceNumber;
        /**
         * Text form of the slot used to build child keys such as "device3" for queries and flag
         * writes.
         */
        private final String deviceNumberText;
        /**
         * Slot number followed by one random digit. It is prefixed to local row ids to build
         * online ids for objects that have none yet.
         */
        private final String deviceObjectIdPrefix;
        /**
         * Set when downloads change categories, budgets or accounts, so finalSyncStep4 reorders
         * those lists. newDevice sets all three because it rebuilds everything.
         */
        private boolean isCategoriesChanged, isBudgetsChanged, isAccountsChanged;
        /**
         * Account names whose balance must be recalculated at the end. They are collected from
         * downloaded accounts and transactions; being a set, each account is recalculated only
         * once even when many of its transactions arrive.
         */
        private Set<String> accountsChanged;
        /**
         * finalStepExecuted makes finalSyncStep4 act once. showFinalStepNotification is cleared by
         * EndTimer. errorMessageShowed stops later onCancelled callbacks from stacking further
         * error dialogs once one has been shown.
         */
        private boolean finalStepExecuted, showFinalStepNotification, errorMessageShowed;
        /**
         * Schedules EndTimer 20 seconds after run() begins. Completion and every error path that
         * calls handleFirebaseErrors cancel it.
         */
        private Timer timer;
        /**
         * Progress counters shared by all phases. A phase adds its expected work, often a
         * placeholder of 1 per pending query that is later replaced by adding count - 1. Callbacks
         * add completed work, and a phase is finished once objectsSynchronized is at least
         * objectsToBeSynchronized.
         */
        private int objectsToBeSynchronized, objectsSynchronized;
        /**
         * Package name cached for getIdentifier lookups that turn icon names back into drawable
         * ids.
         */
        private final String packageName;

        /**
         * Reads all per-install settings from the shared preference file once, so the run uses a
         * fixed user id, device slot and id prefix even if preferences change while it is in
         * progress.
         */
        public syncThread(Context context, int syncTypeRequired) {
            this.isCategoriesChanged = false;
            this.isBudgetsChanged = false;
            this.isAccountsChanged = false;
            this.accountsChanged = new HashSet<>();
            this.timer = new Timer();
            this.ctx = context;
            this.objectsToBeSynchronized = 0;
            this.objectsSynchronized = 0;
            switch (syncTypeRequired) {
                case 0:
                    syncType = SyncType.NORMAL;
                    break;
                case 1:
                    syncType = SyncType.NEW_USER;
                    break;
                case 2:
                    syncType = SyncType.NEW_DEVICE;
                    break;
                case 3:
                    syncType = SyncType.ONLY_UPLOAD;
                    break;
                case 4:
                    syncType = SyncType.ONLY_DELETED;
                    break;
                case 5:
                    syncType = SyncType.AUTOMATIC;
                    break;
                // An unknown non-negative code does not fail the run; it is logged and treated as
                // a NORMAL sync.
                default:
                    syncType = SyncType.NORMAL;
                    Log.e("FastBudget: SyncService", "Wrong syncType");
            }
            SharedPreferences sharedPref = ctx.getSharedPreferences("com.valrotor.easybudget.SHAREDPREFERENCE_FILE", MODE_PRIVATE);
            // May be null. run() refuses to sync when it is empty or differs from the uid of the
            // signed-in Firebase user.
            this.userId = sharedPref.getString("firebase_user_id", null);
            // Slot number stored when this install was registered. The -1 default makes later
            // checks reject the run.
            deviceNumber = sharedPref.getInt("firebase_current_device_number", -1);
            deviceNumberText = Integer.toString(deviceNumber);
            String deviceRandomNumber = sharedPref.getString("firebase_device_random_number", "");
            // Generated once per install and kept in preferences, so online ids built from the
            // prefix stay stable across runs. Math.random() * 9.99 truncated to int always gives
            // one digit 0..9; for example 0.73 * 9.99 = 7.29, which becomes "7".
            if (TextUtils.isEmpty(deviceRandomNumber)) {
                deviceRandomNumber = Integer.toString((int) (Math.random() * 9.99));
                getSharedPreferences("com.valrotor.easybudget.SHAREDPREFERENCE_FILE", MODE_PRIVATE).edit().putString("firebase_device_random_number", deviceRandomNumber).apply();
            }
            // Example: device slot 2 with digit 7 gives the prefix "27", so local transaction row
            // 15 is uploaded as "27-15".
            this.deviceObjectIdPrefix = deviceNumberText + deviceRandomNumber;
            this.finalStepExecuted = false;
            // Stays true unless EndTimer fires before the final step; then finalSyncStep4 skips
            // posting its "(3)" notification.
            this.showFinalStepNotification = true;
            this.errorMessageShowed = false;
            this.packageName = ctx.getPackageName();
            // With no user id the reference falls back to the database root, but run() stops
            // before any read or write under it in that case.
            if (!TextUtils.isEmpty(this.userId)) {
                userDatabaseRoot = FirebaseDatabase.getInstance().getReferenceFromUrl(MainActivity.FIREBASE_DATABASE_ROOT_URL).child("usersDatabase").child(userId);
            } else {
                userDatabaseRoot = FirebaseDatabase.getInstance().getReferenceFromUrl(MainActivity.FIREBASE_DATABASE_ROOT_URL);
            }
        }

        /**
         * Entry point of the thread: checks the signed-in user, starts the progress notification
         * and timer, then reads the minimum app version. Everything after that read continues
         * inside Firebase callbacks rather than on this thread.
         */
        @Override
        public void run() {
            // The connection is opened here; the exit paths of later steps, including
            // finalSyncStep4, close it again with goOffline.
            DatabaseReference.goOnline();
            FirebaseUser fireUser = FirebaseAuth.getInstance().getCurrentUser();
            // All three must hold: a stored user id, a signed-in user, and equal uids. Otherwise
            // the internal code -4 shows the login-failed message and stops the service.
            if (TextUtils.isEmpty(userId) || fireUser == null || !fireUser.getUid().equals(userId)) {
                handleFirebaseErrors(-4);
                DatabaseReference.goOffline();
                return;
            }

            // "(1)" marks the first phase in the progress notification; normalSyncDownload2 and
            // finalSyncStep4 later post "(2)" and "(3)".
            showNotification(ctx.getString(R.string.wait) + "(1)", false);
            // EndTimer only hides the notification after 20 seconds; it does not abort the sync or
            // stop the service.
            timer.schedule(new EndTimer(), 20000);

            // Single global value holding the lowest app versionCode allowed to sync. It is read
            // once, before anything user-specific is touched.
            final DatabaseReference firebaseRef = FirebaseDatabase.getInstance().getReferenceFromUrl(MainActivity.FIREBASE_DATABASE_ROOT_URL).child("appVersion").child("versionCode14+");
            firebaseRef.addListenerForSingleValueEvent(new ValueEventListener() {
                @Override
                public void onDataChange(DataSnapshot dataSnapshot) {
                    int appVersionOnline;
                    try {
                        // A missing value makes getValue() return null and toString() throw, and a
                        // non-numeric value makes parseInt throw. Both land in the catch and end
                        // with error 1000.
                        appVersionOnline = Integer.parseInt(dataSnapshot.getValue().toString());
                    } catch (Exception e) {
                        showErrorMessage(ctx.getString(R.string.error) + ": 1000", true);
                        DatabaseReference.goOffline();
                        timer.cancel();
                        stopSelf();
                        return;
                    }

                    int appVersionLocale;
                    try {
                        // versionCode of the installed package; a lookup failure ends the run with
                        // error 1001.
                        appVersionLocale = ctx.getPackageManager().getPackageInfo(ctx.getPackageName(), 0).versionCode;
                    } catch (PackageManager.NameNotFoundException e) {
                        showErrorMessage(ctx.getString(R.string.error) + ": 1001", true);
                        DatabaseReference.goOffline();
                        timer.cancel();
                        stopSelf();
                        return;
                    }
                    // Sync only when 0 < required <= installed. Example: required 20 with
                    // installed 18 falls to the update message, and a required value of 0 or less
                    // also blocks every install.
                    if (appVersionOnline > 0 && appVersionOnline <= appVersionLocale) {
                        startSyncProcess();
                    } else {
                        // The same preference file is read and edited here to throttle how often
                        // the update message appears.
                        SharedPreferences sharedPref = ctx.getSharedPreferences("com.valrotor.easybudget.SHAREDPREFERENCE_FILE", MODE_PRIVATE);
                        SharedPreferences.Editor editor = ctx.getSharedPreferences("com.valrotor.easybudget.SHAREDPREFERENCE_FILE", MODE_PRIVATE).edit();
                        // Throttle for background modes: if the update message was recorded less
                        // than 30 s ago and this run is AUTOMATIC, ONLY_UPLOAD or ONLY_DELETED,
                        // the notification is only cleared. Example: message at T, now T+10 s,
                        // silent; now T+40 s, shown again and the timestamp reset. NORMAL runs
                        // always show it.
                        if (sharedPref.getLong("last_update_app_message", 0) > System.currentTimeMillis() - 30000 && (syncType == SyncType.AUTOMATIC || syncType == SyncType.ONLY_UPLOAD || syncType == SyncType.ONLY_DELETED))
                            showNotification("", false);
                        else {
                            showErrorMessage(ctx.getString(R.string.error_update_app_version), false);
                            // The error notification carries the store intent built in
                            // showNotification, so tapping it opens the app's store page.
                            showNotification(ctx.getString(R.string.error_update_app_version), true);
                            editor.putLong("last_update_app_message", System.currentTimeMillis()).apply();
                        }
                        DatabaseReference.goOffline();
                        // Cancelling the timer keeps EndTimer from cancelling notification 100, so
                        // the update notification just posted stays visible.
                        timer.cancel();
                    }
                }

                @Override
                public void onCancelled(DatabaseError firebaseError) {
                    // Firebase error codes go through the same message mapping as the internal
                    // negative codes.
                    handleFirebaseErrors(firebaseError.getCode());
                    DatabaseReference.goOffline();
                }
            });
        }

        /**
         * Chooses the path for syncType. NEW_USER and NEW_DEVICE start directly. Every other mode
         * first requires a completed first sync, an active subscription and a device registration
         * matching this install.
         */
        private void startSyncProcess() {
            final SharedPreferences sharedPref = ctx.getSharedPreferences("com.valrotor.easybudget.SHAREDPREFERENCE_FILE", MODE_PRIVATE);
            DatabaseReference firebaseRef;
            switch (syncType) {
                case NEW_USER:
                    newUser();
                    break;
                case NEW_DEVICE:
                    newDevice();
                    break;
                case ONLY_DELETED:
                case ONLY_UPLOAD:
                case NORMAL:
                case AUTOMATIC:
                    // The flag is only written by finalSyncStep4, so NORMAL, AUTOMATIC,
                    // ONLY_UPLOAD and ONLY_DELETED runs are refused until a NEW_USER or NEW_DEVICE
                    // run has finished once.
                    if (sharedPref.getBoolean("firebase_database_synchronized_first_time", false)) {
                        firebaseRef = FirebaseDatabase.getInstance().getReferenceFromUrl(MainActivity.FIREBASE_DATABASE_ROOT_URL);
                        // Account-wide information record under users/usersInformation, read once;
                        // it supplies the subscription state and the number of devices.
                        firebaseRef.child("users").child("usersInformation").child(userId).addListenerForSingleValueEvent(new ValueEventListener() {
                            @Override
                            public void onDataChange(DataSnapshot dataSnapshot) {
                                // A missing record, or a device slot below 1, is treated as a
                                // login failure (-3).
                                if (!dataSnapshot.hasChildren() || deviceNumber < 1) {
                                    handleFirebaseErrors(-3);
                                    DatabaseReference.goOffline();
                                } else {
                                    boolean subsActive = dataSnapshot.child("subsActive").getValue(Boolean.class);
                                    int numberDevices = dataSnapshot.child("numberDevices").getValue(Integer.class);
                                    // numberDevices is passed down as totalDevices. Deletion
                                    // markers are removed from the server only after that many
                                    // devices have acknowledged them.
                                    if (subsActive && numberDevices > 0) {
                                        // Registration record for this slot under
                                        // users/usersDevices; its deviceId must equal the id
                                        // stored locally when this install registered.
                                        firebaseRef.child("users").child("usersDevices").child(userId).child("device" + deviceNumberText).addListenerForSingleValueEvent(new ValueEventListener() {
                                            @Override
                                            public void onDataChange(DataSnapshot snapshot) {
                                                if (!snapshot.hasChildren()) {
                                                    handleFirebaseErrors(-3);
                                                    DatabaseReference.goOffline();
                                                } else {
                                                    String deviceId = snapshot.child("deviceId").getValue(String.class);
                                                    // A missing or different id makes this install count
                                                    // as no longer registered for the slot: generic
                                                    // error, sign-out, and firebase_device_synchronized
                                                    // cleared. The "-" default makes a missing local id
                                                    // differ from any stored one.
                                                    if (TextUtils.isEmpty(deviceId) || !deviceId.equals(sharedPref.getString("firebase_device_id", "-"))) {
                                                        handleFirebaseErrors(-2);
                                                        FirebaseAuth.getInstance().signOut();
                                                        DatabaseReference.goOffline();
                                                        SharedPreferences.Editor editor = ctx.getSharedPreferences("com.valrotor.easybudget.SHAREDPREFERENCE_FILE", MODE_PRIVATE).edit();
                                                        editor.putBoolean("firebase_device_synchronized", false);
                                                        editor.apply();
                                                    } else {
                                                        // Local database helper shared by every later step
                                                        // of this run and passed down through each phase;
                                                        // finalSyncStep4 closes it.
                                                        DbFirebaseMethods database = new DbFirebaseMethods(ctx);
                                                        database.openFirebase();
                                                        switch (syncType) {
                                                            case NORMAL:
                                                            case AUTOMATIC:
                                                                // NORMAL and AUTOMATIC run the full chain: deletion
                                                                // markers, download phase 1, download phase 2,
                                                                // upload, final step.
                                                                syncUploadDeletedObjects0(database, true, numberDevices);
                                                                break;
                                                            case ONLY_UPLOAD:
                                                                // ONLY_UPLOAD skips deletions and downloads and goes
                                                                // straight to the upload phase.
                                                                syncItemsUpload3(database);
                                                                break;
                                                            case ONLY_DELETED:
                                                                // ONLY_DELETED pushes deletion markers, skips all
                                                                // downloads, and ends in finalSyncStep4.
                                                                syncUploadDeletedObjects0(database, false, numberDevices);
                                                                break;
                                                            default:
                                                                syncUploadDeletedObjects0(database, true, numberDevices);
                                                                break;
                                                        }
                                                    }
                                                }
                                            }

                                            @Override
                                            public void onCancelled(DatabaseError firebaseError) {
                                                handleFirebaseErrors(firebaseError.getCode());
                                                DatabaseReference.goOffline();
                                            }
                                        });
                                    } else if (!subsActive) {
                                        new Handler(Looper.getMainLooper()).post(new Runnable() {
                                            @Override
                                            public void run() {
                                                Toast.makeText(ctx, ctx.getString(R.string.subscription_expired), Toast.LENGTH_LONG).show();
                                            }
                                        });
                                        DatabaseReference.goOffline();
                                        NotificationManager notificationManager = (NotificationManager) ctx.getSystemService(Context.NOTIFICATION_SERVICE);
                                        notificationManager.cancel(100);
                                        timer.cancel();
                                        stopSelf();
                                    } else {
                                        handleFirebaseErrors(-2);
                                        DatabaseReference.goOffline();
                                    }
                                }
                            }

                            @Override
                            public void onCancelled(DatabaseError firebaseError) {
                                handleFirebaseErrors(firebaseError.getCode());
                                DatabaseReference.goOffline();
                            }
                        });
                    } else {
                        // Never fully synchronized on this install: the stored user id is cleared
                        // and the user signed out, so run() refuses later syncs until a user id is
                        // stored again.
                        handleFirebaseErrors(-3);
                        ctx.getSharedPreferences("com.valrotor.easybudget.SHAREDPREFERENCE_FILE", MODE_PRIVATE).edit().putString("firebase_user_id", null).apply();
                        FirebaseAuth.getInstance().signOut();
                        DatabaseReference.goOffline();
                        NotificationManager notificationManager = (NotificationManager) ctx.getSystemService(Context.NOTIFICATION_SERVICE);
                        notificationManager.cancel(100);
                    }
            }
        }

        /**
         * Phase 0 pushes local deletion tombstones to the server as deletion markers. With
         * normalSync it also starts normalSyncDownload1 at once, so deletions and phase-1
         * downloads run in parallel on the same counters. Without it, the run ends in
         * finalSyncStep4 once every tombstone is handled.
         */
        private void syncUploadDeletedObjects0(final DbFirebaseMethods database, final boolean normalSync, final int totalDevices) {
            // The 4 reserves one slot for each download query of normalSyncDownload1: categories,
            // accounts, credit cards and scheduled transactions. Each query later replaces its
            // slot with its real item count.
            if (normalSync)
                this.objectsToBeSynchronized = 4;
            else
                this.objectsToBeSynchronized = 0;
            // Tombstones hold the onlineId, a numeric objectType and the deletion date of each
            // locally removed object.
            Cursor c = database.fetchDeletedObjects();
            // Example, NORMAL with 2 tombstones: 4 + 2 = 6 expected. If the four queries return 3,
            // 0, 1 and 0 items, the total becomes 6 + 2 - 1 + 0 - 1 = 6, and step 2 starts when 6
            // completions (2 tombstones, 3 categories, 1 card) are counted.
            objectsToBeSynchronized += c.getCount();
            if (c.moveToFirst()) {
                // Marker written over a deleted object: state 1 and all five device flags false
                // except this device's. Each other device's query for its own false flag then
                // picks the marker up.
                final Map<String, Object> deletedValuesMap = new HashMap<>();
                deletedValuesMap.put("state", 1);
                deletedValuesMap.put("device1", false);
                deletedValuesMap.put("device2", false);
                deletedValuesMap.put("device3", false);
                deletedValuesMap.put("device4", false);
                deletedValuesMap.put("device5", false);
                // Overrides the false written just above for this slot; for example device 3 ends
                // with device3 = true.
                deletedValuesMap.put("device" + deviceNumberText, true);

                int columnOnlineId = c.getColumnIndex("onlineId");
                final int columnObjectType = c.getColumnIndex("objectType");
                final int columnDeleteDate = c.getColumnIndex("objectDeleteDate");
                do {
                    final int objectType = c.getInt(columnObjectType);
                    final long deleteDate = c.getLong(columnDeleteDate);
                    final String onlineId = c.getString(columnOnlineId);
                    DatabaseReference objectRoot;
                    // objectType 0..6 selects the remote collection the tombstone refers to.
                    switch (objectType) {
                        case 0:
                            objectRoot = userDatabaseRoot.child("transactions");
                            break;
                        case 1:
                            objectRoot = userDatabaseRoot.child("accounts");
                            break;
                        case 2:
                            objectRoot = userDatabaseRoot.child("creditCards");
                            break;
                        case 3:
                            objectRoot = userDatabaseRoot.child("scheduledTransactions");
                            break;
                        case 4:
                            objectRoot = userDatabaseRoot.child("categories");
                            break;
                        case 5:
                            objectRoot = userDatabaseRoot.child("budgets");
                            break;
                        case 6:
                            objectRoot = userDatabaseRoot.child("transactionTemplates");
                            break;
                        default:
                            // Unknown type: continue inside a do-while jumps to the moveToNext
                            // test, so the row is skipped and its tombstone left in place.
                            continue;
                    }
                    final DatabaseReference reference = objectRoot;
                    // Reads only the remote id field first, so a marker is written only over an
                    // object that exists on the server under that id.
                    objectRoot.child(onlineId).child("id").addListenerForSingleValueEvent(new ValueEventListener() {
                        @Override
                        public void onDataChange(DataSnapshot dataSnapshot) {
                            // deletedValuesMap is shared by every row, so nextDate is set or
                            // removed right before each write to match that row's type.
                            if (dataSnapshot.exists() && onlineId.equals(dataSnapshot.getValue())) {
                                // scheduled transactions keep the date from which they were deleted
                                if (objectType == 3)
                                    deletedValuesMap.put("nextDate", deleteDate);
                                else
                                    deletedValuesMap.remove("nextDate");
                                // updateChildren changes only the listed fields, so the object's
                                // data fields stay on the server next to the marker. A scheduled
                                // transaction's nextDate is replaced by the delete date.
                                reference.child(onlineId).updateChildren(deletedValuesMap, new DatabaseReference.CompletionListener() {
                                    @Override
                                    public void onComplete(DatabaseError firebaseError, DatabaseReference firebase) {
                                        // On failure the tombstone is kept for the next sync, but
                                        // the item still counts as done so the run can finish.
                                        if (firebaseError == null) {
                                            database.openFirebase();
                                            database.deleteDeletedObject(onlineId);
                                        }
                                        modifyObjectsSynchronizedValue(1);
                                        if (normalSync)
                                            checkConditionAndLaunchStep2(totalDevices, database);
                                        else {
                                            if (objectsToBeSynchronized <= objectsSynchronized) {
                                                finalSyncStep4(database);
                                            }
                                        }
                                    }
                                });
                            } else {
                                // The object is not on the server under that id, so there is
                                // nothing to mark and the tombstone is simply dropped locally.
                                database.openFirebase();
                                database.deleteDeletedObject(onlineId);
                                modifyObjectsSynchronizedValue(1);
                                if (normalSync)
                                    checkConditionAndLaunchStep2(totalDevices, database);
                                else {
                                    if (objectsToBeSynchronized <= objectsSynchronized) {
                                        finalSyncStep4(database);
                                    }
                                }
                            }
                        }

                        @Override
                        public void onCancelled(DatabaseError firebaseError) {
                            // When no error was shown yet, this shows one and stops the service.
                            // The counters are not advanced for this item.
                            if (!errorMessageShowed)
                                handleFirebaseErrors(firebaseError.getCode());
                        }
                    });
                } while (c.moveToNext());
            }
            c.close();
            // Runs right after the loop has issued its reads, before any of their callbacks. With
            // ONLY_DELETED and no tombstones, 0 <= 0 ends the run here.
            if (normalSync)
                normalSyncDownload1(totalDevices, database);
            else if (objectsToBeSynchronized <= objectsSynchronized)
                finalSyncStep4(database);
        }

        /**
         * Download phase 1 for categories, accounts, credit cards and scheduled transactions,
         * fetching objects whose flag for this device is still false. Deletion markers are
         * acknowledged and applied locally; other objects are flagged as seen, then inserted or
         * updated locally. Each completed item calls checkConditionAndLaunchStep2.
         */
        private void normalSyncDownload1(final int totalDevices, final DbFirebaseMethods database) {
            final DatabaseReference categoriesRoot = userDatabaseRoot.child("categories");
            Query queryRef;
            // orderByChild with equalTo(false) returns only objects whose flag for this slot is
            // false, meaning objects this device has not processed yet.
            queryRef = categoriesRoot.orderByChild("device" + deviceNumberText).equalTo(false);
            queryRef.addListenerForSingleValueEvent(new ValueEventListener() {
                @Override
                public void onDataChange(DataSnapshot dataSnapshot) {
                    // Replaces this query's placeholder: n children add n - 1. Zero children adds
                    // -1, removing the slot, so the check below may start step 2.
                    modifyObjectsToBeSynchronizedValue((int) dataSnapshot.getChildrenCount() - 1);
                    if (!dataSnapshot.hasChildren()) {
                        checkConditionAndLaunchStep2(totalDevices, database);
                    } else {
                        for (DataSnapshot categories : dataSnapshot.getChildren()) {
                            final CategoryOnlineData category = categories.getValue(CategoryOnlineData.class);
                            String onlineId = category.getId();
                            int categoryEI = category.getEi();
                            final String categoryName = category.getName();

                            // state 1 is the deletion marker written by syncUploadDeletedObjects0
                            // on another device.
                            if (category.getState() == 1) {
                                // Starts at 1 for this device, whose own flag is false; that is
                                // why the query matched.
                                int syncDevices = 1;
                                if (category.getDevice1())
                                    syncDevices++;
                                if (category.getDevice2())
                                    syncDevices++;
                                if (category.getDevice3())
                                    syncDevices++;
                                if (category.getDevice4())
                                    syncDevices++;
                                if (category.getDevice5())
                                    syncDevices++;
                                // Example with totalDevices 3 and this device 2: device1 true
                                // gives 1 + 1 = 2 < 3, so only device2 is set. When device 3 later
                                // sees device1 and device2 true, 1 + 2 = 3 >= 3 and it removes the
                                // object.
                                if (syncDevices >= totalDevices) {
                                    // Neither removeValue nor the flag write below waits for
                                    // completion before the local delete and the count go ahead.
                                    categoriesRoot.child(onlineId).removeValue();
                                } else {
                                    categoriesRoot.child(onlineId).child("device" + deviceNumberText).setValue(true);
                                }
                                database.openFirebase();
                                // Local categories are looked up by the ei value and the online id
                                // together.
                                if (database.existCategoryFirebase(categoryEI, onlineId))
                                    database.deleteCategoryFirebase(categoryEI, onlineId);
                                modifyObjectsSynchronizedValue(1);
                                checkConditionAndLaunchStep2(totalDevices, database);

                            } else {
                                // The local copy is written only once the server has accepted the
                                // seen flag. A failed flag write leaves the object unapplied here
                                // and unflagged remotely, and it is not counted.
                                categoriesRoot.child(onlineId).child("device" + deviceNumberText).setValue(true, new DatabaseReference.CompletionListener() {
                                    @Override
                                    public void onComplete(DatabaseError firebaseError, DatabaseReference firebase) {
                                        if (firebaseError == null) {
                                            int position = category.getPosition();

                                            database.openFirebase();
                                            if (!database.existCategoryFirebase(categoryEI, onlineId)) {
                                                database.insertCategoryFirebase(onlineId, categoryEI, categoryName, category.getIconName(), category.getIconId(), position);
                                            } else {
                                                database.editCategoryFirebase(categoryEI, onlineId, categoryName, category.getIconName(), category.getIconId(), position);
                                            }
                                            // Icon ids are resolved again by name through
                                            // getIdentifier because a numeric drawable id from
                                            // another install may not match this one. A negative
                                            // stored id skips the lookup, and an unknown name
                                            // returns 0 and is ignored.
                                            if (category.getIconId() >= 0) {
                                                int iconId = ctx.getResources().getIdentifier(category.getIconName(), "drawable", packageName);
                                                if (iconId > 0)
                                                    database.setCategoryIconId(category.getEi(), category.getName(), iconId);
                                            }

                                            modifyObjectsSynchronizedValue(1);
                                            checkConditionAndLaunchStep2(totalDevices, database);
                                            // Makes finalSyncStep4 reorder both category lists.
                                            isCategoriesChanged = true;
                                        }

                                    }
                                });
                            }
                        }
                    }
                }

                @Override
                public void onCancelled(DatabaseError firebaseError) {
                    if (!errorMessageShowed)
                        handleFirebaseErrors(firebaseError.getCode());
                }
            });
            final DatabaseReference accountsRoot = userDatabaseRoot.child("accounts");
            queryRef = accountsRoot.orderByChild("device" + deviceNumberText).equalTo(false);
            queryRef.addListenerForSingleValueEvent(new ValueEventListener() {
                @Override
                public void onDataChange(DataSnapshot dataSnapshot) {
                    modifyObjectsToBeSynchronizedValue((int) dataSnapshot.getChildrenCount() - 1);
                    if (!dataSnapshot.hasChildren()) {
                        checkConditionAndLaunchStep2(totalDevices, database);
                    } else {
                        for (DataSnapshot accounts : dataSnapshot.getChildren()) {
                            final AccountOnlineData account = accounts.getValue(AccountOnlineData.class);
                            String onlineId = account.getId();

                            // Account deletion markers follow the same acknowledgement rule as
                            // categories, and the local account with this online id is removed.
                            if (account.getState() == 1) {
                                int syncDevices = 1;
                                if (account.getDevice1())
                                    syncDevices++;
                                if (account.getDevice2())
                                    syncDevices++;
                                if (account.getDevice3())
                                    syncDevices++;
                                if (account.getDevice4())
                                    syncDevices++;
                                if (account.getDevice5())
                                    syncDevices++;
                                if (syncDevices >= totalDevices) {
                                    accountsRoot.child(onlineId).removeValue();
                                } else {
                                    accountsRoot.child(onlineId).child("device" + deviceNumberText).setValue(true);
                                }
                                database.openFirebase();
                                if (database.existAccountFirebase(onlineId))
                                    database.deleteAccountFirebase(onlineId);
                                modifyObjectsSynchronizedValue(1);
                                checkConditionAndLaunchStep2(totalDevices, database);
                            } else {
                                accountsRoot.child(onlineId).child("device" + deviceNumberText).setValue(true, new DatabaseReference.CompletionListener() {
                                    @Override
                                    public void onComplete(DatabaseError firebaseError, DatabaseReference firebase) {
                                        if (firebaseError == null) {
                                            String name = account.getName();

                                            database.openFirebase();
                                            // No local account carries this online id yet, so it
                                            // is inserted with its full remote data, including
                                            // value and creation date.
                                            if (!database.existAccountFirebase(onlineId)) {
                                                if (database.isAccountOrCCard(name) == 0)
                                                    database.deleteAccountOnlyFirebase(name);
                                                database.insertAccountFirebase(onlineId, name, account.getValue(), account.getInitialFunds(), account.getCreationDate(), account.getIsoCurrency(), account.getExchangeRate(),
                                                        account.getPosition(), account.getNotes(), account.getVisibility());
                                            } else {
                                                // An edit passes neither the balance value nor the
                                                // creation date. The balance is recalculated from
                                                // transactions in finalSyncStep4 because the name is
                                                // added to accountsChanged.
                                                database.editAccountFirebase(onlineId, name, account.getNotes(), account.getIsoCurrency(), account.getExchangeRate(), account.getInitialFunds(), account.getPosition());
                                            }
                                            isAccountsChanged = true;
                                            // Queued by name because finalSyncStep4 fetches
                                            // accounts by name for the recalculation.
                                            accountsChanged.add(account.getName());

                                            modifyObjectsSynchronizedValue(1);
                                            checkConditionAndLaunchStep2(totalDevices, database);
                                        }
                                    }
                                });
                            }
                        }
                    }
                }

                @Override
                public void onCancelled(DatabaseError firebaseError) {
                    if (!errorMessageShowed)
                        handleFirebaseErrors(firebaseError.getCode());
                }
            });
            final DatabaseReference creditCardsRoot = userDatabaseRoot.child("creditCards");
            queryRef = creditCardsRoot.orderByChild("device" + deviceNumberText).equalTo(false);
            queryRef.addListenerForSingleValueEvent(new ValueEventListener() {
                @Override
                public void onDataChange(DataSnapshot dataSnapshot) {
                    modifyObjectsToBeSynchronizedValue((int) dataSnapshot.getChildrenCount() - 1);
                    if (!dataSnapshot.hasChildren()) {
                        checkConditionAndLaunchStep2(totalDevices, database);
                    } else {
                        for (DataSnapshot creditCards : dataSnapshot.getChildren()) {
                            final CreditCardOnlineData creditCard = creditCards.getValue(CreditCardOnlineData.class);
                            String onlineId = creditCard.getId();

                            // Credit card deletion markers use the same acknowledgement rule; the
                            // local card with this online id is removed.
                            if (creditCard.getState() == 1) {
                                int syncDevices = 1;
                                if (creditCard.getDevice1())
                                    syncDevices++;
                                if (creditCard.getDevice2())
                                    syncDevices++;
                                if (creditCard.getDevice3())
                                    syncDevices++;
                                if (creditCard.getDevice4())
                                    syncDevices++;
                                if (creditCard.getDevice5())
                                    syncDevices++;
                                if (syncDevices >= totalDevices) {
                                    creditCardsRoot.child(onlineId).removeValue();
                                } else {
                                    creditCardsRoot.child(onlineId).child("device" + deviceNumberText).setValue(true);
                                }
                                database.openFirebase();
                                if (database.existCreditCardFirebase(onlineId))
                                    database.deleteCreditCardFirebase(onlineId);
                                modifyObjectsSynchronizedValue(1);
                                checkConditionAndLaunchStep2(totalDevices, database);
                            } else {
                                creditCardsRoot.child(onlineId).child("device" + deviceNumberText).setValue(true, new DatabaseReference.CompletionListener() {
                                    @Override
                                    public void onComplete(DatabaseError firebaseError, DatabaseReference firebase) {
                                        if (firebaseError == null) {
                                            String name = creditCard.getName();

                                            database.openFirebase();
                                            if (!database.existCreditCardFirebase(onlineId)) {
                                                if (database.isAccountOrCCard(name) == 1)
                                                    database.deleteCreditCardOnlyFirebase(name);
                                                database.insertCreditCardFirebase(onlineId, name, creditCard.getAssociatedAccount(), creditCard.getLimit(), creditCard.getInterestRate(),
                                                        creditCard.getStartingDay(), creditCard.getPaymentDay(), creditCard.getLastPaymentDate(), creditCard.getNotes(),
                                                        creditCard.getIsoCurrency(), creditCard.getExchangeRate(), creditCard.getCreationDate(), creditCard.getPosition());
                                            } else {
                                                // Unlike the insert, the edit passes no creation
                                                // date or position for the card.
                                                database.editCreditCardFirebase(onlineId, name, creditCard.getAssociatedAccount(), creditCard.getLimit(), creditCard.getInterestRate(),
                                                        creditCard.getStartingDay(), creditCard.getPaymentDay(), creditCard.getLastPaymentDate(), creditCard.getNotes(),
                                                        creditCard.getIsoCurrency(), creditCard.getExchangeRate());
                                            }

                                            modifyObjectsSynchronizedValue(1);
                                            checkConditionAndLaunchStep2(totalDevices, database);
                                        }
                                    }
                                });
                            }
                        }
                    }

                }

                @Override
                public void onCancelled(DatabaseError firebaseError) {
                    if (!errorMessageShowed)
                        handleFirebaseErrors(firebaseError.getCode());
                }
            });
            final DatabaseReference scheduledTransactionsRoot = userDatabaseRoot.child("scheduledTransactions");
            queryRef = scheduledTransactionsRoot.orderByChild("device" + deviceNumberText).equalTo(false);
            queryRef.addListenerForSingleValueEvent(new ValueEventListener() {
                @Override
                public void onDataChange(DataSnapshot dataSnapshot) {
                    modifyObjectsToBeSynchronizedValue((int) dataSnapshot.getChildrenCount() - 1);
                    if (!dataSnapshot.hasChildren()) {
                        checkConditionAndLaunchStep2(totalDevices, database);
                    } else {
                        for (DataSnapshot scheduledTransactions : dataSnapshot.getChildren()) {
                            final ScheduledTransactionOnlineData scheduledTransaction = scheduledTransactions.getValue(ScheduledTransactionOnlineData.class);
                            String onlineId = scheduledTransaction.getId();

                            // Scheduled transaction markers are acknowledged like the others, and
                            // their generated transactions are removed as well.
                            if (scheduledTransaction.getState() == 1) {
                                int syncDevices = 1;
                                if (scheduledTransaction.getDevice1())
                                    syncDevices++;
                                if (scheduledTransaction.getDevice2())
                                    syncDevices++;
                                if (scheduledTransaction.getDevice3())
                                    syncDevices++;
                                if (scheduledTransaction.getDevice4())
                                    syncDevices++;
                                if (scheduledTransaction.getDevice5())
                                    syncDevices++;
                                if (syncDevices >= totalDevices) {
                                    scheduledTransactionsRoot.child(onlineId).removeValue();
                                } else {
                                    scheduledTransactionsRoot.child(onlineId).child("device" + deviceNumberText).setValue(true);
                                }
                                // On a scheduled-transaction marker, nextDate holds the delete
                                // date written by syncUploadDeletedObjects0. That date, with the
                                // parent id, selects which generated transactions are removed
                                // below.
                                long deleteDate = scheduledTransaction.getNextDate();
                                database.openFirebase();
                                if (database.existScheduledTransactionFirebase(onlineId))
                                    database.deleteScheduledTransactionFirebase(onlineId);
                                // Local transactions generated from this scheduled parent, as
                                // returned by fetchTransactionsByScheduledParentAndDate for that
                                // date, are deleted along with the parent; each needs both its
                                // local and online id.
                                Cursor t = database.fetchTransactionsByScheduledParentAndDate(onlineId, deleteDate);
                                if (t.moveToFirst()) {
                                    do {
                                        int stLocalId = t.getInt(t.getColumnIndex("_id"));
                                        String stOnlineId = t.getString(t.getColumnIndex("onlineId"));
                                        database.deleteTransaction(stLocalId, stOnlineId);
                                    } while (t.moveToNext());
                                }
                                t.close();
                                modifyObjectsSynchronizedValue(1);
                                checkConditionAndLaunchStep2(totalDevices, database);
                            } else {
                                scheduledTransactionsRoot.child(onlineId).child("device" + deviceNumberText).setValue(true, new DatabaseReference.CompletionListener() {
                                    @Override
                                    public void onComplete(DatabaseError firebaseError, DatabaseReference firebase) {
                                        if (firebaseError == null) {
                                            database.openFirebase();
                                            if (!database.existScheduledTransactionFirebase(onlineId)) {
                                                database.insertScheduledTransactionFirebase(onlineId, scheduledTransaction.getEi(), scheduledTransaction.getRepeatEvery(), scheduledTransaction.getPeriod(),
                                                        scheduledTransaction.getNumberOfRepeat(), scheduledTransaction.getNextDate(), scheduledTransaction.getValue(), scheduledTransaction.getCategory(),
                                                        scheduledTransaction.getAccount(), scheduledTransaction.getFromTo(), scheduledTransaction.getNotes(), scheduledTransaction.getPhotoName());
                                            } else {
                                                // The edit passes no ei value; only the insert sets
                                                // it.
                                                database.editScheduledTransactionFirebase(onlineId, scheduledTransaction.getRepeatEvery(), scheduledTransaction.getPeriod(),
                                                        scheduledTransaction.getNumberOfRepeat(), scheduledTransaction.getNextDate(), scheduledTransaction.getValue(), scheduledTransaction.getCategory(),
                                                        scheduledTransaction.getAccount(), scheduledTransaction.getFromTo(), scheduledTransaction.getNotes(), scheduledTransaction.getPhotoName());
                                            }
                                            modifyObjectsSynchronizedValue(1);
                                            checkConditionAndLaunchStep2(totalDevices, database);
                                        }
                                    }
                                });
                            }
                        }
                    }

                }

                @Override
                public void onCancelled(DatabaseError firebaseError) {
                    if (!errorMessageShowed)
                        handleFirebaseErrors(firebaseError.getCode());
                }
            });
        }

        /**
         * Gate between phase 1 and phase 2, called after each phase-1 completion and when a query
         * returns empty. When the counts meet, both counters are reset to 0 so phase 2 and the
         * upload count from scratch.
         */
        private void checkConditionAndLaunchStep2(int totalDevices, DbFirebaseMethods database) {
            if (objectsToBeSynchronized <= objectsSynchronized) {
                objectsToBeSynchronized = 0;
                objectsSynchronized = 0;
                normalSyncDownload2(totalDevices, database);
            }
        }

        /**
         * Download phase 2 for budgets and transaction templates (each only when its preference is
         * on) and for transactions, followed by the upload phase. Completions here check the
         * counters directly and call finalSyncStep4.
         */
        private synchronized void normalSyncDownload2(int totalDevices, final DbFirebaseMethods database) {
            // "(2)" replaces the phase-1 progress text.
            showNotification(ctx.getString(R.string.wait) + "(2)", false);

            final SharedPreferences sharedPref = ctx.getSharedPreferences("com.valrotor.easybudget.SHAREDPREFERENCE_FILE", MODE_PRIVATE);
            // Placeholders for the queries issued below: 1 for transactions plus 1 each for
            // budgets and templates when enabled. Both on gives 3; budgets off gives 2.
            modifyObjectsToBeSynchronizedValue(1 + (sharedPref.getBoolean("synchronize_budgets", true) ? 1 : 0) + (sharedPref.getBoolean("synchronize_transaction_templates", true) ? 1 : 0));
            Query queryRef;
            if (sharedPref.getBoolean("synchronize_budgets", true)) {
                final DatabaseReference budgetsRoot = userDatabaseRoot.child("budgets");
                queryRef = budgetsRoot.orderByChild("device" + deviceNumberText).equalTo(false);
                queryRef.addListenerForSingleValueEvent(new ValueEventListener() {
                    @Override
                    public void onDataChange(DataSnapshot dataSnapshot) {
                        modifyObjectsToBeSynchronizedValue((int) dataSnapshot.getChildrenCount() - 1);
                        // An empty result must still check the counters, because this query may be
                        // the last pending piece of work.
                        if (!dataSnapshot.hasChildren()) {
                            if (objectsToBeSynchronized <= objectsSynchronized) {
                                finalSyncStep4(database);
                            }
                        } else {
                            for (DataSnapshot budgets : dataSnapshot.getChildren()) {
                                final BudgetOnlineData budget = budgets.getValue(BudgetOnlineData.class);
                                String onlineId = budget.getId();

                                // Budget deletion markers use the same acknowledgement rule, then
                                // the local budget with this online id is removed.
                                if (budget.getState() == 1) {
                                    int syncDevices = 1;
                                    if (budget.getDevice1())
                                        syncDevices++;
                                    if (budget.getDevice2())
                                        syncDevices++;
                                    if (budget.getDevice3())
                                        syncDevices++;
                                    if (budget.getDevice4())
                                        syncDevices++;
                                    if (budget.getDevice5())
                                        syncDevices++;
                                    if (syncDevices >= totalDevices) {
                                        budgetsRoot.child(onlineId).removeValue();
                                    } else {
                                        budgetsRoot.child(onlineId).child("device" + deviceNumberText).setValue(true);
                                    }
                                    database.openFirebase();
                                    if (database.existBudgetFirebase(onlineId))
                                        database.deleteBudgetFirebase(onlineId);

                                    modifyObjectsSynchronizedValue(1);
                                    if (objectsToBeSynchronized <= objectsSynchronized) {
                                        finalSyncStep4(database);
                                    }
                                } else {
                                    budgetsRoot.child(onlineId).child("device" + deviceNumberText).setValue(true, new DatabaseReference.CompletionListener() {
                                        @Override
                                        public void onComplete(DatabaseError firebaseError, DatabaseReference firebase) {
                                            if (firebaseError == null) {
                                                database.openFirebase();
                                                String iconName = budget.getIconName();
                                                if (!database.existBudgetFirebase(onlineId)) {
                                                    database.insertBudgetFirebase(onlineId, budget.getName(), budget.getCategory(), iconName, budget.getMaxValue(), budget.getIconId(),
                                                            budget.getPeriod(), budget.getDateFrom(), budget.getDateTo(), budget.getDurationDays(), budget.getRepeat(), budget.getStopDays(), budget.getPosition());

                                                } else {
                                                    database.editBudgetFirebase(onlineId, budget.getName(), iconName, budget.getMaxValue(), budget.getIconId(),
                                                            budget.getPeriod(), budget.getDateFrom(), budget.getDateTo(), budget.getDurationDays(), budget.getRepeat(), budget.getStopDays(), budget.getPosition());
                                                }
                                                // Budget icons are only resolved when an icon name
                                                // is present and the stored id is not negative; the
                                                // match is made by name and period.
                                                if (budget.getIconId() >= 0 && !TextUtils.isEmpty(iconName)) {
                                                    int iconId = ctx.getResources().getIdentifier(iconName, "drawable", packageName);
                                                    if (iconId > 0)
                                                        database.setBudgetIconId(budget.getName(), budget.getPeriod(), iconId);
                                                }
                                                isBudgetsChanged = true;

                                                modifyObjectsSynchronizedValue(1);
                                                if (objectsToBeSynchronized <= objectsSynchronized) {
                                                    finalSyncStep4(database);
                                                }
                                            }
                                        }
                                    });
                                }
                            }
                        }
                    }

                    @Override
                    public void onCancelled(DatabaseError firebaseError) {
                        if (!errorMessageShowed)
                            handleFirebaseErrors(firebaseError.getCode());
                    }
                });
            }

            // Read with the same default as the placeholder count above, so the count and the
            // issued queries agree.
            if (sharedPref.getBoolean("synchronize_transaction_templates", true)) {
                final DatabaseReference transactionTemplatesRoot = userDatabaseRoot.child("transactionTemplates");
                queryRef = transactionTemplatesRoot.orderByChild("device" + deviceNumberText).equalTo(false);
                queryRef.addListenerForSingleValueEvent(new ValueEventListener() {
                    @Override
                    public void onDataChange(DataSnapshot dataSnapshot) {
                        modifyObjectsToBeSynchronizedValue((int) dataSnapshot.getChildrenCount() - 1);
                        if (!dataSnapshot.hasChildren()) {
                            if (objectsToBeSynchronized <= objectsSynchronized) {
                                finalSyncStep4(database);
                            }
                        } else {
                            for (DataSnapshot transactionTemplates : dataSnapshot.getChildren()) {
                                final TransactionTemplateOnlineData template = transactionTemplates.getValue(TransactionTemplateOnlineData.class);
                                String onlineId = template.getId();

                                // Template deletion markers use the same acknowledgement rule; the
                                // local template with this online id is removed.
                                if (template.getState() == 1) {
                                    int syncDevices = 1;
                                    if (template.getDevice1())
                                        syncDevices++;
                                    if (template.getDevice2())
                                        syncDevices++;
                                    if (template.getDevice3())
                                        syncDevices++;
                                    if (template.getDevice4())
                                        syncDevices++;
                                    if (template.getDevice5())
                                        syncDevices++;
                                    if (syncDevices >= totalDevices) {
                                        transactionTemplatesRoot.child(onlineId).removeValue();
                                    } else {
                                        transactionTemplatesRoot.child(onlineId).child("device" + deviceNumberText).setValue(true);
                                    }
                                    database.openFirebase();
                                    if (database.existTransactionTemplateFirebase(onlineId))
                                        database.deleteTransactionTemplateFirebase(onlineId);

                                    modifyObjectsSynchronizedValue(1);
                                    if (objectsToBeSynchronized <= objectsSynchronized) {
                                        finalSyncStep4(database);
                                    }
                                } else {
                                    transactionTemplatesRoot.child(onlineId).child("device" + deviceNumberText).setValue(true, new DatabaseReference.CompletionListener() {
                                        @Override
                                        public void onComplete(DatabaseError firebaseError, DatabaseReference firebase) {
                                            if (firebaseError == null) {
                                                int ei = template.getEi();
                                                String name = template.getName();

                                                database.openFirebase();

                                                if (!database.existTransactionTemplateFirebase(onlineId)) {
                                                    database.insertTransactionTemplateFirebase(onlineId, name, ei, template.getValue(), template.getCategory(), template.getAccount(), template.getFromTo(), template.getNotes(), template.getPosition());
                                                } else {
                                                    database.editTransactionTemplateFirebase(onlineId, name, ei, template.getValue(), template.getCategory(), template.getAccount(), template.getFromTo(), template.getNotes(), template.getPosition());
                                                }

                                                modifyObjectsSynchronizedValue(1);
                                                if (objectsToBeSynchronized <= objectsSynchronized) {
                                                    finalSyncStep4(database);
                                                }
                                            }
                                        }
                                    });
                                }
                            }
                        }
                    }

                    @Override
                    public void onCancelled(DatabaseError firebaseError) {
                        if (!errorMessageShowed)
                            handleFirebaseErrors(firebaseError.getCode());
                    }
                });
            }
            final DatabaseReference transactionsRoot = userDatabaseRoot.child("transactions");
            queryRef = transactionsRoot.orderByChild("device" + deviceNumberText).equalTo(false);
            queryRef.addListenerForSingleValueEvent(new ValueEventListener() {
                @Override
                public void onDataChange(DataSnapshot dataSnapshot) {
                    modifyObjectsToBeSynchronizedValue((int) dataSnapshot.getChildrenCount() - 1);
                    if (!dataSnapshot.hasChildren()) {
                        if (objectsToBeSynchronized <= objectsSynchronized) {
                            finalSyncStep4(database);
                        }
                    } else {
                        for (DataSnapshot transactions : dataSnapshot.getChildren()) {
                            final TransactionOnlineData transaction = transactions.getValue(TransactionOnlineData.class);
                            String onlineId = transaction.getId();

                            // Transaction deletion markers are acknowledged and the local copy
                            // dropped.
                            if (transaction.getState() == 1) {
                                int syncDevices = 1;
                                if (transaction.getDevice1())
                                    syncDevices++;
                                if (transaction.getDevice2())
                                    syncDevices++;
                                if (transaction.getDevice3())
                                    syncDevices++;
                                if (transaction.getDevice4())
                                    syncDevices++;
                                if (transaction.getDevice5())
                                    syncDevices++;
                                if (syncDevices >= totalDevices) {
                                    transactionsRoot.child(onlineId).removeValue();
                                } else {
                                    transactionsRoot.child(onlineId).child("device" + deviceNumberText).setValue(true);
                                }
                                database.openFirebase();
                                if (database.existTransactionFirebase(onlineId))
                                    database.deleteTransactionFirebase(onlineId);

                                modifyObjectsSynchronizedValue(1);
                                if (objectsToBeSynchronized <= objectsSynchronized) {
                                    finalSyncStep4(database);
                                }
                            } else {
                                transactionsRoot.child(onlineId).child("device" + deviceNumberText).setValue(true, new DatabaseReference.CompletionListener() {
                                    @Override
                                    public void onComplete(DatabaseError firebaseError, DatabaseReference firebase) {
                                        if (firebaseError == null) {
                                            database.openFirebase();
                                            if (!database.existTransactionFirebase(onlineId)) {
                                                database.insertTransactionFirebase(onlineId, transaction.getEi(), transaction.getValue(), transaction.getCategory(), transaction.getAccount(),
                                                        transaction.getDate(), transaction.getFromTo(), transaction.getNotes(), transaction.getPhotoName(), transaction.getExchangeRate());
                                            } else {
                                                database.editTransactionFirebase(onlineId, transaction.getValue(), transaction.getCategory(), transaction.getAccount(), transaction.getDate(),
                                                        transaction.getFromTo(), transaction.getNotes(), transaction.getPhotoName(), transaction.getExchangeRate());
                                            }
                                            // Recording the account makes finalSyncStep4
                                            // recalculate its balance after the new or edited
                                            // transaction is stored.
                                            accountsChanged.add(transaction.getAccount());

                                            modifyObjectsSynchronizedValue(1);
                                            if (objectsToBeSynchronized <= objectsSynchronized) {
                                                finalSyncStep4(database);
                                            }
                                        }
                                    }
                                });
                            }
                        }
                    }
                }

                @Override
                public void onCancelled(DatabaseError firebaseError) {
                    if (!errorMessageShowed)
                        handleFirebaseErrors(firebaseError.getCode());
                }
            });
            // Listener callbacks are delivered on the main thread, which is running this method,
            // so none of the phase-2 results above are counted before syncItemsUpload3 has added
            // its own expected work.
            syncItemsUpload3(database);
        }

        /**
         * Upload phase: pushes local rows marked unsynced (sync state 0, plus accounts in state 2
         * for a changed balance) to the server. Rows without an online id get one from
         * deviceObjectIdPrefix, and the local row receives it once the write succeeds. Called
         * directly for ONLY_UPLOAD and at the end of phase 2 otherwise.
         */
        private synchronized void syncItemsUpload3(final DbFirebaseMethods database) {
            final SharedPreferences sharedPref = ctx.getSharedPreferences("com.valrotor.easybudget.SHAREDPREFERENCE_FILE", MODE_PRIVATE);
            // One placeholder per cursor group below: 7 fixed groups (transactions, accounts in
            // state 2, accounts in state 0, credit cards, scheduled transactions, expense and
            // income categories), plus budgets and templates when enabled. Each group then adds
            // count - 1.
            modifyObjectsToBeSynchronizedValue(7 + (sharedPref.getBoolean("synchronize_budgets", true) ? 1 : 0) + (sharedPref.getBoolean("synchronize_transaction_templates", true) ? 1 : 0));
            Cursor c = database.fetchTransactionsBySyncState(0);
            // Example with both options on and 3 unsynced transactions: 9 + 2 = 11 expected so
            // far. An empty cursor adds -1, dropping its slot.
            modifyObjectsToBeSynchronizedValue(c.getCount() - 1);
            if (c.moveToFirst()) {
                int columnId = c.getColumnIndex("_id");
                int columnIE = c.getColumnIndex("i_e");
                int columnCategory = c.getColumnIndex("category");
                int columnAccount = c.getColumnIndex("account");
                int columnDate = c.getColumnIndex("date");
                int columnValue = c.getColumnIndex("value");
                int columnFromTo = c.getColumnIndex("from_or_to");
                int columnNotes = c.getColumnIndex("notes");
                int columnPhotoName = c.getColumnIndex("photo");
                int columnExRate = c.getColumnIndex("exchange_rate");
                int columnOnlineId = c.getColumnIndex("onlineId");
                final DatabaseReference transactionsRoot = userDatabaseRoot.child("transactions");
                do {
                    final int localId = c.getInt(columnId);
                    String tempOnlineId = c.getString(columnOnlineId);
                    // Example: prefix "27" and local id 15 give "27-15". An existing online id is
                    // kept, so an edit overwrites the same remote node.
                    if (TextUtils.isEmpty(tempOnlineId))
                        tempOnlineId = deviceObjectIdPrefix + "-" + Integer.toString(localId);
                    final String onlineId = tempOnlineId;
                    // Built before the branch so both the checked and the direct write send the
                    // same data, tagged with this device's number.
                    final TransactionOnlineDataUpload transactionOnlineData = new TransactionOnlineDataUpload(onlineId, deviceNumber, c.getInt(columnIE), c.getDouble(columnValue),
                            c.getString(columnCategory), c.getString(columnAccount), c.getLong(columnDate), c.getString(columnFromTo), c.getString(columnNotes), c.getString(columnPhotoName), c.getDouble(columnExRate));
                    // Ids containing "*" are first read back from the server instead of being
                    // written directly.
                    if (onlineId.contains("*")) {
                        transactionsRoot.child(onlineId).addListenerForSingleValueEvent(new ValueEventListener() {
                            @Override
                            public void onDataChange(DataSnapshot dataSnapshot) {
                                // No remote copy exists: write it, then mark the local row synced
                                // with state 1.
                                if (!dataSnapshot.hasChildren()) {
                                    transactionsRoot.child(onlineId).setValue(transactionOnlineData, new DatabaseReference.CompletionListener() {
                                        @Override
                                        public void onComplete(DatabaseError firebaseError, DatabaseReference firebase) {
                                            if (firebaseError == null) {
                                                database.openFirebase();
                                                database.setTransactionSyncState(onlineId, 1);

                                                modifyObjectsSynchronizedValue(1);
                                                if (objectsToBeSynchronized <= objectsSynchronized) {
                                                    finalSyncStep4(database);
                                                }
                                            }
                                        }
                                    });
                                } else {
                                    boolean specialTransactionEdit = false;
                                    TransactionOnlineData oldSavedTransaction = dataSnapshot.getValue(TransactionOnlineData.class);
                                    // Looks at the remote copy's flag for this slot; slot numbers
                                    // outside 1..5 leave specialTransactionEdit false.
                                    switch (deviceNumber) {
                                        case 1:
                                            if (oldSavedTransaction.getDevice1())
                                                specialTransactionEdit = true;
                                            break;
                                        case 2:
                                            if (oldSavedTransaction.getDevice2())
                                                specialTransactionEdit = true;
                                            break;
                                        case 3:
                                            if (oldSavedTransaction.getDevice3())
                                                specialTransactionEdit = true;
                                            break;
                                        case 4:
                                            if (oldSavedTransaction.getDevice4())
                                                specialTransactionEdit = true;
                                            break;
                                        case 5:
                                            if (oldSavedTransaction.getDevice5())
                                                specialTransactionEdit = true;
                                            break;
                                    }
                                    // This device's flag is already true on the server, so the
                                    // remote copy is overwritten with the local version.
                                    if (specialTransactionEdit) {
                                        transactionsRoot.child(onlineId).setValue(transactionOnlineData, new DatabaseReference.CompletionListener() {
                                            @Override
                                            public void onComplete(DatabaseError firebaseError, DatabaseReference firebase) {
                                                if (firebaseError == null) {
                                                    database.openFirebase();
                                                    database.setTransactionSyncState(onlineId, 1);

                                                    modifyObjectsSynchronizedValue(1);
                                                    if (objectsToBeSynchronized <= objectsSynchronized) {
                                                        finalSyncStep4(database);
                                                    }
                                                }
                                            }
                                        });
                                    } else {
                                        // The flag is still false: the local version is not
                                        // uploaded, only the flag is set. The local sync state
                                        // stays 0, so the row is offered again by the next upload.
                                        transactionsRoot.child(onlineId).child("device" + deviceNumberText).setValue(true);
                                        modifyObjectsSynchronizedValue(1);
                                        if (objectsToBeSynchronized <= objectsSynchronized) {
                                            finalSyncStep4(database);
                                        }
                                    }
                                }
                            }

                            @Override
                            public void onCancelled(DatabaseError firebaseError) {
                                // A failed read still counts as done so the upload phase can reach
                                // finalSyncStep4.
                                modifyObjectsSynchronizedValue(1);
                                if (objectsToBeSynchronized <= objectsSynchronized) {
                                    finalSyncStep4(database);
                                }
                            }
                        });
                    } else {
                        // Ids without "*" are written directly; after success
                        // setTransactionOnlineId stores the id on the local row.
                        transactionsRoot.child(onlineId).setValue(transactionOnlineData, new DatabaseReference.CompletionListener() {
                            @Override
                            public void onComplete(DatabaseError firebaseError, DatabaseReference firebase) {
                                if (firebaseError == null) {
                                    database.openFirebase();
                                    database.setTransactionOnlineId(localId, onlineId);

                                    modifyObjectsSynchronizedValue(1);
                                    if (objectsToBeSynchronized <= objectsSynchronized) {
                                        finalSyncStep4(database);
                                    }
                                }
                            }
                        });
                    }
                } while (c.moveToNext());
            }
            c.close();

            // Accounts in state 2 push only their balance field.
            c = database.fetchAccountsBySyncState(2);
            modifyObjectsToBeSynchronizedValue(c.getCount() - 1);
            if (c.moveToFirst()) {
                int columnId = c.getColumnIndex("_id");
                int columnValue = c.getColumnIndex("value");
                int columnOnlineId = c.getColumnIndex("onlineId");
                final DatabaseReference accountsRoot = userDatabaseRoot.child("accounts");
                do {
                    final int localId = c.getInt(columnId);
                    String onlineId = c.getString(columnOnlineId);
                    // An account without an online id has never been uploaded, so it is reset to
                    // state 0 and counted. The state-0 cursor fetched next then uploads it in full
                    // in this same pass; moving this block after that fetch would delay the upload
                    // to the next sync.
                    if (TextUtils.isEmpty(onlineId)) {
                        database.setAccountsSyncState(localId, 0);
                        modifyObjectsSynchronizedValue(1);
                    } else {
                        // Writes only the value child, leaving the other remote fields and device
                        // flags as they are; state 1 is set locally after success.
                        accountsRoot.child(onlineId).child("value").setValue(c.getDouble(columnValue), new DatabaseReference.CompletionListener() {
                            @Override
                            public void onComplete(DatabaseError firebaseError, DatabaseReference firebase) {
                                if (firebaseError == null) {
                                    database.openFirebase();
                                    database.setAccountsSyncState(localId, 1);

                                    modifyObjectsSynchronizedValue(1);
                                    if (objectsToBeSynchronized <= objectsSynchronized) {
                                        finalSyncStep4(database);
                                    }
                                }
                            }
                        });
                    }
                } while (c.moveToNext());
            }
            c.close();

            c = database.fetchAccountsBySyncState(0);
            modifyObjectsToBeSynchronizedValue(c.getCount() - 1);
            if (c.moveToFirst()) {
                int columnId = c.getColumnIndex("_id");
                int columnName = c.getColumnIndex("name");
                int columnValue = c.getColumnIndex("value");
                int columnInitialFunds = c.getColumnIndex("initial_funds");
                int columnCreationDate = c.getColumnIndex("creation_date");
                int columnExchangeRate = c.getColumnIndex("exchange_rate");
                int columnCurrency = c.getColumnIndex("currency");
                int columnPosition = c.getColumnIndex("position");
                int columnNotes = c.getColumnIndex("notes");
                int columnVisibility = c.getColumnIndex("use_account");
                int columnOnlineId = c.getColumnIndex("onlineId");
                final DatabaseReference accountsRoot = userDatabaseRoot.child("accounts");
                do {
                    final int localId = c.getInt(columnId);
                    String tempOnlineId = c.getString(columnOnlineId);
                    if (TextUtils.isEmpty(tempOnlineId))
                        tempOnlineId = deviceObjectIdPrefix + "-" + Integer.toString(localId);
                    final String onlineId = tempOnlineId;
                    final AccountOnlineDataUpload accountOnlineData = new AccountOnlineDataUpload(onlineId, c.getString(columnName), deviceNumber, c.getDouble(columnValue), c.getDouble(columnInitialFunds),
                            c.getLong(columnCreationDate), c.getDouble(columnExchangeRate), c.getString(columnCurrency), c.getInt(columnPosition), c.getString(columnNotes), c.getInt(columnVisibility));
                    // Full write of the account node; after success setAccountOnlineId stores the
                    // online id on the local row.
                    accountsRoot.child(onlineId).setValue(accountOnlineData, new DatabaseReference.CompletionListener() {
                        @Override
                        public void onComplete(DatabaseError firebaseError, DatabaseReference firebase) {
                            if (firebaseError == null) {
                                database.openFirebase();
                                database.setAccountOnlineId(localId, onlineId);

                                modifyObjectsSynchronizedValue(1);
                                if (objectsToBeSynchronized <= objectsSynchronized) {
                                    finalSyncStep4(database);
                                }
                            }
                        }
                    });
                } while (c.moveToNext());
            }
            c.close();

            c = database.fetchCreditCardsBySyncState(0);
            modifyObjectsToBeSynchronizedValue(c.getCount() - 1);
            if (c.moveToFirst()) {
                int columnId = c.getColumnIndex("_id");
                int columnName = c.getColumnIndex("name");
                int columnLimit = c.getColumnIndex("amount_limit");
                int columnInterestRate = c.getColumnIndex("interest_rate");
                int columnAssociatedAccount = c.getColumnIndex("associated_account");
                int columnCreationDate = c.getColumnIndex("creation_date");
                int columnStartingDay = c.getColumnIndex("starting_day");
                int columnPaymentDay = c.getColumnIndex("payment_day");
                int columnLastPaymentDate = c.getColumnIndex("last_payment_date");
                int columnCurrency = c.getColumnIndex("currency");
                int columnExchangeRate = c.getColumnIndex("exchange_rate");
                int columnNotes = c.getColumnIndex("notes");
                int columnPosition = c.getColumnIndex("position");
                int columnOnlineId = c.getColumnIndex("onlineId");
                final DatabaseReference creditCardsRoot = userDatabaseRoot.child("creditCards");
                do {
                    final int localId = c.getInt(columnId);
                    String tempOnlineId = c.getString(columnOnlineId);
                    if (TextUtils.isEmpty(tempOnlineId))
                        tempOnlineId = deviceObjectIdPrefix + "-" + Integer.toString(localId);
                    final String onlineId = tempOnlineId;
                    final CreditCardOnlineDataUpload creditCardsOnlineData = new CreditCardOnlineDataUpload(onlineId, c.getString(columnName), deviceNumber, c.getDouble(columnLimit), c.getDouble(columnInterestRate),
                            c.getString(columnAssociatedAccount), c.getLong(columnCreationDate), c.getInt(columnStartingDay), c.getInt(columnPaymentDay), c.getLong(columnLastPaymentDate),
                            c.getString(columnCurrency), c.getDouble(columnExchangeRate), c.getString(columnNotes), c.getInt(columnPosition));
                    creditCardsRoot.child(onlineId).setValue(creditCardsOnlineData, new DatabaseReference.CompletionListener() {
                        @Override
                        public void onComplete(DatabaseError firebaseError, DatabaseReference firebase) {
                            if (firebaseError == null) {
                                database.openFirebase();
                                database.setCreditCardOnlineId(localId, onlineId);

                                modifyObjectsSynchronizedValue(1);
                                if (objectsToBeSynchronized <= objectsSynchronized) {
                                    finalSyncStep4(database);
                                }
                            }
                        }
                    });
                } while (c.moveToNext());
            }
            c.close();

            c = database.fetchScheduledTransactionsBySyncState(0);
            modifyObjectsToBeSynchronizedValue(c.getCount() - 1);
            if (c.moveToFirst()) {
                int columnId = c.getColumnIndex("_id");
                int columnIE = c.getColumnIndex("i_e");
                int columnRepeatEvery = c.getColumnIndex("repeat_every");
                int columnPeriod = c.getColumnIndex("period");
                int columnNumberOfRepeat = c.getColumnIndex("number_of_repeat");
                int columnNextDate = c.getColumnIndex("next_date");
                int columnCategory = c.getColumnIndex("category");
                int columnAccount = c.getColumnIndex("account");
                int columnValue = c.getColumnIndex("value");
                int columnFromTo = c.getColumnIndex("from_or_to");
                int columnNotes = c.getColumnIndex("notes");
                int columnPhotoName = c.getColumnIndex("photo");
                int columnOnlineId = c.getColumnIndex("onlineId");
                final DatabaseReference scheduledTransactionsRoot = userDatabaseRoot.child("scheduledTransactions");
                do {
                    final int localId = c.getInt(columnId);
                    String tempOnlineId = c.getString(columnOnlineId);
                    if (TextUtils.isEmpty(tempOnlineId))
                        tempOnlineId = deviceObjectIdPrefix + "-" + Integer.toString(localId);
                    final String onlineId = tempOnlineId;
                    ScheduledTransactionOnlineDataUpload scheduledTransactionOnlineData = new ScheduledTransactionOnlineDataUpload(onlineId, deviceNumber, c.getInt(columnIE), c.getInt(columnRepeatEvery),
                            c.getInt(columnPeriod), c.getInt(columnNumberOfRepeat), c.getLong(columnNextDate), c.getDouble(columnValue), c.getString(columnCategory), c.getString(columnAccount),
                            c.getString(columnFromTo), c.getString(columnNotes), c.getString(columnPhotoName));
                    scheduledTransactionsRoot.child(onlineId).setValue(scheduledTransactionOnlineData, new DatabaseReference.CompletionListener() {
                        @Override
                        public void onComplete(DatabaseError firebaseError, DatabaseReference firebase) {
                            if (firebaseError == null) {
                                database.openFirebase();
                                database.setScheduledTransactionOnlineId(localId, onlineId);

                                modifyObjectsSynchronizedValue(1);
                                if (objectsToBeSynchronized <= objectsSynchronized) {
                                    finalSyncStep4(database);
                                }
                            }
                        }
                    });
                } while (c.moveToNext());
            }
            c.close();

            final DatabaseReference categoriesRoot = userDatabaseRoot.child("categories");
            c = database.fetchCategoriesExpenseBySyncState(0);
            modifyObjectsToBeSynchronizedValue(c.getCount() - 1);
            if (c.moveToFirst()) {
                int columnId = c.getColumnIndex("_id");
                int columnName = c.getColumnIndex("name");
                int columnIconName = c.getColumnIndex("picture_string");
                int columnIconId = c.getColumnIndex("picture_int");
                int columnPosition = c.getColumnIndex("position");
                int columnOnlineId = c.getColumnIndex("onlineId");
                do {
                    final int localId = c.getInt(columnId);
                    String tempOnlineId = c.getString(columnOnlineId);
                    // Expense categories use "-E" and income categories "-I", so rows with the
                    // same local id in the two lists get different online ids, for example "27-E4"
                    // and "27-I4".
                    if (TextUtils.isEmpty(tempOnlineId))
                        tempOnlineId = deviceObjectIdPrefix + "-E" + Integer.toString(localId);
                    final String onlineId = tempOnlineId;
                    // Expense categories are sent with 0 in this position, while the income block
                    // below sends 1.
                    CategoryOnlineDataUpload categoryOnlineData = new CategoryOnlineDataUpload(onlineId, deviceNumber, c.getString(columnName), 0, c.getString(columnIconName), c.getInt(columnIconId), c.getInt(columnPosition));
                    categoriesRoot.child(onlineId).setValue(categoryOnlineData, new DatabaseReference.CompletionListener() {
                        @Override
                        public void onComplete(DatabaseError firebaseError, DatabaseReference firebase) {
                            if (firebaseError == null) {
                                database.openFirebase();
                                database.setCategoryExpenseOnlineId(localId, onlineId);

                                modifyObjectsSynchronizedValue(1);
                                if (objectsToBeSynchronized <= objectsSynchronized) {
                                    finalSyncStep4(database);
                                }
                            }
                        }
                    });
                } while (c.moveToNext());
            }
            c.close();

            c = database.fetchCategoriesIncomeBySyncState(0);
            modifyObjectsToBeSynchronizedValue(c.getCount() - 1);
            if (c.moveToFirst()) {
                int columnId = c.getColumnIndex("_id");
                int columnName = c.getColumnIndex("name");
                int columnIconName = c.getColumnIndex("picture_string");
                int columnIconId = c.getColumnIndex("picture_int");
                int columnPosition = c.getColumnIndex("position");
                int columnOnlineId = c.getColumnIndex("onlineId");
                do {
                    final int localId = c.getInt(columnId);
                    String tempOnlineId = c.getString(columnOnlineId);
                    if (TextUtils.isEmpty(tempOnlineId))
                        tempOnlineId = deviceObjectIdPrefix + "-I" + Integer.toString(localId);
                    final String onlineId = tempOnlineId;
                    CategoryOnlineDataUpload categoryOnlineData = new CategoryOnlineDataUpload(onlineId, deviceNumber, c.getString(columnName), 1, c.getString(columnIconName), c.getInt(columnIconId), c.getInt(columnPosition));
                    categoriesRoot.child(onlineId).setValue(categoryOnlineData, new DatabaseReference.CompletionListener() {
                        @Override
                        public void onComplete(DatabaseError firebaseError, DatabaseReference firebase) {
                            if (firebaseError == null) {
                                database.openFirebase();
                                database.setCategoryIncomeOnlineId(localId, onlineId);

                                modifyObjectsSynchronizedValue(1);
                                if (objectsToBeSynchronized <= objectsSynchronized) {
                                    finalSyncStep4(database);
                                }
                            }
                        }
                    });
                } while (c.moveToNext());
            }
            c.close();

            // Budgets and templates are uploaded only when their preference is on, matching the
            // placeholders added at the top.
            if (sharedPref.getBoolean("synchronize_budgets", true)) {
                c = database.fetchBudgetsBySyncState(0);
                modifyObjectsToBeSynchronizedValue(c.getCount() - 1);
                if (c.moveToFirst()) {
                    final DatabaseReference budgetsRoot = userDatabaseRoot.child("budgets");
                    int columnId = c.getColumnIndex("_id");
                    int columnMaxValue = c.getColumnIndex("value");
                    int columnName = c.getColumnIndex("name");
                    int columnCategory = c.getColumnIndex("category");
                    int columnIconName = c.getColumnIndex("icon_name");
                    int columnIconId = c.getColumnIndex("icon_id");
                    int columnPeriod = c.getColumnIndex("time");
                    int columnDateFrom = c.getColumnIndex("date_from");
                    int columnDateTo = c.getColumnIndex("date_to");
                    int columnDurationDays = c.getColumnIndex("duration_in_days");
                    int columnRepeat = c.getColumnIndex("repeat");
                    int columnStopDays = c.getColumnIndex("duration_in_days");
                    int columnPosition = c.getColumnIndex("position");
                    int columnOnlineId = c.getColumnIndex("onlineId");
                    do {
                        final int localId = c.getInt(columnId);
                        String tempOnlineId = c.getString(columnOnlineId);
                        if (TextUtils.isEmpty(tempOnlineId))
                            tempOnlineId = deviceObjectIdPrefix + "-" + Integer.toString(localId);
                        final String onlineId = tempOnlineId;
                        BudgetOnlineDataUpload budgetOnlineData = new BudgetOnlineDataUpload(onlineId, deviceNumber, c.getDouble(columnMaxValue), c.getString(columnName), c.getString(columnCategory),
                                c.getString(columnIconName), c.getInt(columnIconId), c.getInt(columnPeriod), c.getLong(columnDateFrom), c.getLong(columnDateTo),
                                c.getInt(columnDurationDays), c.getInt(columnRepeat), c.getInt(columnStopDays), c.getInt(columnPosition));
                        budgetsRoot.child(onlineId).setValue(budgetOnlineData, new DatabaseReference.CompletionListener() {
                            @Override
                            public void onComplete(DatabaseError firebaseError, DatabaseReference firebase) {
                                if (firebaseError == null) {
                                    database.openFirebase();
                                    database.setBudgetOnlineId(localId, onlineId);

                                    modifyObjectsSynchronizedValue(1);
                                    if (objectsToBeSynchronized <= objectsSynchronized) {
                                        finalSyncStep4(database);
                                    }
                                }
                            }
                        });
                    } while (c.moveToNext());
                }
                c.close();
            }
            if (sharedPref.getBoolean("synchronize_transaction_templates", true)) {
                c = database.fetchTransactionTemplatesBySyncState(0);
                modifyObjectsToBeSynchronizedValue(c.getCount() - 1);
                if (c.moveToFirst()) {
                    final DatabaseReference transactionTemplatesRoot = userDatabaseRoot.child("transactionTemplates");
                    int columnId = c.getColumnIndex("_id");
                    int columnName = c.getColumnIndex("name");
                    int columnIE = c.getColumnIndex("i_e");
                    int columnValue = c.getColumnIndex("value");
                    int columnCategory = c.getColumnIndex("category");
                    int columnAccount = c.getColumnIndex("account");
                    int columnFromTo = c.getColumnIndex("from_or_to");
                    int columnNotes = c.getColumnIndex("notes");
                    int columnPosition = c.getColumnIndex("position");
                    int columnOnlineId = c.getColumnIndex("onlineId");
                    do {
                        final int localId = c.getInt(columnId);
                        String tempOnlineId = c.getString(columnOnlineId);
                        if (TextUtils.isEmpty(tempOnlineId))
                            tempOnlineId = deviceObjectIdPrefix + "-" + Integer.toString(localId);
                        final String onlineId = tempOnlineId;
                        TransactionTemplateOnlineDataUpload transactionTemplateOnlineData = new TransactionTemplateOnlineDataUpload(onlineId, deviceNumber, c.getString(columnName),
                                c.getInt(columnIE), c.getDouble(columnValue), c.getString(columnCategory), c.getString(columnAccount),
                                c.getString(columnFromTo), c.getString(columnNotes), c.getInt(columnPosition));
                        transactionTemplatesRoot.child(onlineId).setValue(transactionTemplateOnlineData, new DatabaseReference.CompletionListener() {
                            @Override
                            public void onComplete(DatabaseError firebaseError, DatabaseReference firebase) {
                                if (firebaseError == null) {
                                    database.openFirebase();
                                    database.setTransactionTemplateOnlineId(localId, onlineId);

                                    modifyObjectsSynchronizedValue(1);
                                    if (objectsToBeSynchronized <= objectsSynchronized) {
                                        finalSyncStep4(database);
                                    }
                                }
                            }
                        });
                    } while (c.moveToNext());
                }
                c.close();
            }

            // Handles the case where every group was empty: with no writes issued, the counters
            // already meet and no callback would reach the final step.
            if (objectsToBeSynchronized <= objectsSynchronized) {
                finalSyncStep4(database);
            }
        }

        /**
         * Final step, acting at most once per thread thanks to finalStepExecuted. Depending on
         * syncType it recalculates balances and reorders changed lists, closes the database when
         * the counters meet, and records sync timestamps and flags. It then clears the
         * notification, goes offline and stops the service.
         */
        private synchronized void finalSyncStep4(final DbFirebaseMethods database) {
            if (!finalStepExecuted) {
                // Stops EndTimer so it cannot clear a notification once the run is ending.
                timer.cancel();
                SharedPreferences.Editor editorSharedPref = ctx.getSharedPreferences("com.valrotor.easybudget.SHAREDPREFERENCE_FILE", MODE_PRIVATE).edit();
                // Skipped when EndTimer has already fired and hidden the progress notification.
                if (showFinalStepNotification)
                    showNotification(ctx.getString(R.string.wait) + "(3)", false);
                finalStepExecuted = true;

                // ONLY_DELETED, ONLY_UPLOAD and NEW_USER skip local recalculation. NORMAL and
                // NEW_DEVICE recalculate every account and then fall through into default.
                // AUTOMATIC goes to default only, recalculating just the accounts in
                // accountsChanged.
                switch (syncType) {
                    case ONLY_DELETED:
                    case ONLY_UPLOAD:
                    case NEW_USER:
                        break;
                    case NORMAL:
                    case NEW_DEVICE:
                        database.openFirebase();
                        // Every local account balance is recomputed from its initial funds, the
                        // widest recalculation this class performs.
                        Cursor c = database.fetchAccounts();
                        int columnName = c.getColumnIndex("name");
                        int columnInitialFunds = c.getColumnIndex("initial_funds");
                        if (c.moveToFirst()) {
                            do {
                                database.recalculateAccountValue(c.getString(columnName), c.getDouble(columnInitialFunds), true);
                            } while (c.moveToNext());
                        }
                        c.close();
                        // Reordering happens here and again in default after the fall-through.
                        if (isCategoriesChanged) {
                            database.reorderCategories(0);
                            database.reorderCategories(1);
                        }
                        if (isBudgetsChanged)
                            database.reorderAllBudgets();
                        if (isAccountsChanged)
                            database.reorderAccounts();
                        // falls through
                    default:
                        // Reached by fall-through from NORMAL and NEW_DEVICE and directly for
                        // AUTOMATIC. The queued account names and the reorder flags are applied
                        // here.
                        database.openFirebase();
                        if (accountsChanged.size() > 0) {
                            for (String account : accountsChanged) {
                                // Accounts are fetched by name; a name with no local account gives
                                // an empty cursor and is skipped.
                                c = database.fetchAccountByName(account);
                                if (c.moveToFirst())
                                    database.recalculateAccountValue(c.getString(c.getColumnIndex("name")), c.getDouble(c.getColumnIndex("initial_funds")), true);
                                c.close();
                            }
                        }
                        if (isCategoriesChanged) {
                            database.reorderCategories(0);
                            database.reorderCategories(1);
                        }
                        if (isBudgetsChanged)
                            database.reorderAllBudgets();
                        if (isAccountsChanged)
                            database.reorderAccounts();
                        break;
                }
                // The database is closed only when all counted work is done.
                if(objectsToBeSynchronized<=objectsSynchronized)
                       database.close();

                // Upload-only and deletion-only runs download nothing, so they leave the last
                // download time unchanged.
                if (syncType != SyncType.ONLY_UPLOAD && syncType != SyncType.ONLY_DELETED)
                    editorSharedPref.putLong(("firebase_last_sync_with_download_time"), System.currentTimeMillis());
                // Set after every finished run, including NEW_USER and NEW_DEVICE;
                // startSyncProcess requires it for every other mode.
                editorSharedPref.putBoolean("firebase_database_synchronized_first_time", true).apply();
                NotificationManager notificationManager = (NotificationManager) ctx.getSystemService(Context.NOTIFICATION_SERVICE);
                notificationManager.cancel(100);
                // Closes the connection opened in run().
                DatabaseReference.goOffline();
                stopSelf();
            }
        }

        /**
         * First sync for an account: after a local backup it clears the user's whole remote tree
         * and uploads every local object with device number 1. Each generated online id is stored
         * locally after its write succeeds, and the completions call finalSyncStep4 when the
         * counters meet.
         */
        private void newUser() {
            // Copies the local database file before the remote tree is replaced.
            executeAutoBackup();
            this.isCategoriesChanged = false;
            final DbFirebaseMethods database = new DbFirebaseMethods(ctx);
            database.openFirebase();
            // Deletes everything under usersDatabase/<userId> before the uploads below are issued.
            userDatabaseRoot.setValue(null);

            Cursor c = database.fetchTransactions();
            // No placeholders here: counts come from local cursors, which are complete before any
            // write callback runs.
            objectsToBeSynchronized += c.getCount();
            if (c.moveToFirst()) {
                final DatabaseReference transactionsRoot = userDatabaseRoot.child("transactions");
                int columnID = c.getColumnIndex("_id");
                int columnIE = c.getColumnIndex("i_e");
                int columnCategory = c.getColumnIndex("category");
                int columnAccount = c.getColumnIndex("account");
                int columnDate = c.getColumnIndex("date");
                int columnValue = c.getColumnIndex("value");
                int columnFromTo = c.getColumnIndex("from_or_to");
                int columnNotes = c.getColumnIndex("notes");
                int columnPhotoName = c.getColumnIndex("photo");
                int columnExRate = c.getColumnIndex("exchange_rate");
                do {
                    final int localId = c.getInt(columnID);
                    // Always builds a new id from the prefix, ignoring any onlineId already stored
                    // on the row.
                    final String onlineId = deviceObjectIdPrefix + "-" + Integer.toString(localId);
                    // Device number 1 is passed for every upload in this method rather than
                    // deviceNumber.
                    TransactionOnlineDataUpload transactionOnlineData = new TransactionOnlineDataUpload(onlineId, 1, c.getInt(columnIE), c.getDouble(columnValue),
                            c.getString(columnCategory), c.getString(columnAccount), c.getLong(columnDate), c.getString(columnFromTo), c.getString(columnNotes), c.getString(columnPhotoName), c.getDouble(columnExRate));
                    transactionsRoot.child(onlineId).setValue(transactionOnlineData, new DatabaseReference.CompletionListener() {
                        @Override
                        public void onComplete(DatabaseError firebaseError, DatabaseReference firebase) {
                            if (firebaseError == null) {
                                // Stores the generated id on the local row only after the server
                                // accepted the write.
                                database.setTransactionOnlineId(localId, onlineId);

                                modifyObjectsSynchronizedValue(1);

                                if (objectsToBeSynchronized <= objectsSynchronized) {
                                    finalSyncStep4(database);
                                }
                            }
                        }
                    });

                } while (c.moveToNext());
            }
            c.close();

            c = database.fetchAccounts();
            objectsToBeSynchronized += c.getCount();
            if (c.moveToFirst()) {
                final DatabaseReference accountsRoot = userDatabaseRoot.child("accounts");
                int columnId = c.getColumnIndex("_id");
                int columnName = c.getColumnIndex("name");
                int columnValue = c.getColumnIndex("value");
                int columnInitialFunds = c.getColumnIndex("initial_funds");
                int columnCreationDate = c.getColumnIndex("creation_date");
                int columnExchangeRate = c.getColumnIndex("exchange_rate");
                int columnCurrency = c.getColumnIndex("currency");
                int columnPosition = c.getColumnIndex("position");
                int columnNotes = c.getColumnIndex("notes");
                int columnVisibility = c.getColumnIndex("use_account");
                do {
                    final int localId = c.getInt(columnId);
                    final String onlineId = deviceObjectIdPrefix + "-" + Integer.toString(localId);
                    AccountOnlineDataUpload accountOnlineData = new AccountOnlineDataUpload(onlineId, c.getString(columnName), 1, c.getDouble(columnValue), c.getDouble(columnInitialFunds),
                            c.getLong(columnCreationDate), c.getDouble(columnExchangeRate), c.getString(columnCurrency), c.getInt(columnPosition), c.getString(columnNotes), c.getInt(columnVisibility));
                    accountsRoot.child(onlineId).setValue(accountOnlineData, new DatabaseReference.CompletionListener() {
                        @Override
                        public void onComplete(DatabaseError firebaseError, DatabaseReference firebase) {
                            if (firebaseError == null) {
                                database.setAccountOnlineId(localId, onlineId);

                                modifyObjectsSynchronizedValue(1);

                                if (objectsToBeSynchronized <= objectsSynchronized) {
                                    finalSyncStep4(database);
                                }
                            }
                        }
                    });
                } while (c.moveToNext());
            }
            c.close();

            c = database.fetchCreditCards();
            objectsToBeSynchronized += c.getCount();
            if (c.moveToFirst()) {
                final DatabaseReference creditCardsRoot = userDatabaseRoot.child("creditCards");
                int columnId = c.getColumnIndex("_id");
                int columnName = c.getColumnIndex("name");
                int columnLimit = c.getColumnIndex("amount_limit");
                int columnInterestRate = c.getColumnIndex("interest_rate");
                int columnAssociatedAccount = c.getColumnIndex("associated_account");
                int columnCreationDate = c.getColumnIndex("creation_date");
                int columnStartingDay = c.getColumnIndex("starting_day");
                int columnPaymentDay = c.getColumnIndex("payment_day");
                int columnLastPaymentDate = c.getColumnIndex("last_payment_date");
                int columnCurrency = c.getColumnIndex("currency");
                int columnExchangeRate = c.getColumnIndex("exchange_rate");
                int columnNotes = c.getColumnIndex("notes");
                int columnPosition = c.getColumnIndex("position");
                do {
                    final int localId = c.getInt(columnId);
                    final String onlineId = deviceObjectIdPrefix + "-" + Integer.toString(localId);
                    final CreditCardOnlineDataUpload creditCardsOnlineData = new CreditCardOnlineDataUpload(onlineId, c.getString(columnName), 1, c.getDouble(columnLimit), c.getDouble(columnInterestRate),
                            c.getString(columnAssociatedAccount), c.getLong(columnCreationDate), c.getInt(columnStartingDay), c.getInt(columnPaymentDay), c.getLong(columnLastPaymentDate),
                            c.getString(columnCurrency), c.getDouble(columnExchangeRate), c.getString(columnNotes), c.getInt(columnPosition));
                    creditCardsRoot.child(onlineId).setValue(creditCardsOnlineData, new DatabaseReference.CompletionListener() {
                        @Override
                        public void onComplete(DatabaseError firebaseError, DatabaseReference firebase) {
                            if (firebaseError == null) {
                                database.setCreditCardOnlineId(localId, onlineId);

                                modifyObjectsSynchronizedValue(1);

                                if (objectsToBeSynchronized <= objectsSynchronized) {
                                    finalSyncStep4(database);
                                }
                            }
                        }
                    });
                } while (c.moveToNext());
            }
            c.close();

            // Scheduled transactions come from fetchScheduledTransactions with true, and every
            // returned row is uploaded.
            c = database.fetchScheduledTransactions(true);
            objectsToBeSynchronized += c.getCount();
            if (c.moveToFirst()) {
                final DatabaseReference scheduledTransactionsRoot = userDatabaseRoot.child("scheduledTransactions");
                int columnID = c.getColumnIndex("_id");
                int columnIE = c.getColumnIndex("i_e");
                int columnRepeatEvery = c.getColumnIndex("repeat_every");
                int columnPeriod = c.getColumnIndex("period");
                int columnNumberOfRepeat = c.getColumnIndex("number_of_repeat");
                int columnNextDate = c.getColumnIndex("next_date");
                int columnCategory = c.getColumnIndex("category");
                int columnAccount = c.getColumnIndex("account");
                int columnValue = c.getColumnIndex("value");
                int columnFromTo = c.getColumnIndex("from_or_to");
                int columnNotes = c.getColumnIndex("notes");
                int columnPhotoName = c.getColumnIndex("photo");
                do {
                    final int localId = c.getInt(columnID);
                    final String onlineId = deviceObjectIdPrefix + "-" + Integer.toString(localId);
                    ScheduledTransactionOnlineDataUpload scheduledTransactionOnlineData = new ScheduledTransactionOnlineDataUpload(onlineId, 1, c.getInt(columnIE), c.getInt(columnRepeatEvery),
                            c.getInt(columnPeriod), c.getInt(columnNumberOfRepeat), c.getLong(columnNextDate), c.getDouble(columnValue), c.getString(columnCategory), c.getString(columnAccount),
                            c.getString(columnFromTo), c.getString(columnNotes), c.getString(columnPhotoName));
                    scheduledTransactionsRoot.child(onlineId).setValue(scheduledTransactionOnlineData, new DatabaseReference.CompletionListener() {
                        @Override
                        public void onComplete(DatabaseError firebaseError, DatabaseReference firebase) {
                            if (firebaseError == null) {
                                database.setScheduledTransactionOnlineId(localId, onlineId);

                                modifyObjectsSynchronizedValue(1);

                                if (objectsToBeSynchronized <= objectsSynchronized) {
                                    finalSyncStep4(database);
                                }
                            }
                        }
                    });
                } while (c.moveToNext());
            }
            c.close();

            final DatabaseReference categoriesRoot = userDatabaseRoot.child("categories");
            // Categories come from fetchCategoriesExpense and fetchCategoriesIncome with false,
            // and every returned row is uploaded with the "-E" or "-I" prefix.
            c = database.fetchCategoriesExpense(false);
            objectsToBeSynchronized += c.getCount();
            if (c.moveToFirst()) {
                int columnId = c.getColumnIndex("_id");
                int columnName = c.getColumnIndex("name");
                int columnIconName = c.getColumnIndex("picture_string");
                int columnIconId = c.getColumnIndex("picture_int");
                int columnPosition = c.getColumnIndex("position");
                do {
                    final int localId = c.getInt(columnId);
                    final String onlineId = deviceObjectIdPrefix + "-E" + Integer.toString(localId);
                    CategoryOnlineDataUpload categoryOnlineData = new CategoryOnlineDataUpload(onlineId, 1, c.getString(columnName), 0, c.getString(columnIconName), c.getInt(columnIconId), c.getInt(columnPosition));
                    categoriesRoot.child(onlineId).setValue(categoryOnlineData, new DatabaseReference.CompletionListener() {
                        @Override
                        public void onComplete(DatabaseError firebaseError, DatabaseReference firebase) {
                            if (firebaseError == null) {
                                database.setCategoryExpenseOnlineId(localId, onlineId);

                                modifyObjectsSynchronizedValue(1);

                                if (objectsToBeSynchronized <= objectsSynchronized) {
                                    finalSyncStep4(database);
                                }
                            }
                        }
                    });
                } while (c.moveToNext());
            }
            c.close();
            c = database.fetchCategoriesIncome(false);
            objectsToBeSynchronized += c.getCount();
            if (c.moveToFirst()) {
                int columnId = c.getColumnIndex("_id");
                int columnName = c.getColumnIndex("name");
                int columnIconName = c.getColumnIndex("picture_string");
                int columnIconId = c.getColumnIndex("picture_int");
                int columnPosition = c.getColumnIndex("position");
                do {
                    final int localId = c.getInt(columnId);
                    final String onlineId = deviceObjectIdPrefix + "-I" + Integer.toString(localId);
                    CategoryOnlineDataUpload categoryOnlineData = new CategoryOnlineDataUpload(onlineId, 1, c.getString(columnName), 1, c.getString(columnIconName), c.getInt(columnIconId), c.getInt(columnPosition));
                    categoriesRoot.child(onlineId).setValue(categoryOnlineData, new DatabaseReference.CompletionListener() {
                        @Override
                        public void onComplete(DatabaseError firebaseError, DatabaseReference firebase) {
                            if (firebaseError == null) {
                                database.setCategoryIncomeOnlineId(localId, onlineId);

                                modifyObjectsSynchronizedValue(1);

                                if (objectsToBeSynchronized <= objectsSynchronized) {
                                    finalSyncStep4(database);
                                }
                            }
                        }
                    });
                } while (c.moveToNext());
            }
            c.close();

            final SharedPreferences sharedPref = ctx.getSharedPreferences("com.valrotor.easybudget.SHAREDPREFERENCE_FILE", MODE_PRIVATE);
            // Budgets and templates are only uploaded when their preference is on; the default is
            // on.
            if (sharedPref.getBoolean("synchronize_budgets", true)) {
                c = database.fetchBudgets();
                objectsToBeSynchronized += c.getCount();
                if (c.moveToFirst()) {
                    final DatabaseReference budgetsRoot = userDatabaseRoot.child("budgets");
                    int columnId = c.getColumnIndex("_id");
                    int columnMaxValue = c.getColumnIndex("value");
                    int columnName = c.getColumnIndex("name");
                    int columnCategory = c.getColumnIndex("category");
                    int columnIconName = c.getColumnIndex("icon_name");
                    int columnIconId = c.getColumnIndex("icon_id");
                    int columnPeriod = c.getColumnIndex("time");
                    int columnDateFrom = c.getColumnIndex("date_from");
                    int columnDateTo = c.getColumnIndex("date_to");
                    int columnDurationDays = c.getColumnIndex("duration_in_days");
                    int columnRepeat = c.getColumnIndex("repeat");
                    int columnStopDays = c.getColumnIndex("duration_in_days");
                    int columnPosition = c.getColumnIndex("position");
                    do {
                        final int localId = c.getInt(columnId);
                        final String onlineId = deviceObjectIdPrefix + "-" + Integer.toString(localId);
                        BudgetOnlineDataUpload budgetOnlineData = new BudgetOnlineDataUpload(onlineId, 1, c.getDouble(columnMaxValue), c.getString(columnName), c.getString(columnCategory),
                                c.getString(columnIconName), c.getInt(columnIconId), c.getInt(columnPeriod), c.getLong(columnDateFrom), c.getLong(columnDateTo),
                                c.getInt(columnDurationDays), c.getInt(columnRepeat), c.getInt(columnStopDays), c.getInt(columnPosition));
                        budgetsRoot.child(onlineId).setValue(budgetOnlineData, new DatabaseReference.CompletionListener() {
                            @Override
                            public void onComplete(DatabaseError firebaseError, DatabaseReference firebase) {
                                if (firebaseError == null) {
                                    database.setBudgetOnlineId(localId, onlineId);

                                    modifyObjectsSynchronizedValue(1);

                                    if (objectsToBeSynchronized <= objectsSynchronized) {
                                        finalSyncStep4(database);
                                    }
                                }
                            }
                        });
                    } while (c.moveToNext());
                }
                c.close();
            }
            if (sharedPref.getBoolean("synchronize_transaction_templates", true)) {
                c = database.fetchTransactionTemplates();
                objectsToBeSynchronized += c.getCount();
                if (c.moveToFirst()) {
                    final DatabaseReference transactionTemplatesRoot = userDatabaseRoot.child("transactionTemplates");
                    int columnId = c.getColumnIndex("_id");
                    int columnName = c.getColumnIndex("name");
                    int columnIE = c.getColumnIndex("i_e");
                    int columnValue = c.getColumnIndex("value");
                    int columnCategory = c.getColumnIndex("category");
                    int columnAccount = c.getColumnIndex("account");
                    int columnFromTo = c.getColumnIndex("from_or_to");
                    int columnNotes = c.getColumnIndex("notes");
                    int columnPosition = c.getColumnIndex("position");
                    do {
                        final int localId = c.getInt(columnId);
                        final String onlineId = deviceObjectIdPrefix + "-" + Integer.toString(localId);
                        TransactionTemplateOnlineDataUpload transactionTemplateOnlineData = new TransactionTemplateOnlineDataUpload(onlineId, 1, c.getString(columnName),
                                c.getInt(columnIE), c.getDouble(columnValue), c.getString(columnCategory), c.getString(columnAccount),
                                c.getString(columnFromTo), c.getString(columnNotes), c.getInt(columnPosition));
                        transactionTemplatesRoot.child(onlineId).setValue(transactionTemplateOnlineData, new DatabaseReference.CompletionListener() {
                            @Override
                            public void onComplete(DatabaseError firebaseError, DatabaseReference firebase) {
                                if (firebaseError == null) {
                                    database.setTransactionTemplateOnlineId(localId, onlineId);

                                    modifyObjectsSynchronizedValue(1);

                                    if (objectsToBeSynchronized <= objectsSynchronized) {
                                        finalSyncStep4(database);
                                    }
                                }
                            }
                        });
                    } while (c.moveToNext());
                }
                c.close();
            }
        }

        /**
         * Sets this install up as a further device: backs up and deletes the local database, then
         * downloads every remote collection. Each object is flagged as seen by this slot, and
         * those that are not deletion markers are inserted locally.
         */
        private void newDevice() {
            // A valid slot is required because every object gets its device<N> flag set.
            if (deviceNumber < 1) {
                handleFirebaseErrors(-3);
                DatabaseReference.goOffline();
                return;
            }

            // The local database is only deleted after the backup copy has succeeded; otherwise
            // the run stops with an error.
            if (!executeAutoBackup()) {
                showErrorMessage(ctx.getString(R.string.error_execute_a_backup), true);
                DatabaseReference.goOffline();
                timer.cancel();
                stopSelf();
                return;
            }
            // Everything is rebuilt, so finalSyncStep4 reorders every list.
            this.isCategoriesChanged = true;
            this.isBudgetsChanged = true;
            this.isAccountsChanged = true;
            // Removes the whole local database file before DbFirebaseMethods opens the database
            // again.
            ctx.deleteDatabase("Fast_Budget_Database");
            final DbFirebaseMethods database = new DbFirebaseMethods(ctx);
            database.openFirebase();
            SharedPreferences syncPref = ctx.getSharedPreferences("com.valrotor.easybudget.SHAREDPREFERENCE_FILE", MODE_PRIVATE);
            // Placeholders: 5 for transactions, accounts, credit cards, scheduled transactions and
            // categories, plus budgets and templates when enabled. Both on gives 7.
            this.objectsToBeSynchronized = 5 + (syncPref.getBoolean("synchronize_budgets", true) ? 1 : 0) + (syncPref.getBoolean("synchronize_transaction_templates", true) ? 1 : 0);

            final DatabaseReference transactionsRoot = userDatabaseRoot.child("transactions");
            // Reads the whole collection rather than only unseen objects, because the local
            // database starts empty.
            transactionsRoot.addListenerForSingleValueEvent(new ValueEventListener() {
                @Override
                public void onDataChange(DataSnapshot dataSnapshot) {
                    modifyObjectsToBeSynchronizedValue((int) dataSnapshot.getChildrenCount() - 1);
                    if (!dataSnapshot.hasChildren()) {
                        if (objectsToBeSynchronized <= objectsSynchronized) {
                            finalSyncStep4(database);
                        }
                    } else {
                        for (DataSnapshot transactions : dataSnapshot.getChildren()) {
                            final TransactionOnlineData transaction = transactions.getValue(TransactionOnlineData.class);
                            final String onlineId = transaction.getId();
                            transactionsRoot.child(onlineId).child("device" + deviceNumberText).setValue(true, new DatabaseReference.CompletionListener() {
                                @Override
                                public void onComplete(DatabaseError firebaseError, DatabaseReference firebase) {
                                    // Deletion markers (state 1) are flagged but not inserted. A
                                    // failed flag write also skips the insert, but the item is
                                    // still counted.
                                    if (firebaseError == null && transaction.getState() != 1) {
                                        database.insertTransactionFirebase(onlineId, transaction.getEi(), transaction.getValue(), transaction.getCategory(), transaction.getAccount(),
                                                transaction.getDate(), transaction.getFromTo(), transaction.getNotes(), transaction.getPhotoName(), transaction.getExchangeRate());
                                    }
                                    modifyObjectsSynchronizedValue(1);
                                    if (objectsToBeSynchronized <= objectsSynchronized) {
                                        finalSyncStep4(database);
                                    }
                                }
                            });
                        }
                    }
                }

                @Override
                public void onCancelled(DatabaseError firebaseError) {
                    if (!errorMessageShowed)
                        handleFirebaseErrors(firebaseError.getCode());
                }
            });
            final DatabaseReference accountsRoot = userDatabaseRoot.child("accounts");
            accountsRoot.addListenerForSingleValueEvent(new ValueEventListener() {
                @Override
                public void onDataChange(DataSnapshot dataSnapshot) {
                    modifyObjectsToBeSynchronizedValue((int) dataSnapshot.getChildrenCount() - 1);
                    if (!dataSnapshot.hasChildren()) {
                        if (objectsToBeSynchronized <= objectsSynchronized) {
                            finalSyncStep4(database);
                        }
                    } else {
                        for (DataSnapshot accounts : dataSnapshot.getChildren()) {
                            String onlineId;
                            final AccountOnlineData account = accounts.getValue(AccountOnlineData.class);
                            onlineId = account.getId();
                            accountsRoot.child(onlineId).child("device" + deviceNumberText).setValue(true, new DatabaseReference.CompletionListener() {
                                @Override
                                public void onComplete(DatabaseError firebaseError, DatabaseReference firebase) {
                                    if (firebaseError == null && account.getState() != 1) {
                                        database.insertAccountFirebase(onlineId, account.getName(), account.getValue(), account.getInitialFunds(), account.getCreationDate(), account.getIsoCurrency(),
                                                account.getExchangeRate(), account.getPosition(), account.getNotes(), account.getVisibility());
                                        // The balance is recomputed by online id right after each
                                        // inserted account.
                                        database.recalculateAccountValue(onlineId);
                                    }
                                    modifyObjectsSynchronizedValue(1);
                                    if (objectsToBeSynchronized <= objectsSynchronized) {
                                        finalSyncStep4(database);
                                    }
                                }
                            });
                        }
                    }
                }

                @Override
                public void onCancelled(DatabaseError firebaseError) {
                }
            });
            final DatabaseReference ccardRoot = userDatabaseRoot.child("creditCards");
            ccardRoot.addListenerForSingleValueEvent(new ValueEventListener() {
                @Override
                public void onDataChange(DataSnapshot dataSnapshot) {
                    modifyObjectsToBeSynchronizedValue((int) dataSnapshot.getChildrenCount() - 1);
                    if (!dataSnapshot.hasChildren()) {
                        if (objectsToBeSynchronized <= objectsSynchronized) {
                            finalSyncStep4(database);
                        }
                    } else {
                        for (DataSnapshot ccards : dataSnapshot.getChildren()) {
                            String onlineId;
                            final CreditCardOnlineData ccard = ccards.getValue(CreditCardOnlineData.class);
                            onlineId = ccard.getId();
                            ccardRoot.child(onlineId).child("device" + deviceNumberText).setValue(true, new DatabaseReference.CompletionListener() {
                                @Override
                                public void onComplete(DatabaseError firebaseError, DatabaseReference firebase) {
                                    if (firebaseError == null && ccard.getState() != 1) {
                                        database.insertCreditCardFirebase(onlineId, ccard.getName(), ccard.getAssociatedAccount(), ccard.getLimit(), ccard.getInterestRate(),
                                                ccard.getStartingDay(), ccard.getPaymentDay(), ccard.getLastPaymentDate(), ccard.getNotes(),
                                                ccard.getIsoCurrency(), ccard.getExchangeRate(), ccard.getCreationDate(), ccard.getPosition());
                                    }
                                    modifyObjectsSynchronizedValue(1);
                                    if (objectsToBeSynchronized <= objectsSynchronized) {
                                        finalSyncStep4(database);
                                    }
                                }
                            });
                        }
                    }
                }

                @Override
                public void onCancelled(DatabaseError firebaseError) {
                }
            });

            final DatabaseReference scheduledTransactionsRoot = userDatabaseRoot.child("scheduledTransactions");
            scheduledTransactionsRoot.addListenerForSingleValueEvent(new ValueEventListener() {
                @Override
                public void onDataChange(DataSnapshot dataSnapshot) {
                    modifyObjectsToBeSynchronizedValue((int) dataSnapshot.getChildrenCount() - 1);
                    if (!dataSnapshot.hasChildren()) {
                        if (objectsToBeSynchronized <= objectsSynchronized) {
                            finalSyncStep4(database);
                        }
                    } else {
                        for (DataSnapshot scheduledTransactions : dataSnapshot.getChildren()) {
                            String onlineId;
                            final ScheduledTransactionOnlineData scheduledTransaction = scheduledTransactions.getValue(ScheduledTransactionOnlineData.class);
                            onlineId = scheduledTransaction.getId();
                            scheduledTransactionsRoot.child(onlineId).child("device" + deviceNumberText).setValue(true, new DatabaseReference.CompletionListener() {
                                @Override
                                public void onComplete(DatabaseError firebaseError, DatabaseReference firebase) {
                                    if (firebaseError == null && scheduledTransaction.getState() != 1) {
                                        database.insertScheduledTransactionFirebase(onlineId, scheduledTransaction.getEi(), scheduledTransaction.getRepeatEvery(), scheduledTransaction.getPeriod(),
                                                scheduledTransaction.getNumberOfRepeat(), scheduledTransaction.getNextDate(), scheduledTransaction.getValue(), scheduledTransaction.getCategory(),
                                                scheduledTransaction.getAccount(), scheduledTransaction.getFromTo(), scheduledTransaction.getNotes(), scheduledTransaction.getPhotoName());
                                    }
                                    modifyObjectsSynchronizedValue(1);
                                    if (objectsToBeSynchronized <= objectsSynchronized) {
                                        finalSyncStep4(database);
                                    }
                                }
                            });
                        }
                    }
                }

                @Override
                public void onCancelled(DatabaseError firebaseError) {
                }
            });
            final DatabaseReference categoriesRoot = userDatabaseRoot.child("categories");
            categoriesRoot.addListenerForSingleValueEvent(new ValueEventListener() {
                @Override
                public void onDataChange(DataSnapshot dataSnapshot) {
                    modifyObjectsToBeSynchronizedValue((int) dataSnapshot.getChildrenCount() - 1);
                    if (!dataSnapshot.hasChildren()) {
                        if (objectsToBeSynchronized <= objectsSynchronized) {
                            finalSyncStep4(database);
                        }
                    } else {
                        String packageName = ctx.getPackageName();
                        for (DataSnapshot categories : dataSnapshot.getChildren()) {
                            final CategoryOnlineData category = categories.getValue(CategoryOnlineData.class);
                            final String onlineId = category.getId();
                            categoriesRoot.child(onlineId).child("device" + deviceNumberText).setValue(true, new DatabaseReference.CompletionListener() {
                                @Override
                                public void onComplete(DatabaseError firebaseError, DatabaseReference firebase) {
                                    if (firebaseError == null && category.getState() != 1) {
                                        database.insertCategoryFirebase(onlineId, category.getEi(), category.getName(), category.getIconName(), category.getIconId(), category.getPosition());
                                        if (category.getIconId() >= 0 && !TextUtils.isEmpty(category.getIconName())) {
                                            int iconId = ctx.getResources().getIdentifier(category.getIconName(), "drawable", packageName);
                                            if (iconId > 0) {
                                                database.setCategoryIconId(category.getEi(), category.getName(), iconId);
                                            }
                                        }
                                    }
                                    modifyObjectsSynchronizedValue(1);
                                    if (objectsToBeSynchronized <= objectsSynchronized) {
                                        finalSyncStep4(database);
                                    }
                                }
                            });
                        }
                    }
                }

                @Override
                public void onCancelled(DatabaseError firebaseError) {
                }
            });
            SharedPreferences sharedPref = ctx.getSharedPreferences("com.valrotor.easybudget.SHAREDPREFERENCE_FILE", MODE_PRIVATE);
            if (sharedPref.getBoolean("synchronize_budgets", true)) {
                final DatabaseReference budgetsRoot = userDatabaseRoot.child("budgets");
                budgetsRoot.addListenerForSingleValueEvent(new ValueEventListener() {
                    @Override
                    public void onDataChange(DataSnapshot dataSnapshot) {
                        modifyObjectsToBeSynchronizedValue((int) dataSnapshot.getChildrenCount() - 1);
                        if (!dataSnapshot.hasChildren()) {
                            if (objectsToBeSynchronized <= objectsSynchronized) {
                                finalSyncStep4(database);
                            }
                        } else {
                            for (DataSnapshot budgets : dataSnapshot.getChildren()) {
                                final BudgetOnlineData budget = budgets.getValue(BudgetOnlineData.class);
                                final String onlineId = budget.getId();
                                budgetsRoot.child(onlineId).child("device" + deviceNumberText).setValue(true, new DatabaseReference.CompletionListener() {
                                    @Override
                                    public void onComplete(DatabaseError firebaseError, DatabaseReference firebase) {
                                        if (firebaseError == null && budget.getState() != 1) {
                                            String iconName = budget.getIconName();
                                            // insertBudgetFirebase returns the new local row id,
                                            // which identifies the budget for the icon update.
                                            int id = database.insertBudgetFirebase(onlineId, budget.getName(), budget.getCategory(), iconName, budget.getMaxValue(), budget.getIconId(),
                                                    budget.getPeriod(), budget.getDateFrom(), budget.getDateTo(), budget.getDurationDays(), budget.getRepeat(), budget.getStopDays(), budget.getPosition());
                                            if (budget.getIconId() >= 0 && !TextUtils.isEmpty(iconName)) {
                                                int iconId = ctx.getResources().getIdentifier(iconName, "drawable", packageName);
                                                if (iconId > 0)
                                                    database.setBudgetIconId(id, iconId);
                                            }
                                        }
                                        modifyObjectsSynchronizedValue(1);
                                        if (objectsToBeSynchronized <= objectsSynchronized) {
                                            finalSyncStep4(database);
                                        }
                                    }
                                });
                            }
                        }
                    }

                    @Override
                    public void onCancelled(DatabaseError firebaseError) {
                    }
                });
            }
            if (sharedPref.getBoolean("synchronize_transaction_templates", true)) {
                final DatabaseReference templatesRoot = userDatabaseRoot.child("transactionTemplates");
                templatesRoot.addListenerForSingleValueEvent(new ValueEventListener() {
                    @Override
                    public void onDataChange(DataSnapshot dataSnapshot) {
                        modifyObjectsToBeSynchronizedValue((int) dataSnapshot.getChildrenCount() - 1);
                        if (!dataSnapshot.hasChildren()) {
                            if (objectsToBeSynchronized <= objectsSynchronized) {
                                finalSyncStep4(database);
                            }
                        } else {
                            for (DataSnapshot template : dataSnapshot.getChildren()) {
                                final TransactionTemplateOnlineData transactionTemplate = template.getValue(TransactionTemplateOnlineData.class);
                                final String onlineId = transactionTemplate.getId();
                                templatesRoot.child(onlineId).child("device" + deviceNumberText).setValue(true, new DatabaseReference.CompletionListener() {
                                    @Override
                                    public void onComplete(DatabaseError firebaseError, DatabaseReference firebase) {
                                        if (firebaseError == null && transactionTemplate.getState() != 1) {
                                            database.insertTransactionTemplateFirebase(onlineId, transactionTemplate.getName(), transactionTemplate.getEi(), transactionTemplate.getValue(), transactionTemplate.getCategory(),
                                                    transactionTemplate.getAccount(), transactionTemplate.getFromTo(), transactionTemplate.getNotes(), transactionTemplate.getPosition());
                                        }
                                        modifyObjectsSynchronizedValue(1);
                                        if (objectsToBeSynchronized <= objectsSynchronized) {
                                            finalSyncStep4(database);
                                        }
                                    }
                                });
                            }
                        }
                    }

                    @Override
                    public void onCancelled(DatabaseError firebaseError) {
                    }
                });
            }
        }

        /**
         * Counters are changed from several callback paths; synchronizing on the thread object
         * makes each += a single step.
         */
        private synchronized void modifyObjectsToBeSynchronizedValue(int value) {
            this.objectsToBeSynchronized += value;
        }

        private synchronized void modifyObjectsSynchronizedValue(int value) {
            this.objectsSynchronized += value;
        }

        /**
         * Shows or clears notification 100 through AppNotificationManager. A null or empty message
         * clears all app notifications. An error message gets a tap intent that opens the app's
         * store page.
         */
        private void showNotification(@Nullable String message, boolean errorMessage) {
            AppNotificationManager appNotificationManager = new AppNotificationManager(ctx);
            // showNotification("", false) is how the version check silently drops the progress
            // notification.
            if (TextUtils.isEmpty(message))
                appNotificationManager.clearAll();
            else {
                if (errorMessage) {
                    Intent intent;
                    String packageName = ctx.getPackageName();
                    try {
                        // Prefers the market: link for the package.
                        intent = new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + packageName));
                    } catch (ActivityNotFoundException anfe) {
                        intent = new Intent(Intent.ACTION_VIEW, Uri.parse("http://play.google.com/store/apps/details?id=" + packageName));
                    }
                    // When no installed app handles the market: link, resolveActivity returns null
                    // and the web store address is used instead.
                    if (intent.resolveActivity(ctx.getPackageManager()) == null)
                        intent = new Intent(Intent.ACTION_VIEW, Uri.parse("http://play.google.com/store/apps/details?id=" + packageName));
                    appNotificationManager.create(100, ctx.getString(R.string.synchronization), message, 0, false, 10, true, intent, null);
                } else
                    appNotificationManager.create(100, ctx.getString(R.string.synchronization), message, 0, false);
                appNotificationManager.show(100);
            }
        }

        /**
         * Copies the local database file to FastBudget/Backup on external storage under a
         * timestamped name, and returns whether the copy succeeded.
         */
        private boolean executeAutoBackup() {
            NumberFormat f = new DecimalFormat("00");
            Calendar calendar = Calendar.getInstance();
            // Date parts are zero-padded to two digits by the "00" format: month index 2 becomes
            // 03 after the + 1, and minute 5 becomes 05. The year prints in full.
            String name = ctx.getString(R.string.backup) + "_" + ctx.getString(R.string.synchronization) + "_" + f.format(calendar.get(Calendar.YEAR)) + "_" + f.format(calendar.get(Calendar.MONTH) + 1) + "_" + f.format(calendar.get(Calendar.DAY_OF_MONTH)) + "__" + f.format(+calendar.get(Calendar.HOUR_OF_DAY)) + "_" + f.format(calendar.get(Calendar.MINUTE));

            // mkdirs creates missing parent folders and returns false when the folder already
            // exists, so its result is ignored.
            File myFolder = new File(Environment.getExternalStorageDirectory().toString() + "/FastBudget/Backup");
            myFolder.mkdirs();
            File currentDB2;
            File backupDB = new File(myFolder.toString(), name);

            // The database is opened only to read its file path and is closed before the copy
            // starts.
            Database database = new Database(ctx);
            database.open();
            currentDB2 = new File(database.getDbPath());
            database.close();

            FileChannel src = null, dst = null;
            try {
                src = new FileInputStream(currentDB2).getChannel();
                dst = new FileOutputStream(backupDB).getChannel();
                // Copies the whole file in one transferFrom call, starting at offset 0.
                dst.transferFrom(src, 0, src.size());
            } catch (Exception e) {
                // Any exception during the copy returns false; the finally block still closes the
                // channels.
                return false;
            } finally {
                if (src != null) {
                    try {
                        src.close();
                    } catch (Exception ignored) {
                    }
                }
                if (src != null) {
                    try {
                        dst.close();
                    } catch (Exception ignored) {
                    }
                }
            }
            return true;
        }

        /**
         * Central failure path: picks a message for the error code, shows it as a dialog on the
         * main thread, removes the progress notification, cancels the timer and stops the service.
         */
        private void handleFirebaseErrors(int databaseErrorCode) {
            // Set first so the onCancelled handlers of other pending reads skip showing another
            // dialog.
            errorMessageShowed = true;
            final String errorMessage;
            // Codes include Firebase DatabaseError codes and this class's own -2, -3 and -4. The
            // internal -3 and -4 share the login-failed text, and -2 gets the generic error.
            switch (databaseErrorCode) {
                case -24:
                    errorMessage = ctx.getString(R.string.no_internet_access);
                    break;
                case -10:
                    errorMessage = ctx.getString(R.string.error_try_again_in_minutes);
                    break;
                case -7:
                case -6:
                case -4:
                case -3:
                    errorMessage = ctx.getString(R.string.login_failed);
                    break;
                default:
                    errorMessage = ctx.getString(R.string.error);
            }
            // Posted to the main looper because dialogs and toasts need a Looper thread, and this
            // may run on the sync thread.
            new Handler(Looper.getMainLooper()).post(new Runnable() {
                @Override
                public void run() {
                    try {
                        AlertDialog.Builder builder = new AlertDialog.Builder(ctx);
                        builder.setTitle(R.string.synchronization)
                                .setMessage(errorMessage);
                        builder.setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int id) {
                                dialog.dismiss();
                            }
                        });
                        AlertDialog alert = builder.create();
                        alert.show();
                    } catch (Exception e) {
                        // A dialog built on a service context can fail to show; the toast carries
                        // the same message instead.
                        e.printStackTrace();
                        Toast.makeText(ctx, errorMessage, Toast.LENGTH_LONG).show();
                    }
                }
            });
            NotificationManager notificationManager = (NotificationManager) ctx.getSystemService(Context.NOTIFICATION_SERVICE);
            notificationManager.cancel(100);
            timer.cancel();
            stopSelf();
        }

        /**
         * Like handleFirebaseErrors but with a ready message and without stopping anything.
         * Callers cancel the timer and stop the service themselves where needed.
         */
        private void showErrorMessage(final String errorMessage, boolean removeNotification) {
            new Handler(Looper.getMainLooper()).post(new Runnable() {
                @Override
                public void run() {
                    try {
                        AlertDialog.Builder builder = new AlertDialog.Builder(ctx);
                        builder.setTitle(R.string.synchronization)
                                .setMessage(errorMessage);
                        builder.setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int id) {
                                dialog.dismiss();

                            }
                        });
                        AlertDialog alert = builder.create();
                        alert.show();
                    } catch (Exception e) {
                        Toast.makeText(ctx, errorMessage, Toast.LENGTH_LONG).show();
                    }
                }
            });
            // Only some callers want the notification gone; the version-mismatch path keeps the
            // update notification it posts next.
            if (removeNotification) {
                NotificationManager notificationManager = (NotificationManager) ctx.getSystemService(Context.NOTIFICATION_SERVICE);
                notificationManager.cancel(100);
            }
        }

        /**
         * Fires 20 s after run() started. It hides the progress notification and keeps
         * finalSyncStep4 from posting its own, but the sync keeps running.
         */
        class EndTimer extends TimerTask {

            public void run() {
                NotificationManager notificationManager = (NotificationManager) ctx.getSystemService(Context.NOTIFICATION_SERVICE);
                notificationManager.cancel(100);
                // Written from the Timer thread and read later by finalSyncStep4.
                showFinalStepNotification = false;
            }
        }
    }
}
