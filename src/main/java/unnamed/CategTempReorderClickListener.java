/*
 * Handles the two buttons of the category or recurrent-transaction reorder screen. Action 0 only
 * pops the back stack. Any other action reads the target position from the spinner's selected
 * text, then writes new position values to the database: it shifts the rows between the old and
 * new position by one step and places the item at the target. It then closes the screens, shows a
 * saved message and reports the change to the host activity through ValueCallback. Saves are
 * debounced by the static PreferencesFragments.lastClickTime, which is shared with every other
 * screen that reads it.
 */
package unnamed;

import android.content.ContentValues;
import com.google.android.material.snackbar.Snackbar;
import android.database.Cursor;
import android.os.SystemClock;
import android.view.View;
import android.widget.Spinner;

import com.valrotor.easybudget.PreferencesFragments;
import com.valrotor.easybudget.R;

public final class CategTempReorderClickListener implements View.OnClickListener {
    /**
     * 0 selects the back action, and every other value selects the save action.
     */
    public final int actionId;
    public final PreferencesFragments.CategTempReorderFragment host;

    public CategTempReorderClickListener(PreferencesFragments.CategTempReorderFragment fragment, int action) {
        this.actionId = action;
        this.host = fragment;
    }

    @Override
    public final void onClick(View v) {
        switch (this.actionId) {
            case 0:
                PreferencesFragments.CategTempReorderFragment fragment = this.host;
                fragment.hostActivity.getSupportFragmentManager().popBackStack();
                return;
            default:
                PreferencesFragments.CategTempReorderFragment fragment2 = this.host;
                long currentTime = SystemClock.elapsedRealtime();
                Snackbar messageBar = null;
                // Clicks less than 400 ms after the last accepted one do nothing at all. For
                // example, a last click at 1000 ms and a new one at 1300 ms gives 300, so the
                // click is ignored.
                if (currentTime - PreferencesFragments.lastClickTime >= 400) {
                    PreferencesFragments.lastClickTime = SystemClock.elapsedRealtime();
                    Spinner spinner = fragment2.rootView.findViewById(R.id.spinner_preferences_categ_temp_reorder_list);
                    // An empty spinner has nothing to move, so it shows the red error snackbar
                    // instead.
                    if (spinner.getCount() != 0) {
                        String selectedItemString = spinner.getSelectedItem().toString();
                        // the selected text starts with a position of one to three digits followed by a space
                        int newPosition = -1;
                        // The number is read digit by digit from the prefix before the first
                        // space: "7 Food" gives 7, "12 Rent" gives 1*10+2=12, and "123 Misc" gives
                        // 1*100+2*10+3=123.
                        if (selectedItemString.charAt(1) == ' ') {
                            newPosition = Integer.parseInt(Character.toString(selectedItemString.charAt(0)));
                        } else if (selectedItemString.charAt(2) == ' ') {
                            newPosition = (Integer.parseInt(Character.toString(selectedItemString.charAt(0))) * 10) + Integer.parseInt(Character.toString(selectedItemString.charAt(1)));
                        } else if (selectedItemString.charAt(3) == ' ') {
                            newPosition = (Integer.parseInt(Character.toString(selectedItemString.charAt(2))) + (Integer.parseInt(Character.toString(selectedItemString.charAt(0))) * 100) + (Integer.parseInt(Character.toString(selectedItemString.charAt(1))) * 10));
                        }
                        // -1 remains when no space is found at index 1, 2 or 3, and that falls
                        // through to the error snackbar.
                        if (newPosition != -1) {
                            BudgetDatabase budgetDatabase = new BudgetDatabase(fragment2.hostActivity);
                            budgetDatabase.openWritableDatabase();
                            if (fragment2.reorderType == 0) {
                                int itemId = fragment2.categoryIndex;
                                int txType = fragment2.entryType;
                                // The spinner numbers start at 1 and stored positions start at 0,
                                // so a selection of 5 becomes position 4.
                                int newPosition2 = newPosition - 1;
                                ContentValues values = new ContentValues();
                                // values is reused for every update, so each row written in this
                                // pass also gets syncState 0.
                                values.put("syncState", (Integer) 0);
                                Category category = budgetDatabase.getCategory(itemId);
                                int oldPosition = category.position;
                                int parentId = category.parentId;
                                // an empty category list leaves all positions unchanged
                                boolean noRows = false;
                                try {
                                    // A parentId of 0 marks a top-level category, whose siblings
                                    // are all top-level categories of the same transaction type.
                                    // Otherwise the siblings are the subcategories of that parent.
                                    Cursor cursorCategory = parentId == 0
                                            ? budgetDatabase.queryTopCategories(txType, false)
                                            : budgetDatabase.queryCategories(parentId, false);
                                    try {
                                        if (cursorCategory.moveToFirst()) {
                                            int pos = oldPosition;
                                            int columnIndex = cursorCategory.getColumnIndex("name");
                                            // Moving down, each row after the old position takes
                                            // the index just before it until the target is
                                            // reached. For old 2 and new 5, rows 3, 4 and 5 get 2,
                                            // 3 and 4, and the item later gets 5.
                                            if (newPosition2 > pos) {
                                                cursorCategory.moveToPosition(pos + 1);
                                                do {
                                                    values.put("position", Integer.valueOf(pos));
                                                    // Rows are matched by their name column, not by id,
                                                    // so every row with that name receives the position.
                                                    budgetDatabase.readableDatabase.update("categories_table", values, "name=?", new String[]{cursorCategory.getString(columnIndex)});
                                                    pos++;
                                                } while (cursorCategory.moveToNext() && newPosition2 != pos);
                                            } else {
                                                cursorCategory.moveToPosition(pos - 1);
                                                do {
                                                    values.put("position", Integer.valueOf(pos));
                                                    budgetDatabase.readableDatabase.update("categories_table", values, "name=?", new String[]{cursorCategory.getString(columnIndex)});
                                                    pos--;
                                                } while (cursorCategory.moveToPrevious() && newPosition2 != pos);
                                            }
                                        } else {
                                            noRows = true;
                                        }
                                    } catch (Throwable th) {
                                        try {
                                            cursorCategory.close();
                                        } catch (Throwable th2) {
                                            th.addSuppressed(th2);
                                        }
                                        throw th;
                                    }
                                    cursorCategory.close();
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                                // The moved item is written last, by _id, so the shifting loop
                                // cannot overwrite it. The matching reorder call for its level
                                // then runs.
                                if (!noRows) {
                                    values.put("position", Integer.valueOf(newPosition2));
                                    budgetDatabase.readableDatabase.update("categories_table", values, StringUtils.appendInt(itemId, "_id="), null);
                                    if (parentId == 0) {
                                        budgetDatabase.reorderCategories(txType);
                                    } else {
                                        budgetDatabase.reorderSubcategories(parentId);
                                    }
                                }
                            } else {
                                int txType2 = fragment2.entryType;
                                String itemName = fragment2.itemName;
                                int newPosition2 = newPosition - 1;
                                // reorderRecurrentTransactions runs both before and after the move
                                // on this transaction type's list.
                                budgetDatabase.reorderRecurrentTransactions(txType2);
                                ContentValues values2 = new ContentValues();
                                values2.put("syncState", (Integer) 0);
                                // The old position is looked up by itemName. If no row has that
                                // name, the cursor is closed and nothing is written.
                                Cursor cursor = budgetDatabase.readableDatabase.query("recurrent_income_or_expense", new String[]{"position"}, "name=?", new String[]{itemName}, null, null, null);
                                if (cursor.moveToFirst()) {
                                    int oldPosition2 = cursor.getInt(cursor.getColumnIndexOrThrow("position"));
                                    cursor.close();
                                    Cursor cursor2 = budgetDatabase.queryRecurrentTransactions(txType2, false);
                                    try {
                                        if (cursor2.moveToFirst()) {
                                            int pos2 = oldPosition2;
                                            int columnIndexName = cursor2.getColumnIndex("name");
                                            if (newPosition2 > pos2) {
                                                cursor2.moveToPosition(pos2 + 1);
                                                do {
                                                    values2.put("position", Integer.valueOf(pos2));
                                                    budgetDatabase.readableDatabase.update("recurrent_income_or_expense", values2, "name=?", new String[]{cursor2.getString(columnIndexName)});
                                                    pos2++;
                                                } while (cursor2.moveToNext() && newPosition2 != pos2);
                                            } else {
                                                cursor2.moveToPosition(pos2 - 1);
                                                do {
                                                    values2.put("position", Integer.valueOf(pos2));
                                                    budgetDatabase.readableDatabase.update("recurrent_income_or_expense", values2, "name=?", new String[]{cursor2.getString(columnIndexName)});
                                                    pos2--;
                                                } while (cursor2.moveToPrevious() && newPosition2 != pos2);
                                            }
                                        }
                                    } catch (Exception e2) {
                                        e2.printStackTrace();
                                    } finally {
                                        cursor2.close();
                                    }
                                    values2.put("position", Integer.valueOf(newPosition2));
                                    budgetDatabase.readableDatabase.update("recurrent_income_or_expense", values2, "name=?", new String[]{itemName});
                                    budgetDatabase.reorderRecurrentTransactions(txType2);
                                } else {
                                    cursor.close();
                                }
                                // This path pops the back stack here and twice more below, three
                                // times in total. The category path pops twice.
                                fragment2.hostActivity.getSupportFragmentManager().popBackStack();
                            }
                            budgetDatabase.close();
                            fragment2.hostActivity.getSupportFragmentManager().popBackStack();
                            fragment2.hostActivity.getSupportFragmentManager().popBackStack();
                            BundleUtils.showMessage(fragment2.hostActivity, R.string.preference_saved, fragment2.rootView, 0);
                            // Both notifications pass code 50, and the remaining two arguments
                            // tell a category reorder apart from a recurrent one.
                            if (fragment2.reorderType == 0) {
                                ((ValueCallback) fragment2.hostActivity).onValueChanged(50, null, 1);
                                return;
                            } else {
                                ((ValueCallback) fragment2.hostActivity).onValueChanged(50, 0, 0);
                                return;
                            }
                        }
                        // Reached when the selected text has no recognised numeric prefix.
                        messageBar = Snackbar.make(fragment2.rootView, fragment2.hostActivity.getString(R.string.error), Snackbar.LENGTH_LONG);
                        messageBar.setBackgroundTint(fragment2.hostActivity.getColor(R.color.red_primary_color_300));
                    } else {
                        messageBar = Snackbar.make(fragment2.rootView, fragment2.hostActivity.getString(R.string.error), Snackbar.LENGTH_LONG);
                        messageBar.setBackgroundTint(fragment2.hostActivity.getColor(R.color.red_primary_color_300));
                    }
                    TextFormatter.styleSnackbar(fragment2.hostActivity, R.color.black, messageBar);
                    return;
                }
                // A debounced click returns without any message.
                return;
        }
    }
}
