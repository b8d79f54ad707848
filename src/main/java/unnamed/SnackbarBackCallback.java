/*
 * Back-press handler, enabled from construction, that takes the place of the default back action.
 * It builds an error snackbar on the edit fragment's root view with red text and passes it to
 * TextFormatter for styling.
 */
package unnamed;

import androidx.activity.OnBackPressedCallback;

import com.google.android.material.snackbar.Snackbar;

import com.valrotor.easybudget.R;

public final class SnackbarBackCallback extends OnBackPressedCallback {
    public final SyncFragment.DeviceEditFragment fragment;

    public SnackbarBackCallback(SyncFragment.DeviceEditFragment deviceEditFragment) {
        super(true);
        this.fragment = deviceEditFragment;
    }

    @Override
    public final void handleOnBackPressed() {
        SyncFragment.DeviceEditFragment holder = this.fragment;
        // Nothing is built when the activity's window has no content view, so a back press then
        // has no visible effect.
        if (holder.activity.getWindow().getDecorView().findViewById(android.R.id.content) != null) {
            Snackbar messageBar = Snackbar.make(holder.rootView, holder.activity.getString(R.string.error), Snackbar.LENGTH_SHORT);
            messageBar.setTextColor(holder.activity.getColor(R.color.red_primary_color_300));
            TextFormatter.styleSnackbar(holder.activity, R.color.black, messageBar);
        }
    }
}
