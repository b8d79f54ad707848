/*
 * Drives first-run showcase tutorials on several screens. The step field, fixed at construction,
 * selects which tutorial a click belongs to, and the inherited currentStep tracks progress inside
 * it. The static pending checks load each shown flag from shared preferences once into a
 * BaseTutorial cache and report whether the tutorial still needs to run. A click either dismisses
 * the showcase or advances it. Advancing clears the texts, centres the showcase on the next view,
 * places the button and posts delayed runnables. The tutorial's shown flag is saved to shared
 * preferences at the point where that tutorial counts as seen.
 */
package unnamed;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.SystemClock;
import android.text.TextUtils;
import android.view.View;
import android.widget.ScrollView;

import androidx.appcompat.widget.Toolbar;

import com.valrotor.easybudget.AppContext;
import com.valrotor.easybudget.MainActivity;
import com.valrotor.easybudget.R;

public final class TutorialClickListener extends BaseTutorial implements View.OnClickListener {
    public final int step;

    public TutorialClickListener(Context context, View content, int step) {
        super(context, content);
        this.step = step;
    }

    /**
     * Preferences are read only while the cached Boolean is null, and later calls use the cache.
     * With feature 0 disabled the cache is forced to true and the tutorial is never reported as
     * pending.
     */
    public static boolean isAccountsTutorialPending(Context host) {
        if (BaseTutorial.accountsTutorialShown == null) {
            AppContext.appPrefs.getClass();
            BaseTutorial.accountsTutorialShown = AppUtils2.getPrefs(host).getBoolean("accounts_initial_tutorial_shown", false);
        }
        if (!MainActivity.isFeatureEnabled(host, 0)) {
            BaseTutorial.accountsTutorialShown = true;
            return false;
        }
        return !BaseTutorial.accountsTutorialShown;
    }

    /**
     * Same caching as the accounts check, tied to feature 1 and the add-transaction preference.
     */
    public static boolean isAddTransactionTutorialPending(Context context) {
        if (BaseTutorial.addTransactionTutorialShown == null) {
            AppContext.appPrefs.getClass();
            BaseTutorial.addTransactionTutorialShown = AppUtils2.getPrefs(context).getBoolean("add_transaction_initial_tutorial_shown", false);
        }
        if (!MainActivity.isFeatureEnabled(context, 1)) {
            BaseTutorial.addTransactionTutorialShown = true;
            return false;
        }
        return !BaseTutorial.addTransactionTutorialShown;
    }

    /**
     * Last add-transaction step. Setting currentStep to 4 means the next case-4 click falls into
     * the inner default branch and dismisses. The form scrolls to the bottom (130 is
     * View.FOCUS_DOWN), the switch is targeted after 300 ms and the step runnable is posted at 500
     * ms. Without the switch view the showcase is removed at once.
     */
    public void showSwitchHint() {
        this.currentStep = 4;
        ShowcaseLayout sl = this.showcase;
        sl.setContentTitle("");
        sl.setContentText("");
        sl.runDeferred();
        View checked = this.rootView.findViewById(R.id.switch_addtransaction_tr_checked);
        if (checked == null) {
            sl.removeFromParent();
            return;
        }
        ((ScrollView) this.rootView.findViewById(R.id.scrollview_add_transaction)).fullScroll(130);
        sl.postDelayed(new ShowcaseTargetRunnable(this, checked, 1), 300L);
        sl.setButtonPosition(this.getButtonPosition(true));
        sl.postDelayed(new ShowcaseStepRunnable(this, 2), 500L);
    }

    @Override
    public final void onClick(View view) {
        // Every branch ignores clicks that follow the previous one within 100 ms.
        switch (this.step) {
            // Steps 0, 2 and 3 only dismiss the showcase.
            case 0: {
                if (SystemClock.elapsedRealtime() - lastClickTime < 100L) return;
                lastClickTime = SystemClock.elapsedRealtime();
                this.showcase.removeFromParent();
                return;
            }
            case 1: {
                if (SystemClock.elapsedRealtime() - lastClickTime < 100L) return;
                lastClickTime = SystemClock.elapsedRealtime();
                // Only a click on step 1 advances; from any other step the showcase is dismissed.
                if (this.currentStep != 1) {
                    this.showcase.removeFromParent();
                    return;
                }
                // An empty accounts string skips step 2 and ends the tutorial.
                if (!TextUtils.isEmpty(this.context.getString(R.string.qsg_accounts_new_normal_account))) {
                    this.currentStep = 2;
                    this.showcase.setContentTitle("");
                    this.showcase.setContentText("");
                    this.showcase.runDeferred();
                    View newAccountView = this.rootView.findViewById(R.id.fab_new_account);
                    if (newAccountView != null) {
                        this.showcase.setCenteredShowcase(newAccountView);
                        this.showcase.setButtonPosition(this.getButtonPosition(true));
                        this.showcase.postDelayed(new ActionRunner(this, 1), 300L);
                    } else {
                        this.showcase.removeFromParent();
                    }
                } else {
                    this.showcase.removeFromParent();
                }
                // Reached after both outcomes, so the accounts flag is cached and saved whether or
                // not step 2 was shown.
                BaseTutorial.accountsTutorialShown = true;
                SharedPreferences.Editor prefs = AppUtils2.getPrefs(this.context).edit();
                prefs.putBoolean("accounts_initial_tutorial_shown", BaseTutorial.accountsTutorialShown).apply();
                return;
            }
            case 2: {
                if (SystemClock.elapsedRealtime() - lastClickTime < 100L) return;
                lastClickTime = SystemClock.elapsedRealtime();
                this.showcase.removeFromParent();
                return;
            }
            case 3: {
                if (SystemClock.elapsedRealtime() - lastClickTime < 100L) return;
                lastClickTime = SystemClock.elapsedRealtime();
                this.showcase.removeFromParent();
                return;
            }
            case 4: {
                if (SystemClock.elapsedRealtime() - lastClickTime < 100L) return;
                lastClickTime = SystemClock.elapsedRealtime();
                // Steps run in order: 1 goes to the templates action, 2 to the calculator, 3 to
                // the switch hint. currentStep 4 or any other value dismisses.
                switch (this.currentStep) {
                    default: {
                        this.showcase.removeFromParent();
                        return;
                    }
                    case 1: {
                        this.currentStep = 2;
                        this.showcase.setContentTitle("");
                        this.showcase.setContentText("");
                        this.showcase.runDeferred();
                        View tmpView;
                        // When AppContext.isTablet is true, the templates action is looked up in
                        // the root view. Otherwise it is looked up in the host activity's toolbar,
                        // which requires context to be an Activity.
                        if (AppContext.isTablet(this.context)) {
                            tmpView = this.rootView.findViewById(R.id.action_addtransaction_show_templates);
                        } else {
                            Activity hostActivity = (Activity) this.context;
                            Toolbar toolbar = hostActivity.findViewById(R.id.toolbar);
                            tmpView = toolbar.findViewById(R.id.action_addtransaction_show_templates);
                        }
                        if (tmpView != null) {
                            this.showcase.setCenteredShowcase(tmpView);
                            this.showcase.setButtonPosition(this.getButtonPosition(true));
                            this.showcase.postDelayed(new ShowcaseStepRunnable(this, 1), 400L);
                        } else {
                            // Without the templates action, the calculator step is skipped and the
                            // tutorial goes straight to the switch hint.
                            this.showSwitchHint();
                        }
                        return;
                    }
                    case 2: {
                        this.currentStep = 3;
                        this.showcase.setContentTitle("");
                        this.showcase.setContentText("");
                        this.showcase.runDeferred();
                        View calculatorView = this.rootView.findViewById(R.id.imageview_item_addtransaction_calculator);
                        if (calculatorView != null) {
                            ((ScrollView) this.rootView.findViewById(R.id.scrollview_add_transaction)).fullScroll(130);
                            // The calculator is targeted 200 ms after the scroll to the bottom,
                            // and the step runnable follows at 400 ms.
                            this.showcase.postDelayed(new ShowcaseTargetRunnable(this, calculatorView, 0), 200L);
                            this.showcase.setButtonPosition(this.getButtonPosition(true));
                            this.showcase.postDelayed(new ShowcaseStepRunnable(this, 0), 400L);
                        } else {
                            this.showcase.removeFromParent();
                        }
                        return;
                    }
                    // Only this step caches and saves the add-transaction flag; earlier exits
                    // leave both untouched here.
                    case 3:
                        this.showSwitchHint();
                        BaseTutorial.addTransactionTutorialShown = true;
                        AppContext.appPrefs.getClass();
                        AppUtils2.getPrefs(this.context).edit().putBoolean("add_transaction_initial_tutorial_shown", BaseTutorial.addTransactionTutorialShown).apply();
                }
                return;
            }
            // Summary tutorial: only step 1 advances, to the list-options toolbar item.
            case 5: {
                if (SystemClock.elapsedRealtime() - lastClickTime < 100L) return;
                lastClickTime = SystemClock.elapsedRealtime();
                if (this.currentStep != 1) {
                    this.showcase.removeFromParent();
                    return;
                }
                this.currentStep = 2;
                AppContext.appPrefs.getClass();
                SharedPreferences.Editor prefs = AppUtils2.getPrefs(this.context).edit();
                this.showcase.setContentTitle("");
                this.showcase.setContentText("");
                this.showcase.runDeferred();
                Toolbar toolbar = ((Activity) this.context).findViewById(R.id.toolbar);
                View optionsMenu = toolbar.findViewById(R.id.action_summary_list_options);
                // The summary flag is saved as true on both outcomes, but the static cache is
                // updated only when the options item exists.
                if (optionsMenu != null) {
                    this.showcase.setCenteredShowcase(optionsMenu);
                    this.showcase.postDelayed(new DispatchRunnable(this, 23), 500L);
                    BaseTutorial.summaryTutorialShown = true;
                    prefs.putBoolean("summary_initial_tutorial_shown", BaseTutorial.summaryTutorialShown).apply();
                } else {
                    this.showcase.removeFromParent();
                    prefs.putBoolean("summary_initial_tutorial_shown", true).apply();
                }
                return;
            }
            // Transactions tutorial: step 1 advances to the search action, and other steps
            // dismiss.
            default: {
                if (SystemClock.elapsedRealtime() - lastClickTime < 100L) return;
                lastClickTime = SystemClock.elapsedRealtime();
                if (this.currentStep != 1) {
                    this.showcase.removeFromParent();
                    return;
                }
                this.currentStep = 2;
                this.showcase.setContentTitle("");
                this.showcase.setContentText("");
                this.showcase.runDeferred();
                Toolbar toolbar = ((Activity) this.context).findViewById(R.id.toolbar);
                View searchView = toolbar.findViewById(R.id.action_transactions_search);
                // The transactions flag is cached and saved only when the search action is found;
                // otherwise the showcase just closes.
                if (searchView != null) {
                    this.showcase.setCenteredShowcase(searchView);
                    this.showcase.postDelayed(new DispatchRunnable(this, 29), 500L);
                    BaseTutorial.transactionsTutorialShown = true;
                    AppContext.appPrefs.getClass();
                    AppUtils2.getPrefs(this.context).edit().putBoolean("transactions_initial_tutorial_shown", BaseTutorial.transactionsTutorialShown).apply();
                } else {
                    this.showcase.removeFromParent();
                }
            }
        }
    }
}
