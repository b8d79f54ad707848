/*
 * Handles clicks on the new or edit category form. The non-navigation path first debounces, then
 * validates the name, the icon, the parent of a subcategory and name uniqueness, running every
 * check so all errors show at once. If any check fails it stops. Otherwise a second database
 * session inserts or updates the row, a preference flag is set, auto sync is requested, the form
 * is popped, and the activity is notified through ValueCallback.
 */
package unnamed;

import android.content.ContentValues;
import com.google.android.material.snackbar.Snackbar;
import android.database.Cursor;
import android.os.SystemClock;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;

import com.valrotor.easybudget.AppContext;
import com.valrotor.easybudget.PreferencesFragments;
import com.valrotor.easybudget.R;
import com.google.android.material.textfield.TextInputLayout;

/**
 * actionId 0 to 2 open category creation and 3 calls activity.getSupportFragmentManager().popBackStack(). Any other value validates
 * the form and saves the category.
 */
public final class CategorySaveListener implements View.OnClickListener {
    public final int actionId;
    public final PreferencesFragments.CategoryNewFragment owner;

    public CategorySaveListener(PreferencesFragments.CategoryNewFragment categoryNewFragment, int actionId) {
        this.actionId = actionId;
        this.owner = categoryNewFragment;
    }

    @Override
    public final void onClick(View view) {
        // The name checks set this first, and the later checks only ever set it to true. Those
        // later checks still run after a failure, so every problem is flagged on a single tap.
        boolean hasError;
        switch (this.actionId) {
            case 0:
                this.owner.openCreateCategory();
                return;
            case 1:
                this.owner.openCreateCategory();
                return;
            case 2:
                this.owner.openCreateCategory();
                return;
            case 3:
                this.owner.activity.getSupportFragmentManager().popBackStack();
                return;
            default:
                // Ignore repeated taps within 400 ms
                if (SystemClock.elapsedRealtime() - PreferencesFragments.lastClickTime < 400) {
                    return;
                }
                // The timestamp lives in a static field of PreferencesFragments, so the 400 ms
                // window is shared by every listener that reads that field.
                PreferencesFragments.lastClickTime = SystemClock.elapsedRealtime();
                PreferencesFragments.CategoryNewFragment categoryNewFragment = this.owner;
                String text = TextFormatter.getTrimmedText((EditText) categoryNewFragment.rootView.findViewById(R.id.edittext_preferences_category_new_name));
                // Order matters: emptiness is checked first, then over 60 characters, then under
                // 2, then a comma. For example, "a" gets the short-value error, a 61-character
                // name gets the long-value error, and "Food, drink" gets the invalid-character
                // error. Only a name that passes all four checks clears the field error.
                if (TextUtils.isEmpty(text)) {
                    ((TextInputLayout) categoryNewFragment.rootView.findViewById(R.id.textinputlayout_preferences_category_new_name)).setError(categoryNewFragment.activity.getString(R.string.error_field_required));
                    hasError = true;
                } else if (text.length() > 60) {
                    ((TextInputLayout) categoryNewFragment.rootView.findViewById(R.id.textinputlayout_preferences_category_new_name)).setError(categoryNewFragment.activity.getString(R.string.error_long_value, 60));
                    hasError = true;
                } else if (text.length() < 2) {
                    ((TextInputLayout) categoryNewFragment.rootView.findViewById(R.id.textinputlayout_preferences_category_new_name)).setError(categoryNewFragment.activity.getString(R.string.error_short_value, "2"));
                    hasError = true;
                } else if (!text.contains(",")) {
                    ((TextInputLayout) categoryNewFragment.rootView.findViewById(R.id.textinputlayout_preferences_category_new_name)).setError(null);
                    hasError = false;
                } else {
                    ((TextInputLayout) categoryNewFragment.rootView.findViewById(R.id.textinputlayout_preferences_category_new_name)).setError(categoryNewFragment.activity.getString(R.string.invalid_character) + ": \",\"");
                    hasError = true;
                }
                IconPicker iconPicker = categoryNewFragment.iconAdapter;
                // An icon is required: the adapter must report a selection and a non-negative
                // index. Otherwise a red error snackbar is built and the save fails.
                if (!iconPicker.hasSelection || iconPicker.selectedIndex < 0) {
                    Snackbar make = Snackbar.make(categoryNewFragment.rootView, categoryNewFragment.activity.getString(R.string.error_image_required), Snackbar.LENGTH_LONG);
                    make.setBackgroundTint(categoryNewFragment.activity.getColor(R.color.red_primary_color_300));
                    TextFormatter.styleSnackbar(categoryNewFragment.activity, R.color.black, make);
                    hasError = true;
                }
                BudgetDatabase budgetDatabase = new BudgetDatabase(categoryNewFragment.activity);
                budgetDatabase.openWritableDatabase();
                // A subcategory needs a positive parent id whose row exists, has the same mode as
                // this form, and is itself top level (parentId not above 0), so categories nest at
                // most two levels deep. A failed lookup sets the error flag without showing a
                // message here.
                if (!categoryNewFragment.isMainCategory) {
                    int parentId = categoryNewFragment.parentCategoryId;
                    if (parentId <= 0) {
                        Snackbar createSnackbar = TextFormatter.makeSnackbar(categoryNewFragment.activity.getString(R.string.error), ": ", categoryNewFragment.activity.getString(R.string.main_category), categoryNewFragment.rootView, 0);
                        createSnackbar.setBackgroundTint(categoryNewFragment.activity.getColor(R.color.red_primary_color_300));
                        TextFormatter.styleSnackbar(categoryNewFragment.activity, R.color.black, createSnackbar);
                        hasError = true;
                    } else {
                        Category category = budgetDatabase.getCategory(parentId);
                        if (category == null || category.type != categoryNewFragment.mode || category.parentId > 0) {
                            hasError = true;
                        }
                    }
                }
                // This check runs even after other failures, and its setError replaces any message
                // the name checks put on the same field.
                if (!CategoryNames.isNameUnique(budgetDatabase, text, categoryNewFragment.parentCategoryId, categoryNewFragment.categoryId)) {
                    ((TextInputLayout) categoryNewFragment.rootView.findViewById(R.id.textinputlayout_preferences_category_new_name)).setError(categoryNewFragment.activity.getString(R.string.error_name_already_used));
                    hasError = true;
                }
                // This first connection only validates, and it is closed before the early return.
                // Writes use a second connection.
                budgetDatabase.close();
                if (hasError) {
                    return;
                }
                // Every row written below gets syncState 0 and a fresh last_edit_time_ms.
                Integer syncState = 0;
                BudgetDatabase budgetDatabase2 = new BudgetDatabase(categoryNewFragment.activity);
                budgetDatabase2.openWritableDatabase();
                int categoryId = categoryNewFragment.categoryId;
                int savedId;
                // categoryId 0 means a new category. A main category is inserted with parent 0.
                if (categoryId == 0) {
                    savedId = budgetDatabase2.insertCategory(categoryNewFragment.mode, text, categoryNewFragment.isMainCategory ? 0 : categoryNewFragment.parentCategoryId, categoryNewFragment.iconAdapter.getSelectedName(), categoryNewFragment.iconAdapter.getSelectedValue() > 0, true);
                    // An id of 0 from insertCategory is treated as failure. An error message is
                    // shown, the form is popped, and the activity gets code 50 with a null id.
                    if (savedId == 0) {
                        budgetDatabase2.close();
                        BundleUtils.showMessage(categoryNewFragment.activity, R.string.error, categoryNewFragment.rootView, 0);
                        categoryNewFragment.activity.getSupportFragmentManager().popBackStack();
                        ((ValueCallback) categoryNewFragment.activity).onValueChanged(50, null, 1);
                        return;
                    }
                    // A new main category also gets a child row with the same name, mode and icon,
                    // inserted under the new id, so it never starts empty. savedId stays the main
                    // id, while for a new subcategory savedId becomes the parent id.
                    if (categoryNewFragment.isMainCategory) {
                        budgetDatabase2.insertCategory(categoryNewFragment.mode, text, savedId, categoryNewFragment.iconAdapter.getSelectedName(), categoryNewFragment.iconAdapter.getSelectedValue() > 0, true);
                    } else {
                        savedId = categoryNewFragment.parentCategoryId;
                    }
                } else if (categoryNewFragment.isMainCategory) {
                    int mode = categoryNewFragment.mode;
                    String selectedName = categoryNewFragment.iconAdapter.getSelectedName();
                    int iconInApk = categoryNewFragment.iconAdapter.getSelectedValue() > 0 ? 1 : 0;
                    // The update is skipped when the row is missing. The where clause matches both
                    // _id and ei, so a row with another mode is left untouched. Icon columns are
                    // written only when an icon name is selected.
                    if (budgetDatabase2.getCategory(categoryId) != null) {
                        ContentValues contentValues = new ContentValues();
                        contentValues.put("name", text.contains(",") ? text.replace(",", " -") : text);
                        if (!TextUtils.isEmpty(selectedName)) {
                            contentValues.put("icon_name", selectedName);
                            contentValues.put("icon_in_apk", Integer.valueOf(iconInApk));
                        }
                        contentValues.put("last_edit_time_ms", Long.valueOf(System.currentTimeMillis()));
                        contentValues.put("syncState", syncState);
                        budgetDatabase2.readableDatabase.update("categories_table", contentValues, "_id=" + categoryId + " AND ei=" + mode, null);
                    }
                    savedId = categoryNewFragment.categoryId;
                } else {
                    int oldParentId = budgetDatabase2.getCategory(categoryId).parentId;
                    int newParentId = categoryNewFragment.parentCategoryId;
                    // Moving a subcategory requires the new parent to be positive and to exist.
                    // Otherwise the form closes with an error naming which case failed, and the
                    // activity gets code 50 with a null id.
                    if (newParentId != oldParentId) {
                        if (newParentId <= 0 || budgetDatabase2.getCategory(newParentId) == null) {
                            budgetDatabase2.close();
                            Snackbar.make(categoryNewFragment.rootView, categoryNewFragment.activity.getString(R.string.error) + ": " + (categoryNewFragment.parentCategoryId == 0 ? "Save parentId = 0" : "Parent not found"), Snackbar.LENGTH_LONG).show();
                            categoryNewFragment.getParentFragmentManager().popBackStack();
                            ((ValueCallback) categoryNewFragment.activity).onValueChanged(50, null, 1);
                            return;
                        }
                        // The count includes this category, which has not moved yet, so a count of
                        // 1 means it is the old parent's only child. The cursor is closed on both
                        // paths. A close failure is attached to the first error rather than hiding
                        // it.
                        Cursor query = budgetDatabase2.readableDatabase.query("categories_table", null, StringUtils.appendInt(oldParentId, "parent_id="), null, null, null, null);
                        int count;
                        try {
                            count = query.getCount();
                        } catch (Throwable error) {
                            if (query != null) {
                                try {
                                    query.close();
                                } catch (Throwable closeError) {
                                    error.addSuppressed(closeError);
                                }
                            }
                            throw error;
                        }
                        query.close();
                        // The old parent is removed when this was its last child
                        if (count <= 1) {
                            budgetDatabase2.deleteCategory(budgetDatabase2.getCategory(oldParentId), false);
                        }
                    }
                    int mode = categoryNewFragment.mode;
                    int editedId = categoryNewFragment.categoryId;
                    int parentId = categoryNewFragment.parentCategoryId;
                    String selectedName2 = categoryNewFragment.iconAdapter.getSelectedName();
                    int iconInApk;
                    if (categoryNewFragment.iconAdapter.getSelectedValue() > 0) {
                        iconInApk = 1;
                    } else {
                        iconInApk = 0;
                    }
                    Category category3 = budgetDatabase2.getCategory(editedId);
                    // The update runs only when the row exists and the parent is positive.
                    // parent_id is always written, even when it is unchanged.
                    if (category3 != null && parentId > 0) {
                        ContentValues contentValues = new ContentValues();
                        contentValues.put("parent_id", Integer.valueOf(parentId));
                        String oldName = category3.name;
                        // A rename happens only when both names are non-empty and differ. The old
                        // name is then replaced in preferences and through the database's rename
                        // methods, so stored references follow the new name.
                        if (!TextUtils.isEmpty(oldName) && !TextUtils.isEmpty(text) && !oldName.equals(text)) {
                            if (text.contains(",")) {
                                text = text.replace(",", " -");
                            }
                            contentValues.put("name", text);
                            if (parentId != 0) {
                                PrefUtils.renameCategory(budgetDatabase2.context, mode, oldName, text, 1);
                                budgetDatabase2.renameMultiCategory(0, oldName, text);
                                budgetDatabase2.renameCategory(0, oldName, text);
                            }
                        }
                        if (!TextUtils.isEmpty(selectedName2)) {
                            contentValues.put("icon_name", selectedName2);
                            contentValues.put("icon_in_apk", Integer.valueOf(iconInApk));
                        }
                        contentValues.put("last_edit_time_ms", Long.valueOf(System.currentTimeMillis()));
                        contentValues.put("syncState", syncState);
                        // registerListener gets the new name and icon information only when the
                        // update changed at least one row.
                        if (budgetDatabase2.readableDatabase.update("categories_table", contentValues, "_id=" + editedId + " AND ei=" + mode, null) > 0) {
                            AppContext.registerListener(text, new DateRange(selectedName2, iconInApk != 0));
                        }
                    }
                    savedId = categoryNewFragment.parentCategoryId;
                }
                budgetDatabase2.close();
                // This runs only after a successful save. A preference flag records the change,
                // auto sync is requested, and the form is popped before the activity is notified.
                AppContext.appPrefs.getSharedPreferences(categoryNewFragment.activity).edit().putBoolean("one_category_created_or_modified", true).apply();
                SyncHelpers.requestAutoSync(categoryNewFragment.activity, false, null, null);
                categoryNewFragment.activity.getSupportFragmentManager().popBackStack();
                // With a toolbar, the activity gets code 50 and savedId, with type 2 for a newly
                // created main category and 1 for anything else. Without a toolbar, it gets code
                // 503 with TRUE and 30.
                if (categoryNewFragment.showToolbar) {
                    int resultType = (categoryNewFragment.categoryId == 0 && categoryNewFragment.isMainCategory) ? 2 : 1;
                    ((ValueCallback) categoryNewFragment.activity).onValueChanged(50, savedId, resultType);
                } else {
                    ((ValueCallback) categoryNewFragment.activity).onValueChanged(503, Boolean.TRUE, 30);
                }
                return;
        }
    }
}
