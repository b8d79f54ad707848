/*
 * Routes each tap on a settings row to its action, picked by the mode set at construction. Most
 * modes open a screen through MainActivity.showFragment, guarded by a 400 ms debounce whose
 * timestamp is a static field of SettingsFragment. Other modes check a runtime permission before
 * opening backups or reminders, or build an AlertDialog of choices. Modes without the debounce act
 * on every tap.
 */
package unnamed;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import android.app.AlertDialog;
import androidx.fragment.app.Fragment;

import android.Manifest;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.os.SystemClock;
import android.text.TextUtils;
import android.view.View;

import com.valrotor.easybudget.AppContext;
import com.valrotor.easybudget.MainActivity;
import com.valrotor.easybudget.R;
import com.valrotor.easybudget.SettingsFragment;

import java.util.ArrayList;

public final class SettingsActionClickListener implements View.OnClickListener {

    /**
     * Chooses the branch in onClick: 0 to 16 each have their own action, and any other value,
     * negative ones included, runs the data-deletion branch.
     */
    public final int mode;
    public final SettingsFragment owner;

    public SettingsActionClickListener(SettingsFragment fragment, int mode) {
        this.mode = mode;
        owner = fragment;
    }

    @Override
    public final void onClick(View v) {
        int mode = this.mode;
        SettingsFragment fragment = owner;

        // clicks within 400 ms of the last accepted one are ignored
        if (mode == 0) {   // currency
            // Example: with the last accepted tap at 10,000 ms, a tap at 10,300 is dropped and one
            // at 10,450 is accepted. The timestamp is static and shared, so a tap on any debounced
            // row also blocks the other debounced rows for 400 ms.
            if (SystemClock.elapsedRealtime() - SettingsFragment.lastClickTime >= 400) {
                SettingsFragment.lastClickTime = SystemClock.elapsedRealtime();
                // The currency and language screens are added with a tag string; the other screens
                // pass null.
                MainActivity.showFragment(fragment.activity, 5, new SettingsFragment.CurrencyFragment(), "fragment_settings_currency", true, null, false);
            }
        } else if (mode == 1) {
            if (SystemClock.elapsedRealtime() - SettingsFragment.lastClickTime >= 400) {
                SettingsFragment.lastClickTime = SystemClock.elapsedRealtime();
                MainActivity.showFragment(fragment.activity, 5, new SettingsFragment.DateFormatFragment(), null, true, null, false);
            }
        } else if (mode == 2) {
            if (SystemClock.elapsedRealtime() - SettingsFragment.lastClickTime >= 400) {
                SettingsFragment.lastClickTime = SystemClock.elapsedRealtime();
                MainActivity.showFragment(fragment.activity, 5, new SettingsFragment.NumericSystemFragment(), null, true, null, false);
            }
        } else if (mode == 3) {
            if (SystemClock.elapsedRealtime() - SettingsFragment.lastClickTime >= 400) {
                SettingsFragment.lastClickTime = SystemClock.elapsedRealtime();
                MainActivity.showFragment(fragment.activity, 5, new SettingsFragment.SecurityFragment(), null, true, null, false);
            }
        } else if (mode == 4) {
            // Storage permission is checked only below API 30; from API 30 on, the backup screen
            // opens with no check.
            if ((Build.VERSION.SDK_INT < Build.VERSION_CODES.R)) {
                if (ContextCompat.checkSelfPermission(fragment.activity, Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
                    // Request code 1 marks this request. The result arrives later through the
                    // activity, so the backup screen is not opened on this tap.
                    ActivityCompat.requestPermissions(fragment.activity, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, 1);

                    // Runs on the same tap as the request, before the user has answered, with an
                    // empty label argument.
                    AppContext.showPermissionRevoked(fragment.activity, fragment.rootView, "storage_permission_already_requested", "");
                } else {
                    fragment.openBackupScreen();
                }
            } else {
                fragment.openBackupScreen();
            }
        } else if (mode == 5) {
            // Notification permission is checked only from API 33; on older releases, reminders
            // open directly.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                if (ContextCompat.checkSelfPermission(fragment.activity, Manifest.permission.POST_NOTIFICATIONS) != PackageManager.PERMISSION_GRANTED) {
                    // Uses request code 1000, distinct from the storage request's 1, and passes
                    // the localized notifications label to the helper below.
                    ActivityCompat.requestPermissions(fragment.activity, new String[]{Manifest.permission.POST_NOTIFICATIONS}, 1000);

                    AppContext.showPermissionRevoked(fragment.activity, fragment.rootView, "notification_permission_already_requested", fragment.activity.getString(R.string.notifications));
                } else {
                    fragment.openReminders();
                }
            } else {
                fragment.openReminders();
            }
        } else if (mode == 6) {
            if (SystemClock.elapsedRealtime() - SettingsFragment.lastClickTime >= 400) {
                SettingsFragment.lastClickTime = SystemClock.elapsedRealtime();
                MainActivity.showFragment(fragment.activity, 5, new SettingsFragment.ContactUsFragment(), null, true, null, false);
            }
        } else if (mode == 7) {
            if (SystemClock.elapsedRealtime() - SettingsFragment.lastClickTime >= 400) {
                SettingsFragment.lastClickTime = SystemClock.elapsedRealtime();

                Fragment dFragment = new ConfirmationFragment();
                // The arguments are built and attached before showFragment is called; the last
                // extra carries the current static theme colour.
                Bundle args = BundleUtils.createBundle("com.valrotor.easybudget.VARIABLE_1", 0, 1, "com.valrotor.easybudget.VARIABLE_2");
                args.putBoolean("com.valrotor.easybudget.VARIABLE_3", true);
                args.putInt("com.valrotor.easybudget.VARIABLE_5", SettingsFragment.themeColor);
                dFragment.setArguments(args);
                MainActivity.showFragment(fragment.activity, 5, dFragment, null, true, null, false);
            }
        } else if (mode == 8) {   // invite friends
            // Each entry pairs a label with a package name; the email and other entries use an
            // empty package name.
            ArrayList<DateRange> list = new ArrayList<DateRange>();

            list.add(new DateRange(fragment.activity.getString(R.string.email), ""));
            // Installed messaging apps are probed only below API 30; from API 30 on, the list
            // holds just the email and other entries.
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.R) {
                if (fragment.isAppInstalled("com.whatsapp"))
                    list.add(new DateRange("WhatsApp", "com.whatsapp"));
                if (fragment.isAppInstalled("com.facebook.orca"))
                    list.add(new DateRange("Messenger(Facebook)", "com.facebook.orca"));
                if (fragment.isAppInstalled("com.twitter.android"))
                    list.add(new DateRange("Twitter", "com.twitter.android"));
                if (fragment.isAppInstalled("org.telegram.messenger"))
                    list.add(new DateRange("Telegram", "org.telegram.messenger"));
                if (fragment.isAppInstalled("com.viber.voip"))
                    list.add(new DateRange("Viber", "com.viber.voip"));
                if (fragment.isAppInstalled("jp.naver.line.android"))
                    list.add(new DateRange("LINE", "jp.naver.line.android"));
            }
            // The other entry always comes last, so the list has at least two items.
            list.add(new DateRange(fragment.activity.getString(R.string.other), ""));

            // Titles are copied in list order, so dialog position i matches list.get(i); the same
            // list goes to ShareChooserListener.
            CharSequence[] optionsList = new CharSequence[list.size()];
            int index = 0;
            for (DateRange item : list) {
                optionsList[index] = (CharSequence) item.first;
                index++;
            }

            AlertDialog.Builder builder = new AlertDialog.Builder(fragment.activity);
            builder.setTitle(fragment.activity.getString(R.string.invite_friends));
            builder.setItems(optionsList, new ShareChooserListener(7, fragment, list));
            builder.show();
        } else if (mode == 9) {   // language
            if (SystemClock.elapsedRealtime() - SettingsFragment.lastClickTime >= 400) {
                SettingsFragment.lastClickTime = SystemClock.elapsedRealtime();
                MainActivity.showFragment(fragment.activity, 5, new SettingsFragment.LanguageFragment(), "fragment_settings_language", true, null, false);
            }
        } else if (mode == 10) {
            // Modes 10, 12 and 13 pass 0, 1 and 2 to showWebLinkDialog and skip the debounce.
            fragment.showWebLinkDialog(0);
        } else if (mode == 11) {   // privacy
            AlertDialog.Builder builder = new AlertDialog.Builder(fragment.activity);
            builder.setTitle(fragment.activity.getString(R.string.privacy));
            // Three fixed items; ConsentDialogClickListener with argument 0 handles the chosen
            // one.
            builder.setItems(new CharSequence[]{fragment.activity.getString(R.string.privacy_policy), fragment.activity.getString(R.string.advertisement), fragment.activity.getString(R.string.other)}, new ConsentDialogClickListener(fragment, 0));
            builder.show();
        } else if (mode == 12) {
            fragment.showWebLinkDialog(1);
        } else if (mode == 13) {
            fragment.showWebLinkDialog(2);
        } else if (mode == 14) {
            if (SystemClock.elapsedRealtime() - SettingsFragment.lastClickTime >= 400) {
                SettingsFragment.lastClickTime = SystemClock.elapsedRealtime();
                // Changelogs and licenses pass 4 as the second argument, where the other screens
                // pass 5.
                MainActivity.showFragment(fragment.activity, 4, new SettingsFragment.ChangelogsFragment(), null, true, null, false);
            }
        } else if (mode == 15) { /* Quick start guide */
            if (SystemClock.elapsedRealtime() - SettingsFragment.lastClickTime >= 400) {
                SettingsFragment.lastClickTime = SystemClock.elapsedRealtime();

                AlertDialog.Builder defaultDialog = new AlertDialog.Builder(fragment.activity);
                defaultDialog.setTitle(R.string.quick_start_guide);
                defaultDialog.setMessage(R.string.quick_start_guide_repeat);
                // Only OK goes to ConsentDialogClickListener, with argument 1; Cancel uses
                // DialogButtonListener.
                defaultDialog.setPositiveButton(R.string.ok, new ConsentDialogClickListener(fragment, 1));

                defaultDialog.setNegativeButton(R.string.cancel, new DialogButtonListener(12));

                defaultDialog.show();
            }
        } else if (mode == 16) {
            if (SystemClock.elapsedRealtime() - SettingsFragment.lastClickTime >= 400) {
                SettingsFragment.lastClickTime = SystemClock.elapsedRealtime();
                MainActivity.showFragment(fragment.activity, 4, new SettingsFragment.LicensesFragment(), null, true, null, false);
            }
        } else {
            if (SystemClock.elapsedRealtime() - SettingsFragment.lastClickTime >= 400) {
                SettingsFragment.lastClickTime = SystemClock.elapsedRealtime();

                // Example: with no Firebase user, the delete-all confirmation opens. With a user,
                // it still opens when the delete_data_all_data string is empty; otherwise the
                // data-deletion screen opens.
                if ((AppContext.appPrefs.getFirebaseUser(fragment.activity) == null) || (TextUtils.isEmpty(fragment.activity.getString(R.string.delete_data_all_data)))) {
                    MainActivity.showFragment(fragment.activity, 5, new DeleteDataHelper.DeleteAllConfirmationFragment(), null, true, null, false);
                } else {
                    MainActivity.showFragment(fragment.activity, 5, new DeleteDataHelper.DeleteDataFragment(), null, true, null, false);
                }
            }
        }
    }
}
