/*
 * Builds the adapter for the accounts list from the rows returned by
 * BudgetDatabase.getAccounts(true, true). call() reads all rows at once and closes the database,
 * then handles one of two cases. With no rows, it opens the new-account screen and returns an
 * empty adapter. Otherwise it loops over the rows: it counts some as hidden, keeps the connection
 * id of a bank-synced marker row in bankSyncName, and collects the rest. Kept rows with a
 * non-positive exchange rate get a stored rate of 1. The adapter receives the kept rows and the
 * hidden count.
 */
package com.valrotor.easybudget;

import androidx.fragment.app.Fragment;

import android.os.Bundle;

import java.util.ArrayList;
import java.util.concurrent.Callable;

import unnamed.AccountData;
import unnamed.BudgetDatabase;

public final class AccountsLoader implements Callable<AccountListAdapter> {
    public final AccountsFragment fragment;
    /**
     * Starts null and is set only inside call(). When several rows match the bank-sync test, the
     * last one in the loop wins. Read it only after call() has run.
     */
    public String bankSyncName;
    public final int mode;

    public AccountsLoader(AccountsFragment fragment, int mode) {
        this.fragment = fragment;
        bankSyncName = null;
        this.mode = mode;
    }

    @Override
    public final AccountListAdapter call() {
        // There is no Context for the database or the fragment transaction without an activity, so
        // the caller gets null here instead of an adapter.
        if (fragment.activity == null) {
            return null;
        }
        BudgetDatabase budgetDatabase = new BudgetDatabase(fragment.activity);
        budgetDatabase.openWritableDatabase();
        ArrayList<AccountData> accountDataArrayList = budgetDatabase.getAccounts(true, true);
        // The whole list is in memory before the connection closes; the loop below reopens the
        // database only for individual exchange-rate writes.
        budgetDatabase.close();
        // Even after routing to account creation, a non-null adapter is returned with an empty
        // list and zero hidden accounts, so the caller still has something to bind.
        if (accountDataArrayList.isEmpty()) {
            // show the fragment for the creation of the first account
            Fragment createAccountFragment = new AccountsFragment.AccountNewFragment();
            Bundle args = new Bundle();
            args.putInt("com.valrotor.easybudget.VARIABLE_1", 0);
            createAccountFragment.setArguments(args);
            MainActivity.showFragment(fragment.activity, 5, createAccountFragment, "fragment_account_new", true, null, false);
            return new AccountListAdapter(fragment, new ArrayList<>(), 0);
        }
        ArrayList<AccountData> accounts = new ArrayList<>();
        int hiddenAccounts = 0;
        for (AccountData account : accountDataArrayList) {
            // Runs before any filtering, so the currency cache is refreshed for hidden and
            // bank-sync marker rows too.
            AppContext.updateCurrency(account.name, account.currency);
            // count the number of accounts that are not shown if hidden
            if (!fragment.hasSavedState && (account.useAccount != 0 && account.useAccount != 1)) {
                hiddenAccounts++;
                continue;
            }
            // This is an exact double comparison with -1.17; a matching bank-synced row only
            // records its connection id and is left out of the list.
            if (account.isBankSynced() && account.exchangeRate == -1.17) {
                bankSyncName = account.bankSyncConnectionId;
            } else {
                accounts.add(account);
                // Only the stored row changes here; the AccountData object already added to the
                // list is not touched by this loop.
                if (account.getExchangeRate() <= 0) {
                    budgetDatabase.openWritableDatabase();
                    budgetDatabase.updateAccountExchangeRate(account.name, 1, true);
                    budgetDatabase.close();
                }
            }
        }
        return new AccountListAdapter(fragment, accounts, hiddenAccounts);
    }
}
