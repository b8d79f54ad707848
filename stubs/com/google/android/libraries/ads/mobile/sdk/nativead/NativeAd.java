// Stand-in for the Google Mobile Ads next-gen SDK's NativeAd (the SDK is not served): no native ad ever loads, so nothing implements it.
package com.google.android.libraries.ads.mobile.sdk.nativead;

import android.graphics.drawable.Drawable;

public interface NativeAd {
    enum NativeAdType { NATIVE }

    interface Image {
        Drawable getDrawable();
    }

    String getHeadline();

    String getBody();

    String getCallToAction();

    Image getIcon();

    String getPrice();

    String getStore();

    Double getStarRating();

    String getAdvertiser();

    void destroy();
}
