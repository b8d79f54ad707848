/*
 * Carries out a row of the card options screen, using the card id and account name held by the
 * options fragment. Rows that lead to another page pop the options screen first, then show the
 * transfer, edit or delete confirmation page. Archive and restore set the card's visibility on the
 * fragment, and recalculation runs an action code.
 */
package unnamed;

import android.os.Bundle;
import android.view.View;

import androidx.fragment.app.Fragment;

import com.valrotor.easybudget.AccountsFragment;
import com.valrotor.easybudget.CreditCardsFragment;
import com.valrotor.easybudget.MainActivity;

/**
 * Rows of the card options screen: 0 closes it, 1 transfers funds from the card, 2 recalculates the
 * balance, 3 edits the card, 4 archives, 5 restores, 6 asks to delete.
 */
public final class CreditCardOptionsClickListener implements View.OnClickListener {
    public final CreditCardsFragment.CreditCardOptionsFragment fragment;
    public final int kind;

    public CreditCardOptionsClickListener(CreditCardsFragment.CreditCardOptionsFragment fragment, int kind) {
        this.fragment = fragment;
        this.kind = kind;
    }

    @Override
    public void onClick(View view) {
        CreditCardsFragment.CreditCardOptionsFragment f = fragment;
        switch (kind) {
            case 0:
                // Closing re-enables the drawer indicator before going back; the other rows leave
                // the indicator unchanged.
                MainActivity.drawerController.setDrawerIndicatorEnabled(true);
                f.host.getSupportFragmentManager().popBackStack();
                return;
            case 1: {
                // The options screen is popped before the transfer page is shown, so it is not
                // kept beneath it.
                f.host.getSupportFragmentManager().popBackStack();
                Fragment transfer = new AccountsFragment.AccountTransferFragment();
                Bundle bundle = new Bundle();
                bundle.putInt("com.valrotor.easybudget.VARIABLE_5", 1);
                bundle.putString("com.valrotor.easybudget.ACCOUNT", f.accountName);
                transfer.setArguments(bundle);
                MainActivity.showFragment(f.host, 5, transfer, "fragment_account_transfer", true, null, false);
                return;
            }
            case 2:
                // The runner is called directly, so the recalculation starts on the click's own
                // thread rather than on an executor.
                new ActionRunner(f, 22).run();
                return;
            case 3: {
                f.host.getSupportFragmentManager().popBackStack();
                Fragment edit = new CreditCardsFragment.NewCreditCardFragment();
                Bundle bundle = new Bundle();
                // The form gets the card's id and name so it opens on this card.
                bundle.putInt("com.valrotor.easybudget.ID", f.creditCardId);
                bundle.putString("com.valrotor.easybudget.ACCOUNT", f.accountName);
                bundle.putInt("com.valrotor.easybudget.VARIABLE_1", 1);
                edit.setArguments(bundle);
                MainActivity.showFragment(f.host, 5, edit, "fragment_credit_card_new", true, null, false);
                return;
            }
            case 4:
                // Archive passes visibility 2; restore below passes 1.
                f.setCardVisibility(2);
                return;
            case 5:
                f.setCardVisibility(1);
                return;
            case 6: {
                f.host.getSupportFragmentManager().popBackStack();
                Fragment confirmation = new CreditCardsFragment.ConfirmationFragment();
                Bundle bundle = new Bundle();
                bundle.putInt("com.valrotor.easybudget.VARIABLE_1", 1);
                bundle.putString("com.valrotor.easybudget.ACCOUNT", f.accountName);
                confirmation.setArguments(bundle);
                MainActivity.showFragment(f.host, 5, confirmation, null, true, null, false);
                return;
            }
            // Any other kind does nothing.
            default:
        }
    }
}
