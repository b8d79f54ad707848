package unnamed;

import com.google.firebase.auth.FirebaseUser;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.Query;

import android.content.Context;
import android.database.Cursor;
import android.os.Trace;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.valrotor.easybudget.AppContext;
import com.valrotor.easybudget.Fragment_Tools;
import com.valrotor.easybudget.LoginActivity;
import com.valrotor.easybudget.PasscodeAuthCallback;
import com.valrotor.easybudget.R;
import com.valrotor.easybudget.SettingsFragment;
import com.google.android.material.button.MaterialButton;
import com.google.android.material.navigation.NavigationView;
import com.google.android.material.sidesheet.SideSheetBehavior;
import com.google.android.material.textfield.TextInputLayout;

import java.util.Locale;
import java.util.concurrent.RejectedExecutionException;

/**
 * Runs one of several small tasks on its target, chosen by {@code kind}.
 */
public final class DispatchRunnable implements Runnable {
    public final int kind;
    public final Object target;

    public DispatchRunnable(Object target, int kind) {
        this.kind = kind;
        this.target = target;
    }

    @Override
    public final void run() {
        // Any kind without its own case, including values outside 0 to 28, falls to default, which
        // expects a TutorialClickListener target.
        switch (this.kind) {
            /* Left out: material TextInputLayout/BottomSheet/time-picker/MaterialButton, lifecycle ProcessLifecycleOwner, activity back-callback, WorkManager serial executor, Firebase Storage download, Cronet traffic and other library-internal runnables (not served, or internals the served library does itself); no app path reaches them.
            case 27:
                ((PendingCallback) this.target).complete(null);
                return;
            */
            default:
                ((TutorialClickListener) this.target).showcase.setContentText(((TutorialClickListener) this.target).context.getString(R.string.qsg_transactions_search) + "\n\n(2/2)");
                return;
            /* Left out: material TextInputLayout/BottomSheet/time-picker/MaterialButton, lifecycle ProcessLifecycleOwner, activity back-callback, WorkManager serial executor, Firebase Storage download, Cronet traffic and other library-internal runnables (not served, or internals the served library does itself); no app path reaches them.
            case 28:
                TextInputLayout textInputLayout = (TextInputLayout) this.target;
                int[][] textInputStates = TextInputLayout.D0;
                textInputLayout.e.requestLayout();
                return;
            case 26:
                View view = ((RemovableView) this.target).view;
                ViewParent parent = view.getParent();
                // A view with no parent, or whose parent is not a ViewGroup, is left where it is.
                if (parent instanceof ViewGroup) {
                    ((ViewGroup) parent).removeView(view);
                    return;
                }
                return;
            */
            case 25:
                // The order is fixed: dbVersion/v is written first, balances are recalculated
                // before credit cards are synced, and local flags are reset before changes are
                // uploaded.
                SyncWorker syncWorker = (SyncWorker) this.target;
                syncWorker.rootRef.child("dbVersion/v").setValue(3);
                OnlineSyncDao onlineSyncDao = new OnlineSyncDao(syncWorker.context);
                onlineSyncDao.ensureDatabaseOpen();
                BudgetAppUtils.recalculateAllBalances(syncWorker.context, false);
                AppHelpers.syncCreditCards(syncWorker.context, false);
                syncWorker.resetLocalFlags(onlineSyncDao, true);
                syncWorker.uploadChanges(onlineSyncDao);
                new ConnectionOwner(syncWorker.context, syncWorker.userId).loadUserSettings(null);
                return;
            /* Left out: nothing posts kind 24, and its OldDataDeletionListener class is in no file.
            case 24:
                RunnableTask runnableTask = (RunnableTask) this.target;
                AppUserContext appUserContext = AppContext.appPrefs;
                Context context = (Context) runnableTask.context;
                // Checks at most every 62 days and removes online records older than 186 days.
                if (appUserContext.getSharedPreferences(context).getLong("last_delete_online_data_check", 0L) <= System.currentTimeMillis() - 5356800000L) {
                    BudgetDatabase database = BundleUtils.openDatabase(context);
                    long lastDate;
                    try (Cursor cursor = database.queryTransactionsPaged(2, 0L, 1)) {
                        // With no row, lastDate is 0, so an empty result always passes the age
                        // check below.
                        lastDate = cursor.moveToFirst() ? cursor.getLong(cursor.getColumnIndexOrThrow("date")) : 0L;
                    }
                    database.close();
                    // 16070400000 ms is 186 days (186 × 86400000).
                    if (lastDate <= System.currentTimeMillis() - 16070400000L) {
                        FirebaseUser firebaseUserSession = AppContext.appPrefs.getFirebaseUser(context);
                        if (firebaseUserSession != null) {
                            String uid = firebaseUserSession.getUid();
                            // The check time is saved before any query runs, so a query that fails
                            // still waits the full 62 days. It is saved only when a user session
                            // exists.
                            AppContext.appPrefs.getSharedPreferences(context).edit().putLong("last_delete_online_data_check", System.currentTimeMillis()).apply();
                            long cutoff = System.currentTimeMillis() - 16070400000L;
                            DatabaseReference userRef = AppContext.appPrefs.getFirebaseDatabase(context).getReference().child("usersDatabase").child(uid);
                            DatabaseReference transactionsRef = userRef.child("transactions");
                            Query stateQuery = transactionsRef.orderByChild("state");
                                    // endAt takes the cutoff as a double.
                                    double cutoffValue = cutoff;
                                    // Only transactions whose state equals 1 are read.
                                    stateQuery.equalTo(1.0).addListenerForSingleValueEvent(new OldDataDeletionListener(runnableTask, cutoff, transactionsRef, 0));
                                    DatabaseReference scheduledRef = userRef.child("scheduledTransactions");
                                    // Scheduled and pending entries are selected up to the cutoff
                                    // by their ts child, independently of the transactions query.
                                    scheduledRef.orderByChild("ts").endAt(cutoffValue).addListenerForSingleValueEvent(new OldDataDeletionListener(runnableTask, cutoff, scheduledRef, 1));
                                    DatabaseReference pendingRef = userRef.child("trsPendingConf");
                                    pendingRef.orderByChild("ts").endAt(cutoffValue).addListenerForSingleValueEvent(new OldDataDeletionListener(runnableTask, cutoff, pendingRef, 2));
                                    return;
                        }
                        return;
                    }
                    return;
                }
                return;
            */
            case 23:
                ((TutorialClickListener) this.target).showcase.setContentText(((TutorialClickListener) this.target).context.getString(R.string.qsg_summary_preferences) + "\n\n(2/2)");
                return;
            /* Left out: material TextInputLayout/BottomSheet/time-picker/MaterialButton, lifecycle ProcessLifecycleOwner, activity back-callback, WorkManager serial executor, Firebase Storage download, Cronet traffic and other library-internal runnables (not served, or internals the served library does itself); no app path reaches them.
            case 22:
                DownloadRequest downloadRequest = (DownloadRequest) this.target;
                try {
                    downloadRequest.process();
                    return;
                } finally {
                    // finish runs whether process returns normally or throws.
                    downloadRequest.finish();
                }
            case 21:
                SettlingTracker tracker = (SettlingTracker) this.target;
                // Clearing posted first lets continueSettlingToState post this runnable again.
                tracker.posted = false;
                SideSheetBehavior sideSheetBehavior = (SideSheetBehavior) tracker.behavior;
                DragHelper dragHelper = sideSheetBehavior.i;
                if (dragHelper != null && dragHelper.continueSettling()) {
                    tracker.continueSettlingToState(tracker.targetState);
                    return;
                } else if (sideSheetBehavior.h != 2) {
                    return;
                } else {
                    sideSheetBehavior.x(tracker.targetState);
                    return;
                }
            */
            case 20:
                ShowcaseLayout showcaseLayout = (ShowcaseLayout) this.target;
                RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) showcaseLayout.buttonContainer.getLayoutParams();
                RelativeLayout.LayoutParams buttonParams = (RelativeLayout.LayoutParams) showcaseLayout.actionButton.getLayoutParams();
                // ALIGN_PARENT_BOTTOM and ALIGN_PARENT_TOP are cleared with the margin so no alignment
                // from an earlier layout survives.
                layoutParams.removeRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
                layoutParams.removeRule(RelativeLayout.ALIGN_PARENT_TOP);
                layoutParams.topMargin = 0;
                buttonParams.removeRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
                buttonParams.removeRule(RelativeLayout.ALIGN_PARENT_TOP);
                int showcaseY = showcaseLayout.showcaseY;
                // If the showcase lies in the upper half, the text goes just below the circle. For
                // example, y 300, radius 100 and a margin of 16 give a topMargin of 416. A y of -1
                // means no showcase and takes the else branch.
                if (showcaseY != -1 && showcaseLayout.getHeight() / 2 > showcaseY) {
                    layoutParams.addRule(10);
                    layoutParams.topMargin = showcaseLayout.showcaseY + (int) showcaseLayout.showcaseRadius + AppUtils.adsConsentCountM;
                } else {
                    layoutParams.addRule(10);
                    // For example, a height of 1000 gives a topMargin of 250.
                    layoutParams.topMargin = showcaseLayout.getHeight() / 4;
                }
                showcaseLayout.buttonContainer.setLayoutParams(layoutParams);
                showcaseLayout.actionButton.setLayoutParams(buttonParams);
                return;
            /* Left out: material TextInputLayout/BottomSheet/time-picker/MaterialButton, lifecycle ProcessLifecycleOwner, activity back-callback, WorkManager serial executor, Firebase Storage download, Cronet traffic and other library-internal runnables (not served, or internals the served library does itself); no app path reaches them.
            case 19:
                RefreshTracker refreshTracker = (RefreshTracker) this.target;
                // The observer count is read before the flag is set.
                boolean hasObservers = refreshTracker.observerCount > 0;
                // Only the first run can set started. It stays set even when there were no
                // observers, so later runs never start the task.
                if (refreshTracker.started.compareAndSet(false, true) && hasObservers) {
                    BudgetAppUtils.startCoroutineWithDefaults(refreshTracker.owner.getCoroutineScope(), refreshTracker.coroutineContext, null, new RefreshTask(refreshTracker, null, 0), 2);
                    return;
                }
                return;
            case 18:
                ((DeferredUpdate) this.target).execute();
                return;
            case 17:
                ProcessLifecycleTracker lifecycleTracker = (ProcessLifecycleTracker) this.target;
                androidx.lifecycle.a registry = lifecycleTracker.registry;
                // ON_PAUSE is sent only when nothing is resumed. ON_STOP also needs that pause to
                // have been sent, so the events keep their order.
                if (lifecycleTracker.resumedCounter == 0) {
                    lifecycleTracker.pauseSent = true;
                    registry.d(LifecycleEvent.ON_PAUSE);
                }
                if (lifecycleTracker.startedCounter == 0 && lifecycleTracker.pauseSent) {
                    registry.d(LifecycleEvent.ON_STOP);
                    lifecycleTracker.stopSent = true;
                    return;
                }
                return;
            */
            /* Left out: nothing posts kind 16; PdfDocument has no page header view (pageView, dateFormat, pageNumber, rightToLeft).
            case 16:
                Object[] formatArgs = new Object[1];
                PdfDocument pdfDocument = (PdfDocument) this.target;
                ((TextView) pdfDocument.pageView.findViewById(R.id.textview_pdf_main_title)).setText(pdfDocument.title);
                ((TextView) pdfDocument.pageView.findViewById(R.id.textview_pdf_main_date)).setText(DateFormatHelper.formatDate(pdfDocument.dateFormat, System.currentTimeMillis()));
                TextView textView = (TextView) pdfDocument.pageView.findViewById(R.id.textview_pdf_main_page_number);
                Locale locale = Locale.getDefault();
                formatArgs[0] = pdfDocument.pageNumber;
                // Formatting uses the default locale, so the digits follow the device language.
                textView.setText(String.format(locale, "%d", formatArgs));
                if (pdfDocument.rightToLeft) {
                    // Otherwise the page keeps its direction.
                    pdfDocument.pageView.setLayoutDirection(View.LAYOUT_DIRECTION_RTL);
                    return;
                }
                return;
            */
            /* Left out: material TextInputLayout/BottomSheet/time-picker/MaterialButton, lifecycle ProcessLifecycleOwner, activity back-callback, WorkManager serial executor, Firebase Storage download, Cronet traffic and other library-internal runnables (not served, or internals the served library does itself); no app path reaches them.
            case 15:
                StyleAttributes styleAttributes = (StyleAttributes) this.target;
                BackCallbackBase backCallbackBase = (BackCallbackBase) styleAttributes.callback;
                if (backCallbackBase != null) {
                    backCallbackBase.apply((NavigationView) styleAttributes.startView, (NavigationView) styleAttributes.endView, true);
                    return;
                }
                return;
            */
            case 14:
                AddTransactionCategoryRows addTransactionCategoryRows = (AddTransactionCategoryRows) this.target;
                Context context2 = addTransactionCategoryRows.context;
                androidx.fragment.app.FragmentActivity hostActivity = (androidx.fragment.app.FragmentActivity) context2;
                androidx.fragment.app.Fragment listsFragment = hostActivity.getSupportFragmentManager().findFragmentByTag("f_lists");
                // A visible lists fragment is popped before the tutorial overlay is shown.
                if (listsFragment != null && listsFragment.isVisible()) {
                    hostActivity.getSupportFragmentManager().popBackStack();
                }
                TutorialClickListener tutorialClickListener = new TutorialClickListener(context2, addTransactionCategoryRows.container, 3);
                ShowcaseLayout showcaseLayout2 = tutorialClickListener.showcase;
                showcaseLayout2.setButtonClickListener(tutorialClickListener);
                tutorialClickListener.currentStep = 1;
                View residualAmountView = addTransactionCategoryRows.container.findViewById(R.id.textview_item_addtransaction_residual_amount);
                // Without the residual-amount view, the overlay is removed and the help flag is
                // not saved.
                if (residualAmountView == null) {
                    showcaseLayout2.removeFromParent();
                    return;
                }
                showcaseLayout2.setCenteredShowcase(residualAmountView);
                RelativeLayout.LayoutParams buttonPosition = tutorialClickListener.getButtonPosition(true);
                showcaseLayout2.setButtonPosition(buttonPosition);
                showcaseLayout2.setContentTitle(context2.getString(R.string.budgets).toUpperCase());
                showcaseLayout2.setContentText(context2.getString(R.string.add_transaction_budget_help));
                // The flag is kept both in the static field and in the shared preferences.
                BaseTutorial.budgetHelpShowed = Boolean.TRUE;
                AppUtils2.getPrefs(context2).edit().putBoolean("add_transaction_budget_message_help_showed", BaseTutorial.budgetHelpShowed).apply();
                return;
            /* Left out: material TextInputLayout/BottomSheet/time-picker/MaterialButton, lifecycle ProcessLifecycleOwner, activity back-callback, WorkManager serial executor, Firebase Storage download, Cronet traffic and other library-internal runnables (not served, or internals the served library does itself); no app path reaches them.
            case 13:
                PickerPresenter presenter = ((com.google.android.material.timepicker.d) this.target).s0;
                if (presenter instanceof com.google.android.material.timepicker.h) {
                    ((com.google.android.material.timepicker.h) presenter).c();
                    return;
                }
                return;
            case 12:
                MaterialButton materialButton = (MaterialButton) this.target;
                int[] buttonStates = MaterialButton.N;
                materialButton.q();
                return;
            */
            case 11:
                ((SettingsFragment.BackupFragment) this.target).openBackupPath();
                return;
            case 10:
                ((SettingsFragment) this.target).openBackupScreen();
                return;
            case 9:
                ((Fragment_Tools.ToolsFileFragment) this.target).startImport();
                return;
            case 8:
                LoginActivity.PasscodeScreen passcodeScreen = ((PasscodeAuthCallback) this.target).passcodeScreen;
                LoginActivity.finishLogin(passcodeScreen.hostActivity, passcodeScreen.loginData);
                return;
            /* Left out: material TextInputLayout/BottomSheet/time-picker/MaterialButton, lifecycle ProcessLifecycleOwner, activity back-callback, WorkManager serial executor, Firebase Storage download, Cronet traffic and other library-internal runnables (not served, or internals the served library does itself); no app path reaches them.
            case 7:
                CancellableTask cancellableTask = (CancellableTask) this.target;
                // A null target is ignored.
                if (cancellableTask != null) {
                    cancellableTask.cancel(null);
                    return;
                }
                return;
            case 6:
                // Runs queued tasks one at a time; if a task throws, draining is handed back to the executor.
                SerialTaskQueue serialQueue = (SerialTaskQueue) this.target;
                Runnable runnable;
                // running is tested and set under the queue lock, so only one thread drains at a
                // time.
                synchronized (serialQueue.queue) {
                    if (serialQueue.running) {
                        return;
                    }
                    runnable = (Runnable) serialQueue.queue.pollFirst();
                    serialQueue.running = runnable != null;
                }
                while (runnable != null) {
                    try {
                        runnable.run();
                    } catch (Throwable e) {
                        synchronized (serialQueue.queue) {
                            serialQueue.running = false;
                            try {
                                // Clearing running and resubmitting drainTask lets the remaining
                                // tasks run after one throws. The error is still rethrown to this
                                // caller.
                                serialQueue.executor.execute(serialQueue.drainTask);
                            } catch (RejectedExecutionException ignored) {
                                // The executor no longer accepts work; nothing more to drain.
                            }
                        }
                        throw e;
                    }
                    synchronized (serialQueue.queue) {
                        runnable = (Runnable) serialQueue.queue.pollFirst();
                        serialQueue.running = runnable != null;
                    }
                }
                return;
            case 5:
                TrafficInfoReporter trafficInfoReporter = (TrafficInfoReporter) this.target;
                try {
                    RequestTrafficTracker requestTracker = trafficInfoReporter.requestTracker;
                    requestTracker.logger.logTrafficInfo(requestTracker.engineId, trafficInfoReporter.buildTrafficInfo());
                    return;
                } catch (RuntimeException e) {
                    Log.i("pz1", "Error while trying to log CronetTrafficInfo: ", e);
                    return;
                }
            case 4:
                TaskRunnable2 taskRunnable2 = (TaskRunnable2) this.target;
                Tracing.beginSection("Cronet JavaUrlRequest.AsyncUrlRequestCallback#executeOnFallbackExecutor  onFailed running callback");
                try {
                    taskRunnable2.run();
                } catch (Throwable e) {
                    // If endSection also fails, its error is attached as suppressed and the
                    // original error is rethrown.
                    try {
                        Trace.endSection();
                    } catch (Throwable endError) {
                        e.addSuppressed(endError);
                    }
                    throw e;
                }
                Trace.endSection();
                return;
            case 3:
                RequestCounter requestCounter = (RequestCounter) this.target;
                requestCounter.count++;
                return;
            */
            case 2:
                ResultMapper resultMapper = (ResultMapper) this.target;
                com.android.billingclient.api.BillingClient billingClientImpl = resultMapper.billingClient;
                com.android.billingclient.api.PurchasesResponseListener callback = new InAppPurchasesConsumer(resultMapper);
                // The one-time purchases first; the consumer then asks for the subscriptions.
                billingClientImpl.queryPurchasesAsync(com.android.billingclient.api.QueryPurchasesParams.newBuilder().setProductType("inapp").build(), callback);
                return;
            /* Left out: nothing posts kind 1, and its CollapsibleRowHolder class is in no file.
            case 1:
                CollapsibleRowHolder rowHolder = (CollapsibleRowHolder) this.target;
                View detailsView = rowHolder.detailsView;
                // The minimum height is reset to 0 so the hidden view does not keep its space.
                detailsView.setMinimumHeight(0);
                detailsView.setVisibility(View.GONE);
                rowHolder.dividerView.setVisibility(View.GONE);
                return;
            */
            case 0:
                View emptySpaceView = ((EmptySpaceViewHolder) this.target).emptySpace;
                ViewGroup.LayoutParams spaceParams = emptySpaceView.getLayoutParams();
                // The height is taken from the shared ErrorReporter.emptySpaceHeight value.
                spaceParams.height = ErrorReporter.emptySpaceHeight;
                emptySpaceView.setLayoutParams(spaceParams);
                return;
        }
    }
}
