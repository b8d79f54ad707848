package unnamed;

import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;

import com.valrotor.easybudget.CreditCardAdapter;

/**
 * After a card row is laid out, the add button is dropped when the row of buttons does not fit
 * the card's width (the other buttons stay reachable).
 */
public final class CreditCardLayoutListener implements ViewTreeObserver.OnGlobalLayoutListener {
    public final CreditCardAdapter adapter;
    public final ViewGroup buttons;
    public final RevolvingCreditCardViewHolder holder;
    public final int kind;

    public CreditCardLayoutListener(CreditCardAdapter adapter, ViewGroup buttons, RevolvingCreditCardViewHolder holder, int kind) {
        this.adapter = adapter;
        this.buttons = buttons;
        this.holder = holder;
        this.kind = kind;
    }

    @Override
    public void onGlobalLayout() {
        buttons.getViewTreeObserver().removeOnGlobalLayoutListener(this);
        int needed = 0;
        for (int i = 0; i < buttons.getChildCount(); i++) {
            needed += buttons.getChildAt(i).getWidth();
        }
        if (buttons.getWidth() > 0 && needed > buttons.getWidth()) {
            holder.addButton.setVisibility(View.GONE);
        }
    }
}
