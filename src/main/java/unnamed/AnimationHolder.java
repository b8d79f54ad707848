package unnamed;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.ContentValues;
import android.content.SharedPreferences;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;
import android.os.Build;

import com.valrotor.easybudget.AppContext;
import com.valrotor.easybudget.alarmsAndNotifications.AlarmReceiver;

import java.util.Calendar;

/**
 * Helper object chosen by kind. Kind 7 schedules the app's alarms, all delivered to AlarmReceiver:
 * the daily reminders (extra "id" 1 and 4), the reminder suggestion when both are off (6), the
 * free-trial notice (3), debt reminders (DEBT_ID) and scheduled-transaction reminders (ID =
 * row id + 1000, with USER_ID). Kind 23 opens the common database of the users (helper).
 */
public class AnimationHolder {
    public static final String EXTRA_ID = "com.valrotor.easybudget.ID";
    public static final String EXTRA_USER_ID = "com.valrotor.easybudget.USER_ID";
    public static final String EXTRA_DEBT_ID = "com.valrotor.easybudget.DEBT_ID";

    public final Context context;
    public final int kind;
    public AlarmManager alarmManager;
    public CommonDatabaseHelper helper;
    public Object slot;

    public AnimationHolder(Context context, int kind) {
        this.context = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        this.kind = kind;
        if (kind == 23) {
            this.helper = new CommonDatabaseHelper(this.context, "fast_budget_common_db.db", null, 1);
        } else {
            this.alarmManager = (AlarmManager) this.context.getSystemService(Context.ALARM_SERVICE);
        }
    }

    /** The user-session role (AppUserContext.userSession): the Firebase app and sign-in of one user instance. */
    public AppUserContext user;

    public AnimationHolder(AppUserContext user) {
        this.context = null;
        this.kind = 0;
        this.user = user;
    }

    /** The sign-in of the user instance of user: the default app's for "default_user". */
    public final com.google.firebase.auth.FirebaseAuth getUserSession(Context context) {
        String instance = (String) user.cacheOrUser;
        if ("default_user".equals(instance)) {
            return com.google.firebase.auth.FirebaseAuth.getInstance();
        }
        return com.google.firebase.auth.FirebaseAuth.getInstance(buildFirebaseApp(context, instance));
    }

    /** The Firebase app named after a user instance, made from the default app's options on first use. */
    public final com.google.firebase.FirebaseApp buildFirebaseApp(Context context, String instance) {
        for (com.google.firebase.FirebaseApp app : com.google.firebase.FirebaseApp.getApps(context)) {
            if (app.getName().equals(instance)) {
                return app;
            }
        }
        return com.google.firebase.FirebaseApp.initializeApp(context, com.google.firebase.FirebaseApp.getInstance().getOptions(), instance);
    }

    /** Kind 23: adds a user account to users_table. */
    public final void insertUser(String firebaseId, String instance, String databaseName, String prefsName, String userName) {
        ContentValues values = new ContentValues();
        values.put("firebase_id", firebaseId);
        values.put("firebase_instance", instance);
        values.put("database_name", databaseName);
        values.put("shared_pref_name", prefsName);
        values.put("user_name", userName);
        SQLiteDatabase db = slot instanceof SQLiteDatabase ? (SQLiteDatabase) slot : helper.getWritableDatabase();
        db.insert("users_table", null, values);
    }

    /** The users_table rows of the cursor, which is closed afterwards. */
    public static java.util.ArrayList readUsers(android.database.Cursor cursor) {
        java.util.ArrayList users = new java.util.ArrayList();
        while (cursor.moveToNext()) {
            users.add(new UserRecord(cursor.getString(cursor.getColumnIndexOrThrow("firebase_instance")),
                    cursor.getString(cursor.getColumnIndexOrThrow("firebase_id")),
                    cursor.getString(cursor.getColumnIndexOrThrow("database_name")),
                    cursor.getString(cursor.getColumnIndexOrThrow("shared_pref_name")),
                    cursor.getString(cursor.getColumnIndexOrThrow("user_name"))));
        }
        cursor.close();
        return users;
    }

    /** Kind 23: closes the common database. */
    public final void close() {
        helper.close();
    }

    private PendingIntent broadcast(int requestCode, Intent intent) {
        intent.setPackage(context.getPackageName());
        return PendingIntent.getBroadcast(context, requestCode, intent, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
    }

    private PendingIntent idIntent(int id) {
        Intent intent = new Intent(context, AlarmReceiver.class);
        intent.putExtra("id", id);
        return broadcast(id, intent);
    }

    /**
     * Daily reminder 1 or 2 (types 1 and 4) or the one-off suggestion (6). A daily time in the
     * past moves to its next occurrence. Disabled cancels the alarm.
     */
    public final void scheduleAlarm(int type, long time, boolean enabled) {
        PendingIntent pendingIntent = idIntent(type);
        if (!enabled || time <= 0) {
            alarmManager.cancel(pendingIntent);
            return;
        }
        if (type != 6) {
            time = nextDailyTime(time);
        }
        setAlarm(time, pendingIntent);
    }

    /** Free-trial notice (id 3) at the given time; false cancels it. */
    public final void schedule(long time, boolean enabled) {
        PendingIntent pendingIntent = idIntent(3);
        if (!enabled || time <= 0) {
            alarmManager.cancel(pendingIntent);
            return;
        }
        setAlarm(time, pendingIntent);
    }

    /** Debt reminder at the given time, for the debt's row id in the user's database. */
    public final void schedule(int debtId, long time, String userId, boolean enabled) {
        Intent intent = new Intent(context, AlarmReceiver.class);
        intent.putExtra(EXTRA_DEBT_ID, debtId);
        intent.putExtra(EXTRA_USER_ID, userId);
        intent.setData(Uri.fromParts("debt", String.valueOf(userId), String.valueOf(debtId)));
        PendingIntent pendingIntent = broadcast(2000000 + debtId, intent);
        if (!enabled || time <= System.currentTimeMillis()) {
            alarmManager.cancel(pendingIntent);
            return;
        }
        setAlarm(time, pendingIntent);
    }

    /** Reminder of a scheduled transaction: request code and ID extra are the row id + 1000. */
    public final PendingIntent createPendingIntent(int rowId, String userId) {
        int id = rowId + 1000;
        Intent intent = new Intent(context, AlarmReceiver.class);
        intent.putExtra(EXTRA_ID, id);
        intent.putExtra(EXTRA_USER_ID, userId);
        return broadcast(id, intent);
    }

    /** Exact when the app may set exact alarms, otherwise inexact at the same time. */
    public final void setAlarm(long time, PendingIntent pendingIntent) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S && !alarmManager.canScheduleExactAlarms()) {
            alarmManager.setAndAllowWhileIdle(AlarmManager.RTC_WAKEUP, time, pendingIntent);
        } else {
            alarmManager.setExactAndAllowWhileIdle(AlarmManager.RTC_WAKEUP, time, pendingIntent);
        }
    }

    /** The next moment, from now on, with the hour and minute of the given time. */
    public static long nextDailyTime(long time) {
        Calendar preference = Calendar.getInstance();
        preference.setTimeInMillis(time);
        Calendar next = Calendar.getInstance();
        next.set(Calendar.HOUR_OF_DAY, preference.get(Calendar.HOUR_OF_DAY));
        next.set(Calendar.MINUTE, preference.get(Calendar.MINUTE));
        next.set(Calendar.SECOND, 0);
        next.set(Calendar.MILLISECOND, 0);
        if (next.getTimeInMillis() <= System.currentTimeMillis()) {
            next.add(Calendar.DAY_OF_MONTH, 1);
        }
        return next.getTimeInMillis();
    }

    /**
     * The preferences holding the reminder settings: the user's once Settings › Reminders saved
     * them, else the common ones written by the initial settings.
     */
    public static SharedPreferences reminderPrefs(Context context) {
        SharedPreferences userPrefs = AppContext.appPrefs.getSharedPreferences(context);
        return userPrefs.contains("pref_reminder_enabled") ? userPrefs : AppUtils2.getPrefs(context);
    }

    /**
     * Sets every stored alarm again (after a reboot): the two daily reminders and a free-trial
     * notice still ahead.
     */
    public final void restoreAlarms() {
        SharedPreferences prefs = reminderPrefs(context);
        scheduleAlarm(1, prefs.getLong("pref_reminder_time", 0), prefs.getBoolean("pref_reminder_enabled", false));
        scheduleAlarm(4, prefs.getLong("pref_reminder_time_2", 0), prefs.getBoolean("pref_reminder_enabled_2", false));
        long trialAlarm = AppContext.appPrefs.getSharedPreferences(context).getLong("free_trial_subs_alarm_notification_date", 0);
        if (trialAlarm > System.currentTimeMillis()) {
            schedule(trialAlarm, true);
        }
    }
}
