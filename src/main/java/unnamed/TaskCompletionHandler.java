/*
 * Sends the completion of a Play Services task to one of several app reactions, chosen by the int
 * kind fixed at construction. Up to three untyped arguments come with it, and each case casts them
 * back to the types it needs. The paths cover: a store purchase that needs a fresh ID token;
 * joining two Play Billing results into one callback; account flows that update fragments and
 * dialogs (password reset, email change, email verification, two-factor status, enrolment and code
 * verification); and the end of a sync worker's version check. Apart from the objects passed in,
 * the only state touched is SyncWorker.syncRunning, AppFlags.isSubsActive and the preference
 * last_update_app_message. Any kind without its own label runs the default two-factor verification
 * path.
 */
package unnamed;

import com.google.firebase.crashlytics.FirebaseCrashlytics;

import androidx.work.ListenableWorker;
import androidx.work.Data;
import androidx.concurrent.futures.CallbackToFutureAdapter;
import androidx.appcompat.app.AlertDialog;
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.RequestQueue;
import com.android.volley.toolbox.JsonObjectRequest;
import com.google.android.material.snackbar.Snackbar;
import com.google.firebase.auth.FirebaseUser;
import com.google.firebase.auth.GetTokenResult;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.ServerValue;
import com.google.firebase.remoteconfig.FirebaseRemoteConfig;

import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.valrotor.easybudget.AppContext;
import com.valrotor.easybudget.R;
import com.valrotor.easybudget.earningsAndTracking.StoreFragment;
import com.valrotor.easybudget.userAndSync.TwoFaVerifyCallback;
import com.valrotor.easybudget.userAndSync.UserActivity;
import com.valrotor.easybudget.userAndSync.UserSettingsFragment;
import com.google.android.gms.tasks.Continuation;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.RuntimeExecutionException;
import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.TaskCompletionSource;
import com.google.android.material.button.MaterialButton;
import com.google.android.material.textfield.TextInputLayout;
import com.google.firebase.FirebaseTooManyRequestsException;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.auth.FirebaseAuthInvalidCredentialsException;
import com.google.firebase.auth.FirebaseAuthInvalidUserException;
import com.google.firebase.auth.FirebaseAuthUserCollisionException;

import java.util.LinkedHashMap;
import java.util.concurrent.atomic.AtomicBoolean;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The listener is raw, so every task result is cast inside its case. A kind paired with the wrong
 * arguments fails with ClassCastException only when the task completes, not when the handler is
 * built.
 */
public final class TaskCompletionHandler implements OnCompleteListener {

    /** Selects which completion behaviour {@link #onComplete} runs. */
    public final int kind;

    // Arguments of the selected behaviour; their types depend on kind.
    public final Object first;

    /**
     * Case 8 reads its input layout from here and its dialog from second, which is the order the
     * kind 8 constructor stores them in.
     */
    public final Object third;

    public final Object second;

    /**
     * Sets kind 5. Case 5 calls getTask().getResult() on both sources, and that throws unless each
     * has already completed successfully, so this listener must only fire after both are done.
     */
    public TaskCompletionHandler(ResultMapper mapper, HashMapCallback callback, TaskCompletionSource second, TaskCompletionSource third) {
        this.kind = 5;
        this.first = callback;
        this.second = second;
        this.third = third;
    }

    /**
     * Used for every kind without a dedicated constructor. Callers must pass objects that match
     * that case's casts: kind 9, for example, takes the authentication fragment, the new email
     * string and a language code string.
     */
    public TaskCompletionHandler(Object first, Object second, Object third, int kind) {
        this.kind = kind;
        this.first = first;
        this.second = second;
        this.third = third;
    }

    /**
     * Sets kind 8. It stores the dialog in second and the input layout in third, not in parameter
     * order.
     */
    public TaskCompletionHandler(UserActivity.UserAuthenticationFragment fragment, TextInputLayout inputLayout, AlertDialog dialog) {
        this.kind = 8;
        this.first = fragment;
        this.third = inputLayout;
        this.second = dialog;
    }

    @Override // com.google.android.gms.tasks.OnCompleteListener
    public final void onComplete(Task task) {
        // Labels are matched by value, so their order below does not matter. The default branch
        // catches every kind not listed.
        switch (this.kind) {
            /* Left out: nothing creates this case; needs StoreTaskCallback, RequestClient, ResponseListener, MultiTypeCallback(Context,String,String) and AppUserContext.showPermissionRevoked (open work); the free trial stays off
            case 0: {
                StoreFragment storeFragment = (StoreFragment) this.first;
                AlertDialog dialog = (AlertDialog) this.second;
                FirebaseUser accountUser = (FirebaseUser) this.third;
                // Only cases 0 and 1 accept a null task. All other cases call isSuccessful
                // directly and need a non-null task.
                if (task == null || !task.isSuccessful() || task.getResult() == null) {
                    new Handler(Looper.getMainLooper()).post(new DelayedTask(storeFragment, dialog, 0));
                    View rootView = storeFragment.rootView;
                    BundleUtils.showMessage(storeFragment.hostActivity, R.string.error_authentication, rootView, 0);
                    AppContext.appPrefs.showPermissionRevoked(storeFragment.hostActivity, false);
                    return;
                }
                String token = ((GetTokenResult) task.getResult()).getToken();
                FirebaseRemoteConfig companion = FirebaseRemoteConfig.getInstance();
                // A long outside int range is truncated by this cast rather than clamped.
                int freeTrialDays = (int) companion.getLong("subs_free_trial_days");
                MultiTypeCallback holder = new MultiTypeCallback(storeFragment.hostActivity, accountUser.getUid(), token);
                holder.quaternary = new StoreTaskCallback(0, storeFragment, dialog);
                RequestClient requestClient = (RequestClient) holder.tertiary;
                JSONObject requestBody = new JSONObject();
                try {
                    requestBody.put("app", 1);
                    requestBody.put("userId", (String) holder.primary);
                    requestBody.put("userToken", (String) holder.secondary);
                    requestBody.put("freeTrialDays", freeTrialDays);
                } catch (JSONException jSONException) {
                    jSONException.printStackTrace();
                    return;
                }
                String url = "https://billing-service.example/api/subscriptions/enable-free-trial";
                JsonObjectRequest jsonRequest = new JsonObjectRequest(1, url, requestBody, new ResponseListener(holder), new ResponseListener(holder));
                jsonRequest.setRetryPolicy(new DefaultRetryPolicy(10_000, 1, 1f));
                ((RequestQueue) requestClient.target).enqueue(jsonRequest);
                return;
            }
            */
            case 1: {
                DelegatingHandler jp = (DelegatingHandler) this.first;
                SubscriptionInfo subscriptionInfo = (SubscriptionInfo) this.second;
                FirebaseUser accountUser = (FirebaseUser) this.third;
                // The store fragment is reached through the target of the delegating handler, not
                // passed in directly.
                StoreFragment storeFragmentX = (StoreFragment) jp.target;
                // A null task, a failed task or a missing result still starts the purchase, with
                // null for both user id and token, instead of stopping.
                if (task != null && task.isSuccessful() && task.getResult() != null) {
                    String idToken = ((GetTokenResult) task.getResult()).getToken();
                    // The account's uid goes with the ID token just fetched for that account.
                    storeFragmentX.startPurchase(subscriptionInfo, accountUser.getUid(), idToken);
                    return;
                }
                storeFragmentX.startPurchase(subscriptionInfo, null, null);
                return;
            }
            /* Left out: Play Services tasks continuation internal (the served play-services-tasks does this itself); nothing builds kind 6.
            case 6: {
                DownloadRequest downloadRequest = (DownloadRequest) this.first;
                Continuation continuation = (Continuation) this.second;
                TaskCompletionSource<Object> taskCompletionSource = (TaskCompletionSource) this.third;
                Object then;
                try {
                    // The continuation receives downloadRequest, not the completed task.
                    then = continuation.then(downloadRequest);
                } catch (RuntimeExecutionException e2) {
                    // Unwraps the cause so the source fails with the underlying exception. A cause
                    // that is an Error, not an Exception, keeps the wrapper.
                    if (e2.getCause() instanceof Exception) {
                        taskCompletionSource.setException((Exception) e2.getCause());
                        return;
                    } else {
                        taskCompletionSource.setException(e2);
                        return;
                    }
                } catch (Exception e3) {
                    taskCompletionSource.setException(e3);
                    return;
                }
                // The continuation may already have completed this source.
                // TaskCompletionSource.setResult throws on a completed source, so the result is
                // dropped instead.
                if (taskCompletionSource.getTask().isComplete()) {
                    return;
                }
                taskCompletionSource.setResult(then);
                return;
            }
            */
            case 5:
                HashMapCallback hashMapCallback = (HashMapCallback) this.first;
                TaskCompletionSource tcs2 = (TaskCompletionSource) this.second;
                TaskCompletionSource tcs1 = (TaskCompletionSource) this.third;
                // With no callback there is nobody to notify, and the two billing results are not
                // even read.
                if (hashMapCallback != null) {
                    // Task.getResult throws if either source is still pending or failed, which
                    // would escape this listener.
                    com.android.billingclient.api.BillingResult successfulResult = (com.android.billingclient.api.BillingResult) tcs2.getTask().getResult();
                    com.android.billingclient.api.BillingResult failedResult = (com.android.billingclient.api.BillingResult) tcs1.getTask().getResult();
                    // Reports the other result when the second field's response code is 0 (OK in
                    // Play Billing), and the second field's result otherwise. Codes 0 and 7 report
                    // 7, codes 3 and 0 report 3, and 0 and 0 report 0. ResultMapper.DEFAULT is
                    // always passed as the second argument.
                    hashMapCallback.accept(ResultMapper.toResponseCode(successfulResult.getResponseCode() == 0 ? failedResult : successfulResult), ResultMapper.DEFAULT);
                    return;
                }
                return;
            case 8: {
                UserActivity.UserAuthenticationFragment fragment = (UserActivity.UserAuthenticationFragment) this.first;
                TextInputLayout inputLayout = (TextInputLayout) this.third;
                AlertDialog dialog = (AlertDialog) this.second;
                // Unlike case 1, this branch calls isSuccessful with no null check, so the task
                // must be non-null here and in every case below.
                if (task.isSuccessful()) {
                    dialog.dismiss();
                    // After the activity has saved its state, popBackStack would throw
                    // IllegalStateException. The method returns early with the dialog already
                    // dismissed, and no confirmation is shown.
                    if (fragment.activity.getSupportFragmentManager().isStateSaved()) {
                        return;
                    }
                    fragment.activity.getSupportFragmentManager().popBackStack();
                    AlertDialog.Builder builder = new AlertDialog.Builder(fragment.activity);
                    builder.setTitle(R.string.forgot_password);
                    // The confirmation joins the sent message and the spam-folder hint into two
                    // sentences separated by a blank line.
                    String email = StringUtils.concat4(fragment.activity.getString(R.string.email_sent_long), ".\n\n", fragment.activity.getString(R.string.check_email_spam), ".");
                    builder.setMessage(email);
                    builder.setPositiveButton(R.string.ok, new ClickListener(24));
                    builder.show();
                    return;
                }
                // Failures map to field errors shown under the input layout: invalid credentials
                // show the invalid-email text, an unknown user shows user-not-found, and anything
                // else shows only the generic error word.
                Exception exception = task.getException();
                if (exception instanceof FirebaseAuthInvalidCredentialsException) {
                    inputLayout.setError(fragment.activity.getString(R.string.error) + ": " + fragment.activity.getString(R.string.error_invalid_email));
                    return;
                }
                if (exception instanceof FirebaseAuthInvalidUserException) {
                    inputLayout.setError(fragment.activity.getString(R.string.error) + ": " + fragment.activity.getString(R.string.user_not_found));
                    return;
                }
                inputLayout.setError(fragment.activity.getString(R.string.error) + "");
                return;
            }
            case 9: {
                UserActivity.UserAuthenticationFragment fragment = (UserActivity.UserAuthenticationFragment) this.first;
                String email = (String) this.second;
                String language = (String) this.third;
                // The progress indicator is cleared first, so it goes away on both success and
                // failure.
                fragment.dismissProgress(false);
                if (!task.isSuccessful()) {
                    // An email already used by another account is shown on the email field. Every
                    // other failure goes to the fragment's onFetchFailed with the exception.
                    if (task.getException() instanceof FirebaseAuthUserCollisionException) {
                        ((TextInputLayout) fragment.rootView.findViewById(R.id.textinputlayout_user_authentication_email)).setError(fragment.activity.getString(R.string.error_email_taken));
                    } else {
                        fragment.onFetchFailed(task.getException());
                    }
                    return;
                }
                // Same guard as case 8: with state saved the back stack cannot be popped, so
                // nothing more is shown.
                if (fragment.activity.getSupportFragmentManager().isStateSaved()) {
                    return;
                }
                fragment.activity.getSupportFragmentManager().popBackStack();
                String messageText = "" + fragment.activity.getString(R.string.validation_email_sent_to, StringUtils.concat3("\"", email, "\""));
                // Switching on a String throws NullPointerException when language is null. There
                // is no default, so any code not listed keeps the message without the added
                // re-login sentence.
                switch (language) {
                    case "pt":
                        messageText = StringUtils.concat(messageText, ".\n\nDepois de verificar seu novo e-mail, você precisará fazer login novamente em todos os seus dispositivos.");
                        break;
                    case "de":
                        messageText = StringUtils.concat(messageText, ".\n\nSobald Sie Ihre neue E-Mail bestätigt haben, müssen Sie sich auf allen Ihren Geräten erneut anmelden.");
                        break;
                    case "en":
                        messageText = StringUtils.concat(messageText, ".\n\nOnce you have verified your new email you will need to log in again on all your devices.");
                        break;
                    case "th":
                        messageText = StringUtils.concat(messageText, ".\n\nเมื่อคุณได้ยืนยันอีเมลใหม่ของคุณแล้ว คุณจะต้องเข้าสู่ระบบอีกครั้งในอุปกรณ์ทั้งหมดของคุณ");
                        break;
                    case "vi":
                        messageText = StringUtils.concat(messageText, ".\n\nSau khi xác minh email mới, bạn sẽ cần phải đăng nhập lại trên tất cả các thiết bị của mình.");
                        break;
                    case "id":
                        messageText = StringUtils.concat(messageText, ".\n\nSetelah Anda memverifikasi email baru Anda, Anda harus masuk lagi di semua perangkat Anda.");
                        break;
                    case "pl":
                        messageText = StringUtils.concat(messageText, ".\n\nPo zweryfikowaniu nowego adresu e-mail konieczne będzie ponowne zalogowanie się na wszystkich urządzeniach.");
                        break;
                    case "el":
                        messageText = StringUtils.concat(messageText, ".\n\nΑφού επαληθεύσετε το νέο σας email, θα χρειαστεί να συνδεθείτε ξανά σε όλες τις συσκευές σας.");
                        break;
                    case "it":
                        messageText = StringUtils.concat(messageText, ".\n\nUna volta che avrà verificato la nuova email dovrà rieseguire l'accesso in tutti i suoi dispositivi.");
                        break;
                    case "es":
                        messageText = StringUtils.concat(messageText, ".\n\nUna vez que haya verificado su nuevo correo electrónico, deberá iniciar sesión nuevamente en todos sus dispositivos.");
                        break;
                    case "fr":
                        messageText = StringUtils.concat(messageText, ".\n\nUne fois que vous avez vérifié votre nouvelle adresse e-mail, vous devrez vous reconnecter sur tous vos appareils.");
                        break;
                }
                AlertDialog.Builder builder = new AlertDialog.Builder(fragment.activity);
                builder.setTitle(fragment.activity.getString(R.string.change_email));
                builder.setMessage(messageText);
                builder.setPositiveButton(fragment.activity.getString(R.string.ok), new ClickListener(25));
                builder.show();
                return;
            }
            default: {
                // Any kind without its own label arrives here. The arguments are the two-factor
                // fragment, the entered code and the FirebaseAuth instance.
                UserActivity.TwoFactorAuthFragment fragment = (UserActivity.TwoFactorAuthFragment) this.first;
                String code = (String) this.second;
                FirebaseAuth firebaseauth = (FirebaseAuth) this.third;
                // On failure only a red-tinted snackbar is built and passed to
                // TextFormatter.styleSnackbar, and no request is sent.
                if (!task.isSuccessful()) {
                    Snackbar messageBar = Snackbar.make(fragment.rootView, fragment.activity.getString(R.string.error), Snackbar.LENGTH_LONG);
                    messageBar.setBackgroundTint(fragment.activity.getColor(R.color.red_primary_color_300));
                    TextFormatter.styleSnackbar(fragment.activity, R.color.black, messageBar);
                    return;
                }
                String idToken = ((GetTokenResult) task.getResult()).getToken();
                // Verify, back and the progress bar are changed before the request is queued.
                // Nothing in this method switches them back.
                fragment.rootView.findViewById(R.id.button_user_two_fa_verify).setEnabled(false);
                fragment.rootView.findViewById(R.id.button_user_two_fa_back).setEnabled(false);
                fragment.rootView.findViewById(R.id.progressbar_user_two_fa_horizontal_loading).setVisibility(View.VISIBLE);
                Context context = fragment.activity.getApplicationContext();
                RequestQueue queue = AppContext.getSettings(context);
                TwoFaVerifyCallback verifyCallback = new TwoFaVerifyCallback(fragment, firebaseauth);
                String verifyUrl = SyncHelpers.backendUrl(context, R.string.user_backend_url) + "/api/user/2fa/verify";
                JSONObject requestBody = new JSONObject();
                try {
                    requestBody.put("idToken", idToken);
                    requestBody.put("code", code);
                } catch (JSONException jSONException) {
                    // A failure building the body goes to the same callback's onError as status
                    // 500, and no request is sent.
                    verifyCallback.onError(500, "JSON error");
                    return;
                }
                // Method 1 is POST in Volley. One ResponseHandler type wraps the callback as both
                // the success and the error listener.
                JsonObjectRequest jsonRequest = new JsonObjectRequest(1, verifyUrl, requestBody, new ResponseHandler(verifyCallback), new ResponseHandler(verifyCallback));
                // With a 15000 ms timeout, one retry and backoff multiplier 1, Volley adds the
                // current timeout times 1 before retrying. The first attempt waits 15 s and the
                // retry waits 30 s.
                jsonRequest.setRetryPolicy(new DefaultRetryPolicy(15_000, 1, 1f));
                queue.add(jsonRequest);
                return;
            }
            case 2: {
                final UserSettingsFragment userSettingsFragment = (UserSettingsFragment) this.first;
                MaterialButton materialButton = (MaterialButton) this.second;
                String email = (String) this.third;
                AlertDialog.Builder builder = new AlertDialog.Builder(userSettingsFragment.context);
                String title2 = userSettingsFragment.context.getString(R.string.validate_email);
                builder.setTitle(title2);
                // The button is only touched while the fragment's root view is still attached. On
                // success it is hidden; on failure it is re-enabled so the user can try again.
                if (task.isSuccessful()) {
                    if (userSettingsFragment.rootView.isAttachedToWindow()) {
                        materialButton.setVisibility(View.GONE);
                    }
                    builder.setMessage(StringUtils.concat4(userSettingsFragment.context.getString(R.string.validation_email_sent_to, StringUtils.concat3("\"", email, "\"")), ".\n\n", userSettingsFragment.context.getString(R.string.check_email_spam), "."));
                } else {
                    if (userSettingsFragment.rootView.isAttachedToWindow()) {
                        materialButton.setEnabled(true);
                    }
                    // A rate-limit failure gets the try-again-in-minutes text, and any other
                    // failure gets the generic error.
                    if (task.getException() instanceof FirebaseTooManyRequestsException) {
                        builder.setMessage(userSettingsFragment.context.getString(R.string.error_try_again_in_minutes));
                    } else {
                        builder.setMessage(userSettingsFragment.context.getString(R.string.error));
                    }
                }
                // The dialog is shown for both outcomes, always under the validate-email title.
                builder.setPositiveButton(userSettingsFragment.context.getString(R.string.ok), new ClickListener(9));
                builder.show();
                return;
            }
            case 3: {
                UserSettingsFragment.TwoFaFragment tag = (UserSettingsFragment.TwoFaFragment) this.first;
                View view = (View) this.second;
                FirebaseAuth firebaseauth = (FirebaseAuth) this.third;
                boolean isUserEnrolledTwoFa = false;
                // The && order means getResult is only read on success, since on a failed task it
                // would throw. A failed task counts as not enrolled, and both enrolled states,
                // verified or not, count as enrolled.
                if (task.isSuccessful() && (task.getResult() == EnrollmentState.ENROLLED_AND_VERIFIED || task.getResult() == EnrollmentState.ENROLLED_BUT_UNVERIFIED)) {
                    isUserEnrolledTwoFa = true;
                }
                if (isUserEnrolledTwoFa) {
                    TextView tv = view.findViewById(R.id.textview_user_settings_2fa_info);
                    // The status text changes only when the user is enrolled. Otherwise whatever
                    // the layout already shows stays.
                    TextFormatter.setFormattedText(tag.context.getString(R.string.status), ": ", tag.context.getString(R.string.enabled), tv);
                }
                // The click listener is installed in both cases and receives the computed flag, so
                // its behaviour follows the enrolment result.
                view.findViewById(R.id.linearlayout_user_settings_2fa).setOnClickListener(new TwoFactorClickListener(tag, isUserEnrolledTwoFa, firebaseauth));
                return;
            }
            case 4: {
                ConnectionOwner holder = (ConnectionOwner) this.first;
                AlertDialog dialog = (AlertDialog) this.second;
                FirebaseUser accountUser = (FirebaseUser) this.third;
                // The fragment comes from the owner's quaternary slot rather than from the
                // handler's own arguments.
                TwoFaSetupFragment settingsFragment2 = (TwoFaSetupFragment) holder.quaternary;
                // The dialog may already be gone, so it is dismissed only while still showing.
                if (dialog.isShowing()) {
                    dialog.dismiss();
                }
                // Success logs the two_fa_enabled analytics event with where set to Android.
                // Failure records an exception in Crashlytics tagged with the account's uid.
                if (task.isSuccessful()) {
                    Bundle bundle = new Bundle();
                    bundle.putString("where", "Android");
                    Analytics.logEvent(settingsFragment2.activity, "two_fa_enabled", bundle);
                } else {
                    FirebaseCrashlytics crashlytics = FirebaseCrashlytics.getInstance();
                    crashlytics.setUserId(accountUser.getUid());
                    crashlytics.recordException(new Exception("Confirm enrollment signInWithCustomToken error"));
                }
                // The success toast and popBackStack run after both outcomes, not only when the
                // task succeeded.
                Context context = settingsFragment2.activity;
                Toast.makeText(context, context.getString(R.string.two_factor_enabled_success), Toast.LENGTH_LONG).show();
                settingsFragment2.activity.getSupportFragmentManager().popBackStack();
                return;
            }
            case 7: {
                SyncWorker syncWorkerX = (SyncWorker) this.first;
                NotificationHelper notificationHelper = syncWorkerX.notifier;
                TaskCompletionSource<Integer> appVersionTcs = (TaskCompletionSource) this.second;
                TaskCompletionSource<Integer> dbVersionTcs = (TaskCompletionSource) this.third;
                int syncTypeX = syncWorkerX.syncType;
                CallbackToFutureAdapter.Completer syncListener = syncWorkerX.callback;
                AtomicBoolean isSyncRunningX = SyncWorker.syncRunning;
                Context applicationContext = syncWorkerX.context;
                // Both version sources must be complete. getResult returns an Integer that is
                // unboxed here, so a null result throws NullPointerException.
                int status1 = appVersionTcs.getTask().getResult();
                int status2 = dbVersionTcs.getTask().getResult();
                // Only when both statuses are 1 does sync go on. Any other pair takes the failure
                // path further down.
                if (status1 == 1 && status2 == 1) {
                    // With the subscription inactive, the database goes offline, notification 12
                    // is cancelled, the running flag is cleared, and the worker fails with the
                    // subscription_expired text under the VARIABLE_1 key.
                    if (!AppFlags.isSubsActive) {
                        DatabaseReference.goOffline();
                        NotificationManager notificationManager = (NotificationManager) applicationContext.getSystemService(Context.NOTIFICATION_SERVICE);
                        notificationManager.cancel(12);
                        isSyncRunningX.set(false);
                        LinkedHashMap<String, Object> values = new LinkedHashMap<>();
                        values.put("com.valrotor.easybudget.VARIABLE_1", applicationContext.getString(R.string.subscription_expired));
                        Data data = new Data.Builder().putAll(values).build();
                        syncListener.set(ListenableWorker.Result.failure(data));
                    } else {
                        // The lock node is users/usersLocks/<userId>/lastLockTs for this worker's
                        // user.
                        DatabaseReference myNode = AppContext.appPrefs.getFirebaseDatabase(applicationContext).getReference().child("users/usersLocks").child(syncWorkerX.userId).child("lastLockTs");
                        // Sync types 2 and 3 write the server timestamp and check device
                        // registration right here. Every other type hands the node to the worker's
                        // executor instead. Neither path clears syncRunning or completes the
                        // worker's completer in this method.
                        if (syncTypeX != 2 && syncTypeX != 3) {
                            syncWorkerX.executor.execute(new RunnableTask(26, syncWorkerX, myNode, false));
                        } else {
                            myNode.setValue(ServerValue.TIMESTAMP);
                            syncWorkerX.checkDeviceRegistration();
                        }
                    }
                    return;
                }
                DatabaseReference.goOffline();
                // An update message was already shown within the last 30 minutes
                if (syncTypeX == 1 && AppUtils2.getPrefs(applicationContext).getLong("last_update_app_message", 0L) > System.currentTimeMillis() - (30 * (60 * 1_000L))) {
                    NotificationManager notificationManager = (NotificationManager) applicationContext.getSystemService(Context.NOTIFICATION_SERVICE);
                    notificationManager.cancel(12);
                    isSyncRunningX.set(false);
                    syncListener.set(ListenableWorker.Result.failure());
                    return;
                }
                // The time is stored for any sync type that reaches this line, so a type 1 sync in
                // the next 30 minutes ends quietly.
                AppUtils2.getPrefs(applicationContext).edit().putLong("last_update_app_message", System.currentTimeMillis()).apply();
                String title;
                String resultMessage;
                // When neither status is -1, the user is told to update the app, with a store
                // link. A pair of 0 and 1, for example, gives the update message, while 1 and -1
                // gives the generic synchronization error.
                if (status1 != -1 && status2 != -1) {
                    title = applicationContext.getString(R.string.error_update_app_version);
                    String message = applicationContext.getString(R.string.error_update_app_version);
                    // If the translated text names Google Play, that phrase becomes a line break
                    // plus a link. Otherwise the link is appended to the end of the text.
                    if (message.contains("Google Play")) {
                        resultMessage = message.replace("Google Play", "<br><a href=" + AppUtils2.getMarketUrl(applicationContext) + ">Google Play</a>");
                    } else {
                        resultMessage = ComputeUtils.concat4(message, "<br><a href=", AppUtils2.getMarketUrl(applicationContext), ">Google Play</a>");
                    }
                } else {
                    title = ComputeUtils.concat3(applicationContext.getString(R.string.synchronization), ": ", applicationContext.getString(R.string.error));
                    resultMessage = applicationContext.getString(R.string.error);
                }
                // The notification's intent opens the store URL whichever message was chosen.
                Intent i = new Intent(Intent.ACTION_VIEW, Uri.parse(AppUtils2.getMarketUrl(applicationContext)));
                // The flag is set before the notification is built, so the worker is already
                // marked as having shown an error.
                syncWorkerX.errorShown = true;
                notificationHelper.setContent(100, applicationContext.getString(R.string.synchronization), title, 0, true, true, i, null);
                notificationHelper.show(100);
                // Every failure exit of this case clears syncRunning and completes the completer.
                // Here the result also carries the chosen message under the VARIABLE_1 key.
                isSyncRunningX.set(false);
                LinkedHashMap<String, Object> values = new LinkedHashMap<>();
                values.put("com.valrotor.easybudget.VARIABLE_1", resultMessage);
                Data data = new Data.Builder().putAll(values).build();
                syncListener.set(ListenableWorker.Result.failure(data));
                return;
            }
        }
    }
}
