/*
 * Builds the content of the overview screen's cards off the UI thread and hands each result to a
 * renderer through the activity's runOnUiThread. call() walks two preference strings: one gives
 * the order of card letters, and one holds a '1' or '0' flag for each position. For each visible
 * card it runs a loader that queries the budget database and computes totals, chart entries or
 * lists. A loader returns false when the weakly held context or its card container is gone, and
 * call() then ends at once. After the cards, call() decides whether to show an online-sync message
 * and a quick start checklist. The context must be an Activity, because every UI post casts it to
 * one.
 */
package unnamed;

import com.google.firebase.remoteconfig.FirebaseRemoteConfig;
import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.text.Html;
import android.text.Spanned;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.valrotor.easybudget.AppContext;
import com.valrotor.easybudget.MainActivity;
import com.valrotor.easybudget.OverviewFragment;
import com.valrotor.easybudget.R;
import com.github.mikephil.charting.charts.PieChart;
import com.github.mikephil.charting.data.BarEntry;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.data.PieData;
import com.github.mikephil.charting.data.PieEntry;
import com.github.mikephil.charting.utils.Utils;

import java.lang.ref.WeakReference;
import java.text.NumberFormat;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;
import java.util.TreeSet;
import java.util.concurrent.Callable;

/**
 * Loads the data of every overview card in the background and posts the resulting views to the UI thread.
 */
public final class OverviewLoader implements Callable {

    /**
     * Held weakly so this loader does not keep the activity reachable; every method re-reads it
     * and gives up when it has been cleared.
     */
    public final WeakReference<Context> contextRef;
    /**
     * The fragment's root view, also held weakly; findItemLayout and the warning and quick start
     * code look card containers up in it and stop when it is gone.
     */
    public final WeakReference viewRef;
    public final OverviewFragment fragment;
    /**
     * Read only between cards in call(): once true, the remaining cards are skipped, but the sync
     * message and quick start steps still run, and a card already loading still finishes.
     */
    public boolean stopped;
    /**
     * Copy of the constructor's showDelayed flag; loadPendingTransactions uses it to decide
     * whether to reveal a pending card that is currently GONE.
     */
    public final boolean reloadOnShow;
    public final SharedPreferences prefs;
    /**
     * Read once from preferences and passed to every totals and budget computation below that
     * takes a multi-currency flag.
     */
    public final boolean hasMultipleCurrencies;
    /**
     * Theme background color, used as the hole color of the half pie charts built by
     * createPieChart.
     */
    public final int holeColor;
    public final AppUserContext dataManager;
    public final int textColorPrimary;
    public final boolean isLandscape;
    /**
     * True only in landscape when pref_overview_tablet_two_column is on (default true);
     * single-column landscape shifts every card index by three in the fragment's id arrays.
     */
    public final boolean twoColumnTablet;
    /**
     * Lets loadAccountsItems offer the bank-sync account dialog at most once for the lifetime of
     * this loader.
     */
    public boolean bankSyncShown = false;

    public final LayoutBuilder itemCache;

    /**
     * Captures everything the loaders read later: preferences, the trial-aware data manager,
     * orientation flags and two theme colors. The colors are resolved here from a context themed
     * with OverviewFragment.themeColor, and the loaders reuse the stored ints.
     */
    public OverviewLoader(OverviewFragment fragment, Context context, View fragmentView, boolean showDelayed) {
        this.fragment = fragment;
        this.stopped = false;
        this.bankSyncShown = false;
        this.contextRef = new WeakReference<Context>(context);
        this.viewRef = new WeakReference<View>(fragmentView);
        this.reloadOnShow = showDelayed;
        this.prefs = AppContext.appPrefs.getSharedPreferences(context);
        this.dataManager = AppContext.getTrialPrefs(context);
        this.itemCache = new LayoutBuilder(showDelayed);
        int orientation = context.getResources().getConfiguration().orientation;
        isLandscape =  (orientation == Configuration.ORIENTATION_LANDSCAPE);
        twoColumnTablet = isLandscape && prefs.getBoolean("pref_overview_tablet_two_column", true);
        // One TypedValue serves both lookups; each value is copied into a field before the next
        // resolveAttribute overwrites it.
        TypedValue outValue = new TypedValue();
        Resources.Theme theme = ThemeHelper.createThemedContext(context, OverviewFragment.themeColor).getTheme();

        theme.resolveAttribute(android.R.attr.textColorPrimary, outValue, true);
        textColorPrimary = outValue.data;

        theme.resolveAttribute(R.attr.backgroundColorNormal, outValue, true);
        holeColor = outValue.data;


        hasMultipleCurrencies = prefs.getBoolean("accounts_with_different_currency", false);
    }

    /**
     * Builds a half pie chart that ignores touch. maxAngle 180 draws half a circle, and the
     * rotation picks the half: 270 when reverseOrder is false, 90 when it is true. The same flag
     * puts the negative extra offset on the left or on the right side, pulling the chart toward
     * that edge. The caller supplies the data and the layout size, and the 700 ms animation runs
     * on both axes.
     */
    public final PieChart createPieChart(Context context, PieData data, LinearLayout.LayoutParams sizeParams, boolean reverseOrder) {
        PieChart pieChart = new PieChart(context);
        pieChart.setLayoutParams(sizeParams);
        if (!reverseOrder) {
            pieChart.setExtraOffsets(-AppUtils.adsConsentCountK, 0, 0, 0);
        } else {
            pieChart.setExtraOffsets(0, 0, -AppUtils.adsConsentCountK, 0);
        }

        pieChart.setMaxAngle(180); // Half chart
        pieChart.setRotationAngle(!reverseOrder ? 270 : 90); // Initial rotation
        pieChart.setHoleColor(holeColor);
        pieChart.setHoleRadius(50f);
        // A zero radius removes the translucent ring that MPAndroidChart draws around the hole.
        pieChart.setTransparentCircleRadius(0f);
        pieChart.getDescription().setEnabled(false);
        pieChart.getLegend().setEnabled(false);
        // An empty no-data text keeps the chart blank instead of showing the library's placeholder
        // when the data has no entries.
        pieChart.setNoDataText("");

        pieChart.setTouchEnabled(false);
        pieChart.setData(data);
        pieChart.animateXY(700, 700);

        return pieChart;
    }


    /**
     * Maps a card position from call() to the LinearLayout that receives its content. In
     * single-column landscape the id array is read three slots further on, so position 0 uses
     * linearLayoutIds[3]; portrait and two-column landscape use the position directly. It returns
     * null once the fragment view has been released, and every loader treats that as a reason to
     * return false.
     */
    public final LinearLayout findItemLayout(int index) {
        View fragmentView = (View) viewRef.get();
        if (fragmentView == null) return null;
        int linearLayoutId;
        if (this.isLandscape && !this.twoColumnTablet) {
            // Landscape with a single column: use offset ID
            linearLayoutId = OverviewFragment.linearLayoutIds[index + 3];
        } else {
            linearLayoutId = OverviewFragment.linearLayoutIds[index];
        }
        return fragmentView.findViewById(linearLayoutId);
    }

    /**
     * Shows or hides the trial warning card by changing view visibility directly, so it must run
     * on the UI thread. Outside trial mode the card is hidden and the method ends. In trial mode
     * the card is shown, its text is chosen by language code, and the dismiss button gets its
     * listener.
     */
    public final void showTrialWarning() {
        Context context = contextRef.get();
        if (context == null) return;

        if (!AppContext.isTrialMode) {
            ((View) viewRef.get()).findViewById(R.id.cardview_overview_trial_warning).setVisibility(View.GONE);
            return;
        }
        View fragmentView = (View) viewRef.get();
        fragmentView.findViewById(R.id.cardview_overview_trial_warning).setVisibility(View.VISIBLE);
        TextView warningTextView = fragmentView.findViewById(R.id.textview_overview_trial_warning_mex);

        // Both "id" and "in" map to the same text because Indonesian can be reported with either
        // code.
        switch (AppUtils2.getLanguageCode(context)) {
            case "de":
                warningTextView.setText("Testdaten");
                break;
            case "el":
                warningTextView.setText("Δεδομένα δοκιμών που εμφανίζονται");
                break;
            case "en":
                warningTextView.setText("Test data shown");
                break;
            case "es":
                warningTextView.setText("Datos de prueba");
                break;
            case "fr":
                warningTextView.setText("Données de test");
                break;
            case "id":
            case "in":
                warningTextView.setText("Data uji yang ditampilkan");
                break;
            case "it":
                warningTextView.setText("Dati di prova");
                break;
            case "pl":
                warningTextView.setText("Dane testowe");
                break;
            case "pt":
                warningTextView.setText("Dados de teste");
                break;
            case "vi":
                warningTextView.setText("Dữ liệu thử nghiệm được hiển thị");
                break;
            // Languages not listed get no text: the message view is hidden while the card and its
            // dismiss button stay visible.
            default:
                warningTextView.setVisibility(View.GONE);
                break;
        }

        // The listener receives this loader and the action code 21; the click itself is handled in
        // OverviewClickListener.
        fragmentView.findViewById(R.id.button_overview_trial_dismiss).setOnClickListener(new OverviewClickListener(this, 21));
    }

    /**
     * Runs the whole overview load. Each character of the order string names a card, and the
     * character at the same index of the visibility string turns it on with '1'. That index is
     * also the card position passed to the loaders. A loader returning false, or throwing
     * NullPointerException, ends call() at once with null, which also skips the sync message and
     * quick start steps. The result is always null; the work is done through the UI posts.
     */
    @Override
    public Object call () {

        Context context = contextRef.get();

        if (context == null) return null;

        // Utils.init prepares MPAndroidChart's density-based helpers and must run before any chart
        // entries or chart views are built below.
        Utils.init(context);

        // "A" accounts, "B" budgets, "C" time chart, "D" debts, "E" transactions (second card), "F" balance, "I" transactions (first card), "P" pending confirmation, "S" summary, "U" balance by currency, "V" pie categories
        String itemOrder = prefs.getString("pref_overview_item_order", "PSACBFIEDUV");
        // The default visibility turns on the first seven letters of the default order (P, S, A,
        // C, B, F and I) and hides E, D, U and V.
        String itemVisibility = prefs.getString("pref_overview_item_visibility", "11111110000");

        // Only the lengths are compared. For example, an 11-letter order with a 10-digit
        // visibility string resets both strings, while any pair of equal length is used as stored.
        if (itemOrder.length() != itemVisibility.length()) { // fall back to the defaults when both preferences do not match
            itemOrder = "PSACBFIEDUV";
            itemVisibility = "11111110000";
        }

        for (int i = 0; i < itemOrder.length(); i++) {

            // At the third position, whatever card sits there, the host MainActivity is asked to
            // refresh its plan before that card loads. This happens once per call, only when the
            // order has at least three letters and the activity is neither finishing nor
            // destroyed.
            if (i == 2) {
                androidx.fragment.app.FragmentActivity hostActivity = fragment.getActivity();
                if (hostActivity instanceof MainActivity){
                    final MainActivity mainRef = (MainActivity) hostActivity;
                    if (!mainRef.isFinishing() && !mainRef.isDestroyed()) {
                        mainRef.refreshPlan();
                    }
                }
            }

            String currentItem = String.valueOf(itemOrder.charAt(i));

            // A letter that matches no case loads nothing, but the stopped check after the switch
            // still runs.
            switch (currentItem) {

                // ACCOUNTS
                case "A":
                    // Every case follows one pattern: load only when the flag at i is '1', and end
                    // call() when the loader reports false or when the view tree vanishes mid-load
                    // and causes a NullPointerException.
                    if (itemVisibility.charAt(i) == '1') {
                        try {
                            if (!loadAccountsItems(i)) return null;
                        } catch (NullPointerException e) {
                            return null;
                        }
                    }
                    break;

                // BUDGETS
                case "B":
                    if (itemVisibility.charAt(i) == '1') {
                        try {
                            if (!loadBudgets(i)) return null;
                        } catch (NullPointerException e) {
                            return null;
                        }
                    }
                    break;

                case "P": // PENDING TRANSACTIONS
                    if (itemVisibility.charAt(i) == '1') {
                        try {
                            if (!loadPendingTransactions(i)) return null;
                        } catch (NullPointerException e) {
                            return null;
                        }
                    }
                    break;

                // TRANSACTIONS
                case "I":
                    if (itemVisibility.charAt(i) == '1') {
                        // The first transactions card defaults to type 2 with six rows. The second
                        // card (E) reads its own keys with other defaults, so the two cards are
                        // configured independently. An empty account string is passed through
                        // unchanged.
                        final int recentType = prefs.getInt("overview_transactions_1_transaction_type", 2);
                        final int recentNumberTr = prefs.getInt("overview_transactions_1_item_number", 6);
                        final String recentAccount = prefs.getString("overview_transactions_1_selected_account", "");

                        try {
                            if (!loadTransactions(i, recentType, recentNumberTr, recentAccount)) return null;
                        } catch (NullPointerException e) {
                            return null;
                        }
                    }
                    break;

                // TIME CHART
                case "C":
                    if (itemVisibility.charAt(i) == '1') {
                        // With separate charts, type 0 or 1 draws one bar chart of that type, and
                        // type 2 or more draws two charts: type 0, then type 1 with the income
                        // flag set. Without separation, loadTimeChart builds a single chart that
                        // stacks both types when the type is 2 or more.
                        final int chartTimeType = prefs.getInt("overview_time_chart_type", 0);
                        final boolean expenseAndIncomeSeparate = prefs.getBoolean("overview_time_chart_divide_type", true);

                        try {
                            if (expenseAndIncomeSeparate) {
                                // Both charts of the split case receive the same position i.
                                // Because || short-circuits, the income chart is loaded only after
                                // the expense chart succeeded.
                                if (chartTimeType < 2 && !loadBarChartDays(i, chartTimeType, false))
                                    return null;
                                else if ((chartTimeType >= 2 && !loadBarChartDays(i, 0, false)) || (chartTimeType >= 2 && !loadBarChartDays(i, 1, true)))
                                    return null;
                            } else {
                                if (!loadTimeChart(i, chartTimeType)) return null;
                            }
                        } catch (NullPointerException e) {
                            return null;
                        }
                    }
                    break;

                // SUMMARY
                case "S":
                    if (itemVisibility.charAt(i) == '1') {
                        try {
                            if (!loadSummary(i)) return null;
                        } catch (NullPointerException e) {
                            return null;
                        }
                    }
                    break;

                // TRANSACTIONS
                case "E":
                    if (itemVisibility.charAt(i) == '1') {
                        // Card E defaults to type 3, which loadTransactions turns into
                        // transactions dated within the next 365 days, cut to five rows.
                        final int recentType = prefs.getInt("overview_transactions_2_transaction_type", 3);
                        final int recentNumberTr = prefs.getInt("overview_transactions_2_item_number", 5);
                        final String recentAccount = prefs.getString("overview_transactions_2_selected_account", "");

                        try {
                            if (!loadTransactions(i, recentType, recentNumberTr, recentAccount)) return null;
                        } catch (NullPointerException e) {
                            return null;
                        }
                    }
                    break;

                // DEBTS
                case "D":
                    if (itemVisibility.charAt(i) == '1') {
                        // Defaults to debt type 2 and five rows; loadDebts keeps only the debts
                        // that still have an amount outstanding.
                        final int recentType = prefs.getInt("overview_debts_type", 2);
                        final int recentNumber = prefs.getInt("overview_debts_number", 5);

                        try {
                            if (!loadDebts(i, recentType, recentNumber)) return null;
                        } catch (NullPointerException e) {
                            return null;
                        }
                    }
                    break;

                // BALANCE BY CURRENCY
                case "U":
                    if (itemVisibility.charAt(i) == '1') {
                        try {
                            if (!loadBalanceByCurrency(i)) return null;
                        } catch (NullPointerException e) {
                            return null;
                        }
                    }
                    break;

                // PIE CATEGORIES
                case "V":
                    if (itemVisibility.charAt(i) == '1') {
                        try {
                            if (!loadPieCategories(i)) return null;
                        } catch (NullPointerException e) {
                            return null;
                        }
                    }
                    break;

                // BALANCE
                case "F":
                    if (itemVisibility.charAt(i) == '1') {
                        // A period of -1 matches none of the explicit cases, so loadTotalBalance
                        // picks daily or monthly from the age of the oldest transaction; a null
                        // currency means all accounts.
                        final int recentPeriod = prefs.getInt("overview_balance_period_shown", -1);
                        final String recentCurrency = prefs.getString("overview_balance_account_shown", null);

                        try {
                            if (!loadTotalBalance(i, recentPeriod, recentCurrency)) return null;
                        } catch (NullPointerException e) {
                            return null;
                        }
                    }
                    break;
            }

            if (stopped) break;
        }

        // Fetched again because the context may have been released while the cards were loading.
        context = contextRef.get();

        if (context != null) {
            // migrateLegacyPrefs returns a version number; a value of 5 or less shows no sync
            // message at all.
            final int appVersion = AppUtils2.migrateLegacyPrefs(context);
            boolean showInfoMessage = false;
            String warningMessage;
            SyncMessageAction warning = null;

            if (appVersion <= 5) {
                warningMessage = null;
            } else {

                // Only a signed-in user with sync enabled and an active subscription can get this
                // first message. It appears when SyncHelpers reports that sync is not ready, uses
                // action type 0 and sets the info flag.
                Object financialDataManager = AppContext.appPrefs.getFirebaseUser(context);
                if (financialDataManager != null && AppFlags.syncEnabled && AppFlags.isSubsActive) {
                    if (!SyncHelpers.isSyncReady(context, true)) {
                        warningMessage = StringUtils.join5(context.getString(R.string.data_not_saved_online).replace(".", ":"), "\n", context.getString(R.string.user), " -> ", context.getString(R.string.synchronization));
                        warning = new SyncMessageAction(context, 0);
                        showInfoMessage = true;
                    } else {
                        warningMessage = null;
                    }
                } else {
                    warningMessage = null;
                }

                // A signed-out user gets the same text, with action type 1, when the last sync
                // with download is newer than 60 days (5,184,000,000 ms). The info flag is set
                // only when that sync is newer than 21 days (1,814,400,000 ms). For example, a
                // sync 30 days ago shows the message without the flag, and one 90 days ago, or
                // none at all (stored 0), shows nothing.
                if (TextUtils.isEmpty(warningMessage) && financialDataManager == null) {
                    final long lastSyncTimeWithDownloadMs = prefs.getLong("firebase_last_sync_with_download_time", 0L);

                    if (lastSyncTimeWithDownloadMs > System.currentTimeMillis() - 5184000000L) {
                        showInfoMessage = lastSyncTimeWithDownloadMs > System.currentTimeMillis() - 1814400000L;
                        warningMessage = StringUtils.join5(context.getString(R.string.data_not_saved_online).replace(".", ":"), "\n", context.getString(R.string.user), " -> ", context.getString(R.string.synchronization));
                        warning = new SyncMessageAction(context, 1);
                    }
                }
            }

            // Both outcomes change views, so they are posted: an empty message goes to
            // ViewRunnable with mode 1, and any text goes to TaskRunnable together with its action
            // and info flag.
            final View fragmentView = (View) viewRef.get();
            if (fragmentView != null) {
                final LinearLayout containerMessage = fragmentView.findViewById(R.id.linearlayout_overview_message);

                if (TextUtils.isEmpty(warningMessage)) {
                    ((Activity) context).runOnUiThread(new ViewRunnable(containerMessage, 1));
                } else {
                    final boolean finalShowInfoMessage = showInfoMessage;
                    final SyncMessageAction finalWarning = warning;
                    ((Activity) context).runOnUiThread(new TaskRunnable(0, containerMessage, warningMessage, context, finalWarning, finalShowInfoMessage));
                }
            }
        }

        // QUICK START GUIDE
        context = contextRef.get();
        // The guide needs all of the following: the remote config flag, a first install newer than
        // 31 days (2,678,400,000 ms), and the show_ov_first_steps preference, which defaults to
        // false.
        if (context != null && FirebaseRemoteConfig.getInstance().getBoolean("show_overview_first_steps_guide") && AppContext.getFirstInstallTime(context) > System.currentTimeMillis() - 2678400000L) {
            SharedPreferences localPrefs = AppContext.appPrefs.getSharedPreferences(context);
            if (localPrefs.getBoolean("show_ov_first_steps", false)) {

                final View fragmentView = (View) viewRef.get();
                if (fragmentView == null) return null; // view destroyed or memory low
                final View containerView = fragmentView.findViewById(R.id.cardview_overview_quick_start);
                if (containerView == null) return null;

                // In trial mode the card goes to CardViewRunnable with mode 1, and the method ends
                // before any progress is read.
                if (AppContext.isTrialMode) {
                    ((Activity) context).runOnUiThread(new CardViewRunnable(containerView, 1));
                    return null;
                }

                final LinearLayout containerLayout = containerView.findViewById(R.id.linearlayout_overview_quick_start_items);
                final TextView progressTV = containerView.findViewById(R.id.textview_quick_start_progress);
                final ProgressBar progressBar = containerView.findViewById(R.id.progressbar_quick_start);

                // Check database for actual progress
                BudgetDatabase helper = new BudgetDatabase(context);
        // The helper opened here serves only the progress checks below and is closed before the
        // task list is built.
        helper.openWritableDatabase();

                // A count of 1 is the default wallet alone, so only a second account completes
                // this task.
                final boolean accountCreated = helper.countAccounts(false) > 1; // more than wallet
                final boolean categoryCreated = localPrefs.getBoolean("one_category_created_or_modified", false);
                // One row of type 2 is requested; any result marks the first-transaction task as
                // done.
                final boolean transactionCreated = !helper.getTransactionsLimited(2, 1, null).isEmpty();
                final boolean budgetSet = !helper.getBudgets(1).isEmpty();
                // Scheduled transactions that can be classified as a subscription
                boolean scheduledSet = false;

                // Only type-0 scheduled transactions are checked, and one with paid set is enough,
                // so the loop stops at the first one found.
                ArrayList<ScheduledTransactionData> scheduledTrs = helper.getScheduledTransactionsByType(0);

                for (ScheduledTransactionData scheduledRecord : scheduledTrs) {
                    if (scheduledRecord.paid) {
                        scheduledSet = true;
                        break;
                    }
                }

                helper.close();


                // Calculation of the quick guide data
                int rowsCompleted = 0;
                // Each task carries its title, description, completed flag, skipped flag, and the
                // preference key its skipped flag was read from.
                final ArrayList<QuickStartTask> tasks = new ArrayList<>();

                tasks.add(new QuickStartTask(context.getString(R.string.accounts), context.getString(R.string.ov_qs_create_accounts), accountCreated, localPrefs.getBoolean("ov_qsg_task_skip_accounts", false), "ov_qsg_task_skip_accounts"));
                // The categories and subscriptions descriptions get a second line naming where the
                // setting lives, in the form "text\n(A -> B)".
                String taskDescription = StringUtils.builderOf(context.getString(R.string.ov_qs_adjust_categories), "\n(", context.getString(R.string.preferences), " -> ", context.getString(R.string.categories_management)).append(")").toString();
                tasks.add(new QuickStartTask(context.getString(R.string.categories), taskDescription, categoryCreated, localPrefs.getBoolean("ov_qsg_task_skip_cat", false), "ov_qsg_task_skip_cat"));
                tasks.add(new QuickStartTask(context.getString(R.string.transactions), context.getString(R.string.ov_qs_create_first_transaction), transactionCreated, localPrefs.getBoolean("ov_qsg_task_skip_new_tr", false), "ov_qsg_task_skip_new_tr"));
                tasks.add(new QuickStartTask(context.getString(R.string.budgets), context.getString(R.string.ov_qs_set_up_budgets), budgetSet, localPrefs.getBoolean("ov_qsg_task_skip_budgets", false), "ov_qsg_task_skip_budgets"));
                taskDescription = StringUtils.builderOf(context.getString(R.string.ov_qs_insert_subscriptions), "\n(", context.getString(R.string.scheduled_transactions), " -> ", context.getString(R.string.subscriptions)).append(")").toString();
                tasks.add(new QuickStartTask(context.getString(R.string.subscriptions), taskDescription, scheduledSet, localPrefs.getBoolean("ov_qsg_task_skip_subs", false), "ov_qsg_task_skip_subs"));

                // A skipped task counts like a completed one; for example, three done, one skipped
                // and one open give 4 of 5.
                for (QuickStartTask fte : tasks) {
                    if (fte.completed || fte.skipped) {
                        rowsCompleted++;
                    }
                }

                // When all five tasks are done or skipped, the card goes to CardViewRunnable with
                // mode 2; otherwise QuickStartListUpdater receives the list, both counts and the
                // preferences.
                if (rowsCompleted == tasks.size()) {
                    ((Activity) context).runOnUiThread(new CardViewRunnable(containerView, 2));
                } else {
                    final int totalTasks = tasks.size();
                    ((Activity) context).runOnUiThread(new QuickStartListUpdater(containerView, containerLayout, progressBar, totalTasks, rowsCompleted, progressTV, context, tasks, localPrefs));
                }
            }
        }

        return null;
    }

    /**
     * Fills the accounts card with up to recentNumber entries, which defaults to 2 in portrait and
     * 3 otherwise. Accounts named in overview_accounts_item_N come first, in key order; then other
     * accounts and finally credit cards fill the remaining slots. Balances, last transaction dates
     * and card objects are all read on this thread, the helper is closed, and AccountsRenderer is
     * posted with the results. Returns false when the context or the card container is gone.
     */
    public final boolean loadAccountsItems(int posItem) {

        Context context = contextRef.get();
        if (context == null) return false;

        final Configuration config = context.getResources().getConfiguration();
        final int defaultValue = (config.orientation == Configuration.ORIENTATION_PORTRAIT) ? 2 : 3;
        final int recentNumber = prefs.getInt("overview_accounts_item_number", defaultValue);
        final String[] KEYS = {"overview_accounts_item_1", "overview_accounts_item_2", "overview_accounts_item_3", "overview_accounts_item_4", "overview_accounts_item_5", "overview_accounts_item_6", "overview_accounts_item_7", "overview_accounts_item_8", "overview_accounts_item_9"};

        ArrayList<AccountItem> inputList = new ArrayList<AccountItem>();

        int i = 0, itemsLoaded = 0;
        ArrayList<String> accountNameList = new ArrayList<String>();
        BudgetDatabase helper = new BudgetDatabase(context);
        helper.openWritableDatabase();


        // Accounts chosen by the user come first
        if (!TextUtils.isEmpty(prefs.getString(KEYS[0], null))) {

            // i counts keys read, not accounts found, so at most recentNumber keys are examined.
            // For example, with recentNumber 3 and the second key naming a deleted account, only
            // two items come from preferences and the third comes from the general lists.
            while (true) {
                String currentName = prefs.getString(KEYS[i], null);
                i++;

                if (!TextUtils.isEmpty(currentName)) {

                    // One query covers both accounts and credit cards; is_account_or_ccard tells
                    // them apart, and 0 means a plain account.
                    final Cursor cursor = helper.queryAccountOrCreditCardByName(currentName);

                    if (cursor.moveToFirst()) {

                        final String accountName = cursor.getString(cursor.getColumnIndexOrThrow("name"));
                        final int isCreditCard = cursor.getInt(cursor.getColumnIndexOrThrow("is_account_or_ccard"));
                        final String currencyISO3 = cursor.getString(cursor.getColumnIndexOrThrow("currency"));
                        final int mode = cursor.getInt(cursor.getColumnIndexOrThrow("use_account"));
                        final long firstRegisterMillis = cursor.getLong(cursor.getColumnIndexOrThrow("creation_time_ms"));
                        final double value;

                        // A plain account shows its stored value; a credit card shows the second
                        // value of its card summary, the same figure the card loop below uses.
                        if (isCreditCard == 0) {
                            value = cursor.getDouble(cursor.getColumnIndexOrThrow("value"));
                        } else {
                            value = ((Double) AppHelpers.computeCardSummaryForContext(context, helper.getCreditCardByName(accountName)).second).doubleValue();
                        }

                        inputList.add(new AccountItem(accountName, value, isCreditCard, currencyISO3, mode, firstRegisterMillis));
                        accountNameList.add(accountName);
                        itemsLoaded++;
                    }

                    // Closed whether or not the name matched, so each key lookup releases its
                    // cursor.
                    cursor.close();
                }

                if (itemsLoaded >= recentNumber || i >= recentNumber) break;
            }
        }

        String account2UploadOnline = null;

        // The fill-up runs only while fewer than recentNumber items are present.
        if (itemsLoaded < recentNumber) {
            ArrayList<AccountData> accountList = helper.getAccounts(false, true);


            // The wallet is inserted with a zero value only when the account list is empty and no
            // account has the wallet's localized name, so an existing wallet is not duplicated.
            if (accountList.isEmpty() && helper.getAccountByName(context.getString(R.string.wallet)) == null) {
                // Recreate the wallet when no account exists
                helper.insertAccount(context.getString(R.string.wallet), 0.0, null, AppUtils2.appInstallId, 1.0, 0);
                // Reload list
                accountList = helper.getAccounts(false, true);
            }

            for (AccountData account : accountList) {

                // Only names taken from preferences are in accountNameList; filler accounts are
                // never added to it.
                if (accountNameList.contains(account.name)) continue; // avoids duplicates

                // A bank-synced account whose initialFunds equals this constant is left off the
                // card, and its onlineId is kept for the dialog below. If several such accounts
                // are met before the loop stops, the last one wins.
                if (account.isBankSynced() && account.initialFunds == -1.17) {
                    account2UploadOnline = account.onlineId;
                    continue;
                }

                // Filler accounts are added as type 0 with their own value, currency, use flag and
                // creation time.
                inputList.add(new AccountItem(account.name, account.value, 0, account.currency, account.useAccount, account.creationTime));

                itemsLoaded++;

                if (itemsLoaded >= recentNumber) break;
            }

            if (itemsLoaded < recentNumber) {

                // Process credit cards
                ArrayList<CreditCard> cardsList = helper.getCreditCards(false);

                // Cards fill any remaining slots in the order getCreditCards returns them, each
                // valued by the second figure of its card summary.
                for (CreditCard card : cardsList) {
                    if (accountNameList.contains(card.name)) continue; // avoids duplicates

                    double availableAmount = (Double) AppHelpers.computeCardSummaryForContext(context, card).second;

                    inputList.add(new AccountItem(card.name, availableAmount, 1, card.currency, card.useAccount, card.creationTime));
                    itemsLoaded++;

                    if (itemsLoaded >= recentNumber) break;
                }

            }

        }

        // The dialog is offered at most once per loader. When the context is a FragmentActivity, it is
        // also not shown if a fragment with its tag already exists.
        if (!TextUtils.isEmpty(account2UploadOnline) && !bankSyncShown) {
            // The flag is set before the fragment check, so a dialog not shown because one is
            // already present still counts as offered.
            bankSyncShown = true;
            if (!(context instanceof androidx.fragment.app.FragmentActivity) || ((androidx.fragment.app.FragmentActivity) context).getSupportFragmentManager().findFragmentByTag("fragment_new_bank_sync_account_found") == null) {
                androidx.fragment.app.Fragment bankDialog = new NewFoundAccountFragment();

                // The bundle carries the account's onlineId, a 0 for VARIABLE_1 and the current
                // theme color; MainActivity.showFragment shows the dialog under the tag checked
                // above.
                Bundle data = new Bundle();
                data.putString("com.valrotor.easybudget.ID", account2UploadOnline);
                data.putInt("com.valrotor.easybudget.VARIABLE_1", 0);
                data.putInt("com.valrotor.easybudget.VARIABLE_5", OverviewFragment.themeColor);
                bankDialog.setArguments(data);
                MainActivity.showFragment(context, 5, bankDialog, "fragment_new_bank_sync_account_found", true, null, false, 1, 1, false);
            }
        }

        // The container is looked up only after all queries, so a view lost during them still
        // makes the method close the helper and return false.
        LinearLayout containerLayout = findItemLayout(posItem);

        if (containerLayout == null) {
            helper.close();
            return false;
        }

        // Two raw maps keyed by account name: the date of each account's newest transaction, and
        // the CreditCard object of each type-1 item. An account with no transactions simply has no
        // date entry.
        HashMap lastTransactions = new HashMap<>();
        HashMap cardMap = new HashMap<>();

        for (AccountItem item : inputList) {
            String accountName = item.name;

            // One row of type 2 is requested for the account, and its date is stored as that
            // account's latest.
            ArrayList<TransactionData> accountTransactions = helper.getTransactionsLimited(2, 1, accountName);
            if (!accountTransactions.isEmpty())
                lastTransactions.put(accountName, accountTransactions.get(0).date);


            if (item.type == 1) {
                CreditCard card = helper.getCreditCardByName(accountName);
                if (card != null) {
                    cardMap.put(accountName, card);
                }
            }

        }

        helper.close();

        ((Activity) context).runOnUiThread(new AccountsRenderer(this, containerLayout, inputList, lastTransactions, context, cardMap));

        return true;
    }

    /**
     * Groups balances by currency code. Each group's DateRange holds the sum in that currency as
     * first and the sum in the base currency as second; base amounts come from dividing by the
     * account's or card's exchange rate. Only accounts with useAccount of 1 or more count. Cards
     * join only when the include preference is 0 and they have at least one transaction. SyncTask
     * then renders the rows with a percent formatter.
     */
    public final boolean loadBalanceByCurrency(int posItem) {
        Context context = contextRef.get();
        if (context == null) return false;

        BudgetDatabase helper = new BudgetDatabase(context);
        helper.openWritableDatabase();
        ArrayList<AccountData> accountDataList = helper.getAccounts(true, true);

        ArrayList<CreditCard> creditCardList = new ArrayList<>();
        // The default value 0 includes cards; any other value leaves the card list empty.
        boolean includeCards = prefs.getInt("overview_balance_by_currency_include", 0) == 0;
        if (includeCards) {
            creditCardList = helper.getCreditCards(true);
        }

        HashMap<String, DateRange> balanceByCurrency = new HashMap<>();

        for (AccountData accountData : accountDataList) {
            if (accountData.useAccount < 1) continue; // Skip accounts that are not in use

            String currencyISO3 = accountData.currency;
            double correctedBalance = accountData.value;
            // For example, a balance of 200 at exchange rate 2 adds 200 to the currency sum and
            // 100 to its base sum.
            double correctedBalanceBaseCurrency = correctedBalance / accountData.getExchangeRate();

            Double balance;
            Double balanceBaseCurrency;
            // The running pair for the code is read and replaced by a new pair with both sums
            // increased; a code seen for the first time starts from zero.
            if (balanceByCurrency.containsKey(currencyISO3)) {
                DateRange balanceData = balanceByCurrency.get(currencyISO3);
                balance = (Double) balanceData.first;
                balanceBaseCurrency = (Double) balanceData.second;
            } else {
                balance = 0.0d;
                balanceBaseCurrency = 0.0d;
            }
            balance += correctedBalance;
            balanceBaseCurrency += correctedBalanceBaseCurrency;

            balanceByCurrency.put(currencyISO3, new DateRange(balance, balanceBaseCurrency));
        }

        if (!creditCardList.isEmpty()) {
            for (CreditCard creditCard : creditCardList) {
                // Exclude credit cards without transactions
                if (helper.countCardTransactions(creditCard.id) < 1) continue;

                String currencyISO3 = creditCard.currency;
                // Card balances use the first value of the card summary, while the accounts card
                // uses the second.
                double correctedBalance = (Double) AppHelpers.computeCardSummaryForContext(context, creditCard).first;
                double correctedBalanceBaseCurrency = correctedBalance / creditCard.exchangeRate;

                Double balance;
                Double balanceBaseCurrency;
                if (balanceByCurrency.containsKey(currencyISO3)) {
                    DateRange balanceData = balanceByCurrency.get(currencyISO3);
                    balance = (Double) balanceData.first;
                    balanceBaseCurrency = (Double) balanceData.second;
                } else {
                    balance = 0.0d;
                    balanceBaseCurrency = 0.0d;
                }
                balance += correctedBalance;
                balanceBaseCurrency += correctedBalanceBaseCurrency;

                balanceByCurrency.put(currencyISO3, new DateRange(balance, balanceBaseCurrency));
            }
        }


        helper.close();

        // Only positive base sums count toward the denominator. For example, base sums of 300, 100
        // and -50 give 400.
        double totalBalance = 0.0d;
        for (Map.Entry<String, DateRange> entry : balanceByCurrency.entrySet()) {
            DateRange accData = entry.getValue();
            double balance = (Double) accData.second;
            if (balance > 0) totalBalance += balance;
        }
        double finalTotalBalance = totalBalance;

        HashMap<String, DateRange> finalAccounts = balanceByCurrency;
        // Keys are ordered by ListSortComparator, which receives the map and mode 0.
        TreeSet<String> sortedKeys = new TreeSet<>(new ListSortComparator(finalAccounts, 0));
        sortedKeys.addAll(finalAccounts.keySet());

        LinearLayout containerLayout = findItemLayout(posItem);
        if (containerLayout == null) return false;

        int[] COLOR_IDS = {R.color.blue_primary_color_700, R.color.blue_primary_color_600, R.color.blue_primary_color, R.color.blue_primary_color_400, R.color.blue_primary_color_300, R.color.blue_primary_color_200, R.color.blue_primary_color_100};
        ArrayList<CurrencyBalance> dataList = new ArrayList<>();

        int i = 0;

        for (String nameAndSymbol : sortedKeys) {
            double balance = (Double) finalAccounts.get(nameAndSymbol).first;
            double balanceBaseCurrency = (Double) finalAccounts.get(nameAndSymbol).second;

            // A currency whose own-currency total lies within one millionth of zero is dropped and
            // does not advance the color index.
            if (balance > -0.000001 && balance < 0.000001) continue; // Filter: remove currencies with 0 total

            // With the sums above, 300 gives a weight of 0.75, 100 gives 0.25, and -50 gives
            // -0.125, which is then flipped to 0.125. A base sum between -0.0001 and 0 gets a
            // weight of 0.
            double weight = balanceBaseCurrency / finalTotalBalance;

            if (balanceBaseCurrency < -0.0001) weight *= -1;
            else if (balanceBaseCurrency == 0 || balanceBaseCurrency < 0) weight = 0;

            // The text before the first " - " becomes the row's name, and the full key is passed
            // as well.
            String[] keyContent = nameAndSymbol.split(" - ");

            // Colors cycle through seven blue shades, from shade 700 down to 100; the eighth
            // currency reuses the first shade.
            dataList.add(new CurrencyBalance(keyContent[0], balance, nameAndSymbol, weight, COLOR_IDS[i % 7], finalTotalBalance, balanceBaseCurrency));
            i++;
        }

        NumberFormat currencyFormatter = NumberFormat.getPercentInstance();
        // One decimal place is forced only when the map holds more than one currency, counted
        // before the zero filter; a single currency keeps the default percent format.
        if (finalAccounts.size() > 1) {
            currencyFormatter.setMinimumFractionDigits(1);
            currencyFormatter.setMaximumFractionDigits(1);
        }
        ((Activity) context).runOnUiThread(new SyncTask(this, containerLayout, dataList, context, currencyFormatter, 1));

        return true;
    }

    /**
     * Builds the balance card. It computes the total (for all accounts when recentCurrency is
     * empty, otherwise for that currency), a credit card total in the all-accounts case, and a
     * balance history over a period chosen from recentPeriod. The period's count and unit give the
     * start and stop times for BalanceChartBuilder, which fills the chart entries here.
     * BalanceCardRenderer then gets the texts, amounts, entries and a flag telling whether every
     * point is zero.
     */
    public final boolean loadTotalBalance(int posItem, int recentPeriod, String recentCurrency) {
        Context context = contextRef.get();
        if (context == null) return false;

        boolean showAllAccounts = TextUtils.isEmpty(recentCurrency);

        String currencySymbolISO3;
        int decimalPrecision;

        // For all accounts, the currency comes from AppContext.getCurrency and its decimals from
        // CurrencyFormatter. For one currency, the symbol is AppUtils2.appInstallId and the
        // decimals come from pref_currency_decimal_places, with 2 as default.
        if (showAllAccounts) {
            currencySymbolISO3 = AppContext.getCurrency(context, recentCurrency);
            decimalPrecision = CurrencyFormatter.fractionDigitsFor(currencySymbolISO3);
        } else {
            currencySymbolISO3 = AppUtils2.appInstallId;
            decimalPrecision = prefs.getInt("pref_currency_decimal_places", 2);
        }

        final double balance = BudgetAppUtils.getTotalInBaseCurrency(context, recentCurrency);
        double creditCardsBalance = 0d;

        if (showAllAccounts) {
            final BudgetDatabase helper = new BudgetDatabase(context);
        helper.openWritableDatabase();

            if (TextUtils.isEmpty(null)) {
                // Try-with-resources closes the cursor; the helper is closed after the surrounding
                // block.
                try (Cursor cursor = helper.queryCreditCards(true)) {
                    if (cursor.moveToFirst()) {

                        int valueIndex = cursor.getColumnIndexOrThrow("value");
                        int exchangeRateIndex = cursor.getColumnIndexOrThrow("exchange_rate");

                        do {
                            double exchangeRate = cursor.getDouble(exchangeRateIndex);

                            // A rate of zero or below, or exactly 1, is summed as it stands; any
                            // other rate divides the value. For example, 50 at rate 2 adds 25.
                            if (exchangeRate <= 0.0d || exchangeRate == 1.0d) {
                                creditCardsBalance += cursor.getDouble(valueIndex);
                            } else {
                                creditCardsBalance += cursor.getDouble(valueIndex) / exchangeRate;
                            }
                        } while (cursor.moveToNext());
                    }
                }
            } else {
                CreditCard creditCard = helper.getCreditCardByName(null);
                if (creditCard != null) {
                    creditCardsBalance = creditCard.value;
                }
            }

            helper.close();
        }


        // The title is either the localized total label or the currency code itself, followed by
        // ": ".
        String balanceTitle = StringUtils.concat(showAllAccounts ? context.getString(R.string.total_amount_owned) : recentCurrency, ": ");
        String balanceText = CurrencyFormatter.formatForCurrency(context, currencySymbolISO3, balance);


        String creditCardsBalanceTitle = "";
        String creditCardsBalanceText = "";
        // The card line stays blank when its total is exactly zero, so the renderer then receives
        // two empty strings.
        if (showAllAccounts && creditCardsBalance != 0) {
            creditCardsBalanceTitle = StringUtils.concat(context.getString(R.string.credit_cards), ": ");
            creditCardsBalanceText = CurrencyFormatter.formatForCurrency(context, currencySymbolISO3, creditCardsBalance);
        }

        // A count whose unit follows the period: days for daily, weeks for weekly, months for
        // monthly. Daily uses 13 and weekly uses 7.
        int daysOrWeekOrMonth;

        switch (recentPeriod) {
            case 0: // DAILY
                daysOrWeekOrMonth = 13;
                break;
            case 1: // WEEKLY
                daysOrWeekOrMonth = 7;
                break;
            // Monthly looks at the oldest transaction of the chosen currency. If it is older than
            // 186 days (16,070,400,000 ms), the count is its age in 31-day blocks (2,678,400,000
            // ms); otherwise, or with no data, the count is 7.
            case 2: { // MONTHLY
                final BudgetDatabase helper = new BudgetDatabase(context);
        helper.openWritableDatabase();

                Cursor cursor = helper.queryTransactionsLimited(recentCurrency, 0L, 0L, 2);

                if (cursor.moveToFirst()) {
                    final long earliestDateInMillis = cursor.getLong(cursor.getColumnIndexOrThrow("date"));
                    if (earliestDateInMillis < System.currentTimeMillis() - 16070400000L) {
                        // Counts of 6 or less become 6. Phones, and tablets that are not 10-inch
                        // when in landscape, turn counts of 9 or more into 7; other layouts turn
                        // counts of 13 or more into 11. For example, an oldest transaction 300
                        // days old gives 9, which becomes 7 on a phone and stays 9 on a 10-inch
                        // tablet.
                        daysOrWeekOrMonth = (int) ((System.currentTimeMillis() - earliestDateInMillis) / 2678400000L);
                        if (daysOrWeekOrMonth > 6) {
                            if (!context.getResources().getBoolean(R.bool.is_tablet_10inches) && (!context.getResources().getBoolean(R.bool.is_tablet) || isLandscape)) {
                                if (daysOrWeekOrMonth - 1 >= 8)
                                    daysOrWeekOrMonth = 7;
                            } else if (daysOrWeekOrMonth - 1 >= 12) {
                                daysOrWeekOrMonth = 11;
                            }
                        } else {
                            daysOrWeekOrMonth = 6;
                        }
                    } else {
                        daysOrWeekOrMonth = 7;
                    }
                } else {
                    daysOrWeekOrMonth = 7;
                }

                cursor.close();
                helper.close();
            }
            break;
            default: {
                final BudgetDatabase helper = new BudgetDatabase(context);
        helper.openWritableDatabase();

                Cursor cursor = helper.queryTransactionsLimited(null, 0L, 0L, 2);
                long earliestDateInMillis;

                // Any other period, such as the default -1, checks the oldest transaction across
                // all currencies. Older than 186 days switches to monthly with the same caps but
                // without the lower limit of 6; for example, 200 days gives 6 months. Otherwise
                // the chart is daily with 13 days. Reassigning recentPeriod makes the range switch
                // and the chart builder below use the chosen unit.
                if (cursor.moveToFirst() && (earliestDateInMillis = cursor.getLong(cursor.getColumnIndexOrThrow("date"))) < System.currentTimeMillis() - 16070400000L) {
                    daysOrWeekOrMonth = (int) ((System.currentTimeMillis() - earliestDateInMillis) / 2678400000L);
                    if (!context.getResources().getBoolean(R.bool.is_tablet_10inches) && (!context.getResources().getBoolean(R.bool.is_tablet) || isLandscape)) {
                        if (daysOrWeekOrMonth - 1 >= 8)
                            daysOrWeekOrMonth = 7;
                    } else if (daysOrWeekOrMonth - 1 >= 12) {
                        daysOrWeekOrMonth = 11;
                    }
                    recentPeriod = 2; // shown monthly
                } else {
                    daysOrWeekOrMonth = 13;
                    recentPeriod = 0; // shown daily
                }

                cursor.close();
                helper.close();
            }
        }

        // Every range ends at today's 23:59:59.999 before the period switch moves that end and
        // derives the start.
        final Calendar calStartDate = TextFormatter.calendarWith(Calendar.HOUR_OF_DAY, 23, Calendar.MINUTE, 59);
        calStartDate.set(Calendar.SECOND, 59);
        calStartDate.set(Calendar.MILLISECOND, 999);

        long startCalMillis;
        long stopCalMillis;

        switch (recentPeriod) {
            case 1: { // WEEKLY
                // AppUtils2.firstDayOfWeek picks the week start: 1 for Sunday, 2 for Saturday,
                // anything else for Monday. The end moves to the last day of the current week
                // under that start.
                switch (AppUtils2.firstDayOfWeek) {
                    case 1:
                        calStartDate.setFirstDayOfWeek(Calendar.SUNDAY);
                        calStartDate.set(Calendar.DAY_OF_WEEK, Calendar.SATURDAY);
                        break;

                    case 2:
                        calStartDate.setFirstDayOfWeek(Calendar.SATURDAY);
                        calStartDate.set(Calendar.DAY_OF_WEEK, Calendar.FRIDAY);
                        break;

                    default:
                        calStartDate.setFirstDayOfWeek(Calendar.MONDAY);
                        calStartDate.set(Calendar.DAY_OF_WEEK, Calendar.SUNDAY);
                        break;
                }

                // The start comes from TextFormatter.addSetAndGetMillis moving the calendar back
                // count × 7 days; for example, 7 weeks is 49 days.
                stopCalMillis = calStartDate.getTimeInMillis();
                // daysOrWeekOrMonth is the number of weeks to load
                startCalMillis = TextFormatter.addSetAndGetMillis(calStartDate, Calendar.DATE, -daysOrWeekOrMonth * 7, Calendar.MILLISECOND, 1);
            }

            break;

            case 2: { // MONTHLY
                // Monthly ends on the last day of the current month; getActualMaximum handles
                // months of 28 to 31 days.
                calStartDate.set(Calendar.DAY_OF_MONTH, calStartDate.getActualMaximum(Calendar.DAY_OF_MONTH));

                stopCalMillis = calStartDate.getTimeInMillis();
                calStartDate.add(Calendar.MONTH, -daysOrWeekOrMonth);
                // In a lenient Calendar, day 0 resolves to the last day of the previous month. So
                // after going back count months, the start is the last day of the month before, at
                // 00:00:00.000.
                calStartDate.set(Calendar.DAY_OF_MONTH, 0);
                calStartDate.set(Calendar.HOUR_OF_DAY, 0);
                calStartDate.set(Calendar.MINUTE, 0);

                startCalMillis = TextFormatter.setAndGetMillis(calStartDate, Calendar.SECOND, 0, Calendar.MILLISECOND, 0);
            }

            break;

            // Daily starts count days back at midnight; with 13, the chart spans today plus 13
            // earlier days.
            default: { // DAILY
                stopCalMillis = calStartDate.getTimeInMillis();
                calStartDate.add(Calendar.DATE, -daysOrWeekOrMonth);
                calStartDate.set(Calendar.HOUR_OF_DAY, 0);
                calStartDate.set(Calendar.MINUTE, 0);
                startCalMillis = TextFormatter.setAndGetMillis(calStartDate, Calendar.SECOND, 0, Calendar.MILLISECOND, 0);
            }
            break;
        }

        // The builder receives the possibly reassigned period; fillEntries writes into outputList,
        // which is then passed to the renderer.
        BalanceChartBuilder balanceChartBuilder = new BalanceChartBuilder(context, recentPeriod, startCalMillis, stopCalMillis, recentCurrency, currencySymbolISO3, OverviewFragment.themeColor);

        ArrayList<Entry> outputList = new ArrayList<>();

        balanceChartBuilder.fillEntries(outputList, startCalMillis, stopCalMillis, null);

        LinearLayout containerLayout = findItemLayout(posItem);

        if (containerLayout == null) return false;

        // Stays true when every entry's Y is zero, including when there are no entries at all; the
        // renderer receives it as filteredData.
        boolean filteredData = true;
        for (int i = 0; i < outputList.size(); i++) {
            Entry currentPoint = outputList.get(i);
            if (currentPoint.getY() != 0) {
                filteredData = false;
                break;
            }
        }


        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        ((Activity) context).runOnUiThread(new BalanceCardRenderer(this, containerLayout, inflater, balanceTitle, context, balanceText, balance, creditCardsBalanceText, creditCardsBalanceTitle, creditCardsBalance, balanceChartBuilder, outputList, filteredData, decimalPrecision));

        return true;
    }

    /**
     * Loads the budgets card. Budgets come from the ids in overview_budget_item_N when the first
     * key is non-zero, otherwise from helper.getBudgets(recentNumber). Each budget is stamped with
     * its current period bounds, with amounts[0] as total and amounts[1] as spent, and
     * BudgetsRenderer gets the list. With no budgets, landscape shows a text row, and other
     * orientations post the card to CardViewRunnable with mode 3.
     */
    public final boolean loadBudgets(int posItem) {
        Context context = contextRef.get();
        if (context == null) return false;

        final Configuration config = context.getResources().getConfiguration();
        final int defaultValue = (config.orientation == Configuration.ORIENTATION_PORTRAIT) ? 2 : 3;
        final int recentNumber = prefs.getInt("overview_budgets_item_number", defaultValue);
        final int recentView = prefs.getInt("pref_budget_item_view", 0);
        final String[] BUDGET_KEYS = {"overview_budget_item_1", "overview_budget_item_2", "overview_budget_item_3", "overview_budget_item_4", "overview_budget_item_5", "overview_budget_item_6", "overview_budget_item_7", "overview_budget_item_8", "overview_budget_item_9"};
        final ArrayList<BudgetData> budgetList;

        BudgetDatabase helper = new BudgetDatabase(context);
        helper.openWritableDatabase();

        if (prefs.getInt(BUDGET_KEYS[0], 0) != 0) {

            budgetList = new ArrayList<>();

            // The do-while reads the first key even when recentNumber is below 1, and otherwise up
            // to recentNumber keys in total; ids that match no budget are skipped.
            int k = 0;
            do {
                final int currentId = prefs.getInt(BUDGET_KEYS[k], 0);
                BudgetData budget = helper.getBudgetById(currentId);

                if (budget != null) {
                    budgetList.add(budget);
                }
            } while (++k < recentNumber);

            // If the user deletes all budgets, fall back to the default ones
            if (budgetList.isEmpty()) {
                budgetList.addAll(helper.getBudgets(recentNumber));
            }


        } else budgetList = helper.getBudgets(recentNumber);

        LinearLayout containerLayout = findItemLayout(posItem);

        if (containerLayout == null) {
            helper.close();
            return false;
        }

        if (!budgetList.isEmpty()) {

            // One Calendar instance is shared by every remaining-amount call in the loop.
            final Calendar calendar = Calendar.getInstance();

            for (BudgetData currentBudget : budgetList) {

                // The period is derived from the budget alone (null first argument), and the same
                // bounds are stored on the budget for the renderer.
                final long[] currentTimeBounds = AppUtils2.getCurrentPeriodBounds(null, currentBudget);
                final double[] amounts = AppUtils2.computeRemainingAmounts(context, helper, calendar, currentBudget.category, currentBudget.account, currentTimeBounds[0], currentTimeBounds[1], hasMultipleCurrencies);

                currentBudget.dateFrom = currentTimeBounds[0];
                currentBudget.dateTo = currentTimeBounds[1];
                currentBudget.totalAmount = amounts[0];
                currentBudget.spentAmount = amounts[1];
            }

            // Closed only after the amounts, which are read through this helper.
            helper.close();

            ((Activity) context).runOnUiThread(new BudgetsRenderer(this, containerLayout, budgetList, context, recentView));

            return true;

        } else {
            helper.close();

            // We must warn the user that there are no budgets found
            if (isLandscape) {
                // In landscape the empty state is a text row built here. It shows budget_not_found
                // with every period removed, uses the theme text color and padding in multiples of
                // adsConsentCountM, and EmptyViewRunnable with code 4 places it.
                final LayoutInflater layoutInflater = LayoutInflater.from(context);
                TextView auxiliarTV = (TextView) layoutInflater.inflate(R.layout.item_textview, containerLayout, false);
                LinearLayout.LayoutParams wrapParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT, 1);
                auxiliarTV.setLayoutParams(wrapParams);
                auxiliarTV.setPadding(AppUtils.adsConsentCountM, 2 * AppUtils.adsConsentCountM, AppUtils.adsConsentCountM, 3 * AppUtils.adsConsentCountM);

                auxiliarTV.setTextColor(textColorPrimary);
                auxiliarTV.setText(context.getString(R.string.budget_not_found).replace(".", ""));

                ((Activity) context).runOnUiThread(new EmptyViewRunnable(containerLayout, auxiliarTV, 4));

                return true;

            } else {
                // The card id follows the same three-slot rule as findItemLayout, and the method
                // returns true even when that card is not found.
                final View fragmentView = (View) viewRef.get();
                if (fragmentView != null) {
                    final int cardViewId;
                    if (this.isLandscape && !this.twoColumnTablet) {
                        cardViewId = OverviewFragment.cardViewIds[posItem + 3];
                    } else {
                        cardViewId = OverviewFragment.cardViewIds[posItem];
                    }
                    final View targetView = fragmentView.findViewById(cardViewId);
                    if (targetView != null) {
                        ((Activity) context).runOnUiThread(new CardViewRunnable(targetView, 3));
                    }
                    return true;
                }
            }
        }
        // Reached only when the non-landscape branch finds the fragment view gone.
        return false;
    }

    /**
     * Loads the category pie card. The period index (default 4) becomes a time range.
     * ChartDataBuilder gathers up to maxItems entries through loadAccountData, or through
     * loadFilteredData when subcategories are shown. The entries are summed and their labels
     * shortened before PieChartRenderer receives the builder, the colors and the total; no entries
     * gives a "no transactions" text row instead.
     */
    public final boolean loadPieCategories(int posItem) {
        Context context = contextRef.get();
        if (context == null) return false;

        // Retrieve user preferences with defaults
        int colorSetIndex = prefs.getInt("overview_pie_cat_type", 0);
        boolean showSubcategories = prefs.getBoolean("overview_pie_cat_show_subcat", false);
        int maxItems = prefs.getInt("overview_pie_cat_max_count", 5);
        final long[] time2Range = TextFormatter.getPeriodRange(prefs.getInt("overview_pie_cat_period", 4));
        int[] colorArray = ChartDataBuilder.getChartColors(context, colorSetIndex);

        // The same color set index goes to getChartColors and to the builder.
        ChartDataBuilder builder = new ChartDataBuilder(context, colorSetIndex, time2Range[0], time2Range[1], null);

        if (!showSubcategories) {
            builder.loadAccountData(1, maxItems);
        } else {
            builder.loadFilteredData(1, maxItems, null);
        }

        // Get UI container for the chart
        LinearLayout containerLayout = findItemLayout(posItem);
        if (containerLayout == null) return false;

        ArrayList<PieEntry> pieDataList = builder.pieEntries;

        // Handle empty data case
        if (pieDataList.isEmpty()) {
            LayoutInflater layoutInflater = LayoutInflater.from(context);
            TextView auxiliarTV = (TextView) layoutInflater.inflate(R.layout.item_textview, containerLayout, false);
            auxiliarTV.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT, 1));
            auxiliarTV.setPadding(AppUtils.adsConsentCountM, 2 * AppUtils.adsConsentCountM, AppUtils.adsConsentCountM, 3 * AppUtils.adsConsentCountM);
            auxiliarTV.setTextColor(textColorPrimary);
            auxiliarTV.setText(context.getString(R.string.transactions_not_found));

            ((Activity) context).runOnUiThread(new EmptyViewRunnable(containerLayout, auxiliarTV, 3));

            return true;
        }

        // Check device and orientation
        final boolean isTABLET = context.getResources().getBoolean(R.bool.is_tablet);
        final boolean IS_LANDSCAPE = isTABLET && context.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE;
        // Labels may have 15 characters on phones, 24 on tablets in portrait and 29 on tablets in
        // landscape. For example, a 20-character label on a phone becomes its first 15 characters
        // plus an ellipsis.
        final int MAX_LABEL_LENGTH = !isTABLET ? 15 : !IS_LANDSCAPE ? 24 : 29;

        // Sum the amounts and shorten long labels
        double totalPieTotalAmount = 0d;
        // pieDataList is the builder's own list, so the shortened labels are seen by the renderer,
        // which receives the builder.
        for (PieEntry data : pieDataList) {
            totalPieTotalAmount += data.getY();
            String label = data.getLabel();
            if (label.length() > MAX_LABEL_LENGTH) {
                data.setLabel(label.substring(0, MAX_LABEL_LENGTH).concat("…"));
            }
        }

        // The layout direction is passed to PieChartRenderer as a left-to-right flag.
        boolean isLeftToRightLayout = context.getResources().getConfiguration().getLayoutDirection() == View.LAYOUT_DIRECTION_LTR;

        double finalTotalPieTotalAmount = totalPieTotalAmount;

        ((Activity) context).runOnUiThread(new PieChartRenderer(this, containerLayout, context, isTABLET, IS_LANDSCAPE, isLeftToRightLayout, builder, colorArray, finalTotalPieTotalAmount));
        return true;
    }

    /**
     * Loads the debts card. A type of 1 or 2 asks getDebts for that type, and any other value asks
     * for all debts. Only debts whose absolute value exceeds the absolute repaid amount are kept.
     * The list is then cut to recentItemNumber before DebtsRenderer gets it along with a percent
     * formatter.
     */
    public final boolean loadDebts(int posItem, int recentDebtsType, int recentItemNumber) {

        Context context = contextRef.get();
        if (context == null) return false;

        final ArrayList<DebtRecord> debtList;
        final BudgetDatabase helper = new BudgetDatabase(context);
        helper.openWritableDatabase();

        switch (recentDebtsType) {

            case 1:
                debtList = helper.getDebts(1, 0, 0L, 0L, null);
                break;
            case 2:
                debtList = helper.getDebts(2, 0, 0L, 0L, null);
                break;
            default: // all debts
                debtList = helper.getDebts(0, 0, 0L, 0L, null);
        }

        helper.close();

        LinearLayout containerLayout = findItemLayout(posItem);

        if (containerLayout == null) return false;

        // Keep debts that are not fully paid back
        ArrayList<DebtRecord> debtArrayList = new ArrayList<>();
        for (DebtRecord debt : debtList) {
            // For example, a debt of -120 with 150 repaid leaves -30 and is dropped, while 100
            // with 40 repaid leaves 60 and is kept.
            double debtBalance = Math.abs(debt.value) - Math.abs(debt.repaidAmount);
            if (debtBalance > 0) {
                debtArrayList.add(debt);
            }
        }


        // We must warn the user that there are no debts found
        if (debtArrayList.isEmpty()) {

            final LayoutInflater layoutInflater = LayoutInflater.from(context);
            TextView auxiliarTV = (TextView) layoutInflater.inflate(R.layout.item_textview, containerLayout, false);

            LinearLayout.LayoutParams wrapParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT, 1);
            auxiliarTV.setLayoutParams(wrapParams);
            auxiliarTV.setPadding(AppUtils.adsConsentCountM, 2 * AppUtils.adsConsentCountM, AppUtils.adsConsentCountM, 3 * AppUtils.adsConsentCountM);

            auxiliarTV.setTextColor(textColorPrimary);
            auxiliarTV.setText(context.getString(R.string.no_debts_found));

            ((Activity) context).runOnUiThread(new EmptyViewRunnable(containerLayout, auxiliarTV, 2));

            return true;
        }


        // Trims only when the list is longer than recentItemNumber: with 5 requested and 8 debts,
        // indices 5 to 7 are removed, and with exactly 5 nothing is. A count of 0 or less keeps
        // every debt.
        final int recycledItemViewCount = recentItemNumber - 1; // starts in 0

        if (recycledItemViewCount >= 0 && recycledItemViewCount < debtArrayList.size() - 1) {
            debtArrayList.subList(recentItemNumber, debtArrayList.size()).clear();
        }

        final NumberFormat percentFormat = NumberFormat.getPercentInstance();

        ((Activity) context).runOnUiThread(new DebtsRenderer(this, containerLayout, debtArrayList, context, percentFormat, 1));

        return true;
    }

    /**
     * Builds one bar chart of the last seven days for a single transaction type. Starting from
     * today at 23:59:59.999, each pass asks getTotals for a one-day window and moves one day back.
     * The bar height is the absolute sum of the pair's two parts, and x runs from 7 for today down
     * to 1. BarChartRunnable gets the entries, the calendar as left at the oldest day, and whether
     * every day was zero.
     */
    public final boolean loadBarChartDays(int posItem, int recentPeriod, boolean isIncomeBarChart) {
        Context context = contextRef.get();
        if (context == null) return false;

        long standardTimeMS;
        final Calendar calendar = TextFormatter.calendarWith(Calendar.HOUR_OF_DAY, 23, Calendar.MINUTE, 59);

        standardTimeMS = TextFormatter.setAndGetMillis(calendar, Calendar.SECOND, 59, Calendar.MILLISECOND, 999);
        final BudgetDatabase helper = new BudgetDatabase(context);
        helper.openWritableDatabase();
        final ArrayList<BarEntry> outputList = new ArrayList<>();
        int numberOfItems = 7;
        boolean filteredData = true; // stays true while every day is empty

        while (numberOfItems > 0) {
            // Each window starts where TextFormatter.addSetAndGetMillis leaves the shared calendar
            // after moving it back one day, and ends at standardTimeMS.
            final DateRange balanceOfTheDay = helper.getTotals(recentPeriod, null, false, TextFormatter.addSetAndGetMillis(calendar, Calendar.DATE, -1, Calendar.MILLISECOND, 1), standardTimeMS, null, true, hasMultipleCurrencies);

            final double mainAmount = (Double) balanceOfTheDay.first + (Double) balanceOfTheDay.second;
            if (filteredData && mainAmount != 0) filteredData = false;
            BarEntry currentData = new BarEntry(numberOfItems, (float) Math.abs(mainAmount));
            outputList.add(currentData);


            // Stepping one millisecond back from the window start gives the end of the next, older
            // window, so consecutive windows do not overlap.
            calendar.add(Calendar.MILLISECOND, -1);
            standardTimeMS = calendar.getTimeInMillis();

            numberOfItems--;
        }

        helper.close();


        LinearLayout containerLayout = findItemLayout(posItem);

        if (containerLayout == null) return false;

        // The date formatter style 0 is the same one that loadTimeChart uses.
        final DateTimeFormatter dateFormatter = DateFormatHelper.getDateFormatter(context, 0);

        ((Activity) context).runOnUiThread(new BarChartRunnable(this, isIncomeBarChart, containerLayout, filteredData, context, calendar, dateFormatter, outputList, recentPeriod));

        return true;
    }

    /**
     * Builds the combined time chart for the last seven days. Types below 2 give one bar per day:
     * the absolute total for that type. Types of 2 or more give stacked bars with expense first
     * and income second, which takes two queries per day. Day windows are walked back from today
     * exactly as in loadBarChartDays, and BarChartUpdater receives the entries, the type and
     * whether every day was zero.
     */
    public final boolean loadTimeChart(int posItem, int chartTimeType) {
        Context context = contextRef.get();
        if (context == null) return false;


        final Calendar calendar = TextFormatter.calendarWith(Calendar.HOUR_OF_DAY, 23, Calendar.MINUTE, 59);

        long standardTimeMS = TextFormatter.setAndGetMillis(calendar, Calendar.SECOND, 59, Calendar.MILLISECOND, 999);


        BudgetDatabase helper = new BudgetDatabase(context);
        helper.openWritableDatabase();
        ArrayList<BarEntry> outputList = new ArrayList<>();


        int numberOfItems;
        boolean genericBalances;
        boolean filteredData;

        if (chartTimeType < 2) { // a single bar for each day
            filteredData = true;
            numberOfItems = 7;
            do {
                final DateRange balanceOfTheDay = helper.getTotals(chartTimeType, null, false, TextFormatter.addSetAndGetMillis(calendar, Calendar.DATE, -1, Calendar.MILLISECOND, 1), standardTimeMS, null, true, hasMultipleCurrencies);

                final double balance = (Double) balanceOfTheDay.first + (Double) balanceOfTheDay.second;
                if (filteredData && balance != 0) filteredData = false;

                BarEntry entry = new BarEntry(numberOfItems, (float) Math.abs(balance));
                outputList.add(entry);

                calendar.add(Calendar.MILLISECOND, -1);
                standardTimeMS = calendar.getTimeInMillis();

                numberOfItems--;

            } while (numberOfItems > 0);

            genericBalances = filteredData;

        } else { // stacked expense and income bars for each day

            numberOfItems = 7;

            filteredData = true;

            do {
                final DateRange balanceExpenseOfTheDay = helper.getTotals(0, null, false, TextFormatter.addSetAndGetMillis(calendar, Calendar.DATE, -1, Calendar.MILLISECOND, 1), standardTimeMS, null, true, hasMultipleCurrencies);


                // The income query reuses the window start that the expense call just left in the
                // calendar, so both totals cover the same day.
                final DateRange balanceIncomeOfTheDay = helper.getTotals(1, null, false, calendar.getTimeInMillis(), standardTimeMS, null, true, hasMultipleCurrencies);

                final double balanceIncome = (Double) balanceIncomeOfTheDay.first + (Double) balanceIncomeOfTheDay.second;
                final double balanceExpense = (Double) balanceExpenseOfTheDay.first + (Double) balanceExpenseOfTheDay.second;
                if (filteredData && (balanceIncome != 0 || balanceExpense != 0))
                    filteredData = false;

                // Stacked values keep their signs, unlike the single-bar case, which takes
                // absolute values.
                BarEntry entry = new BarEntry(numberOfItems, new float[]{(float) balanceExpense, (float) balanceIncome});
                outputList.add(entry);

                calendar.add(Calendar.MILLISECOND, -1);
                standardTimeMS = calendar.getTimeInMillis();

                numberOfItems--;

            } while (numberOfItems > 0);

            genericBalances = filteredData;

        }

        helper.close();

        LinearLayout containerLayout = findItemLayout(posItem);

        if (containerLayout == null) return false;

        final DateTimeFormatter dateFormatter = DateFormatHelper.getDateFormatter(context, 0);

        ((Activity) context).runOnUiThread(new BarChartUpdater(this, genericBalances, context, containerLayout, outputList, chartTimeType, calendar, dateFormatter));


        return true;
    }

    /**
     * Loads the card of transactions waiting for confirmation. It opens the current mode's
     * database file directly, using the trial file in trial mode, reads every pending_conf_trs row
     * newest first, and closes the database. An empty list posts the card to VisibilityAnimator
     * with mode 0. Otherwise the rows are sorted, given currency symbols, and laid out by
     * LayoutPostRunnable with the layout chosen from pref_transaction_item_view.
     */
    public final boolean loadPendingTransactions(int posItem) {

        Context context = contextRef.get();
        if (context == null) return false;

        // Open the database of the current mode
        final Context applicationContext;
        // The helper is always built on the application context, whether or not the given context
        // already is the Application.
        if (context instanceof Application) {
            applicationContext = context;
        } else {
            applicationContext = context.getApplicationContext();
        }

        BudgetDbHelper dbOpenHelper;

        if (!AppContext.isTrialMode) {
            dbOpenHelper = new BudgetDbHelper(applicationContext, AppContext.appPrefs.getDatabaseName(context));
        } else {
            dbOpenHelper = new BudgetDbHelper(applicationContext, "fast_budget_trial_database.db");
        }
        SQLiteDatabase sqLiteDatabase = dbOpenHelper.getWritableDatabase();

        // Read transactions waiting for confirmation
        final Cursor cursor = sqLiteDatabase.query("pending_conf_trs", null, null, null, null, null, "date DESC");
        // readPendingTransactions turns the cursor into records; the database is closed right
        // after.
        ArrayList<RecordWrapper> transactionList = BudgetDatabase.readPendingTransactions(cursor);

        if (sqLiteDatabase != null && sqLiteDatabase.isOpen()) {
            sqLiteDatabase.close();
        }

        LinearLayout containerLayout = findItemLayout(posItem);
        if (containerLayout == null) return false;

        View fragmentView = (View) viewRef.get();
        if (fragmentView == null) return false;

        // Same index rule as findItemLayout: single-column landscape reads three slots further on
        // in cardViewIds.
        int notificationViewIndex = (isLandscape && !twoColumnTablet) ? posItem + 3 : posItem;
        View notificationCardview = fragmentView.findViewById(OverviewFragment.cardViewIds[notificationViewIndex]);

        if (transactionList.isEmpty()) {
            if (notificationCardview != null) {
                ((Activity) context).runOnUiThread(new VisibilityAnimator(this, notificationCardview, notificationViewIndex, fragmentView, 0));
            }
            return true;
        }

        // The card is animated in with mode 1 only when the loader was built with showDelayed and
        // the card is currently GONE.
        if (reloadOnShow && notificationCardview != null && notificationCardview.getVisibility() == View.GONE) {
            ((Activity) context).runOnUiThread(new VisibilityAnimator(this, notificationCardview, notificationViewIndex, fragmentView, 1));
        }

        final int recentView = prefs.getInt("pref_transaction_item_view", 0);
        final boolean isTABLET = context.getResources().getBoolean(R.bool.is_tablet);

        // The hour is shown only on tablets that have pref_use_transaction_hour on. The rows are
        // then sorted with TransactionComparator mode 14, which replaces the date order of the
        // query.
        final boolean SHOW_HOUR = isTABLET && prefs.getBoolean("pref_use_transaction_hour", false);

        // Sorting
        transactionList.sort(new TransactionComparator(14));


        // Each row gets its display symbol from AppContext.getCurrency for its own currency, so
        // rows in different currencies show different symbols.
        for (RecordWrapper te : transactionList) {
            te.currencySymbol = AppContext.getCurrency(context, te.currency);
        }

        final int recordListItemResId;

        // Views 3 and 4 share item_transaction_2, view 2 uses item_transaction_3, and anything
        // else, including the default 0, uses item_transaction_1; loadTransactions uses the same
        // mapping.
        switch (recentView) {
            case 3:
            case 4:
                recordListItemResId = R.layout.item_transaction_2;
                break;
            case 2:
                recordListItemResId = R.layout.item_transaction_3;
                break;
            default:
                recordListItemResId = R.layout.item_transaction_1;
        }

        ((Activity) context).runOnUiThread(new LayoutPostRunnable(this, containerLayout, transactionList, recordListItemResId, context, recentView, SHOW_HOUR, 0));

        return true;
    }

    /**
     * Loads the summary card: one income and expense pie for each configured period. Up to
     * recentNumber period names (default 2) are read. Each known name becomes a time range and a
     * bold HTML label, totals of both transaction types are read, and a ChartSummary is built. A
     * single summary is rendered alone; more summaries are grouped in pairs, one row each, for
     * SummaryRenderer.
     */
    public final boolean loadSummary(int posItem) {
        Context context = contextRef.get();
        if (context == null) return false;

        // Index 0 is green and index 1 is red; the same array is passed to
        // SummaryFragment.buildPieData for every period.
        final int[] RED_AND_GREEN = {context.getColor(R.color.green_primary_color), context.getColor(R.color.red_primary_color)};
        LinearLayout containerLayout = findItemLayout(posItem);

        if (containerLayout == null) return false;

        final boolean isRtl = context.getResources().getConfiguration().getLayoutDirection() == View.LAYOUT_DIRECTION_RTL;

        final String[] SUMMARY_ITEM_KEYS = {"overview_summary_item_1", "overview_summary_item_2", "overview_summary_item_3", "overview_summary_item_4", "overview_summary_item_5", "overview_summary_item_6"};
        final int recentNumber = prefs.getInt("overview_summary_item_number", 2);
        final BudgetDatabase helper = new BudgetDatabase(context);
        helper.openWritableDatabase();

        ArrayList<ChartSummary> barChartList = new ArrayList<>();

        int i = 0;
        do {
            // An empty third or later key ends the whole loop. For example, with keys 1, 2 and 4
            // set and key 3 empty, only two periods load.
            String periodName = prefs.getString(SUMMARY_ITEM_KEYS[i], null);

            // Empty values of the first two items fall back to the default periods
            if (TextUtils.isEmpty(periodName)) {
                if (i == 0) { // default name -> actual month
                    periodName = context.getString(R.string.this_month);
                } else if (i == 1) { // default name -> past month
                    periodName = context.getString(R.string.last_month);
                } else break;

            }

            // The labeled block lets an unrecognized name skip just this period through break
            // addPeriod, while i still advances.
            addPeriod:
            {
                final long startDateMillis;
                final long endDateMillis;
                final Spanned periodLabel;

                // Names are compared with the localized strings, so a stored name matches only
                // while the app shows the same text for that period.
                if (context.getString(R.string.today).equals(periodName)) {
                    // getPeriodRange indices used here: 0 today, 1 yesterday, 2 last 7 days, 3
                    // this month, 4 last 31 days, 7 last month, 5 this year and 6 last year.
                    long[] range = TextFormatter.getPeriodRange(0);
                    startDateMillis = range[0];
                    endDateMillis = range[1];
                    periodLabel = Html.fromHtml(StringUtils.concat("<b>", periodName, "</b>"), Html.FROM_HTML_MODE_LEGACY);
                } else if (context.getString(R.string.yesterday).equals(periodName)) {
                    long[] range = TextFormatter.getPeriodRange(1);
                    startDateMillis = range[0];
                    endDateMillis = range[1];
                    periodLabel = Html.fromHtml(StringUtils.concat("<b>", periodName, "</b>"), Html.FROM_HTML_MODE_LEGACY);
                } else if (context.getString(R.string.last_7_days).equals(periodName)) {
                    long[] range = TextFormatter.getPeriodRange(2);
                    startDateMillis = range[0];
                    endDateMillis = range[1];
                    periodLabel = Html.fromHtml(StringUtils.concat("<b>", periodName, "</b>"), Html.FROM_HTML_MODE_LEGACY);
                } else if (context.getString(R.string.this_month).equals(periodName)) {
                    long[] range = TextFormatter.getPeriodRange(3);
                    startDateMillis = range[0];
                    endDateMillis = range[1];
                    final String[] MONTHS = context.getResources().getStringArray(R.array.list_month);
                    Calendar tempCal = Calendar.getInstance();
                    tempCal.setTimeInMillis(startDateMillis);
                    // Month periods are labeled with the month name from list_month followed by
                    // the year of the range start.
                    final String simpleMonthName = String.format(Locale.getDefault(), "<b>%s %d</b>", MONTHS[tempCal.get(Calendar.MONTH)], tempCal.get(Calendar.YEAR));
                    periodLabel = Html.fromHtml(simpleMonthName, Html.FROM_HTML_MODE_LEGACY);
                } else if (context.getString(R.string.last_31_days).equals(periodName)) {
                    long[] range = TextFormatter.getPeriodRange(4);
                    startDateMillis = range[0];
                    endDateMillis = range[1];
                    // Last 31 days shows its name followed by the formatted start and end dates in
                    // brackets.
                    final String simpleMonthName = ComputeUtils.newBuilderThree("<b>", periodName, "</b> (").append(DateFormatHelper.formatDate(context, startDateMillis)).append(" - ").append(DateFormatHelper.formatDate(context, endDateMillis)).append(")").toString();
                    periodLabel = Html.fromHtml(simpleMonthName, Html.FROM_HTML_MODE_LEGACY);
                } else if (context.getString(R.string.last_month).equals(periodName)) {
                    long[] range = TextFormatter.getPeriodRange(7);
                    startDateMillis = range[0];
                    endDateMillis = range[1];
                    final String[] MONTHS = context.getResources().getStringArray(R.array.list_month);
                    Calendar tempCal = Calendar.getInstance();
                    tempCal.setTimeInMillis(startDateMillis);
                    tempCal.setTimeInMillis(startDateMillis);
                    final String simpleMonthName = String.format(Locale.getDefault(), "<b>%s %d</b>", MONTHS[tempCal.get(Calendar.MONTH)], tempCal.get(Calendar.YEAR));
                    periodLabel = Html.fromHtml(simpleMonthName, Html.FROM_HTML_MODE_LEGACY);
                } else if (context.getString(R.string.this_year).equals(periodName)) {
                    long[] range = TextFormatter.getPeriodRange(5);
                    startDateMillis = range[0];
                    endDateMillis = range[1];
                    periodLabel = Html.fromHtml(StringUtils.concat("<b>", periodName, "</b>"), Html.FROM_HTML_MODE_LEGACY);
                } else if (context.getString(R.string.last_year).equals(periodName)) {
                    long[] range = TextFormatter.getPeriodRange(6);
                    startDateMillis = range[0];
                    endDateMillis = range[1];
                    periodLabel = Html.fromHtml(StringUtils.concat("<b>", periodName, "</b>"), Html.FROM_HTML_MODE_LEGACY);
                } else if (context.getString(R.string.total).equals(periodName)) {
                    // Total passes 0 for both bounds to getTotals.
                    startDateMillis = 0;
                    endDateMillis = 0;
                    periodLabel = Html.fromHtml(StringUtils.concat("<b>", periodName, "</b>"), Html.FROM_HTML_MODE_LEGACY);
                } else {
                    // Unknown period name: skip this item
                    break addPeriod;
                }


                // Type 1 and type 0 totals each return a pair. The income figure adds the income
                // pair's first part to the expense pair's second part, the expense figure adds the
                // other two parts, and the balance is the sum of both figures.
                final DateRange incomeSum = helper.getTotals(1, null, false, startDateMillis, endDateMillis, null, true, hasMultipleCurrencies);
                final DateRange expenseSum = helper.getTotals(0, null, false, startDateMillis, endDateMillis, null, true, hasMultipleCurrencies);

                final double totalIncome = (Double) incomeSum.first + (Double) expenseSum.second;
                final double totalExpense = (Double) expenseSum.first + (Double) incomeSum.second;

                PieData pieData = SummaryFragment.buildPieData(context, (float) totalIncome, (float) totalExpense, RED_AND_GREEN);

                ChartSummary chartDateRange = new ChartSummary();
                chartDateRange.income = totalIncome;
                chartDateRange.expense = totalExpense;
                chartDateRange.balance = totalIncome + totalExpense;
                chartDateRange.startTime = startDateMillis;
                chartDateRange.endTime = endDateMillis;
                chartDateRange.description = periodLabel;
                chartDateRange.chartData = pieData;

                barChartList.add(chartDateRange);
            }
            i++;
        } while (i < recentNumber);

        helper.close();


        final LinearLayout.LayoutParams CHART_SIZE = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);

        // A single period uses SummaryRenderer mode 0 with the plain list; more periods use mode 1
        // with the pairs.
        if (barChartList.size() == 1) {
            ((Activity) context).runOnUiThread(new SummaryRenderer(this, containerLayout, barChartList, context, CHART_SIZE, isRtl, 0));
        } else { // Pairs of periods, one row each
            ArrayList<DateRange> dateRangeList = new ArrayList<>();
            // For example, three periods give two rows: the first two periods together, and the
            // third with a null partner.
            for (int j = 0; j < barChartList.size(); j += 2) {
                final ChartSummary firstSummary = barChartList.get(j);
                final ChartSummary secondSummary = j + 1 < barChartList.size() ? barChartList.get(j + 1) : null; // the last row may hold a single period

                dateRangeList.add(new DateRange(firstSummary, secondSummary));
            }

            ((Activity) context).runOnUiThread(new SummaryRenderer(this, containerLayout, dateRangeList, context, CHART_SIZE, isRtl, 1));
        }


        return true;
    }

    /**
     * Loads a transactions card. Types 1 and 2 ask getTransactionsLimited for that type with the
     * row limit. Type 3 collects type-2 transactions dated from now to 365 days ahead, and any
     * other type asks for all types; recentAccount filters every case by account. An empty result
     * shows the "no transactions" row. Otherwise the list is cut to recentNumber, given currency
     * symbols, and laid out by LayoutPostRunnable.
     */
    public final boolean loadTransactions(int posItem, int recentEntryType, int recentNumber, String recentAccount) {

        Context context = contextRef.get();
        if (context == null) return false;

        final ArrayList<TransactionData> transactionList;
        final BudgetDatabase helper = new BudgetDatabase(context);
        helper.openWritableDatabase();

        switch (recentEntryType) {

            case 1:
                transactionList = helper.getTransactionsLimited(1, recentNumber, recentAccount);
                break;
            case 2:
                transactionList = helper.getTransactionsLimited(2, recentNumber, recentAccount);
                break;
            case 3: {
                // 365 days of 86,400,000 ms each make 31,536,000,000 ms.
                final long H_DAYS = 24L * 60L * 60L * 1000L;

                final long DAYS365 = 365L * H_DAYS;
                final long TODAY = System.currentTimeMillis();
                transactionList = BudgetAppUtils.collectTransactionsInRange(2, TODAY, TODAY + DAYS365, helper, null, recentAccount, false, false, false);
            }
            break;
            default: // all transactions
                transactionList = helper.getTransactionsLimited(0, recentNumber, recentAccount);
        }

        helper.close();

        LinearLayout containerLayout = findItemLayout(posItem);

        if (containerLayout == null) return false;

        if (transactionList.isEmpty()) {

            final LayoutInflater layoutInflater = LayoutInflater.from(context);

            TextView auxiliarTV = (TextView) layoutInflater.inflate(R.layout.item_textview, containerLayout, false);

            LinearLayout.LayoutParams wrapParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT, 1);
            auxiliarTV.setLayoutParams(wrapParams);
            auxiliarTV.setPadding(AppUtils.adsConsentCountM, 2 * AppUtils.adsConsentCountM, AppUtils.adsConsentCountM, 3 * AppUtils.adsConsentCountM);
            auxiliarTV.setTextColor(textColorPrimary);
            auxiliarTV.setText(context.getString(R.string.transactions_not_found));

            ((Activity) context).runOnUiThread(new EmptyViewRunnable(containerLayout, auxiliarTV, 1));

            return true;
        }

        final int recentView = prefs.getInt("pref_transaction_item_view", 0);

        // The hour column needs both a tablet layout and pref_use_transaction_hour.
        final boolean showTransactionHour = context.getResources().getBoolean(R.bool.is_tablet) && prefs.getBoolean("pref_use_transaction_hour", false);

        // Keep at most the requested number of transactions
        if (recentNumber - 1 >= 0 && recentNumber - 1 < transactionList.size() - 1) {
            // With recentNumber 6 and 10 rows, indices 6 to 9 are removed; type 3 relies on this
            // cut because its collection call takes no row count.
            transactionList.subList(recentNumber, transactionList.size()).clear();
        }

        for (final TransactionData te : transactionList) {
            // Add multicurrency info
            te.currencySymbol = AppContext.getCurrency(context, te.currency);
        }

        final int recordListItemResId;
        switch (recentView) {
            case 3:
            case 4:
                recordListItemResId = R.layout.item_transaction_2;
                break;
            case 2:
                recordListItemResId = R.layout.item_transaction_3;
                break;
            default:
                recordListItemResId = R.layout.item_transaction_1;
                break;
        }

        ((Activity) context).runOnUiThread(new LayoutPostRunnable(this, containerLayout, transactionList, recordListItemResId, context, recentView, showTransactionHour, 1));

        return true;
    }

}
