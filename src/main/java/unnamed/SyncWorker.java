/*
 * Runs one synchronization between the app's local SQLite data and a Firebase Realtime Database
 * subtree for the signed-in user, reporting the outcome through a WorkManager completer as a
 * ListenableWorker.Result whose data holds a message or a change flag under a single key. run()
 * rejects trial mode, overlapping runs, a mismatched Firebase user and devices idle for over 93
 * days, then arms a timeout and reads two version nodes; listener objects built with this worker
 * and a step code carry the flow on from there. Along that flow verifyDevice queues deletion
 * markers and calls downloadChanges, and later steps reach syncBankAccounts, startDownload,
 * uploadChanges and finishSync. Every asynchronous request is counted in pendingOps, which changes
 * only under this object's monitor, and a phase moves on when the count returns to zero. The
 * static syncRunning flag marks a run in progress, and finishSync and the error paths clear it.
 */
package unnamed;

import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.Query;

import androidx.concurrent.futures.CallbackToFutureAdapter;
import androidx.work.Data;
import androidx.work.ListenableWorker;

import com.google.firebase.auth.FirebaseUser;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.ServerValue;

import android.app.Application;
import android.app.NotificationManager;
import android.content.ContentValues;
import android.content.Context;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.text.TextUtils;
import android.util.Log;

import com.valrotor.easybudget.AppContext;
import com.valrotor.easybudget.R;
import com.valrotor.easybudget.userAndSync.onlineDataModels.AccountOnlineData;
import com.valrotor.easybudget.userAndSync.onlineDataModels.BudgetOnlineData;
import com.valrotor.easybudget.userAndSync.onlineDataModels.CategoryOnlineData;
import com.valrotor.easybudget.userAndSync.onlineDataModels.CreditCardOnlineData;
import com.valrotor.easybudget.userAndSync.onlineDataModels.DebtOnlineData;
import com.valrotor.easybudget.userAndSync.onlineDataModels.PendingConfTrOnlineData;
import com.valrotor.easybudget.userAndSync.onlineDataModels.RuleOnlineData;
import com.valrotor.easybudget.userAndSync.onlineDataModels.ScheduledTransactionOnlineData;
import com.valrotor.easybudget.userAndSync.onlineDataModels.TransactionOnlineData;
import com.valrotor.easybudget.userAndSync.onlineDataModels.TransactionTemplateOnlineData;
import com.valrotor.easybudget.widgetsAndShortcuts.WidgetAccountValue;
import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.TaskCompletionSource;
import com.google.android.gms.tasks.Tasks;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Locale;
import java.util.Timer;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.atomic.AtomicBoolean;

// Synchronization of the local database with the online one
public final class SyncWorker extends Thread {

    /**
     * Application-level context only (see the constructor); used for strings, preferences,
     * notifications and the database.
     */
    public final Context context;
    public final String userId;
    public final SharedPreferences prefs;
    /**
     * Key of this device's node under users/usersDevices/<userId>; read by checkDeviceRegistration
     * and written to by finishSync, and empty when no key was saved.
     */
    public final String deviceKey;
    /**
     * Subtree usersDatabase/<userId> from which every table node is resolved; with no saved user
     * id it falls back to the database root, but run() then stops at the user check before any
     * table is touched.
     */
    public final DatabaseReference rootRef;
    public final String packageName;
    /**
     * Runs the download continuation runnables; new-user and new-device syncs get an unbounded
     * cached pool, the other types a pool of two threads.
     */
    public final ExecutorService executor;
    /**
     * Shows the progress notification under id 12 and the error notifications under id 100.
     */
    public final NotificationHelper notifier;
    /**
     * WorkManager completer; setting it ends the worker's wait, with failure data holding a
     * message and success data holding the change flag.
     */
    public final CallbackToFutureAdapter.Completer callback;

    public final int syncType; // 0: Normal, 1: Automatic, 2: New user, 3: New device
    /**
     * Millisecond time of the last sync that included a download; 0 for new user and new device,
     * so their download queries start at ts 0 and read whole tables.
     */
    public final long lastSyncTime;
    /**
     * Passed by the caller; when true it disables both the four-hour device-id shortcut and the
     * ten-minute bank value throttle.
     */
    public final boolean isFirstSync;
    /**
     * Set once inside the synchronized finishSync; any later call returns at once.
     */
    public boolean finished;
    /**
     * Keeps onSyncError from posting its permission error notification twice in one run; run()
     * also sets it after the stale-device notification.
     */
    public boolean errorShown;

    /**
     * Holds the SyncTimeoutTask scheduled in run(); finishSync cancels it.
     */
    public final Timer timer = new Timer();
    public ConcurrentHashMap listeners = new ConcurrentHashMap<>();
    /**
     * Number of outstanding asynchronous operations in the current phase; it changes only in
     * synchronized code (addPending, decrementAndCheck and the direct resets in verifyDevice), and
     * the phase continues when it falls to zero.
     */
    public int pendingOps;
    /**
     * Set by the error paths; when true finishSync stores no new last sync time, so the next run
     * downloads again from the earlier point.
     */
    public boolean errorOccurred = false;

    /**
     * Read by resetLocalFlags in finishSync to choose which tables get their sync flags cleared;
     * the new-device path in verifyDevice sets three of them.
     */
    public boolean clearTransactionsFlag = false;
    public boolean clearAccountsFlag = false;
    public boolean clearCategoriesFlag = false;
    public boolean clearBudgetsFlag = false;
    public boolean clearDebtsFlag = false;

    /**
     * ORed together in finishSync into the Boolean of the success data; hasCurrencyChange also
     * makes finishSync count accounts in another currency.
     */
    public boolean hasCurrencyChange = false;
    public boolean hasBudgetChange = false;
    public boolean hasRuleChange = false;
    public boolean hasPendingChange = false;

    /**
     * Together with hasCurrencyChange, lets finishSync refresh all exchange rates when any account
     * uses another currency; set by the new-device path.
     */
    public boolean convertCurrency = false;
    /**
     * When true, syncBankAccounts skips both of its early exits and goes straight to reading the
     * bank-linked accounts.
     */
    public boolean skipBankSync = false;

    /**
     * Shared by all instances to keep two runs apart; claimed by the getAndSet in run() and
     * cleared by finishSync and the failure paths.
     */
    public static final AtomicBoolean syncRunning = new AtomicBoolean(false);
    /**
     * Static start time of the latest constructed worker; run() uses it to tell a live run from a
     * stale one, and finishSync saves the elapsed time and resets it to 0.
     */
    public static long syncStartTime = 0L;

    /**
     * Offset in milliseconds added to the device clock when finishSync stores the last sync time;
     * 0 unless assigned.
     */
    public long syncDelay;

    /**
     * Prepares one run of the given type: reads the saved user id, device key and last download
     * time from preferences, picks the executor and resolves the root reference, without starting
     * any network work before run() is called.
     */
    public SyncWorker(Context context, CallbackToFutureAdapter.Completer callback, int syncType, boolean firstSync) {

        // Avoid context leak
        Context appContext;
        // An Application is kept as it is; any other context is replaced by its application
        // context.
        if (context instanceof Application) {
            appContext = context;
        } else {
            appContext = context.getApplicationContext();
        }

        this.context = appContext;
        this.callback = callback;
        this.syncType = syncType;
        this.isFirstSync = firstSync;
        this.notifier = new NotificationHelper(appContext, 10);

        // Set at construction, so the 30-second window tested in run() and the duration saved by
        // finishSync both count from here.
        syncStartTime = System.currentTimeMillis();

        prefs = AppContext.appPrefs.getSharedPreferences(appContext);
        // Null when no user id was saved; the root reference below and the user check in run()
        // both handle that case.
        userId = prefs.getString("firebase_user_id", null);
        deviceKey = prefs.getString("firebase_device_node_key", "");
        // New user and new device ignore the saved time and start from 0.
        lastSyncTime = syncType == 2 || syncType == 3 ? 0L : prefs.getLong("firebase_last_sync_with_download_time", 0L);

        finished = false;
        errorShown = false;
        executor = syncType == 3 || syncType == 2 ? Executors.newCachedThreadPool() : Executors.newFixedThreadPool(2);
        packageName = appContext.getPackageName();

        // Initialize the node path
        if (!TextUtils.isEmpty(userId)) {
            // Each table is a child of this node; for user id u1 the accounts live at
            // usersDatabase/u1/accounts.
            rootRef = AppContext.appPrefs.getFirebaseDatabase(appContext).getReference().child("usersDatabase").child(userId);
        } else {
            rootRef = AppContext.appPrefs.getFirebaseDatabase(appContext).getReference();
        }
    }

    /**
     * First step of the sync process: verifies that this device is registered online.
     */
    public final void checkDeviceRegistration() {
        // Reads this device's registration node at users/usersDevices/<userId>/<deviceKey> once.
        // Non-first syncs of types 1, 2 and 3 whose last download lies within four hours (14400000
        // ms) read only the deviceId child, with listener code 14; every other case reads the
        // whole node with code 23. New user and new device have lastSyncTime 0, so in practice
        // only automatic syncs take the short read.
        final String thisDeviceKey = deviceKey;
        TextUtils.isEmpty(thisDeviceKey);

        DatabaseReference devicesRef = AppContext.appPrefs.getFirebaseDatabase(context).getReference().child("users/usersDevices").child(userId).child(thisDeviceKey);
        if (!isFirstSync && syncType != 0) {
            // Synced in the last 4 hours: read only the device id
            long timeFrom = System.currentTimeMillis() - 14400000L;
            // A last download 3 hours ago is at or after the cutoff and takes the short read; one
            // 5 hours ago falls through to the full read.
            if (lastSyncTime >= timeFrom) {
                devicesRef.child("deviceId").addListenerForSingleValueEvent(new SingleValueCallback(this, 14));
                return;
            }
        }

        devicesRef.addListenerForSingleValueEvent(new SingleValueCallback(this, 23));
    }

    /**
     * Downloads the values of the bank sync accounts when needed, otherwise starts the download.
     */
    public final void syncBankAccounts(OnlineSyncDao dao) {

        // Decides whether the stored values of bank-linked accounts are read before the download
        // continues. Unless skipBankSync is set, it goes straight to startDownload when bank sync
        // is off, or when a non-first automatic sync already read the values within ten minutes
        // (600000 ms). Otherwise it loads the local accounts with a bank_sync_id in position
        // order, stamps the read time and reads accountValues once with listener code 20.
        if (!skipBankSync) {

            if (!AppFlags.bankSyncEnabled) {
                startDownload(dao);
                return;
            }

            // Automatic syncs read the values at most once every 10 minutes
            long lastValueSnapshotTm = prefs.getLong("firebase_last_bs_accounts_value_sync", 0L);
            // Values read 4 minutes ago are newer than now minus 10 minutes, so an automatic sync
            // skips the read; normal syncs (type 0) never take this exit.
            if (!isFirstSync && syncType == 1 && lastValueSnapshotTm > System.currentTimeMillis() - 600000L) {
                startDownload(dao);
                return;
            }
        }

        // Load the accounts with a bank sync id
        ArrayList updatedValueAccounts = BudgetDatabase.readSnapshot(dao.readableDatabase.query("account", null,
                "bank_sync_id".concat(" IS NOT NULL"), null, null, null,
                "position ASC"));
        // With no bank-linked accounts the download starts and no read time is stored.
        if (updatedValueAccounts.isEmpty()) {
            startDownload(dao);
            return;
        }

        // Stored before the read is issued, so it throttles the next automatic sync even when this
        // read fails.
        AppContext.appPrefs.getSharedPreferences(context).edit()
                .putLong("firebase_last_bs_accounts_value_sync", System.currentTimeMillis())
                .apply();

        DatabaseReference accountValuesRef = rootRef.child("accountValues");
        // The listener gets the dao and the loaded account list together with code 20.
        accountValuesRef.addListenerForSingleValueEvent(new StyleAttributes(this, dao, updatedValueAccounts, 20, false));
    }

    /**
     * Common error handling for database operations.
     */
    public final void onSyncError(int code, String message, String details) {

        // Permission denied (-3) is handled differently from other errors
        if (code == -3) {
            // Routes a database error by code. Permission denied (-3) clears the running flag,
            // marks the error, records a report and posts notification 100 at most once per run,
            // using the generic error text when no details were given. Any other code goes to
            // showSyncError with "-" as description when details are empty.
            syncRunning.set(false);
            errorOccurred = true;
            ErrorReport errorReport = ErrorReporter.create(context, userId);
            errorReport.putInt(syncType, "syncType");
            errorReport.putBoolean("canSyncData", AppFlags.isSubsActive);
            errorReport.putInt(AppFlags.subsMaxDevices, "subsMaxDevices");
            errorReport.putString("syncError", "Permission denied: ".concat(message));
            errorReport.record(new Exception("Sync process - Permission denied"));

            // Show the error
            if (errorShown) {
                // A second permission error in the same run is still reported but not shown again.
                return;
            }
            errorShown = true;
            if (TextUtils.isEmpty(details)) {
                details = context.getString(R.string.error);
            }
            notifier.setProgressContent(context.getString(R.string.synchronization), 100, 0, details);
            notifier.show(100);

        } else {
            // Code -24 with empty details reaches showSyncError as (-24, message, "-").
            showSyncError(code, message, TextUtils.isEmpty(details) ? "-" : details);
        }
    }

    /**
     * Ends a run with a failure: disconnects the database, clears the running flag, removes the
     * progress notification and chooses the result text by code. -24 and -10 map to fixed texts,
     * -7, -6 and -4 also sign the user out, -3 prefixes the description and records a severe
     * report, and every other code (such as -999 from the new-device backup check) prefixes the
     * description and records a generic report.
     */
    public final void showSyncError(int code, String message, String description) {
        DatabaseReference.goOffline();
        syncRunning.set(false);
        // Remove notifications if exists
        showNotification(null);
        errorOccurred = true;

        // Show the error to the user
        String s;
        switch (code) {
            case -24:
                s = context.getString(R.string.no_internet_access);
                break;

            case -10:
                s = context.getString(R.string.error_try_again_in_minutes);
                break;

            case -7:
            case -6:
            case -4:
                // The text is built from three string resources as "<login_failed>. <user> ->
                // <synchronization>".
                AppContext.appPrefs.logoutUser(context, false);
                s = context.getString(R.string.login_failed) + ". " + context.getString(R.string.user) + " -> "
                        + context.getString(R.string.synchronization);
                break;

            case -3:
                // The prefix is added only once; a description that already contains the error
                // word is kept as it is.
                if (!description.contains(context.getString(R.string.error))) {
                    description = context.getString(R.string.error) + ": " + description;
                }

                // With an empty message this branch logs and returns before a report is recorded
                // or the result is set.
                if (TextUtils.isEmpty(message)) {
                    Log.e("FastBudget_Sync", "PERMISSION DENIED: ".concat(message));
                    return;
                }

                ErrorReport permissionReport = ErrorReporter.create(context, userId);
                permissionReport.putInt(syncType, "syncType");
                permissionReport.putBoolean("canSyncData", AppFlags.isSubsActive);
                permissionReport.putInt(AppFlags.subsMaxDevices, "subsMaxDevices");
                permissionReport.putString("syncError", "Permission denied: ".concat(message));
                permissionReport.record(new Exception("Sync process - Permission denied (Severe)"));
                s = description;
                break;

            default:
                // A description "-" becomes "<error>: -".
                s = context.getString(R.string.error) + ": " + description;

                ErrorReport errorReport = ErrorReporter.create(context, userId);
                errorReport.putInt(syncType, "syncType");
                errorReport.putBoolean("canSyncData", AppFlags.isSubsActive);
                errorReport.putInt(AppFlags.subsMaxDevices, "subsMaxDevices");
                errorReport.putString("syncError", message);
                errorReport.record(new Exception("Sync process - Generic error"));
                break;
        }

        // Every result built in this class uses this same key; failures store the message text,
        // while the success in finishSync stores a Boolean.
        LinkedHashMap map = new LinkedHashMap<>();
        map.put("com.valrotor.easybudget.VARIABLE_1", s);
        Data bundle = new Data.Builder().putAll(map).build();
        ListenableWorker.Result result = ListenableWorker.Result.failure(bundle);
        callback.set(result);
    }

    /**
     * Synchronized with decrementAndCheck, so counts added by one thread and released by listener
     * threads cannot interleave; a value of -1 removes an operation that was counted but will
     * never report back, such as an unknown deleted-object type or a skipped subcategory.
     */
    public final synchronized void addPending(int numberToAdd) {
        pendingOps += numberToAdd;
    }

    /**
     * Clears the local sync flags of each table group that a download marked, or of all five
     * groups when forceReset is true, as finishSync does for a new device. Transactions are
     * cleared with both 0 and 1, and debts with -1.
     */
    public final void resetLocalFlags(OnlineSyncDao dao, boolean forceReset) {
        if (clearAccountsFlag || forceReset) {
            dao.clearAccountsSyncFlags(false);
        }
        if (clearCategoriesFlag || forceReset) {
            dao.clearCategoriesSyncFlags();
        }
        if (clearTransactionsFlag || forceReset) {
            dao.clearTransactionsSyncFlags(0);
            dao.clearTransactionsSyncFlags(1);
        }
        if (clearBudgetsFlag || forceReset) {
            dao.clearBudgetsSyncFlags();
        }
        if (clearDebtsFlag || forceReset) {
            dao.clearDebtsSyncFlags(-1);
        }
    }

    /**
     * Shows the sync progress notification, or removes it if the text is empty.
     */
    public final void showNotification(String text) {

        // If text is empty, remove the notification
        if (!TextUtils.isEmpty(text)) {
            // Non-empty text replaces progress notification 12 with the given message under the
            // synchronization title; null or empty text cancels notification 12 through the
            // NotificationManager.
            String title = context.getString(R.string.synchronization);
            notifier.setProgressContent(title, 12, 0, text);
            notifier.show(12);
            return;
        }
        NotificationManager notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        notificationManager.cancel(12);
    }

    /**
     * Checks the device id read online against the saved one and continues the sync
     * according to the sync type. Returns false if the sync has been stopped.
     */
    public final boolean verifyDevice(DataSnapshot responseDataSnapshot, boolean isWithKey) {

        // Receives the registration snapshot, either the whole device node (isWithKey true) or
        // just its deviceId value. A missing node signs the user out and fails with "(2)"; an id
        // equal to the saved firebase_device_id continues by sync type; anything else signs out,
        // records a report and fails with a device error. It returns false only when it has ended
        // the run with a failure.
        final DatabaseReference rRef = rootRef;
        final int localSyncType = syncType;
        final CallbackToFutureAdapter.Completer callback = this.callback;
        AtomicBoolean syncRunningReference = syncRunning;
        final String localUserId = userId;
        final Context localContext = context;

        if (!responseDataSnapshot.exists()) {

            // Remove progress notifications if exists
            NotificationManager notificationManager = (NotificationManager) localContext.getSystemService(Context.NOTIFICATION_SERVICE);
            // A missing node is handled like an authentication failure: the progress notification
            // goes, the user is signed out and the run fails.
            notificationManager.cancel(12);

            // user must be logged out
            AppContext.appPrefs.logoutUser(localContext, true);

            syncRunningReference.set(false);

            String s = localContext.getString(R.string.error_authentication) + " (2)";
            LinkedHashMap map = new LinkedHashMap<>();
            map.put("com.valrotor.easybudget.VARIABLE_1", s);
            Data bundle = new Data.Builder().putAll(map).build();
            ListenableWorker.Result result = ListenableWorker.Result.failure(bundle);
            callback.set(result);
            return false;
        }

        String deviceId;
        // The full node also carries userName, which is saved as firebase_device_user and later
        // written as addedFrom by uploadTransactions.
        if (isWithKey) {
            if (responseDataSnapshot.hasChild("deviceId")) {
                deviceId = responseDataSnapshot.child("deviceId").getValue(String.class);
            } else {
                deviceId = "";
            }

            String userName;
            if (responseDataSnapshot.hasChild("userName")) {
                userName = responseDataSnapshot.child("userName").getValue(String.class);
            } else {
                userName = "";
            }

            if (!TextUtils.isEmpty(userName)) {
                AppContext.appPrefs.getSharedPreferences(localContext).edit()
                        .putString("firebase_device_user", userName)
                        .apply();
            }

        } else {
            // The short read returns the id itself as the snapshot value.
            deviceId = responseDataSnapshot.getValue(String.class);
        }

        // The online id must be non-empty and equal to the saved one, which reads as "-" when
        // missing; online "abc" against saved "abc" continues, an empty online id fails.
        if (!TextUtils.isEmpty(deviceId) && deviceId.equals(prefs.getString("firebase_device_id", "-"))) {

            switch (localSyncType) {
                case 0: // normal
                case 1: // automatic
                {
                    // Normal and automatic syncs first queue the online deletion markers for
                    // objects deleted locally, then start the download.
                    OnlineSyncDao dao = new OnlineSyncDao(localContext);
                    dao.openWritableDatabase();

                    synchronized (this) {
                        // The counter is reset to 1 rather than raised; this unit is released by
                        // the syncWithCallback call at the end of downloadChanges, so the count
                        // cannot reach zero while the markers and table reads are still being
                        // issued.
                        pendingOps = 1;
                    }

                    // Mark online the objects deleted locally
                    Cursor cursor = dao.readableDatabase.query("deletedObjects", null,
                            null, null, null, null, null);

                    try {
                        // Each row adds one unit before its read is issued; three deleted rows
                        // plus the held unit give a count of 4.
                        if (cursor.moveToFirst()) {
                            addPending(cursor.getCount());
                            HashMap stateMap = new HashMap<>();
                            // One map is shared by every listener: state 1 and a ts that the
                            // server replaces with its own time when written.
                            stateMap.put("state", 1);
                            stateMap.put("ts", ServerValue.TIMESTAMP);
                            int i_onlineId = cursor.getColumnIndexOrThrow("onlineId");
                            int i_objectType = cursor.getColumnIndexOrThrow("objectType");
                            int i_objectDeleteDate = cursor.getColumnIndexOrThrow("objectDeleteDate");

                            do {
                                int objectType = cursor.getInt(i_objectType);
                                long objectDeleteDate = cursor.getLong(i_objectDeleteDate);
                                String onlineId = cursor.getString(i_onlineId);

                                DatabaseReference node;
                                // objectType codes 0 to 9 select the online table of the deleted
                                // object.
                                switch (objectType) {
                                    case 0:
                                        node = rRef.child("transactions"); break;
                                    case 1:
                                        node = rRef.child("accounts"); break;
                                    case 2:
                                        node = rRef.child("creditCards"); break;
                                    case 3:
                                        node = rRef.child("scheduledTransactions"); break;
                                    case 4:
                                        node = rRef.child("categories"); break;
                                    case 5:
                                        node = rRef.child("budgets"); break;
                                    case 6:
                                        node = rRef.child("transactionTemplates"); break;
                                    case 7:
                                        node = rRef.child("debts"); break;
                                    case 8:
                                        node = rRef.child("rules"); break;
                                    case 9:
                                        node = rRef.child("trsPendingConf"); break;
                                    default:
                                        node = null;
                                }

                                if (node == null) {
                                    // An unknown type issues no read, so its unit is removed right
                                    // away.
                                    addPending(-1);

                                } else {
                                    // The listener first reads the object's online state child and
                                    // receives the table node, online id, delete date, shared map
                                    // and dao.
                                    node.child(onlineId).child("state").addListenerForSingleValueEvent(new SyncCoordinator(this, objectType, stateMap, objectDeleteDate, node, onlineId, dao));
                                }

                            } while (cursor.moveToNext());
                        }
                    } finally {
                        // Closed in finally so an exception from the column lookups does not leave
                        // the cursor open.
                        if (cursor != null) {
                            cursor.close();
                        }
                    }

                    // Runs right after the marker reads are issued; their replies and the download
                    // replies may arrive in any order.
                    downloadChanges(dao);
                    return true;
                }
                case 2: // new user
                {
                    // A new user takes a local backup, reads the user's device list with listener
                    // code 21 and deletes the whole usersDatabase/<userId> subtree; both requests
                    // are issued together and their listeners continue the run.
                    String message = localContext.getString(R.string.backup) + "_" + localContext.getString(R.string.synchronization);
                    BackupUtils.createBackup(localContext, message, false);
                    DatabaseReference myRef = AppContext.appPrefs.getFirebaseDatabase(localContext).getReference();

                    Query q = myRef.child("users/usersDevices").child(localUserId);
                    q.addListenerForSingleValueEvent(new StyleAttributes(this, q, myRef, 21, false));

                    // setValue(null) removes every table of this user online; TaskCallback with
                    // code 2 receives the completion.
                    rRef.setValue(null).addOnCompleteListener(new TaskCallback(this, 2));
                    return true;
                }
                case 3: // new device
                {
                    String message = localContext.getString(R.string.backup) + "_" + localContext.getString(R.string.synchronization);
                    // A new device backs up and then deletes its local database; without a backup
                    // the sync stops and the local data stays. The dao is opened again afterwards,
                    // before settings are loaded and the download starts.
                    if (BackupUtils.createBackup(localContext, message, false) == null) {
                        showSyncError(-999, "Backup before new device sync failed", localContext.getString(R.string.error_execute_a_backup));
                        return false;
                    }
                    // Deletes the local database file by its configured name; the new dao then
                    // opens a fresh database.
                    localContext.deleteDatabase(AppContext.appPrefs.getDatabaseName(localContext));
                    OnlineSyncDao dao = new OnlineSyncDao(localContext);
                    dao.openWritableDatabase();
                    new ConnectionOwner(localContext, localUserId).fetchUserSettings(true, null);
                    // These flags make finishSync count accounts in another currency and reset the
                    // listed groups; for type 3 finishSync forces a reset of all groups anyway,
                    // and convertCurrency lets it refresh the exchange rates when any account uses
                    // another currency.
                    clearAccountsFlag = true;
                    clearBudgetsFlag = true;
                    clearTransactionsFlag = true;
                    convertCurrency = true;
                    hasCurrencyChange = true;
                    synchronized (this) {
                        // As in the normal case, the single unit is released by the
                        // syncWithCallback call inside downloadChanges.
                        pendingOps = 1;
                    }
                    downloadChanges(dao);
                    return true;
                }
                default:
                    // Any other sync type returns true without starting further work.
                    return true;
            }
        }

        // The id is empty or differs from the saved one: the session is ended, a report records
        // the cause, and the run fails with a short device error.
        NotificationManager notificationManager = (NotificationManager) localContext.getSystemService(Context.NOTIFICATION_SERVICE);
        notificationManager.cancel(12);

        AppContext.appPrefs.logoutUser(localContext, true);

        String precValue;
        if (TextUtils.isEmpty(deviceId)) {
            precValue = "Empty device id";
        } else {
            precValue = "The online id and the one saved here are different";
        }

        ErrorReport errorReport = ErrorReporter.create(localContext, localUserId);
        errorReport.putString("isFirstSyncAppLaunch", isFirstSync ? "yes" : "no");
        // Report labels follow the sync type codes; an unknown type records no label.
        switch (localSyncType) {
            case 0:
                errorReport.putString("syncType", "Normal");
                break;

            case 1:
                errorReport.putString("syncType", "Automatic");
                break;

            case 2:
                errorReport.putString("syncType", "New user");
                break;

            case 3:
                errorReport.putString("syncType", "New device");
                break;
        }
        errorReport.record(new Exception("Error: ".concat(precValue)));

        syncRunningReference.set(false);

        String description;
        if (TextUtils.isEmpty(deviceId)) {
            // The same variable is reused for the short form shown to the user.
            precValue = "No id";
        } else {
            precValue = "Different id";
        }
        // With a different id the text reads "<error>: <device> (Different id)", then a newline
        // and the support text.
        description = localContext.getString(R.string.error) + ": " + localContext.getString(R.string.device) + " (" + precValue;

        description = description + ")\n" + localContext.getString(R.string.contact_the_support);

        LinkedHashMap map = new LinkedHashMap<>();
        map.put("com.valrotor.easybudget.VARIABLE_1", description);
        Data bundle = new Data.Builder().putAll(map).build();
        ListenableWorker.Result result = ListenableWorker.Result.failure(bundle);
        callback.set(result);

        return false;
    }

    // Called when an upload operation has completed
    public final void onOperationDone(OnlineSyncDao dao) {
        // Called after each upload; only the call that brings pendingOps to zero runs finishSync,
        // whose finished flag stops a repeat.
        if (decrementAndCheck()) {
            finishSync(dao);
        }
    }

    // Called when a download operation has completed
    public final void syncWithCallback(OnlineSyncDao dao, DownloadQueue queue) {
        // Called after each download step; the call that brings pendingOps to zero either hands
        // the shared queue to a TaskRunnable2 (code 24) on the executor or, when no queue is
        // given, moves on to syncBankAccounts.
        if (decrementAndCheck()) {
            if (queue != null) {
                Runnable r = new TaskRunnable2(this, dao, queue, 24);
                executor.execute(r);
                return;
            }
            syncBankAccounts(dao);
        }
    }

    /**
     * Pre-decrements under the monitor and reports only the step to zero: 2 gives 1 and false, 1
     * gives 0 and true. A count that drops below zero gives false until it is raised again.
     */
    public final synchronized boolean decrementAndCheck() {
        return --pendingOps == 0;
    }

    /**
     * Finalizes the sync by saving its state and notifying the callback.
     */
    public final synchronized void finishSync(OnlineSyncDao dao) {

        // Completes the run once: cancels the timeout, stores the last sync time locally and the
        // server lastSync stamp when no error occurred, saves the duration, resets local sync
        // flags by type, checks currencies, closes the dao and goes offline if nothing is pending,
        // clears the running flag, refreshes widgets and sets a success result. Being
        // synchronized, it cannot interleave with addPending or decrementAndCheck.
        if (finished) {
            return;
        }
        timer.cancel();
        finished = true;

        Context c = context;
        SharedPreferences.Editor prefsEditor = AppContext.appPrefs.getSharedPreferences(c).edit();
        if (syncType == 0) {
            showNotification(c.getString(R.string.wait) + " (7)");
        }

        // Last sync timestamp with the server offset
        long serverTs = System.currentTimeMillis() + syncDelay;
        // Device time 1,000,000 with syncDelay -2,000 stores 998,000, so the next run's ts queries
        // start from the adjusted time.
        if (!errorOccurred) {
            // Skipped after an error so the next run downloads again from the earlier time.
            prefsEditor.putLong("firebase_last_sync_with_download_time", serverTs);

            // Save in the server the sync timestamp as well
            AppContext.appPrefs.getFirebaseDatabase(c).getReference().child("users/usersDevices").child(userId).child(deviceKey).child("lastSync").setValue(ServerValue.TIMESTAMP);
        }

        prefsEditor.putLong("last_sync_duration_ms", System.currentTimeMillis() - syncStartTime);
        // Resetting the static start time lets the next run() pass its running check at once,
        // since 0 is never within the last 30 seconds.
        syncStartTime = 0L;

        // Records that at least one sync reached its end.
        prefsEditor.putBoolean("firebase_database_synchronized_first_time", true);
        // Makes sure the database is writable for the flag resets and the currency count below.
        dao.openWritableDatabase();
        // New device recalculates all balances, syncs credit cards and resets every group; new
        // user resets nothing; normal and automatic reset only the groups a download marked.
        switch (syncType) {
            case 3: // new device
                BudgetAppUtils.recalculateAllBalances(c, false);
                AppHelpers.syncCreditCards(c, false);
                resetLocalFlags(dao, true);
                break;
            case 2: // new user
                break;
            default:
                resetLocalFlags(dao, false);
        }

        if (hasCurrencyChange) {
            // Counts accounts whose currency differs from pref_currency (default "USD - $"); the
            // saved flag records whether any exist.
            int currenciesToConvert = dao.countAccountsWithOtherCurrency(AppContext.appPrefs.getSharedPreferences(c).getString("pref_currency", "USD - $"));
            prefsEditor.putBoolean("accounts_with_different_currency", currenciesToConvert > 0);
            // Only with convertCurrency set, as after a new-device sync, are all rates refreshed.
            if (convertCurrency && currenciesToConvert > 0) {
                ExchangeRateRepository exchangeRateRepository = new ExchangeRateRepository(c);
                exchangeRateRepository.refreshAllRates(null);
            }
        }

        if (AppFlags.bankSyncEnabled) {
            // With bank sync on, the currency codes and exchange rates cached in AppContext are
            // dropped.
            if (AppContext.currencyCodes != null) {
                AppContext.currencyCodes = null;
            }
            if (AppContext.exchangeRates != null) {
                AppContext.exchangeRates = null;
            }
        }

        boolean pendingOpsCompleted;
        synchronized (this) {
            // The dao is closed and the connection dropped only when no counted operation is left;
            // otherwise both stay open.
            pendingOpsCompleted = pendingOps == 0;
        }

        if (pendingOpsCompleted) {
            dao.close();
            DatabaseReference.goOffline();
        }

        // All the preference changes above are written in one apply.
        prefsEditor.apply();

        ((NotificationManager) c.getSystemService(Context.NOTIFICATION_SERVICE)).cancel(12);
        // The running flag is cleared before the widgets update and the result is set, so a new
        // run may start as soon as this worker completes.
        syncRunning.set(false);
        // Notify widgets
        WidgetAccountValue.updateAll(c);

        // A download that changed only rules returns true; with none of the four flags set the
        // success data holds false.
        boolean hasChanges = hasCurrencyChange || hasBudgetChange || hasRuleChange || hasPendingChange;
        LinkedHashMap map = new LinkedHashMap<>();
        map.put("com.valrotor.easybudget.VARIABLE_1", hasChanges);
        Data bundle = new Data.Builder().putAll(map).build();
        ListenableWorker.Result result = ListenableWorker.Result.success(bundle);
        callback.set(result);
    }

    /**
     * Hands the download continuation (MainThreadRunnable with code 17) to the executor, so it
     * runs off the calling thread.
     */
    public final void startDownload(OnlineSyncDao dao) {
        Runnable r = new MainThreadRunnable(17, this, dao);
        executor.execute(r);
    }

    /**
     * Downloads the records changed online since the last sync.
     */
    public final void downloadChanges(OnlineSyncDao dao) {

        // Issues one single-value read per table for records whose ts is at or after lastSyncTime:
        // categories, accounts, credit cards, rules, transactions, the optional templates and
        // budgets, debts, scheduled transactions and transactions pending confirmation. Each read
        // gets a DownloadCallback with the shared queue and its own table code, and the closing
        // syncWithCallback releases the unit the caller holds.
        if (syncType == 0) {
            showNotification(context.getString(R.string.wait) + " (2)");
        }

        // One unit for each table read below (ten, less the templates and budgets that the sync
        // options leave out). They are added before any read is issued, so no early callback can
        // bring the counter to zero.
        addPending(8 + (prefs.getBoolean("synchronize_transaction_templates", true) ? 1 : 0)
                + (prefs.getBoolean("synchronize_budgets", true) ? 1 : 0));

        // One queue object is shared by every download callback and by the runnable that
        // syncWithCallback starts.
        DownloadQueue queue = new DownloadQueue(2);
        DatabaseReference rf = rootRef;
        // startAt takes a double, so the millisecond time is widened once; lastSyncTime 0 reads
        // every child that has a ts.
        final double localLastSyncTime = lastSyncTime;

        Query q1 = rf.child("categories").orderByChild("ts");
        // orderByChild("ts") with startAt returns the children whose ts is greater than or equal
        // to the bound; children without ts sort first and fall outside it.
        Query q2 = q1.startAt(localLastSyncTime);
        q2.addListenerForSingleValueEvent(new DownloadCallback(this, dao, queue, 7));

        Query q3 = rf.child("accounts").orderByChild("ts");
        Query q4 = q3.startAt(localLastSyncTime);
        q4.addListenerForSingleValueEvent(new DownloadCallback(this, dao, queue, 8));

        Query q5 = rf.child("creditCards").orderByChild("ts");
        Query q6 = q5.startAt(localLastSyncTime);
        q6.addListenerForSingleValueEvent(new DownloadCallback(this, dao, queue, 9));

        Query q7 = rf.child("rules").orderByChild("ts");
        Query q8 = q7.startAt(localLastSyncTime);
        q8.addListenerForSingleValueEvent(new DownloadCallback(this, dao, queue, 0));

        Query q9 = rf.child("transactions").orderByChild("ts");
        Query q10 = q9.startAt(localLastSyncTime);
        q10.addListenerForSingleValueEvent(new DownloadCallback(this, dao, queue, 1));

        SharedPreferences prefs = this.prefs;
        // This check must stay in step with the count added above, or the counter would reach zero
        // early or never.
        if (prefs.getBoolean("synchronize_transaction_templates", true)) {
            Query q11 = rf.child("transactionTemplates").orderByChild("ts");
            Query q12 = q11.startAt(localLastSyncTime);
            q12.addListenerForSingleValueEvent(new DownloadCallback(this, dao, queue, 2));
        }

        // Same rule for budgets: the read here and the unit counted above depend on the same
        // preference.
        if (prefs.getBoolean("synchronize_budgets", true)) {
            Query q13 = rf.child("budgets").orderByChild("ts");
            Query q14 = q13.startAt(localLastSyncTime);
            q14.addListenerForSingleValueEvent(new DownloadCallback(this, dao, queue, 3));
        }

        Query q15 = rf.child("debts").orderByChild("ts");
        Query q16 = q15.startAt(localLastSyncTime);
        q16.addListenerForSingleValueEvent(new DownloadCallback(this, dao, queue, 4));

        Query q17 = rf.child("scheduledTransactions").orderByChild("ts");
        Query q18 = q17.startAt(localLastSyncTime);
        q18.addListenerForSingleValueEvent(new DownloadCallback(this, dao, queue, 5));

        Query q19 = rf.child("trsPendingConf").orderByChild("ts");
        Query q20 = q19.startAt(localLastSyncTime);
        q20.addListenerForSingleValueEvent(new DownloadCallback(this, dao, queue, 6));

        // Releases the unit the caller set; with all ten tables and no deletion markers the count
        // goes from 11 to 10 here.
        syncWithCallback(dao, queue);
    }

    /**
     * Uploads the local changes of all the synced tables.
     */
    public final void uploadChanges(OnlineSyncDao dao) {

        // Uploads every row whose syncState is not 1, or every row when the sync type is new user.
        // Each table adds its row count to pendingOps before its writes are issued, and the whole
        // body runs under the monitor, so completions arriving meanwhile wait in decrementAndCheck
        // and cannot finish the sync halfway. Rows without an online id get a push() key that is
        // saved locally before the write.
        synchronized (this) {
            // For a new user everything is uploaded
            boolean firstSync = syncType == 2;
            if (syncType == 0) {
                showNotification(context.getString(R.string.wait) + " (6)");
            }

            addPending(1);

            dao.openWritableDatabase();

            // Categories
            DatabaseReference cRf = rootRef.child("categories");
            if (!firstSync) {
                // For other syncs the first query covers every unsynced category and the second
                // selects the unsynced subcategories again.
                uploadCategories(dao, cRf, dao.readableDatabase.query("categories_table", null,
                        "syncState!= 1", null, null, null, null));
                uploadCategories(dao, cRf, dao.readableDatabase.query("categories_table", null,
                        "parent_id>0 AND syncState!= 1", null, null, null, null));
            } else {
                // For a new user, top-level categories go first and subcategories second; since
                // uploadCategories saves each new online id locally, the parent lookup in the
                // second pass finds keys created in the first.
                uploadCategories(dao, cRf, dao.queryCategories(2, false));
                uploadCategories(dao, cRf, dao.querySubcategories(0, false));
            }

            DatabaseReference accountValuesRef = rootRef.child("accountValues");

            // Changed account and credit card values
            if (!firstSync) {
                // Rows in syncState 2 only need their balance, written to
                // accountValues/<onlineId>/val; rows without an online id are set to state 0 and
                // counted as done at once.
                Cursor cursor = dao.readableDatabase.query("account", null, "syncState=2",
                        null, null, null, null);

                if (cursor.moveToFirst()) {
                    addPending(cursor.getCount());

                    int i_onlineId = cursor.getColumnIndexOrThrow("onlineId");
                    int i_val = cursor.getColumnIndexOrThrow("value");

                    do {
                        String onlineId = cursor.getString(i_onlineId);
                        if (TextUtils.isEmpty(onlineId)) {
                            dao.updateAccountSyncState(0, onlineId);
                            onOperationDone(dao);
                        } else {
                            double val = cursor.getDouble(i_val);
                            // Accounts pass 0 to AccountValueCallback, credit cards below pass 1.
                            accountValuesRef.child(onlineId).child("val").setValue(val, new AccountValueCallback(0, dao, this, onlineId));
                        }
                    } while (cursor.moveToNext());
                }
                cursor.close();

                // Same balance-only update for credit cards in syncState 2.
                cursor = dao.readableDatabase.query("credit_cards", null, "syncState=" + 2,
                        null, null, null, null);

                if (cursor.moveToFirst()) {
                    addPending(cursor.getCount());

                    int i_onlineId = cursor.getColumnIndexOrThrow("onlineId");
                    int i_val = cursor.getColumnIndexOrThrow("value");

                    do {
                        String onlineId = cursor.getString(i_onlineId);
                        if (TextUtils.isEmpty(onlineId)) {
                            dao.updateCreditCardSyncState(0, onlineId);
                            onOperationDone(dao);
                        } else {
                            double val = cursor.getDouble(i_val);
                            accountValuesRef.child(onlineId).child("val").setValue(val, new AccountValueCallback(1, dao, this, onlineId));
                        }
                    } while (cursor.moveToNext());
                }
                cursor.close();
            }

            // Accounts
            ArrayList list = !firstSync ? BudgetDatabase.readSnapshot(dao.readableDatabase.query("account", null, "syncState=" + 0,
                    null, null, null, null)) : dao.getAccounts(true, true);
            // Accounts in syncState 0, or every account for a new user, are uploaded in full.
            if (!list.isEmpty()) {
                addPending(list.size());
                DatabaseReference rf = rootRef.child("accounts");

                for (int i = 0, ipsCount = list.size(); i < ipsCount; i++) {
                    AccountData od = (AccountData) list.get(i);

                    final int newSyncDbId = od.id;

                    // Create a new online id if missing
                    String onlineId = od.onlineId;
                    DatabaseReference finalRf;
                    if (!TextUtils.isEmpty(onlineId)) {
                        finalRf = rf.child(onlineId);
                    } else {
                        // push() creates a key on the client; saving it in the local row before
                        // the write lets later runs address the same node.
                        finalRf = rf.push();
                        onlineId = finalRf.getKey();
                        dao.setAccountOnlineId(newSyncDbId, onlineId);
                    }

                    AccountOnlineData onr = new AccountOnlineData(newSyncDbId, onlineId, od.name, od.initialFunds, od.creationTime, od.exchangeRate, od.autoExchangeRateUpdate, od.currency, od.position, od.notes, od.useAccount, od.bankSyncId, od.bankSyncConnectionId);

                    // updateChildren changes only the listed fields of the account node and leaves
                    // its other children in place, while the other tables here except transactions
                    // use setValue and replace the node.
                    finalRf.updateChildren(onr.toMap(), new UploadCallback(this, onr, accountValuesRef, od, dao, 0));
                }
            }

            // Credit cards
            if (!firstSync) {
                list = BudgetDatabase.readCreditCards(dao.readableDatabase.query("credit_cards", null, "syncState=" + 0,
                        null, null, null, null));
            } else {
                list = dao.getCreditCards(true);
            }
            if (!list.isEmpty()) {
                addPending(list.size());
                DatabaseReference rf = rootRef.child("creditCards");

                for (int i = 0, ipsCount = list.size(); i < ipsCount; i++) {
                    CreditCard cc = (CreditCard) list.get(i);

                    final int newSyncDbId = cc.id;

                    // Create a new online id if missing
                    String onlineId = cc.onlineId;
                    DatabaseReference finalRf;
                    if (!TextUtils.isEmpty(onlineId)) {
                        finalRf = rf.child(onlineId);

                    } else {
                        finalRf = rf.push();
                        onlineId = finalRf.getKey();

                        ContentValues contentValues = new ContentValues();
                        contentValues.put("onlineId", onlineId);
                        // The new key is stored with a direct update of credit_cards by _id.
                        dao.readableDatabase.update("credit_cards", contentValues, "_id=" + newSyncDbId, null);
                    }

                    CreditCardOnlineData onr = new CreditCardOnlineData(newSyncDbId, onlineId, cc.name, cc.amountLimit, cc.limitAndScheduledTr, cc.cardType, cc.interestRate, cc.associatedAccount, cc.creationTime, cc.startingDay, cc.paymentDay, cc.lastPaymentDate, cc.currency, cc.exchangeRate, cc.useAccount, cc.notes, cc.position);

                    finalRf.setValue(onr, new UploadCallback(this, onr, accountValuesRef, cc, dao, 1));
                }
            }

            // Transactions
            Cursor cursor;
            // Changed transactions go one by one through uploadTransactionList; a new user's full
            // list goes newest first, in batches, through uploadTransactions.
            if (!firstSync) {
                cursor = dao.readableDatabase.query("income_or_expense", null,
                        "syncState!= 1", null, null, null, null);

                ArrayList iPList = OnlineSyncDao.readTransactionsFromCursor(cursor);
                uploadTransactionList(dao, iPList);

            } else {
                cursor = dao.readableDatabase.query("income_or_expense", null,
                        null, null, null, null, "date DESC");

                ArrayList iPList = OnlineSyncDao.readTransactionsFromCursor(cursor);
                uploadTransactions(dao, iPList);
            }

            // Budgets
            if (prefs.getBoolean("synchronize_budgets", true)) {
                if (!firstSync) {
                    cursor = dao.readableDatabase.query("budget", null,
                            "syncState!= 1", null, null, null, null);
                } else {
                    // A new user's budgets are read by time, then position.
                    cursor = dao.readableDatabase.query("budget", null,
                            null, null, null, null, "time ASC, position ASC");
                }

                if (cursor.moveToFirst()) {
                    addPending(cursor.getCount());

                    int i_syncDbId = cursor.getColumnIndexOrThrow("_id");
                    int i_value = cursor.getColumnIndexOrThrow("value");
                    int i_name = cursor.getColumnIndexOrThrow("name");
                    int i_category = cursor.getColumnIndexOrThrow("category");
                    int i_account = cursor.getColumnIndexOrThrow("account");
                    int i_icon = cursor.getColumnIndexOrThrow("icon_name");
                    int i_time = cursor.getColumnIndexOrThrow("time");
                    int i_dateFrom = cursor.getColumnIndexOrThrow("date_from");
                    int i_dateTo = cursor.getColumnIndexOrThrow("date_to");
                    int i_durationInDays = cursor.getColumnIndexOrThrow("duration_in_days");
                    int i_repeat = cursor.getColumnIndexOrThrow("repeat");
                    int i_stopDays = cursor.getColumnIndexOrThrow("stop_days");
                    int i_oldPeriods = cursor.getColumnIndexOrThrow("old_periods");
                    int i_position = cursor.getColumnIndexOrThrow("position");
                    int i_onlineId = cursor.getColumnIndexOrThrow("onlineId");
                    DatabaseReference budgetsRf = rootRef.child("budgets");

                    do {
                        int syncDbId = cursor.getInt(i_syncDbId);
                        DatabaseReference finalRf;
                        String onlineId = cursor.getString(i_onlineId);
                        if (!TextUtils.isEmpty(onlineId)) {
                            finalRf = budgetsRf.child(onlineId);
                        } else {
                            finalRf = budgetsRf.push();
                            onlineId = finalRf.getKey();

                            ContentValues contentValues = new ContentValues();
                            contentValues.put("onlineId", onlineId);
                            dao.readableDatabase.update("budget", contentValues, "_id=" + syncDbId, null);
                        }

                        double value = cursor.getDouble(i_value);
                        String name = cursor.getString(i_name);
                        String category = cursor.getString(i_category);
                        String account = cursor.getString(i_account);
                        String icon = cursor.getString(i_icon);
                        int time = cursor.getInt(i_time);
                        long dateFrom = cursor.getLong(i_dateFrom);
                        long dateTo = cursor.getLong(i_dateTo);
                        int durationInDays = cursor.getInt(i_durationInDays);
                        int repeat = cursor.getInt(i_repeat);
                        int stopDays = cursor.getInt(i_stopDays);
                        String oldPeriods = cursor.getString(i_oldPeriods);
                        int position = cursor.getInt(i_position);
                        BudgetOnlineData bnr = new BudgetOnlineData(syncDbId, onlineId, value, name, category, account, icon, time, dateFrom, dateTo, durationInDays, repeat, stopDays,
                                oldPeriods, position);
                        // Each budget write hands the record and code 7 to OperationCallback; the
                        // other tables use their own codes.
                        finalRf.setValue(bnr, new OperationCallback(this, bnr, dao, 7));
                    } while (cursor.moveToNext());
                }
                cursor.close();
            }

            // Transaction templates
            if (prefs.getBoolean("synchronize_transaction_templates", true)) {
                if (!firstSync) {
                    cursor = dao.readableDatabase.query("recurrent_income_or_expense", null,
                            "syncState!= 1", null, null, null, null);
                } else {
                    // A new user's templates are read in position order.
                    cursor = dao.readableDatabase.query("recurrent_income_or_expense", null,
                            null, null, null, null, "position ASC");
                }
                if (cursor.moveToFirst()) {
                    addPending(cursor.getCount());

                    int i_recurrent_io_name_column_id = cursor.getColumnIndexOrThrow("_id");
                    int i_name = cursor.getColumnIndexOrThrow("name");
                    int i_i_e = cursor.getColumnIndexOrThrow("i_e");
                    int i_value = cursor.getColumnIndexOrThrow("value");
                    int i_category = cursor.getColumnIndexOrThrow("category");
                    int i_multi_category = cursor.getColumnIndexOrThrow("multi_category");
                    int i_account = cursor.getColumnIndexOrThrow("account");
                    int i_from_or_to = cursor.getColumnIndexOrThrow("from_or_to");
                    int i_notes = cursor.getColumnIndexOrThrow("notes");
                    int i_position = cursor.getColumnIndexOrThrow("position");
                    int i_recurrent_io_name_column_online_id = cursor.getColumnIndexOrThrow("onlineId");
                    DatabaseReference recurrentIoRf = rootRef.child("transactionTemplates");

                    do {
                        int recurrentIoNameColumnId = cursor.getInt(i_recurrent_io_name_column_id);
                        DatabaseReference finalRf;
                        String onlineId = cursor.getString(i_recurrent_io_name_column_online_id);
                        if (!TextUtils.isEmpty(onlineId)) {
                            finalRf = recurrentIoRf.child(onlineId);
                        } else {
                            finalRf = recurrentIoRf.push();
                            onlineId = finalRf.getKey();

                            ContentValues contentValues = new ContentValues();
                            contentValues.put("onlineId", onlineId);
                            dao.readableDatabase.update("recurrent_income_or_expense", contentValues, "_id=" + recurrentIoNameColumnId, null);
                        }

                        String name = cursor.getString(i_name);
                        int iE = cursor.getInt(i_i_e);
                        double value = cursor.getDouble(i_value);
                        String category = cursor.getString(i_category);
                        String multiCategory = cursor.getString(i_multi_category);
                        String account = cursor.getString(i_account);
                        String fromOrTo = cursor.getString(i_from_or_to);
                        String notes = cursor.getString(i_notes);
                        int position = cursor.getInt(i_position);
                        TransactionTemplateOnlineData rnd = new TransactionTemplateOnlineData(recurrentIoNameColumnId, onlineId, name, iE, value, category, multiCategory, account,
                                fromOrTo, notes, position);
                        finalRf.setValue(rnd, new OperationCallback(this, rnd, dao, 8));
                    } while (cursor.moveToNext());
                }
                cursor.close();
            }

            // Debts
            ArrayList debtsList = !firstSync
                    ? dao.readDebts(dao.readableDatabase.query("debts", null, "syncState!= 1", null, null, null, null))
                    : dao.getAllDebts();
            // Debts follow the same pattern; a pushed key is set on the record and saved locally
            // before the write.
            if (!debtsList.isEmpty()) {

                addPending(debtsList.size());

                int localSyncDbDebtId;

                DatabaseReference debtsRF = rootRef.child("debts");

                String onlineId;
                DatabaseReference finalRf;

                DebtOnlineData dr;
                for (int i = 0, ipsCount = debtsList.size(); i < ipsCount; i++) {
                    dr = (DebtOnlineData) debtsList.get(i);
                    localSyncDbDebtId = dr.getId();

                    onlineId = dr.getOnlineId();
                    if (!TextUtils.isEmpty(onlineId)) {
                        finalRf = debtsRF.child(onlineId);

                    } else {
                        finalRf = debtsRF.push();
                        onlineId = finalRf.getKey();
                        dr.setOnlineId(onlineId);

                        dao.setDebtOnlineId(localSyncDbDebtId, onlineId);
                    }

                    finalRf.setValue(dr, new OperationCallback(this, dr, dao, 1));
                }
            }

            // Scheduled transactions
            ArrayList scheduledTList = !firstSync ? dao.getUnsyncedScheduledTransactions() : dao.getAllScheduledTransactions();

            // Scheduled transactions: a missing key is pushed and saved locally before the record
            // is written.
            if (!scheduledTList.isEmpty()) {
                addPending(scheduledTList.size());
                int localSyncDbSTransactionId;

                DatabaseReference scheduledTR = rootRef.child("scheduledTransactions");
                String onlineId;
                DatabaseReference finalRf;

                ScheduledTransactionOnlineData spd;
                for (int i = 0, ipsCount = scheduledTList.size(); i < ipsCount; i++) {
                    spd = (ScheduledTransactionOnlineData) scheduledTList.get(i);
                    localSyncDbSTransactionId = spd.getId();

                    onlineId = spd.getOnlineId();
                    if (!TextUtils.isEmpty(onlineId)) {
                        finalRf = scheduledTR.child(onlineId);

                    } else {
                        finalRf = scheduledTR.push();
                        onlineId = finalRf.getKey();

                        dao.setScheduledTransactionOnlineId(localSyncDbSTransactionId, onlineId);
                    }

                    finalRf.setValue(spd, new OperationCallback(this, spd, dao, 2));
                }
            }

            // Transactions pending confirmation
            ArrayList transactionManagementList = !firstSync ? dao.getUnsyncedPendingTransactions() : dao.getAllPendingTransactions();
            // Transactions pending confirmation are uploaded the same way under trsPendingConf.
            if (!transactionManagementList.isEmpty()) {
                addPending(transactionManagementList.size());
                int localSyncDbTransactionManagementId;

                DatabaseReference transactionManagementRef = rootRef.child("trsPendingConf");
                String onlineId;
                DatabaseReference finalRf;

                PendingConfTrOnlineData ptaMr;
                for (int i = 0, ipsCount = transactionManagementList.size(); i < ipsCount; i++) {
                    ptaMr = (PendingConfTrOnlineData) transactionManagementList.get(i);
                    localSyncDbTransactionManagementId = ptaMr.getId();

                    onlineId = ptaMr.getOnlineId();
                    if (!TextUtils.isEmpty(onlineId)) {
                        finalRf = transactionManagementRef.child(onlineId);

                    } else {
                        finalRf = transactionManagementRef.push();
                        onlineId = finalRf.getKey();

                        dao.setPendingTransactionOnlineId(localSyncDbTransactionManagementId, onlineId);
                    }

                    finalRf.setValue(ptaMr, new OperationCallback(this, ptaMr, dao, 3));
                }
            }

            // Rules
            ArrayList rulesList = !firstSync ? dao.getUnsyncedRules() : dao.getAllRules();
            // Rules: a pushed key is set on the record and saved locally before the write.
            if (!rulesList.isEmpty()) {
                addPending(rulesList.size());
                int localSyncDbRuleId;

                DatabaseReference rulesRef = rootRef.child("rules");
                String onlineId;
                DatabaseReference finalRf;

                RuleOnlineData rr;
                for (int i = 0, ipsCount = rulesList.size(); i < ipsCount; i++) {
                    rr = (RuleOnlineData) rulesList.get(i);
                    localSyncDbRuleId = rr.getId();

                    onlineId = rr.getOnlineId();
                    if (!TextUtils.isEmpty(onlineId)) {
                        finalRf = rulesRef.child(onlineId);
                    } else {
                        finalRf = rulesRef.push();
                        onlineId = finalRf.getKey();
                        rr.setOnlineId(onlineId);

                        dao.setRuleOnlineId(localSyncDbRuleId, onlineId);
                    }

                    finalRf.setValue(rr, new OperationCallback(this, rr, dao, 4));
                }
            }

            // Balances the addPending(1) above, so the sync ends even without uploads
            onOperationDone(dao);
        }
    }

    /**
     * Saves online the date of the oldest modified transaction.
     */
    public final void updateLastSyncTimestamp(OnlineSyncDao dao, long minValue, boolean confirmAnyway) {

        // Writes or checks the otherData/fTd value. With confirmAnyway, minValue is written
        // directly. Otherwise only values older than 31 days (2678400000 ms) are considered: when
        // the first row of a local transaction page taken from the 31-day boundary has an earlier
        // date than minValue nothing is written, else TimestampCallback takes over with minValue
        // and the node.
        DatabaseReference minTimeDownload = rootRef.child("otherData/fTd");
        if (confirmAnyway) {
            minTimeDownload.setValue(minValue);
            return;
        }
        // 31 days ago
        long timeFromForFTD = System.currentTimeMillis() - 2678400000L;
        // A minimum 10 days old is newer than the boundary and is ignored; one 40 days old goes on
        // to the page check.
        if (minValue < timeFromForFTD) {
            ArrayList list = BudgetDatabase.readTransactionList(dao.queryTransactionsPaged(2, timeFromForFTD, 2));
            if (!list.isEmpty() && minValue > ((TransactionData) list.get(0)).date) {
                return;
            }

            minTimeDownload.addListenerForSingleValueEvent(new TimestampCallback(minValue, minTimeDownload));
        }
    }

    public final void uploadCategories(OnlineSyncDao dao, DatabaseReference baseRef, Cursor cursor) {

        // Uploads each category row of the cursor with setValue and OperationCallback code 5, then
        // closes the cursor; an empty cursor is closed without touching pendingOps.
        if (!cursor.moveToFirst()) {
            cursor.close();
            return;
        }

        // The whole row count is added first; rows skipped later remove their unit again.
        addPending(cursor.getCount());
        int localSyncDbCategoryId;
        String onlineId;
        DatabaseReference finalRf;
        String parentId;
        int parentCatId;

        int i_categories_column_id = cursor.getColumnIndexOrThrow("_id");
        int i_categories_column_name = cursor.getColumnIndexOrThrow("name");
        int i_categories_column_ei = cursor.getColumnIndexOrThrow("ei");
        int i_categories_column_parent_id = cursor.getColumnIndexOrThrow("parent_id");
        int i_categories_column_icon_name = cursor.getColumnIndexOrThrow("icon_name");
        int i_categories_column_position = cursor.getColumnIndexOrThrow("position");
        int i_onlineId = cursor.getColumnIndexOrThrow("onlineId");

        do {
            localSyncDbCategoryId = cursor.getInt(i_categories_column_id);
            onlineId = cursor.getString(i_onlineId);
            if (!TextUtils.isEmpty(onlineId)) {
                finalRf = baseRef.child(onlineId);
            } else {
                finalRf = baseRef.push();
                onlineId = finalRf.getKey();

                ContentValues contentValues = new ContentValues();
                contentValues.put("onlineId", onlineId);
                // The key is saved before the parent lookup and the comma check, so even a skipped
                // row keeps its new key.
                dao.readableDatabase.update("categories_table", contentValues, "_id=" + localSyncDbCategoryId, null);
            }

            String categoryName = cursor.getString(i_categories_column_name);

            // Online id of the parent category
            parentId = "";
            // The parent's online id stays empty when parent_id is 0 or less, or when the parent
            // row is absent.
            parentCatId = cursor.getInt(i_categories_column_parent_id);
            if (parentCatId > 0) {
                if (parentCatId > 0) {
                    Cursor c = dao.readableDatabase.query("categories_table", null,
                            "_id=" + parentCatId, null, null, null, null);
                    try {
                        if (c.moveToFirst()) {
                            parentId = c.getString(c.getColumnIndexOrThrow("onlineId"));
                        }
                    } finally {
                        if (c != null) {
                            c.close();
                        }
                    }
                }
            }

            // continue inside a do-while jumps to the cursor.moveToNext() test, so the loop still
            // advances past the skipped row.
            if (parentCatId > 0 && categoryName.contains(",")) {
                // Subcategory names with a comma are not uploaded
                ErrorReport errorReport = ErrorReporter.create(context, userId);
                errorReport.putInt(syncType, "syncType");
                errorReport.record(new Exception("Error: category name with a comma"));
                addPending(-1);
                continue;
            }

            // The parent reference sent online is the parent's online id, not its local _id.
            CategoryOnlineData cr = new CategoryOnlineData(localSyncDbCategoryId, onlineId, categoryName,
                    cursor.getInt(i_categories_column_ei), parentId, cursor.getString(i_categories_column_icon_name),
                    cursor.getInt(i_categories_column_position));
            CategoryOnlineData finalCr = cr;

            finalRf.setValue(cr, new OperationCallback(this, finalCr, dao, 5));

        } while (cursor.moveToNext());

        cursor.close();
    }

    /**
     * Uploads the changed transactions one by one.
     */
    public final void uploadTransactionList(OnlineSyncDao dao, ArrayList transactions) {

        // Sends each changed transaction as its own updateChildren under transactions/<onlineId>,
        // pushing a key where none exists, and tracks the earliest date for
        // updateLastSyncTimestamp. An empty list returns before anything is counted.
        if (transactions.isEmpty()) {
            return;
        }
        DatabaseReference f = rootRef.child("transactions");

        addPending(transactions.size());

        // Starting at the current time, the loop keeps the oldest date; dates 5 and 40 days ago
        // leave the one from 40 days ago.
        long minModifiedTime = System.currentTimeMillis();
        TransactionOnlineData imr;
        String onlineId;
        DatabaseReference finalRf;

        for (Object next : transactions) {

            imr = (TransactionOnlineData) next;

            onlineId = imr.getOnlineId();
            if (!TextUtils.isEmpty(onlineId)) {
                finalRf = f.child(onlineId);

            } else {
                finalRf = f.push();
                onlineId = finalRf.getKey();
                imr.setOnlineId(onlineId);
                dao.setIncomeOrExpenseOnlineId(imr.getId(), onlineId);
            }

            int localState = imr.getLocalState();
            // Records with localState below 3 are sent with toMap(); the others through
            // toMapNoTs().
            finalRf.updateChildren((localState < 3 ? imr.toMap() : imr.toMapNoTs()), new OperationCallback(this, imr,
                    dao, 6));

            if (imr.getDate() < minModifiedTime) {
                minModifiedTime = imr.getDate();
            }
        }

        // With confirmAnyway false, only a minimum older than 31 days can lead to a change of
        // otherData/fTd.
        updateLastSyncTimestamp(dao, minModifiedTime, false);
    }

    /**
     * Uploads all the transactions in batches of 2000.
     */
    public final void uploadTransactions(OnlineSyncDao dao, ArrayList transactions) {
        // Writes the whole transaction list in batches of up to 2000, one multi-path
        // updateChildren per batch keyed by online id, each with a SyncResultCallback. Rows
        // without an online id get a generated key that is saved locally first. Afterwards the
        // earliest date is written to otherData/fTd without the age checks.
        if (transactions.isEmpty()) {
            return;
        }
        DatabaseReference transactionsRef = rootRef.child("transactions");

        // Every uploaded record gets the user name saved by verifyDevice as addedFrom, or an empty
        // string when none was saved.
        String addedFrom = prefs.getString("firebase_device_user", "");

        // Format of the generated online ids
        final String DATE_FORMAT_BACKGROUND_SERVER_REF = "-Tr%04d-".concat(String.valueOf(System.currentTimeMillis()).substring(9));

        // Generated keys are "-Tr", the list index padded to four digits, "-", then the current
        // time's digits from position 9 on; index 42 with a 13-digit time ending in 1234 gives
        // "-Tr0042-1234", and indexes above 9999 simply use more digits.
        int size = transactions.size();
        // One pending unit per batch, rounded up: 4500 rows make 3 batches covering 0-1999,
        // 2000-3999 and 4000-4499.
        addPending((int) Math.ceil(size / 2000.0));

        for (int currentSize = 0; currentSize < size;) {

            HashMap map = new HashMap<>();
            int endSize = Math.min(currentSize + 2000, size);
            String onlineId;
            TransactionOnlineData imr;
            for (int i = currentSize; i < endSize; i++) {

                imr = (TransactionOnlineData) transactions.get(i);
                imr.setAddedFrom(addedFrom);
                onlineId = imr.getOnlineId();

                String refTime;
                if (!TextUtils.isEmpty(onlineId)) {
                    refTime = onlineId;
                } else {
                    // i counts through the whole list, not one batch, so generated keys stay
                    // distinct across batches of one call.
                    refTime = String.format(Locale.US, DATE_FORMAT_BACKGROUND_SERVER_REF, Integer.valueOf(i));
                    dao.setIncomeOrExpenseOnlineId(imr.getId(), refTime);
                }

                map.put(refTime, imr.toMapWithBankSyncFieldsIfPresent());
            }

            // The callback gets the number of map entries, which is below the batch size when two
            // records share an online id.
            int size2 = map.size();
            transactionsRef.updateChildren(map, new SyncResultCallback(size2, dao, this, addedFrom));

            currentSize += 2000;
        }

        long minModifiedTime;
        // The first row of this transaction page sets the value; with no rows, 31 days before now
        // is used.
        ArrayList transactionTmList = BudgetDatabase.readTransactionList(dao.queryTransactionsPaged(2, 0L, 1));
        if (!transactionTmList.isEmpty()) {
            minModifiedTime = ((TransactionData) transactionTmList.get(0)).date;

        } else {
            // 31 days ago
            minModifiedTime = System.currentTimeMillis() - 2678400000L;
        }

        updateLastSyncTimestamp(dao, minModifiedTime, true);
    }

    /**
     * Entry point of the run. It fails fast in trial mode, when another run started under 30
     * seconds ago, when the signed-in Firebase user differs from the saved id, and when a normal
     * or automatic sync's last download is over 93 days old. Otherwise it shows progress (except
     * for automatic syncs), schedules the timeout, reconnects the database and reads the app and
     * database version nodes, continuing in TaskCompletionHandler once both reads finish.
     */
    @Override
    public final void run() {

        // Sync is disabled in trial mode
        if (AppContext.isTrialMode) {
            // The failure leaves no database connection open; the running flag is not claimed yet
            // on this path.
            DatabaseReference.goOffline();

            callback.set(ListenableWorker.Result.failure());
            return;
        }

        // getAndSet claims the flag in either case; the run exits only when the flag was already
        // set and syncStartTime is under 30 seconds old, so a run left marked for longer is taken
        // over.
        if (syncRunning.getAndSet(true) && syncStartTime > System.currentTimeMillis() - 30000L) {
            Log.v("FastBudget_Sync", "Sync already running - Exit");
            callback.set(ListenableWorker.Result.failure());
            return;
        }

        AppUserContext appPrefs = AppContext.appPrefs;
        Context c = context;
        FirebaseUser user = appPrefs.getFirebaseUser(c);

        // Check if the user is still authenticated with the saved user id
        long timeFrom;
        // A null user, or one whose uid differs from the saved id (no saved id included), signs
        // the user out; a report is recorded only when some other user is signed in.
        if (user == null || !user.getUid().equals(userId)) {
            DatabaseReference.goOffline();

            AppContext.appPrefs.logoutUser(c, false);

            if (user != null) {
                ErrorReport errorReport = ErrorReporter.create(c, userId);
                errorReport.putString("isFirstSyncAppLaunch", isFirstSync ? "yes" : "no");
                errorReport.record(new Exception("Sync start error: different Firebase user id and SharedPrefs user id"));
            }
            syncRunning.set(false);

            String s = c.getString(R.string.error_authentication) + " (1)";
            LinkedHashMap map = new LinkedHashMap<>();
            map.put("com.valrotor.easybudget.VARIABLE_1", s);
            Data bundle = new Data.Builder().putAll(map).build();
            ListenableWorker.Result result = ListenableWorker.Result.failure(bundle);
            callback.set(result);
            return;
        }

        // Not synchronized in the last 93 days: the device must be reconnected
        timeFrom = System.currentTimeMillis() - 8035200000L;
        // 8035200000 ms is 93 days; a last download 100 days ago fails here, 80 days ago
        // continues. New user and new device skip the check because their lastSyncTime is 0.
        if (lastSyncTime < timeFrom && syncType != 2 && syncType != 3) {
            NotificationManager notificationManager = (NotificationManager) c.getSystemService(Context.NOTIFICATION_SERVICE);
            notificationManager.cancel(12);

            String s;
            // lastSyncTime 0 means no download was ever saved, so the message shows the error word
            // in place of a date.
            if (lastSyncTime == 0L) {
                s = c.getString(R.string.error_authentication) + "\n" + c.getString(R.string.last_sync) + ": " + c.getString(R.string.error).toLowerCase(Locale.ROOT);
            } else {
                s = c.getString(R.string.error_authentication) + "\n" + c.getString(R.string.last_sync) + ": " + DateFormatHelper.formatDateTime(c, lastSyncTime);
                String dateMessage = s;

                // A language with a fixed text replaces the dated message; languages not listed
                // keep it.
                switch (AppUtils2.getLanguageCode(c)) {
                    case "ar":
                        s = androidx.core.text.BidiFormatter.getInstance(true).unicodeWrap("\u0627\u0644\u062c\u0647\u0627\u0632 \u063a\u064a\u0631 \u0645\u062a\u0632\u0627\u0645\u0646 \u0641\u064a \u0622\u062e\u0631 4 \u0623\u0634\u0647\u0631. \u0623\u0639\u062f \u062a\u0648\u0635\u064a\u0644\u0647 \u0641\u064a \u0635\u0641\u062d\u0629 \u0627\u0644\u0645\u0633\u062a\u062e\u062f\u0645");
                        break;
                    case "cs":
                        s = "Za\u0159\u00edzen\u00ed nebylo synchronizov\u00e1no za posledn\u00edch 4 m\u011bs\u00edc\u016f. Znovu jej p\u0159ipojte na str\u00e1nce U\u017eivatel.";
                        break;
                    case "de":
                        s = "Ger\u00e4t wurde in den letzten 4 Monaten nicht synchronisiert. Verbinden Sie es auf der Benutzerseite erneut.";
                        break;
                    case "el":
                        s = "\u0397 \u03c3\u03c5\u03c3\u03ba\u03b5\u03c5\u03ae \u03b4\u03b5\u03bd \u03c3\u03c5\u03b3\u03c7\u03c1\u03bf\u03bd\u03af\u03c3\u03c4\u03b7\u03ba\u03b5 \u03c4\u03bf\u03c5\u03c2 \u03c4\u03b5\u03bb\u03b5\u03c5\u03c4\u03b1\u03af\u03bf\u03c5\u03c2 4 \u03bc\u03ae\u03bd\u03b5\u03c2. \u03a3\u03c5\u03bd\u03b4\u03ad\u03c3\u03c4\u03b5 \u03c4\u03bf \u03be\u03b1\u03bd\u03ac \u03c3\u03c4\u03b7 \u03c3\u03b5\u03bb\u03af\u03b4\u03b1 \u03c7\u03c1\u03ae\u03c3\u03c4\u03b7";
                        break;
                    case "en":
                        s = "Device not synchronized in the latest 4 months. Reconnect it on the Synchronization page.";
                        break;
                    case "es":
                        s = "Dispositivo no sincronizado en los \u00faltimos 4 meses. Vuelva a conectarlo en la p\u00e1gina Usuario.";
                        break;
                    case "fr":
                        s = "Appareil non synchronis\u00e9 au cours des 4 derniers mois. Reconnectez-le sur la page Utilisateur.";
                        break;
                    case "iw":
                    case "he":
                        s = androidx.core.text.BidiFormatter.getInstance(true).unicodeWrap("\u05d4\u05de\u05db\u05e9\u05d9\u05e8 \u05dc\u05d0 \u05de\u05e1\u05d5\u05e0\u05db\u05e8\u05df \u05d1-4 \u05d4\u05d7\u05d5\u05d3\u05e9\u05d9\u05dd \u05d4\u05d0\u05d7\u05e8\u05d5\u05e0\u05d9\u05dd. \u05d7\u05d1\u05e8 \u05d0\u05d5\u05ea\u05d5 \u05de\u05d7\u05d3\u05e9 \u05d1\u05d3\u05e3 \u05d4\u05de\u05e9\u05ea\u05de\u05e9");
                        break;
                    case "id":
                    case "in":
                        s = "Perangkat tidak disinkronkan dalam 4 bulan terakhir. Sambungkan kembali di halaman Pengguna";
                        break;
                    case "it":
                        s = "Dispositivo non sincronizzato negli ultimi 4 mesi. Ricollegalo nella pagina Utente";
                        break;
                    case "pl":
                        s = "Urz\u0105dzenie niezsynchronizowane w ci\u0105gu ostatnich 4 miesi\u0119cy. Pod\u0142\u0105cz go ponownie na stronie U\u017cytkownik.";
                        break;
                    case "pt":
                        s = "Dispositivo n\u00e3o sincronizado nos \u00faltimos 4 meses. Reconecte-o na p\u00e1gina do usu\u00e1rio.";
                        break;
                    case "th":
                        s = "\u0e2d\u0e38\u0e1b\u0e01\u0e23\u0e13\u0e4c\u0e44\u0e21\u0e48\u0e0b\u0e34\u0e07\u0e42\u0e04\u0e23\u0e44\u0e19\u0e0b\u0e4c\u0e43\u0e19 4 \u0e40\u0e14\u0e37\u0e2d\u0e19\u0e17\u0e35\u0e48\u0e1c\u0e48\u0e32\u0e19\u0e21\u0e32 \u0e40\u0e0a\u0e37\u0e48\u0e2d\u0e21\u0e15\u0e48\u0e2d\u0e43\u0e2b\u0e21\u0e48\u0e43\u0e19\u0e2b\u0e19\u0e49\u0e32\u0e1c\u0e39\u0e49\u0e43\u0e0a\u0e49";
                        break;
                    default:
                        break;
                }
                // The translated messages say 4 months, the limit is 3
                if (!s.equals(dateMessage)) {
                    // Every digit 4 in the chosen text is replaced; a message left unchanged by
                    // the switch keeps its date digits.
                    s = s.replace("4", Integer.toString(3));
                }
            }
            // Marks the error as shown and posts it as notification 100; the user is then signed
            // out and the run fails with the same text.
            errorShown = true;
            String title = c.getString(R.string.synchronization);
            notifier.setContent(100, title, s, 1, true, true, null, null);
            notifier.show(100);

            AppContext.appPrefs.logoutUser(c, true);
            syncRunning.set(false);

            LinkedHashMap map = new LinkedHashMap<>();
            map.put("com.valrotor.easybudget.VARIABLE_1", s);
            Data bundle = new Data.Builder().putAll(map).build();
            ListenableWorker.Result result = ListenableWorker.Result.failure(bundle);
            callback.set(result);
            return;
        }

        // Automatic syncs run without the progress notification.
        if (syncType != 1) {
            showNotification(c.getString(R.string.wait) + " (1)");
        }

        // Timeout of the sync process
        SyncTimeoutTask cancelTask = new SyncTimeoutTask(this);
        // 30 seconds when a download was saved before, 180 seconds for a first download such as a
        // new user or new device.
        timer.schedule(cancelTask, lastSyncTime > 0L ? 30000L : 180000L);

        // Needed because several exit paths and finishSync call goOffline.
        DatabaseReference.goOnline();

        // Read the app and database versions before continuing
        Task[] tasks = new Task[2];
        // Each version read gets its own TaskCompletionSource, with code 0 for the app version
        // node and 1 for the database version node.
        TaskCompletionSource appVersionSource = new TaskCompletionSource<>();
        AppContext.appPrefs.getFirebaseDatabase(c).getReference().child("appVersion/versionCodeA21_Sync").addListenerForSingleValueEvent(new VersionCheckListener(this, appVersionSource, 0));
        TaskCompletionSource dbVersionSource = new TaskCompletionSource<>();
        rootRef.child("dbVersion/v").addListenerForSingleValueEvent(new VersionCheckListener(this, dbVersionSource, 1));
        tasks[0] = appVersionSource.getTask();
        tasks[1] = dbVersionSource.getTask();
        // whenAll finishes once both tasks have finished, whether they succeeded or failed, and
        // TaskCompletionHandler with code 7 then receives both sources.
        Tasks.whenAll(tasks).addOnCompleteListener(new TaskCompletionHandler(this, appVersionSource, dbVersionSource, 7));
    }
}
