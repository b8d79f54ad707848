/*
 * Holds one Activity, which is first passed to JsonUtils.checkNotNull with its message and then
 * stored.
 */
package unnamed;

import android.app.Activity;

public final class ActivityHolder {
    public final Activity activity;

    public ActivityHolder(Activity activity) {
        JsonUtils.checkNotNull(activity, "Activity must not be null");
        this.activity = activity;
    }
}
