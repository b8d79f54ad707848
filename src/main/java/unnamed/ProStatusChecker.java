package unnamed;

import android.content.Context;

import com.google.firebase.remoteconfig.FirebaseRemoteConfig;

/**
 * Start-up check whether to offer a promotion (WorkerTask case 1 decides): the remote promo
 * switches and end times it read, and which offers to show.
 */
public final class ProStatusChecker {
    public final Context context;
    public final FirebaseRemoteConfig remoteConfig;
    public boolean proSubscription;
    public boolean proPromoEnabled;
    public long proPromoEndMillis;
    public boolean ultraPromoEnabled;
    public boolean premiumPromoEnabled;
    public long subscriptionPromoEndMillis;
    public boolean showProPromo;
    public boolean showSubscriptionPromo;

    public ProStatusChecker(Context context) {
        this.context = context;
        this.remoteConfig = FirebaseRemoteConfig.getInstance();
    }
}
