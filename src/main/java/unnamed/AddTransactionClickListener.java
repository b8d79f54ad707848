package unnamed;

import android.os.Bundle;
import android.widget.TextView;

import android.view.View;

import androidx.fragment.app.Fragment;

import com.valrotor.easybudget.AddTransactionFragment;
import com.valrotor.easybudget.MainActivity;
import com.valrotor.easybudget.R;

/**
 * The buttons of the add-transaction screen: 0 take a photo, 1 attach a file, 2/3 remove the photo
 * or the PDF, 4 back, 5 pick the reminder, 6 clear the reminder, 7 toolbar back, 8 save, 9 save a
 * pending transaction, 10 save and confirm it, 11 pick the account, 12 pick the date, 13 pick the
 * hour.
 */
public final class AddTransactionClickListener implements View.OnClickListener {
    public final AddTransactionFragment fragment;
    public final int code;

    public AddTransactionClickListener(AddTransactionFragment fragment, int code) {
        this.fragment = fragment;
        this.code = code;
    }

    @Override
    public void onClick(View view) {
        AddTransactionFragment fragment = this.fragment;
        switch (code) {
            case 0:
                fragment.showAttachmentOptions(1, true);
                break;
            case 1:
                fragment.showAttachmentOptions(0, true);
                break;
            case 2:
            case 3:
                fragment.clearAttachment();
                break;
            case 4:
            case 7:
                fragment.hideKeyboardAndClearErrors(fragment.activity, fragment.rootView);
                fragment.activity.getSupportFragmentManager().popBackStack();
                break;
            case 5:
                fragment.showReminderPicker(false);
                break;
            case 6: {
                fragment.reminderTime = 0L;
                fragment.hasReminder = false;
                ((TextView) fragment.rootView.findViewById(R.id.textview_addtransaction_reminder)).setText("");
                view.setVisibility(View.GONE);
                break;
            }
            case 8:
            case 9:
                fragment.saveTransaction(0);
                break;
            case 10:
                fragment.saveTransaction(1);
                break;
            case 11: {
                // Expenses may be paid from accounts and cards (list 4), incomes go to accounts (list 5);
                // the pick comes back as onValueChanged(503, name, 10).
                fragment.hideKeyboardAndClearErrors(fragment.activity, fragment.rootView);
                Fragment list = new ItemListFragment();
                Bundle args = new Bundle();
                args.putInt("com.valrotor.easybudget.VARIABLE_1", AddTransactionFragment.transactionKind == 0 ? 4 : 5);
                args.putInt("com.valrotor.easybudget.VARIABLE_2", 0);
                args.putInt("com.valrotor.easybudget.VARIABLE_3", 0);
                list.setArguments(args);
                MainActivity.showFragment(fragment.activity, 6, list, "f_lists", true, "keep_back_btn", false);
                break;
            }
            case 12:
                fragment.showReminderPicker(true);
                break;
            case 13:
                fragment.showDatePicker(fragment.transaction.date, true);
                break;
        }
    }
}
