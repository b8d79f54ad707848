package unnamed;

import android.content.Context;
import android.os.Bundle;

import com.google.firebase.analytics.FirebaseAnalytics;

/**
 * Usage events and screen views, sent through Firebase Analytics while enabled. instance is
 * created on first use.
 */
public final class Analytics {
    public static boolean enabled = true;
    public static boolean usageCollectionEnabled;
    public static FirebaseAnalytics instance;

    private Analytics() {
    }

    private static FirebaseAnalytics analytics(Context context) {
        if (instance == null) {
            instance = FirebaseAnalytics.getInstance(context);
        }
        return instance;
    }

    public static void logEvent(Context context, String name) {
        logEvent(context, name, null);
    }

    public static void logEvent(Context context, String name, Bundle params) {
        if (enabled) {
            analytics(context).logEvent(name, params);
        }
    }

    /** A screen view: the screen's name and the class that shows it. */
    public static void logScreen(Context context, String screenName, String screenClass) {
        if (enabled) {
            Bundle params = new Bundle();
            params.putString(FirebaseAnalytics.Param.SCREEN_NAME, screenName);
            params.putString(FirebaseAnalytics.Param.SCREEN_CLASS, screenClass);
            analytics(context).logEvent(FirebaseAnalytics.Event.SCREEN_VIEW, params);
        }
    }
}
