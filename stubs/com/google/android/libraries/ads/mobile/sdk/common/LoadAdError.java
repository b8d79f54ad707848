// Stand-in for the Google Mobile Ads next-gen SDK's LoadAdError (the SDK is not served): why an ad did not load.
package com.google.android.libraries.ads.mobile.sdk.common;

public final class LoadAdError {
    public enum ErrorCode { NO_FILL }

    private final ErrorCode code;
    private final String message;

    public LoadAdError(ErrorCode code, String message) {
        this.code = code;
        this.message = message;
    }

    /** The answer of every load in this build: no ad network is present. */
    public static LoadAdError noFill() {
        return new LoadAdError(ErrorCode.NO_FILL, "No ad to show (the ads SDK is a stand-in).");
    }
}
