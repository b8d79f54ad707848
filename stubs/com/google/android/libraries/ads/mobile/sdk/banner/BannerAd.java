// Stand-in for the Google Mobile Ads next-gen SDK's BannerAd (the SDK is not served): no banner ad ever loads.
package com.google.android.libraries.ads.mobile.sdk.banner;

public abstract class BannerAd {
    public abstract void destroy();
}
