package unnamed;

import android.content.SharedPreferences;
import android.widget.CompoundButton;

/**
 * Dark-mode switch of the initial settings: stores is_dark_mode_enabled, updates the theme cache
 * and opens the screen again (ActionRunner case 23) so it is drawn with the new colours.
 */
public final class DarkModeSwitchListener implements CompoundButton.OnCheckedChangeListener {
    public final InitialSettingsFragment host;
    public final boolean wasEnabled;
    public final SharedPreferences.Editor editor;

    public DarkModeSwitchListener(InitialSettingsFragment host, boolean wasEnabled, SharedPreferences.Editor editor) {
        this.host = host;
        this.wasEnabled = wasEnabled;
        this.editor = editor;
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        if (isChecked == wasEnabled) {
            return;
        }
        editor.putBoolean("is_dark_mode_enabled", isChecked).apply();
        ThemeHelper.darkModeCache = isChecked;
        buttonView.post(new ActionRunner(host, 23));
    }
}
