/*
 * Builds the JSON bodies for opening, reconnecting and deleting a bank connection and hands each
 * request to the inherited request queue. Every body carries the same four identity values held in
 * the final fields, so one instance serves one user and API setup. Results and failures reach the
 * caller's ConnectionListener through the response objects built around this controller.
 */
package unnamed;

import android.app.Application;
import android.content.Context;
import android.text.TextUtils;

import org.json.JSONException;
import org.json.JSONObject;

public final class SaltEdgeConnectionRequest extends ServiceController {

  /**
   * uid, token, apiType and seCid are copied into the body of every request, under uid, token,
   * api_type and se_cid.
   */
  public final String uid;
  public final String token;
  public final int apiType;
  public final String seCid;

  /**
   * The application context is stored, so a passed Activity is never retained by this controller.
   */
  public SaltEdgeConnectionRequest(Context context, String uid, String token, int apiType, String seCid) {
    // The application context and the value 2 go to ServiceController; the request methods read
    // the inherited appContext and requestQueue fields.
    super(context instanceof Application ? context : context.getApplicationContext(), 2);
    this.uid = uid;
    this.token = token;
    this.apiType = apiType;
    this.seCid = seCid;
  }

  /**
   * A null or empty connectionId opens a new connection; otherwise the given connection is
   * reconnected.
   */
  public final void connect(String connectionId, long fromDate, ConnectionListener connectionListener) {
    String url;
    boolean isNew;
    if(TextUtils.isEmpty(connectionId)) {
      url = "https://api.example/api/se/v6/connection/new";
      isNew = true;
    } else {
      url = "https://api.example/api/se/v6/connection/reconnect";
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
        if(apiType == 1 && !TextUtils.isEmpty(null)) {
          throw new NullPointerException();
        }

      } else {
        body.put("se_connection_id", connectionId);
        if(fromDate > 0) {
          body.put("tr_from_date_ms", fromDate);
        }
      }
      // The language code is read on each call, not once at construction.
      body.put("locale", AppUtils2.getLanguageCode((Context) appContext));
      body.put("caller", "Android");
      body.put("version", "7.0.7");

    } catch(JSONException e) {
      connectionListener.onError(500, null, null, null);
      return;
    }

    // Both response objects wrap this controller and the caller's listener; they differ only in
    // their last argument, 1 for the first slot and 2 for the second.
    JsonRequest request = new JsonRequest(
      1, url, body,
      new SaltEdgeResponseListener(this, connectionListener, 1),
      new SaltEdgeResponseListener(this, connectionListener, 2));
    request.retryPolicy = new RetryPolicy(10000, 0);
    ((NetworkQueue) requestQueue).add(request);
  }

  /**
   * Posts a delete for connectionId; the success callback also receives the id.
   */
  public final void delete(String connectionId, ConnectionListener connectionListener) {
    String edbUrl = "https://api.example/api/se/v6/connection/delete";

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
      connectionListener.onError(500, null, null, null);
      return;
    }

    // Unlike connect, the first slot here is a DispatchingCallback that also carries connectionId,
    // and the second slot is built with 0 rather than 2.
    JsonRequest request = new JsonRequest(
      1, edbUrl, body,
      new DispatchingCallback(this, connectionListener, connectionId, 3),
      new SaltEdgeResponseListener(this, connectionListener, 0));
    request.retryPolicy = new RetryPolicy(10000, 0);
    ((NetworkQueue) requestQueue).add(request);
  }
}
