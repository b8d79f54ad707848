/*
 * Responds to a switch in the account transfer screen by showing or hiding related rows with a
 * fade. Turning it on when AppFlags.isPro is false reverts the switch and opens a confirmation
 * fragment instead. Otherwise, on shows accountRow and hides the row holding accountSwitch, while
 * off hides accountRow, restores that row only when the stored "pref_tr_def_status" is below 2,
 * and shows the transfer time text when showTimeHint is set.
 */
package unnamed;

import androidx.transition.Fade;
import androidx.transition.TransitionManager;

import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.LinearLayout;

import com.valrotor.easybudget.AccountsFragment;
import com.valrotor.easybudget.AppContext;
import com.valrotor.easybudget.MainActivity;
import com.valrotor.easybudget.R;
import com.google.android.material.switchmaterial.SwitchMaterial;

public final class TransferSwitchListener implements CompoundButton.OnCheckedChangeListener {
    public final AccountsFragment.AccountTransferFragment fragment;
    public final LinearLayout accountRow;
    public final SwitchMaterial accountSwitch;
    public final ViewGroup container;
    public final SharedPreferences prefs;
    public final SwitchMaterial switchView;
    /**
     * Decides whether the transfer time text is shown when the switch is off and kept as INVISIBLE
     * rather than GONE when it is on.
     */
    public final boolean showTimeHint;

    public TransferSwitchListener(AccountsFragment.AccountTransferFragment fragment, SwitchMaterial switchView,
                               ViewGroup container, LinearLayout accountRow,
                               SwitchMaterial accountSwitch, boolean showTimeHint,
                               SharedPreferences prefs) {
        this.fragment = fragment;
        this.switchView = switchView;
        this.container = container;
        this.accountRow = accountRow;
        this.accountSwitch = accountSwitch;
        this.showTimeHint = showTimeHint;
        this.prefs = prefs;
    }

    @Override
    public final void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
        AccountsFragment.AccountTransferFragment host = fragment;
        ViewGroup viewGroup = container;
        View view = accountRow;
        SwitchMaterial toggle = accountSwitch;
        boolean timeHint = showTimeHint;

        if (isChecked) {
            if (!AppFlags.isPro) {
                // If this listener is attached to switchView, this call fires onCheckedChanged
                // again with false and runs the off branch before the fragment is shown.
                switchView.setChecked(false);
                ConfirmationFragment frag = new ConfirmationFragment();
                // The fragment's title and message strings are added to this bundle as extra
                // entries.
                Bundle args = BundleUtils.createBundle(
                        "com.valrotor.easybudget.VARIABLE_1", 100, 1, "com.valrotor.easybudget" +
                                ".VARIABLE_2");
                args.putString("com.valrotor.easybudget.VARIABLE_3",
                        host.activity.getString(R.string.scheduled_transfer));
                args.putString("com.valrotor.easybudget.VARIABLE_4",
                        host.activity.getString(R.string.only_pro_user));
                args.putInt("com.valrotor.easybudget.VARIABLE_5", 6);
                frag.setArguments(args);
                MainActivity.showFragment(host.activity, 5,
                        frag, null, true, "keep_back_btn", false);
                return;
            }
            // Must come before the visibility changes so that they animate with the fade.
            TransitionManager.beginDelayedTransition(viewGroup, new Fade());
            view.setVisibility(View.VISIBLE);
            ((LinearLayout) toggle.getParent()).setVisibility(View.GONE);
            View timeView = host.rootView.findViewById(R.id.textview_account_transfer_time);
            // INVISIBLE keeps the text's space, used when showTimeHint is set or on tablets;
            // otherwise GONE collapses it.
            timeView.setVisibility((timeHint || AppContext.isTablet(host.activity)) ? View.INVISIBLE : View.GONE);
        } else {
            TransitionManager.beginDelayedTransition(viewGroup, new Fade());
            view.setVisibility(View.GONE);
            // A stored status of 0 or 1, or none (default 0), brings the accountSwitch row back; 2
            // or more keeps it hidden.
            if (prefs.getInt("pref_tr_def_status", 0) < 2) ((LinearLayout) toggle.getParent()).setVisibility(View.VISIBLE);
            if (timeHint) {
                // Without showTimeHint the time text keeps whatever visibility it already has.
                View timeView = host.rootView.findViewById(R.id.textview_account_transfer_time);
                timeView.setVisibility(View.VISIBLE);
            }
        }
    }
}
