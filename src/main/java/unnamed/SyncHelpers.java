package unnamed;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.SystemClock;
import android.text.TextUtils;
import android.view.View;

import androidx.lifecycle.LifecycleOwner;
import androidx.lifecycle.Observer;
import androidx.work.Constraints;
import androidx.work.Data;
import androidx.work.ExistingPeriodicWorkPolicy;
import androidx.work.ExistingWorkPolicy;
import androidx.work.NetworkType;
import androidx.work.OneTimeWorkRequest;
import androidx.work.PeriodicWorkRequest;
import androidx.work.WorkManager;

import com.google.android.material.snackbar.Snackbar;
import com.valrotor.easybudget.AppContext;
import com.valrotor.easybudget.R;
import com.valrotor.easybudget.userAndSync.UserActivity;
import com.valrotor.easybudget.workers.SynchronizationWorker;

import java.util.Locale;
import java.util.concurrent.TimeUnit;

/** Starting and scheduling the synchronization with the online database (SynchronizationWorker). */
public final class SyncHelpers {

    /** SystemClock.elapsedRealtime() of the last automatic sync request. */
    public static long lastAutoSyncTime;

    private SyncHelpers() {
    }

    /**
     * True when a user is signed in, this device is registered for sync and the app is not the trial
     * copy; with requireSubscription also the subscription must be active.
     */
    public static boolean isSyncReady(Context context, boolean requireSubscription) {
        if (AppContext.isTrialMode || AppContext.appPrefs.getFirebaseUser(context) == null) return false;
        SharedPreferences prefs = AppContext.appPrefs.getSharedPreferences(context);
        if (TextUtils.isEmpty(prefs.getString("firebase_user_id", null))
                || TextUtils.isEmpty(prefs.getString("firebase_device_node_key", null))
                || !prefs.getBoolean("firebase_device_synchronized", false)) return false;
        return !requireSubscription || AppFlags.isSubsActive;
    }

    /**
     * Sync after a local change (type 1, automatic). withDownload asks the worker to skip the sync
     * when the last download is less than 5 h old. The callback observes the work's WorkInfo.
     * Returns false when sync is not ready or automatic sync is off.
     */
    public static boolean requestAutoSync(Context context, boolean withDownload, LifecycleOwner owner, Observer callback) {
        if (!isSyncReady(context, true)) return false;
        if (!AppContext.appPrefs.getSharedPreferences(context).getBoolean("auto_sync_on", true)) return false;
        lastAutoSyncTime = SystemClock.elapsedRealtime();
        enqueue(context, 0L, 1, false, withDownload, false, owner, callback);
        return true;
    }

    /**
     * Sync asked for by the user (type 0); when sync is not ready the reason is shown on rootView.
     * Returns whether a sync was started.
     */
    public static boolean startSync(Context context, View rootView, LifecycleOwner owner, Observer callback) {
        if (!isSyncReady(context, false)) {
            if (rootView != null) Snackbar.make(rootView, R.string.synchronization_not_enabled, Snackbar.LENGTH_LONG).show();
            return false;
        }
        if (!AppFlags.isSubsActive) {
            if (rootView != null) Snackbar.make(rootView, R.string.subscription_expired, Snackbar.LENGTH_LONG).show();
            return false;
        }
        enqueue(context, 0L, 0, false, false, true, owner, callback);
        return true;
    }

    /** Enqueues one sync of the given type (0 normal, 1 automatic, 2 new user, 3 new device). */
    public static void enqueueSync(Context context, long delayMs, int syncType, boolean firstSync, boolean forceSync, LifecycleOwner owner, Observer callback) {
        enqueue(context, delayMs, syncType, firstSync, false, forceSync, owner, callback);
    }

    @SuppressWarnings("unchecked")
    private static void enqueue(Context context, long delayMs, int syncType, boolean firstSync, boolean withDownload, boolean forceSync,
                                LifecycleOwner owner, Observer callback) {
        Data input = new Data.Builder()
                .putInt(SynchronizationWorker.KEY_SYNC_TYPE, syncType)
                .putBoolean(SynchronizationWorker.KEY_FIRST_SYNC, firstSync)
                .putBoolean(SynchronizationWorker.KEY_WITH_DOWNLOAD, withDownload)
                .putBoolean(SynchronizationWorker.KEY_FORCE_SYNC, forceSync)
                .build();
        OneTimeWorkRequest request = new OneTimeWorkRequest.Builder(SynchronizationWorker.class)
                .setInputData(input)
                .setInitialDelay(delayMs, TimeUnit.MILLISECONDS)
                .setConstraints(new Constraints.Builder().setRequiredNetworkType(NetworkType.CONNECTED).build())
                .build();
        WorkManager workManager = WorkManager.getInstance(context);
        workManager.enqueueUniqueWork("sync_worker", ExistingWorkPolicy.APPEND_OR_REPLACE, request);
        if (owner != null && callback != null) {
            workManager.getWorkInfoByIdLiveData(request.getId()).observe(owner, callback);
        }
    }

    /** The periodic automatic sync (unique work sync_periodic_worker), kept when already scheduled. */
    public static void schedulePeriodicSync(Context context) {
        Data input = new Data.Builder().putInt(SynchronizationWorker.KEY_SYNC_TYPE, 1).putBoolean(SynchronizationWorker.KEY_WITH_DOWNLOAD, true).build();
        PeriodicWorkRequest request = new PeriodicWorkRequest.Builder(SynchronizationWorker.class, 6, TimeUnit.HOURS)
                .setInputData(input)
                .setConstraints(new Constraints.Builder().setRequiredNetworkType(NetworkType.CONNECTED).build())
                .build();
        WorkManager.getInstance(context).enqueueUniquePeriodicWork("sync_periodic_worker", ExistingPeriodicWorkPolicy.KEEP, request);
    }

    /** Address of an app backend: the common preference named like the setting res, else the setting (the server on this machine). */
    public static String backendUrl(Context context, int res) {
        return AppUtils2.getPrefs(context).getString(context.getResources().getResourceEntryName(res), context.getString(res));
    }

    /** Address of the web version of the app (setting web_app_url); withLanguage adds the app language. */
    public static String getWebsiteUrl(Context context, boolean withLanguage) {
        String url = context.getString(R.string.web_app_url);
        return withLanguage ? url + "?hl=" + Locale.getDefault().getLanguage() : url;
    }

    /** Opens the privacy policy (setting privacy_policy_url) in the browser. */
    public static void openPolicyPage(Context context) {
        context.startActivity(new Intent(Intent.ACTION_VIEW, android.net.Uri.parse(context.getString(R.string.privacy_policy_url))));
    }

    /** Opens the user page. */
    public static void directToUserPage(Context context) {
        context.startActivity(new Intent(context, UserActivity.class));
    }

    /**
     * The transactions waiting for confirmation (pending_conf_trs) dated from..to, of type 0
     * (expense), 1 (income) or both for other values, with their sum (incomes add, expenses
     * subtract; in the main currency with convert): DateRange(Double sum, ArrayList of
     * RecordWrapper). categories (", "-separated) and accounts (":-:"-separated) filter when given;
     * a split row counts with the amounts of the listed categories. Without accounts, transfers and
     * card bills are left out. The last two arguments are the caller's display options.
     */
    public static DateRange calculateFilteredTotal(int type, long from, long to, BudgetDatabase database, String categories, String accounts,
                                                   boolean convert, boolean withAccount, boolean sorted) {
        String selection = "date >= ? AND date <= ?" + (type == 0 || type == 1 ? " AND type=?" : "");
        java.util.ArrayList<String> args = new java.util.ArrayList<>();
        args.add(String.valueOf(from));
        args.add(String.valueOf(to));
        if (type == 0 || type == 1) {
            args.add(String.valueOf(type));
        }
        if (!TextUtils.isEmpty(accounts)) {
            selection += " AND (";
            for (String account : accounts.split(":-:")) {
                selection += "account=? OR ";
                args.add(account);
            }
            selection = selection.substring(0, selection.length() - 4) + ")";
        } else {
            selection += " AND category!=? AND category!=? AND category!=?";
            args.add("Transfer between accounts");
            args.add("CCARD_Monthly_Bill");
            args.add("CCARD_Manual_Bill");
        }
        return pendingTotal(database, selection, args, categories, convert);
    }

    /** The pending refunds (incomes flagged is_refund) dated from..to, as calculateFilteredTotal. */
    public static DateRange calculateRefundTotal(BudgetDatabase database, String accounts, long from, long to, boolean convert) {
        String selection = "type=1 AND is_refund=1 AND date >= ? AND date <= ?";
        java.util.ArrayList<String> args = new java.util.ArrayList<>();
        args.add(String.valueOf(from));
        args.add(String.valueOf(to));
        if (!TextUtils.isEmpty(accounts)) {
            selection += " AND (";
            for (String account : accounts.split(":-:")) {
                selection += "account=? OR ";
                args.add(account);
            }
            selection = selection.substring(0, selection.length() - 4) + ")";
        }
        return pendingTotal(database, selection, args, null, convert);
    }

    private static DateRange pendingTotal(BudgetDatabase database, String selection, java.util.ArrayList<String> args, String categories, boolean convert) {
        java.util.ArrayList<RecordWrapper> kept = new java.util.ArrayList<>();
        double total = 0.0;
        java.util.ArrayList rows = BudgetDatabase.readPendingTransactions(database.readableDatabase.query("pending_conf_trs", null, selection,
                args.toArray(new String[0]), null, null, "date DESC"));
        for (Object row : rows) {
            RecordWrapper record = (RecordWrapper) row;
            double value = record.value;
            if (!TextUtils.isEmpty(categories)) {
                java.util.List<String> wanted = java.util.Arrays.asList(categories.split(", "));
                if ("-".equals(record.category)) {
                    java.util.HashMap<String, Double> split = JsonUtils.parseCategoryAmounts(record.multiCategory);
                    value = 0.0;
                    boolean found = false;
                    for (String category : wanted) {
                        if (split.containsKey(category)) {
                            value += split.get(category);
                            found = true;
                        }
                    }
                    if (!found) {
                        continue;
                    }
                } else if (!wanted.contains(record.category)) {
                    continue;
                }
            }
            if (convert) {
                value *= AppContext.getExchangeRate(database.context, record.account);
            }
            total += record.type == 0 ? -value : value;
            kept.add(record);
        }
        return new DateRange(total, kept);
    }

    /** A bar that fills from 0 to value out of max (in percent, capped at 100); the caller starts it. */
    public static android.animation.ObjectAnimator animateProgress(com.google.android.material.progressindicator.LinearProgressIndicator bar, double max, double value) {
        bar.setMax(100);
        int target = max > 0.0 ? (int) Math.min(100.0, Math.round(value / max * 100.0)) : 0;
        android.animation.ObjectAnimator animator = android.animation.ObjectAnimator.ofInt(bar, "progress", 0, Math.max(0, target));
        animator.setDuration(900L);
        return animator;
    }

    /**
     * Two stacked bars out of limit: the one below fills to projected, the one above to current.
     * Returns both animators (first below, second above), not started.
     */
    public static DateRange animateProgress(com.google.android.material.progressindicator.LinearProgressIndicator below, com.google.android.material.progressindicator.LinearProgressIndicator above,
                                            double limit, double current, double projected, int durationMs) {
        android.animation.ObjectAnimator belowAnimator = animateProgress(below, limit, projected);
        android.animation.ObjectAnimator aboveAnimator = animateProgress(above, limit, current);
        belowAnimator.setDuration(durationMs);
        aboveAnimator.setDuration(durationMs);
        return new DateRange(belowAnimator, aboveAnimator);
    }
    /**
     * Confirms a pending transaction: books it as a checked row of income_or_expense, applies it to
     * its account (and to its debt when it is linked to one) and removes the pending row. Returns an
     * empty text when done, otherwise the error to show.
     */
    public static String processPendingTransaction(Context context, RecordWrapper pending) {
        if (pending == null) {
            return context.getString(R.string.error);
        }
        BudgetDatabase database = new BudgetDatabase(context);
        database.openWritableDatabase();
        try {
            TransactionData record = pending.getRecord();
            long rowId = database.insertTransaction(record);
            if (rowId <= 0) {
                return context.getString(R.string.error);
            }
            database.adjustAccountBalance(record.account, record.type == 0 ? -record.value : record.value, record.date);
            if (pending.linkedId > 0) {
                DebtRecord debt = database.getDebtById(pending.linkedId);
                if (debt != null) {
                    BudgetAppUtils.applyTransactionToAccount(database, debt, database.getTransactionById((int) rowId));
                }
            }
            database.deletePendingTransaction(pending.id, pending.onlineId);
        } finally {
            database.close();
        }
        requestAutoSync(context, false, null, null);
        return "";
    }
}
