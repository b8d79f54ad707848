// Stand-in for the Google Mobile Ads next-gen SDK's NativeAdView (the SDK is not served): a plain container of the layout's views; no ad is registered.
package com.google.android.libraries.ads.mobile.sdk.nativead;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;

public class NativeAdView extends FrameLayout {
    private View headlineView, bodyView, callToActionView, iconView, priceView, storeView, starRatingView, advertiserView;

    public NativeAdView(Context context) {
        super(context);
    }

    public NativeAdView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public View getHeadlineView() { return headlineView; }

    public View getBodyView() { return bodyView; }

    public View getCallToActionView() { return callToActionView; }

    public View getIconView() { return iconView; }

    public View getPriceView() { return priceView; }

    public View getStoreView() { return storeView; }

    public View getStarRatingView() { return starRatingView; }

    public View getAdvertiserView() { return advertiserView; }

    /** No ad loads in this build, so there is nothing to track: the call is accepted and ignored. */
    public void registerNativeAd(NativeAd ad, MediaView mediaView) {
    }
}
