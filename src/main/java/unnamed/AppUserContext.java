/*
 * Holds per-user or per-icon state, with untyped fields whose meaning depends on which constructor
 * built the object. The single-argument constructor resolves the active user instance from common
 * preferences and the shared users_table, falling back to the first stored user; the database and
 * preference name getters repeat that lookup when a name is still empty, and the Firebase getters
 * go through the AnimationHolder kept in userSession. The Context-plus-flag constructor keeps a
 * Context, its Resources and an optional bitmap LruCache, which the label and icon methods use to
 * turn category keys into localized labels and images. As a chart listener, onValueSelected reads
 * a chart, a BalanceChartBuilder and two entry lists from the same fields and shows the chosen
 * point, with an optional previous-period comparison, in a Snackbar.
 */
package unnamed;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Looper;
import android.text.TextUtils;
import android.util.Log;
import android.util.LruCache;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.work.WorkManager;

import com.google.android.material.snackbar.Snackbar;
import com.google.firebase.FirebaseApp;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.auth.FirebaseUser;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;
import com.valrotor.easybudget.AppContext;
import com.valrotor.easybudget.MainActivity;
import com.valrotor.easybudget.R;
import com.github.mikephil.charting.charts.LineChart;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.highlight.Highlight;
import com.github.mikephil.charting.listener.OnChartValueSelectedListener;

import java.io.File;
import java.text.NumberFormat;
import java.time.Instant;
import java.time.ZoneId;
import java.time.ZonedDateTime;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.Map;
import java.util.Objects;
import java.util.Set;

public final class AppUserContext implements OnChartValueSelectedListener {
    /**
     * True when the device has several user accounts in the user role; setIconDrawable reuses it
     * as a one-shot re-post flag, and onValueSelected reads it to choose where the Snackbar is
     * anchored.
     */
    public boolean isMultiUser = false;
    /**
     * Holds the active user instance string in the user role, the bitmap LruCache (or null) in the
     * icon role, and the previous-period entry list in the chart role.
     */
    public Object cacheOrUser;
    /**
     * Holds the AnimationHolder for Firebase access, an IconPackManager created lazily by
     * loadIconImage, or the BalanceChartBuilder read by onValueSelected.
     */
    public Object userSession;
    /**
     * Holds the per-user database file name, the Context used for strings and drawables, or the
     * current chart data set, depending on the role.
     */
    public Object databaseName;
    /**
     * Holds the per-user preferences file name, the Resources used for identifier lookups and
     * BitmapDrawable creation, or the LineChart in the chart role.
     */
    public Object resourcesOrPrefsName;
    public String currentUser;

    /**
     * Builds the icon-loading context: the Context and its Resources are kept for lookups, and
     * with useCache a bitmap cache is sized from the heap limit.
     */
    public AppUserContext(Context context, boolean useCache) {
        isMultiUser = false;
        databaseName = context;
        resourcesOrPrefsName = context.getResources();
        if (useCache) {
            long maxMemory = (Runtime.getRuntime().maxMemory() / 1024);
            // The budget is one twelfth of the heap limit in kilobytes; for a 256 MB limit that is
            // 262144 / 12 = 21845 KB. The cast to int is applied before the division.
            int cacheSize = (int) maxMemory / 12;
            cacheOrUser = new LruCache<String, BitmapDrawable>(cacheSize) {
                @Override
                protected int sizeOf(String key, BitmapDrawable value) {
                    // Reports each entry in kilobytes so it matches the kilobyte budget; a 100 by
                    // 100 ARGB_8888 bitmap is 40000 bytes and counts as 39.
                    return value.getBitmap().getByteCount() / 1024;
                }
            };
        }
        else {
            cacheOrUser = null;
        }
    }

    /**
     * Builds the user context. With one account the instance is fixed to "default_user" and the
     * name fields stay null, because the getters return fixed names in that case; with several
     * accounts the names come from the matching users_table row.
     */
    public AppUserContext(Context context) {
        isMultiUser = AppUtils2.hasMultipleUserAccounts(context);
        if (!isMultiUser) {
            String defaultUserInstance = "default_user";
            cacheOrUser = defaultUserInstance;
            userSession = new AnimationHolder(this);
        }
        else {
            // The stored active user selects the row below; when the key is absent the value is
            // "default_user".
            String activeUserInstance = context.getSharedPreferences("com.valrotor.easybudget.prefs_common", Context.MODE_PRIVATE).getString("active_user", "default_user");
            cacheOrUser = activeUserInstance;
            SQLiteDatabase database;
            // The database helper is given the application context, so the helper does not hold on
            // to an Activity passed in here.
            Context compatContext = context instanceof Application ? context : context.getApplicationContext();
            database = new CommonDatabaseHelper(compatContext, "fast_budget_common_db.db", null, 1).getWritableDatabase();
            try (Cursor cursor = database.query(
                    "users_table",
                    null,
                    "firebase_instance=?",
                    new String[]{activeUserInstance},
                    null, null, null)) {

                // Only the first matching row is used, so duplicate firebase_instance rows resolve
                // to whichever row SQLite returns first.
                if (cursor.moveToFirst()) {
                    databaseName = cursor.getString(cursor.getColumnIndexOrThrow("database_name"));
                    resourcesOrPrefsName = cursor.getString(cursor.getColumnIndexOrThrow("shared_pref_name"));
                }
                else {
                    Log.e("FastBudget_User", "User not found in CommonDatabase");

                    // fall back to the first user stored in the common database
                    String newUser = "default_user";
                    // Set before scanning so that an empty users_table still leaves a usable
                    // "default_user" instance, with null database and preference names.
                    cacheOrUser = newUser;

                    // Takes the first row of the unfiltered query, in whatever order SQLite
                    // returns, as the replacement user.
                    try (Cursor newUserCursor = database.query("users_table", null, null, null, null, null, null)) {
                        if (newUserCursor.moveToFirst()) {
                            newUser = newUserCursor.getString(newUserCursor.getColumnIndexOrThrow("firebase_instance"));
                            cacheOrUser = newUser;

                            databaseName = newUserCursor.getString(newUserCursor.getColumnIndexOrThrow("database_name"));
                            resourcesOrPrefsName = newUserCursor.getString(newUserCursor.getColumnIndexOrThrow("shared_pref_name"));
                        }
                    }

                    // commit writes the replacement synchronously, so a context built right after
                    // this one reads the same active user.
                    AppUtils2.getPrefs(context).edit().putString("active_user", newUser).commit();
                    Log.w("FastBudget_User", "Active user changed: " + newUser);
                    activeUserInstance = newUser;
                }
            }
            // Closed only after the try-with-resources block has closed every cursor opened on
            // this database.
            if (database.isOpen()) {
                database.close();
            }
            // Created last, once cacheOrUser holds the final instance, because AnimationHolder
            // receives this object.
            userSession = new AnimationHolder(this);
            Log.i("FastBudget_User", "New AppUserContext. User instance: " + activeUserInstance);
        }
        currentUser = (String) cacheOrUser; // the active user instance, as the header's account spinner lists it
    }

    /**
     * Stores the drawable only when the key is not cached yet, so the first drawable stored under
     * a name is kept; without a cache the call does nothing.
     */
    public void cacheDrawable(String key, BitmapDrawable bitmapDrawable) {
        LruCache<String, BitmapDrawable> cache = (LruCache<String, BitmapDrawable>) this.cacheOrUser;
        if (cache != null) {
            BitmapDrawable cached;
            if (cache == null) {
                cached = null;
            }
            else {
                cached = (BitmapDrawable) cache.get(key);
            }
            if (cached == null) {
                cache.put(key,
                        bitmapDrawable);
            }
        }
    }

    /**
     * A non-empty iconName wins: the icon is loaded asynchronously and the key itself is returned
     * as the label. Otherwise the built-in keys for transfers, card bills, debt and credit map to
     * localized strings and bundled icons, and any other key gets the blank grey icon with the raw
     * key as its label.
     */
    public String resolveLabel(String key, ImageView iconView, boolean customIcon, String iconName) {
        if (!TextUtils.isEmpty(iconName)) {
            loadIconAsync(iconView, customIcon, iconName);
            return key;
        } else if ("Transfer between accounts".equals(key)) {
            String label = ((Context) databaseName).getString(R.string.transfer_between_accounts);
            setIconDrawable(iconView, R.drawable.ic_arrow_transfer, "ic_arrow_transfer");
            return label;
        } else if ("CCARD_Monthly_Bill".equals(key)) {
            String label = ((Context) databaseName).getString(R.string.monthly_credit_card_bill);
            setIconDrawable(iconView, R.drawable.ic_credit_card, "ic_credit_card");
            return label;
        } else if ("CCARD_Manual_Bill".equals(key)) {
            String label = ((Context) databaseName).getString(R.string.credit_card_bill);
            setIconDrawable(iconView, R.drawable.ic_credit_card, "ic_credit_card");
            return label;
        } else if ("_debt_".equals(key) || ((Context) databaseName).getString(R.string.debt).equals(key)) {
            String label = ((Context) databaseName).getString(R.string.debt);
            setIconDrawable(iconView, R.drawable.ic_cash_debt, "ic_cash_debt");
            return label;
        } else if ("_credit_".equals(key) || ((Context) databaseName).getString(R.string.credit).equals(key)) {
            String label = ((Context) databaseName).getString(R.string.credit);
            setIconDrawable(iconView, R.drawable.ic_cash_credit, "ic_cash_credit");
            return label;
        } else {
            setIconDrawable(iconView, R.drawable.ic_blank_grey, "ic_blank_grey");
            return key;
        }
    }

    /**
     * Resolves a category name to its label and icon through a map shared in
     * AppContext.listenerMap. The map is filled once, on the first call after it is null, from
     * categories of type 2 that have a positive parentId; later category changes are only seen
     * after the map is set back to null.
     */
    public String lookupLabelWithIcon(ImageView iconView, String key) {
        Context context = (Context) this.databaseName;
        if (AppContext.listenerMap == null) {
            AppContext.listenerMap = new HashMap<>();
            BudgetDatabase database = BundleUtils.openDatabase(context);
            ArrayList<Category> categories = BudgetDatabase.readCategories(database.queryCategoriesByType(2));
            for (Category category : categories) {
                if (category.parentId > 0) {
                    // Each DateRange pairs the icon name (first) with the flag for an icon bundled
                    // in the app (second); a repeated name keeps the last category read.
                    AppContext.listenerMap.put(category.name, new DateRange(category.iconName, category.iconInApk));
                }
            }
            database.close();
        }
        DateRange entry = (DateRange) AppContext.listenerMap.get(key);
        if (entry != null) {
            return resolveLabel(key, iconView, (Boolean) entry.second, (String) entry.first);
        } else {
            // Unknown names go through resolveLabel without an icon, so they fall back to the
            // built-in key rules or the blank icon.
            return resolveLabel(key, iconView, false, null);
        }
    }

    /**
     * A single-account device always uses the fixed database file name. With several accounts the
     * cached name is returned and is reloaded from users_table only when empty; if no row matches,
     * the empty or null value is returned unchanged.
     */
    public String getDatabaseName(Context context) {
        if (!isMultiUser) {
            String DATABASE_FILE_NAME = "Fast_Budget_Database";
            return DATABASE_FILE_NAME;
        }

        if (TextUtils.isEmpty((String) databaseName)) {

            SQLiteDatabase database;
            {
                Context compatContext = context instanceof Application ? context : context.getApplicationContext();
                database = new CommonDatabaseHelper(compatContext, "fast_budget_common_db.db", null, 1).getWritableDatabase();
            }
            try (Cursor cursor = database.query("users_table", null, "firebase_instance=?", new String[]{(String) cacheOrUser}, null, null, null)) {
                if (cursor.moveToFirst()) {
                    // The preference file name is refreshed from the same row, so a later
                    // getSharedPrefsName call needs no second query.
                    databaseName = cursor.getString(cursor.getColumnIndexOrThrow("database_name"));
                    resourcesOrPrefsName = cursor.getString(cursor.getColumnIndexOrThrow("shared_pref_name"));
                }
                else {
                    Log.e("FastBudget_User", "User not found in CommonDatabase");
                }
            }
            if (database != null && database.isOpen()) {
                database.close();
            }
        }
        return (String) databaseName;
    }

    /**
     * Chooses the user from the global AppContext.appPrefs context rather than from this object.
     * The default user gets the default FirebaseApp; any other instance gets the app that
     * AnimationHolder builds for it. The database URL is read from AppContext.activeUser and
     * seeded with the fixed URL the first time it is null.
     */
    public FirebaseDatabase getFirebaseDatabase(Context context) {
        AnimationHolder animationHolder = (AnimationHolder) this.userSession;
        String firebaseInstance = (String) AppContext.appPrefs.cacheOrUser;
        String DATABASE_URL = "https://budget-db.example/";
        if (Objects.equals(firebaseInstance, "default_user")) {
            String databaseUrl = AppContext.activeUser;
            if (databaseUrl == null) {
                AppContext.activeUser = DATABASE_URL;
                databaseUrl = DATABASE_URL;
            }
            FirebaseApp firebaseApp = FirebaseApp.getInstance();
            return FirebaseDatabase.getInstance(firebaseApp, databaseUrl);
        }
        else {
            FirebaseApp firebaseApp = animationHolder.buildFirebaseApp(context, firebaseInstance);
            String databaseUrl = AppContext.activeUser;
            if (databaseUrl == null) {
                AppContext.activeUser = DATABASE_URL;
                databaseUrl = DATABASE_URL;
            }
            return FirebaseDatabase.getInstance(firebaseApp, databaseUrl);
        }
    }

    public FirebaseUser getFirebaseUser(Context context) {
        // FirebaseAuth returns null from getCurrentUser when nobody is signed in, so callers of
        // this method must handle null.
        FirebaseAuth userSession = ((AnimationHolder) this.userSession).getUserSession(context);
        FirebaseUser firebaseUser = userSession.getCurrentUser();
        return firebaseUser;
    }

    /**
     * Returns the uid of the signed-in user, or null when no user is signed in for this instance.
     */
    public String getFirebaseUserId(Context context) {
        FirebaseAuth userSession = ((AnimationHolder) this.userSession).getUserSession(context);
        FirebaseUser firebaseUser = userSession.getCurrentUser();
        String firebaseUserId = null;
        if (firebaseUser != null) {
            firebaseUserId = firebaseUser.getUid();
        }
        return firebaseUserId;
    }

    /**
     * Mirrors getDatabaseName: fixed file name for a single account, otherwise the cached name,
     * reloaded from users_table together with the database name when empty.
     */
    public String getSharedPrefsName(Context context) {
        if (!isMultiUser) {
            String SHAREDPREFERENCE_FILE = "com.valrotor.easybudget.SHAREDPREFERENCE_FILE";
            return SHAREDPREFERENCE_FILE;
        }
        if (TextUtils.isEmpty((String) resourcesOrPrefsName)) {

            SQLiteDatabase database;
            {
                Context compatContext = context instanceof Application ? context : context.getApplicationContext();
                database = new CommonDatabaseHelper(compatContext, "fast_budget_common_db.db", null, 1).getWritableDatabase();
            }
            try (Cursor cursor = database.query("users_table", null, "firebase_instance=?", new String[]{(String) cacheOrUser}, null, null, null)) {
                if (cursor.moveToFirst()) {
                    databaseName = cursor.getString(cursor.getColumnIndexOrThrow("database_name"));
                    resourcesOrPrefsName = cursor.getString(cursor.getColumnIndexOrThrow("shared_pref_name"));
                }
                else {
                    Log.e("FastBudget_User", "getSharedPrefsName() - User not found in CommonDatabase");
                }
            }
            if (database != null && database.isOpen()) {
                database.close();
            }
        }
        return (String) resourcesOrPrefsName;
    }

    /**
     * Opens the per-user preferences file named by getSharedPrefsName, in private mode.
     */
    public SharedPreferences getSharedPreferences(Context context) {
        return context.getSharedPreferences(getSharedPrefsName(context), Context.MODE_PRIVATE);
    }

    /** Marks this device as registered (or not) for synchronization. */
    public void setSyncEnabled(Context context, boolean enabled) {
        // Uses the per-user preferences file, so each user keeps its own sync flag; apply writes
        // asynchronously.
        getSharedPreferences(context).edit().putBoolean("firebase_device_synchronized", enabled).apply();
    }

    /**
     * A single-account device always counts as the default user; otherwise only the instance named
     * "default_user" does.
     */
    public boolean isDefaultUser() {
        if (!isMultiUser) {
            return true;
        }
        return "default_user".equals((String) cacheOrUser);
    }

    /**
     * Binds one category or a group of categories to the views. Any value other than "-" is a
     * single category name, shown in iconView with the view group cleared, and null is returned.
     * The value "-" marks a record whose categories are in iconName, parsed by
     * JsonUtils.parseCategoryAmounts; up to four small icons are placed in iconGroup and the
     * parsed map is returned.
     */
    public HashMap bindCategoryIcons(String categoryFormat, String iconName, ImageView iconView, FrameLayout iconGroup, TextView labelView) {
        if (!"-".equals(categoryFormat)) {
            iconView.setVisibility(View.VISIBLE);
            // Clears icons added by an earlier split binding so they do not show next to the
            // single icon.
            iconGroup.removeAllViews();
            String label = lookupLabelWithIcon(iconView, categoryFormat);
            if (labelView != null) {
                labelView.setText(label);
            }
            return null;
        }
        else {
            iconView.setVisibility(View.GONE);
            iconGroup.setVisibility(View.VISIBLE);
            HashMap iconBindingMap = JsonUtils.parseCategoryAmounts(iconName);
            String labelValue = "";
            int index = 0;
            for (Map.Entry entry : ((Set<Map.Entry>) iconBindingMap.entrySet())) {
                ImageView imageView = new ImageView((Context) databaseName);
                // The same value is used as both the width and the height of every small icon.
                int SIZE_CATEGORY_ICON = AppUtils.adsConsentCountN;
                FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(SIZE_CATEGORY_ICON, SIZE_CATEGORY_ICON);
                // One or two icons sit in opposite corners; three use both top corners and the
                // bottom centre; four or more fill the four corners. From the fifth entry on,
                // continue skips the increment of index, so every remaining entry is skipped as
                // well.
                switch (iconBindingMap.size()) {
                    case 1:
                    case 2: {
                        layoutParams.gravity = index == 0 ? Gravity.START|Gravity.TOP : Gravity.END|Gravity.BOTTOM;
                        break;
                    }
                    case 3: {
                        if (index == 0) {
                            layoutParams.gravity = Gravity.START|Gravity.TOP;
                        }
                        else if (index == 1) {
                            layoutParams.gravity = Gravity.END|Gravity.TOP;
                        }
                        else {
                            layoutParams.gravity = Gravity.CENTER_HORIZONTAL|Gravity.BOTTOM;
                        }
                        break;
                    }
                    default: {
                        if (index == 0) {
                            layoutParams.gravity = Gravity.START|Gravity.TOP;
                        }
                        else if (index == 1) {
                            layoutParams.gravity = Gravity.END|Gravity.TOP;
                        }
                        else if (index == 2) {
                            layoutParams.gravity = Gravity.START|Gravity.BOTTOM;
                        }
                        else if (index == 3) {
                            layoutParams.gravity = Gravity.END|Gravity.BOTTOM;
                        }
                        else {
                            // at most four icons are shown
                            continue;
                        }
                        break;
                    }
                }
                imageView.setLayoutParams(layoutParams);
                String key = (String) entry.getKey();
                String labelText = lookupLabelWithIcon(imageView, key);
                // Each label is followed by ", "; with labels Food and Rent the text is "Food,
                // Rent, " before the trailing separator is handled.
                labelValue = labelValue + labelText + ", ";
                iconGroup.addView(imageView);
                ++index;
            }
            if (labelView != null) {
                // Only text longer than three characters goes to ComputeUtils.trimSuffix; an empty
                // map leaves the label text empty.
                if (labelValue.length() > 3) {
                    labelValue = ComputeUtils.trimSuffix(2, 0, labelValue);
                }
                labelView.setText(labelValue);
            }
            return iconBindingMap;
        }
    }

    /**
     * Sets an icon by name and resource id: a cached bitmap under drawableName is used first, then
     * the resource id, then the blank grey icon. The Context must be an Activity for the
     * main-thread re-post to work.
     */
    public void setIconDrawable(ImageView iconView, int drawableRes, String drawableName) {
        Context context = (Context) this.databaseName;
        LruCache<String, BitmapDrawable> cache = (LruCache<String, BitmapDrawable>) this.cacheOrUser;
        // on the main thread the call is re-posted once; the flag keeps the re-posted call from posting again
        boolean mainThread = !isMultiUser && Looper.getMainLooper().getThread() == Thread.currentThread();
        // Cleared on each call, so the flag set just below survives only into the one nested call
        // made by runOnUiThread.
        isMultiUser = false;
        if (mainThread) {
            isMultiUser = true;
            ((Activity) context).runOnUiThread(
                    () -> setIconDrawable(iconView, drawableRes, drawableName)
            );
            return;
        }

        BitmapDrawable bitmapDrawable = null;
        // A cached bitmap takes precedence over the resource id; this method reads the cache but
        // never adds to it.
        if (cache != null) {
            if (!TextUtils.isEmpty(drawableName)) {
                if (cache == null) {
                    bitmapDrawable = null;
                }
                else {
                    bitmapDrawable = (BitmapDrawable) cache.get(drawableName);
                }
                if (bitmapDrawable != null) {
                    iconView.setImageDrawable(bitmapDrawable);
                    return;
                }
            }
        }

        Drawable drawable;
        // Zero is not a valid resource id, so it goes straight to the blank icon.
        if (drawableRes > 0) {
            try {
                drawable = ((Context) databaseName).getDrawable(drawableRes);
                iconView.setImageDrawable(drawable);
                return;
            }
            catch (Resources.NotFoundException ignored) {
            }
            catch (Exception ignored) {
                // A missing resource falls through to the blank grey icon, while any other failure
                // returns and leaves the view's current drawable in place.
                return;
            }
        }

        drawable = ((Context) databaseName).getDrawable(R.drawable.ic_blank_grey);
        iconView.setImageDrawable(drawable);
    }

    /**
     * Loads an icon synchronously in this order: cache, then a drawable of the same name in the
     * app package when isDefault is true, then an app-private PNG file named after the icon, then
     * the IconPackManager. Each successful bitmap load is added to the cache.
     */
    public void loadIconImage(ImageView iconView, boolean isDefault, String iconName) {
        if (TextUtils.isEmpty(iconName)) {
            setIconDrawable(iconView, R.drawable.ic_blank_grey, "ic_blank_grey");// generic icon for no icon
        } else {
            LruCache<String, BitmapDrawable> localCache = (LruCache<String, BitmapDrawable>) this.cacheOrUser;
            BitmapDrawable cached;
            if (localCache == null) {
                cached = null;
            }
            else {
                cached = (BitmapDrawable) localCache.get(iconName);
            }
            if (cached != null) {
                iconView.setImageDrawable(cached);
            } else {
                if (isDefault) {
                    // getIdentifier returns 0 when no drawable has this name, which selects the
                    // blank icon below.
                    int drawableRes = ((Resources) resourcesOrPrefsName).getIdentifier(iconName, "drawable", "com.valrotor.easybudget");
                    if (drawableRes > 0) {
                        Drawable drawable = ((Context) databaseName).getDrawable(drawableRes);
                        cached = (BitmapDrawable) drawable;
                        iconView.setImageDrawable(cached);
                        cacheDrawable(iconName, cached);
                    }
                    else {
                        setIconDrawable(iconView, R.drawable.ic_blank_grey, "ic_blank_grey");
                    }
                } else {
                    // Custom icons are read from the app's private files directory as
                    // "<iconName>.png".
                    File file = ((Context) databaseName).getFileStreamPath(iconName + ".png");
                    if (file.exists()) {
                        Bitmap bitmap = BitmapFactory.decodeFile(file.getPath());
                        // A file that cannot be decoded as an image gives a null bitmap and the
                        // blank icon, and nothing is cached for that name.
                        if (bitmap == null) {
                            setIconDrawable(iconView, R.drawable.ic_blank_grey, "ic_blank_grey");
                        } else {
                            cached = new BitmapDrawable((Resources) resourcesOrPrefsName, bitmap);
                            iconView.setImageDrawable(cached);
                            cacheDrawable(iconName, cached);
                        }
                    } else {
                        // The blank icon is shown first so the view is never empty while the icon
                        // pack manager loads the icon.
                        setIconDrawable(iconView, R.drawable.ic_blank_grey, "ic_blank_grey");
                        IconPackManager packManager = (IconPackManager) this.userSession;
                        if (packManager == null) {
                            packManager = new IconPackManager((Context) this.databaseName);
                            // The manager is created once and kept in userSession, so later misses
                            // reuse it.
                            this.userSession = packManager;
                        }
                        packManager.loadIcon(iconView, iconName);
                    }
                }
            }
        }

    }

    /**
     * Works like loadIconImage, but custom icons that are not cached are loaded on
     * AppContext.executor by TaskRunnable2 instead of on the calling thread.
     */
    public void loadIconAsync(ImageView iconView, boolean isDefault, String iconName) {
        if (TextUtils.isEmpty(iconName)) {
            setIconDrawable(iconView, R.drawable.ic_blank_grey, "ic_blank_grey");// generic icon for no icon
        } else {
            // Cleared before the lookup so a recycled view does not keep showing an earlier icon
            // while the background load runs.
            iconView.setImageDrawable(null);
            LruCache<String, BitmapDrawable> localCache = (LruCache<String, BitmapDrawable>) this.cacheOrUser;
            BitmapDrawable drawable = null;
            if (localCache != null) {
                drawable = (BitmapDrawable) localCache.get(iconName);
            }
            if (drawable != null) {
                iconView.setImageDrawable(drawable);
            } else {
                if (isDefault) {
                    int drawableRes = ((Resources) resourcesOrPrefsName).getIdentifier(iconName, "drawable", "com.valrotor.easybudget");
                    if (drawableRes > 0) {
                        Drawable resDrawable = ((Context) databaseName).getDrawable(drawableRes);
                        drawable = (BitmapDrawable) resDrawable;
                        iconView.setImageDrawable(drawable);
                        cacheDrawable(iconName, drawable);
                    } else {
                        setIconDrawable(iconView, R.drawable.ic_blank_grey, "ic_blank_grey");
                    }
                } else {
                    AppContext.executor.execute(new TaskRunnable2(this, iconName, iconView, 13));
                }
            }
        }

    }


    /**
     * Signs the user out of Firebase and clears the per-user sync keys from the preferences of the
     * global AppContext.appPrefs context. With reconnect the last download time, node key and bank
     * API type are also removed. Single-account devices additionally cancel the periodic sync work
     * and take Firebase Database offline.
     */
    public void logoutUser(Context context, boolean reconnect) {
        Log.w("FastBudget_User", "Logging out user after error.".concat(reconnect ? " The device must be reconnected" : ""));
        ((AnimationHolder) userSession).getUserSession(
                context).signOut();
        SharedPreferences prefs = AppContext.appPrefs.getSharedPreferences(context);
        SharedPreferences.Editor editor = prefs.edit();
        editor.remove("firebase_user_id");
        editor.putBoolean("firebase_device_synchronized", false);
        editor.remove("firebase_device_user");
        editor.remove("bank_sync_se_cid");
        if (reconnect) {
            editor.remove("firebase_last_sync_with_download_time");
            editor.remove("firebase_device_node_key");
            editor.remove("bank_sync_api_type");
        }
        // apply writes in the background, so a read made right after this call through the same
        // SharedPreferences object already sees the cleared values.
        editor.apply();
        if (!isMultiUser) {
            WorkManager.getInstance(context).cancelUniqueWork("sync_periodic_worker");
            DatabaseReference.goOffline();
        }
    }

    @Override
    public void onNothingSelected() {
    }

    /**
     * Builds the Snackbar text for a tapped chart point. The fields must already hold the
     * LineChart, the BalanceChartBuilder, the previous-period entries and the current entries.
     * When previous entries exist, a second line shows the same point one period earlier, with a
     * percentage change when the earlier value is not zero.
     */
    @Override
    public void onValueSelected(Entry e, Highlight m) {
        LineChart chart = (LineChart) resourcesOrPrefsName;
        boolean outerScope = this.isMultiUser;
        BalanceChartBuilder chartBuilder = (BalanceChartBuilder) this.userSession;
        int chartType = chartBuilder.chartType;
        String currencyCode = chartBuilder.currencyCode;
        Context appContext = chartBuilder.context;
        ArrayList values = (ArrayList) this.cacheOrUser;
        String label;
        // Which branch runs depends only on the previous-period list; an empty or null list gives
        // a one-line label.
        if (values != null && !values.isEmpty()) {
            ArrayList dataSet = (ArrayList) this.databaseName;
            long miliseconds = (long) e.getX();
            String label2;
            // Chart type 3 shows the year, 2 shows the month name followed by month and year
            // joined by the configured divider, 0 shows the short day name and date, 1 shows a
            // week range, and any other type uses date formatter 3.
            if (chartType == 3) {
                DateTimeFormatter formatter = DateTimeFormatter.ofPattern("yyyy");
                label2 = ZonedDateTime.ofInstant(Instant.ofEpochMilli(miliseconds), ZoneId.systemDefault()).format(formatter);
            } else if (chartType == 2) {
                String pattern = "MMMM MM/yyyy".replace("/", DateFormatHelper.divider);
                ZonedDateTime zonedDateTime = ZonedDateTime.ofInstant(Instant.ofEpochMilli(miliseconds), ZoneId.systemDefault());
                label2 = ThemeHelper.capitalize(DateTimeFormatter.ofPattern(pattern).format(zonedDateTime));
            } else if (chartType == 0) {
                ZonedDateTime zonedDateTime = ZonedDateTime.ofInstant(Instant.ofEpochMilli(miliseconds), ZoneId.systemDefault());
                String dayName = ThemeHelper.capitalize(DateTimeFormatter.ofPattern("EEE").format(zonedDateTime));
                String formattedDate = DateFormatHelper.formatDate(appContext, miliseconds);
                label2 = StringUtils.join3(dayName, " ", formattedDate);
            } else if (chartType == 1) {
                Calendar calendar = Calendar.getInstance();
                calendar.setTimeInMillis(miliseconds);
                int firstDayOfWeek = AppUtils2.firstDayOfWeek;
                // Setting 1 gives a Sunday–Saturday week ending on Saturday, 2 gives
                // Saturday–Friday ending on Friday, and any other value gives Monday–Sunday ending
                // on Sunday.
                switch (firstDayOfWeek) {
                    case 1:
                        calendar.setFirstDayOfWeek(Calendar.SUNDAY);
                        calendar.set(Calendar.DAY_OF_WEEK, Calendar.SATURDAY);
                        break;
                    case 2:
                        calendar.setFirstDayOfWeek(Calendar.SATURDAY);
                        calendar.set(Calendar.DAY_OF_WEEK, Calendar.FRIDAY);
                        break;
                    default:
                        calendar.setFirstDayOfWeek(Calendar.MONDAY);
                        calendar.set(Calendar.DAY_OF_WEEK, Calendar.SUNDAY);
                        break;
                }

                // The week end is the chosen weekday in the point's week, at the point's time of
                // day. The start is seven days earlier plus six hours; for a point at 10:00 the
                // end is the last day at 10:00 and the start is a week earlier at 16:00.
                long endWeek = calendar.getTimeInMillis();
                calendar.add(Calendar.DAY_OF_WEEK, -7);
                calendar.add(Calendar.HOUR_OF_DAY, 6);
                long beginWeek = calendar.getTimeInMillis();
                DateTimeFormatter formatter = BalanceChartBuilder.getFormatter(appContext, chartType);
                String beginDate = ZonedDateTime.ofInstant(Instant.ofEpochMilli(beginWeek), ZoneId.systemDefault()).format(formatter);
                String endDate = ZonedDateTime.ofInstant(Instant.ofEpochMilli(endWeek), ZoneId.systemDefault()).format(formatter);
                label2 = ComputeUtils.concat3(beginDate, " - ", endDate);
            } else {
                DateTimeFormatter formatter = DateFormatHelper.getDateFormatter(appContext, 3);
                label2 = ZonedDateTime.ofInstant(Instant.ofEpochMilli(miliseconds), ZoneId.systemDefault()).format(formatter);
            }
            float v = e.getY();
            String formatForCurrency = CurrencyFormatter.formatForCurrency(appContext, currencyCode, v);
            label = ComputeUtils.concat3(label2, ": ", formatForCurrency);
            if (!values.isEmpty()) {
                // compare with the same point of the previous period
                long duration = chartBuilder.endTime - chartBuilder.startTime;
                String previousDate;
                if (chartType == 3) {
                    DateTimeFormatter formatter = DateTimeFormatter.ofPattern("yyyy");
                    previousDate = ZonedDateTime.ofInstant(Instant.ofEpochMilli(miliseconds - duration), ZoneId.systemDefault()).format(formatter);
                } else if (chartType == 2) {
                    String pattern = "MMMM MM/yyyy".replace("/", DateFormatHelper.divider);
                    ZonedDateTime zonedDateTime = ZonedDateTime.ofInstant(Instant.ofEpochMilli(miliseconds - duration), ZoneId.systemDefault());
                    previousDate = ThemeHelper.capitalize(DateTimeFormatter.ofPattern(pattern).format(zonedDateTime));
                } else if (chartType == 0) {
                    DateTimeFormatter formatter = DateTimeFormatter.ofPattern("EEE");
                    long previousTime = miliseconds - duration;
                    ZonedDateTime zonedDateTime = ZonedDateTime.ofInstant(Instant.ofEpochMilli(previousTime), ZoneId.systemDefault());
                    String dayName = ThemeHelper.capitalize(formatter.format(zonedDateTime));
                    String dayNum = DateFormatHelper.formatDate(appContext, previousTime);
                    previousDate = StringUtils.join3(dayName, " ", dayNum);
                } else if (chartType == 1) {
                    Calendar calendar = Calendar.getInstance();
                    calendar.setTimeInMillis(miliseconds);
                    int firstDayOfWeek = AppUtils2.firstDayOfWeek;
                    if (firstDayOfWeek == 1) {
                        calendar.setFirstDayOfWeek(Calendar.SUNDAY);
                        calendar.set(Calendar.DAY_OF_WEEK, Calendar.SATURDAY);
                    } else if (firstDayOfWeek == 2) {
                        calendar.setFirstDayOfWeek(Calendar.SATURDAY);
                        calendar.set(Calendar.DAY_OF_WEEK, Calendar.FRIDAY);
                    } else {
                        calendar.setFirstDayOfWeek(Calendar.MONDAY);
                        calendar.set(Calendar.DAY_OF_WEEK, Calendar.SUNDAY);
                    }

                    long endWeek = calendar.getTimeInMillis();
                    calendar.add(Calendar.DAY_OF_WEEK, -7);
                    calendar.add(Calendar.HOUR_OF_DAY, 6);
                    long beginWeek = calendar.getTimeInMillis();
                    DateTimeFormatter formatter = BalanceChartBuilder.getFormatter(appContext, chartType);
                    String beginDate = ZonedDateTime.ofInstant(Instant.ofEpochMilli(beginWeek - duration), ZoneId.systemDefault()).format(formatter);
                    String endDate = ZonedDateTime.ofInstant(Instant.ofEpochMilli(endWeek - duration), ZoneId.systemDefault()).format(formatter);
                    previousDate = ComputeUtils.concat3(beginDate, " - ", endDate);
                } else {
                    DateTimeFormatter formatter = DateFormatHelper.getDateFormatter(appContext, 3);
                    previousDate = ZonedDateTime.ofInstant(Instant.ofEpochMilli(miliseconds - duration), ZoneId.systemDefault()).format(formatter);
                }

                // Entries are matched by position: the index of the tapped entry in the current
                // data set selects the previous entry at the same index, and an index out of range
                // adds no comparison line.
                int indexCurrentDataSet = dataSet.indexOf(e);
                if (indexCurrentDataSet >= 0 && indexCurrentDataSet < values.size()) {
                    float previousValue = ((Entry) values.get(indexCurrentDataSet)).getY();
                    if (previousValue != 0.0F) {
                        // Dividing by the absolute previous value keeps the sign tied to the
                        // direction of change; going from -200 to -100 gives (-100 + 200) / 200 =
                        // 0.5, shown as 50.00% with two fixed decimals.
                        float diff = (v - previousValue) / Math.abs(previousValue);
                        NumberFormat percent = NumberFormat.getPercentInstance();
                        percent.setMaximumFractionDigits(2);
                        percent.setMinimumFractionDigits(2);
                        String formattedPreviousEntry = CurrencyFormatter.formatForCurrency(
                                appContext,
                                currencyCode,
                                previousValue);
                        String percentDiff = percent.format(diff);

                        String joinedText = StringUtils.join5(label, "\n", previousDate, ": ", formattedPreviousEntry);
                        label = ComputeUtils.concat4(joinedText, " (", percentDiff, ")");
                    }
                    else {
                        NumberFormat.getPercentInstance().setMaximumFractionDigits(0);
                        // A previous value of zero has no defined percentage, so only the earlier
                        // date and amount are added.
                        label = ComputeUtils.concat5(label, "\n", previousDate, ": ",
                                CurrencyFormatter.formatForCurrency(appContext, currencyCode, previousValue));
                    }
                }
            }
        }
        else {
            // Without comparison data, the year and month types show full dates from
            // DateFormatHelper instead of the year or month pattern used above.
            long miliseconds = (long) e.getX();
            String label2;
            if (chartType == 3) {
                label2 = DateFormatHelper.formatDate(appContext, miliseconds);
            } else if (chartType == 2) {
                ZonedDateTime zonedDateTime = ZonedDateTime.ofInstant(Instant.ofEpochMilli(miliseconds), ZoneId.systemDefault());
                String monthName = ThemeHelper.capitalize(DateTimeFormatter.ofPattern("MMMM").format(zonedDateTime));
                label2 = StringUtils.join3(monthName, " ", DateFormatHelper.formatDate(appContext, miliseconds));
            } else if (chartType == 0) {
                ZonedDateTime zonedDateTime = ZonedDateTime.ofInstant(Instant.ofEpochMilli(miliseconds), ZoneId.systemDefault());
                String dayName = ThemeHelper.capitalize(DateTimeFormatter.ofPattern("EEE").format(zonedDateTime));
                String formattedDate = DateFormatHelper.formatDate(appContext, miliseconds);
                label2 = StringUtils.join3(dayName, " ", formattedDate);
            } else if (chartType == 1) {
                Calendar calendar = Calendar.getInstance();
                calendar.setTimeInMillis(miliseconds);
                int firstDayOfWeek = AppUtils2.firstDayOfWeek;
                if (firstDayOfWeek == 1) {
                    calendar.setFirstDayOfWeek(Calendar.SUNDAY);
                    calendar.set(Calendar.DAY_OF_WEEK, Calendar.SATURDAY);
                } else if (firstDayOfWeek == 2) {
                    calendar.setFirstDayOfWeek(Calendar.SATURDAY);
                    calendar.set(Calendar.DAY_OF_WEEK, Calendar.FRIDAY);
                } else {
                    calendar.setFirstDayOfWeek(Calendar.MONDAY);
                    calendar.set(Calendar.DAY_OF_WEEK, Calendar.SUNDAY);
                }

                long endWeek = calendar.getTimeInMillis();
                calendar.add(Calendar.DAY_OF_WEEK, -7);
                calendar.add(Calendar.HOUR_OF_DAY, 6);
                long beginWeek = calendar.getTimeInMillis();
                DateTimeFormatter formatter = BalanceChartBuilder.getFormatter(appContext, chartType);
                String beginDate = ZonedDateTime.ofInstant(Instant.ofEpochMilli(beginWeek), ZoneId.systemDefault()).format(formatter);
                String endDate = ZonedDateTime.ofInstant(Instant.ofEpochMilli(endWeek), ZoneId.systemDefault()).format(formatter);
                label2 = ComputeUtils.concat3(beginDate, " - ", endDate);
            } else {
                label2 = DateFormatHelper.formatDate(appContext, miliseconds);
            }
            String formatForCurrency = CurrencyFormatter.formatForCurrency(appContext, currencyCode, e.getY());
            label = ComputeUtils.concat3(label2, ": ", formatForCurrency);
        }

        View view;
        // On section 0, when isMultiUser is false, the Snackbar is attached to the overview's
        // floating button container if it is found.
        if (MainActivity.selectedSection == 0 && !outerScope) {
            view = ((AppCompatActivity) appContext).getWindow().getDecorView().findViewById(R.id.coordinatorlayout_overview_fab_container);
        }
        else {
            view = null;
        }
        if (view == null) {
            if (!outerScope) {
                view = ((AppCompatActivity) appContext).getWindow().getDecorView().findViewById(android.R.id.content);
                // Below Android R, or when isMultiUser is true, the chart's root view is used
                // instead of the window's content view.
                if (Build.VERSION.SDK_INT < Build.VERSION_CODES.R) {
                    view = chart.getRootView();
                }
            }
            else {
                view = chart.getRootView();
            }
        }
        // No Snackbar is shown when no anchor view could be found.
        if (view != null) {
            Snackbar.make(view, label, Snackbar.LENGTH_SHORT).show();
        }
    }

    /**
     * Leaves every field at its default, with isMultiUser false and the rest null; the chart role
     * needs its fields assigned before onValueSelected runs.
     */
    public AppUserContext() {
    }
}
