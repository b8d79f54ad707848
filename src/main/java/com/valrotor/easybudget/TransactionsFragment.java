/*
 * Shows a paged list of transactions for one of several screens picked by the static type code:
 * all transactions, one account or card, a budget, a summary, chart drill-downs, or a debt. It
 * also holds two nested fragments, one that sets list filter options and one that builds a
 * transaction search. onCreateView copies arguments, saved state and preferences into fields and
 * statics. onViewCreated then builds the header, the add-button menu, the tutorial and the banner,
 * and reaches setupList directly or through setupPeriodHeader and updatePeriod. Period navigation
 * changes the static dateOffset and rebuilds the list. Statics such as transactionType,
 * periodShown, dateOffset and lastClickTime outlive each instance and are read by the nested
 * fragments, so the list type shown last decides which preference keys they use.
 */
package com.valrotor.easybudget;

import androidx.appcompat.app.AppCompatActivity;

import unnamed.BudgetDbHelper;
import android.util.Log;
import unnamed.DateRange;
import androidx.window.layout.WindowMetricsCalculator;
import androidx.paging.PagedList;
import androidx.paging.LivePagedListBuilder;
import unnamed.DebtRecord;
import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LiveData;
import com.google.android.material.snackbar.Snackbar;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.Fragment;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.SystemClock;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.ArrayAdapter;
import android.widget.AutoCompleteTextView;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Space;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.valrotor.easybudget.util.customKeyboardAndEditText.CurrencyFormattedEditText;
import com.google.android.material.chip.Chip;
import com.google.android.material.slider.RangeSlider;
import com.google.android.material.textfield.TextInputLayout;

import java.time.Instant;
import java.time.ZoneId;
import java.time.ZonedDateTime;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.Locale;
import java.util.Random;

import unnamed.AccountData;
import unnamed.PeriodBoundsCalculator;
import unnamed.Analytics;
import unnamed.AppFlags;
import unnamed.AppUtils;
import unnamed.AppUtils2;
import com.google.android.libraries.ads.mobile.sdk.banner.AdView;
import unnamed.BudgetAppUtils;
import unnamed.BudgetData;
import unnamed.BudgetDatabase;
import unnamed.BundleUtils;
import unnamed.CategoryUtils;
import unnamed.CreditCard;
import unnamed.DateChangeListener;
import unnamed.DateFormatHelper;
import unnamed.DisplayPrefs;
import androidx.recyclerview.widget.DividerItemDecoration;
import unnamed.FilterApplyClickListener;
import unnamed.ItemListFragment;
import unnamed.NativeAdPreloader;
import unnamed.NetworkUtils;
import unnamed.QueryWrapper;
import unnamed.RangeSliderBinder;
import unnamed.RecyclerSwipeCallback;
import unnamed.SearchClickListener;
import unnamed.SwipeTouchListener;
import unnamed.TaggedHolder;
import unnamed.TransactionListItem;
import unnamed.TextFormatter;
import unnamed.EditorActionListener;
import unnamed.ThemeHelper;
import unnamed.ToolbarActionListener;
import unnamed.TransactionDiffCallback;
import unnamed.TransactionListCallback;
import unnamed.TransactionListDataSource;
import unnamed.TransactionListLoader;
import unnamed.BaseTutorial;
import unnamed.ShowcaseLayout;
import unnamed.TutorialClickListener;
import unnamed.ValueFocusListener;
import unnamed.ValueCallback;
import unnamed.ErrorReporter;
import unnamed.StringUtils;

public class TransactionsFragment extends Fragment {
    /**
     * Number of periods away from the current one, counted in days, months or years by
     * periodShown, or in budget periods on the budget screen. 0 is the current period and negative
     * values are earlier ones. It is static, so it survives the fragment being recreated, and
     * onCreateView resets it to 0 only on a fresh start.
     */
    public static int dateOffset;
    /**
     * Shared debounce clock in SystemClock.elapsedRealtime milliseconds. openAddTransaction,
     * updatePeriod and the search fragment's handlers all read and write it, so a tap in one of
     * them also blocks a quick tap in another.
     */
    public static long lastClickTime;
    /**
     * Set in onPause and cleared at the start of setupList. restoreScrollPosition only rebuilds
     * the list itself while this is false, which leaves the rebuild to a later setupList call when
     * the fragment was paused.
     */
    public static boolean reloadPending;
    /**
     * Page size for the paged list, set by setupList to 30 or 50 and read by restoreScrollPosition
     * when it walks the loaded pages.
     */
    public static int pageSize;
    /**
     * List position used by setupList's reuse branch to size the first load so the saved position
     * is loaded at once. openAddTransaction and action 1 in restoreScrollPosition reset it to 0.
     */
    public static int anchorIndex;
    /**
     * Layout-manager state saved by restoreScrollPosition when no anchor position is worked out,
     * under key VARIABLE_1. It is cleared whenever an anchor position is set.
     */
    public static Bundle savedScrollState;
    /**
     * Screen kind read from EXTRA_TYPE: 0 all transactions, 2 one account or card, 6 budget, 7
     * summary, 8 and 9 chart drill-downs, 10 debts. Any other value takes the general-transactions
     * default branches.
     */
    public static int transactionType;
    public static int lastTransactionType;
    /**
     * Period unit for screens 0 and 2: 0 days, 1 months, any other value years. It matches the
     * index of the period spinner in the filter fragment and is reloaded from the
     * "transactions_page_period_shown" preference.
     */
    public static int periodShown = 2;
    public static final TransactionDiffCallback emptyPageConfig = new TransactionDiffCallback(0);
    /**
     * Holder of the open cursor and repository behind the list. setupList and onDestroyView close
     * both before they drop it.
     */
    public TransactionListDataSource cursorHolder;
    public unnamed.TransactionListAdapter pagedAdapter;
    /**
     * Divider used only on tablets. It is created once and removed before being added again, so
     * one RecyclerView never carries two copies.
     */
    public DividerItemDecoration itemDecoration;
    /**
     * Banner created when the ad roll picks promoState 2. onViewCreated attaches it to the bottom
     * container only while it has no parent.
     */
    public AdView bannerView;
    /**
     * Theme index read from the preference of the current screen, default 3. It styles the toolbar
     * and the inflated layout and, for values 5, 6, 7 and 9, tints the period arrows black.
     */
    public int themeColor;
    /** Where the last touch on the page went down (x), read by SwipeTouchListener. */
    public int pendingAction;
    /**
     * Start and end of the shown period in epoch milliseconds. They come from the arguments for
     * types 7, 8 and 9, or from the budget's period bounds in updatePeriod for type 6.
     */
    public long periodStart;
    public long periodEnd;
    /**
     * Account or card name. Several names joined by ":-:" mean a multi-account view: the code
     * replaces the separator with a comma for the title and passes no single account to the add
     * screen.
     */
    public String accountId;
    public String categoryName;
    /**
     * When false on chart screens (8 and 9), openAddTransaction does not pass the category on to
     * the add screen.
     */
    public boolean useCategoryFilter;
    public int selectedPosition;
    public View rootView;
    public AppCompatActivity hostActivity;
    public TransactionListLoader dataSourceFactory;
    public boolean hasMultipleCurrencies = false;
    public boolean isAccountScreen = true;
    public boolean hasBlockingLimit = false;
    /** Set while the account's list shows all its transactions, not only the current card or account period. */
    public boolean ignoreAccountPeriod = false;
    /**
     * 0 selects expenses and 1 income in the chart title. The default 2 gives an empty title when
     * no category is set. It is saved under EI by saveState.
     */
    public int transactionKind = 2;
    public boolean isFirstLoad = true;
    public int dateRangeMode = 0;
    public int scrollState = 0;
    public boolean isLoading = false;
    public boolean isDetached = false;
    public double minAmount = 0.0;
    public double maxAmount = 0.0;
    public String searchText = null;
    public String searchNotes = null;
    public String searchFromTo = null;
    public boolean isRtl = false;
    /**
     * True when the window is at least 1460 px high. Only then do account, budget and debt screens
     * keep the title row above the list.
     */
    public boolean isLargeScreen = true;
    public boolean hasPendingRefresh = false;
    public boolean hasSearchFilter = false;
    public boolean wasScrolled = false;
    public TutorialClickListener tutorialPrompt = null;
    /**
     * Holds state across onDestroyView and the next onCreateView of the same instance, as on
     * return from the back stack. onCreateView treats a non-empty bundle as a return and clears it
     * after reading.
     */
    public final Bundle stateBundle = new Bundle();
    /**
     * Cleared at the start of each setupList so that no cached holders from an earlier adapter are
     * reused.
     */
    public final HashMap viewHolderCache = new HashMap<>();
    /**
     * Ad state: 0 no ad, 1 native ads preloaded, 2 banner created.
     */
    public int promoState = 0;
    /**
     * The swipe callback handed to a new ItemTouchHelper at the end of setupList.
     */
    public final RecyclerSwipeCallback lifecycleObserver = new RecyclerSwipeCallback(this);
    /**
     * LiveData of the paged list currently observed. Kept so its observers can be removed before a
     * new one is observed.
     */
    private LiveData pagedListData;

    private void observePagedList(LiveData liveData, TransactionListCallback callback) {
        // Removing the old observers first means only the newest paged list feeds the adapter.
        // Without it, an earlier LiveData could still push pages into the list after a period
        // change.
        if (this.pagedListData != null) {
            this.pagedListData.removeObservers(this);
        }
        this.pagedListData = liveData;
        // Observes with the fragment as lifecycle owner, so updates arrive only while the fragment
        // is at least started.
        liveData.observe(this, callback);
    }

    @Override
    public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        this.hostActivity = (AppCompatActivity) getActivity();
        Bundle args = this.getArguments();

        // An empty stateBundle with no saved instance state means a fresh start: the type comes
        // from the arguments and the period goes back to the current one. Otherwise state is
        // restored, first from stateBundle and, if that is empty, from savedInstanceState copied
        // into it.
        if (this.stateBundle.isEmpty() && savedInstanceState == null) {
            transactionType = args.getInt("com.valrotor.easybudget.EXTRA_TYPE", 0);
            dateOffset = 0;
        } else {
            if (this.stateBundle.isEmpty() && savedInstanceState != null) {
                this.stateBundle.putAll(savedInstanceState);
            }
            transactionType = this.stateBundle.getInt("com.valrotor.easybudget.EXTRA_TYPE", 0);
        }
        // Recorded once here from the layout direction. updateNavIcons checks the direction again
        // itself.
        this.isRtl = this.hostActivity.getResources().getConfiguration().getLayoutDirection() == View.LAYOUT_DIRECTION_RTL;

        SharedPreferences prefs = AppContext.appPrefs.getSharedPreferences(this.hostActivity);

        // Each case copies that screen's arguments into fields and picks its theme preference.
        // Only cases 2, 6 and the default restore dateOffset from the saved state, and the budget
        // case keeps its offset under VARIABLE_4 instead of DATE.
        switch (transactionType) {
            case 2: {
                this.accountId = args.getString("com.valrotor.easybudget.ACCOUNT", "");
                // VARIABLE_1 equal to 0 means the account screen; any other value means the credit
                // card screen, which changes the theme key, the count limit check and the add
                // menu.
                this.isAccountScreen = args.getInt("com.valrotor.easybudget.VARIABLE_1", 0) == 0;
                this.hasBlockingLimit = args.getBoolean("com.valrotor.easybudget.VARIABLE_2", false);
                if (!this.stateBundle.isEmpty()) {
                    dateOffset = this.stateBundle.getInt("com.valrotor.easybudget.DATE", 0);
                }
                periodShown = prefs.getInt("transactions_page_period_shown", 2);
                this.hasMultipleCurrencies = false;
                this.themeColor = prefs.getInt(
                        (this.isAccountScreen) ? "accounts_page_theme_color" : "credit_cards_page_theme_color", 3);
                break;
            }
            case 6: {
                this.categoryName = args.getString("com.valrotor.easybudget.CATEGORY", "");
                this.accountId = args.getString("com.valrotor.easybudget.ACCOUNT", "");
                if (this.stateBundle.isEmpty()) {
                    dateOffset = args.getInt("com.valrotor.easybudget.VARIABLE_4", 0);
                } else {
                    dateOffset = this.stateBundle.getInt("com.valrotor.easybudget.VARIABLE_4", 0);
                }
                this.hasMultipleCurrencies = prefs.getBoolean("accounts_with_different_currency", false);
                this.themeColor = prefs.getInt("budgets_page_theme_color", 3);
                break;
            }
            case 7: {
                this.accountId = args.getString("com.valrotor.easybudget.ACCOUNT", "");
                this.periodStart = args.getLong("com.valrotor.easybudget.VARIABLE_2");
                this.periodEnd = args.getLong("com.valrotor.easybudget.VARIABLE_3");
                // A single named account has one currency, so the multi-currency flag is forced
                // off. An empty id or a ":-:" list falls back to the preference.
                if (!TextUtils.isEmpty(this.accountId) && !this.accountId.contains(":-:")) {
                    this.hasMultipleCurrencies = false;
                } else {
                    this.hasMultipleCurrencies = prefs.getBoolean("accounts_with_different_currency", false);
                }
                this.themeColor = prefs.getInt("summary_page_theme_color", 3);
                break;
            }
            case 8:
            case 9: {
                this.transactionKind = args.getInt("com.valrotor.easybudget.EI", 0);
                this.categoryName = args.getString("com.valrotor.easybudget.CATEGORY", "");
                this.accountId = args.getString("com.valrotor.easybudget.ACCOUNT", "");
                this.useCategoryFilter = args.getBoolean("com.valrotor.easybudget.VARIABLE_1", true);
                this.periodStart = args.getLong("com.valrotor.easybudget.VARIABLE_2", 0L);
                this.periodEnd = args.getLong("com.valrotor.easybudget.VARIABLE_3", 0L);
                if (!TextUtils.isEmpty(this.accountId) && !this.accountId.contains(":-:")) {
                    this.hasMultipleCurrencies = false;
                } else {
                    this.hasMultipleCurrencies = prefs.getBoolean("accounts_with_different_currency", false);
                }
                if (transactionType == 9) {
                    this.themeColor = prefs.getInt("summary_page_theme_color", 3);
                } else {
                    this.themeColor = prefs.getInt("charts_page_theme_color", 3);
                }
                break;
            }
            case 10: {
                this.hasMultipleCurrencies = prefs.getBoolean("accounts_with_different_currency", false);
                int debtFlowType = args.getInt("com.valrotor.easybudget.EI", -1);
                // A debt flow type from the arguments fixes the theme: 0 gives theme 0, any other
                // non-negative value gives 4. Without it (-1) the debts page preference applies.
                if (debtFlowType >= 0) {
                    this.themeColor = debtFlowType == 0 ? 0 : 4;
                } else {
                    this.themeColor = prefs.getInt("debts_page_theme_color", 3);
                }
                break;
            }
            default: {
                if (!this.stateBundle.isEmpty()) {
                    dateOffset = this.stateBundle.getInt("com.valrotor.easybudget.DATE", 0);
                }
                periodShown = prefs.getInt("transactions_page_period_shown", 2);
                this.hasMultipleCurrencies = prefs.getBoolean("accounts_with_different_currency", false);
                this.themeColor = prefs.getInt("transactions_page_theme_color", 3);
            }
        }
        // Cleared after reading so that a later non-empty bundle means a new onDestroyView, not
        // this one.
        this.stateBundle.clear();

        WindowMetricsCalculator metricsCalculator = WindowMetricsCalculator.getOrCreate();
        // Example: a window 1400 px high gives false, so account, budget and debt titles are
        // hidden in onViewCreated.
        this.isLargeScreen = metricsCalculator.computeCurrentWindowMetrics(this.hostActivity).getBounds().height() >= 1460;

        // Decide which ad to show, if any
        if (AppUtils.shouldShowAds(this.hostActivity, 15)) {
            // promoState becomes 1 only when the first install is older than 1814400000 ms before
            // now. On a newer install no ad is prepared here.
            if (AppContext.getFirstInstallTime(this.hostActivity) < System.currentTimeMillis() - 1814400000L) {
                this.promoState = 1;
            }
            if (this.promoState > 0) {
                // nextInt(99) yields 0 to 98, so 80 of the 99 values pick native ads when the
                // device is online. Offline, or on the other 19 values, a banner is made instead.
                if (NetworkUtils.isOnline(this.hostActivity) && (new Random()).nextInt(99) < 80) {
                    this.promoState = 1;
                    NativeAdPreloader.loadNativeAds(this.hostActivity);
                } else {
                    this.promoState = 2;
                    this.bannerView = AppUtils.createBanner(this.hostActivity);
                }
            }
        }

        // Inflates with the screen's theme index so the layout takes that screen's colours.
        return ThemeHelper.inflateThemed(this.hostActivity, R.layout.fragment_transactions_list, inflater, container, this.themeColor);
    }

    @Override
    public final void onDestroy() {
        // The banner and its ad are destroyed and the field cleared, so N() never re-adds a
        // torn-down banner.
        super.onDestroy();
        // Reads the field into a local before destroying it, then clears the field.
        AdView banner = this.bannerView;
        if (banner != null) {
            banner.destroy();
            this.bannerView = null;
        }
    }

    @Override
    public final void onPause() {
        super.onPause();
        // Marks the list as needing a rebuild, so restoreScrollPosition leaves setupList alone
        // until the list is set up again.
        reloadPending = true;
        TutorialClickListener tutorial = this.tutorialPrompt;
        if (tutorial != null) {
            ShowcaseLayout showcase = tutorial.showcase;
            if (showcase != null) {
                // Takes the tutorial overlay off the screen when the fragment is paused.
                showcase.removeFromParent();
            }
        }
    }

    @Override
    public final void onResume() {
        super.onResume();
        Analytics.logScreen(this.hostActivity, "Transactions", "Fragment Transactions");
    }

    @Override
    public final void onSaveInstanceState(Bundle outState) {
        // Writes the same keys that onCreateView and its case blocks read back through
        // stateBundle.
        saveState(outState);
    }

    @Override
    public final void onDestroyView() {
        super.onDestroyView();
        // Keeps the type, kind and period offset in stateBundle, because a later onCreateView on
        // this same instance finds no savedInstanceState.
        this.saveState(this.stateBundle);
        TransactionListDataSource holder = this.cursorHolder;
        if (holder != null) {
            Cursor cursor = holder.cursor;
            // The cursor is closed only when still open, then the repository is closed too. This
            // releases the database before the view is gone.
            if (cursor != null && !cursor.isClosed()) {
                cursor.close();
            }
            holder.repository.close();
        }
    }

    @Override
    public final void onViewCreated(View view, Bundle bundle) {
        this.rootView = view;
        int color = this.themeColor;
        // The drawer indicator shows only on the top-level all-transactions screen. Every other
        // type shows the up arrow instead.
        MainActivity.drawerController.setDrawerIndicatorEnabled(transactionType == 0);

        Toolbar toolbar = this.hostActivity.findViewById(R.id.toolbar);
        new ThemeHelper(this.hostActivity, 1).styleToolbar(toolbar, color, 0);

        TransactionsMenuHandler menuHandler = new TransactionsMenuHandler(this, color);
        // The menu provider is tied to the view lifecycle, so it is removed with the view and not
        // added twice on return.
        requireActivity().addMenuProvider(menuHandler, getViewLifecycleOwner(), Lifecycle.State.STARTED);

        TextView titleView = this.rootView.findViewById(R.id.textview_transactions_list_title);
        LinearLayout periodSelectionLayout = this.rootView.findViewById(R.id.linearlayout_transactions_list_period_selection);

        // Each screen builds its own header. Types 7, 8, 9 and 10 hide the period row and call
        // setupList directly. Types 0, 2 and 6 reach setupList through updatePeriod. Any early
        // return stops all later setup, including the add menu and the banner.
        switch (transactionType) {
            case 2: {
                // Account/credit card
                if (TextUtils.isEmpty(this.accountId)) {
                    // With no account there is nothing to list, so the fragment leaves the back
                    // stack and returns before any list is set up.
                    this.hostActivity.getSupportFragmentManager().popBackStack();
                    return;
                }
                setupPeriodHeader(1);
                if (this.isLargeScreen) {
                    titleView.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
                    titleView.setPadding(0, 0, 0, 0);
                    titleView.setText(this.accountId);
                } else {
                    titleView.setVisibility(View.GONE);
                }
                break;
            }
            case 6: {
                // Budget
                toolbar.setElevation(0.0F);
                toolbar.setTitle(this.hostActivity.getString(R.string.budgets));

                int budgetId = this.getArguments().getInt("com.valrotor.easybudget.ID", 0);
                Context context = this.hostActivity;
                Context applicationContext = context.getApplicationContext();
                // The trial mode uses its own database file. Otherwise the file name comes from
                // the app preferences.
                SQLiteDatabase database = (!AppContext.isTrialMode
                        ? new BudgetDbHelper(applicationContext, AppContext.appPrefs.getDatabaseName(context))
                        : new BudgetDbHelper(applicationContext, "fast_budget_trial_database.db")).getWritableDatabase();
                // Reads at most the budget whose _id equals the argument. An empty result leaves
                // budget null, which pops the screen below.
                ArrayList budgets = BudgetDatabase.readBudgets(database.query("budget", null,
                        StringUtils.appendInt(budgetId, "_id="), null, null, null, null), 1);
                BudgetData budget;
                if (!budgets.isEmpty()) {
                    budget = (BudgetData) budgets.get(0);
                } else {
                    budget = null;
                }
                // The database is closed as soon as the budget row is read, before any UI work.
                if (database != null && database.isOpen()) {
                    database.close();
                }

                if (budget == null) {
                    this.hostActivity.getSupportFragmentManager().popBackStack();
                    Snackbar snackbar = Snackbar.make(this.rootView, this.hostActivity.getString(R.string.error) + ": Budget not found", Snackbar.LENGTH_LONG);
                    snackbar.setBackgroundTint(this.hostActivity.getColor(R.color.red_primary_color_300));
                    TextFormatter.styleSnackbar(this.hostActivity, R.color.black, snackbar);
                    return;
                }
                if (this.isLargeScreen) {
                    titleView.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
                    titleView.setPadding(0, 0, 0, 0);
                    // The stored name "_all_categories_" is shown as the localized "all
                    // categories" string, and any other category is shown as stored.
                    titleView.setText((!"_all_categories_".equals(budget.category)) ? budget.category : this.hostActivity.getString(R.string.all_categories));
                } else {
                    titleView.setVisibility(View.GONE);
                }

                // A budget with time 3 and repeat of 0 or less gets no period navigation: both
                // arrows are hidden and no swipe listener is set. Any other budget gets swipe plus
                // arrow listeners with action codes 1 and 2.
                if (budget.time == 3 && budget.repeat <= 0) {
                    this.rootView.findViewById(R.id.linearlayout_transactions_list_previous_period).setVisibility(View.INVISIBLE);
                    this.rootView.findViewById(R.id.linearlayout_transactions_list_next_period).setVisibility(View.INVISIBLE);
                } else {
                    this.rootView.setOnTouchListener(new SwipeTouchListener(this, ViewConfiguration.get(this.hostActivity).getScaledTouchSlop()));
                    this.rootView.findViewById(R.id.linearlayout_transactions_list_previous_period).setOnClickListener(new ToolbarActionListener(this, 1));
                    this.rootView.findViewById(R.id.linearlayout_transactions_list_next_period).setOnClickListener(new ToolbarActionListener(this, 2));
                    updateNavIcons();
                }
                // Builds the period title and the list for dateOffset without a data source reset
                // or a debounce check.
                updatePeriod(0, false, false);
                break;
            }
            case 7: {
                // Summary
                toolbar.setElevation(0.0F);
                toolbar.setTitle(this.hostActivity.getString(R.string.summary));
                String title = this.getArguments().getString("com.valrotor.easybudget.VARIABLE_1");
                titleView.setText(!TextUtils.isEmpty(this.accountId)
                        ? StringUtils.concat(title, " (", this.accountId.replace(":-:", ","), ")") : title);
                periodSelectionLayout.setVisibility(View.GONE);
                setupList();
                break;
            }
            case 8:
            case 9: {
                // Charts or summary chart
                toolbar.setElevation(0.0F);
                if (!TextUtils.isEmpty(this.categoryName)) {
                    titleView.setText(this.categoryName);
                } else {
                    // With no category, kind 0 is titled expenses, kind 1 income, and kind 2 or
                    // more gets an empty title.
                    if (this.transactionKind < 2) {
                        titleView.setText(this.hostActivity.getString((this.transactionKind == 0) ? R.string.expenses : R.string.income));
                    } else {
                        titleView.setText("");
                    }
                }
                periodSelectionLayout.setVisibility(View.GONE);
                setupList();
                break;
            }
            case 10: {
                // Debts
                toolbar.setElevation(0.0F);
                toolbar.setTitle(this.hostActivity.getString(R.string.debts));

                // Looks up the debt named by ID. A missing debt closes the database, pops the
                // screen and returns before any list is set up.
                int debtId = this.getArguments().getInt("com.valrotor.easybudget.ID", 0);

                BudgetDatabase budgetDatabase = new BudgetDatabase(this.hostActivity);
                budgetDatabase.openWritableDatabase();
                DebtRecord debt = budgetDatabase.getDebtById(debtId);
                if (debt == null) {
                    budgetDatabase.close();
                    this.hostActivity.getSupportFragmentManager().popBackStack();
                    Snackbar snackbar = Snackbar.make(this.rootView, this.hostActivity.getString(R.string.error) + ": debt not found", Snackbar.LENGTH_LONG);
                    snackbar.setBackgroundTint(this.hostActivity.getColor(R.color.red_primary_color_300));
                    TextFormatter.styleSnackbar(this.hostActivity, R.color.black, snackbar);
                    return;
                }
                if (this.isLargeScreen) {
                    titleView.setText(BudgetAppUtils.getDebtTitle(this.hostActivity, debt.type, debt.fromTo));
                } else {
                    titleView.setVisibility(View.GONE);
                }

                AccountData accountData = budgetDatabase.getAccountByName(debt.account);
                budgetDatabase.close();

                // The assignment inside the condition stores whether the debt's account is
                // archived. That also hides the add button again in the limit block further down.
                if (accountData != null && (this.hasBlockingLimit = accountData.isArchived())) {
                    hideFab();
                }
                periodSelectionLayout.setVisibility(View.GONE);
                setupList();
                break;
            }
            default: {
                // General transactions
                setupPeriodHeader(0);
                titleView.setVisibility(View.GONE);
            }
        }

        // Only the all-transactions screen runs the first-use tutorial. The flag is loaded from
        // preferences once and then cached in a static.
        if (transactionType == 0) {
            // Show initial tutorial
            FragmentActivity activity = this.hostActivity;
            if (BaseTutorial.transactionsTutorialShown == null) {
                BaseTutorial.transactionsTutorialShown = AppUtils2.getPrefs(activity).getBoolean("transactions_initial_tutorial_shown", false);
            }
            boolean showTutorial;
            // When feature 0 is disabled, the tutorial counts as shown for the rest of the process
            // and is skipped.
            if (!MainActivity.isFeatureEnabled(activity, 0)) {
                BaseTutorial.transactionsTutorialShown = Boolean.TRUE;
                showTutorial = false;
            } else {
                showTutorial = !BaseTutorial.transactionsTutorialShown;
            }
            if (showTutorial) {
                TutorialClickListener tutorialListener = new TutorialClickListener(activity, this.rootView, 6);
                ShowcaseLayout showcase = tutorialListener.showcase;
                showcase.setButtonClickListener(tutorialListener);
                this.tutorialPrompt = tutorialListener;

                // Starts at step 1 and shows the introduction text marked "(1/2)". The listener
                // moves the tutorial on from there.
                tutorialListener.currentStep = 1;
                showcase.setContentTitle(activity.getString(R.string.transactions).toUpperCase());
                showcase.setContentText(activity.getString(R.string.qsg_transactions_introduction_message) + "\n\n(1/2)");
                showcase.runDeferred();
            }
        }

        // Blocked screens get no add button. Otherwise, in a free build with limits, an account or
        // card placed past the allowed count also loses the button.
        if (this.hasBlockingLimit) {
            hideFab();
        } else {
            boolean limitReached = false;
            // In the free version, block adding to accounts/cards beyond the allowed number
            if (AppFlags.limitsEnabled && !AppFlags.isPremium) {
                // Counts accounts or cards and gets the allowed number for that kind (tier 0 for
                // accounts, 1 for cards). Example: limit 3 with 5 accounts, and an account at
                // position 4, hides the button and shows the free-version note.
                BudgetDatabase budgetDatabase = new BudgetDatabase(this.hostActivity);
                budgetDatabase.openWritableDatabase();
                int count = (this.isAccountScreen) ? budgetDatabase.countAccounts(true) : budgetDatabase.countCreditCards(true);
                budgetDatabase.close();
                int limit = AppContext.resolveProductTier(this.hostActivity, (!this.isAccountScreen) ? 1 : 0);

                // Only when there are more items than the limit is the database reopened to read
                // this item's position. A missing item leaves the button shown.
                if (count > limit) {
                    budgetDatabase.openWritableDatabase();
                    if (this.isAccountScreen) {
                        AccountData accountData = budgetDatabase.getAccountByName(this.accountId);
                        budgetDatabase.close();
                        if (accountData != null && accountData.position > limit) {
                            hideFab();
                            // Duration 0 is Snackbar.LENGTH_LONG. The message reads like "Free
                            // version. Accounts <= 3".
                            Snackbar.make(this.rootView, String.format(Locale.getDefault(), "%s. %s <= %d",
                                    this.hostActivity.getString(R.string.free_version),
                                    this.hostActivity.getString(R.string.accounts),
                                    Integer.valueOf(limit)), 0).show();
                            limitReached = true;
                        }
                    } else {
                        CreditCard ccData = budgetDatabase.getCreditCardByName(this.accountId);
                        budgetDatabase.close();
                        if (ccData != null && ccData.position > limit) {
                            hideFab();
                            Snackbar.make(this.rootView, String.format(Locale.getDefault(), "%s. %s <= %d",
                                    this.hostActivity.getString(R.string.free_version),
                                    this.hostActivity.getString(R.string.credit_cards),
                                    Integer.valueOf(limit)), 0).show();
                            limitReached = true;
                        }
                    }
                }
            }
            // Builds the add menu. Every screen except debts offers an expense, and budgets (6)
            // hide income. On debts, EI 0 puts a payback item in the expense slot and any other
            // value puts it in the income slot. Only account screens add transfer, and only card
            // screens add card payment.
            if (!limitReached) {
                TaggedHolder fabMenu = new TaggedHolder(this.rootView);
                if (transactionType != 10) {
                    fabMenu.addItem(R.id.layout_fab_expense, true, R.id.fab_menu_add_expense, null, new ToolbarActionListener(this, 0));
                    if (transactionType != 6) {
                        fabMenu.addItem(R.id.layout_fab_income, true, R.id.fab_menu_add_income, null, new ToolbarActionListener(this, 4));
                    } else {
                        fabMenu.addItem(R.id.layout_fab_income, false, 0, null, null);
                    }
                } else if (this.getArguments().getInt("com.valrotor.easybudget.EI", -1) == 0) {
                    fabMenu.addItem(R.id.layout_fab_expense, true, R.id.fab_menu_add_expense, this.hostActivity.getString(R.string.payback), new ToolbarActionListener(this, 5));
                    fabMenu.addItem(R.id.layout_fab_income, false, 0, null, null);
                } else {
                    fabMenu.addItem(R.id.layout_fab_expense, false, 0, null, null);
                    fabMenu.addItem(R.id.layout_fab_income, true, R.id.fab_menu_add_income, this.hostActivity.getString(R.string.payback), new ToolbarActionListener(this, 6));
                }
                if (transactionType == 2) {
                    fabMenu.addItem(R.id.layout_fab_transfer, true, R.id.fab_menu_add_transfer, null, new ToolbarActionListener(this, 7));
                    if (!this.isAccountScreen) {
                        // Credit card payment
                        fabMenu.addItem(R.id.layout_fab_payment, true, R.id.fab_menu_add_card_payment, null, new ToolbarActionListener(this, 8));
                    } else {
                        fabMenu.addItem(R.id.layout_fab_payment, false, 0, null, null);
                    }
                } else {
                    fabMenu.addItem(R.id.layout_fab_transfer, false, 0, null, null);
                    fabMenu.addItem(R.id.layout_fab_payment, false, 0, null, null);
                }
                // In portrait orientation the wrapper is attached to the transaction RecyclerView.
                QueryWrapper fabManager = new QueryWrapper(fabMenu);
                if (this.hostActivity.getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
                    fabManager.attachToRecycler((RecyclerView) this.rootView.findViewById(R.id.recyclerview_transaction_list));
                }
            }
        }

        // Header views, each wrapped with FALSE, are passed with the banner container to the inset
        // helper. This happens only when a banner is shown.
        ArrayList headerViews = new ArrayList<>();
        Boolean notShown = Boolean.FALSE;
        headerViews.add(new DateRange(this.rootView.findViewById(R.id.textview_transactions_list_title), notShown));
        headerViews.add(new DateRange(this.rootView.findViewById(R.id.linearlayout_transactions_list_period_selection), notShown));
        headerViews.add(new DateRange(this.rootView.findViewById(R.id.horizontalscrollview_transactions_chip_container), notShown));

        FrameLayout bannerContainer = this.rootView.findViewById(R.id.framelayout_banner_bottom);
        // The banner shows only in the free version and only when one was created. Extra children
        // are cleared, and the banner is added only if it has no parent, since a view with a
        // parent can't be added again.
        if (!AppFlags.isPremium && this.bannerView != null) {
            if (bannerContainer.getChildCount() > 1) {
                bannerContainer.removeAllViews();
            }
            View banner = this.bannerView;
            if (banner != null && banner.getParent() == null) {
                bannerContainer.addView(this.bannerView);
            }
            ErrorReporter.applyWindowInsets(bannerContainer, headerViews);
            return;
        }
        // No banner here, so the container is hidden and takes no space.
        bannerContainer.setVisibility(View.GONE);
    }

    public final void setupList() {
        // Clearing the flag tells restoreScrollPosition that the list is current again.
        reloadPending = false;
        this.viewHolderCache.clear();

        int orientation = this.hostActivity.getResources().getConfiguration().orientation;

        RecyclerView recyclerView = this.rootView.findViewById(R.id.recyclerview_transaction_list);
        recyclerView.setLayoutManager(new LinearLayoutManager(this.hostActivity));

        // Phones always use 30 items per page. Tablets use 30 in landscape and 50 in portrait, and
        // show dividers in landscape or on 10-inch tablets.
        if (!AppContext.isTablet(this.hostActivity)) {
            pageSize = 30;
        } else {
            pageSize = (orientation == Configuration.ORIENTATION_LANDSCAPE) ? 30 : 50;
            DividerItemDecoration decoration = this.itemDecoration;
            if (decoration == null) {
                this.itemDecoration = new DividerItemDecoration(this.hostActivity, DividerItemDecoration.VERTICAL);
            } else {
                recyclerView.removeItemDecoration(decoration);
            }
            if (orientation == Configuration.ORIENTATION_LANDSCAPE || AppContext.isTablet10Inches(this.hostActivity)) {
                recyclerView.addItemDecoration(this.itemDecoration);
            }
        }

        // With both an adapter and a data source factory left from before, they are reused with a
        // new paged list config. Otherwise a new adapter and factory are made, which is what
        // happens after updatePeriod clears both.
        unnamed.TransactionListAdapter adapter = this.pagedAdapter;
        if (adapter != null && this.dataSourceFactory != null) {
            // Reset so the reused adapter treats the next paged list as a fresh load.
            adapter.loaded = false;
            recyclerView.setAdapter(adapter);
            int anchor = anchorIndex;
            int size;
            int initialLoadSize;
            // The first load runs up to the page boundary after the anchor. Example: anchor 45
            // with size 30 gives 45 + 30 - 15 = 60. Anchor 60 gives 60 + 30 - 0 = 90. With no
            // anchor the first load is three pages, 90.
            if (anchor > 0) {
                size = pageSize;
                initialLoadSize = anchor + size - anchor % size;
            } else {
                size = pageSize;
                initialLoadSize = size * 3;
            }
            // A page size below 1 stops the setup and only logs an error. The paged list config
            // would not accept it.
            if (size < 1) {
                Log.e("FastBudget", "Page size must be a positive number");
                return;
            }
            int prefetchDistance = size;
            // A negative sum can only come from int overflow, and then the load falls back to
            // three pages.
            int initialLoad = initialLoadSize < 0 ? size * 3 : initialLoadSize;
            PagedList.Config config = new PagedList.Config.Builder().setPageSize(size).setPrefetchDistance(prefetchDistance).setInitialLoadSizeHint(initialLoad).build();
            TransactionListLoader factory = this.dataSourceFactory;
            if (factory == null) {
                Log.e("FastBudget", "DataSource.Factory must be provided");
                return;
            }
            // Callback mode 1 belongs to the reused adapter path and mode 0 to the new adapter
            // path.
            observePagedList(new LivePagedListBuilder(factory, config).build(), new TransactionListCallback(this, recyclerView, 1));
        } else {
            // The new adapter is stored in the field and set on the RecyclerView in one step.
            recyclerView.setAdapter(this.pagedAdapter = new unnamed.TransactionListAdapter(this, this.hostActivity));

            // Closes the cursor and repository of the old data before the new factory replaces the
            // data source.
            if (this.cursorHolder != null) {
                TransactionListDataSource holder = this.cursorHolder;
                if (holder != null) {
                    Cursor cursor = holder.cursor;
                    if (cursor != null && !cursor.isClosed()) {
                        cursor.close();
                    }
                    holder.repository.close();
                }
            }
            TransactionListLoader factory = this.dataSourceFactory = new TransactionListLoader(this, this.hostActivity);

            int size = pageSize;
            if (size < 1) {
                Log.e("FastBudget", "Page size must be a positive number");
                return;
            }
            // A fresh list first loads two pages, for example 60 items with size 30, with a
            // prefetch distance of one page.
            int doubleSize = size * 2;
            int initialLoad = doubleSize < 0 ? size * 3 : doubleSize;
            PagedList.Config config = new PagedList.Config.Builder().setPageSize(size).setPrefetchDistance(size).setInitialLoadSizeHint(initialLoad).build();
            observePagedList(new LivePagedListBuilder(factory, config).build(), new TransactionListCallback(this, recyclerView, 0));
        }

        // The swipe helper is attached on every call, after the adapter is in place.
        new ItemTouchHelper(this.lifecycleObserver).attachToRecyclerView(recyclerView);
    }

    public final void openAddTransaction(int eiType) {
        // Prevent double-tap
        if (SystemClock.elapsedRealtime() - lastClickTime < 350L) {
            return;
        }
        lastClickTime = SystemClock.elapsedRealtime();

        // Clearing the anchor and the scroll state makes the list open at its top after the add
        // screen closes.
        anchorIndex = 0;
        savedScrollState = null;
        Fragment addFragment = new AddTransactionFragment();
        // The add screen starts as a plain transaction (EXTRA_TYPE 0) with the given income or
        // expense kind under EI.
        Bundle args = BundleUtils.createBundle("com.valrotor.easybudget.EXTRA_TYPE", 0, eiType, "com.valrotor.easybudget.EI");

        switch (transactionType) {
            case 2: {
                args.putString("com.valrotor.easybudget.ACCOUNT", this.accountId);
                // In day mode the add screen opens on the shown day: today moved by dateOffset
                // days. Months and years pass no date.
                if (periodShown == 0) {
                    Calendar calendar = Calendar.getInstance();
                    calendar.add(Calendar.DATE, dateOffset);
                    args.putLong("com.valrotor.easybudget.DATE", calendar.getTimeInMillis());
                }
                break;
            }
            case 6: {
                // A category list joined by ", " isn't passed, because the add screen takes a
                // single category.
                if (!this.categoryName.contains(", ")) {
                    args.putString("com.valrotor.easybudget.CATEGORY", this.categoryName);
                }
                // Only a single account is passed. An empty id or a ":-:" list leaves the account
                // choice to the add screen.
                if (!TextUtils.isEmpty(this.accountId) && !this.accountId.contains(":-:")) {
                    args.putString("com.valrotor.easybudget.ACCOUNT", this.accountId);
                }
                break;
            }
            case 7: {
                if (!TextUtils.isEmpty(this.accountId) && !this.accountId.contains(":-:")) {
                    args.putString("com.valrotor.easybudget.ACCOUNT", this.accountId);
                }
                // Use period end if not in the future
                if (this.periodEnd < System.currentTimeMillis()) {
                    // A period that has already ended gives the new transaction a date inside it.
                    // Example: if periodEnd is 23:59:59.999 of a day, subtracting 43199999 ms
                    // gives 12:00:00.000 of that day.
                    args.putLong("com.valrotor.easybudget.DATE", this.periodEnd - 43199999L);
                }
                break;
            }
            case 8:
            case 9: {
                if (this.useCategoryFilter && !TextUtils.isEmpty(this.categoryName) && !this.categoryName.contains(", ")) {
                    args.putString("com.valrotor.easybudget.CATEGORY", this.categoryName);
                }
                if (!TextUtils.isEmpty(this.accountId) && !this.accountId.contains(":-:")) {
                    args.putString("com.valrotor.easybudget.ACCOUNT", this.accountId);
                }
                // Use period end if not in the future
                if (this.periodEnd < System.currentTimeMillis()) {
                    args.putLong("com.valrotor.easybudget.DATE", this.periodEnd - 43199999L);
                }
                break;
            }
            case 10: {
                int debtId = this.getArguments().getInt("com.valrotor.easybudget.ID", 0);
                // Debt screens switch EXTRA_TYPE to 2 and pass the debt id under VARIABLE_2.
                args.putInt("com.valrotor.easybudget.EXTRA_TYPE", 2);
                args.putInt("com.valrotor.easybudget.VARIABLE_2", debtId);
                break;
            }
            default: {
                if (periodShown == 0) {
                    Calendar calendar = Calendar.getInstance();
                    calendar.add(Calendar.DATE, dateOffset);
                    args.putLong("com.valrotor.easybudget.DATE", calendar.getTimeInMillis());
                }
            }
        }
        addFragment.setArguments(args);

        // "keep_back_btn" keeps the back arrow when opening from any screen except the top-level
        // list.
        String backButtonMode = (transactionType != 0) ? "keep_back_btn" : null;
        MainActivity.showFragment(this.hostActivity, 3, addFragment, "fragment_add_transaction", true, backButtonMode, false);
    }

    public final void hideFab() {
        this.rootView.findViewById(R.id.fab_main_trigger).setVisibility(View.GONE);
    }

    public final void restoreScrollPosition(DateRange state) {
        // Does nothing when the view or activity is gone. state.first is the action code and
        // state.second a transaction timestamp in milliseconds.
        if (this.hostActivity != null && this.rootView != null) {
            int action = (Integer) state.first;
            int position = 0;
            // Action 1 drops any saved position, reloads the current period with a fresh data
            // source, and returns at once.
            if (action == 1) {
                savedScrollState = null;
                anchorIndex = 0;
                updatePeriod(0, true, false);
                return;
            }

            long timestamp = (Long) state.second;
            unnamed.TransactionListAdapter adapter = this.pagedAdapter;

            // A timestamp and an adapter let the code compute an anchor index for setupList.
            // Without them, the layout manager's own scroll state is saved instead.
            if (adapter != null && timestamp > 0L) {
                PagedList pagedList = adapter.getCurrentList();
                if (pagedList != null) {
                    PagedList storage = pagedList;
                    // A list with fewer than 9 rows keeps position 0. A timestamp within 3600000
                    // ms of now anchors at index 1, close to the top.
                    if (storage.size() >= 9) {
                        if (timestamp > System.currentTimeMillis() - 3600000L) {
                            anchorIndex = 1;
                        } else {
                            // PagedList.get returns null for rows not yet loaded, so the walk
                            // below finds where the loaded rows end. It starts at the end of page
                            // two, or at the list end if that comes first.
                            int end = storage.size();
                            // Start from the second page
                            int searchSpot = Math.min(end, pageSize * 2);
                            // If the last row of page two isn't loaded, no search is done and the
                            // position stays 0.
                            int firstCheck = searchSpot - 1;
                            try {
                                TransactionListItem item = (TransactionListItem) pagedList.get(firstCheck);
                                if (item != null) {
                                    // Advance page by page while the last item of the page is loaded
                                    for (; item != null; item = (TransactionListItem) pagedList.get(searchSpot - 1)) {
                                        searchSpot += pageSize;
                                        if (searchSpot > end) {
                                            break;
                                        }
                                    }
                                    // Steps back one page from where the walk stopped, then snaps
                                    // to the list end when less than a page remains. Example: size
                                    // 30, 100 rows, walk stops at 120: 120 - 30 = 90, and 100 - 90
                                    // = 10 < 30, so the bound becomes 100.
                                    int size = pageSize;
                                    if (searchSpot > size * 2) {
                                        searchSpot -= size;
                                        if (end - searchSpot < size) {
                                            searchSpot = end;
                                        }
                                    }
                                    // end is the exclusive bound for the search: at most the list
                                    // size.
                                    if (searchSpot <= end) {
                                        end = searchSpot;
                                    }
                                    int lastIndex = end;
                                    TransactionListItem lastItem;
                                    // Find the last loaded transaction item
                                    do {
                                        // Steps back from the bound, skipping null rows and rows
                                        // whose kind isn't 0, to reach the last loaded
                                        // transaction.
                                        lastIndex--;
                                        lastItem = (TransactionListItem) pagedList.get(lastIndex);
                                    } while (lastItem == null || lastItem.kind != 0);
                                    done:
                                    {
                                        useLastLoaded:
                                        {
                                            // When even that last transaction is dated at or
                                            // before the timestamp, a binary search over the
                                            // loaded rows runs. When it is dated later, the
                                            // position is the row before the bound, unless the
                                            // bound lies exactly on a page boundary.
                                            if (lastItem.objectValue.date <= timestamp) {
                                                end--;
                                                // Binary search between start and end. Each probe
                                                // moves forward past rows whose kind isn't 0, and
                                                // each such skip also pulls end in by one.
                                                int start = 0;
                                                while (start <= end) {
                                                    int middle = (end + start) / 2;
                                                    TransactionListItem middleItem = null;
                                                    do {
                                                        if (middleItem != null) {
                                                            middle++;
                                                            end--;
                                                        }
                                                        middleItem = (TransactionListItem) pagedList.get(middle);
                                                    } while (middleItem.kind != 0 && middle < end);
                                                    // A window under 4 rows, or a probe that reaches
                                                    // end, stops the search and takes position end - 1.
                                                    if (end - start < 4 || middle >= end) {
                                                        break useLastLoaded;
                                                    }
                                                    long date = middleItem.objectValue.date;
                                                    // With the timestamp before the probe's date the
                                                    // search moves toward higher indexes; with an equal
                                                    // date the probe becomes the position. A later
                                                    // timestamp narrows end to just past the probe.
                                                    if (timestamp < date) {
                                                        start = middle - 1;
                                                        continue;
                                                    }
                                                    if (timestamp <= date) {
                                                        position = middle;
                                                        break;
                                                    }
                                                    middle++;
                                                    end = middle;
                                                }
                                                break done;
                                            }
                                            if (end % pageSize == 0) {
                                                break done;
                                            }
                                        }
                                        position = end - 1;
                                    }
                                }
                            } catch (Exception e) {
                                // Keep the position found so far
                            }
                        }
                    }
                }
                // Stores the computed position, 0 when nothing better was found, for setupList's
                // reuse branch, and drops any saved scroll state.
                anchorIndex = position;
                savedScrollState = null;
            } else {
                // Saves the LayoutManager state under VARIABLE_1 in a new static Bundle.
                RecyclerView recyclerView = this.rootView.findViewById(R.id.recyclerview_transaction_list);
                if (recyclerView != null) {
                    (savedScrollState = new Bundle())
                            .putParcelable("com.valrotor.easybudget.VARIABLE_1", recyclerView.getLayoutManager().onSaveInstanceState());
                }
            }

            // While a pause is pending the list is left alone, so it is rebuilt only when the
            // fragment is active.
            if (!reloadPending) {
                this.setupList();
            }
        }
    }

    public final void saveState(Bundle bundle) {
        // The keys match those read back in onCreateView: EXTRA_TYPE and DATE for the list, EI for
        // the kind.
        bundle.putInt("com.valrotor.easybudget.EXTRA_TYPE", transactionType);
        bundle.putInt("com.valrotor.easybudget.EI", this.transactionKind);
        bundle.putInt("com.valrotor.easybudget.DATE", dateOffset);
        // Budgets also save the offset under VARIABLE_4, because onCreateView's budget branch
        // reads that key and not DATE.
        if (transactionType == 6) {
            bundle.putInt("com.valrotor.easybudget.VARIABLE_4", dateOffset);
        }
    }

    public final void updatePeriod(int offset, boolean resetDataSource, boolean validateClick) {
        // Prevent double-tap
        if (validateClick) {
            // The 350 ms debounce applies only when the caller asks for it, so internal refreshes
            // with validateClick false always run.
            if (SystemClock.elapsedRealtime() - lastClickTime < 350L) {
                return;
            }
            lastClickTime = SystemClock.elapsedRealtime();
        }

        // The offset changes before any check. A later early return keeps the new value without
        // refreshing the list.
        dateOffset = dateOffset + offset;
        // Types 0 and 2 get a day, month or year title from periodShown. Budgets get their own
        // period bounds and title. Other types only change the offset before the list is rebuilt.
        if (transactionType != 0 && transactionType != 2) {
            if (transactionType == 6) {
                // Budgets
                int budgetId = this.getArguments().getInt("com.valrotor.easybudget.ID", 0);
                // Reloads the budget row each time, the same way onViewCreated does, to get its
                // period rules. A missing budget leaves the bounds and the title as they were.
                Context context = this.hostActivity;
                Context applicationContext = context.getApplicationContext();
                SQLiteDatabase database = (!AppContext.isTrialMode
                        ? new BudgetDbHelper(applicationContext, AppContext.appPrefs.getDatabaseName(context))
                        : new BudgetDbHelper(applicationContext, "fast_budget_trial_database.db")).getWritableDatabase();
                ArrayList budgets = BudgetDatabase.readBudgets(database.query("budget", null,
                        StringUtils.appendInt(budgetId, "_id="), null, null, null, null), 1);
                BudgetData budget;
                if (!budgets.isEmpty()) {
                    budget = (BudgetData) budgets.get(0);
                } else {
                    budget = null;
                }
                if (database != null && database.isOpen()) {
                    database.close();
                }

                if (budget != null) {
                    // periods[0] and periods[1] become the start and end of the budget period
                    // dateOffset periods away from the current one.
                    long[] periods = AppUtils2.getPeriodBounds(Calendar.getInstance(), budget, dateOffset);
                    this.periodStart = periods[0];
                    this.periodEnd = periods[1];
                    // Budget time 1 titles the period with month and year, time 2 with the year
                    // alone, and any other value with a from-to date range.
                    int budgetType = budget.time;
                    TextView title = this.rootView.findViewById(R.id.textview_transactions_list_period_title);

                    switch (budgetType) {
                        case 1: {
                            title.setText(ThemeHelper.capitalize(ZonedDateTime.ofInstant(Instant.ofEpochMilli(this.periodStart), ZoneId.systemDefault())
                                    .format(DateTimeFormatter.ofPattern("MMMM yyyy"))));
                            break;
                        }
                        case 2: {
                            Calendar calendar = Calendar.getInstance();
                            calendar.setTimeInMillis(this.periodStart);
                            title.setText(String.format(Locale.getDefault(), "%d", calendar.get(Calendar.YEAR)));
                            break;
                        }
                        default: {
                            TextFormatter.setFormattedText(DateFormatHelper.formatDate(this.hostActivity, this.periodStart), " - ",
                                    DateFormatHelper.formatDate(this.hostActivity, this.periodEnd), title);
                            // On phones the range title gets a 48 dp height and weight 10, so it
                            // can share the row with the arrows.
                            if (!AppContext.isTablet(this.hostActivity)) {
                                title.setLayoutParams(new LinearLayout.LayoutParams(0, AppUtils.dpToPx(48, this.hostActivity.getResources().getDisplayMetrics()), 10.0F));
                            }
                        }
                    }
                }
            }
        } else {
            // Transactions of all accounts or of one account
            Calendar calendar = Calendar.getInstance();
            String text;

            // The calendar ends at the shown period and is checked below before the title changes.
            switch (periodShown) {
                case 0: { // Days
                    // Example: dateOffset -1 moves to yesterday and is titled with the short
                    // weekday and the formatted date.
                    calendar.add(Calendar.DATE, dateOffset);
                    FragmentActivity activity = this.hostActivity;
                    long timeInMillis = calendar.getTimeInMillis();
                    // Builds the shared date formatter the first time it is needed.
                    if (DateFormatHelper.dateFormatter == null) {
                        DateFormatHelper.updateFormatters(activity);
                    }
                    Locale locale = AppUtils2.getLocale(activity);
                    ZonedDateTime time = ZonedDateTime.ofInstant(Instant.ofEpochMilli(timeInMillis), ZoneId.systemDefault());
                    // The non-breaking space keeps the weekday and the date on one line.
                    text = ThemeHelper.capitalize(DateTimeFormatter.ofPattern("EEE", locale).format(time) + "\u00a0" + DateFormatHelper.dateFormatter.format(time));
                    break;
                }
                case 1: { // Months
                    // Months start on firstDayOfMonth. Days before it belong to the previous month's
                    // period. With start day 15, March 10 falls in the period starting February
                    // 15.
                    if (calendar.get(Calendar.DATE) < AppUtils2.firstDayOfMonth) {
                        calendar.add(Calendar.MONTH, -1);
                    }
                    // Moves to the month start day in the current period, then shifts by
                    // dateOffset months.
                    calendar.set(Calendar.DATE, AppUtils2.firstDayOfMonth);
                    calendar.add(Calendar.MONTH, dateOffset);
                    text = ThemeHelper.capitalize(ZonedDateTime.ofInstant(calendar.toInstant(), ZoneId.systemDefault())
                            .format(DateTimeFormatter.ofPattern("MMMM yyyy")));
                    break;
                }
                default: { // Years
                    // Example: in year mode, dateOffset -2 shows the year two before the current
                    // one.
                    calendar.add(Calendar.YEAR, dateOffset);
                    text = String.format(Locale.getDefault(), "%d", calendar.get(Calendar.YEAR));
                }
            }
            // A period before the cutoff 631152000000 ms returns before the title changes and
            // before the list is rebuilt.
            if (calendar.getTimeInMillis() < 631152000000L) {
                return;
            }
            TextView periodTitle = this.rootView.findViewById(R.id.textview_transactions_list_period_title);
            periodTitle.setText(text);
            // Tapping the period title triggers ToolbarActionListener action 3.
            periodTitle.setOnClickListener(new ToolbarActionListener(this, 3));
        }

        // Clearing both makes setupList build a new adapter and factory, so the list queries the
        // new period from scratch rather than reusing pages.
        if (resetDataSource) {
            this.dataSourceFactory = null;
            this.pagedAdapter = null;
        }

        this.setupList();
    }

    public final void updateNavIcons() {
        ImageView prevIconView = this.rootView.findViewById(R.id.imageview_transactions_list_previous_period);
        ImageView nextIconView = this.rootView.findViewById(R.id.imageview_transactions_list_next_period);
        Drawable prevIcon;
        Drawable nextIcon;

        // In right-to-left layouts the two drawables are swapped so each arrow points toward its
        // own period. mutate gives each drawable its own state, so the tint below does not reach
        // other uses of the same resource.
        if (this.hostActivity.getResources().getConfiguration().getLayoutDirection() == View.LAYOUT_DIRECTION_LTR) {
            prevIcon = prevIconView.getDrawable().mutate();
            nextIcon = nextIconView.getDrawable().mutate();
        } else {
            prevIcon = nextIconView.getDrawable().mutate();
            nextIcon = prevIconView.getDrawable().mutate();
        }

        int color = this.themeColor;
        // Themes 5, 6, 7 and 9 get a black MULTIPLY filter on both arrows. Other themes keep the
        // drawable colours.
        if (color == 5 || color == 6 || color == 7 || color == 9) {
            PorterDuffColorFilter filter = new PorterDuffColorFilter(
                    this.hostActivity.getColor(R.color.black),
                    PorterDuff.Mode.MULTIPLY
            );
            prevIcon.setColorFilter(filter);
            nextIcon.setColorFilter(filter);
        }
        prevIconView.setImageDrawable(prevIcon);
        nextIconView.setImageDrawable(nextIcon);
    }

    public final void setupPeriodHeader(int headerType) {
        Toolbar toolbar = this.hostActivity.findViewById(R.id.toolbar);
        toolbar.setElevation(0.0F);
        // Header type 0 is titled "transactions" and any other type "account transactions".
        toolbar.setTitle(this.hostActivity.getString(
                (headerType == 0) ? R.string.transactions : R.string.account_transactions
        ));
        updateNavIcons();

        // Arrows use action codes 9 and 10 here, unlike codes 1 and 2 on the budget screen.
        this.rootView.findViewById(R.id.linearlayout_transactions_list_previous_period).setOnClickListener(new ToolbarActionListener(this, 9));
        this.rootView.findViewById(R.id.linearlayout_transactions_list_next_period).setOnClickListener(new ToolbarActionListener(this, 10));
        // Builds the first title and list. Every type 0 and 2 screen reaches setupList through
        // this call.
        updatePeriod(0, false, false);
    }

    /**
     * Filter form for the transaction list. It reads its starting values from preferences and the
     * static list state of TransactionsFragment, and its buttons hand over to
     * FilterApplyClickListener with codes 0 (cancel) and 1 (save).
     */
    public static class TransactionsFilterFragment extends Fragment {
        public int themeColor;
        public View rootView;
        public AppCompatActivity hostActivity;

        @Override
        public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
            this.hostActivity = (AppCompatActivity) getActivity();
            // The caller passes the list's theme under VARIABLE_5, default 3, so the form matches
            // the list.
            int color = this.themeColor = this.getArguments().getInt("com.valrotor.easybudget.VARIABLE_5", 3);

            return ThemeHelper.inflateThemed(this.hostActivity, R.layout.fragment_transactions_filter, inflater, container, color);
        }

        @Override
        public final void onViewCreated(View view, Bundle savedInstanceState) {
            this.rootView = view;
            // On tablets the card takes half the screen width in landscape and two-thirds on
            // 10-inch tablets in portrait. Other tablets keep the layout width.
            if (AppContext.isTablet(this.hostActivity)) {
                CardView cardView = this.rootView.findViewById(R.id.cardview_modal_transaction_filter);
                LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) cardView.getLayoutParams();
                int widthPixels = getResources().getDisplayMetrics().widthPixels;
                if (this.hostActivity.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
                    params.width = widthPixels / 2;
                } else if (AppContext.isTablet10Inches(this.hostActivity)) {
                    params.width = widthPixels * 2 / 3;
                }
            }
            int colorId = this.themeColor;

            MainActivity.drawerController.setDrawerIndicatorEnabled(false);
            Toolbar toolbar = this.hostActivity.findViewById(R.id.toolbar);
            new ThemeHelper(this.hostActivity, 1).styleToolbar(toolbar, colorId, 0);

            HiddenMenuHandler menuHandler = new HiddenMenuHandler();
            requireActivity().addMenuProvider(menuHandler, getViewLifecycleOwner(), Lifecycle.State.STARTED);

            ErrorReporter.prepareView(this.rootView);
            SharedPreferences prefs = AppContext.appPrefs.getSharedPreferences(this.hostActivity);

            int typeFilter;
            boolean showSpecialInAccounts;
            int orderBy;
            int statusFilter;
            // The account screen (type 2) keeps its own filter keys. It also defaults to showing
            // special entries, where other screens default to hiding them.
            if (TransactionsFragment.transactionType != 2) {
                typeFilter = prefs.getInt("transactions_page_filter_by_type", 2);
                showSpecialInAccounts = prefs.getBoolean("transactions_page_filter_type_show_special", false);
                orderBy = prefs.getInt("transactions_page_filter_order_by", 0);
                statusFilter = prefs.getInt("transactions_page_filter_checked_state", 0);
            } else {
                typeFilter = prefs.getInt("account_tr_filter_by_type", 2);
                showSpecialInAccounts = prefs.getBoolean("account_tr_filter_type_show_special", true);
                orderBy = prefs.getInt("account_tr_filter_order_by", 0);
                statusFilter = prefs.getInt("account_tr_filter_checked_state", 0);
            }

            String[] periodOptions = new String[]{
                    this.hostActivity.getResources().getString(R.string.days),
                    this.hostActivity.getResources().getString(R.string.months),
                    this.hostActivity.getResources().getString(R.string.years)
            };
            ArrayAdapter<String> dropdownAdapter = new ArrayAdapter<>(this.hostActivity, android.R.layout.simple_spinner_item, periodOptions);

            dropdownAdapter.setDropDownViewResource(R.layout.item_spinner_textview);
            Spinner spinner = this.rootView.findViewById(R.id.spinner_transaction_filter_period_shown);
            spinner.setAdapter(dropdownAdapter);
            // The spinner order (days, months, years) matches periodShown 0, 1 and 2.
            spinner.setSelection(TransactionsFragment.periodShown);

            String[] orderByOptions = new String[]{
                    this.hostActivity.getResources().getString(R.string.date),
                    this.hostActivity.getResources().getString(R.string.value)
            };
            ArrayAdapter<String> orderByAdapter = new ArrayAdapter<>(this.hostActivity, android.R.layout.simple_spinner_item, orderByOptions);

            orderByAdapter.setDropDownViewResource(R.layout.item_spinner_textview);
            Spinner orderBySpinner = this.rootView.findViewById(R.id.spinner_transaction_filter_order_by);
            orderBySpinner.setAdapter(orderByAdapter);
            // Free builds always show date ordering and get a listener on the spinner. Premium
            // builds restore the saved order.
            if (AppFlags.isPremium) {
                orderBySpinner.setSelection(orderBy);
            } else {
                // Set to date if free version
                orderBySpinner.setSelection(0);
                orderBySpinner.setOnItemSelectedListener(new OrderBySpinnerListener(this));
            }

            int type = TransactionsFragment.transactionType;
            // The special-entries chip is only for types 0 and 2 and is hidden on every other
            // screen.
            if (type != 0 && type != 2) {
                this.rootView.findViewById(R.id.chip_transaction_filter_account_special).setVisibility(View.GONE);
            } else {
                Chip chip = this.rootView.findViewById(R.id.chip_transaction_filter_account_special);
                chip.setChecked(showSpecialInAccounts);
            }

            // A default status preference of 2 or more hides the status chips. Otherwise 1 checks
            // only "checked", 2 only "unchecked", and any other value both.
            if (prefs.getInt("pref_tr_def_status", 0) < 2) {
                // Set status: Checked, Unchecked
                switch (statusFilter) {
                    case 1: {
                        ((Chip) this.rootView.findViewById(R.id.chip_transaction_filter_checked)).setChecked(true);
                        ((Chip) this.rootView.findViewById(R.id.chip_transaction_filter_unchecked)).setChecked(false);
                        break;
                    }
                    case 2: {
                        ((Chip) this.rootView.findViewById(R.id.chip_transaction_filter_checked)).setChecked(false);
                        ((Chip) this.rootView.findViewById(R.id.chip_transaction_filter_unchecked)).setChecked(true);
                        break;
                    }
                    default: {
                        ((Chip) this.rootView.findViewById(R.id.chip_transaction_filter_checked)).setChecked(true);
                        ((Chip) this.rootView.findViewById(R.id.chip_transaction_filter_unchecked)).setChecked(true);
                    }
                }
            } else {
                // Hide chips
                this.rootView.findViewById(R.id.chipgroup_transaction_filter_status).setVisibility(View.GONE);
            }

            // Set type: Expenses, Incomes
            switch (typeFilter) {
                case 0: {
                    ((Chip) this.rootView.findViewById(R.id.chip_transaction_filter_expenses)).setChecked(true);
                    ((Chip) this.rootView.findViewById(R.id.chip_transaction_filter_incomes)).setChecked(false);
                    break;
                }
                case 1: {
                    ((Chip) this.rootView.findViewById(R.id.chip_transaction_filter_expenses)).setChecked(false);
                    ((Chip) this.rootView.findViewById(R.id.chip_transaction_filter_incomes)).setChecked(true);
                    break;
                }
                // Type filter 3 clears expenses and income and checks only the special chip, even
                // on screens where that chip is hidden.
                case 3: {
                    ((Chip) this.rootView.findViewById(R.id.chip_transaction_filter_expenses)).setChecked(false);
                    ((Chip) this.rootView.findViewById(R.id.chip_transaction_filter_incomes)).setChecked(false);
                    ((Chip) this.rootView.findViewById(R.id.chip_transaction_filter_account_special)).setChecked(true);
                    break;
                }
                default: {
                    ((Chip) this.rootView.findViewById(R.id.chip_transaction_filter_expenses)).setChecked(true);
                    ((Chip) this.rootView.findViewById(R.id.chip_transaction_filter_incomes)).setChecked(true);
                }
            }

            // Cancel and save differ only in the code, 0 or 1, passed to the shared listener.
            this.rootView.findViewById(R.id.button_transaction_filter_cancel).setOnClickListener(new FilterApplyClickListener(this, 0));
            this.rootView.findViewById(R.id.button_transaction_filter_save).setOnClickListener(new FilterApplyClickListener(this, 1));
        }
    }

    /**
     * Search form for transactions. Its filters are restored from preferences when the last search
     * was recent, and it receives category picks through onValueChanged. Its buttons and
     * checkboxes go through SearchClickListener codes, and applySearch opens the result list.
     */
    public static class TransactionsSearchFragment extends Fragment implements ValueCallback {
        public String accountId;
        public int themeColor;
        public View rootView;
        public AppCompatActivity hostActivity;
        /**
         * Filter values shown when their checkbox is on. Dates are epoch milliseconds, where 0
         * means unset. A min and max both 0 mean no saved value range.
         */
        public String categoryFilter = null;
        public String notesFilter = null;
        public String fromToFilter = null;
        public long dateFrom = 0L;
        public long dateTo = 0L;
        public double minValue = 0.0;
        public double maxValue = 0.0;

        @Override
        public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
            this.hostActivity = (AppCompatActivity) getActivity();
            // An empty account means the search and the value bounds cover every account.
            this.accountId = this.getArguments().getString("com.valrotor.easybudget.ACCOUNT", "");
            int color = this.themeColor = this.getArguments().getInt("com.valrotor.easybudget.VARIABLE_5", 3);

            return ThemeHelper.inflateThemed(this.hostActivity, R.layout.fragment_transactions_search, inflater, container, color);
        }

        @Override
        public final void onViewCreated(View view, Bundle savedInstanceState) {
            this.rootView = view;
            if (AppContext.isTablet(this.hostActivity)) {
                CardView cardView = this.rootView.findViewById(R.id.cardview_modal_transaction_search);
                LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) cardView.getLayoutParams();
                int widthPixels = getResources().getDisplayMetrics().widthPixels;
                if (this.hostActivity.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
                    params.width = widthPixels / 2;
                } else if (AppContext.isTablet10Inches(this.hostActivity)) {
                    params.width = widthPixels * 2 / 3;
                }
            }
            int colorId = this.themeColor;

            MainActivity.drawerController.setDrawerIndicatorEnabled(false);
            Toolbar toolbar = this.hostActivity.findViewById(R.id.toolbar);
            new ThemeHelper(this.hostActivity, 1).styleToolbar(toolbar, colorId, 0);

            TransactionsMenuCallback menuHandler = new TransactionsMenuCallback();
            requireActivity().addMenuProvider(menuHandler, getViewLifecycleOwner(), Lifecycle.State.STARTED);

            ErrorReporter.prepareView(this.rootView);
            SharedPreferences prefs = AppContext.appPrefs.getSharedPreferences(this.hostActivity);

            // A saved search is restored only when it was stored within 3600000 ms of now.
            // Otherwise every field is reset and every filter turned off. Type 2 uses the
            // account_transactions keys and other types the general ones.
            if (TransactionsFragment.transactionType != 2) {
                if (prefs.getLong("pref_transactions_use_search_time", 0L) > System.currentTimeMillis() - 3600000L) {
                    this.categoryFilter = prefs.getString("pref_transactions_search_category", "");
                    this.dateFrom = prefs.getLong("pref_transactions_search_period_date_from", 0L);
                    this.dateTo = prefs.getLong("pref_transactions_search_period_date_to", 0L);
                    this.fromToFilter = prefs.getString("pref_transactions_search_from_to", "");
                    this.notesFilter = prefs.getString("pref_transactions_search_notes", "");
                    this.maxValue = 0.0;
                    this.minValue = 0.0;
                    // The value range is stored as "min#max". Anything that doesn't split into
                    // exactly two parts leaves both at 0.
                    String[] values = prefs.getString("pref_transactions_search_value", "").split("#");
                    if (values.length == 2) {
                        this.minValue = Double.parseDouble(values[0]);
                        this.maxValue = Double.parseDouble(values[1]);
                    }
                    setFilterEnabled(0, prefs.getBoolean("pref_transactions_search_use_category", false));
                    setFilterEnabled(1, prefs.getBoolean("pref_transactions_search_use_period", false));
                    setFilterEnabled(2, prefs.getBoolean("pref_transactions_search_use_from_to", false));
                    setFilterEnabled(3, prefs.getBoolean("pref_transactions_search_use_notes", false));
                    setFilterEnabled(4, prefs.getBoolean("pref_transactions_search_use_value", false));
                } else {
                    this.dateTo = 0L;
                    this.dateFrom = 0L;
                    this.maxValue = 0.0;
                    this.minValue = 0.0;
                    this.notesFilter = "";
                    this.fromToFilter = "";
                    this.categoryFilter = "";
                    setFilterEnabled(0, false);
                    setFilterEnabled(1, false);
                    setFilterEnabled(2, false);
                    setFilterEnabled(3, false);
                    setFilterEnabled(4, false);
                }
            } else if (prefs.getLong("pref_account_transactions_use_search_time", 0L) > System.currentTimeMillis() - 3600000L) {
                // Account transactions search
                this.categoryFilter = prefs.getString("pref_account_transactions_search_category", "");
                this.dateFrom = prefs.getLong("pref_account_transactions_search_period_date_from", 0L);
                this.dateTo = prefs.getLong("pref_account_transactions_search_period_date_to", 0L);
                this.fromToFilter = prefs.getString("pref_account_transactions_search_from_to", "");
                this.notesFilter = prefs.getString("pref_account_transactions_search_notes", "");
                this.maxValue = 0.0;
                this.minValue = 0.0;
                String[] values = prefs.getString("pref_account_transactions_search_value", "").split("#");

                if (values.length == 2) {
                    this.minValue = Double.parseDouble(values[0]);
                    this.maxValue = Double.parseDouble(values[1]);
                }
                setFilterEnabled(0, prefs.getBoolean("pref_account_transactions_search_use_category", false));
                setFilterEnabled(1, prefs.getBoolean("pref_account_transactions_search_use_period", false));
                setFilterEnabled(2, prefs.getBoolean("pref_account_transactions_search_use_from_to", false));
                setFilterEnabled(3, prefs.getBoolean("pref_account_transactions_search_use_notes", false));
                setFilterEnabled(4, prefs.getBoolean("pref_account_transactions_search_use_value", false));
            } else {
                this.dateTo = 0L;
                this.dateFrom = 0L;
                this.maxValue = 0.0;
                this.minValue = 0.0;
                this.notesFilter = "";
                this.fromToFilter = "";
                this.categoryFilter = "";
                setFilterEnabled(0, false);
                setFilterEnabled(1, false);
                setFilterEnabled(2, false);
                setFilterEnabled(3, false);
                setFilterEnabled(4, false);
            }
            // This database stays open through the from/to suggestion query and is closed right
            // after it.
            BudgetDatabase budgetDatabase = new BudgetDatabase(this.hostActivity);
            budgetDatabase.openWritableDatabase();

            // Category
            ((TextView) this.rootView.findViewById(R.id.textview_transaction_search_category)).setOnClickListener(new SearchClickListener(this, 0));

            // Date range
            String[] periodOptions = new String[]{
                    this.hostActivity.getResources().getString(R.string.other),
                    this.hostActivity.getResources().getString(R.string.last_7_days),
                    this.hostActivity.getResources().getString(R.string.this_month),
                    this.hostActivity.getResources().getString(R.string.last_31_days),
                    this.hostActivity.getResources().getString(R.string.last_month),
                    this.hostActivity.getResources().getString(R.string.this_year),
                    this.hostActivity.getResources().getString(R.string.last_365_days),
                    this.hostActivity.getResources().getString(R.string.last_year),
            };
            ArrayAdapter<String> adapter2 = new ArrayAdapter<>(this.hostActivity, android.R.layout.simple_spinner_item, periodOptions);
            adapter2.setDropDownViewResource(R.layout.item_spinner_textview);
            Spinner fastDateSelectionSpinner = this.rootView.findViewById(R.id.spinner_transaction_search_date_fast_selection);
            fastDateSelectionSpinner.setAdapter(adapter2);
            fastDateSelectionSpinner.setOnItemSelectedListener(new ChartPeriodSpinnerListener(this));

            // The quick-period spinner is preset only when both dates are unset. Otherwise it
            // keeps its first entry, "other".
            long from = this.dateFrom;
            if (from == 0L) {
                long to = this.dateTo;
                if (to == 0L) {
                    fastDateSelectionSpinner.setSelection(new PeriodBoundsCalculator(19, false)
                            .findMatchingPeriod(new long[]{from, to}, prefs.getBoolean("pref_date_range_start_from_day_1", false)));
                }
            }
            this.rootView.findViewById(R.id.textview_transaction_search_date_from).setOnClickListener(new SearchClickListener(this, 5));
            this.rootView.findViewById(R.id.textview_transaction_search_date_to).setOnClickListener(new SearchClickListener(this, 6));

            // From or to
            AutoCompleteTextView fromOrToInput = this.rootView.findViewById(R.id.autocompletetextview_transaction_search_from_to);
            // Fills the from/to suggestions from the from_or_to column. An empty result leaves the
            // field with no adapter.
            Cursor fromOrToCursor = budgetDatabase.queryFromOrToSuggestions(0, false);
            if (fromOrToCursor.moveToFirst()) {
                // The array is sized to the cursor's count and filled row by row, starting at the
                // first row.
                String[] fromOrToOptions = new String[fromOrToCursor.getCount()];
                int columnIndex = fromOrToCursor.getColumnIndex("from_or_to");
                int i = 0;
                do {
                    fromOrToOptions[i] = fromOrToCursor.getString(columnIndex);
                    i++;
                } while (fromOrToCursor.moveToNext());
                fromOrToInput.setAdapter(new ArrayAdapter<>(this.hostActivity, android.R.layout.simple_dropdown_item_1line, fromOrToOptions));
                // Suggestions appear after one typed character, in a dropdown as wide as its
                // widest entry.
                fromOrToInput.setThreshold(1);
                fromOrToInput.setDropDownWidth(ViewGroup.LayoutParams.WRAP_CONTENT);
            }
            // The cursor is closed in both cases, including when it had no rows.
            fromOrToCursor.close();
            budgetDatabase.close();

            // Picking a suggestion hides the soft keyboard.
            fromOrToInput.setOnItemClickListener((parent, itemView, position, id) -> TextFormatter.hideKeyboard(fromOrToInput, (InputMethodManager) this.hostActivity.getSystemService(Context.INPUT_METHOD_SERVICE), 0));
            fromOrToInput.setOnEditorActionListener(new EditorActionListener(fromOrToInput, 3));

            // Value range
            CheckBox useAmountRangeCheckbox = this.rootView.findViewById(R.id.checkbox_transaction_search_value_range);
            useAmountRangeCheckbox.setText(this.hostActivity.getString(R.string.value) + ":");

            String currency = AppContext.getCurrency(this.hostActivity, this.accountId);
            LinearLayout amountRangeContainer = this.rootView.findViewById(R.id.linearlayout_transaction_search_value_filter_container);
            Toolbar searchToolbar = this.hostActivity.findViewById(R.id.toolbar);
            CurrencyFormattedEditText fromValueInput = amountRangeContainer.findViewById(R.id.customedittext_transaction_search_value_from);
            CurrencyFormattedEditText toValueInput = amountRangeContainer.findViewById(R.id.customedittext_transaction_search_value_to);
            RangeSlider rangeSlider = amountRangeContainer.findViewById(R.id.rangeslider_transaction_search_value);

            // Each value field gets its own tag, built from a fixed prefix and the current time.
            String fromValueTag = "FA-N1-" + System.currentTimeMillis();
            fromValueInput.setup(this.hostActivity, this.accountId, fromValueTag,
                    this.themeColor, null,
                    (TextInputLayout) amountRangeContainer.findViewById(R.id.textinputlayout_transaction_search_value_from)
            );
            fromValueInput.setKeyboardAnchors(searchToolbar, (Space) this.rootView.findViewById(R.id.space_expandable));
            fromValueInput.setLabel(this.hostActivity.getString(R.string.from_colon).replace(":", "").replace("\uff1a", ""), true);
            fromValueInput.setOnFocusChangeListener(new ValueFocusListener(fromValueInput, rangeSlider, toValueInput, 0));

            String toValueTag = "FA-N2-" + System.currentTimeMillis();
            toValueInput.setup(this.hostActivity, this.accountId, toValueTag,
                    this.themeColor, null,
                    (TextInputLayout) amountRangeContainer.findViewById(R.id.textinputlayout_transaction_search_value_to)
            );
            toValueInput.setKeyboardAnchors(searchToolbar, (Space) this.rootView.findViewById(R.id.space_expandable));
            toValueInput.setLabel(this.hostActivity.getString(R.string.to_colon).replace(":", "").replace("\uff1a", ""), true);
            toValueInput.setOnFocusChangeListener(new ValueFocusListener(toValueInput, rangeSlider, fromValueInput, 1));

            // Without a saved start date, the bounds query looks back 31536000000 ms from now.
            // Without an end date it uses 9999999999999 as the upper bound.
            long earliestDate = this.dateFrom;
            if (earliestDate <= 0L) {
                earliestDate = System.currentTimeMillis() - 31536000000L;
            }
            long latestDate = this.dateTo;
            if (latestDate <= 0L) {
                latestDate = 9999999999999L;
            }

            // Largest income and expense in the period
            Context context = this.hostActivity;
            Context applicationContext = context.getApplicationContext();
            SQLiteDatabase valueDatabase = (!AppContext.isTrialMode
                    ? new BudgetDbHelper(applicationContext, AppContext.appPrefs.getDatabaseName(context))
                    : new BudgetDbHelper(applicationContext, "fast_budget_trial_database.db")).getWritableDatabase();

            String incomeAccount = this.accountId;
            boolean noAccountSet = TextUtils.isEmpty(incomeAccount);
            // The largest income in the range sets the slider's top. The date column is the
            // transaction date or the value date, per the display preference. The account goes in
            // as a bind argument; the two times are written into the SQL.
            String maxPositiveQuery = new StringBuilder("SELECT MAX(value) FROM income_or_expense WHERE i_e=1 AND ")
                    .append(noAccountSet ? "" : "account=? AND ")
                    .append(DisplayPrefs.useTransactionDate(applicationContext) ? "date" : "value_date")
                    .append(" >= ").append(earliestDate).append(" AND ")
                    .append(DisplayPrefs.useTransactionDate(applicationContext) ? "date" : "value_date")
                    .append(" <= ").append(latestDate).toString();

            // longForQuery returns a long, so any fraction in the largest value is dropped before
            // the value becomes a double.
            double maxPositive = DatabaseUtils.longForQuery(valueDatabase, maxPositiveQuery, (noAccountSet) ? null : new String[]{incomeAccount});

            String expenseAccount = this.accountId;
            boolean noAccountSetForNegative = TextUtils.isEmpty(expenseAccount);
            String maxNegativeQuery = new StringBuilder("SELECT MAX(value) FROM income_or_expense WHERE i_e=0 AND ")
                    .append(!noAccountSetForNegative ? "account=? AND " : "")
                    .append(DisplayPrefs.useTransactionDate(applicationContext) ? "date" : "value_date")
                    .append(" >= ").append(earliestDate).append(" AND ")
                    .append(DisplayPrefs.useTransactionDate(applicationContext) ? "date" : "value_date")
                    .append(" <= ").append(latestDate).toString();

            // The largest expense is negated to become the slider's bottom. Example: a largest
            // expense of 800 gives -800.
            double maxNegative = -DatabaseUtils.longForQuery(
                    valueDatabase,
                    maxNegativeQuery,
                    (!noAccountSetForNegative) ? new String[]{expenseAccount} : null
            );

            if (valueDatabase != null && valueDatabase.isOpen()) {
                valueDatabase.close();
            }

            // A saved range with both ends set widens the bounds so it still fits. Example: a
            // saved min of -1200 with a bottom of -800 moves the bottom to -1200.
            if (this.minValue != 0.0 && this.maxValue != 0.0) {
                if (maxNegative > this.minValue) {
                    maxNegative = this.minValue;
                }
                if (maxPositive < this.maxValue) {
                    maxPositive = this.maxValue;
                }
            }

            // The slider always reaches at least -500 to 500. Example: largest income 300 and
            // largest expense 200 give -500 to 500.
            if (maxNegative > -500.0) {
                maxNegative = -500.0;
            }
            double upperBound = 500.0;
            if (!(maxPositive < 500.0)) {
                upperBound = maxPositive;
            }

            double maxValueWithoutSign = Math.abs(upperBound);
            // The spread is the bottom's distance below 0 plus the top. Example: -800 to 2500
            // gives 3300.
            double sliderRangeSpread = Math.abs(maxNegative) + maxValueWithoutSign;
            float stepSize;
            // The spread picks the minimum gap between the two thumbs: over 100000 gives 100, over
            // 10000 gives 10, over 1000 gives 1, and 1000 or less gives 0. Example: a spread of
            // 3300 gives 1.
            if (sliderRangeSpread > 100000.0) {
                stepSize = 100.0F;
            } else if (sliderRangeSpread > 10000.0) {
                stepSize = 10.0F;
            } else if (sliderRangeSpread > 1000.0) {
                stepSize = 1.0F;
            } else {
                stepSize = 0.0F;
            }
            float sliderFrom = (float) maxNegative;
            rangeSlider.setValueFrom(sliderFrom);
            float sliderTo = (float) upperBound;
            rangeSlider.setValueTo(sliderTo);
            rangeSlider.setMinSeparationValue(stepSize);

            // With no saved range the thumbs sit at both ends. Otherwise each saved value is
            // clamped into the bounds and also written into its text field.
            if (this.minValue == 0.0 && this.maxValue == 0.0) {
                rangeSlider.setValues(Float.valueOf(sliderFrom), Float.valueOf(sliderTo));
            } else {
                // Example: saved min -100 and max 5000 with bounds -800 to 2500 set the thumbs to
                // -100 and 2500.
                rangeSlider.setValues(Float.valueOf((float) ((this.minValue > maxNegative) ? this.minValue : maxNegative)),
                        Float.valueOf((float) (!(this.maxValue < upperBound) ? upperBound : this.maxValue)));
                fromValueInput.setValue(!(this.minValue > maxNegative) ? maxNegative : this.minValue);
                toValueInput.setValue((this.maxValue < upperBound) ? this.maxValue : upperBound);
            }

            // The binder listens to the slider and is given both value fields. The label formatter
            // gets the currency and the spread.
            RangeSliderBinder rangeSliderBinder = new RangeSliderBinder(rangeSlider, fromValueInput, toValueInput);
            rangeSlider.addOnChangeListener(rangeSliderBinder);
            rangeSlider.setLabelFormatter(new AmountSliderLabelFormatter(this, currency, sliderRangeSpread));

            // Apply on checkbox switch
            this.rootView.findViewById(R.id.checkbox_transaction_search_category).setOnClickListener(new SearchClickListener(this, 7));
            this.rootView.findViewById(R.id.checkbox_transaction_search_date_period).setOnClickListener(new SearchClickListener(this, 8));
            this.rootView.findViewById(R.id.checkbox_transaction_search_from_to).setOnClickListener(new SearchClickListener(this, 9));
            this.rootView.findViewById(R.id.checkbox_transaction_search_notes).setOnClickListener(new SearchClickListener(this, 1));
            useAmountRangeCheckbox.setOnClickListener(new SearchClickListener(this, 2));

            // Scheduled transactions
            this.rootView.findViewById(R.id.linearlayout_transaction_scheduled_filter).setVisibility(View.GONE);

            // Cancel search
            this.rootView.findViewById(R.id.button_transaction_search_cancel).setOnClickListener(new SearchClickListener(this, 3));
            // Execute search
            this.rootView.findViewById(R.id.button_transaction_search_save).setOnClickListener(new SearchClickListener(this, 4));
        }

        public final void hideKeyboard() {
            // Only hides the keyboard when a view has focus.
            View view = this.hostActivity.getCurrentFocus();
            if (view != null) {
                InputMethodManager imm = (InputMethodManager) this.hostActivity.getSystemService(Context.INPUT_METHOD_SERVICE);
                TextFormatter.hideKeyboard(view, imm, 0);
            }
        }

        public final void applySearch(int searchSize, int filterType) {
            // Prevent double-tap
            if (SystemClock.elapsedRealtime() - TransactionsFragment.lastClickTime < 300L) {
                return;
            }
            TransactionsFragment.lastClickTime = SystemClock.elapsedRealtime();

            // Opens the result list with a Bundle built here. VARIABLE_2 is set to 4 and the
            // filter type goes under VARIABLE_4.
            Fragment searchFragment = new ItemListFragment();
            Bundle args = new Bundle();
            // Only a searchSize of 2 reads the expense and income chips. Both or neither give 2,
            // income alone 1, expense alone 0. Any other searchSize gives 2.
            if (searchSize != 2) {
                args.putInt("com.valrotor.easybudget.VARIABLE_1", 2);
            } else {
                boolean isExpenseChecked = ((Chip) this.rootView.findViewById(R.id.chip_transaction_filter_expenses)).isChecked();
                boolean isIncomeChecked = ((Chip) this.rootView.findViewById(R.id.chip_transaction_filter_incomes)).isChecked();
                if ((isExpenseChecked && isIncomeChecked) || (!isExpenseChecked && !isIncomeChecked)) {
                    args.putInt("com.valrotor.easybudget.VARIABLE_1", 2);
                } else if (isIncomeChecked) {
                    args.putInt("com.valrotor.easybudget.VARIABLE_1", 1);
                } else {
                    args.putInt("com.valrotor.easybudget.VARIABLE_1", 0);
                }
            }

            args.putInt("com.valrotor.easybudget.VARIABLE_2", 4);
            args.putInt("com.valrotor.easybudget.VARIABLE_4", filterType);

            // Filter type 1 passes the categories stored in the category view's tag, which
            // showCategories keeps in step with the shown text.
            if (filterType == 1) {
                TextView categoryText = this.rootView.findViewById(R.id.textview_transaction_search_category);
                if (categoryText != null) {
                    args.putString("com.valrotor.easybudget.VARIABLE_5", categoryText.getTag().toString());
                }
            }
            searchFragment.setArguments(args);

            MainActivity.showFragment(this.hostActivity, 6, searchFragment, "f_lists", true, "keep_back_btn", false);
        }

        public final void openDatePicker(int id) {
            // Prevent double-tap
            if (SystemClock.elapsedRealtime() - TransactionsFragment.lastClickTime < 300L) {
                return;
            }
            TransactionsFragment.lastClickTime = SystemClock.elapsedRealtime();

            // The keyboard is hidden first so it doesn't cover the picker.
            this.hideKeyboard();
            long selectedDate;
            if (id == 0) {
                selectedDate = this.dateFrom;
            } else {
                selectedDate = this.dateTo;
            }
            // id 0 opens on dateFrom and any other id on dateTo. The listener gets the same id, so
            // the picked date reaches the matching end.
            ErrorReporter.showDatePicker(this.hostActivity, selectedDate, this.themeColor, new DateChangeListener(id, 5, this));
        }

        public final void setFilterEnabled(int filterId, boolean enabled) {
            // Filter ids: 0 category, 1 date period, 2 from/to, 3 notes, 4 value range. Turning a
            // filter off only resets its views. The stored field values stay, so turning it on
            // again shows them.
            switch (filterId) {
                case 0: {
                    CheckBox checkbox = this.rootView.findViewById(R.id.checkbox_transaction_search_category);
                    TextView category = this.rootView.findViewById(R.id.textview_transaction_search_category);
                    if (!enabled) {
                        checkbox.setChecked(false);
                        category.setEnabled(false);
                        category.setBackground(this.hostActivity.getDrawable(R.drawable.background_rounded_light));
                        category.setHint("-");
                        // An empty category list also sets the view's tag to the empty string,
                        // which applySearch reads for filter type 1.
                        this.showCategories("");
                    } else {
                        Context context = ThemeHelper.createThemedContext(this.hostActivity, this.themeColor);
                        checkbox.setChecked(true);
                        category.setEnabled(true);
                        category.setBackground(context.getDrawable(R.drawable.background_rounded_clickable_very_light));
                        category.setHint(this.hostActivity.getString(R.string.select_category));
                        this.showCategories(this.categoryFilter);
                    }
                    break;
                }
                case 1: {
                    CheckBox checkbox = this.rootView.findViewById(R.id.checkbox_transaction_search_date_period);
                    if (!enabled) {
                        checkbox.setChecked(false);
                        TextView dateFromSelector = this.rootView.findViewById(R.id.textview_transaction_search_date_from);
                        dateFromSelector.setEnabled(false);
                        dateFromSelector.setBackground(this.hostActivity.getDrawable(R.drawable.background_rounded_light));
                        // Turning the period off shows "-" in both date views and hides the
                        // quick-period spinner. Turning it on shows dateFrom and dateTo and brings
                        // the spinner back.
                        dateFromSelector.setText("-");
                        TextView dateToSelector = this.rootView.findViewById(R.id.textview_transaction_search_date_to);
                        dateToSelector.setEnabled(false);
                        dateToSelector.setBackground(this.hostActivity.getDrawable(R.drawable.background_rounded_light));
                        dateToSelector.setText("-");
                        this.rootView.findViewById(R.id.spinner_transaction_search_date_fast_selection).setVisibility(View.GONE);
                    } else {
                        Context context = ThemeHelper.createThemedContext(this.hostActivity, this.themeColor);
                        checkbox.setChecked(true);
                        TextView dateFromSelector = this.rootView.findViewById(R.id.textview_transaction_search_date_from);
                        dateFromSelector.setEnabled(true);
                        dateFromSelector.setBackground(context.getDrawable(R.drawable.background_rounded_clickable_very_light));
                        dateFromSelector.setText(DateFormatHelper.formatDate(this.hostActivity, this.dateFrom));
                        TextView dateToSelector = this.rootView.findViewById(R.id.textview_transaction_search_date_to);
                        dateToSelector.setEnabled(true);
                        dateToSelector.setBackground(context.getDrawable(R.drawable.background_rounded_clickable_very_light));
                        dateToSelector.setText(DateFormatHelper.formatDate(this.hostActivity, this.dateTo));
                        this.rootView.findViewById(R.id.spinner_transaction_search_date_fast_selection).setVisibility(View.VISIBLE);
                    }
                    break;
                }
                case 2: {
                    CheckBox checkbox = this.rootView.findViewById(R.id.checkbox_transaction_search_from_to);
                    EditText filter = this.rootView.findViewById(R.id.autocompletetextview_transaction_search_from_to);
                    if (!enabled) {
                        checkbox.setChecked(false);
                        filter.setEnabled(false);
                        filter.setText("");
                        TextInputLayout layout = this.rootView.findViewById(R.id.textinputlayout_transaction_search_from_to);
                        layout.setError(null);
                    } else {
                        checkbox.setChecked(true);
                        filter.setEnabled(true);
                        filter.setText(this.fromToFilter);
                    }
                    break;
                }
                case 3: {
                    CheckBox checkbox = this.rootView.findViewById(R.id.checkbox_transaction_search_notes);
                    EditText filter = this.rootView.findViewById(R.id.autocompletetextview_transaction_search_notes);
                    if (!enabled) {
                        checkbox.setChecked(false);
                        filter.setEnabled(false);
                        filter.setText("");
                        TextInputLayout layout = this.rootView.findViewById(R.id.textinputlayout_transaction_search_notes);
                        layout.setError(null);
                    } else {
                        checkbox.setChecked(true);
                        filter.setEnabled(true);
                        filter.setText(this.notesFilter);
                    }
                    break;
                }
                case 4: {
                    CheckBox checkbox = this.rootView.findViewById(R.id.checkbox_transaction_search_value_range);
                    RangeSlider valueRangeSlider = this.rootView.findViewById(R.id.rangeslider_transaction_search_value);
                    CurrencyFormattedEditText fromValueInput = this.rootView.findViewById(R.id.customedittext_transaction_search_value_from);
                    CurrencyFormattedEditText toValueInput = this.rootView.findViewById(R.id.customedittext_transaction_search_value_to);
                    if (!enabled) {
                        checkbox.setChecked(false);
                        fromValueInput.setEnabled(false);
                        fromValueInput.setText("");
                        toValueInput.setEnabled(false);
                        toValueInput.setText("");
                        valueRangeSlider.setEnabled(false);
                        // Label behaviour 2 is LABEL_GONE, so a disabled slider shows no value
                        // labels. The 0 set when enabling is LABEL_FLOATING.
                        valueRangeSlider.setLabelBehavior(2);
                    } else {
                        checkbox.setChecked(true);
                        fromValueInput.setEnabled(true);
                        toValueInput.setEnabled(true);
                        valueRangeSlider.setEnabled(true);
                        valueRangeSlider.setLabelBehavior(0);
                    }
                    break;
                }
                default:
                    break;
            }
        }

        /** The categories picked in the list that the category field opens (503, launch mode 4). */
        @Override
        public void onValueChanged(int code, Object payload, int flag) {
            // The rootView check drops a result that arrives while the form has no view.
            if (code == 503 && flag == 4 && payload instanceof String && this.rootView != null) {
                this.categoryFilter = (String) payload;
                this.showCategories(this.categoryFilter);
            }
        }

        public final void showCategories(String categories) {
            TextView textView = this.rootView.findViewById(R.id.textview_transaction_search_category);
            // The raw list goes into the tag, and the text shows each item's display name.
            textView.setTag(categories);
            // Example: "Food, Rent" splits into two items and is shown as the two display names
            // joined by ", ". The last two characters are cut to remove the trailing separator.
            String[] categoryArray = categories.split(", ");
            String newText = "";

            for (String category : categoryArray) {
                newText = newText.concat(CategoryUtils.getDisplayName(this.hostActivity, category)).concat(", ");
            }
            textView.setText(newText.substring(0, newText.length() - 2));
        }

        public final void setDate(int idx, long date, boolean selectFastOption) {
            Calendar dateCal = Calendar.getInstance();
            dateCal.setTimeInMillis(date);
            TextView dateFromSelector = this.rootView.findViewById(R.id.textview_transaction_search_date_from);
            // The error on the start date is cleared for either end, since a new date from either
            // side can make the range valid again.
            dateFromSelector.setError(null);
            // idx 0 sets the start to 00:00 of the picked day, and any other idx sets the end to
            // 23:59 of it. The field codes 13 and 14 passed to the helper are Calendar.SECOND and
            // Calendar.MILLISECOND.
            if (idx == 0) {
                dateCal.set(Calendar.HOUR_OF_DAY, 0);
                dateCal.set(Calendar.MINUTE, 0);
                long startOfDay = this.dateFrom = TextFormatter.setAndGetMillis(dateCal, 13, 0, 14, 0);
                dateFromSelector.setText(DateFormatHelper.formatDate(this.hostActivity, startOfDay));
            } else {
                dateCal.set(Calendar.HOUR_OF_DAY, 23);
                dateCal.set(Calendar.MINUTE, 59);
                this.dateTo = TextFormatter.setAndGetMillis(dateCal, 13, 59, 14, 999);
                TextView dateToSelector = this.rootView.findViewById(R.id.textview_transaction_search_date_to);
                dateToSelector.setText(DateFormatHelper.formatDate(this.hostActivity, this.dateTo));
            }
            // A hand-picked date moves the quick-period spinner back to its first entry, "other",
            // since the range no longer matches a preset.
            if (selectFastOption) {
                Spinner fastDateSelectionSpinner = this.rootView.findViewById(R.id.spinner_transaction_search_date_fast_selection);
                fastDateSelectionSpinner.setSelection(0); // Other
            }
        }
    }
}
