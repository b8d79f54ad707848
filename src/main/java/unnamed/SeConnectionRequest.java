/*
 * Builds JSON bodies for three backend calls: open or reconnect a bank connection, delete it, and
 * mark a downloaded transaction as a duplicate. Each is posted through the Volley queue from
 * AppContext.getSettings. Every body starts with the same four identity fields, and each endpoint
 * comes from url(). Answers of both kinds go to SaltEdgeResponseListener objects that wrap this
 * request and the caller's ConnectionListener. A body that cannot be built is reported through
 * onFailure with no network call.
 */
package unnamed;

import android.app.Application;
import android.content.Context;
import android.text.TextUtils;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.RequestQueue;
import com.android.volley.toolbox.JsonObjectRequest;
import com.valrotor.easybudget.AppContext;
import com.valrotor.easybudget.R;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Requests to the bank-sync backend (a Salt Edge proxy, address from the setting
 * bank_sync_backend_url) for one user: new connection or reconnection, and deletion.
 */
public final class SeConnectionRequest {

  public final Context context;
  public final RequestQueue requestQueue;
  public final String tag = "FastBudget_BankSync";
  /**
   * The four identity values below go into every body as uid, token, api_type and se_cid.
   */
  public final String uid;
  public final String token;
  public final int apiType;
  public final String seCid;

  /**
   * The application context is stored, so a passed Activity is never retained by this request.
   */
  public SeConnectionRequest(Context context, String uid, String token, int apiType, String seCid) {
    this.context = context instanceof Application ? context : context.getApplicationContext();
    // The queue is fetched once with the application context and shared by all requests of this
    // object.
    this.requestQueue = AppContext.getSettings(this.context);
    this.uid = uid;
    this.token = token;
    this.apiType = apiType;
    this.seCid = seCid;
  }

  private String url(String path) {
    // The configured backend address is joined with the fixed API prefix, so the path
    // connection/new becomes the backend address followed by /api/se/v6/connection/new. The
    // address is looked up again on each call.
    return SyncHelpers.backendUrl(context, R.string.bank_sync_backend_url) + "/api/se/v6/" + path;
  }

  /**
   * A null or empty connectionId opens a new connection; otherwise the given connection is
   * reconnected.
   */
  public final void connect(String connectionId, long fromDate, ConnectionListener connectionListener) {
    String url;
    boolean isNew;
    if(TextUtils.isEmpty(connectionId)) {
      url = url("connection/new");
      isNew = true;
    } else {
      url = url("connection/reconnect");
      isNew = false;
    }

    JSONObject body = new JSONObject();
    try {
      body.put("uid", uid);
      body.put("token", token);
      body.put("api_type", apiType);
      body.put("se_cid", seCid);

      // New connections always send tr_from_date_ms, even when zero; reconnects send it only when
      // positive.
      if(isNew) {
        body.put("tr_from_date_ms", fromDate);
      } else {
        body.put("se_connection_id", connectionId);
        if(fromDate > 0) {
          body.put("tr_from_date_ms", fromDate);
        }
      }
      // Of the three calls, only connect sends a locale: the device's default language code, such
      // as en.
      body.put("locale", java.util.Locale.getDefault().getLanguage());
      body.put("caller", "Android");
      body.put("version", "7.0.7");

    } catch(JSONException e) {
      connectionListener.onFailure(500, null, null, null);
      return;
    }

    // Method 1 is Volley's POST. The same listener class fills both the success and the error
    // slot, told apart here by 1 and 2.
    JsonObjectRequest request = new JsonObjectRequest(
      1, url, body,
      new SaltEdgeResponseListener(this, connectionListener, 1),
      new SaltEdgeResponseListener(this, connectionListener, 2));
    // A 10-second timeout, no retries and a backoff multiplier of 1, so a slow backend fails once
    // instead of resending the request.
    request.setRetryPolicy(new DefaultRetryPolicy(10000, 0, 1f));
    requestQueue.add(request);
  }

  /**
   * Posts a delete for connectionId.
   */
  public final void delete(String connectionId, ConnectionListener connectionListener) {
    JSONObject body = new JSONObject();
    try {
      body.put("uid", uid);
      body.put("token", token);
      body.put("api_type", apiType);
      body.put("se_cid", seCid);

      body.put("se_connection_id", connectionId);
      body.put("caller", "Android");
      body.put("version", "7.0.7");

    } catch(JSONException e) {
      connectionListener.onFailure(500, null, null, null);
      return;
    }

    // Both slots carry 0 here, unlike connect's 1 and 2.
    JsonObjectRequest request = new JsonObjectRequest(
      1, url("connection/delete"), body,
      new SaltEdgeResponseListener(this, connectionListener, 0),
      new SaltEdgeResponseListener(this, connectionListener, 0));
    request.setRetryPolicy(new DefaultRetryPolicy(10000, 0, 1f));
    requestQueue.add(request);
  }

  /**
   * Marks a downloaded transaction as a duplicate: transactionId goes out as fb_tr_id and
   * uniqueTrId as se_tr_id.
   */
  public final void markDuplicated(String transactionId, String connectionId, String uniqueTrId, ConnectionListener connectionListener) {
    JSONObject body = new JSONObject();
    try {
      body.put("uid", uid);
      body.put("token", token);
      body.put("api_type", apiType);
      body.put("se_cid", seCid);
      // The duplicate mark names the connection as well as both transaction ids.
      body.put("se_connection_id", connectionId);
      body.put("fb_tr_id", transactionId);
      body.put("se_tr_id", uniqueTrId);
      body.put("caller", "Android");
      body.put("version", "7.0.7");
    } catch(JSONException e) {
      connectionListener.onFailure(500, null, null, null);
      return;
    }
    JsonObjectRequest request = new JsonObjectRequest(
      1, url("transaction/duplicate"), body,
      new SaltEdgeResponseListener(this, connectionListener, 0),
      new SaltEdgeResponseListener(this, connectionListener, 0));
    request.setRetryPolicy(new DefaultRetryPolicy(10000, 0, 1f));
    requestQueue.add(request);
  }
}
