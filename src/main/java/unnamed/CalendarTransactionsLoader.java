/*
 * Collects the transactions for one calendar range and passes the finished rows to the UI thread.
 * run opens a BudgetDatabase and merges three sources for fromMillis to toMillis: a direct query,
 * collectTransactionsInRange, and the records inside the second element of calculateFilteredTotal.
 * It closes the database before any view work. An empty result becomes one padded TextView handed
 * to EmptyViewRunnable. Otherwise each record gets its account's currency, and the list, the item
 * layout and the display prefs go to LinearLayoutRunnable. Both paths go through runOnUiThread.
 */
package unnamed;

import android.content.SharedPreferences;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.valrotor.easybudget.AppContext;
import com.valrotor.easybudget.R;

import java.util.ArrayList;

public final class CalendarTransactionsLoader implements Runnable {
	public final CalendarFragment fragment;
	public final long fromMillis;
	public final long toMillis;
	/**
	 * run does not query with this flag; it only passes it on to LinearLayoutRunnable.
	 */
	public final boolean withTransfers;

	public CalendarTransactionsLoader(CalendarFragment ref, long from, long to, boolean withTransfers) {
		fragment = ref;
		fromMillis = from;
		toMillis = to;
		this.withTransfers = withTransfers;
	}

	@Override
	public final void run() {
		int pageThemeColor = CalendarFragment.pageThemeColor;
		BudgetDatabase db = new BudgetDatabase(fragment.activity);
		db.openWritableDatabase();
		boolean hasFilter = !TextUtils.isEmpty(null);
		long from = fromMillis;
		long to = toMillis;
		ArrayList transactions = BudgetDatabase.readTransactionList(db.queryTransactions(2, null, hasFilter, from, to, null, true));
		transactions.addAll(BudgetAppUtils.collectTransactionsInRange(2, from, to, db, null, null, false, false, true));
		// Only the second element of the returned pair is used, and each RecordWrapper in it is
		// unwrapped into the same list as the queried transactions.
		ArrayList wrappers = (ArrayList) SyncHelpers.calculateFilteredTotal(2, from, to, db,
				null, null, true, true, false).second;
		int wrapperCount = wrappers.size();
		int index = 0;
		while (index < wrapperCount) {
			Object item = wrappers.get(index);
			index++;
			transactions.add(((RecordWrapper) item).getRecord());
		}

		// The database is closed here because everything below works only on the in-memory list.
		db.close();
		LinearLayout listLayout = (LinearLayout) fragment.rootView.findViewById(R.id.linearlayout_calendar_transactions_list);
		if (transactions.isEmpty()) {
			TextView emptyView = (TextView) LayoutInflater.from(fragment.activity).inflate(R.layout.item_textview, listLayout, false);
			// -1 and -2 are MATCH_PARENT width and WRAP_CONTENT height, and the vertical padding
			// is twice the horizontal padding.
			emptyView.setLayoutParams(new LinearLayout.LayoutParams(-1, -2, 1.0F));
			int padding = AppUtils.adsConsentCountM;
			emptyView.setPadding(padding, padding * 2, padding, padding * 2);
			emptyView.setTextColor(ThemeHelper.getPrimaryTextColor(fragment.activity));
			emptyView.setText(fragment.activity.getString(R.string.transactions_not_found));
			fragment.activity.runOnUiThread(new EmptyViewRunnable(listLayout, emptyView, 0));
		} else {
			SharedPreferences prefs = AppContext.appPrefs.getSharedPreferences(fragment.activity);
			int itemView = prefs.getInt("pref_transaction_item_view", 0);
			boolean showHour = AppContext.isTablet(fragment.activity) && prefs.getBoolean("pref_use_transaction_hour", false);
			int count = transactions.size();

			for (int i = 0; i < count; ++i) {
				TransactionData record = (TransactionData) transactions.get(i);
				record.currency = AppContext.getCurrency(fragment.activity, record.account);
			}

			AppUserContext userContext = AppContext.getTrialPrefs(fragment.activity);
			int defaultStatus = prefs.getInt("pref_tr_def_status", 0);
			int layoutId;
			// Item view 2 selects item_transaction_3, 3 or 4 selects item_transaction_2, and any
			// other value, including the default 0, selects item_transaction_1.
			if (itemView == 2) {
				layoutId = R.layout.item_transaction_3;
			} else if (itemView != 3 && itemView != 4) {
				layoutId = R.layout.item_transaction_1;
			} else {
				layoutId = R.layout.item_transaction_2;
			}

			fragment.activity.runOnUiThread(new LinearLayoutRunnable(fragment, withTransfers, listLayout, transactions, layoutId, itemView, showHour, userContext, defaultStatus));
		}
	}
}
