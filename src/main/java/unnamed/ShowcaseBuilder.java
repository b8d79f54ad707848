package unnamed;

import android.app.Activity;
import android.view.View;

/**
 * Builds a tutorial overlay (a ShowcaseLayout) over the activity. count is the step shown;
 * autoDismiss lets a tap anywhere close it, otherwise only its button does.
 */
public final class ShowcaseBuilder {
    public final Activity activity;
    public final View rootView;
    public final ShowcaseLayout layout;
    public boolean autoDismiss = true;
    public int count;

    public ShowcaseBuilder(Activity activity, View rootView) {
        this.activity = activity;
        this.rootView = rootView;
        this.layout = (ShowcaseLayout) new ObjectAdapter(activity).target;
    }

    /** Closes the Overview tutorial and remembers that it was shown. */
    public void dismiss() {
        layout.removeFromParent();
        TutorialFlags.overviewShown = true;
        AppUtils2.getPrefs(activity).edit().putBoolean("overview_initial_tutorial_shown", true).apply();
    }
}
