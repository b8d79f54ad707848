package unnamed;

import android.content.DialogInterface;

import com.valrotor.easybudget.earningsAndTracking.StoreActivity;
import com.valrotor.easybudget.earningsAndTracking.StoreFragment;

/**
 * The confirm button of ProductDialog: starts the purchase of the product (kind 0 the pro
 * subscription, 1 a plan, 2 the one-time pro version); a plan is bought by its "productId:period".
 */
public final class SubscriptionDialogCallback implements DialogInterface.OnClickListener {
    public final StoreFragment fragment;
    public final SubscriptionInfo product;
    public final int kind;

    public SubscriptionDialogCallback(StoreFragment fragment, SubscriptionInfo product, int kind) {
        this.fragment = fragment;
        this.product = product;
        this.kind = kind;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        String sku = kind != 2 && product.offerId != null ? product.offerId : product.productId;
        ((StoreActivity) fragment.hostActivity).performAction(1, sku);
    }
}
