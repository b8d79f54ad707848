package unnamed;

import android.text.Editable;
import android.text.TextWatcher;

import androidx.fragment.app.Fragment;

import com.valrotor.easybudget.AppContext;

/**
 * Search field of the currency (kind 0), language (kind 1) and item picker (kind 2) lists: every change filters the list
 * again (kinds 0 and 1 through AsyncWorkTask job 2 or 3).
 */
public final class SearchTextWatcher implements TextWatcher {
    public final int kind;
    public final Fragment fragment;

    public SearchTextWatcher(int kind, Fragment fragment) {
        this.kind = kind;
        this.fragment = fragment;
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
    }

    @Override
    public void afterTextChanged(Editable s) {
        if (kind == 2) {
            // Kind 2: the item picker's inline search, through the loader of its list type.
            ItemListFragment list = (ItemListFragment) fragment;
            int listType = list.listType;
            if (listType == 4 || listType == 5 || listType == 6 || listType == 7 || listType == 8) {
                AsyncListLoader loader = new AsyncListLoader(list, s.toString().trim(), listType >= 7 ? 1 : 0);
                AppContext.executor.execute(new TaskRunnable2(loader, new ViewUpdateDispatcher(loader, listType >= 7 ? 9 : 8), null, 28));
            } else {
                CategoryLoader loader = new CategoryLoader(list, s.toString().trim());
                AppContext.executor.execute(new TaskRunnable2(loader, new ViewUpdateDispatcher(loader, 7), null, 28));
            }
            return;
        }
        AsyncWorkTask task = new AsyncWorkTask(kind == 0 ? 2 : 3, fragment, s.toString().trim());
        AppContext.executor.execute(new TaskRunnable2(task, new ViewUpdateDispatcher(task, 3), null, 28));
    }
}
