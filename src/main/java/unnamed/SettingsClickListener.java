/*
 * Click listener for the reminders settings screen, where mode picks the action. Depending on mode
 * it shows options for the first or second reminder, opens a time picker, goes back or saves.
 * Opening a time picker switches the clicked view's listener to mode 6 or 7, so the next click
 * shows options again instead of another picker. Saving writes both reminders to shared
 * preferences, reschedules their alarms and, when both are off, schedules one more alarm.
 */
package unnamed;

import android.content.SharedPreferences;
import android.view.View;

import com.valrotor.easybudget.AppContext;
import com.valrotor.easybudget.MainActivity;
import com.valrotor.easybudget.R;
import com.valrotor.easybudget.SettingsFragment;

import java.util.Calendar;

public final class SettingsClickListener implements View.OnClickListener {

    public final int mode;
    public final SettingsFragment.RemindersFragment fragment;

    public SettingsClickListener(SettingsFragment.RemindersFragment fragment, int mode)
    {
        this.mode=mode;
        this.fragment = fragment;
    }

    public void onClick(final View view)
    {
        switch (mode)
        {
            // Modes 0 and 2 show options for reminder 1 and reminder 2.
            case 0 -> fragment.showReminderOptions(1);
            case 1 ->
            {
                ErrorReporter.showTimePicker(fragment.activity, fragment.reminderTime1, SettingsFragment.themeColor, fragment.firstTimeListener);
                view.setOnClickListener(new SettingsClickListener(fragment,6));
            }
            case 2 -> fragment.showReminderOptions(2);
            case 3 ->
            {
                ErrorReporter.showTimePicker(fragment.activity, fragment.reminderTime2, SettingsFragment.themeColor, fragment.secondTimeListener);
                view.setOnClickListener(new SettingsClickListener(fragment,7));
            }
            case 4 -> fragment.activity.getSupportFragmentManager().popBackStack();
            case 5 ->
            {
                SharedPreferences.Editor editor = AppContext.appPrefs.getSharedPreferences(fragment.activity).edit();
                // A disabled reminder is stored with time 0 instead of its chosen time.
                if (!fragment.reminder1Enabled)
                {
                    editor.putBoolean("pref_reminder_enabled", false);
                    editor.putLong("pref_reminder_time", 0L);
                } else
                {
                    editor.putBoolean("pref_reminder_enabled", true);
                    editor.putLong("pref_reminder_time", fragment.reminderTime1);
                }
                // scheduleAlarm gets request 1 for the first reminder and 4 for the second, each
                // with its own enabled flag, so disabled reminders are passed false.
                new AnimationHolder(fragment.activity,7).scheduleAlarm(1, fragment.reminderTime1, fragment.reminder1Enabled);
                if (!fragment.reminder2Enabled)
                {
                    editor.putBoolean("pref_reminder_enabled_2", false);
                    editor.putLong("pref_reminder_time_2", 0L);
                } else
                {
                    editor.putBoolean("pref_reminder_enabled_2", true);
                    editor.putLong("pref_reminder_time_2", fragment.reminderTime2);
                }
                // apply updates the in-memory preferences at once and writes them to disk in the
                // background.
                editor.apply();
                new AnimationHolder(fragment.activity,7).scheduleAlarm(4, fragment.reminderTime2, fragment.reminder2Enabled);

                // When both reminders are off, alarm request 6 is scheduled for 20:00 on a
                // computed date.
                if (!fragment.reminder1Enabled && !fragment.reminder2Enabled)
                {
                    Calendar calendar = Calendar.getInstance();
                    // Before the 12th, the date moves to the first day of the current week and
                    // then two weeks ahead. From the 12th on, it moves to the 1st of next month.
                    // For example, on Wednesday the 5th with weeks starting Sunday, the date
                    // becomes Sunday the 2nd and then the 16th.
                    if (calendar.get(Calendar.DAY_OF_MONTH) < 12)
                    {
                        calendar.set(Calendar.DAY_OF_WEEK, calendar.getFirstDayOfWeek());
                        calendar.add(Calendar.WEEK_OF_YEAR, 2);
                    } else
                    {
                        calendar.add(Calendar.MONTH, 1);
                        calendar.set(Calendar.DAY_OF_MONTH, 1);
                    }
                    calendar.set(Calendar.HOUR_OF_DAY, 20);
                    long month = TextFormatter.setAndGetMillis(calendar,12,0,13,0);
                    new AnimationHolder(fragment.activity,7).scheduleAlarm(6, month, true);
                }

                // After saving, the drawer indicator is re-enabled, the screen is popped and a
                // saved message is shown.
                MainActivity.drawerController.setDrawerIndicatorEnabled(true);
                fragment.activity.getSupportFragmentManager().popBackStack();
                BundleUtils.showMessage(fragment.activity, R.string.settings_saved, fragment.rootView, 0);

            }
            // Modes 6 and 7 come from the swapped listeners; mode 7 and any unknown mode show
            // options for the second reminder.
            case 6 -> fragment.showReminderOptions(1);
            default -> fragment.showReminderOptions(2);
        }
    }
}
