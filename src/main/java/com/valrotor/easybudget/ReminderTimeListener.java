/*
 * Handles the time picked for the first reminder: marks the reminder enabled, stores the next
 * occurrence of that time in the holder as epoch milliseconds, and shows it formatted in the first
 * reminder's text field.
 */
package com.valrotor.easybudget;

import android.app.TimePickerDialog;
import android.widget.TextView;
import android.widget.TimePicker;

import java.util.Calendar;

import unnamed.DateFormatHelper;
import unnamed.TextFormatter;

/** Time chosen for the first reminder (ReminderTimeSetListener is the one of the second). */
public final class ReminderTimeListener implements TimePickerDialog.OnTimeSetListener {
    public final SettingsFragment.RemindersFragment reminderHolder;

    public ReminderTimeListener(SettingsFragment.RemindersFragment reminderHolder) {
        this.reminderHolder = reminderHolder;
    }

    @Override
    public void onTimeSet(TimePicker view, int hourOfDay, int minute) {
        reminderHolder.reminder1Enabled = true;
        Calendar calendarTime = TextFormatter.calendarWith(Calendar.HOUR_OF_DAY, hourOfDay, Calendar.MINUTE, minute);
        // Seconds are set to zero, so only the picked hour and minute carry over.
        calendarTime.set(Calendar.SECOND, 0);
        reminderHolder.reminderTime1 = calendarTime.getTimeInMillis();
        // A time already behind the clock moves one day ahead. For example, picking 08:00 at 09:30
        // stores 08:00 on the following day.
        if (reminderHolder.reminderTime1 < System.currentTimeMillis()) {
            calendarTime.add(Calendar.DATE, 1);
            reminderHolder.reminderTime1 = calendarTime.getTimeInMillis();
        }
        ((TextView) reminderHolder.rootView.findViewById(R.id.textview_reminder_time_field_1)).setText(DateFormatHelper.formatTime(reminderHolder.reminderTime1));
    }
}
