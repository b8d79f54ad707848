/*
 * Builds the charts screen: a setup form where the user picks a Categories or Time chart, a date
 * range, an account and chart options, and then pushes a result fragment that draws the chart. The
 * two tabs swap a child layout into a frame container, and showSelectedDate snaps each picked date
 * to day, week or month boundaries. On button press, showChartPage saves the choices to the shared
 * preferences file and adds Fragment_Chart_Categories or Fragment_Chart_Time to
 * fragment_container_internal on the back stack. Both nested chart fragments load their numbers
 * from Database inside AsyncTasks and draw MPAndroidChart views on the UI thread. The static
 * dateFrom, dateTo and mLastClickTime fields are shared by every instance and by the nested
 * fragments, so the range must be set before a chart fragment starts. An interstitial ad is loaded
 * when the view is created and may be shown after a chart is opened.
 */
package com.valrotor.easybudget;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.DatePickerDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.database.Cursor;
import android.graphics.Rect;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.SystemClock;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.design.widget.NavigationView;
import android.support.design.widget.Snackbar;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.content.ContextCompat;
import android.support.v4.view.GravityCompat;
import android.support.v4.widget.DrawerLayout;
import android.support.v4.widget.TextViewCompat;
import android.support.v7.app.AppCompatActivity;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.DatePicker;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.Spinner;
import android.widget.TextView;

import com.valrotor.easybudget.earningAndTracking.AnalyticsTracker;
import com.valrotor.easybudget.earningAndTracking.BuildAdMobAdRequest;
import com.valrotor.easybudget.earningAndTracking.PurchasesValidation;
import com.valrotor.easybudget.util.PickersManager;
import com.valrotor.easybudget.util.ViewColors;
import com.github.mikephil.charting.charts.BarChart;
import com.github.mikephil.charting.charts.CombinedChart;
import com.github.mikephil.charting.charts.LineChart;
import com.github.mikephil.charting.charts.PieChart;
import com.github.mikephil.charting.components.AxisBase;
import com.github.mikephil.charting.components.XAxis;
import com.github.mikephil.charting.components.YAxis;
import com.github.mikephil.charting.data.BarData;
import com.github.mikephil.charting.data.BarDataSet;
import com.github.mikephil.charting.data.BarEntry;
import com.github.mikephil.charting.data.CombinedData;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.data.LineData;
import com.github.mikephil.charting.data.LineDataSet;
import com.github.mikephil.charting.data.PieData;
import com.github.mikephil.charting.data.PieDataSet;
import com.github.mikephil.charting.data.PieEntry;
import com.github.mikephil.charting.formatter.IAxisValueFormatter;
import com.github.mikephil.charting.formatter.IFillFormatter;
import com.github.mikephil.charting.formatter.IValueFormatter;
import com.github.mikephil.charting.formatter.LargeValueFormatter;
import com.github.mikephil.charting.highlight.Highlight;
import com.github.mikephil.charting.interfaces.dataprovider.LineDataProvider;
import com.github.mikephil.charting.interfaces.datasets.IBarDataSet;
import com.github.mikephil.charting.interfaces.datasets.ILineDataSet;
import com.github.mikephil.charting.listener.OnChartValueSelectedListener;
import com.github.mikephil.charting.utils.Utils;
import com.github.mikephil.charting.utils.ViewPortHandler;
import com.google.android.gms.ads.InterstitialAd;

import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.text.NumberFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Locale;

/**
 * Setup fragment that owns the tab layout, the date and account pickers and the button that opens
 * a chart. Each tab change inflates a fresh child layout into framelayout_charts_container, so
 * listeners are re-bound to the new views every time. The last choices are kept in the shared
 * preferences file, so reopening the screen restores the last tab, data type, chart type, origin
 * and period.
 */
public class Fragment_Charts extends Fragment{

    /**
     * Which child layout is shown and which result fragment showChartPage pushes. Its name() is
     * stored under "charts_last_section", so valueOf in onCreateView can turn the stored string
     * back into a constant.
     */
    private enum ChartType {CATEGORIES, TIME}

    /**
     * Root of the inflated fragment_charts layout, assigned in onViewCreated. Every findViewById
     * in this class goes through it, including those inside spinner and tab listeners, so no
     * layout method may run before onViewCreated has set it.
     */
    private View view;
    /**
     * Host activity captured in onCreateView. It is used as Context for preferences, resources and
     * the database, and it is cast to AppCompatActivity and FragmentActivity where activity calls
     * are needed.
     */
    private Context ctx;
    /**
     * mLastClickTime is one debounce clock shared by selectDate, showChartPage and the nested
     * fragment's switchChartType and reorderCategories: a tap within 500 ms (600 ms for reorder)
     * of any of them is ignored. mLastReportShowed starts at 0, so the first eligible
     * displayInterstitial call passes the 600000 ms (ten minute) gap check.
     */
    private static long mLastClickTime = 0, mLastReportShowed = 0;
    /**
     * True only between restoring from a saved Bundle and the next layout call. While it is true,
     * showCategoriesChartsLayout and showTimeChartsLayout keep the restored dateFrom instead of
     * recomputing it. Each of them then resets it to false, so later tab switches compute a new
     * range.
     */
    private boolean activityStateRestored;
    /**
     * The tab currently shown. It is restored from the Bundle, from the arguments or from
     * preferences in onCreateView, and it is updated by the tab listener before the matching
     * layout method runs.
     */
    private ChartType chartType;

    /**
     * Start and end of the selected range in epoch milliseconds. Because they are static,
     * Fragment_Chart_Categories' background tasks read them directly, while Fragment_Chart_Time
     * receives copies in its arguments. showSelectedDate is the main writer and snaps them to
     * 00:00:00 and 23:59:59 or to week and month boundaries.
     */
    private static long dateFrom, dateTo;

    /**
     * Static ad object, created only for non-pro users in onCreateView. displayInterstitial
     * touches it only under the same isProUser check, so it is not dereferenced when it was never
     * created.
     */
    private static InterstitialAd interstitial;

    /**
     * Decides which tab to show and the initial dateTo, starts loading the ad, and inflates the
     * container layout. The tabs and child layout are filled later in onViewCreated.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        ctx = getActivity();

        // We prevent the creation of this fragment if the currency formatter is null.
        if (MainActivity.currencyFormatter == null ||
                MainActivity.currency == null || TextUtils.isEmpty(MainActivity.currency)) {
            // When the currency settings are missing, the activity is finished and MainActivity is
            // restarted with CLEAR_TOP. Execution still continues below, so the layout is inflated
            // and returned anyway.
            getActivity().finish();
            Intent intent = new Intent(ctx, MainActivity.class);
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            startActivity(intent);
        }

        //Build the tracker, and send the screen name to analytics.
        AnalyticsTracker.BuildTracker_And_SendScreenName(AnalyticsTracker.TrackerName.APP_TRACKER, ctx, "Fragment Reports");

        // Rotation or process restore: the three keys are the same ones written in
        // onSaveInstanceState. A missing date key yields 0, meaning the epoch start, and
        // activityStateRestored makes the first layout call keep these values.
        if (savedInstanceState != null) {
            chartType = (ChartType) savedInstanceState.getSerializable("com.valrotor.easybudget.VARIABLE_1");
            dateFrom = savedInstanceState.getLong("com.valrotor.easybudget.VARIABLE_2", 0);
            dateTo = savedInstanceState.getLong("com.valrotor.easybudget.VARIABLE_3", 0);
            activityStateRestored = true;
        }
        else {
            // -1 means that no page was requested in the arguments, so the code falls through to
            // the stored preference.
            int passedPage = -1;

            if (getArguments() != null) {
                // A caller can open a specific tab: 0 selects CATEGORIES and 1 selects TIME. Any
                // other value, including the default -1, uses the last used section.
                passedPage =
                        getArguments().getInt("com.valrotor.easybudget.VARIABLE_1", -1);
            }

            //A specific page may be requested in the arguments.
            if (passedPage == 0) {
                this.chartType = ChartType.CATEGORIES;
            }
            else if (passedPage == 1) {
                this.chartType = ChartType.TIME;
            }
            else {
                //If no other option was given, restore the last used page.
                SharedPreferences sharedPref = ctx.getSharedPreferences(
                        "com.valrotor.easybudget.SHAREDPREFERENCE_FILE", 0);

                // valueOf throws IllegalArgumentException when the stored string is not an enum
                // constant name. That case is caught below and falls back to CATEGORIES, so an
                // unknown stored value never prevents the screen from opening.
                try {
                    this.chartType = ChartType.valueOf(sharedPref.
                            getString("charts_last_section", ChartType.CATEGORIES.name()));
                }
                catch (java.lang.IllegalArgumentException ignored) {
                    this.chartType = ChartType.CATEGORIES;
                }
            }
            // Fresh start: the first layout call will derive a new dateFrom from dateTo.
            activityStateRestored = false;

            // The range ends at the current moment. The layout methods compute dateFrom backwards
            // from this value, and showSelectedDate later rounds it to a day, week or month end.
            dateTo = System.currentTimeMillis();
        }

        // The ad is created and loaded only for non-pro users. Loading starts here so that it has
        // had time to finish by the moment displayInterstitial checks isLoaded after a chart is
        // opened.
        if (!PurchasesValidation.isProUser) {
            interstitial = new InterstitialAd(ctx);
            interstitial.setAdUnitId("ca-app-pub-XXXXXXXXXXXXXXXX/XXXXXXXXXX");

            // Create the ad request and begin loading the interstitial.
            interstitial.loadAd(new BuildAdMobAdRequest().createAdRequest());
        }

        // attachToRoot is false because the fragment manager attaches the returned view to the
        // container itself.
        return inflater.inflate(R.layout.fragment_charts,
                container, false);
    }

    /**
     * Sets up the drawer item, toolbar and tabs, binds the show button, and then draws the child
     * layout for chartType. Runs after onCreateView, so chartType and the dates are already
     * decided.
     */
    @Override
    public void onViewCreated(View v, Bundle savedInstanceState) {
        super.onViewCreated(v, savedInstanceState);

        // Stored before any layout method runs, because those methods and every listener look
        // views up through this field.
        view = v;

        // Marks the charts entry in the navigation drawer. This requires the host activity to
        // contain navigationview_drawer.
        NavigationView mDrawerNavigationView = (NavigationView) ((AppCompatActivity) ctx).findViewById(R.id.navigationview_drawer);
        mDrawerNavigationView.setCheckedItem(R.id.navigation_item_charts);

        // Restores the hamburger indicator, which the chart result fragments switch off while they
        // are showing.
        MainActivity.mActionBarDrawerToggle.setDrawerIndicatorEnabled(true);

        //Ensure that the tab layout has no shadow on Lollipop and higher platforms
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP)
            MainActivity.mToolbar.setElevation(0);

        //Set proper title bar, color
        MainActivity.mToolbar.setTitle(ctx.getString(R.string.charts));
        // Toolbar colors are fixed to "blue" here, while the result fragments use the
        // "charts_page_color" preference instead.
        ViewColors viewColors = new ViewColors(ctx);
        viewColors.setToolbarColors(MainActivity.mToolbar, "blue", true);

        //Set tab layout
        final TabLayout tabLayout = (TabLayout) view.findViewById(R.id.tablayout_charts_type);
        tabLayout.setTabTextColors(ContextCompat.getColor(ctx, R.color.black_secondary_text), ContextCompat.getColor(ctx, R.color.black_primary_text));
        tabLayout.setSelectedTabIndicatorColor(ContextCompat.getColor(ctx, R.color.blue_primary_color));
        // MainActivity.dp10 is used as a pixel unit, so the minimum width is 200 times that value.
        tabLayout.setMinimumWidth(MainActivity.dp10 * 200);
        // Tabs are removed first so a recreated view does not end up with duplicate tabs. The
        // second addTab argument selects the tab that matches chartType.
        tabLayout.removeAllTabs();
        tabLayout.addTab(tabLayout.newTab().setText(ctx.getString(R.string.categories)).setIcon(R.drawable.ic_style_black_36dp),
                chartType == ChartType.CATEGORIES);
        tabLayout.addTab(tabLayout.newTab().setText(ctx.getString(R.string.time)).setIcon(R.drawable.ic_timelapse_black_36dp),
                chartType == ChartType.TIME);
        // The listener is attached after both tabs are added, so the initial selection above does
        // not trigger it. The first layout is drawn by the call at the end of this method, with
        // resetDates false so a restored or initial dateTo is kept.
        tabLayout.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                //Display the correct layout according to selected tab.
                if (tab.getPosition() == 0) {
                    // Position 0 is the Categories tab. Passing true makes the layout move dateTo
                    // to the current time after dateFrom has been derived.
                    chartType = ChartType.CATEGORIES;
                    showCategoriesChartsLayout(true);
                }
                else {
                    chartType = ChartType.TIME;
                    showTimeChartsLayout(true);
                }

                //Save last used chart type.
                SharedPreferences.Editor editor = ctx.getSharedPreferences(
                        "com.valrotor.easybudget.SHAREDPREFERENCE_FILE", 0).edit();
                // apply() writes asynchronously; onCreateView reads this key back with
                // ChartType.valueOf.
                editor.putString("charts_last_section", chartType.name()).apply();
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {}

            @Override
            public void onTabReselected(TabLayout.Tab tab) {}
        });

        // Set action for the button which is used to start the proper chart.
        view.findViewById(R.id.button_chart_display_selected_chart).setOnClickListener(
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // All validation, preference saving and fragment pushing happen in
                        // showChartPage; this listener only forwards the tap.
                        showChartPage();
                    }
                });

        // Draws the initial child layout without resetting dateTo, so a restored range or the
        // range set in onCreateView survives.
        if (chartType == ChartType.CATEGORIES)
            showCategoriesChartsLayout(false);
        else
            showTimeChartsLayout(false);
    }

    /**
     * Replaces the container's content with the categories form, computes dateFrom from the
     * current dateTo unless state was just restored, checks the radio buttons saved from the last
     * chart, and hands off to setCommonViews. Note the order: dateFrom is derived before
     * resetDates moves dateTo to now at the end.
     */
    private void showCategoriesChartsLayout(boolean resetDates) {
        //Inflate and load right view
        FrameLayout container = (FrameLayout) view.findViewById(R.id.framelayout_charts_container);
        // Clearing the container first drops the other tab's form, so only one child layout exists
        // and the later findViewById calls hit its views.
        container.removeAllViews();
        View childView = getLayoutInflater(null).inflate(R.layout.fragment_charts_categories, null);
        container.addView(childView);

        //Restore settings
        SharedPreferences sharedPref = ctx.getSharedPreferences(
                "com.valrotor.easybudget.SHAREDPREFERENCE_FILE", Context.MODE_PRIVATE);

        // Calculates the start and end dates for the range used in the charts.
        if (!activityStateRestored) {
            // The range start is derived from the current end date rather than from the clock.
            Calendar cal = Calendar.getInstance();
            cal.setTimeInMillis(dateTo);

            // The flag is written in showChartPage when the chosen range started on day 1 of a
            // month. When it is true, dateFrom becomes the first of dateTo's month; for example, a
            // dateTo on the 17th gives the 1st of the same month at 00:00:00.
            if (sharedPref.getBoolean("pref_date_range_start_from_day_1", false)) {
                cal.set(cal.DAY_OF_MONTH, 1);
            }
            else {
                // Set the calendar back to 1 month.
                // If, for example, today is 31 August, this sets the date to be 31 July.
                cal.add(cal.MONTH, -1);
            }
            // We always set the time to be 00:00:00.
            cal.set(Calendar.HOUR_OF_DAY, 0);
            cal.set(Calendar.MINUTE, 0);
            cal.set(Calendar.SECOND, 0);

            // showSelectedDate in setCommonViews rounds this again, to 00:00:00 for the start and
            // 23:59:59 for the end.
            dateFrom = cal.getTimeInMillis();
        }
        else {
            // The restored dateFrom is kept once; clearing the flag makes later tab switches
            // recompute it.
            activityStateRestored = false;
        }

        //Set the last used data type, if possible
        int dataTypePos = sharedPref.getInt("pref_chart_categories_data_type", 0);

        // The stored value is the radio index written by showChartPage: 0 for expenses, 1 for
        // income and 2 for both. A value outside these cases leaves whatever the layout XML checks
        // by default.
        switch(dataTypePos) {
            case 0:
                ((RadioButton) view.findViewById(R.id.radiobutton_charts_categories_show_expenses)).setChecked(true);
                ((RadioButton) view.findViewById(R.id.radiobutton_charts_categories_show_expenses)).setChecked(true);
                break;
            case 1:
                ((RadioButton) view.findViewById(R.id.radiobutton_charts_categories_show_income)).setChecked(true);
                break;
            case 2:
                ((RadioButton) view.findViewById(R.id.radiobutton_charts_categories_show_both)).setChecked(true);
                break;
        }

        //Set the last used chart type
        int chartTypePos = sharedPref.getInt("pref_chart_categories_type", 0);
        // 0 selects pie; any other stored value selects bar, matching the 0/1 values showChartPage
        // writes.
        if (chartTypePos == 0) {
            ((RadioButton) view.findViewById(R.id.radiobutton_charts_categories_type_pie)).setChecked(true);
        }
        else {
            ((RadioButton) view.findViewById(R.id.radiobutton_charts_categories_type_bar)).setChecked(true);
        }

        //Force time to right now.
        if (resetDates)
            dateTo = System.currentTimeMillis();

        //Set views common to every layout
        setCommonViews(childView);
    }

    /**
     * Builds the time form: moves dateTo to now when asked, sets dateFrom 20 months back unless
     * state was restored, sets up the origin and period spinners with their saved positions, hides
     * the credit card note when no cards exist, and then calls setCommonViews. The period
     * spinner's listener recomputes both dates from the clock whenever a period is selected.
     */
    private void showTimeChartsLayout(boolean resetDates) {
        // final because the spinner setup below reads the saved positions from it.
        final SharedPreferences sharedPref = ctx.getSharedPreferences(
                "com.valrotor.easybudget.SHAREDPREFERENCE_FILE", Context.MODE_PRIVATE);

        //Inflate and load right view
        FrameLayout container = (FrameLayout) view.findViewById(R.id.framelayout_charts_container);
        container.removeAllViews();
        View childView = getLayoutInflater(null).inflate(R.layout.fragment_charts_time, null);
        container.addView(childView);

        // Calculates the start and end dates for the range used in the charts.
        if (resetDates)
            dateTo = System.currentTimeMillis();

        // Here dateTo is reset before dateFrom is computed, so on a tab switch the 20-month window
        // ends now. For example, a dateTo on the 10th of a month gives a dateFrom on the 10th of
        // the month twenty months earlier, at 00:00:00.
        if (!activityStateRestored) {
            Calendar cal = Calendar.getInstance();
            cal.setTimeInMillis(dateTo);

            // Set the calendar back to 20 months, starting from the actual date.
            cal.add(Calendar.MONTH, -20);

            cal.set(Calendar.HOUR_OF_DAY, 0);
            cal.set(Calendar.MINUTE, 0);
            cal.set(Calendar.SECOND, 0);

            dateFrom = cal.getTimeInMillis();
        }
        else {
            activityStateRestored = false;
        }

        //Set up spinners
        final String[] originsArray = {ctx.getResources().getString(R.string.expenses), ctx.getResources().getString(R.string.income), ctx.getResources().getString(R.string.both), ctx.getResources().getString(R.string.total)};

        // Origin positions 0 expenses, 1 income, 2 both and 3 total are the same codes
        // Async_DrawTimeChart receives as dataType through showChartPage.
        final Spinner spinnerOrigin = (Spinner) view.findViewById(R.id.spinner_charts_time_displayed_items);

        ArrayAdapter<String> arrayAdapterOrigin = new ArrayAdapter<>(ctx,
                android.R.layout.simple_spinner_item, originsArray);
        arrayAdapterOrigin.setDropDownViewResource(R.layout.item_spinner_textview);
        spinnerOrigin.setAdapter(arrayAdapterOrigin);
        // Android also calls this when the selection is set in code, so setSelection below ends up
        // populating or hiding the category row for the restored origin.
        spinnerOrigin.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // The selected item view can be null, for example when the adapter has no views
                // yet; it is also cast to TextView below, so the body is skipped in that case.
                if (view != null) {

                    //Populate categories spinner only where needed
                    if (position == 0 || position == 1)
                        setSpinnerCategories(Fragment_Charts.this.view, position);
                    else
                        setSpinnerCategories(Fragment_Charts.this.view, -1);

                    SharedPreferences sharedPref = ctx.getSharedPreferences(
                            "com.valrotor.easybudget.SHAREDPREFERENCE_FILE", Context.MODE_PRIVATE);

                    //Save last-used items
                    SharedPreferences.Editor editor = sharedPref.edit();
                    // Saved under the key that is read back a few lines below when the layout is
                    // rebuilt.
                    editor.putInt("charts_time_last_used_type",
                            spinnerOrigin.getSelectedItemPosition()).apply();

                    // Re-applies the app text style to the selected item view, which is inflated
                    // from the platform simple_spinner_item layout.
                    TextViewCompat.setTextAppearance((TextView) view, R.style.Text_Style);
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
            }
        });

        // Set the last used graph type.
        int lastUsedGraphPos = sharedPref.getInt("charts_time_last_used_type", 0);

        // The stored index comes from this same four-item spinner, so it falls within its range.
        spinnerOrigin.setSelection(lastUsedGraphPos);

        // Period positions 0 months, 1 weeks and 2 days are shared with showSelectedDate's
        // intervalType and with Async_DrawTimeChart's period.
        final String[] periodArray = {ctx.getResources().getString(R.string.months), ctx.getResources().getString(R.string.weeks), ctx.getResources().getString(R.string.days)};

        final Spinner spinnerPeriod = (Spinner) view.findViewById(R.id.spinner_charts_time_period);

        ArrayAdapter<String> arrayAdapterPeriod = new ArrayAdapter<>(ctx,
                android.R.layout.simple_spinner_item, periodArray);
        arrayAdapterPeriod.setDropDownViewResource(R.layout.item_spinner_textview);
        spinnerPeriod.setAdapter(arrayAdapterPeriod);
        // Choosing a period rebuilds the range from the clock: dateTo is now, and dateFrom is 20
        // units back in landscape or 15 in portrait. This also runs for the programmatic
        // setSelection below, so the saved period sets the initial range.
        spinnerPeriod.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // Same null guard as the origin spinner, since the item view is cast to TextView
                // below.
                if (view != null) {

                    // The initial 'dateTo' calendar object is used
                    // to save the right ending date to show in the charts.
                    Calendar dateToCalendar = Calendar.getInstance();
                    // The end is always now here, independent of any date the user picked before.
                    dateTo = dateToCalendar.getTimeInMillis();
                    // This is the empty calendar object which is going to be set to the
                    // previous date according with the selection made by the user.
                    Calendar dateFromCalendar = Calendar.getInstance();

                    //Set new default dates according to chosen period
                    switch (position) {
                        // Example: in portrait with weeks selected, dateFrom becomes now minus 15
                        // weeks, and showSelectedDate then snaps it to the first day of that week
                        // at 00:00:00.
                        case 0:
                            if (ctx.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE)
                                dateFromCalendar.add(Calendar.MONTH, -20);
                            else
                                dateFromCalendar.add(Calendar.MONTH, -15);
                            break;
                        case 1:
                            if (ctx.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE)
                                dateFromCalendar.add(Calendar.WEEK_OF_YEAR, -20);
                            else
                                dateFromCalendar.add(Calendar.WEEK_OF_YEAR, -15);
                            break;
                        case 2:
                            if (ctx.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE)
                                dateFromCalendar.add(Calendar.DAY_OF_MONTH, -20);
                            else
                                dateFromCalendar.add(Calendar.DAY_OF_MONTH, -15);
                            break;
                    }
                    // This raw value is immediately normalized by the two showSelectedDate calls
                    // below.
                    dateFrom = dateFromCalendar.getTimeInMillis();

                    // The entire function is called to update the initial and final dates
                    // based on the new selected value.
                    showSelectedDate(0, dateFrom);
                    // The end date is snapped after the start, so month mode computes it from the
                    // period containing now; in week and day modes each date is rounded
                    // independently.
                    showSelectedDate(1, dateTo);

                    SharedPreferences sharedPref = ctx.getSharedPreferences(
                            "com.valrotor.easybudget.SHAREDPREFERENCE_FILE", Context.MODE_PRIVATE);

                    //Save last-used items
                    SharedPreferences.Editor editor = sharedPref.edit();
                    // Read back below, when the layout is rebuilt, to restore the period.
                    editor.putInt("charts_time_last_used_period",
                            spinnerPeriod.getSelectedItemPosition()).apply();

                    TextViewCompat.setTextAppearance((TextView) view, R.style.Text_Style);

                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
            }
        });

        // Set the last used graph type.
        lastUsedGraphPos = sharedPref.getInt("charts_time_last_used_period", 0);

        // Setting the period selection runs the listener above, which overwrites both dates
        // according to that period.
        spinnerPeriod.setSelection(lastUsedGraphPos);

        // Check if the user has credit cards
        Database db = new Database(ctx);
        // The database is opened only long enough to count credit cards and is closed right after.
        db.open();

        Cursor creditCardsCursor = db.fetchCreditCards();
        // With no cards, the note about credit card transactions is hidden; the account spinner
        // listener toggles it again when the selection changes.
        if (creditCardsCursor.getCount() == 0) {
            childView.findViewById(R.id.textview_charts_ccard_transactions_info).setVisibility(View.GONE);
        }
        creditCardsCursor.close();
        db.close();

        // Shared form parts: the two date labels, their pickers and the account spinner.
        setCommonViews(childView);
    }

    /**
     * Fills the category spinner for expenses (0) or income (1) and shows its row; any other
     * value, such as the -1 used for both and total, hides the row. Index 0 is always the "all
     * categories" entry, so showChartPage treats position 0 as no category filter.
     */
    private void setSpinnerCategories(View view, int eitherExpenseOrIncome) {
        //Populate spinner only if a valid argument was passed
        if (eitherExpenseOrIncome == 0 || eitherExpenseOrIncome == 1) {
            // Get categories from database.
            Database db = new Database(ctx);
            db.open();
            // The first argument is the 0/1 origin code passed through from the origin spinner.
            Cursor cursor = db.fetchCategories(eitherExpenseOrIncome, false);

            // One extra slot holds the "all categories" entry at index 0, so category rows start
            // at index 1.
            String[] items = new String[cursor.getCount() + 1];
            items[0] = ctx.getString(R.string.all_categories);

            // Starts at 1 because slot 0 is already filled; with three categories the array ends
            // up with four entries.
            int actualItem = 1;
            // The cursor is converted to a string array since the adapter does not
            // accepts the first as an argument.
            if (cursor.moveToFirst()) {
                // Category names come from the "name" column; the spinner shows, and showChartPage
                // returns, these exact strings.
                int columnIndex = cursor.getColumnIndex("name");
                do {
                    items[actualItem] = cursor.getString(columnIndex);
                    actualItem++;
                } while (cursor.moveToNext());
            }
            cursor.close();
            db.close();

            ArrayAdapter<String> arrayAdapterCategories = new ArrayAdapter<>(ctx,
                    android.R.layout.simple_spinner_item, items);
            arrayAdapterCategories.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);

            // The lookup goes through the view argument, which callers pass as the fragment root,
            // not the spinner's item view.
            final Spinner spinnerCategories = (Spinner) view.findViewById(R.id.spinner_charts_time_category);
            spinnerCategories.setAdapter(arrayAdapterCategories);
            spinnerCategories.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                @Override
                public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                    if (view != null) {
                        TextViewCompat.setTextAppearance((TextView) view, R.style.Text_Style);
                    }
                }

                @Override
                public void onNothingSelected(AdapterView<?> parent) {
                }
            });

            // Shown only when there are categories to pick from the spinner built above.
            view.findViewById(R.id.linearlayout_charts_time_category).setVisibility(View.VISIBLE);
        }
        else {
            // Hidden for the both and total origins, which do not filter by category.
            view.findViewById(R.id.linearlayout_charts_time_category).setVisibility(View.GONE);
        }
    }

    /**
     * Shows and normalizes both dates via showSelectedDate, binds the two labels to the date
     * picker, and fills the account spinner with "all accounts" at index 0 followed by the names
     * of accounts and cards. Called at the end of both layout methods, after dateFrom and dateTo
     * are set.
     */
    private void setCommonViews(View view) {
        //Set the buttons for starting and end date.
        showSelectedDate(0, dateFrom);
        // Calling showSelectedDate, not just formatting, also snaps dateFrom and dateTo to the
        // boundaries of the current chart type and period.
        showSelectedDate(1, dateTo);
        view.findViewById(R.id.textview_charts_date_from).setOnClickListener(
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        selectDate(0);
                    }
                });
        view.findViewById(R.id.textview_charts_date_to).setOnClickListener(
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        selectDate(1);
                    }
                });

        //Set the account label
        TextView textView = (TextView) view.findViewById(R.id.textview_charts_account_text);

        // The label text is built in code, with a colon appended to the string resource.
        textView.setText(ctx.getString(R.string.account) + ":");

        // Get accounts from database.
        final Database db = new Database(ctx);
        db.open();
        // Accounts and credit cards share one list, so a chart can be filtered by a card name as
        // well.
        final Cursor cursor = db.fetchAccountsAndCCards(false);

        // Slot 0 is "all accounts"; showChartPage sends a null account when position 0 is
        // selected.
        String[] items = new String[cursor.getCount() + 1];
        items[0] = ctx.getString(R.string.all_accounts);

        int actualItem = 1;
        // The cursor is converted to a string array since the adapter does not
        // accepts the first as an argument.
        if (cursor.moveToFirst()) {
            int columnIndex = cursor.getColumnIndex("name");
            do {
                items[actualItem] = cursor.getString(columnIndex);
                actualItem++;
            } while (cursor.moveToNext());
        }
        cursor.close();
        db.close();

        // The selected item's text is the account name that showChartPage places in the chart
        // fragment's arguments.
        final Spinner spinnerAccounts = (Spinner) view.findViewById(R.id.spinner_charts_account);

        ArrayAdapter<String> arrayAdapterAccounts = new ArrayAdapter<>(ctx,
                android.R.layout.simple_spinner_item, items);
        arrayAdapterAccounts.setDropDownViewResource(R.layout.item_spinner_textview);
        spinnerAccounts.setAdapter(arrayAdapterAccounts);
        // On the time tab, the credit card note follows the account choice: it is shown for "all
        // accounts" only when cards exist, and hidden for a single account.
        spinnerAccounts.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                if (view != null) {
                    // On the categories layout this branch is skipped; the note is only checked in
                    // the time form.
                    if (chartType == ChartType.TIME) {
                        // With all accounts selected, show the credit card info only if credit cards exist.
                        if (position == 0) {
                            Database db = new Database(ctx);
                            db.open();

                            Cursor creditCardsCursor = db.fetchCreditCards();
                            if (creditCardsCursor.getCount() == 0) {
                                // Fragment_Charts.this.view is needed because the listener's view
                                // parameter, the spinner item view, hides the field.
                                Fragment_Charts.this.view.findViewById(R.id.textview_charts_ccard_transactions_info).setVisibility(View.GONE);
                            }
                            else {
                                Fragment_Charts.this.view.findViewById(R.id.textview_charts_ccard_transactions_info).setVisibility(View.VISIBLE);
                            }
                            creditCardsCursor.close();
                            db.close();
                        }
                        else {
                            // With a single account picked, the note is always hidden.
                            Fragment_Charts.this.view.findViewById(R.id.textview_charts_ccard_transactions_info).setVisibility(View.GONE);
                        }
                    }
                    // The item view is restyled after selection, as in the other spinners.
                    TextViewCompat.setTextAppearance((TextView) view, R.style.Text_Style);
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {}
        });
    }

    /**
     * Saves the tab and both dates under the keys onCreateView reads back; the spinner and radio
     * choices are restored from preferences instead.
     */
    @Override
    public void onSaveInstanceState(Bundle savedInstanceState) {
        super.onSaveInstanceState(savedInstanceState);

        // Serializable is used so that getSerializable can cast the value back to ChartType.
        savedInstanceState.putSerializable("com.valrotor.easybudget.VARIABLE_1", chartType);
        savedInstanceState.putLong("com.valrotor.easybudget.VARIABLE_2", dateFrom);
        savedInstanceState.putLong("com.valrotor.easybudget.VARIABLE_3", dateTo);
    }

    // 0 for 'from' date, 1 for 'to' date.
    private void selectDate(int type) {
        // Shared 500 ms debounce, so a quick double tap cannot open two pickers.
        if (SystemClock.elapsedRealtime() - mLastClickTime < 500)
            return;
        mLastClickTime = SystemClock.elapsedRealtime();

        long timeInMillis;
        int callerId;
        String tag;
        // 0 picks the start date and 1 the end date; the tag set here comes back through the
        // DatePicker view in onDateSetListener.
        if (type == 0) {
            timeInMillis = dateFrom;
            callerId = 2;
            tag = "From";
        }
        else {
            timeInMillis = dateTo;
            callerId = 3;
            tag = "To";
        }

        // The picker opens at the current value of the chosen date, in the blue picker theme,
        // inside fragment_container_internal.
        PickersManager.showDatePicker(ctx, timeInMillis, tag,
                onDateSetListener, R.style.DataPicker_Theme_Blue,
                callerId, R.id.fragment_container_internal, false);
    }

    /**
     * Parses a decimal millisecond string and forwards it to the long overload; a non-numeric
     * string throws NumberFormatException.
     */
    protected void showSelectedDate(int type, String string) {
        showSelectedDate(type, Long.parseLong(string));
    }

    /**
     * Writes dateFrom (type 0) or dateTo (type 1) after snapping dateInMillis to a boundary, and
     * updates the matching label. On the categories tab the start becomes 00:00:00 and the end
     * 23:59:59 of the chosen day. On the time tab the date is first limited to now and then
     * rounded to the month, week or day selected in the period spinner.
     */
    protected void showSelectedDate(int type, long dateInMillis) {
        Calendar cal = Calendar.getInstance();
        cal.setTimeInMillis(dateInMillis);

        // This is the start-date label; it is also where showChartPage puts its range error, so
        // clearing the error on every call removes a stale message after any date change.
        final TextView textView = (TextView) view.findViewById(R.id.textview_charts_date_from);
        textView.setError(null);
        // Categories mode rounds only the time of day; the date itself is kept.
        if (chartType == ChartType.CATEGORIES) {
            if (type == 0) {
                cal.set(Calendar.HOUR_OF_DAY, 0);
                cal.set(Calendar.MINUTE, 0);
                cal.set(Calendar.SECOND, 0);

                // Example: any time on a given day becomes that day's 00:00:00.
                dateFrom = cal.getTimeInMillis();
                textView.setText(MainActivity.formatDate(ctx, dateFrom));
            }
            else {
                // The end of the chosen day at 23:59:59, so transactions during that whole day
                // fall inside the range.
                cal.set(Calendar.HOUR_OF_DAY, 23);
                cal.set(Calendar.MINUTE, 59);
                cal.set(Calendar.SECOND, 59);

                dateTo = cal.getTimeInMillis();
                ((TextView) view.findViewById(R.id.textview_charts_date_to)).setText(MainActivity.formatDate(ctx, dateTo));
            }
        }
        else {
            // If the selected date is after today, take the current time in milliseconds.
            if (dateInMillis > System.currentTimeMillis())
                cal.setTimeInMillis(System.currentTimeMillis());
            else
                cal.setTimeInMillis(dateInMillis);

            // These 23:59:59 values apply to the day period; the month and week cases below
            // overwrite the time.
            cal.set(Calendar.HOUR_OF_DAY, 23);
            cal.set(Calendar.MINUTE, 59);
            cal.set(Calendar.SECOND, 59);

            // Get the selected time period.
            Spinner spinner = (Spinner) view.findViewById(R.id.spinner_charts_time_period);
            // Returns -1 when the spinner has no selection; then no case below matches and neither
            // date changes.
            int intervalType = spinner.getSelectedItemPosition();

            // The starting date is set according to the 'first day of month' app preference,
            // the ending date is computed accordingly to the starting date.
            switch (intervalType) {
                // Month mode ties both dates to the same period that contains the chosen day,
                // using the "pref_first_day_of_month" day as the period's start.
                case 0:
                    SharedPreferences sharedPref = ctx.getSharedPreferences(
                            "com.valrotor.easybudget.SHAREDPREFERENCE_FILE", Context.MODE_PRIVATE);

                    // Month and year format according to the date format preference.
                    SimpleDateFormat monthYearFormat = new SimpleDateFormat();
                    // Preference values 3 and 9 select year-first labels; every other value shows
                    // month first.
                    int datePref = sharedPref.getInt("pref_date_format", 0);
                    if (datePref == 3 || datePref == 9)
                        monthYearFormat.applyPattern("yyyy/MMMM");
                    else
                        monthYearFormat.applyPattern("MMMM/yyyy");

                    // Get the appropriate 'first day of month' from the shared preferences file.
                    int monthDayFrom = sharedPref.getInt("pref_first_day_of_month", 1);
                    // If today's date is lower than the first day of month preference,
                    // i.e. if today's date is the 11th March and the preference is the 14th,
                    // we set the date to be February, 14th, and we do the usual operations.
                    if (cal.get(Calendar.DAY_OF_MONTH) < monthDayFrom) {
                        // Example with the preference at 14: a chosen day of the 11th moves back a
                        // month, so the period starts on the 14th of the previous month.
                        cal.add(Calendar.MONTH, -1);
                    }
                    // On or after the preferred day, the period starts in the same month.
                    cal.set(Calendar.DAY_OF_MONTH, monthDayFrom);
                    // We set the time to be 00:00:00.
                    cal.set(Calendar.HOUR_OF_DAY, 0);
                    cal.set(Calendar.MINUTE, 0);
                    cal.set(Calendar.SECOND, 0);
                    // The start label shows only the month and year, while the full range appears
                    // in the range text below.
                    if (type == 0) {
                        dateFrom = cal.getTimeInMillis();
                        textView.setText(monthYearFormat.format(dateFrom));
                    }
                    else {
                        // In order to set the right ending date according to the starting one,
                        // add one month and subtract a second from the starting date.
                        cal.add(Calendar.MONTH, 1);
                        cal.add(Calendar.SECOND, -1);

                        // Example: a period starting on the 14th at 00:00:00 ends on the 13th of
                        // the next month at 23:59:59.
                        dateTo = cal.getTimeInMillis();
                        ((TextView) view.findViewById(R.id.textview_charts_date_to)).setText(monthYearFormat.format(dateTo));
                    }

                    // The range line shows both exact dates, because the month labels hide which
                    // days the custom month start produces.
                    String dateRangeString = String.format("%s %s - %s %s", ctx.getString(R.string.from_colon_time), MainActivity.formatDate(ctx, dateFrom), ctx.getString(R.string.to_colon_time), MainActivity.formatDate(ctx, dateTo));

                    TextView textViewDateRange = (TextView) view.findViewById(R.id.textview_charts_date_range);
                    // Only month mode shows this line; the week and day cases hide it.
                    textViewDateRange.setVisibility(View.VISIBLE);
                    textViewDateRange.setText(dateRangeString);
                    break;
                // Week mode snaps to the week containing the chosen day, with the first weekday
                // taken from the preference.
                case 1:
                    // The SharedPreference 'pref_first_day_of_week' is used to set the first
                    // day of week (from Sunday to Saturday or from Monday to Sunday).
                    if (ctx.getSharedPreferences("com.valrotor.easybudget.SHAREDPREFERENCE_FILE", Context.MODE_PRIVATE).getInt("pref_first_day_of_week", 0) == 0) {
                        // Use always international calendar (1st day of week is monday)
                        cal = Calendar.getInstance(cal.getTimeZone(), Locale.UK);
                    }
                    else {
                        // Use always US-like calendar (1st day of week is sunday)
                        cal = Calendar.getInstance(cal.getTimeZone(), Locale.US);
                    }

                    // Add the time in milliseconds to set the date correctly, according to
                    // the first day of week.
                    cal.setTimeInMillis(Math.min(dateInMillis, System.currentTimeMillis()));
                    // Setting DAY_OF_WEEK to the calendar's first weekday moves back within the
                    // current week. Example with the UK locale: a chosen Thursday becomes the
                    // Monday of that week.
                    cal.set(Calendar.DAY_OF_WEEK, cal.getFirstDayOfWeek());
                    cal.set(Calendar.HOUR_OF_DAY, 0);
                    cal.set(Calendar.MINUTE, 0);
                    cal.set(Calendar.SECOND, 0);

                    // Both dates are snapped the same way, so the start is the first weekday and
                    // the end is derived from it.
                    if (type == 0) {
                        dateFrom = cal.getTimeInMillis();
                        textView.setText(MainActivity.formatDate(ctx, dateFrom));
                    }
                    else {
                        // The ending date is the last day of the week at 23:59:59.
                        cal.add(Calendar.DAY_OF_MONTH, 6);
                        cal.set(Calendar.HOUR_OF_DAY, 23);
                        cal.set(Calendar.MINUTE, 59);
                        cal.set(Calendar.SECOND, 59);

                        // First weekday plus six days at 23:59:59; for a week starting on Monday,
                        // this is the Sunday.
                        dateTo = cal.getTimeInMillis();
                        ((TextView) view.findViewById(R.id.textview_charts_date_to)).setText(MainActivity.formatDate(ctx, dateTo));
                    }
                    // The exact week is visible in the two labels, so the range line is hidden.
                    view.findViewById(R.id.textview_charts_date_range).setVisibility(View.GONE);
                    break;
                case 2:
                    // Day mode keeps the chosen day and only sets the time: 00:00:00 for the start
                    // and 23:59:59 for the end.
                    if (type == 0) {
                        cal.set(Calendar.HOUR_OF_DAY, 0);
                        cal.set(Calendar.MINUTE, 0);
                        cal.set(Calendar.SECOND, 0);

                        dateFrom = cal.getTimeInMillis();
                        textView.setText(MainActivity.formatDate(ctx, dateFrom));
                    }
                    else {
                        cal.set(Calendar.HOUR_OF_DAY, 23);
                        cal.set(Calendar.MINUTE, 59);
                        cal.set(Calendar.SECOND, 59);

                        dateTo = cal.getTimeInMillis();
                        ((TextView) view.findViewById(R.id.textview_charts_date_to)).setText(MainActivity.formatDate(ctx, dateTo));
                    }
                    view.findViewById(R.id.textview_charts_date_range).setVisibility(View.GONE);
                    break;
            }
        }
    }

    /**
     * Validates the range, collects the account, saves the form choices and pushes the chart
     * fragment for the current tab, then may show an interstitial. If dateFrom is after dateTo, it
     * only sets an error on the start-date label.
     */
    private void showChartPage() {

        // Launch the right graph after the button is pressed.
        if (SystemClock.elapsedRealtime() - mLastClickTime < 500)
            return;
        mLastClickTime = SystemClock.elapsedRealtime();

        // To prevent graph creation if the first date is after the second date.
        if (dateFrom <= dateTo) {
            // null means all accounts; the chart fragments read it with a null default.
            String account = null;
            final Spinner spinnerAccounts = (Spinner) view.findViewById(R.id.spinner_charts_account);
            // Position 0 is the "all accounts" entry added in setCommonViews.
            if (spinnerAccounts.getSelectedItemPosition() != 0) {
                account = spinnerAccounts.getSelectedItem().toString();
            }

            //Remember whether the date range starts on the first day of the month
            Calendar cal = Calendar.getInstance();
            // day is read before setTimeInMillis, so it holds today's day of the month while cal
            // then holds dateFrom.
            int day = cal.get(Calendar.DAY_OF_MONTH);
            cal.setTimeInMillis(dateFrom);
            SharedPreferences.Editor editor = ctx.getSharedPreferences(
                    "com.valrotor.easybudget.SHAREDPREFERENCE_FILE", Context.MODE_PRIVATE).edit();

            // Remembers how the categories range started, for showCategoriesChartsLayout: starting
            // on day 1 sets the flag, and starting on today's day of the month clears it. Example
            // with today the 17th: a start on the 1st gives true, a start on the 17th gives false,
            // and a start on the 5th leaves the flag unchanged.
            if (chartType == ChartType.CATEGORIES) {
                if (cal.get(Calendar.DAY_OF_MONTH) == 1) {
                    editor.putBoolean("pref_date_range_start_from_day_1", true);
                }
                else {
                    if (cal.get(Calendar.DAY_OF_MONTH) == day) {
                        editor.putBoolean("pref_date_range_start_from_day_1", false);
                    }
                }
            }

            // Reads the two radio groups, saves their positions for the next visit, and passes
            // them as the chart fragment's VARIABLE_1 (data type) and VARIABLE_2 (pie or bar).
            if (chartType == ChartType.CATEGORIES) {
                //Retrieve user choices for data and chart type from view and save them in settings file
                int dataTypePos;
                RadioGroup radioGroupData = (RadioGroup) view.findViewById(R.id.radiogroup_charts_categories_1);
                if (radioGroupData.getCheckedRadioButtonId() == R.id.radiobutton_charts_categories_show_expenses)
                    dataTypePos = 0;
                else if (radioGroupData.getCheckedRadioButtonId() == R.id.radiobutton_charts_categories_show_income)
                    dataTypePos = 1;
                else
                    dataTypePos = 2;
                editor.putInt("pref_chart_categories_data_type", dataTypePos);

                int chartTypePos;
                RadioGroup radioGroupType = (RadioGroup) view.findViewById(R.id.radiogroup_charts_categories_2);
                if (radioGroupType.getCheckedRadioButtonId() == R.id.radiobutton_charts_categories_type_pie)
                    chartTypePos = 0;
                else
                    chartTypePos = 1;
                editor.putInt("pref_chart_categories_type", chartTypePos);

                //Add the fragment for the selected chart type
                Fragment fragment = new Fragment_Chart_Categories();
                // Only the choices and the account go in the arguments; the categories tasks read
                // the range from the static dateFrom and dateTo.
                Bundle arguments = new Bundle();
                arguments.putInt("com.valrotor.easybudget.VARIABLE_1", dataTypePos);
                arguments.putInt("com.valrotor.easybudget.VARIABLE_2", chartTypePos);
                arguments.putString("com.valrotor.easybudget.ACCOUNT", account);
                fragment.setArguments(arguments);
                // Added, not replaced, under the back stack name that
                // Fragment_Chart_Categories.onOptionsItemSelected requires at the top of the stack
                // before it acts on menu taps.
                getActivity().getSupportFragmentManager().beginTransaction()
                        .add(R.id.fragment_container_internal, fragment)
                        .addToBackStack("fragment_charts_categories")
                        .commit();
            }
            else {
                // Get the origin type for which we are going to draw the graph.
                int itemOriginType;
                Spinner spinner = (Spinner) view.findViewById(R.id.spinner_charts_time_displayed_items);
                // The origin position becomes Async_DrawTimeChart's dataType: 0 expenses, 1
                // income, 2 both, 3 total.
                itemOriginType = spinner.getSelectedItemPosition();
                String category = null;
                // Get the category in the category spinner if the selected origin type is 'Income'
                // or 'Expenses'.
                if (itemOriginType == 0 || itemOriginType == 1) {
                    // A category is sent only when a real category is selected; position 0, "all
                    // categories", leaves it null.
                    Spinner spinnerCategory = (Spinner) view.findViewById(R.id.spinner_charts_time_category);
                    if (spinnerCategory.getSelectedItemPosition() != 0 &&
                            spinnerCategory.getSelectedItem() != null) {
                        category = spinnerCategory.getSelectedItem().toString();
                    }
                }
                // Get the selected time span to be used in the graph.
                int itemTimePeriodType;
                Spinner spinner1 = (Spinner) view.findViewById(R.id.spinner_charts_time_period);
                // The period position (0 months, 1 weeks, 2 days) becomes Async_DrawTimeChart's
                // period.
                itemTimePeriodType = spinner1.getSelectedItemPosition();

                // Call the correct fragment, which has the task of drawing the chart.
                Fragment fragment = new Fragment_Chart_Time();
                // The time chart gets copies of the dates, so later changes to the static fields
                // do not affect a chart that is already open.
                Bundle arguments = new Bundle();
                arguments.putString("com.valrotor.easybudget.ACCOUNT", account);
                arguments.putString("com.valrotor.easybudget.CATEGORY", category);
                arguments.putInt("com.valrotor.easybudget.VARIABLE_1", itemOriginType);
                arguments.putInt("com.valrotor.easybudget.VARIABLE_2", itemTimePeriodType);
                arguments.putLong("com.valrotor.easybudget.VARIABLE_3", dateFrom);
                arguments.putLong("com.valrotor.easybudget.VARIABLE_4", dateTo);
                fragment.setArguments(arguments);
                // No back stack name here, so Fragment_Chart_Categories' top-of-stack check does
                // not match while this fragment is on top.
                getActivity().getSupportFragmentManager().beginTransaction()
                        .add(R.id.fragment_container_internal, fragment)
                        .addToBackStack(null)
                        .commit();
            }

            //Save changes
            editor.apply();

            // Called only after a chart was pushed; an invalid range does not count toward the ad.
            displayInterstitial();
        }
        else {
            // The error appears on the start label; showSelectedDate clears it on the next date
            // change.
            TextView textView = (TextView) view.findViewById(R.id.textview_charts_date_from);
            textView.setError(ctx.getString(R.string.date_from_greater_than_date_to));
        }
    }

    /**
     * Handles the date chosen in the picker: it builds a calendar for that day and routes it to
     * showSelectedDate, which fixes the time of day and snaps it to the current period.
     */
    private final DatePickerDialog.OnDateSetListener onDateSetListener = new DatePickerDialog.OnDateSetListener() {
        public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
            // Starts from now, so hour and minute hold the current time until showSelectedDate
            // overwrites them.
            Calendar cal = Calendar.getInstance();
            cal.set(Calendar.YEAR, year);
            cal.set(Calendar.MONTH, monthOfYear);
            cal.set(Calendar.DAY_OF_MONTH, dayOfMonth);

            int dateType;
            // The tag is "From" or "To", as set in selectDate; anything other than "From" is
            // treated as the end date.
            if (view.getTag().equals("From"))
                dateType = 0;
            else
                dateType = 1;

            // Writing through showSelectedDate keeps picked dates snapped just like the defaults.
            showSelectedDate(dateType, cal.getTimeInMillis());

        }
    };

    /**
     * Shows the interstitial to non-pro users once they have more than 100 accesses, at most once
     * every ten minutes. When the ad has not loaded and there is no active network, it pushes a
     * message fragment instead. Either way the ten-minute timer restarts.
     */
    private void displayInterstitial() {
        SharedPreferences sharedPref = ctx.getSharedPreferences(
                "com.valrotor.easybudget.SHAREDPREFERENCE_FILE", Context.MODE_PRIVATE);
        // interstitial is created only under the same check in onCreateView.
        if (!PurchasesValidation.isProUser) {
            //Show the interstitial after more than 100 accesses,
            //at most once every 10 minutes.
            if (sharedPref.getInt("number_of_accesses", 1) > 100
                    && System.currentTimeMillis() - mLastReportShowed > 600000) {
                // isLoaded is false while the request from onCreateView is still loading or if it
                // failed.
                if (interstitial.isLoaded()) {
                    interstitial.show();
                    //Build the tracker, and send the screen name to analytics.
                    AnalyticsTracker.BuildTracker_And_SendScreenName(AnalyticsTracker.TrackerName.APP_TRACKER, ctx, "InterstitialBanner Screen");
                }
                else {
                    //If not connected to the Internet, prompt the user.
                    ConnectivityManager connectivityManager = (ConnectivityManager) ctx.getSystemService(Context.CONNECTIVITY_SERVICE);
                    NetworkInfo activeNetInfo = connectivityManager.getActiveNetworkInfo();
                    // No active network, or one that is not connected, triggers the message asking
                    // to switch the connection on.
                    if (activeNetInfo == null || !activeNetInfo.isConnected()) {
                        Fragment fragment = new Fragment_Charts_Message();

                        getActivity().getSupportFragmentManager().beginTransaction()
                                .add(R.id.fragment_container_internal, fragment)
                                .addToBackStack("keep_up_arrow")
                                .commit();
                    }
                }
                // Set even when nothing was shown, so the next chart opened within ten minutes
                // skips this whole block.
                mLastReportShowed = System.currentTimeMillis();
            }
        }
    }

    /**
     * Pushed by displayInterstitial under the back stack name "keep_up_arrow"; it fills the
     * generic message layout with the text asking the user to switch on the connection.
     */
    @SuppressWarnings("CanBeFinal")
    public static class Fragment_Charts_Message extends Fragment {

        /**
         * Set in onCreateView and used in onViewCreated to read the string resource.
         */
        private Context ctx;

        @Override
        public View onCreateView(LayoutInflater inflater, ViewGroup container,
                                 Bundle savedInstanceState) {
            ctx = getActivity();

            return inflater.inflate(R.layout.fragment_message, container, false);
        }

        @Override
        public void onViewCreated(View view, Bundle savedInstanceState) {
            super.onViewCreated(view, savedInstanceState);

            // The layout's single text view receives the message; nothing else is configured.
            TextView textView = (TextView) view.findViewById(R.id.textview_message_text);
            textView.setText(ctx.getString(R.string.switch_on_connection));
        }

    }

    /**
     * Shows per-category totals for expenses or income, or income against expenses, as a pie or
     * bar chart. Its static dataType and chartType are shared by every instance and come from the
     * arguments. Async_RetrieveData or Async_RetrieveTotalIEData fills the three parallel lists,
     * draws the chart, and then starts a legend task; the pie legend in turn starts the animated
     * total. The menu flips between pie and bar, or between alphabetical and value order, using
     * the same shared debounce clock as Fragment_Charts.
     */
    @SuppressWarnings("CanBeFinal")
    public static class Fragment_Chart_Categories extends Fragment {

        // 0 is for the 'Expenses' selection, 1 is for 'Income' and 2
        // is for the comparison between them.
        // The chart type is for pie or bar chart.
        private static int dataType, chartType;
        private String account;
        private Context ctx;
        private View view;

        /**
         * ALPHABETICAL keeps the order in which category rows come from the database cursor; VALUE
         * sorts by total, largest first.
         */
        private enum CategoryOrder {ALPHABETICAL, VALUE};

        /**
         * namesCategories, pieEntryList and barEntryList are parallel: index i holds one
         * category's name, pie slice and bar. Each PieEntry stores i as its data, and each
         * BarEntry uses i as its x, so formatters and listeners map an entry back to its name.
         */
        protected final ArrayList<String> namesCategories = new ArrayList<>();
        protected final ArrayList<PieEntry> pieEntryList = new ArrayList<>();
        protected final ArrayList<BarEntry> barEntryList = new ArrayList<>();
        /**
         * Toggled by reorderCategories; the default starts every new instance in alphabetical
         * order.
         */
        private CategoryOrder order = CategoryOrder.ALPHABETICAL;

        /**
         * Reads the data type, the chart type and the account from the arguments set in
         * showChartPage. The date range is not in the arguments; the loading tasks use the outer
         * static dateFrom and dateTo.
         */
        @Override
        public View onCreateView(LayoutInflater inflater, ViewGroup container,
                                 Bundle savedInstanceState) {
            ctx = getActivity();

            // Needed for onCreateOptionsMenu to add the pie or bar menu.
            setHasOptionsMenu(true);

            // 0 expenses, 1 income, 2 income against expenses. Stored statically, so the last
            // fragment created decides the value for all instances.
            dataType = getArguments().getInt("com.valrotor.easybudget.VARIABLE_1", 0);
            chartType = getArguments().getInt("com.valrotor.easybudget.VARIABLE_2", 0);
            // null means every account, as sent by showChartPage for "all accounts".
            account = getArguments().getString("com.valrotor.easybudget.ACCOUNT", null);

            return inflater.inflate(R.layout.fragment_charts_show,
                    container, false);
        }

        @Override
        public void onViewCreated(View v, Bundle savedInstanceState) {
            super.onViewCreated(view, savedInstanceState);

            // The AsyncTasks and draw methods all look views up through this field; they are
            // started only below, after it is set.
            view = v;

            // Get the proper page color, and configure the toolbar to show it.
            SharedPreferences sharedPref = ctx.getSharedPreferences(
                    "com.valrotor.easybudget.SHAREDPREFERENCE_FILE", Context.MODE_PRIVATE);
            // The toolbar color comes from the preference, defaulting to "blue";
            // onPrepareOptionsMenu uses the same value for the icons.
            String pageColor = sharedPref.getString("charts_page_color", "blue");

            // Hides the hamburger while the chart is shown; Fragment_Charts turns it back on when
            // its view is created again.
            MainActivity.mActionBarDrawerToggle.setDrawerIndicatorEnabled(false);

            ViewColors viewColors = new ViewColors(ctx);
            viewColors.setToolbarColors(MainActivity.mToolbar, pageColor, true);

            // This is the AsyncTask which retrieves data from the database and organized them
            // for future use with the graphs (pie or bar chart).
            // The total of income and expenses is calculated according to the parameters passed.
            if (dataType == 2) {
                // Mode 2 needs only two totals, so it skips the per-category queries. Both tasks
                // draw the chart when they finish.
                new Async_RetrieveTotalIEData().execute();
            } else {
                new Async_RetrieveData().execute();
            }

            // The title depends only on the data type, not on the account or the range.
            TextView textView = (TextView) view.findViewById(R.id.textview_chart_show_title);
            if (dataType == 0) {
                textView.setText(ctx.getString(R.string.expenses_for_categories));
            } else if (dataType == 1) {
                textView.setText(ctx.getString(R.string.incomes_for_categories));
            } else {
                textView.setText(ctx.getString(R.string.incomes_and_expenses));
            }
        }

        /**
         * Each menu holds the button to switch to the other chart type; switchChartType
         * invalidates the menu, so it is rebuilt for the new chartType.
         */
        @Override
        public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
            if (chartType == 0) {
                inflater.inflate(R.menu.menu_charts_pie_chart, menu);
            } else {
                inflater.inflate(R.menu.menu_charts_bar_chart, menu);
            }
            super.onCreateOptionsMenu(menu, inflater);
        }

        /**
         * Hides the chart items while the navigation drawer is open and tints their icons with the
         * page color otherwise. The reorder item is always hidden in mode 2, where there are only
         * two fixed entries.
         */
        @Override
        public void onPrepareOptionsMenu(Menu menu) {
            super.onPrepareOptionsMenu(menu);

            // Get the proper color.
            SharedPreferences sharedPref = ctx.getSharedPreferences(
                    "com.valrotor.easybudget.SHAREDPREFERENCE_FILE", Context.MODE_PRIVATE);

            String pageColor = sharedPref.getString("charts_page_color", "blue");

            //Set color for toolbar's icons
            ViewColors viewColors = new ViewColors(ctx);

            DrawerLayout mDrawerLayout = ((DrawerLayout) getActivity().findViewById(R.id.drawer_layout));
            // Reflects the drawer's state at the moment the menu is prepared.
            boolean drawerOpen = mDrawerLayout.isDrawerOpen(GravityCompat.START);

            MenuItem menuItem = menu.findItem(R.id.action_charts_reorder_categories);
            if (menuItem != null) {
                // In mode 2 the two fixed slices, income then expenses, have no order to change.
                if (dataType == 2) {
                    menuItem.setVisible(false);
                }
                else {
                    menuItem.setVisible(!drawerOpen);
                    if (!drawerOpen) {
                        viewColors.setToolbarMenuItemsColors(menuItem.getIcon(), pageColor);
                    }
                }
            }

            menuItem = menu.findItem(R.id.action_charts_bar_chart);
            if (menuItem != null) {
                menuItem.setVisible(!drawerOpen);
                if (!drawerOpen) {
                    viewColors.setToolbarMenuItemsColors(menuItem.getIcon(), pageColor);
                }
            }

            menuItem = menu.findItem(R.id.action_charts_pie_chart);
            if (menuItem != null) {
                menuItem.setVisible(!drawerOpen);
                if (!drawerOpen) {
                    viewColors.setToolbarMenuItemsColors(menuItem.getIcon(), pageColor);
                }
            }
        }

        /**
         * Acts only when the top back stack entry is this fragment's "fragment_charts_categories"
         * entry. Otherwise it returns true and consumes the tap, so a fragment stacked on top,
         * such as a time chart, does not trigger a redraw here.
         */
        @Override
        public boolean onOptionsItemSelected(MenuItem item) {
            // Only handle the items when this fragment is the top of the back stack.
            FragmentManager fm = ((FragmentActivity) ctx).getSupportFragmentManager();
            // Compares against the name passed to addToBackStack in showChartPage.
            if (!"fragment_charts_categories".equals(fm.getBackStackEntryAt(
                    fm.getBackStackEntryCount() -1 ).getName())) {
                return true;
            }

            // Handle item selection.
            switch (item.getItemId()) {
                // Both chart items call the same toggle, because only the item for the other type
                // is in the current menu.
                case R.id.action_charts_reorder_categories:
                    reorderCategories();
                    return true;
                case R.id.action_charts_bar_chart:
                    switchChartType();
                    return true;
                case R.id.action_charts_pie_chart:
                    switchChartType();
                    return true;
                default:
                    return super.onOptionsItemSelected(item);
            }
        }

        /**
         * Flips between pie (0) and bar (1) and redraws from the lists already loaded, without
         * querying the database again.
         */
        private void switchChartType() {
            // This uses the outer class's static clock, so a tap within 500 ms of any other
            // debounced tap is ignored.
            if (SystemClock.elapsedRealtime() - mLastClickTime < 500)
                return;
            mLastClickTime = SystemClock.elapsedRealtime();

            // This method is used to change the chart type, and to change the
            // drawing method accordingly to the one chosen.

            // First, we change the class variable representing the chart type
            // so that the other methods know which chart they are called to draw.
            // Also, we change the drawable resource of the toolbar item.
            ((Activity) ctx).invalidateOptionsMenu();

            ((LinearLayout) view.findViewById(R.id.linearlayout_charts_container)).removeAllViews();
            // chartType is static, so the new value also decides which menu the rebuilt options
            // menu inflates.
            if (chartType == 0) {
                chartType = 1;
                drawBarChart();
            } else {
                chartType = 0;
                drawPieChart();
            }
        }

        /**
         * Toggles between alphabetical and value order and reloads through Async_RetrieveData,
         * which sorts in the background. It has a slightly longer, 600 ms debounce on the same
         * shared clock.
         */
        private void reorderCategories() {
            // We need to prevent reordering occurring too fast.
            if (SystemClock.elapsedRealtime() - mLastClickTime < 600)
                return;
            mLastClickTime = SystemClock.elapsedRealtime();

            ((LinearLayout) view.findViewById(R.id.linearlayout_charts_container)).removeAllViews();

            // We toggle between alphabetical order and order by value.
            if (order == CategoryOrder.ALPHABETICAL) {
                // A fresh load is needed because the sort happens while the data is being loaded.
                order = CategoryOrder.VALUE;
            } else if (order == CategoryOrder.VALUE) {
                order = CategoryOrder.ALPHABETICAL;
            }

            // Draw again with the new order method.
            new Async_RetrieveData().execute();
        }

        /**
         * Loads one total per category into task-local lists in the background, drops zero totals,
         * optionally sorts by value, and on the UI thread copies the results into the fragment's
         * parallel lists and draws. The task-local lists keep the fragment's lists unchanged while
         * the background work runs.
         */
        private class Async_RetrieveData extends AsyncTask<String, Void, Boolean> {

            /**
             * Added to the chart container before loading; the container is cleared in
             * onPostExecute, which removes it again.
             */
            private ProgressBar progressBar;
            /**
             * names and values stay index-aligned through the removals and swaps below.
             */
            private final ArrayList<String> names = new ArrayList<>();
            private final ArrayList<Float> values = new ArrayList<>();

            @Override
            protected void onPreExecute() {
                // The size is given in raw pixels, 100 by 100.
                progressBar = new ProgressBar(ctx, null, android.R.attr.progressBarStyleLarge);
                progressBar.setIndeterminate(true);
                LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(100, 100);
                ((LinearLayout) view.findViewById(R.id.linearlayout_charts_container)).addView(progressBar, params);
            }

            /**
             * Runs the queries: one for the category names and one total query per category over
             * the outer static dateFrom and dateTo. Returns true in every case; the result is not
             * inspected.
             */
            @Override
            protected Boolean doInBackground(String... arg0) {

                // Retrieve expense or income categories according to the chart type.
                Database db = new Database(ctx);
                db.open();
                Cursor cursor;
                // dataType 0 loads expense categories; any other value, in practice 1, loads
                // income categories.
                if (dataType == 0)
                    cursor = db.fetchCategoriesExpense(true);
                else
                    cursor = db.fetchCategoriesIncome(true);

                // Names come from the "name" column, in cursor order, which is what ALPHABETICAL
                // order displays.
                int columnIndex = cursor.getColumnIndex("name");
                if (cursor.moveToFirst()) {
                    int actualOrder = 0;
                    do {
                        names.add(actualOrder, cursor.getString(columnIndex));
                        actualOrder++;
                    } while (cursor.moveToNext());
                }
                cursor.close();

                SharedPreferences sharedPref = ctx.getSharedPreferences(
                        "com.valrotor.easybudget.SHAREDPREFERENCE_FILE", Context.MODE_PRIVATE);
                // Passed through to the total query; it is read from the preference written
                // elsewhere in the app.
                boolean differentCurrencyAccounts = sharedPref.
                        getBoolean("accounts_with_different_currency", false);

                // For each category, we get the total amount for the selected account
                // (or all accounts) in the date range.
                int amountOfCategoriesToDisplay = names.size();
                // One query per category; with 12 categories this runs 12 total queries on the
                // open connection.
                for (int i = 0; i < amountOfCategoriesToDisplay; i++) {
                    // The account may be null for all accounts. The category name is the filter;
                    // the remaining filters are null.
                    float floatAmountCatValue = (float) db.fetchTransactionsValueFiltered(dataType, account, dateFrom, dateTo, names.get(i), null, null, differentCurrencyAccounts);

                    // Since expenses are stored as negative values in the database, we take the absolute value.
                    values.add(Math.abs(floatAmountCatValue));
                }

                db.close();

                // We then check if each category has a value of 0 or not.
                // If the total is 0, we remove the category from the names and amounts list.
                amountOfCategoriesToDisplay = names.size();
                // When an item is removed, i-- makes the loop check the element that shifted into
                // slot i. Example: totals [0, 5, 0, 0] become [5], and the size is recomputed
                // after every removal.
                for (int i = 0; i < amountOfCategoriesToDisplay; i++) {
                    if (values.get(i) == 0) {
                        names.remove(i);
                        values.remove(i);
                        i--;
                        amountOfCategoriesToDisplay = names.size();
                    }
                }

                //Populate array of names and values to display
                amountOfCategoriesToDisplay = names.size();

                // If the order method is by value, we order the categories by their total amount.
                if (order == CategoryOrder.VALUE) {
                        // Bubble sort algorithm.
                    int i, counter = 0;
                    // Descending bubble sort: each pass moves the smallest remaining total to the
                    // end, and counter shortens the next pass by one. Example: [3, 9, 5] becomes
                    // [9, 3, 5] and then [9, 5, 3] in the first pass; the second pass makes no
                    // swaps and the loop stops.
                    boolean unsorted = true;
                    while (unsorted) {
                        unsorted = false;
                        counter++;
                            for (i = 0; i < (amountOfCategoriesToDisplay - counter); i++) {
                                float floatAmountCatValue1 = values.get(i);
                                // Strictly less-than, so equal totals are not swapped and ties
                                // keep their alphabetical order.
                                if (floatAmountCatValue1 <
                                        values.get(i + 1)) {
                                    Collections.swap(names, i, i + 1);
                                    Collections.swap(values, i, i + 1);
                                    unsorted = true;
                                }
                            }
                    }
                }

                return true;
            }

            /**
             * Runs on the UI thread: rebuilds the parallel lists from the task's results, clears
             * the container and draws the chart for the current chartType.
             */
            protected void onPostExecute(Boolean result) {
                // The legend adapter is detached before its backing list changes; drawing sets a
                // new one.
                ListView legendListView = (ListView) view.findViewById(R.id.listview_barchart_legend);
                if (legendListView != null)
                    legendListView.setAdapter(null);

                // The lists are fields. They are cleared and refilled here on the UI thread.
                namesCategories.clear();
                pieEntryList.clear();
                barEntryList.clear();

                // Index i is stored as the PieEntry data and as the BarEntry x; both formatters
                // and both selection listeners turn it back into namesCategories.get(i).
                for (int i = 0; i < names.size(); i++) {
                    float floatAmountCatValue = values.get(i);
                    namesCategories.add(i, names.get(i));
                    pieEntryList.add(new PieEntry(floatAmountCatValue, i));
                    barEntryList.add(new BarEntry(i, floatAmountCatValue));
                }

                ((LinearLayout) view.findViewById(R.id.linearlayout_charts_container)).removeAllViews();

                // Uses the static chartType at the moment the load finishes, so a toggle made
                // during loading is respected.
                if (chartType == 0) {
                    drawPieChart();
                } else {
                    drawBarChart();
                }

                ((LinearLayout) view.findViewById(R.id.linearlayout_charts_container)).removeView(progressBar);
            }

        }

        /**
         * Mode 2 loader: fills the parallel lists with exactly two entries, income at index 0 and
         * the absolute expense total at index 1. The draw methods and the pie legend rely on this
         * order.
         */
        private class Async_RetrieveTotalIEData extends AsyncTask<String, Void, Boolean> {
            /**
             * Added in onPreExecute and removed after drawing.
             */
            ProgressBar progressBar;

                @Override
                protected void onPreExecute() {
                    progressBar = new ProgressBar(ctx, null, android.R.attr.progressBarStyleLarge);
                    progressBar.setIndeterminate(true);
                    LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(100, 100);
                    ((LinearLayout) view.findViewById(R.id.linearlayout_charts_container)).addView(progressBar, params);
                }

                /**
                 * Two total queries over the whole range, each for all categories of the account.
                 */
                @Override
                protected Boolean doInBackground(String... arg0) {
                    // Get the shared preference settings.
                    SharedPreferences sharedPref = ctx.getSharedPreferences(
                            "com.valrotor.easybudget.SHAREDPREFERENCE_FILE", Context.MODE_PRIVATE);

                    namesCategories.clear();
                    pieEntryList.clear();
                    barEntryList.clear();

                    // NamesCategories list is used to give the 'Income' and 'Expense' labels
                    // when showing the values in the pie or bar chart.
                    namesCategories.add(ctx.getString(R.string.income));
                    namesCategories.add(ctx.getString(R.string.expenses));

                    // Check if there are accounts in the database that use a currency
                    // different than the primary one.
                    boolean differentCurrencyAccounts = sharedPref.
                            getBoolean("accounts_with_different_currency", false);

                    float floatAmountCatValue;

                    // Get the total from the database related to the income and expense value
                    // with the parameters passed.
                    Database db = new Database(ctx);
                    db.open();

                    // Retrieve the total amount from all transactions
                    // for the selected account which type is 'income'.
                    floatAmountCatValue = (float) db.fetchTransactionsValueFiltered(1, account, dateFrom, dateTo, null, null, null, differentCurrencyAccounts);

                    // Slot 0 is income; the pie legend's total animation later uses entry 0 minus
                    // entry 1 as the net amount.
                    pieEntryList.add(new PieEntry(floatAmountCatValue, 0));
                    barEntryList.add(new BarEntry(0, floatAmountCatValue));

                    // Retrieve the amount from all transactions
                    // for the selected account which type is 'expense'.
                    floatAmountCatValue = (float) db.fetchTransactionsValueFiltered(0, account, dateFrom, dateTo, null, null, null, differentCurrencyAccounts);

                    // Since expenses are stored as negative values in the database, we
                    // take the absolute value.
                    floatAmountCatValue = Math.abs(floatAmountCatValue);

                    // Slot 1 is expenses as a positive value; the legend adapter shows it with a
                    // minus sign.
                    pieEntryList.add(new PieEntry(floatAmountCatValue, 1));
                    barEntryList.add(new BarEntry(1, floatAmountCatValue));

                    db.close();

                    return true;
                }

                /**
                 * The draw methods check for both totals being zero and show the no-data text in
                 * that case.
                 */
                protected void onPostExecute(Boolean result) {
                    // Call the drawing method accordingly to the chart type class variable.
                    if (chartType == 0) {
                        drawPieChart();
                    } else {
                        drawBarChart();
                    }

                    ((LinearLayout) view.findViewById(R.id.linearlayout_charts_container)).removeView(progressBar);
                }

        }

        /**
         * Draws the pie chart from pieEntryList, or a no-data text when there is nothing to show,
         * and then starts the pie legend task with the same color array so each legend swatch
         * matches its slice. Mode 2 counts as empty when both totals are zero; modes 0 and 1 count
         * as empty when no category is left after zero totals were removed.
         */
        @SuppressLint("InflateParams")
        private void drawPieChart() {
            // Colors used for the chart slices.
            int[] arrayColors = {
                    ContextCompat.getColor(ctx, R.color.green_primary_color),
                    ContextCompat.getColor(ctx, R.color.light_blue_primary_color),
                    ContextCompat.getColor(ctx, R.color.red_primary_color),
                    ContextCompat.getColor(ctx, R.color.orange_primary_color),
                    ContextCompat.getColor(ctx, R.color.yellow_primary_color),
                    ContextCompat.getColor(ctx, R.color.lime_primary_color),
                    ContextCompat.getColor(ctx, R.color.indingo_primary_color_300),
                    ContextCompat.getColor(ctx, R.color.pink_primary_color_400),
                    ContextCompat.getColor(ctx, R.color.deep_orange_primary_color_400),
                    ContextCompat.getColor(ctx, R.color.blue_primary_color_dark),
                    ContextCompat.getColor(ctx, R.color.light_green_primary_color),
                    ContextCompat.getColor(ctx, R.color.teal_primary_color),
                    ContextCompat.getColor(ctx, R.color.purple_primary_color_400)
            };

            // Initialize the chart utilities.
            Utils.init(ctx);

            // Check if there is data to be displayed in the chart.
            boolean empty = false;
            // In mode 2 both entries always exist after loading, so the empty check is about both
            // values being zero.
            if (dataType == 2) {
                if (barEntryList.size() == 0 ||
                        (barEntryList.get(0).getY() == 0 && barEntryList.get(1).getY() == 0)) {
                    empty = true;
                }
            }
            else {
                if (namesCategories.size() == 0)
                    empty = true;
            }

            // The no-data text uses view id 998; the findViewById check adds it only once, even
            // when the chart is redrawn.
            if (empty) {
                //Hide legend container
                view.findViewById(R.id.linearlayout_piechart_legend_container).setVisibility(View.GONE);
                //Add a textview signaling there is no data
                TextView tv = (TextView) view.findViewById(998);
                // The container is cleared before each draw, which removes an earlier 998 text as
                // well, so a fresh one is added after a toggle.
                if (tv == null) {
                    tv = (TextView) LayoutInflater.from(ctx).inflate(R.layout.item_textview, null);
                    tv.setId(998);
                    tv.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
                    tv.setText(ctx.getString(R.string.no_data_in_this_date_range));
                    ((LinearLayout) view.findViewById(R.id.linearlayout_charts_container)).addView(tv);
                }
            }
            else {
                // The pie uses the vertical list legend, while the bar chart uses the horizontal
                // strip and the selected-category line; each draw method shows its own and hides
                // the other's.
                view.findViewById(R.id.linearlayout_piechart_legend_container).setVisibility(View.VISIBLE);

                // The selected-category line belongs to the bar chart; the pie shows the selection
                // in its center text instead.
                view.findViewById(R.id.textview_charts_show_selected_category).setVisibility(View.GONE);
                view.findViewById(R.id.horizontalscrollview_barchart_legend_container).setVisibility(View.GONE);

                // Text color for the center text and the value labels.
                int i = ContextCompat.getColor(ctx, R.color.black_primary_text);

                // A new chart view is built on every draw; the caller has already cleared the
                // container.
                PieChart pieChart = new PieChart(ctx);

                pieChart.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
                pieChart.setDescription(null);
                pieChart.setNoDataText(ctx.getString(R.string.no_data_in_this_date_range));
                pieChart.setNoDataTextColor(ContextCompat.getColor(ctx, R.color.black_primary_text));

                pieChart.setCenterTextSize(15f);
                pieChart.setCenterTextColor(i);

                // Starts with no highlighted slice, so the center text stays empty until a tap.
                pieChart.highlightValues(null);

                pieChart.getLegend().setEnabled(false);

                pieChart.setDrawCenterText(true);
                pieChart.setDrawHoleEnabled(true);
                pieChart.setHoleRadius(50f);

                // Rotation starts at 0 degrees and can then be changed by touch.
                pieChart.setRotationAngle(0);
                // enable rotation of the chart by touch
                pieChart.setRotationEnabled(true);

                // Animates both axes over 1200 ms each time the chart is drawn.
                pieChart.animateXY(1200, 1200);

                // The label is not shown, because the built-in legend is disabled above.
                PieDataSet pieDataSet = new PieDataSet(pieEntryList, ctx.getString(R.string.categories));

                // Expense and 'Income and Expenses' charts use their own leading colors.
                if (dataType == 0) {
                    // Expense charts start with red, and green moves to slot 2. The modified array
                    // is also passed to the legend, so the swatches agree with the slices.
                    arrayColors[0] = ContextCompat.getColor(ctx, R.color.red_primary_color);
                    arrayColors[2] = ContextCompat.getColor(ctx, R.color.green_primary_color);
                }
                else if (dataType == 2) {
                    arrayColors[0] = ContextCompat.getColor(ctx, R.color.green_primary_color);
                    arrayColors[1] = ContextCompat.getColor(ctx, R.color.red_primary_color);
                }
                // The chart repeats the color list by index when there are more slices than
                // colors, and the legend adapter applies the same wrap-around.
                pieDataSet.setColors(arrayColors);

                // A 2-pixel gap between slices, and a selected slice pops out by 8.
                pieDataSet.setSliceSpace(2f);
                pieDataSet.setSelectionShift(8f);


                PieData pieData = new PieData(pieDataSet);

                // Slice label size grows with the screen class: 21 on 10-inch tablets, 17 on other
                // tablets, 15 on phones.
                if (ctx.getResources().getBoolean(R.bool.is_tablet_10inches)) {
                    pieData.setValueTextSize(21f);
                } else if (ctx.getResources().getBoolean(R.bool.is_tablet)) {
                    pieData.setValueTextSize(17f);
                } else {
                    pieData.setValueTextSize(15f);
                }
                pieData.setValueTextColor(i);
                // Slices are labeled with category names, not amounts; the entry data index looks
                // up the name.
                pieData.setValueFormatter(new IValueFormatter() {
                    @Override
                    public String getFormattedValue(float value, Entry entry, int i, ViewPortHandler viewPortHandler) {
                        return namesCategories.get((int) entry.getData());
                    }

                });
                pieChart.setData(pieData);

                // Tapping a slice writes "name:" and the formatted amount into the hole; tapping
                // empty space clears it.
                pieChart.setOnChartValueSelectedListener(new OnChartValueSelectedListener() {
                    @Override
                    public void onValueSelected(Entry e, Highlight h) {
                        float valueSelected = (float) e.getY();
                        float value = Math.abs(valueSelected);

                        pieChart.setCenterText(namesCategories.get((int) e.getData()) + ":\n" +
                                MainActivity.formatValue(ctx, value));
                    }

                    @Override
                    public void onNothingSelected() {
                        pieChart.setCenterText("");
                    }
                });

                ((LinearLayout) view.findViewById(R.id.linearlayout_charts_container)).addView(pieChart);

                // The legend and its animated total footer are built after the chart, from the
                // same pieEntryList.
                new Async_PopulatePieLegend().execute(arrayColors);
            }
        }

        /**
         * Draws the categories bar chart with bar i for category i. The y axis starts at 0, the x
         * labels are off, and a horizontal color legend plus a line for the tapped category stand
         * in for x labels. The color choice and the empty check match drawPieChart.
         */
        @SuppressLint("InflateParams")
        private void drawBarChart() {
            int[] arrayColors = {
                    ContextCompat.getColor(ctx, R.color.green_primary_color),
                    ContextCompat.getColor(ctx, R.color.light_blue_primary_color),
                    ContextCompat.getColor(ctx, R.color.red_primary_color),
                    ContextCompat.getColor(ctx, R.color.orange_primary_color),
                    ContextCompat.getColor(ctx, R.color.yellow_primary_color),
                    ContextCompat.getColor(ctx, R.color.lime_primary_color),
                    ContextCompat.getColor(ctx, R.color.indingo_primary_color_300),
                    ContextCompat.getColor(ctx, R.color.pink_primary_color_400),
                    ContextCompat.getColor(ctx, R.color.deep_orange_primary_color_400),
                    ContextCompat.getColor(ctx, R.color.blue_primary_color_dark),
                    ContextCompat.getColor(ctx, R.color.light_green_primary_color),
                    ContextCompat.getColor(ctx, R.color.teal_primary_color),
                    ContextCompat.getColor(ctx, R.color.purple_primary_color_400)
            };

            // Initialize the chart utilities.
            Utils.init(ctx);

            // Expense and 'Income and Expenses' charts use their own leading colors.
            if (dataType == 0) {
                arrayColors[0] = ContextCompat.getColor(ctx, R.color.red_primary_color);
                arrayColors[2] = ContextCompat.getColor(ctx, R.color.green_primary_color);
            }
            else if (dataType == 2) {
                arrayColors[0] = ContextCompat.getColor(ctx, R.color.green_primary_color);
                arrayColors[1] = ContextCompat.getColor(ctx, R.color.red_primary_color);
            }

            // Check if there is data to be displayed in the chart.
            boolean empty = false;
            // Same emptiness rules as the pie: two zero totals in mode 2, or no remaining category
            // otherwise.
            if (dataType == 2) {
                if (barEntryList.size() == 0 ||
                        (barEntryList.get(0).getY() == 0 && barEntryList.get(1).getY() == 0)) {
                    empty = true;
                }
            }
            else {
                if (namesCategories.size() == 0)
                    empty = true;
            }

            // The pie legend is hidden in both the empty and the non-empty case.
            view.findViewById(R.id.linearlayout_piechart_legend_container).setVisibility(View.GONE);

            if (empty) {
                //Add a textview signaling there is no data
                TextView tv = (TextView) view.findViewById(998);
                if (tv == null) {
                    tv = (TextView) LayoutInflater.from(ctx).inflate(R.layout.item_textview, null);
                    tv.setId(998);
                    tv.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
                    tv.setText(ctx.getString(R.string.no_data_in_this_date_range));
                    ((LinearLayout) view.findViewById(R.id.linearlayout_charts_container)).addView(tv);
                }
            }
            else {
                // The line for the tapped bar and the horizontal legend strip are shown only when
                // there is data.
                view.findViewById(R.id.textview_charts_show_selected_category).setVisibility(View.VISIBLE);
                view.findViewById(R.id.horizontalscrollview_barchart_legend_container).setVisibility(View.VISIBLE);
                view.findViewById(R.id.linearlayout_piechart_legend_container).setVisibility(View.GONE);

                // Parameters repeat the categories chart style; a new view is built on each draw.
                BarChart barChart = new BarChart(ctx);
                barChart.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
                barChart.setDescription(null);
                barChart.setNoDataText(ctx.getString(R.string.no_data_in_this_date_range));
                barChart.setNoDataTextColor(ContextCompat.getColor(ctx, R.color.black_primary_text));

                barChart.setDrawBarShadow(false);
                barChart.setDrawValueAboveBar(true);

                // Max number of values drawn.
                barChart.setMaxVisibleValueCount(30);
                // Disable pinch zoom.
                barChart.setPinchZoom(false);
                // No grid background.
                barChart.setDrawGridBackground(false);
                // Highlight the full bar.
                barChart.setHighlightFullBarEnabled(true);
                barChart.getLegend().setEnabled(false);
                // Only the y direction animates, so the bars grow upward over 1200 ms.
                barChart.animateXY(0, 1200);

                // Bars are not labeled on the x axis; the legend strip names them in the same
                // order.
                XAxis xAxis = barChart.getXAxis();
                xAxis.setDrawGridLines(false);
                xAxis.setDrawLabels(false);

                // At most 8 labels, starting at 0, never closer than 1 unit apart.
                YAxis yAxis = barChart.getAxisLeft();
                yAxis.setLabelCount(8, false);
                yAxis.setAxisMinimum(0);
                yAxis.setGranularityEnabled(true);
                yAxis.setGranularity(1);
                // Portrait labels are whole numbers without currency formatting, to save width;
                // landscape labels use the app's full currency format.
                yAxis.setValueFormatter(new IAxisValueFormatter() {
                    @Override
                    public String getFormattedValue(float value, AxisBase axis) {
                        String s;
                        if (ctx.getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
                            DecimalFormat df = new DecimalFormat();
                            df.setMaximumFractionDigits(0);
                            s = df.format(value);
                        } else {
                            s = MainActivity.formatValue(ctx, value);
                        }
                        return s;
                    }
                });
                yAxis.setPosition(YAxis.YAxisLabelPosition.OUTSIDE_CHART);
                yAxis.setSpaceTop(15);

                // Disable the right axis.
                barChart.getAxisRight().setEnabled(false);

                // The label is not displayed, because the built-in legend is disabled above.
                BarDataSet barDataSet = new BarDataSet(barEntryList, ctx.getString(R.string.last_7_days));

                barDataSet.setColors(arrayColors);

                ArrayList<IBarDataSet> dataSets = new ArrayList<>();
                dataSets.add(barDataSet);
                // A single data set, so the chart repeats the color list by bar index.
                BarData barData = new BarData(dataSets);

                if (ctx.getResources().getBoolean(R.bool.is_tablet)) {
                    barData.setValueTextSize(12f);
                } else {
                    barData.setValueTextSize(10f);
                }

                // Each bar's value label uses the full currency format.
                barData.setValueFormatter(new IValueFormatter() {
                    @Override
                    public String getFormattedValue(float value, Entry entry, int dataSetIndex, ViewPortHandler viewPortHandler) {
                        return MainActivity.formatValue(ctx, value);
                    }

                });

                barChart.setData(barData);

                // Tapping a bar writes "name: amount" into the line above the chart, and tapping
                // empty space clears it.
                barChart.setOnChartValueSelectedListener(new OnChartValueSelectedListener() {
                    @Override
                    public void onValueSelected(Entry e, Highlight h) {
                        float valueSelected = (float) e.getY();
                        float value = Math.abs(valueSelected);

                        TextView textView = (TextView) view.findViewById(R.id.textview_charts_show_selected_category);
                        // The bar's x is the category index set in Async_RetrieveData's
                        // onPostExecute.
                        textView.setText(namesCategories.get((int) e.getX()) + ": " + MainActivity.formatValue(ctx, value));
                    }

                    @Override
                    public void onNothingSelected() {
                        TextView textView = (TextView) view.findViewById(R.id.textview_charts_show_selected_category);
                        textView.setText("");
                    }
                });

                ((LinearLayout) view.findViewById(R.id.linearlayout_charts_container)).addView(barChart);

                // The strip is filled by a separate task, which receives the same color array.
                new Async_PopulateBarLegend().execute(arrayColors);
            }
        }

        /**
         * Builds the horizontal legend: in the background one 14 dp square color swatch per
         * category, cycling through the colors; on the UI thread one text view per category with
         * its swatch on the left. Example with 13 colors: category index 13 gets colors[0] again,
         * matching the bar chart.
         */
        private class Async_PopulateBarLegend extends AsyncTask<int[], Void, Void> {
            int[] colors;
            int bar_number;
            DisplayMetrics metrics;
            int i, j;
            /**
             * Sized when the task is created, from namesCategories as it is at draw time;
             * doInBackground fills exactly that many slots.
             */
            final Drawable[] drawable = new Drawable[namesCategories.size()];

            @SuppressLint("WrongThread")
            @Override
            protected Void doInBackground(int[]... params) {
                // The only parameter is the color array passed to execute().
                colors = params[0];

                metrics = ctx.getResources().getDisplayMetrics();

                //Count how many bars are displayed and how many legend items we need
                bar_number = namesCategories.size();

                // Swatch bounds are 14 dp converted to pixels; setCompoundDrawables needs explicit
                // bounds.
                Rect bounds = new Rect(0, 0, MainActivity.convertDpToPx(14, metrics), MainActivity.convertDpToPx(14, metrics));

                i = 0;
                j = 0;


                // i counts categories and j walks the colors, wrapping to 0 after the last one.
                while (i < bar_number) {
                    drawable[i] = new ColorDrawable(colors[j]);
                    drawable[i].setBounds(bounds);

                    if (j >= colors.length - 1)
                        j = 0;
                    else
                        j++;

                    i++;
                }

                return null;
            }

            @SuppressLint("InflateParams")
            @Override
            protected void onPostExecute(Void result) {
                // Cleared first so a redraw does not add a second set of legend items.
                LinearLayout linearLayout = (LinearLayout) view.findViewById(R.id.linearlayour_barchart_legend_container);
                linearLayout.removeAllViews();

                // All items share one params object, with 5 dp margins on both sides.
                LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT);
                layoutParams.gravity = Gravity.CENTER;
                int textViewMargin = MainActivity.convertDpToPx(5, metrics);
                layoutParams.leftMargin = textViewMargin;
                layoutParams.rightMargin = textViewMargin;

                i = 0;
                while (i < bar_number) {

                    // Inflated without a parent; the params set next decide the size inside the
                    // strip.
                    TextView legend_item = (TextView) LayoutInflater.from(ctx).inflate(R.layout.item_textview, null, false);
                    legend_item.setLayoutParams(layoutParams);
                    legend_item.setText(namesCategories.get(i));

                    // The swatch built for the same index goes on the left of the name.
                    legend_item.setCompoundDrawables(drawable[i], null, null, null);
                    legend_item.setCompoundDrawablePadding(textViewMargin);


                    TextViewCompat.setTextAppearance(legend_item, android.R.style.TextAppearance_Small);
                    legend_item.setTextColor(ContextCompat.getColor(ctx, R.color.black));
                    linearLayout.addView(legend_item);

                    i++;
                }
            }


        }

        /**
         * Builds the pie legend list: the background step sums all slice values and creates the
         * adapter with that sum for percentages. In mode 2 it then replaces total with income
         * minus expenses for the footer. Example: income 500 and expenses 300 give the adapter
         * 800, for 62.5 and 37.5 percent, while the footer animates to 200.
         */
        private class Async_PopulatePieLegend extends AsyncTask<int[], Void, Void> {
            PieLegendAdapter customAdapter;
            int[] colors;
            /**
             * Starts at 0 and accumulates; it ends as the slice sum, or as the net amount in mode
             * 2.
             */
            float total;

            /**
             * The adapter is created here but attached to the list only in onPostExecute on the UI
             * thread.
             */
            @Override
            protected Void doInBackground(int[]... params) {
                colors = params[0];

                //Calculate total used for percentage
                for (int i = 0; i < pieEntryList.size(); i++) {
                    total += pieEntryList.get(i).getY();
                }

                // The adapter keeps the sum at this point, before the mode 2 change below.
                customAdapter = new PieLegendAdapter(ctx, colors, total);

                //If in 'Expenses and Income' mode, change total to the difference between income and expenses
                if (dataType == 2 && pieEntryList.size() > 1) {
                    // Entry 0 is income and entry 1 is the positive expense total, so a negative
                    // result means expenses exceed income.
                    total = pieEntryList.get(0).getY() - pieEntryList.get(1).getY();
                }

                return null;
            }

            @SuppressLint("InflateParams")
            @Override
            protected void onPostExecute(Void result) {
                //Set adapter and footer
                ListView listView = (ListView) view.findViewById(R.id.listview_barchart_legend);

                //If the list view is not available, do nothing.
                if (listView == null)
                    return;

                // Returns early when the layout has no legend list view.
                listView.setFooterDividersEnabled(false);
                // The footer uses id 999; once it exists, it is reused instead of being added
                // again.
                TextView textView = (TextView) view.findViewById(999);
                // Async_TotalAnimation finds this same view by id 999, so the footer must exist
                // before that task is created.
                if (textView == null) {
                    textView = (TextView) LayoutInflater.from(ctx).inflate(R.layout.item_textview, null);
                    textView.setId(999);

                    //Footer showing the total
                    AbsListView.LayoutParams params = new AbsListView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                    textView.setLayoutParams(params);
                    textView.setGravity(Gravity.END);
                    // Wider side padding on tablets in portrait; the dp values are pixel sizes
                    // stored on MainActivity.
                    if (ctx.getResources().getBoolean(R.bool.is_tablet) && ctx.getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
                        textView.setPadding(3 * MainActivity.dp10, MainActivity.dp4, 3 * MainActivity.dp10, MainActivity.dp6);
                    } else {
                        textView.setPadding(2 * MainActivity.dp6, MainActivity.dp4, 2 * MainActivity.dp6, MainActivity.dp4);
                    }
                    // The footer is added before setAdapter, which older ListView versions
                    // require.
                    listView.addFooterView(textView);
                }

                // A new adapter replaces the one that Async_RetrieveData set to null before
                // changing the lists.
                listView.setAdapter(customAdapter);

                // Started last, so the footer text view is already in the hierarchy when the
                // animation looks it up.
                new Async_TotalAnimation().execute(total);
            }


        }

        /**
         * One legend row per category: a color swatch, the name, the percentage of the slice sum
         * and the amount. It is backed by namesCategories and reads values from pieEntryList at
         * the same position, so both lists must stay aligned while the adapter is attached.
         */
        private class PieLegendAdapter extends ArrayAdapter<String> {
            final Context ctx;
            final int[] colors;
            final float total;
            /**
             * Percent format from the default locale, for example 0.25 shown as 25 percent.
             */
            final NumberFormat formatter_percentage = NumberFormat.getPercentInstance();
            /**
             * Scratch value for the row being bound; it is overwritten at the start of each
             * getView.
             */
            float val;

            /**
             * total is the sum of all slices and is only used for the percentage.
             */
            public PieLegendAdapter(Context context, int[] colors, float total) {
                super(context, 0, namesCategories);
                this.ctx = context;
                this.colors = colors;
                this.total = total;
            }

            /**
             * Caches the four child views in the row's tag, so recycled rows skip the findViewById
             * calls.
             */
            private final class ViewHolder {
                TextView textViewName;
                TextView textViewPercentage;
                TextView textViewValue;
                ImageView imageView;
            }

            /**
             * Binds row position from the parallel lists. Expense amounts are shown negated
             * because the list holds absolute values, and mode 2 hides the percentage and negates
             * only the expense row.
             */
            @NonNull
            @Override
            @SuppressLint("DefaultLocale")
            public View getView(int position, View convertView, @NonNull ViewGroup parent) {
                final ViewHolder holder;

                // Check if an existing view is being reused, otherwise inflate the view
                if (convertView == null) {
                    // New row: inflate, look up the children once and store them in the tag for
                    // reuse.
                    holder = new ViewHolder();
                    convertView = LayoutInflater.from(ctx).inflate(R.layout.item_charts_category, parent, false);

                    holder.textViewName = (TextView) convertView.findViewById(R.id.textview_charts_category_item_name);
                    holder.textViewPercentage = (TextView) convertView.findViewById(R.id.textview_charts_category_item_percentage);
                    holder.textViewValue = (TextView) convertView.findViewById(R.id.textview_charts_category_item_amount);
                    holder.imageView = (ImageView) convertView.findViewById(R.id.imageview_charts_category_item_color);

                    convertView.setTag(holder);
                } else {
                    holder = (ViewHolder) convertView.getTag();
                }

                // Same index as the name, since the lists are parallel.
                val = pieEntryList.get(position).getY();

                // Create a color drawable and then set it as the image of the image view
                if (position < colors.length) {
                    // The chain picks colors[position modulo colors.length] for positions below
                    // ten times the palette size. Example with 13 colors: position 15 falls in the
                    // second branch and uses colors[2], the same as the chart's slice.
                    holder.imageView.setImageDrawable(new ColorDrawable(colors[position]));
                } else if (position < colors.length * 2) {
                    holder.imageView.setImageDrawable(new ColorDrawable(colors[position - colors.length]));
                } else if (position < colors.length * 3) {
                    holder.imageView.setImageDrawable(new ColorDrawable(colors[position - colors.length * 2]));
                } else if (position < colors.length * 4) {
                    holder.imageView.setImageDrawable(new ColorDrawable(colors[position - colors.length * 3]));
                } else if (position < colors.length * 5) {
                    holder.imageView.setImageDrawable(new ColorDrawable(colors[position - colors.length * 4]));
                } else if (position < colors.length * 6) {
                    holder.imageView.setImageDrawable(new ColorDrawable(colors[position - colors.length * 5]));
                } else if (position < colors.length * 7) {
                    holder.imageView.setImageDrawable(new ColorDrawable(colors[position - colors.length * 6]));
                } else if (position < colors.length * 8) {
                    holder.imageView.setImageDrawable(new ColorDrawable(colors[position - colors.length * 7]));
                } else if (position < colors.length * 9) {
                    holder.imageView.setImageDrawable(new ColorDrawable(colors[position - colors.length * 8]));
                } else {
                    holder.imageView.setImageDrawable(new ColorDrawable(colors[position - colors.length * 9]));
                }

                // Name from the shared list at the same position.
                holder.textViewName.setText(namesCategories.get(position));

                // The default branch covers expenses, mode 0.
                switch (dataType) {
                    // Example: an expense slice of 50 out of a sum of 200 shows 25 percent and an
                    // amount formatted from -50.
                    default:
                        holder.textViewPercentage.setText(formatter_percentage.format(val / total));
                        holder.textViewValue.setText(MainActivity.formatValue(ctx, -val));
                        break;
                    // Income amounts are shown as stored, positive.
                    case 1:
                        holder.textViewPercentage.setText(formatter_percentage.format(val / total));
                        holder.textViewValue.setText(MainActivity.formatValue(ctx, val));
                        break;
                    // Mode 2: row 0 is income and row 1 is expenses.
                    case 2:
                        //In case of 'Income and Expenses' we hide the percentage and give the value more room.
                        holder.textViewPercentage.setVisibility(View.GONE);
                        // A weight of 5 lets the amount take the space freed by the hidden
                        // percentage.
                        holder.textViewValue.setLayoutParams(new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.MATCH_PARENT, 5f));

                        //Expenses are the second element of the arraylist and are shown as negative
                        if (position == 1)
                            val = -val;

                        holder.textViewValue.setText(MainActivity.formatValue(ctx, val));
                }

                // Return the completed view to render on screen
                return convertView;
            }
        }

        /**
         * Counts the legend footer up from 0 to the total in 11 steps (0, 1/10, ..., 10/10 of the
         * total), sleeping between steps. It then adjusts the stored sleep time so the next run
         * lasts close to one second. The amount is red for expenses, green for income, and in mode
         * 2 colored by the sign of the net total.
         */
        private class Async_TotalAnimation extends AsyncTask<Float, Float, Float> {
            /**
             * The prefix before the amount; its length is where the color span starts.
             */
            private final String string = ctx.getString(R.string.total) + ":";
            /**
             * Looked up when the task is created, so the 999 footer must already exist;
             * Async_PopulatePieLegend creates this task only after adding it.
             */
            final TextView textView = (TextView) view.findViewById(999);
            Spannable span;
            private float total;
            private long startTimer;

            /**
             * The parameter is the total computed by Async_PopulatePieLegend: the slice sum, or
             * the net amount in mode 2.
             */
            @Override
            protected Float doInBackground(Float... params) {
                total = params[0];

                // A tenth of the total per step, so step i shows i tenths and step 10 reaches the
                // full value.
                float partial_total = total / 10f;

                startTimer = System.currentTimeMillis();

                SharedPreferences sharedPref = ctx.getSharedPreferences("com.valrotor.easybudget.SHAREDPREFERENCE_FILE", Context.MODE_PRIVATE);
                // Starts at 50 ms; the adjustment at the end of each run nudges this stored value.
                int animationSleepTime = sharedPref.getInt("total_chart_animation_sleep_time", 50);

                // A stored value of 1 or less skips the steps, and onPostExecute writes only the
                // final amount.
                if (animationSleepTime > 1) {
                    // 11 steps at the default 50 ms make about 550 ms of sleep, plus the UI
                    // updates.
                    for (int i = 0; i < 11; i++) {
                        publishProgress(i * partial_total);
                        long m = animationSleepTime;
                        try {
                            Thread.sleep(m);
                        } catch (InterruptedException ignored) {
                        }
                    }
                }
                return total;
            }

            /**
             * Shows the intermediate amount with the color span applied only to the amount part.
             */
            protected void onProgressUpdate(Float... progress) {
                span = new SpannableString(string + " " + MainActivity.formatValue(ctx, progress[0]));
                if (dataType == 0)
                    span.setSpan(new ForegroundColorSpan(ContextCompat.getColor(ctx, R.color.red_primary_color)), string.length(), span.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                else if (dataType == 1)
                    span.setSpan(new ForegroundColorSpan(ContextCompat.getColor(ctx, R.color.green_primary_color)), string.length(), span.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                else {

                    // The sign test uses the final total, not the step value, so every frame in
                    // mode 2 has the final color.
                    if (total > 0)
                        span.setSpan(new ForegroundColorSpan(ContextCompat.getColor(ctx, R.color.green_primary_color)), string.length(), span.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                    else if (total == 0)
                        span.setSpan(new ForegroundColorSpan(ContextCompat.getColor(ctx, R.color.black)), string.length(), span.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                    else
                        span.setSpan(new ForegroundColorSpan(ContextCompat.getColor(ctx, R.color.red_primary_color)), string.length(), span.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                }
                textView.setText(span);
            }

            /**
             * Writes the exact final amount with the same coloring rules, then adapts the sleep
             * time from how long the whole run took.
             */
            protected void onPostExecute(Float result) {
                span = new SpannableString(string + " " + MainActivity.formatValue(ctx, result));
                if (dataType == 0)
                    span.setSpan(new ForegroundColorSpan(ContextCompat.getColor(ctx, R.color.red_primary_color)), string.length(), span.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                else if (dataType == 1)
                    span.setSpan(new ForegroundColorSpan(ContextCompat.getColor(ctx, R.color.green_primary_color)), string.length(), span.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                else {

                    if (total > 0)
                        span.setSpan(new ForegroundColorSpan(ContextCompat.getColor(ctx, R.color.green_primary_color)), string.length(), span.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                    else if (total == 0)
                        span.setSpan(new ForegroundColorSpan(ContextCompat.getColor(ctx, R.color.black)), string.length(), span.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                    else
                        span.setSpan(new ForegroundColorSpan(ContextCompat.getColor(ctx, R.color.red_primary_color)), string.length(), span.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                }
                // If the final value is not equal to the last progress publish value, we set the total
                // exact value.
                if (!textView.getText().equals(span.toString())) {
                    textView.setText(span);
                }

                // From here on startTimer holds the elapsed time of the run, measured from the
                // start of doInBackground.
                startTimer = System.currentTimeMillis() - startTimer;
                SharedPreferences sharedPref = ctx.getSharedPreferences("com.valrotor.easybudget.SHAREDPREFERENCE_FILE", Context.MODE_PRIVATE);
                // Adjust the sleep time so the animation lasts about one second.
                SharedPreferences.Editor editor = ctx.getSharedPreferences(
                        "com.valrotor.easybudget.SHAREDPREFERENCE_FILE", Context.MODE_PRIVATE).edit();
                // Slower than about 1 second reduces the sleep, by 6 above 1300 ms down to 1 above
                // 1030 ms. Faster runs increase it, by 6 below 700 ms down to 1 below 970 ms.
                // Between 970 and 1030 ms nothing changes. Example: a 650 ms run turns a stored 50
                // into 56.
                if (startTimer > 1300) {
                    editor.putInt("total_chart_animation_sleep_time",
                            sharedPref.getInt("total_chart_animation_sleep_time", 50) - 6);
                } else if (startTimer > 1200) {
                    editor.putInt("total_chart_animation_sleep_time",
                            sharedPref.getInt("total_chart_animation_sleep_time", 50) - 4);
                } else if (startTimer > 1100) {
                    editor.putInt("total_chart_animation_sleep_time",
                            sharedPref.getInt("total_chart_animation_sleep_time", 50) - 2);
                } else if (startTimer > 1030) {
                    editor.putInt("total_chart_animation_sleep_time",
                            sharedPref.getInt("total_chart_animation_sleep_time", 50) - 1);
                } else if (startTimer < 700) {
                    // The checks run from the most extreme threshold inward, so only the first
                    // matching step size is applied.
                    editor.putInt("total_chart_animation_sleep_time",
                            sharedPref.getInt("total_chart_animation_sleep_time", 50) + 6);
                } else if (startTimer < 800) {
                    editor.putInt("total_chart_animation_sleep_time",
                            sharedPref.getInt("total_chart_animation_sleep_time", 50) + 4);
                } else if (startTimer < 900) {
                    editor.putInt("total_chart_animation_sleep_time",
                            sharedPref.getInt("total_chart_animation_sleep_time", 50) + 2);
                } else if (startTimer < 970) {
                    editor.putInt("total_chart_animation_sleep_time",
                            sharedPref.getInt("total_chart_animation_sleep_time", 50) + 1);
                }
                // One write, even when no branch changed anything.
                editor.apply();
            }
        }

    }

    /**
     * Shows one time chart built from the arguments sent by showChartPage: origin (VARIABLE_1),
     * period (VARIABLE_2), account, category and the two dates. Async_DrawTimeChart does the
     * loading and drawing, and this fragment sets the toolbar and a title naming the account, its
     * currency code and the category.
     */
    @SuppressWarnings("CanBeFinal")
    public static class Fragment_Chart_Time extends Fragment {

        private Context ctx;

        @Override
        public View onCreateView(LayoutInflater inflater, ViewGroup container,
                                 Bundle savedInstanceState) {
            ctx = getActivity();
            // The options menu is enabled, but this class adds no items of its own.
            setHasOptionsMenu(true);

            return inflater.inflate(R.layout.fragment_charts_show,
                    container, false);
        }

        /**
         * Starts the chart task, then sets the title: "time" when there is no filter, the category
         * alone, or the account with its currency code, followed by the category when one is set.
         */
        @Override
        public void onViewCreated(View view, Bundle savedInstanceState) {
            super.onViewCreated(view, savedInstanceState);

            // Get the proper page color, and configure the toolbar to show it.
            SharedPreferences sharedPref = ctx.getSharedPreferences(
                    "com.valrotor.easybudget.SHAREDPREFERENCE_FILE", Context.MODE_PRIVATE);
            String pageColor = sharedPref.getString("charts_page_color", "blue");

            MainActivity.mActionBarDrawerToggle.setDrawerIndicatorEnabled(false);

            ViewColors viewColors = new ViewColors(ctx);
            viewColors.setToolbarColors(MainActivity.mToolbar, pageColor, true);

            // Get the parameters passed by the main chart activity.
            int itemInChart = getArguments().getInt("com.valrotor.easybudget.VARIABLE_1", 1);
            int chosenChartType = getArguments().getInt("com.valrotor.easybudget.VARIABLE_2", 1);
            String account = getArguments().getString("com.valrotor.easybudget.ACCOUNT", null);
            String category = getArguments().getString("com.valrotor.easybudget.CATEGORY", null);
            long dateFrom = getArguments().getLong("com.valrotor.easybudget.VARIABLE_3", 0);
            long dateTo = getArguments().getLong("com.valrotor.easybudget.VARIABLE_4", 0);

            // The fragment's view is passed in, so the task draws into this fragment's layout.
            new Async_DrawTimeChart(ctx, view, itemInChart, chosenChartType, account, category, dateFrom, dateTo).execute();

            // This layout also holds the pie legend, which time charts never use.
            view.findViewById(R.id.linearlayout_piechart_legend_container).setVisibility(View.GONE);

            // Set up the chart title (account and category, if any)
            TextView textViewTitle = (TextView) view.findViewById(R.id.textview_chart_show_title);

            // TextUtils.isEmpty treats null and "" alike, so a missing account or category counts
            // as no filter.
            if (TextUtils.isEmpty(account) && TextUtils.isEmpty(category)) {
                textViewTitle.setText(ctx.getString(R.string.time));
            }
            else if (TextUtils.isEmpty(account)){
                textViewTitle.setText(category);
            }
            else {
                Database db = new Database(ctx);
                db.open();
                // A short-lived connection just for this account's currency string.
                String accountISOCurrency = db.getAccountOrCCardISOCurrency(account);
                db.close();

                // Spaces are removed and the string is split on "-", and only the first part is
                // kept. Example: "USD - $" becomes "USD-$" and the title shows "USD".
                String[] accountCurrencySplit = accountISOCurrency.replaceAll(" ", "").split("-");

                if (TextUtils.isEmpty(category)) {
                    textViewTitle.setText(String.format("%s (%s)", account, accountCurrencySplit[0]));
                }
                else {
                    textViewTitle.setText(String.format("%s (%s) - %s", account, accountCurrencySplit[0], category));
                }
            }
        }

        /**
         * Loads one value per period bucket in the background and draws one chart on the UI
         * thread. Origins 0 and 1 draw a bar chart of expense or income totals, origin 2 a stacked
         * bar chart with a net line, and origin 3 a line of the running balance. Bar and combined
         * entries use the bucket index as x, while balance entries use epoch milliseconds as x,
         * and the axis formatters and showSelectedValue decode each form accordingly.
         */
        @SuppressWarnings("unchecked")
        private class Async_DrawTimeChart extends AsyncTask<Integer, Void, Boolean> {
            /**
             * Bar entries for origins 0 to 2: one per bucket, with x equal to the bucket index.
             */
            private final ArrayList<BarEntry> barEntryList = new ArrayList<>();
            /**
             * Line entries: the net per bucket for origin 2 (x is the index), or the running
             * balance for origin 3 (x is a timestamp).
             */
            private final ArrayList<Entry> lineEntryList = new ArrayList<>();
            private final Context ctx;
            private final View view;

            private final String account;
            private final String category;
            private final int dataType;
            private final int period;
            private final long selectedDateFrom;
            private final long selectedDateTo;
            /**
             * Read by setShortDateFormatter in the constructor, so it must be assigned before that
             * call.
             */
            private final SharedPreferences sharedPref;
            /**
             * Built once from period and the date format preference, and shared by the axis
             * formatters and showSelectedValue.
             */
            private final SimpleDateFormat shortDateFormatter;
            private ProgressBar progressBar;

            /**
             * Stores the arguments; the assignment order matters because setShortDateFormatter
             * reads period and sharedPref.
             */
            private Async_DrawTimeChart(Context ctx,
                                        View view,
                                        int dataType,
                                        int period,
                                        @Nullable String account,
                                        @Nullable String category,
                                        long dateFrom,
                                        long dateTo) {
                this.ctx = ctx;
                this.view = view;
                this.account = account;
                this.category = category;
                this.dataType = dataType;
                this.period = period;
                this.selectedDateFrom = dateFrom;
                this.selectedDateTo = dateTo;
                this.sharedPref = ctx.getSharedPreferences("com.valrotor.easybudget.SHAREDPREFERENCE_FILE",
                        Context.MODE_PRIVATE);
                // Runs last, after period and sharedPref are set.
                this.shortDateFormatter = setShortDateFormatter();
            }

            /**
             * The spinner goes into the same container as the chart and is removed first in
             * onPostExecute.
             */
            @Override
            protected void onPreExecute() {
                progressBar = new ProgressBar(ctx, null, android.R.attr.progressBarStyleLarge);
                progressBar.setIndeterminate(true);
                LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(100, 100);

                ((LinearLayout) view.findViewById(R.id.linearlayout_charts_container)).addView(progressBar, params);
            }

            /**
             * Only fills the entry lists; all views are built in onPostExecute on the UI thread.
             * Returns true in every case.
             */
            @Override
            protected Boolean doInBackground(Integer... arg0) {
                // Initialize the chart utilities.
                Utils.init(ctx);

                // 0 is for expenses, 1 is for income, 2 is for both and 3 is for total.
                switch (dataType) {
                    // An origin outside 0 to 3 matches no case, the lists stay empty, and the
                    // chart shows its no-data text.
                    case 0:
                    case 1:
                        calculateExpensesOrIncomeData();
                        break;
                    case 2:
                        calculateExpensesAndIncomeCombinedData();
                        break;
                    case 3:
                        calculateTotalData();
                }
                return true;
            }

            /**
             * Removes the spinner and draws with the same dataType switch as the loading step.
             */
            protected void onPostExecute(Boolean result) {
                ((LinearLayout) view.findViewById(R.id.linearlayout_charts_container)).removeView(progressBar);

                // 0 is for expenses, 1 is for income, 2 is for both and 3 is for total.
                switch (dataType) {
                    case 0:
                    case 1:
                        drawExpenseOrIncomeBarChart();
                        break;
                    case 2:
                        drawExpenseAndIncomeCombinedChart();
                        break;
                    case 3:
                        drawTotalTimeChart();
                }
            }

            /**
             * This method is used to calculate the total income or expenses for
             * every time period.
             */
            private void calculateExpensesOrIncomeData() {
                // Splits the range into consecutive buckets starting at dateFrom's midnight, each
                // one unit long minus one second, and queries one total per bucket. Example for
                // months with a start on the 14th: the first bucket ends on the 13th of the next
                // month at 23:59:59, and the next begins on the 14th. The loop runs while a bucket
                // start is before selectedDateTo, so the last bucket can reach past the end date.
                Calendar calendar = Calendar.getInstance();

                Database db = new Database(ctx);
                db.open();

                int itemOption;
                itemOption = period;

                calendar.setTimeInMillis(selectedDateFrom);
                // The starting date begins at 00:00:00.
                calendar.set(Calendar.HOUR_OF_DAY, 0);
                calendar.set(Calendar.MINUTE, 0);
                calendar.set(Calendar.SECOND, 0);
                // This variable is the initial day for the time span in which the
                // income or expenses are calculated.
                long currentDate = calendar.getTimeInMillis();

                // This variable is used as a counter for the periods shown on the x-axis.
                int barToShow = 0;

                // Holds the raw total from the query, signed as the database returns it; expense
                // bars are kept under the axis ceiling of 0 in drawExpenseOrIncomeBarChart.
                double totalAmount = 0;

                // period 0 months, 1 weeks, 2 days.
                switch (itemOption) {
                    case 0:
                        // Each pass queries one bucket; barToShow becomes the bar's x and the
                        // index the x-axis formatter converts back into a date.
                        while (currentDate < selectedDateTo) {
                            // To set the ending day, we set the day at the beginning of the
                            // next month and then we subtract one second.
                            calendar.add(Calendar.MONTH, 1);
                            // Stepping back one second makes the bucket end at 23:59:59 of its
                            // last day, so the next bucket's first second is not counted twice.
                            calendar.add(Calendar.SECOND, -1);
                            // dataType is the origin code (0 or 1). The category may be null for
                            // all categories, and the last argument is always true here.
                            totalAmount = db.fetchTransactionsValueFiltered(dataType, account, currentDate, calendar.getTimeInMillis(), category, null, null, true);
                            // We put the value in the list of data for the chart.
                            barEntryList.add(new BarEntry(barToShow, (float) totalAmount));
                            // We add a second and set current date.
                            calendar.add(Calendar.SECOND, 1);
                            // The calendar is back at the next bucket's first second, 00:00:00,
                            // which is the next start.
                            currentDate = calendar.getTimeInMillis();
                            barToShow++;
                        }
                        break;
                    case 1:
                        // Adding one WEEK_OF_MONTH moves the date forward by seven days, the same
                        // as a week.
                        while (currentDate < selectedDateTo) {
                            // To set the ending day, we set the day at the beginning of the
                            // next week and then we subtract one second.
                            calendar.add(Calendar.WEEK_OF_MONTH, 1);
                            calendar.add(Calendar.SECOND, -1);
                            totalAmount = db.fetchTransactionsValueFiltered(dataType, account, currentDate, calendar.getTimeInMillis(), category, null, null, true);
                            // We put the value in the list of data for the chart.
                            barEntryList.add(new BarEntry(barToShow, (float) totalAmount));
                            // We add a second and set current date.
                            calendar.add(Calendar.SECOND, 1);
                            currentDate = calendar.getTimeInMillis();
                            barToShow++;
                        }
                        break;
                    case 2:
                        // Day buckets run from 00:00:00 to 23:59:59 of each day.
                        while (currentDate < selectedDateTo) {
                            // To set the ending day, we set the day at the beginning of the
                            // next day and then we subtract one second.
                            calendar.add(Calendar.DAY_OF_MONTH, 1);
                            calendar.add(Calendar.SECOND, -1);
                            totalAmount = db.fetchTransactionsValueFiltered(dataType, account, currentDate, calendar.getTimeInMillis(), category, null, null, true);
                            // We put the value in the list of data for the chart.
                            barEntryList.add(new BarEntry(barToShow, (float) totalAmount));
                            // We add a second and set current date.
                            calendar.add(Calendar.SECOND, 1);
                            currentDate = calendar.getTimeInMillis();
                            barToShow++;
                        }
                        break;
                }
                db.close();
            }

            /**
             * This method is used to calculate the total expenses and income for every time period.
             */
            private void calculateExpensesAndIncomeCombinedData() {

                // Same bucket walk as calculateExpensesOrIncomeData, but with two queries per
                // bucket: a stacked bar of expenses and income, and a line point at their sum.
                // Example: expenses -300 and income 500 stack from -300 to 500, with the line at
                // 200.
                Calendar calendar = Calendar.getInstance();

                Database db = new Database(ctx);
                db.open();

                int itemOption;

                itemOption = period;

                // Set the right starting date according to the starting date set by the user.
                calendar.setTimeInMillis(selectedDateFrom);
                calendar.set(Calendar.HOUR_OF_DAY, 0);
                calendar.set(Calendar.MINUTE, 0);
                calendar.set(Calendar.SECOND, 0);
                // Start of the first bucket, at midnight of dateFrom.
                long currentDate = calendar.getTimeInMillis();

                int barToShow = 0;

                // Establish the starting and ending day for fetching the database for data
                // according to the selected time period.
                // We calculate the income and expenses for every time period and we do the same
                // for the line that shows the total.
                switch (itemOption) {
                    case 0:
                        // Month buckets end on the day before the same day of the next month, at
                        // 23:59:59.
                        while (currentDate < selectedDateTo) {
                            calendar.add(Calendar.MONTH, 1);
                            calendar.add(Calendar.SECOND, -1);
                            float expenseAmount = (float) db.fetchTransactionsValueFiltered(0, account, currentDate, calendar.getTimeInMillis(), category, null, null, true);
                            float incomeAmount = (float) db.fetchTransactionsValueFiltered(1, account, currentDate, calendar.getTimeInMillis(), category, null, null, true);
                            // We put the values in the right variables for the charts.
                            barEntryList.add(new BarEntry(barToShow, new float[]{expenseAmount, incomeAmount}));
                            // The line point shares the bar's x, so it sits over the middle of the
                            // stacked bar.
                            lineEntryList.add(new Entry(barToShow, expenseAmount + incomeAmount));

                            calendar.add(Calendar.SECOND, 1);
                            currentDate = calendar.getTimeInMillis();
                            barToShow++;
                        }
                        break;
                    case 1:
                        while (currentDate < selectedDateTo) {
                            calendar.add(Calendar.WEEK_OF_MONTH, 1);
                            calendar.add(Calendar.SECOND, -1);
                            float expenseAmount = (float) db.fetchTransactionsValueFiltered(0, account, currentDate, calendar.getTimeInMillis(), category, null, null, true);
                            float incomeAmount = (float) db.fetchTransactionsValueFiltered(1, account, currentDate, calendar.getTimeInMillis(), category, null, null, true);
                            // We put the values in the right variables for the charts.
                            barEntryList.add(new BarEntry(barToShow, new float[]{expenseAmount, incomeAmount}));
                            lineEntryList.add(new Entry(barToShow, expenseAmount + incomeAmount));

                            calendar.add(Calendar.SECOND, 1);
                            currentDate = calendar.getTimeInMillis();
                            barToShow++;
                        }
                        break;
                    case 2:
                        while (currentDate < selectedDateTo) {
                            calendar.add(Calendar.DAY_OF_MONTH, 1);
                            calendar.add(Calendar.SECOND, -1);
                            float expenseAmount = (float) db.fetchTransactionsValueFiltered(0, account, currentDate, calendar.getTimeInMillis(), category, null, null, true);
                            float incomeAmount = (float) db.fetchTransactionsValueFiltered(1, account, currentDate, calendar.getTimeInMillis(), category, null, null, true);
                            // We put the values in the right variables for the charts.
                            barEntryList.add(new BarEntry(barToShow, new float[]{expenseAmount, incomeAmount}));
                            lineEntryList.add(new Entry(barToShow, expenseAmount + incomeAmount));

                            calendar.add(Calendar.SECOND, 1);
                            currentDate = calendar.getTimeInMillis();
                            barToShow++;
                        }
                        break;
                }
                db.close();
            }

            /**
             * This method is used to calculate the running balance at the end of every
             * time period.
             */
            private void calculateTotalData() {
                // Computes the running balance at the end of each bucket: initial funds, plus
                // everything before dateFrom, plus each bucket's net in turn. Example: initial
                // funds 1000 and a pre-range total of -200 start the balance at 800; bucket nets
                // of +50 and -30 give points at 850 and 820. Unlike the other loaders, each
                // point's x is a timestamp inside its bucket.
                Calendar calendar = Calendar.getInstance();

                // To indicate if we are in the 'All accounts' balance page or in a specific
                // account balance page.
                boolean showPrimaryCurrency = TextUtils.isEmpty(account);

                // Get the initial funds of the account, or of all accounts.
                double precedentTotalAmount = getAccountInitialFunds(account);

                // The initial funds above use their own connection, which is closed before this
                // one opens.
                Database db = new Database(ctx);
                db.open();

                // Retrieve settings for first day of week preference.
                int firstDayOfWeek = sharedPref.getInt("pref_first_day_of_week", 2);
                if (firstDayOfWeek == 0) {
                    // Start the week on Monday (use for international format date)
                    calendar.setFirstDayOfWeek(Calendar.MONDAY);
                } else if (firstDayOfWeek == 1) {
                    // Start the week on Sunday (use for US-style format date)
                    calendar.setFirstDayOfWeek(Calendar.SUNDAY);
                }

                calendar.setTimeInMillis(selectedDateFrom);
                calendar.set(Calendar.HOUR_OF_DAY, 0);
                calendar.set(Calendar.MINUTE, 0);
                // The same midnight start is used for the pre-range sum, which covers every
                // transaction from time 0 to this instant.
                calendar.set(Calendar.SECOND, 0);
                // Add the amount of all transactions before the 'from date' set by the user.
                precedentTotalAmount += db.fetchTransactionsValueFiltered(2, account, 0, calendar.getTimeInMillis(), null, null, null, showPrimaryCurrency);

                // The control variable is used to iterate through all time periods for
                // calculating the total value.
                long currentDate = calendar.getTimeInMillis();

                double totalAmount;

                int itemOption;

                itemOption = period;

                // We calculate the total of every time span and we increment the variable
                // 'precedentTotalAmount' which is going to be passed to the chart.
                switch (itemOption) {
                    case 0:
                        // Each month's net is added to the balance before the point is stored.
                        while (currentDate < selectedDateTo) {
                            calendar.add(Calendar.MONTH, 1);
                            calendar.add(Calendar.SECOND, -1);
                            // We check the balance for the current month.
                            totalAmount = db.fetchTransactionsValueFiltered(2, account, currentDate, calendar.getTimeInMillis(), null, null, null, showPrimaryCurrency);
                            // The following line sets the balance point for the current month
                            // using the preceding months' balance and the current one.
                            precedentTotalAmount += totalAmount;
                            // We compute the starting time of the next time span by adding
                            // one second.
                            calendar.add(Calendar.SECOND, 1);
                            // currentDate now holds the next bucket's start; the detour of 15 days
                            // below is undone, so the calendar returns to this value.
                            currentDate = calendar.getTimeInMillis();

                            // The point is placed fifteen days before the start of the next month.
                            calendar.add(Calendar.DAY_OF_MONTH, -15);
                            // The balance is placed 15 days before the next month's start, inside
                            // the month it belongs to; the cast stores the timestamp as a float x
                            // value.
                            lineEntryList.add(new Entry((float) calendar.getTimeInMillis(), (float) precedentTotalAmount));
                            calendar.add(Calendar.DAY_OF_MONTH, 15);
                        }
                        break;
                    case 1:
                        // Weekly buckets use the same seven-day step as the other loaders.
                        while (currentDate < selectedDateTo) {
                            calendar.add(Calendar.WEEK_OF_MONTH, 1);
                            calendar.add(Calendar.SECOND, -1);

                            totalAmount = db.fetchTransactionsValueFiltered(2, account, currentDate, calendar.getTimeInMillis(), null, null, null, showPrimaryCurrency);

                            precedentTotalAmount += totalAmount;
                            calendar.add(Calendar.SECOND, 1);
                            currentDate = calendar.getTimeInMillis();

                            // The point is placed three and a half days before the start
                            // of the next week.
                            calendar.add(Calendar.DAY_OF_MONTH, -3);
                            // Three days and twelve hours back places the point in the middle of
                            // the week; showSelectedValue reverses this offset to rebuild the
                            // week.
                            calendar.add(Calendar.HOUR_OF_DAY, -12);
                            // The two additions below return the calendar to the next week's start
                            // before the loop test.
                            lineEntryList.add(new Entry((float) calendar.getTimeInMillis(), (float) precedentTotalAmount));
                            calendar.add(Calendar.DAY_OF_MONTH, 3);
                            calendar.add(Calendar.HOUR_OF_DAY, 12);
                        }
                        break;
                    case 2:
                        // Daily balance: each day's net is added in turn.
                        while (currentDate < selectedDateTo) {
                            calendar.add(Calendar.DAY_OF_MONTH, 1);
                            calendar.add(Calendar.SECOND, -1);

                            totalAmount = db.fetchTransactionsValueFiltered(2, account, currentDate, calendar.getTimeInMillis(), null, null, null, showPrimaryCurrency);

                            precedentTotalAmount += totalAmount;

                            calendar.add(Calendar.SECOND, 1);
                            currentDate = calendar.getTimeInMillis();

                            // The point is placed at the middle of the day.
                            calendar.add(Calendar.HOUR_OF_DAY, -12);
                            // The point is at noon of the day just summed; the shortDateFormatter
                            // shows that day.
                            lineEntryList.add(new Entry((float) calendar.getTimeInMillis(), (float) precedentTotalAmount));
                            calendar.add(Calendar.HOUR_OF_DAY, 12);
                        }
                        break;
                }
                db.close();
            }

            /**
             * This method is used to set the short date format according to the
             * date format preference and the time period.
             * @return  The date format to be used in the charts to show the label of every time
             * period in the x-axis.
             */
            private SimpleDateFormat setShortDateFormatter() {
                // Picks the label pattern for the x axis and for selection texts: day and month
                // for weeks and days, month and two-digit year for months.
                String format;

                // The same date format preference the rest of the app reads.
                int datePref = sharedPref.getInt("pref_date_format", 0);
                // Week and day buckets need the day in the label.
                if (period == 1 || period == 2) {
                    if (datePref >= 6) {
                        // MM/dd date format
                        format = "MM/dd";
                    }
                    else {
                        // dd/MM date format
                        format = "dd/MM";
                    }
                }
                else {
                    // Preference values 3 and 9 put the year first, as in the month labels of
                    // Fragment_Charts.showSelectedDate.
                    if (datePref == 3 || datePref == 9)
                        format = "yy/MM";
                    else
                        format = "MM/yy";
                }

                // Uses the default locale, and is created once per task.
                return new SimpleDateFormat(format);
            }

            /**
             * Helper method used to get the initial funds of an account, or of all used
             * accounts converted with their exchange rate.
             * @param account   The account name.
             * @return  The initial funds.
             */
            private double getAccountInitialFunds(@Nullable String account) {
                // Starting balance for the running balance chart. With no account, it sums the
                // initial funds of every account with use_account equal to 1, each divided by its
                // exchange rate unless that rate is 0 or 1. With an account, it sums initial_funds
                // of the rows that fetchAccountByName returns, without conversion.
                double accountInitialFunds = 0;
                Database db = new Database(ctx);
                db.open();

                Cursor accountCursor;
                // Without an account, sum the initial funds of all accounts.
                if (TextUtils.isEmpty(account)) {
                    // fetchAccounts is used here, so with no account selected the starting balance
                    // comes from account rows only.
                    accountCursor = db.fetchAccounts();
                    if (accountCursor.moveToFirst()) {
                        int isActiveIndex = accountCursor.getColumnIndex("use_account");
                        int initialFundsIndex = accountCursor.getColumnIndex("initial_funds");
                        int exchageRateIndex = accountCursor.getColumnIndex("exchange_rate");
                        do {
                            // Only accounts in use are counted.
                            if (accountCursor.getInt(isActiveIndex) == 1) {
                                // Convert the funds with the exchange rate value.
                                double exchangeRate = accountCursor.getDouble(exchageRateIndex);
                                // Example: initial funds of 200 with a rate of 1.25 contribute
                                // 160; a rate of 0 or 1 adds the value unchanged, which also
                                // avoids dividing by zero.
                                if (exchangeRate == 0 || exchangeRate == 1) {
                                    accountInitialFunds += accountCursor.getDouble(initialFundsIndex);
                                }
                                else {
                                    accountInitialFunds += (accountCursor.getDouble(initialFundsIndex) / exchangeRate);
                                }
                            }
                        } while (accountCursor.moveToNext());
                    }
                }
                else {
                    // The name chosen in the spinner, which may also be a card, selects the rows.
                    accountCursor = db.fetchAccountByName(account);
                    if (accountCursor.moveToFirst()) {
                        do {
                            // Every returned row adds to the total.
                            accountInitialFunds += accountCursor.getDouble(accountCursor.getColumnIndex("initial_funds"));
                        } while (accountCursor.moveToNext());
                    }
                }
                accountCursor.close();

                db.close();

                return accountInitialFunds;
            }

            /**
             * This method is used to draw a bar chart using the data retrieved from
             * the database.
             */
            private void drawExpenseOrIncomeBarChart() {
                // Draws the expense or income bar chart. Expenses hang below 0, with the x axis on
                // top; income stands above 0, with the x axis at the bottom. Axis labels switch to
                // large-value notation once the biggest bar reaches 10000, and long labels move
                // inside the plot on phones and on 7-inch tablets in portrait.
                boolean isTablet = ctx.getResources().getBoolean(R.bool.is_tablet);
                boolean is10inch = ctx.getResources().getBoolean(R.bool.is_tablet_10inches);
                boolean isPortrait = ctx.getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT;

                // Whole-number formatter for axis labels, using the separators from the currency
                // preferences.
                final DecimalFormat shortCurrencyFormatter = new DecimalFormat();
                DecimalFormatSymbols decimalFormatSymbols = new DecimalFormatSymbols();
                // Only the first character of each preference is used.
                try {
                    decimalFormatSymbols.setDecimalSeparator(sharedPref.
                            getString("pref_currency_decimal_separator", ".").charAt(0));
                    decimalFormatSymbols.setGroupingSeparator(sharedPref.
                            getString("pref_currency_thousands_separator", ",").charAt(0));
                }
                catch (Exception ignored) {
                    decimalFormatSymbols.setDecimalSeparator('.');
                    decimalFormatSymbols.setGroupingSeparator(',');
                }
                // If reading either separator throws, both fall back to '.' and ','.
                shortCurrencyFormatter.setDecimalFormatSymbols(decimalFormatSymbols);
                shortCurrencyFormatter.setMaximumFractionDigits(0);
                shortCurrencyFormatter.setMinimumFractionDigits(0);

                // Built on the UI thread, after the loading step has filled barEntryList.
                BarChart barChart = new BarChart(ctx);

                // No bar shadow.
                barChart.setDrawBarShadow(false);
                // Draw the number of the value above every bar.
                barChart.setDrawValueAboveBar(true);
                // No grid background.
                barChart.setDrawGridBackground(false);
                // Highlight the full bar.
                barChart.setHighlightFullBarEnabled(true);
                barChart.setDrawGridBackground(false);
                barChart.setBackgroundColor(ContextCompat.getColor(ctx, R.color.blue_primary_color_very_very_light));
                barChart.setDescription(null);
                barChart.setNoDataText(ctx.getString(R.string.no_data_in_this_date_range));
                barChart.setNoDataTextColor(ContextCompat.getColor(ctx, R.color.black_primary_text));

                barChart.setTouchEnabled(true);
                barChart.setDragEnabled(true);
                barChart.setScaleEnabled(true);
                // Disable pinch zoom.
                barChart.setPinchZoom(false);

                // Disable the right axis.
                barChart.getAxisRight().setEnabled(false);
                barChart.getLegend().setEnabled(false);

                // Only the y direction animates, over 1000 ms.
                barChart.animateXY(0, 1000);

                // Declared final because the position change at the end reads it again.
                final YAxis yAxis = barChart.getAxisLeft();
                yAxis.setDrawZeroLine(true);
                yAxis.setDrawGridLines(false);
                // Set the y-axis from 0 to the highest value. This depends on whether the user
                // is drawing a bar chart for 'Expenses' or for 'Incomes'.
                if (dataType == 0) {
                    // A ceiling of 0 keeps the expense bars, which lie at or below zero, on a
                    // fixed zero baseline; income gets a floor of 0 instead.
                    yAxis.setAxisMaximum(0);
                } else {
                    yAxis.setAxisMinimum(0);
                }
                yAxis.setAxisLineColor(ContextCompat.getColor(ctx, R.color.grey_primary_color));
                yAxis.setAxisLineWidth(1.8f);
                yAxis.setLabelCount(8, false);
                // Step of one between axis values.
                yAxis.setGranularityEnabled(true);
                yAxis.setGranularity(1);

                // Declared final; the formatter below turns each bucket index into a date label.
                final XAxis xAxis = barChart.getXAxis();
                xAxis.setAxisLineColor(ContextCompat.getColor(ctx, R.color.grey_primary_color));
                xAxis.setAxisLineWidth(1.8f);
                xAxis.setDrawGridLines(false);
                // Step of one between axis values.
                xAxis.setGranularityEnabled(true);
                xAxis.setGranularity(1);

                // Set up the position of the x axis: for income or expenses.
                if (dataType == 0) {
                    // For expenses the bars grow downward from zero, so the date labels go on top.
                    xAxis.setPosition(XAxis.XAxisPosition.TOP);
                } else {
                    xAxis.setPosition(XAxis.XAxisPosition.BOTTOM);
                }

                // Set the text to be displayed according to the time period chosen by the user.
                xAxis.setValueFormatter(new IAxisValueFormatter() {
                    // One calendar is reused for every label; it is reset to selectedDateFrom on
                    // each call before the offset is added.
                    private Calendar calendar = Calendar.getInstance();
                    @Override
                    public String getFormattedValue(float value, AxisBase axis) {
                        // Set the initial time to be the first date in milliseconds.
                        calendar.setTimeInMillis(selectedDateFrom);
                        String s = "";
                        // Add to the initial time a number of months/weeks/days (accordingly to the
                        // time period selected) so to create a date representing the date to
                        // be shown in the axis.
                        switch (period) {
                            case 0:
                                // Example for months: index 3 is dateFrom plus three months, shown
                                // with the short month and year pattern.
                                calendar.add(Calendar.MONTH, (int) value);
                                s = shortDateFormatter.format(calendar.getTimeInMillis());
                                break;
                            case 1:
                                calendar.add(Calendar.WEEK_OF_MONTH, (int) value);
                                s = shortDateFormatter.format(calendar.getTimeInMillis());
                                break;
                            case 2:
                                calendar.add(Calendar.DATE, (int) value);
                                s = shortDateFormatter.format(calendar.getTimeInMillis());
                                break;
                        }
                        return s;
                    }
                });
                yAxis.setTextSize(12);
                xAxis.setTextSize(12);

                // A single color for all bars: red for expenses, green for income.
                int[] arrayColors = new int[1];
                if (dataType == 0) {
                    arrayColors[0] = ContextCompat.getColor(ctx, R.color.red_primary_color);
                }
                else {
                    arrayColors[0] = ContextCompat.getColor(ctx, R.color.green_primary_color);
                }

                // The label is empty; the legend is disabled anyway.
                BarDataSet barDataSet = new BarDataSet(barEntryList, "");

                barDataSet.setColors(arrayColors);
                ArrayList<IBarDataSet> dataSets = new ArrayList<>();
                dataSets.add(barDataSet);
                BarData barData = new BarData(dataSets);

                // The text size to show the values in the bar chart.
                if (ctx.getResources().getBoolean(R.bool.is_tablet)) {
                    barData.setValueTextSize(12f);
                } else {
                    barData.setValueTextSize(10f);
                }

                // Zero values are not shown.
                barData.setValueFormatter(new IValueFormatter() {
                    @Override
                    public String getFormattedValue(float value, Entry entry, int i, ViewPortHandler viewPortHandler) {
                        // Empty buckets get no number above or below their bar.
                        return (value != 0) ? MainActivity.formatValue(ctx, value) : "";
                    }
                });

                // Fill the object with the proper data accordingly to the chart type.
                barChart.setData(barData);

                // Large values use the large value formatter.
                float maxValue;
                // For expenses the largest magnitude is the negated minimum, since the bars are at
                // or below zero.
                if (dataType == 0) {
                    maxValue = -barData.getYMin();
                }
                else {
                    maxValue = barData.getYMax();
                }
                // At 10000 or more, LargeValueFormatter labels the axis in shortened form; smaller
                // maxima use the whole-number formatter.
                if (maxValue >= 10000) {
                    yAxis.setValueFormatter(new LargeValueFormatter());
                }
                else {
                    yAxis.setValueFormatter(new IAxisValueFormatter() {
                        @Override
                        public String getFormattedValue(float value, AxisBase axis) {
                            // A zero value is replaced by 0.0001 before formatting.
                            if (value == 0) {
                                // With zero fraction digits, 0.0001 is written as 0 by the
                                // formatter below.
                                value = 0.0001f;
                            }
                            return (shortCurrencyFormatter.format(value));
                        }
                    });
                }

                // We set the container linear layout with the right margins
                // according to the device screen and to the orientation.
                LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
                // Margins and the number of value labels depend on device class and orientation.
                // When more bars are visible than the limit, value labels are not drawn; phones
                // allow 10.
                if (isTablet) {
                    if (ctx.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
                        layoutParams.setMargins(MainActivity.dp6 * 3, MainActivity.dp10, MainActivity.dp6 * 3, MainActivity.dp10);
                        if (is10inch) {
                            barChart.setMaxVisibleValueCount(30);
                        }
                        else {
                            barChart.setMaxVisibleValueCount(25);
                        }
                    }
                    else {
                        layoutParams.setMargins(MainActivity.dp10, MainActivity.dp10, MainActivity.dp10, MainActivity.dp10 * 2);
                        if (is10inch) {
                            barChart.setMaxVisibleValueCount(20);
                        }
                        else {
                            barChart.setMaxVisibleValueCount(15);
                        }
                    }
                }
                else {
                    // Phones use the smaller margins and the lowest value label limit.
                    layoutParams.setMargins(MainActivity.dp10, MainActivity.dp10, MainActivity.dp10, MainActivity.dp4 * 4);
                    // Max number of values drawn.
                    barChart.setMaxVisibleValueCount(10);
                }

                // The container is the same one the spinner was removed from, and its params are
                // replaced here.
                final LinearLayout linearLayoutContainer = (LinearLayout) view.findViewById(R.id.linearlayout_charts_container);
                linearLayoutContainer.setLayoutParams(layoutParams);

                if (dataType == 0) {
                    // The extra offset is on the side where the x axis sits: top for expenses,
                    // bottom for income.
                    barChart.setExtraTopOffset(MainActivity.dp4);
                }
                else {
                    barChart.setExtraBottomOffset(MainActivity.dp4);
                }

                // Set the background of the chart and add the chart
                // view to the LinearLayout container.
                linearLayoutContainer.setBackgroundColor(ContextCompat.getColor(ctx, R.color.blue_primary_color_very_very_light));
                // Added after the data and formatters are set, so the first layout already uses
                // them.
                linearLayoutContainer.addView(barChart, LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);

                // Put long axis labels inside the chart on phones
                // and on 7-inch tablets in portrait mode.
                if ((!isTablet || (isTablet && !is10inch && isPortrait)) && yAxis.getLongestLabel().length() > 5) {
                    yAxis.setPosition(YAxis.YAxisLabelPosition.INSIDE_CHART);
                }

                // The listener which gives the action to be executed whenever
                // an user clicks on a bar.
                barChart.setOnChartValueSelectedListener(new OnChartValueSelectedListener() {
                    @Override
                    public void onValueSelected(Entry e, Highlight h) {
                        // showSelectedValue decodes the bucket index into a date and shows it with
                        // the amount.
                        showSelectedValue(e);
                    }

                    @Override
                    public void onNothingSelected() {
                    }
                });
            }

            /**
             * This method is used to draw a combined chart using the data retrieved from
             * the database.
             */
            private void drawExpenseAndIncomeCombinedChart() {

                // Draws the stacked expenses-and-income bars with a black net line over them. It
                // uses the same axis, formatter and margin rules as the bar chart, except that the
                // large-value check uses the larger of the top bar and the deepest bar.
                SharedPreferences sharedPref = ctx.getSharedPreferences(
                        "com.valrotor.easybudget.SHAREDPREFERENCE_FILE", Context.MODE_PRIVATE);
                boolean isTablet = ctx.getResources().getBoolean(R.bool.is_tablet);
                boolean is10inch = ctx.getResources().getBoolean(R.bool.is_tablet_10inches);
                boolean isPortrait = ctx.getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT;

                final DecimalFormat shortCurrencyFormatter = new DecimalFormat();
                DecimalFormatSymbols decimalFormatSymbols = new DecimalFormatSymbols();
                try {
                    decimalFormatSymbols.setDecimalSeparator(sharedPref.
                            getString("pref_currency_decimal_separator", ".").charAt(0));
                    decimalFormatSymbols.setGroupingSeparator(sharedPref.
                            getString("pref_currency_thousands_separator", ",").charAt(0));
                }
                catch (Exception ignored) {
                    decimalFormatSymbols.setDecimalSeparator('.');
                    decimalFormatSymbols.setGroupingSeparator(',');
                }
                shortCurrencyFormatter.setDecimalFormatSymbols(decimalFormatSymbols);
                shortCurrencyFormatter.setMaximumFractionDigits(0);
                shortCurrencyFormatter.setMinimumFractionDigits(0);

                // CombinedChart draws both the bar data and the line data on one set of axes.
                CombinedChart combinedChart = new CombinedChart(ctx);
                combinedChart.setDrawBarShadow(false);
                combinedChart.setDrawValueAboveBar(true);
                combinedChart.setDrawGridBackground(false);
                combinedChart.setDrawGridBackground(false);
                combinedChart.setBackgroundColor(ContextCompat.getColor(ctx, R.color.blue_primary_color_very_very_light));
                combinedChart.setDescription(null);
                // Empty data shows the generic error string here.
                combinedChart.setNoDataText(ctx.getString(R.string.error));
                combinedChart.setNoDataTextColor(ContextCompat.getColor(ctx, R.color.black_primary_text));

                combinedChart.setTouchEnabled(true);
                combinedChart.setDragEnabled(true);
                combinedChart.setScaleEnabled(true);
                // Disable pinch zoom.
                combinedChart.setPinchZoom(false);

                // Disable the right axis.
                combinedChart.getAxisRight().setEnabled(false);
                combinedChart.getLegend().setEnabled(false);

                // No floor or ceiling is set, so the axis spans from the expense side to the
                // income side.
                YAxis yAxis = combinedChart.getAxisLeft();
                yAxis.setDrawZeroLine(true);
                yAxis.setDrawGridLines(false);
                yAxis.setAxisLineColor(ContextCompat.getColor(ctx, R.color.grey_primary_color_600));
                yAxis.setAxisLineWidth(1.8f);
                yAxis.setLabelCount(8, false);
                // Step of one between axis values.
                yAxis.setGranularityEnabled(true);
                yAxis.setGranularity(1);

                XAxis xAxis = combinedChart.getXAxis();
                xAxis.setAxisLineColor(ContextCompat.getColor(ctx, R.color.grey_primary_color_600));
                xAxis.setAxisLineWidth(1.8f);
                xAxis.setDrawGridLines(false);

                xAxis.setDrawLabels(true);
                xAxis.setPosition(XAxis.XAxisPosition.BOTTOM);


                // Step of one between axis values.
                xAxis.setGranularityEnabled(true);
                xAxis.setGranularity(1);

                // Same index-to-date conversion as in drawExpenseOrIncomeBarChart, since bars and
                // line use bucket indices as x.
                xAxis.setValueFormatter(new IAxisValueFormatter() {
                    private Calendar calendar = Calendar.getInstance();
                    @Override
                    public String getFormattedValue(float value, AxisBase axis) {
                        // Set the initial time to be the first date in milliseconds.
                        calendar.setTimeInMillis(selectedDateFrom);
                        String s = "";
                        // Add to the initial time a number of months/weeks/days (accordingly to the
                        // time period selected) so to create a date representing the date to
                        // be shown in the axis.
                        switch (period) {
                            case 0:
                                calendar.add(Calendar.MONTH, (int) value);
                                s = shortDateFormatter.format(calendar.getTimeInMillis());
                                break;
                            case 1:
                                calendar.add(Calendar.WEEK_OF_MONTH, (int) value);
                                s = shortDateFormatter.format(calendar.getTimeInMillis());
                                break;
                            case 2:
                                calendar.add(Calendar.DATE, (int) value);
                                s = shortDateFormatter.format(calendar.getTimeInMillis());
                                break;
                        }
                        return s;
                    }
                });
                yAxis.setTextSize(12);
                xAxis.setTextSize(12);

                // Just choose the default colors for this combined chart.
                int[] arrayColors = {ContextCompat.getColor(ctx, R.color.red_primary_color),
                        ContextCompat.getColor(ctx, R.color.green_primary_color)};

                // Each entry holds two stacked values, so the two colors go to expense (red) and
                // income (green) in that order.
                BarDataSet barDataSet = new BarDataSet(barEntryList, "");

                barDataSet.setColors(arrayColors);
                // The data set is added after construction, unlike the single-type bar chart.
                BarData barData = new BarData();
                barData.addDataSet(barDataSet);

                // The text size to show the values in the bar chart.
                if (ctx.getResources().getBoolean(R.bool.is_tablet)) {
                    barData.setValueTextSize(12f);
                } else {
                    barData.setValueTextSize(10f);
                }

                // Zero values are not shown.
                barData.setValueFormatter(new IValueFormatter() {
                    @Override
                    public String getFormattedValue(float value, Entry entry, int i, ViewPortHandler viewPortHandler) {
                        // A zero stack segment gets no label.
                        return (value != 0) ? MainActivity.formatValue(ctx, value) : "";
                    }
                });

                // Large values use the large value formatter.
                float maxValue = barData.getYMax();
                // Example: a maximum of 400 and a minimum of -12000 give 12000, which selects the
                // large-value formatter.
                if (maxValue < -barData.getYMin()) {
                    maxValue = -barData.getYMin();
                }

                // Same 10000 threshold as the other time charts.
                if (maxValue >= 10000) {
                    yAxis.setValueFormatter(new LargeValueFormatter());
                }
                else {
                    yAxis.setValueFormatter(new IAxisValueFormatter() {
                        @Override
                        public String getFormattedValue(float value, AxisBase axis) {
                            // A zero value is replaced by 0.0001 before formatting.
                            if (value == 0) {
                                value = 0.0001f;
                            }
                            return (shortCurrencyFormatter.format(value));
                        }
                    });
                }

                // Create the lineDataSet which is going to have no value displayed
                // but it will show the total in the balance for every time period.
                LineDataSet lineDataSet = new LineDataSet(lineEntryList, "");
                // Thin black line with hollow points, drawn over the bars.
                lineDataSet.setLineWidth(1.3f);
                lineDataSet.setCircleRadius(3f);
                lineDataSet.setColor(ContextCompat.getColor(ctx, R.color.black));
                lineDataSet.setCircleColor(ContextCompat.getColor(ctx, R.color.black));
                lineDataSet.setDrawCircleHole(true);
                // The line's points carry no text; their values appear only through the selection
                // snackbar.
                lineDataSet.setValueFormatter(new IValueFormatter() {
                    @Override
                    public String getFormattedValue(float value, Entry entry, int i, ViewPortHandler viewPortHandler) {
                        return "";
                    }
                });

                // An empty LineData is filled by addDataSet, mirroring the bar data above.
                LineData lineData = new LineData();
                lineData.addDataSet(lineDataSet);

                // CombinedData holds one data object per chart type; both are set here.
                CombinedData combinedData = new CombinedData();
                combinedData.setData(barData);
                combinedData.setData(lineData);

                // BAR first and then LINE, so the net line is painted on top of the bars.
                combinedChart.setDrawOrder(
                        new CombinedChart.DrawOrder[] {
                                CombinedChart.DrawOrder.BAR,
                                CombinedChart.DrawOrder.LINE
                        });

                // Fill the object with the proper data accordingly to the chart type.
                combinedChart.setData(combinedData);

                // We set the container linear layout with the right margins
                // according to the device screen and to the orientation.
                LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
                // Same margin and value label limits as the single bar chart.
                if (isTablet) {
                    if (ctx.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
                        layoutParams.setMargins(MainActivity.dp6 * 3, MainActivity.dp10, MainActivity.dp6 * 3, MainActivity.dp10);
                        if (is10inch) {
                            combinedChart.setMaxVisibleValueCount(30);
                        }
                        else {
                            combinedChart.setMaxVisibleValueCount(25);
                        }
                    } else {
                        layoutParams.setMargins(MainActivity.dp10, MainActivity.dp10, MainActivity.dp10, MainActivity.dp10 * 2);
                        if (is10inch) {
                            combinedChart.setMaxVisibleValueCount(20);
                        }
                        else {
                            combinedChart.setMaxVisibleValueCount(15);
                        }
                    }
                }
                else {
                    layoutParams.setMargins(MainActivity.dp10, MainActivity.dp10, MainActivity.dp10, MainActivity.dp4 * 4);
                    // Max number of values drawn.
                    combinedChart.setMaxVisibleValueCount(10);
                }

                // The padding below depends on dataType, which is the origin code received by this
                // task.
                final LinearLayout linearLayoutContainer = (LinearLayout) view.findViewById(R.id.linearlayout_charts_container);
                linearLayoutContainer.setLayoutParams(layoutParams);
                if (dataType == 0) {
                    linearLayoutContainer.setPadding(0, MainActivity.dp4 * 2, 0, 0);
                }
                else {
                    linearLayoutContainer.setPadding(0, 0, 0, MainActivity.dp4 * 2);
                }

                // Set the background of the chart and add the chart
                // view to the LinearLayout container.
                linearLayoutContainer.setBackgroundColor(ContextCompat.getColor(ctx, R.color.blue_primary_color_very_very_light));
                // Added at full size inside the tinted container.
                linearLayoutContainer.addView(combinedChart, LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);

                // Put long axis labels inside the chart on phones
                // and on 7-inch tablets in portrait mode.
                if ((!isTablet || (isTablet && !is10inch && isPortrait)) && yAxis.getLongestLabel().length() > 5) {
                    // Same rule for moving long labels inside as in the bar chart.
                    yAxis.setPosition(YAxis.YAxisLabelPosition.INSIDE_CHART);
                }

                // The listener which gives the action to be executed whenever
                // an user clicks on a bar.
                combinedChart.setOnChartValueSelectedListener(new OnChartValueSelectedListener() {
                    @Override
                    public void onValueSelected(Entry e, Highlight h) {
                        // A tap on a bar or a line point reports that bucket's date and value.
                        showSelectedValue(e);
                    }

                    @Override
                    public void onNothingSelected() { }
                });
            }

            /**
             * This method is used to draw a line chart using the data retrieved from
             * the database.
             */
            private void drawTotalTimeChart() {

                // Draws the running balance as a filled line whose x values are timestamps. The x
                // labels format the value directly as a date, the area between the line and 0 is
                // filled, and the value labels are blank.
                SharedPreferences sharedPref = ctx.getSharedPreferences(
                        "com.valrotor.easybudget.SHAREDPREFERENCE_FILE", Context.MODE_PRIVATE);
                boolean isTablet = ctx.getResources().getBoolean(R.bool.is_tablet);
                boolean is10inch = ctx.getResources().getBoolean(R.bool.is_tablet_10inches);
                boolean isPortrait = ctx.getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT;

                final DecimalFormat shortCurrencyFormatter = new DecimalFormat();
                DecimalFormatSymbols decimalFormatSymbols = new DecimalFormatSymbols();
                try {
                    decimalFormatSymbols.setDecimalSeparator(sharedPref.
                            getString("pref_currency_decimal_separator", ".").charAt(0));
                    decimalFormatSymbols.setGroupingSeparator(sharedPref.
                            getString("pref_currency_thousands_separator", ",").charAt(0));
                }
                catch (Exception ignored) {
                    decimalFormatSymbols.setDecimalSeparator('.');
                    decimalFormatSymbols.setGroupingSeparator(',');
                }
                shortCurrencyFormatter.setDecimalFormatSymbols(decimalFormatSymbols);
                shortCurrencyFormatter.setMaximumFractionDigits(0);
                shortCurrencyFormatter.setMinimumFractionDigits(0);

                // Built after calculateTotalData has filled lineEntryList.
                LineChart lineChart = new LineChart(ctx);

                // Grid background styles
                lineChart.setDrawGridBackground(false);
                lineChart.setBackgroundColor(ContextCompat.getColor(ctx, R.color.blue_primary_color_very_very_light));
                lineChart.setDescription(null);
                lineChart.setNoDataText(ctx.getString(R.string.no_data_in_this_date_range));
                lineChart.setNoDataTextColor(ContextCompat.getColor(ctx, R.color.black_primary_text));

                // Enable touch gestures
                lineChart.setTouchEnabled(true);
                // Enable dragging
                lineChart.setDragEnabled(true);
                // Enable scaling and pinch zoom
                lineChart.setScaleEnabled(true);
                // Unlike the bar charts, pinch zoom is allowed here.
                lineChart.setPinchZoom(true);

                // Disable the right axis.
                lineChart.getAxisRight().setEnabled(false);
                lineChart.getLegend().setEnabled(false);

                // Handle the Y axis
                YAxis yAxis = lineChart.getAxisLeft();
                // Remove all of the limit lines
                yAxis.removeAllLimitLines();
                yAxis.setAxisLineColor(ContextCompat.getColor(ctx, R.color.grey_primary_color_600));
                yAxis.setAxisLineWidth(1.8f);
                yAxis.setDrawGridLines(false);
                yAxis.setLabelCount(8, false);
                // Step of one between axis values.
                yAxis.setGranularityEnabled(true);
                yAxis.setGranularity(1);

                XAxis xAxis = lineChart.getXAxis();
                xAxis.setPosition(XAxis.XAxisPosition.BOTTOM);
                xAxis.setAxisLineColor(ContextCompat.getColor(ctx, R.color.grey_primary_color_600));
                xAxis.setAxisLineWidth(1.8f);
                xAxis.setDrawGridLines(false);
                // Step of one between axis values.
                xAxis.setGranularityEnabled(true);
                xAxis.setGranularity(1);

                // The x values are timestamps, so each label is the date of that instant, with no
                // offset from dateFrom.
                xAxis.setValueFormatter(new IAxisValueFormatter() {
                    @Override
                    public String getFormattedValue(float value, AxisBase axis) {
                        // SimpleDateFormat.format accepts a Number, so the float value is
                        // formatted as milliseconds since the epoch.
                        return (shortDateFormatter.format(value));
                    }
                });
                yAxis.setTextSize(12);
                xAxis.setTextSize(12);

                // The single line data set, with the same line style as the net line of the
                // combined chart.
                LineDataSet lineDataSet = new LineDataSet(lineEntryList, "");
                lineDataSet.setLineWidth(1.3f);
                lineDataSet.setCircleRadius(3f);
                lineDataSet.setColor(ContextCompat.getColor(ctx, R.color.black));
                lineDataSet.setCircleColor(ContextCompat.getColor(ctx, R.color.black));
                lineDataSet.setDrawCircleHole(true);

                // Disable hardware acceleration on API 21 and lower.
                if (Build.VERSION.SDK_INT <= 21) {
                    // Only devices at API level 21 or lower draw this chart in software.
                    lineChart.setHardwareAccelerationEnabled(false);
                }
                // The fill is opaque (alpha 255) in the lighter blue.
                lineDataSet.setDrawFilled(true);
                lineDataSet.setFillAlpha(255);
                lineDataSet.setFillColor(ContextCompat.getColor(ctx, R.color.blue_primary_color_300));
                // Returning 0 makes the fill run between the line and zero, above or below
                // depending on the sign of the balance.
                lineDataSet.setFillFormatter(new IFillFormatter() {
                    @Override
                    public float getFillLinePosition(ILineDataSet dataSet, LineDataProvider dataProvider) {
                        return 0;
                    }
                });

                lineDataSet.setValueTextSize(7.5f);
                // Points have no text labels; values appear only in the snackbar.
                lineDataSet.setValueFormatter(new IValueFormatter() {
                    @Override
                    public String getFormattedValue(float value, Entry entry, int i, ViewPortHandler viewPortHandler) {
                        return ("");
                    }
                });

                // A single data set in a list, as the LineData constructor takes it.
                ArrayList<ILineDataSet> dataSets = new ArrayList<>();
                dataSets.add(lineDataSet);
                LineData lineData = new LineData(dataSets);

                // Large values use the large value formatter.
                float maxValue = lineData.getYMax();
                // Only when the top is exactly 0 does the negated minimum decide the scale.
                if (lineData.getYMax() == 0) {
                    maxValue = -lineData.getYMin();
                }
                // The same 10000 threshold as the bar charts.
                if (maxValue >= 10000) {
                    yAxis.setValueFormatter(new LargeValueFormatter());
                }
                else {
                    yAxis.setValueFormatter(new IAxisValueFormatter() {
                        @Override
                        public String getFormattedValue(float value, AxisBase axis) {
                            // A zero value is replaced by 0.0001 before formatting.
                            if (value == 0) {
                                value = 0.0001f;
                            }
                            return (shortCurrencyFormatter.format(value));
                        }
                    });
                }

                // Fill the object with the proper data accordingly to the chart type.
                lineChart.setData(lineData);

                // We set the container linear layout with the right margins
                // according to the device screen and to the orientation.
                LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
                // No value label limit is set here, because the line's labels are blank.
                if (isTablet) {
                    if (ctx.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
                        layoutParams.setMargins(MainActivity.dp6 * 3, MainActivity.dp10, MainActivity.dp6 * 3, MainActivity.dp10);
                    } else {
                        layoutParams.setMargins(MainActivity.dp10, MainActivity.dp10, MainActivity.dp10, MainActivity.dp10 * 2);
                    }
                }
                else {
                    layoutParams.setMargins(MainActivity.dp10, MainActivity.dp10, MainActivity.dp10, MainActivity.dp4 * 4);
                }

                // The same container the spinner was removed from.
                final LinearLayout linearLayoutContainer = (LinearLayout) view.findViewById(R.id.linearlayout_charts_container);
                linearLayoutContainer.setLayoutParams(layoutParams);
                // Bottom padding of 8 dp leaves room below the bottom x labels.
                linearLayoutContainer.setPadding(0, 0, 0, MainActivity.dp4 * 2);

                // Set the background of the chart and add the chart
                // view to the LinearLayout container.
                linearLayoutContainer.setBackgroundColor(ContextCompat.getColor(ctx, R.color.blue_primary_color_very_very_light));
                linearLayoutContainer.addView(lineChart, LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);

                // Put long axis labels inside the chart on phones
                // and on 7-inch tablets in portrait mode.
                if ((!isTablet || (isTablet && !is10inch && isPortrait)) && yAxis.getLongestLabel().length() > 4) {
                    // The limit here is 4 characters, one less than for the bar charts.
                    yAxis.setPosition(YAxis.YAxisLabelPosition.INSIDE_CHART);
                }

                // The listener which gives the action to be executed whenever
                // an user clicks on a point.
                lineChart.setOnChartValueSelectedListener(new OnChartValueSelectedListener() {
                    @Override
                    public void onValueSelected(Entry e, Highlight h) {
                        // The point's x is a timestamp; showSelectedValue handles that form when
                        // dataType is 3.
                        showSelectedValue(e);
                    }

                    @Override
                    public void onNothingSelected() { }
                });
            }

            /**
             * This method is used to show the selected data from the charts.
             * @param e Entry    The entry chosen by the user.
             */
            private void showSelectedValue(Entry e) {

                // Builds the snackbar text for a tapped entry: a date or week range from the
                // entry's x, a colon, and the y value formatted in the account's currency, or in
                // the main currency when no account is set. For bar and combined charts x is a
                // bucket index; for the balance line it is a timestamp.
                Calendar calendar = Calendar.getInstance();

                // Retrieve settings for first day of week preference.
                int firstDayOfWeek = sharedPref.getInt("pref_first_day_of_week", 2);
                if (firstDayOfWeek == 0) {
                    // Start the week on Monday (use for international format date)
                    calendar.setFirstDayOfWeek(Calendar.MONDAY);
                } else if (firstDayOfWeek == 1) {
                    // Start the week on Sunday (use for US-style format date)
                    calendar.setFirstDayOfWeek(Calendar.SUNDAY);
                }

                // Whenever a value is clicked, a Snackbar is displayed to show the value selected.
                String valueTime = "";
                // The time period may vary.
                if (dataType < 3) {
                    // Index-based charts rebuild the date by adding x units to dateFrom, in the
                    // same way as their axis formatters.
                    calendar.setTimeInMillis(selectedDateFrom);
                    // The case numbers are the period codes: 0 months, 1 weeks, 2 days.
                    switch (period) {
                        case 0:
                            calendar.add(Calendar.MONTH, (int) e.getX());
                            valueTime = shortDateFormatter.format(calendar.getTimeInMillis());
                            break;
                        case 1:
                            // The week's first day is dateFrom plus x weeks.
                            calendar.add(Calendar.WEEK_OF_MONTH, (int) e.getX());
                            // Save the first day of week.
                            long weekStart = calendar.getTimeInMillis();
                            // The end of the week is one week later minus one second.
                            calendar.add(Calendar.WEEK_OF_MONTH, 1);
                            // Example: a week starting on a Monday at 00:00:00 ends on the
                            // following Sunday at 23:59:59.
                            calendar.add(Calendar.SECOND, -1);
                            long weekEnd = calendar.getTimeInMillis();
                            // Weeks are shown as a start and end range, both in day-month form.
                            valueTime = String.format("%s - %s", shortDateFormatter.format(weekStart), shortDateFormatter.format(weekEnd));
                            break;
                        case 2:
                            calendar.add(Calendar.DATE, (int) e.getX());
                            valueTime = shortDateFormatter.format(calendar.getTimeInMillis());
                            break;
                    }
                }
                else {
                    // Balance points store their timestamp as x, so the cast recovers the
                    // millisecond value.
                    long x = (long) e.getX();
                    // Month and day points lie inside their bucket, so formatting the timestamp
                    // directly names the right month or day.
                    switch (period) {
                        case 0:
                        case 2:
                            valueTime = shortDateFormatter.format(x);
                            break;
                        case 1:
                        default:
                            // The point lies three and a half days before the end of the week,
                            // so we go back 3 days and start from midnight.
                            calendar.setTimeInMillis(x);
                            // The point is the next week start minus three and a half days. Three
                            // days back gives noon of the week's first day, and the lines below
                            // move it to midnight. Example: a Monday-start week's point is
                            // Thursday at noon, which becomes Monday at 00:00:00.
                            calendar.add(Calendar.DATE, -3);
                            calendar.set(Calendar.HOUR_OF_DAY, 0);
                            calendar.set(Calendar.MINUTE, 0);
                            calendar.set(Calendar.SECOND, 0);
                            // Clearing milliseconds too makes the start exactly midnight.
                            calendar.set(Calendar.MILLISECOND, 0);
                            // The end of the week is one week later minus one second.
                            long from = calendar.getTimeInMillis();
                            // One week after the start minus one second gives the last second of
                            // the week.
                            calendar.add(Calendar.WEEK_OF_YEAR, 1);
                            calendar.add(Calendar.SECOND, -1);
                            long to = calendar.getTimeInMillis();
                            // Shown in the same start-and-end form as the index-based weeks.
                            valueTime = String.format("%s - %s", shortDateFormatter.format(from), shortDateFormatter.format(to));
                    }
                }

                // The currency string passed to the value formatter.
                String  currencyISOCode;
                // A chart for a specific account uses that account's or card's currency.
                if (!TextUtils.isEmpty(account)) {
                    Database db = new Database(ctx);
                    db.open();
                    currencyISOCode = db.getAccountOrCCardISOCurrency(account);
                    db.close();
                }
                else {
                    SharedPreferences sharedPref = ctx.getSharedPreferences(
                            "com.valrotor.easybudget.SHAREDPREFERENCE_FILE", Context.MODE_PRIVATE);
                    // All-accounts charts use the main currency preference, defaulting to "USD -
                    // $".
                    currencyISOCode = sharedPref.getString("pref_currency", "USD - $");
                }

                // The value is formatted with the chosen currency; the sign of y is kept, so
                // expenses and negative balances appear negative.
                String text = String.format("%s: %s", valueTime, MainActivity.formatValueSecondaryCurrency(ctx, e.getY(), currencyISOCode));
                // Anchored to the fragment view, shown for the long duration.
                Snackbar snackbar = Snackbar.make(view, text, Snackbar.LENGTH_LONG);
                TextView textView = (TextView) snackbar.getView().findViewById(R.id.snackbar_text);
                // The text is white for contrast on the snackbar's background.
                textView.setTextColor(ContextCompat.getColor(ctx, R.color.white));
                snackbar.show();
            }
        }
    }

}
