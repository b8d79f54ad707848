/*
 * Sets whether an activity launched with these options shares the caller's identity.
 */
package unnamed;

import android.app.ActivityOptions;

public abstract class ShareOptions {
    public static void setShareIdentity(ActivityOptions activityOptions, boolean enabled) {
        activityOptions.setShareIdentityEnabled(enabled);
    }
}
