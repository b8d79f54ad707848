/*
 * Adapts a platform android.net.http.UrlRequest to the Cronet ExperimentalUrlRequest API. The
 * control methods forward straight to the delegate, while status queries are translated through a
 * listener adapter. Completion reporting goes through dispatchCallback, which hands the stored
 * callback, URL, headers and optional finished-info listener to a shared notifier.
 */
package unnamed;

import android.net.http.UrlRequest;

import java.nio.ByteBuffer;
import java.util.Collection;

import org.chromium.net.CronetException;
import org.chromium.net.ExperimentalUrlRequest;
import org.chromium.net.RequestFinishedInfo;

public final class CronetUrlRequestWrapper extends ExperimentalUrlRequest
{
    public final UrlRequest delegateRequest;
    public final CronetCallback callback;
    public final String url;
    public final Collection headers;
    public final CronetListenerWrapper listenerWrapper;

    public CronetUrlRequestWrapper(final UrlRequest delegateRequest, final CronetCallback callback, final String url, final Collection headers, final RequestFinishedInfo.Listener listener) {
        this.delegateRequest = delegateRequest;
        this.callback = callback;
        this.url = url;
        this.headers = headers;
        // With no listener, the wrapper stays null and is passed as null to the finished
        // notification.
        this.listenerWrapper = ((listener == null) ? null : new CronetListenerWrapper(listener));
    }

    /**
     * n, the response info and the exception are passed through unchanged; this class does not
     * interpret them.
     */
    public final void dispatchCallback(final int n, final ResponseInfoWrapper responseInfo, final CronetException ex) {
        WrappedRequestFinishedInfo.notifyRequestFinished(this.callback, this.url, this.headers, this.listenerWrapper, n, responseInfo, ex);
    }

    @Override
    public final void cancel() {
        this.delegateRequest.cancel();
    }

    @Override
    public final void followRedirect() {
        this.delegateRequest.followRedirect();
    }

    @Override
    public final void getStatus(final org.chromium.net.UrlRequest.StatusListener statusListener) {
        // Wraps the Cronet status listener so the platform request can report to it.
        this.delegateRequest.getStatus(new StatusListenerAdapter(statusListener));
    }

    @Override
    public final boolean isDone() {
        return this.delegateRequest.isDone();
    }

    @Override
    public final void read(final ByteBuffer byteBuffer) {
        this.delegateRequest.read(byteBuffer);
    }

    @Override
    public final void start() {
        this.delegateRequest.start();
    }
}
