package unnamed;

import android.content.ClipData;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.Log;
import android.view.ContentInfo;
import android.view.View;
import android.view.accessibility.AccessibilityNodeInfo;
import android.widget.TextView;

import com.valrotor.easybudget.AppContext;
import com.valrotor.easybudget.MainActivity;
import com.valrotor.easybudget.R;
import com.valrotor.easybudget.earningsAndTracking.StoreFragment;
import com.google.android.gms.tasks.Continuation;
import com.google.firebase.auth.FirebaseUser;
import com.google.android.gms.tasks.SuccessContinuation;
import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.TaskCompletionSource;
import com.google.android.gms.tasks.Tasks;

import java.lang.reflect.Constructor;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.nio.charset.Charset;
import java.security.NoSuchAlgorithmException;
import java.util.Arrays;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

import javax.crypto.NoSuchPaddingException;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * One class serving many roles. typeId selects the role, and target holds that role's delegate.
 * Calling a method that belongs to a different role fails with ClassCastException when target is
 * cast.
 */
public final class DelegatingHandler implements Continuation {
    public static volatile DelegatingHandler instance;
    /* Left out: factories of the Tink shaded-protobuf and emoji2 cases left out below.
    public static final FallbackFactory fallbackFactory = new FallbackFactory(1);
    public static final FallbackBuilder fallbackBuilder = new FallbackBuilder(23);
    */
    // Selects which role this instance plays and how target is interpreted.
    public final int typeId;
    public Object target;

    /**
     * Builds the delegate for roles that need no outside object. Case 9 leaves target null, and
     * unknown ids get an empty HashSet.
     */
    public DelegatingHandler(int i) {
        typeId = i;
        switch (i) {
            /* Left out: Tink shaded-protobuf schema registry internal; no app path reaches it.
            case 1:
                ProtoRuntime runtime = ProtoRuntime.INSTANCE;
                MessageInfoFactory factory;
                try {
                    // Looked up by name so the code still works when that class is absent. Any
                    // failure in the lookup or the call falls back to fallbackFactory.
                    Method getInstance = Class.forName("com.google.crypto.tink.shaded.protobuf.DescriptorMessageInfoFactory").getDeclaredMethod("getInstance", null);
                    factory = (MessageInfoFactory) getInstance.invoke(null, null);
                } catch (Exception e) {
                    factory = fallbackFactory;
                }
                // Order matters: the generated factory is consulted before the one found above.
                MessageInfoFactory[] factories = new MessageInfoFactory[]{FallbackFactory.generatedFactory, factory};
                ProtoRegistry protoRegistry = new ProtoRegistry();
                protoRegistry.factories = factories;
                Charset charset = CharsetHolder.charset;
                target = protoRegistry;
            break;
            */
            case 9:
            break;
            case 18:
                Handler handler;
                Looper mainLooper = Looper.getMainLooper();
                // Before API 28, the hidden (Looper, Callback, boolean) constructor is called
                // reflectively with true. If it cannot be reached, a plain Handler on the main
                // looper is used instead.
                if (Build.VERSION.SDK_INT >= 28) {
                    handler = androidx.core.os.HandlerCompat.createAsync(mainLooper);
                } else {
                    try {
                        Constructor<Handler> constructor = Handler.class.getDeclaredConstructor(Looper.class, Handler.Callback.class, boolean.class);
                        handler = constructor.newInstance(mainLooper, null, true);
                    } catch (IllegalAccessException | InstantiationException | NoSuchMethodException e) {
                        Log.w("HandlerCompat", "Unable to invoke Handler(Looper, Callback, boolean) constructor", e);
                        handler = new Handler(mainLooper);
                    } catch (InvocationTargetException e) {
                        // Unchecked causes are rethrown unchanged so callers see the constructor's
                        // own exception.
                        Throwable cause = e.getCause();
                        if (cause instanceof RuntimeException) {
                            throw (RuntimeException) cause;
                        } else if (cause instanceof Error) {
                            throw (Error) cause;
                        } else {
                            TypeDispatcher.throwRuntime(cause);
                            // Ends the branch abruptly, so handler needs no assignment on this
                            // path.
                            throw null;
                        }
                    }
                }
                target = handler;
            break;
            case 19:
                target = new ConcurrentHashMap<>(16);
            break;
            case 26:
                target = null;
            break;
            /* Left out: Guava multimap (not served); no app path reaches it.
            case 27:
                target = MultiMap.create();
            break;
            */
            default:
                target = new HashSet<>();
            break;
        }
    }

    public DelegatingHandler(Object target, int ii) {
        typeId = ii;
        this.target = target;
    }

    /* Left out: Crashlytics context and an unidentified library's package-name buffer; no app path reaches them.
    /**
     * msg is not used; only the context is kept.
     */
    /*
    public DelegatingHandler(ReportContext ws, String msg) {
        typeId = 16;
        target = ws;
    }

    /**
     * Packs the package name into a fixed 128-byte buffer. Names must be shorter than 32
     * characters: at 31 characters the last one lands at byte 60, so the characters never reach
     * the value written at offset 64. That value is (length + 1) * 2, e.g. 22 for a 10-character
     * name and 64 for 31 characters.
     */
    /*
    public DelegatingHandler(String packageName) {
        typeId = 7;
        byte[] bytes = new byte[128];
        target = bytes;
        int length = packageName.length();
        CollectionUtils.requireTrue(length < 32);
        FragmentBase.writeLittleEndian((byte[]) target, (packageName.length() + 1) * 2, 64);
        for (int i = 0; i < packageName.length(); i++) {
            byte[] p = (byte[]) target;
            // Each character takes two bytes, but only its low 8 bits are stored at the even
            // index. The odd bytes keep the zero they started with.
            p[i*2] = (byte) packageName.charAt(i);
        }
    }
    */

    public DelegatingHandler(ContentInfo obj) {
        typeId = 15;
        // Calling getClass() throws NullPointerException for a null obj before it is stored.
        obj.getClass();
        this.target = obj;
    }

    /* Left out: Tink shaded-protobuf writer; no app path reaches it.
    public DelegatingHandler(OutputWriter output) {
        typeId = 12;
        Charset charset = CharsetHolder.charset;
        target = output;
        // Back-link so writeGroup can hand nested schemas this wrapper via writer.wrapper.
        output.wrapper = this;
    }
    */

    /* Left out: Crashlytics report sending; library not served, no app path reaches it.
    @Override
    public Task then(Object appSettings) {
        AppSettings settings = (AppSettings) appSettings;
        final ReportCore manager = ((ReportContext) target).core;

        // Null settings end the chain with a completed null result, so nothing is sent. Otherwise
        // the returned task completes only when both report preparation and sending have
        // completed.
        if (settings == null) {
            Log.w("FirebaseCrashlytics", "Received null app settings, cannot send reports at crash time.", null);
            return Tasks.forResult(null);
        }

        FileNameFilter filter = ReportCore.filter;
        return Tasks.whenAll(manager.prepareReports(), manager.reportingCoordinator.sendReports(null, (TaskRunner) manager.workers.common));
    }
    */

    /**
     * extras must not be null. Each value goes through JSONObject.put, which throws JSONException
     * for values it rejects, such as NaN or infinite numbers.
     */
    public static String buildEventJson(String name, Bundle extras) throws JSONException {
        JSONObject eventJson = new JSONObject();
        JSONObject bundleJson = new JSONObject();
        for (String k : extras.keySet()) {
            bundleJson.put(k, extras.get(k));
        }
        eventJson.put("name", name);
        eventJson.put("parameters", bundleJson);
        return eventJson.toString();
    }

    public static DelegatingHandler obtainCollectionItem(int rowIndex, int rowSpan, int columnIndex, int columnSpan, boolean heading, boolean selected) {
        AccessibilityNodeInfo.CollectionItemInfo collectionItemInfo = AccessibilityNodeInfo.CollectionItemInfo.obtain(rowIndex, rowSpan, columnIndex, columnSpan, heading, selected);
        return new DelegatingHandler(collectionItemInfo, 3);
    }

    /* Left out: Guava multimap, Tink shaded-protobuf writer and appcompat menu internals; no app path reaches them.
    /**
     * Adds every value under key. A null key throws NullPointerException with the values in the
     * message, e.g. key null with values 1 and 2 gives "null key in entry: null=[1, 2]".
     */
    /*
    public void putAllToMultimap(Object key, Object... values) {
        Iterable<?> iterable = Arrays.asList(values);
        MultiMap mm = (MultiMap) target;
        if (key == null) {
            StringBuilder result = new StringBuilder("null key in entry: null=");
            Iterator<?> valueIterator = iterable.iterator();
            StringBuilder joined = new StringBuilder("[");
            boolean first = true;
            while (valueIterator.hasNext()) {
                if (!first) {
                    joined.append(", ");
                }
                joined.append(valueIterator.next());
                first = false;
            }
            String message = result.append(joined.append(']').toString()).toString();
            throw new NullPointerException(message);
        } else {
            // For an existing key, values are checked and added one at a time, so a failing check
            // leaves the earlier values already added.
            Collection<Object> collection = (Collection) mm.get(key);
            if (collection != null) {
                Iterator iterator2 = iterable.iterator();
                while (iterator2.hasNext()) {
                    Object value = iterator2.next();
                    CoroutineContextProvider.checkKeyValue(key, value);
                    collection.add(value);
                }
            } else {
                // For a new key, the list is stored only after every value passes its check.
                // Passing no values creates no entry at all.
                Iterator iterator = iterable.iterator();
                if (iterator.hasNext()) {
                    ValueListFactory builder = ValueListFactory.create();
                    while (iterator.hasNext()) {
                        Object value = iterator.next();
                        CoroutineContextProvider.checkKeyValue(key, value);
                        builder.add(value);
                    }
                    mm.put(key, builder);
                }
            }
        }
    }

    public void writeGroup(int fieldNumber, Object value, ObjectSchema schema) {
        OutputWriter writer = (OutputWriter) target;
        com.google.crypto.tink.shaded.protobuf.a message = (com.google.crypto.tink.shaded.protobuf.a) value;
        // Wire types 3 and 4 mark group start and end. The group body sits between them, with no
        // length prefix.
        writer.writeTag(fieldNumber, 3);
        schema.writeTo(message, writer.wrapper);
        writer.writeTag(fieldNumber, 4);
    }

    public void writeMessage(int fieldNumber, Object value, ObjectSchema schema) {
        com.google.crypto.tink.shaded.protobuf.a message = (com.google.crypto.tink.shaded.protobuf.a) value;
        OutputWriter writer = (OutputWriter) target;
        // Wire type 2 is length-delimited, so a varint comes before the body and must match the
        // bytes schema.writeTo produces.
        writer.writeTag(fieldNumber, 2);
        writer.writeVarint(message.b(schema));
        schema.writeTo(message, this);
    }

    @Override
    public void onFragmentStateChanged(Item item, boolean isActive) {
        // For interactive items, the whole root menu is closed before the event is forwarded. The
        // listener may be null.
        if (item instanceof InteractiveItem) {
            ((InteractiveItem) item).parentMenu.getRootMenu().close(false);
        }
        SelectionListener mySelectionListener = ((SelectionHolder) target).listener;
        if (mySelectionListener != null) {
            mySelectionListener.onFragmentStateChanged(item, isActive);
        }
    }
    */

    /* Left out: core ContentInfoCompat internal (the served library does this); no app path reaches it.
    @Override
    public ClipData getClipData() {
        return ((ContentInfo) target).getClip();
    }
    */

    /**
     * A code of -1 returns silently. Positive codes show an error dialog. Any other code of zero
     * or below goes on to the purchase handling below.
     */
    public void onBillingResponse(int responseCode, HashMap map) {
        StoreFragment fragment = (StoreFragment) target;
        // Cleared before any return, so every response, including -1, resets the flag.
        StoreFragment.storeOpened = false;
        String message;
        if (responseCode == -1) {
            return;
        }

        if (responseCode > 0) {
            switch(responseCode) {
                case 1:
                    // When code 1 arrives with a signed-in user, a purchase sync is started as
                    // well as the dialog.
                    FirebaseUser activeUser = AppContext.appPrefs.getFirebaseUser(fragment.hostActivity);
                    if (activeUser == null) {
                        message = fragment.hostActivity.getString(R.string.error) + ": " +
                                fragment.hostActivity.getString(R.string.user_account_required) + " (1UR)";
                    } else {
                        message = fragment.hostActivity.getString(R.string.error) + ": " +
                                "Already owned (1AO)";

                        PurchaseSync sync = new PurchaseSync(fragment.hostActivity);
                        sync.syncPurchases(new ViewUpdateDispatcher(this, 22));
                    }
                    break;

                case 2:
                    message = ComputeUtils.concat3(fragment.hostActivity.getString(R.string.error), " (2): ", fragment.hostActivity.getString(R.string.check_again_later));
                    break;

                case 3:
                    message = fragment.hostActivity.getString(R.string.error) + " (3): " +
                            "Billing error";
                    break;

                case 8:
                    message = fragment.hostActivity.getString(R.string.error) + ": " +
                            fragment.hostActivity.getString(R.string.no_internet_access) +
                            "\n" + fragment.hostActivity.getString(R.string.retry);
                    break;
                case 9:
                    message = fragment.hostActivity.getString(R.string.no_internet_access);
                    break;

                case 10:
                    message = fragment.hostActivity.getString(R.string.error) + ": " +
                            "unsupported purchase in this device or in this country";
                    break;

                case 11:
                    message = fragment.hostActivity.getString(R.string.error) + " 11: " +
                            fragment.hostActivity.getString(R.string.to_solve_try_to_refresh_the_page) + "\n" +
                            fragment.hostActivity.getString(R.string.contact_the_support_problem);
                    break;

                default:
                    message = String.format(Locale.getDefault(), "%s (%d)", fragment.hostActivity.getString(R.string.error),
                            Integer.valueOf(responseCode));
            }

            androidx.appcompat.app.AlertDialog.Builder builder = new androidx.appcompat.app.AlertDialog.Builder(fragment.hostActivity);
            String title = fragment.hostActivity.getString(R.string.store);
            builder.setTitle(title);
            builder.setMessage(message);
            builder.setPositiveButton(fragment.hostActivity.getString(R.string.ok), new DialogButtonListener(17));
            builder.show();
            return;
        }

        if (map == null || map.isEmpty()) {
            fragment.showPurchaseMessage(90);
            return;
        }

        // Use the entry with the highest version
        Iterator<SubscriptionInfo> iterator = map.values().iterator();
        SubscriptionInfo resultInfo = null;
        // The comparison is strict, so with equal versions the first entry seen wins, and HashMap
        // iteration order decides which that is.
        while (iterator.hasNext()) {
            SubscriptionInfo inf = iterator.next();
            if ((resultInfo == null) || resultInfo.purchaseTime < inf.purchaseTime)
                resultInfo = inf;
        }

        // A token that is empty or shorter than 100 characters is treated as absent. The value
        // type stored under the key depends on type: an int for type 0 and a long otherwise.
        // Readers must use the matching getter.
        if (TextUtils.isEmpty(resultInfo.purchaseToken) ||
                resultInfo.purchaseToken.length() < 100) {
            // there was no token
            SharedPreferences.Editor editor = AppContext.appPrefs.getSharedPreferences(fragment.hostActivity).edit();
            if (resultInfo.purchaseType == 0)
                editor.putInt(resultInfo.productId, 3);
            else
                editor.putLong(resultInfo.productId, 2L);
            editor.apply();

            fragment.showPurchaseMessage(100);
            return;
        }

        new Handler(Looper.getMainLooper()).post(new ActionRunner(this, 26));

        final SubscriptionInfo info = resultInfo;
        FirebaseUser accountUser = AppContext.appPrefs.getFirebaseUser(fragment.hostActivity);
        TaskCompletionHandler handler = new TaskCompletionHandler(this, info, accountUser, 1);
        // With no signed-in user, an already completed task carries a null result. The same
        // handler then runs on the same path as for a fetched token.
        if (accountUser == null) {
            TaskCompletionSource source = new TaskCompletionSource<>();
            source.getTask().addOnCompleteListener(handler);
            source.setResult(null);
        } else {
            accountUser.getIdToken(true).addOnCompleteListener(handler);
        }
    }

    /* Left out: androidx paging/fragment/lifecycle/emoji2 internals (the served libraries do this); no app path reaches them.
    @Override
    public void onItemRangeChanged(int startPosition, int itemCount) {
        ((AdapterHost) target).notifyChanged(startPosition, itemCount);
    }

    /**
     * Requests are consumed in launch order, one per result. A result for an unknown fragment
     * still uses up its request.
     */
    /*
    @Override
    public void onActivityResultDelivered(Object targetActivityResultPair) {
        ActivityResultInfo result = (ActivityResultInfo) targetActivityResultPair;
        FragmentManagerHost managerImpl = (FragmentManagerHost) target;
        ActivityResultRequest resultRequest = (ActivityResultRequest) managerImpl.launchedFragments.pollFirst();
        if (resultRequest == null) {
            Log.w("FragmentManager", "No Activities were started for result for " + this);
            return;
        }
        String who = resultRequest.who;
        int requestCode = resultRequest.requestCode;
        BaseFragment fragment = managerImpl.fragmentStore.findFragmentByWho(who);
        if (fragment == null) {
            Log.w("FragmentManager", "Activity result delivered for unknown Fragment " + who);
        } else {
            fragment.onActivityResult(requestCode, result.resultCode, result.data);
        }
    }

    @Override
    public AbstractStore getInitializer(Class aClass, InitializerContext initializerContext) {
        AbstractStore initializer = null;
        Initializer[] initializers = (Initializer[]) target;
        for (Initializer init : initializers) {
            if (init.clazz.equals(aClass)) {
                initializer = new LinkedStore();
            }
        }

        // Reached when no entry's clazz equals aClass. The class name is passed to
        // ArgumentChecks.fail.
        if (initializer == null) {
            ArgumentChecks.fail("No initializer set for given class " + aClass.getName());
        }
        return initializer;
    }

    @Override
    public Object get() {
        switch (typeId) {
            // Every call builds a new CallbackHolder. Nothing is cached.
            case 17: {
                Context context = (Context) ((ContextHolder) target).context;
                ConfigEntry config = new ConfigEntry(23, (byte) 0);
                FallbackBuilder builder = new FallbackBuilder(22);
                return new CallbackHolder(false, context, config, builder);
            }
            default: {
                // target must supply a Context. A null package name is reported through
                // ProviderChecks.
                String packageName = ((Context) ((SupplierProvider) target).get()).getPackageName();
                if (packageName == null) {
                    ProviderChecks.reportNull("Cannot return null from a non-@Nullable @Provides method");
                    packageName = null;
                }
                return packageName;
            }
        }
    }
    */

    /* Left out: androidx paging/core ContentInfoCompat and Firebase Realtime Database internals; served ones are done by the library, no app path reaches them.
    @Override
    public void onItemRangeInserted(int positionStart, int itemCount) {
        ((AdapterHost) target).dispatcher.notifyInserted(positionStart, itemCount);
    }

    @Override
    public void onItemRangeRemoved(int positionStart, int itemCount) {
        ((AdapterHost) target).dispatcher.notifyRemoved(positionStart, itemCount);
    }

    @Override
    public int getFlags2() {
        return ((ContentInfo) target).getFlags();
    }

    @Override
    public void onItemRangeMoved(int fromPosition, int toPosition) {
        ((AdapterHost) target).dispatcher.notifyMoved(fromPosition, toPosition);
    }

    /**
     * Later snapshots for the same path key overwrite earlier ones.
     */
    /*
    @Override
    public Object putSnapshot(Path2 path, Object child, Object inMemoryChildren) {
        Child children = (Child) child;
        ((HashMap) target).put(path.toKey(), children.getValue(true));
        return null;
    }

    @Override
    public ContentInfo getContentInfo() {
        return (ContentInfo) target;
    }

    @Override
    public int getSource2() {
        return ((ContentInfo) target).getSource();
    }
    */

    /* Left out: emoji2/appcompat font callback and Crashlytics analytics receiver; no app path reaches them.
    @Override
    public void onFontLoaded(Typeface result) {
        Holder holder = (Holder) target;
        // The view refreshes only when the typeface was actually applied.
        if (holder.applyTypeface(result))
            holder.refresh(false);
    }

    /**
     * Replaces target. Until this runs, a target of null makes deliverBundle drop every event.
     */
    /*
    @Override
    public void registerReceiver(ReceiverHolder b) {
        target = b;
        if (Log.isLoggable("FirebaseCrashlytics", 3)) {
            Log.d("FirebaseCrashlytics", "Registered Firebase Analytics event receiver for breadcrumbs", null);
        }
    }
    */

    /* Left out: Crashlytics breadcrumb receiver; library not served, no app path reaches it.
    @Override
    public void deliverBundle(String name, Bundle extras) {
        ReceiverHolder receiver = (ReceiverHolder) target;
        if (receiver != null) {
            try {
                final String breadcrumb = DelegatingHandler.buildEventJson(name, extras);
                final String breadcrumbString = "$A$:" + breadcrumb;
                AnalyticsLogger logger = receiver.logger;
                // The timestamp is relative to logger start, e.g. a start at 1,000 ms and now at
                // 4,500 ms give 3,500.
                final long breadcrumbTimestamp = System.currentTimeMillis() - logger.startTime;
                TaskRunner runner = (TaskRunner) logger.workers.common;
                final TimedLogEvent task = new TimedLogEvent(logger, breadcrumbTimestamp, breadcrumbString);
                runner.submit(task);
            } catch (JSONException error) {
                Log.w("FirebaseCrashlytics", "Unable to serialize Firebase Analytics event to breadcrumb.", null);
            }
        }
    }
    */

    /* Left out: Tink cipher engine and Firebase Realtime Database merge internals; no app path reaches them.
    @Override
    public Object initCipher(String s) throws NoSuchAlgorithmException, NoSuchPaddingException {
        return ((CipherFactory) target).create(s, null);
    }

    /**
     * A cache that is both empty and not fully initialised is returned unchanged.
     */
    /*
    public FileUploader mergeTree(FileUploader writeTree, Path2 atPath, ChangeTree changeTree, FileUploader existingWriteTree, Child optStartTime, boolean keepFilter, ChangeAccumulator accumulator) {
        ChangeTree cache = changeTree;
        FileUploader newWriteTree = writeTree;
        NodeSnapshot viewCache = (NodeSnapshot) writeTree.second;
        if (viewCache.indexedNode.node.isEmpty() && !viewCache.fullyInitialized) {
            return writeTree;
        } else {
            boolean empty;
            empty = (Child) changeTree.tree.value == null;
            // The merge's root must carry no value, because a value there would make it an
            // overwrite.
            Analytics.check("Can't have a merge that is an overwrite", empty);
            if (!atPath.isEmpty()) {
                cache = ChangeTree.ROOT.subtree(atPath, changeTree);
            }
            Child childNode = viewCache.indexedNode.node;
            Map childMap = new HashMap();
            for (Map.Entry entry : (Iterable<Map.Entry>) cache.tree.children) {
                ChangeTree tree = new ChangeTree((TreeValue) entry.getValue());
                childMap.put((Path3) entry.getKey(), tree);
            }

            // Children the node already has are merged first. New children are merged in a second
            // pass.
            for (Map.Entry entry2 : (Set<Map.Entry>) childMap.entrySet()) {
                Path3 childKey = (Path3) entry2.getKey();
                if (childNode.hasChild(childKey)) {
                    Child existingChild = childNode.getChild(childKey);
                    Child mergedChild = ((ChangeTree) entry2.getValue()).apply(existingChild);
                    newWriteTree = this.applyChildUpdate(newWriteTree, new Path2(childKey), mergedChild, existingWriteTree, optStartTime, keepFilter, accumulator);
                }
            }

            for (Map.Entry entry2 : (Set<Map.Entry>) childMap.entrySet()) {
                Path3 childKey = (Path3) entry2.getKey();
                ChangeTree tree = (ChangeTree) entry2.getValue();
                // A new child is skipped when the cache is incomplete for it and the change
                // carries no value of its own.
                empty = !viewCache.isCompleteForChild(childKey) && (Child) tree.tree.value == null;
                if (!childNode.hasChild(childKey) && !empty) {
                    Child existingChild = childNode.getChild(childKey);
                    Child mergedChild2 = ((ChangeTree) entry2.getValue()).apply(existingChild);
                    newWriteTree = this.applyChildUpdate(newWriteTree, new Path2(childKey), mergedChild2, existingWriteTree, optStartTime, keepFilter, accumulator);
                }
            }
            return newWriteTree;
        }
    }
    */

    /* Left out: appcompat menu internal (served library does this); no app path reaches it.
    @Override
    public boolean dispatchFragmentSelected(Item item) {
        SelectionHolder selectionHd = (SelectionHolder) target;
        if (item != selectionHd.rootItem) {
            selectionHd.selectedId = ((InteractiveItem) item).menuItem.id;
            SelectionListener listener = selectionHd.listener;
            if (listener != null) {
                return listener.dispatchFragmentSelected(item);
            }
        }
        return false;
    }
    */

    @Override
    public Object then(Task task) {
        ProStatusChecker promoConfig = (ProStatusChecker) target;
        HashMap planOffers = (HashMap) task.getResult();
        String promoMessage = "";

        if (planOffers == null || planOffers.isEmpty()) {
            return promoMessage;
        }

        // The day count is widened to long before multiplying, so the product is computed in long.
        // 30 days is 2,592,000,000 ms, which is more than int can hold. With 7 days the window is
        // 604,800,000 ms. If the earliest creation time falls inside the window, the result is an
        // empty message.
        long minDaysDifference = (long)((int)promoConfig.remoteConfig.getLong("promo_pro_v_delay_days")) * 1000 * 60 * 60 * 24;
        long currentTime = System.currentTimeMillis();
        long earliestCreationDate = AppContext.getFirstInstallTime(promoConfig.context);
        if (earliestCreationDate > currentTime - minDaysDifference)
            return promoMessage;

        Context c = promoConfig.context;
        // The "shown" timestamps are saved once the age check passes, before any discount is
        // evaluated.
        SharedPreferences.Editor appPrefsEditor = c.getSharedPreferences("com.valrotor.easybudget.prefs_common", 0).edit();
        if (MainActivity.subscriptionsEnabled && promoConfig.showSubscriptionPromo) {
            appPrefsEditor.putLong("last_promo_subscription_mex_shown", currentTime);
        }
        appPrefsEditor.putLong("last_promo_message_shown", currentTime).apply();

        // When both promotions end on the same date, the per-section "valid until" lines are
        // skipped. A single shared date is appended near the end instead.
        boolean lastDateUntil = promoConfig.proPromoEndMillis == promoConfig.subscriptionPromoEndMillis;

        if (promoConfig.showProPromo) {
            if (promoConfig.proSubscription) {
                ProductInfo planOffer = (ProductInfo) planOffers.get("fast_budget_subs_pro:P1Y");
                if (planOffer != null && planOffer.onSale) {
                    // The discount is truncated to a whole percent. An offer at three quarters of
                    // the price gives 25 and is shown as "-25%". Only 10 to 99 percent is shown,
                    // so small or total reductions produce no line.
                    int reductionPercentage = (int) ((1.0 - planOffer.discountedAmount / planOffer.originalAmount) * 100);
                    if (reductionPercentage >= 10 && reductionPercentage < 100) {
                        promoMessage = String.format(Locale.getDefault(), "%s\n%s %d%%", c.getString(R.string.promotion_subscription_discount), c.getString(R.string.fast_budget_pro), -reductionPercentage);
                        if (!lastDateUntil) {
                            promoMessage = promoMessage + "\n\n" + "\n" + c.getString(R.string.promotion_valid_until, DateFormatHelper.formatDate(c, promoConfig.proPromoEndMillis));
                        }
                    }
                }
            } else {
                ProductInfo planOfferPrice = (ProductInfo) planOffers.get("fast_budget_pro_2025");
                ProductInfo planOfferFreePrice = (ProductInfo) planOffers.get("fast_budget_pro_2025_25_off");
                // A one-time discount counts only when the discounted price is strictly below the
                // regular price.
                if ((planOfferPrice != null) && (planOfferFreePrice != null) && (planOfferFreePrice.priceAmount < planOfferPrice.priceAmount)) {
                    int reductionPercentage = (int) ((1.0 - planOfferFreePrice.priceAmount / planOfferPrice.priceAmount) * 100);
                    if (reductionPercentage >= 10 && reductionPercentage < 100) {
                        promoMessage = String.format(Locale.getDefault(), "%s:\n%s %d%%", c.getString(R.string.single_purchase), c.getString(R.string.fast_budget_pro), -reductionPercentage);
                    }
                }
            }
        }

        if (promoConfig.showSubscriptionPromo) {
            ProductInfo planOffer = (ProductInfo) planOffers.get("fast_budget_subs_ultra:P1Y");
            int discountUltraPlan;
            // The yearly offer is tried first. The quarterly offer replaces it only when the
            // yearly discount is outside 10..99 and a quarterly offer exists. The result can still
            // be out of range and is filtered again where it is appended.
            if (planOffer == null || !planOffer.onSale)
                discountUltraPlan = 0;
            else
                discountUltraPlan = (int) ((1.0 - planOffer.discountedAmount / planOffer.originalAmount) * 100);
            if (discountUltraPlan < 10 || discountUltraPlan >= 100) {
                planOffer = (ProductInfo) planOffers.get("fast_budget_subs_ultra:P3M");
                if (planOffer != null && planOffer.onSale) {
                    discountUltraPlan = (int) ((1.0 - planOffer.discountedAmount / planOffer.originalAmount) * 100);
                }
            }

            int discountPremiumPlan;
            planOffer = (ProductInfo) planOffers.get("fast_budget_subs_premium:P1Y");
            if (planOffer != null && planOffer.onSale)
                discountPremiumPlan = (int) ((1.0 - planOffer.discountedAmount / planOffer.originalAmount) * 100);
            else
                discountPremiumPlan = 0;
            if (discountPremiumPlan < 10 || discountPremiumPlan >= 100) {
                planOffer = (ProductInfo) planOffers.get("fast_budget_subs_premium:P3M");
                if (planOffer != null && planOffer.onSale) {
                    discountPremiumPlan = (int) ((1.0 - planOffer.discountedAmount / planOffer.originalAmount) * 100);
                }
            }
            // The subscription header is added only when the pro section did not already start
            // with it, i.e. when the pro part was empty or was a one-time purchase.
            if (TextUtils.isEmpty(promoMessage))
                promoMessage = c.getString(R.string.promotion_subscription_discount);
            else if (!promoConfig.proSubscription)
                promoMessage = promoMessage + "\n\n" + c.getString(R.string.promotion_subscription_discount);
            if (promoConfig.ultraPromoEnabled && discountUltraPlan >= 10 && discountUltraPlan < 100)
                promoMessage = String.format(Locale.getDefault(), "%s\n%s %d%%", promoMessage, c.getString(R.string.ultra_plan), -discountUltraPlan);
            if (promoConfig.premiumPromoEnabled && discountPremiumPlan >= 10 && discountPremiumPlan < 100)
                promoMessage = String.format(Locale.getDefault(), "%s\n%s %d%%", promoMessage, c.getString(R.string.premium_plan), -discountPremiumPlan);

            if (!lastDateUntil) {
                promoMessage = ComputeUtils.concat3(promoMessage, "\n\n", c.getString(R.string.promotion_valid_until, "\n" + DateFormatHelper.formatDate(c, promoConfig.subscriptionPromoEndMillis)));
            }
        }

        // The shared date prefers the pro end date and uses the plan end date only when the pro
        // one is zero or negative.
        if (lastDateUntil) {
            long lastDate = promoConfig.proPromoEndMillis;
            if (lastDate <= 0) {
                lastDate = promoConfig.subscriptionPromoEndMillis;
            }
            promoMessage = ComputeUtils.concat3(promoMessage, "\n\n", c.getString(R.string.promotion_valid_until, "\n" + DateFormatHelper.formatDate(c, lastDate)));
        }

        // Exactly one trailing full stop is removed. Chinese and Japanese text checks for the
        // ideographic full stop, all other languages for '.'.
        if (TextUtils.isEmpty(promoMessage)) {
            return promoMessage;
        }
        String localeLang = AppUtils2.getLanguageCode(c);
        if ("zh".equals(localeLang) || "ja".equals(localeLang)) {
            if ('\u3002' == promoMessage.charAt(promoMessage.length() - 1)) {
                promoMessage = ComputeUtils.trimSuffix(1, 0, promoMessage);
            }
        } else if ('.' == promoMessage.charAt(promoMessage.length() - 1)) {
            promoMessage = ComputeUtils.trimSuffix(1, 0, promoMessage);
        }

        return promoMessage;
    }

    @Override
    public String toString() {
        switch (typeId) {
            case 15:
                return "ContentInfoCompat{" + ((ContentInfo) target) + "}";
            default:
                return super.toString();
        }
    }

    /* Left out: androidx biometric FingerprintDialogFragment internal (served library does this); no app path reaches it.
    /**
     * Cancels the pending reset, updates the icon, then reschedules the reset 2000 ms later.
     */
    /*
    @Override
    public void onResult(Object value) {
        int authResultInfoType = (Integer) value;
        FingerprintDialogFragment authDialog = (FingerprintDialogFragment) target;
        Handler handler = authDialog.uiHandler;
        Runnable runnable = authDialog.resetRunnable;
        handler.removeCallbacks(runnable);
        if (authDialog.iconView != null) {
            int newState = authDialog.stateHolder.iconState;
            Drawable icon = null;
            Context context = authDialog.getActivityContext();
            if (context == null) {
                Log.w("FingerprintFragment", "Unable to get asset. Context is null.");
            } else {
                int assetId = R.drawable.fingerprint_dialog_fp_icon;
                // The icon changes only for the listed pairs of previous state and new type. For
                // any other pair, iconState keeps its old value.
                if (newState == 0 && authResultInfoType == 1) {
                    icon = context.getDrawable(assetId);
                } else if (newState == 1 && authResultInfoType == 2) {
                    assetId = R.drawable.fingerprint_dialog_error;
                    icon = context.getDrawable(assetId);
                } else if ((newState == 2 && authResultInfoType == 1) || (newState == 1 && authResultInfoType == 3)) {
                    icon = context.getDrawable(assetId);
                }
            }
            if (icon != null) {
                authDialog.iconView.setImageDrawable(icon);
                if (newState == 1 && authResultInfoType == 2) {
                    DrawableUtils.tint(icon);
                } else if (newState == 2 && authResultInfoType == 1) {
                    DrawableUtils.tint(icon);
                }
                authDialog.stateHolder.iconState = authResultInfoType;
            }
        }

        TextView statusView = authDialog.statusView;
        if (statusView != null) {
            // Type 2 uses the error colour; every other type uses the normal colour.
            statusView.setTextColor(authResultInfoType == 2 ? authDialog.errorColor : authDialog.normalColor);
        }
        handler.postDelayed(runnable, 2000);
    }
    */

    /* Left out: Firebase Realtime Database view-cache internals; library not served, no app path reaches them.
    public FileUploader mergeOverwrite(FileUploader writeTree, Path2 atPath, FileUploader existingWriteTree, ResponseTransformer onComplete, ChangeAccumulator accumulator) {
        TransactionTransformer revertSet = (TransactionTransformer) this.target;
        NodeSnapshot viewCache = (NodeSnapshot) writeTree.first;
        DataNode newServerNode = viewCache.indexedNode;
        NodeSnapshot optInitialNode = (NodeSnapshot) writeTree.second;
        DataNode optInitialSnap = optInitialNode.indexedNode;
        // A write already recorded at this path leaves the cache untouched.
        if (existingWriteTree.findWrite(atPath) != null) {
            return writeTree;
        }

        boolean empty = atPath.isEmpty();
        // An empty path replaces the whole server node, which requires fully initialised server
        // data.
        if (empty) {
            boolean complete = optInitialNode.fullyInitialized;
            Analytics.check("If change path is empty, we must have complete server data", complete);
            Child newRootNode;
            if (optInitialNode.filtered) {
                Child eventCache = writeTree.serverNode();
                if (!(eventCache instanceof PriorityNode)) {
                    eventCache = EmptyNode.INSTANCE;
                }
                newRootNode = existingWriteTree.completeChildren(eventCache);
            } else {
                Child node = writeTree.serverNode();
                newRootNode = ((CallbackHolder) existingWriteTree.second).computeChildren((Path2) existingWriteTree.first, node, (List) Collections.emptyList(), false);
            }

            Index index = revertSet.getIndex();
            DataNode newServerSnap = new DataNode(newRootNode, index);
            DataNode newCache = revertSet.updateFullNode(viewCache.indexedNode, newServerSnap, accumulator);
            newServerNode = newCache;
        } else {
            Path3 operation = atPath.front();
            // A priority change must be the only path component.
            if (operation.equals(Path3.PRIORITY)) {
                empty = atPath.size() == 1;
                Analytics.check("Can't have a priority with additional path components", empty);
                Child oldChild = existingWriteTree.calcChange(atPath, newServerNode.node, optInitialSnap.node);
                if (oldChild != null) {
                    DataNode newServerSnap = revertSet.updatePriority(newServerNode, oldChild);
                    newServerNode = newServerSnap;
                }
            } else {
                Path2 childOperation = atPath.popFront();
                Child serverChild;
                if (viewCache.isCompleteForChild(operation)) {
                    Child oldChild = optInitialSnap.node;
                    Child newChild = existingWriteTree.calcChange(atPath, newServerNode.node, oldChild);
                    Child serverChild_ = newServerNode.node;
                    if (newChild != null) {
                        serverChild = serverChild_.getChild(operation).withChildAt(childOperation, newChild);
                    } else {
                        serverChild = serverChild_.getChild(operation);
                    }
                } else {
                    serverChild = existingWriteTree.completeChild(operation, optInitialNode);
                }
                if (serverChild != null) {
                    DataNode newCache = revertSet.updateChild(viewCache.indexedNode, operation, serverChild, childOperation, onComplete, accumulator);
                    newServerNode = newCache;
                }
            }
        }

        // The result counts as complete if it already was, or if the whole node was replaced.
        boolean newComplete;
        if (viewCache.fullyInitialized) {
            newComplete = true;
        } else {
            boolean empty2 = atPath.isEmpty();
            if (empty2) {
                newComplete = true;
            } else {
                newComplete = false;
            }
        }
        boolean newFiltered = revertSet.filtersNodes();
        return writeTree.withServerCache(newServerNode, newComplete, newFiltered);
    }

    public FileUploader applyChildUpdate(FileUploader existingCache, Path2 childKey, Child mergedChild, FileUploader writeTree, Child optStartTime, boolean keepFilter, ChangeAccumulator accumulator) {
        NodeSnapshot viewCache = (NodeSnapshot) existingCache.second;
        DataNode oldServerNode = viewCache.indexedNode;
        DataNode updatedServerNode;
        TransactionTransformer revertSet = ((TransactionTransformer) target);
        // Without keepFilter, the base filter is used in place of the full one.
        if (!keepFilter) {
            revertSet = revertSet.baseFilter();
        }

        if (childKey.isEmpty()) {
            Index index = revertSet.getIndex();
            DataNode newServerNode = new DataNode(mergedChild, index);
            updatedServerNode = revertSet.updateFullNode(oldServerNode, newServerNode, null);
        } else if (revertSet.filtersNodes() && !viewCache.filtered) {
            Analytics.check("An empty path should have been caught in the other branch", !childKey.isEmpty());
            Path3 operation = childKey.front();
            Path2 subPath = childKey.popFront();
            Child oldChild = oldServerNode.node.getChild(operation);
            Child updatedChild = oldChild.withChildAt(subPath, mergedChild);
            DataNode newServerNode = oldServerNode.withChild(operation, updatedChild);
            updatedServerNode = revertSet.updateFullNode(oldServerNode, newServerNode, null);
        } else {
            Path3 operation = childKey.front();
            // Deep updates into a part of the cache that is not complete are ignored.
            if (!viewCache.isCompleteForPath(childKey) && childKey.size() > 1) {
                return existingCache;
            }
            Path2 subPath = childKey.popFront();
            Child oldChild = oldServerNode.node.getChild(operation);
            Child updatedChild = oldChild.withChildAt(subPath, mergedChild);
            if (operation.equals(Path3.PRIORITY)) {
                updatedServerNode = revertSet.updatePriority(viewCache.indexedNode, updatedChild);
            } else {
                updatedServerNode = revertSet.updateChild(viewCache.indexedNode, operation, updatedChild, subPath, fallbackBuilder, null);
            }
        }

        boolean updatedCacheComplete;
        boolean complete = viewCache.fullyInitialized;
        if (!complete) {
            boolean empty2 = childKey.isEmpty();
            if (!empty2) {
                updatedCacheComplete = false;
            } else {
                updatedCacheComplete = true;
            }
        } else {
            updatedCacheComplete = true;
        }

        boolean updatedServerCacheComplete = revertSet.filtersNodes();
        NodeSnapshot oldServerCache = (NodeSnapshot) existingCache.first;
        NodeSnapshot newServerCache = new NodeSnapshot(updatedServerNode, updatedCacheComplete, updatedServerCacheComplete);
        FileUploader newCache = new FileUploader(3, oldServerCache, newServerCache);
        // The updated cache is then passed through mergeOverwrite for this same path.
        return this.mergeOverwrite(newCache, childKey, writeTree, new StyleAttributes(writeTree, newCache, optStartTime, 27), accumulator);
    }

    public FileUploader updateChild(FileUploader existingCache, Path2 childKey, Child mergedChild, FileUploader writeTree, Child optStartTime, ChangeAccumulator accumulator) {
        FileUploader unchanged = existingCache;
        Child updatedChild = mergedChild;
        TransactionTransformer filter = (TransactionTransformer) this.target;
        NodeSnapshot viewCache = (NodeSnapshot) existingCache.first;
        boolean changeAffectedCurrentView = viewCache.fullyInitialized;
        DataNode oldServerNode = viewCache.indexedNode;
        StyleAttributes writesFence = new StyleAttributes(writeTree, existingCache, optStartTime, 27);
        // Replacing the root marks the server cache fully initialised.
        if (childKey.isEmpty()) {
            Index index = filter.getIndex();
            DataNode newServerNode = new DataNode(mergedChild, index);
            return existingCache.withServerCache(filter.updateFullNode(oldServerNode, newServerNode, accumulator), true, filter.filtersNodes());
        }

        Path3 operation = childKey.front();
        Path3 priorityKey = Path3.PRIORITY;
        boolean isPriority = operation.equals(priorityKey);
        DataNode serverNode = viewCache.indexedNode;
        // A priority update keeps the cache's existing complete and filtered flags.
        if (isPriority) {
            return existingCache.withServerCache(filter.updatePriority(serverNode, mergedChild), changeAffectedCurrentView, viewCache.filtered);
        }

        Path2 subPath = childKey.popFront();
        Child oldChild = serverNode.node.getChild(operation);
        if (!subPath.isEmpty()) {
            if (viewCache.isCompleteForChild(operation)) {
                updatedChild = oldServerNode.node.getChild(operation);
            } else {
                NodeSnapshot optKids;
                if (optStartTime != null) {
                    optKids = new NodeSnapshot(new DataNode(optStartTime, Priorities.NONE), true, false);
                } else {
                    optKids = (NodeSnapshot) existingCache.second;
                }
                updatedChild = writeTree.completeChild(operation, optKids);
            }

            if (updatedChild != null) {
                // A priority is not set on a parent that is empty.
                if (!subPath.back().equals(priorityKey) || !updatedChild.getChildAtPath(subPath.parent()).isEmpty()) {
                    updatedChild = updatedChild.withChildAt(subPath, mergedChild);
                }
            } else {
                updatedChild = EmptyNode.INSTANCE;
            }
        }

        // An unchanged child returns the original cache, so no change events are produced.
        if (!oldChild.equals(updatedChild)) {
            DataNode updatedServerNode = filter.updateChild(viewCache.indexedNode, operation, updatedChild, subPath, writesFence, accumulator);
            return existingCache.withServerCache(updatedServerNode, changeAffectedCurrentView, filter.filtersNodes());
        }
        return unchanged;
    }
    */

    /* Left out: material ProgressIndicator internal (served library does this); no app path reaches it.
    /**
     * View.GONE is applied only while the view is attached to a parent, but progress is reset to 0
     * either way.
     */
    /*
    public void hideView(View view) {
        if (view.getParent() != null) {
            view.setVisibility(8);
        }
        ((ProgressController) this.target).setProgress(0);
    }
    */
}
