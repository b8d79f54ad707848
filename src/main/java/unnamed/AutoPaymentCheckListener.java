package unnamed;

import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;

import androidx.transition.Fade;
import androidx.transition.TransitionManager;

import com.valrotor.easybudget.CreditCardsFragment;
import com.valrotor.easybudget.R;

/**
 * Automatic payment switch of the card form: the payment day row shows only while it is on, and
 * the period example is refreshed.
 */
public final class AutoPaymentCheckListener implements CompoundButton.OnCheckedChangeListener {
    public final CreditCardsFragment.NewCreditCardFragment fragment;
    public final ViewGroup container;
    public final int kind;

    public AutoPaymentCheckListener(CreditCardsFragment.NewCreditCardFragment fragment, ViewGroup container, int kind) {
        this.fragment = fragment;
        this.container = container;
        this.kind = kind;
    }

    @Override
    public void onCheckedChanged(CompoundButton button, boolean isChecked) {
        fragment.hideKeyboard();
        TransitionManager.beginDelayedTransition(container, new Fade());
        fragment.rootView.findViewById(R.id.linearlayout_credit_card_new_payment_day).setVisibility(isChecked ? View.VISIBLE : View.GONE);
        fragment.updatePeriodExample();
    }
}
