/*
 * Handles clicks on the new-budget screen, branching on the action code fixed at construction.
 * Action 0 validates the value, category, account and, for budgetType 1, the name and icon, then
 * inserts a row into the budget table, closes the screen and requests a sync. Action 1 opens the
 * category list, 2 opens a date picker, 3 opens the icon list, and any other code acts as back.
 * Actions 0 to 2 share BudgetsFragment.lastUpdate as a debounce clock, so an accepted click of any
 * of them also blocks quick clicks of the others.
 */
package unnamed;

import com.google.android.material.snackbar.Snackbar;
import androidx.fragment.app.Fragment;
import android.content.ContentValues;
import android.database.Cursor;
import android.os.Bundle;
import android.os.SystemClock;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import com.valrotor.easybudget.AppContext;
import com.valrotor.easybudget.BudgetsFragment;
import com.valrotor.easybudget.MainActivity;
import com.valrotor.easybudget.R;
import com.valrotor.easybudget.util.customKeyboardAndEditText.CurrencyFormattedEditText;
import com.valrotor.easybudget.workers.DailyDataUpdateWorker;
import com.google.android.material.switchmaterial.SwitchMaterial;
import com.google.android.material.textfield.TextInputLayout;

import java.text.Format;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Locale;

// Click Listeners
public final class BudgetNewClickListener implements View.OnClickListener {
    /**
     * Branch chosen in onClick: 0 save, 1 category list, 2 date picker, 3 icon list, anything else
     * back.
     */
    public final int action;
    /**
     * Source of the views, activity, budgetType, iconSelector and creationDate; action 0 also
     * writes creationDate back.
     */
    public final BudgetsFragment.NewBudgetFragment budgetFragment;

    public BudgetNewClickListener(BudgetsFragment.NewBudgetFragment budgetFragment, int action) {
        this.action = action;
        this.budgetFragment = budgetFragment;
    }

    @Override
    public void onClick(View v) {
        switch (action) {
            case 0 -> {
                // elapsedRealtime is monotonic, so changing the wall clock does not affect the
                // debounce; e.g. with the last accepted click at 10,000 ms, a click at 10,300 ms
                // is ignored and one at 10,400 ms goes ahead.
                if (SystemClock.elapsedRealtime() - BudgetsFragment.lastUpdate >= 400L) {
                    BudgetsFragment.lastUpdate = SystemClock.elapsedRealtime();
                    // Errors left from an earlier attempt are cleared first, so only this
                    // attempt's failures show.
                    budgetFragment.clearErrors();

                    // Each check below sets cancel instead of returning, so every invalid field
                    // shows its error in one pass before the single bail-out.
                    boolean cancel = false;
                    CurrencyFormattedEditText value = budgetFragment.rootView.findViewById(R.id.customedittext_budget_new_value);
                    double doubleValue = value.getValue();
                    // Zero or negative is rejected; empty text gets the required-field message and
                    // any other text the must-be-greater-than-0 message.
                    if (doubleValue <= 0) {
                        if (TextUtils.isEmpty(value.getText().toString())) {
                            value.setError(budgetFragment.activity.getString(R.string.error_field_required));
                        } else {
                            value.setError(budgetFragment.activity.getString(R.string.enter_value_greater_0));
                        }
                        cancel = true;
                    } else if (doubleValue >= 1E12) {
                        value.setError(budgetFragment.activity.getString(R.string.error_invalid_value));
                        cancel = true;
                    } else {
                        value.setError(null);
                    }

                    // Check for a valid Category
                    String category = "_all_categories_";
                    // Looked up even for type 2, because the duplicate-category check further down
                    // puts its error on this view.
                    TextView budgetCategory = budgetFragment.rootView.findViewById(R.id.textview_budget_new_category);
                    // Type 2 skips the category field and keeps the "_all_categories_"
                    // placeholder; type 0 allows up to 150 characters and other types up to 1000.
                    if (budgetFragment.budgetType != 2) {
                        int maxLength = budgetFragment.budgetType == 0 ? 150 : 1000;

                        category = budgetCategory.getText().toString();
                        if (category.isEmpty()) {
                            budgetCategory.setError(budgetFragment.activity.getString(R.string.error_field_required));
                            cancel = true;
                            // Besides the field error, a red snackbar repeats the category label
                            // with the message, styled with black text.
                            Snackbar snackbar = TextFormatter.makeSnackbar(budgetFragment.activity.getString(R.string.category), " ", budgetFragment.activity.getString(R.string.error_field_required), budgetFragment.rootView, 0);
                            snackbar.setBackgroundTint(budgetFragment.activity.getColor(R.color.red_primary_color_300));
                            TextFormatter.styleSnackbar(budgetFragment.activity, R.color.black, snackbar);
                        } else if (category.length() > maxLength) {
                            budgetCategory.setError(budgetFragment.activity.getString(R.string.error_long_value, maxLength));
                            cancel = true;
                            Snackbar snackbar = TextFormatter.makeSnackbar(budgetFragment.activity.getString(R.string.category), " ", budgetFragment.activity.getString(R.string.error_long_value, maxLength), budgetFragment.rootView, 0);
                            snackbar.setBackgroundTint(budgetFragment.activity.getColor(R.color.red_primary_color_300));
                            TextFormatter.styleSnackbar(budgetFragment.activity, R.color.black, snackbar);
                        }
                    }

                    // Check for a valid Account
                    String account;
                    // The account comes from the chooser's tag; a missing tag makes getTag()
                    // return null and toString() throw, which the catch turns into an empty
                    // account.
                    try {
                        account = budgetFragment.rootView.findViewById(R.id.textview_budget_new_account_chooser).getTag().toString();
                    } catch (Exception e) {
                        account = "";
                    }
                    // Choosing the all-accounts label is stored as an empty account, the same as
                    // choosing none, and the duplicate check below treats both alike.
                    if (budgetFragment.activity.getString(R.string.all_accounts).equals(account)) {
                        account = "";
                    }

                    // Opened before the name check because that check queries it; every return
                    // from here on closes it first.
                    BudgetDatabase budgetDb = new BudgetDatabase(budgetFragment.activity);
                    budgetDb.openWritableDatabase();

                    String budgetName = "", aliasName = "";
                    int iconId = 1;

                    // Only type 1 reads a name and an icon; other types store no name, and on the
                    // custom-period path types 0 and 2 use the category as the name.
                    if (budgetFragment.budgetType == 1) {
                        // Check for a valid name
                        EditText name = budgetFragment.rootView.findViewById(R.id.edittext_budget_new_name);
                        Object[] varArgs;

                        budgetName = TextFormatter.getTrimmedText(name);

                        // The name must be non-empty, at most 150 characters and free of commas;
                        // the duplicate query below runs even after one of these fails and can
                        // replace its message on the same layout.
                        if (TextUtils.isEmpty(budgetName)) {
                            TextInputLayout textInputLayout = budgetFragment.rootView.findViewById(R.id.textinputlayout_budget_new_name);
                            textInputLayout.setError(budgetFragment.activity.getString(R.string.error_field_required));
                            cancel = true;
                        } else if (budgetName.length() > 150) {
                            TextInputLayout textInputLayout = budgetFragment.rootView.findViewById(R.id.textinputlayout_budget_new_name);
                            varArgs = new Object[]{150};
                            textInputLayout.setError(budgetFragment.activity.getString(R.string.error_long_value, varArgs));
                            cancel = true;
                        } else if (budgetName.contains(",")) {
                            TextInputLayout textInputLayout = budgetFragment.rootView.findViewById(R.id.textinputlayout_budget_new_name);
                            textInputLayout.setError(budgetFragment.activity.getString(R.string.invalid_character) + ": \",\"");
                            cancel = true;
                        }

                        // Any existing budget row with exactly this name blocks the save;
                        // try-with-resources closes the cursor.
                        try (Cursor c = budgetDb.readableDatabase.query("budget", null, "name=?", new String[]{budgetName}, null, null, null)) {
                            if (c.getCount() > 0) {
                                TextInputLayout textInputLayout = budgetFragment.rootView.findViewById(R.id.textinputlayout_budget_new_name);
                                textInputLayout.setError(budgetFragment.activity.getString(R.string.error_name_already_used));
                                cancel = true;
                            }
                        }

                        aliasName = budgetFragment.iconSelector.getSelectedName();
                        // Any selected icon value above 0 is stored as icon_id 1, and anything
                        // else as 0.
                        iconId = budgetFragment.iconSelector.getSelectedValue() > 0 ? 1 : 0;

                        // An empty selected icon name blocks the save and shows a red snackbar.
                        if (TextUtils.isEmpty(aliasName)) {
                            Snackbar snackbar = Snackbar.make(budgetFragment.rootView, budgetFragment.activity.getString(R.string.error_image_required), 0);
                            snackbar.setBackgroundTint(budgetFragment.activity.getColor(R.color.red_primary_color_300));
                            TextFormatter.styleSnackbar(budgetFragment.activity, R.color.black, snackbar);
                            cancel = true;
                        }
                    }

                    // Bail-out for every field error gathered so far; the custom-period duration
                    // fields are checked later and have their own bail-out.
                    if (cancel) {
                        budgetDb.close();
                        return;
                    }

                    // The old_periods entry is "0:" plus the value, e.g. 12.5 gives "0:12.5";
                    // values ending in ".0", such as 250.0, first pass through
                    // ComputeUtils.trimSuffix, then "!" and today's date as yyyyMMdd are appended,
                    // with a fixed locale.
                    Format iconPeriod = new SimpleDateFormat("yyyyMMdd", Locale.UK);
                    String currentPeriod = "0:" + doubleValue;
                    if (currentPeriod.endsWith(".0")) {
                        currentPeriod = ComputeUtils.trimSuffix(2, 0, currentPeriod);
                    }
                    currentPeriod = currentPeriod + "!" + iconPeriod.format(System.currentTimeMillis());

                    // Positions 0 to 2 are stored as the time column as they are; any higher
                    // position takes the custom-period branch, which stores time 3 with an
                    // explicit date range.
                    int item = ((Spinner) budgetFragment.rootView.findViewById(R.id.spinner_budget_new_time_period)).getSelectedItemPosition();

                    if (item < 3) {
                        // This list is scanned for a duplicate category and its size is compared
                        // with the free-tier limit.
                        ArrayList<BudgetData> currentBudgets = budgetDb.getBudgets(0);

                        int tempSize = currentBudgets.size();

                        // Types 0 and 2 with no account allow one budget per category and time: a
                        // row with the same category, same time and empty account stops the save
                        // with a snackbar. For type 2 this means one all-categories budget per
                        // time.
                        if (TextUtils.isEmpty(account) && (budgetFragment.budgetType == 0 || budgetFragment.budgetType == 2)) {
                            for (BudgetData tempBudget : currentBudgets) {
                                if (category.equals(tempBudget.category) && item == tempBudget.time && TextUtils.isEmpty(tempBudget.account)) {
                                    budgetCategory.setError(budgetFragment.activity.getString(R.string.error_one_budget_for_category));
                                    Snackbar snackbar = TextFormatter.makeSnackbar(budgetFragment.activity.getString(R.string.category), " ", budgetFragment.activity.getString(R.string.error_one_budget_for_category), budgetFragment.rootView, 0);
                                    snackbar.setBackgroundTint(budgetFragment.activity.getColor(R.color.red_primary_color_300));
                                    snackbar.setTextColor(budgetFragment.activity.getColor(R.color.black));
                                    snackbar.show();
                                    budgetDb.close();
                                    return;
                                }
                            }
                        }

                        // Non-pro users whose existing count is above the limit from
                        // resolveProductTier get a confirmation dialog instead of an insert; the
                        // database is closed before the dialog is built.
                        if (!AppFlags.isPro && tempSize > AppContext.resolveProductTier(budgetFragment.activity, 2)) {
                            budgetDb.close();
                            String title = budgetFragment.activity.getString(R.string.create_new_budget);
                            String message = ComputeUtils.concat3(budgetFragment.activity.getString(R.string.max_budget_number), "\n\n", budgetFragment.activity.getString(R.string.pro_version_remove_limit));

                            Fragment dialog = new ConfirmationFragment();

                            Bundle args = BundleUtils.createBundle("com.valrotor.easybudget.VARIABLE_1", 100, 1, "com.valrotor.easybudget.VARIABLE_2");
                            args.putString("com.valrotor.easybudget.VARIABLE_3", title);
                            args.putString("com.valrotor.easybudget.VARIABLE_4", message);
                            args.putInt("com.valrotor.easybudget.VARIABLE_5", 6);

                            dialog.setArguments(args);
                            MainActivity.showFragment(budgetFragment.activity, 5, dialog, null, true, null, false);
                            return;
                        }

                        // Types 0 and 2 go through insertBudget; type 1 builds its row here
                        // because it also carries the name and icon columns.
                        if (budgetFragment.budgetType == 0 || budgetFragment.budgetType == 2) {
                            budgetDb.insertBudget(doubleValue, category, account, item, currentPeriod);
                        } else {
                            if (doubleValue != 0 && !TextUtils.isEmpty(category) && item != 3) {
                                ContentValues c = new ContentValues();
                                c.put("name", budgetName);
                                c.put("icon_name", aliasName);
                                c.put("icon_id", iconId);
                                c.put("value", doubleValue);
                                c.put("category", category);
                                c.put("account", account);
                                c.put("time", item);
                                // Rows are appended for their time value: position is the count
                                // from queryBudgets(item) plus 1, so 3 existing rows give position
                                // 4.
                                try (Cursor cursor = budgetDb.queryBudgets(item)) {
                                    c.put("position", cursor.getCount() + 1);
                                }
                                c.put("old_periods", currentPeriod);
                                c.put("creation_time_ms", System.currentTimeMillis());
                                c.put("last_edit_time_ms", System.currentTimeMillis());
                                c.put("syncState", 0);
                                // With sync on, the row's onlineId is a new push key under the
                                // "usersDatabase" node of Firebase Realtime Database;
                                // push().getKey() makes the key on the device.
                                if (AppFlags.syncEnabled) {
                                    c.put("onlineId", AppContext.appPrefs.getFirebaseDatabase(budgetDb.context).getReference().child("usersDatabase").push().getKey());
                                }
                                budgetDb.readableDatabase.insert("budget", null, c);
                            }
                        }
                    } else {
                        // Other time period: check if values are valid
                        int data = 0;
                        EditText durationEditText = budgetFragment.rootView.findViewById(R.id.edittext_budget_new_other_days_duration);
                        // An unparseable duration leaves data at 0, which the next check reports
                        // as not greater than 0; an empty field first gets the required message,
                        // which that check then overwrites.
                        if (!TextUtils.isEmpty(durationEditText.getText().toString())) {
                            try {
                                data = Integer.parseInt(durationEditText.getText().toString());
                            } catch (NumberFormatException ignored) {
                            }
                        } else {
                            TextInputLayout textInputLayout = budgetFragment.rootView.findViewById(R.id.textinputlayout_budget_new_other_days_duration);
                            textInputLayout.setError(budgetFragment.activity.getString(R.string.error_field_required));
                            cancel = true;
                        }

                        // Durations must be from 1 to 9999 days.
                        if (data <= 0) {
                            TextInputLayout textInputLayout = budgetFragment.rootView.findViewById(R.id.textinputlayout_budget_new_other_days_duration);
                            textInputLayout.setError(budgetFragment.activity.getString(R.string.enter_value_greater_0));
                            cancel = true;
                        } else if (data > 9999) {
                            TextInputLayout textInputLayout = budgetFragment.rootView.findViewById(R.id.textinputlayout_budget_new_other_days_duration);
                            textInputLayout.setError(budgetFragment.activity.getString(R.string.error));
                            cancel = true;
                        }

                        // The start date is taken from creationDate, its hour and minute are
                        // zeroed here and seconds and milliseconds through setAndGetMillis, and
                        // the result is written back to the fragment even if the save is cancelled
                        // further down.
                        Calendar c = Calendar.getInstance();

                        c.setTimeInMillis(budgetFragment.creationDate);
                        c.set(Calendar.HOUR_OF_DAY, 0);
                        c.set(Calendar.MINUTE, 0);
                        budgetFragment.creationDate = TextFormatter.setAndGetMillis(c, Calendar.SECOND, 0, Calendar.MILLISECOND, 0);

                        // date_to is worked out on the same Calendar from the start, the duration
                        // in days and a -1 millisecond step, so it must come after creationDate
                        // has been read from it.
                        long recreate = TextFormatter.addSetAndGetMillis(c, Calendar.DAY_OF_MONTH, data, Calendar.MILLISECOND, -1);
                        // Only with the recreate switch on is the stop-days field read and
                        // checked; with it off duration stays 0 and stop_days is stored as 1.
                        int repeat = ((SwitchMaterial) budgetFragment.rootView.findViewById(R.id.switch_budget_new_other_recreate)).isChecked() ? 1 : 0;

                        int duration = 0;
                        if (repeat == 1) {
                            EditText stopEditText = budgetFragment.rootView.findViewById(R.id.edittext_budget_new_other_stop_days);
                            if (!TextUtils.isEmpty(stopEditText.getText().toString())) {
                                try {
                                    duration = Integer.parseInt(stopEditText.getText().toString());
                                } catch (NumberFormatException ignored) {
                                }
                            } else {
                                TextInputLayout textInputLayout = budgetFragment.rootView.findViewById(R.id.textinputlayout_budget_new_other_stop_days);
                                textInputLayout.setError(budgetFragment.activity.getString(R.string.error_field_required));
                                cancel = true;
                            }

                            if (duration <= 0) {
                                TextInputLayout textInputLayout = budgetFragment.rootView.findViewById(R.id.textinputlayout_budget_new_other_stop_days);
                                textInputLayout.setError(budgetFragment.activity.getString(R.string.enter_value_greater_0));
                                cancel = true;
                            } else if (duration > 9999) {
                                TextInputLayout textInputLayout = budgetFragment.rootView.findViewById(R.id.textinputlayout_budget_new_other_stop_days);
                                textInputLayout.setError(budgetFragment.activity.getString(R.string.error));
                                cancel = true;
                            }
                        }

                        // Second bail-out, for the duration and stop-days fields; errors in
                        // earlier fields already returned at the first one.
                        if (cancel) {
                            budgetDb.close();
                            return;
                        }

                        // Custom-period rows store time 3 with date_from, date_to, duration,
                        // repeat and stop_days; types 0 and 2 use the category as the name, and
                        // type 1 adds its name and icon columns.
                        if (budgetFragment.budgetType == 0 || budgetFragment.budgetType == 2) {
                            if (doubleValue != 0 && !TextUtils.isEmpty(category)) {
                                ContentValues c2 = new ContentValues();
                                c2.put("name", category);
                                c2.put("category", category);
                                c2.put("value", doubleValue);
                                c2.put("account", account);
                                c2.put("time", 3);
                                c2.put("date_from", budgetFragment.creationDate);
                                c2.put("date_to", recreate);
                                c2.put("duration_in_days", Math.max(data, 1));
                                c2.put("repeat", repeat);
                                c2.put("stop_days", (duration > 0) ? duration : 1);
                                // Position counts only the rows returned by queryBudgets(3), so
                                // custom-period rows are numbered separately.
                                try (Cursor cursor = budgetDb.queryBudgets(3)) {
                                    c2.put("position", cursor.getCount() + 1);
                                }
                                c2.put("old_periods", currentPeriod);
                                c2.put("creation_time_ms", System.currentTimeMillis());
                                c2.put("last_edit_time_ms", System.currentTimeMillis());
                                c2.put("syncState", 0);
                                if (AppFlags.syncEnabled) {
                                    c2.put("onlineId", AppContext.appPrefs.getFirebaseDatabase(budgetDb.context).getReference().child("usersDatabase").push().getKey());
                                }
                                budgetDb.readableDatabase.insert("budget", null, c2);
                            }
                        } else {
                            if (doubleValue != 0 && !TextUtils.isEmpty(category)) {
                                ContentValues c2 = new ContentValues();
                                c2.put("name", budgetName);
                                c2.put("icon_name", aliasName);
                                c2.put("icon_id", iconId);
                                c2.put("value", doubleValue);
                                c2.put("category", category);
                                c2.put("account", account);
                                c2.put("time", 3);
                                c2.put("date_from", budgetFragment.creationDate);
                                c2.put("date_to", recreate);
                                c2.put("duration_in_days", Math.max(data, 1));
                                c2.put("repeat", repeat);
                                c2.put("stop_days", (duration > 0) ? duration : 1);
                                try (Cursor cursor = budgetDb.queryBudgets(3)) {
                                    c2.put("position", cursor.getCount() + 1);
                                }
                                c2.put("old_periods", currentPeriod);
                                c2.put("creation_time_ms", System.currentTimeMillis());
                                c2.put("last_edit_time_ms", System.currentTimeMillis());
                                c2.put("syncState", 0);
                                if (AppFlags.syncEnabled) {
                                    c2.put("onlineId", AppContext.appPrefs.getFirebaseDatabase(budgetDb.context).getReference().child("usersDatabase").push().getKey());
                                }
                                budgetDb.readableDatabase.insert("budget", null, c2);
                            }
                        }
                        // The worker is scheduled only after a custom-period save, the branch
                        // whose rows carry explicit date ranges.
                        DailyDataUpdateWorker.schedule(budgetFragment.activity);
                    }

                    // After a save the drawer indicator comes back and this screen is popped; the
                    // next line needs the activity to implement ValueCallback, or the cast throws.
                    MainActivity.drawerController.setDrawerIndicatorEnabled(true);
                    budgetFragment.activity.getSupportFragmentManager().popBackStack();
                    ((ValueCallback) budgetFragment.activity).onValueChanged(8, item, 0);

                    budgetDb.close();

                    // Sync is requested last, after the insert and after the database is closed.
                    SyncHelpers.requestAutoSync(budgetFragment.activity, false, null, null);
                }
            }
            // The category list gets 0 under VARIABLE_4 for type 0 and 1 otherwise, and for type 1
            // also the current category text under VARIABLE_5.
            case 1 -> {
                if (SystemClock.elapsedRealtime() - BudgetsFragment.lastUpdate >= 400L) {
                    BudgetsFragment.lastUpdate = SystemClock.elapsedRealtime();
                    budgetFragment.clearErrors();

                    Fragment itemListFragment = new ItemListFragment();
                    Bundle bundle = BundleUtils.createBundle("com.valrotor.easybudget.VARIABLE_1", 0, 1, "com.valrotor.easybudget.VARIABLE_2");
                    bundle.putInt("com.valrotor.easybudget.VARIABLE_4", budgetFragment.budgetType == 0 ? 0 : 1);
                    if (budgetFragment.budgetType == 1) {
                        bundle.putString("com.valrotor.easybudget.VARIABLE_5", ((TextView) budgetFragment.rootView.findViewById(R.id.textview_budget_new_category)).getText().toString());
                    }
                    itemListFragment.setArguments(bundle);

                    MainActivity.showFragment(budgetFragment.activity, 6, itemListFragment, "f_lists", true, "keep_back_btn", false);

                }
            }
            case 2 -> {
                // Uses a 300 ms window instead of 400 ms, but the same shared lastUpdate.
                if (SystemClock.elapsedRealtime() - BudgetsFragment.lastUpdate >= 300L) {
                    BudgetsFragment.lastUpdate = SystemClock.elapsedRealtime();
                    budgetFragment.clearErrors();

                    // Time of day is kept. On day 15 of a month, dateFrom is day 16 of that month
                    // one year back.
                    Calendar c = Calendar.getInstance();
                    c.add(Calendar.YEAR, -1); // Set 1 year in the past to TODAY current date
                    c.add(Calendar.DAY_OF_MONTH, 1); // Set 1 day in the future
                    long dateFrom = c.getTimeInMillis();

                    // Continuing the example: two years on gives day 16 next year, one month back
                    // gives day 16 of the previous month, and adding that month's length, e.g. 31,
                    // lands on day 16 of this month next year.
                    c.add(Calendar.YEAR, 2); // Set 1 year in the future to TODAY current date
                    c.add(Calendar.MONTH, -1);
                    c.add(Calendar.DAY_OF_MONTH, c.getActualMaximum(Calendar.DAY_OF_MONTH));
                    long dateTo = c.getTimeInMillis();

                    // The picker opens at creationDate, and the chosen date goes to
                    // DatePickedListener with code 1 and this fragment.
                    ErrorReporter.showDatePicker(budgetFragment.activity, budgetFragment.creationDate, dateFrom, dateTo, BudgetsFragment.themeColor, new DatePickedListener(1, budgetFragment));
                }
            }
            case 3 -> {
                // Opening the icon list has no debounce.
                budgetFragment.clearErrors();
                budgetFragment.iconSelector.openIconList();
            }
            // Any other action code acts like a system back press.
            default -> budgetFragment.requireActivity().getOnBackPressedDispatcher().onBackPressed();
        }
    }
}
