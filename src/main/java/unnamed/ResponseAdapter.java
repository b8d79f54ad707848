/*
 * Adapts Volley's success and error callbacks to JsonResponseCallback: a JSON body goes to
 * onJsonReceived, and a failure goes to onStatusReceived as an HTTP status with a message.
 */
package unnamed;

import com.android.volley.Response;
import com.android.volley.VolleyError;

import org.json.JSONObject;

/** Volley answer of the 2FA enrol-confirm and disable requests, handed to a JsonResponseCallback. */
public final class ResponseAdapter implements Response.Listener<JSONObject>, Response.ErrorListener {
    public final JsonResponseCallback callback;

    public ResponseAdapter(JsonResponseCallback callback) {
        this.callback = callback;
    }

    @Override
    public void onResponse(JSONObject response) {
        callback.onJsonReceived(response);
    }

    @Override
    public void onErrorResponse(VolleyError error) {
        // With no HTTP response at all (for example a timeout, no connection, or a null error),
        // 500 is reported. A null message becomes the text "null" through String.valueOf.
        int status = error != null && error.networkResponse != null ? error.networkResponse.statusCode : 500;
        callback.onStatusReceived(status, error == null ? "error" : String.valueOf(error.getMessage()));
    }
}
