package unnamed;

import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.valrotor.easybudget.R;
import com.valrotor.easybudget.SettingsFragment;

/**
 * Dialog choices of the settings pages. Action 1: the web page of the given index (0 FAQ,
 * 1 privacy policy, 2 terms of service). Action 2: reminder options of the given reminder
 * (item 0 picks a time, item 1 deletes the reminder).
 */
public final class DialogOptionListener implements DialogInterface.OnClickListener {

    public final int index;
    public final int action;
    public final Fragment fragment;

    public DialogOptionListener(int index, int action, Fragment fragment) {
        this.index = index;
        this.action = action;
        this.fragment = fragment;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        if (action == 1) {
            String url = index == 0 ? "https://help.example/faq/faq-main"
                    : index == 1 ? "https://appvendor.example/legal/privacy-policy"
                    : "https://www.vendor-site.example/terms";
            try {
                fragment.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
            } catch (Exception e) { /* no browser */ }
            return;
        }
        SettingsFragment.RemindersFragment reminders = (SettingsFragment.RemindersFragment) fragment;
        if (which == 0) {
            if (index == 1)
                ErrorReporter.showTimePicker(reminders.activity, reminders.reminderTime1, SettingsFragment.themeColor, reminders.firstTimeListener);
            else
                ErrorReporter.showTimePicker(reminders.activity, reminders.reminderTime2, SettingsFragment.themeColor, reminders.secondTimeListener);
            return;
        }
        // deleting the reminder: it is saved as off with the save button
        if (index == 1) {
            reminders.reminder1Enabled = false;
            reminders.reminderTime1 = System.currentTimeMillis();
            TextView field = reminders.rootView.findViewById(R.id.textview_reminder_time_field_1);
            field.setText("-");
            field.setOnClickListener(new SettingsClickListener(reminders, 1));
        } else {
            reminders.reminder2Enabled = false;
            reminders.reminderTime2 = System.currentTimeMillis();
            TextView field = reminders.rootView.findViewById(R.id.textview_reminder_time_field_2);
            field.setText("-");
            field.setOnClickListener(new SettingsClickListener(reminders, 3));
        }
    }
}
