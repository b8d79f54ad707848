package com.valrotor.easybudget;

import android.os.SystemClock;

import unnamed.ModeTab;
import unnamed.ScopedMarker;

public final class ModeSwitchListener implements ScopedMarker {
    public final PreferencesFragments.TemplatesManagementFragment host;

    public ModeSwitchListener(PreferencesFragments.TemplatesManagementFragment host) {
        this.host = host;
    }

    @Override
    public void onSelected(ModeTab selection) {
        // Ignore repeated taps within 300 ms, then switch the list type.

        if (SystemClock.elapsedRealtime() - PreferencesFragments.lastClickTime < 300) {
            return;
        }
        // Only accepted taps update the timestamp, which is shared statically in
        // PreferencesFragments.
        PreferencesFragments.lastClickTime = SystemClock.elapsedRealtime();

        // Position 1 maps to type 0, and every other position maps to type 1.
        if (selection.position == 1) {
            host.updateForType(0);
        } else {
            host.updateForType(1);
        }
    }
}
