package unnamed;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.google.android.material.snackbar.Snackbar;

import com.valrotor.easybudget.MainActivity;
import com.valrotor.easybudget.R;

import java.util.Arrays;

/**
 * The confirm page behind delete, delete scheduled, delete pending and the fix of a duplicated
 * bank-synced transaction. VARIABLE_1 is the action of TransactionEditClickListener: 1 deletes (a
 * scheduled record, EXTRA_TYPE 1, turns it into 2 and a pending one, EXTRA_TYPE 2, into 3), any
 * value from 4 fixes a duplicate.
 */
public class TransactionEditFragment extends Fragment {
    public FragmentActivity hostActivity;
    public Context context;
    public TransactionData transaction;
    public View rootView;
    public int action;
    public boolean canGoBack;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        hostActivity = requireActivity();
        context = hostActivity;
        Bundle args = getArguments();
        int type = args.getInt("com.valrotor.easybudget.EXTRA_TYPE", 0);
        action = args.getInt("com.valrotor.easybudget.VARIABLE_1", 1);
        if (action == 1 && type == 1) {
            action = 2;
        } else if (action == 1 && type == 2) {
            action = 3;
        }
        canGoBack = args.getBoolean("com.valrotor.easybudget.VARIABLE_3", false);
        transaction = Callback.loadItemByType(hostActivity, type, args.getInt("com.valrotor.easybudget.ID", 0));
        rootView = ThemeHelper.inflateThemed(hostActivity, R.layout.fragment_confirmation, inflater, container,
                args.getInt("com.valrotor.easybudget.VARIABLE_5", 3));
        return rootView;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        if (transaction == null) {
            hostActivity.getSupportFragmentManager().popBackStack();
            return;
        }
        MainActivity.drawerController.setDrawerIndicatorEnabled(false);
        TextView title = view.findViewById(R.id.textview_confirmation_title);
        TextView description = view.findViewById(R.id.textview_confirmation_description);
        if (action >= 4) {
            title.setText(R.string.duplicated_transaction_error);
            description.setText(R.string.bs_transactions_automatically_downloaded);
        } else {
            title.setText(hostActivity.getString(R.string.delete_transaction) + "?");
            description.setText(transaction.category != null && Arrays.asList("Transfer between accounts", "CCARD_Monthly_Bill", "CCARD_Manual_Bill").contains(transaction.category)
                    ? R.string.both_account_restored : R.string.account_restored);
        }
        view.findViewById(R.id.button_confirmation_positive_button).setOnClickListener(new TransactionEditClickListener(this, action));
        view.findViewById(R.id.button_confirmation_negative_button).setOnClickListener(new TransactionEditClickListener(this, 0));
    }

    /**
     * The other half of a transfer or credit card bill: the linked row in the other account.
     */
    public final TransactionData getTransferCounterpart() {
        BudgetDatabase db = new BudgetDatabase(hostActivity);
        db.openWritableDatabase();
        TransactionData counterpart = db.findTransaction(transaction);
        db.close();
        return counterpart;
    }

    /**
     * Leaves this page (and the details page below it when canGoBack) and shows message.
     */
    public final void showMessage(String message) {
        hostActivity.getSupportFragmentManager().popBackStack();
        if (canGoBack) {
            hostActivity.getSupportFragmentManager().popBackStack();
        }
        View content = hostActivity.getWindow().getDecorView().findViewById(android.R.id.content);
        if (content != null) {
            Snackbar.make(content, message, Snackbar.LENGTH_SHORT).show();
        }
        // The page below reloads: 13 on the page of section 13, 4 elsewhere.
        ((ValueCallback) hostActivity).onValueChanged(MainActivity.selectedSection == 13 ? 13 : 4, null, 0);
    }
}
