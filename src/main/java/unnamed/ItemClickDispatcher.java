package unnamed;

import android.content.Context;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;

/**
 * A suggestion picked in the from/to field of the debt forms (2 new debt, 3 debts search): the
 * soft keyboard closes and the field gives up the focus.
 */
public final class ItemClickDispatcher implements AdapterView.OnItemClickListener {
    public final Object fragment;
    public final int kind;

    public ItemClickDispatcher(Object fragment, int kind) {
        this.fragment = fragment;
        this.kind = kind;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        InputMethodManager imm = (InputMethodManager) parent.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm != null) {
            imm.hideSoftInputFromWindow(parent.getWindowToken(), 0);
        }
        View focused = parent.getRootView().findFocus();
        if (focused != null) {
            focused.clearFocus();
        }
    }
}
