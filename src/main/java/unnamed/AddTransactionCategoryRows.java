/*
 * Builds and manages the category rows of the add-transaction screen, where one amount can be
 * split over several categories. addRow inflates each row into container, with a value editor, a
 * category label whose tag holds the category key, a residual-budget label and a remove button,
 * and makes it the current row through rowTag. loadRows and setSingleEntry rebuild the list by
 * calling addRow and then setValue and setCategory, and setCategory, setDate and setCurrency
 * refresh residual labels through updateResidual. updateTotal sums the editors into totalView and
 * compares the sum with bankBalance when manualMode is off. validateAndBuild checks every row and
 * packs the result into a RequestTriple.
 */
package unnamed;

import androidx.transition.AutoTransition;
import androidx.transition.TransitionManager;
import com.google.android.material.snackbar.Snackbar;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.Fragment;
import android.app.Application;
import android.content.Context;
import android.content.res.Configuration;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.valrotor.easybudget.AppContext;
import com.valrotor.easybudget.MainActivity;
import com.valrotor.easybudget.R;
import com.valrotor.easybudget.util.customKeyboardAndEditText.CurrencyFormattedEditText;
import com.google.android.material.floatingactionbutton.FloatingActionButton;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.Map;

public final class AddTransactionCategoryRows {
    public final Context context;
    /**
     * The code compares this with 0 and 1: type 0 enables residual amounts and the refresh on
     * currency change, and type 1 switches the calculator icon and adds the refund argument for
     * the category list.
     */
    public final int transactionType;
    /**
     * Mode 0 enables residual labels and list mode 0 with custom views, mode 1 shows the value
     * icon and hides residuals, and any other value opens list mode 2.
     */
    public final int mode;
    public final String accountName;
    public final int layoutId;
    /**
     * Each direct child is one row, so getChildCount is the row count used by the 15-row limit,
     * the totals and validation.
     */
    public final LinearLayout container;
    /**
     * Besides the text, the tag holds the last computed total as a Double, which clearZeroValue
     * reads back.
     */
    public final TextView totalView;
    /**
     * May be null, and every use is null-checked. It shows the bank-sync mismatch line from
     * updateTotal.
     */
    public final TextView statusView;
    public final FloatingActionButton addButton;
    public final boolean launchFromWidget;
    /**
     * True from font scale 1.5 upward, so 1.3 leaves residual labels in place and 1.5 removes them
     * from new rows.
     */
    public final boolean largeFont;
    /**
     * Passed to each row editor and to every amount formatting; setCurrency replaces it and must
     * find it non-null, since it calls equals on it.
     */
    public String currency;
    /**
     * Compared with the total rounded to five decimals whenever manualMode is false, both for
     * colouring and for validation.
     */
    public double bankBalance = 0;
    /**
     * When false, new rows get no icon or category click handlers and a hidden residual label; the
     * value editor is disabled only if manualMode is false as well.
     */
    public boolean enabled = true;

    public boolean active = true;
    /**
     * When false, the row total must equal bankBalance: updateTotal marks a mismatch in red and
     * validateAndBuild rejects it.
     */
    public boolean manualMode = true;

    public final LayoutInflater inflater;

    /**
     * Set to true only by setCategory, after a category passes the duplicate check.
     */
    public boolean hasChanges;

    /**
     * Recomputed by setCategory from the category's type, and passed to the category list as the
     * REFUND argument for type 1.
     */
    public boolean refund = false;

    /**
     * Keeps updateResidual from scheduling the budget help message more than once per instance.
     */
    public boolean budgetHelpShown = false;
    /**
     * Stored by setCurrency and used by updateResidual to look up the exchange rate when
     * converting residuals.
     */
    public String accountId = null;
    /**
     * Transaction time in milliseconds. updateResidual uses the first budget whose current period
     * starts before this value.
     */
    public long date = System.currentTimeMillis();

    /**
     * Elapsed-realtime stamp of the last accepted openCategoryList call, used for its 300 ms
     * debounce.
     */
    public long lastClickTime = 0;

    /**
     * Tag of the newest row, set by addRow. setValue and setCategory fall back to this row when
     * given null, and openCategoryList preselects its category.
     */
    public String rowTag = null;
    /**
     * Supplies value and repaidAmount for the residual shown on the debt and credit special
     * categories.
     */
    public DebtRecord budgetInfo;
    /** Set by the add screen: whether the add-row button shows; firstRowMenu is the menu of the first row. */
    public boolean addButtonShown;
    public View firstRowMenu;

    /**
     * Stores the screen's views and settings, reads the cached currency through
     * AppUtils2.getCachedKey, and builds the inflater used for every row with
     * ThemeHelper.cloneInflater for layoutId.
     */
    public AddTransactionCategoryRows(FragmentActivity ctx, int transactionType, String accountName, int mode,
                               LinearLayout container, TextView totalView,
                               TextView statusView, FloatingActionButton addButton, int layoutId,
                               boolean launchFromWidget) {
        this.context = ctx;
        this.transactionType = transactionType;
        this.mode = mode;
        this.accountName = accountName;
        this.layoutId = layoutId;
        this.container = container;
        this.totalView = totalView;
        this.statusView = statusView;
        this.addButton = addButton;
        this.launchFromWidget = launchFromWidget;
        this.largeFont = ctx.getResources().getConfiguration().fontScale >= 1.5f;
        this.currency = AppUtils2.getCachedKey(ctx);

        // Rows are inflated only through this inflater, so they all take what cloneInflater
        // derived from layoutId.
        this.inflater = ThemeHelper.cloneInflater(ctx, LayoutInflater.from(ctx), layoutId);

        // Initialize total to zero
        totalView.setTag((double) 0);

        // Hide total view
        if (!enabled) {
            ((View) totalView.getParent()).setVisibility(View.GONE);
        }
    }

    /**
     * Inflates one row, wires its listeners according to mode, transactionType, enabled and
     * manualMode, appends it with an animated transition and returns it. Returns null, adding
     * nothing, once the container already holds 15 rows.
     */
    public final View addRow() {
        // Row count before this row is added; it drives the limit, the remove-button rules and the
        // first-row special case.
        int count = container.getChildCount();

        // Limit to 15 elements
        if (count >= 14) {
            // With 14 rows present this call adds the 15th, so the add button is hidden now; a
            // count of 14 hides it and still adds the row.
            addButton.setVisibility(View.INVISIBLE);
        }

        // A 16th row is never created. Callers receive null, so loadRows and setSingleEntry then
        // pass null on as the row.
        if (count >= 15) {
            return null;
        }

        // Random id from 0 to 99999, combined by StringUtils.appendInt with two prefixes to form
        // the row tag and the value editor's id.
        int nextId = (int) Math.floor(Math.random() * 100000);

        // Inflate view
        View itemView = inflater.inflate(R.layout.item_add_transaction_icon_category_value,
                container, false);
        // Tags the row and makes it the current row in one step, so later null-row calls and the
        // category list target this newest row.
        itemView.setTag(rowTag = StringUtils.appendInt(nextId, "LL-P-"));

        // Residual budget label
        TextView residualView = itemView.findViewById(R.id.textview_item_addtransaction_residual_amount);
        String valueId = StringUtils.appendInt(nextId, "CV-ET-");
        CurrencyFormattedEditText valueInput =
                itemView.findViewById(R.id.customedittext_item_addtransaction_value);
        // The editor gets the account, its id, the layout, the current currency and the enclosing
        // text input layout before any callbacks are attached.
        valueInput.setup(context, accountName, valueId, layoutId, currency,
                itemView.findViewById(R.id.textinputlayout_item_addtransaction_value));

        // Disable value input when neither manual entry nor editing is allowed
        if (!(manualMode || enabled)) {
            // Only when both manualMode and enabled are false is the amount read-only, with the
            // residual label hidden.
            valueInput.setEnabled(false);
            residualView.setVisibility(View.INVISIBLE);
        } else {
            // Value callbacks are attached only to editable rows, so read-only rows never report
            // edits.
            valueInput.setCallbacks(new ValueInputCallbacks(this, 4));
        }

        // Set category value icon
        if (mode == 1) {
            // The lookup is null-checked, so a row layout without this icon is tolerated.
            ImageView icon = itemView.findViewById(R.id.imageview_item_addtransaction_value_icon);
            if (icon != null) {
                icon.setVisibility(View.VISIBLE);
            }
        }

        // Choose icon and category on item click
        if (enabled) {
            // Residual budgets apply only in mode 0 and when transactionType is not 1; every other
            // case hides the label.
            if (mode == 0 && transactionType != 1) {
                // Hide residual amount when there are no budgets
                Context appContext = context instanceof Application ? context : context.getApplicationContext();
                // Trial mode always opens a fixed trial database file; otherwise the name comes
                // from the app preferences. validateAndBuild makes the same choice.
                BudgetDbHelper residualBudgetDbHelper = !AppContext.isTrialMode ?
                        new BudgetDbHelper(appContext, AppContext.appPrefs.getDatabaseName(context)) :
                        new BudgetDbHelper(appContext, "fast_budget_trial_database.db");
                SQLiteDatabase db = residualBudgetDbHelper.getWritableDatabase();
                // An empty budget table hides the residual label for this row. The database is
                // opened and closed again for every added row.
                if (DatabaseUtils.queryNumEntries(db, "budget") == 0) {
                    residualView.setVisibility(View.INVISIBLE);
                }
                if (db != null && db.isOpen()) {
                    db.close();
                }
            } else {
                residualView.setVisibility(View.INVISIBLE);
            }

            // The icon, the category label and, further down, the remove button share
            // RowActionClickListener with this row, told apart by the action numbers 0, 1 and 2.
            itemView.findViewById(R.id.imageview_item_addtransaction_icon).setOnClickListener(new RowActionClickListener(this, itemView, 0));
            itemView.findViewById(R.id.textview_item_addtransaction_category).setOnClickListener(new RowActionClickListener(this, itemView, 1));
        } else {
            residualView.setVisibility(View.INVISIBLE);
        }

        // Hide residual amount in mode 1 or with large fonts
        if (mode == 1) {
            // Runs after the enabled branch and uses GONE instead of INVISIBLE, so in mode 1 or
            // with large fonts the label takes no space at all.
            residualView.setVisibility(View.GONE);
        } else if (largeFont) {
            residualView.setVisibility(View.GONE);
        }

        // Set calculator
        ImageView calculatorImageView = itemView.findViewById(R.id.imageview_item_addtransaction_calculator);
        if (manualMode || enabled) {
            if (transactionType == 1) { // Set income icon if type is income
                // Only the drawable changes for type 1; the click handler below is attached for
                // every editable row.
                calculatorImageView.setImageDrawable(context.getDrawable(R.drawable.ic_button_calculator_income));
            }

            calculatorImageView.setOnClickListener(new ClickHandler3(this, itemView, valueInput, 12));

        } else {
            // With no editable amount the calculator is removed from the layout.
            calculatorImageView.setVisibility(View.GONE);
        }

        FloatingActionButton buttonMinus = itemView.findViewById(R.id.fab_item_addtransaction_remove_category_value_element);

        // Check buttons minus visibility
        if (count == 0) {
            // First row: remove button gone on tablets, invisible otherwise
            buttonMinus.setVisibility(AppContext.isTablet(context) ? View.GONE : View.INVISIBLE);
        } else {
            // Remove buttons show only when there are at least two rows: a lone first row hides
            // its button, and adding the second row (count 1) reveals the first row's button as
            // well.
            buttonMinus.setVisibility(View.VISIBLE);

            // Show the first row's remove button once there are two rows
            if (count == 1) {
                container.getChildAt(0).findViewById(R.id.fab_item_addtransaction_remove_category_value_element)
                        .setVisibility(View.VISIBLE);
            }
        }

        // The remove listener is attached even when the button is hidden, so it only acts once the
        // button is visible.
        buttonMinus.setOnClickListener(new RowActionClickListener(this, itemView, 2));

        // Animate the row insertion
        TransitionManager.beginDelayedTransition((ViewGroup) container.getParent(), new AutoTransition());

        // Add view
        container.addView(itemView);

        // Returned after it is attached, so callers can set its value and category at once.
        return itemView;
    }

    /**
     * Sums the editor values of all rows, skipping any row without an editor, writes the formatted
     * sum and its raw value to totalView, and checks the sum against bankBalance when bank sync is
     * in use.
     */
    public final void updateTotal() {
        double total = 0;
        for (int i = 0; i < container.getChildCount(); i++) {
            // Get value
            View v = container.getChildAt(i);
            CurrencyFormattedEditText value =
                    v.findViewById(R.id.customedittext_item_addtransaction_value);
            if (value != null) total += value.getValue();
        }

        // Save total value and set text
        String totalString = CurrencyFormatter.formatForCurrency(context, currency, total);
        totalView.setText(totalString);
        totalView.setTag(total);

        // Colorize total if total is different to bank sync value / sync is enabled
        if (!manualMode) {
            // Rounding to five decimals removes floating-point noise before the exact compare: 0.1
            // + 0.2 gives 0.30000000000000004, and round(30000.000000000004) / 100000 gives 0.3,
            // matching a bankBalance of 0.3.
            double sanitizedTotal = Math.round(total * 100000d) / 100000d;
            if (sanitizedTotal != bankBalance) {
                totalView.setTextColor(context.getColor(ThemeHelper.isDarkMode(context) ?
                        R.color.red_primary_color : R.color.red_text_color));
                if (statusView != null) {
                    // The status text shows the bank amount and the difference. A total of 110
                    // against 100 gives +10, while a negative difference gets no "+" from this
                    // code.
                    String statusText = StringUtils.builderOf(context.getString(R.string.bank_sync), ": ",
                            CurrencyFormatter.formatForCurrency(context, currency, bankBalance),
                            "\n", context.getString(R.string.error)).append(": ")
                            .append((sanitizedTotal - bankBalance) > 0 ? "+" : "")
                            .append(CurrencyFormatter.formatForCurrency(context, currency, (sanitizedTotal - bankBalance))).toString();
                    statusView.setText(statusText);
                    statusView.setTextColor(context.getColor(ThemeHelper.isDarkMode(context) ?
                            R.color.red_primary_color : R.color.red_text_color));
                    statusView.setVisibility(View.VISIBLE);
                }
            } else {
                // A matching total restores the theme's text colour and hides the status line.
                totalView.setTextColor(ThemeHelper.getPrimaryTextColor(context));
                if (statusView != null) {
                    statusView.setVisibility(View.GONE);
                }
            }
        }
    }

    /**
     * Updates the residual budget amount shown in the given row for the given category.
     *
     * @param db       The budget database.
     * @param view     The row view.
     * @param category The category of the row.
     * @return true if the budget help message has been scheduled.
     */
    public final boolean updateResidual(BudgetDatabase db, View view, String category) {
        // Update residual amount
        if (mode == 0 && transactionType == 0 && !TextUtils.isEmpty(category)) {
            // The lookup is by category; an empty result shows the no-budget label and clears any
            // click handler left from an earlier budget.
            ArrayList<BudgetData> allBudgets = db.getBudgetsByCategory(2, category);
            if (allBudgets.isEmpty()) {
                TextView residualBudgetTextView = view.findViewById(R.id.textview_item_addtransaction_residual_amount);
                residualBudgetTextView.setText(context.getString(R.string.no_budget));
                residualBudgetTextView.setOnClickListener(null);

                return false;
            } else {
                boolean isFirstBudgetFound;
                // Check help message visibility
                if (!budgetHelpShown) {
                    // The "help shown" preference is read once and cached in BaseTutorial.
                    // budgetHelpShown also keeps it to at most once per instance.
                    Boolean helpShowed = BaseTutorial.budgetHelpShowed;
                    // Null means the preference has not been read yet; once read, the value is
                    // kept in BaseTutorial so later rows skip the preference lookup.
                    if (helpShowed == null) {
                        helpShowed = AppUtils2.getPrefs(context)
                                .getBoolean("add_transaction_budget_message_help_showed", false);
                        BaseTutorial.budgetHelpShowed = helpShowed;
                    }
                    // The help message is posted on the main looper after 120 ms, only when it was
                    // never shown and the add-transaction tutorial is not pending, and the method
                    // then returns true for this one call.
                    if (!helpShowed && !TutorialClickListener.isAddTransactionTutorialPending(context)) {
                        new Handler(Looper.getMainLooper()).postDelayed(new DispatchRunnable(this, 14), 120L);
                        budgetHelpShown = true;
                        isFirstBudgetFound = true;
                    } else {
                        isFirstBudgetFound = false;
                    }
                } else {
                    isFirstBudgetFound = false;
                }

                // This preference decides whether the residual is converted with an exchange rate
                // below.
                boolean sourceAccount = AppContext.appPrefs.getSharedPreferences(context).getBoolean("accounts_with_different_currency", false);
                Calendar calendar = Calendar.getInstance();
                BudgetData budget = null;
                long[] select = null;
                // Picks the first budget, in list order, whose current period starts before date,
                // and keeps that budget's period bounds in select. If none qualifies, budget stays
                // null and the label reads no budget with the date note.
                for (int i = 0; i < allBudgets.size(); i++) {
                    BudgetData candidate = allBudgets.get(i);
                    select = AppUtils2.getCurrentPeriodBounds(calendar, candidate);
                    if (date > select[0]) {
                        budget = candidate;
                        break;
                    }
                }

                if (budget == null) {
                    TextView residualBudgetTextView = view.findViewById(R.id.textview_item_addtransaction_residual_amount);
                    TextFormatter.setFormattedText(context.getString(R.string.no_budget), "\n(",
                            context.getString(R.string.date), ")", residualBudgetTextView);
                    residualBudgetTextView.setOnClickListener(null);
                    return false;
                }

                final int id = budget.id;
                final String expenseAcc = budget.category;
                final String budgetCurrency = budget.account;
                final long start = select[0];
                final long end = select[1];

                // Only element 1 of the returned array is used. It is subtracted from the budget
                // value and floored at zero: a budget of 300 with 120 gives 180, and 350 gives 0.
                double[] amounts = AppUtils2.computeRemainingAmounts(context, db, calendar,
                        expenseAcc, budgetCurrency, start, end, sourceAccount);

                // Select residual amount from the returning array of doubles
                double amount = amounts[1] > budget.value ? 0.0 : budget.value - amounts[1];
                // Conversion needs the preference on and a non-empty currency different from
                // AppUtils2.appInstallId; the rate is looked up for accountId, so 180 at a rate of
                // 0.9 shows 162.
                if (sourceAccount && !TextUtils.isEmpty(currency) && !currency.equals(AppUtils2.appInstallId)) {
                    double exchangeRate = db.getExchangeRate(accountId);
                    amount = amount * exchangeRate;
                }
                String residualAmount = CurrencyFormatter.formatForCurrency(context, currency, amount);

                // Change label
                TextView residualBudgetTextView = view.findViewById(R.id.textview_item_addtransaction_residual_amount);
                // The tag keeps the formatted residual without the label text, for code that reads
                // the bare amount.
                residualBudgetTextView.setTag(residualAmount);
                // Portrait puts the amount under the label and landscape puts it on the same line.
                String textFormat = context.getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT ? "%s\n%s" : "%s %s";
                residualBudgetTextView.setText(String.format(textFormat, context.getString(R.string.residual_amount), residualAmount));

                // When clicking on the budget field, open the Budget details activity
                residualBudgetTextView.setOnClickListener(new ClickHandler(this, id, 3));

                // True only when this call scheduled the help message; the label is updated either
                // way.
                return isFirstBudgetFound;
            }
        }

        // Other modes, other transaction types and an empty category leave the label unchanged and
        // return false.
        return false;
    }

    /**
     * Calls release on each row editor that is still attached to a window. openCategoryList runs
     * it before leaving the screen for the category list.
     */
    public final void releaseEditors() {
        for (int i = 0; i < container.getChildCount(); i++) {
            CurrencyFormattedEditText content =
                    container.getChildAt(i).findViewById(R.id.customedittext_item_addtransaction_value);
            if (content != null && content.isAttachedToWindow()) {
                content.release();
            }
        }
    }

    /**
     * Rebuilds all rows from serialized category amounts. Empty or unparsed data leaves one blank
     * row; otherwise each entry gets a row, in HashMap iteration order rather than the order in
     * data.
     */
    public final void loadRows(String data) {
        container.removeAllViews();
        HashMap<String, Double> map = JsonUtils.parseCategoryAmounts(data);
        if (map.isEmpty()) {
            addRow();
        } else {
            for (Map.Entry<String, Double> category : map.entrySet()) {
                View row = addRow();
                // Zero and negative amounts are not written, so those rows keep an empty editor.
                if (category.getValue() > 0) {
                    setValue(category.getValue(), row);
                }
                // Called after addRow has made this row current, so the duplicate check in
                // setCategory skips the row itself and compares only against earlier rows.
                setCategory(row, category.getKey());
            }
        }
    }

    /**
     * Replaces all rows with a single row. An empty category leaves the label untouched and an
     * amount of 0 leaves the editor empty.
     */
    public final void setSingleEntry(String category, double amount) {
        container.removeAllViews();
        View row = addRow();
        if (!TextUtils.isEmpty(category)) {
            setCategory(row, category);
        }
        if (amount != 0) {
            setValue(amount, row);
        }
    }

    public final void clearZeroValue() {
        // Acts only while the stored total is missing or exactly zero; then the current row's
        // editor is asked to clear itself if its value is zero.
        if (totalView.getTag() == null || (double) totalView.getTag() == 0) {
            View row = container.findViewWithTag(rowTag);
                if (row != null) {
                    (((CurrencyFormattedEditText)
                            row.findViewById(R.id.customedittext_item_addtransaction_value))).clearIfZero();
                }
            }
        }

    public final void openCategoryList(boolean showFullList, boolean showRecent) {
        // Calls within 300 ms of the last accepted call are dropped without updating the stamp:
        // accepted at 1000, ignored at 1200, accepted again at 1350.
        if (SystemClock.elapsedRealtime() - lastClickTime < 300) {
            return;
        }
        lastClickTime = SystemClock.elapsedRealtime();
        // Release all value editors
        releaseEditors();

        Fragment fragment = new ItemListFragment();
        Bundle args = new Bundle();
        // Set category type
        args.putInt("com.valrotor.easybudget.VARIABLE_1", transactionType == 0 ? 0 : 1);

        // Set list mode
        if (mode == 0) {
            args.putInt("com.valrotor.easybudget.VARIABLE_2", 0);
            // Set custom view
            int customViewMode = 0;
            // The full list wins over recent when both flags are set, so (true, true) sends 2,
            // (false, true) sends 1 and (false, false) sends 0.
            if (showFullList) {
                customViewMode = 2;
            } else if (showRecent) {
                customViewMode = 1;
            }
            args.putInt("com.valrotor.easybudget.VARIABLE_3", customViewMode);

            // For income transactions set if the refund button must be exposed
            if (transactionType == 1) {
                // One row sends 1 or 0 by refund, and two or more rows send 11 or 10, so three
                // rows with refund false send 10.
                args.putInt("com.valrotor.easybudget.REFUND", container.getChildCount() < 2 ? refund ? 1 : 0 : refund ? 11 : 10);
            }

            // Tell the list whether it was launched from a widget
            args.putBoolean("com.valrotor.easybudget.LAUNCH_FROM_WIDGET", launchFromWidget);
        } else {
            // Outside mode 0 only the list mode is sent, with no custom view, refund or widget
            // arguments.
            args.putInt("com.valrotor.easybudget.VARIABLE_2", 2);
        }

        // Pass selected category to preselect item
        if (!TextUtils.isEmpty(rowTag)) {
            // The current row's category key is passed to preselect it; a row with no category yet
            // passes null.
            View row = container.findViewWithTag(rowTag);
            if (row != null) {
                String category = (String) ((TextView) row.findViewById(R.id.textview_item_addtransaction_category)).getTag();
                args.putString("com.valrotor.easybudget.VARIABLE_5", category);
            }
        }

        // The arguments must be attached before showFragment, since the fragment is handed over
        // right after.
        fragment.setArguments(args);

        // Open the lists fragment keeping the back button
        MainActivity.showFragment(context, 6, fragment, "f_lists", true, "keep_back_btn", false);
    }

    /**
     * Stores the account and currency, switches every row editor to the new currency, sums the
     * values and writes the total text. The total tag keeps its old value until updateTotal runs.
     */
    public final void setCurrency(String accountKey, String currency) {
        // Check if the currency has changed
        boolean currencyHasChanged = transactionType == 0 && !this.currency.equals(currency);

        accountId = accountKey;
        this.currency = currency;

        double total = 0;
        Context ctx = context;
        // One database is shared by all the row refreshes and closed after the loop.
        BudgetDatabase updateCurrencyDb = BundleUtils.openDatabase(ctx);
        for (int i = 0; i < container.getChildCount(); i++) {
            View v = container.getChildAt(i);
            // Get value
            CurrencyFormattedEditText value =
                    v.findViewById(R.id.customedittext_item_addtransaction_value);
            // No null check here, unlike updateTotal, so every row must contain the value editor.
            value.setCurrency(currency);
            total += value.getValue();

            // Calculate residual budget amounts (needed only when account currency changes)
            if (currencyHasChanged) {
                String category = (String) v.findViewById(R.id.textview_item_addtransaction_category).getTag();
                updateResidual(updateCurrencyDb, v, category);
            }
        }
        updateCurrencyDb.close();

        // Set total
        totalView.setText(CurrencyFormatter.formatForCurrency(context, currency, total));
    }

    /**
     * Sets a category on a row.
     *
     * @param view        The target row. If it is null, the row with the current tag is used.
     * @param categoryKey The category key.
     * @return true if the budget help message has been scheduled.
     */
    public final boolean setCategory(View view, String categoryKey) {
        // An empty key changes nothing and returns false.
        if (TextUtils.isEmpty(categoryKey)) return false;
        View targetView;
        if (view == null) {
            // With no row given, the current row is used; if it is no longer in the container the
            // call returns false.
            targetView = container.findViewWithTag(rowTag);
            if (targetView == null) return false;
        } else {
            targetView = view;
        }

        // Reject a category already used in another row
        Context ctx = context;
        for (int i = 0; i < container.getChildCount(); i++) {
            View row = container.getChildAt(i);
            // The row tagged rowTag is skipped, so choosing the category that row already holds
            // again does not count as a duplicate.
            if (row.getTag().equals(rowTag)) {
                continue;
            }
            String rowCategory = (String) ((TextView) row.findViewById(R.id.textview_item_addtransaction_category)).getTag();
            // A duplicate shows an error snackbar and returns before hasChanges, refund or the
            // target row change.
            if (categoryKey.equals(rowCategory)) {
                String msg = ComputeUtils.concat3(ctx.getString(R.string.error), ": ", ctx.getString(R.string.this_category_already_exists));
                Snackbar snb = Snackbar.make(container.getRootView(), msg, Snackbar.LENGTH_SHORT);
                snb.setBackgroundTint(ctx.getColor(R.color.red_primary_color_300));
                snb.setTextColor(ctx.getColor(R.color.black));
                snb.show();
                return false;
            }
        }

        hasChanges = true;
        // Cleared before the switch, so the special categories leave refund false and only the
        // default branch can set it again.
        refund = false;

        // Loads category icons
        AppUserContext userContext = new AppUserContext(ctx, false);

        // Item category
        ImageView categoryIconImageView = targetView.findViewById(R.id.imageview_item_addtransaction_icon);
        TextView nameTextView = targetView.findViewById(R.id.textview_item_addtransaction_category);
        // The tag keeps the raw key that other methods read, while the text below may show a
        // translated or display name.
        nameTextView.setTag(categoryKey);

        // Check if user pressed a special category to set a special icon + category name.
        switch (categoryKey) {
            // Special keys get a fixed name and icon and return false without any budget lookup.
            case "Transfer between accounts": {
                nameTextView.setText(ctx.getString(R.string.transfer_between_accounts));
                userContext.setIconDrawable(categoryIconImageView, R.drawable.ic_arrow_transfer, "ic_arrow_transfer");
                return false;
            }
            case "CCARD_Manual_Bill": {
                nameTextView.setText(ctx.getString(R.string.credit_card_bill));
                userContext.setIconDrawable(categoryIconImageView, R.drawable.ic_credit_card, "ic_credit_card");
                return false;
            }
            case "CCARD_Monthly_Bill": {
                nameTextView.setText(ctx.getString(R.string.monthly_credit_card_bill));
                userContext.setIconDrawable(categoryIconImageView, R.drawable.ic_credit_card, "ic_credit_card");
                return false;
            }
            case "_debt_": {
                nameTextView.setText(ctx.getString(R.string.debt));
                userContext.setIconDrawable(categoryIconImageView, R.drawable.ic_cash_debt, "ic_cash_debt");
                // For debt and credit, the residual is the open balance of budgetInfo, amount
                // minus repaidAmount. For example, 500 with 120 paid shows 380.
                if (budgetInfo != null) {
                    TextView residualBudgetTextView = targetView.findViewById(R.id.textview_item_addtransaction_residual_amount);
                    residualBudgetTextView.setVisibility(View.VISIBLE);
                    String textFormat = ctx.getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT ? "%s\n%s" : "%s %s";
                    residualBudgetTextView.setText(String.format(textFormat, ctx.getString(R.string.residual_amount),
                            CurrencyFormatter.formatForCurrency(ctx, currency, budgetInfo.value - budgetInfo.repaidAmount)));
                }
                return false;
            }
            // Same residual display as debt: the open balance of budgetInfo, for example 1000 with
            // 250 repaid shows 750.
            case "_credit_": {
                nameTextView.setText(ctx.getString(R.string.credit));
                userContext.setIconDrawable(categoryIconImageView, R.drawable.ic_cash_credit, "ic_cash_credit");
                if (budgetInfo != null) {
                    TextView residualBudgetTextView = targetView.findViewById(R.id.textview_item_addtransaction_residual_amount);
                    residualBudgetTextView.setVisibility(View.VISIBLE);
                    String textFormat = ctx.getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT ? "%s\n%s" : "%s %s";
                    residualBudgetTextView.setText(String.format(textFormat, ctx.getString(R.string.residual_amount),
                            CurrencyFormatter.formatForCurrency(ctx, currency, budgetInfo.value - budgetInfo.repaidAmount)));
                }
                return false;
            }
            default: {
                // Default category name to be replaced if found in the categories database
                nameTextView.setText(categoryKey);
                nameTextView.setTextColor(ThemeHelper.getPrimaryTextColor(ctx));

                // App database
                BudgetDatabase db = new BudgetDatabase(ctx);
                // A database is opened for each call and closed only after updateResidual has used
                // it.
                db.openWritableDatabase();

                // Look up the category
                Category entry = db.getCategoryByName(categoryKey, false);
                if (entry != null) {
                    // Set an icon depending on the category
                    userContext.loadIconAsync(categoryIconImageView, entry.iconInApk, entry.iconName);
                    // A category whose type differs from the transaction's sets refund, for
                    // example a type 0 category picked for a type 1 transaction.
                    this.refund = entry.type != transactionType;
                }

                // Update residual amount and close database
                boolean isFirstBudgetFound = updateResidual(db, targetView, categoryKey);
                db.close();

                return isFirstBudgetFound;
            }
        }
    }

    /**
     * Stores the new date and, in mode 0 with type 0, recomputes each row's residual, since the
     * chosen budget period depends on the date. The database is opened and closed even when no row
     * is refreshed.
     */
    public final void setDate(long date) {
        this.date = date;
        BudgetDatabase budgetDatabase = new BudgetDatabase(context);
        budgetDatabase.openWritableDatabase();
        if (mode == 0 && transactionType == 0) {
            for (int i = 0; i < container.getChildCount(); i++) {
                // Refresh residual amounts for the new date
                View v = container.getChildAt(i);
                String category = (String) v.findViewById(R.id.textview_item_addtransaction_category).getTag();
                updateResidual(budgetDatabase, v, category);
            }
        }
        budgetDatabase.close();
    }

    /**
     * Sets the value of a row. Negative values are ignored.
     *
     * @param value The value.
     * @param row   The target row. If it is null, the row with the current tag is used.
     */
    public final void setValue(double value, View row) {
        if (value < 0) return;
        if (row == null) {
            row = container.findViewWithTag(rowTag);
            if (row == null) return;
        }
        CurrencyFormattedEditText editText =
                row.findViewById(R.id.customedittext_item_addtransaction_value);
        if (editText != null) {
            // Zero is written like any other value; only negative values are dropped above.
            editText.setValue(value);
        }
    }

    /**
     * Validates all rows for saving a transaction.
     *
     * @param saveView        The view used to display errors, or null.
     * @param allowZeroValues Whether zero values are valid.
     * @return The validated total and categories, or null if any row is invalid.
     */
    public final RequestTriple validateAndBuild(View saveView, boolean allowZeroValues) {
        boolean isAnyFailed = false;
        ViewGroup rowContainer = container;

        int rowCount = rowContainer.getChildCount();
        // With no rows the method returns null before opening the database.
        if (rowCount == 0) return null;

        // Collects category,value pairs joined by commas: rows Food 12.5 and Fuel 40 give
        // "Food,12.5,Fuel,40.0".
        String builtLeaf = "";
        String category = null;
        double total = 0;
        Context ctx = context;
        Context appContext = ctx instanceof Application ? ctx : ctx.getApplicationContext();
        SQLiteDatabase db;
        db = (!AppContext.isTrialMode ?
                new BudgetDbHelper(appContext, AppContext.appPrefs.getDatabaseName(ctx))
                : new BudgetDbHelper(appContext, "fast_budget_trial_database.db")).
                getWritableDatabase();
        for (int i = 0; i < rowCount; i++) {
            View v = rowContainer.getChildAt(i);

            // Validate value
            CurrencyFormattedEditText valueContainer =
                    v.findViewById(R.id.customedittext_item_addtransaction_value);
            double value = valueContainer.getValue();
            // A value is rejected when negative, when it is zero and zeros are not allowed, or at
            // 1e12 and above. The message is chosen as too large first, then empty text, then the
            // must-be-greater-than-zero message, so a typed "0" gets the last one.
            if (value < 0 || !((allowZeroValues || value != 0)) || value >= 1e+12) {
                if (value >= 1e+12) {
                    valueContainer.setError(ctx.getString(R.string.error_invalid_value));
                } else if (TextUtils.isEmpty(valueContainer.getText().toString())) {
                    valueContainer.setError(ctx.getString(R.string.error_field_required));
                } else {
                    valueContainer.setError(ctx.getString(R.string.enter_value_greater_0));
                }
                isAnyFailed = true;
            } else {
                // A valid value clears any error left from an earlier attempt.
                valueContainer.setError(null);
            }

            // Validate category
            TextView getCategoryView = v.findViewById(R.id.textview_item_addtransaction_category);
            // Overwritten on each row, so after the loop it holds the last row's category, which
            // the single-row result uses.
            category = (String) getCategoryView.getTag();
            if (!TextUtils.isEmpty(category)) {
                // Skip validation if one of the following is set
                switch (category) {
                    // Special categories are not stored in the categories table, so they skip the
                    // existence check.
                    case "Transfer between accounts":
                    case "CCARD_Monthly_Bill":
                    case "CCARD_Manual_Bill":
                    case "_debt_":
                    case "_credit_":
                        break;
                    default:
                        // Check that the category exists
                        boolean categoryExists;
                        if (TextUtils.isEmpty(category)) {
                            categoryExists = false;
                        } else {
                            // A category counts as existing when at least one row has this name
                            // and a parent_id of 0 or more.
                            Cursor cursor = db.query("categories_table", null, "name=? AND parent_id>=0", new String[]{category},
                                    null, null, null);
                            // Closes the cursor on both paths; on a failure it still tries to
                            // close it, records any close error as suppressed, and rethrows the
                            // original.
                            try {
                                categoryExists = cursor.getCount() > 0;
                            } catch (Throwable e) {
                                if (cursor != null) {
                                    try {
                                        cursor.close();
                                    } catch (Throwable suppressed) {
                                        e.addSuppressed(suppressed);
                                    }
                                }
                                throw e;
                            }
                            cursor.close();
                        }

                        if (!categoryExists) {
                            // The missing category is marked red and, when saveView is given,
                            // reported in a snackbar.
                            getCategoryView.setTextColor(ctx.getColor(R.color.red_text_color));
                            if (saveView != null) {
                                Snackbar bar = TextFormatter.makeSnackbar((ctx.getString(R.string.error)), (": "), (ctx.getString(R.string.select_category)), saveView, 0);
                                bar.setBackgroundTint(ctx.getColor(R.color.red_primary_color_300));
                                bar.setTextColor(ctx.getColor(R.color.black));
                                bar.show();
                            }
                            isAnyFailed = true;
                        }
                        break;
                }
            } else {
                getCategoryView.setTextColor(ctx.getColor(R.color.red_text_color));
                if (saveView != null) {
                    Snackbar bar = TextFormatter.makeSnackbar((ctx.getString(R.string.error)), (": "), (ctx.getString(R.string.select_category)), saveView, 0);
                    bar.setBackgroundTint(ctx.getColor(R.color.red_primary_color_300));
                    bar.setTextColor(ctx.getColor(R.color.black));
                    bar.show();
                }
                isAnyFailed = true;
            }

            // Track total
            total += value;

            // Row data after validation
            if (!isAnyFailed) {
                // Pairs are appended only while no row so far has failed, so after the first
                // failure later rows are left out; the string is only returned when nothing
                // failed.
                if (!TextUtils.isEmpty(builtLeaf)) {
                    builtLeaf += ",";
                }
                builtLeaf += category
                        + ","
                        + Double.toString(value);
            }
        }
        if (db != null && db.isOpen()) {
            db.close();
        }

        // Rounded to five decimals as in updateTotal before the exact compare; a bank-sync
        // mismatch fails without a snackbar of its own.
        total = Math.round(total * 100000d) / 100000d;
        // Total must match the bank sync amount
        if ((!manualMode && total != bankBalance)) {
            isAnyFailed = true;
        }

        // Limit the length of the joined category values
        if (rowCount > 1 && builtLeaf.length() >= 800) {
            if (saveView != null) {
                // The message is picked by language code, with English for any code not listed.
                String languageCode = AppUtils2.getLanguageCode(ctx);
                String translation = "too many subcategories";
                switch (languageCode) {
                    case "de":
                        translation = "zu viele Unterkategorien";
                        break;
                    case "el":
                        translation = "πάρα πολλές υποκατηγορίες";
                        break;
                    case "es":
                        translation = "hay demasiadas subcategorías";
                        break;
                    case "fr":
                        translation = "trop de sous-catégories";
                        break;
                    case "it":
                        translation = "troppe sottocategorie";
                        break;
                    case "pl":
                        translation = "za dużo podkategorii";
                        break;
                    case "pt":
                        translation = "muitas subcategorias";
                        break;
                    default:
                        break;
                }
                Snackbar snb = TextFormatter.makeSnackbar((ctx.getString(R.string.error)), (": "), (translation), saveView, 0);
                snb.setBackgroundTint(ctx.getColor(R.color.red_primary_color_300));
                snb.setTextColor(ctx.getColor(R.color.black));
                snb.show();
            }
            isAnyFailed = true;
        }

        // Values attached with no errors
        if (!isAnyFailed) {
            if (rowCount == 1) {
                // A single row returns its own category and no joined string; several rows return
                // "-" with the joined pairs.
                return RequestTriple.of(total, category, null);
            } else {
                return RequestTriple.of(total, "-", builtLeaf);
            }
        }

        // Any value, category, bank-sync or length failure ends here with null.
        return null;
    }
}
