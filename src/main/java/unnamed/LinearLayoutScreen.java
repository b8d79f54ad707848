/*
 * Screen base that creates a LinearLayout, installs it as the activity's content view, then hands
 * it to the subclass to fill.
 */
package unnamed;

import android.widget.LinearLayout;

import androidx.activity.ComponentActivity;

public abstract class LinearLayoutScreen
        implements ScreenLifecycleCallbacks {

    @Override
    public final void setUp(
            ComponentActivity activity
    ) {
        LinearLayout view = new LinearLayout(activity);
        activity.setContentView(view);
        this.buildContent(activity, view);
    }

    public abstract void buildContent(
            ComponentActivity activity,
            LinearLayout root
    );
}
