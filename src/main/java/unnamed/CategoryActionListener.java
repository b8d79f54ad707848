package unnamed;

import android.view.View;

import com.valrotor.easybudget.CategoryListAdapter;

/**
 * Click on a row of the category picker (CategoryListAdapter). Mode 5 is the expand arrow of a
 * main category; mode 0 a main category, which is picked when the list shows its buttons and
 * otherwise expands or selects its subcategories; modes 1 to 4 (transfer row, refund or
 * subcategory pick, special row) hand the category back to the activity.
 */
public final class CategoryActionListener implements View.OnClickListener {
    public final CategoryListAdapter adapter;
    public final Category category;
    public final int mode;

    public CategoryActionListener(CategoryListAdapter adapter, Category category, int mode) {
        this.adapter = adapter;
        this.category = category;
        this.mode = mode;
    }

    @Override
    public void onClick(View v) {
        if (mode == 5 || (mode == 0 && !adapter.host.showButtons)) {
            adapter.onCategoryClick(category);
        } else {
            adapter.notifyCategoryTapped(category);
        }
    }
}
