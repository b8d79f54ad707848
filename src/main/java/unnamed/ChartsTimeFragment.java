/*
 * Builds the settings screen for charts over time and, in the nested ChartShowFragment, the screen
 * that draws the chosen chart. onCreateView restores the startTime/endTime pair and loads the page
 * theme color into a static field. onViewCreated then fills the type, year and period spinners and
 * wires the date, account and category choosers to listeners around showDatePicker,
 * showMonthPicker, showCategoryPicker, setDateRange and onValueChanged. Those methods keep
 * startTime, endTime and the chooser TextViews in step, and all of them look up views through
 * rootView, so they depend on onViewCreated having run. ChartShowFragment reads its range, type
 * and account from its arguments and fills the chart container on the shared executor. It shares
 * the static theme color and interstitial fields with the outer class.
 */
package unnamed;

import androidx.fragment.app.Fragment;
import androidx.appcompat.app.AppCompatActivity;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.database.Cursor;
import android.os.Bundle;
import android.os.SystemClock;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.ContextThemeWrapper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;

import com.google.android.libraries.ads.mobile.sdk.interstitial.InterstitialAd;
import com.valrotor.easybudget.AppContext;
import com.valrotor.easybudget.MainActivity;
import com.valrotor.easybudget.R;

import java.time.Instant;
import java.time.ZoneId;
import java.time.ZonedDateTime;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;

/**
 * Picks from the lists opened here come back through onValueChanged. The static fields below are
 * shared with ChartShowFragment and outlive any one instance.
 */
public class ChartsTimeFragment extends Fragment implements ValueCallback {
    /**
     * Static, so ChartShowFragment inflates and styles with the same theme color. pageThemeColor
     * is set in onCreateView and the two colors in onViewCreated; all hold Java's default 0 until
     * then.
     */
    public static int pageThemeColor,
            backgroundColorNormal,
            textColorPrimary;
    /**
     * Wall-clock millis of the last interstitial shown from ChartShowFragment.onPause. It starts
     * at 0, so the first ten-minute check passes.
     */
    public static long lastInterstitialTime;
    /**
     * Only read in the code here; ChartShowFragment.onPause skips showing while it is null.
     */
    public static InterstitialAd interstitialAd;
    /**
     * Bounds of the chosen range in epoch millis. A startTime of 0 means no range yet, so
     * onViewCreated fills in a default. Both are kept across recreation through
     * onSaveInstanceState.
     */
    public long startTime,
            endTime;
    public AppCompatActivity activity;
    /**
     * Set in onViewCreated. onValueChanged returns early while it is null, and the other callbacks
     * find their views through it.
     */
    public View rootView;
    /**
     * Shared by all three pickers, so a tap on one picker also blocks the others for the same
     * window.
     */
    public long lastClickTime = 0;

    @Override
    public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        activity = (AppCompatActivity) getActivity();

        // Only a recreated fragment gets values here. On a fresh start both stay 0, and
        // onViewCreated picks the default range.
        if (savedInstanceState != null) {
            startTime = savedInstanceState.getLong("com.valrotor.easybudget.VARIABLE_2", 0);
            endTime = savedInstanceState.getLong("com.valrotor.easybudget.VARIABLE_3", 0);
        }

        boolean isEnabled = false;

        // The flag is read under ArrayUtils.lock and copied to a local, so the lock is not held
        // during the ad load below.
        synchronized (ArrayUtils.lock) {
            if (ArrayUtils.flag) {
                isEnabled = true;
            }
        }

        // The load starts before the chart screen exists, so ChartShowFragment.onPause may find an
        // ad ready. It needs both the flag and AppUtils.shouldShowAds with 30 to agree.
        if (isEnabled && AppUtils.shouldShowAds(activity, 30)) {
            InterstitialAd.load(AppUtils.buildAdRequest(activity), new InterstitialLoadCallback(3));
        }

        SharedPreferences prefs = AppContext.appPrefs.getSharedPreferences(activity);
        // Defaults to 3 when the preference is absent. The value is stored in the static field
        // before inflating, so the layout and ChartShowFragment use the same theme.
        pageThemeColor = prefs.getInt("charts_page_theme_color", 3);
        return ThemeHelper.inflateThemed(
                activity,
                R.layout.fragment_charts_time,
                inflater,
                container,
                pageThemeColor
        );
    }

    @Override
    public final void onResume() {
        super.onResume();
        // Runs on every resume, not only on first creation, so returning from a picker or the
        // chart screen logs the screen again.
        Analytics.logScreen(activity, "Charts Time", "Fragment Charts Time");
    }

    @Override
    public final void onSaveInstanceState(Bundle outState) {
        // Uses the same keys onCreateView reads back, so renaming either side breaks restoration
        // of the range.
        outState.putLong("com.valrotor.easybudget.VARIABLE_2", startTime);
        outState.putLong("com.valrotor.easybudget.VARIABLE_3", endTime);
    }

    @Override
    public final void onViewCreated(View view, Bundle savedInstanceState) {
        rootView = view;
        // Turns the drawer indicator on. ChartShowFragment turns it off, so coming back here
        // restores it.
        MainActivity.drawerController.setDrawerIndicatorEnabled(true);

        Toolbar toolbar = activity.findViewById(R.id.toolbar);
        toolbar.setTitle(activity.getString(R.string.charts));

        ThemeHelper helper = new ThemeHelper(activity, 1);
        helper.styleToolbar(toolbar, pageThemeColor, 0);

        int orientation = activity.getResources().getConfiguration().orientation;

        // Phones in portrait prepare the whole root view; tablets and landscape layouts prepare
        // only the chart card container.
        if (orientation == Configuration.ORIENTATION_PORTRAIT && !AppContext.isTablet(activity)) {
            ErrorReporter.prepareView(rootView);

        } else {
            View containerView = rootView.findViewById(R.id.cardview_chart_time_container);
            ErrorReporter.prepareView(containerView);
        }

        // On a tablet in portrait or multi-window mode, the card gets zero width and weight 12 in
        // its LinearLayout parent. Its top and bottom margins are 6 and 10 times
        // AppUtils.adsConsentCountM.
        if (AppContext.isTablet(activity) && (orientation == Configuration.ORIENTATION_PORTRAIT || activity.isInMultiWindowMode())) {
            LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.MATCH_PARENT, 12);
            layoutParams.topMargin = 6 * AppUtils.adsConsentCountM;
            layoutParams.bottomMargin = 10 * AppUtils.adsConsentCountM;

            rootView.findViewById(R.id.cardview_chart_time_container).setLayoutParams(layoutParams);
        }

        ContextThemeWrapper themedContext = ThemeHelper.createThemedContext(activity, pageThemeColor);

        // One TypedValue serves both lookups, and each data value is copied out before the next
        // resolveAttribute overwrites it. The colors come from the themed context, so they match
        // pageThemeColor.
        TypedValue typedValue = new TypedValue();
        Resources.Theme theme = themedContext.getTheme();
        theme.resolveAttribute(android.R.attr.textColorPrimary, typedValue, true);
        textColorPrimary = typedValue.data;
        theme.resolveAttribute(R.attr.backgroundColorNormal, typedValue, true);
        backgroundColorNormal = typedValue.data;

        SharedPreferences prefs = AppContext.appPrefs.getSharedPreferences(activity);

        // Default range: endTime is now and startTime is midnight twelve months back. Example: a
        // call at 15:20 on day 10 of a month gives day 10 of the same month a year earlier at
        // 00:00, with seconds and millis passed as 0.
        if (startTime == 0) {
            endTime = System.currentTimeMillis();

            Calendar calendar = Calendar.getInstance();
            calendar.add(Calendar.MONTH, -12);
            calendar.set(Calendar.HOUR_OF_DAY, 0);
            calendar.set(Calendar.MINUTE, 0);
            startTime = TextFormatter.setAndGetMillis(calendar, Calendar.SECOND, 0, Calendar.MILLISECOND, 0);
        }

        // setup spinner
        String[] itemsArray = new String[4];
        // Positions 0 to 3 are expenses, income, both and total. The index saved as
        // charts_time_last_used_type maps onto this order, so its default 3 selects total.
        itemsArray[0] = activity.getResources().getString(R.string.expenses);
        itemsArray[1] = activity.getResources().getString(R.string.income);
        itemsArray[2] = activity.getResources().getString(R.string.both);
        itemsArray[3] = activity.getResources().getString(R.string.total);

        ArrayAdapter<String> adapter = new ArrayAdapter<>(
                activity,
                android.R.layout.simple_spinner_item,
                itemsArray
        );

        adapter.setDropDownViewResource(R.layout.item_spinner_textview);

        Spinner spinner = rootView.findViewById(R.id.spinner_charts_time_displayed_items);
        spinner.setAdapter(adapter);
        spinner.setOnItemSelectedListener(new TypeSpinnerListener(this, 2));
        // The selection is set after the listener is attached, so TypeSpinnerListener may also be
        // called for the restored position.
        spinner.setSelection(prefs.getInt("charts_time_last_used_type", 3));

        BudgetDatabase database = new BudgetDatabase(activity);
        database.openWritableDatabase();

        long minDate = 0;
        // Only the first row's date column is read, into minDate. With no rows minDate stays 0,
        // which later lets the year loop run all ten steps.
        Cursor cursor = database.queryTransactionsLimited(null, 0, 0, 2);

        try {
            if (cursor.moveToFirst()) {
                minDate = cursor.getLong(cursor.getColumnIndexOrThrow("date"));
            }

        } finally {
            // The cursor is closed in finally, so an exception from getColumnIndexOrThrow does not
            // leave it open before the database is closed.
            cursor.close();
        }

        database.close();

        // setup year range
        Calendar calendar = Calendar.getInstance();
        // spinnerList1 holds past years for the from spinner. spinnerList2 also starts with the
        // current year for the to spinner, so it is always one entry longer.
        List<String> spinnerList1 = new ArrayList<>();
        List<String> spinnerList2 = new ArrayList<>();
        spinnerList2.add(Integer.toString(calendar.get(Calendar.YEAR)));

        for (int i = 1; i <= 10; i++) {
            calendar.add(Calendar.YEAR, -1);
            String year = Integer.toString(calendar.get(Calendar.YEAR));
            spinnerList1.add(year);
            spinnerList2.add(year);

            // The loop stops once minDate is later than the date i years back, but never before
            // three past years. Example: with a first date about 18 months old, i=3 breaks, giving
            // from-years Y-1 to Y-3 and to-years Y to Y-3. With minDate 0, all ten years are
            // added.
            if (i > 2 && minDate > calendar.getTimeInMillis()) {
                break;
            }
        }

        ArrayAdapter<String> adapter1 = new ArrayAdapter<>(activity, android.R.layout.simple_spinner_item, spinnerList1);
        adapter1.setDropDownViewResource(R.layout.item_spinner_textview);

        Spinner dateSpinner = rootView.findViewById(R.id.spinner_charts_date_from_year);
        dateSpinner.setAdapter(adapter1);
        // Position 1 preselects Y-2, which always exists because the loop adds at least three past
        // years. The to spinner keeps position 0, the current year.
        dateSpinner.setSelection(1);

        ArrayAdapter<String> adapter2 = new ArrayAdapter<>(activity, android.R.layout.simple_spinner_item, spinnerList2);
        adapter2.setDropDownViewResource(R.layout.item_spinner_textview);

        Spinner dateSpinner2 = rootView.findViewById(R.id.spinner_charts_date_to_year);
        dateSpinner2.setAdapter(adapter2);

        // time period spinner
        String[] periodArray = new String[4];
        // Positions 0 to 3 are years, months, weeks and days, the same indices setDateRange
        // switches on.
        periodArray[0] = activity.getResources().getString(R.string.years);
        periodArray[1] = activity.getResources().getString(R.string.months);
        periodArray[2] = activity.getResources().getString(R.string.weeks);
        periodArray[3] = activity.getResources().getString(R.string.days);

        ArrayAdapter<String> periodAdapter = new ArrayAdapter<>(activity, android.R.layout.simple_spinner_item, periodArray);
        periodAdapter.setDropDownViewResource(R.layout.item_spinner_textview);

        Spinner periodSpinner = rootView.findViewById(R.id.spinner_charts_time_period);
        periodSpinner.setAdapter(periodAdapter);
        // ChartSpinnerListener gets both year spinners, so a period change can act on them. The
        // saved period index defaults to 1, months.
        periodSpinner.setOnItemSelectedListener(
                new ChartSpinnerListener(this, dateSpinner, dateSpinner2)
        );
        periodSpinner.setSelection(prefs.getInt("charts_time_last_used_period", 1));

        // Index 0 is used for the from field and 1 for the to field. These match the 0 and other
        // values that showDatePicker, showMonthPicker and setDateRange treat as start and end.
        TextView textView = rootView.findViewById(R.id.textview_charts_date_from);
        textView.setOnClickListener(new DateClickListener(this, periodSpinner, 0));

        textView = rootView.findViewById(R.id.textview_charts_date_to);
        textView.setOnClickListener(new DateClickListener(this, periodSpinner, 1));

        // setup account chooser
        database.openWritableDatabase();

        // Credit cards are counted together with accounts, and the chooser appears only when more
        // than one exists in total.
        int totalCount = database.countAccounts(false);
        totalCount += database.countCreditCards(false);

        database.close();

        // accounts
        if (totalCount > 1) {
            // The saved selection holds account names joined by ":-:"; an empty string means all
            // accounts.
            String accountsText = prefs.getString("pref_charts_account_selected", "");

            // The label is plural only when the separator is present. For example, "A:-:B" gets
            // the accounts label and "A" gets the singular one.
            if (accountsText.contains(":-:")) {
                textView = rootView.findViewById(R.id.textview_charts_account_text);
                TextFormatter.setFormattedText(activity.getString(R.string.accounts), ":", textView);

            } else {
                textView = rootView.findViewById(R.id.textview_charts_account_text);
                TextFormatter.setFormattedText(activity.getString(R.string.account), ":", textView);
            }

            textView = rootView.findViewById(R.id.textview_charts_account_chooser);

            if (TextUtils.isEmpty(accountsText)) {
                textView.setText(activity.getString(R.string.all_accounts));
                textView.setTag(activity.getString(R.string.all_accounts));

            } else {
                // The text shows "A:-:B" as "A, B", while the tag keeps the raw joined string.
                textView.setText(accountsText.replace(":-:", ", "));
                textView.setTag(accountsText);
            }

            // Account picks are handled in onValueChanged under flag 12.
            textView.setOnClickListener(new AccountClickListener(this, textView, spinner, database, 0));

        } else {
            // With one account or none, the chooser is hidden along with its parent. It is still
            // tagged as all accounts, so a tag read gives the same value as no choice.
            textView = rootView.findViewById(R.id.textview_charts_account_chooser);
            textView.setText(activity.getString(R.string.all_accounts));
            textView.setTag(activity.getString(R.string.all_accounts));

            ViewGroup parentView = (ViewGroup) textView.getParent();
            parentView.setVisibility(View.GONE);
        }

        // compare with past period
        CheckBox checkBox = rootView.findViewById(R.id.checkbox_charts_compare_with_past_period);

        // Non-pro users get a click listener and no saved state, so the box keeps the state the
        // layout gives it. Pro users get their saved choice, which defaults to false.
        if (!AppFlags.isPro) {
            checkBox.setOnClickListener(new ClickDispatcher2(15, this, checkBox));

        } else {
            checkBox.setChecked(prefs.getBoolean("pref_charts_time_compare_enabled", false));
        }

        // categories
        textView = rootView.findViewById(R.id.textview_charts_category_text);
        TextFormatter.setFormattedText(activity.getString(R.string.categories), ":", textView);

        textView = rootView.findViewById(R.id.textview_charts_category_chooser);
        // Starts at the all-categories text with no R.id.type tag. showCategoryPicker reads that
        // as a false hasAccounts and as no prior selection.
        textView.setText(activity.getString(R.string.all_categories));

        textView.setOnClickListener(new ClickHandler3(this, textView, spinner, 1));

        database.openWritableDatabase();
        // The credit-card note is hidden when queryCreditCards(true) returns no rows.
        Cursor cc_cursor = database.queryCreditCards(true);

        try {
            if (cc_cursor.getCount() == 0) {
                rootView.findViewById(R.id.textview_charts_ccard_transactions_info).setVisibility(View.GONE);
            }

        } finally {
            cc_cursor.close();
        }

        database.close();

        // The display button is wired last, after every chooser holds its initial value.
        rootView.findViewById(R.id.button_chart_display_selected_chart)
                .setOnClickListener(new ClickDispatcher3(this, 12));
    }

    /**
     * Maps the type spinner position and hasAccounts to a list type for ItemListFragment and opens
     * it through MainActivity.showFragment under the tag f_lists. A 400 ms guard, longer than the
     * pickers' 300 ms, drops repeated taps.
     */
    public final void showCategoryPicker(int spinnerSelected, boolean hasAccounts) {
        // prevent multiple clicks
        if (SystemClock.elapsedRealtime() - lastClickTime < 400) {
            return;
        }

        lastClickTime = SystemClock.elapsedRealtime();

        int dialogType;

        // Position 0 gives 0 or 9, position 1 gives 1 or 10, and any other position gives 2 or 11.
        // For example, income with accounts gives 10.
        if (spinnerSelected == 0) {
            dialogType = hasAccounts ? 9 : 0;

        } else if (spinnerSelected == 1) {
            dialogType = hasAccounts ? 10 : 1;

        } else {
            dialogType = hasAccounts ? 11 : 2;
        }

        TextView txtView = rootView.findViewById(R.id.textview_charts_category_chooser);
        String selectedItem = null;
        Object objectType = txtView.getTag(R.id.type);
        // A missing tag counts as false. The tag holds the hasAccounts value stored by
        // setCategoryText.
        boolean original = objectType != null && (Boolean) txtView.getTag(R.id.type);

        // The current text is offered as the preselected item only when it was chosen under the
        // same hasAccounts mode and is not the all-categories text. Otherwise selectedItem stays
        // null.
        if (original == hasAccounts) {
            String text = txtView.getText().toString();

            if (!activity.getString(R.string.all_categories).equals(text)) {
                selectedItem = text;
            }
        }

        ItemListFragment dialogFragment = new ItemListFragment();

        Bundle bundle = BundleUtils.createBundle("com.valrotor.easybudget.VARIABLE_1", dialogType, 6, "com.valrotor.easybudget.VARIABLE_2");
        bundle.putInt("com.valrotor.easybudget.VARIABLE_4", 1);
        bundle.putString("com.valrotor.easybudget.VARIABLE_5", selectedItem);
        dialogFragment.setArguments(bundle);

        MainActivity.showFragment(activity, 6, dialogFragment, "f_lists", true, null, false);
    }

    /**
     * Opens the day picker at startTime for index 0 and at endTime otherwise. DateChangeListener
     * receives the same index, so the pick lands on the matching end.
     */
    public final void showDatePicker(int textViewSelected) {
        // prevent multiple clicks
        if (SystemClock.elapsedRealtime() - lastClickTime < 300) {
            return;
        }

        lastClickTime = SystemClock.elapsedRealtime();
        long dateTime;

        if (textViewSelected == 0) {
            dateTime = startTime;
        } else {
            dateTime = endTime;
        }

        ErrorReporter.showDatePicker(
                activity,
                dateTime,
                pageThemeColor,
                new DateChangeListener(textViewSelected, 1, this)
        );
    }

    /**
     * Month version of showDatePicker. The dialog opens on the year and month of the chosen end,
     * and MenuActionHandler receives the index, this fragment and that calendar.
     */
    public final void showMonthPicker(int textViewSelected) {
        // prevent multiple clicks
        if (SystemClock.elapsedRealtime() - lastClickTime < 300) {
            return;
        }

        lastClickTime = SystemClock.elapsedRealtime();

        Calendar calendar = Calendar.getInstance();

        // The current year is read before the calendar is moved to the stored time, because it
        // becomes the picker's maximum year.
        int currentYear = calendar.get(Calendar.YEAR);
        long currentDate;

        if (textViewSelected == 0) {
            currentDate = startTime;
        } else {
            currentDate = endTime;
        }

        calendar.setTimeInMillis(currentDate);

        ContextThemeWrapper themedContext = ThemeHelper.createThemedContext(activity, pageThemeColor);

        com.whiteelephant.monthpicker.MonthPickerDialog.Builder monthPicker;
        // Math.max raises the initial year to at least 2020, so a stored time in an earlier year
        // opens on 2020 while the month still comes from the stored time.
        monthPicker = new com.whiteelephant.monthpicker.MonthPickerDialog.Builder(
                themedContext,
                new MenuActionHandler(textViewSelected, this, calendar),
                Math.max(calendar.get(Calendar.YEAR), 2020),
                calendar.get(Calendar.MONTH)
        );

        monthPicker.setTitle(activity.getString(R.string.date));
        // Selectable years run from 2000 up to the current year.
        monthPicker.setMinYear(2000);
        monthPicker.setMaxYear(currentYear);
        monthPicker.build().show();
    }

    /**
     * 503 brings a pick of the lists opened here: the accounts (flag 12, ":-:" joined) or the
     * categories (one name with flag 6, or the text with its flag).
     */
    @Override
    public final void onValueChanged(int code, Object payload, int flag) {
        // Ignores other codes, and any result that arrives while rootView is null, since every
        // branch finds its views through it.
        if (code != 503 || rootView == null) {
            return;
        }
        if (flag == 12 && payload instanceof String) {
            String accounts = (String) payload;
            // Mirrors the account setup in onViewCreated. The label is plural when ":-:" is
            // present; an empty string gives the all-accounts text and tag; otherwise the ",
            // "-joined text is shown with the raw string as tag.
            TextFormatter.setFormattedText(activity.getString(accounts.contains(":-:") ? R.string.accounts : R.string.account), ":",
                    (TextView) rootView.findViewById(R.id.textview_charts_account_text));
            TextView chooser = rootView.findViewById(R.id.textview_charts_account_chooser);
            chooser.setText(TextUtils.isEmpty(accounts) ? activity.getString(R.string.all_accounts) : accounts.replace(":-:", ", "));
            chooser.setTag(TextUtils.isEmpty(accounts) ? activity.getString(R.string.all_accounts) : accounts);
        } else if (flag == 6 && payload instanceof String) {
            setCategoryText((String) payload, false);
        } else if (payload instanceof DateRange) {
            // Only a DateRange payload carries the hasAccounts mode, in its second value; anything
            // but Boolean.TRUE counts as false. Its first value is cast to String.
            setCategoryText((String) ((DateRange) payload).first, Boolean.TRUE.equals(((DateRange) payload).second));
        }
    }

    /**
     * Shows the picked categories, clears any error on the chooser, and stores hasAccounts under
     * R.id.type for showCategoryPicker. Text containing ", ", such as "Food, Rent", gets the
     * plural label with a colon; any other text gets the bare singular string.
     */
    public final void setCategoryText(String string, boolean hasAccounts) {
        TextView textView = rootView.findViewById(R.id.textview_charts_category_chooser);
        textView.setError(null);
        textView.setText(string);
        textView.setTag(R.id.type, hasAccounts);

        if (string.contains(", ")) {
            textView = rootView.findViewById(R.id.textview_charts_category_text);
            TextFormatter.setFormattedText(activity.getString(R.string.categories), ":", textView);

        } else {
            textView = rootView.findViewById(R.id.textview_charts_category_text);
            textView.setText(activity.getString(R.string.category));
        }
    }

    /**
     * Snaps dateMillis to the start (index 0) or end (any other index) of the period chosen in the
     * period spinner. It then writes startTime or endTime and shows the result in the from or to
     * field. Only the months case shows the extra range line; the other cases hide it.
     */
    public final void setDateRange(int textViewSelected, long dateMillis) {
        // textView starts as the from field, and only that field's error is cleared. The to
        // branches look up their own field.
        TextView textView = rootView.findViewById(R.id.textview_charts_date_from);
        textView.setError(null);

        Calendar currentDate = Calendar.getInstance();
        currentDate.setTimeInMillis(dateMillis);

        SharedPreferences prefs = AppContext.appPrefs.getSharedPreferences(activity);

        String selectedDate;

        Spinner spinner = rootView.findViewById(R.id.spinner_charts_time_period);
        int spinnerSelected = spinner.getSelectedItemPosition();

        // Positions follow the period array: 0 years, 1 months, 2 weeks, 3 days.
        switch (spinnerSelected) {
            case 1:
                // months
                int dateFormatName = prefs.getInt("pref_date_format", 0);
                String pattern;

                // Date formats 3 and 9 put the year first; every other value gives month then
                // year. The slash is then replaced with DateFormatHelper.divider.
                if (dateFormatName == 3 || dateFormatName == 9) {
                    pattern = "yyyy/MMMM";
                } else {
                    pattern = "MMMM/yyyy";
                }

                pattern = pattern.replace("/", DateFormatHelper.divider);
                DateTimeFormatter dateFormatter = DateTimeFormatter.ofPattern(pattern);

                // Month periods begin on AppUtils2.firstDayOfMonth. Example: with first day 15, a
                // pick on the 10th snaps back to the 15th of the previous month, and a pick on the
                // 20th snaps to the 15th of the same month.
                if (currentDate.get(Calendar.DAY_OF_MONTH) < AppUtils2.firstDayOfMonth) {
                    currentDate.add(Calendar.MONTH, -1);
                }

                currentDate.set(Calendar.DAY_OF_MONTH, AppUtils2.firstDayOfMonth);
                currentDate.set(Calendar.HOUR_OF_DAY, 0);
                currentDate.set(Calendar.MINUTE, 0);
                currentDate.set(Calendar.SECOND, 0);
                currentDate.set(Calendar.MILLISECOND, 0);

                // For the to field, the snapped start moves one month forward and then back one
                // millisecond. For example, a period starting on the 15th ends at 23:59:59.999 on
                // the 14th of the next month.
                if (textViewSelected == 0) {
                    startTime = currentDate.getTimeInMillis();

                    // The start is formatted through a ZonedDateTime in the system zone. The end
                    // goes through TextFormatter.formatInstant with the same formatter.
                    Instant instant = Instant.ofEpochMilli(startTime);
                    ZonedDateTime zonedDateTime = ZonedDateTime.ofInstant(instant, ZoneId.systemDefault());
                    selectedDate = dateFormatter.format(zonedDateTime);

                    selectedDate = ThemeHelper.capitalize(selectedDate);
                    textView.setText(selectedDate);

                } else {
                    // last millisecond of the month period
                    endTime = TextFormatter.addSetAndGetMillis(currentDate, Calendar.MONTH, 1, Calendar.MILLISECOND, -1);

                    Instant instant = Instant.ofEpochMilli(endTime);
                    selectedDate = TextFormatter.formatInstant(instant, dateFormatter);

                    selectedDate = ThemeHelper.capitalize(selectedDate);
                    textView = rootView.findViewById(R.id.textview_charts_date_to);
                    textView.setText(selectedDate);
                }

                // The range line is built from both stored bounds, so it also shows the bound this
                // call did not change.
                String from = activity.getString(R.string.from_colon_time);
                String end = DateFormatHelper.formatDate(activity, startTime);
                String to = activity.getString(R.string.to_colon_time);
                String startEndDate = DateFormatHelper.formatDate(activity, endTime);

                String dateString = StringUtils.join5(from, " ", end, " - ", to);
                dateString = StringUtils.concat(dateString, " ", startEndDate);

                textView = rootView.findViewById(R.id.textview_charts_date_range);
                textView.setVisibility(View.VISIBLE);
                textView.setText(dateString);
                break;

            case 2:
                // weeks
                if (textViewSelected == 0) {
                    // For the start, walk back day by day to the first day of the week:
                    // firstDayOfWeek 1 means Sunday, 2 means Saturday, and anything else means
                    // Monday. A date already on that day does not move.
                    switch (AppUtils2.firstDayOfWeek) {
                        case 1:
                            while (currentDate.get(Calendar.DAY_OF_WEEK) != Calendar.SUNDAY) {
                                currentDate.add(Calendar.DAY_OF_MONTH, -1);
                            }
                            break;

                        case 2:
                            while (currentDate.get(Calendar.DAY_OF_WEEK) != Calendar.SATURDAY) {
                                currentDate.add(Calendar.DAY_OF_MONTH, -1);
                            }
                            break;

                        default:
                            while (currentDate.get(Calendar.DAY_OF_WEEK) != Calendar.MONDAY) {
                                currentDate.add(Calendar.DAY_OF_MONTH, -1);
                            }
                            break;
                    }

                    currentDate.set(Calendar.HOUR_OF_DAY, 0);
                    currentDate.set(Calendar.MINUTE, 0);
                    startTime = TextFormatter.setAndGetMillis(currentDate, Calendar.SECOND, 0, Calendar.MILLISECOND, 0);

                    selectedDate = DateFormatHelper.formatDate(activity, startTime);
                    textView.setText(selectedDate);

                } else {
                    // For the end, walk forward to the day before the week's first day: Saturday,
                    // Friday or Sunday for the same three settings. Example with the default: a
                    // Wednesday pick gives Monday 00:00 as the start or Sunday 23:59:59.999 as the
                    // end.
                    switch (AppUtils2.firstDayOfWeek) {
                        case 1:
                            while (currentDate.get(Calendar.DAY_OF_WEEK) != Calendar.SATURDAY) {
                                currentDate.add(Calendar.DAY_OF_MONTH, 1);
                            }
                            break;

                        case 2:
                            while (currentDate.get(Calendar.DAY_OF_WEEK) != Calendar.FRIDAY) {
                                currentDate.add(Calendar.DAY_OF_MONTH, 1);
                            }
                            break;

                        default:
                            while (currentDate.get(Calendar.DAY_OF_WEEK) != Calendar.SUNDAY) {
                                currentDate.add(Calendar.DAY_OF_MONTH, 1);
                            }
                            break;
                    }

                    currentDate.set(Calendar.HOUR_OF_DAY, 23);
                    currentDate.set(Calendar.MINUTE, 59);
                    endTime = TextFormatter.setAndGetMillis(currentDate, Calendar.SECOND, 59, Calendar.MILLISECOND, 999);

                    selectedDate = DateFormatHelper.formatDate(activity, endTime);
                    textView = rootView.findViewById(R.id.textview_charts_date_to);
                    textView.setText(selectedDate);
                }

                textView = rootView.findViewById(R.id.textview_charts_date_range);
                textView.setVisibility(View.GONE);
                break;

            case 3:
                // days
                if (textViewSelected == 0) {
                    // A day period runs from 00:00:00.000 to 23:59:59.999 of the picked date, with
                    // no week or month snapping.
                    currentDate.set(Calendar.HOUR_OF_DAY, 0);
                    currentDate.set(Calendar.MINUTE, 0);
                    startTime = TextFormatter.setAndGetMillis(currentDate, Calendar.SECOND, 0, Calendar.MILLISECOND, 0);

                    selectedDate = DateFormatHelper.formatDate(activity, startTime);
                    textView.setText(selectedDate);

                } else {
                    currentDate.set(Calendar.HOUR_OF_DAY, 23);
                    currentDate.set(Calendar.MINUTE, 59);
                    endTime = TextFormatter.setAndGetMillis(currentDate, Calendar.SECOND, 59, Calendar.MILLISECOND, 999);

                    selectedDate = DateFormatHelper.formatDate(activity, endTime);
                    textView = rootView.findViewById(R.id.textview_charts_date_to);
                    textView.setText(selectedDate);
                }

                textView = rootView.findViewById(R.id.textview_charts_date_range);
                textView.setVisibility(View.GONE);
                break;

            case 0:
                // years
                dateMillis = Math.min(dateMillis, System.currentTimeMillis());
                // Dates after now are clamped to now first, so a future pick still gives the
                // current year.
                currentDate.setTimeInMillis(dateMillis);

                if (textViewSelected == 0) {
                    currentDate.set(Calendar.MONTH, Calendar.JANUARY);
                    currentDate.set(Calendar.DAY_OF_MONTH, 1);
                    currentDate.set(Calendar.HOUR_OF_DAY, 0);
                    currentDate.set(Calendar.MINUTE, 0);
                    startTime = TextFormatter.setAndGetMillis(currentDate, Calendar.SECOND, 0, Calendar.MILLISECOND, 0);

                    selectedDate = String.format(Locale.getDefault(), "%d", currentDate.get(Calendar.YEAR));
                    textView.setText(selectedDate);

                } else {
                    currentDate.set(Calendar.MONTH, Calendar.DECEMBER);
                    // December's actual maximum is 31, so the end is 23:59:59.999 on the last day
                    // of the year.
                    currentDate.set(Calendar.DAY_OF_MONTH, currentDate.getActualMaximum(Calendar.DAY_OF_MONTH));
                    currentDate.set(Calendar.HOUR_OF_DAY, 23);
                    currentDate.set(Calendar.MINUTE, 59);
                    endTime = TextFormatter.setAndGetMillis(currentDate, Calendar.SECOND, 59, Calendar.MILLISECOND, 999);

                    // The field shows only the year number, formatted with the default locale.
                    selectedDate = String.format(Locale.getDefault(), "%d", currentDate.get(Calendar.YEAR));
                    textView = rootView.findViewById(R.id.textview_charts_date_to);
                    textView.setText(selectedDate);
                }

                textView = rootView.findViewById(R.id.textview_charts_date_range);
                textView.setVisibility(View.GONE);
                break;
        }
    }

    /**
     * Shows one chart from the values in its arguments, themed by the outer class's static
     * pageThemeColor.
     */
    public static class ChartShowFragment extends Fragment {
        public AppCompatActivity activity;
        public View rootView;

        /**
         * Picks the title from the account and category strings. Both empty gives the time label,
         * and no account gives the category alone. Several ":-:"-joined accounts give the ",
         * "-joined names with AppUtils2.cachedVersion in parentheses. One account gives its name
         * with its currency.
         */
        public static void setChartTitle(Context context, View rootView, String account, String category) {
            TextView txtView = rootView.findViewById(R.id.textview_chart_show_title);

            if (TextUtils.isEmpty(account) && TextUtils.isEmpty(category)) {
                txtView.setText(context.getString(R.string.time));

            } else if (TextUtils.isEmpty(account)) {
                txtView.setText(category);

            } else {
                // With several accounts and a category, the category goes on a new line after the
                // closing parenthesis.
                if (account.contains(":-:")) {
                    if (TextUtils.isEmpty(category)) {
                        TextFormatter.setFormattedText(account.replace(":-:", ", "), " (", AppUtils2.cachedVersion, ")", txtView);

                    } else {
                        String chartTitle = StringUtils.join5(account.replace(":-:", ", "), " (", AppUtils2.cachedVersion, ")\n", category);
                        txtView.setText(chartTitle);
                    }

                } else {
                    // A single account needs its currency string from the database, which is
                    // closed right after the lookup.
                    BudgetDatabase database = BundleUtils.openDatabase(context);
                    String currency = database.getCurrency(account);
                    database.close();

                    // Spaces are removed and the part before the first "-" is kept. For example,
                    // "AB - CD" becomes "AB-CD" and then "AB"; a string without "-" is used whole.
                    currency = currency.replaceAll(" ", "");
                    String[] currencySplit = currency.split("-");

                    if (TextUtils.isEmpty(category)) {
                        String chartTitle = new StringBuilder(account).append(" (").append(currencySplit[0]).append(")").toString();
                        txtView.setText(chartTitle);

                    } else {
                        // With a category, the title reads "account (currency) - category" on one
                        // line.
                        String chartTitle = StringUtils.join5(account, " (", currencySplit[0], ") - ", category);
                        txtView.setText(chartTitle);
                    }
                }
            }
        }

        @Override
        public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
            // Relies on the static pageThemeColor loaded by the outer fragment's onCreateView. If
            // that never ran in this process, the field is 0.
            activity = (AppCompatActivity) getActivity();

            return ThemeHelper.inflateThemed(
                    activity,
                    R.layout.fragment_charts_time_show_chart,
                    inflater,
                    container,
                    pageThemeColor
            );
        }

        @Override
        public final void onPause() {
            super.onPause();
            AppCompatActivity localActivity = activity;

            // Shows the ad only for non-pro users, when more than ten minutes (600,000 ms) have
            // passed since the last one and an ad object exists. The timestamp changes only when
            // an ad is actually shown.
            if (!AppFlags.isPro && ChartsTimeFragment.lastInterstitialTime < System.currentTimeMillis() - 1000L * 60 * 10) {
                InterstitialAd ad = ChartsTimeFragment.interstitialAd;

                if (ad != null) {
                    ad.show(localActivity);

                    Analytics.logScreen(localActivity, "Interstitial Ad", "Activity Interstitial Ad");
                    ChartsTimeFragment.lastInterstitialTime = System.currentTimeMillis();
                }
            }
        }

        @Override
        public final void onViewCreated(View view, Bundle savedInstanceState) {
            rootView = view;
            // Turns the drawer indicator off; the outer fragment's onViewCreated turns it back on.
            MainActivity.drawerController.setDrawerIndicatorEnabled(false);

            Toolbar toolbar = activity.findViewById(R.id.toolbar);
            ThemeHelper helper = new ThemeHelper(activity, 1);
            helper.styleToolbar(toolbar, pageThemeColor, 0);

            View containerView = rootView.findViewById(R.id.cardview_charts_show_container);
            ErrorReporter.prepareView(containerView);

            // These argument keys differ from the outer fragment's saved-state keys: here
            // VARIABLE_2 is the period, and VARIABLE_3 and VARIABLE_4 are the start and end
            // millis. Type and period default to 2, and the range defaults to 0.
            int type = requireArguments().getInt("com.valrotor.easybudget.EXTRA_TYPE", 2);
            int period = requireArguments().getInt("com.valrotor.easybudget.VARIABLE_2", 2);
            String account = requireArguments().getString("com.valrotor.easybudget.ACCOUNT", null);
            long startTime = requireArguments().getLong("com.valrotor.easybudget.VARIABLE_3", 0);
            long endTime = requireArguments().getLong("com.valrotor.easybudget.VARIABLE_4", 0);

            // Types below 3 load with a category and an income flag read from VARIABLE_5. Any
            // other type goes to ChartTotalsTask, with its income flag from VARIABLE_1 and no
            // category.
            if (type < 3) {
                String categoryJson = requireArguments().getString("com.valrotor.easybudget.CATEGORY", null);
                boolean isIncome = requireArguments().getBoolean("com.valrotor.easybudget.VARIABLE_5", false);

                ChartDataLoader dataLoader;
                dataLoader = new ChartDataLoader(this, activity, type, period, account, categoryJson, isIncome, startTime, endTime);

                // A 100 by 100 pixel indeterminate progress bar is added to the chart container
                // before the load is queued, so something shows while the executor works.
                ProgressBar progressBar = new ProgressBar(dataLoader.context, null, android.R.attr.progressBarStyleLarge);
                progressBar.setIndeterminate(true);

                LinearLayout.LayoutParams progressParams = new LinearLayout.LayoutParams(100, 100);
                LinearLayout chartContainerView = rootView.findViewById(R.id.linearlayout_charts_container);
                chartContainerView.addView(progressBar, progressParams);

                // The loader runs on AppContext.executor rather than the main thread. The title is
                // set right after queuing, whenever the load finishes.
                AppContext.executor.execute(new TaskRunnable2(dataLoader, new ChartRunnable2(dataLoader, 28), null, 28));
                // The same categoryJson string becomes the category part of the title.
                ChartShowFragment.setChartTitle(activity, rootView, account, categoryJson);

            } else {
                boolean isIncome = requireArguments().getBoolean("com.valrotor.easybudget.VARIABLE_1", false);
                ChartTotalsTask totalsTask = new ChartTotalsTask(this, activity, period, account, startTime, endTime, isIncome);

                ProgressBar progressBar = new ProgressBar(totalsTask.context, null, android.R.attr.progressBarStyleLarge);
                progressBar.setIndeterminate(true);

                LinearLayout.LayoutParams progressParams = new LinearLayout.LayoutParams(100, 100);
                LinearLayout lineChartView = rootView.findViewById(R.id.linearlayout_charts_container);
                lineChartView.addView(progressBar, progressParams);

                AppContext.executor.execute(new TaskRunnable2(totalsTask, new ChartRunnable2(totalsTask, 29), null, 28));
                // Totals charts pass a null category, so the title shows only the account part or,
                // with no account, the time label.
                ChartShowFragment.setChartTitle(activity, rootView, account, null);
            }
        }
    }
}
