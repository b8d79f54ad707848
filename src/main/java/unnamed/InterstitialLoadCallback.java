package unnamed;

import com.google.android.libraries.ads.mobile.sdk.common.AdLoadCallback;
import com.google.android.libraries.ads.mobile.sdk.common.LoadAdError;
import com.google.android.libraries.ads.mobile.sdk.interstitial.InterstitialAd;
import com.valrotor.easybudget.AddTransactionFragment;

/**
 * Keeps a loaded interstitial on the page that shows it: kind 1 the category charts, 2 the add
 * transaction page, 3 the time charts. A failed load leaves no ad, so the page shows none.
 */
public final class InterstitialLoadCallback implements AdLoadCallback<InterstitialAd> {
    public final int kind;

    public InterstitialLoadCallback(int kind) {
        this.kind = kind;
    }

    @Override
    public void onAdLoaded(InterstitialAd ad) {
        keep(ad);
    }

    @Override
    public void onAdFailedToLoad(LoadAdError error) {
        keep(null);
    }

    private void keep(InterstitialAd ad) {
        switch (kind) {
            case 1 -> ChartsCategoriesFragment.interstitialAd = ad;
            case 2 -> AddTransactionFragment.interstitialAd = ad;
            case 3 -> ChartsTimeFragment.interstitialAd = ad;
            default -> {
            }
        }
    }
}
