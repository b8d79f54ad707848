package unnamed;

import android.adservices.topics.GetTopicsRequest;
import android.content.Context;
import android.net.http.HttpEngine;
import android.net.http.UrlResponseInfo;

/**
 * API compat utils. Keeps references to newer platform APIs inside separate methods.
 */
public abstract class ApiCompat {
  /** Creates a topics request builder. */
  public static GetTopicsRequest.Builder newTopicsRequestBuilder() {
    // Each of these references classes that only newer platform versions provide. Callers must
    // reach them only where those classes exist.
    return new GetTopicsRequest.Builder();
  }

  /** Creates an http engine builder. */
  public static HttpEngine.Builder newHttpEngineBuilder(Context context) {
    return new HttpEngine.Builder(context);
  }

  /** No-op. */
  public static void doNothing() {}

  /** Read the url from the response info. */
  public static void readUrl(UrlResponseInfo info) {
    info.getUrl();
  }
}
