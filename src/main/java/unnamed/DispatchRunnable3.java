package unnamed;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;
import androidx.lifecycle.Lifecycle;
import com.google.firebase.auth.FirebaseUser;

import androidx.appcompat.app.AlertDialog;

import android.content.Context;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.os.Bundle;
import android.os.StrictMode;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.valrotor.easybudget.AccountsFragment;
import com.valrotor.easybudget.AppContext;
import com.valrotor.easybudget.MainActivity;
import com.valrotor.easybudget.OverviewFragment;
import com.valrotor.easybudget.R;
import com.valrotor.easybudget.CreditCardsFragment.CardDetailsFragment;
import com.valrotor.easybudget.CreditCardsFragment.NewCreditCardFragment;
import com.valrotor.easybudget.earningsAndTracking.StoreFragment;
import com.valrotor.easybudget.userAndSync.onlineDataModels.CategoryOnlineData;
import com.google.android.gms.tasks.TaskCompletionSource;
import com.google.android.material.button.MaterialButton;
import com.google.android.material.textfield.TextInputLayout;

import java.text.DateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.Callable;
import java.util.concurrent.atomic.AtomicMarkableReference;

/**
 * Runs one of many unrelated actions chosen by kind. The target and payload are cast to whatever
 * types that kind expects, so a mismatched pair fails with ClassCastException when run, not when
 * built.
 */
public final class DispatchRunnable3 implements Runnable {
    public final int kind;
    public final Object target;
    public final Object payload;

    /**
     * Always builds kind 13, which records a non-fatal exception through the given logger.
     */
    /* Left out: Crashlytics analytics logger case; library not served, no app path reaches it.
    public DispatchRunnable3(AnalyticsLogger analyticsLogger, Exception ex) {
        Map map = Collections.EMPTY_MAP;
        this.kind = 13;
        this.target = analyticsLogger;
        this.payload = ex;
    }
    */

    public DispatchRunnable3(int i, Object obj, Object obj2) {
        this.kind = i;
        this.target = obj;
        this.payload = obj2;
    }

    /** Rethrows any throwable without it having to be declared. */
    private static <T extends Throwable> RuntimeException rethrowUnchecked(Throwable thrown) throws T {
        // The cast is erased, so any throwable, checked or not, leaves here unchanged. The return
        // type exists only so callers can write throw.
        throw (T) thrown;
    }

    @Override // java.lang.Runnable
    public final void run() {
        // Each case returns on its own, and none falls through to the next.
        try {
            Object obj = this.payload;
            String str = null;
            boolean z = true;
            switch (this.kind) {
                case 0:
                    BaseTutorial tutorialHost = (BaseTutorial) this.target;
                    View view = (View) obj;
                    ShowcaseLayout showcaseLayout = tutorialHost.showcase;
                    showcaseLayout.setCenteredShowcase(view);
                    Context context = tutorialHost.context;
                    showcaseLayout.setContentTitle(context.getString(R.string.transfer_between_accounts).toUpperCase());
                    showcaseLayout.setContentText(context.getString(R.string.qsg_accounts_transfer_funds));
                    // The next tutorial step is posted 100 ms later, after the showcase has taken
                    // the new view.
                    showcaseLayout.postDelayed(new ActionRunner(tutorialHost, 2), 100L);
                    return;
                /* Left out: Firebase Sessions/App Check/Realtime Database token, Cronet, WorkManager, Firebase components, Crashlytics, Firebase executor and material date-field internals (not served, or internals the served library does itself); no app path reaches them.
                case 1:
                    ((SessionManager) this.target).handleEvent((SessionEvent) obj);
                    return;
                case 2:
                    AppCheckTokenListener tokenListener = (AppCheckTokenListener) this.target;
                    String str2 = ((FirebaseFailure) obj).message;
                    TokenRefresher tokenRefresher = (TokenRefresher) tokenListener.owner;
                    tokenRefresher.logger.debug("App check token changed, triggering app check token refresh", null);
                    gr2 connection = tokenRefresher.connection;
                    connection.debugLog.debug("App check token refreshed.", null);
                    // The token is stored even while disconnected, so it is already in place for
                    // the next connection.
                    connection.appCheckToken = str2;
                    if (connection.isConnected()) {
                        // A null token means the App Check token was cleared, and the server gets
                        // an unappcheck request instead of a refresh.
                        if (str2 != null) {
                            connection.refreshAppCheck(false);
                        } else {
                            // Both checks hold here: the connection was just checked, and the
                            // token was just set to null.
                            hasAdapterData.checkState(connection.isConnected(), "Must be connected to send unauth.");
                            hasAdapterData.checkState(connection.appCheckToken != null ? false : z, "App check token must not be set.");
                            connection.sendRequest("unappcheck", false, Collections.EMPTY_MAP, null);
                        }
                    }
                    return;
                case 3:
                    QueryListenerAdapter queryListenerAdapter = (QueryListenerAdapter) this.target;
                    String str3 = ((AuthTokenEvent) obj).token;
                    TokenRefresher tokenRefresher2 = queryListenerAdapter.owner;
                    tokenRefresher2.logger.debug("Auth token changed, triggering auth token refresh", null);
                    gr2 connection2 = tokenRefresher2.connection;
                    connection2.debugLog.debug("Auth token refreshed.", null);
                    // This follows the same rule as kind 2, for the auth token. The token is
                    // stored first, then refreshed, or for null, unauth is sent, and only while
                    // connected.
                    connection2.authToken = str3;
                    if (connection2.isConnected()) {
                        if (str3 != null) {
                            connection2.refreshAuth(false);
                        } else {
                            hasAdapterData.checkState(connection2.isConnected(), "Must be connected to send unauth.");
                            hasAdapterData.checkState(connection2.authToken != null ? false : z, "Auth token must not be set.");
                            connection2.sendRequest("unauth", false, Collections.EMPTY_MAP, null);
                        }
                    }
                    return;
                case 4:
                    CronetListenerWrapper listenerWrapper = (CronetListenerWrapper) this.target;
                    WrappedRequestFinishedInfo wrappedRequestFinishedInfo = (WrappedRequestFinishedInfo) obj;
                    try {
                        // Listener exceptions are logged and dropped, so one faulty observer
                        // cannot break the thread running this task.
                        listenerWrapper.onRequestFinished(wrappedRequestFinishedInfo);
                        return;
                    } catch (Exception e) {
                        Log.e("HttpEngineWrapper", "Exception thrown from observation task", e);
                        return;
                    }
                case 5:
                    ReleaseHandler releaseHandler = (ReleaseHandler) this.target;
                    Runnable runnable = (Runnable) obj;
                    try {
                        runnable.run();
                        return;
                    } finally {
                        // Released whether the wrapped runnable returns or throws.
                        releaseHandler.release();
                    }
                */
                /* Left out: nothing posts kind 6, and its ObjectHolder holder of a MigrationHelper is in no file.
                case 6:
                    ObjectHolder objectHolder = (ObjectHolder) this.target;
                    com.google.firebase.database.DataSnapshot taggedHolder = (com.google.firebase.database.DataSnapshot) obj;
                    // Nothing is opened when the snapshot holds no data.
                    if (taggedHolder.exists()) {
                        BudgetDatabase budgetDatabase = new OnlineSyncDao(((MigrationHelper) objectHolder.value).activity);
                        budgetDatabase.openWritableDatabase();
                        Iterator it = taggedHolder.getChildren().iterator();
                        while (it.hasNext()) {
                            com.google.firebase.database.DataSnapshot namedNode = (com.google.firebase.database.DataSnapshot) it.next();
                            com.google.firebase.database.DatabaseReference databaseRef = namedNode.getRef();
                            CategoryOnlineData categoryOnlineData = namedNode.getValue(CategoryOnlineData.class);
                            categoryOnlineData.setOnlineId(databaseRef.getKey());
                            // Only entries with a parent id and a non-zero state are considered. A
                            // local category is deleted only when it is found by online id but its
                            // lookup by id returns null.
                            if (!TextUtils.isEmpty(categoryOnlineData.getParentId()) && categoryOnlineData.getState() != 0) {
                                Category categoryByOnlineId = budgetDatabase.getCategoryByOnlineId(categoryOnlineData.getOnlineId());
                                if (categoryByOnlineId != null && budgetDatabase.getCategory(categoryByOnlineId.id) == null) {
                                    budgetDatabase.deleteCategory(categoryByOnlineId, false);
                                }
                            }
                        }
                        budgetDatabase.close();
                        return;
                    }
                    return;
                */
                /* Left out: Firebase Sessions/App Check/Realtime Database token, Cronet, WorkManager, Firebase components, Crashlytics, Firebase executor and material date-field internals (not served, or internals the served library does itself); no app path reaches them.
                case 7:
                    WorkScheduler workScheduler = (WorkScheduler) this.target;
                    String uuid = ((UUID) obj).toString();
                    uuid.getClass();
                    SchedulerActions.handleWorkId(workScheduler, uuid);
                    return;
                case 8:
                    LazyProvider lazyProvider = (LazyProvider) this.target;
                    com.google.firebase.inject.Provider valueSupplier2 = (com.google.firebase.inject.Provider) obj;
                    // Only the first call, while the value is still PENDING, takes effect. Later
                    // calls just log a warning.
                    if (lazyProvider.value == LazyProvider.PENDING) {
                        ReportCallback reportCallback;
                        // The listener is taken and cleared under the lock and called outside it,
                        // so it runs once and never while the lock is held.
                        synchronized (lazyProvider) {
                            reportCallback = lazyProvider.listener;
                            lazyProvider.listener = null;
                            lazyProvider.value = valueSupplier2;
                        }
                        reportCallback.onValueSet(valueSupplier2);
                        return;
                    }
                    LogUtils.warn("provide() can be called only once.");
                    return;
                case 9:
                    ResultCollector resultCollector = (ResultCollector) this.target;
                    com.google.firebase.inject.Provider valueSupplier22 = (com.google.firebase.inject.Provider) obj;
                    synchronized (resultCollector) {
                        List list = resultCollector.results;
                        // A null results list means collection has not started, so the supplier is
                        // queued unresolved in pending.
                        if (list == null) {
                            resultCollector.pending.add(valueSupplier22);
                        } else {
                            list.add(valueSupplier22.get());
                        }
                    }
                    return;
                case 10:
                    // Every listener gets the event's value, in list order. An exception from one
                    // stops the rest.
                    Iterator it2 = ((List) this.target).iterator();
                    while (it2.hasNext()) {
                        ((Listener) it2.next()).onEvent(((ChangeEvent) obj).value);
                    }
                    return;
                case 11:
                    SessionController sessionController = (SessionController) this.target;
                    Boolean bool = Boolean.FALSE;
                    // The flag named by the payload is set to false.
                    sessionController.setFlag((String) obj, bool);
                    return;
                case 12:
                    AnalyticsLogger analyticsLogger = (AnalyticsLogger) this.target;
                    String str4 = (String) obj;
                    s40 userMetadata = analyticsLogger.core.metadata;
                    // Values are cut to 1024 characters before comparing, so two long strings that
                    // share that prefix count as equal.
                    String truncate = StringUtils.truncate(1024, str4);
                    AtomicMarkableReference valueRef = (AtomicMarkableReference) userMetadata.valueRef;
                    // The compare and set happen under one lock. The update task is queued only
                    // after a real change, and outside that lock.
                    synchronized (valueRef) {
                        String str5 = (String) ((AtomicMarkableReference) userMetadata.valueRef).getReference();
                        // Equal values, with null matching null, skip both the write and the
                        // background update. A changed value is stored with its mark set to true.
                        if (truncate == null ? str5 == null : truncate.equals(str5)) {
                            return;
                        }
                        ((AtomicMarkableReference) userMetadata.valueRef).set(truncate, true);
                    }
                    ((BackgroundWorker) ((WorkerHolder) userMetadata.callbacks).taskRunner).execute(new MetadataUpdater(userMetadata, 2));
                    return;
                case 13:
                    AnalyticsLogger analyticsLogger2 = (AnalyticsLogger) this.target;
                    Exception exc = (Exception) obj;
                    Map map = Collections.EMPTY_MAP;
                    SessionController sessionController2 = analyticsLogger2.core;
                    Thread currentThread = Thread.currentThread();
                    sessionController2.getClass();
                    long currentTimeMillis2 = System.currentTimeMillis();
                    CrashSession crashSession = sessionController2.session;
                    // Once the crash session is closed, non-fatal exceptions are dropped.
                    if (crashSession != null && crashSession.closed.get()) {
                        return;
                    }
                    // Event time is kept in whole seconds, e.g. 1234567 ms gives 1234.
                    long j = currentTimeMillis2 / 1000;
                    String currentSessionId = sessionController2.currentSessionId();
                    // Without an open session there is nowhere to persist the event, so it is only
                    // logged.
                    if (currentSessionId == null) {
                        Log.w("FirebaseCrashlytics", "Tried to write a non-fatal exception while no session was open.", null);
                        return;
                    }
                    su0 eventMetadata = new su0(currentSessionId, j, map);
                    FileHolder fileHolder = sessionController2.eventWriter;
                    StringBuilder sb = new StringBuilder();
                    sb.append("Persisting non-fatal event for session ");
                    sb.append(currentSessionId);
                    // The verbose line is written only when that log level is enabled for the tag.
                    boolean isLoggable = Log.isLoggable("FirebaseCrashlytics", 2);
                    if (isLoggable) {
                        Log.v("FirebaseCrashlytics", sb.toString(), null);
                    }
                    // The thread recorded is the one running this task, not the one that threw.
                    fileHolder.writeEvent(exc, currentThread, "error", eventMetadata, false);
                    return;
                */
                case 14:
                    CsvExportTask csvExportTask = (CsvExportTask) this.target;
                    String exportMessage = (String) obj;
                    Context context2 = csvExportTask.context;
                    // If the dialog cannot be shown, the same message falls back to a long toast.
                    try {
                        AppContext.appPrefs.getSharedPreferences(context2).getInt("tools_page_theme_color", 3);
                        AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(context2);
                        String string = context2.getString(R.string.csv);
                        dialogBuilder.setTitle(string);
                        dialogBuilder.setMessage(exportMessage);
                        dialogBuilder.setPositiveButton(R.string.ok, new DialogButtonListener(9));
                        dialogBuilder.show();
                        return;
                    } catch (Exception e2) {
                        e2.printStackTrace();
                        Toast.makeText(context2, exportMessage, Toast.LENGTH_LONG).show();
                        return;
                    }
                case 15:
                    CsvImportTask csvImportTask = (CsvImportTask) this.target;
                    String importMessage = (String) obj;
                    Context context3 = csvImportTask.context;
                    try {
                        // Same as kind 14, for the import result.
                        AppContext.appPrefs.getSharedPreferences(context3).getInt("tools_page_theme_color", 3);
                        AlertDialog.Builder dialogBuilder2 = new AlertDialog.Builder(context3);
                        String string2 = context3.getString(R.string.csv);
                        dialogBuilder2.setTitle(string2);
                        dialogBuilder2.setMessage(importMessage);
                        dialogBuilder2.setPositiveButton(R.string.ok, new DialogButtonListener(10));
                        dialogBuilder2.show();
                        return;
                    } catch (Exception e3) {
                        e3.printStackTrace();
                        Toast.makeText(context3, importMessage, Toast.LENGTH_LONG).show();
                        return;
                    }
                /* Left out: Firebase Sessions/App Check/Realtime Database token, Cronet, WorkManager, Firebase components, Crashlytics, Firebase executor and material date-field internals (not served, or internals the served library does itself); no app path reaches them.
                case 16:
                    ThreadConfig threadConfig = (ThreadConfig) this.target;
                    Runnable runnable2 = (Runnable) obj;
                    // The priority and, when set, the StrictMode policy apply to the calling
                    // thread before the task runs. They are not restored afterwards.
                    android.os.Process.setThreadPriority(threadConfig.priority);
                    StrictMode.ThreadPolicy threadPolicy = threadConfig.policy;
                    if (threadPolicy != null) {
                        StrictMode.setThreadPolicy(threadPolicy);
                    }
                    runnable2.run();
                    return;
                case 17:
                    DateTextWatcher dateTextWatcher = (DateTextWatcher) this.target;
                    String str8 = (String) obj;
                    TextInputLayout textInputLayout = dateTextWatcher.inputLayout;
                    DateFormat dateFormat = dateTextWatcher.dateFormat;
                    Context context4 = textInputLayout.getContext();
                    String string3 = context4.getString(R.string.mtrl_picker_invalid_format);
                    Object[] objArr = new Object[1];
                    // Spaces become non-breaking spaces (char 160), so the format and the example
                    // are never split across lines.
                    objArr[0] = str8.replace(' ', (char) 160);
                    String format = String.format(context4.getString(R.string.mtrl_picker_invalid_format_use), objArr);
                    Object[] objArr2 = new Object[1];
                    objArr2[0] = dateFormat.format(new Date(CalendarUtils.today().getTimeInMillis())).replace(' ', (char) 160);
                    String format2 = String.format(context4.getString(R.string.mtrl_picker_invalid_format_example), objArr2);
                    // The error has three lines: the invalid-format notice, the format to use, and
                    // today's date as an example.
                    textInputLayout.setError(StringUtils.join5(string3, "\n", format, "\n", format2));
                    DateInputListener dateInputListener = dateTextWatcher.listener;
                    dateTextWatcher.errorLayout.getError();
                    dateInputListener.getClass();
                    // The previously selected date is dropped after a parse failure.
                    dateTextWatcher.selectedDate.clear();
                    return;
                case 18:
                    aj0 appCheck = (aj0) this.target;
                    TaskCompletionSource taskCompletionSource = (TaskCompletionSource) obj;
                    TagLogHolder tagLogHolder = appCheck.tokenStore;
                    String tag = TagLogHolder.logger.tag;
                    LazyValue lazyPreferences = tagLogHolder.preferences;
                    String tokenType = ((SharedPreferences) lazyPreferences.get())
                            .getString("com.google.firebase.appcheck.TOKEN_TYPE", null);
                    String storedToken = ((SharedPreferences) lazyPreferences.get())
                            .getString("com.google.firebase.appcheck.APP_CHECK_TOKEN", null);
                    StoredToken retrieveAppCheckToken;
                    parsed: {
                        invalid: {
                            // A token is restored only when both the type and the token are
                            // stored. Otherwise none is loaded and nothing is cleared.
                            if (tokenType != null && storedToken != null) {
                                try {
                                    int typeId;
                                    if (tokenType != null) {
                                        if (tokenType.equals("DEFAULT_APP_CHECK_TOKEN")) {
                                            typeId = 1;
                                        } else if (tokenType.equals("UNKNOWN_APP_CHECK_TOKEN")) {
                                            typeId = 2;
                                        } else {
                                            // An unrecognised type name is reported as an invalid
                                            // argument.
                                            LogUtils.invalidArgument("No enum constant com.google.firebase.appcheck.internal.StorageHelper.TokenType."
                                                    .concat(tokenType));
                                            typeId = 0;
                                        }
                                    } else {
                                        ErrorHelper.nullArgument("Name is null");
                                        typeId = 0;
                                    }
                                    int ordinal = BundleUtils.ordinal(typeId);
                                    if (ordinal == 0) {
                                        retrieveAppCheckToken = StoredToken.fromDefaultToken(storedToken);
                                        break parsed;
                                    }
                                    if (ordinal == 1) {
                                        retrieveAppCheckToken = StoredToken.fromUnknownToken(storedToken);
                                        break parsed;
                                    }
                                } catch (IllegalArgumentException e) {
                                    // A type that cannot be parsed clears both stored keys, so the
                                    // same entry is not tried again on the next load.
                                    Log.e(tag,
                                            MessageBuilder.create("Failed to parse TokenType of stored token  with type [", tokenType,
                                            "] with exception: ").append(e.getMessage()).toString(), null);
                                    ((SharedPreferences) lazyPreferences.get()).edit()
                                            .remove("com.google.firebase.appcheck.APP_CHECK_TOKEN")
                                            .remove("com.google.firebase.appcheck.TOKEN_TYPE").apply();
                                    break invalid;
                                }
                                // Reached only when the mapped ordinal is neither 0 nor 1, and
                                // then no token is loaded.
                                Log.e(tag, "Reached unreachable section in #retrieveAppCheckToken()", null);
                            }
                        }
                        retrieveAppCheckToken = null;
                    }
                    // A missing or invalid stored token leaves the cached token unchanged.
                    if (retrieveAppCheckToken != null) {
                        appCheck.cachedToken = retrieveAppCheckToken;
                    }
                    // The task always completes with null, whether or not a token was loaded.
                    taskCompletionSource.setResult(null);
                    return;
                case 19:
                    Callable callable = (Callable) this.target;
                    ScheduledTask2 scheduledTask2 = (ScheduledTask2) ((ObjectHolder) obj).value;
                    try {
                        // Any Exception from the callable fails the task. Errors go on to the
                        // outer rethrow instead.
                        scheduledTask2.setResult(callable.call());
                        return;
                    } catch (Exception e4) {
                        scheduledTask2.setFailure(e4);
                        return;
                    }
                */
                case 20:
                    AccountsFragment accountsFragment = (AccountsFragment) this.target;
                    CreditCard creditCard = (CreditCard) obj;
                                        androidx.fragment.app.Fragment newCardFragment = new com.valrotor.easybudget.CreditCardsFragment.NewCreditCardFragment();
                    Bundle bundle = new Bundle();
                    bundle.putInt("com.valrotor.easybudget.ID", creditCard.id);
                    bundle.putString("com.valrotor.easybudget.ACCOUNT", creditCard.name);
                    // The card id, the account name and mode 2 are passed to the new card fragment
                    // as arguments.
                    bundle.putInt("com.valrotor.easybudget.VARIABLE_1", 2);
                    newCardFragment.setArguments(bundle);
                    MainActivity.showFragment(accountsFragment.activity, 5, newCardFragment, "fragment_credit_card_new", true, null, false);
                    return;
                case 21:
                    AccountsFragment accountsFragment2 = (AccountsFragment) this.target;
                    AlertDialog progressDialog = (AlertDialog) obj;
                    int sectionIndex2 = MainActivity.selectedSection;
                    accountsFragment2.updateAccountSelection(0, accountsFragment2.selectedAccountName);
                    // Dismissed only if it is still showing.
                    if (progressDialog.isShowing()) {
                        progressDialog.dismiss();
                        return;
                    }
                    return;
                case 22:
                    ((LinearLayout) this.target).addView((MaterialButton) obj);
                    return;
                /* Left out: nothing posts kind 23, and its SelectionHolder class is in no file.
                case 23:
                    SelectionHolder selectionHolder = (SelectionHolder) this.target;
                    ((ListView) obj).setSelection(selectionHolder.position);
                    return;
                */
                case 24:
                    com.valrotor.easybudget.CreditCardsFragment.ConfirmationFragment confirmationFragment = (com.valrotor.easybudget.CreditCardsFragment.ConfirmationFragment) this.target;
                    String cardName = (String) obj;
                    // The UI part of this work is posted to the UI thread as kind 25 at the end.
                    BudgetDatabase budgetDatabase2 = new BudgetDatabase(confirmationFragment.host);
                    budgetDatabase2.openWritableDatabase();
                    CreditCard creditCardByName = budgetDatabase2.getCreditCardByName(cardName);
                    // An unknown card name closes the database and does nothing else.
                    if (creditCardByName == null) {
                        budgetDatabase2.close();
                        return;
                    }
                    int cardId = creditCardByName.id;
                    String onlineId = creditCardByName.onlineId;
                    CreditCard card = budgetDatabase2.getCreditCard(cardId);
                    if (card != null) {
                        String storedCardName = card.name;
                        // The online id from the name lookup wins. The id lookup only fills it in
                        // when that one is empty.
                        if (TextUtils.isEmpty(onlineId)) {
                            onlineId = card.onlineId;
                        }
                        budgetDatabase2.readableDatabase.delete("credit_cards", "_id=".concat(String.valueOf(cardId)), null);
                        // A card with no online id has its rows removed in bulk by account, with
                        // nothing recorded through recordDeletedObjectNow.
                        if (TextUtils.isEmpty(onlineId)) {
                            budgetDatabase2.readableDatabase.delete("income_or_expense", "account=?", new String[]{storedCardName});
                            budgetDatabase2.readableDatabase.delete("scheduled_transaction", "account=?", new String[]{storedCardName});
                            budgetDatabase2.readableDatabase.delete("pending_conf_trs", "account=?", new String[]{storedCardName});
                        } else {
                            // For a card with an online id, each row is deleted one by one. Rows
                            // that carry an online id are also passed to recordDeletedObjectNow
                            // with their type code.
                            budgetDatabase2.recordDeletedObjectNow(2, onlineId);
                            Cursor queryTransactionsByAccount = budgetDatabase2.queryTransactionsByAccount(storedCardName);
                            try {
                                if (queryTransactionsByAccount.moveToFirst()) {
                                    int columnIndexOrThrow = queryTransactionsByAccount.getColumnIndexOrThrow("_id");
                                    int columnIndexOrThrow2 = queryTransactionsByAccount.getColumnIndexOrThrow("onlineId");
                                    do {
                                        int rowId = queryTransactionsByAccount.getInt(columnIndexOrThrow);
                                        String rowOnlineId = queryTransactionsByAccount.getString(columnIndexOrThrow2);
                                        budgetDatabase2.readableDatabase.delete("income_or_expense", "_id=".concat(String.valueOf(rowId)), null);
                                        if (!TextUtils.isEmpty(rowOnlineId)) {
                                            budgetDatabase2.recordDeletedObjectNow(0, rowOnlineId);
                                        }
                                    } while (queryTransactionsByAccount.moveToNext());
                                }
                            } catch (Throwable th6) {
                                // On failure the cursor is closed and any close error is attached
                                // as suppressed before rethrowing. The normal path closes it after
                                // the loop.
                                if (queryTransactionsByAccount != null) {
                                    try {
                                        queryTransactionsByAccount.close();
                                    } catch (Throwable th7) {
                                        th6.addSuppressed(th7);
                                    }
                                }
                                throw th6;
                            }
                            queryTransactionsByAccount.close();
                            // All scheduled rows are read and matched on account in the loop, not
                            // filtered in the query.
                            Cursor queryScheduledTransactions = budgetDatabase2.queryAllScheduledTransactions(true);
                            try {
                                if (queryScheduledTransactions.moveToFirst()) {
                                    int columnIndexOrThrow3 = queryScheduledTransactions.getColumnIndexOrThrow("_id");
                                    int columnIndexOrThrow4 = queryScheduledTransactions.getColumnIndexOrThrow("onlineId");
                                    int columnIndexOrThrow5 = queryScheduledTransactions.getColumnIndexOrThrow("account");
                                    do {
                                        if (storedCardName.equals(queryScheduledTransactions.getString(columnIndexOrThrow5))) {
                                            int rowId = queryScheduledTransactions.getInt(columnIndexOrThrow3);
                                            String rowOnlineId = queryScheduledTransactions.getString(columnIndexOrThrow4);
                                            budgetDatabase2.readableDatabase.delete("scheduled_transaction", "_id=".concat(String.valueOf(rowId)), null);
                                            if (!TextUtils.isEmpty(rowOnlineId)) {
                                                budgetDatabase2.recordDeletedObjectNow(3, rowOnlineId);
                                            }
                                        }
                                    } while (queryScheduledTransactions.moveToNext());
                                }
                            } catch (Throwable th4) {
                                if (queryScheduledTransactions != null) {
                                    try {
                                        queryScheduledTransactions.close();
                                    } catch (Throwable th5) {
                                        th4.addSuppressed(th5);
                                    }
                                }
                                throw th4;
                            }
                            queryScheduledTransactions.close();
                            // Pending rows are likewise read in full and matched on account in the
                            // loop.
                            Cursor query = budgetDatabase2.readableDatabase.query("pending_conf_trs", null, null, null, null, null, "date DESC");
                            try {
                                if (query.moveToFirst()) {
                                    int columnIndexOrThrow6 = query.getColumnIndexOrThrow("_id");
                                    int columnIndexOrThrow7 = query.getColumnIndexOrThrow("onlineId");
                                    int columnIndexOrThrow8 = query.getColumnIndexOrThrow("account");
                                    do {
                                        if (storedCardName.equals(query.getString(columnIndexOrThrow8))) {
                                            int rowId = query.getInt(columnIndexOrThrow6);
                                            String rowOnlineId = query.getString(columnIndexOrThrow7);
                                            budgetDatabase2.readableDatabase.delete("pending_conf_trs", "_id=".concat(String.valueOf(rowId)), null);
                                            if (!TextUtils.isEmpty(rowOnlineId)) {
                                                budgetDatabase2.recordDeletedObjectNow(9, rowOnlineId);
                                            }
                                        }
                                    } while (query.moveToNext());
                                }
                            } catch (Throwable th2) {
                                if (query != null) {
                                    try {
                                        query.close();
                                    } catch (Throwable th3) {
                                        th2.addSuppressed(th3);
                                    }
                                }
                                throw th2;
                            }
                            query.close();
                        }
                    }
                    // The remaining cards are reordered before the database is closed and a sync
                    // is requested.
                    budgetDatabase2.reorderCreditCards();
                    budgetDatabase2.close();
                    SyncHelpers.requestAutoSync(confirmationFragment.host, false, null, null);
                    SharedPreferences sharedPreferences = AppContext.appPrefs.getSharedPreferences(confirmationFragment.host);
                    SharedPreferences.Editor edit = AppContext.appPrefs.getSharedPreferences(confirmationFragment.host).edit();
                    // Default income or expense account settings that name the deleted card are
                    // cleared.
                    if (cardName.equals(sharedPreferences.getString("pref_account_for_income", null))) {
                        edit.putString("pref_account_for_income", null);
                    }
                    if (cardName.equals(sharedPreferences.getString("pref_account_for_expense", null))) {
                        edit.putString("pref_account_for_expense", null);
                    }
                    edit.apply();
                    // The closed database is handed to kind 25, which reopens it only when needed.
                    confirmationFragment.host.runOnUiThread(new DispatchRunnable3(25, confirmationFragment, budgetDatabase2));
                    return;
                case 25:
                    com.valrotor.easybudget.CreditCardsFragment.ConfirmationFragment confirmationFragment2 = (com.valrotor.easybudget.CreditCardsFragment.ConfirmationFragment) this.target;
                    BudgetDatabase budgetDatabase3 = (BudgetDatabase) obj;
                    MainActivity.drawerController.setDrawerIndicatorEnabled(true);
                    // The pop runs after the selection and the snackbar are updated.
                    confirmationFragment2.host.getSupportFragmentManager().popBackStack();
                    // In landscape (orientation 2), the first remaining card's account is
                    // selected. Otherwise, or with no cards left, null is passed.
                    if (confirmationFragment2.host.getResources().getConfiguration().orientation == 2) {
                        budgetDatabase3.openWritableDatabase();
                        ArrayList creditCards = budgetDatabase3.getCreditCards(false);
                        budgetDatabase3.close();
                        if (!creditCards.isEmpty()) {
                            str = ((CreditCard) creditCards.get(0)).name;
                        }
                    }
                    ((ValueCallback) confirmationFragment2.host).onValueChanged(7, new DateRange(0, str), 0);
                    View view2 = confirmationFragment2.rootView;
                    // The snackbar is shown only while the root view is attached.
                    if (view2 != null && view2.isAttachedToWindow()) {
                        View attachedView = confirmationFragment2.rootView;
                        BundleUtils.showMessage(confirmationFragment2.host, R.string.credit_card_deleted, attachedView, 0);
                        return;
                    }
                    return;
                case 26:
                    CardDetailsFragment cardDetailsFragment = (CardDetailsFragment) this.target;
                    TextView textView = (TextView) this.payload;
                    // Tap handling is added only for text longer than four lines.
                    if (textView.getLineCount() > 4) {
                        textView.setOnClickListener(new ClickDispatcher3(cardDetailsFragment, 15));
                        return;
                    }
                    return;
                case 27:
                    OverviewFragment overviewFragment = (OverviewFragment) this.target;
                    // The not-saved-online notice appears when there is no user, or when the
                    // purchases were checked and no subscription syncs the data.
                    if (((FirebaseUser) obj) == null || (AppFlags.purchasesChecked && !AppFlags.isSubsActive)) {
                        TextView textView2 = (TextView) overviewFragment.rootView.findViewById(R.id.textview_overview_small_bottom_mex);
                        if (textView2 != null) {
                            textView2.setText(overviewFragment.activity.getString(R.string.data_not_saved_online));
                            textView2.setVisibility(0);
                            textView2.setOnClickListener(new DrawerItemClickListener(overviewFragment, 9));
                            return;
                        }
                        return;
                    }
                    return;
                case 28:
                    StoreFragment storeFragment = (StoreFragment) this.target;
                    StoreFragment.MessageFragment messageFragment = (StoreFragment.MessageFragment) obj;
                    // Skipped once the fragment is destroyed or the host state is saved, so no
                    // transaction is committed after that point.
                    if (storeFragment.getLifecycle().getCurrentState().equals(Lifecycle.State.DESTROYED) || storeFragment.hostActivity.getSupportFragmentManager().isStateSaved()) {
                        return;
                    }
                    View storeRoot = storeFragment.rootView;
                    if (storeRoot != null && storeRoot.findViewById(R.id.progressbar_store_page) != null) {
                        // 8 is View.GONE.
                        storeFragment.rootView.findViewById(R.id.progressbar_store_page).setVisibility(8);
                    }
                    AppCompatActivity hostActivity = storeFragment.hostActivity;
                    if (hostActivity != null) {
                        FragmentManager fragmentManagerHost = hostActivity.getSupportFragmentManager();
                        FragmentTransaction beginTransaction = fragmentManagerHost.beginTransaction();
                        // The message fragment goes on the back stack, so back removes it.
                        beginTransaction.add(R.id.fragment_container_internal, messageFragment, null);
                        beginTransaction.addToBackStack(null);
                        beginTransaction.commitAllowingStateLoss();
                        return;
                    }
                    return;
                default:
                    // Every kind not matched above, including 29, lands here.
                    SyncFragment syncFragment = (SyncFragment) this.target;
                    AlertDialog progressDialog2 = (AlertDialog) obj;
                    // Dismissed only while still showing and before the host state is saved.
                    if (!syncFragment.activity.getSupportFragmentManager().isStateSaved() && progressDialog2.isShowing()) {
                        progressDialog2.dismiss();
                        return;
                    }
                    return;
            }
        } catch (Throwable thrown) {
            // Rethrows whatever a case throws as it is, so checked exceptions leave run without
            // being wrapped.
            throw rethrowUnchecked(thrown);
        }
    }
}
