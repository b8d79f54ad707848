package com.valrotor.easybudget.userAndSync.backendRequests;

import android.content.Context;

import com.valrotor.easybudget.userAndSync.bankSync.ConnectionData;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;

import org.json.JSONObject;

import unnamed.ConnectionResultCallback;
import unnamed.ErrorReport;
import unnamed.ErrorReporter;
import unnamed.JsonCallback;
import unnamed.JsonConverter;
import unnamed.JsonConverterSettings;
import unnamed.SeConnectionRequest;

/**
 * Turns a backend reply holding a "list" array into ConnectionData objects. Every path calls
 * onResult exactly once: with the list and true on success, otherwise with null and false.
 */
public final class ConnectionListResponseHandler implements JsonCallback {
    public final ConnectionResultCallback callback;
    public final SeConnectionRequest requestContext;

    public ConnectionListResponseHandler(SeConnectionRequest requestContext, ConnectionResultCallback callback) {
        this.requestContext = requestContext;
        this.callback = callback;
    }

    @Override
    public void onJsonResult(JSONObject jsonResponse) {
        ConnectionResultCallback callback = this.callback;
        if (jsonResponse == null) {
            callback.onResult(null, false);
            return;
        }
        // A reply without "list" counts as a failure, not as an empty result.
        if (!jsonResponse.has("list")) {
            callback.onResult(null, false);
            return;
        }

        JsonConverterSettings settings = new JsonConverterSettings();
        settings.mode = 5;
        JsonConverter converter = new JsonConverter(settings);
        try {
            // Any exception is caught below, including one from getJSONArray when "list" is
            // present but not an array.
            ArrayList<ConnectionData> myConnectionsData = (ArrayList<ConnectionData>) converter.parse(jsonResponse.getJSONArray("list")
                    .toString(), TypeToken.get(new TypeToken<ArrayList<ConnectionData>>() {}.getType()));

            callback.onResult(myConnectionsData, true);
        } catch (Exception e) {
            // The conversion failure is logged under the request's tag, and the caller still gets
            // null and false.
            ErrorReporter reporter = ErrorReport.forContext((Context) requestContext.context, requestContext.tag);
            reporter.log("error", "Error converting the connection list returned from the backend");
            reporter.recordException(e);
            callback.onResult(null, false);
        }
    }
}
