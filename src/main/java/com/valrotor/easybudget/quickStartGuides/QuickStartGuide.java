/*
 * Builds the ShowcaseView shared by the quick start guides. It sets up an OK button sized by
 * device class and orientation, places it in the bottom start corner with equal margins, centres
 * the text, and applies a style that blocks touches beneath. Subclasses fill in page content,
 * track pageShown and take over the button's clicks.
 */
package com.valrotor.easybudget.quickStartGuides;

import android.app.Activity;
import android.content.Context;
import android.content.res.Configuration;
import android.os.Build;
import android.text.Layout;
import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;

import com.valrotor.easybudget.MainActivity;
import com.valrotor.easybudget.R;
import com.valrotor.easybudget.util.ViewColors;
import com.github.amlcurran.showcaseview.ShowcaseView;

public class QuickStartGuide {
    protected final Context ctx;
    protected final View view;
    /**
     * Page currently on screen, 0 until a subclass shows its first page; subclasses switch on it
     * in their click handlers.
     */
    protected int pageShown = 0;
    protected ShowcaseView showcaseView;
    RelativeLayout.LayoutParams layoutParams;
    /**
     * Elapsed-realtime of the last accepted OK click, used by subclasses to drop clicks less than
     * 100 ms apart.
     */
    protected long mLastClickTime = 0;

    /**
     * ctx must be an Activity, since it is cast to one when the ShowcaseView is built; view is
     * kept for subclasses to find their targets.
     */
    public QuickStartGuide(Context ctx, View view) {
        this.ctx = ctx;
        this.view = view;
        boolean portrait = this.ctx.getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT;
        ViewColors viewColors = new ViewColors(ctx);
        int maxWidth;
        // Button width in dp: 300 in portrait or 250 in landscape on 10-inch tablets, 250 or 200
        // on other tablets, and 150 otherwise in either orientation.
        if (ctx.getResources().getBoolean(R.bool.is_tablet_10inches)) {
            if (portrait) {
                maxWidth = 300;
            } else {
                maxWidth = 250;
            }
        } else if (ctx.getResources().getBoolean(R.bool.is_tablet)) {
            if (portrait) {
                maxWidth = 250;
            } else {
                maxWidth = 200;
            }
        } else {
            maxWidth = 150;
        }
        Button okButton = new Button(ctx);
        viewColors.setButtonColors(okButton, "blue", 500);
        okButton.setText(ctx.getString(R.string.ok));
        okButton.setHeight(MainActivity.convertDpToPx(50, ctx.getResources().getDisplayMetrics()));
        okButton.setWidth(MainActivity.convertDpToPx(maxWidth, ctx.getResources().getDisplayMetrics()));
        layoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        layoutParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        // Layout direction is only read from API 17; below that, and for left-to-right layouts,
        // the button sits bottom left, while right-to-left puts it bottom right.
        if (Build.VERSION.SDK_INT >= 17) {
            if (ctx.getResources().getConfiguration().getLayoutDirection() == View.LAYOUT_DIRECTION_LTR) {
                layoutParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
            } else {
                layoutParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
            }
        } else {
            layoutParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
        }
        //setting layoutParams' margins
        int margin = MainActivity.dp10 + MainActivity.dp6;
        layoutParams.setMargins(margin, margin, margin, margin);

        // INITIALIZE SHOWCASEVIEW
        showcaseView = new ShowcaseView.Builder((Activity) ctx)
                .withMaterialShowcase()
                .replaceEndButton(okButton)
                .setStyle(R.style.CustomShowcaseTheme)
                .blockAllTouches()
                .build();
        showcaseView.setButtonPosition(layoutParams);
        showcaseView.setTitleTextAlignment(Layout.Alignment.ALIGN_CENTER);
        showcaseView.setDetailTextAlignment(Layout.Alignment.ALIGN_CENTER);
        showcaseView.forceTextPosition(-1);
    }
}
