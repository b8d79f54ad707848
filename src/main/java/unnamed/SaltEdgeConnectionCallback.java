/*
 * Handles both outcomes of a Volley JSON request that creates a bank-sync connection. A successful
 * body dismisses the shared progress dialog and updates the stored connection's last online check.
 * It then asks the dialog fragment to finish, passing the redirect URL only for action 0. Failure
 * bodies and transport errors both end in a single onError call.
 */
package unnamed;

import androidx.appcompat.app.AppCompatActivity;

import android.app.Dialog;
import android.content.ContentValues;
import android.content.Context;

import com.android.volley.NetworkResponse;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.valrotor.easybudget.R;
import com.valrotor.easybudget.userAndSync.bankSync.ConnectionData;

import org.json.JSONException;
import org.json.JSONObject;

public final class SaltEdgeConnectionCallback implements Response.Listener<JSONObject>, Response.ErrorListener {
	public final SeConnectionRequest connectionHolder;
	public final ConnectionRefreshListener leakCallback;

	public SaltEdgeConnectionCallback(SeConnectionRequest request, ConnectionRefreshListener callback) {
		this.connectionHolder = request;
		this.leakCallback = callback;
	}

	@Override
	public void onResponse(JSONObject response) {
		Context ctx = (Context) this.connectionHolder.context;
		ConnectionRefreshListener callback = this.leakCallback;
		// A null body is reported as status 500 with the error string plus ": Empty response", no
		// error class and no reconnect.
		if (response == null) {
			callback.onError(500, "error", ctx.getString(R.string.error) + ": Empty response", null, false);
			return;
		}

		// A missing success flag counts as failure, so only an explicit true takes this branch.
		if (response.optBoolean("success", false)) {

			response.optString("se_cid", "");
			String redirectUrl = response.optString("redirect_url", "");

			BankSyncDialogFragment dialogFragment = (BankSyncDialogFragment) callback.dialogFragment;
			String uid = (String) callback.connectionId;

			// progressDialog is static and shared by all BankSyncDialogFragment instances; it is
			// dismissed only while showing.
			Dialog dialog = BankSyncDialogFragment.progressDialog;
			if (dialog != null && dialog.isShowing()) {
				dialog.dismiss();
			}

			BudgetDatabase db = new BudgetDatabase(dialogFragment.activity);
			db.openWritableDatabase();
			ConnectionData conn = db.getBankSyncConnection(uid);
			// An active stored connection gets the current time as its last online check. A
			// missing or non-active one has last_online_check_ms reset to 0 in bank_sync_table for
			// that connection id.
			if (conn != null && "active".equals(conn.getStatus())) {
				db.setLastOnlineCheck(System.currentTimeMillis(), uid);
			} else {
				ContentValues cv = new ContentValues();
				cv.put("last_online_check_ms", 0L);
				db.readableDatabase.update("bank_sync_table", cv, "connection_id=?", new String[]{uid});
			}
			db.close();

			int type = callback.action;
			AppCompatActivity host = dialogFragment.activity;

			// Action 0 passes redirect_url, or "" when it is absent, to finishConnection; every
			// other action passes null.
			if (type == 0) {
				dialogFragment.finishConnection(host, redirectUrl);
				return;
			}

			dialogFragment.finishConnection(host, null);
			return;
		}

		String errorKey = response.optString("error", "error");
		// Defaults for absent fields are key "error", the description from R.string.error, class
		// "-", no reconnect and status 500.
		String description = response.optString("error_description", ctx.getString(R.string.error));
		String errorClass = response.optString("error_class", "-");
		boolean reconnect = response.optBoolean("reconnect_required", false);
		callback.onError(response.optInt("status_code", 500), errorKey, description, errorClass, reconnect);
	}

	@Override
	public void onErrorResponse(VolleyError volleyError) {
		ConnectionRefreshListener callback = this.leakCallback;
		SeConnectionRequest ctxHolder = this.connectionHolder;
		String uid = ctxHolder.uid;
		Context ctx = (Context) ctxHolder.context;

		int statusCode = 500;
		if (volleyError != null) {
			NetworkResponse response = volleyError.networkResponse;
			if (response != null) {
				statusCode = response.statusCode;
			}
		}

		try {
			// The body bytes are decoded with the platform default charset. A null error or
			// response makes this line throw NullPointerException, which is handled like
			// unparseable JSON.
			JSONObject jsonError = new JSONObject(new String(volleyError.networkResponse.data));
			String errorKey = jsonError.optString("error", "error");
			String description = jsonError.optString("error_description", ctx.getString(R.string.error));
			String errorClass = jsonError.optString("error_class", "");
			boolean reconnect = jsonError.optBoolean("reconnect_required", false);

			callback.onError(statusCode, errorKey, description, errorClass, reconnect);
		} catch (JSONException e) {
			ErrorReport report = ErrorReporter.create(ctx, uid);
			report.putString("error", "Create Salt Edge connection");
			report.putInt(statusCode, "statusCode");
			report.record(e);
			callback.onError(statusCode, "error", null, null, false);
		} catch (NullPointerException e) {
			ErrorReport report = ErrorReporter.create(ctx, uid);
			report.putString("error", "Create Salt Edge connection");
			report.putInt(statusCode, "statusCode");
			report.record(e);
			callback.onError(statusCode, "error", null, null, false);
		}
	}
}
