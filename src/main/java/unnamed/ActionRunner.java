package unnamed;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import android.animation.ValueAnimator;
import com.google.android.material.snackbar.Snackbar;
import android.app.Application;
import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Typeface;
import android.os.Build;
import android.os.Bundle;
import android.os.SystemClock;
import android.os.Trace;
import android.text.TextUtils;
import android.view.Choreographer;
import android.view.ContextThemeWrapper;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.valrotor.easybudget.AccountListAdapter;
import com.valrotor.easybudget.AddTransactionFragment;
import com.valrotor.easybudget.AppContext;
// Left out with case 21: import com.valrotor.easybudget.BudgetListAdapter;
import com.valrotor.easybudget.MainActivity;
import com.valrotor.easybudget.R;
import com.valrotor.easybudget.earningsAndTracking.StoreActivity;
import com.valrotor.easybudget.earningsAndTracking.StoreFragment;
import com.valrotor.easybudget.util.customKeyboardAndEditText.CurrencyFormattedEditText;
import com.valrotor.easybudget.widgetsAndShortcuts.WidgetAccountValue;
import com.google.android.material.carousel.CarouselLayoutManager;
import com.google.android.material.chip.Chip;
import com.google.android.material.slider.RangeSlider;
import com.google.android.material.switchmaterial.SwitchMaterial;

import java.lang.reflect.Method;
import java.nio.MappedByteBuffer;
import java.util.ArrayList;

/**
 * Runs one of several small UI or data actions chosen by type. Each case casts target to the class
 * that case expects, so a type must be paired with a target of that class or run() throws
 * ClassCastException; any type not listed falls to the transactions-list chip setup.
 */
public final class ActionRunner implements Runnable {
    public final int type;
    public final Object target;

    public ActionRunner(Object target, int type) {
        this.type = type;
        this.target = target;
    }

    @Override
    public final void run() {
        switch (this.type) {
            case 0:
                // Cases 0 to 2 only change the showcase overlay's text or button position, then
                // redraw it.
                TutorialClickListener tutorial = (TutorialClickListener) this.target;
                tutorial.showcase.setContentTitle(tutorial.context.getString(R.string.bank_sync).toUpperCase());
                tutorial.showcase.setContentText(tutorial.context.getString(R.string.qsg_accounts_new_bs_account));
                tutorial.showcase.invalidate();
                return;
            case 1:
                TutorialClickListener tutorial2 = (TutorialClickListener) this.target;
                tutorial2.showcase.setContentTitle(tutorial2.context.getString(R.string.new_account).toUpperCase());
                tutorial2.showcase.setContentText(tutorial2.context.getString(R.string.qsg_accounts_new_normal_account));
                tutorial2.showcase.invalidate();
                return;
            case 2:
                TutorialClickListener tutorial3 = (TutorialClickListener) this.target;
                tutorial3.showcase.setButtonPosition(tutorial3.getButtonPosition(true));
                tutorial3.showcase.invalidate();
                return;
            /* Left out: dynamicanimation spring frame, material RangeSlider/Carousel/dropdown end-icon, emoji2 font loading and other library-internal refreshes (the served libraries do these themselves); no app path reaches them.
            case 3:
                // One animation frame: advance every running spring and schedule the next frame if needed
                AnimationFrameHandler handler = (AnimationFrameHandler) ((AnimationFrameHandler) this.target).handlerHolder.value;
                long frameTime = SystemClock.uptimeMillis();
                ArrayList animations = handler.animations;
                long currentTime = SystemClock.uptimeMillis();
                // Null slots are skipped: a finished animation leaves a null behind instead of
                // being removed, and the list is compacted only after this loop.
                for (int i = 0; i < animations.size(); i++) {
                    SpringAnimator animator = (SpringAnimator) animations.get(i);
                    if (animator != null) {
                        StartDelayMap startDelays = handler.delayedStartTimes;
                        Long startTime = (Long) startDelays.get(animator);
                        if (startTime != null) {
                            // A delayed animation is skipped until its start time has passed; the
                            // entry is then dropped so later frames don't look it up again.
                            if (startTime >= currentTime) {
                                continue;
                            }
                            startDelays.remove(animator);
                        }
                        long lastFrameTime = animator.lastFrameTime;
                        // Zero marks the first frame after a start: only record the time and
                        // publish the current value, because there is no elapsed interval to
                        // integrate yet.
                        if (lastFrameTime == 0L) {
                            animator.lastFrameTime = frameTime;
                            animator.setPropertyValue(animator.value);
                        } else {
                            animator.lastFrameTime = frameTime;
                            float durationScale = SpringAnimator.getFrameHandler().durationScale;
                            // A duration scale of 0 turns the step into Integer.MAX_VALUE ms so
                            // the spring settles in one frame; otherwise elapsed time is divided
                            // by the scale, e.g. 16 ms at scale 2 becomes 8 ms and at scale 0.5
                            // becomes 32 ms.
                            long deltaTime = durationScale == 0.0F ? 2147483647L : (long) ((frameTime - lastFrameTime) / durationScale);
                            boolean endRequested = animator.endRequested;
                            float pendingPosition = animator.pendingPosition;
                            boolean finished;
                            // An end request skips the physics: apply any pending final position,
                            // jump to it with zero velocity and finish this frame.
                            if (endRequested) {
                                // Float.MAX_VALUE marks that no final position is pending; it is
                                // put back once the pending one is consumed.
                                if (pendingPosition != Float.MAX_VALUE) {
                                    animator.spring.finalPosition = pendingPosition;
                                    animator.pendingPosition = Float.MAX_VALUE;
                                }
                                animator.value = (float) animator.spring.finalPosition;
                                animator.velocity = 0.0F;
                                animator.endRequested = false;
                                finished = true;
                            } else {
                                SpringParams spring = animator.spring;
                                float startValue = animator.value;
                                float startVelocity = animator.velocity;
                                float newValue;
                                // When the final position changed since the last frame, the
                                // interval is split: the first half runs towards the old target,
                                // the second half, from that midpoint state, towards the new one.
                                // With deltaTime 17 both halves are 8 ms, so an odd millisecond is
                                // dropped.
                                if (pendingPosition != Float.MAX_VALUE) {
                                    long halfDelta = deltaTime / 2L;
                                    MotionState halfState = spring.updateValues(startValue, startVelocity, halfDelta);
                                    SpringParams pendingSpring = animator.spring;
                                    pendingSpring.finalPosition = animator.pendingPosition;
                                    animator.pendingPosition = Float.MAX_VALUE;
                                    MotionState endState = pendingSpring.updateValues(halfState.value, halfState.velocity, halfDelta);
                                    newValue = endState.value;
                                    animator.value = newValue;
                                    animator.velocity = endState.velocity;
                                } else {
                                    MotionState state = spring.updateValues(startValue, startVelocity, deltaTime);
                                    newValue = state.value;
                                    animator.value = newValue;
                                    animator.velocity = state.velocity;
                                }
                                // Clamp into the finite float range so an overshoot never reaches
                                // infinity.
                                float clampedValue = animator.value = Math.min(animator.value = Math.max(newValue, -3.4028235E38F), Float.MAX_VALUE);
                                float velocity = animator.velocity;
                                SpringParams currentSpring = animator.spring;
                                // Finishes only when both speed and distance to the final position
                                // are under their thresholds; the value then snaps exactly to the
                                // final position.
                                if (!(Math.abs(velocity) < currentSpring.velocityThreshold) || !(Math.abs(clampedValue - (float) currentSpring.finalPosition) < currentSpring.valueThreshold)) {
                                    finished = false;
                                } else {
                                    animator.value = (float) animator.spring.finalPosition;
                                    animator.velocity = 0.0F;
                                    finished = true;
                                }
                            }
                            // Clamped again here because the end-request path skips the clamp
                            // above.
                            animator.setPropertyValue(animator.value = Math.max(animator.value = Math.min(animator.value, Float.MAX_VALUE), -3.4028235E38F));
                            // Stopping: mark not running, drop any delayed start and null the
                            // animation's slot, setting listDirty so the list is compacted after
                            // the frame loop.
                            if (finished) {
                                ArrayList endListeners = animator.endListeners;
                                animator.running = false;
                                AnimationFrameHandler frameHandler = SpringAnimator.getFrameHandler();
                                frameHandler.delayedStartTimes.remove(animator);
                                ArrayList handlerAnimations = frameHandler.animations;
                                int indexOf = handlerAnimations.indexOf(animator);
                                if (indexOf >= 0) {
                                    handlerAnimations.set(indexOf, null);
                                    frameHandler.listDirty = true;
                                }
                                // Resetting these makes a later restart take the first-frame path
                                // again.
                                animator.lastFrameTime = 0L;
                                animator.startValueSet = false;
                                // End listeners hide their progress indicator only when its
                                // drawable level is 10000. A hidden indicator just loses its
                                // pending show; a visible one stays up for at least minHideDelay
                                // ms, e.g. shown for 300 ms with a 500 ms minimum, the hide is
                                // posted 200 ms later.
                                for (int i2 = 0; i2 < endListeners.size(); i2++) {
                                    if (endListeners.get(i2) != null) {
                                        ProgressIndicatorView indicator = ((IndicatorEndListener) endListeners.get(i2)).indicator;
                                        if (indicator.getProgressDrawable() != null && indicator.getProgressDrawable().getLevel() == 10000) {
                                            HideRunnable delayedHide = indicator.delayedHide;
                                            if (indicator.getVisibility() != 0) {
                                                indicator.removeCallbacks(indicator.delayedShow);
                                            } else {
                                                indicator.removeCallbacks(delayedHide);
                                                long shownFor = SystemClock.uptimeMillis() - indicator.showStartTime;
                                                long minHideDelay = indicator.minHideDelay;
                                                if (shownFor >= minHideDelay) {
                                                    delayedHide.run();
                                                } else {
                                                    indicator.postDelayed(delayedHide, minHideDelay - shownFor);
                                                }
                                            }
                                        }
                                    }
                                }
                                // Null listeners are removed back to front so a removal doesn't
                                // shift entries not yet checked.
                                for (int size2 = endListeners.size() - 1; size2 >= 0; size2--) {
                                    if (endListeners.get(size2) == null) {
                                        endListeners.remove(size2);
                                    }
                                }
                            }
                        }
                    }
                }
                if (handler.listDirty) {
                    // Reverse order for the same reason; this compaction runs only in frames where
                    // something was nulled.
                    for (int size3 = animations.size() - 1; size3 >= 0; size3--) {
                        if (animations.get(size3) == null) {
                            animations.remove(size3);
                        }
                    }
                    // With no animations left on API 33 and above, the duration-scale listener is
                    // unregistered and its holder cleared; ValueAnimator offers this listener only
                    // from API 33.
                    if (animations.size() == 0 && Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                        ObjectHolder scaleHolder = handler.durationScaleHolder;
                        ValueAnimator.unregisterDurationScaleChangeListener((DurationScaleListener) scaleHolder.value);
                        scaleHolder.value = null;
                    }
                    handler.listDirty = false;
                }
                // The next frame is requested only while animations remain, so the loop stops by
                // itself once all have finished.
                if (animations.size() > 0) {
                    ObjectHolder choreographerHolder = handler.choreographerHolder;
                    ActionRunner frameRunnable = handler.frameRunnable;
                    ((Choreographer) choreographerHolder.value).postFrameCallback(new RunnableFrameCallback(frameRunnable));
                }
                return;
            */
            case 4:
                ((Snackbar) this.target).dismiss();
                return;
            /* Left out: dynamicanimation spring frame, material RangeSlider/Carousel/dropdown end-icon, emoji2 font loading and other library-internal refreshes (the served libraries do these themselves); no app path reaches them.
            case 5:
                RangeSlider rangeSlider = (RangeSlider) this.target;
                // Index -1 leaves no thumb active; invalidate redraws the slider in that state.
                rangeSlider.setActiveThumbIndex(-1);
                rangeSlider.invalidate();
                return;
            case 6:
                ((CarouselLayoutManager) this.target).s0();
                return;
            case 7:
                ((DeferredUpdate) this.target).apply(true);
                return;
            */
            case 8:
                ((android.app.Activity) this.target).invalidateOptionsMenu();
                return;
            /* Left out: dynamicanimation spring frame, material RangeSlider/Carousel/dropdown end-icon, emoji2 font loading and other library-internal refreshes (the served libraries do these themselves); no app path reaches them.
            case 9:
                OneShotTask oneShotTask = (OneShotTask) this.target;
                // Runs the pending runnable at most once: it is cleared after running, so later
                // runs of this action do nothing. If it throws, the field stays set.
                Runnable runnable = oneShotTask.pendingRunnable;
                if (runnable != null) {
                    runnable.run();
                    oneShotTask.pendingRunnable = null;
                    return;
                }
                return;
            case 10:
                PendingRefresh.execute((PendingRefresh) this.target);
                return;
            */
            case 11:
                new DefaultCategoriesTask((MigrationHelper) this.target).execute(new Void[0]);
                return;
            case 12:
                Context context = ((BudgetDbHelper) this.target).context;
                // The helper always gets the application context, never an Activity. Trial mode
                // always uses its own database file; otherwise the name comes from preferences.
                SQLiteDatabase writableDatabase = !AppContext.isTrialMode ? new BudgetDbHelper(context instanceof Application ? context : context.getApplicationContext(), AppContext.appPrefs.getDatabaseName(context)).getWritableDatabase() : new BudgetDbHelper(context instanceof Application ? context : context.getApplicationContext(), "fast_budget_trial_database.db").getWritableDatabase();
                // Both fixups run on the one connection, which is closed afterwards if it is still
                // open.
                BudgetDbHelper.fixNegativeValues(writableDatabase);
                BudgetDbHelper.fillValueDates(writableDatabase);
                if (writableDatabase != null && writableDatabase.isOpen()) {
                    writableDatabase.close();
                    return;
                }
                return;
            case 13:
                Context context2 = (Context) ((IconPackManager) this.target).owner;
                // One progress dialog is built lazily, kept in a static field and reused on later
                // runs.
                AlertDialog progressDialog = ServiceController.errorDialog;
                if (progressDialog == null) {
                    View inflate = LayoutInflater.from(context2).inflate(R.layout.dialog_progress, null);
                    ((TextView) inflate.findViewById(R.id.textview_progress_message)).setText(context2.getString(R.string.wait) + "...");
                    AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(context2);
                    dialogBuilder.setView(inflate);
                    dialogBuilder.setCancelable(true);
                    progressDialog = dialogBuilder.create();
                    ServiceController.errorDialog = progressDialog;
                }
                // Already showing: nothing to do, so repeated runs never stack dialogs.
                if (progressDialog.isShowing()) {
                    return;
                }
                // Any exception from show() is swallowed; the cached dialog stays for the next
                // attempt.
                try {
                    ServiceController.errorDialog.show();
                    return;
                } catch (Exception unused) {
                    return;
                }
            /* Left out: dynamicanimation spring frame, material RangeSlider/Carousel/dropdown end-icon, emoji2 font loading and other library-internal refreshes (the served libraries do these themselves); no app path reaches them.
            case 14:
                DropdownIconDelegate dropdownDelegate = (DropdownIconDelegate) this.target;
                // The end icon and dropdownShown both follow the popup's current state.
                boolean isPopupShowing = dropdownDelegate.autoCompleteView.isPopupShowing();
                dropdownDelegate.updateEndIcon(isPopupShowing);
                dropdownDelegate.dropdownShown = isPopupShowing;
                return;
            case 15:
                EmojiFontLoader fontLoader = (EmojiFontLoader) this.target;
                // No callback means nothing waits for the font, so nothing is fetched. The lock
                // guards callback here and when results are delivered.
                synchronized (fontLoader.lock) {
                    if (fontLoader.callback == null) {
                        return;
                    }
                }
                try {
                    FontResult fontResult = fontLoader.fetchFont();
                    int resultCode = fontResult.resultCode;
                    if (resultCode == 2) {
                        synchronized (fontLoader.lock) {
                        }
                    }
                    // Any non-zero result code becomes an exception, which the catch below reports
                    // through onFailure.
                    if (resultCode != 0) {
                        throw new RuntimeException("fetchFonts result is not OK. (" + resultCode + ")");
                    }
                    MultiStateHolder metadata;
                    try {
                        Method method = TraceReflection.traceMethod;
                        // Every beginSection is matched by an endSection in a finally block, so
                        // trace sections stay balanced even when building the typeface or metadata
                        // throws.
                        Trace.beginSection("EmojiCompat.FontRequestEmojiCompatConfig.buildTypeface");
                        Context fontContext = fontLoader.context;
                        FontResult[] fontResults = new FontResult[]{fontResult};
                        TypefaceFactoryImpl typefaceImpl = TypefaceFactory.impl;
                        Trace.beginSection(TraceUtils.truncateSectionName("TypefaceCompat.createFromFontInfo"));
                        Typeface typeface;
                        try {
                            typeface = TypefaceFactory.impl.createFromFontInfo(fontContext, fontResults, 0);
                        } finally {
                            Trace.endSection();
                        }
                        MappedByteBuffer buffer = AnimationListenerBase.mapFile(fontLoader.context, fontResult.uri);
                        // Both the mapped file and the typeface are required; either being null is
                        // reported as a failure.
                        if (buffer == null || typeface == null) {
                            throw new RuntimeException("Unable to open file.");
                        }
                        Trace.beginSection("EmojiCompat.MetadataRepo.create");
                        try {
                            metadata = new MultiStateHolder(typeface, MetadataReader.read(buffer));
                        } finally {
                            Trace.endSection();
                        }
                    } finally {
                        Trace.endSection();
                    }
                    // The callback is re-read under the lock, so a callback cleared meanwhile
                    // receives nothing. cleanUp runs on both the success and the failure path.
                    synchronized (fontLoader.lock) {
                        BudgetAppUtils budgetAppUtils = fontLoader.callback;
                        if (budgetAppUtils != null) {
                            budgetAppUtils.onSuccess(metadata);
                        }
                    }
                    fontLoader.cleanUp();
                    return;
                } catch (Throwable th) {
                    synchronized (fontLoader.lock) {
                        BudgetAppUtils budgetAppUtils2 = fontLoader.callback;
                        if (budgetAppUtils2 != null) {
                            budgetAppUtils2.onFailure(th);
                        }
                    }
                    fontLoader.cleanUp();
                    return;
                }
            */
            case 16:
                // The header of the accounts list (total) or of the cards list (amount due).
                AmountAnimator asyncLoader = this.target instanceof com.valrotor.easybudget.CreditCardAdapter ? new AmountAnimator(((com.valrotor.easybudget.CreditCardAdapter) this.target).host) : new AmountAnimator(((AccountListAdapter) this.target).host);
                // Loading is handed to the shared executor rather than done inline.
                AppContext.executor.execute(new TaskRunnable2(asyncLoader, new ChartRunnable2(asyncLoader, 18), null, 28));
                return;
            case 17:
                ((CurrencyFormattedEditText) this.target).refreshText();
                return;
            case 18:
                ((ScrollView) this.target).fullScroll(130);
                return;
            case 19:
                AddTransactionFragment addTransactionFragment = (AddTransactionFragment) this.target;
                // A visible lists fragment is popped before the tutorial starts.
                Fragment listsFragment = addTransactionFragment.activity.getSupportFragmentManager().findFragmentByTag("f_lists");
                if (listsFragment != null && listsFragment.isVisible()) {
                    addTransactionFragment.activity.getSupportFragmentManager().popBackStack();
                }
                TutorialClickListener tutorial4 = new TutorialClickListener(addTransactionFragment.activity, addTransactionFragment.rootView, 4);
                ShowcaseLayout showcaseLayout = tutorial4.showcase;
                showcaseLayout.setButtonClickListener(tutorial4);
                addTransactionFragment.progressHolder = tutorial4;
                // Starts at step 1 of the four steps named in the "(1/4)" text.
                tutorial4.currentStep = 1;
                showcaseLayout.setContentTitle(addTransactionFragment.activity.getString(R.string.add_transaction).toUpperCase());
                showcaseLayout.setContentText(addTransactionFragment.activity.getString(R.string.qsg_new_transaction_introduction_message_1) + "\n\n" + addTransactionFragment.activity.getString(R.string.qsg_new_transaction_introduction_message_2) + "\n\n(1/4)");
                showcaseLayout.runDeferred();
                showcaseLayout.setButtonPosition(tutorial4.getButtonPosition(true));
                return;
            case 20:
                BankSyncFragment bankSyncFragment = (BankSyncFragment) this.target;
                int syncState = BankSyncFragment.viewMode;
                bankSyncFragment.reload();
                return;
            /* Left out: nothing creates this case; needs BudgetListAdapter, AsyncLoader (open work)
            case 21:
                BudgetListAdapter budgetListAdapter = (BudgetListAdapter) this.target;
                AsyncLoader asyncLoader2 = new AsyncLoader(budgetListAdapter.host);
                AppContext.executor.execute(new TaskRunnable2(asyncLoader2, new ViewUpdateDispatcher(asyncLoader2, 2), null, 28));
                return;
            */
            case 22:
                com.valrotor.easybudget.CreditCardsFragment.CreditCardOptionsFragment balanceCheck = (com.valrotor.easybudget.CreditCardsFragment.CreditCardOptionsFragment) this.target;
                Context context3 = balanceCheck.host;
                Context applicationContext = context3.getApplicationContext();
                SQLiteDatabase writableDatabase2 = !AppContext.isTrialMode ? new BudgetDbHelper(applicationContext, AppContext.appPrefs.getDatabaseName(context3)).getWritableDatabase() : new BudgetDbHelper(applicationContext, "fast_budget_trial_database.db").getWritableDatabase();
                String cardName = balanceCheck.accountName;
                CreditCard creditCard = null;
                if (!TextUtils.isEmpty(cardName)) {
                    // The card is matched by name ignoring case (SQLite NOCASE folds only ASCII
                    // letters) and the first match is used; an empty name or no match leaves
                    // creditCard null.
                    ArrayList readCreditCards = BudgetDatabase.readCreditCards(writableDatabase2.query("credit_cards", null, "name=? COLLATE NOCASE", new String[]{cardName}, null, null, null));
                    if (!readCreditCards.isEmpty()) {
                        creditCard = (CreditCard) readCreditCards.get(0);
                    }
                }
                // The connection is closed before the balance update, which is given the host, not
                // this database.
                if (writableDatabase2 != null && writableDatabase2.isOpen()) {
                    writableDatabase2.close();
                }
                // The result only picks the message shown; the sync, widget refresh, changed flag
                // and navigation below run either way.
                boolean updateCardBalance = AppHelpers.updateCardBalance(balanceCheck.host, creditCard, true);
                SyncHelpers.requestAutoSync(balanceCheck.host, false, null, null);
                WidgetAccountValue.updateAll(balanceCheck.host);
                MainActivity.drawerController.setDrawerIndicatorEnabled(true);
                balanceCheck.host.getSupportFragmentManager().popBackStack();
                ((ValueCallback) balanceCheck.host).onValueChanged(7, new DateRange(0, balanceCheck.accountName), 0);
                Snackbar.make(balanceCheck.rootView, updateCardBalance ? balanceCheck.host.getString(R.string.balance_checked) : balanceCheck.host.getString(R.string.error), Snackbar.LENGTH_LONG).show();
                return;
            case 23:
                InitialSettingsFragment initialSettingsFragment = (InitialSettingsFragment) this.target;
                FragmentManager fragmentManager = initialSettingsFragment.hostActivity.getSupportFragmentManager();
                // Removal is skipped once the manager's state is saved, or when the fragment is
                // already being removed or not added; a fresh instance carrying showLegalLinks is
                // opened in every case.
                if (!fragmentManager.isStateSaved() && !initialSettingsFragment.isRemoving() && initialSettingsFragment.isAdded()) {
                    FragmentTransaction fragmentTransactionBuilder = fragmentManager.beginTransaction();
                    fragmentTransactionBuilder.remove(initialSettingsFragment);
                    fragmentTransactionBuilder.commitAllowingStateLoss();
                }
                Fragment newSettingsFragment = new InitialSettingsFragment();
                Bundle bundle = new Bundle();
                bundle.putBoolean("com.valrotor.easybudget.VARIABLE_1", initialSettingsFragment.showLegalLinks);
                newSettingsFragment.setArguments(bundle);
                MainActivity.showFragment(initialSettingsFragment.hostActivity, 0, newSettingsFragment, "fragment_initial_settings", false, null, false);
                return;
            case 24:
                ((SwitchMaterial) this.target).setChecked(false);
                return;
            case 25:
                StoreActivity.getBillingManager(((StoreFragment) this.target).hostActivity).refresh(null);
                return;
            case 26:
                try {
                    // A missing root view skips showing the store progress bar, and any exception
                    // here is ignored.
                    View view = ((StoreFragment) ((DelegatingHandler) this.target).target).rootView;
                    if (view != null) {
                        view.findViewById(R.id.progressbar_store_page).setVisibility(View.VISIBLE);
                        return;
                    }
                    return;
                } catch (Exception unused2) {
                    return;
                }
            case 27:
                SyncFragment syncFragment = (SyncFragment) this.target;
                // The sync screen is popped before the expired-subscription dialog is shown.
                syncFragment.activity.getSupportFragmentManager().popBackStack();
                ContextThemeWrapper createThemedContext = ThemeHelper.createThemedContext(syncFragment.activity, SyncFragment.layoutMode);
                AlertDialog.Builder dialogBuilder2 = new AlertDialog.Builder(createThemedContext);
                String errorTitle = syncFragment.activity.getString(R.string.error);
                dialogBuilder2.setTitle(errorTitle);
                dialogBuilder2.setMessage(syncFragment.activity.getString(R.string.subscription_expired));
                dialogBuilder2.setPositiveButton(R.string.ok, null);
                dialogBuilder2.show();
                return;
            case 28:
                ((LinearLayoutManager) ((RecyclerView) this.target).getLayoutManager()).scrollToPositionWithOffset(com.valrotor.easybudget.TransactionsFragment.anchorIndex - 3, 0);
                return;
            default:
                TransactionListLoader listLoader = (TransactionListLoader) this.target;
                Context listContext = listLoader.context;
                com.valrotor.easybudget.TransactionsFragment listFragment = listLoader.fragment;
                // 0 and 8 are View.VISIBLE and View.GONE; the period selector is hidden while in
                // search mode.
                listFragment.rootView.findViewById(R.id.linearlayout_transactions_list_period_selection).setVisibility(listFragment.isDetached ? 8 : 0);
                TextView textView = (TextView) listFragment.rootView.findViewById(R.id.textview_transactions_list_title);
                // -1 and -2 are MATCH_PARENT and WRAP_CONTENT.
                textView.setLayoutParams(new LinearLayout.LayoutParams(-1, -2));
                textView.setPadding(0, 0, 0, listFragment.isDetached ? AppUtils.adsConsentCountM : 0);
                if (listFragment.isLoading || listFragment.isDetached) {
                    Chip chip = (Chip) listFragment.rootView.findViewById(R.id.chip_transactions_list_search_enabled);
                    chip.setVisibility(View.VISIBLE);
                    chip.setChipBackgroundColorResource(R.color.orange_primary_color);
                    chip.setRippleColorResource(R.color.orange_primary_color_700);
                    // Each chip's listener gets its own index, 0 to 5, so the shared listener
                    // class can tell the chips apart.
                    chip.setOnClickListener(new FilterChipClickListener(listLoader, chip, 0));
                } else {
                    listFragment.rootView.findViewById(R.id.chip_transactions_list_search_enabled).setVisibility(View.GONE);
                }
                int shownType = listFragment.transactionKind;
                // shownType 0 shows an expenses chip and 1 an income chip; 2 and above hide it.
                if (shownType < 2) {
                    Chip chip2 = (Chip) listFragment.rootView.findViewById(R.id.chip_transactions_list_type_shown);
                    chip2.setVisibility(View.VISIBLE);
                    if (listFragment.transactionKind == 0) {
                        chip2.setText(listContext.getString(R.string.expenses));
                        chip2.setChipBackgroundColorResource(R.color.red_primary_color);
                        chip2.setRippleColorResource(R.color.red_primary_color_700);
                    } else {
                        chip2.setText(listContext.getString(R.string.income));
                        chip2.setChipBackgroundColorResource(R.color.green_primary_color);
                        chip2.setRippleColorResource(R.color.green_primary_color_700);
                    }
                    chip2.setOnClickListener(new FilterChipClickListener(listLoader, chip2, 1));
                } else {
                    listFragment.rootView.findViewById(R.id.chip_transactions_list_type_shown).setVisibility(View.GONE);
                }
                int transfersMode = com.valrotor.easybudget.TransactionsFragment.transactionType;
                // Transfers mode 0 shows the chip when transfers are shown or shownType is 3; mode
                // 2 shows it when transfers are hidden or shownType is 3, marking the label as
                // hidden unless shownType is 3. Any other case hides it.
                if (transfersMode == 0 && (listFragment.isAccountScreen || listFragment.transactionKind == 3)) {
                    Chip chip3 = (Chip) listFragment.rootView.findViewById(R.id.chip_transactions_list_type_transfers);
                    chip3.setVisibility(View.VISIBLE);
                    chip3.setChipBackgroundColorResource(R.color.brown_primary_color);
                    chip3.setRippleColorResource(R.color.brown_primary_color_700);
                    chip3.setText(listContext.getString(R.string.transfer_between_accounts));
                    chip3.setOnClickListener(new FilterChipClickListener(listLoader, chip3, 2));
                } else if (transfersMode == 2 && (!listFragment.isAccountScreen || listFragment.transactionKind == 3)) {
                    Chip chip4 = (Chip) listFragment.rootView.findViewById(R.id.chip_transactions_list_type_transfers);
                    chip4.setVisibility(View.VISIBLE);
                    chip4.setChipBackgroundColorResource(R.color.brown_primary_color);
                    chip4.setRippleColorResource(R.color.brown_primary_color_700);
                    if (listFragment.transactionKind == 3) {
                        chip4.setText(listContext.getString(R.string.transfer_between_accounts));
                    } else {
                        chip4.setText(listContext.getString(R.string.transfer_between_accounts) + " (" + listContext.getString(R.string.hidden) + ")");
                    }
                    chip4.setOnClickListener(new FilterChipClickListener(listLoader, chip4, 3));
                } else {
                    listFragment.rootView.findViewById(R.id.chip_transactions_list_type_transfers).setVisibility(View.GONE);
                }
                int checkedFilter = listFragment.scrollState;
                // 1 means checked and any other positive value unchecked; 0 or less hides the
                // chip.
                if (checkedFilter > 0) {
                    Chip chip5 = (Chip) listFragment.rootView.findViewById(R.id.chip_transactions_list_checked_state);
                    chip5.setVisibility(View.VISIBLE);
                    chip5.setText(listContext.getString(listFragment.scrollState == 1 ? R.string.checked : R.string.unchecked));
                    chip5.setChipBackgroundColorResource(R.color.blue_primary_color);
                    chip5.setRippleColorResource(R.color.blue_primary_color_700);
                    chip5.setOnClickListener(new FilterChipClickListener(listLoader, chip5, 4));
                } else {
                    listFragment.rootView.findViewById(R.id.chip_transactions_list_checked_state).setVisibility(View.GONE);
                }
                int orderByValue = listFragment.dateRangeMode;
                if (orderByValue > 0) {
                    Chip chip6 = (Chip) listFragment.rootView.findViewById(R.id.chip_transactions_list_order_by_value);
                    chip6.setVisibility(View.VISIBLE);
                    chip6.setText(listContext.getString(R.string.order_by) + " " + listContext.getString(R.string.value));
                    chip6.setChipBackgroundColorResource(R.color.purple_primary_color);
                    chip6.setRippleColorResource(R.color.purple_primary_color_700);
                    chip6.setOnClickListener(new FilterChipClickListener(listLoader, chip6, 5));
                    return;
                }
                listFragment.rootView.findViewById(R.id.chip_transactions_list_order_by_value).setVisibility(View.GONE);
                return;
        }
    }
}
