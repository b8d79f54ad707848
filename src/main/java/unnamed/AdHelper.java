package unnamed;

import android.app.Activity;

import com.google.android.libraries.ads.mobile.sdk.common.AdLoadCallback;
import com.google.android.libraries.ads.mobile.sdk.common.LoadAdError;
import com.google.android.libraries.ads.mobile.sdk.interstitial.InterstitialAd;

/**
 * The interstitial of MainActivity that the PDF report callbacks show to free users
 * (getAdHelper().show()): each show() shows the ad loaded before, if any, and asks for the next
 * one once the ads SDK is initialized.
 */
public final class AdHelper implements AdLoadCallback<InterstitialAd> {
    public final Activity activity;
    public InterstitialAd ad;

    public AdHelper(Activity activity) {
        this.activity = activity;
    }

    public void show() {
        InterstitialAd loaded = ad;
        ad = null;
        if (loaded != null) {
            loaded.show(activity);
        }
        boolean ready;
        synchronized (ArrayUtils.lock) {
            ready = ArrayUtils.flag;
        }
        if (ready && AppFlags.adsEnabled) {
            InterstitialAd.load(AppUtils.buildAdRequest(activity), this);
        }
    }

    @Override
    public void onAdLoaded(InterstitialAd ad) {
        this.ad = ad;
    }

    @Override
    public void onAdFailedToLoad(LoadAdError error) {
        this.ad = null;
    }
}
