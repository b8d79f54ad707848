/*
 * Builds the future-charts settings screen and opens the chart view. It restores the last period,
 * number of periods, account and include-chip choices from shared preferences. Account and
 * category picks are made in list fragments and come back through onValueChanged. The show button
 * saves every choice and opens FutureChartsShowFragment with them as arguments, gated by
 * checkTrialStatus, which returns 3 for premium, 2 for an active trial, 1 for a trial not yet
 * started and 0 for an expired one. The nested fragment reads the arguments back, builds a title,
 * shows loading spinners and hands a BudgetChartTask to the shared executor, using the static
 * themeColor the settings fragment last loaded.
 */
package com.valrotor.easybudget;

import androidx.lifecycle.Lifecycle;
import androidx.fragment.app.Fragment;
import androidx.appcompat.app.AppCompatActivity;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.os.Bundle;
import android.os.SystemClock;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;

import com.google.android.material.chip.Chip;
import com.google.android.material.chip.ChipGroup;
import com.google.android.material.switchmaterial.SwitchMaterial;

import java.util.List;
import java.util.concurrent.ThreadPoolExecutor;

import unnamed.AppUtils;
import unnamed.AppUtils2;
import unnamed.AppFlags;
import unnamed.Analytics;
import unnamed.BudgetDatabase;
import unnamed.BundleUtils;
import unnamed.ChipCheckListener;
import unnamed.ClickDispatcher2;
import unnamed.ClickHandler;
import unnamed.ConfirmationFragment;
import unnamed.ErrorReporter;
import unnamed.FutureChartsClickListener;
import unnamed.ItemListFragment;
import unnamed.JsonUtils;
import unnamed.StringUtils;
import unnamed.SwitchCheckListener;
import unnamed.SpinnerSelectionListener2;
import unnamed.TaskRunnable2;
import unnamed.TextFormatter;
import unnamed.FutureChartsMenuProvider;
import unnamed.ThemeHelper;
import unnamed.ToggleVisibilityListener;
import unnamed.ViewUpdateDispatcher;

/**
 * Implements unnamed.ValueCallback so picks made in the list fragments it opens return through
 * onValueChanged; every view lookup goes through rootView, which stays null until onViewCreated
 * runs.
 */
public class FutureChartsFragment extends Fragment implements unnamed.ValueCallback {

    /**
     * Static so FutureChartsShowFragment can read themeColor; textColor and backgroundColor are
     * resolved from the themed context in onViewCreated and overwritten each time it runs.
     */
    public static int themeColor, backgroundColor, textColor;
    /**
     * Shared debounce stamp: openCategoryChooser ignores presses within 400 ms of it and
     * saveAndShowCharts within 300 ms, and each accepted press from either method resets it.
     */
    public long lastClickTime = 0L;

    public View rootView;
    public AppCompatActivity activity;

    /**
     * Reads the charts theme colour (default 3) into the static field before inflating, so the
     * layout, onViewCreated and the show fragment all use the same value.
     */
    @Override
    public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        activity = (AppCompatActivity) getActivity();
        SharedPreferences appPrefs = AppContext.appPrefs.getSharedPreferences(activity);
        themeColor = appPrefs.getInt("charts_page_theme_color", 3);
        return ThemeHelper.inflateThemed(activity, R.layout.fragment_charts_future, inflater, container, themeColor);
    }

    @Override
    public final void onResume(){
        super.onResume();
        // Logs the screen on every resume, not only when the fragment is first created.
        Analytics.logScreen(activity, "Charts Future", "Fragment Charts Future");
    }

    @Override
    public final void onViewCreated(View view, Bundle savedInstanceState) {
        rootView = view;
        final int color = themeColor;

        //Drawers locking:
        MainActivity.drawerController.setDrawerIndicatorEnabled(true);
        //Toolbar:
        Toolbar toolbar = activity.findViewById(R.id.toolbar);
        toolbar.setTitle(activity.getString(R.string.charts));
        new ThemeHelper(activity, 1).styleToolbar(toolbar, color, 0);

        // The menu provider is bound to the view lifecycle owner, so it is active while the view
        // is at least STARTED and is removed with the view; each onViewCreated creates a new one.
        FutureChartsMenuProvider observer = new FutureChartsMenuProvider(color, 2, this);
        requireActivity().addMenuProvider(observer, getViewLifecycleOwner(), Lifecycle.State.STARTED);

        // On a landscape tablet only the chart card container is passed to
        // ErrorReporter.prepareView; in every other case the whole root view is.
        if (AppContext.isTablet(activity) && activity.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE){
            ErrorReporter.prepareView(rootView.findViewById(R.id.cardview_chart_time_future_container));

            //On tablet cardviewChart gets full height
            if (activity.getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT || activity.isInMultiWindowMode()){
                // Zero width with weight 12 lets the LinearLayout share width by weight while the
                // card fills the height; the top and bottom margins are 6 and 10 times
                // AppUtils.adsConsentCountM.
                LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                        0 , ViewGroup.LayoutParams.MATCH_PARENT, 12.0F);
                int baseMargin = AppUtils.adsConsentCountM;
                params.topMargin = baseMargin * 6;
                params.bottomMargin = baseMargin * 10;
                View cardviewChartLabelPeriods = rootView.findViewById(R.id.cardview_chart_time_container);
                cardviewChartLabelPeriods.setLayoutParams(params);
            }
        } else {
            ErrorReporter.prepareView(rootView);
        }

        //Resolve theme colors:
        TypedValue value = new TypedValue();
        // Attributes are resolved against a context themed with the chosen colour, so textColor
        // and backgroundColor follow the charts theme rather than the activity's own theme.
        Context themedContext = ThemeHelper.createThemedContext(activity, themeColor);
        Resources.Theme currentTheme = themedContext.getTheme();
        currentTheme.resolveAttribute(android.R.attr.textColorPrimary, value, true);
        textColor = value.data;
        currentTheme.resolveAttribute(R.attr.backgroundColorNormal, value, true);
        backgroundColor = value.data;

        //Title:
        TextView textviewChartLabelPeriodsTitle = rootView.findViewById(R.id.textview_charts_future_title);
        TextFormatter.setFormattedText(activity.getString(R.string.time), " (",
                activity.getString(R.string.future), ")", textviewChartLabelPeriodsTitle);

        //Number of periods:
        TextView textviewChartFutureNumberOfDaysLabel = rootView.findViewById(R.id.textview_charts_future_number_of_periods);
        TextFormatter.setFormattedText(activity.getString(R.string.number_of_periods), ":", textviewChartFutureNumberOfDaysLabel);

        //Include transactions
        TextView textviewChartFutureIncludeTransactions = rootView.findViewById(R.id.textview_charts_future_include);
        TextFormatter.setFormattedText(activity.getString(R.string.include_transactions), ":", textviewChartFutureIncludeTransactions);

        //init Period
        SharedPreferences prefs = AppContext.appPrefs.getSharedPreferences(activity);
        // Spinner positions are tied to this array: 0 is days and 1 is months, which
        // saveAndShowCharts and setupNumberOfPeriods rely on.
        String[] periodsArray = new String[]{activity.getResources().getString(R.string.days), activity.getResources().getString(R.string.months)};
        ArrayAdapter<String> spinnerFutureArrayAdapter = new ArrayAdapter<>(activity, android.R.layout.simple_spinner_item, periodsArray);
        spinnerFutureArrayAdapter.setDropDownViewResource(R.layout.item_spinner_textview);
        Spinner spinnerFuturePeriod = rootView.findViewById(R.id.spinner_charts_future_period);
        spinnerFuturePeriod.setAdapter(spinnerFutureArrayAdapter);
        // Restores the last used period position, 0 (days) by default; the number-of-periods
        // spinner is then built to match it.
        int lastUsedPeriod = prefs.getInt("charts_future_last_used_period", 0);
        spinnerFuturePeriod.setSelection(lastUsedPeriod, false);
        spinnerFuturePeriod.setOnItemSelectedListener(new SpinnerSelectionListener2(this, prefs, 0));
        //init Number of Periods
        setupNumberOfPeriods(lastUsedPeriod, prefs);

        // Counts accounts plus credit cards (passing false) to decide whether the account chooser
        // row is shown; the same instance is reopened further down for the active-card count.
        BudgetDatabase budgetDatabase = new BudgetDatabase(activity);
        budgetDatabase.openWritableDatabase();
        int activatedAccounts = budgetDatabase.countAccounts(false) + budgetDatabase.countCreditCards(false);
        budgetDatabase.close();

        // The stored value is empty for all accounts, or names joined by ":-:". The label reads
        // "Accounts:" when it holds more than one, so "Cash:-:Bank" gives "Accounts:" with the
        // text "Cash, Bank".
        if (activatedAccounts > 1) {
            String storedAccount = prefs.getString("pref_future_accounts_selected", "");
            if (storedAccount.contains(":-:")){
                TextView accountChooserTitle = rootView.findViewById(R.id.textview_charts_account_text);
                TextFormatter.setFormattedText(activity.getString(R.string.accounts), ":", accountChooserTitle);
            } else {
                TextView accountChooserTitle = rootView.findViewById(R.id.textview_charts_account_text);
                TextFormatter.setFormattedText(activity.getString(R.string.account), ":", accountChooserTitle);
            }

            //Choose Account:
            TextView textviewAccountsSelect = rootView.findViewById(R.id.textview_charts_account_chooser);
            // The tag keeps the raw stored form, or the all-accounts text, because
            // saveAndShowCharts saves the tag and not the displayed text.
            if (TextUtils.isEmpty(storedAccount)) {
                textviewAccountsSelect.setText(activity.getString(R.string.all_accounts));
                textviewAccountsSelect.setTag(activity.getString(R.string.all_accounts));
            } else {
                String storedAccountString = storedAccount.replace(":-:", ", ");
                textviewAccountsSelect.setText(storedAccountString);
                textviewAccountsSelect.setTag(storedAccount);
            }
            // Click code 16 goes to ClickDispatcher2 together with the chooser view itself.
            textviewAccountsSelect.setOnClickListener(new ClickDispatcher2(16, this, textviewAccountsSelect));
        } else {
            // With one account or fewer the row is hidden, but the tag is still set, because
            // saveAndShowCharts calls getTag().toString() on this view.
            TextView accountChooserTitle = rootView.findViewById(R.id.textview_charts_account_chooser);
            accountChooserTitle.setText(activity.getString(R.string.all_accounts));
            accountChooserTitle.setTag(activity.getString(R.string.all_accounts));
            ViewGroup accountsRowView = (ViewGroup) accountChooserTitle.getParent();
            accountsRowView.setVisibility(View.GONE);
        }

        TextView categoryChooserTitle = rootView.findViewById(R.id.textview_charts_category_text);
        TextFormatter.setFormattedText(activity.getString(R.string.categories), ":", categoryChooserTitle);

        TextView textviewCategorySelect = rootView.findViewById(R.id.textview_charts_category_chooser);
        // The category always starts as all categories. Unlike the account it is not restored from
        // preferences, and it carries no R.id.type tag until a pick arrives.
        textviewCategorySelect.setText(activity.getString(R.string.all_categories));
        textviewCategorySelect.setOnClickListener(new FutureChartsClickListener(this, 3));

        ChipGroup chipgroupChartsFutureInclude = rootView.findViewById(R.id.chipgroup_charts_future_include);
        Chip chipChartsFutureIncludeFuture = chipgroupChartsFutureInclude.findViewById(R.id.chip_charts_future_include_future);
        Chip chipChartsFutureIncludeScheduled = chipgroupChartsFutureInclude.findViewById(R.id.chip_charts_future_include_scheduled);
        Chip chipChartsFutureIncludeDebts = chipgroupChartsFutureInclude.findViewById(R.id.chip_charts_future_include_debts);
        Chip chipChartsFutureIncludeCardPayments = chipgroupChartsFutureInclude.findViewById(R.id.chip_charts_future_include_card_payments);

        String textDebt, textCredit;
        textDebt = activity.getString(R.string.debts);
        textCredit = activity.getString(R.string.credits);
        // The chip label joins the debts and credits strings with "/".
        String textChipChartsFutureIncludeDebt = textDebt + "/" + textCredit;
        chipChartsFutureIncludeDebts.setText(textChipChartsFutureIncludeDebt);

        // Each include chip starts from its saved preference, defaulting to checked.
        boolean includeFuture = prefs.getBoolean("pref_charts_future_include_future", true);
        chipChartsFutureIncludeFuture.setChecked(includeFuture);
        boolean includeScheduled = prefs.getBoolean("pref_charts_future_include_scheduled", true);
        chipChartsFutureIncludeScheduled.setChecked(includeScheduled);
        boolean includeDebtAndCredits = prefs.getBoolean("pref_charts_future_include_debts", true);
        chipChartsFutureIncludeDebts.setChecked(includeDebtAndCredits);
        boolean includeCardPayments = prefs.getBoolean("pref_charts_future_include_card_payments", true);
        chipChartsFutureIncludeCardPayments.setChecked(includeCardPayments);

        // Counts only active credit cards (passing true), which decides whether the card-payments
        // chip and its options appear.
        final int cardsActivated;
        budgetDatabase.openWritableDatabase();
        cardsActivated = budgetDatabase.countCreditCards(true);
        budgetDatabase.close();

        // With active cards, the card-payments chip and the card-transactions switch each get a
        // listener holding the other view. The extra options container starts hidden until its
        // button toggles it.
        if (cardsActivated > 0) {
            SwitchMaterial switchChartsFutureCardTransactions = rootView.findViewById(R.id.switch_charts_future_card_transactions_in_payments);
            chipChartsFutureIncludeCardPayments.setOnCheckedChangeListener(new SwitchCheckListener(switchChartsFutureCardTransactions, 0));
            boolean checked = prefs.getBoolean("pref_charts_future_card_transactions_in_payments", true);
            switchChartsFutureCardTransactions.setChecked(checked);
            switchChartsFutureCardTransactions.setOnCheckedChangeListener(new ChipCheckListener(chipChartsFutureIncludeCardPayments, 1));

            View container = rootView.findViewById(R.id.linearlayout_charts_future_other_options_container);
            container.setVisibility(View.GONE);
            View button = rootView.findViewById(R.id.linearlayout_charts_future_other_options_button);
            button.setOnClickListener(new ToggleVisibilityListener(container, 0));
        } else {
            // Without active cards the card-payments chip is unchecked as well as hidden, so
            // saveAndShowCharts never counts it as included.
            chipChartsFutureIncludeCardPayments.setChecked(false);
            chipChartsFutureIncludeCardPayments.setVisibility(View.GONE);
            rootView.findViewById(R.id.linearlayout_charts_future_other_options_button).setVisibility(View.GONE);
            rootView.findViewById(R.id.linearlayout_charts_future_other_options_container).setVisibility(View.GONE);
        }

        // In AppContext.isTrialMode the show button gets click code 0, and the trial status check
        // and chart picker are skipped.
        if (AppContext.isTrialMode) {
            View buttonShowCharts = rootView.findViewById(R.id.button_chart_display_selected_chart);
            buttonShowCharts.setOnClickListener(new FutureChartsClickListener(this, 0));
            return;
        }

        // Passing false only reads the trial state; nothing is written and no trial starts here.
        boolean trialVersionRequest = false;
        int status = checkTrialStatus(trialVersionRequest);
        // Premium (3) or an active trial (2) binds click code 1 and leaves the settings screen in
        // place.
        if (status >= 2) {
            View buttonShowCharts = rootView.findViewById(R.id.button_chart_display_selected_chart);
            buttonShowCharts.setOnClickListener(new FutureChartsClickListener(this, 1));
            return;
        }

        // Expired (0) or not-yet-started (1) opens the confirmation fragment at once, flagged to
        // start a trial only for status 1.
        openChartPicker(status == 1);

        View buttonShowCharts = rootView.findViewById(R.id.button_chart_display_selected_chart);
        // The click code is 4 for an expired trial and 5 for one that is ready to start.
        buttonShowCharts.setOnClickListener(new FutureChartsClickListener(this, 4 + status));
    }

    /**
     * Returns 3 for premium, 2 while a trial started less than one hour (3,600,000 ms) ago, 1 when
     * no trial has been used, and 0 otherwise. The date preference defaults to 700000, so the
     * inner checks run only when the stored value is at least that; a saved start time from
     * currentTimeMillis is. Example: a trial saved at time T reads as active until now passes T +
     * 3,600,000, then as 0.
     */
    public final int checkTrialStatus(final boolean trialVersionRequest){
        if (AppFlags.isPremium) {
            return 3; //Premium
        }
        SharedPreferences prefs = AppContext.appPrefs.getSharedPreferences(activity);
        boolean trialStartedAlready = prefs.getBoolean("future_charts_trial_used", false);
        long trialDate = prefs.getLong("future_charts_trial_date", 700000L);
        if (trialDate >= 700000L) {
            if (!trialStartedAlready) {
                //Activate Trial
                if (trialVersionRequest) {
                    // We are requesting trial mode directly
                    SharedPreferences.Editor editor = AppContext.appPrefs.getSharedPreferences(activity).edit();
                    // With trialVersionRequest the trial starts now: the used flag and start time
                    // are saved, the show button is rebound with click code 2, and this call still
                    // returns 1.
                    editor.putBoolean("future_charts_trial_used", true);
                    editor.putLong("future_charts_trial_date", System.currentTimeMillis());
                    editor.apply();

                    View buttonShowCharts = rootView.findViewById(R.id.button_chart_display_selected_chart);
                    buttonShowCharts.setOnClickListener(new FutureChartsClickListener(this, 2));
                }
                return 1; //Ready to start trial
            } else if (trialDate > System.currentTimeMillis() - 3600000L){
                //TRIAL ACTIVE
                return 2; //Trial Active
            }
        }
        // Reached when the trial was used and its hour has passed, or when the stored date is
        // below 700000.
        return 0; //Expired
    }

    /**
     * Opens ConfirmationFragment through MainActivity.showFragment with code 5. The EXTRA_TYPE
     * value 1 is added only when startTrial is true, so a picker opened for an expired trial
     * carries no such key.
     */
    public final void openChartPicker(final boolean startTrial) {
        Fragment fragment = new ConfirmationFragment();
        Bundle args = BundleUtils.createBundle("com.valrotor.easybudget.VARIABLE_1", 100,
                0, "com.valrotor.easybudget.VARIABLE_2");
        args.putInt("com.valrotor.easybudget.VARIABLE_3", 2);
        args.putBoolean("com.valrotor.easybudget.VARIABLE_4", false);
        args.putInt("com.valrotor.easybudget.VARIABLE_5", 6);
        if (startTrial) {
            args.putInt("com.valrotor.easybudget.EXTRA_TYPE", 1);
        }
        fragment.setArguments(args);
        MainActivity.showFragment(activity, 5, fragment, null, true, null, false);
    }

    public final void openCategoryChooser(final boolean creditCategory) {
        // Presses within 400 ms of the last accepted press are dropped.
        if (SystemClock.elapsedRealtime() - lastClickTime < 400L) return;
        lastClickTime = SystemClock.elapsedRealtime();

        // The list mode is 11 for credit categories and 2 otherwise.
        int listMode = creditCategory ? 11 : 2;
        final TextView buttonCategory = rootView.findViewById(R.id.textview_charts_category_chooser);
        // The R.id.type tag is set only by setCategorySelection; a missing tag counts as not
        // credit.
        boolean currentIsCredit = (buttonCategory.getTag(R.id.type) != null && (boolean) buttonCategory.getTag(R.id.type));
        // The current category is preselected only when its credit flag matches the requested list
        // and its text is not all categories. For example, text "Food" tagged false with
        // creditCategory true passes null.
        boolean showCurrentSelectedCategory = currentIsCredit == creditCategory;
        String currentCategory = null;
        if (showCurrentSelectedCategory) {
            String currentButtonText = buttonCategory.getText().toString();
            if (!activity.getString(R.string.all_categories).equals(currentButtonText)) {
                currentCategory = currentButtonText;
            }
        }

        //Open the category list, passing the current selected category:
        Fragment fragment = new ItemListFragment();
        Bundle args = BundleUtils.createBundle("com.valrotor.easybudget.VARIABLE_1", listMode,
                6, "com.valrotor.easybudget.VARIABLE_2");
        args.putInt("com.valrotor.easybudget.VARIABLE_4", 1);
        args.putString("com.valrotor.easybudget.VARIABLE_5", currentCategory);
        fragment.setArguments(args);
        // Shown with code 6 under the tag "f_lists".
        MainActivity.showFragment(activity, 6, fragment, "f_lists", true, null, false);
    }

    /**
     * Rebuilds the number-of-periods spinner for the given period (0 for days, anything else for
     * months) and restores the last saved count for that period from its own preference key.
     */
    public final void setupNumberOfPeriods(int periodSelection, SharedPreferences prefs) {
        String[] numberOfDaysArray;
        // Day choices run from 7 to 60 and month choices from 3 to 24, as strings that
        // saveAndShowCharts parses back to ints.
        if (periodSelection == 0) {
            numberOfDaysArray = new String[]{"7", "14", "21", "28", "30", "60"};
        } else {
            numberOfDaysArray = new String[]{"3", "6", "9", "12", "24"};
        }
        ArrayAdapter<String> historyArrayAdapter = new ArrayAdapter<String>(activity, android.R.layout.simple_spinner_item, numberOfDaysArray);
        historyArrayAdapter.setDropDownViewResource(R.layout.item_spinner_textview);
        Spinner spinnerStatsHistory = rootView.findViewById(R.id.spinner_charts_future_number_of_periods);
        spinnerStatsHistory.setAdapter(historyArrayAdapter);

        int defaultHistoryNumber;
        if (periodSelection == 0) {
            defaultHistoryNumber = prefs.getInt("charts_future_last_number_of_periods_days", 30);
            //init Number of Days from last chosen
            int position = java.util.Arrays.asList(numberOfDaysArray).indexOf(Integer.toString(defaultHistoryNumber));
            // A saved count not in the list gives indexOf -1 and falls back to position 4, which
            // is "30", the default; a stored 45 would show 30.
            if (position < 0 || position > numberOfDaysArray.length) {
                position = 4;
            }
            spinnerStatsHistory.setSelection(position, false);
        } else {
            defaultHistoryNumber = prefs.getInt("charts_future_last_number_of_periods_months", 6);
            //init Number of Months from last chosen
            int position = java.util.Arrays.asList(numberOfDaysArray).indexOf(Integer.toString(defaultHistoryNumber));
            // The months fallback is position 1, which is "6", the same as the default value.
            if (position < 0 || position > numberOfDaysArray.length) {
                position = 1;
            }
            spinnerStatsHistory.setSelection(position, false);
        }
    }

    /**
     * Saves the chosen settings to preferences and opens FutureChartsShowFragment with them,
     * provided the trial check allows it and at least one include chip is checked.
     */
    public final void saveAndShowCharts() {
        // Presses within 300 ms of the last accepted press are dropped.
        if (SystemClock.elapsedRealtime() - lastClickTime < 300L) return;
        lastClickTime = SystemClock.elapsedRealtime();

        // Passing true starts a trial if none has been used, so status 1 continues into the chart.
        // Only an expired trial (0) stops here, before anything is saved.
        boolean trialVersionRequest = true;
        int status = checkTrialStatus(trialVersionRequest);
        if (status == 0) {
            return;
        }

        SharedPreferences.Editor editor = AppContext.appPrefs.getSharedPreferences(activity).edit();

        Spinner spinnerFuturePeriod = rootView.findViewById(R.id.spinner_charts_future_period);
        editor.putInt("charts_future_last_used_period", spinnerFuturePeriod.getSelectedItemPosition());

        // Position 0 (days) maps to period 0 and any other position to 2; the show fragment
        // receives this value, not the spinner position.
        int period = 0;
        if (spinnerFuturePeriod.getSelectedItemPosition() != 0) {
            period = 2;
        }
        Spinner spinnerFutureNumberPeriods = rootView.findViewById(R.id.spinner_charts_future_number_of_periods);
        // A missing selection falls back to 7. The entries are numeric strings, so parseInt reads
        // "14" as 14.
        int numberOfPeriods = spinnerFutureNumberPeriods.getSelectedItem() != null ?
                Integer.parseInt((String) spinnerFutureNumberPeriods.getSelectedItem()) : 7;
        // The count is saved under the key for the current period, which setupNumberOfPeriods
        // reads back.
        String key;
        if (period == 0) {
            key = "charts_future_last_number_of_periods_days";
        } else {
            key = "charts_future_last_number_of_periods_months";
        }
        editor.putInt(key, numberOfPeriods);

        TextView textviewChartAccountsChooser = rootView.findViewById(R.id.textview_charts_account_chooser);
        // The tag holds either the all-accounts text, saved as "" and passed on as null, or the
        // ":-:" joined names, which are saved and passed unchanged.
        String account = textviewChartAccountsChooser.getTag().toString();
        if (activity.getString(R.string.all_accounts).equals(account)) {
            editor.putString("pref_future_accounts_selected", "");
            account = null;
        } else {
            editor.putString("pref_future_accounts_selected", account);
        }

        TextView textviewChartChooseCategory = rootView.findViewById(R.id.textview_charts_category_chooser);
        String category = textviewChartChooseCategory.getText().toString();
        boolean isCredit = false;
        // All categories becomes a null category with isCredit false; otherwise the R.id.type tag
        // set by setCategorySelection supplies the credit flag.
        if (activity.getString(R.string.all_categories).equals(category)) {
            category = null;
        } else {
            isCredit = (textviewChartChooseCategory.getTag(R.id.type) != null && (boolean) textviewChartChooseCategory.getTag(R.id.type));
        }

        ChipGroup chipgroupChartsFutureInclude = rootView.findViewById(R.id.chipgroup_charts_future_include);
        // Only chips checked in the group count; chips hidden by setCategorySelection or
        // onViewCreated were unchecked when they were hidden.
        List<Integer> chipsChecked = chipgroupChartsFutureInclude.getCheckedChipIds();

        boolean includeFuture = chipsChecked.contains(R.id.chip_charts_future_include_future);
        editor.putBoolean("pref_charts_future_include_future", includeFuture);
        boolean includeScheduled = chipsChecked.contains(R.id.chip_charts_future_include_scheduled);
        editor.putBoolean("pref_charts_future_include_scheduled", includeScheduled);
        boolean includeDebtAndCredits = chipsChecked.contains(R.id.chip_charts_future_include_debts);
        editor.putBoolean("pref_charts_future_include_debts", includeDebtAndCredits);
        boolean includeCardPayments = chipsChecked.contains(R.id.chip_charts_future_include_card_payments);
        editor.putBoolean("pref_charts_future_include_card_payments", includeCardPayments);
        // At least one chip must be included to proceed. The editor is applied only on this path,
        // so a press with nothing included saves none of the choices.
        if (includeFuture || includeScheduled || includeDebtAndCredits || includeCardPayments) {
            SwitchMaterial switchChartsFutureCardTransactions = rootView.findViewById(R.id.switch_charts_future_card_transactions_in_payments);
            boolean cardTransactions = switchChartsFutureCardTransactions.isChecked();
            editor.putBoolean("pref_charts_future_card_transactions_in_payments", cardTransactions);
            editor.apply();

            Fragment fragment = new FutureChartsFragment.FutureChartsShowFragment();
            Bundle args = BundleUtils.createBundle("com.valrotor.easybudget.VARIABLE_1", period,
                    numberOfPeriods, "com.valrotor.easybudget.VARIABLE_2");
            args.putString("com.valrotor.easybudget.ACCOUNT", account);
            // The include flags keep the order future, scheduled, debts, card payments; loadCharts
            // hands them to BudgetChartTask in this form.
            boolean[] includes = new boolean[] {includeFuture, includeScheduled, includeDebtAndCredits, includeCardPayments};
            args.putBooleanArray("com.valrotor.easybudget.VARIABLE_3", includes);
            args.putBoolean("com.valrotor.easybudget.VARIABLE_4", cardTransactions);
            args.putString("com.valrotor.easybudget.CATEGORY", category);
            args.putBoolean("com.valrotor.easybudget.VARIABLE_5", isCredit);
            fragment.setArguments(args);
            // Opened with code 7 under the tag "fragment_charts_show".
            MainActivity.showFragment(activity, 7,
                    fragment, "fragment_charts_show", true, null, false);
        } else {
            // Nothing included: check every chip again
            Chip chipChartsFutureIncludeFuture = chipgroupChartsFutureInclude.findViewById(R.id.chip_charts_future_include_future);
            Chip chipChartsFutureIncludeScheduled = chipgroupChartsFutureInclude.findViewById(R.id.chip_charts_future_include_scheduled);
            Chip chipChartsFutureIncludeDebts = chipgroupChartsFutureInclude.findViewById(R.id.chip_charts_future_include_debts);
            Chip chipChartsFutureIncludeCardPayments = chipgroupChartsFutureInclude.findViewById(R.id.chip_charts_future_include_card_payments);

            // The chart is not opened on this press; the chips are turned back on and the user has
            // to press again.
            chipChartsFutureIncludeFuture.setChecked(true);
            chipChartsFutureIncludeScheduled.setChecked(true);
            chipChartsFutureIncludeDebts.setChecked(true);
            chipChartsFutureIncludeCardPayments.setChecked(true);
        }
    }

    /**
     * 503 brings a pick of the lists opened here: the accounts (flag 12, the ":-:" joined names)
     * or the categories (one name with flag 6, or the text with its flag).
     */
    @Override
    public final void onValueChanged(int code, Object payload, int flag) {
        // Picks with another code, or those arriving before onViewCreated has set rootView, are
        // ignored.
        if (code != 503 || rootView == null) {
            return;
        }
        if (flag == 12 && payload instanceof String) {
            setAccountSelection((String) payload);
        } else if (flag == 6 && payload instanceof String) {
            setCategorySelection((String) payload, false);
        } else if (payload instanceof unnamed.DateRange) {
            setCategorySelection((String) ((unnamed.DateRange) payload).first, Boolean.TRUE.equals(((unnamed.DateRange) payload).second));
        }
    }

    /**
     * Mirrors the restore logic in onViewCreated. Empty means all accounts; otherwise the text
     * shows names separated by ", " while the tag keeps the ":-:" form that saveAndShowCharts
     * saves. For an empty selection the title is left as it was.
     */
    public final void setAccountSelection(final String accountSelection){
        TextView textviewChartAccountsChooser = rootView.findViewById(R.id.textview_charts_account_chooser);

        if (TextUtils.isEmpty(accountSelection)) {
            textviewChartAccountsChooser.setText(activity.getString(R.string.all_accounts));
            textviewChartAccountsChooser.setTag(activity.getString(R.string.all_accounts));
        } else {
            textviewChartAccountsChooser.setText(accountSelection.replace(":-:", ", "));
            textviewChartAccountsChooser.setTag(accountSelection);

            if (accountSelection.contains(":-:")) {
                TextView accountChooserTitle = rootView.findViewById(R.id.textview_charts_account_text);
                TextFormatter.setFormattedText(activity.getString(R.string.accounts), ":", accountChooserTitle);
            } else {
                TextView accountChooserTitle = rootView.findViewById(R.id.textview_charts_account_text);
                TextFormatter.setFormattedText(activity.getString(R.string.account), ":", accountChooserTitle);
            }
        }
    }

    /**
     * Shows the picked category and records its credit flag under the R.id.type tag, which
     * openCategoryChooser and saveAndShowCharts read back. The title reads "Categories:" when the
     * text contains ", " and otherwise the plain category string with no colon; any error on the
     * chooser is cleared first.
     */
    public final void setCategorySelection(final String categorySelection, boolean isCredit){
        TextView textviewChartChooseCategory = rootView.findViewById(R.id.textview_charts_category_chooser);
        textviewChartChooseCategory.setError(null);
        textviewChartChooseCategory.setText(categorySelection);
        textviewChartChooseCategory.setTag(R.id.type, isCredit);

        if (categorySelection.contains(", ")) {
            TextView categoryChooserTitle = rootView.findViewById(R.id.textview_charts_category_text);
            TextFormatter.setFormattedText(activity.getString(R.string.categories), ":", categoryChooserTitle);
        } else {
            TextView categoryChooserTitle = rootView.findViewById(R.id.textview_charts_category_text);
            categoryChooserTitle.setText(activity.getString(R.string.category));
        }

        // A specific category hides and unchecks the debts and card payments chips. "All
        // categories" shows them again (card payments only with active cards) but leaves them
        // unchecked.
        if (!activity.getString(R.string.all_categories).equals(categorySelection)) {
            Chip chipChartsFutureIncludeDebts = rootView.findViewById(R.id.chip_charts_future_include_debts);
            chipChartsFutureIncludeDebts.setChecked(false);
            chipChartsFutureIncludeDebts.setVisibility(View.GONE);
            Chip chipChartsFutureIncludeCardPayments = rootView.findViewById(R.id.chip_charts_future_include_card_payments);
            chipChartsFutureIncludeCardPayments.setChecked(false);
            chipChartsFutureIncludeCardPayments.setVisibility(View.GONE);

        } else {
            rootView.findViewById(R.id.chip_charts_future_include_debts).setVisibility(View.VISIBLE);
            // Card payments becomes visible again only if at least one card is active, checked by
            // a fresh database query, matching the rule in onViewCreated.
            BudgetDatabase budgetDatabase = new BudgetDatabase(activity);
            budgetDatabase.openWritableDatabase();
            boolean hasCards = budgetDatabase.countCreditCards(true) > 0;
            budgetDatabase.close();
            if (hasCards) {
                rootView.findViewById(R.id.chip_charts_future_include_card_payments).setVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * Shows the charts for the choices passed in its requireArguments(). Its theme comes from the static
     * FutureChartsFragment.themeColor, so it uses the value set by the last
     * FutureChartsFragment.onCreateView.
     */
    public static class FutureChartsShowFragment extends Fragment {

        /**
         * Set in onCreateView and onViewCreated; loadCharts relies on both being set before it
         * runs.
         */
        public AppCompatActivity activity;
        public View rootView;
        /**
         * Debounce stamp for loadCharts; a forced call ignores it but still resets it.
         */
        public long lastClickTime = 0L;

        @Override
        public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
            // Inflates with the static FutureChartsFragment.themeColor, so it needs no preference
            // read of its own.
            activity = (AppCompatActivity) getActivity();
            return ThemeHelper.inflateThemed(activity, R.layout.fragment_charts_future_show_charts, inflater, container,
                    FutureChartsFragment.themeColor);
        }

        @Override
        public final void onViewCreated(View view, Bundle savedInstanceState) {
            rootView = view;
            // The drawer indicator is turned off here; the settings fragment turns it back on in
            // its own onViewCreated.
            MainActivity.drawerController.setDrawerIndicatorEnabled(false);
            Toolbar toolbar = activity.findViewById(R.id.toolbar);
            new ThemeHelper(activity, 1).styleToolbar(toolbar, FutureChartsFragment.themeColor, 0);
            // Loaded with force so the first load is never skipped by the 100 ms debounce.
            loadCharts(true);
            ErrorReporter.prepareView(rootView.findViewById(R.id.linearlayout_charts_show_container));
        }

        /**
         * Each call reads its inputs from the arguments, rebuilds the title, adds three new
         * loading spinners and queues a new BudgetChartTask.
         */
        public final void loadCharts(boolean force) {
            if (!force && SystemClock.elapsedRealtime() - lastClickTime < 100L) return;
            lastClickTime = SystemClock.elapsedRealtime();

            // The defaults (period 0, 7 periods, card transactions true, null strings) apply only
            // when a key is missing; saveAndShowCharts puts every key.
            int period = requireArguments().getInt("com.valrotor.easybudget.VARIABLE_1", 0);
            int numberOfPeriods = requireArguments().getInt("com.valrotor.easybudget.VARIABLE_2", 7);
            boolean[] includes = requireArguments().getBooleanArray("com.valrotor.easybudget.VARIABLE_3");
            boolean cardTransactions = requireArguments().getBoolean("com.valrotor.easybudget.VARIABLE_4", true);
            String account = requireArguments().getString("com.valrotor.easybudget.ACCOUNT", null);
            String category = requireArguments().getString("com.valrotor.easybudget.CATEGORY", null);
            boolean isCredit = requireArguments().getBoolean("com.valrotor.easybudget.VARIABLE_5", false);

            //Title:
            TextView textviewTitle = rootView.findViewById(R.id.textview_charts_future_show_title);
            // With neither account nor category the title is "Time (Future)"; with only a category
            // it is the category itself.
            if (TextUtils.isEmpty(account) && TextUtils.isEmpty(category)) {
                TextFormatter.setFormattedText(activity.getString(R.string.time), " (",
                        activity.getString(R.string.future), ")", textviewTitle);
            } else if (TextUtils.isEmpty(account)) {
                textviewTitle.setText(category);
            } else if (account.contains(":-:")) {
                // Several accounts are shown separated by " - ", with AppUtils2.cachedVersion in
                // parentheses and the category on a new line when there is one.
                if (TextUtils.isEmpty(category)) {
                    TextFormatter.setFormattedText(account.replace(":-:", " - "), " (", AppUtils2.cachedVersion, ")", textviewTitle);
                } else {
                    textviewTitle.setText(StringUtils.join5(account.replace(":-:", " - "), " (",
                            AppUtils2.cachedVersion, ")\n", category));
                }
            } else {
                // A single account's title takes the text before the first "-" of its getCurrency
                // value once spaces are removed; "X - Y" becomes "X-Y" and gives "X".
                BudgetDatabase budgetDatabase = new BudgetDatabase(activity);
                budgetDatabase.openWritableDatabase();
                String accountInfo = budgetDatabase.getCurrency(account);
                budgetDatabase.close();
                String[] accountInfoParts = accountInfo.replaceAll(" ", "").split("-");
                if (TextUtils.isEmpty(category)) {
                    textviewTitle.setText(account + " (" + accountInfoParts[0] + ")");
                } else {
                    textviewTitle.setText(StringUtils.join5(account, " (", accountInfoParts[0], ") - ", category));
                }
            }

            // A null include array falls back to all four flags true.
            BudgetChartTask task = new BudgetChartTask(this, activity, period, numberOfPeriods, account, cardTransactions,
                    category, isCredit, includes == null ? new boolean[]{true, true, true, true} : includes);

            //Loading indicators:
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(100, 100);
            // Three indeterminate spinners, 100 by 100 pixels and created with the task's context,
            // go into the bar, total and transactions containers; each call to loadCharts adds
            // another set.
            Context context = task.context;
            ProgressBar progressBarBar = new ProgressBar(context, null, android.R.attr.progressBarStyleLarge);
            progressBarBar.setIndeterminate(true);
            LinearLayout containerBar = rootView.findViewById(R.id.linearlayout_charts_container_bar);
            containerBar.addView(progressBarBar, params);
            ProgressBar progressBarTotal = new ProgressBar(context, null, android.R.attr.progressBarStyleLarge);
            progressBarTotal.setIndeterminate(true);
            LinearLayout containerTotal = rootView.findViewById(R.id.linearlayout_charts_container_total);
            containerTotal.addView(progressBarTotal, params);
            ProgressBar progressBarList = new ProgressBar(context, null, android.R.attr.progressBarStyleLarge);
            progressBarList.setIndeterminate(true);
            LinearLayout containerList = rootView.findViewById(R.id.linearlayout_charts_container_transactions_list);
            containerList.addView(progressBarList, params);

            // Run the chart task in the background
            ThreadPoolExecutor executor = AppContext.executor;
            // The task runs on AppContext.executor inside a TaskRunnable2 with code 28, paired
            // with a ViewUpdateDispatcher built for the same task.
            ViewUpdateDispatcher dispatcher = new ViewUpdateDispatcher(task, 0);
            executor.execute(new TaskRunnable2(task, dispatcher, null, 28));
        }
    }

}
