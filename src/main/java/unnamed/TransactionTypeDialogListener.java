/*
 * Handles a choice made in the transaction-type dialog opened from a debts list item. Choice 1
 * needs premium. Without it, the listener shows a ConfirmationFragment built from the
 * scheduled_payment and only_pro_user strings and stops. Otherwise it opens AddTransactionFragment
 * with the stored type and the item's position as arguments. If the fragment has a floating action
 * menu, it is collapsed first.
 */
package unnamed;

import androidx.fragment.app.Fragment;

import android.content.DialogInterface;
import android.os.Bundle;

import com.valrotor.easybudget.AddTransactionFragment;
import com.valrotor.easybudget.DebtsAdapter;
import com.valrotor.easybudget.DebtsFragment;
import com.valrotor.easybudget.MainActivity;
import com.valrotor.easybudget.R;

public final class TransactionTypeDialogListener implements DialogInterface.OnClickListener {
	public final DebtsAdapter host;
	public final int type;
	public final int position;

	public TransactionTypeDialogListener(DebtsAdapter host, int type, int position) {
		this.host = host;
		this.type = type;
		this.position = position;
	}

	@Override
	public final void onClick(DialogInterface dialog, int which) {
		DebtsFragment fragment = host.host;
		// Only choice 1 is gated, so every other choice opens the add screen whatever
		// AppFlags.isPremium is.
		if (which == 1 && !AppFlags.isPremium) {
			Fragment proFragment = new ConfirmationFragment();
			Bundle proArgs = BundleUtils.createBundle("com.valrotor.easybudget.VARIABLE_1", 100, 1, "com.valrotor.easybudget.VARIABLE_2");
			proArgs.putString("com.valrotor.easybudget.VARIABLE_3", fragment.hostActivity.getString(R.string.scheduled_payment));
			proArgs.putString("com.valrotor.easybudget.VARIABLE_4", fragment.hostActivity.getString(R.string.only_pro_user));
			proArgs.putInt("com.valrotor.easybudget.VARIABLE_5", 6);
			proFragment.setArguments(proArgs);
			MainActivity.showFragment(fragment.hostActivity, 5, proFragment, null, true, null, false);
			return;
		}

		AddTransactionFragment addFragment = new AddTransactionFragment();
		Bundle args = BundleUtils.createBundle("com.valrotor.easybudget.EXTRA_TYPE", 2, type, "com.valrotor.easybudget.EI");
		args.putInt("com.valrotor.easybudget.VARIABLE_1", 0);
		args.putInt("com.valrotor.easybudget.VARIABLE_2", position);
		if (which == 1) {
			// putInt replaces any EXTRA_TYPE entry already in the bundle, so choice 1 opens with
			// type 3 regardless of the stored type.
			args.putInt("com.valrotor.easybudget.EXTRA_TYPE", 3);
		}

		addFragment.setArguments(args);
		if (fragment.fabMenuController != null) {
			fragment.fabMenuController.collapse();
		}

		// The add screen is shown under the tag fragment_add_transaction.
		MainActivity.showFragment(fragment.hostActivity, 3, addFragment, "fragment_add_transaction", true, null, false);
	}
}
