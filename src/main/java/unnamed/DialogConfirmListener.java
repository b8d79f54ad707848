package unnamed;

import android.content.DialogInterface;
import android.os.Bundle;

import com.valrotor.easybudget.MainActivity;

public final class DialogConfirmListener implements DialogInterface.OnClickListener {
    public final int kind;
    public final SelectDataFragment.ConfirmDialog owner;

    public DialogConfirmListener(SelectDataFragment.ConfirmDialog owner, int kind) {
        this.kind = kind;
        this.owner = owner;
    }

    @Override
    public final void onClick(DialogInterface dialogInterface, int i) {
        int which = kind;
        SelectDataFragment.ConfirmDialog sdf = owner;
        switch (which) {
            case 0:
                dialogInterface.dismiss();

                sdf.activity.r().Q();
                ((ValueChangeCallback) sdf.activity).onValueChanged(105, null, 10);

                MainBaseFragment confirmationFragment = new ConfirmationFragment();
                Bundle bundle = BundleUtils.createBundle("com.valrotor.easybudget.VARIABLE_1", 1, 5, "com.valrotor.easybudget.VARIABLE_2");
                // Passes the current edit mode on to the confirmation fragment.
                bundle.putInt("com.valrotor.easybudget.VARIABLE_5", SelectDataFragment.editMode);
                confirmationFragment.U(bundle);
                MainActivity.replaceFragment(sdf.activity, 5, confirmationFragment, null, true, "keep_back_btn", false);
                return;
            default:
                dialogInterface.dismiss();

                sdf.activity.r().Q();
                ((ValueChangeCallback) sdf.activity).onValueChanged(105, null, 11);
                return;
        }
    }
}
