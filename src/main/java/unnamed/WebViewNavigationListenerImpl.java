/*
 * Implements the WebView support-library navigation listener boundary interface and advertises two
 * feature strings through getSupportedFeatures. Navigation callbacks pass their InvocationHandler
 * to NavigationBoundary.fromHandler, and page callbacks pass theirs to PageBoundary.fromHandler.
 * onFirstContentfulPaint, which takes a handler and a long, does nothing.
 */
package unnamed;

import java.lang.reflect.InvocationHandler;

import org.chromium.support_lib_boundary.WebViewNavigationListenerBoundaryInterface;

public final class WebViewNavigationListenerImpl implements WebViewNavigationListenerBoundaryInterface {
    /**
     * getSupportedFeatures returns this same array instance on every call.
     */
    public static final String[] supportedFeatures = {"WEB_VIEW_NAVIGATION_LISTENER_V1", "WEB_VIEW_NAVIGATION_LISTENER_V2"};

    @Override
    public final boolean equals(Object obj) {
        // Null and objects of other classes are never equal.
        if (obj == null) {
            return false;
        }
        if (!(obj instanceof WebViewNavigationListenerImpl)) {
            return false;
        }
        throw null;
    }

    @Override // org.chromium.support_lib_boundary.WebViewNavigationListenerBoundaryInterface
    public final String[] getSupportedFeatures() {
        return supportedFeatures;
    }

    @Override
    public final int hashCode() {
        throw null;
    }

    /**
     * Empty body: the handler and the long value are ignored.
     */
    @Override // org.chromium.support_lib_boundary.WebViewNavigationListenerBoundaryInterface
    public final void onFirstContentfulPaint(InvocationHandler handler, long j) {
    }

    @Override // org.chromium.support_lib_boundary.WebViewNavigationListenerBoundaryInterface
    public final void onNavigationCompleted(InvocationHandler handler) {
        // Navigation start, redirect and completion are unwrapped through NavigationBoundary.
        NavigationBoundary.fromHandler(handler);
        throw null;
    }

    @Override // org.chromium.support_lib_boundary.WebViewNavigationListenerBoundaryInterface
    public final void onNavigationRedirected(InvocationHandler handler) {
        NavigationBoundary.fromHandler(handler);
        throw null;
    }

    @Override // org.chromium.support_lib_boundary.WebViewNavigationListenerBoundaryInterface
    public final void onNavigationStarted(InvocationHandler handler) {
        NavigationBoundary.fromHandler(handler);
        throw null;
    }

    @Override // org.chromium.support_lib_boundary.WebViewNavigationListenerBoundaryInterface
    public final void onFirstContentfulPaintMillis(InvocationHandler handler, long firstContentfulPaintNs) {
        // Page-level events, including paint timings, are unwrapped through PageBoundary instead.
        PageBoundary.fromHandler(handler);
        throw null;
    }

    @Override // org.chromium.support_lib_boundary.WebViewNavigationListenerBoundaryInterface
    public final void onLargestContentfulPaintMillis(InvocationHandler handler, long largestContentfulPaintTimeNs) {
        PageBoundary.fromHandler(handler);
        throw null;
    }

    @Override // org.chromium.support_lib_boundary.WebViewNavigationListenerBoundaryInterface
    public final void onPageDOMContentLoadedEventFired(InvocationHandler handler) {
        PageBoundary.fromHandler(handler);
        throw null;
    }

    @Override // org.chromium.support_lib_boundary.WebViewNavigationListenerBoundaryInterface
    public final void onPageDeleted(InvocationHandler handler) {
        PageBoundary.fromHandler(handler);
        throw null;
    }

    @Override // org.chromium.support_lib_boundary.WebViewNavigationListenerBoundaryInterface
    public final void onPageLoadEventFired(InvocationHandler handler) {
        PageBoundary.fromHandler(handler);
        throw null;
    }

    @Override // org.chromium.support_lib_boundary.WebViewNavigationListenerBoundaryInterface
    public final void onPerformanceMarkMillis(InvocationHandler handler, String performanceMark, long markTimeNs) {
        PageBoundary.fromHandler(handler);
        throw null;
    }
}
