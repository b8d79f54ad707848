package com.valrotor.easybudget.localeDataModels;

import android.content.Context;
import android.database.Cursor;

import com.valrotor.easybudget.dataManipulations.ScheduledTransactionsUpdate;
import com.valrotor.easybudget.usersAndSynchronization.DbFirebaseMethods;

import java.util.Calendar;

/**
 * Class to store and get all the relevant data about {@link ScheduledTransactionData} from the locale storage.
 */
public class ScheduledTransactionData extends TransactionData {

	/**
	 * `period` uses the codes 0 day, 1 week, 2 month, 3 year. `repeatEvery` is the number of those
	 * units between occurrences.
	 */
	private int repeatEvery;
	private int period;
	private int numberOfRepetition;
	private long reminderDiffTime;

    /**
     * Get the number of the period to repeat.
     */
	public int getRepeatEvery() {
		return repeatEvery;
	}

    /**
     * Set the number of the period to repeat.
     */
	public void setRepeatEvery(int repeatEvery) {
		this.repeatEvery = repeatEvery;
	}

    /**
     * Get the period of repetition for the {@link ScheduledTransactionData}.
     * Types:
     * 0 - Day
     * 1 - Week
     * 2 - Month
     * 3 - Year
     */
	public int getPeriod() {
		return period;
	}

    /**
     * Set the period of repetition for the {@link ScheduledTransactionData}.
     * Types:
     * 0 - Day
     * 1 - Week
     * 2 - Month
     * 3 - Year
     */
	public void setPeriod(int period) {
		this.period = period;
	}

    /**
     * Get the number of repetition for the {@link ScheduledTransactionData}.
     */
	public int getNumberOfRepetition() {
		return numberOfRepetition;
	}

    /**
     * Set the number of repetition for the {@link ScheduledTransactionData}.
     */
	public void setNumberOfRepetition(int numberOfRepetition) {
		this.numberOfRepetition = numberOfRepetition;
	}

    /**
     * Get the time difference in milliseconds between reminder and scheduled transaction date.
     */
	public long getReminderDiffTime() {
		return reminderDiffTime;
	}

    /**
     * Set the time difference in milliseconds between reminder and scheduled transaction date.
     */
	public void setReminderDiffTime(long reminderDiffTime) {
		this.reminderDiffTime = reminderDiffTime;
	}

    /**
     * Method to get the next or previous occurrence of the {@link ScheduledTransactionData} depending on the period of the rule.
     * @param pass 1 for next occurrence 0 for the relative occurrence (e.g: should be 1 if scheduled daily and we want the next scheduled occurrence, negative values for previous occurrences).
     * @return the date (in milliseconds) for the specified occurrence, or 0 for an unknown period.
     */
	public long getPreviousOrNextOccurrenceDate(int pass) {
		Calendar c = Calendar.getInstance();
		c.setTimeInMillis(date);
		switch (period) {
			case 0:
				// The shift is `repeatEvery*pass` units. Example: weekly, `repeatEvery` 2, pass -1
				// gives two weeks earlier.
				c.add(Calendar.DAY_OF_MONTH,repeatEvery*pass);
				break;
			case 1:
				c.add(Calendar.WEEK_OF_YEAR,repeatEvery*pass);
				break;
			case 2:
				c.add(Calendar.MONTH,repeatEvery*pass);
				break;
			case 3:
				c.add(Calendar.YEAR,repeatEvery*pass);
				break;
			default:
				// Any other period code gives 0, not a date.
				return 0;
		}
		return c.getTimeInMillis();
	}

    /**
     * Get the current date (next or previous) for the reminder associated with this Scheduled Transaction.
     * @return the reminder date (in milliseconds), or 0 if no reminder is set.
     */
	public long getCurrentReminderDate() {
		long nextDate = 0;
		//Check if there is reminder date
		if(reminderDiffTime != 0) {
			nextDate = date + reminderDiffTime;
			//Find the next valid reminder date
			if (nextDate <= System.currentTimeMillis())
				nextDate = getPreviousOrNextOccurrenceDate(1) + reminderDiffTime;
		}
		return nextDate;
	}

    /**
     * Get the date for the next reminder associated with this scheduled transaction.
     * @param ctx {@link Context}
     * @return the next reminder date (in milliseconds), or 0 if there is no reminder or it is already past.
     */
	public long getNextReminderDate(Context ctx) {
		long nextDate = 0;
		//Check if there is reminder date
		if(reminderDiffTime != 0) {
			// Once the stored date has passed, scheduled transactions are brought up to date. Then
			// `date` and `numberOfRepetition` are reloaded from the row, so this object holds the
			// new `next_date`. If the row is gone, the fields keep their old values.
			if(date < System.currentTimeMillis()) {
				//Check if should be updated
				DbFirebaseMethods db = new DbFirebaseMethods(ctx);
				db.open();
				ScheduledTransactionsUpdate scheduledTransactionsUpdate = new ScheduledTransactionsUpdate();
				scheduledTransactionsUpdate.updateScheduledTransactions(ctx,db);
				//Get scheduled transaction again
				Cursor c = db.fetchScheduledTransactionsById(id);
				if(c.moveToFirst()) {
					numberOfRepetition = c.getInt(c.getColumnIndex("number_of_repeat"));
					date = c.getLong(c.getColumnIndex("next_date"));
				}
				c.close();
				db.close();
			}
			// A positive or negative offset uses the current occurrence unless its reminder has
			// passed.
			if(reminderDiffTime>0) {
				nextDate = date + reminderDiffTime;
				//Find the next valid reminder date
				if(nextDate <= System.currentTimeMillis())
					nextDate = getPreviousOrNextOccurrenceDate(1) + reminderDiffTime;
			} else {
				nextDate = date + reminderDiffTime;
				if(nextDate <= System.currentTimeMillis())
					nextDate = getPreviousOrNextOccurrenceDate(1) + reminderDiffTime;
			}
			// Callers get either a future time or 0, never a past time.
			if(nextDate <= System.currentTimeMillis())
				nextDate = 0;
		}
		return nextDate;
	}
}
