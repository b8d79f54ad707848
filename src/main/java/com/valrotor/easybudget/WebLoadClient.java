/*
 * Drives the loading state of a web view fragment. A finished page hides the progress bar and
 * shows the WebView. An HTTP error response is reported to Crashlytics, shown in a toast above
 * status 400, and also ends the loading indicator.
 */
package com.valrotor.easybudget;

import com.google.firebase.crashlytics.FirebaseCrashlytics;
import android.content.Context;
import android.view.View;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Toast;


public final class WebLoadClient extends WebViewClient {

    public final Fragment_Tools.WebViewFragment host;

    public WebLoadClient(Fragment_Tools.WebViewFragment host) { this.host = host; }

    @Override
    public final void onPageFinished(WebView view, String url) {
        // The bar is looked up in the fragment's root view and may be absent, hence the null
        // check.
        final var progressBar = host.rootView.findViewById(R.id.progressbar_webview_loading);
        if (progressBar != null)
            progressBar.setVisibility(View.GONE);

        view.setVisibility(View.VISIBLE);

    }

    @Override
    public final void onReceivedError(WebView view, WebResourceRequest req, WebResourceError rerr) {
    }

    @Override
    public final void onReceivedHttpError(WebView view, WebResourceRequest request, WebResourceResponse errorResponse) {
        final var errorReporter = FirebaseCrashlytics.getInstance();

        // The custom keys hold only the latest error's code and reason, because each call
        // overwrites them before the exception is recorded.
        errorReporter.setCustomKey("errorCode", errorResponse.getStatusCode());
        errorReporter.setCustomKey("error", errorResponse.getReasonPhrase());
        errorReporter.recordException(new Exception("WebView error received"));

        // the user is only told about status codes above 400
        if (errorResponse.getStatusCode() > 400) {
            // A 404 shows the error string, a colon and 404, while a 400 itself shows nothing.
            final Context context = host.activity;
            Toast.makeText(context, context.getString(R.string.error) + ": " + errorResponse.getStatusCode(), Toast.LENGTH_SHORT).show();
        }

        final var progressBar = host.rootView.findViewById(R.id.progressbar_webview_loading);
        if (progressBar != null)
            progressBar.setVisibility(View.GONE);

    }
}
