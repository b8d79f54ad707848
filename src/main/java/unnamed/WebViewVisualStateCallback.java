/*
 * Subclass of WebView.VisualStateCallback that overrides onComplete, which receives the request
 * id.
 */
package unnamed;

import android.webkit.WebView;

public final class WebViewVisualStateCallback extends WebView.VisualStateCallback {
    @Override
    public final void onComplete(long id) {
        throw null;
    }
}
