package com.valrotor.easybudget.localeDataModels;

import android.content.Context;
import android.database.Cursor;

import com.valrotor.easybudget.Database;

import java.util.Calendar;

/**
 * Class to store and get all the relevant data about credit cards from the locale storage.
 * Methods interact with the database to check all the relevant data depending on the credit card name.
 */
public class CreditCardData {

	/**
	 * Plain value holder for one card. Only the two `currentPeriod` fields are derived; the
	 * database helpers read straight from `cardName` and `startingDay`.
	 */
	private int id;
	private int startingDay;
	private int paymentDay;
	private double limit;
	private double interestRate;
	private String cardName;
    private String isoCurrency;
	private String associatedAccount;
	private String notes;
	private long creationDate;
	private long lastPaymentDate;
	private Context ctx;
	//Caching values
	long currentPeriodStart = 0;
	/**
	 * Cache filled by `getCurrentPeriod`. A start of 0 means "not computed yet". Once set, the
	 * pair is kept for the life of this object and is never recomputed.
	 */
	long currentPeriodEnd = 0;

	/**
	 * CreditCardData constructor with short number of parameters for storing only el. like limit, etc.
	 * @param ctx {@link Context}
	 * @param id id of the credit card.
     * @param cardName name of the credit card.
     * @param limit value of the limit.
     * @param startingDay day when the period starts for the card.
     * @param isoCurrency ISO 4217 currency for the card.
	 */
	public CreditCardData(Context ctx, int id, String cardName, double limit, int startingDay, String isoCurrency) {
		this.ctx = ctx;
		this.id = id;
		this.cardName = cardName;
		this.limit = limit;
		this.startingDay = startingDay;
		this.isoCurrency = isoCurrency;
	}

	/**
	 * CreditCardData constructor with all the parameters.
	 * @param ctx {@link Context}
	 * @param id id of the credit card.
     * @param cardName name of the credit card.
	 * @param associatedAccount associated account for the card.
     * @param limit value of the limit.
     * @param interestRate value of the interest rate.
     * @param creationDate date of the creation of the card (in milliseconds).
     * @param startingDay day when the period starts for the card.
	 * @param paymentDay day when the bill is generated for the card.
     * @param lastPaymentDate last time the bill of the card has been paid (in milliseconds).
	 * @param isoCurrency ISO 4217 currency for the card.
     * @param notes notes for the card.
	 */
	public CreditCardData(Context ctx, int id, String cardName, String associatedAccount, double limit, double interestRate,
						  long creationDate, int startingDay, int paymentDay, long lastPaymentDate, String isoCurrency, String notes) {
		this.ctx = ctx;
		this.id = id;
		this.cardName = cardName;
		this.associatedAccount = associatedAccount;
		this.interestRate = interestRate;
		this.creationDate = creationDate;
		this.limit = limit;
		this.startingDay = startingDay;
		this.paymentDay = paymentDay;
		this.lastPaymentDate = lastPaymentDate;
		this.isoCurrency = isoCurrency;
        this.notes = notes;
	}

	/**
	 * Get the id of the card.
     */
	public int getId() {
		return id;
	}

    /**
     * Get the starting day of the period for the card.
     */
	public int getStartingDay() {
		return startingDay;
	}

    /**
     * Get the limit of the card.
     */
	public double getLimit() {
		return limit;
	}

    /**
     * Set the limit value for the card.
     */
	public void setLimit(double limit) {
		this.limit = limit;
	}

    /**
     * Get the interest rate of the card.
     */
	public double getInterestRate() {
		return interestRate;
	}

    /**
     * Get the name of the card.
     */
	public String getName() {
		return cardName;
	}

    /**
     * Get the ISO 4217 currency for the card.
     */
	public String getIsoCurrency() {
		return isoCurrency;
	}

    /**
     * Get the name of the associated account for the card.
     */
	public String getAssociatedAccount() {
		return associatedAccount;
	}

    /**
     * Get the creation date of the card (in milliseconds).
     */
	public long getCreationDate() {
		return creationDate;
	}

    /**
     * Get the day of payment for the card.
     */
	public int getPaymentDay() {
		return paymentDay;
	}

    /**
     * Get the date of the last bill paid (in milliseconds).
     */
	public long getLastPaymentDate() {
		return lastPaymentDate;
	}

    /**
     * Get the notes of the card.
     */
    public String getNotes() {
        return notes;
    }

    /**
     * Get the initial and end date of the current period.
     * @return a long array containing the start and end of the current period (in milliseconds).
     */
	public long[] getCurrentPeriod() {
		long[] currentPeriod;
		// Later calls return the cached bounds, so `getAmountDueCurrentPeriod` keeps using the
		// first period computed on this instance.
		if(currentPeriodStart != 0) {
			currentPeriod = new long[]{currentPeriodStart,currentPeriodEnd};
		} else {
			currentPeriod = getPastPeriod(0);
			currentPeriodStart = currentPeriod[0];
			currentPeriodEnd = currentPeriod[1];
		}
		return currentPeriod;
	}

    /**
     * Get the initial and end date of a past period in the past.
     * @param pastPeriod a integer (greater or equals than 0) indicating how much in the past return the period (e.g: 0 -> current period, 1 -> previous period, and so on).
     * @return a long array containing the start and end of the selected period period (in milliseconds).
     */
	public long[] getPastPeriod(int pastPeriod) {
		return getPastPeriod(startingDay, pastPeriod);
	}

    /**
     * Get the initial and end date of a past period in the past (static version).
     * @param startingDay the day when the period starts.
     * @param pastPeriod a integer (greater or equals than 0) indicating how much in the past return the period (e.g: 0 -> current period, 1 -> previous period, and so on).
     * @return a long array containing the start and end of the selected period period (in milliseconds).
     */
	public static long[] getPastPeriod(int startingDay, int pastPeriod) {
		// The sign is dropped, so -2 and 2 both select the period two steps back.
		pastPeriod = Math.abs(pastPeriod);
		Calendar startingPeriod = Calendar.getInstance();
		int todayDay = startingPeriod.get(Calendar.DAY_OF_MONTH);
		startingPeriod.set(Calendar.DAY_OF_MONTH, 1);
		// If the starting day has not been reached yet this month, the current period began last
		// month. Example: starting day 15, today 10 May, so the period starts 15 April.
		if(Math.min(startingDay, startingPeriod.getActualMaximum(Calendar.DAY_OF_MONTH)) > todayDay)
			startingPeriod.add(Calendar.MONTH, -1);
		if(pastPeriod > 0)
			startingPeriod.add(Calendar.MONTH, -pastPeriod);
		startingPeriod.set(Calendar.DAY_OF_MONTH, Math.min(startingDay, startingPeriod.getActualMaximum(Calendar.DAY_OF_MONTH)));
		// The start is moved to midnight of the starting day.
		startingPeriod.set(Calendar.HOUR_OF_DAY, 0);
		startingPeriod.set(Calendar.MINUTE, 0);
		startingPeriod.set(Calendar.SECOND, 0);
		startingPeriod.set(Calendar.MILLISECOND, 0);
		long initialDateCurrentPeriod = startingPeriod.getTimeInMillis();
		// The end is one second before the same day a month later. Example: 15 Apr 00:00:00 gives
		// 14 May 23:59:59.
		startingPeriod.add(Calendar.MONTH, 1);
		startingPeriod.set(Calendar.DAY_OF_MONTH, Math.min(startingDay, startingPeriod.getActualMaximum(Calendar.DAY_OF_MONTH)));
		startingPeriod.add(Calendar.SECOND, -1);
		long endDateCurrentPeriod = startingPeriod.getTimeInMillis();
		return new long[]{initialDateCurrentPeriod,endDateCurrentPeriod};
	}

    /**
     * Get the total value of the card transactions, excluding payments, in the current period.
     * @return a {@link double} representing the sum of all the transactions without payments.
     */
	public double getTotalValueNoPaymentsCurrentPeriod() {
		return getTotalValueNoPaymentsPastPeriod(0);
	}

    /**
     * Get the total value of the card transactions, excluding payments, in a specific past period.
     * @param pastPeriod a integer (greater or equals than 0) indicating how much in the past return the period (e.g: 0 -> current period, 1 -> previous period, and so on).
     * @return a {@link double} representing the sum of all the transactions without payments.
     */
	public double getTotalValueNoPaymentsPastPeriod(int pastPeriod) {
		pastPeriod = Math.abs(pastPeriod);
		// Each call opens its own connection and closes it before returning.
		Database db = new Database(ctx);
		db.open();
		long[] startingPeriod = getPastPeriod(startingDay, pastPeriod);
		double amountDue = db.fetchCreditCardValueNoPayments(cardName,startingPeriod[0], startingPeriod[1]);
		// Since -0.0 == 0 is true, this turns a negative zero into 0.0.
		if(amountDue == 0)
			amountDue = 0;
		db.close();
		return amountDue;
	}

    /**
     * Get the total value of the card transactions, excluding payments, in a specific past period (static version).
     * @param ctx {@link Context}.
     * @param cardName name of the credit card.
     * @param pastPeriod a integer (greater or equals than 0) indicating how much in the past return the period (e.g: 0 -> current period, 1 -> previous period, and so on).
     * @return a {@link double} representing the sum of all the transactions without payments, or 0 if the card is not found.
     */
	public static double getTotalValueNoPaymentsPastPeriod(Context ctx, String cardName, int pastPeriod) {
		pastPeriod = Math.abs(pastPeriod);
		Database db = new Database(ctx);
		db.open();
		double amountDue;
		// The starting day comes from the stored row for this name, not from an instance.
		Cursor c = db.fetchCreditCardByName(cardName);
		// An unknown card name gives 0. The cursor and the database are closed on both branches.
		if(c.moveToFirst()) {
			int startingDay = c.getInt(c.getColumnIndex("starting_day"));
			c.close();
			long[] startingPeriod = getPastPeriod(startingDay, pastPeriod);
			amountDue = db.fetchCreditCardValueNoPayments(cardName,startingPeriod[0], startingPeriod[1]);
			if(amountDue == 0)
				amountDue = 0;
			db.close();
		} else {
			c.close();
			db.close();
			amountDue = 0;
		}
		return amountDue;
	}

    /**
     * Get the amount due for the current period.
     * @return a {@link double} representing the total amount due for the current period (e.g.: amount due 15/04/16-15/05/16 on card starting day 15).
     */
	public double getAmountDueCurrentPeriod() {
		Database db = new Database(ctx);
		db.open();
		// Uses the cached period, unlike the other helpers, which recompute it.
		long[] currentPeriod = getCurrentPeriod();
		double totalAmountDue = db.fetchTransactionsValueFiltered(2,cardName,currentPeriod[0],currentPeriod[1],null,null,null,false);
		db.close();
		return totalAmountDue;
	}

    /**
     * Get the amount due for all the previous periods (without figure out payments).
     * @return a {@link double} representing the total amount due before the current period (e.g.: on a card with starting date 15 the amount due before 15/04/16).
     */
	public double getAmountDuePastPeriods() {
		Database db = new Database(ctx);
		db.open();
		// Runs from time 0 to the end of the previous period, so it sums everything before the
		// current period.
		long[] pastPeriod = getPastPeriod(1);
		double amountDueLastPeriod = db.fetchTransactionsValueFiltered(2,cardName,0,pastPeriod[1],null,null,null,false);
		db.close();
		return amountDueLastPeriod;
	}

    /**
     * Get the amount due up to the end of the indicated period, plus the manual bill payments made after it.
     * @param pastPeriod a integer (greater or equals than 0) indicating how much in the past return the period (e.g: 0 -> current period, 1 -> previous period, and so on).
     * @return a {@link double} representing the total amount due up to the end of the indicated period, including later manual payments.
     */
	public double getAmountDueBeforePeriodWithManualPayments(int pastPeriod) {
		Database db = new Database(ctx);
		db.open();
		long[] currentPeriod = getPastPeriod(pastPeriod);
		double totalAmountDueBeforeNow = db.fetchTransactionsValueFiltered(2,cardName,0,currentPeriod[1],null,null,null,false);
		// Adds manual bill payments dated after the period end, up to one year past now.
		// 31536000000 ms = 365 × 86,400,000 ms, so future-dated payments within a year are
		// included.
		double manualPaymentsValue = db.fetchTransactionsValueFiltered(2,cardName,currentPeriod[1],System.currentTimeMillis() + 31536000000L,"CCARD_Manual_Bill",null,null,false);
		totalAmountDueBeforeNow += manualPaymentsValue;
		db.close();
		return totalAmountDueBeforeNow;
	}

    /**
     * Get the number of automatic payment to perform (based on current date, payment day and last payment performed).
     * @return an {@link int} with the number of automatic payment to perform before next manual bill.
     */
	public int getNumberOfAutomaticPaymentToPerform() {
		//DEVELOPER_NOTE: LIMITED TO 5 AUTO-PAYMENTS PER EVERY EXECUTION
		int numberAutoPayments = 0;
		// Counts the payment dates strictly before the most recent one that fall after
		// `lastPaymentDate`. The most recent one is left for the manual bill.
		Calendar c = Calendar.getInstance();
		int actualDay = c.get(Calendar.DAY_OF_MONTH);
		// Only the day changes; the time of day stays at the current clock time.
		c.set(Calendar.DAY_OF_MONTH,paymentDay);
		// Steps back to the latest payment day on or before today.
		if(paymentDay > actualDay)
			c.add(Calendar.MONTH,-1);
		// Example: payment day 5, today 20 May, last payment 10 March. 5 April is after it (count
		// 1), 5 March is not, so the result is 1. With no payment ever made (0), the result is the
		// cap, 5.
		do {
			c.add(Calendar.MONTH,-1);
			if(lastPaymentDate >= c.getTimeInMillis())
				break;
			numberAutoPayments++;
		} while (numberAutoPayments < 5);
		return numberAutoPayments;
	}
}
