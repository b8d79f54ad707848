/*
 * Builds the balance history of one account for the account-details screen, run as a Callable.
 * call() picks a time window from the period code (0 days, 1 weeks, 2 months). collectBalances
 * then finds the balance at each period end by starting from the account's current value and
 * walking back through its transactions. The chart and the list are attached through
 * runOnUiThread. loadPeriods adds one row per period, newest first, and ends with a load-more
 * button that gets the same balance list and cutoff. The context must be an Activity, since every
 * UI update casts it to one.
 */
package unnamed;

import androidx.appcompat.app.AppCompatActivity;

import android.app.Activity;
import android.content.Context;
import android.content.res.ColorStateList;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.ContextThemeWrapper;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.valrotor.easybudget.AccountsFragment;
import com.valrotor.easybudget.AppContext;
import com.valrotor.easybudget.R;
import com.google.android.material.button.MaterialButton;

import java.time.Instant;
import java.time.ZoneId;
import java.time.ZonedDateTime;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.concurrent.Callable;

public final class AccountDetailsLoader implements Callable {
   public final Context context;
   public final View view;
   public final String accountId;
   /**
    * Period code: 0 daily, 1 weekly, 2 monthly; any other value makes call() return false.
    */
   public final int period;
   /**
    * Holds the builder made by the latest call(); null until call() gets past its early returns.
    */
   public BalanceChartBuilder chartLoader;
   /**
    * When true, call() returns right after posting the chart, so the period list is not rebuilt.
    */
   public final boolean includeAll;

   public AccountDetailsLoader(AppCompatActivity context, View view, String accountId, int period, boolean includeAll) {
      this.context = context;
      this.view = view;
      this.accountId = accountId;
      this.period = period;
      this.includeAll = includeAll;
   }

   @Override
   public final Object call() {
      // A null or empty account id gives false before any database or view work.
      if (TextUtils.isEmpty(this.accountId)) {
         return false;
      } else {
         boolean allZero = true;
         // The range ends today at 23:59:59.
         Calendar calendar = TextFormatter.calendarWith(Calendar.HOUR_OF_DAY, 23, Calendar.MINUTE, 59);
         calendar.set(Calendar.SECOND, 59);
         calendar.set(Calendar.MILLISECOND, 999);
         long endTime;
         long startTime;
         switch (this.period) {
            // Daily window: 21 days, from midnight 20 days back to 23:59:59.999 today.
            case 0:
               endTime = calendar.getTimeInMillis();
               calendar.add(Calendar.DAY_OF_MONTH, -20);
               calendar.set(Calendar.HOUR_OF_DAY, 0);
               calendar.set(Calendar.MINUTE, 0);
               startTime = TextFormatter.setAndGetMillis(calendar, Calendar.SECOND, 0, Calendar.MILLISECOND, 0);
               break;
            case 1:
               // Moves the end to the last day of the current week for the user's week start:
               // Saturday when weeks start on Sunday, Friday when they start on Saturday, Sunday
               // otherwise (Monday start).
               switch (AppUtils2.firstDayOfWeek) {
                  case 1:
                     calendar.setFirstDayOfWeek(Calendar.SUNDAY);
                     calendar.set(Calendar.DAY_OF_WEEK, Calendar.SATURDAY);
                     break;
                  case 2:
                     calendar.setFirstDayOfWeek(Calendar.SATURDAY);
                     calendar.set(Calendar.DAY_OF_WEEK, Calendar.FRIDAY);
                     break;
                  default:
                     calendar.setFirstDayOfWeek(Calendar.MONDAY);
                     calendar.set(Calendar.DAY_OF_WEEK, Calendar.SUNDAY);
               }

               endTime = calendar.getTimeInMillis();
               // Going back 140 days (20 weeks) from 23:59:59.999 and adding 1 ms lands on
               // 00:00:00.000 of the next day, so the window is exactly 20 whole weeks.
               calendar.add(Calendar.DAY_OF_MONTH, -140);
               calendar.add(Calendar.MILLISECOND, 1);
               startTime = calendar.getTimeInMillis();
               break;
            case 2:
               // Monthly window: from the first day of the month 20 months back to the last day of
               // this month, 21 months in all.
               calendar.set(Calendar.DAY_OF_MONTH, calendar.getActualMaximum(Calendar.DAY_OF_MONTH));
               endTime = calendar.getTimeInMillis();
               calendar.add(Calendar.MONTH, -20);
               calendar.set(Calendar.DAY_OF_MONTH, 1);
               calendar.set(Calendar.HOUR_OF_DAY, 0);
               calendar.set(Calendar.MINUTE, 0);
               startTime = TextFormatter.setAndGetMillis(calendar, Calendar.SECOND, 0, Calendar.MILLISECOND, 0);
               break;
            default:
               return false;
         }

         String currency = AppContext.getCurrency(this.context, this.accountId);
         ArrayList chartEntries = new ArrayList();
         ArrayList periodBalances = new ArrayList();
         BalanceChartBuilder chartBuilder = new BalanceChartBuilder(this.context, this.period, startTime, endTime, this.accountId, currency, AccountsFragment.accountsThemeColor);
         this.chartLoader = chartBuilder;
         // Fills chartEntries (oldest first) and periodBalances (newest first, with one extra
         // baseline entry) in one pass.
         collectBalances(chartEntries, startTime, endTime, periodBalances);

         // The chart counts as all zero only if every balance, the baseline included, is exactly
         // 0.0.
         for (int i = 0; i < periodBalances.size(); ++i) {
            if ((Double)((DateRange)periodBalances.get(i)).first != 0.0) {
               allZero = false;
               break;
            }
         }

         TypedValue typedValue = new TypedValue();
         // Resolves colorVeryVeryLight from a theme built on the accounts color, for the chart
         // runnable.
         ThemeHelper.createThemedContext(this.context, AccountsFragment.accountsThemeColor).getTheme().resolveAttribute(R.attr.colorVeryVeryLight, typedValue, true);
         int lightColor = typedValue.data;
         LinearLayout chartLayout = (LinearLayout)this.view.findViewById(R.id.linearlayout_account_details_chart);
         ((Activity)this.context).runOnUiThread(new ChartUpdateRunnable(this, allZero, chartLayout, chartEntries, lightColor));
         if (this.includeAll) {
            return true;
         } else {
            // Reads up to two of the account's transactions and uses the date of the first one
            // returned as the list cutoff, or the current time if there are none; periods ending
            // before the cutoff get no row.
            BudgetDatabase database = BundleUtils.openDatabase(this.context);
            ArrayList transactions = BudgetDatabase.readTransactionList(database.queryTransactionsLimited(this.accountId, 0L, 0L, 2));
            database.close();
            this.loadPeriods(periodBalances, transactions.isEmpty() ? System.currentTimeMillis() : ((TransactionData)transactions.get(0)).date, true);
            return true;
         }
      }
   }

   /**
    * The balance of the account at the end of each period (day, week or month) from endTime back
    * to startTime, plus one period before as the baseline of the first variation: the current
    * balance less every transaction dated after that end. periodBalances gets them newest first as
    * DateRange(balance, periodEnd); the chart entries go oldest first.
    */
   private void collectBalances(ArrayList entries, long startTime, long endTime, ArrayList periodBalances) {
      // Calendar field that is stepped back once per period: day of month, week of year or month.
      int field = this.period == 0 ? Calendar.DAY_OF_MONTH : (this.period == 1 ? Calendar.WEEK_OF_YEAR : Calendar.MONTH);
      ArrayList<Long> ends = new ArrayList<>();
      Calendar calendar = Calendar.getInstance();
      // Collects period ends backwards from endTime, keeping the first end earlier than startTime
      // as the baseline. Daily example: i = 0 to 20 fall on or after startTime, and i = 21 is
      // before it, so there are 22 ends.
      for (int i = 0; ; i++) {
         calendar.setTimeInMillis(endTime);
         calendar.add(field, -i);
         if (this.period == 2) {
            // Re-pins monthly ends to the last day, because stepping back from Feb 28 gives Jan
            // 28, not Jan 31.
            calendar.set(Calendar.DAY_OF_MONTH, calendar.getActualMaximum(Calendar.DAY_OF_MONTH));
         }
         ends.add(calendar.getTimeInMillis());
         if (calendar.getTimeInMillis() < startTime) {
            break;
         }
      }
      BudgetDatabase database = new BudgetDatabase(this.context);
      database.openWritableDatabase();
      AccountData account = database.getAccountByName(this.accountId);
      // A missing account starts from a balance of 0.0.
      double balance = account == null ? 0.0 : account.value;
      // Only transactions after the oldest end are needed, since anything earlier never changes a
      // listed balance.
      long oldest = ends.get(ends.size() - 1);
      String dateColumn = database.getDateColumn();
      ArrayList<double[]> rows = new ArrayList<>();
      try (android.database.Cursor cursor = database.readableDatabase.rawQuery("SELECT " + dateColumn + ", i_e, value FROM income_or_expense WHERE account=? AND " + dateColumn + ">? ORDER BY " + dateColumn + " DESC",
              new String[]{this.accountId, String.valueOf(oldest)})) {
         while (cursor.moveToNext()) {
            // Each row is {date, signed amount}: i_e 0 counts as negative, any other value as
            // positive.
            rows.add(new double[]{cursor.getLong(0), cursor.getInt(1) == 0 ? -cursor.getDouble(2) : cursor.getDouble(2)});
         }
      }
      database.close();
      int row = 0;
      // Rows are newest first and ends run newest to oldest, so one forward pass undoes each
      // transaction dated after each end. For example, a balance of 100 with +30 after the latest
      // end and -10 between the two ends gives 70, then 80.
      for (long end : ends) {
         while (row < rows.size() && rows.get(row)[0] > end) {
            balance -= rows.get(row)[1];
            row++;
         }
         periodBalances.add(new DateRange(balance, end));
      }
      // Leaves out the baseline (the last entry) and reverses the rest, so x = 0 is the oldest
      // charted period.
      for (int i = periodBalances.size() - 2, x = 0; i >= 0; i--, x++) {
         entries.add(new com.github.mikephil.charting.data.Entry(x, (float) (double) (Double) ((DateRange) periodBalances.get(i)).first));
      }
   }

   /**
    * Builds one row per entry of dateRanges (newest-first DateRange of balance and period end),
    * showing the balance and its change from the next older entry. It stops at the first period
    * ending before startPeriod, and reaching the end of the list instead appends a load-more
    * button. removeViews clears the list first. Rows are inflated on the calling thread and
    * attached via runOnUiThread.
    */
   public final void loadPeriods(ArrayList dateRanges, long startPeriod, boolean removeViews) {
      int firstDayOfWeek;
      if (this.period == 1) {
         firstDayOfWeek = AppUtils2.firstDayOfWeek;
      } else {
         firstDayOfWeek = 0;
      }

      DateTimeFormatter monthFormatter;
      if (this.period == 2) {
         monthFormatter = DateTimeFormatter.ofPattern(DateFormatHelper.getDatePattern(this.context));
      } else {
         monthFormatter = null;
      }

      String currency = AppContext.getCurrency(this.context, this.accountId);
      int alternateRowColor = this.context.getColor(!ThemeHelper.isDarkMode(this.context) ? R.color.grey_primary_color_100 : R.color.grey_primary_color_900);
      LinearLayout listLayout = (LinearLayout)this.view.findViewById(R.id.linearlayout_account_details_data_list);
      if (removeViews) {
         ((Activity)this.context).runOnUiThread(listLayout::removeAllViews);
      }

      LayoutInflater inflater = LayoutInflater.from(this.context);
      int index = 0;

      // The last entry is only the baseline and gets no row, since its variation would need an
      // older balance.
      while (index < dateRanges.size() - 1) {
         DateRange entry = (DateRange)dateRanges.get(index);
         long timestamp = (Long)entry.second;
         // Periods older than startPeriod are not shown, and no "load more" button is added
         if (timestamp < startPeriod) {
            return;
         }

         View row = inflater.inflate(R.layout.item_account_detail_period, listLayout, false);
         // Odd rows get the shaded grey, which is a lighter or darker shade depending on dark
         // mode.
         if (index % 2 == 1) {
            row.setBackgroundColor(alternateRowColor);
         }

         String periodText;
         if (this.period == 2) {
            periodText = ThemeHelper.capitalize(monthFormatter.format(ZonedDateTime.ofInstant(Instant.ofEpochMilli(timestamp), ZoneId.systemDefault())));
         } else if (this.period == 1) {
            Calendar weekCalendar = Calendar.getInstance();
            weekCalendar.setTimeInMillis(timestamp);
            switch (firstDayOfWeek) {
               case 1:
                  weekCalendar.setFirstDayOfWeek(Calendar.SUNDAY);
                  weekCalendar.set(Calendar.DAY_OF_WEEK, Calendar.SATURDAY);
                  break;
               case 2:
                  weekCalendar.setFirstDayOfWeek(Calendar.SATURDAY);
                  weekCalendar.set(Calendar.DAY_OF_WEEK, Calendar.FRIDAY);
                  break;
               default:
                  weekCalendar.setFirstDayOfWeek(Calendar.MONDAY);
                  weekCalendar.set(Calendar.DAY_OF_WEEK, Calendar.SUNDAY);
            }

            // The shown start is the week end minus 7 days plus 6 hours. From Sunday 23:59:59.999
            // that is Monday 05:59:59.999, so the label starts on the week's first day.
            long weekEnd = weekCalendar.getTimeInMillis();
            weekCalendar.add(Calendar.DAY_OF_WEEK, -7);
            weekCalendar.add(Calendar.HOUR_OF_DAY, 6);
            long weekStart = weekCalendar.getTimeInMillis();
            DateTimeFormatter weekFormatter = BalanceChartBuilder.getFormatter(this.context, this.period);
            periodText = ComputeUtils.concat3(weekFormatter.format(Instant.ofEpochMilli(weekStart).atZone(java.time.ZoneId.systemDefault())), " - ", weekFormatter.format(Instant.ofEpochMilli(weekEnd).atZone(java.time.ZoneId.systemDefault())));
         } else if (this.period == 0) {
            periodText = DateFormatHelper.formatDate(this.context, timestamp);
         } else {
            periodText = "";
         }

         ((TextView)row.findViewById(R.id.textview_account_details_period)).setText(periodText);
         TextView balanceView = (TextView)row.findViewById(R.id.textview_account_details_balance);
         double balance = (Double)entry.first;
         balanceView.setText(CurrencyFormatter.formatForCurrency(this.context, currency, balance));
         // Variation is this balance minus the next older one; for example, 80 after 70 shows +10,
         // colored by its sign.
         double variation = balance - (Double)((DateRange)dateRanges.get(index + 1)).first;
         TextView variationView = (TextView)row.findViewById(R.id.textview_account_details_variation);
         variationView.setText(CurrencyFormatter.formatForCurrency(this.context, currency, variation));
         variationView.setTextColor(CurrencyFormatter.amountColor(this.context, variation));
         ((Activity)this.context).runOnUiThread(() -> listLayout.addView(row));
         ++index;
      }

      ContextThemeWrapper themedContext = ThemeHelper.createThemedContext(this.context, AccountsFragment.accountsThemeColor);
      MaterialButton loadMoreButton = new MaterialButton(themedContext, null);
      TypedValue typedValue = new TypedValue();
      themedContext.getTheme().resolveAttribute(R.attr.color400, typedValue, true);
      loadMoreButton.setBackgroundTintList(ColorStateList.valueOf(typedValue.data));
      themedContext.getTheme().resolveAttribute(R.attr.textPrimaryColorOnPrimary, typedValue, true);
      loadMoreButton.setTextColor(typedValue.data);
      // Width -1 is MATCH_PARENT.
      LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(-1, AppUtils.adsConsentCountO);
      int margin = AppUtils.adsConsentCountM;
      params.setMargins(margin * 2, margin, margin * 2, AppUtils.adsConsentCountL * 2);
      loadMoreButton.setLayoutParams(params);
      // Gravity 17 is Gravity.CENTER.
      loadMoreButton.setGravity(17);
      loadMoreButton.setText(this.context.getString(R.string.load_more));
      loadMoreButton.setCornerRadius(AppUtils.adsConsentCountM * 3);
      // The listener gets the full list and the same cutoff, so it can continue past the rows
      // already shown.
      loadMoreButton.setOnClickListener(new LoadMoreListener(this, loadMoreButton, dateRanges, startPeriod));
      ((Activity)this.context).runOnUiThread(new DispatchRunnable3(22, listLayout, loadMoreButton));
   }
}
