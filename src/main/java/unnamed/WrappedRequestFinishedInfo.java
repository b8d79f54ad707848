/*
 * Request-finished info for Cronet that logs once that metrics are unsupported, plus a static
 * helper that delivers such an info to listeners. notifyRequestFinished builds the info with a new
 * RequestMetrics and copies the callback's registered listeners under its lock. It then adds the
 * optional extra listener and posts a dispatch to each listener's own executor. A listener whose
 * executor rejects the task is logged and skipped, and the rest are still notified.
 */
package unnamed;

import android.util.Log;

import java.util.ArrayList;
import java.util.Collection;
import java.util.concurrent.RejectedExecutionException;

import org.chromium.net.CronetException;
import org.chromium.net.RequestFinishedInfo;
import org.chromium.net.UrlResponseInfo;

public final class WrappedRequestFinishedInfo extends BaseRequestFinishedInfo {
    public static final String tag = BaseRequestFinishedInfo.class.getSimpleName();
    /**
     * Static, so the notice is logged at most once per process however many infos are asked.
     */
    public static boolean metricsWarningLogged;

    @Override
    public final RequestFinishedInfo.Metrics getMetrics() {
        if (!metricsWarningLogged) {
            Log.i(tag, "RequestFinishedInfo.getMetrics() is unsupported when HttpEngineNativeProvider is used. The Metrics object will return null values.");
            metricsWarningLogged = true;
        }
        // Returns the inherited metrics whether or not the notice was logged.
        return metrics;
    }

    public WrappedRequestFinishedInfo(
            String url,
            Collection annotations,
            RequestMetrics requestMetrics,
            int finishedReason,
            UrlResponseInfo urlResponseInfo,
            CronetException exception
    ) {
        super(url, annotations, requestMetrics, finishedReason, urlResponseInfo, exception);
    }

    public static void notifyRequestFinished(CronetCallback callback, String url, Collection collection, CronetListenerWrapper listener, int responseCode, ResponseInfoImpl urlResponseInfo, CronetException ex) {
        WrappedRequestFinishedInfo info = new WrappedRequestFinishedInfo(url, collection, new RequestMetrics(), responseCode, urlResponseInfo, ex);
        // getClass() throws a NullPointerException early if callback is null.
        callback.getClass();
        ArrayList list = new ArrayList();
        // The listeners are copied inside the lock and dispatched outside it, so registering or
        // removing a listener during dispatch does not disturb the loop.
        synchronized (callback.listeners) {
            list.addAll(callback.listeners.values());
        }
        if (listener != null) {
            list.add(listener);
        }

        for (Object item : list) {
            CronetListenerWrapper wrapper = (CronetListenerWrapper) item;
            try {
                // Each listener runs on its own engine's executor, so a slow listener does not
                // hold up the others.
                wrapper.engine.getExecutor().execute(new DispatchRunnable3(4, wrapper, info));
            } catch (RejectedExecutionException e) {
                Log.e("HttpEngineWrapper", "Exception posting task to executor", e);
            }
        }
    }
}
