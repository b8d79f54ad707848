package unnamed;

import android.util.Log;
import androidx.paging.PositionalDataSource;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteBlobTooBigException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteDiskIOException;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.valrotor.easybudget.AppContext;
import com.valrotor.easybudget.MainActivity;
import com.valrotor.easybudget.R;
import com.valrotor.easybudget.TransactionsFragment;

import java.time.Instant;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Collections;
import java.util.HashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Data source for transaction history list
 */
public final class TransactionListDataSource extends PositionalDataSource<TransactionListItem> {

	public final TransactionsFragment filter;

	public boolean hasFooter = true;	// Need to keep track of whether the list has a footer

	/**
	 * Index of the next cursor row to read. It persists across loads.
	 */
	public int cursorPosition;
	public int totalItems;
	public long periodStart;
	public long periodEnd;
	public int currentMonth;

	public final BudgetDatabase repository;
	public final Cursor cursor;
	public final ArrayList<TransactionData> transactions;
	public int separatorCount = 0;		// Keeps count of the number of separators added between certain transactions
	public int dateIndex = 0;			// Index on 'transactions' of the next record to be added to the list
	public final boolean hideEmpty;	// Determines if empty period headers will be hidden
	public final ExecutorService executor;

	public DateTimeFormatter dateFormatter;

	public TransactionListDataSource(TransactionsFragment filter,
							  BudgetDatabase repository,
							  Cursor c,
							  ArrayList<TransactionData> t) {
		this.filter = filter;
		dateFormatter = DateFormatHelper.getDateFormatter(filter.hostActivity, 1);
		periodEnd = 0L;
		currentMonth = -1;
		this.repository = repository;
		cursor = c;
		// An empty list is stored as null so the null checks below cover both cases.
		if (t == null || t.isEmpty()) transactions = null;
		else transactions = t;

		Context context = filter.hostActivity;
		hideEmpty = AppContext.appPrefs.getSharedPreferences(context).getBoolean("transaction_list_hide_empty_period", false);
		executor = Executors.newSingleThreadExecutor();
	}

	/*
	 * Called on initial load. Reads the database and generates a list of TaggedValues
	 * representing the transactions to be displayed.
	 */
	@Override
	public final void loadInitial(LoadInitialParams params, LoadInitialCallback<TransactionListItem> callback) {
		/*
		Initial check to see if the data needed to generate the list is available
		 */
		if (!repository.readableDatabase.isOpen() || cursor == null && transactions == null) {
			callback.onResult(Collections.emptyList(), 0, 0);
			return;
		}
		/*
		Initialize list size and starting position
		 */
		cursorPosition = 0;
		totalItems = 0;
		Calendar c;
		Handler handler;
		/*
		Set total number of rows in the list
		 */
		// Get base number of transactions
		if (cursor != null && !cursor.isClosed()) {
			// On these errors totalItems keeps only the counts that succeeded, and the failure is
			// reported on the main thread.
			try {
				totalItems += cursor.getCount();
			} catch (SQLiteBlobTooBigException e) {
				handler = new Handler(Looper.getMainLooper());
				handler.post(new ErrorNotifier(this, 0));
			} catch (SQLiteDiskIOException e) {
				handler = new Handler(Looper.getMainLooper());
				handler.post(new ErrorNotifier(this, 1));
			} catch (NullPointerException e) {
				handler = new Handler(Looper.getMainLooper());
				handler.post(new ErrorNotifier(this, 2));
			}
		}
		if (transactions != null) {
			totalItems += transactions.size();
		}
		if (totalItems == 0) {
			callback.onResult(Collections.emptyList(), 0, 0);
			return;
		}

		// A closed cursor means the data went away between loads. totalItems becomes -1, so the
		// error path below reports it and returns an empty list.
		if (cursor == null || !cursor.isClosed()) {
			// Add additional rows for financial details and header
			if (Arrays.asList(new Integer[]{6, 10, 8, 9}).contains(TransactionsFragment.transactionType)) totalItems += 1;
			// Transactions header (budget/category/account name, etc.)
			if (!filter.isLargeScreen && Arrays.asList(new Integer[]{2, 6, 10}).contains(TransactionsFragment.transactionType)) totalItems += 1;
			if (filter.hasPendingRefresh) totalItems += 1;
			if (filter.hasSearchFilter) totalItems += 1;

			if (TransactionsFragment.lastTransactionType != 0) {
				/*
				Read the date range from the transactions if it is not set yet
				 */
				if (filter.periodStart == 0 || filter.periodEnd == 0) {
					if (cursor == null) {
						// The listed records are newest first, so index 0 holds the newest date,
						// which becomes periodEnd below.
						filter.periodStart = transactions.get(transactions.size() - 1).date;
					} else {
						if (cursor.moveToLast()) {
							filter.periodStart = cursor.getLong(cursor.getColumnIndexOrThrow("date"));
							cursor.moveToFirst();	// Return cursor to first position
						} else {
							filter.periodStart = System.currentTimeMillis();
						}
					}
					// Get last transaction date
					if (transactions != null) {
						filter.periodEnd = (transactions.get(0)).date;
					} else {
						if (cursor.moveToFirst()) {
							filter.periodEnd = cursor.getLong(cursor.getColumnIndexOrThrow("date"));
						} else {
							filter.periodEnd = System.currentTimeMillis();
						}
					}
					// With empty periods shown, the range runs up to now, so headers appear for
					// recent months that have no transactions.
					if (!hideEmpty && filter.periodEnd < System.currentTimeMillis())
						filter.periodEnd = System.currentTimeMillis(); // Extend the date range up to now
				}

				c = Calendar.getInstance();
				c.setTimeInMillis(filter.periodStart);
				c.set(Calendar.HOUR_OF_DAY, 0);
				c.set(Calendar.MINUTE, 0);

				switch (TransactionsFragment.lastTransactionType) {
					case 1:
						dateFormatter = DateTimeFormatter.ofPattern("EEE dd/MMMM/yy".replace("/", DateFormatHelper.divider));
						// Example: periodStart is cut to midnight on day 1 and periodEnd is 10:00
						// on day 3. That is 2 whole days plus 10 hours, so 2 + 1 = 3 day headers.
						totalItems += (int) ((filter.periodEnd - c.getTimeInMillis()) / 86_400_000L) + 1;
						break;
					case 2:
						dateFormatter = DateTimeFormatter.ofPattern("MMMM yyyy");
						// Example with firstDayOfMonth 1: range Jan 15 to Mar 10 starts from Jan
						// 1. The loop stops once c passes Mar 10, at Apr 1, counting 3 month
						// headers.
						c.set(Calendar.DAY_OF_MONTH, AppUtils2.firstDayOfMonth);
						int periodCount = 0;
						while (c.getTimeInMillis() < filter.periodEnd) {
							c.add(Calendar.MONTH, 1);
							periodCount += 1;
						}
						totalItems += periodCount;
						break;
					default: break;
				}
			}

			if (filter.promoState == 1) {
				// This must match the cadence in addSeparatorIfDue. Example: 40 rows give (40 - 8)
				// / 24 + 1 = 2 separators and 42 rows in total. From 3 to 7 rows there is exactly
				// one, placed by addDaySeparator.
				if (totalItems >= 8) {
					// 1 separator after the first 8 and every additional 24
					totalItems += ((totalItems - 8) / 24) + 1;
				} else if (totalItems >= 3) {
					totalItems++;	// 1 separator in total
				}
			}
			// If totalItems (without footer yet) > 5, add footer
			hasFooter = filter.promoState != 2 && totalItems > 5;
			if (hasFooter)
				totalItems++;
		} else {
			filter.wasScrolled = true;
			repository.close();
			totalItems = -1;
		}

		if (totalItems < 0) {	// Abort since these values are not valid
			callback.onResult(Collections.emptyList(), 0, 0);
			handler = new Handler(Looper.getMainLooper());
			handler.post(new ErrorNotifier(this, 3));
			return;
		}
		int loadSize = Math.min(totalItems, params.requestedLoadSize);

		ArrayList<TransactionListItem> wannabeHeader = new ArrayList<>();
		// wasScrolled limits invalidation to one reload. A second failure does not trigger another
		// one.
		if (!fillList(true, loadSize, 0, wannabeHeader)) {
			Log.w("FastBudget", "loadInitial.createList failed");
			if (!filter.wasScrolled) {
				filter.wasScrolled = true;
				invalidate();	// Invalidate so that the list is loaded once more
				return;
			}
			callback.onResult(Collections.emptyList(), 0, 0);
		} else if (wannabeHeader.size() == loadSize) {
			try {
				callback.onResult(wannabeHeader, 0, totalItems);
				filter.wasScrolled = false;
			} catch (IllegalArgumentException e) {
				Context context = filter.hostActivity;
				ErrorReport report = ErrorReporter.create(context, null);
				report.putInt(TransactionsFragment.transactionType, "transactionsShown");
				report.putInt(totalItems, "totalItems");
				report.putInt(AppUtils2.firstDayOfMonth, "firstDayOfMonth");
				report.putString("error", e.getMessage());
				report.putString("type", "Initial load");
				report.record(new Exception("Transaction list"));
				wannabeHeader.clear();
				// On a rejected result, a single row of type 11 is shown instead of the list.
				wannabeHeader.add(new TransactionListItem(11));
				callback.onResult(wannabeHeader, 0, 1);
			}
		} else {
			try {
				// The first length mismatch triggers one reload. After that, whatever was built is
				// delivered, cut to loadSize.
				if (!filter.wasScrolled) {
					filter.wasScrolled = true;
					invalidate();	// Invalidate so that the list is loaded once more
					return;
				} else if (wannabeHeader.size() < loadSize) {
					callback.onResult(wannabeHeader, 0, wannabeHeader.size());
				} else {
					callback.onResult(wannabeHeader.subList(0, loadSize), 0, loadSize);
				}
			} catch (IllegalStateException e) {
				wannabeHeader.clear();
				wannabeHeader.add(new TransactionListItem(11));
				callback.onResult(wannabeHeader, 0, 1);
			}
			Context context = filter.hostActivity;
			ErrorReport report = ErrorReporter.create(context, null);
			report.putInt(TransactionsFragment.transactionType, "transactionsShown");
			report.putInt(wannabeHeader.size(), "totalItems");
			report.putInt(loadSize, "initialLoadSize");
			report.putInt(AppUtils2.firstDayOfMonth, "firstDayOfMonth");
			report.putString("filter", "isSearchByCFTNEnabled: " + filter.isLoading
					+ " - isSearchByDateEnabled: " + filter.isDetached);
			report.putString("error", "Invalid list length");
			report.putString("type", "Initial load");
			report.record(new Exception("Transaction list"));
		}
	}

	/*
	 * Called as-needed after initial load to load additional rows
	 */
	@Override
	public final void loadRange(LoadRangeParams params, LoadRangeCallback<TransactionListItem> callback) {
		// The single-thread executor runs these loads one at a time, in the order they were
		// submitted. That keeps cursorPosition, dateIndex, separatorCount, currentMonth and
		// periodEnd advancing in order.
		Runnable task = new TaskRunnable2(this, params, callback, 10);
		executor.submit(task);
	}

	/**
	 * Checks whether the transaction date falls in a different budgeting period (month) than the current one
	 * @param c1 Calendar holding the read transaction date
	 * @param c2 Calendar holding the current period date
	 * @return true if a new period starts
	 */
	public final boolean isNewPeriod(Calendar c1, Calendar c2) {
		int m1 = c1.get(Calendar.MONTH);
		if (AppUtils2.firstDayOfMonth == 1) {
			return (m1 != c2.get(Calendar.MONTH)
					|| c1.get(Calendar.YEAR) != c2.get(Calendar.YEAR));
		} else {
			// Periods start on the configured first day of the month
			if (c1.get(Calendar.YEAR) != c2.get(Calendar.YEAR)) {
				return (c2.get(Calendar.YEAR) - c1.get(Calendar.YEAR) > 1
						|| c2.get(Calendar.MONTH) != Calendar.JANUARY || m1 != Calendar.DECEMBER
						|| c1.get(Calendar.DAY_OF_MONTH) < AppUtils2.firstDayOfMonth);
			} else {
				// currentMonth is the month of the newest header's period start, as set by
				// addPeriodHeader. Same month: the transaction is new only if it falls before the
				// start day of that period's month.
				return m1 != c2.get(Calendar.MONTH) ?
						m1 < currentMonth || c1.get(Calendar.DAY_OF_MONTH) < AppUtils2.firstDayOfMonth
						: c1.get(Calendar.DAY_OF_MONTH) < AppUtils2.firstDayOfMonth && m1 == currentMonth;
			}
		}
	}

	/**
	 * Adds transactions to the list if the adapter position does not correspond to a separator
	 * @param initialLoad True if the list is being filled on initial load
	 * @param loadSize Total number of items to be added to the list
	 * @param adapterPos Current last position of the adapter, for validating separator count
	 * @param list An existing list to append items to
	 * @return Whether the list was filled successfully
	 */
	public final boolean fillList(boolean initialLoad,
							 int loadSize,
							 int adapterPos,
							 ArrayList<TransactionListItem> list) {
		// Check if cursor is invalid (if doing an additional load)
		if (cursor != null && cursor.isClosed()) return false;
		int currentAdapterPos = 0;
		TransactionListItem item;
		Calendar c;
		ArrayList<TransactionListItem> realItems;

		// These rows must match the ones counted in B, or the list length differs from totalItems
		// and B takes its invalid-length path. The search row and footer counted there are added
		// at the end of fillList.
		if (initialLoad) {
			// Show financial report if applicable
			if (Arrays.asList(new Integer[]{6, 10, 8, 9}).contains(TransactionsFragment.transactionType)) {
				list.add(new TransactionListItem(8));
				currentAdapterPos++;
			}
			// Show transactions header if applicable
			if (!filter.isLargeScreen && Arrays.asList(new Integer[]{2, 6, 10}).contains(TransactionsFragment.transactionType)) {
				int type = TransactionsFragment.transactionType;
				if (type == 2) {
					list.add(new TransactionListItem(filter.accountId));
				} else if (type == 6) {
					int budgetId = filter.getArguments().getInt("com.valrotor.easybudget.ID", 0);
					BudgetData budget = repository.getBudgetById(budgetId);
					list.add(new TransactionListItem(!"_all_categories_".equals(budget.name) ? budget.name
							: filter.hostActivity.getString(R.string.all_categories)));
				} else if (type == 10) {
					int debtId = filter.getArguments().getInt("com.valrotor.easybudget.ID", 0);
					DebtRecord debt = repository.getDebtById(debtId);
					list.add(new TransactionListItem(BudgetAppUtils.getDebtTitle
							(filter.hostActivity, debt.type, debt.fromTo)));
				}
				currentAdapterPos++;
			}
			if (filter.hasPendingRefresh) {
				item = new TransactionListItem(2);
				list.add(item);
				currentAdapterPos++;
			}
		}
		// Get transactions from cursor
		try {
			realItems = readTransactions(cursor, cursorPosition, loadSize);
		} catch (Exception e) {
			list.clear();
			return false;
		}
		repository.openWritableDatabase();
		if (TransactionsFragment.lastTransactionType == 0) {
			if (transactions != null) {
				int transactionListCount = transactions.size();
				int i = 0;	// Index for cursor-read transactions list
				TransactionData r;
				// Merges two lists that are both newest first. A listed record goes before the
				// cursor record when its date is equal or newer, so ties favour listed records.
				// cursorPosition advances only for cursor rows, dateIndex only for listed ones.
				while (true) {
					// Check if there's still room for a separator
					if (addSeparatorIfDue(currentAdapterPos + adapterPos, list)) {
						currentAdapterPos++;
						if (currentAdapterPos >= loadSize)
							break;
					}
					if (i < realItems.size()) {
						item = realItems.get(i);
						if (dateIndex < transactionListCount) {
							r = transactions.get(dateIndex);
							// Add the listed records that are not older than the cursor record
							while (r.date >= item.objectValue.date) {
								dateIndex++;
								list.add(new TransactionListItem(r));
								currentAdapterPos++;
								if (currentAdapterPos >= loadSize)
									break;
								if (addSeparatorIfDue(currentAdapterPos + adapterPos, list)) {
									currentAdapterPos++;
									if (currentAdapterPos >= loadSize)
										break;
								}
								if (dateIndex < transactionListCount) {
									r = transactions.get(dateIndex);
								} else {
									break;
								}
							}
							if (currentAdapterPos >= loadSize)
								break;
						}
						list.add(item);
						cursorPosition++;
						currentAdapterPos++;
						i++;
						if (currentAdapterPos >= loadSize)
							break;
					} else if (dateIndex < transactionListCount) {
						// Keep adding the remaining records and inserting separators as needed
						while (dateIndex < transactionListCount) {
							r = transactions.get(dateIndex);
							list.add(new TransactionListItem(r));
							dateIndex++;
							currentAdapterPos++;
							if (currentAdapterPos >= loadSize)
								break;
							if (addSeparatorIfDue(currentAdapterPos + adapterPos, list)) {
								currentAdapterPos++;
								if (currentAdapterPos >= loadSize)
									break;
							}
						}
					} else {
						// Insert separator as the last item
						if (addSeparatorIfDue(currentAdapterPos + adapterPos, list)) {
							currentAdapterPos++;
							if (currentAdapterPos >= loadSize)
								break;
						}
					}
					// With 3 to 8 rows the single separator goes into the last slot.
					if (totalItems >= 3 && totalItems <= 8 && currentAdapterPos + 1 == loadSize) {
						if (addDaySeparator(list)) {
							currentAdapterPos++;
							if (currentAdapterPos >= loadSize)
								break;
						}
					}
					// One slot is left free for the footer.
					if (currentAdapterPos >= (hasFooter ? loadSize - 1 : loadSize))
						break;
				}
			} else {
				for (TransactionListItem transaction : realItems) {
					// Check if there's still room for a separator
					if (currentAdapterPos >= loadSize)
						break;
					if (addSeparatorIfDue(currentAdapterPos + adapterPos, list)) {
						currentAdapterPos++;
						if (currentAdapterPos >= loadSize)
							break;
					}
					list.add(transaction);
					cursorPosition++;
					currentAdapterPos++;
				}
				// Check if a group separator is due (with enough room for it)
				if (!addSeparatorIfDue(currentAdapterPos + adapterPos, list)) {
					// totalItems includes the search row, which is excluded here when comparing
					// against 8.
					if (totalItems >= 3 && !(filter.hasSearchFilter ?
							(totalItems - 1) > 8 :
							totalItems > 8)) {
						if (addDaySeparator(list))
							currentAdapterPos++;
					}
				} else {
					currentAdapterPos++;
				}
			}
		} else {	// Transactions grouped by period
			c = Calendar.getInstance();
			c.setTimeInMillis(initialLoad ? filter.periodEnd : periodEnd);
			Calendar c2 = Calendar.getInstance();
			if (initialLoad) {
				c2.setTimeInMillis(filter.periodEnd);
				addPeriodHeader(list, false);
				currentAdapterPos++;
			} else {
				c2.setTimeInMillis(periodEnd);
			}
			switch (TransactionsFragment.lastTransactionType) {
				case 2:
					int firstDayOfMonth = AppUtils2.firstDayOfMonth;
					boolean hideEmptyGroups = hideEmpty;
					if (firstDayOfMonth == 1) {
						for (TransactionListItem transaction : realItems) {
							// Check if there's still room for a separator
							if (currentAdapterPos >= loadSize)
								break;
							if (addSeparatorIfDue(currentAdapterPos + adapterPos, list)) {
								currentAdapterPos++;
								if (currentAdapterPos >= loadSize)
									break;
							}
							item = transaction;
							c2.setTimeInMillis(item.objectValue.date);
							int m = c2.get(Calendar.MONTH);
							if (isNewPeriod(c2, c)) {
								// Number of month headers to add before the transaction
								int dateDiff = (c.get(Calendar.MONTH) + (c.get(Calendar.YEAR) - c2.get(Calendar.YEAR)) * 12) - m;
								while (dateDiff > 0) {
									c.add(Calendar.MONTH, -1);
									if (!hideEmptyGroups) {
										addPeriodHeader(list, false);
									} else {
										addPeriodHeader(list, dateDiff > 1);
									}
									dateDiff--;
									currentAdapterPos++;
									if (currentAdapterPos >= loadSize)
										break;
									if (addSeparatorIfDue(currentAdapterPos + adapterPos, list)) {
										// Insert separator before the header
										TransactionListItem value = list.get(currentAdapterPos);
										// Assumes the list started empty, so list indices equal
										// currentAdapterPos. The header sits at currentAdapterPos
										// - 1 and the new separator at currentAdapterPos; swapping
										// them puts the separator before the header.
										list.set(currentAdapterPos, list.get(currentAdapterPos - 1));
										list.set(currentAdapterPos - 1, value);
										currentAdapterPos++;
										if (currentAdapterPos >= loadSize)
											break;
									}
								}
								if (currentAdapterPos >= loadSize)
									break;
							}
							list.add(item);
							cursorPosition++;
							currentAdapterPos++;
						}
					} else {
						for (TransactionListItem transaction : realItems) {
							if (currentAdapterPos >= loadSize)
								break;
							if (addSeparatorIfDue(currentAdapterPos + adapterPos, list)) {
								currentAdapterPos++;
								if (currentAdapterPos >= loadSize)
									break;
							}
							item = transaction;
							periodEnd = item.objectValue.date;
							c2.setTimeInMillis(periodEnd);
							if (isNewPeriod(c2, c)) {
								// Number of month headers to add before the transaction
								int monthsDiff = (c.get(Calendar.MONTH) - c2.get(Calendar.MONTH));
								if (c.get(Calendar.DAY_OF_MONTH) >= firstDayOfMonth
										&& c2.get(Calendar.DAY_OF_MONTH) < firstDayOfMonth)
									monthsDiff += 1;
								else if (c.get(Calendar.DAY_OF_MONTH) < firstDayOfMonth
										&& c2.get(Calendar.DAY_OF_MONTH) >= firstDayOfMonth)
									monthsDiff -= 1;
								if (c.get(Calendar.YEAR) != c2.get(Calendar.YEAR))
									monthsDiff += (c.get(Calendar.YEAR) - c2.get(Calendar.YEAR)) * 12;
								while (monthsDiff > 0) {
									// Steps back one month from currentMonth. January wraps to
									// December of the previous year.
									int month = currentMonth;
									if (month > 0) {
										month--;
										c.set(Calendar.MONTH, month);
									} else {
										c.set(Calendar.MONTH, 11);
										c.add(Calendar.YEAR, -1);
									}
									long t = !hideEmptyGroups ? addPeriodHeader(list, false) : addPeriodHeader(list, monthsDiff > 1);
									monthsDiff--;
									currentAdapterPos++;
									if (currentAdapterPos >= loadSize)
										break;
									if (addSeparatorIfDue(currentAdapterPos + adapterPos, list)) {
										// Insert separator before the header
										TransactionListItem value = list.get(currentAdapterPos);
										list.set(currentAdapterPos, list.get(currentAdapterPos - 1));
										list.set(currentAdapterPos - 1, value);
										currentAdapterPos++;
										if (currentAdapterPos >= loadSize)
											break;
									}
									// c moves to the start of the header just added, so the next
									// header is computed from it.
									if (monthsDiff > 0) {
										c.setTimeInMillis(t);
									} else {
										periodEnd = item.objectValue.date;
									}
								}
								if (currentAdapterPos >= loadSize)
									break;
							}
							list.add(item);
							cursorPosition++;
							currentAdapterPos++;
							// Later transactions are compared against the last one added.
							c.setTimeInMillis(periodEnd);
						}
					}
					if (!addSeparatorIfDue(currentAdapterPos + adapterPos, list)) {
						if (totalItems >= 3 && !(filter.hasSearchFilter ?
								(totalItems - 1) > 8 : totalItems > 8)) {
							if (addDaySeparator(list))
								currentAdapterPos++;
						}
					} else {
						currentAdapterPos++;
					}
					if (currentAdapterPos < loadSize) {
						c2.add(Calendar.MONTH, -1);
						// Add headers for the remaining periods down to the start of the range
						while (currentAdapterPos < loadSize && c2.getTimeInMillis() > filter.periodStart) {
							addPeriodHeader(list, hideEmptyGroups);
							currentAdapterPos++;
							if (currentAdapterPos >= loadSize)
								break;
							if (addSeparatorIfDue(currentAdapterPos + adapterPos, list)) {
								currentAdapterPos++;
								if (currentAdapterPos >= loadSize)
									break;
							}
							c2.add(Calendar.MONTH, -1);
						}
					}
					break;
				case 1:
					break;
				default: return false;
			}
		}
		if (currentAdapterPos < loadSize && filter.hasSearchFilter) {
			item = new TransactionListItem(3);
			list.add(item);
			currentAdapterPos += 1;
			// Cleared so the search row is added only once across loads.
			filter.hasSearchFilter = false;
		}
		// The footer is added only if a slot remains, and it is not counted in currentAdapterPos.
		if (currentAdapterPos < loadSize && hasFooter) {
			item = new TransactionListItem(4);
			list.add(item);
			return true;
		}
		return true;
	}

	/*
	 * Adds a separator to a list if promoState is 1, returns true if a separator was added
	 */
	public final boolean addDaySeparator(ArrayList<TransactionListItem> list) {
		if (filter.promoState == 1) {
			separatorCount += 1;
			list.add(new TransactionListItem());
			return true;
		} else {
			return false;
		}
	}

	/*
	 * Adds a separator if promoState is 1 and the adapter position minus the number of separators
	 * is 8 modulo 24, returns true if a separator was added.
	 * Separator count is incremented if one is added.
	 */
	public final boolean addSeparatorIfDue(int adapterPos,
									  ArrayList<TransactionListItem> list) {
		// With no separators yet, the first falls at position 8. After it, separatorCount is 1, so
		// the next falls at 33 (33 - 1 = 32, and 32 % 24 = 8). separatorCount persists across
		// loads, so calls must come in adapter order.
		if (filter.promoState == 1
				&& (adapterPos - separatorCount) % 24 == 8) {
			separatorCount += 1;
			list.add(new TransactionListItem());
			return true;
		} else {
			return false;
		}
	}

	/*
	Adds a header for the previous budget period and moves the current period one month back.
	Returns the start timestamp of the new period.
	 */
	public final long addPeriodHeader(ArrayList<TransactionListItem> list, boolean isEmpty) {
		HashMap<Long, Double> balanceMap = this.filter.viewHolderCache;
		Calendar c = Calendar.getInstance();
		long startTimestamp, endTimestamp;
		// currentMonth is -1 only until the first header; the constructor sets it.
		if (currentMonth < 0) {
			// Start from the end of the date range
			c.setTimeInMillis(filter.periodEnd);
			// Example with firstDayOfMonth 15: a range ending Mar 10 belongs to the period
			// starting Feb 15.
			if (c.get(Calendar.DAY_OF_MONTH) < AppUtils2.firstDayOfMonth) {
				c.add(Calendar.MONTH, -1);
			}
			currentMonth = c.get(Calendar.MONTH);
		} else {
			// Move the current period's first day back one month
			currentMonth = (currentMonth > 0) ? currentMonth - 1 : 11;
			// Later calls step back from the periodStart field set by the previous call, so
			// periodStart and periodEnd always describe the last header added. fillList also
			// overwrites periodEnd with transaction dates.
			c.setTimeInMillis(periodStart);
			c.add(Calendar.MONTH, -1);
		}
		c.set(Calendar.DAY_OF_MONTH, AppUtils2.firstDayOfMonth);
		c.set(Calendar.HOUR_OF_DAY, 0);
		c.set(Calendar.MINUTE, 0);

		startTimestamp = TextFormatter.setAndGetMillis(c, Calendar.SECOND, 0, Calendar.MILLISECOND, 0);
		periodStart = startTimestamp;
		// The end is the start plus the start month's length minus one day. Example: Feb 15 2024
		// has 29 days, so it gives Mar 14. With firstDayOfMonth 1, Jan 1 gives Jan 31.
		c.add(Calendar.DATE, c.getActualMaximum(Calendar.DAY_OF_MONTH) - 1);
		c.set(Calendar.HOUR_OF_DAY, 23);
		c.set(Calendar.MINUTE, 59);
		endTimestamp = TextFormatter.setAndGetMillis(c, Calendar.SECOND, 59, Calendar.MILLISECOND, 999);
		periodEnd = endTimestamp;

		if (isEmpty) {
			// Add 'Empty group' type header
			list.add(new TransactionListItem(10));
			return startTimestamp;
		}
		String periodString;
		if (!filter.isDetached) {
			periodString = TextFormatter.formatInstant(Instant.ofEpochMilli(startTimestamp), dateFormatter);
		} else {
			// When ranges are cropped, a header's dates are cut to the filter range only when they
			// exceed it by more than a day.
			boolean cropped = endTimestamp > filter.periodEnd + 86_400_000L;
			if (cropped)
				endTimestamp = filter.periodEnd;	// Shorten end date
			if (startTimestamp < filter.periodStart - 86_400_000L) {
				cropped = true;
				startTimestamp = filter.periodStart;
			}	// Shorten start date only if the difference was >1 day
			if (!cropped) {
				periodString = TextFormatter.formatInstant(Instant.ofEpochMilli(startTimestamp), dateFormatter);
			} else {
				periodString = StringUtils.builderOf(
						TextFormatter.formatInstant(Instant.ofEpochMilli(startTimestamp), dateFormatter),
						" (",
						DateFormatHelper.formatDate(filter.hostActivity, startTimestamp),
						" - ",
						DateFormatHelper.formatDate(filter.hostActivity, endTimestamp))
						.append(")").toString();
			}
		}
		periodString = ThemeHelper.capitalize(periodString);

		switch (TransactionsFragment.transactionType) {
			case 2: {
				boolean notAccountScreen = !filter.isAccountScreen;
				double total = 0.0;

				if (!TextUtils.isEmpty(filter.searchText)) {
					String[] splitSearchText = filter.searchText.split(", ");
					for (String nextKeywords : splitSearchText) {
						if (filter.transactionKind == 2) {
							total += repository.sumTransactionsFiltered(
									filter.accountId, filter.isFirstLoad, startTimestamp, endTimestamp, nextKeywords,
									true, filter.searchNotes, filter.searchFromTo,
									filter.minAmount, filter.maxAmount, filter.scrollState,
									false, notAccountScreen);
						} else {
							DateRange t = repository.getTotalsFiltered(
									filter.transactionKind, filter.accountId,
									filter.isFirstLoad, startTimestamp, endTimestamp,
									nextKeywords, true, filter.searchNotes, filter.searchFromTo,
									filter.minAmount, filter.maxAmount, filter.scrollState, false,
									notAccountScreen);
							total += (Double) t.first;
						}
					}
				} else {
					if (filter.transactionKind == 2) {
						total += repository.sumTransactionsFiltered(
								filter.accountId, filter.isFirstLoad, startTimestamp, endTimestamp, null,
								true, filter.searchNotes, filter.searchFromTo,
								filter.minAmount, filter.maxAmount, filter.scrollState,
								false, notAccountScreen);
					} else {
						if (filter.transactionKind != 3) {
							DateRange t = repository.getTotalsFiltered(
									filter.transactionKind, filter.accountId,
									filter.isFirstLoad, startTimestamp, endTimestamp,
									null, true, filter.searchNotes, filter.searchFromTo,
									filter.minAmount, filter.maxAmount, filter.scrollState,
									false, notAccountScreen);
							total += (Double) t.first + (Double) t.second;
						} else {
							total += repository.sumTransactions(
									filter.accountId, startTimestamp, endTimestamp,
									filter.searchNotes, filter.searchFromTo, filter.minAmount,
									filter.maxAmount, filter.scrollState, false);
						}
					}
				}
				// A period is hidden only if both its total and its transaction count are zero. A
				// zero total with transactions still shows a header.
				if (hideEmpty && total == 0.0 && repository.countTransactions(
						filter.transactionKind, startTimestamp, endTimestamp,
						filter.accountId, filter.searchText, filter.searchNotes, filter.searchFromTo) == 0L) {
					list.add(new TransactionListItem(10));
					return startTimestamp;
				}
				if (filter.isAccountScreen && filter.transactionKind == 2
						&& filter.isFirstLoad && filter.scrollState == 0 && !filter.isLoading) {
					// Balance at the end of the period, cached by timestamp
					Double totalLeft = balanceMap.get(endTimestamp);
					if (totalLeft == null) {
						// Look for a cached balance of one of the following periods
						long targetDate;
						// For monthly groups, looks for a cached balance one and then two periods
						// ahead. If neither is cached, it falls back to the end of the range.
						if (TransactionsFragment.lastTransactionType == 2) {
							Calendar adjustedMonth = Calendar.getInstance();
							adjustedMonth.setTimeInMillis(endTimestamp + 1);
							targetDate = TextFormatter.addSetAndGetMillis(
									adjustedMonth, Calendar.MONTH, 1, Calendar.MILLISECOND, -1);
							if (!balanceMap.containsKey(targetDate)) {
								adjustedMonth.add(Calendar.MILLISECOND, 1);
								targetDate = TextFormatter.addSetAndGetMillis(
										adjustedMonth, Calendar.MONTH, 1, Calendar.MILLISECOND, -1);
								if (!balanceMap.containsKey(targetDate)) {
									targetDate = filter.periodEnd;
								}
							}
						} else {
							// Other groupings use fixed-length periods, so the next period's end
							// is this end plus one period length.
							long differenceMs = endTimestamp - startTimestamp;
							targetDate = endTimestamp + 1 + differenceMs;
							if (!balanceMap.containsKey(targetDate)) {
								targetDate += differenceMs + 1;
								if (!balanceMap.containsKey(targetDate)) {
									targetDate = filter.periodEnd;
								}
							}
						}
						totalLeft = balanceMap.get(targetDate);
						if (totalLeft == null) {
							// Read the account balance at the end of the date range
							Context c2 = filter.hostActivity;
							String accountName = filter.accountId;
							long rangeEnd = filter.periodEnd;
							long targetDateInc = rangeEnd - 1;
							Context appContext = c2.getApplicationContext();
							SQLiteDatabase db;
							BudgetDbHelper helper;
							// Database file name depends on whether the trial version is used
							if (!AppContext.isTrialMode) {
								helper = new BudgetDbHelper(appContext, AppContext.appPrefs.getDatabaseName(c2));
								db = helper.getWritableDatabase();
							} else {
								helper = new BudgetDbHelper(appContext, "fast_budget_trial_database.db");
								db = helper.getWritableDatabase();
							}
							AccountData account;

							// Get the account object based on account name
							ArrayList<AccountData> al;
							if (!TextUtils.isEmpty(accountName) &&
									!(al = BudgetDatabase.readSnapshot(db.query("account", null, ("name=? COLLATE NOCASE"), new String[] {accountName}, null, null, null))).isEmpty()) {
								account = al.get(0);
							} else {
								account = null;
							}
							// The database is closed before the balance computation, which takes
							// the context and the account rather than db.
							if (db != null && db.isOpen()) {
								db.close();
							}
							// With an unknown or empty account name, the balance starts at zero.
							double[] results = (account == null ? new double[] {0.0, 0.0} :
									BudgetAppUtils.computeAccountBalances(
											c2, account, targetDateInc, rangeEnd));
							totalLeft = results[1];
						}
						// Balance at targetDate minus what was booked between this period's end
						// and targetDate gives the balance at this period's end.
						if (targetDate > endTimestamp) {
							double amountLeft;
							if (filter.transactionKind == 2) {
								amountLeft = repository.sumTransactionsFiltered(
										filter.accountId, filter.isFirstLoad, endTimestamp, targetDate, null,
										true, null, null, 0.0, 0.0, filter.scrollState, false, false);
							} else {
								DateRange t = repository.getTotalsFiltered(
										filter.transactionKind, filter.accountId,
										filter.isFirstLoad, endTimestamp, targetDate,
										null, true, null, null,
										0.0, 0.0, filter.scrollState, false, false);
								amountLeft = (Double) t.first;
							}
							totalLeft = totalLeft - amountLeft;
						}
						balanceMap.put(endTimestamp, totalLeft);
						// The previous period ends at startTimestamp - 1, so caching its closing
						// balance as this balance minus this period's total lets the next older
						// header find its balance in the cache. Walking back month by month, only
						// the newest header has to compute one.
						balanceMap.put(startTimestamp - 1, totalLeft - total);
					}
					list.add(new TransactionListItem(periodString, total, totalLeft.doubleValue(), endTimestamp));
					return startTimestamp;
				}
				list.add(new TransactionListItem(periodString, total));
				return startTimestamp;
			}
			case 0: {
				double total = 0.0;
				if (!TextUtils.isEmpty(filter.searchText)) {
					for (String searchTerm : filter.searchText.split(", ")) {
						if (filter.transactionKind == 2) {
							total += repository.sumTransactionsFiltered(
									filter.accountId, filter.isFirstLoad, startTimestamp, endTimestamp,
									searchTerm, true, filter.searchNotes, filter.searchFromTo,
									filter.minAmount, filter.maxAmount, filter.scrollState,
									true, false);
						} else {
							DateRange t = repository.getTotalsFiltered(
									filter.transactionKind, filter.accountId, filter.isFirstLoad,
									startTimestamp, endTimestamp, searchTerm, true,
									filter.searchNotes, filter.searchFromTo,
									filter.minAmount, filter.maxAmount,
									filter.scrollState, true, false);
							total += (Double) t.first;
						}
					}
				} else {
					DateRange t;
					if (filter.transactionKind == 2) {
						total += repository.sumTransactionsFiltered(
								filter.accountId, filter.isFirstLoad, startTimestamp, endTimestamp, null,
								true, filter.searchNotes, filter.searchFromTo,
								filter.minAmount, filter.maxAmount, filter.scrollState,
								true, false);
					} else {
						if (filter.transactionKind != 3) {
							t = repository.getTotalsFiltered(
									filter.transactionKind, filter.accountId, filter.isFirstLoad,
									startTimestamp, endTimestamp, null, true, filter.searchNotes,
									filter.searchFromTo, filter.minAmount, filter.maxAmount,
									filter.scrollState, true, false);
							total += (Double) t.first + (Double) t.second;
						} else {
							total += repository.sumTransactions(
									filter.accountId, startTimestamp, endTimestamp, filter.searchNotes,
									filter.searchFromTo, filter.minAmount, filter.maxAmount,
									filter.scrollState, true);
						}
					}
				}
				if (hideEmpty && total == 0.0 && repository.countTransactions(
						filter.transactionKind, startTimestamp, endTimestamp,
						null, filter.searchText, filter.searchNotes, filter.searchFromTo) == 0L) {
					list.add(new TransactionListItem(10));
					return startTimestamp;
				}
				list.add(new TransactionListItem(periodString, total));
				return startTimestamp;
			}
			default:
				int section = MainActivity.selectedSection;
				list.add(new TransactionListItem(10));
				return startTimestamp;
		}
	}

	/*
	 * Creates a list of transactions based on the specified cursor
	 * Returns an empty list if the cursor can't be read
	 */
	public final ArrayList<TransactionListItem> readTransactions(Cursor c,
													 int startPos,
													 int pageSize) {
		ArrayList<TransactionListItem> list = new ArrayList<>();

		// A startPos equal to the count passes this check, but moveToPosition then fails and the
		// list comes back empty.
		if (!repository.readableDatabase.isOpen() || c == null || c.isClosed() || startPos > c.getCount()) {
			return list;
		}

		int readCount = 0;
		String tempText;
		String fromOrTo;
		TransactionListItem item;

		int ximportIdColumn = c.getColumnIndexOrThrow("onlineId");		// String
		int idColumn = c.getColumnIndexOrThrow("_id");					// int
		int syncIdColumn = c.getColumnIndexOrThrow("bank_sync_id");		// String

		int typeColumn = c.getColumnIndexOrThrow("i_e");				// int
		int amountColumn = c.getColumnIndexOrThrow("value");			// double
		int categoryColumn = c.getColumnIndexOrThrow("category");		// String
		int multiCategoryColumn = c.getColumnIndexOrThrow("multi_category");	// String

		int accountColumn = c.getColumnIndexOrThrow("account");				// String
		int dateColumn = c.getColumnIndexOrThrow("date");				// long
		int valueDateColumn = c.getColumnIndex("value_date");			// long
		int contactColumn = c.getColumnIndexOrThrow("from_or_to");		// String
		int notesColumn = c.getColumnIndexOrThrow("notes");				// String
		int checkColumn = c.getColumnIndexOrThrow("checked");			// boolean (int)
		int isRefundColumn = c.getColumnIndexOrThrow("is_refund");		// boolean (int)
		int photoColumn = c.getColumnIndexOrThrow("photo");				// String
		int fileColumn = c.getColumnIndexOrThrow("added_from");			// String
		int usedColumn = c.getColumnIndexOrThrow("used");				// int
		int workflowColumn = c.getColumnIndexOrThrow("bs_state");		// int
		// Move cursor to starting position
		if (!c.moveToPosition(startPos))
			return list;
		// Set current limit to the end of the list if the passed integer is <= 0
		if (pageSize <= 0) {
			// A page size of zero or less reads up to 99999 rows.
			pageSize = 99999;
		}
		while (true) {
			String account = c.getString(accountColumn);
			String currency = AppContext.getCurrency(filter.hostActivity, account);

			String category = c.getString(categoryColumn);
			String multiCategory = c.getString(multiCategoryColumn);
			tempText = c.getString(syncIdColumn);
			fromOrTo = c.getString(contactColumn);
			TransactionData transaction = new TransactionData(c.getString(ximportIdColumn), c.getInt(idColumn), tempText, c.getInt(typeColumn),
					c.getDouble(amountColumn), category, multiCategory, account, c.getLong(dateColumn), fromOrTo,
					c.getString(notesColumn), c.getInt(checkColumn) == 0, c.getInt(isRefundColumn) == 0, c.getString(photoColumn), c.getString(fileColumn),
					c.getInt(usedColumn), currency, 0L, 1, c.getInt(workflowColumn), c.getLong(valueDateColumn));

			transaction.state = 0;
			item = new TransactionListItem(transaction);
			list.add(item);
			readCount++;
			// The cursor advances before the page-size check, so it ends one past the last row
			// read. Callers pass startPos explicitly, so this has no effect on the next read.
			if (!c.moveToNext()) {
				return list;
			}
			if (readCount >= pageSize)	// Stop once the page is full
				return list;
		}
	}
}
