/*
 * Saves a keyboard appearance switch to preferences when it is toggled. Action 0 stores
 * "keyboard_darker_background" and any other action stores "keyboard_show_buttons_background",
 * each with the new checked state. After saving, the fragment manager's back stack is popped, but
 * only if a fragment tagged "fragment_keyboard" is currently added.
 */
package unnamed;

import android.widget.CompoundButton;

import com.valrotor.easybudget.util.customKeyboardAndEditText.CustomKeyboardFragment;

public final class KeyboardOptionCheckListener implements CompoundButton.OnCheckedChangeListener {
    /**
     * 0 selects the darker-background preference, and every other value selects the
     * buttons-background preference.
     */
    public final int action;
    public final CustomKeyboardFragment.KeyboardSettingsFragment fragment;

    public KeyboardOptionCheckListener(CustomKeyboardFragment.KeyboardSettingsFragment keyboardSettingsFragment, int action) {
        this.action = action;
        this.fragment = keyboardSettingsFragment;
    }

    @Override
    public final void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        int action = this.action;
        CustomKeyboardFragment.KeyboardSettingsFragment fragment = this.fragment;
        switch (action) {
            case 0: {
                // apply() updates the in-memory preferences at once and writes them to disk in the
                // background, so readers see the new value right away.
                AppUtils2.getPrefs(fragment.hostActivity).edit().putBoolean("keyboard_darker_background", isChecked).apply();
                androidx.fragment.app.FragmentManager fragmentManager = fragment.hostActivity.getSupportFragmentManager();
                androidx.fragment.app.Fragment keyboardFragment = fragmentManager.findFragmentByTag("fragment_keyboard");
                // If the keyboard fragment is missing or detached, only the preference changes and
                // the back stack is left as it is.
                if (keyboardFragment != null && keyboardFragment.isAdded()) {
                    fragmentManager.popBackStack();
                }
                break;
            }
            default: {
                AppUtils2.getPrefs(fragment.hostActivity).edit().putBoolean("keyboard_show_buttons_background", isChecked).apply();
                androidx.fragment.app.FragmentManager fragmentManager = fragment.hostActivity.getSupportFragmentManager();
                androidx.fragment.app.Fragment keyboardFragment = fragmentManager.findFragmentByTag("fragment_keyboard");
                if (keyboardFragment != null && keyboardFragment.isAdded()) {
                    fragmentManager.popBackStack();
                }
                break;
            }
        }
    }
}
