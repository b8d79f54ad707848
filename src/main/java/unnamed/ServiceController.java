package unnamed;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.IntentFilter;
import android.net.Uri;
import android.text.TextUtils;
import android.view.MenuItem;
import android.view.View;
import android.widget.Toast;

import com.valrotor.easybudget.AppContext;
import com.valrotor.easybudget.R;
import com.google.android.material.snackbar.Snackbar;
import com.google.firebase.storage.FirebaseStorage;
import com.google.firebase.storage.StorageException;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.atomic.AtomicBoolean;

/**
 * Shared base class; what {@code owner} and {@code target} hold depends on the constructor used.
 */
public abstract class ServiceController {
    /**
     * Static, so the 10-second throttle and the error count are shared by every instance.
     */
    public static long lastErrorTime;
    public static androidx.appcompat.app.AlertDialog errorDialog;
    public static int activeErrors;
    public Object owner;
    public Object target;

    /**
     * target becomes a list of elementCount new ItemHolders; 0 or less leaves it empty.
     */
    /* Library member merged into this class (connectivity/menu/lifecycle internals of unserved SDK code); no app path reaches it:
    public ServiceController(int elementCount) {
        target = new ArrayList<>();
        for (int i = 0; i < elementCount; i++) {
            ((ArrayList) target).add(new ItemHolder());
        }
    }
    */

    /**
     * runCallbacks, isRunning, addListener and removeListener cast owner and target to these
     * types, so they need this constructor.
     */
    /* Library member merged into this class (connectivity/menu/lifecycle internals of unserved SDK code); no app path reaches it:
    public ServiceController() {
        owner = new AtomicBoolean(false);
        target =
                new CopyOnWriteArrayList<>();
    }
    */

    /**
     * Used by releaseSubscription, which casts back to these two types.
     */
    /* Library member merged into this class (connectivity/menu/lifecycle internals of unserved SDK code); no app path reaches it:
    public ServiceController(ServiceOwner delegate, ServiceTarget notifier) {
        this.owner = delegate;
        this.target = notifier;
    }
    */

    /**
     * registerReceiver and unregisterReceiver need target to be an AnimatedPopupView. owner starts
     * null and gets an ErrorReceiver on registration.
     */
    /* Library member merged into this class (connectivity/menu/lifecycle internals of unserved SDK code); no app path reaches it:
    public ServiceController(AnimatedPopupView parent) {
        target = parent;
    }
    */

    public ServiceController(Context context, int flags) {
        switch (flags) {
            case 2:
                // Keeps the application context, so no shorter-lived context is held.
                if (context instanceof Application) {
                    owner = context;
                } else {
                    owner = context.getApplicationContext();
                }

                target = AppContext.getSettings((Context) owner);
                break;

           case 5:
                FirebaseStorage storage = FirebaseStorage.getInstance();

                // The root reference of the storage bucket (gs://bucket/).
                target = storage.getReference();

                owner = context;
                // Sets a 30000 ms upload retry limit on the shared storage instance.
                FirebaseStorage.getInstance().setMaxUploadRetryTimeMillis(30000L);
                break;

            default:
                owner = context;
                break;

        }
    }

    /**
     * Divides by max minus min, then clamps to 0..1. Current 5, min 0, max 10 gives 0.5; current
     * 15, min 10, max 20 gives 0.5.
     */
    public static float progressFraction(int current, int min, int max) {
        float fraction = (float) (current - min) / (max - min);
        return androidx.core.math.MathUtils.clamp(fraction, 0.0F, 1.0F);
    }

    /* Library member merged into this class (connectivity/menu/lifecycle internals of unserved SDK code); no app path reaches it:
    public void addListener(ServiceListener listener) {
        ((CopyOnWriteArrayList) target).add(listener);
    }
    */

    /* Library member merged into this class (connectivity/menu/lifecycle internals of unserved SDK code); no app path reaches it:
    public abstract void start();
    */

    /**
     * IllegalArgumentException means the receiver was not registered. owner is cleared either way,
     * so the next registration creates a new receiver.
     */
    /* Library member merged into this class (connectivity/menu/lifecycle internals of unserved SDK code); no app path reaches it:
    public void unregisterReceiver() {
        if (owner != null) {
            try {
                ((AnimatedPopupView) target).context.unregisterReceiver((ErrorReceiver) owner);
            } catch (IllegalArgumentException e) {
                // The receiver was not registered.
            }
            owner = null;
        }
    }
    */

    /* Library member merged into this class (connectivity/menu/lifecycle internals of unserved SDK code); no app path reaches it:
    public void releaseSubscription() {
        ServiceOwner serviceOwner = (ServiceOwner) owner;
        ServiceTarget serviceTarget = (ServiceTarget) target;
        HashSet listeners = serviceOwner.listeners;
        // onListenersCleared runs only when this removal empties the set. Removing an absent
        // target does nothing.
        if (listeners.remove(serviceTarget) && listeners.isEmpty()) {
            serviceOwner.onListenersCleared();
        }
    }
    */

    /* Library member merged into this class (connectivity/menu/lifecycle internals of unserved SDK code); no app path reaches it:
    public abstract IntentFilter createIntentFilter();
    */

    public void showDownloadError(Exception exception, final View coordinatorLayout, String imageName, String firebasePath) {
        String errorString;

        // The exception must be a StorageException; any other type throws ClassCastException here.
        switch(((StorageException) exception).getErrorCode()) {
            case StorageException.ERROR_QUOTA_EXCEEDED:
                errorString = "Error: Quota exceeding";
                break;

            case StorageException.ERROR_PROJECT_NOT_FOUND:
                errorString = "Error: Project not found";
                break;

            case StorageException.ERROR_OBJECT_NOT_FOUND:
                errorString = ComputeUtils.concat4("Error: Icon \"", imageName, "\" not found in this firebase path: ", firebasePath);
                break;

            default:
                errorString = "Error: " + exception.getMessage();
                break;
        }

        ErrorReport report = ErrorReporter.create((Context) owner, null);
        report.putString("fileName", imageName);
        report.putString("storagePath", firebasePath);
        report.putString("error", errorString);
        report.record(new Exception("File download failed"));
        boolean hideError = true;

        // The report above is always sent, but a visible error appears at most once per 10
        // seconds.
        if((lastErrorTime < (System.currentTimeMillis() - 10000))) {
            lastErrorTime = System.currentTimeMillis();
            hideError = false;
        }

        if(hideError) {

        }
        else if(coordinatorLayout != null && coordinatorLayout.getRootView() != null) {
            try {
                Snackbar messageBar = Snackbar.make(coordinatorLayout.getRootView(), ((Context) owner).getString(R.string.error), Snackbar.LENGTH_LONG);
                messageBar.setBackgroundTint(((Context) owner).getColor(R.color.red_primary_color_300));

                messageBar.setTextColor(((Context) owner).getColor(R.color.black));

                messageBar.show();
            }
            catch (IllegalArgumentException e) {
                Toast.makeText((Context) owner, ((Context) owner).getString(R.string.error), Toast.LENGTH_LONG).show();
            }
        }
        else {
            Toast.makeText((Context) owner, ((Context) owner).getString(R.string.error), Toast.LENGTH_LONG).show();
        }

        this.addErrorCount(-1);

        if ((errorDialog != null) && errorDialog.isShowing()) {
            // The dialog is dismissed only when no active errors remain. owner must then be a
            // HostActivity.
            if (activeErrors < 1) {
                ((Activity) owner).runOnUiThread(() -> errorDialog.dismiss());
            }
        }

    }

    /* Library member merged into this class (connectivity/menu/lifecycle internals of unserved SDK code); no app path reaches it:
    public abstract int getLayoutId();
    */

    public String getDensityBucket() {
        int density = ((Context) owner).getResources().getDisplayMetrics().densityDpi;

        // Unlisted densities, including 320 and values between buckets, fall back to "xhdpi".
        if (density == 120 || density == 160)
            return "mdpi";
        else if (density == 240)
            return "hdpi";
        else if (density == 480 || density == 640)
            return "xxhdpi";
        else return "xhdpi";
    }

    /**
     * Returns the cached wrapper of a {@link BaseMenuItem}, creating it when needed; other menu
     * items are returned as they are.
     *
     * @param menuItem The menuItem to wrap.
     * @return the wrapper of menuItem, or menuItem itself.
     */
    /* Library member merged into this class (connectivity/menu/lifecycle internals of unserved SDK code); no app path reaches it:
    public MenuItem wrapMenuItem(MenuItem menuItem) {
        if (menuItem instanceof BaseMenuItem) {
            BaseMenuItem wrappedMenuItem = (BaseMenuItem) menuItem;

            // The cache is created on first use. Later calls return the same wrapper for the same
            // item.
            if (target == null) {
                target = new MenuItemCache(0);
            }

            MenuItem result = (MenuItem) ((MenuItemCache) target).get(wrappedMenuItem);

            if (result == null) {
                result = new WrappedMenuItem((Context) owner, wrappedMenuItem);

                ((MenuItemCache) target).put(wrappedMenuItem, result);
            }

            return result;
        }
        return menuItem;
    }
    */

    /**
     * Runs the pending callback of every listener on the main thread, only the first time.
     */
    /* Library member merged into this class (connectivity/menu/lifecycle internals of unserved SDK code); no app path reaches it:
    public void runCallbacks() {
        // compareAndSet lets callbacks run only once per instance; later calls do nothing.
        if (((AtomicBoolean) owner).compareAndSet(false, true)) {
            for (ServiceListener listener : ((CopyOnWriteArrayList<ServiceListener>) target)) {
                ResultHolder holder = listener.holder;
                MainThreadExecutor executor = MainThreadExecutor.getInstance();
                PendingCallback callback = (PendingCallback) holder.pendingCallback;
                // Runs inline when already on the main thread and posts otherwise, so callbacks
                // always run on the main thread.
                if (executor.isMainThread()) {
                    callback.run();
                    continue;
                }
                executor.postToMainThread(callback);
            }
        }
    }
    */

    /* Library member merged into this class (connectivity/menu/lifecycle internals of unserved SDK code); no app path reaches it:
    public abstract void reset();
    */

    /* Library member merged into this class (connectivity/menu/lifecycle internals of unserved SDK code); no app path reaches it:
    public abstract boolean isReady();
    */

    /* Library member merged into this class (connectivity/menu/lifecycle internals of unserved SDK code); no app path reaches it:
    public boolean isRunning() {
        return ((AtomicBoolean) owner).get();
    }
    */

    synchronized public void addErrorCount(int increment) {
        synchronized (ServiceController.class) {
            activeErrors += increment;
        }
    }

    /* Library member merged into this class (connectivity/menu/lifecycle internals of unserved SDK code); no app path reaches it:
    public abstract void pause();
    */

    /* Library member merged into this class (connectivity/menu/lifecycle internals of unserved SDK code); no app path reaches it:
    public abstract void bind(ServiceBinder binder);
    */

    /* Library member merged into this class (connectivity/menu/lifecycle internals of unserved SDK code); no app path reaches it:
    public void removeListener(ServiceListener listener) {
        ((CopyOnWriteArrayList) target).remove(listener);
    }
    */

    /* Library member merged into this class (connectivity/menu/lifecycle internals of unserved SDK code); no app path reaches it:
    public abstract void release();
    */

    /* Library member merged into this class (connectivity/menu/lifecycle internals of unserved SDK code); no app path reaches it:
    public void registerReceiver() {
        // Unregistering first keeps the same receiver from being registered twice.
        unregisterReceiver();
        IntentFilter intentFilter = createIntentFilter();

        // With no actions nothing is registered, and owner stays null.
        if(intentFilter.countActions() == 0)
            return;

        if (owner == null) {
            owner = new ErrorReceiver(this, 0);
        }

        ((AnimatedPopupView) target).context.registerReceiver((ErrorReceiver) owner, intentFilter);
    }
    */

    /* Library member merged into this class (connectivity/menu/lifecycle internals of unserved SDK code); no app path reaches it:
    public abstract void resume();
    */

    /* Library member merged into this class (connectivity/menu/lifecycle internals of unserved SDK code); no app path reaches it:
    public abstract void destroy();
    */
}
