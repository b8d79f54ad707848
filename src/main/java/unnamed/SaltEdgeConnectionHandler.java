/*
 * Continues a bank-sync action once a customer lookup returns a region id and a secret. With
 * syncType 0 it connects. Without a secret, it first refuses while a stored recreation ban is
 * still running, and otherwise asks the backend to create a user and connection; with a secret it
 * connects directly. Every other syncType needs an existing secret: 1 starts a sync on the host,
 * and other values ask the backend to refresh connectionId. Blocking errors show an alert on the
 * host activity and dismiss the shared progress dialog if it is showing.
 */
package unnamed;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.RequestQueue;
import com.android.volley.toolbox.JsonObjectRequest;

import androidx.appcompat.app.AlertDialog;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.valrotor.easybudget.AppContext;
import com.valrotor.easybudget.R;

import org.json.JSONException;
import org.json.JSONObject;

public final class SaltEdgeConnectionHandler implements SaltEdgeCustomerCallback {
	public final BankSyncDialogFragment accountHost;
	public final int syncType;
	public final String userId;
	public final String userToken;
	public final String email;
	public final String connectionId;

	public SaltEdgeConnectionHandler(int syncType, BankSyncDialogFragment accountHost, String userId, String userToken, String email, String connectionId) {
		this.accountHost = accountHost;

		this.syncType = syncType;
		this.userId = userId;
		this.userToken = userToken;
		this.email = email;
		this.connectionId = connectionId;
	}

	@Override
	public final void onResult(DateRange result) {
		String email = this.email;
		// The result pair carries the region id first and the secret second, and every branch
		// below treats an empty or null secret as missing.
		int regionId = (Integer) result.first;
		String secret = (String) result.second;
		BankSyncDialogFragment host = this.accountHost;
		int syncType = this.syncType;
		String userId = this.userId;
		String userToken = this.userToken;
		if (syncType == 0) {
			if (TextUtils.isEmpty(secret)) {
				AppContext.appPrefs.getClass();
				SharedPreferences prefs = AppUtils2.getPrefs(host.activity);
				// The pref holds a cutoff in epoch millis. While it is later than now, creating a
				// new user is blocked and the flow ends after the dialog; a missing pref reads as
				// 0 and never blocks.
				if (prefs.getLong("salt_edge_forbid_account_recreation_until", 0L) > System.currentTimeMillis()) {
					AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(host.activity);
					dialogBuilder.setTitle(R.string.bank_sync);
					String message = StringUtils.concat4(host.activity.getString(R.string.error),
							": ", StringUtils.concat(host.activity.getString(R.string.user_not_found),
									".\nDeleted Salt Edge accounts cannot be recreated until the 1st of the next month."), "");
					dialogBuilder.setMessage(message);
					dialogBuilder.setPositiveButton(R.string.ok, new DialogButtonListener(21));
					dialogBuilder.show();
					if (BankSyncDialogFragment.progressDialog != null && BankSyncDialogFragment.progressDialog.isShowing()) {
						BankSyncDialogFragment.progressDialog.dismiss();
					}
					return;
				}
			}
			ConnectionListener syncCallback = host;
			if (TextUtils.isEmpty(secret)) {
				SeConnectionRequest request = new SeConnectionRequest(host.activity, userId, userToken, regionId, null);
				JSONObject body = new JSONObject();
				// If filling the body throws JSONException, the host gets a 500 failure and
				// nothing is sent.
				try {
					body.put("uid", request.uid);
					body.put("token", request.token);
					body.put("email", email);
					body.put("api_type", request.apiType);
					body.put("create_connection", true);
					body.put("tr_from_date_ms", 0);
					body.put("regulated", true);
					body.put("locale", AppUtils2.getLanguageCode((Context) request.context));
					if (!TextUtils.isEmpty(null)) {
						body.put("allowed_countries", null);
					}

					body.put("caller", "Android");
					body.put("version", "7.0.7");
				} catch (JSONException e) {
					syncCallback.onFailure(500, null, null, null);
					return;
				}

				// Volley method 1 is POST. The two SaltEdgeResponseListener instances, with modes
				// 3 and 4, receive the success response and the error.
				JsonObjectRequest apiRequest = new JsonObjectRequest(1, SyncHelpers.backendUrl(host.activity, R.string.bank_sync_backend_url) + "/api/se/v6/user/new", body,
						new SaltEdgeResponseListener(request, syncCallback, 3), new SaltEdgeResponseListener(request, syncCallback, 4));
				// This sets a 10-second timeout, no retries and a backoff multiplier of 1, so a
				// slow backend fails once instead of sending the create request again.
				apiRequest.setRetryPolicy(new DefaultRetryPolicy(10000, 0, 1f));
				((RequestQueue) request.requestQueue).add(apiRequest);
			} else {
				// An existing secret skips user creation and connects straight away, with the host
				// as callback.
				new SeConnectionRequest(host.activity, userId, userToken, regionId, secret).connect(null, 0L, syncCallback);
			}
		} else {
			// Sync and refresh both need an existing secret, so a missing secret only shows the
			// user-not-found error.
			if (TextUtils.isEmpty(secret)) {
				AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(host.activity);
				dialogBuilder.setTitle(R.string.bank_sync);
				String message = StringUtils.concat4(host.activity.getString(R.string.error), ": ", host.activity.getString(R.string.user_not_found), "");
				dialogBuilder.setMessage(message);
				dialogBuilder.setPositiveButton(R.string.ok, new DialogButtonListener(22));
				dialogBuilder.show();
				if (BankSyncDialogFragment.progressDialog != null && BankSyncDialogFragment.progressDialog.isShowing()) {
					BankSyncDialogFragment.progressDialog.dismiss();
				}
			} else {
				String connectionId = this.connectionId;
				if (syncType == 1) {
					host.startSync(regionId, userId, userToken, secret, connectionId);
				} else {
					SeConnectionRequest request = new SeConnectionRequest(host.activity, userId, userToken, regionId, secret);
					// Success and error of the refresh request both go to
					// SaltEdgeConnectionCallback instances that share this listener. The same
					// listener gets a 500 error if the JSON body cannot be built.
					ConnectionRefreshListener refreshListener = new ConnectionRefreshListener(regionId, host, connectionId, userId, userToken, secret);
					JSONObject body = new JSONObject();
					try {
						body.put("uid", request.uid);
						body.put("token", request.token);
						body.put("api_type", request.apiType);
						body.put("se_cid", request.seCid);
						body.put("se_connection_id", connectionId);
						body.put("locale", AppUtils2.getLanguageCode((Context) request.context));
						body.put("caller", "Android");
						body.put("version", "7.0.7");
					} catch (JSONException e) {
						refreshListener.onError(500, null, null, null, false);
						return;
					}

					JsonObjectRequest apiRequest = new JsonObjectRequest(1,
							SyncHelpers.backendUrl(host.activity, R.string.bank_sync_backend_url) + "/api/se/v6/connection/refresh",
							body,
							new SaltEdgeConnectionCallback(request, refreshListener),
							new SaltEdgeConnectionCallback(request, refreshListener));
					apiRequest.setRetryPolicy(new DefaultRetryPolicy(10000, 0, 1f));
					((RequestQueue) request.requestQueue).add(apiRequest);
				}
			}
		}
	}

}
