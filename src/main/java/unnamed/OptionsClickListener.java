/*
 * Maps each code of a scheduled transaction's options sheet to one fragment action. Repeat, skip
 * and delete call showConfirmation with 1, 2 and 3, while duplicate and edit call openEditor with
 * false and true.
 */
package unnamed;

import android.view.View;

import com.valrotor.easybudget.ScheduledTransactionsFragment;

/**
 * The entries of a scheduled transaction's options sheet: 0 closes the sheet, 1 repeat now, 2 skip
 * the next repetition, 3/4 duplicate, 5 edit, 6 delete.
 */
public final class OptionsClickListener implements View.OnClickListener {
    public final ScheduledTransactionsFragment.TransactionOptionsFragment fragment;
    public final int code;

    public OptionsClickListener(ScheduledTransactionsFragment.TransactionOptionsFragment fragment, int code) {
        this.fragment = fragment;
        this.code = code;
    }

    @Override
    public void onClick(View view) {
        // A code that matches no case leaves the click ignored.
        switch (code) {
            case 0:
                fragment.activity.getSupportFragmentManager().popBackStack();
                break;
            case 1:
                fragment.showConfirmation(1);
                break;
            case 2:
                fragment.showConfirmation(2);
                break;
            case 3:
            case 4:
                // Codes 3 and 4 both open the editor with false, the duplicate form.
                fragment.openEditor(false);
                break;
            case 5:
                fragment.openEditor(true);
                break;
            case 6:
                fragment.showConfirmation(3);
                break;
        }
    }
}
