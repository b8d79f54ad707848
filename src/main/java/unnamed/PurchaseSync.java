/*
 * Decides when a user's purchases must be re-checked and sends each check to the Firebase Realtime
 * Database or to a ResultMapper task, reporting integer codes through IntResultCallback.
 * refreshPurchases and checkOnlinePurchases compare the static cacheReady and lastCheckTime
 * against connectivity-dependent age limits. syncPurchases falls back to SharedPreferences when
 * offline and otherwise calls fetchUserPurchases, which reads the user's purchases node once. The
 * fields are static, so every instance shares one cache state. scheduleNotify posts a delayed task
 * on the main looper after a check, but only while listeners are registered.
 */
package unnamed;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.text.TextUtils;

import com.google.firebase.auth.FirebaseUser;
import com.google.firebase.database.DatabaseReference;
import com.valrotor.easybudget.AppContext;

import java.util.HashMap;
import java.util.Iterator;
import java.util.concurrent.atomic.AtomicReference;

public final class PurchaseSync {
    public static final boolean[] flags = {false,false,false,false,false,false,false,false,false,false,false,false,false,false,false};
    public final Context context;
    public static boolean activeSubscription = false;
    public static boolean cacheReady;
    public static long lastCheckTime;
    public static boolean offlineSynced;
    public static boolean pendingSync = false;
    public static boolean firstSyncDone = false;
    public static int pendingCount = 0;
    public static boolean syncInProgress;
    public static int retryCount = 0;
    public static long lastOnlineCheck = 0;
    public static int syncStatus = 0;
    public static boolean purchasesPending;
    public static boolean restoreRequested;
    /**
     * Maps a SKU to its PurchaseListener; registerListener writes it under this map's monitor, and
     * only a non-empty map lets scheduleNotify post.
     */
    public static final HashMap pendingListeners = new HashMap();
    public static long lastNotifyTime = 0;

    public PurchaseSync(Context ctx) { this.context = ctx; }

    public static void scheduleNotify() {
        if (pendingListeners != null && !pendingListeners.isEmpty()) {
            // Throttles by elapsedRealtime: a call 60 ms after the last post is dropped, not
            // deferred, so posts are at least 100 ms apart.
            if (SystemClock.elapsedRealtime() - lastNotifyTime >= 100) {
                lastNotifyTime = SystemClock.elapsedRealtime();
                new Handler(Looper.getMainLooper()).postDelayed(new DismissTask(5), 100);
            }
        }
    }

    public static void registerListener(String sku, PurchaseListener cb) {
        synchronized (pendingListeners) { pendingListeners.put(sku, cb); }
    }

    public final void refreshPurchases(boolean force, IntResultCallback cb) {
        Context ctx = context;
        if (ctx == null) return;
        // A forced refresh skips every freshness check.
        if (force) { syncPurchases(cb); return; }
        boolean shouldSync = false;
        // Staleness depends on connectivity: 6 hours online, 12 hours offline; a check 8 hours old
        // is redone online but reported as 2 offline.
        if (!cacheReady) { shouldSync = true; }
        else if (NetworkUtils.isOnline(ctx)) {
            if (lastCheckTime < System.currentTimeMillis() - 6L * 60 * 60 * 1000) shouldSync = true;
        } else {
            if (lastCheckTime < System.currentTimeMillis() - 12L * 60 * 60 * 1000) shouldSync = true;
        }
        if (shouldSync) {
            syncPurchases(cb);
        } else {
            if (cb != null) cb.onResult(2);
        }
    }

    public final void checkOnlinePurchases(boolean force, IntResultCallback cb) {
        com.google.firebase.auth.FirebaseUser user = AppContext.appPrefs.getFirebaseUser(context);
        // Without a signed-in user this reports 10 and fetches nothing.
        if (user == null) { cb.onResult(10); return; }
        // Unless forced, a ready cache younger than 6 hours answers 2, and so does being offline.
        if (!force && cacheReady && lastCheckTime > System.currentTimeMillis() - 6L * 60 * 60 * 1000) {
            cb.onResult(2); return;
        }
        if (!NetworkUtils.isOnline(context)) { cb.onResult(2); return; }
        fetchUserPurchases(user, cb);
    }

    public final void fetchUserPurchases(com.google.firebase.auth.FirebaseUser user, IntResultCallback cb) {
        String email = user.getUid();
        // A uid containing "@" skips the database: the cache is marked fresh now and the result is
        // 10.
        if (!email.contains("@")) {
            // Reconnects the database client before the write and read below.
            DatabaseReference.goOnline();
            DatabaseReference goOnline = AppContext.appPrefs.getFirebaseDatabase(context).getReference().child("users/usersInformation").child(email);
            DatabaseReference scrambler = goOnline.child("info/lau");
            // The server fills in its own time for this timestamp before the purchases node is
            // read.
            scrambler.setValue(com.google.firebase.database.ServerValue.TIMESTAMP);
            // The read happens once; the listener receives this instance and cb, so the result is
            // reported from there.
            goOnline.child("purchases").addListenerForSingleValueEvent(new RunnableTask(14, this, cb, false));
        } else {
            cacheReady = true;
            lastCheckTime = System.currentTimeMillis();
            if (cb != null) cb.onResult(10);
            scheduleNotify();
        }
    }

    public final void syncPurchases(IntResultCallback cb) {
        com.google.firebase.auth.FirebaseUser user = AppContext.appPrefs.getFirebaseUser(context);
        if (user == null) { runSyncTask(0, cb); return; }
        if (!NetworkUtils.isOnline(context)) {
            SharedPreferences prefs = AppContext.appPrefs.getSharedPreferences(context);
            // These locals shadow the static fields of the same names, which stay unchanged here.
            boolean hadSubscription = prefs.getInt("active_subscription", 0) > 0;
            boolean firstSyncDone = prefs.getBoolean("firebase_database_synchronized_first_time", false);
            if (firstSyncDone && hadSubscription) {
                long lastOnlineCheck = prefs.getLong("last_purchases_online_check", 0);
                // The offline fallback needs a past first sync, an active subscription and an
                // online check within 48 hours: a check 30 hours old marks the cache ready, one 50
                // hours old does not.
                if (lastOnlineCheck > System.currentTimeMillis() - 2L * (24 * 60 * 60 * 1000)) {
                    offlineSynced = true;
                    activeSubscription = true;
                    syncStatus = 2;
                    cacheReady = true;
                }
            }
            // cacheReady may already be true from an earlier sync even when the fallback above did
            // not apply.
            if (cacheReady) {
                // Backdating by 355 minutes makes the cache stale after 5 more minutes under the
                // 6-hour online limit, or 365 minutes under the 12-hour offline limit.
                lastCheckTime = System.currentTimeMillis() - 355 * 60 * 1000;
                if (cb != null) cb.onResult(2);
                scheduleNotify();
            } else {
                runSyncTask(0, cb);
            }
        } else {
            fetchUserPurchases(user, cb);
            // When purchases are flagged as pending, a second task runs in mode 1 with no caller
            // callback and marked online.
            if (AppUtils2.getPrefs(context).getBoolean("are_pending_purchases_present", false)) {
                ResultMapper task = new ResultMapper(context);
                task.callback = new SyncCallback(this, task, null, 1, true);
                task.runWhenReady(new DispatchRunnable(task, 2));
            }
        }
    }

    public final void processSubscriptions(HashMap purchases, String email, String folderId, boolean force, IntResultCallback cb) {
        int total = purchases.size();
        // An empty map reports 1 at once.
        if (total == 0) { if (cb != null) cb.onResult(1); return; }
        AtomicReference status = new AtomicReference();
        status.set(0);
        Iterator entries = purchases.values().iterator();
        while (entries.hasNext()) {
            // Each entry gets its own CountingCallback sharing one AtomicReference status, seeded
            // with 0, and the total entry count.
            SubscriptionInfo info = (SubscriptionInfo) entries.next();
            Object lock;
            if (info.purchaseType == 0) {
                lock = SubscriptionSync.lock;
                new SubscriptionSync(context, email, folderId, info.purchaseType, info.productId, info.purchaseToken, info.orderId).syncSubscription(force, new CountingCallback(status, total, cb, 0));
            } else {
                // Non-zero purchase types need an email; without one the entry's callback is fed 1
                // directly.
                if (TextUtils.isEmpty(email)) {
                    // Without a user this entry is not synced: it counts as checked.
                    new CountingCallback(status, total, cb, 1).onResult(1);
                } else {
                    lock = SubscriptionSync.lock;
                    new SubscriptionSync(context, email, folderId, info.purchaseType, info.productId, info.purchaseToken, info.orderId).syncPurchase(force, new CountingCallback(status, total, cb, 1));
                }
            }
        }
    }

    public final void runSyncTask(int mode, IntResultCallback cb) {
        Context ctx = context;
        // Connectivity is sampled once here and handed to the callback, so it reflects the moment
        // the task is created.
        boolean online = NetworkUtils.isOnline(ctx);
        ResultMapper task = new ResultMapper(ctx);
        task.callback = new SyncCallback(this, task, cb, mode, online);
        task.runWhenReady(new DispatchRunnable(task, 2));
    }

    public final void refreshOrFail(IntResultCallback cb) {
        // A missing context reports 2 without starting a task; otherwise the task runs in mode 2.
        if (context == null) { cb.onResult(2); }
        else { runSyncTask(2, cb); }
    }
}
