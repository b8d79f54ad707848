/*
 * Runs a three-page walkthrough of the transactions screen on the parent's ShowcaseView, with
 * pageShown telling onClick which page comes next. Page two looks for the second tab of the
 * transactions TabLayout, and page three for the toolbar search action. When the tab cannot be
 * reached, page two falls through to page three. When the search action is missing, the guide
 * hides without writing the transactions flag, which is stored only when page three finds its
 * target.
 */
package com.valrotor.easybudget.quickStartGuides;

import android.content.Context;
import android.os.Handler;
import android.os.SystemClock;
import android.support.design.widget.TabLayout;
import android.view.View;
import android.view.ViewGroup;

import com.valrotor.easybudget.MainActivity;
import com.valrotor.easybudget.R;
import com.github.amlcurran.showcaseview.targets.ViewTarget;

public class TransactionsQuickStartGuide extends QuickStartGuide implements android.view.View.OnClickListener {
    public TransactionsQuickStartGuide(Context ctx, View view) {
        super(ctx, view);
        showcaseView.overrideButtonClick(this);
    }

    public void showTutorial() {
        transactionsTutorialFirstPage();
    }

    private void transactionsTutorialFirstPage() {
        pageShown = 1;
        showcaseView.setContentTitle(ctx.getString(R.string.transactions).toUpperCase() + "\n");
        showcaseView.setContentText(ctx.getString(R.string.qsg_transactions_introduction_message) + "\n\n(1/3)");
        showcaseView.forceTextPosition(-1);
    }

    private void transactionsTutorialSecondPage() {
        pageShown = 2;
        showcaseView.setContentTitle("");
        showcaseView.setContentText("");
        showcaseView.forceTextPosition(-1);
        View target;

        // FIND SCHEDULED TRANSACTIONS TAB
        TabLayout tabLayout = (TabLayout) view.findViewById(R.id.tablayout_transactions_list);
        if (tabLayout != null) {
            try {
                // Reaches the tab by position: the TabLayout's first child is cast to a ViewGroup
                // and its second child taken. Any exception on the way, such as a failed cast or a
                // null strip, skips to page three and returns, so target is never read unassigned.
                ViewGroup tabStrip = (ViewGroup) tabLayout.getChildAt(0);
                target = tabStrip.getChildAt(1);
            } catch(Exception e) {
                transactionsTutorialThirdPage();
                return;
            }

            // getChildAt returns null when the strip has fewer than two children, which also skips
            // to page three.
            if(target != null) {
                showcaseView.setShowcase(new ViewTarget(target), true);
                // The text is posted 500 ms later on a Handler tied to the calling thread's
                // Looper, and the page shows no text until then.
                Handler handler = new Handler();
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        showcaseView.setContentText(ctx.getString(R.string.qsg_scheduled_transactions) + "\n\n(2/3)");
                    }
                }, 500);

                showcaseView.forceTextPosition(-1);
            } else {
                transactionsTutorialThirdPage();
            }
        } else {
            transactionsTutorialThirdPage();
        }
    }

    private void transactionsTutorialThirdPage() {
        pageShown = 3;
        showcaseView.setContentTitle("");
        showcaseView.setContentText("");
        showcaseView.forceTextPosition(-1);
        View target = MainActivity.mToolbar.findViewById(R.id.action_transactions_search);
        if(target != null) {
            showcaseView.setShowcase(new ViewTarget(target), true);
            Handler handler = new Handler();
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    showcaseView.setContentText(ctx.getString(R.string.qsg_transactions_search) + "\n\n(3/3)");
                }
            }, 500);

            ctx.getSharedPreferences("com.valrotor.easybudget.SHAREDPREFERENCE_FILE", Context.MODE_PRIVATE).edit().putBoolean("transactions_initial_tutorial_shown", true).apply(); //change preference
        } else {
            showcaseView.hide();
        }
    }

    @Override
    public void onClick(View v) {
        // Preventing multiple clicks, using threshold of 100 ms
        if (SystemClock.elapsedRealtime() - mLastClickTime < 100){
            return;
        }
        // Only accepted clicks move mLastClickTime, so a burst of taps within 100 ms advances at
        // most one page.
        mLastClickTime = SystemClock.elapsedRealtime();

        // manage click
        switch (pageShown) {
            case 1:
                transactionsTutorialSecondPage();
                break;

            case 2:
                transactionsTutorialThirdPage();
                break;

            // Reached after page three, or before showTutorial while pageShown is 0, and hides the
            // guide.
            default:
                showcaseView.hide();
                break;
        }
    }
}
