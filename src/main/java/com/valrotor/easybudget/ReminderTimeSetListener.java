/*
 * Stores the second reminder's time when the user picks it in a time picker, enables that
 * reminder, and shows the chosen time in its field on the host fragment.
 */
package com.valrotor.easybudget;

import android.app.TimePickerDialog;
import android.widget.TextView;
import android.widget.TimePicker;

import java.util.Calendar;

import unnamed.DateFormatHelper;
import unnamed.TextFormatter;

public final class ReminderTimeSetListener implements TimePickerDialog.OnTimeSetListener {
    public final SettingsFragment.RemindersFragment reminderHolder;

    public ReminderTimeSetListener(SettingsFragment.RemindersFragment reminderHolder) {
        this.reminderHolder = reminderHolder;
    }

    @Override
    public void onTimeSet(TimePicker view, int hourOfDay, int minute) {
        reminderHolder.reminder2Enabled = true;
        Calendar calendarTime = TextFormatter.calendarWith(Calendar.HOUR_OF_DAY, hourOfDay, Calendar.MINUTE, minute);
        // Seconds are zeroed so the stored time lands exactly on the picked minute.
        calendarTime.set(Calendar.SECOND, 0);
        reminderHolder.reminderTime2 = calendarTime.getTimeInMillis();
        // A time earlier than now is pushed one day forward: if 07:00 is built while it is already
        // 09:30, it becomes 07:00 of the next day.
        if (reminderHolder.reminderTime2 < System.currentTimeMillis()) {
            calendarTime.add(Calendar.DATE, 1);
            reminderHolder.reminderTime2 = calendarTime.getTimeInMillis();
        }
        ((TextView) reminderHolder.rootView.findViewById(R.id.textview_reminder_time_field_2)).setText(DateFormatHelper.formatTime(reminderHolder.reminderTime2));
    }
}
