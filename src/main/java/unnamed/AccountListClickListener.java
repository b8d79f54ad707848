/*
 * Handles taps in an account list: type 0 opens the new-account screen, type 1 opens the
 * new-credit-card screen, and any other type treats the tap as a row click. A row click first
 * hides the keyboard. When the host has showButtons set, the row's displayed name is returned to
 * the host activity through ValueCallback, with codes chosen by the host's launch mode. Otherwise
 * the tap toggles the row's selected state and the name's membership in the host's shared
 * selectedItems set.
 */
package unnamed;

import android.view.View;
import android.widget.TextView;

import com.valrotor.easybudget.AccountsFragment;
import com.valrotor.easybudget.CreditCardsFragment;
import com.valrotor.easybudget.R;

import java.util.HashSet;

public final class AccountListClickListener implements View.OnClickListener {

    public final AccountListAdapter item;
    /**
     * 0 and 1 pick the two add-new actions; every other value means a click on a list row.
     */
    public final int type;

    public AccountListClickListener(AccountListAdapter item, int type) {
        this.type = type;
        this.item = item;
    }

    @Override
    public final void onClick(View v) {
        switch (this.type) {
            case 0:
                AccountsFragment.openNewAccount(this.item.host.hostActivity, 1);
                break;
            case 1:
                CreditCardsFragment.openNewCreditCardScreen(this.item.host.hostActivity, 1);
                break;
            default:
                AccountListAdapter listAdapter = this.item;
                androidx.fragment.app.FragmentActivity hostActivity = listAdapter.host.hostActivity;
                HashSet<String> itemsSelected = listAdapter.host.selectedItems;
                // The keyboard is hidden on both row paths, before returning a value and before
                // toggling selection.
                ItemListFragment.hideKeyboard(hostActivity);
                // In this mode the tapped name goes back to the host instead of being selected;
                // the break at the end skips the selection toggle below.
                if (this.item.host.showButtons) {
                    TextView textview_item_name = v.findViewById(R.id.textview_item_account_list_name);
                    String itemName = textview_item_name.getText().toString();
                    // The host activity must implement ValueCallback, or this cast throws
                    // ClassCastException.
                    ValueCallback valueCallback = (ValueCallback) this.item.host.hostActivity;
                    // The launch mode decides which picker result the chosen account is returned as.
                    int pickerDialogType = this.item.host.launchMode;
                    if (pickerDialogType == 0) {
                        // The list is popped off the back stack before the callback, so the host
                        // gets the value after this screen is gone; for example, launch mode 2
                        // pops and then sends (503, name, 11).
                        this.item.host.hostActivity.getSupportFragmentManager().popBackStackImmediate();
                        valueCallback.onValueChanged(503, itemName, 10);
                    } else if (pickerDialogType == 2) {
                        this.item.host.hostActivity.getSupportFragmentManager().popBackStackImmediate();
                        valueCallback.onValueChanged(503, itemName, 11);
                    } else if (pickerDialogType == 8) {
                        this.item.host.hostActivity.getSupportFragmentManager().popBackStackImmediate();
                        valueCallback.onValueChanged(503, itemName, 14);
                    } else if (pickerDialogType == 20) {
                        this.item.host.hostActivity.getSupportFragmentManager().popBackStackImmediate();
                        // Launch mode 20 sends 18 for list type 6 and 8 for any other list type.
                        if (this.item.host.listType == 6) {
                            valueCallback.onValueChanged(503, itemName, 18);
                        } else {
                            valueCallback.onValueChanged(503, itemName, 8);
                        }
                    } else if (pickerDialogType == 100) {
                        // Mode 100 sends (0, name, 0) without popping the back stack; any launch
                        // mode not listed sends nothing, though the keyboard is still hidden.
                        valueCallback.onValueChanged(0, itemName, 0);
                    }
                    break;
                }
                TextView textview_item_name2 = v.findViewById(R.id.textview_item_account_list_name);
                String itemName2 = textview_item_name2.getText().toString();
                // Selection is keyed by the displayed name, so rows with equal names share one
                // entry: tapping "Cash" once adds and selects it, and tapping it again removes and
                // deselects it.
                if (!itemsSelected.contains(itemName2)) {
                    v.setSelected(true);
                    itemsSelected.add(itemName2);
                    break;
                } else {
                    v.setSelected(false);
                    itemsSelected.remove(itemName2);
                    break;
                }
        }
    }
}
