/*
 * Handles three callbacks: two finish a sign-in flow through
 * UserActivity.UserAuthenticationFragment.handlePostAuth, and the third decides how ads start once
 * UMP consent information is refreshed. The consent path weighs the consent status, the consent
 * level and timestamp saved in shared preferences, and the device country. It then initializes
 * ads, posts a delayed PrefetchTask, or shows the privacy fragment. The constructor used fixes
 * what the two Object fields hold, so only the matching callbacks may run.
 */
package unnamed;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Looper;

import com.valrotor.easybudget.MainActivity;
import com.valrotor.easybudget.userAndSync.UserActivity;
import com.google.android.ump.ConsentInformation;

public final class ConsentFlowCallback implements SignInResultCallback, IntResultCallback, ConsentInformation.OnConsentInfoUpdateSuccessListener {

    /**
     * Holds a Context for the sign-in callbacks and a ConsentInformation for the consent callback;
     * the wrong pairing throws ClassCastException on the cast.
     */
    public final Object contextOrConsent;
    public final Object activityOrRunnable;
    public final int mode;
    /**
     * Passed on to handlePostAuth, or to AdsHelper.initializeAds when the consent status is 3 and
     * mode is 1 or 2.
     */
    public final int fallbackValue;

    public ConsentFlowCallback(Context context, int requestType, int showMigrationConsent, Runnable callback) {
        this.contextOrConsent = context;
        this.mode = requestType;
        this.fallbackValue = showMigrationConsent;
        this.activityOrRunnable = callback;
    }

    public ConsentFlowCallback(ConsentInformation consentInfo, Activity activity, int requestType, int showMigrationConsent) {
        this.contextOrConsent = consentInfo;
        this.activityOrRunnable = activity;
        this.mode = requestType;
        this.fallbackValue = showMigrationConsent;
    }

    @Override
    public void onSignInResult(boolean success) {
        Context context = (Context) contextOrConsent;
        Runnable callback = (Runnable) activityOrRunnable;

        if (!success) {
            // A failure is only recorded; the flow continues to handlePostAuth either way.
            ErrorReporter.create(context, null).record(
                    new Exception("changeSelectedUser error connecting a second user account"));
        }
        UserActivity.UserAuthenticationFragment.handlePostAuth(
                context, mode, fallbackValue, true, callback);
    }

    @Override
    public void onResult(int errorType) {
        Context context = (Context) contextOrConsent;
        Runnable callback = (Runnable) activityOrRunnable;

        // errorType is ignored, and this runs the same post-auth step as a successful sign-in.
        UserActivity.UserAuthenticationFragment.handlePostAuth(
                context, mode, fallbackValue, true, callback);
    }

    @Override
    public void onConsentInfoUpdateSuccess() {
        ConsentInformation consentInfo = (ConsentInformation) contextOrConsent;
        Activity activity = (Activity) activityOrRunnable;
        int notRequired = 1;

        if (consentInfo.getConsentStatus() == notRequired) {
            // Read saved consent level
            SharedPreferences prefs = activity.getSharedPreferences(
                    "com.valrotor.easybudget.prefs_common", 0);

            int savedConsent = prefs.getInt("ads_consent", 0);
            long consentTimestamp = prefs.getLong("ads_consent_ts", System.currentTimeMillis());
            // 31 days × 86,400,000 ms per day = 2,678,400,000 ms.
            long thirtyOneDays = 2678400000L;

            // Re-evaluates when nothing was saved (0) or when a negative level is older than 31
            // days; for example, -1 saved 40 days ago is re-evaluated. With no saved timestamp the
            // default is now, so a negative level is then never stale.
            boolean freshConsent = savedConsent == 0
                    || savedConsent < 0 && consentTimestamp < System.currentTimeMillis() - thirtyOneDays;

            if (freshConsent) {
                boolean isSepa = AppUtils2.isSepaCountry(activity);

                if (!isSepa) {
                    String iso3 = AppUtils2.getCountryCodeIso3(activity);
                    boolean inAllowList;

                    // Outside SEPA countries, only these ISO3 codes go on to the prefetch step;
                    // any other country gets level -1 and ads start at once.
                    switch (iso3) {
                        case "ARE":
                        case "AUS":
                        case "BHR":
                        case "BRA":
                        case "CAN":
                        case "CHE":
                        case "CHN":
                        case "GBR":
                        case "GRL":
                        case "HKG":
                        case "ISR":
                        case "JPN":
                        case "KOR":
                        case "MCO":
                        case "NOR":
                        case "NZL":
                        case "RUS":
                        case "SAU":
                        case "SMR":
                        case "TUR":
                        case "TWN":
                        case "USA":
                        case "VAT":
                            inAllowList = true;
                            break;
                        default:
                            inAllowList = false;
                            break;
                    }

                    if (!inAllowList) {
                        SharedPreferences oldPrefs = activity.getSharedPreferences(
                                "com.valrotor.easybudget.prefs_common", 0);
                        // Only the level is written here, not the timestamp.
                        oldPrefs.edit().putInt("ads_consent", -1).apply();

                        int migrationState = AppUtils2.migrateLegacyPrefs(activity);
                        AdsHelper.initializeAds(activity, migrationState);
                        return;
                    }
                }

                if (MainActivity.isFeatureEnabled(activity, 3)) {
                    // Posted on the main looper 400 ms later, and only when feature 3 is enabled;
                    // a SEPA or listed country without that feature gets nothing more.
                    new Handler(Looper.getMainLooper()).postDelayed(new PrefetchTask(activity, 2), 400L);
                }
            } else if (savedConsent >= 3) {
                new Handler(Looper.getMainLooper()).postDelayed(
                        new PrefetchTask(activity, 3), 400L);
            } else {
                int migrationState = AppUtils2.migrateLegacyPrefs(activity);
                AdsHelper.initializeAds(activity, migrationState);
            }
        } else if (consentInfo.getConsentStatus() == 3 && consentInfo.canRequestAds()
                && (mode == 1 || mode == 2)) {
            AdsHelper.initializeAds(activity, fallbackValue);
        } else {
            // Every other status or mode shows the privacy fragment with all three flags false.
            AdsHelper.showPrivacyEeaFragment(activity, false, false, false);
        }
    }
}
