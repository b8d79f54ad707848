/*
 * Click handler for the summary options screen. Action 0 just closes the screen by popping the
 * back stack. Any other action first saves the shown-item choice and the account selection to
 * preferences, then closes the screen and notifies the activity.
 */
package unnamed;

import android.content.SharedPreferences;
import android.os.SystemClock;
import android.view.View;
import android.widget.Spinner;
import android.widget.TextView;

import com.valrotor.easybudget.AppContext;
import com.valrotor.easybudget.R;

public final class SummaryOptionsClickListener implements View.OnClickListener
{
    public final int action;
    public final SummaryFragment.ListFilterFragment owner;
    
    public SummaryOptionsClickListener(final SummaryFragment.ListFilterFragment owner, final int action) {
        this.action = action;
        this.owner = owner;
    }
    
    @Override
    public final void onClick(final View view) {
        final int action = this.action;
        final SummaryFragment.ListFilterFragment owner = this.owner;
        switch (action) {
            default:
                // Clicks within 300 ms of the last one are dropped; the timestamp is static on
                // SummaryFragment, so it is shared with any other code that uses it.
                if (SystemClock.elapsedRealtime() - SummaryFragment.lastClickTime < 300L) {
                    return;
                }
                SummaryFragment.lastClickTime = SystemClock.elapsedRealtime();
                final SharedPreferences.Editor edit = AppContext.appPrefs.getSharedPreferences(owner.activity).edit();
                // Stores the spinner's position index, not its label.
                edit.putInt("pref_summary_objects_shown", ((Spinner)owner.rootView.findViewById(R.id.spinner_summary_options_items_shown)).getSelectedItemPosition());
                final String selectedAccounts = ((TextView)owner.rootView.findViewById(R.id.textview_summary_options_account_chooser)).getTag().toString();
                String storedAccounts;
                // When the chooser's tag equals the "all accounts" text, null is stored instead,
                // so no account list is saved.
                if (owner.activity.getString(R.string.all_accounts).equals(selectedAccounts)) {
                    storedAccounts = null;
                }
                else {
                    storedAccounts = selectedAccounts;
                }
                edit.putString("pref_summary_selected_accounts_lt", storedAccounts);
                edit.apply();
                owner.activity.getSupportFragmentManager().popBackStack();
                ((ValueCallback)owner.activity).onValueChanged(1, null, 0);
                return;
            // This close path skips the double-click check and saves nothing.
            case 0:
                owner.activity.getSupportFragmentManager().popBackStack();
        }
    }
}
