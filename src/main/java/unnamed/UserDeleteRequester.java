package unnamed;

import android.content.Context;

import org.json.JSONException;
import org.json.JSONObject;

public final class UserDeleteRequester extends ServiceController
{
    public UserDeleteRequester(final Context context, final int n) {
        super(context, n);
    }

    /**
     * Uses one listener class for both the response and the error path, each holding the same
     * error callback.
     */
    public void deleteUser(final String uid, final String token, final int deleteType, final ErrorCallback errorCallback) {
        final JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("uid", (Object)uid);
            jsonObject.put("token", (Object)token);
            jsonObject.put("delete_type", deleteType);
            final ApiJsonRequest jsonRequest = new ApiJsonRequest(1, "https://backend.example/api/user/delete", jsonObject, new JsonResponseListener(this, errorCallback), new JsonResponseListener(this, errorCallback));
            // RetrySettings(10000, 1) replaces the request's default retry settings.
            jsonRequest.retrySettings = new RetrySettings(10000, 1);
            ((RequestDispatcher)this.target).enqueue(jsonRequest);
        }
        catch (JSONException ex) {
            // On a JSON failure nothing is enqueued and only the callback is told.
            errorCallback.onError("JSONException error");
        }
    }
}
