package unnamed;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;

import com.valrotor.easybudget.AppContext;
import com.valrotor.easybudget.MainActivity;
import com.facebook.ads.AdSettings;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.concurrent.atomic.AtomicBoolean;

public abstract class AdsHelper {
    public static final AtomicBoolean initialized = new AtomicBoolean(false);

    public static void initializeAds(Activity activity, int code) {
        if (!initialized.getAndSet(true) && !AppFlags.skipAds && !AppFlags.adsUnavailable) {
            AppContext.appPrefs.getClass();
            if (AppUtils2.getPrefs(activity).getInt("ads_consent", 0) >= 2) {
                AdSettings.setDataProcessingOptions(new String[]{""}, 0, 0);
            }
            Bundle bundle = new Bundle();
            ArrayList values = CollectionsUtil.toArrayList(new String[]{""});
            AdRequestConfig requestConfig = new AdRequestConfig(AdContentRating.MAX_AD_CONTENT_RATING_UNSPECIFIED, values, AdPrivacyMode.DEFAULT);
            AdsInitConfig initConfig = new AdsInitConfig("", requestConfig, bundle);
            try {
                ArrayUtils.initialize(activity, initConfig, new AdsInitListener(activity, code));
                ((dramerex.fb0) dramerex.gt0.a()).a().a(0.1f);
                if (dramerex.gt0.b) {
                    throw new IllegalStateException("The Google Mobile Ads SDK is stopped. Please call MobileAds.initialize again.");
                }
                ((dramerex.oi) ((dramerex.fb0) (AdsComponent) dramerex.gt0.a.a("MobileAds.initialize must be called before using the Google Mobile Ads SDK.")).H0.get()).d = true;
                return;
            } catch (Exception e) {
                ErrorReport report = ErrorReporter.newReport(activity, null);
                report.setExtra("error", "AdMob initialization error");
                report.send(e);
                initialized.set(false);
            }
        }
    }

    public static void reportError(Activity activity, int code, String errorMessage, String extraMessage) {
        if (code != 2 && code != 4) {
            ErrorReport report = ErrorReporter.newReport(activity, null);
            report.setExtra("country", AppUtils2.getCountryCodeIso3(activity));
            report.setExtra("message", extraMessage);
            report.send(new Exception(errorMessage));
        }
    }

    public static void saveConsent(Context context, int consent, boolean cmpGiven) {
        AppContext.appPrefs.getClass();
        SharedPreferences.Editor edit = AppUtils2.getPrefs(context).edit();
        edit.putInt("ads_consent", consent);
        edit.putLong("", System.currentTimeMillis());
        if (cmpGiven) {
            edit.putLong("last_ads_consent_google_cmp_given_ms", System.currentTimeMillis());
        } else {
            edit.remove("last_ads_consent_google_cmp_given_ms");
        }
        edit.apply();
        AccountUser user = AppContext.appPrefs.getCurrentUser(context);
        if (user != null && NetworkUtils.isOnline(context)) {
            String uid = ((AuthUserImpl) user).userInfo.uid;
            HashMap hashMap = new HashMap();
            hashMap.put("", Integer.valueOf(consent));
            hashMap.put("", Interactions2.TIMESTAMP);
            DatabaseRef.ensureInitialized();
            AppContext.appPrefs.getDatabase(context).getReference().child("users/usersConsent").child(uid).child("other").updateChildren(hashMap, new ConsentSaveListener(context, uid, consent));
        }
        if (consent >= 2) {
            AdSettings.setDataProcessingOptions(new String[]{""}, 0, 0);
        }
    }

    public static void showPrivacyEeaFragment(Activity activity, boolean variable1, boolean variable2, boolean variable5) {
        boolean effectiveVariable5;
        if (variable1) {
            effectiveVariable5 = false;
        } else {
            effectiveVariable5 = variable5;
        }
        BaseFragment consentAdsEeaFragment = new ConsentAdsEeaFragment();
        Bundle bundle = new Bundle();
        bundle.putBoolean("com.example.easybudget.VARIABLE_1", variable1);
        bundle.putBoolean("com.example.easybudget.VARIABLE_2", variable2);
        bundle.putInt("com.example.easybudget.VARIABLE_5", effectiveVariable5 ? 1 : 0);
        consentAdsEeaFragment.setArguments(bundle);
        if (!effectiveVariable5) {
            MainActivity.openFragment(activity, 5, consentAdsEeaFragment, "Fragment_Privacy_Ads_EEA", false, null, true);
        } else {
            MainActivity.openFragment(activity, 5, consentAdsEeaFragment, "Fragment_Privacy_Ads_EEA", true, null, true);
        }
    }

    public static void showPrivacyAdsFragment(Activity activity, boolean variable5) {
        BaseFragment adsConsentFragment = new AdsConsentFragment();
        Bundle bundle = new Bundle();
        bundle.putInt("com.example.easybudget.VARIABLE_5", variable5 ? 1 : 0);
        adsConsentFragment.setArguments(bundle);
        if (variable5) {
            MainActivity.openFragmentWithOptions(activity, 5, adsConsentFragment, null, true, null, true, 1, 1, false);
        } else {
            MainActivity.openFragmentWithOptions(activity, 5, adsConsentFragment, null, false, null, true, 1, 1, false);
        }
    }
}
