/*
 * Reacts to an account being picked in the card payment form's spinner. It recovers the account
 * name from the label and reads the matching row from the trial or regular database. It then
 * closes the connection and shows that account's balance, in its currency and with a
 * value-dependent color, in the form.
 */
package com.valrotor.easybudget;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.TextView;

import com.valrotor.easybudget.util.customKeyboardAndEditText.CurrencyFormattedEditText;

import java.util.ArrayList;

import unnamed.AccountData;
import unnamed.BudgetDatabase;
import unnamed.CurrencyFormatter;
import unnamed.BudgetDbHelper;

public final class CardAccountSpinnerListener implements AdapterView.OnItemSelectedListener {
    public final CreditCardsFragment.CardPaymentFragment owner;
    public final CurrencyFormattedEditText currencyField;

    public CardAccountSpinnerListener(CreditCardsFragment.CardPaymentFragment owner, CurrencyFormattedEditText currencyField) {
        this.owner = owner;
        this.currencyField = currencyField;
    }

    @Override
    public final void onItemSelected(AdapterView<?> adapterView, View view, int position, long id) {
        CreditCardsFragment.CardPaymentFragment c = owner;
        // Labels of bank-synced accounts end with a space and the localized bank_sync string in
        // parentheses. Removing that suffix leaves the name stored in the account table. Example:
        // the label "Savings (X)", where X is that string, becomes "Savings".
        String accountName = ((String) adapterView.getSelectedItem()).replace(" (" + c.host.getString(R.string.bank_sync) + ")", "");
        Context context = c.host;
        AccountData account = null;
        BudgetDbHelper helper;
        // Trial mode always opens the fixed trial database file; otherwise the file name comes
        // from the app preferences for this context.
        if (!AppContext.isTrialMode) {
            helper = new BudgetDbHelper(context.getApplicationContext(), AppContext.appPrefs.getDatabaseName(context));
        } else {
            helper = new BudgetDbHelper(context.getApplicationContext(), "fast_budget_trial_database.db");
        }
        SQLiteDatabase database = helper.getWritableDatabase();
        if (!TextUtils.isEmpty(accountName)) {
            // COLLATE NOCASE lets "savings" match "Savings"; if several rows match, only the first
            // one read by readSnapshot is used.
            Cursor cursor = database.query("account", null, "name=? COLLATE NOCASE", new String[]{accountName}, null, null, null);
            ArrayList<AccountData> accountDataList = BudgetDatabase.readSnapshot(cursor);
            if (!accountDataList.isEmpty()) {
                account = accountDataList.get(0);
            }
        }
        // The connection is closed before any view work, so it is not held open while the form is
        // updated.
        if (database != null && database.isOpen()) {
            database.close();
        }

        // The payment amount field takes the selected account's currency before the balance text
        // is formatted with the same currency.
        currencyField.setCurrency(account.currency);
        String transactionsSum = CurrencyFormatter.formatForCurrency(c.host, account.currency, account.value);
        TextView accountValue = c.rootView.findViewById(R.id.textview_ccard_payment_account_value);
        accountValue.setText(transactionsSum);
        // amountColor picks the text color from the balance value itself.
        accountValue.setTextColor(CurrencyFormatter.amountColor(c.host, account.value));
    }

    @Override
    public final void onNothingSelected(AdapterView<?> adapterView) {}
}
