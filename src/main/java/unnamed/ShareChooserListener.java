package unnamed;

import android.content.DialogInterface;
import android.os.Bundle;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.valrotor.easybudget.MainActivity;
import com.valrotor.easybudget.R;
import com.valrotor.easybudget.SettingsFragment;

import java.util.ArrayList;

/**
 * Invite-friends choice (kind 7): entry 0 is e-mail; the others (an app label with its package,
 * or "other") share the invitation text with the apps that take plain text. Account choice (kinds
 * 1 edit budget, 2 new budget, 3 category charts, 4 forecast, 5 future charts, 8 summary, 9 summary
 * filter): entry 0 is all accounts, entry 1 opens the account list.
 */
public final class ShareChooserListener implements DialogInterface.OnClickListener {

    public final int kind;
    public final SettingsFragment fragment;
    public final ArrayList<DateRange> options;
    public final Fragment target;
    public final TextView chooser;

    public ShareChooserListener(int kind, SettingsFragment fragment, ArrayList<DateRange> options) {
        this.kind = kind;
        this.fragment = fragment;
        this.options = options;
        this.target = null;
        this.chooser = null;
    }

    public ShareChooserListener(int kind, Fragment target, TextView chooser) {
        this.kind = kind;
        this.fragment = null;
        this.options = null;
        this.target = target;
        this.chooser = chooser;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        if (kind != 8 && kind != 9 && (kind < 1 || kind > 5)) {
            fragment.shareApp(which == 0);
            return;
        }
        String allAccounts = target.requireActivity().getString(R.string.all_accounts);
        if (which == 0) {
            chooser.setText(allAccounts);
            chooser.setTag(allAccounts);
            return;
        }
        // The account list (list type 6) starts with the current choice checked.
        ItemListFragment list = new ItemListFragment();
        Bundle bundle = BundleUtils.createBundle("com.valrotor.easybudget.VARIABLE_1", 6, 6, "com.valrotor.easybudget.VARIABLE_2");
        bundle.putInt("com.valrotor.easybudget.VARIABLE_4", 1);
        Object selected = chooser.getTag();
        if (selected != null && !allAccounts.equals(selected.toString())) {
            bundle.putString("com.valrotor.easybudget.VARIABLE_5", selected.toString());
        }
        list.setArguments(bundle);
        MainActivity.showFragment(target.requireActivity(), 6, list, "f_lists", true, null, false);
    }
}
