package unnamed;

import androidx.transition.AutoTransition;
import androidx.transition.TransitionManager;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.LinearLayout;

import com.valrotor.easybudget.AddTransactionFragment;
import com.valrotor.easybudget.R;

/**
 * Checking the switch shows extraRow and hides the switch's own row with GONE; unchecking reverses
 * that, both with a fade.
 */
public final class SwitchCheckedListener implements CompoundButton.OnCheckedChangeListener {

    public final AddTransactionFragment fragment;

    public final ViewGroup container;

    public final boolean showHour;

    public final LinearLayout extraRow;

    public SwitchCheckedListener(AddTransactionFragment fragment, ViewGroup viewGroup, LinearLayout linearLayout, boolean showHour) {
        this.fragment = fragment;
        this.container = viewGroup;
        this.extraRow = linearLayout;
        this.showHour = showHour;
    }

    @Override
    public final void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
        AddTransactionFragment fragment = this.fragment;
        ViewGroup viewGroup = this.container;
        LinearLayout linearLayout = this.extraRow;
        if (isChecked) {
            fragment.transactionType = 1;
            TransitionManager.beginDelayedTransition(viewGroup, new AutoTransition());
            linearLayout.setVisibility(0);
            ((ViewGroup) fragment.rootView.findViewById(R.id.switch_addtransaction_tr_checked).getParent()).setVisibility(8);
            // INVISIBLE keeps the hour text's space in the layout.
            fragment.rootView.findViewById(R.id.textview_addtransaction_hour).setVisibility(4);
            return;
        }
        fragment.transactionType = 0;
        TransitionManager.beginDelayedTransition(viewGroup, new AutoTransition());
        linearLayout.setVisibility(8);
        ((ViewGroup) fragment.rootView.findViewById(R.id.switch_addtransaction_tr_checked).getParent()).setVisibility(0);
        // The hour text returns only when showHour was set at construction.
        if (this.showHour) {
            fragment.rootView.findViewById(R.id.textview_addtransaction_hour).setVisibility(0);
        }
    }
}
