/*
 * Runs one of many small jobs chosen by an integer task type; three untyped slots, target, payload
 * and extra, are cast inside the matching branch. Sync branches take Firebase snapshots or a
 * downloaded queue and write them into AppFlags statics, SharedPreferences and local SQLite
 * tables. They report through a TaskCompletionSource, a main-looper callback or flags on the
 * SyncWorker. Other branches scroll and page lists, load icons, and save PDFs copied from a
 * content URI and photos. Several branches chain into type 28, queued on AppContext.executor to
 * run a Callable, or post type 14 to the UI thread.
 */
package unnamed;

import androidx.paging.PositionalDataSource;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.ServerValue;
import com.google.firebase.crashlytics.FirebaseCrashlytics;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.ActivityNotFoundException;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Parcelable;
import android.os.SystemClock;
import android.os.Trace;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.webkit.WebSettings;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
/* Left out: webkit type used only by the case left out below.
import androidx.webkit.WebViewStartUpConfig;
*/

import com.valrotor.easybudget.AppContext;
import com.valrotor.easybudget.R;
import com.valrotor.easybudget.alarmsAndNotifications.AlarmReceiver;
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
import com.dropbox.core.android.AuthActivity;
import com.google.android.gms.tasks.TaskCompletionSource;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URI;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Map;
import java.util.Objects;
import java.util.concurrent.Callable;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.ThreadPoolExecutor;

/* Left out: Cronet types used only by the cases left out below.
import org.chromium.net.CronetException;
import org.chromium.net.UrlResponseInfo;
import org.chromium.net.impl.CallbackExceptionImpl;
*/
import org.json.JSONObject;

/**
 * Callers must pair each taskType with the exact classes its branch casts target, payload and
 * extra to. A mismatch only shows up as a ClassCastException when run() executes, on whatever
 * thread runs it. The object holds no other state, so it can be built on one thread and run on
 * another.
 */
public final class TaskRunnable2 implements Runnable {
    /**
     * Selects the branch in run(). A value with no matching case makes run() return without doing
     * anything, since the switch has no default.
     */
    public final int taskType;
    /**
     * Main object the branch works on, such as a SyncWorker, a fragment, a Context or a Callable,
     * cast to the class that branch expects.
     */
    public final Object target;
    public final Object payload;
    public final Object extra;

    /**
     * Because this overload's second parameter is a String, a call with a String in the second
     * position binds here and that String becomes extra, not payload. The branches for types 13
     * and 18 read their package or file name from extra for this reason.
     */
    public TaskRunnable2(Object target, String extra, Object payload, int taskType) {
        this.taskType = taskType;
        this.target = target;
        this.extra = extra;
        this.payload = payload;
    }

    /**
     * General form where the arguments map straight to the fields. Calls in this class cast their
     * arguments to Object so that this overload is chosen even when slots are null.
     */
    public TaskRunnable2(Object target, Object payload, Object extra, int taskType) {
        this.taskType = taskType;
        this.target = target;
        this.payload = payload;
        this.extra = extra;
    }

    /**
     * Target is the RunnableTask (14) of the PurchaseSync, payload is the online purchase snapshot, extra is an
     * optional callback. Keys missing from the snapshot count as false or 0.
     */
    private final void applyPurchaseStatus() {
        RunnableTask task = (RunnableTask) this.target;
        DataSnapshot taggedHolder = (DataSnapshot) this.payload;
        IntResultCallback resultCallback6 = (IntResultCallback) this.extra;

        // The PurchaseSync wrapped by the RunnableTask supplies the Context for the preference
        // writes below.
        Context context = ((PurchaseSync) task.target).context;

        // All server values are read into AppFlags first, so the expiry check and the branches
        // below can overwrite them. A present child is unboxed directly from getValue.
        AppFlags.isSubsActive = taggedHolder.hasChild("isSubsActive") ? ((Boolean) taggedHolder.child("isSubsActive").getValue(Boolean.class)).booleanValue() : false;
        AppFlags.subsMaxDevices = taggedHolder.hasChild("subsMaxDevices") ? ((Integer) taggedHolder.child("subsMaxDevices").getValue(Integer.class)).intValue() : 0;
        AppFlags.subscriptionExpiration = taggedHolder.hasChild("subsExpirationDate") ? ((Long) taggedHolder.child("subsExpirationDate").getValue(Long.class)).longValue() : 0L;
        AppFlags.canUseWebsite = taggedHolder.hasChild("canUseWebsite") ? ((Boolean) taggedHolder.child("canUseWebsite").getValue(Boolean.class)).booleanValue() : false;
        AppFlags.bankSyncEnabled = taggedHolder.hasChild("bankSync") ? ((Boolean) taggedHolder.child("bankSync").getValue(Boolean.class)).booleanValue() : false;
        AppFlags.freeTrialState = taggedHolder.hasChild("fts") ? ((Integer) taggedHolder.child("fts").getValue(Integer.class)).intValue() : 0;
        AppFlags.isProSubsActive = taggedHolder.hasChild("isProSubsActive") ? ((Boolean) taggedHolder.child("isProSubsActive").getValue(Boolean.class)).booleanValue() : false;

        // An expiry before now cancels every subscription flag, whatever the server sent. Example:
        // with subsExpirationDate absent the value is 0, which is always in the past, so
        // isSubsActive, isProSubsActive, canUseWebsite and bankSyncEnabled all end false.
        if (AppFlags.subscriptionExpiration < System.currentTimeMillis()) {
            AppFlags.bankSyncEnabled = false;
            AppFlags.canUseWebsite = false;
            AppFlags.isSubsActive = false;
            AppFlags.isProSubsActive = false;
        }

        String iconPacks;
        // A live Pro subscription grants premium and every icon pack and skips the one-time
        // purchase keys. The pack string then has a '1' in each of its 14 positions.
        if (AppFlags.isProSubsActive) {
            AppFlags.isPremium = true;
            AppFlags.allPacksUnlocked = true;
            iconPacks = "11111111111111";
        } else {
            // Without Pro, premium, the iOS purchase and the pack bundle come from one-time
            // purchase keys. A missing pack string becomes 14 zeros, which disables packs 0 to 13
            // in the loop further down.
            AppFlags.isPremium = taggedHolder.hasChild("isAppPurchased") ? ((Boolean) taggedHolder.child("isAppPurchased").getValue(Boolean.class)).booleanValue() : false;
            AppFlags.isIosAppPurchased = taggedHolder.hasChild("isIosAppPurchased") ? ((Boolean) taggedHolder.child("isIosAppPurchased").getValue(Boolean.class)).booleanValue() : false;
            AppFlags.allPacksUnlocked = taggedHolder.hasChild("isIPBundlePurchased") ? ((Boolean) taggedHolder.child("isIPBundlePurchased").getValue(Boolean.class)).booleanValue() : false;
            iconPacks = taggedHolder.hasChild("iconPacksPurchased") ? (String) taggedHolder.child("iconPacksPurchased").getValue(String.class) : "00000000000000";
        }

        SharedPreferences sharedPrefs = AppContext.appPrefs.getSharedPreferences(context);
        // The editor collects the writes of both branches and is applied once at the end of
        // whichever branch runs, so the check timestamp is saved in both.
        SharedPreferences.Editor editor = AppContext.appPrefs.getSharedPreferences(context).edit();
        editor.putLong("last_purchases_online_check", System.currentTimeMillis());

        // An active subscription implies Pro and premium here, even if isProSubsActive came back
        // false from the server.
        if (AppFlags.isSubsActive) {
            AppFlags.isProSubsActive = true;
            AppFlags.isPremium = true;

            // Packs are unlocked in every case except a freeTrialState of 1 without bank sync.
            // Example: state 1 with bankSync true unlocks all packs, while state 1 with bankSync
            // false leaves allPacksUnlocked and enabledPacks as set above. State 2 unlocks them
            // and also drops the stored alarm notification date.
            if (AppFlags.freeTrialState != 1 || AppFlags.bankSyncEnabled) {
                AppFlags.allPacksUnlocked = true;
                Arrays.fill(AppFlags.enabledPacks, true);

                if (AppFlags.freeTrialState == 2) {
                    editor.remove("free_trial_subs_alarm_notification_date");
                }
            }

            // These two flags are stored true for any active subscription, including the trial
            // case that skipped the pack unlock above.
            editor.putBoolean("pro_version_purchased", true);
            editor.putBoolean("all_icons_bundle_purchased", true);
            // Read from the stored preferences, not from the pending editor, so it reflects the
            // value saved by an earlier run.
            int subsType = sharedPrefs.getInt("active_subscription", 0);
            // Each subscription kind is stored as one of two values; keep the stored one if it already matches
            if (AppFlags.bankSyncEnabled) {
                // Example: with bank sync, a stored 6 is kept while a stored 3 or 0 is replaced by
                // 5. Without bank sync or website access, a stored 2 is kept and anything else
                // becomes 1.
                if (subsType != 5 && subsType != 6) {
                    editor.putInt("active_subscription", 5);
                }
            } else if (AppFlags.canUseWebsite) {
                if (subsType != 3 && subsType != 4) {
                    editor.putInt("active_subscription", 3);
                }
            } else if (subsType != 1 && subsType != 2) {
                editor.putInt("active_subscription", 1);
            }

            // apply() updates the in-memory preferences at once and writes them to disk in the
            // background.
            editor.apply();
            // purchaseCheckState is set only on this path; the no-subscription path leaves it at
            // its previous value.
            AppFlags.purchaseCheckState = 2;
            AppFlags.purchasesChecked = true;
            AppFlags.lastPurchasesCheckTime = System.currentTimeMillis();
            if (resultCallback6 != null) {
                // The callback gets 2 on this path and 3 on the other. It is posted to the main
                // looper, so when this code itself runs on the main thread it runs after
                // notifyPurchasesChanged below.
                new Handler(Looper.getMainLooper()).post(() -> resultCallback6.onResult(2));
            }
            AppFlags.notifyPurchasesChanged();
        } else {
            // Without a subscription, the subscription kind is reset to 0 and the website and bank
            // sync flags are cleared, even if the server had set them.
            editor.putInt("active_subscription", 0);
            AppFlags.bankSyncEnabled = false;
            AppFlags.canUseWebsite = false;
            AppFlags.isSubsActive = false;
            if (AppFlags.isPremium) {
                editor.putBoolean("pro_version_purchased", true);
                editor.putInt("active_subscription", 0);
            }
            // Indices 0 to 14 are set, one more than the 14 characters of the pack strings used
            // above.
            if (AppFlags.allPacksUnlocked) {
                for (int x = 0; x < 15; x++) {
                    AppFlags.enabledPacks[x] = true;
                }
                editor.putBoolean("all_icons_bundle_purchased", true);
            } else {
                // Character k of the string enables pack k when it is '1' and disables it
                // otherwise. Example: "101" enables packs 0 and 2, disables pack 1 and leaves
                // later packs untouched. Characters past the end of enabledPacks are dropped by
                // the empty catch.
                if (!TextUtils.isEmpty(iconPacks)) {
                    int packsNum = iconPacks.length();
                    for (int k = 0; k < packsNum; k++) {
                        try {
                            AppFlags.enabledPacks[k] = iconPacks.charAt(k) == '1';
                        } catch (ArrayIndexOutOfBoundsException arrayIndexOutOfBoundsException) {
                        }
                    }
                }
                editor.putBoolean("all_icons_bundle_purchased", false);
            }
            editor.apply();
            AppFlags.purchasesChecked = true;
            AppFlags.lastPurchasesCheckTime = System.currentTimeMillis();
            // isSubsActive was set false a few lines up, so this branch always takes the Firebase
            // database offline.
            if (!AppFlags.isSubsActive) {
                DatabaseReference.goOffline();
            }

            if (resultCallback6 != null) {
                new Handler(Looper.getMainLooper()).post(() -> resultCallback6.onResult(3));
            }
            AppFlags.notifyPurchasesChanged();
        }
    }

    /**
     * Copies the user settings snapshot into SharedPreferences and statics. Each value is accepted
     * only within its range; a missing or out-of-range value keeps the stored one. After applying,
     * the method reloads the locale preferences and refreshes exchange rates if the currency
     * string changed. It then posts the callback with result 6 on the main thread.
     */
    private final void applyUserSettings() {
        SettingsValueListener settingsListener = (SettingsValueListener) this.target;
        DataSnapshot taggedHolder = (DataSnapshot) this.payload;
        UserSettingsCallback settingsCallback = (UserSettingsCallback) this.extra;

        AppUserContext appUserContext = AppContext.appPrefs;
        // The Context comes from the ConnectionOwner held by the listener. It is used for the
        // preferences, the locale reload and the exchange rate refresh.
        Context context = (Context) settingsListener.settingsHolder.primary;

        SharedPreferences sharedPrefs = appUserContext.getSharedPreferences(context);
        SharedPreferences.Editor editor = AppContext.appPrefs.getSharedPreferences(context).edit();

        // Captured before the editor changes anything, so the currency comparison near the end
        // sees the old value.
        String defaultCurrency = sharedPrefs.getString("pref_currency", "USD - $");
        String newCurrency = "-";
        int newFirstDayOfWeek = -1;
        int newFirstDayOfMonth = -1;
        int newDefaultTdStatus = -1;
        boolean newIsUseTransactionHours;
        boolean newIsTdDefaultDateUsed;

        //defCurAndSign
        if (taggedHolder.hasChild("defCurAndSign")) {
            newCurrency = taggedHolder.child("defCurAndSign").getValue(String.class);
        }
        // Only strings 6 to 14 characters long are stored. Example: "USD - $" has 7 characters and
        // is stored, while the "-" placeholder for a missing key has 1 and is rejected, keeping
        // the old currency.
        if (newCurrency.length() > 5 && newCurrency.length() < 15) {
            editor.putString("pref_currency", newCurrency);
        }
        //firstDayWeek
        if (taggedHolder.hasChild("firstDayWeek")) {
            newFirstDayOfWeek = taggedHolder.child("firstDayWeek").getValue(Integer.class);
        }
        // Missing values stay -1 and fail the check, so the stored preference and the AppUtils2
        // static keep their old value. Accepted values are 0 to 2 for the week and 0 to 30 for the
        // month.
        if (newFirstDayOfWeek >= 0 && newFirstDayOfWeek <= 2) {
            AppUtils2.firstDayOfWeek = newFirstDayOfWeek;
            editor.putInt("pref_first_day_of_week", newFirstDayOfWeek);
        }
        if (taggedHolder.hasChild("firstDayMonth")) {
            newFirstDayOfMonth = taggedHolder.child("firstDayMonth").getValue(Integer.class);
        }
        if (newFirstDayOfMonth >= 0 && newFirstDayOfMonth < 31) {
            AppUtils2.firstDayOfMonth = newFirstDayOfMonth;
            editor.putInt("pref_first_day_of_month", newFirstDayOfMonth);
        }
        //useTransactionHour
        if (taggedHolder.hasChild("useTransactionHour")) {
            // A missing flag falls back to the stored value, so the preference is rewritten
            // unchanged. The defaults are false for transaction hours and true for the default
            // date.
            newIsUseTransactionHours = taggedHolder.child("useTransactionHour").getValue(Boolean.class);
        } else {
            newIsUseTransactionHours = sharedPrefs.getBoolean("pref_use_transaction_hour", false);
        }
        editor.putBoolean("pref_use_transaction_hour", newIsUseTransactionHours);
        //tdu
        if (taggedHolder.hasChild("tdu")) {
            newIsTdDefaultDateUsed = taggedHolder.child("tdu").getValue(Boolean.class);
        } else {
            newIsTdDefaultDateUsed = sharedPrefs.getBoolean("is_def_tr_date_used", true);
        }

        editor.putBoolean("is_def_tr_date_used", newIsTdDefaultDateUsed);
        // The default-date flag is also pushed into the TransactionDatePrefs static, while the
        // transaction hour flag is only written to preferences.
        TransactionDatePrefs.defaultTrDateUsed = newIsTdDefaultDateUsed;
        if (taggedHolder.hasChild("defTrStatus")) {
            newDefaultTdStatus = taggedHolder.child("defTrStatus").getValue(Integer.class);
        }
        // Status values outside 0 to 2, including the -1 left by a missing key, are replaced by
        // the stored status or by 0.
        if (newDefaultTdStatus < 0 || newDefaultTdStatus > 2) {
            newDefaultTdStatus = sharedPrefs.getInt("pref_tr_def_status", 0);
        }
        editor.putInt("pref_tr_def_status", newDefaultTdStatus);
        // Read back by the type 22 branch and compared with the server's settings timestamp to
        // decide whether to fetch the settings again.
        editor.putLong("last_online_user_settings_sync_ts", System.currentTimeMillis());

        editor.apply();
        // Runs after apply(), whose in-memory update is immediate, so the reload reads the new
        // values.
        AppUtils2.loadLocalePreferences(context);

        // newCurrency stays "-" when the key is missing and keeps a rejected string when the
        // length check fails. In both cases it still differs from the stored currency, so all
        // rates are refreshed.
        if (!defaultCurrency.equals(newCurrency)) {
            new ExchangeRateRepository(context).refreshAllRates(null);
        }

        if (settingsCallback != null) {
            new Handler(Looper.getMainLooper()).post(new UserSettingsResultRunnable(settingsCallback, 6));
        }
    }

    /**
     * Merges a downloaded DownloadQueue into the local database in a fixed order: categories,
     * subcategories, accounts, credit cards, rules, transactions, templates, budgets, debts,
     * scheduled and pending transactions, then bank accounts. For each record a state of 1 deletes
     * the local row with the same onlineId. Otherwise a missing row is inserted, and an existing
     * one is overwritten when its syncState is 1 or the online timestamp minus syncDelay is later
     * than its lastEditTime. Flags on the SyncWorker record which areas changed.
     */
    private final void syncOnlineData() {
        SyncWorker syncWorker = (SyncWorker) this.target;
        OnlineSyncDao onlinesyncdao = (OnlineSyncDao) this.payload;
        DownloadQueue queue = (DownloadQueue) this.extra;

        // Default change date for accounts; storing 0 in listeners marks an account as changed
        // from the earliest possible date.
        Long cachedSyncTimeAppBased = 0L;
        Context appContext = syncWorker.context;
        int taskId = syncWorker.syncType;
        String packageName = syncWorker.packageName;
        // syncState written on every row inserted or updated from online data.
        Integer val = 1;

        // Only syncType 0 shows the progress notification here.
        if (taskId == 0) {
            syncWorker.showNotification(appContext.getString(R.string.wait) + " (3)");
        }
        // Opens the database before any step below, since every step writes through the DAO's
        // readableDatabase field.
        onlinesyncdao.openWritableDatabase();
        Context context = onlinesyncdao.context;
        int listSize;

        //Check Categories
        ArrayList<CategoryOnlineData> categoryList = (ArrayList<CategoryOnlineData>) queue.categories;
        listSize = categoryList.size();
        for (int i = 0; i < listSize; i++) {
            CategoryOnlineData categoryOnlineData = categoryList.get(i);

            String onlineId = categoryOnlineData.getOnlineId();

            // A category counts as changed only when the delete actually removed a row.
            if (categoryOnlineData.getState() == 1) {
                if (!TextUtils.isEmpty(onlineId)) {
                    //Erase on local database
                    int rowAffected = onlinesyncdao.readableDatabase.delete("categories_table", "onlineId=?", new String[] {onlineId});
                    if (rowAffected > 0) {
                        syncWorker.clearCategoriesFlag = true;
                    }
                }
            } else {
                Category getCategoryResult = onlinesyncdao.getCategoryByOnlineId(onlineId);
                if (getCategoryResult == null) {
                    onlinesyncdao.insertCategory(onlineId, categoryOnlineData, packageName);
                } else if (getCategoryResult.syncState == 1 || categoryOnlineData.getTsLong() - syncWorker.syncDelay > getCategoryResult.lastEditTime) {
                    // Only updates set clearCategoriesFlag; a newly inserted category does not.
                    onlinesyncdao.updateCategory(onlineId, categoryOnlineData, packageName);
                    syncWorker.clearCategoriesFlag = true;
                }
            }
        }

        ArrayList<CategoryOnlineData> subcategoryList = (ArrayList<CategoryOnlineData>) queue.subcategories;
        listSize = subcategoryList.size();
        for (int i = 0; i < listSize; i++) {
            CategoryOnlineData onlineData = subcategoryList.get(i);

            String onlineId = onlineData.getOnlineId();

            // Unlike top-level categories, deleting a subcategory does not set clearCategoriesFlag.
            if (onlineData.getState() == 1) {
                if (!TextUtils.isEmpty(onlineId)) {
                    //Erase on local database
                    onlinesyncdao.readableDatabase.delete("categories_table", "onlineId=?", new String[] {onlineId});
                }
            } else {
                Category getCategoryResult = onlinesyncdao.getCategoryByOnlineId(onlineId);
                if (getCategoryResult == null) {
                    onlinesyncdao.insertCategory(onlineId, onlineData, packageName);
                } else if (getCategoryResult.syncState == 1 || onlineData.getTsLong() - syncWorker.syncDelay > getCategoryResult.lastEditTime) {
                    onlinesyncdao.updateCategory(onlineId, onlineData, packageName);
                    syncWorker.clearCategoriesFlag = true;
                }
            }
        }

        //Check Accounts
        ArrayList<AccountOnlineData> accountList = (ArrayList<AccountOnlineData>) queue.accounts;
        listSize = accountList.size();
        for (int i = 0; i < listSize; i++) {
            AccountOnlineData accountOnlineData = accountList.get(i);

            String onlineId = accountOnlineData.getOnlineId();

            // Rows in the transaction, scheduled and pending tables point to an account by name,
            // so they are removed by that name before the account row itself. Nothing is deleted
            // when no local account has this onlineId.
            if (accountOnlineData.getState() == 1) {
                if (!TextUtils.isEmpty(onlineId)) {
                    AccountData accountDataSafe = onlinesyncdao.getAccountByOnlineId(onlineId);
                    if (accountDataSafe != null) {
                        onlinesyncdao.readableDatabase.delete("income_or_expense", "account=?", new String[] {accountDataSafe.name});
                        onlinesyncdao.readableDatabase.delete("scheduled_transaction", "account=?", new String[] {accountDataSafe.name});
                        onlinesyncdao.readableDatabase.delete("pending_conf_trs", "account=?", new String[] {accountDataSafe.name});

                        int rowAffected_dr3 = onlinesyncdao.readableDatabase.delete("account", "onlineId=?", new String[] {onlineId});
                        if (rowAffected_dr3 > 0) {
                            syncWorker.clearAccountsFlag = true;
                            syncWorker.hasCurrencyChange = true;
                        }
                    }
                }
            } else {
                // Every non-deleted account marks a currency change, whether or not it is later
                // inserted or updated.
                syncWorker.hasCurrencyChange = true;
                // A bank-synced account with a negative position sets skipBankSync and has its
                // initial funds replaced by -1.17 before it is written.
                if (!TextUtils.isEmpty(accountOnlineData.getBankSyncId()) && accountOnlineData.getPosition() < 0) {
                    syncWorker.skipBankSync = true;
                    accountOnlineData.setInitialFunds(-1.17);

                    // The ISO code is the text before the first '-' once spaces are removed, so
                    // "EUR - €" gives "EUR". When it differs from AppUtils2.cachedVersion and the
                    // account's rate is exactly 1.0, convertCurrency is set.
                    String isoCurrencySymbol = accountOnlineData.getIsoCurrencyAndSign().replace(" ", "").split("-")[0];
                    if (!isoCurrencySymbol.equals(AppUtils2.cachedVersion) && accountOnlineData.getExchangeRate() == 1.0) {
                        syncWorker.convertCurrency = true;
                    }
                }

                String name = accountOnlineData.getName();
                AccountData accountDataSafe = onlinesyncdao.getAccountByOnlineId(onlineId);
                if (accountDataSafe == null) {
                    // When findAccountTypeByName returns 0 for a non-empty name, any account row
                    // with that name is deleted before the insert below.
                    int getAccountCountResultSafe = onlinesyncdao.findAccountTypeByName(name);
                    if (getAccountCountResultSafe == 0 && !TextUtils.isEmpty(name)) {
                        onlinesyncdao.readableDatabase.delete("account", "name=?", new String[] {name});
                    }

                    ContentValues values = new ContentValues();

                    values.put("name", accountOnlineData.getName());
                    values.put("initial_funds", accountOnlineData.getInitialFunds());
                    values.put("currency", accountOnlineData.getIsoCurrencyAndSign());
                    values.put("exchange_rate", accountOnlineData.getExchangeRate());
                    values.put("automatic_exrate_update", accountOnlineData.getAutoExRate());
                    values.put("position", accountOnlineData.getPosition());
                    values.put("notes", accountOnlineData.getNotes());
                    values.put("use_account", accountOnlineData.getVisibility());
                    values.put("creation_time_ms", accountOnlineData.getCreationDate());
                    // last_edit_time_ms is the local arrival time, not the online timestamp, so
                    // later comparisons measure from when the row was received.
                    values.put("last_edit_time_ms", System.currentTimeMillis());
                    values.put("bank_sync_id", accountOnlineData.getBankSyncId());
                    values.put("bank_sync_connection_id", accountOnlineData.getBankSyncConnectionId());
                    values.put("onlineId", onlineId);
                    values.put("syncState", val);
                    onlinesyncdao.readableDatabase.insert("account", null, values);

                    // A new account enters listeners with date 0, the earliest value.
                    syncWorker.listeners.put(name, cachedSyncTimeAppBased);
                } else {
                    // Same rule as for categories. The account is then read again so its current
                    // name, funds, value, currency and rate can be compared.
                    if (accountDataSafe.syncState == 1 || accountOnlineData.getTsLong() - syncWorker.syncDelay > accountDataSafe.lastEditTime) {

                        AccountData data = onlinesyncdao.getAccountByOnlineId(onlineId);
                        if (data != null) {
                            String accountName = data.name;
                            String onlineName = accountOnlineData.getName();

                            ContentValues values = new ContentValues();
                            values.put("name", accountOnlineData.getName());
                            values.put("currency", accountOnlineData.getIsoCurrencyAndSign());
                            double onlineExRate = accountOnlineData.getExchangeRate();
                            // An infinite or non-positive rate is stored as 1.0, and the same
                            // value drives the rate propagation below.
                            if (Double.isInfinite(onlineExRate) || onlineExRate <= 0) {
                                onlineExRate = 1.0;
                            }
                            values.put("exchange_rate", onlineExRate);
                            values.put("automatic_exrate_update", accountOnlineData.getAutoExRate());
                            values.put("notes", accountOnlineData.getNotes());
                            values.put("use_account", accountOnlineData.getVisibility());
                            values.put("position", accountOnlineData.getPosition());
                            values.put("last_edit_time_ms", System.currentTimeMillis());
                            // Bank sync ids are cleared locally when the online record has none,
                            // so unlinking carries over.
                            if (!TextUtils.isEmpty(accountOnlineData.getBankSyncId())) {
                                values.put("bank_sync_id", accountOnlineData.getBankSyncId());
                                values.put("bank_sync_connection_id", accountOnlineData.getBankSyncConnectionId());
                            } else {
                                values.putNull("bank_sync_id");
                                values.putNull("bank_sync_connection_id");
                            }
                            values.put("syncState", val);

                            // Changing initial funds shifts the current value by the same amount.
                            // Example: local initial 100 and value 250 give a difference of 150,
                            // so an online initial of 120 stores value 270.
                            if (data.initialFunds != accountOnlineData.getInitialFunds()) {
                                values.put("initial_funds", accountOnlineData.getInitialFunds());
                                double diffValue = data.value - data.initialFunds;
                                values.put("value", accountOnlineData.getInitialFunds() + diffValue);

                                DateRange dateRange = null;
                                // The value cache row is looked up by online id first, and by
                                // account name only if none is found.
                                try (Cursor cursor = onlinesyncdao.readableDatabase.query(
                                        "account_values_cache",
                                        null,
                                        "related_account_online_id=?",
                                        new String[]{onlineId},
                                        null, null, null
                                )) {
                                    if (cursor.moveToFirst()) {
                                        dateRange = new DateRange(
                                                cursor.getDouble(cursor.getColumnIndexOrThrow("value_at_date")),
                                                cursor.getLong(cursor.getColumnIndexOrThrow("last_date_used"))
                                        );
                                    }
                                }

                                if (dateRange == null) {
                                    dateRange = onlinesyncdao.getAccountValueCache(0, accountName);
                                }
                                if (dateRange != null) {
                                    // The cached value moves by the same delta. Example: a cached
                                    // 180 with old initial 100 and new initial 120 becomes 200,
                                    // and the row is updated with syncState 0.
                                    double diffValue2 = (Double) dateRange.first - data.initialFunds;
                                    double valueAtDate = accountOnlineData.getInitialFunds() + diffValue2;
                                    Long dateUsedLong = (Long) dateRange.second;

                                    ContentValues cacheValues = new ContentValues();
                                    cacheValues.put("value_at_date", valueAtDate);
                                    cacheValues.put("last_date_used", dateUsedLong);

                                    String accName = null;
                                    if (!TextUtils.isEmpty(accName)) {
                                        cacheValues.put("related_account_name", accName);
                                    }
                                    cacheValues.put("syncState", 0);

                                    onlinesyncdao.readableDatabase.update("account_values_cache", cacheValues, "related_account_online_id=?", new String[]{onlineId});
                                }
                            }
                            // The account row is updated after the cache. accountName still holds
                            // the old name for the rename steps below.
                            onlinesyncdao.readableDatabase.update("account", values, "onlineId=?", new String[]{onlineId});
                            if (!accountName.equals(onlineName)) {

                                //Update linked Credit Cards of the moved or renamed account
                                values = ComputeUtils.buildContentValues("associated_account", onlineName);
                                values.put("syncState", 0);

                                onlinesyncdao.readableDatabase.update("credit_cards", values, "associated_account=?", new String[]{accountName});

                                AccountReassignTask reassignTask = new AccountReassignTask(context, accountName, onlineName, 0);
                                AppContext.executor.execute(new TaskRunnable2((Object) reassignTask, (Object) null, (Object) null, 28));

                            }
                            // Credit card currency follows the account and is looked up by the new
                            // name, since the rename has already been applied.
                            if (!accountOnlineData.getIsoCurrencyAndSign().equals(data.currency)) {

                                onlinesyncdao.updateCreditCardCurrency(onlineName, accountOnlineData.getIsoCurrencyAndSign(), false);

                            }
                            // A rate change stores the reciprocal in AppContext for the account
                            // and for each linked card, and writes the new rate with syncState 0
                            // to those cards. Example: an online rate of 0.8 is stored as 1.25.
                            if (onlineExRate != data.getExchangeRate()) {
                                double reverseExRate = 1 / onlineExRate;
                                AppContext.updateExchangeRate(onlineName, reverseExRate);
                                values = new ContentValues();
                                values.put("exchange_rate", onlineExRate);
                                //Update Credit Cards sync state
                                values.put("syncState", 0);

                                onlinesyncdao.readableDatabase.update("credit_cards", values, "associated_account=?", new String[]{onlineName});

                                Cursor cursor = onlinesyncdao.readableDatabase.query(
                                        "credit_cards",
                                        null,
                                        "associated_account=?",
                                        new String[]{onlineName},
                                        null, null, "position ASC"
                                );

                                ArrayList cards = BudgetDatabase.readCreditCards(cursor);
                                int cardsSize = cards.size();
                                for (int i2 = 0; i2 < cardsSize; i2++) {
                                    CreditCard card = (CreditCard) cards.get(i2);
                                    AppContext.updateExchangeRate(card.name, reverseExRate);
                                }
                            }

                            // The use flag is rewritten only when visibility crosses between 0 or
                            // below and 1 or above. Example: 0 to 2 writes 1, 2 to 0 writes 0, and
                            // 1 to 2 writes nothing.
                            if (accountOnlineData.getVisibility() != data.useAccount) {
                                if (data.useAccount <= 0 && accountOnlineData.getVisibility() >= 1) {
                                    onlinesyncdao.updateAccountUseFlag(1, onlineName);
                                } else if (data.useAccount >= 1 && accountOnlineData.getVisibility() <= 0) {
                                    onlinesyncdao.updateAccountUseFlag(0, onlineName);
                                }

                            }
                        }

                        // Set whenever the update rule matched, even if the re-read found no
                        // account.
                        syncWorker.clearAccountsFlag = true;
                        AppContext.updateCurrency(name, accountOnlineData.getIsoCurrencyAndSign());
                    }
                }
            }
        }

        //Check Credit Cards
        ArrayList<CreditCardOnlineData> creditCardList = (ArrayList<CreditCardOnlineData>) queue.creditCards;
        listSize = creditCardList.size();
        for (int i = 0; i < listSize; i++) {
            CreditCardOnlineData ccOnlineData = creditCardList.get(i);

            String onlineId = ccOnlineData.getOnlineId();

            // Same removal order as for accounts: dependent rows by card name first, then the card
            // row.
            if (ccOnlineData.getState() == 1) {
                if (!TextUtils.isEmpty(onlineId)) {
                    CreditCard creditCardSafe = onlinesyncdao.getCreditCardByOnlineId(onlineId);
                    if (creditCardSafe != null) {
                        onlinesyncdao.readableDatabase.delete("income_or_expense", "account=?", new String[] {creditCardSafe.name});
                        onlinesyncdao.readableDatabase.delete("scheduled_transaction", "account=?", new String[] {creditCardSafe.name});
                        onlinesyncdao.readableDatabase.delete("pending_conf_trs", "account=?", new String[] {creditCardSafe.name});
                        int rowAffected_scc = onlinesyncdao.readableDatabase.delete("credit_cards", "onlineId=?", new String[] {onlineId});
                        if (rowAffected_scc > 0) {
                            syncWorker.hasCurrencyChange = true;
                            syncWorker.clearAccountsFlag = true;
                        }
                    }
                }
            } else {
                CreditCard creditCardSafe = onlinesyncdao.getCreditCardByOnlineId(onlineId);
                if (creditCardSafe == null) {
                    // When findAccountTypeByName returns 1 for the card name, credit card rows
                    // with that name are deleted before the insert.
                    int ccCountByNameSafe = onlinesyncdao.findAccountTypeByName(ccOnlineData.getName());
                    if (ccCountByNameSafe == 1) {
                        String accountName = ccOnlineData.getName();
                        if (!TextUtils.isEmpty(accountName)) {
                            onlinesyncdao.readableDatabase.delete("credit_cards", "name=?", new String[] {accountName});
                        }
                    }

                    ContentValues values = new ContentValues();

                    values.put("name", ccOnlineData.getName());
                    values.put("associated_account", ccOnlineData.getAssociatedAccount());
                    values.put("amount_limit", ccOnlineData.getLimit());
                    values.put("limit_and_scheduled_tr", ccOnlineData.getLimitAndScheduledTr());

                    values.put("card_type", ccOnlineData.getCardType());
                    values.put("interest_rate", ccOnlineData.getInterestRate());
                    values.put("starting_day", ccOnlineData.getStartingDay());
                    values.put("payment_day", ccOnlineData.getPaymentDay());
                    values.put("last_payment_date", ccOnlineData.getLastPaymentDate());

                    values.put("currency", ccOnlineData.getIsoCurrencyAndSign());
                    values.put("exchange_rate", ccOnlineData.getExchangeRate());
                    values.put("use_account", ccOnlineData.getVisibility());
                    values.put("notes", ccOnlineData.getNotes());
                    values.put("position", ccOnlineData.getPosition());

                    values.put("creation_time_ms", ccOnlineData.getCreationDate());
                    values.put("last_edit_time_ms", System.currentTimeMillis());
                    values.put("onlineId", onlineId);
                    values.put("syncState", val);
                    onlinesyncdao.readableDatabase.insert("credit_cards", null, values);

                    syncWorker.hasCurrencyChange = true;
                } else {
                    if (creditCardSafe.syncState == 1 || ccOnlineData.getTsLong() - syncWorker.syncDelay > creditCardSafe.lastEditTime) {

                        CreditCard creditCardSafe2 = onlinesyncdao.getCreditCardByOnlineId(onlineId);
                        if (creditCardSafe2 != null) {
                            String name = creditCardSafe2.name;
                            String ccOnlineName = ccOnlineData.getName();

                            ContentValues values = ComputeUtils.buildContentValues("name", ccOnlineName);

                            values.put("associated_account", ccOnlineData.getAssociatedAccount());
                            values.put("amount_limit", ccOnlineData.getLimit());
                            values.put("limit_and_scheduled_tr", ccOnlineData.getLimitAndScheduledTr());
                            values.put("card_type", ccOnlineData.getCardType());
                            values.put("interest_rate", ccOnlineData.getInterestRate());
                            values.put("use_account", ccOnlineData.getVisibility());
                            values.put("starting_day", ccOnlineData.getStartingDay());
                            values.put("payment_day", ccOnlineData.getPaymentDay());
                            values.put("last_payment_date", ccOnlineData.getLastPaymentDate());
                            double onlineExRate = ccOnlineData.getExchangeRate();
                            // Only non-positive rates fall back to 1.0 here. The reciprocal goes
                            // to AppContext when the stored rate differs.
                            if (onlineExRate <= 0) {
                                onlineExRate = 1.0;
                            }
                            values.put("exchange_rate", onlineExRate);
                            values.put("currency", ccOnlineData.getIsoCurrencyAndSign());
                            values.put("notes", ccOnlineData.getNotes());
                            values.put("position", ccOnlineData.getPosition());
                            values.put("last_edit_time_ms", System.currentTimeMillis());
                            values.put("syncState", val);
                            onlinesyncdao.readableDatabase.update("credit_cards", values, "onlineId=?", new String[]{onlineId});

                            // A renamed card only queues an AccountReassignTask; no other table is
                            // updated here for it.
                            if (!name.equals(ccOnlineName)) {
                                AccountReassignTask reassignTask = new AccountReassignTask(context, name, ccOnlineName, 0);
                                AppContext.executor.execute(new TaskRunnable2((Object) reassignTask, (Object) null, (Object) null, 28));
                            }
                            if (onlineExRate != creditCardSafe2.exchangeRate) {
                                AppContext.updateExchangeRate(ccOnlineName, 1 / onlineExRate);
                            }
                        }

                        syncWorker.clearAccountsFlag = true;
                        syncWorker.hasCurrencyChange = true;
                    }
                }
            }
        }

        //Check Rules
        ArrayList<RuleOnlineData> ruleList = (ArrayList<RuleOnlineData>) queue.rules;
        listSize = ruleList.size();

        for (int i = 0; i < listSize; i++) {
            RuleOnlineData ruleOnlineData = ruleList.get(i);

            String onlineId = ruleOnlineData.getOnlineId();

            if (ruleOnlineData.getState() == 1) {
                if (!TextUtils.isEmpty(onlineId)) {
                    int rowAffected = onlinesyncdao.readableDatabase.delete("rules_table", "onlineId=?", new String[] {onlineId});
                    if (rowAffected > 0) {
                        syncWorker.hasRuleChange = true;
                    }
                }
            } else {
                // The query cursor is read by BudgetDatabase.readRules, and the first matching
                // rule, if any, is compared.
                ArrayList localRulesList = BudgetDatabase.readRules(
                        onlinesyncdao.readableDatabase.query("rules_table", null, "onlineId=?", new String[]{onlineId}, null, null, null));
                ReportArgs localRuleData = null;
                if (!localRulesList.isEmpty()) {
                    localRuleData = (ReportArgs) localRulesList.get(0);
                }
                if (localRuleData == null) {
                    ContentValues values = new ContentValues();
                    values.put("rule_name", ruleOnlineData.getName());
                    values.put("rule_keyword", ruleOnlineData.getKeywords());
                    values.put("rule_category", ruleOnlineData.getCategory());
                    values.put("rule_apply_to", ruleOnlineData.getApplyTo());
                    values.put("rule_position", ruleOnlineData.getPosition());
                    // Creation and edit times are the local time, not values taken from the online
                    // rule.
                    values.put("creation_time_ms", System.currentTimeMillis());
                    values.put("last_edit_time_ms", System.currentTimeMillis());
                    values.put("onlineId", onlineId);
                    values.put("syncState", val);
                    onlinesyncdao.readableDatabase.insert("rules_table", null, values);
                } else {
                    // hasRuleChange is set only when a matching rule is updated; inserts do not
                    // set it.
                    if (localRuleData.syncState == 1 || ruleOnlineData.getTsLong() - syncWorker.syncDelay > localRuleData.lastEditTime) {
                        ContentValues values = new ContentValues();
                        values.put("rule_name", ruleOnlineData.getName());
                        values.put("rule_keyword", ruleOnlineData.getKeywords());
                        values.put("rule_category", ruleOnlineData.getCategory());
                        values.put("rule_apply_to", ruleOnlineData.getApplyTo());
                        values.put("rule_position", ruleOnlineData.getPosition());
                        values.put("last_edit_time_ms", System.currentTimeMillis());
                        values.put("syncState", val);
                        onlinesyncdao.readableDatabase.update("rules_table", values, "onlineId=?", new String[]{onlineId});
                        syncWorker.hasRuleChange = true;
                    }
                }
            }
        }

        //Check Transactions
        DatabaseReference trDatabaseRef = syncWorker.rootRef.child("transactions");
        // The helper categorizes bank-sync transactions that have no category. Its last argument
        // is true unless the default transaction status preference is 1.
        BankSyncHelper multiCallback = new BankSyncHelper(1, appContext, onlinesyncdao, AppContext.appPrefs.getSharedPreferences(appContext).getInt("pref_tr_def_status", 0) != 1);
        ArrayList<TransactionOnlineData> trList = (ArrayList<TransactionOnlineData>) queue.transactions;
        // syncType 3 takes an insert-only path. Deleted entries and duplicated bank-sync entries
        // are skipped and local rows are never compared. listeners (the account change dates) and
        // clearTransactionsFlag are not touched.
        if (taskId == 3) {
            listSize = trList.size();
            for (int i = 0; i < listSize; i++) {
                TransactionOnlineData trOnlineData = trList.get(i);
                if (trOnlineData.getState() == 1) {
                    continue;
                }
                String onlineId = trOnlineData.getOnlineId();

                boolean bankSyncTr = !TextUtils.isEmpty(trOnlineData.getBankSyncId());
                if (bankSyncTr) {
                    if (trOnlineData.isBankSyncTrDuplicated()) {
                        continue;
                    }

                    // An uncategorized bank-sync row is categorized first. The result is written
                    // back to Firebase under transactions/<onlineId>, without the timestamp and
                    // with no completion listener. Only then is the row inserted locally.
                    if (TextUtils.isEmpty(trOnlineData.getCategory())) {
                        multiCallback.categorize(trOnlineData);
                        trDatabaseRef.child(onlineId).updateChildren(trOnlineData.toMapNoTs(), null);
                    }
                }

                onlinesyncdao.insertIncomeOrExpense(onlineId, trOnlineData);
            }
        } else {
            listSize = trList.size();
            for (int i = 0; i < listSize; i++) {
                TransactionOnlineData trOnlineData = trList.get(i);

                String onlineId = trOnlineData.getOnlineId();
                boolean isTrFetchedFromBankSync = !TextUtils.isEmpty(trOnlineData.getBankSyncId());

                // A duplicated bank-sync transaction is turned into a deletion, so a local copy
                // with the same onlineId is removed below.
                if (isTrFetchedFromBankSync && trOnlineData.isBankSyncTrDuplicated()) {
                    trOnlineData.setState(1);
                }

                // Earliest changed date per account, tracked only for transactions not coming from bank sync
                Long cachedSyncTime;
                if (!isTrFetchedFromBankSync) {
                    // The catch covers a null listeners map. The map is then recreated
                    // and 0 is used for this transaction.
                    try {
                        cachedSyncTime = (Long) syncWorker.listeners.get(trOnlineData.getAccount());
                    } catch (NullPointerException exception) {
                        syncWorker.listeners = new ConcurrentHashMap<>();
                        cachedSyncTime = cachedSyncTimeAppBased;
                    }
                } else {
                    cachedSyncTime = cachedSyncTimeAppBased;
                }
                TransactionData trData = null;
                // With an empty onlineId there is no lookup, so the transaction is treated as new
                // and inserted.
                if (!TextUtils.isEmpty(onlineId)) {
                    Cursor cursor = onlinesyncdao.readableDatabase.query(
                        "income_or_expense",
                        null,
                        "onlineId=?",
                        new String[]{onlineId},
                        null, null, null
                    );

                    ArrayList transactions = BudgetDatabase.readTransactions(cursor);
                    if (!transactions.isEmpty()) {
                        trData = (TransactionData) transactions.get(0);
                    }
                }

                // Deleting lowers the change date kept in listeners for the transaction's account
                // and, if it differs, for the local row's account. Example: with "Cash" at 500 and
                // a deleted transaction dated 300, "Cash" becomes 300; with "Cash" at 200 it stays
                // 200. Bank-sync transactions skip this.
                if (trOnlineData.getState() == 1) {
                    //Transaction deleted
                    if (trData != null) {
                        if (!TextUtils.isEmpty(onlineId)) {
                            //Erase on local database
                            onlinesyncdao.readableDatabase.delete("income_or_expense", "onlineId=?", new String[]{onlineId});
                        }

                        //Update transactions sync state
                        syncWorker.clearTransactionsFlag = true;
                        if (!isTrFetchedFromBankSync) {
                            if (cachedSyncTime == null || cachedSyncTime > trOnlineData.getDate()) {
                                try {
                                    syncWorker.listeners.put(trOnlineData.getAccount(), trOnlineData.getDate());
                                } catch (NullPointerException exception) {
                                }
                            }
                            String trAccountName = trData.account;
                            if (!trAccountName.equals(trOnlineData.getAccount())) {
                                Long accountSyncTime = (Long) syncWorker.listeners.get(trAccountName);
                                if (accountSyncTime == null || accountSyncTime > trOnlineData.getDate()) {
                                    try {
                                        syncWorker.listeners.put(trAccountName, trOnlineData.getDate());
                                    } catch (NullPointerException exception) {
                                    }
                                }
                            }
                        }
                    }
                    continue;
                }

                //Add category
                if (isTrFetchedFromBankSync && TextUtils.isEmpty(trOnlineData.getCategory())) {
                    multiCallback.categorize(trOnlineData);
                    trDatabaseRef.child(onlineId).updateChildren(trOnlineData.toMapNoTs(), null);
                }

                // A new bank-sync transaction stops after the insert; other new transactions go on
                // to the listeners update at the end of the loop.
                if (trData == null) {
                    //Add item
                    onlinesyncdao.insertIncomeOrExpense(onlineId, trOnlineData);
                    syncWorker.clearTransactionsFlag = true;

                    if (isTrFetchedFromBankSync) {
                        continue;
                    }
                } else {
                    // Same rule as elsewhere: the row is skipped unless it has syncState 1 or the
                    // online ts minus syncDelay is later than its lastEditTime.
                    if (trData.syncState != 1 && trOnlineData.getTsLong() - syncWorker.syncDelay <= trData.lastEditTime) {
                        continue;
                    }
                    ContentValues values = new ContentValues();
                    values.put("value", trOnlineData.getValue());
                    values.put("category", trOnlineData.getCategory());
                    values.put("multi_category", trOnlineData.getMultiCategory());
                    values.put("account", trOnlineData.getAccount());
                    values.put("date", trOnlineData.getDate());
                    values.put("value_date", trOnlineData.getBankSyncMadeOnDate());
                    values.put("from_or_to", trOnlineData.getFromTo());
                    values.put("notes", trOnlineData.getNotes());
                    values.put("checked", trOnlineData.getCheckedState());
                    values.put("is_refund", trOnlineData.getIsRefund() ? 1 : 0);
                    values.put("photo", trOnlineData.getAttachedFileName());
                    values.put("added_from", trOnlineData.getAddedFrom());
                    // used is 1 when the account's use flag is positive and 0 otherwise, so it
                    // follows account visibility.
                    values.put("used", onlinesyncdao.getUseAccount(trOnlineData.getAccount()) > 0 ? 1 : 0);
                    values.put("last_edit_time_ms", System.currentTimeMillis());

                    if (!TextUtils.isEmpty(trOnlineData.getBankSyncId())) {
                        values.put("bank_sync_id", trOnlineData.getBankSyncId());
                        values.put("bs_category", trOnlineData.getBankSyncCategory());
                    }
                    // A bs_state of 9 from the online record is kept. Otherwise bs_state is 1 for
                    // a possible duplicate and 0 if not.
                    if (trOnlineData.getState() == 9) {
                        values.put("bs_state", 9);
                    } else {
                        values.put("bs_state", trOnlineData.isBankSyncTrPossibleDuplicated() ? 1 : 0);
                    }

                    values.put("syncState", val);

                    onlinesyncdao.readableDatabase.update("income_or_expense", values, "onlineId=?", new String[]{onlineId});
                    //Update transactions sync state
                    syncWorker.clearTransactionsFlag = true;
                    // When the update moves the transaction to another account, the old account's
                    // change date is lowered too.
                    if (!isTrFetchedFromBankSync) {
                        String accName = trData.account;

                        if (!trOnlineData.getAccount().equals(accName)) {
                            Long accountSyncTime = (Long) syncWorker.listeners.get(accName);
                            if (accountSyncTime == null || accountSyncTime > trOnlineData.getDate()) {
                                try {
                                    syncWorker.listeners.put(accName, trOnlineData.getDate());
                                } catch (NullPointerException exception) {
                                }
                            }
                        }
                    }
                    if (isTrFetchedFromBankSync) {
                        continue;
                    }
                }

                // Bank-sync rows have all continued above, so only non-bank-sync inserts and
                // updates reach this point. The put runs when the account has no date yet or its
                // date is later than this transaction's. The && binds first, so a null
                // cachedSyncTime makes the condition true before the comparison would unbox it.
                if (!isTrFetchedFromBankSync && cachedSyncTime == null || cachedSyncTime > trOnlineData.getDate()) {
                    try {
                        syncWorker.listeners.put(trOnlineData.getAccount(), trOnlineData.getDate());
                    } catch (NullPointerException exception) {
                    }
                }
            }
        }

        //Check Transaction Templates
        ArrayList<TransactionTemplateOnlineData> schedTrArray = (ArrayList<TransactionTemplateOnlineData>) queue.templates;
        listSize = schedTrArray.size();
        for (int i = 0; i < listSize; i++) {
            TransactionTemplateOnlineData schedTrOnlineData = schedTrArray.get(i);

            String st_onlineId = schedTrOnlineData.getOnlineId();

            // Template deletions, inserts and updates set no SyncWorker flag.
            if (schedTrOnlineData.getState() == 1) {
                if (!TextUtils.isEmpty(st_onlineId)) {
                    //Erase on local database
                    onlinesyncdao.readableDatabase.delete("recurrent_income_or_expense", "onlineId=?", new String[]{st_onlineId});
                }
            } else {
                Cursor cursor = onlinesyncdao.readableDatabase.query(
                    "recurrent_income_or_expense",
                    null,
                    "onlineId=?",
                    new String[]{st_onlineId},
                    null, null, null
                );

                ArrayList recurrentTransactions = BudgetDatabase.readRecurrentTransactions(cursor);
                Template stData = null;
                if (!recurrentTransactions.isEmpty()) {
                    stData = (Template) recurrentTransactions.get(0);
                }
                if (stData == null) {
                    // New templates get local creation and edit times.
                    ContentValues values = new ContentValues();
                    values.put("i_e", schedTrOnlineData.getEi());
                    values.put("name", schedTrOnlineData.getName());
                    values.put("value", schedTrOnlineData.getValue());
                    values.put("category", schedTrOnlineData.getCategory());
                    values.put("multi_category", schedTrOnlineData.getMultiCategory());
                    values.put("account", schedTrOnlineData.getAccount());
                    values.put("from_or_to", schedTrOnlineData.getFromTo());
                    values.put("notes", schedTrOnlineData.getNotes());
                    values.put("position", schedTrOnlineData.getPosition());
                    values.put("creation_time_ms", System.currentTimeMillis());
                    values.put("last_edit_time_ms", System.currentTimeMillis());
                    values.put("onlineId", st_onlineId);
                    values.put("syncState", val);
                    onlinesyncdao.readableDatabase.insert("recurrent_income_or_expense", null, values);
                } else {
                    if (stData.syncState == 1 || schedTrOnlineData.getTsLong() - syncWorker.syncDelay > stData.lastEditTime) {
                        ContentValues values = new ContentValues();
                        values.put("i_e", schedTrOnlineData.getEi());
                        values.put("name", schedTrOnlineData.getName());
                        values.put("value", schedTrOnlineData.getValue());
                        values.put("category", schedTrOnlineData.getCategory());
                        values.put("multi_category", schedTrOnlineData.getMultiCategory());
                        values.put("account", schedTrOnlineData.getAccount());
                        values.put("from_or_to", schedTrOnlineData.getFromTo());
                        values.put("notes", schedTrOnlineData.getNotes());
                        values.put("position", schedTrOnlineData.getPosition());
                        values.put("last_edit_time_ms", System.currentTimeMillis());
                        values.put("syncState", val);
                        onlinesyncdao.readableDatabase.update("recurrent_income_or_expense", values, "onlineId=?", new String[]{st_onlineId});
                    }
                }
            }
        }

        //Check Budget
        ArrayList<BudgetOnlineData> budgetList = (ArrayList<BudgetOnlineData>) queue.budgets;
        listSize = budgetList.size();
        for (int i = 0; i < listSize; i++) {
            BudgetOnlineData budgetOnlineData = budgetList.get(i);

            String onlineId = budgetOnlineData.getOnlineId();

            if (budgetOnlineData.getState() == 1) {
                if (!TextUtils.isEmpty(onlineId)) {
                    //Erase on local database
                    int rowAffected = onlinesyncdao.readableDatabase.delete("budget", "onlineId=?", new String[] {onlineId});
                    if (rowAffected > 0) {
                        syncWorker.hasBudgetChange = true;
                    }
                }
            } else {
                Cursor cursor = onlinesyncdao.readableDatabase.query(
                    "budget",
                    null,
                    "onlineId=?",
                    new String[]{onlineId},
                    null, null, null
                );

                // readBudgets reads the cursor with a second argument of 0, and only the first
                // budget found is used.
                ArrayList budgetDataList = BudgetDatabase.readBudgets(cursor, 0);
                BudgetData budgetData = null;
                if (!budgetDataList.isEmpty()) {
                    budgetData = (BudgetData) budgetDataList.get(0);
                }
                if (budgetData == null) {
                    // Inserting a budget does not set hasBudgetChange; deletes that removed a row
                    // and updates do.
                    onlinesyncdao.insertBudget(onlineId, budgetOnlineData, packageName);
                } else if (budgetData.syncState == 1 || budgetOnlineData.getTsLong() - syncWorker.syncDelay > budgetData.lastEditTime) {
                    onlinesyncdao.updateBudget(onlineId, budgetOnlineData, packageName);

                    syncWorker.hasBudgetChange = true;
                }
            }
        }

        //Check Debts
        ArrayList<DebtOnlineData> debtsList = (ArrayList<DebtOnlineData>) queue.debts;
        listSize = debtsList.size();
        for (int i = 0; i < listSize; i++) {
            DebtOnlineData debtOnlineData = debtsList.get(i);

            String onlineId = debtOnlineData.getOnlineId();

            if (debtOnlineData.getState() == 1) {
                if (!TextUtils.isEmpty(onlineId)) {
                    //Erase on local database
                    onlinesyncdao.readableDatabase.delete("debts", "onlineId=?", new String[] {onlineId});
                }
            } else {
                DebtRecord debtData = onlinesyncdao.getDebtByOnlineId(onlineId);
                if (debtData == null) {
                    ContentValues values = new ContentValues();
                    values.put("type", debtOnlineData.getType());
                    values.put("value", debtOnlineData.getValue());
                    values.put("repaid_amount", debtOnlineData.getRepaidAmount());
                    values.put("account", debtOnlineData.getAccount());
                    values.put("date", debtOnlineData.getDate());
                    values.put("payback_date", debtOnlineData.getPaybackDate());
                    values.put("from_to", debtOnlineData.getFromTo());
                    values.put("notes", debtOnlineData.getNotes());
                    values.put("position", debtOnlineData.getPosition());
                    // The online related transaction ids are turned into the local transaction_ids
                    // string through the DAO.
                    values.put("transaction_ids", BudgetAppUtils.toTransactionIdsString(onlinesyncdao, debtOnlineData.getRelatedTransactionIds()));

                    values.put("creation_time_ms", System.currentTimeMillis());
                    values.put("last_edit_time_ms", System.currentTimeMillis());
                    values.put("onlineId", onlineId);
                    values.put("syncState", val);
                    onlinesyncdao.readableDatabase.insert("debts", null, values);
                } else {
                    // Debts set no flag on delete, insert or update.
                    if (debtData.syncState == 1 || debtOnlineData.getTsLong() - syncWorker.syncDelay > debtData.lastEditTime) {
                        onlinesyncdao.updateDebt(onlineId, debtOnlineData);
                    }
                }
            }

        }

        //Check Scheduled Transactions
        AlarmManager am = (AlarmManager) appContext.getSystemService(Context.ALARM_SERVICE);
        ArrayList<ScheduledTransactionOnlineData> scheduledTrList = (ArrayList<ScheduledTransactionOnlineData>) queue.scheduledTransactions;
        listSize = scheduledTrList.size();
        for (int i = 0; i < listSize; i++) {
            ScheduledTransactionOnlineData sctrOnlineData = scheduledTrList.get(i);

            String onlineId = sctrOnlineData.getOnlineId();

            if (sctrOnlineData.getState() == 1) {
                if (!TextUtils.isEmpty(onlineId)) {
                    //Erase on local database
                    onlinesyncdao.readableDatabase.delete("scheduled_transaction", "onlineId=?", new String[] {onlineId});
                }
            } else {
                ScheduledTransactionData scheduledTransactionData = onlinesyncdao.getScheduledTransactionByOnlineId(onlineId);
                if (scheduledTransactionData == null) {
                    // Only new scheduled transactions get a reminder alarm; the update path below
                    // does not reschedule one.
                    onlinesyncdao.insertScheduledTransaction(onlineId, sctrOnlineData);

                    long setUpAlarmTime = sctrOnlineData.getReminderDiffTime();
                    int id = sctrOnlineData.getId();

                    // Reminder alarm for the new scheduled transaction
                    int requestCode = id + 1000;
                    Intent intent = new Intent(appContext, AlarmReceiver.class);
                    intent.setPackage(appContext.getPackageName());
                    intent.putExtra("com.valrotor.easybudget.ID", requestCode);
                    intent.putExtra("com.valrotor.easybudget.USER_ID", syncWorker.userId);
                    PendingIntent broadcast;
                    // Apps targeting API level S or later must give a PendingIntent a mutability
                    // flag, so FLAG_IMMUTABLE is added there.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
                        broadcast = PendingIntent.getBroadcast(appContext, requestCode, intent, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
                    } else {
                        broadcast = PendingIntent.getBroadcast(appContext, requestCode, intent, PendingIntent.FLAG_UPDATE_CURRENT);
                    }
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
                        // From API level S, an inexact alarm is set when exact alarms are not
                        // allowed. getReminderDiffTime is passed as an absolute RTC wall-clock
                        // time.
                        if (am.canScheduleExactAlarms()) {
                            am.setExactAndAllowWhileIdle(AlarmManager.RTC_WAKEUP, setUpAlarmTime, broadcast);
                        } else {
                            am.set(AlarmManager.RTC_WAKEUP, setUpAlarmTime, broadcast);
                        }
                    } else {
                        am.setExactAndAllowWhileIdle(AlarmManager.RTC_WAKEUP, setUpAlarmTime, broadcast);
                    }
                } else {
                    if (scheduledTransactionData.syncState == 1 || sctrOnlineData.getTsLong() - syncWorker.syncDelay > scheduledTransactionData.lastEditTime) {
                        onlinesyncdao.updateScheduledTransaction(onlineId, sctrOnlineData);
                    }
                }
            }
        }

        //Check Pending Confirmation Transactions
        ArrayList<PendingConfTrOnlineData> pendingConfTrList = (ArrayList<PendingConfTrOnlineData>) queue.pendingTransactions;
        listSize = pendingConfTrList.size();
        for (int i = 0; i < listSize; i++) {
            PendingConfTrOnlineData pctrOnlineData = pendingConfTrList.get(i);

            String onlineId = pctrOnlineData.getOnlineId();

            if (pctrOnlineData.getState() == 1) {
                if (!TextUtils.isEmpty(onlineId)) {
                    //Erase on local database
                    onlinesyncdao.readableDatabase.delete("pending_conf_trs", "onlineId=?", new String[] {onlineId});
                }

                // Unlike the other types, every pending deletion record sets hasPendingChange,
                // even when no row was removed.
                syncWorker.hasPendingChange = true;
            } else {
                RecordWrapper pendingTransactionData = onlinesyncdao.getPendingTransactionByOnlineId(onlineId);
                if (pendingTransactionData == null) {
                    onlinesyncdao.insertPendingTransaction(onlineId, pctrOnlineData);
                    //Update transactions sync state
                    syncWorker.hasPendingChange = true;
                } else {
                    if (pendingTransactionData.syncState == 1 || pctrOnlineData.getTsLong() - syncWorker.syncDelay > pendingTransactionData.lastEditTime) {
                        onlinesyncdao.updatePendingTransaction(onlineId, pctrOnlineData);
                        syncWorker.hasPendingChange = true;
                    }
                }
            }
        }
        // Bank accounts are synced last, after all tables above are merged, with the same open
        // DAO.
        syncWorker.syncBankAccounts(onlinesyncdao);
    }

    /**
     * Compares the online database version with 3 and completes the TaskCompletionSource. It gives
     * 1 when they match, 1 after writing 3 to dbVersion/v when the online value is lower, and 0
     * when it is higher. A missing or non-integer value counts as 0, so an empty server is
     * upgraded to 3.
     */
    private final void checkDbVersion() {
        TaskCallbacks taskCallbacks = (TaskCallbacks) this.target;
        DataSnapshot taggedHolder = (DataSnapshot) this.payload;
        TaskCompletionSource tcs = (TaskCompletionSource) this.extra;
        Integer val = 1;
        int onlineDbVersion;
        try {
            if (taggedHolder.getValue() != null) {
                onlineDbVersion = taggedHolder.getValue(Integer.class).intValue();
            } else {
                onlineDbVersion = 0;
            }
        } catch (IllegalArgumentException exception) {
            onlineDbVersion = 0;
        }
        if (onlineDbVersion == 3) {
            tcs.setResult(val);
        } else if (onlineDbVersion < 3) {
            taskCallbacks.worker.rootRef.child("dbVersion/v").setValue(3);
            tcs.setResult(val);
        } else {
            tcs.setResult(0);
        }
    }

    /**
     * The snapshot holds a server timestamp. When that timestamp plus syncDelay falls between 5 s
     * before and 10 s after the local clock, the worker clears the sync notification, releases
     * syncRunning, and either finishes or enqueues another sync. Otherwise it writes a fresh
     * server timestamp to the given reference and moves on to checkDeviceRegistration.
     */
    private final void finishSyncCheck() {
        RunnableTask lockTask = (RunnableTask) this.target;
        DataSnapshot taggedHolder = (DataSnapshot) this.payload;
        DatabaseReference databaseRef = (DatabaseReference) this.extra;
        SyncWorker syncWorker = (SyncWorker) lockTask.target;
        if (taggedHolder.exists()) {
            long fetchedServerTimestamp = taggedHolder.getValue(Long.class).longValue();
            androidx.concurrent.futures.CallbackToFutureAdapter.Completer resultCallback = syncWorker.callback;
            long endServerTimestamp = fetchedServerTimestamp + syncWorker.syncDelay;
            long currentTimeMillis = System.currentTimeMillis();
            // Example: at local time 1000000, a fetched value plus syncDelay of 1004000 lies
            // inside the window of 995000 to 1010000. A value of 1012000 lies outside and falls
            // through to the timestamp write.
            if (endServerTimestamp < currentTimeMillis + 10000L && endServerTimestamp > currentTimeMillis - 5000L) {
                ((NotificationManager) syncWorker.context.getSystemService(Context.NOTIFICATION_SERVICE)).cancel(12);
                // With a syncType other than 0 and an automatic sync no more than 10 s of elapsed
                // realtime ago, the worker just succeeds. In every other case another sync is
                // enqueued with a 5000 ms delay. syncRunning is cleared first on both paths.
                if (syncWorker.syncType != 0 && SyncHelpers.lastAutoSyncTime != 0L && SystemClock.elapsedRealtime() - SyncHelpers.lastAutoSyncTime <= 10000L) {
                    SyncWorker.syncRunning.set(false);
                    resultCallback.set(androidx.work.ListenableWorker.Result.success());
                    return;
                }
                SyncWorker.syncRunning.set(false);
                SyncHelpers.enqueueSync(syncWorker.context, 5000L, syncWorker.syncType, syncWorker.isFirstSync, true, null, null);
                resultCallback.set(androidx.work.ListenableWorker.Result.success());
                return;
            }
        }

        // ServerValue.TIMESTAMP makes the Firebase server store its own current time in this
        // location.
        databaseRef.setValue(ServerValue.TIMESTAMP);
        syncWorker.checkDeviceRegistration();
    }

    /**
     * Runs the Callable on the calling thread and posts its result to the main looper when a
     * result callback was given. Any exception is recorded in Crashlytics with the custom key
     * "in", and the error callback, if any, gets null on the main thread. The calls in this class
     * pass null for both callbacks, so only the Callable's own side effects count.
     */
    private final void runTaskAndPost() {
        Callable task = (Callable) this.target;
        DataLoadCallback postMethod = (DataLoadCallback) this.payload;
        DataLoadCallback onException = (DataLoadCallback) this.extra;
        try {
            Object realIn = task.call();
            if (postMethod != null) {
                new Handler(Looper.getMainLooper()).post(() -> postMethod.onDataLoaded(realIn));
            }
        } catch (Exception e) {
            FirebaseCrashlytics errorReport = FirebaseCrashlytics.getInstance();
            errorReport.setCustomKey("in", "TaskRunnerSingleThread");
            errorReport.recordException(e);
            if (onException != null) {
                new Handler(Looper.getMainLooper()).post(() -> onException.onDataLoaded(null));
            }
        }
    }

    @Override
    public final void run() {
        // Branches that touch views must run on the main thread, as Android requires. Type 13 does
        // file work and hands its view updates to the UI thread itself.
        switch (this.taskType) {
            /* Left out: Dropbox AuthActivity result, Remote Config personalization, Crashlytics, emoji2 loading, Cronet upload/redirect/response, WorkManager processor and webkit start-up internals (not served, or internals the served library does itself); no app path reaches them.
            case 0: {
                AuthActivity authActivity = (AuthActivity) this.target;
                Intent intent = (Intent) this.payload;
                String callToStart = (String) this.extra;

                Log.d("com.dropbox.core.android.AuthActivity", "running startActivity in handler");

                // Starts the intent only when a matching package resolves it; otherwise
                // b(callToStart) is used. When no activity is found, the activity finishes and
                // lh.a.c is left unchanged.
                try {
                    Context context = authActivity.getApplicationContext();
                    if (AppUtils.getMatchingPackageInfo(context, intent) != null) {
                        authActivity.startActivity(intent);
                    } else {
                        authActivity.b(callToStart);
                    }
                } catch (ActivityNotFoundException ex) {
                    Log.e("com.dropbox.core.android.AuthActivity", "Could not launch intent. User may have restricted profile", ex);
                    authActivity.finish();
                    return;
                }

                lh.a.c = callToStart;
                return;
            }
            case 1: {
                i23 i23Holder = (i23) this.target;
                String key = (String) this.extra;
                p50 configPayload = (p50) this.payload;

                lx1 personalization = i23Holder.a;
                i9 analyticsConnector = (i9) ((zw2) personalization.b_3).get();
                // Nothing is logged without an analytics connector, with empty mappings or
                // messages, or without a choiceId for this key.
                if (analyticsConnector == null) {
                    return;
                }
                JSONObject contentMapping = configPayload.e;
                if (contentMapping.length() < 1) {
                    return;
                }
                JSONObject messages = configPayload.b;
                if (messages.length() < 1) {
                    return;
                }
                JSONObject experimentDescriptions = contentMapping.optJSONObject(key);
                if (experimentDescriptions == null) {
                    return;
                }
                String experimentId = experimentDescriptions.optString("choiceId");
                if (experimentId.isEmpty()) {
                    return;
                }
                Map loggedChoiceIds = (Map) personalization.c;
                // Check and put happen under the map's lock, so each choiceId is logged at most
                // once per key, even with concurrent calls.
                synchronized (loggedChoiceIds) {
                    if (experimentId.equals(((Map) personalization.c).get(key))) {
                        return;
                    }
                    ((Map) personalization.c).put(key, experimentId);
                }

                Bundle personalizationApplicationParameters = new Bundle();
                personalizationApplicationParameters.putString("arm_key", key);
                personalizationApplicationParameters.putString("arm_value", messages.optString(key));
                personalizationApplicationParameters.putString("personalization_id", experimentDescriptions.optString("personalizationId"));
                // armIndex defaults to -1 when absent.
                personalizationApplicationParameters.putInt("arm_index", experimentDescriptions.optInt("armIndex", -1));
                personalizationApplicationParameters.putString("group", experimentDescriptions.optString("group"));

                j9 analytics = (j9) analyticsConnector;
                analytics.a("fp", "personalization_assignment", personalizationApplicationParameters);

                Bundle choiceIdParameters = new Bundle();
                choiceIdParameters.putString("_fpid", experimentId);

                analytics.a("fp", "_fpc", choiceIdParameters);
                return;
            }
            case 2: {
                da0 crashlyticsCore = (da0) this.target;
                String crashlyticsAttributeName = (String) this.extra;
                String crashlyticsAttributeValue = (String) this.payload;

                y90 crashLogger = crashlyticsCore.g;

                // Debuggable builds rethrow the IllegalArgumentException; release builds log it
                // and continue.
                try {
                    ((wd0) crashLogger.d.d).j(crashlyticsAttributeName, crashlyticsAttributeValue);
                } catch (IllegalArgumentException ex) {
                    Context context = crashLogger.a;
                    if (context != null && (context.getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0) {
                        throw ex;
                    }
                    Log.e("FirebaseCrashlytics", "Attempting to set custom attribute with null key, ignoring.", null);
                }
                return;
            }
            case 3: {
                se0 emojiLoader = (se0) this.target;
                BudgetAppUtils appUtils = (BudgetAppUtils) this.payload;
                ThreadPoolExecutor executor = (ThreadPoolExecutor) this.extra;

                // Any failure, including a missing font provider, goes to onLoadFailed and shuts
                // the executor down.
                try {
                    xr0 fontRequestEmojiCompatConfig = m30.s(emojiLoader.a);
                    if (fontRequestEmojiCompatConfig == null) {
                        throw new RuntimeException("EmojiCompat font provider not available on this device.");
                    }
                    h31 metadataLoader = (h31) (zr0) fontRequestEmojiCompatConfig.b;
                    // The executor is handed to the loader under its lock before loading starts.
                    synchronized (metadataLoader.c) {
                        metadataLoader.e = executor;
                    }
                    ((zr0) fontRequestEmojiCompatConfig.b).a(new bs0(appUtils, executor));
                } catch (Throwable error) {
                    appUtils.onLoadFailed(error);
                    executor.shutdown();
                }
                return;
            }
            */
            case 4: {
                com.valrotor.easybudget.AccountsFragment accountsFragment = (com.valrotor.easybudget.AccountsFragment) this.target;
                com.valrotor.easybudget.AccountsFragment oldAccountsFragment = (com.valrotor.easybudget.AccountsFragment) this.payload;
                android.app.Dialog progressDialog = (android.app.Dialog) this.extra;
                // Requests an automatic sync. The AutoSyncCallback of kind 11 is handed the
                // fragment and the progress dialog.
                SyncHelpers.requestAutoSync(accountsFragment.activity,
                        false, oldAccountsFragment, new AutoSyncCallback(11, accountsFragment, progressDialog));
                return;
            }
            case 5: {
                com.valrotor.easybudget.AccountsFragment.AccountDetailsFragment accountDetailsFragment =
                        (com.valrotor.easybudget.AccountsFragment.AccountDetailsFragment) target;
                TextView tv = (TextView) payload;
                String message = (String) extra;
                // getLineCount is 0 until the TextView has been laid out, so this check finds long
                // text only when it runs after layout. Text longer than 4 lines gets a click
                // listener carrying the full message.
                if (tv.getLineCount() > 4) {
                    tv.setOnClickListener(new ClickDispatcher2(2, accountDetailsFragment, message));
                }
                return;
            }
            // Scrolls far enough to reveal up to 5 subcategories of the opened category. The last
            // fully visible item is checked first, then the last visible one as a fallback.
            case 6: {
                CategoryLoader categoryLoader = (CategoryLoader) target;
                RecyclerView rv = (RecyclerView) payload;
                LinearLayoutManager linearLayoutManager = (LinearLayoutManager) extra;
                ItemListFragment itemListFragment = categoryLoader.filterState;
                View lastFullyVisibleChild = linearLayoutManager.findViewByPosition(linearLayoutManager.findLastCompletelyVisibleItemPosition());
                int lastFullyVisiblePos = lastFullyVisibleChild == null ? RecyclerView.NO_POSITION : linearLayoutManager.getPosition(lastFullyVisibleChild);
                Category categorySafe = categoryLoader.loadResult.getItem(lastFullyVisiblePos);
                boolean isCurrentCategory = false;
                if (categorySafe != null) {
                    // A row belongs to the opened category when it is that top-level category
                    // (parentId 0, id equal to pendingCount) or one of its children (parentId
                    // equal to pendingCount).
                    if (categorySafe.parentId == 0 && categorySafe.id == itemListFragment.pendingCount || categorySafe.parentId == itemListFragment.pendingCount) {
                        isCurrentCategory = true;
                    }
                }
                if (!isCurrentCategory) {
                    lastFullyVisiblePos = linearLayoutManager.findLastVisibleItemPosition();
                    categorySafe = categoryLoader.loadResult.getItem(lastFullyVisiblePos);
                    if (categorySafe != null) {
                        if (categorySafe.parentId == 0 && categorySafe.id == itemListFragment.pendingCount || categorySafe.parentId == itemListFragment.pendingCount) {
                            isCurrentCategory = true;
                        }
                    }
                }

                if (isCurrentCategory) {
                    Context context = itemListFragment.hostActivity;
                    Context appContext = context.getApplicationContext();
                    // Opens its own database handle, using the trial database in trial mode, and
                    // closes it after counting.
                    SQLiteDatabase database = (!AppContext.isTrialMode
                            ? new BudgetDbHelper(appContext, AppContext.appPrefs.getDatabaseName(context))
                            : new BudgetDbHelper(appContext, "fast_budget_trial_database.db"))
                            .getWritableDatabase();
                    // Counts the children of the top-level category; for a subcategory row its
                    // parentId is used. Example: id 12 gives the clause "parent_id=12".
                    String whereClauseSafe2 = StringUtils.appendInt(categorySafe.parentId <= 0 ? categorySafe.id : categorySafe.parentId, "parent_id=");
                    //Test if category has subcategories
                    int viewsToOpen;
                    try (Cursor cursor = database.query("categories_table", null, whereClauseSafe2, null, null, null, null)) {
                        viewsToOpen = cursor.getCount();
                    }
                    int maxViewsSafe = 5;
                    if (viewsToOpen > maxViewsSafe) {
                        viewsToOpen = maxViewsSafe;
                    }
                    // When the visible row is already a subcategory, each subcategory above it,
                    // back to the parent, reduces the rows still to reveal. Example: with 4
                    // children and the second child visible, 4 becomes 3, the first child is seen,
                    // 3 becomes 2, and the parent is reached, so the list scrolls 2 rows further.
                    int subcategoriesJump = 1;
                    if (categorySafe.parentId > 0) {
                        do {
                            viewsToOpen--;
                            Category categorySafe2 = categoryLoader.loadResult.getItem(lastFullyVisiblePos - subcategoriesJump);
                            if (categorySafe2.parentId == 0) {
                                break;
                            }
                            subcategoriesJump++;
                        } while (viewsToOpen > 0);
                    }
                    if (database.isOpen()) {
                        database.close();
                    }
                    // The scroll target is capped at the size of the loaded results.
                    rv.smoothScrollToPosition(Math.min(lastFullyVisiblePos + viewsToOpen, categoryLoader.results.size()));
                }
                return;
            }
            case 7:
                ((NewFoundAccountFragment) this.target).showFirstConnectionMessage((String) this.extra, (androidx.appcompat.app.AlertDialog) this.payload);
                return;
            case 8: {
                // Same scrolling logic as type 6, for the categories preferences screen. It uses
                // that fragment's adapter and pendingPosition, and a cap of 6 rows instead of 5.
                com.valrotor.easybudget.CategoryOpenAllTask openAllTask = (com.valrotor.easybudget.CategoryOpenAllTask) this.target;
                RecyclerView rvSafeSafe = (RecyclerView) this.payload;
                LinearLayoutManager mLayoutManager = (LinearLayoutManager) this.extra;
                View lastFullyVisibleChild = mLayoutManager.findViewByPosition(mLayoutManager.findLastCompletelyVisibleItemPosition());
                int lastFullyVisiblePositionSafeSafe = lastFullyVisibleChild == null ? RecyclerView.NO_POSITION : mLayoutManager.getPosition(lastFullyVisibleChild);
                com.valrotor.easybudget.PreferencesFragments.PreferencesCategoriesFragment itemListFragmentSafe = openAllTask.fragment;
                Category categorySafeSafe = itemListFragmentSafe.adapter.getCategoryAt(lastFullyVisiblePositionSafeSafe);
                boolean isCurrentCategoryLoadingSafeSafe = false;
                if (categorySafeSafe != null) {
                    if (categorySafeSafe.parentId == 0 && categorySafeSafe.id == itemListFragmentSafe.pendingPosition || categorySafeSafe.parentId == itemListFragmentSafe.pendingPosition) {
                        isCurrentCategoryLoadingSafeSafe = true;
                    }
                }
                if (!isCurrentCategoryLoadingSafeSafe) {
                    lastFullyVisiblePositionSafeSafe = mLayoutManager.findLastVisibleItemPosition();
                    categorySafeSafe = itemListFragmentSafe.adapter.getCategoryAt(lastFullyVisiblePositionSafeSafe);
                    if (categorySafeSafe != null) {
                        if (categorySafeSafe.parentId == 0 && categorySafeSafe.id == itemListFragmentSafe.pendingPosition || categorySafeSafe.parentId == itemListFragmentSafe.pendingPosition) {
                            isCurrentCategoryLoadingSafeSafe = true;
                        }
                    }
                }
                if (isCurrentCategoryLoadingSafeSafe) {
                    Context contextSafe = itemListFragmentSafe.activity;
                    Context appContextSafe = contextSafe.getApplicationContext();
                    SQLiteDatabase dbSafeSafe = (!AppContext.isTrialMode
                            ? new BudgetDbHelper(appContextSafe, AppContext.appPrefs.getDatabaseName(contextSafe))
                            : new BudgetDbHelper(appContextSafe, "fast_budget_trial_database.db"))
                            .getWritableDatabase();
                    String whereClauseSafeSafe = StringUtils.appendInt(categorySafeSafe.parentId <= 0 ? categorySafeSafe.id : categorySafeSafe.parentId, "parent_id=");
                    //Test if category has subcategories
                    int viewsToOpenSafeSafe;
                    try (Cursor cursor = dbSafeSafe.query("categories_table", null, whereClauseSafeSafe, null, null, null, null)) {
                        viewsToOpenSafeSafe = cursor.getCount();
                    }
                    int maxViewsSafeSafe = 6;
                    if (viewsToOpenSafeSafe > maxViewsSafeSafe) {
                        viewsToOpenSafeSafe = maxViewsSafeSafe;
                    }
                    int subcategoriesJumpSafeSafe = 1;
                    if (categorySafeSafe.parentId > 0) {
                        do {
                            viewsToOpenSafeSafe--;
                            Category categorySafe2 = itemListFragmentSafe.adapter.getCategoryAt(lastFullyVisiblePositionSafeSafe - subcategoriesJumpSafeSafe);
                            if (categorySafe2.parentId == 0) {
                                break;
                            }
                            subcategoriesJumpSafeSafe++;
                        } while (viewsToOpenSafeSafe > 0);
                    }
                    if (dbSafeSafe.isOpen()) {
                        dbSafeSafe.close();
                    }
                    rvSafeSafe.smoothScrollToPosition(Math.min(lastFullyVisiblePositionSafeSafe + viewsToOpenSafeSafe, itemListFragmentSafe.categoryList.size()));
                }
                return;
            }
            case 9: {
                com.valrotor.easybudget.TransactionsFragment transactionsFragment = (com.valrotor.easybudget.TransactionsFragment) this.target;
                androidx.paging.PagedList searchResults = (androidx.paging.PagedList) this.payload;
                View recyclerView = (RecyclerView) this.extra;
                // An empty search result hides the list and shows the not-found text in the empty
                // view.
                if (searchResults.isEmpty()) {
                    recyclerView.setVisibility(View.GONE);
                    TextView notFound = transactionsFragment.rootView.findViewById(R.id.textview_transactions_list_empty);
                    notFound.setVisibility(View.VISIBLE);
                    notFound.setText(transactionsFragment.hostActivity.getString(R.string.transactions_not_found));
                } else {
                    recyclerView.setVisibility(View.VISIBLE);
                    transactionsFragment.rootView.findViewById(R.id.textview_transactions_list_empty).setVisibility(View.GONE);
                    // A saved scroll state wins. Only when no saved bundle exists does an
                    // anchorIndex above 5 post an ActionRunner instead. Both are posted to the
                    // list, so they run on a later UI loop turn. The anchor is reset to 0 so it
                    // applies once.
                    Bundle scrollState = com.valrotor.easybudget.TransactionsFragment.savedScrollState;
                    if (scrollState != null) {
                        Parcelable variable1ListState = scrollState.getParcelable("com.valrotor.easybudget.VARIABLE_1");
                        if (variable1ListState != null) {
                            recyclerView.post(new MainThreadRunnable(2, recyclerView, variable1ListState));
                        }
                    } else if (com.valrotor.easybudget.TransactionsFragment.anchorIndex > 5) {
                        recyclerView.post(new ActionRunner(recyclerView, 28));
                    }
                    com.valrotor.easybudget.TransactionsFragment.anchorIndex = 0;
                }
                return;
            }
            case 10: {
                // Serves a LoadRange request for the transactions list. fillList fills listItems
                // from the start position, and the callback must receive exactly loadSize items
                // except at the end of the data, so short and long results are reported and
                // corrected.
                TransactionListDataSource dataSource = (TransactionListDataSource) target;
                PositionalDataSource.LoadRangeParams loadRangeParams = (PositionalDataSource.LoadRangeParams) payload;
                PositionalDataSource.LoadRangeCallback loadRangeCallback = (PositionalDataSource.LoadRangeCallback) extra;
                com.valrotor.easybudget.TransactionsFragment transactionsFragment = dataSource.filter;
                BudgetDatabase database = dataSource.repository;
                // The shared database may have been closed elsewhere, so it is reopened before
                // reading.
                if (!database.readableDatabase.isOpen()) {
                    database.openWritableDatabase();
                }
                int loadRangePosition = loadRangeParams.startPosition;
                int loadRangeSize = loadRangeParams.loadSize;
                ArrayList listItems = new ArrayList<>();
                // On failure the data source is invalidated without calling the callback, and the
                // paging library then builds a new data source.
                if (!dataSource.fillList(false, loadRangeSize, loadRangePosition, listItems)) {
                    Log.w("FastBudget", "loadRange.createList failed");
                    dataSource.invalidate();
                } else if (listItems.size() == loadRangeSize) {
                    loadRangeCallback.onResult(listItems);
                } else if (listItems.size() < loadRangeSize) {
                    //INVALID LIST LENGTH
                    String errorMessage = "Invalid list length. Total size: " + dataSource.totalItems + " - Displayed items: " + (listItems.size() + loadRangePosition);
                    ErrorReport errorReport = ErrorReporter.create(transactionsFragment.hostActivity, null);
                    errorReport.putInt(com.valrotor.easybudget.TransactionsFragment.transactionType, "transactionsShown");
                    errorReport.putInt(dataSource.totalItems, "totalItems");
                    errorReport.putInt(AppUtils2.firstDayOfMonth, "firstDayOfMonth");
                    errorReport.putString("error", errorMessage);
                    errorReport.putString("type", "Load more");
                    //Non crash exception throwable
                    errorReport.record(new Exception("Transaction list"));
                    // Short results are padded with TransactionListItem(10) rows until they reach
                    // totalItems or loadSize. Example: with total 100, start 80, loadSize 20 and
                    // 15 items loaded, 95 ≤ 100, so 5 rows are added. If the total had shrunk to
                    // 90, the first 10 items would be returned instead.
                    int displayedItems = listItems.size() + loadRangePosition;
                    int totalCount = dataSource.totalItems;
                    if (displayedItems <= totalCount) {
                        do {
                            listItems.add(new TransactionListItem(10));
                        } while (listItems.size() + loadRangePosition < dataSource.totalItems && listItems.size() < loadRangeSize);
                        loadRangeCallback.onResult(listItems);
                        return;
                    }
                    loadRangeCallback.onResult(listItems.subList(0, totalCount - loadRangePosition));
                } else {
                    //INVALID LIST LENGTH
                    ErrorReport errorReport = ErrorReporter.create(transactionsFragment.hostActivity, null);
                    errorReport.putInt(com.valrotor.easybudget.TransactionsFragment.transactionType, "transactionsShown");
                    errorReport.putInt(listItems.size(), "totalItems");
                    errorReport.putInt(AppUtils2.firstDayOfMonth, "firstDayOfMonth");
                    errorReport.putString("filter", "isSearchByCFTNEnabled: " + transactionsFragment.isLoading + " - isSearchByDateEnabled: " + transactionsFragment.isDetached);
                    errorReport.putString("error", "Invalid list size");
                    errorReport.putString("type", "Load more");
                    //Non crash exception throwable
                    errorReport.record(new Exception("Transaction list"));
                    // Longer results are cut to the first 25 items after the report.
                    loadRangeCallback.onResult(listItems.subList(0, 25));
                }
                return;
            }
            /* Left out: nothing creates task type 11, and its ChartDataTask and ChartItem classes are in no file.
            case 11: {
                BalanceChartLoader balanceChartLoader = (BalanceChartLoader) this.target;
                ChartDataTask chartDataTask = (ChartDataTask) this.payload;
                ChartItem chartItem = (ChartItem) this.extra;

                // The chart config is set before the task is queued on the executor.
                chartDataTask.setChartConfig(chartItem.chartConfig);

                ThreadPoolExecutor poolExecutor = AppContext.executor;
                DispatchingCallback chartCallback = new DispatchingCallback(balanceChartLoader, chartItem, chartDataTask, 13);
                // DispatchingCallback goes in as payload, so it must be a MultiTaskCallbackHolder
                // for task type 28.
                poolExecutor.execute(new TaskRunnable2(chartDataTask, chartCallback, null, 28));
                return;
            }
            */
            case 12: {
                ScheduledTransactionLoader scheduledTransactionLoader = (ScheduledTransactionLoader) this.target;
                PositionalDataSource.LoadRangeParams loadRangeParams = (PositionalDataSource.LoadRangeParams) this.payload;
                PositionalDataSource.LoadRangeCallback loadRangeCallback = (PositionalDataSource.LoadRangeCallback) this.extra;
                // Same LoadRange handling as the transactions list, with ListItem(10) as padding.
                int firstDayOfMonth = scheduledTransactionLoader.firstDayOfMonth;
                com.valrotor.easybudget.ScheduledTransactionsFragment scheduledTransactionsFragment = scheduledTransactionLoader.host;
                BudgetDatabase database = scheduledTransactionLoader.repository;
                if (!database.readableDatabase.isOpen()) {
                    database.openWritableDatabase();
                }

                int loadRangePosition = loadRangeParams.startPosition;
                int loadRangeSize = loadRangeParams.loadSize;
                ArrayList listItems = new ArrayList<>();
                // Unlike type 10, a failed fill invalidates the source and still continues with
                // whatever was loaded.
                if (!scheduledTransactionLoader.fillList(loadRangeSize, listItems)) {
                    scheduledTransactionLoader.invalidate();
                }

                if (listItems.size() == loadRangeSize) {
                    loadRangeCallback.onResult(listItems);
                } else if (listItems.size() < loadRangeSize) {
                    // A short page that ends exactly at totalItems is the last page and is
                    // returned without a report. Example: total 53, start 40, loadSize 20 and 13
                    // items end at 53, which equals the total.
                    if (listItems.size() + loadRangePosition == scheduledTransactionLoader.totalItems) {
                        loadRangeCallback.onResult(listItems);
                    } else {
                        //INVALID LIST LENGTH
                        String errorMessage = "Invalid list length. Total size: " + scheduledTransactionLoader.totalItems
                                + " - Displayed items: " + (listItems.size() + loadRangePosition);
                        ErrorReport errorReport = ErrorReporter.create(scheduledTransactionsFragment.activity, null);
                        errorReport.putString("transactionsShown", "Scheduled transactions");
                        errorReport.putInt(listItems.size(), "totalItems");
                        errorReport.putInt(firstDayOfMonth, "firstDayOfMonth");
                        errorReport.putString("error", errorMessage);
                        errorReport.putString("type", "Load more");
                        //Non crash exception throwable
                        errorReport.record(new Exception("Scheduled transaction list"));

                        int displayedItems = listItems.size() + loadRangePosition;
                        int totalCount = scheduledTransactionLoader.totalItems;
                        if (displayedItems <= totalCount) {
                            do {
                                listItems.add(new ListItem(10));
                            } while (listItems.size() + loadRangePosition < scheduledTransactionLoader.totalItems && listItems.size() < loadRangeSize);
                            loadRangeCallback.onResult(listItems);
                            return;
                        }
                        loadRangeCallback.onResult(listItems.subList(0, totalCount - loadRangePosition));
                    }
                } else {
                    //INVALID LIST LENGTH
                    ErrorReport errorReport = ErrorReporter.create(scheduledTransactionsFragment.activity, null);
                    errorReport.putString("transactionsShown", "Scheduled transactions");
                    errorReport.putInt(listItems.size(), "totalItems");
                    errorReport.putInt(firstDayOfMonth, "firstDayOfMonth");
                    errorReport.putString("error", "Invalid list size");
                    errorReport.putString("type", "Load more");
                    //Non crash exception throwable
                    errorReport.record(new Exception("Scheduled transaction list"));
                    loadRangeCallback.onResult(listItems.subList(0, 25));
                }
                return;
            }
            case 13: {
                AppUserContext appUserContext = (AppUserContext) this.target;
                String packageName = (String) this.extra;
                ImageView iv = (ImageView) this.payload;

                // The icon is looked up as <packageName>.png in the app's private files directory,
                // through the context stored in appUserContext.databaseName.
                File file = ((Context) appUserContext.databaseName).getFileStreamPath(packageName + ".png");
                if (file.exists()) {
                    Bitmap bitmap = BitmapFactory.decodeFile(file.getPath());
                    // A file that does not decode gets the blank grey icon, set on the UI thread.
                    if (bitmap == null) {
                        ((Activity) (Context) appUserContext.databaseName).runOnUiThread(() -> appUserContext.setIconDrawable(iv, R.drawable.ic_blank_grey, "ic_blank_grey"));
                    } else {
                        // The drawable is set through a type 14 task on the UI thread and cached
                        // under the package name. The ImageView and the drawable go through the
                        // general constructor, so they land in payload and extra.
                        BitmapDrawable bd = new BitmapDrawable((Resources) appUserContext.resourcesOrPrefsName, bitmap);
                        ((Activity) (Context) appUserContext.databaseName).runOnUiThread(
                                new TaskRunnable2(appUserContext, iv, bd, 14)
                        );
                        appUserContext.cacheDrawable(packageName, bd);
                    }
                } else {
                    // Without a file, the blank icon is shown first. The IconPackManager is
                    // created once and then reused. Views are set on the UI thread.
                    ((Activity) (Context) appUserContext.databaseName).runOnUiThread(() -> appUserContext.setIconDrawable(iv, R.drawable.ic_blank_grey, "ic_blank_grey"));
                    IconPackManager pm = (IconPackManager) appUserContext.userSession;
                    if (pm == null) {
                        pm = new IconPackManager((Context) appUserContext.databaseName);
                        appUserContext.userSession = pm;
                    }
                    pm.loadIcon(iv, packageName);
                }
                return;
            }
            case 14: {
                AppUserContext appUserContext = (AppUserContext) this.target;
                ImageView iv = (ImageView) this.payload;
                BitmapDrawable bd = (BitmapDrawable) this.extra;
                try {
                    // Runs on the UI thread; any failure to set the drawable is reported instead
                    // of thrown.
                    iv.setImageDrawable(bd);
                } catch (Exception e) {
                    ErrorReport errorReport = ErrorReporter.create((Context) appUserContext.databaseName, null);
                    errorReport.putString("error", "setIconImageInternalAsync");
                    errorReport.record(e);
                }
                return;
            }
            /* Left out: Dropbox AuthActivity result, Remote Config personalization, Crashlytics, emoji2 loading, Cronet upload/redirect/response, WorkManager processor and webkit start-up internals (not served, or internals the served library does itself); no app path reaches them.
            case 15: {
                ez1 uploadDataSink = (ez1) this.target;
                String traceName = (String) this.extra;
                qz1 task = (qz1) this.payload;
                b93.d("Cronet JavaUploadDataSinkBase#executeOnUploadExecutor " + traceName + " running callback");
                // Exceptions from the task are wrapped and handed to the request instead of
                // propagating. endSection runs in finally.
                try {
                    pz1 requestHandler = ((nz1) uploadDataSink).m;
                    try {
                        task.run();
                    } catch (Throwable exception) {
                        requestHandler.b(new CallbackExceptionImpl("Exception received from UploadDataProvider", exception));
                    }
                } finally {
                    Trace.endSection();
                }
                return;
            }
            case 16: {
                pz1 cronetUrlRequest = (pz1) this.target;
                String url = (String) this.extra;
                lw3 status = (lw3) this.payload;
                // The redirect location is resolved against the current URL and appended to the
                // URL chain before the follow-up is dispatched.
                cronetUrlRequest.p = URI.create(cronetUrlRequest.m).resolve(url).toString();
                cronetUrlRequest.e.add(cronetUrlRequest.p);
                cronetUrlRequest.g(2, 3, new MainThreadRunnable(8, cronetUrlRequest, status));
                return;
            }
            case 17: {
                mz1 callbackHandler = (mz1) this.target;
                UrlResponseInfo urlResponseInfo = (UrlResponseInfo) this.payload;
                CronetException cronetException = (CronetException) this.extra;
                pz1 request = callbackHandler.d;
                // Exceptions from the user's onFailed are caught. Metrics reporting and the
                // counter decrement always follow.
                try {
                    callbackHandler.a.onFailed(request, urlResponseInfo, cronetException);
                } catch (Exception e2) {
                    request.e("onFailed", e2);
                }

                callbackHandler.d.c(new DispatchRunnable(callbackHandler, 5), "maybeReportMetrics");
                request.s.e.decrementAndGet();
                return;
            }
            */
            case 18: {
                Context context = (Context) this.target;
                String fileName = (String) this.extra;
                Uri uri = (Uri) this.payload;

                // The photo directory is created, if missing, before the target file.
                String photoDirectory = AppUtils2.getPhotoDirectory(context);

                if (!new File(photoDirectory).exists()) {
                    new File(photoDirectory).mkdirs();
                }

                String filePath = StringUtils.concat(photoDirectory, "/", fileName);
                File outputFile_dr = new File(filePath);
                try {
                    // The file is created before any copy starts, so a failure here shows the same
                    // "PDF not saved" toast and stops.
                    outputFile_dr.createNewFile();
                } catch (Exception e) {
                    Toast.makeText(context, context.getString(R.string.error) + ": PDF not saved", Toast.LENGTH_SHORT).show();
                    ErrorReporter.create(context, null).record(e);
                    return;
                }

                // The content URI is copied to the file in 4096-byte blocks until read returns -1.
                // Both streams are closed by try-with-resources.
                try (InputStream input = context.getContentResolver().openInputStream(uri);
                     OutputStream output = new FileOutputStream(filePath)) {
                    byte[] buffer = new byte[4096];
                    int bytesRead;
                    while ((bytesRead = input.read(buffer)) > 0) {
                        output.write(buffer, 0, bytesRead);
                    }
                    output.flush();
                } catch (Exception e) {
                    Toast.makeText(context, context.getString(R.string.error) + ": PDF not saved", Toast.LENGTH_SHORT).show();
                    ErrorReporter.create(context, null).record(e);
                    return;
                }

                // After a successful copy, the file goes to an AsyncWorkTask run as a type 28
                // Callable with no callbacks.
                ThreadPoolExecutor executor_dr = AppContext.executor;
                AsyncWorkTask saveTask = new AsyncWorkTask(context, outputFile_dr);
                executor_dr.execute(new TaskRunnable2((Object) saveTask, (Object) null, (Object) null, 28));
                return;
            }
            case 19: {
                Bitmap originalBitmap = (Bitmap) this.target;
                Context context = (Context) this.payload;
                String fileName = (String) this.extra;

                // Downscales so the longer side is at most 1920 px, keeping the aspect ratio.
                // Example: 4000 x 3000 gives a factor of 2.083, so 1920 x 1440, and 3000 x 4000
                // gives 1440 x 1920. A square image uses the height branch.
                int originalHeight = originalBitmap.getHeight();
                int originalWidth = originalBitmap.getWidth();
                Bitmap resultantBitmap;
                if (originalWidth > originalHeight) {
                    if (originalWidth > 1920) {
                        int newHeightTemp = (int) ((float) originalHeight / (originalWidth / 1920f));
                        resultantBitmap = Bitmap.createScaledBitmap(originalBitmap, 1920, newHeightTemp, true);
                        // If scaling produced an identical bitmap, the original is kept. Otherwise
                        // the original is recycled as soon as the copy exists.
                        if (!resultantBitmap.sameAs(originalBitmap)) {
                            originalBitmap.recycle();
                        } else {
                            resultantBitmap = originalBitmap;
                        }
                    } else {
                        resultantBitmap = originalBitmap;
                    }
                } else if (originalHeight > 1920) {
                    int newWidthTemp = (int) ((float) originalWidth / (originalHeight / 1920f));
                    resultantBitmap = Bitmap.createScaledBitmap(originalBitmap, newWidthTemp, 1920, true);
                    if (!resultantBitmap.sameAs(originalBitmap)) {
                        originalBitmap.recycle();
                    } else {
                        resultantBitmap = originalBitmap;
                    }
                } else {
                    resultantBitmap = originalBitmap;
                }
                String photoDirectory = AppUtils2.getPhotoDirectory(context);

                if (!new File(photoDirectory).exists()) {
                    new File(photoDirectory).mkdirs();
                }
                File file = new File(photoDirectory, fileName);
                try (OutputStream fos = new FileOutputStream(file)) {
                    // Saved as JPEG at quality 80. An IO or state error leaves file null, which
                    // triggers the error toast posted to the main thread.
                    resultantBitmap.compress(Bitmap.CompressFormat.JPEG, 80, fos);
                    fos.flush();
                } catch (IOException | IllegalStateException e) {
                    file = null;
                }

                if (file == null) {
                    new Handler(Looper.getMainLooper()).post(new ErrorToastRunnable(context.getString(R.string.error) + ": photo not saved", context));
                } else {
                    // On success both bitmaps are recycled and the file is handed to an
                    // AsyncWorkTask as a type 28 Callable. The temporary camera photo at the
                    // default path is then deleted.
                    originalBitmap.recycle();
                    resultantBitmap.recycle();

                    ThreadPoolExecutor executor_dr = AppContext.executor;
                    AsyncWorkTask saveTask = new AsyncWorkTask(context, file);
                    executor_dr.execute(new TaskRunnable2((Object) saveTask, (Object) null, (Object) null, 28));

                    File imageTempFile = new File(PhotoUtils.defaultPhotoPath(context));
                    if (imageTempFile.exists()) {
                        imageTempFile.delete();
                    }
                }
                return;
            }
            /* Left out: Dropbox AuthActivity result, Remote Config personalization, Crashlytics, emoji2 loading, Cronet upload/redirect/response, WorkManager processor and webkit start-up internals (not served, or internals the served library does itself); no app path reaches them.
            case 20: {
                hv2 processor = (hv2) this.target;
                bw work = (bw) this.payload;
                r74 workSpec = (r74) this.extra;
                // When the future fails or the wait is interrupted, the flag stays true and the
                // work is rescheduled.
                boolean needsReschedule = true;
                try {
                    if (false) {
                        throw (ExecutionException) null;
                    }
                    needsReschedule = ((Boolean) work.b.get()).booleanValue();
                } catch (InterruptedException | ExecutionException e) {
                }

                synchronized (processor.k) {
                    j64 workId = ee0.w(workSpec.a);
                    String id = workId.a;
                    // The entry is removed only if it still maps to this workSpec, leaving a newer
                    // one for the same id in place.
                    if (processor.c(id) == workSpec) {
                        processor.b(id);
                    }
                    oe0.g().d(hv2.l, hv2.class.getSimpleName() + " " + id + " executed; reschedule = " + needsReschedule);
                    ArrayList listeners = processor.j;
                    int size = listeners.size();
                    for (int i = 0; i < size; i++) {
                        ((av0) listeners.get(i)).b(workId, needsReschedule);
                    }
                }
                return;
            }
            */
            case 21:
                applyPurchaseStatus();
                return;
            case 22: {
                // Decides whether to fetch the user settings from the server. With no settings
                // timestamp on the server, the settings are loaded through loadUserSettings. A
                // stored sync time older than the server timestamp triggers a single read of
                // usersSettings/<secondary>; otherwise the callback gets onSuccess at once.
                // Example: a device that never synced has a stored 0, so any server timestamp
                // causes a fetch.
                SettingsValueListener settingsListener = (SettingsValueListener) this.target;
                DataSnapshot taggedHolder = (DataSnapshot) this.payload;
                UserSettingsCallback settingsCallback = (UserSettingsCallback) this.extra;

                ConnectionOwner multiStateHolder = settingsListener.settingsHolder;
                if (!taggedHolder.exists()) {
                    multiStateHolder.loadUserSettings(settingsCallback);
                } else {
                    long onlineUpdateTimestamp = taggedHolder.getValue(Long.class).longValue();
                    long lastOnlineUpdateTimestamp = AppContext.appPrefs.getSharedPreferences((Context) multiStateHolder.primary).getLong("last_online_user_settings_sync_ts", 0L);
                    if (lastOnlineUpdateTimestamp < onlineUpdateTimestamp) {
                        ((DatabaseReference) multiStateHolder.tertiary).child("usersSettings").child((String) multiStateHolder.secondary).addListenerForSingleValueEvent(new SettingsValueListener(multiStateHolder, settingsCallback, 1));
                    } else if (settingsCallback != null) {
                        settingsCallback.onSuccess();
                    }
                }
                return;
            }
            case 23:
                applyUserSettings();
                return;
            case 24:
                syncOnlineData();
                return;
            case 25: {
                // Checks the minimum app version stored online against this build. The task
                // completes with 1 when the build is new enough, 0 when it is not or the value is
                // missing, and -1 on errors. Example: a minimum of 150 with versionCode 160 gives
                // 1, and a missing value counts as 0 and gives 0.
                TaskCallbacks taskCallbacks = (TaskCallbacks) this.target;
                DataSnapshot taggedHolder = (DataSnapshot) this.payload;
                TaskCompletionSource tcs = (TaskCompletionSource) this.extra;
                Integer failed = -1;

                SyncWorker syncWorker = taskCallbacks.worker;
                Context appContext = syncWorker.context;

                int onlineMinVersionCode;
                try {
                    if (taggedHolder.getValue() != null) {
                        onlineMinVersionCode = taggedHolder.getValue(Integer.class).intValue();
                    } else {
                        onlineMinVersionCode = 0;
                    }
                } catch (IllegalArgumentException exception) {
                    // A value that is not an integer shows a sync error and fails the check with
                    // -1.
                    syncWorker.showSyncError(-999, "Wrong app version stored online", "wrong-min-version");
                    tcs.setResult(failed);
                    return;
                }
                int currentVersionCode;
                try {
                    currentVersionCode = appContext.getPackageManager().getPackageInfo(syncWorker.packageName, 0).versionCode;
                } catch (PackageManager.NameNotFoundException e) {
                    ((NotificationManager) appContext.getSystemService(Context.NOTIFICATION_SERVICE)).cancel(12);
                    // When the package lookup fails, the sync notification is cancelled just
                    // above, Firebase goes offline and the check fails with -1.
                    DatabaseReference.goOffline();
                    tcs.setResult(failed);
                    return;
                }
                if (onlineMinVersionCode > 0 && onlineMinVersionCode <= currentVersionCode) {
                    tcs.setResult(1);
                } else {
                    tcs.setResult(0);
                }
                return;
            }
            case 26:
                checkDbVersion();
                return;
            case 27:
                finishSyncCheck();
                return;
            case 28:
                runTaskAndPost();
                return;
            /* Left out: Dropbox AuthActivity result, Remote Config personalization, Crashlytics, emoji2 loading, Cronet upload/redirect/response, WorkManager processor and webkit start-up internals (not served, or internals the served library does itself); no app path reaches them.
            default: {
                WebViewStartUpConfig webViewStartUpConfig = (WebViewStartUpConfig) this.target;
                a34 onGetRequestFromStartUpConfigRunnable = (a34) this.payload;
                Context context = (Context) this.extra;
                // Uses the first start-up path the WebView supports. Otherwise the user agent is
                // loaded when UI-thread start-up tasks are requested, and the runnable is posted
                // to the main thread.
                AppUtils.verifyWebViewStartUp();
                if (x24.t.b()) {
                    z24.a.b(webViewStartUpConfig, onGetRequestFromStartUpConfigRunnable);
                } else if (x24.u.b()) {
                    d34 proxyController = z24.a;
                    // Fails fast on a null runnable before it is wrapped.
                    Objects.requireNonNull(onGetRequestFromStartUpConfigRunnable);
                    proxyController.a(webViewStartUpConfig, new dw1(onGetRequestFromStartUpConfigRunnable, 15));
                } else {
                    if (webViewStartUpConfig.shouldRunUiThreadStartUpTasks()) {
                        WebSettings.getDefaultUserAgent(context.getApplicationContext());
                    }
                    new Handler(Looper.getMainLooper()).post(new mw3(onGetRequestFromStartUpConfigRunnable, 5));
                }
                return;
            }
            */
        }
    }
}
