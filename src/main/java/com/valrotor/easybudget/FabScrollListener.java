package com.valrotor.easybudget;

import android.os.SystemClock;

import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.floatingactionbutton.FloatingActionButton;

import unnamed.AppUtils;
import unnamed.ScrollListener;

/**
 * Calls d or h on one of two buttons, depending on scroll direction, with a shared time gate.
 */
public final class FabScrollListener extends ScrollListener {
    public final TemplatesManagement.TemplatesManagementFragment fragment;
    public final FloatingActionButton firstFab;
    public final FloatingActionButton secondFab;

    public FabScrollListener(TemplatesManagement.TemplatesManagementFragment fragment, FloatingActionButton firstFab, FloatingActionButton secondFab) {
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
        if (now - TemplatesManagement.lastClickTime >= 20L) {
            TemplatesManagement.lastClickTime = SystemClock.elapsedRealtime();

            // Nothing changes while a reload is pending.
            if (!fragment.pendingReload) {
                int threshold = AppUtils.scrollThreshold;

                // Only movement beyond AppUtils.scrollThreshold in either direction acts. A
                // selectedEi of 0 picks firstFab, and any other value picks secondFab.
                if (dy > threshold) {
                    if (fragment.selectedEi == 0) {
                        firstFab.d(true);
                    } else {
                        secondFab.d(true);
                    }
                } else if (dy < -threshold) {
                    if (fragment.selectedEi == 0) {
                        firstFab.h(true);
                    } else {
                        secondFab.h(true);
                    }
                }
            }
        }
    }
}
