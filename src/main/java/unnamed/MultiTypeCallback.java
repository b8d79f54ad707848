package unnamed;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Parcel;
import android.os.ResultReceiver;
import android.text.TextUtils;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;

import androidx.appcompat.widget.Toolbar;

import com.valrotor.easybudget.AppContext;
import com.valrotor.easybudget.R;
import com.google.android.gms.internal.base.zaa;
import com.google.android.gms.internal.base.zac;
import com.google.android.gms.tasks.Continuation;
import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.TaskCompletionSource;
import com.google.firebase.FirebaseException;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.ValueEventListener;

import java.util.ArrayList;
import java.util.EnumMap;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * One class serves many callback roles; kind picks the branch, and target must have the type that
 * branch casts it to.
 */
public final class MultiTypeCallback implements StringCallback, ValueEventListener {
    public static MultiTypeCallback INSTANCE;
    public final int kind;
    public Object target;

    /**
     * Kind 4 keeps the app settings object as its target.
     */
    public MultiTypeCallback(Context context) {
        this.kind = 4;
        this.target = AppContext.getSettings(context);
    }

    public MultiTypeCallback(Object target, int kind) {
        this.kind = kind;
        this.target = target;
    }

    public MultiTypeCallback(int kind) {
        this.kind = kind;
    }

    /* Left out: appcompat menu presenter, Play Services FIDO/telemetry, Firebase Analytics measurement and consent, Firebase Auth reCAPTCHA, DataTransport, Play Billing proxy activity, recyclerview layout helper and Firebase Realtime Database query internals (not served, or internals the served library does itself); no app path reaches them.
    private final void ignoreMenu(MenuModel menu) {
    }
    */

    private final void ignoreError(DatabaseError error) {
    }

    /**
     * Only the request is kept; the client argument is not stored.
     */
    /* Left out: appcompat menu presenter, Play Services FIDO/telemetry, Firebase Analytics measurement and consent, Firebase Auth reCAPTCHA, DataTransport, Play Billing proxy activity, recyclerview layout helper and Firebase Realtime Database query internals (not served, or internals the served library does itself); no app path reaches them.
    public MultiTypeCallback(FidoApiClient client, FidoRequest request) {
        this.kind = 24;
        this.target = request;
    }
    */

    /**
     * The entries are copied into a new map, so later changes to the caller's map do not reach
     * this one.
     */
    /* Left out: appcompat menu presenter, Play Services FIDO/telemetry, Firebase Analytics measurement and consent, Firebase Auth reCAPTCHA, DataTransport, Play Billing proxy activity, recyclerview layout helper and Firebase Realtime Database query internals (not served, or internals the served library does itself); no app path reaches them.
    public MultiTypeCallback(EnumMap enumMap) {
        this.kind = 22;
        EnumMap sources = new EnumMap(ConsentType.class);
        this.target = sources;
        sources.putAll(enumMap);
    }
    */

    /**
     * Registers an adapter around this object, so measurement events start arriving before the
     * constructor returns.
     */
    /* Left out: appcompat menu presenter, Play Services FIDO/telemetry, Firebase Analytics measurement and consent, Firebase Auth reCAPTCHA, DataTransport, Play Billing proxy activity, recyclerview layout helper and Firebase Realtime Database query internals (not served, or internals the served library does itself); no app path reaches them.
    public MultiTypeCallback(AppMeasurementSdk appMeasurementSdk, AnimationHolder holder) {
        this.kind = 26;
        this.target = holder;
        appMeasurementSdk.registerOnMeasurementEventListener(new EventListenerAdapter(this, 1));
    }

    public MultiTypeCallback() {
        this.kind = 22;
        this.target = new EnumMap(ConsentType.class);
    }

    @Override
    public final void onConnectionFailed(ConnectionStatus status) {
        ((FailureCallback) this.target).onConnectionFailed(status);
    }
    */

    @Override
    public final void onError(String str) {
        ((TaskCompletionSource) this.target).setException(new Exception(str));
    }

    /* Left out: appcompat menu presenter, Play Services FIDO/telemetry, Firebase Analytics measurement and consent, Firebase Auth reCAPTCHA, DataTransport, Play Billing proxy activity, recyclerview layout helper and Firebase Realtime Database query internals (not served, or internals the served library does itself); no app path reaches them.
    @Override
    public final boolean onItemSelected(MenuModel menu, MenuItem item) {
        switch (this.kind) {
            case 3: {
                boolean handled = false;
                ItemClickListener listener = (ItemClickListener) ((MenuItemHolder) this.target).clickListener;
                if (listener != null) {
                    listener.onMenuItemClick(item);
                    handled = true;
                }
                return handled;
            }
            default:
                return false;
        }
    }
    */

    @Override
    public final void onCancelled(DatabaseError error) {
        switch (this.kind) {
            case 14:
                SyncWorker worker = (SyncWorker) this.target;
                worker.onSyncError(error.getCode(), "Retrieve device list", worker.context.getString(R.string.error_authentication));
                return;
            default:
                return;
        }
    }

    @Override
    public final void onSuccess(String str) {
        ((TaskCompletionSource) this.target).setResult(str);
    }

    /* Left out: appcompat menu presenter, Play Services FIDO/telemetry, Firebase Analytics measurement and consent, Firebase Auth reCAPTCHA, DataTransport, Play Billing proxy activity, recyclerview layout helper and Firebase Realtime Database query internals (not served, or internals the served library does itself); no app path reaches them.
    @Override
    public final void onCancel() {
        ((CancelHandler) this.target).cancel();
    }

    @Override
    public final Object get() {
        switch (this.kind) {
            case 6: {
                Context context = (Context) ((SupplierProvider) this.target).get();
                int version = Integer.valueOf(EventDbHelper.SCHEMA_VERSION);
                return new EventDbHelper(context, "com.google.android.datatransport.events", version);
            }
            default: {
                TrackerBackend backend = (TrackerBackend) ((Supplier2) this.target).get();
                return new ActivityLifecycleTracker(backend);
            }
        }
    }
    */

    /**
     * Adds the App Check token as a "fac=" fragment. A success that carries an error still uses
     * the returned token. A failed task returns the URI unchanged.
     */
    /* Left out: appcompat menu presenter, Play Services FIDO/telemetry, Firebase Analytics measurement and consent, Firebase Auth reCAPTCHA, DataTransport, Play Billing proxy activity, recyclerview layout helper and Firebase Realtime Database query internals (not served, or internals the served library does itself); no app path reaches them.
    @Override
    public final Object then(Task task) {
        Uri uri = (Uri) this.target;
        ActivityLogger logger = RecaptchaActivity.A;
        Uri.Builder buildUpon = uri.buildUpon();
        if (task.isSuccessful()) {
            FirebaseFailure tokenResult = (FirebaseFailure) task.getResult();
            FirebaseException exception = tokenResult.error;
            if (exception != null) {
                Log.w("RecaptchaActivity", "Error getting App Check token; using placeholder token instead. Error: " + exception);
            }
            buildUpon.fragment("fac=" + tokenResult.token);
        } else {
            Log.e("RecaptchaActivity", "Unexpected error getting App Check token: " + task.getException().getMessage());
        }
        return buildUpon.build();
    }

    @Override
    public final void accept(Object obj, Object obj2) {
        switch (this.kind) {
            // The result is set right after the call is sent; it does not wait for any reply.
            case 21: {
                TaskCompletionSource source = (TaskCompletionSource) obj2;
                zaa service = (TelemetryService) ((TelemetryClient) obj).getService();
                TelemetryPayload payload = (TelemetryPayload) this.target;
                Parcel parcel = service.zaa();
                zac.zab(parcel, payload);
                service.zad(1, parcel);
                source.setResult(null);
                return;
            }
            default: {
                FidoRequest request = (FidoRequest) this.target;
                zzp client = (zzp) obj;
                ResultCallback7 callback = new ResultCallback7((TaskCompletionSource) obj2);
                ((zzs) client.getService()).zzc(callback, request);
                return;
            }
        }
    }
    */

    @Override
    public final void onDataChange(DataSnapshot snapshot) {
        switch (this.kind) {
            case 14:
                ((SyncWorker) this.target).executor.execute(new MainThreadRunnable(19, this, snapshot));
                return;
            default:
                // A missing or non-positive value writes nothing. 1 is always stored. Larger
                // values are stored only for a premium user; otherwise 0 is stored.
                if (snapshot.exists()) {
                    int consent = 0;
                    if (snapshot.getValue(Integer.class) != null) {
                        consent = (Integer) snapshot.getValue(Integer.class);
                    }
                    if (consent > 0) {
                        Context context = (Context) this.target;
                        if (consent == 1 || AppFlags.isPremium) {
                            AppUtils2.getPrefs(context).edit().putInt("ads_consent", consent).apply();
                        } else {
                            AppUtils2.getPrefs(context).edit().putInt("ads_consent", 0).apply();
                        }
                    }
                }
                return;
        }
    }

    /* Left out: appcompat menu presenter, Play Services FIDO/telemetry, Firebase Analytics measurement and consent, Firebase Auth reCAPTCHA, DataTransport, Play Billing proxy activity, recyclerview layout helper and Firebase Realtime Database query internals (not served, or internals the served library does itself); no app path reaches them.
    @Override
    public final int bottomMargin(View view) {
        ViewGroup.MarginLayoutParams layoutParams = (ListLayoutParams) view.getLayoutParams();
        return ListLayoutManager.getDecoratedBottom(view) + layoutParams.bottomMargin;
    }

    @Override
    public final int count() {
        // Returns the layout's top padding.
        return ((ListLayoutManager) this.target).getPaddingTop();
    }

    @Override
    public final View endOffset(int i) {
        return ((ListLayoutManager) this.target).getChildAt(i);
    }

    @Override
    public final int endOffset() {
        ListLayoutManager layoutManager = (ListLayoutManager) this.target;
        // The usable end is the height minus the bottom padding, e.g. 800 - 16 = 784.
        return layoutManager.height - layoutManager.getPaddingBottom();
    }

    public final boolean hasRecordedTime() {
        MeasurementStorage storage = ((MeasurementState) this.target).storage;
        // Storage must be checked before it is read.
        MeasurementState.checkStorage(storage);
        return storage.screenTime.get() > 0L;
    }
    */

    /**
     * False when no time was ever recorded; otherwise true once the time since screenTime exceeds
     * SCREEN_PATH_TIMEOUT.
     */
    /* Left out: appcompat menu presenter, Play Services FIDO/telemetry, Firebase Analytics measurement and consent, Firebase Auth reCAPTCHA, DataTransport, Play Billing proxy activity, recyclerview layout helper and Firebase Realtime Database query internals (not served, or internals the served library does itself); no app path reaches them.
    public final boolean isExpired() {
        if (!hasRecordedTime()) {
            return false;
        }
        MeasurementState state = (MeasurementState) this.target;
        // Only a null check; the time below comes from System.currentTimeMillis, not from the
        // clock.
        state.clock.getClass();
        long currentTimeMillis = System.currentTimeMillis();
        MeasurementStorage storage = state.storage;
        MeasurementState.checkStorage(storage);
        return currentTimeMillis - storage.screenTime.get() > state.config.getLong(null, Constants.SCREEN_PATH_TIMEOUT);
    }

    @Override
    public final void onMenuUpdated(MenuModel menu) {
        switch (this.kind) {
            case 3:
                return;
            default:
                Toolbar toolbar = (Toolbar) this.target;
                OverflowMenuPresenter presenter = toolbar.a.t;
                // Menu listeners are skipped while the overflow menu is showing; the callback
                // below is always notified.
                if (presenter == null || !presenter.isOverflowShowing()) {
                    for (MenuUpdateListener listener : (CopyOnWriteArrayList<MenuUpdateListener>) toolbar.G.c) {
                        listener.onMenuUpdate(menu);
                    }
                }
                ObjectAdapter callback = toolbar.O;
                if (callback != null) {
                    callback.n(menu);
                }
                return;
        }
    }
    */

    /**
     * -30 maps to TCF, -20 and 0 to API, -10 to MANIFEST, 30 to INITIALIZATION, and any other code
     * to UNSET.
     */
    /* Left out: appcompat menu presenter, Play Services FIDO/telemetry, Firebase Analytics measurement and consent, Firebase Auth reCAPTCHA, DataTransport, Play Billing proxy activity, recyclerview layout helper and Firebase Realtime Database query internals (not served, or internals the served library does itself); no app path reaches them.
    public final void putSourceCode(ConsentType type, int code) {
        ConsentSource source;
        if (code == -30) {
            source = ConsentSource.TCF;
        } else if (code == -20) {
            source = ConsentSource.API;
        } else if (code == -10) {
            source = ConsentSource.MANIFEST;
        } else if (code == 0) {
            source = ConsentSource.API;
        } else {
            source = code != 30 ? ConsentSource.UNSET : ConsentSource.INITIALIZATION;
        }
        ((EnumMap) this.target).put(type, source);
    }

    public final void putSource(ConsentType type, ConsentSource source) {
        ((EnumMap) this.target).put(type, source);
    }

    @Override
    public final int start(View view) {
        ViewGroup.MarginLayoutParams layoutParams = (ListLayoutParams) view.getLayoutParams();
        // The start edge is the decorated top minus the top margin.
        return ListLayoutManager.getDecoratedTop(view) - layoutParams.topMargin;
    }

    public final String toString() {
        switch (this.kind) {
            case 22:
                // Output is "1" followed by one code per ConsentType in enum order, with UNSET
                // standing in for missing entries.
                StringBuilder sb = new StringBuilder("1");
                for (ConsentType type : ConsentType.values()) {
                    ConsentSource source = (ConsentSource) ((EnumMap) this.target).get(type);
                    if (source == null) {
                        source = ConsentSource.UNSET;
                    }
                    sb.append(source.code);
                }
                return sb.toString();
            default:
                return super.toString();
        }
    }

    @Override
    public final void onActivityResult(Object obj) {
        Bundle bundle;
        ProxyBillingActivityV2 proxyBillingActivityV2 = (ProxyBillingActivityV2) this.target;
        ResultPayload result = (ResultPayload) obj;
        Intent intent = result.data;
        int responseCode = result.resultCode;
        if (intent == null) {
            bundle = null;
        } else {
            bundle = intent.getExtras();
        }
        // -1 is RESULT_OK. Any other result gets error details, with a bundle created if the
        // intent had no extras.
        if (responseCode != -1) {
            if (bundle == null) {
                bundle = new Bundle();
            }
            zzc.zzo("ProxyBillingActivityV2", "External offer flow finished with resultCode: " + responseCode);
            bundle.putInt("INTERNAL_LOG_ERROR_REASON", zzjd.ERROR_IN_ACTIVITY_RESULT.zza());
            bundle.putString("INTERNAL_LOG_ERROR_ADDITIONAL_DETAILS", "External offer flow finished with error resultCode: " + responseCode);
        }
        // The receiver gets the billing response code from the intent, not the activity result
        // code.
        int i = zzc.zzi(intent, "ProxyBillingActivityV2").a;
        ResultReceiver resultReceiver = proxyBillingActivityV2.z;
        if (resultReceiver != null) {
            resultReceiver.send(i, bundle);
        } else {
            zzc.zzo("ProxyBillingActivityV2", "External offer flow result receiver is null");
        }
        if (i != 0) {
            zzc.zzo("ProxyBillingActivityV2", "External offer flow finished with billing responseCode: " + i);
        }
        // The proxy activity finishes on every path, even when no receiver is set.
        proxyBillingActivityV2.finish();
    }

    public final void setScreenPath(String str, Bundle bundle) {
        MeasurementState state = (MeasurementState) this.target;
        WorkerThread worker = state.worker;
        MeasurementStorage storage = state.storage;
        // Must run on the worker thread.
        MeasurementState.checkComponent(worker);
        worker.checkOnThread();
        if (!state.isDisabled()) {
            String uri;
            // An empty bundle stores nothing, and the old path and time stay in place.
            if (bundle.isEmpty()) {
                uri = null;
            } else {
                Uri.Builder builder = new Uri.Builder();
                builder.path(str);
                for (String key : bundle.keySet()) {
                    builder.appendQueryParameter(key, bundle.getString(key));
                }
                uri = builder.build().toString();
            }
            if (!TextUtils.isEmpty(uri)) {
                MeasurementState.checkStorage(storage);
                storage.screenPath.set(uri);
                LongPref screenTime = storage.screenTime;
                // Only a null check; the timestamp comes from System.currentTimeMillis.
                state.clock.getClass();
                screenTime.set(System.currentTimeMillis());
            }
        }
    }

    @Override
    public final Object visit(Path2 path, Object obj, Object obj2) {
        QueryPoint point = (QueryPoint) obj;
        SyncTree tree = (SyncTree) this.target;
        QueryListener listener = tree.e;
        // A non-root path with a complete view stops only that view. Otherwise every query view at
        // the point is stopped.
        if (!path.isEmpty() && point.hasCompleteView()) {
            QueryKey key = point.getCompleteView().query;
            QueryKey normalized = SyncTree.h(key);
            // The tree gets the raw query, and the listener gets the normalized one.
            tree.j(key);
            listener.stopListening(normalized);
        } else {
            ArrayList views = point.getQueryViews();
            for (Object view : views) {
                QueryKey key = ((QueryView) view).query;
                QueryKey normalized = SyncTree.h(key);
                tree.j(key);
                listener.stopListening(normalized);
            }
        }
        return null;
    }

    public final void logEvent(String str, String str2, Bundle bundle) {
        switch (this.kind) {
            case 27:
                // Kind 27 accepts only an empty origin, which is logged as "_err" from "auto"; any
                // other origin fails.
                if (TextUtils.isEmpty(str)) {
                    ((MeasurementService) this.target).logEvent("auto", "_err", bundle);
                    return;
                } else {
                    LogUtils.fail("Unexpected call on client side");
                    return;
                }
            default:
                // Without an app id the event is dropped, with a warning only when state exists.
                if (TextUtils.isEmpty(str)) {
                    MeasurementClient client = (MeasurementClient) this.target;
                    MeasurementState state = client.state;
                    if (state != null) {
                        MeasurementLogger logger = state.logger;
                        MeasurementState.checkComponent(logger);
                        logger.warning.log(str2, "AppId not known when logging event");
                        return;
                    }
                    return;
                }
                ((MeasurementClient) this.target).scheduler().post(new BundleTask(this, str, str2, bundle, 11));
                return;
        }
    }
    */
}
