package unnamed;

import android.view.View;

import com.valrotor.easybudget.AddTransactionFragment;

/**
 * The from/to (kind 0) and notes (kind 1) fields of the add-transaction screen: taking the focus
 * closes the amount keypads of the category rows.
 */
public final class FromToFocusListener implements View.OnFocusChangeListener {
    public final AddTransactionFragment fragment;
    public final int kind;

    public FromToFocusListener(AddTransactionFragment fragment, int kind) {
        this.fragment = fragment;
        this.kind = kind;
    }

    @Override
    public void onFocusChange(View view, boolean hasFocus) {
        if (hasFocus) {
            fragment.categoryView.releaseEditors();
        }
    }
}
