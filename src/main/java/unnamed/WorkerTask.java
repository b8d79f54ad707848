package unnamed;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Binder;
import android.os.Bundle;
import android.os.DeadObjectException;
import android.os.RemoteException;
import android.text.TextUtils;

import androidx.core.os.OperationCanceledException;

import com.valrotor.easybudget.AppContext;
import com.valrotor.easybudget.MainActivity;
import com.valrotor.easybudget.ScheduledTransactionsFragment;
/* Left out: Play Services measurement/billing internals used only by the cases left out below.
import com.google.android.gms.internal.measurement.zzt;
import com.google.android.gms.internal.play_billing.zzap;
import com.google.android.gms.internal.play_billing.zzc;
import com.google.android.gms.internal.play_billing.zziy;
import com.google.android.gms.internal.play_billing.zzja;
import com.google.android.gms.internal.play_billing.zzjb;
import com.google.android.gms.internal.play_billing.zzjd;
import com.google.android.gms.internal.play_billing.zzjf;
import com.google.android.gms.internal.play_billing.zzkl;
import com.google.android.gms.internal.play_billing.zzkn;
import com.google.android.gms.internal.play_billing.zzks;
import com.google.android.gms.internal.play_billing.zzku;

*/
import java.util.ArrayList;
import java.util.Calendar;
import java.util.concurrent.Callable;
import java.util.concurrent.atomic.AtomicBoolean;

/**
 * Runs one of several unrelated jobs chosen by kind; the payload must be the type that kind's
 * branch casts it to, or call() throws ClassCastException.
 */
public final class WorkerTask implements Callable {
    public final int kind;
    public final Object payload;

    public WorkerTask(Object payload, int kind) {
        this.kind = kind;
        this.payload = payload;
    }

    /**
     * The options and tag are not stored; kind 7 has no case of its own, so call() takes the
     * default branch.
     */
    /* Left out: Play Services measurement binder constructor (not served); no app path reaches it.
    public WorkerTask(ServiceBinder payload, ServiceOptions options, String tag) {
        this.kind = 7;
        this.payload = payload;
    }
    */

    @Override
    public final Object call() {
        int kind = this.kind;
        DateRange dateRange = null;
        switch (kind) {
            // Balances are recalculated before credit cards are synced; this branch always returns
            // TRUE.
            case 0: {
                MainActivity activity = (MainActivity) this.payload;
                BudgetAppUtils.recalculateAllBalances(activity, true);
                AppHelpers.syncCreditCards(activity, true);
                return Boolean.TRUE;
            }
            case 1: {
                AppUserContext appPrefs = AppContext.appPrefs;
                ProStatusChecker promo = (ProStatusChecker) this.payload;
                Context context = promo.context;
                com.google.firebase.remoteconfig.FirebaseRemoteConfig remoteConfig = promo.remoteConfig;
                SharedPreferences preferences = appPrefs.getSharedPreferences(context);
                SharedPreferences commonPreferences = context.getSharedPreferences("com.valrotor.easybudget.prefs_common", 0);
                long currentTimeMillis = System.currentTimeMillis();
                Boolean showPromo;
                // Promotions need some prior usage and are shown at most once every five days
                if (AppUtils2.migrateLegacyPrefs(context) >= 10 && commonPreferences.getLong("last_promo_message_shown", 0L) <= currentTimeMillis - 432000000L) {
                    int proCandidate;
                    // Pro counts as a candidate only if neither the in-memory flag nor the stored
                    // preference records the purchase.
                    if (!AppFlags.proOwned && !preferences.getBoolean("pro_version_purchased", false)) {
                        proCandidate = 1;
                    } else {
                        proCandidate = 0;
                    }
                    int ultraCandidate;
                    int premiumCandidate;
                    if (MainActivity.subscriptionsEnabled) {
                        // A stored active subscription suppresses every promotion unless
                        // subscriptionStatus is 1.
                        if (preferences.getInt("active_subscription", 0) != 0 && AppFlags.subscriptionState != 1) {
                            premiumCandidate = 0;
                            proCandidate = 0;
                            ultraCandidate = 0;
                        } else if (MainActivity.ultraSubscriptionEnabled) {
                            premiumCandidate = 1;
                            ultraCandidate = 1;
                        } else {
                            premiumCandidate = 1;
                            ultraCandidate = 0;
                        }
                    } else {
                        premiumCandidate = 0;
                        ultraCandidate = 0;
                    }
                    // The pro offer needs the remote flag on and an end time not yet passed; when
                    // pro is not a candidate, both fields are reset so stale values are not read.
                    if (proCandidate != 0) {
                        promo.proPromoEnabled = remoteConfig.getBoolean("promo_pro_v_20_enabled");
                        long proEndMillis = promo.proPromoEndMillis = remoteConfig.getLong("promo_pro_v_end_time_millis");
                        if (!promo.proPromoEnabled || proEndMillis < currentTimeMillis) {
                            proCandidate = 0;
                        }
                    } else {
                        promo.proPromoEnabled = false;
                        promo.proPromoEndMillis = 0L;
                    }
                    // Both subscription offers share one end time, so a past end time drops both;
                    // ultra also needs ultraSubscriptionEnabled.
                    if (premiumCandidate == 0 && ultraCandidate == 0) {
                        promo.ultraPromoEnabled = false;
                        promo.premiumPromoEnabled = false;
                        promo.subscriptionPromoEndMillis = 0L;
                    } else {
                        promo.ultraPromoEnabled = MainActivity.ultraSubscriptionEnabled && remoteConfig.getBoolean("promo_subs_ultra_enabled");
                        promo.premiumPromoEnabled = remoteConfig.getBoolean("promo_subs_premium_enabled");
                        if ((promo.subscriptionPromoEndMillis = remoteConfig.getLong("promo_subs_end_time_millis")) < currentTimeMillis) {
                            ultraCandidate = 0;
                            premiumCandidate = 0;
                        } else {
                            if (!promo.premiumPromoEnabled) {
                                premiumCandidate = 0;
                            }
                            if (!promo.ultraPromoEnabled) {
                                ultraCandidate = 0;
                            }
                        }
                    }
                    // showProPromo and showSubscriptionPromo are written only when TRUE is
                    // returned; on FALSE they keep earlier values.
                    if (proCandidate == 0 && premiumCandidate == 0 && ultraCandidate == 0) {
                        showPromo = Boolean.FALSE;
                    } else {
                        promo.showProPromo = proCandidate != 0 && promo.proPromoEnabled;
                        promo.showSubscriptionPromo = premiumCandidate != 0 || ultraCandidate != 0;
                        showPromo = Boolean.TRUE;
                    }
                } else {
                    showPromo = Boolean.FALSE;
                }
                return showPromo;
            }
            // Returns null when the fragment has no host; otherwise both rule lists are read
            // before the database is closed.
            case 2: {
                UserRulesFragment fragment = (UserRulesFragment) this.payload;
                androidx.fragment.app.FragmentActivity host = fragment.host;
                if (host != null) {
                    BudgetDatabase db = new BudgetDatabase(host);
                    db.openWritableDatabase();
                    ArrayList list = db.getRules(0);
                    ArrayList list1 = db.getRules(1);
                    db.close();
                    dateRange = new DateRange(new ItemListAdapter(fragment.host, list), new ItemListAdapter(fragment.host, list1));
                }
                return dateRange;
            }
            // Returns two sums: from now to the end of the current budget month, and over the
            // whole next one. An empty list gives (0.0, 0.0) without touching the calendar.
            case 3: {
                Double zero = 0.0;
                ScheduledTransactionsFragment fragment;
                BudgetDatabase db = new BudgetDatabase((fragment = (ScheduledTransactionsFragment) this.payload).activity);
                db.openWritableDatabase();
                ArrayList transactions = BudgetDatabase.read(fragment.queryTransactions(db), 0, 0, true);
                db.close();
                DateRange range;
                if (transactions.isEmpty()) {
                    range = new DateRange(zero, zero);
                } else {
                    Calendar calendar = Calendar.getInstance();
                    long nowMillis = calendar.getTimeInMillis();
                    long periodStart;
                    long nextPeriodStart;
                    long nextPeriodEnd;
                    // Months start on day 1: periodStart holds the last millisecond of this month.
                    // On 10 March that is 31 Mar 23:59:59.999, nextPeriodStart is 1 Apr 00:00, and
                    // nextPeriodEnd is 1 May minus 1 ms, which is 30 Apr 23:59:59.999.
                    if (AppUtils2.firstDayOfMonth == 1) {
                        calendar.set(Calendar.DAY_OF_MONTH, calendar.getActualMaximum(Calendar.DAY_OF_MONTH));
                        calendar.set(Calendar.HOUR_OF_DAY, 23);
                        calendar.set(Calendar.MINUTE, 59);
                        periodStart = TextFormatter.setAndGetMillis(calendar, Calendar.SECOND, 59, Calendar.MILLISECOND, 999);
                        calendar.add(Calendar.MILLISECOND, 1);
                        nextPeriodStart = calendar.getTimeInMillis();
                        calendar.add(Calendar.MONTH, 1);
                        calendar.add(Calendar.MILLISECOND, -1);
                        nextPeriodEnd = calendar.getTimeInMillis();
                    } else {
                        // Custom start day d: the boundary is d of next month when today is on or
                        // past d, otherwise d of this month. With d = 15 on 20 May, periodStart is 14
                        // Jun 23:59:59.999 and the next period runs to 14 Jul 23:59:59.999.
                        if (calendar.get(Calendar.DAY_OF_MONTH) >= AppUtils2.firstDayOfMonth) {
                            calendar.add(Calendar.MONTH, 1);
                        }
                        calendar.set(Calendar.DAY_OF_MONTH, AppUtils2.firstDayOfMonth);
                        calendar.set(Calendar.HOUR_OF_DAY, 0);
                        calendar.set(Calendar.MINUTE, 0);
                        calendar.set(Calendar.SECOND, 0);
                        calendar.set(Calendar.MILLISECOND, 0);
                        calendar.add(Calendar.MILLISECOND, -1);
                        periodStart = calendar.getTimeInMillis();
                        calendar.add(Calendar.MILLISECOND, 1);
                        nextPeriodStart = calendar.getTimeInMillis();
                        calendar.add(Calendar.MONTH, 1);
                        calendar.add(Calendar.MILLISECOND, -1);
                        nextPeriodEnd = calendar.getTimeInMillis();
                    }
                    // The first sum covers now through periodStart, the end of the current period;
                    // the second covers the whole next period.
                    double currentBalance = BudgetAppUtils.sumTransactionsInRange(fragment.activity, calendar, transactions, 2, nowMillis, periodStart, fragment.categoryFilter, true, true, true);
                    double nextBalance = BudgetAppUtils.sumTransactionsInRange(fragment.activity, calendar, transactions, 2, nextPeriodStart, nextPeriodEnd, fragment.categoryFilter, true, true, true);
                    range = new DateRange(currentBalance, nextBalance);
                }
                return range;
            }
            // taskInvoked is set before any work. Priority 10 is THREAD_PRIORITY_BACKGROUND.
            /* Left out: androidx loader AsyncTask internal, Play Billing setup and Firebase Analytics measurement cases (not served, or internals the served library does itself); no app path reaches them.
            case 4: {
                BackgroundTask task = (BackgroundTask) this.payload;
                AtomicBoolean cancelled = task.cancelled;
                task.taskInvoked.set(true);
                try {
                    android.os.Process.setThreadPriority(10);
                    try {
                        // A cancellation exception is swallowed only when cancelled was already
                        // set; otherwise it reaches the outer handler.
                        task.loader.runInBackground();
                    } catch (OperationCanceledException cancelException) {
                        if (!cancelled.get()) {
                            throw cancelException;
                        }
                    }
                    Binder.flushPendingCommands();
                } catch (Throwable throwable) {
                    try {
                        cancelled.set(true);
                        throw throwable;
                    } finally {
                        task.postResult(null);
                    }
                }
                task.postResult(null);
                return null;
            }
            // Nothing is done when connectionState is 3; forceLog is set only when the state was
            // 1, and it is captured under the lock.
            case 5: {
                BillingSetupTask request = (BillingSetupTask) this.payload;
                BillingClientCore client = request.client;
                Object lock;
                lock = client.lock;
                boolean forceLog;
                synchronized (lock) {
                    if (client.connectionState == 3) {
                        return null;
                    }
                    if (client.connectionState == 1) {
                        forceLog = true;
                    } else {
                        forceLog = false;
                    }
                }
                Bundle bundle;
                if (!TextUtils.isEmpty(null)) {
                    bundle = new Bundle();
                    bundle.putString("accountName", null);
                    zzc.zzc(bundle, client.libraryVersion, client.libraryVersionCode, client.clientFlags);
                } else {
                    bundle = null;
                }
                zzjd reason = zzjd.REASON_UNSPECIFIED;
                zzap service;
                // The service is read once under the lock, and this local copy is used for every
                // probe below.
                synchronized (client.lock) {
                    service = client.service;
                }
                BillingClientCore clientRef = request.client;
                // With no service, the state returns to 0 and setup finishes as disconnected.
                if (service == null) {
                    clientRef.setConnectionState(0);
                    int apiType = request.retryCount;
                    zzjd reasonCode = zzjd.SERVICE_RESET_TO_NULL;
                    BillingOutcome state = BillingOutcomes.serviceDisconnected;
                    clientRef.logConnectionFailure(apiType, state, reasonCode);
                    request.finishSetup(state);
                } else {
                    String packageName = clientRef.context.getPackageName();
                    int responseCode = 3;
                    int apiVersion = 27;
                    try {
                        // Probes subscription support from version 27 down to 3; the first
                        // response of 0 wins, and if none succeeds apiVersion ends at 0. If only 9
                        // succeeds, 19 calls are made.
                        while (true) {
                            if (apiVersion < 3) {
                                apiVersion = 0;
                                break;
                            }
                            zzc.zzn("BillingClient", "trying subs apiVersion: " + apiVersion);
                            responseCode = bundle == null ? service.zzb(apiVersion, packageName, "subs") : service.zzc(apiVersion, packageName, "subs", bundle);
                            if (responseCode == 0) {
                                zzc.zzn("BillingClient", "highestLevelSupportedForSubs: " + apiVersion);
                                break;
                            }
                            apiVersion--;
                        }
                        clientRef.subsApiLevel5Supported = apiVersion >= 5;
                        clientRef.subscriptionsSupported = apiVersion >= 3;
                        if (apiVersion < 3) {
                            reason = zzjd.SUBSCRIPTIONS_NOT_SUPPORTED;
                            zzc.zzn("BillingClient", "In-app billing API does not support subscription on this device.");
                        }
                        // Same probe for in-app purchases; highestInAppApiLevel is assigned only
                        // on success, so it keeps its prior value when every version fails.
                        for (int inappVersion = 27; inappVersion >= 3; inappVersion--) {
                            zzc.zzn("BillingClient", "trying inapp apiVersion: " + inappVersion);
                            responseCode = bundle == null ? service.zzb(inappVersion, packageName, "inapp") : service.zzc(inappVersion, packageName, "inapp", bundle);
                            if (responseCode == 0) {
                                clientRef.highestInAppApiLevel = inappVersion;
                                zzc.zzn("BillingClient", "mHighestLevelSupportedForInApp: " + inappVersion);
                                break;
                            }
                        }
                        int highestInApp = clientRef.highestInAppApiLevel;
                        clientRef.highestInAppApiLevel = highestInApp;
                        // Every flag derives from the one level, e.g. 22 sets levels 21 and below
                        // true and 24 and 26 false.
                        clientRef.apiLevel26Supported = highestInApp >= 26;
                        clientRef.apiLevel24Supported = highestInApp >= 24;
                        clientRef.apiLevel21Supported = highestInApp >= 21;
                        clientRef.apiLevel20Supported = highestInApp >= 20;
                        clientRef.apiLevel19Supported = highestInApp >= 19;
                        clientRef.apiLevel17Supported = highestInApp >= 17;
                        clientRef.apiLevel16Supported = highestInApp >= 16;
                        clientRef.apiLevel15Supported = highestInApp >= 15;
                        clientRef.apiLevel14Supported = highestInApp >= 14;
                        clientRef.apiLevel12Supported = highestInApp >= 12;
                        clientRef.apiLevel9Supported = highestInApp >= 9;
                        clientRef.apiLevel6Supported = highestInApp >= 6;
                        // When both probes fail, this reason replaces the subscription one.
                        if (highestInApp < 3) {
                            reason = zzjd.ONE_TIME_PRODUCT_NOT_SUPPORTED;
                            zzc.zzo("BillingClient", "In-app billing API version 3 is not supported on this device.");
                        }
                        // responseCode is the last in-app probe result; subscription failures do
                        // not reach it when an in-app probe succeeded.
                        BillingClientCore.onBillingSupportChecked(clientRef, responseCode);
                    } catch (Exception exception) {
                        zzc.zzp("BillingClient", "Exception while checking if billing is supported; try to reconnect", exception);
                        boolean isDeadObject = exception instanceof DeadObjectException;
                        zzjd reasonCode;
                        if (isDeadObject) {
                            reasonCode = zzjd.IS_BILLING_SUPPORTED_DEAD_OBJECT_EXCEPTION;
                        } else if (exception instanceof RemoteException) {
                            reasonCode = zzjd.IS_BILLING_SUPPORTED_REMOTE_EXCEPTION;
                        } else if (exception instanceof SecurityException) {
                            reasonCode = zzjd.IS_BILLING_SUPPORTED_SECURITY_EXCEPTION;
                        } else {
                            reasonCode = zzjd.IS_BILLING_SUPPORTED_SERVICE_CALL_EXCEPTION;
                        }
                        String details = reasonCode.equals(zzjd.IS_BILLING_SUPPORTED_SERVICE_CALL_EXCEPTION) ? ErrorDetails.describe(exception) : null;
                        request.client.setConnectionState(0);
                        request.reportSetupFailure(isDeadObject ? BillingOutcomes.serviceDisconnected : BillingOutcomes.serviceUnavailable, reasonCode, details, forceLog);
                        request.finishSetup(isDeadObject ? BillingOutcomes.serviceDisconnected : BillingOutcomes.serviceUnavailable);
                        return null;
                    }
                    // Non-zero means no in-app version from 27 to 3 returned 0.
                    if (responseCode != 0) {
                        BillingOutcome state = BillingOutcomes.billingUnavailable;
                        request.reportSetupFailure(state, reason, null, forceLog);
                        request.finishSetup(state);
                    } else {
                        // A logging failure is caught so that setup still finishes with ok.
                        try {
                            Long timestamp = request.getElapsedMillis(forceLog);
                            if (forceLog) {
                                zziy logBuilder = zzja.zza();
                                logBuilder.zze(6);
                                zzks eventBuilder = zzku.zza();
                                int apiType = request.retryCount;
                                // A retryCount above 0 marks this connection attempt as a retry.
                                eventBuilder.zza(apiType > 0);
                                eventBuilder.zzb(apiType);
                                eventBuilder.zzd(0);
                                if (timestamp != null) {
                                    eventBuilder.zzc(timestamp);
                                }
                                BillingClientCore clientInner = request.client;
                                logBuilder.zzd(eventBuilder);
                                clientInner.logApiEvent((zzja) logBuilder.zzi());
                            } else {
                                zzkl logBuilderAlt = zzkn.zza();
                                zzjb itemBuilder = zzjf.zza();
                                itemBuilder.zzp(0);
                                itemBuilder.zzc(0);
                                logBuilderAlt.zza(itemBuilder);
                                if (timestamp != null) {
                                    logBuilderAlt.zzb(timestamp);
                                }
                                request.client.logger.logSetupEvent((zzkn) logBuilderAlt.zzi());
                            }
                        } catch (Throwable throwable) {
                            zzc.zzp("BillingClient", "Unable to log.", throwable);
                        }
                        request.finishSetup(BillingOutcomes.ok);
                    }
                }
                return null;
            }
            case 6: {
                MeasurementRequest holder = (MeasurementRequest) this.payload;
                return new zzt(holder.source);
            }
            // Reached for kind 7 and any unknown kind; the initialization and thread checks run
            // first, so their exceptions take precedence, and otherwise this always throws.
            default: {
                ServiceRuntime owner = ((ServiceBinder) this.payload).runtime;
                owner.ensureInitialized();
                TaskScheduler queue = owner.scheduler;
                ServiceRuntime.checkComponent(queue);
                queue.checkOnWorkerThread();
                throw new IllegalStateException("Unexpected call on client side");
            }
            */
            default:
                return null;
        }
    }
}
