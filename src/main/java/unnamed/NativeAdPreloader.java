package unnamed;

import android.app.Activity;
import android.os.Bundle;

import com.google.android.libraries.ads.mobile.sdk.nativead.NativeAd;
import com.google.android.libraries.ads.mobile.sdk.nativead.NativeAdLoader;
import com.google.android.libraries.ads.mobile.sdk.nativead.NativeAdRequest;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Objects;
import java.util.concurrent.atomic.AtomicBoolean;

/**
 * Loads native ads for a shared list. With no ad in the list a new request is skipped while one
 * is pending and less than 15 seconds old; with ads in the list, at most one request runs every
 * 3 minutes.
 */
public abstract class NativeAdPreloader {

    /**
     * This state is static, so it is shared by every activity that calls in.
     */
    public static final ArrayList activeAds = new ArrayList<>();
    public static final AtomicBoolean loading = new AtomicBoolean(false);
    public static int loadCount = 0;
    public static long lastLoadTime = 0L;

    /**
     * The ads are destroyed before the list is cleared. Because loading is reset, the next call
     * with an empty list is not held back by the 15-second window.
     */
    public static void destroyAll() {
        int size = activeAds.size();
        for (int i = 0; i < size; i++) {
            ((NativeAd) activeAds.get(i)).destroy();
        }
        activeAds.clear();
        loadCount = 0;
        loading.set(false);
    }

    public static void loadNativeAds(Activity activity) {
        boolean initialized;
        // Loading does nothing until the shared initialized flag, read under its lock, is true.
        synchronized (ArrayUtils.lock) {
            initialized = ArrayUtils.flag;
        }
        if (!initialized) {
            return;
        }
        // getAndSet marks a load as pending even when it returns. With an empty list, a call 10 s
        // after a pending load is skipped and one at 20 s proceeds. With ads present, the loading
        // flag is not consulted at all.
        if (activeAds.isEmpty() ? loading.getAndSet(true) && lastLoadTime >= System.currentTimeMillis() - 15000L : lastLoadTime >= System.currentTimeMillis() - 180000L) {
            return;
        }
        // The time is recorded before the request is built, so a request that fails still
        // starts a new window.
        lastLoadTime = System.currentTimeMillis();
        ArrayList requestedTypes = new ArrayList<>(1);
        requestedTypes.add(Objects.requireNonNull(NativeAd.NativeAdType.NATIVE));
        NativeAdRequest.Builder builder = new NativeAdRequest.Builder("ca-app-pub-0000000000000000/0000000000", Collections.unmodifiableList(requestedTypes));
        Bundle nonPersonalizedAdsBundle = AppUtils.getNonPersonalizedAdsBundle(activity);
        // Extra parameters are attached only when the bundle has entries.
        if (!nonPersonalizedAdsBundle.isEmpty()) {
            builder.setGoogleExtrasBundle(nonPersonalizedAdsBundle);
        }
        NativeAdRequest request = builder.build();
        AdLoadListener listener = new AdLoadListener(activity, 4);
        NativeAdLoader.load(request, listener);
    }
}
