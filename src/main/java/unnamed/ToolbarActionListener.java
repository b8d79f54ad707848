/*
 * Routes taps on the transactions screen to the host TransactionsFragment, chosen by a fixed
 * action code. Some codes call straight into the fragment to add a transaction or to move the
 * shown period. Others open a period picker, an account transfer screen or a card payment screen.
 * Those three share the static TransactionsFragment.lastClickTime as a 300 ms debounce. The picker
 * and the transfer read the static periodShown and dateOffset to learn which period is on screen.
 */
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
    TransactionsFragment transactionsFragment = this.host;
    // Codes 0 and 5 open the add screen with 0, and codes 4 and 6 open it with 1. Codes 1 and 9
    // step the period back by one; code 2 and any unknown code step it forward.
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
        // A tap less than 300 ms after the last accepted one is dropped. Only accepted taps move
        // the stamp.
        if (SystemClock.elapsedRealtime() - TransactionsFragment.lastClickTime >= 300L) {
          TransactionsFragment.lastClickTime = SystemClock.elapsedRealtime();
          ContextThemeWrapper createThemedContext = ThemeHelper.createThemedContext(transactionsFragment.hostActivity, transactionsFragment.themeColor);
          // `shown` is shifted by dateOffset in the unit of the shown period. `now` stays at the
          // current time.
          Calendar shown = Calendar.getInstance();
          Calendar now = Calendar.getInstance();
          // periodShown 1 means months, 2 means years, and anything else means days. For example,
          // in months with dateOffset -3 during May, shown lands on February.
          if (TransactionsFragment.periodShown == 1) {
            shown.add(Calendar.MONTH, TransactionsFragment.dateOffset);
            // The picker cannot go below 2000, so an offset that lands earlier opens on 2000
            // instead.
            int pickerYear = Math.max(shown.get(Calendar.YEAR), 2000);
            PeriodPickedListener periodListener = new PeriodPickedListener(transactionsFragment, now, shown, 0);
            MonthPickerDialog.Builder monthPicker =
                new MonthPickerDialog.Builder(createThemedContext, periodListener, pickerYear, shown.get(Calendar.MONTH));
            monthPicker.setTitle(transactionsFragment.hostActivity.getString(R.string.period));
            monthPicker.setMinYear(2000);
            // The upper bound is two years past the current year, raised to the shown year if the
            // offset went further. This keeps the opening year always inside the picker's range.
            monthPicker.setMaxYear(Math.max(now.get(Calendar.YEAR) + 2, shown.get(Calendar.YEAR)));
            monthPicker.build().show();
          } else {
            if (TransactionsFragment.periodShown == 2) {
              shown.add(Calendar.YEAR, TransactionsFragment.dateOffset);
              int pickerYear = Math.max(shown.get(Calendar.YEAR), 2000);
              PeriodPickedListener periodListener = new PeriodPickedListener(transactionsFragment, now, shown, 1);
              MonthPickerDialog.Builder monthPicker =
                  new MonthPickerDialog.Builder(createThemedContext, periodListener, pickerYear, shown.get(Calendar.MONTH));
              monthPicker.setTitle(transactionsFragment.hostActivity.getString(R.string.period));
              monthPicker.setMinYear(2000);
              monthPicker.setMaxYear(Math.max(now.get(Calendar.YEAR) + 2, shown.get(Calendar.YEAR)));
              // This is the same picker limited to years, and its listener gets mode 1 instead of
              // 0.
              monthPicker.showYearOnly();
              monthPicker.build().show();
            } else {
              // Day mode uses the app date picker. The chosen year, month and day are turned into
              // millis and passed, together with shown and now, to DayCountListener.
              shown.add(Calendar.DAY_OF_MONTH, TransactionsFragment.dateOffset);
              ErrorReporter.showDatePicker(
                  transactionsFragment.hostActivity,
                  shown.getTimeInMillis(),
                  transactionsFragment.themeColor,
                  (picker, year, month, day) -> { Calendar picked = Calendar.getInstance(); picked.set(year, month, day); new DayCountListener(transactionsFragment, shown, now).onResult(picked.getTimeInMillis()); });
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
          // Opens an account transfer with this account preset and VARIABLE_5 set to 2.
          Fragment accountTransferFragment = new AccountsFragment.AccountTransferFragment();
          Bundle bundle = new Bundle();
          bundle.putString("com.valrotor.easybudget.ACCOUNT", transactionsFragment.accountId);
          bundle.putInt("com.valrotor.easybudget.VARIABLE_5", 2);
          // A date is passed only in day mode (periodShown 0), as today moved by dateOffset days.
          if (TransactionsFragment.periodShown == 0) {
            Calendar date = Calendar.getInstance();
            date.add(Calendar.DAY_OF_MONTH, TransactionsFragment.dateOffset);
            bundle.putLong("com.valrotor.easybudget.DATE", date.getTimeInMillis());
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
          // Trial mode reads the trial database file; otherwise the file name comes from the app
          // preferences.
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
          // Looks up the credit card whose name matches accountId, ignoring case, and the first
          // row wins. An empty accountId skips the query entirely.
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
          // The database is closed before the fragment opens, since the card is already read into
          // memory.
          if (database != null && database.isOpen()) {
            database.close();
          }
          // With no matching card, the payment screen gets id 0.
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
