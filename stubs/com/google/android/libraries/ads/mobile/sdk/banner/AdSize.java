// Stand-in for the Google Mobile Ads next-gen SDK's banner AdSize (the SDK is not served).
package com.google.android.libraries.ads.mobile.sdk.banner;

public final class AdSize {
    public static final AdSize BANNER = new AdSize(320, 50);

    private final int width;
    private final int height;

    private AdSize(int width, int height) {
        this.width = width;
        this.height = height;
    }
}
