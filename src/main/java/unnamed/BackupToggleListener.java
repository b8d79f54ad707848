/*
 * Reacts to checkbox toggles on two screens, and the mode fixed at construction picks the
 * behaviour. Modes 0 and 1 make two checkboxes act like radio buttons on the account screen:
 * checking one clears the other, swaps which of two panels is visible and copies a label onto a
 * button. The backup mode saves the chosen source as a preference and relabels the views. It then
 * loads the matching backup list, from Dropbox when a connection is available or from the app
 * folder through the shared executor.
 */
package unnamed;

import android.os.Build;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.TextView;

import com.valrotor.easybudget.AppContext;
import com.valrotor.easybudget.BackupFileLoader;
import com.valrotor.easybudget.R;
import com.valrotor.easybudget.SettingsFragment.BackupPathFragment;

import java.util.concurrent.ThreadPoolExecutor;

/**
 * {@link android.widget.CompoundButton.OnCheckedChangeListener} shared by the
 * new/transform checkboxes of {@code NewFoundAccountFragment} and the backup
 * source checkbox of {@code BackupPathFragment}, selected by a mode value.
 */
public final class BackupToggleListener implements CompoundButton.OnCheckedChangeListener {

    /**
     * Modes 0 and 1 come only from the first constructor, and the second constructor always sets
     * mode 2; any mode other than 0 or 1 runs the backup branch.
     */
    private final static int MODE_RADIO = 0;
    private final static int MODE_CURRENCY_POPULATE = 1;
    private final static int MODE_BACKUP_DROPBOX = 2;

    public final int     mode;
    public final androidx.fragment.app.Fragment owner;
    public final TextView mainView;
    /**
     * Holds a Button in modes 0 and 1 and the app folder name String in the backup mode; the casts
     * in onCheckedChanged depend on this pairing.
     */
    public final Object   payload;
    public final TextView subView;

    /**
     * Mutually-exclusive behaviour between two checkboxes.
     *
     * <p>When checked, the other checkbox is cleared, the matching panel is shown
     * and the partner checkbox text is copied to the button.</p>
     */
    public BackupToggleListener(NewFoundAccountFragment owner, CheckBox mainView,
                         Button payload, CheckBox subView, int mode) {
        // A mode other than 0 or 1 passed here reaches the default branch, whose casts need a
        // BackupPathFragment owner and a String payload and throw ClassCastException otherwise.
        this.mode = mode;
        this.owner = owner;
        this.mainView = mainView;
        this.payload = payload;
        this.subView = subView;
    }

    /**
     * {@code MODE_BACKUP_DROPBOX} — toggling between restoring backups from
     * Dropbox vs. the app's local storage folder.
     *
     * <p>Payload carries the app folder name displayed when toggled off.
     * On toggle the preference is persisted, the labels update, then the
     * matching backup list is loaded.</p>
     */
    public BackupToggleListener(BackupPathFragment owner, TextView mainView,
                         TextView subView, String payload) {
        this.mode = MODE_BACKUP_DROPBOX;
        this.owner = owner;
        this.mainView = mainView;
        this.subView = subView;
        this.payload = payload;
    }

    @Override
    public void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
        switch (mode) {
            case MODE_RADIO: {
                NewFoundAccountFragment host = (NewFoundAccountFragment) owner;
                CheckBox self      = (CheckBox) mainView;
                Button   target    = (Button) payload;
                CheckBox partner   = (CheckBox) subView;
                if (isChecked) {
                    // Clears mainView, the opposite checkbox, so that at most one option stays
                    // checked; both radio branches do nothing when isChecked is false.
                    self.setChecked(false);
                    // Mode 0 shows the new-account panel and hides the transform panel; mode 1
                    // does the reverse.
                    host.rootView.findViewById(R.id.linearlayout_account_bs_new_found_new).setVisibility(View.VISIBLE);
                    host.rootView.findViewById(R.id.linearlayout_account_bs_new_found_transform_account).setVisibility(View.GONE);
                    target.setText(partner.getText());
                }
                break;
            }
            case MODE_CURRENCY_POPULATE: {
                NewFoundAccountFragment host = (NewFoundAccountFragment) owner;
                CheckBox self      = (CheckBox) mainView;
                Button   target    = (Button) payload;
                CheckBox partner   = (CheckBox) subView;
                if (isChecked) {
                    self.setChecked(false);
                    host.rootView.findViewById(R.id.linearlayout_account_bs_new_found_new).setVisibility(View.GONE);
                    host.rootView.findViewById(R.id.linearlayout_account_bs_new_found_transform_account).setVisibility(View.VISIBLE);
                    target.setText(partner.getText());
                }
                break;
            }
            default: {
                BackupPathFragment host = (BackupPathFragment) owner;
                String folderName = (String) payload;
                // The choice is stored before any branch runs, using apply(), which writes
                // asynchronously.
                AppContext.appPrefs.getSharedPreferences(host.activity).edit().putBoolean("pref_restore_backup_from_dropbox", isChecked).apply();

                if (isChecked) {
                    mainView.setText(host.activity.getString(R.string.backup_get_from_dropbox));
                    subView.setVisibility(View.GONE);

                    // Without a connection no download starts; the name spinner is hidden and the
                    // empty-list message is shown instead.
                    if (NetworkUtils.checkConnectivity(host.activity, host.rootView)) {
                        host.downloadFromDropbox();
                    } else {
                        host.rootView.findViewById(R.id.spinner_settings_backup_name_list).setVisibility(View.GONE);
                        host.rootView.findViewById(R.id.textview_settings_backup_no_item).setVisibility(View.VISIBLE);
                    }
                } else {
                    mainView.setText(host.activity.getString(R.string.backup_get_from_app_folder, folderName));

                    // The second view is shown again only on API 30 and above; on older versions
                    // this branch leaves its visibility as it was.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
                        subView.setVisibility(View.VISIBLE);
                    }
                    BackupFileLoader loader = new BackupFileLoader(host);
                    // The app-folder list is loaded by submitting the loader to
                    // AppContext.executor rather than running it inline.
                    AppContext.executor.execute(new TaskRunnable2(loader, new ViewUpdateDispatcher(loader, 16), null, 28));
                }
                break;
            }
        }
    }
}
