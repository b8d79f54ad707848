/*
 * Reacts to the automatic exchange rate switch on the new-account screen. For users without the
 * Pro flag it undoes the check and opens a confirmation fragment carrying the feature title and a
 * Pro-only message. Otherwise, when the switch is turned on, it takes the currency code from the
 * account currency text and asks the exchange rate repository for that rate, handing the result to
 * a MultiCallback built with this listener and the code.
 */
package com.valrotor.easybudget;

import androidx.fragment.app.Fragment;

import android.os.Bundle;
import android.text.TextUtils;
import android.widget.CompoundButton;
import android.widget.TextView;

import unnamed.AppFlags;
import unnamed.AppUtils2;
import unnamed.BundleUtils;
import unnamed.ConfirmationFragment;
import unnamed.ExchangeRateRepository;
import unnamed.MultiCallback;

public final class ExchangeRateSwitchListener implements CompoundButton.OnCheckedChangeListener {
    public final AccountsFragment.AccountNewFragment accountNewFragment;
    public final TextView accountCurrencyView;

    public ExchangeRateSwitchListener(final AccountsFragment.AccountNewFragment fragment,
                               final TextView accountCurrency) {
        accountNewFragment = fragment;
        accountCurrencyView = accountCurrency;
    }

    @Override
    public final void onCheckedChanged(final CompoundButton buttonView, final boolean isChecked) {
        // Users without Pro cannot turn it on. The listener is detached first so that
        // setChecked(false) does not re-enter this method, then attached again.
        if (isChecked && !AppFlags.isPro) {
            buttonView.setOnCheckedChangeListener(null);
            buttonView.setChecked(false);
            buttonView.setOnCheckedChangeListener(this);

            // The fragment is shown through MainActivity with the keep_back_btn tag; returning
            // afterwards skips the rate lookup.
            final Fragment fragment = new ConfirmationFragment();
            final Bundle bundle = BundleUtils.createBundle(
                    "com.valrotor.easybudget.VARIABLE_1", 100, 1, "com.valrotor.easybudget.VARIABLE_2");
            bundle.putString("com.valrotor.easybudget.VARIABLE_3",
                    accountNewFragment.activity.getString(R.string.automatic_exchange_rate));
            bundle.putString("com.valrotor.easybudget.VARIABLE_4",
                    accountNewFragment.activity.getString(R.string.only_pro_user));
            bundle.putInt("com.valrotor.easybudget.VARIABLE_5", 6);
            fragment.setArguments(bundle);

            MainActivity.showFragment(
                    accountNewFragment.activity, 5, fragment,
                    null, true, "keep_back_btn", false);
            return;
        }

        // The currency text is expected to start with the code followed by a space, e.g. "EUR
        // Euro" gives "EUR"; empty text, text without a space, or a space at index 0 starts no
        // lookup.
        final String currencyDisplayName = accountCurrencyView.getText().toString();
        // Turning the switch off starts no request.
        if (isChecked && !TextUtils.isEmpty(currencyDisplayName)) {
            final int pos = currencyDisplayName.indexOf(" ");
            if (pos > 0) {
                final String currencyCode = currencyDisplayName.substring(0, pos);

                final ExchangeRateRepository rateRepository = new ExchangeRateRepository(accountNewFragment.activity);
                final MultiCallback callback = new MultiCallback(14, this, currencyCode);

                rateRepository.fetchRate(AppUtils2.cachedVersion, currencyCode, callback);
            }
        }
    }
}
