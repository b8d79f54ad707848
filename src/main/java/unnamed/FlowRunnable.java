/*
 * Launches a Google Play Billing purchase flow when run. The constructor captures the shared
 * ResultMapper (billing client, context, cached product and offer details), the product, the offer
 * and any old subscription, and run builds the flow parameters from them. For a subscription, run
 * looks up the offer token. When an old product is given and the client supports subscription
 * updates, run picks a replacement mode from the old and new plan names and the time left before
 * AppFlags.subscriptionExpiration. Some failures before launch go to the HashMapCallback, others
 * only log a warning and return. A launch result other than OK goes to the callback and, except
 * for codes 1 and 12, to an error report.
 */
package unnamed;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;

import androidx.work.impl.WorkDatabase;

import com.valrotor.easybudget.AppContext;
import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingFlowParams;
import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.ProductDetails;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Locale;
import java.util.Objects;

public final class FlowRunnable implements Runnable {
    /**
     * Generic slots whose meaning depends on mode. For mode 0 the constructor stores the listener
     * here, the offer id in secondary, the old product id in tertiary and the old purchase token
     * in extra.
     */
    public final Object callbackHolder;
    public final boolean isSubscription;
    public final Object primary;
    public final String productId;
    public final Object secondary;
    public final Object tertiary;
    public final int mode;
    public final Object extra;

    /* Left out with mode 1 below (WorkManager internals; no app path creates it).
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
    */

    public FlowRunnable(ResultMapper resultMapper, String productId, boolean isSubscription, String offerId, HashMapCallback listener, String oldProductId, String oldPurchaseToken) {
        // Mode 0 selects the billing branch of run.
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
        switch (mode) {
            case 0:
                {
                    ResultMapper resultMapper = (ResultMapper) primary;
                    String offerId = (String) secondary;
                    HashMapCallback listener = (HashMapCallback) callbackHolder;
                    String oldProductId = (String) tertiary;
                    String oldPurchaseToken = (String) extra;
                    BillingClient billingClient = resultMapper.billingClient;
                    Context context = resultMapper.context;
                    // productDetails must already hold an entry for productId (ResultMapper.updatePurchase checks it).
                    ProductDetails productInfo = (ProductDetails) ResultMapper.productDetails.get(productId);
                    BillingFlowParams.ProductDetailsParams.Builder paramsBuilder = BillingFlowParams.ProductDetailsParams.newBuilder();
                    paramsBuilder.setProductDetails(productInfo);
                    // Subscriptions need an offer token from the cached offer details. One-time
                    // products skip this and send only the product details.
                    if (isSubscription) {
                        HashMap offers = ResultMapper.offerDetails;
                        // An unknown offer id is reported to the listener as code 4 with an empty
                        // map, and no flow starts.
                        if (!offers.containsKey(offerId)) {
                            listener.accept(4, new HashMap<>());
                            return;
                        }
                        String offerToken = ((ProductDetails.SubscriptionOfferDetails) offers.get(offerId)).getOfferToken();
                        // An empty token stops the run with only a log line; the listener is not
                        // called.
                        if (TextUtils.isEmpty(offerToken)) {
                            android.util.Log.w("BillingClient", "offerToken can not be empty");
                            return;
                        }
                        paramsBuilder.setOfferToken(offerToken);
                    }
                    // Defaults for a plain purchase: no update params.
                    BillingFlowParams.SubscriptionUpdateParams updateBuilder = null;
                    // The single ProductDetailsParams passes through a one-element array and an
                    // unmodifiable list, then is copied into a mutable ArrayList, which is what
                    // the flow builder receives.
                    Object[] params = {paramsBuilder.build()};
                    ArrayList paramsList = new ArrayList<>(1);
                    Object param = params[0];
                    Objects.requireNonNull(param);
                    paramsList.add(param);
                    List unmodifiableParams = Collections.unmodifiableList(paramsList);
                    ArrayList productParamsList = new ArrayList<>(unmodifiableParams);
                    String accountId = AppContext.appPrefs.getFirebaseUserId(context);
                    // Update parameters are built only for a subscription that replaces an old
                    // product.
                    if (isSubscription && !TextUtils.isEmpty(oldProductId)) {
                        // With a client that is not ready, or one that does not support
                        // subscription updates, the flow still launches with the defaults.
                        if (billingClient.isReady() && billingClient.isFeatureSupported(BillingClient.FeatureType.SUBSCRIPTIONS_UPDATE).getResponseCode() == 0) {
                            int replacementMode;
                            // Without an old purchase token, the else branch clears the token and
                            // sets mode 0, which later stops the run before launch.
                            if (!TextUtils.isEmpty(oldPurchaseToken)) {
                                // yearly starts from the stored plan preference, then the old
                                // product id overrides it. Any id containing "pro" counts as
                                // yearly; otherwise "3m" means quarterly and "1y" means yearly.
                                boolean yearly = AppContext.appPrefs.getSharedPreferences(context).getBoolean("g_iap_is_yearly_plan", false);
                                if (!oldProductId.contains("pro")) {
                                    if (oldProductId.contains("3m")) {
                                        yearly = false;
                                    } else if (oldProductId.contains("1y")) {
                                        yearly = true;
                                    }
                                } else {
                                    yearly = true;
                                }
                                // The suffix puts the period into the old key even when the
                                // product id lacks it. Example: "pro_x" becomes "pro_x:P1Y",
                                // lowercased to "pro_x:p1y", which contains "1y".
                                String oldPlan = new StringBuilder(oldProductId).append(":").append(yearly ? "P1Y" : "P3M").toString();
                                Locale locale = Locale.US;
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
                                // samePeriod is 1 when both keys contain "3m" or both contain
                                // "1y". A move from 3m to 1y, or from 1y to 3m, gives 0.
                                int samePeriod = oldPlanKey.contains("3m") && newPlanKey.contains("3m")
                                        || oldPlanKey.contains("1y") && newPlanKey.contains("1y") ? 1 : 0;
                                int remainingOver40Days;
                                // 3456000000 ms is 40 × 86400000, which is forty days. The flag is
                                // 1 when the stored expiration lies further ahead than that.
                                if (AppFlags.subscriptionExpiration > System.currentTimeMillis() + 3456000000L) {
                                    remainingOver40Days = 1;
                                } else {
                                    remainingOver40Days = 0;
                                }
                                int remainingOver124Days;
                                // 10713600000 ms is 124 × 86400000, which is 124 days, checked the
                                // same way.
                                if (AppFlags.subscriptionExpiration > System.currentTimeMillis() + 10713600000L) {
                                    remainingOver124Days = 1;
                                } else {
                                    remainingOver124Days = 0;
                                }
                                // Replacement mode depends on the old and new plan tiers, their periods and the time left.
                                if (!oldPro) {
                                    if (!newPro) {
                                        if (samePeriod != 0) {
                                            if (oldAdvanced || newUltra) {
                                                // With the same period and old advanced or new
                                                // ultra, mode 2 is used when over 124 days remain,
                                                // or for a 3m offer with over 40 days left;
                                                // otherwise mode 5 is used.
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
                                        // Moving from a plan without "pro" to an offer containing
                                        // "pro" always gets mode 6.
                                        replacementMode = 6;
                                    }
                                } else if (remainingOver124Days == 0) {
                                    replacementMode = 5;
                                } else {
                                    replacementMode = 2;
                                }
                            } else {
                                // A missing old token clears the token and sets mode 0.
                                oldPurchaseToken = null;
                                replacementMode = 0;
                            }
                            int hasOldToken;
                            // TextUtils.isEmpty(null) is true. So hasOldToken is 1 exactly when
                            // oldPurchaseToken is non-empty, and noTransactionId is always true.
                            if (TextUtils.isEmpty(oldPurchaseToken) && TextUtils.isEmpty(null)) {
                                hasOldToken = 0;
                            } else {
                                hasOldToken = 1;
                            }
                            boolean noTransactionId = TextUtils.isEmpty(null);
                            if (hasOldToken != 0 && !noTransactionId) {
                                android.util.Log.w("BillingClient", "Please provide Old SKU purchase information(token/id) or original external transaction id, not both.");
                                return;
                            }
                            // As a result, the run returns here with neither launch nor callback
                            // whenever the old token is empty, including after it was cleared
                            // above.
                            if (hasOldToken == 0 && noTransactionId) {
                                android.util.Log.w("BillingClient", "Old SKU purchase information(token/id) or original external transaction id must be provided.");
                                return;
                            }
                            // The update carries the old token and the mode chosen above.
                            updateBuilder = BillingFlowParams.SubscriptionUpdateParams.newBuilder()
                                    .setOldPurchaseToken(oldPurchaseToken)
                                    .setSubscriptionReplacementMode(replacementMode).build();
                        }
                    }
                    // The stored context must be an Activity, or this cast throws
                    // ClassCastException.
                    Activity activity = (Activity) context;
                    boolean noProducts = productParamsList.isEmpty();
                    if (!noProducts) {
                        int size = productParamsList.size();
                        int index = 0;
                        // Every params entry must be non-null; the first null entry logs a warning
                        // and stops the run before launch.
                        while (index < size) {
                            Object item = productParamsList.get(index);
                            index++;
                            if (item == null) {
                                android.util.Log.w("BillingClient", "ProductDetailsParams cannot be null.");
                                return;
                            }
                        }
                        BillingFlowParams.Builder flowParams = BillingFlowParams.newBuilder();
                        flowParams.setObfuscatedAccountId(accountId);
                        // Update parameters are attached only when the branch above built them;
                        // otherwise the flow is a plain purchase.
                        if (updateBuilder != null) {
                            flowParams.setSubscriptionUpdateParams(updateBuilder);
                        }
                        flowParams.setProductDetailsParamsList(productParamsList);
                        BillingResult launchResult = billingClient.launchBillingFlow(activity, flowParams.build());
                        int responseCode = launchResult.getResponseCode();
                        // 0 is BillingResponseCode.OK; only other codes reach the listener from
                        // here, translated by ResultMapper.toResponseCode.
                        if (responseCode != 0) {
                            listener.accept(ResultMapper.toResponseCode(launchResult), new HashMap<>());
                            // Codes 1 (user canceled) and 12 (network error) go only to the
                            // listener. Every other code is also recorded as an exception in an
                            // error report, with the product ids and the debug message.
                            if (responseCode != 1 && responseCode != 12) {
                                ErrorReport report = ErrorReporter.create(context, null);
                                report.putBoolean("isSubscription", isSubscription);
                                report.putString("productId", productId);
                                report.putString("oldProductId", oldProductId);
                                report.putString("Reason", launchResult.getDebugMessage());
                                report.record(new Exception("Purchase flow problem: " + responseCode));
                                return;
                            }
                        }
                        return;
                    }
                    android.util.Log.w("BillingClient", "Details of the products must be provided.");
                    return;
                }
            /* Left out: mode 1 is WorkManager's own work-spec update (work-runtime is served and does it); nothing in the app creates it.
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
            */
        }
    }
}
