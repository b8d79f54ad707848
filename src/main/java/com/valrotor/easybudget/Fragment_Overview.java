/*
 * Builds a dashboard fragment of up to six cards: a period summary, accounts, a seven-day bar
 * chart, budgets and two transaction lists. Their order and visibility come from two six-character
 * preference strings, read with the same defaults in two places. onViewCreated styles the toolbar,
 * wires the floating action menu and its scroll listener, and runs prepareLayouts to empty each
 * card body and set its title, click target and dropdown. It then starts Async_PopulateOverview,
 * which reads the database on a background thread, inflates one row view per item and posts each
 * addView to the UI thread. Card slot i maps to the same index in the two view-id arrays, shifted
 * by three in landscape single-column mode. refreshPage repeats the empty-and-populate cycle. A
 * static nested message fragment shares only the preference file and toolbar styling.
 */
package com.valrotor.easybudget;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.database.Cursor;
import android.graphics.Typeface;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.SystemClock;
import android.support.annotation.Nullable;
import android.support.design.widget.NavigationView;
import android.support.design.widget.Snackbar;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.content.ContextCompat;
import android.support.v4.view.GravityCompat;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.CardView;
import android.support.v7.widget.PopupMenu;
import android.text.Html;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.text.style.StyleSpan;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.ScrollView;
import android.widget.TextView;

import com.valrotor.easybudget.earningAndTracking.AnalyticsTracker;
import com.valrotor.easybudget.earningAndTracking.PurchasesValidation;
import com.valrotor.easybudget.localeDataModels.BudgetData;
import com.valrotor.easybudget.localeDataModels.CreditCardData;
import com.valrotor.easybudget.quickStartGuides.OverviewQuickStartGuide;
import com.valrotor.easybudget.usersAndSynchronization.SyncServiceLauncher;
import com.valrotor.easybudget.util.IconDrawableHandler;
import com.valrotor.easybudget.util.ViewColors;
import com.github.clans.fab.FloatingActionMenu;
import com.github.mikephil.charting.charts.BarChart;
import com.github.mikephil.charting.charts.PieChart;
import com.github.mikephil.charting.components.AxisBase;
import com.github.mikephil.charting.components.XAxis;
import com.github.mikephil.charting.components.YAxis;
import com.github.mikephil.charting.data.BarData;
import com.github.mikephil.charting.data.BarDataSet;
import com.github.mikephil.charting.data.BarEntry;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.data.PieData;
import com.github.mikephil.charting.formatter.IAxisValueFormatter;
import com.github.mikephil.charting.formatter.IValueFormatter;
import com.github.mikephil.charting.formatter.LargeValueFormatter;
import com.github.mikephil.charting.interfaces.datasets.IBarDataSet;
import com.github.mikephil.charting.utils.Utils;
import com.github.mikephil.charting.utils.ViewPortHandler;

import java.text.NumberFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;

/**
 * Card slot i sits at index i of both id arrays. Static fields keep debounce and sync timestamps
 * across instances, so a recreated fragment still honours the previous throttles.
 */
public class Fragment_Overview extends Fragment {
    private Context ctx;
    private View view;
    private ViewTreeObserver.OnScrollChangedListener scrollChangedListener;
    /**
     * Scroll offset at the last sampled scroll event. onViewCreated resets it to zero, and the
     * scroll listener compares each new offset with it to decide whether to hide or show the
     * floating action menu.
     */
    private static int oldScrollY;
    /**
     * One debounce timestamp shared by the FAB clicks (200 ms), the scroll listener (100 ms) and
     * the snackbar retry action (500 ms). A scroll event therefore also blocks a FAB tap that
     * follows within 200 ms.
     */
    private static long mLastClickTime = 0;
    /**
     * Elapsed-realtime of the last manual sync. It throttles manual syncs to one per 10 seconds,
     * both from the menu item and from the snackbar retry action.
     */
    private static long mLastSynchronizationTime = 0;
    /**
     * Makes onPrepareOptionsMenu recolor the whole toolbar only the first time it runs on this
     * instance. Later calls only tint the overflow icon.
     */
    private boolean menuColored = false;
    /**
     * Nine card containers. Indices 0 to 5 are used in portrait and two-column landscape, 3 to 8
     * in single-column landscape, and 6 to 8 are hidden in two-column landscape.
     */
    private static final int[] externalLayoutId = new int[] {R.id.cardview_overview_external_1, R.id.cardview_overview_external_2, R.id.cardview_overview_external_3,
            R.id.cardview_overview_external_4, R.id.cardview_overview_external_5, R.id.cardview_overview_external_6, R.id.cardview_overview_external_7,
            R.id.cardview_overview_external_8, R.id.cardview_overview_external_9};

    /**
     * Card bodies parallel to externalLayoutId. The populate task adds rows here, and
     * prepareLayouts treats the first child of each body's parent as the card title TextView.
     */
    private static final int[] internalLayoutId = new int[] {R.id.linearlayout_overview_internal_1, R.id.linearlayout_overview_internal_2, R.id.linearlayout_overview_internal_3,
            R.id.linearlayout_overview_internal_4, R.id.linearlayout_overview_internal_5, R.id.linearlayout_overview_internal_6, R.id.linearlayout_overview_internal_7,
            R.id.linearlayout_overview_internal_8, R.id.linearlayout_overview_internal_9};

//    -----------------------------
//    - RETRIEVE CONTEXT
//    - IF CURRENCY SETTINGS ARE MISSING, RESTART MAINACTIVITY
//    - BUILD TRACKER AND SEND SCREEN
//    - RETURN VIEW
    @Override @SuppressLint("NewApi")
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Every later cast to Activity, AppCompatActivity or FragmentActivity relies on this
        // context being the hosting activity.
        ctx = getActivity();
        // If MainActivity's static currency formatter or currency string is unset, the activity is
        // finished and MainActivity restarted with CLEAR_TOP. The method still goes on to inflate
        // and return the layout.
        if(MainActivity.currencyFormatter == null || TextUtils.isEmpty(MainActivity.currency)){
            ((Activity)ctx).finish();
            Intent intent = new Intent(ctx, MainActivity.class);
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            startActivity(intent);
        }
        // Needed so the fragment receives onCreateOptionsMenu and onPrepareOptionsMenu calls.
        setHasOptionsMenu(true);
        AnalyticsTracker.BuildTracker_And_SendScreenName(AnalyticsTracker.TrackerName.APP_TRACKER, ctx, "Fragment Overview");
        return inflater.inflate(R.layout.fragment_overview, container, false);
    }

    @Override public void onViewCreated(View v, Bundle savedInstanceState) {
        super.onViewCreated(v, savedInstanceState);
        // Keeps the root view for lookups in later callbacks, listeners and refreshPage.
        view = v;
        // The first scroll event is compared against the top of the page.
        oldScrollY = 0;
        ((NavigationView)((AppCompatActivity)ctx).findViewById(R.id.navigationview_drawer)).setCheckedItem(R.id.navigation_item_overview);
        // Every preference in this file is read from this one named file. The page color falls
        // back to "blue".
        SharedPreferences sharedPref = ctx.getSharedPreferences("com.valrotor.easybudget.SHAREDPREFERENCE_FILE", Context.MODE_PRIVATE);
        String pageColor = sharedPref.getString("overview_page_color", "blue");
        MainActivity.mActionBarDrawerToggle.setDrawerIndicatorEnabled(true);
        // setElevation exists only from Lollipop on, so older devices skip it.
        if(Build.VERSION.SDK_INT>=Build.VERSION_CODES.LOLLIPOP) MainActivity.mToolbar.setElevation(MainActivity.dp4);
        MainActivity.mToolbar.setTitle(ctx.getString(R.string.overview));
        new ViewColors(ctx).setToolbarColors(MainActivity.mToolbar, pageColor, true);
        // Orientation is checked once here. It selects the scroll view used by setFABs and the
        // card slots used by prepareLayouts.
        boolean isPortrait = ctx.getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT;
        // Also creates scrollChangedListener, which onResume registers and onPause removes, so
        // this must run before onResume.
        setFABs(isPortrait);
        prepareLayouts(isPortrait);
        // Runs only while the tutorial-shown flag is false. Both branches hide the severe-error
        // text, and the flag itself is not written here.
        if(!sharedPref.getBoolean("overview_initial_tutorial_shown", false)) {
            if (MainActivity.initialTutorialAvailable_1) {
                new OverviewQuickStartGuide(ctx, view).showTutorial();
                view.findViewById(R.id.textview_overview_severe_error_occur).setVisibility(View.GONE);
            } else view.findViewById(R.id.textview_overview_severe_error_occur).setVisibility(View.GONE);
        }
        // clearView is false because prepareLayouts has just emptied every card body in use.
        new Async_PopulateOverview(ctx, view, false).execute();
    }

    @Override public void onResume(){
        super.onResume();
        // A view with the numeric id 50000, if the layout holds one, is made visible again when
        // the fragment resumes.
        View floatingActionButton = view.findViewById(50000);
        if(floatingActionButton != null) view.findViewById(50000).setVisibility(View.VISIBLE);
        ViewTreeObserver viewTreeObserver;
        ScrollView scrollView;
        // The listener is attached to the same scroll view that setFABs captured: the single
        // scroll view in portrait, the right column otherwise.
        if(ctx.getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) scrollView = (ScrollView)view.findViewById(R.id.scrollview_overview);
        else scrollView = (ScrollView)view.findViewById(R.id.scrollview_overview_right_column);
        // If the layout has no such scroll view, no listener is registered.
        if (scrollView != null) {
            viewTreeObserver=scrollView.getViewTreeObserver();
            viewTreeObserver.addOnScrollChangedListener(scrollChangedListener);
        }
    }

    @SuppressWarnings("deprecation")
    @Override public void onPause(){
        super.onPause();
        ViewTreeObserver viewTreeObserver;
        ScrollView scrollView;
        if(ctx.getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) scrollView = (ScrollView)view.findViewById(R.id.scrollview_overview);
        else scrollView = (ScrollView)view.findViewById(R.id.scrollview_overview_right_column);
        if (scrollView != null) {
            viewTreeObserver = scrollView.getViewTreeObserver();
            // Removal happens only while the observer is alive, because using a dead
            // ViewTreeObserver throws IllegalStateException.
            if (viewTreeObserver.isAlive()) if (MainActivity.API_VERSION >= 16) viewTreeObserver.removeOnScrollChangedListener(scrollChangedListener);
            else viewTreeObserver.removeOnScrollChangedListener(scrollChangedListener);
        }
    }

    @Override public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        inflater.inflate(R.menu.menu_overview, menu);
        super.onCreateOptionsMenu(menu, inflater);
    }

    @Override public void onPrepareOptionsMenu(Menu menu) {
        super.onPrepareOptionsMenu(menu);
        // The color is read again on every menu preparation, so a change made in the preferences
        // shows up after the next invalidation.
        String pageColor = ctx.getSharedPreferences("com.valrotor.easybudget.SHAREDPREFERENCE_FILE", Context.MODE_PRIVATE).getString("overview_page_color", "blue");
        ViewColors viewColors = new ViewColors(ctx);
        if(!menuColored){
            new ViewColors(ctx).setToolbarColors(MainActivity.mToolbar, pageColor, true);
            menuColored = true;
        }
        // All three menu items are hidden while the navigation drawer is open, and the overflow
        // icon is tinted only while it is closed.
        boolean isDrawerOpen = ((DrawerLayout)((Activity)ctx).findViewById(R.id.drawer_layout)).isDrawerOpen(GravityCompat.START);
        if(!isDrawerOpen) viewColors.setToolbarMenuItemsColors(MainActivity.mToolbar.getOverflowIcon(), pageColor);
        MenuItem menuItem;
        menuItem = menu.findItem(R.id.action_overview_sync);
        if(menuItem != null){
            // Sync appears only when MainActivity enables the feature and the drawer is closed.
            if(MainActivity.showSyncFeature) menuItem.setVisible(!isDrawerOpen);
            else menuItem.setVisible(false);
        }
        menuItem = menu.findItem(R.id.action_overview_preferences);
        if(menuItem != null) menuItem.setVisible(!isDrawerOpen);
        menuItem = menu.findItem(R.id.action_overview_help);
        if(menuItem != null) menuItem.setVisible(!isDrawerOpen);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int item_id = item.getItemId();
        Fragment fragment;
        Bundle extras;
        switch (item_id) {
            case R.id.action_overview_sync:
                // Without a network, checkInternetConnection shows a retry snackbar and nothing
                // else happens. A tap within 10 s of the last manual sync is swallowed: a sync at
                // 5000 ms elapsed blocks taps until 15000 ms. The event counts as handled in every
                // case.
                if(checkInternetConnection()){
                    if(SystemClock.elapsedRealtime() - mLastSynchronizationTime < 10000) return true;
                    mLastSynchronizationTime = SystemClock.elapsedRealtime();
                    // The automatic-sync timestamp in MainActivity is updated too, so the auto
                    // timer also counts this manual sync.
                    MainActivity.mLastAutoSynchronizationTime = mLastSynchronizationTime;
                    SyncServiceLauncher.launchManualSync(ctx);
                }
                return true;

            case R.id.action_overview_preferences:
                // Overview preferences replace this fragment on the back stack, with VARIABLE_4
                // set to false.
                fragment = new Fragment_Preferences.Fragment_Pref_Overview();
                extras = new Bundle();
                extras.putBoolean("com.valrotor.easybudget.VARIABLE_4", false);
                fragment.setArguments(extras);
                ((FragmentActivity)ctx).getSupportFragmentManager().beginTransaction().replace(R.id.fragment_container_internal, fragment).addToBackStack(null).commit();
                return true;

            case R.id.action_overview_help:
                // Help is added on top of this fragment, not replacing it, under back-stack name
                // "F_C", with arguments 10 and 0.
                fragment = new Fragment_Confirmation();
                extras = new Bundle();
                extras.putInt("com.valrotor.easybudget.VARIABLE_1", 10);
                extras.putInt("com.valrotor.easybudget.VARIABLE_2", 0);
                fragment.setArguments(extras);
                ((FragmentActivity)ctx).getSupportFragmentManager().beginTransaction().add(R.id.fragment_container_internal, fragment).addToBackStack("F_C").commit();
                return true;

            default:
                // Items not handled here go to the default handling.
                return super.onOptionsItemSelected(item);
        }
    }

//    -----------------------------
//    - SET FAMs
//    - SET LISTENERS
//    - SET SCROLL BEHAVIOR
    private void setFABs(boolean isPortrait){
        // Expense FAB opens a new entry with EI 0, the income FAB with EI 1. Both share the 200 ms
        // debounce.
        view.findViewById(R.id.fab_two_choices_add_expense).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(SystemClock.elapsedRealtime() - mLastClickTime < 200) return;
                mLastClickTime = SystemClock.elapsedRealtime();
                newTransaction(0);
            }
        });

        view.findViewById(R.id.fab_two_choices_add_income).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(SystemClock.elapsedRealtime() - mLastClickTime < 200) return;
                mLastClickTime = SystemClock.elapsedRealtime();
                newTransaction(1);
            }
        });
        // Final so the anonymous listener can capture it. It is the portrait scroll view or the
        // landscape right column, and may be null if the layout lacks it.
        final ScrollView scrollableView;
        if(isPortrait) scrollableView = (ScrollView)view.findViewById(R.id.scrollview_overview);
        else scrollableView = (ScrollView)view.findViewById(R.id.scrollview_overview_right_column);
        // At most one sample per 100 ms. Scrolling down more than dp6 since the last sample hides
        // the menu, and scrolling up more than dp6, or sitting within 6 px of the top, shows it.
        // oldScrollY is updated on every sample, so slow scrolling in steps under dp6 never
        // toggles the menu.
        scrollChangedListener = new ViewTreeObserver.OnScrollChangedListener() {
            @Override
            public void onScrollChanged() {
                if(SystemClock.elapsedRealtime() - mLastClickTime < 100) return;
                mLastClickTime = SystemClock.elapsedRealtime();
                int newScrollY = scrollableView.getScrollY();
                if(newScrollY > oldScrollY + MainActivity.dp6) ((FloatingActionMenu)view.findViewById(R.id.fam_two_choices)).hideMenu(true);
                else if(newScrollY < oldScrollY - MainActivity.dp6 || newScrollY < 6) ((FloatingActionMenu)view.findViewById(R.id.fam_two_choices)).showMenu(true);
                oldScrollY = newScrollY;

            }
        };
    }

//    -----------------------------
//    - IN LANDSCAPE, SHOW OR HIDE THE LEFT COLUMN ACCORDING TO THE TWO COLUMNS PREFERENCE
//    - SET CARD TITLES, LISTENERS AND VISIBILITY ACCORDING TO ORDER AND VISIBILITY PREFERENCES
    private void prepareLayouts(boolean isPortrait){
        // Picks the same scroll view as setFABs. In landscape its absence is treated like the
        // two-column preference.
        ScrollView scrollView;
        if(isPortrait) scrollView = (ScrollView)view.findViewById(R.id.scrollview_overview);
        else scrollView = (ScrollView)view.findViewById(R.id.scrollview_overview_right_column);
        SharedPreferences sharedPref = ctx.getSharedPreferences("com.valrotor.easybudget.SHAREDPREFERENCE_FILE", Context.MODE_PRIVATE);
        boolean hasTwoColumns = sharedPref.getBoolean("pref_overview_tablet_two_column", true);

        // Two-column landscape shows the left column and hides slots 6 to 8. If the layout has no
        // left column the method returns here, so no card gets a title or listener.
        if(!isPortrait && (scrollView == null || hasTwoColumns)){ //landscape, two columns
            View leftScrollView = view.findViewById(R.id.scrollview_overview_left_column);
            if(leftScrollView == null) return;
            leftScrollView.setVisibility(View.VISIBLE);
            view.findViewById(externalLayoutId[6]).setVisibility(View.GONE);
            view.findViewById(externalLayoutId[7]).setVisibility(View.GONE);
            view.findViewById(externalLayoutId[8]).setVisibility(View.GONE);
        } else if(!isPortrait){ //landscape, single column
            View leftScrollView = view.findViewById(R.id.scrollview_overview_left_column);
            if(leftScrollView == null) return;
            leftScrollView.setVisibility(View.GONE);
            view.findViewById(externalLayoutId[6]).setVisibility(View.VISIBLE);
            view.findViewById(externalLayoutId[7]).setVisibility(View.VISIBLE);
            view.findViewById(externalLayoutId[8]).setVisibility(View.VISIBLE);
        }

        String itemsOrder = sharedPref.getString("pref_overview_item_order", "SACBIE");
        String itemVisibility = sharedPref.getString("pref_overview_item_visibility", "111110");
        LinearLayout internalLayout;
        CardView externalLayout;
        ImageView imageView;
        for(int i=0; i<6; i++){
            // Only orientation and the preference decide the shift here. Async_PopulateOverview
            // applies the same shift only on tablets.
            if(!isPortrait && !hasTwoColumns){
                internalLayout = (LinearLayout)view.findViewById(internalLayoutId[i+3]);
                externalLayout = (CardView)view.findViewById(externalLayoutId[i+3]);
            } else{
                internalLayout = (LinearLayout)view.findViewById(internalLayoutId[i]);
                externalLayout = (CardView)view.findViewById(externalLayoutId[i]);
            }
            // Clears rows left by an earlier population before titles and listeners are set again.
            internalLayout.removeAllViews();
            //set card dropdown menu
            imageView = (ImageView)((ViewGroup)externalLayout.getChildAt(0)).getChildAt(1);
            // A character outside these six leaves the card untouched. The dropdown is set even
            // for hidden cards, except for the summary card.
            switch(itemsOrder.charAt(i)){
                case 'A':
                    setCardDropdown(imageView, 'A');
                    if(itemVisibility.charAt(i) == '1'){
                        ((TextView)((ViewGroup)internalLayout.getParent()).getChildAt(0)).setText(ctx.getString(R.string.accounts));
                        externalLayout.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                // The navigation page index is set before replacing this fragment
                                // with the accounts list under back-stack name "secondary_root".
                                MainActivity.currentPagePosition = 4;
                                Fragment fragment = new Fragment_Accounts();
                                ((AppCompatActivity)ctx).getSupportFragmentManager().beginTransaction().replace(R.id.fragment_container_internal, fragment, "fragment_accounts").addToBackStack("secondary_root").commit();
                            }});
                    } else externalLayout.setVisibility(View.GONE);
                    break;

                case 'B':
                    setCardDropdown(imageView, 'B');
                    if(itemVisibility.charAt(i) == '1'){
                        ((TextView)((ViewGroup)internalLayout.getParent()).getChildAt(0)).setText(ctx.getString(R.string.budgets));
                        externalLayout.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                MainActivity.currentPagePosition = 6;
                                Fragment fragment = new Fragment_Budgets();
                                ((AppCompatActivity)ctx).getSupportFragmentManager().beginTransaction().replace(R.id.fragment_container_internal, fragment, "fragment_budgets").addToBackStack("secondary_root").commit();
                            }});
                    } else externalLayout.setVisibility(View.GONE);
                    break;

                case 'C':
                    setCardDropdown(imageView, 'C');
                    if(itemVisibility.charAt(i) == '1'){
                        TextView textView = (TextView)((ViewGroup)internalLayout.getParent()).getChildAt(0);
                        // Chart type 0 titles the card with expenses and any other value with
                        // income, both over the last seven days.
                        final int chartType = sharedPref.getInt("overview_time_chart_type", 0);
                        if(chartType == 0) textView.setText(String.format("%s - %s", ctx.getString(R.string.expenses), ctx.getString(R.string.last_7_days)));
                        else textView.setText(String.format("%s - %s", ctx.getString(R.string.income), ctx.getString(R.string.last_7_days)));
                        externalLayout.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                // Maps chart type 0 to page 3 and type 1 to page 2, and passes the
                                // same type to the transactions list as EI.
                                MainActivity.currentPagePosition = 3 - chartType;
                                Fragment fragment = new Fragment_Transactions();
                                Bundle extras = new Bundle();
                                extras.putInt("com.valrotor.easybudget.EI", chartType);
                                fragment.setArguments(extras);
                                ((AppCompatActivity)ctx).getSupportFragmentManager().beginTransaction().replace(R.id.fragment_container_internal, fragment, "fragment_transactions").addToBackStack("secondary_root").commit();
                            }});
                    } else externalLayout.setVisibility(View.GONE);
                    break;

                case 'E':
                    setCardDropdown(imageView, 'E');
                    TextView textView = (TextView)((ViewGroup)internalLayout.getParent()).getChildAt(0);
                    textView.setPadding(0, 0, 0, MainActivity.dp4/2);
                    if(itemVisibility.charAt(i) == '1'){
                        // Title codes: 1 income, 2 transactions, 3 scheduled expenses, 4 scheduled
                        // income, anything else expenses. The second list defaults to 3.
                        switch (sharedPref.getInt("overview_transactions_2_transaction_type", 3)) {
                            case 1:
                                textView.setText(ctx.getString(R.string.income));
                                break;
                            case 2:
                                textView.setText(ctx.getString(R.string.transactions));
                                break;
                            case 3:
                                textView.setText(ctx.getString(R.string.scheduled_expenses));
                                break;
                            case 4:
                                textView.setText(ctx.getString(R.string.scheduled_income));
                                break;
                            default:
                                textView.setText(ctx.getString(R.string.expenses));
                                break;
                        }
                        externalLayout.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                // The type is read again at click time, so a change made after the
                                // layout was built is honoured.
                                SharedPreferences sharedPref = ctx.getSharedPreferences("com.valrotor.easybudget.SHAREDPREFERENCE_FILE", Context.MODE_PRIVATE);
                                Fragment fragment = new Fragment_Transactions();
                                Bundle extras = new Bundle();
                                // Type 2, the mixed list, returns without navigating. Type 1 opens
                                // page 2 with EI 1, type 3 page 3 with EI 4, type 4 page 2 with EI
                                // 5, and others page 3 with EI 0.
                                switch (sharedPref.getInt("overview_transactions_2_transaction_type", 3)) {
                                    case 1:
                                        MainActivity.currentPagePosition = 2;
                                        extras.putInt("com.valrotor.easybudget.EI", 1);
                                        break;
                                    case 2:
                                        return;
                                    case 3:
                                        MainActivity.currentPagePosition = 3;
                                        extras.putInt("com.valrotor.easybudget.EI", 4);
                                        break;
                                    case 4:
                                        MainActivity.currentPagePosition = 2;
                                        extras.putInt("com.valrotor.easybudget.EI", 5);
                                        break;
                                    default:
                                        MainActivity.currentPagePosition = 3;
                                        extras.putInt("com.valrotor.easybudget.EI", 0);
                                        break;
                                }
                                fragment.setArguments(extras);
                                ((AppCompatActivity)ctx).getSupportFragmentManager().beginTransaction().replace(R.id.fragment_container_internal, fragment, "fragment_transactions").addToBackStack("secondary_root").commit();
                            }});
                    } else externalLayout.setVisibility(View.GONE);
                    break;

                case 'I':
                    setCardDropdown(imageView, 'I');
                    textView = (TextView)((ViewGroup)internalLayout.getParent()).getChildAt(0);
                    textView.setPadding(0, 0, 0, MainActivity.dp4/2);
                    if(itemVisibility.charAt(i) == '1'){
                        // Same title codes as the E card, but read from the first list's key,
                        // which defaults to 2 (transactions).
                        switch (sharedPref.getInt("overview_transactions_1_transaction_type", 2)) {
                            case 1:
                                textView.setText(ctx.getString(R.string.income));
                                break;
                            case 2:
                                textView.setText(ctx.getString(R.string.transactions));
                                break;
                            case 3:
                                textView.setText(ctx.getString(R.string.scheduled_expenses));
                                break;
                            case 4:
                                textView.setText(ctx.getString(R.string.scheduled_income));
                                break;
                            default:
                                textView.setText(ctx.getString(R.string.expenses));
                                break;
                        }
                        externalLayout.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                SharedPreferences sharedPref = ctx.getSharedPreferences("com.valrotor.easybudget.SHAREDPREFERENCE_FILE", Context.MODE_PRIVATE);
                                Fragment fragment = new Fragment_Transactions();
                                Bundle extras = new Bundle();
                                // Same routing as the E card's click handler, including no
                                // navigation for type 2, but keyed on the first list's preference.
                                switch (sharedPref.getInt("overview_transactions_1_transaction_type", 2)) {
                                    case 1:
                                        MainActivity.currentPagePosition = 2;
                                        extras.putInt("com.valrotor.easybudget.EI", 1);
                                        break;
                                    case 2:
                                        return;
                                    case 3:
                                        MainActivity.currentPagePosition = 3;
                                        extras.putInt("com.valrotor.easybudget.EI", 4);
                                        break;
                                    case 4:
                                        MainActivity.currentPagePosition = 2;
                                        extras.putInt("com.valrotor.easybudget.EI", 5);
                                        break;
                                    default:
                                        MainActivity.currentPagePosition = 3;
                                        extras.putInt("com.valrotor.easybudget.EI", 0);
                                        break;
                                }
                                fragment.setArguments(extras);
                                ((AppCompatActivity)ctx).getSupportFragmentManager().beginTransaction().replace(R.id.fragment_container_internal, fragment, "fragment_transactions").addToBackStack("secondary_root").commit();
                            }});
                    } else externalLayout.setVisibility(View.GONE);
                    break;

                case 'S':
                    // Unlike the other cards, the summary card looks up its dropdown icon and sets
                    // it only when visible.
                    if(itemVisibility.charAt(i) == '1'){
                        textView = (TextView)((ViewGroup)internalLayout.getParent()).getChildAt(0);
                        textView.setText(ctx.getString(R.string.summary));
                        imageView = (ImageView)((ViewGroup)externalLayout.getChildAt(0)).getChildAt(1);
                        setCardDropdown(imageView, 'S');
                        externalLayout.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                // Page index 1 goes with the summary fragment.
                                MainActivity.currentPagePosition = 1;
                                Fragment fragment = new Fragment_Summary();
                                ((AppCompatActivity)ctx).getSupportFragmentManager().beginTransaction().replace(R.id.fragment_container_internal, fragment, "fragment_summary").addToBackStack("secondary_root").commit();
                            }});
                    } else externalLayout.setVisibility(View.GONE);
                    break;
            }
        }
    }

//    -----------------------------
//    - SET LISTENER TO CARD MENU ICON
//    - IF PRESSED, OPEN DROPDOWN MENU TO CHOOSE BETWEEN CARD OPTIONS OR OVERVIEW PREFERENCES
    private void setCardDropdown(View imageView, final char cardType){
        // cardType is captured so the options fragment knows which card's settings to show.
        imageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                PopupMenu dropDownMenu = new PopupMenu(ctx, v);
                dropDownMenu.getMenuInflater().inflate(R.menu.menu_overview_card, dropDownMenu.getMenu());
                dropDownMenu.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
                    @Override
                    public boolean onMenuItemClick(MenuItem item) {
                        // The menu item with order 1 adds the card-options fragment on top,
                        // passing the card letter as VARIABLE_1. Any other item replaces this
                        // fragment with the overview preferences.
                        if(item.getOrder() == 1){
                            Fragment fragment = new Fragment_Preferences.Fragment_Pref_Overview_Card_Options();
                            Bundle extras = new Bundle();
                            extras.putChar("com.valrotor.easybudget.VARIABLE_1", cardType);
                            extras.putBoolean("com.valrotor.easybudget.VARIABLE_4", false);
                            fragment.setArguments(extras);
                            ((FragmentActivity) ctx).getSupportFragmentManager().beginTransaction().add(R.id.fragment_container_internal, fragment).addToBackStack(null).commit();
                            return true;
                        } else {
                            Fragment fragment = new Fragment_Preferences.Fragment_Pref_Overview();
                            Bundle extras = new Bundle();
                            extras.putBoolean("com.valrotor.easybudget.VARIABLE_4", false);
                            fragment.setArguments(extras);
                            ((FragmentActivity) ctx).getSupportFragmentManager().beginTransaction().replace(R.id.fragment_container_internal, fragment).addToBackStack(null).commit();
                            return true;
                        }
                    }
                });
                dropDownMenu.show();
            }
        });
    }

//    -----------------------------
//    - OPEN FRAGMENT_ADDTRANSACTION FOR NEW ENTRY
    private void newTransaction(int ei){
        // ei is 0 for an expense and 1 for income, as chosen by the FABs. VARIABLE_3 is set to
        // false.
        Fragment fragment = new Fragment_AddTransaction();
        Bundle extras = new Bundle();
        extras.putInt("com.valrotor.easybudget.EI", ei);
        extras.putBoolean("com.valrotor.easybudget.VARIABLE_3", false);
        fragment.setArguments(extras);
        // Phones replace this fragment in the internal container. Tablets close the floating menu
        // and add the form over the external container, leaving the overview underneath.
        if(!(getResources().getBoolean(R.bool.is_tablet))) {
            ((FragmentActivity) ctx).getSupportFragmentManager().beginTransaction().replace(R.id.fragment_container_internal, fragment, "fragment_addtransaction").addToBackStack(null).commit();
        } else {
            ((FloatingActionMenu)view.findViewById(R.id.fam_two_choices)).close(true);
            ((FragmentActivity) ctx).getSupportFragmentManager().beginTransaction().add(R.id.fragment_container_external, fragment, "fragment_addtransaction").addToBackStack(null).commit();
        }
    }

//    -----------------------------
//    - CHECK AVAILABLE INTERNET CONNECTION
//    - IF NO CONNECTION IS PRESENT, SHOW SNACKBAR
    private boolean checkInternetConnection() {
        // getActiveNetworkInfo returns null when no network is active, which counts as offline
        // here.
        ConnectivityManager connectivityManager = (ConnectivityManager)ctx.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo networkInfo = connectivityManager.getActiveNetworkInfo();
        if (networkInfo != null && networkInfo.isConnected()) return true;
        else {
            // LENGTH_INDEFINITE keeps the bar up until dismissed. The handler below dismisses it
            // after 4 s unless the user acts first.
            final android.support.design.widget.Snackbar snackbar = android.support.design.widget.Snackbar.make(view, ctx.getString(R.string.no_internet_access), android.support.design.widget.Snackbar.LENGTH_INDEFINITE);
            snackbar.setAction(ctx.getString(R.string.retry), new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Retry has a 500 ms debounce. It calls this method again, so a still-offline
                    // device shows a fresh snackbar, while a connected one dismisses this bar and
                    // syncs only if 10 s have passed since the last manual sync.
                    if(SystemClock.elapsedRealtime() - mLastClickTime < 500) return;
                    mLastClickTime = SystemClock.elapsedRealtime();
                    if(checkInternetConnection()){
                        if(SystemClock.elapsedRealtime() - mLastSynchronizationTime < 10000) snackbar.dismiss();
                        else {
                            mLastSynchronizationTime = SystemClock.elapsedRealtime();
                            SyncServiceLauncher.launchManualSync(ctx);
                            snackbar.dismiss();
                        }
                    }
                }
            });
            snackbar.setActionTextColor(ContextCompat.getColor(ctx, R.color.red_primary_color));
            ((TextView) snackbar.getView().findViewById(R.id.snackbar_text)).setTextColor(ContextCompat.getColor(ctx, R.color.white));
            snackbar.show();
            // A Handler built here posts to this thread's looper; the menu path runs on the UI
            // thread.
            final Handler handler = new Handler();
            final Runnable r = new Runnable() { public void run() { snackbar.dismiss(); }
            };
            handler.postDelayed(r, 4000);
            // Returns false at once; a later retry tap works through the action listener, not
            // through the caller.
            return false;
        }
    }

//    -----------------------------
//    - REBUILD CARDVIEW LAYOUTS
//    - IF NOT NULL, SHOW SNACKBAR
//    - LAUNCH ASYNC TASK TO PUT NEW DATA IN LINEARLAYOUTS
    protected void refreshPage(@Nullable final String message, boolean clearView, boolean invalidateCards){
        int layoutNumber;
        // Portrait has six card bodies and landscape nine, so every slot that may hold rows is
        // emptied.
        if(ctx.getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) layoutNumber = 6;
        else layoutNumber = 9;
        for(int i=0; i<layoutNumber; i++) ((LinearLayout)view.findViewById(internalLayoutId[i])).removeAllViews();
        // When card order, visibility or titles may have changed, prepareLayouts rebuilds titles,
        // listeners and visibility.
        if(invalidateCards) {
            boolean isPortrait = ctx.getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT;
            prepareLayouts(isPortrait);
        }
        if(!TextUtils.isEmpty(message)){
            // A duration of 0 is the library's LENGTH_LONG value.
            final android.support.design.widget.Snackbar snackbar = android.support.design.widget.Snackbar.make(view, message, 0);
            ((TextView) snackbar.getView().findViewById(R.id.snackbar_text)).setTextColor(ContextCompat.getColor(ctx, R.color.white));
            snackbar.show();
        }
        // clearView lets each card body also be emptied on the UI thread before new rows are
        // posted.
        new Async_PopulateOverview(ctx, view, clearView).execute();
    }

    /**
     * Static nested task, so it keeps only the context and root view passed in, not the fragment.
     * Every set method reads the database and inflates rows on the worker thread, then posts
     * addView through runOnUiThread. Those posts run in order, so rows keep their query order.
     */
    public static class Async_PopulateOverview extends AsyncTask<String, Void, Void> {
        private final IconDrawableHandler iconDrawableHandler;
        private final Context ctx;
        private final View view;
        private final SharedPreferences sharedPref;
        private final boolean twoColumns;
        private final boolean isLandscape;
        /**
         * Shared between the summary periods and budget scheduled amounts. Both run one after
         * another on the same worker thread.
         */
        private Calendar calendar = Calendar.getInstance();
        /**
         * Period bounds reused by each card method. They are overwritten per item, and a summary
         * title matching no known period keeps the previous values.
         */
        private long dateFrom, dateTo;
        private final boolean clearView;
        /**
         * Row counter shared by all set methods. Each one resets it before its loop.
         */
        private int j;

        public Async_PopulateOverview(Context ctx, View fragmentView, boolean clearView) {
            this.ctx = ctx;
            this.view = fragmentView;
            this.clearView = clearView;
            sharedPref = ctx.getSharedPreferences("com.valrotor.easybudget.SHAREDPREFERENCE_FILE", Context.MODE_PRIVATE);
            iconDrawableHandler = new IconDrawableHandler(ctx);
            twoColumns = sharedPref.getBoolean("pref_overview_tablet_two_column", true);
            // True only on a tablet in landscape. On a phone in landscape the slot shift of three
            // is not applied here, though prepareLayouts applies it.
            isLandscape = (ctx.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE && ctx.getResources().getBoolean(R.bool.is_tablet));
        }

        @TargetApi(Build.VERSION_CODES.LOLLIPOP)
        @Override protected Void doInBackground(String... params) {
            ((Activity)ctx).runOnUiThread(new Runnable() { @Override public void run() { view.findViewById(R.id.textview_overview_severe_error_occur).setVisibility(View.GONE);
            }});

            // Initializes the chart library's utilities with this context before any chart is
            // built.
            Utils.init(ctx);
            String itemsOrder = sharedPref.getString("pref_overview_item_order", "SACBIE");
            String itemsVisibility = sharedPref.getString("pref_overview_item_visibility", "111110");

            // Walks the same six order and visibility characters as prepareLayouts, so each card
            // body gets the data matching its title.
            for(int mainLoopCounter=0; mainLoopCounter<6; mainLoopCounter++){
                // When the third card is reached, MainActivity's shared dialog is dismissed if it
                // is showing and the activity is not finishing.
                if(mainLoopCounter==2 && !((Activity)ctx).isFinishing()) if(MainActivity.dialog != null && MainActivity.dialog.isShowing()) MainActivity.dialog.dismiss();
                switch(itemsOrder.charAt(mainLoopCounter)) {

//                    -----------------------------
//                    - SET ACCOUNTS DATA
                    case 'A':
                        if(itemsVisibility.charAt(mainLoopCounter) == '1') setAccountViews(mainLoopCounter);
                        break;

//                    -----------------------------
//                    - SET BUDGETS DATA
                    case 'B':
                        if(itemsVisibility.charAt(mainLoopCounter) == '1') setBudgetViews(mainLoopCounter);
                        break;

//                    -----------------------------
//                    - SET CHART DATA
                    case 'C':
                        if(itemsVisibility.charAt(mainLoopCounter) == '1'){
                            int itemsType = sharedPref.getInt("overview_time_chart_type", 0);
                            setChartViews(mainLoopCounter, itemsType);
                        }
                        break;

//                    -----------------------------
//                    - SET EXPENSES DATA
                    case 'E':
                        if(itemsVisibility.charAt(mainLoopCounter) == '1'){
                            // The second list's type defaults to 3 with five items. The first list
                            // below defaults to type 2 with six.
                            int itemsType = sharedPref.getInt("overview_transactions_2_transaction_type", 3);
                            int itemsNumber = sharedPref.getInt("overview_transactions_2_item_number", 5);
                            setTransactionViews(mainLoopCounter, itemsType, itemsNumber);
                        }
                        break;

//                    -----------------------------
//                    - SET INCOME DATA
                    case 'I':
                        if(itemsVisibility.charAt(mainLoopCounter) == '1'){
                            int itemsType = sharedPref.getInt("overview_transactions_1_transaction_type", 2);
                            int itemsNumber = sharedPref.getInt("overview_transactions_1_item_number", 6);
                            setTransactionViews(mainLoopCounter, itemsType, itemsNumber);
                        }
                        break;

//                    -----------------------------
//                    - CALCULATE AND SET SUMMARY DATA FOR CHOSEN PERIODS
                    case 'S':
                        if(itemsVisibility.charAt(mainLoopCounter) == '1') setSummaryViews(mainLoopCounter);
                        break;
                }
            }
            return null;
        }

        @SuppressLint("DefaultLocale")
        private void setSummaryViews(int mainLoopCounter){
            int itemsNumber;
            // Defaults are one period in portrait and two in landscape.
            if(ctx.getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) itemsNumber = sharedPref.getInt("overview_summary_item_number", 1);
            else itemsNumber = sharedPref.getInt("overview_summary_item_number", 2);
            double valueExpense, valueIncome, valueTotal;
            final LinearLayout layoutSummary;
            // Hidden cards are not populated, and a missing body view makes the method do nothing.
            if(isLandscape && !twoColumns) layoutSummary = (LinearLayout)view.findViewById(internalLayoutId[mainLoopCounter+3]);
            else layoutSummary = (LinearLayout)view.findViewById(internalLayoutId[mainLoopCounter]);
            if(layoutSummary != null){
                // Posted before any addView from this method, so old rows go before new ones are
                // added.
                if(clearView) ((Activity)ctx).runOnUiThread(new Runnable() { @Override public void run() {
                    layoutSummary.removeAllViews();
                }});
                // Green for income and red for expense, handed to the pie data builder in that
                // order.
                int[] colors = new int[] { ContextCompat.getColor(ctx, R.color.green_primary_color), ContextCompat.getColor(ctx, R.color.red_primary_color) };
                final LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
                // Six title keys, so j stays in range only while itemsNumber is at most six.
                String[] summaryPref = new String[] {"overview_summary_item_1", "overview_summary_item_2", "overview_summary_item_3",
                        "overview_summary_item_4", "overview_summary_item_5", "overview_summary_item_6"};
                j = 0;
                Database database = new Database(ctx);
                database.open();
                // A do-while, so at least one period is built even when itemsNumber is 0.
                do {
                    final View newView;
                    // Currency symbol positions below 2 use the left-symbol row layout.
                    if(MainActivity.currencySymbolPosition < 2) newView = LayoutInflater.from(ctx).inflate(R.layout.item_summary_values_left, layoutSummary, false);
                    else newView = LayoutInflater.from(ctx).inflate(R.layout.item_summary_values_right, layoutSummary, false);
                    calendar.setTimeInMillis(System.currentTimeMillis());
                    // Stored values are localized period names compared with the strings below. An
                    // empty first slot means this month and an empty second slot this year; a
                    // later empty slot ends the loop.
                    String title = sharedPref.getString(summaryPref[j], null);

                    if(TextUtils.isEmpty(title)){
                        if(j==0) title = ctx.getString(R.string.this_month);
                        else if(j==1) title = ctx.getString(R.string.this_year);
                        else break;
                    }
                    // Today runs from 00:00:00 to 23:59:59. Milliseconds are left as they were, so
                    // both bounds carry the current millisecond.
                    if(ctx.getString(R.string.today).equals(title)){
                        calendar.set(Calendar.HOUR_OF_DAY, 23);
                        calendar.set(Calendar.MINUTE, 59);
                        calendar.set(Calendar.SECOND, 59);
                        dateTo = calendar.getTimeInMillis();
                        calendar.set(Calendar.HOUR_OF_DAY, 0);
                        calendar.set(Calendar.MINUTE, 0);
                        calendar.set(Calendar.SECOND, 0);
                        dateFrom = calendar.getTimeInMillis();
                        title = "<b>" + title + "</b>";
                    } else if(ctx.getString(R.string.yesterday).equals(title)){
                        calendar.setTimeInMillis(System.currentTimeMillis());
                        calendar.set(Calendar.HOUR_OF_DAY, 23);
                        calendar.set(Calendar.MINUTE, 59);
                        calendar.set(Calendar.SECOND, 59);
                        // Calendar is lenient, so on the first of a month DATE - 1 rolls to the
                        // previous month's last day.
                        calendar.set(Calendar.DATE, calendar.get(Calendar.DATE)-1);
                        dateTo = calendar.getTimeInMillis();
                        calendar.set(Calendar.HOUR_OF_DAY, 0);
                        calendar.set(Calendar.MINUTE, 0);
                        calendar.set(Calendar.SECOND, 0);
                        dateFrom = calendar.getTimeInMillis();
                        title = "<b>" + title + "</b>";
                    } else if(ctx.getString(R.string.last_7_days).equals(title)){
                        calendar.setTimeInMillis(System.currentTimeMillis());
                        calendar.set(Calendar.HOUR_OF_DAY, 23);
                        calendar.set(Calendar.MINUTE, 59);
                        calendar.set(Calendar.SECOND, 59);
                        dateTo = calendar.getTimeInMillis();
                        // Goes seven days back. On the 3rd, day is -4, so in a 28-day February the
                        // start is the 24th. On the 7th, day is 0 and the start is the previous
                        // month's last day.
                        int day = calendar.get(Calendar.DATE) - 7;
                        if(day > 0) calendar.set(Calendar.DATE, day);
                        else{
                            calendar.set(Calendar.MONTH, calendar.get(Calendar.MONTH) - 1);
                            int lastMonthDay = calendar.getActualMaximum(Calendar.DATE);
                            calendar.set(Calendar.DATE, lastMonthDay - Math.abs(day));
                        }
                        calendar.set(Calendar.HOUR_OF_DAY, 0);
                        calendar.set(Calendar.MINUTE, 0);
                        calendar.set(Calendar.SECOND, 0);
                        dateFrom = calendar.getTimeInMillis();
                        title = "<b>" + title + "</b>";
                    } else if(ctx.getString(R.string.this_month).equals(title)){
                        // The month can start on a preferred day. With first day 15 and today the
                        // 10th, the period runs from the 15th of the previous month to the 14th of
                        // this month, 23:59:59.
                        int firstDayOfMonth = sharedPref.getInt("pref_first_day_of_month", 1);
                        calendar.setTimeInMillis(System.currentTimeMillis());
                        if(firstDayOfMonth > calendar.get(Calendar.DAY_OF_MONTH)) calendar.add(Calendar.MONTH, -1);
                        calendar.set(Calendar.DAY_OF_MONTH, firstDayOfMonth);
                        calendar.set(Calendar.HOUR_OF_DAY, 0);
                        calendar.set(Calendar.MINUTE, 0);
                        calendar.set(Calendar.SECOND, 0);
                        dateFrom = calendar.getTimeInMillis();
                        calendar.add(Calendar.MONTH, 1);
                        calendar.add(Calendar.SECOND, -1);
                        dateTo = calendar.getTimeInMillis();
                        String[] arrayMonths = ctx.getResources().getStringArray(R.array.list_month);
                        // Month and year are taken after the end bound is set, so the title names
                        // the month the period ends in. The array is indexed by Calendar.MONTH, 0
                        // to 11.
                        title = String.format("<b>%s %d</b>", arrayMonths[calendar.get(Calendar.MONTH)], calendar.get(Calendar.YEAR));
                    } else if(ctx.getString(R.string.last_31_days).equals(title)){
                        calendar.setTimeInMillis(System.currentTimeMillis());
                        calendar.set(Calendar.HOUR_OF_DAY, 23);
                        calendar.set(Calendar.MINUTE, 59);
                        calendar.set(Calendar.SECOND, 59);
                        dateTo = calendar.getTimeInMillis();
                        calendar.setTimeInMillis(dateTo);
                        // Despite the title, the start is the same day one calendar month earlier
                        // at 00:00:00. The title appends the formatted from and to dates.
                        calendar.add(Calendar.MONTH, -1);
                        calendar.set(Calendar.HOUR_OF_DAY, 0);
                        calendar.set(Calendar.MINUTE, 0);
                        calendar.set(Calendar.SECOND, 0);
                        dateFrom = calendar.getTimeInMillis();
                        title = "<b>" + title + "</b> (" + MainActivity.formatDate(ctx, dateFrom) + " - " + MainActivity.formatDate(ctx, dateTo) + ")";
                    } else if(ctx.getString(R.string.this_year).equals(title)){
                        calendar.setTimeInMillis(System.currentTimeMillis());
                        // From 1 January 00:00:00 to 31 December 23:59:59, by adding a year and
                        // taking one second off.
                        calendar.set(Calendar.DAY_OF_YEAR, 1);
                        calendar.set(Calendar.HOUR_OF_DAY, 0);
                        calendar.set(Calendar.MINUTE, 0);
                        calendar.set(Calendar.SECOND, 0);
                        dateFrom = calendar.getTimeInMillis();
                        calendar.add(Calendar.YEAR, 1);
                        calendar.add(Calendar.SECOND, -1);
                        dateTo = calendar.getTimeInMillis();
                        title = "<b>" + title + "</b>";
                    } else if(ctx.getString(R.string.total).equals(title)){
                        // Both bounds are zero, the same pair this file passes for the credit card
                        // amount due.
                        dateFrom = 0;
                        dateTo = 0;
                        title = "<b>" + title + "</b>";
                    }
                    boolean accountsWithDifferentCurrency = sharedPref.getBoolean("accounts_with_different_currency", false);
                    // The only difference between the branches is the last argument, which carries
                    // the different-currency preference.
                    if(!accountsWithDifferentCurrency){
                        valueIncome = database.fetchTransactionsValueFiltered(1, null, dateFrom, dateTo, null, null, null, false);
                        valueExpense = database.fetchTransactionsValueFiltered(0, null, dateFrom, dateTo, null, null, null, false);
                        // Total is the plain sum of the two figures as returned. Its sign picks
                        // the color below.
                        valueTotal = valueIncome + valueExpense;
                    } else {
                        valueIncome = database.fetchTransactionsValueFiltered(1, null, dateFrom, dateTo, null, null, null, true);
                        valueExpense = database.fetchTransactionsValueFiltered(0, null, dateFrom, dateTo, null, null, null, true);
                        valueTotal = valueIncome + valueExpense;
                    }
                    // Built on the worker thread from float-cast values. Only the chart view
                    // itself is created on the UI thread.
                    final PieData pieData = Fragment_Summary.calculatePieData(ctx, (float)valueIncome, (float)valueExpense, colors);
                    TextView textView = (TextView)newView.findViewById(R.id.textview_summary_item_period);
                    textView.setText(Html.fromHtml(title));
                    TextView incomeView = (TextView)newView.findViewById(R.id.textview_summary_item_income);
                    incomeView.setText(MainActivity.formatValue(ctx, valueIncome));
                    TextView expenseView = (TextView)newView.findViewById(R.id.textview_summary_item_expense);
                    // A zero expense is replaced by -0.00000001 for display only; the total has
                    // already been computed.
                    if(valueExpense == 0) valueExpense = -0.00000001;
                    expenseView.setText(MainActivity.formatValue(ctx, valueExpense));
                    ((TextView)newView.findViewById(R.id.textview_summary_item_total_text)).setText(ctx.getString(R.string.total) + ":");
                    TextView totalView = (TextView)newView.findViewById(R.id.textview_summary_item_total);
                    totalView.setText(MainActivity.formatValue(ctx, valueTotal));
                    if(valueTotal > 0) totalView.setTextColor(ContextCompat.getColor(ctx, R.color.green_accent_color_custom_text));
                    else if(valueTotal < 0) totalView.setTextColor(ContextCompat.getColor(ctx, R.color.red_accent_color_custom_text));
                    else totalView.setTextColor(ContextCompat.getColor(ctx, R.color.black_primary_text));
                    // The divider hides on the row whose index is itemsNumber - 1. If the loop
                    // ends early on an empty title, the last row shown keeps its divider.
                    if(j == itemsNumber-1) newView.findViewById(R.id.linearlayout_summary_item_divider).setVisibility(View.GONE);
                    j++;

                    ((Activity)ctx).runOnUiThread(new Runnable() { @Override public void run() {
                        PieChart pieChart = new PieChart(ctx);
                        pieChart.setLayoutParams(layoutParams);
                        pieChart.getDescription().setEnabled(false);
                        pieChart.getLegend().setEnabled(false);
                        pieChart.setHoleRadius(0);
                        pieChart.setTransparentCircleRadius(0);
                        pieChart.setNoDataText("");
                        pieChart.setTouchEnabled(false);
                        pieChart.setData(pieData);
                        ((LinearLayout)newView.findViewById(R.id.linearlayout_summary_item_chart_container)).addView(pieChart);
                        pieChart.animateXY(700, 700);
                        layoutSummary.addView(newView);
                    }});
                } while (j < itemsNumber);
                database.close();
            }
        }

//        -----------------------------
//        - GET ACCOUNTS DATA AND FILL LINEARLAYOUT
//        - IF NO ACCOUNTS PRESENT, ADD A DEFAULT ONE
//        - SET PRINCIPAL PROPERTIES (ACCOUNT NAME, VALUE, AMOUNT DUE FOR CREDIT CARDS)
        private void setAccountViews(int mainLoopCounter){
            int itemsNumber;
            // Defaults are two accounts in portrait and three in landscape.
            if(ctx.getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) itemsNumber = sharedPref.getInt("overview_accounts_item_number", 2);
            else itemsNumber = sharedPref.getInt("overview_accounts_item_number", 3);
            double value;
            Database database;
            final LinearLayout layoutAccounts;
            if(isLandscape && !twoColumns) layoutAccounts = (LinearLayout)view.findViewById(internalLayoutId[mainLoopCounter+3]);
            else layoutAccounts = (LinearLayout)view.findViewById(internalLayoutId[mainLoopCounter]);;
            if(layoutAccounts != null){
                if(clearView) ((Activity)ctx).runOnUiThread(new Runnable() { @Override public void run() {
                    layoutAccounts.removeAllViews();
                }});
                String accountName, lastUsedDate, currency;
                String[] accountPref = new String[] {"overview_accounts_item_1", "overview_accounts_item_2", "overview_accounts_item_3", "overview_accounts_item_4", "overview_accounts_item_5", "overview_accounts_item_6"};
                Cursor c = null;
                String amountDueText;
                int accountOrCcard, valStart;
                Cursor d;
                TextView textView;
                LinearLayout.LayoutParams layoutParams;
                database = new Database(ctx);
                database.open();
                // With no account chosen in the first preference slot, accounts are listed in
                // database order. If there are none, a zero-valued wallet account in the preferred
                // currency is inserted first, so this path writes to the database.
                if(TextUtils.isEmpty(sharedPref.getString(accountPref[0], null))) {
                    c = database.fetchAccountsAndCCards(false);
                    if (c.getCount() == 0) {
                        c.close();
                        database.insertNewAccount(ctx.getString(R.string.wallet), 0, null, sharedPref.getString("pref_currency", "USD - $"), 0);
                        c = database.fetchAccountsAndCCards(false);
                    }
                    if (c.moveToFirst()) {
                        j=0;
                        do {
                            final View newView = LayoutInflater.from(ctx).inflate(R.layout.item_account_overview, layoutAccounts, false);
                            layoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                            layoutParams.topMargin = 5;
                            layoutParams.bottomMargin = 5;
                            newView.setLayoutParams(layoutParams);
                            // Divider hides on row itemsNumber - 1, or on the last row of a
                            // shorter cursor. For example, with itemsNumber 3 and two accounts, it
                            // hides when j is 1.
                            if (j == itemsNumber - 1 || c.getCount() < itemsNumber && j + 1 == c.getCount())
                                newView.findViewById(R.id.linearlayout_item_account_divider).setVisibility(View.GONE);
                            accountName = c.getString(c.getColumnIndex("name"));
                            accountOrCcard = c.getInt(c.getColumnIndex("type"));
                            currency = c.getString(c.getColumnIndex("currency"));
                            ((TextView)newView.findViewById(R.id.textview_item_account_name)).setText(accountName);
                            d = database.fetchTransactions(accountName);
                            textView = (TextView) newView.findViewById(R.id.textview_item_account_last_used);
                            // The first transaction row gives the last-used date. With no
                            // transactions, the account's creation date is shown instead.
                            if (d.moveToFirst()) textView.setText(ctx.getString(R.string.last_used) + " " + MainActivity.formatDate(ctx, d.getLong(d.getColumnIndex("date"))));
                            else textView.setText(ctx.getString(R.string.creation_date) + " " + MainActivity.formatDate(ctx, c.getLong(c.getColumnIndex("creation_date"))));
                            d.close();
                            // Type 1 is a credit card. Its amount due is the negated filtered sum
                            // with type 2, clamped to exactly 0 within ±0.00001. Only the value
                            // part after valStart is colored: red when positive, green when
                            // negative.
                            if (accountOrCcard == 1) {
                                amountDueText = ctx.getString(R.string.amount_due) + " ";
                                valStart = amountDueText.length();
                                double amountDue = -database.fetchTransactionsValueFiltered(2, accountName, 0, 0, null, null, null, false);
                                if (amountDue > -0.00001 && amountDue < 0.00001) amountDue = 0;
                                amountDueText = amountDueText.concat(MainActivity.formatValueSecondaryCurrency(ctx, amountDue, currency));
                                SpannableString span = new SpannableString(amountDueText);
                                if (amountDue > 0) span.setSpan(new ForegroundColorSpan(ContextCompat.getColor(ctx, R.color.red_accent_color_custom_text)), valStart, amountDueText.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                                else if (amountDue < 0) span.setSpan(new ForegroundColorSpan(ContextCompat.getColor(ctx, R.color.green_accent_color_custom_text)), valStart, amountDueText.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                                textView = (TextView)newView.findViewById(R.id.textview_item_account_ccard_amount_due);
                                textView.setVisibility(View.VISIBLE);
                                textView.setText(span);
                            }
                            // Plain accounts show the stored value column; credit cards show a
                            // computed value from CreditCardData.
                            if (accountOrCcard == 0) value = c.getDouble(c.getColumnIndex("value"));
                            else value = CreditCardData.getTotalValueNoPaymentsPastPeriod(ctx, accountName, 0);

                            textView = (TextView)newView.findViewById(R.id.textview_item_account_value);
                            textView.setText(MainActivity.formatValueSecondaryCurrency(ctx, value, currency));
                            if (value > 0) textView.setTextColor(ContextCompat.getColor(ctx, R.color.green_accent_color_custom_text));
                            else if (value < 0) textView.setTextColor(ContextCompat.getColor(ctx, R.color.red_accent_color_custom_text));
                            else textView.setTextColor(ContextCompat.getColor(ctx, R.color.black_primary_text));
                            // The tag carries the type so the shared click logic opens the
                            // accounts list for 0 and the credit cards list otherwise.
                            newView.setTag(accountOrCcard);
                            newView.setOnClickListener(new View.OnClickListener() { @Override public void onClick(View v) {
                                int type = (int)v.getTag();
                                if(type==0){
                                    MainActivity.currentPagePosition = 4;
                                    Fragment fragment = new Fragment_Accounts();
                                    ((FragmentActivity)ctx).getSupportFragmentManager().beginTransaction().replace(R.id.fragment_container_internal, fragment, "fragment_accounts").addToBackStack("secondary_root").commit();
                                }else{
                                    MainActivity.currentPagePosition = 5;
                                    Fragment fragment = new Fragment_Credit_Cards();
                                    ((FragmentActivity)ctx).getSupportFragmentManager().beginTransaction().replace(R.id.fragment_container_internal, fragment, "fragment_credit_cards").addToBackStack("secondary_root").commit();
                                }
                            }});
                            j++;
                            ((Activity)ctx).runOnUiThread(new Runnable() { @Override public void run() { layoutAccounts.addView(newView); }});

                        } while (c.moveToNext() && j < itemsNumber);
                    }
                } else {
                    // Named accounts come from up to six preference slots. An empty slot or an
                    // unknown name still uses up a slot, since continue in a do-while jumps to the
                    // j check, so fewer than itemsNumber rows may appear.
                    j = 0;
                    do {
                        accountName = sharedPref.getString(accountPref[j], null);
                        if(TextUtils.isEmpty(accountName)) {
                            j++;
                            continue;
                        }
                        else {
                            // The previous slot's cursor is closed before the next lookup.
                            if(c != null && !c.isClosed()) c.close();
                            c = database.fetchAccountAndCCardByName(accountName);
                            if(c.moveToFirst()){
                                final View newView = LayoutInflater.from(ctx).inflate(R.layout.item_account_overview, layoutAccounts, false);
                                layoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                                layoutParams.topMargin = 5;
                                layoutParams.bottomMargin = 5;
                                newView.setLayoutParams(layoutParams);
                                // Only the index decides the divider here, so when the last slot
                                // is skipped, the last row shown keeps its divider.
                                if (j == itemsNumber - 1) newView.findViewById(R.id.linearlayout_item_account_divider).setVisibility(View.GONE);
                                accountOrCcard = c.getInt(c.getColumnIndex("type"));
                                currency = c.getString(c.getColumnIndex("currency"));
                                ((TextView)newView.findViewById(R.id.textview_item_account_name)).setText(accountName);
                                d = database.fetchTransactions(accountName);
                                if (d.moveToFirst()) lastUsedDate = ctx.getString(R.string.last_used) + " " + MainActivity.formatDate(ctx, d.getLong(d.getColumnIndex("date")));
                                else lastUsedDate = ctx.getString(R.string.creation_date) + " " + MainActivity.formatDate(ctx, c.getLong(c.getColumnIndex("creation_date")));
                                d.close();
                                ((TextView)newView.findViewById(R.id.textview_item_account_last_used)).setText(lastUsedDate);
                                if (accountOrCcard == 1) {
                                    amountDueText = ctx.getString(R.string.amount_due) + " ";
                                    valStart = amountDueText.length();
                                    double amountDue = -database.fetchTransactionsValueFiltered(2, accountName, 0, 0, null, null, null, false);
                                    if (amountDue > -0.00001 && amountDue < 0.00001) amountDue = 0;
                                    amountDueText = amountDueText.concat(MainActivity.formatValueSecondaryCurrency(ctx, amountDue, currency));
                                    SpannableString span = new SpannableString(amountDueText);
                                    if (amountDue > 0) span.setSpan(new ForegroundColorSpan(ContextCompat.getColor(ctx, R.color.red_accent_color_custom_text)), valStart, amountDueText.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                                    else if (amountDue < 0) span.setSpan(new ForegroundColorSpan(ContextCompat.getColor(ctx, R.color.green_accent_color_custom_text)), valStart, amountDueText.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                                    textView = (TextView)newView.findViewById(R.id.textview_item_account_ccard_amount_due);
                                    textView.setVisibility(View.VISIBLE);
                                    textView.setText(span);
                                }
                                if (accountOrCcard == 0) value = c.getDouble(c.getColumnIndex("value"));
                                else value = CreditCardData.getTotalValueNoPaymentsPastPeriod(ctx, accountName, 0);
                                textView = (TextView)newView.findViewById(R.id.textview_item_account_value);
                                textView.setText(MainActivity.formatValueSecondaryCurrency(ctx, value, currency));
                                // Same sign coloring as the first branch: red below zero, green
                                // above, black at zero.
                                if (value < 0) textView.setTextColor(ContextCompat.getColor(ctx, R.color.red_accent_color_custom_text));
                                else if (value > 0) textView.setTextColor(ContextCompat.getColor(ctx, R.color.green_accent_color_custom_text));
                                else textView.setTextColor(ContextCompat.getColor(ctx, R.color.black_primary_text));
                                newView.setTag(accountOrCcard);
                                newView.setOnClickListener(new View.OnClickListener() { @Override public void onClick(View v) {
                                    int type = (int) v.getTag();
                                    if (type == 0) {
                                        MainActivity.currentPagePosition = 4;
                                        Fragment fragment = new Fragment_Accounts();
                                        ((FragmentActivity) ctx).getSupportFragmentManager().beginTransaction().replace(R.id.fragment_container_internal, fragment, "fragment_accounts").addToBackStack("secondary_root").commit();
                                    } else {
                                        MainActivity.currentPagePosition = 5;
                                        Fragment fragment = new Fragment_Credit_Cards();
                                        ((FragmentActivity) ctx).getSupportFragmentManager().beginTransaction().replace(R.id.fragment_container_internal, fragment, "fragment_credit_cards").addToBackStack("secondary_root").commit();
                                    }
                                }});
                                ((Activity)ctx).runOnUiThread(new Runnable() { @Override public void run() { layoutAccounts.addView(newView); }});
                                j++;
                            } else {
                                j++;
                                continue;
                            }
                        }
                    } while (j < itemsNumber);
                }
                // Closes whichever cursor is still open from either branch before closing the
                // database.
                if(c != null && !c.isClosed()) c.close();
                database.close();
            }
        }

//        -----------------------------
//        - GET BUDGETS DATA AND FILL LINEARLAYOUT
//        - COLORS CHANGE WITH COMPLETION: GREEN -> ORANGE -> RED
        private void setBudgetViews(int mainLoopCounter){
            int itemsNumber;
            // Defaults are two budgets in portrait and three in landscape. View preference 0 also
            // shows the residual amount.
            if(ctx.getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) itemsNumber = sharedPref.getInt("overview_budgets_item_number", 2);
            else itemsNumber = sharedPref.getInt("overview_budgets_item_number", 3);
            int budgetPreferredView = sharedPref.getInt("pref_budget_item_view", 0);
            String[] budgetSharedPrefsKeys = new String[] {"overview_budget_item_1", "overview_budget_item_2", "overview_budget_item_3", "overview_budget_item_4", "overview_budget_item_5", "overview_budget_item_6"};
            final LinearLayout layoutBudgets;
            String name, iconName, category;
            double totalExpenses, budgetMaxValue, completionPercentage;
            int budgetTime, budgetID, iconId;
            Database database;
            Cursor c = null;
            String[] iconDetails;
            NumberFormat formatterPercentage = NumberFormat.getPercentInstance();
            ProgressBar progressBar;
            TextView textView;
            LinearLayout.LayoutParams layoutParams;
            if(isLandscape && !twoColumns) layoutBudgets = (LinearLayout)view.findViewById(internalLayoutId[mainLoopCounter+3]);
            else layoutBudgets = (LinearLayout)view.findViewById(internalLayoutId[mainLoopCounter]);;
            if(layoutBudgets != null){
                if(clearView) ((Activity)ctx).runOnUiThread(new Runnable() { @Override public void run() { layoutBudgets.removeAllViews(); }});
                database = new Database(ctx);
                database.open();
                boolean prefSet = false;
                boolean accountsWithDifferentCurrency;
                // A zero in the first budget slot means none were chosen, so budgets are read in
                // database order; otherwise each slot holds a budget id.
                if(sharedPref.getInt(budgetSharedPrefsKeys[0], 0) == 0){
                    prefSet = false;
                    c = database.fetchBudgets();
                } else prefSet = true;
                boolean singleCategory;
                j = 0;
                do {
                    if(!prefSet){
                        if(j==0){
                            // An empty budget table, or running out of rows, closes the cursor and
                            // database and returns without adding anything more.
                            if (c.moveToFirst()){
                                name = c.getString(c.getColumnIndex("name"));
                                iconName = c.getString(c.getColumnIndex("icon_name"));
                                iconId = c.getInt(c.getColumnIndex("icon_id"));
                                category = c.getString(c.getColumnIndex("category"));
                                budgetTime = c.getInt(c.getColumnIndex("time"));
                                budgetMaxValue = c.getDouble(c.getColumnIndex("value"));
                            } else {
                                if(c != null && !c.isClosed()) c.close();
                                database.close();
                                return;
                            }
                        } else if(c.moveToNext()){
                            name = c.getString(c.getColumnIndex("name"));
                            iconName = c.getString(c.getColumnIndex("icon_name"));
                            iconId = c.getInt(c.getColumnIndex("icon_id"));
                            category = c.getString(c.getColumnIndex("category"));
                            budgetTime = c.getInt(c.getColumnIndex("time"));
                            budgetMaxValue = c.getDouble(c.getColumnIndex("value"));
                        } else {
                            if(c != null && !c.isClosed()) c.close();
                            database.close();
                            return;
                        }
                    } else {
                        // A slot index past the six keys, or a null, is caught and skipped. Like
                        // an id with no row, it still uses up a slot.
                        try{
                            budgetID = sharedPref.getInt(budgetSharedPrefsKeys[j], 0);
                            if(c != null && !c.isClosed()) c.close();
                            c = database.fetchBudgetByID(budgetID);
                            if(c.moveToFirst()){
                                name = c.getString(c.getColumnIndex("name"));
                                iconName = c.getString(c.getColumnIndex("icon_name"));
                                iconId = c.getInt(c.getColumnIndex("icon_id"));
                                category = c.getString(c.getColumnIndex("category"));
                                budgetTime = c.getInt(c.getColumnIndex("time"));
                                budgetMaxValue = c.getDouble(c.getColumnIndex("value"));
                            } else {
                                if(c != null && !c.isClosed()) c.close();
                                j++;
                                continue;
                            }
                        } catch(ArrayIndexOutOfBoundsException | NullPointerException e){
                            j++;
                            continue;
                        }
                    }
                    // A budget with its own icon name is treated as multi-category, with
                    // categories joined by ", ". An empty name falls back to the category text.
                    singleCategory = true;
                    if(!TextUtils.isEmpty(iconName)) singleCategory = false;
                    if(TextUtils.isEmpty(name)) name = category;
                    final View newView = LayoutInflater.from(ctx).inflate(R.layout.item_budget, layoutBudgets, false);
                    layoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                    layoutParams.topMargin = 5;
                    layoutParams.bottomMargin = 5;
                    newView.setLayoutParams(layoutParams);
                    ((TextView)newView.findViewById(R.id.textview_budget_item_name)).setText(name);
                    ((TextView)newView.findViewById(R.id.textview_budget_item_zero_value)).setText(MainActivity.formatValue(ctx, 0));
                    ((TextView)newView.findViewById(R.id.textview_budget_item_max_value)).setText(MainActivity.formatValue(ctx, budgetMaxValue));
                    // The budget helper computes the current period from the budget row and its
                    // time setting, returning start and end.
                    long[] dates = BudgetData.calculateBudgetPeriod(ctx, c, budgetTime);
                    dateFrom = dates[0];
                    dateTo = dates[1];
                    ((TextView)newView.findViewById(R.id.textview_budget_item_start_date)).setText(MainActivity.formatDate(ctx, dateFrom));
                    ((TextView)newView.findViewById(R.id.textview_budget_item_end_date)).setText(MainActivity.formatDate(ctx, dateTo));
                    ImageView imageView = (ImageView)newView.findViewById(R.id.imageview_budget_item_category);
                    // A single category uses its expense-category icon. The all-categories budget
                    // gets a fixed icon, and an unknown category a blank grey one.
                    if (singleCategory){
                        iconDetails = database.getCategoryIconDetailsByName(0, category);
                        if (iconDetails != null) iconDrawableHandler.setIconImage(imageView, iconDetails[0], iconDetails[1]);
                        else if(category.equals(ctx.getString(R.string.all_categories))) iconDrawableHandler.setIconImage(imageView, R.drawable.ic_all_data, null);
                        else iconDrawableHandler.setIconImage(imageView, R.drawable.ic_blank_grey, null);
                    }else iconDrawableHandler.setIconImage(imageView, iconId, iconName);
                    totalExpenses = 0;
                    accountsWithDifferentCurrency = sharedPref.getBoolean("accounts_with_different_currency", false);
                    // Spent is the absolute filtered expense total plus the absolute scheduled
                    // amount in the period. Multi-category budgets sum both per category.
                    if(singleCategory){
                        if(!category.equals(ctx.getString(R.string.all_categories))){
                            totalExpenses = Math.abs(database.fetchTransactionsValueFiltered(0, null, dateFrom, dateTo, category, null, null, accountsWithDifferentCurrency));
                            totalExpenses += Math.abs(database.calculateScheduledAmount(calendar, 0, category, dateFrom, dateTo, accountsWithDifferentCurrency));
                        } else {
                            totalExpenses = Math.abs(database.fetchTransactionsValueFiltered(0, null, dateFrom, dateTo, null, null, null, accountsWithDifferentCurrency));
                            totalExpenses += Math.abs(database.calculateScheduledAmount(calendar, 0, null, dateFrom, dateTo, accountsWithDifferentCurrency));                       }
                    }else{
                        String[] categories = category.split(", ");
                        for(String cat : categories){
                            totalExpenses += Math.abs(database.fetchTransactionsValueFiltered(0, null, dateFrom, dateTo, cat, null, null, accountsWithDifferentCurrency));
                            totalExpenses += Math.abs(database.calculateScheduledAmount(calendar, 0, cat, dateFrom, dateTo, accountsWithDifferentCurrency));
                        }
                    }
                    // The divider hides on row itemsNumber - 1, or, in database order, on the last
                    // row of a shorter cursor.
                    if(j == itemsNumber-1 || !prefSet && c.getCount() < itemsNumber && j+1 == c.getCount()) newView.findViewById(R.id.linearlayout_item_budget_divider).setVisibility(View.GONE);
                    progressBar = (ProgressBar)newView.findViewById(R.id.progressbar_budget_item);
                    // The progress bar takes ints, so a max of 150.75 becomes 150.
                    progressBar.setMax((int)budgetMaxValue);
                    progressBar.setProgress((int)totalExpenses);
                    completionPercentage = 0;
                    // A zero or negative maximum leaves the ratio at 0. Example: 120/200 = 0.6 is
                    // green, 180/200 = 0.9 is orange, 190/200 = 0.95 is red. The percent formatter
                    // shows 0.9 as 90%.
                    if(budgetMaxValue > 0) completionPercentage = totalExpenses/budgetMaxValue;
                    textView = (TextView)newView.findViewById(R.id.textview_budget_item_completion_percentage);
                    textView.setText(formatterPercentage.format(completionPercentage));
                    if(completionPercentage <= 0.65) progressBar.setProgressDrawable(ContextCompat.getDrawable(ctx, R.drawable.progressbar_budget_green));
                    else if (completionPercentage >= 0.95){
                        progressBar.setProgressDrawable(ContextCompat.getDrawable(ctx, R.drawable.progressbar_budget_red));
                        textView.setTextColor(ContextCompat.getColor(ctx, R.color.red_accent_color_custom_text));
                    } else {
                        progressBar.setProgressDrawable(ContextCompat.getDrawable(ctx, R.drawable.progressbar_budget_orange));
                        textView.setTextColor(ContextCompat.getColor(ctx, R.color.orange_primary_color_dark));
                    }
                    textView = (TextView)newView.findViewById(R.id.textview_budget_item_spent_value);
                    textView.setText(MainActivity.formatValue(ctx, totalExpenses));
                    // Spent text uses the same thresholds and keeps its default color in the green
                    // band.
                    if (completionPercentage >= 0.95) textView.setTextColor(ContextCompat.getColor(ctx, R.color.red_accent_color_custom_text));
                    else if (completionPercentage > 0.65) textView.setTextColor(ContextCompat.getColor(ctx, R.color.orange_primary_color_dark));
                    if(budgetPreferredView == 0) {//show residual amount
                        // Residual is the maximum minus spent, shown as 0 when spending reaches or
                        // passes the maximum: 200 - 230 shows 0.
                        totalExpenses = budgetMaxValue - totalExpenses;
                        textView = (TextView)newView.findViewById(R.id.textview_item_budget_residual_amount);
                        if(totalExpenses > 0) textView.setText(MainActivity.formatValue(ctx, totalExpenses));
                        else textView.setText(MainActivity.formatValue(ctx, 0.0));
                    } else newView.findViewById(R.id.linearlayout_item_budget_residual_amount).setVisibility(View.GONE);

                    j++;
                    ((Activity)ctx).runOnUiThread(new Runnable() { @Override public void run() { layoutBudgets.addView(newView); }});
                } while (j < itemsNumber);
                if(c != null && !c.isClosed()) c.close();
                database.close();
            }
        }

//        -----------------------------
//        - FILL TRANSACTIONS LAYOUTS, UP TO A MAX OF USER CHOICE PREFERENCE
        private void setTransactionViews(int mainLoopCounter, int itemsType, int itemsNumber){
            // View preference: 1 shows notes in the account field, 2 full details, 3 notes, 4 the
            // from/to account. Times are added only on tablets with the hour preference.
            int transactionPreferredView = sharedPref.getInt("pref_transaction_item_view", 0);
            boolean isTablet = ctx.getResources().getBoolean(R.bool.is_tablet);
            boolean isHourEnabled = sharedPref.getBoolean("pref_use_transaction_hour", false);
            final LinearLayout layoutTransactions;
            if(isLandscape && !twoColumns) layoutTransactions = (LinearLayout)view.findViewById(internalLayoutId[mainLoopCounter+3]);
            else layoutTransactions = (LinearLayout)view.findViewById(internalLayoutId[mainLoopCounter]);;
            if(layoutTransactions != null){
                if(clearView) ((Activity)ctx).runOnUiThread(new Runnable() { @Override public void run() { layoutTransactions.removeAllViews(); }});
                Database database = new Database(ctx);
                database.open();
                final Cursor c;
                // Types 1 and 2 and the default query transactions with that code (default 0).
                // Types 3 and 4 query scheduled transactions for expenses and income.
                switch (itemsType) {
                    case 1:
                        c = database.fetchTransactions(1);
                        break;
                    case 2:
                        c = database.fetchTransactions(2);
                        break;
                    case 3:
                        c = database.fetchScheduledTransactionsByEI(0);
                        break;
                    case 4:
                        c = database.fetchScheduledTransactionsByEI(1);
                        break;
                    default:
                        c = database.fetchTransactions(0);
                        break;
                }
                int columnIE, columnValue, columnCategory, columnAccount, columnDate, columnFromTo, columnNotes, columnExRate;
                // Scheduled rows date by next_date and are read without an exchange-rate column,
                // so columnExRate 0 sends every row to the per-account rate lookup.
                if(itemsType < 3){
                    columnIE = c.getColumnIndex("i_e");
                    columnValue = c.getColumnIndex("value");
                    columnCategory = c.getColumnIndex("category");
                    columnAccount = c.getColumnIndex("account");
                    columnDate = c.getColumnIndex("date");
                    columnFromTo = c.getColumnIndex("from_or_to");
                    columnNotes = c.getColumnIndex("notes");
                    columnExRate = c.getColumnIndex("exchange_rate");
                } else {
                    columnIE = c.getColumnIndex("i_e");
                    columnValue = c.getColumnIndex("value");
                    columnCategory = c.getColumnIndex("category");
                    columnAccount = c.getColumnIndex("account");
                    columnDate = c.getColumnIndex("next_date");
                    columnFromTo = c.getColumnIndex("from_or_to");
                    columnNotes = c.getColumnIndex("notes");
                    columnExRate = 0;
                }
                if (c.moveToFirst()) {
                    j = 0;
                    String category, account, string;
                    double exchangeRate;
                    TextView textView, fromToView;
                    do {
                        final View newView;
                        // View 2 uses the full-details layout, 3 and 4 the two-line one, and any
                        // other value the basic layout.
                        switch(transactionPreferredView){
                            case 2: //full details
                                newView = LayoutInflater.from(ctx).inflate(R.layout.item_transaction_3, layoutTransactions, false);
                                break;
                            case 3: //notes
                            case 4:
                                newView = LayoutInflater.from(ctx).inflate(R.layout.item_transaction_2, layoutTransactions, false);
                                break;
                            default:
                                newView = LayoutInflater.from(ctx).inflate(R.layout.item_transaction_1, layoutTransactions, false);
                                break;
                        }
                        category = c.getString(columnCategory);
                        ((TextView)newView.findViewById(R.id.textview_item_ie_category)).setText(category);
                        account = c.getString(columnAccount);
                        if(columnExRate > 0) exchangeRate = c.getDouble(columnExRate);
                        else exchangeRate = database.getAccountExchangeRate(account);
                        if(transactionPreferredView != 1) ((TextView)newView.findViewById(R.id.textview_item_ie_account)).setText(c.getString(columnAccount));
                        else ((TextView)newView.findViewById(R.id.textview_item_ie_account)).setText(c.getString(columnNotes));
                        if(isTablet && isHourEnabled) {
                            long date = c.getLong(columnDate);
                            ((TextView) newView.findViewById(R.id.textview_item_ie_date)).setText(String.format("%s - %s", MainActivity.formatDate(ctx, date), MainActivity.formatTime(date)));
                        } else ((TextView)newView.findViewById(R.id.textview_item_ie_date)).setText(MainActivity.formatDate(ctx, c.getLong(columnDate)));
                        // A positive i_e is income, with a green bar. Expenses get a red bar and a
                        // negated value. A zero exchange rate formats in the main currency, any
                        // other rate in the account's own currency.
                        if (c.getInt(columnIE) > 0) {
                            newView.findViewById(R.id.view_item_ieac_colored_line).setBackgroundColor(ContextCompat.getColor(ctx, R.color.green_primary_color_dark));
                            if(exchangeRate == 0) ((TextView)newView.findViewById(R.id.textview_item_ie_value)).setText(MainActivity.formatValue(ctx, c.getDouble(columnValue)));
                            else ((TextView)newView.findViewById(R.id.textview_item_ie_value)).setText(MainActivity.formatValueSecondaryCurrency(ctx, c.getDouble(columnValue), database.getAccountOrCCardISOCurrency(account)));
                            // Only the mixed list (type 2) makes rows clickable, opening income as
                            // page 2 or expenses as page 3.
                            if(itemsType == 2) newView.setOnClickListener(new View.OnClickListener() {@Override public void onClick(View v) {
                                MainActivity.currentPagePosition = 2;
                                Fragment fragment = new Fragment_Transactions();
                                Bundle extras = new Bundle();
                                extras.putInt("com.valrotor.easybudget.EI", 1);
                                fragment.setArguments(extras);
                                ((FragmentActivity)ctx).getSupportFragmentManager().beginTransaction().replace(R.id.fragment_container_internal, fragment, "fragment_transactions").addToBackStack("secondary_root").commit();
                            }});
                        } else {
                            newView.findViewById(R.id.view_item_ieac_colored_line).setBackgroundColor(ContextCompat.getColor(ctx, R.color.red_primary_color_dark));
                            if(exchangeRate == 0) ((TextView)newView.findViewById(R.id.textview_item_ie_value)).setText(MainActivity.formatValue(ctx, -c.getDouble(columnValue)));
                            else ((TextView)newView.findViewById(R.id.textview_item_ie_value)).setText(MainActivity.formatValueSecondaryCurrency(ctx, -c.getDouble(columnValue), database.getAccountOrCCardISOCurrency(account)));
                            if(itemsType == 2) newView.setOnClickListener(new View.OnClickListener() {@Override public void onClick(View v) {
                                MainActivity.currentPagePosition = 3;
                                Fragment fragment = new Fragment_Transactions();
                                Bundle extras = new Bundle();
                                extras.putInt("com.valrotor.easybudget.EI", 0);
                                fragment.setArguments(extras);
                                ((FragmentActivity)ctx).getSupportFragmentManager().beginTransaction().replace(R.id.fragment_container_internal, fragment, "fragment_transactions").addToBackStack("secondary_root").commit();
                            }});
                        }
                        // The per-row options button is hidden on the overview.
                        newView.findViewById(R.id.button_item_ieac_options).setVisibility(View.GONE);
                        ImageView imageView = (ImageView) newView.findViewById(R.id.imageview_item_transaction_icon);
                        // The category icon is looked up by income or expense code, falling back
                        // to a blank grey icon.
                        String[] iconDetails = database.getCategoryIconDetailsByName(c.getInt(columnIE), category);
                        if (iconDetails != null) iconDrawableHandler.setIconImage(imageView, iconDetails[0], iconDetails[1]);
                        else iconDrawableHandler.setIconImage(imageView, R.drawable.ic_blank_grey, null);
                        switch (transactionPreferredView){
                            case 0: //default view
                                break;
                            case 1: //notes in place of account
                                break;
                            case 2: //full details
                                // Full details shows a third row with notes and from/to. When both
                                // are empty, the row is hidden and the spacer shown again.
                                newView.findViewById(R.id.linearlayout_item_ie_third_row).setVisibility(View.VISIBLE);
                                newView.findViewById(R.id.space_item_ie_divider).setVisibility(View.GONE);
                                string = c.getString(columnNotes);
                                if (!TextUtils.isEmpty(string)) {
                                    textView = (TextView)newView.findViewById(R.id.textview_item_ie_notes);
                                    textView.setVisibility(View.VISIBLE);
                                    textView.setText(string);
                                    string = c.getString(columnFromTo);
                                    if (!TextUtils.isEmpty(string)) {
                                        fromToView = (TextView)newView.findViewById(R.id.textview_item_ie_from_to);
                                        fromToView.setVisibility(View.VISIBLE);
                                        fromToView.setText(string);
                                    } else newView.findViewById(R.id.textview_item_ie_from_to).setVisibility(View.GONE);
                                } else {
                                    newView.findViewById(R.id.textview_item_ie_notes).setVisibility(View.GONE);
                                    string = c.getString(columnFromTo);
                                    if (!TextUtils.isEmpty(string)) {
                                        textView = (TextView)newView.findViewById(R.id.textview_item_ie_from_to);
                                        textView.setVisibility(View.VISIBLE);
                                        textView.setText(string);
                                    } else {
                                        newView.findViewById(R.id.textview_item_ie_from_to).setVisibility(View.GONE);
                                        newView.findViewById(R.id.linearlayout_item_ie_third_row).setVisibility(View.GONE);
                                        newView.findViewById(R.id.space_item_ie_divider).setVisibility(View.VISIBLE);
                                    }
                                }
                                break;
                            case 3: //notes
                                string = c.getString(columnNotes);
                                if (!TextUtils.isEmpty(string)) {
                                    textView = (TextView)newView.findViewById(R.id.textview_item_ie_notes);
                                    textView.setVisibility(View.VISIBLE);
                                    textView.setText(string);
                                } else newView.findViewById(R.id.textview_item_ie_notes).setVisibility(View.GONE);
                                break;
                            // The from/to text goes into the notes view, since the two-line layout
                            // has only that slot.
                            case 4://"to" or "from" account
                                string = c.getString(columnFromTo);
                                if (!TextUtils.isEmpty(string)) {
                                    textView = (TextView)newView.findViewById(R.id.textview_item_ie_notes);
                                    textView.setVisibility(View.VISIBLE);
                                    textView.setText(string);
                                } else newView.findViewById(R.id.textview_item_ie_notes).setVisibility(View.GONE);
                                break;
                        }

                        j++;
                        ((Activity)ctx).runOnUiThread(new Runnable() { @Override public void run() { layoutTransactions.addView(newView); }});
                    } while(c.moveToNext() && j < itemsNumber);
                }
                if(c != null && !c.isClosed()) c.close();
                database.close();
            }
        }

//        -----------------------------
//        - FILL LAST 7 DAYS BARCHART FOR INCOME OR EXPENSE CATEGORY
        private void setChartViews(int mainLoopCounter, int dataType){
            LinearLayout layoutChart;
            if(isLandscape && !twoColumns) layoutChart = (LinearLayout)view.findViewById(internalLayoutId[mainLoopCounter+3]);
            else layoutChart = (LinearLayout)view.findViewById(internalLayoutId[mainLoopCounter]);
            if(layoutChart != null){
                if(clearView) ((Activity)ctx).runOnUiThread(new Runnable() { @Override public void run() {
                    layoutChart.removeAllViews();
                }});
                float val, maxVal = 0;
                final ArrayList<BarEntry> barEntryList = new ArrayList<>();
                boolean diffCurr = sharedPref.getBoolean("accounts_with_different_currency", false);
                int decimalPlaces = sharedPref.getInt("pref_currency_decimal_places", 2);
                Database database;
                // Local calendar, separate from the task's shared field. The x-axis formatter
                // later mutates it on the UI thread.
                Calendar calendar = Calendar.getInstance();
                calendar.set(Calendar.HOUR_OF_DAY, 23);
                calendar.set(Calendar.MINUTE, 59);
                calendar.set(Calendar.SECOND, 59);
                dateTo = calendar.getTimeInMillis();
                // The first window is the 24 hours ending today at 23:59:59. Each pass moves both
                // bounds back by 86,400,000 ms.
                dateFrom = dateTo - 86400000; //subtract 1 day
                database = new Database(ctx);
                database.open();
                boolean isEmpty = true;
                // Entry x 7 is today and x 1 is six days ago. Values are absolute, so expenses and
                // income both plot upward.
                for(int i=7; i>0; i--){
                    val = Math.abs((float) database.fetchTransactionsValueFiltered(dataType, null, dateFrom, dateTo, null, null, null, diffCurr));
                    // Any nonzero day marks the chart as having data. If all seven are zero, no
                    // chart is added and the card body stays empty.
                    if(val != 0 & isEmpty) isEmpty = false;
                    if(val > maxVal) maxVal = val;
                    barEntryList.add(new BarEntry(i, val));
                    dateFrom -= 86400000; //subtract 1 day
                    dateTo -= 86400000; //subtract 1 day
                }
                database.close();
                final boolean isChartEmpty = isEmpty;
                // The largest daily value is truncated to an int and only picks the value
                // formatter.
                final int yAxisMaxVal = (int)maxVal;
                ((Activity)ctx).runOnUiThread(new Runnable() { @Override public void run() {
                    if(!isChartEmpty){
                        final BarChart barChart = new BarChart(ctx);
                        // Chart height is 130 dp-units, or 180 on a landscape tablet, using
                        // MainActivity's precomputed dp10.
                        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, (!isLandscape) ? MainActivity.dp10 * 13 : MainActivity.dp10 * 18);
                        params.bottomMargin = MainActivity.dp4;
                        barChart.setLayoutParams(params);
                        barChart.setDescription(null);
                        barChart.setDrawBarShadow(false);
                        barChart.setDrawValueAboveBar(true);
                        barChart.setMaxVisibleValueCount(7);
                        barChart.setDoubleTapToZoomEnabled(false);
                        barChart.setTouchEnabled(false);
                        barChart.setDragEnabled(false);
                        barChart.setScaleEnabled(false);
                        barChart.setPinchZoom(false);
                        barChart.getLegend().setEnabled(false);
                        barChart.animateXY(0, 1000);

                        XAxis xAxis = barChart.getXAxis();
                        xAxis.setPosition(XAxis.XAxisPosition.BOTTOM);
                        xAxis.setDrawGridLines(false);
                        xAxis.setAxisLineColor(ContextCompat.getColor(ctx, R.color.black ));
                        xAxis.setAxisLineWidth(1.1f);
                        final SimpleDateFormat shortDateFormatter = setShortDateFormatter();
                        // Labels are computed from now: value 7 gives today and value 1 gives six
                        // days before.
                        xAxis.setValueFormatter(new IAxisValueFormatter() {@Override public String getFormattedValue(float value, AxisBase axis) {
                            calendar.setTimeInMillis(System.currentTimeMillis());
                            calendar.add(Calendar.DATE, -(7-(int)value));
                            return shortDateFormatter.format(calendar.getTimeInMillis());
                        }});

                        YAxis yAxis = barChart.getAxisLeft();
                        yAxis.setEnabled(false);
                        yAxis.setAxisMinimum(0f);

                        barChart.getAxisRight().setEnabled(false);

                        BarDataSet barDataSet = new BarDataSet(barEntryList, ctx.getString(R.string.categories));
                        if(dataType == 1)barDataSet.setColors(new int[] { ContextCompat.getColor(ctx, R.color.green_primary_color) } );
                        else barDataSet.setColors(new int[] { ContextCompat.getColor(ctx, R.color.red_primary_color) } );

                        ArrayList<IBarDataSet> dataSets = new ArrayList<>();
                        dataSets.add(barDataSet);
                        BarData barData = new BarData(dataSets);
                        barData.setBarWidth(0.90f);
                        if(ctx.getResources().getBoolean(R.bool.is_tablet)) barData.setValueTextSize(12);
                        else barData.setValueTextSize(10);
                        // Maxima of 10000 or more use the library's large-value formatter. Below
                        // 1000 with at most two decimals, full currency formatting is used;
                        // otherwise values show without decimals. Example: a maximum of 2500 shows
                        // no decimals.
                        if(yAxisMaxVal >= 10000) barData.setValueFormatter(new LargeValueFormatter());
                        else if(yAxisMaxVal < 1000 && decimalPlaces <= 2) barData.setValueFormatter(new IValueFormatter() {@Override public String getFormattedValue(float value, Entry entry, int dataSetIndex, ViewPortHandler viewPortHandler) {
                            return MainActivity.formatValue(ctx, value);
                        }});
                        else barData.setValueFormatter(new IValueFormatter() {@Override public String getFormattedValue(float value, Entry entry, int dataSetIndex, ViewPortHandler viewPortHandler) {
                            return MainActivity.formatValueNoDecimals(ctx, value);
                        }});
                        barChart.setData(barData);
                        barChart.zoomToCenter(1.0001f, 1.0001f);

                        layoutChart.addView(barChart);
                    }
                }});
            }
        }

        private SimpleDateFormat setShortDateFormatter(){
            String dateFormat;
            // Date-format preferences 0 to 5 give day/month labels, and others month/day.
            // SimpleDateFormat uses the default locale.
            if(sharedPref.getInt("pref_date_format", 0) < 6) dateFormat = "dd/MM";
            else dateFormat = "MM/dd";
            return new SimpleDateFormat(dateFormat);
        }
    }


//    -----------------------------
//    - INNER CLASS
//    - FRAGMENT TO SHOW A MESSAGE
    public static class Fragment_Overview_Message extends Fragment {
        /**
         * Shows one of three fixed messages picked by an argument code. An unknown code pops
         * itself at once.
         */
        private Context ctx;
        private int message;

        @Override public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
            ctx = getActivity();
            setHasOptionsMenu(true);
            // Message code from VARIABLE_1. A missing argument gives 0, which falls to the default
            // case. getArguments must not be null.
            message = getArguments().getInt("com.valrotor.easybudget.VARIABLE_1", 0);
            return inflater.inflate(R.layout.fragment_message, container, false);
        }

        @Override public void onViewCreated(View view, Bundle savedInstanceState) {
            super.onViewCreated(view, savedInstanceState);
            // On tablets the message box gets a layout weight by orientation and screen size: 5 or
            // 6 in landscape, 2 or 3 in portrait, where the inner box also gets weight 8.
            if(ctx.getResources().getBoolean(R.bool.is_tablet)){
                if(ctx.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE){
                    if(ctx.getResources().getBoolean(R.bool.is_tablet_10inches)) view.findViewById(R.id.linearlayout_message_external).setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 5f));
                    else view.findViewById(R.id.linearlayout_message_external).setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 6f));
                } else {
                    if(ctx.getResources().getBoolean(R.bool.is_tablet_10inches)) view.findViewById(R.id.linearlayout_message_external).setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 2f));
                    else view.findViewById(R.id.linearlayout_message_external).setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 3f));
                    view.findViewById(R.id.linearlayout_message_internal).setLayoutParams(new LinearLayout.LayoutParams(0, 	ViewGroup.LayoutParams.MATCH_PARENT, 8f));
                }
            }
            String pageColor = ctx.getSharedPreferences("com.valrotor.easybudget.SHAREDPREFERENCE_FILE", Context.MODE_PRIVATE).getString("overview_page_color", "blue");
            // The drawer toggle is turned off while the message is shown.
            MainActivity.mActionBarDrawerToggle.setDrawerIndicatorEnabled(false);
            ViewColors viewColors = new ViewColors(ctx);
            viewColors.setToolbarColors(MainActivity.mToolbar, pageColor, true);
            Button button = (Button)view.findViewById(R.id.button_message_ok);
            button.setTextColor(ContextCompat.getColor(ctx, R.color.white));
            // setBackground exists from Jelly Bean on; older devices use the deprecated setter.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) button.setBackground(ContextCompat.getDrawable(ctx, R.drawable.button_blue));
            else button.setBackgroundDrawable(ctx.getResources().getDrawable(R.drawable.button_blue));

            TextView mTextView = (TextView)view.findViewById(R.id.textview_message_text);
            switch (message){
                case 1:
                    mTextView.setText(ctx.getString(R.string.thanks));
                    break;
                case 2:
                    // Message 2 enlarges the box to weight 10 in portrait. When the text has a
                    // line break, its first line is set in bold.
                    if(ctx.getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) view.findViewById(R.id.linearlayout_message_external).setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 10f));
                    String text = ctx.getString(R.string.remember_autobackup_and_reminder);
                    if(text.contains("\n")){
                        String[] split = text.split("\n");
                        SpannableString span = new SpannableString(text);
                        span.setSpan(new StyleSpan(Typeface.BOLD), 0, split[0].length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                        mTextView.setText(span);
                    }else mTextView.setText(text);
                    break;
                case 3:
                    mTextView.setText(ctx.getString(R.string.become_pro_user));
                    // Message 3 is skipped by popping the back stack when the user is already a
                    // pro user.
                    if(PurchasesValidation.isProUser) ((FragmentActivity)ctx).getSupportFragmentManager().popBackStack();
                    break;
                default:
                    ((FragmentActivity)ctx).getSupportFragmentManager().popBackStack();
                    break;
            }
        }

        /**
         * The overview's menu stays inflated while this fragment is shown, so its help and sync
         * items are hidden here.
         */
        @Override public void onPrepareOptionsMenu(Menu menu) {
            super.onPrepareOptionsMenu(menu);
            MenuItem menuItem;
            menuItem = menu.findItem(R.id.action_overview_help);
            if(menuItem != null) menuItem.setVisible(false);
            menuItem = menu.findItem(R.id.action_overview_sync);
            if(menuItem != null) menuItem.setVisible(false);
        }
    }
}
