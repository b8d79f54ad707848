package unnamed;

import android.content.Context;
import android.view.KeyEvent;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.TextView;

/**
 * The done/next key of the from/to field of the debt forms (1 new debt, 2 debts search) closes
 * the soft keyboard instead of moving to a field that has its own keypad.
 */
public final class EditorActionDispatcher implements TextView.OnEditorActionListener {
    public final TextView field;
    public final int kind;

    public EditorActionDispatcher(TextView field, int kind) {
        this.field = field;
        this.kind = kind;
    }

    @Override
    public boolean onEditorAction(TextView view, int actionId, KeyEvent event) {
        if (actionId != EditorInfo.IME_ACTION_DONE && actionId != EditorInfo.IME_ACTION_NEXT) {
            return false;
        }
        InputMethodManager imm = (InputMethodManager) field.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm != null) {
            imm.hideSoftInputFromWindow(field.getWindowToken(), 0);
        }
        field.clearFocus();
        return true;
    }
}
