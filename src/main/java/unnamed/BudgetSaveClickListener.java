/*
 * Handles clicks on the budget edit form and picks its branch from the mode fixed at construction.
 * The save branch checks the value, categories, account, period duration, repeat delay and name in
 * turn, writing the parsed values into form.budget. It marks field errors as it goes and does not
 * stop at the first failure. When no check failed, it reloads the stored row, rebuilds the
 * old_periods history string, updates the row by _id and closes the database. It then enqueues the
 * daily worker for period budgets, requests a sync, pops the back stack and notifies the activity.
 * Case 1 and the save branch are throttled through the static BudgetsFragment.lastUpdate
 * timestamp.
 */
package unnamed;

import com.google.android.material.snackbar.Snackbar;
import androidx.fragment.app.Fragment;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.os.SystemClock;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.valrotor.easybudget.AppContext;
import com.valrotor.easybudget.BudgetsFragment;
import com.valrotor.easybudget.MainActivity;
import com.valrotor.easybudget.R;
import com.valrotor.easybudget.util.customKeyboardAndEditText.CurrencyFormattedEditText;
import com.valrotor.easybudget.workers.DailyDataUpdateWorker;
import com.google.android.material.switchmaterial.SwitchMaterial;
import com.google.android.material.textfield.TextInputLayout;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Locale;

/**
 * Click handler for the budget edit form. The mode value picks the action: 0 opens the icon
 * selector, 1 opens the category list, 2 presses back through form.requireActivity(), and any other value validates the
 * form and saves it.
 */
public final class BudgetSaveClickListener implements View.OnClickListener {
    /**
     * Set once per listener and read on each click to choose the branch.
     */
    public final int mode;
    /**
     * Edit form whose views, activity and budget object are read and written by the save branch.
     */
    public final BudgetsFragment.EditBudgetFragment form;

    public BudgetSaveClickListener(BudgetsFragment.EditBudgetFragment form, int mode) {
        this.mode = mode;
        this.form = form;
    }

    @Override
    public final void onClick(final View view) {
        switch (mode) {
            case 0:
                form.clearErrors();
                form.iconSelector.openIconList();
                return;
            case 1:
                // A click within 400 ms of the last handled one is ignored. The timestamp is
                // static on BudgetsFragment, so this branch and the save branch throttle each
                // other.
                if (SystemClock.elapsedRealtime() - BudgetsFragment.lastUpdate >= 400) {
                    BudgetsFragment.lastUpdate = SystemClock.elapsedRealtime();

                    form.clearErrors();

                    Fragment baseFragment = new ItemListFragment();
                    Bundle args = BundleUtils.createBundle("com.valrotor.easybudget.VARIABLE_1", 0, 5, "com.valrotor.easybudget.VARIABLE_2");
                    // Form mode 0 passes 0 and any other mode passes 1; only form mode 1 also
                    // passes the current category string.
                    args.putInt("com.valrotor.easybudget.VARIABLE_4", form.mode == 0 ? 0 : 1);
                    if (form.mode == 1)
                        args.putString("com.valrotor.easybudget.VARIABLE_5", form.budget.category);
                    baseFragment.setArguments(args);

                    MainActivity.showFragment(form.activity, 6, baseFragment, "f_lists", true, "keep_back_btn", false);
                }
                return;
            case 2:
                form.requireActivity().getOnBackPressedDispatcher().onBackPressed();
                return;
            default:
                if (SystemClock.elapsedRealtime() - BudgetsFragment.lastUpdate >= 400) {
                    BudgetsFragment.lastUpdate = SystemClock.elapsedRealtime();

                    form.clearErrors();

                    // Set by any failing check, while every later check still runs, so all invalid
                    // fields show their errors in one pass.
                    boolean validationError = false;

                    // Check if value is correct
                    CurrencyFormattedEditText editText_budget_value = (CurrencyFormattedEditText) form.rootView.findViewById(R.id.customedittext_budget_new_value);
                    // A value of 0 or less is rejected: an empty field gets the required error and
                    // anything else gets the greater-than-zero error. A value of 1E12 or more is
                    // rejected as invalid, and only values in between are stored on form.budget.
                    if (editText_budget_value.getValue() <= 0) {
                        if (TextUtils.isEmpty(editText_budget_value.getText().toString())) //noinspection ConstantConditions
                            editText_budget_value.setError(form.activity.getString(R.string.error_field_required));
                        else //noinspection ConstantConditions
                            editText_budget_value.setError(form.activity.getString(R.string.enter_value_greater_0));
                        validationError = true;
                    } else if (editText_budget_value.getValue() >= 1E12) {
                        //noinspection ConstantConditions
                        editText_budget_value.setError(form.activity.getString(R.string.error_invalid_value));
                        validationError = true;
                    } else {
                        form.budget.value = editText_budget_value.getValue();
                        editText_budget_value.setError(null);
                    }

                    // Trial mode uses a fixed database file; otherwise the name comes from app
                    // preferences. This handle serves the validation queries and the final update,
                    // and it is closed on the error path, on the missing-row return and after the
                    // update.
                    SQLiteDatabase database = (!AppContext.isTrialMode
                            ? new BudgetDbHelper(form.activity.getApplicationContext(), AppContext.appPrefs.getDatabaseName(form.activity))
                            : new BudgetDbHelper(form.activity.getApplicationContext(), "fast_budget_trial_database.db")).getWritableDatabase();

                    // Length limit reported by the category check below.
                    int maxLength;
                    if (form.mode == 0)
                        maxLength = 150;
                    else
                        maxLength = 1000;

                    // Only form mode 1 reads and checks the category field; in other modes
                    // form.budget.category keeps the value it already holds.
                    if (form.mode == 1) {
                        // Check if category is correct
                        TextView textView_budget_category = (TextView) form.rootView.findViewById(R.id.textview_budget_new_category);
                        form.budget.category = textView_budget_category.getText().toString();
                        if (form.budget.category.isEmpty()) {
                            //noinspection ConstantConditions
                            textView_budget_category.setError(form.activity.getString((R.string.error_field_required)));
                            Snackbar snack2 = TextFormatter.makeSnackbar(form.activity.getString(R.string.category), " ", form.activity.getString(R.string.error_field_required), form.rootView, 0);
                            //noinspection ConstantConditions
                            snack2.setBackgroundTint(form.activity.getColor(R.color.red_primary_color_300));
                            TextFormatter.styleSnackbar(form.activity, R.color.black, snack2);
                            validationError = true;
                        } else if (form.budget.category.length() > maxLength) {
                            //noinspection ConstantConditions
                            textView_budget_category.setError(form.activity.getString(R.string.error_long_value, maxLength));
                            Snackbar snack2 = TextFormatter.makeSnackbar(form.activity.getString(R.string.category), " ", form.activity.getString(R.string.error_long_value, maxLength), form.rootView, 0);
                            //noinspection ConstantConditions
                            snack2.setBackgroundTint(form.activity.getColor(R.color.red_primary_color_300));
                            TextFormatter.styleSnackbar(form.activity, R.color.black, snack2);
                            validationError = true;
                        } else {
                            // The field can hold several names joined by ", ", and each must match
                            // a categories_table row with parent_id >= 0. For example "Food, ,
                            // Rent" splits into "Food", "" and "Rent", and each piece is checked
                            // separately.
                            String[] categoryNames = form.budget.category.split(", ");

                            for (String categoryName : categoryNames) {

                                boolean categoryExists = false;
                                // An empty piece is never queried, so it counts as a missing
                                // category.
                                if (!TextUtils.isEmpty(categoryName)) {
                                    try (Cursor categoryCursor = database.query("categories_table", null, "name=? AND parent_id>=0", new String[]{categoryName}, null, null, null)) {
                                        if (categoryCursor.getCount() > 0)
                                            categoryExists = true;
                                    }
                                }

                                // A missing category clears both the field and
                                // form.budget.category, so the user has to pick again. The loop
                                // keeps going, so each later missing name replaces the error text
                                // and shows its own snackbar.
                                if (!categoryExists) {
                                    //noinspection ConstantConditions
                                    textView_budget_category.setError(StringUtils.join5(form.activity.getString(R.string.error), ". ", form.activity.getString(R.string.category_deleted), ": ", categoryName));
                                    Snackbar snack2 = Snackbar.make(form.rootView, StringUtils.join5(form.activity.getString(R.string.error), ". ", form.activity.getString(R.string.category_deleted), ": ", categoryName), 0);
                                    //noinspection ConstantConditions
                                    snack2.setBackgroundTint(form.activity.getColor(R.color.red_primary_color_300));
                                    //noinspection ConstantConditions
                                    snack2.setTextColor(form.activity.getColor(R.color.black));
                                    snack2.show();
                                    textView_budget_category.setText("");
                                    form.budget.category = "";
                                    validationError = true;
                                }
                            }
                        }
                    }

                    // Check account selected
                    String account;
                    // Defaults to empty. The chosen account sits in the chooser view's tag, and
                    // any exception while reading it, such as from a null tag, keeps the default.
                    account = "";
                    try {//noinspection ConstantConditions
                        account = form.rootView.findViewById(R.id.textview_budget_new_account_chooser).getTag().toString();
                    } catch (Exception e) {
                        // Ignore this exception
                    }
                    // The localized "all accounts" label is stored as the empty string.
                    if (form.activity.getString(R.string.all_accounts).equals(account))
                        account = "";
                    form.budget.account = account;

                    // If period budget
                    if (form.budget.time == 3) {

                        // Check if duration is specified
                        try {
                            // Period budgets (time 3) need a day count from 1 to 9999. An empty
                            // field makes parseInt throw NumberFormatException, which is reported
                            // as invalid. A NullPointerException is reported as required.
                            EditText editText = (EditText) form.rootView.findViewById(R.id.edittext_budget_new_other_days_duration);
                            form.budget.duration = Integer.parseInt(editText.getText().toString());

                            if (form.budget.duration <= 0) {
                                ((TextInputLayout) form.rootView.findViewById(R.id.textinputlayout_budget_new_other_days_duration)).setError(form.activity.getString(R.string.enter_value_greater_0));
                                validationError = true;
                            } else if (!(form.budget.duration <= 9999)) {
                                ((TextInputLayout) form.rootView.findViewById(R.id.textinputlayout_budget_new_other_days_duration)).setError(form.activity.getString(R.string.error));
                                validationError = true;
                            } else {
                                // Get end time in milliseconds
                                Calendar cal = Calendar.getInstance();
                                // dateTo is the last second of the period: start plus duration
                                // days, minus one second. For example, a start at 00:00 on day 1
                                // with duration 7 gives 23:59:59 on day 7.
                                cal.setTimeInMillis(form.budget.dateFrom);
                                cal.add(Calendar.DATE, form.budget.duration);
                                cal.add(Calendar.SECOND, -1);
                                form.budget.dateTo = cal.getTimeInMillis();
                            }
                        } catch (NullPointerException e) {
                            ((TextInputLayout) form.rootView.findViewById(R.id.textinputlayout_budget_new_other_days_duration)).setError(form.activity.getString(R.string.error_field_required));
                            validationError = true;
                        } catch (NumberFormatException e2) {
                            ((TextInputLayout) form.rootView.findViewById(R.id.textinputlayout_budget_new_other_days_duration)).setError(form.activity.getString(R.string.error_invalid_value));
                            validationError = true;
                        }

                        // Check if recreate option checked
                        boolean recreate = ((SwitchMaterial) form.rootView.findViewById(R.id.switch_budget_new_other_recreate)).isChecked();
                        // With recreate on, repeat is 1 and stop days must also be 1 to 9999. With
                        // it off, repeat and stopDays are both zeroed so old values are not saved.
                        if (recreate) {
                            form.budget.repeat = 1;

                            // Check if delay is specified
                            try {
                                EditText editText = (EditText) form.rootView.findViewById(R.id.edittext_budget_new_other_stop_days);
                                form.budget.stopDays = Integer.parseInt(editText.getText().toString());

                                if (form.budget.stopDays <= 0) {
                                    ((TextInputLayout) form.rootView.findViewById(R.id.textinputlayout_budget_new_other_stop_days)).setError(form.activity.getString(R.string.enter_value_greater_0));
                                    validationError = true;
                                } else if (!(form.budget.stopDays <= 9999)) {
                                    ((TextInputLayout) form.rootView.findViewById(R.id.textinputlayout_budget_new_other_stop_days)).setError(form.activity.getString(R.string.error));
                                    validationError = true;
                                }
                            } catch (NullPointerException e) {
                                ((TextInputLayout) form.rootView.findViewById(R.id.textinputlayout_budget_new_other_stop_days)).setError(form.activity.getString(R.string.error_field_required));
                                validationError = true;
                            } catch (NumberFormatException e2) {
                                ((TextInputLayout) form.rootView.findViewById(R.id.textinputlayout_budget_new_other_stop_days)).setError(form.activity.getString(R.string.error_invalid_value));
                                validationError = true;
                            }
                        } else {
                            form.budget.repeat = 0;
                            form.budget.stopDays = 0;
                        }
                    }

                    // Outside form mode 1 the name falls back to the category text instead of the
                    // name field.
                    String budgetName = form.budget.category;
                    if (form.mode == 1) {
                        // Check if name is correct

                        budgetName = TextFormatter.getTrimmedText((EditText) form.rootView.findViewById(R.id.edittext_budget_new_name));

                        // A name must be non-empty, at most 150 characters and free of commas.
                        if (TextUtils.isEmpty(budgetName)) {
                            ((TextInputLayout) form.rootView.findViewById(R.id.textinputlayout_budget_new_name)).setError(form.activity.getString(R.string.error_field_required));
                            validationError = true;
                        } else if (budgetName.length() > 150) {
                            //noinspection ConstantConditions
                            ((TextInputLayout) form.rootView.findViewById(R.id.textinputlayout_budget_new_name)).setError(form.activity.getString(R.string.error_long_value, 150));
                            validationError = true;
                        } else if (budgetName.contains(",")) {
                            //noinspection ConstantConditions
                            ((TextInputLayout) form.rootView.findViewById(R.id.textinputlayout_budget_new_name)).setError(form.activity.getString(R.string.invalid_character) + ": \",\"");
                            validationError = true;
                        }

                        // If editing name
                        if (!form.budget.name.equals(budgetName)) {
                            // Check name not already used
                            try (Cursor budgetCursor = database.query("budget", null, "name=?", new String[]{budgetName}, null, null, null)) {
                                // Uniqueness is checked only when the name differs from the one
                                // held in form.budget, so keeping the same name does not collide
                                // with the budget's own row.
                                if (budgetCursor.getCount() > 0) {
                                    ((TextInputLayout) form.rootView.findViewById(R.id.textinputlayout_budget_new_name)).setError(form.activity.getString(R.string.error_name_already_used));
                                    validationError = true;
                                }
                            }
                        }

                        // Icon fields change only if the selector was used; a selected value above
                        // 0 sets iconInApk, which is stored as icon_id 1.
                        if (form.iconChanged) {
                            form.budget.iconName = form.iconSelector.getSelectedName();
                            form.budget.iconInApk = form.iconSelector.getSelectedValue() > 0;
                        }
                    }
                    // Assigned even after a failed check, so form.budget can hold partly updated
                    // values while errors are shown.
                    form.budget.name = budgetName;


                    // If some errors
                    if (validationError) {
                        // Release the database
                        if ((database != null) && (database.isOpen()))
                            database.close();

                    } else {
                        // A fixed locale keeps the stamp as eight digits in yyyyMMdd form whatever
                        // the device locale.
                        SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMdd", Locale.UK);

                        // Check current old periods content
                        String oldPeriods = form.budget.oldPeriods;

                        // Get initial budget value from database
                        SQLiteDatabase loadDatabase = (!AppContext.isTrialMode
                                ? new BudgetDbHelper(form.activity.getApplicationContext(), AppContext.appPrefs.getDatabaseName(form.activity))
                                : new BudgetDbHelper(form.activity.getApplicationContext(), "fast_budget_trial_database.db")).getWritableDatabase();
                        // A separate connection reloads the stored row by _id. Its value decides
                        // whether the history gains an entry.
                        ArrayList<BudgetData> loadedValues = BudgetDatabase.readBudgets(loadDatabase.query("budget", null, StringUtils.appendInt(form.budget.id, "_id="), null, null, null, null), 1);

                        BudgetData budgetDataLoaded = null;
                        if (!loadedValues.isEmpty())
                            budgetDataLoaded = loadedValues.get(0);

                        // Release the database
                        if ((loadDatabase != null) && (loadDatabase.isOpen()))
                            loadDatabase.close();

                        // If the row no longer exists, nothing is written and the form stays open.
                        if (budgetDataLoaded == null) {
                            if (database.isOpen())
                                database.close();
                            return;
                        }

                        // History format is "index:value#index:value...!yyyyMMdd", where the stamp
                        // is the last write day. A history holding both separators is kept
                        // unchanged when the value did not change.
                        if (!TextUtils.isEmpty(oldPeriods) && oldPeriods.contains("!") && oldPeriods.contains(":")) {
                            if (budgetDataLoaded.value == form.budget.value)
                                oldPeriods = form.budget.oldPeriods;

                            else {
                                int currPeriodIndex = 0;
                                int newPeriodIndex;
                                // values holds the "index:value" entries and dateValue the stamp
                                // after "!".
                                String[] values = oldPeriods.split("!")[0].split("#");
                                String dateValue = oldPeriods.split("!")[1];

                                // A missing stamp, or one that is not eight characters, resets the
                                // history to a single "0:value" entry stamped today.
                                if ((!TextUtils.isEmpty(dateValue) && (dateValue.length() == 8))) {
                                    ArrayList<String> oldPeriodStringList = new ArrayList<>(Arrays.asList(values));
                                    // dateDiff is the number of budget periods between the stamp
                                    // and now. At 0 the edit falls in the same period, so the last
                                    // entry's value is overwritten. Otherwise an entry is appended
                                    // with the index moved on by |dateDiff|. For example,
                                    // "0:100#2:150" with dateDiff 3 and new value 200 appends
                                    // "5:200".
                                    int dateDiff = AppUtils2.countPeriodsSince(form.budget, dateValue);

                                    if (dateDiff == 0) {
                                        newPeriodIndex = oldPeriodStringList.size() - 1;
                                        String newPeriodValue = oldPeriodStringList.get(newPeriodIndex).split(":")[0] + ":" + form.budget.value;
                                        oldPeriodStringList.set(newPeriodIndex, newPeriodValue);

                                    } else {
                                        currPeriodIndex = Integer.parseInt(oldPeriodStringList.get(oldPeriodStringList.size() - 1).split(":")[0]);
                                        oldPeriodStringList.add((currPeriodIndex + Math.abs(dateDiff)) + ":" + form.budget.value);
                                    }

                                    // A whole-number value converts to text ending in ".0", which
                                    // is stripped from the last entry only. For example, "5:200.0"
                                    // becomes "5:200".
                                    String newValues = oldPeriodStringList.get(oldPeriodStringList.size() - 1);
                                    if (newValues.endsWith(".0"))
                                        newValues = newValues.substring(0, newValues.length() - 2);
                                    oldPeriodStringList.set(oldPeriodStringList.size() - 1, newValues);

                                    // Create the string result from the period list
                                    newValues = TextUtils.join("#", oldPeriodStringList) + "!" + sdf.format(System.currentTimeMillis());
                                    oldPeriods = newValues;
                                } else
                                    oldPeriods = 0 + ":" + form.budget.value + "!" + sdf.format(System.currentTimeMillis());
                            }
                        } else {
                            // With no usable history a new one is started. If the value changed,
                            // index 0 keeps the stored value and index 1 the new one: stored 100
                            // and new 150 give "0:100#1:150". Otherwise the history is just
                            // "0:value".
                            if (budgetDataLoaded.value != form.budget.value)
                                oldPeriods = 0 + ":" + budgetDataLoaded.value + "#" + 1 + ":" + form.budget.value;
                            else
                                oldPeriods = 0 + ":" + form.budget.value;

                            if (oldPeriods.endsWith(".0"))
                                oldPeriods = ComputeUtils.trimSuffix(2, 0, oldPeriods);

                            // The stamp is appended after trimming so the ".0" check sees the
                            // value's end.
                            oldPeriods += "!" + sdf.format(System.currentTimeMillis());
                        }
                        // Stored back on form.budget before the update so that the old_periods
                        // column gets it.
                        form.budget.oldPeriods = oldPeriods;

                        // Update budget in database
                        if (form.mode == 1) {
                            // Form mode 1 also writes name, icon and category. Period budgets
                            // (time 3) also write dates, duration, repeat and stop days. Every
                            // update sets last_edit_time_ms to now and syncState to 0.
                            if (form.budget.time == 3) {
                                ContentValues budgetContent = new ContentValues();
                                budgetContent.put("name", form.budget.name);
                                budgetContent.put("icon_name", form.budget.iconName);
                                budgetContent.put("icon_id", form.budget.iconInApk ? 1 : 0);
                                budgetContent.put("value", form.budget.value);
                                budgetContent.put("category", form.budget.category);
                                budgetContent.put("account", form.budget.account);
                                budgetContent.put("date_from", form.budget.dateFrom);
                                budgetContent.put("date_to", form.budget.dateTo);
                                budgetContent.put("duration_in_days", form.budget.duration);
                                budgetContent.put("repeat", form.budget.repeat);
                                budgetContent.put("stop_days", form.budget.stopDays);
                                budgetContent.put("old_periods", form.budget.oldPeriods);
                                budgetContent.put("last_edit_time_ms", System.currentTimeMillis());
                                budgetContent.put("syncState", 0);

                                //noinspection ConstantConditions
                                database.update("budget", budgetContent, "_id=" + form.budget.id, null);
                            }

                            else if (form.budget.value != 0 && !TextUtils.isEmpty(form.budget.category)) {
                                // Non-period budgets are written only when the value is nonzero
                                // and the category is non-empty.
                                ContentValues budgetContent = new ContentValues();
                                budgetContent.put("name", form.budget.name);
                                budgetContent.put("icon_name", form.budget.iconName);
                                budgetContent.put("icon_id", form.budget.iconInApk ? 1 : 0);
                                budgetContent.put("value", form.budget.value);
                                budgetContent.put("category", form.budget.category);
                                budgetContent.put("account", form.budget.account);
                                budgetContent.put("old_periods", form.budget.oldPeriods);
                                budgetContent.put("last_edit_time_ms", System.currentTimeMillis());
                                budgetContent.put("syncState", 0);

                                //noinspection ConstantConditions
                                database.update("budget", budgetContent, "_id=" + form.budget.id, null);
                            }
                        } else {
                            // Other form modes leave name, icon and category as stored and write
                            // only value, account, history and, for period budgets, the period
                            // fields.
                            if (form.budget.time == 3) {
                                ContentValues budgetContent = new ContentValues();
                                budgetContent.put("value", form.budget.value);
                                budgetContent.put("account", form.budget.account);
                                budgetContent.put("date_from", form.budget.dateFrom);
                                budgetContent.put("date_to", form.budget.dateTo);
                                budgetContent.put("duration_in_days", form.budget.duration);
                                budgetContent.put("repeat", form.budget.repeat);
                                budgetContent.put("stop_days", form.budget.stopDays);
                                budgetContent.put("old_periods", form.budget.oldPeriods);
                                budgetContent.put("last_edit_time_ms", System.currentTimeMillis());
                                budgetContent.put("syncState", 0);

                                //noinspection ConstantConditions
                                database.update("budget", budgetContent, "_id=" + form.budget.id, null);
                            }

                            else if (form.budget.value != 0 && !TextUtils.isEmpty(form.budget.category)) {
                                ContentValues budgetContent = new ContentValues();
                                budgetContent.put("value", form.budget.value);
                                budgetContent.put("account", form.budget.account);
                                budgetContent.put("old_periods", form.budget.oldPeriods);
                                budgetContent.put("last_edit_time_ms", System.currentTimeMillis());
                                budgetContent.put("syncState", 0);

                                //noinspection ConstantConditions
                                database.update("budget", budgetContent, "_id=" + form.budget.id, null);
                            }
                        }

                        // Release the database
                        if ((database != null) && (database.isOpen()))
                            database.close();

                        // Period budgets enqueue the daily data worker after the write.
                        if (form.budget.time == 3)
                            DailyDataUpdateWorker.enqueue(form.activity);

                        SyncHelpers.requestAutoSync(form.activity, false, null, null);

                        // The form is closed only after the database handle is closed and the sync
                        // is requested.
                        form.activity.getSupportFragmentManager().popBackStack();

                        MainActivity.drawerController.setDrawerIndicatorEnabled(true);

                        ((ValueCallback) form.activity).onValueChanged(8, form.budget.time, 0);
                    }
                }
                return;
        }
    }
}
