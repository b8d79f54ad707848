/*
 * Click handler for credit card rows. It is debounced by a click time that is shared statically
 * through CreditCardsFragment. Action 1 marks the host fragment as opened from a bundle and runs a
 * CreditCardLoader on the app executor. Action 0 and any other value open the transactions of the
 * card at the clicked view's position.
 */
package unnamed;

import android.os.SystemClock;
import android.view.View;

import com.valrotor.easybudget.AppContext;
import com.valrotor.easybudget.CreditCardAdapter;
import com.valrotor.easybudget.CreditCardsFragment;

public final class CreditCardClickListener implements View.OnClickListener {
    public final int action;
    public final CreditCardAdapter host;

    public CreditCardClickListener(CreditCardAdapter host, int action) {
        this.action = action;
        this.host = host;
    }

    @Override // android.view.View.OnClickListener
    public final void onClick(View v) {
        switch (this.action) {
            case 0:
                // Clicks within 400 ms of the last accepted click are ignored, even when another
                // listener sharing the field accepted it. The timestamp is updated only when a
                // click is accepted.
                if (SystemClock.elapsedRealtime() - CreditCardsFragment.lastClickTime >= 400) {
                    CreditCardsFragment.lastClickTime = SystemClock.elapsedRealtime();
                    // The view's tag must be an Integer index into the adapter's items.
                    this.host.host.openTransactions(((CreditCard) this.host.items.get(((Integer) v.getTag()).intValue())).name);
                    return;
                }
                return;
            case 1:
                if (SystemClock.elapsedRealtime() - CreditCardsFragment.lastClickTime >= 400) {
                    CreditCardsFragment.lastClickTime = SystemClock.elapsedRealtime();
                    CreditCardAdapter adapter = this.host;
                    adapter.host.wasOpenedFromBundle = true;
                    CreditCardLoader creditCardLoader = new CreditCardLoader(adapter.host, 0);
                    // The loader runs off the main thread, with a ViewUpdateDispatcher passed as
                    // the second task.
                    AppContext.executor.execute(new TaskRunnable2(creditCardLoader, new ViewUpdateDispatcher(creditCardLoader, 1), null, 28));
                    return;
                }
                return;
            default:
                if (SystemClock.elapsedRealtime() - CreditCardsFragment.lastClickTime >= 400) {
                    CreditCardsFragment.lastClickTime = SystemClock.elapsedRealtime();
                    this.host.host.openTransactions(((CreditCard) this.host.items.get(((Integer) v.getTag()).intValue())).name);
                    return;
                }
                return;
        }
    }
}
