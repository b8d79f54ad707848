/*
 * Records the keypad view's measured height in shared preferences under a key chosen by the
 * current orientation, then removes itself from the view tree observer of the fragment's root
 * view.
 */
package unnamed;

import android.content.res.Configuration;
import android.view.View;
import android.view.ViewTreeObserver;

import com.valrotor.easybudget.AppContext;
import com.valrotor.easybudget.util.customKeyboardAndEditText.CustomKeyboardFragment;

/**
 * Once the app's keypad is laid out, keeps its height for the orientation
 * (keyboard_view_portrait_height_pixel / keyboard_view_landscape_height_pixel), which the amount
 * fields use to stay above it.
 */
public final class GlobalLayoutListener implements ViewTreeObserver.OnGlobalLayoutListener {
    public final CustomKeyboardFragment fragment;
    public final View keyboard;

    public GlobalLayoutListener(CustomKeyboardFragment fragment, View keyboard) {
        this.fragment = fragment;
        this.keyboard = keyboard;
    }

    @Override
    public void onGlobalLayout() {
        // Layout passes before the keypad is measured report a height of 0, and a detached
        // fragment has no host; both return early and leave the listener registered, so a later
        // pass can retry.
        if (keyboard.getHeight() <= 0 || fragment.hostActivity == null) {
            return;
        }
        // Any orientation other than portrait, including undefined, is stored under the landscape
        // key.
        boolean portrait = fragment.hostActivity.getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT;
        AppContext.appPrefs.getSharedPreferences(fragment.hostActivity).edit()
                .putInt(portrait ? "keyboard_view_portrait_height_pixel" : "keyboard_view_landscape_height_pixel", keyboard.getHeight())
                .apply();
        // Removing from an observer that is no longer alive throws, so that case is skipped; a
        // null root view also leaves the listener attached.
        if (fragment.rootView != null && fragment.rootView.getViewTreeObserver().isAlive()) {
            fragment.rootView.getViewTreeObserver().removeOnGlobalLayoutListener(this);
        }
    }
}
