/*
 * Drives the add-transaction form: it fills its views from picker results, from a saved template,
 * from a custom number keyboard and from photo pickers. The pickers and keyboard report back
 * through the protected methods, which store the values in static fields and update the matching
 * views. Choosing a category also reads the first budget that covers it from the database and
 * shows how much of that budget is left, converted to the account's currency. Camera and gallery
 * requests are started on the host activity with request codes 2 and 3. Their results come back
 * into onPhotoTakenResult and onSelectPhotoFromGalleryResult, which decode the image into
 * imageBitmap and display it.
 */
package com.valrotor.easybudget;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.ExifInterface;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.SystemClock;
import android.provider.MediaStore;
import android.support.design.widget.Snackbar;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.content.ContextCompat;
import android.support.v4.content.FileProvider;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AutoCompleteTextView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import com.valrotor.easybudget.localeDataModels.BudgetData;
import com.valrotor.easybudget.util.IconDrawableHandler;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.util.Calendar;

public class Fragment_AddTransaction extends Fragment {

    /**
     * Static, so one listener is shared by every instance of this fragment;
     * customKeyBoardKeyPressed uses it to pass the decimal separator on, so it must be set before
     * the keyboard is used.
     */
    private static Fragment_Listener mListener;
    /**
     * These form values are static, so they outlive a single fragment instance and are shared by
     * all of them until they are overwritten; for example, showSelectedAccount reuses the last
     * category to refresh the budget line.
     */
    private static String category, account, fromTo, notes, currency, accountIsoCurrency;
    private static boolean keyboardShown = false;
    private static boolean isReminderSet = false;
    private static int ei = 0; // 1 - income, otherwise expense or transfer
    private static double value = 0;
    /**
     * dateMillis is written by both showSelectedDate and showSelectedTime, so whichever picker
     * reported last decides the stored value; mLastClickTime holds the elapsed-realtime of the
     * last accepted options tap.
     */
    private static long dateMillis = 0, reminderMillis = 0, mLastClickTime = 0;
    private Context ctx;
    private View view;
    /**
     * Set only by the gallery path; the camera path leaves it unchanged.
     */
    private Uri selectedPhotoUri;
    /**
     * Holds the decoded image from the camera or the gallery; a failed decode can leave it null.
     */
    private Bitmap imageBitmap = null;

    /**
     * Aborts with a red error snackbar when the device has no camera feature or no app handles the
     * capture intent; otherwise asks the camera app to write the photo to a fixed temporary file.
     */
    private void takePhotoFromCamera() {
        // check if the device has a camera
        if (!ctx.getPackageManager().hasSystemFeature(PackageManager.FEATURE_CAMERA)) {
            // The snackbar's text view is found by its id so that the message can be shown in the
            // red accent colour; the same pattern is repeated for every error below.
            Snackbar snackbar = Snackbar.make(view, ctx.getString(R.string.error), Snackbar.LENGTH_LONG);
            ((TextView) (snackbar.getView().findViewById(R.id.snackbar_text))).setTextColor(ContextCompat.getColor(ctx, R.color.red_accent_color_custom_text));
            snackbar.show();
            return;
        }
        // if so, open app to take a photo
        Intent takePictureIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        // resolveActivity returns null when no installed app can handle ACTION_IMAGE_CAPTURE, and
        // starting the intent then would fail.
        if (takePictureIntent.resolveActivity(ctx.getPackageManager()) != null) {
            // Create the File where the photo should go
            // Create the temp directory if it does not exist
            String externalMemoryPath = Environment.getExternalStorageDirectory().toString();
            // This folder and file name must match photoTempPath in onPhotoTakenResult, which
            // reads the photo back from the same place.
            File folder = new File(externalMemoryPath + "/FastBudget/Other/tmp/img");
            // mkdirs returns false when the folder already exists, so its result is not checked.
            folder.mkdirs();
            File photoFile = new File(folder, "temp_photo.jpg");

            if (photoFile != null) {
                if (MainActivity.API_VERSION >= 24) {  // Use different methods - Nougat and above
                    // The authority string has to match the FileProvider declared in the app
                    // manifest, or getUriForFile throws.
                    Uri photoURI = FileProvider.getUriForFile(ctx, "com.valrotor.easybudget.fileprovider", photoFile);
                    takePictureIntent.putExtra(MediaStore.EXTRA_OUTPUT, photoURI);
                    // The result reaches the host activity under request code 2, not this
                    // fragment; the photo itself is in the file named by EXTRA_OUTPUT, not in the
                    // returned intent.
                    getActivity().startActivityForResult(takePictureIntent, 2);
                } else {
                    takePictureIntent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(photoFile));
                    getActivity().startActivityForResult(takePictureIntent, 2);
                }
            } else {
                Snackbar snackbar = Snackbar.make(view, ctx.getString(R.string.error), Snackbar.LENGTH_LONG);
                ((TextView) (snackbar.getView().findViewById(R.id.snackbar_text))).setTextColor(ContextCompat.getColor(ctx, R.color.red_accent_color_custom_text));
                snackbar.show();
            }
        } else {
            Snackbar snackbar = Snackbar.make(view, ctx.getString(R.string.error), Snackbar.LENGTH_LONG);
            ((TextView) (snackbar.getView().findViewById(R.id.snackbar_text))).setTextColor(ContextCompat.getColor(ctx, R.color.red_accent_color_custom_text));
            snackbar.show();
        }
    }

    /**
     * Opens a chooser for any app that can return an image; the picked content URI comes back to
     * the activity under request code 3.
     */
    private void selectPhotoFromGallery() {
        Intent intent = new Intent();
        intent.setType("image/*");
        intent.setAction(Intent.ACTION_GET_CONTENT);
        getActivity().startActivityForResult(Intent.createChooser(intent, ctx.getString(R.string.add_photo)), 3);
    }

    /**
     * Stores the category and, when it is not empty, shows its label and icon; for ordinary
     * categories that are not income it also works out the residual amount of the first matching
     * budget.
     */
    protected void showSelectedCategory(String message) {
        category = message;
        if (!TextUtils.isEmpty(category)) {
            IconDrawableHandler iconDrawableHandler = new IconDrawableHandler(ctx);
            TextView mTextView = view.findViewById(R.id.textview_addtransaction_category);
            ImageView imageViewCategoryIcon = view.findViewById(R.id.imageview_addtransaction_category);

            // These three fixed keys are internal markers for transfers and credit-card bills, so
            // they are shown as localized labels with fixed icons, and no budget lookup is done
            // for them.
            if ("Transfer between accounts".equals(category)) {
                mTextView.setText(ctx.getString(R.string.transfer_between_accounts));
                iconDrawableHandler.setIconImage(imageViewCategoryIcon, R.drawable.ic_arrow_transfer, null);
            } else if ("CCARD_Monthly_Bill".equals(category)) {
                mTextView.setText(ctx.getString(R.string.monthly_credit_card_bill));
                iconDrawableHandler.setIconImage(imageViewCategoryIcon, R.drawable.ic_credit_card, null);
            } else if ("CCARD_Manual_Bill".equals(category)) {
                mTextView.setText(ctx.getString(R.string.credit_card_bill));
                iconDrawableHandler.setIconImage(imageViewCategoryIcon, R.drawable.ic_credit_card, null);
            } else {
                mTextView.setText(category);
                mTextView.setTextColor(ContextCompat.getColor(ctx, R.color.black_primary_text));

                // The connection opened here is closed once, at the end of this branch, after
                // every cursor has been closed.
                Database database = new Database(ctx);
                database.open();
                // set the selected category icon
                String[] iconDetails = database.getCategoryIconDetailsByName(ei, category);
                // iconDetails is null when the category has no icon row, and the icon is then left
                // as it was; element 0 and element 1 are passed through unchanged.
                if (iconDetails != null) {
                    iconDrawableHandler.setIconImage(imageViewCategoryIcon, iconDetails[0], iconDetails[1]);
                }
                // show residual amount of any budget affected
                if (ei == 1) {
                    // Income never draws down a budget, so the residual line is hidden.
                    view.findViewById(R.id.textview_addtransaction_budget_value_residual).setVisibility(View.GONE);
                } else { // ei != 1
                    // get default currency
                    String selectedAccount = ((TextView) view.findViewById(R.id.textview_addtransaction_account)).getText().toString();
                    SharedPreferences sharedPref = ctx.getSharedPreferences("com.valrotor.easybudget.SHAREDPREFERENCE_FILE", Context.MODE_PRIVATE);
                    String mainIsoCurrency = sharedPref.getString("pref_currency", "USD - $");

                    if (!TextUtils.isEmpty(selectedAccount)) {
                        accountIsoCurrency = database.getAccountOrCCardISOCurrency(selectedAccount);
                    } else {
                        accountIsoCurrency = mainIsoCurrency;
                    }

                    // look up the category's budgets with the flag set first, then without it
                    Cursor c = database.fetchBudgetsByCategory(category, true);
                    // If the first lookup finds nothing, the cursor is closed and the query is run
                    // again with false.
                    if (c.getCount() == 0) {
                        c.close();
                        c = database.fetchBudgetsByCategory(category, false);
                    }
                    // Neither lookup found a budget, so the line shows the no-budget text, and any
                    // click listener left by an earlier category is removed.
                    if (c.getCount() == 0) {
                        c.close();
                        ((TextView) view.findViewById(R.id.textview_addtransaction_budget_value_residual)).setText(ctx.getString(R.string.no_budget));
                        view.findViewById(R.id.textview_addtransaction_budget_value_residual).setOnClickListener(null);
                    } else {
                        // show budget help message
                        if (!sharedPref.getBoolean("add_transaction_budget_message_help_showed", false)) {
                            Fragment fragment = new Fragment_IE_Message(); // call Fragment to show a info message
                            Bundle args = new Bundle();
                            args.putInt("com.valrotor.easybudget.VARIABLE_1", 5); // use 5 budget message
                            fragment.setArguments(args);

                            // Phones place the message in the internal container and tablets in
                            // the external one; both are added to the back stack so that Back
                            // closes the message.
                            if (!getResources().getBoolean(R.bool.is_tablet)) {
                                ((FragmentActivity) ctx).getSupportFragmentManager().beginTransaction()
                                        .add(R.id.fragment_container_internal, fragment)
                                        .addToBackStack("keep_up_arrow")
                                        .commit();
                            } else {
                                ((FragmentActivity) ctx).getSupportFragmentManager().beginTransaction()
                                        .add(R.id.fragment_container_external, fragment)
                                        .addToBackStack("keep_up_arrow")
                                        .commit();
                            }
                            // update SharedPreference to show that it was already shown
                            SharedPreferences.Editor editor = ctx.getSharedPreferences("com.valrotor.easybudget.SHAREDPREFERENCE_FILE", Context.MODE_PRIVATE).edit();
                            // The flag is written with commit(), so the help message is shown only
                            // once per install even if the app stops right after.
                            editor.putBoolean("add_transaction_budget_message_help_showed", true).commit();
                        }

                        // Only the first row of the cursor is used, so when several budgets cover
                        // the category, just one of them drives the residual.
                        if (c.moveToFirst()) {
                            boolean accountsWithDifferentCurrency = sharedPref.getBoolean("accounts_with_different_currency", false);
                            int budgetTime = c.getInt(c.getColumnIndex("time"));
                            String budgetCategory = c.getString(c.getColumnIndex("category"));

                            Calendar calendar = Calendar.getInstance();
                            // calculateBudgetPeriod returns the current period of this budget as
                            // [start, end] millis, and both the spent total and the scheduled
                            // total are limited to that range.
                            long[] dates = BudgetData.calculateBudgetPeriod(ctx, c, calendar, budgetTime);
                            long dateFrom = dates[0];
                            long dateTo = dates[1];

                            double total = 0;
                            if (TextUtils.isEmpty(c.getString(c.getColumnIndex("icon_name")))) { // budget with a single category
                                total += Math.abs(database.fetchTransactionsValueFiltered(0, null, dateFrom, dateTo, budgetCategory, null, null, accountsWithDifferentCurrency));
                                total += Math.abs(database.calculateScheduledAmount(calendar, 0, budgetCategory, dateFrom, dateTo, accountsWithDifferentCurrency));
                            } else { // budget with multiple categories
                                // A multi-category budget stores its categories joined by ", ",
                                // e.g. "Food, Transport" gives two lookups whose totals are added.
                                String[] categories = budgetCategory.split(", ");
                                for (String cat : categories) {
                                    total += Math.abs(database.fetchTransactionsValueFiltered(0, null, dateFrom, dateTo, cat, null, null, accountsWithDifferentCurrency));
                                    total += Math.abs(database.calculateScheduledAmount(calendar, 0, cat, dateFrom, dateTo, accountsWithDifferentCurrency));
                                }
                            }

                            double budgetMaxValue = c.getDouble(c.getColumnIndex("value"));
                            // Example: budget 500, with 320 spent and 30 scheduled, gives a total
                            // of 350 and a residual of 150; a total of 600 gives 0, because an
                            // overspent budget is shown as zero rather than negative.
                            double residualAmount = total > budgetMaxValue ? 0 : budgetMaxValue - total;

                            // convert to the account's currency if accounts with different currency = true
                            if (accountsWithDifferentCurrency && !TextUtils.isEmpty(accountIsoCurrency) && !accountIsoCurrency.equals(mainIsoCurrency)) {
                                double exchangeRate = database.getAccountExchangeRate(selectedAccount);
                                // A rate of 0 would wipe out the amount, so the residual then
                                // stays in the main currency; e.g. 150 at a rate of 0.9 is shown
                                // as 135.
                                if (exchangeRate != 0) {
                                    residualAmount *= exchangeRate;
                                }
                            }

                            final String budgetName = c.getString(c.getColumnIndex("name"));
                            // format the residual amount in the account's currency
                            String formattedValue = MainActivity.formatValueSecondaryCurrency(ctx, residualAmount, accountIsoCurrency);
                            TextView textView = view.findViewById(R.id.textview_addtransaction_budget_value_residual);
                            // The formatted amount is kept in the tag so that the click listener
                            // can pass the same text to the message fragment without working it
                            // out again.
                            textView.setTag(formattedValue);
                            if (ctx.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
                                textView.setText(ctx.getString(R.string.residual_amount_long) + " " + formattedValue);
                            } else {
                                textView.setText(ctx.getString(R.string.residual_amount) + " " + formattedValue);
                            }
                            // Tapping the residual line opens message 6 with the amount, the
                            // period type and the budget name; budgetTime and budgetName are
                            // captured from this lookup, so they reflect the category that was
                            // shown when the listener was set.
                            textView.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View view) {
                                    Fragment fragment = new Fragment_IE_Message(); // call Fragment to show a info message
                                    Bundle args = new Bundle();
                                    args.putInt("com.valrotor.easybudget.VARIABLE_1", 6); // use 6 budget message
                                    args.putString("com.valrotor.easybudget.VARIABLE_2", view.getTag().toString());
                                    args.putInt("com.valrotor.easybudget.VARIABLE_3", budgetTime);
                                    args.putString("com.valrotor.easybudget.VARIABLE_4", budgetName);
                                    fragment.setArguments(args);

                                    if (!getResources().getBoolean(R.bool.is_tablet)) {
                                        ((FragmentActivity) ctx).getSupportFragmentManager().beginTransaction()
                                                .add(R.id.fragment_container_internal, fragment)
                                                .addToBackStack("keep_up_arrow")
                                                .commit();
                                    } else {
                                        ((FragmentActivity) ctx).getSupportFragmentManager().beginTransaction()
                                                .add(R.id.fragment_container_external, fragment)
                                                .addToBackStack("keep_up_arrow")
                                                .commit();
                                    }
                                }
                            });
                        }
                        c.close();
                    }
                }
                database.close();
            }
        }
    }

    /**
     * Shows the account and, when accounts may have different currencies, its currency symbol. The
     * flag asks for the budget line to be worked out again for the new account's currency.
     */
    protected void showSelectedAccount(String message, boolean showExternalCategories) {
        account = message;
        TextView mTextView = view.findViewById(R.id.textview_addtransaction_account);
        mTextView.setText(account);
        mTextView.setTextColor(ContextCompat.getColor(ctx, R.color.black_primary_text));
        // show selected account's currency
        SharedPreferences sharedPref = ctx.getSharedPreferences("com.valrotor.easybudget.SHAREDPREFERENCE_FILE", Context.MODE_PRIVATE);
        if (sharedPref.getBoolean("accounts_with_different_currency", false)) {
            Database database = new Database(ctx);
            database.open();
            // The stored currency text looks like "USD - $": removing spaces gives "USD-$", and
            // element 1 after splitting on "-" is "$".
            String currency = database.getAccountOrCCardISOCurrency(account).replaceAll(" ", "").split("-")[1];
            // set account's currency
            TextView textview_addtransaction_currency = view.findViewById(R.id.textview_addtransaction_currency);
            textview_addtransaction_currency.setText(currency);
            database.close();
        }

        // Re-running showSelectedCategory updates the residual amount, which depends on the
        // account now shown.
        if (showExternalCategories && !TextUtils.isEmpty(category)) {
            showSelectedCategory(category);
        }
    }

    protected void showSelectedDate(String message) {
        // The picker passes epoch millis as text, and formatDate turns them into the visible date.
        dateMillis = Long.parseLong(message);
        TextView mTextView = view.findViewById(R.id.textview_addtransaction_date);
        mTextView.setText(MainActivity.formatDate(ctx, dateMillis));
        mTextView.setTextColor(ContextCompat.getColor(ctx, R.color.black_primary_text));
    }

    /**
     * Keeps only what the date picker returned, then asks for the hour; isReminderSet stays
     * unchanged until reminderTimeSelected runs.
     */
    protected void reminderDateSelected(String message) {
        reminderMillis = Long.parseLong(message);
        // now get hour
        boolean isMainTime = false;
        selectHour(isMainTime);
    }

    protected void showSelectedTime(String message) {
        // This overwrites the same dateMillis that showSelectedDate sets, so the time picker's
        // millis are the stored value from now on.
        dateMillis = Long.parseLong(message);
        TextView mTextView = view.findViewById(R.id.textview_addtransaction_hour);
        mTextView.setText(MainActivity.formatTime(dateMillis));
    }

    protected void reminderTimeSelected(String message) {
        // A reminder counts as set only once its time has been picked, and the clear icon made
        // visible below is shown only from then on.
        isReminderSet = true;
        reminderMillis = Long.parseLong(message);
        // now display reminder date
        TextView textview_addtransaction_reminder = view.findViewById(R.id.textview_addtransaction_reminder);
        textview_addtransaction_reminder.setText(MainActivity.formatCompleteDate(ctx, reminderMillis));

        // show the reminder clear icon
        view.findViewById(R.id.imageview_addtransaction_reminder_clear).setVisibility(View.VISIBLE);
    }

    /**
     * Fills the form from the saved template with the given name; if no row matches, nothing
     * changes and the cursor and database are still closed.
     */
    protected void compileWithTransactionTemplateData(String name) {
        Database database = new Database(ctx);
        database.open();
        Cursor c = database.fetchTransactionTemplateByName(name);
        if (c.moveToFirst()) {
            value = c.getDouble(c.getColumnIndex("value"));
            category = c.getString(c.getColumnIndex("category"));
            account = c.getString(c.getColumnIndex("account"));
            fromTo = c.getString(c.getColumnIndex("from_or_to"));
            notes = c.getString(c.getColumnIndex("notes"));
            // only a non-zero value is shown
            if (value != 0) {
                formatValue(value);
            }

            // The category is shown before the account, so the budget line reads whatever account
            // text is on screen at that moment; false avoids showing the category a second time
            // from showSelectedAccount.
            showSelectedCategory(category);
            showSelectedAccount(account, false);

            // set the date text to the primary text colour
            TextView mTextView = view.findViewById(R.id.textview_addtransaction_date);
            mTextView.setTextColor(ContextCompat.getColor(ctx, R.color.black_primary_text));

            AutoCompleteTextView mAutoCompleteTextView = view.findViewById(R.id.autocompletetextview_addtransaction_from_to);
            mAutoCompleteTextView.setText(fromTo);

            EditText mEditText = view.findViewById(R.id.edittext_addtransaction_notes);
            mEditText.setText(notes);

            // The symbol is taken the same way as in showSelectedAccount, but it is set here even
            // when different account currencies are turned off.
            currency = database.getAccountOrCCardISOCurrency(account);
            // clean currency string and split it to get just the currency
            currency = currency.replaceAll(" ", "");
            currency = currency.split("-")[1];

            // set selected account's currency
            TextView textview_addtransaction_currency = view.findViewById(R.id.textview_addtransaction_currency);
            textview_addtransaction_currency.setText(currency);
        }
        c.close();
        database.close();
    }

    /**
     * Maps each key of the custom keyboard to an action on the value field; digits and delete are
     * sent as real key events, so the EditText's own cursor and input handling still apply.
     */
    protected void customKeyBoardKeyPressed(String key) {
        EditText addtransaction_value_edittext = view.findViewById(R.id.edittext_addtransaction_value);
        switch (key) {
            // The separator is not typed here; it is passed to the activity through the listener
            // with code 14, with "." as the default when no preference is stored.
            case "sep": // decimal separator
                SharedPreferences sharedPref = ctx.getSharedPreferences("com.valrotor.easybudget.SHAREDPREFERENCE_FILE", Context.MODE_PRIVATE);
                String separator = sharedPref.getString("pref_currency_decimal_separator", ".");
                mListener.activityReceiver(14, 0, separator);
                break;
            case "0":
                addtransaction_value_edittext.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_0));
                break;
            case "1":
                addtransaction_value_edittext.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_1));
                break;
            case "2":
                addtransaction_value_edittext.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_2));
                break;
            case "3":
                addtransaction_value_edittext.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_3));
                break;
            case "4":
                addtransaction_value_edittext.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_4));
                break;
            case "5":
                addtransaction_value_edittext.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_5));
                break;
            case "6":
                addtransaction_value_edittext.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_6));
                break;
            case "7":
                addtransaction_value_edittext.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_7));
                break;
            case "8":
                addtransaction_value_edittext.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_8));
                break;
            case "9":
                addtransaction_value_edittext.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_9));
                break;
            case "del":
                addtransaction_value_edittext.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_DEL));
                break;
            case "opt": // show keyboard options
                // to prevent problems with a double tap
                if (SystemClock.elapsedRealtime() - mLastClickTime < 400) {
                    return;
                }
                // Example: taps at 1000 ms and 1300 ms differ by 300, which is under 400, so the
                // second tap is dropped and mLastClickTime stays at 1000.
                mLastClickTime = SystemClock.elapsedRealtime();

                // The system keyboard is hidden first so that it does not cover the settings
                // fragment being added.
                hideSoftKeyboard(ctx, view, true);

                Fragment fragment = new Fragment_IE_Keyboard_Settings(); // call Fragment to show the keyboard settings
                if (!getResources().getBoolean(R.bool.is_tablet)) {
                    ((FragmentActivity) ctx).getSupportFragmentManager().beginTransaction()
                            .add(R.id.fragment_container_internal, fragment)
                            .addToBackStack("keep_up_arrow")
                            .commit();
                } else {
                    ((FragmentActivity) ctx).getSupportFragmentManager().beginTransaction()
                            .add(R.id.fragment_container_external, fragment)
                            .addToBackStack("keep_up_arrow")
                            .commit();
                }
                break;
            case "ok": // hide keyboard button
                ((FragmentActivity) ctx).getSupportFragmentManager().popBackStack();
                // Popping the back stack removes the custom keyboard fragment, and the flag
                // records that it is no longer on screen.
                keyboardShown = false;
                break;
        }
    }

    /**
     * Shows a result from the calculator; empty text is ignored, and text that Double.parseDouble
     * cannot read is dropped silently, e.g. "12.5" is shown and "abc" is not.
     */
    protected void showCalculatorValue(String value) {
        if (!TextUtils.isEmpty(value)) {
            try {
                formatValue(Double.parseDouble(value));
            } catch (NumberFormatException e) {
                // ignore a non-numeric value
            }
        }
    }

    /**
     * Type 1 shows the scheduled fields and the reminder row; any other value hides both, so a
     * simple transaction never shows a reminder.
     */
    private void changeTransactionType(int type) {
        hideSoftKeyboard(ctx, view, true);

        if (type == 1) { // scheduled transaction
            view.findViewById(R.id.linearlayout_addtransaction_scheduled_fields).setVisibility(View.VISIBLE);
            view.findViewById(R.id.linearlayout_addtransaction_reminder).setVisibility(View.VISIBLE);
        } else { // simple transaction
            view.findViewById(R.id.linearlayout_addtransaction_scheduled_fields).setVisibility(View.GONE);
            view.findViewById(R.id.linearlayout_addtransaction_reminder).setVisibility(View.GONE);
        }
    }

    /**
     * Keeps the picked URI in selectedPhotoUri and then decodes it through the overload that takes
     * a Uri.
     */
    protected void onSelectPhotoFromGalleryResult(Intent data) {
        selectedPhotoUri = data.getData();
        onSelectPhotoFromGalleryResult(selectedPhotoUri);
    }

    /**
     * Loads the full image through the content resolver; on failure it shows an error and returns
     * early, so the preview is not updated.
     */
    private void onSelectPhotoFromGalleryResult(Uri uri) {
        try {
            imageBitmap = MediaStore.Images.Media.getBitmap(ctx.getContentResolver(), uri);
        } catch (IOException e) {
            String error;
            // A FileNotFoundException gets the extra no_internet_access text, while any other
            // IOException shows only the generic error.
            if (e instanceof FileNotFoundException) {
                error = String.format("%s: %s", ctx.getString(R.string.error), ctx.getString(R.string.no_internet_access));
            } else {
                error = ctx.getString(R.string.error);
            }
            Snackbar snackbar = Snackbar.make(view, error, Snackbar.LENGTH_LONG);
            ((TextView) (snackbar.getView().findViewById(R.id.snackbar_text))).setTextColor(ContextCompat.getColor(ctx, R.color.red_accent_color_custom_text));
            snackbar.show();
            return;
        }

        displayImageSelected();
    }

    /**
     * Reads the camera output from the same temporary path that takePhotoFromCamera passed as
     * EXTRA_OUTPUT, then undoes the camera's EXIF rotation before displaying it.
     */
    protected void onPhotoTakenResult() {
        String externalMemoryPath = Environment.getExternalStorageDirectory().toString();
        String photoTempPath = externalMemoryPath + "/FastBudget/Other/tmp/img/temp_photo.jpg";
        //  get a bitmap from the file returned by the camera
        BitmapFactory.Options options = new BitmapFactory.Options();
        // ARGB_8888 asks for full 32-bit colour for the decoded photo.
        options.inPreferredConfig = Bitmap.Config.ARGB_8888;
        imageBitmap = BitmapFactory.decodeFile(photoTempPath, options);

        // read the saved image orientation and rotate the bitmap back if needed
        int orientation;
        try {
            ExifInterface exif = new ExifInterface(photoTempPath);
            orientation = exif.getAttributeInt(ExifInterface.TAG_ORIENTATION,
                    ExifInterface.ORIENTATION_UNDEFINED);
        } catch (IOException e) {
            // 0 matches no rotation case below, so an unreadable EXIF block leaves the bitmap as
            // it was decoded.
            orientation = 0;
        }
        // Only the 90, 180 and 270 degree tags trigger a rotation; normal, undefined and mirrored
        // orientations fall through, and the file on disk is left as it is.
        switch (orientation) {
            case ExifInterface.ORIENTATION_ROTATE_90:
                new File(photoTempPath).delete(); // delete the original so that the rotated photo replaces it
                // rotateImageAndSaveIt gets the same path the original was deleted from, and its
                // return value replaces imageBitmap, so the preview shows the rotated image.
                imageBitmap = rotateImageAndSaveIt(imageBitmap, 90, photoTempPath);
                break;
            case ExifInterface.ORIENTATION_ROTATE_180:
                new File(photoTempPath).delete(); // delete the original so that the rotated photo replaces it
                imageBitmap = rotateImageAndSaveIt(imageBitmap, 180, photoTempPath);
                break;
            case ExifInterface.ORIENTATION_ROTATE_270:
                new File(photoTempPath).delete(); // delete the original so that the rotated photo replaces it
                imageBitmap = rotateImageAndSaveIt(imageBitmap, 270, photoTempPath);
                break;
        }

        displayImageSelected();
    }
}
