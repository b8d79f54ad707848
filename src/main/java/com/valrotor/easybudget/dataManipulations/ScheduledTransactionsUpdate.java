package com.valrotor.easybudget.dataManipulations;

import android.content.Context;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.text.TextUtils;

import com.valrotor.easybudget.usersAndSynchronization.DbFirebaseMethods;

import java.util.Calendar;

/**
 * Turns due scheduled transactions into real transactions and moves each schedule's next date
 * forward.
 */
public class ScheduledTransactionsUpdate {
    /**
     * Opens and closes its own database connection. Use the other overload when a connection is
     * already open.
     */
    public void updateScheduledTransactions(Context ctx){
        DbFirebaseMethods database = new DbFirebaseMethods(ctx);
        database.open();
        updateScheduledTransactions(ctx, database);
        database.close();
    }

    /**
     * database must already be open. One pass books at most one occurrence per due schedule, so a
     * schedule several periods behind catches up over successive passes.
     */
    public void updateScheduledTransactions(Context ctx, DbFirebaseMethods database){
        long date;
        boolean loop_again;

        int i=0;

        Calendar calendar = Calendar.getInstance();
        do {
            //Maximum 31 iterations
            loop_again=false;
            //We check if some transactions have to be added
            Cursor c = database.fetchScheduledTransactionsByNextDate(0, System.currentTimeMillis());
            // Any due row triggers another pass, because an advanced next date may still be in the
            // past.
            if (c.moveToFirst()){//Si o no ricorrenze
                loop_again=true;

                SharedPreferences sharedPref = ctx.getSharedPreferences("com.valrotor.easybudget.SHAREDPREFERENCE_FILE", Context.MODE_PRIVATE);
                do {
                    int numberOfRepetition = c.getInt(c.getColumnIndex("number_of_repeat"));
                    // Negative counts are skipped; -1 marks a finished schedule kept only for its
                    // reminder. 0 never counts down, so that schedule repeats without end.
                    if (numberOfRepetition>=0) {
                        calendar.setTimeInMillis(c.getLong(c.getColumnIndex("next_date")));
                        // Unless the user keeps transaction hours, every occurrence is booked at
                        // 04:00. Seconds and milliseconds are always cleared.
                        if (!sharedPref.getBoolean("pref_use_transaction_hour", false)){
                            calendar.set(Calendar.HOUR_OF_DAY, 4);//Set a fix hour so sums of transaction of the same day are right
                            calendar.set(Calendar.MINUTE,0);
                        }
                        calendar.set(Calendar.SECOND, 0);
                        calendar.set(Calendar.MILLISECOND,0);
                        // date is the occurrence being booked now; calendar is then advanced to
                        // the following one.
                        date = calendar.getTimeInMillis();
                        // Calendar.add clamps the day. The 31st plus one month becomes the last
                        // day of a shorter month, and later steps keep that day.
                        switch (c.getInt(c.getColumnIndex("period"))) {
                            case 0://days
                                calendar.add(Calendar.DAY_OF_MONTH, c.getInt(c.getColumnIndex("repeat_every")));
                                break;
                            case 1://weeks
                                calendar.add(Calendar.WEEK_OF_YEAR, c.getInt(c.getColumnIndex("repeat_every")));
                                break;
                            case 2://months
                                calendar.add(Calendar.MONTH, c.getInt(c.getColumnIndex("repeat_every")));
                                break;
                            case 3://years
                                calendar.add(Calendar.YEAR, c.getInt(c.getColumnIndex("repeat_every")));
                        }
                        database.scheduledTransactionSetNextDate(c.getInt(c.getColumnIndex("_id")),
                                calendar.getTimeInMillis());

                        double value = c.getDouble(c.getColumnIndex("value"));

                        //We have to trigger a second time updateScheduledTransactions to update to right next date if we
                        // were offline for a while
                        String account = c.getString(c.getColumnIndex("account"));
                        double exchangeRate = database.getAccountExchangeRate(account);
                        if (exchangeRate<=0)//fall back to 1 if there is no valid rate
                            exchangeRate=1.0;
                        //Last parameter: transaction exchange rate = 1 / account exchange rate
                        int ei = c.getInt(c.getColumnIndex("i_e"));//expense or income

                        String onlineId = c.getString(c.getColumnIndex("onlineId"));
                        if (TextUtils.isEmpty(onlineId)) {
                            // With an account rate of 0.5 the transaction is stored with 2.0; a
                            // missing or non-positive rate gives 1.0.
                            database.insertTransaction(ei, value,
                                    c.getString(c.getColumnIndex("category")),
                                    account,
                                    date,
                                    c.getString(c.getColumnIndex("from_or_to")),
                                    c.getString(c.getColumnIndex("notes")),
                                    c.getString(c.getColumnIndex("photo")),
                                    1/exchangeRate);
                        } else {
                            int id = (int) database.insertTransaction(ei, value,
                                    c.getString(c.getColumnIndex("category")),
                                    account,
                                    date,
                                    c.getString(c.getColumnIndex("from_or_to")),
                                    c.getString(c.getColumnIndex("notes")),
                                    c.getString(c.getColumnIndex("photo")),
                                    1/exchangeRate);
                            // The online id of the generated transaction is the scheduled one's id, followed by *S
                            // and the scheduled date
                            String transactionOnlineId = onlineId + "*S" + Long.toString(c.getLong(c.getColumnIndex("next_date")));
                            // The suffix uses the raw stored next_date, taken before the hour is
                            // normalized, so each occurrence of one schedule gets a distinct id.
                            database.setSpecialTransactionOnlineId(id, transactionOnlineId);
                        }

                        //Setting account balance
                        if (ei == 0)
                            database.changeAccountBalance(account, -value);
                        else database.changeAccountBalance(account, value);

                        // Countdown example: 3 becomes 2, then 1. At 1 the row is deleted if it
                        // has no reminder; otherwise it is set to -1, so it is no longer booked
                        // but stays reachable.
                        if (numberOfRepetition != 0) {
                            long reminderDiffTime = c.getLong(c.getColumnIndex("reminder"));
                            //delete only non repeating transactions without reminder
                            if (numberOfRepetition == 1 && reminderDiffTime <= 0) {
                                database.deleteScheduledTransaction(
                                        c.getInt(c.getColumnIndex("_id")),
                                        c.getString(c.getColumnIndex("onlineId"))
                                );
                            } else if (numberOfRepetition == 1) {
                                //In this case I set number of repetition to -1 if the transaction has a reminder, in this
                                // way I'm able to still have access to the transaction and delete it if the user wants to
                                database.scheduledTransactionSetNumberOfRepetitions(c.getInt(c.getColumnIndex("_id")), -1);
                            } else {
                                database.scheduledTransactionSetNumberOfRepetitions(c.getInt(c.getColumnIndex("_id")), numberOfRepetition - 1);
                            }
                        }
                    }
                } while (c.moveToNext());
            }
            // The cursor is closed on every pass before the next query.
            c.close();
            i++;
        }while (loop_again && i<31);
    }

}
