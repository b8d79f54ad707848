/*
 * Shows a budget summary screen with two tabs: a list of summary rows filled by SummaryLoadTask,
 * and a per-category breakdown over a date range and an account selection computed by
 * BalanceCalculationTask. onCreateView restores the selected tab and reads the theme color, then
 * onViewCreated builds the toolbar, tabs and lists, starts the first list load on
 * AppContext.executor and may start a two-step tutorial. selectTab switches the visible views and,
 * on the first visit to the categories tab, wires the type spinner, account chooser, date fields,
 * fast-period spinner and compare checkbox. Date picks, spinner changes and account picks end in
 * setDate, onValueChanged or loadCategories, which validate the range and queue a new calculation.
 * The static lastClickTime and themeColor are shared with the nested OptionsFragment and
 * ListFilterFragment modals, and buildPieData turns two signed totals into a two-slice pie.
 */
package unnamed;

import com.google.android.material.snackbar.Snackbar;
import androidx.fragment.app.Fragment;
import androidx.appcompat.app.AppCompatActivity;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.os.SystemClock;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.cardview.widget.CardView;
import androidx.lifecycle.Lifecycle;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.valrotor.easybudget.AppContext;
import com.valrotor.easybudget.MainActivity;
import com.valrotor.easybudget.R;
import com.github.mikephil.charting.data.PieData;
import com.github.mikephil.charting.data.PieDataSet;
import com.github.mikephil.charting.data.PieEntry;
import com.google.android.material.tabs.TabLayout;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashSet;

public class SummaryFragment extends Fragment implements ValueCallback {
	/**
	 * Time of the last accepted tap, shared by openListsFragment, showDatePicker and
	 * OptionsFragment.openChart; a tap within 300 ms (400 ms for the date picker) of it is
	 * dropped, whichever of these actions it came from.
	 */
	public static long lastClickTime;
	/**
	 * Static, so the nested modal fragments inflate with the color read by the most recently
	 * created SummaryFragment view.
	 */
	public static int themeColor;
	public View rootView;
	public AppCompatActivity activity;
	/**
	 * 0 is the summary list tab and 1 the categories tab; it survives recreation through
	 * onSaveInstanceState.
	 */
	public int selectedTab = 0;
	/**
	 * Current list load; refreshSummary and refreshSummaryList start no new load while this one's
	 * loaded flag is false. Nulled in onDestroyView.
	 */
	public SummaryLoadTask summaryLoader;
	/**
	 * Reset to 0 in onDestroyView together with cachedEntries, so a recreated view starts from an
	 * empty state.
	 */
	public int dataVersion = 0;
	public final ArrayList cachedEntries = new ArrayList<>();
	/**
	 * Starts on when either the premium flag or trial mode is set; applied to the compare checkbox
	 * and handed to every BalanceCalculationTask.
	 */
	public boolean compareEnabled = AppFlags.isPremium || AppContext.isTrialMode;
	/**
	 * Persisted under pref_categ_value_list_type by loadCategories. The type spinner shows
	 * position 1 when this is 0 and position 0 otherwise.
	 */
	public int categoryListType = 0;
	/**
	 * Range bounds in epoch millis; dateTo stays 0 until the categories tab is first set up, and
	 * loadCategories does nothing while it is 0.
	 */
	public long dateFrom = 0L;
	public long dateTo = 0L;
	public final HashSet expandedCategoryIds = new HashSet<>();
	public final int generatedViewId = View.generateViewId();
	/**
	 * Kept so onPause can detach the tutorial's showcase overlay.
	 */
	public TutorialClickListener tutorial = null;

	@Override public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		activity = (AppCompatActivity) requireActivity();
		if (savedInstanceState != null) {
			// Same key that onSaveInstanceState writes; without saved state the summary tab (0) is
			// used.
			selectedTab = savedInstanceState.getInt("com.valrotor.easybudget.VARIABLE_1", 0);
		}
		themeColor = AppContext.appPrefs.getSharedPreferences(activity).getInt("summary_page_theme_color", 3);
		return ThemeHelper.inflateThemed(activity, R.layout.fragment_summary, inflater, container, themeColor);
	}

	@Override public final void onViewCreated(View view, Bundle savedInstanceState) {
		rootView = view;
		final int color = themeColor;
		// Lock the menu drawer
		MainActivity.drawerController.setDrawerIndicatorEnabled(true);
		// Toolbar
		final Toolbar toolbar = (activity.findViewById(R.id.toolbar));
		toolbar.setTitle(activity.getString(R.string.summary));
		new ThemeHelper(activity, 1).styleToolbar(toolbar, color, 0);
		final SummaryMenuListener menuListener = new SummaryMenuListener(this, color);
		// Tied to the view lifecycle owner, so the menu provider is removed with the view and only
		// contributes items while at least STARTED.
		requireActivity().addMenuProvider(menuListener, getViewLifecycleOwner(), Lifecycle.State.STARTED);
		// Tabs
		final TabLayout tabLayout = (rootView.findViewById(R.id.tablayout_summary));
		tabLayout.setTabGravity(TabLayout.GRAVITY_FILL);
		// Clears the strip so it holds exactly the two tabs added below.
		tabLayout.removeAllTabs();

		TabLayout.Tab summaryTab = tabLayout.newTab();
		summaryTab.setText(activity.getString(R.string.summary));
		// The second argument selects the tab matching the restored selectedTab; the categories
		// tab is selected for any value other than 0.
		tabLayout.addTab(summaryTab, selectedTab == 0);

		TabLayout.Tab categoriesTab = tabLayout.newTab();
		categoriesTab.setText(activity.getString(R.string.categories));
		tabLayout.addTab(categoriesTab, selectedTab != 0);

		if (AppContext.isTablet(activity)) {
			// The first child of TabLayout is the strip holding one view per tab; on tablets each
			// tab view gets a minimum width of 18 times AppUtils.adsConsentCountM.
			final ViewGroup slidingTabStrip = (ViewGroup) tabLayout.getChildAt(0);
			for (int i = 0; i < slidingTabStrip.getChildCount(); i++) {
				slidingTabStrip.getChildAt(i).setMinimumWidth(AppUtils.adsConsentCountM * 18);
			}
		}
		// Tab selection listener
		final ToggleCallback toggleCallback = new ToggleCallback(this);
		final TabLayout callbacks = tabLayout;
		if (toggleCallback != null) {
			callbacks.addOnTabSelectedListener(toggleCallback);
		}
		// The selection listener was added after the tabs were selected, so selectTab is called
		// here to apply the visibility and setup for the restored tab.
		if (selectedTab == 0) {
			selectTab(0);
		} else if (selectedTab == 1) {
			selectTab(1);
		}
		// Summary list
		final boolean isTabletAndLandscape = AppContext.isTablet(activity) && activity.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE;
		final RecyclerView recyclerView = (rootView.findViewById(R.id.recyclerview_summary_list));
		recyclerView.setHasFixedSize(false);
		recyclerView.setLayoutManager(new LinearLayoutManager(activity, RecyclerView.VERTICAL, false));
		ErrorReporter.prepareView(recyclerView);
		// Summary categories list
		final RecyclerView categoryListView = rootView.findViewById(R.id.recyclerview_summary_category_list);
		categoryListView.setHasFixedSize(true);
		categoryListView.setLayoutManager(new LinearLayoutManager(activity, RecyclerView.VERTICAL, false));
		// Which view receives prepareView depends on the layout: the nested scroll view normally,
		// the category list's parent on tablets in landscape.
		if (!isTabletAndLandscape) {
			ErrorReporter.prepareView(rootView.findViewById(R.id.nestedscrollview_summary_categories));
		} else {
			ErrorReporter.prepareView((View) categoryListView.getParent());
		}
		SummaryLoadTask task = summaryLoader;
		// onDestroyView nulls summaryLoader, so a recreated view gets a fresh loader here.
		if (task == null) {
			task = new SummaryLoadTask(this);
			summaryLoader = task;
		}
		// Load the summary list
		task.refreshList();
		// The loader is wrapped with a ViewUpdateDispatcher using code 26, the same pairing used
		// by refreshSummary and refreshSummaryList; category loads use 27.
		AppContext.executor.execute(new TaskRunnable2(summaryLoader, new ViewUpdateDispatcher(summaryLoader, 26),
				null, 28));
		// Initialize tutorial
		final AppCompatActivity ctx = activity;
		boolean showTutorial = false;
		// The shown flag is a static Boolean read from preferences only on first use. When feature
		// 2 is disabled it is forced to TRUE, so the tutorial never starts.
		if (BaseTutorial.summaryTutorialShown == null) {
			BaseTutorial.summaryTutorialShown = AppUtils2.getPrefs(ctx).getBoolean("summary_initial_tutorial_shown", false);
		}
		if (!MainActivity.isFeatureEnabled(ctx, 2)) {
			BaseTutorial.summaryTutorialShown = Boolean.TRUE;
		} else {
			showTutorial = !BaseTutorial.summaryTutorialShown;
		}
		if (showTutorial) {
			// The listener is the button listener of its own showcase; it starts at step 1 and the
			// text carries the "(1/2)" step marker.
			final TutorialClickListener tl = new TutorialClickListener(ctx, rootView, 5);
			final ShowcaseLayout sl = tl.showcase;
			sl.setButtonClickListener(tl);
			tutorial = tl;
			tl.currentStep = 1;
			sl.setContentTitle(ctx.getString(R.string.summary).toUpperCase());
			sl.setContentText(ctx.getString(R.string.qsg_summary_introduction_message) + "\n\n(1/2)");
			sl.runDeferred();
		}
	}

	@Override public final void onResume() {
		super.onResume();
		// Logs a screen view on every resume, not only the first.
		Analytics.logScreen(activity, "Summary", "Fragment Summary");
	}

	@Override public final void onPause() {
		super.onPause();
		// Detaches the showcase overlay when the fragment pauses; the tutorial reference itself is
		// kept.
		final BaseTutorial tl = tutorial;
		if (tl != null) {
			final ShowcaseLayout sl = tl.showcase;
			if (sl != null) {
				sl.removeFromParent();
			}
		}
	}

	@Override public final void onSaveInstanceState(Bundle savedInstanceState) {
		// Stores the open tab under the key onCreateView reads back.
		savedInstanceState.putInt("com.valrotor.easybudget.VARIABLE_1", selectedTab);
	}

	@Override public final void onDestroyView() {
		super.onDestroyView();
		// Drops cached list state and the loader so nothing from the old view is reused after
		// recreation.
		dataVersion = 0;
		cachedEntries.clear();
		summaryLoader = null;
	}

	public static void openListsFragment(final AppCompatActivity activity, final String account) {
		// Ignores taps within 300 ms of the last accepted one, using the lastClickTime shared with
		// the other guarded actions.
		if (SystemClock.elapsedRealtime() - lastClickTime < 300L) {
			return;
		}
		lastClickTime = SystemClock.elapsedRealtime();
		final Fragment fragment = new ItemListFragment();
		final Bundle args = BundleUtils.createBundle("com.valrotor.easybudget.VARIABLE_1", 6, 13, "com.valrotor.easybudget.VARIABLE_2");
		args.putInt("com.valrotor.easybudget.VARIABLE_4", 1);
		args.putBoolean("com.valrotor.easybudget.OPTION", true);
		// The account argument is left out when the all-accounts label is passed, so the list is
		// not limited to one account.
		if (!activity.getString(R.string.all_accounts).equals(account)) {
			args.putString("com.valrotor.easybudget.VARIABLE_5", account);	// Account name
		}
		fragment.setArguments(args);
		MainActivity.showFragment(activity, 6, fragment, "f_lists", true, "keep_back_btn", false, 1, 1, false);
	}

	public final void selectTab(final int tabPosition) {
		// Rebuilds the options menu first so it matches the newly selected tab.
		activity.invalidateOptionsMenu();
		final SharedPreferences prefs = (AppContext.appPrefs.getSharedPreferences(activity));
		selectedTab = tabPosition;
		if (tabPosition == 0) {
			rootView.findViewById(R.id.recyclerview_summary_list).setVisibility(View.VISIBLE);
			rootView.findViewById(R.id.nestedscrollview_summary_categories).setVisibility(View.GONE);
			// The selected-accounts chip is shown only when a list account filter is stored; the
			// categories tab hides it.
			if (!TextUtils.isEmpty(prefs.getString("pref_summary_selected_accounts_lt", null))) {
				rootView.findViewById(R.id.chip_summary_list_selected_accounts).setVisibility(View.VISIBLE);
			}
			return;
		}
		final Context ctx;
		rootView.findViewById(R.id.recyclerview_summary_list).setVisibility(View.GONE);
		rootView.findViewById(R.id.nestedscrollview_summary_categories).setVisibility(View.VISIBLE);
		rootView.findViewById(R.id.chip_summary_list_selected_accounts).setVisibility(View.GONE);
		// Spinner - category list type
		final Spinner spinnerDate = rootView.findViewById(R.id.spinner_summary_category_list_type);
		// A null adapter marks the first visit to the categories tab for this view; everything
		// below runs once, and later visits only switch visibility.
		if (spinnerDate.getAdapter() == null) {
			ctx = activity;
			final String[] dateTypeItems = new String[]{ctx.getString(R.string.income_s), ctx.getString(R.string.expense_s)};
			final ArrayAdapter spinnerDateArrayAdapter = new ArrayAdapter<>(ctx, android.R.layout.simple_spinner_item, dateTypeItems);
			spinnerDateArrayAdapter.setDropDownViewResource(R.layout.item_spinner_textview);
			categoryListType = prefs.getInt("pref_categ_value_list_type", 0);
			spinnerDate.setAdapter(spinnerDateArrayAdapter);
			spinnerDate.setSelected(false);
			// Passing false sets the position without animation; type 0 maps to position 1.
			spinnerDate.setSelection(categoryListType == 0 ? 1 : 0, false);
			spinnerDate.setOnItemSelectedListener(new SummarySpinnerListener(this, 0));
			// Account
			TextView label = rootView.findViewById(R.id.textview_summary_account_text);
			TextFormatter.setFormattedText(ctx.getString(R.string.account), ":", label);
			TextView selectAccount = rootView.findViewById(R.id.textview_summary_select_account);
			selectAccount.setText(ctx.getString(R.string.all_accounts));
			selectAccount.setTag(ctx.getString(R.string.all_accounts));
			final Context appCtx = ctx.getApplicationContext();
			// The trial database is used in trial mode, otherwise the name from preferences; it is
			// opened only to count accounts and closed straight after.
			final SQLiteDatabase dbSalaries = (!AppContext.isTrialMode ?
					new BudgetDbHelper(appCtx, (AppContext.appPrefs.getDatabaseName(ctx))) : new BudgetDbHelper(appCtx, "fast_budget_trial_database.db")).getWritableDatabase();
			// Number of active accounts and credit cards
			final int accountCount = (int) DatabaseUtils.queryNumEntries(dbSalaries, "account", "(use_account = 0 OR use_account = 1)", null) +
					((int) DatabaseUtils.queryNumEntries(dbSalaries, "credit_cards", "use_account = 1", null));
			if (dbSalaries != null && dbSalaries.isOpen()) {
				dbSalaries.close();
			}
			// With one account or fewer, the whole chooser row is hidden and the tag keeps the
			// all-accounts label, so loadCategories passes a null account.
			if (accountCount > 1) {
				// Selections are stored joined by ":-:" and shown joined by ", ", so "Cash:-:Bank"
				// is shown as "Cash, Bank" while the tag keeps the raw form.
				String selectedAccounts = prefs.getString("pref_summary_selected_accounts_rt", ctx.getString(R.string.all_accounts));
				if (!TextUtils.isEmpty(selectedAccounts)) {
					selectAccount.setText(selectedAccounts.replace(":-:", ", "));
					selectAccount.setTag(selectedAccounts);
				}
				selectAccount.setOnClickListener(new MultiActionClickListener(2, this, selectAccount));
			} else {
				ViewGroup parent = (ViewGroup) selectAccount.getParent();
				parent.setVisibility(View.GONE);
			}
			// A first opening shows the month up to now: from a month ago, or from day 1 of this month
			if (dateTo == 0L) {
				// Example on the 15th of a month at 14:30: with the day-1 preference on, dateFrom
				// is the 1st at 00:00; with it off, the 15th of the previous month at 00:00. In
				// both cases dateTo is now.
				final Calendar c = Calendar.getInstance();
				dateTo = c.getTimeInMillis();
				if (prefs.getBoolean("pref_date_range_start_from_day_1", false)) c.set(Calendar.DAY_OF_MONTH, 1);
				else c.add(Calendar.MONTH, -1);
				c.set(Calendar.HOUR_OF_DAY, 0);
				c.set(Calendar.MINUTE, 0);
				// setAndGetMillis is given SECOND 0 and MILLISECOND 0, so dateFrom lands on
				// midnight.
				dateFrom = TextFormatter.setAndGetMillis(c, Calendar.SECOND, 0, Calendar.MILLISECOND, 0);
			}
			// Date from
			TextView dateStartText = (rootView.findViewById(R.id.textview_summary_categories_date_from));
			dateStartText.setText(DateFormatHelper.formatDate(ctx, dateFrom));
			dateStartText.setOnClickListener(new DatePickerListener(this, 0));
			// Date to
			TextView dateEndText = (rootView.findViewById(R.id.textview_summary_categories_date_to));
			dateEndText.setText(DateFormatHelper.formatDate(ctx, dateTo));
			dateEndText.setOnClickListener(new DatePickerListener(this, 1));
			final String[] dateItems = new String[]{ctx.getResources().getString(R.string.other), ctx.getResources().getString(R.string.last_7_days),
					ctx.getResources().getString(R.string.this_month), ctx.getResources().getString(R.string.last_31_days), ctx.getResources().getString(R.string.last_month),
					ctx.getResources().getString(R.string.this_year), ctx.getResources().getString(R.string.last_365_days), ctx.getResources().getString(R.string.last_year)};
			final ArrayAdapter spinnerSelectionArrayAdapter = new ArrayAdapter<>(ctx, android.R.layout.simple_spinner_item, dateItems);
			spinnerSelectionArrayAdapter.setDropDownViewResource(R.layout.item_spinner_textview);
			final Spinner spinnerSelection = (rootView.findViewById(R.id.spinner_summary_categories_date_fast_selection));
			spinnerSelection.setAdapter(spinnerSelectionArrayAdapter);
			spinnerSelection.setSelected(false);
			// This first position is replaced a few lines down by the index of the period that
			// matches the current range.
			spinnerSelection.setSelection(categoryListType == 0 ? 1 : 0, false);
			spinnerSelection.setOnItemSelectedListener(new SummarySpinnerListener(this, 1));
			final boolean isIgnoreToday = prefs.getBoolean("pref_date_range_start_from_day_1", false);
			final PeriodBoundsCalculator actionCallback = new PeriodBoundsCalculator(19, false);
			final long[] fastRange = {dateFrom, dateTo};
			// Compares the current range with the fast periods and returns a position in
			// dateItems, where 0 is the "other" entry.
			final int selectionIndex = actionCallback.findMatchingPeriod(fastRange, isIgnoreToday);
			spinnerSelection.setSelection(selectionIndex);
			// Only the "other" position loads categories directly from here.
			if (selectionIndex == 0) {
				loadCategories();
			}
			// Compare checkbox
			final CheckBox checkBoxCompare = rootView.findViewById(R.id.checkbox_summary_categories_compare);
			// Shows compareEnabled as it stands, so the choice carries over between visits.
			checkBoxCompare.setChecked(compareEnabled);
			checkBoxCompare.setOnCheckedChangeListener(new CompareCheckListener(this, checkBoxCompare, 3));
		}
	}

	/**
	 * Type 0 sets dateFrom to 00:00:00.000 of the picked day; any other type sets dateTo to
	 * 23:59:59.999, so the range covers whole days.
	 */
	public final void setDate(final int type, final long date, final boolean loadCategories) {
		final Calendar c = Calendar.getInstance();
		c.setTimeInMillis(date);
		final TextView dateFromText = (rootView.findViewById(R.id.textview_summary_categories_date_from));
		// Any error shown on the start field is cleared before the new value is set.
		dateFromText.setError(null);
		if (type == 0) {
			c.set(Calendar.HOUR_OF_DAY, 0);
			c.set(Calendar.MINUTE, 0);
			dateFromText.setText(DateFormatHelper.formatDate(activity, (dateFrom = TextFormatter.setAndGetMillis(c, Calendar.SECOND, 0, Calendar.MILLISECOND, 0))));
		} else {
			c.set(Calendar.HOUR_OF_DAY, 23);
			c.set(Calendar.MINUTE, 59);
			((TextView) (rootView.findViewById(R.id.textview_summary_categories_date_to))).setText(DateFormatHelper.formatDate(activity,
					(dateTo = TextFormatter.setAndGetMillis(c, Calendar.SECOND, 59, Calendar.MILLISECOND, 999))));
		}
		// A hand-picked date matches no fast period, so the fast spinner is reset to "other"
		// before reloading.
		if (loadCategories) {
			((Spinner) (rootView.findViewById(R.id.spinner_summary_categories_date_fast_selection))).setSelection(0);
			loadCategories();
		}
	}

	public final void loadCategories() {
		// The tag holds the raw ":-:" string or the all-accounts label; the label becomes a null
		// account, meaning all accounts.
		final String selectedAccount = ((TextView) (rootView.findViewById(R.id.textview_summary_select_account))).getTag().toString();
		final String account = activity.getString(R.string.all_accounts).equals(selectedAccount) ? null : selectedAccount;
		if (dateTo == 0L) {
			return;
		}
		// A reversed range shows a red snackbar and queues no calculation.
		if (dateFrom > dateTo) {
			final Snackbar snackbar = Snackbar.make(rootView, activity.getString(R.string.date_from_greater_than_date_to), Snackbar.LENGTH_LONG);
			snackbar.setTextColor(activity.getColor(R.color.red_primary_color_300));
			TextFormatter.styleSnackbar(activity, R.color.black, snackbar);
			return;
		}
		final SharedPreferences.Editor editor = (AppContext.appPrefs.getSharedPreferences(activity).edit());
		editor.putInt("pref_categ_value_list_type", categoryListType);
		final Calendar c = Calendar.getInstance();
		// Day of month of today, compared with dateFrom's below to learn the day-1 preference.
		final int currentDay = c.get(Calendar.DAY_OF_MONTH);
		c.setTimeInMillis(dateFrom);
		// Example with today the 15th: a start on the 1st sets the preference true, a start on any
		// 15th sets it false, and a start on the 10th leaves it unchanged.
		if (c.get(Calendar.DAY_OF_MONTH) == 1) {
			editor.putBoolean("pref_date_range_start_from_day_1", true);
		} else if (c.get(Calendar.DAY_OF_MONTH) == currentDay) {
			editor.putBoolean("pref_date_range_start_from_day_1", false);
		}
		editor.apply();
		// The task gets the type, range, account and compare flag as they are now; later changes
		// need another call.
		final BalanceCalculationTask task = new BalanceCalculationTask(this, categoryListType, dateFrom, dateTo, account, compareEnabled);
		AppContext.executor.execute(new TaskRunnable2(task, new ViewUpdateDispatcher(task, 27), null, 28));
	}

	/**
	 * Refreshes the content of the selected tab
	 */
	public final void refreshSummary() {
		final View view = rootView;
		if (view == null) {
			return;
		}
		// On the categories tab a refresh is a category reload.
		if (selectedTab != 0) {
			loadCategories();
			return;
		}
		SummaryLoadTask task = summaryLoader;
		// A load still in progress blocks a new one, so loads do not overlap.
		if (task != null && !task.loaded) {
			return;
		}
		task = new SummaryLoadTask(this);
		summaryLoader = task;
		// Unlike refreshSummaryList, this path calls showSummaryList on the new loader before
		// queuing it.
		task.showSummaryList();
		AppContext.executor.execute(new TaskRunnable2(summaryLoader, new ViewUpdateDispatcher(summaryLoader, 26),
				null, 28));
	}

	public final void refreshSummaryList() {
		// Acts only while the view exists and the summary tab is open.
		if (rootView == null || selectedTab != 0) {
			return;
		}
		SummaryLoadTask task = summaryLoader;
		if (task != null && !task.loaded) {
			return;
		}
		task = new SummaryLoadTask(this);
		summaryLoader = task;
		task.refreshList();
		AppContext.executor.execute(new TaskRunnable2(summaryLoader, new ViewUpdateDispatcher(summaryLoader, 26),
				null, 28));
	}

	/** 503 with flag 12 brings the accounts picked for the category values; they reload. */
	@Override public final void onValueChanged(final int code, final Object payload, final int flag) {
		if (code != 503 || flag != 12 || !(payload instanceof String) || rootView == null) {
			return;
		}
		// While the list filter is open, the pick is the filter's.
		for (final Fragment fragment : getParentFragmentManager().getFragments()) {
			if (fragment instanceof ListFilterFragment) {
				return;
			}
		}
		final String accounts = (String) payload;
		final TextView selectAccount = rootView.findViewById(R.id.textview_summary_select_account);
		// An empty payload means all accounts: the label is shown and stored as the tag. Otherwise
		// the tag keeps the raw ":-:" form.
		selectAccount.setText(TextUtils.isEmpty(accounts) ? activity.getString(R.string.all_accounts) : accounts.replace(":-:", ", "));
		selectAccount.setTag(TextUtils.isEmpty(accounts) ? activity.getString(R.string.all_accounts) : accounts);
		loadCategories();
	}

	public final void showDatePicker(final int fragmentId) {
		// Uses a 400 ms window, longer than the 300 ms of the other guarded actions, against the
		// same shared timestamp.
		if (SystemClock.elapsedRealtime() - lastClickTime < 400L) {
			// Mis-tap, do nothing
			return;
		}
		lastClickTime = SystemClock.elapsedRealtime();
		// fragmentId 0 opens the picker on dateFrom and any other value on dateTo.
		final long date = fragmentId == 0 ? dateFrom : dateTo;
		ErrorReporter.showDatePicker(activity, date, themeColor, new DateChangeListener(fragmentId, 3, this));
	}

	public static PieData buildPieData(final Context context, float value1, float value2, final int[] colorValues) {
		final ArrayList<PieEntry> list = new ArrayList<>();
		// A positive second value is folded into the first, and a negative first value is moved
		// into the second. Example: (30, 20) becomes (50, 0); (-50, 0) becomes (0, 50).
		if (value2 > 0f) {
			value1 += value2;
			value2 = 0f;
		}
		if (value1 < 0f) {
			value2 -= value1;
			value1 = 0f;
		}
		final int[] colors;
		// With both values zero, one grey slice of size 1 stands in for the empty chart; the shade
		// depends on dark mode.
		if (value1 == 0f && value2 == 0f) {
			final boolean isDarkMode = ThemeHelper.isDarkMode(context);
			colors = new int[]{context.getColor(isDarkMode ? R.color.grey_primary_color_700 : R.color.grey_primary_color_300)};
			list.add(new PieEntry(1f, "", 1));
		} else {
			colors = colorValues;
			// Each entry's data is its share of the total. Example: (100, -40) gives slices 100
			// and 40, with shares 100/140 ≈ 0.714 and 40/140 ≈ 0.286.
			value2 = Math.abs(value2);
			final float totalValue = value1 + value2;
			list.add(new PieEntry(value1, "", value1 / totalValue));
			list.add(new PieEntry(value2, "", value2 / totalValue));
		}
		final PieDataSet set = new PieDataSet(list, "");
		set.setColors(colors);
		set.setSliceSpace(1.8f);
		final PieData pieData = new PieData(set);
		pieData.setValueTextSize(10f);
		pieData.setValueTextColor(context.getColor(R.color.white));
		pieData.setValueFormatter(new DecimalValueFormatter(2));
		return pieData;
	}

	/**
	 * Modal for one summary item, offering to show its transactions or an income or expense pie by
	 * category. Each row gets a SummaryItemOptionsListener with the fragment's arguments and index
	 * 0, 1 or 2, and openChart turns those arguments into chart arguments.
	 */
	public static class OptionsFragment extends Fragment {
		public View rootView;
		public AppCompatActivity activity;

		@Override public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
			activity = (AppCompatActivity) requireActivity();
			return ThemeHelper.inflateThemed(activity, R.layout.fragment_summary_options, inflater, container, themeColor);
		}

		@Override public final void onViewCreated(View view, Bundle savedInstanceState) {
			rootView = view;
			// Narrower modal on tablets
			if (AppContext.isTablet(activity)) {
				final CardView card = rootView.findViewById(R.id.cardview_modal_options_menu);
				final LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) card.getLayoutParams();
				final DisplayMetrics metrics = getResources().getDisplayMetrics();
				final int screenWidth = metrics.widthPixels;
				final Resources res = activity.getResources();
				if (res.getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
					layoutParams.width = screenWidth / 3;
				} else if (AppContext.isTablet10Inches(activity)) {
					layoutParams.width = screenWidth * 2 / 3;
				}
			}
			final int color = themeColor;
			// Unlock the menu drawer
			MainActivity.drawerController.setDrawerIndicatorEnabled(false);
			// Toolbar
			final Toolbar toolbar = (activity.findViewById(R.id.toolbar));
			new ThemeHelper(activity, 1).styleToolbar(toolbar, color, -1);
			// Menu
			final SummaryMenuHandler menuHandler = new SummaryMenuHandler();
			requireActivity().addMenuProvider(menuHandler, getViewLifecycleOwner(), Lifecycle.State.STARTED);
			ErrorReporter.prepareView(rootView);
			// Dismiss the dialog fragment
			rootView.setOnClickListener(new DispatchClickListener(this, 2));
			// Show all transactions
			final Bundle bundle = this.getArguments();
			final LinearLayout showTransactions = rootView.findViewById(R.id.linearlayout_summary_item_options_show_transactions);
			showTransactions.setOnClickListener(new SummaryItemOptionsListener(this, bundle, 0));
			// Show income by categories - PIE chart
			final LinearLayout incomePieChartByCategories = rootView.findViewById(R.id.linearlayout_summary_item_options_show_income_pie_categories_chart);
			final TextView categoryTextView1 = incomePieChartByCategories.findViewById(R.id.textview_summary_item_options_show_income_pie_categories_chart);
			categoryTextView1.setText(activity.getString(R.string.categories) + " - " + activity.getString(R.string.income));
			incomePieChartByCategories.setOnClickListener(new SummaryItemOptionsListener(this, bundle, 1));
			// Show expenses by categories - PIE chart
			final LinearLayout expensesPieChartByCategories = rootView.findViewById(R.id.linearlayout_summary_item_options_show_expenses_pie_categories_chart);
			final TextView categoryTextView2 = expensesPieChartByCategories.findViewById(R.id.textview_summary_item_options_show_expenses_pie_categories_chart);
			categoryTextView2.setText(activity.getString(R.string.categories) + " - " + activity.getString(R.string.expenses));
			expensesPieChartByCategories.setOnClickListener(new SummaryItemOptionsListener(this, bundle, 2));
		}

		public final void openChart(final int chartType, final Bundle bundle) {
			// Same shared 300 ms tap guard as openListsFragment.
			if (SystemClock.elapsedRealtime() - lastClickTime < 300L) {
				return;
			}
			lastClickTime = SystemClock.elapsedRealtime();
			final int optionObjectsShown = AppContext.appPrefs.getSharedPreferences(activity).getInt("pref_summary_objects_shown", 1);
			final AppCompatActivity activity = this.activity;
			// Any queued fragment transactions finish before the chart fragment is shown.
			activity.getSupportFragmentManager().executePendingTransactions();
			// The range comes from the item's arguments, 0 when absent; the account defaults to an
			// empty string.
			final long dateFrom = bundle.getLong("com.valrotor.easybudget.VARIABLE_2", 0L);
			final long dateTo = bundle.getLong("com.valrotor.easybudget.VARIABLE_3", 0L);
			final Fragment fragment = new ChartsCategoriesFragment.ChartShowFragment();
			final Bundle args = BundleUtils.createBundle("com.valrotor.easybudget.EXTRA_TYPE", chartType, 1, "com.valrotor.easybudget.VARIABLE_4");
			final PeriodRange dateRange = new PeriodRange(dateFrom, dateTo);
			args.putSerializable("com.valrotor.easybudget.DATE", dateRange);
			args.putString("com.valrotor.easybudget.ACCOUNT", bundle.getString("com.valrotor.easybudget.ACCOUNT", ""));
			args.putString("com.valrotor.easybudget.CATEGORY", null);
			// Values 0 to 2 match days, months and years in ListFilterFragment's spinner and are
			// passed on; 3 ("other") passes -1 and the item's VARIABLE_1 string instead.
			if (optionObjectsShown < 3) {
				args.putInt("com.valrotor.easybudget.OPTION", optionObjectsShown);
				args.putString("com.valrotor.easybudget.VARIABLE_1", null);
			} else {
				args.putInt("com.valrotor.easybudget.OPTION", -1);
				args.putString("com.valrotor.easybudget.VARIABLE_1", bundle.getString("com.valrotor.easybudget.VARIABLE_1", ""));
			}
			fragment.setArguments(args);
			MainActivity.showFragment(activity, 0, fragment, "fragment_charts_show", true,
					null, false);
		}
	}

	/**
	 * Modal filter for the summary list. It preloads the objects-shown spinner and the account
	 * chooser from preferences, and its cancel and save buttons are SummaryOptionsClickListener
	 * with indices 0 and 1.
	 */
	public static class ListFilterFragment extends Fragment implements ValueCallback {
		public View rootView;
		public AppCompatActivity activity;

		@Override public final View onCreateView(final LayoutInflater inflater, final ViewGroup container, final Bundle savedInstanceState) {
			activity = (AppCompatActivity) requireActivity();
			return ThemeHelper.inflateThemed(activity, R.layout.fragment_summary_list_filter, inflater, container, themeColor);
		}

		@Override public final void onViewCreated(final View view, final Bundle savedInstanceState) {
			rootView = view;
			// Narrower modal on tablets
			if (AppContext.isTablet(activity)) {
				final CardView card = rootView.findViewById(R.id.cardview_modal_summary_list_filter);
				final LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) card.getLayoutParams();
				final DisplayMetrics metrics = getResources().getDisplayMetrics();
				final int screenWidth = metrics.widthPixels;
				final Resources res = activity.getResources();
				if (res.getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
					// In landscape the card takes two fifths of the screen width, so 2000 px gives
					// 800; 10-inch tablets in portrait get two thirds.
					layoutParams.width = (screenWidth * 2) / 5;
				} else if (AppContext.isTablet10Inches(activity)) {
					layoutParams.width = screenWidth * 2 / 3;
				}
			}
			final int color = themeColor;
			// Unlock the menu drawer
			MainActivity.drawerController.setDrawerIndicatorEnabled(false);
			// Toolbar
			final Toolbar toolbar = (activity.findViewById(R.id.toolbar));
			new ThemeHelper(activity, 1).styleToolbar(toolbar, color, -1);
			// Menu
			final SummaryMenuHandler menuHandler = new SummaryMenuHandler();
			requireActivity().addMenuProvider(menuHandler, getViewLifecycleOwner(), Lifecycle.State.STARTED);
			ErrorReporter.prepareView(rootView);
			// Spinner - number of objects shown
			final AppCompatActivity ctx = activity;
			final String[] objectsShownItems = new String[]{ctx.getString(R.string.days), ctx.getString(R.string.months),
					ctx.getString(R.string.years), ctx.getString(R.string.other)};
			final ArrayAdapter spinnerArrayAdapter = new ArrayAdapter<>(ctx, android.R.layout.simple_spinner_item, objectsShownItems);
			spinnerArrayAdapter.setDropDownViewResource(R.layout.item_spinner_textview);
			final Spinner spinnerDate = (rootView.findViewById(R.id.spinner_summary_options_items_shown));
			spinnerDate.setAdapter(spinnerArrayAdapter);
			SharedPreferences prefs = AppContext.appPrefs.getSharedPreferences(ctx);
			// Defaults to 1, the "months" entry of the spinner.
			final int optionObjectsShown = prefs.getInt("pref_summary_objects_shown", 1);
			spinnerDate.setSelection(optionObjectsShown);
			// Account
			TextView label = (rootView.findViewById(R.id.textview_summary_options_account_text));
			TextFormatter.setFormattedText(ctx.getString(R.string.account), ":", label);
			// Stored as a ":-:"-joined string, or the all-accounts label when nothing is stored;
			// the tag keeps the raw form for later use.
			String selectedAccounts = prefs.getString("pref_summary_selected_accounts_lt", ctx.getString(R.string.all_accounts));
			TextView selectAccounts = rootView.findViewById(R.id.textview_summary_options_account_chooser);
			selectAccounts.setText(selectedAccounts.replace(":-:", ", "));
			selectAccounts.setTag(selectedAccounts);
			// Mode 3 here, where the categories tab's chooser uses mode 2.
			selectAccounts.setOnClickListener(new MultiActionClickListener(3, this, selectAccounts));
			// Cancel button
			rootView.findViewById(R.id.button_summary_options_cancel).setOnClickListener(new SummaryOptionsClickListener(this, 0));
			// Save button
			rootView.findViewById(R.id.button_summary_options_save).setOnClickListener(new SummaryOptionsClickListener(this, 1));
		}

		/** 503 with flag 12 brings the accounts picked for the list. */
		@Override public final void onValueChanged(final int code, final Object payload, final int flag) {
			if (code != 503 || flag != 12 || !(payload instanceof String) || rootView == null) {
				return;
			}
			final String accounts = (String) payload;
			final TextView selectAccounts = rootView.findViewById(R.id.textview_summary_options_account_chooser);
			// Only the chooser's text and tag change; an empty payload shows and stores the
			// all-accounts label.
			selectAccounts.setText(TextUtils.isEmpty(accounts) ? activity.getString(R.string.all_accounts) : accounts.replace(":-:", ", "));
			selectAccounts.setTag(TextUtils.isEmpty(accounts) ? activity.getString(R.string.all_accounts) : accounts);
		}
	}
}
