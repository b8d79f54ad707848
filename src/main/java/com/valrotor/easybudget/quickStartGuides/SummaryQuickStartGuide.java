/*
 * Runs a two-page walkthrough of the summary screen on the parent's ShowcaseView. The first page
 * shows an introduction, and an OK click moves to the second, which highlights the toolbar's
 * summary options action. The second page writes the summary flag to shared preferences whether or
 * not that action is found, and a click on it, or before showTutorial, hides the guide.
 */
package com.valrotor.easybudget.quickStartGuides;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.SystemClock;
import android.view.View;

import com.valrotor.easybudget.MainActivity;
import com.valrotor.easybudget.R;
import com.github.amlcurran.showcaseview.targets.ViewTarget;

public class SummaryQuickStartGuide extends QuickStartGuide implements android.view.View.OnClickListener {
    public SummaryQuickStartGuide(Context ctx, View view) {
        super(ctx, view);
        showcaseView.overrideButtonClick(this);
    }

    public void showTutorial() {
        summaryTutorialFirstPage();
    }

    private void summaryTutorialFirstPage() {
        pageShown = 1;
        showcaseView.setContentTitle(ctx.getString(R.string.summary).toUpperCase() + "\n");
        showcaseView.setContentText(ctx.getString(R.string.qsg_summary_introduction_message) + "\n\n(1/2)");
        showcaseView.forceTextPosition(-1);
    }

    private void summaryTutorialSecondPage() {
        pageShown = 2;
        // The editor is taken before the branch because both outcomes write the same flag, so it
        // is set even when the target is missing and the guide just hides.
        SharedPreferences.Editor preferenceEditor = ctx.getSharedPreferences("com.valrotor.easybudget.SHAREDPREFERENCE_FILE", Context.MODE_PRIVATE).edit(); //get a preference editor
        showcaseView.setContentTitle("");
        showcaseView.setContentText("");
        showcaseView.forceTextPosition(-1);
        View target = MainActivity.mToolbar.findViewById(R.id.action_summary_options);
        if(target != null) {
            showcaseView.setShowcase(new ViewTarget(target), true);
            // The text is posted 500 ms after the highlight is set, on a Handler bound to the
            // calling thread's Looper.
            Handler handler = new Handler();
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    showcaseView.setContentText(ctx.getString(R.string.qsg_summary_preferences) + "\n\n(2/2)");
                }
            }, 500);
            preferenceEditor.putBoolean("summary_initial_tutorial_shown", true).apply(); //change preference
        } else {
            showcaseView.hide();
            preferenceEditor.putBoolean("summary_initial_tutorial_shown", true).apply(); //change preference
        }
    }

    @Override
    public void onClick(View v) {
        // Preventing multiple clicks, using threshold of 100 ms
        if (SystemClock.elapsedRealtime() - mLastClickTime < 100){
            return;
        }
        // Clicks within 100 ms of the last accepted one are dropped; with an accepted click at
        // 2000 ms, one at 2080 ms is ignored and one at 2100 ms passes.
        mLastClickTime = SystemClock.elapsedRealtime();

        // manage click
        switch (pageShown) {
            case 1:
                summaryTutorialSecondPage();
                break;

            default:
                showcaseView.hide();
                break;
        }
    }
}
