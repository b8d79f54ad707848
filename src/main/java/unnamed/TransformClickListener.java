/*
 * Handles the confirm click that changes the kind of an existing transaction, choosing the new
 * kind from the type code at targetSpinner's position. Code 0 recategorizes the transaction as a
 * transfer between accounts. Code 1 links it to a debt, updates the debt's repaid amount and may
 * schedule a reminder. Code 2 rewrites the row as a manual credit-card bill. A failed lookup
 * closes the database, shows a red error snackbar and returns. Otherwise the database is closed, a
 * sync is requested, widgets are updated, the back stack is popped and the main screen refreshes.
 */
package unnamed;

import com.google.android.material.snackbar.Snackbar;
import android.content.ContentValues;
import android.text.TextUtils;
import android.view.View;
import android.widget.Spinner;

import com.valrotor.easybudget.AppContext;
import com.valrotor.easybudget.R;
import com.valrotor.easybudget.widgetsAndShortcuts.WidgetAccountValue;

import java.util.ArrayList;

public final class TransformClickListener implements View.OnClickListener {
    public final TransactionTransformFragment owner;
    /**
     * Card names, indexed by the position of the spinner found under
     * R.id.spinner_transaction_transform_target.
     */
    public final ArrayList cardNames;
    /**
     * Debt ids, indexed by the position of that same spinner.
     */
    public final ArrayList creditDebtIds;
    public final Spinner targetSpinner;
    /**
     * Maps each targetSpinner position to the type code that onClick branches on.
     */
    public final ArrayList typeIds;

    public TransformClickListener(TransactionTransformFragment owner, ArrayList typeIds, Spinner targetSpinner, ArrayList creditDebtIds, ArrayList cardNames) {
        this.owner = owner;
        this.typeIds = typeIds;
        this.targetSpinner = targetSpinner;
        this.creditDebtIds = creditDebtIds;
        this.cardNames = cardNames;
    }

    public final void onClick(View view) {
        int selectedItemPosition = this.targetSpinner.getSelectedItemPosition();
        // A code outside 0 to 2 matches no branch but still runs the success steps at the end.
        int targetType = ((Integer) this.typeIds.get(selectedItemPosition)).intValue();
        TransactionTransformFragment transactionTransformFragment = this.owner;
        Spinner spinner = transactionTransformFragment.rootView.findViewById(R.id.spinner_transaction_transform_target);
        BudgetDatabase budgetDatabase = new BudgetDatabase(transactionTransformFragment.activity);
        // Once the database is open, every exit must close it, so each error return calls close
        // before building its snackbar.
        budgetDatabase.openWritableDatabase();
        Integer errorMessageId = Integer.valueOf(R.string.error);
        TransactionData transformedTransaction = transactionTransformFragment.transaction;
        int transactionId = transformedTransaction.id;
        if (targetType == 0) {
            budgetDatabase.updateTransactionCategory(transactionId, "Transfer between accounts");
        } else if (targetType == 1) {
            ArrayList debtIds = this.creditDebtIds;
            // Rejects an empty debt list, or a spinner position past its end, before indexing into
            // it.
            if (debtIds.isEmpty() || spinner.getSelectedItemPosition() >= debtIds.size()) {
                budgetDatabase.close();
                Snackbar errorBar = Snackbar.make(transactionTransformFragment.rootView, transactionTransformFragment.activity.getString(errorMessageId.intValue()), Snackbar.LENGTH_LONG);
                errorBar.setBackgroundTint(transactionTransformFragment.activity.getColor(R.color.red_primary_color_300));
                TextFormatter.styleSnackbar(transactionTransformFragment.activity, R.color.black, errorBar);
                return;
            }
            DebtRecord debtById = budgetDatabase.getDebtById((Integer) debtIds.get(spinner.getSelectedItemPosition()));
            if (debtById == null) {
                budgetDatabase.close();
                Snackbar errorBar = Snackbar.make(transactionTransformFragment.rootView, transactionTransformFragment.activity.getString(errorMessageId.intValue()), Snackbar.LENGTH_LONG);
                errorBar.setBackgroundTint(transactionTransformFragment.activity.getColor(R.color.red_primary_color_300));
                TextFormatter.styleSnackbar(transactionTransformFragment.activity, R.color.black, errorBar);
                return;
            }
            int debtType = debtById.type;
            String debtAccount = debtById.account;
            // Debt type 0 marks the transaction as a debt entry; any other type marks it as
            // credit.
            if (debtType == 0) {
                budgetDatabase.updateTransactionCategory(transactionId, "_debt_");
            } else {
                budgetDatabase.updateTransactionCategory(transactionId, "_credit_");
            }
            TransactionData transaction = transactionTransformFragment.transaction;
            // The sign flips when the debt type differs from the transaction type; for example, a
            // value of 50 with types 0 and 1 gives -50, which lowers the repaid total.
            double amount = transaction.value * ((debtType != transaction.type ? -1 : 1));
            double newPaid;
            if (debtAccount.equals(transaction.account)) {
                newPaid = debtById.repaidAmount + amount;
            } else if (!AppContext.getCurrency(transactionTransformFragment.activity, transactionTransformFragment.transaction.account).equals(AppContext.getCurrency(transactionTransformFragment.activity, debtAccount))) {
                // Convert through the exchange rates when the accounts use different currencies
                double baseAmount = amount / budgetDatabase.getExchangeRate(transactionTransformFragment.transaction.account);
                newPaid = debtById.repaidAmount + budgetDatabase.getExchangeRate(debtAccount) * baseAmount;
            } else {
                newPaid = debtById.repaidAmount + amount;
            }
            // The stored repaid amount is clamped at 0, but the unclamped newPaid is what the
            // payoff check below compares.
            debtById.repaidAmount = newPaid > 0.0 ? newPaid : 0.0;
            // transactionIds holds the linked ids separated by $; for example, "12" becomes
            // "12$34" after id 34 is linked.
            if (TextUtils.isEmpty(debtById.transactionIds)) {
                debtById.transactionIds = String.valueOf(transactionTransformFragment.transaction.id);
            } else {
                debtById.transactionIds = debtById.transactionIds + "$" + transactionTransformFragment.transaction.id;
            }
            budgetDatabase.updateDebt(debtById.id, debtById);
            // Once newPaid reaches or passes the debt's value, AnimationHolder.schedule is called
            // with the debt id and a time 86,400,000 ms, one day, before paybackDate.
            if (debtById.value <= newPaid) {
                String notificationTime = AppContext.appPrefs.getFirebaseUserId(transactionTransformFragment.activity);
                new AnimationHolder(transactionTransformFragment.activity, 7).schedule(debtById.id, debtById.paybackDate - 86400000L, notificationTime, false);
            }
        } else if (targetType == 2) {
            int cardPosition = spinner.getSelectedItemPosition();
            CreditCard creditCardByName = budgetDatabase.getCreditCardByName((String) this.cardNames.get(cardPosition));
            // A name with no matching card ends in the same error snackbar as a missing debt.
            if (creditCardByName == null) {
                budgetDatabase.close();
                Snackbar errorBar = Snackbar.make(transactionTransformFragment.rootView, transactionTransformFragment.activity.getString(errorMessageId.intValue()), Snackbar.LENGTH_LONG);
                errorBar.setBackgroundTint(transactionTransformFragment.activity.getColor(R.color.red_primary_color_300));
                TextFormatter.styleSnackbar(transactionTransformFragment.activity, R.color.black, errorBar);
                return;
            }
            int cardTransactionId = transactionTransformFragment.transaction.id;
            String accountName = creditCardByName.associatedAccount;
            ContentValues contentValues = new ContentValues();
            // The income_or_expense row is updated in place: its category becomes the manual card
            // bill, its counterpart becomes the card's associated account, the edit time is
            // stamped and syncState goes back to 0.
            contentValues.put("category", "CCARD_Manual_Bill");
            contentValues.put("from_or_to", accountName);
            contentValues.put("last_edit_time_ms", Long.valueOf(System.currentTimeMillis()));
            contentValues.put("syncState", (Integer) 0);
            budgetDatabase.readableDatabase.update("income_or_expense", contentValues, StringUtils.appendInt(cardTransactionId, "_id="), null);
        }
        budgetDatabase.close();
        // Runs after every branch that did not return early, so the change is synced and shown on
        // the account widgets.
        SyncHelpers.requestAutoSync(transactionTransformFragment.activity, false, null, null);
        WidgetAccountValue.updateAll(transactionTransformFragment.activity);
        transactionTransformFragment.activity.getSupportFragmentManager().popBackStack();
        // An editable fragment pops the back stack a second time, closing one more screen.
        if (transactionTransformFragment.editable) {
            transactionTransformFragment.activity.getSupportFragmentManager().popBackStack();
        }
        View rootView = transactionTransformFragment.rootView;
        BundleUtils.showMessage(transactionTransformFragment.activity, R.string.done, rootView, -1);
        // The activity must implement ValueCallback, or this cast throws.
        Callback.refreshMain((ValueCallback) transactionTransformFragment.activity, 0L, null);
    }
}
