package unnamed;

import android.app.Activity;
import android.os.Bundle;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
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
            ((dramerex.hr1) activeAds.get(i)).destroy();
        }
        activeAds.clear();
        loadCount = 0;
        loading.set(false);
    }

    public static void loadNativeAds(Activity activity) {
        boolean initialized;
        // Loading does nothing until the shared initialized flag, read under its lock, is true.
        synchronized (ArrayUtils.LOCK) {
            initialized = ArrayUtils.initialized;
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
        // The time is recorded before the request is built, so a request that fails validation
        // still starts a new window.
        lastLoadTime = System.currentTimeMillis();
        ArrayList requestedTypes = new ArrayList<>(1);
        requestedTypes.add(Objects.requireNonNull(zi2.NATIVE));
        ij2 builder = new ij2("ca-app-pub-0000000000000000/0000000000", Collections.unmodifiableList(requestedTypes));
        builder.o = new pz3(true, false, false);
        Bundle nonPersonalizedAdsBundle = AppUtils.getNonPersonalizedAdsBundle(activity);
        // Extra parameters are attached only when the bundle has entries.
        if (!nonPersonalizedAdsBundle.isEmpty()) {
            builder.b(nonPersonalizedAdsBundle);
        }
        jj2 request = builder.d();
        AdLoadListener listener = new AdLoadListener(activity, 4);
        List adTypes = request.k;
        List customFormatIds = request.l;
        x4 adSize = request.t;
        Object validation;
        // The first failing rule decides the result. The two later checks only log and let the
        // request continue.
        if (adTypes.isEmpty()) {
            validation = new dramerex.tt0("Native ad types cannot be empty.", dramerex.fb1.INVALID_REQUEST);
        } else if (adTypes.contains(zi2.CUSTOM_NATIVE) && customFormatIds.isEmpty()) {
            validation = new dramerex.tt0("When requesting custom native ads, you must set at least one custom format ID.",
                    dramerex.fb1.INVALID_REQUEST);
        } else if (adTypes.contains(zi2.BANNER) && adTypes.size() == 1) {
            validation = new dramerex.tt0("A native ad request for banner ads only is not allowed. Suggested action: Use BannerAd to request banner ads.",
                    dramerex.fb1.INVALID_REQUEST);
        } else if (adTypes.contains(zi2.BANNER) && adSize == null) {
            validation = new dramerex.tt0("When requesting a banner ad, you must set at least one AdSize. Suggested action: Call NativeRequest.setAdSizes() with at least one ad size.",
                    dramerex.fb1.INVALID_REQUEST);
        } else {
            if (!customFormatIds.isEmpty() && !adTypes.contains(zi2.CUSTOM_NATIVE)) {
                dramerex.mt0.c("Custom native ad format IDs were provided, but custom native ads were not requested.",
                        null);
            }
            if (adSize != null && !adTypes.contains(zi2.BANNER)) {
                dramerex.mt0.c("AdSize was provided, but banner ads were not requested. Suggested action: Update NativeRequest.nativeAdTypes to add NativeAdType.BANNER.",
                        null);
            }
            validation = new dramerex.vt0(dv3.a);
        }
        if (validation instanceof dramerex.pt0) {
            new u82(t82.INVALID_REQUEST, ml4.c((dramerex.pt0) validation), null);
            return;
        }
        // The stopped flag is checked again after the loader is fetched, because the SDK can be
        // stopped in between.
        if (dramerex.gt0.b) {
            mt.p("The Google Mobile Ads SDK is stopped. Please call MobileAds.initialize again.");
            return;
        }
        dramerex.ni1 sdk = dramerex.gt0.a;
        dramerex.uc1 loader = (dramerex.uc1) ((dramerex.fb0) (hf4) sdk.a("MobileAds.initialize must be called before using the Google Mobile Ads SDK.")).T2
                .get();
        if (dramerex.gt0.b) {
            mt.p("The Google Mobile Ads SDK is stopped. Please call MobileAds.initialize again.");
            return;
        }
        dramerex.fb0 graph = ((dramerex.fb0) (hf4) sdk.a("MobileAds.initialize must be called before using the Google Mobile Ads SDK.")).c;
        dramerex.gk2 gk = ((zg4) ((zg4) ((zg4) ((zg4) ((zg4) new dramerex.od0(graph).a((op) request)).a(request))
                .a((mj2) request).a(request).a(dramerex.dr2.NATIVE)).b(false)).a(false)).a(3).a().b();
        loader.a((wm1) new mb4(gk, listener, null));
    }
}
