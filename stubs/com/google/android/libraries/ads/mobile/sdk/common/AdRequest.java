// Stand-in for the Google Mobile Ads next-gen SDK's AdRequest (the SDK is not served): the ad unit and extras asked for.
package com.google.android.libraries.ads.mobile.sdk.common;

import android.os.Bundle;

public class AdRequest {
    private final String adUnitId;
    private final Bundle extras;

    protected AdRequest(String adUnitId, Bundle extras) {
        this.adUnitId = adUnitId;
        this.extras = extras;
    }

    public static class Builder {
        protected final String adUnitId;
        protected Bundle extras = new Bundle();

        public Builder(String adUnitId) {
            this.adUnitId = adUnitId;
        }

        public Builder setGoogleExtrasBundle(Bundle extras) {
            this.extras = extras;
            return this;
        }

        public AdRequest build() {
            return new AdRequest(adUnitId, extras);
        }
    }
}
