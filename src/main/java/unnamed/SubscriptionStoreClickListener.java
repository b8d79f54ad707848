package unnamed;

import android.content.Intent;
import android.view.View;

import com.valrotor.easybudget.earningsAndTracking.StoreActivity;

/**
 * The "store" button of the paywall (ConfirmationFragment screen 100): closes the paywall and opens
 * the store; with storeOption the store starts on the page that sells the feature: the plans for
 * synchronization (requestType 1), the pro version otherwise.
 */
public final class SubscriptionStoreClickListener implements View.OnClickListener {
    public final ConfirmationFragment host;
    public final boolean storeOption;
    public final int requestType;

    public SubscriptionStoreClickListener(ConfirmationFragment host, boolean storeOption, int requestType) {
        this.host = host;
        this.storeOption = storeOption;
        this.requestType = requestType;
    }

    @Override
    public void onClick(View view) {
        host.activity.getSupportFragmentManager().popBackStack();
        Intent intent = new Intent(host.activity, StoreActivity.class);
        if (storeOption) {
            intent.putExtra("com.valrotor.easybudget.VARIABLE_1", requestType == 1 ? 3 : 1);
        }
        host.startActivity(intent);
    }
}
