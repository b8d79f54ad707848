/*
 * writeSheet is the entry point, and sheet must be assigned first because formatColumns and every
 * cell write use it. It sets column widths, writes the title at row 1, then the optional category
 * totals and one or two transaction tables. Each helper moves rowCounter past the rows it writes.
 * One BudgetDatabase stays open for the whole sheet and is closed in finally, and each cursor is
 * closed by the method that reads it.
 */
package unnamed;

import android.content.Context;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.text.TextUtils;

import com.valrotor.easybudget.AppContext;
import com.valrotor.easybudget.R;

import jxl.CellView;
import jxl.format.Alignment;
import jxl.format.Border;
import jxl.format.BorderLineStyle;
import jxl.write.Label;
import jxl.write.WritableCellFormat;
import jxl.write.WritableFont;
import jxl.write.WritableSheet;
import jxl.write.WriteException;

/**
 * Writes the "Report" sheet of an XLS export (the layout of the older ExportDatabase_Xls_AsyncTask):
 * the title, optionally the totals by category, then the transactions of the range, in one table
 * or split into incomes and expenses. rowCounter is the next row to write.
 */
public final class XlsSheetWriter {

    public final ExportXlsTask task;
    /**
     * This class never assigns sheet; the caller must set it before writeSheet.
     */
    public WritableSheet sheet;
    public int rowCounter;

    public XlsSheetWriter(ExportXlsTask task) {
        this.task = task;
    }

    public final void writeSheet() throws WriteException {
        Context ctx = task.context;
        String account = task.sheetName;
        // A null or empty sheetName means all accounts. The flag changes the sumWithCategories
        // call and where the header currency comes from.
        boolean hasFilterByAccount = !TextUtils.isEmpty(account);
        SharedPreferences prefs = AppContext.appPrefs.getSharedPreferences(ctx);

        formatColumns();
        // Writing starts at row 1, so row 0 stays empty.
        rowCounter = 1;

        WritableFont titleFont = new WritableFont(WritableFont.ARIAL, 12);
        titleFont.setBoldStyle(WritableFont.BOLD);
        WritableCellFormat titleFormat = new WritableCellFormat(titleFont);
        titleFormat.setAlignment(Alignment.CENTRE);
        // The title spans columns 2 and 3 of row 1. The step of 2 leaves row 2 blank, so the next
        // section starts at row 3.
        sheet.mergeCells(2, rowCounter, 3, rowCounter);
        sheet.addCell(new Label(2, rowCounter, ctx.getString(R.string.app_name).toUpperCase(), titleFormat));
        rowCounter += 2;

        WritableCellFormat dataFormat = new WritableCellFormat(new WritableFont(WritableFont.ARIAL, 10));
        dataFormat.setAlignment(Alignment.CENTRE);
        WritableFont sectionFont = new WritableFont(WritableFont.ARIAL, 10);
        sectionFont.setBoldStyle(WritableFont.BOLD);
        WritableCellFormat sectionFormat = new WritableCellFormat(sectionFont);
        sectionFormat.setAlignment(Alignment.LEFT);

        BudgetDatabase db = new BudgetDatabase(ctx);
        db.openWritableDatabase();
        try {

        if (task.includeNames) {
            // This holds the factor 10^places, not the number of places. With 2 places it is 100,
            // so a total of 12.346 becomes round(1234.6) = 1235, which gives 12.35.
            int decimalPlaces = (int) Math.pow(10, prefs.getInt("pref_currency_decimal_places", 2));
            sheet.mergeCells(0, rowCounter, 1, rowCounter);
            sheet.addCell(new Label(0, rowCounter, ctx.getString(R.string.categories), sectionFormat));
            rowCounter++;
            WritableCellFormat headerFormat = headerFormat();
            sheet.addCell(new Label(0, rowCounter, ctx.getString(R.string.i_e), headerFormat));
            sheet.addCell(new Label(1, rowCounter, ctx.getString(R.string.name), headerFormat));
            sheet.addCell(new Label(2, rowCounter, ctx.getString(R.string.total) + ":", headerFormat));
            rowCounter++;
            // Categories of type 1 are written first, then those of type 0, each row labelled to
            // match.
            for (int type = 1; type >= 0; type--) {
                Cursor c = db.queryCategoriesByType(type);
                try {
                int nameColumn = c.getColumnIndex("name");
                if (c.moveToFirst()) {
                    do {
                        String category = c.getString(nameColumn);
                        // The negated account filter is passed along with the range and category.
                        double total = db.sumWithCategories(account, task.rangeStart, task.rangeEnd, category, !hasFilterByAccount);
                        total = Math.round(total * decimalPlaces) / (double) decimalPlaces;
                        sheet.addCell(new Label(0, rowCounter, ctx.getString(type == 1 ? R.string.income_s : R.string.expense_s), dataFormat));
                        sheet.addCell(new Label(1, rowCounter, category, dataFormat));
                        sheet.addCell(new jxl.write.Number(2, rowCounter, total, dataFormat));
                        rowCounter++;
                    } while (c.moveToNext());
                }
                } finally {
                    // Each category cursor is closed even if a cell write throws.
                    c.close();
                }
            }
            // Three blank rows separate the category table from the transactions.
            rowCounter += 3;
        }

        // When includeFormulas is false, one table comes from queryTransactionsForPeriod with type
        // 2. When it is true, two tables come from type 1 and then type 0, each with its own
        // heading and column names.
        if (!task.includeFormulas) {
            sheet.mergeCells(0, rowCounter, 1, rowCounter);
            sheet.addCell(new Label(0, rowCounter, ctx.getString(R.string.transactions), sectionFormat));
            rowCounter++;
            // The header row is written at rowCounter, and the increment puts the first data row
            // right below it.
            insertColumnsName(db, hasFilterByAccount);
            rowCounter++;
            createXlsRows(dataFormat, db.queryTransactionsForPeriod(2, 1, task.rangeStart, task.rangeEnd, account));
        } else {
            sheet.mergeCells(0, rowCounter, 1, rowCounter);
            sheet.addCell(new Label(0, rowCounter, ctx.getString(R.string.transactions) + ": " + ctx.getString(R.string.income), sectionFormat));
            rowCounter++;
            insertColumnsName(db, hasFilterByAccount);
            rowCounter++;
            createXlsRows(dataFormat, db.queryTransactionsForPeriod(1, 1, task.rangeStart, task.rangeEnd, account));

            // Two blank rows separate the income table from the expense table.
            rowCounter += 2;
            sheet.mergeCells(0, rowCounter, 1, rowCounter);
            sheet.addCell(new Label(0, rowCounter, ctx.getString(R.string.transactions) + ": " + ctx.getString(R.string.expenses), sectionFormat));
            rowCounter++;
            insertColumnsName(db, hasFilterByAccount);
            rowCounter++;
            createXlsRows(dataFormat, db.queryTransactionsForPeriod(0, 1, task.rangeStart, task.rangeEnd, account));
        }
        } finally {
            // The database is closed even if a write or query throws.
            db.close();
        }
    }

    /**
     * A new format object is built on each call: 10 pt, centred, with a thin bottom border.
     */
    private static WritableCellFormat headerFormat() throws WriteException {
        WritableCellFormat format = new WritableCellFormat(new WritableFont(WritableFont.ARIAL, 10));
        format.setAlignment(Alignment.CENTRE);
        format.setBorder(Border.BOTTOM, BorderLineStyle.THIN);
        return format;
    }

    /** Widths in 1/256 of a character; column 5 holds the notes and is the widest. */
    private void formatColumns() {
        // There are six widths for the six columns written by insertColumnsName, each multiplied
        // by 256.
        int[] widths = {16, 22, 25, 14, 20, 50};
        for (int i = 0; i < widths.length; i++) {
            CellView view = sheet.getColumnView(i);
            view.setSize(256 * widths[i]);
            sheet.setColumnView(i, view);
        }
    }

    private void insertColumnsName(BudgetDatabase db, boolean hasFilterByAccount) throws WriteException {
        Context ctx = task.context;
        // Without an account filter, the currency comes from pref_currency, which defaults to "USD
        // - $". With a filter, it comes from the named account, or is "" when no account matches.
        String currency = hasFilterByAccount ? null : AppContext.appPrefs.getSharedPreferences(ctx).getString("pref_currency", "USD - $");
        if (hasFilterByAccount) {
            AccountData account = db.getAccountByName(task.sheetName);
            currency = account != null ? account.currency : "";
        }
        // Spaces are removed and the string is split on "-". "USD - $" becomes "USD-$" and then
        // ["USD", "$"], so the header reads value(USD):. An empty currency gives [""] and "()".
        String[] currencyParts = currency.replaceAll(" ", "").split("-");
        WritableCellFormat format = headerFormat();
        sheet.addCell(new Label(0, rowCounter, ctx.getString(R.string.value) + "(" + currencyParts[0] + "):", format));
        sheet.addCell(new Label(1, rowCounter, ctx.getString(R.string.category), format));
        sheet.addCell(new Label(2, rowCounter, ctx.getString(R.string.account) + ":", format));
        sheet.addCell(new Label(3, rowCounter, ctx.getString(R.string.date) + ":", format));
        sheet.addCell(new Label(4, rowCounter, ctx.getString(R.string.from_to), format));
        sheet.addCell(new Label(5, rowCounter, ctx.getString(R.string.notes), format));
    }

    /** Incomes are written positive and expenses negative, in the account currency. */
    private void createXlsRows(WritableCellFormat format, Cursor c) throws WriteException {
        Context ctx = task.context;
        // Column indices are looked up once, before the row loop.
        int columnIE = c.getColumnIndex("i_e");
        int columnCategory = c.getColumnIndex("category");
        int columnAccount = c.getColumnIndex("account");
        int columnDate = c.getColumnIndex("date");
        int columnValue = c.getColumnIndex("value");
        int columnFromTo = c.getColumnIndex("from_or_to");
        int columnNotes = c.getColumnIndex("notes");
        try {
        if (c.moveToFirst()) {
            do {
                double value = c.getDouble(columnValue);
                // For example, an expense row (i_e 0) with value 25 is written as -25, and an
                // income row (i_e 1) with value 25 is written as 25.
                sheet.addCell(new jxl.write.Number(0, rowCounter, c.getInt(columnIE) == 1 ? value : -value, format));
                String category = c.getString(columnCategory);
                // Three stored category keys are replaced by localized labels, and any other
                // category is written as stored.
                if ("Transfer between accounts".equals(category))
                    category = ctx.getString(R.string.transfer_between_accounts);
                else if ("CCARD_Monthly_Bill".equals(category))
                    category = ctx.getString(R.string.monthly_credit_card_bill);
                else if ("CCARD_Manual_Bill".equals(category))
                    category = ctx.getString(R.string.credit_card_bill);
                sheet.addCell(new Label(1, rowCounter, category, format));
                sheet.addCell(new Label(2, rowCounter, c.getString(columnAccount), format));
                // The date is stored as a long and written as text formatted by DateFormatHelper.
                sheet.addCell(new Label(3, rowCounter, DateFormatHelper.formatDate(ctx, c.getLong(columnDate)), format));
                sheet.addCell(new Label(4, rowCounter, c.getString(columnFromTo), format));
                sheet.addCell(new Label(5, rowCounter, c.getString(columnNotes), format));
                rowCounter++;
            } while (c.moveToNext());
        }
        } finally {
            // The transaction cursor is closed here, even if a cell write throws.
            c.close();
        }
    }
}
