package com.valrotor.easybudget;

import com.google.android.material.tabs.TabLayout;

/**
 * Reacts to a sync result by closing the FAB menu and switching the shown category list.
 */
public final class CategoryTypeTabListener implements TabLayout.OnTabSelectedListener {
    public final PreferencesFragments.PreferencesCategoriesFragment fragment;

    public CategoryTypeTabListener(PreferencesFragments.PreferencesCategoriesFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void onTabSelected(TabLayout.Tab syncStatus) {
        PreferencesFragments.PreferencesCategoriesFragment c = fragment;
        // The FAB menu controller may not exist yet, so collapse only when present.
        if (c.fabMenuController != null) {
            c.fabMenuController.shrink();
        }
        // Only code 1 shows expense categories; every other code, including failures, shows
        // income.
        if (syncStatus.getPosition() == 1) {
            c.showExpenseCategories();
        } else {
            c.showIncomeCategories();
        }
    }

    @Override
    public void onTabUnselected(TabLayout.Tab tab) { }

    @Override
    public void onTabReselected(TabLayout.Tab tab) { }
}
