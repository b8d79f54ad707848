/*
 * Turns a backend JSON reply into a list of ConnectionData and passes it to the callback with a
 * success flag. A null reply or one without a "list" key gives (null, false) at once. If
 * conversion throws, the error is recorded through ErrorReporter using the request's context and
 * tag, and the callback then gets (null, false).
 */
package com.valrotor.easybudget.userAndSync.backendRequests;

import android.content.Context;

import com.valrotor.easybudget.userAndSync.bankSync.ConnectionData;
import com.android.volley.Response;
import com.google.gson.FieldNamingPolicy;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;

import org.json.JSONObject;

import unnamed.ConnectionResultCallback;
import unnamed.ErrorReport;
import unnamed.ErrorReporter;
import unnamed.SeConnectionRequest;

public final class ConnectionListResponseHandler implements Response.Listener<JSONObject> {
    public final ConnectionResultCallback callback;
    public final SeConnectionRequest requestContext;

    public ConnectionListResponseHandler(SeConnectionRequest requestContext, ConnectionResultCallback callback) {
        this.requestContext = requestContext;
        this.callback = callback;
    }

    @Override
    public void onResponse(JSONObject jsonResponse) {
        if (jsonResponse == null) {
            callback.onResult(null, false);
            return;
        }
        if (!jsonResponse.has("list")) {
            callback.onResult(null, false);
            return;
        }

        // Snake-case naming maps JSON keys such as provider_code and updated_at_ms onto the
        // camel-case fields of ConnectionData.
        Gson converter = new GsonBuilder().setFieldNamingPolicy(FieldNamingPolicy.LOWER_CASE_WITH_UNDERSCORES).create();
        try {
            // The anonymous TypeToken keeps the element type at runtime, so Gson builds
            // ConnectionData items rather than generic maps; a malformed array lands in the catch
            // below.
            ArrayList<ConnectionData> myConnectionsData = (ArrayList<ConnectionData>) converter.fromJson(jsonResponse.getJSONArray("list")
                    .toString(), TypeToken.get(new TypeToken<ArrayList<ConnectionData>>() {}.getType()));

            callback.onResult(myConnectionsData, true);
        } catch (Exception e) {
            // The report is built from the request that produced this reply, so the error is filed
            // under that request's tag.
            ErrorReport reporter = ErrorReporter.create((Context) requestContext.context, requestContext.tag);
            reporter.putString("error", "Error converting the connection list returned from the backend");
            reporter.record(e);
            callback.onResult(null, false);
        }
    }
}
