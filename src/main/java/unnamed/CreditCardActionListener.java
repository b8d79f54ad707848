/*
 * Opens the page for a card row's button, passing the card's name or id in the arguments, through
 * MainActivity.showFragment with the card list fragment's host. Only the details case goes to the
 * list fragment itself.
 */
package unnamed;

import android.os.Bundle;
import android.view.View;

import androidx.fragment.app.Fragment;

import com.valrotor.easybudget.AddTransactionFragment;
import com.valrotor.easybudget.CreditCardAdapter;
import com.valrotor.easybudget.CreditCardsFragment;
import com.valrotor.easybudget.MainActivity;

/**
 * Buttons of a card row: 0 adds an expense on the card, 1 the manual payment, 2 and 4 the details,
 * 3 the options of an active card, 5 the options of an archived card.
 */
public final class CreditCardActionListener implements View.OnClickListener {
    public final CreditCardAdapter adapter;
    public final CreditCard card;
    public final int kind;

    public CreditCardActionListener(CreditCardAdapter adapter, CreditCard card, int kind) {
        this.adapter = adapter;
        this.card = card;
        this.kind = kind;
    }

    @Override
    public void onClick(View view) {
        CreditCardsFragment host = adapter.host;
        switch (kind) {
            case 0: {
                Fragment fragment = new AddTransactionFragment();
                // The add-transaction page takes the card's name as its account, so the expense is
                // entered against this card.
                Bundle bundle = BundleUtils.createBundle("com.valrotor.easybudget.EXTRA_TYPE", 0, 0, "com.valrotor.easybudget.EI");
                bundle.putString("com.valrotor.easybudget.ACCOUNT", card.name);
                fragment.setArguments(bundle);
                MainActivity.showFragment(host.host, 3, fragment, "fragment_add_transaction", true, null, false);
                return;
            }
            case 1: {
                Fragment fragment = new CreditCardsFragment.CardPaymentFragment();
                Bundle bundle = new Bundle();
                // The payment page finds the card by its numeric id, not by its name.
                bundle.putInt("com.valrotor.easybudget.ID", card.id);
                fragment.setArguments(bundle);
                MainActivity.showFragment(host.host, 5, fragment, "fragment_card_payment", true, null, false);
                return;
            }
            case 2:
            case 4:
                host.openCardDetails(card.name);
                return;
            // Kinds 3 and 5 and any other value open the options page. VARIABLE_1 is 1 only for
            // kind 3, the active card, and 0 otherwise.
            default: {
                Fragment fragment = new CreditCardsFragment.CreditCardOptionsFragment();
                Bundle bundle = new Bundle();
                bundle.putInt("com.valrotor.easybudget.ID", card.id);
                bundle.putString("com.valrotor.easybudget.ACCOUNT", card.name);
                bundle.putInt("com.valrotor.easybudget.VARIABLE_1", kind == 3 ? 1 : 0);
                fragment.setArguments(bundle);
                // Unlike the other pages, the options page is shown without a tag.
                MainActivity.showFragment(host.host, 5, fragment, null, true, null, false);
            }
        }
    }
}
