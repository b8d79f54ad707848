/*
 * Supplies an InternalNativeAd to code holding this provider.
 */
package unnamed;

import com.google.android.libraries.ads.mobile.sdk.internal.nativead.InternalNativeAd;

public interface NativeAdProvider {

    InternalNativeAd getNativeAd();
}
