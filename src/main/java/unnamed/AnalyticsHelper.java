/*
 * Forwards analytics events to an AppMeasurementSdk and registers listener wrappers per origin
 * name. Method a logs an event only when its origin is not in ny4.c and both ny4.a and ny4.b
 * accept it. Method b stores at most one wrapper per origin in the listeners map, and only for
 * "fiam" and "clx".
 */
package unnamed;

import android.os.Bundle;

import com.google.android.gms.measurement.api.AppMeasurementSdk;

import java.util.concurrent.ConcurrentHashMap;

public final class AnalyticsHelper implements i9 {
    public static volatile AnalyticsHelper instance;

    public final AppMeasurementSdk appMeasurementSdk;
    public final ConcurrentHashMap listeners;

    public AnalyticsHelper(AppMeasurementSdk appMeasurementSdk) {
        kc0.n(appMeasurementSdk);
        this.appMeasurementSdk = appMeasurementSdk;
        this.listeners = new ConcurrentHashMap();
    }

    public final void a(String str, String str2, Bundle bundle) {
        if (!ny4.c.contains(str) && ny4.a(str2, bundle) && ny4.b(str, str2, bundle)) {
            // A "clx" "_ae" event gets "_r" set to 1 in the caller's own bundle before logging.
            if ("clx".equals(str) && "_ae".equals(str2)) {
                bundle.putLong("_r", 1L);
            }
            this.appMeasurementSdk.logEvent(str, str2, bundle);
        }
    }

    public final hr1 b(String str, lw2 listener) {
        if (ny4.c.contains(str)) {
            return null;
        }
        // An origin that already has an entry returns null and keeps the old wrapper; an empty
        // origin skips this check.
        if (!str.isEmpty() && this.listeners.containsKey(str) && this.listeners.get(str) != null) {
            return null;
        }
        Object obj = null;
        if ("fiam".equals(str)) {
            obj = new aw3(this.appMeasurementSdk, listener);
        } else if ("clx".equals(str)) {
            obj = new vc2(this.appMeasurementSdk, listener);
        }

        if (obj != null) {
            this.listeners.put(str, obj);

            return new hr1(14);
        }
        return null;
    }
}
