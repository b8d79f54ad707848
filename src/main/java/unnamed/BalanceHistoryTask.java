package unnamed;

import android.content.Context;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.text.TextUtils;

import com.valrotor.easybudget.AppContext;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.utils.Utils;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.Callable;

import org.apache.commons.math3.stat.regression.ModelSpecificationException;

/**
 * {@link Callable} to calculate the balance during the last months/years
 * and try to forecast the balances in the future.
 * Returns 1 on success, 2 when there is not enough data, 3 when the data
 * contains negative values which cannot be processed and 4 otherwise.
 */
public final class BalanceHistoryTask implements Callable<Object> {

	public final Context context;
	
	/** Listener supplied by the caller */
	public final ChartsFragment.ForecastListener callback;
	
	/** The list of the known balance values */
	public final ArrayList<Entry> history;
	
	/** The list of forecasted values for the future */
	public final ArrayList<Entry> forecast;
	
	public BalanceChartBuilder calculator;
	
	/** Used to forecast the future balance: 0 = linear regression, 1 = linear extrapolation,
	 * 2 = exponential extrapolation, 3 = extrapolation over two periods */
	public final int forecastMode;
	
	/** 2 = monthly, 3 = yearly */
	public final int periodType;
	
	/** The number of months or years to forecast */
	public final int forecastCount;
	
	/** The timestamp for the beginning of the balance calculations
	 * We don't calculate the balance for dates lower than this
	 */
	public final long startTime; 
	
	/** A timestamp that stores when the task was created. We don't calculate 
	 * the balance for dates higher than this */
	public final long createdAt;
	
	/** When positive, income transactions higher than this value are excluded */
	public final double minValue;
	/** When positive, expense transactions higher than this value are excluded */
	public final double maxValue;

	public final String accountFilter;
	
	/** The selected currency */
	public String currency;
	
	/**
	 * The history ends at the moment this task is constructed, not when call() runs, because
	 * createdAt is set here.
	 */
	public BalanceHistoryTask(ChartsFragment.ForecastListener listener, androidx.appcompat.app.AppCompatActivity activity,
			int forecastOption, int periods, int forecasting, 
			String filterByAccount, String selectedCurrency, long time,
			double minAmount, double maxAmount) {
		this.callback = listener;
		this.history = new ArrayList<>();
		this.forecast = new ArrayList<>();
		this.context = activity;
		this.currency = selectedCurrency;
		this.accountFilter = filterByAccount;
		this.forecastMode = forecastOption;
		this.periodType = periods;
		this.forecastCount = forecasting;
		this.startTime = time;
		this.createdAt = System.currentTimeMillis();
		this.minValue = minAmount;
		this.maxValue = maxAmount;
	}
	
	/**
	 * Extrapolates the future balance based on the last balances
	 * Its a simple calculation based on the average percentage difference between 
	 * the last known balances.<br><br>
	 * If the mode is Linear (1) each percentage change has the same weight <br> 
	 * With any other mode (exponential), the percentage of the last know values 
	 * have greater weight<br><br>
	 * @param form 
	 * 			Mode 1 = Linear; any other mode = Exponential
	 * @param tipo 
	 * 			2 = monthly, otherwise yearly
	 * @param numberFuture 
	 * 			The number of months or years to forecast (depends on the {@code tipo} parameter)
	 * @param knownBalances 
	 * 			The balances known values as Entry values
	 * @param forecastedBalances 
	 * 			The list in which the forecasted values will be stored
	 * @return 1 on success, 2 with fewer than 4 known balances, 3 when the first balance is negative
	 */
	public static int extrapolateSeries(int form, int tipo, int numberFuture, 
			ArrayList<Entry> knownBalances, ArrayList<Entry> forecastedBalances) {
		
		// The number of known balances
		int knownPeriods = knownBalances.size();
		
		// With fewer than four balances there are fewer than three changes, and nothing is added
		// to forecastedBalances.
		if(knownPeriods < 4) 
			// There should be at least 3 percentage change values
			return 2;
		
		// After call() reverses the history this is the oldest balance. Only it is checked for
		// sign; later negatives still pass.
		float lastValue = knownBalances.get(0).getY();
		
		// Bail out if the first balance is negative (we won't touch that)
		if(lastValue < 0.0f)
			return 3;
		
		// Calculate percentage change (progress)
		ArrayList<Float> percValues = new ArrayList<>();
		for (int i = 1; i < knownPeriods; i++) {
			// Previous value
			float vA = lastValue; 	
			// A zero previous balance counts as no change instead of dividing by zero.
			if(vA != 0.0f)
				percValues.add((knownBalances.get(i).getY() - vA) / vA);	// New value - old
			else
				percValues.add(0.0f);
			
			lastValue = knownBalances.get(i).getY();
		}
		
		final int percValuesSize = percValues.size();
		
		float average = 0.0f;
		if (form == 1) {
			// We use the linear mode
			for (int i = 0; i < percValuesSize ; i++) {
				average += percValues.get(i);
			}
		} else {
			// We use the exponential mode
			Collections.reverse(percValues);
			// First value has more weight
			for (int i = 0; i < percValuesSize; i++) {
				// After the reverse the newest change gets weight 1, then 0.8, 0.667, 0.571 and so
				// on. The sum is still divided by the count, not the weight total: three changes
				// of 0.1 give (0.1 + 0.08 + 0.0667) / 3 ≈ 0.082.
				average += percValues.get(i) * 
						(1.0 / (1.0 + (i / 4.0))); // Apply weight
			}
		}
		
		// Average percentage variation (positive or negative)
		average = (average / percValuesSize);
		
		// The last entry is the newest, so the forecast starts from it.
		long lastTime = (long) knownBalances.get(knownPeriods - 1).getX(); 
		
		float multiplier = knownBalances.get(knownPeriods - 1).getY();
		
		// The entry for today
		Entry balanceToday = new Entry(lastTime, multiplier);
		
		// The first forecast point repeats the newest known balance so the two lines meet.
		forecastedBalances.add(balanceToday);
		
		Calendar future = Calendar.getInstance();
		future.setTimeInMillis(lastTime);
		
		final double factorA = average;	
		
		int i = 0;
		while (i < numberFuture) {
			// Adds the length of the current month in days. From January 31 in a non-leap year
			// this lands on March 3, so later steps need not fall on month ends.
			if(tipo == 2) {
				// Set the date starting from today and adding the last day of each month
				future.add(Calendar.DAY_OF_MONTH, future.getActualMaximum(Calendar.DAY_OF_MONTH));
			} else {
				// Increasing years
				future.add(Calendar.YEAR, 1);
			}
			
			long time = future.getTimeInMillis();
			
			// We calculate the future balance adding the percentage change to the last known balance
			multiplier = (float) (Math.abs(multiplier) * factorA + multiplier);
			// Add the entry
			forecastedBalances.add(new Entry(time - 3600000L, multiplier));
			i++;
		}
		
		// Success
		return 1;
	}
	
	
	@Override
	public final Object call() {
		Context context = this.context;
		Utils.init(context);
		
		// With no filter or several accounts the currency comes from AppUtils2.appInstallId. A
		// single account uses its own stored currency.
		if(TextUtils.isEmpty(accountFilter) || accountFilter.contains(":-:")) {
			this.currency = AppUtils2.appInstallId;
		} else {
			BudgetDatabase database = BundleUtils.openDatabase(context);
			this.currency = database.getCurrency(accountFilter);
			database.close();
		}
		
		this.calculator = new BalanceChartBuilder(context, periodType, 
				startTime, createdAt, accountFilter, currency, ChartsFragment.selectedChartOption);
		
		// Get the current balance for todays date
		SharedPreferences preferences = AppContext.appPrefs.getSharedPreferences(context);
		// This connection stays open through the period loop and is closed after it.
		BudgetDatabase database = BundleUtils.openDatabase(context);
		
		boolean multipleCurrencies = false;
		String filterByAccounts = accountFilter;
		
		if(TextUtils.isEmpty(filterByAccounts)) {
			multipleCurrencies = preferences.getBoolean("accounts_with_different_currency", false);
		} 
		else if(filterByAccounts.contains(":-:")) {
			
			// Only listed accounts whose type is 0 stay in the filter.
			ArrayList<String> accountOnly = new ArrayList<>();
			// Included multiple accounts
			String[] accounts = filterByAccounts.split(":-:");
			for (String name : accounts) {
				if(database.findAccountTypeByName(name) == 0) {
					accountOnly.add(name);
				}
			}
			
			// If no listed account has type 0, the joined filter is empty and every later check
			// treats it as no filter.
			filterByAccounts = TextUtils.join(":-:", accountOnly);
			
			multipleCurrencies = preferences.getBoolean("accounts_with_different_currency", false);
		}
		
		double totalBalance = 0.0;
		
		// With either amount limit set, the starting value is the initial funds rather than the
		// current balance.
		if(minValue > 0 || maxValue > 0) {
			
			BudgetDatabase b = BundleUtils.openDatabase(context);
			double currentBalance = 0.0;
			
			if(!TextUtils.isEmpty(filterByAccounts)) {
				// Compute the starting balance as the initial funds 
				// of the selected account
				for (String name : filterByAccounts.split(":-:")) {
					AccountData account = b.getAccountByName(name);
					if(account != null) {
						if(multipleCurrencies) {
							currentBalance += account.initialFunds / account.getExchangeRate();
						} else {
							currentBalance += account.initialFunds;
						}
					}
				}
			} 
			else {
				// Find starting balance for general case (No filters)
				// No filters, all from all accounts
				final Cursor c = b.queryAccounts(true, false);

				// An empty cursor leaves the starting balance at zero.
				if(c.moveToFirst()) {
					int useAccountsIndex = c.getColumnIndexOrThrow("use_account");
					int initialFundsIndex = c.getColumnIndexOrThrow("initial_funds");
					int exchangeRateIndex = c.getColumnIndexOrThrow("exchange_rate");
					do {
						// Only accounts with use_account above zero count.
						if(c.getInt(useAccountsIndex) > 0) {
							double rate = c.getDouble(exchangeRateIndex);
							// A rate of zero, below zero or exactly 1 adds the funds unconverted.
							// Otherwise they are divided by the rate, so 100 at rate 2 adds 50.
							if(rate <= 0.0 || rate == 1.0)
								currentBalance += c.getDouble(initialFundsIndex);
							else
								currentBalance += c.getDouble(initialFundsIndex) / rate;
						}
					} while (c.moveToNext());
				}

				c.close();
			}
			
			b.close();
			
			totalBalance = currentBalance;
		} 
		else {
			if(TextUtils.isEmpty(filterByAccounts)) {
				// No filters, all from all accounts
				totalBalance = BudgetAppUtils.getTotalInBaseCurrency(context, null);
			}
			else if(filterByAccounts.contains(":-:")) {
				// Included multiple accounts
				String[] accounts = filterByAccounts.split(":-:");
				double currentBalance = 0.0;
				for (String name : accounts) {
					AccountData account = database.getAccountByName(name);
					if(account != null) {
						double initial = account.value;
						if(multipleCurrencies) {
							// When several currencies are enabled, each account balance is divided
							// by its exchange rate.
							currentBalance += initial / account.getExchangeRate();
						} else {
							currentBalance += initial;
						}
					}
				}
				totalBalance = currentBalance;
			}
			else {
				// Type 0 accounts use the base-currency total; other types use
				// the sum of their transactions.
				final boolean cash = database.findAccountTypeByName(filterByAccounts) == 0;
				if(cash) {
					totalBalance = BudgetAppUtils.getTotalInBaseCurrency(context, filterByAccounts);
				} else {
					totalBalance = database.sumTotal(filterByAccounts, true, 0L, createdAt, null, true, false);
				}
			}
		} // End if
		
		// Last instant of this date
		Calendar now = Calendar.getInstance();
		final long today = createdAt;
		now.setTimeInMillis(today);
		// The history starts at 23:59:59.999 on the day the task was created.
		now.set(Calendar.HOUR_OF_DAY, 23);
		now.set(Calendar.MINUTE, 59);
		long time = TextFormatter.setAndGetMillis(now, Calendar.SECOND, 
				59, Calendar.MILLISECOND, 999);
			
		// Add the balance today
		Entry current = new Entry(time - 3600000L, (float) totalBalance);
		history.add(current);
		
		ArrayList<String> cardAccounts = new ArrayList<>();
		final List<String> normalAccounts;
		final boolean filterTransactionsByCreditCards;

		// Without a filter, transactions of credit card accounts are skipped. With a filter, only
		// transactions of the listed accounts count.
		if(TextUtils.isEmpty(filterByAccounts)) {
			// Get the creditCard accounts
			final ArrayList<CreditCard> cards = database.getCreditCards(true);
			for (CreditCard card1 : cards) {
				cardAccounts.add(card1.name);
			}
			normalAccounts = null;
			filterTransactionsByCreditCards = true;
		}
		else {
			filterTransactionsByCreditCards = false;
			// Multiple accounts
			normalAccounts = Arrays.asList(filterByAccounts.split(":-:"));
		}
		
		// Query the transactions by month
		final double minAmount = minValue;
		final double maxAmount = maxValue;
		
		switch (periodType) {
		case 2:
			// The last date is the current moment (Next transactions are not included)
			while (time >= startTime) {
				
				// By month
				// Get the monthly transactions and balance
				now.add(Calendar.DAY_OF_MONTH, -now.getActualMaximum(Calendar.DAY_OF_MONTH)); // Go back one month
				now.add(Calendar.MILLISECOND, 1);
				
				Cursor cursor;
				if(normalAccounts == null) {
					// No filters
					cursor = database.queryUsedTransactions(now.getTimeInMillis(), time);
				} else {
					// Filter by accounts
					cursor = database.queryTransactions(2, filterByAccounts,
							true, now.getTimeInMillis(), time, null, true);
				}
				
				if(cursor.moveToFirst()) {
					final int categoryIndex = cursor.getColumnIndexOrThrow("i_e");
					final int accountIndex = cursor.getColumnIndexOrThrow("account");
					final int amountIndex = cursor.getColumnIndexOrThrow("value");
					
					// Calculate the total income and expenses for the specified period
					do {
						// Income (0) or expense
						int category = cursor.getInt(categoryIndex);
						double amountValue = cursor.getDouble(amountIndex);
						// Zero in i_e is income; any other value is an expense. A continue inside
						// this do-while still runs moveToNext(), so skipping a row does not end
						// the loop.
						if(category == 0) {
							// Income
							if(minAmount > 0 && amountValue > minAmount)
								continue;
						} else {
							// Expenses
							if(maxAmount > 0 && amountValue > maxAmount)
								continue;
						}
						
						// Account of the transaction
						String account = cursor.getString(accountIndex);
						
						if(filterTransactionsByCreditCards) {
							// Exclude transactions from credit cards
							if(cardAccounts.contains(account)) 
								continue;
						} else {
							// Restricted to these accounts
							if(!normalAccounts.contains(account))
								continue;
						} 
						
						// With several currencies, each amount is multiplied by the rate returned
						// for its account.
						if(multipleCurrencies) {
							// Different currencies
							double rate = AppContext.getExchangeRate(context, account);
							if(category == 0) {
								totalBalance += amountValue * rate;
							} else {
								// Expenses
								totalBalance -= amountValue * rate;
							} 
						} else {
							// Same currency for all transactions
							if(category == 0) {
								// Income
								totalBalance += amountValue;
							} else {
								totalBalance -= amountValue;
							}
						}
					} while (cursor.moveToNext());
				}
				
				cursor.close();
				
				// Taking the millisecond back gives the end of the previous period, which is also
				// the end of the next query.
				now.add(Calendar.MILLISECOND, -1);
				// Move to the end of the previous month
				time = now.getTimeInMillis();
				// Entries are appended newest first; call() reverses them before forecasting.
				history.add(new Entry(time - 3600000L, (float) totalBalance));
			}

			break;
		case 3:
			// Get the yearly transactions and balance
			while (time >= startTime) {
				// By year
				now.add(Calendar.YEAR, -1);
				// The added millisecond makes the query start right after the previous year's end.
				now.add(Calendar.MILLISECOND, 1);
				
				Cursor cursor;
				if(normalAccounts == null) {
					// No filters
					cursor = database.queryUsedTransactions(now.getTimeInMillis(), time);
				} else {
					// Filter by accounts
					cursor = database.queryTransactions(2, filterByAccounts,
							true, now.getTimeInMillis(), time, null, true);
				}
				
				if(cursor.moveToFirst()) {
					final int categoryIndex = cursor.getColumnIndexOrThrow("i_e");
					final int accountIndex = cursor.getColumnIndexOrThrow("account");
					final int amountIndex = cursor.getColumnIndexOrThrow("value");
					
					// Calculate the total income and expenses for the specified period
					do {
						// Income (0) or expense
						int category = cursor.getInt(categoryIndex);
						double amountValue = cursor.getDouble(amountIndex);
						if(category == 0) {
							// Income
							if(minAmount > 0 && amountValue > minAmount)
								continue;
						} else {
							// Expenses
							if(maxAmount > 0 && amountValue > maxAmount)
								continue;
						}
						
						// Account of the transaction
						String account = cursor.getString(accountIndex);
						
						if(filterTransactionsByCreditCards) {
							// Exclude transactions from credit card accounts
							if(cardAccounts.contains(account)) 
								continue; 
						} else {
							// Restricted to these accounts
							if(!normalAccounts.contains(account))
								continue;
						} 
						
						if(multipleCurrencies) {
							// Different currencies
							double rate = AppContext.getExchangeRate(context, account);
							if(category == 0) {
								totalBalance += amountValue * rate;
							} else {
								// Expenses
								totalBalance -= amountValue * rate;
							}
						} else {
							// Same currency for all transactions
							if(category == 0) {
								// Income
								totalBalance += amountValue;
							} else {
								// Expenses
								totalBalance -= amountValue;
							}
						}
					} while (cursor.moveToNext());
				}
				
				cursor.close();
				
				// Move to the end of the previous year
				now.add(Calendar.MILLISECOND, -1);
				time = now.getTimeInMillis();
				// Keep the history of the balance for this date
				history.add(new Entry(time - 3600000L, (float) totalBalance));
			}
			break;

		default:
			// An unknown periodType returns 4 with only today's balance in the history.
			return 4;
		}
		
		database.close();
		
		// Sort by ascending timestamps
		Collections.reverse(history);
		
		// Make the prediction
		
		int forecastResult = 4;

		// Any forecastMode outside 0 to 3 leaves the result at 4 and the forecast empty.
		switch (forecastMode) {
			case 0: {
				// Linear regression over the known balances
				if(history.size() < 2) {
					forecastResult = 2;
				} else {
					int historySize = history.size();
					// Least-squares line through the known balances.
					org.apache.commons.math3.stat.regression.SimpleRegression regression = new org.apache.commons.math3.stat.regression.SimpleRegression();
					
					double[][] data = new double[historySize][2];
					for (int i = 0; i < historySize; i++) {
						Entry point = history.get(i);
						data[i][0] = point.getX();
						data[i][1] = point.getY();
					}
					
					regression.addData(data);
					
					int lastIndex = historySize - 1;
					long lastTime = (long) history.get(lastIndex).getX();
					float lastBalance = history.get(lastIndex).getY();
					forecast.add(new Entry(lastTime, lastBalance));
					
					Calendar future = Calendar.getInstance();
					future.setTimeInMillis(lastTime);
					
					// Shift the regression line so that it starts from the last known balance
					float offset = (float) regression.predict(lastTime) - lastBalance;
					for (int i = 0; i < forecastCount; i++) {
						if(periodType == 2) {
							future.add(Calendar.DAY_OF_MONTH, future.getActualMaximum(Calendar.DAY_OF_MONTH));
						} else {
							future.add(Calendar.YEAR, 1);
						}
						long futureTime = future.getTimeInMillis();
						float predicted = (float) regression.predict(futureTime);
						forecast.add(new Entry(futureTime - 3600000L, predicted - offset));
					}
					forecastResult = 1;
				}
				break;
			}

			case 1:
				forecastResult =
						extrapolateSeries(1, periodType, forecastCount, history, forecast);
				break;

			case 2:
				forecastResult =
						extrapolateSeries(2, periodType, forecastCount, history, forecast);
				break;
				
			case 3: {
				// Extrapolation based on the changes between balances two periods apart
				int historySize = history.size();
				// At least five balances are needed to get three two-period changes. The oldest
				// balance must not be negative and the newest must be positive.
				if(history.size() < 5) {
					forecastResult = 2;
				} else if(history.get(0).getY() < 0.0f) {
					forecastResult = 3;
				} else if(history.get(historySize - 1).getY() <= 0.0f) {
					forecastResult = 3;
				} else {
					int lastIndex = historySize - 1;
					ArrayList<Float> changes = new ArrayList<>();
					// Each change compares a balance with the one two periods earlier; a zero base
					// counts as no change.
					for (int i = 2; i < historySize; i++) {
						float previous = history.get(i - 2).getY();
						if(previous != 0.0f) {
							changes.add((history.get(i).getY() - previous) / previous);
						} else {
							changes.add(0.0f);
						}
					}
					int changesSize = changes.size();
					
					long lastTime = (long) history.get(lastIndex).getX();
					float balance = history.get(lastIndex).getY();
					forecast.add(new Entry(lastTime, balance));
					
					Calendar future = Calendar.getInstance();
					future.setTimeInMillis(lastTime);
					
					// Advances by months or years, reusing the known changes cyclically
					for (int i = 0; i < forecastCount; i++) {
						if(periodType == 2) {
							future.add(Calendar.DAY_OF_MONTH, future.getActualMaximum(Calendar.DAY_OF_MONTH));
						} else {
							future.add(Calendar.YEAR, 1);
						}
						long futureTime = future.getTimeInMillis();
						float abs = Math.abs(balance);
						// Changes are reused starting from the oldest: with three changes, five
						// steps use indices 0, 1, 2, 0, 1. Scaling by the absolute balance makes a
						// positive change move a negative balance upward.
						balance += changes.get(i % changesSize) * abs;
						forecast.add(new Entry(futureTime - 3600000L, balance));
					}
					forecastResult = 1;
				}
				break;
			}

			default:
				break;
		}
		
		return forecastResult;
	}
	
}
