package unnamed;

import android.app.Activity;

/**
 * Start-up ad work for free users: kind 1 prefetches the native ads of the transactions list
 * (MainActivityCallback); kinds 2 and 3 open the ads consent page after the consent check
 * (ConsentFlowCallback): 2 when no choice is saved yet, 3 when "only paid" was chosen and no
 * purchase or subscription holds.
 */
public final class PrefetchTask implements Runnable {
    public final Activity activity;
    public final int kind;

    public PrefetchTask(Activity activity, int kind) {
        this.activity = activity;
        this.kind = kind;
    }

    @Override
    public void run() {
        switch (kind) {
            case 1 -> NativeAdPreloader.loadNativeAds(activity);
            case 2 -> AdsHelper.showPrivacyAdsFragment(activity, false);
            case 3 -> {
                if (!AppFlags.isPremium && !AppFlags.isSubsActive && !AppFlags.isPro) {
                    AdsHelper.showPrivacyAdsFragment(activity, false);
                }
            }
            default -> {
            }
        }
    }
}
