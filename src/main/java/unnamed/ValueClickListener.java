/*
 * Click listener for the subscription store screen that passes its stored value to the fragment's
 * purchase method on every click, whatever the mode.
 */
package unnamed;

import android.view.View;

public final class ValueClickListener implements View.OnClickListener {

    public final int mode;
    public final String value;
    public final com.valrotor.easybudget.earningsAndTracking.StoreFragment.SubscriptionFragment listener;

    public ValueClickListener(com.valrotor.easybudget.earningsAndTracking.StoreFragment.SubscriptionFragment listener, String value, int mode)
    {
        this.mode=mode;
        this.listener = listener;
        this.value = value;
    }

    @Override
    public void onClick(View view)
    {
        // Mode 0 and every other mode call purchase with the same value.
        switch (mode) {
            case 0 -> {
                listener.purchase(value);
            }
            default -> {
                listener.purchase(value);
            }
        }
    }
}
