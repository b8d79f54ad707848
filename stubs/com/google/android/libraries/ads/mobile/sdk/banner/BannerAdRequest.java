// Stand-in for the Google Mobile Ads next-gen SDK's BannerAdRequest (the SDK is not served).
package com.google.android.libraries.ads.mobile.sdk.banner;

import android.os.Bundle;

import com.google.android.libraries.ads.mobile.sdk.common.AdRequest;

public final class BannerAdRequest extends AdRequest {
    private final AdSize adSize;

    private BannerAdRequest(String adUnitId, Bundle extras, AdSize adSize) {
        super(adUnitId, extras);
        this.adSize = adSize;
    }

    public static final class Builder extends AdRequest.Builder {
        private final AdSize adSize;

        public Builder(String adUnitId, AdSize adSize) {
            super(adUnitId);
            this.adSize = adSize;
        }

        @Override
        public Builder setGoogleExtrasBundle(Bundle extras) {
            super.setGoogleExtrasBundle(extras);
            return this;
        }

        @Override
        public BannerAdRequest build() {
            return new BannerAdRequest(adUnitId, extras, adSize);
        }
    }
}
