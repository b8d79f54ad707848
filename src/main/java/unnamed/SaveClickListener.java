package unnamed;

import android.view.View;

import com.valrotor.easybudget.AddTransactionFragment;

/**
 * The add-category-row button of the add-transaction screen: adds a category row (at most 15);
 * with fast filling on, the category list opens for it at once.
 */
public final class SaveClickListener implements View.OnClickListener {
    public final AddTransactionFragment fragment;
    public final boolean multiCategoryAllowed;
    public final boolean fastFillEnabled;

    public SaveClickListener(AddTransactionFragment fragment, boolean multiCategoryAllowed, boolean fastFillEnabled) {
        this.fragment = fragment;
        this.multiCategoryAllowed = multiCategoryAllowed;
        this.fastFillEnabled = fastFillEnabled;
    }

    @Override
    public void onClick(View view) {
        if (!multiCategoryAllowed) {
            return;
        }
        if (fragment.categoryView.addRow() != null && fastFillEnabled) {
            fragment.categoryView.openCategoryList(false, false);
        }
    }
}
