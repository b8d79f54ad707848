/*
 * Handles a click on a two-factor dialog and picks one of three actions by the option fixed at
 * construction. Option 0 closes the dialog, leaves the settings screen and resets the user
 * session. Option 1 closes the dialog and opens the two-factor setup fragment. Any other value
 * opens a help page through a VIEW intent.
 */
package unnamed;

import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;

import com.valrotor.easybudget.MainActivity;
import com.valrotor.easybudget.userAndSync.UserActivity;
import com.valrotor.easybudget.userAndSync.UserSettingsFragment.TwoFaFragment;

public final class AccountDialogClickListener implements DialogInterface.OnClickListener {
    public final TwoFaFragment owner;

    public final int option;

    public AccountDialogClickListener(TwoFaFragment twoFaFragment, int option) {
        this.option = option;
        this.owner = twoFaFragment;
    }

    @Override
    public final void onClick(DialogInterface dialog, int i) {
        // The clicked button index i is ignored; only option chooses the branch.
        switch (this.option) {
            case 0: {
                dialog.dismiss();
                // The settings screen is popped before the session is reset.
                owner.hostActivity.getSupportFragmentManager().popBackStack();
                UserActivity.resetUserSession(owner.hostActivity);
                break;
            }
            case 1: {
                dialog.dismiss();
                final TwoFaSetupFragment setupFragment = new TwoFaSetupFragment();
                // The new fragment is shown under the tag "fragment_two_fa_setup".
                MainActivity.showFragment(owner.hostActivity, 0, setupFragment, "fragment_two_fa_setup", true, null, false);
                break;
            }
            default: {
                // This branch does not dismiss the dialog, and any exception from launching the
                // intent is swallowed, so a failed launch leaves the dialog on screen and does
                // nothing else.
                try {
                    owner.launchIntent(new Intent("android.intent.action.VIEW", Uri.parse("https://app.example/faq/answer/purchases/faq-subscription-explanations")));
                } catch (Exception ignored) {

                }
                break;
            }
        }
    }
}
