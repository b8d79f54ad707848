// Stand-in for the Google Mobile Ads SDK's RequestConfiguration (the SDK is not served): the settings the app gives.
package com.google.android.gms.ads;

import java.util.ArrayList;
import java.util.List;

public final class RequestConfiguration {
    public static final String MAX_AD_CONTENT_RATING_UNSPECIFIED = "";

    private final String maxAdContentRating;
    private final List<String> testDeviceIds;

    private RequestConfiguration(String rating, List<String> ids) {
        maxAdContentRating = rating;
        testDeviceIds = ids;
    }

    public static final class Builder {
        private String rating = MAX_AD_CONTENT_RATING_UNSPECIFIED;
        private List<String> ids = new ArrayList<>();

        public Builder setMaxAdContentRating(String value) { rating = value; return this; }

        public Builder setTestDeviceIds(List<String> value) { ids = new ArrayList<>(value); return this; }

        public RequestConfiguration build() { return new RequestConfiguration(rating, ids); }
    }
}
