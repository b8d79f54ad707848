package unnamed;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.valrotor.easybudget.AppContext;
import com.valrotor.easybudget.R;

import org.json.JSONException;
import org.json.JSONObject;

public final class SaltEdgeConnectionHandler implements ResultCallback3 {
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
		int regionId = (Integer) result.first;
		String secret = (String) result.second;
		BankSyncDialogFragment host = this.accountHost;
		int syncType = this.syncType;
		String userId = this.userId;
		String userToken = this.userToken;
		if (syncType == 0) {
			if (TextUtils.isEmpty(secret)) {
				AppContext.appPrefs.getClass();
				SharedPreferences prefs = AppUtils2.getPrefs(host.hostActivity);
				if (prefs.getLong("salt_edge_forbid_account_recreation_until", 0L) > System.currentTimeMillis()) {
					AlertDialogBuilder dialogBuilder = new AlertDialogBuilder(host.hostActivity);
					dialogBuilder.setTitle(R.string.bank_sync);
					String message = TextHelpers.joinStrings(host.hostActivity.getString(R.string.error),
							": ", TextHelpers.joinMessage(host.hostActivity.getString(R.string.user_not_found),
									".\nDeleted Salt Edge accounts cannot be recreated until the 1st of the next month."), "");
					((DialogParams) dialogBuilder.params).message = message;
					dialogBuilder.setPositiveButton(R.string.ok, new DialogButtonListener(21));
					dialogBuilder.show();
					if (BankSyncDialogFragment.activeDialog != null && BankSyncDialogFragment.activeDialog.isShowing()) {
						BankSyncDialogFragment.activeDialog.dismiss();
					}
					return;
				}
			}
			BankSyncCallback syncCallback = host.fileClient;
			if (TextUtils.isEmpty(secret)) {
				SeConnectionRequest request = new SeConnectionRequest(host.hostActivity, userId, userToken, regionId, null);
				JSONObject body = new JSONObject();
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
					syncCallback.reportError(500, null, null, null);
					return;
				}

				JsonApiRequest apiRequest = new JsonApiRequest(1, "https://bank-sync.example/api/se/v6/user/new", body,
						new SaltEdgeResponseListener(request, syncCallback, 3), new SaltEdgeResponseListener(request, syncCallback, 4));
				apiRequest.retryPolicy = new RequestRetryPolicy(10000, 0);
				((ApiRequestQueue) request.requestQueue).add(apiRequest);
			} else {
				new SeConnectionRequest(host.hostActivity, userId, userToken, regionId, secret).connect(null, 0L, syncCallback);
			}
		} else {
			if (TextUtils.isEmpty(secret)) {
				AlertDialogBuilder dialogBuilder = new AlertDialogBuilder(host.hostActivity);
				dialogBuilder.setTitle(R.string.bank_sync);
				String message = TextHelpers.joinStrings(host.hostActivity.getString(R.string.error), ": ", host.hostActivity.getString(R.string.user_not_found), "");
				((DialogParams) dialogBuilder.params).message = message;
				dialogBuilder.setPositiveButton(R.string.ok, new DialogButtonListener(22));
				dialogBuilder.show();
				if (BankSyncDialogFragment.activeDialog != null && BankSyncDialogFragment.activeDialog.isShowing()) {
					BankSyncDialogFragment.activeDialog.dismiss();
				}
			} else {
				String connectionId = this.connectionId;
				if (syncType == 1) {
					host.startSync(regionId, userId, userToken, secret, connectionId);
				} else {
					SeConnectionRequest request = new SeConnectionRequest(host.hostActivity, userId, userToken, regionId, secret);
					ConnectionRefreshListener refreshListener = new ConnectionRefreshListener(regionId, host, connectionId, userId, userToken, secret);
					JSONObject body = new JSONObject();
					try {
						body.put("uid", request.uid);
						body.put("token", request.token);
						body.put("api_type", request.apiType);
						body.put("", request.seCid);
						body.put("se_connection_id", connectionId);
						body.put("locale", AppUtils2.getLanguageCode((Context) request.context));
						body.put("caller", "Android");
						body.put("version", "7.0.7");
					} catch (JSONException e) {
						refreshListener.reportError(500, null, null, null, false);
						return;
					}

					JsonApiRequest apiRequest = new JsonApiRequest(1,
							"https://bank-sync.example/api/se/v6/connection/refresh",
							body,
							new SaltEdgeConnectionCallback(request, refreshListener),
							new SaltEdgeConnectionCallback(request, refreshListener));
					apiRequest.retryPolicy = new RequestRetryPolicy(10000, 0);
					((ApiRequestQueue) request.requestQueue).add(apiRequest);
				}
			}
		}
	}

}
