package unnamed;

import android.content.Intent;
import android.view.View;

import com.valrotor.easybudget.earningsAndTracking.StoreActivity;
import com.valrotor.easybudget.userAndSync.UserActivity;
import com.google.android.gms.internal.consent_sdk.zza;

import java.util.concurrent.atomic.AtomicBoolean;

/**
 * kind selects the action. 0 opens the ads consent form, 1 opens the store, and any other value
 * opens the user screen.
 */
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
                HostActivity hostActivity = this.host.getHostActivity();
                AtomicBoolean initialized = AdsHelper.initialized;
                FragmentManagerHost fragmentManager = hostActivity.getFragmentManagerHost();
                BaseFragment fragment = fragmentManager.findByTag("Fragment_Privacy_Ads_EEA");
                // Close the privacy screen before showing the consent form
                if (fragment != null) {
                    FragmentTransactionBuilder transaction = new FragmentTransactionBuilder(fragmentManager);
                    transaction.remove(fragment);
                    transaction.commit(true);
                }
                ConsentFormListener listener = new ConsentFormListener(hostActivity);
                zza.zza(hostActivity).zzc().zze(hostActivity, listener);
                return;
            }
            case 1: {
                Intent intent = new Intent(this.host.activity, StoreActivity.class);
                // 67108864 is Intent.FLAG_ACTIVITY_CLEAR_TOP. An existing StoreActivity is brought
                // forward and the activities above it are cleared.
                intent.addFlags(67108864);
                this.host.startActivity(intent);
                return;
            }
            default: {
                // The flag is cleared before launch, and both extras are always sent as false.
                AppFlags.userScreenFlag = false;
                Intent intent = new Intent(this.host.activity, UserActivity.class);
                intent.putExtra("com.valrotor.easybudget.VARIABLE_1", false);
                intent.putExtra("com.valrotor.easybudget.VARIABLE_2", false);
                this.host.startActivity(intent);
                return;
            }
        }
    }
}
