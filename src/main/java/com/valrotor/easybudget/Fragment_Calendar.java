/*
 * Shows one month as a six-row, seven-column grid of day cells, then fills each day's income
 * marker, expense marker and net total from the database on a background thread. setCalendarDays
 * writes the day numbers at once and starts CalendarThread. That thread queries each day and posts
 * one UI runnable per cell; the runnables read shared arrays through their own index, so they must
 * run in posting order. The static flag asyncFinished blocks a new render until the thread's final
 * message reaches mHandler, which sets it again and re-enables the month buttons. The shown month
 * is kept in calendarSupport and today in calendarNow; swipes, arrows and the today item move
 * calendarSupport and redraw, and tapping a cell opens that day's transactions.
 */
package com.valrotor.easybudget;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.database.Cursor;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
import android.graphics.Typeface;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.SystemClock;
import android.support.design.widget.NavigationView;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.content.ContextCompat;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.AppCompatActivity;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.valrotor.easybudget.earningAndTracking.AnalyticsTracker;
import com.valrotor.easybudget.util.ViewColors;

import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.Calendar;

/**
 * Most state here is static, so it is shared by every instance of this fragment and by the loader
 * thread, and it lasts as long as the process does.
 */
public class Fragment_Calendar extends Fragment {

    private Context ctx;

    /**
     * Subtracted from the Sunday-based weekday index (Sunday 0 to Saturday 6) to get a grid
     * column; it is set only on a fresh start, so a restore keeps whatever static value is already
     * there.
     */
    private static int firstDay;

    /**
     * Column 0 to 6 of day 1 of the shown month in row 0, recomputed by each setCalendarDays. The
     * loader thread uses it as its first column, and the next render reads the old value before
     * recomputing it, to clear the previous today highlight.
     */
    private static int id=0;
    /**
     * Scratch value reused for cell positions, month lengths and the tapped day number, so it
     * means something only right after it is set.
     */
    private static int day;
    /**
     * Written from calendarSupport and read right away, for the title in setCalendarDays and for
     * the arguments in showDailyTransactions.
     */
    private static int month;
    private static int year;
    
    /**
     * Day-number text views indexed [row][column]. Day d of a month whose day 1 sits in column id
     * is at row (d-1+id)/7, column (d-1+id)%7; for example id 3 and day 10 give 12, so row 1,
     * column 5.
     */
    private static final int[][] idCalendarDay = {
            {R.id.calendar_day_0_0, R.id.calendar_day_0_1, R.id.calendar_day_0_2, R.id.calendar_day_0_3, R.id.calendar_day_0_4, R.id.calendar_day_0_5, R.id.calendar_day_0_6},
            {R.id.calendar_day_1_0, R.id.calendar_day_1_1, R.id.calendar_day_1_2, R.id.calendar_day_1_3, R.id.calendar_day_1_4, R.id.calendar_day_1_5, R.id.calendar_day_1_6},
            {R.id.calendar_day_2_0, R.id.calendar_day_2_1, R.id.calendar_day_2_2, R.id.calendar_day_2_3, R.id.calendar_day_2_4, R.id.calendar_day_2_5, R.id.calendar_day_2_6},
            {R.id.calendar_day_3_0, R.id.calendar_day_3_1, R.id.calendar_day_3_2, R.id.calendar_day_3_3, R.id.calendar_day_3_4, R.id.calendar_day_3_5, R.id.calendar_day_3_6},
            {R.id.calendar_day_4_0, R.id.calendar_day_4_1, R.id.calendar_day_4_2, R.id.calendar_day_4_3, R.id.calendar_day_4_4, R.id.calendar_day_4_5, R.id.calendar_day_4_6},
            {R.id.calendar_day_5_0, R.id.calendar_day_5_1, R.id.calendar_day_5_2, R.id.calendar_day_5_3, R.id.calendar_day_5_4, R.id.calendar_day_5_5, R.id.calendar_day_5_6}
    };

    /**
     * Expense marker images laid out [row][column] like idCalendarDay; a marker is visible only
     * when the day's expense sum is non-zero.
     */
    private static final int[][] idCalendarDay_expense = {
            {R.id.imgV_expense_day_0_0, R.id.imgV_expense_day_0_1, R.id.imgV_expense_day_0_2, R.id.imgV_expense_day_0_3, R.id.imgV_expense_day_0_4, R.id.imgV_expense_day_0_5, R.id.imgV_expense_day_0_6},
            {R.id.imgV_expense_day_1_0, R.id.imgV_expense_day_1_1, R.id.imgV_expense_day_1_2, R.id.imgV_expense_day_1_3, R.id.imgV_expense_day_1_4, R.id.imgV_expense_day_1_5, R.id.imgV_expense_day_1_6},
            {R.id.imgV_expense_day_2_0, R.id.imgV_expense_day_2_1, R.id.imgV_expense_day_2_2, R.id.imgV_expense_day_2_3, R.id.imgV_expense_day_2_4, R.id.imgV_expense_day_2_5, R.id.imgV_expense_day_2_6},
            {R.id.imgV_expense_day_3_0, R.id.imgV_expense_day_3_1, R.id.imgV_expense_day_3_2, R.id.imgV_expense_day_3_3, R.id.imgV_expense_day_3_4, R.id.imgV_expense_day_3_5, R.id.imgV_expense_day_3_6},
            {R.id.imgV_expense_day_4_0, R.id.imgV_expense_day_4_1, R.id.imgV_expense_day_4_2, R.id.imgV_expense_day_4_3, R.id.imgV_expense_day_4_4, R.id.imgV_expense_day_4_5, R.id.imgV_expense_day_4_6},
            {R.id.imgV_expense_day_5_0, R.id.imgV_expense_day_5_1, R.id.imgV_expense_day_5_2, R.id.imgV_expense_day_5_3, R.id.imgV_expense_day_5_4, R.id.imgV_expense_day_5_5, R.id.imgV_expense_day_5_6}
    };

    /**
     * Income marker images in the same grid layout; a marker is visible only when the day's income
     * sum is non-zero.
     */
    private static final int[][] idCalendarDay_income = {
            {R.id.imgV_income_day_0_0, R.id.imgV_income_day_0_1, R.id.imgV_income_day_0_2, R.id.imgV_income_day_0_3, R.id.imgV_income_day_0_4, R.id.imgV_income_day_0_5, R.id.imgV_income_day_0_6},
            {R.id.imgV_income_day_1_0, R.id.imgV_income_day_1_1, R.id.imgV_income_day_1_2, R.id.imgV_income_day_1_3, R.id.imgV_income_day_1_4, R.id.imgV_income_day_1_5, R.id.imgV_income_day_1_6},
            {R.id.imgV_income_day_2_0, R.id.imgV_income_day_2_1, R.id.imgV_income_day_2_2, R.id.imgV_income_day_2_3, R.id.imgV_income_day_2_4, R.id.imgV_income_day_2_5, R.id.imgV_income_day_2_6},
            {R.id.imgV_income_day_3_0, R.id.imgV_income_day_3_1, R.id.imgV_income_day_3_2, R.id.imgV_income_day_3_3, R.id.imgV_income_day_3_4, R.id.imgV_income_day_3_5, R.id.imgV_income_day_3_6},
            {R.id.imgV_income_day_4_0, R.id.imgV_income_day_4_1, R.id.imgV_income_day_4_2, R.id.imgV_income_day_4_3, R.id.imgV_income_day_4_4, R.id.imgV_income_day_4_5, R.id.imgV_income_day_4_6},
            {R.id.imgV_income_day_5_0, R.id.imgV_income_day_5_1, R.id.imgV_income_day_5_2, R.id.imgV_income_day_5_3, R.id.imgV_income_day_5_4, R.id.imgV_income_day_5_5, R.id.imgV_income_day_5_6}
    };

    /**
     * Net-total text views in the same grid layout; they are hidden for cells outside the month
     * and for days whose income minus expense is exactly zero.
     */
    private static final int[][] idCalendarTotalDay = {
            {R.id.calendar_day_total_0_0, R.id.calendar_day_total_0_1, R.id.calendar_day_total_0_2, R.id.calendar_day_total_0_3, R.id.calendar_day_total_0_4, R.id.calendar_day_total_0_5, R.id.calendar_day_total_0_6},
            {R.id.calendar_day_total_1_0, R.id.calendar_day_total_1_1, R.id.calendar_day_total_1_2, R.id.calendar_day_total_1_3, R.id.calendar_day_total_1_4, R.id.calendar_day_total_1_5, R.id.calendar_day_total_1_6},
            {R.id.calendar_day_total_2_0, R.id.calendar_day_total_2_1, R.id.calendar_day_total_2_2, R.id.calendar_day_total_2_3, R.id.calendar_day_total_2_4, R.id.calendar_day_total_2_5, R.id.calendar_day_total_2_6},
            {R.id.calendar_day_total_3_0, R.id.calendar_day_total_3_1, R.id.calendar_day_total_3_2, R.id.calendar_day_total_3_3, R.id.calendar_day_total_3_4, R.id.calendar_day_total_3_5, R.id.calendar_day_total_3_6},
            {R.id.calendar_day_total_4_0, R.id.calendar_day_total_4_1, R.id.calendar_day_total_4_2, R.id.calendar_day_total_4_3, R.id.calendar_day_total_4_4, R.id.calendar_day_total_4_5, R.id.calendar_day_total_4_6},
            {R.id.calendar_day_total_5_0, R.id.calendar_day_total_5_1, R.id.calendar_day_total_5_2, R.id.calendar_day_total_5_3, R.id.calendar_day_total_5_4, R.id.calendar_day_total_5_5, R.id.calendar_day_total_5_6}
    };

    /**
     * Today's date, reset on a fresh start and otherwise restored from saved state; the reference
     * is final but its time is changed in place.
     */
    private static final Calendar calendarNow = Calendar.getInstance();

    /**
     * The month being shown. setCalendarDays moves it to day 1 and the loader thread clones it, so
     * it should only be moved while no load is running.
     */
    private static Calendar calendarSupport = Calendar.getInstance();

    /**
     * Root of the inflated layout, stored in onViewCreated; the handler, setCalendarDays and every
     * loader runnable look cells up through it.
     */
    private View view;

    /**
     * Touch x positions at ACTION_DOWN and ACTION_UP. The root listener and every cell listener
     * share them, so a swipe is measured from wherever the last ACTION_DOWN landed.
     */
    private static int x1, x2;


    /**
     * Receives the loader thread's completion message. It is created on the main thread, so it
     * shares the main looper with runOnUiThread and handles the message after every cell runnable
     * the thread posted before sending it.
     */
    @SuppressLint("HandlerLeak")
    private final Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // We reenable the async thread so we can use it again
            asyncFinished = true;
            // Both month buttons were made unclickable by setCalendarDays for the length of the
            // load; they are enabled again here.
            view.findViewById(R.id.linearlayout_calendar_previous_month).setClickable(true);
            view.findViewById(R.id.linearlayout_calendar_next_month).setClickable(true);
            // We have finished loading the data; we set the colors to the toolbar
            SharedPreferences sharedPref = ctx.getSharedPreferences("com.valrotor.easybudget.SHAREDPREFERENCE_FILE", Context.MODE_PRIVATE);
            String pageColor = sharedPref.getString("calendar_page_color","blue");
            ViewColors viewColors = new ViewColors(ctx);
            // The toolbar is recolored with the same preference key and default as onViewCreated
            // once the load has ended.
            viewColors.setToolbarColors(MainActivity.mToolbar, pageColor, true);
        }
    };

    /**
     * elapsedRealtime of the last menu selection that was accepted; onOptionsItemSelected drops
     * any selection that comes within 500 ms of it.
     */
    private static long mLastClickTime;

    /**
     * True when no render is running. setCalendarDays returns at once while it is false, and the
     * swipe and today actions check it before they move calendarSupport.
     */
    private static boolean asyncFinished;


    public Fragment_Calendar() {
        // Required empty public constructor
    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The host activity; elsewhere it is cast to Activity, FragmentActivity and
        // AppCompatActivity.
        ctx = getActivity();

        // If MainActivity's static currency formatter or currency is not set, the host is finished
        // and MainActivity is started again with CLEAR_TOP; the rest of onCreate still runs.
        if( MainActivity.currencyFormatter == null || TextUtils.isEmpty(MainActivity.currency) ) {
            ((Activity)ctx).finish();
            Intent intent = new Intent(ctx,MainActivity.class);
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            startActivity(intent);
        }

        // A fresh start shows the current month and reads the week-start preference. A restore
        // takes both dates from the keys that onSaveInstanceState writes.
        if(savedInstanceState == null) {
            SharedPreferences sharedPref = getActivity().getSharedPreferences("com.valrotor.easybudget.SHAREDPREFERENCE_FILE",Context.MODE_PRIVATE);
            calendarNow.setTimeInMillis(System.currentTimeMillis());
            // A clone, so moving the shown month never changes calendarNow.
            calendarSupport = (Calendar) calendarNow.clone();
            // firstDay is the offset of the first column: 1 when the week starts on Monday, 0 when on Sunday
            if( sharedPref.getInt("pref_first_day_of_week",0) == 0 ) {
                firstDay = 1;
            } else {
                firstDay = 0;
            }
        } else {
            // A missing key defaults to 0, which is the epoch.
            calendarNow.setTimeInMillis(savedInstanceState.getLong("com.valrotor.easybudget.VARIABLE_1", 0));
            calendarSupport.setTimeInMillis(savedInstanceState.getLong("com.valrotor.easybudget.VARIABLE_2", 0));
        }

    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        // Makes onCreateOptionsMenu add the calendar menu to the toolbar.
        setHasOptionsMenu(true);

        // Analytics
        AnalyticsTracker.BuildTracker_And_SendScreenName(AnalyticsTracker.TrackerName.APP_TRACKER,ctx,"Fragment Calendar");

        // Inflate the layout for this fragment
        SharedPreferences sharedPref = ctx.getSharedPreferences("com.valrotor.easybudget.SHAREDPREFERENCE_FILE",Context.MODE_PRIVATE);
        // The bordered layout is used when the divider preference is on. Both layouts are looked
        // up through the same R.id tables, so they must provide the same ids.
        return (!sharedPref.getBoolean("calendar_show_divider_between_days",false)
                ? inflater.inflate(R.layout.fragment_calendar, container, false)
                : inflater.inflate(R.layout.fragment_calendar_bordered, container, false)
        );
    }


    @Override
    public void onViewCreated(View v, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // Stored before any listener or setCalendarDays runs, since they all find their cells
        // through this field.
        view = v;

        // Resets a flag that an earlier load may have left false, so the setCalendarDays call at
        // the end of this method is not skipped.
        asyncFinished = true;

        ((NavigationView)((AppCompatActivity)ctx).findViewById(R.id.navigationview_drawer)).setCheckedItem(R.id.navigation_item_calendar);

        SharedPreferences sharedPref = ctx.getSharedPreferences("com.valrotor.easybudget.SHAREDPREFERENCE_FILE", Context.MODE_PRIVATE);
        String pageColor = sharedPref.getString("calendar_page_color","blue");

        MainActivity.mActionBarDrawerToggle.setDrawerIndicatorEnabled(true);

        if( Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP ) {
            MainActivity.mToolbar.setElevation(0f);
        }

        // Portrait shows the page name as the title; landscape shows the app name.
        if( ctx.getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT ) {
            MainActivity.mToolbar.setTitle(ctx.getString(R.string.calendar));
        } else {
            MainActivity.mToolbar.setTitle(ctx.getString(R.string.app_name));
        }

        ViewColors viewColors = new ViewColors(ctx);
        viewColors.setToolbarColors(MainActivity.mToolbar, pageColor, true);

        // Shade 500 of the page color is used for the header band and the month title.
        viewColors.setViewColors(view.findViewById(R.id.linearlayout_calendar_top_background), pageColor, 500);
        viewColors.setViewColors(view.findViewById(R.id.textview_month_year_title_calendar), pageColor, 500);

        // For yellow and grey pages the arrow drawables are multiplied by black, which turns the
        // white icons dark.
        if( "yellow".equals(pageColor) || "grey".equals(pageColor) ) {
            PorterDuffColorFilter colorFilter = new PorterDuffColorFilter(ContextCompat.getColor(ctx, R.color.black), PorterDuff.Mode.MULTIPLY);
            ((ImageView)view.findViewById(R.id.imageview_calendar_previous_month)).getDrawable().setColorFilter(colorFilter);
            ((ImageView)view.findViewById(R.id.imageview_calendar_next_month)).getDrawable().setColorFilter(colorFilter);
        }

        // Root swipe handler. The month changes on ACTION_UP from the distance since ACTION_DOWN;
        // a right-to-left layout on API 17 and above reverses the direction.
        view.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {

                switch( event.getAction() )
                {
                    case MotionEvent.ACTION_UP:
                        x2 = (int)event.getX();
                        // During a load, a horizontal move of more than 100 px is consumed without
                        // changing the month, because calendarSupport must not move under the
                        // running thread.
                        if( !asyncFinished && Math.abs(x2 - x1) > 100 ) { return true; }
                        // Example: down at 50 and up at 200 is +150, which goes to the previous
                        // month in a left-to-right layout and to the next month in a right-to-left
                        // one.
                        if( x2 - x1 > 100 ) { // Left to right, go to previous month
                            if( Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1 ) {
                                Configuration config = ctx.getResources().getConfiguration();
                                if( config.getLayoutDirection() != View.LAYOUT_DIRECTION_RTL ) {
                                    calendarSupport.add(Calendar.MONTH, -1);
                                } else {
                                    calendarSupport.add(Calendar.MONTH, 1);
                                }
                            } else {
                                calendarSupport.add(Calendar.MONTH, -1);
                            }
                            setCalendarDays();
                        } else if( x1 - x2 > 100 ) { // Right to left, go to next month
                            if( Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1 ) {
                                Configuration config = ctx.getResources().getConfiguration();
                                if( config.getLayoutDirection() != View.LAYOUT_DIRECTION_RTL ) {
                                    calendarSupport.add(Calendar.MONTH,1);
                                } else {
                                    calendarSupport.add(Calendar.MONTH,-1);
                                }
                            } else {
                                calendarSupport.add(Calendar.MONTH,1);
                            }
                            setCalendarDays();
                        } else {
                            // A move of 100 px or less in either direction is passed on as a
                            // click.
                            return v.performClick();
                        }
                        break;

                    case MotionEvent.ACTION_DOWN:
                        x1 = (int)event.getX();
                        break;

                    default:
                        return v.performClick();
                }

                return true;
            }
        });

        // The arrow listeners do not check asyncFinished. setCalendarDays makes both buttons
        // unclickable for the whole load, because these listeners move calendarSupport before its
        // guard would reject the redraw.
        view.findViewById(R.id.linearlayout_calendar_previous_month).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                calendarSupport.add(Calendar.MONTH, -1);
                setCalendarDays();
            }
        });

        view.findViewById(R.id.linearlayout_calendar_next_month).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                calendarSupport.add(Calendar.MONTH,1);
                setCalendarDays();
            }
        });

        // In right-to-left layouts only the arrow images are swapped; the previous button still
        // goes back one month and the next button forward one.
        if( Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1 ) {
            if( ctx.getResources().getConfiguration().getLayoutDirection() == View.LAYOUT_DIRECTION_RTL ) {
                ((ImageView)view.findViewById(R.id.imageview_calendar_previous_month)).setImageDrawable(ContextCompat.getDrawable(ctx, R.drawable.ic_action_navigate_next_white));
                ((ImageView)view.findViewById(R.id.imageview_calendar_next_month)).setImageDrawable(ContextCompat.getDrawable(ctx, R.drawable.ic_action_navigate_previous_white));
            }
        }

        int[] idDayName = {
                R.id.calendar_week_day_0,
                R.id.calendar_week_day_1,
                R.id.calendar_week_day_2,
                R.id.calendar_week_day_3,
                R.id.calendar_week_day_4,
                R.id.calendar_week_day_5,
                R.id.calendar_week_day_6
        };

        String[] day_short_array = ctx.getResources().getStringArray(R.array.list_day);

        TextView textView;

        // list_day is read in Monday-first order. For a Sunday start its last entry goes to column
        // 0 and the other entries shift one column right; for a Monday start they map one to one.
        if( firstDay == 0 ) {
            textView = (TextView) view.findViewById(idDayName[0]);
            textView.setText(day_short_array[6]);
            for( int i=1; i<7; i++ ) {
                textView = (TextView) view.findViewById(idDayName[i]);
                textView.setText(day_short_array[i-1]);
            }
        } else {
            for( int i=0; i<7; i++ ) {
                textView = (TextView) view.findViewById(idDayName[i]);
                textView.setText(day_short_array[i]);
            }
        }
        
        // Draws the grid and starts the first load for the shown month.
        setCalendarDays();
    }


    /**
     * Both dates are stored in milliseconds under the keys that onCreate reads back.
     */
    @Override
    public void onSaveInstanceState(Bundle savedInstanceState) {
        super.onSaveInstanceState(savedInstanceState);

        // We save the current date and the month being shown
        savedInstanceState.putLong("com.valrotor.easybudget.VARIABLE_1",calendarNow.getTimeInMillis());
        savedInstanceState.putLong("com.valrotor.easybudget.VARIABLE_2",calendarSupport.getTimeInMillis());
    }
    
    
    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        // The menu is cleared first, so no items are left over from other fragments.
        menu.clear();
        inflater.inflate(R.menu.menu_calendar, menu);

        super.onCreateOptionsMenu(menu, inflater);
    }


    @Override
    public void onPrepareOptionsMenu(Menu menu) {
        super.onPrepareOptionsMenu(menu);

        SharedPreferences sharedPref = ctx.getSharedPreferences("com.valrotor.easybudget.SHAREDPREFERENCE_FILE",Context.MODE_PRIVATE);
        String pageColor = sharedPref.getString("calendar_page_color","blue");
        ViewColors viewColors = new ViewColors(ctx);

        // Menu items are hidden, and icons left uncolored, while the navigation drawer is open.
        boolean drawerIsOpen = ((DrawerLayout)((Activity)ctx).findViewById(R.id.drawer_layout)).isDrawerOpen(android.support.v4.view.GravityCompat.START);

        if(!drawerIsOpen) {
            viewColors.setToolbarMenuItemsColors(MainActivity.mToolbar.getOverflowIcon(), pageColor);
        }

        MenuItem menuItem = menu.findItem(R.id.action_calendar_go_to_today);
        if( menuItem != null ) {
            menuItem.setVisible( !drawerIsOpen );
            if(!drawerIsOpen) {
                viewColors.setToolbarMenuItemsColors(menuItem.getIcon(), pageColor);
            }
        }

        menuItem = menu.findItem(R.id.action_calendar_preferences);
        if( menuItem != null ) {
            menuItem.setVisible( !drawerIsOpen );
        }

    }


    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        // A selection within 500 ms of the last accepted one is consumed and ignored; the
        // timestamp is updated only for accepted selections.
        if (SystemClock.elapsedRealtime() - mLastClickTime < 500){
            return true;
        }
        mLastClickTime = SystemClock.elapsedRealtime();

        switch (item.getItemId()) {

            case R.id.action_calendar_go_to_today:
                // Ignored during a load, since replacing calendarSupport then would change the
                // month under the running thread.
                if(!asyncFinished) { return true; }
                // A clone, so later month moves do not alter calendarNow.
                calendarSupport = (Calendar) calendarNow.clone();
                setCalendarDays();
                return true;

            case R.id.action_calendar_preferences:
                // Opens the calendar preferences with VARIABLE_1 false, replacing this fragment
                // and adding the change to the back stack, so Back returns to the calendar.
                Fragment fragment = new Fragment_Preferences.Fragment_Pref_Calendar();
                Bundle bundle = new Bundle();
                bundle.putBoolean("com.valrotor.easybudget.VARIABLE_1",false);
                fragment.setArguments(bundle);

                ((FragmentActivity)ctx).getSupportFragmentManager().beginTransaction()
                        .replace(R.id.fragment_container_internal,fragment)
                        .addToBackStack(null)
                        .commit();
                return true;

            default:
                return super.onOptionsItemSelected(item);
        }
    }


    /**
     * Redraws the grid for calendarSupport and then starts the loader. It runs on the main thread,
     * and the loader's markers and totals arrive after it returns.
     */
    @SuppressLint("DefaultLocale")
    private void setCalendarDays() {

        // The flag is set back to true only by mHandler, by the runnable's out-of-range exit, or
        // by onViewCreated.
        if(!asyncFinished) { return; }
        asyncFinished = false;

        // We disable this two objects to avoid problems related to clicks while we are loading elements
        view.findViewById(R.id.linearlayout_calendar_previous_month).setClickable(false);
        view.findViewById(R.id.linearlayout_calendar_next_month).setClickable(false);

        // We have to delete the garbage first, if exists; to do so, we compare this month + 1, this
        // month - 1, and if it's January of this year, we compare December of this year and February
        // of this year, and analog for December
        int this_month = calendarNow.get(Calendar.MONTH);
        int calendar_support_month = calendarSupport.get(Calendar.MONTH);

        // id still holds the previous render's offset here. When the view moves from the current
        // month to a neighbouring one, this clears the bold type and background of the cell where
        // today was drawn; any exception is ignored.
        if( calendar_support_month -1 == this_month || calendar_support_month +1 == this_month
                || ( calendar_support_month == 11 && this_month == 0 ) || ( calendar_support_month == 0 && this_month == 11 ) ) {
            // Example: today is the 10th and id is 3, so 9 + 3 = 12; the loop gives row k 1 and
            // column 5.
            day = calendarNow.get(Calendar.DAY_OF_MONTH) -1;
            day = day + id;
            int k=0;
            while( day > 6 ) {
                day = day -7;
                k++;
            }
            try {
                TextView textView = (TextView) view.findViewById(idCalendarDay[k][day]);
                textView.setTypeface(null, Typeface.NORMAL);
                ((View) textView.getParent()).setBackgroundColor(Color.TRANSPARENT);
            } catch(Exception ignored) { }
        }

        year = calendarSupport.get(Calendar.YEAR);
        month = calendarSupport.get(Calendar.MONTH);
        String[] arrayMonths = ctx.getResources().getStringArray(R.array.list_month);
        TextView textView = (TextView) view.findViewById(R.id.textview_month_year_title_calendar);
        // Month names come from list_month, indexed by Calendar.MONTH with January at 0.
        textView.setText(String.format("%s %d",arrayMonths[month],year));

        // Day 1 is needed for the weekday lookup below; the shown month itself does not change.
        calendarSupport.set(Calendar.DAY_OF_MONTH,1);

        // We get the weekday of the first day of the month to find its column
        day = calendarSupport.get(Calendar.DAY_OF_WEEK);
        // Column equals the Sunday-based weekday index minus firstDay. With a Monday start, a
        // month that begins on Wednesday gives 3 - 1 = 2, and one that begins on Sunday gives -1,
        // which the next line turns into 6.
        switch(day) {
            case Calendar.SUNDAY:
                id = 0 - firstDay; break;
            case Calendar.MONDAY:
                id = 1 - firstDay; break;
            case Calendar.TUESDAY:
                id = 2 - firstDay; break;
            case Calendar.WEDNESDAY:
                id = 3 - firstDay; break;
            case Calendar.THURSDAY:
                id = 4 - firstDay; break;
            case Calendar.FRIDAY:
                id = 5 - firstDay; break;
            case Calendar.SATURDAY:
                id = 6 - firstDay; break;
        }
        if( id < 0 ) { id = 6; }

        // Holds the next day number to write, starting at 1 in column id; it restarts at 1 later
        // for the next month's grey cells.
        int previousMonth = 1;
        // Steps back one month only to read that month's length, then forward again; from day 1
        // this returns to the same date.
        calendarSupport.add(Calendar.MONTH,-1);
        day = calendarSupport.getActualMaximum(Calendar.DAY_OF_MONTH);
        calendarSupport.add(Calendar.MONTH,1);

        // Leading cells show the previous month's last days in grey, counting down. Example: id 2
        // and a 31-day previous month give 30 in column 0 and 31 in column 1.
        for( int i=id-1; i>=0; i-- ) {
            textView = (TextView) view.findViewById(idCalendarDay[0][i]);
            textView.setText(Integer.toString(day));
            textView.setTextColor(ContextCompat.getColor(ctx, R.color.grey_primary_color));
            day--;
        }
        for( int i=id; i<7; i++ ) {
            textView = (TextView) view.findViewById(idCalendarDay[0][i]);
            textView.setText(Integer.toString(previousMonth));
            textView.setTextColor(ContextCompat.getColor(ctx, R.color.black));
            previousMonth++;
        }

        // We get the number of days of the actual month
        day = calendarSupport.getActualMaximum(Calendar.DAY_OF_MONTH);

        // The column reached in the last filled row is kept to continue with the next month
        int i = 0;
        // Once the month runs out, each inner loop breaks at once. That leaves i at the column
        // after the last day written, at 7 if row 4 was full, or at 0 if the month ended in row 3.
        for( int k=1; k<5; k++ ) {
            for( i=0; i<7; i++ ) {
                if( previousMonth > day ) { break; }
                textView = (TextView) view.findViewById(idCalendarDay[k][i]);
                textView.setText(Integer.toString(previousMonth));
                textView.setTextColor(ContextCompat.getColor(ctx, R.color.black));
                previousMonth++;
            }
        }
        // Days left after row 4 need a sixth row. Example: id 6 and 31 days; row 0 holds day 1 and
        // rows 1 to 4 hold days 2 to 29, so days 30 and 31 go to row 5 and days 1 to 5 of the next
        // month fill the rest in grey.
        if( previousMonth - 1 < day ) {
            view.findViewById(R.id.linearlayout_row_5).setVisibility(View.VISIBLE);
            view.findViewById(R.id.imageview_divider_row_5).setVisibility(View.VISIBLE);
            i=0;
            for( ; i<7; i++ ) {
                if( previousMonth > day ) { break; }
                textView = (TextView) view.findViewById(idCalendarDay[5][i]);
                textView.setText(Integer.toString(previousMonth));
                textView.setTextColor(ContextCompat.getColor(ctx, R.color.black));
                previousMonth++;
            }
            previousMonth = 1;
            for( ; i<7; i++ ) {
                textView = (TextView) view.findViewById(idCalendarDay[5][i]);
                textView.setText(Integer.toString(previousMonth));
                textView.setTextColor(ContextCompat.getColor(ctx, R.color.grey_primary_color));
                previousMonth++;
            }
        } else {
            // The month ended in row 3 or row 4. The rest of row 4 from column i shows next-month
            // days in grey and row 5 is hidden; for example id 0 and 28 days leave i at 0, so row
            // 4 shows 1 to 7.
            previousMonth = 1;
            for( ; i<7; i++ ) {
                textView = (TextView) view.findViewById(idCalendarDay[4][i]);
                textView.setText(Integer.toString(previousMonth));
                textView.setTextColor(ContextCompat.getColor(ctx, R.color.grey_primary_color));
                previousMonth++;
            }
            view.findViewById(R.id.linearlayout_row_5).setVisibility(View.GONE);
            view.findViewById(R.id.imageview_divider_row_5).setVisibility(View.GONE);
        }

        // Today is highlighted only when the shown month and year match calendarNow. Its cell is
        // found with the same row and column arithmetic as the clearing step above, now using the
        // fresh id.
        if( calendarSupport.get(Calendar.MONTH) == calendarNow.get(Calendar.MONTH)
                && calendarSupport.get(Calendar.YEAR) == calendarNow.get(Calendar.YEAR) ) { // If current month and year
            day = calendarNow.get(Calendar.DAY_OF_MONTH) -1; // We get the current day
            day = day + id;
            int k=0;
            while( day > 6 ) {
                day = day - 7;
                k++;
            }

            textView = (TextView) view.findViewById(idCalendarDay[k][day]);
            textView.setTypeface(null, Typeface.BOLD);
            SharedPreferences sharedPref = ctx.getSharedPreferences("com.valrotor.easybudget.SHAREDPREFERENCE_FILE",Context.MODE_PRIVATE);
            ViewColors viewColors = new ViewColors(ctx);
            // Shade 50 of the page color is set as the background of the highlighted cell.
            viewColors.setViewColors( (View)textView.getParent(), sharedPref.getString("calendar_page_color","blue"), 50 );
            if( ctx.getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT ) {
                // Portrait gives the day text full width with weight 3; tablets get 15 px top and
                // bottom and 25 px side margins, and phones get 5 px side margins. Landscape uses
                // wrap-content width and 40 px side padding instead.
                LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 3);
                params.gravity = Gravity.CENTER_HORIZONTAL|Gravity.CENTER_VERTICAL;
                if( ctx.getResources().getBoolean(R.bool.is_tablet) ) {
                    params.topMargin = 15; params.bottomMargin = 15;
                    params.leftMargin = 25; params.rightMargin = 25;
                } else {
                    params.leftMargin = 5; params.rightMargin = 5;
                }
                textView.setLayoutParams(params);
            } else {
                LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, 0, 3);
                params.gravity = Gravity.CENTER_HORIZONTAL|Gravity.CENTER_VERTICAL;
                textView.setLayoutParams(params);
                textView.setPadding(40,0,40,0);
            }
        }

        // We start the thread that updates the UI
        CalendarThread mCalendarThread = new CalendarThread(mHandler);
        // The thread reads calendarSupport and id as set above; its completion message to mHandler
        // ends the load.
        mCalendarThread.start();
    }


    /**
     * Called from a cell's touch listener with the cell layout. The child at index 1 is read as
     * the day-number text view, and that view's id identifies the grid row.
     */
    private void showDailyTransactions(View v) {

        TextView textView = (TextView)((ViewGroup)v).getChildAt(1);

        int view_id = textView.getId();

        // The cell text is parsed as an int, so it must hold only a day number.
        day = Integer.parseInt(textView.getText().toString());

        // Days shown in the grid that belong to the previous or next month are ignored
        if( ( day <= 7 || rowOfDayCell(view_id) > 0 ) && ( day > 7 || rowOfDayCell(view_id) < 4 ) ) {
            // Example: row 0 showing 30 is rejected as a previous-month day, row 4 showing 2 is
            // rejected as a next-month day, and row 0 showing 3 is accepted.
            month = calendarSupport.get(Calendar.MONTH);
            year = calendarSupport.get(Calendar.YEAR);

            Fragment fragment = new Fragment_Transactions();
            Bundle bundle = new Bundle();
            // The fragment receives EI 3, then the day, the zero-based Calendar month and the year
            // under VARIABLE_1 to VARIABLE_3.
            bundle.putInt("com.valrotor.easybudget.EI",3);
            bundle.putInt("com.valrotor.easybudget.VARIABLE_1",day);
            bundle.putInt("com.valrotor.easybudget.VARIABLE_2",month);
            bundle.putInt("com.valrotor.easybudget.VARIABLE_3",year);
            fragment.setArguments(bundle);

            ((FragmentActivity)ctx).getSupportFragmentManager().beginTransaction()
                    .replace(R.id.fragment_container_internal, fragment, "fragment_transactions")
                    .addToBackStack(null)
                    .commit();
        }
    }


    /**
     * Linear search of the 42 day-number ids for the row that holds viewId; it returns -1 when the
     * id is not a day cell.
     */
    private static int rowOfDayCell(int viewId) {
        for( int k=0; k<idCalendarDay.length; k++ ) {
            for( int i=0; i<7; i++ ) {
                if( idCalendarDay[k][i] == viewId ) { return k; }
            }
        }
        return -1;
    }



    // We declare the async-thread that will update the UI
    public class CalendarThread extends Thread {

        /**
         * Gets one empty Message when loading ends, after the day loop or from the runnable's
         * out-of-range exit.
         */
        private final Handler mCallerHandler;
        /**
         * Scratch views shared by all the posted runnables and touched only on the UI thread.
         */
        private ImageView imageView;
        private TextView textView;
        private LinearLayout linearLayout;

        /**
         * True in landscape when the display is wider than 2000 px; totals then get a "Total:"
         * label before the value.
         */
        private boolean isTablet10;

        /**
         * One slot per posted runnable. Leading hidden cells, month days and trailing hidden cells
         * add up to 7 × (row + 1), which is 35 or 42 posts, so 43 slots are enough.
         */
        private final int[] runnableRow = new int[43];
        private final int[] runnableColumn = new int[43];
        private final double[] runnableExp = new double[43];
        private final double[] runnableInc = new double[43];
        private final Spannable[] runnableTotal = new Spannable[43];
        /**
         * Index of the next slot a UI runnable reads. Each runnable increments it once, so it
         * matches run as long as the runnables execute in the order they were posted.
         */
        private int run_t;
        /**
         * Income minus expense for the current day, set before that day's text is built.
         */
        private double total;

        private Calendar calendarThread = Calendar.getInstance();

        /**
         * Bounds of the current day that are passed to both queries.
         */
        private long dateFrom;
        private long dateTo;


        public CalendarThread(Handler handler) {
            mCallerHandler = handler;
        }


        /**
         * Runs off the main thread. For each cell it fills slot run and then posts a runnable that
         * applies slot run_t to the views; all view changes happen inside those runnables.
         */
        public void run() {

            // We get the preferences
            SharedPreferences sharedPref = ctx.getSharedPreferences("com.valrotor.easybudget.SHAREDPREFERENCE_FILE", Context.MODE_PRIVATE);

            // We create the object formatter of the currency used
            CalendarValueFormatter calendarFormatter = new CalendarValueFormatter();

            // We get the density of the screen to set the size of the text
            float density  = ctx.getResources().getDisplayMetrics().density;

            isTablet10 = ( ctx.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE
                    && ((WindowManager)ctx.getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay().getWidth() > 2000 );

            // We will initialize the variables we need to control the row and column we are working over
            int run = 0, column = 0, row = 0, dayOfTheMonth = 1;

            // We get the days of the actual month
            calendarThread = (Calendar)calendarSupport.clone();
            // The clone is moved to midnight of day 1, so stepping it day by day does not move the
            // shown month.
            calendarThread.set(Calendar.DAY_OF_MONTH,1);
            calendarThread.set(Calendar.HOUR_OF_DAY,0);
            calendarThread.set(Calendar.MINUTE,0);
            calendarThread.set(Calendar.SECOND,0);
            int daysActualMonth = calendarThread.getActualMaximum(Calendar.DAY_OF_MONTH);

            // We hide the indicators of the days of the previous month
            for( ; column<id; run++, column++ ) {
                // Each hidden leading cell still uses a slot, because every posted runnable
                // advances run_t by one.
                runnableRow[run] = 0;
                runnableColumn[run] = column;
                ((Activity)ctx).runOnUiThread(new Runnable(){
                    public void run(){

                        imageView = (ImageView)view.findViewById(idCalendarDay_expense[runnableRow[run_t]][runnableColumn[run_t]]);
                        imageView.setVisibility( View.INVISIBLE );
                        imageView = (ImageView)view.findViewById(idCalendarDay_income[runnableRow[run_t]][runnableColumn[run_t]]);
                        imageView.setVisibility( View.INVISIBLE );
                        textView = (TextView)view.findViewById(idCalendarTotalDay[runnableRow[run_t]][runnableColumn[run_t]]);
                        textView.setVisibility( View.INVISIBLE );

                        run_t++;
                    }
                });
            }

            // We check if the month ends in row 5 or in row 4, and hide the indicators of the days of the next month
            if( (id+daysActualMonth)>35 ) { row = 5; } else { row = 4; }
            // The month's last day is in row 5 when id plus its length passes 35 cells, else in
            // row 4. Cells after it in that row are hidden. When the month fills its row, nothing
            // is hidden, and when it ends in row 3 all of row 4 is hidden. Example: id 3 and 30
            // days give 33 cells, row
            // 4, so columns 5 and 6 are hidden.
            for( int column2=(id+daysActualMonth)-row*7; column2<7; run++, column2++ ) {
                // Trailing hidden cells also use slots, so run and run_t stay in step before the
                // day loop begins.
                runnableRow[run] = row;
                runnableColumn[run] = column2;
                ((Activity)ctx).runOnUiThread(new Runnable(){
                    public void run(){

                        imageView = (ImageView)view.findViewById(idCalendarDay_expense[runnableRow[run_t]][runnableColumn[run_t]]);
                        imageView.setVisibility( View.INVISIBLE );
                        imageView = (ImageView)view.findViewById(idCalendarDay_income[runnableRow[run_t]][runnableColumn[run_t]]);
                        imageView.setVisibility( View.INVISIBLE );
                        textView = (TextView)view.findViewById(idCalendarTotalDay[runnableRow[run_t]][runnableColumn[run_t]]);
                        textView.setVisibility( View.INVISIBLE );

                        run_t++;
                    }
                });
            }

            // Day 1 starts at column id of row 0; the loop wraps the column after 6.
            column = id;
            row = 0;

            Database mDb = new Database(ctx);
            // One connection serves the whole month; it is closed after the loop or in the
            // runnable's out-of-range exit.
            mDb.open();

            Cursor c;
            int valueColumn;
            for( ; dayOfTheMonth <= daysActualMonth; run++, column++, dayOfTheMonth++ ) {

                // Any exception in a day's query or formatting ends the loop; the database is
                // still closed and the completion message still sent below.
                try {

                    // We get the time range of the day
                    calendarThread.add(Calendar.SECOND, 1);
                    // From midnight, adding 1 s gives dateFrom at 00:00:01; then adding 1 day and
                    // taking away 1 s gives dateTo at the next midnight, 00:00:00. The next day's
                    // range starts from that midnight, so day 1 runs from 1st 00:00:01 to 2nd
                    // 00:00:00.
                    dateFrom = calendarThread.getTimeInMillis();
                    calendarThread.add(Calendar.DAY_OF_MONTH, 1);
                    calendarThread.add(Calendar.SECOND, -1);
                    dateTo = calendarThread.getTimeInMillis();

                    // We check the actual row
                    if( column > 6 ) {
                        // The wrap is checked before the cell is written, so column 7 becomes
                        // column 0 of the next row.
                        column = 0;
                        row++;
                    }

                    // We get the incomes and the expenses of the day
                    runnableInc[run] = 0.0d; runnableExp[run] = 0.0d;

                    // Both sums are reset for this slot. Results with first argument 1 go to the
                    // income sum and those with 0 to the expense sum; without different-currency
                    // accounts, values are added as stored.
                    if(!sharedPref.getBoolean("accounts_with_different_currency",false)) {
                        c = mDb.fetchTransactionsValue(1, dateFrom, dateTo, false);
                        // This index is reused for the expense cursor below, which must therefore
                        // return value at the same column position.
                        valueColumn = c.getColumnIndex("value");
                        if (c.moveToFirst()) {
                            do { runnableInc[run] += c.getDouble(valueColumn);
                            } while (c.moveToNext()); }
                        c.close();

                        c = mDb.fetchTransactionsValue(0, dateFrom, dateTo, false);
                        if (c.moveToFirst()) {
                            do { runnableExp[run] += c.getDouble(valueColumn);
                            } while (c.moveToNext()); }
                        c.close();
                    } else {
                        // With different-currency accounts each value is multiplied by its
                        // exchange_rate when the rate is positive and taken as is otherwise. For
                        // example, 10 at rate 1.5 adds 15, and 10 at rate 0 adds 10.
                        c = mDb.fetchTransactionsValue(1, dateFrom, dateTo, true);
                        valueColumn = c.getColumnIndex("value");
                        // Taken from the income cursor and reused for the expense cursor, so both
                        // queries must return the same column layout.
                        int exrateColumn = c.getColumnIndex("exchange_rate");
                        if (c.moveToFirst()) {
                            do {
                                double exrate = c.getDouble(exrateColumn);
                                if (exrate > 0d) {
                                    runnableInc[run] += c.getDouble(valueColumn) * exrate;
                                } else {
                                    runnableInc[run] += c.getDouble(valueColumn);
                                }
                            } while (c.moveToNext());
                        }
                        c.close();

                        c = mDb.fetchTransactionsValue(0, dateFrom, dateTo, true);
                        if (c.moveToFirst()) {
                            do {
                                double exrate = c.getDouble(exrateColumn);
                                if (exrate > 0d) {
                                    runnableExp[run] += c.getDouble(valueColumn) * exrate;
                                } else {
                                    runnableExp[run] += c.getDouble(valueColumn);
                                }
                            } while (c.moveToNext());
                        }
                        c.close();
                    }

                    // We calculate the total
                    total = runnableInc[run] - runnableExp[run];

                    // We modify the total label
                    if(!isTablet10) {
                        // Narrower screens: the whole formatted value is colored, red when it is
                        // negative and green when it is positive; a zero total keeps the default
                        // color.
                        runnableTotal[run] = new SpannableString(calendarFormatter.formatValue(total));
                        if( total < 0d ) { // We paint it red
                            runnableTotal[run].setSpan(new ForegroundColorSpan( ContextCompat.getColor(ctx, R.color.red_accent_color_custom_text) ), 0, runnableTotal[run].length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                        } else if( total > 0d ) { // It's green
                            runnableTotal[run].setSpan(new ForegroundColorSpan( ContextCompat.getColor(ctx, R.color.green_accent_color_custom_text) ), 0, runnableTotal[run].length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                        }
                    } else {
                        // Wide landscape screens: the label is prepended and only the part after
                        // it is colored. The span starts at the label's length, so it also covers
                        // the space before the value.
                        String string = ctx.getString(R.string.total)+":";
                        Spannable totalSpannable = new SpannableString(string+" "+calendarFormatter.formatValue(total));
                        if( total < 0d ) { // We paint it red
                            totalSpannable.setSpan(new ForegroundColorSpan( ContextCompat.getColor(ctx, R.color.red_accent_color_custom_text) ), string.length(), totalSpannable.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                        } else if( total > 0d ) { // It's green
                            totalSpannable.setSpan(new ForegroundColorSpan( ContextCompat.getColor(ctx, R.color.green_accent_color_custom_text) ), string.length(), totalSpannable.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                        }
                        runnableTotal[run] = totalSpannable;
                    }

                    // Slot run is fully written before the runnable that reads it is posted.
                    runnableRow[run] = row;
                    runnableColumn[run] = column;
                    ((Activity)ctx).runOnUiThread(new Runnable(){
                        public void run() {

                            try{
                                imageView = (ImageView)view.findViewById(idCalendarDay_expense[runnableRow[run_t]][runnableColumn[run_t]]);
                                if( runnableExp[run_t] == 0.0d ) {
                                    imageView.setVisibility( View.INVISIBLE );
                                } else { imageView.setVisibility( View.VISIBLE ); }
                            } catch (ArrayIndexOutOfBoundsException ae) {
                                asyncFinished = true;
                                mDb.close();
                                Message msg = Message.obtain();
                                mCallerHandler.sendMessage(msg);
                                return;
                            }

                            imageView = (ImageView)view.findViewById(idCalendarDay_income[runnableRow[run_t]][runnableColumn[run_t]]);
                            if( runnableInc[run_t] == 0.0d ) {
                                imageView.setVisibility( View.INVISIBLE );
                            } else { imageView.setVisibility( View.VISIBLE ); }

                            textView = (TextView)view.findViewById(idCalendarTotalDay[runnableRow[run_t]][runnableColumn[run_t]]);
                            // The total shows only for a non-zero net, so a day whose income
                            // equals its expense hides it even when both markers are visible.
                            if( runnableInc[run_t] - runnableExp[run_t] != 0d ) {
                                textView.setVisibility( View.VISIBLE );
                            } else {
                                textView.setVisibility( View.INVISIBLE );
                            }

                            textView.setText(runnableTotal[run_t]);
                            // We set the text size depending on the screen density
                            if( density >= 2.5 ) {
                                textView.setTextSize(13);
                            } else if ( density >= 2.0 ) {
                                textView.setTextSize(12);
                            } else if ( density >= 1.5 ) {
                                textView.setTextSize(10);
                            } else if ( density >= 1.0 ) {
                                textView.setTextSize(8);
                            } else {
                                textView.setTextSize(6);
                            }

                            // The listener goes on the layout that holds the total.
                            // showDailyTransactions reads that layout's child at index 1 as the
                            // day number, and each load installs a fresh listener on every day
                            // cell.
                            linearLayout = (LinearLayout)textView.getParent();
                            linearLayout.setOnTouchListener(new View.OnTouchListener() {
                                @SuppressLint("NewApi")
								@Override
                                public boolean onTouch(View v, MotionEvent event) {

                                    switch( event.getAction() )
                                    {
                                        case MotionEvent.ACTION_UP:
                                            x2 = (int)event.getX();
                                            // Cell swipes use a 60 px threshold instead of the
                                            // root's 100 px, and they are consumed without effect
                                            // during a load.
                                            if( !asyncFinished && Math.abs(x2 - x1) > 60 ) { return true; }
                                            if(x2 - x1 > 60) { // Left to right, go to previous month
                                                if( MainActivity.API_VERSION >= Build.VERSION_CODES.JELLY_BEAN_MR1 ) {
                                                    Configuration config = ctx.getResources().getConfiguration();
                                                    if( config.getLayoutDirection() != View.LAYOUT_DIRECTION_RTL ) {
                                                        calendarSupport.add(Calendar.MONTH, -1);
                                                    } else {
                                                        calendarSupport.add(Calendar.MONTH, 1);
                                                    }
                                                } else {
                                                    calendarSupport.add(Calendar.MONTH, -1);
                                                }
                                                setCalendarDays();
                                            } else if(x1 - x2 > 60) { // Right to left, go to next month
                                                if( MainActivity.API_VERSION >= Build.VERSION_CODES.JELLY_BEAN_MR1 ) {
                                                    Configuration config = ctx.getResources().getConfiguration();
                                                    if( config.getLayoutDirection() != View.LAYOUT_DIRECTION_RTL ) {
                                                        calendarSupport.add(Calendar.MONTH,1);
                                                    } else {
                                                        calendarSupport.add(Calendar.MONTH,-1);
                                                    }
                                                } else {
                                                    calendarSupport.add(Calendar.MONTH,1);
                                                }
                                                setCalendarDays();
                                            } else {
                                                // A move of 60 px or less counts as a tap and opens
                                                // that day's transactions.
                                                showDailyTransactions(v);
                                                return v.performClick();
                                            }
                                            break;

                                        case MotionEvent.ACTION_DOWN:
                                            x1 = (int)event.getX();
                                            break;

                                        default:
                                            return v.performClick();
                                    }

                                    return true;
                                }
                            });

                            // Advanced last, so the next runnable reads the next slot.
                            run_t++;
                        }
                    });

                } catch (Exception e) { break; }
            }

            // We close the database
            mDb.close();

            // We say to the Handler on the main thread that we have finished
            Message msg = Message.obtain();
            // Sent after every runnable above was posted, so mHandler re-enables the page only
            // once all cells are updated.
            mCallerHandler.sendMessage(msg);

        }


        /**
         * Builds the text for a day total from the currency preferences; one instance is created
         * per load.
         */
        private class CalendarValueFormatter {

            private final String currency; // The currency selected in the settings
            /**
             * 0 puts the symbol first, 1 puts it first with a space, 2 puts it last, 4 shows no
             * symbol, and any other value puts it last with a space; the stored default 3 falls
             * into that last case.
             */
            private final int currency_position;
            private final DecimalFormat currencyFormatter = new DecimalFormat(); // The decimal format of the currency values


            public CalendarValueFormatter() {

                // We get the preferences
                SharedPreferences sharedPref = ctx.getSharedPreferences("com.valrotor.easybudget.SHAREDPREFERENCE_FILE", Context.MODE_PRIVATE);

                boolean show_currency = sharedPref.getBoolean("calendar_total_show_currency",true);
                boolean show_decimals = sharedPref.getBoolean("calendar_total_show_decimal_places",true);

                if( show_currency ) {
                    currency_position = sharedPref.getInt("pref_currency_symbol_placement",3);
                } else {
                    // 4 is forced when the calendar preference hides the currency.
                    currency_position = 4;
                }

                // Spaces are removed, then the text is split on '-': "USD - $" becomes "USD-$" and
                // gives "$". A value with no dash is used whole.
                String[] currency_split = sharedPref.getString("pref_currency","USD - $").replaceAll(" ","").split("-");
                if( currency_split.length > 1 ) {
                    currency = currency_split[1];
                } else {
                    currency = currency_split[0];
                }

                // Stays 0 when decimals are hidden, so totals print as whole numbers.
                int decimal_places = 0;
                if( show_decimals ) {
                    decimal_places = sharedPref.getInt("pref_currency_decimal_places",2); // The decimal places stored
                }

                DecimalFormatSymbols formatSymbols = new DecimalFormatSymbols();
                // Only the first character of each separator preference is used. An empty string
                // makes charAt throw, and the catch falls back to '.' and ','.
                try {
                    formatSymbols.setDecimalSeparator(sharedPref.getString("pref_currency_decimal_separator",".").charAt(0));
                    formatSymbols.setGroupingSeparator(sharedPref.getString("pref_currency_thousands_separator",",").charAt(0));
                    currencyFormatter.setDecimalFormatSymbols(formatSymbols);
                } catch( Exception e ) {
                    formatSymbols.setDecimalSeparator('.');
                    formatSymbols.setGroupingSeparator(',');
                    currencyFormatter.setDecimalFormatSymbols(formatSymbols);
                }

                // We configure the number formatter
                currencyFormatter.setMaximumFractionDigits(decimal_places);
                // Setting the minimum equal to the maximum fixes the digit count: with 2 places,
                // 12.5 prints as 12.50; with 0 places it prints as 12 under DecimalFormat's
                // default half-even rounding.
                currencyFormatter.setMinimumFractionDigits(decimal_places);
            }

            /**
             * Example with "$", two places and position 3: -12.5 gives "-12.50 $". Position 0
             * gives "$-12.50", and position 4 gives "-12.50".
             */
            public String formatValue(double value) {

                String string;

                switch (currency_position) {
                    case 0:
                        // Currency symbol before the value
                        string = currency + currencyFormatter.format(value);
                        break;
                    case 1:
                        // Same that above, but with a space between the symbol and the value
                        string = currency + " " + currencyFormatter.format(value);
                        break;
                    case 2:
                        // Currency symbol after the value
                        string = currencyFormatter.format(value) + currency;
                        break;
                    case 4:
                        // We don't show the currency
                        string = currencyFormatter.format(value);
                        break;
                    default:
                        // Currency symbol after the value, separated by a space
                        string = currencyFormatter.format(value) + " " + currency;
                        break;
                }

                return string;
            }

        }

    }


}
