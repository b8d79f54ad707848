package unnamed;

import android.database.Cursor;
import android.view.View;

import com.valrotor.easybudget.AppContext;
import com.valrotor.easybudget.R;

import com.valrotor.easybudget.CategoryListAdapter;

/**
 * Click on a row of the category picker (CategoryListAdapter). Mode 5 is the expand arrow of a
 * main category; mode 0 a main category, which expands to show its subcategories (one with a
 * single subcategory is picked at once by the reload); modes 1 to 4 (transfer row, refund or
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
        if (mode == 5 || mode == 0) {
            adapter.onCategoryClick(category);
        } else if (mode == 2 && adapter.host.showButtons && adapter.host.isRefundOrSelect) {
            pickThenSelectAccount(adapter.host);
        } else {
            adapter.notifyCategoryTapped(category);
        }
    }

    /**
     * A new transaction with no account yet: as for a main category with a single subcategory
     * (ViewUpdateDispatcher case 7), the only account is chosen at once, or the list switches in
     * place to the accounts.
     */
    private void pickThenSelectAccount(ItemListFragment host) {
        BudgetDatabase database = new BudgetDatabase(host.hostActivity);
        database.openWritableDatabase();
        Cursor accounts = database.queryAccountsAndCards(false);
        String onlyAccount = accounts.getCount() == 1 && accounts.moveToFirst() ? accounts.getString(accounts.getColumnIndexOrThrow("name")) : null;
        accounts.close();
        database.close();
        if (onlyAccount != null) {
            ((ValueCallback) host.hostActivity).onValueChanged(503, onlyAccount, 10);
            adapter.notifyCategoryTapped(category);
            return;
        }
        if (host.listType == 0) host.listType = 4;
        else if (host.listType == 1) host.listType = 5;
        host.isRefundOrSelect = false;
        host.setupToolbar(ItemListFragment.toolbarColor, host.hostActivity.getString(R.string.select_account), new ThemeHelper(host.hostActivity, 1));
        host.rootView.findViewById(R.id.cardview_list_refund_container).setVisibility(View.GONE);
        AsyncListLoader loader = new AsyncListLoader(host, false, 0);
        AppContext.executor.execute(new TaskRunnable2(loader, new ViewUpdateDispatcher(loader, 8), null, 28));
        ((ValueCallback) host.hostActivity).onValueChanged(503, category.name, host.launchMode);
    }
}
