/*
 * Handles both buttons of the numeric system page. Each accepted click closes the page and turns
 * the drawer indicator back on, and only mode 1 then saves the chosen numeric system.
 */
package unnamed;

import android.os.SystemClock;
import android.view.View;

import com.valrotor.easybudget.MainActivity;
import com.valrotor.easybudget.SettingsFragment;

/** Back (0) and save (1) buttons of the numeric system page. */
public final class NumericSystemClickListener implements View.OnClickListener {

    public final SettingsFragment.NumericSystemFragment fragment;
    public final int mode;

    public NumericSystemClickListener(SettingsFragment.NumericSystemFragment fragment, int mode) {
        this.fragment = fragment;
        this.mode = mode;
    }

    @Override
    public void onClick(View v) {
        // A click within 300 ms of the last one recorded in the shared
        // SettingsFragment.lastClickTime is ignored, so a double tap cannot pop the back stack
        // twice.
        if (SystemClock.elapsedRealtime() - SettingsFragment.lastClickTime < 300) {
            return;
        }
        SettingsFragment.lastClickTime = SystemClock.elapsedRealtime();
        fragment.activity.getSupportFragmentManager().popBackStack();
        MainActivity.drawerController.setDrawerIndicatorEnabled(true);
        if (mode == 1)
            fragment.saveNumericSystem();
    }
}
