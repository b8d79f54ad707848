/*
 * Shows one month of the budget as a six-by-seven grid of days, with a net total in each day's
 * cell and the selected day's incomes, expenses and balance in a bottom panel. onViewCreated
 * restores saved state, styles the toolbar, arrows and weekday headers, then calls renderMonth.
 * renderMonth fills the grid, marks today, re-selects a day through highlightDay and starts
 * CalendarMonthTotalsThread for the cell totals. highlightDay and updateTotalView both get their
 * figures from sumTotals, which adds booked transactions, scheduled ones and, for periods not yet
 * begun, forecasts. The selection, the shown month and the layout flags are static fields, shared
 * by every instance and kept across fragment re-creation; renderMonth and highlightDay both move
 * selectedDate.
 */
package unnamed;

import androidx.lifecycle.Lifecycle;
import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.database.Cursor;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.os.Looper;
import android.os.SystemClock;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.Toolbar;

import com.valrotor.easybudget.AddTransactionFragment;
import com.valrotor.easybudget.AppContext;
import com.valrotor.easybudget.CalendarMenuProvider;
import com.valrotor.easybudget.MainActivity;
import com.valrotor.easybudget.R;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Locale;

/**
 * Fragment whose view is the month grid; it owns a UiHandler bound to the main looper and a
 * CalendarSwipeListener, and passes itself to its click listeners, menu provider, totals thread
 * and transaction loader.
 */
public class CalendarFragment extends Fragment {

    /**
     * Host activity cast to AppCompatActivity; assigned in onCreate and again in onCreateView, and
     * used for resources, preferences and database access throughout.
     */
    public AppCompatActivity activity;

    /**
     * Inflated fragment view, set in onViewCreated; every grid lookup goes through it, and
     * refreshTotals returns early while it is null or detached.
     */
    public View rootView;

    public int mode;

    /**
     * Gate for renderMonth: true lets the next call redraw, and renderMonth clears it at once so
     * later calls do nothing until it is set again; onViewCreated sets it before the first render.
     */
    public static boolean needsMonthRefresh;
    /**
     * True only in landscape on a tablet. In that layout each day TextView sits one level deeper,
     * so its cell is its grandparent instead of its parent, and the grid code checks this flag at
     * each lookup.
     */
    public static boolean isWideLayout;
    /**
     * True only when isWideLayout holds and the device is a ten-inch tablet; switches cell totals
     * to the full formatters and makes refreshTotals pass 0 for the currency-symbol flag.
     */
    public static boolean useCompactFormat;
    /**
     * Set in onViewCreated from a display density of at least 2.5, or from a wide layout.
     */
    public static boolean isHighDensity;
    /**
     * Reference date for marking today's cell and for splitting past from future days; the
     * reference is final but the Calendar inside is reset to now on a fresh create and restored
     * from saved state otherwise.
     */
    public static final Calendar today = Calendar.getInstance();
    /**
     * Day the user selected. renderMonth moves it to day 1 of its month to lay out the grid, and
     * highlightDay then sets it to the chosen day, leaving it at that day's last millisecond.
     */
    public static Calendar selectedDate = Calendar.getInstance();
    /**
     * selectedContainerId is the id of child 0 of the highlighted cell, with 0 meaning no
     * selection; selectedDayViewId is the id of the TextView styled as today; pageThemeColor is
     * the calendar theme read from preferences, defaulting to 3.
     */
    public static int selectedContainerId, selectedDayViewId, pageThemeColor;
    /**
     * Time of the last accepted add-transaction request on the elapsedRealtime clock, used by
     * openAddTransaction to drop quick repeats.
     */
    public static long lastClickTime;
    /**
     * Whether the layout direction is right-to-left; set in onCreateView.
     */
    public boolean isRtl = false;

    /**
     * Day-number TextView ids as [row][column], six rows of seven columns; renderMonth writes each
     * cell's number as its text and also stores it as an Integer tag.
     */
    public static final int[][] calendarDayIds = {
            {R.id.calendar_day_0_0, R.id.calendar_day_0_1, R.id.calendar_day_0_2, R.id.calendar_day_0_3,
                    R.id.calendar_day_0_4, R.id.calendar_day_0_5, R.id.calendar_day_0_6},
            {R.id.calendar_day_1_0, R.id.calendar_day_1_1, R.id.calendar_day_1_2, R.id.calendar_day_1_3,
                    R.id.calendar_day_1_4, R.id.calendar_day_1_5, R.id.calendar_day_1_6},
            {R.id.calendar_day_2_0, R.id.calendar_day_2_1, R.id.calendar_day_2_2, R.id.calendar_day_2_3,
                    R.id.calendar_day_2_4, R.id.calendar_day_2_5, R.id.calendar_day_2_6},
            {R.id.calendar_day_3_0, R.id.calendar_day_3_1, R.id.calendar_day_3_2, R.id.calendar_day_3_3,
                    R.id.calendar_day_3_4, R.id.calendar_day_3_5, R.id.calendar_day_3_6},
            {R.id.calendar_day_4_0, R.id.calendar_day_4_1, R.id.calendar_day_4_2, R.id.calendar_day_4_3,
                    R.id.calendar_day_4_4, R.id.calendar_day_4_5, R.id.calendar_day_4_6},
            {R.id.calendar_day_5_0, R.id.calendar_day_5_1, R.id.calendar_day_5_2, R.id.calendar_day_5_3,
                    R.id.calendar_day_5_4, R.id.calendar_day_5_5, R.id.calendar_day_5_6}};

    /**
     * Per-day total TextView ids in the same [row][column] shape as calendarDayIds.
     */
    public static final int[][] calendarDayTotalIds = {
            {R.id.calendar_day_total_0_0, R.id.calendar_day_total_0_1, R.id.calendar_day_total_0_2, R.id.calendar_day_total_0_3,
                    R.id.calendar_day_total_0_4, R.id.calendar_day_total_0_5, R.id.calendar_day_total_0_6},
            {R.id.calendar_day_total_1_0, R.id.calendar_day_total_1_1, R.id.calendar_day_total_1_2, R.id.calendar_day_total_1_3,
                    R.id.calendar_day_total_1_4, R.id.calendar_day_total_1_5, R.id.calendar_day_total_1_6},
            {R.id.calendar_day_total_2_0, R.id.calendar_day_total_2_1, R.id.calendar_day_total_2_2, R.id.calendar_day_total_2_3,
                    R.id.calendar_day_total_2_4, R.id.calendar_day_total_2_5, R.id.calendar_day_total_2_6},
            {R.id.calendar_day_total_3_0, R.id.calendar_day_total_3_1, R.id.calendar_day_total_3_2, R.id.calendar_day_total_3_3,
                    R.id.calendar_day_total_3_4, R.id.calendar_day_total_3_5, R.id.calendar_day_total_3_6},
            {R.id.calendar_day_total_4_0, R.id.calendar_day_total_4_1, R.id.calendar_day_total_4_2, R.id.calendar_day_total_4_3,
                    R.id.calendar_day_total_4_4, R.id.calendar_day_total_4_5, R.id.calendar_day_total_4_6},
            {R.id.calendar_day_total_5_0, R.id.calendar_day_total_5_1, R.id.calendar_day_total_5_2, R.id.calendar_day_total_5_3,
                    R.id.calendar_day_total_5_4, R.id.calendar_day_total_5_5, R.id.calendar_day_total_5_6}};

    // Cell containers of the calendar (6 rows of 7 columns)
    public static final int[][] calendarImgContainerIds = {
            {R.id.linearlayout_calendar_img_container_0_0, R.id.linearlayout_calendar_img_container_0_1, R.id.linearlayout_calendar_img_container_0_2,
                    R.id.linearlayout_calendar_img_container_0_3, R.id.linearlayout_calendar_img_container_0_4, R.id.linearlayout_calendar_img_container_0_5,
                    R.id.linearlayout_calendar_img_container_0_6},
            {R.id.linearlayout_calendar_img_container_1_0, R.id.linearlayout_calendar_img_container_1_1, R.id.linearlayout_calendar_img_container_1_2,
                    R.id.linearlayout_calendar_img_container_1_3, R.id.linearlayout_calendar_img_container_1_4, R.id.linearlayout_calendar_img_container_1_5,
                    R.id.linearlayout_calendar_img_container_1_6},
            {R.id.linearlayout_calendar_img_container_2_0, R.id.linearlayout_calendar_img_container_2_1, R.id.linearlayout_calendar_img_container_2_2,
                    R.id.linearlayout_calendar_img_container_2_3, R.id.linearlayout_calendar_img_container_2_4, R.id.linearlayout_calendar_img_container_2_5,
                    R.id.linearlayout_calendar_img_container_2_6},
            {R.id.linearlayout_calendar_img_container_3_0, R.id.linearlayout_calendar_img_container_3_1, R.id.linearlayout_calendar_img_container_3_2,
                    R.id.linearlayout_calendar_img_container_3_3, R.id.linearlayout_calendar_img_container_3_4, R.id.linearlayout_calendar_img_container_3_5,
                    R.id.linearlayout_calendar_img_container_3_6},
            {R.id.linearlayout_calendar_img_container_4_0, R.id.linearlayout_calendar_img_container_4_1, R.id.linearlayout_calendar_img_container_4_2,
                    R.id.linearlayout_calendar_img_container_4_3, R.id.linearlayout_calendar_img_container_4_4, R.id.linearlayout_calendar_img_container_4_5,
                    R.id.linearlayout_calendar_img_container_4_6},
            {R.id.linearlayout_calendar_img_container_5_0, R.id.linearlayout_calendar_img_container_5_1, R.id.linearlayout_calendar_img_container_5_2,
                    R.id.linearlayout_calendar_img_container_5_3, R.id.linearlayout_calendar_img_container_5_4, R.id.linearlayout_calendar_img_container_5_5,
                    R.id.linearlayout_calendar_img_container_5_6}};

    // Main-thread handler for day updates
    public final UiHandler handler = new UiHandler(this, Looper.getMainLooper(), 1);

    /**
     * Set as the root view's touch listener and handed to updateTotalView for each day update.
     */
    public final CalendarSwipeListener touchListener = new CalendarSwipeListener(this);
    /** Where the last touch on the month went down (x), read by CalendarSwipeListener. */
    public int pendingPosition;

    /**
     * On a fresh create only, resets today to the current time, copies it into selectedDate and
     * clears the selection, because these static fields still hold values from an earlier
     * instance; on re-creation onViewCreated restores them instead.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);

        activity = (AppCompatActivity) getActivity();

        if (savedInstanceState == null) {
            today.setTimeInMillis(System.currentTimeMillis());
            // The clone gives selectedDate its own Calendar, so later moves of the selected day
            // never shift today.
            selectedDate = (Calendar) today.clone();
            selectedContainerId = 0;
        }
    }

    /**
     * Computes the layout flags and reads the page theme before inflating, since the layout is
     * inflated with that theme and later steps read these fields.
     */
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        activity = (AppCompatActivity) getActivity();
        isWideLayout = activity.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE
                && AppContext.isTablet(activity);
        useCompactFormat = isWideLayout && AppContext.isTablet10Inches(activity);
        isRtl = activity.getResources().getConfiguration().getLayoutDirection() == View.LAYOUT_DIRECTION_RTL;
        pageThemeColor = AppContext.appPrefs.getSharedPreferences(activity).getInt("calendar_page_theme_color", 3);

        return ThemeHelper.inflateThemed(activity, R.layout.fragment_calendar, inflater, container, pageThemeColor);
    }

    /**
     * Logs a screen view each time the fragment resumes.
     */
    @Override
    public void onResume() {
        super.onResume();
        Analytics.logScreen(activity, "Calendar", "Fragment Calendar");
    }

    /**
     * Saves today, the selected date and the selected cell id under the keys that onViewCreated
     * reads back.
     */
    @Override
    public void onSaveInstanceState(@NonNull Bundle outState) {

        outState.putLong("com.valrotor.easybudget.VARIABLE_1", today.getTimeInMillis());
        outState.putLong("com.valrotor.easybudget.VARIABLE_2", selectedDate.getTimeInMillis());
        outState.putInt("com.valrotor.easybudget.VARIABLE_3", selectedContainerId);
    }

    /**
     * Restores saved state, wires the toolbar, menu, touch and click listeners, labels the
     * weekdays to match the first-day-of-week setting, draws the month and applies the divider and
     * inset settings. The PeriodClickListeners differ only by their number: 0 for the month title,
     * 1 previous month, 2 next month, 3 the expense FAB item and 4 the income FAB item.
     */
    @Override
    public void onViewCreated(@NonNull View view, Bundle savedInstanceState) {

        int i;

        // Saved values override what onCreate left; a missing key yields 0.
        if (savedInstanceState != null) {
            today.setTimeInMillis(savedInstanceState.getLong("com.valrotor.easybudget.VARIABLE_1", 0));
            selectedDate.setTimeInMillis(savedInstanceState.getLong("com.valrotor.easybudget.VARIABLE_2", 0));
            selectedContainerId = savedInstanceState.getInt("com.valrotor.easybudget.VARIABLE_3", 0);
        }

        rootView = view;
        needsMonthRefresh = true; // allows renderMonth to run
        isHighDensity = (activity.getResources().getDisplayMetrics().density >= 2.5) || isWideLayout;
        int pageThemeColor = CalendarFragment.pageThemeColor;

        final Context context = activity;

        // Initialise navigation drawer
        MainActivity.drawerController.setDrawerIndicatorEnabled(true);
        // Initialise toolbar
        Toolbar toolbar = activity.findViewById(R.id.toolbar);
        toolbar.setTitle(context.getString(R.string.calendar));
        ThemeHelper themeHelper = new ThemeHelper(context, 1);
        themeHelper.styleToolbar(toolbar, pageThemeColor, 0);

        // Create overflow menu
        CalendarMenuProvider menuProvider = new CalendarMenuProvider(this, pageThemeColor);
        // Tied to the view lifecycle, so the menu items are present only while the view is at
        // least STARTED and the provider is dropped when the view is destroyed.
        requireActivity().addMenuProvider(menuProvider, getViewLifecycleOwner(), Lifecycle.State.STARTED);

        // Touch listener for the calendar area

        rootView.setOnTouchListener(touchListener);
        rootView.setTag(false);

        // Add listeners to the previous and next month buttons
        (rootView.findViewById(R.id.linearlayout_calendar_previous_month))
                .setOnClickListener(new PeriodClickListener(this, 1));
        (rootView.findViewById(R.id.linearlayout_calendar_next_month))
                .setOnClickListener(new PeriodClickListener(this, 2));

        // In right-to-left layouts, swap the arrow drawables
        ImageView previousButton = rootView.findViewById(R.id.imageview_calendar_previous_month);
        ImageView nextButton = rootView.findViewById(R.id.imageview_calendar_next_month);
        Drawable previous, next;

        // In left-to-right each button keeps its own drawable; otherwise the two are crossed.
        // mutate() gives each drawable its own state, so the tint below does not spread to other
        // users of the same resource.
        if (activity.getResources().getConfiguration().getLayoutDirection() == View.LAYOUT_DIRECTION_LTR) {
            previous = previousButton.getDrawable().mutate();
            next = nextButton.getDrawable().mutate();
        } else {
            previous = nextButton.getDrawable().mutate();
            next = previousButton.getDrawable().mutate();
        }

        // Themes 5, 6, 7 and 9 get the arrows multiplied by black; every other theme keeps the
        // drawables' own colors.
        if (pageThemeColor == 5 || pageThemeColor == 6
                || pageThemeColor == 7 || pageThemeColor == 9) {

            int blackColor = activity.getColor(R.color.black);
            PorterDuffColorFilter filterBlack = new PorterDuffColorFilter(blackColor, PorterDuff.Mode.MULTIPLY);

            previous.setColorFilter(filterBlack);
            next.setColorFilter(filterBlack);
        }

        previousButton.setImageDrawable(previous);
        nextButton.setImageDrawable(next);

        // Establish the days of the week
        int[] dayOfWeekIds = new int[]{
                R.id.calendar_week_day_0, R.id.calendar_week_day_1, R.id.calendar_week_day_2, R.id.calendar_week_day_3,
                R.id.calendar_week_day_4, R.id.calendar_week_day_5, R.id.calendar_week_day_6
        };

        String[] list_day = context.getResources().getStringArray(R.array.list_day);

        // Places list_day[0] in the column equal to firstDayOfWeek, the same column renderMonth
        // gives to a month starting on Monday. Example with 2: headers read list_day[5],
        // list_day[6], list_day[0] through list_day[4]. Values other than 0, 1 and 2 leave the
        // headers as laid out.
        switch (AppUtils2.firstDayOfWeek) {
            case 0 -> {
                for (i = 0; i < 7; i++) {
                    ((TextView) rootView.findViewById(dayOfWeekIds[i])).setText(list_day[i]);
                }
            }
            case 1 -> {
                // Last day of the week first
                ((TextView) rootView.findViewById(dayOfWeekIds[0])).setText(list_day[6]);

                for (i = 1; i < 7; i++) {
                    ((TextView) rootView.findViewById(dayOfWeekIds[i])).setText(list_day[i - 1]);
                }
            }
            case 2 -> {
                // Last two days of the week first
                ((TextView) rootView.findViewById(dayOfWeekIds[0])).setText(list_day[5]);
                ((TextView) rootView.findViewById(dayOfWeekIds[1])).setText(list_day[6]);

                for (i = 2; i < 7; i++) {
                    ((TextView) rootView.findViewById(dayOfWeekIds[i])).setText(list_day[i - 2]);
                }
            }
        }

        // True only when no cell was restored: a restored selection is highlighted again,
        // otherwise today is selected if the shown month contains it.
        renderMonth(selectedContainerId == 0);

        // Show divider for every day of month
        if (AppContext.appPrefs.getSharedPreferences(context).getBoolean("calendar_show_divider_between_days", false)) {

            // Dividers are found by tag anywhere under the calendar container, so they all stay
            // hidden unless the preference is on.
            ArrayList<View> dividers = findDividers((ViewGroup) rootView.findViewById(R.id.linearlayout_calendar_container));

            for (View divider : dividers) {
                divider.setVisibility(View.VISIBLE);
            }
        }

        // FAB menu items
        TaggedHolder holder = new TaggedHolder(rootView);
        holder.addItem(R.id.layout_fab_expense, true, R.id.fab_menu_add_expense, null,
                new PeriodClickListener(this, 3));
        holder.addItem(R.id.layout_fab_income, true, R.id.fab_menu_add_income, null,
                new PeriodClickListener(this, 4));

        QueryWrapper wrapper = new QueryWrapper(holder);

        // Let the FAB menu react to scrolling
        ScrollView scrollView = rootView.findViewById(R.id.scrollview_calendar);
        // Any scroll of the calendar collapses the FAB menu.
        scrollView.setOnScrollChangeListener(
                (v, scrollX, scrollY, oldScrollX, oldScrollY) -> wrapper.collapse());

        // Portrait keeps the inner layout clear of the bottom bar. Landscape keeps the external
        // container clear of the bars; it may be absent from the layout in use, hence the null check.
        if (activity.getResources().getConfiguration().orientation != Configuration.ORIENTATION_LANDSCAPE) {
            // Bottom inset on the inner layout
            ErrorReporter.resetView(rootView.findViewById(R.id.linearlayout_calendar_scroll_internal));
        } else {
            // Bar insets on the external container
            View externalContainer = rootView.findViewById(R.id.linearlayout_calendar_external_container);

            if (externalContainer != null) {
                ErrorReporter.applyFabInsets(externalContainer, null);
            }
        }
    }

    // ------------------------------------------------------------------
    // Calendar navigation
    // ------------------------------------------------------------------

    public void openAddTransaction(int type) {

        // Requests less than 350 ms after the last accepted one are ignored; elapsedRealtime is
        // monotonic, so wall-clock changes cannot block or unblock this. Example: a tap at 1000 ms
        // after one accepted at 800 ms is dropped and lastClickTime stays 800.
        if ((SystemClock.elapsedRealtime() - CalendarFragment.lastClickTime) < 350L) {
            return;
        }

        CalendarFragment.lastClickTime = SystemClock.elapsedRealtime();

        Fragment fragment = new AddTransactionFragment();
        // The date sent along is selectedDate, which after highlightDay holds the last millisecond
        // of the selected day.
        Bundle args = BundleUtils.createBundle("com.valrotor.easybudget.EXTRA_TYPE", 0, type, "com.valrotor.easybudget.EI");
        args.putLong("com.valrotor.easybudget.DATE", selectedDate.getTimeInMillis());
        fragment.setArguments(args);
        MainActivity.showFragment(activity, 3, fragment, "fragment_add_transaction", true, null, false);
    }

    // ------------------------------------------------------------------
    // Calendar rendering
    // ------------------------------------------------------------------

    public static ArrayList<View> findDividers(ViewGroup group) {

        // Depth-first walk collecting every view tagged "vertical_divider"; a tagged ViewGroup is
        // added and its children are still searched. A group with no children gives an empty list.
        ArrayList<View> dividers = new ArrayList<>();
        int childCount = group.getChildCount();

        for (int i = 0; i < childCount; i++) {
            View child = group.getChildAt(i);

            if ("vertical_divider".equals(child.getTag())) {
                dividers.add(child);
            }

            if (child instanceof ViewGroup) {
                dividers.addAll(findDividers((ViewGroup) child));
            }
        }

        return dividers;
    }

    /**
     * Computes one period's net total with sumTotals, formats and colors it, and hands the cell
     * update to CalendarDayUpdater. Database reads and arithmetic run on the calling thread; the
     * view changes go through runOnUiThread, which runs them at once on the main thread and queues
     * them there from any other thread.
     */
    public static void updateTotalView(AppCompatActivity activity, long boundary1, long boundary2, LinearLayout container,
            TextView totalTextView, BudgetDatabase db, int showDecimalPlaces, int showCurrencySymbol,
            boolean differentCurrency, CalendarSwipeListener touchListener) {

        double[] values = sumTotals(activity, db, boundary1, boundary2, differentCurrency);
        double income = values[0];
        double expense = values[1];
        double forecastedIncomes = values[2];
        double forecastedExpenses = values[3];

        // Each flag is true for any non-zero sum, negative included, and they are passed on to
        // CalendarDayUpdater.
        boolean hasIncome = income != 0.0;
        boolean hasExpense = expense != 0.0;
        boolean hasForecastedIncome = forecastedIncomes != 0.0;
        boolean hasForecastedExpense = forecastedExpenses != 0.0;

        // Net of all four sums. Example: income 100, expense 40, forecast income 20 and forecast
        // expense 10 give 100 − 40 + 20 − 10 = 70.
        double total = income - expense + forecastedIncomes - forecastedExpenses;

        SpannableString totalText;

        // Outside the compact format the short form is used with the given decimal and symbol
        // flags. In compact format a decimal flag below 1 picks formatDefault and 1 or more picks
        // formatFullAmount; refreshTotals passes -1 when the decimals preference is on.
        if (!useCompactFormat) {
            totalText = new SpannableString(CurrencyFormatter.formatCompactAmount(activity, total, showDecimalPlaces,
                    showCurrencySymbol));
        } else {
            totalText = new SpannableString(showDecimalPlaces < 1 ? CurrencyFormatter.formatDefault(activity, total)
                    : CurrencyFormatter.formatFullAmount(activity, total));
        }

        // The span covers the whole text, in the color amountColor gives for the total.
        totalText.setSpan(new ForegroundColorSpan(CurrencyFormatter.amountColor(activity, total)), 0, totalText.length(), 33);

        activity.runOnUiThread(new CalendarDayUpdater(hasIncome, hasExpense, hasForecastedIncome, hasForecastedExpense,
                container, totalTextView, activity, totalText, touchListener));
    }

    /**
     * Recomputes the selected day: re-highlights its cell, which redoes the bottom panel and
     * reloads the day's list scrolled to top, then recalculates that cell's total from the range
     * highlightDay returns.
     */
    public void refreshTotals() {

        // All work below touches views, so it stops without an activity or while the view is
        // missing or off-window.
        if (activity == null || rootView == null || !rootView.isAttachedToWindow()) {
            return;
        }

        View selectedRectangle = rootView.findViewById(selectedContainerId); // LinearLayout

        // With no usable selection (id 0, or no LinearLayout under that id) it falls back to
        // renderMonth(false), which redraws only if needsMonthRefresh is set.
        if (!(selectedRectangle instanceof LinearLayout)) {
            renderMonth(false);
            return;
        }

        LinearLayout parent = (LinearLayout) selectedRectangle.getParent();

        DateRange boundaries = highlightDay(parent, true);

        SharedPreferences prefsObject = AppContext.appPrefs.getSharedPreferences(activity);

        // Each preference maps to a flag: on gives -1, off gives 1.
        int showDecimalPlaces = prefsObject.getBoolean("calendar_total_show_decimal_places", true) ? -1 : 1;
        int showCurrencySymbol = prefsObject.getBoolean("calendar_total_show_currency", true) ? -1 : 1;

        // Child 2 of the cell is taken as its total TextView.
        TextView scrollTextView = (TextView) parent.getChildAt(2);

        // sumTotals finishes inside updateTotalView before the UI post, so closing the database
        // after the call does not cut off the posted update.
        BudgetDatabase db = new BudgetDatabase(activity);
        db.openWritableDatabase();
        updateTotalView(activity, (Long) boundaries.first, (Long) boundaries.second, (LinearLayout) selectedRectangle, scrollTextView, db, showDecimalPlaces,
                useCompactFormat ? 0 : showCurrencySymbol,
                prefsObject.getBoolean("accounts_with_different_currency", false), touchListener);
        db.close();
    }

    /**
     * Lays out the month of selectedDate: header, previous-month days, current days, next-month
     * days, then today's marker and the selection, and last starts the totals thread. With
     * focusOnCurrentDay an existing selection is dropped, so today is selected instead when the
     * month contains it.
     */
    public void renderMonth(boolean focusOnCurrentDay) {
        // Runs at most once per setting of needsMonthRefresh, so repeated calls do not redraw the
        // grid. UiHandler sets it again, and re-enables the month arrows made unclickable here,
        // once the month's day totals are done.
        if (!needsMonthRefresh) return;
        needsMonthRefresh = false;
        // The arrows stay disabled while this month is built and totaled, so another month change
        // cannot begin before this one finishes.
        rootView.findViewById(R.id.linearlayout_calendar_previous_month).setClickable(false);
        rootView.findViewById(R.id.linearlayout_calendar_next_month).setClickable(false);

        int column, tableRow, dayItem1, dayItem2, lastDayOfMonth, lastDayOfPreviousMonth;

        // One TypedValue is reused, so each color is copied out right after its resolve, before
        // the next resolve overwrites it.
        TypedValue typedValue = new TypedValue();
        Resources.Theme theme = ThemeHelper.createThemedContext(activity, pageThemeColor).getTheme();
        theme.resolveAttribute(R.attr.colorLight, typedValue, true);
        int colorLight = typedValue.data;
        theme.resolveAttribute(R.attr.textColorPrimary, typedValue, true);
        int textColorPrimary = typedValue.data;
        theme.resolveAttribute(R.attr.textColorSecondary, typedValue, true);
        int textColorSecondary = typedValue.data;
        theme.resolveAttribute(R.attr.textPrimaryColorOnPrimary, typedValue, true);
        int textPrimaryColorOnPrimary = typedValue.data;
        theme.resolveAttribute(R.attr.backgroundColorNormal, typedValue, true);
        int backgroundColorNormal = typedValue.data;

        // The current day in the calendar has a different design than the rest of the days

        int todayMonth = today.get(Calendar.MONTH);
        int todayYear = today.get(Calendar.YEAR);

        // Current month and year

        int selectedMonth = selectedDate.get(Calendar.MONTH);
        int selectedYear = selectedDate.get(Calendar.YEAR);

        // list_month is indexed by Calendar.MONTH, which runs from 0 to 11.
        String monthYearString = String.format(Locale.getDefault(), "%s %d", activity.getResources().
                getStringArray(R.array.list_month)[selectedMonth], selectedYear);

        TextView calendarHeaderTextView = rootView.findViewById(R.id.textview_month_year_title_calendar);
        calendarHeaderTextView.setTextColor(textPrimaryColorOnPrimary);
        calendarHeaderTextView.setText(monthYearString);
        calendarHeaderTextView.setOnClickListener(new PeriodClickListener(this, 0));

        // Establish the first day of the month

        selectedDate.set(Calendar.DAY_OF_MONTH, 1);

        // selectedDate was just moved to day 1, so this is the weekday the month starts on.
        int firstDayOfMonthDayOfWeekRaw = selectedDate.get(Calendar.DAY_OF_WEEK);
        // Maps that weekday to its grid column: Monday lands on firstDayOfWeek and each later day
        // one column further, wrapping at 7. Example with firstDayOfWeek 1: Sunday gives (1 + 6) %
        // 7 = 0, Monday 1, Saturday (1 + 5) % 7 = 6.
        int firstDayOfMonthDayOfWeek = switch (firstDayOfMonthDayOfWeekRaw) {
            case Calendar.SUNDAY -> (AppUtils2.firstDayOfWeek + 6) % 7;
            case Calendar.TUESDAY -> (AppUtils2.firstDayOfWeek + 1) % 7;
            case Calendar.WEDNESDAY -> (AppUtils2.firstDayOfWeek + 2) % 7;
            case Calendar.THURSDAY -> (AppUtils2.firstDayOfWeek + 3) % 7;
            case Calendar.FRIDAY -> (AppUtils2.firstDayOfWeek + 4) % 7;
            case Calendar.SATURDAY -> (AppUtils2.firstDayOfWeek + 5) % 7;
            default -> AppUtils2.firstDayOfWeek % 7;
        };

        // Establish the last days of the previous month

        selectedDate.add(Calendar.MONTH, -1);
        // Stepping back a month and forward again yields the previous month's length; because the
        // day is 1 neither step is clamped, so selectedDate returns to the same month.
        lastDayOfPreviousMonth = selectedDate.getActualMaximum(Calendar.DAY_OF_MONTH);
        selectedDate.add(Calendar.MONTH, 1);

        // Render the calendar

        // Fill the start of the first row with the last days of the previous month

        for (column = firstDayOfMonthDayOfWeek - 1; column >= 0; column--) {
            // Walks leftward from the column before day 1, counting the previous month down.
            // Example: day 1 in column 2 and a 30-day previous month put 30 in column 1 and 29 in
            // column 0.
            tableRow = 0;

            TextView currentTextView = rootView.findViewById(calendarDayIds[tableRow][column]);
            currentTextView.setTag(lastDayOfPreviousMonth);
            currentTextView.setText(String.format(Locale.getDefault(), "%d", lastDayOfPreviousMonth));
            currentTextView.setTextColor(textColorSecondary);
            // The cell is the TextView's parent, or its grandparent in the wide layout; cells
            // outside the month lose any touch listener and use the secondary text color.
            View parentView = (View) (!isWideLayout ? currentTextView.getParent() : currentTextView.getParent().getParent());
            parentView.setBackgroundColor(backgroundColorNormal);
            parentView.setOnTouchListener(null);

            lastDayOfPreviousMonth--;
        }

        lastDayOfMonth = selectedDate.getActualMaximum(Calendar.DAY_OF_MONTH);
        tableRow = 0;

        // dayItem2 is the next day to place and dayItem1 its column; both carry over into the
        // loops below.
        for (dayItem1 = firstDayOfMonthDayOfWeek, dayItem2 = 1; dayItem1 < 7; dayItem1++, dayItem2++) {
            TextView currentTextView = rootView.findViewById(calendarDayIds[tableRow][dayItem1]);
            currentTextView.setTag(dayItem2);
            currentTextView.setText(String.format(Locale.getDefault(), "%d", dayItem2));
            currentTextView.setTextColor(textColorPrimary);
            if (!isWideLayout) {
                ((View) currentTextView.getParent()).setBackgroundColor(backgroundColorNormal);
            } else {
                ((View) currentTextView.getParent().getParent()).setBackgroundColor(backgroundColorNormal);
            }
        }

        // Rows 1 to 4 take the following days until the month runs out; afterwards dayItem2 is the
        // first unplaced day and dayItem1 the column after the last one written in row 4, or 0 if
        // row 4 got none.
        for (tableRow = 1; tableRow < 5; tableRow++) {
            for (dayItem1 = 0; dayItem1 < 7 && dayItem2 <= lastDayOfMonth; dayItem1++, dayItem2++) {
                TextView currentTextView = rootView.findViewById(calendarDayIds[tableRow][dayItem1]);
                currentTextView.setTag(dayItem2);
                currentTextView.setText(String.format(Locale.getDefault(), "%d", dayItem2));
                currentTextView.setTextColor(textColorPrimary);
                if (!isWideLayout) {
                    ((View) currentTextView.getParent()).setBackgroundColor(backgroundColorNormal);
                } else {
                    ((View) currentTextView.getParent().getParent()).setBackgroundColor(backgroundColorNormal);
                }
            }
        }

        // Show the sixth row only if days are left after the fifth row

        if ((dayItem2 - 1) >= lastDayOfMonth) {

            // All days fit in five rows, so row 5 is hidden and the rest of row 4 shows next month
            // from 1. Example: a 28-day month starting in column 0 fills rows 0 to 3, row 4 gets
            // no current days, and all seven of its columns show 1 to 7.
            rootView.findViewById(R.id.linearlayout_row_5).setVisibility(View.GONE);
            rootView.findViewById(R.id.imageview_divider_row_5).setVisibility(View.GONE);

            // dayItem1 keeps its value, so this starts at the first free column of row 4 and does
            // nothing when that row is full.
            for (dayItem2 = 1; dayItem1 < 7; dayItem1++, dayItem2++) {
                TextView currentTextView = rootView.findViewById(calendarDayIds[4][dayItem1]);
                currentTextView.setTag(dayItem2);
                currentTextView.setText(String.format(Locale.getDefault(), "%d", dayItem2));
                currentTextView.setTextColor(textColorSecondary);
                View parentView = (View) (!isWideLayout ? currentTextView.getParent() : currentTextView.getParent().getParent());
                parentView.setBackgroundColor(backgroundColorNormal);
                parentView.setOnTouchListener(null);
            }
        } else {

            // Row 5 is needed. Example: a 31-day month starting in column 5 has 2 days in row 0
            // and reaches 30 at the end of row 4, so row 5 shows 31 in column 0 and next month's 1
            // to 6 after it.
            rootView.findViewById(R.id.linearlayout_row_5).setVisibility(View.VISIBLE);
            rootView.findViewById(R.id.imageview_divider_row_5).setVisibility(View.VISIBLE);

            for (dayItem1 = 0; dayItem1 < 7 && dayItem2 <= lastDayOfMonth; dayItem1++, dayItem2++) {
                TextView currentTextView = rootView.findViewById(calendarDayIds[5][dayItem1]);
                currentTextView.setTag(dayItem2);
                currentTextView.setText(String.format(Locale.getDefault(), "%d", dayItem2));
                currentTextView.setTextColor(textColorPrimary);
                if (!isWideLayout) {
                    ((View) currentTextView.getParent()).setBackgroundColor(backgroundColorNormal);
                } else {
                    ((View) currentTextView.getParent().getParent()).setBackgroundColor(backgroundColorNormal);
                }
            }

            // Continues from the column after the month's last day.
            for (dayItem2 = 1; dayItem1 < 7; dayItem1++, dayItem2++) {
                TextView currentTextView = rootView.findViewById(calendarDayIds[5][dayItem1]);
                currentTextView.setTag(dayItem2);
                currentTextView.setText(String.format(Locale.getDefault(), "%d", dayItem2));
                currentTextView.setTextColor(textColorSecondary);
                View parentView = (View) (!isWideLayout ? currentTextView.getParent() : currentTextView.getParent().getParent());
                parentView.setBackgroundColor(backgroundColorNormal);
                parentView.setOnTouchListener(null);
            }
        }

        // In this case, reset all the backgrounds and select only one

        if (selectedContainerId > 0) {
            // With an existing selection, focusOnCurrentDay drops it; otherwise the same grid
            // position is highlighted again, now showing this month's number there.
            if (focusOnCurrentDay) {
                selectedContainerId = 0;
            } else {
                View oldRectangle = rootView.findViewById(selectedContainerId);

                if (oldRectangle != null) {

                    // Reset this variable and highlight the day
                    selectedContainerId = 0;
                    // The id was cleared first so highlightDay skips resetting the old background,
                    // which the fill loops above already set back.
                    highlightDay((LinearLayout) oldRectangle.getParent(), false);
                }
            }
        }

        if (selectedMonth == todayMonth && selectedYear == todayYear) {

            // Establish the week

            int todayDay = today.get(Calendar.DAY_OF_MONTH);
            // Today's position counted from the grid's first cell; each 7 subtracted moves one row
            // down. Example: day 17 with the month starting in column 2 gives 18, so row 2, column
            // 4.
            int todayDayWithOffset = todayDay - 1 + firstDayOfMonthDayOfWeek;
            tableRow = 0;

            while (todayDayWithOffset > 6) {
                todayDayWithOffset -= 7;
                tableRow += 1;
            }

            dayItem1 = todayDayWithOffset;
            // Kept so the bold and circle can be removed when another month is shown, since the
            // same TextView is reused.
            selectedDayViewId = calendarDayIds[tableRow][dayItem1];

            // Do a bold on the position of the current day

            TextView dateTextView = rootView.findViewById(selectedDayViewId);
            dateTextView.setTypeface(null, Typeface.BOLD);
            GradientDrawable circle = new GradientDrawable();
            circle.setShape(GradientDrawable.OVAL);
            circle.setColor(colorLight);
            dateTextView.setBackground(circle);

            // Select the current day in current month only if no selected date yet

            if (selectedContainerId == 0) {
                highlightDay((!isWideLayout ? (LinearLayout) dateTextView.getParent() : (LinearLayout) dateTextView.getParent().getParent()),
                        false);
            }
        } else {

            // Undo the previous day styling if still exist
            try {
                TextView dateTextView = rootView.findViewById(selectedDayViewId);

                if (dateTextView != null) {
                    dateTextView.setTypeface(null, Typeface.NORMAL);
                    dateTextView.setBackground(null);
                }
            } catch (Exception ignore) {
            }
        }

        // Now, check the totals and set the text

        CalendarMonthTotalsThread holder = new CalendarMonthTotalsThread(this, handler, firstDayOfMonthDayOfWeek);
        // Started last, once the grid text is in place, with handler and the column of day 1; as
        // the note above says, UiHandler re-arms needsMonthRefresh and the arrows when the totals
        // are done.
        holder.start();
    }

    /**
     * Returns {income, expense, forecastedIncomes, forecastedExpenses} for boundary1 to boundary2
     * from booked transactions, scheduled pending transactions of accounts included in totals,
     * and, only when the range starts at or after now, computeBalanceTotal forecasts. With
     * differentCurrency each amount is first multiplied by its account's exchange rate. Callers
     * index the result in this order.
     */
    public static double[] sumTotals(Context context, BudgetDatabase db, long boundary1, long boundary2, boolean differentCurrency) {

        Cursor cursor = null;
        double income = 0, expense = 0;
        double forecastedIncomes = 0, forecastedExpenses = 0;

        // Compared with the live clock, so a range that has already begun counts as current even
        // if it ends later.
        boolean showEffective = boundary1 < System.currentTimeMillis();

        try {
            cursor = db.queryTransactionsForPeriod(2, -1, boundary1, boundary2, null);

            // An empty result leaves both sums at 0.
            if (cursor.moveToFirst()) {

                int iEColumnIndex = cursor.getColumnIndexOrThrow("i_e");
                int valueColumnIndex = cursor.getColumnIndexOrThrow("value");
                int accountColumnIndex = cursor.getColumnIndexOrThrow("account");

                if (differentCurrency) {

                    double exchangeValue;

                    do {
                        exchangeValue = AppContext.getExchangeRate(context, cursor.getString(accountColumnIndex));

                        // An i_e of 0 counts as expense and anything else as income. Example with
                        // differentCurrency: a value of 50 at rate 1.2 adds 60.
                        if (cursor.getInt(iEColumnIndex) == 0) {
                            expense += exchangeValue * cursor.getDouble(valueColumnIndex);
                        } else {
                            income += exchangeValue * cursor.getDouble(valueColumnIndex);
                        }

                    } while (cursor.moveToNext());

                } else {
                    do {
                        if (cursor.getInt(iEColumnIndex) == 0) {
                            expense += cursor.getDouble(valueColumnIndex);
                        } else {
                            income += cursor.getDouble(valueColumnIndex);
                        }

                    } while (cursor.moveToNext());
                }
            }
        } finally {
            // The cursor is closed even when a column lookup throws, as getColumnIndexOrThrow does
            // for a missing column.
            if (cursor != null) {
                cursor.close();
            }
        }

        // Add the scheduled transactions of the period

        ArrayList<RecordWrapper> pendingList = db.getPendingTransactions(null, boundary1, boundary2, 2);

        for (RecordWrapper record : pendingList) {

            // Entries whose account gives a use value below 1 are left out of the forecast.
            int useAccount = db.getUseAccount(record.account);

            // Check if the account is included in total first

            if (useAccount < 1) {
                continue;
            }

            if (differentCurrency) {

                double exchangeValue = AppContext.getExchangeRate(context, record.account);

                // type 0 counts as expense and anything else as income, the same split as i_e
                // above.
                if (record.type == 0) {
                    forecastedExpenses += exchangeValue * record.value;
                } else {
                    forecastedIncomes += exchangeValue * record.value;
                }
            } else {
                if (record.type == 0) {
                    forecastedExpenses += record.value;
                } else {
                    forecastedIncomes += record.value;
                }
            }
        }

        // Computed forecasts are added only for ranges that start at or after now.
        if (!showEffective) {

            // A fresh Calendar, set to now, is passed as the end date.
            Calendar calendarEndDate = Calendar.getInstance();

            // For periods not yet started, add the forecasted incomes and expenses
            forecastedIncomes += BudgetAppUtils.computeBalanceTotal(context, calendarEndDate, 1, null, null,
                    boundary1, boundary2, differentCurrency, true);

            // Math.abs keeps the forecasted expenses non-negative whatever sign
            // computeBalanceTotal returns, so they subtract like the booked expenses.
            forecastedExpenses += Math.abs(BudgetAppUtils.computeBalanceTotal(context, calendarEndDate, 0, null, null,
                    boundary1, boundary2, differentCurrency, true));

        }

        return new double[]{income, expense, forecastedIncomes, forecastedExpenses};
    }

    /**
     * Marks a cell as the selected day, sets selectedDate and the bottom panel from that day's
     * sums, and starts loading its transactions; returns the day's first and last millisecond.
     * Children are read by position: child 0 supplies the selection id, and child 1, or child 0 of
     * child 1 in the wide layout, holds the day number.
     */
    public final DateRange highlightDay(LinearLayout containerLinearLayout, boolean scrollToTop) {

        // A null cell, or one with no children, gives the range 0 to 0 and changes nothing.
        if (containerLinearLayout == null) {
            return new DateRange(Long.valueOf(0), Long.valueOf(0));
        }

        View linearLayoutColumnZero = containerLinearLayout.getChildAt(0);

        if (linearLayoutColumnZero == null) {
            // No child to read the day from
            return new DateRange(Long.valueOf(0), Long.valueOf(0));
        }

        int idOfContainerRectangle = linearLayoutColumnZero.getId();

        SharedPreferences prefsObject = AppContext.appPrefs.getSharedPreferences(activity);

        TypedValue typedValue = new TypedValue();
        Resources.Theme calendarTheme = ThemeHelper.createThemedContext(activity, pageThemeColor).getTheme();
        calendarTheme.resolveAttribute(R.attr.backgroundColorNormal, typedValue, true);
        int backgroundColorNormal = typedValue.data;
        calendarTheme.resolveAttribute(R.attr.colorVeryLight, typedValue, true);
        int colorVeryLight = typedValue.data;
        calendarTheme.resolveAttribute(R.attr.textColorPrimary, typedValue, true);
        int textColorPrimary = typedValue.data;

        // Reset the background of previous selected rectangle (if exists)

        if (selectedContainerId > 0) {

            // If the old view is gone, getParent on null throws and the background reset is
            // skipped.
            try {
                View oldSelectedRectangle = rootView.findViewById(selectedContainerId);

                View oldSelectedRectangleParent = (View) oldSelectedRectangle.getParent(); // LinearLayout
                oldSelectedRectangleParent.setBackgroundColor(backgroundColorNormal);

            } catch (Exception ignore) {
            }
        }

        selectedContainerId = idOfContainerRectangle;

        // Highlight the new day of the month

        TextView textViewDayOfMonth;

        if (!isWideLayout) {
            textViewDayOfMonth = (TextView) containerLinearLayout.getChildAt(1);
        } else {
            textViewDayOfMonth = (TextView) ((LinearLayout) containerLinearLayout.getChildAt(1)).getChildAt(0);
        }

        GradientDrawable selectedDayBackground = new GradientDrawable();
        selectedDayBackground.setColor(colorVeryLight);

        // Corners are rounded only while dividers are hidden; the radius is four times
        // AppUtils.adsConsentCountK.
        if (!prefsObject.getBoolean("calendar_show_divider_between_days", false)) {
            selectedDayBackground.setCornerRadius(AppUtils.adsConsentCountK * 4);
        }

        containerLinearLayout.setBackground(selectedDayBackground);

        // The text is the day number renderMonth wrote, so selectedDate moves to that day within
        // its current month.
        int theText = Integer.parseInt(textViewDayOfMonth.getText().toString());

        // Establish the boundaries for the specific day

        selectedDate.set(Calendar.DAY_OF_MONTH, theText);
        selectedDate.set(Calendar.HOUR_OF_DAY, 0);
        selectedDate.set(Calendar.MINUTE, 0);
        selectedDate.set(Calendar.SECOND, 0);
        selectedDate.set(Calendar.MILLISECOND, 0);

        // A day counts as past when its start is before the stored today, so today itself
        // qualifies; sumTotals instead checks the live clock.
        boolean showEffective = selectedDate.getTimeInMillis() < today.getTimeInMillis();

        long boundary1 = selectedDate.getTimeInMillis();

        // Adding a day and subtracting a millisecond gives the day's last instant. Example: the
        // 5th runs from 00:00:00.000 to 23:59:59.999, and selectedDate is left at that end.
        selectedDate.add(Calendar.DAY_OF_MONTH, 1);
        selectedDate.add(Calendar.MILLISECOND, -1);
        long boundary2 = selectedDate.getTimeInMillis();

        // Now, check the totals and update the text

        LinearLayout bottomLayout = rootView.findViewById(R.id.linearlayout_calendar_bottom_layout);

        TextView incomesTextView, incomesTextMessageTextView, expensesTextView, expensesTextMessageTextView, totalTextView;

        double totalCalculation, income, expense, forecastedIncomes, forecastedExpenses;
        String dayOfWeek, date;

        // Read after the move to the day's end, which is still the same day, so the weekday
        // matches the selection.
        dayOfWeek = selectedDate.getDisplayName(Calendar.DAY_OF_WEEK, Calendar.SHORT, Locale.getDefault());
        dayOfWeek = ThemeHelper.capitalize(dayOfWeek);

        date = DateFormatHelper.formatDate(activity, boundary1);

        TextView diaMesTextView = bottomLayout.findViewById(R.id.textview_calendar_selected_day);
        diaMesTextView.setText(
                new StringBuilder().append(dayOfWeek).append(" ").append(date)
                        .toString());

        boolean differentCurrency = prefsObject.getBoolean("accounts_with_different_currency", false);

        // The database stays open only for the sumTotals call.
        BudgetDatabase db = new BudgetDatabase(activity);
        db.openWritableDatabase();
        double[] values = sumTotals(activity, db, boundary1, boundary2, differentCurrency);
        db.close();

        income = values[0];
        expense = values[1];

        forecastedIncomes = values[2];
        forecastedExpenses = values[3];

        // Scheduled and forecast amounts are folded into the shown figures. Example: income 100
        // plus forecast 20 and expense 40 plus forecast 10 give 120, 50 and a total of 70.
        income += forecastedIncomes;
        expense += forecastedExpenses;
        totalCalculation = income - expense;

        incomesTextMessageTextView = bottomLayout.findViewById(R.id.textview_calendar_incomes_value_text);
        incomesTextView = bottomLayout.findViewById(R.id.textview_calendar_incomes_value);
        expensesTextMessageTextView = bottomLayout.findViewById(R.id.textview_calendar_expenses_value_text);
        expensesTextView = bottomLayout.findViewById(R.id.textview_calendar_expenses_value);
        totalTextView = bottomLayout.findViewById(R.id.textview_calendar_total_value);

        totalTextView.setText(CurrencyFormatter.formatDefault(activity, totalCalculation));
        totalTextView.setTextColor(CurrencyFormatter.amountColor(activity, totalCalculation));

        // Past and current days get the plain labels with circle icons, later days the scheduled
        // labels with triangle icons; the amounts are shown the same way in both.
        if (showEffective) {

            incomesTextMessageTextView.setText(activity.getString(R.string.income));
            incomesTextMessageTextView.setCompoundDrawablesRelativeWithIntrinsicBounds(
                    activity.getDrawable(R.drawable.ic_circle_green),
                    null, null, null);
            // Incomes are green only when positive; zero or negative stays the primary text color.
            incomesTextView.setText(CurrencyFormatter.formatDefault(activity, income));
            incomesTextView.setTextColor(income > 0 ? activity.getColor(R.color.green_text_color) : textColorPrimary);

            expensesTextMessageTextView.setText(activity.getString(R.string.expenses));
            expensesTextMessageTextView.setCompoundDrawablesRelativeWithIntrinsicBounds(
                    activity.getDrawable(R.drawable.ic_circle_red),
                    null, null, null);
            // If the total is >0 for any reason, force the red color and the minus character
            expensesTextView.setText(CurrencyFormatter.formatDefault(activity, expense > 0 ? -expense : expense));
            // Example: an expense of 40 is written as -40 in red, while 0 stays 0 in the primary
            // color.
            expensesTextView.setTextColor(expense > 0 ? activity.getColor(R.color.red_text_color) : textColorPrimary);
        } else {

            incomesTextMessageTextView.setText(activity.getString(R.string.scheduled_incomes));
            incomesTextMessageTextView.setCompoundDrawablesRelativeWithIntrinsicBounds(
                    activity.getDrawable(R.drawable.ic_triangle_up_green),
                    null, null, null);
            incomesTextView.setText(CurrencyFormatter.formatDefault(activity, income));
            incomesTextView.setTextColor(income > 0 ? activity.getColor(R.color.green_text_color) : textColorPrimary);

            expensesTextMessageTextView.setText(activity.getString(R.string.scheduled_expenses));
            expensesTextMessageTextView.setCompoundDrawablesRelativeWithIntrinsicBounds(
                    activity.getDrawable(R.drawable.ic_triangle_down_red),
                    null, null, null);
            // If the total is >0 for any reason, force the red color and the minus character
            expensesTextView.setText(CurrencyFormatter.formatDefault(activity, expense > 0 ? -expense : expense));
            expensesTextView.setTextColor(expense > 0 ? activity.getColor(R.color.red_text_color) : textColorPrimary);

        }

        // Load the transactions of the selected day in the background

        AppContext.executor.execute(new CalendarTransactionsLoader(this, boundary1, boundary2, scrollToTop));

        // The day's transaction list is loaded on AppContext.executor with the same range and
        // scroll flag; the returned range lets refreshTotals total the same cell.
        return new DateRange(boundary1, boundary2);
    }

}
