// Stand-in for the Google Mobile Ads next-gen SDK's NativeAdLoaderCallback (the SDK is not served).
package com.google.android.libraries.ads.mobile.sdk.nativead;

import com.google.android.libraries.ads.mobile.sdk.common.LoadAdError;

public interface NativeAdLoaderCallback {
    default void onNativeAdLoaded(NativeAd ad) {
    }

    default void onAdFailedToLoad(LoadAdError error) {
    }
}
