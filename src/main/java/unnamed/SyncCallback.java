package unnamed;

import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.PurchasesResponseListener;
import com.google.firebase.auth.FirebaseUser;
import com.valrotor.easybudget.AppContext;

import java.util.HashMap;
import java.util.List;

/**
 * The store's purchase list for PurchaseSync.runSyncTask (mode 0 sync, 1 pending purchases, 2
 * forced refresh): the cache is marked fresh and, when the device was online, every purchase goes
 * to its server check; offline the callback gets 2.
 */
public final class SyncCallback implements PurchasesResponseListener {
    public final PurchaseSync sync;
    public final ResultMapper task;
    public final IntResultCallback callback;
    public final int mode;
    public final boolean online;

    public SyncCallback(PurchaseSync sync, ResultMapper task, IntResultCallback callback, int mode, boolean online) {
        this.sync = sync;
        this.task = task;
        this.callback = callback;
        this.mode = mode;
        this.online = online;
    }

    @Override
    public void onQueryPurchasesResponse(BillingResult result, List<Purchase> purchases) {
        PurchaseSync.cacheReady = true;
        PurchaseSync.lastCheckTime = System.currentTimeMillis();
        if (!online) {
            if (callback != null) callback.onResult(2);
            PurchaseSync.scheduleNotify();
            return;
        }
        HashMap map = ResultMapper.toPurchaseMap(purchases);
        FirebaseUser user = AppContext.appPrefs.getFirebaseUser(sync.context);
        sync.processSubscriptions(map, user != null ? user.getUid() : null, null, mode == 2, callback);
        PurchaseSync.scheduleNotify();
    }
}
