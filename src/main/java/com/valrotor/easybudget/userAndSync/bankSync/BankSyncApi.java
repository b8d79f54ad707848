/*
 * Static helpers for bank sync. They choose an API type from stored preferences or the country,
 * read per-user connection ids and connection records from Firebase Realtime Database under
 * bank/saltedge, write a connection's name and id there, and clear local account and
 * bank_sync_table state. The preference keys bank_sync_api_type, bank_sync_temporary_api_type and
 * bank_sync_se_cid act as a cache; when a value is missing, the code falls back to a single
 * Firebase read whose listener delivers the result. refreshConnection uses the local
 * last_online_check_ms both to judge how fresh the cache is and to throttle Firebase reads.
 */
package com.valrotor.easybudget.userAndSync.bankSync;

import androidx.appcompat.app.AppCompatActivity;
import com.google.firebase.database.DatabaseReference;

import android.content.ContentValues;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.widget.Toast;

import com.valrotor.easybudget.AppContext;
import com.valrotor.easybudget.R;
import com.google.android.gms.tasks.TaskCompletionSource;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Locale;

import unnamed.AccountData;
import unnamed.AppUtils2;
import unnamed.BudgetDatabase;
import unnamed.BundleUtils;
import unnamed.ChartRunnable2;
import unnamed.ComputeUtils;
import unnamed.ConnectionOwner;
import unnamed.DateRange;
import unnamed.BankSyncHelper;
import unnamed.IntCallback;
import unnamed.JsonUtils;

import unnamed.RefreshRetryRunnable;
import unnamed.SaltEdgeCustomerCallback;
import unnamed.TaskCompletionListener;

public abstract class BankSyncApi {
    /**
     * Parent node of the per-user id records; fetchConnectionIds appends "/<uid>".
     */
    private static final String BUILT_IN_K_IDS_NODE = "bank/saltedge/ids";

    /** Receives a bank connection (local copy or fresh from bank/saltedge/connections), or null. */
    public interface ConnectionCallback {
        void onConnection(ConnectionData connectionData);
    }

    /**
     * Column in bank_sync_table that refreshConnection stamps before each Firebase read.
     */
    private static final String BUILT_IN_K_LAST_ONLINE_CHECK_MS = "last_online_check_ms";

    /**
     * Comma-separated two-letter codes; isSupportedCountry splits this string and looks the code
     * up on every call.
     */
    private static final String EU_COUNTRYCODES = "AT,BE,BG,CY,CZ,DE,DK,EE,ES,FI,FR,GB,GR,HR,HU,IE,IS,IT,LI,LT,LU,LV,MT,NL,NO,PL,PT,RO,SE,SI,SK";

    /**
     * Returns 1 for a listed country and 0 otherwise. A code that is not exactly two characters
     * (null, empty, "DEU") is replaced by the device country, and both paths upper-case with
     * Locale.US, so "fr" becomes "FR" and gives 1 whatever the default locale.
     */
    public static int isSupportedCountry(Context context, String countryCode) {
        if (TextUtils.isEmpty(countryCode) || countryCode.length() != 2) {
            countryCode = AppUtils2.getCountryCode(context).toUpperCase(Locale.US);
        } else {
            countryCode = countryCode.toUpperCase(Locale.US);
        }
        return java.util.Arrays.asList(EU_COUNTRYCODES.split(",")).contains(countryCode) ? 1 : 0;
    }

    /**
     * goOnline reconnects the database before the one-shot read; the BankSyncHelper listener
     * receives the snapshot and reports to resultCallback3, with temporaryApi passed on unchanged.
     */
    public static void fetchConnectionIds(Context context, String uid, boolean temporaryApi, SaltEdgeCustomerCallback resultCallback3) {
        DatabaseReference.goOnline();
        AppContext.appPrefs.getFirebaseDatabase(context).getReference()
                .child(BUILT_IN_K_IDS_NODE + "/" + uid)
                .addListenerForSingleValueEvent(new BankSyncHelper(2, context, resultCallback3, temporaryApi));
    }

    /** The stored api type, or, when none is stored, the one of the country (1 in the supported list, else 0). */
    public static int getApiType(Context context, String countryCode) {
        int apiType = AppContext.appPrefs.getSharedPreferences(context).getInt("bank_sync_api_type", -1);
        return apiType >= 0 ? apiType : isSupportedCountry(context, countryCode);
    }

    /**
     * Resolution order: the stored type, then (only when limitedToConnections is false) the
     * temporary type, then a Firebase read whose result ChartRunnable2 forwards to intCallback.
     * For example, with stored -1 and temporary 1, false yields 1 at once, while true ignores the
     * temporary value and goes to Firebase.
     */
    public static void resolveApiType(AppCompatActivity context, String uid, boolean limitedToConnections, IntCallback intCallback) {
        SharedPreferences prefs = AppContext.appPrefs.getSharedPreferences(context);
        int apiType = prefs.getInt("bank_sync_api_type", -1);
        if (apiType < 0) {
            if (!limitedToConnections) {
                apiType = prefs.getInt("bank_sync_temporary_api_type", -1);
            }
            if (apiType < 0) {
                fetchConnectionIds(context, uid, limitedToConnections, new ChartRunnable2(intCallback, 5));
                return;
            }
        }
        intCallback.onValue(apiType);
    }

    /**
     * The returned source completes with false right away when no Firebase user is signed in;
     * otherwise TaskCompletionListener completes it once the write finishes.
     */
    public static TaskCompletionSource createOrUpdateConnection(AppCompatActivity activity, AccountData account, String bankInputName, String connectionId) {
        TaskCompletionSource resultTask = new TaskCompletionSource();
        // Read before the sign-in check, but used only once a user is known to exist.
        String uid = AppContext.appPrefs.getFirebaseUserId(activity);
        if (AppContext.appPrefs.getFirebaseUser(activity) == null) {
            Toast.makeText(activity, activity.getString(R.string.error) + ": " + activity.getString(R.string.user_account_required), Toast.LENGTH_SHORT).show();
            resultTask.setResult(false);
            return resultTask;
        }

        HashMap<String, String> value = new HashMap<>();
        value.put("name", bankInputName);
        // An empty or null connectionId leaves "id" out; because setValue replaces the whole node,
        // that node then holds only "name".
        if (!TextUtils.isEmpty(connectionId)) {
            value.put("id", connectionId);
        }
        // Path is
        // bank/saltedge/connections/<uid>/<account.bankSyncConnectionId>/<account.bankSyncId>.
        String connectionsPath = ComputeUtils.newBuilderThree("bank/saltedge/connections/", uid, "/")
                .append(account.bankSyncConnectionId).append("/").append(account.bankSyncId).toString();

        DatabaseReference.goOnline();
        AppContext.appPrefs.getFirebaseDatabase(activity).getReference()
                .child(connectionsPath)
                .setValue(value)
                .addOnCompleteListener(new TaskCompletionListener(resultTask, activity, uid, connectionId, 0));
        return resultTask;
    }

    public static void clearSeCustomerId(AppCompatActivity activity) {
        SharedPreferences prefs = AppContext.appPrefs.getSharedPreferences(activity);
        // After removal, loadCustomer finds no cached id and falls back to a Firebase read.
        prefs.edit().remove("bank_sync_se_cid").apply();
    }

    /**
     * The cached pair is used only when both the API type and the customer id are present; either
     * one missing triggers a Firebase read with temporaryApi false.
     */
    public static void loadCustomer(Context context, String uid, SaltEdgeCustomerCallback resultCallback3) {
        SharedPreferences prefs = AppContext.appPrefs.getSharedPreferences(context);

        int apiType = prefs.getInt("bank_sync_api_type", -1);
        String seCid = prefs.getString("bank_sync_se_cid", null);
        if (apiType < 0 || TextUtils.isEmpty(seCid)) {
            fetchConnectionIds(context, uid, false, resultCallback3);
        } else {
            resultCallback3.onResult(new DateRange(apiType, seCid));
        }
    }

    /**
     * Every account linked to the connection is detached by clearing its bank sync fields, and
     * then the local connection row is removed.
     */
    public static void deleteConnection(Context context, String connectionId) {
        BudgetDatabase budgetDatabase = BundleUtils.openDatabase(context);
        // The account lookup ignores case, and a null or empty id is replaced by the literal
        // "error". The bank_sync_table delete below uses connectionId exactly as given, and is
        // skipped when it is null.
        ArrayList<AccountData> accounts = BudgetDatabase.readSnapshot(budgetDatabase.readableDatabase.query("account", null, "bank_sync_connection_id=? COLLATE NOCASE", new String[]{TextUtils.isEmpty(connectionId) ? "error" : connectionId}, null, null, null));
        int size = accounts.size();
        for (int i = 0; i < size; i++) {
            budgetDatabase.editAccountBankSyncState(accounts.get(i).id, null, null);
        }

        if (connectionId != null) {
            budgetDatabase.readableDatabase.delete("bank_sync_table", "connection_id=?", new String[]{connectionId});
        }
        budgetDatabase.close();
    }

    /**
     * An empty uid yields null at once. Otherwise the local row is either returned as fresh enough
     * or, subject to a 10-second throttle, replaced by a Firebase read handled by ConnectionOwner.
     * When the throttle blocks, the call retries on the main looper every 500 ms and returns the
     * local row once attempts exceeds 4.
     */
    public static void refreshConnection(Context context, String uid, String connectionId, int refreshLevel, int attempts, ConnectionCallback ewResult) {
        if (TextUtils.isEmpty(uid)) {
            ewResult.onConnection(null);
        } else {
            long elapsedRealtime;

            BudgetDatabase budgetDatabase = BundleUtils.openDatabase(context);
            ConnectionData connectionData = budgetDatabase.getBankSyncConnection(connectionId);
            budgetDatabase.close();
            if (connectionData != null) {
                // use the locally stored values to decide whether the cached connection is recent enough
                long firebaseUpdatedAtMs = connectionData.getUpdatedAtMs();
                long refreshLastOnlineCheckMs = connectionData.getLastOnlineCheckMs();

                // maximum age of the last online check before fetching again
                long minTimeMs;
                // Window by refreshLevel: level 1 gives 2 h if active, else 10 min when updatedAt
                // is nonzero or 6 s when it is zero; level 2 gives 5 s; any other level gives 20 h
                // if active or updatedAt is nonzero, else 6 s.
                if (refreshLevel == 1) {
                    if (!"active".equals(connectionData.getStatus())) {
                        minTimeMs = firebaseUpdatedAtMs != 0 ? 600000 : 6000;
                    } else {
                        minTimeMs = 7200000;
                    }
                } else if (refreshLevel == 2) {
                    minTimeMs = 5000;
                } else {
                    if ("active".equals(connectionData.getStatus()) || firebaseUpdatedAtMs != 0) {
                        minTimeMs = 72000000;
                    } else {
                        minTimeMs = 6000;
                    }
                }

                // A zero updatedAt never uses the cache. Example: level 1, active, updatedAt > 0,
                // last check 30 min ago: 1,800,000 ≤ 7,200,000 ms, so the local row is returned.
                if (firebaseUpdatedAtMs != 0 && refreshLastOnlineCheckMs >= System.currentTimeMillis() - minTimeMs) {
                    // A negative updatedAt returns the cache only when the last check is also more
                    // than 20 s old; otherwise it falls through to the throttle.
                    if (firebaseUpdatedAtMs < 0 && refreshLastOnlineCheckMs < System.currentTimeMillis() - 20000) {
                        ewResult.onConnection(connectionData);
                        return;
                    }
                    if (firebaseUpdatedAtMs > 0) {
                        ewResult.onConnection(connectionData);
                        return;
                    }
                }
            }

            if (connectionData != null) {
                // Holds a wall-clock time in ms, compared with System.currentTimeMillis below.
                elapsedRealtime = connectionData.getLastOnlineCheckMs();

                // at most one online check every 10 seconds for the given connection
                if (elapsedRealtime < System.currentTimeMillis() - 10000) {
                    // record the check time to avoid overlapping refreshes
                    budgetDatabase.openWritableDatabase();
                    // Stamping before the read means a second call within 10 s takes the retry
                    // path instead of starting another read.
                    long refreshStartMs = System.currentTimeMillis();
                    ContentValues contentValues = new ContentValues();
                    contentValues.put(BUILT_IN_K_LAST_ONLINE_CHECK_MS, refreshStartMs);
                    budgetDatabase.readableDatabase.update("bank_sync_table", contentValues, "connection_id=?", new String[]{connectionId});
                    budgetDatabase.close();
                } else {

                    // give up on delayed retries after a few attempts
                    if (attempts > 4) {
                        // Passed in as given; the cached row, not null, is the result when retries
                        // stop.
                        ewResult.onConnection(connectionData);
                        return;
                    }
                    Handler handler = new Handler(Looper.getMainLooper());
                    // The retry runs on the main thread after 500 ms with the same arguments,
                    // attempts included.
                    handler.postDelayed(new RefreshRetryRunnable(context, uid, connectionId, refreshLevel, attempts, ewResult), 500);
                    return;
                }
            }

            // Reached with no local row (no stamp written) or right after stamping; the read
            // covers only this connection's node.
            DatabaseReference.goOnline();
            AppContext.appPrefs.getFirebaseDatabase(context).getReference()
                    .child("bank/saltedge/connections/" + uid + "/" + connectionId)
                    .addListenerForSingleValueEvent(new ConnectionOwner(context, connectionId, ewResult, budgetDatabase, 4));
        }
    }
}
