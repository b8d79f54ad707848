package unnamed;

import com.valrotor.easybudget.SettingsFragment;

/**
 * Posted to the main thread after the default currency changed (mode 0) and after the account
 * exchange rates were reset without an automatic rate update (mode 1): the host refreshes the
 * amounts it shows (code 51, flag 0).
 */
public final class CurrencyRefreshRunnable implements Runnable {

    public final SettingsFragment.CurrencyFragment fragment;
    public final int mode;

    public CurrencyRefreshRunnable(SettingsFragment.CurrencyFragment fragment, int mode) {
        this.fragment = fragment;
        this.mode = mode;
    }

    @Override
    public void run() {
        if (fragment.activity instanceof ValueCallback)
            ((ValueCallback) fragment.activity).onValueChanged(51, null, 0);
    }
}
