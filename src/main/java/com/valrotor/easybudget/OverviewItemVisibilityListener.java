/*
 * Reacts to the visibility switch of one overview item. If a user without the pro flag turns on
 * one of two restricted keys, the switch is quietly reset to off and a ConfirmationFragment with
 * the item's label and the pro-only message is shown; nothing is saved. Otherwise the fragment's
 * 11-character visibility string is rebuilt with this item's slot set to "1" or "0". That string
 * is stored on the fragment and in "pref_overview_item_visibility".
 */
package com.valrotor.easybudget;

import android.os.Bundle;
import android.widget.CompoundButton;
import android.widget.TextView;

import androidx.annotation.NonNull;

import androidx.fragment.app.Fragment;
import unnamed.BundleUtils;
import unnamed.ConfirmationFragment;
import unnamed.JsonUtils;
import unnamed.AppFlags;

public final class OverviewItemVisibilityListener implements CompoundButton.OnCheckedChangeListener {

    public final PreferencesFragments.OverviewPreferencesFragment overviewFragment;
    public final String visibilityKey;
    public final TextView labelView;
    /**
     * Zero-based position of this item's character in the visibility string.
     */
    public final int itemIndex;

    public OverviewItemVisibilityListener(@NonNull final PreferencesFragments.OverviewPreferencesFragment overviewFragment, final String visibilityKey, @NonNull final TextView labelView, final int itemIndex) {
        this.overviewFragment = overviewFragment;
        this.visibilityKey = visibilityKey;
        this.labelView = labelView;
        this.itemIndex = itemIndex;
    }

    @Override
    public final void onCheckedChanged(@NonNull final CompoundButton compoundButton, final boolean isChecked) {

        final PreferencesFragments.OverviewPreferencesFragment overviewFragment = this.overviewFragment;
        // Turning an item off, and any change made by a pro user, skips this check and goes
        // straight to the save.
        if (isChecked && !AppFlags.isPro) {
            final String[] keywords = {"U", "V"};
            final int result = java.util.Arrays.asList(keywords).indexOf(visibilityKey);
            if (result != -1) {

                // The listener is removed before unchecking so that setChecked(false) does not
                // call onCheckedChanged again. It is then put back so that later taps are still
                // handled.
                compoundButton.setOnCheckedChangeListener(null);
                compoundButton.setChecked(false);
                compoundButton.setOnCheckedChangeListener(this);

                final Fragment fragment = new ConfirmationFragment();

                final Bundle bundle = BundleUtils.createBundle("com.valrotor.easybudget.VARIABLE_1", 100, 1, "com.valrotor.easybudget.VARIABLE_2");
                bundle.putString("com.valrotor.easybudget.VARIABLE_3", labelView.getText().toString());
                bundle.putString("com.valrotor.easybudget.VARIABLE_4", overviewFragment.activity.getString(R.string.only_pro_user));
                bundle.putInt("com.valrotor.easybudget.VARIABLE_5", 6);

                fragment.setArguments(bundle);
                MainActivity.showFragment(overviewFragment.activity, 5, fragment, null, true, "keep_back_btn", false);

                return;
            }
        }

        // Example: itemVisibility "1101", itemIndex 2, checked. Positions 0, 1 and 3 are copied,
        // position 2 becomes "1", and positions 4 to 10 lie past the old string's end, so the
        // catch writes "0". The result is "11110000000".
        String visibility = "";
        for (int i = 0; i < 11; ++i) {

            if (i != itemIndex) {

                //prevent StringIndexOutOfBoundsException
                try {
                    // A stored string shorter than 11 is padded with "0", and a longer one is cut
                    // to its first 11 characters.
                    char symbol = overviewFragment.itemVisibility.charAt(i);
                    visibility = visibility.concat(String.valueOf(symbol));
                } catch (StringIndexOutOfBoundsException e) {
                    visibility = visibility.concat("0");
                }

            } else if (isChecked) {
                visibility = visibility.concat("1");
            } else {
                visibility = visibility.concat("0");
            }

        }

        overviewFragment.itemVisibility = visibility;
        // The fragment's copy is replaced first, and the same string is then written to
        // preferences.
        AppContext.appPrefs.getSharedPreferences(overviewFragment.activity).edit().putString("pref_overview_item_visibility", overviewFragment.itemVisibility).apply();

    }
}
