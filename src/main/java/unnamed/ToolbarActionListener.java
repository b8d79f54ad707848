package unnamed;

import com.whiteelephant.monthpicker.MonthPickerDialog;
import androidx.fragment.app.Fragment;
import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.os.SystemClock;
import android.text.TextUtils;
import android.view.ContextThemeWrapper;
import android.view.View;

import com.valrotor.easybudget.AccountsFragment;
import com.valrotor.easybudget.AppContext;
import com.valrotor.easybudget.CreditCardsFragment;
import com.valrotor.easybudget.MainActivity;
import com.valrotor.easybudget.R;
import com.valrotor.easybudget.TransactionsFragment;

import java.util.ArrayList;
import java.util.Calendar;

public final class ToolbarActionListener implements View.OnClickListener {
  public final TransactionsFragment host;

  public final int action;

  public ToolbarActionListener(TransactionsFragment transactionsFragment, int action) {
    this.action = action;
    this.host = transactionsFragment;
  }

  @Override
  public final void onClick(View view) {
    // Actions 0 and 5 add a transaction of type 0, and actions 4 and 6 add type 1. Actions 1 and 9
    // step the period back, and actions 2 and any other value step it forward.
    TransactionsFragment transactionsFragment = this.host;
    switch (this.action) {
      case 0:
        transactionsFragment.openAddTransaction(0);
        return;
      case 1:
        transactionsFragment.updatePeriod(-1, true, true);
        return;
      case 2:
        transactionsFragment.updatePeriod(1, true, true);
        return;
      case 3:
        // Clicks within 300 ms of the last one are ignored. The timestamp is the static
        // TransactionsFragment.lastClickTime.
        if (SystemClock.elapsedRealtime() - TransactionsFragment.lastClickTime >= 300L) {
          TransactionsFragment.lastClickTime = SystemClock.elapsedRealtime();
          ContextThemeWrapper createThemedContext = ThemeHelper.createThemedContext(transactionsFragment.hostActivity, transactionsFragment.themeColor);
          // `instance` is shifted by dateOffset in the unit of the shown period. instance2 stays
          // at the current time.
          Calendar instance = Calendar.getInstance();
          Calendar instance2 = Calendar.getInstance();
          if (TransactionsFragment.periodShown == 1) {
            // Month view: Calendar.MONTH is shifted. The year passed to the picker is never below
            // 2000.
            instance.add(Calendar.MONTH, TransactionsFragment.dateOffset);
            int max = Math.max(instance.get(Calendar.YEAR), 2000);
            PeriodPickedListener periodListener = new PeriodPickedListener(transactionsFragment, instance2, instance, 0);
            MonthPickerDialog.Builder monthPicker =
                new MonthPickerDialog.Builder(createThemedContext, periodListener, max, instance.get(Calendar.MONTH));
            monthPicker.setTitle(transactionsFragment.hostActivity.getString(R.string.period));
            monthPicker.setMinYear(2000);
            // The value stored here is at least two years past the current year, and never below
            // the shifted year.
            monthPicker.setMaxYear(Math.max(instance2.get(Calendar.YEAR) + 2, instance.get(Calendar.YEAR)));
            monthPicker.build().show();
          } else {
            if (TransactionsFragment.periodShown == 2) {
              // Year view: Calendar.YEAR is shifted by dateOffset.
              instance.add(Calendar.YEAR, TransactionsFragment.dateOffset);
              int max2 = Math.max(instance.get(Calendar.YEAR), 2000);
              PeriodPickedListener periodListener2 = new PeriodPickedListener(transactionsFragment, instance2, instance, 1);
              MonthPickerDialog.Builder monthPicker2 =
                  new MonthPickerDialog.Builder(createThemedContext, periodListener2, max2, instance.get(Calendar.MONTH));
              monthPicker2.setTitle(transactionsFragment.hostActivity.getString(R.string.period));
              monthPicker2.setMinYear(2000);
              monthPicker2.setMaxYear(Math.max(instance2.get(Calendar.YEAR) + 2, instance.get(Calendar.YEAR)));
              monthPicker2.showYearOnly();
              monthPicker2.build().show();
            } else {
              // Any other period value is treated as the day view, with Calendar.DAY_OF_MONTH
              // shifted.
              instance.add(Calendar.DAY_OF_MONTH, TransactionsFragment.dateOffset);
              ErrorReporter.showDatePicker(
                  transactionsFragment.hostActivity,
                  instance.getTimeInMillis(),
                  transactionsFragment.themeColor,
                  (picker, year, month, day) -> { Calendar picked = Calendar.getInstance(); picked.set(year, month, day); new DayCountListener(transactionsFragment, instance, instance2).onResult(picked.getTimeInMillis()); });
            }
          }
        }
        return;
      case 4:
        transactionsFragment.openAddTransaction(1);
        return;
      case 5:
        transactionsFragment.openAddTransaction(0);
        return;
      case 6:
        transactionsFragment.openAddTransaction(1);
        return;
      case 7:
        if (SystemClock.elapsedRealtime() - TransactionsFragment.lastClickTime >= 300L) {
          TransactionsFragment.lastClickTime = SystemClock.elapsedRealtime();
          Fragment accountTransferFragment = new AccountsFragment.AccountTransferFragment();
          Bundle bundle = new Bundle();
          bundle.putString("com.valrotor.easybudget.ACCOUNT", transactionsFragment.accountId);
          bundle.putInt("com.valrotor.easybudget.VARIABLE_5", 2);
          // A date is passed only in the day view, set to today shifted by dateOffset days.
          if (TransactionsFragment.periodShown == 0) {
            Calendar instance3 = Calendar.getInstance();
            instance3.add(Calendar.DAY_OF_MONTH, TransactionsFragment.dateOffset);
            bundle.putLong("com.valrotor.easybudget.DATE", instance3.getTimeInMillis());
          }
          accountTransferFragment.setArguments(bundle);
          MainActivity.showFragment(
              transactionsFragment.hostActivity,
              3,
              accountTransferFragment,
              "fragment_account_transfer",
              true,
              "keep_back_btn",
              false);
        }
        return;
      case 8:
        if (SystemClock.elapsedRealtime() - TransactionsFragment.lastClickTime >= 300L) {
          TransactionsFragment.lastClickTime = SystemClock.elapsedRealtime();
          Context hostActivity = transactionsFragment.hostActivity;
          Context context = hostActivity.getApplicationContext();
          BudgetDbHelper dbHelper;
          // Trial mode reads a fixed trial database file. Otherwise the database name comes from
          // the preferences.
          if (AppContext.isTrialMode) {
            dbHelper = new BudgetDbHelper(context, "fast_budget_trial_database.db");
          } else {
            dbHelper =
                new BudgetDbHelper(context, AppContext.appPrefs.getDatabaseName(hostActivity));
          }
          SQLiteDatabase database = dbHelper.getWritableDatabase();
          String accountName = transactionsFragment.accountId;
          ArrayList list;
          CreditCard creditCard;
          // The credit card is matched by name, ignoring case, and the first match wins. An empty
          // account name skips the query.
          if (!TextUtils.isEmpty(accountName)
              && !(list = BudgetDatabase.readCreditCards(database.query(
                  "credit_cards",
                  null,
                  "name=? COLLATE NOCASE",
                  new String[] {accountName},
                  null,
                  null,
                  null))).isEmpty()) {
            creditCard = (CreditCard) list.get(0);
          } else {
            creditCard = null;
          }
          // The database is closed before the fragment opens.
          if (database != null && database.isOpen()) {
            database.close();
          }
          // ID 0 is passed when no card matched.
          int cardId = creditCard != null ? creditCard.id : 0;
          Fragment cardPaymentFragment = new CreditCardsFragment.CardPaymentFragment();
          Bundle bundle2 = new Bundle();
          bundle2.putInt("com.valrotor.easybudget.ID", cardId);
          bundle2.putBoolean("com.valrotor.easybudget.VARIABLE_4", false);
          cardPaymentFragment.setArguments(bundle2);
          MainActivity.showFragment(
              transactionsFragment.hostActivity,
              6,
              cardPaymentFragment,
              "fragment_ccard_payment",
              true,
              "keep_back_btn",
              false);
        }
        break;
      case 9:
        transactionsFragment.updatePeriod(-1, true, true);
        return;
      default:
        transactionsFragment.updatePeriod(1, true, true);
    }
  }
}
