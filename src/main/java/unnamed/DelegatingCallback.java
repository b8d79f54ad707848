package unnamed;

import android.graphics.Rect;
import android.net.Uri;
import android.os.Parcel;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.webkit.WebView;

import androidx.profileinstaller.ProfileInstallReceiver;

import com.valrotor.easybudget.R;
import com.google.android.gms.internal.base.zaa;
import com.google.android.gms.internal.base.zac;
import com.google.android.gms.tasks.Continuation;
import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.TaskCompletionSource;
import com.google.android.material.behavior.SwipeDismissBehavior;
import com.google.android.material.navigation.NavigationView;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.lang.reflect.InvocationHandler;
import java.nio.channels.FileChannel;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;
import java.util.WeakHashMap;
import java.util.concurrent.Executor;
import java.util.concurrent.atomic.AtomicBoolean;

import org.chromium.support_lib_boundary.IsomorphicObjectBoundaryInterface;
import org.chromium.support_lib_boundary.JsReplyProxyBoundaryInterface;
import org.chromium.support_lib_boundary.WebMessageBoundaryInterface;
import org.chromium.support_lib_boundary.WebMessageListenerBoundaryInterface;
import org.chromium.support_lib_boundary.WebMessagePortBoundaryInterface;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * One object serving many single-method interfaces. Each method casts delegate to the type it
 * needs, so an instance only works for the methods that match what it was built with. Any other
 * method throws ClassCastException.
 */
public class DelegatingCallback implements ReportListener {
    public Object delegate;

    public DelegatingCallback(Object delegate) {
        this.delegate = delegate;
    }

    /* Left out: Play Services service calls, Firebase DB sync, Crashlytics settings/logging, material swipe-dismiss and shape, Room migrations, profileinstaller, Guava splitter, Play Billing checks, appcompat toolbar menu, webkit boundary interfaces, core insets and Firebase token internals (not served, or internals the served library does itself); no app path reaches them.
    public static DelegatingCallback forIndex(int i) {
        return new DelegatingCallback(ValueWrapper.wrap(IntEncoder.encode(i)));
    }
    */

    public DelegatingCallback() {
    }

    /* Left out: Play Services service calls, Firebase DB sync, Crashlytics settings/logging, material swipe-dismiss and shape, Room migrations, profileinstaller, Guava splitter, Play Billing checks, appcompat toolbar menu, webkit boundary interfaces, core insets and Firebase token internals (not served, or internals the served library does itself); no app path reaches them.
    @Override
    public FileChannel openChannel() throws FileNotFoundException {
        // The delegate must be a File. A missing file throws FileNotFoundException. The caller
        // owns the returned channel and must close it.
        return new FileInputStream((File) this.delegate).getChannel();
    }

    @Override
    public void accept(Object obj, Object obj2) {
        TaskCompletionSource taskCompletionSource = (TaskCompletionSource) obj2;
        zaa service = (ServiceStub) ((ServiceClient) obj).getService();
        ServiceRequest request = (ServiceRequest) this.delegate;
        Parcel parcel = service.zaa();
        zac.zab(parcel, request);
        service.zad(1, parcel);
        // The task gets a null result only if the calls above return normally. An exception
        // propagates and leaves the task unset.
        taskCompletionSource.setResult(null);
    }

    @Override
    public void onDataReceived(TaggedHolder taggedHolder) {
        RunnableTask runnableTask = (RunnableTask) this.delegate;
        Executor executor = ((SyncWorker) runnableTask.owner).executor;
        SyncPayload payload = (SyncPayload) runnableTask.payload;
        // The work is handed to the owning worker's executor rather than run inside this callback.
        executor.execute(new TaskRunnable(this, taggedHolder, payload, 27));
    }

    @Override
    public void executeLog(String str, int i, Throwable th, byte[] bArr, Map map) {
        ((KeysDialogFragment) this.delegate).setKey(str, i, th, bArr, map);
    }

    @Override
    public boolean dismissSwipeView(View view) {
        SwipeDismissBehavior swipeDismissBehavior = (SwipeDismissBehavior) this.delegate;
        // When this check fails, the view is left untouched and false reports that nothing was
        // dismissed.
        if (!swipeDismissBehavior.w(view)) {
            return false;
        }
        boolean rtl = view.getLayoutDirection() == 1;
        int swipeDirection = swipeDismissBehavior.e;
        // Slide the view fully out of its parent, towards the side matching the swipe direction
        int offset = swipeDirection == 0 && rtl || swipeDirection == 1 && !rtl ? -view.getWidth() : view.getWidth();
        WeakHashMap weakHashMap = ViewSupport.viewStates;
        // Example: a width of 200 with direction 0 moves the view by +200 in left-to-right layouts
        // and by -200 in right-to-left ones. The view is then made invisible, and the listener is
        // told only after that.
        view.offsetLeftAndRight(offset);
        view.setAlpha(0.0f);
        DismissCallback dismissCallback = swipeDismissBehavior.b;
        if (dismissCallback != null) {
            dismissCallback.onViewDismissed(view);
        }
        return true;
    }

    public void addMigration(SchemaMigration migration) {
        // Throws NullPointerException on a null migration before either map is touched.
        migration.getClass();
        int startVersion = migration.startVersion;
        int endVersion = migration.endVersion;
        LinkedHashMap linkedHashMap = (LinkedHashMap) this.delegate;
        Integer start = startVersion;
        Object obj = linkedHashMap.get(start);
        if (obj == null) {
            obj = new TreeMap<>();
            linkedHashMap.put(start, obj);
        }
        TreeMap treeMap = (TreeMap) obj;
        // Start versions map to a TreeMap keyed by end version, so the end versions stay sorted. A
        // second migration for the same pair replaces the first, with a warning.
        if (treeMap.containsKey(endVersion)) {
            Log.w("ROOM", "Overriding migration " + treeMap.get(Integer.valueOf(endVersion)) + " with " + migration);
        }
        treeMap.put(endVersion, migration);
    }

    @Override
    public void logCompressedProfile() {
        Log.d("ProfileInstaller", "DIAGNOSTIC_PROFILE_IS_COMPRESSED");
    }

    @Override
    public Iterator splitIterator(TextSplitter textSplitter, CharSequence charSequence) {
        return new CharSplitter(this, textSplitter, charSequence);
    }

    @Override
    public Executor getBackgroundExecutor() {
        return ((WebViewStartUpConfig) this.delegate).getBackgroundExecutor();
    }

    @Override
    public Set getProfileNamesToLoad() {
        return ((WebViewStartUpConfig) this.delegate).getProfilesToLoadDuringStartup();
    }

    @Override
    public String[] getSupportedFeatures() {
        // Only these two features are advertised.
        return new String[]{"WEB_MESSAGE_LISTENER", "WEB_MESSAGE_ARRAY_BUFFER"};
    }
    */

    /**
     * Codes 9 and above 11 have no name and log an empty string. Every code, known or not, is
     * stored on the receiver.
     */
    /* Left out: Play Services service calls, Firebase DB sync, Crashlytics settings/logging, material swipe-dismiss and shape, Room migrations, profileinstaller, Guava splitter, Play Billing checks, appcompat toolbar menu, webkit boundary interfaces, core insets and Firebase token internals (not served, or internals the served library does itself); no app path reaches them.
    @Override
    public void reportResultCode(int i, Object obj) {
        String str;
        switch (i) {
            case 1:
                str = "RESULT_INSTALL_SUCCESS";
                break;
            case 2:
                str = "RESULT_ALREADY_INSTALLED";
                break;
            case 3:
                str = "RESULT_UNSUPPORTED_ART_VERSION";
                break;
            case 4:
                str = "RESULT_NOT_WRITABLE";
                break;
            case 5:
                str = "RESULT_DESIRED_FORMAT_UNSUPPORTED";
                break;
            case 6:
                str = "RESULT_BASELINE_PROFILE_NOT_FOUND";
                break;
            case 7:
                str = "RESULT_IO_EXCEPTION";
                break;
            case 8:
                str = "RESULT_PARSE_EXCEPTION";
                break;
            default:
                switch (i) {
                    case 10:
                        str = "RESULT_INSTALL_SKIP_FILE_SUCCESS";
                        break;
                    case 11:
                        str = "RESULT_DELETE_SKIP_FILE_SUCCESS";
                        break;
                    default:
                        str = "";
                        break;
                }
        }
        // Failure codes carry the causing throwable
        if (i != 6 && i != 7 && i != 8) {
            Log.d("ProfileInstaller", str);
        } else {
            // For codes 6 to 8, obj must be a Throwable or null, or the cast fails.
            Log.e("ProfileInstaller", str, (Throwable) obj);
        }
        ((ProfileInstallReceiver) this.delegate).setResultCode(i);
    }
    */

    @Override
    public void onError(String str) {
        PdfTransactionReportTask pdfTransactionReportTask = (PdfTransactionReportTask) this.delegate;
        // The passed text is not shown; the user sees the generic error string with " - 2"
        // appended.
        pdfTransactionReportTask.errorListener.onError(pdfTransactionReportTask.context.getString(R.string.error) + " - 2");
    }

    /* Left out: Play Services service calls, Firebase DB sync, Crashlytics settings/logging, material swipe-dismiss and shape, Room migrations, profileinstaller, Guava splitter, Play Billing checks, appcompat toolbar menu, webkit boundary interfaces, core insets and Firebase token internals (not served, or internals the served library does itself); no app path reaches them.
    public ShapeValue wrapCallback(ShapeValue shapeValue) {
        // Relative values pass through unchanged. Any other value is wrapped with the negated
        // stroke inset.
        if (shapeValue instanceof RelativeShapeValue) {
            return shapeValue;
        }
        return new OffsetShapeValue(-((ShapeDrawableModel) this.delegate).getStrokeInset(), shapeValue);
    }
    */

    public void hideKeyboard() {
        View view = (View) this.delegate;
        // A null delegate makes this a no-op.
        if (view != null) {
            ((InputMethodManager) view.getContext().getSystemService("input_method")).hideSoftInputFromWindow(view.getWindowToken(), 0);
        }
    }

    @Override
    public void onSuccess(String str, String str2) {
        ((PdfTransactionReportTask) this.delegate).errorListener.onSuccess(str, str2);
    }

    /* Left out: Play Services service calls, Firebase DB sync, Crashlytics settings/logging, material swipe-dismiss and shape, Room migrations, profileinstaller, Guava splitter, Play Billing checks, appcompat toolbar menu, webkit boundary interfaces, core insets and Firebase token internals (not served, or internals the served library does itself); no app path reaches them.
    public CrashSettings parseSettings(JSONObject jsonObject) throws JSONException {
        SettingsTransform settingsTransform;
        int i = jsonObject.getInt("settings_version");
        // A missing "settings_version" key throws JSONException. Only version 3 has its own
        // transform; every other version logs and falls back to default values.
        if (i != 3) {
            Log.e("FirebaseCrashlytics", "Could not determine SettingsJsonTransform for settings version " + i + ". Using default settings values.", null);
            settingsTransform = new LegacyApiHelper(23);
        } else {
            settingsTransform = new SettingsTransformV3(16);
        }
        return settingsTransform.parse((CacheHolder) this.delegate, jsonObject);
    }

    public void checkProductType(ArrayList list) {
        // An empty list and mixed product types are both reported as invalid and leave delegate
        // unchanged. Example: "subs" with "play_pass_subs" passes, but "subs" with "inapp" fails.
        if (!list.isEmpty()) {
            HashSet productTypes = new HashSet<>();
            int size = list.size();
            int i = 0;
            while (i < size) {
                Object obj = list.get(i);
                i++;
                ProductQuery productQuery = (ProductQuery) obj;
                // Play Pass subscriptions may be mixed with other product types
                if (!"play_pass_subs".equals(productQuery.productType)) {
                    productTypes.add(productQuery.productType);
                }
            }
            // This also passes when every product is "play_pass_subs", leaving the set empty.
            if (productTypes.size() <= 1) {
                this.delegate = zzbw.zzj(list);
                return;
            }
            BillingChecks.reportInvalid("All products should be of the same product type.");
            return;
        }
        BillingChecks.reportInvalid("Product list cannot be empty.");
    }

    @Override
    public boolean onMenuItemClick(MenuItem menuItem) {
        return ((ToolbarMenuPresenter) this.delegate).windowCallback.onMenuItemSelected(0, menuItem);
    }

    @Override
    public void onPostMessage(WebView webView, InvocationHandler invocationHandler, Uri uri, boolean z, InvocationHandler invocationHandler2) {
        // Ports are wrapped one to one in their original order. A null message means the listener
        // is never called.
        WebMessageBoundaryInterface webMessageBoundaryInterface = (WebMessageBoundaryInterface) FragmentBase.castBoundary(WebMessageBoundaryInterface.class, invocationHandler);
        InvocationHandler[] ports = webMessageBoundaryInterface.getPorts();
        MessagePortHandle[] portHandles = new MessagePortHandle[ports.length];
        for (int i = 0; i < ports.length; i++) {
            InvocationHandler portHandler = ports[i];
            BoundaryMessagePort port = new BoundaryMessagePort();
            port.boundary = (WebMessagePortBoundaryInterface) FragmentBase.castBoundary(WebMessagePortBoundaryInterface.class, portHandler);
            portHandles[i] = port;
        }
        ReceivedWebMessage message;
        // Without array buffer support, the data is read only through getData.
        if (WebFeatureFlags.webMessageArrayBuffer.isSupported()) {
            WebMessagePayloadBoundaryInterface webMessagePayloadBoundaryInterface = (WebMessagePayloadBoundaryInterface) FragmentBase.castBoundary(WebMessagePayloadBoundaryInterface.class, webMessageBoundaryInterface.getMessagePayload());
            int type = webMessagePayloadBoundaryInterface.getType();
            // 0 is a string payload, 1 an array buffer; other types are dropped
            if (type == 0) {
                message = new ReceivedWebMessage(webMessagePayloadBoundaryInterface.getAsString(), portHandles);
            } else if (type != 1) {
                message = null;
            } else {
                message = new ReceivedWebMessage(webMessagePayloadBoundaryInterface.getAsArrayBuffer(), portHandles);
            }
        } else {
            message = new ReceivedWebMessage(webMessageBoundaryInterface.getData(), portHandles);
        }
        if (message != null) {
            IsomorphicObjectBoundaryInterface replyProxy = (JsReplyProxyBoundaryInterface) FragmentBase.castBoundary(JsReplyProxyBoundaryInterface.class, invocationHandler2);
            ReplyProxyPeer replyProxyPeer = (ReplyProxyPeer) replyProxy.getOrCreatePeer(new PeerFactory(replyProxy, 5));
            ((PostMessageListener) this.delegate).onPostMessage(webView, message, uri, z, replyProxyPeer);
        }
    }

    @Override
    public InsetsSnapshot applyWindowInsets(View view, InsetsSnapshot insets) {
        NavigationView navigationView = (NavigationView) this.delegate;
        if (navigationView.b == null) {
            navigationView.b = new Rect();
        }
        InsetsImpl impl = insets.impl;
        navigationView.b.set(insets.getLeft(), insets.getTop(), insets.getRight(), insets.getBottom());
        NavigationInsetHelper navigationInsetHelper = navigationView.i;
        navigationInsetHelper.getClass();
        int top = insets.getTop();
        // The menu's top padding is recomputed only when the top inset changes. The bottom padding
        // below is refreshed on every call.
        if (navigationInsetHelper.paddingTopDefault != top) {
            navigationInsetHelper.paddingTopDefault = top;
            // Only pad the menu when there is no header and it is drawn behind the status bar
            int i = navigationInsetHelper.headerLayout.getChildCount() > 0 || !navigationInsetHelper.behindStatusBar ? 0 : navigationInsetHelper.paddingTopDefault;
            View view2 = navigationInsetHelper.menuView;
            view2.setPadding(0, i, 0, view2.getPaddingBottom());
        }
        View view3 = navigationInsetHelper.menuView;
        view3.setPadding(0, view3.getPaddingTop(), 0, insets.getBottom());
        ViewSupport.dispatchInsets(navigationInsetHelper.headerLayout, insets);
        boolean z = !impl.getSystemInsets().equals(InsetValues.NONE);
        // Drawing is skipped whenever the system insets are empty.
        navigationView.setWillNotDraw(!z || navigationView.a == null);
        navigationView.postInvalidateOnAnimation();
        // System insets are consumed here, so views further down do not apply them again.
        return impl.consumeSystemInsets();
    }

    @Override
    public boolean shouldRunUiThreadStartUpTasks() {
        return ((WebViewStartUpConfig) this.delegate).shouldRunUiThreadStartUpTasks();
    }

    @Override
    public void flushPending(SyncError syncError) {
        SyncWorker syncWorker = (SyncWorker) ((RunnableTask) this.delegate).owner;
        AtomicBoolean atomicBoolean = SyncWorker.syncRunning;
        // The error is not inspected; any pending flush leads to a device registration check.
        syncWorker.checkDeviceRegistration();
    }

    @Override
    public Object then(Task task) {
        Callback callback = (Callback) this.delegate;
        if (task.isSuccessful()) {
            return callback.continueWithToken((String) task.getResult());
        }
        Exception exception = task.getException();
        // A failed task carries an exception; checkNotNull guards that assumption before
        // getMessage is called.
        JsonUtils.checkNotNull(exception);
        Log.e("RecaptchaCallWrapper", "Failed to get Recaptcha token, error - " + exception.getMessage() + "\n\n Failing open with a fake token.");
        // On failure the call proceeds with the placeholder token, so callers must expect
        // "NO_RECAPTCHA" in place of a real token.
        return callback.continueWithToken("NO_RECAPTCHA");
    }
    */
}
