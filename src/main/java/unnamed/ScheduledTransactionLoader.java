package unnamed;

import android.util.Log;
import androidx.paging.PositionalDataSource;
import android.database.Cursor;

import com.valrotor.easybudget.AppContext;
import com.valrotor.easybudget.ScheduledTransactionsFragment;

import java.util.ArrayList;
import java.util.Collections;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Pages scheduled transactions out of one cursor. The first page is built on the calling thread.
 * Later pages go to a single-thread executor, so they run one at a time in the order they were
 * submitted.
 */
public final class ScheduledTransactionLoader extends PositionalDataSource<ListItem> {

	public final ExecutorService executor;
	public final Cursor cursor;
	public final int firstDayOfMonth;

	// Keep track of number of items loaded
	public int loadedOffset, totalItems;

	public final ScheduledTransactionsFragment host;
	public final BudgetDatabase repository;

	public ScheduledTransactionLoader(ScheduledTransactionsFragment host, BudgetDatabase db, Cursor transactions) {
		this.host = host;
		this.repository = db;
		this.cursor = transactions;
		this.firstDayOfMonth = AppContext.appPrefs.getSharedPreferences(host.activity)
				.getInt("pref_first_day_of_month", 1);
		this.executor = Executors.newSingleThreadExecutor();
	}

	@Override
	public final void loadInitial(LoadInitialParams params, LoadInitialCallback<ListItem> callback) {

		// With no open database or no cursor, an empty list is delivered with position 0 and total
		// 0.
		if (!repository.readableDatabase.isOpen() || cursor == null) {
			callback.onResult(Collections.emptyList(), 0, 0);
			return;
		}

		// A new initial load always restarts from the cursor's first row.
		loadedOffset = 0;
		totalItems = 0;

		// A closed cursor counts as zero rows, so it ends in the empty-list branch below.
		if (!cursor.isClosed()) {
			totalItems += cursor.getCount();
		}

		// If no results, finish
		if (totalItems == 0) {
			callback.onResult(Collections.emptyList(), 0, 0);
			return;
		}

		// Load initial set of data
		int loadSize = Math.min(totalItems, params.requestedLoadSize);
		ArrayList<ListItem> result = new ArrayList<>();
		boolean loadSuccessful = fillList(loadSize, result);

		// Loading failed: invalidate once so the list is loaded again
		if (!loadSuccessful) {
			// isLoading stays set after m() is called, so a second failure in a row calls m() no
			// more. In that case an empty list is delivered instead.
			if (!host.refreshing) {
				host.refreshing = true;
				invalidate();
			} else {
				callback.onResult(Collections.emptyList(), 0, 0);
			}
			return;
		} else if (result.size() != loadSize) {
			// There is a problem with counting.
			try {
				// Reload items once by invalidating.
				if (!host.refreshing) {
					host.refreshing = true;
					invalidate();
					return;
				}

				// Already reloading: show the list we have instead of
				// reloading it again.
				if (result.size() < loadSize) {
					// Here the list is delivered from position 0 and cut to loadSize.
					callback.onResult(result, 0, result.size());
				} else {
					callback.onResult(result.subList(0, loadSize), 0,
							loadSize);
				}
			} catch (IllegalStateException ist) {
				// If the callback throws here, the list is replaced by a single
				// ListItem(11) with a total of 1.
				result.clear();
				result.add(new ListItem(11));
				callback.onResult(result, 0, 1);
			}

			// The report is sent only when the short or long list was delivered above, not when
			// m() was called. putInt takes the value first and the key second.
			ErrorReport report = ErrorReporter.create(host.activity, null);
			report.putString("transactionsShown", "Scheduled " +
					"transactions");
			report.putInt(result.size(), "totalItems");
			report.putInt(loadSize, "initialLoadSize");
			report.putInt(firstDayOfMonth, "firstDayOfMonth");
			report.putString("error", "Invalid list length");
			report.putString("type", "Initial load");
			report.record(new Exception("Scheduled transaction " +
					"list"));
			return;
		} else {
			// Everything is OK. Display the list
			try {
				// isLoading is cleared only after a delivery succeeds. If the callback throws, the
				// flag stays set.
				callback.onResult(result, 0, totalItems);
				host.refreshing = false;
			} catch (IllegalArgumentException ilt) {
				// Report the failure
				ErrorReport report = ErrorReporter.create(host.activity, null);
				report.putString("transactionsShown", "Scheduled " +
						"transactions");
				report.putInt(totalItems, "totalItems");
				report.putInt(firstDayOfMonth, "firstDayOfMonth");
				report.putString("error", ilt.getMessage());
				report.putString("type", "Initial load");
				report.record(new Exception("Scheduled transaction " +
						"list"));

				// Show an error item in the list
				result.clear();
				result.add(new ListItem(11));
				callback.onResult(result, 0, 1);
			}
		}
	}

	@Override
	public final void loadRange(final LoadRangeParams params, final LoadRangeCallback<ListItem> callback) {

		// Runs on the single-thread executor, so successive page loads never overlap.
		TaskRunnable2 loadTask = new TaskRunnable2(this, params, callback, 12);
		executor.submit(loadTask);

	}

	/**
	 * Add items to a list to display if the cursor is still valid.
	 *
	 * @param itemLimit the optimal maximum number of items to add to the list.
	 * @param items     the list which the items should be added to
	 * @return true if the transactions were retrieved, false if not.
	 */
	public final boolean fillList(int itemLimit, ArrayList items) {

		// Entries already in items count toward itemLimit. loadedOffset advances once per row
		// actually added, so the next page starts right after it.
		int accountsAdded = items.size();

		// Give up if the cursor has been closed
		if (cursor != null && cursor.isClosed()) {
			return false;
		}

		// Make sure database is available
		repository.openWritableDatabase();

		ArrayList<ListItem> rows;
		// Load SQL results from database
		try {
			rows = queryPage(cursor, loadedOffset, itemLimit);
		} catch (Exception e) {
			// On failure, entries the caller had already put in items are discarded too.
			items.clear();
			return false;
		}

		// Add transactions to list as ListItems
		for (ListItem account : rows) {
			if (accountsAdded < itemLimit) {
				loadedOffset++;
				accountsAdded++;
				items.add(account);
			} else {
				break;
			}
		}

		return true;
	}

	/**
	 * Load a specified number of transactions from the cursor
	 *
	 * @param cursor to load from
	 * @param offset the position of the first item from cursor to load
	 * @param limit  the maximum number of items to load
	 * @return an ArrayList of up to limit number of transactions from cursor
	 */
	public final ArrayList queryPage(Cursor cursor, int offset, int limit) {
		ArrayList<ListItem> transactionList = new ArrayList<>();

		// A closed database gives an empty page, which fillList still treats as success.
		if (!repository.readableDatabase.isOpen()) {
			return transactionList;
		}

		ArrayList<ScheduledTransactionData> schedules = BudgetDatabase
				.read(cursor, offset, limit, false);

		// A limit of zero or less is treated as a cap of 99999 rows.
		int accountsAdded = 0, maxAccounts = limit <= 0 ? 99999 : limit;

		// Convert records to ListItems
		for (ScheduledTransactionData schedule : schedules) {
			if (accountsAdded < maxAccounts) {
				// Overwrites accountName with AppContext.getCurrency for the record's symbol.
				schedule.symbol = AppContext.getCurrency(host.activity,
						schedule.symbol);
				transactionList.add(new ListItem(schedule));
				accountsAdded++;
			} else {
				break;
			}
		}

		return transactionList;
	}

}
