package unnamed;

import android.view.View;

import com.valrotor.easybudget.CategoryPreferencesAdapter;

/** Row of the categories preference page: opens the options of the category (mode 0 subcategory, 1 expanded main category). */
public final class CategoryItemClickListener implements View.OnClickListener {

    public final CategoryPreferencesAdapter adapter;
    public final Category category;
    public final int mode;

    public CategoryItemClickListener(CategoryPreferencesAdapter adapter, Category category, int mode) {
        this.adapter = adapter;
        this.category = category;
        this.mode = mode;
    }

    @Override
    public void onClick(View v) {
        adapter.openCategory(category);
    }
}
