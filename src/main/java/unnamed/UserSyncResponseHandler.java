/*
 * Handles a Volley JSON request for a user operation and reports the outcome through one
 * UserRequestCallback. A response with a uid field goes to onSuccess. A null response, or one
 * without uid, goes to onError with a localized or server-provided message. On a network error the
 * response body is parsed as JSON to get an error message. If parsing fails or the error has no
 * response, the failure is recorded with its status code and onError gets the plain string
 * "error".
 */
package unnamed;

import android.content.Context;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.valrotor.easybudget.R;
import com.valrotor.easybudget.userAndSync.UserRequestCallback;

import org.json.JSONException;
import org.json.JSONObject;

public final class UserSyncResponseHandler implements Response.Listener<JSONObject>, Response.ErrorListener {

    public final UserDeleteRequester contextHolder;
    public final UserRequestCallback callback;

    public UserSyncResponseHandler(UserDeleteRequester contextHolder, UserRequestCallback callback) {
        this.contextHolder = contextHolder;
        this.callback = callback;
    }

    @Override
    public void onResponse(JSONObject jsonObject) {
        if (jsonObject == null) {
            // A null body is reported with the app's localized error string, taken from the owner
            // cast to a Context.
            String errorDescription = ((Context) contextHolder.owner).getString(R.string.error);
            this.callback.onError(errorDescription);
            return;
        }
        String uid;
        if (jsonObject.has("uid")) {
            uid = jsonObject.optString("uid", null);
            this.callback.onSuccess(uid);
        } else {
            int statusCode = jsonObject.optInt("status_code", 500);
            // A body without an error field gives an empty message.
            String errorDescription = jsonObject.optString("error", "");
            this.callback.onError(errorDescription);
        }
    }

    @Override
    public void onErrorResponse(VolleyError error) {
        UserRequestCallback callback = this.callback;
        Context context = (Context) contextHolder.owner;
        // 500 is used when the error or its network response is missing.
        int statusCode = 500;
        if (error != null && error.networkResponse != null) {
            statusCode = error.networkResponse.statusCode;
        }

        try {
            // The body is decoded with the platform default charset; a null error or network
            // response throws here and is handled by the NullPointerException branch.
            JSONObject response = new JSONObject(new String(error.networkResponse.data));
            // A body without an error field gives the literal "error".
            String errorDescription = response.optString("error", "error");
            response.optString("error_description", "error");

            callback.onError(errorDescription);
            return;
        } catch (JSONException e) {
            // Invalid JSON bodies are recorded with the status code before the callback gets the
            // generic error.
            ErrorReport report = ErrorReporter.create(context, null);
            report.putString("error", "Error - JSONException on new user data returned");
            report.putInt(statusCode, "statusCode");
            report.record(e);
            callback.onError("error");
        } catch (NullPointerException e) {
            ErrorReport report = ErrorReporter.create(context, null);
            report.putString("error", "Error - NullPointerException on new user data returned");
            report.putInt(statusCode, "statusCode");
            // The message lookup has its own catch, so a failure there still lets the report be
            // recorded and the callback run.
            try {
                report.putString("message", error != null ? error.networkResponse.toString() : "-");
            } catch (Exception ignored) {

            }
            report.record(e);
            callback.onError("error");
        }
    }
}
