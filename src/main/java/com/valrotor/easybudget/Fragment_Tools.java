/*
 * Builds the Tools section: a main screen of tool rows, plus nested fragments for PDF report
 * setup, CSV/XLS file pages, export and import forms, a WebView loaded by POST that hands
 * downloads to PdfDownloadListener, confirmation pages, and flat data holders for report data. The
 * main fragment has to run first, because its onCreateView stores the static themeColor that every
 * nested fragment passes to ThemeHelper when it inflates. The static lastClickTime is shared by
 * every click guard here, so an accepted click in one screen blocks any other guarded action in
 * this file for 300 ms. The static fullLanguageSupport is set by showReportTypeDialog and read
 * later by the reports form and the WebView screen. Screens get their mode through Bundle keys
 * VARIABLE_1 to VARIABLE_5 and are pushed with MainActivity.showFragment.
 */
package com.valrotor.easybudget;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.database.Cursor;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.SystemClock;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.widget.Toolbar;
import androidx.cardview.widget.CardView;

import com.google.android.material.chip.Chip;
import com.google.android.material.switchmaterial.SwitchMaterial;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.time.Instant;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Objects;

import org.json.JSONException;
import org.json.JSONObject;

import unnamed.DebtRecord;
import unnamed.AccountData;
import unnamed.AccountFilterClickListener;
import androidx.appcompat.app.AlertDialog;
import unnamed.Analytics;
import unnamed.AppFlags;
import unnamed.AppUtils;
import unnamed.AppUtils2;
import unnamed.ArrayUtils;
import androidx.fragment.app.Fragment;
import unnamed.BudgetData;
import unnamed.BudgetDatabase;
import unnamed.BundleUtils;
import unnamed.Category;
import unnamed.ChipCheckListener;
import unnamed.ComputeUtils;
import unnamed.ConfirmationListener;
import unnamed.CreditCard;
import unnamed.CsvImportTask;
import unnamed.DateChangeListener;
import unnamed.DateFormatHelper;
import unnamed.DateRange;
import unnamed.DispatchClickListener;
import unnamed.ErrorReporter;
import unnamed.FaqListener;
import unnamed.FileActionListener;
import androidx.webkit.WebSettingsCompat;
import androidx.webkit.WebViewFeature;
import androidx.appcompat.app.AppCompatActivity;
import unnamed.ItemClickListener;
import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import unnamed.JsonUtils;
import com.google.android.material.snackbar.Snackbar;
import unnamed.MultiActionClickListener;
import unnamed.ConfirmationFragment;
import unnamed.PdfDownloadListener;
import com.google.firebase.remoteconfig.FirebaseRemoteConfig;
import unnamed.StringUtils;
import unnamed.ThemeColors;
import unnamed.SyncHelpers;
import unnamed.TaskRunnable2;
import unnamed.TextFormatter;
import unnamed.ThemeHelper;
import unnamed.ToolLinkClickListener;
import unnamed.ToolsClickListener;
import unnamed.ValueCallback;
import unnamed.ToolsExportClickListener;
import unnamed.TransactionData;
import unnamed.ViewUpdateDispatcher;

/**
 * Main tools screen; besides wiring the rows, it exposes the methods that open the reports form,
 * the CSV and XLS pages, the report type dialog and the report paywall.
 */
public class Fragment_Tools extends Fragment {

	/**
	 * Read from preferences in onCreateView, default 3; it is static so the nested static fragment
	 * classes, which hold no reference to this instance, inflate with the same color. Before this
	 * fragment has run in a process it holds the int default 0.
	 */
	public static int themeColor;
	/**
	 * Starts true and is recomputed on each call of showReportTypeDialog from the app language;
	 * false hides the debts chip and, for transaction reports, the category filter, and makes
	 * WebViewFragment stop before loading anything.
	 */
	public static boolean fullLanguageSupport = true;
	/**
	 * Elapsed-realtime stamp of the last accepted click; each guarded method returns early when
	 * fewer than 300 ms have passed since it, and otherwise overwrites it before doing its work.
	 */
	public static long lastClickTime;
	public View rootView;
	public AppCompatActivity activity;

	@Override
	public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

		// activity is stored here, before any view exists; onViewCreated and the open, dialog and
		// paywall methods below all use it, so they must not run before this method.
		activity = (AppCompatActivity) requireActivity();
		Analytics.logScreen(activity, "Tools", "Fragment Tools");
		themeColor = AppContext.appPrefs.getSharedPreferences(activity).getInt("tools_page_theme_color", 3);

		return ThemeHelper.inflateThemed(activity, R.layout.fragment_tools, inflater, container, themeColor);
	}

	@Override
	public final void onViewCreated(View view, Bundle savedInstanceState) {

		rootView = view;

		// In landscape the main column is narrowed: on a 1920 px wide screen it becomes 3 * 1920 /
		// 5 = 1152 px on 10-inch tablets and 2 * 1920 / 3 = 1280 px elsewhere; the multiplication
		// is done first, so the integer division doesn't truncate the fraction to zero.
		if (activity.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
			// The cast requires this container to sit inside a FrameLayout in fragment_tools; its
			// existing params object is changed in place rather than replaced.
			FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) ((LinearLayout) rootView.findViewById(R.id.linearlayout_tools_main_container))
					.getLayoutParams();
			int screenWidth = getResources().getDisplayMetrics().widthPixels;
			if (AppContext.isTablet10Inches(activity)) {
				params.width = 3 * screenWidth / 5;
			} else {
				params.width = 2 * screenWidth / 3;
			}
		}

		int appThemeColor = themeColor;

		// The main screen shows the drawer indicator, while every nested screen in this file turns
		// it off in its own onViewCreated.
		MainActivity.drawerController.setDrawerIndicatorEnabled(true);

		Toolbar toolbar = activity.findViewById(R.id.toolbar);
		toolbar.setTitle(activity.getString(R.string.tools));

		// Each screen here that styles the toolbar builds ThemeHelper with mode 1; this main
		// screen passes ThemeColors.defaultTint, whereas the nested screens pass -1.
		ThemeHelper oThemeHelper = new ThemeHelper(activity, 1);
		oThemeHelper.styleToolbar(toolbar, appThemeColor, ThemeColors.defaultTint);

		ErrorReporter.prepareView(rootView);

		((TextView) rootView.findViewById(R.id.textview_tools_csv_info)).setText(String.format(activity.getString(R.string.create_file_info), ".csv"));
		((TextView) rootView.findViewById(R.id.textview_tools_xls_info)).setText(String.format(activity.getString(R.string.create_file_info), ".xls"));

		// REPORT PDF
		rootView.findViewById(R.id.linearlayout_tools_export_pdf_report).setOnClickListener(new ToolsClickListener(this, 0));
		// CSV
		rootView.findViewById(R.id.linearlayout_tools_csv).setOnClickListener(new ToolsClickListener(this, 1));
		// XLS
		rootView.findViewById(R.id.linearlayout_tools_xls).setOnClickListener(new ToolsClickListener(this, 2));

		// WEBSITE LINK
		if (TextUtils.isEmpty(activity.getString(R.string.synchronization)) && !AppFlags.isPremium) {
			// When the synchronization string resource is empty and the user is not premium, both
			// the PDF report row and the website row are hidden; the PDF row's listener set above
			// stays on the now hidden view.
			rootView.findViewById(R.id.linearlayout_tools_export_pdf_report).setVisibility(View.GONE);
			rootView.findViewById(R.id.linearlayout_tools_website_link).setVisibility(View.GONE);
		} else {
			String url = SyncHelpers.getWebsiteUrl(activity, true);
			((TextView) rootView.findViewById(R.id.textview_tools_website_link_subtitle)).setText(url.replace("https://", "www.").replace(".html", ""));
			// ToolsClickListener index 3 is attached only in this branch, so the website row never
			// gets a listener when it is hidden.
			rootView.findViewById(R.id.linearlayout_tools_website_link).setOnClickListener(new ToolsClickListener(this, 3));
		}

		// CALCULATOR
		rootView.findViewById(R.id.linearlayout_tools_calculator).setOnClickListener(new ToolsClickListener(this, 4));
		// PERCENTAGE
		rootView.findViewById(R.id.linearlayout_tools_percentage).setOnClickListener(new ToolsClickListener(this, 5));
		// CURRENCY CONVERTER
		rootView.findViewById(R.id.linearlayout_tools_currency_converter).setOnClickListener(new ToolsClickListener(this, 6));
		if (Objects.equals(AppUtils2.getLanguageCode(activity), "it")
				&& Objects.equals(AppUtils2.getCountryCodeIso3(activity), "ITA")
				&& !AppFlags.isPro
						&& AppContext.getFirstInstallTime(activity) <= (System.currentTimeMillis() - 2678400000L)
								&& FirebaseRemoteConfig.getInstance().getBoolean("switcho_integration")) {
			if (AppContext.appPrefs.getSharedPreferences(activity).getInt("ads_consent", 0) == 1) {
				AppContext.appPrefs.getSharedPreferences(activity).getLong("switcho_last_mex_in_tr_list", 0);
			}
		}
		// The partner row is made visible and given ToolsClickListener index 7 only when the
		// language code is "it", the ISO3 country is "ITA" and the remote-config boolean is true.
		if (Objects.equals(AppUtils2.getLanguageCode(activity), "it")
				&& Objects.equals(AppUtils2.getCountryCodeIso3(activity), "ITA")
				&& FirebaseRemoteConfig.getInstance().getBoolean("switcho_integration")) {
			rootView.findViewById(R.id.linearlayout_tools_switcho_container).setVisibility(View.VISIBLE);
			rootView.findViewById(R.id.linearlayout_tools_switcho).setOnClickListener(new ToolsClickListener(this, 7));
		}
	}

	/**
	 * Loads a URL by POST and passes downloads to PdfDownloadListener; its arguments are the URL
	 * (VARIABLE_2), the POST body (VARIABLE_3) and a JSON object text (VARIABLE_4) whose optional
	 * fileName names the downloaded PDF.
	 */
	public static class WebViewFragment extends Fragment {

		public AppCompatActivity activity;
		public View rootView;
		public WebView wv;

		@Override
		public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

			activity = (AppCompatActivity) requireActivity();
			return ThemeHelper.inflateThemed(activity, R.layout.fragment_webview, inflater, container, themeColor);

		}

		@Override
		public final void onDestroyView() {

			super.onDestroyView();

			// The WebView is destroyed together with the view and the field cleared; the null
			// check matters because onViewCreated can return before wv is assigned, and clearing
			// the field keeps a destroyed instance from being held.
			if (wv != null) {
				wv.destroy();
				wv = null;
			}
		}

		@Override
		public final void onViewCreated(View view, Bundle savedInstanceState) {

			rootView = view;

			// As on the other nested screens the drawer indicator is turned off; navigation back
			// is left to the button wired with DispatchClickListener code 5.
			MainActivity.drawerController.setDrawerIndicatorEnabled(false);
			ErrorReporter.prepareView(rootView);

			// BackButton listener
			rootView.findViewById(R.id.button_webview_back).setOnClickListener(new DispatchClickListener(this, 5));

			requireArguments().getInt("com.valrotor.easybudget.VARIABLE_1", 0);
			String url = requireArguments().getString("com.valrotor.easybudget.VARIABLE_2", "");
			String postData = requireArguments().getString("com.valrotor.easybudget.VARIABLE_3", "");

			JsonObject jsonObject;
			// Parse errors and any value that is not a JSON object, including the empty default
			// used when VARIABLE_4 is missing, end in this catch, which shows an error toast and
			// pops this screen.
			try {
				jsonObject = JsonParser.parseString(requireArguments().getString("com.valrotor.easybudget.VARIABLE_4", "")).getAsJsonObject();
			} catch (Exception ex) {
				Toast.makeText(activity, activity.getString(R.string.error), Toast.LENGTH_LONG).show();
				activity.getSupportFragmentManager().popBackStack();
				return;
			}
			java.util.Set<java.util.Map.Entry<String, JsonElement>> paramsMap = jsonObject.entrySet();
			// All three inputs are required: an empty JSON object, an empty URL or an empty POST
			// body gives the same toast and back-stack pop as a parse failure.
			if (paramsMap.isEmpty() || TextUtils.isEmpty(url) || TextUtils.isEmpty(postData)) {
				Toast.makeText(activity, activity.getString(R.string.error), Toast.LENGTH_LONG).show();
				activity.getSupportFragmentManager().popBackStack();
				return;
			}
			String pdfName;
			// The file name comes from the object's fileName member, the same key buildReportJson
			// writes; without it the app name plus ".pdf" is used.
			if (jsonObject.has("fileName")) {
				pdfName = jsonObject.get("fileName").getAsString();
			} else {
				pdfName = activity.getString(R.string.app_name) + ".pdf";
			}
			// Unlike the checks above, this exit shows the error but leaves the screen on the back
			// stack and the WebView unloaded.
			if (!fullLanguageSupport) {
				Toast.makeText(activity, activity.getString(R.string.error), Toast.LENGTH_LONG).show();
				return;
			}

			// wv is assigned only past every early return, which is why onDestroyView must check
			// it for null; the view starts invisible.
			wv = rootView.findViewById(R.id.webview);
			wv.setVisibility(View.INVISIBLE);

			wv.setWebViewClient(new WebLoadClient(this));

			wv.setDownloadListener(new PdfDownloadListener(this, pdfName));

			// JavaScript and DOM storage are enabled before postUrl below, so the first and only
			// load started here already runs with them.
			WebSettings settings = wv.getSettings();
			settings.setJavaScriptEnabled(true);
			settings.setDomStorageEnabled(true);

			// Dark theme only (webkit 1.4.0 offers force dark, not algorithmic darkening).
			if (ThemeHelper.isDarkMode(activity)) {
				if (WebViewFeature.isFeatureSupported(WebViewFeature.FORCE_DARK)) {
					WebSettingsCompat.setForceDark(settings, WebSettingsCompat.FORCE_DARK_ON);
				}
			}

			// The body is encoded as UTF-8 bytes explicitly, so non-ASCII characters in the form
			// data do not depend on the platform's default charset.
			wv.postUrl(url, postData.getBytes(StandardCharsets.UTF_8));
		}
	}

	/**
	 * Partner screen shown as a modal card, with two buttons wired to ToolLinkClickListener
	 * indexes 0 and 1 and the same tablet sizing as the other modal screens.
	 */
	public static class SwitchoPartnerFragment extends Fragment {

		public AppCompatActivity activity;
		public View rootView;

		@Override
		public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

			activity = (AppCompatActivity) requireActivity();

			return ThemeHelper.inflateThemed(activity, R.layout.fragment_tools_partner_switcho, inflater, container, themeColor);
		}

		@Override
		public final void onViewCreated(View view, Bundle savedInstanceState) {

			rootView = view;

			// Tablet sizing shared by the modal screens here: landscape uses half the width (1200
			// px gives 600 px), a 10-inch tablet in portrait uses two thirds (1200 px gives 800
			// px), and a smaller tablet in portrait keeps the layout's width.
			if (AppContext.isTablet(activity)) {
				LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) ((CardView) rootView.findViewById(R.id.cardview_modal_tools_partner_switcho))
						.getLayoutParams();
				int screenWidth = getResources().getDisplayMetrics().widthPixels;
				if (activity.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
					params.width = screenWidth / 2;
				} else if (AppContext.isTablet10Inches(activity)) {
					params.width = 2 * screenWidth / 3;
				}
			}

			MainActivity.drawerController.setDrawerIndicatorEnabled(false);

			Toolbar toolbar = activity.findViewById(R.id.toolbar);
			ThemeHelper oThemeHelper = new ThemeHelper(activity, 1);
			oThemeHelper.styleToolbar(toolbar, themeColor, -1);

			ErrorReporter.prepareView(rootView);

			rootView.findViewById(R.id.button_tools_partner_switcho_luce_gas).setOnClickListener(new ToolLinkClickListener(this, 0));
			rootView.findViewById(R.id.button_tools_partner_switcho_internet).setOnClickListener(new ToolLinkClickListener(this, 1));
		}
	}

	/**
	 * Opens the reports form for a report type; showFastSelection arrives there as VARIABLE_2 and
	 * decides whether the date spinner lists only three past months or the whole month and year
	 * history.
	 */
	public final void openReportsFragment(int type, boolean showFastSelection) {

		Fragment fragment = new ToolsReportsFragment();
		Bundle bundle = new Bundle();
		bundle.putInt("com.valrotor.easybudget.VARIABLE_1", type);
		bundle.putBoolean("com.valrotor.easybudget.VARIABLE_2", showFastSelection);
		fragment.setArguments(bundle);
		MainActivity.showFragment(activity, 5, fragment, "fragment_tools_reports", true, null, false);
	}

	/**
	 * Form for the three PDF kinds chosen by pgTaskType: 0 the report, 1 transactions, 2 future
	 * transactions. It fills a date spinner whose entries match dateRangeList index by index,
	 * wires the account and category filters and the include chips, and hands the ranges to the
	 * create button's MultiActionClickListener; buildReportJson collects the report data into a
	 * JSONObject.
	 */
	public static class ToolsReportsFragment extends Fragment {

		public static final int iDefaultValue = 0;

		/**
		 * Read from VARIABLE_1 in onViewCreated (default 0); setAccountFilter branches on it
		 * later, so it must be set before any filter change arrives.
		 */
		public int pgTaskType;
		public AppCompatActivity activity;
		public View rootView;

		@Override
		public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

			activity = (AppCompatActivity) requireActivity();
			return ThemeHelper.inflateThemed(activity, R.layout.fragment_tools_reports, inflater, container, themeColor);
		}

		@SuppressLint("SetTextI18n")
		@Override
		public final void onViewCreated(View view, Bundle savedInstanceState) {

			rootView = view;

			if (AppContext.isTablet(activity)) {
				LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) ((CardView) rootView.findViewById(R.id.cardview_modal_tools_reports))
						.getLayoutParams();
				int screenWidth = getResources().getDisplayMetrics().widthPixels;
				if (activity.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
					params.width = screenWidth / 2;
				} else if (AppContext.isTablet10Inches(activity)) {
					params.width = 2 * screenWidth / 3;
				}
			}

			pgTaskType = requireArguments().getInt("com.valrotor.easybudget.VARIABLE_1", iDefaultValue);
			// Defaults to true when the key is missing, so only an explicit false from
			// openReportsFragment gives the long month and year history.
			boolean enableDateFastSelection = requireArguments().getBoolean("com.valrotor.easybudget.VARIABLE_2", true);

			MainActivity.drawerController.setDrawerIndicatorEnabled(false);
			Toolbar toolbar = activity.findViewById(R.id.toolbar);
			ThemeHelper helper = new ThemeHelper(activity, 1);
			helper.styleToolbar(toolbar, themeColor, -1);

			ErrorReporter.prepareView(rootView);

			SharedPreferences prefs = AppContext.appPrefs.getSharedPreferences(activity);

			Chip includeExpenses = rootView.findViewById(R.id.chip_tools_reports_include_expenses);
			Chip includeIncomes = rootView.findViewById(R.id.chip_tools_reports_include_incomes);
			Chip includeAccounts = rootView.findViewById(R.id.chip_tools_reports_include_accounts);
			Chip includeBudgets = rootView.findViewById(R.id.chip_tools_reports_include_budgets);
			Chip includeDebts = rootView.findViewById(R.id.chip_tools_reports_include_debts);

			// The debts chip text joins two strings with "/", and the chip is hidden whenever
			// fullLanguageSupport is false, whatever the report type sets later.
			includeDebts.setText(activity.getString(R.string.debts) + "/" + activity.getString(R.string.credits));

			if (!fullLanguageSupport) {
				includeDebts.setVisibility(View.GONE);
			}

			// The database stays open for the date limit query and the account counts and is
			// closed after the category chooser is wired, before any click can reach this screen.
			BudgetDatabase bDb = new BudgetDatabase(activity);
			bDb.openWritableDatabase();

			ArrayList<DateRange> dateRangeList = null;
			// Future transactions get no date spinner, so dateRangeList stays null and the create
			// button receives null instead of ranges.
			if (pgTaskType == 2) {
				// Future transactions
				ViewGroup viewGroup = (ViewGroup) rootView.findViewById(R.id.spinner_tools_reports_date).getParent();
				viewGroup.setVisibility(View.GONE);
			} else {
				Calendar calendar;

				// Find date limits
				long startingFromDate = 0;
				// The first row of this query gives startingFromDate, the bound at which every
				// month and year loop below stops; with no row it stays 0, and since every
				// calendar time here is positive no loop stops early. try-with-resources closes
				// the cursor before the database is closed.
				try (Cursor dateLimitsCursor = bDb.queryTransactionsPaged(2, 0L, 1)) {
					if (dateLimitsCursor.moveToFirst()) {
						int dateIndex = dateLimitsCursor.getColumnIndexOrThrow("date");
						startingFromDate = dateLimitsCursor.getLong(dateIndex);
					}
				}

				// Create Date List
				List<String> dateList = new ArrayList<>(); // labels shown in the spinner
				dateRangeList = new ArrayList<>(); // date ranges matching the spinner entries

				// Create array in order to show months
				String[] monthNames = activity.getResources().getStringArray(R.array.list_month);
				String monthYearStr;

				long firstDayMillis;
				long lastDayMillis;

				// Recent transactions
				calendar = TextFormatter.calendarWith(11, 23, 12, 59);
				// First entry: lastDayMillis is read from the calendar before it is moved back to
				// day 1 at 00:00:00.000, that start becomes firstDayMillis, and the label joins
				// both ends formatted with the same formatter kind.
				lastDayMillis = TextFormatter.setAndGetMillis(calendar, 13, 59, 14, 999);
				calendar.set(Calendar.DAY_OF_MONTH, 1);
				calendar.set(Calendar.HOUR_OF_DAY, 0);
				calendar.set(Calendar.MINUTE, 0);
				calendar.set(Calendar.SECOND, 0);
				calendar.set(Calendar.MILLISECOND, 0);

				DateTimeFormatter OFormatter = DateFormatHelper.getDateFormatter(activity, 0);
				monthYearStr = TextFormatter.formatInstant(calendar.toInstant(), OFormatter);
				DateTimeFormatter EFormatter = DateFormatHelper.getDateFormatter(activity, 0);
				monthYearStr += " - " + TextFormatter.formatInstant(Instant.ofEpochMilli(lastDayMillis), EFormatter);
				dateList.add(monthYearStr);
				// firstDayMillis is read after the label, but from the same calendar state, so the
				// label's first date and the range start agree.
				firstDayMillis = calendar.getTimeInMillis();
				dateRangeList.add(new DateRange(firstDayMillis, lastDayMillis));

				// Previous months
				calendar.setTimeInMillis(System.currentTimeMillis());
				// The history starts from the month before now, set to its last day at
				// 23:59:59.999; for a current date of 15 March 2024 this gives 29 February 2024
				// 23:59:59.999.
				calendar.add(Calendar.MONTH, -1);
				calendar.set(Calendar.DAY_OF_MONTH, calendar.getActualMaximum(Calendar.DAY_OF_MONTH));
				calendar.set(Calendar.HOUR_OF_DAY, 23);
				calendar.set(Calendar.MINUTE, 59);
				calendar.set(Calendar.SECOND, 59);
				calendar.set(Calendar.MILLISECOND, 999);
				// With fast selection only three previous months are listed, February 2024,
				// January 2024 and December 2023 for 15 March 2024, and fewer when a month ends
				// before startingFromDate.
				if (enableDateFastSelection) {
					// Monthly transactions
					for (int i = 2; i >= 0; --i) {
						lastDayMillis = calendar.getTimeInMillis();
						// A month whose last instant is before startingFromDate ends the list, so
						// months older than the first stored date are not offered.
						if (lastDayMillis < startingFromDate)
							break;
						// monthNames is indexed by Calendar.MONTH, which runs from 0 to 11, so
						// list_month must hold twelve names in calendar order.
						monthYearStr = monthNames[calendar.get(Calendar.MONTH)] + " " + calendar.get(Calendar.YEAR);
						dateList.add(monthYearStr);
						// Each step walks back from an end-of-month instant: subtracting that
						// month's day count lands on the previous month's last day at
						// 23:59:59.999, adding 1 ms gives this month's first instant (29 Feb
						// becomes 31 Jan 23:59:59.999, then 1 Feb 00:00:00.000), and the following
						// -1 ms and day snap set up the next step.
						calendar.add(Calendar.DAY_OF_MONTH, -calendar.getActualMaximum(Calendar.DAY_OF_MONTH));
						calendar.add(Calendar.MILLISECOND, 1);
						firstDayMillis = calendar.getTimeInMillis();
						dateRangeList.add(new DateRange(firstDayMillis, lastDayMillis));
						calendar.add(Calendar.MILLISECOND, -1);
						calendar.set(Calendar.DAY_OF_MONTH, calendar.getActualMaximum(Calendar.DAY_OF_MONTH));
					}
				} else {
					// Monthly transactions
					for (int i = calendar.get(Calendar.MONTH); i >= 0; --i) {
						// Without fast selection the loop counts down from the previous month's
						// index, listing the rest of its year back to January: from February 2024
						// it adds February and January 2024 and leaves the calendar at 31 December
						// 2023 23:59:59.999. A previous month of December lists all twelve months
						// of that year.
						lastDayMillis = calendar.getTimeInMillis();
						if (lastDayMillis < startingFromDate)
							break;
						monthYearStr = monthNames[calendar.get(Calendar.MONTH)] + " " + calendar.get(Calendar.YEAR);
						dateList.add(monthYearStr);
						calendar.add(Calendar.DAY_OF_MONTH, -calendar.getActualMaximum(Calendar.DAY_OF_MONTH));
						calendar.add(Calendar.MILLISECOND, 1);
						firstDayMillis = calendar.getTimeInMillis();
						dateRangeList.add(new DateRange(firstDayMillis, lastDayMillis));
						calendar.add(Calendar.MILLISECOND, -1);
						calendar.set(Calendar.DAY_OF_MONTH, calendar.getActualMaximum(Calendar.DAY_OF_MONTH));
					}

					// dateList already holds the first entry, so this block runs; from the state
					// above it adds "2024" spanning 1 January 2024 00:00:00.000 to 31 December
					// 2024 23:59:59.999 and moves the calendar back to 31 December 2023
					// 23:59:59.999.
					if (dateList.size() > 0) {
						// Yearly transactions
						calendar.add(Calendar.MILLISECOND, 1);
						firstDayMillis = calendar.getTimeInMillis();
						dateList.add(calendar.get(Calendar.YEAR) + "");
						calendar.add(Calendar.YEAR, 1);
						calendar.add(Calendar.MILLISECOND, -1);
						lastDayMillis = calendar.getTimeInMillis();
						dateRangeList.add(new DateRange(firstDayMillis, lastDayMillis));
						calendar.add(Calendar.YEAR, -1);
						// Go to the last day of the month
						calendar.set(Calendar.DAY_OF_MONTH, calendar.getActualMaximum(Calendar.DAY_OF_MONTH));
					}

					// Runs only if 31 December 2023 23:59:59.999 is not before startingFromDate;
					// when its month loop runs through, it lists December to January 2023, adds a
					// "2023" entry the same way and leaves the calendar at 31 December 2022
					// 23:59:59.999.
					if (calendar.getTimeInMillis() >= startingFromDate) {
						for (int i = 11; i >= 0; --i) {
							lastDayMillis = calendar.getTimeInMillis();
							if (lastDayMillis < startingFromDate)
								break;
							monthYearStr = monthNames[calendar.get(Calendar.MONTH)] + " " + calendar.get(Calendar.YEAR);
							dateList.add(monthYearStr);
							calendar.add(Calendar.DAY_OF_MONTH, -calendar.getActualMaximum(Calendar.DAY_OF_MONTH));
							calendar.add(Calendar.MILLISECOND, 1);
							firstDayMillis = calendar.getTimeInMillis();
							dateRangeList.add(new DateRange(firstDayMillis, lastDayMillis));
							calendar.add(Calendar.MILLISECOND, -1);
							calendar.set(Calendar.DAY_OF_MONTH, calendar.getActualMaximum(Calendar.DAY_OF_MONTH));
						}

						// Yearly transactions
						calendar.add(Calendar.MILLISECOND, 1);
						firstDayMillis = calendar.getTimeInMillis();
						dateList.add(calendar.get(Calendar.YEAR) + "");
						calendar.add(Calendar.YEAR, 1);
						calendar.add(Calendar.MILLISECOND, -1);
						lastDayMillis = calendar.getTimeInMillis();
						dateRangeList.add(new DateRange(firstDayMillis, lastDayMillis));
						calendar.add(Calendar.YEAR, -1);

						// firstDayMillis is now 1 January 2023 00:00:00.000, so 2022 is added only
						// when startingFromDate is at or before that instant.
						if (firstDayMillis >= startingFromDate) {
							// Monthly transactions
							for (int i = 11; i >= 0; --i) {
								lastDayMillis = calendar.getTimeInMillis();
								if (lastDayMillis < startingFromDate)
									break;
								monthYearStr = monthNames[calendar.get(Calendar.MONTH)] + " " + calendar.get(Calendar.YEAR);
								dateList.add(monthYearStr);
								calendar.add(Calendar.DAY_OF_MONTH, -calendar.getActualMaximum(Calendar.DAY_OF_MONTH));
								calendar.add(Calendar.MILLISECOND, 1);
								firstDayMillis = calendar.getTimeInMillis();
								dateRangeList.add(new DateRange(firstDayMillis, lastDayMillis));
								calendar.add(Calendar.MILLISECOND, -1);
								calendar.set(Calendar.DAY_OF_MONTH, calendar.getActualMaximum(Calendar.DAY_OF_MONTH));
							}

							// Yearly transactions
							calendar.add(Calendar.MILLISECOND, 1);
							firstDayMillis = calendar.getTimeInMillis();
							dateList.add(calendar.get(Calendar.YEAR) + "");
							calendar.add(Calendar.YEAR, 1);
							calendar.add(Calendar.MILLISECOND, -1);
							lastDayMillis = calendar.getTimeInMillis();
							dateRangeList.add(new DateRange(firstDayMillis, lastDayMillis));
							calendar.add(Calendar.YEAR, -1);

							// Go to the last day of the year
							calendar.set(Calendar.MONTH, 11);
							calendar.set(Calendar.DAY_OF_MONTH, calendar.getActualMaximum(Calendar.DAY_OF_MONTH));
							calendar.set(Calendar.HOUR_OF_DAY, 23);
							calendar.set(Calendar.MINUTE, 59);
							lastDayMillis = TextFormatter.setAndGetMillis(calendar, 13, 59, 14, 999);

							// Up to eleven more whole years are listed, newest first, 2021 back to
							// 2011 in this example, each from 1 January 00:00:00.000 to 31
							// December 23:59:59.999, until a year ends before startingFromDate.
							if (lastDayMillis >= startingFromDate) {
								// Yearly transactions
								for (int i = 10; i >= 0; --i) {
									lastDayMillis = calendar.getTimeInMillis();
									if (lastDayMillis < startingFromDate)
										break;
									dateList.add(String.valueOf(calendar.get(Calendar.YEAR)));
									// Moving back one year from 31 December 2021 23:59:59.999 and
									// adding 1 ms gives 1 January 2021 00:00:00.000 as the range
									// start; the -1 ms that follows leaves 31 December 2020
									// 23:59:59.999 for the next step.
									calendar.add(Calendar.YEAR, -1);
									calendar.add(Calendar.MILLISECOND, 1);
									firstDayMillis = calendar.getTimeInMillis();
									dateRangeList.add(new DateRange(firstDayMillis, lastDayMillis));
									calendar.add(Calendar.MILLISECOND, -1);
								}
							}
						}
					}
				}

				// The spinner shows dateList while its selected position indexes dateRangeList,
				// which is why every branch above appends to both lists together.
				ArrayAdapter<String> dataAdapter = new ArrayAdapter<>(activity, android.R.layout.simple_spinner_item, dateList);
				dataAdapter.setDropDownViewResource(R.layout.item_spinner_textview);
				Spinner dateSelector = rootView.findViewById(R.id.spinner_tools_reports_date);
				dateSelector.setAdapter(dataAdapter);
			}

			TextView accounChooser = rootView.findViewById(R.id.textview_tools_reports_account_text);
			accounChooser.setText(activity.getString(R.string.accounts) + ":");
			// Accounts and credit cards are counted together and the filter row is shown only for
			// two or more; otherwise the row is hidden and the tag holds the localized
			// all-accounts text, the value setAccountFilter treats as no filter.
			int accountsCount = bDb.countAccounts(false) + bDb.countCreditCards(false);
			if (accountsCount > 1) {
				// The stored selection joins names with ":-:" and is shown with ", " between them,
				// so "Cash:-:Bank" appears as "Cash, Bank" while the raw value stays in the tag;
				// an empty value is shown and tagged as all accounts.
				String accounts = prefs.getString("pref_tools_reports_account_selected", "");
				TextView accountChooser = rootView.findViewById(R.id.textview_tools_reports_account_chooser);
				if (TextUtils.isEmpty(accounts)) {
					accountChooser.setText(activity.getString(R.string.all_accounts));
					accountChooser.setTag(activity.getString(R.string.all_accounts));
				} else {
					accountChooser.setText(accounts.replace(":-:", ", "));
					accountChooser.setTag(accounts);
				}
				accountChooser.setOnClickListener(new AccountFilterClickListener(this, accountChooser, 0));
			} else {
				TextView accountChooser = rootView.findViewById(R.id.textview_tools_reports_account_chooser);
				accountChooser.setText(activity.getString(R.string.all_accounts));
				accountChooser.setTag(activity.getString(R.string.all_accounts));
				ViewGroup viewGroup = (ViewGroup) accountChooser.getParent();
				viewGroup.setVisibility(View.GONE);
			}

			TextView categoryLabel = rootView.findViewById(R.id.textview_tools_reports_category_text);
			TextFormatter.setFormattedText(activity.getString(R.string.categories), ":", categoryLabel);
			TextView categoryChooser = rootView.findViewById(R.id.textview_tools_reports_category_chooser);
			categoryChooser.setText(activity.getString(R.string.all_categories));
			// The category chooser always starts at all categories, with no stored choice
			// restored, and reuses AccountFilterClickListener with index 1.
			categoryChooser.setOnClickListener(new AccountFilterClickListener(this, categoryChooser, 1));

			bDb.close();

			// Show the folder in which pdf will be saved
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
				String pdfFolderPath = AppUtils.getPdfFolderPath(activity);
				if (pdfFolderPath.indexOf("/Android") > 0) {
					pdfFolderPath = pdfFolderPath.substring(pdfFolderPath.indexOf("/Android"));
				}
				TextView infoTextView = rootView.findViewById(R.id.textview_tools_reports_info_text);
				String infoText = String.format(activity.getString(R.string.file_created_associated_folders), pdfFolderPath);
				infoText += "\n" + activity.getString(R.string.connect_to_a_pc_to_see_it) + ".";
				infoTextView.setText(infoText);
			} else {
				((TextView) rootView.findViewById(R.id.textview_tools_reports_info_text)).setText(
						String.format(activity.getString(R.string.file_created_associated_folders), ".../FastBudget/PDF"));
			}

			// The report kind hides the category filter and the two-column switch, and its five
			// chips take the tools_pdf_include_* preferences, with incomes off by default and the
			// rest on.
			if (pgTaskType == 0) {
				rootView.findViewById(R.id.linearlayout_tools_reports_category).setVisibility(View.GONE);

				includeExpenses.setChecked(prefs.getBoolean("tools_pdf_include_expenses", true));
				includeIncomes.setChecked(prefs.getBoolean("tools_pdf_include_incomes", false));
				includeAccounts.setChecked(prefs.getBoolean("tools_pdf_include_accounts", true));
				includeBudgets.setChecked(prefs.getBoolean("tools_pdf_include_budgets", true));
				includeDebts.setChecked(prefs.getBoolean("tools_pdf_include_debts", true));

				rootView.findViewById(R.id.switch_tools_reports_use_2_columns).setVisibility(View.GONE);
			} else if (pgTaskType == 1) {
				// Transactions relabel the accounts chip as transfers and payments and pair the
				// expenses and incomes chips through ChipCheckListener codes 2 and 3; the
				// two-column switch is on when the stored column count is 2, which is also the
				// default.
				TextView widgetTitle = rootView.findViewById(R.id.textview_tools_reports_page_title);
				widgetTitle.setText("PDF - " + activity.getString(R.string.transactions));

				TextView includeElementTitle = rootView.findViewById(R.id.textview_tools_reports_include_title);
				TextFormatter.setFormattedText(activity.getString(R.string.transactions), ":", includeElementTitle);

				rootView.findViewById(R.id.linearlayout_tools_reports_category).setVisibility(fullLanguageSupport ? View.VISIBLE : View.GONE);

				includeExpenses.setChecked(prefs.getBoolean("tools_pdf_transactions_expenses", true));
				includeExpenses.setOnCheckedChangeListener(new ChipCheckListener(includeIncomes, 2));
				includeIncomes.setChecked(prefs.getBoolean("tools_pdf_transactions_incomes", true));
				includeIncomes.setOnCheckedChangeListener(new ChipCheckListener(includeExpenses, 3));
				includeAccounts.setText(activity.getString(R.string.transfer_and_payments));
				includeAccounts.setChecked(prefs.getBoolean("tools_pdf_transactions_specials", true));
				includeBudgets.setVisibility(View.GONE);
				includeDebts.setVisibility(View.GONE);

				((SwitchMaterial) rootView.findViewById(R.id.switch_tools_reports_use_2_columns)).setChecked(prefs.getInt("pref_pdf_transactions_column_number",
						2) == 2);
			} else {
				// Future transactions share the expenses and incomes preference keys with type 1
				// but use ChipCheckListener codes 4 and 5, hide the accounts and budgets chips and
				// restore the debts chip from its own key.
				TextView widgetTitle = rootView.findViewById(R.id.textview_tools_reports_page_title);
				widgetTitle.setText(StringUtils.join5("PDF - ", activity.getString(R.string.transactions), " (", activity.getString(R.string.future), ")"));

				TextView includeElementTitle = rootView.findViewById(R.id.textview_tools_reports_include_title);
				TextFormatter.setFormattedText(activity.getString(R.string.scheduled_transactions), ":", includeElementTitle);

				rootView.findViewById(R.id.linearlayout_tools_reports_category).setVisibility(fullLanguageSupport ? View.VISIBLE : View.GONE);

				includeExpenses.setChecked(prefs.getBoolean("tools_pdf_transactions_expenses", true));
				includeExpenses.setOnCheckedChangeListener(new ChipCheckListener(includeIncomes, 4));
				includeIncomes.setChecked(prefs.getBoolean("tools_pdf_transactions_incomes", true));
				includeIncomes.setOnCheckedChangeListener(new ChipCheckListener(includeExpenses, 5));
				includeAccounts.setVisibility(View.GONE);
				includeBudgets.setVisibility(View.GONE);
				includeDebts.setChecked(prefs.getBoolean("tools_pdf_transactions_debts", true));

				((SwitchMaterial) rootView.findViewById(R.id.switch_tools_reports_use_2_columns)).setChecked(prefs.getInt("pref_pdf_transactions_column_number",
						2) == 2);

			}

			// Final Button
			Button createReportButton = rootView.findViewById(R.id.button_tools_reports_create);
			// The button text fills the generic export format string with "PDF".
			createReportButton.setText(String.format(activity.getString(R.string.export_x_file), "PDF"));

			// The click handler gets dateRangeList, whose index matches the spinner position, or
			// null for future transactions.
			createReportButton.setOnClickListener(new MultiActionClickListener(6, this, dateRangeList));
		}

		/**
		 * Applies an account selection, given either as names joined by ":-:" or as the localized
		 * all-accounts text, to the chooser text, its tag and its label, then adjusts the chips
		 * that depend on it for the current report type.
		 */
		public final void setAccountFilter(String accounts) {

			TextView accountChooser = rootView.findViewById(R.id.textview_tools_reports_account_chooser);
			accountChooser.setText(accounts.replace(":-:", ", "));
			accountChooser.setTag(accounts);

			// Only the exact localized text counts as all accounts, so any list of names, even one
			// naming every account, is treated as a filter.
			boolean areAllAccounts = activity.getString(R.string.all_accounts).equals(accounts);
			// A single name has no separator, so the label switches to the singular "account"
			// form, while "Cash:-:Bank" keeps the plural.
			boolean useMultipleAccounts = accounts.contains(":-:");

			// Change accountChooser placeholder value
			TextView accountLabel = rootView.findViewById(R.id.textview_tools_reports_account_text);
			if (useMultipleAccounts) {
				TextFormatter.setFormattedText(activity.getString(R.string.accounts), ":", accountLabel);
			} else {
				TextFormatter.setFormattedText(activity.getString(R.string.account), ":", accountLabel);
			}

			// Future transactions need only the label; transaction reports show the transfers chip
			// only when no account filter is set; the report kind continues below.
			if (pgTaskType == 2) {
				return;
			} else if (pgTaskType == 1) {
				// Show or hide accounts included in the report based on the user's choice
				if (areAllAccounts) {
					rootView.findViewById(R.id.chip_tools_reports_include_accounts).setVisibility(View.VISIBLE);
				} else {
					rootView.findViewById(R.id.chip_tools_reports_include_accounts).setVisibility(View.GONE);
				}
				// Nothing to do for Transaction pdf
				return;
			}

			SharedPreferences prefs = AppContext.appPrefs.getSharedPreferences(activity);

			// Accounts, budgets and debts can be included only when all accounts are selected
			Chip includeAccounts = rootView.findViewById(R.id.chip_tools_reports_include_accounts);
			Chip includeBudgets = rootView.findViewById(R.id.chip_tools_reports_include_budgets);
			Chip includeDebts = rootView.findViewById(R.id.chip_tools_reports_include_debts);

			// Restoring from preferences relies on the else branch having saved the chip states
			// when a filter was chosen, so the user's earlier choices come back after passing
			// through a filtered selection; while filtered, the chips keep their checked state but
			// are disabled.
			if (areAllAccounts) {
				// Restore old checks
				includeAccounts.setChecked(prefs.getBoolean("tools_pdf_include_accounts", true));
				includeAccounts.setEnabled(true);
				includeBudgets.setChecked(prefs.getBoolean("tools_pdf_include_budgets", true));
				includeBudgets.setEnabled(true);
				includeDebts.setChecked(prefs.getBoolean("tools_pdf_include_debts", true));
				includeDebts.setEnabled(true);
			} else {
				// Update preferences
				SharedPreferences.Editor editor = AppContext.appPrefs.getSharedPreferences(activity).edit();
				editor.putBoolean("tools_pdf_include_accounts", includeAccounts.isChecked());
				editor.putBoolean("tools_pdf_include_budgets", includeBudgets.isChecked());
				editor.putBoolean("tools_pdf_include_debts", includeDebts.isChecked());
				// apply updates the in-memory preferences at once, so the restore branch sees
				// these values on the next call even before the disk write finishes.
				editor.apply();
				includeAccounts.setEnabled(false);
				includeBudgets.setEnabled(false);
				includeDebts.setEnabled(false);
			}
		}

		/**
		 * Collects report data into one JSONObject: category name to icon name, per-account and
		 * per-card JSON text keyed by name, and each matching transaction serialized by Gson.
		 * Returns null only when a JSONException occurs while filling the top-level object.
		 */
		public final JSONObject buildReportJson(int reportType, String reportName, int orderType, boolean ascending,
				long startingDate, long lastDate, String accountFilter, String categoryFilter) {

			Gson gson = new Gson();

			BudgetDatabase dB = new BudgetDatabase(activity);
			dB.openWritableDatabase();
			HashMap<String, String> categoryList = new HashMap<>();
			// Categories are keyed by name, so two categories with the same name keep the icon of
			// the one read last.
			List<Category> categories = BudgetDatabase.readCategories(dB.queryCategoriesByType(2));
			for (Category category : categories) {
				categoryList.put(category.name, category.iconName);
			}

			// Accounts and cards share one name-keyed map and cards are added after accounts, so a
			// card named like an account replaces that account's entry; each value is a JSON
			// object already turned into a String.
			HashMap<String, String> accountOrCCardDataList = new HashMap<>();
			AccountData accountObj;
			CreditCard ccardObj;

			// Get account list
			List<AccountData> accounts = dB.getAccounts(false, true);

			for (AccountData account : accounts) {
				accountObj = account;
				JSONObject accountObjJson = new JSONObject();
				try {
					// Only the text before the first " - " is kept, so a currency of the form
					// "CODE - Name" contributes "CODE"; a value without the separator is kept
					// whole.
					accountObjJson.put("currencyCode", accountObj.currency.split(" - ")[0]);
					accountObjJson.put("visibility", accountObj.useAccount);
					accountObjJson.put("accountOrCCard", 0);
					accountObjJson.put("exchangeRate", accountObj.exchangeRate);
				} catch (JSONException e) {
					e.printStackTrace();
				}
				accountOrCCardDataList.put(accountObj.name, accountObjJson.toString());
			}

			// Get CCard list
			List<CreditCard> ccards = dB.getCreditCards(false);

			for (CreditCard card : ccards) {
				ccardObj = card;
				JSONObject ccardObjJson = new JSONObject();
				try {
					ccardObjJson.put("currencyCode", ccardObj.currency.split(" - ")[0]);
					ccardObjJson.put("visibility", ccardObj.useAccount);
					ccardObjJson.put("accountOrCCard", 1);
					ccardObjJson.put("exchangeRate", ccardObj.exchangeRate);
				} catch (JSONException e) {
					e.printStackTrace();
				}
				accountOrCCardDataList.put(ccardObj.name, ccardObjJson.toString());
			}

			// Each element added below is the String returned by gson.toJson, so the
			// "transactions" array holds JSON text strings rather than nested objects, with
			// TransactionPdfData's field names as their keys.
			ArrayList<Object> transactionList = new ArrayList<>();

			// The query gets the caller's order, account filter, direction, dates and category
			// filter unchanged; the last argument is true for every call here.
			List<TransactionData> transactionRecords = dB.getTransactionsList(orderType, accountFilter, ascending, startingDate, lastDate,
					categoryFilter, true);
			for (TransactionData transaction : transactionRecords) {
				transactionList.add(gson.toJson(new TransactionPdfData(activity, transaction)));
			}

			// Everything needed has been copied into the maps and list, so the database is closed
			// before the JSON is built.
			dB.close();

			// Slashes would read as path separators in a file name, so they are replaced: a report
			// named "03/2024" gives "03-2024.pdf".
			String fileName = reportName.replace("/", "-") + ".pdf";

			String[] accountsArray = null;
			// An empty or null filter leaves accountsArray null; otherwise "Cash:-:Bank" becomes
			// ["Cash", "Bank"].
			if (!TextUtils.isEmpty(accountFilter)) {
				accountsArray = accountFilter.split(":-:");
			}

			JSONObject jsonObject = new JSONObject();
			try {
				jsonObject.put("reportType", reportType);
				jsonObject.put("language", AppUtils2.getLanguageCode(activity));
				jsonObject.put("currencyCode", AppUtils2.appInstallId);
				jsonObject.put("fromDateMs", startingDate);
				jsonObject.put("toDateMs", lastDate);
				jsonObject.put("filteredByAccountName", accountsArray);
				jsonObject.put("subcategoryList", categoryList);
				jsonObject.put("accountsCardsDataList", accountOrCCardDataList);
				jsonObject.put("transactions", transactionList.toArray());
				jsonObject.put("reportName", reportName);
				jsonObject.put("fileName", fileName);

			} catch (JSONException e) {
				e.printStackTrace();
				return null;
			}

			return jsonObject;
		}

	}

	/**
	 * Returns true at once for premium users. Everyone else gets a ConfirmationFragment paywall
	 * page pushed and a false result; EXTRA_TYPE 10 + pgTaskType (10, 11 or 12) is added only when
	 * the PDF folder holds fewer than two entries and that type's try flag is still false.
	 */
	public final boolean showReportPaywall(int pgTaskType) {

		if (AppFlags.isPremium) {
			// User is a premium subscriber
			return true;
		}

		// Every entry returned by listFiles is counted, subfolders included; a missing folder
		// counts as 0.
		File directory = new File(AppUtils.getPdfFolderPath(activity));
		long pdfFilesCount = 0;
		if (directory.exists()) {
			pdfFilesCount = directory.listFiles().length;
		}

		SharedPreferences prefs = AppContext.appPrefs.getSharedPreferences(activity);
		// Each report type has its own try flag: tools_pdf_try_used for 0,
		// tools_pdf_transactions_try_used for 1 and tools_pdf_future_transactions_try_used for any
		// other value.
		boolean isTryUsed;
		if (pgTaskType == 0) {
			isTryUsed = prefs.getBoolean("tools_pdf_try_used", false);
		} else if (pgTaskType == 1) {
			isTryUsed = prefs.getBoolean("tools_pdf_transactions_try_used", false);
		} else {
			isTryUsed = prefs.getBoolean("tools_pdf_future_transactions_try_used", false);
		}

		boolean showPaywall;
		// For example, with one file in the folder and the transactions flag still false, type 1
		// adds EXTRA_TYPE 11; with two files nothing is added.
		if (pdfFilesCount < 2 && !isTryUsed) {
			showPaywall = true;
		} else {
			showPaywall = false;
		}

		Fragment fragment = new unnamed.ConfirmationFragment();
		Bundle paywallData = BundleUtils.createBundle("com.valrotor.easybudget.VARIABLE_1", 100, 0,
				"com.valrotor.easybudget.VARIABLE_2");
		paywallData.putInt("com.valrotor.easybudget.VARIABLE_3", 2);
		paywallData.putBoolean("com.valrotor.easybudget.VARIABLE_4", false);
		paywallData.putInt("com.valrotor.easybudget.VARIABLE_5", 6);
		if (showPaywall) {
			paywallData.putInt("com.valrotor.easybudget.EXTRA_TYPE", 10 + pgTaskType);
		}
		fragment.setArguments(paywallData);
		MainActivity.showFragment(activity, 5, fragment, null, true, null, false);

		return false;
	}

	/**
	 * Shows a three-item type dialog behind the shared click guard. Non-premium users whose three
	 * try flags are all set are sent to the paywall for type 0 instead. It also recomputes
	 * fullLanguageSupport from the current language before the dialog opens, so the screens opened
	 * from it read the new value.
	 */
	public final void showReportTypeDialog() {

		if ((SystemClock.elapsedRealtime() - lastClickTime) < 300L) {
			return;
		}
		lastClickTime = SystemClock.elapsedRealtime();

		if (!AppFlags.isPremium) {
			SharedPreferences sp = AppContext.appPrefs.getSharedPreferences(activity);
			if (sp.getBoolean("tools_pdf_try_used", false)
					&& sp.getBoolean("tools_pdf_transactions_try_used", false)
					&& sp.getBoolean("tools_pdf_future_transactions_try_used", false)) {
				showReportPaywall(0);
				return;
			}
		}

		// Languages for which some report options are disabled
		List<String> standardFontLanguagesList = Arrays.asList("hi", "ja", "ko", "ur", "zh");
		// A code in the first list, or in the second (ar, iw, he, ur), sets fullLanguageSupport to
		// false and any other code sets it to true; "ur" is already caught by the first list.
		if (standardFontLanguagesList.contains(AppUtils2.getLanguageCode(activity))) {
			fullLanguageSupport = false;
		} else {
			standardFontLanguagesList = Arrays.asList("ar", "iw", "he", "ur");
			fullLanguageSupport = !standardFontLanguagesList.contains(AppUtils2.getLanguageCode(activity));
		}

		AlertDialog.Builder builder = new AlertDialog.Builder(activity);
		builder.setTitle(activity.getString(R.string.type));

		// Entries come in the order report, transactions, future transactions, matching pgTaskType
		// 0, 1 and 2 and the three try flags above; the choice goes to ItemClickListener code 17.
		String[] entries = new String[] { activity.getString(R.string.report_doc), activity.getString(R.string.transactions),
				StringUtils.concat4(activity.getString(R.string.transactions), " (", activity.getString(R.string.future), ")") };
		builder.setItems(entries, new ItemClickListener(this, 17));

		builder.show();
	}

	/**
	 * Opens the file page in CSV mode (VARIABLE_1 = 0) behind the shared click guard; openXlsTools
	 * below does the same with 1.
	 */
	public final void openCsvTools() {

		// Prevent multiple clicks too close to each other
		if ((SystemClock.elapsedRealtime() - lastClickTime) < 300L) {
			return;
		}
		lastClickTime = SystemClock.elapsedRealtime();

		Fragment fragment = new ToolsFileFragment();
		Bundle tersData = new Bundle();
		tersData.putInt("com.valrotor.easybudget.VARIABLE_1", 0);
		fragment.setArguments(tersData);
		MainActivity.showFragment(activity, 5, fragment, "fragment_tools_files", true, null, false);
	}

	public final void openXlsTools() {

		// Prevent multiple clicks too close to each other
		if ((SystemClock.elapsedRealtime() - lastClickTime) < 300L) {
			return;
		}
		lastClickTime = SystemClock.elapsedRealtime();

		Fragment fragment = new ToolsFileFragment();
		Bundle tersData = new Bundle();
		tersData.putInt("com.valrotor.easybudget.VARIABLE_1", 1);
		fragment.setArguments(tersData);
		MainActivity.showFragment(activity, 5, fragment, "fragment_tools_files", true, null, false);
	}

	/**
	 * File page: mode 0 offers CSV import and export with a separator choice, mode 1 offers XLS
	 * export only. The buttons use FileActionListener code 0 for CSV import, 1 for CSV export and
	 * 2 for XLS export; startImport and startExport open the next form and, in CSV mode, save the
	 * separator first.
	 */
	public static class ToolsFileFragment extends Fragment {

		/**
		 * Read in onCreateView; a value other than 0 or 1 skips both branches of onViewCreated, so
		 * the page keeps its layout defaults.
		 */
		public int iFileType;
		public AppCompatActivity activity;
		public View rootView;

		@Override
		public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

			activity = (AppCompatActivity) requireActivity();

			iFileType = requireArguments().getInt("com.valrotor.easybudget.VARIABLE_1", 0);
			return ThemeHelper.inflateThemed(activity, R.layout.fragment_tools_file, inflater, container, themeColor);
		}

		@SuppressLint("SetTextI18n")
		@Override
		public final void onViewCreated(View view, Bundle savedInstanceState) {

			rootView = view;

			if (AppContext.isTablet(activity)) {
				LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) ((CardView) rootView.findViewById(R.id.cardview_modal_tools_file))
						.getLayoutParams();
				int screenWidth = getResources().getDisplayMetrics().widthPixels;
				if (activity.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
					params.width = screenWidth / 2;
				} else if (AppContext.isTablet10Inches(activity)) {
					params.width = 2 * screenWidth / 3;
				}
			}

			MainActivity.drawerController.setDrawerIndicatorEnabled(false);
			Toolbar toolbar = activity.findViewById(R.id.toolbar);
			ThemeHelper helper = new ThemeHelper(activity, 1);
			helper.styleToolbar(toolbar, themeColor, -1);

			ErrorReporter.prepareView(rootView);

			if (iFileType != 0) {
				if (iFileType == 1) {
					// Disable the n of entries
					View spinnerContainer = rootView.findViewById(R.id.linearlayout_tools_file_spinner_container);
					spinnerContainer.setVisibility(View.GONE);

					// Show XLS export page
					((TextView) rootView.findViewById(R.id.textview_tools_file_title)).setText(activity.getString(R.string.xls));

					// For display the internal storage prefix is dropped, so
					// "/storage/emulated/0/Documents/x" appears as "Documents/x"; an empty result
					// is treated as a folder problem.
					String path = ArrayUtils.getXlsFolderPath(activity).replace("/storage/emulated/0/", "");
					// An empty path pops this page and prepares a red error snackbar before
					// returning, so the XLS text and button are not set up.
					if (TextUtils.isEmpty(path)) {
						// Hide loader
						activity.getSupportFragmentManager().popBackStack();

						Snackbar snackbar = Snackbar.make(rootView, activity.getString(R.string.error) + ": app folder problems", Snackbar.LENGTH_LONG);
						snackbar.setBackgroundTint(activity.getColor(R.color.red_primary_color_300));
						TextFormatter.styleSnackbar(activity, R.color.black, snackbar);
						return;
					}

					String xlsInfoText;
					TextView xlsInfoTextview = rootView.findViewById(R.id.textview_tools_file_info_text);
					TextFormatter.setFormattedText(activity.getString(R.string.xls_info), "\n\n", String.format(
							activity.getString(R.string.file_created_associated_folders), path), xlsInfoTextview);
					if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
						TextView xlsInfoSmallTextview = rootView.findViewById(R.id.textview_tools_file_info_text_small);
						xlsInfoText = activity.getString(R.string.connect_to_a_pc_to_see_it);
						xlsInfoSmallTextview.setText(xlsInfoText);
						xlsInfoSmallTextview.setVisibility(View.VISIBLE);
					}

					// Export XLS
					rootView.findViewById(R.id.button_tools_file_import).setVisibility(View.GONE);
					Button exportButton = rootView.findViewById(R.id.button_tools_file_export);
					((LinearLayout.LayoutParams) exportButton.getLayoutParams()).setMargins(0, 0, 0, 0);
					exportButton.setText(String.format(activity.getString(R.string.export_x_file), "XLS"));
					exportButton.setOnClickListener(new FileActionListener(this, 2));
				}

			} else {
				SharedPreferences sp = AppContext.appPrefs.getSharedPreferences(activity);

				// Field Separator
				View spinnerContainer = rootView.findViewById(R.id.linearlayout_tools_file_spinner_container);
				spinnerContainer.setVisibility(View.VISIBLE);

				// Show CSV tools page
				((TextView) rootView.findViewById(R.id.textview_tools_file_title)).setText(activity.getString(R.string.csv));
				TextView separatorTv = rootView.findViewById(R.id.textview_tools_file_spinner_text);
				TextFormatter.setFormattedText(activity.getString(R.string.divider), ":", separatorTv);

				// The padding is for display only: position 0 stands for ";" and position 1 for
				// ",", and startImport and startExport store the separator from the position,
				// never from this text.
				String[] entries = new String[] {
						"   " + ";" + "   ",
						"   " + "," + "   " };

				ArrayAdapter<CharSequence> adapter = new ArrayAdapter(activity, android.R.layout.simple_spinner_item, entries);
				adapter.setDropDownViewResource(R.layout.item_spinner_textview);
				Spinner spinner = rootView.findViewById(R.id.spinner_tools_file);
				spinner.setAdapter(adapter);
				// Any stored separator other than ";" selects the comma entry.
				if (sp.getString("pref_csv_separator", ";").equals(";")) {
					spinner.setSelection(0);
				} else {
					spinner.setSelection(1);
				}
				spinner.setOnItemSelectedListener(new SpinnerStyleListener());

				// Show folder
				String path = JsonUtils.getCsvFolderPath(activity);
				path = path.replace("/storage/emulated/0/", "...");
				if (TextUtils.isEmpty(path)) {
					// Hide loader
					activity.getSupportFragmentManager().popBackStack();

					Snackbar snackbar = Snackbar.make(rootView, activity.getString(R.string.error) + ": app folder problems", Snackbar.LENGTH_LONG);
					snackbar.setBackgroundTint(activity.getColor(R.color.red_primary_color_300));
					TextFormatter.styleSnackbar(activity, R.color.black, snackbar);
					return;
				}
				((TextView) rootView.findViewById(R.id.textview_tools_file_info_text)).setText(
						String.format(activity.getString(R.string.file_import_associated_folders), path));
				if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
					TextView xlsInfoSmallTextview = rootView.findViewById(R.id.textview_tools_file_info_text_small);
					String xlsInfoText = activity.getString(R.string.connect_to_a_pc_to_see_it);
					xlsInfoSmallTextview.setText(xlsInfoText);
					xlsInfoSmallTextview.setVisibility(View.VISIBLE);
				}

				// Import CSV
				Button importButton = rootView.findViewById(R.id.button_tools_file_import);
				importButton.setText(String.format(activity.getString(R.string.import_x_file), "CSV"));
				importButton.setOnClickListener(new FileActionListener(this, 0));

				// Export CSV
				Button exportButton = rootView.findViewById(R.id.button_tools_file_export);
				exportButton.setText(String.format(activity.getString(R.string.export_x_file), "CSV"));
				exportButton.setOnClickListener(new FileActionListener(this, 1));

				// The CSV folder is created when missing; the result of mkdirs is not checked.
				File directory = new File(JsonUtils.getCsvFolderPath(activity));
				if (!directory.exists()) {
					directory.mkdirs();
				}
			}
		}

		/**
		 * Opens the import form with the file type behind the shared click guard; in CSV mode the
		 * separator chosen in the spinner is saved before the form is pushed.
		 */
		public final void startImport() {

			if ((SystemClock.elapsedRealtime() - lastClickTime) < 300L) {
				return;
			}
			lastClickTime = SystemClock.elapsedRealtime();

			Fragment fragment = new FileImportFragment();
			Bundle data = new Bundle();

			if (iFileType == 0) {
				data.putInt("com.valrotor.easybudget.VARIABLE_1", 0);

				SharedPreferences.Editor ed = AppContext.appPrefs.getSharedPreferences(activity).edit();
				Spinner separator = rootView.findViewById(R.id.spinner_tools_file);
				// Position 0 saves ";" and anything else ","; apply updates the in-memory
				// preferences at once, so later reads in this process see the new separator.
				ed.putString("pref_csv_separator", separator.getSelectedItemPosition() == 0 ? ";" : ",").apply();

			} else {
				// Import XLS
				data.putInt("com.valrotor.easybudget.VARIABLE_1", 1);
			}

			fragment.setArguments(data);
			MainActivity.showFragment(activity, 5, fragment, "fragment_tools_database_import", true, "keep_back_btn", false);
		}

		/**
		 * Behind the shared click guard, users without the Pro flag get this page popped and a
		 * paywall page naming CSV or XLS; Pro users get the export form for the file type, with
		 * the CSV separator saved first as in startImport.
		 */
		public final void startExport() {

			if ((SystemClock.elapsedRealtime() - lastClickTime) < 300L) {
				return;
			}
			lastClickTime = SystemClock.elapsedRealtime();

			if (!AppFlags.isPro) {
				activity.getSupportFragmentManager().popBackStack();

				Fragment fragment = new unnamed.ConfirmationFragment();
				Bundle paywallData = BundleUtils.createBundle("com.valrotor.easybudget.VARIABLE_1", 100, 1,
						"com.valrotor.easybudget.VARIABLE_2");
				// The paywall title reuses the export format string, filled with "CSV" for type 0
				// and "XLS" otherwise, and its text is the only-pro message.
				paywallData.putString("com.valrotor.easybudget.VARIABLE_3",
						activity.getString(R.string.export_x_file, iFileType == 0 ? "CSV" : "XLS"));
				paywallData.putString("com.valrotor.easybudget.VARIABLE_4", activity.getString(R.string.only_pro_user));
				paywallData.putInt("com.valrotor.easybudget.VARIABLE_5", 6);
				fragment.setArguments(paywallData);
				MainActivity.showFragment(activity, 5, fragment, null, true, null, false);
				return;
			}

			Fragment fragment = new FileExportFragment();
			Bundle data = new Bundle();

			if (iFileType == 0) {
				data.putInt("com.valrotor.easybudget.VARIABLE_1", 0);

				SharedPreferences.Editor ed = AppContext.appPrefs.getSharedPreferences(activity).edit();

				Spinner separator = rootView.findViewById(R.id.spinner_tools_file);
				ed.putString("pref_csv_separator", separator.getSelectedItemPosition() == 0 ? ";" : ",").apply();

			} else {
				// Export XLS
				data.putInt("com.valrotor.easybudget.VARIABLE_1", 1);
			}

			fragment.setArguments(data);
			MainActivity.showFragment(activity, 5, fragment, "fragment_tools_database_export_file", true, "keep_back_btn", false);
		}
	}

	/**
	 * Confirmation page shaped by iPageTaskType: 2 shows the CSV import warning, 3 the
	 * subscription prompt for the website version, and any other value keeps the layout text with
	 * only the default listener.
	 */
	public static class ConfirmationFragment extends Fragment {

		public int iPageTaskType;
		public AppCompatActivity activity;

		@Override
		public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

			activity = (AppCompatActivity) requireActivity();

			// iPageTaskType is read before inflation so onViewCreated can branch on it.
			iPageTaskType = requireArguments().getInt("com.valrotor.easybudget.VARIABLE_1", 0);

			return ThemeHelper.inflateThemed(activity, R.layout.fragment_confirmation, inflater, container, themeColor);
		}

		@Override
		public final void onViewCreated(View view, Bundle savedInstanceState) {

			MainActivity.drawerController.setDrawerIndicatorEnabled(false);
			ThemeHelper oThemeHelper = new ThemeHelper(activity, 1);
			oThemeHelper.styleToolbar((Toolbar) activity.findViewById(R.id.toolbar), themeColor, -1);

			ErrorReporter.prepareView(view);

			final Button negativeButton = view.findViewById(R.id.button_confirmation_positive_button);
			final Button positiveButton = view.findViewById(R.id.button_confirmation_negative_button);

			// Every page gets ConfirmationListener code 0 on this button; page 3 replaces it with
			// code 2, since a view keeps only its last click listener.
			positiveButton.setOnClickListener(new ConfirmationListener(this, 0));

			switch (iPageTaskType) {
				case 2 -> {
					// Page 2 shows the import title in red, a cannot-be-undone text without
					// padding and gives the other button ConfirmationListener code 1.
					TextView title = view.findViewById(R.id.textview_confirmation_title);
					title.setText(String.format(activity.getString(R.string.import_x_file), "csv"));
					title.setTextColor(activity.getColor(R.color.red_text_color));
					TextView description = view.findViewById(R.id.textview_confirmation_description);
					description.setText(activity.getString(R.string.cant_be_undone));
					description.setPadding(0, 0, 0, 0);
					negativeButton.setOnClickListener(new ConfirmationListener(this, 1));
				}
				case 3 -> {
					TextView title = view.findViewById(R.id.textview_confirmation_title);
					title.setText(activity.getString(R.string.website_version));
					TextView description = view.findViewById(R.id.textview_confirmation_description);
					// With the bank sync remote flag on, both plan names are listed in the
					// parentheses; otherwise only the premium plan.
					if (FirebaseRemoteConfig.getInstance().getBoolean("bank_sync_enabled")) {
						description.setText(StringUtils.builderOf(activity.getString(R.string.subscription_required), "\n(", activity.getString(R.string.premium_plan), " / ",
								activity.getString(R.string.ultra_plan)).append(")").toString());
					} else {
						TextFormatter.setFormattedText(activity.getString(R.string.subscription_required), "\n(", activity.getString(R.string.premium_plan), ")", description);
					}
					ImageView imgView = view.findViewById(R.id.imageview_confirmation_image);
					imgView.setVisibility(View.VISIBLE);
					imgView.getLayoutParams().height = AppUtils.dpToPx(164, activity.getResources().getDisplayMetrics());
					imgView.getLayoutParams().width = AppUtils.dpToPx(164, activity.getResources().getDisplayMetrics());
					imgView.setScaleType(ImageView.ScaleType.FIT_XY);
					imgView.setImageDrawable(activity.getDrawable(R.drawable.subscription_premium_icon_big));
					oThemeHelper.tintButton(positiveButton, 6, 500);
					oThemeHelper.tintButton(negativeButton, 6, 500);
					positiveButton.setText(activity.getString(R.string.website));
					positiveButton.setOnClickListener(new ConfirmationListener(this, 2));
					negativeButton.setText(activity.getString(R.string.store));
					negativeButton.setOnClickListener(new ConfirmationListener(this, 3));
				}
			}
		}
	}

	/**
	 * Export form for CSV (iPageTaskType 0) or XLS: it holds the chosen range in fromDateMs and
	 * toDateMs, fills the account spinner, offers preset periods and wires dates, options, back
	 * and create to ToolsExportClickListener.
	 */
	public static class FileExportFragment extends Fragment {

		public int iPageTaskType;
		/**
		 * Range start, at 00:00 of its day; set in onViewCreated and by setDate. toDateMs is the
		 * end: the current time at first, 23:59 of the picked day after setDate.
		 */
		public long fromDateMs;
		public long toDateMs;
		public AppCompatActivity activity;
		public View rootView;

		@Override
		public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

			activity = (AppCompatActivity) requireActivity();

			iPageTaskType = requireArguments().getInt("com.valrotor.easybudget.VARIABLE_1", 0);

			return ThemeHelper.inflateThemed(activity, R.layout.fragment_tools_file_export, inflater, container, themeColor);
		}

		@SuppressLint("SetTextI18n")
		@Override
		public final void onViewCreated(View view, Bundle savedInstanceState) {

			rootView = view;

			if (AppContext.isTablet(activity)) {
				LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) ((CardView) rootView.findViewById(R.id.cardview_modal_tools_file_export))
						.getLayoutParams();
				int screenWidth = getResources().getDisplayMetrics().widthPixels;
				if (activity.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
					params.width = screenWidth / 2;
				} else if (AppContext.isTablet10Inches(activity)) {
					params.width = 2 * screenWidth / 3;
				}
			}


			MainActivity.drawerController.setDrawerIndicatorEnabled(false);
			Toolbar toolbar = activity.findViewById(R.id.toolbar);
			ThemeHelper helper = new ThemeHelper(activity, 1);
			helper.styleToolbar(toolbar, themeColor, -1);

			ErrorReporter.prepareView(rootView);

			// An unmounted external storage only prepares a warning snackbar; the form is built
			// either way.
			if (!Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
				Snackbar snackbar = TextFormatter.makeSnackbar(activity.getString(R.string.error), ": ",
						activity.getString(R.string.no_sdcard_detected), rootView, Snackbar.LENGTH_LONG);
				snackbar.setBackgroundTint(activity.getColor(R.color.red_primary_color_300));
				TextFormatter.styleSnackbar(activity, R.color.black, snackbar);
			}

			if (iPageTaskType == 0) {
				((TextView) rootView.findViewById(R.id.textview_tools_database_export_title)).setText(
						String.format(activity.getString(R.string.export_x_file), "CSV"));
			} else {
				((TextView) rootView.findViewById(R.id.textview_tools_database_export_title)).setText(
						String.format(activity.getString(R.string.export_x_file), "XLS"));
			}

			SharedPreferences prefs = AppContext.appPrefs.getSharedPreferences(activity);

			// The first range runs from the same day one month ago at 00:00 to now. Calendar is
			// lenient, so in January the month -1 rolls back to December of the year before, and
			// on 31 March 2024 the requested 31 February becomes 2 March 2024.
			toDateMs = System.currentTimeMillis();
			Calendar calendar = Calendar.getInstance();
			calendar.set(Calendar.MONTH, calendar.get(Calendar.MONTH) - 1);
			calendar.set(Calendar.HOUR_OF_DAY, 0);
			calendar.set(Calendar.MINUTE, 0);
			fromDateMs = TextFormatter.setAndGetMillis(calendar, 13, 0, 14, 0);

			TextView accountLabel = rootView.findViewById(R.id.textview_tools_database_export_account_text);
			accountLabel.setText(activity.getString(R.string.account) + ":");
			Spinner accountSpinner;
			BudgetDatabase mBDD = new BudgetDatabase(activity);

			mBDD.openWritableDatabase();
			Cursor c = mBDD.queryAccountsAndCards(true);
			// Position 0 is the localized all-accounts entry and the cursor's names follow from
			// position 1, so the array needs one slot more than the row count.
			String[] accounts = new String[c.getCount() + 1];
			accounts[0] = activity.getString(R.string.all_accounts);
			int i = 1;
			if (c.moveToFirst()) {
				int accountNameIndex = c.getColumnIndexOrThrow("name");
				do {
					accounts[i++] = c.getString(accountNameIndex);
				} while (c.moveToNext());
			}
			c.close();

			ArrayAdapter<CharSequence> dataAdapter1;
			dataAdapter1 = new ArrayAdapter(activity, android.R.layout.simple_spinner_item, accounts);
			dataAdapter1.setDropDownViewResource(R.layout.item_spinner_textview);
			accountSpinner = rootView.findViewById(R.id.spinner_tools_database_export_account);
			accountSpinner.setAdapter(dataAdapter1);
			accountSpinner.setOnItemSelectedListener(new AccountSpinnerListener(this));

			int accountsCount = mBDD.countAccounts(false) + mBDD.countCreditCards(false);
			// The account row is hidden only when exactly one account or card exists.
			if (accountsCount == 1) {
				ViewGroup parentView = (ViewGroup) accountSpinner.getParent();
				parentView.setVisibility(View.GONE);
			}

			mBDD.close();

			// Date from
			final TextView dateFrom = rootView.findViewById(R.id.textview_tools_database_export_date_from);
			// Both dates are displayed through DateFormatHelper.formatDate, and the two fields
			// open the picker through ToolsExportClickListener codes 0 and 1.
			dateFrom.setText(DateFormatHelper.formatDate(activity, fromDateMs));
			dateFrom.setOnClickListener(new ToolsExportClickListener(this, 0));

			// Date to
			final TextView dateTo = rootView.findViewById(R.id.textview_tools_database_export_date_to);
			dateTo.setText(DateFormatHelper.formatDate(activity, toDateMs));
			dateTo.setOnClickListener(new ToolsExportClickListener(this, 1));

			// Spinner Last day/Last month
			String[] entries = {
					activity.getResources().getString(R.string.other),
					activity.getResources().getString(R.string.last_7_days),
					activity.getResources().getString(R.string.this_month),
					activity.getResources().getString(R.string.last_31_days),
					activity.getResources().getString(R.string.last_month),
					activity.getResources().getString(R.string.this_year),
					activity.getResources().getString(R.string.last_365_days),
					activity.getResources().getString(R.string.last_year)};

			ArrayAdapter<CharSequence> adapter = new ArrayAdapter(activity, android.R.layout.simple_spinner_item, entries);
			adapter.setDropDownViewResource(R.layout.item_spinner_textview);
			Spinner periods = rootView.findViewById(R.id.spinner_tools_database_export_date_fast_selection);
			periods.setAdapter(adapter);
			periods.setOnItemSelectedListener(new ToolsPeriodSpinnerListener(this));
			periods.setSelection(4); // 'Last month' option

			// From Android 11 the folder hint is hidden; older versions name a CSV or XLS folder
			// that follows iPageTaskType.
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
				rootView.findViewById(R.id.textview_tools_database_export_info_text).setVisibility(View.GONE);
			} else {
				((TextView) rootView.findViewById(R.id.textview_tools_database_export_info_text)).setText(
						activity.getString(R.string.file_created_associated_folders,
								".../FastBudget/" + (iPageTaskType == 0 ? "CSV" : "XLS")));
			}

			// Bottom buttons
			rootView.findViewById(R.id.linearlayout_database_export_other_options).setVisibility(View.GONE);
			// The extra options start hidden behind a toggle row with ToolsExportClickListener
			// code 2; only the transfers and payments switch is restored from preferences (default
			// off), the other two switches always start off.
			rootView.findViewById(R.id.linearlayout_database_export_other_options_button).setOnClickListener(new ToolsExportClickListener(this, 2));

			((SwitchMaterial) rootView.findViewById(R.id.switch_include_transfer_and_payments)).setChecked(prefs.getBoolean("pref_file_export_include_specials", false));
			((SwitchMaterial) rootView.findViewById(R.id.switch_include_category_amount)).setChecked(false);
			((SwitchMaterial) rootView.findViewById(R.id.switch_divide_ie)).setChecked(false);

			Button backButton = rootView.findViewById(R.id.button_tools_database_export_back);
			backButton.setOnClickListener(new ToolsExportClickListener(this, 3));

			Button createFileButton = rootView.findViewById(R.id.button_tools_database_export_create_file);
			createFileButton.setOnClickListener(new ToolsExportClickListener(this, 4));
		}

		/**
		 * Opens a date picker seeded with fromDateMs for dateType 0 and toDateMs otherwise, behind
		 * the shared click guard; DateChangeListener receives the type, code 4 and this fragment.
		 */
		public final void showDatePicker(int dateType) {

			if ((SystemClock.elapsedRealtime() - lastClickTime) < 300L) {
				return;
			}
			lastClickTime = SystemClock.elapsedRealtime();

			long selectedDateMs;
			if (dateType == 0) {
				selectedDateMs = fromDateMs;
			} else {
				selectedDateMs = toDateMs;
			}

			ErrorReporter.showDatePicker(activity, selectedDateMs, themeColor, new DateChangeListener(dateType, 4, this));
		}

		/**
		 * Stores a picked date as the range start (dateType 0, at 00:00) or end (any other value,
		 * at 23:59), updates the matching text and always clears the error on the start field.
		 * With resetSelection the preset spinner goes back to entry 0, "other", so the shown
		 * period matches a hand-picked range.
		 */
		public final void setDate(int dateType, long newDateMs, boolean resetSelection) {

			Calendar calendar = Calendar.getInstance();
			TextView dateFrom, dateTo;
			calendar.setTimeInMillis(newDateMs);

			dateFrom = rootView.findViewById(R.id.textview_tools_database_export_date_from);
			dateFrom.setError(null);

			if (dateType == 0) {
				calendar.set(Calendar.HOUR_OF_DAY, 0);
				calendar.set(Calendar.MINUTE, 0);
				fromDateMs = TextFormatter.setAndGetMillis(calendar, 13, 0, 14, 0);
				dateFrom.setText(DateFormatHelper.formatDate(activity, fromDateMs));
			} else {
				calendar.set(Calendar.HOUR_OF_DAY, 23);
				calendar.set(Calendar.MINUTE, 59);
				toDateMs = TextFormatter.setAndGetMillis(calendar, 13, 59, 14, 999);
				dateTo = rootView.findViewById(R.id.textview_tools_database_export_date_to);
				dateTo.setText(DateFormatHelper.formatDate(activity, toDateMs));
			}

			// User selected manually a period, so reset selection
			if (resetSelection) {
				Spinner fastSelectionSpinner = rootView.findViewById(R.id.spinner_tools_database_export_date_fast_selection);
				fastSelectionSpinner.setSelection(0);
			}
		}
	}

	/**
	 * Import form: shows the expected column order and value format, starts CsvFileListCallable
	 * through AppContext.executor, offers two date formats and, in importSelectedFile, runs
	 * CsvImportTask in CSV mode.
	 */
	public static class FileImportFragment extends Fragment {

		public static final int iDefaultValue = 0;

		public int iImportMode;
		public AppCompatActivity activity;
		public View rootView;

		@Override
		public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

			activity = (AppCompatActivity) requireActivity();

			// 0 means CSV and any other value xls in the title; importSelectedFile acts only for
			// 0.
			iImportMode = requireArguments().getInt("com.valrotor.easybudget.VARIABLE_1", iDefaultValue);
			return ThemeHelper.inflateThemed(activity, R.layout.fragment_tools_file_import, inflater, container, themeColor);
		}

		@Override
		public final void onViewCreated(View view, Bundle savedInstanceState) {

			rootView = view;

			if (AppContext.isTablet(activity)) {
				LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) ((CardView) rootView.findViewById(R.id.cardview_modal_tools_file_import))
						.getLayoutParams();
				int screenWidth = getResources().getDisplayMetrics().widthPixels;
				if (activity.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
					params.width = screenWidth / 2;
				} else if (AppContext.isTablet10Inches(activity)) {
					params.width = 2 * screenWidth / 3;
				}
			}

			MainActivity.drawerController.setDrawerIndicatorEnabled(false);
			Toolbar toolbar = activity.findViewById(R.id.toolbar);
			ThemeHelper helper = new ThemeHelper(activity, 1);
			helper.styleToolbar(toolbar, themeColor, -1);

			ErrorReporter.prepareView(rootView);

			((TextView) rootView.findViewById(R.id.textview_tools_database_import_title)).setText(String.format(activity.getString(R.string.import_x_file),
					iImportMode == 0 ? "csv" : "xls"));

			// Expected column order of the imported file
			final String sColumnOrder = activity.getString(R.string.file_column_order);
			final String sValue = activity.getString(R.string.value);
			final String sRequired = activity.getString(R.string.required);
			// The category, from/to and notes labels lose their ":" so they read as plain names
			// inside the column list.
			final String sCategory = activity.getString(R.string.category).replace(":", "");
			final String sRequired2 = activity.getString(R.string.required);
			final String sAddedFrom = activity.getString(R.string.account);
			final String sDate = activity.getString(R.string.date);
			final String sFromTo = activity.getString(R.string.from_to).replace(":", "");
			final String sNotes = activity.getString(R.string.notes).replace(":", "");
			StringBuilder firstTextBuilder = StringUtils.builderOf(sColumnOrder, "\n", sValue, "(", sRequired);
			StringUtils.appendParts(firstTextBuilder, "), ", sCategory, "(", sRequired2);
			StringUtils.appendParts(firstTextBuilder, "), ", sAddedFrom, ", ", sDate);
			StringUtils.appendParts(firstTextBuilder, ", ", sFromTo, ", ", sNotes);
			String sFirstText = firstTextBuilder.toString();
			((TextView) rootView.findViewById(R.id.textview_tools_database_import_row_format)).setText(sFirstText);

			((TextView) rootView.findViewById(R.id.textview_tools_database_import_value_format)).setText(
					activity.getString(R.string.value_format) + " " + "-1234.56");

			// The callable and its ViewUpdateDispatcher are both given code 28 and handed to
			// AppContext.executor wrapped in TaskRunnable2.
			CsvFileListCallable callable = new CsvFileListCallable(this);
			ViewUpdateDispatcher dispatcher = new ViewUpdateDispatcher(callable, 28);
			AppContext.executor.execute(new TaskRunnable2(callable, dispatcher, null, 28));

			// Date format combobox
			Calendar calendar = Calendar.getInstance();
			Locale locale = Locale.US;
			// Both entries show today's date, day-first then month-first; Calendar.MONTH is
			// zero-based, hence the +1, so 5 March 2024 gives "5/3/2024" and "3/5/2024".
			String[] entries = new String[] { "" + calendar.get(Calendar.DAY_OF_MONTH) + "/" + (calendar.get(Calendar.MONTH) + 1) + "/" +
					calendar.get(Calendar.YEAR),
					(calendar.get(Calendar.MONTH) + 1) + "/" + calendar.get(Calendar.DAY_OF_MONTH) + "/" + calendar.get(Calendar.YEAR) };
			ArrayAdapter<String> adapter = new ArrayAdapter(activity, android.R.layout.simple_spinner_item, entries);
			adapter.setDropDownViewResource(R.layout.item_spinner_textview);
			Spinner dateFormat = rootView.findViewById(R.id.spinner_tools_database_import_date_format);
			dateFormat.setAdapter(adapter);

			SharedPreferences preferences = AppContext.appPrefs.getSharedPreferences(activity);
			int csvDateFormat = preferences.getInt("pref_database_import_date_format", -1);

			// With no stored choice (-1), users in USA or CAN default to month-first (1) and
			// everyone else to day-first (0); any stored value other than 1 selects day-first.
			if (csvDateFormat < 0) {
				String sCountry = AppUtils2.getUserCountryIso3(activity);
				csvDateFormat = sCountry.equals("USA") || sCountry.equals("CAN") ? 1 : 0;
			}

			if (csvDateFormat != 1) {
				dateFormat.setSelection(0);
			} else {
				dateFormat.setSelection(1);
			}

			// ImportDateFormatSpinnerListener gets no reference to this fragment; the initial
			// selection above comes from preferences or the country fallback.
			dateFormat.setOnItemSelectedListener(new ImportDateFormatSpinnerListener());

			final TextView moreInfoTextView = rootView.findViewById(R.id.textview_tools_database_import_info_faq);
			moreInfoTextView.setText(activity.getString(R.string.more_info_here));
			// FaqListener code 0 serves the more-info link and code 1 the cancel button.
			moreInfoTextView.setOnClickListener(new FaqListener(this, 0));

			Button cancelButton = rootView.findViewById(R.id.button_tools_database_import_back);
			cancelButton.setOnClickListener(new FaqListener(this, 1));
		}

		/**
		 * Reads the selected file name; an empty name gives an error snackbar and returns. Only
		 * CSV mode starts CsvImportTask, with the activity as its ValueCallback, so the hosting
		 * activity must implement that interface or the cast throws ClassCastException.
		 */
		public final void importSelectedFile() {

			Spinner filesList = rootView.findViewById(R.id.spinner_tools_database_import_file_name);
			String fileName = filesList.getSelectedItem().toString();
			if (TextUtils.isEmpty(fileName)) {
				View view = rootView;
				Snackbar snackbar = TextFormatter.makeSnackbar(activity.getString(R.string.error), ": ",
						activity.getString(R.string.no_files_found), view, Snackbar.LENGTH_LONG);
				snackbar.setBackgroundTint(activity.getColor(R.color.red_primary_color_300));
				TextFormatter.styleSnackbar(activity, R.color.black, snackbar);
				return;
			}

			if (iImportMode == 0) {
				(new CsvImportTask(activity, fileName, (ValueCallback) activity)).execute(new String[0]);
			}
		}
	}

	/**
	 * Flat copy of a DebtRecord; relatedTransactionIds carries the record's transactionIds.
	 */
	public static class DebtPdfData {
		public final int type;
		public final double value;
		public final double repaidAmount;
		public final long date;
		public final long paybackDate;
		public final String account;
		public final String fromTo;
		public final String notes;
		public final int position;
		public final String relatedTransactionIds;

		public DebtPdfData(DebtRecord debt) {
			type = debt.type;
			value = debt.value;
			repaidAmount = debt.repaidAmount;
			date = debt.date;
			paybackDate = debt.paybackDate;
			account = debt.account;
			fromTo = debt.fromTo;
			notes = debt.notes;
			position = debt.position;
			relatedTransactionIds = debt.transactionIds;
		}

		public double getValue() {
			return value;
		}
	}

	/**
	 * Copy of a budget plus a value and date range given by the caller; maxValue holds the
	 * budget's own value, while period and durationDays come from its time and duration fields.
	 */
	public static class BudgetPdfData {
		public final String name;
		public final double maxValue;
		public final String category;
		public final String iconName;
		public final boolean isIconInApk;
		public final int period;
		public final int durationDays;
		public final int repeat;
		public final int stopDays;
		public final int position;
		public final long dateFrom;
		public final long dateTo;
		public final double value;

		public BudgetPdfData(BudgetData budget, double value, long dateFrom, long dateTo) {
			name = budget.name;
			maxValue = budget.value;
			category = budget.category;
			iconName = budget.iconName;
			isIconInApk = budget.iconInApk;
			period = budget.time;
			durationDays = budget.duration;
			repeat = budget.repeat;
			stopDays = budget.stopDays;
			position = budget.position;
			this.dateFrom = dateFrom;
			this.dateTo = dateTo;
			this.value = value;
		}

		public double getValue() {
			return value;
		}
	}

	/**
	 * Copy of a credit card plus a caller-given value; limit comes from amountLimit, visibility
	 * from useAccount, and isoCurrency keeps the full currency text rather than the code that
	 * buildReportJson cuts out.
	 */
	public static class CreditCardPdfData {
		public final String name;
		public final String associatedAccount;
		public final double interestRate;
		public final double limit;
		public final int startingDay;
		public final int paymentDay;
		public final int visibility;
		public final int position;
		public final String isoCurrency;
		public final double exchangeRate;
		public final String notes;
		public final double value;

		public CreditCardPdfData(CreditCard card, double value) {
			name = card.name;
			associatedAccount = card.associatedAccount;
			interestRate = card.interestRate;
			limit = card.amountLimit;
			startingDay = card.startingDay;
			paymentDay = card.paymentDay;
			visibility = card.useAccount;
			position = card.position;
			isoCurrency = card.currency;
			exchangeRate = card.exchangeRate;
			notes = card.notes;
			this.value = value;
		}
	}

	/**
	 * Copy of an account plus a caller-given value; visibility comes from useAccount and
	 * isoCurrency keeps the full currency text.
	 */
	public static class AccountPdfData {
		public final String name;
		public final double initialFunds;
		public final int visibility;
		public final int position;
		public final String isoCurrency;
		public final double exchangeRate;
		public final String notes;
		public final String bankSyncId;
		public final double value;

		public AccountPdfData(AccountData account, double value) {
			name = account.name;
			initialFunds = account.initialFunds;
			visibility = account.useAccount;
			position = account.position;
			isoCurrency = account.currency;
			exchangeRate = account.exchangeRate;
			notes = account.notes;
			bankSyncId = account.bankSyncId;
			this.value = value;
		}
	}

	/**
	 * buildReportJson serializes this class with Gson, which uses the field names as JSON keys, so
	 * renaming a field changes the keys of each transaction in the report.
	 */
	public static class TransactionPdfData {
		public final int id;
		public final int ei;
		public final double value;
		public final String category;
		public final String multiCategory;
		public final String account;
		public final long date;
		public final String fromTo;
		public final String notes;
		public final boolean isChecked;
		public final boolean isRefund;
		public final String photoName;
		public final String addedFrom;
		public final double reversedExchangeRate;
		public final int visibility;

		public TransactionPdfData(Context context, TransactionData transaction) {
			id = transaction.id;
			ei = transaction.type;
			value = transaction.value;
			category = transaction.category;
			multiCategory = transaction.multiCategory;
			account = transaction.account;
			date = transaction.date;
			fromTo = transaction.fromOrTo;
			notes = transaction.notes;
			isChecked = transaction.checked;
			isRefund = transaction.isRefund;
			photoName = transaction.photo;
			addedFrom = transaction.addedFrom;
			// The one value not copied from the transaction: an exchange rate looked up by account
			// name through AppContext.getExchangeRate, once per transaction in the report.
			reversedExchangeRate = AppContext.getExchangeRate(context, account);
			visibility = transaction.used;
		}
	}

	/**
	 * Copy of a category; ei takes the category type, the same naming TransactionPdfData uses for
	 * the transaction type.
	 */
	public static class CategoryPdfData {
		public final int id;
		public final int parentId;
		public final String name;
		public final int ei;
		public final String iconName;
		public final boolean isIconInApk;
		public final int position;

		public CategoryPdfData(Category category) {
			id = category.id;
			parentId = category.parentId;
			name = category.name;
			ei = category.type;
			iconName = category.iconName;
			isIconInApk = category.iconInApk;
			position = category.position;
		}
	}
}
