package unnamed;

import com.google.android.material.snackbar.Snackbar;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.text.TextUtils;
import android.view.MenuItem;

import androidx.recyclerview.widget.RecyclerView;

import com.valrotor.easybudget.AppContext;
import com.valrotor.easybudget.MainActivity;
import com.valrotor.easybudget.R;
import com.valrotor.easybudget.ScheduledTransactionsFragment;
import com.valrotor.easybudget.earningsAndTracking.StoreFragment;
import com.valrotor.easybudget.util.customKeyboardAndEditText.CurrencyFormattedEditText;
import com.google.android.material.appbar.AppBarLayout;
import com.google.firebase.FirebaseCommonRegistrar;

import java.io.IOException;
import java.nio.ByteBuffer;
import java.nio.channels.Channel;
import java.nio.channels.ReadableByteChannel;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.ListIterator;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.Executor;
import java.util.concurrent.atomic.AtomicBoolean;

import org.json.JSONObject;

// Shared callback class; kind selects the behaviour where one interface method serves several uses
public final class MultiTask2 implements ProductsListener, androidx.lifecycle.Observer, com.android.billingclient.api.PurchasesResponseListener
{
    /**
     * Only execute reads kind. The other methods cast target and payload to whatever their caller
     * supplied.
     */
    public final int kind;
    public final Object target;
    public final Object payload;
    
    public MultiTask2(final int kind, final Object target, final Object payload) {
        this.kind = kind;
        this.target = target;
        this.payload = payload;
    }

    /**
     * Kind 10 deletes the given event ids, and an empty id list issues no statement. Any other
     * kind treats payload as a name-to-count map and records each count as dropped with the
     * invalid-payload reason.
     */
    /* Left out: DataTransport event store, coroutine future, Crashlytics report fan-out, Tink primitive registry, Firebase user-agent component and Cronet internals (not served, or internals the served library does itself); no app path reaches them.
    @Override
    public final Object execute() {
        final int kind = this.kind;
        final Object payload = this.payload;
        final UploadTask uploadTask = (UploadTask) this.target;
        switch (kind) {
            default:
                for (Map.Entry<String, Integer> entry : ((HashMap<String, Integer>) payload).entrySet()) {
                    ((LocalEventStore) uploadTask.healthStore).recordDroppedEvent((long) (int) entry.getValue(), DropReason.INVALID_PAYLOD, (String) entry.getKey());
                }
                return null;
            case 10:
                final Iterable iterable = (Iterable)payload;
                final LocalEventStore eventStore = (LocalEventStore)uploadTask.eventStore;
                eventStore.getClass();
                if (iterable.iterator().hasNext()) {
                    final String concat = "DELETE FROM events WHERE _id in ".concat(LocalEventStore.idList(iterable));
                    eventStore.openDatabase().compileStatement(concat).execute();
                }
                return null;
        }
    }
    */
    
    /**
     * Fills one batch of at most loadBatchSize events. The requested priority goes first, then the
     * other priorities are tried in enum order until the batch is full.
     */
    /* Left out: DataTransport event store, coroutine future, Crashlytics report fan-out, Tink primitive registry, Firebase user-agent component and Cronet internals (not served, or internals the served library does itself); no app path reaches them.
    @Override
    public final Object apply(final Object o) {
        final LocalEventStore store = (LocalEventStore)this.target;
        final EventContext eventContext = (EventContext)this.payload;
        final SQLiteDatabase sqLiteDatabase = (SQLiteDatabase)o;
        final StoreConfig config = store.config;
        final ArrayList events = store.loadEvents(sqLiteDatabase, eventContext, config.loadBatchSize);
        for (final PriorityLevel priorityLevel : PriorityLevel.values()) {
            if (priorityLevel == eventContext.priority) {
                continue;
            }
            // Example: a batch size of 100 with 70 events already loaded leaves 30 for the next
            // priority.
            final int remaining = config.loadBatchSize - events.size();
            if (remaining <= 0) {
                break;
            }
            events.addAll(store.loadEvents(sqLiteDatabase, eventContext.withPriority(priorityLevel), remaining));
        }
        final HashMap<Long, Set<MetadataEntry>> hashMap = new HashMap<Long, Set<MetadataEntry>>();
        // Example: events 4, 9 and 12 give "event_id IN (4,9,12)".
        final StringBuilder sb = new StringBuilder("event_id IN (");
        for (int i = 0; i < events.size(); ++i) {
            sb.append(((StoredEvent)events.get(i)).id);
            if (i < events.size() - 1) {
                sb.append(',');
            }
        }
        sb.append(')');
        final Cursor query = sqLiteDatabase.query("event_metadata", new String[] { "event_id", "name", "value" }, sb.toString(), null, null, null, null);
        // The cursor is closed even if reading a row throws.
        try {
            while (query.moveToNext()) {
                final long eventId = query.getLong(0);
                Set value;
                if ((value = hashMap.get(eventId)) == null) {
                    value = new HashSet();
                    hashMap.put(eventId, value);
                }
                value.add(new MetadataEntry(query.getString(1), query.getString(2)));
            }
        }
        finally {
            query.close();
        }
        // Events without metadata are left untouched. The others are replaced in place by a
        // rebuilt record carrying their metadata, so batch order is kept.
        final ListIterator listIterator = events.listIterator();
        while (listIterator.hasNext()) {
            final StoredEvent storedEvent = (StoredEvent)listIterator.next();
            final long id = storedEvent.id;
            if (!hashMap.containsKey(id)) {
                continue;
            }
            final EventRecordBuilder builder = storedEvent.event.toBuilder();
            for (final MetadataEntry entry : hashMap.get(id)) {
                builder.addMetadata(entry.key, entry.value);
            }
            final EventContext storedContext = storedEvent.context;
            final EventRecord record = builder.build();
            listIterator.set(new StoredEvent(id, storedContext, record));
        }
        return events;
    }
    */

    /**
     * A non-zero status delivers null and drops this page. Status 0 appends it to the shared
     * accumulator and delivers everything collected so far.
     */
    @Override
    public final void onQueryPurchasesResponse(final com.android.billingclient.api.BillingResult status, final List list) {
        final ResultMapper resultMapper = (ResultMapper)this.target;
        final List collected = (List)this.payload;
        if (status.getResponseCode() != 0) {
            resultMapper.deliver(status, null);
            return;
        }
        collected.addAll(list);
        resultMapper.deliver(status, collected);
    }

    /**
     * The same flag object goes to the future's listener and to the task run on the given
     * executor. A null future gets no listener.
     */
    /* Left out: DataTransport event store, coroutine future, Crashlytics report fan-out, Tink primitive registry, Firebase user-agent component and Cronet internals (not served, or internals the served library does itself); no app path reaches them.
    @Override
    public final Object resolve(final ResultCallbackSimple resultCallbackSimple) {
        final Executor executor = (Executor)this.target;
        final BackgroundWork work = (BackgroundWork)this.payload;
        final AtomicBoolean atomicBoolean = new AtomicBoolean(false);
        final FlagListener listener = new FlagListener(atomicBoolean, 1);
        final ResultFuture future = resultCallbackSimple.future;
        if (future != null) {
            future.addListener(listener, DirectExecutor.INSTANCE);
        }
        executor.execute(new FlaggedTask(atomicBoolean, resultCallbackSimple, work, 1));
        return Unit.VALUE;
    }
    */

    /**
     * Success replaces the cached products and stamps the cache time. Any other code zeroes the
     * stamp. The chips are reset on the UI thread in both cases.
     */
    @Override
    public final void onProductsLoaded(final int responseCode, final HashMap productCache) {
        final ProductsListener listener = (ProductsListener)this.target;
        final Context context = (Context)this.payload;
        if (responseCode == 0) {
            StoreFragment.productCache = productCache;
            StoreFragment.productCacheTime = System.currentTimeMillis();
        } else {
            StoreFragment.productCacheTime = 0L;
        }
        ((Activity) context).runOnUiThread(() -> listener.onProductsLoaded(responseCode, productCache));
    }

    /**
     * Forwards each entry to target first, then to payload.
     */
    /* Left out: DataTransport event store, coroutine future, Crashlytics report fan-out, Tink primitive registry, Firebase user-agent component and Cronet internals (not served, or internals the served library does itself); no app path reaches them.
    @Override
    public final void onReport(final ReportEntry entry) {
        final ReportCallback first = (ReportCallback)this.target;
        final ReportCallback second = (ReportCallback)this.payload;
        first.onReport(entry);
        second.onReport(entry);
    }
    */

    /* Left out: nothing hands a MultiTask2 to a JSON request, so no purchase-validation answer reaches it; needs PurchaseValidation, InAppResultListener and SubscriptionResultListener (open work). Purchases stay unvalidated, i.e. unpaid.
    @Override
    public final void onJsonResult(final JSONObject jsonObject) {
        final PurchaseValidation validation = (PurchaseValidation)this.target;
        final JSONObject requestData = (JSONObject)this.payload;
        int active = 1;
        int result = 0;
        if (jsonObject == null) {
            if (jsonObject != null) {
                active = 0;
            }
            validation.complete(active != 0, jsonObject);
            return;
        }
        final int productKind = validation.productKind;
        final String prefKey = validation.prefKey;
        final Context context = validation.context;
        final int activityState = MainActivity.state;
        final int statusCode = jsonObject.optInt("statusCode", 0);
        // Status 0 counts as valid and 500 as failed. Both return before any preference is written
        // or listener notified.
        if (statusCode == 0) {
            validation.complete(true, jsonObject);
            return;
        }
        if (statusCode == 500) {
            validation.complete(false, jsonObject);
            return;
        }
        final boolean purchaseActive = jsonObject.optBoolean("isPurchaseActive");
        final int type = jsonObject.optInt("type", 0);
        String basePlanId = "";
        long expiryTime = 0L;
        int maxDevices = 0;
        // Plan id, expiry and device limit come only from type 1 responses. Otherwise they stay
        // "", 0 and 0.
        if (type == 1) {
            basePlanId = jsonObject.optString("basePlanId", "");
            expiryTime = jsonObject.optLong("expiryTimeMillis", 0L);
            maxDevices = jsonObject.optInt("maxDevices", 0);
        }
        final boolean fraudulent = jsonObject.optBoolean("isFraudulent", false);
        final String errorMessage = jsonObject.optString("errorMessage");
        // Error messages are reported unless they mention transfer to another user or the purchase
        // is flagged fraudulent.
        if (!TextUtils.isEmpty(errorMessage) && !errorMessage.contains("to another user") && !fraudulent) {
            final ErrorReport report = ErrorReporter.create(context, validation.reportKey);
            report.putString("data", requestData.toString());
            report.putString("errorMessage", errorMessage);
            report.record(new Exception("Purchase validation failed"));
        }
        if (!TextUtils.isEmpty(prefKey)) {
            final SharedPreferences.Editor editor = AppContext.appPrefs.getSharedPreferences(context).edit();
            // Kind 0 stores an int state: 1 active, 3 fraudulent, 2 otherwise. Other kinds store a
            // long: the expiry when active, 2 when fraudulent, 0 otherwise.
            if (productKind == 0) {
                int state;
                if (purchaseActive) {
                    state = active;
                }
                else if (fraudulent) {
                    state = 3;
                }
                else {
                    state = 2;
                }
                editor.putInt(prefKey, state);
            }
            else if (purchaseActive) {
                editor.putLong(prefKey, expiryTime);
            }
            else if (fraudulent) {
                editor.putLong(prefKey, 2);
            }
            else {
                editor.putLong(prefKey, result);
            }
            editor.apply();
        }
        // Listeners get the same 1, 3 or 2 code as the stored kind 0 state.
        if (productKind == 0) {
            final InAppResultListener inAppListener = validation.inAppListener;
            if (inAppListener != null) {
                if (purchaseActive) {
                    result = active;
                }
                else if (fraudulent) {
                    result = 3;
                }
                else {
                    result = 2;
                }
                inAppListener.onValidated(result, validation.purchase);
            }
        }
        else {
            if (purchaseActive && !TextUtils.isEmpty(basePlanId)) {
                // A plan id containing "1y", in any letter case, marks the yearly plan.
                final boolean yearly = basePlanId.toLowerCase().contains("1y");
                AppContext.appPrefs.getSharedPreferences(context).edit().putBoolean("g_iap_is_yearly_plan", yearly).apply();
            }
            final SubscriptionResultListener subscriptionListener = validation.subscriptionListener;
            if (subscriptionListener != null) {
                if (purchaseActive) {
                    result = active;
                }
                else if (fraudulent) {
                    result = 3;
                }
                else {
                    result = 2;
                }
                subscriptionListener.onValidated(result, maxDevices, expiryTime, validation.purchase);
            }
        }
    }
    */

    /**
     * Interceptor kinds 0 to 3 map to fixed classes. Any other kind falls back to
     * DefaultPrimitive.
     */
    /* Left out: DataTransport event store, coroutine future, Crashlytics report fan-out, Tink primitive registry, Firebase user-agent component and Cronet internals (not served, or internals the served library does itself); no app path reaches them.
    public final Object resolveClassFor(final PrimitiveSource source) {
        final PrimitiveRegistryState primitiveRegistryState = (PrimitiveRegistryState) this.target;
        final Interceptor interceptor = (Interceptor) this.payload;
        final AppUtils key = source.getKey();
        Class<?> clazz;
        switch (interceptor.kind) {
            default:
                clazz = DefaultPrimitive.class;
                break;
            case 0:
                clazz = FirstPrimitive.class;
                break;
            case 1:
                clazz = SecondPrimitive.class;
                break;
            case 2:
                clazz = ThirdPrimitive.class;
                break;
            case 3:
                clazz = FourthPrimitive.class;
                break;
        }
        return primitiveRegistryState.getPrimitive(key, clazz);
    }
    */

    public final void scheduleFreeTrialAlarm(final long expiryTime, final boolean success) {
        final StoreFragment storeFragment = (StoreFragment)this.target;
        final androidx.appcompat.app.AlertDialog progressDialog = (androidx.appcompat.app.AlertDialog)this.payload;
        // This task is posted to the main looper in both outcomes.
        new Handler(Looper.getMainLooper()).post(new DelayedTask(storeFragment, progressDialog, 1));
        if (success) {
            // Alarm one day before the trial ends
            final long alarmTime = expiryTime - 86400000L;
            new AnimationHolder(storeFragment.hostActivity, 7).schedule(alarmTime, true);
            AppContext.appPrefs.getSharedPreferences(storeFragment.hostActivity).edit().putLong("free_trial_subs_alarm_notification_date", alarmTime).apply();
            Analytics.logEvent(storeFragment.hostActivity, "sync_free_trial_start");
            storeFragment.showPurchaseMessage(10);
        }
        else {
            final Snackbar snackbar = Snackbar.make(storeFragment.rootView, storeFragment.hostActivity.getString(R.string.error), 0);
            snackbar.getView().setBackgroundColor(storeFragment.hostActivity.getColor(R.color.red_primary_color_300));
            TextFormatter.styleSnackbar(storeFragment.hostActivity, R.color.black, snackbar);
        }
    }

    /**
     * Returns a name and value pair whose value stays "" when nothing is found. Type 2 checks TV,
     * watch, automotive, then embedded, and the first match wins.
     */
    /* Left out: DataTransport event store, coroutine future, Crashlytics report fan-out, Tink primitive registry, Firebase user-agent component and Cronet internals (not served, or internals the served library does itself); no app path reaches them.
    @Override
    public final Object create(final ComponentLookup lookup) {
        final String name = (String)this.target;
        final TypeDispatcher typeDispatcher = (TypeDispatcher)this.payload;
        final Context context = (Context)lookup.get(Context.class);
        String value = "";
        switch (typeDispatcher.type) {
            case 0: {
                final ApplicationInfo applicationInfo = context.getApplicationInfo();
                if (applicationInfo != null) {
                    value = String.valueOf(applicationInfo.targetSdkVersion);
                    break;
                }
                break;
            }
            case 1: {
                final ApplicationInfo applicationInfo2 = context.getApplicationInfo();
                if (applicationInfo2 != null) {
                    value = String.valueOf(applicationInfo2.minSdkVersion);
                    break;
                }
                break;
            }
            case 2: {
                if (context.getPackageManager().hasSystemFeature("android.hardware.type.television")) {
                    value = "tv";
                    break;
                }
                if (context.getPackageManager().hasSystemFeature("android.hardware.type.watch")) {
                    value = "watch";
                    break;
                }
                if (context.getPackageManager().hasSystemFeature("android.hardware.type.automotive")) {
                    value = "auto";
                    break;
                }
                if (context.getPackageManager().hasSystemFeature("android.hardware.type.embedded")) {
                    value = "embedded";
                    break;
                }
                break;
            }
            default: {
                final String installerPackageName = context.getPackageManager().getInstallerPackageName(context.getPackageName());
                if (installerPackageName != null) {
                    value = FirebaseCommonRegistrar.a(installerPackageName);
                    break;
                }
                break;
            }
        }
        return new LibraryVersion(name, value);
    }
    */

    public final void onMenuItemClick(final MenuItem menuItem) {
        final AddTransactionCategoryRows addTranCatRowObj = (AddTransactionCategoryRows)this.target;
        final CurrencyFormattedEditText currencyFormattedEditText = (CurrencyFormattedEditText)this.payload;
        // Clicks within 300 ms of the previous one are ignored.
        if (SystemClock.elapsedRealtime() - addTranCatRowObj.lastClickTime < 300L) {
            return;
        }
        addTranCatRowObj.lastClickTime = SystemClock.elapsedRealtime();
        addTranCatRowObj.releaseEditors();
        final double value = currencyFormattedEditText.getValue();
        final int order = menuItem.getOrder();
        final boolean enabled = true;
        // Order 0 opens the calculator and order 1 the quick tool. Anything else opens the
        // currency converter, which non-pro users see as a confirmation screen instead.
        if (order == 0) {
            CalculatorFragment.show(addTranCatRowObj.context, 1, value, addTranCatRowObj.transactionType == 0 && enabled, addTranCatRowObj.currency, addTranCatRowObj.layoutId);
            return;
        }
        if (menuItem.getOrder() == 1) {
            CalculatorFragment.show(addTranCatRowObj.context, 1, value, addTranCatRowObj.transactionType == 0, addTranCatRowObj.currency, addTranCatRowObj.layoutId);
            return;
        }
        final String currency = addTranCatRowObj.currency;
        final Context context = addTranCatRowObj.context;
        if (!AppFlags.isPro) {
            final androidx.fragment.app.Fragment fragment = new ConfirmationFragment();
            final Bundle bundle = BundleUtils.createBundle("com.valrotor.easybudget.VARIABLE_1", 100, 1, "com.valrotor.easybudget.VARIABLE_2");
            bundle.putString("com.valrotor.easybudget.VARIABLE_3", context.getString(R.string.currency_converter));
            bundle.putString("com.valrotor.easybudget.VARIABLE_4", context.getString(R.string.only_pro_user));
            bundle.putInt("com.valrotor.easybudget.VARIABLE_5", 6);
            fragment.setArguments(bundle);
            MainActivity.showFragment(addTranCatRowObj.context, 6, fragment, null, true, "keep_back_btn", false);
            return;
        }
        final androidx.fragment.app.Fragment fragment2 = new CurrencyConverterFragment();
        final Bundle fragmentBundle = new Bundle();
        fragmentBundle.putInt("com.valrotor.easybudget.VARIABLE_1", 1);
        fragmentBundle.putString("com.valrotor.easybudget.VARIABLE_2", null);
        fragmentBundle.putString("com.valrotor.easybudget.VARIABLE_3", currency);
        fragmentBundle.putDouble("com.valrotor.easybudget.VALUE", value);
        fragmentBundle.putInt("com.valrotor.easybudget.VARIABLE_5", addTranCatRowObj.layoutId);
        fragment2.setArguments(fragmentBundle);
        MainActivity.showFragment(addTranCatRowObj.context, 6, fragment2, "fragment_tools_currency_converter", enabled, "keep_back_btn", false);
    }

    /**
     * Reads one chunk, and a missing channel counts as end of stream. Read data is posted as
     * onReadCompleted.
     */
    /* Left out: DataTransport event store, coroutine future, Crashlytics report fan-out, Tink primitive registry, Firebase user-agent component and Cronet internals (not served, or internals the served library does itself); no app path reaches them.
    @Override
    public final void run() throws IOException {
        final ChannelRequest request = (ChannelRequest)this.target;
        final ByteBuffer byteBuffer = (ByteBuffer)this.payload;
        final ReadableByteChannel channel = request.channel;
        int read;
        if (channel != null) {
            ++request.readCount;
            read = channel.read(byteBuffer);
        }
        else {
            read = -1;
        }
        final RequestCallbacks callbacks = request.callbacks;
        if (read != -1) {
            final ResponseDetails details = request.responseDetails;
            callbacks.getClass();
            callbacks.post(new CallbackTask(callbacks, details, byteBuffer, 15), "onReadCompleted");
        }
        else {
            final Channel channelToClose = request.channel;
            if (channelToClose != null) {
                channelToClose.close();
            }
            // At end of stream, only the call that moves the state from 5 to 7 fires disconnect
            // and success, so they fire at most once.
            if (request.state.compareAndSet(5, 7)) {
                request.runGuarded(new RequestAction(request, 2), "fireDisconnect");
                final ResponseDetails finalDetails = request.responseDetails;
                callbacks.getClass();
                callbacks.postTerminal(new CallbackAction(callbacks, finalDetails, 1), "onSucceeded");
            }
        }
    }
    */

    /**
     * The list is submitted first. The app bar collapses only on tablets in landscape with at
     * least 7 items, and only when updateEmptyState returns true.
     */
    @Override
    public final void onChanged(final Object o) {
        final ScheduledTransactionsFragment scheduledTransactionsFragment = (ScheduledTransactionsFragment)this.target;
        final RecyclerView recyclerView = (RecyclerView)this.payload;
        final androidx.paging.PagedList list = (androidx.paging.PagedList)o;
        scheduledTransactionsFragment.adapter.submitList(list, null);
        if (scheduledTransactionsFragment.updateEmptyState(list, recyclerView) && AppContext.isTablet(scheduledTransactionsFragment.activity) && scheduledTransactionsFragment.activity.getResources().getConfiguration().orientation == 2 && list.size() >= 7) {
            final AppBarLayout appBarLayout = (AppBarLayout)scheduledTransactionsFragment.rootView.findViewById(R.id.appbarlayout_scheduled_transactions);
            appBarLayout.setExpanded(false);
            appBarLayout.setActivated(false);
        }
    }
}
