/*
 * Shows the budgets page: up to four cards, each listing the budgets of one period type (0 weekly,
 * 1 monthly, 2 yearly, 3 custom). The file also holds nested fragments that show a budget's
 * options, confirm its deletion, reorder it, create a new one and edit one. onCreateView reads the
 * card order and theme from preferences, and onViewCreated wires each card header. It then calls
 * refreshBudgets, which counts the rows of the budget table and schedules BudgetLoadTask runs on
 * AppContext.executor that all share one LoadLock. Each type keeps its own period offset, which
 * drives the header titles built by getBudgetTitle; resetCardPeriod zeroes one offset and reloads
 * only that card. The nested fragments read the static themeColor when they inflate, and the ones
 * that work on an existing budget take its id from their arguments, read the row they need and
 * close the database again inside onViewCreated.
 */
package com.valrotor.easybudget;

import androidx.lifecycle.Lifecycle;
import androidx.fragment.app.Fragment;
import androidx.appcompat.app.AppCompatActivity;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.text.method.ScrollingMovementMethod;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.view.inputmethod.InputMethodManager;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.cardview.widget.CardView;
import androidx.core.widget.NestedScrollView;

import com.valrotor.easybudget.util.customKeyboardAndEditText.CurrencyFormattedEditText;
import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.google.android.material.switchmaterial.SwitchMaterial;
import com.google.android.material.textfield.TextInputLayout;

import java.time.LocalDateTime;
import java.time.ZoneId;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Locale;

import unnamed.BudgetActionClickListener;
import unnamed.BudgetClickHandler;
import unnamed.BudgetCardClickListener;
import unnamed.BudgetData;
import unnamed.BudgetDatabase;
import unnamed.BudgetDbHelper;
import unnamed.BudgetEditClickListener;
import unnamed.BudgetOptionsMenu;
import unnamed.EditBudgetMenuProvider;
import unnamed.BudgetLoadTask;
import unnamed.BudgetNewClickListener;
import unnamed.BudgetRecreateListener;
import unnamed.BudgetSaveClickListener;
import unnamed.ChartRunnable2;
import unnamed.ClickDispatcher2;
import unnamed.ClickDispatcher3;
import unnamed.ComputeUtils;
import unnamed.CurrencyFormatter;
import unnamed.DateFormatHelper;
import unnamed.DelayedRefreshTask;
import unnamed.FabScrollListener;
import unnamed.FieldFocusListener;
import unnamed.IconListClickHandler;
import unnamed.LoadLock;
import unnamed.Analytics;
import unnamed.AppUserContext;
import unnamed.AppUtils2;
import unnamed.ErrorReporter;
import unnamed.StringUtils;
import unnamed.TaskRunnable2;
import unnamed.TextFormatter;
import unnamed.ThemeHelper;

/**
 * Holds the slot-to-type card order, the four period offsets and the load lock for this page;
 * every offset starts at 0, which getBudgetTitle shows as the plain type label.
 */
public class BudgetsFragment extends Fragment {

    /**
     * Set in onCreateView and used by every later method, so none of them may run before the view
     * is being created.
     */
    public AppCompatActivity activity;
    /**
     * Assigned in onViewCreated; getCardTitleView, refreshBudgets and resetCardPeriod all search
     * views through it.
     */
    public View rootView;

    /**
     * Index is the card slot (card_1 to card_4 in the layout), value is the period type code shown
     * in that slot, filled from the "budget_types_order" preference in onCreateView.
     */
    public final int[] budgetTypesOrder = new int[4];

    /**
     * Static, so the nested fragment classes, which hold no reference to this page, inflate and
     * style themselves with the value last read in onCreateView (default 3).
     */
    public static int themeColor;

    public static long lastUpdate;

    /**
     * One instance is handed to every BudgetLoadTask that refreshBudgets starts, so all card loads
     * of this page share the same lock.
     */
    public final LoadLock loadLock = new LoadLock();

    @Override
    public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Cached here because the other lifecycle methods and the helpers use the field rather
        // than calling getActivity again.
        activity = (AppCompatActivity) getActivity();

        SharedPreferences prefs = AppContext.appPrefs.getSharedPreferences(activity);
        String budgetsOrderDefault = "0123";

        // Expects at least four digits, one per slot; for example "2013" puts yearly in slot 0,
        // weekly in slot 1, monthly in slot 2 and custom in slot 3. A shorter string or a
        // non-digit makes substring or parseInt throw.
        String budgetsOrder = prefs.getString("budget_types_order", budgetsOrderDefault);
        budgetTypesOrder[0] = Integer.parseInt(budgetsOrder.substring(0, 1));
        budgetTypesOrder[1] = Integer.parseInt(budgetsOrder.substring(1, 2));
        budgetTypesOrder[2] = Integer.parseInt(budgetsOrder.substring(2, 3));
        budgetTypesOrder[3] = Integer.parseInt(budgetsOrder.substring(3, 4));

        // The same value is later used by this page's toolbar and by every nested fragment through
        // the static field.
        themeColor = prefs.getInt("budgets_page_theme_color", 3);

        return ThemeHelper.inflateThemed(activity, R.layout.fragment_budgets, inflater, container, themeColor);
    }

    @Override
    public final void onResume() {
        super.onResume();
        // Logged on every resume, not only on the first creation, so returning to the page counts
        // again.
        Analytics.logScreen(activity, "Budgets", "Fragment Budgets");
    }

    @Override
    public final void onViewCreated(View view, Bundle savedInstanceState) {

        rootView = view;

        final int theme = themeColor;
        // This top-level page turns the drawer indicator on, and each nested fragment turns it off
        // in its own onViewCreated.
        MainActivity.drawerController.setDrawerIndicatorEnabled(true);
        Toolbar toolbar = activity.findViewById(R.id.toolbar);
        toolbar.setTitle(activity.getString(R.string.budgets));

        new ThemeHelper(activity, 1).styleToolbar(toolbar, theme, 0);

        // Bound to the view lifecycle owner, so the provider is removed when this view is
        // destroyed and is not added twice across view recreations.
        requireActivity().addMenuProvider(new BudgetMenuListener(this, theme), getViewLifecycleOwner(), Lifecycle.State.STARTED);

        // Themes 5, 6, 7 and 9 get black navigation arrows
        final boolean isDarkIcon = (theme == 5 || theme == 6 || theme == 7 || theme == 9);
        // Read once here so that the loop below can swap the arrow icons for every card.
        boolean isRtl = (activity.getResources().getConfiguration().getLayoutDirection() == View.LAYOUT_DIRECTION_RTL);

        LinearLayout stripOfCardHeader;
        TextView budgetTitle;
        ImageButton previousButton;
        ImageButton nextButton;

        // Each pass looks up the header of one slot; a missing header ends the whole loop through
        // the label, so a layout with fewer cards leaves the remaining slots unwired instead of
        // failing on a null view.
        cards:
        for (int i = 0; i < 4; i++ ) {

            switch (i) {
                case 1:
                    stripOfCardHeader = rootView.findViewById(R.id.linearlayout_budget_card_2_header);
                    if (stripOfCardHeader == null) {
                        break cards;
                    }
                    budgetTitle = stripOfCardHeader.findViewById(R.id.textview_budget_card_2_title);

                    previousButton = stripOfCardHeader.findViewById(R.id.imagebutton_budget_card_2_previous);
                    nextButton = stripOfCardHeader.findViewById(R.id.imagebutton_budget_card_2_next);
                    break;

                case 2:
                    stripOfCardHeader = rootView.findViewById(R.id.linearlayout_budget_card_3_header);
                    if (stripOfCardHeader == null) {
                        break cards;
                    }
                    budgetTitle = stripOfCardHeader.findViewById(R.id.textview_budget_card_3_title);

                    previousButton = stripOfCardHeader.findViewById(R.id.imagebutton_budget_card_3_previous);
                    nextButton = stripOfCardHeader.findViewById(R.id.imagebutton_budget_card_3_next);
                    break;

                case 3:
                    stripOfCardHeader = rootView.findViewById(R.id.linearlayout_budget_card_4_header);
                    if (stripOfCardHeader == null) {
                        break cards;
                    }
                    budgetTitle = stripOfCardHeader.findViewById(R.id.textview_budget_card_4_title);

                    previousButton = stripOfCardHeader.findViewById(R.id.imagebutton_budget_card_4_previous);
                    nextButton = stripOfCardHeader.findViewById(R.id.imagebutton_budget_card_4_next);
                    break;

                default:
                    stripOfCardHeader = rootView.findViewById(R.id.linearlayout_budget_card_1_header);
                    if (stripOfCardHeader == null) {
                        break cards;
                    }
                    budgetTitle = stripOfCardHeader.findViewById(R.id.textview_budget_card_1_title);

                    previousButton = stripOfCardHeader.findViewById(R.id.imagebutton_budget_card_1_previous);
                    nextButton = stripOfCardHeader.findViewById(R.id.imagebutton_budget_card_1_next);
                    break;
            }

            // In right-to-left layouts the two arrow drawables are swapped so each arrow points
            // the way it moves on screen, while each button keeps its previous or next listener.
            if (isRtl) {
                previousButton.setImageDrawable(activity.getDrawable(R.drawable.ic_action_navigate_next_white));
                nextButton.setImageDrawable(activity.getDrawable(R.drawable.ic_action_navigate_previous_white));
            }

            if (isDarkIcon) {
                // mutate gives each button its own drawable state, so the black tint does not
                // spread to other users of the same drawable resource.
                previousButton.getDrawable().mutate().setTint(activity.getColor(R.color.black));
                nextButton.getDrawable().mutate().setTint(activity.getColor(R.color.black));
            }

            // Each type takes its title from its own offset and a pair of codes for
            // BudgetCardClickListener, even on previous and odd on next: yearly 0/1, custom 2/3,
            // weekly 4/5, monthly 6/7.
            switch (budgetTypesOrder[i]) {
                case 3:
                    budgetTitle.setText(getBudgetTitle(3, customOffset));
                    previousButton.setOnClickListener(new BudgetCardClickListener(this, budgetTitle, 2));
                    nextButton.setOnClickListener(new BudgetCardClickListener(this, budgetTitle, 3));
                    break;

                case 2:
                    budgetTitle.setText(getBudgetTitle(2, yearlyOffset));
                    previousButton.setOnClickListener(new BudgetCardClickListener(this, budgetTitle, 0));
                    nextButton.setOnClickListener(new BudgetCardClickListener(this, budgetTitle, 1));
                    break;

                case 1:
                    budgetTitle.setText(getBudgetTitle(1, monthlyOffset));
                    previousButton.setOnClickListener(new BudgetCardClickListener(this, budgetTitle, 6));
                    nextButton.setOnClickListener(new BudgetCardClickListener(this, budgetTitle, 7));
                    break;

                case 0:
                    budgetTitle.setText(getBudgetTitle(0, weeklyOffset));
                    previousButton.setOnClickListener(new BudgetCardClickListener(this, budgetTitle, 4));
                    nextButton.setOnClickListener(new BudgetCardClickListener(this, budgetTitle, 5));
                    break;
            }

        }

        FloatingActionButton addNewBudget = rootView.findViewById(R.id.fab_add_new_budget);
        // Code 9 selects what ClickDispatcher3 does for the add button of this page.
        addNewBudget.setOnClickListener(new ClickDispatcher3(this, 9));

        NestedScrollView nestedScrollView = rootView.findViewById(R.id.nestedscrollview_budgets);
        // The scroll listener receives the FAB so it can react to scrolling of the card list.
        nestedScrollView.setOnScrollChangeListener(new FabScrollListener(addNewBudget, 0));

        // Negative type with force false means a full reload: all four cards are hidden first,
        // then every type is loaded.
        refreshBudgets(-1, false);

        ErrorReporter.prepareView(rootView.findViewById(R.id.nestedscrollview_budgets));
        ErrorReporter.applyFabInsets(rootView.findViewById(R.id.fab_add_new_budget), null);
    }

    /**
     * Number of periods away from the current one for each type, changed by the card arrows and
     * read by getBudgetTitle; resetCardPeriod sets one back to 0.
     */
    public int weeklyOffset = 0;
    public int monthlyOffset = 0;
    public int yearlyOffset = 0;
    public int customOffset = 0;

    /**
     * Builds a card header for a type and offset. Offset 0 gives the plain type label, monthly
     * gives only the formatted month, yearly gives the label plus the formatted year, and weekly
     * or custom give the label plus the raw offset.
     */
    public final String getBudgetTitle(int type, int offset) {
        int res;
        // At offset 0 any type other than 0, 2 or 3 falls back to the monthly label, matching the
        // default used below.
        if (offset == 0) {
            switch (type) {
                case 0:
                    res = R.string.weekly_budgets;
                    break;
                case 2:
                    res = R.string.yearly_budgets;
                    break;
                case 3:
                    res = R.string.custom_period;
                    break;
                default:
                    res = R.string.monthly_budgets;
                    break;
            }

            return activity.getString(res);

        } else {
            StringBuilder sb = new StringBuilder();

            String text;

            switch (type) {
                case 1:
                    // The pattern comes from DateFormatHelper for the current activity, so the
                    // month text follows the app's chosen date format.
                    DateTimeFormatter fmt = DateTimeFormatter.ofPattern(DateFormatHelper.getDatePattern(activity));

                    // Months start on the configured first day, so before it the previous month is still current
                    Calendar calendar = Calendar.getInstance();
                    if (calendar.get(Calendar.DAY_OF_MONTH) < AppUtils2.firstDayOfMonth) {
                        calendar.add(Calendar.MONTH, -1);
                    }
                    // Example: with firstDayOfMonth 10, on day 5 the calendar first steps back one
                    // month and offset -1 steps back one more, so the title names the month two
                    // calendar months before today's.
                    calendar.add(Calendar.MONTH, offset);

                    // Calendar is turned into a LocalDateTime in the system zone because the
                    // formatter is a java.time DateTimeFormatter.
                    LocalDateTime datetime = LocalDateTime.ofInstant(calendar.toInstant(), ZoneId.systemDefault());
                    // The monthly title is the capitalized formatted month alone, without the
                    // monthly label.
                    text = ThemeHelper.capitalize(fmt.format(datetime));

                    return text;

                case 2:
                    // The year is shifted by the offset from today and formatted with
                    // DateFormatHelper style 3, then wrapped as the yearly label followed by the
                    // formatted value in parentheses.
                    DateTimeFormatter dtf = DateFormatHelper.getDateFormatter(activity, 3);

                    Calendar yearCalendar = Calendar.getInstance();
                    yearCalendar.add(Calendar.YEAR, offset);

                    LocalDateTime localDateTime = LocalDateTime.ofInstant(yearCalendar.toInstant(), ZoneId.systemDefault());

                    String formattedDate = dtf.format(localDateTime);

                    return StringUtils.concat4(activity.getString(R.string.yearly_budgets), " (", formattedDate, ")");

                // Weekly and custom titles carry no dates, only the raw offset; offset -2 on the
                // weekly card gives the weekly label followed by "(-2)".
                case 0:
                    res = R.string.weekly_budgets;
                    break;

                // Covers type 3 and any other code, both of which get the custom period label.
                default:
                    res = R.string.custom_period;
                    break;
            }

            sb.append(activity.getString(res));
            sb.append(" (");
            sb.append(offset);
            sb.append(")");

            return sb.toString();
        }
    }

    /**
     * Scans budgetTypesOrder for the slot holding the type and returns that slot's title view. For
     * example, order [2, 0, 1, 3] with type 1 finds slot 2 and returns
     * textview_budget_card_3_title; a type held by no slot leaves position at -1 and returns null.
     */
    public final TextView getCardTitleView(int type) {

        int position = -1;
        for (int i = 0; i < 4; i++) {
            if (budgetTypesOrder[i] == type) {
                position = i;
                break;
            }
        }

        switch (position) {
            case 1:
                return rootView.findViewById(R.id.textview_budget_card_2_title);
            case 2:
                return rootView.findViewById(R.id.textview_budget_card_3_title);
            case 3:
                return rootView.findViewById(R.id.textview_budget_card_4_title);
            case 0:
                return rootView.findViewById(R.id.textview_budget_card_1_title);
            default:
                return null;
        }
    }

    public final BudgetLoadTask[] cardTasks = new BudgetLoadTask[4];

    /**
     * Reloads budget cards: a negative type reloads all slots and a type of 0 to 3 reloads only
     * that type. Cards are hidden first only when the type is negative and force is false. An
     * empty budget table shows the empty-state help instead and starts no task.
     */
    public final void refreshBudgets(int type, boolean force) {
        Context dbContext = activity;
        BudgetDbHelper dbHelper;
        // Trial mode reads its own database file rather than the name kept in the app preferences.
        if (!AppContext.isTrialMode) {
            dbHelper = new BudgetDbHelper(dbContext.getApplicationContext(), AppContext.appPrefs.getDatabaseName(dbContext));
        } else {
            dbHelper = new BudgetDbHelper(dbContext.getApplicationContext(), "fast_budget_trial_database.db");
        }
        SQLiteDatabase database = dbHelper.getWritableDatabase();

        // The database is opened only to count budget rows and is closed right after, before any
        // view work.
        long count = DatabaseUtils.queryNumEntries(database, "budget");

        if (database != null && database.isOpen()) {
            database.close();
        }

        if (type < 0 && ! force) {
            View card;
            // Each card container is the grandparent of its RecyclerView; all four are hidden
            // before a full, unforced reload.
            card = (View) rootView.findViewById(R.id.recyclerview_budgets_card_1).getParent().getParent();
            card.setVisibility(View. GONE);
            card = (View) rootView.findViewById(R.id.recyclerview_budgets_card_2).getParent().getParent();
            card.setVisibility(View. GONE);
            card = (View) rootView.findViewById(R.id.recyclerview_budgets_card_3).getParent().getParent();
            card.setVisibility(View. GONE);
            card = (View) rootView.findViewById(R.id.recyclerview_budgets_card_4).getParent().getParent();
            card.setVisibility(View. GONE);
        }

        // With no budgets, the empty layout replaces the scroll view and the method returns before
        // any load task is created.
        if (count == 0) {
            rootView.findViewById(R.id.linearlayout_budget_empty_list).setVisibility(View. VISIBLE);
            rootView.findViewById(R.id.nestedscrollview_budgets).setVisibility(View. GONE);

            String text = activity.getString(R.string.budget_not_found);

            // 31 days in milliseconds is 2,678,400,000; installs newer than that get the
            // introductory text and help instead of the plain "not found" message.
            long timestamp1Month = System.currentTimeMillis() - (1000L * 60 * 60 * 24 * 31);
            if (AppContext.getFirstInstallTime(activity) > timestamp1Month) {
                text = ComputeUtils.concat3(activity.getString(R.string.where_money_go), "<br><br>", activity.getString(R.string.new_budget_help));
            }

            TextView emptyView = rootView.findViewById(R.id.textview_budget_empty_view);

            // The hint text is built as HTML with <br> breaks, and the FAQ label is wrapped in a
            // colored font tag before being passed to showHelpHint together with the help link.
            text = StringUtils.concat4(text, "<br><br>" + "<font color=\"#2196F3\">", activity.getString(R.string.faq), "</font>");
            MainActivity.showHelpHint(activity, emptyView, emptyView, text, "https://app.example/faq/answer/budgets/faq-budgets-guide", true);

            return;
        }

        final LoadLock lock = loadLock;

        if (type < 0) {
            BudgetLoadTask task;
            ChartRunnable2 runnable;

            // Tasks take their types in slot order, so the top card is queued first; each is
            // wrapped in ChartRunnable2 and TaskRunnable2 and run on the shared executor.
            task = new BudgetLoadTask(this, budgetTypesOrder[0], lock);
            runnable = new ChartRunnable2(task, 20);
            AppContext.executor.execute(new TaskRunnable2(task, runnable, null, 28));

            task = new BudgetLoadTask(this, budgetTypesOrder[1], lock);
            runnable = new ChartRunnable2(task, 20);
            AppContext.executor.execute(new TaskRunnable2(task, runnable, null, 28));

            // On API 27 and above three tasks start at once and a DelayedRefreshTask with code 0
            // follows on the main thread after 150 ms. Below that level only two tasks start now,
            // and codes 1 and 2 are posted at 180 and 250 ms.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O_MR1) {
                task = new BudgetLoadTask(this, budgetTypesOrder[2], lock);
                runnable = new ChartRunnable2(task, 20);
                AppContext.executor.execute(new TaskRunnable2(task, runnable, null, 28));

                new Handler(Looper.getMainLooper()).postDelayed(new DelayedRefreshTask(this, 0), 150);

            } else {
                new Handler(Looper.getMainLooper()).postDelayed(new DelayedRefreshTask(this, 1), 180);
                new Handler(Looper.getMainLooper()).postDelayed(new DelayedRefreshTask(this, 2), 250);
            }

        } else {

            // A single-type reload starts only that type's task and never hides the other cards.
            BudgetLoadTask task = new BudgetLoadTask(this, type, lock);
            ChartRunnable2 runnable = new ChartRunnable2(task, 20);
            AppContext.executor.execute(new TaskRunnable2(task, runnable, null, 28));
        }

        // Runs for both reload paths once the tasks are queued, undoing an empty state shown by an
        // earlier call.
        rootView.findViewById(R.id.nestedscrollview_budgets).setVisibility(View. VISIBLE);
        rootView.findViewById(R.id.linearlayout_budget_empty_list).setVisibility(View. GONE);
    }

    /**
     * Acts only while the activity and view exist and the view is attached, so a late call after
     * the page is gone does nothing. It zeroes the type's offset, restores the plain label that
     * getBudgetTitle gives at offset 0 and reloads that card with force true, so the other cards
     * are not hidden.
     */
    public final void resetCardPeriod(int type) {
        if (activity != null && rootView != null && rootView.isAttachedToWindow()) {
            TextView budgetTitle;

            switch (type) {
                case 3:
                    customOffset = 0;
                    budgetTitle = getCardTitleView(3);
                    budgetTitle.setText(activity.getString(R.string.custom_period));
                    break;

                case 2:
                    yearlyOffset = 0;
                    budgetTitle = getCardTitleView(2);
                    budgetTitle.setText(activity.getString(R.string.yearly_budgets));
                    break;

                case 1:
                    monthlyOffset = 0;
                    budgetTitle = getCardTitleView(1);
                    budgetTitle.setText(activity.getString(R.string.monthly_budgets));
                    break;

                case 0:
                    weeklyOffset = 0;
                    budgetTitle = getCardTitleView(0);
                    budgetTitle.setText(activity.getString(R.string.weekly_budgets));
                    break;
            }

            refreshBudgets(type, true);
        }
    }

    /**
     * Options screen for one budget: it shows the budget's categories and accounts and wires the
     * show-transactions, edit, reorder and delete rows.
     */
    public static class BudgetOptionsFragment extends Fragment {

        public int budgetId;

        public AppCompatActivity activity;
        public View rootView;

        @Override
        public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

            activity = (AppCompatActivity) getActivity();

            // An absent id reads as 0, which is treated as "no budget".
            budgetId = requireArguments().getInt("com.valrotor.easybudget.ID", 0);

            if (budgetId == 0) {
                // The back stack is popped but the view is still inflated; onViewCreated then
                // finds no budget and returns without popping a second time.
                activity.getSupportFragmentManager().popBackStack();
            }

            return ThemeHelper.inflateThemed(activity, R.layout.fragment_budget_options, inflater, container, themeColor);
        }

        @Override
        public final void onViewCreated(View view, Bundle savedInstanceState) {

            rootView = view;

            // On tablets the modal card is narrowed: one third of the display width in landscape,
            // and two thirds in portrait only on 10-inch devices; for example, 1800 px in
            // landscape gives 600 px.
            if (AppContext.isTablet(activity)) {
                LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) ((CardView) rootView.findViewById(R.id.cardview_modal_options_menu)).getLayoutParams();
                DisplayMetrics displayMetrics = getResources().getDisplayMetrics();
                int displayWidth = displayMetrics.widthPixels;
                if (activity.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
                    lp.width = displayWidth / 3;
                } else {
                    boolean isTablet10 = AppContext.isTablet10Inches(activity);
                    if (isTablet10) {
                        lp.width = 2 * displayWidth / 3;
                    }
                }
            }

            final int theme = themeColor;
            // This nested screen turns the drawer indicator off, the opposite of the main budgets
            // page.
            MainActivity.drawerController.setDrawerIndicatorEnabled(false);
            Toolbar toolbar = activity.findViewById(R.id.toolbar);

            new ThemeHelper(activity, 1).styleToolbar(toolbar, theme, -1);

            ErrorReporter.prepareView(rootView);

            requireActivity().addMenuProvider(new BudgetOptionsMenu(), getViewLifecycleOwner(), Lifecycle.State.STARTED);

            // Code 0 of BudgetClickHandler is bound to a click on the whole root view; codes 1 and
            // 2 below go to the show-transactions and delete rows.
            rootView.setOnClickListener(new BudgetClickHandler(this, 0));

            BudgetDatabase database = new BudgetDatabase(activity);
            database.openWritableDatabase();

            BudgetData currBudget = database.getBudgetById(budgetId);
            // A missing budget closes the database and leaves the screen unwired; the extra pop is
            // skipped for id 0 because onCreateView already popped.
            if (currBudget == null) {
                database.close();
                if (budgetId != 0) {
                    activity.getSupportFragmentManager().popBackStack();
                }
                return;
            }

            // Counts budgets of the same period type as this one; the count decides below whether
            // reordering is offered.
            long budgetsCount = database.countBudgets(currBudget.time);

            database.close();

            TextView textview = rootView.findViewById(R.id.textview_budget_options_categories);

            // "_all_categories_" is the stored marker for a budget on every category and is shown
            // as the localized "all categories" text.
            if ("_all_categories_".equals(currBudget.category)) {
                TextFormatter.setFormattedText(activity.getString(R.string.categories), ": ", activity.getString(R.string.all_categories), textview);

            } else {
                // A non-empty iconName takes the plain "category: value" text with a scrolling
                // movement method; otherwise the label and category go through TextFormatter.
                if (!TextUtils.isEmpty(currBudget.iconName)) {
                    textview.setText(activity.getString(R.string.category) + ": " + currBudget.category);
                    textview.setMovementMethod(new ScrollingMovementMethod());
                } else {
                    TextFormatter.setFormattedText(activity.getString(R.string.category), " ", currBudget.category, textview);
                }
            }

            textview = rootView.findViewById(R.id.textview_budget_options_accounts);

            if (!TextUtils.isEmpty(currBudget.account)) {
                // Several accounts are stored joined by ":-:" and are shown comma-separated in a
                // scrollable view; for example "Cash:-:Card" shows "Cash, Card".
                if (currBudget.account.contains(":-:")) {
                    textview.setText(activity.getString(R.string.account) + ": " + currBudget.account.replace(":-:", ", "));
                    textview.setMovementMethod(new ScrollingMovementMethod());
                } else {
                    TextFormatter.setFormattedText(activity.getString(R.string.account), ": ", currBudget.account, textview);
                }
            } else {
                // An empty account field means the budget covers all accounts.
                TextFormatter.setFormattedText(activity.getString(R.string.accounts), ": ", activity.getString(R.string.all_accounts), textview);
            }

            LinearLayout linearLayout = rootView.findViewById(R.id.linearlayout_budget_options_show_transaction);
            linearLayout.setOnClickListener(new BudgetClickHandler(this, 1));

            linearLayout = rootView.findViewById(R.id.linearlayout_budget_options_edit);
            // Edit and reorder share BudgetEditClickListener, with code 0 for edit and 1 for
            // reorder.
            linearLayout.setOnClickListener(new BudgetEditClickListener(this, database, 0));

            linearLayout = rootView.findViewById(R.id.linearlayout_budget_options_reorder);
            // Reordering only makes sense with two or more budgets of the same period, so a lone
            // weekly budget hides this row.
            if (budgetsCount > 1) {
                linearLayout.setOnClickListener(new BudgetEditClickListener(this, database, 1));
            } else {
                linearLayout.setVisibility(View. GONE);
            }

            linearLayout = rootView.findViewById(R.id.linearlayout_budget_options_delete);
            linearLayout.setOnClickListener(new BudgetClickHandler(this, 2));
        }

    }

    /**
     * Confirmation screen for deleting one budget: it names the budget and its period and binds
     * the positive button to that budget.
     */
    public static class DeleteConfirmationFragment extends Fragment {

        public int budgetId;

        public AppCompatActivity activity;
        public View rootView;

        @Override
        public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

            activity = (AppCompatActivity) getActivity();

            // The id is read as in the other nested fragments, with 0 when the argument is absent.
            budgetId = requireArguments().getInt("com.valrotor.easybudget.ID", 0);

            return ThemeHelper.inflateThemed(activity, R.layout.fragment_confirmation, inflater, container, themeColor);
        }

        @Override
        public final void onViewCreated(View view, Bundle savedInstanceState) {

            rootView = view;
            final int theme = themeColor;
            MainActivity.drawerController.setDrawerIndicatorEnabled(false);
            Toolbar toolbar = activity.findViewById(R.id.toolbar);

            new ThemeHelper(activity, 1).styleToolbar(toolbar, theme, -1);

            requireActivity().addMenuProvider(new BudgetsMenuProvider(), getViewLifecycleOwner(), Lifecycle.State.STARTED);

            ErrorReporter.prepareView(rootView);

            Button negativeButton;
            Button positiveButton;

            positiveButton = rootView.findViewById(R.id.button_confirmation_positive_button);

            negativeButton = rootView.findViewById(R.id.button_confirmation_negative_button);
            // The negative button is wired before the database read, so it works even when the
            // budget is not found.
            negativeButton.setOnClickListener(new ClickDispatcher3(this, 11));

            Context dbContext = activity;
            BudgetDbHelper dbHelper;
            if (!AppContext.isTrialMode) {
                dbHelper = new BudgetDbHelper(dbContext.getApplicationContext(), AppContext.appPrefs.getDatabaseName(dbContext));
            } else {
                dbHelper = new BudgetDbHelper(dbContext.getApplicationContext(), "fast_budget_trial_database.db");
            }
            SQLiteDatabase database = dbHelper.getWritableDatabase();

            // Reads the row whose _id matches budgetId through a raw SQLiteDatabase query, and
            // readBudgets turns the cursor into BudgetData.
            Cursor cursor = database.query("budget", null, StringUtils.appendInt(budgetId, "_id="), null, null, null, null);
            ArrayList<BudgetData> budgetList = BudgetDatabase.readBudgets(cursor, 1);

            BudgetData currBudget = null;
            if (!budgetList.isEmpty()) {
                currBudget = budgetList.get(0);
            }

            if (database != null && database.isOpen()) {
                database.close();
            }

            // When no row matched, the screen stays with only the negative button wired and no
            // title or description.
            if (currBudget == null) {
                return;
            }

            TextView title = rootView.findViewById(R.id.textview_confirmation_title);
            // The title names the budget by its name, with the all-categories marker replaced by
            // the localized text, and is colored red.
            title.setText(activity.getString(R.string.delete_budget_question, "_all_categories_".equals(currBudget.name) ? activity.getString(R.string.all_categories) : currBudget.name));
            title.setTextColor(activity.getColor(R.color.red_text_color));

            final TextView description = rootView.findViewById(R.id.textview_confirmation_description);

            String id;
            // Time codes match those of the main page: 0 weekly, 1 monthly, 2 yearly, and any
            // other value is shown as custom period; each is prefixed with the duration label.
            switch (currBudget.time) {
                case 0:
                    id = activity.getString(R.string.weekly_budget);
                    id = ComputeUtils.concat3(activity.getString(R.string.time_duration), " ", id);
                    break;

                case 1:
                    id = activity.getString(R.string.monthly_budget);
                    id = ComputeUtils.concat3(activity.getString(R.string.time_duration), " ", id);
                    break;

                case 2:
                    id = activity.getString(R.string.yearly_budget);
                    id = ComputeUtils.concat3(activity.getString(R.string.time_duration), " ", id);
                    break;

                default:
                    id = activity.getString(R.string.custom_period);
                    id = ComputeUtils.concat3(activity.getString(R.string.time_duration), " ", id);
                    break;
            }

            // When the category equals the name only the period line is shown; otherwise the
            // category line comes first, then two line breaks and the period.
            String message = currBudget.category.equals(currBudget.name) ? id : StringUtils.join5(activity.getString(R.string.category), ": ", currBudget.category, "\n\n", id);
            description.setText(message);

            // The positive button gets the loaded BudgetData itself, so the click acts on the
            // budget shown rather than reading it again.
            positiveButton.setOnClickListener(new ClickDispatcher2(11, this, currBudget));
        }

    }

    /**
     * Screen for moving one budget among the others of the same period, chosen from a spinner of
     * their positions and names.
     */
    public static class ReorderBudgetFragment extends Fragment {

        public View rootView;
        public AppCompatActivity activity;

        @Override
        public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

            activity = (AppCompatActivity) getActivity();

            return ThemeHelper.inflateThemed(activity, R.layout.fragment_budget_reorder, inflater, container, themeColor);
        }

        @Override
        public final void onViewCreated(View view, Bundle savedInstanceState) {

            rootView = view;

            if (AppContext.isTablet(activity)) {
                LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) ((CardView) rootView.findViewById(R.id.cardview_modal_budget_reorder)).getLayoutParams();
                DisplayMetrics displayMetrics = getResources().getDisplayMetrics();
                int displayWidth = displayMetrics.widthPixels;
                if (activity.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
                    // In landscape this card takes two fifths of the display width, for example
                    // 800 px of 2000 px; portrait uses two thirds on 10-inch tablets only.
                    lp.width = 2 * displayWidth / 5;
                } else {
                    boolean isTablet10 = AppContext.isTablet10Inches(activity);
                    if (isTablet10) {
                        lp.width = 2 * displayWidth / 3;
                    }
                }
            }

            final int theme = themeColor;
            MainActivity.drawerController.setDrawerIndicatorEnabled(false);
            Toolbar toolbar = activity.findViewById(R.id.toolbar);

            new ThemeHelper(activity, 1).styleToolbar(toolbar, theme, -1);

            final Bundle iData = requireArguments();
            int budgetId = iData.getInt("com.valrotor.easybudget.ID", 0);

            BudgetDatabase database = new BudgetDatabase(activity);
            database.openWritableDatabase();

            // A budget that cannot be found closes the database and pops back before any views are
            // filled.
            BudgetData currBudget = database.getBudgetById(budgetId);
            if (currBudget == null) {
                database.close();
                activity.getSupportFragmentManager().popBackStack();
                return;
            }

            // Only budgets with the same time code as the one being moved are listed.
            ArrayList<BudgetData> budgetList = database.getBudgetList(currBudget.time);

            // Every budget of the same period except the one being moved
            String[] budgetArray = new String[budgetList.size() - 1];
            int position = 0;
            // position counts only the entries written, so skipping the moved budget leaves no gap
            // in the array.
            if (budgetList.size() > 0) {
                for (BudgetData b : budgetList) {
                    if (budgetId == b.id) {
                        continue;
                    }

                    try {
                        String category = b.name;
                        // Locale.US keeps the position digits plain; for example, positions 1, 2
                        // and 3 with the moved budget at 2 give "1 - A" and "3 - C".
                        budgetArray[position] = String.format(Locale.US, "%d - %s", b.position, "_all_categories_".equals(category) ? activity.getString(R.string.all_categories) : category);
                        position++;

                    } catch (ArrayIndexOutOfBoundsException e) {
                        break;
                    }
                }
            }

            database.close();

            // The spinner rows are the formatted strings; the index of a selection matches the
            // order of budgetList minus the moved budget.
            ArrayAdapter<String> adapter = new ArrayAdapter<>(activity, android.R.layout.simple_spinner_item, budgetArray);
            adapter.setDropDownViewResource(R.layout.item_spinner_textview);
            Spinner itemSpinner = rootView.findViewById(R.id.spinner_budget_reorder);
            itemSpinner.setAdapter(adapter);

            itemSpinner.setOnItemSelectedListener(new BudgetReorderSpinnerListener());

            Button button = rootView.findViewById(R.id.button_budget_reorder_back);
            button.setOnClickListener(new ClickDispatcher3(this, 10));

            button = rootView.findViewById(R.id.button_budget_reorder_save);
            // Saving receives the moved budget's id and its loaded data; the back button uses
            // ClickDispatcher3 code 10.
            button.setOnClickListener(new BudgetActionClickListener(this, budgetId, currBudget));
        }

    }

    /**
     * Form for creating a budget: it picks the fields to show from budgetType, wires the amount,
     * category, account, period, recreate and date inputs, and takes picks from lists through
     * onValueChanged.
     */
    public static class NewBudgetFragment extends Fragment implements unnamed.ValueCallback {

        /**
         * Read from the VARIABLE_1 argument: 1 shows the name and icon fields, 2 fixes the
         * category to all categories, and other values hide name and icon with a clickable
         * category.
         */
        public int budgetType;

        public View rootView;
        public AppCompatActivity activity;

        public IconListClickHandler iconSelector;

        @Override
        public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

            activity = (AppCompatActivity) getActivity();

            budgetType = requireArguments().getInt("com.valrotor.easybudget.VARIABLE_1", 0);

            return ThemeHelper.inflateThemed(activity, R.layout.fragment_budget_new, inflater, container, themeColor);
        }

        @Override
        public final void onViewCreated(View view, Bundle savedInstanceState) {

            rootView = view;

            // Same tablet sizing as the reorder screen: two fifths of the width in landscape, two
            // thirds in portrait on 10-inch tablets.
            if (AppContext.isTablet(activity)) {
                LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) ((CardView) rootView.findViewById(R.id.cardview_modal_budget_new)).getLayoutParams();
                DisplayMetrics displayMetrics = getResources().getDisplayMetrics();
                int displayWidth = displayMetrics.widthPixels;
                if (activity.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
                    lp.width = 2 * displayWidth / 5;
                } else {
                    boolean isTablet10 = AppContext.isTablet10Inches(activity);
                    if (isTablet10) {
                        lp.width = 2 * displayWidth / 3;
                    }
                }
            }

            Toolbar toolbar = activity.findViewById(R.id.toolbar);
            final int theme = themeColor;
            MainActivity.drawerController.setDrawerIndicatorEnabled(false);

            new ThemeHelper(activity, 1).styleToolbar(toolbar, theme, -1);

            // Menu provider tied to the view lifecycle, as on the other screens.
            requireActivity().addMenuProvider(new BudgetsPreferencesMenu(), getViewLifecycleOwner(), Lifecycle.State.STARTED);

            ErrorReporter.prepareView(rootView);

            TextView textview = rootView.findViewById(R.id.textview_budget_new_title);
            textview.setText(activity.getString(R.string.create_new_budget));

            // Only a named budget shows the plural "categories" label, since it also carries a
            // name and an icon.
            if (budgetType == 1) {
                textview = rootView.findViewById(R.id.textview_budget_new_category_text);
                TextFormatter.setFormattedText(activity.getString(R.string.categories), ":", textview);

            } else {
                // Nascondo i campi per la selezione del nome e del simbolo
                rootView.findViewById(R.id.linearlayout_new_budget_name).setVisibility(View.GONE);
                rootView.findViewById(R.id.linearlayout_new_budget_icon).setVisibility(View.GONE);

            }
            // The custom-period fields start hidden; the period spinner, set to month below, gets
            // its own listener with the container layout.
            rootView.findViewById(R.id.linearlayout_budget_new_custom_fields_container).setVisibility(View. GONE);

            // The current time in the tag gives each opening of the form a distinct log tag for
            // the amount field.
            String LOG_TAG = "FB-NB-" + System.currentTimeMillis();
            CurrencyFormattedEditText valueInputField = rootView.findViewById(R.id.customedittext_budget_new_value);
            valueInputField.setup(activity, (String) null, LOG_TAG, themeColor, AppUtils2.appInstallId, rootView.findViewById(R.id.textinputlayout_budget_new_value));
            valueInputField.setKeyboardAnchors(toolbar, rootView.findViewById(R.id.space_expandable));
            // Both the ASCII colon and the fullwidth colon U+FF1A are removed from the label, and
            // the hint shows zero in the user's currency.
            valueInputField.setLabel(activity.getString(R.string.budget_amount).replace(":", "").replace("\uff1a", ""), true); valueInputField.setHint(CurrencyFormatter.formatInCurrency(0.0, null, -1, 0));

            textview = rootView.findViewById(R.id.textview_budget_new_category);

            // For type 2 the category is fixed to all categories and gets no click listener, so it
            // cannot be changed.
            if (budgetType != 2) {
                textview.setOnClickListener(new BudgetNewClickListener(this, 1));
            } else {
                textview.setText(activity.getString(R.string.all_categories));
            }

            boolean multipleAccounts = false;

            Context dbContext = activity;
            BudgetDbHelper dbHelper;
            if (!AppContext.isTrialMode) {
                dbHelper = new BudgetDbHelper(dbContext.getApplicationContext(), AppContext.appPrefs.getDatabaseName(dbContext));
            } else {
                dbHelper = new BudgetDbHelper(dbContext.getApplicationContext(), "fast_budget_trial_database.db");
            }
            SQLiteDatabase database = dbHelper.getWritableDatabase();

            // Accounts with use_account 0 or 1 and credit cards with use_account 1 are counted
            // together; for example, one account and one card give 2, which shows the chooser.
            long rowsCredits = DatabaseUtils.queryNumEntries(database, "account", "(use_account = 0 OR use_account = 1)", null);
            long rowsDebits = DatabaseUtils.queryNumEntries(database, "credit_cards", "use_account = 1", null);
            int count = (int) rowsCredits + (int) rowsDebits;

            if (database != null && database.isOpen()) {
                database.close();
            }

            if (count > 1) multipleAccounts = true;

            if (multipleAccounts) {
                textview = rootView.findViewById(R.id.textview_budget_new_account_text);
                TextFormatter.setFormattedText(activity.getString(R.string.account), ":", textview);

                textview = rootView.findViewById(R.id.textview_budget_new_account_chooser);
                textview.setText(activity.getString(R.string.all_accounts));
                // The tag holds the value to save while the text is what is shown; both start as
                // the localized "all accounts".
                textview.setTag(activity.getString(R.string.all_accounts));
                // ClickDispatcher2 code 10 opens the account choice for this form; the edit form
                // uses 9.
                textview.setOnClickListener(new ClickDispatcher2(10, this, textview));

            } else {
                View viewToHide = rootView.findViewById(R.id.textview_budget_new_account_text);
                // With one account or none, the whole row holding the account label is hidden
                // rather than just the label.
                ViewGroup parent = (ViewGroup) viewToHide.getParent();
                parent.setVisibility(View. GONE);
            }

            ViewGroup containerLayout = rootView.findViewById(R.id.scrollview_budget_new);

            // The index order week, month, year, custom matches the time codes 0 to 3 used
            // elsewhere, so selection 1 makes monthly the default.
            String[] timePeriods = { activity.getString(R.string.week), activity.getString(R.string.month), activity.getString(R.string.year), activity.getString(R.string.custom_period) };

            ArrayAdapter<String> adapter = new ArrayAdapter<>(activity, android.R.layout.simple_spinner_item, timePeriods);
            adapter.setDropDownViewResource(R.layout.item_spinner_textview);
            Spinner durationChooserSpinner = rootView.findViewById(R.id.spinner_budget_new_time_period);
            durationChooserSpinner.setAdapter(adapter);
            durationChooserSpinner.setSelection(1);

            durationChooserSpinner.setOnItemSelectedListener(new BudgetTypeSpinnerListener(this, containerLayout));

            SwitchMaterial switchMaterial = rootView.findViewById(R.id.switch_budget_new_other_recreate);
            // The listener is attached before setChecked(true), so it receives that change when
            // the switch starts unchecked.
            switchMaterial.setOnCheckedChangeListener(new BudgetRecreateListener(this, 3));
            switchMaterial.setChecked(true);

            // A date already set is kept, since the field lives on the fragment and survives a
            // recreation of its view.
            if (creationDate == 0) {
                creationDate = System.currentTimeMillis();
            }

            textview = rootView.findViewById(R.id.textview_budget_new_other_creation_date_from);
            textview.setText(DateFormatHelper.formatDate(activity, creationDate));
            textview.setOnClickListener(new BudgetNewClickListener(this, 2));

            // iconSelector is created only for named budgets, so updateIcon may only run when
            // budgetType is 1.
            if (budgetType == 1) {
                iconSelector = new IconListClickHandler(activity, 0, themeColor);

                ImageView more = rootView.findViewById(R.id.imageview_budget_new_icon);
                more.setOnClickListener(new BudgetNewClickListener(this, 3));
            }

            TextInputLayout inputLayout = rootView.findViewById(R.id.textinputlayout_budget_new_other_days_duration);
            inputLayout.setHint(activity.getString(R.string.time_duration).replace(":", "").replace("\uff1a", ""));

            inputLayout = rootView.findViewById(R.id.textinputlayout_budget_new_other_stop_days);
            inputLayout.setHint(activity.getString(R.string.budget_recreation_stop_days).replace(":", "").replace("\uff1a", ""));

            EditText textField = rootView.findViewById(R.id.edittext_budget_new_name);
            // Each text field gets a FieldFocusListener bound to the amount field, with codes 3, 4
            // and 5 telling the three fields apart.
            textField.setOnFocusChangeListener(new FieldFocusListener(valueInputField, 3));

            textField = rootView.findViewById(R.id.edittext_budget_new_other_days_duration);
            textField.setOnFocusChangeListener(new FieldFocusListener(valueInputField, 4));

            textField = rootView.findViewById(R.id.edittext_budget_new_other_stop_days);
            textField.setOnFocusChangeListener(new FieldFocusListener(valueInputField, 5));

            Button button = rootView.findViewById(R.id.button_budget_new_back);
            // BudgetNewClickListener code 4 is the back button, and code 0 below is save.
            button.setOnClickListener(new BudgetNewClickListener(this, 4));

            button = rootView.findViewById(R.id.button_budget_new_save);
            button.setOnClickListener(new BudgetNewClickListener(this, 0));
        }

        /**
         * Start date in milliseconds since the epoch; 0 means unset and is replaced by the current
         * time in onViewCreated.
         */
        public long creationDate = 0;

        /**
         * 503 brings a pick of the lists opened here: the categories (flag 1) or the accounts
         * (flag 12, ":-:" joined).
         */
        @Override
        public final void onValueChanged(int code, Object payload, int flag) {
            // Any other code, a non-string payload or a missing view ends the call without change.
            if (code != 503 || !(payload instanceof String) || rootView == null) {
                return;
            }
            if (flag == 1) {
                TextView category = rootView.findViewById(R.id.textview_budget_new_category);
                // Setting a picked category also clears an error shown on it earlier.
                category.setText((String) payload);
                category.setError(null);
                return;
            }
            if (flag != 12) {
                return;
            }
            String accounts = (String) payload;
            // The label turns plural when the payload holds the ":-:" separator.
            TextFormatter.setFormattedText(activity.getString(accounts.contains(":-:") ? R.string.accounts : R.string.account), ":",
                    (TextView) rootView.findViewById(R.id.textview_budget_new_account_text));
            TextView chooser = rootView.findViewById(R.id.textview_budget_new_account_chooser);
            // An empty pick resets both the text and the tag to "all accounts"; otherwise the text
            // is comma-separated while the tag keeps the raw ":-:" joined value for saving.
            chooser.setText(TextUtils.isEmpty(accounts) ? activity.getString(R.string.all_accounts) : accounts.replace(":-:", ", "));
            chooser.setTag(TextUtils.isEmpty(accounts) ? activity.getString(R.string.all_accounts) : accounts);
        }

        /**
         * Hides the keyboard from the focused view, then clears the error on every input that
         * validation may mark.
         */
        public final void clearErrors() {
            View currentFocus = activity.getCurrentFocus();
            if (currentFocus != null) {
                InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
                TextFormatter.hideKeyboard(currentFocus, imm, 0);
            }

            CurrencyFormattedEditText textField = rootView.findViewById(R.id.customedittext_budget_new_value);
            textField.setError(null);

            TextView textview = rootView.findViewById(R.id.textview_budget_new_category);
            textview.setError(null);

            TextInputLayout textInputLayout = rootView.findViewById(R.id.textinputlayout_budget_new_other_days_duration);
            textInputLayout.setError(null);

            textInputLayout = rootView.findViewById(R.id.textinputlayout_budget_new_other_stop_days);
            textInputLayout.setError(null);

            // The name field is visible, and so can hold an error, only for named budgets.
            if (budgetType == 1) {
                textInputLayout = rootView.findViewById(R.id.textinputlayout_budget_new_name);
                textInputLayout.setError(null);
            }
        }

        /**
         * Reloads the icon preview from iconSelector's current pick, passing a selected value
         * above 0 in the slot that the edit form fills with iconInApk.
         */
        public final void updateIcon() {
            ImageView imageview = rootView.findViewById(R.id.imageview_budget_new_icon);
            if (imageview != null) {
                AppUserContext appContext2 = new AppUserContext(activity, false);
                appContext2.loadIconImage(imageview, iconSelector.getSelectedValue() > 0, iconSelector.getSelectedName());
            }
        }

    }

    /**
     * Form for editing an existing budget, reusing the new-budget layout: the period is shown
     * read-only, the fields follow mode, and list picks arrive through onValueChanged.
     */
    public static class EditBudgetFragment extends Fragment implements unnamed.ValueCallback {

        public AppCompatActivity activity;
        public View rootView;

        /**
         * Loaded once in onViewCreated; null means the id matched no row and the screen has popped
         * back.
         */
        public BudgetData budget;

        /**
         * Set in onViewCreated: 1 for a named budget with an icon, 2 for all categories, 0 for a
         * single category; clearErrors and the field setup read it.
         */
        public int mode;

        public IconListClickHandler iconSelector;
        /**
         * Set to true by updateIcon once a new icon has been picked in this form.
         */
        public boolean iconChanged = false;

        @Override
        public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

            activity = (AppCompatActivity) getActivity();
            return ThemeHelper.inflateThemed(activity, R.layout.fragment_budget_new, inflater, container, themeColor);

        }

        @Override
        public final void onViewCreated(View view, Bundle savedInstanceState) {

            rootView = view;

            if (AppContext.isTablet(activity)) {
                LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) ((CardView) rootView.findViewById(R.id.cardview_modal_budget_new)).getLayoutParams();
                DisplayMetrics displayMetrics = getResources().getDisplayMetrics();
                int displayWidth = displayMetrics.widthPixels;
                if (activity.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
                    lp.width = 2 * displayWidth / 5;
                } else {
                    boolean isTablet10 = AppContext.isTablet10Inches(activity);
                    if (isTablet10) {
                        lp.width = 2 * displayWidth / 3;
                    }
                }
            }

            Toolbar toolbar = activity.findViewById(R.id.toolbar);
            final int theme = themeColor;
            MainActivity.drawerController.setDrawerIndicatorEnabled(false);

            new ThemeHelper(activity, 1).styleToolbar(toolbar, theme, -1);

            requireActivity().addMenuProvider(new EditBudgetMenuProvider(), getViewLifecycleOwner(), Lifecycle.State.STARTED);

            ErrorReporter.prepareView(rootView);

            // The budget to edit comes from the ID argument, 0 when it is missing.
            int budgetId = requireArguments().getInt("com.valrotor.easybudget.ID", 0);

            Context dbContext = activity;
            BudgetDbHelper dbHelper;
            if (!AppContext.isTrialMode) {
                dbHelper = new BudgetDbHelper(dbContext.getApplicationContext(), AppContext.appPrefs.getDatabaseName(dbContext));
            } else {
                dbHelper = new BudgetDbHelper(dbContext.getApplicationContext(), "fast_budget_trial_database.db");
            }
            SQLiteDatabase database = dbHelper.getWritableDatabase();

            // Reads the row by _id the same way as the delete confirmation screen.
            Cursor cursor = database.query("budget", null, StringUtils.appendInt(budgetId, "_id="), null, null, null, null);
            ArrayList<BudgetData> budgetList = BudgetDatabase.readBudgets(cursor, 1);

            budget = null;
            if (!budgetList.isEmpty()) {
                budget = budgetList.get(0);
            }

            if (database != null && database.isOpen()) {
                database.close();
            }

            // A missing budget pops the screen before any field is filled.
            if (budget == null) {
                activity.getSupportFragmentManager().popBackStack();
                return;
            }

            TextView textview = rootView.findViewById(R.id.textview_budget_new_title);
            textview.setText(activity.getString(R.string.modify_budget));

            // A non-empty iconName wins over the category test, so a named budget is mode 1 even
            // when its category is the all-categories marker.
            if (!TextUtils.isEmpty(budget.iconName)) {
                // Nome e simbolo preimpostati
                mode = 1;

            } else if ("_all_categories_".equals(budget.category) || activity.getString(R.string.all_categories).equals(budget.category)) {
                // Budget generico
                mode = 2;

            } else {
                mode = 0;
            }

            // Name and icon rows stay visible only for named budgets.
            if (mode != 1) {
                rootView.findViewById(R.id.linearlayout_new_budget_name).setVisibility(View. GONE);
                rootView.findViewById(R.id.linearlayout_new_budget_icon).setVisibility(View. GONE);
            }

            String LOG_TAG = "FB-EB-" + System.currentTimeMillis();
            CurrencyFormattedEditText valueInputField = rootView.findViewById(R.id.customedittext_budget_new_value);
            valueInputField.setup(activity, (String) null, LOG_TAG, themeColor, AppUtils2.appInstallId, rootView.findViewById(R.id.textinputlayout_budget_new_value));
            valueInputField.setKeyboardAnchors(toolbar, rootView.findViewById(R.id.space_expandable));
            // The stored amount is loaded into the amount field before its label and hint are set.
            valueInputField.setValue(budget.value);
            valueInputField.setLabel(activity.getString(R.string.budget_amount).replace(":", "").replace("\uff1a", ""), true); valueInputField.setHint(CurrencyFormatter.formatInCurrency(0.0, null, -1, 0));

            if (mode == 1) {
                EditText nameInputField = rootView.findViewById(R.id.edittext_budget_new_name);
                nameInputField.setText(budget.name);
                nameInputField.setOnFocusChangeListener(new FieldFocusListener(valueInputField, 0));

                ImageView imageview1 = rootView.findViewById(R.id.imageview_budget_new_icon);

                AppUserContext appContext2 = new AppUserContext(activity, false);
                // The current icon is drawn from the stored name and the stored iconInApk flag,
                // before any new pick.
                appContext2.loadIconImage(imageview1, budget.iconInApk, budget.iconName);

                iconSelector = new IconListClickHandler(activity, 1, themeColor);

                // Clicking the icon uses BudgetSaveClickListener code 0; the category, back and
                // save actions use codes 1, 2 and 3.
                imageview1.setOnClickListener(new BudgetSaveClickListener(this, 0));
                textview = rootView.findViewById(R.id.textview_budget_new_category_text);
                TextFormatter.setFormattedText(activity.getString(R.string.categories), ":", textview);
            } else {
                rootView.findViewById(R.id.linearlayout_new_budget_icon).setVisibility(View. GONE);
            }

            // The period cannot be changed here, so the spinner is hidden and a plain text view
            // without background shows it.
            Spinner originalSpinner = rootView.findViewById(R.id.spinner_budget_new_time_period);
            originalSpinner.setVisibility(View. GONE);

            textview = rootView.findViewById(R.id.textview_budget_new_time_period);

            textview.setBackground(null);
            textview.setVisibility(View. VISIBLE);

            // Time codes 0, 2 and 3 get their own labels, and any other value is shown as monthly.
            switch (budget.time) {
                case 0:
                    textview.setText(activity.getString(R.string.weekly_budget));
                    break;

                case 2:
                    textview.setText(activity.getString(R.string.yearly_budget));
                    break;

                case 3:
                    textview.setText(activity.getString(R.string.custom_period));
                    break;

                default:
                    textview.setText(activity.getString(R.string.monthly_budget));
                    break;
            }

            textview = rootView.findViewById(R.id.textview_budget_new_category);

            // Only a named budget can change its categories; other modes show the category as
            // plain text without a background, so it does not look clickable.
            if (mode == 1) {
                textview.setText(budget.category);
                textview.setOnClickListener(new BudgetSaveClickListener(this, 1));
            } else {
                String text = "_all_categories_".equals(budget.category) ? activity.getString(R.string.all_categories) : budget.category;
                textview.setText(text);
                textview.setBackground(null);
            }

            textview = rootView.findViewById(R.id.textview_budget_new_account_text);
            TextFormatter.setFormattedText(activity.getString(R.string.account), ":", textview);
            // Fills the account chooser from the stored value, with an empty value meaning all
            // accounts.
            updateAccountText(budget.account);

            textview = rootView.findViewById(R.id.textview_budget_new_account_chooser);
            textview.setOnClickListener(new ClickDispatcher2(9, this, textview));

            // Only custom-period budgets show the duration and recreation fields; the start-date
            // row is hidden even then.
            if (budget.time == 3) {

                View viewToHide = rootView.findViewById(R.id.textview_budget_new_other_creation_date_from);
                ViewParent parent = viewToHide.getParent();
                ViewGroup parentLayout = (ViewGroup)parent;
                parentLayout.setVisibility(View. GONE);

                TextInputLayout textInputLayout = rootView.findViewById(R.id.textinputlayout_budget_new_other_days_duration);
                textInputLayout.setHint(activity.getString(R.string.time_duration).replace(":", "").replace("\uff1a", ""));

                textInputLayout = rootView.findViewById(R.id.textinputlayout_budget_new_other_stop_days);
                textInputLayout.setHint(activity.getString(R.string.budget_recreation_stop_days).replace(":", "").replace("\uff1a", ""));

                EditText editText = rootView.findViewById(R.id.edittext_budget_new_other_days_duration);
                // Locale.US keeps the number in plain digits so it parses back the same way.
                editText.setText(String.format(Locale.US, "%d", budget.duration));
                editText.setOnFocusChangeListener(new FieldFocusListener(valueInputField, 1));

                SwitchMaterial switchMaterial = rootView.findViewById(R.id.switch_budget_new_other_recreate);
                switchMaterial.setOnCheckedChangeListener(new BudgetRecreateListener(this, 2));
                // The listener is attached before the state is set from repeat, so it receives the
                // change when repeat is 1.
                switchMaterial.setChecked((budget.repeat == 1));

                View stopDaysLayout = rootView.findViewById(R.id.linearlayout_budget_new_other_stop_days);
                // The stop-days row is shown only for repeating budgets, matching the switch
                // state.
                stopDaysLayout.setVisibility((budget.repeat == 1) ? View.VISIBLE : View.GONE);

                editText = rootView.findViewById(R.id.edittext_budget_new_other_stop_days);
                editText.setText(String.format(Locale.US, "%d", budget.stopDays));
                editText.setOnFocusChangeListener(new FieldFocusListener(valueInputField, 2));

            } else {
                rootView.findViewById(R.id.linearlayout_budget_new_custom_fields_container).setVisibility(View. GONE);
            }

            Button button = rootView.findViewById(R.id.button_budget_new_back);
            button.setOnClickListener(new BudgetSaveClickListener(this, 2));

            button = rootView.findViewById(R.id.button_budget_new_save);
            button.setOnClickListener(new BudgetSaveClickListener(this, 3));
        }

        /**
         * Same as the new-budget form, but the name error is cleared only in mode 1 and the
         * category field keeps its error.
         */
        public final void clearErrors() {
            View currentFocus = activity.getCurrentFocus();
            if (currentFocus != null) {
                InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
                TextFormatter.hideKeyboard(currentFocus, imm, 0);
            }

            CurrencyFormattedEditText textField = rootView.findViewById(R.id.customedittext_budget_new_value);
            textField.setError(null);

            TextInputLayout textInputLayout = rootView.findViewById(R.id.textinputlayout_budget_new_other_days_duration);
            textInputLayout.setError(null);

            textInputLayout = rootView.findViewById(R.id.textinputlayout_budget_new_other_stop_days);
            textInputLayout.setError(null);

            if (mode == 1) {
                textInputLayout = rootView.findViewById(R.id.textinputlayout_budget_new_name);
                textInputLayout.setError(null);
            }
        }

        /**
         * Marks iconChanged and redraws the preview; iconSelector exists only in mode 1, where the
         * icon is clickable.
         */
        public final void updateIcon() {
            ImageView imageview = rootView.findViewById(R.id.imageview_budget_new_icon);
            if (imageview != null) {
                iconChanged = true;
                AppUserContext appContext2 = new AppUserContext(activity, false);
                appContext2.loadIconImage(imageview, iconSelector.getSelectedValue() > 0, iconSelector.getSelectedName());
            }
        }

        /** 503 brings the categories (flag 5) or the accounts (flag 12) picked in a list. */
        @Override
        public final void onValueChanged(int code, Object payload, int flag) {
            // Any other code, a non-string payload or a missing view ends the call without change.
            if (code != 503 || !(payload instanceof String) || rootView == null) {
                return;
            }
            // Categories arrive with flag 5 here, while the new-budget form expects flag 1.
            if (flag == 5) {
                TextView category = rootView.findViewById(R.id.textview_budget_new_category);
                category.setText((String) payload);
                category.setError(null);
            } else if (flag == 12) {
                updateAccountText((String) payload);
            }
        }

        // Accounts are stored joined by ":-:"
        public final void updateAccountText(String accountText) {
            // Example: "Cash:-:Card" shows "Cash, Card" under the plural label with the raw value
            // as tag, and an empty value sets both text and tag to "all accounts" under the
            // singular label.
            TextView textview = rootView.findViewById(R.id.textview_budget_new_account_chooser);

            if (TextUtils.isEmpty(accountText)) {
                textview.setText(activity.getString(R.string.all_accounts));
                textview.setTag(activity.getString(R.string.all_accounts));

                textview = rootView.findViewById(R.id.textview_budget_new_account_text);
                TextFormatter.setFormattedText(activity.getString(R.string.account), ":", textview);

            } else {
                textview.setText(accountText.replace(":-:", ", "));
                textview.setTag(accountText);

                if (accountText.contains(":-:")) {
                    textview = rootView.findViewById(R.id.textview_budget_new_account_text);
                    TextFormatter.setFormattedText(activity.getString(R.string.accounts), ":", textview);

                } else {
                    textview = rootView.findViewById(R.id.textview_budget_new_account_text);
                    TextFormatter.setFormattedText(activity.getString(R.string.account), ":", textview);

                }
            }
        }

    }

}
