package com.valrotor.easybudget;

import unnamed.ScopedMarker;
import unnamed.SyncStatus;

/**
 * Reacts to a sync result by closing the FAB menu and switching the shown category list.
 */
public final class SyncResultListener implements ScopedMarker {
    public final PreferencesFragments.CategoryFragment fragment;

    public SyncResultListener(PreferencesFragments.CategoryFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void onResult(SyncStatus syncStatus) {
        PreferencesFragments.CategoryFragment c = fragment;
        // The FAB menu controller may not exist yet, so collapse only when present.
        if (c.fabMenuController != null) {
            c.fabMenuController.collapse();
        }
        // Only code 1 shows expense categories; every other code, including failures, shows
        // income.
        if (syncStatus.code == 1) {
            c.showExpenseCategories();
        } else {
            c.showIncomeCategories();
        }
    }
}
