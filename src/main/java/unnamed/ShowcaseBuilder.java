package unnamed;

import android.app.Activity;
import android.view.View;
import android.widget.ImageButton;

import androidx.appcompat.widget.Toolbar;

import com.valrotor.easybudget.R;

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

    /**
     * The OK button: shows the next page of the Overview tutorial (2 the Overview, 3 the add
     * button, 4 the drawer's button; a page whose target is missing is skipped), after the last
     * one closes it.
     */
    public void next() {
        count++;
        if (count == 2) {
            layout.setContentTitle(activity.getString(R.string.overview));
            layout.setContentText(activity.getString(R.string.qsg_overview_introduction_message) + "\n\n(2/4)");
            return;
        }
        View fab = rootView.findViewById(R.id.fab_main_trigger);
        if (count == 3 && fab != null) {
            showPage(fab, R.string.qsg_fab_add_transaction, "(3/4)");
            return;
        }
        Toolbar toolbar = activity.findViewById(R.id.toolbar);
        View burger = null;
        for (int i = 0; toolbar != null && i < toolbar.getChildCount(); i++) {
            if (toolbar.getChildAt(i) instanceof ImageButton) burger = toolbar.getChildAt(i);
        }
        if (count <= 4 && burger != null) {
            count = 4;
            showPage(burger, R.string.qsg_drawer_burger_icon, "(4/4)");
            return;
        }
        dismiss();
    }

    private void showPage(View target, int text, String page) {
        layout.setContentTitle("");
        layout.setCenteredShowcase(target);
        layout.setContentText(activity.getString(text) + "\n\n" + page);
    }

    /** Closes the Overview tutorial and remembers that it was shown. */
    public void dismiss() {
        layout.removeFromParent();
        TutorialFlags.overviewShown = true;
        AppUtils2.getPrefs(activity).edit().putBoolean("overview_initial_tutorial_shown", true).apply();
    }
}
