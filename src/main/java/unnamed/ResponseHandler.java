/*
 * Forwards Volley's answer to a TwoFaVerifyCallback: the parsed JSON body on success, or an HTTP
 * status and message on failure. This lets the caller handle both outcomes through one interface.
 */
package unnamed;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.valrotor.easybudget.userAndSync.TwoFaVerifyCallback;

import org.json.JSONObject;

/** Volley answer of the 2FA verification request, handed to its callback. */
public final class ResponseHandler implements Response.Listener<JSONObject>, Response.ErrorListener {
    public final TwoFaVerifyCallback callback;

    public ResponseHandler(TwoFaVerifyCallback callback) {
        this.callback = callback;
    }

    @Override
    public void onResponse(JSONObject response) {
        callback.onSuccess(response);
    }

    @Override
    public void onErrorResponse(VolleyError error) {
        // 500 stands for failures without an HTTP response. A null error is reported with the text
        // "error".
        int status = error != null && error.networkResponse != null ? error.networkResponse.statusCode : 500;
        callback.onError(status, error == null ? "error" : String.valueOf(error.getMessage()));
    }
}
