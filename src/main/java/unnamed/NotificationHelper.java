/*
 * Builds and posts notifications on the low-importance "synchronization" channel. The two-argument
 * constructor must be used before the builder methods, because it sets the context and registers
 * the channel; the one-argument form only fetches the NotificationManager. Each setter replaces
 * the stored builder, and show posts the most recently built one under the id it is given.
 */
package unnamed;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;

import androidx.core.app.NotificationCompat;

import com.valrotor.easybudget.R;

import java.util.HashSet;

public final class NotificationHelper {
    public final NotificationManager manager;

    static {
        new HashSet<>();
    }

    public NotificationHelper(Context context) {
        this.manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
    }

    // The synchronization notifications (SyncWorker): progress id 12, errors id 100.
    public static final String SYNC_CHANNEL = "synchronization";
    public Context context;
    public NotificationCompat.Builder builder;

    public NotificationHelper(Context context, int kind) {
        this(context);
        this.context = context;
        // Registering a channel whose id already exists does not create a duplicate, so
        // constructing this repeatedly is fine.
        manager.createNotificationChannel(new NotificationChannel(SYNC_CHANNEL, context.getString(R.string.synchronization), NotificationManager.IMPORTANCE_LOW));
    }

    /** A notification with an indeterminate progress bar (progress 0) or a plain text. */
    public void setProgressContent(String title, int id, int progress, String text) {
        // Only id 12 is ongoing with a bar of max 100, indeterminate when progress is 0; for
        // example id 12 with progress 40 shows 40 of 100, while any other id gets max 0 and so no
        // bar.
        builder = new NotificationCompat.Builder(context, SYNC_CHANNEL)
                .setSmallIcon(android.R.drawable.stat_notify_sync)
                .setContentTitle(title)
                .setContentText(text)
                .setOnlyAlertOnce(true)
                .setOngoing(id == 12)
                .setProgress(id == 12 ? 100 : 0, progress, id == 12 && progress == 0);
    }

    /** A message notification; intent, when given, opens on tap. */
    public void setContent(int id, String title, String text, int priority, boolean autoCancel, boolean bigText, Intent intent, Object extra) {
        builder = new NotificationCompat.Builder(context, SYNC_CHANNEL)
                .setSmallIcon(android.R.drawable.stat_notify_error)
                .setContentTitle(title)
                .setContentText(text)
                .setPriority(priority)
                .setAutoCancel(autoCancel);
        if (bigText) builder.setStyle(new NotificationCompat.BigTextStyle().bigText(text));
        if (intent != null) {
            // The notification id doubles as the PendingIntent request code, so tap intents for
            // different ids do not replace each other.
            builder.setContentIntent(PendingIntent.getActivity(context, id, intent, PendingIntent.FLAG_IMMUTABLE));
        }
    }

    public void show(int id) {
        // Nothing is posted until a setter has built a builder; the same builder can be posted
        // again under the same id to update it.
        if (builder != null) manager.notify(id, builder.build());
    }
}
