/*
 * A Robolectric test sets two reminder times with the time picker and saves. It then checks the
 * enabled flags, the stored hours and the number of alarms in the shadow AlarmManager. A second
 * pass deletes the first reminder and expects one alarm fewer, while the second reminder stays.
 */
package com.valrotor.easybudget;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.AlertDialog;
import android.app.TimePickerDialog;
import android.content.DialogInterface;
import android.content.SharedPreferences;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.util.Calendar;

/** Settings › Reminders: two daily times set with the time picker become alarms; a deleted one is cancelled. */
@RunWith(RobolectricTestRunner.class)
public class SettingsRemindersTest {

    /**
     * Opens the picker by tapping the time field, sets the hour and minute, and confirms with the
     * positive button so that the field takes the time.
     */
    static void pickTime(MainActivity main, int fieldId, int hour, int minute) {
        CategoriesTest.click(main, fieldId);
        TimePickerDialog picker = (TimePickerDialog) ShadowDialog.getLatestDialog();
        picker.updateTime(hour, minute);
        picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        CategoriesTest.settle();
    }

    /**
     * Returns the hour of day of a stored time in the default time zone, so the checks do not
     * depend on the minute or the date.
     */
    private static int hourOf(long millis) {
        Calendar c = Calendar.getInstance();
        c.setTimeInMillis(millis);
        return c.get(Calendar.HOUR_OF_DAY);
    }

    @Test
    public void twoTimesBecomeAlarmsAndADeletedOneIsCancelled() {
        MainActivity main = CategoriesTest.start();
        shadowOf(main.getApplication()).grantPermissions(android.Manifest.permission.POST_NOTIFICATIONS);
        AlarmManager alarms = main.getSystemService(AlarmManager.class);
        SharedPreferences prefs = AppContext.appPrefs.getSharedPreferences(main);
        CategoriesTest.openSection(main, 51);
        CategoriesTest.click(main, R.id.linearlayout_settings_reminder);
        pickTime(main, R.id.textview_reminder_time_field_1, 8, 30);
        pickTime(main, R.id.textview_reminder_time_field_2, 20, 15);
        // Counted after picking but before saving, so the difference includes only the alarms set
        // by Save.
        int before = shadowOf(alarms).getScheduledAlarms().size();
        CategoriesTest.click(main, R.id.button_settings_reminder_save);

        assertTrue(prefs.getBoolean("pref_reminder_enabled", false));
        assertEquals(8, hourOf(prefs.getLong("pref_reminder_time", 0)));
        assertTrue(prefs.getBoolean("pref_reminder_enabled_2", false));
        assertEquals(20, hourOf(prefs.getLong("pref_reminder_time_2", 0)));
        // One alarm per reminder: 8:30 and 20:15 add two.
        assertEquals(before + 2, shadowOf(alarms).getScheduledAlarms().size());

        // the first reminder's options: delete
        CategoriesTest.click(main, R.id.linearlayout_settings_reminder);
        CategoriesTest.click(main, R.id.textview_reminder_time_field_1);
        ((AlertDialog) ShadowDialog.getLatestDialog()).getListView().performItemClick(null, 1, 1);
        // Item 1 of the first reminder's options dialog deletes it.
        CategoriesTest.settle();
        CategoriesTest.click(main, R.id.button_settings_reminder_save);
        assertFalse(prefs.getBoolean("pref_reminder_enabled", true));
        assertTrue(prefs.getBoolean("pref_reminder_enabled_2", false));
        // The first reminder's alarm is cancelled, leaving one more than before: the second
        // reminder's.
        assertEquals(before + 1, shadowOf(alarms).getScheduledAlarms().size());
    }
}
