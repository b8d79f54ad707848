/*
 * Handles one click in one of three ways, chosen by the action code. Action 0 confirms and closes
 * a confirmation screen. Action 1 moves a budget to the position picked in a spinner by shifting
 * the rows in between in the budget table. Any other code opens a calculator popup for a debt
 * amount field. Each branch casts target and payload to the types that branch expects, so the
 * constructor arguments must match the action code. Both fragment-closing branches pop the back
 * stack and then report to the host activity through ValueCallback.
 */
package unnamed;

import android.view.Menu;
import androidx.appcompat.widget.PopupMenu;
import androidx.fragment.app.Fragment;
import com.google.android.material.snackbar.Snackbar;
import android.content.ContentValues;
import android.database.sqlite.SQLiteException;
import android.util.Log;
import android.view.ContextThemeWrapper;
import android.view.View;
import android.widget.Button;
import android.widget.Spinner;
import android.widget.TextView;

import com.valrotor.easybudget.MainActivity;
import com.valrotor.easybudget.R;
import com.valrotor.easybudget.AddTransactionFragment;
import com.valrotor.easybudget.BudgetsFragment;
import com.valrotor.easybudget.DebtsFragment;
import com.valrotor.easybudget.util.customKeyboardAndEditText.CurrencyFormattedEditText;

public final class BudgetActionClickListener implements View.OnClickListener {

    public final Fragment target;
    /**
     * Holds a view for action 0 and for the default branch, and a BudgetData for action 1; onClick
     * casts it by action.
     */
    public final Object payload;
    public final int rowId;
    /**
     * 0 selects the confirmation branch, 1 the reorder branch, and any other value the debt
     * calculator menu.
     */
    public final int action;

    /**
     * The caller picks the action here, so the target fragment and the view must have the types
     * that branch casts to, or onClick throws ClassCastException.
     */
    public BudgetActionClickListener(Fragment target,
                                     TextView view, int budgetId, int action) {
        this.action = action;

        this.target = target;
        this.payload = view;
        this.rowId = budgetId;
    }

    public BudgetActionClickListener(BudgetsFragment.ReorderBudgetFragment target,
                                     int rowId, BudgetData budgetData) {
        // This constructor always sets action 1, so these listeners always run the reorder branch.
        this.action = 1;

        this.target = target;
        this.rowId = rowId;
        this.payload = budgetData;
    }

    @Override
    public void onClick(View view) {

        switch (this.action) {
            case 0:
                AddTransactionFragment.ConfirmationFragment creationFragment = (AddTransactionFragment.ConfirmationFragment) target;
                ((Button) payload).setOnClickListener(null);
                creationFragment.activity.getSupportFragmentManager().popBackStack();
                ((ValueCallback) creationFragment.activity).onValueChanged(502, rowId, 3);
                break;
            case 1:
                BudgetsFragment.ReorderBudgetFragment fragment = (BudgetsFragment.ReorderBudgetFragment) target;
                int budgetTime = ((BudgetData) payload).time;

                Spinner positionsField = fragment.rootView.findViewById(
                                R.id.spinner_budget_reorder);

                // With an empty spinner there is no position to pick, so only a red snackbar is
                // shown; the database is untouched and the fragment stays open.
                if (positionsField.getCount() == 0) {
                    Snackbar noSpaceSnackbar = Snackbar.make(fragment.rootView, fragment.activity.getString(R.string.no_budget_selected), Snackbar.LENGTH_LONG);
                    noSpaceSnackbar.setBackgroundTint(fragment.activity.getColor(R.color.red_primary_color_300));
                    TextFormatter.styleSnackbar(fragment.activity, R.color.black, noSpaceSnackbar);
                    break;
                }

                String position = positionsField.getSelectedItem().toString();

                // The selected entry starts with its one- to three-digit position
                int numericPosition;
                // Parsing needs the entry to start with digits followed by a space. For "12 Food",
                // charAt(1) is '2' and charAt(2) is ' ', which gives 10*1+2 = 12; "7 Rent" gives
                // 7.
                if (position.charAt(1) != ' ') {
                    if (position.charAt(2) != ' ') {
                        numericPosition = 100 * Integer.parseInt(Character.toString(position.charAt(0)));
                        numericPosition += 10 * Integer.parseInt(Character.toString(position.charAt(1)));
                        numericPosition += Integer.parseInt(Character.toString(position.charAt(2)));
                    } else {
                        numericPosition = 10 * Integer.parseInt(Character.toString(position.charAt(0)));
                        numericPosition += Integer.parseInt(Character.toString(position.charAt(1)));
                    }
                } else {
                    numericPosition = Integer.parseInt(Character.toString(position.charAt(0)));
                }

                BudgetDatabase budgetDatabase = new BudgetDatabase(fragment.activity);
                budgetDatabase.openWritableDatabase();

                // If no budget has this id, nothing is written, but the drawer, back stack and
                // callback steps below still run.
                BudgetData currentBudgetData = budgetDatabase.getBudgetById(rowId);
                if (currentBudgetData != null) {
                    int currentBudgetPosition = currentBudgetData.position;

                    // An unchanged position only renumbers the budgets of this time type.
                    if (currentBudgetPosition == numericPosition) {
                        budgetDatabase.reorderBudgetsOfType(budgetTime);
                    } else {
                        ContentValues currentPositionSwap = new ContentValues();
                        // The moved row also gets syncState 0 along with its new position.
                        currentPositionSwap.put("syncState", 0);
                        currentPositionSwap.put("position", numericPosition);

                        // Shift the budgets between the old and the new position by one
                        String updateAListQuery = null;
                        // Moving from 2 to 5 lowers rows 3, 4 and 5 to 2, 3 and 4, which frees 5.
                        // Moving from 5 to 2 raises rows 2, 3 and 4 to 3, 4 and 5, which frees 2.
                        // Only rows with the same time value are shifted.
                        if (numericPosition > currentBudgetPosition) {
                            updateAListQuery = String.valueOf("UPDATE budget"
                                    + " SET position = position - 1 "
                                    + " WHERE time = " + budgetTime
                                    + " AND position > " + currentBudgetPosition
                                    + " AND position <= " + numericPosition);
                        }
                        else if (numericPosition < currentBudgetPosition) {
                            updateAListQuery = String.valueOf("UPDATE budget"
                                    + " SET position = position + 1 "
                                    + " WHERE time = " + budgetTime
                                    + " AND position >= " + numericPosition
                                    + " AND position < " + currentBudgetPosition);
                        }

                        // The shift and the row update share one transaction. On SQLiteException
                        // it is never marked successful, so endTransaction rolls both back and the
                        // error is only logged.
                        budgetDatabase.readableDatabase.beginTransaction();
                        try {
                            if (updateAListQuery != null)
                                budgetDatabase.readableDatabase.execSQL(updateAListQuery);

                            budgetDatabase.readableDatabase.update("budget", currentPositionSwap, "_id=" + rowId, null);

                            budgetDatabase.readableDatabase.setTransactionSuccessful();
                        } catch (SQLiteException error) {
                            Log.e("DB_ERROR", "Database error occurred during reorder", error);
                        } finally {
                            budgetDatabase.readableDatabase.endTransaction();
                        }

                        // Renumbering runs whether the transaction committed or rolled back.
                        budgetDatabase.reorderBudgetsOfType(budgetTime);
                    }
                }

                budgetDatabase.close();
                // The drawer indicator is turned back on before the fragment is popped, and the
                // host then gets code 8 with the budget's time value.
                MainActivity.drawerController.setDrawerIndicatorEnabled(true);
                fragment.activity.getSupportFragmentManager().popBackStack();
                ((ValueCallback) fragment.activity).onValueChanged(8, budgetTime, 0);
                break;
            default:
                DebtsFragment.DebtNewFragment debtNewFragment = (DebtsFragment.DebtNewFragment) target;
                CurrencyFormattedEditText input = (CurrencyFormattedEditText) payload;

                // Keyboards are hidden first, so the popup anchored to the clicked view opens with
                // no keyboard showing.
                DebtsFragment.DebtNewFragment.hideKeyboards(debtNewFragment.hostActivity, debtNewFragment.rootView);

                ContextThemeWrapper wrapper = ThemeHelper.createThemedContext(debtNewFragment.hostActivity, debtNewFragment.themeColor);
                PopupMenu popup = new PopupMenu(wrapper, view);

                Menu menu = popup.getMenu();
                // Item ids 0 and 1 let MenuActionHandler tell the two calculators apart; it also
                // receives rowId and the amount field.
                menu.add(0, 0, 0, debtNewFragment.hostActivity.getString(R.string.calculator));
                menu.add(0, 1, 1, debtNewFragment.hostActivity.getString(R.string.percentage_calculator));
                MenuActionHandler handler = new MenuActionHandler(rowId, debtNewFragment, input);
                // Returning true marks every item click as handled, whatever the handler does with
                // it.
                popup.setOnMenuItemClickListener(item -> { handler.onMenuItemClick(item); return true; });
                popup.show();
        }
    }
}
