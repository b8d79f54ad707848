package com.valrotor.easybudget;

import android.os.SystemClock;

import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.floatingactionbutton.FloatingActionButton;

import unnamed.AppUtils;

/**
 * Hides or shows one of two buttons, depending on scroll direction, with a shared time gate.
 */
public final class FabScrollListener extends RecyclerView.OnScrollListener {
    public final PreferencesFragments.TemplatesManagementFragment fragment;
    public final FloatingActionButton firstFab;
    public final FloatingActionButton secondFab;

    public FabScrollListener(PreferencesFragments.TemplatesManagementFragment fragment, FloatingActionButton firstFab, FloatingActionButton secondFab) {
        super();
        this.fragment = fragment;
        this.firstFab = firstFab;
        this.secondFab = secondFab;
    }

    @Override
    public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
        long now = SystemClock.elapsedRealtime();

        // Events less than 20 ms after the last accepted one are dropped. lastClickTime is shared
        // through TemplatesManagement, so other writers also move this gate.
        if (now - PreferencesFragments.lastClickTime >= 20L) {
            PreferencesFragments.lastClickTime = SystemClock.elapsedRealtime();

            // Nothing changes while a reload is pending.
            if (!fragment.pendingReload) {
                int threshold = AppUtils.adsConsentCountN;

                // Only movement beyond AppUtils.adsConsentCountN in either direction acts. A
                // selectedEi of 0 picks firstFab, and any other value picks secondFab.
                if (dy > threshold) {
                    if (fragment.selectedEi == 0) {
                        firstFab.hide();
                    } else {
                        secondFab.hide();
                    }
                } else if (dy < -threshold) {
                    if (fragment.selectedEi == 0) {
                        firstFab.show();
                    } else {
                        secondFab.show();
                    }
                }
            }
        }
    }
}
