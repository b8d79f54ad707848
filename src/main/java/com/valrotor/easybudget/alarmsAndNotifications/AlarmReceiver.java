/*
 * Turns alarm broadcasts into notifications. The "id" extra picks a fixed kind. Otherwise a debt
 * or scheduled-transaction id extra selects a database row whose two columns form the text. Daily
 * reminders schedule their own next alarm from the stored time, and boot completion calls
 * restoreAlarms instead of notifying. Each notification goes through notify, which creates the
 * channel when it is absent and makes a tap open LoginActivity.
 */
package com.valrotor.easybudget.alarmsAndNotifications;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.os.Build;

import androidx.core.app.NotificationCompat;

import com.valrotor.easybudget.LoginActivity;
import com.valrotor.easybudget.R;

import unnamed.AnimationHolder;
import unnamed.BudgetDatabase;

/**
 * Receives the alarms set by AnimationHolder and posts their notifications: the daily reminders
 * (id 1 and 4, set again for the next day), the reminder suggestion (6), the free-trial notice
 * (3), debt and scheduled-transaction reminders. After a reboot it sets the alarms again.
 */
public class AlarmReceiver extends BroadcastReceiver {
    /**
     * Every notification is posted on this channel.
     */
    public static final String CHANNEL_ID = "fast_budget_def";

    @Override
    public void onReceive(Context context, Intent intent) {
        // Boot broadcasts are handled first and return before any id is read.
        if (Intent.ACTION_BOOT_COMPLETED.equals(intent.getAction())) {
            new AnimationHolder(context, 7).restoreAlarms();
            return;
        }
        int id = intent.getIntExtra("id", 0);
        // For id 4 the time key gets the "_2" suffix and becomes "pref_reminder_time_2". For id 1
        // it stays "pref_reminder_time". A missing preference gives 0, which is still passed to
        // scheduleAlarm.
        if (id == 1 || id == 4) {
            notify(context, id, context.getString(R.string.reminder), context.getString(R.string.reminder_text_notification));
            String suffix = id == 4 ? "_2" : "";
            long time = AnimationHolder.reminderPrefs(context).getLong("pref_reminder_time" + suffix, 0);
            new AnimationHolder(context, 7).scheduleAlarm(id, time, true);
        } else if (id == 6) {
            notify(context, id, context.getString(R.string.app_name), context.getString(R.string.reminder_suggestion_notification));
        } else if (id == 3) {
            notify(context, id, context.getString(R.string.free_trial), context.getString(R.string.free_trial_ends_notification));
        } else if (intent.hasExtra(AnimationHolder.EXTRA_DEBT_ID)) {
            int debtId = intent.getIntExtra(AnimationHolder.EXTRA_DEBT_ID, 0);
            String text = rowText(context, intent, "SELECT from_to, value FROM debts WHERE _id=?", debtId);
            // A null text means the row no longer exists, so nothing is posted.
            if (text != null) {
                // Debt notification ids are offset by 2000000, so debt 5 posts as id 2000005.
                notify(context, 2000000 + debtId, context.getString(R.string.debt_payback_notification), text);
            }
        } else if (intent.hasExtra(AnimationHolder.EXTRA_ID)) {
            int requestCode = intent.getIntExtra(AnimationHolder.EXTRA_ID, 0);
            // The request code is the row id plus 1000. Code 1042 reads row 42 and posts with id
            // 1042.
            String text = rowText(context, intent, "SELECT category, value FROM scheduled_transaction WHERE _id=?", requestCode - 1000);
            if (text != null) {
                notify(context, requestCode, context.getString(R.string.scheduled_transaction_notification), text);
            }
        }
    }

    /** "name: value" of the row in the database of the user named by USER_ID, or null if gone. */
    private static String rowText(Context context, Intent intent, String sql, int rowId) {
        BudgetDatabase database = BudgetDatabase.openForUser(context, intent.getStringExtra(AnimationHolder.EXTRA_USER_ID));
        database.openWritableDatabase();
        // The cursor closes through try-with-resources, and the database closes in finally on
        // every path, including the null return.
        try (Cursor cursor = database.readableDatabase.rawQuery(sql, new String[]{String.valueOf(rowId)})) {
            if (!cursor.moveToFirst()) {
                return null;
            }
            // Only the first row is read, joining the two selected columns.
            return cursor.getString(0) + ": " + cursor.getString(1);
        } finally {
            database.close();
        }
    }

    /** Posts a notification that opens the app through LoginActivity. */
    public static void notify(Context context, int id, String title, String text) {
        NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        // Notification channels exist only from Android 8.0, and this one is created only when it
        // is absent.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O && manager.getNotificationChannel(CHANNEL_ID) == null) {
            manager.createNotificationChannel(new NotificationChannel(CHANNEL_ID, context.getString(R.string.app_name), NotificationManager.IMPORTANCE_DEFAULT));
        }
        Intent open = new Intent(context, LoginActivity.class);
        // NEW_TASK allows starting an activity from a receiver's context, and CLEAR_TASK replaces
        // any existing task.
        open.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        // Using the notification id as the request code gives each notification its own
        // PendingIntent. UPDATE_CURRENT refreshes it when an id is reused.
        PendingIntent contentIntent = PendingIntent.getActivity(context, id, open, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
        NotificationCompat.Builder builder = new NotificationCompat.Builder(context, CHANNEL_ID)
                .setSmallIcon(R.drawable.ic_stat_notification)
                .setContentTitle(title)
                .setContentText(text)
                .setContentIntent(contentIntent)
                .setAutoCancel(true);
        // Posting with an id already shown replaces that notification, and auto-cancel dismisses
        // it on tap.
        manager.notify(id, builder.build());
    }
}
