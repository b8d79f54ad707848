/*
 * Routes a tap on the transaction options sheet by its code. Some codes close the sheet and open
 * another screen through MainActivity.showFragment with prefilled arguments, and the rest delegate
 * to the owner's openAddTransaction or openSubOption, with several codes sharing one action.
 */
package unnamed;

import android.os.Bundle;
import android.view.View;

import androidx.fragment.app.Fragment;

import com.valrotor.easybudget.AddTransactionFragment;
import com.valrotor.easybudget.MainActivity;
import com.valrotor.easybudget.TransactionOptionsFragment;

/**
 * The entries of TransactionOptionsFragment: 0 closes the sheet, 1 refund, 2 transform, 3/8/13
 * edit, 4/9/14 delete, 5/10 fix a duplicated bank-synced transaction, 11/12 duplicate.
 */
public final class OptionClickListener implements View.OnClickListener {
    public final TransactionOptionsFragment owner;
    public final int code;

    public OptionClickListener(TransactionOptionsFragment owner, int code) {
        this.owner = owner;
        this.code = code;
    }

    @Override
    public final void onClick(View view) {
        TransactionOptionsFragment owner = this.owner;
        // A code that matches no case falls through the switch and the click does nothing.
        switch (code) {
            case 0:
                owner.host.getSupportFragmentManager().popBackStack();
                break;
            case 1: {
                // A refund is an income in the expense's category: the add screen marks it as refund.
                owner.host.getSupportFragmentManager().popBackStack();
                TransactionData expense = owner.myTransaction;
                Bundle args = new Bundle();
                // The expense's value, category, account, counterpart and notes are copied, so the
                // add screen opens prefilled from that expense.
                args.putInt("com.valrotor.easybudget.EXTRA_TYPE", 0);
                args.putInt("com.valrotor.easybudget.EI", 1);
                args.putDouble("com.valrotor.easybudget.VALUE", expense.value);
                args.putString("com.valrotor.easybudget.CATEGORY", expense.category);
                args.putString("com.valrotor.easybudget.ACCOUNT", expense.account);
                args.putString("com.valrotor.easybudget.FROM_TO", expense.fromOrTo);
                args.putString("com.valrotor.easybudget.NOTES", expense.notes);
                Fragment addTransaction = new AddTransactionFragment();
                addTransaction.setArguments(args);
                // The "keep_back_btn" flag is passed on only when the owner has keepBackButton
                // set, and null is passed otherwise.
                MainActivity.showFragment(owner.host, 3, addTransaction, "fragment_add_transaction", true, owner.keepBackButton ? "keep_back_btn" : null, false);
                break;
            }
            case 2: {
                owner.host.getSupportFragmentManager().popBackStack();
                Bundle args = new Bundle();
                args.putInt("com.valrotor.easybudget.ID", owner.transactionId);
                // The transform screen receives only the transaction id and the owner's theme
                // colour.
                args.putInt("com.valrotor.easybudget.VARIABLE_5", owner.themeColor);
                Fragment transform = new TransactionTransformFragment();
                transform.setArguments(args);
                MainActivity.showFragment(owner.host, 5, transform, null, true, owner.keepBackButton ? "keep_back_btn" : null, false);
                break;
            }
            case 3:
            case 8:
            case 13:
                // In this listener, the flag is the only difference between edit and duplicate:
                // true here, and false for codes 11 and 12.
                owner.openAddTransaction(true);
                break;
            case 4:
            case 9:
            case 14:
                // Delete and the duplicate fix both go through openSubOption, with 1 and 4
                // choosing which sub-page opens.
                owner.openSubOption(1);
                break;
            case 5:
            case 10:
                owner.openSubOption(4);
                break;
            case 11:
            case 12:
                owner.openAddTransaction(false);
                break;
        }
    }
}
