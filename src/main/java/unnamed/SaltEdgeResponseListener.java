/*
 * Turns responses to connection requests into ConnectionListener calls, with mode selecting which
 * request is being answered. A response becomes onSuccess with se_cid and redirect_url, or
 * onFailure when the key that the mode requires is absent. A network error is read as a JSON error
 * body. When that body is missing or is not JSON, the failure is recorded through ErrorReporter
 * with a mode-specific label and reported with only the status code. Context, uid and apiType come
 * from the shared SeConnectionRequest.
 */
package unnamed;

import android.content.Context;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.valrotor.easybudget.R;

import org.json.JSONException;
import org.json.JSONObject;

public final class SaltEdgeResponseListener implements Response.Listener<JSONObject>, Response.ErrorListener {
  public final ConnectionListener callback;
  public final SeConnectionRequest state;
  public final int mode;

  public SaltEdgeResponseListener(
      SeConnectionRequest state, ConnectionListener callback, int mode) {
    this.mode = mode;
    this.state = state;
    this.callback = callback;
  }

  @Override
  public void onResponse(JSONObject response) {
    int runtimeMode = mode;
    ConnectionListener callback = this.callback;
    SeConnectionRequest state = this.state;
    switch (runtimeMode) {
      // Mode 1 treats redirect_url as the sign of success; every other mode uses se_cid instead.
      case 1:
        {
        Context context = (Context) state.context;
        if (response == null) {
          // A null body is reported as status 500 with the localized error text followed by ":
          // Empty response".
          callback.onFailure(
              500,
              "error",
              context.getString(R.string.error) + ": Empty response",
              null);
          return;
        } else if (!response.has("redirect_url")) {
          // Without the key the body is read as an error payload, where status_code defaults to
          // 500 and error_description defaults to the localized error text.
          callback.onFailure(
              response.optInt("status_code", 500),
              response.optString("error", ""),
              response.optString("error_description", context.getString(R.string.error)),
              response.optString("error_class", ""));
          return;
        }
        // Either value falls back to an empty string when absent.
        callback.onSuccess(
            response.optString("se_cid", ""),
            response.optString("redirect_url", ""));
        return;
      }
      default: {
        Context context = (Context) state.context;
        if (response == null) {
          callback.onFailure(
              500,
              "error",
              context.getString(R.string.error) + ": Empty response",
              null);
        } else if (!response.has("se_cid")) {
          callback.onFailure(
              response.optInt("status_code", 500),
              response.optString("error", ""),
              response.optString("error_description", context.getString(R.string.error)),
              response.optString("error_class", ""));
        } else {
          callback.onSuccess(
              response.optString("se_cid", ""),
              response.optString("redirect_url", ""));
        }
      }
    }
  }

  @Override
  public void onErrorResponse(VolleyError error) {
    int runtimeMode = mode;
    ConnectionListener callback = this.callback;
    SeConnectionRequest state = this.state;
    switch (runtimeMode) {
      case 0: {
        String description = "Client";
        int partnerMode = state.apiType;
        String saltEdgeId = state.uid;
        Context context = (Context) state.context;
        // Stays 500 when the error or its networkResponse is null.
        int statusCode = 500;
        if (error != null && error.networkResponse != null) {
          statusCode = error.networkResponse.statusCode;
        }
        try {
          // This line throws NullPointerException when error, networkResponse or its data is null,
          // and the second catch turns that into a recorded report and a failure call. The body is
          // decoded with the platform default charset.
          String errorString = new String(error.networkResponse.data);
          var errorObject = new JSONObject(errorString);
          // For example, status 404 with the body {"error":"not_found"} gives onFailure(404,
          // "not_found", localized error text, "").
          callback.onFailure(
              statusCode,
              errorObject.optString("error", "error"),
              errorObject.optString("error_description", context.getString(R.string.error)),
              errorObject.optString("error_class", ""));
        } catch (JSONException baseExc) {
          var baseCrash = ErrorReporter.create(context, saltEdgeId);
          baseCrash.putString("error", "Delete Salt Edge connection");
          baseCrash.putInt(statusCode, "statusCode");
          // Only this mode tags the report with apiType: "Partner" when state.apiType is 1,
          // otherwise "Client".
          baseCrash.putString("apiType", partnerMode == 1 ? "Partner" : description);
          baseCrash.record(baseExc);
          // After recording, the callback gets only the status code; the description and class are
          // null.
          callback.onFailure(statusCode, "error", null, null);
        } catch (NullPointerException baseExc) {
          var baseCrash = ErrorReporter.create(context, saltEdgeId);
          baseCrash.putString("error", "Delete Salt Edge connections");
          baseCrash.putInt(statusCode, "statusCode");
          baseCrash.putString("apiType", partnerMode == 1 ? "Partner" : description);
          baseCrash.record(baseExc);
          callback.onFailure(statusCode, "error", null, null);
        }
        break;
      }
      // Mode 2 follows the default's flow and differs only in its report labels.
      case 2: {
        String saltEdgeId = state.uid;
        Context context = (Context) state.context;
        int statusCode = 500;
        if (error != null && error.networkResponse != null) {
          statusCode = error.networkResponse.statusCode;
        }
        try {
          String errorString = new String(error.networkResponse.data);
          var errorObject = new JSONObject(errorString);
          callback.onFailure(
              statusCode,
              errorObject.optString("error", "error"),
              errorObject.optString("error_description", context.getString(R.string.error)),
              errorObject.optString("error_class", ""));
        } catch (JSONException baseExc) {
          var baseCrash = ErrorReporter.create(context, saltEdgeId);
          baseCrash.putString("error", "Create Salt Edge connection");
          baseCrash.putInt(statusCode, "statusCode");
          baseCrash.record(baseExc);
          callback.onFailure(statusCode, "error", null, null);
        } catch (NullPointerException baseExc) {
          var baseCrash = ErrorReporter.create(context, saltEdgeId);
          baseCrash.putString("error", "Create Salt Edge connection");
          baseCrash.putInt(statusCode, "statusCode");
          baseCrash.record(baseExc);
          callback.onFailure(statusCode, "error", null, null);
        }
        break;
      }
      // Handles mode 1 and every mode other than 0 and 2.
      default: {
        String saltEdgeId = state.uid;
        Context context = (Context) state.context;
        int statusCode = 500;
        if (error != null && error.networkResponse != null) {
          statusCode = error.networkResponse.statusCode;
        }
        try {
          String errorString = new String(error.networkResponse.data);
          var errorObject = new JSONObject(errorString);
          callback.onFailure(
              statusCode,
              errorObject.optString("error", "error"),
              errorObject.optString("error_description", context.getString(R.string.error)),
              errorObject.optString("error_class", ""));
        } catch (JSONException baseExc) {
          var baseCrash = ErrorReporter.create(context, saltEdgeId);
          baseCrash.putString("error", "JSONException - Create Salt Edge user");
          baseCrash.putInt(statusCode, "statusCode");
          // The JSON case gets a label prefixed with JSONException and the null case does not, so
          // the two kinds of report can be told apart.
          baseCrash.record(baseExc);
          callback.onFailure(statusCode, "error", null, null);
        } catch (NullPointerException baseExc) {
          var baseCrash = ErrorReporter.create(context, saltEdgeId);
          baseCrash.putString("error", "Create Salt Edge user");
          baseCrash.putInt(statusCode, "statusCode");
          baseCrash.record(baseExc);
          callback.onFailure(statusCode, "error", null, null);
        }
      }
    }
  }
}
