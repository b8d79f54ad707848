package unnamed;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

/**
 * The state of purchases, subscription plans and sync runs, held for the whole process. Every
 * purchase, subscription and plan flag starts unpaid; only the online purchase check
 * (TaskRunnable2.applyPurchaseStatus) changes them.
 */
public class AppFlags {

    // Purchases: the app (pro version) and the icon packs.
    public static boolean isPremium = false;
    /** A forced pro state that wins over the stored purchase (off: the purchase decides). */
    public static boolean proOverrideEnabled = false;
    public static boolean proOverrideValue = false;
    public static boolean isIosAppPurchased = false;
    /** Pro version held (proOwned: bought once; else through a plan); only the billing manager sets them. */
    public static boolean isPro = false;
    public static boolean proOwned = false;
    public static boolean adsEnabled = true;
    public static boolean allPacksUnlocked = false;
    /** True when the icon-pack offer (the "Icons…" footer of the icon pickers) is not to be shown. */
    public static boolean packOfferDisabled = false;
    public static final boolean[] enabledPacks = new boolean[15];

    // Subscription and plans.
    public static boolean isSubsActive = false;
    public static boolean isProSubsActive = false;
    public static boolean bankSyncEnabled = false;
    /** The FAQ links of the help hints are shown. */
    public static boolean faqEnabled = true;
    public static boolean canUseWebsite = false;
    public static boolean advancedPlanActive = false;
    public static boolean premiumPlanActive = false;
    public static boolean ultraPlanActive = false;
    public static int subscriptionLevel = 0;
    public static int subscriptionType = 0;
    public static int subscriptionState = 0;
    public static long subscriptionExpiration = 0L;
    public static int subsMaxDevices = 0;
    public static int freeTrialState = 0;
    public static boolean proFromSubscription = false;

    // Free-version limits: in force unless the app is purchased; quotaMode 1 only warns at a limit.
    public static boolean limitsEnabled = true;
    public static int quotaMode = 0;

    // Purchase check.
    public static int purchaseCheckState = 0;
    public static boolean purchasesChecked = false;
    public static long lastPurchasesCheckTime = 0L;

    // Online sync of the signed-in user.
    public static boolean syncEnabled = false;
    public static boolean userLoggedIn = false;
    public static boolean syncing = false;
    public static boolean downloading = false;
    public static boolean uploading = false;
    public static boolean restoring = false;
    public static boolean backingUp = false;
    public static long lastRunTimeMs = 0L;
    public static int retryCount = 0;
    public static boolean syncRequested = false;
    public static boolean initialized = false;
    public static boolean syncStarted = false;
    public static boolean syncDone = false;
    public static boolean coldStart = true;

    /** Tasks waiting for the next purchase check, by key; notifyPurchasesChanged runs them. */
    public static final Map<String, Runnable> syncLocks = new HashMap<>();

    public final Context context;

    public AppFlags(Context context) {
        this.context = context;
    }

    // Plan state of the signed-in user, read by PurchaseSync from users/usersInformation/<uid>/purchases.
    public void prepare(boolean force, IntResultCallback callback) {
        new PurchaseSync(context).refreshPurchases(force, callback);
    }

    public void checkConnection(IntResultCallback callback) {
        new PurchaseSync(context).checkOnlinePurchases(true, callback);
    }

    public void checkStatus(boolean force, IntResultCallback callback) {
        new PurchaseSync(context).checkOnlinePurchases(force, callback);
    }

    public void fetch(IntResultCallback callback) {
        new PurchaseSync(context).syncPurchases(callback);
    }

    public void fetchWith(boolean force, IntResultCallback callback) {
        new PurchaseSync(context).refreshPurchases(force, callback);
    }

    /** Registers a task to run on the main thread when the purchase state next changes. */
    public static void setListener(String key, Runnable task) {
        synchronized (syncLocks) {
            syncLocks.put(key, task);
        }
    }

    /** Runs, on the main thread, every task registered with setListener, then forgets them. */
    public static void notifyPurchasesChanged() {
        ArrayList<Runnable> tasks;
        synchronized (syncLocks) {
            tasks = new ArrayList<>(syncLocks.values());
            syncLocks.clear();
        }
        Handler handler = new Handler(Looper.getMainLooper());
        for (Runnable task : tasks) {
            handler.post(task);
        }
    }
}
