package unnamed;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.View;

import androidx.core.graphics.Insets;
import androidx.core.view.ViewCompat;
import androidx.core.view.WindowInsetsCompat;

import com.google.android.libraries.ads.mobile.sdk.banner.AdSize;
import com.google.android.libraries.ads.mobile.sdk.banner.AdView;
import com.google.android.libraries.ads.mobile.sdk.banner.BannerAd;
import com.google.android.libraries.ads.mobile.sdk.banner.BannerAdRequest;
import com.google.android.libraries.ads.mobile.sdk.common.AdLoadCallback;
import com.google.android.libraries.ads.mobile.sdk.common.AdRequest;

/**
 * Static helpers of the app.
 */
public final class AppUtils {
    private AppUtils() {
    }

    /**
     * Spacing sizes in pixels, set once per process by AppContext.onCreate from 2, 4 and 6 dp:
     * J 2 dp, K 4 dp, L 6 dp, M 10 dp, N 32 dp and O 48 dp.
     */
    /** Scroll distance in px past which a list hides its add button (ScrollFabListener). */
    public static int scrollThreshold = 10;
    public static int adsConsentCountJ;
    public static int adsConsentCountK;
    public static int adsConsentCountL;
    public static int adsConsentCountM;
    public static int adsConsentCountN;
    public static int adsConsentCountO;

    /** dp in pixels, rounded. */
    public static int dpToPx(int dp, DisplayMetrics metrics) {
        return Math.round(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, metrics));
    }

    /** sp in pixels, rounded, with the context's font scale. */
    public static int spToPx(android.content.Context context, int sp) {
        return Math.round(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, sp, context.getResources().getDisplayMetrics()));
    }

    /** The app language with this code (LanguageInfo.LANGUAGES), or null. */
    public static LanguageInfo findLanguage(String code) {
        for (LanguageInfo language : LanguageInfo.LANGUAGES) {
            if (language.code.equals(code)) return language;
        }
        return null;
    }

    /** Rejects an argument value that the caller does not handle. */
    public static void tryThrowMe(String message) {
        throw new IllegalArgumentException(message);
    }

    /** Where PDF reports are saved: the app folder's PDF. */
    public static String getPdfFolderPath(Context context) {
        return JsonUtils.getAppFolderPath(context) + "/PDF";
    }

    /**
     * Keeps the view's content clear of the system bars and the display cutout: the side and
     * bottom insets are added to the view's own padding on every insets dispatch.
     */
    public static void setupEdgeToEdge(View view) {
        final int left = view.getPaddingLeft();
        final int right = view.getPaddingRight();
        final int bottom = view.getPaddingBottom();
        ViewCompat.setOnApplyWindowInsetsListener(view, (v, insets) -> {
            Insets bars = insets.getInsets(WindowInsetsCompat.Type.systemBars() | WindowInsetsCompat.Type.displayCutout());
            v.setPadding(left + bars.left, v.getPaddingTop(), right + bars.right, bottom + bars.bottom);
            return insets;
        });
    }

    /**
     * Labels an axis with compact amounts (e.g. 12k): the size of the larger of min and max picks
     * the form; currency is the symbol pair of the values.
     */
    public static void setAxisValueFormatter(Context context, com.github.mikephil.charting.components.AxisBase axis, float min, float max, String currency) {
        final int type = Math.max(Math.abs(min), Math.abs(max)) < 1e4 ? 0 : -1;
        axis.setValueFormatter(new com.github.mikephil.charting.formatter.ValueFormatter() {
            @Override
            public String getFormattedValue(float value) {
                return CurrencyFormatter.formatCompactAmount(context, value, type, 1);
            }
        });
    }

    /** Shows the bar values (when drawValues) as amounts in currency (an ISO code or "code - symbol"). */
    public static void setChartValueFormatter(Context context, com.github.mikephil.charting.data.ChartData data, boolean drawValues, String currency) {
        data.setDrawValues(drawValues);
        data.setValueFormatter(new com.github.mikephil.charting.formatter.ValueFormatter() {
            @Override
            public String getFormattedValue(float value) {
                return CurrencyFormatter.formatForCurrency(context, currency, value);
            }
        });
    }

    /** The ad unit of the app's ads. */
    public static final String AD_UNIT_ID = "ca-app-pub-0000000000000000/0000000000";

    /**
     * Ads are shown to free users only (ads not removed, no purchase, no subscription), and only
     * after the given number of app sessions.
     */
    public static boolean shouldShowAds(Context context, int minSessions) {
        return AppFlags.adsEnabled && !AppFlags.isPremium && !AppFlags.isSubsActive
                && context.getSharedPreferences("com.valrotor.easybudget.prefs_common", 0).getInt("session_number", -1) > minSessions;
    }

    /** The ad extras of the saved consent: "npa" asks for non-personalised ads (consent 2). */
    public static Bundle getNonPersonalizedAdsBundle(Context context) {
        Bundle extras = new Bundle();
        if (context.getSharedPreferences("com.valrotor.easybudget.prefs_common", 0).getInt("ads_consent", 0) == 2) {
            extras.putString("npa", "1");
        }
        return extras;
    }

    public static AdRequest buildAdRequest(Context context) {
        return new AdRequest.Builder(AD_UNIT_ID)
                .setGoogleExtrasBundle(getNonPersonalizedAdsBundle(context)).build();
    }

    /** A banner view that starts loading its ad; the page adds it to its banner frame. */
    public static AdView createBanner(Activity activity) {
        AdView adView = new AdView(activity);
        adView.loadAd(new BannerAdRequest.Builder(AD_UNIT_ID,
                        AdSize.BANNER).setGoogleExtrasBundle(getNonPersonalizedAdsBundle(activity)).build(),
                new AdLoadCallback<BannerAd>() {
                });
        return adView;
    }
}
