/*
 * Implements the accounts area of the budget app: a list fragment plus nested fragments for
 * account details, creating or editing an account, transferring money, reordering, per-account
 * options, confirmations and a full-screen details view. Most screens open the budget database
 * through BudgetDatabase or BudgetDbHelper, using the trial database file when
 * AppContext.isTrialMode is set, read or write account rows and close it again. They move between
 * screens with MainActivity.showFragment and popBackStack, and saves report back to the host
 * activity through ValueCallback.onValueChanged event codes. The static accountsThemeColor is
 * written by AccountsFragment and AccountNewFragment when they create their views and read by the
 * other nested fragments, while the static lastActionTime debounces taps across all of them. In
 * landscape the list keeps a selected account name and shows AccountDetailsFragment beside it,
 * removing it in onPause and reopening it in onResume.
 */
package com.valrotor.easybudget;

import com.google.android.material.dialog.MaterialAlertDialogBuilder;
import com.google.android.material.snackbar.Snackbar;
import androidx.appcompat.app.AlertDialog;

import androidx.fragment.app.Fragment;
import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;
import androidx.lifecycle.Lifecycle;

import android.app.Dialog;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.BaseBundle;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Parcelable;
import android.os.SystemClock;
import android.text.Html;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.widget.Toolbar;
import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.valrotor.easybudget.userAndSync.bankSync.BankSyncApi;
import com.valrotor.easybudget.util.customKeyboardAndEditText.CurrencyFormattedEditText;
import com.valrotor.easybudget.widgetsAndShortcuts.WidgetAccountValue;
import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.google.android.material.switchmaterial.SwitchMaterial;
import com.google.android.material.textfield.TextInputLayout;

import java.io.File;
import java.util.ArrayList;
import java.util.Locale;
import java.util.concurrent.ThreadPoolExecutor;

import unnamed.ErrorReporter;
import unnamed.AppUtils;
import unnamed.AppUtils2;
import unnamed.AccountData;
import unnamed.AccountNewClickListener;
import unnamed.AccountOptionsClickListener;
import unnamed.AccountOptionsListener;
import unnamed.AccountReorderClickListener;
import unnamed.AccountsUiTask;
import unnamed.ActionRunner;
import unnamed.Analytics;
import unnamed.AppFlags;
import unnamed.BankSyncCallback;
import unnamed.BudgetDatabase;
import unnamed.BundleUtils;
import unnamed.ClickDispatcher2;
import unnamed.ClickDispatcher3;
import unnamed.ComputeUtils;
import unnamed.CreditCard;
import unnamed.CurrencyFormatter;
import unnamed.CurrencyListFragment;
import unnamed.BudgetDbHelper;
import unnamed.DateFormatHelper;
import unnamed.DialogButtonListener;
import unnamed.DispatchingCallback;
import unnamed.ExchangeRateRepository;
import unnamed.QueryWrapper;
import unnamed.TaggedHolder;
import unnamed.RecyclerFabScrollListener;
import unnamed.FocusSwitchListener;
import unnamed.FragmentClickListener;
import unnamed.HiddenAccountActionListener;
import unnamed.HiddenAccountCheckListener;
import unnamed.ItemClickListener;
import unnamed.RecyclerSwipeCallback;
import unnamed.MultiCallback;
import unnamed.NetworkUtils;
import unnamed.PhotoLoader;
import unnamed.PhotoUtils;
import unnamed.TutorialClickListener;
import unnamed.ShowcaseLayout;
import unnamed.StringUtils;
import unnamed.SyncHelpers;
import unnamed.TaskRunnable2;
import unnamed.ViewUpdateDispatcher;
import unnamed.TextFormatter;
import unnamed.ThemeHelper;
import unnamed.TransferClickListener;
import unnamed.TransferSwitchListener;
import com.google.firebase.auth.FirebaseUser;
import unnamed.ValueCallback;
import unnamed.DateRange;

/**
 * List screen of accounts. It keeps the selected account for the landscape two-pane layout and
 * starts background loads of the list through AccountsLoader on AppContext.executor. It also
 * exposes entry points used by its listeners and tasks: openNewAccount, openAccountDetails,
 * refreshBankAccounts, applyAccountVisibility and updateAccountSelection.
 */
public class AccountsFragment extends Fragment {

    /**
     * Theme color index shared by every fragment in this file. It is written from the
     * accounts_page_theme_color preference (3 when unset) in AccountsFragment.onCreateView and
     * AccountNewFragment.onCreateView, and read by the nested fragments when they inflate and
     * style the toolbar. Being static, it keeps the last value written across fragment instances,
     * and it is 0 until one of those two methods runs.
     */
    public static int accountsThemeColor;

    /**
     * Generated once when the class loads; View.generateViewId returns an id that does not collide
     * with the ids generated from resources.
     */
    public static final int generatedViewId = View.generateViewId();

    /**
     * Elapsed-realtime timestamp of the last accepted tap, shared by every debounced action in
     * this file (openNewAccount, openCurrencyPicker, onAttachClick and the options actions). A tap
     * less than 300 ms after it is dropped: taps at 1000 ms and 1250 ms keep only the first.
     * Dropped taps do not move the timestamp.
     */
    public static long lastActionTime = 0L;

    /**
     * Raw color value resolved from backgroundColorNormal under the accounts theme in
     * onViewCreated; it is not a resource id.
     */
    public int themeBackgroundColor;

    /**
     * When it holds a showcase overlay, onPause removes that overlay from its parent.
     */
    public TutorialClickListener busyIndicator;

    public View rootView;

    public AppCompatActivity activity;

    /**
     * Saved under VARIABLE_3 in onSaveInstanceState and read back in onCreateView, so it survives
     * recreation unchanged.
     */
    public boolean hasSavedState = false;

    /**
     * Account shown in the details pane. It is null until chosen, filled with the first visible
     * account in landscape when nothing was restored, and saved under ACCOUNT across recreation.
     */
    public String selectedAccountName = null;

    /**
     * Built when the fragment is constructed, with a RecyclerSwipeCallback bound to this fragment;
     * an ItemTouchHelper reacts to gestures only once it has been attached to a RecyclerView with
     * attachToRecyclerView.
     */
    public final ItemTouchHelper lazyRunner = new ItemTouchHelper(new RecyclerSwipeCallback(0, this));

    /**
     * Restores the selected account and the saved flag before anything else, so onViewCreated and
     * onResume see the previous choice after recreation. It then reloads accountsThemeColor from
     * the preference before inflating, because ThemeHelper.inflateThemed receives the color here
     * and every nested fragment reads the same static afterwards.
     */
    @Override
    public final View onCreateView(LayoutInflater inflater,
                                   ViewGroup parent,
                                   Bundle savedInstanceState) {
        if (savedInstanceState != null) {
            hasSavedState = savedInstanceState.getBoolean(
                    "com.valrotor.easybudget.VARIABLE_3", false);
            selectedAccountName = savedInstanceState.getString(
                    "com.valrotor.easybudget.ACCOUNT", null);
        }
        activity = ((AppCompatActivity) requireActivity());
        accountsThemeColor = AppContext.appPrefs.getSharedPreferences(
                activity).getInt("accounts_page_theme_color", 3);
        return ThemeHelper.inflateThemed(activity, R.layout.fragment_accounts,
                inflater, parent, accountsThemeColor);
    }

    /**
     * Wires the screen after inflation. It resolves the theme background, styles the shared
     * toolbar and registers the menu. It then sets up either the FAB menu or the single FAB, picks
     * a default account in landscape, restores the list scroll state and starts loading accounts
     * off the main thread.
     */
    @Override
    public final void onViewCreated(View rootView,
                                    Bundle savedInstanceState) {
        this.rootView = rootView;

        // resolveAttribute with resolveRefs set to true follows references, so typedValue.data
        // ends up holding the final color of backgroundColorNormal under the accounts theme color.
        TypedValue typedValue = new TypedValue();
        ThemeHelper.createThemedContext(activity, accountsThemeColor).getTheme()
                .resolveAttribute(R.attr.backgroundColorNormal, typedValue, true);
        themeBackgroundColor = typedValue.data;
        int localThemeColor = accountsThemeColor;

        // Shows the drawer indicator again; the nested details, edit, transfer and options
        // fragments switch it off when they take over the toolbar.
        MainActivity.drawerController.setDrawerIndicatorEnabled(true);

        Toolbar toolbar = activity.findViewById(R.id.toolbar);
        toolbar.setTitle(activity.getString(R.string.accounts));
        // The shadow style is 0 in portrait and AppUtils.adsConsentCountK in landscape.
        int shadowStyle = activity.getResources()
                .getConfiguration().orientation ==
                    Configuration.ORIENTATION_PORTRAIT ? 0 : AppUtils.adsConsentCountK;
        // ThemeHelper(activity, 1) styles the activity toolbar with the shared theme color and the
        // orientation-dependent shadow style computed just above.
        ThemeHelper toolbarHelper = new ThemeHelper(activity, 1);
        toolbarHelper.styleToolbar(toolbar, localThemeColor, shadowStyle);

        AccountsMenuProvider menuProvider = new AccountsMenuProvider();
        // Tying the provider to getViewLifecycleOwner with STARTED shows the menu items while the
        // view is at least started and removes the provider when the view is destroyed, so views
        // created again do not stack duplicate menus.
        requireActivity().addMenuProvider(menuProvider,
                getViewLifecycleOwner(),
                Lifecycle.State.STARTED);

        // There are two FAB setups. With MainActivity.fabMenuEnabled and outside trial mode, an
        // expandable menu offers a new account (FragmentClickListener code 1) and bank sync (code
        // 2) and is attached to the account list through QueryWrapper. Otherwise the single FAB
        // uses code 0, its parent is made visible, the list gets a RecyclerFabScrollListener for
        // it, and the menu container is hidden.
        if (MainActivity.fabMenuEnabled && !AppContext.isTrialMode) {
            int backgroundColorResourceId;

            // Retrieve the color from the theme
            TypedValue colorTypedValue = new TypedValue();
            ThemeHelper.createThemedContext(activity, accountsThemeColor).getTheme()
                    .resolveAttribute(R.attr.color400, colorTypedValue, true);
            backgroundColorResourceId = colorTypedValue.resourceId;

            TaggedHolder fabMenu = new TaggedHolder(rootView);
            fabMenu.addItem(R.id.layout_fab_expense, true,
                    R.id.fab_menu_add_expense,
                    activity.getString(R.string.new_account),
                    new FragmentClickListener(this, 1));
            fabMenu.addItem(R.id.layout_fab_income, true,
                    R.id.fab_menu_add_income,
                    activity.getString(R.string.bank_sync),
                    new FragmentClickListener(this, 2));
            QueryWrapper fabMenuAttacher = new QueryWrapper(fabMenu);
            RecyclerView recyclerAccounts =
                    rootView.findViewById(R.id.recyclerview_accounts);
            fabMenuAttacher.attachToRecycler(recyclerAccounts);
        } else {
            // Normal FAB behavior
            FloatingActionButton fab = rootView.findViewById(R.id.fab_new_account);
            fab.setOnClickListener(new FragmentClickListener(this, 0));
            View fabParent = (View) fab.getParent();
            fabParent.setVisibility(View.VISIBLE);
            ErrorReporter.applyFabInsets(fabParent, null);

            RecyclerView recyclerAccounts = rootView.findViewById(
                    R.id.recyclerview_accounts);
            recyclerAccounts.addOnScrollListener(
                    new RecyclerFabScrollListener(fab, 0));

            // Hide the card if fab menu is not enabled
            rootView.findViewById(R.id.fab_menu_container).setVisibility(
                    View.GONE);
        }

        // The details pane in landscape needs an account at once. If none was restored, the first
        // account with use_account 0 or 1 in position order is chosen: for rows Wallet at position
        // 1 and Savings at position 2 that is Wallet. An empty table leaves the name empty, and
        // AccountDetailsFragment then falls back on its own.
        if (activity.getResources().getConfiguration().orientation ==
                Configuration.ORIENTATION_LANDSCAPE) {
            if (TextUtils.isEmpty(selectedAccountName)) {
                // Select first account if none selected
                Context context = activity.getApplicationContext();
                BudgetDbHelper databaseHelper;
                // Trial mode uses its own database file; otherwise the name comes from
                // AppContext.appPrefs. The same choice is repeated wherever BudgetDbHelper is
                // built in this file.
                if (!AppContext.isTrialMode) {
                    databaseHelper = new BudgetDbHelper(context,
                    AppContext.appPrefs.getDatabaseName(activity));
                } else {
                    databaseHelper = new BudgetDbHelper(context,
                            "fast_budget_trial_database.db");
                }
                SQLiteDatabase database =
                        databaseHelper.getWritableDatabase();
                String whereClause = "(use_account= 0 OR use_account= 1)";
                // try-with-resources closes the cursor before the database is closed below.
                try (Cursor cursor = database.query(
                        "account",
                        null,
                        whereClause,
                        null, null, null,
                        "position ASC")) {

                    if (cursor.moveToFirst()) {
                        int columnIndex = cursor.getColumnIndexOrThrow("name");
                        selectedAccountName = cursor.getString(columnIndex);
                    }
                }

                if (database.isOpen()) {
                    database.close();
                }
            }
        }

        RecyclerView recyclerView = rootView.findViewById(R.id.recyclerview_accounts);
        recyclerView.setHasFixedSize(true);
        // using a linear layout manager
        LinearLayoutManager layoutManager = new LinearLayoutManager(activity);
        // restore recyclerview state
        if (savedInstanceState != null) {
            // The saved state is given to the LinearLayoutManager before it is attached, so the
            // first layout pass of the list starts at the saved scroll position instead of the
            // top.
            Parcelable recyclerViewState = savedInstanceState.getParcelable(
                    "com.valrotor.easybudget.VARIABLE_4");
            if (recyclerViewState != null) {
                layoutManager.onRestoreInstanceState(recyclerViewState);
            }
        }
        recyclerView.setLayoutManager(layoutManager);

        // A mode 0 loader does the first fill of the list. The loader and a ViewUpdateDispatcher
        // built from it are wrapped in TaskRunnable2 and run on the shared AppContext.executor, so
        // the load happens off the main thread.
        AccountsLoader loader = new AccountsLoader(this, 0);
        ThreadPoolExecutor executor = AppContext.executor;
        ViewUpdateDispatcher callback = new ViewUpdateDispatcher(loader, 19);
        executor.execute(new TaskRunnable2(loader, callback, null, 28));

        AccountsUiTask uiTask = new AccountsUiTask(this, 1);
        // AccountsUiTask with code 1 runs on the main thread 600 ms after the view is set up.
        rootView.postDelayed(uiTask, 600L);

        ErrorReporter.prepareView(recyclerView);
    }

    /**
     * onPause removes the details pane in landscape, so each resume adds it again for
     * selectedAccountName. That name may be null when no account exists; AccountDetailsFragment
     * then falls back to the first account or leaves the pane empty.
     */
    @Override
    public final void onResume() {
        super.onResume();
        int orientation = activity.getResources().getConfiguration().orientation;
        if (orientation == Configuration.ORIENTATION_LANDSCAPE) {
            openAccountDetails(selectedAccountName);
        }
        Analytics.logEvent(activity, "Accounts");
    }

    /**
     * Saves the values that onCreateView and onViewCreated read back: the selected account under
     * ACCOUNT, hasSavedState under VARIABLE_3 and the LinearLayoutManager state under VARIABLE_4.
     * rootView is null when no view was created, and the scroll state is then skipped.
     */
    @Override
    public final void onSaveInstanceState(Bundle outState) {
        // Preserve the selected account
        outState.putString("com.valrotor.easybudget.ACCOUNT", selectedAccountName);
        outState.putBoolean("com.valrotor.easybudget.VARIABLE_3", hasSavedState);
        // Save scroll position
        RecyclerView accounts = null;
        if (rootView != null) {
            accounts = rootView.findViewById(R.id.recyclerview_accounts);
        }
        if (accounts != null) {
            Parcelable recyclerViewState =
                    accounts.getLayoutManager().onSaveInstanceState();
            outState.putParcelable("com.valrotor.easybudget.VARIABLE_4", recyclerViewState);
        }
    }

    /**
     * Removes the showcase overlay of busyIndicator, if any, and in landscape drops the
     * AccountDetailsFragment found under the tag that openAccountDetails uses. The isStateSaved
     * check matters because committing a transaction after state has been saved throws
     * IllegalStateException; in that case the pane is left in place.
     */
    @Override
    public final void onPause() {
        super.onPause();
        if (busyIndicator != null) {
            ShowcaseLayout overlay = busyIndicator.showcase;
            if (overlay != null) {
                overlay.removeFromParent();
            }
        }
        int orientation = activity.getResources().getConfiguration().orientation;
        if (orientation == Configuration.ORIENTATION_LANDSCAPE) {
            if (!activity.getSupportFragmentManager().isStateSaved()) {
                Fragment fragment = activity.getSupportFragmentManager()
                        .findFragmentByTag("fragment_account_details");
                if (fragment instanceof AccountDetailsFragment) {
                    FragmentManager fragmentManager = activity.getSupportFragmentManager();
                    FragmentTransaction fragmentTransaction =
                            fragmentManager.beginTransaction();
                    fragmentTransaction.remove(fragment);
                    fragmentTransaction.commit();
                }
            }
        }
    }

    /**
     * Cycles the visibility state of the named account and returns the value written through
     * updateAccountUseFlag. The mapping is -1 to 2, 0 to 1, 1 to 0 and 2 to -1, and setAccountUsed
     * gets 1 for the first two and 0 for the others. For useAccount 1, both columns become 0 and 0
     * is returned. A missing account returns -2. After closing the database it queues a mode 1
     * AccountsLoader to refresh the list.
     */
    public final int applyAccountVisibility(String name) {
        BudgetDatabase bank = new BudgetDatabase(activity);
        // Open database or create it
        bank.openWritableDatabase();
        AccountData account = bank.getAccountByName(name);
        if (account == null) {
            bank.close();
            return -2;
        }
        // Toggle the current state
        int useFlag;
        int syncState;
        switch (account.useAccount) {
            case -1:
                syncState = 2;
                useFlag = 1;
                break;
            case 0:
                syncState = 1;
                useFlag = 1;
                break;
            case 1:
                syncState = 0;
                useFlag = 0;
                break;
            case 2:
                syncState = -1;
                useFlag = 0;
                break;
            default:
                // A useAccount outside -1..2 returns -2 with no column changed and no refresh.
                return -2;
        }
        bank.updateAccountUseFlag(syncState, name);
        bank.setAccountUsed(useFlag, name);
        // Close database
        bank.close();

        // Refresh list
        AccountsLoader refreshTask = new AccountsLoader(this, 1);
        ThreadPoolExecutor executor = AppContext.executor;
        ViewUpdateDispatcher callback = new ViewUpdateDispatcher(refreshTask, 19);
        executor.execute(new TaskRunnable2(refreshTask, callback, null, 28));
        return syncState;
    }

    /**
     * Opens the new-account form from any screen, given only the host activity. flags 0 passes 5
     * to MainActivity.showFragment with no back-button tag; any other value passes 6 with
     * keep_back_btn, and flags also becomes the form's VARIABLE_1 mode. Free users at or over the
     * limit from AppContext.resolveProductTier get an info screen instead of the form. In
     * quotaMode 1 the same limit only triggers a toast.
     */
    public static void openNewAccount(AppCompatActivity hostActivity,
                                      int flags) {
        // A second tap within 300 ms of the last accepted one is ignored and does not reset the
        // timer.
        if (SystemClock.elapsedRealtime() - lastActionTime < 300L) {
            // clicked too soon
            return;
        }
        lastActionTime = SystemClock.elapsedRealtime();
        int stack;
        if (flags == 0) {
            stack = 5;
        } else {
            stack = 6;
        }
        // Check for limits
        int limit;
        int limits;
        if (!AppFlags.isPro) {
            Context applicationContext = hostActivity.getApplicationContext();
            BudgetDbHelper databaseHelper;
            if (!AppContext.isTrialMode) {
                databaseHelper = new BudgetDbHelper(applicationContext,
                        AppContext.appPrefs.getDatabaseName(hostActivity));
            } else {
                databaseHelper = new BudgetDbHelper(applicationContext,
                        "fast_budget_trial_database.db");
            }
            SQLiteDatabase writableDatabase =
                    databaseHelper.getWritableDatabase();
            // queryNumEntries with no selection counts every row of the account table, archived
            // ones included. With 3 rows and a tier limit of 3, the check below blocks the form.
            limit = (int) DatabaseUtils.queryNumEntries(writableDatabase,
                    "account", null, null);
            if (writableDatabase != null && writableDatabase.isOpen()) {
                writableDatabase.close();
            }
            limits = AppContext.resolveProductTier(hostActivity,
                    0);
            if (limit >= limits) {
                String newAccount = hostActivity.getString(
                        R.string.new_account);
                String message = ComputeUtils.concat3(
                        hostActivity.getString(R.string.max_account_number),
                        "\n\n",
                        hostActivity.getString(R.string.pro_version_remove_limit));
                // This is the ConfirmationFragment of the unnamed package, not the nested one
                // below. Its arguments carry the title under VARIABLE_3, the limit message under
                // VARIABLE_4 and 6 under VARIABLE_5.
                Fragment infoDialogFragment = new unnamed.ConfirmationFragment();
                Bundle bundle = BundleUtils
                        .createBundle("com.valrotor.easybudget.VARIABLE_1", 100, 1,
                                      "com.valrotor.easybudget.VARIABLE_2");
                bundle.putString("com.valrotor.easybudget.VARIABLE_3", newAccount);
                bundle.putString("com.valrotor.easybudget.VARIABLE_4", message);
                bundle.putInt("com.valrotor.easybudget.VARIABLE_5", 6);
                infoDialogFragment.setArguments(bundle);
                MainActivity.showFragment(hostActivity, stack,
                        infoDialogFragment, null, true,
                                flags == 0 ? null : "keep_back_btn", false, 1, 1, false);
                return;
            }
        }
        // In quota mode, reaching the limit only shows a long toast; the form still opens below.
        if (AppFlags.quotaMode == 1) {
            Context applicationContext = hostActivity.getApplicationContext();
            BudgetDbHelper databaseHelper;
            if (!AppContext.isTrialMode) {
                databaseHelper = new BudgetDbHelper(applicationContext,
                        AppContext.appPrefs.getDatabaseName(hostActivity));
            } else {
                databaseHelper = new BudgetDbHelper(applicationContext,
                        "fast_budget_trial_database.db");
            }
            SQLiteDatabase writableDatabase =
                    databaseHelper.getWritableDatabase();
            limit = (int) DatabaseUtils.queryNumEntries(writableDatabase,
                    "account", null, null);
            if (writableDatabase != null && writableDatabase.isOpen()) {
                writableDatabase.close();
            }
            limits = AppContext.resolveProductTier(hostActivity,
                    0);
            if (limit >= limits) {
                Toast.makeText(hostActivity,
                               hostActivity.getString(
                                R.string.over_quota_element),
                        Toast.LENGTH_LONG).show();
            }
        }
        // ID 0 makes AccountNewFragment take its create path. VARIABLE_1 becomes its mode, which
        // decides the toolbar styling and the event reported after saving.
        Fragment accountNewFragment = new AccountNewFragment();
        Bundle bundle = new Bundle();
        bundle.putInt("com.valrotor.easybudget.VARIABLE_1", flags);
        bundle.putInt("com.valrotor.easybudget.ID", 0);
        accountNewFragment.setArguments(bundle);

        MainActivity.showFragment(hostActivity,
                                  stack, accountNewFragment,
                                  "fragment_account_new", true,
                                  flags == 0 ? null : "keep_back_btn", false);

    }

    /**
     * In landscape, when name is the selected account, moves the selection to the first account
     * that still has use_account 0 or 1, in position order; if the query returns the same name,
     * nothing changes. name must be non-null because equals is called on it. Afterwards an
     * automatic sync is requested and AccountsUiTask code 0 runs through runOnUiThread, which runs
     * it at once when already on the main thread.
     */
    public final void reselectAccount(String name) {
        int orientation = activity.getResources().getConfiguration().orientation;
        if (orientation == Configuration.ORIENTATION_LANDSCAPE) {
            if (name.equals(selectedAccountName)) {
                // Select first account if the current one was removed
                Context context = activity.getApplicationContext();
                BudgetDbHelper databaseHelper;
                if (!AppContext.isTrialMode) {
                    databaseHelper = new BudgetDbHelper(context,
                    AppContext.appPrefs.getDatabaseName(activity));
                } else {
                    databaseHelper = new BudgetDbHelper(context,
                            "fast_budget_trial_database.db");
                }
                SQLiteDatabase writableDatabase =
                        databaseHelper.getWritableDatabase();
                String queryCondition = "(use_account= 0 OR use_account= 1)";
                try (Cursor cursor = writableDatabase.query(
                        "account",
                        null,
                        queryCondition,
                        null, null, null,
                        "position ASC")) {

                    if (cursor.moveToFirst()) {
                        int columnIndex = cursor.getColumnIndexOrThrow("name");
                        selectedAccountName = cursor.getString(columnIndex);
                    }
                }

                if (writableDatabase.isOpen()) {
                    writableDatabase.close();
                }
            }
        }

        // Schedule a sync
        SyncHelpers.requestAutoSync(activity, false,
                null, null);
        // Refresh list
        activity.runOnUiThread(new AccountsUiTask(this, 0));
    }

    /**
     * Starts a bank refresh. Without a network connection it returns silently, and without a
     * signed-in Firebase user it shows a dialog whose negative button is the sign-in action
     * (ItemClickListener code 0). Otherwise it shows a progress dialog and requests the user's ID
     * token. getIdToken(false) returns the cached token unless it has expired. BankSyncCallback
     * receives the dialog, the user and the reconnect value and keeps the dialog reference once
     * this method returns.
     */
    public final void refreshBankAccounts(int reconnect) {
        // Check if the network is available
        if (!NetworkUtils.isOnline(activity)) {
            return;
        }
        // If we don't have a current user ask for a login
        FirebaseUser user =
                AppContext.appPrefs.getFirebaseUser(activity);
        if (user == null) {
            MaterialAlertDialogBuilder dialogBuilder = new MaterialAlertDialogBuilder(
                    activity);
            dialogBuilder.setTitle(R.string.delete_account);
            dialogBuilder.setMessage(R.string.user_account_required);
            dialogBuilder.setPositiveButton(R.string.ok, new DialogButtonListener(11));
            dialogBuilder.setNegativeButton(R.string.sign_in,
                                            new ItemClickListener(this, 0));
            dialogBuilder.show();
            return;
        }
        // Start material progress bar
        LayoutInflater li = LayoutInflater.from(activity);
        View promptsView = li.inflate(R.layout.dialog_progress,
                null);
        TextView progressMessage = promptsView.findViewById(R.id.textview_progress_message);
        progressMessage.setText(activity.getString(R.string.wait) + "...");
        MaterialAlertDialogBuilder alertDialogBuilder = new MaterialAlertDialogBuilder(
                activity);
        MaterialAlertDialogBuilder params = alertDialogBuilder;
        // Set layout view to alert dialog builder
        params.setView(promptsView);
        // Set cancellation behaviour
        params.setCancelable(false);
        // With setCancelable(false), back or an outside tap cannot dismiss the dialog while the
        // token request is pending.
        AlertDialog dialog = alertDialogBuilder.create();
        dialog.show();

        user.getIdToken(false)
                .addOnCompleteListener(
                        new BankSyncCallback(this, dialog, user,
                                reconnect));
    }

    /**
     * Stores the name first, so onSaveInstanceState keeps it, then shows AccountDetailsFragment
     * with the name under ACCOUNT. The fragment_account_details tag is what onPause searches for
     * when it removes the pane in landscape.
     */
    public final void openAccountDetails(String name) {
        // Preserve the selected account
        selectedAccountName = name;
        Fragment accountDetailsFragment =
                new AccountDetailsFragment();
        Bundle bundle = new Bundle();
        bundle.putString("com.valrotor.easybudget.ACCOUNT", name);
        accountDetailsFragment.setArguments(bundle);
        MainActivity.showFragment(activity, 2,
                                  accountDetailsFragment,
                                  "fragment_account_details", true, null, false);
    }

    /**
     * Refreshes the list with an AccountsLoader of the given mode. When recoverName is non-empty,
     * it becomes the selected account and its details are reopened in landscape. With no activity,
     * or a root view not attached to a window, the method returns before loading or selecting
     * anything, so calls arriving after the view left the window do nothing.
     */
    public final void updateAccountSelection(int refreshMode,
                                             String recoverName) {
        if (activity == null) return;
        if (rootView == null || !rootView.isAttachedToWindow()) return;

        // Refresh list
        AccountsLoader loader = new AccountsLoader(this, refreshMode);
        ThreadPoolExecutor executor = AppContext.executor;
        ViewUpdateDispatcher callback = new ViewUpdateDispatcher(loader, 19);
        executor.execute(new TaskRunnable2(loader, callback, null, 28));
        if (!TextUtils.isEmpty(recoverName)) {
            // Preserve the selected account
            selectedAccountName = recoverName;
            int orientation = activity.getResources().getConfiguration().orientation;
            if (orientation == Configuration.ORIENTATION_LANDSCAPE) {
                openAccountDetails(selectedAccountName);
            }
        }
    }

    /**
     * Runs TaskRunnable2 code 4 on the main looper after delay milliseconds, optionally showing a
     * cancelable progress dialog first. The task receives that dialog, or null when showProgress
     * is false.
     */
    public final void postDelayedWithProgress(long delay, boolean showProgress) {
        Dialog progressDialog = null;
        if (showProgress) {
            LayoutInflater inflater = LayoutInflater.from(activity);
            View promptsView =
                    inflater.inflate(R.layout.dialog_progress,
                            null);
            TextView progressMessage = promptsView.findViewById(R.id.textview_progress_message);
            progressMessage.setText(activity.getString(
                    R.string.wait) + "...");
            MaterialAlertDialogBuilder alertDialogBuilder = new MaterialAlertDialogBuilder(
                    activity);
            MaterialAlertDialogBuilder params = alertDialogBuilder;
            // Set layout view to alert dialog builder
            params.setView(promptsView);
            // Set cancellation behaviour
            params.setCancelable(true);
            progressDialog = alertDialogBuilder.create();
            progressDialog.show();
        }
        Handler handler = new Handler(Looper.getMainLooper());
        handler.postDelayed(new TaskRunnable2(this, this,
                progressDialog, 4), delay);
    }

    // Manage the account details in single pane
    public static class AccountDetailsFragment extends Fragment {

        public int themeColor;
        /**
         * Name of the shown account. It comes from the arguments and is then replaced by the name
         * of the account actually found, which differs when the fallback picked the first account.
         */
        public String accountName;
        public View rootView;
        public AppCompatActivity activity;
        /**
         * One listener serves the days, weeks and months labels; onViewCreated clicks one of them
         * at the end to load the stored range.
         */
        public final AccountDetailRangeClickListener rangeListener =
                new AccountDetailRangeClickListener(this);

        /**
         * getArguments() must be non-null here; openAccountDetails supplies them.
         */
        @Override
        public final View onCreateView(LayoutInflater inflater,
                                       ViewGroup parent,
                                       Bundle savedInstanceState) {
            activity = ((AppCompatActivity) requireActivity());
            // The name comes only from the getArguments(). If it is not found, the first account from
            // getAccounts(false, true) is shown instead.
            accountName = getArguments().getString("com.valrotor.easybudget.ACCOUNT",
                    null);
            return ThemeHelper.inflateThemed(activity,
                    R.layout.fragment_account_details,
                    inflater, parent, AccountsFragment.accountsThemeColor);
        }

        /**
         * Fills the details card: the toolbar in portrait, the menu, the account lookup with its
         * fallback, the title with the currency code, the balance, an optional exchange-rate line,
         * the last-used date or the bank-sync status, the creation date, the notes, and finally
         * the chart range.
         */
        @Override
        public final void onViewCreated(View rootView,
                                        Bundle savedInstanceState) {
            this.rootView = rootView;
            int localThemeColor = AccountsFragment.accountsThemeColor;

            // This fragment styles the toolbar only in portrait; in landscape it sits in the pane
            // beside the list, and the toolbar stays as AccountsFragment styled it.
            if (activity.getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
                MainActivity.drawerController.setDrawerIndicatorEnabled(false);

                Toolbar toolbar = activity.findViewById(R.id.toolbar);
                ThemeHelper toolbarHelper = new ThemeHelper(activity, 1);
                toolbarHelper.styleToolbar(toolbar, localThemeColor, 0);
            }

            // Registered with RESUMED, unlike the STARTED used by the other screens in this file,
            // so its items exist only while this fragment is resumed.
            AccountDetailsMenu menuProvider = new AccountDetailsMenu(
                    this, localThemeColor);
            requireActivity().addMenuProvider(menuProvider,
                    getViewLifecycleOwner(),
                    Lifecycle.State.RESUMED);

            // The cast relies on the landscape tablet layout having a ScrollView root. Its first
            // child goes to ErrorReporter.prepareView, while other configurations pass the list
            // container.
            if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE && AppContext.isTablet(activity)) {
                ScrollView scrollView = (ScrollView) this.rootView;
                ErrorReporter.prepareView(scrollView.getChildAt(0));
            } else {
                ErrorReporter.prepareView(rootView.findViewById(
                    R.id.linearlayout_account_details_list_container));
            }

            TextView mexDays = rootView.findViewById(R.id.textview_days_details_account);
            mexDays.setOnClickListener(rangeListener);
            TextView mexWeeks = rootView.findViewById(R.id.textview_weeks_details_account);
            mexWeeks.setOnClickListener(rangeListener);
            TextView mexMonths = rootView.findViewById(R.id.textview_months_details_account);
            mexMonths.setOnClickListener(rangeListener);

            long creationDate;
            String currency;
            BudgetDatabase bank = new BudgetDatabase(activity);
            bank.openWritableDatabase();
            AccountData account = bank.getAccountByName(accountName);
            if (account == null) {
                // When the name is missing or no longer matches, the first entry of
                // getAccounts(false, true) is shown instead.
                ArrayList<AccountData> accounts = bank.getAccounts(false,
                        true);
                if (!accounts.isEmpty()) {
                    account = accounts.get(0);
                }
            }
            // Close database
            bank.close();

            // With no accounts at all, portrait leaves the screen by popping the back stack, and
            // landscape just returns with the pane unfilled.
            if (account == null) {
                if (activity.getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
                    FragmentManager fragmentManager = activity.getSupportFragmentManager();
                    fragmentManager.popBackStack();
                }
                return;
            }
            accountName = account.name;

            creationDate = account.creationTime;
            currency = account.currency;
            // Currency strings hold a code and a label joined by a dash. Removing spaces before
            // splitting gives the code: "EUR - Euro" becomes "EUR-Euro", so elements[0] is "EUR".
            // A string without a dash yields itself.
            String[] elements = currency.replaceAll(" ", "").split("-");
            TextView name = rootView.findViewById(R.id.textview_account_details_name);
            name.setText(String.join("", account.name, " (", elements[0], ")"));

            double balance = account.value;
            TextView total = rootView.findViewById(R.id.textview_account_details_balance);
            total.setText(CurrencyFormatter.formatForCurrency(activity, currency, balance));
            total.setTextColor(CurrencyFormatter.amountColor(activity, balance));

            // The line appears only for a currency different from AppUtils2.appInstallId with a
            // nonzero rate, which also keeps the divisions below away from zero. With rate 0.8 and
            // balance 200, rateText formats 1 / 0.8 = 1.25 and text formats 200 / 0.8 = 250.
            if (!currency.equals(AppUtils2.appInstallId) &&
                    account.getExchangeRate() != 0.0) {
                rootView.findViewById(
                        R.id.linearlayout_account_details_currency_exchange_rate).setVisibility(View.VISIBLE);
                String sourceCode = elements[0];
                String rateText = CurrencyFormatter.formatInCurrency(
                                             1.0 / account.getExchangeRate(),
                        AppUtils2.appInstallId, 6, 1);
                String mainCurrencyCode = AppUtils2.cachedVersion;
                String text = CurrencyFormatter.formatDefault(activity, balance / account.getExchangeRate());
                String exchangeRateString = ComputeUtils.appendThree(
                        StringUtils.builderOf(
                                "1 ", sourceCode, " = ", rateText, " "),
                        mainCurrencyCode, "  \u279c  ", text);
                TextView accountCurrencyExchangeRate = rootView.findViewById(R.id.textview_account_details_currency_exchange_rate);
                accountCurrencyExchangeRate.setText(exchangeRateString);
            } else {
                rootView.findViewById(
                        R.id.linearlayout_account_details_currency_exchange_rate).setVisibility(View.GONE);
            }

            // Update last used based on newest transaction date
            TextView bankSyncIdView = rootView.findViewById(R.id.textview_account_details_bank_sync_data);
            // Accounts without bank sync show a last-used date and the initial amount. The
            // database, closed above, is reopened only for the transaction query.
            if (TextUtils.isEmpty(account.bankSyncId)) {
                bankSyncIdView.setVisibility(View.GONE);

                TextView lastUsed = rootView.findViewById(R.id.textview_account_details_last_used);
                bank.openWritableDatabase();
                // Find transactions for account
                try (Cursor query = bank.queryTransactionsByAccount(account.name)) {
                    if (query.moveToFirst()) {
                        long currentTimestamp = System.currentTimeMillis();
                        long date;
                        // Walks rows from the first until one is dated at or before now, skipping
                        // future scheduled records. If every row is in the future, the loop stops
                        // at the last row and keeps its date. A date of 0 or less falls back to
                        // the creation date.
                        do {
                            date = query.getLong(query.getColumnIndexOrThrow("date"));
                            // Skip scheduled future records
                        } while (date > currentTimestamp && query.moveToNext());
                        if (date > 0L) {
                            lastUsed.setText(DateFormatHelper.formatDate(activity, date));
                        } else {
                            // Set creation date
                            lastUsed.setText(DateFormatHelper.formatDate(activity, creationDate));
                        }
                    } else {
                        // Set creation date
                        lastUsed.setText(DateFormatHelper.formatDate(activity, creationDate));
                    }
                }
                // Close database
                bank.close();

                TextView initialAmount = rootView.findViewById(R.id.textview_account_details_initial_amount);
                initialAmount.setText(CurrencyFormatter.formatForCurrency(activity, currency, account.initialFunds));
            } else {
                rootView.findViewById(R.id.linearlayout_account_details_last_used).setVisibility(View.GONE);
                rootView.findViewById(R.id.linearlayout_account_details_initial_amount).setVisibility(View.GONE);

                // Set busy message
                bankSyncIdView.setText(" \n...\n ");
                // The three-line placeholder stays in place when no user is signed in, because no
                // refresh is requested then.
                bankSyncIdView.setVisibility(View.VISIBLE);

                // Fetch data and refresh view
                FirebaseUser user = AppContext.appPrefs.getFirebaseUser(activity);
                if (user != null) {
                    // MultiCallback code 12 receives the result together with bankSyncIdView.
                    BankSyncApi.refreshConnection(activity, user.getUid(),
                                                 account.bankSyncConnectionId, 1, 0,
                                                 new MultiCallback(12, this, bankSyncIdView));
                }
            }

            TextView creationDateView = rootView.findViewById(R.id.textview_account_details_creation_date);
            creationDateView.setText(DateFormatHelper.formatDate(activity, creationDate));

            String notes = account.notes;
            // Empty notes hide the parent container of the notes view, not only the text view
            // itself.
            if (TextUtils.isEmpty(notes)) {
                ViewGroup notesContainer = (ViewGroup) rootView.findViewById(
                        R.id.textview_account_details_notes).getParent();
                notesContainer.setVisibility(View.GONE);
            } else {
                TextView notesView = rootView.findViewById(R.id.textview_account_details_notes);
                notesView.setText(notes);
                // post queues TaskRunnable2 code 5, with the view and the text, to run on the main
                // thread after onViewCreated returns.
                notesView.post(new TaskRunnable2(this, notesView, notes, 5));
            }

            // A stored range of 2 clicks months, 1 (the default) clicks weeks, and any other value
            // clicks days. performClick goes through rangeListener, so the same code runs as for a
            // user tap.
            int range = AppContext.appPrefs.getSharedPreferences(activity)
                    .getInt("pref_account_details_range", 1);
            if (range == 2) {
                mexMonths.performClick();
            } else if (range == 1) {
                mexWeeks.performClick();
            } else {
                mexDays.performClick();
            }
        }
    }

    // Manage the new account and edit account view
    public static class AccountNewFragment extends Fragment {

        /**
         * The fragment serves both creation and editing: idNew 0 means a new account, and any
         * other value is the _id of the account row to edit.
         */
        public int idNew;
        /**
         * Mode from VARIABLE_1. Mode 0 styles the main toolbar and, after saving, re-enables the
         * drawer indicator and reports event 6. Other values skip the styling and report event
         * 503.
         */
        public int mode;
        public AppCompatActivity activity;
        public View rootView;

        @Override
        public final View onCreateView(LayoutInflater inflater,
                                       ViewGroup parent,
                                       Bundle savedInstanceState) {
            // Writes the static accountsThemeColor too, so the form gets the current accounts
            // theme even when openNewAccount opens it from another screen.
            activity = ((AppCompatActivity) requireActivity());
            idNew = getArguments().getInt("com.valrotor.easybudget.ID", 0);
            mode = getArguments().getInt("com.valrotor.easybudget.VARIABLE_1", 0);
            accountsThemeColor = AppContext.appPrefs.getSharedPreferences(
                    activity).getInt("accounts_page_theme_color", 3);
            return ThemeHelper.inflateThemed(activity, R.layout.fragment_account_new,
                    inflater, parent, accountsThemeColor);
        }

        @Override
        public final void onViewCreated(View rootView,
                                        Bundle savedInstanceState) {
            this.rootView = rootView;

            // On tablets the modal card width is a fraction of the screen width: 2/5 in landscape,
            // 2/3 on 10-inch tablets in portrait, and the layout width otherwise. Integer math
            // multiplies first, so 2560 px gives 5120 / 5 = 1024 and 1600 px gives 3200 / 3 =
            // 1066.
            if (AppContext.isTablet(activity)) {
                CardView cardView = rootView.findViewById(R.id.cardview_modal_account_new);
                LinearLayout.LayoutParams params = (LinearLayout.LayoutParams)cardView.getLayoutParams();
                DisplayMetrics metrics = getResources().getDisplayMetrics();
                int width = metrics.widthPixels;
                if (activity.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
                    params.width = width * 2/5;
                } else {
                    if (AppContext.isTablet10Inches(activity)) {
                        params.width = width * 2/3;
                    }
                }
            }

            Toolbar toolbar = activity.findViewById(R.id.toolbar);
            int localThemeColor = AccountsFragment.accountsThemeColor;
            MainActivity.drawerController.setDrawerIndicatorEnabled(false);
            // Only mode 0 restyles the activity toolbar, with style -1.
            if (mode == 0) {
                ThemeHelper toolbarHelper = new ThemeHelper(activity, 1);
                toolbarHelper.styleToolbar(toolbar, localThemeColor, -1);
            }

            AccountsMenuProvider menuProvider = new AccountsMenuProvider();
            requireActivity().addMenuProvider(menuProvider,
                    getViewLifecycleOwner(),
                    Lifecycle.State.STARTED);

            ErrorReporter.prepareView(rootView);

            // Run an automatic sync if the last one is older than two minutes
            if (SystemClock.elapsedRealtime() - SyncHelpers.lastAutoSyncTime > 120000L) {
                SyncHelpers.requestAutoSync(activity, false, null, null);
            }

            // selectedCurrency shows the chosen currency string; its click listener is set further
            // down, by the new-account path or by showSelectedCurrency.
            TextView selectedCurrency = rootView.findViewById(R.id.textview_account_new_currency_selected);
            SwitchMaterial autoRate =
                    rootView.findViewById(R.id.switchmaterial_account_new_auto_exchange_rate);
            // The switch is reset before its listener is attached, so this change does not reach
            // ExchangeRateSwitchListener; later setChecked calls do.
            autoRate.setChecked(false);
            autoRate.setOnCheckedChangeListener(new ExchangeRateSwitchListener(this,
                    selectedCurrency));

            // Account currency exchange rate
            String tag = "FA-N1-" + System.currentTimeMillis();
            CurrencyFormattedEditText currencyExchangeRate =
                    rootView.findViewById(R.id.customedittext_account_new_currency_exchange_rate);
            // The exchange-rate field is set up without a currency argument. The initial balance
            // below gets AppUtils2.appInstallId until showSelectedCurrency changes it.
            currencyExchangeRate.setup(activity,
                    null, tag, AccountsFragment.accountsThemeColor,
                    rootView.findViewById(R.id.
                            textinputlayout_account_new_currency_exchange_rate));
            currencyExchangeRate.spacerView = rootView.findViewById(R.id.space_expandable);
            currencyExchangeRate.setOnClickListener(new ClickDispatcher3(autoRate, 5));

            // Account initial balance
            tag = "FA-N2-" + System.currentTimeMillis();
            CurrencyFormattedEditText initialBalance =
                    rootView.findViewById(R.id.customedittext_account_new_initial_value);
            initialBalance.setup(activity,
                    null, tag, AccountsFragment.accountsThemeColor,
                    AppUtils2.appInstallId, rootView.
                    findViewById
                    (R.id.textinputlayout_account_new_initial_value));
            initialBalance.spacerView = rootView.findViewById(R.id.space_expandable);

            // Builds the hint from the label without its colon, followed by a formatted zero:
            // "Initial amount:" becomes "Initial amount" plus the formatted 0.
            String hint = activity.getString(R.string.initial_amount).replace(":", "");
            String amount = CurrencyFormatter.formatInCurrency(0.0, null, -1, 0);
            initialBalance.setHint(hint + " " + amount);

            EditText name = rootView.findViewById(R.id.edittext_account_new_name);
            // FocusSwitchListener gets both amount fields; the name field uses code 0 and the
            // notes field code 1.
            name.setOnFocusChangeListener(new FocusSwitchListener(
                    currencyExchangeRate, initialBalance, 0));
            EditText notes = rootView.findViewById(R.id.edittext_account_new_notes);
            notes.setOnFocusChangeListener(new FocusSwitchListener(
                    currencyExchangeRate, initialBalance, 1));
            TextInputLayout notesLayout = rootView.findViewById(
                    R.id.textinputlayout_account_new_notes);
            // Strips both the ASCII colon and the full-width colon U+FF1A, so "Notes:" becomes
            // "Notes (optional)".
            notesLayout.setHint(activity.getString(R.string.notes).replace(
                    ":", "").replace("\uff1a", "")
                    + " (" + activity.getString(R.string.optional) + ")");

            // For a new account, the currency starts as AppUtils2.appInstallId and
            // AccountNewClickListener code 1 handles taps on it. Auto rate follows AppFlags.isPro,
            // and the exchange-rate row stays hidden.
            if (idNew == 0) {
                selectedCurrency.setText(AppUtils2.appInstallId);
                selectedCurrency.setOnClickListener(new AccountNewClickListener(this,
                        1));
                autoRate.setChecked(AppFlags.isPro);
                rootView.findViewById(
                        R.id.linearlayout_account_new_currency_exchange_rate).setVisibility(View.GONE);
            } else {
                TextView title = rootView.findViewById(R.id.textview_account_new_title);
                title.setText(activity.getString(R.string.edit_account));
                Context context = activity.getApplicationContext();
                BudgetDbHelper databaseHelper;
                if (!AppContext.isTrialMode) {
                    databaseHelper = new BudgetDbHelper(context,
                    AppContext.appPrefs.getDatabaseName(activity));
                } else {
                    databaseHelper = new BudgetDbHelper(context,
                            "fast_budget_trial_database.db");
                }
                SQLiteDatabase writableDatabase =
                        databaseHelper.getWritableDatabase();
                // Selects the account row whose _id equals idNew; readSnapshot turns the cursor
                // into AccountData objects, and the first of them, if any, is edited.
                String where = StringUtils.appendInt(idNew, "_id=");
                ArrayList<AccountData> accounts = BudgetDatabase.readSnapshot(
                        writableDatabase.query("account", null, where, null, null, null, null));
                AccountData account = accounts.isEmpty() ? null : accounts.get(0);
                if (writableDatabase != null && writableDatabase.isOpen()) {
                    writableDatabase.close();
                }

                // When the row is gone, the form is popped and a red error snackbar is shown on
                // the root view.
                if (account == null) {
                    FragmentManager fragmentManager = activity.getSupportFragmentManager();
                    fragmentManager.popBackStack();
                    Snackbar snackbar = Snackbar.make(rootView,
                            activity.getString(R.string.error),
                            Snackbar.LENGTH_LONG);
                    snackbar.setBackgroundTint(activity.getColor(R.color.red_primary_color_300));
                    snackbar.setTextColor(activity.getColor(R.color.black)).show();
                    return;
                }

                // Set values
                name.setText(account.name);
                notes.setText(account.notes);
                // Order matters here. showSelectedCurrency clears the exchange-rate field, so the
                // stored rate must be set after it. Because the switch is still unchecked at that
                // point, that call starts no automatic rate fetch; the setChecked below goes
                // through ExchangeRateSwitchListener.
                showSelectedCurrency(account.currency);
                // Account currency exchange rate
                currencyExchangeRate.setValue(account.getExchangeRate());
                // Auto rate is turned on only when the account has autoExchangeRateUpdate 1 and
                // the user is pro.
                autoRate.setChecked(account.autoExchangeRateUpdate == 1 &&
                                             AppFlags.isPro);
                initialBalance.setValue(account.initialFunds);
                // For bank-synced accounts the initial amount is hidden and the currency is
                // locked: its click listener is removed and the row is painted in the theme's
                // normal background.
                if (account.isBankSynced()) {
                    rootView.findViewById(
                            R.id.linearlayout_account_new_initial_amount_container).setVisibility(View.GONE);
                    TypedValue colorTypedValue = new TypedValue();
                    ThemeHelper.createThemedContext(activity, AccountsFragment.accountsThemeColor)
                            .getTheme()
                            .resolveAttribute(R.attr.backgroundColorNormal, colorTypedValue, true);
                    int backgroundColor = colorTypedValue.data;
                    selectedCurrency.setOnClickListener(null);
                    selectedCurrency.setBackgroundColor(backgroundColor);
                }
            }

            // AccountNewClickListener code 2 is the cancel button, and code 0 is the save button.
            Button cancelButton = rootView.findViewById(R.id.button_account_new_back);
            cancelButton.setOnClickListener(new AccountNewClickListener(this, 2));
            Button addButton = rootView.findViewById(R.id.button_account_new_save);
            addButton.setOnClickListener(new AccountNewClickListener(this, 0));
        }

        /**
         * Applies a newly chosen currency. It updates the label and its listener, clears the
         * exchange rate so no rate from the previous currency survives, sets the initial balance
         * currency, and shows or hides the exchange-rate row. The row is shown when the code
         * differs from AppUtils2.cachedVersion: for "USD - US Dollar" against "EUR", the preamble
         * reads "1 EUR =" and the secondary label reads "USD".
         */
        public final void showSelectedCurrency(String currencyName) {
            TextView selectedCurrency = rootView.findViewById(R.id.textview_account_new_currency_selected);
            selectedCurrency.setText(currencyName);
            // A new ClickDispatcher2 code 3 is bound on every call, so taps carry the current
            // currency name.
            selectedCurrency.setOnClickListener(new ClickDispatcher2(3,
                    this, currencyName));

            // Reset account currency exchange rate
            CurrencyFormattedEditText currencyExchangeRate = rootView.findViewById(
                    R.id.customedittext_account_new_currency_exchange_rate);
            currencyExchangeRate.clearValue();

            CurrencyFormattedEditText initialBalance = rootView.findViewById(
                    R.id.customedittext_account_new_initial_value);
            initialBalance.setCurrency(currencyName);

            String currency = currencyName.replaceAll(" ", "").split("-")[0];
            if (!AppUtils2.cachedVersion.equals(currency)) {
                // Show current exchange rate
                rootView.findViewById(
                        R.id.linearlayout_account_new_currency_exchange_rate).setVisibility(View.VISIBLE);

                TextView exchangeRatePreamble = rootView.findViewById(
                        R.id.textview_account_new_currency_exchange_rate_preamble);
                exchangeRatePreamble.setText("1 " + AppUtils2.cachedVersion + " =");

                TextView exchangeRateSecondaryCurrency = rootView.findViewById(
                        R.id.textview_account_new_currency_exchange_rate_secondary_currency);
                exchangeRateSecondaryCurrency.setText(currency);
                // A rate is fetched only for pro users with auto rate switched on; MultiCallback
                // code 13 receives it together with the target code.
                if (AppFlags.isPro) {
                    SwitchMaterial autoRate =
                            rootView.findViewById(R.id.switchmaterial_account_new_auto_exchange_rate);
                    if (autoRate.isChecked()) {
                        ExchangeRateRepository exchangeRateRepository = new ExchangeRateRepository(activity);
                        exchangeRateRepository.fetchRate(AppUtils2.cachedVersion, currency,
                                new MultiCallback(13, this,
                                currency));
                    }
                }
                return;
            }
            // Hide current exchange rate
            rootView.findViewById(
                    R.id.linearlayout_account_new_currency_exchange_rate).setVisibility(View.GONE);
        }

        /**
         * Finishes a save. bank must already be open, and this method closes it. The
         * accounts_with_different_currency flag becomes true when the currency differs from
         * AppUtils2.appInstallId. It becomes false when the currency equals it and
         * countAccountsWithCurrency(AppUtils2.appInstallId) returns 0; otherwise it is left as it
         * is. Then a sync is requested, AppContext.updateCurrency records the currency, the form
         * is popped and the activity is notified.
         */
        public final void saveAccount(BudgetDatabase bank, String name, String currency) {
            // Update key for multiple currencies
            if (!AppUtils2.appInstallId.equals(currency)) {
                AppContext.appPrefs.getSharedPreferences(activity)
                        .edit()
                        .putBoolean("accounts_with_different_currency", true)
                        .apply();
            } else if (bank.countAccountsWithCurrency(AppUtils2.appInstallId) == 0) {
                AppContext.appPrefs.getSharedPreferences(activity)
                        .edit()
                        .putBoolean("accounts_with_different_currency", false)
                        .apply();
            }

            // Close database
            bank.close();

            // Schedule a sync
            SyncHelpers.requestAutoSync(activity, false,
                    null, null);
            AppContext.updateCurrency(name, currency);
            FragmentManager fragmentManager = activity.getSupportFragmentManager();
            fragmentManager.popBackStack();
            // Mode 0 reports event 6 with a DateRange whose first value is 2 for a new account and
            // 0 for an edit. Other modes report event 503 with TRUE and 30. The cast requires the
            // host activity to implement ValueCallback.
            if (mode == 0) {
                MainActivity.drawerController.setDrawerIndicatorEnabled(true);
                ((ValueCallback) activity).onValueChanged(6,
                        new DateRange(idNew == 0 ? 2 : 0, name), 0);
                return;
            }
            ((ValueCallback) activity).onValueChanged(503,
                    Boolean.TRUE, 30);
        }

        /**
         * Hides the system keyboard of whichever view has focus, then the custom keyboards of both
         * amount fields, before the next screen is shown.
         */
        public final void clearAmountInputs() {
            View currentFocus = activity.getCurrentFocus();
            if (currentFocus != null) {
                ((InputMethodManager) activity.getSystemService(
                                Context.INPUT_METHOD_SERVICE)).hideSoftInputFromWindow(currentFocus.getWindowToken(), 0);
            }
            CurrencyFormattedEditText currencyExchangeRate = rootView.findViewById(
                    R.id.customedittext_account_new_currency_exchange_rate);
            currencyExchangeRate.closeKeyboard();
            CurrencyFormattedEditText initialBalance = rootView.findViewById(
                    R.id.customedittext_account_new_initial_value);
            initialBalance.closeKeyboard();
        }

        /**
         * Debounced like the other navigation actions, and closes the keyboards first. It then
         * opens CurrencyListFragment with the current currency under VARIABLE_1, 1 under
         * VARIABLE_4 and the shared theme color under VARIABLE_5.
         */
        public final void openCurrencyPicker(String selectedCurrency) {
            if (SystemClock.elapsedRealtime() - lastActionTime < 300L) {
                // clicked too soon
                return;
            }
            lastActionTime = SystemClock.elapsedRealtime();

            clearAmountInputs();

            Fragment currencyListFragment = new CurrencyListFragment();
            Bundle bundle = new Bundle();
            bundle.putString("com.valrotor.easybudget.VARIABLE_1",
                    selectedCurrency);
            bundle.putInt("com.valrotor.easybudget.VARIABLE_4", 1);
            bundle.putInt("com.valrotor.easybudget.VARIABLE_5", accountsThemeColor);
            currencyListFragment.setArguments(bundle);

            MainActivity.showFragment(activity, 6,
                    currencyListFragment, null, true, "keep_back_btn", false);
        }
    }

    // Manage the transfer between accounts view
    public static class AccountTransferFragment extends Fragment {

        /**
         * Used when the arguments carry no VARIABLE_5 mode.
         */
        public static final int defaultMode = 0;
        public int themeColor;
        /**
         * Caller mode from VARIABLE_5. It picks the theme preference (1 for credit cards, 4 for
         * overview, any other value for accounts). Mode 3 with pro turns the scheduled switch on,
         * and saveAndReturn reports a different event for each mode from 0 to 4.
         */
        public int mode;
        /**
         * Transfer time in epoch milliseconds. It defaults to now, survives recreation through
         * onSaveInstanceState, and feeds the attachment file names in saveAttachment.
         */
        public long date;
        /**
         * Currency of the source account. populateTargetAccounts reads it, but this class never
         * assigns it, so it must be set before that method runs.
         */
        public String sourceCurrency;
        public String sourceAccount;
        public String targetAccount;
        /**
         * Stored file name of the attachment. Names ending in "pdf" are treated as PDFs throughout
         * this class, and any other non-empty name as a photo.
         */
        public String photoName;
        /**
         * When non-null, onStart shows the attachment from this Uri instead of looking up a stored
         * file, for photos as well as PDFs.
         */
        public Uri pdfUri;
        public AppCompatActivity activity;
        public View rootView;
        /**
         * True only after populateTargetAccounts has wired the three conversion watchers for a
         * target in another currency; that method sets it false before the wiring starts.
         */
        public boolean targetReady = false;
        /**
         * For a bank-synced source, saveTransfer writes no outgoing transaction and no balance
         * change, and bank-synced accounts are left out of its labeled target list.
         */
        public boolean sourceHasBankSync = false;
        /**
         * Marks an attachment that saveAttachment still has to write; when false, saveAttachment
         * returns photoName unchanged.
         */
        public boolean hasAttachment = false;
        /**
         * Holds the loaded photo. It is released and set to null in onStop, removeAttachment and
         * onAttachClick, and released before each new load.
         */
        public PhotoLoader photoLoader = null;

        @Override
        public final View onCreateView(LayoutInflater inflater,
                                       ViewGroup parent,
                                       Bundle savedInstanceState) {
            // Source, target and date come from the arguments on first creation and from saved
            // state afterwards; in both cases the date defaults to the current time.
            activity = ((AppCompatActivity) requireActivity());
            BaseBundle bundle = getArguments();
            mode = bundle.getInt("com.valrotor.easybudget.VARIABLE_5", defaultMode);
            // After recreation, source, target and date come from saved state; photoName is always
            // read from the getArguments().
            if (savedInstanceState == null) {
                sourceAccount = bundle.getString("com.valrotor.easybudget.ACCOUNT", null);
                targetAccount = bundle.getString("com.valrotor.easybudget.FROM_TO", null);
                date =
                        bundle.getLong("com.valrotor.easybudget.DATE",
                                System.currentTimeMillis());
            } else {
                sourceAccount = savedInstanceState.getString("com.valrotor.easybudget.ACCOUNT",
                        null);
                targetAccount = savedInstanceState.getString("com.valrotor.easybudget.FROM_TO",
                        null);
                date =
                        savedInstanceState.getLong("com.valrotor.easybudget.DATE",
                                System.currentTimeMillis());
            }
            photoName = bundle.getString("com.valrotor.easybudget.PHOTO_NAME", null);

            SharedPreferences preferences = AppContext.appPrefs.getSharedPreferences(activity);
            if (mode == 1) {
                themeColor = preferences.
                        getInt("credit_cards_page_theme_color",
                                3);
            } else if (mode == 4) {
                themeColor = preferences.
                        getInt("overview_page_theme_color",
                                3);
            } else {
                themeColor = preferences.
                        getInt("accounts_page_theme_color",
                                3);
            }

            return ThemeHelper.inflateThemed(activity, R.layout.fragment_account_transfer,
                    inflater, parent, themeColor);
        }

        /**
         * Pairs with the saved-state branch of onCreateView.
         */
        @Override
        public final void onSaveInstanceState(Bundle outState) {
            outState.putString("com.valrotor.easybudget.ACCOUNT", sourceAccount);
            outState.putString("com.valrotor.easybudget.FROM_TO", targetAccount);
            outState.putLong("com.valrotor.easybudget.DATE", date);
        }

        /**
         * Shows the attachment again whenever the fragment becomes visible. A PDF goes through
         * showPdfAttachment, which checks the stored file when pdfUri is null. A photo is reloaded
         * only when photoLoader is null, as it is after onStop released it: from pdfUri if set, or
         * from the stored file otherwise.
         */
        @Override
        public final void onStart() {
            if (!TextUtils.isEmpty(photoName)) {
                if (photoName.endsWith("pdf")) {
                    showPdfAttachment(pdfUri, photoName);
                } else {
                    if (photoLoader == null) {
                        if (pdfUri != null) {
                            showPhotoAttachment(pdfUri, photoName);
                        } else {
                            loadPhotoFromFile(photoName);
                        }
                    }
                }
            }
            CurrencyFormattedEditText currencyFormattedEditText = rootView.findViewById(R.id.customedittext_new_transfer_value);
            // When the amount is 0, ActionRunner code 17 runs on the amount field 200 ms later.
            if (currencyFormattedEditText != null && currencyFormattedEditText.getValue() == 0.0) {
                currencyFormattedEditText.postDelayed(new ActionRunner(
                        currencyFormattedEditText, 17), 200L);
            }
            super.onStart();
        }

        /**
         * Releases the photo bitmap and clears the ImageView so it keeps no reference to the
         * released bitmap; onStart loads the photo again.
         */
        @Override
        public final void onStop() {
            if (photoLoader != null) {
                photoLoader.release();
                photoLoader = null;
                ImageView photo =
                        rootView.findViewById(R.
                                id.imageview_account_transfer_photo_container);
                photo.setImageBitmap(null);
            }
            super.onStop();
        }

        /**
         * Builds the form: toolbar and menu, the source account and candidate target lists, the
         * amount, rate and converted-amount fields, the source spinner, date and time, notes,
         * status, schedule options, attachment and action buttons. If the source yields no
         * candidate accounts, the fragment pops itself and stops.
         */
        @Override
        public final void onViewCreated(View rootView,
                                        Bundle savedInstanceState) {
            this.rootView = rootView;
            Toolbar toolbar;
            // Phones use the activity toolbar, while tablets show the form as a card with its own
            // toolbar. The card is 2/3 of the screen width in landscape and 4/5 in portrait: 2400
            // px gives 1600, and 1200 px gives 960.
            if (!AppContext.isTablet(activity)) {
                toolbar = activity.findViewById(R.id.toolbar);
            } else {
                CardView cardView = rootView.findViewById(R.id.cardview_modal_account_transfer);
                LinearLayout.LayoutParams params = (LinearLayout.LayoutParams)cardView.getLayoutParams();
                DisplayMetrics metrics = getResources().getDisplayMetrics();
                int width = metrics.widthPixels;
                if (activity.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
                    params.width = width * 2/3;
                } else {
                    params.topMargin = AppUtils.adsConsentCountN;
                    params.bottomMargin = AppUtils.adsConsentCountM * 2;
                    params.width = width * 4/5;
                }
                toolbar = rootView.findViewById(R.id.toolbar_new_transfer);
            }
            int localThemeColor = themeColor;

            if (!AppContext.isTablet(activity)) {
                MainActivity.drawerController.setDrawerIndicatorEnabled(false);
                toolbar.setTitle(activity.getString(R.string.transfer_money));
                ThemeHelper toolbarHelper = new ThemeHelper(activity, 1);
                toolbarHelper.styleToolbar(toolbar, localThemeColor, 0);
            } else {
                toolbar.setTitle(activity.getString(R.string.transfer_money));
                toolbar.setNavigationIcon(activity.getDrawable(R.drawable.baseline_arrow_back_white_24));
                // The card toolbar gets its own back arrow, handled by TransferClickListener code
                // 5, because the activity toolbar is not used on tablets.
                toolbar.setNavigationOnClickListener(new TransferClickListener(this, 5));
                ThemeHelper toolbarHelper = new ThemeHelper(activity, 1);
                toolbarHelper.styleToolbar(toolbar, localThemeColor, 0);
            }

            AccountsMenuProvider menuProvider = new AccountsMenuProvider();
            requireActivity().addMenuProvider(menuProvider,
                    getViewLifecycleOwner(),
                    Lifecycle.State.STARTED);

            ErrorReporter.prepareView(rootView);

            SharedPreferences preferences =
                    AppContext.appPrefs.getSharedPreferences(activity);
            ArrayList<String> accountNames = new ArrayList<>();
            ArrayList<String> accountNamesBankSync = new ArrayList<>();
            BudgetDatabase bank = new BudgetDatabase(activity);
            bank.openWritableDatabase();
            // Find source accounts
            if (TextUtils.isEmpty(sourceAccount)) {
                // Without a given source, the first row of queryAccounts(false, true) is used,
                // moving to the second row when the first is the wallet.
                try (Cursor query = bank.queryAccounts(false,
                        true)) {
                    if (query.moveToFirst()) {
                        // Wallet should not be the default source account
                        sourceAccount = query.getString(query.getColumnIndexOrThrow("name"));
                        if (activity.getString(R.string.wallet).equals(sourceAccount)
                                && query.moveToNext()) {
                            sourceAccount = query.getString(query.getColumnIndexOrThrow("name"));
                        }
                    }
                }
            }

            Cursor query;
            // A type of 0 is handled as an account and 1 as a credit card. The account branch
            // expects getAccountByName to find the name that the type lookup just matched. Any
            // other type adds no candidates, so the empty check below pops the screen.
            int type = bank.findAccountTypeByName(sourceAccount);
            if (type == 0) {
                // Account
                sourceHasBankSync = bank.getAccountByName(sourceAccount).isBankSynced();
                // Add other accounts to spinner
                query = bank.getOtherAccounts("");
                if (query.moveToFirst()) {
                    int nameIndex = query.getColumnIndexOrThrow("name");
                    int connectionIdIndex = query.getColumnIndexOrThrow("bank_sync_id");
                    // accountNames gets every name and feeds the source spinner.
                    // accountNamesBankSync gets the target names, with bank-synced accounts marked
                    // by the bank_sync label in brackets. When the source is bank-synced, those
                    // accounts are left out of the second list, so the two lists can differ in
                    // length.
                    do {
                        if (TextUtils.isEmpty(query.getString(connectionIdIndex))) {
                            accountNames.add(query.getString(nameIndex));
                            accountNamesBankSync.add(query.getString(nameIndex));
                        } else {
                            accountNames.add(query.getString(nameIndex));
                            if (!sourceHasBankSync) {
                                accountNamesBankSync.add(query.getString(nameIndex) +
                                        " (" + activity.getString(R.string.bank_sync) + ")");
                            }
                        }
                    } while (query.moveToNext());
                }
                query.close();
            } else if (type == 1) {
                // Credit card
                sourceHasBankSync = false;
                // Add cards to spinner
                query = bank.queryCreditCards(false);
                // For a card source, all cards come first and then all accounts; bank-synced
                // accounts are labeled but not left out.
                if (query.moveToFirst()) {
                    int nameIndex = query.getColumnIndexOrThrow("name");
                    do {
                        accountNames.add(query.getString(nameIndex));
                        accountNamesBankSync.add(query.getString(nameIndex));
                    } while (query.moveToNext());
                }
                query.close();
                // Add accounts to spinner
                Cursor accountsQuery = bank.getOtherAccounts("");
                if (accountsQuery.moveToFirst()) {
                    int nameIndex = accountsQuery.getColumnIndexOrThrow("name");
                    int connectionIdIndex = accountsQuery.getColumnIndexOrThrow("bank_sync_id");
                    do {
                        if (TextUtils.isEmpty(accountsQuery.getString(connectionIdIndex))) {
                            accountNames.add(accountsQuery.getString(nameIndex));
                            accountNamesBankSync.add(accountsQuery.getString(nameIndex));
                        } else {
                            accountNames.add(accountsQuery.getString(nameIndex));
                            accountNamesBankSync.add(accountsQuery.getString(nameIndex) +
                                    " (" + activity.getString(R.string.bank_sync) + ")");
                        }
                    } while (accountsQuery.moveToNext());
                }
                accountsQuery.close();
            }

            // Close database
            bank.close();

            // With no candidates, the form is left before the rest of it is built; the database
            // has already been closed above.
            if (accountNames.isEmpty()) {
                // Pop this fragment from backstack
                FragmentManager fragmentManager = activity.getSupportFragmentManager();
                fragmentManager.popBackStack();
                return;
            }

            // Transfer amount
            String tag = "FA-1-" + System.currentTimeMillis();
            CurrencyFormattedEditText currencyFormattedEditText = rootView.findViewById(
                    R.id.customedittext_new_transfer_value);
            currencyFormattedEditText.setup(activity,
                    null, tag, themeColor, AppUtils2
                    .appInstallId,
                    rootView.findViewById(R.id.
                            textinputlayout_new_transfer_value));

            String amountLabel =
                    StringUtils.concat4(activity.getString(R.string.transfer), " (",
                    activity.getString(R.string.value), ")");
            currencyFormattedEditText.setHint(amountLabel);
            currencyFormattedEditText.spacerView = rootView.findViewById(R.id.space_expandable);

            // A positive VALUE argument pre-fills the amount. The converted-amount field below
            // gets VALUE even when it is 0.
            if (getArguments().getDouble("com.valrotor.easybudget.VALUE", 0.0) > 0.0) {
                currencyFormattedEditText.setValue(getArguments().getDouble("com.valrotor.easybudget.VALUE", 0.0));
            }

            // Currency exchange rate
            tag = "FA-2-" + System.currentTimeMillis();
            CurrencyFormattedEditText currencyExchangeRate =
                    rootView.findViewById(R.id.customedittext_new_transfer_exchange_rate);
            // This setup call has no currency and no surrounding TextInputLayout for the rate
            // field.
            currencyExchangeRate.setup(activity,
                                                   null, tag, themeColor, null);
            currencyExchangeRate.spacerView = rootView.findViewById(R.id.space_expandable);

            // Amount in the target account currency
            tag = "FA-3-" + System.currentTimeMillis();
            CurrencyFormattedEditText currencyFormattedEditText1 =
                    rootView.findViewById(R.id.customedittext_new_transfer_value_other_account);
            currencyFormattedEditText1.setup(activity,
                    null, tag, themeColor,
                    AppUtils2.appInstallId,
                    rootView.findViewById(R.id.
                            textinputlayout_new_transfer_value_other_account));
            currencyFormattedEditText1.setHint(activity.getString(R.string.value));
            currencyFormattedEditText1.spacerView = rootView.findViewById(R.id.
                    space_expandable);
            currencyFormattedEditText1.setValue(getArguments().getDouble("com.valrotor.easybudget.VALUE", 0.0));

            ArrayAdapter<String> spinnerArrayAdapter =
                    new ArrayAdapter<>(activity,
                                               android.R.layout.simple_spinner_item, accountNames);
            spinnerArrayAdapter.setDropDownViewResource(R.layout.item_spinner_textview);
            Spinner sourceAccountSpinner =
                    rootView.findViewById(R.id.spinner_new_transfer_source_account);

            sourceAccountSpinner.setAdapter(spinnerArrayAdapter);
            // The spinner shows accountNames, while CurrencySelectionListener receives the amount
            // field and both name lists.
            sourceAccountSpinner.setOnItemSelectedListener(new CurrencySelectionListener(this,
                    currencyFormattedEditText, accountNames, accountNamesBankSync));

            // Selects the source by name; if it is not in the list, the spinner stays on its first
            // position. The else branch runs only when no source name exists, and then position 1
            // skips a wallet in the first slot.
            if (!TextUtils.isEmpty(sourceAccount)) {
                int position = 0;
                for (String item : accountNames) {
                    if (item.equals(sourceAccount)) {
                        sourceAccountSpinner.setSelection(position);
                        break;
                    }
                    position++;
                }
            } else {
                // Account "Wallet" should not be the default
                sourceAccountSpinner.setSelection(activity.getString(R.string.wallet).equals(accountNames.get(0)) ? 1 : 0);
            }

            // Set the onClick listener to show the menu
            TextView sourceAccountValue = rootView.findViewById(R.id.textview_new_transfer_source_account_value);
            // Tapping the source balance forwards to the spinner through ClickDispatcher3 code 6;
            // the target balance uses TransferClickListener code 8 instead.
            sourceAccountValue.setOnClickListener(new ClickDispatcher3(sourceAccountSpinner, 6));

            // Set the onClick listener to show the menu
            TextView targetAccountValue = rootView.findViewById(R.id.textview_new_transfer_target_account_value);
            targetAccountValue.setOnClickListener(new TransferClickListener(this, 8));

            TextView mTransferName = rootView.findViewById(R.id.textview_account_transfer_date_text);
            mTransferName.setText(String.join("", activity.getString(R.string.date), ":"));

            // Transaction date
            TextView dateTextView = rootView.findViewById(R.id.textview_account_transfer_date);
            dateTextView.setText(DateFormatHelper.formatDate(activity, date));
            // TransferClickListener codes 9 and 10 handle the date label and the time label.
            dateTextView.setOnClickListener(new TransferClickListener(this, 9));

            // Transfer time if "pref_use_transaction_hour" is set to true
            boolean useTransactionHour = preferences.
                    getBoolean("pref_use_transaction_hour", false);
            TextView timeTextView = rootView.findViewById(R.id.textview_account_transfer_time);
            // With hours in use, the time label is shown and, on phones, the separate date caption
            // is hidden. Without hours, phones drop the time label entirely, while tablets use
            // INVISIBLE so the label keeps its space in the card layout.
            if (useTransactionHour) {
                timeTextView.setText(DateFormatHelper.formatTime(date));
                timeTextView.setVisibility(View.VISIBLE);
                timeTextView.setOnClickListener(new TransferClickListener(this, 10));
                if (!AppContext.isTablet(activity)) {
                    mTransferName.setVisibility(View.GONE);
                }
            } else if (!AppContext.isTablet(activity)) {
                timeTextView.setVisibility(View.GONE);
            } else {
                timeTextView.setVisibility(View.INVISIBLE);
            }

            TextInputLayout notesLayout = rootView.findViewById(R.id.textinputlayout_account_transfer_notes);
            notesLayout.setHint(activity.getString(R.string.notes).replace(":", "").replace("\uff1a", "")
                    + " (" + activity.getString(R.string.optional) + ")");

            TextView notes = rootView.findViewById(R.id.edittext_account_transfer_notes);
            notes.setOnFocusChangeListener(new FocusSwitchListener(
                    currencyFormattedEditText, currencyExchangeRate, 2));
            if (!TextUtils.isEmpty(getArguments().getString("com.valrotor.easybudget.NOTES", null))) {
                notes.setText(getArguments().getString("com.valrotor.easybudget.NOTES", ""));
            }

            // Transaction status
            int transactionStatus = preferences.getInt("pref_tr_def_status", 0);
            // pref_tr_def_status sets the default: 0 checks the switch, 1 unchecks it, and 2 or
            // more checks it and hides its row. saveTransfer reads the switch as the done flag.
            SwitchMaterial statusSwitch = rootView.findViewById(R.id.switch_account_transfer_checked);
            statusSwitch.setChecked(transactionStatus != 1);
            if (transactionStatus >= 2) {
                LinearLayout statusLayout = (LinearLayout) statusSwitch.getParent();
                statusLayout.setVisibility(View.GONE);
            }

            SharedPreferences sharedPreferences = AppContext.appPrefs.getSharedPreferences(
                    activity);
            boolean useTransactionHour2 =
                    sharedPreferences.getBoolean("pref_use_transaction_hour", false);

            SwitchMaterial isScheduledSwitch =
                    rootView.findViewById(R.id.switch_transfer_is_scheduled);
            LinearLayout recurringOptions =
                    rootView.findViewById(R.id.linearlayout_transfer_scheduled_fields);
            // The listener is attached before setChecked, so turning the switch on in mode 3 runs
            // TransferSwitchListener. setChecked(false) on a switch that is already unchecked
            // fires nothing, so the else branch hides the recurring options itself.
            isScheduledSwitch.setOnCheckedChangeListener(new
                                                                 TransferSwitchListener(this, isScheduledSwitch,
                    (ViewGroup) rootView,
                    recurringOptions, statusSwitch, useTransactionHour2,
                    sharedPreferences));
            if (mode == 3 && AppFlags.isPro) {
                isScheduledSwitch.setChecked(true);
            } else {
                isScheduledSwitch.setChecked(false);
                recurringOptions.setVisibility(View.GONE);
            }

            TextView scheduledFrom = rootView.findViewById(R.id.textview_transfer_starting_from_text);
            scheduledFrom.setText(String.join("", activity.getString(
                    R.string.starting_from), ","));

            // Recurring period controls
            TextInputLayout recurringPeriod = rootView.findViewById(R.id.textinputlayout_transfer_repeat_every);
            recurringPeriod.setHint(activity.getString(R.string.repeats_every).replace(":", "").replace("\uff1a", ""));

            TextInputLayout repeatForPeriod = rootView.findViewById(R.id.textinputlayout_transfer_number_of_repeat);
            repeatForPeriod.setHint(activity.getString(R.string.number_of_times).replace(":", "").replace("\uff1a",
                            ""));

            Spinner recurringPeriodValueType = rootView.findViewById(R.id.spinner_transfer_recurring_period_type);
            // The recurring period type starts at entry 2; ItemSelectionRefresher handles later
            // choices.
            recurringPeriodValueType.setSelection(2);
            recurringPeriodValueType.setOnItemSelectedListener(new ItemSelectionRefresher(this));

            // Bind photo
            Button photoButton = rootView.findViewById(R.id.button_account_transfer_take_photo);
            // TransferClickListener codes: 0 for the photo, 1 for the file, 2 to remove a photo, 3
            // to remove a PDF, 4 for the FAQ, 6 to cancel and 7 to save.
            photoButton.setOnClickListener(new TransferClickListener(this, 0));
            // Bind file selector
            Button fileButton = rootView.findViewById(R.id.button_account_transfer_attach_file);
            fileButton.setOnClickListener(new TransferClickListener(this, 1));
            FloatingActionButton photoRemove = rootView.findViewById(
                    R.id.fab_account_transfer_photo_remove);
            photoRemove.setSize(FloatingActionButton.SIZE_MINI);
            photoRemove.setOnClickListener(new TransferClickListener(this, 2));
            ImageView pdfRemove = rootView.findViewById(
                    R.id.imageview_account_transfer_pdf_remove);
            pdfRemove.setOnClickListener(new TransferClickListener(this, 3));

            // FAQ message
            if (!AppFlags.faqEnabled) {
                rootView.findViewById(R.id.linearlayout_account_transfer_faq_mex).setVisibility(View.GONE);
            } else {
                rootView.findViewById(R.id.linearlayout_account_transfer_faq_mex).setOnClickListener(new TransferClickListener(this, 4));
            }

            // Calculator
            ImageView calculator = rootView.findViewById(R.id.imageview_new_transfer_calculator);
            // ClickDispatcher2 code 4 binds the calculator to the amount field.
            calculator.setOnClickListener(new ClickDispatcher2(4,
                    this, currencyFormattedEditText));

            // Bind cancel
            Button cancelButton = rootView.findViewById(R.id.button_new_transfer_back);
            cancelButton.setOnClickListener(new TransferClickListener(this, 6));
            // Bind add
            Button addButton = rootView.findViewById(R.id.button_new_transfer_save);
            addButton.setOnClickListener(new TransferClickListener(this, 7));
        }

        /**
         * Resets all attachment state and shows the attachment buttons again, hiding both the
         * photo preview and the PDF preview.
         */
        public final void removeAttachment() {
            photoName = null;
            pdfUri = null;
            hasAttachment = false;
            if (photoLoader != null) {
                photoLoader.release();
                photoLoader = null;
            }
            ImageView photo = rootView.findViewById(R.id.imageview_account_transfer_photo_container);
            photo.setImageBitmap(null);
            rootView.findViewById(R.id.framelayout_account_transfer_photo_container).setVisibility(View.GONE);
            rootView.findViewById(R.id.linearlayout_account_transfer_pdf_container).setVisibility(View.GONE);
            rootView.findViewById(R.id.linearlayout_account_transfer_attachment_buttons).setVisibility(View.VISIBLE);
        }

        /**
         * Shows a PDF attachment. With a Uri it counts as a new attachment and hasAttachment
         * becomes true; without one, the stored file under AppUtils2.getPhotoDirectory must exist.
         * A missing file clears photoName, shows file_not_found with the name and brings the
         * attachment buttons back. An existing stored file leaves hasAttachment unchanged, so
         * saveAttachment keeps its name.
         */
        public final void showPdfAttachment(Uri uri, String name) {
            if (photoLoader != null) {
                photoLoader.release();
                photoLoader = null;
            }
            FrameLayout photoContainer = rootView.findViewById(R.id.framelayout_account_transfer_photo_container);
            photoContainer.setVisibility(View.GONE);
            // Locate the file
            TextView attachmentNotFound = rootView.findViewById(R.id.textview_account_transfer_attachment_not_found);
            if (uri != null) {
                hasAttachment = true;
            } else {
                String path = StringUtils.appendAll("/", name,
                        new StringBuilder(AppUtils2.getPhotoDirectory(activity)));
                File file = new File(path);
                if (!file.exists()) {
                    photoName = null;
                    attachmentNotFound.setText(String.join("", activity.getString(R.string.file_not_found), " (", name, ")"));
                    attachmentNotFound.setVisibility(View.VISIBLE);
                    LinearLayout addAttachment = rootView.findViewById(R.id.linearlayout_account_transfer_attachment_buttons);
                    addAttachment.setVisibility(View.VISIBLE);
                    return;
                }
            }
            photoName = name;
            attachmentNotFound.setVisibility(View.GONE);
            LinearLayout addAttachment =
                    rootView.findViewById(R.id.linearlayout_account_transfer_attachment_buttons);
            addAttachment.setVisibility(View.GONE);
            LinearLayout pdfDetails =
                    rootView.findViewById(R.id.linearlayout_account_transfer_pdf_container);
            pdfDetails.setVisibility(View.VISIBLE);
            TextView nameTextView = rootView.findViewById(R.id.textview_account_transfer_pdf_name);
            nameTextView.setText(name);
        }

        /**
         * Loads a photo from a Uri into a new PhotoLoader. On success the name is kept and
         * hasAttachment is set. On failure photoName is cleared, the preview is hidden, and
         * photo_not_found is shown with the attachment buttons. The failed loader stays in
         * photoLoader, so onStart does not load again.
         */
        public final void showPhotoAttachment(Uri uri, String name) {
            LinearLayout pdfDetails = rootView.findViewById(R.id.linearlayout_account_transfer_pdf_container);
            pdfDetails.setVisibility(View.GONE);
            TextView attachmentNotFound = rootView.findViewById(R.id.textview_account_transfer_attachment_not_found);
            attachmentNotFound.setVisibility(View.GONE);
            boolean result;
            if (photoLoader != null) {
                photoLoader.release();
            }
            photoLoader = new PhotoLoader(0);
            ImageView photoContainer =
                    rootView.findViewById(R.id.imageview_account_transfer_photo_container);
            result =
                    photoLoader.loadFromUri(activity, uri, photoContainer);
            if (result) {
                hasAttachment = true;
                photoName = name;
                FrameLayout photoContainerLayout = rootView.findViewById(R.id.framelayout_account_transfer_photo_container);
                photoContainerLayout.setVisibility(View.VISIBLE);
                LinearLayout addAttachment = rootView.findViewById(R.id.linearlayout_account_transfer_attachment_buttons);
                addAttachment.setVisibility(View.GONE);
                return;
            }
            photoName = null;
            FrameLayout photoContainerLayout = rootView.findViewById(R.id.framelayout_account_transfer_photo_container);
            photoContainerLayout.setVisibility(View.GONE);
            LinearLayout addAttachment = rootView.findViewById(R.id.linearlayout_account_transfer_attachment_buttons);
            addAttachment.setVisibility(View.VISIBLE);
            attachmentNotFound.setVisibility(View.VISIBLE);
            attachmentNotFound.setText(activity.getString(
                    R.string.photo_not_found));
        }

        /**
         * Hides the system keyboard and closes the custom keyboards of the amount, rate and
         * converted-amount fields.
         */
        public final void clearInputFocus() {
            View currentFocus = activity.getCurrentFocus();
            if (currentFocus != null) {
                ((InputMethodManager) activity.getSystemService(
                                Context.INPUT_METHOD_SERVICE)).hideSoftInputFromWindow(currentFocus.getWindowToken(), 0);
            }
            CurrencyFormattedEditText currencyExchangeRate = rootView.findViewById(
                    R.id.customedittext_new_transfer_value);
            currencyExchangeRate.closeKeyboard();
            currencyExchangeRate = rootView.findViewById(R.id.customedittext_new_transfer_exchange_rate);
            currencyExchangeRate.closeKeyboard();
            currencyExchangeRate = rootView.findViewById(R.id.customedittext_new_transfer_value_other_account);
            currencyExchangeRate.closeKeyboard();
        }

        /**
         * Loads a photo from a file for the preview and clears pdfUri first. An empty name uses
         * PhotoUtils.defaultPhotoPath and is treated as a new attachment to write, so
         * hasAttachment is set and photoName cleared. A given name is a stored file in the photo
         * directory. The image is bounded to 1920 by 1920, and MultiCallback code 17 gets the
         * result with the name.
         */
        public final void loadPhotoFromFile(String name) {
            LinearLayout pdfDetails =
                    rootView.findViewById(R.id.linearlayout_account_transfer_pdf_container);
            pdfDetails.setVisibility(View.GONE);
            TextView attachmentNotFound = rootView.findViewById(R.id.textview_account_transfer_attachment_not_found);
            attachmentNotFound.setVisibility(View.GONE);
            pdfUri = null;
            // Load and display photo
            String path;
            if (photoLoader != null) {
                photoLoader.release();
                photoLoader = null;
            }
            if (TextUtils.isEmpty(name)) {
                hasAttachment = true;
                photoName = null;
                path = PhotoUtils.defaultPhotoPath(activity);
            } else {
                path = StringUtils.appendAll("/", name,
                        new StringBuilder(AppUtils2.getPhotoDirectory(activity)));
            }
            // Populate image
            photoLoader = new PhotoLoader(0);
            ImageView photoContainer =
                    rootView.findViewById(R.id.imageview_account_transfer_photo_container);
            photoLoader.loadFromPath(activity, path,
                    photoContainer, 1920,
                    1920, true, new MultiCallback(
                            17, this, name));
        }

        /**
         * Rebuilds the target spinner for the current source and sets up conversion between the
         * two currencies. With filterSource, the source is dropped from targetAccounts, compared
         * after removing the bank-sync label, and an empty result returns early with the spinner
         * untouched. The target is then the given name, or the FROM_TO argument when it differs
         * from the source and is listed, or else the first entry. Finally the target balance is
         * shown and, for different currencies, the rate, the converted amount and the watchers
         * between the three fields are set up.
         */
        public final void populateTargetAccounts(String targetAccountName,
                                                 ArrayList<String> targetAccounts,
                                                 boolean filterSource) {
            String selectedTarget = targetAccountName;
            this.targetAccount = targetAccountName;
            // Avoid to cause previous call to onItemSelected to crash
            clearInputFocus();
            Spinner targetAccountSpinner =
                    rootView.findViewById(R.id.spinner_new_transfer_target_account);
            if (filterSource) {
                // Exclude the source account from the targets
                ArrayList<String> filteredAccounts = new ArrayList<>();
                int position = 0;
                int index = 0;
                for (String item : targetAccounts) {
                    if (!item.replace(" (" + activity.getString(R.string.bank_sync) + ")", "")
                            .equals(sourceAccount)) {
                        filteredAccounts.add(item);
                        // position counts only the kept items: for targets A, Src and B with Src
                        // as the source, B gets position 1.
                        if (item.equals(targetAccountName)) {
                            position = index;
                        }
                        index++;
                    }
                }
                if (filteredAccounts.isEmpty()) {
                    return;
                }
                // The old listener is removed before the adapter is swapped, so selection events
                // from the swap do not reach it; a new listener is set once the target is chosen.
                targetAccountSpinner.setOnItemSelectedListener(null);
                ArrayAdapter<String> spinnerArrayAdapter = new ArrayAdapter<>(activity, android.R.layout.simple_spinner_item, filteredAccounts);
                spinnerArrayAdapter.setDropDownViewResource(R.layout.item_spinner_textview);
                targetAccountSpinner.setAdapter(spinnerArrayAdapter);

                if (TextUtils.isEmpty(targetAccountName)) {
                    String fallbackTarget = getArguments()
                            .getString("com.valrotor.easybudget.FROM_TO", null);
                    if (!TextUtils.isEmpty(fallbackTarget) &&
                            !fallbackTarget.equals(sourceAccount)) {
                        selectedTarget = getArguments()
                                .getString("com.valrotor.easybudget.FROM_TO", null);
                        boolean found = false;
                        int fallbackPosition = 0;
                        for (String item : filteredAccounts) {
                            if (item.equals(selectedTarget)) {
                                targetAccountSpinner.setSelection(fallbackPosition);
                                found = true;
                                break;
                            }
                            fallbackPosition++;
                        }
                        if (!found) {
                            // When the listed fallback is not found, the spinner stays on its
                            // first entry, which is also the chosen target.
                            selectedTarget = filteredAccounts.get(0);
                        }
                    } else {
                        selectedTarget = filteredAccounts.get(0);
                    }
                } else {
                    // targetAccount already filled
                    targetAccountSpinner.setSelection(position);
                }

                if (TextUtils.isEmpty(selectedTarget)) {
                    return;
                }
            }
            // SpinnerSelectionListener receives targetAccounts as passed in, not the filtered
            // copy.
            targetAccountSpinner.setOnItemSelectedListener(new SpinnerSelectionListener(this,
                    targetAccountSpinner, targetAccounts));
            // Bank-synced entries carry a label, which is removed so the database lookup uses the
            // plain name.
            if (selectedTarget.contains(" (" + activity.getString(R.string.bank_sync) + ")")) {
                selectedTarget =
                        selectedTarget.replace(" (" +
                                        activity.getString(R.string.bank_sync) + ")",
                                "");
            }

            this.targetAccount = selectedTarget; // the shown target, also when the spinner sends no selection
            BudgetDatabase budgetDatabase = new BudgetDatabase(activity);
            budgetDatabase.openWritableDatabase();
            int type = budgetDatabase.findAccountTypeByName(selectedTarget);
            // When the name is neither an account nor a card, only the rate field is cleared, and
            // targetReady keeps its previous value.
            if (type < 0) {
                // Reset target controls
                CurrencyFormattedEditText currencyExchangeRate =
                        rootView.findViewById(R.id.customedittext_new_transfer_exchange_rate);
                currencyExchangeRate.clearValue();
                budgetDatabase.close();
                return;
            }

            CurrencyFormattedEditText currencyFormattedEditText =
                    rootView.findViewById(R.id.customedittext_new_transfer_value);
            CurrencyFormattedEditText currencyFormattedEditText1 =
                    rootView.findViewById(R.id.customedittext_new_transfer_value_other_account);
            CurrencyFormattedEditText currencyExchangeRate =
                    rootView.findViewById(R.id.customedittext_new_transfer_exchange_rate);
            targetReady = false;

            String targetAccountCurrency;
            double targetAccountRate;
            double targetAccountBalance;
            if (type == 0) {
                // It's an account
                AccountData destinationAccount = budgetDatabase.getAccountByName(selectedTarget);
                targetAccountCurrency = destinationAccount.currency;
                targetAccountRate = destinationAccount.getExchangeRate();
                targetAccountBalance = destinationAccount.value;
            } else {
                // It's a credit card
                CreditCard creditCard = budgetDatabase.getCreditCardByName(selectedTarget);
                targetAccountCurrency = creditCard.currency;
                targetAccountRate = creditCard.exchangeRate;
                targetAccountBalance = creditCard.value;
            }
            TextView targetAccountValue = rootView.findViewById(R.id.textview_new_transfer_target_account_value);
            targetAccountValue.setText(CurrencyFormatter.formatForCurrency(activity, targetAccountCurrency, targetAccountBalance));
            targetAccountValue.setTextColor(CurrencyFormatter.amountColor(activity, targetAccountBalance));

            // With the same currency on both sides, the rate row is hidden and targetReady stays
            // false, so no watchers are added.
            if (sourceCurrency.equals(targetAccountCurrency)) {
                rootView.findViewById(R.id.linearlayout_account_transfer_currency_exchange_rate).setVisibility(View.GONE);
                budgetDatabase.close();
                return;
            }
            // Show current exchange rate
            rootView.findViewById(R.id.linearlayout_account_transfer_currency_exchange_rate).setVisibility(View.VISIBLE);
            currencyExchangeRate.setCurrency(targetAccountCurrency);

            // Both labels show currency codes: source "EUR - Euro" and target "USD - US Dollar"
            // give "1 EUR =" and "USD". The converted-amount row mirrors the same texts.
            String[] elements = sourceCurrency.replaceAll(" ", "").split("-");
            TextView exchangeRatePreamble = rootView.findViewById(R.id.textview_new_transfer_exchange_rate_preamble);
            exchangeRatePreamble.setText("1 " + elements[0] + " =");
            TextView spaceStart = rootView.findViewById(R.id.textview_new_transfer_value_other_space_start);
            spaceStart.setText(exchangeRatePreamble.getText());

            String[] targetElements = targetAccountCurrency.replaceAll(" ", "").split("-");
            TextView secondaryCurrency = rootView.findViewById(R.id.textview_new_transfer_exchange_rate_secondary_currency);
            secondaryCurrency.setText(targetElements[0]);
            TextView spaceEnd = rootView.findViewById(R.id.textview_new_transfer_value_other_space_end);
            spaceEnd.setText(secondaryCurrency.getText());

            // Rate from source to target, which stays 1 whenever a needed rate is not positive. If
            // the source currency equals AppUtils2.appInstallId, the target account's rate is
            // used, e.g. 1.1. If the target currency equals it, the inverse of the source
            // account's rate is used, e.g. 1 / 0.8 = 1.25. Otherwise both are combined: 1 / 0.8 *
            // 1.1 = 1.375.
            double currencyRate = 1.0;
            if (sourceCurrency.equals(AppUtils2.appInstallId)) {
                // Source is the main currency
                if (targetAccountRate > 0.0) {
                    currencyRate = targetAccountRate;
                }
            } else {
                String sourceAccount = this.sourceAccount;
                if (targetAccountCurrency.equals(AppUtils2.appInstallId)) {
                    // Target is the main currency
                    double value = budgetDatabase.getExchangeRate(sourceAccount);
                    if (value > 0.0) {
                        currencyRate = 1.0 / value;
                    }
                } else {
                    double value = budgetDatabase.getExchangeRate(sourceAccount);
                    if (value > 0.0 && targetAccountRate > 0.0) {
                        currencyRate = 1.0 / value * targetAccountRate;
                    }
                }
            }
            currencyExchangeRate.setValue(currencyRate);
            budgetDatabase.close();

            // Show amount in the target currency
            currencyFormattedEditText1.setCurrency(targetAccountCurrency);
            currencyFormattedEditText1.setHint(
                    StringUtils.concat4(activity.getString(R.string.value), " (", selectedTarget, ")"));
            // A non-zero amount is converted at once (50 at 1.375 gives 68.75); an amount of zero
            // clears the converted field.
            double value = currencyFormattedEditText.getValue();
            if (value != 0.0) {
                currencyFormattedEditText1.setValue(value * currencyRate);
            } else {
                currencyFormattedEditText1.clearValue();
            }
            // Three watchers link the amount, the converted amount and the rate. Which field
            // recomputes which is decided inside CurrencyRateWatcher, CurrencyRatioWatcher and
            // RateAmountWatcher.
            currencyFormattedEditText.addTextChangedListener(
                    new CurrencyRateWatcher(this,
                            currencyExchangeRate,
                            currencyFormattedEditText1,
                            currencyFormattedEditText));
            currencyFormattedEditText1.addTextChangedListener(
                    new CurrencyRatioWatcher(this,
                            currencyFormattedEditText1,
                            currencyFormattedEditText,
                            currencyExchangeRate));
            currencyExchangeRate.addTextChangedListener(
                    new RateAmountWatcher(this,
                            currencyExchangeRate,
                            currencyFormattedEditText,
                            currencyFormattedEditText1));
            targetReady = true;
        }

        /**
         * Leaves the transfer form after a save. It requests a sync, updates the account-value
         * widgets, pops the form and reports to the activity according to mode. Mode 0 sends event
         * 6 with DateRange(0, source), mode 1 event 7 with 0, mode 2 event 2 with DateRange(0,
         * 0L), mode 3 event 4 and mode 4 event 0, the last two with null. All but mode 2 re-enable
         * the drawer indicator, and any other mode only pops.
         */
        public final void saveAndReturn() {
            Integer id = 0;
            // Schedule a sync
            SyncHelpers.requestAutoSync(activity, false,
                    null, null);

            // Update widget
            WidgetAccountValue.updateAll(activity);

            // Return to the previous view and refresh it
            FragmentManager fragmentManager = activity.getSupportFragmentManager();
            fragmentManager.popBackStack();
            if (mode == 0) {
                MainActivity.drawerController.setDrawerIndicatorEnabled(true);
                ((ValueCallback) activity).onValueChanged(6,
                        new DateRange(id, sourceAccount), 0);
                return;
            }
            if (mode == 1) {
                MainActivity.drawerController.setDrawerIndicatorEnabled(true);
                ((ValueCallback) activity).onValueChanged(7, id, 0);
                return;
            }
            if (mode == 2) {
                ((ValueCallback) activity).onValueChanged(2,
                        new DateRange(id, 0L), 0);
                return;
            }
            if (mode == 3) {
                MainActivity.drawerController.setDrawerIndicatorEnabled(true);
                ((ValueCallback) activity).onValueChanged(4, null,
                        0);
                return;
            }
            if (mode == 4) {
                MainActivity.drawerController.setDrawerIndicatorEnabled(true);
                ((ValueCallback) activity).onValueChanged(0, null,
                        0);
            }
        }

        /**
         * Returns the attachment name to store with the transfer and starts writing the file when
         * needed. Without a pending attachment it returns photoName as it is. A PDF with a Uri
         * gets a name from AppUtils2.buildPdfFileName(date, name) and is copied by TaskRunnable2
         * code 18 on the executor; a PDF without a Uri keeps its name. A loaded photo gets a name
         * from PhotoUtils.buildPhotoFileName(date), and its bitmap goes to TaskRunnable2 code 19
         * after loader.ownsBitmap is set. Anything else returns null.
         */
        public final String saveAttachment() {
            String name = photoName;
            if (!hasAttachment) {
                return name;
            }
            if (!TextUtils.isEmpty(name) && name.endsWith("pdf")) {
                if (pdfUri == null) {
                    return name;
                }
                String filename = AppUtils2.buildPdfFileName(date,
                        name);
                AppCompatActivity activity = this.activity;
                Uri uri = pdfUri;
                AppContext.executor.execute(new TaskRunnable2(
                        activity, filename, uri, 18));
                return filename;
            }
            if (photoLoader != null && (Bitmap) photoLoader.bitmap != null) {
                String filename = PhotoUtils.buildPhotoFileName(date);
                photoName = filename;
                AppCompatActivity activity = this.activity;
                PhotoLoader loader = photoLoader;
                Bitmap result = (Bitmap) loader.bitmap;
                if (result == null) {
                    return filename;
                }
                loader.ownsBitmap = true;
                AppContext.executor.execute(new TaskRunnable2(result, activity, filename, 19));
                return filename;
            }
            return null;
        }

        /**
         * Writes a transfer when both names resolve to an account or a card; otherwise it shows a
         * red error snackbar and writes nothing. The attachment is saved first, so both records
         * share its name. A bank-synced source skips the outgoing record and the source balance
         * change, and skipTarget skips the incoming side. Scheduled transfers stay on the form;
         * others leave through saveAndReturn after the database is closed.
         */
        public final void saveTransfer(String sourceAccountName,
                                       String targetAccountName,
                                       boolean skipTarget,
                                       double valueFrom,
                                       double rate,
                                       String notes,
                                       boolean isScheduled) {
            BudgetDatabase budgetDatabase = new BudgetDatabase(activity);
            budgetDatabase.openWritableDatabase();

            if (budgetDatabase.findAccountTypeByName(sourceAccountName) >= 0
                    && budgetDatabase.findAccountTypeByName(targetAccountName) >= 0) {
                photoName = saveAttachment();
                // The currentUserId stored with both records comes from the firebase_device_user
                // preference and is empty when unset.
                String currentUserId = AppContext.appPrefs.
                        getSharedPreferences(activity)
                                .getString("firebase_device_user", "");
                SwitchMaterial status =
                        rootView.findViewById(R.id.switch_account_transfer_checked);
                boolean done = status.isChecked();
                if (!sourceHasBankSync) {
                    budgetDatabase.insertTransactionValues(0,
                            valueFrom,
                            "Transfer between accounts", null,
                            sourceAccountName, date,
                            targetAccountName, notes, done,
                            false, photoName, currentUserId);
                    // The source balance drops by the full amount in its own currency, at the
                    // transfer date.
                    budgetDatabase.adjustAccountBalance(sourceAccountName, -valueFrom, date);
                }

                if (!skipTarget) {
                    // Converted into the target currency, where a rate of 0 or less counts as 1:
                    // 100 at rate 1.375 gives the target 137.5, and 100 at rate 0 gives 100.
                    double valueTo = valueFrom * (rate <= 0.0 ? 1.0 : rate);
                    budgetDatabase.insertTransactionValues(1, valueTo,
                            "Transfer between accounts", null,
                            targetAccountName, date,
                            sourceAccountName, notes, done,
                            false, photoName, currentUserId);
                    budgetDatabase.adjustAccountBalance(targetAccountName, valueTo, date);
                }

                // Close database
                budgetDatabase.close();

                if (!isScheduled) {
                    saveAndReturn();
                }
                return;
            }
            budgetDatabase.close();
            Snackbar snackbar = Snackbar.make(rootView,
                    activity.getString(R.string.error),
                    Snackbar.LENGTH_LONG);
            snackbar.setBackgroundTint(activity.getColor(
                    R.color.red_primary_color_300));
            snackbar.setTextColor(activity.getColor(R.color.black)).show();
        }

        public final void launchFilePicker() {
            String[] mimeTypes =
                    {"application/pdf", "image/*"};
            Intent intent = new Intent();
            intent.setType("*/*");
            intent.setAction(Intent.ACTION_GET_CONTENT);
            intent.putExtra(Intent.EXTRA_MIME_TYPES, mimeTypes);
            AppCompatActivity activity = this.activity;
            int requestCode = 13;
            activity.startActivityForResult(Intent.createChooser(intent,
                    activity.getString(R.string.add_photo)),
                    requestCode);
        }

        /**
         * Starts adding an attachment: type 1 opens the camera with request code 12, and anything
         * else opens the file picker. Any current attachment reference is dropped first. Free
         * users get an info screen about the pro version instead. Below Android 11 the storage
         * permission is required; if it is missing it is requested, a notice is shown, and the
         * user has to tap again after granting it.
         */
        public final void onAttachClick(int type) {
            if (SystemClock.elapsedRealtime() - lastActionTime < 300L) {
                // clicked too soon
                return;
            }
            lastActionTime = SystemClock.elapsedRealtime();

            clearInputFocus();

            photoName = null;
            pdfUri = null;
            if (photoLoader != null) {
                photoLoader.release();
                photoLoader = null;
            }

            if (!AppFlags.isPro) {
                Fragment infoDialogFragment =
                        new unnamed.ConfirmationFragment();
                Bundle bundle = BundleUtils
                        .createBundle("com.valrotor.easybudget.VARIABLE_1", 100, 1,
                                              "com.valrotor.easybudget.VARIABLE_2");
                bundle.putString("com.valrotor.easybudget.VARIABLE_3",
                        activity.getString(R.string.photo));
                bundle.putString("com.valrotor.easybudget.VARIABLE_4",
                        activity.getString(R.string.only_pro_user));
                bundle.putInt("com.valrotor.easybudget.VARIABLE_5", 6);
                infoDialogFragment.setArguments(bundle);
                MainActivity.showFragment(activity, 6,
                        infoDialogFragment, null, true, "keep_back_btn", false);
                return;
            }
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.R) {
                if (activity.checkSelfPermission("android.permission.WRITE_EXTERNAL_STORAGE") !=
                        PackageManager.PERMISSION_GRANTED) {
                    String[] permissions = {
                            "android.permission.WRITE_EXTERNAL_STORAGE"
                    };
                    activity.requestPermissions(permissions, 0);
                    AppContext.showPermissionRevoked(activity, rootView, "storage_permission_already_requested", "");
                    return;
                }
                if (type == 1) {
                    PhotoUtils.openCamera(activity, rootView, 12);
                    return;
                }
                launchFilePicker();
                return;
            }
            if (type == 1) {
                PhotoUtils.openCamera(activity, rootView, 12);
                return;
            }
            launchFilePicker();
        }
    }

    // Manage the account reorder view
    public static class AccountReorderFragment extends Fragment {

        /**
         * Name of the account to move, from ACCOUNT. An empty name pops the screen, but the view
         * is still inflated.
         */
        public String accountName;
        public View rootView;
        public AppCompatActivity activity;

        @Override
        public final View onCreateView(LayoutInflater inflater,
                                       ViewGroup parent,
                                       Bundle savedInstanceState) {
            activity = ((AppCompatActivity) requireActivity());
            accountName =
                    getArguments().getString("com.valrotor.easybudget.ACCOUNT", null);
            if (TextUtils.isEmpty(accountName)) {
                // Pop this fragment from backstack
                FragmentManager fragmentManager = activity.getSupportFragmentManager();
                fragmentManager.popBackStack();
            }
            return ThemeHelper.inflateThemed(activity, R.layout.fragment_account_reorder,
                    inflater, parent, AccountsFragment.accountsThemeColor);
        }

        /**
         * Card sizing on tablets matches AccountNewFragment: 2/5 of the width in landscape, and
         * 2/3 in portrait on 10-inch tablets.
         */
        @Override
        public final void onViewCreated(View rootView,
                                        Bundle savedInstanceState) {
            this.rootView = rootView;

            if (AppContext.isTablet(activity)) {
                CardView cardView = rootView.findViewById(R.id.cardview_modal_account_reorder);
                LinearLayout.LayoutParams params = (LinearLayout.LayoutParams)cardView.getLayoutParams();
                DisplayMetrics metrics = getResources().getDisplayMetrics();
                int width = metrics.widthPixels;
                if (activity.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
                    params.width = width * 2/5;
                } else {
                    if (AppContext.isTablet10Inches(activity)) {
                        params.width = width * 2/3;
                    }
                }
            }

            int localThemeColor = AccountsFragment.accountsThemeColor;
            MainActivity.drawerController.setDrawerIndicatorEnabled(false);
            Toolbar toolbar = activity.findViewById(R.id.toolbar);
            ThemeHelper toolbarHelper = new ThemeHelper(activity, 1);
            toolbarHelper.styleToolbar(toolbar, localThemeColor, -1);

            AccountReorderMenuProvider menuProvider = new AccountReorderMenuProvider();
            requireActivity().addMenuProvider(menuProvider,
                    getViewLifecycleOwner(),
                    Lifecycle.State.STARTED);

            ErrorReporter.prepareView(rootView);

            // Create list of accounts
            ArrayList<String> accountNames = new ArrayList<>();
            Context context = activity.getApplicationContext();
            BudgetDbHelper databaseHelper;
            if (!AppContext.isTrialMode) {
                databaseHelper = new BudgetDbHelper(context,
                AppContext.appPrefs.getDatabaseName(activity));
            } else {
                databaseHelper = new BudgetDbHelper(context,
                        "fast_budget_trial_database.db");
            }
            SQLiteDatabase database = databaseHelper.getWritableDatabase();
            // Lists every other visible account (use_account 0 or 1) in position order, leaving
            // out the one being moved. The name is passed as a bound argument, so quotes in it
            // need no escaping.
            String whereClause = "(use_account= 0 OR use_account= 1) AND name!=?";
            try (Cursor cursor = database.query(
                    "account",
                    null,
                    whereClause,
                    new String[]{accountName},
                    null, null,
                    "position ASC")) {

                if (cursor.moveToFirst()) {
                    do {
                        Locale locale = Locale.US;
                        int position = cursor.getInt(cursor.getColumnIndexOrThrow("position"));
                        String name = cursor.getString(cursor.getColumnIndexOrThrow("name"));
                        // Locale.US keeps the digits ASCII: position 3 and name Savings give "3 -
                        // Savings".
                        String formattedString = String.format(locale, "%d - %s", position, name);
                        accountNames.add(formattedString);
                    } while (cursor.moveToNext());
                }
            }

            if (database != null && database.isOpen()) {
                database.close();
            }

            ArrayAdapter<String> spinnerArrayAdapter =
                    new ArrayAdapter<>(activity,
                                               android.R.layout.simple_spinner_item, accountNames);
            spinnerArrayAdapter.setDropDownViewResource(R.layout.item_spinner_textview);
            Spinner accountPositionSpinner =
                    rootView.findViewById(R.id.spinner_account_reorder);

            accountPositionSpinner.setAdapter(spinnerArrayAdapter);
            accountPositionSpinner.setOnItemSelectedListener(new SpinnerAppearanceListener());

            // Bind cancel
            Button cancelButton = rootView.findViewById(R.id.button_account_reorder_back);
            // AccountReorderClickListener code 0 cancels, and code 1 saves.
            cancelButton.setOnClickListener(new AccountReorderClickListener(this, 0));
            // Bind save
            Button addButton = rootView.findViewById(R.id.button_account_reorder_save);
            addButton.setOnClickListener(new AccountReorderClickListener(this, 1));
        }
    }

    // Manage the account options view
    public static class AccountOptionsFragment extends Fragment {
        /**
         * Id of the account whose options are shown, from ID. The default of -1 pops the screen,
         * but the view is still inflated.
         */
        public int accountId;
        public View rootView;
        public AppCompatActivity activity;

        @Override
        public final View onCreateView(LayoutInflater inflater,
                                       ViewGroup parent,
                                       Bundle savedInstanceState) {
            activity = ((AppCompatActivity) requireActivity());
            accountId = getArguments().getInt("com.valrotor.easybudget.ID",
                                                      -1);
            if (accountId < 0) {
                // Pop this fragment from backstack
                FragmentManager fragmentManager = activity.getSupportFragmentManager();
                fragmentManager.popBackStack();
            }
            return ThemeHelper.inflateThemed(activity, R.layout.fragment_account_options,
                    inflater, parent, AccountsFragment.accountsThemeColor);
        }

        @Override
        public final void onViewCreated(View rootView,
                                        Bundle savedInstanceState) {
            this.rootView = rootView;

            // On tablets the card is a third of the screen width in landscape (2400 px gives 800),
            // and 2/3 in portrait on 10-inch tablets.
            if (AppContext.isTablet(activity)) {
                CardView cardView = rootView.findViewById(R.id.cardview_modal_options_menu);
                LinearLayout.LayoutParams params = (LinearLayout.LayoutParams)cardView.getLayoutParams();
                DisplayMetrics metrics = getResources().getDisplayMetrics();
                int width = metrics.widthPixels;
                if (activity.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
                    params.width = width/3;
                } else {
                    if (AppContext.isTablet10Inches(activity)) {
                        params.width = width * 2/3;
                    }
                }
            }

            int localThemeColor = AccountsFragment.accountsThemeColor;
            MainActivity.drawerController.setDrawerIndicatorEnabled(false);
            Toolbar toolbar = activity.findViewById(R.id.toolbar);
            ThemeHelper toolbarHelper = new ThemeHelper(activity, 1);
            toolbarHelper.styleToolbar(toolbar, localThemeColor, -1);

            AccountOptionsMenuProvider menuProvider = new AccountOptionsMenuProvider();
            requireActivity().addMenuProvider(menuProvider,
                    getViewLifecycleOwner(),
                    Lifecycle.State.STARTED);

            ErrorReporter.prepareView(rootView);

            // cancel click
            rootView.setOnClickListener(new AccountOptionsListener(this, 1));

            // The account is read once, and the listeners below capture this AccountData object.
            BudgetDatabase bank = new BudgetDatabase(activity);
            bank.openWritableDatabase();
            AccountData account = bank.getAccountById(accountId);
            bank.close();

            if (account == null) {
                // Pop this fragment from backstack
                FragmentManager fragmentManager = activity.getSupportFragmentManager();
                fragmentManager.popBackStack();
                return;
            }
            // Set account name
            TextView title = rootView.findViewById(R.id.textview_account_options_title);
            title.setText(account.name);

            // An account with both a bank sync id and a connection id gets a reduced menu, without
            // income, expense, recalculate or archive. Edit uses AccountOptionsListener code 0,
            // reorder code 4 and delete code 5. The details line is filled by refreshing the
            // connection, or shows an error when no user is signed in.
            if (!TextUtils.isEmpty(account.bankSyncId) &&
                        !TextUtils.isEmpty(account.bankSyncConnectionId)) {
                // This is a bank sync account
                LinearLayout addIncomeLayout = rootView.findViewById(R.id.linearlayout_account_options_add_income);
                addIncomeLayout.setVisibility(View.GONE);
                TextView bankSyncOptionsTitle = rootView.findViewById(R.id.textview_account_options_details);
                FirebaseUser user = AppContext.appPrefs.getFirebaseUser(activity);
                if (user == null) {
                    String message = String.join("", activity.getString(R.string.auto_bank_sync), "\n", activity.getString(R.string.error), ": ", activity.getString(R.string.user_account_required));
                    bankSyncOptionsTitle.setText(message);
                } else {
                    // Start progress bar
                    View progressBar =
                            rootView.findViewById(R.id.progressbar_account_options_loading);
                    progressBar.setVisibility(View.VISIBLE);
                    // DispatchingCallback code 10 receives the details view and the account.
                    BankSyncApi.refreshConnection(activity,
                            user.getUid(),
                            account.bankSyncConnectionId,
                            1, 0, new DispatchingCallback(this,
                            bankSyncOptionsTitle, account, 10));
                }

                // Hide some options
                LinearLayout addExpenseLayout = rootView.findViewById(R.id.linearlayout_account_options_add_expense);
                addExpenseLayout.setVisibility(View.GONE);
                LinearLayout editLayout = rootView.findViewById(R.id.linearlayout_account_options_edit);
                editLayout.setOnClickListener(new AccountOptionsListener(this, 0));
                LinearLayout reorderLayout = rootView.findViewById(R.id.linearlayout_account_options_reorder);
                reorderLayout.setOnClickListener(new AccountOptionsClickListener(
                                                                                     this, account, 4));
                LinearLayout recalculateBalanceLayout = rootView.findViewById(R.id.linearlayout_account_options_recalculate_balance);
                recalculateBalanceLayout.setVisibility(View.GONE);
                LinearLayout archiveLayout = rootView.findViewById(R.id.linearlayout_account_options_archive);
                archiveLayout.setVisibility(View.GONE);
                LinearLayout deleteLayout = rootView.findViewById(R.id.linearlayout_account_options_delete);
                deleteLayout.setOnClickListener(new AccountOptionsClickListener(
                                                                                       this, account, 5));
                return;
            }
            TextView bankSyncOptionsTitle = rootView.findViewById(R.id.textview_account_options_details);
            bankSyncOptionsTitle.setVisibility(View.GONE);
            // Add clickable listeners
            switch (account.useAccount) {
                // Accounts with use_account 0 or 1 get income (code 6), expense (7), edit
                // (AccountOptionsListener code 2), reorder (8) and recalculate (9). Any other
                // value goes to the default branch, which offers only restore and delete.
                case 0:
                case 1:
                    LinearLayout addIncomeLayout = rootView.findViewById(R.id.linearlayout_account_options_add_income);
                    addIncomeLayout.setOnClickListener(new AccountOptionsClickListener(this,
                            account, 6));
                    LinearLayout addExpenseLayout = rootView.findViewById(R.id.linearlayout_account_options_add_expense);
                    addExpenseLayout.setOnClickListener(new AccountOptionsClickListener(this,
                           account, 7));
                    LinearLayout editLayout = rootView.findViewById(R.id.linearlayout_account_options_edit);
                    editLayout.setOnClickListener(new AccountOptionsListener(this, 2));
                    LinearLayout reorderLayout = rootView.findViewById(R.id.linearlayout_account_options_reorder);
                    reorderLayout.setOnClickListener(new AccountOptionsClickListener(
                                                                                   this, account, 8));
                    LinearLayout recalculateBalanceLayout = rootView.findViewById(R.id.linearlayout_account_options_recalculate_balance);
                    recalculateBalanceLayout.setOnClickListener(new AccountOptionsClickListener(this, account, 9));

                    bank.openWritableDatabase();
                    // Archive is offered only when getOtherAccounts("") returns more than one row;
                    // with a single row the option is hidden.
                    try (Cursor query = bank.getOtherAccounts("")) {
                        int totalAccounts = query.getCount();
                        LinearLayout archiveLayout = rootView.findViewById(R.id.linearlayout_account_options_archive);
                        if (totalAccounts > 1) {
                            archiveLayout.setOnClickListener(new AccountOptionsClickListener(this,
                                 account, 10));
                        } else {
                            archiveLayout.setVisibility(View.GONE);
                        }
                    }
                    bank.close();
                    break;
                default:
                    // Hide layouts
                    rootView.findViewById(R.id.linearlayout_account_options_add_income).setVisibility(View.GONE);
                    rootView.findViewById(R.id.linearlayout_account_options_add_expense).setVisibility(View.GONE);
                    rootView.findViewById(R.id.linearlayout_account_options_edit).setVisibility(View.GONE);
                    rootView.findViewById(R.id.linearlayout_account_options_reorder).setVisibility(View.GONE);
                    rootView.findViewById(R.id.linearlayout_account_options_recalculate_balance).setVisibility(View.GONE);
                    // Customize title and image
                    LinearLayout archiveLayout = rootView.findViewById(R.id.linearlayout_account_options_archive);
                    TextView archiveTextView = archiveLayout.findViewById(R.id.textview_account_options_archive);
                    archiveTextView.setText(activity.getString(R.string.restore));
                    // The archive icon is turned 180 degrees for the restore label, which uses
                    // code 0.
                    rootView.findViewById(R.id.imageview_account_options_archive).setRotation(180.0F);
                    archiveLayout.setOnClickListener(new AccountOptionsClickListener(this,
                             account, 0));
            }
            // Delete uses AccountOptionsClickListener code 1 in both the regular and the default
            // branch.
            LinearLayout deleteLayout = rootView.findViewById(R.id.linearlayout_account_options_delete);
            deleteLayout.setOnClickListener(new AccountOptionsClickListener(this,
                                                                                   account, 1));
        }

        /**
         * Archives or restores the named account. use_account maps -1 to 0, 0 to -1, 1 to 2 and
         * anything else to 1, so 0 and 1 are the visible states. Archiving also parks the row at
         * position 9999 with syncState 0, reorders the rest, and clears the default income and
         * expense account preferences that name it. Restoring moves it to one past the row count
         * of queryAccounts(false, true). The activity is then notified with event 6.
         */
        public final void toggleArchive(String name) {
            Integer id = 0;
            if (SystemClock.elapsedRealtime() - lastActionTime < 300L) {
                // clicked too soon
                return;
            }
            lastActionTime = SystemClock.elapsedRealtime();

            BudgetDatabase bank = new BudgetDatabase(activity);
            bank.openWritableDatabase();

            int previousUseAccount = bank.getUseAccount(name);
            int newUseAccount;
            switch (previousUseAccount) {
                case -1:
                    newUseAccount = 0;
                    break;
                case 0:
                    newUseAccount = -1;
                    break;
                case 1:
                    newUseAccount = 2;
                    break;
                default:
                    newUseAccount = 1;
            }

            bank.updateAccountUseFlag(newUseAccount, name);
            String toastMessage;
            if (newUseAccount != 0 && newUseAccount != 1) {
                ContentValues contentValues = new ContentValues();
                contentValues.put("position", Integer.valueOf(9999));
                contentValues.put("syncState", id);
                // The write goes through readableDatabase and matches the row on name.
                bank.readableDatabase.update("account",
                        contentValues,
                        "name=?",
                        new String[]{name});
                // Reorder accounts
                bank.reorderAccounts(false);

                // Remove the account from the default income and expense accounts
                SharedPreferences preferences = AppContext.appPrefs.
                        getSharedPreferences(activity);
                SharedPreferences.Editor editor = AppContext.appPrefs.
                        getSharedPreferences(activity).edit();
                if (name.equals(preferences.getString("pref_account_for_income", null))) {
                    editor.putString("pref_account_for_income", null);
                }
                if (name.equals(preferences.getString("pref_account_for_expense", null))) {
                    editor.putString("pref_account_for_expense", null);
                }
                // Commit changes
                editor.apply();
                toastMessage = activity.getString(R.string.restore_archived_item);
            } else {
                // Move to the bottom
                try (Cursor query = bank.queryAccounts(false, true)) {
                    // With 4 rows returned, the account goes to position 5.
                    bank.moveAccountToPosition(query.getCount() + 1,
                            name);
                }
                toastMessage = "";
            }
            bank.close();

            // Schedule a sync
            SyncHelpers.requestAutoSync(activity, false,
                    null, null);

            MainActivity.drawerController.setDrawerIndicatorEnabled(true);
            // Pop this fragment from backstack
            FragmentManager fragmentManager = activity.getSupportFragmentManager();
            // popBackStack only enqueues the pop, so rootView still exists when the snackbar is
            // built below.
            fragmentManager.popBackStack();
            ((ValueCallback) activity).onValueChanged(6,
                    new DateRange(id, name), 0);

            // Only archiving sets a message. The snackbar is indefinite, and ActionRunner code 4
            // runs on it 4000 ms later.
            if (!TextUtils.isEmpty(toastMessage)) {
                Snackbar snackbar = Snackbar.make(rootView,
                        toastMessage,
                        Snackbar.LENGTH_INDEFINITE);
                snackbar.show();
                ActionRunner snackbarRunnable =
                        new ActionRunner(
                                snackbar, 4);
                rootView.postDelayed(snackbarRunnable, 4000L);
            }
        }

        /**
         * Replaces the options screen with AddTransactionFragment for the account; type goes into
         * the bundle built by BundleUtils.createBundle, and the name goes under ACCOUNT.
         */
        public final void openAddTransaction(int type, String name) {
            if (SystemClock.elapsedRealtime() - lastActionTime < 300L) {
                // clicked too soon
                return;
            }
            lastActionTime = SystemClock.elapsedRealtime();

            // Pop this fragment from backstack
            FragmentManager fragmentManager = activity.getSupportFragmentManager();
            fragmentManager.popBackStack();
            Fragment fragment = new AddTransactionFragment();
            Bundle bundle = BundleUtils.createBundle(
                    "com.valrotor.easybudget.EXTRA_TYPE", 0, type, "com.valrotor.easybudget.EI");
            bundle.putString("com.valrotor.easybudget.ACCOUNT", name);
            fragment.setArguments(bundle);
            MainActivity.showFragment(activity, 3, fragment,
                    "fragment_add_transaction", true, null, false);
        }

        /**
         * Replaces the options screen with the nested ConfirmationFragment in delete mode
         * (VARIABLE_1 set to 1) for the account, with operationMode under VARIABLE_4.
         */
        public final void openDeleteConfirmation(int operationMode, String name) {
            if (SystemClock.elapsedRealtime() - lastActionTime < 300L) {
                // clicked too soon
                return;
            }
            lastActionTime = SystemClock.elapsedRealtime();

            FragmentManager fragmentManager = activity.getSupportFragmentManager();
            fragmentManager.popBackStack();
            Fragment confirmationFragment =
                    new ConfirmationFragment();
            Bundle bundle = new Bundle();
            bundle.putInt("com.valrotor.easybudget.VARIABLE_1", 1);
            bundle.putString("com.valrotor.easybudget.ACCOUNT", name);
            bundle.putInt("com.valrotor.easybudget.VARIABLE_4",
                    operationMode);
            confirmationFragment.setArguments(bundle);
            MainActivity.showFragment(activity, 5,
                    confirmationFragment, null, true, null, false);
        }

        /**
         * Replaces the options screen with AccountNewFragment for accountId; a non-zero id sends
         * it down its edit path.
         */
        public final void openEditAccount() {
            if (SystemClock.elapsedRealtime() - lastActionTime < 300L) {
                // clicked too soon
                return;
            }
            lastActionTime = SystemClock.elapsedRealtime();

            // Pop this fragment from backstack
            FragmentManager fragmentManager = activity.getSupportFragmentManager();
            fragmentManager.popBackStack();
            Fragment newFragment = new AccountNewFragment();
            Bundle bundle = BundleUtils.createBundle(
                    0, "com.valrotor.easybudget.VARIABLE_1");
            bundle.putInt("com.valrotor.easybudget.ID", accountId);
            newFragment.setArguments(bundle);
            MainActivity.showFragment(activity, 5, newFragment,
                    "fragment_account_new", true, null, false);
        }

        /**
         * Replaces the options screen with AccountReorderFragment for the named account.
         */
        public final void openReorder(String name) {
            if (SystemClock.elapsedRealtime() - lastActionTime < 300L) {
                // clicked too soon
                return;
            }
            lastActionTime = SystemClock.elapsedRealtime();

            // Pop this fragment from backstack
            FragmentManager fragmentManager = activity.getSupportFragmentManager();
            fragmentManager.popBackStack();
            Fragment reorderFragment =
                    new AccountReorderFragment();
            Bundle bundle = new Bundle();
            bundle.putString("com.valrotor.easybudget.ACCOUNT", name);
            reorderFragment.setArguments(bundle);
            MainActivity.showFragment(activity, 5,
                    reorderFragment, null, true, null, false);
        }
    }

    // Manage the confirmation view
    public static class ConfirmationFragment extends Fragment {

        /**
         * Kind of confirmation from VARIABLE_1: 1 deletes an account, 2 explains a hidden account,
         * 11 shows notes read-only, and 12 reports a scheduled transfer in the past. Any other
         * value pops the screen.
         */
        public int confirmationType;
        public AppCompatActivity activity;
        public View rootView;

        @Override
        public final View onCreateView(LayoutInflater inflater,
                                       ViewGroup parent,
                                       Bundle savedInstanceState) {
            activity = ((AppCompatActivity) requireActivity());
            confirmationType = getArguments().getInt("com.valrotor.easybudget.VARIABLE_1", 0);
            return ThemeHelper.inflateThemed(activity, R.layout.fragment_confirmation,
                    inflater, parent, AccountsFragment.accountsThemeColor);
        }

        @Override
        public final void onViewCreated(View rootView,
                                        Bundle savedInstanceState) {
            this.rootView = rootView;
            int localThemeColor = AccountsFragment.accountsThemeColor;
            MainActivity.drawerController.setDrawerIndicatorEnabled(false);
            Toolbar toolbar = activity.findViewById(R.id.toolbar);
            ThemeHelper toolbarHelper = new ThemeHelper(activity, 1);
            toolbarHelper.styleToolbar(toolbar, localThemeColor, -1);

            AccountConfirmationMenuProvider menuProvider = new AccountConfirmationMenuProvider();
            requireActivity().addMenuProvider(menuProvider,
                    getViewLifecycleOwner(),
                    Lifecycle.State.STARTED);

            ErrorReporter.prepareView(rootView);

            Button positiveButton =
                    rootView.findViewById(R.id.button_confirmation_positive_button);
            Button negativeButton =
                    rootView.findViewById(R.id.button_confirmation_negative_button);
            // The negative button defaults to ClickDispatcher3 code 4; the hidden-account case
            // replaces it.
            negativeButton.setOnClickListener(new ClickDispatcher3(this, 4));

            String account;
            switch (confirmationType) {
                case 1:
                    account = getArguments()
                            .getString("com.valrotor.easybudget.ACCOUNT", null);
                    if (TextUtils.isEmpty(account)) {
                        // Pop this fragment from backstack
                        FragmentManager fragmentManager = activity.getSupportFragmentManager();
                        fragmentManager.popBackStack();
                        return;
                    }

                    BudgetDatabase budgetDatabase = new BudgetDatabase(activity);
                    budgetDatabase.openWritableDatabase();

                    AccountData account2 = budgetDatabase.getAccountByName(account);
                    if (account2 == null) {
                        // Close database
                        budgetDatabase.close();
                        // Pop this fragment from backstack
                        FragmentManager fragmentManager = activity.getSupportFragmentManager();
                        fragmentManager.popBackStack();
                        return;
                    }

                    TextView confirmationTitleView = rootView.findViewById(R.id.textview_confirmation_title);
                    confirmationTitleView.setText(String.join("", activity.getString(R.string.delete), " \"", account, "\"?"));
                    // The message is HTML so the warning can be red; Html.fromHtml with flags 0
                    // renders it below.
                    String message = StringUtils.concat3("<font color='red'>",
                            activity.getString(R.string.delete_incomes_expenses),
                            "</font>");

                    // For a bank-synced account, the bank_sync_notice string is appended. The
                    // names of the other accounts in the same connection follow, joined by commas,
                    // e.g. "Checking, Savings"; the account itself is skipped.
                    if (account2.isBankSynced()) {
                        // Show hints about what will be removed
                        message = ComputeUtils.concat4(message, "<br><br>",
                                activity.getString(
                                                R.string.bank_sync_notice, "Salt Edge"),
                                ".");
                        // List the other accounts of the same bank connection
                        String otherAccounts = "";
                        try (Cursor query = budgetDatabase.getAccountsByBankSyncConnection(account2.bankSyncConnectionId)) {
                            if (query.moveToFirst()) {
                                int nameIndex = query.getColumnIndexOrThrow("name");

                                do {
                                    String otherAccount = query.getString(nameIndex);
                                    if (!account2.name.equals(otherAccount)) {
                                        if (TextUtils.isEmpty(otherAccounts)) {
                                            otherAccounts = otherAccount;
                                        } else {
                                            otherAccounts = otherAccounts.concat(", " + otherAccount);
                                        }
                                    }
                                } while (query.moveToNext());
                                if (!TextUtils.isEmpty(otherAccounts)) {
                                    message = message + "<br><br><b>"
                                            + activity.getString(R.string.this_action_will_remove_also)
                                            + "</b><br><font color='red'>" + otherAccounts + "</font>";
                                }
                            }
                        }
                    }

                    // Close database
                    budgetDatabase.close();
                    // Set confirmation message
                    TextView descriptionView = rootView.findViewById(R.id.textview_confirmation_description);
                    descriptionView.setText(Html.fromHtml(message, 0));

                    // Bind ok
                    positiveButton.setOnClickListener(new ClickDispatcher2(1,
                            this, account2));
                    break;
                case 2:
                    account = getArguments()
                            .getString("com.valrotor.easybudget.ACCOUNT", null);
                    if (TextUtils.isEmpty(account)) {
                        // Pop this fragment from backstack
                        FragmentManager fragmentManager = activity.getSupportFragmentManager();
                        fragmentManager.popBackStack();
                        return;
                    }
                    TextView confirmationTitle = rootView.findViewById(R.id.textview_confirmation_title);
                    confirmationTitle.setText(account);
                    TextView confirmationDescription = rootView.findViewById(R.id.textview_confirmation_description);
                    confirmationDescription.setText(activity.getString(
                            R.string.hidden_account_explanation));
                    CheckBox permanentlyCheck = rootView.findViewById(R.id.checkbox_confirmation_message);
                    permanentlyCheck.setVisibility(View.VISIBLE);
                    // HiddenAccountCheckListener code 0 handles the checkbox.
                    // HiddenAccountActionListener receives the account name, with code 0 on the
                    // negative button and code 1 on the positive button.
                    permanentlyCheck.setOnCheckedChangeListener(new
                                                                        HiddenAccountCheckListener(this, 0));

                    negativeButton.setOnClickListener(new HiddenAccountActionListener(this,
                            account, 0));
                    positiveButton.setOnClickListener(new HiddenAccountActionListener(this,
                               account, 1));
                    break;
                // Case 11 reads its text under NOTES, not ACCOUNT, and shows it as selectable
                // text. The positive button is hidden and the negative button's margins are set to
                // zero.
                case 11:
                    account = getArguments()
                            .getString("com.valrotor.easybudget.NOTES", null);
                    if (TextUtils.isEmpty(account)) {
                        // Pop this fragment from backstack
                        FragmentManager fragmentManager = activity.getSupportFragmentManager();
                        fragmentManager.popBackStack();
                        return;
                    }
                    String title = activity.getString(R.string.notes).replace(":", "").replace("\uff1a", "");
                    TextView notesTitle = rootView.findViewById(R.id.textview_confirmation_title);
                    notesTitle.setText(title);
                    TextView notesDescription = rootView.findViewById(R.id.textview_confirmation_description);
                    notesDescription.setText(account);
                    notesDescription.setTextIsSelectable(true);
                    positiveButton.setVisibility(View.GONE);
                    ((LinearLayout.LayoutParams) negativeButton.getLayoutParams()).setMargins(0, 0, 0, 0);
                    negativeButton.setText(activity.getString(R.string.back));
                    break;
                // Case 12 needs no arguments; it only shows the error with a single OK button.
                case 12:
                    TextView scheduledTitle = rootView.findViewById(R.id.textview_confirmation_title);
                    scheduledTitle.setText(activity.getString(
                            R.string.scheduled_transfer));
                    TextView scheduledDescription = rootView.findViewById(R.id.textview_confirmation_description);
                    scheduledDescription.setText(String.join("", activity.getString(R.string.error), ": ", activity.getString(R.string.scheduled_transaction_past)));
                    positiveButton.setVisibility(View.GONE);
                    ((LinearLayout.LayoutParams) negativeButton.getLayoutParams()).setMargins(0, 0, 0, 0);
                    negativeButton.setText(activity.getString(R.string.ok));
                    break;
                default:
                    // Pop this fragment from backstack
                    FragmentManager fragmentManager = activity.getSupportFragmentManager();
                    fragmentManager.popBackStack();
            }
        }
    }

    /**
     * Full-screen account details view with its own range labels, menu and chart currency label.
     */
    public static class AccountDetailsFullScreenFragment extends Fragment {

        /**
         * Starting range from VARIABLE_1, default 1: 0 clicks months, 1 clicks weeks, and anything
         * else clicks days.
         */
        public int range;
        public String accountName;
        public View rootView;
        public AppCompatActivity activity;
        public final AccountDetailsRangeClickListener rangeListener =
                new AccountDetailsRangeClickListener(this);

        @Override
        public final View onCreateView(LayoutInflater inflater,
                                       ViewGroup parent,
                                       Bundle savedInstanceState) {
            activity = ((AppCompatActivity) requireActivity());
            accountName =
                    getArguments().getString("com.valrotor.easybudget.ACCOUNT", null);
            // An empty name pops the screen, but the view is still inflated and onViewCreated
            // still runs.
            if (TextUtils.isEmpty(accountName)) {
                // Pop this fragment from backstack
                FragmentManager fragmentManager = activity.getSupportFragmentManager();
                fragmentManager.popBackStack();
            }

            range =
                    getArguments().getInt("com.valrotor.easybudget.VARIABLE_1", 1);
            return ThemeHelper.inflateThemed(activity,
                    R.layout.fragment_account_details_full_screen,
                    inflater, parent, AccountsFragment.accountsThemeColor);
        }

        @Override
        public final void onViewCreated(View rootView,
                                        Bundle savedInstanceState) {
            this.rootView = rootView;
            int localThemeColor = AccountsFragment.accountsThemeColor;
            MainActivity.drawerController.setDrawerIndicatorEnabled(false);
            Toolbar toolbar = activity.findViewById(R.id.toolbar);
            ThemeHelper toolbarHelper = new ThemeHelper(activity, 1);
            toolbarHelper.styleToolbar(toolbar, localThemeColor, 0);

            AccountDetailsMenuProvider menuProvider = new AccountDetailsMenuProvider(this, localThemeColor);
            requireActivity().addMenuProvider(menuProvider,
                    getViewLifecycleOwner(),
                    Lifecycle.State.STARTED);
            ErrorReporter.prepareView(rootView.findViewById(
                    R.id.cardview_account_details_full_screen));

            TextView chartCurrency = rootView.findViewById(
                    R.id.textview_account_details_chart_currency);
            // findViewById returns null when the inflated layout has no such view, and then the
            // label is skipped. An empty currency hides the label; otherwise the code before the
            // dash is shown.
            if (chartCurrency != null) {
                BudgetDatabase budgetDatabase =
                        new BudgetDatabase(
                                activity);
                budgetDatabase.openWritableDatabase();
                String currency =
                        budgetDatabase.getCurrency(accountName);
                budgetDatabase.close();
                if (!TextUtils.isEmpty(currency)) {
                    chartCurrency.setText(currency.replaceAll(" ", "").split("-")[0]);
                } else {
                    chartCurrency.setVisibility(View.GONE);
                }
            }

            TextView mexDays = rootView.findViewById(R.id.textview_days_details_account_full_screen);
            mexDays.setOnClickListener(rangeListener);
            TextView mexWeeks = rootView.findViewById(R.id.textview_weeks_details_account_full_screen);
            mexWeeks.setOnClickListener(rangeListener);
            TextView mexMonths = rootView.findViewById(R.id.textview_months_details_account_full_screen);
            mexMonths.setOnClickListener(rangeListener);

            switch (range) {
                case 0:
                    mexMonths.performClick();
                break;
                case 1:
                    mexWeeks.performClick();
                break;
                default:
                    mexDays.performClick();
            }
        }
    }
}
