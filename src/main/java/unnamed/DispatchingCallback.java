package unnamed;

import android.app.Application;
import android.content.ContentValues;
import android.content.Context;
import android.content.res.ColorStateList;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
import android.graphics.drawable.Drawable;
import android.net.http.UrlResponseInfo;
import android.os.Parcelable;
import android.text.TextUtils;
import android.util.Base64;
import android.util.Log;
import android.view.ContextThemeWrapper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.valrotor.easybudget.AccountListAdapter;
import com.valrotor.easybudget.AccountsFragment;
import com.valrotor.easybudget.AppContext;
import com.valrotor.easybudget.R;
import com.valrotor.easybudget.ScheduledTransactionsFragment;
import com.valrotor.easybudget.earningsAndTracking.StoreActivity;
import com.valrotor.easybudget.earningsAndTracking.StoreFragment;
import com.valrotor.easybudget.userAndSync.bankSync.ConnectionData;
import com.google.android.ump.ConsentInformation;
import com.google.android.gms.tasks.CancellationTokenSource;
import com.google.android.gms.tasks.Continuation;
import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.TaskCompletionSource;
import com.google.android.gms.tasks.Tasks;
import com.google.firebase.remoteconfig.FirebaseRemoteConfigClientException;

import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.Executor;
import java.util.concurrent.atomic.AtomicBoolean;

import org.json.JSONObject;

/**
 * One object stands in for many callback interfaces. Which method applies, and how target, context
 * and argument are cast, is chosen by caseId. If the constructor's case does not match the method
 * that gets called, the casts throw ClassCastException.
 */
public final class DispatchingCallback implements ConsentInformation.OnConsentInfoUpdateSuccessListener, JsonCallback, com.valrotor.easybudget.userAndSync.bankSync.BankSyncApi.ConnectionCallback {
    public final int caseId;
    public final Object target;
    public final Object context;
    public final Object argument;

    public DispatchingCallback(Object target, Object context, Object argument, int caseId) {
        this.caseId = caseId;
        this.target = target;
        this.context = context;
        this.argument = argument;
    }

    /* Left out: Cronet callbacks, DataTransport event store, Firebase component scheduling and Remote Config fetch internals (libraries not served; the app uses the stand-ins); no app path reaches them.
    @Override
    public final Object call() throws IOException {
        int idx = this.caseId;
        Object argument = this.argument;
        UrlResponseInfo info = (UrlResponseInfo) this.context;

        switch (idx) {
            case 1:
                ByteBuffer buffer = (ByteBuffer) argument;
                CronetCallbackHolder holderCast = (CronetCallbackHolder) this.target;
                ResponseInfoWrapper responseInfo = ResponseInfoWrapper.wrap(info);
                holderCast.listener.onReadCompleted(holderCast.request, responseInfo, buffer);
                return null;

            default:
                String url = (String) argument;
                CronetCallbackHolder holder = (CronetCallbackHolder) this.target;
                ResponseInfoWrapper wrapper = ResponseInfoWrapper.wrap(info);
                holder.listener.onRedirectReceived(holder.request, wrapper, url);
                return null;
        }
    }
    */

    /**
     * resourceHolder is not stored. The fixed caseId 22 sends handleBooleanResult to its default
     * branch, which casts these three fields as ExtraHolder, ContextThemeWrapper and
     * BackupCodesPdf.
     */
    /* Left out: nothing creates this case; needs ResourceHolder, ExtraHolder and BackupCodesPdf (open work)
    public DispatchingCallback(ResourceHolder resourceHolder, ExtraHolder holder, ContextThemeWrapper contextWrapper, BackupCodesPdf document) {
        this.caseId = 22;
        this.target = holder;
        this.context = contextWrapper;
        this.argument = document;
    }
    */

    /* Left out: Cronet callbacks, DataTransport event store, Firebase component scheduling and Remote Config fetch internals (libraries not served; the app uses the stand-ins); no app path reaches them.
    @Override
    public final Object storeEvent() {
        EventWriteContext writeContext = (EventWriteContext) this.target;
        EventDestination transportContext = (EventDestination) this.context;
        EventRecord eventRecord = (EventRecord) this.argument;
        EventDatabase eventStore = writeContext.store;
        // getClass() is called only for its side effect: it throws NullPointerException at once if
        // the store is missing.
        eventStore.getClass();

        PriorityLevel priority = transportContext.priority;
        String eventName = eventRecord.transportName;
        String contextName = transportContext.backendName;

        // Logging at debug level, where 3 equals Log.DEBUG, is gated so that the message string is
        // built only when that level is enabled for the tag.
        String logTag = "TRuntime.".concat("SQLiteEventStore");
        if (Log.isLoggable(logTag, 3)) {
            Log.d(logTag, "Storing event with priority=" + priority + ", name=" + eventName + " for destination " + contextName);
        }

        // caseId 19 makes the nested callback run the insert branch of apply() on the
        // transaction's SQLiteDatabase. That branch returns -1 when the store is full and a row id
        // otherwise, so the result here is not null.
        Long eventId = (Long) eventStore.recordInTransaction(new DispatchingCallback(eventStore, eventRecord, transportContext, 19));

        eventId.getClass();
        // Scheduling runs after recordInTransaction has returned, so it follows both a stored
        // event and one dropped for size.
        writeContext.owner.schedule(transportContext, 1, false);

        return null;
    }

    @Override
    public final Object apply(Object input) {
        int i = this.caseId;
        DropReason dropReason = DropReason.CACHE_FULL;
        Object argumentRef = this.argument;
        Object contextRef = this.context;
        Object targetRef = this.target;
        switch (i) {
            case 19:
                EventDatabase eventStore = (EventDatabase) targetRef;
                EventRecord eventRecord = (EventRecord) contextRef;

                PayloadData payload = eventRecord.payload;
                String str = eventRecord.transportName;
                EventDestination transportContext = (EventDestination) argumentRef;
                SQLiteDatabase sqLiteDatabase = (SQLiteDatabase) input;

                long timestampMs = eventRecord.timestampMs;
                long uptimeMs = eventRecord.uptimeMs;
                Integer numAtt = 0;

                // Storage in use is page_count times page_size. For example, 1000 pages of 4096
                // bytes gives 4,096,000 bytes.
                long countPage = eventStore.database().compileStatement("PRAGMA page_count").simpleQueryForLong();
                long sizePage = eventStore.database().compileStatement("PRAGMA page_size").simpleQueryForLong();
                long maxStorage = countPage * sizePage;
                SqliteConfig config = eventStore.config;

                // When the database has reached the configured limit, the event is counted as
                // dropped with CACHE_FULL and nothing is inserted. The -1 return signals that no
                // row exists.
                if (maxStorage >= config.maxStorageBytes) {
                    eventStore.recordDropped(1L, dropReason, str);
                    return -1L;
                }

                // The transport_contexts row is reused when one matches. Otherwise a new one is
                // inserted with next_request_ms 0 and extras in Base64 only when they are present.
                Long contextId = EventDatabase.findContextId(sqLiteDatabase, transportContext);

                long contextIdValue;
                if (contextId != null) {
                    contextIdValue = contextId.longValue();
                } else {
                    ContentValues values = new ContentValues();
                    values.put("backend_name", transportContext.backendName);
                    values.put("priority", Integer.valueOf(PriorityMapper.map(transportContext.priority)));
                    values.put("next_request_ms", numAtt);

                    byte[] extras = transportContext.extras;
                    if (extras != null) {
                        values.put("extras", Base64.encodeToString(extras, 0));
                    }

                    contextIdValue = sqLiteDatabase.insert("transport_contexts", null, values);
                }

                int maxBlobSize = config.maxBlobSize;
                byte[] bytes = payload.bytes;
                // A payload exactly maxBlobSize long still counts as inline. Larger payloads leave
                // an empty array in the events row and go to event_payloads.
                boolean inline = bytes.length <= maxBlobSize;

                ContentValues eventValues = new ContentValues();
                eventValues.put("context_id", Long.valueOf(contextIdValue));
                eventValues.put("transport_name", str);
                eventValues.put("timestamp_ms", Long.valueOf(timestampMs));
                eventValues.put("uptime_ms", Long.valueOf(uptimeMs));
                eventValues.put("payload_encoding", payload.encoding.name);
                eventValues.put("code", eventRecord.code);
                eventValues.put("num_attempts", numAtt);
                eventValues.put("inline", Boolean.valueOf(inline));
                eventValues.put("payload", inline ? bytes : new byte[0]);

                eventValues.put("product_id", eventRecord.productId);
                eventValues.put("pseudonymous_id", eventRecord.pseudonymousId);
                eventValues.put("experiment_ids_clear_blob", eventRecord.experimentIdsClearBlob);
                eventValues.put("experiment_ids_encrypted_blob", eventRecord.experimentIdsEncryptedBlob);

                long newEventId = sqLiteDatabase.insert("events", null, eventValues);

                // Payloads larger than the blob limit are stored in numbered chunks
                if (!inline) {
                    double totalChunks = bytes.length;
                    double chunkSize = maxBlobSize;
                    // Example: a 250-byte payload with maxBlobSize 100 gives ceil(2.5) = 3 chunks,
                    // covering [0,100), [100,200) and [200,250). sequence_num starts at 1. Reading
                    // orders by it to put the bytes back together.
                    int chunkCount = (int) Math.ceil(totalChunks / chunkSize);

                    for (int i2 = 1; i2 <= chunkCount; i2++) {
                        int start = (i2 - 1) * maxBlobSize;
                        int end = Math.min(i2 * maxBlobSize, bytes.length);
                        byte[] chunk = Arrays.copyOfRange(bytes, start, end);

                        ContentValues chunkValue = new ContentValues();
                        chunkValue.put("event_id", Long.valueOf(newEventId));
                        chunkValue.put("sequence_num", Integer.valueOf(i2));
                        chunkValue.put("bytes", chunk);

                        sqLiteDatabase.insert("event_payloads", null, chunkValue);
                    }
                }

                Map<String, String> metadata = eventRecord.metadata;
                // Each metadata entry becomes its own event_metadata row keyed by the new event
                // id. An empty map writes no rows.
                Map<String, String> unmodMetadata = Collections.unmodifiableMap(metadata);

                for (Map.Entry<String, String> entry : unmodMetadata.entrySet()) {
                    ContentValues metaValues = new ContentValues();
                    metaValues.put("event_id", Long.valueOf(newEventId));
                    metaValues.put("name", (String) entry.getKey());
                    metaValues.put("value", (String) entry.getValue());

                    sqLiteDatabase.insert("event_metadata", null, metaValues);
                }

                return newEventId;

            case 20:
                EventDatabase eventStore2 = (EventDatabase) targetRef;
                ArrayList eventsList = (ArrayList) contextRef;
                EventDestination transportContext2 = (EventDestination) argumentRef;
                Cursor cursor = (Cursor) input;

                while (cursor.moveToNext()) {
                    long eventId = cursor.getLong(0);
                    int cursorIndex = cursor.getInt(7);
                    boolean isInline = cursorIndex != 0;

                    EventBuilder eventBuilder = new EventBuilder();
                    HashMap hashMap = new HashMap();
                    eventBuilder.metadata = hashMap;

                    String transportNameVal = cursor.getString(1);
                    // A null transport name stops the whole loop. Events already added to
                    // eventsList stay, and later rows are not read.
                    if (transportNameVal == null) {
                        NullChecks.fail("Null transportName");
                        break;
                    }
                    eventBuilder.transportName = transportNameVal;

                    long tsLong = cursor.getLong(2);
                    eventBuilder.timestampMs = tsLong;

                    long uptimeLong = cursor.getLong(3);
                    eventBuilder.uptimeMs = uptimeLong;

                    if (isInline) {
                        String encodingStr = cursor.getString(4);
                        PayloadEncoding encoding;
                        // A null encoding column falls back to EventDatabase.DEFAULT_ENCODING,
                        // both inline and chunked.
                        if (encodingStr == null) {
                            encoding = EventDatabase.DEFAULT_ENCODING;
                        } else {
                            encoding = new PayloadEncoding(encodingStr);
                        }
                        byte[] blob = cursor.getBlob(5);
                        eventBuilder.payload = new PayloadData(encoding, blob);
                    } else {
                        String encStr = cursor.getString(4);
                        PayloadEncoding encoding2 = encStr == null ? EventDatabase.DEFAULT_ENCODING : new PayloadEncoding(encStr);

                        SQLiteDatabase db = eventStore2.database();
                        String[] cols = new String[1];
                        cols[0] = "bytes";
                        String selection = "event_id = ?";
                        String[] args = new String[1];
                        args[0] = String.valueOf(eventId);

                        String sortOrder = "sequence_num";
                        Cursor payloadCursor = db.query("event_payloads", cols, selection, args, null, null, sortOrder);

                        byte[] assembledBytes;
                        try {
                            ArrayList chunkList = new ArrayList();
                            int totalLength = 0;
                            while (payloadCursor.moveToNext()) {
                                byte[] chunkData = payloadCursor.getBlob(0);
                                chunkList.add(chunkData);
                                totalLength += chunkData.length;
                            }
                            assembledBytes = new byte[totalLength];
                            int offset = 0;
                            for (int c = 0; c < chunkList.size(); ++c) {
                                byte[] chunk = (byte[]) chunkList.get(c);
                                System.arraycopy(chunk, 0, assembledBytes, offset, chunk.length);
                                offset += chunk.length;
                            }
                        } finally {
                            payloadCursor.close();
                        }

                        eventBuilder.payload = new PayloadData(encoding2, assembledBytes);
                    }

                    // Optional columns are set on the builder only when not SQL NULL, so the
                    // builder defaults apply for missing values.
                    if (!cursor.isNull(6)) {
                        int numAttempts = cursor.getInt(6);
                        eventBuilder.attempts = Integer.valueOf(numAttempts);
                    }

                    if (!cursor.isNull(8)) {
                        int nextReq = cursor.getInt(8);
                        eventBuilder.nextRequestMs = Integer.valueOf(nextReq);
                    }

                    if (!cursor.isNull(9)) {
                        String code = cursor.getString(9);
                        eventBuilder.code = code;
                    }
                    if (!cursor.isNull(10)) {
                        byte[] clearBlob = cursor.getBlob(10);
                        eventBuilder.experimentIdsClearBlob = clearBlob;
                    }
                    if (!cursor.isNull(11)) {
                        byte[] encBlob = cursor.getBlob(11);
                        eventBuilder.experimentIdsEncryptedBlob = encBlob;
                    }

                    EventRecord buildRecord = eventBuilder.build();
                    eventsList.add(new EventEntry(eventId, transportContext2, buildRecord));
                }
                return null;

            default:
                EventDatabase store = (EventDatabase) targetRef;
                HashMap resultMap = (HashMap) contextRef;
                ConnectionOwner connObj = (ConnectionOwner) argumentRef;
                ArrayList eventDroppedList = (ArrayList) connObj.quaternary;
                Cursor cursorRef = (Cursor) input;

                store.getClass();

                // Drop records are grouped by the string in column 0. Each group collects a
                // timestamp and a reason taken from the integer in column 1.
                while (cursorRef.moveToNext()) {
                    String dropReasonStr = cursorRef.getString(0);
                    int rawReason = cursorRef.getInt(1);
                    DropReason reason;

                    switch (rawReason) {
                        case 5:
                            reason = DropReason.INVALID_PAYLOD;
                            break;
                        case 6:
                            reason = DropReason.SERVER_ERROR;
                            break;
                        case 3:
                            reason = DropReason.PAYLOAD_TOO_BIG;
                            break;
                        case 1:
                            reason = DropReason.MESSAGE_TOO_OLD;
                            break;
                        case 0:
                            reason = DropReason.REASON_UNKNOWN;
                            break;
                        case 2:
                            // Code 2 maps to CACHE_FULL, held in dropReason above. Codes outside 0
                            // to 6 are logged and treated as REASON_UNKNOWN, so they are not
                            // rejected.
                            reason = dropReason;
                            break;
                        case 4:
                            reason = DropReason.MAX_RETRIES_REACHED;
                            break;
                        default:
                            AppUtils.logDebug("SQLiteEventStore", "%n is not valid. No matched LogEventDropped-Reason found. Treated it as REASON_UNKNOWN", rawReason);
                            reason = DropReason.REASON_UNKNOWN;
                            break;
                    }

                    long eventTs = cursorRef.getLong(2);

                    if (!resultMap.containsKey(dropReasonStr)) {
                        resultMap.put(dropReasonStr, new ArrayList());
                    }

                    List list = (List) resultMap.get(dropReasonStr);
                    TimestampedEntry entry = new TimestampedEntry(eventTs, reason);
                    list.add(entry);
                }

                for (Map.Entry listEntry : (Set<Map.Entry>) resultMap.entrySet()) {
                    int unused = NamedItemList.count;
                    List emptyList = new ArrayList();

                    String reasonKey = (String) listEntry.getKey();
                    List immutableList = Collections.unmodifiableList((List) listEntry.getValue());
                    NamedItemList item = new NamedItemList(reasonKey, immutableList);
                    eventDroppedList.add(item);
                }

                long currentTime = store.clock.millis();
                SQLiteDatabase dbMetric = store.database();
                // The last upload time is read inside a transaction. Together with the clock value
                // taken just before, it forms the metrics window.
                dbMetric.beginTransaction();

                LastUploadMetrics metricsObj;
                try {
                    Cursor metaCursor = dbMetric.rawQuery("SELECT last_metrics_upload_ms FROM global_log_event_state LIMIT 1", new String[0]);
                    try {
                        metaCursor.moveToNext();
                        long lastMetricsUploadMs = metaCursor.getLong(0);
                        metricsObj = new LastUploadMetrics(lastMetricsUploadMs, currentTime);
                    } finally {
                        metaCursor.close();
                    }
                    dbMetric.setTransactionSuccessful();
                } finally {
                    dbMetric.endTransaction();
                }
                connObj.primary = metricsObj;

                long pageCount = store.database().compileStatement("PRAGMA page_count").simpleQueryForLong();
                long pageSize = store.database().compileStatement("PRAGMA page_size").simpleQueryForLong();
                long totalBytes = pageCount * pageSize;

                // Current size is reported against the limit of SqliteConfig.DEFAULT, whatever
                // config the store was built with.
                SqliteConfig defaultConfig = SqliteConfig.DEFAULT;
                long cacheLimit = defaultConfig.maxStorageBytes;
                StorageStats cacheStats = new StorageStats(totalBytes, cacheLimit);
                StatsWrapper statsWrapper = new StatsWrapper(cacheStats);
                connObj.secondary = statsWrapper;

                String supplierValue = (String) store.stateSupplier.get();
                connObj.tertiary = supplierValue;

                List unmodifiableDroppedList = Collections.unmodifiableList(eventDroppedList);
                EventStoreSnapshot snapshot = new EventStoreSnapshot((LastUploadMetrics) connObj.primary, unmodifiableDroppedList, (StatsWrapper) connObj.secondary, (String) connObj.tertiary);
                return snapshot;
        }
    }

    @Override
    public final Object scheduleWithExecutor(FutureCompleter completer) {
        int idx = this.caseId;
        InlineExecutor executor = InlineExecutor.INSTANCE;
        Object prodIdObj = this.argument;
        Object contextRef = this.context;
        Object targetRef = this.target;

        switch (idx) {
            case 17:
                Executor shellExecutor = (Executor) targetRef;
                String pid = (String) contextRef;
                ValueSupplier supplier = (ValueSupplier) prodIdObj;
                // The flag is shared by the cancellation listener and the scheduled callback, so
                // the work can tell whether the future was cancelled. The listener is attached
                // only when the completer has a cancellation future.
                AtomicBoolean stateFlag = new AtomicBoolean(false);

                AtomicFlagListener listener = new AtomicFlagListener(stateFlag, 0);
                FirebaseHub hub = completer.cancellationFuture;
                if (hub != null) {
                    hub.addListener(listener, executor);
                }

                ScheduledCallback callback = new ScheduledCallback(stateFlag, completer, supplier, 0);
                shellExecutor.execute(callback);
                // The product id string is the value returned to the caller. The work itself
                // continues on shellExecutor.
                return pid;

            default:
                OwnerRef ref = (OwnerRef) targetRef;
                CoroutineOwner scope = (CoroutineOwner) contextRef;
                IntentHolder fields = (IntentHolder) prodIdObj;
                ServiceRef serviceRef = (ServiceRef) ref.get(LegacyApiHelper.serviceKey);
                // A cancellation of the future triggers dispatch, on the inline executor, when a
                // cancellation future exists.
                DispatchRunnable dispatch = new DispatchRunnable(serviceRef, 7);

                FirebaseHub asyncHub = completer.cancellationFuture;
                if (asyncHub != null) {
                    asyncHub.addListener(dispatch, executor);
                }

                return BudgetAppUtils.startCoroutineWithDefaults(CoroutineContextProvider.scopeOf(ref), null, scope,
                        new InputEventCoroutine(fields, completer, null, 4), 1);
        }
    }
    */

    public final void notifyStoreUpdate(int i, HashMap hashMap) {
        StoreFragment storeFragRef = (StoreFragment) this.target;
        Context parentCtx = (Context) this.context;
        String productReference = (String) this.argument;

        boolean shouldSync = false;
        // Subscription details are looked up only for result code 0 with a non-empty map.
        // Otherwise the purchase is updated with null subscription and offer ids.
        if (i == 0 && !hashMap.isEmpty()) {
            shouldSync = true;
        }

        if (shouldSync) {
            String currentSubId = "";
            String currentOfferId = "";

            // The first entry with status 1 wins. HashMap order is unspecified, so with several
            // such entries the one chosen can vary. If none matches, empty strings are passed
            // rather than nulls.
            Iterator iterator = hashMap.entrySet().iterator();
            while (iterator.hasNext()) {
                Map.Entry entryRef = (Map.Entry) iterator.next();
                SubscriptionInfo infoRef = (SubscriptionInfo) entryRef.getValue();

                if (infoRef.status == 1) {
                    currentSubId = (String) entryRef.getKey();
                    currentOfferId = infoRef.offerId;
                    String parsedTarget = productReference.split(":")[0];
                    break;
                }
            }

            StoreActivity.getBillingManager(parentCtx).updatePurchase(true, productReference, currentSubId, currentOfferId, (code, purchases) -> storeFragRef.requireActivity().runOnUiThread(() -> storeFragRef.delegatingHandler.onBillingResponse(code, purchases)));
            return;
        }

        StoreActivity.getBillingManager(parentCtx).updatePurchase(true, productReference, null, null, (code, purchases) -> storeFragRef.requireActivity().runOnUiThread(() -> storeFragRef.delegatingHandler.onBillingResponse(code, purchases)));
    }

    @Override
    public final void onJsonResult(JSONObject jSONObject) {
        int idx = this.caseId;
        Object argumentRef = this.argument;
        Object contextRef = this.context;
        Object targetRef = this.target;

        switch (idx) {
            case 3:
                SeConnectionRequest client = (SeConnectionRequest) targetRef;
                ConnectionListener syncCallback = (ConnectionListener) contextRef;
                String connectionId = (String) argumentRef;
                Context ctx = client.context;

                // A null body is reported as error 500 with an "Empty response" message.
                if (jSONObject == null) {
                    syncCallback.onFailure(500, "error", ctx.getString(R.string.error) + ": Empty response", null);
                } else if (jSONObject.optInt("status_code", 400) == 200) {
                    Context appContext;
                    // The database helper is given the application context, never an Activity.
                    // Trial mode uses its own database file.
                    if (ctx instanceof Application) {
                        appContext = ctx;
                    } else {
                        appContext = ctx.getApplicationContext();
                    }
                    SQLiteDatabase writableDatabase = (!AppContext.isTrialMode
                            ? new BudgetDbHelper(appContext, AppContext.appPrefs.getDatabaseName(ctx))
                            : new BudgetDbHelper(appContext, "fast_budget_trial_database.db")).getWritableDatabase();
                    // On success, only the local bank_sync_table rows for this connection id are
                    // deleted before onSuccess is called.
                    writableDatabase.delete("bank_sync_table", "connection_id=?", new String[]{connectionId});
                    if (writableDatabase.isOpen()) {
                        writableDatabase.close();
                    }
                    syncCallback.onSuccess(null, null);
                } else {
                    syncCallback.onFailure(jSONObject.optInt("status_code", 500), jSONObject.optString("error", ""),
                            jSONObject.optString("error_description", ctx.getString(R.string.error)),
                            jSONObject.optString("error_class", ""));
                }
                return;

            default:
                ExchangeRateRepository repository = (ExchangeRateRepository) targetRef;
                String sourceCur = (String) contextRef;
                StringMapCallback callback2 = (StringMapCallback) argumentRef;

                // rateCache is static and shared. New quotes are merged into it without clearing
                // it, and the callback gets that same map.
                HashMap cacheMap = ExchangeRateRepository.rateCache;

                String successKey = "success";
                boolean isSuccess = jSONObject.optBoolean(successKey, false);

                String quotesKey = "quotes";
                if (isSuccess && jSONObject.has(quotesKey)) {
                    // The fetch time is updated whenever success is true and "quotes" is present,
                    // even if "quotes" is not an object and no rate is stored.
                    ExchangeRateRepository.lastFetchTime = System.currentTimeMillis();
                    JSONObject quotesObj = jSONObject.optJSONObject(quotesKey);
                    if (quotesObj != null) {
                        Iterator<String> keyIterator = quotesObj.keys();
                        while (keyIterator.hasNext()) {
                            String key = keyIterator.next();
                            double val = quotesObj.optDouble(key);
                            cacheMap.put(key, val);
                        }
                    }

                    String sourceKey = "source";
                    String source = jSONObject.optString(sourceKey);
                    callback2.accept(cacheMap, source);
                } else {
                    String errorKey = "error";
                    JSONObject errorObj = jSONObject.optJSONObject(errorKey);
                    // An error report is sent only when an "error" object is present. In every
                    // failure case the callback still receives null, null.
                    if (errorObj != null) {
                        String codeKey = "code";
                        String infoKey = "info";
                        String codeVal = errorObj.optString(codeKey);
                        String infoVal = errorObj.optString(infoKey, "_");

                        String prefix = "Exchange rate error: ";
                        String separator = " - ";
                        String finalErrorMsg = ComputeUtils.concat4(prefix, codeVal, separator, infoVal);

                        Context appContext = repository.context;

                        ErrorReport report = ErrorReporter.create(appContext, AppContext.appPrefs.getFirebaseUserId(appContext));
                        String sourceLabel = "Source currency: ";
                        // An empty or null source currency is reported as "Empty currency".
                        String finalSource = TextUtils.isEmpty(sourceCur) ? "Empty currency" : sourceCur;
                        report.putString("error", sourceLabel.concat(finalSource));

                        Exception errEx = new Exception(finalErrorMsg);
                        report.record(errEx);
                    }
                    callback2.accept(null, null);
                }
                return;
        }
    }

    /** Kinds 9 and 10: a bank connection from BankSyncApi.refreshConnection. */
    @Override
    public void onConnection(ConnectionData connectionData) {
        updateBankSyncView(connectionData);
    }

    public final void updateBankSyncView(Object result) {
        int idx = this.caseId;
        Object argumentRef = this.argument;
        Object contextRef = this.context;
        Object targetRef = this.target;

        switch (idx) {
            case 9: {
                AccountListAdapter adapterObj = (AccountListAdapter) targetRef;
                AccountViewHolder refsObj = (AccountViewHolder) contextRef;
                View statusContainer = refsObj.contentView;
                View warningBadge = refsObj.extraInfoView;
                ImageView syncIcon = refsObj.syncIcon;
                Drawable defaultIcon = (Drawable) argumentRef;
                AccountsFragment fragment = adapterObj.host;

                // A null result, or a last online check older than 24 hours (86,400,000 ms),
                // leaves the icon, badge and tint unchanged.
                if (result != null) {
                    ConnectionData remoteData = (ConnectionData) result;
                    if (remoteData.getLastOnlineCheckMs() >= System.currentTimeMillis() - 86400000L) {
                        boolean activeResponse = "active".equals(remoteData.getStatus());
                        int darkTint = R.color.red_primary_color_950;
                        // A connection that is not active gets the disabled icon, the warning
                        // badge and a red tint. The tint is red 100 in light mode and red 950 in
                        // dark mode.
                        if (!activeResponse) {
                            Drawable disabledIcon = fragment.activity.getDrawable(R.drawable.baseline_sync_disabled_36);
                            disabledIcon.setColorFilter(new PorterDuffColorFilter(fragment.activity.getColor(R.color.red_primary_color_600),
                                    PorterDuff.Mode.SRC_IN));
                            syncIcon.setImageDrawable(disabledIcon);
                            warningBadge.setVisibility(View.VISIBLE);
                            Context cRef = fragment.activity;
                            statusContainer.setBackgroundTintList(ColorStateList.valueOf(cRef.getColor(!ThemeHelper.isDarkMode(cRef)
                                    ? R.color.red_primary_color_100 : darkTint)));
                        } else if (TextUtils.isEmpty(remoteData.getLastAttempt().errorCode)
                                && remoteData.getUpdatedAtMs() >= System.currentTimeMillis() - 172800000L) {
                            defaultIcon.setColorFilter(new PorterDuffColorFilter(fragment.activity.getColor(R.color.green_primary_color),
                                    PorterDuff.Mode.SRC_IN));
                            syncIcon.setImageDrawable(defaultIcon);
                        } else {
                            // Otherwise, an update within 96 hours (345,600,000 ms) gives orange.
                            // Anything older gives red, plus the badge and red tint.
                            if (remoteData.getUpdatedAtMs() >= System.currentTimeMillis() - 345600000L) {
                                defaultIcon.setColorFilter(new PorterDuffColorFilter(fragment.activity.getColor(R.color.orange_primary_color_600),
                                        PorterDuff.Mode.SRC_IN));
                            } else {
                                defaultIcon.setColorFilter(new PorterDuffColorFilter(fragment.activity.getColor(R.color.red_primary_color_600),
                                        PorterDuff.Mode.SRC_IN));
                                warningBadge.setVisibility(View.VISIBLE);
                                Context cRef = fragment.activity;
                                statusContainer.setBackgroundTintList(ColorStateList.valueOf(cRef.getColor(!ThemeHelper.isDarkMode(cRef)
                                        ? R.color.red_primary_color_100 : darkTint)));
                            }
                            syncIcon.setImageDrawable(defaultIcon);
                        }
                    }
                }
                return;
            }
            default: {
                AccountsFragment.AccountOptionsFragment dialog = (AccountsFragment.AccountOptionsFragment) targetRef;
                TextView statusText = (TextView) contextRef;
                AccountData account = (AccountData) argumentRef;

                // The result can arrive after the dialog is gone, so views are touched only while
                // the status text is still attached to a window.
                if (statusText != null && statusText.isAttachedToWindow()) {
                    dialog.rootView.findViewById(R.id.progressbar_account_options_loading).setVisibility(View.GONE);
                    ConnectionData remoteData = (ConnectionData) result;
                    // 0: no action, 1: refresh offered, 2: reconnect offered
                    int actionState;
                    if (remoteData != null) {
                        String statusMessage = ComputeUtils.concat3(dialog.activity.getString(R.string.auto_bank_sync), ":\n",
                                remoteData.getProviderName());
                        // An active connection updated within 7 days (604,800,000 ms) shows its
                        // last sync time. It offers no action when updated within 5 hours
                        // (18,000,000 ms) and a refresh otherwise.
                        if ("active".equals(remoteData.getStatus())
                                && remoteData.getUpdatedAtMs() >= System.currentTimeMillis() - 604800000L) {
                            if (TextUtils.isEmpty(remoteData.getLastAttempt().errorCode) && remoteData.getUpdatedAtMs() > 0L) {
                                statusMessage = ComputeUtils.concat5(statusMessage, "\n", dialog.activity.getString(R.string.last_sync), ": ",
                                        DateFormatHelper.formatDateTime(dialog.activity, remoteData.getUpdatedAtMs()));
                                if (remoteData.getUpdatedAtMs() >= System.currentTimeMillis() - 18000000L) {
                                    actionState = 0;
                                } else {
                                    actionState = 1;
                                }
                            } else {
                                actionState = 1;
                            }
                        } else {
                            // Outside that window a reconnect is offered. The last sync time is
                            // shown only if the connection was updated after it was created.
                            if (remoteData.getUpdatedAtMs() != remoteData.getCreatedAtMs()) {
                                statusMessage = ComputeUtils.concat5(statusMessage, "\n\n", dialog.activity.getString(R.string.last_sync), ": ",
                                        DateFormatHelper.formatDateTime(dialog.activity, remoteData.getUpdatedAtMs()));
                            }
                            statusMessage = ComputeUtils.concat5(statusMessage, "\n", dialog.activity.getString(R.string.error), " -> ",
                                    dialog.activity.getString(R.string.reconnect));
                            actionState = 2;
                        }
                        statusText.setText(statusMessage);
                        statusText.setVisibility(View.VISIBLE);
                    } else {
                        actionState = 0;
                    }

                    View actionLayout = (LinearLayout) dialog.rootView.findViewById(R.id.linearlayout_account_options_add_income);
                    if (actionState == 0) {
                        actionLayout.setVisibility(View.GONE);
                        if (!TextUtils.isEmpty(dialog.activity.getString(R.string.account_recent_refresh))) {
                            statusText.setText(String.format("%s\n\n%s\n%s\n ", statusText.getText(),
                                    dialog.activity.getString(R.string.account_recent_refresh),
                                    dialog.activity.getString(R.string.refresh_wait)));
                        }
                    } else if (actionState == 1) {
                        actionLayout.setVisibility(View.VISIBLE);
                        ((ImageView) actionLayout.findViewById(R.id.imageview_account_options_add_income))
                                .setImageDrawable(dialog.activity.getDrawable(R.drawable.outline_update_36));
                        ((TextView) actionLayout.findViewById(R.id.textview_account_options_add_income))
                                .setText(dialog.activity.getString(R.string.refresh));
                        actionLayout.setOnClickListener(new AccountOptionsClickListener(dialog, account, 2));
                    } else if (actionState == 2) {
                        actionLayout.setVisibility(View.VISIBLE);
                        ((ImageView) actionLayout.findViewById(R.id.imageview_account_options_add_income))
                                .setImageDrawable(dialog.activity.getDrawable(R.drawable.outline_update_36));
                        ((TextView) actionLayout.findViewById(R.id.textview_account_options_add_income))
                                .setText(dialog.activity.getString(R.string.reconnect));
                        actionLayout.setOnClickListener(new AccountOptionsClickListener(dialog, account, 3));
                    }
                }
                return;
            }
        }
    }

    /* Left out: nothing creates this case (13 comes only from the left-out task type 11, 22 from the left-out constructor) and nothing calls it; needs ChartListAdapter, BackupCodesPdf, ExtraHolder and PdfSaveTask (open work)
    public final void handleBooleanResult(Object result) {
        int idx = this.caseId;
        Object pdfObj_ = this.argument;
        Object hostCtx_ = this.context;
        Object dataRef_ = this.target;

        switch (idx) {
            case 13: {
                ChartListAdapter chartAdapter = (ChartListAdapter) dataRef_;
                ChartViewHolder holder_ = (ChartViewHolder) hostCtx_;
                ChartFiller filler_ = (ChartFiller) pdfObj_;
                Boolean shown_ = (Boolean) result;

                // A false result collapses the card to zero height so it takes no space in the
                // list. If collapsibleView is null, the chart is filled anyway with false.
                if (!shown_) {
                    View cardRef = holder_.collapsibleView;
                    if (cardRef != null) {
                        cardRef.setVisibility(View.GONE);
                        ViewGroup.MarginLayoutParams margins = (ViewGroup.MarginLayoutParams) cardRef.getLayoutParams();
                        margins.height = 0;
                        cardRef.setLayoutParams(margins);
                        return;
                    }
                }

                filler_.fillChartLayout(holder_.chartContainer, shown_, chartAdapter.showAccountBalance);
                // showAccountBalance applies to one fill only and is cleared after it is used.
                chartAdapter.showAccountBalance = false;
                return;
            }

            default: {
                ContextThemeWrapper ctxObj_ = (ContextThemeWrapper) hostCtx_;
                BackupCodesPdf inputPdf_ = (BackupCodesPdf) pdfObj_;
                ExtraHolder holding_ = (ExtraHolder) dataRef_;
                Boolean wrapRef_ = (Boolean) result;
                boolean boolState_ = true;

                // A null result is handled the same as false and shows the error toast.
                if (wrapRef_ == null) {
                    boolState_ = false;
                } else {
                    if (!wrapRef_.booleanValue()) {
                        boolState_ = false;
                    }
                }

                if (boolState_) {
                    ObjectAdapter tickAdapter = new ObjectAdapter(holding_, 26);
                    PdfSaveTask saveTask = new PdfSaveTask(ctxObj_, "Fast_Budget_2FA_Backup_Codes.pdf", inputPdf_.pdfBytes, tickAdapter);
                    saveTask.execute(new Void[0]);
                } else {
                    String statStr = ctxObj_.getString(R.string.error);
                    holding_.showToast(statStr);
                }
                return;
            }
        }
    }
    */

    public final void handleConsentResult(DateRange balanceSnapshot) {
        BankSyncFragment fragment = (BankSyncFragment) this.target;
        com.google.firebase.auth.FirebaseUser accountUser = (com.google.firebase.auth.FirebaseUser) this.context;
        String appId = (String) this.argument;
        int i = BankSyncFragment.viewMode;

        Integer lowerBound = (Integer) balanceSnapshot.first;
        int lower = lowerBound.intValue();
        String balanceStr = (String) balanceSnapshot.second;

        if (!TextUtils.isEmpty(balanceStr)) {
            // With a non-empty balance string, the flow continues once the ID token arrives. false
            // asks for a cached token when one is valid rather than forcing a refresh.
            Task task = accountUser.getIdToken(false);
            BankSyncCallback asyncProc = new BankSyncCallback(fragment, lower, appId, balanceStr);
            task.addOnCompleteListener(asyncProc);
            return;
        }

        // The message container is hidden only when shown. The user-not-found text then takes its
        // place.
        if (fragment.progressView != null) {
            boolean isVis = fragment.progressView.isShown();
            if (isVis) {
                fragment.progressView.setVisibility(View.GONE);
            }
        }

        TextView msgBox = (TextView) fragment.rootView.findViewById(R.id.textview_user_bs_message);
        String userNotFound = fragment.context.getString(R.string.user_not_found);
        String consentsFound = fragment.context.getString(R.string.no_consents_found);

        String finalOutStr = userNotFound + ":\n" + consentsFound;
        msgBox.setText(finalOutStr);
        msgBox.setVisibility(View.VISIBLE);
    }

    @Override
    public final void onConsentInfoUpdateSuccess() {
        android.app.Dialog pd = (android.app.Dialog) this.target;
        ConsentInformation consentInfo = (ConsentInformation) this.context;
        androidx.appcompat.app.AppCompatActivity hostAct = (androidx.appcompat.app.AppCompatActivity) this.argument;
        boolean isShow = pd.isShowing();

        // The loading dialog is dismissed before either privacy screen opens.
        if (isShow) {
            pd.dismiss();
        }

        int status = consentInfo.getConsentStatus();

        // Any consent status other than 1 leads to the EEA privacy fragment.
        if (status == 1) {
            AdsHelper.showPrivacyAdsFragment(hostAct, true);
        } else {
            AdsHelper.showPrivacyEeaFragment(hostAct, false, true, true);
        }
    }

    /* Left out: Cronet callbacks, DataTransport event store, Firebase component scheduling and Remote Config fetch internals (libraries not served; the app uses the stand-ins); no app path reaches them.
    @Override
    public final void run() throws IOException {
        int idx = this.caseId;
        Object pObj = this.argument;
        Object spanObj = this.context;
        CronetRequestHolder targBase = (CronetRequestHolder) this.target;

        switch (idx) {
            case 15:
                org.chromium.net.UrlResponseInfo respInfo = (org.chromium.net.UrlResponseInfo) spanObj;
                ByteBuffer byteB = (ByteBuffer) pObj;
                RequestHolder current = targBase.request;

                // Deliver the read only if the request is still in the reading state
                boolean isMatched = current.state.compareAndSet(5, 4);
                if (isMatched) {
                    targBase.listener.onReadCompleted(current, respInfo, byteB);
                }
                return;

            default:
                // Redirects are forwarded without the state check used for reads.
                UrlResponseInfoCompat infoC = (UrlResponseInfoCompat) spanObj;
                String redirRef = (String) pObj;
                targBase.listener.onRedirectReceived(targBase.request, infoC, redirRef);
                return;
        }
    }

    @Override
    public final Object then(Task task) {
        int idx = this.caseId;
        URL uResults = null;
        Object argumentRef = this.argument;
        Object contextRef = this.context;
        Object targetRef = this.target;

        switch (idx) {
            case 4:
                ConfigConnector connector_ = (ConfigConnector) targetRef;
                Task tokenTask = (Task) contextRef;
                Task idTask = (Task) argumentRef;

                // The token is checked before the ID, so when both fail only the token failure is
                // reported.
                boolean tokenOk = tokenTask.isSuccessful();
                if (!tokenOk) {
                    String messageText = "Firebase Installations failed to get installation auth token for config update listener connection.";
                    Exception tokenEx = tokenTask.getException();
                    FirebaseRemoteConfigClientException throwEx = new FirebaseRemoteConfigClientException(messageText, tokenEx);
                    return Tasks.forException(throwEx);
                }

                boolean idOk = idTask.isSuccessful();
                if (!idOk) {
                    String exMsg = "Firebase Installations failed to get installation ID for config update listener connection.";
                    Exception exObj = idTask.getException();
                    FirebaseRemoteConfigClientException finEx = new FirebaseRemoteConfigClientException(exMsg, exObj);
                    return Tasks.forException(finEx);
                }

                HttpURLConnection httpConn;
                try {
                    try {
                        uResults = new URL(connector_.getUrl());
                    } catch (MalformedURLException mUrlEx) {
                        Log.e("FirebaseRemoteConfig", "URL is malformed");
                    }
                    // Errors opening the connection or configuring its headers are wrapped in
                    // FirebaseRemoteConfigClientException and returned as a failed task.
                    httpConn = (HttpURLConnection) uResults.openConnection();

                    Object tempVal = tokenTask.getResult();
                    String iTokValue = ((InstallationToken) tempVal).token;
                    String idValue = (String) idTask.getResult();

                    connector_.configureConnection(httpConn, idValue, iTokValue);
                } catch (IOException ioEx) {
                    String errMsg = "Failed to open HTTP stream connection";
                    FirebaseRemoteConfigClientException parsedEx = new FirebaseRemoteConfigClientException(errMsg, ioEx);
                    return Tasks.forException(parsedEx);
                }
                return Tasks.forResult(httpConn);

            case 5:
                TaskCompletionSource srcSrc = (TaskCompletionSource) targetRef;
                AtomicBoolean flagRef = (AtomicBoolean) contextRef;
                CancellationTokenSource tToken = (CancellationTokenSource) argumentRef;

                // trySet is used so that a source already completed elsewhere keeps its first
                // result and this call changes nothing.
                if (task.isSuccessful()) {
                    Object valRes = task.getResult();
                    srcSrc.trySetResult(valRes);
                } else {
                    Exception failedEx = task.getException();
                    if (failedEx != null) {
                        Exception descEx = task.getException();
                        srcSrc.trySetException(descEx);
                    } else {
                        // With no result and no exception, the token is cancelled only if the flag
                        // was already true. The first such completion just sets it.
                        boolean toggled = flagRef.getAndSet(true);
                        if (toggled) {
                            tToken.cancel();
                        }
                    }
                }

                return Tasks.forResult(null);

            default:
                RemoteConfig cfgTarget_ = (RemoteConfig) targetRef;
                Task fetchTask_ = (Task) contextRef;
                Task actTask_ = (Task) argumentRef;

                // A failed or empty fetch yields FALSE without activating anything.
                if (!fetchTask_.isSuccessful()) {
                    return Tasks.forResult(Boolean.FALSE);
                }

                Object fResRaw = fetchTask_.getResult();
                if (fResRaw == null) {
                    return Tasks.forResult(Boolean.FALSE);
                }

                ConfigSnapshot fetchedSnap = (ConfigSnapshot) fResRaw;
                boolean actSuccess = actTask_.isSuccessful();

                // Matching version ids mean the fetched config is already active, so the result is
                // FALSE. A failed or empty active task lets activation go ahead.
                if (actSuccess) {
                    Object actRaw = actTask_.getResult();
                    if (actRaw != null) {
                        ConfigSnapshot activeSnap = (ConfigSnapshot) actRaw;
                        String fetchedVersion = fetchedSnap.versionId;
                        String activeVersion = activeSnap.versionId;

                        boolean eqVer = fetchedVersion.equals(activeVersion);
                        if (eqVer) {
                            return Tasks.forResult(Boolean.FALSE);
                        }
                    }
                }

                Task ftPiped = cfgTarget_.fetcher.fetchConfig(fetchedSnap);
                Executor exMain = cfgTarget_.executor;
                RemoteConfigContinuation contMapper = new RemoteConfigContinuation(cfgTarget_);

                return ftPiped.continueWith(exMain, contMapper);
        }
    }
    */

    public final void onResult(Object result) {
        ScheduledTransactionsFragment sFrag = (ScheduledTransactionsFragment) this.target;
        RecyclerView list_ = (RecyclerView) this.context;
        Parcelable listState = (Parcelable) this.argument;
        androidx.paging.PagedList trListData = (androidx.paging.PagedList) result;

        // The loaded list goes to the adapter; once it is shown, the RecyclerView gets its saved
        // state back.
        sFrag.adapter.submitList(trListData, () -> list_.getLayoutManager().onRestoreInstanceState(listState));
    }
}
