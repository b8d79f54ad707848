/*
 * Builds the budget summary screen as a fragment with two tabs. The first tab lists income,
 * expense and total for a series of periods, each with a small pie chart. The second tab is a
 * form: the user picks income or expense, an account and a date range, then opens a category
 * breakdown. The period list is computed off the UI thread by Async_ShowSummaries, which runs one
 * pair of database sums per period and hands a list of SummaryData to ListViewSummaryAdapter.
 * Static fields keep the current tab, the date range, the income/expense choice, one shared click
 * timestamp and a row position to restore, and the two nested option fragments read or write these
 * fields.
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
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.SystemClock;
import android.support.design.widget.NavigationView;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.content.ContextCompat;
import android.support.v4.view.GravityCompat;
import android.support.v4.widget.DrawerLayout;
import android.support.v4.widget.TextViewCompat;
import android.support.v7.app.AppCompatActivity;
import android.text.Html;
import android.text.Spanned;
import android.text.TextUtils;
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
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import com.valrotor.easybudget.earningAndTracking.AnalyticsTracker;
import com.valrotor.easybudget.localeDataModels.SummaryData;
import com.valrotor.easybudget.quickStartGuides.SummaryQuickStartGuide;
import com.valrotor.easybudget.util.PickersManager;
import com.valrotor.easybudget.util.ViewColors;
import com.github.mikephil.charting.charts.PieChart;
import com.github.mikephil.charting.components.Description;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.data.PieData;
import com.github.mikephil.charting.data.PieDataSet;
import com.github.mikephil.charting.data.PieEntry;
import com.github.mikephil.charting.formatter.IValueFormatter;
import com.github.mikephil.charting.utils.Utils;
import com.github.mikephil.charting.utils.ViewPortHandler;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

/**
 * Needs a host activity that can be cast to Activity, AppCompatActivity and FragmentActivity and
 * whose layout has the navigation view, the drawer layout and the internal and external fragment
 * containers looked up below.
 */
public class Fragment_Summary extends Fragment {

    /**
     * Set from getActivity() in onCreateView. Every later method, including those of the inner
     * task and adapter, reads it, so none of them may run before onCreateView.
     */
    private Context ctx;
    /**
     * Current tab: 0 is the summary list and 1 is the categories form. onCreateView resets it,
     * setSummaryView writes it and onPrepareOptionsMenu reads it to hide the options item.
     */
    private static int page;
    /**
     * Bounds of the categories range in epoch milliseconds. setSummaryView sets the defaults, the
     * picker callbacks change them, and showCategoriesValue checks them before use.
     */
    private static long dateFrom, dateTo;
    /**
     * Kept so that a load which is still running is not started a second time by onViewCreated or
     * refreshPage.
     */
    private Async_ShowSummaries asyncTask;
    private View view;
    /**
     * Because it is static, the last spinner choice survives the spinner being rebuilt by
     * setSummaryView. showCategoriesValue passes it on under the EI key.
     */
    private static int ei = 0;  //0=expenses, 1=income
    /**
     * Row position tapped in Fragment_Summary_Item_Options. The next onPostExecute reads it to
     * scroll the list back, then resets it to 0.
     */
    private static int lastSelectedItemPosition = 0;
    /**
     * Static and mutable, so every instance shares it. Only showSelectedDate uses it.
     */
    private static final Calendar calendar = Calendar.getInstance();
    /**
     * One debounce timestamp shared by every click handler in this file, nested fragments
     * included. A click anywhere therefore blocks the other handlers for their own threshold (500,
     * 400 or 200 ms).
     */
    private static long mLastClickTime = 0;



    //***********************************************************************************//
    //                              MAIN
    //***********************************************************************************//

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceBundle) {
        // Captures the host activity once. The later casts to Activity and FragmentActivity depend
        // on this reference.
        ctx = getActivity();
        // When the currency formatter or currency is not ready, the activity finishes and
        // MainActivity is restarted with CLEAR_TOP. The method still goes on to inflate and return
        // the layout.
        if (MainActivity.currencyFormatter == null || TextUtils.isEmpty(MainActivity.currency)) {
            ((Activity) ctx).finish();
            Intent intent = new Intent(ctx, MainActivity.class);
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            startActivity(intent);
        }

        // Without this flag the fragment gets no onCreateOptionsMenu or onPrepareOptionsMenu
        // calls.
        setHasOptionsMenu(true);
        AnalyticsTracker.BuildTracker_And_SendScreenName(AnalyticsTracker.TrackerName.APP_TRACKER, ctx, "Fragment Summary");

        // Every newly created view opens on the summary tab.
        page = 0;
        return inflater.inflate(R.layout.fragment_summary, container, false);
    }


    /**
     * Sets up the toolbar, tabs and colors, shows the tab given by page, starts the summary load
     * and may show the quick start guide. The order matters: view must be stored before
     * setSummaryView runs, because that method looks everything up through it.
     */
    @Override
    public void onViewCreated(View v, Bundle savedInstanceBundle) {
        super.onViewCreated(v, savedInstanceBundle);
        // Kept in a field so that setSummaryView, the picker callbacks and the async task can find
        // child views after this method returns.
        view = v;

        //Select this fragment's item in the navigation drawer
        NavigationView mNavigationView = (NavigationView) ((AppCompatActivity) ctx).findViewById(R.id.navigationview_drawer);
        // Marks the summary entry in the navigation drawer as the current screen.
        mNavigationView.setCheckedItem(R.id.navigation_item_summary);

        //Load shared preferences
        SharedPreferences sharedPref = ctx.getSharedPreferences("com.valrotor.easybudget.SHAREDPREFERENCE_FILE", Context.MODE_PRIVATE);
        // The page color drives the toolbar, tab, field and button colors; "blue" is used when
        // nothing is saved.
        String pageColor = sharedPref.getString("summary_page_color", "blue");

        //Show the drawer indicator
        MainActivity.mActionBarDrawerToggle.setDrawerIndicatorEnabled(true);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            // A zero elevation removes the toolbar shadow above the tab strip on API 21 and later.
            // Older APIs have no such call.
            MainActivity.mToolbar.setElevation(0f);
        }
        MainActivity.mToolbar.setTitle(ctx.getString(R.string.summary));

        //Set colors
        ViewColors viewColors = new ViewColors(ctx);
        // The numbers 500 and 50 passed below are shade arguments that ViewColors takes as given.
        viewColors.setToolbarColors(MainActivity.mToolbar, pageColor, true);
        viewColors.setViewColors(view.findViewById(R.id.tablayout_summary), pageColor, 500);
        viewColors.setViewColors(view.findViewById(R.id.textview_summary_categories_date_from), pageColor, 50);
        viewColors.setViewColors(view.findViewById(R.id.textview_summary_categories_date_to), pageColor, 50);
        viewColors.setButtonColors(view.findViewById(R.id.button_summary_categories_show_list), pageColor, 500);

        //Create tabs
        TabLayout tabLayout = (TabLayout) view.findViewById(R.id.tablayout_summary);
        tabLayout.setTabGravity(TabLayout.GRAVITY_FILL);
        tabLayout.setSelectedTabIndicatorColor(ContextCompat.getColor(ctx, R.color.black));
        // Yellow and grey pages get dark tab text, every other color gets white. The second color
        // in each pair is the selected-tab color.
        if (!"yellow".equals(pageColor) && !"grey".equals(pageColor)) {
            tabLayout.setTabTextColors(
                    ContextCompat.getColor(ctx, R.color.white_semi_transparent),
                    ContextCompat.getColor(ctx, R.color.white));
        } else {
            tabLayout.setTabTextColors(
                    ContextCompat.getColor(ctx, R.color.black_semi_transparent_dark),
                    ContextCompat.getColor(ctx, R.color.black_primary_text));
        }
        // Tabs are cleared first, so running this method again on the same TabLayout does not
        // duplicate them.
        tabLayout.removeAllTabs();
        tabLayout.addTab(tabLayout.newTab().setText(ctx.getString(R.string.summary)), page == 0);
        tabLayout.addTab(tabLayout.newTab().setText(ctx.getString(R.string.categories)), page != 0);
        // The listener is attached after the tabs are added, so the initial selection does not
        // reach it. That is why setSummaryView is called directly below.
        tabLayout.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                // Position 1 opens the categories form. Any other position opens the summary list.
                if (tab.getPosition() == 1) {
                    setSummaryView(1);
                } else {
                    setSummaryView(0);
                }
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {
            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {
            }
        });

        //Display summary
        if (page == 0) {
            // The initial view has to be set here, because the tab listener missed the first
            // selection.
            setSummaryView(0);
        }

        //Display categories
        if (page == 1) {
            setSummaryView(1);
        }

        //Add text from strings
        TextView textViewText = (TextView) view.findViewById(R.id.textview_summary_account_text);
        // The colon is appended in code, so the string resource holds only the word.
        textViewText.setText(String.format("%s:", ctx.getString(R.string.account)));

        //Display the summary
        if (asyncTask == null || asyncTask.getStatus() == AsyncTask.Status.FINISHED) {
            // A new task is created only when none exists or the previous one has finished. An
            // AsyncTask instance can be executed only once.
            asyncTask = new Async_ShowSummaries();
            asyncTask.execute();
        }

        //Show initial tutorial
        if (MainActivity.initialTutorialAvailable_3 && !sharedPref.getBoolean("summary_initial_tutorial_shown", false)) {
            // The guide is shown when the activity flag is set and the preference says it has not
            // been shown yet. This method never sets that preference itself.
            new SummaryQuickStartGuide(ctx, view).showTutorial();
        }
    }


    //Overflow menu
    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        // Clearing first drops items left by the previously shown fragment before the summary menu
        // is inflated.
        menu.clear();
        inflater.inflate(R.menu.menu_summary, menu);
        super.onCreateOptionsMenu(menu, inflater);
    }


    //Disable/hide options based on drawer status and current page
    @Override
    public void onPrepareOptionsMenu(Menu menu) {
        // Visibility is recomputed every time the menu is invalidated, for example by
        // setSummaryView after a tab change.
        super.onPrepareOptionsMenu(menu);

        SharedPreferences sharedPref = ctx.getSharedPreferences("com.valrotor.easybudget.SHAREDPREFERENCE_FILE", Context.MODE_PRIVATE);
        String pageColor = sharedPref.getString("summary_page_color", "blue");
        ViewColors viewColors = new ViewColors(ctx);

        // An open drawer hides the summary items and skips the icon tinting.
        boolean isDrawerOpen = ((DrawerLayout) ((Activity) ctx).findViewById(R.id.drawer_layout)).isDrawerOpen(GravityCompat.START);

        //If drawer is closed, set toolbar items color
        if (!isDrawerOpen) {
            viewColors.setToolbarMenuItemsColors(MainActivity.mToolbar.getOverflowIcon(), pageColor);
        }

        MenuItem item = menu.findItem(R.id.action_summary_options);
        // The options item stays hidden on the categories tab (page 1) as well as while the drawer
        // is open.
        if (item != null) {
            //Show according to drawer status and tab selected
            item.setVisible(!isDrawerOpen && page != 1);

            //Set color of the menu icon
            if (!isDrawerOpen) {
                viewColors.setToolbarMenuItemsColors(item.getIcon(), pageColor);
            }
        }

        //Show according to drawer status
        item = menu.findItem(R.id.action_summary_preferences);
        if (item != null) {
            item.setVisible(!isDrawerOpen);
        }
    }


    //Overflow menu actions
    @Override
    public boolean onOptionsItemSelected(MenuItem menuItem) {
        // Returns true for the two summary items. Any other id goes to the superclass.
        switch (menuItem.getItemId()) {
            case R.id.action_summary_options:
                // Added, not replaced, so the summary view stays underneath. Back removes the
                // options fragment through the back stack entry.
                Fragment fragData = new Fragment_Summary_List_Options();
                ((FragmentActivity) ctx).getSupportFragmentManager().beginTransaction()
                        .add(R.id.fragment_container_internal, fragData).addToBackStack(null).commit();
                return true;
            case R.id.action_summary_preferences:
                // Unlike the options fragment, the preferences fragment replaces the container
                // content.
                Fragment fragmentPreferences = new Fragment_Preferences.Fragment_Pref_Summary();
                Bundle bundlePrefs = new Bundle();
                // The argument flag is passed as false; Fragment_Preferences decides what it
                // means.
                bundlePrefs.putBoolean("com.valrotor.easybudget.VARIABLE_1", false);
                fragmentPreferences.setArguments(bundlePrefs);
                ((FragmentActivity) ctx).getSupportFragmentManager().beginTransaction()
                        .replace(R.id.fragment_container_internal, fragmentPreferences).addToBackStack(null).commit();
                return true;
        }
        return super.onOptionsItemSelected(menuItem);
    }


    //***********************************************************************************//
    //                 MANAGE SUMMARY AND CATEGORIES VIEW
    //***********************************************************************************//

    private void setSummaryView(int viewState) {
        //Get shared preferences
        SharedPreferences sharedPref = ctx.getSharedPreferences("com.valrotor.easybudget.SHAREDPREFERENCE_FILE", Context.MODE_PRIVATE);

        //Save current page
        page = viewState;

        //Set calendar
        Calendar calendar = Calendar.getInstance();
        // Shows the list for viewState 0 and the categories form for any other value. It stores
        // the choice in page, resets the range every time it is called, and ends by invalidating
        // the options menu so the options item is hidden or shown again. The end of the range is
        // the current instant.
        dateTo = calendar.getTimeInMillis();
        // Chooses the default start of the range. With the preference on, on 15 March the start is
        // 1 March 00:00:00. With it off, the start is 15 February 00:00:00.
        boolean startFrom1 = sharedPref.getBoolean("pref_date_range_start_from_day_1", false);
        if (startFrom1) {
            calendar.set(Calendar.DAY_OF_MONTH, 1);
        } else {
            // Subtracting a month clamps the day when the previous month is shorter. For example,
            // 31 March becomes 28 or 29 February.
            calendar.add(Calendar.MONTH, -1);
        }
        // Only the hour, minute and second are zeroed here. The milliseconds of the current time
        // stay in dateFrom.
        calendar.set(Calendar.HOUR_OF_DAY, 0);
        calendar.set(Calendar.MINUTE, 0);
        calendar.set(Calendar.SECOND, 0);
        dateFrom = calendar.getTimeInMillis();

        //Set page view
        if (viewState == 0) {
            //Show summary items
            if (ctx.getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
                // In portrait the list sits inside a card, so the card is toggled. In landscape
                // the list view itself is toggled.
                view.findViewById(R.id.cardview_summary_list_container).setVisibility(View.VISIBLE);
            } else {
                view.findViewById(R.id.listview_summary_list).setVisibility(View.VISIBLE);
            }

            //Hide categories
            view.findViewById(R.id.linearlayout_summary_categories).setVisibility(View.GONE);

            //Show selected account if available
            if (!TextUtils.isEmpty(sharedPref.getString("pref_summary_selected_account", null))) {
                // This branch only shows the label. Async_ShowSummaries.onPreExecute hides it
                // again when no account is saved.
                view.findViewById(R.id.textview_summary_list_selected_account).setVisibility(View.VISIBLE);
            }

        } else {
            //Hide summary list
            if (ctx.getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
                // Same portrait and landscape split as above, here hiding the list.
                view.findViewById(R.id.cardview_summary_list_container).setVisibility(View.GONE);
            } else {
                view.findViewById(R.id.listview_summary_list).setVisibility(View.GONE);
            }

            //Show categories
            view.findViewById(R.id.linearlayout_summary_categories).setVisibility(View.VISIBLE);

            //Remove show selected account
            view.findViewById(R.id.textview_summary_list_selected_account).setVisibility(View.GONE);

            //Add income - expense spinner  //Income= checked (1), expense= unchecked (0)
            String[] type = {ctx.getString(R.string.income_s), ctx.getString(R.string.expense_s)};
            // Index 0 is income and index 1 is expense, which is the reverse of how ei is stored.
            ArrayAdapter<String> adapter = new ArrayAdapter<>(ctx, android.R.layout.simple_spinner_item, type);
            adapter.setDropDownViewResource(R.layout.item_spinner_textview);
            Spinner spinner = (Spinner) view.findViewById(R.id.spinner_summary_categories_type);
            spinner.setAdapter(adapter);

            //If ei = 0 -> select expenses, else select income
            if (ei == 0) {
                // ei 0 (expenses) maps to spinner index 1, and anything else maps to index 0
                // (income).
                spinner.setSelection(1);
            } else {
                spinner.setSelection(0);
            }

            // Selecting an item updates the static ei right away, so showCategoriesValue reads the
            // current choice without asking the spinner.
            spinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                @Override
                public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                    // The selected view can be null, for example before the spinner is laid out.
                    // In that case neither the text style nor ei is changed.
                    if (view != null) {
                        TextViewCompat.setTextAppearance((TextView) view, R.style.Text_Style);
                        if (position == 0) { //Income
                            ei = 1;
                        } else { //Expenses
                            ei = 0;
                        }
                    }
                }

                @Override
                public void onNothingSelected(AdapterView<?> parent) {
                }
            });

            //Add accounts spinner
            Database database = new Database(ctx);
            database.open();
            Cursor cursor = database.fetchAccountsAndCCards(false);
            // One extra slot holds the "all accounts" entry at index 0, followed by account names
            // in cursor order. An empty cursor leaves only that entry.
            String[] accounts = new String[cursor.getCount() + 1];
            accounts[0] = ctx.getString(R.string.all_accounts);

            if (cursor.moveToFirst()) {
                int i = 1;
                // The column index is looked up once, before the loop, and used for every row.
                int columnAccount = cursor.getColumnIndex("name");
                do {
                    accounts[i] = cursor.getString(columnAccount);
                    i++;
                } while (cursor.moveToNext());
            }
            cursor.close();
            database.close();

            // Unlike the type spinner, the chosen account is not stored here. showCategoriesValue
            // reads it from the spinner when the button is pressed.
            Spinner spinnerAccountSelection = (Spinner) view.findViewById(R.id.spinner_summary_select_account);
            ArrayAdapter<String> adapterAccounts =
                    new ArrayAdapter<>(ctx, android.R.layout.simple_spinner_item, accounts);
            adapterAccounts.setDropDownViewResource(R.layout.item_spinner_textview);
            spinnerAccountSelection.setAdapter(adapterAccounts);
            spinnerAccountSelection.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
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

            //Show date From
            final TextView textViewDateFrom = (TextView) view.findViewById(R.id.textview_summary_categories_date_from);
            // Shows the default range computed at the top of this method. A previous user choice
            // is overwritten every time the tab is shown.
            textViewDateFrom.setText(MainActivity.formatDate(ctx, dateFrom));
            textViewDateFrom.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // 0 selects the From bound. Any other value means To.
                    selectDate(0);
                }
            });

            //Show date To
            final TextView textViewDateTo = (TextView) view.findViewById(R.id.textview_summary_categories_date_to);
            textViewDateTo.setText(MainActivity.formatDate(ctx, dateTo));
            textViewDateTo.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    selectDate(1);
                }
            });

            //Set show list button action
            view.findViewById(R.id.button_summary_categories_show_list).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // mis-clicking prevention, using threshold of 500 ms
                    if ((SystemClock.elapsedRealtime() - mLastClickTime) >= 500) {
                        // The timestamp is updated only for an accepted click, so a burst of taps
                        // opens the list once.
                        mLastClickTime = SystemClock.elapsedRealtime();
                        showCategoriesValue();
                    }
                }
            });
        }

        //Update menu items
        ((Activity) ctx).invalidateOptionsMenu();
    }


    /**
     * Opens a date picker for the From bound (0) or the To bound (any other value), starting at
     * the current bound and themed to the page color. It shares the 500 ms debounce with the other
     * handlers.
     */
    private void selectDate(int whichDate) {
        // mis-clicking prevention, using threshold of 500 ms
        if ((SystemClock.elapsedRealtime() - mLastClickTime) >= 500) {
            mLastClickTime = SystemClock.elapsedRealtime();
            long date;
            String tag;
            int caller;

            if (whichDate == 0) {  //From
                date = dateFrom;
                // onDateSetListener tells the bounds apart by the picker view's tag, so these
                // strings must match the check there. The caller codes 6 and 7 are passed to
                // PickersManager unchanged.
                tag = "From";
                caller = 6;
            } else { //TO
                date = dateTo;
                tag = "To";
                caller = 7;
            }

            //Get page color
            SharedPreferences sharedPref = ctx.getSharedPreferences("com.valrotor.easybudget.SHAREDPREFERENCE_FILE", Context.MODE_PRIVATE);
            String color = sharedPref.getString("summary_page_color", "blue");
            int theme;
            // Each page color has its own picker theme. "grey", "blue" and any unknown value fall
            // through to the blue theme.
            switch (color) {
                case "red":
                    theme = R.style.DataPicker_Theme_Red;
                    break;
                case "orange":
                    theme = R.style.DataPicker_Theme_Orange;
                    break;
                case "yellow":
                    theme = R.style.DataPicker_Theme_Amber;
                    break;
                case "green":
                    theme = R.style.DataPicker_Theme_Green;
                    break;
                case "brown":
                    theme = R.style.DataPicker_Theme_Brown;
                    break;
                default: //blue
                    theme = R.style.DataPicker_Theme_Blue;
                    break;
            }

            //Show picker
            PickersManager.showDatePicker(ctx, date, tag, onDateSetListener, theme, caller, R.id.fragment_container_internal, false);
        }
    }

    /**
     * Receives the picked date. From is set to 00:00:00 and To to 23:59:59 of the chosen day, so
     * both whole days fall inside the range.
     */
    private final DatePickerDialog.OnDateSetListener onDateSetListener = new DatePickerDialog.OnDateSetListener() {
        @Override
        public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
            // Starts from the current time, so the milliseconds of now remain in the stored bound.
            Calendar calendar = Calendar.getInstance();
            calendar.set(Calendar.YEAR, year);
            calendar.set(Calendar.MONTH, monthOfYear);
            calendar.set(Calendar.DAY_OF_MONTH, dayOfMonth);
            TextView tv;
            // Only the exact tag "From" updates the start. Any other tag updates the end.
            if (view.getTag().equals("From")) {
                calendar.set(Calendar.HOUR_OF_DAY, 0);
                calendar.set(Calendar.MINUTE, 0);
                calendar.set(Calendar.SECOND, 0);
                dateFrom = calendar.getTimeInMillis();
                tv = (TextView) Fragment_Summary.this.view.findViewById(R.id.textview_summary_categories_date_from);
                tv.setText(MainActivity.formatDate(ctx, dateFrom));
            } else {
                calendar.set(Calendar.HOUR_OF_DAY, 23);
                calendar.set(Calendar.MINUTE, 59);
                calendar.set(Calendar.SECOND, 59);
                dateTo = calendar.getTimeInMillis();
                tv = (TextView) Fragment_Summary.this.view.findViewById(R.id.textview_summary_categories_date_to);
                tv.setText(MainActivity.formatDate(ctx, dateTo));
            }

            //Remove error
            tv.setError(null);
        }
    };


    /**
     * Public entry for another class to deliver a picked date as a decimal string of epoch
     * milliseconds. A non-numeric string makes parseLong throw NumberFormatException.
     */
    public void showSelectedDate(final int whichDate, String date) {
        calendar.setTimeInMillis(Long.parseLong(date));
        // 0 sets the start at 00:00:00. Any other value sets the end at 23:59:59, the same rule as
        // onDateSetListener.
        if (whichDate == 0) {
            calendar.set(Calendar.HOUR_OF_DAY, 0);
            calendar.set(Calendar.MINUTE, 0);
            calendar.set(Calendar.SECOND, 0);
            TextView textViewDateFrom = (TextView) view.findViewById(R.id.textview_summary_categories_date_from);
            dateFrom = calendar.getTimeInMillis();
            textViewDateFrom.setText(MainActivity.formatDate(ctx, dateFrom));
        } else {
            calendar.set(Calendar.HOUR_OF_DAY, 23);
            calendar.set(Calendar.MINUTE, 59);
            calendar.set(Calendar.SECOND, 59);
            TextView textViewDateTo = (TextView) view.findViewById(R.id.textview_summary_categories_date_to);
            dateTo = calendar.getTimeInMillis();
            textViewDateTo.setText(MainActivity.formatDate(ctx, dateTo));
        }

        // The From field is always cleared, whichever bound changed, because showCategoriesValue
        // puts the range error on the From field.
        TextView tvFrom = (TextView) view.findViewById(R.id.textview_summary_categories_date_from);
        tvFrom.setError(null);
    }



    //***********************************************************************************//
    //                              REFRESH THE PAGE
    //***********************************************************************************//

    public void refreshPage() {
        // Reloads the summary list with the current preferences. If a load is already running, no
        // new one starts and the running one fills the list.
        if (asyncTask == null || asyncTask.getStatus() == AsyncTask.Status.FINISHED) {
            asyncTask = new Async_ShowSummaries();
            asyncTask.execute();
        }
    }



    //***********************************************************************************//
    //                            MANAGE CATEGORIES
    //***********************************************************************************//

    private void showCategoriesValue() {
        // Builds the arguments for Fragment_Lists from the current form, after checking that the
        // range is not reversed.
        Spinner spinner = (Spinner) Fragment_Summary.this.view.findViewById(R.id.spinner_summary_select_account);
        String account;
        // Position 0 is the "all accounts" entry. It becomes a null account, which is passed on as
        // no account filter.
        if (spinner.getSelectedItemPosition() == 0) {
            account = null;
        } else {
            account = spinner.getSelectedItem().toString();
        }

        //checkPeriod
        if (dateFrom > dateTo) {
            // A reversed range only shows an error on the From field; nothing is opened. The
            // picker callbacks clear the error later.
            TextView tvFrom = (TextView) Fragment_Summary.this.view.findViewById(R.id.textview_summary_categories_date_from);
            tvFrom.setError(ctx.getString(R.string.date_from_greater_than_date_to));
        } else {
            SharedPreferences sharedPref = ctx.getSharedPreferences("com.valrotor.easybudget.SHAREDPREFERENCE_FILE", Context.MODE_PRIVATE);
            SharedPreferences.Editor editor = sharedPref.edit();

            // The rule uses today's day of the month, read before the calendar is moved to
            // dateFrom.
            Calendar calendar = Calendar.getInstance();
            int todayOfMonth = calendar.get(Calendar.DAY_OF_MONTH);
            calendar.setTimeInMillis(dateFrom);
            int dateFromDay = calendar.get(Calendar.DAY_OF_MONTH);
            // Remembers how the user picked the start. A start on day 1 turns the preference on,
            // and a start on today's day number turns it off; any other day leaves it unchanged.
            // Example: today is the 20th. A start on 1 February sets true, 20 February sets false,
            // 10 February changes nothing.
            if (dateFromDay == 1) {
                editor.putBoolean("pref_date_range_start_from_day_1", true);
            } else if (dateFromDay == todayOfMonth) {
                editor.putBoolean("pref_date_range_start_from_day_1", false);
            }
            // apply() stores the value in memory at once and writes it to disk in the background.
            editor.apply();

            Fragment fragmentLists = new Fragment_Lists();
            Bundle bundle = new Bundle();
            // The three fixed integers are passed to Fragment_Lists as given.
            bundle.putInt("com.valrotor.easybudget.VARIABLE_1", 6);
            bundle.putInt("com.valrotor.easybudget.VARIABLE_2", 3);
            bundle.putInt("com.valrotor.easybudget.VARIABLE_3", 0);
            bundle.putInt("com.valrotor.easybudget.EI", ei);
            // The DATE key carries the start of the range and FROM_TO carries the end.
            bundle.putLong("com.valrotor.easybudget.DATE", dateFrom);
            bundle.putLong("com.valrotor.easybudget.FROM_TO", dateTo);
            bundle.putString("com.valrotor.easybudget.ACCOUNT", account);
            fragmentLists.setArguments(bundle);

            // In portrait the list opens in the internal container. In landscape it opens in the
            // external container. Both are added under the tag "fragment_lists" with a back stack
            // entry.
            if (ctx.getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
                ((FragmentActivity) ctx).getSupportFragmentManager()
                        .beginTransaction()
                        .add(R.id.fragment_container_internal, fragmentLists, "fragment_lists")
                        .addToBackStack(null).commit();
            } else {
                ((FragmentActivity) ctx).getSupportFragmentManager()
                        .beginTransaction()
                        .add(R.id.fragment_container_external, fragmentLists, "fragment_lists")
                        .addToBackStack(null).commit();
            }
        }
    }



    //***********************************************************************************//
    //                           SHOW SUMMARIES
    //***********************************************************************************//

    private class Async_ShowSummaries extends AsyncTask<String, Void, String> {
        /**
         * Rows are appended here only by calculateSummaryItem, in display order, during
         * doInBackground. The list is then handed to the adapter.
         */
        private final ArrayList<SummaryData> arrayList = new ArrayList<>();
        private ListViewSummaryAdapter listViewSummaryAdapter;
        private String account;
        private int chosenListItems;
        /**
         * Index 0 (green) colors the income slice and index 1 (red) the expense slice, matching
         * the order of the entries in calculatePieData.
         */
        private final int[] colors = new int[]{ContextCompat.getColor(ctx, R.color.green_primary_color), ContextCompat.getColor(ctx, R.color.red_primary_color)};
        /**
         * Field initializers run in the constructor on the calling thread, so the task must be
         * created while ctx is set.
         */
        private final SharedPreferences sharedPref = ctx.getSharedPreferences("com.valrotor.easybudget.SHAREDPREFERENCE_FILE", Context.MODE_PRIVATE);
        /**
         * One calendar per task. The display methods below set and move it in turn, each starting
         * from the current time.
         */
        private final Calendar calendar = Calendar.getInstance();

        /**
         * Preference 0 means Monday and 1 means Sunday. The default 2, or any other value, keeps
         * the locale's first day of the week.
         */
        public Async_ShowSummaries() {
            int firstDayOfWeek = sharedPref.getInt("pref_first_day_of_week", 2);
            if (firstDayOfWeek == 0) {   //Monday
                calendar.setFirstDayOfWeek(Calendar.MONDAY);
            } else if (firstDayOfWeek == 1) {   //Sunday
                calendar.setFirstDayOfWeek(Calendar.SUNDAY);
            }
        }

        @Override
        protected void onPreExecute() {
            // Both preferences are read on the UI thread before the background work, so
            // doInBackground uses this snapshot even if the settings change meanwhile. The list
            // style defaults to 1, the monthly list.
            chosenListItems = sharedPref.getInt("pref_summary_objects_shown", 1);
            account = sharedPref.getString("pref_summary_selected_account", null);
            TextView tvAccount = (TextView) view.findViewById(R.id.textview_summary_list_selected_account);
            // The account label is shown only when a non-empty account is saved, and it is hidden
            // otherwise.
            if (!TextUtils.isEmpty(account)) {
                tvAccount.setText(account);
                tvAccount.setVisibility(View.VISIBLE);
            } else {
                tvAccount.setVisibility(View.GONE);
            }
        }

        /**
         * Finds the date of the earliest transaction as the lower bound for the period loops,
         * builds the rows and creates the adapter. It returns a fixed string that onPostExecute
         * does not read.
         */
        @Override
        protected String doInBackground(String... items) {
            long firstTransactionEntered;

            //Get first transaction entered to stop creating summaries
            Database database = new Database(ctx);
            database.open();
            // The date column of the first returned row becomes the lower bound. The other
            // arguments are passed to Database as given.
            Cursor cursor = database.fetchFirstNTransactionsInPeriod(2, account, 0, 0, 1);
            if (cursor.moveToFirst()) {
                int columnDate = cursor.getColumnIndex("date");
                firstTransactionEntered = cursor.getLong(columnDate);
            } else {
                // With no transactions the bound is now, so the loops stop after their minimum
                // number of rows.
                firstTransactionEntered = System.currentTimeMillis();
            }
            cursor.close();
            database.close();

            //Display summaries
            switch (chosenListItems) {
                // 0 builds the daily list, 2 the yearly list and 3 the mixed list; 1 and any other
                // value build the monthly list. This matches the spinner order days, months,
                // years, other in Fragment_Summary_List_Options.
                case 0:
                    displayDailySummaries(firstTransactionEntered);
                    break;
                case 2:
                    displayYearlySummaries(firstTransactionEntered);
                    break;
                case 3:
                    displayMixedSummaries();
                    break;
                default:
                    displayMonthlySummaries(firstTransactionEntered);
                    break;
            }
            // The adapter is built here on the worker thread but attached to the list only in
            // onPostExecute, on the UI thread.
            listViewSummaryAdapter = new ListViewSummaryAdapter(ctx, arrayList, account);
            return "Executed";
        }

        @SuppressLint("InflateParams")
        @Override
        protected void onPostExecute(String result) {
            ListView listView = (ListView) view.findViewById(R.id.listview_summary_list);
            // The list may be absent from the stored view, in which case nothing is shown.
            if (listView != null) {
                listView.setAdapter(listViewSummaryAdapter);
                listView.setDividerHeight(0);
                listView.setDivider(null);

                //Add footer with first day of month selected if general summary
                int firstDayOfMonth = sharedPref.getInt("pref_first_day_of_month", 1);
                // When the month starts on a day after the 1st, a footer under the list shows that
                // day.
                if (firstDayOfMonth > 1) {
                    // The fixed id 989 marks the footer, so a later reload finds it and does not
                    // add it again.
                    TextView tv = (TextView) view.findViewById(989);
                    if (tv == null) {
                        tv = (TextView) ((Activity) ctx).getLayoutInflater().inflate(R.layout.item_textview, null);
                        tv.setId(989);
                        AbsListView.LayoutParams params = new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT, AbsListView.LayoutParams.WRAP_CONTENT);
                        tv.setLayoutParams(params);
                        tv.setGravity(Gravity.CENTER);
                        tv.setPadding(MainActivity.dp10, MainActivity.dp6, MainActivity.dp10, MainActivity.dp4);
                        tv.setMaxLines(2);
                        // The style applied a few lines below sets the text appearance again.
                        tv.setTextColor(R.color.black_secondary_text);
                        String firstDay = String.format("%s %s",
                                ctx.getString(R.string.first_day_of_month),
                                sharedPref.getInt("pref_first_day_of_month", 1));
                        tv.setText(firstDay);
                        TextViewCompat.setTextAppearance(tv, android.R.style.TextAppearance_Small);
                        // An IllegalStateException from addFooterView is caught and ignored. The
                        // footer is then simply not added.
                        try {
                            listView.addFooterView(tv);
                        } catch (IllegalStateException e) {
                            //Already added
                        }
                    }
                }

                //Restore the position of the item previously selected, if > 3
                if (lastSelectedItemPosition > 3) {
                    // Restores only positions above 3, since the rows near the top are already
                    // visible. If the list is shorter than the saved position, it scrolls to the
                    // last row; otherwise to the row above. Example: saved 10 with 36 rows scrolls
                    // to 9, saved 10 with 6 rows scrolls to 5. The position is reset afterwards,
                    // so later reloads do not scroll.
                    int listCount = listView.getCount();
                    if (listCount < lastSelectedItemPosition) {
                        lastSelectedItemPosition = listCount - 1;
                    } else {
                        lastSelectedItemPosition = lastSelectedItemPosition - 1;
                    }

                    //Scroll to the item previously selected
                    listView.setSelection(lastSelectedItemPosition);

                    //Reset
                    lastSelectedItemPosition = 0;
                }
            }
        }

        /**
         * Builds up to 62 daily rows, newest first, starting with today. Each row spans 00:00:00
         * to 23:59:59 of its day.
         */
        private void displayDailySummaries(long firstTransactionEntered) {
            boolean diffCurr = sharedPref.getBoolean("accounts_with_different_currency", false);

            // The array is indexed from Monday as 0 (see the day-of-week mapping below), so it
            // needs seven entries.
            String[] arrayDays = ctx.getResources().getStringArray(R.array.list_day);

            // Starts at the end of today. The milliseconds of now are not cleared.
            calendar.setTimeInMillis(System.currentTimeMillis());
            calendar.set(Calendar.HOUR_OF_DAY, 23);
            calendar.set(Calendar.MINUTE, 59);
            calendar.set(Calendar.SECOND, 59);

            for (int i = 0; i < 62; i++) {
                //Date to, exit loop if < first transaction date
                long dateTo = calendar.getTimeInMillis();
                // The loop stops at the first day that ends before the earliest transaction, but
                // only after the first four rows (i 0 to 3), which are always shown.
                if (dateTo < firstTransactionEntered && i > 3) {
                    break;
                }

                //Date from
                calendar.set(Calendar.HOUR_OF_DAY, 0);
                // Moving back to midnight gives the start of the same day.
                calendar.set(Calendar.MINUTE, 0);
                calendar.set(Calendar.SECOND, 0);
                long dateFrom = calendar.getTimeInMillis();

                // Calendar numbers Sunday as 1 and Saturday as 7. Subtracting 2 maps Monday to 0
                // through Saturday to 5, and Sunday's -1 wraps to 6.
                int day = calendar.get(Calendar.DAY_OF_WEEK) - 2;
                if (day < 0) {
                    day = day + 7;
                }
                // The label is HTML bold text. fromHtml turns it into a styled Spanned for the
                // list row.
                String data = String.format("<b>%s %s</b>",
                        MainActivity.formatDate(ctx, dateFrom),
                        arrayDays[day]);
                Spanned sp;
                // API 24 and later take the legacy mode flag. Older versions only have the
                // one-argument form.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                    sp = Html.fromHtml(data, Html.FROM_HTML_MODE_LEGACY);
                } else {
                    sp = Html.fromHtml(data);
                }
                calculateSummaryItem(sp, dateFrom, dateTo, diffCurr, true);
                // One second before midnight is 23:59:59 of the previous day, which becomes the
                // next row's end.
                calendar.add(Calendar.SECOND, -1);
            }
        }

        /**
         * Builds up to 36 monthly rows, newest first. Months start on day 1, or on the day set in
         * the preference.
         */
        private void displayMonthlySummaries(long firstTransactionEntered) {
            boolean diffCurr = sharedPref.getBoolean("accounts_with_different_currency", false);

            // The preference defaults to 1, which selects the calendar-month branch.
            int firstDayOfMonth = sharedPref.getInt("pref_first_day_of_month", 1);

            // Indexed by Calendar.MONTH, which counts from 0 for January.
            String[] arrayMonths = ctx.getResources().getStringArray(R.array.list_month);

            calendar.setTimeInMillis(System.currentTimeMillis());
            calendar.set(Calendar.HOUR_OF_DAY, 23);
            calendar.set(Calendar.MINUTE, 59);
            calendar.set(Calendar.SECOND, 59);
            // The end time carries 999 ms here, so each month's end is its last millisecond.
            calendar.set(Calendar.MILLISECOND, 999);

            // Calendar months: the first end is the last day of the current month, from
            // getActualMaximum. Each row then runs from day 1 at 00:00:00 to that end.
            if (firstDayOfMonth == 1) {  //Normal month
                //Put last day of month
                calendar.set(Calendar.DAY_OF_MONTH, calendar.getActualMaximum(Calendar.DAY_OF_MONTH));

                // At least four rows are always produced, then the loop stops at the first month
                // that ends before the earliest transaction.
                for (int i = 0; i < 36; i++) {
                    //Date to, exit loop if < first transaction date
                    long dateTo = calendar.getTimeInMillis();
                    if (dateTo < firstTransactionEntered && i > 3) {
                        break;
                    }

                    //Date from
                    calendar.set(Calendar.DAY_OF_MONTH, 1);
                    // The start is day 1 of the same month, and the label uses that month and
                    // year.
                    calendar.set(Calendar.HOUR_OF_DAY, 0);
                    calendar.set(Calendar.MINUTE, 0);
                    calendar.set(Calendar.SECOND, 0);
                    long dateFrom = calendar.getTimeInMillis();

                    String data = String.format("<b>%s %s</b>", arrayMonths[calendar.get(Calendar.MONTH)], calendar.get(Calendar.YEAR));
                    Spanned sp;
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                        sp = Html.fromHtml(data, Html.FROM_HTML_MODE_LEGACY);
                    } else {
                        sp = Html.fromHtml(data);
                    }
                    calculateSummaryItem(sp, dateFrom, dateTo, diffCurr, true);
                    // One second before the 1st at midnight lands on the last day of the previous
                    // month, at 23:59:59.999.
                    calendar.add(Calendar.SECOND, -1);
                }
            } else { //User defined month
                // Custom months end the day before the chosen first day. With a first day of 10,
                // the first row runs from 10 April 00:00:00 to 9 May 23:59:59 and is labelled
                // April, the month of its start.
                calendar.set(Calendar.DAY_OF_MONTH, firstDayOfMonth - 1);

                // Same limit of 36 rows and the same minimum of four rows as the calendar-month
                // branch.
                for (int i = 0; i < 36; i++) {
                    //Date to, exit loop if < first transaction date
                    long dateTo = calendar.getTimeInMillis();
                    if (dateTo < firstTransactionEntered && i > 3) {
                        break;
                    }

                    //Date from
                    calendar.add(Calendar.MONTH, -1);
                    // Going back one month and then setting the day gives the start. Any clamping
                    // from the month step is overwritten by the fixed day.
                    calendar.set(Calendar.DAY_OF_MONTH, firstDayOfMonth);
                    calendar.set(Calendar.HOUR_OF_DAY, 0);
                    calendar.set(Calendar.MINUTE, 0);
                    calendar.set(Calendar.SECOND, 0);
                    long dateFrom = calendar.getTimeInMillis();

                    // The label uses the month and year of the start date, not of the end date.
                    String data = String.format("<b>%s %s</b>", arrayMonths[calendar.get(Calendar.MONTH)], calendar.get(Calendar.YEAR));
                    Spanned sp;
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                        sp = Html.fromHtml(data, Html.FROM_HTML_MODE_LEGACY);
                    } else {
                        sp = Html.fromHtml(data);
                    }
                    calculateSummaryItem(sp, dateFrom, dateTo, diffCurr, true);
                    // One second before the start is the previous month's end day at 23:59:59,
                    // which becomes the next row's end.
                    calendar.add(Calendar.SECOND, -1);
                }
            }
        }

        /**
         * Builds up to 20 yearly rows from the current year backwards, each from 1 January
         * 00:00:00 to 31 December 23:59:59. At least two rows are always produced.
         */
        private void displayYearlySummaries(long firstTransactionEntered) {
            boolean diffCurr = sharedPref.getBoolean("accounts_with_different_currency", false);

            calendar.setTimeInMillis(System.currentTimeMillis());
            // December is set first, so getActualMaximum on the next line returns 31.
            calendar.set(Calendar.MONTH, 11);
            calendar.set(Calendar.DAY_OF_MONTH, calendar.getActualMaximum(Calendar.DAY_OF_MONTH));
            calendar.set(Calendar.HOUR_OF_DAY, 23);
            calendar.set(Calendar.MINUTE, 59);
            calendar.set(Calendar.SECOND, 59);

            for (int i = 0; i < 20; i++) {
                //Date to, exit loop if < first transaction date
                long dateTo = calendar.getTimeInMillis();
                // Stops at the first year ending before the earliest transaction, but only after
                // rows 0 and 1.
                if (dateTo < firstTransactionEntered && i > 1) {
                    break;
                }

                //Date from
                calendar.set(Calendar.MONTH, 0);
                // Month 0 and day 1 give 1 January of the same year, the start of the row.
                calendar.set(Calendar.DAY_OF_MONTH, 1);
                calendar.set(Calendar.HOUR_OF_DAY, 0);
                calendar.set(Calendar.MINUTE, 0);
                calendar.set(Calendar.SECOND, 0);
                long dateFrom = calendar.getTimeInMillis();

                // The row label is just the year number in bold.
                String data = String.format("<b>%s</b>", calendar.get(Calendar.YEAR));
                Spanned sp;
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                    sp = Html.fromHtml(data, Html.FROM_HTML_MODE_LEGACY);
                } else {
                    sp = Html.fromHtml(data);
                }
                calculateSummaryItem(sp, dateFrom, dateTo, diffCurr, true);
                // One second before 1 January is 31 December of the previous year, the next row's
                // end.
                calendar.add(Calendar.SECOND, -1);
            }
        }

        /**
         * Builds eight fixed rows in this order: today, yesterday, last 7 days, this month, last
         * 31 days, this year, last year and total. There is no early stop. Each row resets the
         * calendar from the current time.
         */
        private void displayMixedSummaries() {
            // The same currency flag is passed to every row.
            boolean diffCurr = sharedPref.getBoolean("accounts_with_different_currency", false);

            long dateFrom, dateTo;
            String data;
            Spanned sp;

            //Today
            calendar.setTimeInMillis(System.currentTimeMillis());
            // Today runs from 00:00:00 to 23:59:59 of the current date.
            calendar.set(Calendar.HOUR_OF_DAY, 23);
            calendar.set(Calendar.MINUTE, 59);
            calendar.set(Calendar.SECOND, 59);
            dateTo = calendar.getTimeInMillis();
            calendar.set(Calendar.HOUR_OF_DAY, 0);
            calendar.set(Calendar.MINUTE, 0);
            calendar.set(Calendar.SECOND, 0);
            dateFrom = calendar.getTimeInMillis();
            data = String.format("<b>%s</b>", ctx.getString(R.string.today));
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                sp = Html.fromHtml(data, Html.FROM_HTML_MODE_LEGACY);
            } else {
                sp = Html.fromHtml(data);
            }
            calculateSummaryItem(sp, dateFrom, dateTo, diffCurr, true);

            //Yesterday
            calendar.setTimeInMillis(System.currentTimeMillis());
            // Yesterday: the end is 23:59:59 of the day before.
            calendar.set(Calendar.HOUR_OF_DAY, 23);
            calendar.set(Calendar.MINUTE, 59);
            calendar.set(Calendar.SECOND, 59);
            // On the 1st the day becomes 0, which the lenient Calendar rolls to the last day of
            // the previous month.
            calendar.set(Calendar.DAY_OF_MONTH, calendar.get(Calendar.DAY_OF_MONTH) - 1);
            dateTo = calendar.getTimeInMillis();
            calendar.set(Calendar.HOUR_OF_DAY, 0);
            calendar.set(Calendar.MINUTE, 0);
            calendar.set(Calendar.SECOND, 0);
            dateFrom = calendar.getTimeInMillis();
            data = String.format("<b>%s</b>", ctx.getString(R.string.yesterday));
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                sp = Html.fromHtml(data, Html.FROM_HTML_MODE_LEGACY);
            } else {
                sp = Html.fromHtml(data);
            }
            calculateSummaryItem(sp, dateFrom, dateTo, diffCurr, true);

            //Last 7 days
            calendar.setTimeInMillis(System.currentTimeMillis());
            // The end is 23:59:59 today. The start is found by counting seven day numbers back.
            calendar.set(Calendar.HOUR_OF_DAY, 23);
            calendar.set(Calendar.MINUTE, 59);
            calendar.set(Calendar.SECOND, 59);
            dateTo = calendar.getTimeInMillis();
            // If the result is still in this month, it is used directly. Example: on the 10th the
            // start is the 3rd at 00:00:00.
            int day = calendar.get(Calendar.DAY_OF_MONTH) - 7;
            if (day > 0) {
                calendar.set(Calendar.DAY_OF_MONTH, day);
            } else {
                // Otherwise the start counts back from the previous month's last day. Example: on
                // 3 March in a 28-day February, day is -4 and the start is 24 February. In January
                // the month becomes -1, which rolls to December of the previous year.
                calendar.set(Calendar.MONTH, calendar.get(Calendar.MONTH) - 1);
                calendar.set(Calendar.DAY_OF_MONTH, calendar.getActualMaximum(Calendar.DAY_OF_MONTH) - Math.abs(day));
            }
            calendar.set(Calendar.HOUR_OF_DAY, 0);
            calendar.set(Calendar.MINUTE, 0);
            calendar.set(Calendar.SECOND, 0);
            dateFrom = calendar.getTimeInMillis();
            data = String.format("<b>%s</b>", ctx.getString(R.string.last_7_days));
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                sp = Html.fromHtml(data, Html.FROM_HTML_MODE_LEGACY);
            } else {
                sp = Html.fromHtml(data);
            }
            calculateSummaryItem(sp, dateFrom, dateTo, diffCurr, true);

            //This month
            day = sharedPref.getInt("pref_first_day_of_month", 1);
            // This month starts on the preferred first day, and is taken from the previous month
            // when today is earlier than that day.
            calendar.setTimeInMillis(System.currentTimeMillis());
            // Example: first day 25 and today 10 May give 25 April 00:00:00 to 24 May 23:59:59.
            // With the default of 1, the row covers the calendar month.
            if (day > calendar.get(Calendar.DAY_OF_MONTH)) {
                calendar.add(Calendar.MONTH, -1);
            }
            calendar.set(Calendar.DAY_OF_MONTH, day);
            calendar.set(Calendar.HOUR_OF_DAY, 0);
            calendar.set(Calendar.MINUTE, 0);
            calendar.set(Calendar.SECOND, 0);
            dateFrom = calendar.getTimeInMillis();
            // One month ahead minus one second gives the end, the moment before the next period
            // starts.
            calendar.add(Calendar.MONTH, 1);
            calendar.add(Calendar.SECOND, -1);
            // The label shows both bounds, because the period may not match a calendar month.
            dateTo = calendar.getTimeInMillis();
            data = String.format("<b>%s</b> (%s - %s)", ctx.getString(R.string.this_month),
                    MainActivity.formatDate(ctx, dateFrom),
                    MainActivity.formatDate(ctx, dateTo));
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                sp = Html.fromHtml(data, Html.FROM_HTML_MODE_LEGACY);
            } else {
                sp = Html.fromHtml(data);
            }
            calculateSummaryItem(sp, dateFrom, dateTo, diffCurr, true);

            //Last 31 days
            calendar.setTimeInMillis(System.currentTimeMillis());
            // The end is 23:59:59 today.
            calendar.set(Calendar.HOUR_OF_DAY, 23);
            calendar.set(Calendar.MINUTE, 59);
            calendar.set(Calendar.SECOND, 59);
            dateTo = calendar.getTimeInMillis();
            calendar.setTimeInMillis(dateTo);
            // The start is the same day number one month earlier at 00:00:00. Example: on 15 March
            // the row runs from 15 February to 15 March 23:59:59.
            calendar.set(Calendar.MONTH, calendar.get(Calendar.MONTH) - 1);
            calendar.set(Calendar.HOUR_OF_DAY, 0);
            calendar.set(Calendar.MINUTE, 0);
            calendar.set(Calendar.SECOND, 0);
            dateFrom = calendar.getTimeInMillis();
            data = String.format("<b>%s</b> (%s - %s)", ctx.getString(R.string.last_31_days),
                    MainActivity.formatDate(ctx, dateFrom),
                    MainActivity.formatDate(ctx, dateTo));
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                sp = Html.fromHtml(data, Html.FROM_HTML_MODE_LEGACY);
            } else {
                sp = Html.fromHtml(data);
            }
            calculateSummaryItem(sp, dateFrom, dateTo, diffCurr, true);

            //This Year
            calendar.setTimeInMillis(System.currentTimeMillis());
            // This year: day 1 at 00:00:00, then one year ahead minus one second gives 31 December
            // 23:59:59.
            calendar.set(Calendar.DAY_OF_YEAR, 1);
            calendar.set(Calendar.HOUR_OF_DAY, 0);
            calendar.set(Calendar.MINUTE, 0);
            calendar.set(Calendar.SECOND, 0);
            dateFrom = calendar.getTimeInMillis();
            calendar.add(Calendar.YEAR, 1);
            calendar.add(Calendar.SECOND, -1);
            dateTo = calendar.getTimeInMillis();
            data = String.format("<b>%s</b>", ctx.getString(R.string.this_year));
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                sp = Html.fromHtml(data, Html.FROM_HTML_MODE_LEGACY);
            } else {
                sp = Html.fromHtml(data);
            }
            calculateSummaryItem(sp, dateFrom, dateTo, diffCurr, true);

            //Last Year
            calendar.setTimeInMillis(System.currentTimeMillis());
            // The same construction one year earlier gives last year.
            calendar.add(Calendar.YEAR, -1);
            calendar.set(Calendar.DAY_OF_YEAR, 1);
            calendar.set(Calendar.HOUR_OF_DAY, 0);
            calendar.set(Calendar.MINUTE, 0);
            calendar.set(Calendar.SECOND, 0);
            dateFrom = calendar.getTimeInMillis();
            calendar.add(Calendar.YEAR, 1);
            calendar.add(Calendar.SECOND, -1);
            dateTo = calendar.getTimeInMillis();
            data = String.format("<b>%s</b>", ctx.getString(R.string.last_year));
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                sp = Html.fromHtml(data, Html.FROM_HTML_MODE_LEGACY);
            } else {
                sp = Html.fromHtml(data);
            }
            calculateSummaryItem(sp, dateFrom, dateTo, diffCurr, true);

            //TOTAL
            dateFrom = 0;
            // From 0 to the largest long, so every stored date from the epoch on is counted in the
            // total row.
            dateTo = Long.MAX_VALUE;
            data = String.format("<b>%s</b>", ctx.getString(R.string.total));
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                sp = Html.fromHtml(data, Html.FROM_HTML_MODE_LEGACY);
            } else {
                sp = Html.fromHtml(data);
            }
            calculateSummaryItem(sp, dateFrom, dateTo, diffCurr, true);
        }

        /**
         * Runs two sums for one period (type 1 income and type 0 expense), filtered by account,
         * where null means all accounts. It then builds one SummaryData row with a total, a color
         * code and pie data, and appends it to arrayList.
         */
        private void calculateSummaryItem(Spanned name, long dateFrom, long dateTo, boolean diffCurr, boolean showZero) {
            double valueIncome, valueExpense, valueTotal;

            // The label and range are stored so the row click can open the transactions of exactly
            // this period.
            SummaryData summaryItem = new SummaryData();
            summaryItem.setName(name);
            summaryItem.setDateFrom(dateFrom);
            summaryItem.setDateTo(dateTo);

            // Each row opens and closes its own database connection.
            Database database = new Database(ctx);
            database.open();

            // The two branches differ only in the last flag passed to the sums, which follows the
            // preference for accounts with different currencies.
            if (!diffCurr) {
                valueIncome = database.fetchTransactionsValueFiltered(1, account, dateFrom, dateTo, null, null, null, false);
                valueExpense = database.fetchTransactionsValueFiltered(0, account, dateFrom, dateTo, null, null, null, false);
                // Income and expense are added, not subtracted. Judging by the absolute value
                // taken in calculatePieData, the expense sum comes back as a non-positive amount.
                // Example: income 1200 and expense -450 give a total of 750.
                valueTotal = valueIncome + valueExpense;
                // Each caller in this class passes showZero as true, so rows with no activity are
                // kept.
                if (!showZero && valueIncome == 0 && valueExpense == 0) {
                    return;
                }
            } else {
                valueIncome = database.fetchTransactionsValueFiltered(1, account, dateFrom, dateTo, null, null, null, true);
                valueExpense = database.fetchTransactionsValueFiltered(0, account, dateFrom, dateTo, null, null, null, true);
                valueTotal = valueIncome + valueExpense;
                if (!showZero && valueIncome == 0 && valueExpense == 0) {
                    return;
                }
            }
            database.close();

            summaryItem.setValueIncome(valueIncome);
            summaryItem.setValueExpense(valueExpense);
            // Color code 0 means a negative total, 1 zero and 2 positive. The adapter maps these
            // to red, black and green text.
            if (valueTotal < 0) {
                summaryItem.setTotalColor(0);
            } else if (valueTotal == 0) {
                summaryItem.setTotalColor(1);
            } else {
                summaryItem.setTotalColor(2);
            }
            summaryItem.setValueTotal(valueTotal);
            // The amounts are narrowed to float for the chart library.
            summaryItem.setPieData(calculatePieData(ctx, (float) valueIncome, (float) valueExpense, colors));

            // Rows are added in the order the display methods call this method, which is the order
            // the list shows.
            arrayList.add(summaryItem);
        }
    }


    /**
     * Builds a two-slice pie of income and absolute expense. It is static and protected, so other
     * classes in the package can reuse it.
     */
    protected static PieData calculatePieData(Context ctx, float valueIncome, float valueExpense, int[] colors) {
        PieData pieData;
        // Null is returned when both amounts are zero. The chart then has no data and shows an
        // empty no-data text.
        if (valueIncome != 0 || valueExpense != 0) {
            // The expense is made positive, so both slices have positive sizes.
            float expToCompare = Math.abs(valueExpense);

            // Sum of both slices, used only for each entry's attached fraction. Example: income
            // 300 and expense -100 give 400, so the slices are 300 and 100 with fractions 0.75 and
            // 0.25.
            float fakeTotal = valueIncome + expToCompare;
            ArrayList<PieEntry> pieEntryList = new ArrayList<>();

            // Income is added first and expense second, matching the green-then-red colors array.
            pieEntryList.add(new PieEntry(valueIncome, "", valueIncome / fakeTotal));
            pieEntryList.add(new PieEntry(expToCompare, "", expToCompare / fakeTotal));

            PieDataSet pieDataSet = new PieDataSet(pieEntryList, "");
            // The colors are applied to the slices in entry order.
            pieDataSet.setColors(colors);
            pieDataSet.setSliceSpace(2f);

            pieData = new PieData(pieDataSet);
            pieData.setValueTextSize(10f);
            pieData.setValueTextColor(ContextCompat.getColor(ctx, R.color.white));
            // The formatter returns an empty string, so no value labels are drawn on the slices.
            pieData.setValueFormatter(new IValueFormatter() {
                @Override
                public String getFormattedValue(float value, Entry entry, int dataSetIndex, ViewPortHandler viewPortHandler) {
                    return "";
                }
            });
        } else {
            pieData = null;
        }

        return pieData;
    }


    /**
     * Binds SummaryData rows to list items, each with the amounts, a colored total and a reused
     * PieChart. A tap opens Fragment_Summary_Item_Options for that row.
     */
    private class ListViewSummaryAdapter extends BaseAdapter {
        final String account;
        final boolean isPortrait;
        /**
         * One shared instance that fills the chart container. It is applied to each chart created
         * here.
         */
        private final LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
        private final Context ctx;
        private final List<SummaryData> summaryDataList;

        public ListViewSummaryAdapter(Context context, List<SummaryData> summaryDataList, String account) {
            this.ctx = context;
            this.summaryDataList = summaryDataList;
            this.account = account;
            this.isPortrait = this.ctx.getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT;
            // Initializes the chart library's utilities with a context before any PieChart is
            // created in getView.
            Utils.init(this.ctx);
        }

        @Override
        public int getCount() {
            return summaryDataList.size();
        }

        @Override
        public Object getItem(int position) {
            return summaryDataList.get(position);
        }

        @Override
        public long getItemId(int position) {
            // The row id comes from the SummaryData hash code.
            return getItem(position).hashCode();
        }

        @SuppressLint("InflateParams")
        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            // The layout variant is chosen only when a new row is inflated. A recycled view keeps
            // the variant it was first inflated with.
            if (convertView == null) {
                // A currency symbol position below 2 selects the left-hand layout. Any other value
                // selects the right-hand layout.
                if (MainActivity.currencySymbolPosition < 2) {
                    convertView = LayoutInflater.from(ctx).inflate(R.layout.item_summary_values_left, null);
                } else {
                    convertView = LayoutInflater.from(ctx).inflate(R.layout.item_summary_values_right, null);
                }
            }

            SummaryData sItem = (SummaryData) getItem(position);
            // The tag lets the click handler read the row's data from the clicked view.
            convertView.setTag(sItem);

            //Add text from strings
            TextView tvTotalText = (TextView) convertView.findViewById(R.id.textview_summary_item_total_text);
            // The "Total:" caption is set on every bind, since the layouts are inflated without
            // it.
            tvTotalText.setText(String.format("%s:", ctx.getString(R.string.total)));

            //Name
            TextView tvName = (TextView) convertView.findViewById(R.id.textview_summary_item_period);
            tvName.setText(sItem.getName());

            //Income
            TextView tvIncome = (TextView) convertView.findViewById(R.id.textview_summary_item_income);
            tvIncome.setText(MainActivity.formatValue(ctx, sItem.getValueIncome()));

            //Expense
            TextView tvExpense = (TextView) convertView.findViewById(R.id.textview_summary_item_expense);
            if (sItem.getValueExpense() == 0) {
                // A zero expense is replaced in the SummaryData object itself by a tiny negative
                // amount before formatting. The new value stays for later binds of the same row.
                sItem.setValueExpense(-0.00000001);
            }
            tvExpense.setText(MainActivity.formatValue(ctx, sItem.getValueExpense()));

            //Total
            TextView tvTotal = (TextView) convertView.findViewById(R.id.textview_summary_item_total);
            // Maps the color code from calculateSummaryItem: 1 is black, 0 is red, and any other
            // value is green.
            if (sItem.getTotalColor() == 1) {
                tvTotal.setTextColor(ContextCompat.getColor(ctx, R.color.black_primary_text));
            } else if (sItem.getTotalColor() == 0) {
                tvTotal.setTextColor(ContextCompat.getColor(ctx, R.color.red_accent_color_custom_text));
            } else {
                tvTotal.setTextColor(ContextCompat.getColor(ctx, R.color.green_accent_color_custom_text));
            }
            tvTotal.setText(MainActivity.formatValue(ctx, sItem.getValueTotal()));

            //Pie chart
            LinearLayout linearLayout = (LinearLayout) convertView.findViewById(R.id.linearlayout_summary_item_chart_container);
            // The chart is the first child of the container. It is created once per row view and
            // reused when the view is recycled.
            PieChart chart = (PieChart) linearLayout.getChildAt(0);

            // The chart is configured once: no description, legend, hole or touch handling, and an
            // empty no-data text for rows whose pie data is null.
            if (chart == null) {
                chart = new PieChart(ctx);
                chart.setLayoutParams(layoutParams);
                Description desc = chart.getDescription();
                desc.setEnabled(false);
                chart.getLegend().setEnabled(false);
                chart.setHoleRadius(0f);
                chart.setTransparentCircleRadius(0f);
                chart.setNoDataText("");
                chart.setTouchEnabled(false);
                chart.setData(sItem.getPieData());
                linearLayout.addView(chart);
            } else {
                //Reset pie chart
                chart.setData(sItem.getPieData());
            }
            // The slices are animated over 700 ms on both axes every time the row is bound,
            // including on scroll recycling.
            chart.animateXY(700, 700);

            // The divider is hidden only on the last row of a 6-row or an 8-row list. The mixed
            // list produces 8 rows. Every other row shows its divider.
            if (summaryDataList.size() == 6 && position == 5 || summaryDataList.size() == 8 && position == 7) {
                convertView.findViewById(R.id.linearlayout_summary_item_divider).setVisibility(View.GONE);
            } else {
                convertView.findViewById(R.id.linearlayout_summary_item_divider).setVisibility(View.VISIBLE);
            }

            // A new listener is set on each bind, so the captured position always belongs to the
            // row currently shown.
            convertView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // mis-clicking prevention, using threshold of 400 ms
                    if ((SystemClock.elapsedRealtime() - mLastClickTime) >= 400) {
                        mLastClickTime = SystemClock.elapsedRealtime();
                        // The clicked view's tag gives the row's data. The position is taken from
                        // this bind.
                        SummaryData sItem = (SummaryData) view.getTag();

                        //Show the options of the selected summary item
                        Fragment_Summary_Item_Options fragmentSummaryOptions = new Fragment_Summary_Item_Options();
                        Bundle bundle = new Bundle();
                        // toString drops the bold styling, leaving the plain label as the title.
                        bundle.putString("com.valrotor.easybudget.VARIABLE_1", sItem.getName().toString()); //Title
                        bundle.putLong("com.valrotor.easybudget.VARIABLE_2", sItem.getDateFrom());
                        bundle.putLong("com.valrotor.easybudget.VARIABLE_3", sItem.getDateTo());
                        // The position lets the options fragment store it in
                        // lastSelectedItemPosition, so the list can scroll back later.
                        bundle.putInt("com.valrotor.easybudget.VARIABLE_4", position);
                        // A null account (all accounts) is passed on as null.
                        bundle.putString("com.valrotor.easybudget.ACCOUNT", account);
                        fragmentSummaryOptions.setArguments(bundle);
                        ((FragmentActivity) ctx).getSupportFragmentManager().beginTransaction()
                                .add(R.id.fragment_container_internal, fragmentSummaryOptions).addToBackStack(null).commit();
                    }
                }
            });

            return convertView;
        }
    }





    //***********************************************************************************//
    //                      SHOW SUMMARY ITEM OPTIONS
    //***********************************************************************************//

    public static class Fragment_Summary_Item_Options extends Fragment {
        /**
         * Shown over the summary when a row is tapped. Its arguments carry the title, the period
         * bounds, the row position and the account, as put by the adapter.
         */
        private Context ctx;
        private View view;

        @Override
        public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceBundle) {
            ctx = getActivity();
            // Turns off the drawer indicator. Fragment_Summary.onViewCreated turns it back on.
            MainActivity.mActionBarDrawerToggle.setDrawerIndicatorEnabled(false);
            setHasOptionsMenu(true);
            return inflater.inflate(R.layout.fragment_summary_item_options, container, false);
        }

        @Override
        public void onViewCreated(View v, Bundle savedInstanceBundle) {
            super.onViewCreated(v, savedInstanceBundle);
            view = v;

            //Set layout params for tablets
            if (ctx.getResources().getBoolean(R.bool.is_tablet)) {
                if (ctx.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
                    View linearLayoutInternal = view.findViewById(R.id.linearlayout_summary_item_option_internal);
                    linearLayoutInternal.setLayoutParams(new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.MATCH_PARENT, 2.0f));
                } else {
                    View linearLayoutInternal = view.findViewById(R.id.linearlayout_summary_item_option_internal);
                    linearLayoutInternal.setLayoutParams(new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.MATCH_PARENT, 6.0f));
                }
            }

            //Get page color
            SharedPreferences sharedPref = ctx.getSharedPreferences("com.valrotor.easybudget.SHAREDPREFERENCE_FILE", Context.MODE_PRIVATE);
            String pageColor = sharedPref.getString("summary_page_color", "blue");


            //Set colors
            ViewColors viewColors = new ViewColors(ctx);
            viewColors.setToolbarColors(MainActivity.mToolbar, pageColor, true);
            Button button = (Button) view.findViewById(R.id.button_summary_item_option_show_transactions);
            // Shade 200 is passed to ViewColors as given.
            viewColors.setButtonColors(button, pageColor, 200);

            //Set listener
            button.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // mis-clicking prevention, using threshold of 200 ms
                    if ((SystemClock.elapsedRealtime() - mLastClickTime) >= 200) {
                        // Pops this fragment, stores the row position for scroll restore, then
                        // opens Fragment_Transactions with the same arguments bundle. popBackStack
                        // is asynchronous, so the pop is queued before the add is committed.
                        mLastClickTime = SystemClock.elapsedRealtime();
                        ((FragmentActivity) ctx).getSupportFragmentManager().popBackStack();

                        //Show the transactions of the selected period
                        Bundle bundle = getArguments();
                        // Reads the position before removing it from the bundle that is reused as
                        // the transactions arguments.
                        lastSelectedItemPosition = bundle.getInt("com.valrotor.easybudget.VARIABLE_4");
                        bundle.remove("com.valrotor.easybudget.VARIABLE_4");
                        Fragment fragmentLists = new Fragment_Transactions();
                        // The EI value 7 is written into the reused bundle and passed on as given.
                        bundle.putInt("com.valrotor.easybudget.EI", 7);
                        // The same arguments bundle object is reused, so the title, bounds and
                        // account reach Fragment_Transactions unchanged.
                        fragmentLists.setArguments(bundle);
                        ((FragmentActivity) ctx).getSupportFragmentManager().beginTransaction()
                                .add(R.id.fragment_container_internal, fragmentLists, "fragment_transactions")
                                .addToBackStack(null).commit();
                    }
                }
            });
        }

        //Hide the summary menu options
        @Override
        public void onPrepareOptionsMenu(Menu menu) {
            // Both summary menu items are hidden while this fragment is on top. Fragment_Summary
            // shows them again on its next menu refresh.
            super.onPrepareOptionsMenu(menu);

            MenuItem item = menu.findItem(R.id.action_summary_options);
            if (item != null) {
                item.setVisible(false);
            }

            item = menu.findItem(R.id.action_summary_preferences);
            if (item != null) {
                item.setVisible(false);
            }
        }
    }



    //***********************************************************************************//
    //                      SHOW SUMMARY OPTIONS
    //***********************************************************************************//

    public static class Fragment_Summary_List_Options extends Fragment {
        /**
         * Taken in onAttach, so it is set before onViewCreated and before the save button can call
         * saveSummaryOptions.
         */
        private Context ctx;
        private View view;
        /**
         * The host activity must implement Fragment_Listener. The cast in onAttach throws
         * ClassCastException otherwise.
         */
        private Fragment_Listener mListener;

        @Override
        public void onAttach(Context context) {
            super.onAttach(context);
            ctx = context;
            mListener = (Fragment_Listener) context;
        }


        @Override
        public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceBundle) {
            // Turns off the drawer indicator while the options are shown, as
            // Fragment_Summary_Item_Options does.
            MainActivity.mActionBarDrawerToggle.setDrawerIndicatorEnabled(false);
            setHasOptionsMenu(true);
            return inflater.inflate(R.layout.fragment_summary_list_options, container, false);
        }


        @Override
        public void onViewCreated(View v, Bundle savedInstanceBundle) {
            super.onViewCreated(v, savedInstanceBundle);
            view = v;

            //Set layout params for tablets
            if (ctx.getResources().getBoolean(R.bool.is_tablet)) {
                // Tablet layout weights: the height weight of the outer block depends on screen
                // size (5 or 8 in landscape, 2 or 3 in portrait), and the inner width weight is 3
                // in landscape and 8 in portrait.
                if (ctx.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
                    if (ctx.getResources().getBoolean(R.bool.is_tablet_10inches)) {
                        View linearLayoutExternal = view.findViewById(R.id.linearlayout_summary_options_external);
                        linearLayoutExternal.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0, 5.0f));
                    } else {
                        View linearLayoutExternal = view.findViewById(R.id.linearlayout_summary_options_external);
                        linearLayoutExternal.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0, 8.0f));
                    }
                    View linearLayoutInternal = view.findViewById(R.id.linearlayout_summary_options_internal);
                    linearLayoutInternal.setLayoutParams(new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.MATCH_PARENT, 3.0f));
                } else {
                    if (ctx.getResources().getBoolean(R.bool.is_tablet_10inches)) {
                        View linearLayoutExternal = view.findViewById(R.id.linearlayout_summary_options_external);
                        linearLayoutExternal.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0, 2.0f));
                    } else {
                        View linearLayoutExternal = view.findViewById(R.id.linearlayout_summary_options_external);
                        linearLayoutExternal.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0, 3.0f));
                    }
                    View linearLayoutInternal = view.findViewById(R.id.linearlayout_summary_options_internal);
                    linearLayoutInternal.setLayoutParams(new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.MATCH_PARENT, 8.0f));
                }
            }

            //Load shared preferences
            SharedPreferences sharedPref = ctx.getSharedPreferences("com.valrotor.easybudget.SHAREDPREFERENCE_FILE", Context.MODE_PRIVATE);
            String pageColor = sharedPref.getString("summary_page_color", "blue");

            //Set colors
            ViewColors viewColors = new ViewColors(ctx);
            viewColors.setToolbarColors(MainActivity.mToolbar, pageColor, true);
            viewColors.setButtonColors(view.findViewById(R.id.button_summary_options_cancel), pageColor, 500);
            viewColors.setButtonColors(view.findViewById(R.id.button_summary_options_save), pageColor, 500);

            //Add text from strings
            TextView tvAcc = (TextView) view.findViewById(R.id.checkbox_summary_options_account);
            // The colon is added in code after the account string.
            tvAcc.setText(ctx.getString(R.string.account) + ":");

            //Add items to the spinner
            String[] objects = new String[]{ctx.getString(R.string.days), ctx.getString(R.string.months), ctx.getString(R.string.years), ctx.getString(R.string.other)};
            Spinner spinnerItemsShown = (Spinner) view.findViewById(R.id.spinner_summary_options_items_shown);
            ArrayAdapter<String> adapter = new ArrayAdapter<>(ctx, android.R.layout.simple_spinner_item, objects);
            adapter.setDropDownViewResource(R.layout.item_spinner_textview);
            spinnerItemsShown.setAdapter(adapter);
            spinnerItemsShown.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                @Override
                public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                    if (view != null) {
                        TextViewCompat.setTextAppearance((TextView) view, R.style.Text_Style);
                    }
                }

                @Override
                public void onNothingSelected(AdapterView<?> parent) { }
            });

            //Set selection
            int chosenListItems = sharedPref.getInt("pref_summary_objects_shown", 1);
            // Selects the saved list style, or months (1) when nothing is saved.
            spinnerItemsShown.setSelection(chosenListItems);

            //Add accounts spinner
            Database database = new Database(ctx);
            database.open();
            Cursor cursor = database.fetchAccountsAndCCards(false);
            // The same list as in the categories tab: "all accounts" at index 0, then the account
            // names.
            String[] accounts = new String[cursor.getCount() + 1];
            accounts[0] = ctx.getString(R.string.all_accounts);

            if (cursor.moveToFirst()) {
                int i = 1;
                int columnAccount = cursor.getColumnIndex("name");
                do {
                    accounts[i] = cursor.getString(columnAccount);
                    i++;
                } while (cursor.moveToNext());
            }
            cursor.close();
            database.close();

            Spinner spinnerAccountSelection = (Spinner) view.findViewById(R.id.spinner_summary_options_account_selection);
            ArrayAdapter<String> adapterAccounts =
                    new ArrayAdapter<>(ctx, android.R.layout.simple_spinner_item, accounts);
            adapterAccounts.setDropDownViewResource(R.layout.item_spinner_textview);
            spinnerAccountSelection.setAdapter(adapterAccounts);
            spinnerAccountSelection.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                @Override
                public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                    if (view != null) {
                        TextViewCompat.setTextAppearance((TextView) view, R.style.Text_Style);
                    }
                }

                @Override
                public void onNothingSelected(AdapterView<?> parent) {}
            });

            // Preselects the saved account by exact name. The first match wins, and if none
            // matches the spinner stays on "all accounts".
            String account = sharedPref.getString("pref_summary_selected_account", null);
            if (!TextUtils.isEmpty(account)) {
                int i = 0;
                for (String accountName : accounts) {
                    if (account.equals(accountName)) {
                        spinnerAccountSelection.setSelection(i);
                        break;
                    }
                    i++;
                }
            }

            // Saving shares the 500 ms debounce with the other handlers.
            view.findViewById(R.id.button_summary_options_save).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // mis-clicking prevention, using threshold of 500 ms
                    if ((SystemClock.elapsedRealtime() - mLastClickTime) >= 500) {
                        mLastClickTime = SystemClock.elapsedRealtime();
                        saveSummaryOptions();
                    }
                }
            });
        }


        //Hide the summary menu options
        @Override
        public void onPrepareOptionsMenu(Menu menu) {
            super.onPrepareOptionsMenu(menu);

            MenuItem item = menu.findItem(R.id.action_summary_options);
            if (item != null) {
                item.setVisible(false);
            }

            item = menu.findItem(R.id.action_summary_preferences);
            if (item != null) {
                item.setVisible(false);
            }
        }


        /**
         * Stores the chosen list style and account, closes this fragment and tells the host
         * activity to reload.
         */
        private void saveSummaryOptions() {
            //Get shared preferences and editor
            SharedPreferences sharedPref = ctx.getSharedPreferences("com.valrotor.easybudget.SHAREDPREFERENCE_FILE", Context.MODE_PRIVATE);
            SharedPreferences.Editor editor = sharedPref.edit();

            //Save items per list
            Spinner spinner = (Spinner) view.findViewById(R.id.spinner_summary_options_items_shown);
            // The spinner position is stored as is. Async_ShowSummaries reads it to choose which
            // list to build.
            int selection = spinner.getSelectedItemPosition();
            editor.putInt("pref_summary_objects_shown", selection);

            //Save selected account
            spinner = (Spinner) view.findViewById(R.id.spinner_summary_options_account_selection);
            // Whichever account is selected is read as its displayed text.
            String accountName = spinner.getSelectedItem().toString();
            // The "all accounts" label is stored as null, so Async_ShowSummaries sums every
            // account and hides the account label.
            if (ctx.getString(R.string.all_accounts).equals(accountName)) {
                accountName = null;
            }
            // apply() updates the in-memory preferences at once. The reload requested through
            // mListener(1, 0, null) after the back stack pop therefore reads the new values.
            editor.putString("pref_summary_selected_account", accountName);

            //Save preferences
            editor.apply();

            //Show summary list
            ((FragmentActivity) ctx).getSupportFragmentManager().popBackStack();

            //Reload summary list
            mListener.activityReceiver(1, 0, null);
        }
    }
}
