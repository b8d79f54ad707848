/*
 * Sends bank-sync requests to the backend as JSON POST bodies and turns each reply into a
 * callback. Each public method builds a body from the shared uid, token, apiType and seCid fields
 * plus its own arguments. It then queues the request on the inherited requestQueue, paired with a
 * private success handler and a private error handler. Success handlers read fields such as
 * se_cid, redirect_url, status_code or list from the reply; error handlers read the status code
 * and JSON body of the Volley error. Replies that cannot be parsed are recorded to Firebase
 * Crashlytics for the current uid before the caller is told, and only a confirmed deletion also
 * changes local UserPreferences.
 */
package com.valrotor.easybudget.userAndSync.backendRequests;

import U0.i_2;

import android.app.Application;
import android.content.Context;
import android.text.TextUtils;

import com.android.volley.Request;
import com.android.volley.VolleyError;
import com.valrotor.easybudget.R;
import com.valrotor.easybudget.userAndSync.bankSync.ConnectionData;
import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.google.gson.FieldNamingPolicy;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Locale;

import localization.LocaleUtils;
import logging.CrashlyticsHelper;
import preferences.UserPreferences;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * One instance holds one user's credentials, and every request it issues carries the same uid,
 * token, apiType and seCid, so a caller needing different values must build a new instance.
 */
public class BankSyncAPI extends BackendRequest {

    /**
     * Besides being sent as api_type, it picks the Partner or Client tag on some crash reports and
     * decides in createConnection whether allowed countries are sent.
     */
    private final int apiType;     // 1 = Partner, otherwise Client
    /**
     * Sent in every request body and also used to get the per-user Crashlytics instance for error
     * reports.
     */
    private final String uid;
    /**
     * Sent as token in every request body; nothing in this class reads or checks it.
     */
    private final String token;
    // Variables used in POST calls
    private final String seCid;

    /**
     * Used only by refreshConnection; the extra reconnect flag comes from reconnect_required and
     * lets the caller tell apart failures that need the user to reconnect.
     */
    public interface ReconnectCallback {
        void onSuccess(String saltEdgeUserId, String redirectUrl);
        void onError(int errorCode, String errorLabel, String errorMsg, String errorClass, boolean reconnect);
    }
    /**
     * Shared by createUser, createConnection, deleteConnection and markTransactionDuplicated; the
     * create calls pass se_cid and redirect_url to onSuccess, while delete and duplicate marking
     * pass null for both.
     */
    public interface ConnectionCallback {
        void onSuccess(String saltEdgeUserId, String redirectUrl);
        /**
         * errorMsg and errorClass arrive as null when the error body could not be parsed or the
         * request body could not be built, so implementations must accept nulls.
         */
        void onError(int errorCode, String errorLabel, String errorMsg, String errorClass);
    }
    public interface ConnectionListCallback {
        /**
         * On success the list holds ConnectionData items; whenever isSuccess is false the list is
         * null.
         */
        void onResult(boolean isSuccess, ArrayList connectionList);
    }

    public BankSyncAPI(Context c, String uid, String token, int apiType, String seCid) {
        // A non-Application context is swapped for its application context, so queued requests and
        // their callbacks do not keep an Activity or other short-lived context reachable.
        super(c instanceof Application ? c : c.getApplicationContext());
        this.uid = uid;
        this.token = token;
        this.apiType = apiType;
        this.seCid = seCid;
    }

    /**
     * The status code falls back to 500 when there is no network response; reading
     * networkResponse.data then throws NullPointerException, which the last catch reports, so the
     * callback still fires exactly once with label "error".
     */
    private void onDuplicateError(ConnectionCallback callback, VolleyError error) {
        int errorCode = 500;
        if ((error != null) && (error.networkResponse != null)) {
            errorCode = error.networkResponse.statusCode; // Error code
        }
        try {
            // A body that is not JSON throws JSONException and takes the first catch branch
            // instead.
            JSONObject json = new JSONObject(new String(error.networkResponse.data)); // Response body
            // Missing fields get defaults: label "error", message the localized no-internet text,
            // class empty.
            String errorLabel = json.optString("error", "error");
            String errorMsg = json.optString("error_description", context.getString(R.string.error_no_internet));
            String errorClass = json.optString("error_class", "");
            // Pass the values to the caller
            callback.onError(errorCode, errorLabel, errorMsg, errorClass);
        } catch (JSONException jsonException) {
            // Salt Edge duplicate marking response error
            FirebaseCrashlytics fbCrashlytics = CrashlyticsHelper.forUser(context, uid);
            fbCrashlytics.setCustomKey("error", "JSONException - Salt Edge mark transaction as duplicated");
            fbCrashlytics.setCustomKey("statusCode", errorCode);
            fbCrashlytics.recordException(jsonException);
            callback.onError(errorCode, "error", null, null);
        } catch (NullPointerException nullException) {
            // Salt Edge duplicate marking response error
            FirebaseCrashlytics fbCrashlytics = CrashlyticsHelper.forUser(context, uid);
            fbCrashlytics.setCustomKey("error", "Salt Edge mark transaction as duplicated");
            fbCrashlytics.setCustomKey("statusCode", errorCode);
            fbCrashlytics.recordException(nullException);
            callback.onError(errorCode, "error", null, null);
        }
    }

    /**
     * Unlike the other success handlers, this one decides by the boolean success field, so a reply
     * without that field counts as a failure.
     */
    private void handleRefreshResponse(ReconnectCallback callback, JSONObject response) {
        if (response == null) {
            callback.onError(500, "error", context.getString(R.string.error_no_internet)
                    + ": Empty response", null, false);
            return;
        }

        boolean success = response.optBoolean("success", false);

        if (success) {
            // A new se_cid from the reply is only handed to the caller; it is never stored into
            // the final seCid field.
            String newSeCid = response.optString("se_cid", "");
            String redirectUrl = response.optString("redirect_url", "");
            callback.onSuccess(newSeCid, redirectUrl);
        } else {
            String errorLabel = response.optString("error", "error");
            String errorMsg = response.optString("error_description", context.getString(R.string.error_no_internet));
            // errorClass defaults to "-" here rather than the empty string used by the other
            // handlers.
            String errorClass = response.optString("error_class", "-");
            boolean reconnect = response.optBoolean("reconnect_required", false);
            // Example: a reply of {"success":false} gives onError(500, "error", no-internet text,
            // "-", false).
            int statusCode = response.optInt("status_code", 500);
            callback.onError(statusCode, errorLabel, errorMsg, errorClass, reconnect);
        }
    }

    /**
     * Same parsing as the other error handlers plus reconnect_required; when the body cannot be
     * read, reconnect is passed as false, so the caller is not asked to reconnect.
     */
    private void onRefreshError(ReconnectCallback callback, VolleyError error) {
        int errorCode = 500;
        if ((error != null) && (error.networkResponse != null)) {
            errorCode = error.networkResponse.statusCode; // Error code
        }
        try {
            JSONObject json = new JSONObject(new String(error.networkResponse.data)); // Response body
            String errorLabel = json.optString("error", "error");
            String errorMsg = json.optString("error_description", context.getString(R.string.error_no_internet));
            String errorClass = json.optString("error_class", "");
            boolean reconnect = json.optBoolean("reconnect_required", false);
            // Pass the values to the caller
            callback.onError(errorCode, errorLabel, errorMsg, errorClass, reconnect);
        } catch (JSONException jsonException) {
            FirebaseCrashlytics fbCrashlytics = CrashlyticsHelper.forUser(context, uid);
            fbCrashlytics.setCustomKey("error", "Create Salt Edge connection");
            fbCrashlytics.setCustomKey("statusCode", errorCode);
            fbCrashlytics.recordException(jsonException);
            callback.onError(errorCode, "error", null, null, false);
        } catch (NullPointerException nullException) {
            FirebaseCrashlytics fbCrashlytics = CrashlyticsHelper.forUser(context, uid);
            fbCrashlytics.setCustomKey("error", "Create Salt Edge connection");
            fbCrashlytics.setCustomKey("statusCode", errorCode);
            fbCrashlytics.recordException(nullException);
            callback.onError(errorCode, "error", null, null, false);
        }
    }

    /**
     * Success is decided only by the presence of se_cid, which becomes the first onSuccess
     * argument along with redirect_url, or an empty string if that is absent.
     */
    private void handleNewUserResponse(ConnectionCallback callback, JSONObject response) {
        if (response == null) {
            callback.onError(500, "error", context.getString(R.string.error_no_internet) +
                    ": Empty response", null);
            return;
        }

        if (response.has("se_cid")) {
            String userId = response.optString("se_cid", "");
            String redirectUrl = response.optString("redirect_url", "");;
            callback.onSuccess(userId, redirectUrl);
        } else {
            String errorCount = response.optString("error", "");
            String errorMsg =  response.optString("error_description", context.getString(R.string.error_no_internet));
            String errorClass = response.optString("error_class", "");
            // Example: {"error":"x"} with no se_cid and no status_code calls onError(500, "x",
            // no-internet text, "").
            int statusCode = response.optInt("status_code", 500);;
            callback.onError(statusCode, errorCount, errorMsg, errorClass);
        }
    }

    private void onNewUserError(ConnectionCallback callback, VolleyError error) {
        int errorCode = 500;
        if ((error != null) && (error.networkResponse != null)) {
            errorCode = error.networkResponse.statusCode; // Error code
        }

        try {
            JSONObject json = new JSONObject(new String(error.networkResponse.data)); // Response body
            String errorLabel = json.optString("error", "error");
            String errorMsg = json.optString("error_description", context.getString(R.string.error_no_internet));
            String errorClass = json.optString("error_class", "");

            // Pass the values to the caller
            callback.onError(errorCode, errorLabel, errorMsg, errorClass);
        } catch (JSONException jsonException) {
            // Salt Edge user creation response error
            FirebaseCrashlytics fbCrashlytics = CrashlyticsHelper.forUser(context, uid);
            fbCrashlytics.setCustomKey("error", "JSONException - Create Salt Edge user");
            fbCrashlytics.setCustomKey("statusCode", errorCode);
            fbCrashlytics.recordException(jsonException);
            callback.onError(errorCode, "error", null, null);
        } catch (NullPointerException nullException) {
            // Salt Edge user creation response error
            FirebaseCrashlytics fbCrashlytics = CrashlyticsHelper.forUser(context, uid);
            fbCrashlytics.setCustomKey("error", "Create Salt Edge user");
            fbCrashlytics.setCustomKey("statusCode", errorCode);
            fbCrashlytics.recordException(nullException);
            callback.onError(errorCode, "error", null, null);
        }
    }

    /**
     * Here success needs redirect_url rather than se_cid; se_cid defaults to an empty string, so
     * onSuccess may receive "" as its first argument.
     */
    private void handleNewConnectionResponse(ConnectionCallback callback, JSONObject response) {
        if (response == null) {
            callback.onError(500, "error", context.getString(R.string.error_no_internet) +
                    ": Empty response", null);
            return;
        }

        if (response.has("redirect_url")) {
            String connectionId = response.optString("se_cid", "");
            String redirectUrl = response.optString("redirect_url", "");;
            callback.onSuccess(connectionId, redirectUrl);
        } else {
            String errorCount = response.optString("error", "");
            String errorMsg =  response.optString("error_description", context.getString(R.string.error_no_internet));
            String errorClass = response.optString("error_class", "");
            int statusCode = response.optInt("status_code", 500);;
            callback.onError(statusCode, errorCount, errorMsg, errorClass);
        }
    }

    /**
     * Handles failures from both the new and the reconnect endpoints, since createConnection
     * routes both here.
     */
    private void onNewConnectionError(ConnectionCallback callback, VolleyError error) {
        int errorCode = 500;
        if ((error != null) && (error.networkResponse != null)) {
            errorCode = error.networkResponse.statusCode; // Error code
        }
        try {
            JSONObject json = new JSONObject(new String(error.networkResponse.data)); // Response body
            String errorLabel = json.optString("error", "error");
            String errorMsg = json.optString("error_description", context.getString(R.string.error_no_internet));
            String errorClass = json.optString("error_class", "");
            // Pass the values to the caller
            callback.onError(errorCode, errorLabel, errorMsg, errorClass);
        } catch (JSONException jsonException) {
            FirebaseCrashlytics fbCrashlytics = CrashlyticsHelper.forUser(context, uid);
            fbCrashlytics.setCustomKey("error", "Create Salt Edge connection");
            fbCrashlytics.setCustomKey("statusCode", errorCode);
            fbCrashlytics.recordException(jsonException);
            callback.onError(errorCode, "error", null, null);
        } catch (NullPointerException nullException) {
            FirebaseCrashlytics fbCrashlytics = CrashlyticsHelper.forUser(context, uid);
            fbCrashlytics.setCustomKey("error", "Create Salt Edge connection");
            fbCrashlytics.setCustomKey("statusCode", errorCode);
            fbCrashlytics.recordException(nullException);
            callback.onError(errorCode, "error", null, null);
        }
    }

    /**
     * connectionId is captured by deleteConnection's lambda so the local copy can be removed once
     * the backend confirms the deletion.
     */
    private void handleDeleteConnectionResponse(ConnectionCallback callback, String connectionId, JSONObject response) {
        if (response == null) {
            callback.onError(500, "error", context.getString(R.string.error_no_internet) +
                    ": Empty response", null);
            return;
        }

        // Only a status_code of exactly 200 in the body counts as deleted; a missing field reads
        // as 400 here and then as 500 below, so {} yields onError(500, "", no-internet text, "").
        int statusCode = response.optInt("status_code", 400);
        if (statusCode == 200) {
            // Salt Edge connection was deleted
            UserPreferences userPreferences = new UserPreferences(context);
            // The open and close calls bracket the removal, and the connection is dropped locally
            // before the callback runs, so a caller reloading its list from preferences no longer
            // sees it.
            userPreferences.open();
            userPreferences.removeConnection(connectionId);
            userPreferences.close();
            callback.onSuccess(null, null);
        } else {
            String errorCount = response.optString("error", "");
            String errorMsg =  response.optString("error_description", context.getString(R.string.error_no_internet));
            String errorClass = response.optString("error_class", "");
            int httpStatusCode = response.optInt("status_code", 500);;
            callback.onError(httpStatusCode, errorCount, errorMsg, errorClass);
        }
    }

    /**
     * Also tags reports with Partner or Client; on this path the local connection is kept, because
     * only the success handler removes it.
     */
    private void onDeleteConnectionError(ConnectionCallback callback, VolleyError error) {
        int errorCode = 500;
        if ((error != null) && (error.networkResponse != null)) {
            errorCode = error.networkResponse.statusCode; // Error code
        }
        try {
            JSONObject json = new JSONObject(new String(error.networkResponse.data)); // Response body

            String errorLabel = json.optString("error", "error");
            String errorMsg = json.optString("error_description", context.getString(R.string.error_no_internet));
            String errorClass = json.optString("error_class", "");

            // Pass the values to the caller
            callback.onError(errorCode, errorLabel, errorMsg, errorClass);
        } catch (JSONException jsonException) {
            // Salt Edge deletion response error
            FirebaseCrashlytics fbCrashlytics = CrashlyticsHelper.forUser(context, uid);
            fbCrashlytics.setCustomKey("error", "Delete Salt Edge connection");
            fbCrashlytics.setCustomKey("statusCode", errorCode);
            fbCrashlytics.setCustomKey("apiType", apiType == 1 ? "Partner" : "Client");
            fbCrashlytics.recordException(jsonException);
            callback.onError(errorCode, "error", null, null);
        } catch (NullPointerException nullException) {
            // Salt Edge deletion response error
            FirebaseCrashlytics fbCrashlytics = CrashlyticsHelper.forUser(context, uid);
            fbCrashlytics.setCustomKey("error", "Delete Salt Edge connections");
            fbCrashlytics.setCustomKey("statusCode", errorCode);
            fbCrashlytics.setCustomKey("apiType", apiType == 1 ? "Partner" : "Client");
            fbCrashlytics.recordException(nullException);
            callback.onError(errorCode, "error", null, null);
        }
    }

    /**
     * A null reply, a reply without list, or a list that fails to convert all end in
     * onResult(false, null).
     */
    private void handleConnectionListResponse(ConnectionListCallback callback, JSONObject response) {
        if (response == null) {
            callback.onResult(false, null);
            return;
        }

        if (response.has("list")) {
            ArrayList<ConnectionData> connectionsDataArray;
            // LOWER_CASE_WITH_UNDERSCORES maps the snake_case keys of each list item to the
            // camelCase fields of ConnectionData.
            Gson gson = new GsonBuilder().setFieldNamingPolicy(FieldNamingPolicy.LOWER_CASE_WITH_UNDERSCORES).create();
            try {
                // The anonymous TypeToken subclass keeps the generic element type; without it Gson
                // would fill the list with maps instead of ConnectionData objects.
                Type listType = new TypeToken<ArrayList<ConnectionData>>(){}.getType();
                // getJSONArray throws if list is not an array, and that case is caught by the
                // Exception handler below like any Gson failure.
                connectionsDataArray = gson.fromJson(response.getJSONArray("list").toString(), listType);
                callback.onResult(true, connectionsDataArray);
            } catch (Exception exception) {
                // Converting the answer from the backend to an object
                FirebaseCrashlytics fbCrashlytics = CrashlyticsHelper.forUser(context, uid);
                fbCrashlytics.setCustomKey("error", "Error converting the connection list returned from the backend");
                fbCrashlytics.recordException(exception);
                callback.onResult(false, null);
            }
        } else {
            // This case is not reported to Crashlytics.
            callback.onResult(false, null);
        }
    }

    /**
     * The caller always gets onResult(false, null) with no error details, so the status and
     * message exist only in the Crashlytics report.
     */
    private void onConnectionListError(ConnectionListCallback callback, VolleyError error) {
        int errorCode = 500;
        if ((error != null) && (error.networkResponse != null)) {
            errorCode = error.networkResponse.statusCode; // Error code
        }
        try {
            JSONObject json = new JSONObject(new String(error.networkResponse.data)); // Response body
            // Only error_description is kept, and the report is recorded even though the body
            // parsed.
            String errorText = json.optString("error_description", "error"); // Get only the error description
            // Log the error
            FirebaseCrashlytics fbCrashlytics = CrashlyticsHelper.forUser(context, uid);
            fbCrashlytics.setCustomKey("error", errorText);
            fbCrashlytics.setCustomKey("statusCode", errorCode);
            fbCrashlytics.setCustomKey("apiType", apiType == 1 ? "Partner" : "Client");
            fbCrashlytics.recordException(new Exception("Error - List Salt Edge connections"));
            callback.onResult(false, null);
        } catch (JSONException jsonException) {
            // Salt Edge connection list response error
            FirebaseCrashlytics fbCrashlytics = CrashlyticsHelper.forUser(context, uid);
            fbCrashlytics.setCustomKey("error", "List Salt Edge connections");
            fbCrashlytics.setCustomKey("statusCode", errorCode);
            fbCrashlytics.recordException(jsonException);
            callback.onResult(false, null);
        } catch (NullPointerException nullException) {
            // Salt Edge connection list response error
            FirebaseCrashlytics fbCrashlytics = CrashlyticsHelper.forUser(context, uid);
            fbCrashlytics.setCustomKey("error", "List Salt Edge connections");
            fbCrashlytics.setCustomKey("statusCode", errorCode);
            fbCrashlytics.setCustomKey("apiType", apiType == 1 ? "Partner" : "Client");
            fbCrashlytics.recordException(nullException);
            callback.onResult(false, null);
        }
    }

    /**
     * Uses the same status_code rule as the delete handler: exactly 200 means success, and a
     * missing field ends as 500 in onError; nothing local changes on success.
     */
    private void handleDuplicateResponse(ConnectionCallback callback, JSONObject response) {
        if (response == null) {
            callback.onError(500, "error", context.getString(R.string.error_no_internet) +
                    ": Empty response", null);
            return;
        }
        int statusCode = response.optInt("status_code", 400);
        if (statusCode == 200) {
            callback.onSuccess(null, null);
        } else {
            String errorLabel = response.optString("error", "");
            String errorMsg =  response.optString("error_description", context.getString(R.string.error_no_internet));
            String errorClass = response.optString("error_class", "");
            int httpStatusCode = response.optInt("status_code", 500);;
            callback.onError(httpStatusCode, errorLabel, errorMsg, errorClass);
        }
    }


    /**
     * A JSONException while filling the body ends the call with onResult(false, null) before
     * anything is queued.
     */
    public void listConnections(ConnectionListCallback callback) {
        String url = baseUrl + "/api/se/v6/connection/list";
        JSONObject params = new JSONObject();
        try {
            params.put("uid", uid);
            params.put("token", token);
            params.put("api_type", apiType);
            params.put("se_cid", seCid);
            params.put("caller", "Android");
            params.put("version", "6.14.0");
        } catch (JSONException e) {
            callback.onResult(false, null);
            return;
        }

        // The response lambda casts the reply to JSONObject; a null reply is handled inside
        // handleConnectionListResponse.
        Request connectionListRequest = new i_2(Request.Method.POST, url, params,
                response -> handleConnectionListResponse(callback, (JSONObject) response),
                error -> onConnectionListError(callback, error));

        // Each of the seven requests built in this class gets this same policy before being added
        // to the queue.
        connectionListRequest.setRetryPolicy(new T0.a_2(10000, 0,
                1f));
        requestQueue.add(connectionListRequest);
    }

    /**
     * transactionId is sent as fb_tr_id and uniqueTrId as se_tr_id, along with the connection they
     * belong to.
     */
    public void markTransactionDuplicated(String transactionId, String connectionId, String uniqueTrId, ConnectionCallback callback) {
        String url = baseUrl + "/api/se/v6/transaction/duplicate";
        JSONObject params = new JSONObject();
        try {
            params.put("uid", uid);
            params.put("token", token);
            params.put("api_type", apiType);
            params.put("se_cid", seCid);
            params.put("se_connection_id", connectionId);
            params.put("fb_tr_id", transactionId);
            params.put("se_tr_id", uniqueTrId);
            params.put("caller", "Android");
            params.put("version", "6.14.0");
        } catch (JSONException e) {
            // A body that fails to build is reported as status 500 with all text fields null,
            // before any request is queued.
            callback.onError(500, null, null, null);
            return;
        }

        Request markDuplicateTr =
                new i_2(Request.Method.POST, url, params,
                        response -> handleDuplicateResponse(callback, (JSONObject) response),
                        error -> onDuplicateError(callback, error));

        markDuplicateTr.setRetryPolicy(new T0.a_2(10000, 0,
                1f));
        requestQueue.add(markDuplicateTr);
    }

    /**
     * Replies go to handleRefreshResponse and onRefreshError, the only handler pair that uses
     * ReconnectCallback; the device locale code is sent with the request.
     */
    public void refreshConnection(String externalConnectionId, ReconnectCallback callback) {
        String url = baseUrl + "/api/se/v6/connection/refresh";
        JSONObject params = new JSONObject();
        try {
            params.put("uid", uid);
            params.put("token", token);
            params.put("api_type", apiType);
            params.put("se_cid", seCid);
            params.put("se_connection_id", externalConnectionId);
            params.put("locale", LocaleUtils.getLocaleCode(context));
            params.put("caller", "Android");
            params.put("version", "6.14.0");
        } catch (JSONException e) {
            callback.onError(500, null, null, null, false);
            return;
        }

        Request refreshConnectionRequest =
                new i_2(Request.Method.POST, url, params,
                        response -> handleRefreshResponse(callback, (JSONObject) response),
                        error -> onRefreshError(callback, error));

        refreshConnectionRequest.setRetryPolicy(new T0.a_2(10000, 0,
                1f));
        requestQueue.add(refreshConnectionRequest);
    }

    /**
     * This call takes no callback: a body that fails to build returns silently, and the reply and
     * any error are never passed on, so callers get no signal either way.
     */
    public void learnTransactionCategory(String uniqueTrId, String category) {
        String url = baseUrl + "/api/se/v6/transaction/learn";
        JSONObject params = new JSONObject();
        try {
            params.put("uid", uid);
            params.put("token", token);
            params.put("api_type", apiType);
            params.put("se_cid", seCid);
            params.put("se_tr_id", uniqueTrId);
            params.put("category_code", category);
            params.put("caller", "Android");
            params.put("version", "6.14.0");
        } catch (JSONException e) {
            return;
        }

        Request markDuplicateTr =
                new i_2(Request.Method.POST, url, params, response -> {
                    if (response == null)
                        return;
                    ((JSONObject) response).optInt("status_code", 400);
                }, error -> {
                    // Learning categories errors are ignored
                    try {
                        // Any exception here, including a missing network response, is caught and
                        // discarded.
                        new JSONObject(new String(error.networkResponse.data)); // Response body
                    } catch (Exception exception) {
                    }
                });

        markDuplicateTr.setRetryPolicy(new T0.a_2(10000, 0,
                1f));
        requestQueue.add(markDuplicateTr);
    }


    /**
     * Unlike the other calls it sends no se_cid, since the reply supplies one, and
     * create_connection, tr_from_date_ms 0 and regulated are fixed; allowedCountries is sent as
     * given whenever non-empty, without the upper-casing createConnection applies.
     */
    public void createUser(String email, String allowedCountries, ConnectionCallback callback) {
        String apiUrl = baseUrl;
        String url = apiUrl + "/api/se/v6/user/new";
        JSONObject params = new JSONObject();
        try {
            params.put("uid", uid);
            params.put("token", token);
            params.put("email", email);
            params.put("api_type", apiType);
            params.put("create_connection", true);
            params.put("tr_from_date_ms", 0);
            params.put("regulated", true);
            params.put("locale", LocaleUtils.getLocaleCode(context));
            // Allowed countries
            if (!TextUtils.isEmpty(allowedCountries))
                params.put("allowed_countries", allowedCountries);
            params.put("caller", "Android");
            params.put("version", "6.14.0");
        } catch (JSONException e) {
            callback.onError(500, null, null, null);
            return;
        }

        Request connectionRequest = new i_2(Request.Method.POST, url, params,
                response -> handleNewUserResponse(callback, (JSONObject) response),
                error -> onNewUserError(callback, error));

        connectionRequest.setRetryPolicy(new T0.a_2(10000, 0,
                1f));
        requestQueue.add(connectionRequest);
    }

    /**
     * An empty or null connectionId selects the new endpoint (requestType 1); any other value
     * reconnects that connection (requestType 0).
     */
    public void createConnection(String allowedCountries, String connectionId, long lastSyncDate, ConnectionCallback callback) {
        // Create new connection or reconnect to refresh the connection
        String apiUrl = baseUrl;
        String url;
        int requestType;
        if (TextUtils.isEmpty(connectionId)) {
            url =  apiUrl + "/api/se/v6/connection/new";
            requestType = 1;
        } else {
            url =  apiUrl + "/api/se/v6/connection/reconnect";
            requestType = 0;
        }

        JSONObject params = new JSONObject();
        try {
            params.put("uid", uid);
            params.put("token", token);
            params.put("api_type", apiType);
            params.put("se_cid", seCid);
            // New connections always send lastSyncDate, even 0; Partner users with non-empty
            // allowedCountries also get it upper-cased with Locale.ROOT, so "de,fr" becomes
            // "DE,FR" on any device locale.
            if (requestType == 1) {
                params.put("tr_from_date_ms", lastSyncDate);

                // Allowed countries for Partner API users
                if ((apiType == 1) && (!TextUtils.isEmpty(allowedCountries)))
                    params.put("allowed_countries", allowedCountries.toUpperCase(Locale.ROOT));

            } else {
                params.put("se_connection_id", connectionId);
                // For reconnects, a lastSyncDate of 0 or less leaves tr_from_date_ms out of the
                // body entirely.
                if (lastSyncDate > 0) {
                    params.put("tr_from_date_ms", lastSyncDate);
                }
            }
            params.put("locale", LocaleUtils.getLocaleCode(context));
            params.put("caller", "Android");
            params.put("version", "6.14.0");
        } catch (JSONException e) {
            // Notify the callback and exit in case of exception
            callback.onError(500, null, null, null);
            return;
        }
        // Both endpoints share one handler pair, so success for a reconnect also requires
        // redirect_url in the reply.
        Request connectionRequest = new i_2(Request.Method.POST, url, params,
                response -> handleNewConnectionResponse(callback, (JSONObject) response),
                error -> onNewConnectionError(callback, error));

        connectionRequest.setRetryPolicy(new T0.a_2(10000, 0,
                1f));
        requestQueue.add(connectionRequest);
    }

    /**
     * connectionId is sent as se_connection_id and also passed to the success handler, which
     * removes it from UserPreferences once the backend confirms.
     */
    public void deleteConnection(String connectionId, ConnectionCallback callback) {
        String url = baseUrl + "/api/se/v6/connection/delete";

        JSONObject params = new JSONObject();
        try {
            params.put("uid", uid);
            params.put("token", token);
            params.put("api_type", apiType);
            params.put("se_cid", seCid);
            params.put("se_connection_id", connectionId);
            params.put("caller", "Android");
            params.put("version", "6.14.0");
        } catch (JSONException e) {
            callback.onError(500, null, null, null);
            return;
        }

        Request deleteRequest = new i_2(Request.Method.POST, url, params,
                response -> handleDeleteConnectionResponse(callback, connectionId, (JSONObject) response),
                error -> onDeleteConnectionError(callback, error));

        deleteRequest.setRetryPolicy(new T0.a_2(10000, 0,
                1f));
        requestQueue.add(deleteRequest);
     }

}
