// Stand-in for the Google Mobile Ads next-gen SDK's NativeAdRequest (the SDK is not served): the ad unit, types and extras asked for.
package com.google.android.libraries.ads.mobile.sdk.nativead;

import android.os.Bundle;

import com.google.android.libraries.ads.mobile.sdk.common.AdRequest;

import java.util.List;

public final class NativeAdRequest extends AdRequest {
    private final List<NativeAd.NativeAdType> nativeAdTypes;

    private NativeAdRequest(String adUnitId, Bundle extras, List<NativeAd.NativeAdType> types) {
        super(adUnitId, extras);
        this.nativeAdTypes = types;
    }

    public static final class Builder extends AdRequest.Builder {
        private final List<NativeAd.NativeAdType> types;

        public Builder(String adUnitId, List<NativeAd.NativeAdType> types) {
            super(adUnitId);
            this.types = types;
        }

        @Override
        public Builder setGoogleExtrasBundle(Bundle extras) {
            super.setGoogleExtrasBundle(extras);
            return this;
        }

        @Override
        public NativeAdRequest build() {
            return new NativeAdRequest(adUnitId, extras, types);
        }
    }
}
