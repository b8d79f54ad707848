/*
 * Shows the paged list of scheduled transactions and the modal screens reached from it: an options
 * menu, a confirmation step, a details view and a search form. The list fragment builds its pages
 * with LivePagedListBuilder over ScheduledDataFactory, and queryTransactions supplies the rows,
 * reading type and search filters from shared preferences. All the nested fragments share the
 * static selectedTransaction and the static lastClickTime debounce clock with the outer class. The
 * options and details screens pop themselves when selectedTransaction is null or has an empty
 * note. A confirmed delete ends in finishWithMessage, which pops the modals, asks for a sync and
 * notifies the host activity through ValueCallback.
 */
package com.valrotor.easybudget;

import unnamed.TransactionDiffCallback;
import android.util.Log;
import androidx.paging.PagedList;
import androidx.paging.LivePagedListBuilder;
import unnamed.DebtRecord;
import androidx.fragment.app.FragmentTransaction;
import androidx.fragment.app.FragmentManager;
import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LiveData;
import com.google.android.material.snackbar.Snackbar;
import unnamed.BudgetDbHelper;
import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.view.inputmethod.InputMethodManager;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.database.Cursor;
import android.database.MergeCursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.LayerDrawable;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Parcelable;
import android.os.SystemClock;
import android.text.Html;
import android.text.Spannable;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.style.StrikethroughSpan;
import android.view.ContextThemeWrapper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ArrayAdapter;
import android.widget.AutoCompleteTextView;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.activity.ComponentActivity;
import androidx.annotation.NonNull;
import androidx.appcompat.widget.Toolbar;
import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.valrotor.easybudget.alarmsAndNotifications.AlarmReceiver;
import com.valrotor.easybudget.workers.DailyDataUpdateWorker;
import com.google.android.libraries.ads.mobile.sdk.banner.AdView;
import com.google.android.material.appbar.AppBarLayout;
import com.google.android.material.chip.Chip;
import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.google.android.material.textfield.TextInputLayout;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Locale;
import java.util.concurrent.ThreadPoolExecutor;

import unnamed.AccountData;
import unnamed.ActionRunner;
import unnamed.Analytics;
import unnamed.AppFlags;
import unnamed.AppUtils;
import unnamed.AppUtils2;
import unnamed.AttachmentDownloadCallback;
import unnamed.TaskRunnable2;
import unnamed.ArrayUtils;
import unnamed.AsyncWorkTask;
import unnamed.AttachmentClickListener;
import unnamed.BackgroundTask;
import unnamed.BudgetAppUtils;
import unnamed.BudgetDatabase;
import unnamed.BundleUtils;
import unnamed.ViewPostAction;
import unnamed.Callback;
import unnamed.CategoryUtils;
import unnamed.ConfirmationClickListener;
import unnamed.CurrencyFormatter;
import unnamed.DateFormatHelper;
import unnamed.DateRange;
import unnamed.DetailsClickListener;
import unnamed.DispatchingCallback;
import unnamed.DownloadCallback;
import unnamed.EditorActionListener;
import unnamed.ErrorReporter;
import unnamed.FabClickListener;
import unnamed.FilterRunnable;
import unnamed.MaintenanceTask;
import unnamed.NetworkUtils;
import unnamed.OptionsClickListener;
import unnamed.PagedListObserver;
import unnamed.PhotoLoader;
import unnamed.QueryWrapper;
import unnamed.ScheduledDataFactory;
import unnamed.ScheduledTransactionLoader;
import unnamed.SearchClickListener;
import unnamed.SetupCallback;
import androidx.recyclerview.widget.DividerItemDecoration;
import unnamed.StringUtils;
import unnamed.SyncHelpers;
import unnamed.TaggedHolder;
import unnamed.TextFormatter;
import unnamed.ThemeHelper;
import unnamed.ScheduledTransactionData;
import unnamed.ValueCallback;
import unnamed.WorkerTask;

/**
 * The list state is kept in static fields (pageSize, listPosition, selectedTransaction,
 * lastClickTime). These outlive any single instance of this fragment and are read and written by
 * the nested fragments declared further down.
 */
@SuppressWarnings("ConstantConditions")
public class ScheduledTransactionsFragment extends Fragment {

    /**
     * This is a debounce clock shared by several screens, measured in elapsedRealtime
     * milliseconds. showOptions, openEditor and showConfirmation ignore a tap that comes within
     * 300 ms of the last accepted tap, and addScheduledTransaction uses a 200 ms window. Every
     * accepted tap resets the clock for all of them, so a tap on one screen can swallow a quick
     * tap on another.
     */
    public static long lastClickTime = 0;
    public View rootView;
    public AppCompatActivity activity;
    /**
     * loadList sets this to 30 on phones, and on tablets to 35 in landscape or 60 in portrait.
     * loadList stops, logs an error and builds no paged list when the value is below 1.
     */
    public static int pageSize;
    /**
     * This is the row index the list should reach again after it reloads. onCreateView zeroes it
     * when there is no saved state at all. addScheduledTransaction also zeroes it, so the list
     * starts at the top again after an add.
     */
    public static int listPosition = 0;
    /**
     * This is the transaction that every modal in this class works on. TransactionDetailsFragment
     * can replace it with a row loaded by id, openEditor may clear its note, and the other
     * fragments read it without loading it again.
     */
    public static ScheduledTransactionData selectedTransaction = null;
    public static final TransactionDiffCallback lock = new TransactionDiffCallback(1);

    public ScheduledDataFactory dataFactory;
    public ScheduledTransactionLoader dataLoader;
    public TransactionListAdapter adapter;
    public DividerItemDecoration itemDecoration;
    public int themeColor;
    public boolean refreshing = false;
    public String categoryFilter = null;
    /**
     * This bundle lives on the fragment instance, so it survives when the view is destroyed and
     * created again. onCreateView copies savedInstanceState into it only while it is still empty.
     */
    public final Bundle savedState = new Bundle();
    public AdView banner;
    /**
     * This is the current paged LiveData. loadList detaches this fragment's observers from it
     * before replacing it, so pages from an older list stop reaching the adapter.
     */
    private LiveData liveList;

    @Override
    public final View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        activity = (AppCompatActivity) requireActivity();

        // There are three cases here. If both bundles are empty, this is a fresh start and the
        // static listPosition is reset. If the instance bundle is empty but a system bundle
        // exists, that bundle is copied in. If the instance bundle already holds data, it is kept
        // as it is, whatever savedInstanceState contains.
        if (savedState.isEmpty() && savedInstanceState == null)
            listPosition = 0;
        else
            if (savedState.isEmpty() && savedInstanceState != null)
                savedState.putAll(savedInstanceState);

        // The banner below is created only when the last environment validation is over 21 days
        // old and AppUtils.shouldShowAds allows it. Otherwise banner stays null and onViewCreated
        // hides the bottom frame.
        SharedPreferences prefs = AppContext.appPrefs.getSharedPreferences(activity);
        prefs.getBoolean("accounts_with_different_currency", false);
        // The page colour defaults to 3. It themes the inflated layout here and the toolbar and
        // menu in onViewCreated.
        themeColor = prefs.getInt("scheduled_tr_page_theme_color", 3);
        // 1814400000 ms = 21 days
        if (banner != null) {
            // A fragment instance can create its view more than once. Any banner left from an
            // earlier view is destroyed first, so at most one live banner belongs to this
            // fragment.
            banner.destroy();
            banner = null;
        }
        // A banner is created only when the recorded first install time is more than 21 days in
        // the past and AppUtils.shouldShowAds, called with 15, returns true. In every other case
        // banner stays null.
        if (AppContext.getFirstInstallTime(activity) < (System.currentTimeMillis() - 1814400000L) && AppUtils.shouldShowAds(activity,15))
            banner = AppUtils.createBanner(activity);

        return ThemeHelper.inflateThemed(activity,R.layout.fragment_transactions_scheduled_list,inflater, container, themeColor);
    }

    @Override
    public final void onDestroy() {

        super.onDestroy();
        AdView banner = this.banner;
        if (banner != null) {

            // The banner and its ad are destroyed. banner is then nulled so a later view cannot
            // add a released view.
            banner.destroy();
            this.banner = null;
        }
    }

    @Override
    public final void onResume() {

        super.onResume();
        // The screen is logged on every resume, not only the first time it is shown.
        Analytics.logScreen(activity,"Fragment Scheduled Transactions", getClass().getSimpleName());
    }

    @Override
    public final void onStop() {

        super.onStop();
        // This releases the loader's cursor, if one is still open, and its repository. loadList
        // does the same release before it replaces dataFactory, so each loader is closed once
        // whichever path reaches it first.
        ScheduledTransactionLoader loader = dataLoader;
        if (loader != null) {

            Cursor cursor = loader.cursor;
            if (cursor != null && !cursor.isClosed())
                cursor.close();
            loader.repository.close();
        }
    }

    @Override
    public final void onViewCreated(@NonNull View view, Bundle bundle) {

        rootView = view;
        final int fTheme = themeColor;
        // This is a top-level screen, so the drawer indicator is turned on. Every nested modal
        // fragment below turns it off again.
        MainActivity.drawerController.setDrawerIndicatorEnabled(true);

        Toolbar toolbar = activity.findViewById(R.id.toolbar);
        toolbar.setTitle(activity.getString(R.string.scheduled_transactions));
        new ThemeHelper(activity, 1).styleToolbar(toolbar, fTheme, 0);

        ScheduledTransactionsMenuProvider menuProvider = new ScheduledTransactionsMenuProvider(this, fTheme);
        // The menu provider is tied to the view lifecycle and the STARTED state. Its items show
        // only while the view is started and are removed when the view is destroyed, so they do
        // not pile up when the view is recreated.
        requireActivity().addMenuProvider(menuProvider, getViewLifecycleOwner(), Lifecycle.State.STARTED);

        // Three floating-button entries are registered. Each one gets its container id, button id,
        // label and a FabClickListener with code 1, 2 or 3.
        TaggedHolder fabContainer = new TaggedHolder(rootView);
        fabContainer.addItem(R.id.layout_fab_expense, true,R.id.fab_menu_add_expense, activity.getString(R.string.scheduled_expense),
                new FabClickListener(this, 1));
        fabContainer.addItem(R.id.layout_fab_income, true, R.id.fab_menu_add_income, activity.getString(R.string.scheduled_income),
                new FabClickListener(this, 2));
        fabContainer.addItem(R.id.layout_fab_transfer, true, R.id.fab_menu_add_transfer, activity.getString(R.string.scheduled_transfer),
                new FabClickListener(this, 3));

        QueryWrapper expenseExpander = new QueryWrapper(fabContainer);
        // Only in portrait is the menu attached to the list, and it is collapsed on every app bar
        // offset change. In landscape neither hook is installed.
        if (activity.getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
            expenseExpander.attachToRecycler((RecyclerView)rootView.findViewById(R.id.recyclerview_scheduled_transaction_list));
            AppBarLayout appBar = rootView.findViewById(R.id.appbarlayout_scheduled_transactions);
            appBar.addOnOffsetChangedListener((AppBarLayout.OnOffsetChangedListener) (bar, offset) -> expenseExpander.collapse());
        }

        MaintenanceTask maintTask = new MaintenanceTask(this,0);
        // The maintenance work runs on the shared executor, off the UI thread, in parallel with
        // the list loading started on the next line.
        AppContext.executor.execute(maintTask);

        // loadList needs rootView, which was set above, and it runs before the insets are applied
        // below.
        loadList();

        // On API 30 and higher, window insets are passed to ErrorReporter.applyWindowInsets
        // together with the chip scroller and the list, each wrapped in a DateRange with its own
        // flag. Older versions use prepareView instead.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {

            ArrayList<DateRange> rangeData = new ArrayList<>();
            rangeData.add(new DateRange(rootView.findViewById(R.id.horizontalscrollview_scheduled_transactions_chip_container), false));
            rangeData.add(new DateRange(rootView.findViewById(R.id.recyclerview_scheduled_transaction_list), true));

            FrameLayout frameLayout = rootView.findViewById(R.id.framelayout_banner_bottom);
            // Without a banner, the bottom frame is hidden and the insets go to the list
            // container, so the list reaches the bottom edge.
            if (!AppFlags.adsEnabled || banner == null) {

                frameLayout.setVisibility(View.GONE);
                ErrorReporter.applyWindowInsets(rootView.findViewById(R.id.linearlayout_scheduled_transaction_list), rangeData);
            } else {

                // More than one child means views from an earlier pass are still in the frame, so
                // the frame is cleared. The banner is added only when it has no parent, because
                // adding a view that already has a parent throws an exception.
                if (frameLayout.getChildCount() > 1)
                    frameLayout.removeAllViews();
                if (banner != null && banner.getParent() == null)
                    frameLayout.addView(banner);
                ErrorReporter.applyWindowInsets(frameLayout, rangeData);
            }
        } else {

            ErrorReporter.prepareView(rootView);
            FrameLayout frameLayout = rootView.findViewById(R.id.framelayout_banner_bottom);
            // This is the same banner handling as in the API 30 branch, without the insets call.
            if (!AppFlags.adsEnabled || banner == null)
                frameLayout.setVisibility(View.GONE);
            else {

                if (frameLayout.getChildCount() > 1)
                    frameLayout.removeAllViews();
                if (banner != null && banner.getParent() == null)
                    frameLayout.addView(banner);
            }
        }
    }

    public static void showOptions(@NonNull Context context, int id, int page_color) {

        // Taps within 300 ms of the last accepted tap are dropped, and an accepted tap moves the
        // shared clock forward.
        if (SystemClock.elapsedRealtime() - lastClickTime < 300)
            return;
        lastClickTime = SystemClock.elapsedRealtime();

        // With no selected transaction there is nothing to open. A red error snackbar is shown on
        // the activity's content view, if it exists.
        if (selectedTransaction == null) {

            View view = ((Activity)context).getWindow().getDecorView().findViewById(android.R.id.content);
            if(view != null) {
                Snackbar snackbar_request = Snackbar.make(view,context.getString(R.string.error), Snackbar.LENGTH_LONG);
                snackbar_request.setBackgroundTint(context.getColor(R.color.red_primary_color_300));
                snackbar_request.setTextColor(context.getColor(R.color.black));
                snackbar_request.show();
            }
            return;
        }

        // When sync is ready, the options screen needs a connection, and checkConnection's false
        // result ends the call. After that, an auto sync is requested if the last one is more than
        // 10 minutes old.
        if (SyncHelpers.isSyncReady(context,true)) {

            if (!NetworkUtils.checkConnection(context, "", StringUtils.join5(context.getString(R.string.scheduled_transaction), " -> ",
                    context.getString(R.string.options), ".\n",
                    context.getString(R.string.no_internet_access))))
                return;

            // 600000 ms = 10 minutes
            if (SystemClock.elapsedRealtime() - SyncHelpers.lastAutoSyncTime > 600000L)
                SyncHelpers.requestAutoSync(context,false,null,null);
        }

        Fragment modalFragment = new TransactionOptionsFragment();
        Bundle args = new Bundle();
        // VARIABLE_1 carries id. TransactionOptionsFragment treats 0 as opened from the details
        // screen and any other value as opened from the list. VARIABLE_5 becomes its theme colour.
        args.putInt("com.valrotor.easybudget.VARIABLE_1", id);
        args.putInt("com.valrotor.easybudget.VARIABLE_5", page_color);
        modalFragment.setArguments(args);
        MainActivity.showFragment(context, 5, modalFragment, null, true, "keep_back_btn", false, 1, 1, false);
    }

    public final Cursor queryTransactions(@NonNull BudgetDatabase database) {

        // categoryFilter is a field, not a local variable, so the category filter of the latest
        // query stays on the fragment. It is reset first, so an expired or switched-off search
        // leaves it null.
        categoryFilter = null;
        String fromToFilter = null;
        String notesFilter = null;
        boolean usingSearchFilter = false;

        SharedPreferences prefs = AppContext.appPrefs.getSharedPreferences(activity);

        // Saved search filters are used for one hour
        if (prefs.getLong("pref_scheduled_tr_use_search_time",0) > (System.currentTimeMillis() - 3600000L)) {
            // Each saved filter applies only when its own use flag is on. Any one of them marks
            // the search as active for FilterRunnable.
            if (prefs.getBoolean("pref_scheduled_tr_search_use_category", false)) {
                categoryFilter = prefs.getString("pref_scheduled_tr_search_category", null);
                usingSearchFilter = true;
            }
            if (prefs.getBoolean("pref_scheduled_tr_search_use_from_to", false)) {
                fromToFilter = prefs.getString("pref_scheduled_tr_search_from_to", null);
                usingSearchFilter = true;
            }
            if (prefs.getBoolean("pref_scheduled_tr_search_use_notes", false)) {
                notesFilter = prefs.getString("pref_scheduled_tr_search_notes", null);
                usingSearchFilter = true;
            }
        }
        boolean showIncomes = prefs.getBoolean("scheduled_tr_page_filter_incomes", true);
        boolean showExpenses = prefs.getBoolean("scheduled_tr_page_filter_expenses", true);
        boolean showTransfers = prefs.getBoolean("scheduled_tr_page_filter_transfers", true);
        boolean showDebts = prefs.getBoolean("scheduled_tr_page_filter_debts", true);

        // The type filter counts as active when any of incomes, expenses or transfers is hidden;
        // the debts flag plays no part. For example, with only debts hidden, filtered is false.
        boolean filtered = true;
        if (showIncomes && showExpenses && showTransfers)
            filtered = false;

        final boolean fFiltered = filtered;
        final boolean fusingSearchFilter = usingSearchFilter;
        // FilterRunnable is posted to the main looper, so its view update runs on the UI thread
        // whichever thread called this method.
        new Handler(Looper.getMainLooper()).post(new FilterRunnable(0, this, fusingSearchFilter, fFiltered));

        // When all four types are shown, or all four are hidden, one query for kind -1 is used. So
        // hiding every type shows every row, not an empty list.
        if ((showIncomes && showExpenses && showTransfers && showDebts) || (!showIncomes && !showExpenses && !showTransfers && !showDebts))
            return database.queryScheduledTransactions(-1, categoryFilter, fromToFilter, notesFilter);

        // Otherwise there is one cursor for each shown kind, always in the order 0, 1, 2, 3, and
        // the results are merged. Rows come grouped by kind in that order. For example, with only
        // incomes and debts shown, all kind 1 rows come first, then all kind 3 rows.
        ArrayList<Cursor> data = new ArrayList<>();
        if (showExpenses)
            data.add(database.queryScheduledTransactions(0, categoryFilter, fromToFilter, notesFilter));
        if (showIncomes)
            data.add(database.queryScheduledTransactions(1, categoryFilter, fromToFilter, notesFilter));
        if (showTransfers)
            data.add(database.queryScheduledTransactions(2, categoryFilter, fromToFilter, notesFilter));
        if (showDebts)
            data.add(database.queryScheduledTransactions(3, categoryFilter, fromToFilter, notesFilter));
        // Closing a MergeCursor closes every cursor inside it, so the caller only has to close the
        // returned cursor.
        return new MergeCursor(data.toArray(new Cursor[0]));
    }

    public final boolean updateEmptyState(@NonNull PagedList options, RecyclerView recyclerView) {

        boolean twoPane;

        // The two-pane case applies only on a tablet in landscape. There the list's parent is
        // shown or hidden instead of the list itself.
        twoPane = getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE && AppContext.isTablet(activity);

        // An empty page list hides the list, shows the empty-text container and returns false.
        if (options.isEmpty()) {

            if (twoPane) {
                View parent = (View) recyclerView.getParent();
                parent.setVisibility(View.GONE);
            } else
                recyclerView.setVisibility(View.GONE);
            TextView emptyView = rootView.findViewById(R.id.textview_scheduled_transaction_list_empty);
            View empty_viewParent = (View)emptyView.getParent();
            empty_viewParent.setVisibility(View.VISIBLE);
            emptyView.setText(activity.getString(R.string.no_scheduled_transactions_found));

            // While a saved search is still inside its one-hour window, the empty state stays as
            // plain text. The FAQ hint is offered only when no such search is active.
            if (AppContext.appPrefs.getSharedPreferences(activity)
                    .getLong("pref_scheduled_tr_use_search_time", 0) > System.currentTimeMillis() - 3600000L)
                return false;

            // The message is HTML: the not-found text, two line breaks, then the FAQ label in a
            // blue font tag.
            String empty_message = StringUtils.concat(activity.getString(R.string.no_scheduled_transactions_found),
                    "<br><br><font color=\"#2196F3\">", activity.getString(R.string.faq), "</font>");
            MainActivity.showHelpHint(activity, emptyView, emptyView, empty_message,
                    "https://help-center.example/faq/answer/transactions/faq-scheduled-tr-guide",true);
            return false;
        }

        // A non-empty list undoes the empty state in the reverse way and returns true.
        if (twoPane) {
            View parent = (View) recyclerView.getParent();
            parent.setVisibility(View.VISIBLE);
        } else
            recyclerView.setVisibility(View.VISIBLE);
        View emptyView = rootView.findViewById(R.id.textview_scheduled_transaction_list_empty);
        emptyView = (View)emptyView.getParent();
        emptyView.setVisibility(View.GONE);
        return true;
    }

    public final void loadList() {

        RecyclerView recyclerView = rootView.findViewById(R.id.recyclerview_scheduled_transaction_list);
        // A new LinearLayoutManager is set on every call, so any scroll position the old manager
        // held is dropped.
        recyclerView.setLayoutManager(new LinearLayoutManager(activity));

        // On phones the page size is fixed at 30. On tablets it depends on orientation, and a
        // divider decoration may also be added.
        if (!AppContext.isTablet(activity))
            pageSize = 30;
        else {

            pageSize = activity.getResources().getConfiguration().orientation ==
                    Configuration.ORIENTATION_LANDSCAPE ? 35 : 60;

            // The divider object is reused. It is removed before it may be added again, so
            // repeated loadList calls never stack two dividers on the list.
            if (itemDecoration == null)
                itemDecoration = new DividerItemDecoration(activity, DividerItemDecoration.VERTICAL);
            else
                recyclerView.removeItemDecoration(itemDecoration);

            // The divider is added only on tablets, and only in landscape or on 10-inch tablets.
            // Smaller tablets in portrait have no divider.
            if (activity.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE ||
                    AppContext.isTablet10Inches(activity))
                recyclerView.addItemDecoration(itemDecoration);
        }

        // This is the reload path, used when an adapter and a factory already exist. The same
        // factory is kept and only a new LiveData is built over it.
        if (adapter != null && dataFactory != null) {

            if (pageSize < 1) {

                Log.e("FastBudget", "Page size must be a positive number");
                return;
            }

            // Initial load reaches the saved position, rounded up to a whole page
            int initialLoadSize = listPosition + pageSize - listPosition % pageSize;
            // Worked example with pageSize 30: listPosition 45 gives 45 + 30 - 15 = 60, and
            // listPosition 60 gives 60 + 30 - 0 = 90. A negative result, from a negative
            // listPosition or from int overflow, falls back to three pages. The prefetch distance
            // is one page.
            PagedList.Config config = new PagedList.Config.Builder().setPageSize(pageSize).setPrefetchDistance(pageSize).setInitialLoadSizeHint(initialLoadSize < 0 ? pageSize * 3 : initialLoadSize).build();

            // The layout manager's state is captured here and handed to PagedListObserver with
            // code 14. The plain first-load observer gets no such state.
            Parcelable savedRecyclerLayoutState = recyclerView.getLayoutManager().onSaveInstanceState();
            recyclerView.setAdapter(adapter);

            ScheduledDataFactory factory = dataFactory;
            if (factory == null) {

                Log.e("FastBudget", "DataSource.Factory must be provided");
                return;
            }

            // Earlier observers are removed before the replacement is observed. Without this, two
            // live lists would both feed pages to the same adapter.
            if (liveList != null)
                liveList.removeObservers(this);
            liveList = new LivePagedListBuilder(factory, config).build();
            liveList.observe(this,
                    new PagedListObserver(14,this,recyclerView,savedRecyclerLayoutState));

        } else {

            // This is the first-load path: a new adapter is created, and any loader belonging to
            // an existing factory is closed before the factory is replaced.
            adapter = new TransactionListAdapter(this,activity);
            recyclerView.setAdapter(adapter);

            if (dataFactory != null) {

                ScheduledTransactionLoader loader = dataLoader;
                if (loader != null) {

                    Cursor cursor = loader.cursor;
                    if (cursor != null && !cursor.isClosed())
                        cursor.close();
                    loader.repository.close();
                }
            }

            dataFactory = new ScheduledDataFactory(this,activity);
            if (pageSize < 1) {

                Log.e("FastBudget", "Page size must be a positive number");
                return;
            }

            // The first load asks for two pages, for example 60 rows on a phone. The negative
            // fallback only matters when doubling overflows.
            int initialLoadSize = pageSize * 2;
            PagedList.Config config = new PagedList.Config.Builder().setPageSize(pageSize).setPrefetchDistance(pageSize).setInitialLoadSizeHint(initialLoadSize < 0 ? pageSize * 3 : initialLoadSize).build();
            ScheduledDataFactory factory = dataFactory;

            if (liveList != null)
                liveList.removeObservers(this);
            liveList = new LivePagedListBuilder(factory, config).build();
            liveList.observe(this,
                    new PagedListObserver(2,this,recyclerView));
        }

        // The setup task runs on the shared executor and reports to SetupCallback. The early
        // returns above, taken when the page size is below 1, skip this setup and checkSync as
        // well.
        WorkerTask setup = new WorkerTask(this,3);
        SetupCallback setupCallback = new SetupCallback(this);
        ThreadPoolExecutor executor = AppContext.executor;
        executor.execute(new TaskRunnable2(setup, setupCallback, null, 28));

        checkSync();
    }

    public final void addScheduledTransaction(int id) {

        // Taps within 200 ms of the last accepted tap are dropped.
        if (SystemClock.elapsedRealtime() - lastClickTime < 200)
            return;
        lastClickTime = SystemClock.elapsedRealtime();

        listPosition = 0;
        // Ids 0 and 1 open AddTransactionFragment, passing the id as EI and EXTRA_TYPE 1. Any
        // larger id opens the account transfer screen with VARIABLE_5 set to 3.
        if (id < 2) {

            Fragment modalFragment = new AddTransactionFragment();
            Bundle args = new Bundle();
            args.putInt("com.valrotor.easybudget.EI", id);
            args.putInt("com.valrotor.easybudget.EXTRA_TYPE", 1);
            modalFragment.setArguments(args);
            MainActivity.showFragment(activity, 3, modalFragment, "fragment_add_transaction", true, null, false);
        } else {

            Fragment modalFragment = new AccountsFragment.AccountTransferFragment();
            Bundle args = new Bundle();
            args.putInt("com.valrotor.easybudget.VARIABLE_5", 3);
            modalFragment.setArguments(args);
            MainActivity.showFragment(activity, 3, modalFragment, "fragment_account_transfer", true, null, false);
        }
    }

    public final void refreshList() {

        // Reloading only happens while a view exists and is attached to a window, so a call that
        // arrives after the view is gone does nothing.
        if (activity != null && rootView != null && rootView.isAttachedToWindow())
            loadList();
    }

    public final void checkSync() {

        // Without a ready sync, a daily data update is queued on DailyDataUpdateWorker when one is
        // due.
        if (!SyncHelpers.isSyncReady(activity,false)) {

            if (BudgetAppUtils.needsDailyUpdate(activity)) {

                DailyDataUpdateWorker.enqueueNow(activity);
            }
        } else {

            // With sync ready, the no-internet warning appears only when the device is offline and
            // a daily update is due. When online, this method does nothing.
            if (!((NetworkUtils.isOnline(activity))) && BudgetAppUtils.needsDailyUpdate(activity)) {

                String msg = activity.getString(R.string.no_internet_access);
                // The snackbar is LENGTH_INDEFINITE, so it has no timeout of its own. Its retry
                // action uses FabClickListener code 4, and ActionRunner code 4 is posted on
                // rootView to run after 5000 ms.
                Snackbar snackbar = Snackbar.make(rootView, msg, Snackbar.LENGTH_INDEFINITE);
                FabClickListener sbcl = new FabClickListener(this, 4);
                snackbar.setAction(activity.getString(R.string.retry), sbcl);
                snackbar.setActionTextColor(activity.getColor(R.color.red_primary_color));
                snackbar.show();
                ActionRunner snackbarRemover = new ActionRunner(snackbar,4);
                rootView.postDelayed(snackbarRemover, 5000);
            }
        }
    }

    /**
     * This modal lists the actions for selectedTransaction. Each row gets an OptionsClickListener
     * code from 1 to 6, the root view gets code 0, and rows are hidden or tinted based on the
     * transaction's kind, flags, note and account.
     */
    public static class TransactionOptionsFragment extends Fragment {

        public boolean fromDetails;
        public int themeColor;
        public AppCompatActivity activity;
        public View rootView;

        @Override
        public final View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

            activity = (AppCompatActivity) requireActivity();

            // VARIABLE_1 equal to 0, or missing, means the modal was opened from the details
            // screen. This decides whether openEditor and showConfirmation also remove the details
            // modal.
            fromDetails = getArguments().getInt("com.valrotor.easybudget.VARIABLE_1",0) == 0;
            // When VARIABLE_5 is missing, the default is the field's current value, which is 0 on
            // a new instance.
            themeColor = getArguments().getInt("com.valrotor.easybudget.VARIABLE_5",themeColor);

            return ThemeHelper.inflateThemed(activity,R.layout.fragment_transaction_options,inflater, container, themeColor);
        }

        @SuppressLint({"ClickableViewAccessibility", "SetTextI18n"})
        @Override
        public final void onViewCreated(@NonNull View view, Bundle bundle) {

            rootView = view;
            // Without a selection or a note there is nothing to act on, so the modal pops itself
            // before any view is set up.
            if (selectedTransaction == null || TextUtils.isEmpty(selectedTransaction.note)) {

                activity.getSupportFragmentManager().popBackStack();
                return;
            }

            // On tablets the card is narrowed to one third of the screen width in landscape, for
            // example 2400 px gives 800 px. On 10-inch tablets in portrait it becomes two thirds.
            // Other tablets keep the layout width.
            if (AppContext.isTablet(activity)) {

                CardView cardView = rootView.findViewById(R.id.cardview_modal_options_menu);
                LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams)cardView.getLayoutParams();
                int screenSizeWidth = getResources().getDisplayMetrics().widthPixels;

                if (activity.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE)
                    layoutParams.width = screenSizeWidth / 3;
                else if (AppContext.isTablet10Inches(activity))
                    layoutParams.width = screenSizeWidth * 2 / 3;
            }

            final int fTheme = themeColor;
            MainActivity.drawerController.setDrawerIndicatorEnabled(false);

            Toolbar toolbar = activity.findViewById(R.id.toolbar);
            new ThemeHelper(activity, 1).styleToolbar(toolbar, fTheme, 0);
            TransactionsPreferencesMenu menuProvider = new TransactionsPreferencesMenu();
            requireActivity().addMenuProvider(menuProvider, getViewLifecycleOwner(), Lifecycle.State.STARTED);

            ErrorReporter.prepareView(rootView);
            rootView.setOnClickListener(new OptionsClickListener(this,0));

            AccountData match = null;
            Context context = activity;
            Context appContext = context.getApplicationContext();
            // The database is opened writable, using the fixed trial file in trial mode and
            // otherwise the name stored in preferences. It is closed right after the account
            // lookup.
            SQLiteDatabase db = (!AppContext.isTrialMode) ? new BudgetDbHelper(appContext,
                    AppContext.appPrefs.getDatabaseName(context)).getWritableDatabase() : new BudgetDbHelper(appContext,
                    "fast_budget_trial_database.db").getWritableDatabase();

            // symbol is matched against account names without regard to case, and only the first
            // match is used. An empty symbol leaves match null, so the account counts as not
            // archived.
            if (!TextUtils.isEmpty(selectedTransaction.symbol)) {

                ArrayList accounts = BudgetDatabase.readSnapshot(db.query("account", null, "name=? COLLATE NOCASE",
                        new String[]{selectedTransaction.symbol}, null, null, null));
                if (!accounts.isEmpty())
                    match = (AccountData) accounts.get(0);
            }
            if (db != null && db.isOpen())
                db.close();

            // For an archived account, the anticipate row is hidden below. That row is also hidden
            // when its label resource is empty.
            boolean isAccountHidden = match != null && match.isArchived();

            TextView optionsView = rootView.findViewById(R.id.textview_transaction_options_details);
            optionsView.setText(activity.getString(R.string.scheduled_transaction));

            LinearLayout anticipateRepeat = rootView.findViewById(R.id.linearlayout_options_transaction_anticipate_repetition);
            anticipateRepeat.setVisibility(View.VISIBLE);
            anticipateRepeat.setOnClickListener(new OptionsClickListener(this,1));
            String anticipateRepeatStr = activity.getString(R.string.anticipate_next_repetition);
            if (TextUtils.isEmpty(anticipateRepeatStr))
                anticipateRepeat.setVisibility(View.GONE);
            if (isAccountHidden)
                anticipateRepeat.setVisibility(View.GONE);

            // The skip row is shown only when flags is not 1. The details screen presents flags as
            // the number of repetitions remaining, so 1 means there is no further repetition to
            // skip.
            if (selectedTransaction.flags != 1) {

                LinearLayout jumpInRepetition = rootView.findViewById(R.id.linearlayout_options_transaction_skip_repetition);
                jumpInRepetition.setVisibility(View.VISIBLE);

                if (selectedTransaction.kind < 3) {

                    ImageView skipImg = jumpInRepetition.findViewById(R.id.imageview_options_transaction_skip_repetition);

                    // The layered icon is mutated before it is tinted, so the colour filter does
                    // not change the shared drawable used elsewhere.
                    LayerDrawable forward = (LayerDrawable) activity.getDrawable(R.drawable.outline_fast_forward_36);
                    if (forward != null) {

                        forward = (LayerDrawable) forward.mutate();
                        Drawable icon = forward.findDrawableByLayerId(R.id.icon_fast_forward_right);
                        if (icon != null) {

                            // The tint follows the kind: 0 is red, 1 is green and 2 is blue. Kinds
                            // 3 and above never get here, so they keep the icon's own colours.
                            int color = selectedTransaction.kind == 0 ? activity.getColor(R.color.red_primary_color) : selectedTransaction.kind == 1 ?
                                    activity.getColor(R.color.green_primary_color) : activity.getColor(R.color.blue_primary_color);
                            icon.mutate().setColorFilter(ArrayUtils.colorFilter(color));
                        }

                        skipImg.setImageDrawable(forward);
                    }
                }
                jumpInRepetition.setOnClickListener(new OptionsClickListener(this,2));
            }

            LinearLayout duplicatePayment = rootView.findViewById(R.id.linearlayout_options_transaction_duplicate);
            // Notes in this list are special markers rather than ordinary categories. Ordinary
            // notes get the duplicate row with code 3, transfers get it with code 4 in blue, and
            // the other markers hide the row.
            if (!Arrays.asList("Transfer between accounts","CCARD_Monthly_Bill","CCARD_Manual_Bill",
                    "_credit_","_debt_").contains(selectedTransaction.note)) {
                if (selectedTransaction.kind < 3) {

                    ImageView duplicateImg = duplicatePayment.findViewById(R.id.imageview_options_transaction_duplicate);

                    LayerDrawable forward = (LayerDrawable) activity.getDrawable(R.drawable.outline_folder_copy_36);
                    if (forward != null) {

                        forward = (LayerDrawable) forward.mutate();
                        Drawable icon = forward.findDrawableByLayerId(R.id.icon_foreground_folder);
                        if (icon != null) {

                            int color = selectedTransaction.kind == 0 ? activity.getColor(R.color.red_primary_color) :
                                    selectedTransaction.kind == 1 ? activity.getColor(R.color.green_primary_color) :
                                            activity.getColor(R.color.blue_primary_color);
                            icon.mutate().setColorFilter(ArrayUtils.colorFilter(color));
                        }

                        duplicateImg.setImageDrawable(forward);
                    }
                }

                duplicatePayment.setOnClickListener(new OptionsClickListener(this, 3));
            } else {
                if ("Transfer between accounts".equals(selectedTransaction.note)) {

                    ImageView duplicateImg = duplicatePayment.findViewById(R.id.imageview_options_transaction_duplicate);

                    LayerDrawable forward = (LayerDrawable) activity.getDrawable(R.drawable.outline_folder_copy_36);
                    if (forward != null) {

                        forward = (LayerDrawable) forward.mutate();
                        Drawable icon = forward.findDrawableByLayerId(R.id.icon_foreground_folder);
                        if (icon != null) {

                            icon.mutate().setColorFilter(ArrayUtils.colorFilter(activity.getColor(R.color.blue_primary_color)));
                        }

                        duplicateImg.setImageDrawable(forward);
                    }

                    duplicatePayment.setOnClickListener(new OptionsClickListener(this, 4));
                } else
                    duplicatePayment.setVisibility(View.GONE);
            }

            // Edit and delete are always offered, with codes 5 and 6.
            LinearLayout editPayment = rootView.findViewById(R.id.linearlayout_options_transaction_edit);
            editPayment.setOnClickListener(new OptionsClickListener(this,5));

            LinearLayout deleteTransaction = rootView.findViewById(R.id.linearlayout_options_transaction_delete);
            deleteTransaction.setOnClickListener(new OptionsClickListener(this,6));
        }

        public final void openEditor(boolean calledFromDelete) {

            // Taps within 300 ms of the last accepted tap are dropped before any fragment is
            // touched.
            if (SystemClock.elapsedRealtime() - lastClickTime < 300)
                return;
            lastClickTime = SystemClock.elapsedRealtime();

            FragmentManager manager = activity.getSupportFragmentManager();
            // The options modal is popped and also removed directly. commitAllowingStateLoss does
            // not throw when the activity state has already been saved.
            manager.popBackStack();

            FragmentTransaction builder = manager.beginTransaction();
            builder.remove(this);
            builder.commitAllowingStateLoss();

            // When opened from details, the details modal is popped and removed by its tag, so the
            // editor opens over the list.
            if (fromDetails) {

                manager.popBackStack();
                Fragment thisModal = manager.findFragmentByTag("fragment_transaction_details");
                if (thisModal != null) {

                    builder = manager.beginTransaction();
                    builder.remove(thisModal);
                    builder.commitAllowingStateLoss();
                }
            }

            // For ordinary notes, the category must still exist in categories_table with parent_id
            // of 0 or more. The special markers, including "-", skip this check.
            if (!Arrays.asList("Transfer between accounts","CCARD_Monthly_Bill","CCARD_Manual_Bill",
                    "_credit_","_debt_","-").contains(selectedTransaction.note)) {

                Context context = activity;
                Context appContext = context.getApplicationContext();
                SQLiteDatabase db = (!AppContext.isTrialMode) ? new BudgetDbHelper(appContext,
                        AppContext.appPrefs.getDatabaseName(context)).getWritableDatabase() : new BudgetDbHelper(appContext,
                        "fast_budget_trial_database.db").getWritableDatabase();

                boolean categoryStillExists = false;
                // An empty note leaves categoryStillExists false, so it is treated like a deleted
                // category.
                if (!TextUtils.isEmpty(selectedTransaction.note)) {
                    Cursor c = db.query("categories_table", null, "name=? AND parent_id>=0",
                            new String[]{selectedTransaction.note}, null, null, null);
                    try {
                        categoryStillExists = c.getCount() > 0;
                    } finally {
                        c.close();
                    }
                }

                if (db != null && db.isOpen())
                    db.close();

                // For a missing category, an edit shows an error snackbar and stops, and both
                // modals are already gone by then. A delete instead clears the note and goes on to
                // the editor.
                if (!categoryStillExists) {

                    if (!calledFromDelete) {

                        Snackbar snackbar_request = Snackbar.make(rootView, activity.getString(R.string.options_category_deleted), Snackbar.LENGTH_INDEFINITE);
                        snackbar_request.setBackgroundTint(activity.getColor(R.color.red_primary_color_300));
                        snackbar_request.setTextColor(activity.getColor(R.color.black));
                        snackbar_request.show();
                        ActionRunner snackbarRemover = new ActionRunner(snackbar_request,4);
                        rootView.postDelayed(snackbarRemover, 4000);
                        return;
                    }
                    selectedTransaction.note = null;
                }
            }

            Fragment modalFragment = new AddTransactionFragment();
            Bundle args = BundleUtils.createBundle(1, "com.valrotor.easybudget.EXTRA_TYPE");
            // id is passed as the ID, the same value that deleteTransaction uses for
            // deleteScheduledTransactionNow and for the alarm request code.
            args.putInt("com.valrotor.easybudget.ID", selectedTransaction.id);
            // VARIABLE_1 tells the editor why it was opened: 2 when called from delete, 1 for a
            // plain edit.
            args.putInt("com.valrotor.easybudget.VARIABLE_1", calledFromDelete ? 2 : 1);
            modalFragment.setArguments(args);
            MainActivity.showFragment(activity, 3, modalFragment, "fragment_add_transaction", true, null, false);
        }

        public final void showConfirmation(int fragmentType) {

            // Taps within 300 ms of the last accepted tap are dropped.
            if (SystemClock.elapsedRealtime() - lastClickTime < 300)
                return;
            lastClickTime = SystemClock.elapsedRealtime();

            // The options modal is popped first, so the confirmation replaces it instead of
            // stacking on top.
            activity.getSupportFragmentManager().popBackStack();

            Fragment modalFragment = new ConfirmationFragment();
            // fragmentType becomes ConfirmationFragment's action: 1 repeats now, 2 skips a
            // repetition, 3 deletes, and any other value makes it pop itself.
            Bundle args = BundleUtils.createBundle(fragmentType, "com.valrotor.easybudget.VARIABLE_1");
            args.putBoolean("com.valrotor.easybudget.VARIABLE_2", fromDetails);
            args.putInt("com.valrotor.easybudget.VARIABLE_5", themeColor);
            modalFragment.setArguments(args);
            MainActivity.showFragment(activity, 5, modalFragment, null, true, fromDetails ? "keep_back_btn" : null, false);
        }
    }

    /**
     * This asks the user to confirm one action on selectedTransaction, chosen by the action
     * argument. It themes itself by the transaction's kind and installs ConfirmationClickListener
     * codes 0 to 3 on its buttons.
     */
    public static class ConfirmationFragment extends Fragment {

        public AppCompatActivity activity;
        public View rootView;
        public int pageTheme, action, toolbarTheme;
        public boolean fromDetails;

        @Override
        public final View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

            activity = (AppCompatActivity) requireActivity();

            if (selectedTransaction != null) {
                // The page theme follows the kind: 1 uses theme 4, 2 uses the accounts page
                // colour, 3 uses the credit cards page colour, and any other kind uses 0. With no
                // selection, the scheduled page colour is used.
                switch (selectedTransaction.kind) {
                    default:
                        pageTheme = 0;
                        break;
                    case 1:
                        pageTheme = 4;
                        break;
                    case 2:
                        pageTheme = AppContext.appPrefs.getSharedPreferences(activity).getInt("accounts_page_theme_color", 3);
                        break;
                    case 3:
                        pageTheme = AppContext.appPrefs.getSharedPreferences(activity).getInt("credit_cards_page_theme_color", 3);
                        break;
                }
            } else
                pageTheme = AppContext.appPrefs.getSharedPreferences(activity).getInt("scheduled_tr_page_theme_color", 3);

            Bundle args = getArguments();
            action = args.getInt("com.valrotor.easybudget.VARIABLE_1",0);
            // fromDetails defaults to true when the argument is missing. In that case
            // finishWithMessage goes back twice.
            fromDetails = args.getBoolean("com.valrotor.easybudget.VARIABLE_2", true);
            toolbarTheme = args.getInt("com.valrotor.easybudget.VARIABLE_5",3);

            return ThemeHelper.inflateThemed(activity,R.layout.fragment_confirmation,inflater, container, pageTheme);
        }

        @Override
        public final void onViewCreated(@NonNull View view, Bundle bundle) {

            rootView = view;
            final int fTheme = toolbarTheme;
            MainActivity.drawerController.setDrawerIndicatorEnabled(false);

            Toolbar toolbar = activity.findViewById(R.id.toolbar);
            new ThemeHelper(activity, 1).styleToolbar(toolbar, fTheme, 0);
            HiddenMenuHandler prefsMenu = new HiddenMenuHandler();
            requireActivity().addMenuProvider(prefsMenu, getViewLifecycleOwner(), Lifecycle.State.STARTED);

            ErrorReporter.prepareView(rootView);

            TextView titleTextView = rootView.findViewById(R.id.textview_confirmation_title);
            TextView descriptionTextView = rootView.findViewById(R.id.textview_confirmation_description);
            Button btn = rootView.findViewById(R.id.button_confirmation_positive_button);
            Button negativeBtn = rootView.findViewById(R.id.button_confirmation_negative_button);
            negativeBtn.setOnClickListener(new ConfirmationClickListener(this,0));

            // Action 0 has no case, so it falls to default and pops itself. Actions 1 and 2 read
            // selectedTransaction.date without a null check.
            switch (action) {

                case 1:

                    titleTextView.setText(activity.getString(R.string.repeat_now));
                    String anticipateNextRepetition = StringUtils.join5(activity.getString(R.string.anticipate_next_repetition), "\n",
                            DateFormatHelper.formatDate(activity, selectedTransaction.date), " ➜ ", DateFormatHelper.formatDate(activity,System.currentTimeMillis()));
                    descriptionTextView.setText(anticipateNextRepetition, TextView.BufferType.SPANNABLE);
                    // The strikethrough offsets assume join5 joins its five parts back to back.
                    // For example, a 10-character label gives a start of 11 (label plus newline),
                    // and a 10-character formatted date gives an end of 21, so only the old date
                    // is struck through.
                    int startFirstStrikethrough = activity.getString(R.string.anticipate_next_repetition).length() + ("\n").length();
                    int endFirstStrikethrough = startFirstStrikethrough + DateFormatHelper.formatDate(activity, selectedTransaction.date).length();
                    ((Spannable) descriptionTextView.getText()).setSpan(new StrikethroughSpan(), startFirstStrikethrough,
                            endFirstStrikethrough, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                    btn.setOnClickListener(new ConfirmationClickListener(this,1));
                    break;
                case 2:

                    titleTextView.setText(activity.getString(R.string.skip_repetition));
                    String skipNextRepetition = activity.getString(R.string.skip_next_repetition) + "\n" +
                            DateFormatHelper.formatDate(activity, selectedTransaction.date);
                    descriptionTextView.setText(skipNextRepetition);
                    btn.setOnClickListener(new ConfirmationClickListener(this,2));
                    break;
                case 3:

                    titleTextView.setText(activity.getString(R.string.delete_transaction));
                    titleTextView.setTextColor(activity.getColor(R.color.red_text_color));
                    // The delete description depends on kind: 3 uses the scheduled payment text, 2
                    // the scheduled transfer text, and any other kind the generic scheduled
                    // transaction text.
                    if (selectedTransaction.kind == 3)
                        descriptionTextView.setText(activity.getString(R.string.scheduled_payment));
                    else if (selectedTransaction.kind == 2)
                        descriptionTextView.setText(activity.getString(R.string.scheduled_transfer));
                    else
                        descriptionTextView.setText(activity.getString(R.string.scheduled_transaction));

                    btn.setOnClickListener(new ConfirmationClickListener(this,3));
                    break;
                // Any unknown action closes the screen right away.
                default:
                    activity.getSupportFragmentManager().popBackStack();
            }
        }

        /**
         * Removes the transaction through deleteScheduledTransactionNow with its id and onlineId, then cancels
         * its reminder alarm if reminderOffset is set.
         */
        public final void deleteTransaction() {

            // The row is deleted through a separate BudgetDatabase that is opened and closed
            // around this single call.
            BudgetDatabase fRg = new BudgetDatabase(activity);
            fRg.openWritableDatabase();
            fRg.deleteScheduledTransactionNow(selectedTransaction.id, selectedTransaction.onlineId);
            fRg.close();

            // No alarm is cancelled when createdAt is 0.
            if (selectedTransaction.createdAt != 0) {

                String USER_ID = AppContext.appPrefs.getFirebaseUserId(activity);
                Context context = activity;
                AlarmManager fAM = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
                // The request code is the transaction's id plus 1000, and the intent targets
                // AlarmReceiver in this package. Cancel only finds the alarm if both match how it
                // was scheduled, because extras play no part in PendingIntent matching.
                int ID = selectedTransaction.id + 1000;
                Intent intent = new Intent(context, AlarmReceiver.class);
                intent.setPackage(context.getPackageName());
                intent.putExtra("com.valrotor.easybudget.ID", ID);
                intent.putExtra("com.valrotor.easybudget.USER_ID", USER_ID);
                PendingIntent pendingIntent;

                // On API 31 and higher, a PendingIntent must declare whether it is mutable, so
                // FLAG_IMMUTABLE is added there. The request code and intent still match the
                // scheduled alarm either way.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S)
                    pendingIntent = PendingIntent.getBroadcast(context, ID, intent, PendingIntent.FLAG_IMMUTABLE | PendingIntent.FLAG_UPDATE_CURRENT);
                else
                    pendingIntent = PendingIntent.getBroadcast(context, ID, intent, PendingIntent.FLAG_UPDATE_CURRENT);

                fAM.cancel(pendingIntent);
            }

            // The message depends on kind: 1 gives income deleted, 0 gives expense deleted, and
            // any other kind gives a generic success text.
            finishWithMessage(selectedTransaction.kind == 1 ? activity.getString(R.string.income_deleted) : selectedTransaction.kind == 0 ? activity.getString(R.string.expense_deleted)
                    : activity.getString(R.string.success));
        }

        public final void finishWithMessage(String msg) {

            // A sync is requested after every confirmed action, not only after deletes.
            SyncHelpers.requestAutoSync(activity,false,null,null);

            final ComponentActivity host = requireActivity();

            // One back press closes this confirmation. When the flow began on the details screen,
            // a second back press closes that as well.
            host.onBackPressed();
            if (fromDetails)
                host.onBackPressed();
            View view = activity.getWindow().getDecorView().findViewById(android.R.id.content);
            if(view != null) {
                Snackbar snackbar_request = Snackbar.make(view,msg, Snackbar.LENGTH_LONG);
                snackbar_request.show();
            }
            // The host activity must implement ValueCallback, or this cast throws. Code 13 is used
            // while section 13 is selected, and code 4 otherwise.
            if (MainActivity.selectedSection == 13)
                ((ValueCallback)activity).onValueChanged(13, null, 0);
            else
                ((ValueCallback)activity).onValueChanged(4, null, 0);
        }
    }

    /**
     * This shows every field of selectedTransaction. It optionally loads the transaction by id
     * first, sometimes from a given user's database when it is not opened inside the app. It also
     * displays the transaction's attachment as a local image or PDF, or offers to download it.
     */
    public static class TransactionDetailsFragment extends Fragment {

        public int pageTheme,toolbarTheme;
        public View rootView;
        public ContextThemeWrapper contextWrapper;

        /**
         * A loader is created with the fragment, but onStart releases and discards any loader it
         * finds, including this first one.
         */
        public PhotoLoader photoLoader = new PhotoLoader(0);
        public boolean openedInApp = true;

        @Override
        public final View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

            contextWrapper = requireActivity();

            // openedInApp defaults to true. When it is false, the fragment hides the options
            // button, skips the reminder line and finishes the activity if there is nothing to
            // show.
            openedInApp = getArguments().getBoolean("com.valrotor.easybudget.VARIABLE_1",true);

            int TABLE_TRANSACTION_ID;
            TABLE_TRANSACTION_ID = getArguments().getInt("com.valrotor.easybudget.ID", 0);
            // Only a positive id triggers a load. With no id, the static selectedTransaction
            // already set by another screen is shown.
            if (TABLE_TRANSACTION_ID > 0) {

                BudgetDatabase fRg = new BudgetDatabase(contextWrapper);
                if (!openedInApp) {

                    // Outside the app, the database is opened for the user id passed in the
                    // arguments instead of the default one.
                    String USER_ID = getArguments().getString("com.valrotor.easybudget.USER_ID", null);
                    fRg = BudgetDatabase.openForUser(contextWrapper, USER_ID);
                }
                fRg.openWritableDatabase();
                selectedTransaction = fRg.getScheduledTransactionById(TABLE_TRANSACTION_ID);
                if (selectedTransaction != null) {

                    selectedTransaction.currency = AppContext.getCurrency(contextWrapper, selectedTransaction.symbol);
                    // A row whose flags is -1 is deleted from the database as soon as it is read,
                    // but it is still kept in selectedTransaction and shown on this screen.
                    if (selectedTransaction.flags == -1)
                        fRg.deleteScheduledTransactionNow(selectedTransaction.id, selectedTransaction.onlineId);
                }
                fRg.close();
            }

            if (selectedTransaction != null) {

                // The mapping matches ConfirmationFragment, except that kind 3 uses the debts page
                // colour here. Without a transaction, theme 3 is used.
                switch (selectedTransaction.kind) {
                    default:
                        pageTheme = 0;
                        break;
                    case 1:
                        pageTheme = 4;
                        break;
                    case 2:
                        pageTheme = AppContext.appPrefs.getSharedPreferences(contextWrapper).getInt("accounts_page_theme_color", 3);
                        break;
                    case 3:
                        pageTheme = AppContext.appPrefs.getSharedPreferences(contextWrapper).getInt("debts_page_theme_color", 3);
                        break;
                }
            } else
                pageTheme = 3;

            // The toolbar theme defaults to the page theme when VARIABLE_5 is missing.
            toolbarTheme = getArguments().getInt("com.valrotor.easybudget.VARIABLE_5", pageTheme);
            return ThemeHelper.inflateThemed(contextWrapper,R.layout.fragment_transaction_details,inflater, container, pageTheme);
        }

        @Override
        public final void onStart() {

            // Any loader still held is released and dropped, and the image is cleared before
            // loadAttachment runs. This way a restart never shows a stale photo.
            if (photoLoader != null) {

                photoLoader.release();
                photoLoader = null;
                ImageView photoContainer = rootView.findViewById(R.id.imageview_transaction_details_photo_container);
                photoContainer.setImageDrawable(null);
            }

            loadAttachment(false);
            super.onStart();
        }

        @Override
        public final void onStop() {

            // Here the loader is released but not set to null, so the next onStart releases and
            // drops it again.
            if (photoLoader != null)
                photoLoader.release();

            super.onStop();
        }

        @Override
        public final void onViewCreated(@NonNull View view, Bundle bundle) {

            rootView = view;

            // Without something to show, the modal pops itself. When it was not opened inside the
            // app, the whole activity finishes as well.
            if (selectedTransaction == null || TextUtils.isEmpty(selectedTransaction.note)) {

                ((AppCompatActivity) contextWrapper).getSupportFragmentManager().popBackStack();
                if (!openedInApp)
                    ((AppCompatActivity) contextWrapper).finish();
                return;
            }

            if (AppContext.isTablet(contextWrapper)) {

                CardView cardView = rootView.findViewById(R.id.cardview_modal_transaction_details);
                LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams)cardView.getLayoutParams();
                int screenSizeWidth = getResources().getDisplayMetrics().widthPixels;

                if (contextWrapper.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE)
                    layoutParams.width = screenSizeWidth / 2;
                else if (AppContext.isTablet10Inches(contextWrapper))
                    layoutParams.width = screenSizeWidth * 2 / 3;
            }

            SharedPreferences prefs = AppContext.appPrefs.getSharedPreferences(contextWrapper);
            final int fTheme = toolbarTheme;
            if (openedInApp)
                MainActivity.drawerController.setDrawerIndicatorEnabled(false);

            Toolbar toolbar = ((Activity)contextWrapper).findViewById(R.id.toolbar);
            new ThemeHelper(contextWrapper, 1).styleToolbar(toolbar, fTheme, 0);
            HiddenMenuHandler menuProvider = new HiddenMenuHandler();
            requireActivity().addMenuProvider(menuProvider, getViewLifecycleOwner(), Lifecycle.State.STARTED);

            ErrorReporter.prepareView(rootView);

            FloatingActionButton optionsButton = rootView.findViewById(R.id.fab_transaction_details_options);
            // Inside the app, the options button is animated in with a 200 ms offset and opens
            // with DetailsClickListener code 1. Outside the app it is hidden.
            if (openedInApp) {

                //To delay the start of animation use start offset
                optionsButton.post(new ViewPostAction(optionsButton, 1));
                Animation fadeIn = AnimationUtils.loadAnimation(contextWrapper, R.anim.anim_fab_enter_animation);
                fadeIn.setStartOffset(200);//milliseconds
                optionsButton.startAnimation(fadeIn);
                optionsButton.setOnClickListener(new DetailsClickListener(this,1));
            } else
                optionsButton.hide();

            TextView valueStringTextView = rootView.findViewById(R.id.textview_transaction_details_value);
            // The sign and the counterpart line depend on kind. For example, an expense (kind 0)
            // with amount 25 is shown as -25 in its currency, while an income shows 25. color
            // holds the counterpart name, or "-" when it is empty.
            switch (selectedTransaction.kind) {

                case 0:
                    valueStringTextView.setText(CurrencyFormatter.formatForCurrency(contextWrapper, selectedTransaction.currency, -selectedTransaction.amount));

                    if (!TextUtils.isEmpty(selectedTransaction.color)) {

                        TextView accountStringTextView = rootView.findViewById(R.id.textview_transaction_details_from_to);
                        TextFormatter.setFormattedText(contextWrapper.getString(R.string.to_colon)," ",selectedTransaction.color,accountStringTextView);
                    } else {
                        TextView accountStringTextView = rootView.findViewById(R.id.textview_transaction_details_from_to);
                        TextFormatter.setFormattedText(contextWrapper.getString(R.string.to_colon), " -", accountStringTextView);
                    }
                    break;
                case 1:
                    valueStringTextView.setText(CurrencyFormatter.formatForCurrency(contextWrapper, selectedTransaction.currency, selectedTransaction.amount));

                    if (!TextUtils.isEmpty(selectedTransaction.color)) {

                        TextView accountStringTextView = rootView.findViewById(R.id.textview_transaction_details_from_to);
                        TextFormatter.setFormattedText(contextWrapper.getString(R.string.from_colon)," ",selectedTransaction.color,accountStringTextView);
                    } else {
                        TextView accountStringTextView = rootView.findViewById(R.id.textview_transaction_details_from_to);
                        TextFormatter.setFormattedText(contextWrapper.getString(R.string.from_colon), " -", accountStringTextView);
                    }
                    break;
                case 2:
                    valueStringTextView.setText(CurrencyFormatter.formatForCurrency(contextWrapper, selectedTransaction.currency, selectedTransaction.amount));

                    TextView accountStringTextView = rootView.findViewById(R.id.textview_transaction_details_from_to);
                    accountStringTextView.setVisibility(View.GONE);
                    break;
                case 3:

                    Context appContext = contextWrapper.getApplicationContext();
                    SQLiteDatabase db = (!AppContext.isTrialMode) ? new BudgetDbHelper(appContext,
                            AppContext.appPrefs.getDatabaseName(contextWrapper)).getWritableDatabase() : new BudgetDbHelper(appContext,
                            "fast_budget_trial_database.db").getWritableDatabase();

                    // Kind 3 looks up its debt by the installment id. The database is closed
                    // before the result is used.
                    ArrayList userDebts = BudgetDatabase.readDebts(db.query("debts", null,
                            StringUtils.appendInt(selectedTransaction.installment, "_id = "),
                            null, null, null, null));
                    DebtRecord debt = !userDebts.isEmpty() ? (DebtRecord) userDebts.get(0) : null;

                    if (db != null && db.isOpen())
                        db.close();

                    if (debt != null) {
                        // A debt of type 0 shows the amount as negative, and other types show it
                        // as positive. The counterpart line then shows the title built from the
                        // debt type and fromTo.
                        int sign = debt.type == 0 ? -1 : 1;
                        valueStringTextView.setText(CurrencyFormatter.formatForCurrency(contextWrapper, selectedTransaction.currency, sign * selectedTransaction.amount));

                        String WHO = BudgetAppUtils.getDebtTitle(contextWrapper, debt.type, debt.fromTo);
                        TextView installmentStringTextView = rootView.findViewById(R.id.textview_transaction_details_from_to);
                        installmentStringTextView.setText(WHO);
                    } else {
                        valueStringTextView.setText(CurrencyFormatter.formatForCurrency(contextWrapper, selectedTransaction.currency, selectedTransaction.amount));
                        accountStringTextView = rootView.findViewById(R.id.textview_transaction_details_from_to);
                        accountStringTextView.setVisibility(View.GONE);

                        // When the debt is missing, the amount is shown unsigned, the counterpart
                        // line is hidden, the options button switches to DetailsClickListener code
                        // 2, and an error snackbar is shown.
                        optionsButton.setOnClickListener(new DetailsClickListener(this, 2));
                        Snackbar snackbar_request = Snackbar.make(rootView, contextWrapper.getString(R.string.error) + ": Debt not found", Snackbar.LENGTH_LONG);
                        snackbar_request.setBackgroundTint(contextWrapper.getColor(R.color.red_primary_color_300));
                        snackbar_request.setTextColor(contextWrapper.getColor(R.color.black));
                        snackbar_request.show();
                    }
                    break;
            }

            // The time of day is added on a second line only when the hour preference is on.
            if (!prefs.getBoolean("pref_use_transaction_hour", false)) {

                TextView dateTextView = rootView.findViewById(R.id.textview_transaction_details_date);
                dateTextView.setText(DateFormatHelper.formatDate(contextWrapper, selectedTransaction.date));
            } else {
                TextView dateTextView = rootView.findViewById(R.id.textview_transaction_details_date);
                TextFormatter.setFormattedText(DateFormatHelper.formatDate(contextWrapper, selectedTransaction.date),"\n" ,DateFormatHelper.formatTime(selectedTransaction.date),dateTextView);
            }

            LinearLayout categoriesContainer = rootView.findViewById(R.id.linearlayout_transaction_categories_container);
            // Outside the app, the context is replaced by one themed with pageTheme. From here on,
            // this themed context builds the category views and the strings below.
            if (!openedInApp)
                contextWrapper = ThemeHelper.createThemedContext(contextWrapper, pageTheme);
            Callback.addCategoryValueViews(contextWrapper,selectedTransaction.toModel(),categoriesContainer);
            if ("-".equals(selectedTransaction.note)) {

                int paddingLeft = categoriesContainer.getLeft();
                int paddingTop = categoriesContainer.getTop() + AppUtils.adsConsentCountM * 2;
                int paddingRight = categoriesContainer.getRight();
                int paddingBottom = categoriesContainer.getBottom();
                categoriesContainer.setPadding(paddingLeft, paddingTop, paddingRight, paddingBottom);
            }

            TextView accountTextView = rootView.findViewById(R.id.textview_transaction_details_account);
            // Transfers show two account lines: symbol is the source account and color is the
            // destination. The single account line is hidden.
            if (selectedTransaction.kind == 2) {

                accountTextView.setVisibility(View.GONE);
                LinearLayout layout = rootView.findViewById(R.id.linearlayout_transaction_details_accounts_special_transactions);
                layout.setVisibility(View.VISIBLE);
                TextView accountFrom = rootView.findViewById(R.id.textview_transaction_details_account_in_special_transactions_from);
                accountFrom.setVisibility(View.VISIBLE);
                accountFrom.setText(selectedTransaction.symbol);
                TextView accountTo = rootView.findViewById(R.id.textview_transaction_details_account_in_special_transactions_to);
                accountTo.setVisibility(View.VISIBLE);
                accountTo.setText(selectedTransaction.color);
            } else {
                TextFormatter.setFormattedText(contextWrapper.getString(R.string.account),": ",selectedTransaction.symbol,accountTextView);
            }

            // The icon field holds the notes text here, and "-" is shown when it is empty.
            if (!TextUtils.isEmpty(selectedTransaction.icon)) {

                TextView notesTextView = rootView.findViewById(R.id.textview_transaction_details_notes);
                TextFormatter.setFormattedText(contextWrapper.getString(R.string.notes)," ",selectedTransaction.icon,notesTextView);
            } else {
                TextView notesTextView = rootView.findViewById(R.id.textview_transaction_details_notes);
                TextFormatter.setFormattedText(contextWrapper.getString(R.string.notes), " -", notesTextView);
            }

            if (!TextUtils.isEmpty(selectedTransaction.toModel().addedFrom)) {

                TextView addedFromTextView = rootView.findViewById(R.id.textview_transaction_details_added_from);
                TextFormatter.setFormattedText(contextWrapper.getString(R.string.added_from),": ",selectedTransaction.toModel().addedFrom,addedFromTextView);
            } else {
                TextView addedFromTextView = rootView.findViewById(R.id.textview_transaction_details_added_from);
                addedFromTextView.setVisibility(View.GONE);
            }

            // sortOrder is the period count, priority indexes the unit, and flags is the remaining
            // repetition count.
            int i0Period = selectedTransaction.sortOrder;
            int i0RepeatCount = selectedTransaction.flags;
            String repeat;

            TextView repeatTextView = rootView.findViewById(R.id.textview_transaction_details_repeat_every);
            if (i0RepeatCount != 1) {
                repeatTextView.setVisibility(View.VISIBLE);
                // For a count below 2, the unit names come from the list_period array, and
                // otherwise from the four plural strings. For example, sortOrder 3 with priority 2
                // gives the repeat label, then 3, then the months text. With the four-string
                // array, priority must be between 0 and 3.
                String[] quantity = i0Period < 2 ? contextWrapper.getResources().getStringArray(R.array.list_period) : new String[]{
                        contextWrapper.getString(R.string.days), contextWrapper.getString(R.string.weeks),
                        contextWrapper.getString(R.string.months),
                        contextWrapper.getString(R.string.years)
                };
                String repeat_every = contextWrapper.getString(R.string.repeats_every);
                repeat = String.format(Locale.getDefault(), "%s %d %s",
                        repeat_every, i0Period, quantity[selectedTransaction.priority]);

                repeatTextView.setText(repeat);
            } else
                repeatTextView.setVisibility(View.GONE);

            TextView remaining = rootView.findViewById(R.id.textview_transaction_details_repetition_remaining);
            remaining.setVisibility(View.VISIBLE);
            // A positive count is shown as a number. Zero or a negative count is shown as the
            // limitless text.
            if (i0RepeatCount > 0) {

                String r = String.format(Locale.getDefault(), "%d", i0RepeatCount);
                TextFormatter.setFormattedText(contextWrapper.getString(R.string.repetition_remaining)," ",r,remaining);
            } else {
                TextFormatter.setFormattedText(contextWrapper.getString(R.string.repetition_remaining)," ",contextWrapper.getString(R.string.limitless),remaining);
            }

            // The reminder time is the repetition date plus createdAt. Both must be non-zero, and
            // when the result is already past, it is recomputed with nextOccurrenceTime, up to 10
            // times. Only a non-zero result is shown.
            if (openedInApp) {
                long nextScheduledRepetition = 0;
                if (selectedTransaction.createdAt != 0 && selectedTransaction.date != 0) {
                    long d = selectedTransaction.date + selectedTransaction.createdAt;
                    // Look for the first reminder in the future, checking at most 10 repetitions
                    int maxSkipValue = 10;
                    int currentSkipValue = 0;
                    while (d <= System.currentTimeMillis() && currentSkipValue < maxSkipValue) {
                        d = BudgetAppUtils.nextOccurrenceTime(selectedTransaction) + selectedTransaction.createdAt;
                        currentSkipValue++;
                    }
                    nextScheduledRepetition = d;
                }
                if (nextScheduledRepetition != 0) {

                    TextView reminder = rootView.findViewById(R.id.textview_transaction_details_reminder);
                    reminder.setVisibility(View.VISIBLE);
                    TextFormatter.setFormattedText(contextWrapper.getString(R.string.reminder),": ",DateFormatHelper.formatDateTime(contextWrapper,nextScheduledRepetition),reminder);
                }
            }

            // The four back buttons use DetailsClickListener codes 3 to 6.
            rootView.findViewById(R.id.button_back_transaction_details_1)
                    .setOnClickListener(new DetailsClickListener(this,3));
            rootView.findViewById(R.id.button_back_transaction_details_2)
                    .setOnClickListener(new DetailsClickListener(this,4));
            rootView.findViewById(R.id.button_back_transaction_details_3)
                    .setOnClickListener(new DetailsClickListener(this,5));
            rootView.findViewById(R.id.button_back_transaction_details_4)
                    .setOnClickListener(new DetailsClickListener(this,6));
        }

        public final void loadAttachment(boolean withWifiConnection) {

            // This can run from onStart before a transaction exists, so a null selection is
            // ignored.
            if (selectedTransaction == null)
                return;

            if (!TextUtils.isEmpty(selectedTransaction.reference)) {

                String fileName = selectedTransaction.reference;
                // The extension is the text after the last dot, lower-cased. For example,
                // photo.JPG gives jpg. A name with no dot has lastIndexOf -1, so the whole name is
                // compared, and it matches only if the name is exactly "pdf" or an image
                // extension.
                String fileExtension = fileName.substring(fileName.lastIndexOf(".") + 1).toLowerCase(Locale.ROOT);

                boolean isImage = Arrays.asList("png","jpg","jpeg").contains(fileExtension);
                boolean isPDF = "pdf".equals(fileExtension);

                // Only png, jpg, jpeg and pdf attachments are handled. Any other file type shows
                // nothing.
                if (isImage || isPDF) {
                    String reference = isImage ? AppUtils2.getPhotoDirectory(contextWrapper) + "/" + selectedTransaction.reference :
                            AppUtils2.getPhotoDirectory(contextWrapper) + "/" + selectedTransaction.reference;
                    // A local copy in the photo directory is shown directly: images through
                    // showPhoto, and PDFs as a link that opens through AttachmentClickListener
                    // code 0.
                    if (new File(reference).exists()) {
                        if (isImage)
                            showPhoto(reference);
                        else {
                            if (isPDF) {
                                TextView pdfTextView = rootView.findViewById(R.id.textview_transaction_details_display_pdf);
                                String text = contextWrapper.getString(R.string.display_attachment) +
                                        "<br><a href='#'>"+selectedTransaction.reference + "</a>";
                                Spanned result = Html.fromHtml(text, Html.FROM_HTML_MODE_LEGACY);
                                pdfTextView.setText(result);
                                pdfTextView.setMovementMethod(LinkMovementMethod.getInstance());
                                pdfTextView.setVisibility(View.VISIBLE);
                                pdfTextView.setOnClickListener(new AttachmentClickListener(this, reference, 0));
                            }
                        }
                    } else {

                        SharedPreferences prefs = AppUtils2.getPrefs(contextWrapper);
                        boolean allowPhotosInDropBox = prefs.getBoolean("pref_enable_photos_in_dropbox", false);
                        // With Dropbox photos switched off, only the not-found line is shown. For
                        // a PDF it is given the file-not-found text.
                        if (!allowPhotosInDropBox) {

                            TextView notFoundTV = rootView.findViewById(R.id.textview_transaction_details_attachment_not_found);
                            notFoundTV.setVisibility(View.VISIBLE);
                            if (isPDF)
                                notFoundTV.setText(contextWrapper.getString(R.string.file_not_found));
                        } else {

                            // The download link starts hidden with DetailsClickListener code 0. It
                            // becomes visible only when the download cannot start right now.
                            TextView downloadWithoutWifi = rootView.findViewById(R.id.textview_transaction_details_attachment_download_without_wifi);
                            downloadWithoutWifi.setVisibility(View.GONE);
                            downloadWithoutWifi.setOnClickListener(new DetailsClickListener(this,0));
                            if (isPDF) {
                                String text = contextWrapper.getString(R.string.download_attachment) +
                                        "<br><a href='#'>"+selectedTransaction.reference + "</a>";
                                Spanned result = Html.fromHtml(text, Html.FROM_HTML_MODE_LEGACY);
                                downloadWithoutWifi.setText(result);
                                downloadWithoutWifi.setMovementMethod(LinkMovementMethod.getInstance());
                            } else {
                                downloadWithoutWifi.setTextColor(contextWrapper.getColor(R.color.blue_primary_color_400));
                                downloadWithoutWifi.setPaintFlags(downloadWithoutWifi.getPaintFlags() | Paint.UNDERLINE_TEXT_FLAG);
                            }

                            if (NetworkUtils.isOnline(contextWrapper)) {

                                /* Disable mobile network transfers unless expressly indicated */
                                boolean useOnlyWiFiNetwork = prefs.getBoolean("pref_sync_photos_only_over_wifi", true);
                                // The download starts when the caller allows it, when wifi-only is
                                // off, or when wifi is in use. For example, on mobile data with
                                // the default wifi-only setting and withWifiConnection false, only
                                // the link is shown.
                                if (withWifiConnection || !useOnlyWiFiNetwork || NetworkUtils.isWifi(contextWrapper)) {
                                    ProgressBar downloadingImage = rootView.findViewById(R.id.progressbar_transaction_details_downloading_file);
                                    downloadingImage.setVisibility(View.VISIBLE);
                                    // The file is fetched on the shared executor, with the
                                    // progress bar shown. AttachmentDownloadCallback receives the
                                    // result together with the target path and the file type.
                                    AsyncWorkTask asyncTask = new AsyncWorkTask(contextWrapper, selectedTransaction.reference, reference);
                                    AttachmentDownloadCallback downloadFileCallback = new AttachmentDownloadCallback(this, downloadingImage, isPDF, isImage, reference);
                                    ThreadPoolExecutor executor = AppContext.executor;
                                    executor.execute(new TaskRunnable2(asyncTask, downloadFileCallback, null, 28));
                                } else
                                    downloadWithoutWifi.setVisibility(View.VISIBLE);
                            } else
                                downloadWithoutWifi.setVisibility(View.VISIBLE);
                        }
                    }
                }
            }
        }

        public final void showPhoto(@NonNull String uri) {

            // The photo card and its tap and share listeners are set up even if the image never
            // loads.
            rootView.findViewById(R.id.cardview_transaction_details_photo_container).setVisibility(View.VISIBLE);
            ImageView photoContainer = rootView.findViewById(R.id.imageview_transaction_details_photo_container);
            photoContainer.setOnClickListener(new AttachmentClickListener(this, uri, 3));
            FloatingActionButton fabPhotoShare = rootView.findViewById(R.id.fab_transaction_details_photo_share);
            fabPhotoShare.setOnClickListener(new AttachmentClickListener(this, uri, 1));

            View coordinatorLayout = rootView.findViewById(R.id.coordinatorlayout_transaction_details_internal);
            ViewTreeObserver vto = rootView.getViewTreeObserver();
            // The image is handed to LayoutImageLoader on a later global layout instead of being
            // loaded here. If the observer is no longer alive, nothing is loaded.
            if (!vto.isAlive())
                return;
            vto.addOnGlobalLayoutListener(new LayoutImageLoader(this,uri,photoContainer,coordinatorLayout));
        }
    }

    /**
     * This edits the saved search for scheduled transactions, covering category, counterpart and
     * notes, along with the type chips. It implements ValueCallback so that the category picker
     * can send its choice back through onValueChanged.
     */
    public static class TransactionSearchFragment extends Fragment implements ValueCallback {

        public String categoryFilter = null;
        public String notesFilter = null;
        public String fromToFilter = null;
        public int themeColor;
        public AppCompatActivity activity;
        public View rootView;

        @Override
        public final View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

            activity = (AppCompatActivity) requireActivity();
            themeColor = getArguments().getInt("com.valrotor.easybudget.VARIABLE_5", 3);
            return ThemeHelper.inflateThemed(activity,R.layout.fragment_transactions_search,inflater, container, themeColor);
        }

        @SuppressLint("ClickableViewAccessibility")
        @Override
        public final void onViewCreated(@NonNull View view, Bundle bundle) {

            rootView = view;

            if (AppContext.isTablet(activity)) {

                CardView cardView = rootView.findViewById(R.id.cardview_modal_transaction_search);
                LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams)cardView.getLayoutParams();
                int screenSizeWidth = getResources().getDisplayMetrics().widthPixels;

                if (activity.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE)
                    layoutParams.width = screenSizeWidth / 2;
                else if (AppContext.isTablet10Inches(activity))
                    layoutParams.width = screenSizeWidth * 2 / 3;
            }

            final int fTheme = themeColor;
            MainActivity.drawerController.setDrawerIndicatorEnabled(false);

            Toolbar toolbar = activity.findViewById(R.id.toolbar);
            new ThemeHelper(activity, 1).styleToolbar(toolbar, fTheme, 0);
            TransactionsScheduledSearchMenu searchMenu = new TransactionsScheduledSearchMenu();
            requireActivity().addMenuProvider(searchMenu, getViewLifecycleOwner(), Lifecycle.State.STARTED);

            ErrorReporter.prepareView(rootView);

            SharedPreferences prefs = AppContext.appPrefs.getSharedPreferences(activity);
            // A saved search is restored only within its one-hour window. Otherwise every filter
            // is reset to empty and switched off.
            if (prefs.getLong("pref_scheduled_tr_use_search_time",0) > (System.currentTimeMillis() - 3600000L)) {

                categoryFilter = prefs.getString("pref_scheduled_tr_search_category","");
                notesFilter = prefs.getString("pref_scheduled_tr_search_notes","");
                fromToFilter = prefs.getString("pref_scheduled_tr_search_from_to","");
                // Filter indices 0, 2 and 3 stand for category, counterpart and notes. There is no
                // index 1 on this screen.
                setFilterEnabled(0, prefs.getBoolean("pref_scheduled_tr_search_use_category",false));
                setFilterEnabled(2, prefs.getBoolean("pref_scheduled_tr_search_use_from_to",false));
                setFilterEnabled(3, prefs.getBoolean("pref_scheduled_tr_search_use_notes",false));
            } else {

                notesFilter = "";
                fromToFilter = "";
                categoryFilter = "";
                setFilterEnabled(0, false);
                setFilterEnabled(2, false);
                setFilterEnabled(3, false);
            }

            BudgetDatabase database = new BudgetDatabase(activity);
            // The database stays open only for the suggestion query and is closed a few lines
            // below.
            database.openWritableDatabase();

            TextView categoriesTextView = rootView.findViewById(R.id.textview_transaction_search_category);
            LinearLayout.LayoutParams lP = (LinearLayout.LayoutParams)categoriesTextView.getLayoutParams();
            lP.bottomMargin = AppUtils.adsConsentCountM;
            categoriesTextView.setOnClickListener(new SearchClickListener(this,0));

            // The date period and the value range filters are hidden, and the scheduled type chips
            // are shown instead.
            View dateSelectionView = rootView.findViewById(R.id.checkbox_transaction_search_date_period);
            dateSelectionView = (View)dateSelectionView.getParent();
            dateSelectionView.setVisibility(View.GONE);
            dateSelectionView = rootView.findViewById(R.id.linearlayout_transaction_search_date_container);
            dateSelectionView.setVisibility(View.GONE);

            View selectionView = rootView.findViewById(R.id.checkbox_transaction_search_category);
            selectionView.setOnClickListener(new SearchClickListener(this,1));
            selectionView = rootView.findViewById(R.id.checkbox_transaction_search_from_to);
            selectionView.setOnClickListener(new SearchClickListener(this,2));
            selectionView = rootView.findViewById(R.id.checkbox_transaction_search_notes);
            selectionView.setOnClickListener(new SearchClickListener(this,3));

            AutoCompleteTextView fromToAutoCompleteTextView = rootView.findViewById(R.id.autocompletetextview_transaction_search_from_to);

            // Suggestions come from the from_or_to column. With no rows, no adapter is attached
            // and the field offers no suggestions.
            Cursor fromTo = database.queryFromOrToSuggestions(0,false);
            try {
                if (fromTo.moveToFirst()) {

                    // The array is sized from the cursor count and filled in one pass, so its
                    // length matches the number of rows read.
                    String[] from_to = new String[fromTo.getCount()];
                    int index = fromTo.getColumnIndexOrThrow("from_or_to");
                    int i = 0;
                    do {
                        from_to[i] = fromTo.getString(index);
                        i++;
                    } while (fromTo.moveToNext());

                    ArrayAdapter<String> accountsAdapter = new ArrayAdapter<>(activity,android.R.layout.simple_dropdown_item_1line,
                            from_to);
                    fromToAutoCompleteTextView.setAdapter(accountsAdapter);
                    // A threshold of 1 shows suggestions after the first typed character.
                    fromToAutoCompleteTextView.setThreshold(1);
                    fromToAutoCompleteTextView.setDropDownWidth(-2);//Use WRAP_CONTENT based on the maximum width of the items
                }
            } finally {
                fromTo.close();
            }

            database.close();

            // Picking a suggestion hides the keyboard.
            fromToAutoCompleteTextView.setOnItemClickListener((parent, itemView, position, id) -> TextFormatter.hideKeyboard(fromToAutoCompleteTextView, (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE), 0));
            fromToAutoCompleteTextView.setOnEditorActionListener(new EditorActionListener(fromToAutoCompleteTextView,4));

            View transactionTypeSelection = rootView.findViewById(R.id.linearlayout_transaction_search_value_filter_container);
            transactionTypeSelection.setVisibility(View.GONE);
            View rangeSliderContainer = rootView.findViewById(R.id.rangeslider_transaction_search_value);
            rangeSliderContainer.setVisibility(View.GONE);
            transactionTypeSelection = rootView.findViewById(R.id.linearlayout_transaction_scheduled_filter);
            transactionTypeSelection.setVisibility(View.VISIBLE);

            // Each chip reflects its stored preference, and a missing preference counts as shown.
            // queryTransactions reads the same four keys.
            boolean showIncomes = prefs.getBoolean("scheduled_tr_page_filter_incomes", true);
            boolean showExpenses = prefs.getBoolean("scheduled_tr_page_filter_expenses", true);
            boolean showTransfers = prefs.getBoolean("scheduled_tr_page_filter_transfers", true);
            boolean showDebts = prefs.getBoolean("scheduled_tr_page_filter_debts",true);
            Chip typeFilter;
            typeFilter = rootView.findViewById(R.id.chip_transaction_filter_incomes);
            typeFilter.setChecked(showIncomes);
            typeFilter = rootView.findViewById(R.id.chip_transaction_filter_expenses);
            typeFilter.setChecked(showExpenses);
            typeFilter = rootView.findViewById(R.id.chip_transaction_filter_transfers);
            typeFilter.setChecked(showTransfers);
            typeFilter = rootView.findViewById(R.id.chip_transaction_filter_debts);
            typeFilter.setChecked(showDebts);
            // The debts chip is labelled with the debts and credits texts joined by a slash.
            typeFilter.setText(activity.getString(R.string.debts) + "/" + activity.getString(R.string.credits));

            // Cancel and save use SearchClickListener codes 4 and 5.
            Button btn = rootView.findViewById(R.id.button_transaction_search_cancel);
            btn.setOnClickListener(new SearchClickListener(this,4));

            btn = rootView.findViewById(R.id.button_transaction_search_save);
            btn.setOnClickListener(new SearchClickListener(this,5));
        }

        /**
         * Switches one filter on or off, updating its checkbox, field and hint together. Index 0
         * is category, 2 is counterpart and 3 is notes. Any other index does nothing.
         */
        public final void setFilterEnabled(int selectionIndex, boolean selectionOnOff) {

            switch (selectionIndex) {

                case 0:

                    CompoundButton selection = rootView.findViewById(R.id.checkbox_transaction_search_category);
                    TextView categoryTextView = rootView.findViewById(R.id.textview_transaction_search_category);
                    if (!selectionOnOff) {

                        selection.setChecked(false);
                        categoryTextView.setEnabled(false);
                        categoryTextView.setBackground(activity.getDrawable(R.drawable.background_rounded_light));
                        categoryTextView.setHint("-");
                        // Switching off passes an empty string, so the category field's tag
                        // becomes empty. Switching on shows the stored categoryFilter, which
                        // onViewCreated has already set to a non-null value.
                        showCategories("");
                    } else {
                        // The clickable background is taken from a context themed with the page
                        // colour, so it matches this screen.
                        Context t = ThemeHelper.createThemedContext(activity, themeColor);
                        selection.setChecked(true);
                        categoryTextView.setEnabled(true);
                        categoryTextView.setBackground(t.getDrawable(R.drawable.background_rounded_clickable_very_light));
                        categoryTextView.setHint(activity.getString(R.string.select_category));
                        showCategories(categoryFilter);
                    }
                    break;
                case 2:

                    selection = rootView.findViewById(R.id.checkbox_transaction_search_from_to);
                    EditText editText = rootView.findViewById(R.id.autocompletetextview_transaction_search_from_to);
                    if (!selectionOnOff) {

                        selection.setChecked(false);
                        editText.setEnabled(false);
                        // Switching off clears the text and any error on the layout, but the field
                        // value stays, so switching on again restores fromToFilter.
                        editText.setText("");

                        TextInputLayout fromToLayout = rootView.findViewById(R.id.textinputlayout_transaction_search_from_to);
                        fromToLayout.setError(null);
                    } else {

                        selection.setChecked(true);
                        editText.setEnabled(true);
                        editText.setText(fromToFilter);
                    }
                    break;
                case 3:

                    selection = rootView.findViewById(R.id.checkbox_transaction_search_notes);
                    editText = rootView.findViewById(R.id.autocompletetextview_transaction_search_notes);
                    if (!selectionOnOff) {

                        selection.setChecked(false);
                        editText.setEnabled(false);
                        editText.setText("");

                        TextInputLayout notesLayout = rootView.findViewById(R.id.textinputlayout_transaction_search_notes);
                        notesLayout.setError(null);
                    } else {

                        selection.setChecked(true);
                        editText.setEnabled(true);
                        editText.setText(notesFilter);
                    }
                    break;
            }
        }

        /** The categories picked in the list that the category field opens (503, launch mode 4). */
        @Override
        public void onValueChanged(int code, Object payload, int flag) {
            // Only a String payload with code 503 and flag 4 is accepted, and only while a view
            // exists.
            if (code == 503 && flag == 4 && payload instanceof String && rootView != null) {
                categoryFilter = (String) payload;
                showCategories(categoryFilter);
            }
        }

        @SuppressLint("SetTextI18n")
        public final void showCategories(@NonNull String categories) {

            TextView categoryTextView = rootView.findViewById(R.id.textview_transaction_search_category);
            // The raw comma-separated list is kept as the view's tag, and the text shows display
            // names.
            categoryTextView.setTag(categories);

            // For example, "Food, Rent" splits into two names, and the loop builds "<Food name>,
            // <Rent name>, ". Every pass adds ", ", so the text always ends with those two
            // characters, and cutting them off is safe even for an empty input.
            String[] categoriesArray = categories.split(", ");
            String text = "";
            for (String category : categoriesArray)
                text = text.concat(CategoryUtils.getDisplayName(activity, category)).concat(", ");
            String s = text.substring(0, text.length() - 2);
            categoryTextView.setText(s);
        }
    }
}
