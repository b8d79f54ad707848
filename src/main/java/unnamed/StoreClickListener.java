/*
 * Handles a button on a ConfirmationFragment. Every click first pops the fragment back stack, then
 * either forwards a code to the host activity or opens the store screen, depending on action.
 */
package unnamed;

import android.content.Intent;
import android.view.View;

import com.valrotor.easybudget.earningsAndTracking.StoreActivity;

public final class StoreClickListener implements View.OnClickListener
{
    public final int action;
    public final ConfirmationFragment host;
    public final int extra;

    public StoreClickListener(final ConfirmationFragment host, final int n, final int action) {
        this.action = action;
        this.host = host;
        this.extra = n;
    }

    @Override
    public final void onClick(final View view) {
        final int action = this.action;
        final int extra = this.extra;
        final ConfirmationFragment host = this.host;
        switch (action) {
            default: {
                host.activity.getSupportFragmentManager().popBackStack();
                final Intent intent = new Intent(host.activity, StoreActivity.class);
                // Only a positive extra is passed to the store screen; zero or a negative value
                // leaves the intent without it.
                if (extra > 0) {
                    intent.putExtra("com.valrotor.easybudget.VARIABLE_1", extra);
                }
                host.startActivity(intent);
                return;
            }
            case 0: {
                host.activity.getSupportFragmentManager().popBackStack();
                // Action 0 maps extra to activity codes: 1 sends 13 with mode 1, and 10, 11 and 12
                // send code 40 with values 0, 1 and 2; other extras do nothing beyond the pop. The
                // host activity must implement ValueCallback for these casts.
                if (extra == 1) {
                    ((ValueCallback)host.activity).onValueChanged(13, null, 1);
                }
                else if (extra == 10) {
                    ((ValueCallback)host.activity).onValueChanged(40, 0, 0);
                }
                else if (extra == 11) {
                    ((ValueCallback)host.activity).onValueChanged(40, 1, 0);
                }
                else if (extra == 12) {
                    ((ValueCallback)host.activity).onValueChanged(40, 2, 0);
                }
                return;
            }
        }
    }
}
