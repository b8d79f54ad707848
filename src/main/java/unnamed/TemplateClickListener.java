/*
 * Handles clicks on a template edit screen, reading and writing the host fragment's views, fields
 * and activity. Opening the item list and saving are both debounced through the static
 * PreferencesFragments.lastClickTime, which other code can share, so a quick repeated click is
 * ignored. Saving runs its field checks into a single error flag so that all the messages show
 * together. It then stops at the non-Pro template limit, or stops on error, or inserts or updates
 * a row in recurrent_income_or_expense. After a write it pops the editor off the back stack and
 * notifies the activity through ValueCallback.
 */
package unnamed;

import androidx.fragment.app.Fragment;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.os.Bundle;
import android.os.SystemClock;
import android.text.TextUtils;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.TextView;

import com.valrotor.easybudget.AppContext;
import com.valrotor.easybudget.MainActivity;
import com.valrotor.easybudget.PreferencesFragments;
import com.valrotor.easybudget.R;
import com.google.android.material.textfield.TextInputLayout;

/**
 * One instance per control on the template edit screen. typeKey picks the action: 0 opens the item
 * list, 1 goes back, and any other value saves the template.
 */
public final class TemplateClickListener
        implements View.OnClickListener {
    public final int typeKey;
    /**
     * Every branch reads the host's activity; the save branch also reads its rootView, templateId,
     * transactionType, categoryRows and hasFastFill.
     */
    public final PreferencesFragments.TemplateEditFragment host;

    public TemplateClickListener(PreferencesFragments.TemplateEditFragment host, int typeKey) {
        this.typeKey = typeKey;
        this.host = host;
    }

    @Override
    public void onClick(View view) {
        switch (typeKey) {
            case 0:
                // Navigate to Item List screen.
                PreferencesFragments.TemplateEditFragment templateFragment = this.host;
                // Clicks less than 300 ms after the last recorded one are dropped. The timestamp
                // is also written by the save button, so a save at t=1000 followed by a list click
                // at t=1250 ignores the list click (250 < 300).
                if (SystemClock.elapsedRealtime() - PreferencesFragments.lastClickTime < 300L) {
                    return;
                }
                PreferencesFragments.lastClickTime = SystemClock.elapsedRealtime();
                // The soft keyboard is hidden from whichever view holds focus before the screen is
                // replaced; with no focused view this step is skipped.
                View viewWithFocus = templateFragment.activity.getCurrentFocus();
                if (viewWithFocus != null) {
                    InputMethodManager imm = (InputMethodManager) templateFragment.activity
                            .getSystemService(Context.INPUT_METHOD_SERVICE);
                    TextFormatter.hideKeyboard(viewWithFocus, imm, 0);
                }
                templateFragment.categoryRows.releaseEditors();
                int mainCategoryId = 2;

                Fragment itemListFragment = new ItemListFragment();
                Bundle bundle = new Bundle();
                // Expense templates (transactionType 0) open the list with 4, and any other type
                // opens it with 5; the remaining arguments are fixed.
                bundle.putInt("com.valrotor.easybudget.VARIABLE_1", templateFragment.transactionType == 0 ? 4 : 5);
                bundle.putInt("com.valrotor.easybudget.VARIABLE_2", mainCategoryId);
                bundle.putInt("com.valrotor.easybudget.VARIABLE_3", 0);
                bundle.putBoolean("com.valrotor.easybudget.OPTION", false);
                itemListFragment.setArguments(bundle);

                MainActivity.showFragment(
                        templateFragment.activity, 6, itemListFragment, "f_lists", true, "keep_back_btn", false);
                break;
            case 1:
                // Goes back by popping the top back-stack entry; nothing on the screen is saved.
                this.host.activity.getSupportFragmentManager().popBackStack();
                break;
            default: // Save button click
                PreferencesFragments.TemplateEditFragment templateFragment2 = this.host;
                // Saving uses a wider 400 ms window on the same shared timestamp.
                if (SystemClock.elapsedRealtime() - PreferencesFragments.lastClickTime < 400L) {
                    return;
                }
                PreferencesFragments.lastClickTime = SystemClock.elapsedRealtime();
                String templateName = TextFormatter.getTrimmedText(
                        (EditText) templateFragment2.rootView.findViewById(
                                R.id.edittext_preferences_tr_template_new_name));

                // Errors are collected rather than returned early, so every invalid field shows
                // its message at once. The database is still opened and checked after a name
                // error.
                boolean hasError = false;
                // The name must be non-empty after trimming and at most 150 characters; a valid
                // name clears any earlier error.
                if (TextUtils.isEmpty(templateName)) {
                    ((TextInputLayout) templateFragment2.rootView.findViewById(
                            R.id.textinputlayout_preferences_tr_template_new_name))
                            .setError(templateFragment2.activity.getString(R.string.error_field_required));
                    hasError = true;
                } else if (templateName.length() > 150) {
                    ((TextInputLayout) templateFragment2.rootView.findViewById(
                            R.id.textinputlayout_preferences_tr_template_new_name))
                            .setError(templateFragment2.activity.getString(
                                    R.string.error_long_value, Integer.valueOf(150)));
                    hasError = true;
                } else {
                    ((TextInputLayout) templateFragment2.rootView.findViewById(
                            R.id.textinputlayout_preferences_tr_template_new_name))
                            .setError(null);
                }

                // Each later exit of this branch closes this database: the limit return, the error
                // path and the success path.
                BudgetDatabase budgetDb = new BudgetDatabase(templateFragment2.activity);
                budgetDb.openWritableDatabase();

                // A templateId of 0 means a new template, and any stored template with the same
                // name blocks it. If the edited row is not found, no duplicate check is made.
                if (templateFragment2.templateId == 0) {
                    Template existingTemplate = budgetDb.getRecurrentTransactionByName(templateName);
                    if (existingTemplate != null) {
                        // Nuovo template con nome già usato
                        TextInputLayout tilName = templateFragment2.rootView.findViewById(
                                R.id.textinputlayout_preferences_tr_template_new_name);
                        tilName.setError(
                                templateFragment2.activity.getString(R.string.error_name_already_used));
                        hasError = true;
                    }
                } else {
                    // Modalità modifica
                    Template editingTemplate = budgetDb.getRecurrentTransactionById(
                            templateFragment2.templateId);
                    if (editingTemplate != null) {
                        // Controlla se il nome è stato modificato
                        if (!templateName.equals(editingTemplate.name)) {
                            // Sono cambiati? Verifica che il nuovo nome non sia occupato
                            Template nameCheck = budgetDb.getRecurrentTransactionByName(templateName);
                            if (nameCheck != null) {
                                // Nome già usato da un altro template
                                ((TextInputLayout) templateFragment2.rootView.findViewById(
                                        R.id.textinputlayout_preferences_tr_template_new_name))
                                        .setError(templateFragment2.activity.getString(
                                                R.string.error_name_already_used));
                                hasError = true;
                            }
                        }
                    }

                }

                double templateValue = 0;
                String templateCategory = null;
                String templateMultiCategory = null;
                // A null result counts as an error. In that case the value stays 0, both category
                // strings stay null, and hasError prevents any write.
                RequestTriple categoryInfo = templateFragment2.categoryRows
                        .validateAndBuild(templateFragment2.rootView, true);
                if (categoryInfo != null) {
                    templateValue = (Double) categoryInfo.first;
                    templateCategory = (String) categoryInfo.second;
                    templateMultiCategory = (String) categoryInfo.third;
                } else {
                    hasError = true;
                }

                TextView textViewAccount = templateFragment2.rootView.findViewById(
                        R.id.textview_preferences_tr_template_new_account);
                String templateAccount = textViewAccount.getText().toString();
                // An empty account or the select_account placeholder counts as missing. The
                // account text turns red, and any error set on that view is cleared.
                if (TextUtils.isEmpty(templateAccount) ||
                        templateAccount.equals(templateFragment2.activity.getString(R.string.select_account))) {
                    textViewAccount.setError(null);
                    textViewAccount.setTextColor(templateFragment2.activity.getColor(R.color.red_primary_color));
                    hasError = true;
                }
                String fromTo = TextFormatter.getTrimmedText(
                        (EditText) templateFragment2.rootView.findViewById(
                                R.id.edittext_preferences_tr_template_new_from_to));
                // From/to allows up to 200 characters and notes up to 400; an empty value passes
                // both checks.
                if (fromTo.length() > 200) {
                    ((TextInputLayout) templateFragment2.rootView.findViewById(
                            R.id.textinputlayout_preferences_tr_template_new_from_to))
                            .setError(templateFragment2.activity.getString(
                                    R.string.error_long_value, Integer.valueOf(200)));
                    hasError = true;
                } else {
                    ((TextInputLayout) templateFragment2.rootView.findViewById(
                            R.id.textinputlayout_preferences_tr_template_new_from_to))
                            .setError(null);
                }

                String notes = TextFormatter.getTrimmedText(
                        (EditText) templateFragment2.rootView.findViewById(
                                R.id.edittext_preferences_tr_template_new_notes));
                if (notes.length() > 400) {
                    ((TextInputLayout) templateFragment2.rootView.findViewById(
                            R.id.textinputlayout_preferences_tr_template_new_notes))
                            .setError(templateFragment2.activity.getString(
                                    R.string.error_long_value, Integer.valueOf(400)));
                    hasError = true;
                } else {
                    ((TextInputLayout) templateFragment2.rootView.findViewById(
                            R.id.textinputlayout_preferences_tr_template_new_notes))
                            .setError(null);
                }

                // Only non-Pro users adding a new template are capped, at the limit returned by
                // resolveProductTier(activity, 3); editing is never capped. With a limit of 5 and
                // 5 stored rows, 5 >= 5 and the save is refused.
                if (!AppFlags.isPro && templateFragment2.templateId == 0) {
                    Cursor templatesCursor = budgetDb.readableDatabase.query("recurrent_income_or_expense", null, null, null, null, null, "position ASC");
                    final int totalTemplates = templatesCursor.getCount();
                    templatesCursor.close();
                    // This check runs even when fields have already failed and takes precedence
                    // over them: the editor is popped and a confirmation screen explains the limit
                    // instead of showing field errors.
                    if (totalTemplates >= AppContext.resolveProductTier(templateFragment2.activity, 3)) {
                        budgetDb.close();
                        templateFragment2.activity.getSupportFragmentManager().popBackStack();

                        String templateTitle = templateFragment2.activity.getString(
                                templateFragment2.transactionType == 0 ? R.string.new_expense_template :
                                        R.string.new_income_template);
                        Fragment confirmationFragment = new ConfirmationFragment();
                        String confirmationMessage = ComputeUtils.concat3(
                                templateFragment2.activity.getString(R.string.max_transaction_templates_number),
                                "\n\n",
                                templateFragment2.activity.getString(R.string.pro_version_remove_limit));
                        Bundle confirmationBundle = BundleUtils.createBundle(
                                "com.valrotor.easybudget.VARIABLE_1", 100, 1,
                                "com.valrotor.easybudget.VARIABLE_2");
                        confirmationBundle.putString("com.valrotor.easybudget.VARIABLE_3", templateTitle);
                        confirmationBundle.putString("com.valrotor.easybudget.VARIABLE_4", confirmationMessage);
                        confirmationBundle.putInt("com.valrotor.easybudget.VARIABLE_5", 6);
                        confirmationFragment.setArguments(confirmationBundle);

                        MainActivity.showFragment(
                                templateFragment2.activity, 5, confirmationFragment,
                                null, true, "keep_back_btn", false);
                        return;
                    }
                }

                // On error the editor stays open with its field messages, and nothing is written.
                if (hasError) {
                    budgetDb.close();
                } else {
                    // The app's keypad, when still open, is closed first: the pops below then
                    // leave this page.
                    Fragment keyboard = templateFragment2.activity.getSupportFragmentManager().findFragmentByTag("fragment_keyboard");
                    // This pop removes only the visible keypad fragment, so the pops that follow
                    // still leave the editor.
                    if (keyboard != null && keyboard.isVisible()) templateFragment2.activity.getSupportFragmentManager().popBackStack();
                    if (templateFragment2.templateId == 0) {
                        // Inserimento nuovo template ricorrente
                        budgetDb.insertRecurrentTransaction(templateFragment2.transactionType,
                                templateName, templateValue, templateCategory, templateMultiCategory,
                                templateAccount, fromTo, notes);
                    } else {
                        ContentValues values = null;
                        // The update is skipped if name, category or account is empty, but the pop
                        // after it still runs.
                        if (!TextUtils.isEmpty(templateName) && !TextUtils.isEmpty(templateCategory) &&
                                !TextUtils.isEmpty(templateAccount)) {
                            values = ComputeUtils.buildContentValues("name", templateName);
                            values.put("value", Double.valueOf(templateValue));
                            values.put("category", templateCategory);
                            values.put("multi_category", templateMultiCategory);
                            values.put("account", templateAccount);
                            values.put("from_or_to", fromTo);
                            values.put("notes", notes);
                            // Each update stamps the edit time and resets syncState to 0.
                            values.put("last_edit_time_ms", Long.valueOf(System.currentTimeMillis()));
                            values.put("syncState", Integer.valueOf(0));
                            budgetDb.readableDatabase.update("recurrent_income_or_expense", values,
                                    StringUtils.appendInt(templateFragment2.templateId, "_id="), null);
                        }
                        // Editing pops one extra entry here on top of the pop after close. An edit
                        // therefore leaves two entries, or three with the keypad open, while a new
                        // template leaves one, or two.
                        templateFragment2.activity.getSupportFragmentManager().popBackStack();
                    }
                    budgetDb.close();
                    templateFragment2.activity.getSupportFragmentManager().popBackStack();

                    // The activity must implement ValueCallback here, or the cast throws.
                    if (templateFragment2.hasFastFill) {
                        // The template list comes back on the saved template's type.
                        Fragment templatesList = templateFragment2.activity.getSupportFragmentManager().findFragmentByTag("fragment_preference_transaction_templates");
                        if (templatesList instanceof PreferencesFragments.TemplatesManagementFragment)
                            ((PreferencesFragments.TemplatesManagementFragment) templatesList).selectedEi = templateFragment2.transactionType;
                        // The value is 2 after an insert and 0 after an update; for example,
                        // templateId 7 sends onValueChanged(50, 0, 0).
                        int fillCategory = templateFragment2.templateId == 0 ? 2 : 0;
                        ((ValueCallback) templateFragment2.activity).onValueChanged(50, fillCategory, 0);
                        // The automatic sync request is made only on this fast-fill path.
                        SyncHelpers.requestAutoSync(templateFragment2.activity, false, null, null);
                    } else {
                        ((ValueCallback) templateFragment2.activity).onValueChanged(503, Boolean.TRUE, 30);
                    }
                }
                break;
        }
    }
}
