package unnamed;

import com.google.firebase.remoteconfig.FirebaseRemoteConfig;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;

import com.valrotor.easybudget.AppContext;
import com.valrotor.easybudget.MainActivity;
import com.valrotor.easybudget.R;
import com.google.android.gms.tasks.Continuation;
import com.google.android.gms.tasks.Task;

import java.util.HashMap;

/**
 * Opens no-backup databases, records privacy and terms check results, and turns offer results into
 * a subscription promo.
 */
public final class PromoDialogHandler implements ResultCodeListener, Continuation {
    public final Context context;

    public PromoDialogHandler(Context context) {
        this.context = context;
    }

    // Left out of the build: WorkManager's no-backup database factory (work-runtime ships its own); no app path creates it.
    /*
    @Override // unnamed.OpenHelperFactory
    public DatabaseOpenHelper createOpenHelper(OpenHelperConfiguration configuration) {
        String name = (String) configuration.name;
        LoadRangeCallback callback = (LoadRangeCallback) configuration.callback;
        // Throws NullPointerException right away if the configuration has no callback.
        callback.getClass();
        // A null or empty name gets no helper; the method fails and returns null.
        if (name != null && name.length() != 0) {
            return new FrameworkOpenHelper(this.context, name, callback, true, true);
        }
        LogUtils.fail("Must set a non-null database name to a configuration that uses the no backup directory.");
        return null;
    }
    */

    @Override // unnamed.ResultCodeListener
    public void onValue(int i) {
        AppUserContext appUserContext = AppContext.appPrefs;
        Context context = this.context;
        SharedPreferences.Editor edit = appUserContext.getSharedPreferences(context).edit();
        // Negative and 0 to 2 values only store a check time and return. Only values of 3 and up
        // reach the fragment below.
        if (i < 0) {
            // Backdates the latest check by 18 days.
            edit.putLong("pp_tos_latest_check_ms", System.currentTimeMillis() - 1555200000L).apply();
            return;
        }
        if (i < 3) {
            edit.putLong("pp_tos_latest_check_ms", System.currentTimeMillis()).apply();
            return;
        }
        if (i == 1) {
            PrivacyTosAcceptanceFragment.privacyUpdated = true;
            PrivacyTosAcceptanceFragment.termsUpdated = false;
        } else if (i == 2) {
            PrivacyTosAcceptanceFragment.privacyUpdated = false;
            PrivacyTosAcceptanceFragment.termsUpdated = true;
        } else {
            PrivacyTosAcceptanceFragment.privacyUpdated = true;
            PrivacyTosAcceptanceFragment.termsUpdated = true;
        }
        MainActivity.showFragment(context, 5, new PrivacyTosAcceptanceFragment(), null, true, null, true, 1, 1, false);
    }

    @Override // com.google.android.gms.tasks.Continuation
    public Object then(Task task) {
        if (task.getResult() == null) {
            return Boolean.FALSE;
        }
        Context context = this.context;
        FragmentManager supportFragmentManager = ((FragmentActivity) context).getSupportFragmentManager();
        // An empty back stack skips the top-entry check.
        if (supportFragmentManager.getBackStackEntryCount() - 1 >= 0) {
            int i = supportFragmentManager.getBackStackEntryCount() - 1;
            // The promo is already on top of the back stack.
            if ("F_C".equals(supportFragmentManager.getBackStackEntryAt(i).getName())) {
                return Boolean.FALSE;
            }
        }
        // The remote flag picks which yearly product key to look up.
        boolean sellAdvanced = FirebaseRemoteConfig.getInstance().getBoolean("sell_advanced_plan");
        HashMap hashMap = (HashMap) task.getResult();
        ProductInfo offer = (ProductInfo) hashMap.get(sellAdvanced ? "fast_budget_subs_advanced_1y" : "fast_budget_subs_premium:P1Y");
        if (offer == null || offer.purchased) {
            return Boolean.FALSE;
        }
        String message;
        try {
            Object[] objArr = new Object[1];
            // Yearly price shown per month, for example 24.0 becomes 2.0.
            double d = offer.priceAmount / 12.0d;
            objArr[0] = CurrencyFormatter.formatLocaleCurrency(context, offer.currencyCode, d);
            message = context.getString(R.string.secure_data_promo) + "\n(" + context.getString(R.string.data_not_saved_online)
                    + ")\n\n" + context.getString(R.string.subscriptions_start_at, objArr);
        } catch (Exception unused) {
            return Boolean.FALSE;
        }
        Fragment fragment = new ConfirmationFragment();
        Bundle bundle = BundleUtils.createBundle("com.valrotor.easybudget.VARIABLE_1", 100, 2, "com.valrotor.easybudget.VARIABLE_2");
        bundle.putString("com.valrotor.easybudget.VARIABLE_3", context.getString(R.string.subscribe_now));
        bundle.putString("com.valrotor.easybudget.VARIABLE_4", message);
        bundle.putInt("com.valrotor.easybudget.EXTRA_TYPE", 3);
        bundle.putBoolean("com.valrotor.easybudget.OPTION", false);
        bundle.putInt("com.valrotor.easybudget.VARIABLE_5", 6);
        fragment.setArguments(bundle);
        // The "F_C" tag is what the back-stack check above matches, so the promo is not stacked
        // twice.
        MainActivity.showFragment(context, 5, fragment, null, true, "F_C", false, 1, 1, false);
        // Shown time is stored only after the fragment has been added.
        BundleUtils.editPreferences(AppContext.appPrefs, context, "com.valrotor.easybudget.prefs_common", 0).putLong("last_promo_subscription_mex_shown", System.currentTimeMillis()).apply();
        return Boolean.TRUE;
    }
}
