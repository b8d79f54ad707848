/*
 * Callback for a message posted from a WebView, with its source Uri and a reply proxy.
 */
package unnamed;

import android.net.Uri;
import android.webkit.WebView;

public interface u24 {
    void onPostMessage(WebView webView, WebMessageData webMessageData, Uri uri, boolean z, WebReplyProxy webReplyProxy);
}
