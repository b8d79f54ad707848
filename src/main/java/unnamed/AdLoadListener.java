package unnamed;

import android.app.Activity;

import com.google.android.libraries.ads.mobile.sdk.common.LoadAdError;
import com.google.android.libraries.ads.mobile.sdk.nativead.NativeAd;
import com.google.android.libraries.ads.mobile.sdk.nativead.NativeAdLoaderCallback;

/**
 * Receives the native ads asked for by NativeAdPreloader: a loaded ad joins the shared list; either
 * answer ends the pending load.
 */
public final class AdLoadListener implements NativeAdLoaderCallback {
    public final Activity activity;
    public final int kind;

    public AdLoadListener(Activity activity, int kind) {
        this.activity = activity;
        this.kind = kind;
    }

    @Override
    public void onNativeAdLoaded(NativeAd ad) {
        NativeAdPreloader.activeAds.add(ad);
        NativeAdPreloader.loading.set(false);
    }

    @Override
    public void onAdFailedToLoad(LoadAdError error) {
        NativeAdPreloader.loading.set(false);
    }
}
