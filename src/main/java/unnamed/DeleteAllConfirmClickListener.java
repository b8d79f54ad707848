/*
 * Handles the buttons of the delete-all confirmation page: mode 0 only pops the back stack, and
 * any other mode runs the deletion. Deletion needs three things, in order: a tap at least 400 ms
 * after the last accepted one, the stored password typed again if one is set, and the confirmation
 * switch turned on. Only then is all data deleted and MainActivity restarted.
 */
package unnamed;

import androidx.appcompat.app.AppCompatActivity;

import android.content.Intent;
import android.os.SystemClock;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;

import com.valrotor.easybudget.AppContext;
import com.valrotor.easybudget.MainActivity;
import com.valrotor.easybudget.R;
import com.google.android.material.switchmaterial.SwitchMaterial;

public final class DeleteAllConfirmClickListener implements View.OnClickListener
{
    public final int mode;

    public final DeleteDataHelper.DeleteAllConfirmationFragment fragment;

    public DeleteAllConfirmClickListener(final DeleteDataHelper.DeleteAllConfirmationFragment fragment, final int mode)
    {
        this.mode = mode;
        this.fragment = fragment;
    }

    @Override
    public final void onClick(final View v)
    {
        final DeleteDataHelper.DeleteAllConfirmationFragment f = this.fragment;

        switch (this.mode) {
            case 0 -> {
                f.activity.getSupportFragmentManager().popBackStack();
            }
            default -> {
                // The shared DeleteDataHelper.lastTapTime only moves on accepted taps. If the last
                // accepted tap was at 1000 ms, a tap at 1300 ms does nothing and leaves the time
                // unchanged.
                if (SystemClock.elapsedRealtime() - DeleteDataHelper.lastTapTime >= 400L) {
                    DeleteDataHelper.lastTapTime = SystemClock.elapsedRealtime();

                    final AppUserContext appPrefs = AppContext.appPrefs;
                    final AppCompatActivity activity = f.activity;
                    appPrefs.getClass();
                    final String storedPassword = AppUtils2.getPrefs(activity).getString("pref_password", null);

                    // A null or empty stored password skips the password check entirely.
                    if (!TextUtils.isEmpty(storedPassword)) {
                        final EditText passwordField = f.view.findViewById(R.id.edittext_settings_delete_all_password);
                        final String enteredPassword = passwordField.getText().toString();
                        if (TextUtils.isEmpty(enteredPassword)) {
                            passwordField.setError(f.activity.getString(R.string.error_field_required));
                            return;
                        }
                        // Plain case-sensitive string comparison against the stored preference
                        // value.
                        if (!storedPassword.equals(enteredPassword)) {
                            passwordField.setError(f.activity.getString(R.string.error_wrong_password));
                            return;
                        }
                    }

                    final SwitchMaterial confirmSwitch = f.view.findViewById(R.id.switch_settings_delete_confirmation);
                    // With the switch off, the first tap only turns it on and flashes its text red
                    // for 350 ms, so deleting always takes a second tap.
                    if (!confirmSwitch.isChecked()) {
                        confirmSwitch.setTextColor(f.activity.getColor(R.color.red_text_color));
                        confirmSwitch.setChecked(true);
                        confirmSwitch.postDelayed(() -> confirmSwitch.setTextColor(ThemeHelper.getPrimaryTextColor(f.activity)), 350L);
                    }
                    else {
                        final boolean multipleAccounts = AppUtils2.hasMultipleUserAccounts(f.activity);
                        DeleteDataHelper.deleteAllData(f.activity, multipleAccounts);
                        // The current activity is finished and a fresh MainActivity is started
                        // with CLEAR_TOP, which removes any activities above an existing
                        // MainActivity instance.
                        f.activity.finish();
                        final Intent intent = new Intent(f.activity, MainActivity.class);
                        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                        f.startActivity(intent);
                    }
                }
            }
        }
    }
}
