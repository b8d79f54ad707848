/*
 * Robolectric tests that call the background entry points directly: the alarm receiver for a
 * reminder and for a boot, the local auto-backup worker, and the two widget providers. Results are
 * read through Robolectric shadows of the notification, alarm and widget managers, or from the
 * backup directory. Only the add-income widget test reaches the activity, by following the started
 * intents from the widget to LoginActivity and on to MainActivity.
 */
package com.valrotor.easybudget;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.appwidget.AppWidgetManager;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import androidx.work.Data;
import androidx.work.ListenableWorker;
import androidx.work.WorkerParameters;

import com.valrotor.easybudget.alarmsAndNotifications.AlarmReceiver;
import com.valrotor.easybudget.widgets.WidgetAddIncome;
import com.valrotor.easybudget.widgetsAndShortcuts.WidgetAccountValue;
import com.valrotor.easybudget.workers.backups.AutoBackupLocalWorker;

import java.io.File;
import java.util.Collections;
import java.util.UUID;
import java.util.concurrent.Executors;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAppWidgetManager;
import org.robolectric.shadows.ShadowLooper;

import unnamed.AppUtils2;
import unnamed.BackupUtils;
import unnamed.BudgetAppUtils;
import unnamed.BudgetDatabase;
import unnamed.TransactionData;

/** Reminders, reboot, automatic backups and the two home-screen widgets. */
@RunWith(RobolectricTestRunner.class)
public class BackgroundTest {
    private final Application app = RuntimeEnvironment.getApplication();

    @Test
    public void reminderAlarmPostsNotification() {
        // The intent's id extra is 1, and the notification is looked up under that same id.
        new AlarmReceiver().onReceive(app, new Intent(app, AlarmReceiver.class).putExtra("id", 1));
        Notification n = shadowOf((NotificationManager) app.getSystemService(NotificationManager.class)).getNotification(1);
        assertEquals(app.getString(R.string.reminder_text_notification), shadowOf(n).getContentText().toString());
    }

    @Test
    public void rebootSetsRemindersAgain() {
        AppUtils2.getPrefs(app).edit().putBoolean("pref_reminder_enabled", true)
                .putLong("pref_reminder_time", System.currentTimeMillis() - 3600_000L).commit();
        AlarmManager alarms = app.getSystemService(AlarmManager.class);
        assertEquals(0, shadowOf(alarms).getScheduledAlarms().size());
        new AlarmReceiver().onReceive(app, new Intent(Intent.ACTION_BOOT_COMPLETED));
        assertEquals(1, shadowOf(alarms).getScheduledAlarms().size());
        assertTrue(shadowOf(alarms).getNextScheduledAlarm().triggerAtTime > System.currentTimeMillis());
    }

    @Test
    public void autoBackupKeepsTheMaximum() throws Exception {
        AppContext.appPrefs.getSharedPreferences(app).edit().putBoolean("pref_autobackups_enabled", true)
                .putInt("pref_max_number_autobackups", 2).commit();
        BudgetDatabase db = new BudgetDatabase(app);
        // Opening creates the database file that the worker copies.
        db.openWritableDatabase(); // the database file that the backup copies
        db.close();
        for (int i = 0; i < 3; i++) {
            // Parameters are built by hand, with empty input data and a single-thread executor, so
            // doWork can run synchronously.
            WorkerParameters params = new WorkerParameters(UUID.randomUUID(), Data.EMPTY, Collections.emptyList(),
                    new WorkerParameters.RuntimeExtras(), 0, 0, Executors.newSingleThreadExecutor(), null, null, null, null);
            assertTrue(new AutoBackupLocalWorker(app, params).doWork() instanceof ListenableWorker.Result.Success);
            // A short pause separates the three runs in time.
            Thread.sleep(5);
        }
        File[] files = BackupUtils.getAutoBackupDirectory(app).listFiles((d, name) -> name.endsWith(".bak"));
        // Three runs with a maximum of 2 leave exactly two .bak files.
        assertEquals(2, files.length);
    }

    @Test
    public void addIncomeWidgetOpensAddScreenThroughLogin() {
        // Same preferences as AccountsTest.start, written before any activity is built.
        AppUtils2.getPrefs(app).edit().putInt("app_init_state", 2).putInt("ads_consent", 1).commit();
        ShadowAppWidgetManager widgets = shadowOf(AppWidgetManager.getInstance(app));
        int id = widgets.createWidget(WidgetAddIncome.class, R.layout.widget_add_income);
        widgets.getViewFor(id).findViewById(R.id.widget_add_income).performClick();
        Intent login = shadowOf(app).getNextStartedActivity();
        assertEquals(LoginActivity.class.getName(), login.getComponent().getClassName());
        // Building LoginActivity with the widget's intent makes it start the next intent, which
        // then builds MainActivity.
        LoginActivity la = Robolectric.buildActivity(LoginActivity.class, login).setup().get();
        Intent next = shadowOf(la).getNextStartedActivity();
        MainActivity main = Robolectric.buildActivity(MainActivity.class, next).setup().visible().get();
        // Idling the main looper lets the add fragment attach before it is looked up by tag.
        ShadowLooper.idleMainLooper();
        AddTransactionFragment add = (AddTransactionFragment) main.getSupportFragmentManager().findFragmentByTag("fragment_add_transaction");
        // Type 1 means income.
        assertEquals(1, add.transaction.type); // income
    }

    @Test
    public void accountValueWidgetShowsBalanceAfterTransaction() {
        BudgetDatabase db = new BudgetDatabase(app);
        db.openWritableDatabase();
        db.insertAccount("Wallet", 100, "", "EUR - €", 1, 0);
        ShadowAppWidgetManager widgets = shadowOf(AppWidgetManager.getInstance(app));
        int id = widgets.createWidget(WidgetAccountValue.class, R.layout.widget_account_value);
        long now = System.currentTimeMillis();
        // A 30 expense on Wallet, written while the handle is still open, before recalculating.
        db.insertTransaction(new TransactionData(null, 0, 0, 30, "Food", "", "Wallet", now, now, "", "", false, false, "", "", 0));
        db.close();
        // Recalculation brings Wallet from 100 to 70. updateAll then redraws the widget, which
        // must show that value.
        BudgetAppUtils.recalculateAllBalances(app, false);
        WidgetAccountValue.updateAll(app);
        View view = widgets.getViewFor(id);
        assertEquals("Wallet", ((TextView) view.findViewById(R.id.textview_widget_account_name)).getText().toString());
        String value = ((TextView) view.findViewById(R.id.textview_widget_account_value)).getText().toString();
        assertTrue(value, value.contains("70"));
    }
}
