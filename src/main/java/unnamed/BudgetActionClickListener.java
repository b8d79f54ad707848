package unnamed;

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
import com.valrotor.easybudget.budgetcreation.BudgetCreationFragment;
import com.valrotor.easybudget.ReorderBudgetFragment;
import com.valrotor.easybudget.DebtNewFragment;
import com.valrotor.easybudget.util.customKeyboardAndEditText.CurrencyFormattedEditText;

public final class BudgetActionClickListener implements View.OnClickListener {

    public final j41 target;
    public final Object payload;
    public final int rowId;
    public final int action;

    /**
     * Stores view as the payload for action 0, which later casts it to Button.
     */
    public BudgetActionClickListener(j41 target,
                                     TextView view, int budgetId, int action) {
        this.action = action;

        this.target = target;
        this.payload = view;
        this.rowId = budgetId;
    }

    /**
     * Always selects action 1; budgetData supplies the time value that scopes the reorder.
     */
    public BudgetActionClickListener(ReorderBudgetFragment target,
                                     int rowId, BudgetData budgetData) {
        this.action = 1;

        this.target = target;
        this.rowId = rowId;
        this.payload = budgetData;
    }

    @Override
    public void onClick(View view) {

        // Action 0 dismisses creation, 1 moves a budget, and any other value opens the calculator
        // menu.
        switch (this.action) {
            case 0:
                BudgetCreationFragment creationFragment = (BudgetCreationFragment) target;
                ((Button) payload).setOnClickListener(null);
                // The listener is detached first so a second tap cannot run this again.
                creationFragment.hostActivity.r().Q();
                ((FragmentListener) creationFragment.hostActivity).onValueChanged(502, rowId, 3);
                break;
            case 1:
                ReorderBudgetFragment fragment = (ReorderBudgetFragment) target;
                int budgetTime = ((BudgetData) payload).time;

                Spinner positionsField = fragment.rootView.findViewById(
                                R.id.spinner_budget_reorder);

                // An empty spinner leaves without opening the database and without notifying the
                // host.
                if (positionsField.getCount() == 0) {
                    rf3 noSpaceSnackbar = rf3.f(fragment.rootView, fragment.hostActivity.getString(R.string.no_budget_selected), 0);
                    noSpaceSnackbar.i(fragment.hostActivity.getColor(R.color.red_primary_color_300));
                    TextFormatter.applyStyle(fragment.hostActivity, R.color.black, noSpaceSnackbar);
                    break;
                }

                String position = positionsField.getSelectedItem().toString();

                // The selected entry starts with its one- to three-digit position
                int numericPosition;
                // The digit count is found by where the first space falls, e.g. "12 Food" gives
                // 10*1 + 2 = 12. Entries shorter than two characters would throw here.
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

                BudgetDatabase budgetDatabase = new BudgetDatabase(fragment.hostActivity);
                budgetDatabase.openWritableDatabase();

                // An unknown rowId moves nothing, but the host is still told the data changed.
                BudgetData currentBudgetData = budgetDatabase.getBudgetById(rowId);
                if (currentBudgetData != null) {
                    int currentBudgetPosition = currentBudgetData.position;

                    // Even when the position is unchanged, reorderBudgetsOfType still runs for
                    // this time.
                    if (currentBudgetPosition == numericPosition) {
                        budgetDatabase.reorderBudgetsOfType(budgetTime);
                    } else {
                        ContentValues currentPositionSwap = new ContentValues();
                        currentPositionSwap.put("syncState", 0);
                        currentPositionSwap.put("position", numericPosition);

                        // Shift the budgets between the old and the new position by one
                        String updateAListQuery = null;
                        // Moving down, e.g. from 2 to 5, pulls positions 3..5 up to 2..4, freeing
                        // slot 5.
                        if (numericPosition > currentBudgetPosition) {
                            updateAListQuery = String.valueOf("UPDATE budget"
                                    + " SET position = position - 1 "
                                    + " WHERE time = " + budgetTime
                                    + " AND position > " + currentBudgetPosition
                                    + " AND position <= " + numericPosition);
                        }
                        else if (numericPosition < currentBudgetPosition) {
                            // Moving up, e.g. from 5 to 2, pushes positions 2..4 down to 3..5,
                            // freeing slot 2.
                            updateAListQuery = String.valueOf("UPDATE budget"
                                    + " SET position = position + 1 "
                                    + " WHERE time = " + budgetTime
                                    + " AND position >= " + numericPosition
                                    + " AND position < " + currentBudgetPosition);
                        }

                        // The shift and the moved row's update commit together, so positions never
                        // end up half-shifted.
                        budgetDatabase.database.beginTransaction();
                        try {
                            if (updateAListQuery != null)
                                budgetDatabase.database.execSQL(updateAListQuery);

                            budgetDatabase.database.update("budget", currentPositionSwap, "_id=" + rowId, null);

                            budgetDatabase.database.setTransactionSuccessful();
                        } catch (SQLiteException error) {
                            // On failure setTransactionSuccessful is skipped, so endTransaction
                            // rolls both statements back.
                            Log.e("DB_ERROR", "Database error occurred during reorder", error);
                        } finally {
                            budgetDatabase.database.endTransaction();
                        }

                        budgetDatabase.reorderBudgetsOfType(budgetTime);
                    }
                }

                // Closed on every path that reached the open, including the unknown-row case.
                budgetDatabase.close();
                MainActivity.updateTracker.setDataChanged(true);
                fragment.hostActivity.r().Q();
                ((FragmentListener) fragment.hostActivity).onValueChanged(8, budgetTime, 0);
                break;
            // Clears focus before showing the popup so the edited field is not still active.
            default:
                DebtNewFragment debtNewFragment = (DebtNewFragment) target;
                CurrencyFormattedEditText input = (CurrencyFormattedEditText) payload;

                DebtNewFragment.clearInputFocus(debtNewFragment.hostActivity, debtNewFragment.rootView);

                ContextThemeWrapper wrapper = ThemeHelper.createThemedContext(debtNewFragment.hostActivity, debtNewFragment.visibilityFlag);
                vz1 popup = new vz1(wrapper, view);

                af2 menu = (af2) popup.b;
                menu.a(0, 0, 0, debtNewFragment.hostActivity.getString(R.string.calculator));
                menu.a(0, 1, 1, debtNewFragment.hostActivity.getString(R.string.percentage_calculator));
                popup.d = new MenuActionHandler(rowId, debtNewFragment, input);
                popup.L();
        }
    }
}
