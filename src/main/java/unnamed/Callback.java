package unnamed;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Typeface;
import android.media.MediaDrm;
import android.media.MediaMetadataRetriever;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.os.Trace;
import android.text.TextUtils;
import android.util.Log;
import android.util.Xml;
import android.view.ContextThemeWrapper;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.work.impl.WorkDatabase;

import com.valrotor.easybudget.AppContext;
import com.valrotor.easybudget.MainActivity;
import com.valrotor.easybudget.R;
import com.valrotor.easybudget.TransactionOptionsFragment;
import com.google.android.gms.tasks.Task;
import com.google.android.material.appbar.MaterialToolbar;
import com.google.firebase.auth.FirebaseAuth;

import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.ForkJoinPool;
import java.util.concurrent.TimeUnit;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;
import org.xmlpull.v1.XmlSerializer;

/**
 * The type code chosen at construction selects how hashCode and toString behave. The static
 * members are shared helpers.
 */
public abstract class Callback {
    /**
     * elapsedRealtime in ms of the last accepted alert, used for debouncing.
     */
    public static long lastAlertTime;
    public static long traceTagApp;
    /**
     * Cached by isTraceTagEnabled after the first reflective lookup.
     */
    public static Method isTagEnabledMethod;
    public static Method secondaryMethod;
    public static Method tertiaryMethod;
    public static final Object localesLock = new Object();
    public static final char[] hexDigitsUpper = new char[]{'0', '1', '2', '3', '4', '5', '6', '7', '8', '9', 'A', 'B', 'C', 'D', 'E', 'F'};
    public static final char[] hexDigitsLower = new char[]{'0', '1', '2', '3', '4', '5', '6', '7', '8', '9', 'a', 'b', 'c', 'd', 'e', 'f'};
    public static final SortComparator defaultHolder = new SortComparator(12);
    /* Left out: Play Services auth features, Kotlin coroutine/serialization helpers, Firebase Auth reCAPTCHA, WorkManager internals, Firebase component registrars, Tink block math and poolingcontainer internals (not served, or internals the served library does itself); no app path reaches them.
    public static final TaskPool defaultCallbacks = new TaskPool(13);
    public static final TaskScheduler defaultTimer = new TaskScheduler(0);
    public static final NamedFeature accountCapabilityApi = new NamedFeature("account_capability_api", 1L);
    public static final NamedFeature googleAuthServiceAccounts = new NamedFeature("google_auth_service_accounts", 2L);
    public static final NamedFeature googleAuthServiceToken = new NamedFeature("google_auth_service_token", 3L);
    public static final NamedFeature workAccountClientWhitelisted = new NamedFeature("work_account_client_is_whitelisted", 1L);
    */
    public final int type;

    public abstract void applyTypeface(Typeface typeface);

    public abstract long getTimeoutMillis();

    /* Left out: Cronet request-options event (Cronet is not served); no app path reaches it.
    public abstract void onEvent(RequestOptions options);
    */

    public abstract void onStateChanged(int newState);

    public abstract Task fetchProviderTask(String email);

    /* Left out: Play Services auth features, Kotlin coroutine/serialization helpers, Firebase Auth reCAPTCHA, WorkManager internals, Firebase component registrars, Tink block math and poolingcontainer internals (not served, or internals the served library does itself); no app path reaches them.
    public abstract void onProcessRequest(long timeoutMillis, RequestHandler handler, ResultHandler resultHandler);
    */

    /* Left out: concurrent-futures scheduling internal (the served library does this itself); no app path reaches it.
    public abstract void scheduleCallback(long delayMillis, ScheduledTask task);
    */

    public Callback(int type) {
        this.type = type;
    }

    /* Left out: Play Services auth features, Kotlin coroutine/serialization helpers, Firebase Auth reCAPTCHA, WorkManager internals, Firebase component registrars, Tink block math and poolingcontainer internals (not served, or internals the served library does itself); no app path reaches them.
    public static final void dispatchRequest(SuspendFunction fn, long timeoutMillis, CachePolicy cachePolicy) {
        ElapsedTime timeout = new ElapsedTime(timeoutMillis);
        DispatcherRef dispatcher = DispatcherRef.INSTANCE;
        ArgChecks.verify(3, dispatcher);
        DefaultConfig defaults = RequestDefaults.defaultConfig;
        PolicyHolder policy = (PolicyHolder) cachePolicy;
        ResponseMode mode = ResponseMode.INSTANCE;
        PendingCall pendingCall = new PendingCall(fn, timeout, dispatcher, mode, defaults, policy, null);
        int flags = SuspendFunction.flags;
        fn.submit(pendingCall, false);
    }
    */

    /**
     * An empty string means "no locales", so the record file is deleted instead of written. The
     * lock is shared with readAppLocales, so a read never sees a half-written file.
     */
    public static void saveAppLocales(Context context, String appLocales) {
        synchronized (Callback.localesLock) {
            if (appLocales.equals("")) {
                context.deleteFile("androidx.appcompat.app.AppCompatDelegate.application_locales_record_file");
                return;
            }
            FileOutputStream fos;
            try {
                // Mode 0 opens the app-private file and overwrites it. If it cannot be opened, the
                // failure is only logged.
                fos = context.openFileOutput("androidx.appcompat.app.AppCompatDelegate.application_locales_record_file", 0);
            } catch (FileNotFoundException e) {
                Log.w("AppLocalesStorageHelper", "Storing App Locales : FileNotFoundException: Cannot open file androidx.appcompat.app.AppCompatDelegate.application_locales_record_file for writing ");
                return;
            }
            XmlSerializer serializer = Xml.newSerializer();
            try {
                try {
                    serializer.setOutput(fos, null);
                    serializer.startDocument("UTF-8", true);
                    serializer.startTag(null, "locales");
                    serializer.attribute(null, "application_locales", appLocales);
                    serializer.endTag(null, "locales");
                    serializer.endDocument();
                    // The stream is closed on success, on a logged failure and on a rethrown
                    // Throwable. Close errors are ignored on every path.
                    if (fos != null) {
                        try {
                            fos.close();
                        } catch (IOException e2) {
                        }
                    }
                } catch (Exception e3) {
                    Log.w("AppLocalesStorageHelper", "Storing App Locales : Failed to persist app-locales in storage ", e3);
                    if (fos != null) {
                        try {
                            fos.close();
                        } catch (IOException e4) {
                        }
                    }
                }
            } catch (Throwable th) {
                if (fos != null) {
                    try {
                        fos.close();
                    } catch (IOException e5) {
                    }
                }
                throw th;
            }
        }
    }

    public static int decrementNonZero(int value) {
        // throw null raises a NullPointerException, so zero is rejected rather than becoming -1.
        if (value == 0) throw null;
        return value - 1;
    }

    /* Left out: Play Services auth features, Kotlin coroutine/serialization helpers, Firebase Auth reCAPTCHA, WorkManager internals, Firebase component registrars, Tink block math and poolingcontainer internals (not served, or internals the served library does itself); no app path reaches them.
    public static final void putNumberValue(JsonObjectBuilder jsonObject, dramerex.vu0 protoEnum, dramerex.j43 fieldDescriptor) {
        // The enum is written by its numeric value, as a string.
        String enumValueNumber = String.valueOf(protoEnum.getNumber());
        jsonObject.put(NameConverter.convert(fieldDescriptor.a), enumValueNumber);
    }
    */

    /* Left out: Kotlin stdlib enum entries (the served kotlin-stdlib does this itself); no app path reaches it.
    public static final EnumList wrapEnumValues(Enum[] entries) {
        // getClass() makes a null array fail right here.
        entries.getClass();
        return new EnumList(entries);
    }
    */

    public static void addCategoryValueViews(ContextThemeWrapper context, TransactionData item, LinearLayout parentView) {
        final AppUserContext appContext = AppContext.getTrialPrefs(context);
        // A category icon other than "-" shows one row with an empty value. With "-", the amounts
        // map is expanded into one row per key with a formatted amount.
        if (!"-".equals(item.category)) {
            final View view1 = LayoutInflater.from(context).inflate(R.layout.item_icon_category_value, null, false);
            String str = appContext.lookupLabelWithIcon((ImageView) view1.findViewById(R.id.imageview_item_icv_icon), item.category);
            if (item.isRefund) {
                // Labels over 10 chars put the refund marker on its own line so the row does not
                // get too wide.
                if (str.length() > 10)
                    str = ComputeUtils.concat4(str, "\n(", context.getString(R.string.refund), ")");
                else
                    str = ComputeUtils.concat4(str, "  (", context.getString(R.string.refund), ")");
            }
            ((TextView) view1.findViewById(R.id.textview_item_icv_category)).setText(str);
            ((TextView) view1.findViewById(R.id.textview_item_icv_value)).setText("");
            parentView.addView(view1);
            return;
        }
        LayoutInflater inflater = LayoutInflater.from(context);
        for (Map.Entry entry : JsonUtils.parseCategoryAmounts(item.multiCategory).entrySet()) {
            View view = inflater.inflate(R.layout.item_icon_category_value, null, false);
            String str2 = appContext.lookupLabelWithIcon((ImageView) view.findViewById(R.id.imageview_item_icv_icon), (String) entry.getKey());
            if (item.isRefund) {
                if (str2.length() > 10)
                    str2 = ComputeUtils.concat4(str2, "\n(", context.getString(R.string.refund), ")");
                else
                    str2 = ComputeUtils.concat4(str2, "  (", context.getString(R.string.refund), ")");
            }
            ((TextView) view.findViewById(R.id.textview_item_icv_category)).setText(str2);
            // For an expense (type 0), the stored amount is shown negated.
            double amount = item.type == 0 ? -((Double) entry.getValue()).doubleValue()
                    : ((Double) entry.getValue()).doubleValue();
            ((TextView) view.findViewById(R.id.textview_item_icv_value)).setText(CurrencyFormatter.formatForCurrency(context, item.currency, amount));
            parentView.addView(view);
        }
    }

    /**
     * Returns "" when the file is absent. Parsing stops at the first "locales" start tag. A parse
     * or I/O error is logged and leaves the result "".
     */
    public static String readAppLocales(Context context) {
        String str;
        synchronized (Callback.localesLock) {
            str = "";
            FileInputStream fis;
            try {
                fis = context.openFileInput("androidx.appcompat.app.AppCompatDelegate.application_locales_record_file");
            } catch (FileNotFoundException e) {
                return "";
            }
            try {
                try {
                    XmlPullParser parser = Xml.newPullParser();
                    parser.setInput(fis, "UTF-8");
                    int outerDepth = parser.getDepth();
                    while (true) {
                        int next = parser.next();
                        // Stops at the end of the document or when the tag enclosing the start
                        // depth closes.
                        if (next == XmlPullParser.END_DOCUMENT || (next == XmlPullParser.END_TAG && parser.getDepth() <= outerDepth)) {
                            break;
                        }
                        if (next != XmlPullParser.END_TAG && next != XmlPullParser.TEXT && parser.getName().equals("locales")) {
                            str = parser.getAttributeValue(null, "application_locales");
                            break;
                        }
                    }
                    if (fis != null) {
                        try {
                            fis.close();
                        } catch (IOException e2) {
                        }
                    }
                } catch (XmlPullParserException | IOException e3) {
                    Log.w("AppLocalesStorageHelper", "Reading app Locales : Unable to parse through file :androidx.appcompat.app.AppCompatDelegate.application_locales_record_file");
                    if (fis != null) {
                        try {
                            fis.close();
                        } catch (IOException e4) {
                        }
                    }
                }
            } catch (Throwable th2) {
                if (fis != null) {
                    try {
                        fis.close();
                    } catch (IOException e5) {
                    }
                }
                throw th2;
            }
            // A file that yields nothing usable is deleted, so later reads skip parsing it.
            if (str.isEmpty()) {
                context.deleteFile("androidx.appcompat.app.AppCompatDelegate.application_locales_record_file");
            }
        }
        return str;
    }

    /**
     * A failed result is wrapped in Failure before resuming. On the direct path, the thread
     * context is restored only when no caller frame took it over, and also when resumeWith throws.
     */
    /* Left out: Play Services auth features, Kotlin coroutine/serialization helpers, Firebase Auth reCAPTCHA, WorkManager internals, Firebase component registrars, Tink block math and poolingcontainer internals (not served, or internals the served library does itself); no app path reaches them.
    public static final void resumeCoroutine(QueueResult result, Continuation2 continuation2, boolean direct) {
        Object state = result.takeState();
        Throwable exception = result.getExceptionalResult(state);
        Object value;
        if (exception != null) {
            value = new Failure(exception);
        } else {
            value = result.getSuccessfulResult(state);
        }
        if (direct) {
            Continuation2 cont = continuation2;
            cont.getClass();
            ContinuationWrapper dispatched = (ContinuationWrapper) cont;
            Continuation2 delegate = dispatched.delegate;
            Object original = dispatched.value;
            OwnerRef context = delegate.getContext();
            Object idx = CoroutineUtils.updateThreadContext(context, original);
            UndispatchedFrame frame = idx != CoroutineUtils.UNDISPATCHED_MARKER ? AppUtils.resumeCallerFrame(delegate, context, idx) : null;
            try {
                delegate.resumeWith(value);
                if (frame == null || frame.isInvalid()) {
                    CoroutineUtils.restoreThreadContext(context, idx);
                }
            } catch (Throwable th) {
                if (frame == null || frame.isInvalid()) {
                    CoroutineUtils.restoreThreadContext(context, idx);
                }
                throw th;
            }
            return;
        }
        continuation2.resumeWith(value);
    }
    */

    /**
     * Clamps to the int range before casting. Example: 3e10 gives Integer.MAX_VALUE. NaN is
     * reported and yields 0.
     */
    /* Left out: Play Services auth features, Kotlin coroutine/serialization helpers, Firebase Auth reCAPTCHA, WorkManager internals, Firebase component registrars, Tink block math and poolingcontainer internals (not served, or internals the served library does itself); no app path reaches them.
    public static int roundToInt(double d) {
        if (Double.isNaN(d)) {
            LogUtils.reportInvalid("Cannot round NaN value.");
            return 0;
        } else if (d > Integer.MAX_VALUE) {
            return Integer.MAX_VALUE;
        } else {
            if (d < Integer.MIN_VALUE) {
                return Integer.MIN_VALUE;
            }
            return (int) Math.round(d);
        }
    }

    public static int roundFloatToInt(float f) {
        if (Float.isNaN(f)) {
            LogUtils.reportInvalid("Cannot round NaN value.");
            return 0;
        }
        // Math.round(float) already saturates to Integer.MIN_VALUE/MAX_VALUE, so only NaN needs a
        // check here.
        return Math.round(f);
    }

    public static long roundToLong(double d) {
        if (Double.isNaN(d)) {
            LogUtils.reportInvalid("Cannot round NaN value.");
            return 0L;
        }
        // Math.round(double) saturates to the long range. Only NaN is special-cased.
        return Math.round(d);
    }
    */

    /**
     * Reloads the section on screen after a transaction changed (date and account: the period and
     * account it touched, 0 and null when unknown).
     */
    public static void refreshMain(ValueCallback host, long date, String account) {
        host.onValueChanged(com.valrotor.easybudget.MainActivity.selectedSection, account, 0);
    }

    /**
     * Always posted, so it runs on a later loop pass even when called from the main thread.
     */
    public void postOnMainThread(int value) {
        new Handler(Looper.getMainLooper()).post(new DispatchRunnable2(this, value, 5));
    }

    public static void showTransactionAlert(Context context, int type, int id, int firstVariable, int fifthVariable) {
        // Debounces taps: calls within 300 ms of the previous one are ignored. The timestamp is
        // updated before the checks below, so a declined dialog also starts the window.
        if ((SystemClock.elapsedRealtime() - lastAlertTime) >= 300) {
            lastAlertTime = SystemClock.elapsedRealtime();
            if (type > 0 && SyncHelpers.isSyncReady(context, true)) {
                String mensaje = StringUtils.join5(context.getString(type != 2 ? R.string.scheduled_transaction : R.string.pending_confirmation_transaction),
                        " -> ",
                        context.getString(R.string.options),
                        ".\n\n", context.getString(R.string.no_internet_access));
                // If the user declines the sync confirmation, the options screen is not opened.
                if (!NetworkUtils.checkConnection(context, "", mensaje)) {
                    return;
                }
                // Auto-sync runs only if the last one is older than 10 minutes (600000 ms) for
                // type 1, or 3 minutes (180000 ms) otherwise.
                long d = type == 1 ? 600000L : 180000L;
                if (SystemClock.elapsedRealtime() - SyncHelpers.lastAutoSyncTime > d) {
                    SyncHelpers.requestAutoSync(context, false, null, null);
                }
            }
            androidx.fragment.app.Fragment fragment = new TransactionOptionsFragment();
            Bundle bundle = BundleUtils.createBundle("com.valrotor.easybudget.VARIABLE_1", firstVariable, type, "com.valrotor.easybudget.EXTRA_TYPE");
            bundle.putInt("com.valrotor.easybudget.ID", id);
            // A negative fifthVariable leaves the key out of the bundle.
            if (fifthVariable >= 0) {
                bundle.putInt("com.valrotor.easybudget.VARIABLE_5", fifthVariable);
            }
            fragment.setArguments(bundle);
            MainActivity.showFragment(context, 5, fragment, null, true, "keep_back_btn", false);
        }
    }

    /**
     * When the current configuration reports the email/password provider, a token is fetched first
     * and the chain continues from it. Otherwise it falls back to fetchProviderTask(null).
     */
    /* Left out: Play Services auth features, Kotlin coroutine/serialization helpers, Firebase Auth reCAPTCHA, WorkManager internals, Firebase component registrars, Tink block math and poolingcontainer internals (not served, or internals the served library does itself); no app path reaches them.
    public Task authenticateWithRecaptcha(FirebaseAuth auth, String event, RecaptchaAction recaptchaAction) {
        DelegatingCallback delegatingCallback = new DelegatingCallback();
        delegatingCallback.delegate = this;
        AuthInternal internal;
        // auth.k is read under the auth monitor, and config is read under internal.lock.
        synchronized (auth) {
            internal = auth.k;
        }
        if (internal != null) {
            boolean contains;
            synchronized (internal.lock) {
                zzahe currentUser = (zzahe) internal.config;
                contains = currentUser != null ? currentUser.zzc("EMAIL_PASSWORD_PROVIDER") : false;
            }
            if (contains) {
                Task res = internal.fetchToken(event, false, recaptchaAction);
                return res.continueWithTask(delegatingCallback).continueWithTask(new Scheduler(event, internal, recaptchaAction, delegatingCallback, 6));
            }
        }
        Task providerTask = fetchProviderTask(null);
        Scheduler fallback = new Scheduler(5);
        fallback.action = recaptchaAction;
        fallback.auth = auth;
        fallback.email = event;
        fallback.callback = delegatingCallback;
        return providerTask.continueWithTask(fallback);
    }
    */

    /**
     * A missing property, or one hidden by a SecurityException, returns defaultValue without any
     * range check. A non-numeric value throws. A value outside [minValue, maxValue], bounds
     * inclusive, throws.
     */
    /* Left out: Play Services auth features, Kotlin coroutine/serialization helpers, Firebase Auth reCAPTCHA, WorkManager internals, Firebase component registrars, Tink block math and poolingcontainer internals (not served, or internals the served library does itself); no app path reaches them.
    public static final long readLongProperty(String key, long defaultValue, long minValue, long maxValue) {
        int propsValue = SystemProps.value;
        String property = null;
        try {
            property = System.getProperty(key);
        } catch (SecurityException e) {
        }
        if (property == null) {
            return defaultValue;
        }
        Long longValueOrNull = NumberParsing.parseLong(property);
        if (longValueOrNull == null) {
            throw new IllegalStateException(("System property '" + key + "' has unrecognized value '" + property + "'").toString());
        }
        long longValue = longValueOrNull;
        if (minValue > longValue || longValue > maxValue) {
            throw new IllegalStateException(("System property '" + key + "' should be in range " + minValue + ".." + maxValue + ", but is '" + longValue + "'").toString());
        }
        return longValue;
    }
    */

    /* Left out: kotlinx.coroutines system-property helper; no app path reaches it.
    public static int readIntProperty(int defaultValue, int v, String key) {
        // The minimum is 1. The maximum is 2097150 unless bit 8 of v is set. Example: v = 8 allows
        // up to Integer.MAX_VALUE, and v = 0 rejects 2097151.
        return (int) readLongProperty(key, defaultValue, 1L, (v & 8) != 0 ? Integer.MAX_VALUE : 2097150);
    }
    */

    /**
     * Two chars per byte, lowercase. Example: {0x0A, (byte) 0xFF} gives "0aff". The & 255 keeps a
     * negative byte from shifting in sign bits, so -1 gives 15, not -1.
     */
    public static String toHexLower(byte[] v) {
        int length = v.length;
        char[] doubledChars = new char[length + length];
        int idx = 0;
        for (int i = 0; i < v.length; i++) {
            byte low = v[i];
            int high = (low & 255) >>> 4;
            char[] cArr = hexDigitsLower;
            doubledChars[idx] = cArr[high];
            doubledChars[idx + 1] = cArr[low & 15];
            idx += 2;
        }
        return new String(doubledChars);
    }

    public static String toHexUpper(byte[] v) {
        int length = v.length;
        StringBuilder builder = new StringBuilder(length + length);
        for (int i = 0; i < length; i++) {
            // The & 240 is needed before >>> 4 for the same reason. (byte) 0xF0 would otherwise
            // index with -1.
            builder.append(hexDigitsUpper[(v[i] & 240) >>> 4]);
            builder.append(hexDigitsUpper[v[i] & 15]);
        }
        return builder.toString();
    }

    public static String truncateToMaxLength(String data) {
        // Caps the length at 127 chars.
        if (data.length() <= 127) return data;
        return data.substring(0, 127);
    }

    /**
     * If live work already exists under this name, it is updated in place and keeps its ID. It is
     * enqueued with REPLACE only when the update is NOT_APPLIED. This blocks until the update
     * completes. An exception while waiting leaves nothing enqueued.
     */
    /* Left out: Play Services auth features, Kotlin coroutine/serialization helpers, Firebase Auth reCAPTCHA, WorkManager internals, Firebase component registrars, Tink block math and poolingcontainer internals (not served, or internals the served library does itself); no app path reaches them.
    public static void enqueueUniqueWork(Context context, String threadName, PeriodicWorkBuilder w) {
        WorkScheduler wm = WorkManagerBase.getInstance(context);
        UUID foundId = findActiveWorkId(wm, threadName);
        WorkReplacePolicy update = WorkReplacePolicy.REPLACE;
        if (foundId == null) {
            wm.enqueueUniqueWork(threadName, update, (WorkInfoRecord) w.build());
            return;
        }
        w.setId(foundId);
        WorkInfoBase requests = w.build();
        ExecutorHolder executor = (ExecutorHolder) wm.taskExecutor.executor;
        executor.getClass();
        ListenableOperation execute = CategoryUtils.launchOperation(executor, "updateWorkImpl", new UpdateTask(6, wm, requests));
        try {
            if (execute.future.get() == ApplyStatus.NOT_APPLIED) {
                wm.enqueueUniqueWork(threadName, update, (WorkInfoRecord) w.build());
            }
        } catch (Exception e) {
        }
    }
    */

    /**
     * True only when matching work exists and the update was applied. No match, NOT_APPLIED, or an
     * exception all give false.
     */
    /* Left out: Play Services auth features, Kotlin coroutine/serialization helpers, Firebase Auth reCAPTCHA, WorkManager internals, Firebase component registrars, Tink block math and poolingcontainer internals (not served, or internals the served library does itself); no app path reaches them.
    public static boolean tryUpdateWork(WorkScheduler wm, String s, WorkBuilder w) {
        UUID foundId = findActiveWorkId(wm, s);
        if (foundId != null) {
            w.setId(foundId);
            WorkInfoBase requests = w.build();
            ExecutorHolder executor = (ExecutorHolder) wm.taskExecutor.executor;
            executor.getClass();
            ListenableOperation execute = CategoryUtils.launchOperation(executor, "updateWorkImpl", new UpdateTask(6, wm, requests));
            try {
                if (execute.future.get() != ApplyStatus.NOT_APPLIED) {
                    return true;
                }
            } catch (Exception e) {
            }
        }
        return false;
    }
    */

    /**
     * Walks dependents depth-first, because removeLast takes the newest entry. Work already
     * SUCCEEDED or FAILED is left alone, but its dependents are still visited.
     */
    /* Left out: Play Services auth features, Kotlin coroutine/serialization helpers, Firebase Auth reCAPTCHA, WorkManager internals, Firebase component registrars, Tink block math and poolingcontainer internals (not served, or internals the served library does itself); no app path reaches them.
    public static final void cancelWorkRecursive(WorkScheduler wm, String start) {
        WorkDatabase workDatabase = wm.workDatabase;
        workDatabase.getClass();
        WorkSpecStore workSpec = workDatabase.x();
        DependencyStore dependency = workDatabase.s();
        ArrayList queue = ArrayUtils.toMutableList(new String[]{start});
        while (!queue.isEmpty()) {
            String current = (String) ListUtils.removeLast(queue);
            WorkState prevState = workSpec.getState(current);
            if (prevState != WorkState.SUCCEEDED && prevState != WorkState.FAILED) {
                ((Number) TransactionUtils.runInTransaction(workSpec.database, false, true, new ItemCleanup(current, 12))).intValue();
            }
            queue.addAll((Collection) dependency.getDependents(current));
        }
        WorkProcessor processor = wm.processor;
        processor.getClass();
        WorkRunner worker;
        synchronized (processor.lock) {
            String str = WorkProcessor.TAG;
            Logger3.get().debug(str, "Processor cancelling " + start);
            // Only the starting ID is marked cancelled in the processor and sent to the
            // schedulers.
            processor.cancelledWorkIds.add(start);
            worker = processor.removeFromQueue(start);
        }
        WorkProcessor.stopWork(start, worker, 1);
        for (ResponseListener2 scheduler : (List<ResponseListener2>) wm.schedulers) {
            scheduler.cancel(start);
        }
    }
    */

    /**
     * Levels must be strictly increasing. Only the first violation is reported. NaN comparisons
     * are false, so NaN passes unreported.
     */
    /* Left out: Play Services auth features, Kotlin coroutine/serialization helpers, Firebase Auth reCAPTCHA, WorkManager internals, Firebase component registrars, Tink block math and poolingcontainer internals (not served, or internals the served library does itself); no app path reaches them.
    public static void validateZoomLevels(float minimum, float medium, float maximum) {
        if (!(minimum >= medium)) {
            if (!(medium >= maximum)) {
                return;
            }
            LogUtils.reportInvalid("Medium zoom has to be less than Maximum zoom. Call setMaximumZoom() with a more appropriate value");
            return;
        }
        LogUtils.reportInvalid("Minimum zoom has to be less than Medium zoom. Call setMinimumZoom() with a more appropriate value");
    }
    */

    /**
     * Null sorts before any non-null value. Two nulls compare equal.
     */
    public static int compareNullsFirst(Comparable a, Comparable b) {
        if (a == null) {
            return b == null ? 0 : -1;
        } else if (b == null) {
            return 1;
        } else {
            return a.compareTo(b);
        }
    }

    /* Left out: Play Services auth features, Kotlin coroutine/serialization helpers, Firebase Auth reCAPTCHA, WorkManager internals, Firebase component registrars, Tink block math and poolingcontainer internals (not served, or internals the served library does itself); no app path reaches them.
    public static ComponentInfo createLibraryVersionComponent(String libraryName, String version) {
        LibraryVersionEntry libraryVersion = new LibraryVersionEntry(libraryName, version);
        ComponentBuilder builder = ComponentInfo.builder(LibraryVersionEntry.class);
        builder.type = 1;
        InstanceFactory factory = new InstanceFactory(libraryVersion, 0);
        builder.factory = factory;
        return builder.build();
    }

    public static ComponentInfo createContextLibraryVersionComponent(String libraryName, TypeDispatcher extractor) {
        ComponentBuilder builder = ComponentInfo.builder(LibraryVersionEntry.class);
        builder.type = 1;
        builder.add(ComponentDependency.required(Context.class));
        builder.factory = new ContextVersionFactory(5, libraryName, extractor);
        return builder.build();
    }
    */

    /**
     * tipo 0 loads a transaction, 1 a scheduled one, and any other value a pending one. Returns
     * null when the ID is not found.
     */
    public static TransactionData loadItemByType(Context context, int tipo, int id) {
        BudgetDatabase db = new BudgetDatabase(context);
        db.openWritableDatabase();
        TransactionData transaction = null;
        if (tipo == 0) {
            transaction = db.getTransactionById(id);
        } else if (tipo == 1) {
            ScheduledTransactionData scheduledTransactionById = db.getScheduledTransactionById(id);
            if (scheduledTransactionById != null) {
                scheduledTransactionById.currency = AppContext.getCurrency(context, scheduledTransactionById.symbol);
                transaction = scheduledTransactionById.toModel();
            }
        } else {
            RecordWrapper pendingTransactionById = db.getPendingTransactionById(id);
            if (pendingTransactionById != null) {
                pendingTransactionById.currency = AppContext.getCurrency(context, pendingTransactionById.account);
                transaction = pendingTransactionById.getRecord();
            }
        }
        db.close();
        return transaction;
    }

    /**
     * Doubles a 16-byte block as one 128-bit big-endian value. Any other length is reported and
     * returns null, so callers must handle null.
     */
    /* Left out: Play Services auth features, Kotlin coroutine/serialization helpers, Firebase Auth reCAPTCHA, WorkManager internals, Firebase component registrars, Tink block math and poolingcontainer internals (not served, or internals the served library does itself); no app path reaches them.
    public static byte[] doubleBlock(byte[] block) {
        if (block.length != 16) {
            LogUtils.reportInvalid("value must be a block.");
            return null;
        }
        byte[] newBlock = new byte[16];
        for (int i = 0; i < 16; i++) {
            // Shift each byte left by one. The mask 254 drops the bit that sign extension would
            // otherwise carry in.
            newBlock[i] = (byte) (block[i] << 1 & 254);
            if (i < 15) {
                // Carry in the top bit of the next byte. For 0x80, (byte) >> 7 is -1, and & 1
                // makes it 1. For 0x7F it is 0.
                newBlock[i] = (byte) (newBlock[i] | (block[i + 1] >> 7 & 1));
            }
        }
        byte b1 = newBlock[15];
        byte b2 = block[0];
        // If block[0] had its top bit set, b2 >> 7 is -1 and & 135 gives 135, which is XORed into
        // the last byte. Otherwise nothing changes.
        newBlock[15] = (byte) (b1 ^ (b2 >> 7 & 135));
        return newBlock;
    }
    */

    /**
     * Closes a resource that may not implement close(). If closeException is non-null, a failure
     * while closing is attached to it as suppressed instead of replacing it. The branch order
     * matters, because AutoCloseable is checked before the specific types.
     */
    /* Left out: Play Services auth features, Kotlin coroutine/serialization helpers, Firebase Auth reCAPTCHA, WorkManager internals, Firebase component registrars, Tink block math and poolingcontainer internals (not served, or internals the served library does itself); no app path reaches them.
    public static final void closeResource(ResourceHolder ioResource, Throwable closeException) {
        try {
            if (ioResource != null) {
                if (closeException != null) {
                    try {
                        BundleUtils.closeQuietly(ioResource);
                    } catch (Throwable th) {
                        Analytics.addSuppressed(closeException, th);
                    }
                } else if (ioResource instanceof AutoCloseable) {
                    ioResource.close();
                } else if (ioResource instanceof ExecutorService) {
                    ExecutorService executor = (ExecutorService) ioResource;
                    // The common pool is never shut down here, because it is shared process-wide.
                    if (executor != ForkJoinPool.commonPool()) {
                        boolean success = executor.isTerminated();
                        if (!success) {
                            executor.shutdown();
                            boolean interrupted = false;
                            long timeout = 1;
                            // Waits one day at a time until the executor terminates. The first
                            // interrupt escalates to shutdownNow and waiting continues. Later
                            // interrupts are absorbed.
                            while (!success) {
                                try {
                                    success = executor.awaitTermination(timeout, TimeUnit.DAYS);
                                } catch (InterruptedException e) {
                                    if (!interrupted) {
                                        executor.shutdownNow();
                                        interrupted = true;
                                    }
                                }
                            }
                            // Restores the interrupt flag that awaitTermination cleared, so
                            // callers still see the interruption.
                            if (interrupted) {
                                Thread.currentThread().interrupt();
                            }
                        }
                    }
                } else if (ioResource instanceof TypedArray) {
                    ((TypedArray) ioResource).recycle();
                } else if (ioResource instanceof MediaMetadataRetriever) {
                    ((MediaMetadataRetriever) ioResource).release();
                } else if ((Object) ioResource instanceof MediaDrm) {
                    ((MediaDrm) (Object) ioResource).release();
                } else {
                    ResourceErrors.unsupportedType();
                }
            }
        } catch (Throwable thrown) {
            // Rethrows unchanged, including checked exceptions, without wrapping them.
            throw rethrow(thrown);
        }
    }
    */

    // Rethrows a checked exception without declaring it.
    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        throw (T) thrown;
    }

    /* Left out: Play Services auth features, Kotlin coroutine/serialization helpers, Firebase Auth reCAPTCHA, WorkManager internals, Firebase component registrars, Tink block math and poolingcontainer internals (not served, or internals the served library does itself); no app path reaches them.
    public static final void notifyPoolingContainers(View view) {
        view.getClass();
        ParentNode parentNode = new ViewTreeWalker(view, null);
        TreeIterator state = new TreeIterator();
        state.delegate = parentNode.create(state, state);
        while (state.hasNext()) {
            View next = (View) state.next();
            ListenerHolder listenerHolder = (ListenerHolder) next.getTag(R.id.pooling_container_listener_holder_tag);
            if (listenerHolder == null) {
                listenerHolder = new ListenerHolder();
                next.setTag(R.id.pooling_container_listener_holder_tag, listenerHolder);
            }
            ArrayList listeners = listenerHolder.listeners;
            for (int i = listeners.size() - 1; -1 < i; i--) {
                throw StringUtils.indexOutOfBounds(i, listeners);
            }
        }
    }
    */

    /**
     * Sections 3, 10, 11, 12 and any unknown section record only the left snapshot under 2.
     * Section 0 records no snapshot.
     */
    public static void writeEventByType(ValueCallback log, long left, String right) {
        switch (MainActivity.selectedSection) {
            case 0:
                log.onValueChanged(0, null, 0);
                return;
            case 1:
                log.onValueChanged(2, new DateRange(0, left), 0);
                log.onValueChanged(1, null, 1);
                return;
            case 2:
                log.onValueChanged(2, new DateRange(0, left), 0);
                return;
            case 4:
                log.onValueChanged(4, null, 0);
                return;
            case 5:
                log.onValueChanged(5, null, 0);
                return;
            case 6:
                log.onValueChanged(2, new DateRange(0, left), 0);
                log.onValueChanged(6, new DateRange(0, right), 0);
                return;
            case 7:
                log.onValueChanged(2, new DateRange(0, left), 0);
                log.onValueChanged(7, 0, 0);
                return;
            case 8:
                log.onValueChanged(2, new DateRange(0, left), 0);
                log.onValueChanged(8, null, 0);
                return;
            case 9:
                log.onValueChanged(2, new DateRange(0, left), 0);
                log.onValueChanged(9, null, 0);
                return;
            case 11:
            case 12:
                log.onValueChanged(2, new DateRange(0, left), 0);
                return;
            case 13:
                log.onValueChanged(13, null, 0);
                return;
            case 20:
                log.onValueChanged(20, null, 1);
                return;
            default:
                log.onValueChanged(2, new DateRange(0, left), 0);
                return;
        }
    }

    @Override
    public int hashCode() {
        // Type 21 hashes its toString, which is the simple class name, so instances of the same
        // class agree. Every other type keeps identity hashing.
        switch (this.type) {
            case 21:
                return toString().hashCode();
            case 0:
            case 1:
            case 2:
            case 3:
            case 4:
            case 5:
            case 6:
            case 7:
            case 8:
            case 9:
            case 10:
            case 11:
            case 12:
            case 13:
            case 14:
            case 15:
            case 16:
            case 17:
            case 18:
            case 19:
            case 20:
            case 22:
            case 23:
            case 24:
            case 25:
            case 26:
            case 27:
            case 28:
            case 29:
            case 30:
            case 31:
            default:
                return super.hashCode();
        }
    }

    @Override
    public String toString() {
        switch (this.type) {
            case 21: {
                String name = getClass().getSimpleName();
                name.getClass();
                return name;
            }
            default:
                return super.toString();
        }
    }

    public static void logVerbose(String error) {
        if (Log.isLoggable("InstallReferrerClient", 2)) {
            Log.v("InstallReferrerClient", error);
        }
    }

    public static void logWarning(String error) {
        if (Log.isLoggable("InstallReferrerClient", 5)) {
            Log.w("InstallReferrerClient", error);
        }
    }

    /**
     * An exception thrown inside the invoked method is rethrown, unwrapped when it is a
     * RuntimeException. Lookup or access failures are only logged at verbose level.
     */
    public static void logReflectionError(String methodName, Exception e) {
        if (e instanceof InvocationTargetException) {
            Throwable throwable = e.getCause();
            if (throwable instanceof RuntimeException) {
                throw ((RuntimeException) throwable);
            }
            TypeDispatcher.throwRuntime(throwable);
            return;
        }
        Log.v("Trace", "Unable to call " + methodName + " via reflection", e);
    }

    /**
     * Looks at no more than the first two WorkInfos for the name. Any state other than CANCELLED
     * or FAILED counts, SUCCEEDED included. An empty name or a failed query gives null.
     */
    /* Left out: Play Services auth features, Kotlin coroutine/serialization helpers, Firebase Auth reCAPTCHA, WorkManager internals, Firebase component registrars, Tink block math and poolingcontainer internals (not served, or internals the served library does itself); no app path reaches them.
    public static UUID findActiveWorkId(WorkScheduler wm, String threadName) {
        List status;
        if (!TextUtils.isEmpty(threadName)) {
            ListenableOperation operation = wm.getWorkInfos(threadName);
            try {
                status = (List) operation.future.get();
            } catch (Exception e) {
                return null;
            }
            if (!status.isEmpty()) {
                ServerResult current = (ServerResult) status.get(0);
                WorkState prevState = current.state;
                if (prevState != WorkState.CANCELLED && prevState != WorkState.FAILED) {
                    return current.id;
                }
                if (status.size() != 1) {
                    ServerResult next = (ServerResult) status.get(1);
                    WorkState nextState = next.state;
                    if (nextState != WorkState.CANCELLED && nextState != WorkState.FAILED) {
                        return next.id;
                    }
                }
            }
        }
        return null;
    }
    */

    /**
     * Checks direct children only. Nested TextViews are not found.
     */
    public static ArrayList findTextViewsWithText(MaterialToolbar toolbar, CharSequence child) {
        ArrayList arrayList = new ArrayList<>();
        for (int i = 0; i < toolbar.getChildCount(); i++) {
            View child2 = toolbar.getChildAt(i);
            if (child2 instanceof TextView) {
                TextView view = (TextView) child2;
                if (TextUtils.equals(view.getText(), child)) {
                    arrayList.add(view);
                }
            }
        }
        return arrayList;
    }

    /**
     * Returns the intercepted continuation when one is available, otherwise the argument itself.
     */
    /* Left out: Play Services auth features, Kotlin coroutine/serialization helpers, Firebase Auth reCAPTCHA, WorkManager internals, Firebase component registrars, Tink block math and poolingcontainer internals (not served, or internals the served library does itself); no app path reaches them.
    public static Continuation2 interceptContinuation(Continuation2 continuation2) {
        InterceptableContinuation continuation3;
        continuation2.getClass();
        if (continuation2 instanceof InterceptableContinuation) {
            continuation3 = (InterceptableContinuation) continuation2;
        } else {
            continuation3 = null;
        }
        if (continuation3 != null) {
            Continuation2 continuation = continuation3.intercepted();
            if (continuation != null) {
                return continuation;
            }
        }
        return continuation2;
    }
    */

    /**
     * API 29 and above uses the platform call. Older levels read Trace.isTagEnabled and
     * TRACE_TAG_APP by reflection once and cache them. Any reflection failure returns false.
     */
    /* Left out: Play Services auth features, Kotlin coroutine/serialization helpers, Firebase Auth reCAPTCHA, WorkManager internals, Firebase component registrars, Tink block math and poolingcontainer internals (not served, or internals the served library does itself); no app path reaches them.
    public static boolean isTraceTagEnabled() {
        if (Build.VERSION.SDK_INT >= 29) {
            return NativeTrace.isTraceEnabled();
        }
        try {
            Method isTagEnabled = Callback.isTagEnabledMethod;
            if (isTagEnabled == null) {
                Callback.traceTagApp = Trace.class.getField("TRACE_TAG_APP").getLong(null);
                Method isTagEnabled2 = Trace.class.getMethod("isTagEnabled", Long.TYPE);
                Callback.isTagEnabledMethod = isTagEnabled2;
                isTagEnabled = isTagEnabled2;
            }
            return ((Boolean) isTagEnabled.invoke(null, Long.valueOf(Callback.traceTagApp))).booleanValue();
        } catch (Exception e) {
            logReflectionError("isTagEnabled", e);
            return false;
        }
    }
    */
}
