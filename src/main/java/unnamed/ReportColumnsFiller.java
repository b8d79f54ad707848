/*
 * Fills and measures a two-column section of a PDF report. With mode 0 it titles the columns as
 * top expenses and top incomes, reads up to five rows for each from the database over the report's
 * range and account filter, and inflates one transaction row per record into the left or right
 * container. In every mode it then measures the section at the page width and hides the top
 * divider when the page's remaining height cannot hold it.
 */
package unnamed;

import android.content.Context;
import android.database.Cursor;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.valrotor.easybudget.AppContext;
import com.valrotor.easybudget.R;

public final class ReportColumnsFiller implements Runnable {
    /**
     * Only 0 fills the columns; every other value just measures.
     */
    public final int mode;
    public final PdfReportTask report;
    public final View view;

    public ReportColumnsFiller(PdfReportTask pdfReportTask, View view, int mode) {
        this.mode = mode;
        this.report = pdfReportTask;
        this.view = view;
    }

    @Override
    public final void run() {
        View view = this.view;
        PdfReportTask pdfReportTask = this.report;
        switch (this.mode) {
            case 0:
                PdfDocument pageInfo = pdfReportTask.pdfDocument;
                Context context = pdfReportTask.context;
                // Hides the single title; both column titles pass "5" as the count in their
                // strings.
                view.findViewById(R.id.textview_pdf_report_2_columns_single_title).setVisibility(View.GONE);
                ((TextView) view.findViewById(R.id.textview_pdf_report_2_columns_double_title_left)).setText(context.getString(R.string.top_expenses, "5"));
                ((TextView) view.findViewById(R.id.textview_pdf_report_2_columns_double_title_right)).setText(context.getString(R.string.top_incomes, "5"));
                AppUserContext appUserContext = new AppUserContext(pdfReportTask.activity, false);
                BudgetDatabase budgetDatabase = new BudgetDatabase(context);
                // Opened here and closed only after both cursors are done.
                budgetDatabase.openWritableDatabase();
                Cursor expensesCursor = budgetDatabase.queryTransactionsFull(0, pdfReportTask.accountFilter, false, pdfReportTask.startMs, pdfReportTask.endMs, null, true, null, null, false, 0.0d, 0.0d, 0, 1);
                // These indexes are also used on the incomes cursor. That relies on both queries,
                // built by the same call with only the first argument changed, having the same
                // column layout.
                int valueColumn = expensesCursor.getColumnIndexOrThrow("value");
                int categoryColumn = expensesCursor.getColumnIndexOrThrow("category");
                int multiCategoryColumn = expensesCursor.getColumnIndexOrThrow("multi_category");
                int accountColumn = expensesCursor.getColumnIndexOrThrow("account");
                int dateColumn = expensesCursor.getColumnIndexOrThrow("date");
                if (expensesCursor.moveToFirst()) {
                    LinearLayout linearLayout = (LinearLayout) view.findViewById(R.id.linearlayout_pdf_report_2_columns_left_container);
                    int expenseCount = 0;
                    // do-while: the first row is added before the check, and the count test stops
                    // after the fifth, so at most five rows are shown, in the order the cursor
                    // returns them.
                    do {
                        View itemView = LayoutInflater.from(context).inflate(R.layout.item_transaction_1, null);
                        FrameLayout frameLayout = (FrameLayout) itemView.findViewById(R.id.framelayout_item_transaction_icons_container);
                        ImageView imageView = (ImageView) itemView.findViewById(R.id.imageview_item_transaction_icon);
                        TextView textView = (TextView) itemView.findViewById(R.id.textview_item_transaction_category);
                        appUserContext.bindCategoryIcons(expensesCursor.getString(categoryColumn), expensesCursor.getString(multiCategoryColumn), imageView, frameLayout, textView);
                        ((TextView) itemView.findViewById(R.id.textview_item_transaction_date)).setText(DateFormatHelper.formatDate(context, expensesCursor.getLong(dateColumn)));
                        String account = expensesCursor.getString(accountColumn);
                        ((TextView) itemView.findViewById(R.id.textview_item_transaction_account)).setText(account);
                        itemView.findViewById(R.id.view_item_transaction_colored_line).setBackgroundColor(context.getColor(R.color.red_primary_color_700));
                        ((TextView) itemView.findViewById(R.id.textview_item_transaction_value)).setText(CurrencyFormatter.formatForCurrency(context, AppContext.getCurrency(context, account), -expensesCursor.getDouble(valueColumn)));
                        linearLayout.addView(itemView);
                        expenseCount++;
                    } while (expensesCursor.moveToNext() && expenseCount < 5);
                    // Measured with unspecified width and height so the column has its natural
                    // size before the whole section is measured.
                    linearLayout.measure(0, 0);
                }
                expensesCursor.close();
                Cursor incomesCursor = budgetDatabase.queryTransactionsFull(1, pdfReportTask.accountFilter, false, pdfReportTask.startMs, pdfReportTask.endMs, null, true, null, null, false, 0.0d, 0.0d, 0, 1);
                if (incomesCursor.moveToFirst()) {
                    LinearLayout linearLayout2 = (LinearLayout) view.findViewById(R.id.linearlayout_pdf_report_2_columns_right_container);
                    int incomeCount = 0;
                    do {
                        View itemView2 = LayoutInflater.from(context).inflate(R.layout.item_transaction_1, null);
                        FrameLayout frameLayout2 = (FrameLayout) itemView2.findViewById(R.id.framelayout_item_transaction_icons_container);
                        ImageView imageView2 = (ImageView) itemView2.findViewById(R.id.imageview_item_transaction_icon);
                        TextView textView2 = (TextView) itemView2.findViewById(R.id.textview_item_transaction_category);
                        appUserContext.bindCategoryIcons(incomesCursor.getString(categoryColumn), incomesCursor.getString(multiCategoryColumn), imageView2, frameLayout2, textView2);
                        ((TextView) itemView2.findViewById(R.id.textview_item_transaction_date)).setText(DateFormatHelper.formatDate(context, incomesCursor.getLong(dateColumn)));
                        String account2 = incomesCursor.getString(accountColumn);
                        ((TextView) itemView2.findViewById(R.id.textview_item_transaction_account)).setText(account2);
                        // Incomes use the green line and keep their sign.
                        itemView2.findViewById(R.id.view_item_transaction_colored_line).setBackgroundColor(context.getColor(R.color.green_primary_color_700));
                        ((TextView) itemView2.findViewById(R.id.textview_item_transaction_value)).setText(CurrencyFormatter.formatForCurrency(context, AppContext.getCurrency(context, account2), incomesCursor.getDouble(valueColumn)));
                        linearLayout2.addView(itemView2);
                        incomeCount++;
                    } while (incomesCursor.moveToNext() && incomeCount < 5);
                    linearLayout2.measure(0, 0);
                }
                incomesCursor.close();
                budgetDatabase.close();
                // The width is fixed to the page width and the height is left unspecified.
                view.measure(View.MeasureSpec.makeMeasureSpec(pageInfo.pageWidth, View.MeasureSpec.EXACTLY), 0);
                // E.g. a remaining height of 300 with a measured height of 420 hides the divider;
                // a remaining height of zero or less always hides it.
                int remainingHeight = pageInfo.remainingHeight;
                // The top divider is hidden when the remaining height is not positive or is smaller
                // than the measured height.
                if (remainingHeight <= 0 || remainingHeight < view.getMeasuredHeight()) {
                    view.findViewById(R.id.linearlayout_pdf_report_2_columns_top_divider).setVisibility(View.GONE);
                }
                return;
            default:
                // Same measurement and divider rule as mode 0, without filling any rows.
                PdfDocument pageInfo2 = pdfReportTask.pdfDocument;
                view.measure(View.MeasureSpec.makeMeasureSpec(pageInfo2.pageWidth, View.MeasureSpec.EXACTLY), 0);
                int remainingHeight2 = pageInfo2.remainingHeight;
                if (remainingHeight2 <= 0 || remainingHeight2 < view.getMeasuredHeight()) {
                    view.findViewById(R.id.linearlayout_pdf_report_2_columns_top_divider).setVisibility(View.GONE);
                }
                return;
        }
    }
}
