/*
 * Writes three fields of a bf0 status into a tm2 writer through one shared instance: a and b under
 * the performance and crashlytics keys via writer.a, and c under sessionSamplingRate via writer.f.
 */
package unnamed;

import java.io.IOException;

public final class PerformanceEventEncoder implements sm2 {
    public static final PerformanceEventEncoder instance = new PerformanceEventEncoder();
    public static final ay0 performanceKey = ay0.a("performance");
    public static final ay0 crashlyticsKey = ay0.a("crashlytics");
    public static final ay0 samplingRateKey = ay0.a("sessionSamplingRate");

    @Override
    public final void a(Object value, Object consumer) throws IOException {
        bf0 status = (bf0) value;
        tm2 writer = (tm2) consumer;
        ay0 perfKey = performanceKey;
        writer.a(perfKey, status.a);
        ay0 crashKey = crashlyticsKey;
        writer.a(crashKey, status.b);
        ay0 rateKey = samplingRateKey;
        writer.f(rateKey, status.c);
    }
}
