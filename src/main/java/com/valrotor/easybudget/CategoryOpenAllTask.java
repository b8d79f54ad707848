package com.valrotor.easybudget;

import android.database.Cursor;

import androidx.recyclerview.widget.ItemTouchHelper;

import java.util.ArrayList;
import java.util.concurrent.Callable;

import unnamed.BudgetDatabase;
import unnamed.Category;

/**
 * Loads the categories of the selected type for the categories page and builds its adapter and
 * drag helper; with scrollToEnd every main category is opened and the list scrolls to the end
 * (the "open all subcategories" menu). The result is handled by ViewUpdateDispatcher case 12.
 */
public final class CategoryOpenAllTask implements Callable<Boolean> {

    public final PreferencesFragments.PreferencesCategoriesFragment fragment;
    public final boolean scrollToEnd;

    public CategoryOpenAllTask(PreferencesFragments.PreferencesCategoriesFragment fragment, boolean scrollToEnd) {
        this.fragment = fragment;
        this.scrollToEnd = scrollToEnd;
    }

    @Override
    public Boolean call() {
        if (fragment.activity == null)
            return false;
        BudgetDatabase db = new BudgetDatabase(fragment.activity);
        db.openWritableDatabase();
        // the main categories in their order, each opened one followed by its subcategories
        ArrayList<Category> categories = new ArrayList<>();
        for (Object main : BudgetDatabase.readCategories(db.queryTopCategories(fragment.selectedTab, false))) {
            int id = ((Category) main).id;
            if (scrollToEnd)
                fragment.expandedIds.add(id);
            categories.add((Category) main);
            if (fragment.expandedIds.contains(id))
                categories.addAll(BudgetDatabase.readCategories(db.queryCategories(id, false)));
        }
        db.close();
        fragment.categoryList = categories;
        fragment.adapter = new CategoryPreferencesAdapter(fragment, categories, fragment.selectedTab);
        fragment.lazyLoader = new ItemTouchHelper(new CategoryDragCallback(fragment));
        return true;
    }
}
