/*
 * Application class that sets up app-wide state at startup and keeps static caches shared by the
 * rest of the app. onCreate starts Firebase, builds the AppUserContext held in appPrefs and
 * precomputes pixel sizes into AppUtils. switchUser later replaces appPrefs, resets the AppFlags
 * state and drops the caches. The caches map account and credit card names to a currency and to an
 * inverse exchange rate. getCurrency and getExchangeRate fill them lazily from the budget
 * database, and the update methods patch them in place. A shared thread pool and a lazily made
 * Volley request queue also live here.
 */
package com.valrotor.easybudget;

import android.app.Application;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.View;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

import com.android.volley.RequestQueue;
import com.android.volley.toolbox.Volley;
import com.google.android.material.snackbar.Snackbar;
import com.google.firebase.crashlytics.FirebaseCrashlytics;

import unnamed.AccountData;
import unnamed.ActionRunner;
import unnamed.AppFlags;
import unnamed.AppUserContext;
import unnamed.AppUtils;
import unnamed.AppUtils2;
import unnamed.BudgetDatabase;
import unnamed.BundleUtils;
import unnamed.SignInResultCallback;
import unnamed.CreditCard;
import unnamed.BudgetDbHelper;
import unnamed.DateRange;
import unnamed.StringUtils;
import unnamed.TaskRejectionHandler;
import unnamed.UserSwitchCallback;

public class AppContext extends Application implements androidx.work.Configuration.Provider {
    /**
     * Current user's context, built in onCreate and rebuilt by switchUser; loadCurrencies and
     * showPermissionRevoked read it without a null check.
     */
    public static AppUserContext appPrefs;
    /**
     * When true, loadCurrencies reads the fixed trial database file instead of the user's
     * database.
     */
    public static boolean isTrialMode;
    public static AppUserContext trialPrefs;
    public static RequestQueue userSettings;
    public static String activeUser;
    /**
     * Cache of account or card name to currency code; null or empty means it is loaded on the next
     * getCurrency call.
     */
    public static ConcurrentHashMap currencyCodes;
    /**
     * Cache of account or card name to the inverse of its stored exchange rate, filled the same
     * lazy way by getExchangeRate.
     */
    public static ConcurrentHashMap exchangeRates;
    public static final ThreadPoolExecutor executor;
    /**
     * While null, registerListener ignores every call.
     */
    public static HashMap listenerMap;

    static {
        int cpuCores = Runtime.getRuntime().availableProcessors();
        // Core size is cores minus one, clamped to 2..4: with 8 cores min(7, 4) gives 4 and the
        // maximum is 17; with 2 cores min(1, 4) gives 1, raised to 2, and the maximum is 5.
        int corePoolSize =
                Math.max(2, Math.min((cpuCores - 1), 4));
        int maxPoolSize = cpuCores * 2 + 1;
        // Threads beyond the core count start only once the 30-slot queue is full; a task arriving
        // when both the queue and the maximum pool are full goes to TaskRejectionHandler.
        executor = new ThreadPoolExecutor(corePoolSize, maxPoolSize, 15L, TimeUnit.SECONDS,
                new LinkedBlockingQueue<>(30), new TaskRejectionHandler());
        // Core threads also end after 15 idle seconds, so an idle app keeps no pool threads.
        executor.allowCoreThreadTimeOut(true);
        listenerMap = null;
    }

    /** WorkManager starts on first use with this configuration (its startup initializer is not merged here). */
    @Override
    public androidx.work.Configuration getWorkManagerConfiguration() {
        return new androidx.work.Configuration.Builder().build();
    }

    @Override
    public final void onCreate() {
        super.onCreate();
        // The default Firebase app, from the project settings in strings_core.xml (the library's init provider is not merged here).
        com.google.firebase.FirebaseApp.initializeApp(this);

        // Built here so the static methods below that use appPrefs have it from process start.
        appPrefs = new AppUserContext(this);

        Resources resources = getResources();
        DisplayMetrics displayMetrics = resources.getDisplayMetrics();
        // Pixel sizes for 2, 4 and 6 dp at the current display density.
        AppUtils.adsConsentCountJ = AppUtils.dpToPx(2, displayMetrics);
        AppUtils.adsConsentCountK = AppUtils.dpToPx(4, displayMetrics);
        AppUtils.adsConsentCountL = AppUtils.dpToPx(6, displayMetrics);
        AppUtils.adsConsentCountM = AppUtils.adsConsentCountK + AppUtils.adsConsentCountL;
        // Since M equals K plus L, N works out to three times M plus J, and O is N plus M plus L.
        AppUtils.adsConsentCountN = AppUtils.adsConsentCountM + AppUtils.adsConsentCountM +
                (AppUtils.adsConsentCountK + AppUtils.adsConsentCountL) + AppUtils.adsConsentCountJ;
        AppUtils.adsConsentCountO = AppUtils.adsConsentCountN + AppUtils.adsConsentCountM + AppUtils.adsConsentCountL;
    }

    public static void switchUser(SignInResultCallback callback, Context context, String user, boolean darkMode) {
        SharedPreferences sharedPrefs = AppUtils2.getPrefs(context);
        // commit writes synchronously, so the new active user is stored before the user context is
        // rebuilt on the next line.
        sharedPrefs.edit().putString("active_user", user).commit();
        appPrefs = new AppUserContext(context);

        // Cleared so sync, transfer, backup and retry state from the previous user does not carry
        // over.
        AppFlags.syncing = false;
        AppFlags.downloading = false;
        AppFlags.uploading = false;
        AppFlags.restoring = false;
        AppFlags.backingUp = false;
        AppFlags.lastRunTimeMs = 0L;
        AppFlags.retryCount = 0;
        AppFlags.syncRequested = false;
        AppFlags.initialized = false;

        AppUtils2.loadLocalePreferences(context);

        // Dropping these makes the next getCurrency or getExchangeRate rebuild the caches from the
        // new user's data.
        listenerMap = null;
        currencyCodes = null;
        exchangeRates = null;

        final String firebaseUserId = appPrefs.getFirebaseUserId(context);
        final String prefsUserId = appPrefs.getSharedPreferences(context).getString("firebase_user_id", null);

        // Either id empty reports failure; two different ids log the user out, record a
        // Crashlytics exception with both ids and report failure; only matching ids go on to
        // AppFlags.prepare, whose UserSwitchCallback receives the caller's callback.
        if (TextUtils.isEmpty(firebaseUserId) || TextUtils.isEmpty(prefsUserId)) {
            callback.onSignInResult(false);
        } else if (!firebaseUserId.equals(prefsUserId)) {
            appPrefs.logoutUser(context, false);
            final Exception e = new Exception("User change: different Firebase user id and SharedPrefs user id");
            final FirebaseCrashlytics errorReport = FirebaseCrashlytics.getInstance();
            errorReport.setUserId(prefsUserId);
            errorReport.setCustomKey("firebaseUserId", TextUtils.isEmpty(firebaseUserId) ? "-" : firebaseUserId);
            errorReport.setCustomKey("prefsUserId", TextUtils.isEmpty(prefsUserId) ? "-" : prefsUserId);
            errorReport.recordException(e);
            callback.onSignInResult(false);
        } else {
            // noinspection ResultOfMethodCallIgnored
            new AppFlags(context).prepare(true, new UserSwitchCallback(callback, context, user, darkMode));
        }
    }

    /**
     * Makes the further user account just signed in with this e-mail (on its own Firebase app,
     * whose name is the user instance) the active user; the result goes to callback (1 ok, 0 not).
     */
    public static void loginSecondaryUser(unnamed.IntResultCallback callback, Context context, String email, boolean darkMode) {
        for (com.google.firebase.FirebaseApp app : com.google.firebase.FirebaseApp.getApps(context)) {
            com.google.firebase.auth.FirebaseUser user = com.google.firebase.auth.FirebaseAuth.getInstance(app).getCurrentUser();
            // The default Firebase app is skipped, and the first other app whose signed-in e-mail
            // matches, ignoring case, is used.
            if (user != null && email != null && email.equalsIgnoreCase(user.getEmail()) && !com.google.firebase.FirebaseApp.DEFAULT_APP_NAME.equals(app.getName())) {
                AppUtils2.getPrefs(context).edit().putBoolean("are_multiple_user_accounts_present", true).apply();
                // The Firebase app's name becomes the active user id, and the boolean result is
                // mapped to 1 or 0.
                switchUser(success -> callback.onResult(success ? 1 : 0), context, app.getName(), darkMode);
                return;
            }
        }
        callback.onResult(0);
    }

    public static void registerListener(String key, DateRange value) {
        if (listenerMap == null) {
            return;
        }
        // An empty key clears and discards the whole map, a null value removes just that key, and
        // anything else is stored.
        if (TextUtils.isEmpty(key)) {
            listenerMap.clear();
            listenerMap = null;
        } else if (value == null) {
            listenerMap.remove(key);
        } else {
            // noinspection unchecked
            listenerMap.put(key, value);
        }
    }

    public static String getCurrency(Context context, String code) {
        // For an empty code, and for any code whose currency is found neither in the cache nor in
        // the database, AppUtils2.appInstallId is returned as the fallback.
        if (TextUtils.isEmpty(code)) {
            return AppUtils2.appInstallId;
        }
        if (currencyCodes == null || currencyCodes.isEmpty()) {
            currencyCodes = loadCurrencies(context);
        }
        final String currency = (String) currencyCodes.get(code);
        if (!TextUtils.isEmpty(currency)) {
            return currency;
        }
        // Only non-empty database results are cached, so a name with no currency is looked up in
        // the database again on every call.
        final BudgetDatabase dbHelper = BundleUtils.openDatabase(context);
        final String storedCurrency = dbHelper.getCurrency(code);
        dbHelper.close();
        if (!TextUtils.isEmpty(storedCurrency)) {
            //noinspection unchecked
            currencyCodes.put(code, storedCurrency);
            return storedCurrency;
        }
        return AppUtils2.appInstallId;
    }

    public static double getExchangeRate(Context context, String code) {
        // An empty code gets the neutral rate 1.0.
        if (TextUtils.isEmpty(code)) {
            return 1.0;
        }
        if (exchangeRates == null || exchangeRates.isEmpty()) {
            exchangeRates = buildExchangeRates(context);
        }
        final Double exchangeRate = (Double) exchangeRates.get(code);
        // Only a positive cached rate is used; otherwise the database is read again.
        if (exchangeRate != null && exchangeRate > 0) {
            return exchangeRate;
        }
        final BudgetDatabase dbHelper = BundleUtils.openDatabase(context);
        final double storedExchangeRate = dbHelper.getExchangeRate(code);
        // The stored rate is inverted to match buildExchangeRates: a stored 4.0 becomes 0.25. That
        // value is cached, so later calls skip the database.
        final Double newExchangeRate = 1 / storedExchangeRate;
        dbHelper.close();
        //noinspection unchecked
        exchangeRates.put(code, newExchangeRate);
        return newExchangeRate;
    }

    public static void updateCurrency(String code, String currency) {
        // Only a loaded cache is patched; when it is null or empty, the next getCurrency loads it
        // from the database instead.
        if (!TextUtils.isEmpty(code) && (currencyCodes != null && !currencyCodes.isEmpty())) {
            if (TextUtils.isEmpty(currency)) {
                currencyCodes.remove(code);
                if (exchangeRates != null) {
                    exchangeRates.remove(code);
                }
            } else {
                final String oldCurrency = (String) currencyCodes.get(code);
                //noinspection unchecked
                currencyCodes.put(code, currency);
                // A real change of currency makes the cached rate stale, so passing -1 removes it
                // and the next getExchangeRate re-reads it.
                if (!TextUtils.isEmpty(oldCurrency) && !oldCurrency.equals(currency)) {
                    updateExchangeRate(code, -1);
                }
            }
        }
    }

    public static void updateExchangeRate(String code, double exchangeRate) {
        if (!TextUtils.isEmpty(code) && (exchangeRates != null && !exchangeRates.isEmpty())) {
            // Zero or a negative rate removes the entry; a positive one is stored as given,
            // without the inversion applied on load.
            if (exchangeRate <= 0) {
                exchangeRates.remove(code);
            } else {
                //noinspection unchecked
                exchangeRates.put(code, exchangeRate);
            }
        }
    }

    public static void reloadCurrencies(Context context) {
        if (currencyCodes != null && !currencyCodes.isEmpty()) {
            currencyCodes.clear();
        }
        // A fresh map replaces the old one after the old one is emptied.
        currencyCodes = loadCurrencies(context);
    }

    public static void reloadExchangeRates(Context context) {
        if (exchangeRates != null && !exchangeRates.isEmpty()) {
            exchangeRates.clear();
        }
        exchangeRates = buildExchangeRates(context);
    }

    public static long getFirstInstallTime(Context context) {
        try {
            final PackageInfo info = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
            return info.firstInstallTime;
        } catch (PackageManager.NameNotFoundException ignored) {
            // Ignored
        }
        // 0 when the package lookup fails, which resolveProductTier counts as an install before
        // its threshold.
        return 0;
    }

    public static boolean isTablet(Context context) {
        return context.getResources().getBoolean(R.bool.is_tablet);
    }

    public static boolean isTablet10Inches(Context context) {
        return context.getResources().getBoolean(R.bool.is_tablet_10inches);
    }

    // Maps each account and credit card name to its currency
    public static ConcurrentHashMap loadCurrencies(Context context) {
        final ConcurrentHashMap tmp = new ConcurrentHashMap<>();
        // The helper always gets the application context, whatever kind of context the caller
        // passes.
        final Context appContext = (context instanceof Application) ? context : context.getApplicationContext();
        final BudgetDbHelper helper =
                !isTrialMode ? new BudgetDbHelper(appContext, appPrefs.getDatabaseName(context)) :
                        new BudgetDbHelper(appContext, "fast_budget_trial_database.db");
        final SQLiteDatabase db = helper.getWritableDatabase();
        // @formatter:off
        final String query =
                "SELECT _id, name, value, currency, creation_time_ms, notes, use_account, 0 AS is_account_or_ccard, position AS position, "
                + 1 + " AS items_position FROM account" +
                " WHERE (use_account= 0 OR use_account= 1)" +
                " UNION " +
                "SELECT _id, name, 0 AS value, currency, creation_time_ms, notes, use_account, 1 AS is_account_or_ccard, position AS position, "
                + 2 + " AS items_position FROM credit_cards" +
                " WHERE use_account= 1" +
                " ORDER BY items_position, position ASC";
        // Accounts with use_account 0 or 1 and credit cards with use_account 1 are merged,
        // accounts first (items_position 1 before 2), each group by position. Because the map is
        // keyed by name, a card sharing an account's name overwrites that account's currency.
        final Cursor cursor = db.rawQuery(query, null);
        // @formatter:on
        try {
            String name, currency;
            // An empty result yields an empty map.
            if (cursor.moveToFirst()) {
                final int accountNameIndex = cursor.getColumnIndexOrThrow("name");
                final int currencyIndex = cursor.getColumnIndexOrThrow("currency");
                do {
                    // ConcurrentHashMap rejects null keys and values, so a row with a null name or
                    // currency throws NullPointerException, which closes the cursor and
                    // propagates.
                    name = cursor.getString(accountNameIndex);
                    currency = cursor.getString(currencyIndex);
                    //noinspection unchecked
                    tmp.put(name, currency);
                } while (cursor.moveToNext());
            }
        } catch (Throwable e) {
            // On failure the cursor is closed before rethrowing; any error from closing is
            // attached as suppressed.
            if (cursor != null) {
                try {
                    cursor.close();
                } catch (Throwable e1) {
                    e.addSuppressed(e1);
                }
            }
            throw e;
        }
        cursor.close();
        if (db != null && db.isOpen()) {
            db.close();
        }
        return tmp;
    }

    // Maps each account and credit card name to the inverse of its rate
    public static ConcurrentHashMap buildExchangeRates(Context context) {
        final ConcurrentHashMap rates = new ConcurrentHashMap<>();
        final BudgetDatabase dbHelper = BundleUtils.openDatabase(context);
        ArrayList<AccountData> accountData = dbHelper.getAccounts(true, true);
        int accountsCount = accountData.size();
        // An account stored with rate 2.0 is cached as 0.5.
        for (int i = 0; i < accountsCount; i++) {
            final AccountData account = accountData.get(i);
            //noinspection unchecked
            rates.put(account.name, 1.0 / account.getExchangeRate());
        }
        final ArrayList<CreditCard> creditCards = dbHelper.getCreditCards(true);
        int creditCardsCount = creditCards.size();
        // Cards are put after accounts, so a card with an account's name replaces that account's
        // rate.
        for (int i = 0; i < creditCardsCount; i++) {
            final CreditCard creditCard = creditCards.get(i);
            //noinspection unchecked
            rates.put(creditCard.name, 1.0 / creditCard.exchangeRate);
        }
        dbHelper.close();
        return rates;
    }

    public static void showPermissionRevoked(Context context, View rootView, String pref, String permission) {
        // Throws NullPointerException when appPrefs is not yet set.
        appPrefs.getClass();
        final SharedPreferences prefs = AppUtils2.getPrefs(context);
        final SharedPreferences sharedPrefs = prefs;
        final boolean value = sharedPrefs.getBoolean(pref, false);
        // The first time the flag is false, it is written to the prefs_common file and nothing is
        // shown; the snackbar appears only once the flag reads true.
        if (!value) {
            BundleUtils.editPreferences(appPrefs, context,
                    "com.valrotor.easybudget.prefs_common", 0)
                    .putBoolean(pref, true).apply();
            return;
        }
        // The permission text, when given, is put before the revoked message, separated by a
        // period.
        final Snackbar snackbar = Snackbar.make(rootView,
                ((!TextUtils.isEmpty(permission)) ? StringUtils.concat(permission, ". ") : "") +
                        context.getString(R.string.permission_revoked),
                Snackbar.LENGTH_INDEFINITE);
        snackbar.setBackgroundTint(context.getColor(R.color.red_primary_color_300));
        snackbar.setTextColor(context.getColor(R.color.black));
        snackbar.show();
        // The indefinite snackbar is handed to an ActionRunner posted on the root view to run
        // after 7 seconds.
        rootView.postDelayed(new ActionRunner(snackbar, 4), 7000L);
    }

    public static AppUserContext getTrialPrefs(Context context) {
        // One trial instance is reused; later calls only point it at the caller's context and
        // resources.
        if (trialPrefs == null) {
            trialPrefs = new AppUserContext(context, true);
        } else {
            trialPrefs.databaseName = context;
            trialPrefs.resourcesOrPrefsName = context.getResources();
        }
        return trialPrefs;
    }

    public static int resolveProductTier(Context context, int tier) {
        // Tier 0 gives 3 or 4 and tier 3 gives 4 or 5, depending on whether the first install time
        // is after a fixed threshold. Tier 2 gives 5, tier 4 stays 4, and any other tier gives 1.
        switch (tier) {
            case 0:
                if (getFirstInstallTime(context) > 1698793200000L) {
                    return 3;
                } else {
                    return 4;
                }
            case 2:
                return 5;
            case 3:
                if (getFirstInstallTime(context) > 1698793200000L) {
                    return 4;
                } else {
                    return 5;
                }
            case 4:
                return 4;
            default:
                return 1;
        }
    }

    public static RequestQueue getSettings(Context context) {
        // The Volley queue is made on first call and shared afterwards.
        if (userSettings == null) {
            userSettings = Volley.newRequestQueue(context);
        }
        return userSettings;
    }
}
