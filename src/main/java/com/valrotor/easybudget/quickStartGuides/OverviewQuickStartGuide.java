/*
 * Drives a five-page walkthrough of the overview screen on the ShowcaseView built by the parent
 * class. showTutorial shows page one, and each OK click reaches onClick, which reads pageShown to
 * choose the next page. Each page method sets pageShown before anything else, so after a skip the
 * field names the page actually reached. Pages three to five highlight a view that may be absent:
 * pages three and four then jump to the next page, while page five hides the guide. The overview
 * flag in shared preferences is written only when page five finds its target, and the floating
 * action menu opened on page four is closed by onClick when leaving it.
 */
package com.valrotor.easybudget.quickStartGuides;

import android.content.Context;
import android.os.Handler;
import android.os.SystemClock;
import android.support.design.widget.CoordinatorLayout;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;

import com.valrotor.easybudget.MainActivity;
import com.valrotor.easybudget.R;
import com.github.amlcurran.showcaseview.targets.ViewTarget;
import com.github.clans.fab.FloatingActionButton;
import com.github.clans.fab.FloatingActionMenu;

public class OverviewQuickStartGuide extends QuickStartGuide implements android.view.View.OnClickListener {
    public OverviewQuickStartGuide(Context ctx, View view) {
        super(ctx, view);
        // Routes the OK button's clicks to onClick below in place of the library's own handling,
        // so every page change starts there.
        showcaseView.overrideButtonClick(this);
    }

    public void showTutorial() {
        overviewTutorialFirstPage();
    }

    private void overviewTutorialFirstPage() {
        pageShown = 1;
        showcaseView.setContentTitle(ctx.getString(R.string.quick_start_guide).toUpperCase() + "\n");
        showcaseView.setContentText(ctx.getString(R.string.qsg_welcome_message) + "\n\n(1/5)");
        showcaseView.forceTextPosition(-1);
    }

    private void overviewTutorialSecondPage() {
        pageShown = 2;
        // Title and text are cleared at once, and the page-two text is posted 400 ms later on a
        // Handler bound to the calling thread's Looper, so this must run on a thread that has one,
        // such as the UI thread delivering the click.
        showcaseView.setContentTitle("");
        showcaseView.setContentText("");
        showcaseView.forceTextPosition(-1);
        Handler handler = new Handler();
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                showcaseView.setContentTitle(ctx.getString(R.string.overview).toUpperCase() + "\n");
                showcaseView.setContentText(ctx.getString(R.string.qsg_overview_introduction_message) + "\n\n(2/5)");
            }
        }, 400);
    }

    private void overviewTutorialThirdPage() {
        pageShown = 3;
        showcaseView.setContentTitle("");
        showcaseView.setContentText("");
        showcaseView.forceTextPosition(-1);
        // Targets the toolbar's last child; with no children the index is -1, getChildAt returns
        // null, and the guide goes straight to page four.
        View target = MainActivity.mToolbar.getChildAt(MainActivity.mToolbar.getChildCount()-1);
        if (target != null) {
            showcaseView.setShowcase(new ViewTarget(target), true);
            Handler handler = new Handler();
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    showcaseView.setContentText(ctx.getString(R.string.qsg_help_and_preferences) + "\n\n(3/5)");
                }
            }, 500);

            showcaseView.forceTextPosition(-1);
        } else {
            overviewTutorialFourthPage();
        }
    }
    private void overviewTutorialFourthPage() {
        pageShown = 4;
        showcaseView.setContentTitle("");
        showcaseView.setContentText("");
        showcaseView.forceTextPosition(-1);
        // CREATE A SIMPLE FLOATING ACTION BUTTON FOR HIGHLIGHTING
        FloatingActionButton fab = new FloatingActionButton(ctx);
        // The FAB stays invisible and serves only as a highlight target, laid out at the
        // bottom-end corner of the overview anchor so the showcase has a view at that spot to
        // surround.
        CoordinatorLayout.LayoutParams fabSettings = new CoordinatorLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,ViewGroup.LayoutParams.WRAP_CONTENT);
        fabSettings.setAnchorId(R.id.linearlayout_overview_fab_anchor);
        fabSettings.anchorGravity = Gravity.BOTTOM | Gravity.END;
        fabSettings.setMargins(MainActivity.dp10+MainActivity.dp4/2, 0, MainActivity.dp10+MainActivity.dp4/2, MainActivity.dp10);
        fab.setLayoutParams(fabSettings);
        fab.setVisibility(View.INVISIBLE);
        // Without the menu the FAB is never attached and page five is shown instead.
        FloatingActionMenu mainLayoutFAM = (FloatingActionMenu) view.findViewById(R.id.fam_two_choices);
        if (mainLayoutFAM != null) {
            mainLayoutFAM.open(true); //open the FAM; it is closed again when the user clicks 'OK'
            ViewGroup fabContainer = (ViewGroup) view.findViewById(R.id.coordinatorlayout_overview_fab_container);
            // fabContainer is used without a null check, so the layout must contain it whenever
            // the menu exists.
            fabContainer.addView(fab);
            // HIGHLIGHT ON THE CUSTOM FLOATING ACTION BUTTON
            showcaseView.setShowcase(new ViewTarget(fab), true);
            Handler handler = new Handler();
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    showcaseView.setContentText(ctx.getString(R.string.qsg_fab_add_transaction) + "\n\n(4/5)");
                }
            }, 500);
        } else {
            overviewTutorialFifthPage();
        }
    }
    private void overviewTutorialFifthPage() {
        pageShown = 5;
        showcaseView.setContentTitle("");
        showcaseView.setContentText("");
        showcaseView.forceTextPosition(-1);
        // Targets the toolbar's second child; if it is missing, the guide hides and the overview
        // flag is left unset.
        View target = MainActivity.mToolbar.getChildAt(1);
        if (target != null) {
            // HIGHLIGHT ON THE DRAWER BURGER ICON
            showcaseView.setShowcase(new ViewTarget(target), true);
            Handler handler = new Handler();
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    showcaseView.setContentText(ctx.getString(R.string.qsg_drawer_burger_icon) + "\n\n(5/5)");
                }
            }, 500);

            // MARK THE TUTORIAL AS SHOWN
            ctx.getSharedPreferences("com.valrotor.easybudget.SHAREDPREFERENCE_FILE", Context.MODE_PRIVATE).edit().putBoolean("overview_initial_tutorial_shown", true).apply(); //change preference
        } else {
            showcaseView.hide();
        }
    }

    @Override
    public void onClick(View v) {
        // Preventing multiple clicks, using threshold of 100 ms
        if (SystemClock.elapsedRealtime() - mLastClickTime < 100) {
            return;
        }
        // Only accepted clicks update mLastClickTime: after an accepted click at 1000 ms, a click
        // at 1050 ms is dropped and one at 1100 ms passes; the initial 0 lets the first click
        // through.
        mLastClickTime = SystemClock.elapsedRealtime();

        // manage click
        switch (pageShown) {
            case 1:
                overviewTutorialSecondPage();
                break;

            case 2:
                overviewTutorialThirdPage();
                break;

            case 3:
                overviewTutorialFourthPage();
                break;

            case 4:
                // Closes the menu that page four opened before moving on; the lookup is
                // null-checked because page four may have been skipped when the menu was absent.
                FloatingActionMenu mainLayoutFAM = (FloatingActionMenu) view.findViewById(R.id.fam_two_choices);
                if (mainLayoutFAM != null) {
                    mainLayoutFAM.close(true); //to revert the FAM to its previous state (closed)
                }
                overviewTutorialFifthPage();
                break;

            // Reached on page five, or before showTutorial while pageShown is still 0, and ends
            // the guide.
            default:
                showcaseView.hide();
                break;
        }
    }
}
