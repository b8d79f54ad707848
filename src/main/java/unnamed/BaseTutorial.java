package unnamed;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

/**
 * A first-use tutorial shown over a screen: it puts a ShowcaseLayout over the activity, and its
 * button advances through the steps (currentStep). The static flags remember, per screen, that
 * the tutorial was shown (null until read from the preferences).
 */
public abstract class BaseTutorial {
    public static long lastClickTime;
    public static Boolean accountsTutorialShown;
    public static Boolean addTransactionTutorialShown;
    public static Boolean summaryTutorialShown;
    public static Boolean transactionsTutorialShown;
    /** The add screen's budget help (on the residual amount) was shown. */
    public static Boolean budgetHelpShowed;

    public final Context context;
    public final View rootView;
    public final ShowcaseLayout showcase;
    public int currentStep;

    public BaseTutorial(Context context, View rootView) {
        this.context = context;
        this.rootView = rootView;
        this.showcase = (ShowcaseLayout) new ObjectAdapter((Activity) context).target;
        ViewGroup content = ((Activity) context).findViewById(android.R.id.content);
        content.addView(showcase, new ViewGroup.LayoutParams(-1, -1));
        if (this instanceof View.OnClickListener) {
            showcase.setButtonClickListener((View.OnClickListener) this);
        }
    }

    /** Where the button goes: at the bottom end, or at the top end while the target is low. */
    public final RelativeLayout.LayoutParams getButtonPosition(boolean bottom) {
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(-2, -2);
        params.addRule(bottom ? RelativeLayout.ALIGN_PARENT_BOTTOM : RelativeLayout.ALIGN_PARENT_TOP);
        params.addRule(RelativeLayout.ALIGN_PARENT_END);
        params.setMargins(AppUtils.adsConsentCountM, AppUtils.adsConsentCountN, AppUtils.adsConsentCountM, AppUtils.adsConsentCountN);
        return params;
    }
}
