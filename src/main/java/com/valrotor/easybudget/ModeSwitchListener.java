/*
 * Switches the templates list between its two types when a tab is selected, mapping tab 1 to type
 * 0 and any other tab to type 1, with a 300 ms guard against repeated selections.
 */
package com.valrotor.easybudget;

import android.os.SystemClock;

import com.google.android.material.tabs.TabLayout;

public final class ModeSwitchListener implements TabLayout.OnTabSelectedListener {
    public final PreferencesFragments.TemplatesManagementFragment host;

    public ModeSwitchListener(PreferencesFragments.TemplatesManagementFragment host) {
        this.host = host;
    }

    @Override
    public void onTabSelected(TabLayout.Tab tab) {
        // Ignore repeated taps within 300 ms on the type already shown, then switch the list type.

        if (SystemClock.elapsedRealtime() - PreferencesFragments.lastClickTime < 300
                && (tab.getPosition() == 1 ? 0 : 1) == host.selectedEi) {
            return;
        }
        // The static PreferencesFragments.lastClickTime is updated only for selections that pass
        // the guard.
        PreferencesFragments.lastClickTime = SystemClock.elapsedRealtime();

        if (tab.getPosition() == 1) {
            host.updateForType(0);
        } else {
            host.updateForType(1);
        }
    }

    @Override
    public void onTabUnselected(TabLayout.Tab tab) { }

    @Override
    public void onTabReselected(TabLayout.Tab tab) { }
}
