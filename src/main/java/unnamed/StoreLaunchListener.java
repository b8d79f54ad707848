/*
 * Handles a click by popping the fragment back stack, re-enabling the drawer indicator unless
 * opened from the main menu, and then starting the store activity from the confirmation fragment.
 */
package unnamed;

import android.content.Intent;
import android.view.View;

import com.valrotor.easybudget.MainActivity;
import com.valrotor.easybudget.earningsAndTracking.StoreActivity;

public final class StoreLaunchListener implements View.OnClickListener {

	public final ConfirmationFragment fragment;

	public final boolean fromMainMenu;

    public StoreLaunchListener(ConfirmationFragment fragment, boolean fromMainMenu, int storeVariant) {
        this.storeVariant = storeVariant;
		this.fragment = fragment;
		this.fromMainMenu = fromMainMenu;
    }

    public final int storeVariant;

    @Override
    public final void onClick(View v) {
        ConfirmationFragment fragment = this.fragment;
        fragment.activity.getSupportFragmentManager().popBackStack();

        if(!fromMainMenu) {
            MainActivity.drawerController.setDrawerIndicatorEnabled(true);
        }

        Intent intent = new Intent(fragment.activity, StoreActivity.class);
        // Only variant 3 adds an extra to the intent; every other variant opens the store with no
        // extras.
        if(storeVariant == 3) {
            intent.putExtra("com.valrotor.easybudget.VARIABLE_1", 4);
        }

        fragment.startActivity(intent);
    }
}
