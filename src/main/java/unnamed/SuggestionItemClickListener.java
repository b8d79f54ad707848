/*
 * Hides the soft keyboard on the add-transaction screen when a from/to suggestion is chosen,
 * whichever row was picked.
 */
package unnamed;

import android.content.Context;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;

import com.valrotor.easybudget.AddTransactionFragment;

/**
 * A from/to suggestion was picked on the add-transaction screen: the keyboard closes.
 */
public final class SuggestionItemClickListener implements AdapterView.OnItemClickListener {
    public final AddTransactionFragment fragment;
    public final int kind;

    public SuggestionItemClickListener(AddTransactionFragment fragment, int kind) {
        this.fragment = fragment;
        this.kind = kind;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // The keyboard is closed through the window token of whichever view currently holds focus;
        // with no focused view there is no token, so nothing is hidden.
        View focused = fragment.activity.getCurrentFocus();
        if (focused != null) {
            ((InputMethodManager) fragment.activity.getSystemService(Context.INPUT_METHOD_SERVICE))
                    .hideSoftInputFromWindow(focused.getWindowToken(), 0);
        }
    }
}
