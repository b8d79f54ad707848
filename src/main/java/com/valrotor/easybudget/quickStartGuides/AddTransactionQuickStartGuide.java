/*
 * Runs a four-page ShowcaseView tutorial over the add-transaction screen. Page 1 is an
 * introduction, page 2 highlights the scheduled-transaction tab, page 3 highlights the
 * show-templates action, and page 4 highlights the calculator. onClick reads pageShown to choose
 * the next page. Each page method clears the old text, moves the highlight, and posts its own text
 * 500 ms later. When a target cannot be found, a page calls the next page directly, so pageShown
 * always holds the page actually shown. The "shown" flag is saved only on page 4, and only when
 * the calculator icon exists.
 */
package com.valrotor.easybudget.quickStartGuides;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.SystemClock;
import android.support.design.widget.TabLayout;
import android.view.View;
import android.view.ViewGroup;

import com.valrotor.easybudget.MainActivity;
import com.valrotor.easybudget.R;
import com.github.amlcurran.showcaseview.targets.ViewTarget;

/**
 * Provides a step-by-step tutorial for the first time entering in the Add Transaction.
 */
public class AddTransactionQuickStartGuide extends QuickStartGuide implements View.OnClickListener{

    /**
     * Constructor method for the tutorial.
     * @param ctx {@link Context}.
     * @param view {@link View}.
     */
    public AddTransactionQuickStartGuide(Context ctx, View view) {
        super(ctx, view);
        // Each press of the showcase button now runs onClick below instead of the button's default
        // action.
        showcaseView.overrideButtonClick(this);
    }

    /**
     * Show the tutorial for Add transaction.
     */
    public void showTutorial() {
        newTransactionTutorialFirstPage();
    }

    /**
     * PAGE 1: introduction.
     */
    private void newTransactionTutorialFirstPage() {
        pageShown = 1;
        showcaseView.setContentTitle(ctx.getString(R.string.add_transaction).toUpperCase() + "\n");
        showcaseView.setContentText(ctx.getString(R.string.qsg_new_transaction_introduction_message_1) + "\n\n" + ctx.getString(R.string.qsg_new_transaction_introduction_message_2) + "\n\n(1/4)");
        showcaseView.forceTextPosition(-1);
    }

    /**
     * PAGE 2: highlight the scheduled transaction tab.
     */
    private void newTransactionTutorialSecondPage() {
        pageShown = 2;
        showcaseView.setContentTitle("");
        showcaseView.setContentText("");
        showcaseView.forceTextPosition(-1);
        TabLayout tabLayout = (TabLayout) view.findViewById(R.id.tablayout_add_transaction);
        if(tabLayout != null) {
            View targetView;
            try {
                // The TabLayout's first child is taken as the strip of tab views and its second
                // child as the scheduled tab. If the first child is missing or is not a ViewGroup,
                // the exception sends the guide straight to page 3. An index past the end gives
                // null, which the check below handles.
                targetView = ((ViewGroup) tabLayout.getChildAt(0)).getChildAt(1);
            } catch (Exception e) {
                newTransactionTutorialThirdPage();
                return;
            }
            if (targetView != null) {
                showcaseView.setShowcase(new ViewTarget(targetView), true);
                Handler delayedText = new Handler();
                delayedText.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        showcaseView.setContentText(ctx.getString(R.string.qsg_new_scheduled_transaction) + "\n\n(2/4)");
                    }
                }, 500);
            } else {
                // Falling through to page 3 sets pageShown to 3, so the next press goes to page 4
                // rather than repeating page 3.
                newTransactionTutorialThirdPage();
            }
        } else {
            newTransactionTutorialThirdPage();
        }
    }

    /**
     * PAGE 3: highlight the show templates action.
     */
    private void newTransactionTutorialThirdPage() {
        pageShown = 3;
        showcaseView.setContentTitle("");
        showcaseView.setContentText("");
        showcaseView.forceTextPosition(-1);
        View targetView;
        // On phones the templates action is searched for in MainActivity's shared toolbar, and on
        // tablets in this guide's own view. A missing action on either layout skips to page 4.
        if(!ctx.getResources().getBoolean(R.bool.is_tablet))
            targetView = MainActivity.mToolbar.findViewById(R.id.action_addtransaction_show_templates);
        else
            targetView = view.findViewById(R.id.action_addtransaction_show_templates);
        if(targetView != null) {
            showcaseView.setShowcase(new ViewTarget(targetView),true);
            Handler delayedText = new Handler();
            delayedText.postDelayed(new Runnable() {
                @Override
                public void run() {
                    showcaseView.setContentText(ctx.getString(R.string.qsg_new_transaction_template) + "\n\n(3/4)");
                }
            }, 500);
        } else {
            newTransactionTutorialFourthPage();
        }
    }

    /**
     * PAGE 4: highlight the calculator and mark the tutorial as shown.
     */
    private void newTransactionTutorialFourthPage() {
        // Page 4 is reached either by a press on page 3 or directly when page 3 finds no target.
        pageShown = 4;
        showcaseView.setContentTitle("");
        showcaseView.setContentText("");
        showcaseView.forceTextPosition(3);
        // If the calculator icon is absent, the overlay is hidden and the flag is not written,
        // even if pages 1 to 3 were shown.
        View targetView = view.findViewById(R.id.imageview_addtransaction_calculator);
        if(targetView != null) {
            showcaseView.setShowcase(new ViewTarget(targetView),true);
            Handler delayedText = new Handler();
            delayedText.postDelayed(new Runnable() {
                @Override
                public void run() {
                    showcaseView.setContentText(ctx.getString(R.string.qsg_new_transaction_calculator) + "\n\n(4/4)");
                }
            }, 500);
            SharedPreferences sp = ctx.getSharedPreferences("com.valrotor.easybudget.SHAREDPREFERENCE_FILE",Context.MODE_PRIVATE);
            // The flag is saved as soon as page 4 appears, before the user dismisses it.
            sp.edit().putBoolean("add_transaction_initial_tutorial_shown",true).apply();
        } else {
            showcaseView.hide();
        }
    }

    /**
     * @inheritDoc
     */
    @Override
    public void onClick(View v) {
        // Prevent multiple clicks
        if (SystemClock.elapsedRealtime() - mLastClickTime < 100){
            // Presses less than 100 ms apart are ignored, so one double tap advances only one
            // page.
            return;
        }
        mLastClickTime = SystemClock.elapsedRealtime();

        // For example, if the tab lookup failed, pageShown is already 3 and the next press opens
        // page 4. Page 4 falls to the default branch and hides the overlay.
        switch (pageShown) {
            case 1:
                newTransactionTutorialSecondPage();
                break;
            case 2:
                newTransactionTutorialThirdPage();
                break;
            case 3:
                newTransactionTutorialFourthPage();
                break;
            default:
                showcaseView.hide();
                break;
        }

    }
}
