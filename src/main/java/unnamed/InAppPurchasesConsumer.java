package unnamed;

import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.PurchasesResponseListener;
import com.android.billingclient.api.QueryPurchasesParams;

import java.util.ArrayList;
import java.util.List;

/**
 * First page of a purchases refresh: the one-time purchases. On success the subscriptions are
 * asked for next and both lists are delivered together; a failure is delivered at once.
 */
public final class InAppPurchasesConsumer implements PurchasesResponseListener {
    public final ResultMapper resultMapper;

    public InAppPurchasesConsumer(ResultMapper resultMapper) {
        this.resultMapper = resultMapper;
    }

    @Override
    public void onQueryPurchasesResponse(BillingResult result, List<Purchase> purchases) {
        if (result.getResponseCode() != BillingClient.BillingResponseCode.OK) {
            resultMapper.deliver(result, null);
            return;
        }
        resultMapper.billingClient.queryPurchasesAsync(
                QueryPurchasesParams.newBuilder().setProductType(BillingClient.ProductType.SUBS).build(),
                new MultiTask2(0, resultMapper, new ArrayList<>(purchases)));
    }
}
