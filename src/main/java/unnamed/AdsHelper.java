/*
 * Sets up the mobile ads SDKs once per process and records the user's ads consent. Consent is
 * always saved in shared preferences, and also in the Firebase Realtime Database when a signed-in
 * user is online. initializeAds guards itself with the static initialized flag, and a stored
 * consent of 2 or more makes both initializeAds and saveConsent call
 * AdSettings.setDataProcessingOptions. The remaining methods report errors and open the consent
 * screens through MainActivity.showFragment, passing their flags in a Bundle.
 */
package unnamed;

import androidx.fragment.app.Fragment;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;

import com.valrotor.easybudget.AppContext;
import com.valrotor.easybudget.MainActivity;
import com.facebook.ads.AdSettings;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.RequestConfiguration;
import com.google.firebase.auth.FirebaseUser;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.ServerValue;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.concurrent.atomic.AtomicBoolean;

public abstract class AdsHelper {
    /**
     * Claimed with getAndSet so only one caller proceeds; cleared again when initialization throws
     * so a later call can retry.
     */
    public static final AtomicBoolean initialized = new AtomicBoolean(false);

    public static void initializeAds(Activity activity, int code) {
        // The flag is claimed before adsEnabled is read, so a call made while ads are disabled
        // still marks initialization as taken.
        if (!initialized.getAndSet(true) && AppFlags.adsEnabled) {
            // getClass() here only forces a NullPointerException if appPrefs has not been set.
            AppContext.appPrefs.getClass();
            if (AppUtils2.getPrefs(activity).getInt("ads_consent", 0) >= 2) {
                AdSettings.setDataProcessingOptions(new String[]{""}, 0, 0);
            }
            ArrayList values = new ArrayList<>(java.util.Arrays.asList(new String[]{""}));
            RequestConfiguration requestConfig = new RequestConfiguration.Builder()
                    .setMaxAdContentRating(RequestConfiguration.MAX_AD_CONTENT_RATING_UNSPECIFIED).setTestDeviceIds(values).build();
            try {
                MobileAds.setRequestConfiguration(requestConfig);
                // No completion listener is passed, so success is assumed as soon as this call
                // returns without throwing.
                MobileAds.initialize(activity, null);
                // The ad loads of the pages wait for this.
                synchronized (ArrayUtils.lock) {
                    ArrayUtils.flag = true;
                }
                MobileAds.setAppVolume(0.1f);
                MobileAds.setAppMuted(true);
                return;
            } catch (Exception e) {
                ErrorReport report = ErrorReporter.create(activity, null);
                report.putString("error", "AdMob initialization error");
                report.record(e);
                initialized.set(false);
            }
        }
    }

    public static void reportError(Activity activity, int code, String errorMessage, String extraMessage) {
        // Codes 2 and 4 are not reported; any other code records an exception carrying
        // errorMessage, with the ISO3 country code and extraMessage attached.
        if (code != 2 && code != 4) {
            ErrorReport report = ErrorReporter.create(activity, null);
            report.putString("country", AppUtils2.getCountryCodeIso3(activity));
            report.putString("message", extraMessage);
            report.record(new Exception(errorMessage));
        }
    }

    public static void saveConsent(Context context, int consent, boolean cmpGiven) {
        AppContext.appPrefs.getClass();
        SharedPreferences.Editor edit = AppUtils2.getPrefs(context).edit();
        edit.putInt("ads_consent", consent);
        edit.putLong("", System.currentTimeMillis());
        // With a CMP-given consent the current time is stored; otherwise the key is removed so an
        // older timestamp does not outlive the new choice.
        if (cmpGiven) {
            edit.putLong("last_ads_consent_google_cmp_given_ms", System.currentTimeMillis());
        } else {
            edit.remove("last_ads_consent_google_cmp_given_ms");
        }
        edit.apply();
        FirebaseUser user = AppContext.appPrefs.getFirebaseUser(context);
        if (user != null && NetworkUtils.isOnline(context)) {
            String uid = user.getUid();
            HashMap hashMap = new HashMap();
            hashMap.put("", Integer.valueOf(consent));
            hashMap.put("", ServerValue.TIMESTAMP);
            // Re-enables the Firebase Database connection before the write, in case it had been
            // taken offline.
            DatabaseReference.goOnline();
            // ConsentSaveListener receives the outcome of the update under
            // users/usersConsent/<uid>/other, together with the context, uid and consent.
            AppContext.appPrefs.getFirebaseDatabase(context).getReference().child("users/usersConsent").child(uid).child("other").updateChildren(hashMap, new ConsentSaveListener(context, uid, consent));
        }
        if (consent >= 2) {
            AdSettings.setDataProcessingOptions(new String[]{""}, 0, 0);
        }
    }

    public static void showPrivacyEeaFragment(Activity activity, boolean variable1, boolean variable2, boolean variable5) {
        boolean effectiveVariable5;
        // variable1 overrides variable5: for example (true, false, true) stores VARIABLE_5 as 0
        // and shows the fragment with the fifth argument false.
        if (variable1) {
            effectiveVariable5 = false;
        } else {
            effectiveVariable5 = variable5;
        }
        Fragment consentAdsEeaFragment = new ConsentAdsEeaFragment();
        Bundle bundle = new Bundle();
        bundle.putBoolean("com.valrotor.easybudget.VARIABLE_1", variable1);
        bundle.putBoolean("com.valrotor.easybudget.VARIABLE_2", variable2);
        bundle.putInt("com.valrotor.easybudget.VARIABLE_5", effectiveVariable5 ? 1 : 0);
        consentAdsEeaFragment.setArguments(bundle);
        // The branches differ only in the fifth showFragment argument, which carries
        // effectiveVariable5.
        if (!effectiveVariable5) {
            MainActivity.showFragment(activity, 5, consentAdsEeaFragment, "Fragment_Privacy_Ads_EEA", false, null, true);
        } else {
            MainActivity.showFragment(activity, 5, consentAdsEeaFragment, "Fragment_Privacy_Ads_EEA", true, null, true);
        }
    }

    public static void showPrivacyAdsFragment(Activity activity, boolean variable5) {
        Fragment adsConsentFragment = new AdsConsentFragment();
        Bundle bundle = new Bundle();
        bundle.putInt("com.valrotor.easybudget.VARIABLE_5", variable5 ? 1 : 0);
        adsConsentFragment.setArguments(bundle);
        // As in the EEA screen, the fifth showFragment argument follows variable5; here the
        // fragment is added without a tag.
        if (variable5) {
            MainActivity.showFragment(activity, 5, adsConsentFragment, null, true, null, true, 1, 1, false);
        } else {
            MainActivity.showFragment(activity, 5, adsConsentFragment, null, false, null, true, 1, 1, false);
        }
    }
}
