/*
 * Supplies exchange rates through a callback and writes them into accounts. fetchRate answers from
 * the static rateCache when it can. Otherwise it gathers target currencies from the accounts
 * table, the cached pairs and a fixed list, then sends one GET request; a success goes to
 * DispatchingCallback and a failure gives the callback null, null. refreshAllRates copies cached
 * rates into the accounts of every user database when the cache is non-empty and at most 1800000
 * ms (30 minutes) old, and otherwise goes through fetchRate with a MultiCallback.
 */
package unnamed;

import android.app.Application;
import android.content.Context;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.text.TextUtils;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.toolbox.JsonObjectRequest;
import com.valrotor.easybudget.AppContext;
import com.valrotor.easybudget.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Set;

public final class ExchangeRateRepository {

    public final Context context;
    /**
     * Shared by all instances; a pair is looked up by the source code followed by the target code,
     * e.g. "EUR" + "USD" as "EURUSD", and its values are read as Double when accounts are updated.
     */
    public static final HashMap rateCache = new HashMap<>();
    /**
     * Compared against now minus 1800000 ms to decide whether the cache is stale; this class only
     * reads it.
     */
    public static long lastFetchTime = 0;

    public ExchangeRateRepository(Context context) {
        this.context = context;
    }

    /**
     * Address of the live-rates service: the common preference exchange_rates_url, else the
     * exchange_rates_url resource (the rates server on this machine).
     */
    public static String liveRatesUrl(Context context) {
        return AppUtils2.getPrefs(context).getString("exchange_rates_url", context.getString(R.string.exchange_rates_url));
    }

    // Scarica i tassi di cambio per la valuta indicata
    public final void fetchRate(String specificCurrency, String requestCurrency, StringMapCallback callback) {
        // Same source and target needs no rate, so the cache is passed on as it is; an already
        // cached pair likewise answers with no database or network work.
        if (specificCurrency.equals(requestCurrency)) {
            callback.accept(rateCache, specificCurrency);
        } else if (!TextUtils.isEmpty(requestCurrency) && rateCache.containsKey(specificCurrency + requestCurrency)) {
            callback.accept(rateCache, specificCurrency);
        } else if (!NetworkUtils.isOnline(context)) {
            callback.accept(null, null);
        } else {
            ArrayList currencies = new ArrayList<>();
            Context applicationContext = context instanceof Application ? context : context.getApplicationContext();
            String databaseName = "fast_budget_trial_database.db";
            SQLiteOpenHelper dbHelper;
            // Trial mode opens a fixed trial database; otherwise the database name comes from the
            // app preferences.
            if (!AppContext.isTrialMode) {
                String databaseName2 = AppContext.appPrefs.getDatabaseName(context);
                dbHelper = new BudgetDbHelper(applicationContext, databaseName2);
            } else {
                dbHelper = new BudgetDbHelper(applicationContext, databaseName);
            }
            SQLiteDatabase database = dbHelper.getWritableDatabase();

            Cursor query = database.query("account", null, null, null, null, null, "position ASC");
            try {
                if (query.moveToFirst()) {
                    int columnIndex = query.getColumnIndexOrThrow("currency");
                    do {
                        String accountCurrency = query.getString(columnIndex);
                        if (!currencies.contains(accountCurrency)) {
                            // Each currency value must contain a space, and only the part before
                            // it is kept, e.g. "USD $" gives "USD"; a value without a space makes
                            // substring throw.
                            currencies.add(accountCurrency.substring(0, accountCurrency.indexOf(" ")));
                        }
                    } while (query.moveToNext());
                }
            } catch (Throwable th2) {
                // On failure the cursor is closed, any close error is attached as suppressed, and
                // the original error is rethrown.
                if (query != null) {
                    try {
                        query.close();
                    } catch (Throwable th3) {
                        th2.addSuppressed(th3);
                    }
                }
                throw th2;
            }
            query.close();
            if (database.isOpen()) {
                database.close();
            }
            // The HashSet drops codes repeated across several accounts.
            HashSet currencySet = new HashSet<>(currencies);

            // Every cached pair's target, the text after its third character, ends up in the set,
            // because the only skipped case is one where it is already present.
            for (String currencyString : (Set<String>) rateCache.keySet()) {
                String prefix = currencyString.substring(0, 2);
                if (!specificCurrency.equals(prefix) || !currencySet.contains(currencyString.substring(3))) {
                    currencySet.add(currencyString.substring(3));
                }
            }

            // A fixed list of common codes is always requested along with the account and cached
            // ones.
            currencySet.add("EUR");
            currencySet.add("USD");
            currencySet.add("GBP");
            currencySet.add("CHF");
            currencySet.add("CAD");
            currencySet.add("MXN");
            currencySet.add("BRL");
            currencySet.add("PLN");
            currencySet.add("CZK");
            currencySet.add("TRY");
            currencySet.add("IDR");
            currencySet.add("THB");
            currencySet.add("VND");

            if (!TextUtils.isEmpty(requestCurrency)) {
                currencySet.add(requestCurrency);
            }

            // The source is removed last, so it is never requested against itself.
            currencySet.remove(specificCurrency);

            // An empty or stale cache requests everything; a fresh cache makes a request only when
            // some target has no cached pair with this source.
            if (rateCache.isEmpty() || lastFetchTime <= (System.currentTimeMillis() - 1800000)) {
                if (!NetworkUtils.isOnline(context)) {
                    callback.accept(null, null);
                } else if (currencySet.isEmpty() || (currencySet.size() == 1 && currencySet.contains(specificCurrency))) {
                    callback.accept(rateCache, specificCurrency);
                } else {
                    Iterator iterator3 = currencySet.iterator();
                    StringBuilder currencyParam = new StringBuilder();
                    while (iterator3.hasNext()) {
                        // Each code is followed by a comma, and the last comma is cut off below,
                        // so "USD,GBP," becomes "USD,GBP".
                        currencyParam.append((String) iterator3.next()).append(",");
                    }
                    // Produces source=<specificCurrency>&currencies=<list>, e.g.
                    // source=EUR&currencies=USD,GBP.
                    String url = ComputeUtils.newBuilderThree(
                            liveRatesUrl(context) + "?access_key=YOUR_ACCESS_KEY&source=",
                            specificCurrency,
                            "&currencies="
                    ).append(currencyParam.substring(0, currencyParam.length() - 1)).toString();
                    RequestQueue requestQueue = AppContext.getSettings(context);

                    DispatchingCallback listener = new DispatchingCallback(
                            this,
                            specificCurrency,
                            callback,
                            6
                    );
                    Response.ErrorListener errorListener = error -> callback.accept(null, null);

                    // Success is handled by DispatchingCallback; an error gives the callback null, null.
                    JsonObjectRequest objectRequest = new JsonObjectRequest(0, url, null, listener::onJsonResult, errorListener);
                    // Volley policy with a 6000 ms initial timeout, at most 2 retries and a
                    // backoff multiplier of 1.
                    objectRequest.setRetryPolicy(new DefaultRetryPolicy(6000, 2, 1f));
                    requestQueue.add(objectRequest);
                }
            } else {
                // With a fresh cache, the loop stops at the first target missing from the cache
                // and then requests the whole set.
                Iterator iterator2 = currencySet.iterator();
                while (true) {
                    if (iterator2.hasNext()) {
                        if (!rateCache.containsKey(specificCurrency + ((String) iterator2.next()))) {

                            if (!NetworkUtils.isOnline(context)) {
                                callback.accept(null, null);
                            } else if (currencySet.isEmpty() || (currencySet.size() == 1 && currencySet.contains(specificCurrency))) {
                                callback.accept(rateCache, specificCurrency);
                            } else {
                                Iterator iterator3 = currencySet.iterator();
                                StringBuilder currencyParam = new StringBuilder();
                                while (iterator3.hasNext()) {
                                    currencyParam.append((String) iterator3.next()).append(",");
                                }
                                String url = ComputeUtils.newBuilderThree(
                                        liveRatesUrl(context) + "?access_key=YOUR_ACCESS_KEY&source=",
                                        specificCurrency,
                                        "&currencies="
                                ).append(currencyParam.substring(0, currencyParam.length() - 1)).toString();
                                RequestQueue requestQueue = AppContext.getSettings(context);

                                DispatchingCallback listener = new DispatchingCallback(
                                        this,
                                        specificCurrency,
                                        callback,
                                        6
                                );
                                Response.ErrorListener errorListener = error -> callback.accept(null, null);

                                JsonObjectRequest objectRequest = new JsonObjectRequest(0, url, null, listener::onJsonResult, errorListener);
                                objectRequest.setRetryPolicy(new DefaultRetryPolicy(6000, 2, 1f));
                                requestQueue.add(objectRequest);
                            }
                            break;
                        }
                    } else {
                        // Every target already has a cached pair with this source.
                        callback.accept(rateCache, specificCurrency);
                        break;
                    }
                }
            }
        }
    }
    public final void refreshAllRates(StringMapCallback callback) {
        // Offline, a non-null callback gets null, null; a null callback is allowed on every path.
        if (NetworkUtils.isOnline(context)) {
            // A fresh, non-empty cache is applied at once; otherwise the rates are fetched first
            // through fetchRate with an empty request currency.
            if (!rateCache.isEmpty() && lastFetchTime >= System.currentTimeMillis() - 1800000) {

                // The update time is written before any database is touched, so it is recorded
                // even if an update then throws.
                AppUtils2.getPrefs(context).edit().putLong("last_exchange_rates_update", System.currentTimeMillis()).apply();

                // Database degli utenti da aggiornare
                ArrayList databases = new ArrayList<>();
                SharedPreferences prefs = AppUtils2.getPrefs(context);
                // A single user uses the default database. With several users, the names are read
                // from users_table, and an empty table falls back to the default.
                if (!prefs.getBoolean("are_multiple_user_accounts_present", false)) {
                    databases.add(new BudgetDatabase(context));
                } else {
                    Context applicationContext = context instanceof Application ? context : context.getApplicationContext();
                    SQLiteDatabase database = new CommonDatabaseHelper(applicationContext, "fast_budget_common_db.db", null, 1).getWritableDatabase();
                    Cursor query = database.query("users_table", null, null, null, null, null, null);
                    try {
                        if (query.moveToFirst()) {
                            // Every row of users_table is read.
                            do {
                                String databaseName = query.getString(query.getColumnIndexOrThrow("database_name"));
                                databases.add(new BudgetDatabase(context, databaseName));
                            } while (query.moveToNext());
                        } else {
                            databases.add(new BudgetDatabase(context));
                        }
                    } catch (Throwable th) {
                        if (query != null) {
                            try {
                                query.close();
                            } catch (Throwable th2) {
                                th.addSuppressed(th2);
                            }
                        }
                        throw th;
                    }
                    query.close();
                    if (database.isOpen()) {
                        database.close();
                    }
                }

                // Itera sulle accounts ed aggiorna i tassi di esse
                for (Object iteratorDatabase : databases) {
                    BudgetDatabase database = (BudgetDatabase) iteratorDatabase;

                    database.openWritableDatabase();
                    // Only accounts whose autoExchangeRateUpdate is 1 change, and only when a rate
                    // is cached for AppUtils2.cachedVersion followed by the account's code; all
                    // others keep their rate.
                    for (Object accountData : database.getAccounts(false, true)) {
                        AccountData account = (AccountData) accountData;
                        if (1 == account.autoExchangeRateUpdate) {
                            Double currencyRate = (Double) rateCache.get(AppUtils2.cachedVersion + account.currency.split(" ")[0]);
                            if (currencyRate != null) {
                                database.updateAccountExchangeRate(account.name, currencyRate, false);
                            }
                        }
                    }
                    // Each database is opened, updated and closed in turn before the next one.
                    database.close();
                }
                if (callback != null) {
                    // The callback gets the whole cache, with AppUtils2.cachedVersion as the
                    // source code.
                    callback.accept(rateCache, AppUtils2.cachedVersion);
                }
            } else {
                // MultiCallback wraps the caller's callback for this fetch.
                fetchRate(AppUtils2.cachedVersion, "", new MultiCallback(10, this, callback));
            }
        } else if (callback != null) {
            callback.accept(null, null);
        }
    }
}
