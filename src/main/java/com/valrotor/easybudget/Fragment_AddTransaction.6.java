/*
 * Handles what happens around saving a transaction: rewriting an edited transaction and its paired
 * counterpart, adjusting account balances, setting or cancelling a reminder alarm, checking
 * category budgets, storing an attached photo, and choosing what to show afterwards. The
 * transaction being saved is held in static fields that the instance methods read, and
 * checkBudgetExceeded can overwrite value and notes with overspend data. After a save,
 * displayInterstitial picks one of three outcomes: an interstitial ad, a one-time message
 * fragment, or exitAfterSave. exitAfterSave pops the back stack and, on tablets, refreshes the
 * current page through the static Fragment_Listener. The methods that open a Database close it
 * before returning.
 */
package com.valrotor.easybudget;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.support.design.widget.Snackbar;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AppCompatActivity;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.valrotor.easybudget.alarmsAndNotifications.AppAlarmManager;
import com.valrotor.easybudget.earningAndTracking.AnalyticsTracker;
import com.valrotor.easybudget.earningAndTracking.PurchasesValidation;
import com.valrotor.easybudget.localeDataModels.BudgetData;
import com.valrotor.easybudget.util.ViewColors;
import com.google.android.gms.ads.InterstitialAd;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.text.DecimalFormat;
import java.text.NumberFormat;
import java.util.Calendar;

public class Fragment_AddTransaction extends Fragment {

    /**
     * Static so that the static methods exitAfterSave and displayInterstitial can notify the host
     * after a save; exitAfterSave calls it on tablets without a null check.
     */
    private static Fragment_Listener mListener;

    private Context ctx;
    private View view;

    /**
     * Bitmap of the attached photo; while it is null, savePhotoInMemory writes nothing and returns
     * null.
     */
    private Bitmap imageBitmap = null;

    /**
     * Read only by createReminder: true schedules the reminder alarm at reminderMillis, false
     * deletes any existing alarm for the transaction.
     */
    private static boolean isReminderSet = false;

    /**
     * 0 makes the transaction subtract from its account balance and 1 makes it add, as
     * editTransactionOperations applies; checkBudgetExceeded returns early for 1, and for the
     * counterpart of a paired transaction the opposite value is used.
     */
    private static int ei = 0;
    /**
     * Together with ei, selects the message code: 1 gives "4" or "5", any other value gives "0" or
     * "1".
     */
    private static int transactionType = 0;

    /**
     * Amount of the transaction; checkBudgetExceeded replaces it with the overspent amount when a
     * budget is exceeded.
     */
    private static double value = 0.0;


    /**
     * Transaction date in milliseconds, also used for the timestamp part of a generated photo file
     * name.
     */
    private static long dateMillis = 0;
    /**
     * Alarm time passed to AppAlarmManager when isReminderSet is true.
     */
    private static long reminderMillis = 0;

    private static String account;
    private static String category;
    /**
     * Counterpart account name, written only for ordinary categories; transfer and credit-card
     * edits keep the stored from_or_to value instead.
     */
    private static String fromTo;
    /**
     * Free text notes; checkBudgetExceeded overwrites them with the label of the exceeded budget
     * period.
     */
    private static String notes;
    private static String photoName;

    /**
     * Rewrites an existing transaction, and for transfers and credit-card bills its mirrored row
     * too, then moves the account balances. The balance move undoes the old amount passed in the
     * fragment arguments and applies the new one. The stored rate is the reciprocal of
     * exchangeRatesReferenceInverse, so an argument of 0 would divide by zero.
     */
    private void editTransactionOperations(int idOldTransaction, double exchangeRatesReferenceInverse) {
        Database database = new Database(ctx);
        database.open();
        final String oldDate;
        final String oldFTString;

        // These three categories are saved as two linked rows, one on each side, that must be
        // edited together; every other category is a single row.
        switch (category) {

            case "Transfer between accounts":
            case "CCARD_Monthly_Bill":
            case "CCARD_Manual_Bill":
                Cursor old_transaction = database.fetchTransactionById(idOldTransaction);
                // If the id no longer exists, placeholder values stand in for the old date and
                // counterpart, so the pair lookup below still runs instead of failing.
                if (old_transaction.moveToFirst()) {
                    oldDate = old_transaction.getLong(old_transaction.getColumnIndex("date")) + "";
                    oldFTString = old_transaction.getString(old_transaction.getColumnIndex("from_or_to"));
                } else {
                    oldDate = 0 + "";
                    oldFTString = "NOT_FOUND";
                }
                old_transaction.close();

                // The stored counterpart is written back rather than fromTo, so an edit cannot
                // relink the pair to a different account.
                database.editTransaction(idOldTransaction, ei, value, category, account, dateMillis, oldFTString, notes, photoName, (1/exchangeRatesReferenceInverse));

                int eireverse;

                // The mirrored row has the opposite direction: an outgoing side (0) pairs with an
                // incoming side (1), and the reverse.
                if (ei == 0) {
                    eireverse = 1;
                } else {
                    eireverse = 0;
                }

                // The mirrored row is found by the date it still holds, which is why the old date
                // was read before the edit above replaced it with dateMillis.
                int id_transaction_2 = database.getTransactionIdByAccCatDate(eireverse, category, oldFTString, Long.parseLong(oldDate));

                // A result above 0 means a mirrored row was found; otherwise only the first row is
                // updated.
                if (id_transaction_2 > 0) {
                    final double value2;
                    if ("CCARD_Monthly_Bill".equals(category) || "CCARD_Manual_Bill".equals(category)) {
                        // When money leaves the account (ei 0), the interest rate of the card
                        // named by the counterpart reduces the mirrored amount; a rate of 5 on a
                        // value of 100 gives 100 - 5 = 95.
                        if (ei == 0) {
                            old_transaction = database.fetchCreditCardByName(oldFTString);
                            if (old_transaction.moveToFirst()) {
                                double interestRate = old_transaction.getDouble(old_transaction.getColumnIndex("interest_rate"));
                                if(interestRate <= 0) {
                                    value2 = value;
                                } else {
                                    value2 = (value - (value * (interestRate / 100)));
                                }
                            } else {
                                value2 = value;
                            }
                            old_transaction.close();
                        } else {
                            // When money comes into the account (ei 1), the rate of the card named
                            // by account increases the mirrored amount; a rate of 5 on 100 gives
                            // 105. A rate of 0 or less, or a card that is not found, keeps the
                            // value unchanged.
                            old_transaction = database.fetchCreditCardByName(account);
                            if (old_transaction.moveToFirst()) {
                                double interestRate = old_transaction.getDouble(old_transaction.getColumnIndex("interest_rate"));
                                if(interestRate <= 0) {
                                    value2 = value;
                                } else {
                                    value2 = (value + (value * (interestRate / 100)));
                                }
                            } else {
                                value2 = value;
                            }
                            old_transaction.close();
                        }
                    } else {
                        value2 = value;
                    }
                    // Account and counterpart swap places on the mirrored row, and the
                    // counterpart's balance is then rebuilt from its transactions rather than
                    // adjusted step by step.
                    database.editTransaction(id_transaction_2, eireverse, value2, category, oldFTString, dateMillis, account, notes, photoName, (1/exchangeRatesReferenceInverse));
                    database.recalculateAccountValue(oldFTString);
                }

                break;
            default:
                database.editTransaction(idOldTransaction, ei, value, category, account, dateMillis, fromTo, notes, photoName, (1/exchangeRatesReferenceInverse));
                break;
        }

        // The previous amount and account come from the arguments the fragment was opened with,
        // and are used to undo the old effect on the balance.
        double oldTransactionValue = getArguments().getDouble("com.valrotor.easybudget.VALUE", 0);
        final String oldTransactionAccount = getArguments().getString("com.valrotor.easybudget.ACCOUNT", null);
        // The undo sign follows the current ei: with ei 0 the old amount is added back. Example:
        // an old amount of 50 and a new one of 80 on the same account gives +50 then -80, a net
        // change of -30.
        if(oldTransactionValue != 0) {
            if (ei == 0) {
                if(!TextUtils.isEmpty(oldTransactionAccount))
                    database.changeAccountBalance(oldTransactionAccount, oldTransactionValue);
            } else {
                if(!TextUtils.isEmpty(oldTransactionAccount))
                    database.changeAccountBalance(oldTransactionAccount, -oldTransactionValue);
            }
        } else {
            // With no old amount to reverse, the old account's balance is fully recalculated
            // instead.
            if(!TextUtils.isEmpty(oldTransactionAccount)) {
                database.recalculateAccountValue(oldTransactionAccount);
            }
        }

        // Applies the new amount to the current account; this runs after the undo step so the two
        // changes combine.
        if (ei == 0) {
            database.changeAccountBalance(account, -value);
        } else {
            database.changeAccountBalance(account, value);
        }

        database.close();
        return;
    }

    /**
     * Schedules or cancels the reminder alarm for a saved transaction; an id of 0 or less does
     * nothing. The alarm is addressed by the id together with creationDate, so cancelling needs
     * the same creationDate that was used when creating it.
     */
    private void createReminder(int idTransaction, long creationDate) {
        AppAlarmManager appAlarmManager = new AppAlarmManager(ctx);

        if(idTransaction > 0) {
            if(isReminderSet) {
                appAlarmManager.createScheduledTransactionReminderAlarm(reminderMillis, idTransaction, creationDate);
            } else {
                appAlarmManager.deleteScheduledTransactionReminderAlarm(idTransaction, creationDate);
            }
        }

        return;
    }

    /**
     * Returns true and shows a budget-exceeded message for the first matching budget whose
     * spending in its current period is above its limit. As a side effect it overwrites value with
     * the overspend and notes with the period label. Transactions with ei 1 are never checked.
     */
    private boolean checkBudgetExceeded(boolean fromWidget) {
        boolean budgetWillBeExceeded = false;
        if(ei == 1) {
            return false;
        } else {
            Database database = new Database(ctx);
            database.open();

            // Budgets fetched with the true flag take priority; the false query is used only when
            // the first one returns no rows.
            Cursor cursor_budgets = database.fetchBudgetsByCategory(category, true);
            if(cursor_budgets.getCount() == 0) {
                cursor_budgets.close();
                cursor_budgets = database.fetchBudgetsByCategory(category, false);
            }

            if(cursor_budgets.moveToFirst()) {
                SharedPreferences sharedPref = ctx.getSharedPreferences("com.valrotor.easybudget.SHAREDPREFERENCE_FILE", Context.MODE_PRIVATE);
                boolean accountsWithDifferentCurrency = sharedPref.getBoolean("accounts_with_different_currency", false);

                long dateFrom, dateTo;
                double budgetMaxValue;
                do {
                    int lastBudgetTime = cursor_budgets.getInt(cursor_budgets.getColumnIndex("time"));
                    String lastBudgetCategory = cursor_budgets.getString(cursor_budgets.getColumnIndex("category"));

                    Calendar calendar = Calendar.getInstance();
                    // Each budget's period boundaries come from its own row and its time setting,
                    // so budgets with different periods are checked independently.
                    long[] dates = BudgetData.calculateBudgetPeriod(ctx, cursor_budgets, calendar, lastBudgetTime);

                    dateFrom = dates[0];
                    dateTo = dates[1];

                    double amountSpentInBudgetPeriod = 0;

                    // An empty icon_name means the budget covers one category; otherwise its
                    // category column holds several names joined by ", ", and each is totalled
                    // separately.
                    if(TextUtils.isEmpty(cursor_budgets.getString(cursor_budgets.getColumnIndex("icon_name")))) {
                        amountSpentInBudgetPeriod += Math.abs(database.fetchTransactionsValueFiltered(0,
                                null,
                                dateFrom,
                                dateTo,
                                lastBudgetCategory,
                                null,
                                null,
                                accountsWithDifferentCurrency));

                        // Scheduled transactions that fall inside the period count as spent, in
                        // addition to those already recorded.
                        amountSpentInBudgetPeriod += Math.abs(database.calculateScheduledAmount(calendar,
                                0,
                                lastBudgetCategory,
                                dateFrom,
                                dateTo,
                                accountsWithDifferentCurrency));
                    } else {
                        String[] categories = lastBudgetCategory.split(", ");
                        for(String cat : categories) {
                            amountSpentInBudgetPeriod += Math.abs(database.fetchTransactionsValueFiltered(0,
                                    null,
                                    dateFrom,
                                    dateTo,
                                    cat,
                                    null,
                                    null,
                                    accountsWithDifferentCurrency));

                            amountSpentInBudgetPeriod += Math.abs(database.calculateScheduledAmount(calendar,
                                    0,
                                    cat,
                                    dateFrom,
                                    dateTo,
                                    accountsWithDifferentCurrency));
                        }
                    }

                    budgetMaxValue = cursor_budgets.getDouble(cursor_budgets.getColumnIndex("value"));

                    // The comparison is strict, so spending exactly equal to the limit does not
                    // count as exceeding it.
                    if (amountSpentInBudgetPeriod > budgetMaxValue) {

                        budgetWillBeExceeded = true;
                        // The overspend replaces the transaction amount; spending 120 against a
                        // limit of 100 leaves value at 20.
                        value = amountSpentInBudgetPeriod - budgetMaxValue;
                        // Time codes 0, 1 and 2 get a fixed period label; any other code shows the
                        // explicit date range.
                        if (lastBudgetTime == 0) {
                            notes = ctx.getString(R.string.weekly_budget);
                        } else if (lastBudgetTime == 1) {
                            notes = ctx.getString(R.string.monthly_budget);
                        } else if (lastBudgetTime == 2) {
                            notes = ctx.getString(R.string.yearly_budget);
                        } else {
                            notes = MainActivity.formatDate(ctx, dateFrom) + " - " + MainActivity.formatDate(ctx, dateTo);
                        }

                        // Because ei 1 has already returned, this code is "0", "4" or, if ei is
                        // neither 0 nor 1, "-1".
                        String ieac = "-1";
                        if (transactionType == 1) {
                            if (ei == 0) {
                                ieac = "4";
                            } else if (ei == 1) {
                                ieac = "5";
                            }
                        } else {
                            if (ei == 0) {
                                ieac = "0";
                            } else if (ei == 1) {
                                ieac = "1";
                            }
                        }

                        String budgetName = cursor_budgets.getString(cursor_budgets.getColumnIndex("name"));

                        // Message type 2 tells Fragment_IE_Message to show the budget-exceeded
                        // text, with the budget's name passed alongside.
                        Fragment budgetLimitExceeded = new Fragment_IE_Message();
                        Bundle bundle = new Bundle();
                        bundle.putInt("com.valrotor.easybudget.VARIABLE_1", 2);
                        bundle.putString("com.valrotor.easybudget.VARIABLE_2", ieac);
                        bundle.putString("com.valrotor.easybudget.VARIABLE_3", budgetName);
                        bundle.putBoolean("com.valrotor.easybudget.LAUNCH_FROM_WIDGET", fromWidget);
                        budgetLimitExceeded.setArguments(bundle);

                        // Phones add the message inside the internal container and tablets in the
                        // external one; the back stack tag keeps the up arrow.
                        if (!getResources().getBoolean(R.bool.is_tablet)) {
                            ((FragmentActivity) ctx).getSupportFragmentManager().beginTransaction().add(R.id.fragment_container_internal, budgetLimitExceeded).addToBackStack("keep_up_arrow").commit();
                        } else {
                            ((FragmentActivity) ctx).getSupportFragmentManager().beginTransaction().add(R.id.fragment_container_external, budgetLimitExceeded).addToBackStack("keep_up_arrow").commit();
                        }
                        // Stops at the first exceeded budget, so only one message is shown even if
                        // several budgets are over.
                        break;
                    }
                } while(cursor_budgets.moveToNext());
            }

            cursor_budgets.close();

            database.close();
        }

        return budgetWillBeExceeded;
    }

    @SuppressLint("DefaultLocale")
    private String savePhotoInMemory(String transactionPhotoName) {
        // This local variable hides the photoName field; the field is not changed here, and the
        // caller receives the name as the return value.
        String photoName = null;

        if(imageBitmap != null) {
            OutputStream fOut = null;

            NumberFormat formatter = new DecimalFormat("00");
            // A number from 0 to 9999 is added so that two photos with the same category and
            // second get different names.
            int tempRandomNumber = (int) (Math.random() * 10000);
            Calendar c = Calendar.getInstance();
            c.setTimeInMillis(dateMillis);
            // A new name is built from the category with "/" turned into "-", the two-digit date
            // and time parts from dateMillis (month plus one because Calendar months start at 0),
            // and the random number. For example, "Food/Drinks" becomes
            // "Food-Drinks__YYYY_MM_DD__hh_mm_ss__N.jpg".
            if(TextUtils.isEmpty(transactionPhotoName)) {
                photoName = String.format("%s__%s_%s_%s__%s_%s_%s__%d.jpg",
                        category.replace("/","-"),
                        formatter.format(c.get(Calendar.YEAR)),
                        formatter.format(c.get(Calendar.MONTH) + 1),
                        formatter.format(c.get(Calendar.DATE)),
                        formatter.format(c.get(Calendar.HOUR_OF_DAY)),
                        formatter.format(c.get(Calendar.MINUTE)),
                        formatter.format(c.get(Calendar.SECOND)),
                        tempRandomNumber);
            } else {
                photoName = transactionPhotoName;
            }
            String sdCardDirectory = Environment.getExternalStorageDirectory().toString();

            new File(sdCardDirectory + "/FastBudget/Photo").mkdirs();

            File image = new File(sdCardDirectory + "/FastBudget/Photo", photoName);

            // If a file with this name already exists, the bitmap is not written again; the
            // existing file is only uploaded.
            if(image.exists()) {
                //New Async task to save to Dropbox
                Async_SavePhotoToDropbox savePhotoToDropbox = new Async_SavePhotoToDropbox(ctx, image);
                savePhotoToDropbox.execute();
            } else {
                // Encode the file as a JPEG image.
                try {
                    // The JPEG is written at quality 90. A failed write returns null, so the upload
                    // and the temp-file delete below do not run.
                    fOut = new FileOutputStream(image);
                    imageBitmap.compress(Bitmap.CompressFormat.JPEG, 90, fOut);
                    fOut.flush();
                } catch (IOException e) {
                    e.printStackTrace();
                    String errorString = String.format("%s: %s", ctx.getString(R.string.error), ctx.getString(R.string.photo));
                    Snackbar errorSnackbar = Snackbar.make(view, errorString, Snackbar.LENGTH_LONG);
                    TextView errorSnackbarText = (TextView) errorSnackbar.getView().findViewById(R.id.snackbar_text);
                    errorSnackbarText.setTextColor(ContextCompat.getColor(ctx, R.color.red_accent_color_custom_text));
                    errorSnackbar.show();
                    // Removes the partly written file so that no broken image is left under the
                    // photo name.
                    image.delete();
                    return null;
                } finally {
                    if (fOut != null) {
                        try {
                            fOut.close();
                        } catch (IOException e) {

                        }
                    }
                }

                //New Async task to save to Dropbox
                Async_SavePhotoToDropbox savePhotoToDropbox = new Async_SavePhotoToDropbox(ctx, image);
                savePhotoToDropbox.execute();

                // The temporary capture file is deleted only after a successful save, because the
                // saved copy now holds the photo.
                String photoTempPath = sdCardDirectory + "/FastBudget/Other/tmp/img/temp_photo.jpg";
                File photo_temp = new File(photoTempPath);
                if(photo_temp.exists()) {
                    photo_temp.delete();
                }
            }
        }

        return photoName;
    }

    /**
     * Only a nonzero value lets displayInterstitial show an interstitial, in both the widget and
     * the in-app branch.
     */
    private static long mLastClickTime = 0;

    private static InterstitialAd interstitial;

    /**
     * Decides what follows a save. From a widget, the activity finishes, after showing an ad when
     * one is loaded, and otherwise the process exits. In the app, it shows either a
     * first-scheduled-transaction message, an ad, a no-connection message, or returns through
     * exitAfterSave.
     */
    private static void displayInterstitial(Context context, boolean fromWidget, int transactionScheduledType) {

        // If Ads are loaded, show Interstitial else show nothing and close the app
        SharedPreferences sharedPref = context.getSharedPreferences("com.valrotor.easybudget.SHAREDPREFERENCE_FILE", Context.MODE_PRIVATE);

        // The ad needs all of the following: a non-pro user, more than 3 recorded accesses, and a
        // nonzero mLastClickTime; the access count defaults to 1, which fails the test.
        if (fromWidget) {
            if (!PurchasesValidation.isProUser && sharedPref.getInt("number_of_accesses", 1) > 3 && mLastClickTime != 0) {
                if (interstitial.isLoaded()) {
                    interstitial.show();
                    AnalyticsTracker.BuildTracker_And_SendScreenName(AnalyticsTracker.TrackerName.APP_TRACKER, context, "InterstitialBanner Screen");
                    ((Activity) context).finish();
                } else {
                    ((Activity) context).finish();
                    // Without an ad to show, the widget-launched activity finishes and the process
                    // is ended as well.
                    System.exit(0);
                }
            } else {
                ((Activity) context).finish();
                System.exit(0);
            }
        } else {
            // The same direction-and-type code as in checkBudgetExceeded, forwarded to the message
            // fragments and to exitAfterSave.
            String eiac = "-1";
            if (transactionType == 1) {
                if (ei == 0) {
                    eiac = "4";
                } else if (ei == 1) {
                    eiac = "5";
                }
            } else {
                if (ei == 0) {
                    eiac = "0";
                } else if (ei == 1) {
                    eiac = "1";
                }
            }

            // The first time a scheduled transaction is saved, an explanatory message (type 4) is
            // shown instead of an ad, and the flag is set so it does not appear again.
            if (transactionScheduledType != 0 && !sharedPref.getBoolean("first_scheduled_transaction_inserted", false)) {
                Fragment scheduledTransactionInsertedMsg = new Fragment_IE_Message();
                Bundle bundle = new Bundle();
                bundle.putInt("com.valrotor.easybudget.VARIABLE_1", 4);
                bundle.putString("com.valrotor.easybudget.VARIABLE_2", eiac);
                scheduledTransactionInsertedMsg.setArguments(bundle);

                if (!context.getResources().getBoolean(R.bool.is_tablet)) {
                    ((FragmentActivity) context).getSupportFragmentManager().beginTransaction().add(R.id.fragment_container_internal, scheduledTransactionInsertedMsg).addToBackStack("keep_up_arrow").commit();
                } else {
                    ((FragmentActivity) context).getSupportFragmentManager().beginTransaction().add(R.id.fragment_container_external, scheduledTransactionInsertedMsg).addToBackStack("keep_up_arrow").commit();
                }

                SharedPreferences.Editor editor = context.getSharedPreferences("com.valrotor.easybudget.SHAREDPREFERENCE_FILE", Context.MODE_PRIVATE).edit();
                editor.putBoolean("first_scheduled_transaction_inserted", true).apply();
            } else {
                if (!PurchasesValidation.isProUser && sharedPref.getInt("number_of_accesses", 1) > 3 && mLastClickTime != 0) {
                    if (interstitial.isLoaded()) {
                        // exitAfterSave runs first so that the previous screen is restored
                        // underneath the ad that is shown next.
                        exitAfterSave(context, eiac);
                        interstitial.show();
                        AnalyticsTracker.BuildTracker_And_SendScreenName(AnalyticsTracker.TrackerName.APP_TRACKER, context, "InterstitialBanner Screen");
                    } else {
                        // When no ad is loaded, the no-connection message is shown at most once
                        // per day-of-year; the comparison uses the day number only and ignores the
                        // year.
                        Calendar currentDate = Calendar.getInstance();
                        int day = currentDate.get(Calendar.DAY_OF_YEAR);

                        Calendar lastMessageCalendar = Calendar.getInstance();
                        long lastMessageTime = sharedPref.getLong("addtransaction_last_no_connection_message", 0);
                        lastMessageCalendar.setTimeInMillis(lastMessageTime);

                        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
                        NetworkInfo networkInfo = cm.getActiveNetworkInfo();
                        // Being online, or a message already shown on today's day number or the
                        // next one, skips the message and returns directly.
                        if ((networkInfo != null && networkInfo.isConnected()) || lastMessageCalendar.get(Calendar.DAY_OF_YEAR) == day || lastMessageCalendar.get(Calendar.DAY_OF_YEAR) == day + 1 ) {
                            exitAfterSave(context, eiac);
                        } else {
                            // commit() writes the timestamp synchronously, before the message
                            // fragment is added.
                            SharedPreferences.Editor editorTrue = context.getSharedPreferences("com.valrotor.easybudget.SHAREDPREFERENCE_FILE", Context.MODE_PRIVATE).edit();
                            editorTrue.putLong("addtransaction_last_no_connection_message", System.currentTimeMillis()).commit();

                            Fragment noConnectionMessage = new Fragment_IE_Message();
                            Bundle bundle = new Bundle();
                            // Message type 1 is the no-connection notice; it is added to the back
                            // stack without a tag, unlike the other messages.
                            bundle.putInt("com.valrotor.easybudget.VARIABLE_1", 1);
                            bundle.putString("com.valrotor.easybudget.VARIABLE_2", eiac);
                            noConnectionMessage.setArguments(bundle);

                            if (!context.getResources().getBoolean(R.bool.is_tablet)) {
                                ((FragmentActivity) context).getSupportFragmentManager().beginTransaction().add(R.id.fragment_container_internal, noConnectionMessage).addToBackStack(null).commit();
                            } else {
                                ((FragmentActivity) context).getSupportFragmentManager().beginTransaction().add(R.id.fragment_container_external, noConnectionMessage).addToBackStack(null).commit();
                            }
                        }
                    }
                } else {
                    exitAfterSave(context, eiac);
                }
            }
        }
    }

    /**
     * Closes the add screen by popping the back stack and re-enabling the drawer indicator. On
     * tablets, where the page stays visible beside it, it also recolours the toolbar or status bar
     * and asks the listener to refresh the current page.
     */
    private static void exitAfterSave(Context context, String newEIAC) {
        MainActivity.mActionBarDrawerToggle.setDrawerIndicatorEnabled(true);
        ((FragmentActivity) context).getSupportFragmentManager().popBackStack();

        if(context.getResources().getBoolean(R.bool.is_tablet)) {
            if (context.getResources().getBoolean(R.bool.is_tablet)) {
                // Each page position reads its own colour preference, defaulting to "blue", and
                // sends its own codes to activityReceiver; position 7 and any unlisted position
                // only set a blue status bar.
                switch (MainActivity.currentPagePosition) {
                    case 0: {
                        SharedPreferences sharedPref = context.getSharedPreferences("com.valrotor.easybudget.SHAREDPREFERENCE_FILE", Context.MODE_PRIVATE);
                        String savedThemeColorUser = sharedPref.getString("overview_page_color", "blue");

                        ViewColors viewColors = new ViewColors(context);
                        viewColors.setToolbarColors(MainActivity.mToolbar, savedThemeColorUser, true);

                        mListener.activityReceiver(0, 0, null);
                        break;
                    }
                    case 1: {
                        SharedPreferences sharedPref = context.getSharedPreferences("com.valrotor.easybudget.SHAREDPREFERENCE_FILE", Context.MODE_PRIVATE);
                        String savedThemeColorUser = sharedPref.getString("summary_page_color", "blue");

                        ViewColors viewColors = new ViewColors(context);
                        viewColors.setToolbarColors(MainActivity.mToolbar, savedThemeColorUser, true);

                        mListener.activityReceiver(3, 0, "7");
                        mListener.activityReceiver(1, 0, null);
                        break;
                    }
                    case 4: {
                        SharedPreferences sharedPref = context.getSharedPreferences("com.valrotor.easybudget.SHAREDPREFERENCE_FILE", Context.MODE_PRIVATE);
                        String savedThemeColorUser = sharedPref.getString("accounts_page_color", "blue");

                        ViewColors viewColors = new ViewColors(context);
                        viewColors.setToolbarColors(MainActivity.mToolbar, savedThemeColorUser, true);

                        mListener.activityReceiver(3, 0, "2");
                        mListener.activityReceiver(4, 0, "false");
                        break;
                    }
                    case 5: {
                        SharedPreferences sharedPref = context.getSharedPreferences("com.valrotor.easybudget.SHAREDPREFERENCE_FILE", Context.MODE_PRIVATE);
                        String savedThemeColorUser = sharedPref.getString("credit_cards_page_color", "blue");

                        ViewColors viewColors = new ViewColors(context);
                        viewColors.setToolbarColors(MainActivity.mToolbar, savedThemeColorUser, true);

                        mListener.activityReceiver(3, 0, "2");
                        mListener.activityReceiver(5, 0, null);
                        break;
                    }
                    case 6: {
                        SharedPreferences sharedPref = context.getSharedPreferences("com.valrotor.easybudget.SHAREDPREFERENCE_FILE", Context.MODE_PRIVATE);
                        String savedThemeColorUser = sharedPref.getString("budgets_page_color", "blue");

                        ViewColors viewColors = new ViewColors(context);
                        viewColors.setToolbarColors(MainActivity.mToolbar, savedThemeColorUser, true);

                        mListener.activityReceiver(3, 0, "6");
                        break;
                    }
                    // The status bar colour is set only on API 21 and higher, because
                    // setStatusBarColor is not available on older versions.
                    default: {
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                            ((AppCompatActivity) context).getWindow().setStatusBarColor(ContextCompat.getColor(context, R.color.blue_primary_color_dark));
                        }
                        break;
                    }
                    case 8: {
                        SharedPreferences sharedPref = context.getSharedPreferences("com.valrotor.easybudget.SHAREDPREFERENCE_FILE", Context.MODE_PRIVATE);
                        String savedThemeColorUser = sharedPref.getString("calendar_page_color", "blue");

                        ViewColors viewColors = new ViewColors(context);
                        viewColors.setToolbarColors(MainActivity.mToolbar, savedThemeColorUser, true);

                        mListener.activityReceiver(3, 0, "3");
                        break;
                    }
                    // The income and expense pages set a green or red status bar and receive the
                    // code of the saved transaction, so they can refresh the matching list.
                    case 2: {
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                            ((AppCompatActivity) context).getWindow().setStatusBarColor(ContextCompat.getColor(context, R.color.green_primary_color_dark));
                        }

                        mListener.activityReceiver(3, 0, newEIAC);
                        break;
                    }
                    case 3: {
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                            ((AppCompatActivity) context).getWindow().setStatusBarColor(ContextCompat.getColor(context, R.color.red_primary_color_dark));
                        }

                        mListener.activityReceiver(3, 0, newEIAC);
                        break;
                    }
                }
            }
        }

        return;
    }
}
