package com.valrotor.easybudget;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.Html;
import android.text.method.LinkMovementMethod;
import android.view.MenuItem;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.appcompat.app.ActionBarDrawerToggle;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.google.android.material.navigation.NavigationView;
import com.google.android.ump.ConsentInformation;
import com.google.android.ump.ConsentRequestParameters;
import com.google.android.ump.UserMessagingPlatform;
import com.google.firebase.remoteconfig.FirebaseRemoteConfig;

import java.util.ArrayList;

import unnamed.AccountSpinnerListener;
import unnamed.AdsHelper;
import unnamed.AppFlags;
import unnamed.AppUtils2;
import unnamed.ConsentFlowCallback;
import unnamed.DrawerListAdapter;
import unnamed.DrawerToggleListener;
import unnamed.MainActivityCallback;
import unnamed.MainActivityTask;
import unnamed.MultiTypeHolder;
import unnamed.NavigationViewTask;
import unnamed.StartupTask;
import unnamed.RemoteConfigListener;
import unnamed.ValueCallback;
import com.valrotor.easybudget.userAndSync.UserActivity;

/**
 * The main screen: toolbar, navigation drawer and the fragment container that holds the Overview
 * as its root and every section above it.
 */
public class MainActivity extends AppCompatActivity implements ValueCallback {

    /** The drawer toggle; sections show the hamburger, sub-screens the back arrow. */
    public static ActionBarDrawerToggle drawerController;
    /** The section shown (the drawer item types: 0 overview, 1 summary, 2 transactions ...). */
    public static int selectedSection;
    /** True while a MainActivity is created and not destroyed. */
    public static boolean isActive;
    public static long lastClickTime;
    /** Static ints that callers read before their work; the value is unused. */
    public static int state;
    public static int viewMode;
    /** True with the tablet layout that shows a second pane; this layout has one pane. */
    public static boolean isTwoPane;
    /** Flags normally set by the remote configuration; these are their defaults. */
    public static boolean bankSyncEnabled;
    public static boolean subscriptionsEnabled;
    public static boolean ultraSubscriptionEnabled;
    public static boolean ultraPlanAvailable;
    public static boolean premiumPlanAvailable;
    public static boolean futureChartsEnabled = true;
    public static boolean fabMenuEnabled = true;
    /** Features gated by index: 0-2 the first-use tutorials, 3 the privacy row variant (with the ads consent), 4 forecasts. */
    public static final boolean[] enabledFeatures = {true, true, true, true, true};

    public DrawerLayout drawerLayout;
    public NavigationView navigationView;
    public MultiTypeHolder drawerMenu;
    public View navigationHeader;
    public int menuState;

    public static void showFragment(Context ctx, int kind, Fragment f, String tag, boolean addToBackStack, String backStackName, boolean flag) {
        FragmentManager fm = ((FragmentActivity) ctx).getSupportFragmentManager();
        FragmentTransaction transaction = fm.beginTransaction();
        // Kinds 5 and 6 are cards (pickers, messages) shown over the current screen, which keeps
        // its state under them; every other kind replaces it.
        if (kind == 5 || kind == 6) {
            transaction.add(R.id.fragment_container_internal, f, tag);
        } else {
            transaction.replace(R.id.fragment_container_internal, f, tag);
        }
        if (addToBackStack) {
            transaction.addToBackStack(backStackName);
        }
        if (flag || fm.isStateSaved()) {
            transaction.commitAllowingStateLoss();
        } else {
            transaction.commit();
        }
    }

    public static void showFragment(Context ctx, int kind, Fragment f, String tag, boolean addToBackStack, String backStackName, boolean flag, int enterKind, int exitKind, boolean keepOrder) {
        showFragment(ctx, kind, f, tag, addToBackStack, backStackName, flag);
    }

    public static void showFragment(Context ctx, int kind, Fragment f, String tag, String backStackName) {
        showFragment(ctx, kind, f, tag, true, backStackName, false);
    }

    public static void setCurrentSection(int section) {
        selectedSection = section;
    }

    /** The interstitial shown after a PDF report (PdfReportCallback), made on first use. */
    private unnamed.AdHelper adHelper;

    public unnamed.AdHelper getAdHelper() {
        if (adHelper == null) adHelper = new unnamed.AdHelper(this);
        return adHelper;
    }

    public static boolean isFeatureEnabled(Context ctx, int feature) {
        return feature >= 0 && feature < enabledFeatures.length && enabledFeatures[feature];
    }

    /** Shows html in textView; a tap on clickView (or on the text's links) opens url. */
    public static void showHelpHint(Context ctx, TextView textView, View clickView, String html, String url, boolean showView) {
        textView.setText(Html.fromHtml(html, Html.FROM_HTML_MODE_LEGACY));
        textView.setMovementMethod(LinkMovementMethod.getInstance());
        if (clickView != null && url != null) {
            clickView.setOnClickListener(v -> {
                try {
                    ctx.startActivity(new Intent(Intent.ACTION_VIEW, android.net.Uri.parse(url)));
                } catch (android.content.ActivityNotFoundException ignored) {
                }
            });
        }
        if (showView) {
            textView.setVisibility(View.VISIBLE);
        }
    }

    public static void refreshPermissions(Activity activity) {
        if (activity instanceof MainActivity) {
            ((MainActivity) activity).refreshMenu(((MainActivity) activity).menuState);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        isActive = true;
        subscriptionsEnabled = ultraSubscriptionEnabled = true;
        setContentView(R.layout.activity_main);
        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setHomeButtonEnabled(true);
        drawerLayout = findViewById(R.id.drawer_layout);
        navigationView = findViewById(R.id.navigationview_main);
        DrawerToggleListener toggle = new DrawerToggleListener(this, this, drawerLayout);
        drawerController = toggle;
        drawerLayout.addDrawerListener(toggle);
        toggle.syncState();
        new NavigationViewTask(this, navigationView, 0).run();
        updateNavigationHeader(navigationHeader);
        // Back on the root screen the drawer indicator returns.
        getSupportFragmentManager().addOnBackStackChangedListener(() -> {
            if (getSupportFragmentManager().getBackStackEntryCount() == 0) {
                selectedSection = 0;
                drawerController.setDrawerIndicatorEnabled(true);
            }
        });
        if (savedInstanceState == null) {
            SharedPreferences prefs = AppUtils2.getPrefs(this);
            if (prefs.getInt("app_init_state", 0) != 2) {
                // A fresh install starts with the first-run flow. Its Save opens MainActivity again,
                // whose Overview makes the Wallet in the currency chosen.
                Intent intent = new Intent(this, UserActivity.class);
                intent.putExtra("com.valrotor.easybudget.VARIABLE_1", true);
                startActivity(intent);
                finish();
                return;
            }
            getSupportFragmentManager().beginTransaction()
                    .replace(R.id.fragment_container_internal, new OverviewFragment(), "fragment_overview")
                    .commit();
            selectedSection = 0;
            if (getIntent().getBooleanExtra("com.valrotor.easybudget.LAUNCH_FROM_WIDGET", false)) {
                Fragment addTransactionFragment = new AddTransactionFragment();
                Bundle args = new Bundle();
                args.putInt("com.valrotor.easybudget.EXTRA_TYPE", 0);
                args.putInt("com.valrotor.easybudget.EI", getIntent().getIntExtra("com.valrotor.easybudget.EI", 0));
                args.putBoolean("com.valrotor.easybudget.LAUNCH_FROM_WIDGET", true);
                addTransactionFragment.setArguments(args);
                showFragment(this, 3, addTransactionFragment, "fragment_add_transaction", true, null, false);
            }
            new Handler(Looper.getMainLooper()).post(new MainActivityTask(this, 0));
        }
    }

    @Override
    protected void onPostCreate(Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);
        drawerController.syncState();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // With the back arrow shown (indicator off), the home button goes back.
        if (item.getItemId() == android.R.id.home && !drawerController.isDrawerIndicatorEnabled()) {
            getOnBackPressedDispatcher().onBackPressed();
            return true;
        }
        return drawerController.onOptionsItemSelected(item) || super.onOptionsItemSelected(item);
    }

    @Override
    protected void onDestroy() {
        isActive = false;
        super.onDestroy();
    }

    /** The startup work that follows the first screen: the daily update and the startup checks. */
    public void runDeferredSetup() {
        SharedPreferences prefs = AppContext.appPrefs.getSharedPreferences(this);
        // App-version migration: a pref_version older than this version runs the upgrade steps.
        try {
            int currentVersion = getPackageManager().getPackageInfo(getPackageName(), 0).versionCode;
            int previousVersion = prefs.getInt("pref_version", currentVersion);
            if (previousVersion < currentVersion) {
                new unnamed.MigrationHelper(this).migrate(previousVersion, currentVersion);
            }
            prefs.edit().putInt("pref_version", currentVersion).apply();
        } catch (android.content.pm.PackageManager.NameNotFoundException ignored) {
        }
        new StartupTask(this, prefs, 0).run();
        new StartupTask(this, prefs, 1).run();
        // The ads consent check, then the purchases check and the startup checks that follow it.
        ConsentInformation consentInfo = UserMessagingPlatform.getConsentInformation(this);
        consentInfo.requestConsentInfoUpdate(this, new ConsentRequestParameters.Builder().build(), new ConsentFlowCallback(consentInfo, this, 1, 0),
                formError -> AdsHelper.reportError(this, formError.getErrorCode(), formError.getMessage(), "consent info update"));
        new AppFlags(this).prepare(false, new MainActivityCallback(this)::onStartupCheck);
        FirebaseRemoteConfig remoteConfig = FirebaseRemoteConfig.getInstance(); // the remote settings: bank sync flag, then the promotions check
        remoteConfig.activate().addOnCompleteListener(this, new RemoteConfigListener(this, remoteConfig, 0));
    }

    public void refreshMenu(int menuState) {
        this.menuState = menuState;
        invalidateOptionsMenu();
        if (drawerMenu != null) {
            ((DrawerListAdapter) drawerMenu.extra).notifyDataSetChanged();
        }
        updateNavigationHeader(navigationHeader);
    }

    public void refreshPlan() {
        runOnUiThread(() -> refreshMenu(menuState)); // the Overview's loader calls it off the main thread
    }

    /** Re-creates the view of the screen on top, so that it reloads its data. */
    public void refreshSection(boolean allowStateLoss) {
        Fragment current = getSupportFragmentManager().findFragmentById(R.id.fragment_container_internal);
        if (current == null) {
            return;
        }
        getSupportFragmentManager().beginTransaction().detach(current).commitNowAllowingStateLoss(); // apart, or the pair is a no-op
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction().attach(current);
        if (allowStateLoss) {
            transaction.commitAllowingStateLoss();
        } else {
            transaction.commit();
        }
    }

    public void onChildFragmentShown() {
        if (drawerLayout != null) {
            drawerLayout.closeDrawers();
        }
    }

    /** Updates the drawer header; its tag keeps the state shown (0 signed out, 1 signed in, 2 syncing). */
    public boolean updateNavigationHeader(View header) {
        if (header == null) {
            return false;
        }
        int headerState = AppFlags.syncEnabled ? 2 : (AppFlags.userLoggedIn ? 1 : 0);
        header.setTag(headerState);
        Spinner spinner = header.findViewById(R.id.spinner_navview_header_user_account);
        if (spinner != null) {
            setupUserAccountSpinner(spinner);
        }
        return true;
    }

    /** Lists the signed-in user, the others and the entry that adds one, by e-mail while the listener keeps their keys; hidden with no user. */
    public void setupUserAccountSpinner(Spinner spinner) {
        com.google.firebase.auth.FirebaseUser signedIn = AppContext.appPrefs.getFirebaseUser(this);
        if (signedIn == null) {
            spinner.setVisibility(View.GONE);
            return;
        }
        spinner.setVisibility(View.VISIBLE);
        String user = AppContext.appPrefs.currentUser;
        String email = signedIn.getEmail();
        ArrayList items = new ArrayList();
        ArrayList emails = new ArrayList();
        items.add(user);
        emails.add(email);
        unnamed.CommonDatabaseHelper usersDb = new unnamed.CommonDatabaseHelper(this, "fast_budget_common_db.db", null, 1);
        try (android.database.Cursor usersCursor = usersDb.getReadableDatabase().query("users_table", null, null, null, null, null, null)) {
            for (Object u : unnamed.AnimationHolder.readUsers(usersCursor)) if (!((unnamed.UserRecord) u).instance.equals(user)) { items.add(((unnamed.UserRecord) u).instance); emails.add(((unnamed.UserRecord) u).email); } // the other users of users_table
        } finally {
            usersDb.close();
        }
        items.add("AddUser");
        emails.add(getString(R.string.connect_another_user_account));
        ArrayAdapter adapter = new ArrayAdapter(this, android.R.layout.simple_spinner_item, emails);
        adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        spinner.setAdapter(adapter);
        spinner.setOnItemSelectedListener(new AccountSpinnerListener(this, 0, items, spinner, email));
    }

    /**
     * The add screen's camera (10) and file picker (11), and the transfer screen's (12, 13): the photo or PDF is
     * shown on the form, which stores it on save.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        boolean transfer = requestCode == 12 || requestCode == 13;
        Fragment form = getSupportFragmentManager().findFragmentByTag(transfer ? "fragment_account_transfer" : "fragment_add_transaction");
        if (resultCode != RESULT_OK || form == null || form.getView() == null) return;
        AddTransactionFragment add = form instanceof AddTransactionFragment ? (AddTransactionFragment) form : null;
        AccountsFragment.AccountTransferFragment move = form instanceof AccountsFragment.AccountTransferFragment ? (AccountsFragment.AccountTransferFragment) form : null;
        if (requestCode == 10 && add != null) add.loadPhoto("");
        if (requestCode == 12 && move != null) move.loadPhotoFromFile("");
        if ((requestCode != 11 || add == null) && (requestCode != 13 || move == null) || data == null || data.getData() == null) return;
        android.net.Uri uri = data.getData();
        String name = uri.getLastPathSegment();
        try (android.database.Cursor c = getContentResolver().query(uri, new String[]{android.provider.OpenableColumns.DISPLAY_NAME}, null, null, null)) {
            if (c != null && c.moveToFirst() && c.getString(0) != null) name = c.getString(0);
        }
        boolean pdf = "application/pdf".equals(getContentResolver().getType(uri)) || String.valueOf(name).toLowerCase().endsWith("pdf");
        if (pdf) name = String.valueOf(name).toLowerCase().endsWith("pdf") ? name : name + ".pdf";
        if (add != null) {
            add.attachmentUri = uri;
            if (pdf) add.showPdfAttachment(uri, name); else add.showPhotoAttachment(uri, name);
        } else {
            move.pdfUri = uri;
            if (pdf) move.showPdfAttachment(uri, name); else move.showPhotoAttachment(uri, name);
        }
    }

    /**
     * Codes 0-51 are the sections: the section that a sub-screen saved into reloads. 501-503 hand
     * a picked value to the screens that take values. Other codes change nothing here.
     */
    @Override
    public void onValueChanged(int code, Object payload, int flag) {
        if (isFinishing() || isDestroyed()) {
            return;
        }
        if (code == 50 || code == 8 || code == 1 || code == 13 || code == 40) getSupportFragmentManager().executePendingTransactions(); // the page that sent it (preferences 50, budget 8, summary filter 1, future charts 13, report offer 40) has popped: reload the one below
        Fragment current = getSupportFragmentManager().findFragmentById(R.id.fragment_container_internal);
        if (code == 13 && flag == 1 && current instanceof FutureChartsFragment) { ((FutureChartsFragment) current).saveAndShowCharts(); return; } // "try it": starts the trial and shows the charts
        if (code == 40 && current instanceof unnamed.CurrencyConverterFragment && payload instanceof String) { ((unnamed.CurrencyConverterFragment) current).setSelectedCurrency(flag == 12 ? 0 : 1, (String) payload); return; } // the converter's source (12) or target (13) currency picked
        if (code == 40 && current instanceof Fragment_Tools && payload instanceof Integer) { ((Fragment_Tools) current).openReportsFragment((Integer) payload, true); return; } // a free PDF report try (type 0, 1 or 2)
        if (code == 501 || code == 502 || code == 503 || code == 763249832 || (code == 51 && (flag == 2 || flag == 3))) { // 51: a currency (2) or language (3) picked for the settings page
            // A picked value goes to the screen that asked for it: the topmost that takes values
            // (pickers are shown over it).
            ValueCallback target = null;
            for (Fragment fragment : getSupportFragmentManager().getFragments()) {
                if (fragment instanceof ValueCallback) {
                    target = (ValueCallback) fragment;
                }
            }
            if (target != null) {
                target.onValueChanged(code, payload, flag);
            }
            return;
        }
        if (code == 6 || code == 7 || code == 9) {
            // Accounts (6), credit cards (7) and debts (9): the screen that sent this has popped
            // itself and then shows its message on its own view, so the section underneath is
            // reloaded before the pop runs.
            Fragment section = null;
            for (Fragment f : getSupportFragmentManager().getFragments()) if (f instanceof AccountsFragment || f instanceof CreditCardsFragment || f instanceof DebtsFragment) section = f;
            String name = payload instanceof unnamed.DateRange ? String.valueOf(((unnamed.DateRange) payload).second) : null;
            if (code == 6 && flag == 2) {
                Fragment form = getSupportFragmentManager().findFragmentByTag("fragment_account_new");
                if (form instanceof AccountsFragment.AccountNewFragment) {
                    ((AccountsFragment.AccountNewFragment) form).showSelectedCurrency((String) payload);
                }
                return;
            }
            if (code == 6 && section instanceof AccountsFragment) {
                if (flag == 8 || flag == 9) {
                    AppContext.executor.execute(new unnamed.DispatchRunnable2(section, (Integer) payload, 0));
                } else {
                    ((AccountsFragment) section).updateAccountSelection(0, name);
                }
                return;
            }
            if (code == 7 && section instanceof CreditCardsFragment) {
                ((CreditCardsFragment) section).reloadCards(0, name);
                return;
            }
            if (code == 9 && section instanceof DebtsFragment) {
                ((DebtsFragment) section).refreshDebtList();
                return;
            }
        }
        if (code <= 51) {
            // The screen that sent this (a filter, a form) may have popped itself: the section
            // under it reloads once the pop has run.
            getSupportFragmentManager().executePendingTransactions();
            current = getSupportFragmentManager().findFragmentById(R.id.fragment_container_internal);
            if (code == 0 && current instanceof OverviewFragment) {
                if (flag == 10) { ((OverviewFragment) current).showWaitDialog(); return; } // the trial offer accepted (RateDialogClickHandler 13)
                ((OverviewFragment) current).refreshOverview(payload instanceof String ? (String) payload : null, true);
                return;
            }
            refreshSection(true);
        }
    }
}
