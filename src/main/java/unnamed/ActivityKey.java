/*
 * Key that ties an Activity and its MainThreadRunnable owner to an arbitrary key object, for use
 * in hashed collections.
 */
package unnamed;

import android.app.Activity;

public final class ActivityKey {
    public final Activity activity;
    public final MainThreadRunnable owner;
    public final Object key;

    public ActivityKey(MainThreadRunnable owner, Activity activity, Object key) {
        this.activity = activity;
        this.owner = owner;
        this.key = key;
    }

    @Override
    public final boolean equals(Object obj) {
        if (obj instanceof ActivityKey) {
            ActivityKey activityKey = (ActivityKey) obj;
            // The key is compared with equals, while owner and activity are compared by identity;
            // a null key in the other instance throws NullPointerException.
            if (activityKey.key.equals(this.key) && activityKey.owner == this.owner && activityKey.activity == this.activity) {
                return true;
            }
        }
        return false;
    }

    @Override
    public final int hashCode() {
        return this.key.hashCode();
    }
}
