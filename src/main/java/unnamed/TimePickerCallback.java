/*
 * Applies an hour and minute chosen in a time picker dialog, with mode choosing the target field.
 * Mode 0 changes the time of the transaction being added. Mode 1 sets that transaction's reminder.
 * Any other mode sets the initial-settings reminder and saves it to preferences. Each branch casts
 * target to its own fragment type, so mode and target must be given together.
 */
package unnamed;

import androidx.fragment.app.Fragment;
import android.app.AlarmManager;
import android.app.TimePickerDialog;
import android.content.Context;
import android.os.Build;
import android.view.View;
import android.widget.TextView;
import android.widget.TimePicker;

import com.valrotor.easybudget.AddTransactionFragment;
import com.valrotor.easybudget.AppContext;
import com.valrotor.easybudget.R;

import java.util.Calendar;

public final class TimePickerCallback implements TimePickerDialog.OnTimeSetListener {
   public final int mode;
   public final Fragment target;

   public TimePickerCallback(int mode, Fragment target) {
      this.mode = mode;
      this.target = target;
   }

   @Override
   public final void onTimeSet(TimePicker timePicker, int hour, int minute) {
      switch (this.mode) {
         case 0: {
            Calendar calendar = Calendar.getInstance();
            AddTransactionFragment fragment = (AddTransactionFragment)this.target;
            // Keeps the transaction's day and changes only hour and minute; seconds are left as
            // they were.
            calendar.setTimeInMillis(fragment.transaction.date);
            calendar.set(Calendar.HOUR_OF_DAY, hour);
            calendar.set(Calendar.MINUTE, minute);
            fragment.transaction.date = calendar.getTimeInMillis();
            ((TextView)fragment.rootView.findViewById(R.id.textview_addtransaction_hour)).setText(DateFormatHelper.formatTime(fragment.transaction.date));
            break;
         }
         case 1: {
            AddTransactionFragment fragment = (AddTransactionFragment)this.target;
            // Marks the reminder as set, shows its clear button and hides any earlier error before
            // the permission check below.
            fragment.hasReminder = true;
            Calendar calendar = Calendar.getInstance();
            calendar.setTimeInMillis(fragment.reminderTime);
            fragment.reminderTime = TextFormatter.setAndGetMillis(calendar, Calendar.HOUR_OF_DAY, hour, Calendar.MINUTE, minute);
            TextView reminderView = fragment.rootView.findViewById(R.id.textview_addtransaction_reminder);
            reminderView.setText(DateFormatHelper.formatDateTime(fragment.activity, fragment.reminderTime));
            reminderView.setTextColor(ThemeHelper.getPrimaryTextColor(fragment.activity));
            fragment.rootView.findViewById(R.id.imageview_addtransaction_reminder_clear).setVisibility(View.VISIBLE);
            fragment.rootView.findViewById(R.id.linearlayout_addtransaction_reminder_error).setVisibility(View.GONE);
            // Only on API 31 and 32, a missing exact-alarm permission shows the error row again,
            // with the reminder and permission-revoked strings.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
               if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.S_V2) {
                  if (!((AlarmManager)fragment.activity.getSystemService(Context.ALARM_SERVICE)).canScheduleExactAlarms()) {
                     fragment.rootView.findViewById(R.id.linearlayout_addtransaction_reminder_error).setVisibility(View.VISIBLE);
                     TextView errorView = fragment.rootView.findViewById(R.id.textview_addtransaction_reminder_error);
                     TextFormatter.setFormattedText(fragment.activity.getString(R.string.reminder), ": ", fragment.activity.getString(R.string.permission_revoked), errorView);
                  }
               }
            }
            break;
         }
         default: {
            Calendar calendar = TextFormatter.calendarWith(Calendar.HOUR_OF_DAY, hour, Calendar.MINUTE, minute);
            InitialSettingsFragment fragment = (InitialSettingsFragment)this.target;
            fragment.reminderTime = calendar.getTimeInMillis();
            // A time already past today is scheduled for tomorrow
            if (fragment.reminderTime < System.currentTimeMillis()) {
               calendar.add(Calendar.DAY_OF_MONTH, 1);
               fragment.reminderTime = calendar.getTimeInMillis();
            }

            ((TextView)fragment.rootView.findViewById(R.id.textview_initial_settings_reminder_time_field)).setText(fragment.timeFormat.format(Long.valueOf(fragment.reminderTime)));
            // Saved under pref_reminder_time with apply, which writes to disk in the background.
            AppContext.appPrefs.getSharedPreferences(fragment.hostActivity).edit().putLong("pref_reminder_time", fragment.reminderTime).apply();
         }
      }

   }
}
