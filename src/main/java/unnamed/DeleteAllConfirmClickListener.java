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
                if (SystemClock.elapsedRealtime() - DeleteDataHelper.lastTapTime >= 400L) {
                    DeleteDataHelper.lastTapTime = SystemClock.elapsedRealtime();

                    final AppUserContext appPrefs = AppContext.appPrefs;
                    final AppCompatActivity activity = f.activity;
                    appPrefs.getClass();
                    final String obj = AppUtils2.getPrefs(activity).getString("pref_password", null);

                    if (!TextUtils.isEmpty((CharSequence)obj)) {
                        final EditText viewById = f.view.findViewById(R.id.edittext_settings_delete_all_password);
                        final String string = viewById.getText().toString();
                        if (TextUtils.isEmpty((CharSequence)string)) {
                            viewById.setError(f.activity.getString(R.string.error_field_required));
                            return;
                        }
                        if (!obj.equals(string)) {
                            viewById.setError(f.activity.getString(R.string.error_wrong_password));
                            return;
                        }
                    }

                    final SwitchMaterial viewById2 = f.view.findViewById(R.id.switch_settings_delete_confirmation);
                    if (!viewById2.isChecked()) {
                        viewById2.setTextColor(f.activity.getColor(R.color.red_text_color));
                        viewById2.setChecked(true);
                        viewById2.postDelayed(() -> viewById2.setTextColor(ThemeHelper.getPrimaryTextColor(f.activity)), 350L);
                    }
                    else {
                        final boolean e = AppUtils2.hasMultipleUserAccounts(f.activity);
                        DeleteDataHelper.deleteAllData(f.activity, e);
                        f.activity.finish();
                        final Intent intent = new Intent(f.activity, MainActivity.class);
                        intent.addFlags(67108864);
                        f.startActivity(intent);
                    }
                }
            }
        }
    }
}
