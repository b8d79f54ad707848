/*
 * Toggles the add-transaction form between two layouts when a switch changes. Checking it sets the
 * fragment's transactionType to 1, shows extraRow, hides the parent of the
 * switch_addtransaction_tr_checked view and hides the hour text. Unchecking reverses this with
 * transactionType 0. Each branch starts an AutoTransition on container before changing visibility,
 * so the changes are animated.
 */
package unnamed;

import androidx.transition.AutoTransition;
import androidx.transition.TransitionManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.LinearLayout;

import com.valrotor.easybudget.AddTransactionFragment;
import com.valrotor.easybudget.R;

public final class SwitchCheckedListener implements CompoundButton.OnCheckedChangeListener {

    public final AddTransactionFragment fragment;

    public final ViewGroup container;

    /**
     * Decides whether unchecking may show the hour text again; it is given once at construction.
     */
    public final boolean showHour;

    public final LinearLayout extraRow;

    public SwitchCheckedListener(AddTransactionFragment fragment, ViewGroup container, LinearLayout extraRow, boolean showHour) {
        this.fragment = fragment;
        this.container = container;
        this.extraRow = extraRow;
        this.showHour = showHour;
    }

    @Override
    public final void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
        // The transition must begin before the visibility changes below so that it can record the
        // layout they start from.
        if (isChecked) {
            fragment.transactionType = 1;
            TransitionManager.beginDelayedTransition(container, new AutoTransition());
            extraRow.setVisibility(View.VISIBLE);
            ((ViewGroup) fragment.rootView.findViewById(R.id.switch_addtransaction_tr_checked).getParent()).setVisibility(View.GONE);
            // INVISIBLE rather than GONE keeps the hour text's space, so the row does not shift.
            fragment.rootView.findViewById(R.id.textview_addtransaction_hour).setVisibility(View.INVISIBLE);
            return;
        }
        fragment.transactionType = 0;
        TransitionManager.beginDelayedTransition(container, new AutoTransition());
        extraRow.setVisibility(View.GONE);
        ((ViewGroup) fragment.rootView.findViewById(R.id.switch_addtransaction_tr_checked).getParent()).setVisibility(View.VISIBLE);
        // Unchecking brings the hour back only when showHour is true; otherwise it stays INVISIBLE
        // from the checked branch.
        if (this.showHour) {
            fragment.rootView.findViewById(R.id.textview_addtransaction_hour).setVisibility(View.VISIBLE);
        }
    }
}
