// Stand-in for the Google Mobile Ads SDK's InitializationStatus (the SDK is not served): no ad network is present.
package com.google.android.gms.ads.initialization;

public interface InitializationStatus {
}
