/*
 * Builds a PDF report of transactions in the background. doInBackground picks the currency mode,
 * loads the transactions for the type, account and period, and lays them out as inflated views on
 * pages of the PdfDocument, in one column or two. For periods longer than the constructor's
 * threshold, each new month gets a divider with that month's total. onPostExecute then hands the
 * pages to a PdfWriteTask, or reports an error when nothing was found. multiCurrency and
 * currencyCode are set in doInBackground and read by the row and divider builders, so those
 * builders must only run after that step.
 */
package unnamed;

import androidx.appcompat.app.AppCompatActivity;
import android.app.Activity;
import android.content.Context;
import android.os.AsyncTask;
import android.text.TextUtils;
import android.view.ContextThemeWrapper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.valrotor.easybudget.AppContext;
import com.valrotor.easybudget.R;

import java.time.ZoneId;
import java.time.ZonedDateTime;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Calendar;

public final class PdfTransactionReportTask extends AsyncTask<Void, Void, Boolean> {
    public final String accountName;
    public final Activity activity;
    /**
     * Set in doInBackground. When true, each row uses its own account's currency instead of
     * currencyCode.
     */
    public boolean multiCurrency = false;
    public final ContextThemeWrapper context;
    /**
     * Stays empty unless doInBackground resolves one currency for the whole report. Dividers, and
     * rows in single-currency mode, format amounts with it.
     */
    public String currencyCode = "";
    public final long endTime;
    public final com.valrotor.easybudget.PdfTransactionReportCallback errorListener;
    public final boolean includeTransfers;
    public final LayoutInflater inflater;
    /**
     * True when the period is longer than 5,000,000,000 ms, about 57.9 days. Only then are month
     * dividers inserted after the first one.
     */
    public final boolean longPeriod;
    /**
     * Collects the pages. Its pages list is passed to PdfWriteTask in onPostExecute.
     */
    public final PdfDocument pdfWriter;
    public final int transactionType;
    public final AppUserContext rowFormatter;
    /**
     * Also serves as the PDF file name, with .pdf appended in onPostExecute.
     */
    public final String reportTitle;
    public final boolean singleColumn;
    public final long startTime;

    public PdfTransactionReportTask(ContextThemeWrapper contextThemeWrapper, AppCompatActivity hostActivity, String periodLabel, int transactionType, long startTime, long endTime, String accountName, boolean includeTransfers, boolean singleColumn, com.valrotor.easybudget.PdfTransactionReportCallback errorListener) {
        this.context = contextThemeWrapper;
        this.activity = hostActivity;
        this.transactionType = transactionType;
        this.includeTransfers = includeTransfers;
        this.startTime = startTime;
        this.endTime = endTime;
        this.accountName = accountName;
        this.singleColumn = singleColumn;
        this.errorListener = errorListener;
        this.longPeriod = endTime - startTime > 5000000000L;
        LayoutInflater layoutInflater = (LayoutInflater) contextThemeWrapper.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        this.inflater = layoutInflater;
        this.rowFormatter = new AppUserContext(hostActivity, false);
        String joinParts = StringUtils.join5(contextThemeWrapper.getString(R.string.app_name), " - ", contextThemeWrapper.getString(R.string.transactions), " - ", periodLabel);
        // A joined title of 39 characters or more drops the app name and keeps only the
        // transactions label and periodLabel. The PdfDocument receives whichever title was chosen.
        if (joinParts.length() < 39) {
            this.reportTitle = joinParts;
        } else {
            joinParts = ComputeUtils.concat3(contextThemeWrapper.getString(R.string.transactions), " - ", periodLabel);
            this.reportTitle = joinParts;
        }
        this.pdfWriter = new PdfDocument(contextThemeWrapper, hostActivity, layoutInflater, joinParts);
    }

    /**
     * Builds a divider for the calendar's month with that month's total, and leaves the calendar
     * on the month's last millisecond. For a date of 15 March the range runs from 1 March
     * 00:00:00.000 to 31 March 23:59:59.999, so reading MONTH afterwards still gives March.
     */
    public final View createMonthDivider(BudgetDatabase budgetDatabase, Calendar calendar, int colorRes) {
        ContextThemeWrapper contextThemeWrapper = this.context;
        View divider = LayoutInflater.from(contextThemeWrapper).inflate(R.layout.pdf_item_transaction_divider, (ViewGroup) null);
        divider.setBackgroundColor(contextThemeWrapper.getColor(colorRes));
        String capitalize = ThemeHelper.capitalize(ZonedDateTime.ofInstant(calendar.toInstant(), ZoneId.systemDefault()).format(DateTimeFormatter.ofPattern("MMMM yyyy")));
        ((TextView) divider.findViewById(R.id.textview_pdf_item_transaction_divider_title)).setText(capitalize);
        TextView totalLabelView = (TextView) divider.findViewById(R.id.textview_pdf_item_transaction_divider_total_value_text);
        TextFormatter.setFormattedText(contextThemeWrapper.getString(R.string.total), ":", totalLabelView);
        // Day, hour and minute are reset here, and second and millisecond in the setAndGetMillis
        // call, which gives the start of the range.
        calendar.set(Calendar.DAY_OF_MONTH, 1);
        calendar.set(Calendar.HOUR_OF_DAY, 0);
        calendar.set(Calendar.MINUTE, 0);
        long timeWithFields = TextFormatter.setAndGetMillis(calendar, Calendar.SECOND, 0, Calendar.MILLISECOND, 0);
        // Adding a month and then setting millisecond to -1 relies on the lenient Calendar rolling
        // back to the last millisecond of the original month.
        calendar.add(Calendar.MONTH, 1);
        calendar.set(Calendar.MILLISECOND, -1);
        long timeInMillis = calendar.getTimeInMillis();
        // Type 2 totals come from sumWithCategories. Every other type takes the first value of the
        // pair returned by getTotals.
        double sumExpenses = this.transactionType == 2 ? budgetDatabase.sumWithCategories(this.accountName, timeWithFields, timeInMillis, null, this.multiCurrency) : ((Double) budgetDatabase.getTotals(this.transactionType, this.accountName, true, timeWithFields, timeInMillis, null, true, this.multiCurrency).first).doubleValue();
        TextView totalValueView = (TextView) divider.findViewById(R.id.textview_pdf_item_transaction_divider_total_value);
        totalValueView.setText(CurrencyFormatter.formatForCurrency(contextThemeWrapper, this.currencyCode, sumExpenses));
        // Totals within 0.00001 of zero keep the layout's default color. Totals below that range
        // are red, and totals above it are green.
        if (sumExpenses < -1.0E-5d) {
            totalValueView.setTextColor(contextThemeWrapper.getColor(R.color.red_text_color));
        } else if (sumExpenses > 1.0E-5d) {
            totalValueView.setTextColor(contextThemeWrapper.getColor(R.color.green_text_color));
        }
        return divider;
    }

    /**
     * Returns the row view paired with its height in layout units (10 or 11), which doInBackground
     * adds to the used height of the column. shaded only sets a grey background, and the callers
     * decide when to alternate it.
     */
    public final DateRange createTransactionRow(TransactionData newTransaction, boolean shaded) {
        ContextThemeWrapper contextThemeWrapper = this.context;
        View row = LayoutInflater.from(contextThemeWrapper).inflate(R.layout.pdf_item_transaction, (ViewGroup) null);
        if (shaded) {
            row.setBackgroundColor(contextThemeWrapper.getColor(R.color.grey_primary_color_200));
        }
        FrameLayout iconsContainer = (FrameLayout) row.findViewById(R.id.framelayout_pdf_item_transaction_icons_container);
        ImageView iconView = (ImageView) row.findViewById(R.id.imageview_pdf_item_transaction_icon);
        TextView categoryView = (TextView) row.findViewById(R.id.textview_pdf_item_transaction_category);
        this.rowFormatter.bindCategoryIcons(newTransaction.category, newTransaction.multiCategory, iconView, iconsContainer, categoryView);
        if (newTransaction.isRefund) {
            categoryView.setText(String.format("%s (%s)", categoryView.getText(), contextThemeWrapper.getString(R.string.refund)));
        }
        ((TextView) row.findViewById(R.id.textview_pdf_item_transaction_date)).setText(DateFormatHelper.formatDate(contextThemeWrapper, newTransaction.date));
        ((TextView) row.findViewById(R.id.textview_pdf_item_transaction_account)).setText(newTransaction.account);
        // Type 0 gets a red line, and every other type gets a green one.
        row.findViewById(R.id.view_pdf_item_transaction_colored_line).setBackgroundColor(contextThemeWrapper.getColor(newTransaction.type == 0 ? R.color.red_primary_color_700 : R.color.green_primary_color_700));
        // With multiple currencies, the currency is looked up per row from the transaction's
        // account. Otherwise the report-wide currencyCode is used.
        if (this.multiCurrency) {
            ((TextView) row.findViewById(R.id.textview_pdf_item_transaction_value)).setText(CurrencyFormatter.formatForCurrency(contextThemeWrapper, AppContext.getCurrency(contextThemeWrapper, newTransaction.account), newTransaction.value));
        } else {
            ((TextView) row.findViewById(R.id.textview_pdf_item_transaction_value)).setText(CurrencyFormatter.formatForCurrency(contextThemeWrapper, this.currencyCode, newTransaction.value));
        }
        TextView notesView = (TextView) row.findViewById(R.id.textview_pdf_item_transaction_notes);
        TextView fromToView = (TextView) row.findViewById(R.id.textview_pdf_item_transaction_from_to);
        // Row height: 10 without the third row, 11 with it
        int rowHeight;
        // The third row is shown when notes or fromOrTo is non-empty, with each text view visible
        // only when its text is present. Otherwise a spacer takes the third row's place.
        if (TextUtils.isEmpty(newTransaction.notes)) {
            if (TextUtils.isEmpty(newTransaction.fromOrTo)) {
                row.findViewById(R.id.linearlayout_pdf_item_transaction_third_row).setVisibility(View.GONE);
                row.findViewById(R.id.space_pdf_item_transaction_divider).setVisibility(View.VISIBLE);
                rowHeight = 10;
            } else {
                row.findViewById(R.id.linearlayout_pdf_item_transaction_third_row).setVisibility(View.VISIBLE);
                row.findViewById(R.id.space_pdf_item_transaction_divider).setVisibility(View.GONE);
                notesView.setVisibility(View.GONE);
                fromToView.setVisibility(View.VISIBLE);
                fromToView.setText(newTransaction.fromOrTo);
                rowHeight = 11;
            }
        } else {
            row.findViewById(R.id.linearlayout_pdf_item_transaction_third_row).setVisibility(View.VISIBLE);
            row.findViewById(R.id.space_pdf_item_transaction_divider).setVisibility(View.GONE);
            notesView.setVisibility(View.VISIBLE);
            notesView.setText(newTransaction.notes);
            if (!TextUtils.isEmpty(newTransaction.fromOrTo)) {
                fromToView.setVisibility(View.VISIBLE);
                fromToView.setText(newTransaction.fromOrTo);
            } else {
                fromToView.setVisibility(View.GONE);
            }
            rowHeight = 11;
        }
        return new DateRange(row, Integer.valueOf(rowHeight));
    }

    /**
     * Inflates a two-column page and hides the top divider and the two-part titles. It shows title
     * only when it is non-empty, then posts an AddViewRunnable with 1 to the UI thread before
     * returning the page.
     */
    public final View createTwoColumnPage(String title) {
        View page = this.inflater.inflate(R.layout.pdf_report_2_columns, (ViewGroup) null);
        page.findViewById(R.id.linearlayout_pdf_report_2_columns_top_divider).setVisibility(View.GONE);
        if (!TextUtils.isEmpty(title)) {
            ((TextView) page.findViewById(R.id.textview_pdf_report_2_columns_single_title)).setText(title);
        } else {
            page.findViewById(R.id.textview_pdf_report_2_columns_single_title).setVisibility(View.GONE);
        }
        page.findViewById(R.id.textview_pdf_report_2_columns_double_title_left).setVisibility(View.GONE);
        page.findViewById(R.id.textview_pdf_report_2_columns_double_title_right).setVisibility(View.GONE);
        this.activity.runOnUiThread(new AddViewRunnable(this, page, 1));
        return page;
    }

    /**
     * One-column counterpart of createTwoColumnPage, posting an AddViewRunnable with 0.
     */
    public final View createOneColumnPage(String title) {
        View page = this.inflater.inflate(R.layout.pdf_report_1_column, (ViewGroup) null);
        if (!TextUtils.isEmpty(title)) {
            ((TextView) page.findViewById(R.id.textview_pdf_report_1_column_title)).setText(title);
        } else {
            page.findViewById(R.id.textview_pdf_report_1_column_title).setVisibility(View.GONE);
        }
        this.activity.runOnUiThread(new AddViewRunnable(this, page, 0));
        return page;
    }

    @Override
    public final Boolean doInBackground(Void[] voids) {
        String title = this.accountName;
        boolean noAccount = TextUtils.isEmpty(title);
        ContextThemeWrapper contextThemeWrapper = this.context;
        // An account name that is empty or contains :-: takes the multi-account path below.
        if (!noAccount && !title.contains(":-:")) {
            // A single account: its currency is used for every amount
            this.multiCurrency = false;
            // A separate connection is opened and closed here just for the currency lookup.
            BudgetDatabase budgetDatabase = new BudgetDatabase(contextThemeWrapper);
            budgetDatabase.openWritableDatabase();
            this.currencyCode = budgetDatabase.getCurrency(title);
            budgetDatabase.close();
        } else {
            // The accounts_with_different_currency preference decides the mode. When it is off,
            // the one cached currency from AppUtils2.getCachedKey is used for all amounts. When it
            // is on, currencyCode stays empty.
            boolean differentCurrencies = AppContext.appPrefs.getSharedPreferences(contextThemeWrapper).getBoolean("accounts_with_different_currency", false);
            this.multiCurrency = differentCurrencies;
            if (!differentCurrencies) {
                this.currencyCode = AppUtils2.getCachedKey(contextThemeWrapper);
            }
        }
        BudgetDatabase budgetDatabase = new BudgetDatabase(contextThemeWrapper);
        budgetDatabase.openWritableDatabase();
        ArrayList transactions = budgetDatabase.getTransactionsList(this.transactionType, this.accountName, this.includeTransfers, this.startTime, this.endTime, null, true);
        budgetDatabase.close();
        // An empty result means no PDF is built. Returning FALSE makes onPostExecute report an
        // error.
        if (transactions.isEmpty()) {
            return Boolean.FALSE;
        }
        // The title falls back to the all-accounts string only for an empty name. A name
        // containing :-: is shown as it is.
        if (TextUtils.isEmpty(title)) {
            title = contextThemeWrapper.getString(R.string.all_accounts);
        }
        boolean longPeriod = this.longPeriod;
        PdfDocument pdfWriter = this.pdfWriter;
        if (this.singleColumn) {
            View page = createOneColumnPage(title);
            pdfWriter.addPage(page);
            int size = transactions.size();
            // The first transaction's month seeds month, so the loop adds a new divider only when
            // the month changes.
            Calendar calendar = Calendar.getInstance();
            calendar.setTimeInMillis(((TransactionData) transactions.get(0)).date);
            int month = calendar.get(Calendar.MONTH);
            LinearLayout container = (LinearLayout) page.findViewById(R.id.linearlayout_pdf_report_1_column_container);
            container.setPadding(30, 0, 30, 0);
            // This connection stays open for the whole loop because every divider queries its
            // month's total. It is closed after the last row.
            BudgetDatabase rowDatabase = new BudgetDatabase(contextThemeWrapper);
            rowDatabase.openWritableDatabase();
            container.addView(createMonthDivider(rowDatabase, calendar, R.color.grey_primary_color_400));
            boolean shaded = false;
            // Used height is counted in row units. The first page starts at 24 and later pages at
            // 0, and a page breaks once the count passes 246. With plain rows of 10, the first
            // page takes 23 rows (24 + 230 = 254) and each later page takes 25 (250).
            int usedHeight = 24;
            for (int index = 0; index < size; index++) {
                // Page is full: start a new one
                if (usedHeight > 246) {
                    // The filled container is measured with unspecified specs (0) before the page
                    // is finished.
                    container.measure(0, 0);
                    pdfWriter.finishPage();
                    View nextPage = createOneColumnPage(null);
                    container = (LinearLayout) nextPage.findViewById(R.id.linearlayout_pdf_report_1_column_container);
                    container.setPadding(30, 0, 30, 0);
                    pdfWriter.addPage(nextPage);
                    usedHeight = 0;
                }
                TransactionData transaction = (TransactionData) transactions.get(index);
                calendar.setTimeInMillis(transaction.date);
                // The divider's 10 units are counted before the same transaction is retried, so
                // the retry may start a new page before the row is placed.
                if (longPeriod && calendar.get(Calendar.MONTH) != month) {
                    // New month: add its divider, then handle the same transaction again
                    container.addView(createMonthDivider(rowDatabase, calendar, R.color.grey_primary_color_400));
                    month = calendar.get(Calendar.MONTH);
                    usedHeight += 10;
                    index--;
                    // Shading restarts after each divider, so the first row of every month is
                    // unshaded.
                    shaded = false;
                } else {
                    month = calendar.get(Calendar.MONTH);
                    DateRange row = createTransactionRow(transaction, shaded);
                    container.addView((View) row.first);
                    usedHeight = ((Integer) row.second).intValue() + usedHeight;
                    // Alternates the grey background between consecutive rows.
                    shaded ^= true;
                }
            }
            rowDatabase.close();
        } else {
            View page = createTwoColumnPage(title);
            pdfWriter.addPage(page);
            int size = transactions.size();
            Calendar calendar = Calendar.getInstance();
            calendar.setTimeInMillis(((TransactionData) transactions.get(0)).date);
            int month = calendar.get(Calendar.MONTH);
            // Rows fill the left column first. column always points at the container currently
            // being filled.
            ViewGroup column = (LinearLayout) page.findViewById(R.id.linearlayout_pdf_report_2_columns_left_container);
            BudgetDatabase rowDatabase = new BudgetDatabase(contextThemeWrapper);
            rowDatabase.openWritableDatabase();
            column.addView(createMonthDivider(rowDatabase, calendar, R.color.grey_primary_color_400));
            // leftColumn tracks which side of the current page is filling. firstColumnDone records
            // that the first overflow has already happened.
            boolean leftColumn = true;
            boolean firstColumnDone = false;
            int usedHeight = 24;
            for (int index = 0; index < size; index++) {
                // Column is full: move to the right column or to a new page
                if (usedHeight > 246) {
                    // Only the right column of the first page starts at 14, and every later column
                    // starts at 0. That column therefore takes 24 plain rows (14 + 240 = 254 >
                    // 246), and later columns take 25.
                    if (!firstColumnDone) {
                        usedHeight = 14;
                        firstColumnDone = true;
                    } else {
                        usedHeight = 0;
                    }
                    // A full left column moves on to the right column of the same page. A full
                    // right column finishes the page and starts a new one at its left column.
                    if (leftColumn) {
                        column = (LinearLayout) page.findViewById(R.id.linearlayout_pdf_report_2_columns_right_container);
                        leftColumn = false;
                    } else {
                        pdfWriter.finishPage();
                        page = createTwoColumnPage(null);
                        column = (LinearLayout) page.findViewById(R.id.linearlayout_pdf_report_2_columns_left_container);
                        pdfWriter.addPage(page);
                        leftColumn = true;
                    }
                }
                TransactionData transaction = (TransactionData) transactions.get(index);
                calendar.setTimeInMillis(transaction.date);
                if (longPeriod && calendar.get(Calendar.MONTH) != month) {
                    // New month: add its divider, then handle the same transaction again
                    column.addView(createMonthDivider(rowDatabase, calendar, R.color.grey_primary_color_200));
                    month = calendar.get(Calendar.MONTH);
                    usedHeight += 10;
                    index--;
                } else {
                    month = calendar.get(Calendar.MONTH);
                    // Rows in the two-column layout are never shaded.
                    DateRange row = createTransactionRow(transaction, false);
                    column.addView((View) row.first);
                    usedHeight = ((Integer) row.second).intValue() + usedHeight;
                }
            }
            rowDatabase.close();
        }
        return Boolean.TRUE;
    }

    @Override
    public final void onPostExecute(Boolean success) {
        ContextThemeWrapper contextThemeWrapper = this.context;
        if (!success.booleanValue()) {
            this.errorListener.onError(contextThemeWrapper.getString(R.string.error) + " - 1");
            return;
        }
        StringBuilder sb = new StringBuilder();
        String fileName = StringUtils.appendAll(this.reportTitle, ".pdf", sb);
        new PdfWriteTask(contextThemeWrapper, fileName, this.pdfWriter.pages, this.errorListener).execute(new Void[0]);
    }
}
