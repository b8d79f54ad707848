/*
 * Builds the category charts screen: the outer fragment collects the settings for a chart (data
 * type, date range, account, pie or bar), and the nested ChartShowFragment loads and draws it. The
 * outer fragment restores its date bounds and requests an interstitial ad when the consent flag is
 * set and AppUtils.shouldShowAds allows it. It also stores the colour theme in a static field that
 * the nested fragment later reads when it inflates and styles itself. The nested fragment takes
 * its title, type, period, account and category from its arguments and starts a background loader
 * on AppContext.executor; drawChart then renders the loaded labels and entries as a pie or bar
 * chart, or shows a no-data label. From a drawn chart the user can step the period, flip the
 * category order, open a transactions list, or push another ChartShowFragment for one category's
 * subcategories.
 */
package unnamed;

import com.google.android.libraries.ads.mobile.sdk.interstitial.InterstitialAd;
import com.google.android.material.snackbar.Snackbar;
import androidx.lifecycle.Lifecycle;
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
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;

import com.valrotor.easybudget.AppContext;
import com.valrotor.easybudget.MainActivity;
import com.valrotor.easybudget.R;
import com.valrotor.easybudget.TransactionsFragment;
import com.github.mikephil.charting.charts.PieChart;
import com.github.mikephil.charting.components.XAxis;
import com.github.mikephil.charting.components.YAxis;
import com.github.mikephil.charting.data.BarData;
import com.github.mikephil.charting.data.BarDataSet;
import com.github.mikephil.charting.data.BarEntry;
import com.github.mikephil.charting.data.PieData;
import com.github.mikephil.charting.data.PieDataSet;
import com.github.mikephil.charting.data.PieEntry;
import com.github.mikephil.charting.interfaces.datasets.IBarDataSet;
import com.github.mikephil.charting.utils.Utils;
import com.google.android.material.chip.Chip;
import com.google.android.material.chip.ChipGroup;

import java.time.Instant;
import java.time.ZoneId;
import java.time.ZonedDateTime;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;

/**
 * Implements ValueCallback so the account picker's result can arrive through onValueChanged; the
 * public fields are shared with the listener objects created in onViewCreated, each of which
 * receives this fragment.
 */
public class ChartsCategoriesFragment extends Fragment implements ValueCallback {
    /**
     * Start of the chosen range in epoch millis, set by setDate to 00:00:00.000 of its day; 0
     * means not chosen yet, and onViewCreated restores the pair only when both bounds are
     * non-zero.
     */
    public long dateFrom;
    /**
     * End of the chosen range, set by setDate to the last millisecond of its day; saved and
     * restored together with dateFrom under its own Bundle key.
     */
    public long dateTo;
    public AppCompatActivity activity;
    public View rootView;

    /**
     * Static, so the value read from preferences in onCreateView stays visible to
     * ChartShowFragment, which inflates and styles itself with it; until onCreateView has run once
     * it holds the int default 0, not the preference default 3.
     */
    public static int chartsColorTheme;
    /**
     * Time of the last accepted date-picker tap on the elapsedRealtime clock, used by
     * showDatePicker to drop taps that come within 400 ms.
     */
    public long lastClickTime = 0;

    /**
     * Static slot for the interstitial that ChartShowFragment.onStart shows when it is non-null.
     */
    public static InterstitialAd interstitialAd;
    /**
     * Wall-clock time of the last shown interstitial; because it is static it spans every
     * ChartShowFragment instance, and its initial 0 lets the first ad pass the ten-minute check.
     */
    public static long lastAdTime;

    @Override
    public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The activity is cached first because the ad request, the preference lookup and the
        // themed inflation below all use it as context.
        activity = (AppCompatActivity) getActivity();

        // The Bundle is non-null only on recreation; the getLong default of 0 keeps a bound that
        // was never saved in the not-chosen state that onViewCreated tests for.
        if (savedInstanceState != null) {
            dateFrom = savedInstanceState.getLong("com.valrotor.easybudget.VARIABLE_2", 0);
            dateTo = savedInstanceState.getLong("com.valrotor.easybudget.VARIABLE_3", 0);
        }

        boolean consentReady;
        // The consent flag is read under ArrayUtils.lock, and an interstitial is requested only
        // once it is set.
        synchronized (ArrayUtils.lock) {
            consentReady = ArrayUtils.flag;
        }

        // load an interstitial ad
        if (consentReady && AppUtils.shouldShowAds(activity, 30)) {
            // The request is built by AppUtils.buildAdRequest and its outcome goes to
            // InterstitialLoadCallback; showing the ad is left to ChartShowFragment.onStart.
            InterstitialAd.load(AppUtils.buildAdRequest(activity), new InterstitialLoadCallback(1));
        }
        //-----------------------------------------------------------------------------------------

        // color theme for these fragments
        chartsColorTheme = AppContext.appPrefs.getSharedPreferences(activity).getInt("charts_page_theme_color", 3);

        // Inflation runs after chartsColorTheme is stored, so the layout is built with the current
        // theme value; the default 3 applies when the preference has never been written.
        return ThemeHelper.inflateThemed(activity, R.layout.fragment_charts_categories, inflater, container, chartsColorTheme);
    }

    @Override
    public final void onResume() {
        super.onResume();

        // Logs a screen view on every resume, not only on first creation.
        Analytics.logScreen(activity, "Charts Categories", "Fragment Charts Categories");
    }


    @Override
    public final void onSaveInstanceState(Bundle outState) {
        // Only the two bounds are saved; the chips and the account row are set again from
        // preferences in onViewCreated.
        outState.putLong("com.valrotor.easybudget.VARIABLE_2", dateFrom);
        outState.putLong("com.valrotor.easybudget.VARIABLE_3", dateTo);
    }


    @Override
    public final void onViewCreated(View view, Bundle savedInstanceState) {
        // rootView is kept for setDate and onValueChanged, which look up their views from it;
        // onValueChanged returns early while it is still null.
        rootView = view;

        // Turns the drawer indicator on, the reverse of what ChartShowFragment sets, so each
        // screen sets the toolbar state it needs whenever its view is created.
        MainActivity.drawerController.setDrawerIndicatorEnabled(true);

        //-------------------- Styling Toolbar ----------------------------------------------------
        //-----------------------------------------------------------------------------------------
        Toolbar toolbar = activity.findViewById(R.id.toolbar);
        toolbar.setTitle(activity.getString(R.string.charts));
        new ThemeHelper(activity, 1).styleToolbar(toolbar, chartsColorTheme, 0);
        //-----------------------------------------------------------------------------------------


        if (!AppContext.isTablet(activity)) {
            // On phones the whole root goes to ErrorReporter.prepareView; on tablets only the
            // chart card container does.
            ErrorReporter.prepareView(rootView);
        } else {
            ErrorReporter.prepareView(view.findViewById(R.id.cardview_chart_categories_container));
        }


        // On tablets in portrait or in multi-window mode the card container gets width 0 with
        // weight 12 in its LinearLayout parent, so its width comes from its weight share; its top
        // and bottom margins are 6 and 10 times AppUtils.adsConsentCountM.
        if (AppContext.isTablet(activity) && (activity.getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT
                || activity.isInMultiWindowMode())) {
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                    0,
                    ViewGroup.LayoutParams.MATCH_PARENT,
                    12);
            params.topMargin = AppUtils.adsConsentCountM * 6;
            params.bottomMargin = AppUtils.adsConsentCountM * 10;
            view.findViewById(R.id.cardview_chart_categories_container)
                    .setLayoutParams(params);
        }

        // ChartsClickListener receives this fragment and a code: 0 for the display button, and 1
        // and 2 for the from and to date fields further down.
        view.findViewById(R.id.button_chart_display_selected_chart)
                .setOnClickListener(new ChartsClickListener(this, 0));

        SharedPreferences prefs = AppContext.appPrefs.getSharedPreferences(activity);

        //==========================================================================================
        //================================================ DATA ====================================
        ChipGroup dataChipGroup = view.findViewById(R.id.chipgroup_charts_categories_1);
        // Stored data type: 0 checks expenses, 1 checks income and 2 checks both; any other value
        // leaves the group with no chip checked. The null checks skip a chip that the inflated
        // layout does not contain.
        int dataType = prefs.getInt("pref_chart_categories_data_type", 0);
        if (dataType == 0) {
            ChipGroup checkableGroup = dataChipGroup;
            Chip chip = checkableGroup.findViewById(R.id.chip_charts_categories_show_expenses);
            if (chip != null) {
                checkableGroup.check(chip.getId());
            }
        } else if (dataType == 1) {
            ChipGroup checkableGroup = dataChipGroup;
            Chip chip = checkableGroup.findViewById(R.id.chip_charts_categories_show_income);
            if (chip != null) {
                checkableGroup.check(chip.getId());
            }
        } else if (dataType == 2) {
            ChipGroup checkableGroup = dataChipGroup;
            Chip chip = checkableGroup.findViewById(R.id.chip_charts_categories_show_both);
            if (chip != null) {
                checkableGroup.check(chip.getId());
            }
        }
        //==========================================================================================
        //==========================================================================================


        //==========================================================================================
        //========================================= FAST DATE SELECTION ============================
        String[] arraySpinner = new String[]{
                activity.getResources().getString(R.string.other),
                activity.getResources().getString(R.string.last_7_days),
                activity.getResources().getString(R.string.this_month),
                activity.getResources().getString(R.string.last_31_days),
                activity.getResources().getString(R.string.last_month),
                activity.getResources().getString(R.string.this_year),
                activity.getResources().getString(R.string.last_365_days),
                activity.getResources().getString(R.string.last_year),
        };

        // Spinner positions carry meaning: 0 is the custom range, then last 7 days, this month,
        // last 31 days, last month, this year, last 365 days and last year. The saved preference
        // read below stores a position in this order, so reordering the array changes what a
        // stored selection means.
        ArrayAdapter<String> adapter = new ArrayAdapter<>(
                activity,
                android.R.layout.simple_spinner_item,
                arraySpinner);

        adapter.setDropDownViewResource(R.layout.item_spinner_textview);

        Spinner fastDateSelectSpinner = view.findViewById(R.id.spinner_charts_date_fast_selection);

        fastDateSelectSpinner.setAdapter(adapter);
        fastDateSelectSpinner.setOnItemSelectedListener(new com.valrotor.easybudget.ChartPeriodSpinnerListener(this));

        // Restored bounds take precedence over presets. Both are reapplied with resetFastSelection
        // false, so the spinner is not forced back to position 0. Otherwise a stored preset above
        // 0 is used, while -1 (never stored) and 0 (custom) fall through to the day-of-month
        // default.
        if (dateFrom != 0 && dateTo != 0) {
            setDate(0, dateFrom, false);
            setDate(1, dateTo, false);
        } else {
            int selection = prefs.getInt("pref_chart_categories_last_selection", -1);
            if (selection > 0) {
                fastDateSelectSpinner.setSelection(selection);
            } else {
                Calendar calendar = Calendar.getInstance();
                int day = calendar.get(Calendar.DAY_OF_MONTH);
                // After the 7th, this month already covers more than a week, so position 2 is
                // chosen; on days 1 to 7 position 3, last 31 days, avoids a chart of only a few
                // days. On the 5th, for example, the result is position 3.
                if (day > 7) {
                    fastDateSelectSpinner.setSelection(2);
                } else {
                    fastDateSelectSpinner.setSelection(3);
                }
            }
        }

        // Both date fields go through ChartsClickListener; codes 1 and 2 tell the from field and
        // the to field apart.
        view.findViewById(R.id.textview_charts_date_from)
                .setOnClickListener(new ChartsClickListener(this, 1));
        view.findViewById(R.id.textview_charts_date_to)
                .setOnClickListener(new ChartsClickListener(this, 2));
        //==========================================================================================
        //==========================================================================================


        //==========================================================================================
        //============================================ ACCOUNT =====================================
        String accountSelected;

        // check whether to display the account chooser
        Context appContext = activity.getApplicationContext();
        // Outside trial mode the database name comes from preferences; in trial mode a fixed trial
        // file is opened. The handle is used only for the count below and is closed right after.
        SQLiteDatabase db;
        if (!AppContext.isTrialMode) {
            db = new BudgetDbHelper(appContext, AppContext.appPrefs.getDatabaseName(activity))
                    .getWritableDatabase();
        } else {
            db = new BudgetDbHelper(appContext, "fast_budget_trial_database.db")
                    .getWritableDatabase();
        }

        // Counts accounts whose use_account is 0 or 1, plus credit cards whose use_account is 1.
        // With one entry or none there is nothing to choose, so the chooser row is hidden.
        // Example: one account and one active card give 2, and the chooser is shown.
        int count = (int) DatabaseUtils.queryNumEntries(db, "account",
                "(use_account = 0 OR use_account = 1)", null) +
                (int) DatabaseUtils.queryNumEntries(db, "credit_cards",
                        "use_account = 1", null);

        if (db != null && db.isOpen()) {
            db.close();
        }

        if (count > 1) {
            // The saved selection joins several account names with ":-:"; an empty string means
            // all accounts.
            accountSelected = prefs.getString("pref_charts_account_selected", "");

            // The label turns plural when the separator is present, that is, when more than one
            // account was picked.
            if (accountSelected.contains(":-:")) {
                TextView textViewAccount = view.findViewById(R.id.textview_charts_account_text);
                TextFormatter.setFormattedText(activity.getString(R.string.accounts), ":", textViewAccount);
            } else {
                TextView textViewAccount = view.findViewById(R.id.textview_charts_account_text);
                TextFormatter.setFormattedText(activity.getString(R.string.account), ":", textViewAccount);
            }

            TextView accountChooser = view.findViewById(R.id.textview_charts_account_chooser);

            // The text shows the names joined with ", ", while the tag keeps the raw ":-:" string
            // or the all_accounts text. That all_accounts text is also the value
            // ChartShowFragment.onCreateView turns into a null account.
            if (TextUtils.isEmpty(accountSelected)) {
                accountChooser.setText(activity.getString(R.string.all_accounts));
                accountChooser.setTag(activity.getString(R.string.all_accounts));
            } else {
                accountChooser.setText(accountSelected.replace(":-:", ", "));
                accountChooser.setTag(accountSelected);
            }

            // ClickDispatcher2 gets code 13 together with this fragment and the chooser view.
            accountChooser.setOnClickListener(new ClickDispatcher2(13, this, accountChooser));
        } else {//not show text then
            // Even when its row is hidden, the chooser keeps the all_accounts text and tag, so
            // anything that reads it sees the same value as for an empty selection.
            TextView accountChooser = view.findViewById(R.id.textview_charts_account_chooser);
            accountChooser.setText(activity.getString(R.string.all_accounts));
            accountChooser.setTag(activity.getString(R.string.all_accounts));

            ((ViewGroup) accountChooser.getParent()).setVisibility(View.GONE);
        }
        //==========================================================================================
        //==========================================================================================


        //==========================================================================================
        //===================================== CHART TYPE PIE/BAR =================================
        ChipGroup chipGroup = view.findViewById(R.id.chipgroup_charts_categories_type);
        // A stored chart type of 1, the default, checks the pie chip; every other value checks the
        // bar chip.
        if (1 == prefs.getInt("pref_chart_categories_type", 1)) {
            ChipGroup checkableGroup = chipGroup;
            Chip chip = checkableGroup.findViewById(R.id.chip_charts_categories_type_pie);
            if (chip != null) {
                checkableGroup.check(chip.getId());
            }
        } else {
            ChipGroup checkableGroup = chipGroup;
            Chip chip = checkableGroup.findViewById(R.id.chip_charts_categories_type_bar);
            if (chip != null) {
                checkableGroup.check(chip.getId());
            }
        }
        //==========================================================================================
        //==========================================================================================
    }

    /** 503 with flag 12 brings the accounts picked in the account list (":-:" joined). */
    @Override
    public final void onValueChanged(int code, Object payload, int flag) {
        // Any other code, flag or payload type is ignored, and so is a call made before
        // onViewCreated has set rootView.
        if (code != 503 || flag != 12 || !(payload instanceof String) || rootView == null) {
            return;
        }
        String accounts = (String) payload;
        // Repeats the label, text and tag rules from onViewCreated, so the row looks the same as
        // when it is built from preferences; an empty string shows all_accounts and stores it as
        // the tag.
        TextFormatter.setFormattedText(activity.getString(accounts.contains(":-:") ? R.string.accounts : R.string.account), ":",
                (TextView) rootView.findViewById(R.id.textview_charts_account_text));
        TextView chooser = rootView.findViewById(R.id.textview_charts_account_chooser);
        chooser.setText(TextUtils.isEmpty(accounts) ? activity.getString(R.string.all_accounts) : accounts.replace(":-:", ", "));
        chooser.setTag(TextUtils.isEmpty(accounts) ? activity.getString(R.string.all_accounts) : accounts);
    }

    public final void showDatePicker(int position) {
        // Drops a tap that comes within 400 ms of the previous accepted one, so a double tap opens
        // a single picker; elapsedRealtime is used because it does not jump when the wall clock is
        // changed.
        if ((SystemClock.elapsedRealtime() - lastClickTime) < 400L) {
            return;
        }
        lastClickTime = SystemClock.elapsedRealtime();

        long dateMillis;

        // Position 0 edits dateFrom and any other value edits dateTo; the picker opens on the
        // current value of that bound.
        if (position == 0) {
            dateMillis = dateFrom;
        } else {
            dateMillis = dateTo;
        }

        ErrorReporter.showDatePicker(activity, dateMillis, chartsColorTheme,
                new DateChangeListener(position, 0, this));
    }

    /**
     * Turns a picked instant into a whole-day bound in the default time zone: position 0 becomes
     * the start of that day and any other position its end. The seconds and milliseconds are
     * handed to TextFormatter.setAndGetMillis as 0 and 0, or as 59 and 999. Example: 14:30 on some
     * day gives 00:00:00.000 as dateFrom or 23:59:59.999 as dateTo, so a range from and to the
     * same day covers that whole day. With resetFastSelection true the spinner moves to position
     * 0, the custom entry, after a manual pick.
     */
    public final void setDate(int position, long dateMillis, boolean resetFastSelection) {
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(dateMillis);

        TextView dateFromView = rootView.findViewById(R.id.textview_charts_date_from);
        // The error on the from field is cleared on every call, including calls that change only
        // the to bound.
        dateFromView.setError(null);

        if (position == 0) {
            // start of the day
            calendar.set(Calendar.HOUR_OF_DAY, 0);
            calendar.set(Calendar.MINUTE, 0);
            dateFrom = TextFormatter.setAndGetMillis(calendar, Calendar.SECOND, 0, Calendar.MILLISECOND, 0);
            dateFromView.setText(DateFormatHelper.formatDate(activity, dateFrom));
        } else {
            // end of the day
            calendar.set(Calendar.HOUR_OF_DAY, 23);
            calendar.set(Calendar.MINUTE, 59);
            dateTo = TextFormatter.setAndGetMillis(calendar, Calendar.SECOND, 59, Calendar.MILLISECOND, 999);
            ((TextView) rootView.findViewById(R.id.textview_charts_date_to))
                    .setText(DateFormatHelper.formatDate(activity, dateTo));
        }

        if (resetFastSelection) {
            ((Spinner) rootView.findViewById(R.id.spinner_charts_date_fast_selection)).setSelection(0);
        }
    }

    /**
     * Shows one chart for a fixed period, account and optional category, with all inputs taken
     * from its arguments in onCreateView; the public fields are read and written by the listener
     * and loader objects that receive this fragment.
     */
    public static class ChartShowFragment extends Fragment {
        public String title;
        public int option;
        public View rootView;
        public AppCompatActivity activity;

        /**
         * Chart layout selector: drawChart uses Math.abs(periodMode) and draws a pie chart for 1
         * and a bar chart for any other value; openSubcategories forwards it unchanged.
         */
        public int periodMode;

        /**
         * Values 0 and 1 load category data and are passed on as the EI extra for transactions; 2
         * loads the expenses-versus-income comparison, whose no-data check reads its first two
         * entries and whose transaction filter compares labels with the expenses text.
         */
        public int chartType;

        /**
         * Holds start, end and the selected slice or bar index. It is restored once from the
         * arguments or the saved state, shifted in place by shiftPeriod, and copied, not shared,
         * when passed to a subcategory chart.
         */
        public PeriodRange dateRange;
        /**
         * Category sort order, 0 or 1, loaded from preferences in onCreateView and flipped by
         * toggleCategoryOrder.
         */
        public int categoryOrder = 1;

        /**
         * Ids generated once per instance, so drawChart can look the no-data label up again by id.
         */
        public final int noDataViewId = View.generateViewId();
        public final int legendViewId = View.generateViewId();

        public long lastClickTime = 0;

        /**
         * Set from the currency lookup for a single account, or from AppUtils2.appInstallId when
         * no account or several accounts are chosen.
         */
        public String accountName;
        /**
         * True only for all accounts or several accounts, and only when the stored preference says
         * the accounts use different currencies; a single account always sets it false.
         */
        public boolean multipleCurrencies = false;

        /**
         * Account filter: null for all accounts, one name, or several names joined with ":-:".
         */
        public String account;
        /**
         * Non-null for a subcategory chart; when it is set the subcategory icons get no listeners,
         * so drilling down stops after one level.
         */
        public String category = null;

        public int textColor;
        public int backgroundColor;

        public ChartDataBuilder chartHelper;
        // The labels of the chart drawn last, one per slice or bar (the comparison chart has no chart helper).
        public ArrayList chartLabels;

        //******************************************************************************************
        //******************************************************************************************
        //******************************************************************************************

        @Override
        public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
            activity = (AppCompatActivity) getActivity();

            // requireArguments throws if the fragment was created without arguments, so every
            // caller must set them, as openSubcategories does.
            Bundle args = requireArguments();

            title = args.getString("com.valrotor.easybudget.VARIABLE_1", null);
            chartType = args.getInt("com.valrotor.easybudget.EXTRA_TYPE", 0);

            // option defaults to -1, which hides period navigation; 0, 1 and 2 select day, month
            // or year steps in shiftPeriod.
            option = args.getInt("com.valrotor.easybudget.OPTION", -1);
            // dateRange is read only while it is still null, so an instance whose view is
            // recreated from the back stack keeps its shifted range. A value of the wrong type
            // under the key leaves it null, and onViewCreated then leaves the screen.
            if (dateRange == null) {
                try {
                    if (savedInstanceState == null) {
                        // initial creation
                        dateRange = (PeriodRange) args.getSerializable("com.valrotor.easybudget.DATE");
                    } else {
                        // we're recreating this fragment
                        dateRange = (PeriodRange) savedInstanceState.getSerializable("com.valrotor.easybudget.DATE");
                    }
                } catch (ClassCastException ignored) {
                }
            }
            if (periodMode >= 0) {
                periodMode = args.getInt("com.valrotor.easybudget.VARIABLE_4", 1);
            }

            account = args.getString("com.valrotor.easybudget.ACCOUNT", null);
            // The all_accounts display text is turned into null, so account is null for all
            // accounts; that null is what openTransactions and openSubcategories pass on.
            if (account != null && activity.getString(R.string.all_accounts).equals(account)) {
                account = null;
            }
            category = args.getString("com.valrotor.easybudget.CATEGORY", null);

            SharedPreferences prefs = AppContext.appPrefs.getSharedPreferences(activity);
            categoryOrder = prefs.getInt("pref_chart_categories_cat_order", 1);

            // A single named account has its currency read from the database, and
            // multipleCurrencies is forced false. An empty or multi-account value falls back to
            // the stored preference.
            if (!TextUtils.isEmpty(account) && !account.contains(":-:")) {
                BudgetDatabase db = new BudgetDatabase(activity);
                db.openWritableDatabase();

                multipleCurrencies = false;
                accountName = db.getCurrency(account);

                db.close();
            } else {
                multipleCurrencies = prefs.getBoolean("accounts_with_different_currency", false);
                accountName = AppUtils2.appInstallId;
            }


            return ThemeHelper.inflateThemed(activity, R.layout.fragment_charts_categories_show_chart,
                    inflater, container, chartsColorTheme);
        }

        @Override
        public final void onStart() {
            super.onStart();

            // show ads if not disabled
            if (!AppFlags.isPremium) {
                // don't show interstitial ad too often (limit ads to every 10 minutes)
                if (lastAdTime < System.currentTimeMillis() - 600000L) {
                    // The static field is read once into a local, so the null check and the show
                    // use the same reference. lastAdTime changes only when an ad is actually
                    // shown; example: an ad shown at minute 0 blocks all ads until minute 10,
                    // while no ad shown leaves the next chart free to show one.
                    InterstitialAd ad = interstitialAd;
                    if (ad != null) {
                        ad.show(activity);
                        Analytics.logScreen(activity, "Interstitial Ad", "Activity Interstitial Ad");
                        lastAdTime = System.currentTimeMillis();
                    }
                }
            }
        }

        @Override
        public final void onSaveInstanceState(Bundle outState) {
            // Saves a new PeriodRange built from start and end only; nothing is saved while
            // dateRange is null, and a recreated fragment without one leaves through
            // onViewCreated.
            if (dateRange != null) {
                outState.putSerializable("com.valrotor.easybudget.DATE", new PeriodRange(dateRange.start, dateRange.end));
            }
        }

        @Override
        public final void onViewCreated(View view, Bundle savedInstanceState) {
            // Without a range nothing can be loaded or shifted, so the fragment pops itself from
            // the back stack and returns before rootView or any listener is set.
            if (dateRange == null) {
                View content = activity.getWindow().getDecorView().findViewById(android.R.id.content);
                if (content != null) {
                    Snackbar snackbar = Snackbar.make(content, activity.getString(R.string.error), Snackbar.LENGTH_SHORT);
                    snackbar.setBackgroundTint(activity.getColor(R.color.red_primary_color_300));
                    TextFormatter.styleSnackbar(activity, R.color.black, snackbar);
                }

                activity.getSupportFragmentManager().popBackStack();

                return;
            }

            rootView = view;

            int colorTheme = chartsColorTheme;

            // Turns the drawer indicator off, the reverse of what the outer fragment sets.
            MainActivity.drawerController.setDrawerIndicatorEnabled(false);

            //---------------- Styling Toolbar ------------------------------------------------------
            //---------------------------------------------------------------------------------------
            Toolbar toolbar = activity.findViewById(R.id.toolbar);
            new ThemeHelper(activity, 1).styleToolbar(toolbar, colorTheme, 0);
            //---------------------------------------------------------------------------------------


            ChartsMenuCallback menuProvider = new ChartsMenuCallback(this, colorTheme);
            // The menu provider is tied to the view lifecycle at STARTED, so its items are added
            // while the view is started and removed when it stops or is destroyed, without any
            // manual removal.
            requireActivity().addMenuProvider(menuProvider, getViewLifecycleOwner(), Lifecycle.State.STARTED);


            TypedValue typedValue = new TypedValue();

            // Colours are resolved from a context themed with chartsColorTheme rather than from
            // the activity theme, so chart text and the pie hole match this screen's palette. The
            // single TypedValue is reused, so each data value is copied out before the next
            // resolve.
            Resources.Theme theme = ThemeHelper.createThemedContext(activity, chartsColorTheme).getTheme();
            theme.resolveAttribute(android.R.attr.textColorPrimary, typedValue, true);
            textColor = typedValue.data;

            theme.resolveAttribute(R.attr.backgroundColorNormal, typedValue, true);
            backgroundColor = typedValue.data;


            //=====================================================================================
            if (!TextUtils.isEmpty(title)) {
                // With a title, the title view stays. With period navigation (option of 0 or more)
                // it gets a bottom margin of AppUtils.adsConsentCountL; without it the period row
                // is hidden. Without a title, the title view itself is hidden.
                TextView titleTextView = rootView.findViewById(R.id.textview_chart_show_title_no_period_selection);
                titleTextView.setText(title);

                if (option >= 0) {
                    //set the margins
                    LinearLayout.LayoutParams params = ((LinearLayout.LayoutParams) titleTextView.getLayoutParams());
                    params.setMargins(params.leftMargin, params.topMargin, params.rightMargin, AppUtils.adsConsentCountL);
                    titleTextView.setLayoutParams(params);
                } else {
                    rootView.findViewById(R.id.linearlayout_chart_period_selection)
                            .setVisibility(View.GONE);
                }
            } else {
                rootView.findViewById(R.id.textview_chart_show_title_no_period_selection)
                        .setVisibility(View.GONE);
            }
            //=====================================================================================
            //=====================================================================================


            //=====================================================================================
            //============================ CHART MODE (PIE CHART | BAR CHART) =====================
            ImageView pieChart = rootView.findViewById(R.id.imageview_chart_show_transactions_pie_chart);
            // ShowChartClickListener codes: 0 and 1 for the two chart icons here, 2 and 3 for the
            // previous and next period controls below.
            pieChart.setOnClickListener(new ShowChartClickListener(this, 0));

            ImageView barChart = rootView.findViewById(R.id.imageview_chart_show_transactions_bar_chart);
            barChart.setOnClickListener(new ShowChartClickListener(this, 1));
            //=====================================================================================
            //=====================================================================================


            if (chartType < 2) {
                // Types 0 and 1 load through ChartLoaderTask, type 2 through
                // IncomeExpenseChartTask. Both add a progress bar first and then run on
                // AppContext.executor wrapped in TaskRunnable2. Only a category chart without a
                // category filter wires the subcategory icons.
                ChartLoaderTask task = new ChartLoaderTask(this);
                task.addProgressBar();
                // load the chart data in the background
                AppContext.executor.execute(
                        new TaskRunnable2(task, new ChartLoadCallback(this, 2), null, 28));


                //=====================================================================================
                //============== SWITCH TO SHOW SUB-CATEGORIES =====================================
                if (TextUtils.isEmpty(category)) {
                    ((ImageView) rootView.findViewById(R.id.imageview_chart_show_subcategories_pie_chart))
                            .setOnClickListener(new SubcategoryClickListener(this, pieChart, 0));

                    ((ImageView) rootView.findViewById(R.id.imageview_chart_show_subcategories_bar_chart))
                            .setOnClickListener(new SubcategoryClickListener(this, barChart, 1));
                }
            } else {
                IncomeExpenseChartTask task = new IncomeExpenseChartTask(this);
                task.addProgressBar();
                AppContext.executor.execute(
                        new TaskRunnable2(task, new ChartRunnable2(task, 25), null, 28));

                chartHelper = null;
            }

            if (option >= 0) {
                // shiftPeriod(0) leaves a day range as it is, recomputes the month or year end
                // from the start, and sets the period title; since k is 0 it keeps any restored
                // selection index.
                shiftPeriod(0);

                //=====================================================================================
                //============================ PERIOD NEXT/PREVIOUS ===================================
                rootView.findViewById(R.id.linearlayout_chart_show_previous_period)
                        .setOnClickListener(new ShowChartClickListener(this, 2));

                rootView.findViewById(R.id.linearlayout_chart_show_next_period)
                        .setOnClickListener(new ShowChartClickListener(this, 3));
                //=====================================================================================
                //=====================================================================================
            }

            // Collects the period row, plus the chart card when not in tablet landscape, and
            // passes them with their flags to CollectionUtils.applyVisibility on the container for
            // the current layout.
            ArrayList<DateRange> array = new ArrayList<>();
            array.add(new DateRange(rootView.findViewById(R.id.linearlayout_chart_period_selection), false));

            if (AppContext.isTablet(activity) && activity.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
                // APPLY VISIBILITY
                CollectionUtils.applyVisibility(view
                        .findViewById(R.id.linearlayout_charts_categories_main_container_tablet), array);

            } else {
                // APPLY VISIBILITY
                array.add(new DateRange(rootView.findViewById(R.id.cardview_charts_categories_container), true));
                ErrorReporter.prepareView(rootView.findViewById(R.id.linearlayout_piechart_legend_container));
                CollectionUtils.applyVisibility(rootView.findViewById(R.id.cardview_barchart_legend_container), array);
            }
        }

        //******************************************************************************************
        //******************************************************************************************
        //******************************************************************************************

        public final void shiftPeriod(int k) {
            // Moves dateRange by k units of the step chosen by option (0 day, 1 month, 2 year),
            // rewriting start and end in place, and shows the period title. Any other option
            // leaves the range unchanged and the title empty. A non-zero k clears the selected
            // index, so a highlight is not carried into another period. In the month and year
            // cases the end is the period's last millisecond only when start is at midnight on the
            // period's first day.
            rootView.findViewById(R.id.linearlayout_chart_period_selection)
                    .setVisibility(View.VISIBLE);
            String title = "";

            if (k != 0) {
                dateRange.selectedIndex = -1;
            }

            Calendar calendar = Calendar.getInstance();
            calendar.setTimeInMillis(dateRange.start);

            switch (option) {
                // Both bounds move by k times 86400000 ms, which is 24 hours, so the span keeps
                // its length; k = -1 moves a one-day range back by one day.
                case 0 -> {
                    ////=====================================================================
                    dateRange.start = dateRange.start + (k * 86400000L);
                    dateRange.end = dateRange.end + (k * 86400000L);

                    // week day of the shifted date
                    calendar.setTimeInMillis(dateRange.start);
                    int weekDay = calendar.get(Calendar.DAY_OF_WEEK);
                    // DAY_OF_WEEK runs from 1 for Sunday to 7 for Saturday. Subtracting 2 and
                    // wrapping negatives gives 0 for Monday up to 6 for Sunday, the index used in
                    // list_day. Example: Sunday, 1, becomes -1 and then 6.
                    weekDay = weekDay - 2;

                    if (weekDay < 0) {
                        weekDay = weekDay + 7;
                    }
                    title = StringUtils.concat3(DateFormatHelper.formatDate(activity, dateRange.start), " ",
                            activity.getResources().getStringArray(R.array.list_day)[weekDay]);
                    ////=====================================================================
                }
                case 1 -> {
                    ////=====================================================================
                    calendar.add(Calendar.MONTH, k);//month -> movement: back/forward
                    // The start moves by k months and keeps its day of month.
                    dateRange.start = calendar.getTimeInMillis();

                    // last day
                    int lastDay = calendar.getActualMaximum(Calendar.DATE);
                    // Adding the month's day count and then taking off one millisecond gives the
                    // last millisecond of the month. Example: a start on the 1st of a 31-day month
                    // at 00:00 moves 31 days to the 1st of the next month at 00:00, and minus 1 ms
                    // gives the 31st at 23:59:59.999.
                    calendar.add(Calendar.DATE, lastDay);
                    calendar.add(Calendar.MILLISECOND, -1);

                    dateRange.end = calendar.getTimeInMillis();

                    // The title is built from start in the system zone with the pattern MMMM yyyy,
                    // a full month name followed by the four-digit year, and is capitalised at the
                    // end of the method.
                    title = ZonedDateTime.ofInstant(Instant.ofEpochMilli(dateRange.start), ZoneId.systemDefault())
                            .format(DateTimeFormatter.ofPattern("MMMM yyyy"));
                    ////=====================================================================
                }
                case 2 -> {
                    ////=====================================================================
                    //back or forward
                    calendar.add(Calendar.YEAR, k);
                    // The start moves by k years, and the end is one year later minus 1 ms, so a
                    // start at midnight on 1 January ends on 31 December at 23:59:59.999 of the
                    // same year.
                    dateRange.start = calendar.getTimeInMillis();

                    // last day
                    calendar.add(Calendar.YEAR, 1);
                    calendar.add(Calendar.MILLISECOND, -1);

                    dateRange.end = calendar.getTimeInMillis();

                    // The year is read after the calendar was moved to the end, which is the
                    // start's year when start is 1 January.
                    title = String.valueOf(calendar.get(Calendar.YEAR));
                    ////=====================================================================
                }
            }

            TextView textView = rootView.findViewById(R.id.textview_chart_show_period_selection_title);
            textView.setText(ThemeHelper.capitalize(title));
        }

        /**
         * Fills the chart container with either a no-data label or a newly built chart. list holds
         * the labels, values feeds the pie and valuesB feeds the bars, and Math.abs(periodMode)
         * picks which of the two is drawn. It returns at once while rootView is null, which is the
         * case when onViewCreated left the screen for lack of a range.
         */
        public final void drawChart(ArrayList list, ArrayList<PieEntry> values, ArrayList<BarEntry> valuesB) {
            if (rootView == null) {
                return;
            }
            chartLabels = list;

            LinearLayout chartsContainer = rootView.findViewById(R.id.linearlayout_charts_container);
            // Clearing the container first means each call leaves exactly one chart or one label
            // in it.
            chartsContainer.removeAllViews();

            // we have to reset the layout params, set to match parent
            chartsContainer.getLayoutParams().height = ViewGroup.LayoutParams.MATCH_PARENT;

            // no data?
            if (chartType == 2 ? (values.isEmpty() || (values.get(0).getY() == 0 && values.get(1).getY() == 0))
                    : list.isEmpty()) {

                // No data means no entries, or zero in both the first and second entry, for the
                // comparison chart, and no labels for category charts. Example: expenses 0 and
                // income 0 show the label instead of an empty pie.
                rootView.findViewById(R.id.linearlayout_piechart_legend_container).setVisibility(View.GONE);

                boolean isTablet = AppContext.isTablet(activity);

                // On a tablet in landscape the bar legend card stays as it is; on any other layout
                // it is hidden.
                if (!isTablet || activity.getResources().getConfiguration().orientation != Configuration.ORIENTATION_LANDSCAPE) {
                    rootView.findViewById(R.id.cardview_barchart_legend_container).setVisibility(View.GONE);
                }

                // The label is looked up by its generated id and built only when it is not found.
                TextView view = rootView.findViewById(noDataViewId);

                if (view == null) {
                    view = (TextView) LayoutInflater.from(activity)
                            .inflate(R.layout.item_textview, null);

                    view.setId(noDataViewId);

                    LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                            ViewGroup.LayoutParams.WRAP_CONTENT);
                    view.setLayoutParams(params);

                    view.setPadding(AppUtils.adsConsentCountL * 3, AppUtils.adsConsentCountM * 6,
                            AppUtils.adsConsentCountL * 3, AppUtils.adsConsentCountM * 6);

                    view.setText(activity.getString(R.string.no_data_in_this_date_range));

                    chartsContainer.addView(view);

                    // we have to reset the layout params, no data textview will appearing
                    chartsContainer.getLayoutParams().height = ViewGroup.LayoutParams.WRAP_CONTENT;

                    // Outside tablet landscape the chart card shrinks to wrap the label, with its
                    // weight set to 0; a later drawChart with data and period navigation sets
                    // weight 10 again.
                    if (!isTablet || activity.getResources().getConfiguration().orientation != Configuration.ORIENTATION_LANDSCAPE) {
                        LinearLayout.LayoutParams parameters = (LinearLayout.LayoutParams) rootView.findViewById(R.id.cardview_charts_categories_container).getLayoutParams();
                        parameters.height = ViewGroup.LayoutParams.WRAP_CONTENT;
                        parameters.weight = 0;
                    }
                }
                return;
            }

            //=====================================================================================
            //============================ WHEN SHOWING CHARTS FOR PERIOD SELECTION ===============
            if (option >= 0) {
                // With period navigation the card gets height 0 and weight 10, so it fills its
                // weighted share of the space again, undoing the wrap_content set for an earlier
                // empty period.
                LinearLayout.LayoutParams chartsContainerParams = ((LinearLayout.LayoutParams) rootView.findViewById(R.id.cardview_charts_categories_container).getLayoutParams());
                chartsContainerParams.height = 0;
                chartsContainerParams.weight = 10;
            }
            //=====================================================================================
            //=====================================================================================

            int chartPeriodMode = Math.abs(periodMode);

            switch (chartPeriodMode) {
                case 1 -> {
                    // pie chart layout

                    //=================================================================================
                    //================================ CHART OPTIONS ==================================
                    Utils.init(activity);

                    // The colours depend on chartType; the same array goes to the data set and to
                    // the background PieDataLoader.
                    int[] colors = ChartDataBuilder.getChartColors(activity, chartType);

                    rootView.findViewById(R.id.linearlayout_piechart_legend_container).setVisibility(View.VISIBLE);
                    if (!AppContext.isTablet(activity) || activity.getResources().getConfiguration().orientation != Configuration.ORIENTATION_LANDSCAPE) {
                        rootView.findViewById(R.id.cardview_barchart_legend_container).setVisibility(View.GONE);
                    }

                    rootView.findViewById(R.id.linearlayout_piechart_legend_container).setVisibility(View.VISIBLE);
                    rootView.findViewById(R.id.textview_charts_show_selected_category).setVisibility(View.GONE);
                    rootView.findViewById(R.id.horizontalscrollview_barchart_legend_container).setVisibility(View.GONE);

                    // The icons for the mode now shown are made INVISIBLE, which keeps their
                    // space, and the other mode's icons GONE; the pie subcategory icon changes
                    // only on a category chart without a category filter.
                    rootView.findViewById(R.id.imageview_chart_show_transactions_pie_chart).setVisibility(View.INVISIBLE);
                    if (chartType != 2 && TextUtils.isEmpty(category)) {
                        rootView.findViewById(R.id.imageview_chart_show_subcategories_pie_chart).setVisibility(View.INVISIBLE);
                    }

                    rootView.findViewById(R.id.imageview_chart_show_transactions_bar_chart).setVisibility(View.GONE);
                    rootView.findViewById(R.id.imageview_chart_show_subcategories_bar_chart).setVisibility(View.GONE);

                    PieChart chart = new PieChart(activity);
                    chart.setLayoutParams(new LinearLayout.LayoutParams(
                            ViewGroup.LayoutParams.MATCH_PARENT,
                            ViewGroup.LayoutParams.MATCH_PARENT));

                    chart.setDescription(null);
                    chart.setNoDataText(activity.getString(R.string.no_data_in_this_date_range));
                    chart.setNoDataTextColor(textColor);

                    chart.highlightValues(null);

                    chart.getLegend().setEnabled(false);

                    chart.setDrawCenterText(true);

                    chart.setDrawHoleEnabled(true);
                    // A hole of 50 percent radius, filled with the resolved background colour and
                    // carrying centre text in textColor, so the ring matches the themed screen.
                    chart.setHoleRadius(50f);
                    chart.setHoleColor(backgroundColor);
                    chart.setCenterTextSize(15f);
                    chart.setCenterTextColor(textColor);

                    chart.setRotationAngle(0);
                    //get input from rotate gesture
                    chart.setRotationEnabled(true);
                    //=================================================================================
                    //=================================================================================

                    //=================================================================================
                    //============================= CREATE DATA SET OF ENTRIES ========================
                    ArrayList<PieEntry> pieEntries = values;
                    PieDataSet dataSet = new PieDataSet(pieEntries, activity.getString(R.string.categories));

                    // add a lot of colors
                    dataSet.setColors(colors);
                    dataSet.setSliceSpace(2);
                    dataSet.setSelectionShift(5f);
                    //=================================================================================
                    //=================================================================================

                    //=================================================================================
                    //=============================== CREATE DATA OBJECT ==============================
                    PieData data = new PieData(dataSet);
                    data.setDrawValues(false);
                    chart.setData(data);
                    //=================================================================================
                    //=================================================================================

                    //=================================================================================
                    //========================== FINALIZE PIE CHART OPTIONS ===========================
                    chart.setDrawEntryLabels(true);
                    chart.setEntryLabelColor(textColor);
                    chart.setEntryLabelTextSize(AppUtils.spToPx(activity, 15));
                    //=================================================================================
                    //=================================================================================

                    double totalValue = 0;

                    // Sums all slice values for the selection listener; example: slices of 30 and
                    // 70 give 100.
                    for (int i = 0; i < values.size(); i++) {
                        totalValue += values.get(i).getY();
                    }

                    // Set a selection listener for the PieChart
                    chart.setOnChartValueSelectedListener(new ChartValueSelectedListener(this, chart, totalValue, list));

                    // A restored index is used once and then reset to -1, so later redraws animate
                    // again; an index at or past the entry count is dropped without any highlight.
                    if (dateRange.selectedIndex >= 0) {
                        // if a chart slice was selected prior view recreation, highlight it
                        if (chart.getData().getDataSet().getEntryCount() > dateRange.selectedIndex) {
                            chart.highlightValue(dateRange.selectedIndex, 0, true);
                        }
                        dateRange.selectedIndex = -1;
                    } else {
                        chart.animateXY(1200, 1200);
                    }

                    //==========================================================================================
                    //==========================================================================================
                    PieDataLoader task = new PieDataLoader(this, colors,
                            list, values, dateRange.selectedIndex);
                    // PieDataLoader runs on the shared executor with the same colours, labels and
                    // values, while the chart is added to the container right away without waiting
                    // for it.
                    AppContext.executor.execute(
                            new TaskRunnable2(task, new ChartRunnable2(task, 24), null, 28));
                    //==========================================================================================
                    //==========================================================================================
                    ((LinearLayout) rootView.findViewById(R.id.linearlayout_charts_container))
                            .addView(chart);
                }
                default -> {
                    //=====================================================================================
                    //============================== BAR CHART LAYOUT =================================
                    Utils.init(activity);

                    int[] colors = ChartDataBuilder.getChartColors(activity, chartType);

                    rootView.findViewById(R.id.linearlayout_piechart_legend_container).setVisibility(View.GONE);
                    if (!AppContext.isTablet(activity) || activity.getResources().getConfiguration().orientation != Configuration.ORIENTATION_LANDSCAPE) {
                        rootView.findViewById(R.id.cardview_barchart_legend_container).setVisibility(View.VISIBLE);
                    }

                    rootView.findViewById(R.id.textview_charts_show_selected_category).setVisibility(View.VISIBLE);
                    rootView.findViewById(R.id.horizontalscrollview_barchart_legend_container).setVisibility(View.VISIBLE);

                    rootView.findViewById(R.id.linearlayout_piechart_legend_container).setVisibility(View.GONE);

                    rootView.findViewById(R.id.imageview_chart_show_transactions_bar_chart).setVisibility(View.INVISIBLE);
                    rootView.findViewById(R.id.imageview_chart_show_subcategories_bar_chart).setVisibility(View.INVISIBLE);

                    rootView.findViewById(R.id.imageview_chart_show_transactions_pie_chart).setVisibility(View.GONE);
                    rootView.findViewById(R.id.imageview_chart_show_subcategories_pie_chart).setVisibility(View.GONE);

                    BarChartView chart = new BarChartView(activity, AppUtils.adsConsentCountM, 0);
                    chart.setLayoutParams(new LinearLayout.LayoutParams(
                            ViewGroup.LayoutParams.MATCH_PARENT,
                            ViewGroup.LayoutParams.MATCH_PARENT));

                    chart.setDescription(null);
                    chart.setNoDataText(activity.getString(R.string.no_data_in_this_date_range));
                    chart.setNoDataTextColor(textColor);

                    chart.setDrawBarShadow(false);
                    chart.setDrawValueAboveBar(true);
                    // Value labels are drawn only while no more than 30 entries are visible, and
                    // pinch zoom is off.
                    chart.setMaxVisibleValueCount(30);
                    chart.setPinchZoom(false);
                    chart.setDrawGridBackground(false);
                    chart.setHighlightFullBarEnabled(true);

                    chart.getLegend().setEnabled(false);

                    chart.animateXY(0, 1200);

                    XAxis xAxis = chart.getXAxis();
                    xAxis.setPosition(XAxis.XAxisPosition.BOTTOM);
                    xAxis.setDrawGridLines(false);

                    // The X-axis labels are off; category names appear in the legend built below
                    // and in the selected-category text.
                    xAxis.setDrawLabels(false);

                    YAxis leftAxis = chart.getAxisLeft();
                    // Up to 8 left-axis labels, not forced. Starting at 0 with granularity 1 keeps
                    // steps at one whole unit or more, so small totals get no fractional ticks,
                    // and setSpaceTop(10f) leaves 10 percent of headroom above the tallest bar.
                    leftAxis.setLabelCount(8, false);
                    leftAxis.setAxisMinimum(0f);

                    leftAxis.setGranularityEnabled(true);
                    leftAxis.setGranularity(1f);

                    leftAxis.setDrawGridLines(false);
                    leftAxis.setTextColor(textColor);

                    leftAxis.setValueFormatter(new LeftAxisFormatter(this));
                    leftAxis.setPosition(YAxis.YAxisLabelPosition.OUTSIDE_CHART);
                    leftAxis.setSpaceTop(10f);

                    YAxis rightAxis = chart.getAxisRight();
                    rightAxis.setEnabled(false);
                    //=================================================================================

                    //=================================================================================
                    //=====================================================================================
                    //=====================================================================================
                    BarDataSet set1 = new BarDataSet(valuesB, activity.getString(R.string.last_7_days));
                    set1.setColors(colors);
                    set1.setValueTextColor(textColor);

                    ArrayList<IBarDataSet> dataSets = new ArrayList<>();
                    dataSets.add(set1);

                    BarData barData = new BarData(dataSets);
                    // The value text is 12 on tablets and 10 on other devices.
                    barData.setValueTextSize(AppContext.isTablet(activity) ? 12f : 10f);
                    barData.setValueFormatter(new BarValueFormatter(this));

                    chart.setData(barData);
                    //=====================================================================================
                    //=====================================================================================

                    //=====================================================================================
                    //====================================== SELECTION ====================================
                    chart.setOnChartValueSelectedListener(new BarSelectionListener(this, list));
                    //=====================================================================================
                    //=====================================================================================

                    if (dateRange.selectedIndex >= 0) {
                        // A restored index is highlighted once and reset to -1; with no restored
                        // index the bars animate and the selected-category text is cleared, so no
                        // stale name stays on screen.
                        chart.highlightValue(dateRange.selectedIndex, 0, true);
                        dateRange.selectedIndex = -1;
                    } else {
                        chart.animateXY(0, 1200);
                        ((TextView) rootView.findViewById(R.id.textview_charts_show_selected_category)).setText("");
                    }

                    //=================================================================================
                    //=================================================================================
                    ((LinearLayout) rootView.findViewById(R.id.linearlayout_charts_container)).addView(chart);
                    //=================================================================================
                    //=================================================================================

                    //=================================================================================
                    //============================== CREATE LEGEND IN THE BACKGROUND ==================
                    //=================================================================================
                    BarColorLoader task2 = new BarColorLoader(this, colors, list);
                    AppContext.executor.execute(
                            new TaskRunnable2(task2, new ChartRunnable2(task2, 23), null, 28));
                }
            }
        }

        /**
         * Opens a transactions list filtered like this chart: the same account (null for all
         * accounts) and the current range start and end. Category charts pass chartType as EI
         * together with the category name. The comparison chart passes no category and sets EI to
         * 0 when the tapped label equals the expenses text and to 1 otherwise. isSubcategory goes
         * under VARIABLE_1.
         */
        public final void openTransactions(String categoryName, boolean isSubcategory) {
            Fragment fragment = new TransactionsFragment();
            Bundle args = new Bundle();

            if (chartType < 2) {
                args.putInt("com.valrotor.easybudget.EI", chartType);
                args.putString("com.valrotor.easybudget.CATEGORY", categoryName);
            } else {
                // 0 - expenses, 1 - income
                args.putInt("com.valrotor.easybudget.EI", categoryName
                        .equals(activity.getString(R.string.expenses)) ? 0 : 1);
            }

            args.putInt("com.valrotor.easybudget.EXTRA_TYPE", 8);
            args.putString("com.valrotor.easybudget.ACCOUNT", account);
            args.putBoolean("com.valrotor.easybudget.VARIABLE_1", isSubcategory);

            // date range filter
            args.putLong("com.valrotor.easybudget.VARIABLE_2", dateRange.start);
            args.putLong("com.valrotor.easybudget.VARIABLE_3", dateRange.end);

            fragment.setArguments(args);

            MainActivity.showFragment(activity, 0, fragment,
                    "fragment_transactions", true, null, false);
        }

        /**
         * Flips categoryOrder between 0 and 1, stores it for later charts and reloads. The old
         * chart is removed at once and the selection is cleared, because indexes from the old
         * order would point at other categories. Any other stored value is kept and written back
         * unchanged. apply() writes the preference asynchronously, while the reload starts right
         * away with the new value already in the field.
         */
        public final void toggleCategoryOrder() {
            dateRange.selectedIndex = -1;

            SharedPreferences prefs = AppContext.appPrefs.getSharedPreferences(activity);
            SharedPreferences.Editor prefsEdit = prefs.edit();

            // remove all current chart views
            LinearLayout chartsContainer = rootView.findViewById(R.id.linearlayout_charts_container);
            chartsContainer.removeAllViews();

            switch (categoryOrder) {
                case 0 -> categoryOrder = 1;
                case 1 -> categoryOrder = 0;
            }
            prefsEdit.putInt("pref_chart_categories_cat_order", categoryOrder)
                    .apply();

            ChartLoaderTask task = new ChartLoaderTask(this);
            task.addProgressBar();
            // load the chart data in the background
            AppContext.executor.execute(new TaskRunnable2(task, new ChartLoadCallback(this, 0), null, 28));
        }

        /**
         * Pushes a new ChartShowFragment for one category with the same type, account, option and
         * periodMode, using the category name as both title and filter. The range is passed as a
         * new PeriodRange, so stepping periods in the subcategory chart leaves this chart's range
         * unchanged. Because CATEGORY is set, the new chart wires no subcategory icons.
         */
        public final void openSubcategories(String categoryName) {
            Fragment fragment = new ChartShowFragment();
            Bundle bundle = new Bundle();

            bundle.putString("com.valrotor.easybudget.VARIABLE_1", categoryName);
            bundle.putInt("com.valrotor.easybudget.EXTRA_TYPE", chartType);
            bundle.putSerializable("com.valrotor.easybudget.DATE", new PeriodRange(dateRange.start, dateRange.end));
            bundle.putString("com.valrotor.easybudget.ACCOUNT", account);
            bundle.putString("com.valrotor.easybudget.CATEGORY", categoryName);
            bundle.putInt("com.valrotor.easybudget.OPTION", option);
            bundle.putInt("com.valrotor.easybudget.VARIABLE_4", periodMode);

            fragment.setArguments(bundle);

            MainActivity.showFragment(activity, 0, fragment, "fragment_charts_show_subcategories",
                    true, "keep_back_btn", false);
        }
    }
}
