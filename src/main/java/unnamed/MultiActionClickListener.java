/*
 * Dispatches one of several unrelated click actions chosen by an integer id, with two untyped
 * payload objects whose real types depend on that id and are cast inside each branch. The largest
 * branch collects the choices on a reports screen and saves them to shared preferences. It counts
 * the matching transactions, then builds a PDF report in one of two ways: it assembles JSON and
 * hands it to ReportExportListener after getting a Firebase ID token, or it runs a local PDF task
 * behind a progress dialog. The other branches cover a snackbar action, a time picker result, an
 * FAQ dialog, summary options, resetting the summary account filter, two account-chooser dialogs
 * and opening a rule options screen. Several branches skip taps that come too soon after the last
 * one, using timestamps kept in static fields of other classes.
 */
package unnamed;

import android.app.TimePickerDialog;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.google.android.material.snackbar.Snackbar;
import com.google.android.material.timepicker.MaterialTimePicker;
import com.google.firebase.auth.FirebaseUser;
import com.google.gson.Gson;
import android.content.Context;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.os.Bundle;
import android.os.SystemClock;
import android.text.TextUtils;
import android.view.ContextThemeWrapper;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Spinner;
import android.widget.TextView;

import com.valrotor.easybudget.AppContext;
import com.valrotor.easybudget.Fragment_Tools;
import com.valrotor.easybudget.MainActivity;
import com.valrotor.easybudget.R;
import com.valrotor.easybudget.PdfReportCallback;
import com.valrotor.easybudget.PdfTransactionReportCallback;
import com.valrotor.easybudget.userAndSync.bankSync.BankSyncApi;
import com.google.android.material.chip.Chip;
import com.google.android.material.switchmaterial.SwitchMaterial;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Objects;
import java.util.concurrent.ThreadPoolExecutor;

import org.json.JSONException;
import org.json.JSONObject;

public final class MultiActionClickListener implements View.OnClickListener {
    /**
     * Selects the branch in onClick. 0 and 2 through 8 have their own code, and any other value
     * runs the default branch, which expects a Snackbar and a listener.
     */
    public final int actionId;
    /**
     * Holds an object whose type the branch fixes, for example a Snackbar for the default branch
     * or a MaterialTimePicker for 8. A mismatch fails with ClassCastException at the branch's
     * first cast.
     */
    public final Object primary;
    /**
     * Second payload, cast by the branch in the same way as primary. Only branch 8 checks it for
     * null, and branch 6 checks it for null only to skip the date lookup.
     */
    public final Object secondary;

    /**
     * Stores both payloads without checking them, so a wrong pairing of id and payload types shows
     * up only when the view is tapped.
     */
    public MultiActionClickListener(int actionId, Object primary, Object secondary) {
        this.actionId = actionId;
        this.primary = primary;
        this.secondary = secondary;
    }

    @Override
    public final void onClick(View view) {
        // The fields are copied to locals. n is later reused to hold the hour in branch 8.
        int n = this.actionId;
        Object secondary = this.secondary;
        Object primary = this.primary;
        switch (n) {
            default: {
                // The wrapped listener runs first with the same view, and the snackbar is
                // dismissed only after it returns, so an exception in that listener leaves the
                // snackbar showing.
                Snackbar snackbar = (Snackbar) primary;
                ((View.OnClickListener) secondary).onClick(view);
                snackbar.dismiss();
                return;
            }
            case 8: {
                MaterialTimePicker timePicker = (MaterialTimePicker) primary;
                TimePickerDialog.OnTimeSetListener onTimeSetListener = (TimePickerDialog.OnTimeSetListener) secondary;
                n = timePicker.getHour();
                // The modulo keeps the hour in 0..23. For example, 23 stays 23, and a value of 24
                // would become 0.
                n %= 24;
                int minute = timePicker.getMinute();
                // With no listener the picked time is dropped without any message.
                if (onTimeSetListener == null) return;
                // The TimePicker argument is passed as null, so the receiving listener must use
                // only the hour and minute.
                onTimeSetListener.onTimeSet(null, n, minute);
                return;
            }
            case 7: {
                Context context = (Context) primary;
                String url = (String) secondary;
                // Ignore repeated taps
                if (SystemClock.elapsedRealtime() - MainActivity.lastClickTime < 200L) return;
                // The stamp lives in a static field of MainActivity, so a tap on any other control
                // that checks the same field within 200 ms is also ignored here.
                MainActivity.lastClickTime = SystemClock.elapsedRealtime();
                AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(context);
                alertDialogBuilder.setTitle(R.string.faq);
                alertDialogBuilder.setMessage(R.string.resource_on_developer_site);
                // The url is handed only to the positive button's listener. The title and message
                // are fixed strings.
                alertDialogBuilder.setPositiveButton(R.string.ok, new UrlOpenClickListener(context, url, 1));
                alertDialogBuilder.setNegativeButton(R.string.cancel, new ClickListener(17));
                alertDialogBuilder.show();
                return;
            }
            case 6: {
                Fragment_Tools.ToolsReportsFragment toolsReportsFragment = (Fragment_Tools.ToolsReportsFragment) primary;
                ArrayList dateRanges = (ArrayList) secondary;
                // Taps within 500 ms of the last one are ignored. The time is kept in a static
                // field of Fragment_Tools, shared with any other code that uses it.
                if (SystemClock.elapsedRealtime() - Fragment_Tools.lastClickTime < 500L) return;
                Fragment_Tools.lastClickTime = SystemClock.elapsedRealtime();
                // When offline, the method stops here before any preference is written or the
                // database is opened.
                if (!NetworkUtils.isOnline(toolsReportsFragment.activity)) {
                    AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(toolsReportsFragment.activity);
                    alertDialogBuilder.setTitle(R.string.error);
                    alertDialogBuilder.setMessage(toolsReportsFragment.activity.getString(R.string.no_internet_access));
                    alertDialogBuilder.setPositiveButton(R.string.ok, new ClickListener(1));
                    alertDialogBuilder.show();
                    return;
                }
                // This editor collects only the account choice and is applied further down, once
                // the transaction type is known.
                SharedPreferences.Editor editor = AppContext.appPrefs.getSharedPreferences(toolsReportsFragment.activity).edit();
                long startTime = 0L;
                long endTime = 0L;
                String selectedDate = null;
                // With no date list, startTime and endTime stay 0 and selectedDate stays null.
                // Otherwise the spinner's selected position indexes dateRanges, so the list must
                // have one DateRange per spinner item in the same order.
                if (dateRanges != null) {
                    Spinner spinner = (Spinner) toolsReportsFragment.rootView.findViewById(R.id.spinner_tools_reports_date);
                    selectedDate = (String) spinner.getSelectedItem();
                    DateRange dateRange = (DateRange) dateRanges.get(spinner.getSelectedItemPosition());
                    startTime = (Long) dateRange.first;
                    endTime = (Long) dateRange.second;
                }
                // The account comes from the chooser's tag, not its text. Several accounts arrive
                // as one string joined by ":-:". The localized "all accounts" label removes the
                // saved choice and turns account into null.
                String account = toolsReportsFragment.rootView.findViewById(R.id.textview_tools_reports_account_chooser).getTag().toString();
                if (toolsReportsFragment.activity.getString(R.string.all_accounts).equals(account)) {
                    editor.remove("pref_tools_reports_account_selected");
                    account = null;
                } else {
                    editor.putString("pref_tools_reports_account_selected", account);
                }
                // A category filter is read only for report types 1 and 2. For type 0 it stays
                // null, and the localized "all categories" label also maps to null.
                String category = null;
                int reportType = toolsReportsFragment.pgTaskType;
                if (reportType == 1 || reportType == 2) {
                    category = ((TextView) toolsReportsFragment.rootView.findViewById(R.id.textview_tools_reports_category_chooser)).getText().toString();
                    if (toolsReportsFragment.activity.getString(R.string.all_categories).equals(category)) {
                        category = null;
                    }
                }
                boolean bl = ((Chip) toolsReportsFragment.rootView.findViewById(R.id.chip_tools_reports_include_expenses)).isChecked();
                boolean bl2 = ((Chip) toolsReportsFragment.rootView.findViewById(R.id.chip_tools_reports_include_incomes)).isChecked();
                // 0 = expenses only, 1 = incomes only, 2 = both
                int transactionType = 2;
                reportType = toolsReportsFragment.pgTaskType;
                if (reportType == 1 || reportType == 2) {
                    // Expenses off gives 1 even when incomes are off too. Expenses on with incomes
                    // off gives 0, and both on keeps 2. Report type 0 always keeps 2.
                    if (!bl) {
                        transactionType = 1;
                    } else if (!bl2) {
                        transactionType = 0;
                    }
                }
                // Saves or clears the selected account before the data check, so the choice is
                // kept even if the range turns out empty.
                editor.apply();
                BudgetDatabase budgetDatabase = new BudgetDatabase(toolsReportsFragment.activity);
                budgetDatabase.openWritableDatabase();
                String singleAccount = null;
                // Only a single account name is passed to the count query. A joined multi-account
                // string is passed as null, the same as "all accounts".
                if (account != null && !account.contains(":-:")) {
                    singleAccount = account;
                }
                // The cursor is used only for its row count. It and the database are closed before
                // any dialog opens.
                Cursor cursor = budgetDatabase.queryTransactionsLimited(singleAccount, startTime, endTime, transactionType);
                int count = cursor.getCount();
                cursor.close();
                budgetDatabase.close();
                // An empty result stops here with an error dialog, and nothing is built or
                // exported.
                if (count < 1) {
                    AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(toolsReportsFragment.activity);
                    alertDialogBuilder.setTitle(toolsReportsFragment.activity.getString(R.string.error));
                    alertDialogBuilder.setMessage(toolsReportsFragment.activity.getString(R.string.no_data_in_this_date_range));
                    alertDialogBuilder.setPositiveButton(toolsReportsFragment.activity.getString(R.string.ok), new ClickListener(2));
                    alertDialogBuilder.show();
                    return;
                }
                int selectedReportType = toolsReportsFragment.pgTaskType;
                // fullLanguageSupport picks the branch. When true, the report is assembled as JSON
                // and exported through ReportExportListener. When false, a local PDF task builds
                // it. Within each branch, pgTaskType 0, 1 and anything else choose the report
                // kind.
                if (Fragment_Tools.fullLanguageSupport) {
                    if (selectedReportType == 0) {
                        SharedPreferences.Editor pdfEditor = AppContext.appPrefs.getSharedPreferences(toolsReportsFragment.activity).edit();
                        pdfEditor.putBoolean("tools_pdf_include_expenses", bl);
                        pdfEditor.putBoolean("tools_pdf_include_incomes", bl2);
                        boolean includeAccounts;
                        boolean includeBudgets;
                        boolean includeDebts;
                        boolean multipleAccounts;
                        // An empty or null account means all accounts. Only then are the accounts,
                        // budgets and debts chips read and saved. A specific selection turns all
                        // three sections off.
                        if (TextUtils.isEmpty(account)) {
                            includeAccounts = ((Chip) toolsReportsFragment.rootView.findViewById(R.id.chip_tools_reports_include_accounts)).isChecked();
                            includeBudgets = ((Chip) toolsReportsFragment.rootView.findViewById(R.id.chip_tools_reports_include_budgets)).isChecked();
                            includeDebts = ((Chip) toolsReportsFragment.rootView.findViewById(R.id.chip_tools_reports_include_debts)).isChecked();
                            pdfEditor.putBoolean("tools_pdf_include_accounts", includeAccounts);
                            pdfEditor.putBoolean("tools_pdf_include_budgets", includeBudgets);
                            pdfEditor.putBoolean("tools_pdf_include_debts", includeDebts);
                            multipleAccounts = true;
                        } else {
                            // multipleAccounts is true for all accounts or for a ":-:"-joined
                            // selection, and false for a single account name. It is passed on to
                            // the budget amount calculation.
                            multipleAccounts = account.contains(":-:");
                            includeAccounts = false;
                            includeBudgets = false;
                            includeDebts = false;
                        }
                        pdfEditor.apply();
                        // Ranges shorter than 40 days use the short budget list
                        int shortRange = endTime - startTime < 1000L * 3600L * 24L * 40L ? 1 : 0;
                        String title;
                        // Titles are kept to at most 39 characters by trying shorter forms in
                        // order. The last form for a selected account is not checked again.
                        if (TextUtils.isEmpty(account)) {
                            title = StringUtils.concat3(toolsReportsFragment.activity.getString(R.string.app_name), " - ", selectedDate);
                            if (title.length() > 39) {
                                title = StringUtils.concat3(toolsReportsFragment.activity.getString(R.string.report_doc), " ", selectedDate);
                            }
                        } else {
                            // Joined account names are shown with commas in place of ":-:".
                            title = StringUtils.join5(toolsReportsFragment.activity.getString(R.string.app_name), " - ", selectedDate, " - ", account.replace(":-:", ","));
                            if (title.length() > 39) {
                                title = StringUtils.concat3(selectedDate, " - ", account.replace(":-:", ","));
                            }
                            if (title.length() > 39) {
                                title = StringUtils.concat3(toolsReportsFragment.activity.getString(R.string.app_name), " - ", selectedDate);
                            }
                        }
                        Calendar calendar = Calendar.getInstance();
                        BudgetDatabase reportDatabase = new BudgetDatabase(toolsReportsFragment.activity);
                        reportDatabase.openWritableDatabase();
                        // The base JSON comes from the fragment. The calls below add the section
                        // flags and data arrays to the same object.
                        JSONObject jSONObject = toolsReportsFragment.buildReportJson(0, title, 2, true, startTime, endTime, account, null);
                        try {
                            Gson gson = new Gson();
                            jSONObject.put("includeExpenseCat", bl);
                            jSONObject.put("includeIncomeCat", bl2);
                            // Categories are added only when at least one of the expense and
                            // income chips is on. Otherwise the "categories" key is absent.
                            if (bl || bl2) {
                                ArrayList categories = new ArrayList<>();
                                ArrayList categoryList = BudgetDatabase.readCategories(reportDatabase.queryCategoriesByType(2));
                                int size = categoryList.size();
                                for (int i = 0; i < size; i++) {
                                    Category categoryItem = (Category) categoryList.get(i);
                                    categories.add(gson.toJson(new Fragment_Tools.CategoryPdfData(categoryItem)));
                                }
                                jSONObject.put("categories", categories);
                            }
                            jSONObject.put("includeAccounts", includeAccounts);
                            ArrayList accounts = new ArrayList<>();
                            // The "accounts" array is filled whatever includeAccounts says. Only
                            // the flag tells the consumer whether to show it.
                            ArrayList accountList = reportDatabase.getAccounts(false, true);
                            int accountCount = accountList.size();
                            for (int i = 0; i < accountCount; i++) {
                                AccountData accountData = (AccountData) accountList.get(i);
                                double balance = accountData.value;
                                // The balance at the end of the range is the current value minus
                                // everything dated after endTime. For example, a value of 500 with
                                // 120 of later entries gives 380.
                                double laterTotal = reportDatabase.sumTotal(accountData.name, true, endTime + 1L, 9999999999999L, null, true, false);
                                accounts.add(gson.toJson(new Fragment_Tools.AccountPdfData(accountData, balance - laterTotal)));
                            }
                            jSONObject.put("accounts", accounts);
                            ArrayList creditCards = new ArrayList<>();
                            ArrayList creditCardList = reportDatabase.getCreditCards(true);
                            int creditCardCount = creditCardList.size();
                            for (int i = 0; i < creditCardCount; i++) {
                                CreditCard creditCard = (CreditCard) creditCardList.get(i);
                                double cardBalance;
                                // For a range ending in the future, the card's current summary
                                // amount is used. A past range rolls the stored value back the
                                // same way as accounts.
                                if (endTime > System.currentTimeMillis()) {
                                    cardBalance = (Double) AppHelpers.computeCardSummaryForContext(toolsReportsFragment.activity, creditCard).first;
                                } else {
                                    cardBalance = creditCard.value - reportDatabase.sumTotal(creditCard.name, true, endTime + 1L, 9999999999999L, null, true, false);
                                }
                                creditCards.add(gson.toJson(new Fragment_Tools.CreditCardPdfData(creditCard, cardBalance)));
                            }
                            jSONObject.put("creditCards", creditCards);
                            jSONObject.put("includeBudgets", includeBudgets);
                            if (includeBudgets) {
                                ArrayList budgets = new ArrayList<>();
                                // shortRange picks budget list 1 for ranges under 40 days and list
                                // 2 otherwise.
                                ArrayList budgetList = reportDatabase.getBudgetList(shortRange != 0 ? 1 : 2);
                                int budgetCount = budgetList.size();
                                for (int i = 0; i < budgetCount; i++) {
                                    BudgetData budgetData = (BudgetData) budgetList.get(i);
                                    // Only the first amount of the returned array goes into each
                                    // budget entry.
                                    double[] arrd = AppUtils2.computeRemainingAmounts(toolsReportsFragment.activity, reportDatabase, calendar, budgetData.category, budgetData.account, startTime, endTime, multipleAccounts);
                                    budgets.add(gson.toJson(new Fragment_Tools.BudgetPdfData(budgetData, arrd[0], startTime, endTime)));
                                }
                                jSONObject.put("budgets", budgets);
                            }
                            jSONObject.put("includeDebts", includeDebts);
                            if (includeDebts) {
                                ArrayList debts = new ArrayList<>();
                                // Only debts within the selected range are read.
                                ArrayList debtList = reportDatabase.getDebts(2, 0, startTime, endTime, null);
                                int debtCount = debtList.size();
                                for (int i = 0; i < debtCount; i++) {
                                    DebtRecord debt = (DebtRecord) debtList.get(i);
                                    debts.add(gson.toJson(new Fragment_Tools.DebtPdfData(debt)));
                                }
                                jSONObject.put("debts", debts);
                            }
                        }
                        catch (JSONException jSONException) {
                            jSONException.printStackTrace();
                        }
                        // The database is closed before the token request, so the listener gets
                        // only the finished JSON.
                        reportDatabase.close();
                        // Without a signed-in user, a dialog is shown and nothing is exported.
                        // getIdToken(false) does not force a token refresh.
                        FirebaseUser firebaseUser = AppContext.appPrefs.getFirebaseUser(toolsReportsFragment.activity);
                        if (firebaseUser == null) {
                            AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(toolsReportsFragment.activity);
                            alertDialogBuilder.setTitle(R.string.user_authentication);
                            alertDialogBuilder.setMessage(toolsReportsFragment.activity.getString(R.string.user_account_required));
                            alertDialogBuilder.setPositiveButton(R.string.ok, new ClickListener(27));
                            alertDialogBuilder.show();
                        } else {
                            // The export code passed to the listener is 2 for this report, 1 for
                            // the transactions report and 0 for the future report, the reverse of
                            // the pgTaskType values.
                            firebaseUser.getIdToken(false).addOnCompleteListener(new ReportExportListener(toolsReportsFragment, firebaseUser, jSONObject, 2));
                        }
                    } else if (selectedReportType == 1) {
                        boolean includeSpecials;
                        // Specials are left out only when all accounts are selected and the
                        // accounts chip is off. Any account selection includes them.
                        if (TextUtils.isEmpty(account) && !((Chip) toolsReportsFragment.rootView.findViewById(R.id.chip_tools_reports_include_accounts)).isChecked()) {
                            includeSpecials = false;
                        } else {
                            includeSpecials = true;
                        }
                        SharedPreferences.Editor pdfEditor = AppContext.appPrefs.getSharedPreferences(toolsReportsFragment.activity).edit();
                        // The two flags are derived from transactionType, so types 1 and 2 save
                        // both as true when both chips are on.
                        pdfEditor.putBoolean("tools_pdf_transactions_expenses", transactionType == 0 || transactionType == 2);
                        pdfEditor.putBoolean("tools_pdf_transactions_incomes", transactionType == 1 || transactionType == 2);
                        // The specials preference is saved only for the all-accounts case, so a
                        // specific selection leaves the earlier saved value unchanged.
                        if (TextUtils.isEmpty(account)) {
                            pdfEditor.putBoolean("tools_pdf_transactions_specials", includeSpecials);
                        }
                        boolean twoColumns = ((SwitchMaterial) toolsReportsFragment.rootView.findViewById(R.id.switch_tools_reports_use_2_columns)).isChecked();
                        pdfEditor.putInt("pref_pdf_transactions_column_number", twoColumns ? 2 : 1);
                        pdfEditor.apply();
                        String title = StringUtils.join5(toolsReportsFragment.activity.getString(R.string.app_name), " - ", toolsReportsFragment.activity.getString(R.string.transactions), " - ", selectedDate);
                        if (title.length() > 39) {
                            title = StringUtils.concat3(toolsReportsFragment.activity.getString(R.string.transactions), " - ", selectedDate);
                        }
                        // Unlike report 0, this passes the computed transactionType, the specials
                        // flag and the category filter into the base JSON.
                        JSONObject jSONObject = toolsReportsFragment.buildReportJson(1, title, transactionType, includeSpecials, startTime, endTime, account, category);
                        int columns = twoColumns ? 2 : 1;
                        try {
                            jSONObject.put("columns", columns);
                        }
                        catch (JSONException jSONException) {
                            jSONException.printStackTrace();
                        }
                        FirebaseUser firebaseUser = AppContext.appPrefs.getFirebaseUser(toolsReportsFragment.activity);
                        if (firebaseUser == null) {
                            AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(toolsReportsFragment.activity);
                            alertDialogBuilder.setTitle(R.string.user_authentication);
                            alertDialogBuilder.setMessage(toolsReportsFragment.activity.getString(R.string.user_account_required));
                            alertDialogBuilder.setPositiveButton(R.string.ok, new ClickListener(26));
                            alertDialogBuilder.show();
                        } else {
                            firebaseUser.getIdToken(false).addOnCompleteListener(new ReportExportListener(toolsReportsFragment, firebaseUser, jSONObject, 1));
                        }
                    } else {
                        // Any pgTaskType other than 0 and 1 produces the future-transactions
                        // report.
                        boolean includeDebts = ((Chip) toolsReportsFragment.rootView.findViewById(R.id.chip_tools_reports_include_debts)).isChecked();
                        SharedPreferences.Editor pdfEditor = AppContext.appPrefs.getSharedPreferences(toolsReportsFragment.activity).edit();
                        pdfEditor.putBoolean("tools_pdf_transactions_expenses", transactionType == 0 || transactionType == 2);
                        pdfEditor.putBoolean("tools_pdf_transactions_incomes", transactionType == 1 || transactionType == 2);
                        pdfEditor.putBoolean("tools_pdf_transactions_debts", includeDebts);
                        boolean twoColumns = ((SwitchMaterial) toolsReportsFragment.rootView.findViewById(R.id.switch_tools_reports_use_2_columns)).isChecked();
                        pdfEditor.putInt("pref_pdf_transactions_column_number", twoColumns ? 2 : 1);
                        pdfEditor.apply();
                        // Fallback gives the shorter title when the full one exceeds 39
                        // characters.
                        String title = StringUtils.builderOf(toolsReportsFragment.activity.getString(R.string.app_name), " - ", toolsReportsFragment.activity.getString(R.string.transactions), " (", toolsReportsFragment.activity.getString(R.string.future)).append(")").toString();
                        if (title.length() > 39) {
                            title = StringUtils.concat4(toolsReportsFragment.activity.getString(R.string.transactions), " (", toolsReportsFragment.activity.getString(R.string.future), ")");
                        }
                        // Future transactions: from tomorrow at midnight on
                        Calendar calendar = TextFormatter.calendarWith(Calendar.HOUR_OF_DAY, 0, Calendar.MINUTE, 0);
                        calendar.set(Calendar.SECOND, 0);
                        calendar.set(Calendar.MILLISECOND, 0);
                        calendar.add(Calendar.DATE, 1);
                        // On any day D, fromTime is 00:00:00.000 on D+1. The next line then makes
                        // the window end at 23:59:59.999 on the day before D+1 in the following
                        // year.
                        long fromTime = calendar.getTimeInMillis();
                        // The window ends 1 ms before the same midnight one year later.
                        long toTime = TextFormatter.addSetAndGetMillis(calendar, Calendar.YEAR, 1, Calendar.MILLISECOND, -1);
                        BudgetDatabase reportDatabase = new BudgetDatabase(toolsReportsFragment.activity);
                        reportDatabase.openWritableDatabase();
                        JSONObject jSONObject = toolsReportsFragment.buildReportJson(2, title, transactionType, false, fromTime, toTime, account, category);
                        String[] accountNames;
                        // An empty or null account leaves the name list empty, which switches the
                        // scheduled-item filter below to the per-account use check.
                        if (TextUtils.isEmpty(account)) {
                            accountNames = new String[0];
                        } else {
                            accountNames = account.split(":-:");
                        }
                        // Stored transactions in the window are read first. Occurrences of
                        // scheduled items are appended to the same list.
                        ArrayList transactions = reportDatabase.getTransactionsList(transactionType, account, false, fromTime, toTime, category, includeDebts);
                        ArrayList scheduledList = reportDatabase.getScheduledTransactionsFiltered(2, category);
                        int scheduledCount = scheduledList.size();
                        for (int i = 0; i < scheduledCount; i++) {
                            ScheduledTransactionData scheduledTransaction = (ScheduledTransactionData) scheduledList.get(i);
                            // Expense-only skips kind 1 and income-only skips kind 0. Kind 2 is
                            // always skipped, and kind 3 is kept only when the debts chip is on.
                            if (transactionType == 0 && scheduledTransaction.kind == 1 || transactionType == 1 && scheduledTransaction.kind == 0) {
                                continue;
                            }
                            int kind = scheduledTransaction.kind;
                            if (kind == 2 || !includeDebts && kind == 3) {
                                continue;
                            }
                            String accountName = scheduledTransaction.symbol;
                            // With all accounts, a scheduled item counts when getUseAccount
                            // reports a positive value for its account. Otherwise its account name
                            // must appear in the selected list.
                            if (accountNames.length == 0 ? reportDatabase.getUseAccount(accountName) > 0 : java.util.Arrays.asList(accountNames).indexOf(accountName) != -1) {
                                // Each kept item is expanded into its occurrences between fromTime
                                // and toTime, using the calendar left by the window calculation.
                                transactions.addAll(BudgetAppUtils.getOccurrencesInRange(toolsReportsFragment.activity, calendar, scheduledTransaction, fromTime, toTime));
                            }
                        }
                        // Sorting after the merge puts stored and scheduled entries into one order
                        // before they are serialized.
                        transactions.sort(new ListSortComparator(17));
                        try {
                            Gson gson = new Gson();
                            ArrayList transactionItems = new ArrayList<>();
                            int transactionCount = transactions.size();
                            for (int i = 0; i < transactionCount; i++) {
                                TransactionData transactionRecord2 = (TransactionData) transactions.get(i);
                                transactionItems.add(gson.toJson(new Fragment_Tools.TransactionPdfData(toolsReportsFragment.activity, transactionRecord2)));
                            }
                            // Each transaction is serialized with Gson into a string, so the JSON
                            // holds an array of JSON strings rather than nested objects.
                            jSONObject.put("columns", twoColumns ? 2 : 1);
                            jSONObject.put("transactions", transactionItems);
                        }
                        catch (JSONException jSONException) {
                            jSONException.printStackTrace();
                        }
                        reportDatabase.close();
                        FirebaseUser firebaseUser = AppContext.appPrefs.getFirebaseUser(toolsReportsFragment.activity);
                        if (firebaseUser == null) {
                            AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(toolsReportsFragment.activity);
                            alertDialogBuilder.setTitle(R.string.user_authentication);
                            alertDialogBuilder.setMessage(toolsReportsFragment.activity.getString(R.string.user_account_required));
                            alertDialogBuilder.setPositiveButton(R.string.ok, new ClickListener(25));
                            alertDialogBuilder.show();
                        } else {
                            firebaseUser.getIdToken(false).addOnCompleteListener(new ReportExportListener(toolsReportsFragment, firebaseUser, jSONObject, 0));
                        }
                    }
                } else if (selectedReportType == 0) {
                    SharedPreferences.Editor pdfEditor = AppContext.appPrefs.getSharedPreferences(toolsReportsFragment.activity).edit();
                    pdfEditor.putBoolean("tools_pdf_include_expenses", bl);
                    pdfEditor.putBoolean("tools_pdf_include_incomes", bl2);
                    boolean includeAccounts;
                    boolean includeBudgets;
                    if (TextUtils.isEmpty(account)) {
                        includeAccounts = ((Chip) toolsReportsFragment.rootView.findViewById(R.id.chip_tools_reports_include_accounts)).isChecked();
                        includeBudgets = ((Chip) toolsReportsFragment.rootView.findViewById(R.id.chip_tools_reports_include_budgets)).isChecked();
                        pdfEditor.putBoolean("tools_pdf_include_accounts", includeAccounts);
                        pdfEditor.putBoolean("tools_pdf_include_budgets", includeBudgets);
                    } else {
                        // A joined multi-account selection is passed to the local task as null. A
                        // single account name is kept.
                        if (account.contains(":-:")) {
                            account = null;
                        }
                        includeAccounts = false;
                        includeBudgets = false;
                    }
                    pdfEditor.apply();
                    // The progress dialog cannot be cancelled by the user. It is handed to the
                    // task's callback, which is the only holder of it once this method returns.
                    View progressView = LayoutInflater.from(toolsReportsFragment.activity).inflate(R.layout.dialog_progress, null);
                    ((TextView) progressView.findViewById(R.id.textview_progress_message)).setText(toolsReportsFragment.activity.getString(R.string.wait) + "...");
                    AlertDialog.Builder progressBuilder = new AlertDialog.Builder(toolsReportsFragment.activity);
                    progressBuilder.setView(progressView);
                    progressBuilder.setCancelable(false);
                    AlertDialog progressDialog = progressBuilder.create();
                    progressDialog.show();
                    // The task receives a context themed with the app style along with the host
                    // activity.
                    ContextThemeWrapper themeWrapper = new ContextThemeWrapper(toolsReportsFragment.activity, R.style.AppTheme);
                    // (A lazily made singleton of the decompiled code that nothing here reads.) if (LazyInstance.reportInstance == null) {
                        // LazyInstance.reportInstance = new LazyInstance(3, (byte) 0);
                    // }
                    AppCompatActivity hostActivity = toolsReportsFragment.activity;
                    PdfReportCallback reportPdfCallback = new PdfReportCallback(toolsReportsFragment, progressDialog);
                    // Section choices go in as separate arguments here instead of JSON. Both chip
                    // values are passed even when both are off.
                    new PdfReportTask(themeWrapper, hostActivity, selectedDate, startTime, endTime, account, bl, bl2, includeAccounts, includeBudgets, reportPdfCallback).execute(new Void[0]);
                } else if (selectedReportType == 1) {
                    boolean includeSpecials;
                    if (TextUtils.isEmpty(account) && !((Chip) toolsReportsFragment.rootView.findViewById(R.id.chip_tools_reports_include_accounts)).isChecked()) {
                        includeSpecials = false;
                    } else {
                        includeSpecials = true;
                    }
                    SharedPreferences.Editor pdfEditor = AppContext.appPrefs.getSharedPreferences(toolsReportsFragment.activity).edit();
                    pdfEditor.putBoolean("tools_pdf_transactions_expenses", transactionType == 0 || transactionType == 2);
                    pdfEditor.putBoolean("tools_pdf_transactions_incomes", transactionType == 1 || transactionType == 2);
                    if (TextUtils.isEmpty(account)) {
                        pdfEditor.putBoolean("tools_pdf_transactions_specials", includeSpecials);
                    } else if (account.contains(":-:")) {
                        // As in the report above, a joined selection becomes null for the local
                        // task.
                        account = null;
                    }
                    boolean twoColumns = ((SwitchMaterial) toolsReportsFragment.rootView.findViewById(R.id.switch_tools_reports_use_2_columns)).isChecked();
                    pdfEditor.putInt("pref_pdf_transactions_column_number", twoColumns ? 2 : 1);
                    pdfEditor.apply();
                    View progressView = LayoutInflater.from(toolsReportsFragment.activity).inflate(R.layout.dialog_progress, null);
                    ((TextView) progressView.findViewById(R.id.textview_progress_message)).setText(toolsReportsFragment.activity.getString(R.string.wait) + "...");
                    AlertDialog.Builder progressBuilder = new AlertDialog.Builder(toolsReportsFragment.activity);
                    progressBuilder.setView(progressView);
                    progressBuilder.setCancelable(false);
                    AlertDialog progressDialog = progressBuilder.create();
                    progressDialog.show();
                    ContextThemeWrapper themeWrapper = new ContextThemeWrapper(toolsReportsFragment.activity, R.style.AppTheme);
                    // (A lazily made singleton of the decompiled code that nothing here reads.) if (LazyInstance.transactionsInstance == null) {
                        // LazyInstance.transactionsInstance = new LazyInstance(20, (byte) 0);
                    // }
                    AppCompatActivity hostActivity = toolsReportsFragment.activity;
                    PdfTransactionReportCallback transactionsPdfCallback = new PdfTransactionReportCallback(toolsReportsFragment, progressDialog);
                    // The task's flag is the inverse of the two-column switch.
                    new PdfTransactionReportTask(themeWrapper, hostActivity, selectedDate, transactionType, startTime, endTime, account, includeSpecials, !twoColumns, transactionsPdfCallback).execute(new Void[0]);
                } else {
                    // An unknown report type only produces an error snackbar in red with black
                    // styling, and no report is made.
                    Snackbar snackbar = Snackbar.make(toolsReportsFragment.rootView, toolsReportsFragment.activity.getString(R.string.error), Snackbar.LENGTH_LONG);
                    snackbar.setBackgroundTint(toolsReportsFragment.activity.getColor(R.color.red_primary_color_300));
                    TextFormatter.styleSnackbar(toolsReportsFragment.activity, R.color.black, snackbar);
                }
                return;
            }
            case 5: {
                SummaryAdapter summaryAdapter = (SummaryAdapter) primary;
                ChartSummary reportRangeHolder = (ChartSummary) secondary;
                // Taps within 400 ms of the last one, tracked in a static field of
                // SummaryFragment, are ignored.
                if (SystemClock.elapsedRealtime() - SummaryFragment.lastClickTime < 400L) return;
                SummaryFragment.lastClickTime = SystemClock.elapsedRealtime();
                // The saved account filter may be null when none is stored, and it is passed on as
                // is.
                String selectedAccounts = AppContext.appPrefs.getSharedPreferences(summaryAdapter.activity).getString("pref_summary_selected_accounts_lt", null);
                Fragment optionsFragment = new SummaryFragment.OptionsFragment();
                Bundle bundle = new Bundle();
                // The chart range's label, start and end are copied into the arguments under the
                // same keys the options fragment reads.
                bundle.putString("com.valrotor.easybudget.VARIABLE_1", reportRangeHolder.description.toString());
                bundle.putLong("com.valrotor.easybudget.VARIABLE_2", reportRangeHolder.startTime);
                bundle.putLong("com.valrotor.easybudget.VARIABLE_3", reportRangeHolder.endTime);
                bundle.putString("com.valrotor.easybudget.ACCOUNT", selectedAccounts);
                optionsFragment.setArguments(bundle);
                // Screen id 5 is used to place the options fragment through MainActivity.
                MainActivity.showFragment(summaryAdapter.activity, 5, optionsFragment, null, true, null, false);
                return;
            }
            case 4: {
                SummaryLoadTask accountsSyncTask = (SummaryLoadTask) primary;
                ((Chip) secondary).setVisibility(View.GONE);
                SummaryFragment summaryFragment = accountsSyncTask.fragment;
                // Clearing the saved account filter and resetting dataVersion to 0 makes the new
                // loader start from an unfiltered, fresh state.
                AppContext.appPrefs.getSharedPreferences(summaryFragment.activity).edit().remove("pref_summary_selected_accounts_lt").apply();
                summaryFragment.dataVersion = 0;
                (summaryFragment.summaryLoader = new SummaryLoadTask(summaryFragment)).showSummaryList();
                ThreadPoolExecutor executor = AppContext.executor;
                SummaryLoadTask summaryLoader = summaryFragment.summaryLoader;
                Objects.requireNonNull(summaryLoader);
                ViewUpdateDispatcher viewUpdateDispatcher = new ViewUpdateDispatcher(summaryLoader, 26);
                // The refresh runs on the shared app executor against the new loader, not the one
                // passed in as primary, which serves only to reach the fragment.
                executor.execute(new TaskRunnable2(summaryLoader, viewUpdateDispatcher, null, 28));
                return;
            }
            case 3: {
                SummaryFragment.ListFilterFragment toolsReportsViewHolder = (SummaryFragment.ListFilterFragment) primary;
                TextView textView = (TextView) secondary;
                // Branches 3 and 2 show the same two-choice account dialog. They differ in the
                // host passed to the item listener and in its id, 9 here and 8 below.
                CharSequence[] items = new CharSequence[]{toolsReportsViewHolder.activity.getString(R.string.all_accounts), toolsReportsViewHolder.activity.getString(R.string.select_account)};
                AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(toolsReportsViewHolder.activity);
                alertDialogBuilder.setTitle(toolsReportsViewHolder.activity.getString(R.string.account));
                alertDialogBuilder.setItems(items, new ShareChooserListener(9, toolsReportsViewHolder, textView));
                alertDialogBuilder.show();
                return;
            }
            case 2: {
                SummaryFragment summaryFragment = (SummaryFragment) primary;
                TextView textView = (TextView) secondary;
                CharSequence[] items = new CharSequence[]{summaryFragment.activity.getString(R.string.all_accounts), summaryFragment.activity.getString(R.string.select_account)};
                AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(summaryFragment.activity);
                alertDialogBuilder.setTitle(summaryFragment.activity.getString(R.string.account));
                alertDialogBuilder.setItems(items, new ShareChooserListener(8, summaryFragment, textView));
                alertDialogBuilder.show();
                return;
            }
            /* Left out: nothing creates this case; needs DeleteDataHelper.BankSyncItemHolder (open work)
            case 1: {
                DeleteDataHelper.BankSyncItemHolder bankSyncItemHolder = (DeleteDataHelper.BankSyncItemHolder) primary;
                View itemView = (View) secondary;
                // Taps within 400 ms of the previous one are ignored.
                if (SystemClock.elapsedRealtime() - DeleteDataHelper.lastTapTime < 400L) return;
                DeleteDataHelper.lastTapTime = SystemClock.elapsedRealtime();
                String userId = AppContext.appPrefs.getFirebaseUserId(bankSyncItemHolder.context);
                BankSyncApi.resolveApiType(bankSyncItemHolder.context, userId, false, new MultiCallback(29, bankSyncItemHolder, itemView));
                return;
            }
            */
            // Id 0 has no body here and falls out of the switch into the dashboard code below it.
            // Every other case ends in return, which is what keeps that code from running for
            // them.
            case 0: 
        }
        // Only id 0 reaches this code. It needs an ItemListAdapter and a ReportArgs as payloads.
        ItemListAdapter dashboardItemHolder = (ItemListAdapter) primary;
        ReportArgs reportArgs = (ReportArgs) secondary;
        // UserRulesFragment.refreshInterval is used as the time of the last tap, giving a 300 ms
        // guard.
        if (SystemClock.elapsedRealtime() - UserRulesFragment.refreshInterval < 300L) {
            return;
        }
        UserRulesFragment.refreshInterval = SystemClock.elapsedRealtime();
        Fragment homeSummaryFragment = new UserRulesFragment.RuleOptionsFragment();
        Bundle bundle = new Bundle();
        // The rule's id goes to the options screen under the first variable key.
        bundle.putInt("com.valrotor.easybudget.VARIABLE_1", reportArgs.id);
        // The options screen takes the rules screen's theme mode.
        bundle.putInt("com.valrotor.easybudget.VARIABLE_5", UserRulesFragment.themeMode);
        homeSummaryFragment.setArguments(bundle);
        // The adapter's context must be an AppCompatActivity, or this cast throws.
        FragmentManager fragmentManager = ((AppCompatActivity) dashboardItemHolder.context).getSupportFragmentManager();
        FragmentTransaction transactionBuilder = fragmentManager.beginTransaction();
        // The screen is added on top of the current one, not swapped in, and the back-stack entry
        // lets the back button close it.
        transactionBuilder.add(R.id.fragment_container_internal, homeSummaryFragment, null);
        transactionBuilder.addToBackStack("keep_back_btn");
        transactionBuilder.commit();
    }
}
