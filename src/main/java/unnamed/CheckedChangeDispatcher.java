package unnamed;

import android.widget.CompoundButton;

import com.valrotor.easybudget.AppContext;

/**
 * Kind 5: the refund switch of the category picker. A refund picks from the income categories
 * (list type 0) instead of the expense ones (1), so the list is loaded again for the new type.
 */
public final class CheckedChangeDispatcher implements CompoundButton.OnCheckedChangeListener {
    public final ItemListFragment fragment;
    public final int kind;

    public CheckedChangeDispatcher(ItemListFragment fragment, int kind) {
        this.fragment = fragment;
        this.kind = kind;
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        if (kind == 5) {
            fragment.refundChecked = isChecked;
            fragment.listType = isChecked ? 0 : 1;
            CategoryLoader task = new CategoryLoader(fragment, false);
            AppContext.executor.execute(new TaskRunnable2(task, new ViewUpdateDispatcher(task, 7), null, 28));
        }
    }
}
