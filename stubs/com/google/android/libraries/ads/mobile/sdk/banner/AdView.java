// Stand-in for the Google Mobile Ads next-gen SDK's banner AdView (the SDK is not served): a plain empty view; every load answers "no fill".
package com.google.android.libraries.ads.mobile.sdk.banner;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import com.google.android.libraries.ads.mobile.sdk.common.AdLoadCallback;
import com.google.android.libraries.ads.mobile.sdk.common.LoadAdError;

public class AdView extends FrameLayout {
    public AdView(Context context) {
        super(context);
    }

    public AdView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /** Answers on the main thread, as a network load would, that no ad is available. */
    public void loadAd(BannerAdRequest request, AdLoadCallback<BannerAd> callback) {
        new Handler(Looper.getMainLooper()).post(() -> {
            callback.onAdFailedToLoad(LoadAdError.noFill());
        });
    }

    /** Releases the view: it holds no ad, so it is only emptied. */
    public void destroy() {
        removeAllViews();
    }
}
