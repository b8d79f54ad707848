/*
 * Switches the categories page between expense and income lists when a tab is selected, collapsing
 * the floating action menu first.
 */
package com.valrotor.easybudget;

import com.google.android.material.tabs.TabLayout;

public final class CategoryTypeTabListener implements TabLayout.OnTabSelectedListener {
    public final PreferencesFragments.PreferencesCategoriesFragment fragment;

    public CategoryTypeTabListener(PreferencesFragments.PreferencesCategoriesFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void onTabSelected(TabLayout.Tab tab) {
        // The controller may be null, so it is checked before its open menu is collapsed.
        if (fragment.fabMenuController != null) {
            fragment.fabMenuController.shrink();
        }
        // Only tab 1 shows expense categories; every other tab shows income.
        if (tab.getPosition() == 1) {
            fragment.showExpenseCategories();
        } else {
            fragment.showIncomeCategories();
        }
    }

    @Override
    public void onTabUnselected(TabLayout.Tab tab) { }

    @Override
    public void onTabReselected(TabLayout.Tab tab) { }
}
