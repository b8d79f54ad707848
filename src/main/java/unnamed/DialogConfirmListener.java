/*
 * Handles a dialog button for SyncFragment.SelectDataFragment. Every kind dismisses the dialog,
 * pops the back stack and notifies the activity through ValueCallback.onValueChanged with code
 * 105. Kind 0 passes 10, then shows a ConfirmationFragment whose arguments include the current
 * SyncFragment.layoutMode. Any other kind passes 11 and stops there.
 */
package unnamed;

import android.content.DialogInterface;
import android.os.Bundle;

import com.valrotor.easybudget.MainActivity;

public final class DialogConfirmListener implements DialogInterface.OnClickListener {
    public final int kind;
    public final SyncFragment.SelectDataFragment owner;

    public DialogConfirmListener(SyncFragment.SelectDataFragment owner, int kind) {
        this.kind = kind;
        this.owner = owner;
    }

    @Override
    public final void onClick(DialogInterface dialogInterface, int i) {
        // The button index i is ignored; only the kind given at construction chooses the path.
        int which = kind;
        SyncFragment.SelectDataFragment sdf = owner;
        switch (which) {
            case 0:
                dialogInterface.dismiss();

                sdf.activity.getSupportFragmentManager().popBackStack();
                ((ValueCallback) sdf.activity).onValueChanged(105, null, 10);

                androidx.fragment.app.Fragment confirmationFragment = new ConfirmationFragment();
                Bundle bundle = BundleUtils.createBundle("com.valrotor.easybudget.VARIABLE_1", 1, 5, "com.valrotor.easybudget.VARIABLE_2");
                // The layout mode is read when the button is clicked, not when the listener is
                // built.
                bundle.putInt("com.valrotor.easybudget.VARIABLE_5", SyncFragment.layoutMode);
                confirmationFragment.setArguments(bundle);
                MainActivity.showFragment(sdf.activity, 5, confirmationFragment, null, true, "keep_back_btn", false);
                return;
            default:
                dialogInterface.dismiss();

                sdf.activity.getSupportFragmentManager().popBackStack();
                ((ValueCallback) sdf.activity).onValueChanged(105, null, 11);
                return;
        }
    }
}
