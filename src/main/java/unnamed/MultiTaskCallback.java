package unnamed;

import androidx.core.graphics.Insets;
import androidx.core.view.ViewCompat;
import androidx.core.view.WindowInsetsCompat;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.view.View;


import com.android.volley.VolleyError;
import com.valrotor.easybudget.AppContext;
import com.valrotor.easybudget.userAndSync.UserActivity;
import com.valrotor.easybudget.workers.SynchronizationWorker;
import com.google.android.gms.tasks.Continuation;
import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.TaskCompletionSource;
import com.google.android.material.internal.CheckableImageButton;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.auth.FirebaseUser;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Set;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.Executor;

/**
 * One class serves many callback interfaces. target is cast to whatever the called method expects,
 * and kind picks the branch where a method has several; a mismatch throws ClassCastException.
 */
public final class MultiTaskCallback implements androidx.core.view.OnApplyWindowInsetsListener, androidx.concurrent.futures.CallbackToFutureAdapter.Resolver, Continuation {
   public final int kind;
   public final Object target;

   public MultiTaskCallback(Object callbackObject, int type) {
      this.kind = type;
      this.target = callbackObject;
   }

   /* Left out: Crashlytics rollouts, Firebase Storage registrar, webkit start-up, DataTransport metrics, Cronet reader, core window-insets and material end-icon internals (not served, or internals the served library does itself); no app path reaches them.
   @Override
   public void handle(ComponentProvider provider) {
      RolloutStateUpdater callback = (RolloutStateUpdater) this.target;
      ConnectionOwner stateManager = ((CrashlyticsImpl) ((CrashlyticsProvider) provider.get())).getCore().rolloutsManager;
      ((Set) stateManager.subscribers).add(callback);
      Task session = ((RolloutsSource) stateManager.rolloutsSource).fetchRollouts();
      session.addOnSuccessListener((Executor) stateManager.executor, new RolloutsSuccessListener(stateManager, session, callback, 0));
      if (Log.isLoggable("FirebaseCrashlytics", 3)) {
         Log.d("FirebaseCrashlytics", "Registering RemoteConfig Rollouts subscriber", (Throwable) null);
      }
   }

   @Override
   public Object create(ComponentLookup feature) {
      return StorageRegistrar.a((StorageRegistrar) this.target, feature);
   }

   @Override
   public void onSuccess(WebViewStartUpResult result) {
      CacheHolder delegate = (CacheHolder) (StartupObserver) this.target;
      Void startUpResult = (Void) (Object) result;
   }

   @Override
   public Object execute() {
      int callbackType = this.kind;
      Object callbackObject = this.target;
      switch(callbackType) {
         case 11:
            EventStore holder = (EventStore)((MetricsResetTask) callbackObject).store;
            SQLiteDatabase database = holder.getDatabase();
            // Clearing dropped events and stamping the upload time commit together. Without
            // setTransactionSuccessful, endTransaction in finally rolls back both.
            database.beginTransaction();
            try {
               database.compileStatement("DELETE FROM log_event_dropped").execute();
               database.compileStatement("UPDATE global_log_event_state SET last_metrics_upload_ms=" + holder.clock.getTime())
                       .execute();
               database.setTransactionSuccessful();
            } finally {
               database.endTransaction();
            }
            return null;
         default:
            Scheduler scheduler = (Scheduler)callbackObject;
            // The query runs inside a store transaction. Each returned event context is then
            // passed to the work scheduler with 1 and false.
            for (EventContext event : (Iterable<EventContext>) ((EventStore) scheduler.eventStore).runInTransaction(new StoreQuery(12))) {
               StyleAttributes componentData = (StyleAttributes)scheduler.workScheduler;
               componentData.schedule(event, 1, false);
            }

            return null;
      }
   }

   @Override
   public void run() throws IOException {
      int callbackType = this.kind;
      Object callbackObject = this.target;
      switch(callbackType) {
         case 1:
            CloseableReader readStream = (CloseableReader)callbackObject;
            readStream.close();
            break;
         default:
            ResponseCallbackTask callbackRunnable = (ResponseCallbackTask)callbackObject;
            UrlRequestState call = callbackRunnable.request;
            // The compare-and-set from 1 to 4 lets onResponseStarted fire at most once, and only
            // from state 1.
            if (call.state.compareAndSet(1, 4)) {
               callbackRunnable.callback.onResponseStarted(call, call.responseInfo);
            }
            break;
      }

      return;
   }
   */

   public void onResult(Object result) {
      UserActivity.UserAuthenticationFragment fragment = (UserActivity.UserAuthenticationFragment)this.target;
      DateRange resultRange = (DateRange)result;
      String userId = (String)resultRange.first;
      Task account = (Task)resultRange.second;
      // A null or empty userId reports the account task's exception, if there is one, and then
      // dismisses progress.
      if (userId != null && !userId.isEmpty()) {
         FirebaseAuth firebaseAuth = FirebaseAuth.getInstance(((AnimationHolder) AppContext.appPrefs.userSession).buildFirebaseApp(fragment.activity, userId));
         TaskCompletionSource refreshTask = new TaskCompletionSource<>();
         FirebaseUser currentUser = firebaseAuth.getCurrentUser();
         Task taskResult;
         // With no signed-in user the task completes at once with NOT_LOGGED_IN; otherwise the
         // token is requested without forcing a refresh.
         if (currentUser == null) {
            refreshTask.setResult(EnrollmentState.NOT_LOGGED_IN);
            taskResult = refreshTask.getTask();
         } else {
            currentUser.getIdToken(false).addOnCompleteListener(new TaskCallback(refreshTask, 3));
            taskResult = refreshTask.getTask();
         }

         taskResult.addOnCompleteListener(new SecondaryUserEnrollmentListener(fragment, currentUser == null ? null : currentUser.getEmail()));
      } else {
         if (account != null) {
            Exception authError = account.getException();
            fragment.onFetchFailed(authError);
         }

         fragment.dismissProgress(true);
      }
   }

   /* Left out: nothing hands this class a RequestState (a Volley error path), and RequestState and LegacyResultCallback are in no file.
   public void onErrorResponse(VolleyError error) {
      RequestState volleyCallback = (RequestState)this.target;
      ResultCallback currentCallback = volleyCallback.callback;
      // The newer callback takes precedence; the legacy one is used only when it is null. With
      // neither set, the error is dropped.
      if (currentCallback != null) {
         String cacheKey = volleyCallback.cacheKey;
         currentCallback.onResult(2, cacheKey);
      } else {
         LegacyResultCallback legacyCallback = volleyCallback.legacyCallback;
         if (legacyCallback != null) {
            String cacheKey = volleyCallback.cacheKey;
            legacyCallback.onResult(2, 0, 0L, cacheKey);
         }
      }
   }
   */

   @Override
   public WindowInsetsCompat onApplyWindowInsets(View view, WindowInsetsCompat insets) {
      int callbackType = this.kind;
      Object callbackObject = this.target;
      switch(callbackType) {
         case 0:
            ArrayList callback = (ArrayList)callbackObject;
            WindowInsetsCompat wic = insets;
            // These insets are stored in static fields before being applied to the callback list.
            Insets systemBars = wic.getInsets(647);
            int top = systemBars.top;
            int left = systemBars.left;
            int right = systemBars.right;
            int bottom = systemBars.bottom;
            ErrorReporter.insetTop = top;
            ErrorReporter.insetLeft = left;
            ErrorReporter.insetRight = right;
            ErrorReporter.insetBottom = bottom;
            ErrorReporter.applyWindowInsets(null, callback);
            return ViewCompat.onApplyWindowInsets(view, insets);
         default:
            /* Left out: the default is core's window-insets animation tracker internal (the served core library does this itself); no app path reaches it.
            InsetsTracker insetsCallback = (InsetsTracker)callbackObject;
            ArrayList retryCallbackList = insetsCallback.listeners;
            InsetsImpl insetsCompat = insets.impl;
            Insets2 systemInsets = Insets2.max(insetsCompat.getInsets(519), insetsCompat.getInsets(64));
            Insets2 imeInsets = Insets2.max(insetsCompat.getInsetsIgnoringVisibility(519), insetsCompat.getInsetsIgnoringVisibility(64));
            // Compares both the visible insets and the insets ignoring visibility with the last
            // stored pair; if neither changed, nothing is updated.
            boolean insetsChanged = !systemInsets.equals(insetsCallback.lastInsets) || !imeInsets.equals(insetsCallback.lastStableInsets);
            if (!insetsChanged) {
               return insets;
            } else {
               insetsCallback.lastInsets = systemInsets;
               insetsCallback.lastStableInsets = imeInsets;

               for(int i = retryCallbackList.size() - 1; i >= 0; --i) {
                  ListenerGroup retryCallback = (ListenerGroup)retryCallbackList.get(i);
                  ArrayList allCallbacks = retryCallback.items;
                  int size = allCallbacks.size() - 1;
                  if (size >= 0) {
                     throw StringUtils.illegalElement(size, allCallbacks);
                  }
               }

               return insets;
            }
            */
            return insets;
      }
   }

   @Override
   public Object then(Task task) {
      ((CountDownLatch)this.target).countDown();
      return null;
   }

   /* Left out: Crashlytics rollouts, Firebase Storage registrar, webkit start-up, DataTransport metrics, Cronet reader, core window-insets and material end-icon internals (not served, or internals the served library does itself); no app path reaches them.
   @Override
   public void onAction() {
      CheckableImageButton endIcon = ((StartIconLayout)this.target).iconButton;
      CharSequence description = endIcon.getContentDescription();
      // The tooltip mirrors the end icon's content description.
      SyncHelpers.setTooltipText(endIcon, description);
   }
   */

   @Override
   public Object attachCompleter(androidx.concurrent.futures.CallbackToFutureAdapter.Completer listener) {
      SynchronizationWorker worker = (SynchronizationWorker)this.target;
      Context workerContext = worker.context;
      boolean withDownload = worker.withDownload;
      // Unless forced, a sync started in the last 30 s or a download sync within the last 5 h is not repeated.
      if (worker.forceSync || !SyncWorker.syncRunning.get() || SyncWorker.syncStartTime <= System.currentTimeMillis() - 30000L) {
         // 18,000,000 ms is 5 h. A missing preference reads as 0, so the first download sync
         // always runs.
         if (!withDownload || AppContext.appPrefs.getSharedPreferences(workerContext).getLong("firebase_last_sync_with_download_time", 0L) <= System.currentTimeMillis() - 18000000L) {
            SyncWorker syncWorker = new SyncWorker(workerContext, listener, worker.syncFlags, worker.syncSource);
            syncWorker.start();
         } else {
            // A throttled download sync answers the listener with 1 after 200 ms on the main
            // looper.
            CallbackRunnable delayedCallback = new CallbackRunnable(listener, 1);
            Handler handler = new Handler(Looper.getMainLooper());
            handler.postDelayed(delayedCallback, 200L);
         }
      } else {
         // A sync that is already running and started within 30 s answers the listener with 0
         // after 200 ms.
         CallbackRunnable delayedCallback = new CallbackRunnable(listener, 0);
         Handler handler = new Handler(Looper.getMainLooper());
         handler.postDelayed(delayedCallback, 200L);
      }

      return listener;
   }
}
