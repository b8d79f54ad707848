/*
 * Builds the forecast settings page from saved preferences and hands each control to a listener
 * that calls back into the fragment. ForecastSettingsClickListener covers the account chooser, the
 * show button and the FAQ button, and CheckedVisibilityListener covers the two exclusion boxes.
 * Account picks return through onValueChanged. ForecastChartFragment later runs a
 * BalanceHistoryTask on the executor and draws the history and forecast when the result comes
 * back.
 */
package unnamed;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.text.TextUtils;
import android.transition.TransitionManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;

import com.github.mikephil.charting.charts.LineChart;
import com.valrotor.easybudget.AppContext;
import com.valrotor.easybudget.MainActivity;
import com.valrotor.easybudget.R;
import com.valrotor.easybudget.util.customKeyboardAndEditText.CurrencyFormattedEditText;

/**
 * Forecast settings (drawer charts child 14): forecast type, number of periods and period, the
 * accounts, and the expenses or incomes above an amount to leave out. ForecastSettingsClickListener builds the
 * forecast from them and opens ForecastChartFragment.
 */
public final class ChartsFragment extends Fragment implements ValueCallback {
    /** The charts page theme colour, which the forecast chart uses too. */
    public static int selectedChartOption;

    /**
     * The host activity and the inflated view, set in onCreateView and onViewCreated; the helper
     * methods below need rootView to be set first.
     */
    public AppCompatActivity activity;
    public Context context;
    public View rootView;
    /**
     * Time of the last accepted click, kept here for the listeners to debounce with.
     */
    public long lastClickTime;

    @Override
    public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        activity = (AppCompatActivity) requireActivity();
        context = activity;
        // Stored statically so ForecastChartFragment inflates with the same theme; 3 is used until
        // a colour is saved.
        selectedChartOption = AppContext.appPrefs.getSharedPreferences(activity).getInt("charts_page_theme_color", 3);
        return ThemeHelper.inflateThemed(activity, R.layout.fragment_charts_forecast, inflater, container, selectedChartOption);
    }

    @Override
    public final void onViewCreated(View view, Bundle savedInstanceState) {
        rootView = view;
        MainActivity.drawerController.setDrawerIndicatorEnabled(true);
        Toolbar toolbar = activity.findViewById(R.id.toolbar);
        toolbar.setTitle(activity.getString(R.string.forecasts));
        new ThemeHelper(activity, 1).styleToolbar(toolbar, selectedChartOption, 0);

        SharedPreferences prefs = AppContext.appPrefs.getSharedPreferences(activity);
        Spinner typeSpinner = view.findViewById(R.id.spinner_charts_forecast_type);
        Spinner periodSpinner = view.findViewById(R.id.spinner_charts_forecast_period);
        // Restores the last used type without animating, before the listener is attached.
        typeSpinner.setSelection(prefs.getInt("charts_forecast_last_used_type", 0), false);
        // Type 3 works on months only: the period spinner gives way to a fixed label.
        typeSpinner.setOnItemSelectedListener(new ChartSpinnerListener(this, true,
                (TextView) view.findViewById(R.id.textview_charts_forecast_period), periodSpinner));

        TextFormatter.setFormattedText(activity.getString(R.string.account), ":", (TextView) view.findViewById(R.id.textview_charts_account_text));
        TextView chooser = view.findViewById(R.id.textview_charts_account_chooser);
        // Accounts are stored joined by ":-:", and an empty string means all accounts.
        String accounts = prefs.getString("pref_charts_forecast_accounts_selected", "");
        String allAccounts = activity.getString(R.string.all_accounts);
        // The text shows the accounts comma separated, e.g. "Cash:-:Bank" shows as "Cash, Bank",
        // while the tag keeps the joined form, or the all-accounts label when none is stored.
        chooser.setText(TextUtils.isEmpty(accounts) ? allAccounts : accounts.replace(":-:", ", "));
        chooser.setTag(TextUtils.isEmpty(accounts) ? allAccounts : accounts);
        chooser.setOnClickListener(new ForecastSettingsClickListener(this, 0));

        // Both amount fields share one tag, which the current time makes different each time the
        // view is created.
        String tag = "FB-CF-" + System.currentTimeMillis();
        CurrencyFormattedEditText expenses = view.findViewById(R.id.customedittext_charts_forecast_exclude_expenses);
        expenses.setup(activity, null, tag, selectedChartOption, null);
        CurrencyFormattedEditText incomes = view.findViewById(R.id.customedittext_charts_forecast_exclude_incomes);
        incomes.setup(activity, null, tag, selectedChartOption, null);
        ((CheckBox) view.findViewById(R.id.checkbox_charts_forecast_exclude_expenses)).setOnCheckedChangeListener(new CheckedVisibilityListener(this, expenses, 0));
        ((CheckBox) view.findViewById(R.id.checkbox_charts_forecast_exclude_incomes)).setOnCheckedChangeListener(new CheckedVisibilityListener(this, incomes, 1));

        // Mode 1 builds and shows the forecast, and mode 2 opens the FAQ.
        view.findViewById(R.id.button_charts_forecast_show).setOnClickListener(new ForecastSettingsClickListener(this, 1));
        view.findViewById(R.id.button_charts_forecast_faq).setOnClickListener(new ForecastSettingsClickListener(this, 2));
        ErrorReporter.prepareView(view);
    }

    /** 503 with flag 12 brings the accounts picked in the account list (":-:" joined). */
    @Override
    public final void onValueChanged(int code, Object payload, int flag) {
        // Ignores other codes and payloads, and results that arrive before the view exists.
        if (code == 503 && flag == 12 && payload instanceof String && rootView != null) {
            TextView chooser = rootView.findViewById(R.id.textview_charts_account_chooser);
            String accounts = (String) payload;
            String allAccounts = activity.getString(R.string.all_accounts);
            // Uses the same display and tag format as onViewCreated, so both paths leave the
            // chooser in the same state.
            chooser.setText(TextUtils.isEmpty(accounts) ? allAccounts : accounts.replace(":-:", ", "));
            chooser.setTag(TextUtils.isEmpty(accounts) ? allAccounts : accounts);
        }
    }

    /** Opens the all-accounts or select-account choice. */
    public final void onAccountChooserClick() {
        View chooser = rootView.findViewById(R.id.textview_charts_account_chooser);
        // Kind 14 selects the account choice that ClickDispatcher2 opens for this fragment.
        new ClickDispatcher2(14, this, chooser).onClick(chooser);
    }

    /** Animates the fields that a checkbox shows or hides. */
    public final void refreshVisibility() {
        // This must be called before the visibility change, so the next layout pass animates it.
        TransitionManager.beginDelayedTransition((ViewGroup) rootView.findViewById(R.id.linearlayout_charts_forecast_container));
    }

    public final void onBackClick() {
        // Goes back through the dispatcher, so any registered back callbacks still run.
        requireActivity().getOnBackPressedDispatcher().onBackPressed();
    }

    /** Receives the result of a BalanceHistoryTask. */
    public interface ForecastListener extends DataLoadCallback {
    }

    /**
     * The forecast chart: the balances so far and the forecast after them. Arguments: EXTRA_TYPE
     * forecast type, VARIABLE_2 period (2 months, else years), VARIABLE_3 number of periods, DATE
     * the start of the history, ACCOUNT the accounts (null for all), VARIABLE_4 and VARIABLE_5
     * the expenses and incomes above which a transaction is left out (0 for none).
     */
    public static final class ForecastChartFragment extends Fragment implements ForecastListener {
        public AppCompatActivity activity;
        public View rootView;
        /**
         * Kept so onDataLoaded can read the history, forecast and calculator that the task
         * computed.
         */
        public BalanceHistoryTask task;

        @Override
        public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
            activity = (AppCompatActivity) requireActivity();
            return ThemeHelper.inflateThemed(activity, R.layout.fragment_charts_forecast_show_chart, inflater, container, selectedChartOption);
        }

        @Override
        public final void onViewCreated(View view, Bundle savedInstanceState) {
            rootView = view;
            // Throws if the fragment was created without arguments.
            Bundle args = requireArguments();
            String account = args.getString("com.valrotor.easybudget.ACCOUNT");
            // The type must index into the forecast_types array, since it picks the title prefix.
            String[] types = activity.getResources().getStringArray(R.array.forecast_types);
            int type = args.getInt("com.valrotor.easybudget.EXTRA_TYPE", 0);
            ((TextView) view.findViewById(R.id.textview_charts_forecast_title)).setText(StringUtils.concat(types[type], " - ",
                    TextUtils.isEmpty(account) ? activity.getString(R.string.all_accounts) : account.replace(":-:", ", ")));
            // Defaults when an argument is missing: monthly periods, 12 of them, history from time
            // 0, and no amount thresholds.
            task = new BalanceHistoryTask(this, activity, type, args.getInt("com.valrotor.easybudget.VARIABLE_2", 2),
                    args.getInt("com.valrotor.easybudget.VARIABLE_3", 12), account, null,
                    args.getLong("com.valrotor.easybudget.DATE", 0L),
                    args.getDouble("com.valrotor.easybudget.VARIABLE_4", 0.0), args.getDouble("com.valrotor.easybudget.VARIABLE_5", 0.0));
            // Runs the task off the UI thread; this fragment receives its result in onDataLoaded.
            AppContext.executor.execute(new TaskRunnable2(task, this, this, 28));
        }

        /** result is the task's outcome: 1 drawn, anything else (or null on failure) a message. */
        @Override
        public final void onDataLoaded(Object result) {
            // The result can arrive after the fragment has left the screen; then nothing is
            // touched.
            if (rootView == null || !isAdded()) {
                return;
            }
            // The progress bar is hidden on both outcomes.
            rootView.findViewById(R.id.progressbar_charts_forecast).setVisibility(View.GONE);
            // Comparing with Integer.valueOf(1) treats a null result as failure without a null
            // check.
            if (Integer.valueOf(1).equals(result)) {
                LineChart chart = task.calculator.createLineChart(task.history, null, task.forecast);
                chart.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
                LinearLayout container = rootView.findViewById(R.id.linearlayout_charts_forecast_chart);
                // Clears any earlier chart so only one is shown.
                container.removeAllViews();
                container.addView(chart);
            } else {
                TextView message = rootView.findViewById(R.id.textview_charts_forecast_message);
                message.setText(activity.getString(R.string.forecast_not_enough_data));
                message.setVisibility(View.VISIBLE);
            }
        }
    }
}
