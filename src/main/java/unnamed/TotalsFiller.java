/*
 * Holds the three period totals and, when run, formats each one in the report's currency and
 * colours it by its amount in the given view.
 */
package unnamed;

import android.view.View;
import android.widget.TextView;

import com.valrotor.easybudget.R;

/**
 * Writes the period's income, expense and balance totals into the first section of the PDF
 * report, on the main thread.
 */
public final class TotalsFiller implements Runnable {
    public final PdfReportTask task;
    public final View view;
    public final double income;
    public final String currency;
    public final double expenses;
    public final double balance;

    public TotalsFiller(PdfReportTask task, View view, double income, String currency, double expenses, double balance) {
        this.task = task;
        this.view = view;
        this.income = income;
        this.currency = currency;
        this.expenses = expenses;
        this.balance = balance;
    }

    /**
     * The id must name a TextView inside view. Both the text and its colour are derived from the
     * same amount, so a negative balance gets the matching colour.
     */
    private void set(int id, double amount) {
        TextView text = view.findViewById(id);
        text.setText(CurrencyFormatter.formatForCurrency(task.context, currency, amount));
        text.setTextColor(CurrencyFormatter.amountColorThemed(task.context, amount));
    }

    @Override
    public void run() {
        set(R.id.textview_pdf_total_income, income);
        set(R.id.textview_pdf_total_expenses, expenses);
        set(R.id.textview_pdf_total_balance, balance);
    }
}
