package unnamed;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;

import androidx.work.impl.WorkDatabase;

import com.valrotor.easybudget.AppContext;
import com.google.android.gms.internal.play_billing.zzbj;
import com.google.android.gms.internal.play_billing.zzbw;
import com.google.android.gms.internal.play_billing.zzc;
import com.google.android.gms.internal.play_billing.zziu;
import com.google.android.gms.internal.play_billing.zziw;
import com.google.android.gms.internal.play_billing.zziy;
import com.google.android.gms.internal.play_billing.zzja;
import com.google.android.gms.internal.play_billing.zzjb;
import com.google.android.gms.internal.play_billing.zzjd;
import com.google.android.gms.internal.play_billing.zzjf;
import com.google.android.gms.internal.play_billing.zzjk;
import com.google.android.gms.internal.play_billing.zzjv;
import com.google.android.gms.internal.play_billing.zzjy;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Locale;
import java.util.Objects;

/**
 * Runnable with two unrelated jobs chosen by mode. Mode 0 launches a purchase or subscription
 * change, and mode 1 rewrites a stored work record. The fields are reused with a different meaning
 * in each mode.
 */
public final class FlowRunnable implements Runnable {
    public final Object callbackHolder;
    public final boolean isSubscription;
    public final Object primary;
    public final String productId;
    public final Object secondary;
    public final Object tertiary;
    public final int mode;
    public final Object extra;

    /**
     * Mode 1 mapping: the work spec id is kept in productId, the tags in callbackHolder and
     * wasEnqueued in isSubscription.
     */
    public FlowRunnable(WorkDatabase workDatabase, WorkState workSpec, WorkState newWorkSpec, List delegates, String workSpecId, LinkedHashSet tags, boolean wasEnqueued) {
        this.mode = 1;
        this.primary = workDatabase;
        this.secondary = workSpec;
        this.tertiary = newWorkSpec;
        this.extra = delegates;
        this.productId = workSpecId;
        this.callbackHolder = tags;
        this.isSubscription = wasEnqueued;
    }

    /**
     * Mode 0 mapping: offerId goes to secondary, oldProductId to tertiary and oldPurchaseToken to
     * extra.
     */
    public FlowRunnable(ResultMapper resultMapper, String productId, boolean isSubscription, String offerId, PurchaseListener listener, String oldProductId, String oldPurchaseToken) {
        this.mode = 0;
        this.primary = resultMapper;
        this.productId = productId;
        this.isSubscription = isSubscription;
        this.secondary = offerId;
        this.callbackHolder = listener;
        this.tertiary = oldProductId;
        this.extra = oldPurchaseToken;
    }

    @Override
    public final void run() {
        int mode = this.mode;
        boolean isSubscription = this.isSubscription;
        Object callbackHolder = this.callbackHolder;
        String productId = this.productId;
        Object extra = this.extra;
        Object tertiary = this.tertiary;
        Object secondary = this.secondary;
        Object primary = this.primary;
        // Every mode other than 0 runs the work-record branch.
        switch (mode) {
            case 0:
                {
                    ResultMapper resultMapper = (ResultMapper) primary;
                    String offerId = (String) secondary;
                    PurchaseListener listener = (PurchaseListener) callbackHolder;
                    String oldProductId = (String) tertiary;
                    String oldPurchaseToken = (String) extra;
                    StoreConnection billingClient = resultMapper.billingClient;
                    Context context = resultMapper.context;
                    // productDetails must already hold an entry for productId. A missing entry
                    // gives null and fails on the next line.
                    ProductInfo productInfo = (ProductInfo) ResultMapper.productDetails.get(productId);
                    AnimationHolder paramsBuilder = new AnimationHolder(17, false);
                    paramsBuilder.first = productInfo;
                    // The one-time offer token is the default; for a subscription it is
                    // overwritten below.
                    if (productInfo.getOneTimeOffer() != null) {
                        String offerToken = productInfo.getOneTimeOffer().offerToken;
                        if (offerToken != null) {
                            paramsBuilder.second = offerToken;
                        }
                    }
                    if (isSubscription) {
                        HashMap offers = ResultMapper.offerDetails;
                        // An unknown offer id reports code 4 with an empty map to the listener,
                        // and no flow is launched.
                        if (!offers.containsKey(offerId)) {
                            listener.onResult(4, new HashMap<>());
                            return;
                        }
                        String offerToken = ((OfferDetails) offers.get(offerId)).offerToken;
                        // An empty token only logs and returns, so the listener is never called on
                        // this path.
                        if (TextUtils.isEmpty(offerToken)) {
                            LogUtils.invalidArgument("offerToken can not be empty");
                            return;
                        }
                        paramsBuilder.second = offerToken;
                    }
                    // Defaults for a plain purchase: replacement mode 0 and skipOldTokenCheck
                    // true. These let the later check pass without an old token.
                    UpdateParamsBuilder updateBuilder = new UpdateParamsBuilder();
                    updateBuilder.replacementMode = 0;
                    updateBuilder.skipOldTokenCheck = true;
                    zzbj.zzc((ProductInfo) paramsBuilder.first, "ProductDetails is required for constructing ProductDetailsParams.");
                    Object[] params = {new ProductParams(paramsBuilder)};
                    ArrayList paramsList = new ArrayList<>(1);
                    Object param = params[0];
                    Objects.requireNonNull(param);
                    paramsList.add(param);
                    List unmodifiableParams = Collections.unmodifiableList(paramsList);
                    ArrayList productParamsList = new ArrayList<>(unmodifiableParams);
                    AccountUser user = AppContext.Companion.getCurrentUser(context);
                    String accountId = user != null ? ((AuthUserImpl) user).profile.accountId : null;
                    // Only a subscription that names an old product goes through the change path;
                    // anything else launches as a plain purchase.
                    if (isSubscription && !TextUtils.isEmpty(oldProductId)) {
                        PayloadType result;
                        // With a client that is not ready, the result is serviceNotReady. A
                        // nonzero code leaves the default update params in place below.
                        if (!billingClient.isReady()) {
                            result = BillingResponses.serviceNotReady;
                            zzjd reason = zzjd.SERVICE_CONNECTION_NOT_READY;
                            if (result.responseCode != 0) {
                                billingClient.logFailure(5, result, reason);
                            } else {
                                try {
                                    int level = BillingLogPayloads.level;
                                    billingClient.logEvent(BillingLogPayloads.createBroadcastPayload(5, zzjk.BROADCAST_ACTION_UNSPECIFIED));
                                } catch (Throwable e1) {
                                    zzc.zzp("BillingClient", "Unable to log.", e1);
                                }
                            }
                        } else {
                            PayloadType ok = BillingResponses.ok;
                            // The result depends on whether the client reports support for
                            // subscription updates; it is logged as a failure or a success event.
                            result = billingClient.subscriptionUpdateSupported ? BillingResponses.updateSupported : BillingResponses.updateNotSupported;
                            zzjd reason = zzjd.SUBSCRIPTIONS_UPDATE_NOT_SUPPORTED;
                            if (result.responseCode != 0) {
                                int level = BillingLogPayloads.level;
                                zziw failurePayload;
                                try {
                                    zziu payloadBuilder = zziw.zza();
                                    zzjb resultBuilder = zzjf.zza();
                                    resultBuilder.zzp(result.responseCode);
                                    resultBuilder.zzb(result.debugMessage);
                                    resultBuilder.zze(reason);
                                    payloadBuilder.zzb(resultBuilder);
                                    payloadBuilder.zzp(5);
                                    zzjv detailsBuilder = zzjy.zza();
                                    detailsBuilder.zza(3);
                                    payloadBuilder.zzc((zzjy) detailsBuilder.zzi());
                                    failurePayload = (zziw) payloadBuilder.zzi();
                                } catch (Exception e1) {
                                    zzc.zzp("BillingLogger", "Unable to create logging payload", e1);
                                    failurePayload = null;
                                }
                                billingClient.logFailurePayload(failurePayload);
                            } else {
                                int level = BillingLogPayloads.level;
                                zzja successPayload;
                                try {
                                    zziy payloadBuilder = zzja.zza();
                                    payloadBuilder.zze(5);
                                    zzjv detailsBuilder = zzjy.zza();
                                    detailsBuilder.zza(3);
                                    payloadBuilder.zzb((zzjy) detailsBuilder.zzi());
                                    successPayload = (zzja) payloadBuilder.zzi();
                                } catch (Exception e1) {
                                    zzc.zzp("BillingLogger", "Unable to create logging payload", e1);
                                    successPayload = null;
                                }
                                billingClient.logEvent(successPayload);
                            }
                        }
                        // Only an OK result replaces the update params. Otherwise the flow still
                        // launches with the defaults.
                        if (result.responseCode == 0) {
                            int replacementMode;
                            if (!TextUtils.isEmpty(oldPurchaseToken)) {
                                // The stored flag is the fallback for the old period. The old id
                                // can override it: "pro" means yearly, otherwise "3m" means
                                // quarterly and "1y" means yearly.
                                boolean yearly = AppContext.Companion.getPreferences(context).getBoolean("g_iap_is_yearly_plan", false);
                                if (!oldProductId.contains("pro")) {
                                    if (oldProductId.contains("3m")) {
                                        yearly = false;
                                    } else if (oldProductId.contains("1y")) {
                                        yearly = true;
                                    }
                                } else {
                                    yearly = true;
                                }
                                // Example: "basic_3m" with the flag false gives "basic_3m:P3M".
                                // Lowercased, the ":p1y" or ":p3m" suffix makes oldPlanKey contain
                                // "1y" or "3m" even when the id does not.
                                String oldPlan = new StringBuilder(oldProductId).append(":").append(yearly ? "P1Y" : "P3M").toString();
                                Locale locale = Locale.US;
                                // Locale.US keeps the lowercasing independent of the device
                                // locale, so the substring tests below match consistently.
                                String newPlanKey = offerId.toLowerCase(locale);
                                String oldPlanKey = oldPlan.toLowerCase(locale);
                                boolean newUltra = newPlanKey.contains("ultra");
                                boolean newPremium = newPlanKey.contains("premium");
                                boolean newAdvanced = newPlanKey.contains("advanced");
                                boolean newPro = newPlanKey.contains("pro");
                                boolean oldUltra = oldPlanKey.contains("ultra");
                                boolean oldPremium = oldPlanKey.contains("premium");
                                boolean oldAdvanced = oldPlanKey.contains("advanced");
                                boolean oldPro = oldPlanKey.contains("pro");
                                // 1 only when both keys contain "3m" or both contain "1y". Any
                                // other pairing, including unknown periods, counts as a period
                                // change.
                                int samePeriod = oldPlanKey.contains("3m") && newPlanKey.contains("3m")
                                        || oldPlanKey.contains("1y") && newPlanKey.contains("1y") ? 1 : 0;
                                int remainingOver40Days;
                                // 3,456,000,000 ms = 40 × 86,400,000 ms, so this is true when more
                                // than 40 days remain before expiryTime.
                                if (SubscriptionState.expiryTime > System.currentTimeMillis() + 3456000000L) {
                                    remainingOver40Days = 1;
                                } else {
                                    remainingOver40Days = 0;
                                }
                                int remainingOver124Days;
                                // 10,713,600,000 ms = 124 days.
                                if (SubscriptionState.expiryTime > System.currentTimeMillis() + 10713600000L) {
                                    remainingOver124Days = 1;
                                } else {
                                    remainingOver124Days = 0;
                                }
                                // Replacement mode depends on the old and new plan tiers, their periods and the time left.
                                if (!oldPro) {
                                    // Moving from a non-pro plan to a pro plan always gives mode
                                    // 6.
                                    if (!newPro) {
                                        if (samePeriod != 0) {
                                            if (oldAdvanced || newUltra) {
                                                // Same period, with an old advanced plan or a new
                                                // ultra plan: mode 2 when over 124 days remain, or
                                                // when the new plan is quarterly with over 40 days
                                                // left. Otherwise mode 5.
                                                if (remainingOver124Days == 0 && (!newPlanKey.contains("3m") || remainingOver40Days == 0)) {
                                                    replacementMode = 5;
                                                } else {
                                                    replacementMode = 2;
                                                }
                                            } else if (newAdvanced || oldUltra) {
                                                replacementMode = 6;
                                            } else {
                                                replacementMode = 1;
                                            }
                                        } else if (oldPlanKey.contains("3m") && newPlanKey.contains("1y")) {
                                            if (oldAdvanced && newAdvanced || oldPremium && newPremium
                                                    || oldUltra && newUltra || remainingOver40Days == 0) {
                                                replacementMode = 5;
                                            } else if (oldAdvanced && newUltra) {
                                                replacementMode = 2;
                                            } else {
                                                replacementMode = 1;
                                            }
                                        } else if (oldAdvanced && newAdvanced || oldPremium && newPremium
                                                || oldUltra && newUltra) {
                                            replacementMode = 5;
                                        } else if (!oldAdvanced && !newUltra) {
                                            if (newAdvanced || oldUltra) {
                                                replacementMode = 6;
                                            } else {
                                                replacementMode = 1;
                                            }
                                        } else if (remainingOver40Days == 0) {
                                            replacementMode = 5;
                                        } else {
                                            replacementMode = 1;
                                        }
                                    } else {
                                        replacementMode = 6;
                                    }
                                } else if (remainingOver124Days == 0) {
                                    replacementMode = 5;
                                } else {
                                    replacementMode = 2;
                                }
                            } else {
                                // With no old token, the check below fails with "must be provided"
                                // and returns. Nothing is launched and the listener is not called.
                                oldPurchaseToken = null;
                                replacementMode = 0;
                            }
                            int hasOldToken;
                            // No external transaction id is ever passed (isEmpty(null) is true),
                            // so only the old token decides these checks.
                            if (TextUtils.isEmpty(oldPurchaseToken) && TextUtils.isEmpty(null)) {
                                hasOldToken = 0;
                            } else {
                                hasOldToken = 1;
                            }
                            boolean noTransactionId = TextUtils.isEmpty(null);
                            if (hasOldToken != 0 && !noTransactionId) {
                                LogUtils.invalidArgument("Please provide Old SKU purchase information(token/id) or original external transaction id, not both.");
                                return;
                            }
                            if (hasOldToken == 0 && noTransactionId) {
                                LogUtils.invalidArgument("Old SKU purchase information(token/id) or original external transaction id must be provided.");
                                return;
                            }
                            UpdateParams updateParams = new UpdateParams();
                            updateParams.oldPurchaseToken = oldPurchaseToken;
                            updateParams.replacementMode = replacementMode;
                            updateBuilder = new UpdateParamsBuilder();
                            updateBuilder.oldPurchaseToken = updateParams.oldPurchaseToken;
                            updateBuilder.replacementMode = updateParams.replacementMode;
                        }
                    }
                    // context must be an Activity, or this cast throws.
                    Activity activity = (Activity) context;
                    // The list was built above with exactly one element, so it is not empty here.
                    boolean noProducts = productParamsList.isEmpty();
                    if (!noProducts) {
                        int size = productParamsList.size();
                        int index = 0;
                        while (index < size) {
                            Object item = productParamsList.get(index);
                            index++;
                            if ((ProductParams) item == null) {
                                LogUtils.invalidArgument("ProductDetailsParams cannot be null.");
                                return;
                            }
                        }
                        FlowParams flowParams = new FlowParams();
                        int hasOldToken;
                        boolean hasPackageName;
                        if (!noProducts) {
                            hasOldToken = 0;
                            // hasPackageName is true when the first product's JSON has a non-empty
                            // "packageName".
                            if (!((ProductParams) productParamsList.get(0)).productDetails.json.optString("packageName").isEmpty()) {
                                hasPackageName = true;
                            } else {
                                hasPackageName = false;
                            }
                        } else {
                            hasOldToken = 0;
                            hasPackageName = false;
                        }
                        flowParams.hasPackageName = hasPackageName;
                        flowParams.accountId = accountId;
                        if (!TextUtils.isEmpty((String) updateBuilder.oldPurchaseToken) || !TextUtils.isEmpty(null)) {
                            hasOldToken = 1;
                        }
                        boolean noTransactionId = TextUtils.isEmpty(null);
                        UpdateParams updateParams;
                        if (hasOldToken != 0 && !noTransactionId) {
                            LogUtils.invalidArgument("Please provide Old SKU purchase information(token/id) or original external transaction id, not both.");
                            updateParams = null;
                        } else if (updateBuilder.skipOldTokenCheck || hasOldToken != 0 || !noTransactionId) {
                            updateParams = new UpdateParams();
                            updateParams.oldPurchaseToken = (String) updateBuilder.oldPurchaseToken;
                            updateParams.replacementMode = updateBuilder.replacementMode;
                        } else {
                            LogUtils.invalidArgument("Old SKU purchase information(token/id) or original external transaction id must be provided.");
                            updateParams = null;
                        }
                        flowParams.updateParams = updateParams;
                        flowParams.extraItems = new ArrayList<>();
                        flowParams.productParamsList = zzbw.zzj(productParamsList);
                        PayloadType launchResult = billingClient.launchBillingFlow(activity, flowParams);
                        int responseCode = launchResult.responseCode;
                        // A nonzero launch code goes to the listener through toResponseCode. Codes
                        // 1 and 12 are not sent to error reporting.
                        if (responseCode != 0) {
                            listener.onResult(ResultMapper.toResponseCode(launchResult), new HashMap<>());
                            if (responseCode != 1 && responseCode != 12) {
                                ErrorReport report = ErrorReporting.newReport(context, null);
                                report.putBoolean("isSubscription", isSubscription);
                                report.putString("productId", productId);
                                report.putString("oldProductId", oldProductId);
                                report.putString("Reason", launchResult.debugMessage);
                                report.send(new Exception(TextFormat.prefixed(responseCode, "Purchase flow problem: ")));
                                return;
                            }
                        }
                        // On code 0 the listener is not called from here.
                        return;
                    }
                    LogUtils.invalidArgument("Details of the products must be provided.");
                    return;
                }
            default:
                {
                    // Mode 1 branch: isSubscription here holds wasEnqueued, and productId holds
                    // the work spec id.
                    WorkDatabase workDatabase = (WorkDatabase) primary;
                    WorkState workSpec = (WorkState) secondary;
                    WorkState newWorkSpec = (WorkState) tertiary;
                    List delegates = (List) extra;
                    LinkedHashSet tags = (LinkedHashSet) callbackHolder;
                    WorkSpecDao workSpecDao = workDatabase.x();
                    DependencyDao dependencyDao = workDatabase.y();
                    SyncState2 state = workSpec.state;
                    int attemptCount = workSpec.attemptCount;
                    long lastEnqueueTime = workSpec.lastEnqueueTime;
                    // Example: an old periodCount of 2 becomes 3. The state, attempt count,
                    // enqueue time, stop reason and override fields come from the old spec;
                    // everything else comes from the new one.
                    int periodCount = workSpec.periodCount + 1;
                    WorkState updated = WorkState.copy(newWorkSpec, null, state, null, attemptCount, lastEnqueueTime, workSpec.stopReason, periodCount, workSpec.scheduleOverride, workSpec.overrideGeneration, 29613053);
                    // A new spec with generation 1 takes the new schedule override and bumps the
                    // copied generation, for example 3 to 4.
                    if (newWorkSpec.overrideGeneration == 1) {
                        updated.scheduleOverride = newWorkSpec.scheduleOverride;
                        updated.overrideGeneration++;
                    }
                    WorkState delegated = WorkSpecUtils.delegateIfNeeded(delegates, updated);
                    // Order: write the spec, run statement 20 for the id, then insert the tags.
                    // Each write blocks until done.
                    RoomUtils.runBlocking(workSpecDao.database, false, true, new UpdateWorkSpecAction(workSpecDao, delegated));
                    RoomUtils.runBlocking(dependencyDao.database, false, true, new IdStatementAction(productId, 20));
                    dependencyDao.insertTags(productId, tags);
                    // Work that was not enqueued is marked with -1 for this id, and statement 8 is
                    // run on the tag table.
                    if (!isSubscription) {
                        workSpecDao.markScheduled(-1L, productId);
                        TagDao tagDao = workDatabase.w();
                        RoomUtils.runBlocking(tagDao.database, false, true, new IdStatementAction(productId, 8));
                    }
                    return;
                }
        }
    }
}
