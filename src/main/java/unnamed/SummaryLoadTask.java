/*
 * Builds chart summaries for a summary list and stores them in the fragment's cachedEntries. It
 * produces either a fixed set of periods, from today through total, or pages of consecutive days,
 * months or years that walk back toward the oldest transaction. updateAccountsChip reads
 * periodType and the selected accounts from preferences, and showSummaryList or refreshList call
 * it before attaching a SummaryAdapter. call then uses those fields and resetPending to choose
 * which pages to rebuild, getting each item from buildSummaryItem's database totals. When paging,
 * the outcome is posted to the UI thread through SummaryLoadedRunnable.
 */
package unnamed;

import android.content.SharedPreferences;
import android.database.Cursor;
import android.os.Parcelable;
import android.text.Html;
import android.text.Spanned;
import android.text.TextUtils;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.valrotor.easybudget.AppContext;
import com.valrotor.easybudget.R;
import com.google.android.material.chip.Chip;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Locale;
import java.util.concurrent.Callable;

public final class SummaryLoadTask implements Callable {
	public    final SummaryFragment          fragment;
	/**
	 * Two pie slice colours, green then red, passed to buildPieData for every summary item.
	 */
	public    final int[]                    colors;
	/**
	 * When true, call rebuilds every page from 0 up to the fragment's dataVersion; when false, it
	 * loads only the page numbered dataVersion.
	 */
	public          boolean                  resetPending;
	public          boolean                  loaded;
	/**
	 * Chooses the layout in call: 0 gives pages of 62 days, 1 pages of 24 months, 2 pages of 5
	 * years, and 3 the fixed period list; it is read from preferences with a default of 1.
	 */
	public          int                      periodType;
	/**
	 * Null means no account filter; otherwise each name is queried separately and the results are
	 * summed.
	 */
	public          String[]                 accountNames;
	public          SummaryAdapter           adapter;
	/**
	 * Layout manager state saved by refreshList; showSummaryList clears it.
	 */
	public          Parcelable               layoutState;
	
	public SummaryLoadTask(SummaryFragment summaryFragment) {
		this.fragment     = summaryFragment;
		this.resetPending = false;
		this.loaded       = false;
		this.periodType   = 1;
		this.colors       = new int[]{summaryFragment.activity.getColor(R.color.green_primary_color), summaryFragment.activity.getColor(R.color.red_primary_color)};
	}
	
	/**
	 * Opens and closes its own database on every call. Returns null when income and expense are
	 * both exactly 0 and keepEmpty is false; differentCurrency is passed through to every totals
	 * query.
	 */
	public final ChartSummary buildSummaryItem(Spanned description, long startTime, long endTime, boolean differentCurrency, boolean keepEmpty) {
		ChartSummary chartSummary = new ChartSummary();
		chartSummary.description = description;
		chartSummary.startTime = startTime;
		chartSummary.endTime = endTime;
		double totalIncome;
		double totalExpense;
		double balance;
		BudgetDatabase budgetDatabase = new BudgetDatabase(this.fragment.activity);
		budgetDatabase.openWritableDatabase();
		if (this.accountNames == null) {
			DateRange computeTotalsSimpleNoTransfers = budgetDatabase.getTotals(1, null, false, startTime, endTime,
					null, true, differentCurrency);
			DateRange computeTotalsSimpleNoTransfers2 = budgetDatabase
					.getTotals(0, null, false, startTime, endTime, null, true, differentCurrency);
			// Income adds the first value of the type 1 totals to the second value of the type 0
			// totals, and expense takes the other two; e.g. type 1 = (500, 20) and type 0 = (-120,
			// 30) give income 530, expense -100 and balance 430.
			totalIncome = (Double) computeTotalsSimpleNoTransfers.first + (Double) computeTotalsSimpleNoTransfers2.second;
			totalExpense = (Double) computeTotalsSimpleNoTransfers2.first
					+ (Double) computeTotalsSimpleNoTransfers.second;
			balance = totalIncome + totalExpense;
		} else {
			balance = 0.0d;
			totalIncome = 0.0d;
			totalExpense = 0.0d;
			for (String accountName : this.accountNames) {
				DateRange computeTotalsSimpleNoTransfers = budgetDatabase
						.getTotals(1, accountName, false, startTime, endTime, null, true, differentCurrency);
				DateRange computeTotalsSimpleNoTransfers3 = budgetDatabase
						.getTotals(0, accountName, false, startTime, endTime, null, true, differentCurrency);
				double accountIncome = (Double) computeTotalsSimpleNoTransfers.first + (Double) computeTotalsSimpleNoTransfers3.second;
				double accountExpense = (Double) computeTotalsSimpleNoTransfers3.first + (Double) computeTotalsSimpleNoTransfers.second;
				totalIncome += accountIncome;
				totalExpense += accountExpense;
				// Because each step adds both parts, the summed balance equals totalIncome +
				// totalExpense, as in the branch without accounts.
				balance += accountIncome + accountExpense;
			}
		}
		budgetDatabase.close();
		// With keepEmpty true, a period with all-zero totals still yields an item, so only callers
		// that pass false can get null.
		if (!keepEmpty && totalIncome == 0.0d && totalExpense == 0.0d) {
			return null;
		}
		chartSummary.income = totalIncome;
		chartSummary.expense = totalExpense;
		chartSummary.balance = balance;
		// The pie is built from float copies of the totals, while the stored fields keep double
		// precision.
		chartSummary.chartData = SummaryFragment.buildPieData(this.fragment.activity, (float) totalIncome, (float) totalExpense, this.colors);
		return chartSummary;
	}
	
	/**
	 * Also refreshes periodType, so the next call sees the current period setting.
	 */
	public final void updateAccountsChip() {
		fragment.rootView.findViewById(R.id.progressbar_summary).setVisibility(View.VISIBLE);
		SharedPreferences preferences = AppContext.appPrefs.getSharedPreferences(fragment.activity);
		periodType = preferences.getInt("pref_summary_objects_shown", 1);
		String selectedAccounts = preferences.getString("pref_summary_selected_accounts_lt", null);
		if (!TextUtils.isEmpty(selectedAccounts)) {
			// Account names are stored joined by ":-:", e.g. "Cash:-:Bank" becomes ["Cash",
			// "Bank"] and the chip text "Cash, Bank".
			this.accountNames = selectedAccounts.split(":-:");
			com.google.android.material.chip.Chip chip = (Chip) this.fragment.rootView
					.findViewById(R.id.chip_summary_list_selected_accounts);
			chip.setChipBackgroundColorResource(R.color.orange_primary_color);
			chip.setRippleColorResource(R.color.orange_primary_color_700);
			chip.setText(
					this.fragment.activity.getString(R.string.accounts) + ": " + selectedAccounts.replace(":-:", ", "));
			chip.setVisibility(View.VISIBLE);
			chip.setOnClickListener(new MultiActionClickListener(4, this, chip));
			return;
		}
		// With no saved selection, the chip is hidden.
		fragment.rootView.findViewById(R.id.chip_summary_list_selected_accounts).setVisibility(View.GONE);
	}
	
	public final void showSummaryList() {
		RecyclerView recyclerView = fragment.rootView.findViewById(R.id.recyclerview_summary_list);
		if (recyclerView == null) {
			return;
		}
		// Starts a fresh list: the saved scroll state is dropped, cached summaries are cleared and
		// a new adapter is attached, with resetPending forcing a rebuild from page 0.
		layoutState = null;
		resetPending = true;
		fragment.cachedEntries.clear();
		updateAccountsChip();
		adapter = new SummaryAdapter(fragment, fragment.activity);
		recyclerView.setAdapter(adapter);
	}
	
	@Override
	public final Object call() {
		// Every branch writes into this shared list by position: an existing slot is overwritten
		// and a slot at or past the end is appended, so reloading replaces earlier items instead
		// of duplicating them.
		ArrayList arrayList = this.fragment.cachedEntries;
		if (this.periodType == 3) {
			boolean differentCurrency = AppContext.appPrefs.getSharedPreferences(this.fragment.activity)
					.getBoolean("accounts_with_different_currency", false);
			// In the fixed list, each period's bounds come from the calculator by index, and items
			// fill consecutive slots starting at 0.
			PeriodBoundsCalculator calculator = new PeriodBoundsCalculator(19, false);
			
			long[] todayBounds = calculator.getBounds(0);
			ChartSummary today = buildSummaryItem(
					Html.fromHtml("<b>" + this.fragment.activity.getString(R.string.today) + "</b>", 0),
					todayBounds[0], todayBounds[1], differentCurrency, true);
			if (today != null) {
				if (arrayList.size() <= 0) {
					arrayList.add(today);
				} else {
					arrayList.set(0, today);
				}
			}
			
			long[] yesterdayBounds = calculator.getBounds(1);
			ChartSummary yesterday = buildSummaryItem(
					Html.fromHtml("<b>" + this.fragment.activity.getString(R.string.yesterday) + "</b>", 0),
					yesterdayBounds[0], yesterdayBounds[1], differentCurrency, true);
			int index;
			if (yesterday != null) {
				if (1 >= arrayList.size()) {
					arrayList.add(yesterday);
				} else {
					arrayList.set(1, yesterday);
				}
				// index tracks the slot of the last stored item, and each later item takes index +
				// 1. Every item here passes keepEmpty true except last year, so with all items
				// present the slots run from today at 0 to total at 8; if last year has no income
				// or expense, total moves up to slot 7.
				index = 1;
			} else {
				index = 0;
			}
			
			long[] lastWeekBounds = calculator.getBounds(2);
			ChartSummary lastWeek = buildSummaryItem(
					Html.fromHtml("<b>" + this.fragment.activity.getString(R.string.last_7_days) + "</b>", 0),
					lastWeekBounds[0], lastWeekBounds[1], differentCurrency, true);
			if (lastWeek != null) {
				index++;
				if (index >= arrayList.size()) {
					arrayList.add(lastWeek);
				} else {
					arrayList.set(index, lastWeek);
				}
			}
			
			long[] thisMonthBounds = calculator.getBounds(3);
			String thisMonthTitle = StringUtils.concat3("<b>", this.fragment.activity.getString(R.string.this_month), "</b>");
			// When the month does not start on day 1, the title also shows the period's formatted
			// start and end dates.
			ChartSummary thisMonth = buildSummaryItem(Html.fromHtml(AppUtils2.firstDayOfMonth != 1
					? thisMonthTitle.concat(ComputeUtils.concat5(" (",
							DateFormatHelper.formatDate(this.fragment.activity, thisMonthBounds[0]), " - ",
							DateFormatHelper.formatDate(this.fragment.activity, thisMonthBounds[1]), ")"))
					: thisMonthTitle, 0), thisMonthBounds[0], thisMonthBounds[1], differentCurrency, true);
			if (thisMonth != null) {
				index++;
				if (index >= arrayList.size()) {
					arrayList.add(thisMonth);
				} else {
					arrayList.set(index, thisMonth);
				}
			}
			
			long[] lastMonthDaysBounds = calculator.getBounds(4);
			String lastMonthDaysTitle = this.fragment.activity.getString(R.string.last_31_days);
			String lastMonthDaysStart = DateFormatHelper.formatDate(this.fragment.activity, lastMonthDaysBounds[0]);
			String lastMonthDaysEnd = DateFormatHelper.formatDate(this.fragment.activity, lastMonthDaysBounds[1]);
			ChartSummary lastMonthDays = buildSummaryItem(Html.fromHtml(StringUtils
					.builderOf("<b>", lastMonthDaysTitle, "</b> (", lastMonthDaysStart, " - ")
					.append(lastMonthDaysEnd).append(")").toString(), 0),
					lastMonthDaysBounds[0], lastMonthDaysBounds[1], differentCurrency, true);
			if (lastMonthDays != null) {
				index++;
				if (index >= arrayList.size()) {
					arrayList.add(lastMonthDays);
				} else {
					arrayList.set(index, lastMonthDays);
				}
			}
			
			long[] lastMonthBounds = calculator.getBounds(7);
			String lastMonthTitle = StringUtils.concat3("<b>", this.fragment.activity.getString(R.string.last_month), "</b>");
			ChartSummary lastMonth = buildSummaryItem(Html.fromHtml(AppUtils2.firstDayOfMonth != 1
					? lastMonthTitle.concat(ComputeUtils.concat5(" (",
							DateFormatHelper.formatDate(this.fragment.activity, lastMonthBounds[0]), " - ",
							DateFormatHelper.formatDate(this.fragment.activity, lastMonthBounds[1]), ")"))
					: lastMonthTitle, 0), lastMonthBounds[0], lastMonthBounds[1], differentCurrency, true);
			if (lastMonth != null) {
				index++;
				if (index >= arrayList.size()) {
					arrayList.add(lastMonth);
				} else {
					arrayList.set(index, lastMonth);
				}
			}
			
			long[] thisYearBounds = calculator.getBounds(5);
			ChartSummary thisYear = buildSummaryItem(
					Html.fromHtml("<b>" + this.fragment.activity.getString(R.string.this_year) + "</b>", 0),
					thisYearBounds[0], thisYearBounds[1], differentCurrency, true);
			if (thisYear != null) {
				index++;
				if (index >= arrayList.size()) {
					arrayList.add(thisYear);
				} else {
					arrayList.set(index, thisYear);
				}
			}
			
			long[] lastYearBounds = calculator.getBounds(6);
			ChartSummary lastYear = buildSummaryItem(
					Html.fromHtml("<b>" + this.fragment.activity.getString(R.string.last_year) + "</b>", 0),
					lastYearBounds[0], lastYearBounds[1], differentCurrency, false);
			if (lastYear != null) {
				index++;
				if (index >= arrayList.size()) {
					arrayList.add(lastYear);
				} else {
					arrayList.set(index, lastYear);
				}
			}
			
			ChartSummary total = buildSummaryItem(
					Html.fromHtml("<b>" + this.fragment.activity.getString(R.string.total) + "</b>", 0),
					0L, 0L, differentCurrency, true);
			if (total != null) {
				int totalIndex = index + 1;
				if (totalIndex >= arrayList.size()) {
					arrayList.add(total);
				} else {
					arrayList.set(totalIndex, total);
				}
			}
			this.loaded = true;
			// This branch posts nothing to the UI thread and returns TRUE, the same value the
			// paging branches return once no older data remains.
			return Boolean.TRUE;
		}
		
		// Find the date of the oldest transaction, limited to the selected accounts if any
		BudgetDatabase budgetDatabase = new BudgetDatabase(this.fragment.activity);
		budgetDatabase.openWritableDatabase();
		// Starts at the current time, so with no transactions paging stops right after the items
		// that are always built.
		long oldestDate = System.currentTimeMillis();
		String[] accountNames = this.accountNames;
		if (accountNames == null) {
			// Each query asks for up to 2 rows and the first row's date is used; with accounts,
			// the smallest date across them is kept.
			try (Cursor cursor = budgetDatabase.queryTransactionsLimited(null, 0L, 0L, 2)) {
				oldestDate = cursor.moveToFirst() ? cursor.getLong(cursor.getColumnIndexOrThrow("date"))
						: oldestDate;
			}
		} else {
			for (String accountName : accountNames) {
				try (Cursor cursor = budgetDatabase.queryTransactionsLimited(accountName, 0L, 0L, 2)) {
					if (cursor.moveToFirst() && cursor.getLong(cursor.getColumnIndexOrThrow("date")) < oldestDate) {
						oldestDate = cursor.getLong(cursor.getColumnIndexOrThrow("date"));
					}
				}
			}
		}
		budgetDatabase.close();
		
		int type = this.periodType;
		int pageSize;
		if (type == 0) {
			pageSize = 62;
		} else if (type == 1) {
			pageSize = 24;
		} else {
			pageSize = 5;
		}
		// Items on page p occupy slots p*pageSize to (p+1)*pageSize - 1, e.g. month page 2 fills
		// slots 48 to 71.
		int page = this.resetPending ? 0 : this.fragment.dataVersion;
		boolean z;
		// z becomes true once the walk passes the oldest transaction, and paging then stops even
		// if dataVersion allows more pages.
		do {
			int currentType = this.periodType;
			if (currentType == 0) {
				boolean differentCurrency = AppContext.appPrefs.getSharedPreferences(this.fragment.activity)
						.getBoolean("accounts_with_different_currency", false);
				String[] dayNames = this.fragment.activity.getResources().getStringArray(R.array.list_day);
				Calendar instance = Calendar.getInstance();
				instance.setTimeInMillis(System.currentTimeMillis());
				// This sets the end of today.
				instance.set(Calendar.HOUR_OF_DAY, 23);
				instance.set(Calendar.MINUTE, 59);
				instance.set(Calendar.SECOND, 59);
				instance.set(Calendar.MILLISECOND, 999);
				// The calendar starts at the end of today and steps back index days, so slot i
				// holds the day i days ago.
				int index = pageSize * page;
				int end = (page + 1) * pageSize;
				instance.add(Calendar.DAY_OF_MONTH, -index);
				while (true) {
					if (index >= end) {
						z = instance.getTimeInMillis() < oldestDate;
						break;
					}
					long timeInMillis = instance.getTimeInMillis();
					// Days 0 to 3 are always built, even when they fall before the oldest
					// transaction.
					if (timeInMillis < oldestDate && index > 3) {
						z = true;
						break;
					}
					instance.set(Calendar.HOUR_OF_DAY, 0);
					instance.set(Calendar.MINUTE, 0);
					long dayStart = TextFormatter.setAndGetMillis(instance, Calendar.SECOND, 0, Calendar.MILLISECOND, 0);
					int dayOfWeek = instance.get(Calendar.DAY_OF_WEEK);
					// Calendar numbers Sunday 1 to Saturday 7; this shift makes Monday 0 and
					// Saturday 5, and Sunday (-1) wraps to 6, to index a day-name array that
					// starts on Monday.
					int dayIndex = dayOfWeek - 2;
					if (dayIndex < 0) {
						dayIndex = dayOfWeek + 5;
					}
					ChartSummary buildSummaryItem = buildSummaryItem(
							Html.fromHtml(ComputeUtils.concat5("<b>", DateFormatHelper.formatDate(this.fragment.activity, dayStart), " ",
									dayNames[dayIndex], "</b>"), 0),
							dayStart, timeInMillis, differentCurrency, true);
					if (buildSummaryItem != null) {
						if (index >= arrayList.size()) {
							arrayList.add(buildSummaryItem);
						} else {
							arrayList.set(index, buildSummaryItem);
						}
					}
					// One millisecond before midnight is 23:59:59.999 of the previous day, the end
					// bound for the next iteration.
					instance.add(Calendar.MILLISECOND, -1);
					index++;
				}
			} else if (currentType == 2) {
				boolean differentCurrency = AppContext.appPrefs.getSharedPreferences(this.fragment.activity)
						.getBoolean("accounts_with_different_currency", false);
				Calendar instance2 = Calendar.getInstance();
				instance2.setTimeInMillis(System.currentTimeMillis());
				// The first end bound is 31 December 23:59:59.999 of the current year. The first
				// two years are always built.
				instance2.set(Calendar.MONTH, Calendar.DECEMBER);
				instance2.set(Calendar.DAY_OF_MONTH, instance2.getActualMaximum(Calendar.DAY_OF_MONTH));
				instance2.set(Calendar.HOUR_OF_DAY, 23);
				instance2.set(Calendar.MINUTE, 59);
				instance2.set(Calendar.SECOND, 59);
				instance2.set(Calendar.MILLISECOND, 999);
				int index = pageSize * page;
				int end = (page + 1) * pageSize;
				instance2.add(Calendar.YEAR, -index);
				boolean stoppedEarly = false;
				for (; index < end; index++) {
					long timeInMillis = instance2.getTimeInMillis();
					// Years 0 and 1, the current and previous year, are always built.
					if (timeInMillis < oldestDate && index > 1) {
						stoppedEarly = true;
						break;
					}
					instance2.set(Calendar.MONTH, Calendar.JANUARY);
					instance2.set(Calendar.DAY_OF_MONTH, 1);
					instance2.set(Calendar.HOUR_OF_DAY, 0);
					instance2.set(Calendar.MINUTE, 0);
					long yearStart = TextFormatter.setAndGetMillis(instance2, Calendar.SECOND, 0, Calendar.MILLISECOND, 0);
					ChartSummary buildSummaryItem2 = buildSummaryItem(
							Html.fromHtml("<b>" + String.valueOf(instance2.get(Calendar.YEAR)) + "</b>", 0), yearStart, timeInMillis,
							differentCurrency, true);
					if (buildSummaryItem2 != null) {
						if (index >= arrayList.size()) {
							arrayList.add(buildSummaryItem2);
						} else {
							arrayList.set(index, buildSummaryItem2);
						}
					}
					// Stepping back from 1 January 00:00 lands on 31 December 23:59:59.999 of the
					// previous year.
					instance2.add(Calendar.MILLISECOND, -1);
				}
				z = stoppedEarly || instance2.getTimeInMillis() < oldestDate;
			} else {
				boolean differentCurrency = AppContext.appPrefs.getSharedPreferences(this.fragment.activity)
						.getBoolean("accounts_with_different_currency", false);
				String[] list_month = this.fragment.activity.getResources().getStringArray(R.array.list_month);
				Calendar instance3 = Calendar.getInstance();
				instance3.setTimeInMillis(System.currentTimeMillis());
				instance3.set(Calendar.HOUR_OF_DAY, 23);
				instance3.set(Calendar.MINUTE, 59);
				instance3.set(Calendar.SECOND, 59);
				instance3.set(Calendar.MILLISECOND, 999);
				int index = pageSize * page;
				int end = (page + 1) * pageSize;
				instance3.add(Calendar.MONTH, -index);
				int firstDayOfMonth = AppUtils2.firstDayOfMonth;
				if (firstDayOfMonth == 1) {
					// With months starting on day 1, each period runs from 1 March 00:00 to 31
					// March 23:59:59.999, for example, and stepping back 1 ms lands on the last
					// moment of the previous month.
					instance3.set(Calendar.DAY_OF_MONTH, instance3.getActualMaximum(Calendar.DAY_OF_MONTH));
					z = false;
					while (index < end) {
						long timeInMillis = instance3.getTimeInMillis();
						// As with days, slots 0 to 3 are always built.
						if (timeInMillis < oldestDate && index > 3) {
							z = true;
							break;
						}
						instance3.set(Calendar.DAY_OF_MONTH, 1);
						instance3.set(Calendar.HOUR_OF_DAY, 0);
						instance3.set(Calendar.MINUTE, 0);
						long monthStart = TextFormatter.setAndGetMillis(instance3, Calendar.SECOND, 0, Calendar.MILLISECOND, 0);
						ChartSummary buildSummaryItem3 = buildSummaryItem(Html.fromHtml(String.format(Locale.getDefault(),
								"<b>%s %d</b>", list_month[instance3.get(Calendar.MONTH)], Integer.valueOf(instance3.get(Calendar.YEAR))), 0),
								monthStart, timeInMillis, differentCurrency, true);
						if (buildSummaryItem3 != null) {
							if (index >= arrayList.size()) {
								arrayList.add(buildSummaryItem3);
							} else {
								arrayList.set(index, buildSummaryItem3);
							}
						}
						instance3.add(Calendar.MILLISECOND, -1);
						index++;
					}
					z = z || instance3.getTimeInMillis() < oldestDate;
				} else {
					// With a custom first day, a period ends on the day before it. If the first
					// day is 15 and today is 20 March, the current period runs from 15 March to 14
					// April; on 10 March it runs from 15 February to 14 March.
					if (firstDayOfMonth <= instance3.get(Calendar.DAY_OF_MONTH)) {
						instance3.add(Calendar.MONTH, 1);
					}
					instance3.set(Calendar.DAY_OF_MONTH, AppUtils2.firstDayOfMonth - 1);
					while (true) {
						if (index >= end) {
							z = instance3.getTimeInMillis() < oldestDate;
							break;
						}
						long timeInMillis = instance3.getTimeInMillis();
						if (timeInMillis < oldestDate && index > 3) {
							z = true;
							break;
						}
						instance3.add(Calendar.MONTH, -1);
						instance3.set(Calendar.DAY_OF_MONTH, AppUtils2.firstDayOfMonth);
						instance3.set(Calendar.HOUR_OF_DAY, 0);
						instance3.set(Calendar.MINUTE, 0);
						long monthStart = TextFormatter.setAndGetMillis(instance3, Calendar.SECOND, 0, Calendar.MILLISECOND, 0);
						// The label uses the month and year of the period's start, so the period
						// from 15 March to 14 April is titled with March.
						ChartSummary buildSummaryItem4 = buildSummaryItem(Html.fromHtml(String.format(Locale.getDefault(),
								"<b>%s %d</b>", list_month[instance3.get(Calendar.MONTH)], Integer.valueOf(instance3.get(Calendar.YEAR))), 0),
								monthStart, timeInMillis, differentCurrency, true);
						if (buildSummaryItem4 != null) {
							if (index >= arrayList.size()) {
								arrayList.add(buildSummaryItem4);
							} else {
								arrayList.set(index, buildSummaryItem4);
							}
						}
						instance3.add(Calendar.MILLISECOND, -1);
						index++;
					}
				}
			}
			if (z) {
				break;
			}
			page++;
		} while (page <= this.fragment.dataVersion);
		boolean hasMore = !z;
		// hasMore reaches the UI thread through SummaryLoadedRunnable, while call returns its
		// opposite.
		this.fragment.activity.runOnUiThread(new SummaryLoadedRunnable(this, hasMore));
		this.loaded = true;
		return z;
	}
	
	/**
	 * Unlike showSummaryList, keeps cachedEntries and any existing adapter and saves the current
	 * scroll state in layoutState, while still forcing a rebuild from page 0.
	 */
	public final void refreshList() {
		RecyclerView recyclerView = this.fragment.rootView.findViewById(R.id.recyclerview_summary_list);
		if (recyclerView == null) {
			return;
		}
		this.layoutState = recyclerView.getLayoutManager().onSaveInstanceState();
		this.resetPending = true;
		updateAccountsChip();
		SummaryAdapter summaryAdapter = this.adapter;
		if (summaryAdapter == null) {
			summaryAdapter = new SummaryAdapter(this.fragment, this.fragment.activity);
			this.adapter = summaryAdapter;
		}
		recyclerView.setAdapter(summaryAdapter);
	}
}
