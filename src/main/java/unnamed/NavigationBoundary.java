/*
 * Wraps a proxied WebView navigation boundary interface. fromHandler builds that proxy from an
 * invocation handler and asks it for its peer, passing a supplier that wraps the proxy in a new
 * NavigationBoundary.
 */
package unnamed;

import java.lang.reflect.InvocationHandler;
import java.util.Objects;

import org.chromium.support_lib_boundary.WebViewNavigationBoundaryInterface;

/**
 * Wraps a WebView navigation boundary interface.
 */
public final class NavigationBoundary {

    public final WebViewNavigationBoundaryInterface mBoundaryInterface;

    public NavigationBoundary(final WebViewNavigationBoundaryInterface boundaryInterface) {
        mBoundaryInterface = boundaryInterface;
    }

    public static void fromHandler(InvocationHandler handler) {
        WebViewNavigationBoundaryInterface boundaryInterface =
                (WebViewNavigationBoundaryInterface) FragmentBase.createProxy(WebViewNavigationBoundaryInterface.class, handler);

        var tmp = (NavigationBoundary) boundaryInterface.getOrCreatePeer(() -> new NavigationBoundary(boundaryInterface));

        // Throws NullPointerException if the peer lookup returns null; the peer is not returned to
        // the caller.
        Objects.requireNonNull(tmp);
    }
}
