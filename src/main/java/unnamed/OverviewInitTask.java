package unnamed;

import android.content.Context;

import com.valrotor.easybudget.AppContext;
import com.valrotor.easybudget.OverviewFragment;

/**
 * Background work when the Overview is created: kind 0 loads the currency and exchange-rate
 * caches that the cards' sums use.
 */
public final class OverviewInitTask implements Runnable {
    public final OverviewFragment fragment;
    public final int kind;

    public OverviewInitTask(OverviewFragment fragment, int kind) {
        this.fragment = fragment;
        this.kind = kind;
    }

    @Override
    public final void run() {
        Context context = fragment.activity;
        if (context == null) {
            return;
        }
        AppContext.reloadCurrencies(context);
        AppContext.reloadExchangeRates(context);
    }
}
