/*
 * One click listener class serves two buttons. Both kinds open the new-template-or-upgrade flow
 * from the adapter's host activity, and they differ only in the second argument passed (0 or 1).
 */
package unnamed;

import android.view.View;

import com.valrotor.easybudget.TemplateListAdapter;
import androidx.appcompat.app.AppCompatActivity;

import com.valrotor.easybudget.PreferencesFragments;

public final class SwitchingClickListener implements View.OnClickListener {

    public final int kind;
    public final TemplateListAdapter owner;

    public SwitchingClickListener(TemplateListAdapter adapter, int kind) {
        this.kind = kind;
        this.owner = adapter;
    }

    @Override
    public final void onClick(View view) {
        int kind = this.kind;
        TemplateListAdapter owner = this.owner;

        // Any nonzero kind takes the else branch, so it behaves like kind 1.
        if (kind == 0) {
            // The host's activity is cast to AppCompatActivity; any other activity type throws
            // ClassCastException.
            PreferencesFragments.TemplatesManagementFragment.openNewTemplateOrUpgrade((AppCompatActivity) owner.host.getActivity(), 0, 1);
        } else {
            PreferencesFragments.TemplatesManagementFragment.openNewTemplateOrUpgrade((AppCompatActivity) owner.host.getActivity(), 1, 1);
        }
    }
}
