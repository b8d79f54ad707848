/*
 * Sends a user-deletion request to the user backend through the inherited Volley queue, with
 * results reported through UserSyncResponseHandler.
 */
package unnamed;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.RequestQueue;
import com.android.volley.toolbox.JsonObjectRequest;

import android.content.Context;

import com.valrotor.easybudget.R;

import org.json.JSONException;
import org.json.JSONObject;

public final class UserDeleteRequester extends ServiceController
{
    public UserDeleteRequester(final Context context, final int n) {
        super(context, n);
    }

    /**
     * The body carries uid, token and delete_type; a JSON error stops before anything is queued
     * and is reported through errorCallback.
     */
    public void deleteUser(final String uid, final String token, final int deleteType, final com.valrotor.easybudget.userAndSync.UserRequestCallback errorCallback) {
        final JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("uid", (Object)uid);
            jsonObject.put("token", (Object)token);
            jsonObject.put("delete_type", deleteType);
            // Method 1 is a Volley POST; two instances of the same handler class serve as the
            // success and error listeners.
            final JsonObjectRequest jsonRequest = new JsonObjectRequest(1, SyncHelpers.backendUrl(((Context) this.owner), R.string.user_backend_url) + "/api/user/delete", jsonObject, new UserSyncResponseHandler(this, errorCallback), new UserSyncResponseHandler(this, errorCallback));
            // 10000 ms timeout, one retry, backoff multiplier 1, so the retry keeps the same 10 s
            // timeout.
            jsonRequest.setRetryPolicy(new DefaultRetryPolicy(10000, 1, 1f));
            ((RequestQueue)this.target).add(jsonRequest);
        }
        catch (JSONException ex) {
            errorCallback.onError("JSONException error");
        }
    }
}
