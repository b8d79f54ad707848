/*
 * Supplies Firebase App Check tokens. The constructor builds a token store backed by preferences
 * named after the app's key. It then hands a TaskCompletionSource to a job on backgroundExecutor;
 * initTask is that source's task. getToken chains its work after initTask, so token requests wait
 * for initialization. addListener records listeners, updates the refresher's listener count, and
 * hands a still-fresh cached token to a new listener at once.
 */
package unnamed;

import android.content.Context;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.TaskCompletionSource;

import java.util.ArrayList;
import java.util.concurrent.Executor;
import java.util.concurrent.ScheduledExecutorService;

public final class AppCheckProvider implements dx1 {
   public final qi3 tokenStore;
   public final Task initTask;
   public final ArrayList pendingListeners;
   public final ArrayList listeners;
   public final nz2 clock;
   public final yp3 tokenRefresher;
   public final Executor ioExecutor;
   /**
    * Last token held in memory; while it is null, addListener delivers nothing immediately.
    */
   public oi0 cachedToken;
   public final Executor blockingExecutor;
   public final Executor backgroundExecutor;

   public AppCheckProvider(oz0 app, zw2 provider, Executor blockingExecutor, Executor ioExecutor, Executor backgroundExecutor, ScheduledExecutorService scheduledExecutor) {
      kc0.n(app);
      kc0.n(provider);
      this.listeners = new ArrayList();
      this.pendingListeners = new ArrayList();
      Object storeMarker = qi3.b;
      app.b();
      Context context = app.a;
      String appKey = app.h();
      qi3 store = new qi3();
      kc0.n(context);
      kc0.k(appKey);
      // The store name ends with the app's key, so each app instance keeps tokens in its own
      // preferences file.
      String storeName = "com.google.firebase.appcheck.store.".concat(appKey);
      dj0 preferencesLoader = new dj0(context, storeName, 1);
      store.a = new n42(preferencesLoader);
      this.tokenStore = store;
      app.b();
      this.tokenRefresher = new yp3(context, this, ioExecutor, scheduledExecutor);
      this.blockingExecutor = blockingExecutor;
      this.ioExecutor = ioExecutor;
      this.backgroundExecutor = backgroundExecutor;
      TaskCompletionSource source = new TaskCompletionSource();
      backgroundExecutor.execute(new u2(18, this, source));
      this.initTask = source.getTask();
      this.clock = new nz2(18);
   }

   public final void addListener(cc listener) {
      this.listeners.add(listener);
      yp3 refresher = this.tokenRefresher;
      int listenerCount = this.listeners.size();
      int total = this.pendingListeners.size() + listenerCount;
      // Whatever branch runs, refresher.b ends up as the combined count of pending and registered
      // listeners.
      if (refresher.b == 0 && total > 0) {
         refresher.b = total;
      } else if (refresher.b > 0 && total == 0) {
         refresher.a.getClass();
      }

      refresher.b = total;
      oi0 token = this.cachedToken;
      if (token != null) {
         // The sum of the token's b and c fields is compared with the current wall-clock time in
         // milliseconds. For example, a token ending four minutes from now leaves 240000, which is
         // not above 300000, so nothing is sent.
         long expiry = token.b + token.c;
         this.clock.getClass();
         // Only hand out a cached token that stays valid for more than five minutes.
         if (expiry - System.currentTimeMillis() > 300000L) {
            oi0 current = this.cachedToken;
            kc0.n(current);
            // The listener receives a pi0 built from the cached token's a field, with null as its
            // second argument.
            listener.d(new pi0(current.a, null));
         }
      }

   }

   /**
    * continueWithTask runs the zi0 continuation on ioExecutor only after initTask completes,
    * passing along forceRefresh.
    */
   public final Task getToken(boolean forceRefresh) {
      zi0 continuation = new zi0(0, this, forceRefresh);
      return this.initTask.continueWithTask(this.ioExecutor, continuation);
   }
}
