package com.valrotor.easybudget;

import android.annotation.TargetApi;
import android.content.Context;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.os.Build;
import android.os.Bundle;
import android.os.SystemClock;
import android.support.design.widget.Snackbar;
import android.support.design.widget.TextInputLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.view.View;
import android.widget.AutoCompleteTextView;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.Spinner;
import android.widget.TextView;
import com.valrotor.easybudget.localeDataModels.CreditCardData;
import com.valrotor.easybudget.usersAndSynchronization.SyncServiceLauncher;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.util.Calendar;

/**
 * The form state is held in static fields, so it outlives one fragment instance and is shared by
 * all of them. Values from an earlier save remain until they are overwritten.
 */
public class Fragment_AddTransaction extends Fragment {

    private Context ctx;

    private View view;

    /** The account selected */
    private static String account;

    /** The category selected */
    private static String category;

    /** Is the message for a date in the future showed */
    private static boolean messageShowed = false;

    /** Boolean for check if the reminder is set or not*/
    private static boolean isReminderSet = false;

    /** 0 if it's an expense, otherwise an income */
    private static int ei = 0;

    /** The type of transaction (1 is a Scheduled Transaction) */
    private static int transactionType = 0;

    /** The ID of the transaction to edit (if it's 0 or lower, a new one is added) */
    private static int idOldTransaction = 0;

    /** The value entered on the edit text */
    private static double value = 0;

    /** The date selected converted to millis */
    private static long dateMillis = 0;

    /** The datetime of the reminder converted to millis */
    private static long reminderMillis = 0;

    /** The from (if expense) or to (if income) entered */
    private static String fromTo;

    /** The notes entered */
    private static String notes;

    /**
     * This name is returned by savePhotoInMemory and is replaced whenever a bitmap is saved.
     */
    private static String photoName;

    /** The Bitmap of the image selected */
    private Bitmap imageBitmap = null;

    /** The last time saveTransaction was executed (to prevent execute it multiple times if the user press repeatedly the button) */
    private static long mLastClickTime = 0;

    /** Method to rotate the image received from a bitmap given a number of degrees
     * The new image, after it has been rotated, is saved in memory, overwriting the file at the given path
     * @param originalBitmap Bitmap originally loaded from memory
     * @param degrees Degrees to rotate the image
     * @param photoTempFullPath String with the full path of the bitmap
     */
    private Bitmap rotateImageAndSaveIt(Bitmap originalBitmap, float degrees, String photoTempFullPath) {
        // The rotated image is written over the same file as JPEG at quality 100. The rotated
        // bitmap is returned on success and the original on an IOException.
        Matrix matrix = new Matrix();
        matrix.postRotate(degrees);
        Bitmap rotatedBitmap = Bitmap.createBitmap(originalBitmap, 0, 0, originalBitmap.getWidth(), originalBitmap.getHeight(), matrix, true);
        OutputStream outStream = null;
        File photoTemp = new File(photoTempFullPath);
        try {
            outStream = new FileOutputStream(photoTemp);
            rotatedBitmap.compress(Bitmap.CompressFormat.JPEG, 100, outStream);
            outStream.flush();
            return rotatedBitmap;
        }
        catch(IOException e) {
            e.printStackTrace();
        }
        finally {
            if (outStream != null) {
                try {
                    outStream.close();
                }
                catch (IOException e) {
                }
            }
        }
        //If there is an exception and never return the rotated bitmap, returns the original
        return originalBitmap;
    }

    /**
     * With a bitmap, the preview is shown and the photo buttons are hidden. Without one, the
     * buttons are shown again.
     */
    private void displayImageSelected() {
        FrameLayout frameLayoutContainer=view.findViewById(R.id.framelayout_addtransaction_photo_container);
        if (imageBitmap!=null && frameLayoutContainer!=null) {
            frameLayoutContainer.setVisibility(View.VISIBLE);
            ImageView imageViewContainer = view.findViewById(R.id.imageview_addtransaction_photo_container);
            imageViewContainer.setImageBitmap(imageBitmap);

            view.findViewById(R.id.linearlayout_addtransaction_photo_buttons).setVisibility(View.GONE);
            view.findViewById(R.id.textview_addtransaction_photo_not_found).setVisibility(View.GONE);
        }
        else {
            frameLayoutContainer.setVisibility(View.GONE);
            view.findViewById(R.id.linearlayout_addtransaction_photo_buttons).setVisibility(View.VISIBLE);
        }
    }

    /** Check if entered values are valid and shows an error message in the EditText or Snackbar
     * If so, it saves the transaction (scheduled transactions are handled by saveScheduledTransaction).
     * For the regular ones it updates also the account balance */
    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    protected void saveTransaction() {
        //Avoid execution of this method multiple times repeatedly when user press buttons
        if (SystemClock.elapsedRealtime() - mLastClickTime < 500) {
            return;
        }
        mLastClickTime = SystemClock.elapsedRealtime();

        //Get preferences
        SharedPreferences sharedPref = ctx.getSharedPreferences("com.valrotor.easybudget.SHAREDPREFERENCE_FILE", Context.MODE_PRIVATE);
        String decimalSep = sharedPref.getString("pref_currency_decimal_separator", ".");
        String thousandsSeparator = sharedPref.getString("pref_currency_thousands_separator", ",");
        boolean errorFound = false;

        //The repeatEvery it's passed to displayInterstitial
        int repeatEvery = 0;
        int numberOfRepetitions = 0;
        Calendar calendarToday=Calendar.getInstance();

        //Obtain and check the value
        String valueFormatted = ((EditText) view.findViewById(R.id.edittext_addtransaction_value)).getText().toString();
        if (TextUtils.isEmpty(valueFormatted)) {
            TextInputLayout textInputEditText = view.findViewById(R.id.textinputlayout_addtransaction_value);
            textInputEditText.setError(ctx.getString(R.string.error_field_required));
            errorFound = true;
        }
        else {
            try {
                // When this condition holds, the thousands separator is stripped before the
                // decimal separator is mapped to ".". With decimal "," and thousands ".",
                // "1.234,5" becomes "1234,5" and then "1234.5". Swapping the two steps would
                // corrupt the number.
                if (MainActivity.formatValue(ctx, 123.45).contains("2") && !sharedPref.getBoolean("pref_use_default_keyboard", false)) {
                    value = Double.parseDouble(valueFormatted.replace(thousandsSeparator, "").replace(decimalSep, "."));
                }
                else {
                    value = Double.parseDouble(valueFormatted);
                }
                // Only positive amounts are accepted. Whether the entry is an expense or an income
                // is carried by ei, not by the sign.
                if (value <= 0) {
                    TextInputLayout textInputEditText = view.findViewById(R.id.textinputlayout_addtransaction_value);
                    textInputEditText.setError(ctx.getString(R.string.enter_value_greater_0));
                    errorFound = true;
                }
            }
            catch (NumberFormatException e) {
                //Shows this error even if is not a Scheduled Transaction
                TextInputLayout textInputEditText = view.findViewById(R.id.textinputlayout_addtransaction_value);
                textInputEditText.setError(ctx.getString(R.string.error));
                errorFound = true;
            }
        }

        Database database = new Database(ctx);
        database.open();

        //Check the category and the account
        if (checkCategoryAndAccountValidity()) errorFound = true;

        if (transactionType == 1) {
            //Obtain and check the repeat if transactionType==1
            EditText repeatEveryEditText = view.findViewById(R.id.edittext_addtransaction_repeat_every);
            try {
                repeatEvery = Integer.parseInt(repeatEveryEditText.getText().toString());
                // Zero is rejected because it would never advance the next due date.
                if (repeatEvery == 0) {
                    TextInputLayout textInputLayoutRepeatEveryET = view.findViewById(R.id.textinputlayout_addtransaction_repeat_every);
                    textInputLayoutRepeatEveryET.setError(ctx.getString(R.string.enter_value_greater_0));
                    errorFound = true;
                } else {
                    TextInputLayout textInputLayoutRepeatEveryET = view.findViewById(R.id.textinputlayout_addtransaction_repeat_every);
                    textInputLayoutRepeatEveryET.setError(null);
                }
            }
            catch (NumberFormatException e) {
                TextInputLayout textInputEditText = view.findViewById(R.id.textinputlayout_addtransaction_repeat_every);
                textInputEditText.setError(ctx.getString(R.string.error_field_required));
                errorFound = true;
            }

            //Obtain and check the number of times to repeat
            EditText numberOfRepeatEditText = view.findViewById(R.id.edittext_addtransaction_number_of_repeat);
            try {
                //if numberOfRepeat is 0, then repeat infinitely
                numberOfRepetitions = Integer.parseInt(numberOfRepeatEditText.getText().toString());
                TextInputLayout textInputLayoutNumberOfRepeat = view.findViewById(R.id.textinputlayout_addtransaction_number_of_repeat);
                textInputLayoutNumberOfRepeat.setError(null);
            }
            catch (NumberFormatException e) {
                TextInputLayout textInputLayoutNumberOfRepeat = view.findViewById(R.id.textinputlayout_addtransaction_number_of_repeat);
                textInputLayoutNumberOfRepeat.setError(ctx.getString(R.string.error_field_required));
                errorFound = true;
            }

            //A Scheduled Transaction cannot have a date in the past
            calendarToday.setTimeInMillis(System.currentTimeMillis());
            calendarToday.set(Calendar.HOUR_OF_DAY, 0);
            calendarToday.set(Calendar.MINUTE, 0);
            calendarToday.set(Calendar.SECOND, 0);
            if (dateMillis < calendarToday.getTimeInMillis()) {
                TextView textViewAddtransactionDate = view.findViewById(R.id.textview_addtransaction_date);
                textViewAddtransactionDate.setTextColor(ContextCompat.getColor(ctx, R.color.red_accent_color_custom_text));
                errorFound = true;

                //Display a message fragment
                Fragment pastDateDialogFragment = new Fragment_IE_Message();
                Bundle argumentsMessageShow = new Bundle();
                argumentsMessageShow.putInt("com.valrotor.easybudget.VARIABLE_1", 9);
                pastDateDialogFragment.setArguments(argumentsMessageShow);

                //Check if is a tablet or a phone
                if (!getResources().getBoolean(R.bool.is_tablet)) {
                    ((FragmentActivity) ctx).getSupportFragmentManager().beginTransaction().add(R.id.fragment_container_internal, pastDateDialogFragment).addToBackStack("keep_up_arrow").commit();
                } else {
                    ((FragmentActivity) ctx).getSupportFragmentManager().beginTransaction().add(R.id.fragment_container_external, pastDateDialogFragment).addToBackStack("keep_up_arrow").commit();
                }
            }
        }

        //If the date is in the future, send message if it is not Scheduled Transaction
        else {
            Calendar calendar = Calendar.getInstance();
            calendar.setTimeInMillis(System.currentTimeMillis());
            calendar.set(Calendar.HOUR_OF_DAY, 23);
            calendar.set(Calendar.MINUTE, 59);
            calendar.set(Calendar.SECOND, 59);

            //If the selected date is a future one and the property save in shared preferences it's true, then show the message
            if (dateMillis > (calendar.getTimeInMillis())  && !messageShowed
                    && sharedPref.getBoolean("show_warning_future_transaction", true)) {
                Fragment warningFutureTransactionDialogFragment = new Fragment_IE_Message();
                Bundle argumentsMessageShow = new Bundle();
                argumentsMessageShow.putInt("com.valrotor.easybudget.VARIABLE_1", 3);
                warningFutureTransactionDialogFragment.setArguments(argumentsMessageShow);

                //Check if is a tablet or a phone
                if (!getResources().getBoolean(R.bool.is_tablet)) {
                    ((FragmentActivity) ctx).getSupportFragmentManager().beginTransaction().add(R.id.fragment_container_internal, warningFutureTransactionDialogFragment).addToBackStack("keep_up_arrow").commit();
                } else {
                    ((FragmentActivity) ctx).getSupportFragmentManager().beginTransaction().add(R.id.fragment_container_external, warningFutureTransactionDialogFragment).addToBackStack("keep_up_arrow").commit();
                }
                // Marking the warning as shown and flagging an error stops this save. A second
                // press skips the warning and saves, because messageShowed stays true until a
                // successful save resets it.
                messageShowed = true;
                errorFound = true;
            }
        }

        //Get the from/to value
        AutoCompleteTextView autoCompleteTextViewFromTo = view.findViewById(R.id.autocompletetextview_addtransaction_from_to);
        fromTo = autoCompleteTextViewFromTo.getText().toString().trim();
        // An empty entry is stored as null. The 200 character limit is measured after trimming.
        if (TextUtils.isEmpty(fromTo)) {
            fromTo = null;
        } else if (fromTo.length() > 200) {
            TextInputLayout textInputLayout = view.findViewById(R.id.textinputlayout_addtransaction_from_to);
            textInputLayout.setError(ctx.getString(R.string.error_long_value, 200));
            errorFound = true;
        }

        //Get the notes
        notes = ((EditText) view.findViewById(R.id.edittext_addtransaction_notes)).getText().toString().trim();
        // An empty entry is stored as null. The 1000 character limit is measured after trimming.
        if (TextUtils.isEmpty(notes)) {
            notes = null;
        } else if (notes.length() > 1000) {
            TextInputLayout textInputLayoutNotes = view.findViewById(R.id.textinputlayout_addtransaction_notes);
            textInputLayoutNotes.setError(ctx.getString(R.string.error_long_value, 1000));
            errorFound = true;
        }

        if (!errorFound) {
            messageShowed = false;  //Reset this variable (used in case of cancel insert a transaction with a day in the future, it can be inserted again)
            // getArguments must be set on this fragment. A missing widget flag means false.
            boolean launchedFromWidget = getArguments().getBoolean("com.valrotor.easybudget.LAUNCH_FROM_WIDGET", false);

            if (transactionType == 1) {
                // -1 stops the save without syncing. 0 means only the scheduled row was stored. 1
                // falls through, so the due occurrence is also recorded as a regular transaction
                // and the balance changes.
                int returnState = saveScheduledTransaction(database, calendarToday, repeatEvery, numberOfRepetitions, launchedFromWidget);
                if (returnState < 0) {
                    database.close();
                    return;
                } else if (returnState == 0) {
                    database.close();
                    SyncServiceLauncher.launchAutomaticNewEditedObjectsSync(ctx);
                    return;
                }
            }

            //If transactionType is different from 1 OR returned a 1 from saveScheduledTransaction()
            //Obtain exchange rate to the account
            double divideByExchangeRate = 1, exchangeRate = 1;
            // The exchange rate defaults to 1 when the account row is missing. A rate of 4 stores
            // 0.25 as the divisor. A non-positive rate leaves the divisor at 1.
            Cursor cursorAccount = database.fetchAccountByName(account);
            if (cursorAccount.moveToFirst()) {
                exchangeRate = cursorAccount.getDouble(cursorAccount.getColumnIndex("exchange_rate"));
            }
            cursorAccount.close();
            if (exchangeRate>0) divideByExchangeRate=1/exchangeRate;
            else exchangeRate = 1;

            //Finally, if idOldTransaction<=0, it's a new transaction. If not, the old one is edited
            if (imageBitmap != null) {
                // The returned name replaces photoName, which is then stored with the transaction.
                photoName = savePhotoInMemory(photoName);
            }
            if (idOldTransaction <= 0) {
                database.insertTransaction(ei, value, category, account, dateMillis, fromTo, notes, photoName, divideByExchangeRate);

                //Change the balance of the account
                if (ei == 0) {
                    database.changeAccountBalance(account, -value);
                } else {
                    database.changeAccountBalance(account, value);
                }
            } else {
                // The database stays open during this call and is closed just after it.
                editTransactionOperations(idOldTransaction, exchangeRate);
            }

            //Once all task have finished (specially editTransactionOperations, close the database and relaunch the sync in case it has not finished yet
            database.close();
            SyncServiceLauncher.launchAutomaticNewEditedObjectsSync(ctx);

            //Once data is saved, check if the budget has been exceeded for the date inserted and then perhaps show Interstitial
            boolean budgetExceeded = checkBudgetExceeded(launchedFromWidget);

            if (!budgetExceeded) {
                displayInterstitial(ctx, launchedFromWidget, repeatEvery);
            }
        }
        // This close covers the path where validation failed and the connection opened above is
        // still open.
        database.close();
    }

    /** This method it's called when the transactionType is 1 (ScheduledTransaction). It returns -1 in case of error
     * (like an invalid reminder), 0 when a Scheduled Transaction it's saved and 1 when the Scheduled Transaction
     * is due, so, we have to save this transaction.
     * @param database The database
     * @param calendarToday Calendar used for the date calculations
     * @param repeatEvery Number to repeat every tot period
     * @param numberOfRepetitions Number of times to repeat
     * @param launchFromWidget If it's launched from the widget (it's needed after insert)
     */
    private int saveScheduledTransaction (Database database, Calendar calendarToday, int repeatEvery, int numberOfRepetitions, boolean launchFromWidget) {
        //period is DAYS/WEEKS/MONTHS/YEARS
        Spinner spinner = view.findViewById(R.id.spinner_addtransaction_period);
        int period = spinner.getSelectedItemPosition();

        // Get the end of today in millis
        calendarToday.setTimeInMillis(System.currentTimeMillis());
        calendarToday.set(Calendar.HOUR_OF_DAY, 23);
        calendarToday.set(Calendar.MINUTE, 59);
        calendarToday.set(Calendar.SECOND, 59);
        calendarToday.set(Calendar.MILLISECOND, 999);
        long endOfToday = calendarToday.getTimeInMillis();

        // The dates to save in DB have a fixed time, to avoid conflicts when comparing
        calendarToday.setTimeInMillis(dateMillis);
        // Every stored scheduled date is moved to 05:00 of its day. For example, any time on the
        // 10th becomes the 10th at 05:00, so comparisons between dates do not depend on the time
        // the user picked.
        calendarToday.set(Calendar.HOUR_OF_DAY, 5);
        calendarToday.set(Calendar.MINUTE, 0);
        calendarToday.set(Calendar.SECOND, 0);
        calendarToday.set(Calendar.MILLISECOND, 0);
        long currentScheduledDate = calendarToday.getTimeInMillis();

        // A spinner position outside 0 to 3 leaves the date unchanged, so nextDueDate would equal
        // currentScheduledDate.
        switch (period) {
            case 0:     //DAYS
                // Calendar.add clamps the day to the length of the target month. For example,
                // January 31 plus 1 month gives February 28 or 29.
                calendarToday.add(Calendar.DATE, repeatEvery);
                break;
            case 1:     //WEEKS
                calendarToday.add(Calendar.WEEK_OF_YEAR, repeatEvery);
                break;
            case 2:     //MONTHS
                calendarToday.add(Calendar.MONTH, repeatEvery);
                break;
            case 3:     //YEARS
                calendarToday.add(Calendar.YEAR, repeatEvery);
                break;
        }
        long nextDueDate = calendarToday.getTimeInMillis();

        long reminderDiffTime = 0;
        //If user has selected a reminder
        if (isReminderSet && !TextUtils.isEmpty(((TextView) view.findViewById(R.id.textview_addtransaction_reminder)).getText().toString())) {
            // The reminder is stored as an offset from the scheduled date. A reminder at 20:00 the
            // day before the 05:00 date gives -9 h = -32,400,000 ms, so it can follow the date
            // when the date advances.
            reminderDiffTime = reminderMillis - currentScheduledDate;

            //Check if the reminder's date is valid
            String changeReminderMessage = null;
            if (reminderMillis == 0) {
                changeReminderMessage = ctx.getString(R.string.error);
            } else if ((numberOfRepetitions > 1 || numberOfRepetitions == 0) && reminderMillis > (nextDueDate)) {
                changeReminderMessage = ctx.getString(R.string.error_reminder_scheduled_transaction);
            } else if (reminderMillis < System.currentTimeMillis()) {
                changeReminderMessage = ctx.getString(R.string.error_reminder_cannot_be_in_the_past);
            }

            //If the reminder date is not valid (it isn't set, is after the nextDueDate or is before current time)
            if (!TextUtils.isEmpty(changeReminderMessage)) {
                TextView textViewReminder = view.findViewById(R.id.textview_addtransaction_reminder);
                textViewReminder.setTextColor(ContextCompat.getColor(ctx, R.color.red_accent_color_custom_text));
                Snackbar snackbar = Snackbar.make(view, changeReminderMessage, Snackbar.LENGTH_LONG);
                TextView textView = snackbar.getView().findViewById(R.id.snackbar_text);
                textView.setTextColor(ContextCompat.getColor(ctx, R.color.red_accent_color_custom_text));
                snackbar.show();
                // Returns before the photo is saved and before any database write.
                return -1;
            }
        }

        if (imageBitmap != null) {
            photoName = savePhotoInMemory(photoName);
        }

        //If it isn't due yet insert or edit the Scheduled Transaction
        int idReminder;
        // A date after the end of today is not due yet. It is stored as is, and the caller stops
        // without writing a regular transaction.
        if (currentScheduledDate > endOfToday) {
            //Check if is an insert or an update
            if (idOldTransaction != 0) {
                idReminder = idOldTransaction;
                database.editScheduledTransaction(idOldTransaction, repeatEvery, period, numberOfRepetitions, currentScheduledDate, value, category,
                        account, fromTo, notes, photoName, reminderDiffTime);
            } else {
                //Add it to database and get the ID of the scheduled transaction
                idReminder = database.insertScheduledTransaction(ei, repeatEvery, period, numberOfRepetitions, currentScheduledDate, value, category,
                        account, fromTo, notes, photoName, reminderDiffTime);
            }

            createReminder(idReminder, currentScheduledDate);
            displayInterstitial(ctx, launchFromWidget, repeatEvery);
            return 0;
        }

        //If it is due
        else {
            //Check if is an insert or an update
            if (idOldTransaction != 0) {
                idReminder = idOldTransaction;
                //Change the values for the next execution and keep the reminder for the next execution date
                if (numberOfRepetitions != 1) {
                    //If it's repeat 0 times we have to keep it in 0, it's infinite
                    if (numberOfRepetitions != 0) {
                        numberOfRepetitions = numberOfRepetitions - 1;
                    }

                    database.editScheduledTransaction(idOldTransaction, repeatEvery, period, numberOfRepetitions, nextDueDate, value, category,
                            account, fromTo, notes, photoName, reminderDiffTime);
                }
                //If numberOfRepetitions=1 (or edited to 1) it isn't repeated more
                else {
                    //If the reminder is set keep it with -1 executions left, otherwise delete the Scheduled Transaction
                    if (isReminderSet) {
                        // When a reminder is set, the row is kept with -1 executions left instead
                        // of being deleted.
                        database.editScheduledTransaction(idOldTransaction, repeatEvery, period, -1, nextDueDate, value, category,
                                account, fromTo, notes, photoName, reminderDiffTime);
                    } else {
                        //Obtain the Online ID to delete from the server too
                        Cursor cursor = database.fetchScheduledTransactionsById(idOldTransaction);
                        if (cursor.moveToFirst()) {
                            String onlineId = cursor.getString(cursor.getColumnIndex("onlineId"));
                            database.deleteScheduledTransaction(idOldTransaction, onlineId);
                        }
                        cursor.close();
                    }
                }
                // Resetting to 0 makes saveTransaction insert the due occurrence as a new regular
                // transaction, instead of editing the regular transaction that has the scheduled
                // row's id.
                idOldTransaction = 0;
            }
            //Insert new one with nextDueDate
            else {
                //Change the values for the next execution and keep the reminder for the next execution date
                if (numberOfRepetitions != 1) {
                    //If it's repeat 0 times we have to keep it in 0, it's infinite
                    if (numberOfRepetitions != 0) {
                        numberOfRepetitions = numberOfRepetitions - 1;
                    }
                    //Add it to database
                    idReminder = database.insertScheduledTransaction(ei, repeatEvery, period, numberOfRepetitions, nextDueDate,
                            value, category, account, fromTo, notes, photoName, reminderDiffTime);
                }
                //If numberOfRepetitions=1 it isn't repeated more
                else if (isReminderSet) {
                    //Add it to database with -1 executions left
                    idReminder = database.insertScheduledTransaction(ei, repeatEvery, period, -1, nextDueDate,
                            value, category, account, fromTo, notes, photoName, reminderDiffTime);
                } else {
                    // When this was the only occurrence and no reminder is set, no scheduled row
                    // is stored.
                    idReminder = 0;
                }
            }
            // Returning 1 makes the caller record this occurrence as a regular transaction.
            createReminder(idReminder, currentScheduledDate);
            //Return 1 to save it as a regular transaction
            return 1;
        }
    }

    /**
     * All checks run even after one fails, so every invalid field gets its own red mark. It
     * returns true when at least one check failed.
     */
    private boolean checkCategoryAndAccountValidity () {
        boolean error = false;
        // This method opens its own connection and closes it before returning.
        Database database=new Database(ctx);
        database.open();
        //Transfers and credit card bills don't need a category check
        if (!"Transfer between accounts".equals(category) && !"CCARD_Monthly_Bill".equals(category)
                && !"CCARD_Manual_Bill".equals(category)) {
            if (TextUtils.isEmpty(category)) {
                TextView textViewCategory = view.findViewById(R.id.textview_addtransaction_category);
                textViewCategory.setTextColor(ContextCompat.getColor(ctx, R.color.red_accent_color_custom_text));
                String error_all = String.format("%s: %s", ctx.getString(R.string.error), ctx.getString(R.string.select_category));
                Snackbar snackbar = Snackbar.make(view, error_all, Snackbar.LENGTH_LONG);
                TextView textView = snackbar.getView().findViewById(R.id.snackbar_text);
                textView.setTextColor(ContextCompat.getColor(ctx, R.color.red_accent_color_custom_text));
                snackbar.show();
                error = true;
            }
            else {
                //Check if category exists in the DB
                if (!database.existCategory(ei, category)) {
                    TextView textViewCategory = view.findViewById(R.id.textview_addtransaction_category);
                    textViewCategory.setTextColor(ContextCompat.getColor(ctx, R.color.red_accent_color_custom_text));
                    String error_all = String.format("%s: %s", ctx.getString(R.string.error), ctx.getString(R.string.error_invalid_value));
                    Snackbar snackbar = Snackbar.make(view, error_all, Snackbar.LENGTH_LONG);
                    TextView textView = snackbar.getView().findViewById(R.id.snackbar_text);
                    textView.setTextColor(ContextCompat.getColor(ctx, R.color.red_accent_color_custom_text));
                    snackbar.show();
                    error = true;
                }
            }
        }

        //Check if Account exists or it's invalid
        if (TextUtils.isEmpty(account)) {
            TextView textViewAccount = view.findViewById(R.id.textview_addtransaction_account);
            textViewAccount.setTextColor(ContextCompat.getColor(ctx, R.color.red_accent_color_custom_text));
            String error_all = String.format("%s: %s", ctx.getString(R.string.error), ctx.getString(R.string.select_account));
            Snackbar snackbar = Snackbar.make(view, error_all, Snackbar.LENGTH_LONG);
            TextView textView = snackbar.getView().findViewById(R.id.snackbar_text);
            textView.setTextColor(ContextCompat.getColor(ctx, R.color.red_accent_color_custom_text));
            snackbar.show();
            error = true;
        }
        else {
            int accOrCC=database.isAccountOrCCard(account);
            // A negative result means the account name is unknown. A result of 1 takes the credit
            // card branch.
            if (accOrCC < 0) {
                TextView textViewAccount = view.findViewById(R.id.textview_addtransaction_account);
                textViewAccount.setTextColor(ContextCompat.getColor(ctx, R.color.red_accent_color_custom_text));
                String error_all = String.format("%s: %s", ctx.getString(R.string.error), ctx.getString(R.string.select_account));
                Snackbar snackbar = Snackbar.make(view, error_all, Snackbar.LENGTH_LONG);
                TextView textView = snackbar.getView().findViewById(R.id.snackbar_text);
                textView.setTextColor(ContextCompat.getColor(ctx, R.color.red_accent_color_custom_text));
                snackbar.show();
                error = true;
            }

            //If it's a Credit Card check the amount limit is not exceeded
            else if (accOrCC == 1) {
                Cursor c = database.fetchCreditCardByName(account);
                double amountLimit;
                if (c.moveToFirst()) {
                    amountLimit=c.getDouble(c.getColumnIndex("amount_limit"));
                }
                else {  //Exception case
                    // When no card row is found, the limit is 0, so any expense on this card
                    // exceeds it.
                    amountLimit=0;
                }
                c.close();

                //If it's an expense check if the amount limit is exceeded. If it's an income, continue
                if (ei == 0) {
                    //If it's a new transaction check that the card limit is not exceeded (with the value 'value')
                    double totalValueAllPaymentsNeededAdded;
                    // New versus edit is decided here from the "ID" argument, not from
                    // idOldTransaction.
                    if (getArguments().getInt("com.valrotor.easybudget.ID", 0) <= 0) {
                        totalValueAllPaymentsNeededAdded = value + Math.abs(CreditCardData.getTotalValueNoPaymentsPastPeriod(ctx, account, 0));
                    }
                    //If it's an edit transaction subtract the original value of the expense and also plus the 'value'
                    else {
                        double valueToEdit = getArguments().getDouble("com.valrotor.easybudget.VALUE", 0);
                        // On an edit, the original amount is taken back out before the new one is
                        // added. With a limit of 500, 450 outstanding and an edit from 40 to 70,
                        // the total is 70 - 40 + 450 = 480 and is accepted. A new 70 gives 520 and
                        // is rejected.
                        totalValueAllPaymentsNeededAdded = value - valueToEdit + Math.abs(CreditCardData.getTotalValueNoPaymentsPastPeriod(ctx, account, 0));
                    }

                    if (totalValueAllPaymentsNeededAdded > amountLimit) {
                        //Display a message fragment because it's higher than the set limit
                        Fragment fragmentOverLimitDialogFragment = new Fragment_IE_Message();
                        Bundle argumentsMessageShow = new Bundle();
                        argumentsMessageShow.putInt("com.valrotor.easybudget.VARIABLE_1", 8);
                        fragmentOverLimitDialogFragment.setArguments(argumentsMessageShow);

                        //Check if is a tablet or a phone
                        if (!getResources().getBoolean(R.bool.is_tablet)) {
                            ((FragmentActivity) ctx).getSupportFragmentManager().beginTransaction().add(R.id.fragment_container_internal, fragmentOverLimitDialogFragment).addToBackStack("keep_up_arrow").commit();
                        } else {
                            ((FragmentActivity) ctx).getSupportFragmentManager().beginTransaction().add(R.id.fragment_container_external, fragmentOverLimitDialogFragment).addToBackStack("keep_up_arrow").commit();
                        }
                        error = true;
                    }
                }
            }
        }
        database.close();
        return error;
    }
}
