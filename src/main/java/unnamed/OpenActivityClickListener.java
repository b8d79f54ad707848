/*
 * Opens a reorder fragment when a view is clicked. It passes along the variant, positions, title
 * and tab captured at construction, plus the host fragment's screen mode. A static last-click time
 * kept in PreferencesFragments debounces clicks. A second tap within 300 ms of the last accepted
 * one does nothing, whether it comes from this listener or from any other code that updates that
 * field.
 */
package unnamed;

import android.os.Bundle;
import androidx.fragment.app.Fragment;
import android.os.SystemClock;
import android.view.View;

import com.valrotor.easybudget.MainActivity;

public final class OpenActivityClickListener implements View.OnClickListener {

    public final com.valrotor.easybudget.PreferencesFragments.CategTempOptionsFragment fragment;
    public final int variantIndex;
    public final int menuId;
    public final int itemIndex;
    public final String label;
    public final int tabIndex;

    public OpenActivityClickListener(com.valrotor.easybudget.PreferencesFragments.CategTempOptionsFragment fragment, int variantIndex, int menuId, int itemIndex, String label,int tabIndex) {

        this.fragment = fragment;
        this.variantIndex = variantIndex;
        this.menuId = menuId;
        this.itemIndex = itemIndex;
        this.label = label;
        this.tabIndex = tabIndex;
    }

    @Override
    public final void onClick(View view){

        // Ignore clicks that follow the previous one too quickly
        if (SystemClock.elapsedRealtime() - com.valrotor.easybudget.PreferencesFragments.lastClickTime < 300L) {
            return;
        } else {
            // The time is recorded only when a click is accepted, so ignored taps do not extend
            // the quiet period. Taps at 0, 200 and 350 ms open the screen at 0 and at 350.
            com.valrotor.easybudget.PreferencesFragments.lastClickTime = SystemClock.elapsedRealtime();
            int variant = this.variantIndex;
            int categTabPosition = this.menuId;
            int programPosition = this.itemIndex;
            String programTitle = this.label;
            int selectedTabPosition = this.tabIndex;
            Fragment target = new com.valrotor.easybudget.PreferencesFragments.CategTempReorderFragment();
            String label = programTitle;
            // createBundle receives two keys along with the tab and item positions. The remaining
            // values are added under their own keys, which the reorder fragment must read back
            // with the same names.
            Bundle arguments = BundleUtils.createBundle("com.valrotor.easybudget"+".EI", categTabPosition, programPosition, "com.valrotor.easybudget"+".VARIABLE_1");
            arguments.putInt("com.valrotor.easybudget"+".VARIABLE_2", variant);
            arguments.putString("com.valrotor.easybudget"+".VARIABLE_3", label);
            arguments.putInt("com.valrotor.easybudget"+".VARIABLE_4", selectedTabPosition);
            arguments.putInt("com.valrotor.easybudget"+".VARIABLE_5", this.fragment.screenMode);
            target.setArguments(arguments);
            MainActivity.showFragment(this.fragment.hostActivity, 5, target, null, true, "keep_back_btn", false);
        }
    }
}
