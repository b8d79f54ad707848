/*
 * Moves every reference from one account name to another. For kind 0, call first rewrites six
 * saved account selections in preferences. It then renames the account in the credit card,
 * transaction, scheduled, recurrent, pending and debt tables, and in each budget's account list,
 * writing a sync state derived from actionCode. Any other kind does nothing and returns null. Each
 * call opens and closes its own database connection, so its only shared state is the preferences
 * and the database file.
 */
package unnamed;

import android.app.Application;
import android.content.ContentValues;
import android.content.Context;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.text.TextUtils;

import com.valrotor.easybudget.AppContext;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Objects;
import java.util.concurrent.Callable;

public final class AccountReassignTask implements Callable {
   /**
    * Selects the branch in call; only 0 does any work, and any other value makes call return null
    * at once.
    */
   public final int kind;
   public final String oldAccount;
   public final Context context;
   /**
    * For kind 0 this is the new account name, and call casts it to String.
    */
   public final Object payload;
   /**
    * Maps to the sync state written into renamed rows: 1 gives 3, 2 gives 0, and any other value
    * gives -1.
    */
   public final int actionCode;

   /**
    * Builds a kind 0 task that moves the references from oldAccount to newAccount.
    */
   public AccountReassignTask(Context context, String oldAccount, String newAccount, int actionCode) {
      this.kind = 0;
      this.context = context;
      this.oldAccount = oldAccount;
      this.payload = newAccount;
      this.actionCode = actionCode;
   }

   /**
    * General constructor that takes the kind directly; with any kind other than 0, call does
    * nothing.
    */
   public AccountReassignTask(String oldAccount, Context context, Object payload, int actionCode, int kind) {
      this.kind = kind;
      this.oldAccount = oldAccount;
      this.context = context;
      this.payload = payload;
      this.actionCode = actionCode;
   }

   public Object call() {
      SQLiteDatabase database;
      // k31 result; (used only by the library kinds below)
      switch(this.kind) {
      case 0:
         String newAccount = (String)this.payload;
         SharedPreferences preferences = AppContext.appPrefs.getSharedPreferences(this.context);
         SharedPreferences.Editor editor = AppContext.appPrefs.getSharedPreferences(this.context).edit();
         // Each key is rewritten only when it holds exactly the old name, so an unset or empty
         // selection, or one naming another account, is left as it is.
         String selected = preferences.getString("pref_account_for_income", (String)null);
         if (!TextUtils.isEmpty(selected) && this.oldAccount.equals(selected)) {
            editor.putString("pref_account_for_income", newAccount);
         }

         selected = preferences.getString("pref_account_for_expense", (String)null);
         if (!TextUtils.isEmpty(selected) && this.oldAccount.equals(selected)) {
            editor.putString("pref_account_for_expense", newAccount);
         }

         selected = preferences.getString("overview_balance_account_shown", (String)null);
         if (!TextUtils.isEmpty(selected) && this.oldAccount.equals(selected)) {
            editor.putString("overview_balance_account_shown", newAccount);
         }

         selected = preferences.getString("overview_transactions_1_selected_account", (String)null);
         if (!TextUtils.isEmpty(selected) && this.oldAccount.equals(selected)) {
            editor.putString("overview_transactions_1_selected_account", newAccount);
         }

         selected = preferences.getString("overview_transactions_2_selected_account", (String)null);
         if (!TextUtils.isEmpty(selected) && this.oldAccount.equals(selected)) {
            editor.putString("overview_transactions_2_selected_account", newAccount);
         }

         selected = preferences.getString("pref_charts_account_selected", (String)null);
         if (!TextUtils.isEmpty(selected) && this.oldAccount.equals(selected)) {
            editor.putString("pref_charts_account_selected", newAccount);
         }

         // apply updates the in-memory preferences at once and writes them to disk in the
         // background, so the new selections are visible before the database work below starts.
         editor.apply();
         // For example, actionCode 1 marks the renamed rows 3, actionCode 2 marks them 0, and any
         // other code leaves -1.
         int syncState = -1;
         if (this.actionCode == 1) {
            syncState = 3;
         } else if (this.actionCode == 2) {
            syncState = 0;
         }

         Context appContext;
         // The helper gets the application context, so it does not hold on to a shorter-lived
         // context passed by the caller.
         if (this.context instanceof Application) {
            appContext = this.context;
         } else {
            appContext = this.context.getApplicationContext();
         }

         BudgetDbHelper helper;
         // In trial mode a fixed database file is used; otherwise the name comes from the app
         // preferences, so the rename reaches whichever database is active.
         if (!AppContext.isTrialMode) {
            helper = new BudgetDbHelper(appContext, AppContext.appPrefs.getDatabaseName(this.context));
         } else {
            helper = new BudgetDbHelper(appContext, "fast_budget_trial_database.db");
         }

         database = helper.getWritableDatabase();
         // Credit cards link to an account through associated_account, and their rows get
         // syncState 0 directly.
         ContentValues cardValues = ComputeUtils.buildContentValues("associated_account", newAccount);
         if (syncState != 1) {
            cardValues.put("syncState", 0);
         }

         database.update("credit_cards", cardValues, "associated_account=?", new String[]{this.oldAccount});
         ContentValues transactionValues = ComputeUtils.buildContentValues("account", newAccount);
         if (syncState != 1) {
            transactionValues.put("syncState", syncState);
         }

         // Plain transactions are matched on their own account column first.
         database.update("income_or_expense", transactionValues, "account=?", new String[]{this.oldAccount});
         ContentValues transferValues = ComputeUtils.buildContentValues("from_or_to", newAccount);
         if (syncState != 1) {
            transferValues.put("syncState", syncState);
         }

         // The counterpart column from_or_to is renamed only in rows of these three categories. In
         // any other row, from_or_to keeps its value even if it equals the old name.
         database.update("income_or_expense", transferValues, "from_or_to=? AND (category=? OR category=? OR category=?)", new String[]{this.oldAccount, "Transfer between accounts", "CCARD_Monthly_Bill", "CCARD_Manual_Bill"});
         ContentValues scheduledValues = ComputeUtils.buildContentValues("account", newAccount);
         if (syncState != 1) {
            scheduledValues.put("syncState", syncState);
         }

         database.update("scheduled_transaction", scheduledValues, "account=?", new String[]{this.oldAccount});
         ContentValues scheduledTransferValues = ComputeUtils.buildContentValues("from_or_to", newAccount);
         if (syncState != 1) {
            scheduledTransferValues.put("syncState", syncState);
         }

         // Scheduled transactions get the same two-step rename as plain ones: their own account
         // first, then the counterpart of transfers and card bills.
         database.update("scheduled_transaction", scheduledTransferValues, "from_or_to=? AND (category=? OR category=? OR category=?)", new String[]{this.oldAccount, "Transfer between accounts", "CCARD_Monthly_Bill", "CCARD_Manual_Bill"});
         ContentValues recurrentValues = ComputeUtils.buildContentValues("account", newAccount);
         if (syncState != 1) {
            recurrentValues.put("syncState", syncState);
         }

         // Recurrent, pending-confirmation and debt rows have only the account column to rename.
         database.update("recurrent_income_or_expense", recurrentValues, "account=?", new String[]{this.oldAccount});
         ContentValues pendingValues = ComputeUtils.buildContentValues("account", newAccount);
         if (syncState != 1) {
            pendingValues.put("syncState", syncState);
         }

         database.update("pending_conf_trs", pendingValues, "account=?", new String[]{this.oldAccount});
         ContentValues debtValues = ComputeUtils.buildContentValues("account", newAccount);
         if (syncState != 1) {
            debtValues.put("syncState", syncState);
         }

         database.update("debts", debtValues, "account=?", new String[]{this.oldAccount});
         // One ContentValues serves every budget; its account entry is overwritten before each
         // update.
         ContentValues budgetValues = new ContentValues();
         if (syncState != 1) {
            budgetValues.put("syncState", syncState);
         }

         // Every budget row is loaded, ordered by time and then position, and filtered here in
         // Java, because the account column may hold several joined names.
         Cursor cursor = database.query("budget", (String[])null, (String)null, (String[])null, (String)null, (String)null, "time ASC, position ASC");
         ArrayList budgets = BudgetDatabase.readBudgets(cursor, 0);

         for (Object item : budgets) {
            BudgetData budget = (BudgetData)item;
            // The substring test is only a quick filter: the name Bank also matches BankSavings,
            // so an exact comparison follows.
            if (TextUtils.isEmpty(budget.account) || !budget.account.contains(this.oldAccount)) {
               continue;
            }

            // Budgets store one account, or several joined with ":-:"
            if (!budget.account.contains(":-:")) {
               // A single-account budget is renamed only on an exact match.
               if (!this.oldAccount.equals(budget.account)) {
                  continue;
               }

               budgetValues.put("account", newAccount);
            } else {
               // For example, with stored value Cash:-:Bank, old name Bank and new name Card, the
               // split gives Cash and Bank, remaining keeps Cash, and the joined result is
               // Cash:-:Card.
               String[] accounts = budget.account.split(":-:");
               ArrayList remaining = new ArrayList();

               for (String account : accounts) {
                  if (!this.oldAccount.equals(account)) {
                     remaining.add(account);
                  }
               }

               // If no element matched exactly, nothing changed, so the row is skipped without an
               // update.
               if (accounts.length == remaining.size()) {
                  continue;
               }

               // The new name is appended at the end of the list rather than put in the old one's
               // position.
               remaining.add(newAccount);
               budgetValues.put("account", TextUtils.join(":-:", remaining));
            }

            // The id comes from the row just read, so the clause targets only that budget.
            database.update("budget", budgetValues, "_id=" + budget.id, (String[])null);
         }

         // The connection is closed only after every update, including the whole budget loop.
         if (database != null && database.isOpen()) {
            database.close();
         }

         // A caller waiting on the result learns only whether the work finished or threw.
         return null;
      // Kinds 1 and 2 were library internals (k31/g31/l31) that R8 merged here; no app code builds them, so they stay out of the build.
      default:
         return null;
      /*
      case 1:
         // A single request is wrapped in an unmodifiable one-item list. A null payload throws
         // NullPointerException.
         g31[] requests = new g31[]{(g31)this.payload};
         ArrayList requestList = new ArrayList(1);
         Object request = requests[0];
         Objects.requireNonNull(request);
         requestList.add(request);
         return l31.b(this.oldAccount, this.context, Collections.unmodifiableList(requestList), this.actionCode);
      default:
         try {
            // Any failure is turned into a k31 with code -3 instead of being thrown.
            result = l31.b(this.oldAccount, this.context, (ArrayList)this.payload, this.actionCode);
         } catch (Throwable error) {
            result = new k31(-3);
         }

         return result;
      */
      }

   }
}
