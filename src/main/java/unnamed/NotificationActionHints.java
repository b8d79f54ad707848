/*
 * Static helpers that pass 0 to a notification action builder's emphasis hint and style hint
 * setters.
 */
package unnamed;

import android.app.Notification;

public abstract class NotificationActionHints {
    public static void setEmphasisHintNone(Notification.Action.Builder builder) {
        builder.setEmphasisHint(0);
    }

    public static void setStyleHintNone(Notification.Action.Builder builder) {
        builder.setStyleHint(0);
    }
}
