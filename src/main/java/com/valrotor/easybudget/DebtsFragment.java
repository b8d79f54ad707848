/*
 * Shows the list of debts and credits and hosts nested pages that search, show, act on, delete,
 * and create or edit a single debt. The list page loads its rows on the shared executor through
 * DebtSearchTask. In landscape it keeps selectedDebt so that onResume can open DebtDetailsFragment
 * for it. Pages pass the debt id, its type and a theme color to each other as Bundle arguments
 * under shared keys. Each page opens its own database connection, reads what it needs and closes
 * it before going on. The static lastClickTime is read and written by the list, search and
 * new-debt pages, so their double-tap guards share one timestamp.
 */
package com.valrotor.easybudget;

import androidx.recyclerview.widget.ItemTouchHelper;

import androidx.fragment.app.Fragment;
import androidx.appcompat.app.AppCompatActivity;
import androidx.lifecycle.Lifecycle;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;
import android.os.Build;
import android.os.Bundle;
import android.os.Parcelable;
import android.os.SystemClock;
import android.text.TextUtils;
import android.text.method.ScrollingMovementMethod;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.ArrayAdapter;
import android.widget.AutoCompleteTextView;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.valrotor.easybudget.util.customKeyboardAndEditText.CurrencyFormattedEditText;
import com.google.android.material.chip.Chip;
import com.google.android.material.progressindicator.LinearProgressIndicator;
import com.google.android.material.switchmaterial.SwitchMaterial;
import com.google.android.material.textfield.TextInputLayout;

import java.text.NumberFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.concurrent.ThreadPoolExecutor;

import unnamed.AppUtils2;
import unnamed.AccountData;
import unnamed.PeriodBoundsCalculator;
import unnamed.Analytics;
import unnamed.AppUtils;
import unnamed.TaskRunnable2;
import unnamed.BalanceChartLoader;
import unnamed.BudgetActionClickListener;
import unnamed.BudgetAppUtils;
import unnamed.BudgetDatabase;
import unnamed.DebtRecord;
import unnamed.ChartCallback;
import unnamed.ClickDispatcher2;
import unnamed.ClickDispatcher3;
import unnamed.ClickHandler;
import unnamed.ComputeUtils;
import unnamed.CurrencyFormatter;
import unnamed.BudgetDbHelper;
import unnamed.DateFormatHelper;
import unnamed.DateRange;
import unnamed.DebtClickListener;
import unnamed.DebtDeleteClickListener;
import unnamed.DebtNewClickListener;
import unnamed.DebtSearchTask;
import unnamed.DebtsFabClickListener;
import unnamed.DebtsSearchClickListener;
import unnamed.EditorActionDispatcher;
import unnamed.ErrorReporter;
import unnamed.QueryWrapper;
import unnamed.FocusChangeDispatcher;
import androidx.core.view.ViewCompat;
import unnamed.ItemClickDispatcher;
import unnamed.LongValueSetter;
import unnamed.MultiCallback;
import unnamed.MultiTaskCallback;
import unnamed.RecyclerSwipeCallback;
import unnamed.StringUtils;
import unnamed.TaggedHolder;
import unnamed.TextFormatter;
import unnamed.ThemeHelper;
import unnamed.ViewUpdateDispatcher;

/**
 * List page of debts. It keeps the host activity and root view captured in the lifecycle
 * callbacks, the resolved page colors, and the debt last shown in the details page.
 */
public class DebtsFragment extends Fragment {
    /**
     * Set at the start of onCreateView; every later method uses it for resources, preferences and
     * fragment navigation.
     */
    public AppCompatActivity hostActivity;
    /**
     * Null until onViewCreated runs, which is why onSaveInstanceState and refreshDebtList check it
     * before looking up views.
     */
    public View rootView;
    /**
     * Holds the color data resolved from the backgroundColorNormal attribute of the themed context
     * in onViewCreated; it stays 0 before that.
     */
    public int backgroundColor;
    /**
     * Read in onCreateView from the "debts_page_theme_color" preference, default 3. It themes the
     * inflated layout and is forwarded to the details page under VARIABLE_5.
     */
    public int pageThemeColor;
    /**
     * In the shown code this flag is only written to and read back from the saved state under
     * VARIABLE_3.
     */
    public boolean isDetailPaneOpen = false;
    /**
     * Decided at the end of onViewCreated: false on a tablet in landscape and below API R, true on
     * the API R and newer branch.
     */
    public boolean useDefaultLayout = true;
    /**
     * The debt whose details were last opened. Its id is saved on rotation, and it is reloaded
     * from the database only when the activity comes back in landscape.
     */
    public DebtRecord selectedDebt = null;
    /**
     * Built in onViewCreated around the holder with the two fab entries, then attached to the
     * debts RecyclerView.
     */
    public QueryWrapper fabMenuController = null;
    /**
     * Static, so one timestamp is shared by this page and by the nested search and new-debt pages.
     * A tap on one page can suppress a tap on another within the window.
     */
    public static long lastClickTime;
    /**
     * Created together with the fragment instance around a RecyclerSwipeCallback that receives
     * code 2 and this fragment.
     */
    public final ItemTouchHelper lazyViewModel = new ItemTouchHelper(new RecyclerSwipeCallback(2, this));

    /**
     * Inflates the list layout with the saved page theme. When state is being restored in
     * landscape, it first reloads the debt whose id was saved, so onResume can reopen its details.
     */
    @Override
    public final View onCreateView(LayoutInflater layoutInflater, ViewGroup container, Bundle savedInstanceState) {
        hostActivity = ((AppCompatActivity) requireActivity());
        if (savedInstanceState != null) {
            // Missing key yields false, so a first launch starts with the flag cleared.
            isDetailPaneOpen = savedInstanceState.getBoolean("com.valrotor.easybudget.VARIABLE_3", false);

            // restore the selected debt only in landscape mode
            if (hostActivity.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
                // Default 0 when no debt was selected before rotation. Only ids greater than 0
                // trigger the lookup below.
                int selectedDebtUniqueID = savedInstanceState.getInt("com.valrotor.easybudget.ID", 0);
                if (selectedDebtUniqueID > 0) {
                    // open the database (the trial version uses its own file)
                    Context applicationContext = hostActivity.getApplicationContext();
                    // Trial mode reads a separate trial database file; otherwise the file name
                    // comes from the app preferences. The same selection is repeated by every page
                    // in this file that opens the database directly.
                    SQLiteDatabase db = (!AppContext.isTrialMode
                            ? new BudgetDbHelper(applicationContext, AppContext.appPrefs.getDatabaseName(hostActivity))
                            : new BudgetDbHelper(applicationContext, "fast_budget_trial_database.db")).getWritableDatabase();

                    // execute database query
                    ArrayList<DebtRecord> resultArray = BudgetDatabase.readDebts(db.query("debts", null,
                            StringUtils.appendInt(selectedDebtUniqueID, "_id = "), null, null, null, null));
                    // An empty result, for example a debt deleted in the meantime, leaves
                    // selectedDebt null, so onResume opens nothing.
                    selectedDebt = !resultArray.isEmpty() ? resultArray.get(0) : null;

                    // The connection is closed only after readDebts has consumed the cursor;
                    // closing it first would leave nothing to read.
                    if (db != null && db.isOpen()) {
                        db.close();
                    }
                }
            }
        }

        // Default 3 when the preference was never written. The other pages read the same key to
        // style the toolbar.
        pageThemeColor = AppContext.appPrefs.getSharedPreferences(hostActivity).getInt("debts_page_theme_color", 3);

        return ThemeHelper.inflateThemed(hostActivity, R.layout.fragment_debts_list,
                layoutInflater, container, pageThemeColor);
    }

    @Override
    public final void onResume() {
        // super.onResume must run before the page does its own work in a lifecycle callback.
        super.onResume();
        // On any device in landscape, every resume reopens the details page for selectedDebt.
        // openDebtDetails returns at once when it is null.
        if (hostActivity.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE)
            openDebtDetails(selectedDebt);

        Analytics.logEvent(hostActivity, "Debts");
    }

    /**
     * Saves the selected debt id, the pane flag and the list scroll position. onCreateView and
     * onViewCreated read them back under the same keys.
     */
    @Override
    public final void onSaveInstanceState(Bundle outState) {
        {
            // Nothing is written when no debt is selected; on restore onCreateView then reads the
            // default 0 and skips the lookup.
            if (selectedDebt != null)
                outState.putInt("com.valrotor.easybudget.ID", selectedDebt.id);
        }

        // Saved unconditionally, so a restore always finds the key.
        outState.putBoolean("com.valrotor.easybudget.VARIABLE_3", isDetailPaneOpen);
        {
            // rootView is null when the view was never created, and then the scroll state is
            // simply not saved.
            RecyclerView debtsList = rootView != null ?
                    (RecyclerView) rootView.findViewById(R.id.recyclerview_debts_list) : null;
            if (debtsList != null)
                outState.putParcelable("com.valrotor.easybudget.VARIABLE_4", debtsList.getLayoutManager().onSaveInstanceState());
        }
    }

    /**
     * Initializes each view from xml file and attach listeners (such as click listeners) to buttons, texts, etc..<br>
     */
    @Override
    public final void onViewCreated(View view, Bundle savedInstanceState) {
        // Stored first because every lookup below and the helpers called later go through
        // rootView.
        rootView = view;

        // get page background color
        {
            // resolveAttribute is called with resolveRefs true, so typedValue.data holds the final
            // color value rather than a reference.
            TypedValue typedValue = new TypedValue();
            ThemeHelper.createThemedContext(hostActivity, pageThemeColor)
                    .getTheme().resolveAttribute(R.attr.backgroundColorNormal, typedValue, true);
            backgroundColor = typedValue.data;
        }

        // The same value as pageThemeColor; it is passed both to the toolbar styling and to the
        // menu provider.
        int visibilityCode = pageThemeColor;

        // show navigation drawer
        MainActivity.drawerController.setDrawerIndicatorEnabled(true);

        Toolbar toolbar = hostActivity.findViewById(R.id.toolbar);
        toolbar.setTitle(hostActivity.getString(R.string.debts));
        // The toolbar title is set before styling, and the last argument here is 0 while the
        // nested pages pass -1.
        new ThemeHelper(hostActivity, 1).styleToolbar(toolbar, visibilityCode, 0);

        // open the database (the trial version uses its own file)
        Context applicationContext = hostActivity.getApplicationContext();
        SQLiteDatabase db = (!AppContext.isTrialMode
                ? new BudgetDbHelper(applicationContext, AppContext.appPrefs.getDatabaseName(hostActivity))
                : new BudgetDbHelper(applicationContext, "fast_budget_trial_database.db")).getWritableDatabase();

        // count the registered debts
        long debtsRowCount = DatabaseUtils.queryNumEntries(db, "debts", "position>=0");

        // close database instance if open
        if (db != null && db.isOpen()) {
            db.close();
        }

        // the options menu is shown only with at least 4 debts
        if (debtsRowCount >= 4L) {
            // Only rows with position >= 0 were counted, so rows with a negative position, which
            // DebtOptionsFragment treats as archived, don't count. Example: 3 active and 5
            // archived debts give 3, and no menu is added.
            DebtsMenuProvider debtsMenuProvider = new DebtsMenuProvider(this, visibilityCode);
            // Bound to the view lifecycle at STARTED: the menu items are present only while the
            // view is at least started, and the provider is removed when the view is destroyed.
            requireActivity().addMenuProvider(debtsMenuProvider, getViewLifecycleOwner(), Lifecycle.State.STARTED);
        }

        // initialize layout manager
        LinearLayoutManager layoutManager = new LinearLayoutManager(hostActivity);
        // restore layout manager scroll position from savedInstanceState
        if (savedInstanceState != null) {
            // Restoring into the manager before it is attached keeps the saved scroll position
            // pending until the list first lays out its rows.
            Parcelable state = savedInstanceState.getParcelable("com.valrotor.easybudget.VARIABLE_4");
            if (state != null)
                layoutManager.onRestoreInstanceState(state);
        }
        RecyclerView recyclerView = rootView.findViewById(R.id.recyclerview_debts_list);
        recyclerView.setLayoutManager(layoutManager);

        // Groups the fab entries under rootView so that fabMenuController can manage them
        // together.
        TaggedHolder holder = new TaggedHolder(rootView);

        // fab buttons
        {
            // First entry is labelled new debt and gets listener code 0; the second, labelled new
            // credit, gets code 1.
            holder.addItem(R.id.layout_fab_expense, true, R.id.fab_menu_add_expense,
                    hostActivity.getString(R.string.new_debt),
                    new DebtsFabClickListener(this, 0));
        }
        {
            holder.addItem(R.id.layout_fab_income, true, R.id.fab_menu_add_income,
                    hostActivity.getString(R.string.new_credit),
                    new DebtsFabClickListener(this, 1));
        }

        // the fab menu controller watches the list scroll events
        fabMenuController = new QueryWrapper(holder);
        // Looks up the same recycler view as recyclerView above, so the fab menu reacts to that
        // list's scrolling.
        fabMenuController.attachToRecycler((RecyclerView) rootView.findViewById(R.id.recyclerview_debts_list));

        // Get the currently selected debt (used only in landscape mode)
        if (hostActivity.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE && selectedDebt == null) {
            // Runs only in landscape when nothing was restored. The default selection is the first
            // row returned by queryDebts(2).
            BudgetDatabase budgetDatabase = new BudgetDatabase(hostActivity);
            budgetDatabase.openWritableDatabase();

            ArrayList<DebtRecord> debtsList = BudgetDatabase.readDebts(budgetDatabase.queryDebts(2));

            // Closed after readDebts has read the cursor into the list.
            budgetDatabase.close();

            // With no debts, selectedDebt stays null and the detail pane remains closed.
            if (!debtsList.isEmpty()) {
                selectedDebt = debtsList.get(0);
            }
        }

        // load the debts in background and update the list
        DebtSearchTask debtSearchTask = new DebtSearchTask(this);
        // The search runs off the main thread on the shared AppContext.executor. refreshDebtList
        // starts the same task the same way.
        ThreadPoolExecutor executor = AppContext.executor;
        ViewUpdateDispatcher viewUpdateDispatcher = new ViewUpdateDispatcher(debtSearchTask, 4);
        executor.execute(new TaskRunnable2(debtSearchTask, viewUpdateDispatcher, null, 28));

        // Tablet in landscape: the container two levels above the recycler view, not rootView, is
        // passed to ErrorReporter.prepareView, and the inset handling below is skipped.
        if (AppContext.isTablet(hostActivity) && hostActivity.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
            View layoutContainer = (View) recyclerView.getParent().getParent();
            ErrorReporter.prepareView(layoutContainer);
            useDefaultLayout = false;
            return;
        }
        // Build.VERSION_CODES.R is API level 30; below it the whole root view is prepared instead.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
            ArrayList<DateRange> dateRanges = new ArrayList<>();
            // Only phones register the residual amount text and the chip container. On a tablet in
            // portrait the list stays empty, so no listener is set, yet useDefaultLayout still
            // becomes true.
            if (!AppContext.isTablet(hostActivity)) {
                dateRanges.add(new DateRange(rootView.findViewById(R.id.textview_debts_list_residual_amount),
                        Boolean.FALSE));
                dateRanges.add(new DateRange(rootView.findViewById(R.id.horizontalscrollview_debts_chip_container),
                        Boolean.FALSE));
            }

            if (!dateRanges.isEmpty()) {
                // The listener is attached to the first view only, while MultiTaskCallback
                // receives the whole list with index 0.
                View v1 = (View) dateRanges.get(0).first;
                ViewCompat.setOnApplyWindowInsetsListener(v1, new MultiTaskCallback(dateRanges, 0));
            }
            useDefaultLayout = true;
            return;
        }
        // Fallback for devices below API R that are not tablets in landscape.
        ErrorReporter.prepareView(rootView);
        useDefaultLayout = false;
    }

    /**
     * Method used to open new debts fragment page
     */
    public final void openNewDebt(int debtsType) {
        // Workaround to avoid double click on button if user clicks on buttons too fast
        if (SystemClock.elapsedRealtime() - lastClickTime < 300L) {
            // Debounce. Example: a tap at elapsed 10000 ms followed by one at 10250 ms gives 250 <
            // 300, so the second returns here.
            return;
        }
        // Updated only for accepted taps, so ignored taps don't extend the 300 ms window.
        lastClickTime = SystemClock.elapsedRealtime();

        Fragment debtsNewFragment = new DebtNewFragment();
        Bundle bundle = new Bundle();
        // No ID is put, so DebtNewFragment reads 0 and opens in create mode. It reads debtsType
        // from EI as its debtType.
        bundle.putInt("com.valrotor.easybudget.VARIABLE_1", 0);
        bundle.putInt("com.valrotor.easybudget.EI", debtsType);
        debtsNewFragment.setArguments(bundle);

        // Shown with the tag "fragment_debts_new"; the remaining flags are passed through to
        // MainActivity.showFragment unchanged.
        MainActivity.showFragment(hostActivity, 3,
                debtsNewFragment,
                "fragment_debts_new", true,
                null,
                false);
    }

    /**
     * Reloads the debt list if the view is still attached.
     */
    public final void refreshDebtList() {
        // Skipped when the view is gone or detached, so a late call after the page is left does
        // not start a background load.
        if (hostActivity != null && rootView != null && rootView.isAttachedToWindow()) {
            DebtSearchTask debtSearchTask = new DebtSearchTask(this);
            ThreadPoolExecutor executor = AppContext.executor;
            ViewUpdateDispatcher viewUpdateDispatcher = new ViewUpdateDispatcher(debtSearchTask, 4);
            executor.execute(new TaskRunnable2(debtSearchTask, viewUpdateDispatcher, null, 28));
        }
    }

    /**
     * Opens the details page of the given debt.
     */
    public final void openDebtDetails(DebtRecord debt) {
        // A null debt is ignored, which lets onResume call this without checking selectedDebt
        // first.
        if (debt == null) {
            return;
        }
        // Remembered before navigation, so onSaveInstanceState can persist its id across rotation.
        selectedDebt = debt;

        Fragment debtDetailsFragment = new DebtDetailsFragment();
        Bundle bundle = new Bundle();
        // The details page pops itself when it receives id 0 or an id that no longer matches a
        // row.
        bundle.putInt("com.valrotor.easybudget.ID", debt.id);
        bundle.putInt("com.valrotor.easybudget.EI", debt.type);
        // Tells DebtDetailsFragment it may run as an embedded pane; it honours this only on a
        // tablet in landscape.
        bundle.putBoolean("com.valrotor.easybudget.VARIABLE_4", true);
        // Forwards the list's page theme color under VARIABLE_5 alongside the debt's id and type.
        bundle.putInt("com.valrotor.easybudget.VARIABLE_5", pageThemeColor);
        debtDetailsFragment.setArguments(bundle);

        MainActivity.showFragment(hostActivity, 2,
                debtDetailsFragment,
                "fragment_debt_details", true,
                null,
                false);
    }

    /**
     * Search-settings page. It restores the last filters from preferences when they are recent
     * enough, and keeps the picked period in fromDate and toDate while the user edits it.
     */
    public static class DebtsSearchFragment extends Fragment {
        public AppCompatActivity hostActivity;
        public View rootView;
        /**
         * Read from the VARIABLE_5 argument; it themes the layout, the date picker and the enabled
         * date fields.
         */
        public int themeColor;
        /**
         * Start of the search period in epoch milliseconds, 0 when unset. applyDateSelection sets
         * it to the start of the picked day.
         */
        public long fromDate;
        /**
         * End of the search period in epoch milliseconds, 0 when unset. applyDateSelection sets it
         * to the last millisecond of the picked day.
         */
        public long toDate;

        @Override
        public final View onCreateView(LayoutInflater layoutInflater, ViewGroup container, Bundle bundle) {
            hostActivity = ((AppCompatActivity) requireActivity());

            // getArguments() must not be null here. A missing VARIABLE_5 falls back to theme 3.
            themeColor = getArguments().getInt("com.valrotor.easybudget.VARIABLE_5", 3);

            return ThemeHelper.inflateThemed(hostActivity, R.layout.fragment_debts_search,
                    layoutInflater, container, themeColor);
        }

        /**
         * Initializes each view from xml file and attach listeners (such as click listeners) to buttons, texts, etc..<br>
         */
        @Override
        public final void onViewCreated(View view, Bundle savedInstanceState) {
            rootView = view;

            // set layout width used in tablets
            if (AppContext.isTablet(hostActivity)) {
                // The cast needs the card's layout params to be LinearLayout.LayoutParams, that
                // is, the card must sit in a LinearLayout.
                LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) ((CardView) rootView.findViewById(R.id.cardview_modal_debts_search)).getLayoutParams();
                int widthPixels = getResources().getDisplayMetrics().widthPixels;
                if (hostActivity.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
                    // Landscape tablets use half the screen width. Example: 2560 px gives 1280 px.
                    lp.width = widthPixels / 2;
                } else if (AppContext.isTablet10Inches(hostActivity)) {
                    // Portrait 10-inch tablets use two thirds with integer division. Example: 1600
                    // * 2 = 3200, and 3200 / 3 = 1066 px. Smaller tablets in portrait keep the
                    // layout width.
                    lp.width = widthPixels * 2 / 3;
                }
            }

            SharedPreferences sharedPrefs = AppContext.appPrefs.getSharedPreferences(hostActivity);

            // The toolbar is styled with the preference value, while the page layout uses
            // themeColor from the arguments.
            int visibilityCode = sharedPrefs.getInt("debts_page_theme_color", 3);
            MainActivity.drawerController.setDrawerIndicatorEnabled(false);
            Toolbar toolbar = hostActivity.findViewById(R.id.toolbar);
            new ThemeHelper(hostActivity, 1).styleToolbar(toolbar, visibilityCode, -1);

            DebtsSearchMenuProvider debtsMenuProvider = new DebtsSearchMenuProvider();
            // Tied to the view lifecycle at STARTED, like the other pages' menu providers.
            requireActivity().addMenuProvider(debtsMenuProvider, getViewLifecycleOwner(), Lifecycle.State.STARTED);
            ErrorReporter.prepareView(rootView);

            // reuse the last search settings if they were saved less than one hour ago
            int orderBy;
            int debtsType;
            String fromToText = null;
            // Cached settings are reused only when they were saved within the last 3600000 ms, one
            // hour. Example: saved at time T, reused while now < T + 3600000. A missing timestamp
            // reads 0 and always fails.
            boolean useCachedSearchVariables =
                    sharedPrefs.getLong("pref_debts_use_search_time", 0L) > System.currentTimeMillis() - 3600000L;
            {
                if (useCachedSearchVariables) {
                    orderBy = sharedPrefs.getInt("pref_debts_search_order_by", 0);
                    debtsType = sharedPrefs.getInt("pref_debts_search_type", 2);
                    fromDate = sharedPrefs.getLong("pref_debts_search_period_date_from", 0L);
                    toDate = sharedPrefs.getLong("pref_debts_search_period_date_to", 0L);
                    fromToText = sharedPrefs.getString("pref_debts_search_from_to", null);
                } else {
                    // Fresh defaults: no period, type 2, which checks both chips below, and order
                    // index 0.
                    toDate = 0L;
                    fromDate = 0L;
                    debtsType = 2;
                    orderBy = 0;
                }
            }

            // set order by spinner
            {
                // The array index is the stored pref_debts_search_order_by value, so reordering
                // these entries would change what saved indexes mean.
                String[] orderByItems = new String[] {
                        hostActivity.getResources().getString(R.string.default_res),
                        hostActivity.getResources().getString(R.string.date),
                        hostActivity.getResources().getString(R.string.payback_date).replace(":", ""),
                        hostActivity.getResources().getString(R.string.value),
                        hostActivity.getResources().getString(R.string.residual_amount).replace(":", ""),
                        hostActivity.getResources().getString(R.string.percentage)
                };
                // The closed spinner uses the platform item layout and the dropdown uses the app's
                // own layout.
                ArrayAdapter<String> adapter = new ArrayAdapter<>(hostActivity, android.R.layout.simple_spinner_item, orderByItems);
                adapter.setDropDownViewResource(R.layout.item_spinner_textview);
                Spinner spinner = rootView.findViewById(R.id.spinner_debts_search_order_by);
                spinner.setAdapter(adapter);
                spinner.setSelection(orderBy);
            }

            // set type of debts to search
            switch (debtsType) {
                // debts + credits
                case 2:
                    ((Chip) rootView.findViewById(R.id.chip_debts_search_type_debt)).setChecked(true);
                    ((Chip) rootView.findViewById(R.id.chip_debts_search_type_credit)).setChecked(true);
                    break;
                // credits
                case 1:
                    ((Chip) rootView.findViewById(R.id.chip_debts_search_type_debt)).setChecked(false);
                    ((Chip) rootView.findViewById(R.id.chip_debts_search_type_credit)).setChecked(true);
                    break;
                // debts
                case 0:
                    ((Chip) rootView.findViewById(R.id.chip_debts_search_type_debt)).setChecked(true);
                    ((Chip) rootView.findViewById(R.id.chip_debts_search_type_credit)).setChecked(false);
                    break;
                // Any stored type other than 0, 1 or 2 leaves both chips unchecked.
                default:
                    ((Chip) rootView.findViewById(R.id.chip_debts_search_type_debt)).setChecked(false);
                    ((Chip) rootView.findViewById(R.id.chip_debts_search_type_credit)).setChecked(false);
                    break;
            }

            // set date period fast selection
            {
                // Index 0 is the manual choice; applyDateSelection moves the spinner back to it
                // after a date is picked by hand.
                String[] dateItems = new String[] {
                        hostActivity.getResources().getString(R.string.other),
                        hostActivity.getResources().getString(R.string.last_7_days),
                        hostActivity.getResources().getString(R.string.this_month),
                        hostActivity.getResources().getString(R.string.last_31_days),
                        hostActivity.getResources().getString(R.string.last_month),
                        hostActivity.getResources().getString(R.string.this_year),
                        hostActivity.getResources().getString(R.string.last_365_days),
                        hostActivity.getResources().getString(R.string.last_year),
                };
                ArrayAdapter<String> adapter = new ArrayAdapter<>(hostActivity, android.R.layout.simple_spinner_item, dateItems);
                adapter.setDropDownViewResource(R.layout.item_spinner_textview);
                Spinner spinner = rootView.findViewById(R.id.spinner_debts_search_date_fast_selection);
                spinner.setAdapter(adapter);
                // PeriodSpinnerListener receives this fragment so that it can act on the page when
                // a preset is chosen.
                spinner.setOnItemSelectedListener(new PeriodSpinnerListener(this));

                // get selection position in spinner by fromDate and toDate values
                int selection = new PeriodBoundsCalculator(19, false)
                        .findMatchingPeriod(
                                new long[]{fromDate, toDate},
                                sharedPrefs.getBoolean("pref_date_range_start_from_day_1", false));
                // The index comes from PeriodBoundsCalculator matching the saved fromDate and
                // toDate pair, and it honours the "start from day 1" preference.
                spinner.setSelection(selection);
            }

            // Set checkboxes functions (click listeners)
            rootView.findViewById(R.id.checkbox_debts_search_date_period).setOnClickListener(new DebtsSearchClickListener(this, 0));
            // Checkbox listener codes: 0 for the date period checkbox, 1 for the from/to checkbox.
            rootView.findViewById(R.id.checkbox_debts_search_from_to).setOnClickListener(new DebtsSearchClickListener(this, 1));

            // open the database (the trial version uses its own file)
            Context applicationContext = hostActivity.getApplicationContext();
            // Same trial-or-preferences database selection as the other pages.
            SQLiteDatabase db = (!AppContext.isTrialMode
                    ? new BudgetDbHelper(applicationContext, AppContext.appPrefs.getDatabaseName(hostActivity))
                    : new BudgetDbHelper(applicationContext, "fast_budget_trial_database.db")).getWritableDatabase();

            // set from/to autocomplete textview
            {
                AutoCompleteTextView autocompleteTextView = rootView.findViewById(R.id.autocompletetextview_debts_search_from_to);

                // GROUP BY from_to returns one row per distinct non-null name, sorted A to Z,
                // which becomes the suggestion list.
                Cursor c = db.query(
                        "debts",                    // The table to query
                        new String[]{"from_to"},    // The array of columns to return
                        "from_to IS NOT NULL",      // The columns for the WHERE clause
                        null,                       // The values for the WHERE clause
                        "from_to",                  // group by from/to
                        null,                       // Don't filter by row groups
                        "from_to ASC"               // sort order
                );

                // With no rows no adapter is set, and the field works as plain text input.
                if (c.moveToFirst()) {
                    // set autocompleteTextView items
                    int columnIndexResult = c.getColumnIndexOrThrow("from_to");
                    // Sized with getCount so each grouped row gets exactly one slot.
                    String[] adviseArray = new String[c.getCount()];
                    int counter = 0;
                    do {
                        adviseArray[counter] = c.getString(columnIndexResult);
                        counter++;
                    } while (c.moveToNext());

                    ArrayAdapter<String> adapter = new ArrayAdapter<>
                            (hostActivity, android.R.layout.simple_dropdown_item_1line, adviseArray);
                    autocompleteTextView.setAdapter(adapter);
                    // A threshold of 1 makes suggestions appear after the first typed character.
                    autocompleteTextView.setThreshold(1);
                    // -2 is ViewGroup.LayoutParams.WRAP_CONTENT, so the dropdown is as wide as its
                    // longest entry.
                    autocompleteTextView.setDropDownWidth(-2);
                }

                // close cursor
                c.close();

                // close database if open
                if (db.isOpen()) {
                    // The database is closed only after the cursor has been read and closed.
                    db.close();
                }

                // Item clicks go to ItemClickDispatcher with code 3, and editor actions to
                // EditorActionDispatcher with code 2.
                autocompleteTextView.setOnItemClickListener(new ItemClickDispatcher(this, 3));
                autocompleteTextView.setOnEditorActionListener(new EditorActionDispatcher(autocompleteTextView, 2));

                // set text if fromToText is not null or empty
                if (!TextUtils.isEmpty(fromToText)) {
                    // Restores the cached name only when it is non-empty; otherwise the field
                    // stays blank.
                    autocompleteTextView.setText(fromToText);
                }
            }

            // set filters status
            if (useCachedSearchVariables) {
                // The date filter starts enabled only when a positive saved end date exists; the
                // from/to filter only when the saved text is non-empty.
                setDateFilterEnabled(1, sharedPrefs.getLong("pref_debts_search_period_date_to", 0L) > 0L);
                setDateFilterEnabled(2, !TextUtils.isEmpty(fromToText));
            } else {
                // Without a recent cache, both filters start disabled, which also hides the preset
                // spinner.
                setDateFilterEnabled(1, false);
                setDateFilterEnabled(2, false);
            }

            // open date picker (Date from)
            (rootView.findViewById(R.id.textview_debts_search_date_from)).setOnClickListener(new DebtsSearchClickListener(this, 2));
            // open date picker (Date to)
            (rootView.findViewById(R.id.textview_debts_search_date_to)).setOnClickListener(new DebtsSearchClickListener(this, 3));
            // cancel search button
            (rootView.findViewById(R.id.button_debts_search_cancel)).setOnClickListener(new DebtsSearchClickListener(this, 4));
            // save search button
            (rootView.findViewById(R.id.button_debts_search_save)).setOnClickListener(new DebtsSearchClickListener(this, 5));
        }

        /**
         * hide keyboard
         */
        public final void hideKeyboard() {
            // Only a focused view has a window token to hide the keyboard from; with no focus
            // there is nothing to hide.
            View view = hostActivity.getCurrentFocus();
            if (view != null) {
                ((InputMethodManager) hostActivity.getSystemService(Context.INPUT_METHOD_SERVICE)).hideSoftInputFromWindow(view.getWindowToken(), 0);
            }
        }

        /**
         * Open date picker: 0 => date from, 1 => date to.
         */
        public final void openDatePicker(int datePickerType) {
            // Workaround to avoid double click on button if user clicks on buttons too fast
            if (SystemClock.elapsedRealtime() - lastClickTime < 400L) {
                // This page waits 400 ms, but it checks and writes the same static lastClickTime
                // as the 300 ms guards elsewhere.
                return;
            }
            lastClickTime = SystemClock.elapsedRealtime();

            // hide keyboard before opening date picker dialog
            hideKeyboard();

            // Type 0 opens the picker on fromDate; any other type opens it on toDate.
            long dateSelection = datePickerType == 0 ? fromDate : toDate;

            // The callback builds a Calendar at the picked year, month and day, keeping the
            // current time of day. applyDateSelection then normalises the time and resets the
            // preset spinner to index 0.
            ErrorReporter.showDatePicker(hostActivity, dateSelection, themeColor, (picker, year, month, day) -> { Calendar picked = Calendar.getInstance(); picked.set(year, month, day); applyDateSelection(datePickerType, picked.getTimeInMillis(), true); });
        }

        /**
         * Set a filter enabled or disabled.
         * state = 1 => date period filter;
         * state = 2 => from/to filter.
         */
        public final void setDateFilterEnabled(int state, boolean isEnabled) {
            // State 1 controls the date period filter and state 2 the from/to filter; any other
            // value changes nothing.
            switch (state) {
                case 1:
                    CheckBox dateFilterCheckbox = rootView.findViewById(R.id.checkbox_debts_search_date_period);

                    if (!isEnabled) { // set disabled
                        // Disabling shows "-" in both date fields but leaves fromDate and toDate
                        // holding their values.
                        dateFilterCheckbox.setChecked(false);

                        TextView dateFrom = rootView.findViewById(R.id.textview_debts_search_date_from);
                        dateFrom.setEnabled(false);
                        dateFrom.setText("-");
                        dateFrom.setBackground(hostActivity.getDrawable(R.drawable.background_rounded_light));

                        TextView dateTo = rootView.findViewById(R.id.textview_debts_search_date_to);
                        dateTo.setEnabled(false);
                        dateTo.setText("-");
                        dateTo.setBackground(hostActivity.getDrawable(R.drawable.background_rounded_light));

                        // hide date fast selection spinner
                        rootView.findViewById(R.id.spinner_debts_search_date_fast_selection).setVisibility(View.GONE);
                    } else { // set enabled
                        // A context themed with themeColor is used so that the clickable
                        // backgrounds follow the page colors.
                        Context themeContext = ThemeHelper.createThemedContext(hostActivity, themeColor);

                        dateFilterCheckbox.setChecked(true);

                        TextView dateFrom = rootView.findViewById(R.id.textview_debts_search_date_from);
                        dateFrom.setEnabled(true);
                        dateFrom.setBackground(themeContext.getDrawable(R.drawable.background_rounded_clickable_very_light));
                        // The date texts are refreshed from the current fromDate and toDate fields
                        // whenever the filter is turned on.
                        dateFrom.setText(DateFormatHelper.formatDate(hostActivity, fromDate));

                        TextView dateTo = rootView.findViewById(R.id.textview_debts_search_date_to);
                        dateTo.setEnabled(true);
                        dateTo.setBackground(themeContext.getDrawable(R.drawable.background_rounded_clickable_very_light));
                        dateTo.setText(DateFormatHelper.formatDate(hostActivity, toDate));

                        // show date fast selection spinner
                        rootView.findViewById(R.id.spinner_debts_search_date_fast_selection).setVisibility(View.VISIBLE);
                    }
                    break;
                case 2:
                    CheckBox checkbox = rootView.findViewById(R.id.checkbox_debts_search_from_to);
                    EditText autocompleteText = rootView.findViewById(R.id.autocompletetextview_debts_search_from_to);

                    if (!isEnabled) { // set disabled
                        checkbox.setChecked(false);
                        autocompleteText.setEnabled(false);
                        // Disabling also clears the typed name, so a saved search won't keep a
                        // stale filter.
                        autocompleteText.setText("");
                    } else { // set enabled
                        checkbox.setChecked(true);
                        autocompleteText.setEnabled(true);
                    }
                    break;
            }
        }

        /**
         * Set the from date (selectionType 0) or the to date of the period and update its text view.
         */
        public final void applyDateSelection(int selectionType, long selection, boolean moveToLastChoceSpinner) {
            // Starts from the picked instant; only its time of day is changed below.
            Calendar userSelectedDate = Calendar.getInstance();
            userSelectedDate.setTimeInMillis(selection);
            // Always the from field, so setError(null) clears only that field's error, even when
            // the to date is being set.
            TextView textView = rootView.findViewById(R.id.textview_debts_search_date_from);

            // remove any previous error shown
            textView.setError(null);

            // Selection type 0 sets the start of the period; any other value sets the end.
            if (selectionType == 0) { // start of the day
                userSelectedDate.set(Calendar.HOUR_OF_DAY, 0);
                userSelectedDate.set(Calendar.MINUTE, 0);
                // Hour and minute are set to 0 here and the helper is given second 0 and
                // millisecond 0, so fromDate becomes 00:00:00.000 of the picked day.
                fromDate = TextFormatter.setAndGetMillis(userSelectedDate, Calendar.SECOND, 0, Calendar.MILLISECOND, 0);
                textView.setText(DateFormatHelper.formatDate(hostActivity, fromDate));
            } else { // end of the day
                userSelectedDate.set(Calendar.HOUR_OF_DAY, 23);
                userSelectedDate.set(Calendar.MINUTE, 59);
                // Set to 23:59:59.999, so a period ending on a day includes everything recorded on
                // that day.
                toDate = TextFormatter.setAndGetMillis(userSelectedDate, Calendar.SECOND, 59, Calendar.MILLISECOND, 999);
                ((TextView) rootView.findViewById(R.id.textview_debts_search_date_to))
                        .setText(DateFormatHelper.formatDate(hostActivity, toDate));
            }

            // A manual pick no longer matches a preset, so the spinner returns to index 0, the
            // manual entry.
            if (moveToLastChoceSpinner) {
                ((Spinner) rootView.findViewById(R.id.spinner_debts_search_date_fast_selection)).setSelection(0);
            }
        }
    }

    /**
     * Read-only details page for one debt. It loads the row by id, fills the amounts, dates and
     * notes, and starts a background chart load for the period from the debt date to its payback
     * date or now.
     */
    public static class DebtDetailsFragment extends Fragment {
        public int themeColor;
        /**
         * True only on a tablet in landscape when the VARIABLE_4 argument asks for it. The page
         * then leaves the toolbar, drawer and menu to the list.
         */
        public boolean isEmbeddedPane = false;
        /**
         * From the ID argument; 0 means no debt was given, and onViewCreated then pops the page.
         */
        public int debtId;
        public AppCompatActivity hostActivity;
        public View rootView;

        @Override
        public final View onCreateView(LayoutInflater layoutInflater, ViewGroup container, Bundle savedInstanceState) {
            hostActivity = ((AppCompatActivity) requireActivity());

            // Get getArguments()
            debtId = getArguments().getInt("com.valrotor.easybudget.ID", 0);
            int debtType = getArguments().getInt("com.valrotor.easybudget.EI", 0);
            // Type 0 themes the page with 0 and any other type with 4. DebtOptionsFragment and
            // DebtNewFragment use the same mapping.
            themeColor = debtType != 0 ? 4 : 0;

            return ThemeHelper.inflateThemed(hostActivity, R.layout.fragment_debt_details,
                    layoutInflater, container,
                    themeColor);
        }

        /**
         * Initializes each view from xml file and attach listeners (such as click listeners) to buttons, texts, etc..<br>
         */
        @Override
        public final void onViewCreated(View view, Bundle savedInstanceState) {
            // popBackStack is asynchronous, so the return is what stops the rest of this setup
            // from running on a page that is leaving.
            if (debtId == 0) {
                hostActivity.getSupportFragmentManager().popBackStack();
                return;
            }

            rootView = view;

            // in tablet landscape mode the page may be shown beside the debts list
            boolean isMultiPaneModeOn = getArguments().getBoolean("com.valrotor.easybudget.VARIABLE_4", false);
            if (AppContext.isTablet(hostActivity) &&
                    hostActivity.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
                // Elsewhere the argument is ignored and the page always behaves as a full page.
                isEmbeddedPane = isMultiPaneModeOn;
            }

            int visibilityCode = themeColor;

            // A full page takes over the toolbar and the menu; an embedded pane leaves them to the
            // list beside it.
            if (!isEmbeddedPane) {
                // hide navigation drawer
                MainActivity.drawerController.setDrawerIndicatorEnabled(false);

                Toolbar toolbar = hostActivity.findViewById(R.id.toolbar);
                new ThemeHelper(hostActivity, 1).styleToolbar(toolbar, visibilityCode, -1);

                DebtDetailsMenuProvider menuProvider = new DebtDetailsMenuProvider();
                requireActivity().addMenuProvider(menuProvider, getViewLifecycleOwner(), Lifecycle.State.STARTED);
            }

            // Only the details container is prepared, not the whole root view.
            ErrorReporter.prepareView(rootView.findViewById(R.id.linearlayout_debt_details_container));

            DebtRecord debtItem;
            {
                // open the database (the trial version uses its own file)
                Context applicationContext = hostActivity.getApplicationContext();
                // Same trial-or-preferences database selection as the list page.
                SQLiteDatabase db = (!AppContext.isTrialMode
                        ? new BudgetDbHelper(applicationContext, AppContext.appPrefs.getDatabaseName(hostActivity))
                        : new BudgetDbHelper(applicationContext, "fast_budget_trial_database.db")).getWritableDatabase();

                // execute database query
                ArrayList<DebtRecord> resultArray = BudgetDatabase.readDebts(db.query("debts", null,
                        StringUtils.appendInt(debtId, "_id = "), null, null, null, null));

                // check if value has been found
                debtItem = resultArray.isEmpty() ? null : resultArray.get(0);

                // close database if open
                if (db != null && db.isOpen()) {
                    db.close();
                }
            }

            // The debt may have been deleted since the id was saved; the page then closes instead
            // of showing empty fields.
            if (debtItem == null) {
                hostActivity.getSupportFragmentManager().popBackStack();
                return;
            }

            // get data from debtItem
            String notes = debtItem.notes;
            String title = debtItem.fromTo;
            String accountName = debtItem.account;
            int debtType = debtItem.type;
            double value = debtItem.value;
            double repaidAmount = debtItem.repaidAmount;
            // Residual is what remains to pay. Example: value 100 and repaid 30 give 70.
            double residualAmount = value - repaidAmount;
            // Written as !(x > 0) so that both negatives and NaN become 0. Example: value 100 and
            // repaid 120 give -20, which is clamped to 0.
            if (!(residualAmount > 0)) residualAmount = 0;
            // The value > 0 check avoids dividing by zero. Example: 30 / 120 = 0.25, shown as 25%.
            // An overpaid 120 / 100 gives 1.2, shown as 120%.
            double percentageRepaid = value > 0 ? repaidAmount / value : 0;
            // The currency comes from the debt's account, so amounts display in that account's
            // currency.
            String accountCurrency = AppContext.getCurrency(hostActivity, accountName);

            // set from/to label
            ((TextView) rootView.findViewById(R.id.textview_debt_details_from_to_text))
                    .setText(hostActivity.getString(debtType == 0 ? R.string.from_colon : R.string.to_colon));

            TextView mainAmount = rootView.findViewById(R.id.textview_debt_details_value_text);
            // String.join with an empty separator just concatenates, giving the label followed by
            // a colon.
            mainAmount.setText(String.join("", hostActivity.getString(R.string.value), ":"));

            TextView amountPaid = rootView.findViewById(R.id.textview_debt_details_amount_paid_text);
            amountPaid.setText(String.join("", hostActivity.getString(R.string.paid), ":"));

            TextView account = rootView.findViewById(R.id.textview_debt_details_account_text);
            account.setText(String.join("", hostActivity.getString(R.string.account), ":"));

            // set debt title
            ((TextView) rootView.findViewById(R.id.textview_debt_details_title)).setText(BudgetAppUtils.getDebtTitle(hostActivity, debtType, title));

            // set from/to
            ((TextView) rootView.findViewById(R.id.textview_debt_details_from_to)).setText(title);

            // set total debt
            ((TextView) rootView.findViewById(R.id.textview_debt_details_value))
                    .setText(CurrencyFormatter.formatForCurrency(hostActivity, accountCurrency, value));

            // set debt repaid amount
            ((TextView) rootView.findViewById(R.id.textview_debt_details_amount_paid))
                    .setText(CurrencyFormatter.formatForCurrency(hostActivity, accountCurrency, repaidAmount));

            // set debt residual amount
            {
                TextView residualAmountTV = rootView.findViewById(R.id.textview_debt_details_residual_amount);
                // A positive residual is shown red for a debt (type 0) and green for a credit.
                if (residualAmount > 0) {
                    residualAmountTV.setText(CurrencyFormatter.formatForCurrency(hostActivity, accountCurrency, residualAmount));
                    // set amount text color
                    if (debtType == 0) {
                        residualAmountTV.setTextColor(hostActivity.getColor(R.color.red_text_color));
                    } else { // is a credit
                        residualAmountTV.setTextColor(hostActivity.getColor(R.color.green_text_color));
                    }
                } else {
                    // A zero residual shows a formatted zero followed by the paid label in
                    // parentheses.
                    residualAmountTV.setText(String.join("", CurrencyFormatter.formatForCurrency(hostActivity, accountCurrency, 0.0), " (", hostActivity.getString(R.string.paid), ")"));
                }
            }

            // set progressbar colors based on type of debt and fill progressbar
            {
                final LinearProgressIndicator progressbar = rootView.findViewById(R.id.progressbar_debt_details);

                if (debtType == 0) {
                    // The full color is used while something remains; the lighter 300 shade is
                    // used once the repaid amount reaches the value.
                    progressbar.setIndicatorColor(hostActivity.getColor(
                            value > repaidAmount ? R.color.red_primary_color : R.color.red_primary_color_300));
                } else { // is a credit
                    progressbar.setIndicatorColor(hostActivity.getColor(
                            value > repaidAmount ? R.color.green_primary_color : R.color.green_primary_color_300));
                }
                // Both casts truncate toward zero. Example: value 99.99 and repaid 50.5 give max
                // 99 and progress 50.
                progressbar.setMax((int) value);
                // fill progressbar based on the amount already repaid
                progressbar.setProgress((int) repaidAmount);
            }
            // set percentage of debt repaid amount value
            {
                // The percent format multiplies by 100 and rounds to the locale's pattern.
                // Example: 0.25 becomes 25%.
                NumberFormat percentageFormat = NumberFormat.getPercentInstance();
                ((TextView) rootView.findViewById(R.id.textview_debt_item_completion_percentage))
                        .setText(percentageFormat.format(percentageRepaid));
            }

            // set debt account name
            ((TextView) rootView.findViewById(R.id.textview_debt_details_account)).setText(accountName);

            // set date created/payback date
            {
                ((TextView) rootView.findViewById(R.id.textview_debt_details_creation_date))
                        .setText(DateFormatHelper.formatDate(hostActivity, debtItem.date));

                TextView paybackDate = rootView.findViewById(R.id.textview_debt_details_payback_date);
                // The payback date is shown as stored; the check below may color it.
                paybackDate.setText(DateFormatHelper.formatDate(hostActivity, debtItem.paybackDate));

                // red text if the payback date is past and something is still to pay
                if (debtItem.paybackDate < System.currentTimeMillis() && value > repaidAmount) {
                    // Red only when the payback date is already past and something is still owed.
                    paybackDate.setTextColor(hostActivity.getColor(R.color.red_text_color));
                }
            }

            // add notes
            if (!TextUtils.isEmpty(notes)) ((TextView) rootView.findViewById(R.id.textview_debt_details_notes)).setText(notes);
            else ((ViewGroup) rootView.findViewById(R.id.textview_debt_details_notes).getParent()).setVisibility(View.GONE);

            // The chart end is at least now. Example: an overdue payback date makes the chart run
            // to today instead of stopping in the past.
            long paybackDate = Math.max(debtItem.paybackDate, System.currentTimeMillis());

            LinearLayout debtChartLayoutContainer = rootView.findViewById(R.id.linearlayout_debt_details_chart_container);
            {
                BalanceChartLoader balanceChartLoader = new BalanceChartLoader(hostActivity,
                        10, debtItem,
                        debtItem.date, paybackDate, true,
                        themeColor);
                // The progress indicator is shown in the chart container before the task is
                // queued.
                balanceChartLoader.showProgress(debtChartLayoutContainer);
                // Post runnable for execution
                ThreadPoolExecutor executor = AppContext.executor;
                ChartCallback chartCallback = new ChartCallback(22, balanceChartLoader, debtChartLayoutContainer);
                // The chart loads on the shared executor, and ChartCallback receives the loader
                // and the container to fill.
                executor.execute(new TaskRunnable2(balanceChartLoader, chartCallback, null, 28));
            }
        }
    }

    /**
     * Options sheet for one debt: archive or restore, edit and delete. Each action is wired to a
     * listener that receives the loaded DebtRecord or the archive state.
     */
    public static class DebtOptionsFragment extends Fragment {
        public AppCompatActivity hostActivity;
        public View rootView;
        public int debtId;
        public int themeColor;

        @Override
        public final View onCreateView(LayoutInflater layoutInflater, ViewGroup container, Bundle savedInstanceState) {
            hostActivity = ((AppCompatActivity) requireActivity());

            // Get getArguments()
            debtId = getArguments().getInt("com.valrotor.easybudget.ID", 0);
            int debtType = getArguments().getInt("com.valrotor.easybudget.EI", 0);
            // Same type-to-theme mapping as the details page: type 0 gives 0, any other type gives
            // 4.
            themeColor = debtType == 0 ? 0 : 4;

            return ThemeHelper.inflateThemed(hostActivity, R.layout.fragment_debt_options,
                    layoutInflater, container,
                    themeColor);
        }

        /**
         * Initializes each view from xml file and attach listeners (such as click listeners) to buttons, texts, etc..<br>
         */
        @Override
        public final void onViewCreated(View view, Bundle savedInstanceState) {
            // Id 0 means no debt was passed; the page pops itself before touching any view.
            if (debtId == 0) {
                hostActivity.getSupportFragmentManager().popBackStack();
                return;
            }

            rootView = view;

            // set layout width used in tablets
            if (AppContext.isTablet(hostActivity)) {
                // The cast needs the card's parent to be a LinearLayout.
                LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) ((CardView) rootView.findViewById(R.id.cardview_modal_options_menu)).getLayoutParams();
                int widthPixels = getResources().getDisplayMetrics().widthPixels;
                if (hostActivity.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
                    // Landscape tablets use a third of the width. Example: 2560 / 3 = 853 px.
                    lp.width = widthPixels / 3;
                } else if (AppContext.isTablet10Inches(hostActivity)) {
                    // Portrait 10-inch tablets use two thirds, computed as width * 2 / 3 with
                    // integer division.
                    lp.width = widthPixels * 2 / 3;
                }
            }

            int visibilityCode = AppContext.appPrefs.getSharedPreferences(hostActivity).getInt("debts_page_theme_color", 3);

            MainActivity.drawerController.setDrawerIndicatorEnabled(false);
            Toolbar toolbar = hostActivity.findViewById(R.id.toolbar);
            new ThemeHelper(hostActivity, 1).styleToolbar(toolbar, visibilityCode, -1);

            DebtOptionsMenuProvider menuProvider = new DebtOptionsMenuProvider();
            requireActivity().addMenuProvider(menuProvider, getViewLifecycleOwner(), Lifecycle.State.STARTED);
            ErrorReporter.prepareView(rootView);

            // Clicks on the root view, outside the option rows, go to ClickDispatcher3 with code
            // 18.
            rootView.setOnClickListener(new ClickDispatcher3(this, 18));

            DebtRecord debtItem;
            {
                // open the database (the trial version uses its own file)
                Context applicationContext = hostActivity.getApplicationContext();
                // Same trial-or-preferences database selection as the other pages.
                SQLiteDatabase db = (!AppContext.isTrialMode
                        ? new BudgetDbHelper(applicationContext, AppContext.appPrefs.getDatabaseName(hostActivity))
                        : new BudgetDbHelper(applicationContext, "fast_budget_trial_database.db")).getWritableDatabase();

                // execute database query
                ArrayList<DebtRecord> resultArray = BudgetDatabase.readDebts(db.query("debts", null,
                        StringUtils.appendInt(debtId, "_id = "), null, null, null, null));

                // check if value has been found
                debtItem = resultArray.isEmpty() ? null : resultArray.get(0);

                // close database if open
                if (db != null && db.isOpen()) {
                    db.close();
                }
            }

            // A missing row closes the page instead of showing options for a debt that no longer
            // exists.
            if (debtItem == null) {
                hostActivity.getSupportFragmentManager().popBackStack();
                return;
            }

            String debtDetails = debtItem.notes;
            int debtType = debtItem.type;

            // set debt title
            {
                TextView options = rootView.findViewById(R.id.textview_debt_options_title);
                options.setText(String.join("", hostActivity.getString(R.string.options), " - ", hostActivity.getString(debtType == 0 ? R.string.debt : R.string.credit)));

                TextView debtDetailsTV = rootView.findViewById(R.id.textview_debt_options_from_to);
                debtDetailsTV.setText(BudgetAppUtils.getDebtTitle(hostActivity, debtType, debtItem.fromTo));
            }

            // archive state: 2 => archived, 0 => still to repay, 1 => repaid
            double residualAmount = debtItem.value - debtItem.repaidAmount;
            int debtArchiveType;
            // Archive state: a negative position means archived (2), a positive residual means
            // still owed (0), otherwise repaid (1). Example: value 100 and repaid 100 give
            // residual 0, state 1.
            if (debtItem.position < 0) {
                debtArchiveType = 2;
            } else if (residualAmount > 0.0) {
                debtArchiveType = 0;
            } else {
                debtArchiveType = 1;
            }

            // add notes (if not empty)
            if (!TextUtils.isEmpty(debtDetails)) {
                TextView debtNotes = rootView.findViewById(R.id.textview_debt_options_notes);
                debtNotes.setText(debtDetails);
                debtNotes.setMovementMethod(new ScrollingMovementMethod());
            }
            else rootView.findViewById(R.id.textview_debt_options_notes).setVisibility(View.GONE);

            // archive/restore option
            {
                LinearLayout archiveLayout = rootView.findViewById(R.id.linearlayout_debt_options_archive);
                // A debt still owed gets no archive row at all, so only repaid or archived debts
                // can be archived or restored.
                if (debtArchiveType == 0) { // debt still to repay => it can't be archived
                    archiveLayout.setVisibility(View.GONE);
                } else {
                    // For an archived debt the row reads restore, and the icon is rotated 180
                    // degrees.
                    if (debtArchiveType == 2) { // debt is archived
                        ((TextView) archiveLayout.findViewById(R.id.textview_debt_options_archive))
                                .setText(hostActivity.getString(R.string.restore));

                        // rotate the archive icon so that it shows restore
                        rootView.findViewById(R.id.imageview_debt_options_archive).setRotation(180.0F);
                    }

                    // ClickHandler receives the archive state, 1 or 2 here, so one row can either
                    // archive or restore.
                    archiveLayout.setOnClickListener(new ClickHandler(this, debtArchiveType, 1));
                }
            }
            // edit option
            {
                LinearLayout editLayout = rootView.findViewById(R.id.linearlayout_debt_options_edit);
                ((TextView) editLayout.findViewById(R.id.textview_debt_options_edit))
                        .setText(hostActivity.getString(
                                debtType == 0 ? R.string.edit_debt : R.string.edit_credit));

                // Edit and delete share DebtClickListener with the loaded DebtRecord; code 0 is
                // edit and code 1 is delete.
                editLayout.setOnClickListener(new DebtClickListener(this, debtItem, 0));
            }
            // delete option
            {
                LinearLayout deleteLayout = rootView.findViewById(R.id.linearlayout_debt_options_delete);
                ((TextView) deleteLayout.findViewById(R.id.textview_debt_options_delete))
                        .setText(hostActivity.getString(
                                debtType == 0 ? R.string.delete_debt : R.string.delete_credit));

                deleteLayout.setOnClickListener(new DebtClickListener(this, debtItem, 1));
            }
        }

    }

    /**
     * Confirmation page for deleting one debt. It shows the debt's name and value and wires the
     * cancel and delete buttons to DebtDeleteClickListener.
     */
    public static class DebtDeleteFragment extends Fragment {
        public AppCompatActivity hostActivity;
        public View rootView;
        public int debtId;
        public int debtType;

        @Override
        public final View onCreateView(LayoutInflater layoutInflater, ViewGroup container, Bundle savedInstanceState) {
            hostActivity = ((AppCompatActivity) requireActivity());

            // Get getArguments()
            debtId = getArguments().getInt("com.valrotor.easybudget.ID", 0);
            // The type is read from VARIABLE_1 here, not from EI as the other pages do.
            debtType = getArguments().getInt("com.valrotor.easybudget.VARIABLE_1", 0);
            // The theme comes from VARIABLE_5, default 3; the toolbar below uses the preference
            // value instead.
            int visibilityCode = getArguments().getInt("com.valrotor.easybudget.VARIABLE_5", 3);

            return ThemeHelper.inflateThemed(hostActivity, R.layout.fragment_confirmation,
                    layoutInflater, container,
                    visibilityCode);
        }

        /**
         * Initializes each view from xml file and attach listeners (such as click listeners) to buttons, texts, etc..<br>
         */
        @Override
        public final void onViewCreated(View view, Bundle savedInstanceState) {
            rootView = view;

            int visibilityCode = AppContext.appPrefs.getSharedPreferences(hostActivity).getInt("debts_page_theme_color", 3);

            MainActivity.drawerController.setDrawerIndicatorEnabled(false);
            Toolbar toolbar = hostActivity.findViewById(R.id.toolbar);
            new ThemeHelper(hostActivity, 1).styleToolbar(toolbar, visibilityCode, -1);

            DebtDeleteMenuProvider menuProvider = new DebtDeleteMenuProvider();
            requireActivity().addMenuProvider(menuProvider, getViewLifecycleOwner(), Lifecycle.State.STARTED);
            ErrorReporter.prepareView(rootView);

            // The delete button's listener is attached at the end. findViewById on the button with
            // its own id returns the button itself.
            Button deleteButton = ((Button) rootView.findViewById(R.id.button_confirmation_positive_button));

            // add listener to cancel button
            {
                ((Button) rootView.findViewById(R.id.button_confirmation_negative_button)).setOnClickListener(
                        new DebtDeleteClickListener(this, 0));
            }

            // Get currency and accountName
            String currency;
            String accountName;
            DebtRecord debtItem;
            {
                BudgetDatabase budgetDatabase = new BudgetDatabase(hostActivity);
                budgetDatabase.openWritableDatabase();

                // The debt, its account and that account's currency are read while the database is
                // open, before close().
                debtItem = budgetDatabase.getDebtById(debtId);
                accountName = debtItem.account;
                String debtTitle = debtItem.fromTo;
                currency = budgetDatabase.getCurrency(accountName);

                budgetDatabase.close();

                // Set title
                {
                    TextView textView = rootView.findViewById(R.id.textview_confirmation_title);
                    textView.setText(
                            hostActivity.getString(
                                    debtType == 0 ? R.string.delete_debt : R.string.delete_credit));
                    // set text color to red
                    textView.setTextColor(hostActivity.getColor(R.color.red_text_color));
                }

                // Set description text
                {
                    // Type 0 uses the "to" label and any other type the "from" label. Example:
                    // "<to label> <name>", a line break, then "<Value>: <amount>", all after the
                    // "transactions won't be removed" text and a blank line.
                    String description = debtItem.type == 0 ?
                            StringUtils.concat(hostActivity.getString(R.string.to_colon), " ", debtTitle) :
                            StringUtils.concat(hostActivity.getString(R.string.from_colon), " ", debtTitle);
                    String valueLabel = hostActivity.getString(R.string.value);
                    String formattedValue = CurrencyFormatter.formatForCurrency(hostActivity, currency, debtItem.value);
                    description = StringUtils.concat(
                            hostActivity.getString(R.string.transactions_wont_be_removed),
                            "\n\n",
                            StringUtils.join5(description, "\n", valueLabel, ": ", formattedValue));
                    ((TextView) rootView.findViewById(R.id.textview_confirmation_description)).setText(description);
                }
            }

            // add listener to delete button
            deleteButton.findViewById(R.id.button_confirmation_positive_button)
                    .setOnClickListener(new DebtDeleteClickListener(this, 1));
        }

    }

    /**
     * Create-or-edit form for a debt or credit. Its fields hold the values being edited, so the
     * form survives rotation, and its setters keep those fields and the matching views in step.
     */
    public static class DebtNewFragment extends Fragment {
        /**
         * Type 0 themes the form with 0 and any other type with 4, chosen in onCreateView.
         */
        public int themeColor;
        /**
         * 0 or less means a new debt; a positive id means an existing row is being edited.
         */
        public int debtId;
        public int debtType;
        public double value;
        public double repaidAmount;
        /**
         * Debt date in epoch milliseconds; 0 is replaced by now in onViewCreated.
         */
        public long date;
        /**
         * Payback date in epoch milliseconds; 0 is replaced by one month from now in
         * onViewCreated.
         */
        public long paybackDate;
        /**
         * Account name; empty until loaded, restored, picked, or chosen automatically when exactly
         * one account or card exists.
         */
        public String account;
        public String fromTo;
        public String notes;
        public View rootView;
        public AppCompatActivity hostActivity;

        /**
         * Hides the soft keyboard and the custom keyboards of the amount fields.
         */
        public static void hideKeyboards(Context context, View view) {
            // The cast requires the context to be an Activity; the soft keyboard is hidden only if
            // some view has focus.
            View currentFocus = ((Activity) context).getCurrentFocus();
            if (currentFocus != null) {
                ((InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE)).hideSoftInputFromWindow(currentFocus.getWindowToken(),
                        InputMethodManager.HIDE_NOT_ALWAYS);
            }
            CurrencyFormattedEditText valueTV = view.findViewById(R.id.customedittext_debts_new_value);
            if (valueTV != null) {
                // The value field's custom keyboard is closed unconditionally, while the repaid
                // field's keyboard is closed only when it reports keyboardOpen.
                valueTV.closeKeyboard();
            }
            CurrencyFormattedEditText repaidAmountTV = view.findViewById(R.id.customedittext_debts_repaid_amount);
            if (repaidAmountTV != null && repaidAmountTV.keyboardOpen) {
                repaidAmountTV.closeKeyboard();
            }
        }

        @Override
        public final View onCreateView(LayoutInflater layoutInflater, ViewGroup container, Bundle savedInstanceState) {
            hostActivity = ((AppCompatActivity) requireActivity());

            // get id (used if fragment type is edit)
            debtType = getArguments().getInt("com.valrotor.easybudget.EI", 0);
            // No ID argument reads as 0, which puts the form in create mode.
            debtId = getArguments().getInt("com.valrotor.easybudget.ID", 0);

            // Restore variables (used if fragment is being re-initialized (not created))
            if (savedInstanceState != null) {
                // Saved state wins over the database, so values already in the form survive
                // rotation without the row being reloaded.
                value = savedInstanceState.getDouble("com.valrotor.easybudget.VALUE", 0.0);
                repaidAmount = savedInstanceState.getDouble("com.valrotor.easybudget.VARIABLE_3", 0.0);
                account = savedInstanceState.getString("com.valrotor.easybudget.ACCOUNT", "");
                date = savedInstanceState.getLong("com.valrotor.easybudget.DATE", 0L);
                paybackDate = savedInstanceState.getLong("com.valrotor.easybudget.VARIABLE_2", 0L);
                fromTo = savedInstanceState.getString("com.valrotor.easybudget.FROM_TO", "");
                notes = savedInstanceState.getString("com.valrotor.easybudget.NOTES", "");
            } else if (debtId > 0) { // editing an existing debt
                // Only in edit mode without saved state is the row read from the database.
                DebtRecord debtItem;
                {
                    // open the database (the trial version uses its own file)
                    Context applicationContext = hostActivity.getApplicationContext();
                    SQLiteDatabase db = (!AppContext.isTrialMode
                            ? new BudgetDbHelper(applicationContext, AppContext.appPrefs.getDatabaseName(hostActivity))
                            : new BudgetDbHelper(applicationContext, "fast_budget_trial_database.db")).getWritableDatabase();

                    // execute database query
                    ArrayList<DebtRecord> resultArray = BudgetDatabase.readDebts(db.query("debts", null,
                            StringUtils.appendInt(debtId, "_id = "), null, null, null, null));

                    debtItem = resultArray.isEmpty() ? null : resultArray.get(0);

                    // close database if open
                    if (db != null && db.isOpen()) {
                        db.close();
                    }
                }

                // The stored type replaces the EI argument, so the theme and labels follow the row
                // itself.
                debtType = debtItem.type;
                value = debtItem.value;
                repaidAmount = debtItem.repaidAmount;
                account = debtItem.account;
                date = debtItem.date;
                paybackDate = debtItem.paybackDate;
                fromTo = debtItem.fromTo;
                notes = debtItem.notes;
            }

            // The theme is chosen after the type may have been replaced from the database; tablets
            // then get the container layout, phones the plain one.
            themeColor = debtType == 0 ? 0 : 4;

            // Get appropriate fragment layout based on device type
            return AppContext.isTablet(hostActivity) ? ThemeHelper.inflateThemed(hostActivity, R.layout.fragment_debt_new_t_container,
                    layoutInflater, container,
                    themeColor)
                    : ThemeHelper.inflateThemed(hostActivity, R.layout.fragment_debt_new,
                    layoutInflater, container,
                    themeColor);
        }

        /**
         * Save all temporary data not yet added while closing fragment (e.g.: while changing app orientation)
         */
        @Override
        public final void onSaveInstanceState(Bundle outState) {
            // A non-empty fromTo is kept as it is; only when it is empty is the trimmed text of
            // the from/to field read.
            fromTo = !TextUtils.isEmpty(fromTo) ?
                    fromTo :
                    ((AutoCompleteTextView) rootView.findViewById(R.id.autocompletetextview_debt_new_from_to)).getText().toString().trim();
            // Notes are always re-read from their field, trimmed, before saving.
            notes = ((EditText) rootView.findViewById(R.id.edittext_debts_new_notes)).getText().toString().trim();

            // The type is saved under VARIABLE_1, but onCreateView takes debtType from the EI
            // argument and then from the database, never from this key.
            outState.putInt("com.valrotor.easybudget.VARIABLE_1", debtType);
            outState.putDouble("com.valrotor.easybudget.VALUE", value);
            outState.putDouble("com.valrotor.easybudget.VARIABLE_3", repaidAmount);
            outState.putString("com.valrotor.easybudget.ACCOUNT", account);
            outState.putLong("com.valrotor.easybudget.DATE", date);
            outState.putLong("com.valrotor.easybudget.VARIABLE_2", paybackDate);
            outState.putString("com.valrotor.easybudget.FROM_TO", fromTo);
            outState.putString("com.valrotor.easybudget.NOTES", notes);
        }

        /**
         * Initializes each view from xml file and attach listeners (such as click listeners) to buttons, texts, etc..<br>
         */
        @Override
        public final void onViewCreated(View view, Bundle savedInstanceState) {
            rootView = view;
            Toolbar toolbar;
            {
                // Phones use the activity toolbar; tablets size the modal card and use the form's
                // own toolbar.
                if (!AppContext.isTablet(hostActivity))
                    toolbar = hostActivity.findViewById(R.id.toolbar);
                else {
                    LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) ((CardView) rootView.findViewById(R.id.cardview_modal_debt_new)).getLayoutParams();
                    int widthPixels = getResources().getDisplayMetrics().widthPixels;

                    if (hostActivity.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
                        if (!AppContext.isTablet10Inches(hostActivity)) {
                            // Landscape tablets below 10 inches use two thirds of the width,
                            // 10-inch tablets half. Example: 2560 px gives 1706 px or 1280 px.
                            layoutParams.width = widthPixels * 2 / 3;
                        }
                        else layoutParams.width = widthPixels / 2;
                    } else {
                        // Portrait tablets get margins from AppUtils values, the bottom one
                        // doubled, and four fifths of the width. Example: 1200 * 4 / 5 = 960 px.
                        layoutParams.topMargin = AppUtils.adsConsentCountM;
                        layoutParams.bottomMargin = AppUtils.adsConsentCountL * 2;
                        layoutParams.width = widthPixels * 4 / 5;
                    }

                    // Tablets use the toolbar inside the form layout, so the activity toolbar is
                    // left unchanged.
                    toolbar = rootView.findViewById(R.id.toolbar_debt_new);
                }
            }
            ViewGroup scrollView = rootView.findViewById(R.id.scrollview_debt_new);

            if (AppContext.isTablet(hostActivity)) {
                FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) scrollView.getChildAt(0).getLayoutParams();
                // The content inside the scroll view gets equal left and right margins of four
                // times AppUtils.adsConsentCountK.
                int sideMargin = AppUtils.adsConsentCountK * 4;

                layoutParams.leftMargin = sideMargin;
                layoutParams.rightMargin = sideMargin;
            }

            int visibilityCode = AppContext.appPrefs.getSharedPreferences(hostActivity).getInt("debts_page_theme_color", 3);

            // set toolbar title
            {
                // A debtId of 0 or less gives a "new" title, a positive one an "edit" title, in
                // both cases chosen by the type.
                if (debtId <= 0) {
                    toolbar.setTitle(hostActivity.getString(debtType == 0 ? R.string.new_debt : R.string.new_credit));
                } else {
                    toolbar.setTitle(hostActivity.getString(debtType == 0 ? R.string.edit_debt : R.string.edit_credit));
                }
            }

            // Smartphone
            if (!AppContext.isTablet(hostActivity)) {
                // On phones the drawer toggle is switched off and the activity toolbar is styled
                // with the form's theme.
                MainActivity.drawerController.setDrawerIndicatorEnabled(false);
                new ThemeHelper(hostActivity, 1).styleToolbar(toolbar, themeColor, 0);
            }
            // Tablet
            else {
                toolbar.setNavigationIcon(hostActivity.getDrawable(R.drawable.baseline_arrow_back_white_24));
                // On tablets the form's toolbar gets a back arrow whose clicks go to
                // DebtNewClickListener with code 1.
                toolbar.setNavigationOnClickListener(new DebtNewClickListener(this, 1));
                new ThemeHelper(hostActivity, 1).styleToolbar(toolbar, themeColor, -1);
            }

            DebtNewMenuProvider menuProvider = new DebtNewMenuProvider();
            requireActivity().addMenuProvider(menuProvider, getViewLifecycleOwner(), Lifecycle.State.STARTED);

            ErrorReporter.prepareView(rootView);

            // set "create associated transaction" text
            if (debtId <= 0) {
                // Only new debts show the switch. Its text names the linked entry: income for type
                // 0, expense otherwise, e.g. "<label> (<income>)".
                SwitchMaterial switchMaterial = rootView.findViewById(R.id.switch_debts_new_create_associated_transaction);
                String text = hostActivity.getString(R.string.create_associated_transaction);
                text += " (" +
                        hostActivity.getString(debtType == 0 ? R.string.income_s : R.string.expense_s) +
                        ")";
                switchMaterial.setText(text);
            } else
                rootView.findViewById(R.id.switch_debts_new_create_associated_transaction).setVisibility(View.GONE);

            String currencyWasteBasket;
            {
                BudgetDatabase budgetDatabase = new BudgetDatabase(hostActivity);
                budgetDatabase.openWritableDatabase();

                // A known account supplies the currency used to set up both amount fields.
                if (!TextUtils.isEmpty(account)) {
                    currencyWasteBasket = budgetDatabase.getCurrency(account);
                } else {
                    // with a single account, select it by default
                    int nOfAccounts = budgetDatabase.countAccounts(false);
                    // Exactly one account or card in total selects it by default. Example: one
                    // account and no cards picks it; two accounts pick none.
                    if (budgetDatabase.countCreditCards(false) + nOfAccounts == 1) {
                        try {
                            // Any failure is swallowed, and account stays as it was, with no
                            // default chosen.
                            account = ((AccountData) budgetDatabase.getAccounts(false, true).get(0)).name;
                        } catch (Exception e) {
                            // keep no default account
                        }
                    }
                    currencyWasteBasket = AppUtils2.appInstallId;
                }

                budgetDatabase.close();
            }
            // set value TextView
            final CurrencyFormattedEditText valueTV;
            {
                // The current time in the label makes it differ from earlier setups of this field.
                String currentLabel = "FB-ND-" + System.currentTimeMillis();
                valueTV = rootView.findViewById(R.id.customedittext_debts_new_value);
                valueTV.setup(hostActivity, null, currentLabel,
                        themeColor, currencyWasteBasket,
                        (TextInputLayout) rootView.findViewById(R.id.textinputlayout_debts_new_value));
            }
            final CurrencyFormattedEditText repaidAmountTV;
            // set repaid amount TextView
            {
                String currentLabel = "FB-NB2-" + System.currentTimeMillis();
                repaidAmountTV = rootView.findViewById(R.id.customedittext_debts_repaid_amount);
                repaidAmountTV.setup(hostActivity, null, currentLabel,
                        themeColor, currencyWasteBasket,
                        (TextInputLayout) rootView.findViewById(R.id.textinputlayout_debts_repaid_amount));
            }

            // editing an existing debt: load value and repaid amount
            if (debtId != 0) {
                // Edit mode loads both stored amounts. Create mode sets only the repaid field to
                // 0, and the value field keeps what setup gave it.
                valueTV.setValue(value);
                repaidAmountTV.setValue(repaidAmount);
            } else
                repaidAmountTV.setValue(0.0);
            // set account TextView
            {
                TextView accountTV = rootView.findViewById(R.id.textview_debt_new_account);
                // setAccount also updates the associated-transaction switch and, when enabled in
                // preferences, the currency of both amount fields.
                if (!TextUtils.isEmpty(account)) setAccount(account);
                accountTV.setOnClickListener(new DebtNewClickListener(this, 0));
            }

            Calendar calendar = Calendar.getInstance();
            // set date TextView
            {
                TextView titleTV = rootView.findViewById(R.id.textview_debt_new_date_text);
                titleTV.setText(String.join("", hostActivity.getString(R.string.date), ":"));

                TextView date_ = rootView.findViewById(R.id.textview_debt_new_date);
                // A date of 0, in a new form with no saved state, becomes the current time.
                if (date == 0L) {
                    date = calendar.getTimeInMillis();
                }
                date_.setText(DateFormatHelper.formatDate(hostActivity, date));

                // set layout params if tablet
                if (AppContext.isTablet(hostActivity)) {
                    date_.setLayoutParams(new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1.0F));
                }
                // Listener codes on this form: 0 account, 1 tablet back arrow, 2 date, 3 payback
                // date, 4 back button, 5 save button.
                date_.setOnClickListener(new DebtNewClickListener(this, 2));
            }

            // set payback date TextView
            {
                TextView date_ = rootView.findViewById(R.id.textview_debt_new_payback_date);
                if (paybackDate == 0L) {
                    // set default payback date to one month later
                    calendar.add(Calendar.MONTH, 1);
                    // calendar still holds now, so the default payback is one month ahead. A day
                    // missing from the next month, such as the 31st, falls back to that month's
                    // last day.
                    this.paybackDate = calendar.getTimeInMillis();
                }
                date_.setText(DateFormatHelper.formatDate(hostActivity, this.paybackDate));

                // set layout params if tablet
                if (AppContext.isTablet(hostActivity)) {
                    date_.setLayoutParams(new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1.0F));
                }
                date_.setOnClickListener(new DebtNewClickListener(this, 3));
            }

            // set from to hint and autocompleteTextView default value based on type of debt
            {
                // The hint is the "from" label for type 0 and the "to" label otherwise, with the
                // colon removed.
                if (debtType == 0)
                    ((TextInputLayout) rootView.findViewById(R.id.textinputlayout_debts_new_from_to))
                            .setHint(hostActivity.getString(R.string.from_colon).replace(":", ""));
                else // debt entry is credit
                    ((TextInputLayout) rootView.findViewById(R.id.textinputlayout_debts_new_from_to))
                            .setHint(hostActivity.getString(R.string.to_colon).replace(":", ""));
                if (!TextUtils.isEmpty(fromTo))
                    ((AutoCompleteTextView) rootView.findViewById(R.id.autocompletetextview_debt_new_from_to)).setText(fromTo);
            }

            // set notes hint
            {
                ((TextInputLayout) rootView.findViewById(R.id.textinputlayout_debts_new_notes))
                        .setHint(hostActivity.getString(R.string.notes).replace(":", ""));
                if (!TextUtils.isEmpty(notes))
                    ((EditText) rootView.findViewById(R.id.edittext_debts_new_notes)).setText(notes);
            }

            // set from/to autocomplete textview
            {
                AutoCompleteTextView autocompleteTextView = rootView.findViewById(R.id.autocompletetextview_debt_new_from_to);

                BudgetDatabase budgetDatabase = new BudgetDatabase(hostActivity);
                budgetDatabase.openWritableDatabase();

                // Suggestions come from the from_or_to column returned by
                // queryFromOrToSuggestions(2, true).
                Cursor result = budgetDatabase.queryFromOrToSuggestions(2, true);

                // The finally block closes the cursor even if reading throws; the database is
                // closed after it.
                try {
                    if (result.moveToFirst()) {
                        // set autocompleteTextView items
                        int columnIndexResult = result.getColumnIndexOrThrow("from_or_to");
                        String[] adviseArray = new String[result.getCount()];
                        int counter = 0;
                        do {
                            adviseArray[counter++] = result.getString(columnIndexResult);
                        } while (result.moveToNext());

                        ArrayAdapter<String> adapter = new ArrayAdapter<>
                                (hostActivity, android.R.layout.simple_dropdown_item_1line, adviseArray);
                        autocompleteTextView.setAdapter(adapter);
                        autocompleteTextView.setThreshold(1);
                        autocompleteTextView.setDropDownWidth(-2);
                    }
                } finally {
                    if (result != null) {
                        result.close();
                    }
                }

                budgetDatabase.close();

                // Item clicks, focus changes and editor actions of the from/to field each go to
                // their own dispatcher, with codes 2, 3 and 1.
                autocompleteTextView.setOnItemClickListener(new ItemClickDispatcher(this, 2));
                autocompleteTextView.setOnFocusChangeListener(new FocusChangeDispatcher(this, 3));
                autocompleteTextView.setOnEditorActionListener(new EditorActionDispatcher(autocompleteTextView, 1));
            }

            // calculator icon of the value field
            {
                ImageView calculatorIconIV = rootView.findViewById(R.id.imageview_debts_new_value_calculator);
                // credits use the income icon
                if (debtType == 1) {
                    calculatorIconIV.setImageDrawable(hostActivity.getDrawable(R.drawable.ic_button_calculator_income));
                }
                // The value calculator goes through ClickDispatcher2 with code 21 and the value
                // field.
                calculatorIconIV.setOnClickListener(new ClickDispatcher2(21, this, valueTV));
            }

            // calculator icon of the repaid amount field
            {
                ImageView calculatorIconIV = rootView.findViewById(R.id.imageview_debts_new_value_calculator_repaid_amount);
                // credits use the income icon
                if (debtType == 1) {
                    calculatorIconIV.setImageDrawable(hostActivity.getDrawable(R.drawable.ic_button_calculator_income));
                }
                // The repaid calculator goes through BudgetActionClickListener with the repaid
                // field, visibilityCode and code 2.
                calculatorIconIV.setOnClickListener(new BudgetActionClickListener(this, repaidAmountTV, visibilityCode, 2));
            }

            {
                // set back button
                rootView.findViewById(R.id.button_debts_new_back).setOnClickListener(new DebtNewClickListener(this, 4));
                // set save button
                rootView.findViewById(R.id.button_debts_new_save).setOnClickListener(new DebtNewClickListener(this, 5));
            }
        }

        /**
         * Open date picker to change debt date or payback date based on datePickerType:
         * 0 => debt date, otherwise payback date.
         */
        public final void showDatePicker(int datePickerType) {
            // Workaround to avoid double click on button if user clicks on buttons too fast
            if (SystemClock.elapsedRealtime() - lastClickTime < 300L) {
                // Same static 300 ms double-tap guard as openNewDebt, so rapid taps across pages
                // also count.
                return;
            }
            lastClickTime = SystemClock.elapsedRealtime();

            // The debt date picker opens with no range limits, and its result goes to
            // LongValueSetter with picker type 0.
            if (datePickerType == 0) {
                ErrorReporter.showDatePicker(hostActivity,
                        date,
                        themeColor,
                        new LongValueSetter(this, datePickerType, 0));
                return;
            }

            long currentPickerDate = paybackDate;
            // the selectable range starts on the first day of the earliest allowed month ...
            Calendar finalDate = TextFormatter.calendarWith(Calendar.YEAR, 2000, Calendar.MONTH, 1);
            // The lower limit is built from YEAR 2000 and MONTH field 1 with the day set to 1;
            // picks before it are disabled.
            finalDate.set(Calendar.DATE, 1);
            long disableBeforeDate = finalDate.getTimeInMillis();

            // ... and ends on December 31, 50 years from now
            finalDate.setTimeInMillis(System.currentTimeMillis());
            // The upper limit is December 31 of the year 50 years after the current one, at the
            // current time of day.
            finalDate.add(Calendar.YEAR, 50);
            finalDate.set(Calendar.MONTH, Calendar.DECEMBER);
            finalDate.set(Calendar.DATE, 31);
            long disableAfterDate = finalDate.getTimeInMillis();

            // The payback picker opens on the current payback date within both limits, and its
            // result goes to LongValueSetter with code 1.
            ErrorReporter.showDatePicker(hostActivity,
                    currentPickerDate,
                    disableBeforeDate,
                    disableAfterDate,
                    themeColor,
                    new LongValueSetter(this, datePickerType, 1));
        }

        /**
         * Set debt paid amount
         */
        public final void setRepaidAmount(double value) {
            // The field and the view are updated together, so onSaveInstanceState saves what the
            // user sees.
            this.repaidAmount = value;

            final CurrencyFormattedEditText amountTV = rootView.findViewById(R.id.customedittext_debts_repaid_amount);
            amountTV.setValue(repaidAmount);
        }

        /**
         * Set debt amount
         */
        public final void setDebtValue(double value) {
            // Like setRepaidAmount: the value field stays equal to what the view shows, and that
            // is what gets saved on rotation.
            this.value = value;

            final CurrencyFormattedEditText valueTV = rootView.findViewById(R.id.customedittext_debts_new_value);
            valueTV.setValue(this.value);
        }

        /**
         * Set debt account
         */
        public final void setAccount(String accountName) {
            // Empty names are ignored, so an already chosen account is never cleared here.
            if (TextUtils.isEmpty(accountName)) {
                return;
            }

            this.account = accountName;

            final TextView accountTV = rootView.findViewById(R.id.textview_debt_new_account);
            accountTV.setText(this.account);
            accountTV.setTextColor(ThemeHelper.getPrimaryTextColor(hostActivity));

            BudgetDatabase budgetDatabase = new BudgetDatabase(hostActivity);
            budgetDatabase.openWritableDatabase();

            // disable create associated transaction switch for virtual accounts
            {
                SwitchMaterial createAssociatedTransaction = rootView.findViewById(R.id.switch_debts_new_create_associated_transaction);

                AccountData accountData = budgetDatabase.getAccountByName(this.account);
                // A bank-synced account unchecks and disables the associated-transaction switch.
                // Any other account, or one not found, re-enables it.
                if (accountData != null && accountData.isBankSynced()) {
                    createAssociatedTransaction.setChecked(false);
                    createAssociatedTransaction.setEnabled(false);
                    createAssociatedTransaction.setTextColor(ThemeHelper.getSecondaryTextColor(hostActivity));
                } else {
                    createAssociatedTransaction.setEnabled(true);
                    createAssociatedTransaction.setTextColor(ThemeHelper.getPrimaryTextColor(hostActivity));
                }
            }

            // use the account currency when accounts may have different currencies
            if (AppContext.appPrefs.getSharedPreferences(hostActivity).getBoolean("accounts_with_different_currency", false)) {
                // Only with different-currency accounts enabled are both amount fields switched to
                // this account's currency; otherwise they keep the one given at setup.
                String currency = budgetDatabase.getCurrency(this.account);

                final CurrencyFormattedEditText valueTV = rootView.findViewById(R.id.customedittext_debts_new_value);
                valueTV.setCurrency(currency);

                {
                    final CurrencyFormattedEditText amountTV = rootView.findViewById(R.id.customedittext_debts_repaid_amount);
                    amountTV.setCurrency(currency);
                }
            }

            // Closed after both the account lookup and the currency lookup, which need the open
            // connection.
            budgetDatabase.close();
        }

        /**
         * @param datePickerState 0 to set the debt date, otherwise the payback date
         * @param dateSelected the date to set
         */
        public final void applyPickedDate(int datePickerState, long dateSelected) {
            TextView view;

            if (datePickerState == 0) {
                // The debt date is stored exactly as picked, with no change to its time of day.
                this.date = dateSelected;
                view = rootView.findViewById(R.id.textview_debt_new_date);
                view.setText(DateFormatHelper.formatDate(hostActivity, date));
            } else {
                // Set paybackDate time to 12:00
                Calendar calendar = Calendar.getInstance();
                calendar.setTimeInMillis(dateSelected);
                // The payback time is fixed at 12:00:00.000; the helper is given second 0 and
                // millisecond 0. Example: any time picked on a day becomes noon of that day.
                calendar.set(Calendar.HOUR_OF_DAY, 12);
                calendar.set(Calendar.MINUTE, 0);

                this.paybackDate = TextFormatter.setAndGetMillis(calendar, Calendar.SECOND, 0, Calendar.MILLISECOND, 0);
                view = rootView.findViewById(R.id.textview_debt_new_payback_date);
                view.setText(DateFormatHelper.formatDate(hostActivity, this.paybackDate));
            }

            // Whichever date changed is shown in the primary text color.
            view.setTextColor(ThemeHelper.getPrimaryTextColor(hostActivity));
        }
    }
}
