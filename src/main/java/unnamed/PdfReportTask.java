/*
 * Builds a PDF budget report on a worker thread. doInBackground calls one builder per report
 * section; each builder inflates a view, fills it from BudgetDatabase queries and returns it, and
 * doInBackground appends it to a PdfDocument. onPostExecute then either hands the collected pages
 * to PdfWriteTask or reports an error to the callback. Because the builders run off the main
 * thread, they attach child rows and run the section fillers through activity.runOnUiThread, and
 * those queued calls run on the main thread in the order they were posted. The constructor
 * captures the settings the builders share: date range, account filter, section flags, long-period
 * and multi-currency flags, and file name.
 */
package unnamed;

import androidx.appcompat.app.AppCompatActivity;
import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.os.AsyncTask;
import android.text.TextUtils;
import android.view.ContextThemeWrapper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.valrotor.easybudget.AppContext;
import com.valrotor.easybudget.PdfReportCallback;
import com.valrotor.easybudget.R;
import com.github.mikephil.charting.data.BarEntry;
import com.google.android.material.progressindicator.LinearProgressIndicator;

import java.text.NumberFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.concurrent.FutureTask;

public final class PdfReportTask extends AsyncTask<Void, Void, Boolean> {
    /**
     * Account to restrict the report to. An empty or null value means all accounts, which enables
     * the accounts-status and budgets sections and allows the multi-currency flag.
     */
    public final String accountFilter;
    public final Activity activity;
    /**
     * Themed context that every section builder uses for strings, colours and database access.
     */
    public final ContextThemeWrapper context;
    public final boolean includeAccountsStatus;
    public final boolean includeBudgets;
    public final boolean includeExpenseChart;
    public final boolean includeIncomeChart;
    public final PdfReportCallback listener;
    /**
     * Receives each section view through addView; its pages field goes to PdfWriteTask once every
     * section is added.
     */
    public final PdfDocument pdfDocument;
    public final long startMs;
    public final long endMs;
    /**
     * True when the range spans more than 5,000,000,000 ms (about 57.9 days). It selects which
     * budget list is loaded and how the budget calendar is set.
     */
    public final boolean longPeriod;
    public final LayoutInflater inflater;
    public final String fileName;
    /**
     * Set only when no account filter is given and the accounts_with_different_currency preference
     * is on. It is passed to the totals, category sums and budget computations.
     */
    public final boolean hasMultipleCurrencies;

    public PdfReportTask(ContextThemeWrapper context, AppCompatActivity activity, String from, long startMs, long endMs,
            String accountFilter, boolean includeExpenseChart, boolean includeIncomeChart, boolean includeAccountsStatus,
            boolean includeBudgets, PdfReportCallback callback) {
        this.context = context;
        this.activity = activity;
        this.startMs = startMs;
        this.endMs = endMs;
        this.accountFilter = accountFilter;
        this.includeExpenseChart = includeExpenseChart;
        this.includeIncomeChart = includeIncomeChart;
        this.includeAccountsStatus = includeAccountsStatus;
        this.includeBudgets = includeBudgets;
        listener = callback;

        boolean longPeriod;
        // Example: a 30-day range is 2,592,000,000 ms, so it is short; a 90-day range is
        // 7,776,000,000 ms, so it is long.
        long period = endMs - startMs;
        if (period > 5000000000L) {
            longPeriod = true;
        } else {
            longPeriod = false;
        }
        this.longPeriod = longPeriod;

        inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        SharedPreferences appPrefs = AppContext.appPrefs.getSharedPreferences(context);
        hasMultipleCurrencies = TextUtils.isEmpty(accountFilter) && appPrefs.getBoolean("accounts_with_different_currency", false);
        String fileName;

        // Shorter variants are used when the title gets too long
        if (!TextUtils.isEmpty(accountFilter)) {
            // A title of 39 characters or more drops the app name and keeps only "from - account".
            // That shorter form is not measured again, so it can still reach 39 characters or
            // more.
            fileName = StringUtils.join5(context.getString(R.string.app_name), " - ", from, " - ", accountFilter);
            if(fileName.length() < 39) {
                this.fileName = fileName;
            } else {
                fileName = ComputeUtils.concat3(from, " - ", accountFilter);
                this.fileName = fileName;
            }
        } else {
            // Without a filter the title is the app name and the period. At 39 characters or more,
            // the app name is replaced by the report_doc string joined with a single space.
            fileName = ComputeUtils.concat3(context.getString(R.string.app_name), " - ", from);
            if(fileName.length() < 39) {
                this.fileName = fileName;
            } else {
                fileName = ComputeUtils.concat3(context.getString(R.string.report_doc), " ", from);
                this.fileName = fileName;
            }
        }
        // The document gets the same title that onPostExecute later turns into the PDF file name.
        pdfDocument = new PdfDocument(context, activity, inflater, fileName);
    }

    /**
     * Builds the accounts-status section, with accounts in the left column and credit cards in the
     * right. An account's value is its initial funds plus sumWithCategories from time 0 to endMs;
     * a card shows the sum alone. Rows are inflated on the worker thread but attached through
     * runOnUiThread. The returned view is filled by ReportColumnsFiller once all rows are added.
     */
    public final View createAccountsStatusView() {
        View singleColumnView = inflater.inflate(R.layout.pdf_report_2_columns, null);
        TextView title = singleColumnView.findViewById(R.id.textview_pdf_report_2_columns_single_title);
        ContextThemeWrapper context = this.context;
        String accountStatusText = context.getString(R.string.accounts_status);
        long endMs = this.endMs;
        String dateFormat = DateFormatHelper.formatDate(context, endMs);
        TextFormatter.setFormattedText(accountStatusText, " (", dateFormat, ")", title);
        singleColumnView.findViewById(R.id.textview_pdf_report_2_columns_double_title_left).setVisibility(View.GONE);
        singleColumnView.findViewById(R.id.textview_pdf_report_2_columns_double_title_right).setVisibility(View.GONE);
        // One database instance serves both the account query and the credit-card query. It is
        // closed only after both cursors are closed.
        BudgetDatabase budgetDatabase = new BudgetDatabase(context);
        budgetDatabase.openWritableDatabase();
        Cursor cursor = budgetDatabase.queryAccounts(false, true);
        if (cursor.moveToFirst()) {
            int nameColumn = cursor.getColumnIndexOrThrow("name");
            int useAccountColumn = cursor.getColumnIndexOrThrow("use_account");
            int currencyColumn = cursor.getColumnIndexOrThrow("currency");
            int initialFunds = cursor.getColumnIndexOrThrow("initial_funds");
            int creationTimeMs = cursor.getColumnIndexOrThrow("creation_time_ms");
            LinearLayout linear = singleColumnView.findViewById(R.id.linearlayout_pdf_report_2_columns_left_container);
            // row counts every cursor row, skipped or not. So the divider is hidden only on an
            // item built from the cursor's first row; if that row is skipped, the first item shown
            // keeps its divider.
            int row = 0;
            do {
                String account = cursor.getString(nameColumn);
                double balanceChange = budgetDatabase.sumWithCategories(account, 0L, this.endMs, null, false);
                // Accounts created after the report end without movements are skipped
                if (balanceChange == 0.0 && cursor.getLong(creationTimeMs) > endMs) {
                    row++;
                } else {
                    // Example: initial funds of 100.0 and a change of -30.0 up to endMs give 70.0,
                    // formatted in the account's own currency.
                    double amount = cursor.getDouble(initialFunds) + balanceChange;
                    View item = LayoutInflater.from(context).inflate(R.layout.item_account_ccard_overview, null);
                    TextView name = item.findViewById(R.id.textview_item_account_name);
                    name.setText(account);
                    // Accounts with use_account 0 are labelled as hidden; every other account has
                    // the last-used label removed.
                    if (cursor.getInt(useAccountColumn) == 0) {
                        TextView lastUsed = item.findViewById(R.id.textview_item_account_last_used);
                        lastUsed.setText(context.getString(R.string.hidden_account));
                    } else {
                        View lastUsed = item.findViewById(R.id.textview_item_account_last_used);
                        lastUsed.setVisibility(View.GONE);
                    }
                    TextView accountValue = item.findViewById(R.id.textview_item_account_value);
                    String currency = cursor.getString(currencyColumn);
                    accountValue.setText(CurrencyFormatter.formatForCurrency(context, currency, amount));
                    accountValue.setTextColor(CurrencyFormatter.amountColorThemed(context, amount));
                    if (row == 0) {
                        View divider = item.findViewById(R.id.view_item_account_divider);
                        divider.setVisibility(View.GONE);
                    }
                    // Called from the worker thread, runOnUiThread queues the add. Items therefore
                    // reach the column in cursor order, but only after this call returns.
                    activity.runOnUiThread(new AddViewRunnable(linear, item, 3));
                    row++;
                }
            } while (cursor.moveToNext());
        }
        cursor.close();
        LinearLayout linear = singleColumnView.findViewById(R.id.linearlayout_pdf_report_2_columns_right_container);
        int row = 0;
        Cursor cursorCC = budgetDatabase.queryCreditCards(false);
        if (cursorCC.moveToFirst()) {
            int nameColumn = cursorCC.getColumnIndexOrThrow("name");
            int currencyColumn = cursorCC.getColumnIndexOrThrow("currency");
            int creationTimeMs = cursorCC.getColumnIndexOrThrow("creation_time_ms");
            do {
                String creditCard = cursorCC.getString(nameColumn);
                double value = budgetDatabase.sumWithCategories(creditCard, 0L, this.endMs, null, false);
                if (value == 0.0 && cursorCC.getLong(creationTimeMs) > endMs) {
                    // If the only card is skipped, the no-credit-card text is shown and the loop
                    // ends. When there are several cards, a skipped one only advances row.
                    if (cursorCC.getCount() == 1) {
                        View item = LayoutInflater.from(context).inflate(R.layout.item_textview, null);
                        TextView text = item.findViewById(R.id.textview_text);
                        text.setText(R.string.no_credit_card_found);
                        activity.runOnUiThread(new AddViewRunnable(linear, item, 4));
                        break;
                    }
                    row++;
                } else {
                    View item = LayoutInflater.from(context).inflate(R.layout.item_account_ccard_overview, null);
                    TextView name = item.findViewById(R.id.textview_item_account_name);
                    name.setText(creditCard);
                    View lastUsed = item.findViewById(R.id.textview_item_account_last_used);
                    lastUsed.setVisibility(View.GONE);
                    TextView accountValue = item.findViewById(R.id.textview_item_account_value);
                    String currency = cursorCC.getString(currencyColumn);
                    accountValue.setText(CurrencyFormatter.formatForCurrency(context, currency, value));
                    accountValue.setTextColor(CurrencyFormatter.amountColorThemed(context, value));
                    if (row == 0) {
                        View divider = item.findViewById(R.id.view_item_account_divider);
                        divider.setVisibility(View.GONE);
                    }
                    activity.runOnUiThread(new AddViewRunnable(linear, item, 5));
                    row++;
                }
            } while (cursorCC.moveToNext());
        } else {
            View item = LayoutInflater.from(context).inflate(R.layout.item_textview, null);
            TextView text = item.findViewById(R.id.textview_text);
            text.setText(R.string.no_credit_card_found);
            activity.runOnUiThread(new AddViewRunnable(linear, item, 6));
        }
        cursorCC.close();
        budgetDatabase.close();
        // The filler is queued after every row add of both columns, so on the main thread it runs
        // after they are all attached.
        activity.runOnUiThread(new ReportColumnsFiller(this, singleColumnView, 1));
        return singleColumnView;
    }

    /**
     * Builds the budgets section, or returns null when the budget list is empty; doInBackground
     * passes that null to addView unchanged. Budgets alternate between the left and right columns.
     * Each row shows spent, percentage, residual and a progress bar, and a closing line shows the
     * sum of the positive residuals.
     */
    public final View createBudgetsView() throws Exception {
        ContextThemeWrapper context = this.context;
        BudgetDatabase budgetDatabase = new BudgetDatabase(context);
        budgetDatabase.openWritableDatabase();
        // Budget list 1 is requested for short ranges and list 2 for long ones.
        ArrayList<BudgetData> budgetDataList = budgetDatabase.getBudgetList(!longPeriod ? 1 : 2);
        int budgetsCount = budgetDataList.size();
        if (budgetsCount == 0) {
            budgetDatabase.close();
            return null;
        }
        View singleColumnView = inflater.inflate(R.layout.pdf_report_2_columns, null);
        TextView title = singleColumnView.findViewById(R.id.textview_pdf_report_2_columns_single_title);
        String budgets = context.getString(R.string.budgets);
        title.setText(budgets);
        View doubleTitle1 = singleColumnView.findViewById(R.id.textview_pdf_report_2_columns_double_title_left);
        doubleTitle1.setVisibility(View.GONE);
        View doubleTitle2 = singleColumnView.findViewById(R.id.textview_pdf_report_2_columns_double_title_right);
        doubleTitle2.setVisibility(View.GONE);

        Calendar calendar = Calendar.getInstance();
        int currentYearForBudgets = calendar.get(Calendar.YEAR);
        AppUserContext appUserContext = new AppUserContext(context, false);
        NumberFormat percentage = NumberFormat.getPercentInstance();
        LinearLayout leftColumn = singleColumnView.findViewById(R.id.linearlayout_pdf_report_2_columns_left_container);
        LinearLayout rightColumn = singleColumnView.findViewById(R.id.linearlayout_pdf_report_2_columns_right_container);
        double residualAmount = 0.0;
        int mapIntoColumns = 0;
        for (Object btj : budgetDataList) {
            BudgetData budgetData = (BudgetData) btj;
            // The row's progress indicators run animators, which only the main thread may build and set.
            FutureTask<View> inflation = new FutureTask<>(() -> LayoutInflater.from(context).inflate(R.layout.item_budget, null));
            activity.runOnUiThread(inflation);
            // get() blocks this worker thread until the main thread has run the inflation. A
            // failure there surfaces as an ExecutionException, which doInBackground catches and
            // turns into FALSE.
            View budgetItem = inflation.get();
            String categoryName = budgetData.name;
            double budgetValue = budgetData.value;
            boolean noBudgetIcon = TextUtils.isEmpty(budgetData.iconName);
            TextView budgetNameTextView = budgetItem.findViewById(R.id.textview_item_budget_name);
            // _all_categories_ is the stored marker for a budget over every category; it is
            // displayed with the localized all_categories text.
            if ("_all_categories_".equals(budgetData.name)) {
                String allCategories = context.getString(R.string.all_categories);
                budgetNameTextView.setText(allCategories);
            } else {
                String budgetName = budgetData.name;
                budgetNameTextView.setText(budgetName);
            }
            // The left and right scale labels show 0 and the budget value, both in the default
            // currency.
            String currency = CurrencyFormatter.formatDefault(context, 0.0);
            TextView zeroValueTextView = budgetItem.findViewById(R.id.textview_item_budget_zero_value);
            zeroValueTextView.setText(currency);
            currency = CurrencyFormatter.formatDefault(context, budgetValue);
            TextView maxValueTextView = budgetItem.findViewById(R.id.textview_item_budget_max_value);
            maxValueTextView.setText(currency);
            String startDate = DateFormatHelper.formatDate(context, startMs);
            TextView startDateTextView = budgetItem.findViewById(R.id.textview_item_budget_start_date);
            startDateTextView.setText(startDate);

            long endMs = this.endMs;
            calendar.setTimeInMillis(endMs);
            // Both branches show endMs as the end date. They differ only in the calendar later
            // passed to computeRemainingAmounts: for a long period ending in the current year, it
            // is moved to 31 December of that year with the time of day kept.
            if (longPeriod && calendar.get(Calendar.YEAR) == currentYearForBudgets) {
                calendar.set(Calendar.MONTH, Calendar.DECEMBER);
                calendar.set(Calendar.DAY_OF_MONTH, calendar.getActualMaximum(Calendar.DAY_OF_MONTH));
                String endDate = DateFormatHelper.formatDate(context, endMs);
                TextView endDateTextView = budgetItem.findViewById(R.id.textview_item_budget_end_date);
                endDateTextView.setText(endDate);
            } else {
                String endDate = DateFormatHelper.formatDate(context, endMs);
                TextView endDateTextView = budgetItem.findViewById(R.id.textview_item_budget_end_date);
                endDateTextView.setText(endDate);
            }
            ImageView budgetIconBackgroundImageView = budgetItem.findViewById(R.id.imageview_item_budget_category_icon);
            if (noBudgetIcon) {
                // Fall back to the icon of the budget's category
                DateRange categoryIconData = budgetDatabase.getCategoryIconByName(categoryName);
                String iconPath = (String) categoryIconData.first;
                if (!TextUtils.isEmpty(iconPath)) {
                    Boolean iconSvg = (Boolean) categoryIconData.second;
                    appUserContext.loadIconImage(budgetIconBackgroundImageView, iconSvg, iconPath);
                } else if (!"_all_categories_".equals(categoryName) && !context.getString(R.string.all_categories).equals(categoryName)) {
                    appUserContext.setIconDrawable(budgetIconBackgroundImageView, R.drawable.ic_blank_grey, "ic_blank_grey");
                } else {
                    appUserContext.setIconDrawable(budgetIconBackgroundImageView, R.drawable.ic_all_data, "ic_all_data");
                }
            } else {
                appUserContext.loadIconImage(budgetIconBackgroundImageView, budgetData.iconInApk, budgetData.iconName);
            }
            // Element 1 of the returned array is taken as the amount spent in the range.
            double spent = AppUtils2.computeRemainingAmounts(context, budgetDatabase, calendar, budgetData.category, budgetData.account, startMs, this.endMs, this.hasMultipleCurrencies)[1];
            // Example: a 200.0 budget with 150.0 spent gives 0.75. It is shown as 75% and coloured
            // orange, being at least 0.7 but below 0.95.
            double spentPercentage = spent / budgetValue;
            TextView percentageTextView = budgetItem.findViewById(R.id.textview_item_budget_completion_percentage);
            percentageTextView.setText(percentage.format(spentPercentage));
            TextView spentTextView = budgetItem.findViewById(R.id.textview_item_budget_spent_value);
            spentTextView.setText(CurrencyFormatter.formatDefault(context, spent));
            // Only the lower progress bar is used; the upper bar and the day-line row are hidden.
            budgetItem.findViewById(R.id.progressbar_item_budget_percentage_above).setVisibility(View.GONE);
            LinearProgressIndicator progressbarBelow = budgetItem.findViewById(R.id.progressbar_item_budget_percentage_below);
            if (spentPercentage < 0.7) {
                progressbarBelow.setIndicatorColor(context.getColor(R.color.green_primary_color));
                percentageTextView.setTextColor(context.getColor(R.color.black_primary_text));
                spentTextView.setTextColor(context.getColor(R.color.black_primary_text));
            } else if (spentPercentage >= 0.95) {
                progressbarBelow.setIndicatorColor(context.getColor(R.color.red_primary_color));
                percentageTextView.setTextColor(context.getColor(R.color.red_text_color));
                spentTextView.setTextColor(context.getColor(R.color.red_text_color));
            } else {
                progressbarBelow.setIndicatorColor(context.getColor(R.color.orange_primary_color));
                percentageTextView.setTextColor(context.getColor(R.color.orange_primary_color_700));
                spentTextView.setTextColor(context.getColor(R.color.orange_primary_color_700));
            }
            // Max and progress are both cast to int, so fractions are dropped: a 99.9 budget gives
            // a max of 99. The progress value is set on the main thread.
            progressbarBelow.setMax((int) budgetValue);
            activity.runOnUiThread(() -> progressbarBelow.setProgress((int) spent));
            ((ViewGroup) budgetItem.findViewById(R.id.space_item_budget_day_line_left_space).getParent()).setVisibility(View.GONE);
            // Overspending counts as zero in both the running total and the row's label. A 100.0
            // budget with 130.0 spent adds 0 and shows 0.
            double residual = budgetValue - spent;
            residualAmount += residual > 0.0 ? residual : 0.0;
            TextView amount = budgetItem.findViewById(R.id.textview_item_budget_residual_amount);
            if (!(residual > 0.0)) {
                residual = 0.0;
            }
            String amountFormatted = CurrencyFormatter.formatDefault(context, residual);
            amount.setText(amountFormatted);
            // Items of the last row have no divider
            if (budgetsCount < 3) {
                budgetItem.findViewById(R.id.view_item_budget_divider).setVisibility(View.GONE);
            } else if (mapIntoColumns >= budgetsCount - 2) {
                budgetItem.findViewById(R.id.view_item_budget_divider).setVisibility(View.GONE);
            }
            // The counter is raised before the parity check, so positions 0, 2 and 4 go left and
            // positions 1 and 3 go right.
            mapIntoColumns++;
            if (mapIntoColumns % 2 != 0) {
                activity.runOnUiThread(new AddViewRunnable(leftColumn, budgetItem, 1));
            } else {
                activity.runOnUiThread(new AddViewRunnable(rightColumn, budgetItem, 2));
            }
        }
        budgetDatabase.close();
        TextView budgetRemainingText = singleColumnView.findViewById(R.id.linearlayout_pdf_report_2_columns_final_text);
        budgetRemainingText.setVisibility(View.VISIBLE);
        String budgetRemaining = context.getString(R.string.residual_amount);
        String currencyAmount = CurrencyFormatter.formatDefault(context, residualAmount);
        TextFormatter.setFormattedText(budgetRemaining, " ", currencyAmount, budgetRemainingText);
        // Measures at the exact page width with an unspecified height (spec 0). The check below
        // can then compare the view's full natural height with the space left on the page.
        singleColumnView.measure(View.MeasureSpec.makeMeasureSpec(pdfDocument.pageWidth, View.MeasureSpec.EXACTLY), 0);
        int remainingHeight = pdfDocument.remainingHeight;
        // The top divider is only kept when the view still fits on the current page
        if (remainingHeight > 0 && remainingHeight >= singleColumnView.getMeasuredHeight()) {
            return singleColumnView;
        }
        singleColumnView.findViewById(R.id.linearlayout_pdf_report_2_columns_top_divider).setVisibility(View.GONE);
        return singleColumnView;
    }

    /**
     * Builds the summary section. Period totals in the report currency are posted to TotalsFiller,
     * then the entries loaded by ReportEntriesLoader are posted to SyncTask for the same view.
     */
    public final View createSummaryView() {
        View summaryView = inflater.inflate(R.layout.pdf_report_first_reports, null);
        ContextThemeWrapper context = this.context;
        BudgetDatabase budgetDatabase = new BudgetDatabase(context);
        budgetDatabase.openWritableDatabase();
        // The report currency is the cached key when all accounts are shown, and otherwise the
        // filtered account's currency.
        String currency = TextUtils.isEmpty(accountFilter) ? AppUtils2.getCachedKey(context) : budgetDatabase.getCurrency(accountFilter);
        DateRange incomeTotals = budgetDatabase.getTotals(1, accountFilter, false, startMs, endMs, null, true, hasMultipleCurrencies);
        DateRange expenseTotals = budgetDatabase.getTotals(0, accountFilter, false, startMs, endMs, null, true, hasMultipleCurrencies);
        // Each getTotals call returns a pair. Income is income.first plus expense.second, and
        // expenses are expense.first plus income.second. Example: pairs (500, -20) for type 1 and
        // (-300, 40) for type 0 give income 540, expenses -320, and a combined 220 for
        // TotalsFiller.
        double totalIncome = (Double) expenseTotals.second + (Double) incomeTotals.first;
        double totalExpenses = (Double) incomeTotals.second + (Double) expenseTotals.first;
        budgetDatabase.close();
        activity.runOnUiThread(new TotalsFiller(this, summaryView, totalIncome, currency, totalExpenses, totalIncome + totalExpenses));
        ArrayList entries = new ArrayList<>();
        // The entry load starts one millisecond before startMs.
        long fromMs = startMs - 1L;
        new ReportEntriesLoader(context, 0, fromMs, endMs, accountFilter, currency, 3).loadInto(entries, fromMs, endMs, null);
        activity.runOnUiThread(new SyncTask(this, summaryView, entries, currency, 3));
        return summaryView;
    }

    /**
     * Builds a bar chart of category sums, titled expenses for type 0 and income for any other
     * type. Zero sums are dropped and the rest are sorted by value, largest first. Anything past
     * 12 bars is merged into one "other" bar, and the result goes to ChartFiller with the total
     * and the palette.
     */
    public final View createCategoriesChartView(int type) {
        View chartView = inflater.inflate(R.layout.pdf_report_charts_categories, null);
        TextView title = chartView.findViewById(R.id.textview_pdf_ei_categories_chart_title);
        Context context = this.context;
        title.setText(context.getString(type == 0 ? R.string.expenses : R.string.income));
        ArrayList<String> categories = new ArrayList<>();
        ArrayList<BarEntry> entries = new ArrayList<>();
        // Thirteen colours, one per possible bar (12 categories plus other). The income palette is
        // the expense palette rotated to start at light green.
        int[] colors = type == 0
                ? new int[]{context.getColor(R.color.red_primary_color), context.getColor(R.color.deep_orange_primary_color_400),
                context.getColor(R.color.orange_primary_color), context.getColor(R.color.yellow_primary_color),
                context.getColor(R.color.lime_primary_color), context.getColor(R.color.light_green_primary_color),
                context.getColor(R.color.green_primary_color), context.getColor(R.color.teal_primary_color),
                context.getColor(R.color.light_blue_primary_color), context.getColor(R.color.blue_primary_color_700),
                context.getColor(R.color.indingo_primary_color_300), context.getColor(R.color.purple_primary_color_400),
                context.getColor(R.color.pink_primary_color_400)}
                : new int[]{context.getColor(R.color.light_green_primary_color), context.getColor(R.color.green_primary_color),
                context.getColor(R.color.teal_primary_color), context.getColor(R.color.light_blue_primary_color),
                context.getColor(R.color.blue_primary_color_700), context.getColor(R.color.indingo_primary_color_300),
                context.getColor(R.color.purple_primary_color_400), context.getColor(R.color.pink_primary_color_400),
                context.getColor(R.color.red_primary_color), context.getColor(R.color.deep_orange_primary_color_400),
                context.getColor(R.color.orange_primary_color), context.getColor(R.color.yellow_primary_color),
                context.getColor(R.color.lime_primary_color)};
        BudgetDatabase budgetDatabase = new BudgetDatabase(context);
        budgetDatabase.openWritableDatabase();
        Cursor cursor = budgetDatabase.queryCategories(type, false);
        int nameColumn = cursor.getColumnIndexOrThrow("name");
        if (cursor.moveToFirst()) {
            do {
                categories.add(cursor.getString(nameColumn));
            } while (cursor.moveToNext());
        }
        cursor.close();
        int count = categories.size();
        ArrayList<Float> values = new ArrayList<>();
        for (int index = 0; index < count; index++) {
            String category = categories.get(index);
            // Sums are stored as absolute values, so the chart compares magnitudes whatever the
            // sign of the stored sum.
            values.add(Float.valueOf((float) Math.abs(budgetDatabase.sumForExpandedCategories(accountFilter, false, startMs, endMs, category, false, hasMultipleCurrencies))));
        }
        budgetDatabase.close();
        int remaining = categories.size();
        double total = 0.0;
        // Drop categories without movements and sum up the rest
        for (int index = 0; index < remaining; index++) {
            if (values.get(index).floatValue() == 0.0F) {
                categories.remove(index);
                values.remove(index);
                // Stepping the index and the bound back keeps the loop on the element that moved
                // into the removed slot.
                index--;
                remaining--;
            } else {
                total += (double) values.get(index);
            }
        }
        // With no remaining categories, entries stays empty and the total is 0.
        if (categories.size() == 0) {
            total = 0.0;
        } else {
            int size = categories.size();
            // Bubble sort by value, descending
            boolean swapped = true;
            int pass = 0;
            while (swapped) {
                pass++;
                swapped = false;
                // Each pass leaves the smallest remaining value at the end, so the next pass stops
                // one element earlier. A single category runs no comparison.
                for (int index = 0; index < size - pass; index++) {
                    float value = values.get(index);
                    if (value < values.get(index + 1)) {
                        // List.set returns the element it replaces, so each of these lines swaps
                        // the pair at index and index + 1 in one statement.
                        categories.set(index + 1, categories.set(index, categories.get(index + 1)));
                        values.set(index + 1, values.set(index, values.get(index + 1)));
                        swapped = true;
                    }
                }
            }
            // Categories beyond the twelfth are merged into "other"
            if (size > 12) {
                size--;
                float otherSum = 0.0F;
                // Example: with 15 categories, size starts at 14 and the loop sums and removes
                // positions 14, 13 and 12. That leaves 12 bars plus the "other..." bar, 13 in all.
                for (; size >= 12; size--) {
                    otherSum += values.get(size);
                    values.remove(size);
                    categories.remove(size);
                }
                values.add(Float.valueOf(Math.abs(otherSum)));
                categories.add(context.getString(R.string.other) + "...");
                size = categories.size();
            }
            for (int index = 0; index < size; index++) {
                entries.add(new BarEntry(index, values.get(index).floatValue()));
            }
            // A lone category gets an empty label and a zero bar at x = 1 beside it, so a chart
            // with any data has at least two bars.
            if (size == 1) {
                categories.add(1, "");
                entries.add(new BarEntry(1.0F, 0.0F));
            }
        }
        activity.runOnUiThread(new ChartFiller(this, chartView, categories, entries, total, colors));
        return chartView;
    }

    /**
     * Appends sections in a fixed order: summary, the optional expense and income charts, a
     * columns view, then accounts status and budgets only when no account filter is set. Any
     * exception skips the remaining sections, is recorded through ErrorReporter, and yields FALSE.
     */
    @Override
    public final Boolean doInBackground(Void... voids) {
        PdfDocument pdfDocument = this.pdfDocument;
        try {
            pdfDocument.addView(createSummaryView());
            if (includeExpenseChart) {
                pdfDocument.addView(createCategoriesChartView(0));
            }
            if (includeIncomeChart) {
                pdfDocument.addView(createCategoriesChartView(1));
            }
            // This columns view is inflated here and then filled on the main thread by
            // ReportColumnsFiller with argument 0.
            View columnsView = inflater.inflate(R.layout.pdf_report_2_columns, null);
            activity.runOnUiThread(new ReportColumnsFiller(this, columnsView, 0));
            pdfDocument.addView(columnsView);
            if (TextUtils.isEmpty(accountFilter)) {
                if (includeAccountsStatus) {
                    pdfDocument.addView(createAccountsStatusView());
                }
                if (includeBudgets) {
                    pdfDocument.addView(createBudgetsView());
                }
            }
        } catch (Exception e) {
            ErrorReport event = ErrorReporter.create(context, null);
            event.putString("error", "PDF file creation");
            event.record(e);
            return Boolean.FALSE;
        }
        return Boolean.TRUE;
    }

    /**
     * Runs on the main thread. On failure, the error text with " - 1" appended goes to the
     * callback. On success, the file is named fileName plus ".pdf" and PdfWriteTask starts with
     * the collected pages and the same callback.
     */
    @Override
    public final void onPostExecute(Boolean success) {
        ContextThemeWrapper context = this.context;
        if (!success) {
            String message = context.getString(R.string.error) + " - 1";
            this.listener.onError(message);
            return;
        }
        StringBuilder builder = new StringBuilder();
        String pdfName = StringUtils.appendAll(fileName, ".pdf", builder);
        new PdfWriteTask(context, pdfName, pdfDocument.pages, this.listener).execute(new Void[0]);
    }
}
