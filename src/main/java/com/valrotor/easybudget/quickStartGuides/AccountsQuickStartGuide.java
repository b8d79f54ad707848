/*
 * Runs a two-page ShowcaseView tutorial over the accounts screen, using the showcase overlay, page
 * counter, click timestamp, context and root view that the QuickStartGuide base provides.
 * showTutorial opens page 1 with an introduction. Each press of the showcase button goes to
 * onClick, which reads pageShown to pick the next step. Page 2 highlights the transfer icon and
 * saves the "shown" flag, and any later press hides the overlay.
 */
package com.valrotor.easybudget.quickStartGuides;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.SystemClock;
import android.view.View;

import com.valrotor.easybudget.R;
import com.github.amlcurran.showcaseview.targets.ViewTarget;

/**
 * Provides a step-by-step tutorial for the first time entering in Accounts.
 */
public class AccountsQuickStartGuide extends QuickStartGuide implements View.OnClickListener{

    /**
     * Constructor method for the tutorial.
     * @param ctx {@link Context}.
     * @param view {@link View}.
     */
    public AccountsQuickStartGuide(Context ctx, View view) {
        super(ctx, view);
        // Points the showcase button at this class's onClick so each press advances the page
        // sequence below.
        showcaseView.overrideButtonClick(this);
    }

    /**
     * Show the tutorial for Accounts.
     */
    public void showTutorial() {
        accountsTutorialFirstPage();
    }

    /**
     * PAGE 1: introduction
     */
    private void accountsTutorialFirstPage() {
        // pageShown is what onClick switches on, so each page method sets it before anything else.
        pageShown = 1;
        showcaseView.setContentTitle(ctx.getString(R.string.accounts).toUpperCase() + "\n");
        showcaseView.setContentText(ctx.getString(R.string.qsg_accounts_introduction_message) + "\n\n(1/2)");
        showcaseView.forceTextPosition(-1);
    }

    /**
     * PAGE 2: highlight the transfer funds button and mark the tutorial as shown.
     */
    private void accountsTutorialSecondPage() {
        pageShown = 2;
        // Clearing the title and text keeps page 1's words off the screen while the highlight
        // moves to the new target.
        showcaseView.setContentTitle("");
        showcaseView.setContentText("");
        showcaseView.forceTextPosition(-1);
        View targetView = view.findViewById(R.id.imageview_item_account_transfer);
        // If the transfer icon is not in the view, the overlay is hidden at once and the shown
        // flag is never written.
        if(targetView != null) {
            showcaseView.setShowcase(new ViewTarget(targetView),true);
            Handler delayedText = new Handler();
            // The page text arrives 500 ms after the highlight is set, so it is not shown at the
            // old position.
            delayedText.postDelayed(new Runnable() {
                @Override
                public void run() {
                    showcaseView.setContentText(ctx.getString(R.string.qsg_accounts_transfer_funds) + "\n\n(2/2)");
                }
            }, 500);
            SharedPreferences sp = ctx.getSharedPreferences("com.valrotor.easybudget.SHAREDPREFERENCE_FILE",Context.MODE_PRIVATE);
            sp.edit().putBoolean("accounts_initial_tutorial_shown",true).apply();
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
            // A press within 100 ms of the last accepted one is dropped, so a double tap cannot
            // skip page 2.
            return;
        }
        mLastClickTime = SystemClock.elapsedRealtime();

        switch (pageShown) {
            case 1:
                accountsTutorialSecondPage();
                break;
            // Any page other than 1, which here is page 2, ends the tutorial.
            default:
                showcaseView.hide();
                break;
        }
    }
}
