/*
 * Builds the accounts page of a budgeting app and the smaller pages it opens: an account list with
 * an animated total, a details pane with a balance chart, and forms to create, edit, reorder,
 * delete and transfer between accounts. The outer fragment loads account rows from Database in an
 * AsyncTask and hands them to AccountsAdapter. A second task then sums the counted balances in the
 * main currency. Nested fragments are pushed onto the activity's fragment back stack with bundle
 * arguments and report back by calling activityReceiver on the activity cast to Fragment_Listener.
 * All of them share one static click timestamp, so a guarded tap within 500 ms of an earlier
 * accepted one is ignored.
 */
package com.valrotor.easybudget;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.Activity;
import android.app.DatePickerDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.database.Cursor;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.SystemClock;
import android.support.design.widget.AppBarLayout;
import android.support.design.widget.FloatingActionButton;
import android.support.design.widget.NavigationView;
import android.support.design.widget.Snackbar;
import android.support.design.widget.TextInputLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.content.ContextCompat;
import android.support.v4.view.GravityCompat;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.SwitchCompat;
import android.support.v7.widget.Toolbar;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.method.ScrollingMovementMethod;
import android.text.style.ForegroundColorSpan;
import android.util.TypedValue;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.SimpleCursorAdapter;
import android.widget.Spinner;
import android.widget.TextView;

import com.valrotor.easybudget.earningAndTracking.AnalyticsTracker;
import com.valrotor.easybudget.earningAndTracking.BuildAdMobAdRequest;
import com.valrotor.easybudget.earningAndTracking.PurchasesValidation;
import com.valrotor.easybudget.localeDataModels.AccountData;
import com.valrotor.easybudget.quickStartGuides.AccountsQuickStartGuide;
import com.valrotor.easybudget.usersAndSynchronization.SyncServiceLauncher;
import com.valrotor.easybudget.util.PickersManager;
import com.valrotor.easybudget.util.ViewColors;
import com.github.mikephil.charting.charts.LineChart;
import com.github.mikephil.charting.components.AxisBase;
import com.github.mikephil.charting.components.Legend;
import com.github.mikephil.charting.components.XAxis;
import com.github.mikephil.charting.components.YAxis;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.data.LineData;
import com.github.mikephil.charting.data.LineDataSet;
import com.github.mikephil.charting.formatter.IAxisValueFormatter;
import com.github.mikephil.charting.formatter.IFillFormatter;
import com.github.mikephil.charting.formatter.IValueFormatter;
import com.github.mikephil.charting.highlight.Highlight;
import com.github.mikephil.charting.interfaces.dataprovider.LineDataProvider;
import com.github.mikephil.charting.interfaces.datasets.ILineDataSet;
import com.github.mikephil.charting.listener.OnChartValueSelectedListener;
import com.github.mikephil.charting.utils.ViewPortHandler;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;

import java.math.RoundingMode;
import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Locale;

public class Fragment_Accounts extends Fragment {
    /**
     * Static, so one banner view outlives a single fragment instance. onCreateView replaces it
     * only when ads apply. onResume, onPause and onDestroy act on whichever view the field holds,
     * and skip it while it is still null.
     */
    private static AdView adView;

    /**
     * Shared by this class and every nested fragment in this file. Each guarded handler returns
     * early if less than 500 ms have passed since the last accepted tap, and otherwise stores the
     * new time. For example, after a tap at 10,000 ms, a tap at 10,300 ms is dropped and one at
     * 10,600 ms goes through.
     */
    private static long mLastClickTime = 0;

    /**
     * Name of the account whose details fill the right pane in landscape. It is restored from
     * saved state, defaults to the first account, and is passed to showAccountDetails on resume
     * and on reload.
     */
    private String currentAccountShowed;
    /**
     * Root view set in onViewCreated; the async tasks and the adapter's handlers look up widgets
     * through it.
     */
    private View view;
    /**
     * Hosting activity, cast to Activity, FragmentActivity or AppCompatActivity wherever the code
     * needs those types.
     */
    private Context ctx;

    public Fragment_Accounts() {
        //empty constructor
    }

    /**
     * Runs three setup steps and then inflates the list layout: a guard that restarts MainActivity
     * when its currency state is missing, restoring the shown account, and building the static
     * banner for users without the pro flag.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        ctx = getActivity();

        // Both values are read by the formatting helpers used across this page. If either is
        // missing, the activity finishes and a fresh MainActivity starts with
        // FLAG_ACTIVITY_CLEAR_TOP. The method does not return here, so the layout is still
        // inflated.
        if (MainActivity.currencyFormatter == null || TextUtils.isEmpty(MainActivity.currency)) {
            ((Activity) ctx).finish();
            Intent i = new Intent(ctx, MainActivity.class);
            i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            startActivity(i);
        }

        // Without this call, onCreateOptionsMenu and onPrepareOptionsMenu are never called for
        // this fragment.
        setHasOptionsMenu(true);
        AnalyticsTracker.BuildTracker_And_SendScreenName(AnalyticsTracker.TrackerName.APP_TRACKER,
                ctx,
                "Fragment Accounts");

        // onSaveInstanceState stores the value under the same key. It reads null when nothing was
        // stored, and onViewCreated then picks a default in landscape.
        if (savedInstanceState != null) {
            currentAccountShowed = savedInstanceState.getString("com.valrotor.easybudget.ACCOUNT", null);
        }

        SharedPreferences sh = ctx.getSharedPreferences("com.valrotor.easybudget.SHAREDPREFERENCE_FILE", 0);
        // Ads appear only when the pro flag is false and the access counter in preferences is
        // above 5. A missing counter reads as 1, so a fresh install shows no banner. When this
        // block is skipped, adView keeps whatever an earlier instance left in it.
        if (!PurchasesValidation.isProUser && sh.getInt("number_of_accesses", 1) > 5) {
            adView = new AdView(ctx);

            // Portrait phones get SMART_BANNER. Portrait tablets choose a size by raw display
            // width. Every landscape screen gets LEADERBOARD.
            if (ctx.getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
                if (!ctx.getResources().getBoolean(R.bool.is_tablet)) {
                    adView.setAdSize(AdSize.SMART_BANNER);
                } else {
                    WindowManager wm = (WindowManager) ctx.getSystemService(Context.WINDOW_SERVICE);
                    //noinspection deprecation
                    Display display = wm.getDefaultDisplay();
                    int width = display.getWidth();

                    // Width in pixels from the deprecated Display.getWidth. A 600 px wide tablet
                    // gets FULL_BANNER and an 800 px one gets LEADERBOARD.
                    if (width < 730) {
                        adView.setAdSize(AdSize.FULL_BANNER);
                    } else {
                        adView.setAdSize(AdSize.LEADERBOARD);
                    }
                }
            } else {
                adView.setAdSize(AdSize.LEADERBOARD);
            }

            adView.setAdUnitId("ca-app-pub-0000000000000000/0000000000");

            // The request comes from the helper class. Loading starts here, before onViewCreated
            // attaches the view to the layout.
            adView.loadAd(new BuildAdMobAdRequest().createAdRequest());
        }

        return inflater.inflate(R.layout.fragment_accounts, container, false);
    }

    /**
     * Sets up the shared toolbar and drawer, picks a default account in landscape, attaches the
     * banner and prepares the RecyclerView. It then wires the portrait FAB and starts
     * Async_ShowAccountsList, which fills the list and then starts the total animation.
     */
    @Override
    public void onViewCreated(View v, Bundle savedInstanceState) {
        super.onViewCreated(v, savedInstanceState);
        view = v;

        SharedPreferences sh = ctx.getSharedPreferences("com.valrotor.easybudget.SHAREDPREFERENCE_FILE", 0);

        //Set navigation drawer page
        NavigationView navigationView = (NavigationView) ((AppCompatActivity) ctx).findViewById(R.id.navigationview_drawer);
        // Marks the accounts entry in the navigation drawer as the current one.
        navigationView.setCheckedItem(R.id.navigation_item_accounts);

        // Turns the hamburger indicator back on. Nested pages turn it off to show an up arrow, and
        // most of them turn it on again before popping back.
        MainActivity.mActionBarDrawerToggle.setDrawerIndicatorEnabled(true);

        // In portrait, the toolbar sits flat on the app bar and shows the page name. In landscape
        // it gets the dp4 elevation and the app name. Elevation only exists from Lollipop on,
        // hence the SDK checks.
        if (ctx.getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                MainActivity.mToolbar.setElevation(0);
            }
            MainActivity.mToolbar.setTitle(ctx.getString(R.string.accounts));
        } else {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                MainActivity.mToolbar.setElevation(MainActivity.dp4);
            }
            MainActivity.mToolbar.setTitle(ctx.getString(R.string.app_name));
        }

        ViewColors vc = new ViewColors(ctx);
        // Applies the blue toolbar styling through ViewColors; the nested pages later restyle it
        // with the stored accounts page color.
        vc.setToolbarColors(MainActivity.mToolbar, "blue", true);

        //In landscape, if no account is selected, show the first one
        if (ctx.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
            if (TextUtils.isEmpty(currentAccountShowed)) {
                // Takes the first row of fetchAccounts. With an empty table, currentAccountShowed
                // stays null and onResume passes null on to the details fragment, which then pops
                // itself.
                Database db = new Database(ctx);
                db.open();
                Cursor c = db.fetchAccounts();
                if (c.moveToFirst()) {
                    currentAccountShowed = c.getString(c.getColumnIndex("name"));
                }
                c.close();
                db.close();
            }
        }

        // Clears the container first because the static banner may be reused from an earlier
        // instance.
        if (!PurchasesValidation.isProUser && adView != null) {
            LinearLayout layout_banner = (LinearLayout) view.findViewById(R.id.layout_banner);
            layout_banner.removeAllViews();

            // addView throws IllegalStateException when the child already has a parent, as happens
            // when the static banner is still attached to an older layout. The banner is then
            // simply not shown here.
            try {
                layout_banner.addView(adView);
            } catch (IllegalStateException ignored) {
            }
        }

        // Shows the total as a formatted zero until Async_TotalAnimation publishes real values.
        TextView t = (TextView) view.findViewById(R.id.textview_accounts_total);
        t.setText(
                String.format("%s: %s",
                        ctx.getString(R.string.total),
                        MainActivity.formatValue(ctx, 0)));

        RecyclerView mRecyclerView = (RecyclerView) view.findViewById(R.id.recyclerview_accounts);
        // The RecyclerView's own size does not depend on its items, so adapter changes skip a full
        // relayout of the parent.
        mRecyclerView.setHasFixedSize(true);

        RecyclerView.LayoutManager mLinearLayoutManager = new LinearLayoutManager(ctx);
        mRecyclerView.setLayoutManager(mLinearLayoutManager);

        // The FAB and its hide-on-scroll behavior exist only in portrait. In landscape, the
        // toolbar's new-account action takes its place (see onPrepareOptionsMenu).
        if (ctx.getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
            view.findViewById(R.id.fab_accounts_new).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Uses the shared static timestamp, so a tap made within 500 ms on any other
                    // guarded page of this file also blocks this one.
                    if (SystemClock.elapsedRealtime() - mLastClickTime < 500) {
                        return;
                    }
                    mLastClickTime = SystemClock.elapsedRealtime();

                    Fragment f = new Fragment_Account_New();
                    Bundle b = new Bundle();
                    // With VARIABLE_1 set to true, Fragment_Account_New reports code 4 after
                    // saving. With false it sends code 11 instead.
                    b.putBoolean("com.valrotor.easybudget.VARIABLE_1", true);
                    f.setArguments(b);
                    getActivity().getSupportFragmentManager().beginTransaction()
                            .add(R.id.fragment_container_internal, f, "fragment_account_new")
                            .addToBackStack(null)
                            .commit();
                }
            });

            final AppBarLayout appBarLayout = (AppBarLayout) view.findViewById(R.id.appbar_accounts);
            // Keeps its own visibility flag so that hide and show run only on a change, not on
            // every offset event.
            appBarLayout.addOnOffsetChangedListener(new AppBarLayout.OnOffsetChangedListener() {
                final int MIN_SCROLL = MainActivity.dp6;
                private boolean isVisible = true;

                @Override
                public void onOffsetChanged(AppBarLayout appBarLayout, int verticalOffset) {
                    int i = -verticalOffset;
                    // verticalOffset is zero or negative as the bar collapses, so i is the
                    // collapsed distance. The FAB hides past twice MIN_SCROLL and reappears below
                    // MIN_SCROLL. With dp6 equal to 18 px, it hides beyond 36 px and returns under
                    // 18 px; the gap between the two thresholds stops flicker.
                    if (isVisible && i > MIN_SCROLL * 2) {
                        FloatingActionButton fab = (FloatingActionButton) view.findViewById(R.id.fab_accounts_new);
                        fab.hide();
                        isVisible = false;
                    } else if (!isVisible && i < MIN_SCROLL) {
                        FloatingActionButton fab = (FloatingActionButton) view.findViewById(R.id.fab_accounts_new);
                        fab.show();
                        isVisible = true;
                    }
                }
            });
        }

        // The quick-start guide runs only when MainActivity allows it and the stored flag for this
        // page is still false.
        if (MainActivity.initialTutorialAvailable_1) {
            if (!sh.getBoolean("accounts_initial_tutorial_shown", false)) {
                AccountsQuickStartGuide sqsg = new AccountsQuickStartGuide(ctx, view);
                sqsg.showTutorial();
            }
        }

        // Runs on every view creation, including after rotation, so the list is always rebuilt
        // from the database.
        Async_ShowAccountsList as = new Async_ShowAccountsList();
        as.execute();
    }

    @Override
    public void onSaveInstanceState(Bundle savedInstanceState) {
        super.onSaveInstanceState(savedInstanceState);
        // Stores the landscape selection so that a rotation or a process restore shows the same
        // account again.
        savedInstanceState.putString("com.valrotor.easybudget.ACCOUNT", currentAccountShowed);
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        inflater.inflate(R.menu.menu_accounts, menu);
        super.onCreateOptionsMenu(menu, inflater);
    }

    /**
     * Called whenever the menu is invalidated, including when the drawer opens or closes. Actions
     * are hidden while the drawer is open and tinted with the stored accounts page color while it
     * is closed.
     */
    @Override
    public void onPrepareOptionsMenu(Menu menu) {
        super.onPrepareOptionsMenu(menu);

        SharedPreferences sh = ctx.getSharedPreferences("com.valrotor.easybudget.SHAREDPREFERENCE_FILE", 0);
        String themeColor = sh.getString("accounts_page_color", "blue");

        ViewColors vc = new ViewColors(ctx);

        DrawerLayout mDrawerLayout = (DrawerLayout) ((Activity) ctx).findViewById(R.id.drawer_layout);
        boolean drawerOpen = mDrawerLayout.isDrawerOpen(GravityCompat.START);

        if (!drawerOpen) {
            vc.setToolbarMenuItemsColors(MainActivity.mToolbar.getOverflowIcon(), themeColor);
        }

        MenuItem item = menu.findItem(R.id.action_accounts_new);
        if (item != null) {
            // The new-account action appears only in landscape, where there is no FAB. Portrait
            // always hides it.
            if (ctx.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
                item.setVisible(!drawerOpen);
                if (!drawerOpen) {
                    vc.setToolbarMenuItemsColors(item.getIcon(), themeColor);
                }
            } else {
                item.setVisible(false);
            }
        }

        // When present, the full-screen item is visible only while the drawer is closed. This
        // fragment's switch does not handle it, so Fragment_Account_Details opens the full-screen
        // chart from its own onOptionsItemSelected.
        item = menu.findItem(R.id.action_accounts_full_screen);
        if (item != null) {
            item.setVisible(!drawerOpen);
            if (!drawerOpen) {
                vc.setToolbarMenuItemsColors(item.getIcon(), themeColor);
            }
        }

        item = menu.findItem(R.id.action_accounts_help);
        if (item != null) {
            item.setVisible(!drawerOpen);
        }
    }

//------------------------------------------------------------------------------------------------------------------------------------

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        //check to prevent double click on button
        if (SystemClock.elapsedRealtime() - mLastClickTime < 500) {
            return true;
        }
        mLastClickTime = SystemClock.elapsedRealtime();

        // Menu taps share the 500 ms guard. A blocked tap returns true, so the event counts as
        // handled and goes no further.
        switch (item.getItemId()) {
            // Same result as the portrait FAB: the new-account form is added above the list with
            // VARIABLE_1 set to true.
            case R.id.action_accounts_new:
                Fragment f = new Fragment_Account_New();
                Bundle b = new Bundle();
                b.putBoolean("com.valrotor.easybudget.VARIABLE_1", true);
                f.setArguments(b);
                getActivity().getSupportFragmentManager().beginTransaction()
                        .add(R.id.fragment_container_internal, f, "fragment_account_new")
                        .addToBackStack(null)
                        .commit();

                return true;
            // Opens the help variant (message 2) of Fragment_Account_Confirmation.
            case R.id.action_accounts_help:
                FragmentManager fragmentManager = getActivity().getSupportFragmentManager();
                f = new Fragment_Account_Confirmation();
                b = new Bundle();
                b.putInt("com.valrotor.easybudget.VARIABLE_1", 2);
                f.setArguments(b);

                // Reads the name of the top back-stack entry. When it is "keep_up_arrow", the new
                // entry gets the same name so the up-arrow state carries over; otherwise the entry
                // is unnamed.
                String last_fragment = fragmentManager.getBackStackEntryAt(fragmentManager.getBackStackEntryCount() - 1).getName();
                if (!TextUtils.isEmpty(last_fragment) && last_fragment.equals("keep_up_arrow")) {
                    fragmentManager.beginTransaction()
                            .add(R.id.fragment_container_internal, f)
                            .addToBackStack("keep_up_arrow")
                            .commit();
                } else {
                    fragmentManager.beginTransaction()
                            .add(R.id.fragment_container_internal, f)
                            .addToBackStack(null)
                            .commit();
                }

                return true;
            default:
                break;
        }

        // Items not handled here go to the default handling, which gives other fragments, such as
        // the details pane, their turn.
        return super.onOptionsItemSelected(item);
    }

//------------------------------------------------------------------------------------------------------------------------------------

    @Override
    public void onResume() {
        // In landscape, the right pane is rebuilt on every resume. On tablets,
        // Fragment_Account_Details removes itself when paused, so this step adds it back.
        super.onResume();

        if (ctx.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
            showAccountDetails(currentAccountShowed);
        }

        // Resumes the static banner if any instance created one.
        if (adView != null) {
            adView.resume();
        }
    }

//------------------------------------------------------------------------------------------------------------------------------------

    @Override
    public void onPause() {
        super.onPause();

        // Pauses the banner together with the fragment; onResume resumes it.
        if (adView != null) {
            adView.pause();
        }
    }

//------------------------------------------------------------------------------------------------------------------------------------

    /**
     * Called before the fragment is destroyed.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();

        // Destroys the banner currently held in the static field. A later instance builds a fresh
        // one when ads apply.
        if (adView != null) {
            adView.destroy();
        }
    }

//------------------------------------------------------------------------------------------------------------------------------------

    //show details of current account
    private void showAccountDetails(String accountName) {
        // Builds a Fragment_Account_Details for accountName. The name may be null, and that
        // fragment pops itself when it is empty.
        Fragment f = new Fragment_Account_Details();
        Bundle b = new Bundle();
        b.putString("com.valrotor.easybudget.ACCOUNT", accountName);
        f.setArguments(b);

        // Portrait stacks the details page above the list with a back entry. Landscape replaces
        // the right pane's content without a back entry, and does nothing when the layout has no
        // right pane.
        if (ctx.getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
            ((FragmentActivity) ctx).getSupportFragmentManager().beginTransaction()
                    .add(R.id.fragment_container_internal, f, "fragment_account_details")
                    .addToBackStack(null)
                    .commit();
        } else {
            if (view.findViewById(R.id.framelayout_accounts_right_pane) != null) {
                ((FragmentActivity) ctx).getSupportFragmentManager().beginTransaction()
                        .replace(R.id.framelayout_accounts_right_pane, f, "fragment_account_details")
                        .commit();
            }
        }
    }

//------------------------------------------------------------------------------------------------------------------------------------

    // Method used to format exchange rate values.
    protected static String exchangeRateValueFormatter(double value, boolean useThousandSeparator) {
        // Formats a rate with '.' as the decimal mark, two to four fraction digits and HALF_UP
        // rounding. Grouping uses ',' or is switched off. For example, 0.5 gives "0.50", 1.234567
        // gives "1.2346", and 1234.5 without grouping gives "1234.50". The fixed dot lets the edit
        // and transfer forms read the text back with Double.parseDouble.
        DecimalFormat exchangeRateFormatter = new DecimalFormat();
        DecimalFormatSymbols nf = new DecimalFormatSymbols();
        nf.setDecimalSeparator('.');

        if (useThousandSeparator) {
            nf.setGroupingSeparator(',');
        } else {
            exchangeRateFormatter.setGroupingUsed(false);
        }

        exchangeRateFormatter.setDecimalFormatSymbols(nf);
        exchangeRateFormatter.setMaximumFractionDigits(4);
        exchangeRateFormatter.setMinimumFractionDigits(2);
        exchangeRateFormatter.setRoundingMode(RoundingMode.HALF_UP);
        return exchangeRateFormatter.format(value);
    }

//------------------------------------------------------------------------------------------------------------------------------------

    protected void reloadAccounts(boolean showDetails) {
        // Rebuilds the list, and through the list task also the total. When showDetails is true
        // and the screen is landscape, it also refreshes the right pane for currentAccountShowed.
        Async_ShowAccountsList as = new Async_ShowAccountsList();
        as.execute();

        if (showDetails && ctx.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
            showAccountDetails(currentAccountShowed);
        }
    }

//------------------------------------------------------------------------------------------------------------------------------------

    private class Async_ShowAccountsList extends AsyncTask<String, Void, Boolean> {
        /**
         * Filled in doInBackground and read in onPostExecute. AsyncTask runs those two calls in
         * order, one after the other.
         */
        final ArrayList<AccountData> listAccounts = new ArrayList<>();

        @Override
        protected Boolean doInBackground(String... arg0) {
            Database db = new Database(ctx);
            db.open();
            Cursor c = db.fetchAccounts();

            // With no accounts at all, the new-account form is pushed right away so that the user
            // starts by creating one.
            if (c.getCount() == 0) {
                Fragment f = new Fragment_Account_New();
                Bundle b = new Bundle();
                b.putBoolean("com.valrotor.easybudget.VARIABLE_1", true);
                f.setArguments(b);
                ((FragmentActivity) ctx).getSupportFragmentManager().beginTransaction()
                        .add(R.id.fragment_container_internal, f, "fragment_account_new")
                        .addToBackStack(null)
                        .commit();
            }

            // Column indexes are looked up once before the loop. Each row becomes an AccountData
            // in cursor order, which is the order the list shows.
            if (c.moveToFirst()) {
                int columnID = c.getColumnIndex("_id");
                int columnName = c.getColumnIndex("name");
                int columnValue = c.getColumnIndex("value");
                int columnVisible = c.getColumnIndex("use_account");
                int columnCurrency = c.getColumnIndex("currency");

                do {
                    int id = c.getInt(columnID);
                    String name = c.getString(columnName);
                    double value = c.getDouble(columnValue);
                    int visible = c.getInt(columnVisible);
                    String isoCurrency = c.getString(columnCurrency);

                    //save account data in ArrayList
                    listAccounts.add(new AccountData(id, name, value, visible, isoCurrency));
                } while (c.moveToNext());
            }

            c.close();
            db.close();

            // Always true; onPostExecute does not read the result.
            return true;
        }

        //once all the data has been recovered update the view
        @Override
        protected void onPostExecute(Boolean result) {
            RecyclerView recyclerView = (RecyclerView) view.findViewById(R.id.recyclerview_accounts);

            if (recyclerView != null) {
                // Drops the old item views before the new adapter is attached.
                recyclerView.removeAllViews();

                // The adapter keeps this task's list, and the switch handler writes visibility
                // changes into those same objects.
                AccountsAdapter adapter = new AccountsAdapter(listAccounts);
                recyclerView.setAdapter(adapter);

                if (ctx.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
                    String locale = Locale.getDefault().getLanguage();
                    if (!locale.equals("hi") && !locale.equals("ja") && listAccounts.size() < 2) {
                        // Only show the help text if there are less than 2 accounts.
                        // Not shown in Hindi or in Japanese.
                        View accounts_new_account_help = view.findViewById(R.id.textview_accounts_new_account_help);
                        if (accounts_new_account_help != null) {
                            accounts_new_account_help.setVisibility(View.VISIBLE);
                        }
                    }
                }

                // The total task starts only after the list is set, so every list rebuild also
                // refreshes the total.
                Async_TotalAnimation as = new Async_TotalAnimation();
                as.execute();
            }
        }
    }

//------------------------------------------------------------------------------------------------------------------------------------

    private class Async_TotalAnimation extends AsyncTask<Integer, Double, Double> {
        /**
         * Both fields are set when the task object is built, so it has to be created while the
         * fragment's view exists.
         */
        private final String string = ctx.getString(R.string.total) + ":";
        private final TextView textViewTotal = (TextView) view.findViewById(R.id.textview_accounts_total);
        /**
         * Holds the start time set in doInBackground; onPostExecute turns it into the elapsed
         * time.
         */
        private long startTimer;

        @Override
        protected Double doInBackground(Integer... params) {
            double total = 0;

            Database db = new Database(ctx);
            db.open();
            Cursor t = db.fetchAccounts();

            int columnVisibility = t.getColumnIndex("use_account");
            int columnValue = t.getColumnIndex("value");
            int columnExchangeRate = t.getColumnIndex("exchange_rate");

            if (t.moveToFirst()) {
                do {
                    // Rows whose use_account is not 1 are skipped. The switch on each card flips
                    // this value.
                    if (t.getInt(columnVisibility) == 1) {
                        // A rate of 0 or 1 adds the value unchanged. Any other rate is
                        // account-currency units per one main-currency unit, so dividing converts:
                        // 90 at a rate of 0.9 adds 100.
                        double currentExchangeRate = t.getDouble(columnExchangeRate);
                        if (currentExchangeRate != 0 && currentExchangeRate != 1) {
                            //Divide to convert the account value to the main currency
                            total += t.getDouble(columnValue) / currentExchangeRate;
                        } else {
                            total += t.getDouble(columnValue);
                        }
                    }
                } while (t.moveToNext());
            }
            t.close();
            db.close();

            // Step size for the count-up. A total of 250 gives steps of 25, shown as 0, 25, 50 and
            // so on up to 250.
            double partialTotal = total / 10;

            //calculate the time spend updating the widget
            startTimer = System.currentTimeMillis();

            SharedPreferences sh = ctx.getSharedPreferences("com.valrotor.easybudget.SHAREDPREFERENCE_FILE", 0);
            // Pause between steps, adjusted by onPostExecute after each run. When no value is
            // stored yet, 50 ms is used here.
            int sleepTime = sh.getInt("total_animation_sleep_time", 50); // in milliseconds

            // At 1 ms or less, the count-up is skipped and only onPostExecute shows the value.
            // That short run then adds 1 to the stored pause, so the animation comes back on the
            // next run.
            if (sleepTime > 1) {
                // Publishes x times the step for x from 0 to 10, so the last published value
                // equals the total up to rounding. At 50 ms per step, the loop sleeps about 550 ms
                // in all.
                for (int x = 0; x < 11; x++) {
                    publishProgress(x * partialTotal);
                    try {
                        final long sleepTime_Long = sleepTime;
                        Thread.sleep(sleepTime_Long);
                    } catch (InterruptedException ignored) {
                    }
                }
            }

            // Returns the exact sum so the final text carries no step rounding.
            return total;
        }

        /**
         * Portrait shows plain text. Landscape colors the amount red below zero and green above
         * zero, and leaves zero uncolored.
         */
        @Override
        protected void onProgressUpdate(Double... progress) {
            if (ctx.getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
                textViewTotal.setText(String.format(
                        "%s %s",
                        string,
                        MainActivity.formatValue(ctx, progress[0])));
            } else {
                SpannableString span = new SpannableString(string + " " + MainActivity.formatValue(ctx, progress[0]));
                if (progress[0] < 0) {
                    // The span starts at string.length(), after the label and its colon, so only
                    // the space and the amount are colored.
                    span.setSpan(new ForegroundColorSpan(ContextCompat.getColor(ctx, R.color.red_accent_color_custom_text)),
                            string.length(),
                            span.length(),
                            Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

                } else if (progress[0] > 0) {
                    span.setSpan(new ForegroundColorSpan(ContextCompat.getColor(ctx, R.color.green_accent_color_custom_text)),
                            string.length(),
                            span.length(),
                            Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                }
                textViewTotal.setText(span);
            }
        }

        /**
         * Writes the exact total the same way onProgressUpdate does, then tunes the stored pause
         * from how long the run took.
         */
        @Override
        protected void onPostExecute(Double result) {
            if (ctx.getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
                textViewTotal.setText(String.format(
                        "%s %s",
                        string,
                        MainActivity.formatValue(ctx, result)));
            } else {
                SpannableString span = new SpannableString(string + " " + MainActivity.formatValue(ctx, result));
                if (result < 0) {
                    span.setSpan(new ForegroundColorSpan(ContextCompat.getColor(ctx, R.color.red_accent_color_custom_text)),
                            string.length(),
                            span.length(),
                            Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

                } else if (result > 0) {
                    span.setSpan(new ForegroundColorSpan(ContextCompat.getColor(ctx, R.color.green_accent_color_custom_text)),
                            string.length(),
                            span.length(),
                            Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                }
                textViewTotal.setText(span);
            }

            //CALCULATE THE FINAL TIME ANIMATION
            startTimer = System.currentTimeMillis() - startTimer;

            // startTimer now holds the milliseconds from just before the first step up to this
            // call. The database reading ran before the timer started, so it is not counted.
            SharedPreferences sh = ctx.getSharedPreferences("com.valrotor.easybudget.SHAREDPREFERENCE_FILE", 0);
            SharedPreferences.Editor editor = ctx.getSharedPreferences("com.valrotor.easybudget.SHAREDPREFERENCE_FILE", 0).edit();

            //edit total animation sleep time
            if (startTimer > 1000) {
                // The branches are checked in order and the first match wins. Over 1000 ms removes
                // 6 ms from the pause, over 900 removes 4, over 800 removes 2 and over 730 removes
                // 1. Under 670 ms adds 1, and from 670 to 730 nothing changes. A 950 ms run with a
                // 50 ms pause stores 46. This read falls back to 30 when nothing is stored.
                editor.putInt("total_animation_sleep_time",
                        sh.getInt("total_animation_sleep_time", 30) - 6);

            } else if (startTimer > 900) {
                editor.putInt("total_animation_sleep_time",
                        sh.getInt("total_animation_sleep_time", 30) - 4);

            } else if (startTimer > 800) {
                editor.putInt("total_animation_sleep_time",
                        sh.getInt("total_animation_sleep_time", 30) - 2);

            } else if (startTimer > 730) {
                editor.putInt("total_animation_sleep_time",
                        sh.getInt("total_animation_sleep_time", 30) - 1);

            } else if (startTimer < 670) {
                editor.putInt("total_animation_sleep_time",
                        sh.getInt("total_animation_sleep_time", 30) + 1);

            } else if (startTimer < 600) {
                editor.putInt("total_animation_sleep_time",
                        sh.getInt("total_animation_sleep_time", 30) + 2);

            } else if (startTimer < 500) {
                editor.putInt("total_animation_sleep_time",
                        sh.getInt("total_animation_sleep_time", 30) + 4);

            } else if (startTimer < 400) {
                editor.putInt("total_animation_sleep_time",
                        sh.getInt("total_animation_sleep_time", 30) + 6);

            }

            // commit writes synchronously, so the next total task reads the adjusted pause.
            editor.commit();
        }
    }

//------------------------------------------------------------------------------------------------------------------------------------
// ADAPTER METHODS
//------------------------------------------------------------------------------------------------------------------------------------

    private class AccountsAdapter extends RecyclerView.Adapter<AccountsAdapter.ViewHolder> {
        private final ArrayList<AccountData> listAccounts;
        /**
         * 160 dp converted to pixels. When a card's button row is narrower than this, the
         * transactions-list button is hidden.
         */
        final int buttonsWidth = MainActivity.convertDpToPx(160, ctx.getResources().getDisplayMetrics());

        /**
         * Caches a card's views once per inflated row. RecyclerView reuses holders, so every bind
         * has to reset their state, tags and listeners.
         */
        protected class ViewHolder extends RecyclerView.ViewHolder {
            public final View viewCardView;
            public final View viewShowTransactionsButton;
            public final View viewTransferButton;
            public final View viewDetailsButton;
            public final View viewOptionsButton;
            public final TextView mTextViewName;
            public final TextView mTextViewValue;
            public final SwitchCompat mSwitch;

            public ViewHolder(View v) {
                super(v);
                mTextViewName = (TextView) v.findViewById(R.id.textview_item_account_name);
                mTextViewValue = (TextView) v.findViewById(R.id.textview_item_account_value);
                mSwitch = (SwitchCompat) v.findViewById(R.id.switch_item_account_hidden);
                viewCardView = v.findViewById(R.id.cardview_item_account);
                viewShowTransactionsButton = v.findViewById(R.id.imageview_item_account_transaction_list);
                viewTransferButton = v.findViewById(R.id.imageview_item_account_transfer);
                viewDetailsButton = v.findViewById(R.id.imageview_item_account_details);
                viewOptionsButton = v.findViewById(R.id.imageview_item_account_options);
            }
        }

        /**
         * Keeps the list passed in rather than a copy, so visibility changes made by the switch
         * handler are seen on later binds.
         */
        private AccountsAdapter(ArrayList<AccountData> listAccounts) {
            this.listAccounts = listAccounts;
        }

        @Override
        public AccountsAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View v = LayoutInflater.from(ctx)
                    .inflate(R.layout.item_account_detailed, parent, false);

            return new ViewHolder(v);
        }

        /**
         * Fills one card and wires its switch and buttons. Rows are recycled, which is why the
         * switch listener is removed before its checked state is set and why tags are rewritten on
         * every bind.
         */
        @Override
        public void onBindViewHolder(final AccountsAdapter.ViewHolder holder, int position) {
            //get accounts info from list
            final AccountData accountData = listAccounts.get(position);

            holder.mTextViewName.setText(accountData.getName());

            // Shows the amount in the account's own currency: green above zero, red below, black
            // at zero.
            double value = accountData.getValue();
            holder.mTextViewValue.setText(MainActivity.formatValueSecondaryCurrency(ctx, value, accountData.getIsoCurrency()));
            if (value > 0) {
                holder.mTextViewValue.setTextColor(ContextCompat.getColor(ctx, R.color.green_accent_color_custom_text));
            } else if (value < 0) {
                holder.mTextViewValue.setTextColor(ContextCompat.getColor(ctx, R.color.red_accent_color_custom_text));

            } else {
                holder.mTextViewValue.setTextColor(ContextCompat.getColor(ctx, R.color.black_primary_text));
            }

            // Database row id. The buttons carry it as a tag and look the name up again when
            // tapped.
            final int id = accountData.getId();

            // Set also the tag so it can be read easily in the onClick event.
            holder.mSwitch.setTag(position);
            // Without this, setChecked on a recycled switch would fire the listener left from its
            // previous row and toggle that account in the database.
            holder.mSwitch.setOnCheckedChangeListener(null);

            // A checked switch means the account is left out of the total. use_account 1 leaves it
            // off, and any other value turns it on.
            if (accountData.getVisibility() == 1) {
                holder.mSwitch.setChecked(false);
            } else {
                holder.mSwitch.setChecked(true);
            }

            holder.mSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                boolean alreadyExecuted = false;

                @Override
                public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                    // Hiding an account is a pro feature. For other users, the switch goes back to
                    // off with the listener detached so the reset does not re-enter this method,
                    // and the pro-only message (message 4) is shown.
                    if (isChecked && !PurchasesValidation.isProUser) {
                        //Not pro user, show the purchase tab to the user
                        buttonView.setOnCheckedChangeListener(null);
                        buttonView.setChecked(false);
                        buttonView.setOnCheckedChangeListener(this);
                        alreadyExecuted = true;

                        Fragment f = new Fragment_Account_Message();
                        Bundle b = new Bundle();
                        b.putInt("com.valrotor.easybudget.VARIABLE_1", 4);
                        f.setArguments(b);
                        ((FragmentActivity) ctx).getSupportFragmentManager().beginTransaction()
                                .add(R.id.fragment_container_internal, f)
                                .addToBackStack(null)
                                .commit();
                    } else {
                        // The position tag picks the row. The database value is flipped, and the
                        // returned state is stored in the AccountData so that a later rebind shows
                        // it.
                        AccountData accountData = listAccounts.get((int) buttonView.getTag());
                        int visibilityState = changeAccountVisibilityState(accountData.getName());
                        accountData.setVisibility(visibilityState);
                    }
                }
            });

            // Skipped on 10-inch tablets. Elsewhere, the row width is known only after layout, so
            // a one-time global layout listener measures it.
            if (!ctx.getResources().getBoolean(R.bool.is_tablet_10inches)) {
                //check if there is enough space to show all the buttons, if not hide the transactions list button
                final ViewGroup buttonsParent = (ViewGroup) holder.viewShowTransactionsButton.getParent();
                ViewTreeObserver vto = buttonsParent.getViewTreeObserver();
                vto.addOnGlobalLayoutListener (new ViewTreeObserver.OnGlobalLayoutListener() {
                    @Override
                    public void onGlobalLayout() {
                        // Removed on its first call so that it runs once per bind. The removal
                        // method has a different name before Jelly Bean.
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                            buttonsParent.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                        } else {
                            buttonsParent.getViewTreeObserver().removeGlobalOnLayoutListener(this);
                        }

                        final int parentWidth = buttonsParent.getWidth();
                        // The card itself also opens the transactions list, so that action stays
                        // reachable when this button is hidden.
                        if (parentWidth < buttonsWidth) {
                            holder.viewShowTransactionsButton.setVisibility(View.GONE);
                        }
                    }
                });
            }

            holder.viewShowTransactionsButton.setTag(id);
            holder.viewShowTransactionsButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    //check to prevent double click on button
                    if (SystemClock.elapsedRealtime() - mLastClickTime < 500) {
                        return;
                    }
                    mLastClickTime = SystemClock.elapsedRealtime();

                    // The name comes from the database by id at tap time, not from the bound
                    // AccountData.
                    String item = getAccountName((int) v.getTag());
                    showAccountTransactionsList(item);
                }
            });

            holder.viewTransferButton.setTag(id);
            holder.viewTransferButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    //check to prevent double click on button
                    if (SystemClock.elapsedRealtime() - mLastClickTime < 500) {
                        return;
                    }
                    mLastClickTime = SystemClock.elapsedRealtime();

                    String item = getAccountName((int) v.getTag());
                    showTransferBetweenAccountsPage(item);
                }
            });

            holder.viewDetailsButton.setTag(id);
            holder.viewDetailsButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    //check to prevent double click on button
                    if (SystemClock.elapsedRealtime() - mLastClickTime < 500) {
                        return;
                    }
                    mLastClickTime = SystemClock.elapsedRealtime();

                    String item = getAccountName((int) v.getTag());
                    showAccountDetails(item);
                }
            });

            holder.viewOptionsButton.setTag(id);
            holder.viewOptionsButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    //check to prevent double click on button
                    if (SystemClock.elapsedRealtime() - mLastClickTime < 500) {
                        return;
                    }
                    mLastClickTime = SystemClock.elapsedRealtime();

                    int id = (int) v.getTag();
                    String item = getAccountName(id);
                    showAccountOptions(id, item);
                }
            });

            // A tap on the card body opens the same transactions list as the list button.
            holder.viewCardView.setTag(id);
            holder.viewCardView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    //check to prevent double click on button
                    if (SystemClock.elapsedRealtime() - mLastClickTime < 500) {
                        return;
                    }
                    mLastClickTime = SystemClock.elapsedRealtime();

                    String item = getAccountName((int) v.getTag());
                    showAccountTransactionsList(item);
                }
            });
        }

        @Override
        public int getItemCount() {
            return listAccounts.size();
        }

        /**
         * Returns the name of the account with this row id, or null when no row matches.
         */
        private String getAccountName(int id) {
            //the user clicked on an account
            Database db = new Database(ctx);
            db.open();
            Cursor c = db.fetchAccountById(id);

            String accountName = null;
            if (c.moveToFirst()) {
                accountName = c.getString(c.getColumnIndex("name"));
            }

            c.close();
            db.close();

            return accountName;
        }

        /**
         * Reads the current use_account for the name and stores the opposite (1 becomes 0, any
         * other value becomes 1). It then updates the visibility of that account's transactions
         * and restarts the total animation so the sum follows. Returns the new value.
         */
        private int changeAccountVisibilityState(String accountName) {
            //update account visibility in database
            Database db = new Database(ctx);
            db.open();
            int i;
            Cursor c = db.fetchAccountByName(accountName);
            c.moveToFirst();

            int accountVisibility = c.getInt(c.getColumnIndex("use_account"));
            c.close();

            if (accountVisibility == 1) {
                i = 0;
            } else {
                i = 1;
            }

            db.changeAccountVisibility(accountName, i);
            // Change the visibility of transactions of the selected account.
            db.changeTransactionsVisibility(accountName);

            db.close();

            Async_TotalAnimation as = new Async_TotalAnimation();
            as.execute();

            return i;
        }

        //------------------------------------------------------------------------------------------------------------------------------------

        private void showAccountTransactionsList(String accountName) {
            // Replaces the list with the transactions page for this account. Replacing, rather
            // than adding, removes the list while that page shows; the back entry brings it back.
            Fragment f = new Fragment_Transactions();
            Bundle b = new Bundle();
            b.putInt("com.valrotor.easybudget.EI", 2);
            b.putString("com.valrotor.easybudget.ACCOUNT", accountName);
            f.setArguments(b);
            ((FragmentActivity) ctx).getSupportFragmentManager().beginTransaction()
                    .replace(R.id.fragment_container_internal, f, "fragment_transactions")
                    .addToBackStack(null)
                    .commit();
        }

        //------------------------------------------------------------------------------------------------------------------------------------

        private void showTransferBetweenAccountsPage(String accountName) {
            // With VARIABLE_4 set to true, the transfer page reports code 4 when done. Pages that
            // pass false get code 3.
            Fragment f = new Fragment_Account_Transfer();
            Bundle b = new Bundle();
            b.putString("com.valrotor.easybudget.ACCOUNT", accountName);
            b.putBoolean("com.valrotor.easybudget.VARIABLE_4", true);
            f.setArguments(b);
            ((FragmentActivity) ctx).getSupportFragmentManager().beginTransaction()
                    .add(R.id.fragment_container_internal, f, "fragment_account_transfer")
                    .addToBackStack(null)
                    .commit();
        }

        //------------------------------------------------------------------------------------------------------------------------------------

        private void showAccountOptions(int id, String accountName) {
            // The options page gets both the row id and the name, and pops itself when either is
            // missing.
            Fragment f = new Fragment_Account_Options();
            Bundle b = new Bundle();
            b.putInt("com.valrotor.easybudget.ID", id);
            b.putString("com.valrotor.easybudget.ACCOUNT", accountName);
            f.setArguments(b);
            ((FragmentActivity) ctx).getSupportFragmentManager().beginTransaction()
                    .add(R.id.fragment_container_internal, f)
                    .addToBackStack(null)
                    .commit();
        }
    }


//------------------------------------------------------------------------------------------------------------------------------------
// FRAGMENT ACCOUNTS: ALTERNATIVE MESSAGES
//------------------------------------------------------------------------------------------------------------------------------------

    @SuppressWarnings("WeakerAccess")
    public static class Fragment_Account_Message extends Fragment {
        /**
         * Chooses the text to show: 2 shows the notes from the arguments, 3 the account-limit
         * message and 4 the pro-only message. Any other value leaves the layout's own text.
         */
        private int message;
        private Context ctx;

        public Fragment_Account_Message() {
            //empty constructor
        }

        @Override
        public void onAttach(Context context) {
            // Keeps the attaching context; the handlers below cast it to FragmentActivity to reach
            // the fragment manager.
            super.onAttach(context);
            ctx = context;
        }

    //------------------------------------------------------------------------------------------------------------------------------------

        @Override
        public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
            setHasOptionsMenu(true);

            Bundle b = getArguments();
            // Read in onCreateView, so the arguments must be set before the fragment is added. A
            // missing key gives 0.
            message = b.getInt("com.valrotor.easybudget.VARIABLE_1", 0);

            return inflater.inflate(R.layout.fragment_message, container, false);
        }

    //------------------------------------------------------------------------------------------------------------------------------------

        @Override
        @SuppressLint({"NewApi", "InflateParams"})
        public void onViewCreated(View view, Bundle savedInstanceState) {
            super.onViewCreated(view, savedInstanceState);

            // On tablets, the outer and inner layouts get weights that depend on orientation and
            // screen size. Phones keep the inflated layout.
            boolean isTablet = ctx.getResources().getBoolean(R.bool.is_tablet);
            if (isTablet) {
                if (ctx.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
                    if (ctx.getResources().getBoolean(R.bool.is_tablet_10inches)) {
                        view.findViewById(R.id.linearlayout_message_external).setLayoutParams(
                                new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 5));
                    } else {
                        view.findViewById(R.id.linearlayout_message_external).setLayoutParams(
                                new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 6));
                    }
                } else {
                    if (ctx.getResources().getBoolean(R.bool.is_tablet_10inches)) {
                        view.findViewById(R.id.linearlayout_message_external).setLayoutParams(
                                new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 2));
                    } else {
                        view.findViewById(R.id.linearlayout_message_external).setLayoutParams(
                                new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 3));
                    }

                    view.findViewById(R.id.linearlayout_message_internal).setLayoutParams(
                            new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.MATCH_PARENT, 8));
                }
            }

            SharedPreferences sh = ctx.getSharedPreferences("com.valrotor.easybudget.SHAREDPREFERENCE_FILE", 0);

            String themeColor = sh.getString("accounts_page_color", "blue");

            // With the drawer indicator off, the toolbar shows an up arrow while this message is
            // on screen.
            MainActivity.mActionBarDrawerToggle.setDrawerIndicatorEnabled(false);

            ViewColors vc = new ViewColors(ctx);
            vc.setToolbarColors(MainActivity.mToolbar, themeColor, true);

            Button button_message_ok = (Button) view.findViewById(R.id.button_message_ok);
            vc.setButtonColors(button_message_ok, "blue", 200);

            TextView mTextView = (TextView) view.findViewById(R.id.textview_message_text);
            switch (message) {
                case 2:
                    Bundle b = getArguments();
                    String notes = b.getString("com.valrotor.easybudget.NOTES", null);

                    // Without notes, the message pops itself rather than show an empty page.
                    // Otherwise the notes become selectable for copying.
                    if (TextUtils.isEmpty(notes)) {
                        ((FragmentActivity) ctx).getSupportFragmentManager().popBackStack();
                    } else {
                        mTextView.setText(notes);
                        mTextView.setTextIsSelectable(true);
                    }
                    break;
                // Shown by Fragment_Account_New when a user without pro already has four accounts;
                // the button leads to the store.
                case 3:
                    mTextView.setText(String.format("%s\n\n%s",
                            ctx.getString(R.string.max_account_number),
                            ctx.getString(R.string.pro_version_remove_limit)));

                    button_message_ok.setText(ctx.getString(R.string.store));
                    // The store button first pops this message, then sets
                    // MainActivity.currentPagePosition to 11 and replaces the internal container
                    // with Fragment_Store under the back-stack name "secondary_root".
                    button_message_ok.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            ((FragmentActivity) ctx).getSupportFragmentManager().popBackStack();

                            MainActivity.currentPagePosition = 11;
                            Fragment f = new Fragment_Store();
                            ((FragmentActivity) ctx).getSupportFragmentManager().beginTransaction()
                                    .replace(R.id.fragment_container_internal, f, "fragment_store")
                                    .addToBackStack("secondary_root")
                                    .commit();
                        }
                    });
                    break;
                // Shown when a user without pro tries to hide an account; the store button works
                // as in message 3.
                case 4:
                    mTextView.setText(ctx.getString(R.string.only_pro_user));

                    button_message_ok.setText(ctx.getString(R.string.store));
                    button_message_ok.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            ((FragmentActivity) ctx).getSupportFragmentManager().popBackStack();

                            MainActivity.currentPagePosition = 11;
                            Fragment f = new Fragment_Store();
                            ((FragmentActivity) ctx).getSupportFragmentManager().beginTransaction()
                                    .replace(R.id.fragment_container_internal, f, "fragment_store")
                                    .addToBackStack("secondary_root")
                                    .commit();
                        }
                    });
                    break;
                default:
                    break;
            }
        }

    //------------------------------------------------------------------------------------------------------------------------------------

        @Override
        public void onPrepareOptionsMenu(Menu menu) {
            // Hides the list's actions while the message covers the page.
            super.onPrepareOptionsMenu(menu);

            MenuItem item = menu.findItem(R.id.action_accounts_new);
            if (item != null) {
                item.setVisible(false);
            }

            item = menu.findItem(R.id.action_accounts_full_screen);
            if (item != null) {
                item.setVisible(false);
            }

            item = menu.findItem(R.id.action_accounts_help);
            if (item != null) {
                item.setVisible(false);
            }
        }
    }

//------------------------------------------------------------------------------------------------------------------------------------
// FRAGMENT ACCOUNTS: CURRENCY PAGE
//------------------------------------------------------------------------------------------------------------------------------------

    public static class Fragment_Account_Currency extends Fragment {
        /**
         * Tells which form asked for a currency: the new-account form passes 1 and the edit form
         * passes 2. 0 means no caller, and then no listener is kept.
         */
        private int caller;
        private Context ctx;
        protected Fragment_Listener mListener;
        private View view;

        /**
         * Reads the arguments in onAttach, so they must be set before the fragment is added. The
         * activity is cast to Fragment_Listener only when a caller is given.
         */
        @Override
        public void onAttach(Context context) {
            super.onAttach(context);
            ctx = context;
            Bundle b = getArguments();
            caller = b.getInt("com.valrotor.easybudget.VARIABLE_1", 0);

            if (caller != 0) {
                mListener = (Fragment_Listener) context;
            }
        }

    //------------------------------------------------------------------------------------------------------------------------------------

        @Override
        public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
            setHasOptionsMenu(true);
            return inflater.inflate(R.layout.fragment_lists, container, false);
        }

    //------------------------------------------------------------------------------------------------------------------------------------

        @Override
        public void onViewCreated(View v, Bundle savedInstanceState) {
            super.onViewCreated(view, savedInstanceState);
            view = v;

            SharedPreferences sh = ctx.getSharedPreferences("com.valrotor.easybudget.SHAREDPREFERENCE_FILE", 0);
            String themeColor = sh.getString("accounts_page_color", "blue");

            MainActivity.mActionBarDrawerToggle.setDrawerIndicatorEnabled(false);

            ViewColors vc = new ViewColors(ctx);
            vc.setToolbarColors(MainActivity.mToolbar, themeColor, true);

            // Paints the top strip in the accounts page's blue.
            view.findViewById(R.id.view_lists_top_background).setBackgroundColor(
                    ContextCompat.getColor(ctx, R.color.blue_primary_color_300));

            // Phones show the title inside the list layout. Tablets instead turn on the layout's
            // own toolbar.
            if (!getResources().getBoolean(R.bool.is_tablet)) {
                //Smartphone
                TextView title = (TextView) view.findViewById(R.id.textview_list_title);
                title.setText(ctx.getString(R.string.change_currency));
            } else {
                boolean isTablet10 = getResources().getBoolean(R.bool.is_tablet_10inches);

                // Landscape tablets give the outer layout weight 10 (7-inch only) and the inner
                // frame weight 3.
                if (ctx.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
                    if (!isTablet10) {
                        view.findViewById(R.id.linearlayout_lists_external).setLayoutParams(
                                new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 10));
                    }
                    view.findViewById(R.id.framelayout_lists_internal).setLayoutParams(
                            new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.MATCH_PARENT, 3));
                }

                // The tablet toolbar's back arrow calls the activity's onBackPressed, which closes
                // the picker.
                Toolbar mToolbar = (Toolbar) view.findViewById(R.id.toolbar_lists);
                mToolbar.setVisibility(View.VISIBLE);
                mToolbar.setTitle(ctx.getString(R.string.change_currency));
                mToolbar.setTitleTextColor(ContextCompat.getColor(ctx, R.color.white));
                mToolbar.setNavigationIcon(ContextCompat.getDrawable(ctx, R.drawable.ic_action_back_arrow));
                mToolbar.setNavigationOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        ((MainActivity) ctx).onBackPressed();
                    }
                });
            }

            // Populate the list
            Async_PopulateCurrencyList as = new Async_PopulateCurrencyList();
            as.execute();
        }

        /**
         * Fills the adapter from the list_iso_currency string array off the UI thread, then
         * attaches it in onPostExecute.
         */
        private class Async_PopulateCurrencyList extends AsyncTask<String, Void, String> {
            ArrayAdapter<String> arrayAdapter;

            @Override
            protected String doInBackground(String... arg0) {
                arrayAdapter = new ArrayAdapter<>(ctx, R.layout.item_currency, R.id.textview);
                arrayAdapter.addAll(ctx.getResources().getStringArray(R.array.list_iso_currency));

                // The returned string is not read by onPostExecute.
                return "Executed";
            }

            @Override
            protected void onPostExecute(String result) {
                ListView listView = (ListView) view.findViewById(R.id.listview_lists_item);

                if (listView != null) {
                    listView.setAdapter(arrayAdapter);

                    // The picker pops itself first, then sends code 4, the caller number and the
                    // chosen string to the activity.
                    listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                        @Override
                        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                            ((FragmentActivity) ctx).getSupportFragmentManager().popBackStack();

                            String s = (String) parent.getItemAtPosition(position);
                            mListener.activityReceiver(4, caller, s);
                        }
                    });
                }
            }
        }
    }

//------------------------------------------------------------------------------------------------------------------------------------
// FRAGMENT ACCOUNTS: CONFIRMATION
//------------------------------------------------------------------------------------------------------------------------------------

    @SuppressWarnings("WeakerAccess")
    public static class Fragment_Account_Confirmation extends Fragment {
        private View view;
        /**
         * 1 shows the delete prompt for the account in the arguments, and 2 shows the help text.
         * Any other value leaves the layout as inflated.
         */
        private int message;
        private Fragment_Listener mListener;
        private Context ctx;

        public Fragment_Account_Confirmation() {
            //empty constructor
        }

        /**
         * The activity must implement Fragment_Listener, or the cast throws ClassCastException.
         */
        @Override
        public void onAttach(Context context) {
            super.onAttach(context);
            ctx = getActivity();

            Bundle b = getArguments();
            message = b.getInt("com.valrotor.easybudget.VARIABLE_1", 0);

            mListener = (Fragment_Listener) context;
        }

    //------------------------------------------------------------------------------------------------------------------------------------

        @Override
        public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
            setHasOptionsMenu(true);
            return inflater.inflate(R.layout.fragment_confirmation, container, false);
        }

    //------------------------------------------------------------------------------------------------------------------------------------

        @Override
        @TargetApi(Build.VERSION_CODES.LOLLIPOP)
        public void onViewCreated(View v, Bundle savedInstanceState) {
            super.onViewCreated(v, savedInstanceState);
            view = v;

            SharedPreferences sh = ctx.getSharedPreferences("com.valrotor.easybudget.SHAREDPREFERENCE_FILE", 0);
            String themeColor = sh.getString("accounts_page_color", "blue");

            MainActivity.mActionBarDrawerToggle.setDrawerIndicatorEnabled(false);

            ViewColors vc = new ViewColors(ctx);
            vc.setToolbarColors(MainActivity.mToolbar, themeColor, true);

            Button button_confirmation_positive = (Button) view.findViewById(R.id.button_confirmation_positive_button);
            Button button_confirmation_negative = (Button) view.findViewById(R.id.button_confirmation_negative_button);
            // Both buttons get the blue style; the help variant hides the positive one.
            vc.setButtonColors(button_confirmation_positive, "blue", 500);
            vc.setButtonColors(button_confirmation_negative, "blue", 500);

            switch (message) {
                case 1:
                    Bundle b = getArguments();
                    final String account = b.getString("com.valrotor.easybudget.ACCOUNT", null);
                    // Without an account name, the prompt pops itself and shows nothing.
                    if (TextUtils.isEmpty(account)) {
                        ((FragmentActivity) ctx).getSupportFragmentManager().popBackStack();
                    } else {
                        boolean isTablet = ctx.getResources().getBoolean(R.bool.is_tablet);
                        if (isTablet) {
                            if (ctx.getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
                                view.findViewById(R.id.linearlayout_confirmation_external).setLayoutParams(
                                        new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 3));
                                view.findViewById(R.id.linearlayout_confirmation_internal).setLayoutParams(
                                        new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.MATCH_PARENT, 8));
                            } else {
                                view.findViewById(R.id.linearlayout_confirmation_internal).setLayoutParams(
                                        new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.MATCH_PARENT, 2));
                            }
                        }

                        TextView title = (TextView) view.findViewById(R.id.textview_confirmation_title);
                        // The title shows the delete label followed by the account name in quotes,
                        // in red.
                        title.setText(String.format("%s \"%s\"", ctx.getString(R.string.delete), account));
                        title.setTextColor(ContextCompat.getColor(ctx, R.color.red_accent_color_custom_text));

                        TextView description = (TextView) view.findViewById(R.id.textview_confirmation_description);
                        description.setText(ctx.getString(R.string.delete_incomes_expenses));

                        // View.findViewById returns the view itself when its id matches, so this
                        // is the positive button.
                        View button_confirm = button_confirmation_positive.findViewById(R.id.button_confirmation_positive_button);
                        button_confirm.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                deleteAccount(account);
                            }
                        });
                    }
                    break;
                // Help variant: white background, layout weights by device and orientation, the
                // guide text slightly smaller, and only a Back button.
                case 2:
                    view.findViewById(R.id.linearlayout_confirmation_internal).setBackgroundColor(
                            ContextCompat.getColor(ctx, R.color.white));

                    if (!ctx.getResources().getBoolean(R.bool.is_tablet)) {
                        // Smartphone
                        view.findViewById(R.id.linearlayout_confirmation_external).setLayoutParams(
                                new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 18));
                    } else {
                        if (ctx.getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
                            if (ctx.getResources().getBoolean(R.bool.is_tablet_10inches)) {
                                view.findViewById(R.id.linearlayout_confirmation_external).setLayoutParams(
                                        new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 5));
                            } else {
                                view.findViewById(R.id.linearlayout_confirmation_external).setLayoutParams(
                                        new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 6));
                            }
                            view.findViewById(R.id.linearlayout_confirmation_internal).setLayoutParams(
                                    new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.MATCH_PARENT, 8));
                        } else {
                            // Tablet in landscape
                            view.findViewById(R.id.linearlayout_confirmation_external).setLayoutParams(
                                    new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 12));
                        }
                    }

                    TextView title = (TextView) view.findViewById(R.id.textview_confirmation_title);
                    title.setText(ctx.getString(R.string.help));
                    title.setTextColor(ContextCompat.getColor(ctx, R.color.black_primary_text));

                    TextView description = (TextView) view.findViewById(R.id.textview_confirmation_description);
                    description.setText(ctx.getString(R.string.account_guide_text));
                    description.setTextColor(ContextCompat.getColor(ctx, R.color.black_primary_text));
                    // getTextSize returns pixels, so the text is set back in COMPLEX_UNIT_PX at 4
                    // pixels smaller.
                    float size = description.getTextSize();
                    description.setTextSize(TypedValue.COMPLEX_UNIT_PX, size - 4);

                    button_confirmation_positive.setVisibility(View.GONE);

                    // Gives the Back button, which now fills the button row, margins of 5 dp at
                    // the sides, 10 dp on top and 7 dp at the bottom.
                    int five = MainActivity.convertDpToPx(5, ctx.getResources().getDisplayMetrics());
                    int seven = MainActivity.convertDpToPx(7, ctx.getResources().getDisplayMetrics());

                    LinearLayout.LayoutParams buttonLayoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
                    buttonLayoutParams.setMargins(five, five * 2, five, seven);

                    button_confirmation_negative.setLayoutParams(buttonLayoutParams);
                    button_confirmation_negative.setText(ctx.getString(R.string.back));
                    break;
            }
        }

    //------------------------------------------------------------------------------------------------------------------------------------

        @Override
        public void onPrepareOptionsMenu(Menu menu) {
            super.onPrepareOptionsMenu(menu);
            MenuItem item = menu.findItem(R.id.action_accounts_new);
            if (item != null) {
                item.setVisible(false);
            }

            item = menu.findItem(R.id.action_accounts_help);
            if (item != null) {
                item.setVisible(false);
            }

            item = menu.findItem(R.id.action_accounts_full_screen);
            if (item != null) {
                item.setVisible(false);
            }

            item = menu.findItem(R.id.action_accounts_return_from_full_screen);
            if (item != null) {
                item.setVisible(false);
            }
        }

//------------------------------------------------------------------------------------------------------------------------------------

        private void deleteAccount(String account) {
            // Deletes the account, passing its onlineId and the stored first-sync flag to
            // Database, then renumbers the remaining accounts.
            Database db = new Database(ctx);
            db.open();
            Cursor c = db.fetchAccountByName(account);
            // When the name is not found, nothing is deleted, but the rest of the method still
            // runs.
            if (c.moveToFirst()) {
                SharedPreferences sh = ctx.getSharedPreferences("com.valrotor.easybudget.SHAREDPREFERENCE_FILE", 0);
                db.deleteAccount(
                        account,
                        c.getString(c.getColumnIndex("onlineId")),
                        sh.getBoolean("firebase_database_synchronized_first_time", false)
                );
            }
            c.close();

            // Closes up the gap that the deleted account leaves in the account positions.
            db.reorderAccounts();

            SharedPreferences sh = ctx.getSharedPreferences("com.valrotor.easybudget.SHAREDPREFERENCE_FILE", 0);
            SharedPreferences.Editor editor = ctx.getSharedPreferences("com.valrotor.easybudget.SHAREDPREFERENCE_FILE", 0).edit();
            // Clears each default-account preference, for income and for expense, that names the
            // deleted account.
            if (account.equals(sh.getString("pref_account_for_income", null))) {
                editor.putString("pref_account_for_income", null).commit();
            }
            if (account.equals(sh.getString("pref_account_for_expense", null))) {
                editor.putString("pref_account_for_expense", null).commit();
            }

            // Restores the drawer indicator. The two pops that follow remove this prompt and the
            // options page beneath it, returning to the list.
            MainActivity.mActionBarDrawerToggle.setDrawerIndicatorEnabled(true);

            ((FragmentActivity) ctx).getSupportFragmentManager().popBackStack();
            ((FragmentActivity) ctx).getSupportFragmentManager().popBackStack();

            // If a credit card is associated with the deleted account, open its page.
            // Only the first one found is considered.
            c = db.fetchCreditCards();
            if (c.moveToFirst()) {
                int columnAssociatedAccount = c.getColumnIndex("associated_account");

                do {
                    if (account.equals(c.getString(columnAssociatedAccount))) {
                        // Only the first card whose associated_account matches is handled.
                        // Fragment_CCard_New opens with VARIABLE_1 false and that card's name, and
                        // the loop stops.
                        Fragment f = new Fragment_Credit_Cards.Fragment_CCard_New();
                        Bundle b = new Bundle();
                        b.putBoolean("com.valrotor.easybudget.VARIABLE_1", false);
                        b.putString("com.valrotor.easybudget.ACCOUNT", c.getString(c.getColumnIndex("name")));
                        f.setArguments(b);
                        getActivity().getSupportFragmentManager().beginTransaction()
                                .add(R.id.fragment_container_internal, f, "fragment_credit_card_new")
                                .addToBackStack(null)
                                .commit();
                        break;
                    }
                } while (c.moveToNext());
            }
            c.close();
            db.close();

            // Starts the sync of deleted objects after the local delete.
            SyncServiceLauncher.launchAutomaticDeletedObjectsSync(ctx);

            // Code 4 is what every account-changing page in this file sends when it finishes.
            mListener.activityReceiver(4, 0, null);

            // The snackbar is anchored to this page's view and uses white text.
            Snackbar snackbar = Snackbar.make(view, ctx.getString(R.string.account_deleted), Snackbar.LENGTH_LONG);
            TextView snackbarText = (TextView) snackbar.getView().findViewById(R.id.snackbar_text);
            snackbarText.setTextColor(ContextCompat.getColor(ctx, R.color.white));
            snackbar.show();
        }
    }

//------------------------------------------------------------------------------------------------------------------------------------
// FRAGMENT ACCOUNTS: EDIT ACCOUNT
//------------------------------------------------------------------------------------------------------------------------------------

    public static class Fragment_Account_Edit extends Fragment {
        /**
         * Name of the account being edited, from the arguments. editAccount uses it as the key,
         * since the name itself may change on save.
         */
        private String currentAccountName;
        private Fragment_Listener mListener;
        private View view;
        private Context ctx;

        public Fragment_Account_Edit() {
            //empty constructor
        }

        @Override
        public void onAttach(Context context) {
            super.onAttach(context);

            ctx = getActivity();
            Bundle b = getArguments();
            currentAccountName = b.getString("com.valrotor.easybudget.ACCOUNT", null);

            // Pops itself when no name is passed; the listener cast below still runs.
            if (TextUtils.isEmpty(currentAccountName)) {
                ((FragmentActivity) ctx).getSupportFragmentManager().popBackStack();
            }
            mListener = (Fragment_Listener) context;
        }

    //------------------------------------------------------------------------------------------------------------------------------------

        @Override
        public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
            setHasOptionsMenu(true);
            return inflater.inflate(R.layout.fragment_account_edit, container, false);
        }

    //------------------------------------------------------------------------------------------------------------------------------------

        @Override
        public void onViewCreated(View v, Bundle savedInstanceState) {
            super.onViewCreated(v, savedInstanceState);
            view = v;

            // Tablet weights depend on orientation and on whether the screen is 10-inch.
            boolean isTablet = ctx.getResources().getBoolean(R.bool.is_tablet);
            if (isTablet) {
                if (ctx.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
                    if (ctx.getResources().getBoolean(R.bool.is_tablet_10inches)) {
                        view.findViewById(R.id.linearlayout_account_edit_external).setLayoutParams(
                                new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 3));
                    } else {
                        view.findViewById(R.id.linearlayout_account_edit_external).setLayoutParams(
                                new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 9));
                    }
                } else {
                    if (ctx.getResources().getBoolean(R.bool.is_tablet_10inches)) {
                        view.findViewById(R.id.linearlayout_account_edit_external).setLayoutParams(
                                new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 3));
                    } else {
                        view.findViewById(R.id.linearlayout_account_edit_external).setLayoutParams(
                                new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 4));
                    }

                    view.findViewById(R.id.linearlayout_account_edit_internal).setLayoutParams(
                            new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.MATCH_PARENT, 8));
                }
            }

            SharedPreferences sh = ctx.getSharedPreferences("com.valrotor.easybudget.SHAREDPREFERENCE_FILE", 0);
            String themeColor = sh.getString("accounts_page_color", "blue");

            MainActivity.mActionBarDrawerToggle.setDrawerIndicatorEnabled(false);

            ViewColors vc = new ViewColors(ctx);
            vc.setToolbarColors(MainActivity.mToolbar, themeColor, true);

            // The hint reads the notes label without its colon, followed by the "optional" label
            // in brackets.
            TextInputLayout text_input_layout = (TextInputLayout) view.findViewById(R.id.textinputlayout_account_edit_notes);
            text_input_layout.setHint(String.format("%s (%s)",
                    ctx.getString(R.string.notes).replace(":", ""),
                    ctx.getString(R.string.optional)));

            Cursor c;
            Database db = new Database(ctx);
            db.open();

            // Pre-fills name, notes, currency, exchange rate and initial amount from the stored
            // row. An unknown name pops the page and shows an error snackbar.
            c = db.fetchAccountByName(currentAccountName);
            if (c.moveToFirst()) {
                ((EditText) view.findViewById(R.id.edittext_account_edit_name)).setText(currentAccountName);
                ((EditText) view.findViewById(R.id.edittext_account_edit_notes)).setText(c.getString(c.getColumnIndex("notes")));

                String accountIsoCurrency = c.getString(c.getColumnIndex("currency"));
                TextView textview_currency_selected = (TextView) view.findViewById(R.id.textview_account_edit_currency_selected);
                textview_currency_selected.setText(accountIsoCurrency);
                textview_currency_selected.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        changeCurrency();
                    }
                });

                // Currency strings have the form "CODE - SYMBOL". Removing spaces and splitting on
                // '-' gives the code at index 0 and the symbol at index 1, so "USD - $" yields
                // ["USD", "$"].
                String string_currency_array[];
                String main_currency = sh.getString("pref_currency", "USD - $");
                // An account in the main currency hides the rate row, and the initial-amount label
                // uses this account's symbol.
                if (accountIsoCurrency.equals(main_currency)) {
                    view.findViewById(R.id.linerlayout_account_edit_currency_exchange_rate).setVisibility(View.GONE);
                    // No exchange rate needed (Account has the same currency of the program).
                    string_currency_array = accountIsoCurrency.replaceAll(" ", "").split("-");
                } else {
                    view.findViewById(R.id.linerlayout_account_edit_currency_exchange_rate).setVisibility(View.VISIBLE);
                    // Shows the stored rate only when it is positive, formatted without grouping
                    // so that saving can parse it again.
                    double current_rate = c.getDouble(c.getColumnIndex("exchange_rate"));
                    if (current_rate > 0) {
                        ((EditText) view.findViewById(R.id.edittext_account_edit_currency_exchange_rate)).setText(
                                Fragment_Accounts.exchangeRateValueFormatter(current_rate, false));
                    }

                    // The rate row reads "1 MAIN =", then the rate, then the account's code, so
                    // the rate is account-currency units per one main-currency unit.
                    string_currency_array = main_currency.replaceAll(" ", "").split("-");
                    ((TextView) view.findViewById(R.id.textview_account_edit_currency_exchange_rate_preamble)).setText(
                            "1 " + string_currency_array[0] + " =");

                    string_currency_array = accountIsoCurrency.replaceAll(" ", "").split("-");
                    ((TextView) view.findViewById(R.id.textview_account_edit_currency_exchange_rate_secondary_currency)).setText(string_currency_array[0]);
                }

                // A currency string without a dash splits into one element. Index 1 then throws,
                // and the code is shown instead of a symbol.
                try {
                    ((TextView) view.findViewById(R.id.textview_account_edit_initial_amount_currency)).setText(string_currency_array[1]);
                } catch (ArrayIndexOutOfBoundsException err_number) {
                    ((TextView) view.findViewById(R.id.textview_account_edit_initial_amount_currency)).setText(string_currency_array[0]);
                }

                ((EditText) view.findViewById(R.id.edittext_account_edit_initial_amount)).setText(
                        Double.toString(c.getDouble(c.getColumnIndex("initial_funds"))));

                // The save button is wired only when the account was found.
                view.findViewById(R.id.button_account_edit_save).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        saveEditedAccount();
                    }
                });

            } else {
                ((FragmentActivity) ctx).getSupportFragmentManager().popBackStack();

                // Error path; the page has already been popped.
                Snackbar snackbar = Snackbar.make(view, ctx.getString(R.string.error), Snackbar.LENGTH_LONG);
                TextView snackbarText = (TextView) snackbar.getView().findViewById(R.id.snackbar_text);
                snackbarText.setTextColor(ContextCompat.getColor(ctx, R.color.red_accent_color_custom_text));
                snackbar.show();
            }
            c.close();
            db.close();
        }

    //------------------------------------------------------------------------------------------------------------------------------------

        @Override
        public void onPrepareOptionsMenu(Menu menu) {
            super.onPrepareOptionsMenu(menu);
            MenuItem item = menu.findItem(R.id.action_accounts_new);
            if (item != null) {
                item.setVisible(false);
            }

            item = menu.findItem(R.id.action_accounts_full_screen);
            if (item != null) {
                item.setVisible(false);
            }
        }

    //------------------------------------------------------------------------------------------------------------------------------------

        private void changeCurrency() {
            //check to prevent double click on button
            if (SystemClock.elapsedRealtime() - mLastClickTime < 500) {
                return;
            }
            mLastClickTime = SystemClock.elapsedRealtime();

            // Hides the keyboard before opening the picker so that it does not stay over the list.
            hideSoftKeyboard();

            Fragment f = new Fragment_Account_Currency();
            Bundle b = new Bundle();
            // Caller 2 identifies this form to the currency picker and to the activity that
            // receives the pick.
            b.putInt("com.valrotor.easybudget.VARIABLE_1", 2);
            f.setArguments(b);

            // Phones add the picker to the internal container and tablets to the external one.
            // Both name the entry "keep_up_arrow".
            if (!getResources().getBoolean(R.bool.is_tablet)) {
                //Smartphone
                ((FragmentActivity) ctx).getSupportFragmentManager().beginTransaction()
                        .add(R.id.fragment_container_internal, f)
                        .addToBackStack("keep_up_arrow")
                        .commit();
            } else {
                // Tablet
                ((FragmentActivity) ctx).getSupportFragmentManager().beginTransaction()
                        .add(R.id.fragment_container_external, f)
                        .addToBackStack("keep_up_arrow")
                        .commit();
            }
        }

        /**
         * Shows a newly picked currency and clears the rate field, since the old rate no longer
         * applies. The rate row and labels follow whether the pick equals the main currency; in
         * the matching case the initial-amount label is left as it was.
         */
        protected void showSelectedCurrency(String iso_currency) {
            SharedPreferences sh = ctx.getSharedPreferences("com.valrotor.easybudget.SHAREDPREFERENCE_FILE", 0);
            ((TextView) view.findViewById(R.id.textview_account_edit_currency_selected)).setText(iso_currency);
            ((EditText) view.findViewById(R.id.edittext_account_edit_currency_exchange_rate)).setText("");

            String main_currency = sh.getString("pref_currency", "USD - $");
            if (!iso_currency.equals(main_currency)) {
                view.findViewById(R.id.linerlayout_account_edit_currency_exchange_rate).setVisibility(View.VISIBLE);

                String string_currency_array[] = main_currency.replaceAll(" ", "").split("-");
                ((TextView) view.findViewById(R.id.textview_account_edit_currency_exchange_rate_preamble)).setText(
                        "1 " + string_currency_array[0] + " =");
                string_currency_array = iso_currency.replaceAll(" ", "").split("-");
                ((TextView) view.findViewById(R.id.textview_account_edit_currency_exchange_rate_secondary_currency)).setText(string_currency_array[0]);

                try {
                    ((TextView) view.findViewById(R.id.textview_account_edit_initial_amount_currency)).setText(string_currency_array[1]);
                } catch (ArrayIndexOutOfBoundsException err_number) {
                    ((TextView) view.findViewById(R.id.textview_account_edit_initial_amount_currency)).setText(string_currency_array[0]);
                }
            } else {
                view.findViewById(R.id.linerlayout_account_edit_currency_exchange_rate).setVisibility(View.GONE);
            }
        }

    //------------------------------------------------------------------------------------------------------------------------------------

        private void hideSoftKeyboard() {
            // Hides the keyboard for whichever view has focus, then clears that focus. With no
            // focused view it does nothing.
            View focusedVied = ((Activity) ctx).getCurrentFocus();
            if (focusedVied != null) {
                InputMethodManager mInputManager = (InputMethodManager) ctx.getSystemService(Context.INPUT_METHOD_SERVICE);
                mInputManager.hideSoftInputFromWindow(focusedVied.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);

                focusedVied.clearFocus();
            }
        }

    //------------------------------------------------------------------------------------------------------------------------------------

        private void saveEditedAccount() {
            // Validates in this order: name, uniqueness, currency, exchange rate, initial amount.
            // Each failure sets an error on the field or shows a snackbar, and returns before
            // writing. On success it updates the row, refreshes the mixed-currency flag, starts
            // sync, notifies the activity and pops back twice.
            SharedPreferences sh = ctx.getSharedPreferences("com.valrotor.easybudget.SHAREDPREFERENCE_FILE", 0);

            EditText mAccountNameView = (EditText) view.findViewById(R.id.edittext_account_edit_name);
            String newAccountName = mAccountNameView.getText().toString().trim();

            if (TextUtils.isEmpty(newAccountName)) {
                mAccountNameView.setError(ctx.getString(R.string.error_field_required));
                return;
            } else {
                // Names are trimmed and may have at most 150 characters; the error text takes 150
                // as its format argument.
                if (newAccountName.length() > 150) {
                    mAccountNameView.setError(ctx.getString(R.string.error_long_value, 150));
                    return;
                }
            }

            Database db = new Database(ctx);
            db.open();

            // Uniqueness is checked only when the name changed, since an unchanged name would
            // match its own row. The check covers accounts and credit cards.
            if (!newAccountName.equals(currentAccountName)) {
                //check the new account name is not used by another account
                Cursor c = db.fetchAccountAndCCardByName(newAccountName);
                if (c.getCount() > 0) {
                    mAccountNameView.setError(ctx.getString(R.string.error_name_used));
                    db.close();
                    return;
                }
            }

            // Reads the currency from its label, which onViewCreated or showSelectedCurrency
            // filled.
            String isoCurrency = ((TextView) view.findViewById(R.id.textview_account_edit_currency_selected)).getText().toString();
            if (TextUtils.isEmpty(isoCurrency)) {
                Snackbar snackbar = Snackbar.make(view, ctx.getString(R.string.error), Snackbar.LENGTH_LONG);
                TextView snackbarText = (TextView) snackbar.getView().findViewById(R.id.snackbar_text);
                snackbarText.setTextColor(ContextCompat.getColor(ctx, R.color.red_accent_color_custom_text));
                snackbar.show();
                return;
            }

            String main_currency = sh.getString("pref_currency", "USD - $");

            double exchangeRate = 0.;
            // Another currency needs a rate above zero: "abc" fails to parse, and "0" or "-2" fail
            // the range check. The main currency keeps the rate at 0.
            if (!isoCurrency.equals(main_currency)) {
                EditText mExchangeRateView = (EditText) view.findViewById(R.id.edittext_account_edit_currency_exchange_rate);
                try {
                    exchangeRate = Double.parseDouble(mExchangeRateView.getText().toString().trim());
                } catch (NumberFormatException favar_nfe) {
                    mExchangeRateView.setError(ctx.getString(R.string.error_invalid_value));
                    return;
                }

                if (exchangeRate <= 0.) {
                    mExchangeRateView.setError(ctx.getString(R.string.enter_value_greater_0));
                    return;
                }
            }

            double newAccountInitialValue;
            EditText mInitialValueView = (EditText) view.findViewById(R.id.edittext_account_edit_initial_amount);
            String newInitialValueString = mInitialValueView.getText().toString().trim();

            // An empty initial amount means 0; any other text must parse as a double.
            if (TextUtils.isEmpty(newInitialValueString)) {
                // Initial value is not mandatory. If empty set to 0.
                newAccountInitialValue = 0.;

            } else {
                try {
                    newAccountInitialValue = Double.parseDouble(newInitialValueString);

                } catch (NumberFormatException favai_nfe) {
                    mInitialValueView.setError(ctx.getString(R.string.error_invalid_value));
                    return;
                }
            }

            String notes = ((EditText) view.findViewById(R.id.edittext_account_edit_notes)).getText().toString().trim();

            // Keyed by the old name, so the row can be renamed in the same call.
            db.editAccount(currentAccountName,
                    newAccountName,
                    notes,
                    isoCurrency,
                    exchangeRate,
                    newAccountInitialValue);

            // Keeps accounts_with_different_currency in step. An account in another currency sets
            // it. Switching back to the main currency clears it only when Database reports no
            // account left in a different currency.
            if(!isoCurrency.equals(main_currency)) {
                SharedPreferences.Editor editor = ctx.getSharedPreferences(
                        "com.valrotor.easybudget.SHAREDPREFERENCE_FILE", 0).edit();
                editor.putBoolean("accounts_with_different_currency", true).commit();
            } else {
                int number_of_account_with_different_currency = db.getNumberOfAccountsWithDifferentCurrency(main_currency);
                if (number_of_account_with_different_currency == 0) {
                    //All accounts are with the main currency
                    SharedPreferences.Editor editor = ctx.getSharedPreferences(
                            "com.valrotor.easybudget.SHAREDPREFERENCE_FILE", 0).edit();
                    editor.putBoolean("accounts_with_different_currency", false).commit();
                }
            }

            db.close();

            // Starts the sync of new and edited objects.
            SyncServiceLauncher.launchAutomaticNewEditedObjectsSync(ctx);

            mListener.activityReceiver(4, 0, null);

            // Restores the drawer indicator. The two pops that follow remove this form and the
            // options page beneath it.
            MainActivity.mActionBarDrawerToggle.setDrawerIndicatorEnabled(true);

            ((FragmentActivity) ctx).getSupportFragmentManager().popBackStack();
            ((FragmentActivity) ctx).getSupportFragmentManager().popBackStack();
        }
    }

//------------------------------------------------------------------------------------------------------------------------------------
// FRAGMENT ACCOUNTS: REORDER ACCOUNT
//------------------------------------------------------------------------------------------------------------------------------------

    public static class Fragment_Account_Reorder extends Fragment {
        /**
         * Account being moved, from the arguments; the page pops itself when it is missing.
         */
        private String account;
        private Fragment_Listener mListener;
        private View view;

        private Context ctx;

        public Fragment_Account_Reorder() {
            //empty constructor
        }

        @Override
        public void onAttach(Context context) {
            super.onAttach(context);
            ctx = getActivity();
            Bundle b = getArguments();
            account = b.getString("com.valrotor.easybudget.ACCOUNT", null);

            if (TextUtils.isEmpty(account)) {
                ((FragmentActivity) ctx).getSupportFragmentManager().popBackStack();
            }
            mListener = (Fragment_Listener) context;
        }

    //------------------------------------------------------------------------------------------------------------------------------------

        @Override
        public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
            setHasOptionsMenu(true);
            return inflater.inflate(R.layout.fragment_account_reorder, container, false);
        }

    //------------------------------------------------------------------------------------------------------------------------------------

        @Override
        public void onViewCreated(View v, Bundle savedInstanceState) {
            super.onViewCreated(v, savedInstanceState);
            view = v;

            // Landscape gets weights 3 and 4 on every device.
            if (ctx.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
                view.findViewById(R.id.linearlayout_account_reorder_external).setLayoutParams(
                        new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 3));
                view.findViewById(R.id.linearlayout_account_reorder_internal).setLayoutParams(
                        new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.MATCH_PARENT, 4));
            }

            SharedPreferences sh = ctx.getSharedPreferences("com.valrotor.easybudget.SHAREDPREFERENCE_FILE", 0);
            String themeColor = sh.getString("accounts_page_color", "blue");

            MainActivity.mActionBarDrawerToggle.setDrawerIndicatorEnabled(false);

            ViewColors vc = new ViewColors(ctx);
            vc.setToolbarColors(MainActivity.mToolbar, themeColor, true);

            int i = 0;
            Database db = new Database(ctx);
            db.open();
            // Lists the rows that fetchAccountByVisibility returns for this account and 2. Each
            // label is the one-based position, a dash and the name, so position 0 named "Cash"
            // shows "1 - Cash".
            Cursor c = db.fetchAccountByVisibility(account, 2);
            String[] accountArray = new String[c.getCount()];

            if (c.moveToFirst()) {
                do {
                    accountArray[i] = Integer.toString(c.getInt(c.getColumnIndex("position")) + 1) + " - " + c.getString(c.getColumnIndex("name"));
                    i++;
                } while (c.moveToNext());
            }
            c.close();
            db.close();

            // The labels are plain strings, so reorderAccounts has to read the number back out of
            // the selected text.
            ArrayAdapter<String> adapterSpinnerAccount = new ArrayAdapter<>(
                    ctx,
                    android.R.layout.simple_spinner_item,
                    accountArray);
            adapterSpinnerAccount.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);

            Spinner spinnerAccount = (Spinner) view.findViewById(R.id.spinner_account_reorder);
            spinnerAccount.setAdapter(adapterSpinnerAccount);
            spinnerAccount.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                @Override
                public void onItemSelected(AdapterView<?> parent, View view, int pos, long id) {
                    // Restyles the selected item's text. view is null when no item view has been
                    // laid out yet.
                    if (view != null) {
                        ((TextView) view).setTextAppearance(ctx, R.style.Text_Style);
                    }
                }

                @Override
                public void onNothingSelected(AdapterView<?> parent) {
                }
            });

            view.findViewById(R.id.button_account_reorder).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    reorderAccounts();
                }
            });
        }

    //------------------------------------------------------------------------------------------------------------------------------------

        @Override
        public void onPrepareOptionsMenu(Menu menu) {
            super.onPrepareOptionsMenu(menu);
            MenuItem item = menu.findItem(R.id.action_accounts_new);
            if (item != null) {
                item.setVisible(false);
            }

            item = menu.findItem(R.id.action_accounts_full_screen);
            if (item != null) {
                item.setVisible(false);
            }
        }

    //------------------------------------------------------------------------------------------------------------------------------------

        private void reorderAccounts() {
            Spinner spinnerAccount = (Spinner) view.findViewById(R.id.spinner_account_reorder);

            // An empty spinner shows a snackbar and moves nothing.
            if (spinnerAccount.getCount() == 0) {
                Snackbar snackbar = Snackbar.make(view, ctx.getString(R.string.no_account_selected), Snackbar.LENGTH_LONG);
                TextView snackbarText = (TextView) snackbar.getView().findViewById(R.id.snackbar_text);
                snackbarText.setTextColor(ContextCompat.getColor(ctx, R.color.red_accent_color_custom_text));
                snackbar.show();

            } else {
                int position;
                String positionString = spinnerAccount.getSelectedItem().toString();

                // Reads one, two or three leading digits by finding the space that follows them:
                // "7 - Cash" gives 7, "12 - Bank" gives 12, and "105 - Car" gives 105.
                if (positionString.charAt(1) == ' ') {
                    position = Integer.parseInt(Character.toString(positionString.charAt(0)));
                } else if (positionString.charAt(2) == ' ') {
                    position = Integer.parseInt(Character.toString(positionString.charAt(0))) * 10 +
                            Integer.parseInt(Character.toString(positionString.charAt(1)));
                } else {
                    position = Integer.parseInt(Character.toString(positionString.charAt(0))) * 100 +
                            Integer.parseInt(Character.toString(positionString.charAt(1))) * 10 +
                            Integer.parseInt(Character.toString(positionString.charAt(2)));
                }

                Database db = new Database(ctx);
                db.open();
                // The label is one-based, so 1 is subtracted to get the stored position.
                db.changeAccountPosition(account, (position - 1), true);

                // Restores the drawer indicator. The two pops remove this page and the options
                // page beneath it, and the activity then gets code 4.
                MainActivity.mActionBarDrawerToggle.setDrawerIndicatorEnabled(true);

                ((FragmentActivity) ctx).getSupportFragmentManager().popBackStack();
                ((FragmentActivity) ctx).getSupportFragmentManager().popBackStack();

                db.close();

                mListener.activityReceiver(4, 0, null);
            }
        }
    }

//------------------------------------------------------------------------------------------------------------------------------------
// FRAGMENT ACCOUNTS: TRANSFER BETWEEN ACCOUNTS
//------------------------------------------------------------------------------------------------------------------------------------

    @SuppressWarnings("WeakerAccess")
    public static class Fragment_Account_Transfer extends Fragment {

        /**
         * Source account name from the arguments; the page pops itself when it is missing.
         */
        private String account;
        private View view;
        private Context ctx;
        private Fragment_Listener mListener;

        /**
         * Transfer time in milliseconds. It defaults to now, survives rotation through
         * onSaveInstanceState and changes when a date is picked.
         */
        private long transferDate;

        public Fragment_Account_Transfer() {
            //empty constructor
        }

        @Override
        public void onAttach(Context context) {
            super.onAttach(context);
            ctx = context;
            Bundle b = getArguments();
            account = b.getString("com.valrotor.easybudget.ACCOUNT", null);

            if (TextUtils.isEmpty(account)) {
                ((FragmentActivity) ctx).getSupportFragmentManager().popBackStack();
            }
            mListener = (Fragment_Listener) context;
        }

    //------------------------------------------------------------------------------------------------------------------------------------

        @Override
        public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
            setHasOptionsMenu(true);

            // A new page starts at the current time; after a rotation the saved time is restored.
            if (savedInstanceState == null) {
                transferDate = System.currentTimeMillis();
            } else {
                transferDate = savedInstanceState.getLong("com.valrotor.easybudget.DATE", System.currentTimeMillis());
            }

            return inflater.inflate(R.layout.fragment_account_transfer, container, false);
        }

    //------------------------------------------------------------------------------------------------------------------------------------

        @Override
        public void onViewCreated(View v, Bundle savedInstanceState) {
            super.onViewCreated(v, savedInstanceState);
            view = v;

            boolean isTablet = ctx.getResources().getBoolean(R.bool.is_tablet);
            if (isTablet) {
                if (ctx.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
                    if (ctx.getResources().getBoolean(R.bool.is_tablet_10inches)) {
                        view.findViewById(R.id.linearlayout_account_transfer_external).setLayoutParams(
                                new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 4));
                    } else {
                        view.findViewById(R.id.linearlayout_account_transfer_external).setLayoutParams(
                                new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 8));
                    }

                    view.findViewById(R.id.linearlayout_account_transfer_internal).setLayoutParams(
                            new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.MATCH_PARENT, 4));
                } else {
                    if (ctx.getResources().getBoolean(R.bool.is_tablet_10inches)) {
                        view.findViewById(R.id.linearlayout_account_transfer_external).setLayoutParams(
                                new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 3));
                    } else {
                        view.findViewById(R.id.linearlayout_account_transfer_external).setLayoutParams(
                                new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 4));
                    }

                    view.findViewById(R.id.linearlayout_account_transfer_internal).setLayoutParams(
                            new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.MATCH_PARENT, 10));
                }
            }

            SharedPreferences sh = ctx.getSharedPreferences("com.valrotor.easybudget.SHAREDPREFERENCE_FILE", 0);
            String themeColor = sh.getString("accounts_page_color", "blue");

            MainActivity.mActionBarDrawerToggle.setDrawerIndicatorEnabled(false);

            ViewColors vc = new ViewColors(ctx);
            vc.setToolbarColors(MainActivity.mToolbar, themeColor, true);

            // Main currency string, read by the spinner listener to choose how to prefill the
            // rate.
            mainIsoCurrency = sh.getString("pref_currency", "USD - $");

            TextView fieldTitle = (TextView) view.findViewById(R.id.field_name);
            // The title reads "From <account> To", and the spinner below it picks the target.
            fieldTitle.setText(getString(R.string.from) + " " + account + " " + getString(R.string.to));

            Database db = new Database(ctx);
            db.open();
            // The source currency falls back to "USD - $" when the account row is missing.
            Cursor c2 = db.fetchAccountByName(account);
            if (c2.moveToFirst()) {
                sourceIsoCurrency = c2.getString(c2.getColumnIndex("currency"));
            } else {
                sourceIsoCurrency = "USD - $";
            }

            // Shows the source currency's symbol (index 1, after the dash) beside the amount
            // field.
            String string_currency_array[] = sourceIsoCurrency.replaceAll(" ", "").split("-");
            ((TextView) view.findViewById(R.id.textview_account_transfer_currency)).setText(string_currency_array[1]);

            // Candidate targets come from fetchAccountByVisibility with this account and 2. With
            // no candidates, the rate row is hidden.
            c2 = db.fetchAccountByVisibility(account, 2);
            if (c2.getCount() == 0) {
                view.findViewById(R.id.linearlayout_account_transfer_currency_exchange_rate).setVisibility(View.GONE);
            }

            String[] from = {"name"};
            int[] to = {android.R.id.text1};
            // The adapter keeps reading this cursor, so it stays open. CursorAdapter needs an _id
            // column, and that _id reaches onItemSelected as id.
            SimpleCursorAdapter accountAdapter = new SimpleCursorAdapter(ctx, android.R.layout.simple_spinner_item, c2, from, to, 0);
            accountAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);

            Spinner accountSpinner = (Spinner) view.findViewById(R.id.spinner_account_transfer_target);
            accountSpinner.setAdapter(accountAdapter);
            accountSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                @Override
                public void onItemSelected(AdapterView<?> parent, View exchangeViewFetched, int pos, long id) {
                    if (exchangeViewFetched != null) {
                        ((TextView) exchangeViewFetched).setTextAppearance(ctx, R.style.Text_Style);
                    }
                    // Hides the keyboard and prefills the rate for the chosen target. Stored rates
                    // are per account, in units per one main-currency unit.
                    hideSoftKeyboard();

                    Database db = new Database(ctx);
                    db.open();
                    // id is the target's _id from the spinner cursor.
                    Cursor c = db.fetchAccountById((int) id);
                    if (c.moveToFirst()) {
                        String destinationAccountIsoCurrency = c.getString(c.getColumnIndex("currency"));

                        // With the same currency on both sides, the rate row is hidden and the
                        // transfer later uses a rate of 1.
                        if (sourceIsoCurrency.equals(destinationAccountIsoCurrency)) {
                            view.findViewById(R.id.linearlayout_account_transfer_currency_exchange_rate).setVisibility(View.GONE);
                        } else {
                            view.findViewById(R.id.linearlayout_account_transfer_currency_exchange_rate).setVisibility(View.VISIBLE);

                            // The row reads "1 SOURCE =", then the rate, then the target's code.
                            String sourceSplit[] = sourceIsoCurrency.replaceAll(" ", "").split("-");
                            ((TextView) view.findViewById(R.id.textview_account_transfer_exchange_rate_preamble)).setText("1 " + sourceSplit[0] + " =");
                            String destinationSplit[] = destinationAccountIsoCurrency.replaceAll(" ", "").split("-");
                            ((TextView) view.findViewById(R.id.textview_account_transfer_exchange_rate_secondary_currency)).setText(destinationSplit[0]);

                            // Source in the main currency: the target's stored rate already
                            // converts one main unit into the target currency.
                            if (sourceIsoCurrency.equals(mainIsoCurrency)) {
                                double current_rate = c.getDouble(c.getColumnIndex("exchange_rate"));
                                if (current_rate > 0) {
                                    ((EditText) view.findViewById(R.id.edittext_account_transfer_exchange_rate)).setText(
                                            Fragment_Accounts.exchangeRateValueFormatter(current_rate, false));
                                }
                            } else if (destinationAccountIsoCurrency.equals(mainIsoCurrency)) {
                                // Target in the main currency: one source unit is worth the
                                // inverse of the source's rate, so a stored 0.8 fills 1.25.
                                Cursor c_exchange_rate = db.fetchAccountByName(account);
                                if (c_exchange_rate.moveToFirst()) {
                                    double rateFetched = c_exchange_rate.getDouble(c_exchange_rate.getColumnIndex("exchange_rate"));
                                    if (rateFetched > 0) {
                                        ((EditText) view.findViewById(R.id.edittext_account_transfer_exchange_rate)).setText(
                                                Fragment_Accounts.exchangeRateValueFormatter(1 / rateFetched, false));
                                    }
                                } else {
                                    ((EditText) view.findViewById(R.id.edittext_account_transfer_exchange_rate)).setText("");
                                }
                                c_exchange_rate.close();
                            } else {
                                // Neither side in the main currency: a source unit goes back to
                                // the main currency and on to the target, giving the target rate
                                // over the source rate. With 0.9 and 0.8, 1 / 0.9 * 0.8 fills
                                // 0.8889. A zero rate on either side leaves the field empty.
                                double destinationExchangeRate = c.getDouble(c.getColumnIndex("exchange_rate"));
                                double sourceExchangeRate;

                                Cursor c3 = db.fetchAccountByName(account);
                                if (c3.moveToFirst()) {
                                    sourceExchangeRate = c3.getDouble(c3.getColumnIndex("exchange_rate"));
                                } else {
                                    sourceExchangeRate = 0;
                                }
                                c3.close();

                                if (destinationExchangeRate != 0. && sourceExchangeRate != 0.) {
                                    double exchangeRate = 1 / sourceExchangeRate * destinationExchangeRate;
                                    ((EditText) view.findViewById(R.id.edittext_account_transfer_exchange_rate)).setText(
                                            Fragment_Accounts.exchangeRateValueFormatter(exchangeRate, false));
                                } else {
                                    ((EditText) view.findViewById(R.id.edittext_account_transfer_exchange_rate)).setText("");
                                }
                            }
                        }
                    } else {
                        ((EditText) view.findViewById(R.id.edittext_account_transfer_exchange_rate)).setText("");
                    }
                    c.close();
                    db.close();
                }

                @Override
                public void onNothingSelected(AdapterView<?> view) {
                }
            });
            // Closes this helper; the spinner's cursor stays with the adapter.
            db.close();

            //Set initial date
            TextView transferDateTextView = (TextView) view.findViewById(R.id.textview_account_transfer_date_text);
            transferDateTextView.setText(ctx.getString(R.string.date) + ":");

            final TextView transferDateView = (TextView) view.findViewById(R.id.textview_account_transfer_date);
            // Starts with the formatted transferDate; selectDate and showSelectedDate change it.
            transferDateView.setText(MainActivity.formatDate(ctx, transferDate));
            transferDateView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    selectDate();
                }
            });

            // Hint
            TextInputLayout text_input_layout = (TextInputLayout) view.findViewById(R.id.textinputlayout_account_transfer_notes);
            text_input_layout.setHint(String.format("%s (%s)",
                    ctx.getString(R.string.notes).replace(":", ""),
                    ctx.getString(R.string.optional)));

            View button_execute_transfer = view.findViewById(R.id.button_account_transfer_execute);
            button_execute_transfer.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    executeTransferBetweenAccounts();
                }
            });
        }

        @Override
        public void onSaveInstanceState(Bundle savedInstanceState) {
            super.onSaveInstanceState(savedInstanceState);

            // Saved under the key that onCreateView reads back.
            savedInstanceState.putLong("com.valrotor.easybudget.DATE", transferDate);
        }

    //------------------------------------------------------------------------------------------------------------------------------------

        @Override
        public void onPrepareOptionsMenu(Menu menu) {
            // Hides the list's actions and the transactions page's search and preferences actions.
            super.onPrepareOptionsMenu(menu);
            MenuItem item = menu.findItem(R.id.action_accounts_new);
            if (item != null) {
                item.setVisible(false);
            }

            item = menu.findItem(R.id.action_accounts_full_screen);
            if (item != null) {
                item.setVisible(false);
            }

            item = menu.findItem(R.id.action_transactions_search);
            if (item != null) {
                item.setVisible(false);
            }

            item = menu.findItem(R.id.action_transactions_preferences);
            if (item != null) {
                item.setVisible(false);
            }
        }

    //------------------------------------------------------------------------------------------------------------------------------------

        // Set the listener for the date picker
        final DatePickerDialog.OnDateSetListener onDateSetListener = new DatePickerDialog.OnDateSetListener() {
            @Override
            public void onDateSet(DatePicker datePicker, int year, int month, int day) {
                // Only year, month and day change, so the time of day stays as it was when the
                // listener ran.
                Calendar c = Calendar.getInstance();
                c.set(Calendar.YEAR, year);
                c.set(Calendar.MONTH, month);
                c.set(Calendar.DAY_OF_MONTH, day);
                transferDate = c.getTimeInMillis();
                TextView mTextView = (TextView) view.findViewById(R.id.textview_account_transfer_date);
                mTextView.setText(MainActivity.formatDate(ctx, transferDate));
                mTextView.setError(null); //Clear error
            }
        };

        /**
         * Opens the date picker themed with the stored accounts page color, behind the shared
         * click guard.
         */
        private void selectDate() {
            //check to prevent double click on button
            if (SystemClock.elapsedRealtime() - mLastClickTime < 500) {
                return;
            }
            mLastClickTime = SystemClock.elapsedRealtime();

            hideSoftKeyboard();

            SharedPreferences sh = ctx.getSharedPreferences("com.valrotor.easybudget.SHAREDPREFERENCE_FILE", 0);
            String themeColor = sh.getString("accounts_page_color", "blue");
            int style;
            // "yellow" uses the Amber picker style. Any unknown value falls through to the blue
            // style, just like "blue".
            switch (themeColor) {
                case "red":
                    style = R.style.DataPicker_Theme_Red;
                    break;
                case "green":
                    style = R.style.DataPicker_Theme_Green;
                    break;
                case "orange":
                    style = R.style.DataPicker_Theme_Orange;
                    break;
                case "yellow":
                    style = R.style.DataPicker_Theme_Amber;
                    break;
                case "brown":
                    style = R.style.DataPicker_Theme_Brown;
                    break;
                default:
                case "blue":
                    style = R.style.DataPicker_Theme_Blue;
                    break;
            }

            // The picker starts at the current transferDate and reports the pick to
            // onDateSetListener.
            PickersManager.showDatePicker(ctx, transferDate, "", onDateSetListener, style, 8, R.id.fragment_container_internal, true);
        }

        //to set the selected date
        protected void showSelectedDate(String selectedDate) {
            // Takes a date as a millisecond string; text that is not a number throws
            // NumberFormatException.
            transferDate = Long.parseLong(selectedDate);

            TextView mTextView = (TextView) view.findViewById(R.id.textview_account_transfer_date);
            mTextView.setText(MainActivity.formatDate(ctx, transferDate));
            mTextView.setError(null); //Clear error
        }

        private void hideSoftKeyboard() {
            View focusedVied = ((Activity) ctx).getCurrentFocus();
            if (focusedVied != null) {
                InputMethodManager mInputManager = (InputMethodManager) ctx.getSystemService(Context.INPUT_METHOD_SERVICE);
                mInputManager.hideSoftInputFromWindow(focusedVied.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);

                focusedVied.clearFocus();
            }
        }

    //------------------------------------------------------------------------------------------------------------------------------------

        private String sourceIsoCurrency = null;
        /**
         * Both are set in onViewCreated and read by the spinner listener.
         */
        private String mainIsoCurrency = null;

        /**
         * Validates the amount, the target and, when the rate row is visible, the rate. It then
         * moves the money: the source balance drops by the amount, the target rises by the amount
         * times the rate, and each side gets a transaction record.
         */
        private void executeTransferBetweenAccounts() {
            double value;
            EditText mValueView = (EditText) view.findViewById(R.id.edittext_account_transfer_value);

            // The amount must parse and be above zero; "0" and "-5" get the greater-than-zero
            // message.
            String valueString = mValueView.getText().toString();
            if (TextUtils.isEmpty(valueString)) {
                mValueView.setError(ctx.getString(R.string.error_field_required));
                return;
            } else {
                try {
                    value = Double.parseDouble(valueString);
                } catch (NumberFormatException nfe) {
                    mValueView.setError(ctx.getString(R.string.error_invalid_value));
                    return;
                }
                if (value <= 0) {
                    mValueView.setError(ctx.getString(R.string.enter_value_greater_0));
                    return;
                }
            }

            Spinner spAccount = (Spinner) view.findViewById(R.id.spinner_account_transfer_target);
            if (spAccount.getCount() == 0) {
                Snackbar snackbar = Snackbar.make(view, ctx.getString(R.string.no_account_selected), Snackbar.LENGTH_LONG);
                TextView snackbarText = (TextView) snackbar.getView().findViewById(R.id.snackbar_text);
                snackbarText.setTextColor(ContextCompat.getColor(ctx, R.color.red_accent_color_custom_text));
                snackbar.show();
                return;
            } else {
                // getItem returns the spinner's cursor moved to the selected row; that row's name
                // is the target.
                Cursor c = (Cursor) spAccount.getAdapter().getItem(spAccount.getSelectedItemPosition());
                String destinationAccount = c.getString(c.getColumnIndex("name"));

                // Stays 1 when the rate row is hidden, so a same-currency transfer moves the
                // amount unchanged.
                double exchangeRate = 1.;
                if (view.findViewById(R.id.linearlayout_account_transfer_currency_exchange_rate).getVisibility()
                        == View.VISIBLE) {
                    double exchangeRateFetched = 0.;

                    EditText mEchangeRateView = (EditText) view.findViewById(R.id.edittext_account_transfer_exchange_rate);

                    String exchangeRateString = mEchangeRateView.getText().toString();
                    if (TextUtils.isEmpty(exchangeRateString)) {
                        mEchangeRateView.setError(ctx.getString(R.string.error_field_required));
                        return;
                    } else {
                        try {
                            exchangeRateFetched = Double.parseDouble(exchangeRateString);
                        } catch (NumberFormatException favatea_nfe) {
                            mEchangeRateView.setError(ctx.getString(R.string.error_invalid_value));
                            return;
                        }

                        // Rates of zero or below get the invalid-value message.
                        if (exchangeRateFetched <= 0.) {
                            mEchangeRateView.setError(ctx.getString(R.string.error_invalid_value));
                            return;
                        }

                        exchangeRate = exchangeRateFetched;
                    }
                }

                String notes = ((EditText) view.findViewById(R.id.edittext_account_transfer_notes)).getText().toString();

                //execute the transfer
                // The spinner's own cursor is closed only now: a rejected rate above keeps it for the retry.
                c.close();
                Database db = new Database(ctx);
                db.open();

                // The target is looked up again by name. When it is missing, nothing is written
                // and an error snackbar shows, but the page still pops.
                c = db.fetchAccountByName(destinationAccount);
                if (c.moveToFirst()) {
                    double exchange_rate = 0.;

                    Cursor c2 = db.fetchAccountByName(account);
                    if (c2.moveToFirst()) {
                        exchange_rate = c2.getDouble(c2.getColumnIndex("exchange_rate"));
                    }
                    c2.close();
                    // Each record carries one over its account's stored rate. A missing or
                    // non-positive rate counts as 1, so that value never divides by zero.
                    if (exchange_rate <= 0) exchange_rate = 1.;

                    // Moving 100 from a EUR account to a GBP account at 0.8889 takes 100 off the
                    // source and adds 88.89 to the target. The source record passes 0 as the first
                    // argument and the target record passes 1, and each record names the other
                    // account.
                    db.changeAccountBalance(account, -value);
                    db.insertTransaction(0,
                            value,
                            "Transfer between accounts",
                            account,
                            transferDate,
                            destinationAccount,
                            notes,
                            null,
                            1 / exchange_rate);

                    c2 = db.fetchAccountByName(destinationAccount);
                    if (c2.moveToFirst()) {
                        exchange_rate = c2.getDouble(c2.getColumnIndex("exchange_rate"));
                    }
                    c2.close();
                    if (exchange_rate <= 0) exchange_rate = 1.;

                    db.changeAccountBalance(destinationAccount, (value * exchangeRate));
                    db.insertTransaction(1,
                            (value * exchangeRate),
                            "Transfer between accounts",
                            destinationAccount,
                            transferDate,
                            account,
                            notes,
                            null,
                            1 / exchange_rate);

                } else {
                    Snackbar snackbar = Snackbar.make(view, ctx.getString(R.string.error), Snackbar.LENGTH_LONG);
                    TextView snackbarText = (TextView) snackbar.getView().findViewById(R.id.snackbar_text);
                    snackbarText.setTextColor(ContextCompat.getColor(ctx, R.color.red_accent_color_custom_text));
                    snackbar.show();
                }
                c.close();
                db.close();

                ((FragmentActivity) ctx).getSupportFragmentManager().popBackStack();

                // VARIABLE_4 defaults to true: the drawer indicator comes back and the activity
                // gets code 4 to reload the list. Callers that pass false get code 3 and keep the
                // indicator off.
                boolean reloadAccountList = getArguments().getBoolean("com.valrotor.easybudget.VARIABLE_4", true);
                if (reloadAccountList) {
                    MainActivity.mActionBarDrawerToggle.setDrawerIndicatorEnabled(true);
                    mListener.activityReceiver(4, 0, null);

                } else {
                    mListener.activityReceiver(3, 0, null);
                }
            }
        }
    }

//------------------------------------------------------------------------------------------------------------------------------------
// FRAGMENT ACCOUNTS: ACCOUNT DETAILS FULL SCREEN
//------------------------------------------------------------------------------------------------------------------------------------

    public static class Fragment_Account_Details_Full_Screen extends Fragment {
        /**
         * Account name from the arguments; an empty one pops the page, though the layout is still
         * inflated.
         */
        private String account;
        private View view;
        private Context ctx;
        /**
         * Starting range: 0 months, 1 weeks, any other value days. Defaults to 1.
         */
        private int timeFrame;

        public Fragment_Account_Details_Full_Screen() {
            //empty constructor
        }

    //------------------------------------------------------------------------------------------------------------------------------------

        @Override
        public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
            // ctx is taken here because this fragment has no onAttach.
            ctx = getActivity();

            Bundle b = getArguments();
            account = b.getString("com.valrotor.easybudget.ACCOUNT", null);
            if (TextUtils.isEmpty(account)) {
                ((FragmentActivity) ctx).getSupportFragmentManager().popBackStack();
            }

            setHasOptionsMenu(true);

            timeFrame = b.getInt("com.valrotor.easybudget.VARIABLE_1", 1);

            return inflater.inflate(R.layout.fragment_account_details_full_screen, container, false);
        }

    //------------------------------------------------------------------------------------------------------------------------------------

        @Override
        public void onViewCreated(View v, Bundle savedInstanceState) {
            super.onViewCreated(v, savedInstanceState);
            view = v;

            SharedPreferences sh = ctx.getSharedPreferences("com.valrotor.easybudget.SHAREDPREFERENCE_FILE", 0);
            String themeColor = sh.getString("accounts_page_color", "blue");

            MainActivity.mActionBarDrawerToggle.setDrawerIndicatorEnabled(false);

            ViewColors vc = new ViewColors(ctx);
            vc.setToolbarColors(MainActivity.mToolbar, themeColor, true);

            // Shows the account's currency code next to the chart, or hides the label when
            // Database returns none.
            TextView currency = (TextView) view.findViewById(R.id.textview_account_details_chart_currency);
            if (currency != null) {
                Database db = new Database(ctx);
                db.open();
                String accountCurrency = db.getAccountOrCCardISOCurrency(account);
                if(!TextUtils.isEmpty(accountCurrency)) {
                    String string_currency_array[] = accountCurrency.replaceAll(" ", "").split("-");
                    currency.setText(string_currency_array[0]);
                } else {
                    currency.setVisibility(View.GONE);
                }
                db.close();
            }

            // The three range buttons share one listener, which switches on the view id.
            view.findViewById(R.id.textview_days_details_account_full_screen).setOnClickListener(onButtonClickListener);
            view.findViewById(R.id.textview_weeks_details_account_full_screen).setOnClickListener(onButtonClickListener);
            view.findViewById(R.id.textview_months_details_account_full_screen).setOnClickListener(onButtonClickListener);

            // performClick runs the shared listener for the starting range, so the button is
            // highlighted, the range saved and the chart drawn.
            if (timeFrame == 0) {
                view.findViewById(R.id.textview_months_details_account_full_screen).performClick();
            } else if (timeFrame == 1) {
                view.findViewById(R.id.textview_weeks_details_account_full_screen).performClick();
            } else {
                view.findViewById(R.id.textview_days_details_account_full_screen).performClick();
            }
        }

    //------------------------------------------------------------------------------------------------------------------------------------

        @Override
        public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
            inflater.inflate(R.menu.menu_account_details_full_screen, menu);
            super.onCreateOptionsMenu(menu, inflater);
        }

        @Override
        public void onPrepareOptionsMenu(Menu menu) {
            super.onPrepareOptionsMenu(menu);
            MenuItem item = menu.findItem(R.id.action_accounts_new);
            if (item != null) {
                item.setVisible(false);
            }

            item = menu.findItem(R.id.action_accounts_full_screen);
            if (item != null) {
                item.setVisible(false);
            }

            item = menu.findItem(R.id.action_accounts_help);
            if (item != null) {
                item.setVisible(false);
            }
        }

        /**
         * Return pops this page. In landscape the drawer indicator comes back, because the list is
         * underneath.
         */
        @Override
        public boolean onOptionsItemSelected(MenuItem item) {
            switch (item.getItemId()) {
                case R.id.action_accounts_return_from_full_screen:
                    ((FragmentActivity) ctx).getSupportFragmentManager().popBackStack();

                    if (ctx.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
                        MainActivity.mActionBarDrawerToggle.setDrawerIndicatorEnabled(true);
                    }
                    return true;
                default:
                    break;
            }
            return super.onOptionsItemSelected(item);
        }

    //------------------------------------------------------------------------------------------------------------------------------------

        final View.OnClickListener onButtonClickListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // For the tapped range, highlights its button and dims the other two, stores the
                // range in pref_account_details_range and starts Async_DrawDetailChart.
                // Fragment_Account_Details reads the same key, so the choice carries over to it.
                SharedPreferences.Editor editor = getActivity().getSharedPreferences("com.valrotor.easybudget.SHAREDPREFERENCE_FILE", 0).edit();

                switch (v.getId()) {
                    case R.id.textview_months_details_account_full_screen:
                        TextView textview_time_frame = (TextView) v;
                        textview_time_frame.setBackgroundColor(getResources().getColor(R.color.blue_primary_color_300));
                        // v becomes the buttons' parent, so the lookup after the switch searches
                        // that parent's own parent for the chart container.
                        v = (View) v.getParent();
                        textview_time_frame = (TextView) v.findViewById(R.id.textview_weeks_details_account_full_screen);
                        textview_time_frame.setBackgroundColor(getResources().getColor(R.color.blue_primary_color_light));
                        textview_time_frame = (TextView) v.findViewById(R.id.textview_days_details_account_full_screen);
                        textview_time_frame.setBackgroundColor(getResources().getColor(R.color.blue_primary_color_light));

                        editor.putInt("pref_account_details_range", 0).commit();

                        Async_DrawDetailChart a = new Async_DrawDetailChart(
                                ctx,
                                view,
                                account,
                                0);
                        a.execute();

                        break;
                    case R.id.textview_weeks_details_account_full_screen:
                        textview_time_frame = (TextView) v;
                        textview_time_frame.setBackgroundColor(getResources().getColor(R.color.blue_primary_color_300));
                        v = (View) v.getParent();
                        textview_time_frame = (TextView) v.findViewById(R.id.textview_months_details_account_full_screen);
                        textview_time_frame.setBackgroundColor(getResources().getColor(R.color.blue_primary_color_light));
                        textview_time_frame = (TextView) v.findViewById(R.id.textview_days_details_account_full_screen);
                        textview_time_frame.setBackgroundColor(getResources().getColor(R.color.blue_primary_color_light));

                        editor.putInt("pref_account_details_range", 1).commit();

                        Async_DrawDetailChart a1 = new Async_DrawDetailChart(
                                ctx,
                                view,
                                account,
                                1);
                        a1.execute();

                        break;
                    case R.id.textview_days_details_account_full_screen:
                        textview_time_frame = (TextView) v;
                        textview_time_frame.setBackgroundColor(getResources().getColor(R.color.blue_primary_color_300));
                        v = (View) v.getParent();
                        textview_time_frame = (TextView) v.findViewById(R.id.textview_months_details_account_full_screen);
                        textview_time_frame.setBackgroundColor(getResources().getColor(R.color.blue_primary_color_light));
                        textview_time_frame = (TextView) v.findViewById(R.id.textview_weeks_details_account_full_screen);
                        textview_time_frame.setBackgroundColor(getResources().getColor(R.color.blue_primary_color_light));

                        editor.putInt("pref_account_details_range", 2).apply();

                        Async_DrawDetailChart a2 = new Async_DrawDetailChart(
                                ctx,
                                view,
                                account,
                                2);
                        a2.execute();

                        break;
                    default:
                        break;
                }

                // Runs right after execute and before the task's onPostExecute adds the new chart.
                // The old chart is therefore cleared first, and the new one is never removed here.
                LinearLayout linearlayout_chart = (LinearLayout) ((View) v.getParent()).findViewById(R.id.linearlayout_account_details_chart);
                linearlayout_chart.removeAllViews();
            }
        };
    }

//------------------------------------------------------------------------------------------------------------------------------------
// FRAGMENT ACCOUNTS: ACCOUNT DETAILS
//------------------------------------------------------------------------------------------------------------------------------------

    @SuppressWarnings("WeakerAccess")
    public static class Fragment_Account_Details extends Fragment {
        /**
         * Account shown; missing arguments or an empty name pop the page.
         */
        private String account;
        private View view;
        private Context ctx;
        /**
         * Range currently selected, passed on to the full-screen page.
         */
        private int timeFrame;

        public Fragment_Account_Details() {
            //empty constructor
        }

    //------------------------------------------------------------------------------------------------------------------------------------

        @Override
        public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
            // ctx is taken here because this fragment has no onAttach.
            ctx = getActivity();

            if (getArguments() == null) {
                ((FragmentActivity) ctx).getSupportFragmentManager().popBackStack();
            }

            Bundle b = getArguments();
            account = b.getString("com.valrotor.easybudget.ACCOUNT", null);
            if (TextUtils.isEmpty(account)) {
                ((FragmentActivity) ctx).getSupportFragmentManager().popBackStack();
            }

            setHasOptionsMenu(true);

            return inflater.inflate(R.layout.fragment_account_details, container, false);
        }

    //------------------------------------------------------------------------------------------------------------------------------------

        @Override
        public void onViewCreated(View v, Bundle savedInstanceState) {
            super.onViewCreated(v, savedInstanceState);
            view = v;

            SharedPreferences sh = ctx.getSharedPreferences("com.valrotor.easybudget.SHAREDPREFERENCE_FILE", 0);
            String themeColor = sh.getString("accounts_page_color", "blue");

            // Only portrait shows the up arrow; in landscape this page is a side pane next to the
            // list.
            if (ctx.getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
                MainActivity.mActionBarDrawerToggle.setDrawerIndicatorEnabled(false);
            }

            ViewColors vc = new ViewColors(ctx);
            vc.setToolbarColors(MainActivity.mToolbar, themeColor, true);

            // The three range buttons share one listener; the stored range is clicked at the end
            // of this method.
            view.findViewById(R.id.textview_days_details_account).setOnClickListener(onButtonClickListener);
            view.findViewById(R.id.textview_weeks_details_account).setOnClickListener(onButtonClickListener);
            view.findViewById(R.id.textview_months_details_account).setOnClickListener(onButtonClickListener);

            Database db = new Database(ctx);
            db.open();
            // Falls back to fetchAccounts when no name was given or the name matches no row, so
            // the first account is shown.
            Cursor c = null;

            if (!TextUtils.isEmpty(account)) {
                c = db.fetchAccountByName(account);
            }

            if (c == null || c.getCount() == 0) {
                c = db.fetchAccounts();
            }

            String string_currency_array[];
            if (c.moveToFirst()) {
                String accountIsoCurrency = c.getString(c.getColumnIndex("currency"));
                string_currency_array = accountIsoCurrency.replaceAll(" ", "").split("-");

                TextView mTextView = (TextView) view.findViewById(R.id.textview_account_details_name);
                // The header is the name followed by the currency code in brackets, for example
                // "Savings (EUR)".
                mTextView.setText(c.getString(c.getColumnIndex("name")) + " (" + string_currency_array[0] + ")");

                double balance = c.getDouble(c.getColumnIndex("value"));
                TextView mTextView_Amount = (TextView) view.findViewById(R.id.textview_account_details_balance);
                mTextView_Amount.setText(MainActivity.formatValueSecondaryCurrency(ctx, balance, accountIsoCurrency));
                if (balance > 0) {
                    mTextView_Amount.setTextColor(ContextCompat.getColor(ctx, R.color.green_accent_color_custom_text));
                } else if (balance < 0) {
                    mTextView_Amount.setTextColor(ContextCompat.getColor(ctx, R.color.red_accent_color_custom_text));
                } else {
                    mTextView_Amount.setTextColor(ContextCompat.getColor(ctx, R.color.black_primary_text));
                }

                // The rate row appears only for accounts in another currency that have a positive
                // stored rate.
                String main_currency = sh.getString("pref_currency", "USD - $");
                if (accountIsoCurrency.equals(main_currency)) {
                    view.findViewById(R.id.linearlayout_account_details_currency_exchange_rate).setVisibility(View.GONE);
                    // No exchange rate needed (Account has the same currency of the program).
                } else {
                    view.findViewById(R.id.linearlayout_account_details_currency_exchange_rate).setVisibility(View.VISIBLE);
                    double current_rate = c.getDouble(c.getColumnIndex("exchange_rate"));
                    // Shows the inverse of the stored rate, with grouping, as "1 ACCOUNT = x
                    // MAIN"; a stored 0.9 shows 1.1111.
                    if (current_rate > 0) {
                        ((TextView) view.findViewById(R.id.textview_account_details_currency_exchange_rate)).setText(
                                Fragment_Accounts.exchangeRateValueFormatter(1/current_rate, true));
                    } else {
                        view.findViewById(R.id.linearlayout_account_details_currency_exchange_rate).setVisibility(View.GONE);
                    }

                    ((TextView) view.findViewById(R.id.textview_account_details_currency_exchange_rate_prefix)).setText(
                            "1 " + string_currency_array[0] + " =");

                    string_currency_array = main_currency.replaceAll(" ", "").split("-");
                    ((TextView) view.findViewById(R.id.textview_account_details_currency_exchange_rate_suffix)).setText(string_currency_array[0]);
                }

                TextView date = (TextView) view.findViewById(R.id.textview_account_details_creation_date);
                date.setText(MainActivity.formatDate(ctx, c.getLong(c.getColumnIndex("creation_date"))));

                // Last-used date: the loop walks the transaction rows and stops on the first one
                // dated no later than now. If every row is in the future, it stops on the last row
                // and keeps that date.
                Cursor c2 = db.fetchTransactions(account);

                TextView mTextView_lastDateUse = (TextView) view.findViewById(R.id.textview_account_details_last_used);
                if (c2.moveToFirst()) {
                    long currentTime = System.currentTimeMillis();

                    long transactionDate;
                    do {
                        transactionDate = c2.getLong(c2.getColumnIndex("date"));

                        if (transactionDate > currentTime && c2.moveToNext()) {
                            //Skip transactions with a future date
                            transactionDate = 0L;
                        } else {
                            break;
                        }
                    } while (true);

                    // A date of 0 or less falls back to the creation date.
                    if (transactionDate > 0) {
                        mTextView_lastDateUse.setText(MainActivity.formatDate(ctx, transactionDate));
                    } else {
                        //No valid date found, set date of account creation.
                        mTextView_lastDateUse.setText(MainActivity.formatDate(ctx, c.getLong(c.getColumnIndex("creation_date"))));
                    }
                } else {
                    // Account has not been used.
                    mTextView_lastDateUse.setText(MainActivity.formatDate(ctx, c.getLong(c.getColumnIndex("creation_date"))));
                }
                c2.close();

                TextView initialValue = (TextView) view.findViewById(R.id.textview_account_details_initial_amount);
                initialValue.setText(MainActivity.formatValueSecondaryCurrency(ctx, c.getDouble(c.getColumnIndex("initial_funds")),
                        accountIsoCurrency));

                // Notes scroll within their view. A long press opens them in
                // Fragment_Account_Message (message 2), where they are selectable, under the
                // "keep_up_arrow" back entry.
                final String notes = c.getString(c.getColumnIndex("notes"));
                if (TextUtils.isEmpty(notes)) {
                    view.findViewById(R.id.textview_account_details_notes).setVisibility(View.GONE);
                } else {
                    TextView mTextView_notes = (TextView) view.findViewById(R.id.textview_account_details_notes);
                    mTextView_notes.setMovementMethod(new ScrollingMovementMethod());
                    mTextView_notes.setText(notes);
                    // Allow to copy text on long press.
                    mTextView_notes.setOnLongClickListener(new View.OnLongClickListener() {
                        @Override
                        public boolean onLongClick(View v) {
                            Fragment f = new Fragment_Account_Message();
                            Bundle b = new Bundle();
                            b.putInt("com.valrotor.easybudget.VARIABLE_1", 2);
                            b.putString("com.valrotor.easybudget.NOTES", notes);
                            f.setArguments(b);
                            getActivity().getSupportFragmentManager().beginTransaction()
                                    .add(R.id.fragment_container_internal, f)
                                    .addToBackStack("keep_up_arrow")
                                    .commit();

                            return true;
                        }
                    });
                }
            }
            c.close();
            db.close();

            // Restores the last range, weeks by default, by clicking its button, which also draws
            // the chart.
            int range = sh.getInt("pref_account_details_range", 1);

            if (range == 0) {
                view.findViewById(R.id.textview_months_details_account).performClick();
            } else if (range == 1) {
                view.findViewById(R.id.textview_weeks_details_account).performClick();
            } else {
                view.findViewById(R.id.textview_days_details_account).performClick();
            }
        }

    //------------------------------------------------------------------------------------------------------------------------------------

        final View.OnClickListener onButtonClickListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Ignores clicks once the fragment is no longer added to its activity.
                if (!isAdded()) return;

                SharedPreferences.Editor editor = ctx.getSharedPreferences("com.valrotor.easybudget.SHAREDPREFERENCE_FILE", 0).edit();

                switch (v.getId()) {
                    case R.id.textview_months_details_account:
                        // Besides highlighting and drawing, each case records timeFrame so that
                        // the full-screen action opens on the same range.
                        timeFrame = 0;

                        TextView textview_time_frame = (TextView) v;
                        textview_time_frame.setBackgroundColor(ContextCompat.getColor(ctx, R.color.blue_primary_color_300));
                        v = (View) v.getParent();
                        textview_time_frame = (TextView) v.findViewById(R.id.textview_weeks_details_account);
                        textview_time_frame.setBackgroundColor(ContextCompat.getColor(ctx, R.color.blue_primary_color_light));
                        textview_time_frame = (TextView) v.findViewById(R.id.textview_days_details_account);
                        textview_time_frame.setBackgroundColor(ContextCompat.getColor(ctx, R.color.blue_primary_color_light));

                        editor.putInt("pref_account_details_range", 0).commit();

                        Async_DrawDetailChart a = new Async_DrawDetailChart(
                                ctx,
                                view,
                                account,
                                0);
                        a.execute();

                        break;
                    case R.id.textview_weeks_details_account:
                        timeFrame = 1;

                        textview_time_frame = (TextView) v;
                        textview_time_frame.setBackgroundColor(ContextCompat.getColor(ctx, R.color.blue_primary_color_300));
                        v = (View) v.getParent();
                        textview_time_frame = (TextView) v.findViewById(R.id.textview_months_details_account);
                        textview_time_frame.setBackgroundColor(ContextCompat.getColor(ctx, R.color.blue_primary_color_light));
                        textview_time_frame = (TextView) v.findViewById(R.id.textview_days_details_account);
                        textview_time_frame.setBackgroundColor(ContextCompat.getColor(ctx, R.color.blue_primary_color_light));

                        editor.putInt("pref_account_details_range", 1).apply();

                        Async_DrawDetailChart a1 = new Async_DrawDetailChart(
                                ctx,
                                view,
                                account,
                                1);
                        a1.execute();

                        break;
                    case R.id.textview_days_details_account:
                        timeFrame = 2;

                        textview_time_frame = (TextView) v;
                        textview_time_frame.setBackgroundColor(ContextCompat.getColor(ctx, R.color.blue_primary_color_300));
                        v = (View) v.getParent();
                        textview_time_frame = (TextView) v.findViewById(R.id.textview_months_details_account);
                        textview_time_frame.setBackgroundColor(ContextCompat.getColor(ctx, R.color.blue_primary_color_light));
                        textview_time_frame = (TextView) v.findViewById(R.id.textview_weeks_details_account);
                        textview_time_frame.setBackgroundColor(ContextCompat.getColor(ctx, R.color.blue_primary_color_light));

                        editor.putInt("pref_account_details_range", 2).apply();

                        Async_DrawDetailChart a2 = new Async_DrawDetailChart(
                                ctx,
                                view,
                                account,
                                2);
                        a2.execute();
                        break;
                    default:
                        break;
                }

                // As on the full-screen page, the old chart is cleared before the new task adds
                // its own.
                LinearLayout linearlayout_chart = (LinearLayout) ((View) v.getParent()).findViewById(R.id.linearlayout_account_details_chart);
                linearlayout_chart.removeAllViews();
            }
        };

    //------------------------------------------------------------------------------------------------------------------------------------

        @Override
        public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
            // Adds this page's menu only while the fragment is visible.
            if (isVisible()) {
                inflater.inflate(R.menu.menu_account_details, menu);
            }
            super.onCreateOptionsMenu(menu, inflater);
        }

    //------------------------------------------------------------------------------------------------------------------------------------

        @Override
        public void onPrepareOptionsMenu(Menu menu) {
            super.onPrepareOptionsMenu(menu);

            // Portrait hides the list's new, return and help actions, which would otherwise show
            // over this page.
            if (ctx.getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
                MenuItem item = menu.findItem(R.id.action_accounts_new);
                if (item != null) {
                    item.setVisible(false);
                }

                item = menu.findItem(R.id.action_accounts_return_from_full_screen);
                if (item != null) {
                    item.setVisible(false);
                }

                item = menu.findItem(R.id.action_accounts_help);
                if (item != null) {
                    item.setVisible(false);
                }
            }
        }

        @Override
        public boolean onOptionsItemSelected(MenuItem item) {
            boolean returnValue = true;

            switch (item.getItemId()) {
                case R.id.action_accounts_full_screen:
                    Fragment f = new Fragment_Account_Details_Full_Screen();
                    Bundle b = new Bundle();
                    b.putString("com.valrotor.easybudget.ACCOUNT", account);
                    // Passes the current range so the full-screen chart opens on it.
                    b.putInt("com.valrotor.easybudget.VARIABLE_1", timeFrame);
                    f.setArguments(b);

                    // Portrait names the entry "keep_up_arrow"; landscape adds it without a name.
                    // Either way the full-screen page pops itself on return.
                    if (ctx.getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
                        getActivity().getSupportFragmentManager().beginTransaction()
                                .add(R.id.fragment_container_internal, f, "fragment_account_detail_full_screen")
                                .addToBackStack("keep_up_arrow")
                                .commit();
                    } else {
                        getActivity().getSupportFragmentManager().beginTransaction()
                                .add(R.id.fragment_container_internal, f, "fragment_account_detail_full_screen")
                                .addToBackStack(null)
                                .commit();
                    }
                    break;
                default:
                    returnValue = super.onOptionsItemSelected(item);
                    break;
            }

            return returnValue;
        }

    //------------------------------------------------------------------------------------------------------------------------------------

        @Override
        public void onPause() {
            // On tablets the pane removes itself whenever it pauses; in landscape, the list's
            // onResume adds a new one.
            super.onPause();

            boolean isTablet = ctx.getResources().getBoolean(R.bool.is_tablet);

            if (isTablet && this != null) {
                ((FragmentActivity) ctx).getSupportFragmentManager().beginTransaction()
                        .remove(this)
                        .commit();
            }
        }
    }

//------------------------------------------------------------------------------------------------------------------------------------
// FRAGMENT ACCOUNTS: ACCOUNT OPTIONS
//------------------------------------------------------------------------------------------------------------------------------------

    public static class Fragment_Account_Options extends Fragment {
        /**
         * Account name and row id from the arguments.
         */
        private String account;
        private View view;
        private Fragment_Listener mListener;
        private Context ctx;
        private int id;

        public Fragment_Account_Options() {
            //empty constructor
        }

        @Override
        public void onAttach(Context context) {
            super.onAttach(context);
            ctx = context;
            Bundle b = getArguments();
            id = b.getInt("com.valrotor.easybudget.ID", -1);
            account = b.getString("com.valrotor.easybudget.ACCOUNT", null);

            // The page pops itself when the name is empty or the id is negative.
            if (TextUtils.isEmpty(account) || id < 0) {
                ((FragmentActivity) ctx).getSupportFragmentManager().popBackStack();
            }
            mListener = (Fragment_Listener) context;
        }

    //------------------------------------------------------------------------------------------------------------------------------------

        @Override
        public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
            setHasOptionsMenu(true);
            return inflater.inflate(R.layout.fragment_account_options, container, false);
        }

    //------------------------------------------------------------------------------------------------------------------------------------

        @Override
        public void onViewCreated(View v, Bundle savedInstanceState) {
            super.onViewCreated(v, savedInstanceState);
            view = v;

            // In landscape, the outer layout wraps its content and the inner one gets weight 3.
            if (ctx.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
                view.findViewById(R.id.linearlayout_account_options_external).setLayoutParams(
                        new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
                view.findViewById(R.id.linearlayout_account_options_internal).setLayoutParams(
                        new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.MATCH_PARENT, 3));
            }

            SharedPreferences sh = ctx.getSharedPreferences("com.valrotor.easybudget.SHAREDPREFERENCE_FILE", 0);
            String themeColor = sh.getString("accounts_page_color", "blue");

            MainActivity.mActionBarDrawerToggle.setDrawerIndicatorEnabled(false);

            ViewColors vc = new ViewColors(ctx);
            vc.setToolbarColors(MainActivity.mToolbar, themeColor, true);

            ((TextView) view.findViewById(R.id.name_account_options)).setText(account);

            view.findViewById(R.id.button_options_add_income).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // EI = 1 = Income
                    newTransaction(1);
                }
            });

            view.findViewById(R.id.button_options_add_expense).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // EI = 0 = Expense
                    newTransaction(0);
                }
            });

            view.findViewById(R.id.button_options_reorder_account).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    showReorderAccountPage();
                }
            });

            view.findViewById(R.id.button_options_change_details).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    showEditAccountPage();
                }
            });

            // Recalculation runs directly on tap, with no click guard and no confirmation page.
            view.findViewById(R.id.button_options_recalculate_balance).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    recalculateBalance();
                }
            });

            view.findViewById(R.id.button_options_delete_account).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    showDeleteAccountPage();
                }
            });
        }

    //------------------------------------------------------------------------------------------------------------------------------------

        @Override
        public void onPrepareOptionsMenu(Menu menu) {
            super.onPrepareOptionsMenu(menu);
            MenuItem item = menu.findItem(R.id.action_accounts_new);
            if (item != null) {
                item.setVisible(false);
            }

            item = menu.findItem(R.id.action_accounts_full_screen);
            if (item != null) {
                item.setVisible(false);
            }
        }

    //------------------------------------------------------------------------------------------------------------------------------------

        private void newTransaction(int ie) {
            //check to prevent double click on button
            if (SystemClock.elapsedRealtime() - mLastClickTime < 500) {
                return;
            }
            mLastClickTime = SystemClock.elapsedRealtime();

            // Pops the options page first, then opens the add-transaction form. Phones replace the
            // internal container and tablets add to the external one; both keep a back entry.
            Fragment f = new Fragment_AddTransaction();
            Bundle b = new Bundle();
            b.putString("com.valrotor.easybudget.ACCOUNT", account);
            b.putInt("com.valrotor.easybudget.EI", ie);
            f.setArguments(b);

            ((FragmentActivity) ctx).getSupportFragmentManager().popBackStack();

            if (!getResources().getBoolean(R.bool.is_tablet)) {
                //Smartphone
                ((FragmentActivity) ctx).getSupportFragmentManager().beginTransaction()
                        .replace(R.id.fragment_container_internal, f, "fragment_addtransaction")
                        .addToBackStack(null)
                        .commit();
            } else {
                // Tablet
                ((FragmentActivity) ctx).getSupportFragmentManager().beginTransaction()
                        .add(R.id.fragment_container_external, f, "fragment_addtransaction")
                        .addToBackStack(null)
                        .commit();
            }
        }

        /**
         * The reorder, edit and delete pages are added above this one under "keep_up_arrow". Each
         * of them pops twice when done, so the options page goes too.
         */
        private void showReorderAccountPage() {
            //check to prevent double click on button
            if (SystemClock.elapsedRealtime() - mLastClickTime < 500) {
                return;
            }
            mLastClickTime = SystemClock.elapsedRealtime();

            Fragment f = new Fragment_Account_Reorder();
            Bundle b = new Bundle();
            b.putString("com.valrotor.easybudget.ACCOUNT", account);
            f.setArguments(b);

            getActivity().getSupportFragmentManager().beginTransaction()
                    .add(R.id.fragment_container_internal, f)
                    .addToBackStack("keep_up_arrow")
                    .commit();
        }

        private void showEditAccountPage() {
            //check to prevent double click on button
            if (SystemClock.elapsedRealtime() - mLastClickTime < 500) {
                return;
            }
            mLastClickTime = SystemClock.elapsedRealtime();

            Fragment f = new Fragment_Account_Edit();
            Bundle b = new Bundle();
            b.putString("com.valrotor.easybudget.ACCOUNT", account);
            f.setArguments(b);

            getActivity().getSupportFragmentManager().beginTransaction()
                    .add(R.id.fragment_container_internal, f, "fragment_account_edit")
                    .addToBackStack("keep_up_arrow")
                    .commit();
        }

        private void showDeleteAccountPage() {
            //check to prevent double click on button
            if (SystemClock.elapsedRealtime() - mLastClickTime < 500) {
                return;
            }
            mLastClickTime = SystemClock.elapsedRealtime();

            Fragment f = new Fragment_Account_Confirmation();
            Bundle b = new Bundle();
            b.putInt("com.valrotor.easybudget.VARIABLE_1", 1);
            b.putString("com.valrotor.easybudget.ACCOUNT", account);
            f.setArguments(b);

            getActivity().getSupportFragmentManager().beginTransaction()
                    .add(R.id.fragment_container_internal, f)
                    .addToBackStack("keep_up_arrow")
                    .commit();
        }

    //------------------------------------------------------------------------------------------------------------------------------------

        private void recalculateBalance() {
            // Asks Database to recompute the stored balance, pops this page, sends code 4 to the
            // activity and confirms with a snackbar.
            Database db = new Database(ctx);
            db.open();
            db.recalculateAccountValue(account);
            db.close();

            MainActivity.mActionBarDrawerToggle.setDrawerIndicatorEnabled(true);

            ((FragmentActivity) ctx).getSupportFragmentManager().popBackStack();

            mListener.activityReceiver(4, 0, null);

            Snackbar snackbar = Snackbar.make(view, ctx.getString(R.string.balance_checked), Snackbar.LENGTH_LONG);
            TextView snackbarText = (TextView) snackbar.getView().findViewById(R.id.snackbar_text);
            snackbarText.setTextColor(ContextCompat.getColor(ctx, R.color.white));
            snackbar.show();
        }
    }

//------------------------------------------------------------------------------------------------------------------------------------
// FRAGMENT ACCOUNTS: NEW ACCOUNT
//------------------------------------------------------------------------------------------------------------------------------------

    public static class Fragment_Account_New extends Fragment {
        /**
         * Activity listener that receives the result code after a save.
         */
        private Fragment_Listener mListener;
        private View view;
        private Context ctx;

        public Fragment_Account_New() {
            //empty constructor
        }

        /**
         * The activity must implement Fragment_Listener, or the cast throws ClassCastException.
         */
        @Override
        public void onAttach(Context context) {
            super.onAttach(context);
            ctx = context;
            mListener = (Fragment_Listener) context;
        }

    //------------------------------------------------------------------------------------------------------------------------------------

        @Override
        public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
            setHasOptionsMenu(true);
            return inflater.inflate(R.layout.fragment_account_new, container, false);
        }

    //------------------------------------------------------------------------------------------------------------------------------------

        @Override
        public void onViewCreated(View v, Bundle savedInstanceState) {
            super.onViewCreated(v, savedInstanceState);
            view = v;

            boolean isTablet = ctx.getResources().getBoolean(R.bool.is_tablet);
            if (isTablet) {
                if (ctx.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
                    if (ctx.getResources().getBoolean(R.bool.is_tablet_10inches)) {
                        view.findViewById(R.id.linearlayout_account_new_external).setLayoutParams(
                                new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 5));
                    } else {
                        view.findViewById(R.id.linearlayout_account_new_external).setLayoutParams(
                                new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 14));
                    }
                } else {
                    if (ctx.getResources().getBoolean(R.bool.is_tablet_10inches)) {
                        view.findViewById(R.id.linearlayout_account_new_external).setLayoutParams(
                                new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 3));
                    } else {
                        view.findViewById(R.id.linearlayout_account_new_external).setLayoutParams(
                                new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 4));
                    }

                    view.findViewById(R.id.linearlayout_account_new_internal).setLayoutParams(
                            new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.MATCH_PARENT, 9));
                }
            }

            SharedPreferences sh = ctx.getSharedPreferences("com.valrotor.easybudget.SHAREDPREFERENCE_FILE", 0);
            String themeColor = sh.getString("accounts_page_color", "blue");

            MainActivity.mActionBarDrawerToggle.setDrawerIndicatorEnabled(false);

            ViewColors vc = new ViewColors(ctx);
            vc.setToolbarColors(MainActivity.mToolbar, themeColor, true);

            // The rate row starts hidden because the form starts in the main currency.
            View linerlayout_account_new_currency_exchange_rate = view.findViewById(R.id.linerlayout_account_new_currency_exchange_rate);
            linerlayout_account_new_currency_exchange_rate.setVisibility(View.GONE);

            TextView mTextViewInitialCurrency = (TextView) view.findViewById(R.id.textview_account_new_initial_amount_currency);
            // The initial-amount label starts with MainActivity.currency. The currency label
            // starts with the pref_currency string, which is "USD - $" when unset.
            mTextViewInitialCurrency.setText(MainActivity.currency);

            TextView mTextViewCurrency = (TextView) view.findViewById(R.id.textview_account_new_currency_selected);
            mTextViewCurrency.setText(sh.getString("pref_currency", "USD - $"));
            mTextViewCurrency.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    changeAccountCurrency();
                }
            });

            TextInputLayout text_input_layout = (TextInputLayout) view.findViewById(R.id.textinputlayout_account_new_notes);
            text_input_layout.setHint(String.format("%s (%s)",
                    ctx.getString(R.string.notes).replace(":", ""),
                    ctx.getString(R.string.optional)));

            View button_account_new_save = view.findViewById(R.id.button_account_new_save);
            button_account_new_save.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    saveNewAccount();
                }
            });
        }

    //------------------------------------------------------------------------------------------------------------------------------------

        @Override
        public void onPrepareOptionsMenu(Menu menu) {
            super.onPrepareOptionsMenu(menu);

            MenuItem item = menu.findItem(R.id.action_accounts_new);
            if (item != null) {
                item.setVisible(false);
            }

            item = menu.findItem(R.id.action_accounts_full_screen);
            if (item != null) {
                item.setVisible(false);
            }
        }

    //------------------------------------------------------------------------------------------------------------------------------------

        private void changeAccountCurrency() {
            //check to prevent double click on button
            if (SystemClock.elapsedRealtime() - mLastClickTime < 500) {
                return;
            }
            mLastClickTime = SystemClock.elapsedRealtime();

            hideSoftKeyboard();

            Fragment f = new Fragment_Account_Currency();
            Bundle b = new Bundle();
            // Caller 1 tells the picker and the activity that the pick is for this form.
            b.putInt("com.valrotor.easybudget.VARIABLE_1", 1);
            f.setArguments(b);

            if (!getResources().getBoolean(R.bool.is_tablet)) {
                //Smartphone
                ((FragmentActivity) ctx).getSupportFragmentManager().beginTransaction()
                        .add(R.id.fragment_container_internal, f)
                        .addToBackStack("keep_up_arrow")
                        .commit();
            } else {
                // Tablet
                ((FragmentActivity) ctx).getSupportFragmentManager().beginTransaction()
                        .add(R.id.fragment_container_external, f)
                        .addToBackStack("keep_up_arrow")
                        .commit();
            }
        }

        /**
         * Works like the edit form's version, except that picking the main currency also resets
         * the initial-amount label to MainActivity.currency.
         */
        protected void showSelectedCurrency(String iso_currency) {
            SharedPreferences sh = ctx.getSharedPreferences("com.valrotor.easybudget.SHAREDPREFERENCE_FILE", 0);
            ((TextView) view.findViewById(R.id.textview_account_new_currency_selected)).setText(iso_currency);
            ((EditText) view.findViewById(R.id.edittext_account_new_currency_exchange_rate)).setText("");

            String main_currency = sh.getString("pref_currency", "USD - $");
            if (!iso_currency.equals(main_currency)) {
                view.findViewById(R.id.linerlayout_account_new_currency_exchange_rate).setVisibility(View.VISIBLE);

                String string_currency_array[] = main_currency.replaceAll(" ", "").split("-");
                ((TextView) view.findViewById(R.id.textview_account_new_currency_exchange_rate_preamble)).setText(
                        "1 " + string_currency_array[0] + " =");
                string_currency_array = iso_currency.replaceAll(" ", "").split("-");
                ((TextView) view.findViewById(R.id.textview_account_new_currency_exchange_rate_secondary_currency)).setText(string_currency_array[0]);

                try {
                    ((TextView) view.findViewById(R.id.textview_account_new_initial_amount_currency)).setText(string_currency_array[1]);
                } catch (ArrayIndexOutOfBoundsException err_number) {
                    ((TextView) view.findViewById(R.id.textview_account_new_initial_amount_currency)).setText(string_currency_array[0]);
                }
            } else {
                view.findViewById(R.id.linerlayout_account_new_currency_exchange_rate).setVisibility(View.GONE);
                ((TextView) view.findViewById(R.id.textview_account_new_initial_amount_currency)).setText(MainActivity.currency);
            }
        }

    //------------------------------------------------------------------------------------------------------------------------------------

        private void hideSoftKeyboard() {
            View focusedVied = ((Activity) ctx).getCurrentFocus();
            if (focusedVied != null) {
                InputMethodManager mInputManager = (InputMethodManager) ctx.getSystemService(Context.INPUT_METHOD_SERVICE);
                mInputManager.hideSoftInputFromWindow(focusedVied.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);

                focusedVied.clearFocus();
            }
        }

    //------------------------------------------------------------------------------------------------------------------------------------

        @SuppressWarnings("UnnecessaryLocalVariable")
        private void saveNewAccount() {

            //check to prevent double click on button
            if (SystemClock.elapsedRealtime() - mLastClickTime < 500) {
                return;
            }
            // The save button is guarded, so a double tap cannot insert the same account twice.
            mLastClickTime = SystemClock.elapsedRealtime();

            SharedPreferences sh = ctx.getSharedPreferences("com.valrotor.easybudget.SHAREDPREFERENCE_FILE", 0);

            EditText mAccountNameView = (EditText) view.findViewById(R.id.edittext_account_new_name);
            String accountName = mAccountNameView.getText().toString().trim();

            // The name is trimmed and must be non-empty and at most 150 characters.
            if (TextUtils.isEmpty(accountName)) {
                mAccountNameView.setError(ctx.getString(R.string.error_field_required));
                return;
            } else {
                if (accountName.length() > 150) {
                    mAccountNameView.setError(ctx.getString(R.string.error_long_value, 150));
                    return;
                }
            }

            String isoCurrency = ((TextView) view.findViewById(R.id.textview_account_new_currency_selected)).getText().toString();
            if (TextUtils.isEmpty(isoCurrency)) {
                Snackbar snackbar = Snackbar.make(view, ctx.getString(R.string.error), Snackbar.LENGTH_LONG);
                TextView snackbarText = (TextView) snackbar.getView().findViewById(R.id.snackbar_text);
                snackbarText.setTextColor(ContextCompat.getColor(ctx, R.color.red_accent_color_custom_text));
                snackbar.show();
                return;
            }

            String main_currency = sh.getString("pref_currency", "USD - $");

            double exchangeRate = 0.;
            // Another currency needs text that parses as a double; the main currency keeps the
            // rate at 0.
            if (!isoCurrency.equals(main_currency)) {
                EditText mExchangeRateView = (EditText) view.findViewById(R.id.edittext_account_new_currency_exchange_rate);
                try {
                    exchangeRate = Double.parseDouble(mExchangeRateView.getText().toString().trim());
                } catch (NumberFormatException nbe) {
                    mExchangeRateView.setError(ctx.getString(R.string.error_invalid_value));
                    return;
                }
            }

            EditText mInitialValueView = (EditText) view.findViewById(R.id.edittext_account_new_initial_value);
            String initialValueString = mInitialValueView.getText().toString().trim();
            // An empty initial amount is treated as "0" before parsing.
            if (TextUtils.isEmpty(initialValueString)) {
                // Initial value not mandatory. If empty set to 0.
                initialValueString = "0";
            }

            double accountInitialValue;
            try {
                accountInitialValue = Double.parseDouble(initialValueString);
            } catch (NumberFormatException nbe) {
                mInitialValueView.setError(ctx.getString(R.string.error_invalid_value));
                return;
            }

            Database db = new Database(ctx);
            db.open();

            //Users without the pro version can't create more than 4 accounts
            if (!PurchasesValidation.isProUser) {
                // Users without pro are limited: with four or more accounts already stored, the
                // limit message (3) opens and nothing is saved, so a fifth account needs pro.
                Cursor cok = db.fetchAccounts();
                if (cok.getCount() >= 4) {
                    Fragment f = new Fragment_Account_Message();
                    Bundle b = new Bundle();
                    b.putInt("com.valrotor.easybudget.VARIABLE_1", 3);
                    f.setArguments(b);
                    getActivity().getSupportFragmentManager().beginTransaction()
                            .add(R.id.fragment_container_internal, f)
                            .addToBackStack("keep_up_arrow")
                            .commit();

                    db.close();
                    return;
                }
            }

            //check to prevent the creation of accounts with same name
            Cursor c = db.fetchAccountByName(accountName);
            // The name must not be used by any account or any credit card.
            if (c.getCount() != 0) {
                mAccountNameView.setError(ctx.getString(R.string.error_name_used));
                db.close();
                return;
            }

            //check that the new account name is not used by credit cards
            c = db.fetchCreditCardByName(accountName);
            if (c.getCount() != 0) {
                mAccountNameView.setError(ctx.getString(R.string.error_name_used));
                db.close();
                return;
            }

            String notes = ((EditText) view.findViewById(R.id.edittext_account_new_notes)).getText().toString().trim();

            // Inserts with the trimmed notes. A rate of 0 is what main-currency accounts store,
            // and the total task adds such balances unconverted.
            db.insertNewAccount(accountName,
                    accountInitialValue,
                    notes,
                    isoCurrency,
                    exchangeRate);

            // Sets accounts_with_different_currency when this account differs; this method never
            // clears it.
            if(!isoCurrency.equals(main_currency)) {
                SharedPreferences.Editor editor = ctx.getSharedPreferences(
                        "com.valrotor.easybudget.SHAREDPREFERENCE_FILE", 0).edit();
                editor.putBoolean("accounts_with_different_currency", true).apply();
            }

            db.close();

            SyncServiceLauncher.launchAutomaticNewEditedObjectsSync(ctx);

            MainActivity.mActionBarDrawerToggle.setDrawerIndicatorEnabled(true);

            ((FragmentActivity) ctx).getSupportFragmentManager()
                    .popBackStack();

            // VARIABLE_1 defaults to true, and then the activity gets code 4. A caller that passes
            // false gets code 11 with 30 instead.
            boolean createAccount = true;
            if(getArguments() != null) {
                createAccount = getArguments().getBoolean("com.valrotor.easybudget.VARIABLE_1", true);
            }
            if (createAccount) {
                mListener.activityReceiver(4, 0, null);
            } else {
                mListener.activityReceiver(11, 30, null);
            }
        }
    }

//------------------------------------------------------------------------------------------------------------------------------------
// ACCOUNT DETAILS CHART
//------------------------------------------------------------------------------------------------------------------------------------

    @SuppressWarnings("WeakerAccess")
    public static class Async_DrawDetailChart extends AsyncTask<String, Void, Boolean> {
        /**
         * Builds 20 cumulative balance points for one account by month, week or day and draws them
         * as a filled line chart in the view's chart container. Each point is the balance at the
         * end of its bucket.
         */
        private final Context ctx;
        private final View view;
        private final String account;
        /**
         * 0 months, 1 weeks, 2 days. The switch in doInBackground skips other values, which leaves
         * the chart without entries.
         */
        private final int range;
        private final SharedPreferences sh;
        /**
         * One entry per bucket: x is the bucket's end time in milliseconds and y the balance at
         * that time.
         */
        private final ArrayList<Entry> entryList = new ArrayList<>();
        /**
         * Built once in the constructor because the pattern depends on range.
         */
        final private SimpleDateFormat shortDateFormatter;

        public Async_DrawDetailChart(Context ctx, View view, String account, int range) {
            this.ctx = ctx;
            this.view = view;

            this.account = account;
            this.range = range;
            sh = ctx.getSharedPreferences("com.valrotor.easybudget.SHAREDPREFERENCE_FILE", 0);
            shortDateFormatter = setShortDateFormatter();
        }

        @SuppressWarnings("SwitchStatementWithoutDefaultBranch")
        @Override
        protected Boolean doInBackground(String... params) {
            // Without an account name there is no data and no chart.
            if (TextUtils.isEmpty(account)) return false;

            double total = 0;
            long maturity_date;

            Calendar c = Calendar.getInstance();

            Database db = new Database(ctx);
            db.open();

            // The running total starts at the account's initial funds.
            Cursor c_account = db.fetchAccountByName(account);
            if (c_account.moveToFirst()) {
                total += c_account.getDouble(c_account.getColumnIndex("initial_funds"));
            }
            c_account.close();

            // Each case first adds every transaction up to the moment before the first bucket,
            // then adds each bucket's sum in turn, so every point is a running balance.
            switch (range) {
                case 0: //Months
                    //Set the dates
                    c.add(Calendar.MONTH, -20);
                    // Months: 20 months back, moved to the last second of that month. The extra
                    // second lands on the first moment of the next month, so the buckets cover the
                    // current month and the 19 before it.
                    c.set(Calendar.DAY_OF_MONTH, c.getActualMaximum(Calendar.DAY_OF_MONTH));
                    c.set(Calendar.HOUR_OF_DAY, 23);
                    c.set(Calendar.MINUTE, 59);
                    c.set(Calendar.SECOND, 59);
                    total += db.fetchTransactionsValueFiltered(2, account, 0, c.getTimeInMillis(), null, null, null, false);
                    c.add(Calendar.SECOND, +1);
                    //Fill the charts
                    for (int x = 0; x < 20; x++) {
                        // Each pass starts at the current moment, ends at the last second of the
                        // same month, then steps one second into the next month.
                        maturity_date = c.getTimeInMillis();
                        c.set(Calendar.DAY_OF_MONTH, c.getActualMaximum(Calendar.DAY_OF_MONTH));
                        c.set(Calendar.HOUR_OF_DAY, 23);
                        c.set(Calendar.MINUTE, 59);
                        c.set(Calendar.SECOND, 59);
                        total += db.fetchTransactionsValueFiltered(2, account, maturity_date, c.getTimeInMillis(), null, null, null, false);
                        // A float x loses precision at millisecond timestamps, to about two
                        // minutes at current values; the axis only shows days or months.
                        entryList.add(new Entry((long) c.getTimeInMillis(), (float) total));
                        c.add(Calendar.SECOND, +1);
                    }
                    break;
                case 1: //Weeks
                    //Set the dates
                    c.add(Calendar.WEEK_OF_YEAR, -19);
                    // Weeks: 19 weeks back, then to midnight on the first day of that week, minus
                    // one second. The earlier sum ends there, and one second later the first of 20
                    // one-week buckets begins, the last being the current week.
                    c.set(Calendar.DAY_OF_WEEK, c.getFirstDayOfWeek());
                    c.set(Calendar.HOUR_OF_DAY, 0);
                    c.set(Calendar.MINUTE, 0);
                    c.set(Calendar.SECOND, 0);
                    c.add(Calendar.SECOND, -1);
                    total += db.fetchTransactionsValueFiltered(2, account, 0, c.getTimeInMillis(), null, null, null, false);
                    c.add(Calendar.SECOND, +1);
                    //Fill the charts
                    for (int x = 0; x < 20; x++) {
                        maturity_date = c.getTimeInMillis();
                        // One WEEK_OF_MONTH step moves seven days, and one second back gives the
                        // bucket's last second.
                        c.add(Calendar.WEEK_OF_MONTH, +1);
                        c.add(Calendar.SECOND, -1);
                        total += db.fetchTransactionsValueFiltered(2, account, maturity_date, c.getTimeInMillis(), null, null, null, false);
                        entryList.add(new Entry((long) c.getTimeInMillis(), (float) total));
                        c.add(Calendar.SECOND, +1);
                    }
                    break;
                case 2: //Days
                    //Set the dates
                    c.add(Calendar.DAY_OF_MONTH, -20);
                    // Days: 20 days back at 23:59:59. The earlier sum ends there, and the next day
                    // starts 20 daily buckets, the last being today.
                    c.set(Calendar.HOUR_OF_DAY, 23);
                    c.set(Calendar.MINUTE, 59);
                    c.set(Calendar.SECOND, 59);
                    total += db.fetchTransactionsValueFiltered(2, account, 0, c.getTimeInMillis(), null, null, null, false);
                    c.add(Calendar.DAY_OF_MONTH, +1);
                    //Fill the charts
                    for (int x = 0; x < 20; x++) {
                        //Set days
                        c.set(Calendar.HOUR_OF_DAY, 0);
                        // Each day runs from 00:00:00 to 23:59:59, and the calendar then moves on
                        // one day.
                        c.set(Calendar.MINUTE, 0);
                        c.set(Calendar.SECOND, 0);
                        maturity_date = c.getTimeInMillis();
                        c.set(Calendar.HOUR_OF_DAY, 23);
                        c.set(Calendar.MINUTE, 59);
                        c.set(Calendar.SECOND, 59);
                        total += db.fetchTransactionsValueFiltered(2, account, maturity_date, c.getTimeInMillis(), null, null, null, false);
                        entryList.add(new Entry((long) c.getTimeInMillis(), (float) total));
                        c.add(Calendar.DAY_OF_MONTH, +1);
                    }

                    break;
            }
            db.close();
            return true;
        }

        @Override
        protected void onPostExecute(Boolean result) {
            // Draws only when doInBackground had an account to read.
            if (result) {
                drawTimeChart();
            }
        }

        /**
         * Days and weeks show day and month: dd/MM when pref_date_format is below 6, MM/dd
         * otherwise. Months show yy/MM for formats 3 and 9 and MM/yy for all others.
         */
        private SimpleDateFormat setShortDateFormatter() {
            int dateFormatPref = sh.getInt("pref_date_format", 0);
            String dateFormat;

            if (range == 1 || range == 2) {
                if (dateFormatPref < 6) {
                    // dd/MM
                    dateFormat = "dd/MM";
                } else {
                    // MM/dd
                    dateFormat = "MM/dd";
                }
            } else {
                if (dateFormatPref == 3 || dateFormatPref == 9) {
                    // yy/MM
                    dateFormat = "yy/MM";
                } else {
                    // MM/yy
                    dateFormat = "MM/yy";
                }
            }

            // Uses the default locale. format is later given a float, which DateFormat treats as
            // milliseconds.
            return new SimpleDateFormat(dateFormat);
        }

        //------------------------------------------------------------------------------------------------------------------------------------

        @SuppressWarnings("DuplicatedCode")
        private void drawTimeChart() {
            // Builds a new LineChart on every run and appends it to the chart container, which the
            // range listener has just cleared.
            SharedPreferences sh = ctx.getSharedPreferences("com.valrotor.easybudget.SHAREDPREFERENCE_FILE", 0);

            boolean isTablet7 = ctx.getResources().getBoolean(R.bool.is_tablet);
            boolean isTablet10 = ctx.getResources().getBoolean(R.bool.is_tablet_10inches);
            boolean isVertical = ctx.getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT;

            final DecimalFormat shortCurrencyFormatter = new DecimalFormat();
            final DecimalFormatSymbols formatSymbols = new DecimalFormatSymbols();
            // Separators come from the first character of each stored preference. An empty string
            // makes charAt throw, and then '.' and ',' are used.
            try {
                formatSymbols.setDecimalSeparator(sh.getString("pref_currency_decimal_separator", ".").charAt(0));
                formatSymbols.setGroupingSeparator(sh.getString("pref_currency_thousands_separator", ",").charAt(0));
            } catch (Exception e) {
                formatSymbols.setDecimalSeparator('.');
                formatSymbols.setGroupingSeparator(',');
            }
            shortCurrencyFormatter.setDecimalFormatSymbols(formatSymbols);
            // Y labels show whole currency units only.
            shortCurrencyFormatter.setMaximumFractionDigits(0);
            shortCurrencyFormatter.setMinimumFractionDigits(0);

            LineChart mChart = new LineChart(ctx);

            mChart.setBackgroundColor(ContextCompat.getColor(ctx, R.color.blue_primary_color_very_very_light));
            mChart.setDrawGridBackground(false);
            mChart.setDescription(null);
            mChart.setNoDataText(ctx.getString(R.string.error));
            mChart.setNoDataTextColor(ContextCompat.getColor(ctx, R.color.black_primary_text));
            mChart.setTouchEnabled(true);
            mChart.setDragEnabled(true);
            mChart.setScaleEnabled(true);
            mChart.setPinchZoom(true);

            YAxis rightAxis = mChart.getAxisRight();
            rightAxis.setEnabled(false);

            Legend legend = mChart.getLegend();
            legend.setEnabled(false);

            YAxis leftAxis = mChart.getAxisLeft();
            leftAxis.removeAllLimitLines();
            // The Y axis fits the data instead of being pinned to zero.
            leftAxis.setStartAtZero(false);
            leftAxis.setAxisLineColor(ContextCompat.getColor(ctx, R.color.grey_primary_color_600));
            leftAxis.setAxisLineWidth(1.8f);
            leftAxis.setDrawGridLines(false);
            // About eight Y labels, never closer together than 0.1.
            leftAxis.setLabelCount(8, false);

            leftAxis.setGranularityEnabled(true);
            leftAxis.setGranularity(0.1f);

            leftAxis.setValueFormatter(new IAxisValueFormatter() {
                @Override
                public String getFormattedValue(float value, AxisBase axis) {
                    // -0.0 compares equal to 0, so a negative zero also becomes a tiny positive
                    // value and the label reads "0" rather than "-0".
                    if (value == 0) value = 0.0001f;
                    return shortCurrencyFormatter.format(value);
                }
            });

            XAxis xAxis = mChart.getXAxis();
            xAxis.setPosition(XAxis.XAxisPosition.BOTTOM);
            xAxis.setAxisLineColor(ContextCompat.getColor(ctx, R.color.grey_primary_color_600));
            xAxis.setAxisLineWidth(1.8f);
            xAxis.setDrawGridLines(false);
            xAxis.setValueFormatter(new IAxisValueFormatter() {
                @Override
                public String getFormattedValue(float value, AxisBase axis) {
                    // x values are bucket end times, so each label is the date on which that
                    // bucket ends.
                    return shortDateFormatter.format(value);
                }
            });

            leftAxis.setTextSize(12f);
            xAxis.setTextSize(12f);

            LineDataSet set1;
            set1 = new LineDataSet(entryList, "1");

            set1.setLineWidth(1.3f);
            set1.setCircleSize(2.4f);
            set1.setColor(ContextCompat.getColor(ctx, R.color.black));
            set1.setCircleColor(ContextCompat.getColor(ctx, R.color.black));
            set1.setDrawCircleHole(true);
            // Hardware acceleration is turned off for this chart on API 21 and below.
            if (Build.VERSION.SDK_INT <= 21) {
                mChart.setHardwareAccelerationEnabled(false);
            }

            set1.setFillAlpha(255);
            set1.setFillColor(ContextCompat.getColor(ctx, R.color.blue_primary_color_300));
            set1.setDrawFilled(true);
            // Fills the area between the line and zero, so negative balances fill downward to
            // zero.
            set1.setFillFormatter(new IFillFormatter() {
                @Override
                public float getFillLinePosition(ILineDataSet dataSet, LineDataProvider dataProvider) {
                    return 0.0f;
                }
            });

            // values are not drawn (empty labels)
            set1.setValueTextSize(7.5f);
            // The labels next to points are blank; tapping a point shows its value in a snackbar.
            set1.setValueFormatter(new IValueFormatter() {
                @Override
                public String getFormattedValue(float value,
                                                Entry entry,
                                                int dataSetIndex,
                                                ViewPortHandler viewPortHandler) {
                    return "";
                }
            });

            ArrayList<ILineDataSet> dataSets = new ArrayList<>();
            dataSets.add(set1); // add the datasets

            LineData data = new LineData(dataSets);

            mChart.setData(data);

            // The chart fills the container in both directions.
            LinearLayout wrapperView = (LinearLayout) view.findViewById(R.id.linearlayout_account_details_chart);
            wrapperView.addView(mChart, LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);

            // On smartphones and 7-inch tablets in portrait, long Y axis labels are drawn inside the chart.
            if ((!isTablet7 || (isTablet7 && !isTablet10 && isVertical)) && (leftAxis.getLongestLabel().length() > 4)) {
                // Y labels longer than four characters move inside the chart on phones and on
                // 7-inch tablets in portrait, which keeps the plot wide on narrow screens.
                leftAxis.setPosition(YAxis.YAxisLabelPosition.INSIDE_CHART);
            }

            mChart.setOnChartValueSelectedListener(new OnChartValueSelectedListener() {
                @Override
                public void onValueSelected(Entry e, Highlight h) {
                    String isoCurrency;

                    // The currency is fetched again on every tap. Without an account, the main
                    // currency from pref_currency is used.
                    if(!TextUtils.isEmpty(account)) {
                        Database db = new Database(ctx);
                        db.open();
                        isoCurrency = db.getAccountOrCCardISOCurrency(account);
                        db.close();
                    } else {
                        isoCurrency = sh.getString("pref_currency", "USD - $");
                    }

                    // The snackbar text is the bucket's short date, a colon, and the balance
                    // formatted in that currency.
                    String text =
                            String.format("%s: %s",
                                    shortDateFormatter.format(e.getX()),
                                    MainActivity.formatValueSecondaryCurrency(ctx, e.getY(), isoCurrency));
                    Snackbar snackbar = Snackbar.make(view, text, Snackbar.LENGTH_LONG);
                    TextView snackbarText = (TextView) snackbar.getView().findViewById(R.id.snackbar_text);
                    snackbarText.setTextColor(ContextCompat.getColor(ctx, R.color.white));
                    snackbar.show();
                }

                @Override
                public void onNothingSelected() {
                }
            });
        }
    }
}
