/*
 * Click handler for the EEA ad-consent screen, with the action chosen by kind. Kind 0 removes the
 * privacy fragment and shows the messaging platform's privacy options form. Kind 1 opens the
 * store. Every other kind resets a static flag and opens the user screen with two boolean extras
 * set to false.
 */
package unnamed;

import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;

import android.content.Intent;
import android.view.View;

import com.valrotor.easybudget.earningsAndTracking.StoreActivity;
import com.valrotor.easybudget.userAndSync.UserActivity;
import com.google.android.ump.UserMessagingPlatform;

import java.util.concurrent.atomic.AtomicBoolean;

public final class NavigationClickListener implements View.OnClickListener {
    public final int kind;
    public final ConsentAdsEeaFragment host;

    public NavigationClickListener(ConsentAdsEeaFragment consentAdsEeaFragment, int kind) {
        this.kind = kind;
        this.host = consentAdsEeaFragment;
    }

    @Override
    public final void onClick(View view) {
        switch (this.kind) {
            case 0: {
                // Needs the host fragment to be attached to an AppCompatActivity; the cast and the
                // later calls rely on it.
                AppCompatActivity hostActivity = ((AppCompatActivity) this.host.getActivity());
                AtomicBoolean initialized = AdsHelper.initialized;
                FragmentManager fragmentManager = hostActivity.getSupportFragmentManager();
                Fragment fragment = fragmentManager.findFragmentByTag("Fragment_Privacy_Ads_EEA");
                // Close the privacy screen before showing the consent form
                if (fragment != null) {
                    FragmentTransaction transaction = fragmentManager.beginTransaction();
                    transaction.remove(fragment);
                    // commitAllowingStateLoss lets the removal go through even after the
                    // activity's state has been saved, where commit would throw an
                    // IllegalStateException.
                    transaction.commitAllowingStateLoss();
                }
                // The listener is given the activity and is notified when the form is dismissed.
                ConsentFormListener listener = new ConsentFormListener(hostActivity);
                UserMessagingPlatform.showPrivacyOptionsForm(hostActivity, listener);
                return;
            }
            case 1: {
                Intent intent = new Intent(this.host.activity, StoreActivity.class);
                // An existing StoreActivity is brought forward and the activities above it are cleared.
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                this.host.startActivity(intent);
                return;
            }
            default: {
                // The static flag is reset before the activity starts, so the new UserActivity
                // sees it as false.
                UserActivity.sessionCleared = false;
                Intent intent = new Intent(this.host.activity, UserActivity.class);
                intent.putExtra("com.valrotor.easybudget.VARIABLE_1", false);
                intent.putExtra("com.valrotor.easybudget.VARIABLE_2", false);
                this.host.startActivity(intent);
                return;
            }
        }
    }
}
