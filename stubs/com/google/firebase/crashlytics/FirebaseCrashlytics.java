// Stand-in for Firebase Crashlytics: reports are written to the log only.
package com.google.firebase.crashlytics;

import android.util.Log;

public class FirebaseCrashlytics {
    private static final FirebaseCrashlytics INSTANCE = new FirebaseCrashlytics();
    private boolean enabled = true;

    public static FirebaseCrashlytics getInstance() {
        return INSTANCE;
    }

    public void recordException(Throwable throwable) {
        if (enabled) Log.w("FirebaseCrashlytics", "non-fatal", throwable);
    }

    public void log(String message) {
        if (enabled) Log.d("FirebaseCrashlytics", message);
    }

    public void setCustomKey(String key, String value) {
        log(key + "=" + value);
    }

    public void setCustomKey(String key, boolean value) {
        log(key + "=" + value);
    }

    public void setCustomKey(String key, int value) {
        log(key + "=" + value);
    }

    public void setCustomKey(String key, long value) {
        log(key + "=" + value);
    }

    public void setCustomKey(String key, double value) {
        log(key + "=" + value);
    }

    /**
     * The id is ignored in this stub, unlike Crashlytics, which attaches it to later crash
     * reports.
     */
    public void setUserId(String id) {
    }

    public void setCrashlyticsCollectionEnabled(boolean enabled) {
        this.enabled = enabled;
    }
}
