package unnamed;

import android.view.View;

import com.valrotor.easybudget.ScheduledTransactionsFragment;

/**
 * The buttons of a scheduled transaction's details: 0 downloads the attachment also without
 * Wi-Fi, 1 and 2 open the options sheet, 3 to 6 are the back buttons.
 */
public final class DetailsClickListener implements View.OnClickListener {
    public final ScheduledTransactionsFragment.TransactionDetailsFragment fragment;
    public final int code;

    public DetailsClickListener(ScheduledTransactionsFragment.TransactionDetailsFragment fragment, int code) {
        this.fragment = fragment;
        this.code = code;
    }

    @Override
    public void onClick(View view) {
        switch (code) {
            case 0:
                fragment.loadAttachment(true);
                break;
            case 1:
            case 2:
                ScheduledTransactionsFragment.showOptions(fragment.requireActivity(), 0, fragment.pageTheme);
                break;
            default:
                fragment.requireActivity().getSupportFragmentManager().popBackStack();
                break;
        }
    }
}
