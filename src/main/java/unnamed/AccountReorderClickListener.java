/*
 * Handles the two buttons of the account reorder screen: action 0 goes back, and any other action
 * moves the fragment's account to the position chosen in the spinner. That position is parsed from
 * the leading digits of the selected item's text. The new order is written to BudgetDatabase, the
 * drawer indicator is turned back on and the screen is popped. Last, the host activity is told of
 * the change through its ValueCallback.
 */
package unnamed;

import com.google.android.material.snackbar.Snackbar;

import android.view.View;
import android.widget.Spinner;

import com.valrotor.easybudget.AccountsFragment;
import com.valrotor.easybudget.MainActivity;
import com.valrotor.easybudget.R;

public final class AccountReorderClickListener implements View.OnClickListener {
    /**
     * Picks the branch in onClick: 0 is the back button, and every other value is the confirm
     * button.
     */
    public final int action;
    public final AccountsFragment.AccountReorderFragment fragment;

    public AccountReorderClickListener(AccountsFragment.AccountReorderFragment accountReorderFragment, int action) {
        this.action = action;
        this.fragment = accountReorderFragment;
    }

    @Override
    public final void onClick(View view) {
        int action = this.action;
        AccountsFragment.AccountReorderFragment fragment = this.fragment;
        switch (action) {
            case 0:
                // Routes through the activity's back dispatcher, so any registered back callbacks
                // run just as for a system back press.
                fragment.requireActivity().getOnBackPressedDispatcher().onBackPressed();
                return;
            default:
                Spinner spinner = (Spinner) fragment.rootView.findViewById(R.id.spinner_account_reorder);
                // An empty spinner has no selected item, so the code warns with a red snackbar and
                // writes nothing to the database.
                if (spinner.getCount() == 0) {
                    Snackbar snackbar = Snackbar.make(fragment.rootView, fragment.activity.getString(R.string.no_account_selected), Snackbar.LENGTH_LONG);
                    snackbar.setBackgroundTint(fragment.activity.getColor(R.color.red_primary_color_300));
                    snackbar.setTextColor(fragment.activity.getColor(R.color.black)).show();
                    break;
                } else {
                    // The item text starts with its 1-based position (up to three digits) followed by a space
                    String selectedItem = spinner.getSelectedItem().toString();
                    int position;
                    // For example, "12 Cash" has a digit at index 1 and a space at index 2, so the
                    // result is 1*10 + 2 = 12.
                    if (selectedItem.charAt(1) != ' ') {
                        if (selectedItem.charAt(2) != ' ') {
                            position = (Integer.parseInt(Character.toString(selectedItem.charAt(0))) * 100) + (Integer.parseInt(Character.toString(selectedItem.charAt(1))) * 10) + Integer.parseInt(Character.toString(selectedItem.charAt(2)));
                        } else {
                            position = (Integer.parseInt(Character.toString(selectedItem.charAt(0))) * 10) + Integer.parseInt(Character.toString(selectedItem.charAt(1)));
                        }
                    } else {
                        position = Integer.parseInt(Character.toString(selectedItem.charAt(0)));
                    }
                    // The database is opened for writing, used for the move and closed again
                    // within this click.
                    BudgetDatabase budgetDatabase = new BudgetDatabase(fragment.activity);
                    budgetDatabase.openWritableDatabase();
                    budgetDatabase.moveAccountToPosition(position, fragment.accountName);
                    budgetDatabase.close();
                    MainActivity.drawerController.setDrawerIndicatorEnabled(true);
                    fragment.activity.getSupportFragmentManager().popBackStack();
                    ((ValueCallback) fragment.activity).onValueChanged(6, new DateRange(0, fragment.accountName), 0);
                    break;
                }
        }
    }
}
