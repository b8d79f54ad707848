package unnamed;

import android.os.Bundle;
import android.os.SystemClock;
import android.view.View;

import com.valrotor.easybudget.MainActivity;
import com.valrotor.easybudget.SettingsFragment;

/**
 * "All data" button of the delete data page (mode 1): opens the confirmation page for deletion
 * type 3 (data on this device and online).
 */
public final class FragmentViewClickListener implements View.OnClickListener {

    public final int mode;
    public final DeleteDataHelper.DeleteDataFragment fragment;
    public final View view;

    public FragmentViewClickListener(int mode, DeleteDataHelper.DeleteDataFragment fragment, View view) {
        this.mode = mode;
        this.fragment = fragment;
        this.view = view;
    }

    /** Opens the confirmation page of a deletion type: 1 device only, 2 online only, 3 all data. */
    public static void openConfirmation(DeleteDataHelper.DeleteDataFragment fragment, int deletionType) {
        if (SystemClock.elapsedRealtime() - SettingsFragment.lastClickTime < 300) {
            return;
        }
        SettingsFragment.lastClickTime = SystemClock.elapsedRealtime();
        DeleteDataHelper.DeleteDataConfirmationFragment confirmation = new DeleteDataHelper.DeleteDataConfirmationFragment();
        Bundle args = new Bundle();
        args.putInt("com.valrotor.easybudget.EXTRA_TYPE", deletionType);
        confirmation.setArguments(args);
        MainActivity.showFragment(fragment.activity, 5, confirmation, null, true, "keep_back_btn", false);
    }

    @Override
    public void onClick(View v) {
        openConfirmation(fragment, 3);
    }
}
